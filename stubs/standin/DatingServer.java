package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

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
 *
 * HTTPS: the same handler also answers on 127.0.0.1:443. The calls that carry a pin code (logon,
 * sendPerson and the two upload receivers, whose "message" is "nickname pin") are taken over
 * https only; over plain http they are refused. The key is stubs/standin/standin.p12, a
 * self-signed certificate made once with keytool for this stand-in alone (password "standin"),
 * whose names cover the service host names in stubs/hosts; the same file, which holds the
 * certificate also as a trusted entry, is the trust store of the phone and the tests
 * (javax.net.ssl.trustStore in the pom).
 */
public final class DatingServer {

    private static final List<String> SOAP_PATHS = Arrays.asList("/Service/ServiceWSBean",
            "/Mobile2Date/Mobile2DateWSBean", "/MatchApp/MatchAppWSBean",
            "/DatingService/DatingServiceWSBean", "/Rendezvous/RendezvousWSBean");
    /** SOAP operations and paths that carry a pin code: over https only. */
    private static final List<String> PIN_CALLS = Arrays.asList("logon", "sendPerson",
            "/mobile/MMSReceiver", "/mobile/VideoReceiver");

    private final Store store = new Store();
    private final Map<String, Soap.Operation> operations = new HashMap<String, Soap.Operation>();
    private final MediaOps media = new MediaOps(store);
    private final HttpServer http;
    private final HttpsServer https;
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
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.setExecutor(workers);
        https.createContext("/", this::handle);
    }

    /** The TLS context of stubs/standin/standin.p12 (see the top). */
    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream("stubs/standin/standin.p12")) {
            char[] password = "standin".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Binds 127.0.0.1:port and 127.0.0.1:443 (https) and returns at once; the server answers on
     * its own threads.
     */
    public static DatingServer start(int port) throws IOException {
        DatingServer server = new DatingServer(port);
        server.http.start();
        server.https.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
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
        System.out.println("standin: dating service on 127.0.0.1:" + port + " and https on 443"
                + (args.length > 0 ? ", administrators " + Arrays.toString(args) : ""));
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            boolean secure = exchange instanceof HttpsExchange;
            Reply reply;
            synchronized (store) {
                if (SOAP_PATHS.contains(path)) {
                    reply = method.equals("POST") ? soap(path, body, secure) : Reply.text(405, "POST only");
                } else if (!secure && PIN_CALLS.contains(path)) {
                    reply = Reply.text(403, "Pin codes over https only");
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
    private Reply soap(String path, byte[] body, boolean secure) {
        String xml;
        String name = "?";
        try {
            Soap.Request request = new Soap.Request(body);
            name = request.method;
            Soap.Operation operation = operations.get(request.method);
            if (operation == null) {
                throw new Soap.Fault("SOAP-ENV:Client", "No such operation: " + request.method);
            }
            if (!secure && PIN_CALLS.contains(request.method)) {
                throw new Soap.Fault("SOAP-ENV:Client", "Pin codes over https only");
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
