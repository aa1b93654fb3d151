package com.caldevan.soap.encoding;

/**
 * A value object the SOAP (de)serializer fills and reads property by property: each property has
 * an index from 0 to a() - 1 and an element name.
 */
public interface d {

    /** Number of properties. */
    int a();

    /** Element name of the property at the index. */
    String a(int index);

    /** Value of the property at the index. */
    Object b(int index);

    /** Sets the property at the index. */
    void a(Object value, int index);

    /** Sets the property with the element name. */
    void a(String name, Object value);
}
