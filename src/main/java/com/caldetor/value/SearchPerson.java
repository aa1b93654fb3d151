/*
 * Holds a reduced person record of eight untyped fields, reachable by index through
 * getPropertyCount, getPropertyName, getPropertyValue and setPropertyAt, or by name through
 * setProperty. Index i names, reads and writes the same field in all three index methods. Only id,
 * nickname and gender have typed getters, which cast the stored object. toString builds a one-line
 * summary from nickname, an age derived from dateOfBirth at call time, and town.
 */
package com.caldetor.value;

import com.caldetor.util.DateFormatter;

import java.util.Date;

// A holder for a subset of person details
public class SearchPerson implements com.caldevan.soap.encoding.SoapSerializable {

    /**
     * dateOfBirth, town, county, country and lastLoggedIn have no getters and are read only
     * through getPropertyValue and toString.
     */
    private Object id;
    private Object nickname;
    private Object dateOfBirth;
    private Object gender;
    private Object town;
    private Object county;
		private Object country;
		private Object lastLoggedIn;

    // Number of properties exposed to the SOAP encoder
    public final int getPropertyCount() { return 8; }

    // Property name at the given index
    public final String getPropertyName(int index) {

        // Indexes 0 to 7 must name the same field here, in getPropertyValue and in the index
        // setter, and their count must stay at 8.
        String name = null;

        // The chain takes the first match. For example, index 3 yields "gender", the field
        // getGender casts to Integer.
        if(index == 0){
            name = "id";
        }
        else if(index == 1){
            name = "nickname";
        }
        else if(index == 2){
            name = "dateOfBirth";
        }
        else if(index == 3){
            name = "gender";
        }
        else if(index == 4){
            name = "town";
        }
        else if(index == 5){
            name = "county";
        }
        else if(index == 6){
            name = "country";
        }
        else if(index == 7){
            name = "lastLoggedIn";
        }
        else{
            // An index outside 0 to 7 prints this line and returns null, with no exception.
            System.out.println("GetPropertyName : Unknown Index");
        }

        return  name;
    }
    
    // Property value at the given index
    public final Object getPropertyValue(int index) {
    
        // An unset field and an unknown index both return null.
        Object value = null;
        
        if(index == 0){
            value = id;
        }
        else if(index == 1){
            value = nickname;
        }
        else if(index == 2){
            value = dateOfBirth;
        }
        else if(index == 3){
            value = gender;
        }
        else if(index == 4){
            value = town;
        }
        else if(index == 5){
            value = county;
        }
        else if(index == 6){
            value = country;
        }
        else if(index == 7){
            value = lastLoggedIn;
        }
        else{
            System.out.println("GetPropertyValue : Unknown Index");
        }

        return value;
    }
    
    // Sets the property at the given index
    public final void setPropertyAt(Object value, int index) {

        // This stores the reference with no type check. For example, setPropertyAt(v, 2) makes v
        // the birth date that toString later casts to Date.
        if(index == 0){
            this.id = value;
        }
        else if(index == 1){
            this.nickname = value;
        }
        else if(index == 2){
            this.dateOfBirth = value;
        }
        else if(index == 3){
            this.gender = value;
        }
        else if(index == 4){
            this.town = value;
        }
        else if(index == 5){
            this.county = value;
        }
        else if(index == 6){
            this.country = value;
        }
        else if(index == 7){
            this.lastLoggedIn = value;
        }
        else{
            System.out.println("SetPropertyAt : Unknown Index");
        }
    }

    // Sets the property with the given name
    public final void setProperty(String key, Object value) {
    
        // The comparison is case-sensitive, and a null key throws NullPointerException here.
        if (key.equals("id")) {
            this.id = value;
        }
        else if (key.equals("nickname")) {
            this.nickname = value;
        }
        else if (key.equals("dateOfBirth")) {
            this.dateOfBirth = value;
        }
        else if (key.equals("gender")) {
            this.gender = value;
        }
        else if (key.equals("town")) {
            this.town = value;
        }
        else if (key.equals("county")){
            this.county = value;
        }
        else if (key.equals("country")){
            this.country = value;
        }
        else if(key.equals("lastLoggedIn")){
        		this.lastLoggedIn = value;
        }
        else{
            // An unmatched key is printed and its value discarded, leaving every field unchanged.
            System.out.println("SetProperty (No Match) : " + key + " - " + value);
        }
    }

    public final Integer getId(){
        // Stored values must be Integer or null, or this cast throws ClassCastException.
        return (Integer) id;
    }

    public final String getNickname(){
        return (String) nickname;
    }

    public final Integer getGender(){
        return (Integer) gender;
    }

    public String toString(){
    		// The current time is passed first and the birth date second, and dateOfBirth must
    		// hold a Date for the cast. Because the age comes from the clock, the same object can
    		// print a different age later.
    		long age = DateFormatter.yearsBetween(new Date(), (Date)dateOfBirth);
				// String concatenation prints a null nickname or town as "null". For example,
				// nickname "sam", age 30 and town "Leeds" give "sam 30 Leeds".
				return nickname + " " + age + " " + town;
    }
}
