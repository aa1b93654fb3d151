/*
 * A stand-in for the JSR-205 (Wireless Messaging API 2.0) class MessagePart, one part (text or
 * image) of an MMS MultipartMessage. MicroEmulator serves only the JSR-120 (WMA 1.1) API, which
 * has no multipart messages, and no JSR-205 API jar is served. Only the constructor util/MmsSender
 * calls and the getters the MMS radio stand-in (phone/MmsRadio) reads are here; it keeps the part
 * as JSR-205 describes it.
 */
package javax.wireless.messaging;

public class MessagePart {

    private byte[] content;
    private String mimeType;
    private String contentId;
    private String contentLocation;
    private String encoding;

    /**
     * Keeps length bytes of contents from offset, with the part's MIME type, content id, content
     * location and character encoding (null for binary content).
     */
    public MessagePart(byte[] contents, int offset, int length, String mimeType, String contentId,
            String contentLocation, String enc) {
        this.content = new byte[length];
        System.arraycopy(contents, offset, this.content, 0, length);
        this.mimeType = mimeType;
        this.contentId = contentId;
        this.contentLocation = contentLocation;
        this.encoding = enc;
    }

    public byte[] getContent() {
        return content;
    }

    public String getMIMEType() {
        return mimeType;
    }

    public String getContentID() {
        return contentId;
    }

    public String getContentLocation() {
        return contentLocation;
    }
}
