package com.caldetor.value;

import com.caldetor.util.DateFormatter;

import java.util.Date;

// A simple holder for message summary details
public class SearchMessage implements com.caldevan.soap.encoding.SoapSerializable {

    private Object id;
    private Object subject;
    private Object fromId;
    private Object fromNickname;
    private Object messageRead;
    private Object messageSent;
    private Object admin;

    public SearchMessage(){
    }

    // Number of properties exposed to the SOAP encoder
    public final int getPropertyCount() { return 7; }

    // Property name at the given index
    public final String getPropertyName(int index) {

        // Indexes 0 to 6 must name the same field here, in getPropertyValue and in the index
        // setter, and their count must stay at 7.
        String name = null;

        if(index == 0){
            name = "id";
        }
        else if(index == 1){
            name = "subject";
        }
        else if(index == 2){
            name = "fromId";
        }
        else if(index == 3){
            name = "fromNickname";
        }
        else if(index == 4){
            name = "messageRead";
        }
        else if(index == 5){
            name = "messageSent";
        }
        else if(index == 6){
            name = "admin";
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
            value = subject;
        }
        else if(index == 2){
            value = fromId;
        }
        else if(index == 3){
            value = fromNickname;
        }
        else if(index == 4){
            value = messageRead;
        }
        else if(index == 5){
            value = messageSent;
        }
        else if(index == 6){
            value = admin;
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
            this.subject = value;
        }
        else if(index == 2){
            this.fromId = value;
        }
        else if(index == 3){
            this.fromNickname = value;
        }
        else if(index == 4){
            this.messageRead = value;
        }
        else if(index == 5){
            this.messageSent = value;
        }
        else if(index == 6){
            this.admin = value;
        }
        else{
            System.out.println("SetPropertyAt : Unknown Index");
        }
    }

    // Sets the property with the given name
    public final void setProperty(String key, Object value) {
    
        // Names must match exactly, and a null key throws NullPointerException. An unknown name is
        // only logged.
        if (key.equals("id")) {
            this.id = value;
        }
        else if (key.equals("subject")) {
            this.subject = value;
        }
        else if (key.equals("fromId")) {
            this.fromId = value;
        }
        else if (key.equals("fromNickname")) {
            this.fromNickname = value;
        }
        else if (key.equals("messageRead")){
            this.messageRead = value;
        }
        else if (key.equals("messageSent")){
            this.messageSent = value;
        }
        else if (key.equals("admin")){
            this.admin = value;
        }
        else{
            System.out.println("SetProperty (No Match) : " + key + " - " + value);
        }
    }

    public final Integer getId() {
        return (Integer) id;
    }

    public final Integer getFromId() {
        return (Integer) fromId;
    }

    /**
     * subject and messageSent have no getters and are read only through getPropertyValue and
     * toString.
     */
    public final String getFromNickname() {
    		return (String) fromNickname;
    }

    public final Boolean getMessageRead() {
        return (Boolean) messageRead;
    }

    public final void markAsRead() {
        // Replaces whatever was stored with Boolean true, so getMessageRead and getPropertyValue(4)
        // return TRUE afterwards.
        this.messageRead = new Boolean(true);
    }

    public final Boolean getAdmin() {
        return (Boolean) admin;
    }

    public String toString() {
        // messageSent must hold a Date, or the cast fails. A null nickname or subject prints as
        // "null".
        return DateFormatter.formatDayMonthTime((Date)messageSent) + " " + fromNickname + " " + subject;
    }
}
