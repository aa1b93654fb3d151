/*
 * Converts between raw bytes and base64 text: encode writes four characters for every three bytes,
 * and decode reverses this and wraps the result in an instance that holds the bytes.
 */
package com.caldevan.soap.encoding;

/**
 * Binary data carried in a SOAP message as base64 text.
 */
public final class Base64 {

  private static final String ALPHABET =
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

  private final byte[] bytes;

  public Base64(byte[] bytes) {
    this.bytes = bytes;
  }

  /**
   * The decoded bytes.
   */
  public final byte[] getBytes() {
    return bytes;
  }

  public static String encode(byte[] data) {
    // Each started 3-byte group yields exactly 4 characters, so 4 bytes give (4 + 2) / 3 * 4 = 8.
    StringBuffer text = new StringBuffer((data.length + 2) / 3 * 4);
    for (int i = 0; i < data.length; i += 3) {
      int n = (data[i] & 0xff) << 16;
      // A missing second or third byte counts as zero and is written as '=' further down.
      if (i + 1 < data.length) n |= (data[i + 1] & 0xff) << 8;
      if (i + 2 < data.length) n |= data[i + 2] & 0xff;
      text.append(ALPHABET.charAt(n >> 18 & 63));
      text.append(ALPHABET.charAt(n >> 12 & 63));
      text.append(i + 1 < data.length ? ALPHABET.charAt(n >> 6 & 63) : '=');
      text.append(i + 2 < data.length ? ALPHABET.charAt(n & 63) : '=');
    }
    return text.toString();
  }

  /**
   * Decodes base64 text; white space is skipped and decoding stops at the first '='.
   */
  public static Base64 decode(String text) {
    // Four symbols make at most three bytes, so this is an upper bound; the array is trimmed to
    // the real length at the end.
    byte[] out = new byte[text.length() * 3 / 4];
    int length = 0;
    int n = 0;
    int count = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '=') {
        break;
      }
      int v = ALPHABET.indexOf(c);
      // Any character outside the alphabet is skipped, not only white space.
      if (v < 0) {
        continue;
      }
      n = n << 6 | v;
      if (++count == 4) {
        out[length++] = (byte) (n >> 16);
        out[length++] = (byte) (n >> 8);
        out[length++] = (byte) n;
        n = 0;
        count = 0;
      }
    }
    // Leftover symbols hold 18 or 12 bits, and the low padding bits are dropped; for example, 7
    // characters ending in '=' give 6 symbols, which make 3 + 1 = 4 bytes. A single leftover
    // symbol yields nothing.
    if (count == 3) {
      out[length++] = (byte) (n >> 10);
      out[length++] = (byte) (n >> 2);
    } else if (count == 2) {
      out[length++] = (byte) (n >> 4);
    }
    byte[] data = new byte[length];
    System.arraycopy(out, 0, data, 0, length);
    return new Base64(data);
  }
}
