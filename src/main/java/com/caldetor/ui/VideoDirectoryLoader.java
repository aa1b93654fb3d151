/*
 * Opens the device's video directory for a FileBrowserScreen when the screen has no usable
 * connection, then refreshes the screen's file list. Any failure is sent to the screen's parent as
 * an exception, under the screen's footer.
 */
package com.caldetor.ui;

import com.caldetor.error.NetworkException;
import com.caldetor.error.ServiceException;
import com.caldetor.util.Logger;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class VideoDirectoryLoader implements Runnable {
    private final FileBrowserScreen screen;

    VideoDirectoryLoader(FileBrowserScreen screen) {
        this.screen = screen;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // An existing directory with an open connection is reused, so only the refresh runs.
            // If either is null or the connection is closed, a new read-only connection is opened.
            if (FileBrowserScreen.getCurrentDir(this.screen) == null || FileBrowserScreen.getConnection(this.screen) == null || !FileBrowserScreen.getConnection(this.screen).isOpen()) {
                FileBrowserScreen.setCurrentDir(this.screen, System.getProperty("fileconn.dir.videos"));
                Logger.debug(new StringBuffer().append("Looking for photos in : ").append(FileBrowserScreen.getCurrentDir(this.screen)).toString());
                // The platform property can be null; in that case a fixed drive root is used
                // instead.
                if (FileBrowserScreen.getCurrentDir(this.screen) == null) {
                    FileBrowserScreen.setCurrentDir(this.screen, "file:///c:/");
                }
                FileBrowserScreen.setConnection(this.screen, (FileConnection) Connector.open(FileBrowserScreen.getCurrentDir(this.screen), Connector.READ));
            }
            FileBrowserScreen.refreshFileList(this.screen);
        } catch (NetworkException ne) {
            Logger.error(new StringBuffer().append("Problem displaying directory list : ").append(ne).toString());
            this.screen.parent.handleEvent(this.screen.footer, ne);
        } catch (SecurityException se) {
            String msg = se.getMessage() == null ? se.toString() : se.getMessage();
            ServiceException e = new ServiceException(new StringBuffer().append("SecurityException : ").append(msg).toString());
            this.screen.parent.handleEvent(this.screen.footer, e);
        } catch (Exception e) {
            String msg = e.getMessage() == null ? e.toString() : e.getMessage();
            NetworkException ne = new NetworkException(new StringBuffer().append("Exception : ").append(msg).toString());
            this.screen.parent.handleEvent(this.screen.footer, ne);
        }
    }
}
