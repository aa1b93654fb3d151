/*
 * Shows a page of visitors as a list with a boy or girl icon per row, and opens the profile of
 * whoever is picked. Work is driven through handleEvent. "GetNextResults" starts a
 * WebServiceThread given "VisitorList", the event whose branch builds the rows. Picking a row
 * starts a ServiceCallThread2 given "GetPerson", whose branch opens a PersonForm. The list is
 * detached while a call runs and re-attached at the start of every handleEvent call.
 */
package com.caldetor.ui;

import com.caldetor.net.ServiceCallThread2;
import com.caldetor.net.WebServiceThread;
import com.caldetor.util.Logger;
import com.caldetor.value.Person;
import com.caldetor.value.Visitor;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

public final class VisitorListScreen
extends PagedResultsForm
{
	private Command selectCommand;
	private Command viewProfileCommand;
	private Command backCommand;

	public VisitorListScreen(String string) {
		super(string);
        this.selectCommand = new Command("Select", Command.ITEM, 1);
        this.viewProfileCommand = new Command("View Profile", Command.ITEM, 1);
        this.backCommand = new Command("Back", Command.SCREEN, 1);
		// The screen is its own pagingParent; handleEvent below answers the "GetNextResults"
		// paging request.
		this.pagingParent = this;
	}

	public final void build() {
		this.forgetCommands();
		// Commands go on resultList, the displayable that show() makes current, and that list
		// reports them back to this screen.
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

  		// Back passes this screen's footer to the parent as the event, so the caller decides what
  		// happens on return.
  		if (c.getLabel().equals("Back")) {
			this.detachFrom(this.resultList);
			this.parent.handleEvent(this.footer,null);
			return;
		}
  		else
		if (c.getLabel().equals("View Profile")||
		    c.getLabel().equals("Select")) {

			if (this.isWaiting()) return; // Already working on a background thread
			// Detached here and re-attached at the top of handleEvent, when the background answer
			// comes back.
			this.detachFrom(this.resultList);
			
  			int n = this.resultList.getSelectedIndex();
  			Visitor u;
			// The row index is used directly as the index into results, which setResults filled in
			// row order.
			u = (Visitor)this.results.elementAt(n);

                        Logger.debug("Selected : "+u.getId() + " - " +
                                     u.getFromId()+" - "+
                                     u.getFromNickname());

                        // These fields describe the request: columnIndex is the visitor's id, and
                        // rowIndex and itemIndex are the current person id from connectivity.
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
	}

  	public final void handleEvent(String command, Object o) {
		this.attachTo(this.resultList);

  		if (command.equals("VisitorList")) {
                        Logger.debug("In callback : VisitorList");
			// Errors are sorted by message text. The empty-result message is handled as the end of
			// the data, and any other error returns to the parent only on the first page.
			if (BaseScreen.isKnownError(o)) {
				String errMsg = this.errorMessage(o);
				if (errMsg.indexOf("No Visitors Found")!=-1) {
					// This is a special case. We are loading the next batch
					// of visitors in response to a next command.	
					if (this.direction==0) {
						// direction 0 means a later page was requested, so loading is closed with
						// finishLoad and the alert comes back to this list via "Show". Otherwise
						// the list was empty from the start, and the alert leads back to the
						// parent.
						this.finishLoad();
						this.showAlertWithAction("Visitors",
						"No More Visitors\n\nYou have no more Visitors listed.",
						10,this,"Show");
						return;
					}
					else {
						this.showAlertFrom("Visitors",
						"No Visitors Found !\n\nNo one has visited you yet.",
						10,this.parent);
						return;
					}
				}
				// On page 0 there is no list to fall back to, so the alert leads to the parent;
				// later pages get a plain timed alert instead.
				if (this.pageIndex==0) {
					this.showAlertFrom("Search Visitors Problem. Please try again.",
					errMsg,10,this.parent);
					return;
				}
				this.showTimedAlert("Search Visitors Problem. Please try again.",
				errMsg,10);
				return;
			}
			Vector v = (Vector)o;
	  		// Labels and icons are parallel arrays the size of the result vector, one slot per
	  		// visitor in the same order.
	  		Image[] visitorImages = new Image[v.size()];
  			String[] visitorList = new String[v.size()];
                        Image boyImage = null;
                        Image girlImage = null;
                        try {
                	    // Both icons load in one try, so a failure leaves one or both null, and
                	    // those rows get no icon.
                	    boyImage = Image.createImage("/boy.png");
                	    girlImage = Image.createImage("/girl.png");
                	} catch (IOException ex) {
				Logger.error("Unable to Boy/Girl Images : "+ex);
                        }
  			Enumeration elements = v.elements();
			boolean isMale = false;
			Visitor visitor = null;
			int index = 0;
  			while (elements.hasMoreElements()) {
  				visitor = (Visitor)elements.nextElement();
  				visitorList[index] = visitor.toString();
                                // 0 for male
                                isMale = (visitor.getGender().intValue()==0);
                                if (isMale) {
                                    visitorImages[index] = boyImage;
                                }
                                else
                                {
                                    visitorImages[index] = girlImage;
				}
  				++index;
  			}
  			// setResults keeps the Visitor objects that commandAction later indexes by row; the
  			// labels and icons go to the list separately.
  			this.setResults(v);
  			this.setResultsWithImages(visitorList,visitorImages);
			this.show();
		}
  		else
		if (command.equals("GetNextResults")) {
			// Fetches the next page; its answer comes back through the "VisitorList" branch above.
			WebServiceThread w = new WebServiceThread(this,"VisitorList");
			w.setAction("GetVisitors");
			w.start();
		}
		else
                if (command.equals("GetPerson")) {
                        Logger.debug("In callback : GetPerson");
                            if (BaseScreen.isKnownError(o)) {
                                String errMsg = this.errorMessage(o);
                                // An error message containing GetPerson is shown as an invalid
                                // nickname or pincode; any other error is shown as returned.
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
                        // Opens the profile in mode 0, with row and column set to the person's id
                        // and item set to this screen's rowIndex, the current person id. The
                        // footer "Show" names the event this screen answers by showing itself
                        // again.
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
			// Lets a dismissed alert or a closed child form bring this list back.
			this.show();
		}
		return;
  	}

	public void run() {
	}
}
