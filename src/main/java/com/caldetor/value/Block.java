package com.caldetor.value;

import com.caldetor.util.DateFormatter;
import java.util.Date;

/**
 * Block = business object for BlockedUsers.
 *         Block records the date the Block took place
 */

public class Block implements com.caldevan.soap.encoding.SoapSerializable {

  private Object id;
  private Object fromId;
  private Object fromNickname;
  private Object blockedOn;
  private Object toId;

  /** 
   * method is called by the special deserialiser 
   * @returns the number of values contained in this class
   */
  public final int getPropertyCount() {
    // Equals the positions 0 to 4 handled by getPropertyName(int), getPropertyValue(int) and
    // setPropertyAt(Object, int); keep them in step.
    return 5;
  }

  /**
   * method is called by the special deserialiser
   * @return name of the attribute (property) based on position
   */
  public final String getPropertyName(int position) {
    String name = null;
    if (position == 0) {
      name = "id";
    }
    else
    if (position == 1) {
      name = "fromId";
    }
    else
    if (position == 2) {
      name = "fromNickname";
    }
    else
    if (position == 3) {
      name = "blockedOn";
    }
    else
    if (position == 4) {
      name = "toId";
    }
    else {
      // An unknown position is only printed to standard output, and null is still returned.
      System.out.println("GetPropertyName : Unknown Index");
    }
    return name;
  }

  /**
   * method is called by the special deserialiser
   * @return object value of the attribute (property) based on position
   */
  public final Object getPropertyValue(int position) {
    Object obj = null;
    if (position == 0) {
      obj = this.id;
    }
    else
    if (position == 1) {
      obj = this.fromId;
    }
    else
    if (position == 2) {
      obj = this.fromNickname;
    }
    else
    if (position == 3) {
      obj = this.blockedOn;
    }
    else
    if (position == 4) {
      obj = this.toId;
    }
    else {
      // Prints the problem and returns null rather than throwing.
      System.out.println("GetPropertyValue : Unknown Index");
    }
    return obj;
  }

  /**
   * method is called by the special deserialiser
   * sets an attributes value based on position
   */
  public final void setPropertyAt(Object value, int position) {
    if (position == 0) {
      this.id = value;
    }
    else
    if (position == 1) {
      this.fromId = value;
    }
    else
    if (position == 2) {
      this.fromNickname = value;
    }
    else
    if (position == 3) {
      this.blockedOn = value;
    }
    else
    if (position == 4) {
      this.toId = value;
    }
    else {
      System.out.println("SetPropertyAt : Unknown Index");
    }
  }

  /**
   * used by the Caldevan deserialiser to move
   * values from the SOAP response message to
   * the returned (filled) object
   */
  public final void setProperty(String name, Object value) {
    // Values are stored as received with no null replacement. name must not be null.
    if(name.equals("id")) {
      this.id = value;
    }
    else
    if(name.equals("fromId")) {
      this.fromId = value;
    }
    else
    if(name.equals("fromNickname")) {
      this.fromNickname = value;
    }
    else
    if(name.equals("blockedOn")) {
      this.blockedOn = value;
    }
    else
    if(name.equals("toId")) {
      this.toId = value;
    }
    else {
      // An unmatched name is printed and dropped rather than raising an error.
      System.out.println("SetProperty (No Match) : " + name + " - " + value);
    }
  }


  // getters
  public final Integer getId() {
    return (Integer)this.id;
  }
  public final String getFromNickname() {
    return (String)this.fromNickname;
  }
  public final Integer getToId() {
    return (Integer)this.toId;
  }
  public final Integer getFromId() {
    return (Integer)this.fromId;
  }

  
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    // blockedOn must be a Date or this throws ClassCastException. Output is the formatted date, a
    // space, then fromNickname, which prints as "null" when missing.
    buffer.append(DateFormatter.formatDayMonthTime((Date)this.blockedOn));
    buffer.append(" ");
    buffer.append(this.fromNickname);
    return buffer.toString();
  }
}
