/*
 * Maps values between Java objects and SOAP section-5 XML. Writing picks an xsi:type from the
 * value's class. Reading first checks for a nil marker. It then takes a Java class name from the
 * registry entry for the element's key, or from its xsi:type, and builds an Object array, a
 * SoapSerializable struct or a parsed scalar from it. Dates are written and read as UTC text.
 */
package com.caldevan.soap.encoding;

import app.xml.XmlWriter;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * SOAP section-5 (de)serializer. The registry names it as the serializer of struct types, whose
 * classes implement SoapSerializable; it also writes the parameters and reads simple values and
 * arrays.
 */
public final class SoapSerializer {

  public static final String ENCODING = "http://schemas.xmlsoap.org/soap/encoding/";

  public SoapSerializer() {
  }

  /**
   * Writes one RPC parameter: Integer, Long, Boolean, String, Date, byte[] or null.
   */
  public final void write(XmlWriter writer, String name, Object value, String xsi, String xsd) {
    writer.startElement(name);
    if (value == null) {
      // A null is marked with xsi:null="1" and has no type, and read accepts this form.
      writer.writeAttributeNs("null", xsi, "1", null);
    } else if (value instanceof byte[]) {
      // Binary values take their type from the SOAP-ENC namespace, not from xsd.
      writer.writeAttributeNs("type", xsi, "base64", ENCODING);
      writer.writeText(Base64.encode((byte[]) value));
    } else {
      // Any class not tested below is written as a string of its toString text.
      String type = "string";
      String text = value.toString();
      if (value instanceof Integer) {
        type = "int";
      } else if (value instanceof Long) {
        type = "long";
      } else if (value instanceof Boolean) {
        type = "boolean";
      } else if (value instanceof Date) {
        type = "dateTime";
        text = formatDate((Date) value);
      }
      writer.writeAttributeNs("type", xsi, type, xsd);
      writer.writeText(text);
    }
    writer.endElement();
  }

  /**
   * Reads the element the parser stands on, by the registry's entry for key, or else by its
   * xsi:type; leaves the parser on the element's end tag.
   */
  public final Object read(XmlPullParser parser, TypeMappingRegistry registry, String key) throws Exception {
    for (int i = 0; i < parser.getAttributeCount(); i++) {
      String name = parser.getAttributeName(i);
      String value = parser.getAttributeValue(i);
      // Matched by local name in any namespace, then skipped to the end tag at the same depth, so
      // the parser ends on the element's end tag like the other branches.
      if ((name.equals("nil") || name.equals("null")) && (value.equals("true") || value.equals("1"))) {
        int depth = parser.getDepth();
        while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() != depth) {
        }
        return null;
      }
    }
    // A registry entry overrides the element's own xsi:type. Its first slot is the Java class
    // name, and a non-null second slot marks a struct.
    String[] types = registry == null ? null : registry.findTypes(key);
    String type = (types != null ? types[0] : typeOf(parser));

    // Array class names start with "[", as typeOf's "[Ljava.lang.Object;" does. Each item is read
    // under the key "value", and the result is always an Object[].
    if (type.startsWith("[")) {
      Vector items = new Vector();
      while (parser.nextTag() == XmlPullParser.START_TAG) {
        items.addElement(read(parser, registry, "value"));
      }
      Object[] array = new Object[items.size()];
      items.copyInto(array);
      return array;
    }
    if (types != null && types[1] != null) {
      // The class needs a public no-argument constructor and must implement SoapSerializable, or
      // the exception propagates to the caller. Each child element sets the property of the same
      // name.
      SoapSerializable bean = (SoapSerializable) Class.forName(type).newInstance();
      while (parser.nextTag() == XmlPullParser.START_TAG) {
        String name = parser.getName();
        bean.setProperty(name, read(parser, registry, name));
      }
      return bean;
    }

    String text = parser.nextText();
    if (type.equals("java.lang.Integer")) {
      return new Integer(Integer.parseInt(text.trim()));
    } else if (type.equals("java.lang.Long")) {
      return new Long(Long.parseLong(text.trim()));
    } else if (type.equals("java.lang.Boolean")) {
      text = text.trim();
      return (text.equals("true") || text.equals("1")) ? Boolean.TRUE : Boolean.FALSE;
    } else if (type.equals("java.util.Date")) {
      return parseDate(text.trim());
    } else if (type.equals("com.caldevan.soap.encoding.Base64")) {
      // The text is not trimmed, since decode skips characters outside the alphabet.
      return Base64.decode(text);
    }
    // Unknown types come back as the raw element text.
    return text;
  }

  /**
   * The Java type named by an element's xsi:type, for elements the registry does not map.
   */
  private static String typeOf(XmlPullParser parser) {
    String type = null;
    for (int i = 0; i < parser.getAttributeCount(); i++) {
      if (parser.getAttributeName(i).equals("type")) {
        type = parser.getAttributeValue(i);
        // The prefix is dropped, so "xsd:int" becomes "int". The last attribute named type wins,
        // whatever its namespace.
        type = type.substring(type.indexOf(':') + 1);
      }
    }
    if (type == null) {
      return "java.lang.String";
    } else if (type.equals("int") || type.equals("short") || type.equals("byte")) {
      return "java.lang.Integer";
    } else if (type.equals("long")) {
      return "java.lang.Long";
    } else if (type.equals("boolean")) {
      return "java.lang.Boolean";
    } else if (type.equals("dateTime") || type.equals("timeInstant") || type.equals("date")) {
      return "java.util.Date";
    } else if (type.equals("base64") || type.equals("base64Binary")) {
      return "com.caldevan.soap.encoding.Base64";
    } else if (type.equals("Array")) {
      return "[Ljava.lang.Object;";
    }
    return "java.lang.String";
  }

  /**
   * yyyy-MM-ddTHH:mm:ss.SSSZ in UTC.
   */
  static String formatDate(Date date) {
    // A GMT calendar keeps the output in UTC regardless of the device's time zone.
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    c.setTime(date);
    StringBuffer text = new StringBuffer();
    append(text, c.get(Calendar.YEAR), 4, "");
    // Calendar months are zero-based, so one is added here and subtracted in parseDate.
    append(text, c.get(Calendar.MONTH) + 1, 2, "-");
    append(text, c.get(Calendar.DAY_OF_MONTH), 2, "-");
    append(text, c.get(Calendar.HOUR_OF_DAY), 2, "T");
    append(text, c.get(Calendar.MINUTE), 2, ":");
    append(text, c.get(Calendar.SECOND), 2, ":");
    append(text, c.get(Calendar.MILLISECOND), 3, ".");
    return text.append('Z').toString();
  }

  /**
   * Left-pads with zeros and never truncates; for example, 7 with 2 digits gives "07", and 5
   * milliseconds with 3 digits give "005".
   */
  private static void append(StringBuffer text, int value, int digits, String separator) {
    text.append(separator);
    String number = Integer.toString(value);
    for (int i = number.length(); i < digits; i++) {
      text.append('0');
    }
    text.append(number);
  }

  /**
   * Reads yyyy-MM-dd[THH:mm:ss[.fff]][Z|+hh:mm|-hh:mm].
   */
  static Date parseDate(String text) {
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    // Fields are read at fixed positions, so the year must have exactly four digits.
    c.set(Calendar.YEAR, Integer.parseInt(text.substring(0, 4)));
    c.set(Calendar.MONTH, Integer.parseInt(text.substring(5, 7)) - 1);
    c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text.substring(8, 10)));
    int hour = 0, minute = 0, second = 0, millis = 0, offset = 0;
    int i = 10;
    if (text.length() > 10 && text.charAt(10) == 'T') {
      hour = Integer.parseInt(text.substring(11, 13));
      minute = Integer.parseInt(text.substring(14, 16));
      second = Integer.parseInt(text.substring(17, 19));
      i = 19;
      if (i < text.length() && text.charAt(i) == '.') {
        int start = ++i;
        while (i < text.length() && Character.isDigit(text.charAt(i))) {
          i++;
        }
        // The fraction is padded or cut to milliseconds: ".5" becomes "500" and gives 500, and
        // ".123456" gives 123.
        millis = Integer.parseInt((text.substring(start, i) + "00").substring(0, 3));
      }
    }
    // A 'Z', or no suffix, leaves the offset at zero; "+02:00" gives (2 * 60 + 0) * 60000 =
    // 7200000 ms.
    if (i < text.length() && (text.charAt(i) == '+' || text.charAt(i) == '-')) {
      offset = (Integer.parseInt(text.substring(i + 1, i + 3)) * 60
          + Integer.parseInt(text.substring(i + 4, i + 6))) * 60000;
      if (text.charAt(i) == '-') {
        offset = -offset;
      }
    }
    c.set(Calendar.HOUR_OF_DAY, hour);
    c.set(Calendar.MINUTE, minute);
    c.set(Calendar.SECOND, second);
    c.set(Calendar.MILLISECOND, millis);
    // The fields were set as if the time were UTC, so subtracting the offset gives the true
    // instant; 10:00+02:00 becomes 08:00 UTC.
    return new Date(c.getTime().getTime() - offset);
  }
}
