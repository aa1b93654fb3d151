/*
 * Holds one person's profile as eighteen untyped fields and exposes them in two ways. The first
 * way is by position: getPropertyCount, getPropertyName, getPropertyValue and setPropertyAt all
 * walk indexes 0 to 17, so a caller can loop from 0 to the count and pair each name with its
 * value. The second way is by name: setProperty matches the same eighteen strings. Typed getters
 * and setters sit on top of the same fields, and every getter casts the stored object to its
 * declared type. Unknown indexes or names never throw; they print a line to standard output and
 * are otherwise ignored.
 */
package com.caldetor.value;

import java.util.Date;

// Simple value holder for person details
public class Person implements com.caldevan.soap.encoding.SoapSerializable {

    /**
     * Every field is typed Object, so the index and name setters accept a value of any type. The
     * typed getters then cast it, so whatever is stored must already be the getter's type or null.
     */
    private Object id;
    private Object nickname;
    private Object firstname;
    private Object surname;
    private Object mobile;
    private Object dateOfBirth;
    private Object gender;
    private Object maritalStatus;
    private Object profession;
    private Object town;
    private Object county;
	/**
	 * county and country read back as Integer through their getters, while town reads back as
	 * String, so they need different value types.
	 */
	private Object country;
    private Object pinCode;
    private Object lastLoggedIn;
    private Object activated;
    private Object administrator;
    private Object sexuality;
    private Object description;

    // Number of properties exposed to the SOAP encoder
    public final int getPropertyCount() { return 18; }

    // Property name at the given index
    public final String getPropertyName(int index) {

        // Indexes 0 to 17 here, in getPropertyValue and in the index setter must name the same
        // field in the same order. Their count must equal the 18 returned above, so adding a field
        // means changing all four places.
        String name = null;

        // The chain takes the first matching index. For example, index 5 falls through five tests
        // and yields "dateOfBirth", the same field that getPropertyValue(5) and setPropertyAt(v,
        // 5) reach.
        if(index == 0){
            name = "id";
        }
        else if(index == 1){
            name = "nickname";
        }
        else if(index == 2){
            name = "firstname";
        }
        else if(index == 3){
            name = "surname";
        }
        else if(index == 4){
            name = "mobile";
        }
        else if(index == 5){
            name = "dateOfBirth";
        }
        else if(index == 6){
            name = "gender";
        }
        else if(index == 7){
            name = "maritalStatus";
        }
        else if(index == 8){
            name = "profession";
        }
        else if(index == 9){
            name = "town";
        }
        else if(index == 10){
            name = "county";
        }
        else if(index == 11){
            name = "country";
        }
        else if(index == 12){
            name = "pinCode";
        }
        else if(index == 13){
            name = "lastLoggedIn";
        }
        else if(index == 14){
            name = "activated";
        }
        else if(index == 15){
            name = "administrator";
        }
        else if(index == 16){
            name = "sexuality";
        }
        else if(index == 17){
            name = "description";
        }
        else{
            // Any index outside 0 to 17, including a negative one, only prints this message, and
            // the method returns null rather than throwing.
            System.out.println("GetPropertyName : Unknown Index");
        }

        return  name;
    }
    
    // Property value at the given index
    public final Object getPropertyValue(int index) {
    
        // Starting from null means that an unset field and an unknown index both return null, so a
        // caller cannot tell the two apart from the result alone.
        Object value = null;
        
        if(index == 0){
            value = id;
        }
        else if(index == 1){
            value = nickname;
        }
        else if(index == 2){
            value = firstname;
        }
        else if(index == 3){
            value = surname;
        }
        else if(index == 4){
            value = mobile;
        }
        else if(index == 5){
            value = dateOfBirth;
        }
        else if(index == 6){
            value = gender;
        }
        else if(index == 7){
            value = maritalStatus;
        }
        else if(index == 8){
            value = profession;
        }
        else if(index == 9){
            value = town;
        }
        else if(index == 10){
            value = county;
        }
        else if(index == 11){
            value = country;
        }
        else if(index == 12){
            value = pinCode;
        }
        else if(index == 13){
            value = lastLoggedIn;
        }
        else if(index == 14){
            value = activated;
        }
        else if(index == 15){
            value = administrator;
        }
        else if(index == 16){
            value = sexuality;
        }
        else if(index == 17){
            value = description;
        }
        else{
            System.out.println("GetPropertyValue : Unknown Index");
        }

        return value;
    }
    
    // Sets the property at the given index
    public final void setPropertyAt(Object value, int index) {

        // The incoming reference replaces the field with no type check. For example,
        // setPropertyAt(v, 11) sets country, and getCountry later casts v to Integer.
        if(index == 0){
            this.id = value;
        }
        else if(index == 1){
            this.nickname = value;
        }
        else if(index == 2){
            this.firstname = value;
        }
        else if(index == 3){
            this.surname = value;
        }
        else if(index == 4){
            this.mobile = value;
        }
        else if(index == 5){
            this.dateOfBirth = value;
        }
        else if(index == 6){
            this.gender = value;
        }
        else if(index == 7){
            this.maritalStatus = value;
        }
        else if(index == 8){
            this.profession = value;
        }
        else if(index == 9){
            this.town = value;
        }
        else if(index == 10){
            this.county = value;
        }
        else if(index == 11){
            this.country = value;
        }
        else if(index == 12){
            this.pinCode = value;
        }
        else if(index == 13){
            this.lastLoggedIn = value;
        }
        else if(index == 14){
            this.activated = value;
        }
        else if(index == 15){
            this.administrator = value;
        }
        else if(index == 16){
            this.sexuality = value;
        }
        else if(index == 17){
            this.description = value;
        }
        else{
            // For an out-of-range index the value is dropped after this message, and no field
            // changes.
            System.out.println("SetPropertyAt : Unknown Index");
        }
    }

    // Sets the property with the given name
    public final void setProperty(String key, Object value) {
    
        // Matching uses equals, so it is case-sensitive, and a null key throws
        // NullPointerException at this first test. The strings are the ones getPropertyName
        // returns, so getPropertyName(i) passed here reaches the same field as index i.
        if (key.equals("id")) {
            this.id = value;
        }
        else if (key.equals("nickname")) {
            this.nickname = value;
        }
        else if (key.equals("firstname")) {
            this.firstname = value;
        }
        else if (key.equals("surname")) {
            this.surname = value;
        }
        else if (key.equals("mobile")) {
            this.mobile = value;
        }
        else if (key.equals("dateOfBirth")) {
            this.dateOfBirth = value;
        }
        else if (key.equals("gender")) {
            this.gender = value;
        }
        else if (key.equals("maritalStatus")) {
            this.maritalStatus = value;
        }
        else if (key.equals("profession")) {
            this.profession = value;
        }
        else if (key.equals("town")) {
            this.town = value;
        }
        else if (key.equals("county")) {
            this.county = value;
        }
        else if (key.equals("country")) {
            this.country = value;
        }
        else if (key.equals("pinCode")) {
            this.pinCode = value;
        }
        else if (key.equals("lastLoggedIn")) {
            this.lastLoggedIn = value;
        }
        else if (key.equals("activated")) {
            this.activated = value;
        }
        else if (key.equals("administrator")) {
            this.administrator = value;
        }
        else if (key.equals("sexuality")) {
            this.sexuality = value;
        }
        else if (key.equals("description")) {
            this.description = value;
        }
        else{
            // An unmatched key prints both the key and the value's string form, then discards the
            // value.
            System.out.println("SetProperty (No Match) : " + key + " - " + value);
        }
    }

    public final Integer getId(){
        // This throws ClassCastException if id holds anything other than an Integer, and returns
        // null when id is unset.
        return (Integer) id;
    }

    public final String getNickname(){
        return (String) nickname;
    }
    
    public final String getFirstname(){
        return (String) firstname;
    }

    public final String getSurname(){
        return (String) surname;
    }

    public final String getMobile(){
        return (String) mobile;
    }

    /**
     * dateOfBirth must hold a java.util.Date for this cast to succeed.
     */
    public final Date getDateOfBirth(){
        return (Date) dateOfBirth;
    }

    public final Integer getGender(){
        return (Integer) gender;
    }

    public final Integer getMaritalStatus(){
        return (Integer) maritalStatus;
    }

    public final String getProfession(){
        return (String) profession;
    }

    public final String getTown(){
        return (String) town;
    }

    public final Integer getCounty(){
        return (Integer) county;
    }

	public final Integer getCountry(){
        return (Integer) country;
    }

    public final String getPinCode(){
       return (String) pinCode;
    }

    public final Date getLastLoggedIn(){
        return (Date) lastLoggedIn;
    }

    /**
     * activated can only be set through the index or name setters, so those callers must supply a
     * Boolean for this cast to work.
     */
    public final Boolean getActivated(){
        return (Boolean) activated;
    }

    public final Boolean getAdministrator(){
        return (Boolean) administrator;
    }

    /**
     * Fields with no typed setter, such as id, nickname or activated, can be set only through the
     * index or name setters. Sexuality and description have no getter and are read only through
     * getPropertyValue.
     */
    public final void setFirstname(String newValue){
        // The typed setters accept only the type their getter casts to, so values stored through
        // them always read back without a cast failure.
        this.firstname = newValue;
    }

    public final void setSurname(String newValue){
        this.surname = newValue;
    }

    public final void setMobile(String newValue){
        this.mobile = newValue;
    }

    public final void setGender(Integer newValue){
        this.gender = newValue;
    }

    public final void setMaritalStatus(Integer newValue){
        this.maritalStatus = newValue;
    }

    public final void setProfession(String newValue){
        this.profession = newValue;
    }

    public final void setTown(String newValue){
        this.town = newValue;
    }

    public final void setCounty(Integer newValue){
        this.county = newValue;
    }

    /**
     * Unlike the other typed setters, this one takes Object. getPinCode casts to String, so only a
     * String or null stored here reads back without ClassCastException.
     */
    public final void setPinCode(Object newValue){
        this.pinCode = newValue;
    }
}
