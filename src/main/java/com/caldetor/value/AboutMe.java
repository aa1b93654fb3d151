package com.caldetor.value;

/**
 * AboutMe = user defined/filled in user information
 */
public class AboutMe implements com.caldevan.soap.encoding.SoapSerializable {

  /**
   * Fields are Object so any decoded value can be stored; the getters cast them to Integer or
   * String.
   */
  private Object id;
  private Object description;
  private Object starSign;
  private Object perfectPartner;
  private Object bestFeature;
  private Object interests;
  private Object makesMeHappy;
  private Object makesMeSad;
  private Object drink;   // int
  private Object drugs;   // int
  private Object badHabits;
  private Object food;


  // start of SOAP encoding interface coding ***************************
  /**
   * method is called by the special deserialiser
   * @returns the number of values contained in this class
   */
  public final int getPropertyCount() {
    // Equals the positions 0 to 11 handled below. Adding or removing a field means changing this
    // count, getPropertyName(int), getPropertyValue(int) and both setters together.
    return 12;
  }

  /**
   * method is called by the special deserialiser
   * @return name of the attribute (property) based on position
   */
  public final String getPropertyName(int position) {
    // Any position outside 0 to 11 returns null without warning.
    String name = null;
    if (position == 0) {
      name = "id";
    }
    else
    if (position == 1) {
      name = "description";
    }
    else
    if (position == 2) {
      name = "starSign";
    }
    else
    if (position == 3) {
      name = "perfectPartner";
    }
    else
    if (position == 4) {
      name = "bestFeature";
    }
    else
    if (position == 5) {
      name = "interests";
    }
    else
    if (position == 6) {
      name = "makesMeHappy";
    }
    else
    if (position == 7) {
      name = "makesMeSad";
    }
    else
    if (position == 8) {
      name = "drink";
    }
    else
    if (position == 9) {
      name = "drugs";
    }
    else
    if (position == 10) {
      name = "badHabits";
    }
    else
    if (position == 11) {
      name = "food";
    }
    return name;
  }

  /**
   * method is called by the special deserialiser
   * @return object value of the attribute (property) based on position
   */
  public final Object getPropertyValue(int position) {
    // Same position order as getPropertyName(int); positions outside 0 to 11 return null.
    Object obj = null;
    if (position == 0) {
      obj = this.id;
    }
    else
    if (position == 1) {
      obj = this.description;
    }
    else
    if (position == 2) {
      obj = this.starSign;
    }
    else
    if (position == 3) {
      obj = this.perfectPartner;
    }
    else
    if (position == 4) {
      obj = this.bestFeature;
    }
    else
    if (position == 5) {
      obj = this.interests;
    }
    else
    if (position == 6) {
      obj = this.makesMeHappy;
    }
    else
    if (position == 7) {
      obj = this.makesMeSad;
    }
    else
    if (position == 8) {
      obj = this.drink;
    }
    else
    if (position == 9) {
      obj = this.drugs;
    }
    else
    if (position == 10) {
      obj = this.badHabits;
    }
    else
    if (position == 11) {
      obj = this.food;
    }
    return obj;
  }

  /**
   * method is called by the special deserialiser
   * sets an attributes value based on position
   */
  public final void setPropertyAt(Object value, int position) {
    // Stores the value unchanged, so unlike setProperty(String, Object) a null is not turned into
    // "N/A". Positions outside 0 to 11 are ignored.
    if (position == 0) {
      this.id = value;
    }
    else
    if (position == 1) {
      this.description = value;
    }
    else
    if (position == 2) {
      this.starSign = value;
    }
    else
    if (position == 3) {
      this.perfectPartner = value;
    }
    else
    if (position == 4) {
      this.bestFeature = value;
    }
    else
    if (position == 5) {
      this.interests = value;
    }
    else
    if (position == 6) {
      this.makesMeHappy = value;
    }
    else
    if (position == 7) {
      this.makesMeSad = value;
    }
    else
    if (position == 8) {
      this.drink = value;
    }
    else
    if (position == 9) {
      this.drugs = value;
    }
    else
    if (position == 10) {
      this.badHabits = value;
    }
    else
    if (position == 11) {
      this.food = value;
    }
  }

  /**
   * used by the Caldevan deserialiser to move
   * values from the SOAP response message to
   * the returned (filled) object
   */
  public final void setProperty(String name, Object value) {
    // name must not be null. Unknown names are ignored without warning. Text fields pass through
    // nullToNA, so a missing value becomes "N/A"; id, starSign, drink and drugs keep null.
    if(name.equals("id")) {
      this.id = value;
    }
    else
    if(name.equals("description")) {
      this.description = nullToNA(value);
    }
    else
    if(name.equals("starSign")) {
      this.starSign = value;
    }
    else
    if(name.equals("perfectPartner")) {
      this.perfectPartner = nullToNA(value);
    }
    else
    if(name.equals("bestFeature")) {
      this.bestFeature = nullToNA(value);
    }
    else
    if(name.equals("interests")) {
      this.interests = nullToNA(value);
    }
    else
    if(name.equals("makesMeHappy")) {
      this.makesMeHappy = nullToNA(value);
    }
    else
    if(name.equals("makesMeSad")) {
      this.makesMeSad = nullToNA(value);
    }
    else
    if(name.equals("drink")) {
      this.drink = value;
    }
    else
    if(name.equals("drugs")) {
      this.drugs = value;
    }
    else
    if(name.equals("badHabits")) {
      this.badHabits = nullToNA(value);
    }
    else
    if(name.equals("food")) {
      this.food = nullToNA(value);
    }
  }

  // end of SOAP encoding interface coding *****************************

  public final Integer getId() {
    // Throws ClassCastException if the stored value is not an Integer. The other getters do the
    // same for their own type.
    return (Integer)this.id;
  }
  public final String getDescription() {
    return (String)this.description;
  }
  public final Integer getStarSign() {
    return (Integer)this.starSign;
  }
  public final String getPerfectPartner() {
    return (String)this.perfectPartner;
  }
  public final String getBestFeature() {
    return (String)this.bestFeature;
  }
  public final String getInterests() {
    return (String)this.interests;
  }
  public final String getMakesMeHappy() {
    return (String)this.makesMeHappy;
  }
  public final String getMakesMeSad() {
    return (String)this.makesMeSad;
  }
  public final Integer getDrink() {
    return (Integer)this.drink;
  }
  public final Integer getDrugs() {
    return (Integer)this.drugs;
  }
  public final String getBadHabits() {
    return (String)this.badHabits;
  }
  public final String getFood() {
    return (String)this.food;
  }

  // setters
  public final void setDescription(String desc) {
    // Setters bypass nullToNA, so a null passed here is returned as null by the getter.
    this.description = desc;
  }
  public final void setStarSign(Integer ss) {
    this.starSign = ss;
  }
  public final void setPerfectPartner(String desc) {
    this.perfectPartner = desc;
  }
  public final void setBestFeature(String desc) {
    this.bestFeature = desc;
  }
  public final void setInterests(String desc) {
    this.interests = desc;
  }
  public final void setMakesMeHappy(String desc) {
    this.makesMeHappy = desc;
  }
  public final void setMakesMeSad(String desc) {
    this.makesMeSad = desc;
  }
  public final void setDrink(Integer i) {
    this.drink = i;
  }
  public final void setDrugs(Integer i) {
    this.drugs = i;
  }
  public final void setBadHabits(String desc) {
    this.badHabits = desc;
  }
  public final void setFood(String desc) {
    this.food = desc;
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
