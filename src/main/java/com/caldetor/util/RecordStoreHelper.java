/*
 * Keeps five string settings in one MIDP record store, held open in a static field that every
 * method shares. openStore must run first; until it succeeds the store is null, and each later
 * call fails with an exception that is only printed. initialiseRecords tops the store up with
 * default strings or prints what it holds. readRecord and writeRecord then read and replace single
 * records by ID, using the default character encoding.
 */
package com.caldetor.util;

import javax.microedition.rms.RecordStore;

/**
 * Helper Utility to Read / Write to the RecordStore
 *
 */
public final class RecordStoreHelper {
	
	private static RecordStore store = null;
	
    /**
     * Initialize the Records into the RecordStore.
     */
    public static void initialiseRecords(){
    	System.out.println("RecordStore Initialising");
    	
        try {
        	byte[] recData = new byte[5];
        	
            // Record IDs start at 1 and are handed out in order, so the next ID shows how many
            // records have ever been added.
            int numRecs = store.getNumRecords();
            int recID = store.getNextRecordID();

            System.out.println("RecordStore Size : "+ numRecs);
            System.out.println("NextRecordId : "+ recID);

            if(numRecs < 5){
            	// Existing records are reset to their defaults before the missing ones are added;
            	// with numRecs 2, IDs 1 and 2 are rewritten and the chain below appends the other
            	// three.
            	for(int i = 1; i <= numRecs; i++) {
            		switch(i) {
            			case 1 :  writeRecord("",1);
            				break;
            			case 2 :  writeRecord("POST",2);
            				break;
            			case 3 :  writeRecord("0",3);
            				break;
            			case 4 :  writeRecord("1111",4);
            				break;
            			case 5 :  writeRecord("72057594037927935",5);
            				break;
            		}
            		
            	}
            	
            	System.out.println("Setting Up Default Records") ;
            	
                // Each branch appends only the defaults for IDs not yet used, so the default for
                // ID n lands in record n; a next ID above 5 matches no branch.
                if(store.getNextRecordID() == 1){
                    appendRecord("");
                    appendRecord("POST");
                    appendRecord("0");
                    appendRecord("1111");
                    appendRecord("72057594037927935");
                } else if(store.getNextRecordID() == 2){
                    appendRecord("POST");
                    appendRecord("0");
                    appendRecord("1111");
                    appendRecord("72057594037927935");
                } else if(store.getNextRecordID() == 3){
                    appendRecord("0");
                    appendRecord("1111");
                    appendRecord("72057594037927935");
                } else if(store.getNextRecordID() == 4){
                    appendRecord("1111");
                    appendRecord("72057594037927935");
                } else if(store.getNextRecordID() == 5){
                    appendRecord("72057594037927935");
                }
                
            } else {
                int len = 0, i = 1;
                for (; i <= store.getNumRecords(); i++) {
                    // The buffer grows to the largest record seen and is reused; getRecord returns
                    // how many bytes it filled.
                    if (store.getRecordSize(i) > recData.length) {
                        recData = new byte[store.getRecordSize(i)];
                    }
                    len = store.getRecord(i, recData, 0);
                    System.out.println("Record #" + i + ": " + new String(recData, 0, len));
                    System.out.println("------------------------------");
                }
            }
        }
        catch (Exception e) {
            System.err.println(e.toString());
        }
    }
    
    /**
     * Open the RecordStore, creating it if it does not exist
     */
    public static void openStore() {
    	System.out.println("Opening RecordStore");
        try{
            // Creates the store if it is absent; AUTHMODE_ANY with writable true lets other MIDlet
            // suites read and write it.
            store = RecordStore.openRecordStore("Mobile2DateRS", true, RecordStore.AUTHMODE_ANY, true);
        }
        catch (Exception e) {
            System.err.println(e.toString());
        }
    }
    
    /**
     * Close RecordStore
     */
    public static void closeStore() {
    	System.out.println("Closing RecordStore");
        try{
        	store.closeRecordStore();
        }
        catch (Exception e) {
            System.err.println(e.toString());
        }
    }
    
    /**
     * Write Data to RecordStore
     * @param toBeWritten
     * @param recordId
     */
    public static void writeRecord(String toBeWritten, int recordId){
        // The string is converted before the try, so a null argument throws out of the method
        // rather than being printed.
        byte[] rec = toBeWritten.getBytes();
        try{
            store.setRecord(recordId, rec, 0, rec.length);
        }
        catch (Exception e) {
            System.err.println(e.toString());
        }
    }
    
    /**
     * Append Data  to the RecordStore
     * 
     * @param toBeWritten
     */
    private static void appendRecord(String toBeWritten){
        byte[] rec = toBeWritten.getBytes();
        try{
            store.addRecord(rec, 0, rec.length);
        }
        catch (Exception e) {
            System.err.println(e.toString());
        }
    }
    
    /**
     * Read Record from RecordStore 
     * 
     * @param recordId
     * @return
     */
    public static String readRecord( int recordId ){
        String recordRead = "";
        byte[] recData = new byte[5];
        try {
            // getRecordSize throws for an ID that does not exist, so a missing record, like an
            // empty one, makes the method return an empty string.
            if (store.getRecordSize(recordId) > recData.length) {
            	recData = new byte[store.getRecordSize(recordId)];
            }

            int len;
            if((len = store.getRecord(recordId, recData, 0)) > 0){
                recordRead = new String(recData, 0, len);
                System.out.println("Record #" + recordId + ": " + recordRead);
                System.out.println("------------------------------");
            }

        }
        catch (Exception e) {
            System.err.println(e.toString());
        }
        return recordRead;
    }
    
}
