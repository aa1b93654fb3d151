/*
 * Checks start-up: the slide show canvas comes first, then the main menu, and Exit asks for
 * confirmation. Answering No must keep the same menu instance. Answering Yes ends the application,
 * which shows as the current MIDlet changing.
 */
package com.caldetor;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.caldetor.ui.ConfirmForm;
import com.caldetor.ui.MainMenuForm;
import com.caldetor.ui.SlideShowCanvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void splashThenMainMenuAndExitAsks() {
        CaldeTor app = Emu.start();
        Emu.screen(SlideShowCanvas.class);
        MainMenuForm menu = Emu.screen(MainMenuForm.class);

        Emu.press("Exit");
        Emu.screen(ConfirmForm.class);
        Emu.press("No");
        assertSame(menu, Emu.screen(MainMenuForm.class));

        Emu.press("Exit");
        Emu.screen(ConfirmForm.class);
        Emu.press("Yes");
        Emu.waitFor(() -> MIDletBridge.getCurrentMIDlet() != app);
        assertNotSame(app, MIDletBridge.getCurrentMIDlet());
    }
}
