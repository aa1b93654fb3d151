/*
 * Lists files and directories and lets the user preview a file as video or pick a file or
 * directory. show() makes the screen current and starts a VideoDirectoryLoader thread. The static
 * accessors below let that loader and the select and scan threads read and write this screen's
 * private state: the entry vector, current directory, connection, icons and commands. Selecting an
 * entry stores its path and name on the screen before a worker thread starts, because the thread
 * is given only the screen.
 */
package com.caldetor.ui;

import com.caldetor.error.NetworkException;
import com.caldetor.util.Logger;
import com.caldetor.value.StringPair;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;

/*
 * Browses files through the file API.
 */
public final class FileBrowserScreen extends BaseScreen {

    private Command viewCommand = new Command("View", Command.ITEM, 1);
    private Command selectCommand = new Command("Select", Command.ITEM, 3);
    private Command backCommand = new Command("Back", Command.BACK, 2);
    private Image dirIcon;
    private Image fileIcon;
    /**
     * Each element is a StringPair whose first value is the full path and second the display name.
     * Its order must match the List rows, since commands look entries up by the selected row
     * index.
     */
    private Vector entries = new Vector(); // of StringPair
    /**
     * Connection shared with the worker threads through getConnection and setConnection; null
     * until one of them stores one.
     */
    private FileConnection connection = null;
    private String currentDir;
    private String selectedPath;
    private String selectedName;

    /**
     * Loads both icons. A missing resource leaves that icon null instead of failing construction.
     */
    public FileBrowserScreen(String title) {
        super(title);
        Image[] noImages = null;
        try {
            dirIcon = Image.createImage("/icons/dir.png");
        } catch (IOException e) {
            dirIcon = null;
        }
        try {
            fileIcon = Image.createImage("/icons/file.png");
        } catch (IOException e) {
            fileIcon = null;
        }
        noImages = new Image[]{fileIcon,dirIcon};        
    }

    public final void build() {

    }

    public final void show() {
        display.setCurrent(this);
        // Loading runs on a new thread, so show() returns at once while the entries are filled in.
        VideoDirectoryLoader loader = new VideoDirectoryLoader(this);
        (new Thread(loader)).start();
    }


  public final void commandAction(Command c, Displayable item) {
    super.commandAction(c,item);
    if (c == viewCommand) {
      // Assumes a row is selected; the row index is used directly as the index into entries.
      int index = ((List)item).getSelectedIndex();
      selectedPath = ((StringPair)entries.elementAt(index)).getFirst();
      Logger.debug("Selected File : "+selectedPath);
      VideoForm pf = new VideoForm("Preview",PLAYABLE);
      pf.setVideoUrl(selectedPath);
      pf.setParent(this);
      pf.build();
      pf.show();
      return;
    }
    else
    if (c == selectCommand) {
      List list = (List)item;
      int index = list.getSelectedIndex();
      StringPair stringPair = (StringPair)entries.elementAt(index);
      Logger.debug("SelectedFile : "+stringPair.getSecond()+" - "+stringPair.getFirst());
      // Both fields are set before either thread starts, since each thread receives only this
      // screen and reads the choice back from it.
      this.selectedPath = stringPair.getFirst();
      this.selectedName = stringPair.getSecond();
      // Files go to VideoSelectThread. Directories, whose paths end in '/', go to
      // FileSelectThread.
      if (selectedPath.charAt(selectedPath.length()-1)!='/') {
         (new VideoSelectThread(this)).start();
      }
      else {
        FileSelectThread fileSelectThread = new FileSelectThread(this);
        fileSelectThread.start();
      }
    }
    else
    if (c == backCommand) {
      // Back only notifies the parent with Show; what appears next is up to the parent's
      // handleEvent.
      parent.handleEvent("Show",null);
    }
  }


  public final void commandAction(Command c, Item item) {
  }


  public final void handleEvent(String command, Object o) {
            if (command.equals("Show")) {
                this.show();
            }
  }

  public void run() {
  }

  /**
   * Package-level static accessors give the loader and worker threads access to this screen's
   * private fields.
   */
  static String getCurrentDir(FileBrowserScreen screen) {
    return screen.currentDir;
  }

  static FileConnection getConnection(FileBrowserScreen screen) {
    return screen.connection;
  }

  static String setCurrentDir(FileBrowserScreen screen, String dir) {
    screen.currentDir = dir;
    return dir;
  }

  static FileConnection setConnection(FileBrowserScreen screen, FileConnection fileConnection) {
    screen.connection = fileConnection;
    return fileConnection;
  }

  // Scans the directory on a separate thread and waits for it to finish
  static void refreshFileList(FileBrowserScreen screen) throws NetworkException {
    // Blocks the caller until the VideoScanThread ends. An interrupt only ends the wait early, and
    // the status is then read as it stands. Any status other than "ScanOk" is thrown as a
    // NetworkException carrying that status text.
    Logger.debug("Updating File List");
    VideoScanThread scanThread = new VideoScanThread(screen, null);
    scanThread.start();
    try {
      scanThread.join();
    } catch (InterruptedException e) {
    }
    String status = scanThread.getStatus();
    if (!status.equals("ScanOk")) {
      throw new NetworkException(status);
    }
  }

  static String getSelectedName(FileBrowserScreen screen) {
    return screen.selectedName;
  }

  static Vector getEntries(FileBrowserScreen screen) {
    return screen.entries;
  }

  static String getSelectedPath(FileBrowserScreen screen) {
    return screen.selectedPath;
  }

  static Image getDirIcon(FileBrowserScreen screen) {
    return screen.dirIcon;
  }

  static Image getFileIcon(FileBrowserScreen screen) {
    return screen.fileIcon;
  }

  static Command getSelectCommand(FileBrowserScreen screen) {
    return screen.selectCommand;
  }

  static Command getViewCommand(FileBrowserScreen screen) {
    return screen.viewCommand;
  }

  static Command getBackCommand(FileBrowserScreen screen) {
    return screen.backCommand;
  }
}
