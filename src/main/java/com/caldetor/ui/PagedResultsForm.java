package com.caldetor.ui;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import com.caldetor.util.Logger;

/**
 * Pages through results pageSize at a time. pagingParent must be set before Next or Previous is
 * chosen, because both call it.
 */
public abstract class PagedResultsForm extends BaseScreen {
               
  private static int NO_DIRECTION = -1;
  
  public static int loadCount = 0;
  private static int PREVIOUS_DIRECTION = 1;
      
  protected Vector results = null;
  private Vector pendingResults = null;
  
  private String [] resultLabels = { "Results" };
  protected List resultList = new List("Search Results", List.IMPLICIT, resultLabels, null);  
  
  protected int pageSize = 10;
  private int offset = 0;
  protected int pageIndex = 0;
  protected int direction = NO_DIRECTION;    
  protected int selectedRow = -1;
    
  protected PagedResultsForm pagingParent = null;  
    
  protected Command nextCommand = new Command("Next", Command.SCREEN, 1);
  private Command previousCommand = new Command("Previous", Command.SCREEN, 1);
  
  public PagedResultsForm(String title) {
    super(title);
    resultList.setTitle(title);
  }
  
  /*
   * (non-Javadoc)
   * 
   * @see com.caldetor.ui.BaseScreen#build()
   */
  public abstract void build();
  
  /*
   * (non-Javadoc)
   * 
   * @see com.caldetor.ui.BaseScreen#commandAction(javax.microedition.lcdui.Command,
   *      javax.microedition.lcdui.Displayable)
   */
  public void commandAction(Command command, Displayable displayable) {
    super.commandAction(command, displayable);
    Logger.debug("Command, Displayable");
            
    if (command.getLabel().equals("Next")) {
      // 0 marks a Next request and PREVIOUS_DIRECTION marks Previous. finishLoad reverses the step
      // that matches.
      direction = 0;
      
      // Clone the search results vector
      pendingResults = copyVector(results);
      
      // Example with pageSize 10 on page 0: offset becomes 10, and since 10 > 0 the form moves to
      // page 1 and asks for offset 10.
      offset += pageSize;
      
      if (offset > (pageIndex * pageSize)) {
        pageIndex++;
        pagingParent.setOffset(offset);
        // The copy in pendingResults was taken before results was cleared, so finishLoad can still
        // restore the shown page.
        detachFrom(resultList);
        
        if (results != null) {
          results.removeAllElements();
          results = null;
        }
        
        pagingParent.handleEvent("GetNextResults", null);
      }
    } else if (command.getLabel().equals("Previous")) {
      direction = PREVIOUS_DIRECTION;
      
      // Clone the search results vector
      pendingResults = copyVector(results);
      
      offset -= pageSize;
      
      Logger.debug("FP : " + offset);
      
      // Example from page 1 at offset 10: offset becomes 0, which is below 10, so the form returns
      // to page 0 and asks for offset 0.
      if (offset < (pageIndex * pageSize)) {
        pageIndex--;
        pagingParent.setOffset(pageIndex * pageSize);
        detachFrom(resultList);
        
        if (results != null) {
          results.removeAllElements();
          results = null;
        }
        
        pagingParent.handleEvent("GetNextResults", null);
      }
    }
    
  }
  
  /**
   * Restores the results kept before the last page request and moves the
   * offset back the other way.
   */
  public final void finishLoad() {        
    // Only valid after a Next or Previous, because copyVector needs a non-null pendingResults. The
    // shown page is restored and the offset step is reversed.
    results = copyVector(pendingResults);
    
    pendingResults = null;    
    
    if (direction == 0) {
      offset -= pageSize;
      
      Logger.debug("FP : " + offset);
      
      if (offset < (pageIndex * pageSize)) {
        pageIndex--;
        pagingParent.setOffset(pageIndex * pageSize);
      }
      
      addStoredCommands();
      // After an undone Next, Next is removed from the list.
      removeCommandFrom(resultList, nextCommand);
    } else {
      offset += pageSize;
      
      if (offset > (pageIndex * pageSize)) {
        pageIndex++;
        pagingParent.setOffset(offset);
      }
      
      addStoredCommands();
      removeCommandFrom(resultList, previousCommand);
    }    
  }
  
  /**
   * Sets pagingParent, which paging uses, not the inherited parent.
   */
  public final void setParent(PagedResultsForm parent) {
    this.pagingParent = parent;    
  }
  
  public final void setResults(Vector results) {
    this.results = results;    
  }
  
  /**
   * Replaces resultList. build() runs on the new list before the fonts are set, and paging
   * commands are added only when results exist.
   */
  public final void setResultsWithImages(String[] results, Image[] images) {
    this.resultLabels = results;
    
    // Resize the text to small, plain monospace type
    final Font small = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    // Retain the list title
    final String title = resultList.getTitle();
    // Build the list with images and text
    resultList = new List("Search Results", List.IMPLICIT, results, images);
    // Set the list title
    resultList.setTitle(title);
    // Build the list
    build();
    // Resize each item; the images are set again because MicroEmulator's IMPLICIT List drops
    // those given to its constructor
    for (int i = 0, size = resultList.size(); i < size; i++) {
      if (images != null)
        resultList.set(i, results[i], images[i]);
      resultList.setFont(i, small);        
    }
    
    // Add the commands to the list
    if (this.results != null)
      addStoredCommands();
  }
  
  public final int getPageSize() {
    return pageSize;
  }
  
  public final void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }
  
  public final int getOffset() {
    return offset;
  }
  
  public final void setOffset(int offset) {
    this.offset = offset;
  } 
  
  public final int getDirection() {
    return direction;
  }
  
  /**
   * Adds the Next and Previous commands that fit the current page.
   */
  public final void addStoredCommands() {
    
    // In single-display mode the commands go on resultList; otherwise they go on this form.
    if (singleDisplay) {
      // Only add the next command if the page index is zero or there are results
      // Only add the previous command if it is not the first page
      
      if (pageIndex == 0) {
        removeCommandFrom(resultList, previousCommand);
        addCommandTo(resultList, nextCommand);        
      } else {
        addCommandTo(resultList, previousCommand);        
      }
      
      // A short page means the last page. For example, 7 results with pageSize 10 removes Next.
      if (results != null && results.size() < pageSize) {
        removeCommandFrom(resultList, nextCommand);
      }
      
    } else {
      
      if (pageIndex == 0) {
        removeCommand(previousCommand);
        addCommand(nextCommand);        
      } else {
        addCommand(previousCommand);        
      }
      
      if (results != null && results.size() < pageSize) {
        removeCommand(nextCommand);
      }
    }
    
    if (results != null) {
      Logger.debug("FP : " + offset + " : Page : " + pageIndex + " - SR (Size) : " + results.size() + " - MR : " + pageSize);
      
    } else {
      Logger.debug("FP : " + offset + " : Page : " + pageIndex + " - SR (Size) : NO RESULTS - MR : " + pageSize);
    }   
   
  }
  
  /**
   * Shallow copy that shares the elements. The source must not be null.
   */
  private static Vector copyVector(Vector source) {
    
    Vector destination = new Vector();
    
    for (int i = 0, length = source.size(); i < length; i++) {
      Object object = source.elementAt(i);
      
      destination.addElement(object);
    }
    
    return destination;
  }
}
