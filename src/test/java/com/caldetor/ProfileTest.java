/*
 * Drives the phone application through its profile screens from end to end. One test edits each
 * part of a person's own profile, then reads the values back after returning to the person screen.
 * A second test performs the actions on another person's profile and checks the alert for each
 * outcome, and a third runs the administrator commands against the stored person. The helpers
 * update and act wrap the recurring press, confirm and return sequences, and openVisitor depends
 * on a visit recorded beforehand so that the visitor list has a first row. Each test starts from
 * Emu.server(), and the last two keep the returned Store to change credits and administrator flags
 * and to read back the stored state.
 */
package com.caldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldetor.ui.AboutMeForm;
import com.caldetor.ui.BriefDescriptionForm;
import com.caldetor.ui.ConfirmForm;
import com.caldetor.ui.FavouritesEditForm;
import com.caldetor.ui.MessageComposeForm;
import com.caldetor.ui.NoticeForm;
import com.caldetor.ui.PersonForm;
import com.caldetor.ui.RatingSendForm;
import com.caldetor.ui.SummaryScreen;
import com.caldetor.ui.VitalStatisticsForm;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import standin.Store;

public class ProfileTest {

    /** Updates the part on the current screen, confirms the notice and returns to the part. */
    private static <T> T update(Class<T> part, Runnable edit) {
        Emu.press("Update Details");
        edit.run();
        Emu.press("Update");
        assertEquals("Congratulations", Emu.screen(NoticeForm.class).getTitle());
        Emu.press("OK");
        return Emu.screen(part);
    }

    /**
     * The item at index must be a StringItem; any other item type throws ClassCastException.
     */
    private static String text(Form form, int index) {
        return ((StringItem) form.get(index)).getText();
    }

    @Test
    public void ownProfileIsViewedAndEditedPartByPart() {
        Emu.server();
        Api.register("Petra", "1357");
        SummaryTest.logOn("Petra", "1357");
        Emu.press("Profile");
        Emu.screen(PersonForm.class);
        Emu.press("Vital Statistics");
        Emu.screen(VitalStatisticsForm.class);
        // Choosing index 2 of Height is expected to appear as the range line that is asserted in
        // the first item of the refreshed form.
        VitalStatisticsForm vital = update(VitalStatisticsForm.class, () -> Emu.choose("Height", 2));
        assertEquals(" - 5.0\"-5.6\"\n", text(vital, 0));

        Emu.press("Next");
        Emu.screen(BriefDescriptionForm.class);
        // The description is edited in a full-screen TextBox whose text is set directly; after the
        // notice it becomes the first item of the description form.
        Emu.press("Update Details");
        Emu.screen(TextBox.class).setString("Kind and tall");
        Emu.press("Update");
        Emu.screen(NoticeForm.class);
        Emu.press("OK");
        assertEquals("Kind and tall", text(Emu.screen(BriefDescriptionForm.class), 0));

        Emu.press("Next");
        Emu.screen(AboutMeForm.class);
        update(AboutMeForm.class, () -> Emu.type("Food", "Curry"));
        Emu.press("Next");
        Emu.screen(FavouritesEditForm.class);
        update(FavouritesEditForm.class, () -> Emu.type("Music", "Blues"));

        // Fetched again from the service: the saved values come back.
        Emu.press("Back");
        Emu.screen(AboutMeForm.class);
        Emu.press("Back");
        Emu.screen(BriefDescriptionForm.class);
        Emu.press("Back");
        Emu.screen(VitalStatisticsForm.class);
        Emu.press("Back");
        Emu.screen(PersonForm.class);
        Emu.press("Vital Statistics");
        // The predicate form != vital requires a new VitalStatisticsForm instance, so the
        // assertion reads values loaded afresh rather than the form that was edited earlier.
        assertEquals(" - 5.0\"-5.6\"\n", text(Emu.screen(VitalStatisticsForm.class, form -> form != vital), 0));
        Emu.press("Next");
        assertEquals("Kind and tall", text(Emu.screen(BriefDescriptionForm.class), 0));
        Emu.press("Next");
        Form aboutMe = Emu.screen(AboutMeForm.class);
        // The About Me form gets its items later, so the test first waits for at least one item,
        // then scans every StringItem for the saved text instead of relying on one index.
        Emu.waitFor(() -> aboutMe.size() > 0);
        boolean curry = false;
        for (int i = 0; i < aboutMe.size(); i++) {
            curry |= aboutMe.get(i) instanceof StringItem && text(aboutMe, i).contains("Curry");
        }
        assertTrue(curry);
    }

    /** Logs on and opens the other person's profile from the visitor list. */
    private static PersonForm openVisitor(String nickname, String pin) {
        SummaryTest.logOn(nickname, pin);
        Emu.press("Visitors");
        // Only the first visitor row is opened, so each caller records exactly one visit with
        // getPerson beforehand.
        Emu.select(0);
        return Emu.screen(PersonForm.class);
    }

    /**
     * Presses a command that answers with an alert, dismisses it and expects the person screen
     * back. It returns the alert text so callers can check the leading word; for example,
     * act("Wink") yields text that starts with Wink.
     */
    private static String act(String command) {
        Emu.press(command);
        String alert = Emu.alert();
        Emu.press("OK");
        Emu.screen(PersonForm.class);
        return alert;
    }

    @Test
    public void actionsOnAnotherPersonAndTheirErrors() {
        Store store = Emu.server().store();
        int ann = Api.register("Anouk", "1000");
        int bob = Api.register("Bert", "2000");
        // Recording this view gives the first person a row to open in the visitor list, and the
        // actions below apply to the profile shown there.
        Api.rendezvous("getPerson", "Integer_1", ann, "Integer_2", bob);
        openVisitor("Anouk", "1000");
        // Viewing Bert's profile is a visit to Bert.
        assertTrue(act("Wink").startsWith("Wink"));
        assertTrue(act("Friend Request").startsWith("Friend Request"));
        assertTrue(act("Hot List").startsWith("Hot List"));

        // With no credits the rating is refused with a Credits alert; one credit added to the
        // sender then lets a rating through.
        Emu.press("Rate");
        Emu.screen(RatingSendForm.class);
        Emu.press("Send");
        assertTrue(Emu.alert().startsWith("Credits"));
        Emu.press("OK");
        Emu.screen(PersonForm.class);
        store.addCredits(ann, 1);
        Emu.press("Rate");
        Emu.screen(RatingSendForm.class);
        Emu.press("Send");
        assertEquals("Rating Sent", Emu.screen(NoticeForm.class).getTitle());
        Emu.press("OK");
        Emu.screen(PersonForm.class);
        // After the rated person blocks the rater, a fresh credit is added so that the refusal
        // that follows comes from the block and not from lack of credits.
        Api.rendezvous("addBlock", "Integer_1", bob, "Integer_2", ann);
        store.addCredits(ann, 1);
        Emu.press("Rate");
        Emu.screen(RatingSendForm.class);
        Emu.press("Send");
        assertTrue(Emu.alert().startsWith("Ratings"));
        Emu.press("OK");
        Emu.screen(PersonForm.class);

        assertTrue(act("Block").startsWith("Block"));
        Emu.press("Message");
        // Message opens the compose form, titled with the viewed person's nickname.
        assertEquals("Message : Bert", Emu.screen(MessageComposeForm.class).getTitle());
    }

    @Test
    public void administratorSwitchesActiveAndDeletesAPerson() {
        Store store = Emu.server().store();
        int ada = Api.register("Ada", "3000");
        int carl = Api.register("Carl", "4000");
        store.setAdministrator(ada, true);
        Api.rendezvous("getPerson", "Integer_1", ada, "Integer_2", carl);
        openVisitor("Ada", "3000");
        act("Deactivate");
        assertFalse(store.findById(carl).activated);
        act("Activate");
        assertTrue(store.findById(carl).activated);
        Emu.press("Delete Person");
        Emu.screen(ConfirmForm.class);
        Emu.press("Yes");
        assertTrue(Emu.alert().startsWith("Delete Person"));
        assertNull(store.findByNickname("Carl"));
    }
}
