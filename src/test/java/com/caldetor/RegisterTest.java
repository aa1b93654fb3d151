/*
 * Walks the registration chain from the main menu through the person, vital statistics,
 * description, about-me and favourites screens. It then checks the stored person and logs on with
 * the new pin. It also checks that going back from the about-me form to the description box and
 * forward again leaves a single Next command on the box. The Store from Emu.server() is read
 * directly to confirm the saved gender.
 */
package com.caldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caldetor.ui.AboutMeForm;
import com.caldetor.ui.BriefDescriptionForm;
import com.caldetor.ui.FavouritesEditForm;
import com.caldetor.ui.LogonForm;
import com.caldetor.ui.MainMenuForm;
import com.caldetor.ui.NoticeForm;
import com.caldetor.ui.PersonForm;
import com.caldetor.ui.SummaryScreen;
import com.caldetor.ui.VitalStatisticsForm;

import java.util.Date;

import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.device.ui.CommandUI;

import standin.Store;

public class RegisterTest {

    @Test
    public void registrationChainCreatesAPersonWhoCanLogOn() {
        Store store = Emu.server().store();
        Emu.start();
        Emu.screen(MainMenuForm.class);
        Emu.press("Log on");
        Emu.screen(LogonForm.class);
        Emu.press("Register");

        Emu.screen(PersonForm.class);
        Emu.type("Nickname", "Regina");
        Emu.type("Pin Code", "2468");
        Emu.type("First Name", "Regina");
        // The birth date is set straight on the DateField rather than typed.
        Emu.item(DateField.class, null).setDate(new Date(315532800000L));
        // Gender index 1 is the value that the stored person's gender is checked against after
        // Complete.
        Emu.choose("Gender", 1);
        Emu.press("Next");

        Emu.screen(VitalStatisticsForm.class);
        Emu.press("Next");
        Emu.screen(TextBox.class);
        Emu.type(null, "Likes long walks");
        Emu.press("Next");
        Emu.screen(AboutMeForm.class);
        // Back to the description and on again: the box offers its one Next.
        Emu.press("Back");
        Emu.screen(TextBox.class);
        // Counts the Next commands on the current displayable; a count above 1 would mean that
        // re-entering the box added the command again.
        assertEquals(1, Emu.display().getCurrentUI().getCommandsUI().stream()
            .filter(c -> ((CommandUI) c).getCommand().getLabel().equals("Next")).count());
        Emu.press("Next");
        Emu.screen(AboutMeForm.class);
        Emu.press("Next");
        Emu.screen(FavouritesEditForm.class);
        Emu.type("Music", "Jazz");
        Emu.press("Complete");

        NoticeForm notice = Emu.screen(NoticeForm.class);
        assertEquals("Congratulations", notice.getTitle());
        Store.Person regina = store.findByNickname("Regina");
        assertNotNull(regina);
        assertEquals(1, regina.gender);
        Emu.press("OK");

        // The log-on form comes back with the nickname already filled in, so only the pin is
        // typed.
        Emu.screen(LogonForm.class);
        Emu.type("Pin Code", "2468");
        Emu.press("Logon");
        assertEquals("Summary - Regina", Emu.screen(SummaryScreen.class).getTitle());
    }
}
