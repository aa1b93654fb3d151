package com.caldevan.soap;

import app.xml.XmlWriter;

import com.caldevan.soap.encoding.NamedValueList;
import com.caldevan.soap.encoding.TypeMappingRegistry;
import com.caldevan.soap.encoding.SoapSerializer;
import com.caldevan.soap.transport.HttpTransport;

import java.util.Hashtable;

/**
 * A SOAP 1.1 RPC call (section-5 encoding): the method, its namespace and its parameters in
 * order, written into the request envelope and sent through a transport.
 */
public final class Call {

    private final Envelope envelope;
    private TypeMappingRegistry registry = null;
    private NamedValueList parameters = new NamedValueList();
    private String targetNamespace = null;

    public Call(Envelope envelope) {
        this.envelope = envelope;
    }

    /** The registry that decodes the response; it is kept, not copied. */
    public final void setRegistry(TypeMappingRegistry registry) {
        this.registry = registry;
    }

    /** Adds the next parameter. */
    public final void addParameter(String name, Object value) {
        parameters.add(name, value);
    }

    /** Sets the method name. */
    public final void setMethodName(String methodName) {
        parameters.tag = methodName;
    }

    /** Sets the namespace of the method element. */
    public final void setTargetNamespace(String namespace) {
        this.targetNamespace = namespace;
    }

    /** Sends the call and returns the response envelope. */
    public final Envelope send(HttpTransport transport) throws Exception {
        String xsi = envelope.getInstanceNamespace();
        String xsd = envelope.getSchemaNamespace();
        Hashtable namespaces = new Hashtable();
        namespaces.put(Envelope.NAMESPACE, "SOAP-ENV");
        namespaces.put(SoapSerializer.ENCODING, "SOAP-ENC");
        namespaces.put(xsi, "xsi");
        namespaces.put(xsd, "xsd");

        XmlWriter writer = new XmlWriter(namespaces);
        writer.startElementNs("Envelope", Envelope.NAMESPACE);
        writer.writeAttribute("xmlns:SOAP-ENV", Envelope.NAMESPACE);
        writer.writeAttribute("xmlns:SOAP-ENC", SoapSerializer.ENCODING);
        writer.writeAttribute("xmlns:xsi", xsi);
        writer.writeAttribute("xmlns:xsd", xsd);
        writer.writeAttributeNs("encodingStyle", Envelope.NAMESPACE, SoapSerializer.ENCODING, null);
        writer.startElementNs("Body", Envelope.NAMESPACE);
        writer.startElementNs(parameters.tag, targetNamespace);
        SoapSerializer serializer = new SoapSerializer();
        for (int i = 0; i < parameters.size(); i++) {
            serializer.write(writer, parameters.getName(i), parameters.getValue(i), xsi, xsd);
        }
        writer.endElement();
        writer.endElement();
        writer.endElement();

        Envelope reply = new Envelope();
        reply.read(transport.post(writer.toBytes("UTF-8")), registry);
        return reply;
    }
}
