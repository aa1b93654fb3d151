/*
 * Covers a person's videos: listing them in pages from the profile, playing one with a play count,
 * deleting one, adding a file from the memory card, and the error paths. Class setup writes the
 * card files once and starts the server. upload posts a multipart form over HTTP in the way
 * another phone uploads, and videoList, playing and videos read the results back from the screens
 * and from the Store. The same clip bytes serve as both the uploaded body and the card file, so a
 * stored video can be compared with them byte for byte.
 */
package com.caldetor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldetor.ui.ConfirmForm;
import com.caldetor.ui.NoticeForm;
import com.caldetor.ui.PersonForm;
import com.caldetor.ui.VideoForm;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.Store;

public class VideosTest {

    /**
     * Filled once in setup with a repeating a to z pattern, then used by every test as both the
     * card file and the uploaded body.
     */
    static byte[] clip = new byte[3000];

    /** The memory card c/ gets videos/ with clip.3gp, a large big.3gp and notes.txt. */
    @BeforeClass
    public static void card() throws Exception {
        for (int i = 0; i < clip.length; i++) {
            // Each byte is 'a' plus i mod 26; for example, index 27 gives 'b'.
            clip[i] = (byte) ('a' + i % 26);
        }
        // The card root sits under the user's home directory, and mkdirs creates the whole path if
        // it is absent.
        File videos = new File(System.getProperty("user.home"), ".microemulator/filesystem/c/videos");
        videos.mkdirs();
        Files.write(new File(videos, "clip.3gp").toPath(), clip);
        // At 2,000,001 bytes, this file is large enough that choosing it brings up the size
        // confirmation asserted in videoErrorPaths.
        Files.write(new File(videos, "big.3gp").toPath(), new byte[2000001]);
        // A non-video file that the file list is expected to leave out.
        Files.write(new File(videos, "notes.txt").toPath(), "notes".getBytes());
        // The server starts once for the whole class, so each test registers its own nickname.
        Emu.server();
    }

    /** Uploads the clip as the person's video, as another phone does. */
    static void upload(String nickname, String pin, String title) throws Exception {
        // The message field carries the nickname and pin separated by a space.
        String head = "--b\r\nContent-Disposition: form-data; name=\"message\"\r\n\r\n" + nickname + " " + pin
            + "\r\n--b\r\nContent-Disposition: form-data; name=\"format\"\r\n\r\nvideo/3gpp"
            + "\r\n--b\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n" + title
            + "\r\n--b\r\nContent-Disposition: form-data; name=\"description\"\r\n\r\nAbout " + title
            + "\r\n--b\r\nContent-Disposition: form-data; name=\"uploadedfile\"; filename=\"/v.3gp\"\r\n"
            + "Content-Type: video/3gpp\r\n\r\n";
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.rendezvous.example/mobile/VideoReceiver").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        // The body ends with the boundary followed by two dashes, which closes the multipart form
        // after the file bytes.
        try (OutputStream out = c.getOutputStream()) {
            out.write(head.getBytes());
            out.write(clip);
            out.write("\r\n--b--\r\n".getBytes());
        }
        // Reading the response code completes the request, and 200 means that the upload was
        // accepted.
        assertEquals(200, c.getResponseCode());
    }

    /** Logs on and opens the own videos from the profile; returns the list once it has rows. */
    static javax.microedition.lcdui.List videoList(String nickname, String pin, int rows) {
        SummaryTest.logOn(nickname, pin);
        Emu.press("Profile");
        Emu.screen(PersonForm.class);
        Emu.press("Videos");
        javax.microedition.lcdui.List list = Emu.screen(javax.microedition.lcdui.List.class);
        // Both conditions are needed, because a matching row count alone could be seen before the
        // list is the current screen.
        Emu.waitFor(() -> list.size() == rows && Emu.current() == list);
        return list;
    }

    /** Waits until the video's display item (the form's last) tells the text, and returns the item. */
    static StringItem playing(String text) {
        // A form counts only if it has items and its last item ends with the text, so the caller
        // can wait for a specific count such as played 2 times.
        VideoForm video = Emu.screen(VideoForm.class, form -> form.size() > 0 && shown(form).getText().endsWith(text));
        return shown(video);
    }

    static StringItem shown(VideoForm video) {
        // The last item is taken as the status line and must be a StringItem.
        return (StringItem) video.get(video.size() - 1);
    }

    static List<Store.Media> videos(int id) {
        // Reads the stored videos straight from the server's Store, bypassing the phone screens.
        return Emu.server().store().videosOf(id);
    }

    @Test
    public void aPersonsVideosPlayAgainAndDelete() throws Exception {
        int id = Api.register("VdVera", "2580");
        // Eleven uploads make a full first page of ten and a second page that holds only V10.
        for (int i = 0; i < 11; i++) {
            upload("VdVera", "2580", "V" + i);
        }
        javax.microedition.lcdui.List list = videoList("VdVera", "2580", 10);
        assertEquals("VdVera - Videos", list.getTitle());
        Emu.press("Next");
        // Rows take the form index then title, as in "10 V10", which is row 0 on the second page.
        Emu.waitFor(() -> PhotosTest.indexOf(Emu.current(), "10 V10") == 0);
        Emu.press("Previous");
        // Back on the first page, V1 is row 1, after V0.
        Emu.waitFor(() -> PhotosTest.indexOf(Emu.current(), "1 V1") == 1);

        Emu.select(1);
        VideoForm video = Emu.screen(VideoForm.class);
        // Opening a video plays it once, so the count starts at 1, and Play raises it to 2.
        assertEquals("video/3gpp, 3000 bytes - played 1 time", playing("played 1 time").getText());
        assertEquals("Video", video.getTitle());
        assertEquals("V1 About V1", ((StringItem) video.get(0)).getText() + " " + ((StringItem) video.get(1)).getText());
        Emu.press("Play");
        playing("played 2 times");
        Emu.press("Back");

        // Selects V0 in row 0 for deletion; afterwards V1 moves up to row 0 and the stored count
        // drops from 11 to 10.
        Emu.screen(javax.microedition.lcdui.List.class).setSelectedIndex(0, true);
        Emu.press("Delete Video");
        Emu.screen(ConfirmForm.class);
        Emu.press("Yes");
        assertEquals("Delete Confirmation", Emu.screen(NoticeForm.class).getTitle());
        Emu.press("OK");
        Emu.waitFor(() -> PhotosTest.indexOf(Emu.current(), "1 V1") == 0);
        assertEquals(10, videos(id).size());
        assertEquals("V1", videos(id).get(0).title);
    }

    @Test
    public void addVideoFromThePhone() throws Exception {
        int id = Api.register("VdAlan", "1470");
        videoList("VdAlan", "1470", 0);
        // Nothing to view or delete yet: the empty list stays as it is.
        Emu.press("View Video");
        Emu.press("Delete Video");
        assertEquals("VdAlan - Videos", Emu.current().getTitle());
        Emu.press("Add Video");
        // The wait below requires clip.3gp at a row after the first, and notes.txt must not be
        // listed at all.
        PhotosTest.browse("videos/");
        javax.microedition.lcdui.List files = Emu.screen(javax.microedition.lcdui.List.class, l -> PhotosTest.indexOf(l, "clip.3gp") > 0);
        assertEquals(-1, PhotosTest.indexOf(files, "notes.txt"));
        files.setSelectedIndex(PhotosTest.indexOf(files, "clip.3gp"), true);
        // View plays the chosen card file before it is posted, starting at the same first-play
        // count.
        Emu.press("View");
        playing("played 1 time");
        assertEquals("Video", Emu.current().getTitle());
        Emu.press("Back");
        // Choosing the file itself opens the Post Video form.
        PhotosTest.browse("clip.3gp");
        assertEquals("Post Video", Emu.screen(VideoForm.class).getTitle());
        Emu.type("Title", "Walk");
        Emu.type("Description", "In the park");
        Emu.press("Send");
        assertEquals("Congratulations", Emu.screen(NoticeForm.class).getTitle());
        Emu.press("OK");
        // The new upload is the person's only video, so it is row 0 with index 0, and the stored
        // copy must equal clip byte for byte.
        Emu.waitFor(() -> PhotosTest.indexOf(Emu.current(), "0 Walk") == 0);
        assertEquals("Walk In the park", videos(id).get(0).title + " " + videos(id).get(0).description);
        assertArrayEquals(clip, videos(id).get(0).data);
        Emu.select(0);
        playing("played 1 time");
    }

    @Test
    public void videoErrorPaths() throws Exception {
        int id = Api.register("VdNed", "3690");
        for (int i = 0; i < 10; i++) {
            upload("VdNed", "3690", "V" + i);
        }
        videoList("VdNed", "3690", 10);
        // A page past the last one: no videos found, back to the profile.
        Emu.press("Next");
        assertTrue(Emu.alert().startsWith("Videos: No Videos Found !"));
        Emu.press("OK");
        Emu.screen(PersonForm.class);

        // A video gone from the service does not play.
        Emu.press("Videos");
        javax.microedition.lcdui.List list = Emu.screen(javax.microedition.lcdui.List.class);
        Emu.waitFor(() -> list.size() == 10 && Emu.current() == list);
        // Deleting video 0 on the service after the list has loaded leaves a stale row 0, and
        // opening that row reports a playback problem.
        Api.rendezvous("deleteVideo", "Integer_1", id, "Integer_2", 0);
        Emu.select(0);
        Emu.screen(NoticeForm.class);
        assertTrue(Emu.item(StringItem.class, null).getText().contains("problem playing this video"));
        Emu.press("OK");

        // A large video is asked about; an upload the service refuses is not reported as sent.
        Emu.waitFor(() -> Emu.current() == list);
        Emu.press("Add Video");
        PhotosTest.browse("videos/", "big.3gp");
        Emu.screen(ConfirmForm.class);
        // The confirmation quotes the file's size in bytes.
        assertTrue(Emu.item(StringItem.class, null).getText().contains("(2000001) bytes"));
        Emu.press("Yes");
        assertEquals("Post Video", Emu.screen(VideoForm.class).getTitle());
        Emu.press("Back");
        Emu.waitFor(() -> Emu.current() == list);
        // With the stored pin changed, the phone's upload is refused, and the alert carries the
        // 403 status.
        Emu.server().store().findById(id).pinCode = "9999";
        Emu.press("Add Video");
        PhotosTest.browse("videos/", "clip.3gp");
        VideoForm sending = Emu.screen(VideoForm.class);
        Emu.press("Send");
        assertTrue(Emu.alert().startsWith("Add Video Problem") && Emu.alert().contains("403"));
        // The gauge still reads 100 after the refusal, and no video is added: nine remain after
        // the earlier delete.
        assertEquals(100, ((Gauge) sending.get(0)).getValue());
        assertEquals(9, videos(id).size());
    }
}
