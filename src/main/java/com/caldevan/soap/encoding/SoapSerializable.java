package com.caldevan.soap.encoding;

/**
 * A value object the SOAP (de)serializer fills and reads property by property: each property has
 * an index from 0 to getPropertyCount() - 1 and an element name.
 */
public interface SoapSerializable {

    /** Number of properties. */
    int getPropertyCount();

    /** Element name of the property at the index. */
    String getPropertyName(int index);

    /** Value of the property at the index. */
    Object getPropertyValue(int index);

    /** Sets the property at the index. */
    void setPropertyAt(Object value, int index);

    /** Sets the property with the element name. */
    void setProperty(String name, Object value);
}
