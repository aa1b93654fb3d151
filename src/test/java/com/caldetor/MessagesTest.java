/*
 * Tests the inbox: listing, reading, replying, sending from a profile, deleting and paging.
 * Messages are put in place through the web service's sendMessage call, which returns the new
 * message id. A photo is attached by posting the multipart form the phone's MMS upload uses. Each
 * send costs a credit, so senders get credits in the store first. The phone is then driven through
 * SummaryTest.logOn and the Messages command, and rows are matched only by their endings, such as
 * " Sid Second".
 */
package com.caldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldetor.ui.ConfirmForm;
import com.caldetor.ui.MessageComposeForm;
import com.caldetor.ui.NoticeForm;
import com.caldetor.ui.PersonForm;
import com.caldetor.ui.SummaryScreen;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class MessagesTest {

    /**
     * Sends through the web service rather than a phone. The body is always "Body of " plus the
     * subject, and the returned Integer is the message id used for attaching photos and deleting.
     */
    static int send(int from, int to, String subject) {
        return (Integer) Api.call("/Service/ServiceWSBean", "sendMessage", "Integer_1", from, "Integer_2", to,
            "String_3", subject, "String_4", "Body of " + subject);
    }

    /** Attaches a photo to a sent message, as the phone's MMS upload does. */
    static void attachPhoto(String senderNickname, int messageId) throws Exception {
        // Separates the form parts: each part starts with "--" and this boundary, and the final
        // one also ends with "--".
        String b = "b0undary";
        // Three fields: the sender's nickname, the id of the message the photo belongs to, and the
        // file part whose bytes are written after this header text.
        String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"originator\"\r\n\r\n" + senderNickname
            + "\r\n--" + b + "\r\nContent-Disposition: form-data; name=\"photoMessage\"\r\n\r\n" + messageId
            + "\r\n--" + b + "\r\nContent-Disposition: form-data; name=\"uploadedfile\"; filename=\"p.jpg\"\r\n\r\n";
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.service.example/mobile/MMSReceiver").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            // ISO-8859-1 writes each character of the ASCII header text as one byte. The JPEG
            // bytes go in raw between the headers and the closing boundary.
            out.write(body.getBytes("ISO-8859-1"));
            out.write(Files.readAllBytes(Paths.get("stubs/standin/sample.jpg")));
            out.write(("\r\n--" + b + "--\r\n").getBytes("ISO-8859-1"));
        }
        // Any response other than HTTP 200 fails the test at once.
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void inboxListsReadsWithPhotoAndDeletesSystemMessages() throws Exception {
        Emu.server();
        int ina = Api.register("Ina", "1212");
        int sid = Api.register("Sid", "3434");
        Emu.server().store().addCredits(sid, 2);
        // An administrator's messages count as system messages: replying to them and viewing the
        // sender's profile are both refused below.
        Emu.server().store().setAdministrator(sid, true);
        int first = send(sid, ina, "First");
        // Only the second message carries a photo.
        attachPhoto("Sid", send(sid, ina, "Second"));

        SummaryScreen summary = SummaryTest.logOn("Ina", "1212");
        assertTrue(SummaryTest.counts(summary).contains("(2) - New Messages"));
        Emu.press("Messages");
        List list = Emu.screen(List.class);
        // Rows arrive after the list appears, so the test waits for the size.
        Emu.waitFor(() -> list.size() == 2);
        // Newest first: the photo message is row 0 and carries an icon image.
        assertTrue(list.getString(0).endsWith(" Sid Second") && list.getImage(0) != null);

        Emu.select(0);
        MessageComposeForm read = Emu.screen(MessageComposeForm.class);
        // On the read form, item 0 is the sender, item 3 the body and item 4 the photo.
        assertEquals("Sid", ((StringItem) read.get(0)).getText());
        assertEquals("Body of Second", ((StringItem) read.get(3)).getText());
        assertTrue(((ImageItem) read.get(4)).getImage().getWidth() > 0);
        Emu.press("Reply");
        assertTrue(Emu.alert().endsWith("It is not possible to reply to system messages"));
        Emu.press("OK");
        Emu.screen(MessageComposeForm.class);
        Emu.press("Back");

        Emu.screen(List.class);
        Emu.press("View Profile");
        assertTrue(Emu.alert().endsWith("It is not possible to view the profile of system messages"));
        Emu.press("OK");

        // Deleted meanwhile elsewhere: the fault is told and the list stays.
        Emu.screen(List.class).setSelectedIndex(1, true);
        Emu.press("Delete");
        Emu.screen(ConfirmForm.class);
        // The message is deleted through the service after the confirmation shows but before Yes,
        // so the phone's delete finds it missing and the list stays.
        Api.call("/Service/ServiceWSBean", "deleteMessage", "Integer_1", first);
        Emu.press("Yes");
        assertEquals("Delete Message Problem. Please try again.: Message does not exist", Emu.alert());
        Emu.press("OK");

        Emu.screen(List.class).setSelectedIndex(0, true);
        Emu.press("Delete");
        Emu.press("Yes");
        // Deleting the last message replaces the list with an alert. OK then leads to a new
        // SummaryScreen whose new-message count is zero.
        assertTrue(Emu.alert().startsWith("Messages: No Messages Found !"));
        Emu.press("OK");
        assertTrue(SummaryTest.counts(Emu.screen(SummaryScreen.class, screen -> screen != summary)).contains("(0) - New Messages"));
    }

    @Test
    public void replyAndProfileMessageAreSentToTheRecipientsInbox() {
        Emu.server();
        int cora = Api.register("Cora", "5656");
        int dex = Api.register("Dex", "7878");
        Emu.server().store().addCredits(dex, 1);
        send(dex, cora, "Hello");

        SummaryTest.logOn("Cora", "5656");
        Emu.press("Messages");
        Emu.select(0);
        Emu.screen(MessageComposeForm.class);
        Emu.press("Reply");
        // Waits for the compose form, titled with the original sender's nickname.
        Emu.waitFor(() -> "Message : Dex".equals(Emu.current().getTitle()));
        Emu.press("Send");
        // Both empty fields are reported together in one alert.
        assertEquals("Invalid Entry: Invalid Fields ( Re-Enter )\n\nSubject must not be empty\n"
            + "Message text must not be empty\n", Emu.alert());
        Emu.press("OK");
        Emu.type("Subject", "Re: Hello");
        Emu.type("Message", "Hi Dex");
        Emu.press("Send");
        // Cora has no credits yet, so the send is refused.
        assertTrue(Emu.alert().startsWith("Credits: You have run out of credits"));
        Emu.press("OK");

        Emu.server().store().addCredits(cora, 1);
        // Dex blocks Cora once she has a credit, so the next reply is refused as not received.
        int block = (Integer) Api.rendezvous("addBlock", "Integer_1", dex, "Integer_2", cora);
        Emu.select(0);
        Emu.press("Reply");
        Emu.type("Subject", "Re: Hello");
        Emu.type("Message", "Hi Dex");
        Emu.press("Send");
        assertTrue(Emu.alert().startsWith("Messages Problem: Not Receiving Messages !"));
        Emu.press("OK");

        // Lifting the block by its id lets the profile message below go through.
        Api.rendezvous("deleteBlock", "Integer_1", block, "Integer_2", cora);
        Emu.screen(List.class);
        Emu.press("View Profile");
        Emu.screen(PersonForm.class);
        Emu.press("Message");
        Emu.type("Subject", "Dinner?");
        Emu.type("Message", "Friday at eight");
        Emu.press("Send");
        assertEquals("Message Sent", Emu.screen(NoticeForm.class).getTitle());
        Emu.press("OK");
        assertEquals("Dex", Emu.screen(PersonForm.class).getTitle());
        // That single send used up Cora's only credit.
        assertEquals(0, Emu.server().store().credits(cora));

        // Dex's summary counts the profile message as new.
        assertTrue(SummaryTest.counts(SummaryTest.logOn("Dex", "7878")).contains("(1) - New Messages"));
        Emu.press("Messages");
        Emu.screen(List.class, l -> l.size() == 1 && l.getString(0).endsWith(" Cora Dinner?"));
    }

    @Test
    public void pagingStopsPastTheLastPageAndGoesBack() {
        Emu.server();
        int pia = Api.register("Pia", "9090");
        int ned = Api.register("Ned", "8080");
        // Eleven credits cover the ten sends now and the eleventh one later.
        Emu.server().store().addCredits(ned, 11);
        for (int i = 1; i <= 10; i++) {
            send(ned, pia, "M" + i);
        }
        SummaryTest.logOn("Pia", "9090");
        Emu.press("Messages");
        // Exactly one page of ten: Next finds no more messages, keeps the rows and is then
        // withdrawn.
        Emu.screen(List.class, l -> l.size() == 10);
        Emu.press("Next");
        assertTrue(Emu.alert().startsWith("Message: No More Messages"));
        Emu.press("OK");
        List page = Emu.screen(List.class);
        // Newest first, so M10 heads the only page.
        assertTrue(page.size() == 10 && page.getString(0).endsWith(" Ned M10") && Emu.command("Next") == null);

        // An eleventh message makes a second page once the inbox is reopened.
        send(ned, pia, "M11");
        Emu.press("Back");
        Emu.screen(SummaryScreen.class);
        Emu.press("Messages");
        Emu.screen(List.class, l -> l.size() == 10);
        Emu.press("Next");
        // The second page holds only the oldest message, M1. Previous brings back the first page,
        // headed by M11.
        assertTrue(Emu.screen(List.class, l -> l.size() == 1).getString(0).endsWith(" Ned M1") && Emu.command("Next") == null);
        Emu.press("Previous");
        Emu.screen(List.class, l -> l.size() == 10 && l.getString(0).endsWith(" Ned M11"));
    }
}
