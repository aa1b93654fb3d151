/*
 * Exercises logging on from the main menu against the emulated phone and the service. Tests
 * register people through Api, start the app with Emu.start, fill the LogonForm fields by their
 * labels, and check the next screen or alert. A successful logon leaves the nickname in record 1
 * and the pin in record 4 of RecordStoreHelper's store. The pin reminder reads those same two
 * records. The version test raises the server's minimum version and restores it in a finally
 * block.
 */
package com.caldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.caldetor.ui.ConfirmForm;
import com.caldetor.ui.LogonForm;
import com.caldetor.ui.MainMenuForm;
import com.caldetor.ui.SummaryScreen;
import com.caldetor.util.RecordStoreHelper;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class LogonTest {

    @Test
    public void mainMenuLogOnOpensTheLogonFormAndBackReturns() {
        Emu.start();
        MainMenuForm menu = Emu.screen(MainMenuForm.class);
        Emu.press("Log on");
        Emu.screen(LogonForm.class);
        Emu.press("Back");
        // Back must return the very same menu object, not a rebuilt one.
        assertSame(menu, Emu.screen(MainMenuForm.class));
    }

    @Test
    public void registeredPersonLogsOnToTheSummary() {
        Emu.server();
        Api.register("Logan", "1234");
        Emu.start();
        Emu.screen(MainMenuForm.class);
        Emu.press("Log on");
        Emu.screen(LogonForm.class);
        // The nickname is typed in lower case, yet the title reads "Logan", as registered.
        Emu.type("Nickname", "logan");
        Emu.type("Pin Code", "1234");
        Emu.press("Logon");
        SummaryScreen summary = Emu.screen(SummaryScreen.class);
        assertEquals("Summary - Logan", summary.getTitle());
        // Record 1 keeps the nickname in its registered spelling and record 4 keeps the pin.
        assertEquals("Logan", RecordStoreHelper.readRecord(1));
        assertEquals("1234", RecordStoreHelper.readRecord(4));
    }

    @Test
    public void wrongEntriesAndThePinReminder() {
        Emu.server();
        Api.register("Rosa", "4321");
        Emu.start();
        Emu.screen(MainMenuForm.class);
        Emu.press("Log on");
        Emu.screen(LogonForm.class);
        // With both fields empty, the result is an Invalid Entry alert rather than a Logon Failed
        // one.
        Emu.press("Logon");
        assertTrue(Emu.alert().startsWith("Invalid Entry"));
        Emu.press("OK");

        // Each row holds a nickname, a pin and the phrase the Logon Failed alert must contain. A
        // right nickname with a wrong pin and an unknown nickname are told apart.
        String[][] wrong = {{"Rosa", "9999", "pincode is invalid"}, {"Nobody", "4321", "nickname is invalid"}};
        for (String[] entry : wrong) {
            Emu.screen(LogonForm.class);
            Emu.type("Nickname", entry[0]);
            Emu.type("Pin Code", entry[1]);
            Emu.press("Logon");
            String alert = Emu.alert();
            assertTrue(alert, alert.startsWith("Logon Failed") && alert.contains(entry[2]));
            Emu.press("OK");
        }

        // The nickname and pin a previous logon left in records 1 and 4.
        RecordStoreHelper.writeRecord("Rosa", 1);
        RecordStoreHelper.writeRecord("4321", 4);
        Emu.screen(LogonForm.class);
        // Typing the word "pincode" as the nickname asks for the reminder instead of logging on.
        Emu.type("Nickname", "pincode");
        Emu.press("Logon");
        // The reminder names the stored nickname but neither shows nor fills in the stored pin.
        String reminder = Emu.alert();
        assertTrue(reminder, reminder.startsWith("PinCode: ") && reminder.contains("Rosa") && !reminder.contains("4321"));
        Emu.press("OK");
        Emu.screen(LogonForm.class);
        // After OK the form shows the stored nickname and an empty pin field.
        assertEquals("Rosa", Emu.item(TextField.class, "Nickname").getString());
        assertEquals("", Emu.item(TextField.class, "Pin Code").getString());
    }

    @Test
    public void tooOldVersionOffersTheUpdate() {
        List<String> messages = new ArrayList<>();
        // Collects the text of every emulator message; the device's handling of the update link is
        // reported this way.
        Message.addListener((level, title, text, throwable) -> messages.add(text));
        // Raises the minimum version the server accepts, after which logon answers with the
        // Version Error question.
        Emu.server().store().setMinimumVersion("2.0.0");
        try {
            Api.register("Olga", "5555");
            CaldeTor app = Emu.start();
            Emu.screen(MainMenuForm.class);
            Emu.press("Log on");
            Emu.type("Nickname", "Olga");
            Emu.type("Pin Code", "5555");
            Emu.press("Logon");
            assertEquals("Version Error", Emu.screen(ConfirmForm.class).getTitle());
            // Yes asks the device to open the update link. The No pressed afterwards ends the app,
            // so the current MIDlet stops being the one started here.
            Emu.press("Yes");
            Emu.waitFor(() -> messages.contains(
                "MIDlet requests that the device handle the following URL: http://www.phonematch.example/signed/PhoneMatch.jad"));
            Emu.press("No");
            Emu.waitFor(() -> MIDletBridge.getCurrentMIDlet() != app);
        } finally {
            // Restored even when an assertion fails, so the raised minimum never outlasts this
            // test.
            Emu.server().store().setMinimumVersion("1.0.0");
        }
    }
}
