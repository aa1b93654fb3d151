/*
 * Covers the summary screen reached after logging on, whose count lines reflect visits, messages,
 * ratings, winks and friend requests stored through the service. The other tests reuse logOn and
 * counts to log on and to read the counts. The test also shows that returning from the profile
 * builds a new summary with fresh counts, and that declining Exit gives a new summary instance.
 */
package com.caldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.caldetor.ui.ConfirmForm;
import com.caldetor.ui.LogonForm;
import com.caldetor.ui.MainMenuForm;
import com.caldetor.ui.PersonForm;
import com.caldetor.ui.SummaryScreen;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class SummaryTest {

    /** Logs the person on from the main menu and returns the summary screen. */
    static SummaryScreen logOn(String nickname, String pin) {
        Emu.start();
        Emu.screen(MainMenuForm.class);
        Emu.press("Log on");
        Emu.screen(LogonForm.class);
        Emu.type("Nickname", nickname);
        Emu.type("Pin Code", pin);
        Emu.press("Logon");
        return Emu.screen(SummaryScreen.class);
    }

    /** "label text" of each count line, e.g. "(1)  - New Winks". */
    static String counts(SummaryScreen summary) {
        StringBuilder text = new StringBuilder();
        // Starts at index 2 to skip the first two items, which are not count lines; every later
        // item must be a StringItem.
        for (int i = 2; i < summary.size(); i++) {
            StringItem item = (StringItem) summary.get(i);
            text.append(item.getLabel()).append(item.getText());
        }
        return text.toString();
    }

    @Test
    public void summaryShowsTheStoredCountsAndRefreshes() {
        Emu.server();
        int sumi = Api.register("Sumi", "1111");
        int sam = Api.register("Sam", "2222");
        // Credits are given to the sender before the service calls that follow, each of which adds
        // one to a count of the first person.
        Emu.server().store().addCredits(sam, 2);
        Api.rendezvous("getPerson", "Integer_1", sumi, "Integer_2", sam);
        Api.rendezvous("sendWink", "Integer_1", sam, "Integer_2", sumi);
        Api.rendezvous("requestFriend", "Integer_1", sam, "Integer_2", sumi);
        Api.rendezvous("sendRating", "Integer_1", sam, "Integer_2", sumi, "Integer_3", 2);
        Api.rendezvous("sendMessage", "Integer_1", sam, "Integer_2", sumi, "String_3", "Hi", "String_4", "Hello");

        SummaryScreen summary = logOn("Sumi", "1111");
        assertEquals("(1) - Total Visitors\n(1) - New Messages\n(1) - New Visitors\n(1) - New Ratings\n"
            + "(1) - New Winks\n(1) - New Friends\n", counts(summary));

        Emu.press("Profile");
        Emu.screen(PersonForm.class);
        Api.rendezvous("sendWink", "Integer_1", sam, "Integer_2", sumi);
        Emu.press("Back");
        // The second wink, sent while the profile is open, shows only on the new summary built
        // after Back. Index 6 is the New Winks line, after the two leading items and four count
        // lines.
        StringItem winks = (StringItem) Emu.screen(SummaryScreen.class, screen -> screen != summary).get(6);
        assertEquals("(2) - New Winks\n", winks.getLabel() + winks.getText());

        Emu.press("Exit");
        Emu.screen(ConfirmForm.class);
        Emu.press("No");
        assertNotSame(summary, Emu.screen(SummaryScreen.class));
    }
}
