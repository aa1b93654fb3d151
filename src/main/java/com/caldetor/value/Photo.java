package com.caldetor.value;

import com.caldevan.soap.encoding.Base64;

// A simple holder for photo details
public class Photo implements com.caldevan.soap.encoding.SoapSerializable {

    /**
     * The first six fields are the exposed properties, in index order 0 to 5.
     */
    private Object id;
    private Object title;
    private Object description;
    private Object photoIndex;
    private Object photoData;
		private Object imageUrl;
    /**
     * Not one of the six properties, so the index and name methods never read or write it. Only
     * setPhotoBytes sets it.
     */
    private byte photoBytes[];

    public Photo(){
    }

    // Number of properties exposed to the SOAP encoder
    public final int getPropertyCount() { return 6; }

    // Property name at the given index
    public final String getPropertyName(int index) {

        // Indexes 0 to 5 must name the same field here, in getPropertyValue and in the index
        // setter, and their count must stay at 6.
        String name = null;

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
            name = "imageUrl";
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
            value = imageUrl;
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
            this.imageUrl = value;
        }
        else{
            System.out.println("SetPropertyAt : Unknown Index");
        }
    }

    // Sets the property with the given name
    public final void setProperty(String key, Object value) {
    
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
        else if (key.equals("imageUrl")){
            this.imageUrl = value;
        }
        else{
            System.out.println("SetProperty (No Match) : " + key + " - " + value);
        }
    }

		// Getters and setters

    public final Integer getId(){
        return (Integer) id;
    }

    public final String getTitle(){
        return (String) title;
    }

    public final String getDescription(){
        return (String) description;
    }

    public final Integer getPhotoIndex(){
        return (Integer) photoIndex;
    }

    public final Base64 getPhotoData(){
       return (Base64) photoData;
    }

		/**
		 * Returns the stored object without a cast, so any type put in by the setters comes
		 * through.
		 */
		public final Object getImageUrl(){
				return imageUrl;
		}

    public final byte[] getPhotoBytes(){
        return photoBytes;
    }

    public final void setPhotoBytes(byte[] bytes){
        this.photoBytes = bytes;
    }

		// Index and title; a missing title is shown as a default, leaving the field unset
    public String toString(){
				Object title = this.title;
				if(title == null){
						title = "No Title";
				}
        // A null photoIndex prints as "null".
        return this.photoIndex + " " + title;
    }
}
