/*
 * Tests the SOAP client end to end against an HTTP server started in the same process on the
 * loopback address. Each test sets the answer the server will send, calls the method op through
 * call(), and then checks either the captured request bytes or the decoded Envelope. The server
 * handler stores each request body in request and replies with answer, so answer must be set
 * before each call, and request holds only the last request. A TypeMappingRegistry maps element
 * names to Java types to steer decoding; a null registry is passed where no mapping is needed.
 */
package com.caldevan.soap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.xml.XmlParseException;

import com.caldetor.value.Person;
import com.caldetor.value.Photo;
import com.caldevan.soap.encoding.TypeMappingRegistry;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

/** The SOAP client against a local HTTP answer. */
public class SoapTest {

    /**
     * Matches the instance namespace given to the envelope in call(), so the request checks read
     * xsi:type and xsi:null in the 1999 namespace. The answers declare the 2001 namespaces
     * instead.
     */
    private static final String XSI = "http://www.w3.org/1999/XMLSchema-instance";

    private HttpServer server;
    private byte[] request;
    private String answer;

    @Before
    public void listen() throws Exception {
        // Port 0 lets the system pick a free port; call() reads the real port back from
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" catches every path, so the service path in call()'s URL needs no
        // matching context here.
        server.createContext("/", exchange -> {
            request = exchange.getRequestBody().readAllBytes();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The length is given up front, so the body is sent with a fixed Content-Length rather
            // than chunked.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void close() {
        server.stop(0);
    }

    /**
     * Takes parameters as alternating name and value pairs, such as "Integer_1", 12. An odd count
     * makes parameters[i + 1] throw ArrayIndexOutOfBoundsException.
     */
    private Envelope call(TypeMappingRegistry registry, Object... parameters) throws Exception {
        Envelope envelope = new Envelope();
        envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
        envelope.setInstanceNamespace(XSI);
        Call call = new Call(envelope);
        call.setRegistry(registry);
        for (int i = 0; i < parameters.length; i += 2) {
            call.addParameter((String) parameters[i], parameters[i + 1]);
        }
        call.setMethodName("op");
        call.setTargetNamespace("http://com.caldetor");
        com.caldevan.soap.transport.HttpTransport transport = new com.caldevan.soap.transport.HttpTransport(
            "http://127.0.0.1:" + server.getAddress().getPort() + "/Service/ServiceWSBean", null);
        transport.setKeepAlive(true);
        return call.send(transport);
    }

    /**
     * Wraps content in a full envelope with an empty Header, so a test only writes what goes
     * inside Body.
     */
    private static String body(String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope"
            + " xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><SOAP-ENV:Header/><SOAP-ENV:Body>"
            + content + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    @Test
    public void encodesEachParameterTypeInOrder() throws Exception {
        // The answer only has to parse; this test checks nothing but the request that was sent.
        answer = body("<n:opResponse xmlns:n=\"http://com.caldetor\"/>");
        call(null, "Integer_1", 12, "Long_2", 315532800000L, "String_3", "Tom & <Jerry>",
            "Boolean_4", Boolean.TRUE, "Date_5", new Date(315532800123L), "arrayOfbyte_6",
            new byte[] {1, 2, (byte) 0xff}, "String_7", null);

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element method = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(request))
            .getElementsByTagNameNS("http://com.caldetor", "op").item(0);
        // Each row holds the element name, xsi:type and text. The Date 315532800123 ms is written
        // in UTC with milliseconds as 1980-01-01T00:00:00.123Z. The bytes {1, 2, 0xff} give base64
        // AQL/, and the markup in String_3 survives the round trip as text.
        String[][] expected = {{"Integer_1", "xsd:int", "12"}, {"Long_2", "xsd:long", "315532800000"},
            {"String_3", "xsd:string", "Tom & <Jerry>"}, {"Boolean_4", "xsd:boolean", "true"},
            {"Date_5", "xsd:dateTime", "1980-01-01T00:00:00.123Z"},
            {"arrayOfbyte_6", "SOAP-ENC:base64", "AQL/"}};
        // The first descendant element of op is the first parameter.
        Element parameter = (Element) method.getElementsByTagName("*").item(0);
        for (String[] e : expected) {
            assertEquals(e[0], parameter.getTagName());
            assertEquals(e[1], parameter.getAttributeNS(XSI, "type"));
            assertEquals(e[2], parameter.getTextContent());
            // Skips exactly one node between parameter elements. The check relies on the request
            // placing one node, such as a line break, between them, and it would fail on a request
            // written without it.
            parameter = (Element) parameter.getNextSibling().getNextSibling();
        }
        assertEquals("String_7", parameter.getTagName());
        // A null value is written with xsi:null="1" and no xsi:type. It is checked outside the
        // loop because it has no type to compare.
        assertEquals("1", parameter.getAttributeNS(XSI, "null"));
    }

    @Test
    public void decodesSimpleResultAndStructThroughRegistry() throws Exception {
        TypeMappingRegistry simple = new TypeMappingRegistry();
        simple.addMapping("result", Integer.class, null);
        // The spaces around 42 must be trimmed before the value is read as an int.
        answer = body("<n:opResponse xmlns:n=\"x\"><result xsi:type=\"xsd:int\"> 42 </result></n:opResponse>");
        assertEquals(42, call(simple).getValue(0));

        TypeMappingRegistry registry = new TypeMappingRegistry();
        // A serializer class is given only for struct mappings; simple types pass null.
        registry.addMapping("result", Person.class, new com.caldevan.soap.encoding.SoapSerializer().getClass());
        registry.addMapping("id", Integer.class, null);
        registry.addMapping("nickname", String.class, null);
        registry.addMapping("dateOfBirth", Date.class, null);
        registry.addMapping("administrator", Boolean.class, null);
        answer = body("<n:opResponse xmlns:n=\"x\"><result xsi:type=\"n:Person\">"
            + "<id xsi:type=\"xsd:int\">7</id><nickname xsi:type=\"xsd:string\">Ann &amp; Co</nickname>"
            + "<dateOfBirth xsi:type=\"xsd:dateTime\">1980-01-31T01:00:00+01:00</dateOfBirth>"
            + "<administrator xsi:type=\"xsd:boolean\">false</administrator>"
            + "<sexuality xsi:type=\"xsd:int\">2</sexuality><surname xsi:nil=\"true\"/>"
            + "</result></n:opResponse>");
        Envelope reply = call(registry);
        assertFalse(reply.isFault());
        Person person = (Person) reply.getValue(0);
        assertEquals(Integer.valueOf(7), person.getId());
        assertEquals("Ann & Co", person.getNickname());
        // 318124800000 ms is 30 days after 315532800000, that is, 1980-01-31T00:00Z. This is the
        // same instant as 01:00 at +01:00, so the offset in the answer must be applied.
        assertEquals(new Date(318124800000L), person.getDateOfBirth());
        assertEquals(Boolean.FALSE, person.getAdministrator());
        // not in the registry: decoded by its xsi:type
        assertEquals(Integer.valueOf(2), person.getPropertyValue(16));
        // surname carries xsi:nil="true" and no text, so it must decode to null.
        assertNull(person.getSurname());
    }

    @Test
    public void decodesArraysOfStructsWithPhotoData() throws Exception {
        TypeMappingRegistry registry = new TypeMappingRegistry();
        registry.addMapping("result", Photo[].class, null);
        registry.addMapping("value", Photo.class, new com.caldevan.soap.encoding.SoapSerializer().getClass());
        registry.addMapping("photoIndex", Integer.class, null);
        // Base64 is mapped as the element's type; the test reads the bytes back with getBytes().
        registry.addMapping("photoData", com.caldevan.soap.encoding.Base64.class, null);
        // The first photoData splits its base64 over a newline that decoding must skip: AQL/ and
        // BA== join to {1, 2, 0xff, 4}. The second value lacks photoData and carries imageUrl,
        // which is not in the registry.
        answer = body("<n:opResponse xmlns:n=\"x\"><result xsi:type=\"SOAP-ENC:Array\">"
            + "<value><photoIndex>1</photoIndex><photoData xsi:type=\"SOAP-ENC:base64\">AQL/\nBA==</photoData></value>"
            + "<value><photoIndex>2</photoIndex><imageUrl xsi:type=\"xsd:string\">/p/2.jpg</imageUrl></value>"
            + "</result></n:opResponse>");
        Object[] photos = (Object[]) call(registry).getValue(0);
        assertEquals(2, photos.length);
        assertArrayEquals(new byte[] {1, 2, (byte) 0xff, 4}, ((Photo) photos[0]).getPhotoData().getBytes());
        assertEquals(Integer.valueOf(2), ((Photo) photos[1]).getPhotoIndex());
        assertEquals("/p/2.jpg", ((Photo) photos[1]).getImageUrl());

        // A self-closed array must decode to an empty array, not null.
        answer = body("<n:opResponse xmlns:n=\"x\"><result xsi:type=\"SOAP-ENC:Array\"/></n:opResponse>");
        assertEquals(0, ((Object[]) call(registry).getValue(0)).length);
    }

    @Test
    public void faultsAndMalformedAnswers() throws Exception {
        answer = body("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode>"
            + "<faultstring>No Messages Found</faultstring></SOAP-ENV:Fault>");
        // A fault answer does not throw; the reply reports it through isFault() and getFault().
        Envelope reply = call(null);
        assertTrue(reply.isFault());
        assertEquals("No Messages Found", reply.getFault().getFaultString());
        assertEquals("SOAP-ENV:Server", reply.getFault().getFaultCode());

        // This page is well-formed XML, so the test requires the client to reject it for holding
        // no SOAP envelope.
        answer = "<html><body>Not SOAP</body></html>";
        try {
            call(null);
            // The catch block takes only XmlParseException, so this AssertionError fails the test.
            throw new AssertionError("accepted a page that is not SOAP");
        } catch (XmlParseException expected) {
        }
    }
}
