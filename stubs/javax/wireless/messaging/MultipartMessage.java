/*
 * A stand-in for the JSR-205 (Wireless Messaging API 2.0) interface MultipartMessage, the MMS
 * message a MessageConnection gives for newMessage("multipart"). MicroEmulator serves only the
 * JSR-120 (WMA 1.1) API, which has no multipart messages, and no JSR-205 API jar is served. Only
 * the members util/MmsSender calls are here, as JSR-205 defines them; setAddress comes from
 * Message.
 */
package javax.wireless.messaging;

public interface MultipartMessage extends Message {

    void setSubject(String subject);

    void setHeader(String headerField, String headerValue);

    void addMessagePart(MessagePart part);
}
