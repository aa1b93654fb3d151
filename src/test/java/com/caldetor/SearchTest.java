/*
 * Tests the search screens against people stored directly through the service: paged search
 * results, the age, gender and sexuality filters, the photo browser and the new-users list. The
 * helper person creates a person whose age in whole years is fixed by backdating the birth date.
 * searchForm logs on and sets the county and country, and rows reads the result list once it is
 * filled. Each search form in these tests picks a choice index one above the stored county and
 * country numbers, because index 0 is Any; for example, stored county 5 is chosen as 6.
 */
package com.caldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caldetor.ui.NewUsersRequest;
import com.caldetor.ui.PersonForm;
import com.caldetor.ui.PhotoBrowseForm;
import com.caldetor.ui.SearchResultForm;
import com.caldetor.ui.SummaryScreen;

import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

public class SearchTest {

    /**
     * Milliseconds in a day, kept as a long so that the products below do not overflow int.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /** Stores a person aged years (and 100 days), of the gender, county and country; returns the id. */
    static int person(String nickname, int years, int gender, int county, int country) {
        // The extra 100 days keep the birthday clear of today, so the age reads as exactly years;
        // for example, 30 gives 10,950 + 100 = 11,050 days back. The call with -1 first returns
        // the new id as an Integer, and every person gets pin 1111, which searchForm and the later
        // log-on rely on.
        return (Integer) Api.rendezvous("sendPerson", "Integer_1", -1, "String_2", nickname,
            "String_3", "F", "String_4", "S", "String_5", "07700900001",
            "Date_6", new Date(System.currentTimeMillis() - (years * 365L + 100) * DAY),
            "Integer_7", gender, "Integer_8", 0, "String_9", "P", "String_10", "Leeds",
            "Integer_11", county, "String_12", "1111", "String_13", "1.0.0", "Integer_14", country);
    }

    /** Logs on and opens the search form with the county and country chosen (0 = Any). */
    static void searchForm(String nickname, int county, int country) {
        SummaryTest.logOn(nickname, "1111");
        Emu.press("Search");
        Emu.screen(NewUsersRequest.class);
        Emu.choose("County", county);
        Emu.choose("Country", country);
    }

    /** The rows of the result list once it holds rows. */
    static String rows() {
        // Skips an empty list and one titled Please Wait, so the caller sees a filled page.
        List list = Emu.screen(List.class, l -> l.size() > 0 && !l.getTitle().startsWith("Please Wait"));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // Each row ends with a comma, so an exact match such as "R30 30 Leeds," also proves
            // that there is no other row.
            text.append(list.getString(i)).append(",");
        }
        return text.toString();
    }

    @Test
    public void searchPagesThroughTheMatchingPeopleAndOpensAProfile() {
        Emu.server();
        // Twenty matches make exactly two full pages of ten, from Sp19 down to Sp10 and then from
        // Sp9 down to Sp0.
        person("Seeker", 40, 0, 5, 2);
        for (int i = 0; i < 20; i++) {
            person("Sp" + i, 30, 1, 5, 2);
        }
        searchForm("Seeker", 6, 3);
        Emu.press("Search");
        assertTrue(rows().startsWith("Sp19 30 Leeds,Sp18 30 Leeds,"));
        Emu.press("Next");
        Emu.waitFor(() -> rows().startsWith("Sp9 30 Leeds,"));
        // A full last page keeps Next; the empty page after it says so and Next goes.
        Emu.press("Next");
        assertEquals("Search: No More Matches\n\nThere are no more people matching your search.", Emu.alert());
        Emu.press("OK");
        assertTrue(rows().startsWith("Sp9 30 Leeds,"));
        // While the second page stays shown, the Next command is gone after the empty page.
        assertNull(Emu.command("Next"));
        Emu.press("Previous");
        Emu.waitFor(() -> rows().startsWith("Sp19 30 Leeds,"));
        // Row 3 of the first page is Sp16, counting Sp19, Sp18, Sp17, Sp16 from row 0.
        Emu.select(3);
        assertEquals("Sp16", Emu.screen(PersonForm.class).getTitle());
        Emu.press("Back");
        // Back from the profile returns to the full ten-row page.
        assertEquals(10, Emu.screen(List.class).size());
        Emu.press("Back");
        Emu.screen(NewUsersRequest.class);
    }

    @Test
    public void searchCriteriaAgeBoundsGenderSexualityAndUnsetValues() {
        Emu.server();
        person("RSeeker", 40, 0, 3, 1);
        person("R15", 15, 0, 3, 1);
        int r17 = person("R17", 17, 1, 3, 1);
        int r30 = person("R30", 30, 1, 3, 1);
        person("R31", 31, 0, 3, 1);
        // R17 gets 3 and R30 gets 1 in the sixth field, so the later search with Sexuality 3 keeps
        // only R17, although both have gender 1.
        Api.rendezvous("sendVitalStatistics", "Integer_1", r17, "Integer_6", 3);
        Api.rendezvous("sendVitalStatistics", "Integer_1", r30, "Integer_6", 1);
        searchForm("RSeeker", 4, 2);

        // Unset ages are 16 to 100; the searcher is left out.
        Emu.press("Search");
        // R15 falls below the unset lower bound of 16, so it is absent along with the searcher.
        assertEquals("R31 31 Leeds,R30 30 Leeds,R17 17 Leeds,", rows());
        Emu.press("Back");
        // Both age bounds are included.
        Emu.type("Age From", "30");
        Emu.type("Age To", "30");
        Emu.press("Search");
        assertEquals("R30 30 Leeds,", rows());
        Emu.press("Back");
        // Clearing both fields brings back the unset age range before gender and sexuality are
        // tried.
        Emu.type("Age From", "");
        Emu.type("Age To", "");
        Emu.choose("Gender", 2);
        Emu.choose("Sexuality", 3);
        Emu.press("Search");
        assertEquals("R17 17 Leeds,", rows());
        Emu.press("Back");

        Emu.type("Age From", "50");
        Emu.press("Search");
        // From 50 with To unset is a valid range, but it matches no one, so the No Matches alert
        // appears instead of a list.
        assertEquals("Search: No Matches Found !\n\nNo one matches your search.", Emu.alert());
        Emu.press("OK");
        Emu.screen(NewUsersRequest.class);
        Emu.type("Age To", "40");
        Emu.press("Search");
        // From 50 above To 40 is rejected as an Invalid Entry.
        assertTrue(Emu.alert().startsWith("Invalid Entry"));
    }

    @Test
    public void photoSearchBrowsesOnePhotoAtATimeAcrossPagesAndThumbnails() throws Exception {
        Emu.server();
        // The same JPEG bytes go to each of the eleven Ph people; NoPhoto gets no photo and never
        // appears in the browser.
        byte[] jpeg = CaldeTor.class.getResourceAsStream("/test.jpg").readAllBytes();
        person("PSeeker", 40, 0, 4, 1);
        for (int i = 0; i < 11; i++) {
            // Ph i has gender i % 2 and age 20 + i, which the loop below rebuilds as the title,
            // with M for even i and F for odd i.
            int id = person("Ph" + i, 20 + i, i % 2, 4, 1);
            Api.rendezvous("sendPhoto", "Integer_1", id, "Integer_2", -1, "String_3", "Me", "arrayOfbyte_4", jpeg);
        }
        person("NoPhoto", 30, 0, 4, 1);
        searchForm("PSeeker", 5, 2);
        Emu.press("Photo Search");
        PhotoBrowseForm browse = Emu.screen(PhotoBrowseForm.class);
        // Eleven photos are more than a page of ten, so the Next presses from Ph10 down to Ph0
        // cross a page edge between Ph1 and Ph0.
        Emu.waitFor(() -> "Ph10 - M - 30".equals(browse.getTitle()));
        for (int i = 9; i >= 0; i--) {
            Emu.press("Next");
            String title = "Ph" + i + " - " + (i % 2 == 0 ? "M" : "F") + " - " + (20 + i);
            Emu.waitFor(() -> title.equals(browse.getTitle()));
        }
        assertNull(Emu.command("Next"));
        // Back over the page edge, then the profile of the photo shown, twice.
        Emu.press("Previous");
        Emu.waitFor(() -> "Ph1 - F - 21".equals(browse.getTitle()));
        for (int i = 0; i < 2; i++) {
            // Ph1's profile is opened twice, yet the final check expects one new visitor.
            Emu.press("Select");
            assertEquals("Ph1", Emu.screen(PersonForm.class).getTitle());
            Emu.press("Back");
            Emu.screen(PhotoBrowseForm.class);
        }
        Emu.press("Back");
        Emu.screen(NewUsersRequest.class);
        Emu.press("Thumbnails");
        // Thumbnails opens a second browser instance that starts again at the newest photo.
        Emu.screen(PhotoBrowseForm.class, form -> form != browse && "Ph10 - M - 30".equals(form.getTitle()));

        // The profile views were the searcher's visits.
        assertTrue(SummaryTest.counts(SummaryTest.logOn("Ph1", "1111")).contains("(1) - New Visitors"));
    }

    @Test
    public void newUsersListsTheNewestPeopleThereAndOpensEach() {
        Emu.server();
        person("NuA", 25, 1, 2, 2);
        person("NuB", 26, 0, 2, 2);
        person("NuOther", 26, 0, 1, 2);
        Api.register("NuSeeker", "1111");
        // NuOther lives in county 1, so choice 3, which is stored county 2, leaves two rows.
        searchForm("NuSeeker", 3, 3);
        Emu.press("New Users");
        SearchResultForm results = Emu.screen(SearchResultForm.class);
        assertEquals(2, results.size());
        // The first row has the focus; a row opens again after Back; DOWN moves to the next row.
        for (String nickname : new String[] {"NuB", "NuB", "NuA"}) {
            if (nickname.equals("NuA")) {
                // DOWN is sent only before the third open, so the first two opens both hit the
                // focused first row, NuB.
                Emu.key(Canvas.DOWN);
            }
            Emu.key(Canvas.FIRE);
            assertEquals(nickname, Emu.screen(PersonForm.class).getTitle());
            Emu.press("Back");
            Emu.screen(SearchResultForm.class);
        }
        Emu.press("Back");
        Emu.screen(NewUsersRequest.class);
        Emu.press("Back");
        Emu.screen(SummaryScreen.class);
    }
}
