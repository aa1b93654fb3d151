/*
 * Stores name/value pairs in two parallel Vectors; add appends to both, so index n in each refers
 * to the same pair.
 */
package com.caldevan.soap.encoding;

import java.util.Vector;

public final class NamedValueList implements NamedValueCollection {

  private Vector names;
  private Vector values;
  
  public String tag;
  
  public NamedValueList() {
    names  = new Vector();
    values = new Vector();
    tag    = null;
  }

  public final int size() {
    return values.size();
  }
  
  public final String getName(int n) {
    return (String) names.elementAt(n);
  }

  public final Object getValue(int n) {
    return values.elementAt(n);
  }
  
  public final void add(String name, Object value) {
    names.addElement(name);
    values.addElement(value);
  }

  /**
   * Replaces only the value, leaving the name at n unchanged; an index outside 0..size()-1 throws
   * ArrayIndexOutOfBoundsException.
   */
  public final void setValue(Object value, int n) {
    values.setElementAt(value, n);
  }

}
