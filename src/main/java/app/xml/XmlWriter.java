package app.xml;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Writes XML, with namespace prefixes, into an in-memory buffer.
 */
public final class XmlWriter {

  /**
   * Maps namespace URI to prefix. The caller's table is used as-is, and endElement removes from it
   * the namespaces declared on the element being closed.
   */
  private Hashtable namespaces;
  /**
   * Maps an element's qualified name to the Vector of namespaces first declared on it, so
   * endElement can drop them again.
   */
  private Hashtable declaredPrefixes = new Hashtable();
  /**
   * Prefixes run ns1, ns2, ... and the counter never goes back, so a namespace redeclared after
   * its element closed gets a new number.
   */
  private int nextPrefixIndex = 1;
  private Stack elementStack;
  /**
   * False from the moment prefixFor creates a prefix until its xmlns attribute has been written.
   */
  private boolean namespaceDeclared = true;
  /**
   * True from the moment prefixFor creates a prefix until recordPrefix ties it to the element on
   * top of the stack.
   */
  private boolean pendingNamespace = false;
  /**
   * True while a start tag still lacks its '>', which is the only time attributes can be appended.
   */
  private boolean tagOpen = false;
  private StringBuffer output = new StringBuffer();

  /**
   * Construct a writer with namespace list control
   */
  public XmlWriter(Hashtable namespaces) {
    this.namespaces = namespaces;
    elementStack = new Stack();
    output.append("<?xml version='1.0' encoding='UTF-8'?>");
  }

  /**
   * Start of new element using names spaces
   * @param name The tag name to write
   * @param namespace The namespace for the above tag
   */
  public void startElementNs(String name, String namespace) {

    // A new start tag inside an open parent first closes the parent's start tag.
    if (tagOpen) {
      output.append(">");
    }
    output.append("\n");
    tagOpen = true;

    String prefix = prefixFor(namespace);

    elementStack.push(prefix + ":" + name);

    // This must follow the push, because recordPrefix keys on the top of elementStack, which is
    // the element that declares the namespace.
    if (pendingNamespace) {
      recordPrefix(namespace);
    }

    output.append("<" + prefix + ":" + name);

    // xmlns is written only on the first use of a namespace. Later elements reuse the prefix
    // silently while it stays in namespaces.
    if (!namespaceDeclared) {
      namespaceDeclared = true;
      output.append(" xmlns:" + prefix + "=\"" + namespace + "\"");
    }
  }

  /**
   * Start of new element without a namespace
   * @param name The tag name to write
   */
  public void startElement(String name) {

    if (tagOpen) {
      output.append(">");
    }
    output.append("\n");
    tagOpen = true;
    elementStack.push(name);

    output.append("<" + name);
  }

  /**
   * Write an attribute that maps to no name space
   * @param name The name of the attribute
   * @param value The value of the attribute
   */
  public void writeAttribute(String name, String value) {

    output.append(" " + escapeXml(name) + "=\"" + escapeXml(value) + "\"");
  }

  /**
   * Write an attribute that maps to a namespace
   * @param name  The name of the attribute
   * @param namespace The namespace of the attribute
   * @param value The value of the attribute
   * @param val_ns The namespace of the value
   */
  public void writeAttributeNs(String name, String namespace, String value, String val_ns) {

    String prefix = null;
    String val_prefix = null;
    value = escapeXml(value);

    // This must be called while the start tag is open. For example, name "type", namespace gets
    // ns1 and val_ns gets ns2, value "int" writes ns1:type="ns2:int".
    if (namespace != null) {
      prefix = prefixFor(namespace);
      if (!namespaceDeclared) {
        namespaceDeclared = true;
        output.append(" xmlns:" + prefix + "=\"" + namespace + "\" ");
        if (pendingNamespace) {
          recordPrefix(namespace);
        }
      }
    }

    if (val_ns != null) {
      val_prefix = prefixFor(val_ns);
      if (!namespaceDeclared) {
        namespaceDeclared = true;
        output.append(" xmlns:" + val_prefix + "=\"" + val_ns + "\" ");
        if (pendingNamespace) {
          recordPrefix(val_ns);
        }
      }
    }

    if (prefix != null) {
      if (val_prefix != null) {
        output.append(" " + prefix + ":" + name + "=\"" + val_prefix + ":" + value + "\"");
      } else {
        output.append(" " + prefix + ":" + name + "=\"" + value + "\"");
      }
    } else if (val_prefix != null) {
      output.append(" " + name + "=\"" + val_prefix + ":" + value + "\"");
    } else {
      output.append(" " + name + "=\"" + value + "\"");
    }
  }

  /**
   * Write a text value to a node
   * @param text The text value
   */
  public void writeText(String text) {

    String escapedText = escapeXml(text);

    if (tagOpen) {
      output.append(">");
      tagOpen = false;
    }
    output.append(escapedText);
  }

  /**
   * Write text as it is, without escaping
   * @param text The text to write
   */
  public void writeRaw(String text) {

    if (tagOpen) {
      output.append(">");
      tagOpen = false;
    }

    output.append(text);
  }

  /**
   * Close an element
   */
  public void endElement() {

    // Each endElement must match an earlier start call, or Stack.pop throws EmptyStackException.
    String name = (String)elementStack.pop();

    // An element with no text or children comes out as "<a>", a newline, then "</a>".
    if (tagOpen) {
      output.append(">");
      output.append("\n");
      tagOpen = false;
    }

    output.append("</" + name + ">");
    output.append("\n");

    // Once this element closes, its namespaces are forgotten, so a later element using them
    // declares them again.
    Vector names_to_remove = (Vector)declaredPrefixes.remove(name);
    for (int i = 0; names_to_remove != null && i < names_to_remove.size(); i++) {
      namespaces.remove((String)names_to_remove.elementAt(i));
    }

  }

  /**
   * Format the current XML in bytes to send
   * @param encoding The encoding to use, or null for the platform default
   * @return A byte array containing the current XML in the given encoding
   */
  public byte[] toBytes(String encoding) throws UnsupportedEncodingException {

    String text = output.toString();

    if (encoding != null) {
      return text.getBytes(encoding);
    } else {
      // With a null encoding the platform default is used, whatever the declaration says.
      return text.getBytes();
    }
  }

  /**
   * Method prefixFor
   * @param namespace The namespace to use
   * @return The namespace prefix for the namespace passed in
   */
  private String prefixFor(String namespace) {

    String prefix = null;
    // An unknown namespace gets the next prefix, for example "ns3" when two were made before. It
    // also raises both flags, so the next start or attribute call writes xmlns.
    if ((prefix = (String)namespaces.get(namespace)) == null) {
      prefix = "ns" + (nextPrefixIndex++);
      namespaces.put(namespace, prefix);
      namespaceDeclared = false;
      pendingNamespace = true;
    }
    return prefix;
  }

  /**
   * recordPrefix
   * @param namespace The name space that needs recording
   */
  private void recordPrefix(String namespace) {
    pendingNamespace = false;
    Vector v_names;
    // Remove-then-put appends to the element's existing list, or starts a new one.
    if ((v_names = (Vector)declaredPrefixes.remove((String)elementStack.peek())) == null) {
      v_names = new Vector();
    }
    v_names.addElement(namespace);
    declaredPrefixes.put((String)elementStack.peek(), v_names);
  }

  /**
   * escapeXml
   * @param text The text to escape
   * @return The text with XML special characters replaced by entities
   */
  private static String escapeXml(String text) {

    // Are there any chars in the text that OUGHT to be escaped?
    //
    if (text.indexOf('<') == -1 &&
        text.indexOf('>') == -1 &&
        text.indexOf('"') == -1 &&
        text.indexOf('\'') == -1 &&
        text.indexOf('&') == -1) {
      // Fast path: the same string comes back when none of the five characters occur. A null text
      // throws NullPointerException.
      return text;
    }

    StringBuffer result = new StringBuffer(text);

    // Must escape all occurences of the following characters
    //
    for (int i = 0; i < result.length(); i++) {
      if (result.charAt(i) == '<') {
        result.deleteCharAt(i);
        result.insert(i, "&lt;");
      } else if (result.charAt(i) == '>') {
        result.deleteCharAt(i);
        result.insert(i, "&gt;");
      } else if (result.charAt(i) == '&') {
        result.deleteCharAt(i);
        result.insert(i, "&amp;");
      } else if (result.charAt(i) == '\"') {
        result.deleteCharAt(i);
        result.insert(i, "&quot;");
      } else if (result.charAt(i) == '\'') {
        result.deleteCharAt(i);
        result.insert(i, "&apos;");
      }
    }
    return result.toString();
  }
}
