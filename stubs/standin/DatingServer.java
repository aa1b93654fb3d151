package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the dating service the phone application talks to: its SOAP web services, the
 * upload receivers and the hosts that serve photos, videos, the two sample images and the auto
 * update descriptor. Every service host name resolves to 127.0.0.1 (stubs/hosts), so this one
 * server on 127.0.0.1 answers them all, by path, from one in-memory Store.
 *
 * SOAP: all service paths go to one handler that dispatches on the method element's local name
 * to the operations the area classes register (PersonOps, MessageOps, ListOps, AlertOps,
 * SearchOps, MediaOps). Faults go out with HTTP status 200, not 500: MicroEmulator's
 * HttpConnection cannot read the body of an HTTP 500 answer, so the client would never see the
 * faultstring its screens look for.
 */
public final class DatingServer {

    private static final List<String> SOAP_PATHS = Arrays.asList("/Service/ServiceWSBean",
            "/Mobile2Date/Mobile2DateWSBean", "/MatchApp/MatchAppWSBean",
            "/DatingService/DatingServiceWSBean", "/Rendezvous/RendezvousWSBean");

    private final Store store = new Store();
    private final Map<String, Soap.Operation> operations = new HashMap<String, Soap.Operation>();
    private final MediaOps media = new MediaOps(store);
    private final HttpServer http;
    private final ExecutorService workers;

    /** An HTTP answer. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private DatingServer(int port) throws IOException {
        new PersonOps(store).register(operations);
        new MessageOps(store).register(operations);
        new ListOps(store).register(operations);
        new AlertOps(store).register(operations);
        new SearchOps(store).register(operations);
        media.register(operations);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(workers);
        http.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1:port and returns at once; the server answers on its own threads. */
    public static DatingServer start(int port) throws IOException {
        DatingServer server = new DatingServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /**
     * Port from the system property standin.port (80 by default); each argument is a nickname
     * that becomes an administrator when that person registers.
     */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(System.getProperty("standin.port", "80"));
        DatingServer server = start(port);
        for (String nickname : args) {
            server.store.administratorOnRegister(nickname);
        }
        System.out.println("standin: dating service on 127.0.0.1:" + port
                + (args.length > 0 ? ", administrators " + Arrays.toString(args) : ""));
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Reply reply;
            synchronized (store) {
                if (SOAP_PATHS.contains(path)) {
                    reply = method.equals("POST") ? soap(path, body) : Reply.text(405, "POST only");
                } else if (path.equals("/mobile/MMSReceiver")) {
                    reply = media.receivePhoto(contentType, body);
                } else if (path.equals("/mmsc")) {
                    reply = media.receiveMms(contentType, body);
                } else if (path.equals("/mobile/VideoReceiver")) {
                    reply = media.receiveVideo(contentType, body);
                } else if (path.startsWith("/photos/")) {
                    reply = media.servePhoto(path);
                } else if (path.startsWith("/videos/")) {
                    reply = media.serveVideo(path);
                } else if (path.equals("/mobile/photos/sampleAdmin.jpg") || path.equals("/app/photos/sample.jpg")) {
                    byte[] sample = sample();
                    reply = sample == null ? Reply.text(404, "No sample image") : new Reply(200, "image/jpeg", sample);
                } else if (path.equals("/signed/PhoneMatch.jad")) {
                    reply = new Reply(200, "text/vnd.sun.j2me.app-descriptor", jad());
                } else {
                    reply = Reply.text(404, "Not found");
                }
            }
            if (!SOAP_PATHS.contains(path)) {
                System.out.println("standin: " + method + " " + path + " -> " + reply.status);
            }
            send(exchange, reply);
        } catch (Throwable t) {
            t.printStackTrace();
            send(exchange, Reply.text(500, String.valueOf(t)));
        }
    }

    /** One SOAP call: the operation's answer, or a Fault (with status 200, see above). */
    private Reply soap(String path, byte[] body) {
        String xml;
        String name = "?";
        try {
            Soap.Request request = new Soap.Request(body);
            name = request.method;
            Soap.Operation operation = operations.get(request.method);
            if (operation == null) {
                throw new Soap.Fault("SOAP-ENV:Client", "No such operation: " + request.method);
            }
            xml = Soap.response(request.method, request.namespace, operation.call(request));
            System.out.println("standin: " + path + " " + name);
        } catch (Soap.Fault f) {
            System.out.println("standin: " + path + " " + name + " -> Fault: " + f.getMessage());
            xml = Soap.fault(f.code, f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            xml = Soap.fault("SOAP-ENV:Server", "Server Error: " + e);
        }
        return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The auto update descriptor: the version the server asks for. */
    private byte[] jad() {
        String jad = "MIDlet-Name: CaldeTor\r\nMIDlet-Vendor: CaldeTor\r\n"
                + "MIDlet-Version: " + store.minimumVersion() + "\r\n"
                + "MIDlet-1: CaldeTor, /CaldeTorLogo.png, com.caldetor.CaldeTor\r\n"
                + "MIDlet-Jar-URL: http://www.phonematch.example/signed/PhoneMatch.jar\r\n"
                + "MicroEdition-Profile: MIDP-2.0\r\nMicroEdition-Configuration: CLDC-1.1\r\n";
        return jad.getBytes(StandardCharsets.UTF_8);
    }

    /** The sample JPEG shipped beside this file (working directory = project), or on the class path. */
    private static byte[] sample() throws IOException {
        File file = new File("stubs/standin/sample.jpg");
        InputStream in = file.isFile() ? new FileInputStream(file)
                : DatingServer.class.getResourceAsStream("sample.jpg");
        if (in == null) {
            return null;
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }
}
