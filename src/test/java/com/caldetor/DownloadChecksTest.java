package com.caldetor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.caldetor.ui.ImageViewForm;
import com.caldetor.ui.MainMenuForm;

import javax.microedition.lcdui.ImageItem;

import org.junit.Test;

public class DownloadChecksTest {

    /** Dismisses the alert; the image view with the title and an image comes next. */
    private static void image(String title) {
        Emu.press("OK");
        Emu.waitFor(() -> Emu.current() instanceof ImageViewForm && title.equals(Emu.current().getTitle()));
        assertNotNull(((ImageItem) ((ImageViewForm) Emu.current()).get(0)).getImage());
    }

    private static MainMenuForm menu() {
        Emu.server();
        Emu.start();
        return Emu.screen(MainMenuForm.class);
    }

    @Test
    public void speedTestShowsTheTimeAndTheImageOfEachOfFourDownloads() {
        MainMenuForm menu = menu();
        Emu.press("Speed Test");
        String[][] runs = {{"Old", "Old"}, {"New", "Buffered"}, {"No Buffer", "No Buffer"}, {"Another", "Another"}};
        for (String[] run : runs) {
            assertTrue(Emu.alert(), Emu.alert().matches("Run " + run[0] + " Ok: Time : \\d+"));
            image("Image Read " + run[1]);
        }
        Emu.press("Back");
        assertSame(menu, Emu.screen(MainMenuForm.class));
    }

    @Test
    public void imageFetchShowsItsStepLogThenTheImage() {
        MainMenuForm menu = menu();
        Emu.press("Image Fetch");
        String log = Emu.alert();
        assertTrue(log, log.matches("(?s)Debug: Starting\nURL - http://www.heartlink.example:80/app/photos/sample.jpg\n"
            + ".*ResponseCode - 200\nImageSize - \\d+\n.*Finished\n"));
        image("Image Read Old");
        Emu.press("Back");
        assertSame(menu, Emu.screen(MainMenuForm.class));
    }
}
