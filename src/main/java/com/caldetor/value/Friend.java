package com.caldetor.value;

import com.caldetor.util.DateFormatter;
import java.util.Date;

/**
 * Friend = business object for friend information
 */

public class Friend implements com.caldevan.soap.encoding.SoapSerializable {

  private Object id;
  private Object fromId;
  private Object fromNickname;
  private Object toNickname;
  private Object requestSent; 
  private Object friendAccepted;
  private Object toId;
  /**
   * This is not one of the SOAP properties, so deserialisation never fills it. It stays 0 until
   * setOwnerId is called.
   */
  private int currentUserId;
  
  /** 
   * method is called by the special deserialiser 
   * @returns the number of values contained in this class
   */
  public final int getPropertyCount() {
    // Equals the positions 0 to 6; currentUserId is deliberately not counted.
    return 7;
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
      name = "toNickname";
    }
    else
    if (position == 4) {
      name = "requestSent";
    }
    else
    if (position == 5) {
      name = "friendAccepted";
    }
    else
    if (position == 6) {
      name = "toId";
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
      obj = this.fromId;
    }
    else
    if (position == 2) {
      obj = this.fromNickname;
    }
    else
    if (position == 3) {
      obj = this.toNickname;
    }
    else
    if (position == 4) {
      obj = this.requestSent;
    }
    else
    if (position == 5) {
      obj = this.friendAccepted;
    }
    else
    if (position == 6) {
      obj = this.toId;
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
      this.fromId = value;
    }
    else
    if (position == 2) {
      this.fromNickname = value;
    }
    else
    if (position == 3) {
      this.toNickname = value;
    }
    else
    if (position == 4) {
      this.requestSent = value;
    }
    else
    if (position == 5) {
      this.friendAccepted = value;
    }
    else
    if (position == 6) {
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
    // name must not be null. Values are stored as received, with no null replacement.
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
    if(name.equals("toNickname")) {
      this.toNickname = value;
    }
    else
    if(name.equals("requestSent")) {
      this.requestSent = value;
    }
    else
    if(name.equals("friendAccepted")) {
      this.friendAccepted = value;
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

  public final Integer getFromId() {
    return (Integer)this.fromId;
  }


  public final String getFromNickname() {
    return (String)this.fromNickname;
  }

  public final Boolean getFriendAccepted() {
    return (Boolean)this.friendAccepted;
  }
  public final void setFriendAccepted(Boolean b) {
    this.friendAccepted = b;
  }

  /**
   * Must be set before toString, which compares it with fromId to pick the nickname to show.
   */
  public final void setOwnerId(int id) {
    this.currentUserId = id;
  }
  
  public final Integer getToId() {
    return (Integer)this.toId;
  }


 
  public String toString() {
    
    // friendAccepted must be a non-null Boolean. A null throws NullPointerException here, and any
    // other type throws ClassCastException.
    boolean accepted = ((Boolean)this.friendAccepted).booleanValue();
    
    // show the other party's nickname
    String nickname = null;
    // fromId must be a non-null Integer. For example, with currentUserId 5 and fromId 5 the user
    // sent the request, so toNickname is shown. Any other fromId shows fromNickname.
    if( this.currentUserId == ((Integer)this.fromId).intValue()) {
      nickname = (String)this.toNickname;
    }
    else {
      nickname = (String)this.fromNickname;
    }
    
    StringBuffer buffer = new StringBuffer();
    // Output example: formatted requestSent, the other party's nickname, then "(Acc)" if accepted
    // or "(Req)" if still pending.
    buffer.append(DateFormatter.formatDayMonthTime((Date)this.requestSent));
    buffer.append(" ");
    buffer.append(nickname);
    buffer.append(" ");
    buffer.append(accepted ? "(Acc)" : "(Req)");
    return buffer.toString();
  }
  
}
