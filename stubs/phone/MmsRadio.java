/*
 * A stand-in for the phone's MMS radio, which MicroEmulator lacks (it knows no mms:// connection):
 * Connector.open("mms://<number>") gives a MessageConnection whose newMessage("multipart") is a
 * JSR-205 MultipartMessage. Instead of an operator's network, send() delivers the message to the
 * MMS centre of the stand-in server (POST http://www.rendezvous.example/mmsc, which stubs/hosts
 * sends to this machine) as multipart/form-data: "to" (the number), "subject", and one field per
 * message part, named by its content id, with the part's MIME type and content location as
 * filename. A refused delivery throws an IOException. Sending only: nothing is ever received.
 * Start the phone with "--impl phone.MmsRadio".
 */
package phone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public final class MmsRadio extends ConnectorAdapter implements ImplementationInitialization {

    static final String MMS_CENTRE = "http://www.rendezvous.example/mmsc";

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("mms", this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public Connection open(String url, int mode, boolean timeouts) {
        return new Radio(url);
    }

    /** An MMS: its address, subject and parts. */
    static final class Mms implements MultipartMessage {
        String address;
        String subject;
        final List<MessagePart> parts = new ArrayList<MessagePart>();

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        /**
         * Ignores both arguments; a JSR-205 MultipartMessage records the header field.
         */
        public void setHeader(String field, String value) {
        }

        public void addMessagePart(MessagePart part) {
            parts.add(part);
        }
    }

    static final class Radio implements MessageConnection {
        private final String url;

        Radio(String url) {
            this.url = url;
        }

        public Message newMessage(String type) {
            return newMessage(type, url);
        }

        public Message newMessage(String type, String address) {
            // Only multipart is accepted; a WMA MessageConnection also makes text and binary
            // messages.
            if (!type.equals("multipart")) {
                throw new IllegalArgumentException("This radio sends only multipart (MMS) messages");
            }
            Mms mms = new Mms();
            mms.address = address;
            return mms;
        }

        /**
         * Always 1, unlike WMA, which counts the segments the message needs.
         */
        public int numberOfSegments(Message message) {
            return 1;
        }

        /**
         * Throws at once; a WMA receive blocks until a message arrives.
         */
        public Message receive() throws IOException {
            throw new IOException("This radio only sends");
        }

        /**
         * Throws, where WMA would register the listener for incoming messages.
         */
        public void setMessageListener(MessageListener listener) throws IOException {
            throw new IOException("This radio only sends");
        }

        public void close() {
        }

        public void send(Message message) throws IOException {
            Mms mms = (Mms) message;
            String boundary = "MmsRadio" + System.nanoTime();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            field(body, boundary, "to", null, "text/plain", mms.address.replaceFirst("^mms://", "")
                    .getBytes(StandardCharsets.UTF_8));
            field(body, boundary, "subject", null, "text/plain", String.valueOf(mms.subject)
                    .getBytes(StandardCharsets.UTF_8));
            for (MessagePart part : mms.parts) {
                field(body, boundary, part.getContentID(), part.getContentLocation(), part.getMIMEType(),
                        part.getContent());
            }
            body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            HttpURLConnection c = (HttpURLConnection) new URL(MMS_CENTRE).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = c.getOutputStream()) {
                body.writeTo(out);
            }
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("MMS refused: " + c.getResponseCode() + " " + c.getResponseMessage());
            }
            c.disconnect();
        }

        private static void field(ByteArrayOutputStream body, String boundary, String name, String filename,
                String type, byte[] content) throws IOException {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                    + (filename == null ? "" : "; filename=\"" + filename + "\"")
                    + "\r\nContent-Type: " + type + "\r\n\r\n";
            body.write(head.getBytes(StandardCharsets.UTF_8));
            body.write(content);
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
    }
}
