/*
 * Opens the directory selected in FileBrowserForm on a background thread and rebuilds the listing.
 * It points the browser's FileConnection at the selected name, records the new URL as the current
 * path, clears the old entries and rescans them through refreshFileList. Any failure reaches the
 * browser's parent under the browser's footer as a NetworkException.
 */
package com.caldetor.ui;

import com.caldetor.error.NetworkException;
import com.caldetor.util.Logger;

final class DirectoryTraversalThread extends Thread {
    private final FileBrowserForm browser;

    DirectoryTraversalThread(FileBrowserForm browser) {
        this.browser = browser;
    }

    public final void run() {
        try {
            // setFileConnection resolves selectedName against the directory that is already open,
            // so getURL then gives the path of the new directory.
            this.browser.connection.setFileConnection(this.browser.selectedName);
            this.browser.currentPath = this.browser.connection.getURL();
            this.browser.entries.removeAllElements();
            FileBrowserForm.refreshFileList(this.browser);
        } catch (NetworkException e) {
            Logger.error("Problem selecting file from directory list : " + e);
            this.browser.parent.handleEvent(this.browser.footer, e);
        } catch (Exception e) {
            Logger.error("Problem traversing directory : " + this.browser.currentPath + " - " + e);
            // When the exception has no message, toString supplies one, so the reported error
            // always has some text.
            String msg = e.getMessage() == null ? e.toString() : e.getMessage();
            NetworkException error = new NetworkException("Exception : (" + this.browser.currentPath + ") " + msg);
            this.browser.parent.handleEvent(this.browser.footer, error);
        }

    }
}
