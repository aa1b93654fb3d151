package com.caldetor.ui;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.List;

import com.caldetor.value.StringPair;

final class ImageScanThread extends Thread {
    
    private final FileBrowserForm owner;
    
    /**
     * Starts as "ScanOk" and changes only if listing throws an IOException.
     */
    private String status;
    
    private ImageScanThread(FileBrowserForm owner) {
        this.owner = owner;
        status = "ScanOk";
    }
    
    ImageScanThread(FileBrowserForm owner, Placeholder access) {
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
            // The title may be null at the top level; it is set again below once the path is
            // known.
            fileSelectList = new List(FileBrowserForm.getCurrentPath(owner), List.IMPLICIT);
            
            if (FileBrowserForm.getCurrentPath(owner) == null) {
                enumeration = FileSystemRegistry.listRoots();
                FileBrowserForm.setCurrentPath(owner, "file:///");
            } else {                
                enumeration = FileBrowserForm.getConnection(owner).list();
                
                // ".." is offered only below the roots; its entry holds the relative path "../".
                fileSelectList.append("..", FileBrowserForm.getDirIcon(owner));
                
                StringPair sp = new StringPair( "../", "..");                          
                FileBrowserForm.getEntries(owner).addElement(sp);
            }
            
            fileSelectList.setTitle(FileBrowserForm.getCurrentPath(owner));
            
            while (enumeration.hasMoreElements()) {
                final String fileName = (String) enumeration.nextElement();                    
                
                if (fileName.charAt(fileName.length() - 1) == '/') {
                    fileSelectList.append(fileName, FileBrowserForm.getDirIcon(owner));
                    StringPair sp = new StringPair(FileBrowserForm.getCurrentPath(owner) + fileName, fileName);
                    // Each row is appended together with its entry, so list index i matches entry
                    // i when the entries start empty.
                    FileBrowserForm.getEntries(owner).addElement(sp);
                } else if (fileName.toUpperCase().endsWith("JPG") || 
                						fileName.toUpperCase().endsWith("JPEG")) {
                    fileSelectList.append(fileName, FileBrowserForm.getFileIcon(owner));
                    StringPair sp = new StringPair(FileBrowserForm.getCurrentPath(owner) + fileName, fileName);
                    FileBrowserForm.getEntries(owner).addElement(sp);
                }
            }
            
            fileSelectList.setSelectCommand(FileBrowserForm.getSelectCommand(owner));
            fileSelectList.addCommand(FileBrowserForm.getViewCommand(owner));
            fileSelectList.addCommand(FileBrowserForm.getBackCommand(owner));
            fileSelectList.setCommandListener(owner);            
            // Display the file list
            owner.display.setCurrent(fileSelectList);
            owner.resume();
        } catch (IOException e) {
            e.printStackTrace();
            final String message = e.getMessage();
            // A null message falls back to toString, so the status is never null.
            status = (message == null) ? e.toString() : message;
        }
    }
    
    public final String getStatus() {
        return status;
    }
}
