/*
 * Covers the phone's photo features: the own photo list, the gallery, adding photos from the
 * phone's files, sending by MMS, and the photo steps of registration and message replies. Before
 * any test runs, card() writes three files into the emulator's c/photos folder and keeps the
 * sample photo and a larger JPEG built around it in static fields for byte comparisons. Photos are
 * seeded with the sendPhoto service call, and results are checked in the server store through
 * photos(id). The file browser is driven by browse() and view(), which find entries by their exact
 * text through indexOf().
 */
package com.caldetor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caldetor.ui.AboutMeForm;
import com.caldetor.ui.ConfirmForm;
import com.caldetor.ui.FavouritesEditForm;
import com.caldetor.ui.ImageViewForm;
import com.caldetor.ui.LogonForm;
import com.caldetor.ui.MainMenuForm;
import com.caldetor.ui.MessageComposeForm;
import com.caldetor.ui.NoticeForm;
import com.caldetor.ui.PersonForm;
import com.caldetor.ui.PhotoListScreen;
import com.caldetor.ui.PhotoMmsForm;
import com.caldetor.ui.VitalStatisticsForm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.Store;

public class PhotosTest {

    /**
     * The sample photo read from the test resources; every upload's bytes are compared with it.
     */
    static byte[] photo;
    /**
     * The larger JPEG built in card(), whose leading segment holds the sample photo.
     */
    static byte[] large;

    /** The memory card c/ gets photos/ with photo.jpg, a large JPEG and a text file named .jpg. */
    @BeforeClass
    public static void card() throws Exception {
        try (InputStream in = PhotosTest.class.getResourceAsStream("/photo.jpg")) {
            photo = in.readAllBytes();
        }
        // A camera-sized JPEG: the photo as its EXIF thumbnail (APP1), comment padding, the photo.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Four marker bytes, then two length bytes left at zero and filled in once the photo's
        // size is known.
        out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 0});
        out.write(photo);
        byte[] padding = new byte[60000];
        // Four padding segments add 4 × 60004 = 240016 bytes, so the file is far larger than the
        // photo.
        for (int i = 0; i < 4; i++) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xFE, (byte) 0xEA, (byte) 0x62});
            out.write(padding);
        }
        // The photo again, without its first two bytes, so its own segments follow the padding.
        out.write(photo, 2, photo.length - 2);
        large = out.toByteArray();
        // Stores photo.length + 2 big-endian in bytes 4 and 5. A 1000-byte photo gives 1002,
        // stored as 3 and 234, since each cast keeps only the low eight bits.
        large[4] = (byte) ((photo.length + 2) >> 8);
        large[5] = (byte) (photo.length + 2);
        // The emulator's folder for the c/ root lies under the user's home; the file browser lists
        // this folder as photos/.
        File photos = new File(System.getProperty("user.home"), ".microemulator/filesystem/c/photos");
        photos.mkdirs();
        Files.write(new File(photos, "photo.jpg").toPath(), photo);
        Files.write(new File(photos, "large.jpg").toPath(), large);
        // Plain text under a .jpg name, used by the error paths.
        Files.write(new File(photos, "notimage.jpg").toPath(), "not a picture".getBytes());
        Emu.server();
    }

    /** Registers the person with photos titled P0, P1, ... sent as another phone would. */
    static int person(String nickname, String pin, int photos) {
        int id = Api.register(nickname, pin);
        for (int i = 0; i < photos; i++) {
            // Integer_2 is -1 for every seeded photo. Titles run P0, P1 and so on in order, all
            // with the same bytes.
            Api.rendezvous("sendPhoto", "Integer_1", id, "Integer_2", -1, "String_3", "P" + i,
                "arrayOfbyte_4", photo);
        }
        return id;
    }

    /** Logs on and opens the person's own photo list from their profile. */
    static PhotoListScreen photoList(String nickname, String pin) {
        SummaryTest.logOn(nickname, pin);
        Emu.press("Profile");
        Emu.screen(PersonForm.class);
        Emu.press("Photos");
        PhotoListScreen list = Emu.screen(PhotoListScreen.class);
        // The screen's first item is not a photo (three photos give four items), so more than one
        // item means photos have arrived. The title check waits until loading ends.
        Emu.waitFor(() -> list.size() > 1 && !list.getTitle().startsWith("Please Wait"));
        return list;
    }

    /** Opens the named entries one after another in the phone's file browser. */
    static void browse(String... names) {
        for (String name : names) {
            // Waits for a List that shows the entry, selects it, and then waits until the screen
            // moves on, so the next name is looked up on the following screen.
            javax.microedition.lcdui.List files = Emu.screen(javax.microedition.lcdui.List.class, l -> indexOf(l, name) >= 0);
            Emu.select(indexOf(files, name));
            Emu.waitFor(() -> Emu.current() != files);
        }
    }

    /** Views the named file of the file browser. */
    static void view(String name) {
        javax.microedition.lcdui.List files = Emu.screen(javax.microedition.lcdui.List.class, l -> indexOf(l, name) >= 0);
        files.setSelectedIndex(indexOf(files, name), true);
        Emu.press("View");
        // The viewer counts as ready once its form holds a single item: either the image or a
        // notice saying it cannot be shown.
        Emu.screen(ImageViewForm.class, form -> form.size() == 1);
    }

    /**
     * Returns -1 for any screen that is not a List or that has no row with exactly this text, so
     * waits built on it pass over alerts and forms.
     */
    static int indexOf(Object screen, String name) {
        if (screen instanceof javax.microedition.lcdui.List) {
            javax.microedition.lcdui.List list = (javax.microedition.lcdui.List) screen;
            for (int i = 0; i < list.size(); i++) {
                if (list.getString(i).equals(name)) {
                    return i;
                }
            }
        }
        return -1;
    }

    static List<Store.Media> photos(int id) {
        return Emu.server().store().photosOf(id);
    }

    @Test
    public void ownPhotoListViewsDeletesAndMakesPrimary() {
        int id = person("PhPhyllis", "1357", 3);
        PhotoListScreen list = photoList("PhPhyllis", "1357");
        // Three photos plus the mode popup make four items.
        assertEquals(4, list.size());
        // The mode popup has the focus: DOWN to the second thumbnail, then the select key.
        Emu.key(Canvas.DOWN);
        Emu.key(Canvas.DOWN);
        Emu.key(Canvas.FIRE);
        ImageViewForm view = Emu.screen(ImageViewForm.class);
        assertEquals("Photo", view.getTitle());
        assertNotNull(Emu.item(ImageItem.class, null).getImage());
        Emu.press("Back");

        Emu.screen(PhotoListScreen.class);
        // Mode 1 of the popup makes the select key delete. DOWN reaches the first thumbnail and
        // FIRE asks for confirmation.
        Emu.choose(null, 1);
        Emu.key(Canvas.DOWN);
        Emu.key(Canvas.FIRE);
        Emu.screen(ConfirmForm.class);
        Emu.press("Yes");
        assertEquals("Delete Confirmation", Emu.screen(NoticeForm.class).getTitle());
        Emu.press("OK");
        // P0 is gone, leaving the popup and two photos.
        Emu.waitFor(() -> Emu.current() == list && list.size() == 3);

        // Mode 2 makes the chosen photo primary. DOWN twice reaches the second remaining
        // thumbnail, P2.
        Emu.choose(null, 2);
        Emu.key(Canvas.DOWN);
        Emu.key(Canvas.DOWN);
        Emu.key(Canvas.FIRE);
        Emu.waitFor(() -> photos(id).get(1).primary);
        // The remaining photos are P1 and P2, and only P2 is now primary.
        assertEquals("P1 P2", photos(id).get(0).title + " " + photos(id).get(1).title);
        assertEquals(false, photos(id).get(0).primary);
    }

    @Test
    public void galleryPagesViewsAndAddsATitledPhoto() {
        // Eleven photos make a page of ten and a second page of one.
        int id = person("PhGail", "2468", 11);
        SummaryTest.logOn("PhGail", "2468");
        Emu.press("Profile");
        Emu.screen(PersonForm.class);
        Emu.press("Gallery");
        assertEquals("PhGail - Gallery", Emu.screen(javax.microedition.lcdui.List.class, l -> l.size() == 10).getTitle());
        Emu.press("Next");
        // Rows read position then title, so the second page starts at position 10 with P10.
        Emu.waitFor(() -> indexOf(Emu.current(), "10 P10") == 0);
        Emu.press("Previous");
        // Back on the first page, row 2 is P2.
        Emu.waitFor(() -> indexOf(Emu.current(), "2 P2") == 2);
        Emu.select(2);
        assertNotNull(Emu.item(ImageItem.class, null).getImage());
        Emu.press("Back");

        Emu.press("Add Photo");
        browse("photos/", "photo.jpg");
        // Choosing a file from Add Photo opens a preview with a Title field before anything is
        // sent.
        assertEquals("Main Photo", Emu.screen(ImageViewForm.class).getTitle());
        Emu.type("Title", "Beach");
        Emu.press("Send");
        assertEquals("Congratulations", Emu.screen(NoticeForm.class).getTitle());
        Emu.press("OK");
        // After the notice, the gallery shows its first page again.
        Emu.waitFor(() -> indexOf(Emu.current(), "0 P0") == 0);
        // The added photo is the twelfth one, at index 11.
        assertEquals("Beach", photos(id).get(11).title);
    }

    @Test
    public void aPhotoDeletedBeforeItIsViewedIsReported() {
        int id = person("PhDora", "8642", 1);
        PhotoListScreen list = photoList("PhDora", "8642");
        // Another phone deletes the photo after this one listed it.
        Api.rendezvous("deletePhoto", "Integer_1", id, "Integer_2", 0);
        // DOWN moves from the popup to the only thumbnail, whose photo is already gone from the
        // server.
        Emu.key(Canvas.DOWN);
        Emu.key(Canvas.FIRE);
        assertTrue(Emu.alert().startsWith("Show Photo Problem"));
        Emu.press("OK");
        // The list survives the failure and comes back as the current screen.
        Emu.waitFor(() -> Emu.current() == list);

        Api.rendezvous("sendPhoto", "Integer_1", id, "Integer_2", -1, "String_3", "P1", "arrayOfbyte_4", photo);
        Emu.press("Back");
        Emu.screen(PersonForm.class);
        Emu.press("Gallery");
        // The row reads "0 P1": the number is the row's position, not part of the title.
        Emu.waitFor(() -> indexOf(Emu.current(), "0 P1") == 0);
        // The photo is deleted again after being listed, so selecting the stale row gives the same
        // alert and the gallery keeps the row.
        Api.rendezvous("deletePhoto", "Integer_1", id, "Integer_2", 0);
        Emu.select(0);
        assertTrue(Emu.alert().startsWith("Show Photo Problem"));
        Emu.press("OK");
        Emu.waitFor(() -> indexOf(Emu.current(), "0 P1") == 0);
    }

    @Test
    public void addPhotoFromThePhone() {
        int id = person("PhAdam", "1122", 1);
        PhotoListScreen list = photoList("PhAdam", "1122");
        Emu.press("Add Photo");
        // Goes up with .. and back down into photos/ before picking a file.
        browse("photos/", "..", "photos/");
        view("photo.jpg");
        assertNotNull(Emu.item(ImageItem.class, null).getImage());
        Emu.press("Back");
        PhotoMmsForm sending;
        // The stand-in answers no upload while the test holds its store: the sending form stays up.
        synchronized (Emu.server().store()) {
            browse("photo.jpg");
            sending = Emu.screen(PhotoMmsForm.class);
        }
        // Once the lock is released the upload finishes, and the list returns with the popup and
        // two photos.
        Emu.waitFor(() -> Emu.current() == list && list.size() == 3);
        // The sending form's third item is a gauge, and it reached 100 by the end.
        assertEquals(100, ((Gauge) sending.get(2)).getValue());
        // The new photo is stored under its file name, with the file's exact bytes.
        assertEquals("photo.jpg", photos(id).get(1).title);
        assertArrayEquals(photo, photos(id).get(1).data);
    }

    @Test
    public void pictureMessageGoesThroughTheMmsRadio() {
        int id = person("PhMona", "4455", 1);
        PhotoListScreen list = photoList("PhMona", "4455");
        Emu.press("Send MMS");
        browse("photos/", "photo.jpg");
        assertEquals("MMS Photo", Emu.screen(PhotoMmsForm.class).getTitle());
        Emu.press("Send");
        Emu.waitFor(() -> Emu.current() == list && list.size() == 3);
        // A photo sent by MMS is stored under the title bg.jpg, not the chosen file's name, but
        // with that file's bytes.
        assertEquals("bg.jpg", photos(id).get(1).title);
        assertArrayEquals(photo, photos(id).get(1).data);
    }

    @Test
    public void addPhotoErrorPaths() {
        Store store = Emu.server().store();
        int id = person("PhErin", "6677", 0);
        SummaryTest.logOn("PhErin", "6677");
        Emu.press("Profile");
        Emu.screen(PersonForm.class);
        Emu.press("Photos");
        // With no photos the list does not open: an alert appears, then the profile returns.
        assertTrue(Emu.alert().startsWith("Photo Problem: No Photos Found !"));
        Emu.press("OK");
        Emu.screen(PersonForm.class);

        Api.rendezvous("sendPhoto", "Integer_1", id, "Integer_2", -1, "String_3", "P0", "arrayOfbyte_4", photo);
        Emu.press("Photos");
        PhotoListScreen list = Emu.screen(PhotoListScreen.class);
        // One photo plus the popup make two items.
        Emu.waitFor(() -> list.size() == 2 && Emu.current() == list);

        // A file that is not a picture: View shows the notice, Select an alert.
        Emu.press("Add Photo");
        browse("photos/");
        view("notimage.jpg");
        // Viewing the text file shows a notice in the viewer; selecting it for sending gives an
        // alert instead.
        assertTrue(Emu.item(StringItem.class, null).getText().startsWith("Photo can not be displayed"));
        Emu.press("Back");
        browse("notimage.jpg");
        assertTrue(Emu.alert().startsWith("Select Photo Error"));
        Emu.press("OK");

        // A large photo: the question, and No sends its thumbnail.
        Emu.screen(PhotoListScreen.class);
        Emu.press("Add Photo");
        browse("photos/", "large.jpg");
        // A large file brings a question before sending.
        assertEquals("Large Photo Size", Emu.screen(ConfirmForm.class).getTitle());
        Emu.press("No");
        Emu.waitFor(() -> photos(id).size() == 2);
        byte[] sent = photos(id).get(1).data;
        assertTrue(sent.length < large.length);
        // What is sent is smaller than the file and starts with the sample photo, which is the
        // thumbnail card() placed in the file's leading segment.
        assertArrayEquals(photo, Arrays.copyOf(sent, photo.length));

        // An upload the service refuses is not reported as sent.
        Emu.waitFor(() -> Emu.current() == list && list.size() == 3);
        // Changing the stored pin makes the service refuse the next upload with HTTP 403. The
        // alert shows the code and no photo is added.
        store.findById(id).pinCode = "9999";
        Emu.press("Add Photo");
        browse("photos/", "photo.jpg");
        assertTrue(Emu.alert().contains("403"));
        assertEquals(2, photos(id).size());
    }

    @Test
    public void registrationAndMessagesAddPhotosFromThePhone() {
        Store store = Emu.server().store();
        Emu.start();
        Emu.screen(MainMenuForm.class);
        Emu.press("Log on");
        Emu.screen(LogonForm.class);
        // Register on the logon form starts the sign-up screens in this order, each left with
        // Next.
        Emu.press("Register");
        Emu.screen(PersonForm.class);
        Emu.type("Nickname", "PhRhea");
        Emu.type("Pin Code", "3579");
        Emu.item(DateField.class, null).setDate(new Date(315532800000L));
        Emu.press("Next");
        Emu.screen(VitalStatisticsForm.class);
        Emu.press("Next");
        Emu.screen(TextBox.class);
        Emu.press("Next");
        Emu.screen(AboutMeForm.class);
        Emu.press("Next");
        Emu.screen(FavouritesEditForm.class);
        Emu.press("Add Photo");
        browse("photos/", "photo.jpg");
        // The last sign-up form offers Add Photo. The chosen file becomes PhRhea's first stored
        // photo, and the Congratulations notice follows the Send.
        assertEquals("Profile Photo", Emu.screen(PhotoMmsForm.class).getTitle());
        Emu.press("Send");
        assertEquals("Congratulations", Emu.screen(NoticeForm.class).getTitle());
        int rhea = store.findByNickname("PhRhea").id;
        assertArrayEquals(photo, photos(rhea).get(0).data);

        // A reply with a photo, which its reader then sees.
        int bob = Api.register("PhBob", "3434");
        store.addCredits(bob, 1);
        // Both get a credit: PhBob for his message and PhRhea for her reply.
        store.addCredits(rhea, 1);
        Api.rendezvous("sendMessage", "Integer_1", bob, "Integer_2", rhea, "String_3", "Hi", "String_4", "Hello");
        SummaryTest.logOn("PhRhea", "3579");
        Emu.press("Messages");
        Emu.select(0);
        Emu.screen(MessageComposeForm.class);
        Emu.press("Reply");
        Emu.type("Subject", "Me");
        Emu.type("Message", "My photo");
        // On the reply form, Add Photo sends at once: Message Sent follows the file choice with no
        // Send press.
        Emu.press("Add Photo");
        browse("photos/", "photo.jpg");
        assertEquals("Message Sent", Emu.screen(NoticeForm.class).getTitle());
        SummaryTest.logOn("PhBob", "3434");
        Emu.press("Messages");
        Emu.select(0);
        Emu.screen(MessageComposeForm.class);
        // PhBob's copy shows the attached photo once its image has loaded.
        Emu.waitFor(() -> Emu.item(ImageItem.class, null).getImage() != null);
    }
}
