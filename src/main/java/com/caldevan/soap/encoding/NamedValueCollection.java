/*
 * Declares position-indexed access to name/value pairs, plus appending and replacing values by
 * index.
 */
package com.caldevan.soap.encoding;

public interface NamedValueCollection {
  public int    size();
  public String getName(int i);
  public Object getValue(int i);
  public void   add(String name, Object value);
  public void   setValue(Object value, int n);
}
