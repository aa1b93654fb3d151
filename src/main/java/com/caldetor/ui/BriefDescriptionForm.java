/*
 * Edits or shows the free-text brief description, and leads on to AboutMeForm. The editing modes
 * display a separate 300-character TextBox, while viewing mode shows the form itself with a
 * StringItem. show() fills whichever of these is in use from the description field, and
 * saveDescription() reads it back. Next opens an AboutMeForm, either a new one carrying the
 * description or one loaded from the aboutMe given through setAboutMe. Update sends the profile
 * through an AboutMeForm that is never shown and whose handleEvent reports back to this form.
 */
package com.caldetor.ui;

import com.caldetor.net.ServiceCallThread2;
import com.caldetor.value.AboutMe;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class BriefDescriptionForm extends BaseScreen {

    private String description = "";
    /**
     * The TextBox is a Displayable of its own, so the commands for modes 1 and 2 are added to it
     * rather than to the form.
     */
    private TextBox descriptionBox = new TextBox("Brief Description", "", 300, TextField.ANY);
    private StringItem descriptionItem = new StringItem("", "");
    private Command nextCommand = new Command("Next", Command.SCREEN, 1);
    /**
     * It has the same label as nextCommand, and commandAction tells the two apart by identity.
     */
    private Command saveNextCommand = new Command("Next", Command.SCREEN, 1);
    private Command backCommand = new Command("Back", Command.SCREEN, 2);
    private Command updateCommand = new Command("Update", Command.SCREEN, 3);

    private Command updateDetailsCommand = new Command("Update Details", Command.SCREEN, 3);
    /**
     * Set through setAboutMe, including by AboutMeForm after a successful update; the viewing Next
     * and the Update branches read it.
     */
    private AboutMe aboutMe =  null;
    
    public BriefDescriptionForm(String title) {
        super(title);
    }

    public BriefDescriptionForm(String title, int type) {
        super(title, type);
    }

    /**
     * Mode 0 builds onto the form itself, while modes 1 and 2 set up descriptionBox. Each path
     * sets its own command listener.
     */
    public final void build() {
        forgetCommands();
        // mode 1: new profile, 2: editing, 0: viewing
        if (mode == 1) {
            descriptionBox.setConstraints(TextField.INITIAL_CAPS_SENTENCE);
            descriptionBox.addCommand(nextCommand);
            descriptionBox.addCommand(backCommand);
            descriptionBox.setCommandListener(this);
        } else if (mode == 2) {
            descriptionBox.setConstraints(TextField.INITIAL_CAPS_SENTENCE);
            descriptionBox.addCommand(updateCommand);
            descriptionBox.setCommandListener(this);
        } else if (mode == 0) {
            this.append(descriptionItem);
            addCommand(saveNextCommand);
			addCommand(backCommand);
            // Update Details is offered only when rowIndex equals connectivity's person id, the
            // same rule AboutMeForm uses.
            if (connectivity.getPersonId()==rowIndex){
                this.addCommand(updateDetailsCommand);
            }
            this.setCommandListener(this);
        }
    }

    public final void show() {
        if (mode == 1 || mode == 2) {
            // TextBox.setString throws IllegalArgumentException if description is longer than the
            // box's 300 characters.
            descriptionBox.setString(description);
        } else if (mode == 0) {
            descriptionItem.setText(description);
        }
        if (mode == 1 || mode == 2) {
            display.setCurrent(descriptionBox);
        } else {
            display.setCurrent(this);
        }
    }

    public final void run() {
    }

    public final void commandAction(Command c, Displayable d) {
        super.commandAction(c, d);
        if (nextCommand == c) {
            saveDescription();
            AboutMeForm aboutMeForm = new AboutMeForm("About Me");
            // AboutMeForm carries the description. On a successful update it copies it back into
            // the AboutMe.
            aboutMeForm.setDescription(description);
            aboutMeForm.setParent(this);
            aboutMeForm.setFooter("Show");
            aboutMeForm.build();
            aboutMeForm.show();
        } else if (saveNextCommand == c) {
            // In viewing mode the AboutMe first receives this form's description, so both it and
            // the new form carry the current text.
            AboutMeForm aboutMeForm = new AboutMeForm("About Me", 0);
            aboutMe.setDescription(this.description);
            aboutMeForm.loadFromAboutMe(aboutMe);
            aboutMeForm.setDescription(description);
            // rowIndex is passed on so the next screen offers Update Details only for the user's
            // own profile.
            aboutMeForm.setRowIndex(rowIndex);
            aboutMeForm.setParent(this);
            aboutMeForm.setFooter("Show");
            aboutMeForm.build();
            aboutMeForm.show();
        } else if (c.getLabel().equals("Back")) {
            parent.handleEvent(footer,null);
        } else if (c.getLabel().equals("Exit")) {
            exit();
        } else if (c.getLabel().equals("Update")) {
            {
                saveDescription();
                // The box stays on screen with a waiting title and without Update, so the user
                // cannot send twice; handleEvent restores the title.
                descriptionBox.setTitle("Please Wait...");
                descriptionBox.removeCommand(updateCommand);
                // This form is built but never shown. It carries the full profile with the new
                // description for the send, and its UpdateDescription branch puts this form into
                // viewing mode and opens a notice that returns here.
                AboutMeForm aboutMeForm = new AboutMeForm("About Me");
                aboutMeForm.loadFromAboutMe(aboutMe);
                aboutMeForm.setDescription(description);
                aboutMeForm.setRowIndex(rowIndex);
                aboutMeForm.setParent(this);
                aboutMeForm.setFooter("UpdateDescription");
                aboutMeForm.build();
                ServiceCallThread2 serviceCall = new ServiceCallThread2(aboutMeForm,
                        "UpdateDescription");
                serviceCall.setAction("SendAboutMe");
                serviceCall.start();
            }
        } else if (c.getLabel().equals("Update Details")) {
            // Editing moves to descriptionBox. Removing saveNextCommand drops a Next that
            // handleEvent may have added to the box.
            this.changeMode(2);
            descriptionBox.removeCommand(saveNextCommand);
            show();
        }
    }

    public final void commandAction(Command c, Item i) {
    }

    /**
     * Any callback restores the box's title and commands after the waiting state set by Update.
     * Only "Show" redisplays the screen.
     */
    public final void handleEvent(String str, Object obj) {
        this.resume();
        descriptionBox.setTitle("Brief Description");
        // In mode 1 the box keeps its own Next (nextCommand); a second one would need aboutMe.
        if (mode != 1) {
            descriptionBox.addCommand(saveNextCommand);
        }
		descriptionBox.addCommand(backCommand);
		if (connectivity.getPersonId()==rowIndex){
            this.addCommand(updateDetailsCommand);
        }
        if (str.equals("Show")) {
            show();
        }
    }

    private void saveDescription() {
        // Only the editing modes display the box, so in mode 0 the description keeps its last
        // value.
        if (mode == 1 || mode == 2) {
            description = descriptionBox.getString();
        }
    }

    public final void setDescription(String desc) {
        this.description = desc;
    }

    public final void  setAboutMe(AboutMe aboutMe) {
        this.aboutMe = aboutMe;
    }
}
