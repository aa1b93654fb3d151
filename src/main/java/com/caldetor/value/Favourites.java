package com.caldetor.value;

/**
 * Favourites = business object for users favourites information
 */

public class Favourites implements com.caldevan.soap.encoding.SoapSerializable {

  /**
   * Every field except id is replaced with "N/A" when a null arrives through setProperty.
   */
  private Object id;
  private Object music;
  private Object tvShow;
  private Object author;
  private Object movie;
  private Object clubBar;
  private Object animal;
  private Object person;
  private Object webSite;
  private Object place;
  private Object thing;

  /** 
   * method is called by the special deserialiser 
   * @returns the number of values contained in this class
   */
  public final int getPropertyCount() {
    // Equals the positions 0 to 10 handled below. Change this count, getPropertyName(int),
    // getPropertyValue(int) and both setters together.
    return 11;
  }

  /**
   * method is called by the special deserialiser
   * @return name of the attribute (property) based on position
   */
  public final String getPropertyName(int position) {
    // Positions outside 0 to 10 return null, and unlike Block nothing is printed.
    String name = null;
    if (position == 0) {
      name = "id";
    }
    else
    if (position == 1) {
      name = "music";
    }
    else
    if (position == 2) {
      name = "tvShow";
    }
    else
    if (position == 3) {
      name = "author";
    }
    else
    if (position == 4) {
      name = "movie";
    }
    else
    if (position == 5) {
      name = "clubBar";
    }
    else
    if (position == 6) {
      name = "animal";
    }
    else
    if (position == 7) {
      name = "person";
    }
    else
    if (position == 8) {
      name = "webSite";
    }
    else
    if (position == 9) {
      name = "place";
    }
    else
    if (position == 10) {
      name = "thing";
    }
    return name;
  }

  /**
   * method is called by the special deserialiser
   * @return object value of the attribute (property) based on position
   */
  public final Object getPropertyValue(int position) {
    // Same position order as getPropertyName(int); positions outside 0 to 10 return null.
    Object obj = null;
    if (position == 0) {
      obj = this.id;
    }
    else
    if (position == 1) {
      obj = this.music;
    }
    else
    if (position == 2) {
      obj = this.tvShow;
    }
    else
    if (position == 3) {
      obj = this.author;
    }
    else
    if (position == 4) {
      obj = this.movie;
    }
    else
    if (position == 5) {
      obj = this.clubBar;
    }
    else
    if (position == 6) {
      obj = this.animal;
    }
    else
    if (position == 7) {
      obj = this.person;
    }
    else
    if (position == 8) {
      obj = this.webSite;
    }
    else
    if (position == 9) {
      obj = this.place;
    }
    else
    if (position == 10) {
      obj = this.thing;
    }
    return obj;
  }

  /**
   * method is called by the special deserialiser
   * sets an attributes value based on position
   */
  public final void setPropertyAt(Object value, int position) {
    // Stores the value unchanged with no "N/A" replacement. Positions outside 0 to 10 are ignored.
    if (position == 0) {
      this.id = value;
    }
    else
    if (position == 1) {
      this.music = value;
    }
    else
    if (position == 2) {
      this.tvShow = value;
    }
    else
    if (position == 3) {
      this.author = value;
    }
    else
    if (position == 4) {
      this.movie = value;
    }
    else
    if (position == 5) {
      this.clubBar = value;
    }
    else
    if (position == 6) {
      this.animal = value;
    }
    else
    if (position == 7) {
      this.person = value;
    }
    else
    if (position == 8) {
      this.webSite = value;
    }
    else
    if (position == 9) {
      this.place = value;
    }
    else
    if (position == 10) {
      this.thing = value;
    }
  }

  /**
   * used by the Caldevan deserialiser to move
   * values from the SOAP response message to
   * the returned (filled) object
   */
  public final void setProperty(String name, Object value) {
    // name must not be null, and unknown names are ignored without warning. Only id keeps a null
    // value; every other field goes through nullToNA.
    if(name.equals("id")) {
      this.id = value;
    }
    else
    if(name.equals("music")) {
      this.music = nullToNA(value);
    }
    else
    if(name.equals("tvShow")) {
      this.tvShow = nullToNA(value);
    }
    else
    if(name.equals("author")) {
      this.author = nullToNA(value);
    }
    else
    if(name.equals("movie")) {
      this.movie = nullToNA(value);
    }
    else
    if(name.equals("clubBar")) {
      this.clubBar = nullToNA(value);
    }
    else
    if(name.equals("animal")) {
      this.animal = nullToNA(value);
    }
    else
    if(name.equals("person")) {
      this.person = nullToNA(value);
    }
    else
    if(name.equals("webSite")) {
      this.webSite = nullToNA(value);
    }
    else
    if(name.equals("place")) {
      this.place = nullToNA(value);
    }
    else
    if(name.equals("thing")) {
      this.thing = nullToNA(value);
    }
  }


  // getters
  public final Integer getId() {
    // Throws ClassCastException if id was stored as anything other than an Integer.
    return (Integer)this.id;
  }
  /**
   * After deserialisation these string getters return "N/A" rather than null.
   */
  public final String getMusic() {
    return (String)this.music;
  }
  public final String getTvShow() {
    return (String)this.tvShow;
  }
  public final String getAuthor() {
    return (String)this.author;
  }
  public final String getMovie() {
    return (String)this.movie;
  }
  public final String getClubBar() {
    return (String)this.clubBar;
  }
  public final String getAnimal() {
    return (String)this.animal;
  }
  public final String getPerson() {
    return (String)this.person;
  }
  public final String getWebSite() {
    return (String)this.webSite;
  }
  public final String getPlace() {
    return (String)this.place;
  }
  public final String getThing() {
    return (String)this.thing;
  }
  
  /**
   * replace the database NULL values with
   * values more useful to the consumer application
   */
  private static Object nullToNA(Object value) {
    // A null becomes "N/A". A non-null value that is not a String throws ClassCastException.
    Object obj = "N/A";
    if (value != null) {
      obj = (String)value;
    }
    return obj;
  }
  
}
