/*
 * Turns a request body into a Request, whose accessors read the method element's parameters by
 * local name, giving null or the caller's default for missing, empty or nil values and a Client
 * Fault for values that do not parse. The reply is then written by hand: response wraps the answer
 * in a method-name-plus-Response element in the request's namespace, and value recurses through
 * Struct and Array answers, typing each simple value with xsi:type. An operation answers VOID for
 * an empty response element, or throws Fault, which fault writes as a SOAP Fault. Operations are
 * looked up by method name and return plain Objects, so only the kinds value checks for are typed
 * specially; anything else goes out as xsd:string from toString.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the SOAP 1.1 RPC/encoded layer of the dating service: reads a request envelope
 * (method element and its parameters, by local name) and writes the response envelope (a simple
 * value, a struct, an array of structs, nothing, or a Fault).
 */
final class Soap {

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private Soap() {
    }

    /** One SOAP operation: reads its parameters from the request and answers from the store. */
    interface Operation {
        Object call(Request request);
    }

    /** Thrown by an operation to answer a Fault whose faultstring is the exception message. */
    static final class Fault extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fault(String text) {
            this("SOAP-ENV:Server", text);
        }

        Fault(String code, String text) {
            super(text);
            this.code = code;
        }
    }

    /** The answer of a void operation: an empty response element. */
    static final Object VOID = new Object();

    /** A struct answer: child elements in the order of the client value class's properties. */
    static final class Struct {
        final String type;
        final List<String> names = new ArrayList<String>();
        final List<Object> values = new ArrayList<Object>();

        Struct(String type) {
            this.type = type;
        }

        Struct add(String name, Object value) {
            names.add(name);
            values.add(value);
            return this;
        }
    }

    /** An array answer: members are written as value elements of the member type. */
    static final class Array {
        final String memberType;
        final List<Struct> members;

        Array(String memberType, List<Struct> members) {
            this.memberType = memberType;
            this.members = members;
        }
    }

    /** A parsed request: the method element's local name and namespace, and its parameters. */
    static final class Request {
        final String method;
        final String namespace;
        private final Element call;

        Request(byte[] body) {
            Document doc;
            try {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder builder = f.newDocumentBuilder();
                // Errors come back as the Fault below, not printed by the parser.
                builder.setErrorHandler(new DefaultHandler());
                doc = builder.parse(new ByteArrayInputStream(body));
            } catch (Exception e) {
                throw new Fault("SOAP-ENV:Client", "Bad SOAP request: " + e.getMessage());
            }
            Element bodyElement = child(doc.getDocumentElement(), "Body");
            Element first = bodyElement == null ? null : child(bodyElement, null);
            if (first == null) {
                throw new Fault("SOAP-ENV:Client", "Bad SOAP request: no method element");
            }
            call = first;
            method = first.getLocalName();
            namespace = first.getNamespaceURI() == null ? "" : first.getNamespaceURI();
        }

        /** The parameter's text, or null when it is missing or marked null/nil. */
        String string(String name) {
            // Only the parameter element's own text is read: a SOAP 1.1 encoded parameter sent as
            // an href to a multi-reference element is not followed here and reads as its empty
            // text, although SOAP 1.1 encoding allows such references.
            Element e = child(call, name);
            if (e == null || isNil(e)) {
                return null;
            }
            return e.getTextContent();
        }

        Integer integer(String name) {
            String s = string(name);
            if (s == null || s.trim().length() == 0) {
                return null;
            }
            try {
                return Integer.valueOf(s.trim());
            } catch (NumberFormatException e) {
                throw new Fault("SOAP-ENV:Client", "Bad parameter " + name + ": " + s);
            }
        }

        /** A parameter the operation cannot do without. */
        int requiredInt(String name) {
            Integer i = integer(name);
            if (i == null) {
                throw new Fault("SOAP-ENV:Client", "Missing parameter " + name);
            }
            return i.intValue();
        }

        int intOr(String name, int otherwise) {
            Integer i = integer(name);
            return i == null ? otherwise : i.intValue();
        }

        Long longValue(String name) {
            String s = string(name);
            if (s == null || s.trim().length() == 0) {
                return null;
            }
            try {
                return Long.valueOf(s.trim());
            } catch (NumberFormatException e) {
                throw new Fault("SOAP-ENV:Client", "Bad parameter " + name + ": " + s);
            }
        }

        boolean bool(String name) {
            String s = string(name);
            return s != null && (s.trim().equals("true") || s.trim().equals("1"));
        }

        Date date(String name) {
            String s = string(name);
            if (s == null || s.trim().length() == 0) {
                return null;
            }
            try {
                return DatatypeFactory.newInstance().newXMLGregorianCalendar(s.trim())
                        .toGregorianCalendar(TimeZone.getTimeZone("UTC"), null, null).getTime();
            } catch (Exception e) {
                throw new Fault("SOAP-ENV:Client", "Bad parameter " + name + ": " + s);
            }
        }

        byte[] bytes(String name) {
            String s = string(name);
            return s == null ? null : Base64.getMimeDecoder().decode(s.trim());
        }
    }

    /** The first child element with that local name (any name when null). */
    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE
                    && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    /** xsi:null="1"/"true" (1999) or xsi:nil="true" (2001), whatever the xsi prefix. */
    private static boolean isNil(Element e) {
        NamedNodeMap attributes = e.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node a = attributes.item(i);
            String name = a.getLocalName() == null ? a.getNodeName() : a.getLocalName();
            String value = a.getNodeValue().trim();
            if ((name.equals("null") || name.equals("nil"))
                    && (value.equals("1") || value.equals("true"))) {
                return true;
            }
        }
        return false;
    }

    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV + "\""
            + " xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n<SOAP-ENV:Body>\n";

    private static final String TAIL = "</SOAP-ENV:Body>\n</SOAP-ENV:Envelope>\n";

    /** The response envelope of method with the answer as its result element. */
    static String response(String method, String namespace, Object answer) {
        StringBuilder sb = new StringBuilder(HEAD);
        String open = "<ns1:" + method + "Response xmlns:ns1=\"" + escape(namespace) + "\"";
        if (answer == VOID) {
            sb.append(open).append("/>\n");
        } else {
            sb.append(open).append(">\n");
            value(sb, "result", answer);
            sb.append("</ns1:").append(method).append("Response>\n");
        }
        return sb.append(TAIL).toString();
    }

    static String fault(String code, String text) {
        return HEAD + "<SOAP-ENV:Fault>\n<faultcode>" + code + "</faultcode>\n<faultstring>"
                + escape(text) + "</faultstring>\n</SOAP-ENV:Fault>\n" + TAIL;
    }

    /** One element holding a value, typed with xsi:type; null is xsi:nil. */
    private static void value(StringBuilder sb, String name, Object v) {
        sb.append('<').append(name);
        if (v == null) {
            sb.append(" xsi:nil=\"true\"/>\n");
        } else if (v instanceof Struct) {
            Struct s = (Struct) v;
            sb.append(" xsi:type=\"ns1:").append(s.type).append("\">\n");
            for (int i = 0; i < s.names.size(); i++) {
                value(sb, s.names.get(i), s.values.get(i));
            }
            sb.append("</").append(name).append(">\n");
        } else if (v instanceof Array) {
            Array a = (Array) v;
            sb.append(" xsi:type=\"SOAP-ENC:Array\" SOAP-ENC:arrayType=\"ns1:").append(a.memberType)
                    .append('[').append(a.members.size()).append("]\"");
            if (a.members.isEmpty()) {
                sb.append("/>\n");
                return;
            }
            sb.append(">\n");
            for (Struct s : a.members) {
                value(sb, "value", s);
            }
            sb.append("</").append(name).append(">\n");
        } else {
            String type;
            String text;
            if (v instanceof Integer) {
                type = "xsd:int";
                text = v.toString();
            } else if (v instanceof Long) {
                type = "xsd:long";
                text = v.toString();
            } else if (v instanceof Boolean) {
                type = "xsd:boolean";
                text = v.toString();
            } else if (v instanceof Date) {
                type = "xsd:dateTime";
                text = formatDate((Date) v);
            } else if (v instanceof byte[]) {
                type = "SOAP-ENC:base64";
                text = Base64.getEncoder().encodeToString((byte[]) v);
            } else {
                type = "xsd:string";
                text = escape(v.toString());
            }
            sb.append(" xsi:type=\"").append(type).append("\">").append(text)
                    .append("</").append(name).append(">\n");
        }
    }

    static String formatDate(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
