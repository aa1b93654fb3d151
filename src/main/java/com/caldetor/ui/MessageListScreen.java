/*
 * Shows the inbox as a paged list and reacts both to its commands and to network callbacks, which
 * return through handleEvent by action name. "MessageList" fills the rows, "ShowMessage" opens a
 * message after it is marked read, "GetPerson" opens the sender's profile, and "GetNextResults"
 * fetches the messages again. Each request is started with the list detached, and handleEvent
 * reattaches it on every callback. Delete goes through a ConfirmForm whose Yes and No actions come
 * back as "DeleteMessage" and "Show". The delete task replies as "GetNextResults", which reloads
 * the inbox.
 */
package com.caldetor.ui;

import com.caldetor.net.MessageTask;
import com.caldetor.net.ServiceCallThread2;
import com.caldetor.util.Logger;
import com.caldetor.value.Message;
import com.caldetor.value.Person;
import com.caldetor.value.SearchMessage;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

public final class MessageListScreen extends PagedResultsForm {

    /**
     * Stays -1 until Delete is chosen. After that it holds the id of the message awaiting
     * confirmation, which getSelectedMessageId returns.
     */
    private int selectedMessageId = -1;

    /**
     * Select and Delete set this to the chosen row's message, and getSelectedMessage reads it.
     * Nothing here clears it afterwards.
     */
    private SearchMessage selectedMessage = null;

    /**
     * A lower priority number places the command more prominently.
     */
    private Command selectCommand = new Command("Select", Command.ITEM, 1);

    private Command viewProfileCommand = new Command("View Profile", Command.ITEM, 1);

    private Command deleteCommand = new Command("Delete", Command.SCREEN, 1);

    /**
     * Priority 2 places Back after the commands of priority 1.
     */
    private Command backCommand = new Command("Back", Command.SCREEN, 2);

    public MessageListScreen(String footer) {
        super(footer);
        super.pagingParent = this;
    }

    public void build() {
        forgetCommands();
        addCommandTo(super.resultList, super.nextCommand);
        addCommandTo(super.resultList, this.backCommand);
        addCommandTo(super.resultList, this.deleteCommand);
        addCommandTo(super.resultList, this.selectCommand);
        addCommandTo(super.resultList, this.viewProfileCommand);
        super.resultList.setCommandListener(this);
    }

    public void show() {
        this.display.setCurrent(super.resultList);
    }

    @Override // com.caldetor.ui.PagedResultsForm, com.caldetor.ui.BaseScreen, javax.microedition.lcdui.CommandListener
    public void commandAction(Command c, Displayable d) {
        // The base class handles each command first; the checks below act only on this screen's
        // labels.
        super.commandAction(c, d);
        Logger.debug("Command, Displayable");
        if (c.getLabel().equals("Back")) {
            detachFrom(super.resultList);
            this.parent.handleEvent(this.footer, null);
        } else if (c.getLabel().equals("Select")) {
            if (!isWaiting()) {
                detachFrom(super.resultList);
                int index = super.resultList.getSelectedIndex();
                SearchMessage message = (SearchMessage) super.results.elementAt(index);
                // The row's message is marked read locally before the SetMessageRead task starts.
                // That task's reply comes back as "ShowMessage".
                message.markAsRead();
                this.selectedMessage = message;
                MessageTask t = new MessageTask(this, "ShowMessage");
                t.setAction("SetMessageRead");
                t.start();
            }
        } else if (c.getLabel().equals("View Profile")) {
            detachFrom(super.resultList);
            int index = super.resultList.getSelectedIndex();
            SearchMessage item = (SearchMessage) super.results.elementAt(index);
            // System messages have no sender profile to open. An alert is shown instead, and
            // "Show" brings the list back.
            if (item.getAdmin()) {
                showAlertWithAction("Message", "This is a system message. \n\nIt is not possible to view the profile of system messages", (byte) 10, this, "Show");
                return;
            }
            Logger.debug(new StringBuffer().append("Selected : ").append(item.getId()).append(" - ").append(item.getFromNickname()).toString());
            // columnIndex carries the sender's id into the GetPerson call.
            this.columnIndex = item.getFromId();
            ServiceCallThread2 t = new ServiceCallThread2(this, "GetPerson");
            t.setAction("GetPerson");
            t.start();
        } else if (c.getLabel().equals("Delete")) {
            detachFrom(super.resultList);
            int index = super.resultList.getSelectedIndex();
            SearchMessage message = (SearchMessage) super.results.elementAt(index);
            // Delete also marks the message read and keeps it. Its id goes to selectedMessageId
            // for the request that runs after the user chooses Yes.
            message.markAsRead();
            this.selectedMessage = message;
            this.selectedMessageId = this.selectedMessage.getId();
            ConfirmForm cf = new ConfirmForm("Delete Confirmation");
            cf.setMessageText("Please confirm that you wish to delete the selected message.\n\nChoose 'Yes' to delete and 'No' to cancel.");
            cf.setParent(this);
            cf.setYesAction("DeleteMessage");
            cf.setNoAction("Show");
            cf.build();
            cf.show();
        } else {
            if (c.getLabel().equals("Exit")) {
                exit();
            }
        }
    }

    @Override // com.caldetor.ui.BaseScreen
    public void commandAction(Command c, Item i) {
        Logger.debug("Command, Item");
    }

    public SearchMessage getSelectedMessage() {
        return this.selectedMessage;
    }

    @Override // com.caldetor.ui.PagedResultsForm, com.caldetor.ui.BaseScreen
    public void handleEvent(String action, Object data) {
        // Every callback reattaches the list, pairing with the detachFrom call made before each
        // request.
        attachTo(super.resultList);
        if (action.equals("MessageList")) {
            Logger.debug("In callback : MessageList");
            if (isKnownError(data)) {
                // With direction 0, a "No Messages Found" error means there are no more messages:
                // finishLoad runs and the alert returns here through "Show". Any other direction
                // means the inbox is empty, so the alert returns to the parent.
                if (errorMessage(data).indexOf("No Messages Found") != -1) {
                    if (super.direction == 0) {
                        finishLoad();
                        showAlertWithAction("Message", "No More Messages\n\nYou have no more messages in your inbox.", (byte) 10, this, "Show");
                        return;
                    }
                    showAlertFrom("Messages", "No Messages Found !\n\nYou have no messages in your inbox.", (byte) 10, this.parent);
                    return;
                } else if (super.pageIndex == 0) {
                    showAlertFrom("Find Messages Problem. Please try again.", errorMessage(data), (byte) 10, this.parent);
                    return;
                } else {
                    showTimedAlert("Find Messages Problem. Please try again.", errorMessage(data), (byte) 10);
                    return;
                }
            }
            Vector messages = (Vector) data;
            Image[] images = new Image[messages.size()];
            String[] results = new String[messages.size()];
            Image mOpen = null;
            Image mClosed = null;
            Image mOpenAdmin = null;
            Image mClosedAdmin = null;
            // The four icons are loaded once and shared by all rows. If one fails, it and any not
            // yet loaded stay null, and the rows that use them get no icon.
            try {
                mOpen = Image.createImage("/mailOpen.png");
                mClosed = Image.createImage("/mailClosed.png");
                mOpenAdmin = Image.createImage("/adminMailOpen.png");
                mClosedAdmin = Image.createImage("/adminMailClosed.png");
            } catch (IOException ioe) {
                Logger.error(new StringBuffer().append("Unable to Mail Images : ").append(ioe).toString());
            }
            Enumeration elements = messages.elements();
            int i = 0;
            while (elements.hasMoreElements()) {
                SearchMessage m = (SearchMessage) elements.nextElement();
                results[i] = m.toString();
                // The icon depends on two flags. A read admin message shows adminMailOpen and an
                // unread one shows adminMailClosed; other messages use mailOpen or mailClosed the
                // same way.
                if (m.getAdmin()) {
                    if (m.getMessageRead()) {
                        images[i] = mOpenAdmin;
                    } else {
                        images[i] = mClosedAdmin;
                    }
                } else if (m.getMessageRead()) {
                    images[i] = mOpen;
                } else {
                    images[i] = mClosed;
                }
                i++;
            }
            // The same Vector goes to setResults, so a selected index maps back to the
            // SearchMessage that made the row.
            setResults(messages);
            setResultsWithImages(results, images);
            show();
        } else if (action.equals("GetNextResults")) {
            // A failed DeleteMessage comes back here too: it is told, and the list stays.
            if (isKnownError(data)) {
                showTimedAlert("Delete Message Problem. Please try again.", errorMessage(data), (byte) 10);
                return;
            }
            detachFrom(super.resultList);
            // A reply without a known error fetches the messages again, and the result comes back
            // as "MessageList".
            MessageTask t = new MessageTask(this, "MessageList");
            t.setAction("GetMessages");
            t.start();
        } else if (action.equals("GetPerson")) {
            Logger.debug("In callback : GetPerson");
            if (isKnownError(data)) {
                // An error text naming GetPerson is shown as an invalid nickname or pincode; any
                // other error gets the generic alert.
                if (errorMessage(data).indexOf("GetPerson") != -1) {
                    showTimedAlert("Get Person", "\n\nYour nickname or pincode is invalid !\n\nPlease try again.", (byte) 10);
                } else {
                    showTimedAlert("Send GetPerson Problem. Please try again.", errorMessage(data), (byte) 10);
                }
            } else {
                Person personLoaded = (Person) data;
                PersonForm personForm = new PersonForm(personLoaded.getNickname(), 0);
                personForm.loadPerson(personLoaded);
                // Row and column get the loaded person's id, and itemIndex gets this screen's
                // rowIndex. The footer "Show" is the action this class answers by redisplaying the
                // list.
                personForm.setRowIndex(personLoaded.getId().intValue());
                personForm.setColumnIndex(personLoaded.getId().intValue());
                personForm.setItemIndex(this.rowIndex);
                personForm.setParent(this);
                personForm.setFooter("Show");
                personForm.build();
                personForm.show();
            }
        } else if (action.equals("ShowMessage")) {
            Logger.debug("In callback : ShowMessage");
            if (isKnownError(data)) {
                showTimedAlert("Problem setting the message to read : ", errorMessage(data), (byte) 10);
            } else {
                // The reply is the full Message, not the SearchMessage row that was selected.
                Message message = (Message) data;
                Logger.debug(new StringBuffer().append("Message : ").append(message.getId()).append(" - ").append(message.getFromNickname()).toString());
                MessageComposeForm mcf = new MessageComposeForm("Message", 0);
                mcf.setParent(this);
                // The form gets the current rows as payload, the sender's id as itemIndex and the
                // user's own id as columnIndex. Its footer "MessageList" matches the callback that
                // refills this list.
                mcf.setFooter("MessageList");
                mcf.setPayload(super.results);
                mcf.setItemIndex(message.getFromId().intValue());
                mcf.setColumnIndex(this.connectivity.getPersonId());
                mcf.loadMessage(message);
                mcf.build();
                // build runs before showPhoto, and the photo is shown only when the message
                // carries one.
                if (message.getPhoto() != null) {
                    mcf.showPhoto(message.getPhoto().getPhotoBytes());
                }
                mcf.show();
            }
        } else if (action.equals("DeleteMessage")) {
            detachFrom(super.resultList);
            // The task answers as "GetNextResults", so a successful delete reloads the inbox
            // through that branch.
            MessageTask t = new MessageTask(this, "GetNextResults");
            t.setAction("DeleteMessage");
            t.start();
        } else if (action.equals("Show")) {
            show();
        }
    }

    public int getSelectedMessageId() {
        return this.selectedMessageId;
    }

    @Override // com.caldetor.ui.PagedResultsForm
    public void run() {
    }
}
