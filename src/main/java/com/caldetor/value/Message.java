package com.caldetor.value;

import com.caldetor.util.DateFormatter;
import java.util.Date;

/**
 * Message = business object for message information
 */

public class Message implements com.caldevan.soap.encoding.SoapSerializable {

  /**
   * No value is passed through an "N/A" replacement here, so missing text fields stay null.
   */
  private Object id;
  private Object subject;
  private Object messageBody;
  private Object fromId;
  private Object fromNickname;
  private Object messageRead;
  private Object messageSent; 
  private Object admin;
  private Object imageUrl;
  // attached photo, not one of the SOAP properties
  private Object photo;
  
  /** 
   * method is called by the special deserialiser 
   * @returns the number of values contained in this class
   */
  public final int getPropertyCount() {
    // Equals the positions 0 to 8; photo is not counted, so it is never filled or read by the
    // positional methods.
    return 9;
  }

  /**
   * method is called by the special deserialiser
   * @return name of the attribute (property) based on position
   */
  public final String getPropertyName(int position) {
    // Positions 0 to 8 must keep the same order in getPropertyValue and setPropertyAt.
    String name = null;
    if (position == 0) {
      name = "id";
    }
    else
    if (position == 1) {
      name = "subject";
    }
    else
    if (position == 2) {
      name = "messageBody";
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
      name = "messageRead";
    }
    else
    if (position == 6) {
      name = "messageSent";
    }
    else
    if (position == 7) {
      name = "admin";
    }
    else
    if (position == 8) {
      name = "imageUrl";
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
      obj = this.subject;
    }
    else
    if (position == 2) {
      obj = this.messageBody;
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
      obj = this.messageRead;
    }
    else
    if (position == 6) {
      obj = this.messageSent;
    }
    else
    if (position == 7) {
      obj = this.admin;
    }
    else
    if (position == 8) {
      obj = this.imageUrl;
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
    // Positions outside 0 to 8 are printed and ignored, so photo can only be set through setPhoto.
    if (position == 0) {
      this.id = value;
    }
    else
    if (position == 1) {
      this.subject = value;
    }
    else
    if (position == 2) {
      this.messageBody = value;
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
      this.messageRead = value;
    }
    else
    if (position == 6) {
      this.messageSent = value;
    }
    else
    if (position == 7) {
      this.admin = value;
    }
    else
    if (position == 8) {
      this.imageUrl = value;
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
    // name must not be null. Values are stored as received.
    if(name.equals("id")) {
      this.id = value;
    }
    else
    if(name.equals("subject")) {
      this.subject = value;
    }
    else
    if(name.equals("messageBody")) {
      this.messageBody = value;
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
    if(name.equals("messageRead")) {
      this.messageRead = value;
    }
    else
    if(name.equals("messageSent")) {
      this.messageSent = value;
    }
    else
    if(name.equals("admin")) {
      this.admin = value;
    }
    else
    if(name.equals("imageUrl")) {
      this.imageUrl = value;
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

  public final String getSubject() {
    return (String)this.subject;
  }


  public final String getMessageBody() {
    return (String)this.messageBody;
  }

  public final Integer getFromId() {
    return (Integer)this.fromId;
  }

  public final String getFromNickname() {
    return (String)this.fromNickname;
  }
  
  /**
   * Throws ClassCastException unless messageSent was decoded as a Date.
   */
  public final Date getMessageSent() {
    return (Date)this.messageSent;
  }
  
  /**
   * Returns null when no admin value arrived. Calling booleanValue on that result would throw
   * NullPointerException.
   */
  public final Boolean getAdmin() {
    return (Boolean)this.admin;
  }


  public final String getImageUrl() {
    return (String)this.imageUrl;
  }

  /**
   * Returns null until setPhoto is called; nothing else assigns photo.
   */
  public final Photo getPhoto() {
    return (Photo)this.photo;
  }
  
  public final void setPhoto(Photo p) {
    this.photo = p;
  }
  
  public String toString() {
    
    StringBuffer buffer = new StringBuffer();
    // Uses formatDateTime, not formatDayMonthTime as the other value classes do. Output is date,
    // nickname and subject separated by spaces, and a null prints as "null".
    buffer.append(DateFormatter.formatDateTime((Date)this.messageSent));
    buffer.append(" ");
    buffer.append(this.fromNickname);
    buffer.append(" ");
    buffer.append(this.subject);
    return buffer.toString();
  }
}
