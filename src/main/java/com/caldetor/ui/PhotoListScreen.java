/*
 * Shows one person's photos as image buttons under a popup that chooses what a selection does:
 * view, delete or make primary. Commands and selections either start a ServiceCallThread2 request
 * or open a browser, confirm or notice form. Each of these later calls handleEvent with an event
 * name that routes the result. The main loop is "UpdatePhotoList", which requests GetPhotos; the
 * reply arrives as "PhotoList" and rebuilds the items. build must run before show; show rebuilds
 * the popup and adds the owner-only commands each time. The fields photos, selectedPhoto and
 * photoCount hold state between callbacks: the current list, the chosen photo, and the count
 * checked against the photo limit.
 */
package com.caldetor.ui;

import com.caldetor.CaldeTor;
import com.caldetor.error.ServiceException;
import com.caldetor.net.ServiceCallThread2;
import com.caldetor.util.Logger;
import com.caldetor.value.ImageHolder;
import com.caldetor.value.Person;
import com.caldetor.value.Photo;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;

public final class PhotoListScreen extends BaseScreen {
    private String[] modeChoices = { "View Mode" };
    /**
     * Makes the large-photo confirm appear once per selection: it is set just before the confirm
     * and cleared when an upload starts.
     */
    private boolean largeSizeWarned = false;
    /**
     * Read once at construction; it sizes photoItems and caps uploads.
     */
    private int maxPhotos = CaldeTor.maxPhotos;
    /**
     * Counts only the photos whose image was decoded in the last list, so an undecodable photo
     * does not count toward the cap.
     */
    private int photoCount = 0;
    /**
     * Passed to every alert this screen raises, and returned by getTimeout.
     */
    private int alertTimeout = 10;
    private int pendingIndex = 0;
    /**
     * The Vector of Photo from the last "PhotoList" result; a selected item's label is an index
     * into it.
     */
    private Vector photos = null;
    private Photo selectedPhoto = null;
    /**
     * Entry positions match the switch in the item commandAction: 0 view, 1 delete, 2 make
     * primary.
     */
    private ChoiceGroup modeChoice = new ChoiceGroup(null, Choice.POPUP, modeChoices, null);
    /**
     * Slot i holds the item for list position i; a list longer than maxPhotos throws at the extra
     * slot, and the per-photo catch turns that into an error alert.
     */
    private ImageItem[] photoItems = new ImageItem[maxPhotos];
    /**
     * Default command of every image item, so pressing a photo reaches commandAction(Command,
     * Item) with the label "Select".
     */
    private Command selectCommand = new Command("Select", Command.ITEM, 1);
    private Command addPhotoCommand = new Command("Add Photo", Command.ITEM, 1);
    /**
     * Has the label "Add Photo", so commandAction sends it to the PostPhotoSelected upload path;
     * the upload path removes it once file access is refused.
     */
    private Command addPhotoAltCommand = new Command("Add Photo", Command.ITEM, 1);
    private Command sendMmsCommand = new Command("Send MMS", Command.ITEM, 1);
    private Command backCommand = new Command("Back", Command.SCREEN, 1);

    //---------------------------------------------------------------------------------------
    public void run() {}

    /** Creates a new instance of PhotoListScreen */
    public PhotoListScreen(String title) {
        // parent starts as this screen, so Back and any alert sent to super.parent have a target
        // even before a real parent is set.
        super(title);
        super.parent = this;
    }

    //--------------------------------------------------------------------------------------------------
    /**
     * Starts each build from an empty form, so a second build does not append the popup twice.
     */
    private void initialise() {
        super.forgetCommands();
        super.deleteAll();
    }

    //--------------------------------------------------------------------------------------------------
    public final void build() {
        // Photo items are appended later, by the "PhotoList" handler, after the popup.
        initialise();
        super.append(modeChoice);
        super.addCommand(backCommand);
        super.setCommandListener(this);
    }

    //--------------------------------------------------------------------------------------------------
    public final void show() {
        // Clearing the popup first keeps repeated shows from stacking entries, and the new first
        // entry, View Mode, becomes the selection.
        modeChoice.deleteAll();
        // Only the signed-in person viewing their own list gets the delete and make-primary modes,
        // plus the upload commands when file access is supported.
        if (super.connectivity.getPersonId() == super.rowIndex) {
            // Adding a command that is already on the screen has no effect, so calling show again
            // does not duplicate these.
            if (CaldeTor.fileConnectionSupported) super.addCommand(addPhotoAltCommand);
            if (CaldeTor.fileConnectionSupported) super.addCommand(sendMmsCommand);
            modeChoice.append("View Mode", null);
            modeChoice.append("Delete Mode", null);
            modeChoice.append("Make Primary Mode", null);
        } else {
            modeChoice.append("View Mode", null);
        }
        super.display.setCurrent(this);
        return;
    }

    //--------------------------------------------------------------------------------------------------
    public final void commandAction(Command c, Displayable d) {
        // Commands are matched by label, not by object, so both "Add Photo" commands take the same
        // branch.
        super.commandAction(c, d);

        if (c.getLabel().equals("Back")) {
            super.showWaiting();
            // Back fires this screen's footer event on its parent with no payload, after the
            // waiting screen is up.
            super.parent.handleEvent(super.footer, null);
            return;
        } else if (c.getLabel().equals("Old Add Photo")) {
            if (photoCount == maxPhotos) {
                    NoticeForm notice = new NoticeForm("Add Photo Notice");
                    notice.setNoticeText(
                        "You have reached the maximum number of allowable photos. "
                        + "To add more photos you must delete some first "
                        + "\n\nClick 'OK' to continue.");
                    notice.setParent(this);
                    notice.build();
                    notice.show();
                return;
            }
            // Check for Max Number
            if (photoCount == maxPhotos) {
                NoticeForm notice = new NoticeForm("Add Photo Notice");
                notice.setNoticeText(
                    "You have reached the maximum number of allowable photos. "
                    + "To add more photos you must delete some first "
                    + "\n\nClick 'OK' to continue.");
                notice.setParent(this);
                notice.build();
                notice.show();
                return;
            }

            // Open Image Chooser List...
            FileBrowserForm e = new FileBrowserForm("Select Image");
            e.setTitle("Select Image");
            e.setParent(this);
            e.setFooter("PhotoSelected");
            e.build();
            e.show();
            return;
        } else if (c.getLabel().equals("Send MMS")) {
            // At the cap, a notice is shown and no browser opens; photoCount comes from the last
            // list built.
            if (photoCount == maxPhotos) {
                NoticeForm notice = new NoticeForm("Add Photo Notice");
                notice.setNoticeText(
                    "You have reached the maximum number of allowable photos. "
                    + "To add more photos you must delete some first "
                    + "\n\nClick 'OK' to continue.");
                notice.setParent(this);
                notice.build();
                notice.show();
                return;
            }

            // Open Image Chooser List...
            FileBrowserForm e = new FileBrowserForm("Select Image");
            e.setTitle("Select Image");
            e.setParent(this);
            // The chosen file returns through handleEvent as "MMSPhotoSelected".
            e.setFooter("MMSPhotoSelected");
            e.build();
            e.show();
            return;
        } else if (c.getLabel().equals("Add Photo")) {
            // Check for Max Number
            if (photoCount == maxPhotos) {
                NoticeForm notice = new NoticeForm("Add Photo Notice");
                notice.setNoticeText(
                    "You have reached the maximum number of allowable photos. "
                    + "To add more photos you must delete some first "
                    + "\n\nClick 'OK' to continue.");
                notice.setParent(this);
                notice.build();
                notice.show();
                return;
            }

            // Open Image Chooser List...
            FileBrowserForm e = new FileBrowserForm("Select Image");
            e.setTitle("Select Image");
            e.setParent(this);
            // The chosen file returns as "PostPhotoSelected", which handles large files and the
            // upload.
            e.setFooter("PostPhotoSelected");
            e.build();
            e.show();
            return;
        } else if (c.getLabel().equals("Exit")) {
            super.exit();
            return;
        }
        return;
    }

    //--------------------------------------------------------------------------------------------------
    public final void commandAction(Command c, Item item) {
        Logger.debug("Command, Item");
        // Both the "Select" default command and a "View Photo" command reach here; each item's
        // label was set in the "PhotoList" handler.
        if (c.getLabel().equals("View Photo") || c.getLabel().equals("Select")) {
            super.showWaiting();
            // Get Selected Photo...Find entry in list...
            ImageItem ii = (ImageItem) item;
            // The label is the photo's index, which is used as the position in photos, so this
            // relies on each photo's index equalling its place in the list; e.g. label "2" picks
            // elementAt(2).
            int index = Integer.parseInt(ii.getLabel());
            Photo p = (Photo) photos.elementAt(index);
            final int pIndex = p.getPhotoIndex().intValue();

            // Kept so getCurrentPhoto can return it while the request below runs.
            this.selectedPhoto = p;
            Logger.debug("Selected : " + p.getId() + " - " + p.getTitle());
            final int caction = modeChoice.getSelectedIndex();
            Logger.debug("Current Action : " + caction);

            switch (caction) {
                // View Mode
                case 0 :
                    // The GetPhoto reply comes back to this screen as "ShowPhoto".
                    ServiceCallThread2 sct = new ServiceCallThread2(this, "ShowPhoto");
                    sct.setAction("GetPhoto");
                    sct.start();
                    break;

                // Delete Mode
                case 1 :
                    ConfirmForm cf = new ConfirmForm("Delete Confirmation");
                    cf.setMessageText(
                        "Please confirm that you wish to delete the selected photo. "
                        + "\n\nChoose 'Yes' to delete and 'No' to cancel.");
                    cf.setParent(this);
                    // Yes fires "DeletePhoto", which starts the request; No fires "Show", which
                    // only redisplays the list.
                    cf.setYesAction("DeletePhoto");
                    cf.setNoAction("Show");
                    cf.build();
                    cf.show();
                    return;

                // Make Primary Mode
                case 2 :
                    // Its result event reloads the whole list, so the new primary photo appears
                    // after the reload; a failure is reported instead.
                    ServiceCallThread2 sct2 = new ServiceCallThread2(this, "UpdatePhotoList");
                    sct2.setAction("SwitchPrimaryPhoto");
                    sct2.start();
                    return;
            }
        }
    }

    //--------------------------------------------------------------------------------------------------
    public final void handleEvent(String event, Object obj) {
        // resume runs before any branch, so every callback clears the waiting state first.
        super.resume();
        if (event.equals("PhotoList")) {
            Logger.debug("In callback : PhotoList");
            if (super.isKnownError(obj)) {
                String msg = super.errorMessage(obj);
                // The service reports an empty list as an error whose text contains "No Photos
                // Found"; both alerts return to the parent, since there is no list to show.
                if (msg.indexOf("No Photos Found") != -1) {
                    super.showAlertFrom(
                        "Photo Problem",
                        "No Photos Found !\n\nThere are no photos associated with this person",
                        alertTimeout,
                        super.parent);
                } else {
                    super.showAlertFrom("Search Photos Problem", super.errorMessage(obj), alertTimeout, super.parent);
                }
                return;
            }

            // Back from an upload form (null) or a finished upload ("Success") brings no list:
            // the list is fetched again. Otherwise obj is the Vector of Photo.
            if (!(obj instanceof Vector)) {
                handleEvent("UpdatePhotoList", null);
                return;
            }
            Vector v = (Vector) obj;
            Vector v2 = v;

            PhotoListScreen ps = this;
            ps.photos = v2;

            // The form is cleared and the popup put back first, so the new items follow it;
            // photoCount restarts so it counts only this list.
            ps.deleteAll();
            ps.append(modeChoice);

            ps.photoCount = 0;

            for (int i = 0; i < v2.size(); i++) {
                Photo p = (Photo) v2.elementAt(i);

                try {
                    // Photo data held as a String is turned into bytes for decoding; a photo that
                    // fails to decode is logged and alerted, and the loop moves on to the next
                    // one.
                    byte[] imageArray = p.getPhotoData().getBytes();
                    ImageItem im =
                        new ImageItem(
                            String.valueOf(p.getPhotoIndex()),
                            Image.createImage(imageArray, 0, imageArray.length),
                            Item.LAYOUT_DEFAULT,
                            p.getDescription(),
                            Item.BUTTON);
                    ps.photoItems[i] = im;
                    ps.photoItems[i].setDefaultCommand(selectCommand);
                    ps.photoItems[i].setItemCommandListener(this);
                    ps.append(ps.photoItems[i]);
                    ps.photoCount++;
                } catch (Throwable t) {
                    String msg = null;
                    if (t.getMessage() != null) {
                        msg = t.getMessage();
                    } else {
                        msg = t.toString();
                    }
                    Logger.error("Error : " + msg);
                    super.showAlert("Error", msg);
                }
            }
            // show rebuilds the popup's modes for the owner and makes the rebuilt list current.
            show();
            return;
        } else if (event.equals("DeletePhoto")) {
            Logger.debug("In callback : DeletePhoto");
            super.showWaiting();
            // The reply arrives as "DeletePhotoConfirm".
            ServiceCallThread2 sct = new ServiceCallThread2(this, "DeletePhotoConfirm");
            sct.setAction("DeletePhoto");
            sct.start();
            return;
        } else if (event.equals("DeletePhotoConfirm")) {
            Logger.debug("In callback : DeletePhotoConfirm");
            if (super.isKnownError(obj)) {
                String msg = super.errorMessage(obj);
                String text = "Unable to Delete Photo. \n\n"
                + "The photo you have selected has not "
                + "been deleted. \n\n" + msg;
                // On failure the alert returns to the parent, and the list is not reloaded.
                super.showAlertFrom("Delete Photo Problem", text, alertTimeout, super.parent);
                return;
            } else {
                NoticeForm notice = new NoticeForm("Delete Confirmation");
                notice.setNoticeText("Photo deleted successfully. \n\nClick 'OK' to continue.");
                notice.setParent(this);
                // Pressing OK fires "UpdatePhotoList", which reloads the list without the deleted
                // photo.
                notice.setFooter("UpdatePhotoList");
                notice.build();
                notice.show();
                return;
            }
        } else if (event.equals("GetNextResults")) {
            super.showWaiting();
            // GetPhotosWithoutImage also replies as "PhotoList", so the same item-building code
            // handles it.
            ServiceCallThread2 sct = new ServiceCallThread2(this, "PhotoList");
            sct.setAction("GetPhotosWithoutImage");
            sct.start();
            return;
        } else if (event.equals("GetPerson")) {
            Logger.debug("In callback : GetPerson");
            if (super.isKnownError(obj)) {
                String msg = super.errorMessage(obj);
                // An error naming GetPerson is taken to mean bad credentials; any other error gets
                // a generic retry alert.
                if (msg.indexOf("GetPerson") != -1) {
                    super.showTimedAlert("Get Person", "\n\nYour nickname or pincode is invalid !\n\nPlease try again.", alertTimeout);
                    return;
                } else {
                    super.showTimedAlert("Send GetPerson Problem. Please try again.", msg, alertTimeout);
                    return;
                }
            }

            Person person = (Person) obj;

            // Show Person...
            PersonForm pf = new PersonForm(person.getNickname(), 0);
            pf.setPerson(person);
            pf.setParent(this);
            // The person form fires "Show" when it closes, which brings back this list.
            pf.setFooter("Show");
            pf.build();
            pf.show();
            return;
        } else if (event.equals("PhotoSelected")) {
            if (super.isKnownError(obj)) {
                super.showTimedAlert("Photo Error", super.errorMessage(obj), alertTimeout);
                return;
            }
            ImageHolder ih = (ImageHolder) obj;
            byte[] portraitPhoto = ih.getImageBytes();
            // No bytes means the file could not be read; the browser is built but not shown, and
            // as the notice's parent it opens again when OK is pressed.
            if ((portraitPhoto == null) || (portraitPhoto.length == 0)) {
                // Display Notice and pass back to prev form when dismissed
                NoticeForm notice = new NoticeForm("Photo Problem");
                notice.setNoticeText(
                    "Photo Upload."
                    + "\n\nThere was a problem accessing this file. "
                    + "\n\nClick 'OK' to go to choose again. \n\nThank you.");

                FileBrowserForm e = new FileBrowserForm("Select Image");
                e.setTitle("Select Image");
                e.setParent(this);
                e.setFooter("PhotoSelected");
                e.build();

                notice.setParent(e);
                notice.build();
                notice.show();
            } else {
                ImageViewForm iv = new ImageViewForm("Main Photo", 1);
                iv.setRowIndex(super.rowIndex);
                iv.showPhoto(portraitPhoto);
                iv.setParent(this);
                // The view's "PhotoList" footer reaches this screen without a Vector, which
                // reloads the list.
                iv.setFooter("PhotoList");
                iv.build();
                iv.show();
            }
        } else if (event.equals("MMSPhotoSelected")) {
            if (super.isKnownError(obj)) {
                super.showTimedAlert("Photo Error", super.errorMessage(obj), alertTimeout);
                return;
            }
            ImageHolder ih = (ImageHolder) obj;
            byte[] thisPhoto = ih.getImageBytes();
            // Same empty-file handling as "PhotoSelected", but the browser reopened here reports
            // back as "MMSPhotoSelected".
            if ((thisPhoto == null) || (thisPhoto.length == 0)) {
                // Display Notice and pass back to prev form when dismissed
                NoticeForm notice = new NoticeForm("Photo Problem");
                notice.setNoticeText(
                    "Photo Upload."
                    + "\n\nThere was a problem accessing this file. "
                    + "\n\nClick 'OK' to go to choose again. \n\nThank you.");

                FileBrowserForm e = new FileBrowserForm("Select Image");
                e.setTitle("Select Image");
                e.setParent(this);
                e.setFooter("MMSPhotoSelected");
                e.build();

                notice.setParent(e);
                notice.build();
                notice.show();
            } else {
                PhotoMmsForm pn = new PhotoMmsForm("MMS Photo", EDITABLE);
                pn.loadImage(thisPhoto);
                // The form is filled from the connectivity: nickname as phone number, pin code as
                // subject, and person id as row index.
                pn.setPhoneNumber(super.connectivity.getNickname());
                pn.setSubject(super.connectivity.getPinCode());
                pn.setRowIndex(super.connectivity.getPersonId());
                pn.setRegistering(false);
                pn.setParent(this);
                pn.setFooter("PhotoList");
                pn.build();
                pn.show();
            }
        } else if (event.equals("PostPhotoSelected")) {
            // Helper class for Exception
            if (obj instanceof ServiceException) {
                String msg = ((ServiceException) (obj)).getMessage();
                Logger.error("FileReadException : " + msg);
                CaldeTor.fileConnectionSupported = false;
                super.removeCommand(addPhotoAltCommand);
                super.showAlertWithAction(
                    "Problem Selecting Photo",
                    "Heartlink needs permission to read the picture folder on your phone. \n To proceed you must answer 'Yes' to the permission request when promped. ",
                    alertTimeout,
                    this,
                    "Show");
            } else if (super.isKnownError(obj)) {
                super.showTimedAlert("Select Photo Error", "Please Try Again. \n" + super.errorMessage(obj), alertTimeout);
                return;
            } else {
                ImageHolder ih = (ImageHolder) obj;
                Image img = ih.getImage();
                String imgName = ih.getImageName();
                byte[] imageData = null;
                int imageSize = ih.getImageSize();
                boolean fullImage = ih.getLoaded();
                // A holder without a decoded Image goes back to the browser, through a notice, as
                // for the other pickers.
                if (img == null) {
                    // Display Notice and pass back to prev form when dismissed
                    NoticeForm notice = new NoticeForm("Photo Problem");
                    notice.setNoticeText(
                        "Photo Upload."
                        + "\n\nThere was a problem accessing this file. "
                        + "\n\nClick 'OK' to go to choose again. \n\nThank you.");

                    FileBrowserForm e = new FileBrowserForm("Select Image");
                    e.setTitle("Select Image");
                    e.setParent(this);
                    e.setFooter("PostPhotoSelected");
                    e.build();

                    notice.setParent(e);
                    notice.build();
                    notice.show();
                } else { // Image is Ok
                    // Display warning for Large size files if necessary...
                    if ((imageSize > 200000) && fullImage && !(largeSizeWarned)) {
                        largeSizeWarned = true;
                        ConfirmForm cf = new ConfirmForm("Large Photo Size");
                        cf.setMessageText(
                            "The photo you selected is quite large ("
                            + imageSize
                            + ") bytes. \n\n"
                            + "Choose 'Yes' to continue or \n "
                            + "Choose 'No' to send lower quality scaled version. ");
                        cf.setParent(this);
                        cf.setYesAction("PostPhotoSelected");
                        cf.setNoAction("PostPhotoSelectedSendThumb");
                        cf.setPayload(ih);
                        cf.build();
                        cf.show();
                        return;
                    }

                    // Cleared before upload, so the next selection is checked for size again.
                    largeSizeWarned = false;
                    PhotoMmsForm pn = new PhotoMmsForm("Sending Photo", 4);
                    pn.setImage(img);
                    pn.setPhoneNumber(super.connectivity.getNickname());
                    pn.setSubject(super.connectivity.getPinCode());
                    pn.setRowIndex(super.connectivity.getPersonId());
                    pn.setCaption(imgName);
                    pn.setRegistering(false);
                    pn.setParent(this);
                    pn.setFooter("PhotoList");
                    pn.enablePostMode(true);
                    pn.build();
                    pn.show();

                    // Send Photo to server, and update photoList
                    super.showWaiting();
                    // The upload reply goes to the form, not this screen, as "PhotoSent"; the
                    // form's "PhotoList" footer later brings the reload here.
                    ServiceCallThread2 sct = new ServiceCallThread2(pn, "PhotoSent");
                    sct.setAction("PostMMS");
                    sct.start();
                }
            }
        } else if (event.equals("PostPhotoSelectedSendThumb")) {
            // Helper class for Exception
            if (obj instanceof ServiceException) {
                String msg = ((ServiceException) (obj)).getMessage();
                Logger.error("FileReadException : " + msg);
                CaldeTor.fileConnectionSupported = false;
                super.removeCommand(addPhotoAltCommand);
                super.showAlertWithAction(
                    "Problem Selecting Photo",
                    "Heartlink needs permission to read the picture folder on your phone. \n To proceed you must answer 'Yes' to the permission request when promped. ",
                    alertTimeout,
                    this,
                    "Show");
                return;
            } else if (super.isKnownError(obj)) {
                super.showTimedAlert("Select Photo Error", "Please Try Again.\n" + super.errorMessage(obj), alertTimeout);
                return;
            } else {
                ImageHolder ih = (ImageHolder) obj;

                // Reset booleans...
                largeSizeWarned = false;

                Image img = ih.getImage();
                String imgName = ih.getImageName();

                byte[] imageData = ih.getImageBytes();

                PhotoMmsForm pn = new PhotoMmsForm("Sending Photo", 4);
                pn.setImage(img);
                // Unlike the full-size path, the holder's bytes are also loaded into the form.
                pn.loadImage(imageData);
                pn.setPhoneNumber(super.connectivity.getNickname());
                pn.setSubject(super.connectivity.getPinCode());
                pn.setRowIndex(super.connectivity.getPersonId());
                pn.setCaption(imgName);
                pn.setRegistering(false);
                pn.setParent(this);
                pn.setFooter("PhotoList");
                pn.enablePostMode(true);
                pn.build();
                pn.show();

                // Send Photo to server, and update photoList
                super.showWaiting();
                ServiceCallThread2 sct = new ServiceCallThread2(pn, "PhotoSent");
                sct.setAction("PostMMS");
                sct.start();
            }
        } else if (event.equals("ShowPhoto")) {
            if (super.isKnownError(obj)) {
                super.showTimedAlert("Show Photo Problem. Please try again.", super.errorMessage(obj), alertTimeout);
                return;
            }
            // obj is a Photo that carries image bytes; the Show footer returns to this list.
            Photo p = (Photo) obj;

            ImageViewForm iv = new ImageViewForm("Photo");
            iv.setRowIndex(super.rowIndex);
            // The photo's index goes to the view, and its footer "Show" returns to this list
            // without reloading it.
            iv.setSelectedIndex(p.getPhotoIndex());
            iv.showPhoto(p.getPhotoBytes());
            iv.setParent(this);
            iv.setFooter("Show");
            iv.build();
            iv.show();
            return;
        } else if (event.equals("UpdatePhotoList")) {
            // Only a failed make-primary brings an error here; the list is left as it was.
            if (super.isKnownError(obj)) {
                super.showTimedAlert("Make Primary Problem",
                    "Unable to Make Primary. \n\nThe photo you have selected has not been made primary. \n\n"
                    + super.errorMessage(obj), alertTimeout);
                return;
            }
            // Reached from the make-primary request, from OK on the delete notice, and from a
            // "PhotoList" event without a Vector; in each case GetPhotos is requested and the
            // reply comes back as "PhotoList".
            super.showWaiting();
            ServiceCallThread2 sct = new ServiceCallThread2(this, "PhotoList");
            sct.setAction("GetPhotos");
            sct.start();
            return;
        } else if (event.equals("Show")) {
            // Fired by confirm No, the permission alert, the person and photo views, and the
            // reloads; it redisplays this list with its modes reset.
            show();
            return;
        }
    }

    //--------------------------------------------------------------------------------------------------
    public final int getTimeout() {
        return this.alertTimeout;
    }

    //--------------------------------------------------------------------------------------------------
    public final Photo getCurrentPhoto() {
        // null until a photo has been selected; afterwards it holds the last selection, even after
        // the list is reloaded.
        return this.selectedPhoto;
    }

    //--------------------------------------------------------------------------------------------------
    /**
     * The number of photos GetPhotos asks for: as many as this list can hold. photoCount cannot
     * serve, because it is 0 until the first list has been built.
     */
    public final int getPhotoCount() {
        return this.maxPhotos;
    }
}
