/*
 * Fills the photo file browser's listing using the path and connection that FileBrowserForm holds
 * and exposes through static accessors. run sets both only when the path or connection is missing
 * or the connection is closed, then always refreshes the list. Every failure is passed to the
 * form's parent as the event result, under the form's footer name.
 */
package com.caldetor.ui;

import com.caldetor.error.NetworkException;
import com.caldetor.error.ServiceException;
import com.caldetor.util.Logger;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Opens the starting directory for the photo file browser if needed, then refreshes its listing.
 * Every failure is handed to the parent under the form's footer action.
 */
final class PhotoDirectoryLoader implements Runnable {
    private final FileBrowserForm form;

    PhotoDirectoryLoader(FileBrowserForm form) {
        this.form = form;
    }

    public void run() {
        try {
            // An open connection is reused, so a browsed subdirectory stays current across
            // refreshes.
            if (FileBrowserForm.getCurrentPath(this.form) == null || FileBrowserForm.getConnection(this.form) == null || !FileBrowserForm.getConnection(this.form).isOpen()) {
                FileBrowserForm.setCurrentPath(this.form, System.getProperty("fileconn.dir.photos"));
                Logger.debug(new StringBuffer().append("Looking for photos in : ").append(FileBrowserForm.getCurrentPath(this.form)).toString());
                // fileconn.dir.photos is an optional FileConnection API property, so a device may
                // not define it.
                if (FileBrowserForm.getCurrentPath(this.form) == null) {
                    FileBrowserForm.setCurrentPath(this.form, "file:///c:/");
                }
                FileBrowserForm.setConnection(this.form, (FileConnection) Connector.open(FileBrowserForm.getCurrentPath(this.form), Connector.READ));
            }
            FileBrowserForm.refreshFileList(this.form);
        } catch (NetworkException ne) {
            Logger.error(new StringBuffer().append("Problem displaying directory list : ").append(ne).toString());
            // A NetworkException reaches the parent unchanged.
            this.form.parent.handleEvent(this.form.footer, ne);
        } catch (SecurityException se) {
            // Some exceptions have no message, so toString gives at least the class name.
            String msg = se.getMessage() == null ? se.toString() : se.getMessage();
            // Security refusals go to the parent as ServiceException; any other exception becomes
            // a NetworkException.
            ServiceException e = new ServiceException(new StringBuffer().append("SecurityException : ").append(msg).toString());
            this.form.parent.handleEvent(this.form.footer, e);
        } catch (Exception e) {
            String msg = e.getMessage() == null ? e.toString() : e.getMessage();
            NetworkException ne = new NetworkException(new StringBuffer().append("Exception : ").append(msg).toString());
            this.form.parent.handleEvent(this.form.footer, ne);
        }
    }
}
