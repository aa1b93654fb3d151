/*
 * Moves the file browser into the selected entry off the UI thread. It opens the chosen name
 * relative to the current connection, takes the connection's new URL as the current directory,
 * empties the entry vector and refreshes the list. Failures go to the parent's handleEvent with
 * the footer as location.
 */
package com.caldetor.ui;

import com.caldetor.error.NetworkException;
import com.caldetor.util.Logger;

final class FileSelectThread extends Thread {
    
    private final FileBrowserScreen owner;
    
    FileSelectThread(FileBrowserScreen owner) {
        this.owner = owner;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        try {
            // Open the selected file or directory relative to the
            // currently open directory
           
            FileBrowserScreen.getConnection(owner).setFileConnection(FileBrowserScreen.getSelectedName(owner));
            
            // Read back from the connection after the move, so the stored path is the one the
            // connection now points to.
            FileBrowserScreen.setCurrentDir(owner, FileBrowserScreen.getConnection(owner).getURL());
            
            // Emptied before refreshFileList runs, so entries of the old directory are not kept
            // beside the new ones.
            FileBrowserScreen.getEntries(owner).removeAllElements();           
            
            FileBrowserScreen.refreshFileList(owner);
        } catch (NetworkException ne) {                    
            // Report the error
            Logger.error("Problem selecting file from directory list : " + ne);
            owner.parent.handleEvent(owner.footer, ne);
        } catch (Exception e) {            
            
            // Report the exception
            Logger.error("Problem traversing directory : " + FileBrowserScreen.getCurrentDir(owner) + " - " + e);            
            // With no message, toString is used, so the report always has text.
            final String exception = e.getMessage();                                 
            NetworkException ne = new NetworkException("Exception : (" + FileBrowserScreen.getCurrentDir(owner) + ") " + (exception == null ? e.toString() : exception));                        
            owner.parent.handleEvent(owner.footer, ne);            
        } 
    }
}
