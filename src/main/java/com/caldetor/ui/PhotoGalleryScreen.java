/*
 * Shows a paged list of photos for one person, each entry pairing a text with an image decoded
 * from the photo's bytes, and reacts both to list commands and to callbacks from background tasks
 * and child forms. Choosing a photo stores it in currentPhoto and starts a task whose reply
 * returns through handleEvent as "ShowPhoto" and opens an image view. "GetNextResults" starts a
 * task whose reply arrives as "PhotoList" and refills the list and results together. Add Photo is
 * offered only in one's own gallery, and leads through a file browser back to "PhotoSelected".
 */
package com.caldetor.ui;

import com.caldetor.net.ServiceCallThread2;
import com.caldetor.util.Logger;
import com.caldetor.value.ImageHolder;
import com.caldetor.value.Person;
import com.caldetor.value.Photo;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

public final class PhotoGalleryScreen extends PagedResultsForm{
    
    private Photo currentPhoto;
    
    /**
     * Commands are matched by label in commandAction, not by identity, so the label text is what
     * picks the branch.
     */
    private Command backCommand = new Command("Back", Command.SCREEN, 1);
    
    private Command selectCommand = new Command("Select", Command.ITEM, 1);
    
    private Command viewPhotoCommand = new Command("View Photo", Command.ITEM, 1);
    
    /**
     * Unlike the other commands, this one is attached in show(), because it depends on whose
     * gallery is displayed.
     */
    private Command addPhotoCommand = new Command("Add Photo", Command.ITEM, 1);
    
    public PhotoGalleryScreen(String title) {
        super(title);
        // Next and Previous go through pagingParent, so the gallery pages itself.
        pagingParent = this;
    }
    
    /**
     * Earlier commands are dropped first, then the list gets Next, Back, Select and View Photo
     * with this form as listener; Add Photo is left to show().
     */
    public final void build() {
        forgetCommands();
        addCommandTo(super.resultList, super.nextCommand);
        addCommandTo(super.resultList, backCommand);
        addCommandTo(super.resultList, selectCommand);
        addCommandTo(super.resultList, viewPhotoCommand);
        super.resultList.setCommandListener(this);
    }
    
    public final void show(){
        // Add Photo appears only when rowIndex equals the logged-on person's id, which is the
        // value SummaryScreen puts in rowIndex for the user's own lists.
        if (connectivity.getPersonId() == rowIndex)
            addCommandTo(super.resultList, addPhotoCommand);
        display.setCurrent(super.resultList);
    }
  
    
     // Handlers in callback methods.
    public final void commandAction(final Command command, final Displayable displayable) {
    
        // The base form's handler runs first, for shared commands such as Next; the branches below
        // then match by label.
        super.commandAction(command, displayable);
        
        Logger.debug("Command, Displayable");
        
        // Back
        if (command.getLabel().equals("Back")) {
            // Back releases the list and hands control to the parent, using this form's footer as
            // the event and passing no result.
            this.detachFrom(super.resultList);
            this.parent.handleEvent(this.footer, null);
        }
        
        // View Photo
        else if (command.getLabel().equals("View Photo") || command.getLabel().equals("Select")) {
            // Selection is ignored while a task is still running, or with no photo to select.
            if (!this.isWaiting() && super.results != null && super.resultList.getSelectedIndex() != -1){
                this.detachFrom(super.resultList);
                
                int selectedIndex = super.resultList.getSelectedIndex();
                Logger.debug("SelectedIndex     : " + selectedIndex);
                Logger.debug("Results Size      : " + super.results.size());
                Logger.debug("ResultsList Size  : " + super.resultList.size());
                
                // The list index is used directly as an index into results, so both must hold the
                // same photos in the same order.
                Photo photo = (Photo) super.results.elementAt(selectedIndex);
                selectedIndex = photo.getPhotoIndex().intValue();
                // Stored so that getSelectedPhoto() returns it for the "ShowPhoto" task.
                currentPhoto = photo;
                
                Logger.debug("Selected : " + photo.getId() + " - " + photo.getTitle());
                
                // The reply is expected back at handleEvent under "ShowPhoto", where the returned
                // Photo opens an image view.
                ServiceCallThread2 task = new ServiceCallThread2(this, "ShowPhoto");
                task.setAction("GetPhoto");
                task.start();
            }
        }
        
        // Add Photo
        else if (command.getLabel().equals("Add Photo")) {
            // The browser reports the chosen image back under "PhotoSelected", which clears the
            // list and opens the upload view.
            FileBrowserForm fileBrowser = new FileBrowserForm("Select Image");
            fileBrowser.setTitle("Select Image");
            fileBrowser.setParent(this);
            fileBrowser.setFooter("PhotoSelected");
            fileBrowser.build();
            fileBrowser.show();
        }
        
        // Exit
        else if (command.getLabel().equals("Exit")) {
            this.exit();
        }
    }
    
    public final void commandAction(final Command command,final Item item) {
        Logger.debug("Command, Item");
    }

    
    /** Here is where we catch the call backs of the photo tasks and the child forms */
    public final void handleEvent(final String event, final Object result) {
        // Every callback reattaches the list before dispatching, undoing the detachFrom done
        // before a task started, so the list responds again whichever branch runs.
        this.attachTo(super.resultList);
        
        // PhotoList
        if (event.equals("PhotoList")) {
            Logger.debug("In callback : PhotoList");
            
            if (isKnownError(result))  {
                String errorMessage = errorMessage(result);
                
                if (errorMessage.indexOf("No Photos Found") != -1) {
                    this.showAlertFrom("Photos", "No Photos Found !\n\nThere are no photos associated with this person.", 10, this.parent);
                }
                else {
                    // On the first page there is nothing to fall back to, so the alert is given
                    // the parent form; on later pages a timed alert keeps the user on this screen.
                    if (super.pageIndex == 0)
                        this.showAlertFrom("Search Photos Problem. Please try again.", errorMessage(result), 10, this.parent);
                    else
                        this.showTimedAlert("Search Photos Problem. Please try again.", errorMessage(result), 10);
                }
            }
            // Back from the upload form brings no list: the page is fetched again.
            else if (result == null) {
                handleEvent("GetNextResults", null);
            }
            else {
                // Texts are taken in vector order, so list entry i and results element i are the
                // same photo, as the selection code requires.
                Vector returnedValue = (Vector) result;
                String [] list =  new String[returnedValue.size()];
                Enumeration elements = returnedValue.elements();
                
                // Get the names for the list. May as well get them in the loop
                int count = 0;
                while (elements.hasMoreElements()) {
                    Photo photo = (Photo) elements.nextElement();
                    String name = photo.toString();
                    list[count++] = name;
                }
                
                // Hold onto these results, dont throw them away
                setResults(returnedValue);
                
                // A photo whose bytes fail to decode leaves its slot null and raises an alert, but
                // the loop continues, so one bad image does not stop the rest of the page.
                Image[] photoList = new Image[returnedValue.size()];
                // Get the images for the list.
                for (int index=0; index<returnedValue.size(); index++) {
                    try {
                        byte[] imageArray = ((Photo) returnedValue.elementAt(index)).getPhotoData().getBytes();
                        photoList[index] = Image.createImage(imageArray, 0, imageArray.length);
                    }
                    catch (Throwable t) {
                        // Falls back to toString when the throwable has no message, so the log and
                        // alert still get text.
                        String message = "";
                        if (t.getMessage() != null) {
                            message = t.getMessage();
                        }
                        else {
                            message = t.toString();
                        }
                        Logger.error("Error : " + message);
                        this.showAlert("Error", message);
                    }
                }
                setResultsWithImages(list, photoList);
                this.show();
            }
        }
        
        // GetNextResults
        else if (event.equals("GetNextResults")) {
                // The list is released while the fetch runs; the reply comes back as "PhotoList".
                // This path also serves the refetch after an upload view closes.
                this.detachFrom(super.resultList);
                ServiceCallThread2 nextTask = new ServiceCallThread2(this,"PhotoList");
                nextTask.setAction("GetPhotosWithoutImage");
                nextTask.start();
        }
        
        // GetPerson
        else if (event.equals("GetPerson")) {
            Logger.debug("In callback : GetPerson");
            
            if (isKnownError(result))  {
                String errorMessage = errorMessage(result);
                
                // An error text containing "GetPerson" is taken to mean the nickname or pincode
                // was rejected.
                if (errorMessage.indexOf("GetPerson") != -1) {
                    this.showTimedAlert("Get Person","\n\nYour nickname or pincode is invalid !\n\nPlease try again.", 10);
                }
                else {
                    this.showTimedAlert("Send GetPerson Problem. Please try again.", errorMessage(result), 10);
                }
            }
            else {
                Person person = (Person) result;
                PersonForm personForm = new PersonForm(person.getNickname(), 0);
                personForm.setPerson(person);
                personForm.setParent(this);
                // The person form returns with "Show", which only redisplays this list.
                personForm.setFooter("Show");
                personForm.build();
                personForm.show();
            }
        }
        
        // PhotoSelected
        else if (event.equals("PhotoSelected")) {
            if (isKnownError(result)) {
                showTimedAlert("Photo Error", errorMessage(result), 10);
                return;
            }
            byte[] photoArray = ((ImageHolder) result).getImageBytes();
            
            // Clear the current results
            setResults(null);
            
            // Both branches below start from an empty list, so on return it stays empty until a
            // "PhotoList" reply fills it again.
            super.resultList.deleteAll();
            // Check for invalid photo
            if (photoArray == null || photoArray.length == 0) {
                    // The notice's parent is a freshly built file browser, so dismissing the
                    // notice leads back to choosing a file; the browser itself is not shown here.
                    NoticeForm form = new NoticeForm("Photo Problem");
                    form.setNoticeText("Photo Upload.\n\nThere was a problem accessing this file.\n\nClick 'OK' to go to choose again\n\nThank you.");
                    FileBrowserForm fileBrowser = new FileBrowserForm("Select Image");
                    fileBrowser.setTitle("Select Image");
                    fileBrowser.setParent(this);
                    fileBrowser.setFooter("PhotoSelected");
                    fileBrowser.build();
                    form.setParent(fileBrowser);
                    form.build();
                    form.show();
            } else {
                ImageViewForm photoForm = new ImageViewForm("Main Photo", 1);
                photoForm.setRowIndex(rowIndex);
                photoForm.showPhoto(photoArray);
                photoForm.setParent(this);
                // When this view returns "PhotoList" with no result, the branch above fetches the
                // page again.
                photoForm.setFooter("PhotoList");
                photoForm.build();
                photoForm.show();
            }
        }
        
        // ShowPhoto
        else if (event.equals("ShowPhoto"))  {
            if (isKnownError(result)) {
                showTimedAlert("Show Photo Problem. Please try again.", errorMessage(result), 10);
                return;
            }
            // The result is a Photo that carries its bytes and photo index.
            Photo photo = (Photo) result;
            ImageViewForm photoForm = new ImageViewForm("Photo");
            photoForm.setRowIndex(rowIndex);
            photoForm.setSelectedIndex(photo.getPhotoIndex());
            photoForm.showPhoto(photo.getPhotoBytes());
            photoForm.setParent(this);
            // Footer "Show" brings the user back to this same list without a refetch.
            photoForm.setFooter("Show");
            photoForm.build();
            photoForm.show();
        }
        
        // Show
        else if (event.equals("Show")){
            // Redisplays the current list and results as they stand; no task is started.
            this.show();
        }
        
    }
    
   
    
    public final void run() {}

    /**
     * Null until a photo is first chosen; each selection overwrites it.
     */
    public final Photo getSelectedPhoto() {
        return currentPhoto;
    }
    
   }
