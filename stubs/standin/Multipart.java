package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A multipart/form-data body as the upload receivers and the MMS centre get it from the phone:
 * named fields and their bytes, plus the filename and Content-Type of each field. Tolerant of
 * what the client sends: a part without headers (a doubled delimiter line) is skipped, and a
 * missing final delimiter ends the last part at the end of the body.
 */
final class Multipart {

    private final Map<String, byte[]> fields = new HashMap<String, byte[]>();
    private final Map<String, String> filenames = new HashMap<String, String>();
    private final Map<String, String> types = new LinkedHashMap<String, String>();

    /** Parses body; null when contentType names no boundary. */
    static Multipart parse(String contentType, byte[] body) {
        String boundary = null;
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String p = param.trim();
                if (p.toLowerCase().startsWith("boundary=")) {
                    boundary = p.substring(9).replace("\"", "");
                }
            }
        }
        if (boundary == null || boundary.length() == 0) {
            return null;
        }
        Multipart m = new Multipart();
        // ISO-8859-1 maps each byte to one char, so indexes in text are indexes in body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int next = text.indexOf("\r\n" + delimiter, start);
            int end = next < 0 ? text.length() : next;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (headersEnd >= 0 && headersEnd < end) {
                m.add(text.substring(start, headersEnd), body, headersEnd + 4, end);
            }
            at = next < 0 ? -1 : next + 2;
        }
        return m;
    }

    private void add(String headers, byte[] body, int from, int to) {
        String name = attribute(headers, "name");
        if (name == null) {
            return;
        }
        byte[] value = new byte[to - from];
        System.arraycopy(body, from, value, 0, value.length);
        fields.put(name, value);
        String filename = attribute(headers, "filename");
        if (filename != null) {
            filenames.put(name, filename);
        }
        int type = headers.toLowerCase().indexOf("content-type:");
        types.put(name, type < 0 ? "text/plain" : headers.substring(type + 13).split("\r\n")[0].trim());
    }

    /** The value of name="..." in the Content-Disposition header. */
    private static String attribute(String headers, String attribute) {
        String key = " " + attribute + "=\"";
        String h = headers.replace(";", "; ");
        int i = h.indexOf(key);
        if (i < 0) {
            return null;
        }
        int end = h.indexOf('"', i + key.length());
        return end < 0 ? null : h.substring(i + key.length(), end);
    }

    /** A text field (UTF-8, trimmed), or null when absent. */
    String text(String name) {
        byte[] b = fields.get(name);
        return b == null ? null : new String(b, StandardCharsets.UTF_8).trim();
    }

    byte[] bytes(String name) {
        return fields.get(name);
    }

    String filename(String name) {
        return filenames.get(name);
    }

    /** The names of the fields, in order, with each one's Content-Type (text/plain if none). */
    Map<String, String> types() {
        return types;
    }
}
