package com.caldevan.soap;

import app.xml.XmlParseException;

import com.caldevan.soap.encoding.NamedValueList;
import com.caldevan.soap.encoding.TypeMappingRegistry;
import com.caldevan.soap.encoding.SoapSerializer;

import java.io.ByteArrayInputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * A SOAP 1.1 envelope: the schema namespaces a request is written with, and after a call the
 * decoded return values or the Fault of the response.
 */
public final class Envelope {

    public static final String NAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";

    private String schemaNamespace = "http://www.w3.org/2001/XMLSchema";
    private String instanceNamespace = "http://www.w3.org/2001/XMLSchema-instance";
    private NamedValueList values = new NamedValueList();
    private Fault fault = null;

    public Envelope() {
    }

    /** Sets the XML Schema namespace of the xsi:type values. */
    public final void setSchemaNamespace(String namespace) {
        this.schemaNamespace = namespace;
    }

    /** Sets the XML Schema instance namespace (xsi:type, xsi:null). */
    public final void setInstanceNamespace(String namespace) {
        this.instanceNamespace = namespace;
    }

    /** True when the response body is a Fault. */
    public final boolean isFault() {
        return fault != null;
    }

    public final Fault getFault() {
        return fault;
    }

    /** The return value at the index, decoded through the call's registry. */
    public final Object getValue(int index) {
        return values.getValue(index);
    }

    final String getSchemaNamespace() {
        return schemaNamespace;
    }

    final String getInstanceNamespace() {
        return instanceNamespace;
    }

    /**
     * Reads a response: the Body's first element is a Fault or the response wrapper, whose child
     * elements are the return values.
     */
    final void read(byte[] response, TypeMappingRegistry registry) throws XmlParseException {
        KXmlParser parser = new KXmlParser();
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new ByteArrayInputStream(response), null);
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, NAMESPACE, "Envelope");
            while (parser.nextTag() == XmlPullParser.START_TAG && !parser.getName().equals("Body")) {
                parser.skipSubTree();
            }
            parser.require(XmlPullParser.START_TAG, NAMESPACE, "Body");
            parser.nextTag();
            if (parser.getName().equals("Fault")) {
                String code = null, string = null, actor = null;
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name.equals("faultcode")) {
                        code = parser.nextText();
                    } else if (name.equals("faultstring")) {
                        string = parser.nextText();
                    } else if (name.equals("faultactor")) {
                        actor = parser.nextText();
                    } else {
                        parser.skipSubTree();
                    }
                }
                fault = new Fault(code, string, actor);
            } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                SoapSerializer serializer = new SoapSerializer();
                while (parser.nextTag() == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    values.add(name, serializer.read(parser, registry, name));
                }
            }
        } catch (XmlParseException e) {
            throw e;
        } catch (Exception e) {
            throw new XmlParseException(e.getMessage(), e, parser.getLineNumber(), parser.getColumnNumber());
        }
    }
}
