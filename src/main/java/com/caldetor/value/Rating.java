package com.caldetor.value;

import com.caldetor.util.DateFormatter;

import java.util.Date;

// A simple holder for rating details
public class Rating implements com.caldevan.soap.encoding.SoapSerializable {

		/**
		 * ratingValue is used as an index into this array, so only values 0 to 5 can be shown; for
		 * example 2 gives "Buff". The array is not a property, so the count stays 5.
		 */
		private String ratingLabels[] = { "Hot", "Sexy", "Buff", "Cuddly", "Funny", "Wild" };

    private Object id;
    private Object fromId;
    private Object fromNickname;
    private Object ratingSent;
    private Object ratingValue;

    public Rating(){
    }

    // Number of properties exposed to the SOAP encoder
    public final int getPropertyCount() { return 5; }

    // Property name at the given index
    public final String getPropertyName(int index) {

        // Indexes 0 to 4 must name the same field here, in getPropertyValue and in the index
        // setter.
        String name = null;

        if(index == 0){
            name = "id";
        }
        else if(index == 1){
            name = "fromId";
        }
        else if(index == 2){
            name = "fromNickname";
        }
        else if(index == 3){
            name = "ratingSent";
        }
        else if(index == 4){
            name = "ratingValue";
        }
        else{
            System.out.println("GetPropertyName : Unknown Index");
        }

        return  name;
    }
    
    // Property value at the given index
    public final Object getPropertyValue(int index) {
    
        Object value = null;
        
        if(index == 0){
            value = id;
        }
        else if(index == 1){
            value = fromId;
        }
        else if(index == 2){
            value = fromNickname;
        }
        else if(index == 3){
            value = ratingSent;
        }
        else if(index == 4){
            value = ratingValue;
        }
        else{
            System.out.println("GetPropertyValue : Unknown Index");
        }

        return value;
    }
    
    // Sets the property at the given index
    public final void setPropertyAt(Object value, int index) {

        if(index == 0){
            this.id = value;
        }
        else if(index == 1){
            this.fromId = value;
        }
        else if(index == 2){
            this.fromNickname = value;
        }
        else if(index == 3){
            this.ratingSent = value;
        }
        else if(index == 4){
            this.ratingValue = value;
        }
        else{
            System.out.println("SetPropertyAt : Unknown Index");
        }
    }

    // Sets the property with the given name
    public final void setProperty(String key, Object value) {
    
        // Names must match exactly, and a null key throws NullPointerException. ratingSent has no
        // getter and is read only through getPropertyValue(3) and toString.
        if (key.equals("id")) {
            this.id = value;
        }
        else if (key.equals("fromId")) {
            this.fromId = value;
        }
        else if (key.equals("fromNickname")) {
            this.fromNickname = value;
        }
        else if (key.equals("ratingSent")) {
            this.ratingSent = value;
        }
        else if (key.equals("ratingValue")){
            this.ratingValue = value;
        }
        else{
            System.out.println("SetProperty (No Match) : " + key + " - " + value);
        }
    }

		// Getters and setters

    public final Integer getId(){
        return (Integer) id;
    }

    public final Integer getFromId(){
        return (Integer) fromId;
    }

    public final String getFromNickname(){
        return (String) fromNickname;
    }

    public final Integer getRatingValue(){
        return (Integer) ratingValue;
    }

		// Sent date, sender and rating label
    public String toString(){
				// Throws NullPointerException when ratingValue is unset and
				// ArrayIndexOutOfBoundsException for values outside 0 to 5. ratingSent must hold a
				// Date, or the cast fails.
				return DateFormatter.formatDayMonthTime((Date)ratingSent) + " " + fromNickname + " " + ratingLabels[((Integer)ratingValue).intValue()];
    }
}
