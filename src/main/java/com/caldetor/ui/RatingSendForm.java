/*
 * Lets the user pick one of six ratings for another person and send it, or shows a stored rating
 * read-only. The mode set before build decides the screen: EDITABLE shows a popup choice with
 * Send, and BROWSABLE shows the rating label with Back. Send starts a SendRating call whose result
 * comes back to handleEvent, which shows an alert or a notice that both lead back to the parent.
 */
package com.caldetor.ui;

import com.caldetor.net.ServiceCallThread2;
import com.caldetor.util.Logger;

import java.io.IOException;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public final class RatingSendForm extends BaseScreen {
    // Set up some ChoiceGroup, Items etc.
    private Image[] images = new Image[6];
    /**
     * A label's index equals its rating value, 0 for Hot up to 5 for Wild, and must line up with
     * images; ChoiceGroup requires both arrays to have the same length.
     */
    private String[] itemLabels = { "Hot", "Sexy", "Buff", "Cuddly", "Funny",
            "Wild" };

    private String fromName = null;
    private String toName = null;
    private StringItem fromItem = new StringItem("From\n", "");
    private StringItem toItem = new StringItem("To\n", "");
    private StringItem ratingItem = new StringItem("Rating\n", "");
    /**
     * Index into itemLabels. It starts at 0, so a rating never chosen shows and sends Hot.
     */
    private int selectedRating = 0;
    private ChoiceGroup ratingChoice;
    private Command sendCommand;
    private Command backCommand;

    public RatingSendForm(String title) {
        super(title);
        sendCommand = new Command("Send", Command.SCREEN, 1);
        backCommand = new Command("Back", Command.SCREEN, 1);
        // Loading stops at the first image that fails, leaving it and every later entry null; the
        // ChoiceGroup accepts null images and shows those entries as text only.
        try {
            images[0] = Image.createImage("/hot.png");
            images[1] = Image.createImage("/sexy.png");
            images[2] = Image.createImage("/buff.png");
            images[3] = Image.createImage("/cuddly.png");
            images[4] = Image.createImage("/funny.png");
            images[5] = Image.createImage("/wild.png");
        } catch (IOException ioe) {
            Logger.error("Unable to initialise ImageItems : " + ioe);
        }
        // the choice group takes the images when it is created, so load them first
        ratingChoice = new ChoiceGroup("\nRating", Choice.POPUP,
                itemLabels, images);
    }

    public void build() {
        forgetCommands();
        // Any mode other than EDITABLE and BROWSABLE adds no items and sets no listener.
        if (mode == BaseScreen.EDITABLE) {
            this.append(fromItem);
            this.append(toItem);
            this.append(ratingChoice);
            addCommand(sendCommand);
            this.setCommandListener(this);
        } else if (mode == BaseScreen.BROWSABLE) {
            this.append(fromItem);
            this.append(toItem);
            this.append(ratingItem);
            addCommand(backCommand);
            this.setCommandListener(this);
        }
    }

    public void show() {
        if (mode == BaseScreen.EDITABLE) {
            // Names from setFromName and setToName reach the screen only here, so they must be set
            // before show. Example: in BROWSABLE mode with selectedRating 4 the rating shows as
            // "Funny".
            fromItem.setText(fromName);
            toItem.setText(toName);
            ratingChoice.setSelectedIndex(selectedRating, true);
        } else if (mode == BaseScreen.BROWSABLE) {
            fromItem.setText(fromName);
            toItem.setText(toName);
            ratingItem.setText(itemLabels[selectedRating]);
        }
        display.setCurrent(this);
    }

    public void commandAction(Command command, Displayable screen) {
        super.commandAction(command, screen);
        if (command.getLabel().equals("Send")) {
            if (mode == BaseScreen.EDITABLE) {
                // The choice is copied into selectedRating before the call thread starts, and
                // getRating exposes it. In BROWSABLE mode the previously stored value is
                // sent.
                selectedRating = ratingChoice.getSelectedIndex();
            }
            showWaiting();
            ServiceCallThread2 callThread = new ServiceCallThread2(this,
                    BaseScreen.CB_SEND_RATING);
            callThread.setAction("SendRating");
            callThread.start();
        } else if (command.getLabel().equals("Back")) {
            // Back hands control to the parent under this form's footer id.
            parent.handleEvent(footer, null);
        } else if (command.getLabel().equals("Exit")) {
            exit();
        }
    }

    public void commandAction(Command command, Item item) {

    }

    public int getRating() {
        return selectedRating;
    }

    public void handleEvent(String id, Object obj) {
        // resume runs for every callback before the branch on id, pairing with the showWaiting
        // call made before the send.
        resume();
        if (id.equals(CB_SEND_RATING)) {
            Logger.debug("In callback : SendRating");
            if (isKnownError(obj)) {
                String msg = errorMessage(obj);
                // Server errors are matched by substring. Each alert returns to the parent rather
                // than to this form, so after a failed send the user does not come back to the
                // rating choice.
                if (msg.indexOf("User Blocked") != -1) {
                    showAlertFrom("Ratings", 
                            "Unable to send Rating !\n\nYou are currently unable to send Ratings to this person.", 
                            10, parent);
                } else if (msg.indexOf("No Credits") != -1) {
                    showAlertFrom("Credits", 
                            "You have run out of credits\n\nYou can not rate users until you buy some more credits. \nIn order to get more credits please visit www.dating-service.example.", 
                            10, parent);
                } else if (msg.indexOf("Account Not Activated") != -1) {
                    showAlertFrom("Account", 
                            "Your account is not yet active. \n\nAs soon as a moderator activates your account you will be able \nto rate people. Thank you.", 
                            10, parent);
                } else {
                    showAlertFrom("Send Rating Problem", errorMessage(obj), 10, parent);
                }
            } else {
                // NoticeForm
                NoticeForm notice = new NoticeForm("Rating Sent");
                notice.setNoticeText("\n\nYour rating has been successfully sent.\n\n" + 
                        "Click 'Ok' to return.");
                // The notice gets this form's parent and footer, the same pair that Back uses.
                notice.setParent(parent);
                notice.setFooter(footer);
                notice.build();
                notice.show();
            }
        }
    }

    public void run() {

    }

    /**
     * Only stored here; the text changes on the next show.
     */
    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

}
