/*
 * Builds an LCDUI form that either composes a message (mode 1, with editable subject and body
 * fields) or views a received one (mode 0, with read-only items). It also drives the send and
 * photo-attach flows. Commands handled in commandAction start background tasks or open follow-up
 * screens, and each result comes back through handleEvent keyed by an action string. The state
 * shared across these steps is the subject and body text, the message id returned by a send, and a
 * flag for the large-photo prompt. Callers run loadMessage (for viewing), then build, then show.
 */
package com.caldetor.ui;

import com.caldetor.CaldeTor;
import com.caldetor.error.NetworkException;
import com.caldetor.error.ServiceException;
import com.caldetor.net.MessageTask;
import com.caldetor.net.ServiceCallThread2;
import com.caldetor.util.DateFormatter;
import com.caldetor.util.Logger;
import com.caldetor.value.ImageHolder;
import com.caldetor.value.Message;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * This class provides an implementation of a Screen (Form) for composing
 * or viewing a message.
 */
public final class MessageComposeForm extends BaseScreen {
    /**
     * Set when the large-photo prompt has been shown. It is cleared only in the
     * PostPhotoSelectedSendThumb branch, so a Yes answer re-enters PostPhotoAdded and skips the
     * prompt.
     */
    private boolean largePhotoWarned = false;
    private int recipientId = -1;
    private int replyToId = -1;
    /**
     * Filled from the Integer payload of the SelectPhoto callback and passed to the photo form as
     * its index.
     */
    private int messageId = -1;
    private javax.microedition.lcdui.Image photo = null;
    private String messageText = "";
    private String subject = "";
    private String date = null;
    private String sender = null;
    /**
     * Kept by loadMessage so the Reply command can call getAdmin on it. Reply reads it without a
     * null check, so a viewing form needs loadMessage first.
     */
    private Message message = null;
    /**
     * The subject field holds at most 20 characters, and the message field below holds at most
     * 300.
     */
    private TextField subjectField = new TextField("Subject", "", 20,
            TextField.ANY); // NON-NLS-1
    private TextField messageField = new TextField("Message", "", 300,
            TextField.ANY); // NON-NLS-1
    private StringItem fromItem = new StringItem("From : ", "");
    private StringItem dateItem = new StringItem("Date : ", "");
    private StringItem subjectItem = new StringItem("Subject\n", "");
    private StringItem messageItem = new StringItem("Message\n", "");
    private ImageItem photoItem = new ImageItem(null, null, ImageItem.LAYOUT_DEFAULT, null);
    private Command sendCommand = new Command("Send", Command.SCREEN, 1);
    private Command addPhotoCommand = new Command("Add Photo", Command.SCREEN, 1);
    private Command replyCommand = new Command("Reply", Command.SCREEN, 1);
    private Command backCommand = new Command("Back", Command.SCREEN, 1);

    /**
     * Constructor used for composing messages, e.g. replies.
     * 
     * @param title
     */
    public MessageComposeForm(String title) {
        super(title);
    }

    /**
     * Constructor for viewing messages with reply option.
     * 
     * @param title
     * @param mode the mode, 0 for viewing
     */
    public MessageComposeForm(String title, int mode) {
        super(title, mode);
    }

    /**
     * Appends the items for the current mode and registers this form as its own command listener;
     * a mode other than 0 or 1 gets nothing appended. Add Photo is offered only when
     * CaldeTor.fileConnectionSupported is true.
     */
    public void build() {
        this.forgetCommands();
        // mode 1: composing, mode 0: viewing
        if (super.mode == 1) {
            // Since TextField.ANY is zero, setting NON_PREDICTIVE alone keeps the fields free text
            // with predictive input turned off.
            subjectField.setConstraints(TextField.NON_PREDICTIVE);
            messageField.setConstraints(TextField.NON_PREDICTIVE);
            this.append(subjectField);
            this.append(messageField);
            this.addCommand(sendCommand);
            this.addCommand(backCommand);
            if (CaldeTor.fileConnectionSupported) {
                this.addCommand(addPhotoCommand);
            }
            this.setCommandListener(this);
        } else if (super.mode == 0) {
            this.append(fromItem);
            this.append(dateItem);
            this.append(subjectItem);
            this.append(messageItem);
            this.addCommand(backCommand);
            this.addCommand(replyCommand);
            this.setCommandListener(this);
        }
    }

    /** Show screen. */
    public void show() {
        // Copies the stored strings into whichever widgets build appended, so values set by
        // loadMessage or readFields become visible. The widgets are written here, not read.
        if (super.mode == 1) {
            subjectField.setString(subject);
            messageField.setString(messageText);
        } else if (super.mode == 0) {
            subjectItem.setText(subject);
            messageItem.setText(messageText);
            dateItem.setText(date);
            fromItem.setText(sender);
        }
        display.setCurrent(this);
    }

    /**
     * Command action.
     * 
     * @param c
     * @param d
     */
    public void commandAction(Command c, Displayable d) {
        super.commandAction(c, d);
        // Commands are matched by label text, so changing a Command's label also means changing
        // the matching string here.
        if (c.getLabel().equals("Send")) {
            // The widgets are copied into subject and messageText first, because validateFields
            // checks those copies, not the widgets.
            readFields();
            if (validateFields()) {
                showWaiting();
                // Created with this form as target and SendMessage as both name and action,
                // matching the SendMessage branch of handleEvent.
                Thread t = new MessageTask(this, "SendMessage");
                ((MessageTask) t).setAction("SendMessage");
                t.start();
            }
        } else if (c.getLabel().equals("Reply")) {            
        	// Admin messages cannot be answered. Otherwise the new form takes replyToId as its
        	// recipient, so that id must have been set through setItemIndex.
        	if (!this.message.getAdmin()) {      
                MessageComposeForm f = new MessageComposeForm("Message : " + sender);
                f.setParent(parent);
                f.setFooter("Show");
                f.recipientId = replyToId;
                f.setRowIndex(connectivity.getPersonId());
                f.build();
                f.show();
            } else {
                showAlertWithAction(
                		"Message", "This is a system message. \n\n" +
                		"It is not possible to reply to system messages", 10, 
                		this, "Show");
            }       
        } else if (c.getLabel().equals("Add Photo")) {
            readFields();
            if (validateFields()) {
                showWaiting();
                // Created with SelectPhoto as its name but SendMessage as its action. The
                // SelectPhoto branch of handleEvent casts a successful payload to Integer.
                Thread t = new MessageTask(this, "SelectPhoto");
                ((MessageTask) t).setAction("SendMessage");
                t.start();
            }
        } else if (c.getLabel().equals("Back")) {
            // Hands the stored footer action and payload back to the parent screen.
            parent.handleEvent(footer, payload);
        } else if (c.getLabel().equals("Exit")) {
            exit();
        }
    }

    public void commandAction(Command c, Item item) {
    }

    public void handleEvent(String action, Object payload) {
        // resume is called before every branch, including Show.
        resume();
        if (action.equals("SendMessage")) {
            Logger.debug("In callback : SendMessage");
            if (isKnownError(payload)) {
                // The error text is tested for three known substrings in a fixed order, and the
                // first match picks an alert that returns to the parent. Any other error gets a
                // generic timed alert. For example, text containing both No Credits and Account
                // Not Activated shows only the credits alert.
                if (errorMessage(payload).indexOf("Not Receiving Messages") != -1) {
                    showAlertFrom("Messages Problem",
                            "Not Receiving Messages !\n\n"
                                    + "The person selected is currently not receiving messages.",
                            10, parent);
                    return;
                } 
                if (errorMessage(payload).indexOf("No Credits") != -1) {              
                    showAlertFrom("Credits",
                            "You have run out of credits\n\n" +
                            "You can not send any messages until you buy some more credits. \n"
                                    + "In order to get more credits please visit www.heartlink.example.",
                            10, parent);
                    return;
                } 
                if (errorMessage(payload).indexOf("Account Not Activated") != -1) {              
                    showAlertFrom("Account",
                            "Your account is not yet active. \n\n" +
                            "As soon as a moderator activates your account you will be able \n"
                                    + "to send messages. Thank you.",
                            10, parent);
                    return;
                } 
                showTimedAlert("Send Message Problem. Please try again.",
                		errorMessage(payload), 10);
                return;
            }

            // On success a notice opens, taking this form's parent and footer.
            NoticeForm n = new NoticeForm("Message Sent");
            n.setNoticeText("\n\nYour message has been successfully sent."
                    + "\n\nClick 'Ok' to return."); // NON-NLS-1
            n.setParent(parent);
            n.setFooter(footer);
            n.build();
            n.show();
        } else if (action.equals("SelectPhoto")) {
            Logger.debug("In callback : SelectPhoto");
            // The error handling is the same as SendMessage, since this callback comes from the
            // same send action.
            if (isKnownError(payload)) {
                if (errorMessage(payload).indexOf("Not Receiving Messages") != -1) {
                    showAlertFrom("Messages Problem",
                            "Not Receiving Messages !\n\n"
                                    + "The person selected is currently not receiving messages.",
                            10, parent);
                    return;
                } 
                if (errorMessage(payload).indexOf("No Credits") != -1) {              
                    showAlertFrom("Credits",
                            "You have run out of credits\n\n" +
                            "You can not send any messages until you buy some more credits. \n"
                                    + "In order to get more credits please visit www.heartlink.example.",
                            10, parent);
                    return;
                } 
                if (errorMessage(payload).indexOf("Account Not Activated") != -1) {              
                    showAlertFrom("Account",
                            "Your account is not yet active. \n\n" +
                            "As soon as a moderator activates your account you will be able \n"
                                    + "to send messages. Thank you.",
                            10, parent);
                    return;
                } 
                showTimedAlert("Send Message Problem. Please try again.",
                		errorMessage(payload), 10);
                return;
            }
            // On success the payload is the new message id as an Integer. Any other type would
            // throw ClassCastException here.
            messageId = ((Integer) payload).intValue();
            Logger.debug("MessageID : " + messageId);
            FileBrowserForm frm = new FileBrowserForm("Select Image"); // NON-NLS-1
            frm.setTitle("Select Image");
            frm.setParent(this);
            // The browser is parented to this form with footer PostPhotoAdded, the action handled
            // by the next branch.
            frm.setFooter("PostPhotoAdded");
            frm.build();
            frm.show();
        } else if (action.equals("PostPhotoAdded")) {
            // A ServiceException is reported as a missing read permission and a NetworkException
            // as a folder-access problem. Both alerts return to this form through the Show action.
            if (payload instanceof ServiceException) {
                String message = ((ServiceException) payload).getMessage();
                Logger.error("FileReadException : " + message);
                showAlertWithAction("Problem selecting photo",
                        "Heartlink needs permission to read the " +
                        "picture folder on your phone. \n To proceed you must " +
                        "answer 'Yes' to the permission request when promped. ",
                        10, this, "Show");
                return;
            } 
            if (payload instanceof NetworkException) {
                String message = ((NetworkException) payload).getMessage();
                Logger.error("Error Selecting Photo : " + message);
                showAlertWithAction("Problem Selecting Photo",
                        "Unable to access photos. \n" +
                        "This may be because you attempted to access an invalid folder.",
                        10, this, "Show");
                return;
            }
            // Any other payload is cast to ImageHolder; it arrives either from the browser or from
            // the large-photo prompt.
            ImageHolder holder = (ImageHolder) payload;
            Image tm = holder.getImage();
            String name = holder.getImageName();
            int size = holder.getImageSize();
            boolean loaded = holder.getLoaded();

            // When the image could not be read, a notice is shown whose parent is a freshly built
            // browser, not yet shown, with the same PostPhotoAdded footer.
            if (tm == null) {
                NoticeForm msg = new NoticeForm("Photo Problem");
                msg
                        .setNoticeText("Photo Upload.\n\nThere was a problem accessing this file. \n\n"
                                + "Click 'OK' to go to choose again. \n\nThank you.");
                FileBrowserForm frm = new FileBrowserForm("Select Image"); // NON-NLS-1
                frm.setTitle("Select Image");
                frm.setParent(this);
                frm.setFooter("PostPhotoAdded");
                frm.build();
                msg.setParent(frm);
                msg.build();
                msg.show();
                return;
            } 
            // Ask once before sending a photo larger than 200000 bytes
            if (size > 200000 && loaded && !largePhotoWarned) { 
                largePhotoWarned = true;
                ConfirmForm frm = new ConfirmForm("Large Photo Size");
                frm
                        .setMessageText("The photo you selected is quite large (" + size + ") bytes. "
                                + "\n\n"
                                + "Choose 'Yes' to continue or \n"
                                + "Choose 'No' to send lower quality scaled version.");
                frm.setParent(this);
                frm.setYesAction("PostPhotoAdded");
                frm
                        .setNoAction("PostPhotoSelectedSendThumb");
                frm.setPayload(holder);
                frm.build();
                frm.show();
            } else {
                // The photo form is filled from connectivity, the file name and messageId, then
                // shown in its waiting state. A ServiceCallThread2 aimed at that form, not at this
                // one, runs the PostMMS action.
                PhotoMmsForm f = new PhotoMmsForm("Msg Photo", 4);
                f.setImage(tm);
                f.setPhoneNumber(connectivity.getNickname());
                f.setSubject(connectivity.getPinCode());
                f.setRowIndex(connectivity.getPersonId());
                f.setCaption(name);
                f.setReturnOnSent(true);
                f.setIndex(messageId);
                f.enablePostMode(true);
                f.setParent(this);
                f.setFooter("PhotoSent");
                f.build();
                f.show();
                f.showWaiting();
                Thread t = new ServiceCallThread2(f, "PhotoSent");
                ((ServiceCallThread2) t).setAction("PostMMS");
                t.start();
            }
        } else if (action.equals("PostPhotoSelectedSendThumb")) {
            if (payload instanceof ServiceException) {
                String message = ((ServiceException) payload).getMessage();
                Logger.error("FileReadException : " + message);
                showAlertWithAction(
                    "Problem Selecting Photo",
                    "Heartlink needs permission to read the " +
                    "picture folder on your phone. \n To proceed you must " +
                    "answer 'Yes' to the permission request when promped. ",
                    10, this, "Show");
                return;
            }
            if (payload instanceof NetworkException) {
                String message = ((NetworkException) payload).getMessage();
                Logger.error("Error Selecting Photo : " + message);
                showAlertWithAction(
                    "Problem Selecting Photo",
                    "Unable to access photos. \n"
                    + "This may be because you attempted to "
                    + "access an invalid folder.",
                    10, this, "Show");
                return;
            }
            ImageHolder holder = (ImageHolder) payload;
            // Clearing the flag here lets the next large photo prompt again.
            largePhotoWarned = false;
            Image tm = holder.getImage();
            String name = holder.getImageName();
            byte[] buffer = holder.getImageBytes();

            PhotoMmsForm f = new PhotoMmsForm("Msg Photo", 4);
            f.setImage(tm);
            // Unlike the PostPhotoAdded path, this path also passes the holder's raw bytes through
            // loadImage.
            f.loadImage(buffer);
            f.setPhoneNumber(connectivity.getNickname());
            f.setSubject(connectivity.getPinCode());
            f.setRowIndex(connectivity.getPersonId());
            f.setCaption(name);
            f.setReturnOnSent(true);
            f.setIndex(messageId);
            f.enablePostMode(true);
            f.setParent(this);
            f.setFooter("PhotoSent");
            f.build();
            f.show();
            f.showWaiting();
            Thread t = new ServiceCallThread2(f, "PhotoSent");
            ((ServiceCallThread2) t).setAction("PostMMS");
            t.start();
        } else if (action.equals("PhotoSent")) {
            Logger.debug("In callback : PhotoSent");
            // Photo errors return to the parent with this form's footer, not to this form.
            if (isKnownError(payload)) {
                showAlertWithAction("Add Photo Problem", errorMessage(payload),
                        10, parent, footer);
                return;
            }

            NoticeForm n = new NoticeForm("Message Sent");
            n.setNoticeText("\n\nYour Photo Message has been successfully sent."
                    + "\n\nClick 'Ok' to return."); // NON-NLS-1
            n.setParent(parent);
            n.setFooter(footer);
            n.build();
            n.show();
        } else if (action.equals("Show")) {
            // Show is the action the alerts above use to return to this form.
            show();
        }
    }

    /**
     * Only composing mode has editable fields. In viewing mode the stored strings stay as
     * loadMessage set them.
     */
    private void readFields() {
        if (super.mode == 1) {
            subject = subjectField.getString();
            messageText = messageField.getString();
        }
    }

    /** Validate Inputs. */
    private boolean validateFields() {
        // All problems are collected before one alert is shown. Example: an empty subject with
        // body "hi" gives text "Subject must not be empty" plus a newline, and false is returned.
        boolean valid = true;
        String text = "";
        if (subject == null || subject.length() == 0) {
            text += "Subject must not be empty\n";
            valid = false;
        }
        if (messageText == null || messageText.length() == 0) {
            text += "Message text must not be empty\n";
            valid = false;
        }
        if (!valid) {
            showAlert("Invalid Entry", "Invalid Fields ( Re-Enter )\n\n" + text);
        }
        return valid;
    }

    /**
     * Formats the sent time and copies the sender, subject and body into fields. Nothing is
     * redrawn here, so show must follow for them to appear.
     */
    public void loadMessage(Message message) {
        this.message = message;
        date = DateFormatter.formatDateTime(message.getMessageSent());
        sender = message.getFromNickname();
        subject = message.getSubject();
        messageText = message.getMessageBody();
    }

    /**
     * Returns recipientId, the field that Reply sets on the new form.
     */
    public int getColumnIndex() {
        return recipientId;
    }

    public void setColumnIndex(int colIndex) {
        recipientId = colIndex;
    }

    /**
     * The item index is stored as replyToId, which Reply passes to the new form as its recipient.
     */
    public int getItemIndex() {
        return replyToId;
    }

    public void setItemIndex(int itemIndex) {
        replyToId = itemIndex;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getSubject() {
        return subject;
    }

    public void run() {
    }

    public void showPhoto(byte[] pictureData) {
        try {
            int width = display.getCurrent().getWidth();
            int height = display.getCurrent().getHeight();
            // The whole byte array is decoded into an image and appended below the existing items.
            // Any failure, including a null array or no current displayable, is caught and shown
            // as an alert.
            Image tm = Image.createImage(pictureData, 0, pictureData.length);
            photoItem.setImage(tm);
            this.append(photoItem);
            return;
        } catch (Throwable t) {
            Logger.error("Error : " + t.getMessage());
            showAlert("Error", t.getMessage());
            return;
        }
    }
}
