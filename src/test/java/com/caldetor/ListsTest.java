/*
 * Drives the emulated phone through each list reachable from the summary screen: visitors, winks,
 * ratings, friends, hot lists and blocks. Each test first seeds the service with Api calls, logs
 * on through SummaryTest.logOn, presses a summary command and reads the rows back with rows().
 * opens() checks that a row leads to the right profile and that Back restores the very same List
 * object, so later steps can keep using it. The asserted orders show every list with its newest
 * entry first. Empty lists show an alert instead and return to the summary, and full pages of ten
 * are paged with Next and Previous.
 */
package com.caldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldetor.ui.ConfirmForm;
import com.caldetor.ui.PersonForm;
import com.caldetor.ui.RatingsForm;
import com.caldetor.ui.SummaryScreen;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

/** The summary's lists: visitors, winks, ratings, friends, hot lists, blocks. */
public class ListsTest {

    /** The rows of the list now shown, without their dates, e.g. "LsFin (Acc)". */
    static String rows() {
        List list = Emu.screen(List.class);
        // Rows are read only once the title no longer begins with "Please Wait", so a list that is
        // still being filled is never compared.
        Emu.waitFor(() -> !list.getTitle().startsWith("Please Wait"));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String row = list.getString(i);
            // Keeps what follows the second space. For "d t LsFin (Acc)" the inner indexOf finds
            // the first space at 1 and the outer one finds the second at 3, giving "LsFin (Acc)".
            // With fewer than two spaces the outer indexOf gives -1, so the whole row is kept.
            text.append(text.length() == 0 ? "" : ", ").append(row.substring(row.indexOf(' ', row.indexOf(' ') + 1) + 1));
        }
        return text.toString();
    }

    /** Selects the row, checks the profile it opens and goes back to the list. */
    static void opens(int row, String nickname) {
        // The list is taken before selecting, so the wait below can tell this list from a newly
        // built one.
        List list = Emu.screen(List.class);
        Emu.select(row);
        assertEquals(nickname, Emu.screen(PersonForm.class).getTitle());
        Emu.press("Back");
        // This compares identity, not just type: Back must restore this list object itself.
        Emu.waitFor(() -> Emu.current() == list);
    }

    @Test
    public void visitorsWinksAndRatings() {
        Emu.server();
        int me = Api.register("LsVera", "1111");
        int vic = Api.register("LsVic", "2222");
        int val = Api.register("LsVal", "3333");
        Emu.server().store().addCredits(vic, 1);
        Emu.server().store().addCredits(val, 2);
        // Each getPerson call with LsVera first and another person second appears as a visit in
        // LsVera's Visitors list below.
        Api.rendezvous("getPerson", "Integer_1", me, "Integer_2", vic);
        Api.rendezvous("getPerson", "Integer_1", me, "Integer_2", val);
        Api.rendezvous("sendWink", "Integer_1", val, "Integer_2", me);
        // Per the rows asserted below, a rating of 2 shows as Buff and 5 as Wild. Both of LsVal's
        // ratings appear, so repeated ratings by one person are kept.
        Api.rendezvous("sendRating", "Integer_1", vic, "Integer_2", me, "Integer_3", 2);
        Api.rendezvous("sendRating", "Integer_1", val, "Integer_2", me, "Integer_3", 5);
        Api.rendezvous("sendRating", "Integer_1", val, "Integer_2", me, "Integer_3", 2);
        SummaryScreen summary = SummaryTest.logOn("LsVera", "1111");

        Emu.press("Visitors");
        // Newest first: LsVal's visit came second, so it is row 0 and LsVic is row 1.
        assertEquals("LsVal, LsVic", rows());
        opens(1, "LsVic");
        Emu.press("Back");
        // Leaving a list yields a new SummaryScreen instance, so the wait is for one that differs
        // from the screen logon produced.
        Emu.screen(SummaryScreen.class, screen -> screen != summary);

        Emu.press("Winks");
        assertEquals("LsVal", rows());
        opens(0, "LsVal");
        Emu.press("Back");

        Emu.press("Ratings");
        // Newest first: LsVal's later rating of 2 (Buff) comes before its earlier 5 (Wild).
        assertEquals("LsVal Buff, LsVal Wild, LsVic Buff", rows());
        opens(2, "LsVic");
        // From the ratings list, Summary opens a form of totals. Each item's label and text are
        // joined into one line, such as "(2) - Total Buff".
        Emu.press("Summary");
        RatingsForm totals = Emu.screen(RatingsForm.class);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < totals.size(); i++) {
            text.append(((StringItem) totals.get(i)).getLabel()).append(((StringItem) totals.get(i)).getText());
        }
        // There are three ratings in all: two Buff (LsVic's and LsVal's second) and one Wild.
        // Every other category stays at zero.
        assertEquals("(3) - Total Ratings\n(0) - Total Hot\n(0) - Total Sexy\n(2) - Total Buff\n"
            + "(0) - Total Cuddly\n(0) - Total Funny\n(1) - Total Wild\n", text.toString());
        Emu.press("Back");
        Emu.screen(List.class);
    }

    @Test
    public void friendsAcceptAndDelete() {
        Emu.server();
        int me = Api.register("LsFay", "1111");
        int fin = Api.register("LsFin", "2222");
        int flo = Api.register("LsFlo", "3333");
        int fred = Api.register("LsFred", "4444");
        Api.rendezvous("requestFriend", "Integer_1", me, "Integer_2", flo);
        Api.rendezvous("requestFriend", "Integer_1", fin, "Integer_2", me);
        // The request id is kept so that this request can later be accepted without the phone
        // knowing.
        int asked = (Integer) Api.rendezvous("requestFriend", "Integer_1", fred, "Integer_2", me);
        SummaryTest.logOn("LsFay", "1111");

        Emu.press("Friends");
        // Every request starts as (Req), newest first. LsFlo's row is the request LsFay sent
        // herself.
        assertEquals("LsFred (Req), LsFin (Req), LsFlo (Req)", rows());
        opens(2, "LsFlo");
        // Row 2 is LsFay's own request to LsFlo, which the phone refuses to let her accept.
        Emu.screen(List.class).setSelectedIndex(2, true);
        Emu.press("Accept Friend");
        assertTrue(Emu.alert().startsWith("Friend Request: This request was sent by you"));
        Emu.press("OK");

        Emu.screen(List.class).setSelectedIndex(1, true);
        Emu.press("Accept Friend");
        // No on the confirmation leaves the request untouched, so Accept can be pressed again.
        Emu.press("No");
        Emu.press("Accept Friend");
        assertTrue(Emu.alert().startsWith("Accept Friend ?"));
        Emu.press("Yes");
        // Once the list reloads, only LsFin's row changes to (Acc).
        Emu.waitFor(() -> Emu.current() instanceof List && rows().equals("LsFred (Req), LsFin (Acc), LsFlo (Req)"));
        Emu.screen(List.class).setSelectedIndex(1, true);
        Emu.press("Accept Friend");
        assertTrue(Emu.alert().startsWith("Friend Accepted: You have already accepted"));
        Emu.press("OK");

        // Accepted meanwhile on another phone: the service says so.
        Api.rendezvous("acceptFriend", "Integer_1", asked);
        // Row 0 still reads LsFred (Req) because the list was not reloaded. The alert that follows
        // carries the service's "already Accepted" text rather than the phone's own one.
        Emu.screen(List.class).setSelectedIndex(0, true);
        Emu.press("Accept Friend");
        Emu.press("Yes");
        Emu.waitFor(() -> Emu.alert().startsWith("Accept Friend: \n\nFriend already Accepted"));
        Emu.press("OK");

        // This deletes LsFlo's pending request. The reloaded list also shows LsFred's request as
        // accepted.
        Emu.screen(List.class).setSelectedIndex(2, true);
        Emu.press("Delete");
        Emu.screen(ConfirmForm.class);
        Emu.press("Yes");
        Emu.waitFor(() -> Emu.current() instanceof List && rows().equals("LsFred (Acc), LsFin (Acc)"));
    }

    @Test
    public void hotListsAndBlocks() {
        Emu.server();
        int me = Api.register("LsHal", "1111");
        int hob = Api.register("LsHob", "2222");
        int hue = Api.register("LsHue", "3333");
        // LsHal hot-lists both others and is hot-listed only by LsHue. LsHal also blocks both of
        // them.
        Api.rendezvous("addHotList", "Integer_1", me, "Integer_2", hob);
        Api.rendezvous("addHotList", "Integer_1", me, "Integer_2", hue);
        Api.rendezvous("addHotList", "Integer_1", hue, "Integer_2", me);
        Api.rendezvous("addBlock", "Integer_1", me, "Integer_2", hob);
        Api.rendezvous("addBlock", "Integer_1", me, "Integer_2", hue);
        SummaryTest.logOn("LsHal", "1111");

        Emu.press("Hot List");
        // Newest first, so LsHue, added last, is row 0 and is the one deleted below.
        assertEquals("LsHue, LsHob", rows());
        opens(1, "LsHob");
        Emu.screen(List.class).setSelectedIndex(0, true);
        Emu.press("Delete");
        Emu.screen(ConfirmForm.class);
        Emu.press("Yes");
        Emu.waitFor(() -> Emu.current() instanceof List && rows().equals("LsHob"));
        Emu.press("Back");

        Emu.press("Hot Listed By");
        assertEquals("LsHue", rows());
        // People who hot-listed LsHal can be viewed but not removed: that list offers no Delete
        // command.
        assertNull(Emu.command("Delete"));
        opens(0, "LsHue");
        Emu.press("Back");

        Emu.press("Blocked");
        assertEquals("LsHue, LsHob", rows());
        opens(1, "LsHob");
        Emu.screen(List.class).setSelectedIndex(0, true);
        Emu.press("Delete");
        // No ConfirmForm wait here: Yes is pressed directly on the confirmation.
        Emu.press("Yes");
        Emu.waitFor(() -> Emu.current() instanceof List && rows().equals("LsHob"));
        // No row is selected first; the only row left is the one deleted. Once the last block is
        // gone, an alert replaces the list and OK leads back to the summary.
        Emu.press("Delete");
        Emu.press("Yes");
        assertTrue(Emu.alert().startsWith("Blocks: No Blocks Found"));
        Emu.press("OK");
        Emu.screen(SummaryScreen.class);
    }

    @Test
    public void emptyListsSaySoAndReturnToTheSummary() {
        Emu.server();
        Api.register("LsNemo", "1111");
        SummaryTest.logOn("LsNemo", "1111");
        // Each pair is a summary command and the text its empty-list alert must contain. Both
        // hot-list commands share the same text.
        String[][] lists = {{"Visitors", "No Visitors Found"}, {"Winks", "No Winks Found"},
            {"Ratings", "No Ratings Found"}, {"Friends", "No Friends Found"}, {"Hot List", "No HotLists Found"},
            {"Hot Listed By", "No HotLists Found"}, {"Blocked", "No Blocks Found"}};
        for (String[] list : lists) {
            Emu.press(list[0]);
            String alert = Emu.alert();
            // The alert is passed as the assertion message, so a mismatch shows its full text.
            assertTrue(alert, alert.contains(list[1]));
            Emu.press("OK");
            Emu.screen(SummaryScreen.class);
        }
    }

    @Test
    public void winksAndHotListedByPageByNextAndPrevious() {
        Emu.server();
        int me = Api.register("LsPaige", "1111");
        int pip = Api.register("LsPip", "2222");
        // Ten winks from one sender and ten hot-listings by ten new people make exactly one full
        // page of each.
        for (int i = 0; i < 10; i++) {
            Api.rendezvous("sendWink", "Integer_1", pip, "Integer_2", me);
            int fan = Api.register("LsFan" + i, "1111");
            Api.rendezvous("addHotList", "Integer_1", fan, "Integer_2", me);
        }
        SummaryScreen summary = SummaryTest.logOn("LsPaige", "1111");
        Emu.press("Hot Listed By");
        assertEquals(10, Emu.screen(List.class).size());
        // With exactly ten rows, Next is still offered. It finds nothing and shows "No More",
        // after which the same ten rows stay and Next is withdrawn.
        Emu.press("Next");
        assertTrue(Emu.alert().startsWith("HotList: No More"));
        Emu.press("OK");
        Emu.screen(List.class, l -> l.size() == 10);
        assertNull(Emu.command("Next"));
        Emu.press("Back");

        // An eleventh wink makes two pages: ten rows, then one.
        Api.rendezvous("sendWink", "Integer_1", pip, "Integer_2", me);
        // Back from the hot-listed list also yields a fresh SummaryScreen, hence the inequality
        // test.
        Emu.screen(SummaryScreen.class, screen -> screen != summary);
        Emu.press("Winks");
        assertEquals(10, Emu.screen(List.class).size());
        Emu.press("Next");
        Emu.screen(List.class, l -> l.size() == 1);
        assertNull(Emu.command("Next"));
        // Previous returns to the first page of ten, where Previous itself is then withdrawn.
        Emu.press("Previous");
        Emu.screen(List.class, l -> l.size() == 10);
        assertNull(Emu.command("Previous"));
    }
}
