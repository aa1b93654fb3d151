/*
 * Shows a page of received winks as a list, every row with the same wink icon, and opens the
 * sender's profile when a row is picked. "GetNextResults" starts a WebServiceThread given
 * "WinkList", the event whose branch builds the rows. Picking a row starts a ServiceCallThread2
 * given "GetPerson", whose branch opens a PersonForm. The list is detached while a call runs and
 * re-attached whenever handleEvent is called.
 */
package com.caldetor.ui;

import com.caldetor.net.ServiceCallThread2;
import com.caldetor.net.WebServiceThread;
import com.caldetor.util.Logger;
import com.caldetor.value.Person;
import com.caldetor.value.Wink;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

public final class WinkListScreen
extends PagedResultsForm
{
	private Command selectCommand;
	private Command viewProfileCommand;
	private Command backCommand;

	public WinkListScreen(String string) {
		super(string);
        this.selectCommand = new Command("Select", Command.ITEM, 1);
        this.viewProfileCommand = new Command("View Profile", Command.ITEM, 1);
        this.backCommand = new Command("Back", Command.SCREEN, 1);
		// The screen is its own pagingParent; its handleEvent answers the "GetNextResults" paging
		// request.
		this.pagingParent = this;
	}

	public final void build() {
		this.forgetCommands();
		// All four commands are placed on resultList, which show() makes current, with this screen
		// as the listener.
		this.addCommandTo(this.resultList, this.nextCommand);
		this.addCommandTo(this.resultList, this.backCommand);
		this.addCommandTo(this.resultList, this.selectCommand);
		this.addCommandTo(this.resultList, this.viewProfileCommand);
		this.resultList.setCommandListener(this);
	}

	public final void show() {
		this.display.setCurrent(this.resultList);
	}

  	public final void commandAction(Command c, Displayable item) {
		super.commandAction(c,item);
		Logger.debug("Command, Displayable");
  		if (c.getLabel().equals("Back")) {
			this.detachFrom(this.resultList);
			// The footer set by whoever opened this screen is sent back as the event, so the
			// caller chooses where Back leads.
			this.parent.handleEvent(this.footer,null);
			return;
		}
  		else
		if (c.getLabel().equals("View Profile")||
		    c.getLabel().equals("Select")) {

			if (this.isWaiting()) return; // Already working on a background thread
			// Stays detached until the ServiceCallThread2 answer reaches handleEvent, which
			// re-attaches the list first.
			this.detachFrom(this.resultList);
			
  			int n = this.resultList.getSelectedIndex();
  			Wink u;
			// Relies on results holding the Wink objects in row order, as setResults stored them.
			u = (Wink)this.results.elementAt(n);

                        Logger.debug("Selected : "+u.getId() + " - " +
                                     u.getFromNickname());

                        // columnIndex is the sender's id, and rowIndex and itemIndex are the
                        // current person id; the GetPerson call is started with these fields set.
                        this.columnIndex = u.getFromId();
			this.rowIndex = this.connectivity.getPersonId();
			this.itemIndex = this.rowIndex;
                        ServiceCallThread2 t = new ServiceCallThread2(this,"GetPerson");
			t.setAction("GetPerson");
			t.start();
			return;
		}
		else {
			if (c.getLabel().equals("Exit")) {
				this.exit();
			}
		}
		
		return;
  	}
  
  	public final void commandAction(Command c, Item item) {
		Logger.debug("Command, Item");
		return;
	}

  	public final void handleEvent(String command, Object o) {
		this.attachTo(this.resultList);
  		if (command.equals("WinkList")) {
                        Logger.debug("In callback : WinkList");
			// Errors are sorted by message text. The no-winks message ends paging quietly, and
			// other errors return to the parent only on page 0.
			if (BaseScreen.isKnownError(o)) {
				String errMsg = this.errorMessage(o);
				if (errMsg.indexOf("No Winks Found")!=-1) {
					// This is a special case. We are loading the next batch
					// of winks in response to a next command.	
					if (this.direction==0) {
						// direction 0 marks a request for a later page: loading is closed and the
						// alert returns to this list via "Show". Any other direction means there
						// were never any winks, so the alert leads to the parent.
						this.finishLoad();
						this.showAlertWithAction("Winks",
						"No More Winks\n\nYou have no more Winks listed.",
						10,this,"Show");
						return;
					}
					else {
						this.showAlertFrom("Winks",
						"No Winks Found !\n\nNo one has sent you a Wink yet.",
						10,this.parent);
						return;
					}
				}
				// Page 0 has no list to return to, so the alert leads back to the parent.
				if (this.pageIndex==0) {
					this.showAlertFrom("Search Winks Problem. Please try again.",
					errMsg,10,this.parent);
					return;
				}
				this.showTimedAlert("Search Winks Problem. Please try again.",
				errMsg,10);
				return;
			}

			Vector v = (Vector)o;

			// One label and one icon slot per wink, filled in the same order as the vector.
			Image[] winkImages = new Image[v.size()];
  			String[] winkList = new String[v.size()];
  			Image image = null;
			try
			{
				// Loaded once per page and shared by every row; if loading fails, every row has a
				// null icon.
				image = Image.createImage("/wink.png");
			}
			catch (IOException ex)
			{
				Logger.error("Unable to load Wink Image : "+ex);
			}
  			Enumeration winks = v.elements();
			Wink wink=null;
			int index = 0;
  			while (winks.hasMoreElements()) {
  				wink = (Wink)winks.nextElement();
  				winkList[index] = wink.toString();
				winkImages[index] = image;
  				++index;
  			}
  			this.setResults(v);

  			// Results are stored first so a row chosen on the new list indexes the matching Wink.
  			this.setResultsWithImages(winkList,winkImages);
			this.show();
		}
		else
		if (command.equals("GetNextResults")) {
			// Fetches the next page; its answer is handled by the "WinkList" branch.
			WebServiceThread w = new WebServiceThread(this,"WinkList");
			w.setAction("GetWinks");
			w.start();
		}
		else
                if (command.equals("GetPerson")) {
                        Logger.debug("In callback : GetPerson");
                            if (BaseScreen.isKnownError(o)) {
                                String errMsg = this.errorMessage(o);
                                // An error message containing GetPerson is shown as an invalid
                                // nickname or pincode; other errors are shown as returned.
                                if (errMsg.indexOf("GetPerson")!=-1) {
                                        this.showTimedAlert(
                                                "Get Person",
                                                "\n\nYour nickname or pincode is invalid !\n\n"+
                                                        "Please try again.",
                                                10
                                        );
                                        return;
                                }
                                this.showTimedAlert(
                                        "Send GetPerson Problem. Please try again.",
                                        errMsg,10
                                );
                                return;
                            } else
                            {
                        Person person = (Person)o;
                        // Opens the sender's profile in mode 0, keyed by the sender's id for row
                        // and column and by this screen's rowIndex for item. Its footer "Show" is
                        // the event this screen answers by showing the list again.
                        PersonForm pf = new PersonForm(person.getNickname(),0);
                        pf.setPerson(person);
                        pf.setRowIndex(person.getId().intValue());
                        pf.setColumnIndex(person.getId().intValue());
                        pf.setItemIndex(this.rowIndex);
                        pf.setParent(this);
                        pf.setFooter("Show");
                        pf.build();
                        pf.show();

                        }
		}
		else
		if (command.equals("Show")) {
			// Lets a dismissed alert or a closed PersonForm bring this list back.
			this.show();
		}
		return;
  	}

	public void run() {
	}
}
