/*
 * Shows a paged list of HotList entries in one of two modes: the user's own HotList, or the people
 * who have listed the user. Network replies come back through handleEvent under an action name:
 * "HotList" or "HotListedBy" fill the list, "GetPerson" opens a profile, and "GetNextResults"
 * starts the next fetch. Each request is started with the list detached, and handleEvent
 * reattaches it on every callback. Deleting goes through a ConfirmForm whose Yes and No actions
 * come back here as "DeleteHotList" and "Show". The delete request replies as "GetNextResults", so
 * the list is fetched again.
 */
package com.caldetor.ui;

import com.caldetor.net.ServiceCallThread2;
import com.caldetor.net.WebServiceThread;
import com.caldetor.util.Logger;
import com.caldetor.value.HotList;
import com.caldetor.value.Person;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

public final class HotListScreen extends PagedResultsForm {

    /**
     * Stays -1 until Delete is chosen. After that it holds the id of the entry awaiting
     * confirmation, which getSelectedHotListId returns.
     */
    private int selectedHotListId = -1;
    /**
     * False lists the user's own entries and true lists who has listed the user. The mode picks
     * which id is opened as a profile, whether Delete is offered, and which service action and
     * callback GetNextResults uses.
     */
    private boolean hotListedBy = false;

    private Command selectCommand = new Command("Select", Command.ITEM, 1);
    private Command viewProfileCommand = new Command("View Profile", Command.ITEM, 1);
    private Command deleteCommand = new Command("Delete", Command.SCREEN, 1);
    private Command backCommand = new Command("Back", Command.SCREEN, 1);

    public HotListScreen(String footer) {
        super(footer);
        super.pagingParent = this;
    }

    @Override // com.caldetor.ui.BaseScreen
    public void build() {
        forgetCommands();
        addCommandTo(super.resultList, super.nextCommand);
        addCommandTo(super.resultList, this.backCommand);
        // Delete is offered only in own-list mode, so setHotListedBy has to be called before build
        // for the menu to match the mode.
        if (!this.hotListedBy) {
            addCommandTo(super.resultList, this.deleteCommand);
        }
        addCommandTo(super.resultList, this.selectCommand);
        addCommandTo(super.resultList, this.viewProfileCommand);
        super.resultList.setCommandListener(this);
    }

    @Override // com.caldetor.ui.BaseScreen
    public void show() {
        this.display.setCurrent(super.resultList);
    }

    @Override // com.caldetor.ui.PagedResultsForm, com.caldetor.ui.BaseScreen, javax.microedition.lcdui.CommandListener
    public void commandAction(Command c, Displayable d) {
        // The base class sees each command first; the label checks below then act only on this
        // screen's own commands.
        super.commandAction(c, d);
        Logger.debug("Command, Displayable");
        if (c.getLabel().equals("Back")) {
            detachFrom(super.resultList);
            this.parent.handleEvent(this.footer, null);
        } else if (c.getLabel().equals("View Profile") || c.getLabel().equals("Select")) {
            // A Select or View Profile pressed while a request is still waiting is ignored.
            if (!isWaiting()) {
                detachFrom(super.resultList);
                int index = super.resultList.getSelectedIndex();
                HotList item = (HotList) super.results.elementAt(index);
                Logger.debug(new StringBuffer().append("Selected : ").append(item.getId()).append(" - ").append(item.getToNickname()).toString());
                // In HotListedBy mode the other person is the entry's sender (fromId); in own-list
                // mode it is the person listed (toId). That id goes in columnIndex, and the user's
                // own id goes in rowIndex and itemIndex for the GetPerson call.
                if (this.hotListedBy) {
                    this.columnIndex = item.getFromId();
                } else {
                    this.columnIndex = item.getToId();
                }
                this.rowIndex = this.connectivity.getPersonId();
                this.itemIndex = this.rowIndex;
                ServiceCallThread2 t = new ServiceCallThread2(this, "GetPerson");
                t.setAction("GetPerson");
                t.start();
            }
        } else if (c.getLabel().equals("Delete")) {
            detachFrom(super.resultList);
            int index = super.resultList.getSelectedIndex();
            HotList item = (HotList) super.results.elementAt(index);
            // Kept for getSelectedHotListId while the ConfirmForm is shown. Choosing No returns
            // "Show" and leaves the list as it was.
            this.selectedHotListId = item.getId();
            ConfirmForm cf = new ConfirmForm("Delete Confirmation");
            cf.setMessageText("Please confirm that you wish to delete the selected HotList.\n\nChoose 'Yes' to delete and 'No' to cancel.");
            cf.setParent(this);
            cf.setYesAction("DeleteHotList");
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

    public int getSelectedHotListId() {
        return this.selectedHotListId;
    }

    @Override // com.caldetor.ui.PagedResultsForm, com.caldetor.ui.BaseScreen
    public void handleEvent(String action, Object data) {
        // Every callback reattaches the list, pairing with the detachFrom call made before each
        // request.
        attachTo(super.resultList);
        if (action.equals("HotList")) {
            Logger.debug("In callback : HotList");
            if (isKnownError(data)) {
                // With direction 0 the alert says there are no more entries, calls finishLoad, and
                // returns here through "Show". Any other direction means none were found at all,
                // so the alert returns to the parent screen.
                if (errorMessage(data).indexOf("No HotLists Found") != -1) {
                    if (super.direction == 0) {
                        finishLoad();
                        showAlertWithAction("HotList", "No More Hotties\n\nYou have no more Hotties listed.", (byte) 10, this, "Show");
                    } else {
                        showAlertFrom("HotList", "No HotLists Found !\n\nYou have not added anyone to your HotList.", (byte) 10, this.parent);
                    }
                } else if (super.pageIndex == 0) {
                    showAlertFrom("Search HotLists Problem. Please try again.", errorMessage(data), (byte) 10, this.parent);
                } else {
                    showTimedAlert("Search HotLists Problem. Please try again.", errorMessage(data), (byte) 10);
                }
            } else {
                Vector hotLists = (Vector) data;
                // Both arrays are sized from the reply, so results[i] and images[i] match the
                // entry at the same index. Every row gets the same icon; if it fails to load, that
                // slot stays null and the row still gets its text.
                Image[] images = new Image[hotLists.size()];
                String[] results = new String[hotLists.size()];
                Enumeration elements = hotLists.elements();
                int i = 0;
                while (elements.hasMoreElements()) {
                    HotList h = (HotList) elements.nextElement();
                    results[i] = h.toString();
                    try {
                        images[i] = Image.createImage("/hotUser.png");
                    } catch (IOException e) {
                        Logger.error(new StringBuffer().append("Unable to item SearchListItem Image : ").append(e).toString());
                    }
                    i++;
                }
                // setResults keeps the HotList objects that commandAction later reads by selected
                // index, so it gets the same Vector the labels were built from.
                setResults(hotLists);
                setResultsWithImages(results, images);
                show();
            }
        }
        // This starts a new if chain rather than an else-if, so the action is still tested here
        // after the "HotList" branch. None of the names below equal "HotList", so nothing more
        // runs for it.
        if (action.equals("HotListedBy")) {
            Logger.debug("In callback : HotListedBy");
            // Unlike the "HotList" branch, errors other than no-found always alert and return to
            // the parent, whatever the page.
            if (isKnownError(data)) {
                if (errorMessage(data).indexOf("No HotLists Found") != -1) {
                    if (super.direction == 0) {
                        finishLoad();
                        showAlertWithAction("HotList", "No More HotLists\n\nYou have no more HotLists listed.", (byte) 10, this, "Show");
                        return;
                    }
                    showAlertFrom("HotList", "No HotLists Found !\n\nNobody has added you to their HotList.", (byte) 10, this.parent);
                    return;
                }
                showAlertFrom("Search HotLists Problem. Please try again.", errorMessage(data), (byte) 10, this.parent);
                return;
            }
            Vector hotLists = (Vector) data;
            Image[] images = new Image[hotLists.size()];
            String[] results = new String[hotLists.size()];
            Enumeration elements = hotLists.elements();
            int i = 0;
            while (elements.hasMoreElements()) {
                HotList h = (HotList) elements.nextElement();
                results[i] = h.toString();
                try {
                    images[i] = Image.createImage("/hotUser.png");
                } catch (IOException e) {
                    Logger.error(new StringBuffer().append("Unable to item SearchListItem Image : ").append(e).toString());
                }
                i++;
            }
            setResults(hotLists);
            setResultsWithImages(results, images);
            show();
        } else if (action.equals("GetNextResults")) {
            // The service action and the branch that takes the reply follow the mode.
            String serviceAction = "GetHotLists";
            if (this.hotListedBy) {
                serviceAction = "GetHotListedBy";
            }
            // For example, with hotListedBy true the thread calls "GetHotListedBy" and replies as
            // "HotListedBy", which the branch above handles. The data passed in with this action
            // is not examined here.
            WebServiceThread t = new WebServiceThread(this, this.hotListedBy ? "HotListedBy" : "HotList");
            t.setAction(serviceAction);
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
                // Row and column both get the loaded person's id. itemIndex gets the user's own id
                // that commandAction saved in rowIndex. The footer "Show" is the action this class
                // answers by redisplaying the list.
                personForm.setRowIndex(personLoaded.getId().intValue());
                personForm.setColumnIndex(personLoaded.getId().intValue());
                personForm.setItemIndex(this.rowIndex);
                personForm.setParent(this);
                personForm.setFooter("Show");
                personForm.build();
                personForm.show();
            }
        } else if (action.equals("DeleteHotList")) {
            detachFrom(super.resultList);
            // The reply is named "GetNextResults", so once the delete finishes, the branch that
            // pages the list fetches it again.
            ServiceCallThread2 t = new ServiceCallThread2(this, "GetNextResults");
            t.setAction("DeleteHotList");
            t.start();
        } else if (action.equals("Show")) {
            show();
        }
    }

    @Override // com.caldetor.ui.PagedResultsForm
    public void run() {
    }

    /**
     * Set this before build, because build reads it to decide whether Delete is offered.
     */
    public void setHotListedBy(boolean hotListedBy) {
        this.hotListedBy = hotListedBy;
    }
}
