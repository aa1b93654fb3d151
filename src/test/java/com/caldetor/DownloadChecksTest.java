/*
 * Exercises the downloads on the main menu against the server. Speed Test runs four downloads in
 * turn, each reported by an alert and then an image view, and Image Fetch first shows a step log.
 * A third test sends one photo host through a local socket that promises 100 more bytes than it
 * sends. It does this through the default ProxySelector and shows which runs read by the declared
 * length. menu starts the MIDlet after the server, and image waits for the titled view after each
 * alert.
 */
package com.caldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.caldetor.ui.ImageViewForm;
import com.caldetor.ui.MainMenuForm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ImageItem;

import org.junit.Test;

public class DownloadChecksTest {

    /** Dismisses the alert; the image view with the title and an image comes next. */
    private static void image(String title) {
        Emu.press("OK");
        // The view's first item must be an ImageItem holding a loaded image.
        assertNotNull(((ImageItem) Emu.screen(ImageViewForm.class, view -> title.equals(view.getTitle())).get(0)).getImage());
    }

    private static MainMenuForm menu() {
        // The server starts lazily, so it must be up before the MIDlet asks for anything.
        Emu.server();
        Emu.start();
        return Emu.screen(MainMenuForm.class);
    }

    @Test
    public void speedTestShowsTheTimeAndTheImageOfEachOfFourDownloads() {
        MainMenuForm menu = menu();
        Emu.press("Speed Test");
        // The first name is in the run's alert, the second in its image title; the second run's
        // alert says New while its view says Buffered.
        String[][] runs = {{"Old", "Old"}, {"New", "Buffered"}, {"No Buffer", "No Buffer"}, {"Another", "Another"}};
        for (String[] run : runs) {
            // The alert text doubles as the failure message; the time varies, so only its digits
            // are matched.
            assertTrue(Emu.alert(), Emu.alert().matches("Run " + run[0] + " Ok: Time : \\d+"));
            image("Image Read " + run[1]);
        }
        Emu.press("Back");
        assertSame(menu, Emu.screen(MainMenuForm.class));
    }

    @Test
    public void imageFetchShowsItsStepLogThenTheImage() {
        MainMenuForm menu = menu();
        Emu.press("Image Fetch");
        String log = Emu.alert();
        // (?s) lets .* span the log's middle lines, whose steps are not fixed.
        assertTrue(log, log.matches("(?s)Debug: Starting\nURL - http://www.heartlink.example:80/app/photos/sample.jpg\n"
            + ".*ResponseCode - 200\nImageSize - \\d+\n.*Finished\n"));
        image("Image Read Old");
        Emu.press("Back");
        assertSame(menu, Emu.screen(MainMenuForm.class));
    }

    /**
     * The photo host declares 100 bytes more than it sends before closing: each run that reads by
     * the declared length reports an error instead of showing a padded image.
     */
    @Test
    public void speedTestReportsADownloadCutShortAsAnError() throws Exception {
        byte[] photo;
        try (InputStream in = DownloadChecksTest.class.getResourceAsStream("/photo.jpg")) {
            photo = in.readAllBytes();
        }
        // The old selector is put back in finally, so later tests in this JVM connect directly.
        ProxySelector before = ProxySelector.getDefault();
        // Port 0 takes any free port, bound to loopback only.
        try (ServerSocket host = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    // Connections are served one at a time until closing the socket makes accept
                    // throw, which ends the thread.
                    while (true) {
                        try (Socket s = host.accept()) {
                            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                            // The request is read only up to the blank line that ends its headers.
                            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                            }
                            OutputStream out = s.getOutputStream();
                            // A 5000-byte photo is declared as 5100, and the socket closes after
                            // 5000, so a reader expecting 5100 meets the end of the stream.
                            out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/jpeg\r\nContent-Length: " + (photo.length + 100)
                                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                            out.write(photo);
                        }
                    }
                } catch (IOException closed) {
                }
            }).start();
            ProxySelector.setDefault(new ProxySelector() {
                public List<Proxy> select(URI uri) {
                    // Only the photo host goes through the local socket, as an HTTP proxy; every
                    // other host, the server included, is reached directly.
                    return Collections.singletonList("www.photo-host.example".equals(uri.getHost())
                        ? new Proxy(Proxy.Type.HTTP, host.getLocalSocketAddress()) : Proxy.NO_PROXY);
                }

                public void connectFailed(URI uri, SocketAddress address, IOException e) {
                }
            });
            // The MIDlet starts only once the selector is in place.
            menu();
            Emu.press("Speed Test");
            String[][] runs = {{"Old", "Old"}, {"Buffered", "New"}, {"No Buffer", "No Buffer"}, {"Another", "Another"}};
            for (String[] run : runs) {
                // Each run ends in either an error or a success alert, so both titles are accepted
                // before checking which it was.
                Emu.screen(Alert.class, alert -> alert.getTitle().equals("Error " + run[0])
                    || alert.getTitle().equals("Run " + run[1] + " Ok"));
                if (run[0].equals("No Buffer")) {
                    // This run reads to the end of the stream whatever the declared length.
                    assertTrue(Emu.alert(), Emu.alert().startsWith("Run No Buffer Ok"));
                    image("Image Read No Buffer");
                } else {
                    // Reading the declared length past the closed stream ends in EOFException,
                    // which the run reports in its alert.
                    assertEquals("Error " + run[0] + ": java.io.EOFException", Emu.alert());
                }
            }
        } finally {
            ProxySelector.setDefault(before);
        }
    }
}
