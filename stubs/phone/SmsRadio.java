package phone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * Stand-in for the phone's SMS radio (JSR-120 "sms://" connections), which MicroEmulator lacks:
 * its own sms connection is an empty stub that returns null. Install it with
 * {@code --impl phone.SmsRadio} on the MicroEmulator command line; it then serves the sms scheme.
 * <ul>
 * <li>A server connection {@code sms://:PORT} listens on the loopback TCP port PORT (127.0.0.1).
 * Whatever another local program writes there, up to the end of its stream, arrives as one text
 * message (one trailing line end is dropped), and the connection's MessageListener is notified.
 * Opening the same port again in the same program hands its messages to the newest connection.</li>
 * <li>A client connection {@code sms://NUMBER:PORT} sends a text message to PORT on this machine:
 * every number is this machine.</li>
 * </ul>
 * Only text messages are carried.
 */
public final class SmsRadio extends ConnectorAdapter implements ImplementationInitialization {

    /** The open server socket of each port, kept for the life of the program. */
    private static final Hashtable SOCKETS = new Hashtable();

    /** The server connection that receives each port's messages. */
    private static final Hashtable RECEIVERS = new Hashtable();

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public Connection open(String url, int mode, boolean timeouts) throws IOException {
        String address = url.substring("sms://".length());
        int colon = address.lastIndexOf(':');
        if (colon < 0) {
            throw new IllegalArgumentException("No port in " + url);
        }
        Integer port = Integer.valueOf(address.substring(colon + 1));
        if (colon > 0) {
            return new Sms(url, port);
        }
        synchronized (SOCKETS) {
            if (!SOCKETS.containsKey(port)) {
                final ServerSocket socket = new ServerSocket(port.intValue(), 50, InetAddress.getByName("127.0.0.1"));
                SOCKETS.put(port, socket);
                Thread accept = new Thread("sms radio " + port) {
                    public void run() {
                        while (true) {
                            try {
                                arrive(socket);
                            } catch (IOException e) {
                                System.out.println("sms radio: " + e);
                            }
                        }
                    }
                };
                accept.setDaemon(true);
                accept.start();
            }
            Sms server = new Sms(null, port);
            RECEIVERS.put(port, server);
            return server;
        }
    }

    /** Takes one text from the socket and hands it to the port's server connection. */
    private static void arrive(ServerSocket socket) throws IOException {
        Socket peer = socket.accept();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            InputStream in = peer.getInputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0;) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            peer.close();
        }
        String payload = new String(bytes.toByteArray(), "UTF-8");
        if (payload.endsWith("\n")) {
            payload = payload.substring(0, payload.length() - (payload.endsWith("\r\n") ? 2 : 1));
        }
        Sms receiver = (Sms) RECEIVERS.get(Integer.valueOf(socket.getLocalPort()));
        System.out.println("sms radio: text to port " + socket.getLocalPort() + ": " + payload);
        if (receiver != null) {
            receiver.deliver(new Text("sms://" + peer.getInetAddress().getHostAddress(), payload));
        }
    }

    /** One sms connection: a server one (address null) or a client one. */
    private static final class Sms implements MessageConnection {
        private final String address;
        private final Integer port;
        private final Vector inbox = new Vector();
        private MessageListener listener;

        Sms(String address, Integer port) {
            this.address = address;
            this.port = port;
        }

        void deliver(Message message) {
            MessageListener notified;
            synchronized (this) {
                inbox.addElement(message);
                notifyAll();
                notified = listener;
            }
            if (notified != null) {
                notified.notifyIncomingMessage(this);
            }
        }

        public Message newMessage(String type) {
            return newMessage(type, address);
        }

        public Message newMessage(String type, String to) {
            if (!TEXT_MESSAGE.equals(type)) {
                throw new IllegalArgumentException("The SMS radio carries text messages only");
            }
            return new Text(to, null);
        }

        public int numberOfSegments(Message message) {
            return 1;
        }

        public synchronized Message receive() throws IOException {
            if (address != null) {
                throw new IOException("Not a server connection");
            }
            while (inbox.isEmpty()) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    throw new java.io.InterruptedIOException();
                }
            }
            Message message = (Message) inbox.elementAt(0);
            inbox.removeElementAt(0);
            return message;
        }

        public void send(Message message) throws IOException {
            String to = message.getAddress() != null ? message.getAddress() : address;
            int port = Integer.parseInt(to.substring(to.lastIndexOf(':') + 1));
            Socket socket = new Socket("127.0.0.1", port);
            try {
                OutputStream out = socket.getOutputStream();
                String payload = ((TextMessage) message).getPayloadText();
                out.write((payload == null ? "" : payload).getBytes("UTF-8"));
                out.flush();
            } finally {
                socket.close();
            }
        }

        public synchronized void setMessageListener(MessageListener listener) {
            this.listener = listener;
        }

        public void close() {
            synchronized (SOCKETS) {
                if (RECEIVERS.get(port) == this) {
                    RECEIVERS.remove(port);
                }
            }
        }
    }

    /** A text message: address, payload and the time it was made. */
    private static final class Text implements TextMessage {
        private String address;
        private String payload;
        private final Date timestamp = new Date();

        Text(String address, String payload) {
            this.address = address;
            this.payload = payload;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String payload) {
            this.payload = payload;
        }
    }
}
