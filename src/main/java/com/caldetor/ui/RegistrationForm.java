/*
 * Shows the last registration screen and sends the photo caption. build lays out a hint, a caption
 * field and the Complete and Back commands, with the form as listener. Complete stores the
 * caption, sets the row index to the connectivity's person id and starts a "SendPhoto" service
 * thread, and handleEvent deals with the "SendPhoto" location. A good reply saves the nickname,
 * prepares a logon form and shows a congratulation notice; a known error shows a timed alert.
 */
package com.caldetor.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import com.caldetor.net.ServiceCallThread2;
import com.caldetor.util.Logger;
import com.caldetor.util.RecordStoreHelper;

/**
 * Last registration step, which sends the user's photo.
 */
public final class RegistrationForm extends BaseScreen {
    
    /** Photo caption entered by the user. */
    private String caption;
    
    private StringItem infoItem = new StringItem(null,
            "Give your photo a caption and choose 'Complete' to finish your registration.");
    /**
     * Caption of up to 50 characters of any kind, starting empty.
     */
    private TextField captionField = new TextField("Caption", "", 50, TextField.ANY);
    private Command completeCommand = new Command("Complete", Command.SCREEN, 1);
    private Command backCommand = new Command("Back", Command.BACK, 1);
    
    public RegistrationForm(String title) {
        super(title);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.caldetor.ui.BaseScreen#build()
     */
    public final void build() {
        forgetCommands();
        
        append(infoItem);
        append(captionField);
        
        // Add the Commands
        addCommand(completeCommand);
        addCommand(backCommand);
        
        // Attach this class as the command listener
        setCommandListener(this);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.caldetor.ui.BaseScreen#show()
     */
    public final void show() {
        // Show this form
        display.setCurrent(this);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.caldetor.ui.BaseScreen#commandAction(javax.microedition.lcdui.Command,
     *      javax.microedition.lcdui.Item)
     */
    public final void commandAction(Command c, Item item) {
        // No code impl required here
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.caldetor.ui.BaseScreen#commandAction(javax.microedition.lcdui.Command,
     *      javax.microedition.lcdui.Displayable)
     */
    public final void commandAction(Command command, Displayable displayable) {
        // The base class sees every command before the labels here are checked.
        super.commandAction(command, displayable);
        
        final String command_label = command.getLabel();
        
        if (command_label.equals("Complete")) {
            // Store off the caption
            caption = captionField.getString();
            // Set before the thread starts, so getRowIndex already returns the person id while the
            // photo is sent.
            rowIndex = connectivity.getPersonId();
                         
            // Send the photo
            showWaiting();
            // The thread is given this form, with "SendPhoto" as both location and action;
            // setAction is called before start.
            ServiceCallThread2 r = new ServiceCallThread2(this, "SendPhoto");
            r.setAction("SendPhoto");
            r.start();
        } else if (command_label.equals("Back")) {
            // Back returns to the parent, passing this form's footer as location and no response.
            parent.handleEvent(footer, null);
        }
       
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.caldetor.ui.BaseScreen#handleEvent(java.lang.String,
     *      java.lang.Object)
     */
    public final void handleEvent(String location, Object response) {
        // Runs before the location check, so it happens for any location and any reply.
        resume();        
            
        if (location.equals("SendPhoto")) {
            Logger.debug("In callback : SendPhoto");
            
            // Only errors isKnownError recognises get the alert; any other response is taken as
            // success.
            if (super.isKnownError(response)) {
                showTimedAlert("Send Photo Problem. Please try again.", errorMessage(response), 10);
            } else {
                
                // Notify the user
                NoticeForm notice = new NoticeForm("Congratulations");
                notice.setNoticeText("Congratulations.\n\nYou have successfully registered.\n\nClick 'OK' to go to begin\n\nThank you.");
                
                // Save the nickname
                RecordStoreHelper.writeRecord(connectivity.getNickname(), 1);
                
                // The logon form is filled with the nickname and built before it becomes the
                // notice's parent, so it is complete before the notice is built and shown.
                LogonForm lf = new LogonForm("Logon");
                lf.setNickname(connectivity.getNickname());
                lf.build();
                notice.setParent(lf);
                            
                // Build the form
                notice.build();
                    
                // Display the notice
                notice.show();
            }
        }
    }
    
    /**
     * Returns the caption taken when Complete was chosen, null until then.
     */
    public final String getPhotoCaption() {
        return caption;
    }
    
    public final void run() {
        
    }
    
    public final int getRowIndex() {
        return rowIndex;
    }
    
    public final void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }
}
