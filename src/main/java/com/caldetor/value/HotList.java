package com.caldetor.value;

import com.caldetor.util.DateFormatter;
import java.util.Date;

/**
 * HotList = business object for hot list information
 */

public class HotList implements com.caldevan.soap.encoding.SoapSerializable {

  private Object id;
  private Object fromId;
  private Object fromNickname;
  private Object toNickname;
  private Object hotListedOn;
  private Object toId;
  /**
   * markAsListedBy can only switch this on. No method switches it back.
   */
  private boolean fromMe = false;  // default: display the toNickname


  /** 
   * method is called by the special deserialiser 
   * @returns the number of values contained in this class
   */
  public final int getPropertyCount() {
    // Equals the positions 0 to 5 handled below; keep this count in step with them.
    return 6;
  }

  /**
   * method is called by the special deserialiser
   * @return name of the attribute (property) based on position
   */
  public final String getPropertyName(int position) {
    // Position order differs from the field declarations: toId is 1 and fromId is 3.
    // getPropertyValue(int) and setPropertyAt(Object, int) must use this same order.
    String name = null;
    if (position == 0) {
      name = "id";
    }
    else
    if (position == 1) {
      name = "toId";
    }
    else
    if (position == 2) {
      name = "toNickname";
    }
    else
    if (position == 3) {
      name = "fromId";
    }
    else
    if (position == 4) {
      name = "fromNickname";
    }
    else
    if (position == 5) {
      name = "hotListedOn";
    }
    else {
      // An unknown position is only printed, and null is returned.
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
      obj = this.toId;
    }
    else
    if (position == 2) {
      obj = this.toNickname;
    }
    else
    if (position == 3) {
      obj = this.fromId;
    }
    else
    if (position == 4) {
      obj = this.fromNickname;
    }
    else
    if (position == 5) {
      obj = this.hotListedOn;
    }
    else {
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
      this.toId = value;
    }
    else
    if (position == 2) {
      this.toNickname = value;
    }
    else
    if (position == 3) {
      this.fromId = value;
    }
    else
    if (position == 4) {
      this.fromNickname = value;
    }
    else
    if (position == 5) {
      this.hotListedOn = value;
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
    // name must not be null. Values are stored as received, with no null replacement.
    if(name.equals("id")) {
      this.id = value;
    }
    else
    if(name.equals("toId")) {
      this.toId = value;
    }
    else
    if(name.equals("toNickname")) {
      this.toNickname = value;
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
    if(name.equals("hotListedOn")) {
      this.hotListedOn = value;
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

  public final Integer getToId() {
    return (Integer)this.toId;
  }

  public final String getToNickname() {
    return (String)this.toNickname;
  }

  public final Integer getFromId() {
    return (Integer)this.fromId;
  }
  
  
  /**
   * Makes toString show fromNickname instead of toNickname for the rest of this object's life.
   */
  public final void markAsListedBy() {
    this.fromMe = true;
  }

  
  public String toString() {
    
    Object nickname = null;
    if (this.fromMe) {
      nickname = this.fromNickname;
    }
    else {
      nickname = this.toNickname;
    }
    
    StringBuffer buffer = new StringBuffer();
    // hotListedOn must be a Date or this throws ClassCastException. A missing nickname prints as
    // "null".
    buffer.append(DateFormatter.formatDayMonthTime((Date)this.hotListedOn));
    buffer.append(" ");
    buffer.append(nickname);
    return buffer.toString();
  }
}
