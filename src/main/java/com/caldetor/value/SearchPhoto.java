/*
 * Holds one photo together with details of its owner, as fourteen untyped fields that are read and
 * written by index through getPropertyCount, getPropertyName, getPropertyValue and setPropertyAt,
 * or by name through setProperty. A separate byte array sits outside that property list and is
 * reachable only through its own getter and setter. Typed getters cast the stored objects, and
 * getAge and getGenderLabel derive display values from dateOfBirth and gender. toString gives the
 * index and title, substituting text when the title is missing.
 */
package com.caldetor.value;

import com.caldetor.util.DateFormatter;
import com.caldevan.soap.encoding.Base64;

import java.util.Date;

// A simple holder for photo details
public class SearchPhoto implements com.caldevan.soap.encoding.SoapSerializable {

    private Object id;
    private Object title;
    private Object description;
    private Object photoIndex;
    /**
     * getPhotoData casts this to Base64, so only a Base64 or null may be stored here.
     */
    private Object photoData;
    private Object nickname;
    private Object gender;
    private Object dateOfBirth;
    private Object imageUrl;
    private Object personId;
    private Object town;
    private Object county;
		private Object country;
		private Object sexuality;
    /**
     * This array has no index or name, so the count of 14 excludes it and the property methods
     * never read or fill it. It changes only through setPhotoBytes.
     */
    private byte photoBytes[];

    public SearchPhoto(){
    }

    // Number of properties exposed to the SOAP encoder
    public final int getPropertyCount() { return 14; }

    // Property name at the given index
    public final String getPropertyName(int index) {

        // Indexes 0 to 13 must name the same field here, in getPropertyValue and in the index
        // setter. Their count must equal the 14 returned above, so a new field needs all four
        // changed.
        String name = null;

        // The first match wins. For example, index 8 yields "imageUrl", matching
        // getPropertyValue(8) and setPropertyAt(v, 8).
        if(index == 0){
            name = "id";
        }
        else if(index == 1){
            name = "title";
        }
        else if(index == 2){
            name = "description";
        }
        else if(index == 3){
            name = "photoIndex";
        }
        else if(index == 4){
            name = "photoData";
        }
        else if(index == 5){
            name = "nickname";
        }
        else if(index == 6){
            name = "dateOfBirth";
        }
        else if(index == 7){
            name = "gender";
        }
        else if(index == 8){
            name = "imageUrl";
        }
        else if(index == 9){
            name = "personId";
        }
        else if(index == 10){
            name = "town";
        }
        else if(index == 11){
            name = "county";
        }
        else if(index == 12){
            name = "country";
        }
        else if(index == 13){
            name = "sexuality";
        }
        else{
            // An index outside 0 to 13 prints this message and leaves the name null.
            System.out.println("GetPropertyName : Unknown Index");
        }

        return  name;
    }
    
    // Property value at the given index
    public final Object getPropertyValue(int index) {
    
        // A null result can mean either an unset field or an unknown index.
        Object value = null;
        
        if(index == 0){
            value = id;
        }
        else if(index == 1){
            value = title;
        }
        else if(index == 2){
            value = description;
        }
        else if(index == 3){
            value = photoIndex;
        }
        else if(index == 4){
            value = photoData;
        }
        else if(index == 5){
            value = nickname;
        }
        else if(index == 6){
            value = dateOfBirth;
        }
        else if(index == 7){
            value = gender;
        }
        else if(index == 8){
            value = imageUrl;
        }
        else if(index == 9){
            value = personId;
        }
        else if(index == 10){
            value = town;
        }
        else if(index == 11){
            value = county;
        }
        else if(index == 12){
            value = country;
        }
        else if(index == 13){
            value = sexuality;
        }
        else{
            System.out.println("GetPropertyValue : Unknown Index");
        }

        return value;
    }
    
    // Sets the property at the given index
    public final void setPropertyAt(Object value, int index) {

        // The value is stored as given, with no type check. For example, setPropertyAt(v, 7) sets
        // gender, which getGenderLabel later unboxes.
        if(index == 0){
            this.id = value;
        }
        else if(index == 1){
            this.title = value;
        }
        else if(index == 2){
            this.description = value;
        }
        else if(index == 3){
            this.photoIndex = value;
        }
        else if(index == 4){
            this.photoData = value;
        }
        else if(index == 5){
            this.nickname = value;
        }
        else if(index == 6){
            this.dateOfBirth = value;
        }
        else if(index == 7){
            this.gender = value;
        }
        else if(index == 8){
            this.imageUrl = value;
        }
        else if(index == 9){
            this.personId = value;
        }
        else if(index == 10){
            this.town = value;
        }
        else if(index == 11){
            this.county = value;
        }
        else if(index == 12){
            this.country = value;
        }
        else if(index == 13){
            this.sexuality = value;
        }
        else{
            System.out.println("SetPropertyAt : Unknown Index");
        }
    }

    // Sets the property with the given name
    public final void setProperty(String key, Object value) {
    
        // Keys are matched case-sensitively with equals, and a null key throws
        // NullPointerException at this first test.
        if (key.equals("id")) {
            this.id = value;
        }
        else if (key.equals("title")) {
            this.title = value;
        }
        else if (key.equals("description")) {
            this.description = value;
        }
        else if (key.equals("photoIndex")) {
            this.photoIndex = value;
        }
        else if (key.equals("photoData")) {
            this.photoData = value;
        }
        else if (key.equals("nickname")){
            this.nickname = value;
        }
        else if (key.equals("dateOfBirth")){
            this.dateOfBirth = value;
        }
        else if (key.equals("gender")){
            this.gender = value;
        }
        else if (key.equals("imageUrl")){
            this.imageUrl = value;
        }
        else if (key.equals("personId")){
            this.personId = value;
        }
        else if (key.equals("town")){
            this.town = value;
        }
        else if (key.equals("county")){
            this.county = value;
        }
        else if (key.equals("country")){
            this.country = value;
        }
        else if (key.equals("sexuality")){
            this.sexuality = value;
        }
        else{
            // The unmatched key and value are printed, and the value is discarded.
            System.out.println("SetProperty (No Match) : " + key + " - " + value);
        }
    }

		// Getters and setters

    public final Integer getId(){
        // This throws ClassCastException unless id holds an Integer or null.
        return (Integer) id;
    }

    public final String getTitle(){
        return (String) title;
    }

    public final Base64 getPhotoData(){
       // The cast requires photoData to be a Base64 instance or null.
       return (Base64) photoData;
    }

    public final String getNickname(){
        return (String) nickname;
    }

    public final Integer getGender(){
        return (Integer) gender;
    }

    public final String getImageUrl(){
    		// imageUrl must hold a String for this cast to succeed.
    		return (String) imageUrl;
    }

    public final Integer getPersonId(){
        return (Integer) personId;
    }

    public final int getAge(){
        // The long from yearsBetween is narrowed to int, and dateOfBirth must hold a Date. The
        // value depends on the current time.
        return (int) DateFormatter.yearsBetween(new Date(), (Date) dateOfBirth);
    }

    public final String getGenderLabel(){
       // Gender 0 gives "M" and any other value gives "F". A null gender throws
       // NullPointerException when intValue is called.
       return ((Integer) gender).intValue() == 0 ? "M" : "F";
    }

    public final byte[] getPhotoBytes(){
        // The stored array itself is returned, not a copy, so changes the caller makes to it
        // change this object's bytes.
        return photoBytes;
    }

    public final void setPhotoBytes(byte[] bytes){
        // Only the reference is kept, so later edits to the caller's array show through
        // getPhotoBytes.
        this.photoBytes = bytes;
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

    public final Integer getSexuality(){
        return (Integer) sexuality;
    }

		// Index and title; a missing title is shown as a default, leaving the field unset
    public String toString(){
				// Copying to a local lets the default replace a null title for display without
				// writing it back to the field.
				Object title = this.title;
				if(title == null){
						title = "No Title";
				}
        // Concatenation prints a null photoIndex as "null". For example, index 2 with no title
        // gives "2 No Title".
        return this.photoIndex + " " + title;
    }
}
