/*
 * Drives the alert settings form for a freshly registered, logged-on person and checks each alert
 * it answers with. Invalid entries are rejected first. A valid email then needs the AuthCode the
 * server's store recorded, and the settings are still shown after leaving and reopening the form.
 * Switching to SMS checks the mobile format, is refused until the person has a credit, and
 * activates with the SMS AuthCode. Every step goes through update, so each check starts from the
 * form again.
 */
package com.caldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldetor.ui.AlertSettingsForm;
import com.caldetor.ui.SummaryScreen;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import standin.Store;

public class AlertsTest {

    /** Presses Update and returns the alert, confirmed with OK. */
    static String update() {
        Emu.press("Update");
        String alert = Emu.alert();
        Emu.press("OK");
        // Waiting for the form again matters: otherwise the next type or choose could run while
        // the alert is still current and find no field.
        Emu.screen(AlertSettingsForm.class);
        return alert;
    }

    @Test
    public void alertSettingsAreValidatedConfirmedByAuthCodeAndStored() {
        // The store is read after an update sends a code, to get the AuthCode the server just
        // recorded.
        Store store = Emu.server().store();
        int alma = Api.register("Alma", "4545");
        SummaryTest.logOn("Alma", "4545");
        Emu.press("Alerts");
        Emu.screen(AlertSettingsForm.class);
        // A new person starts with the first alert choice selected.
        assertEquals(0, Emu.item(ChoiceGroup.class, "Alert").getSelectedIndex());

        // With choice 2 only the mobile is reported; with choice 1 only the email, although the
        // short mobile is still typed.
        Emu.choose("Alert", 2);
        Emu.type("Mobile UK", "0712");
        assertEquals("Invalid Entry: Invalid Fields ( Re-Enter )\n\nMobile is invalid\n", update());
        Emu.choose("Alert", 1);
        assertEquals("Invalid Entry: Invalid Fields ( Re-Enter )\n\nEmail is invalid\n", update());

        Emu.type("Email", "alma@example.com");
        assertEquals("Alert: Please check your Email for the AuthCode sent.", update());
        Emu.type("Email AuthCode", "0000");
        // Only part of this alert's text is fixed, so contains is used.
        assertTrue(update().contains("The Email AuthCode you entered was Invalid"));
        Emu.type("Email AuthCode", store.lastEmailAuthCode(alma));
        assertEquals("Alert: Email Alerts are now Active. SMS Alerts are De-Activated", update());

        // Leaving for the summary and coming back must show the stored email, choice 1 and the
        // accepted AuthCode.
        Emu.press("Back");
        Emu.screen(SummaryScreen.class);
        Emu.press("Alerts");
        Emu.screen(AlertSettingsForm.class);
        assertEquals("alma@example.com", Emu.item(TextField.class, "Email").getString());
        assertEquals(1, Emu.item(ChoiceGroup.class, "Alert").getSelectedIndex());
        assertEquals(store.lastEmailAuthCode(alma), Emu.item(TextField.class, "Email AuthCode").getString());

        Emu.choose("Alert", 2);
        Emu.type("Mobile UK", "07123 45678");
        // A mobile with a space fails a different check than the short one and gets its own alert.
        assertEquals("Moblie Invalid: \n\nThe Mobile number you entered was Invalid !\n\nPlease try again.", update());
        Emu.type("Mobile UK", "07123456789");
        // The person has no credits yet, so SMS is refused; adding one credit lets the same update
        // send the SMS AuthCode.
        assertTrue(update().contains("unable to process SMS Alerts"));
        store.addCredits(alma, 1);
        assertEquals("Alert: Please check your Mobile for the AuthCode sent.", update());
        Emu.type("SMS AuthCode", store.lastSmsAuthCode(alma));
        assertEquals("Alert: SMS Alerts are now Active. Email Alerts are De-Activated.", update());
    }
}
