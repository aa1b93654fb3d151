package com.caldetor.ui;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.List;

import com.caldetor.value.StringPair;

final class VideoScanThread extends Thread {
    
    private final FileBrowserScreen owner;
    
    /**
     * Holds "ScanOk" unless listing throws an IOException.
     */
    private String status;
    
    private VideoScanThread(FileBrowserScreen owner) {
        this.owner = owner;
        status = "ScanOk";
    }
    
    VideoScanThread(FileBrowserScreen owner, Placeholder access) {
        this(owner);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        Enumeration enumeration = null;        
        List fileSelectList = null;
        
        try {
            owner.showWaiting();
            // A null title is possible at the top level; it is replaced below once the directory
            // is known.
            fileSelectList = new List(FileBrowserScreen.getCurrentDir(owner), List.IMPLICIT);
            
            if (FileBrowserScreen.getCurrentDir(owner) == null) {
                enumeration = FileSystemRegistry.listRoots();
                FileBrowserScreen.setCurrentDir(owner, "file:///");                
            } else {                
                enumeration = FileBrowserScreen.getConnection(owner).list();
                
                // Only inside a directory is ".." shown; its entry path is the relative "../".
                fileSelectList.append("..", FileBrowserScreen.getDirIcon(owner));
                
                StringPair sp = new StringPair( "../", "..");                          
                FileBrowserScreen.getEntries(owner).addElement(sp);
            }
            
            fileSelectList.setTitle(FileBrowserScreen.getCurrentDir(owner));
            
            while (enumeration.hasMoreElements()) {
                final String fileName = (String) enumeration.nextElement();                    
                
                if (fileName.charAt(fileName.length() - 1) == '/') {
                    fileSelectList.append(fileName, FileBrowserScreen.getDirIcon(owner));
                    StringPair sp = new StringPair(FileBrowserScreen.getCurrentDir(owner) + fileName, fileName);
                    // Row and entry are added together, keeping list index i in step with entry i
                    // as long as the entries started empty.
                    FileBrowserScreen.getEntries(owner).addElement(sp);
                } else if (fileName.toUpperCase().endsWith("3gp") || 
                						fileName.toUpperCase().endsWith("3GP")) {
                    fileSelectList.append(fileName, FileBrowserScreen.getFileIcon(owner));
                    StringPair sp = new StringPair(FileBrowserScreen.getCurrentDir(owner) + fileName, fileName);
                    FileBrowserScreen.getEntries(owner).addElement(sp);
                }
            }
            
            fileSelectList.setSelectCommand(FileBrowserScreen.getSelectCommand(owner));
            fileSelectList.addCommand(FileBrowserScreen.getViewCommand(owner));
            fileSelectList.addCommand(FileBrowserScreen.getBackCommand(owner));
            fileSelectList.setCommandListener(owner);            
            // Display the file list
            owner.display.setCurrent(fileSelectList);
            owner.resume();
        } catch (IOException e) {
            e.printStackTrace();
            final String message = e.getMessage();
            // toString stands in for a missing message, so the status always has text.
            status = (message == null) ? e.toString() : message;
        }
    }
    
    public final String getStatus() {
        return status;
    }
}
