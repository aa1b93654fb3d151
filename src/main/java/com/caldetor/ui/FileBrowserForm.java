/*
 * Browses the device file system and lets the user open files as images or select them. show()
 * makes the form current and starts a PhotoDirectoryLoader. The helper threads in this package
 * share the open FileConnection, the current path and the entries Vector through package access
 * and the static accessors. Select either descends into a directory, through
 * DirectoryTraversalThread, or hands a file to ImageResizeThread. View opens an ImageViewForm that
 * ImageLoaderThread fills.
 */
package com.caldetor.ui;

import java.io.IOException;
import java.util.Vector;

import com.caldetor.error.NetworkException;
import com.caldetor.util.Logger;
import com.caldetor.value.StringPair;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;

public final class FileBrowserForm extends BaseScreen {

    /**
     * commandAction matches these commands by identity, so the List that shows the entries must
     * carry these same objects; the static getters below expose them.
     */
    Command viewCommand = new Command("View", Command.ITEM, 1);
    Command selectCommand = new Command("Select", Command.ITEM, 3);
    Command backCommand = new Command("Back", Command.BACK, 2);
    /**
     * Holds StringPair values. The first part is the path passed to the loaders, and the second is
     * the name passed to setFileConnection. The List's selected index is used directly as the
     * position in this Vector.
     */
    Vector entries = new Vector();
    FileConnection connection = null;
    String selectedFile = null;
    String selectedName = null;
    String currentPath = null;
    /**
     * Each icon stays null if its resource fails to load, because the IOException is caught in the
     * constructor.
     */
    Image dirIcon;
    Image fileIcon;


    public FileBrowserForm(String title) {
        super(title);

        try {
            this.dirIcon = Image.createImage("/icons/dir.png");
        } catch (IOException e) {
            this.dirIcon = null;
        }
        try {
            this.fileIcon = Image.createImage("/icons/file.png");
        } catch (IOException e) {
            this.fileIcon = null;
        }
        Image[] images = new Image[]{this.fileIcon, this.dirIcon};

    }

    public final void run() {
    }

    public final void build() {
    }

    public final void show() {
        display.setCurrent(this);
        // A new loader thread starts every time show() runs, including when a child screen returns
        // through the "Show" footer.
        new Thread(new PhotoDirectoryLoader(this)).start();
    }

    public final void commandAction(Command c, Displayable d) {
        super.commandAction(c, d);
        if (c == viewCommand) {
            // The commands arrive from the List screen, not from this form, so d is cast to List.
            List list = (List) d;
            selectedFile = ((StringPair) entries.elementAt(list.getSelectedIndex())).getFirst();
            Logger.debug("Selected File : " + selectedFile);
            ImageViewForm imageScreen = new ImageViewForm("Image");
            // The image loads on its own thread, which starts here before the view screen is built
            // and made current.
            imageScreen.showWaiting();
            (new ImageLoaderThread(imageScreen, selectedFile)).start();
            imageScreen.setParent(this);
            imageScreen.setFooter("Show");
            imageScreen.build();
            display.setCurrent(imageScreen);
        } else if (c == selectCommand) {
            List list = (List) d;
            StringPair selectedFilePathName = (StringPair) entries.elementAt(list.getSelectedIndex());
            Logger.debug("SelectedFile : " + selectedFilePathName.getSecond() + " - " + selectedFilePathName.getFirst());
            // A selection with a trailing "/" is treated as a directory. For example, "photos/"
            // leads to a traversal, while "a.jpg" leads to a resize.
            selectedFile = selectedFilePathName.getFirst();
            selectedName = selectedFilePathName.getSecond();
            // a trailing slash marks a directory
            if (selectedFile.charAt(selectedFile.length() - 1) != '/') {
                (new ImageResizeThread(this)).start();
            } else {
                (new DirectoryTraversalThread(this)).start();
            }
        } else if (c == backCommand) {
            // Back always sends "Show" to the parent rather than this form's footer.
            parent.handleEvent("Show",null);
        }
    }

    /**
     * Runs ImageScanThread and blocks on join until it ends, so it should be called from a
     * background thread such as DirectoryTraversalThread. Any status other than "ScanOk" is thrown
     * as a NetworkException carrying that status text.
     */
    static void refreshFileList(FileBrowserForm f) throws NetworkException {
        Logger.debug("Updating File List");
        String status;
        ImageScanThread scan = new ImageScanThread(f, null);
        scan.start();
        try {
            scan.join();
        } catch (InterruptedException e) {
        }
        if (!(status = scan.getStatus()).equals("ScanOk")) {
            throw new NetworkException(status);
        }
    }

    public final void commandAction(Command c, Item i) {
    }


    public final void handleEvent(String str, Object obj) {
        if (str.equals("Show")) {
            show();
        }
    }

    /**
     * These static accessors let the helper threads in this package read and set the form's
     * state.
     */
    static String getCurrentPath(FileBrowserForm form) {
        return form.currentPath;
    }

    /**
     * Returns the path it stored, so a caller can assign and use the value in one expression.
     */
    static String setCurrentPath(FileBrowserForm form, String path) {
        form.currentPath = path;
        return path;
    }

    static FileConnection getConnection(FileBrowserForm form) {
        return form.connection;
    }

    static FileConnection setConnection(FileBrowserForm form, FileConnection fileConnection) {
        form.connection = fileConnection;
        return fileConnection;
    }

    static String getSelectedPath(FileBrowserForm form) {
        return form.selectedFile;
    }

    static Vector getEntries(FileBrowserForm form) {
        return form.entries;
    }

    static Image getDirIcon(FileBrowserForm form) {
        return form.dirIcon;
    }

    static Image getFileIcon(FileBrowserForm form) {
        return form.fileIcon;
    }

    static Command getSelectCommand(FileBrowserForm form) {
        return form.selectCommand;
    }

    static Command getViewCommand(FileBrowserForm form) {
        return form.viewCommand;
    }

    static Command getBackCommand(FileBrowserForm form) {
        return form.backCommand;
    }
}
