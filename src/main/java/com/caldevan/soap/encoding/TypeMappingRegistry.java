/*
 * Records, for each qualified name, a two-element array of a Java type's class name and its
 * serializer's class name; lookups return that array, or null if absent.
 */
package com.caldevan.soap.encoding;

import java.util.Hashtable;

public final class TypeMappingRegistry {

  private Hashtable elementTypes;
  private Hashtable compoundTypes;
  private Hashtable registrations;

  public TypeMappingRegistry() {
    elementTypes  = new Hashtable();
    compoundTypes = new Hashtable();
    registrations = new Hashtable();
  }

  /**
   * Stores {type class name, serializer class name or null}; a later call with the same qname
   * replaces the earlier entry.
   */
  public final void addMapping(String qname, Class type, Class serializer) {
    // Without a serializer the second slot holds null, so callers of findTypes must check index 1;
    // a null type throws NullPointerException.
    if (serializer == null) {
      registrations.put(
        qname,
        new String[]{
          type.getName(),
          null
        }
      );
    } else {
      registrations.put(
        qname,
        new String[]{
          type.getName(),
          serializer.getName()
        }
      );
    }    
  }

  public final String[] findTypes(String qname) {
    return (String[]) registrations.get(qname);
  }

  public final String[] findTypesByName(String name) {
    return (String[]) elementTypes.get(name);
  }

  public final String[] findCompoundTypes(String qname, String name) {
    // The key is qname directly followed by name with no separator, e.g. "ns:" and "item" give
    // "ns:item".
    return (String[]) compoundTypes.get(new StringBuffer().append(qname).append(name).toString());
  }
}
