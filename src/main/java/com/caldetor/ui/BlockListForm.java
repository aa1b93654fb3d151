/*
 * Lists the logged-on person's blocks in a paged list and drives the service calls behind it by
 * string ids. Each command starts a thread or a confirmation form tagged with an id, and
 * handleEvent branches on that id when the result comes back. A delete runs as a chain:
 * DeleteBlock starts a call that returns as GetNextResults, which fetches the list again as
 * BlockList, which fills the list. Selecting a block fetches that person as GetPerson and opens a
 * PersonForm whose footer Show brings the user back here.
 */
package com.caldetor.ui;

import com.caldetor.net.ServiceCallThread2;
import com.caldetor.net.WebServiceThread;
import com.caldetor.util.Logger;
import com.caldetor.value.Block;
import com.caldetor.value.Person;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

public final class BlockListForm extends PagedResultsForm {
	
	/**
	 * Id of the block chosen for deletion, read through getSelectedBlockId; it is -1 until Delete
	 * is used.
	 */
	private int selectedBlockId = -1;
	
	// Setting up commands
	private Command selectCommand = new Command("Select", Command.ITEM, 1);
	private Command viewProfileCommand = new Command("View Profile", Command.ITEM, 1);
	private Command deleteCommand = new Command("Delete", Command.ITEM, 1);
	private Command backCommand = new Command("Back", Command.SCREEN, 1);
	
	public BlockListForm(String title) {
		
		super(title);
		
		super.pagingParent = this;
		
	}
	
	/** 
	 * Build the commands of the BlockListForm
	 */
	public final void build() {
		
		super.forgetCommands();
		super.addCommandTo(super.resultList, super.nextCommand);
		super.addCommandTo(super.resultList, backCommand);
		super.addCommandTo(super.resultList, this.selectCommand);
		super.addCommandTo(super.resultList, this.deleteCommand);
		super.addCommandTo(super.resultList, this.viewProfileCommand);
		// This form receives the list's commands and dispatches them by label in commandAction.
		super.resultList.setCommandListener(this);
		
	}
	
	/**
	 * Show the results list for this BlockListForm
	 */
	public void show() {
		
		super.display.setCurrent(super.resultList);
		
	}
	
	/**
	 * Implements a new Command
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public final void commandAction(Command c, Displayable d) {
		
		// The base class sees every command first; this method then branches on the label text, so
		// relabelling a Command breaks its branch.
		super.commandAction(c, d);
		
		Logger.debug("Command, Displayable");
		
		if (c.getLabel().equals("Back")) {
			
			this.detachFrom(super.resultList);
			// Hands control back to the parent, using this form's footer as the event id.
			this.parent.handleEvent(this.footer, null);
			
		} else if (c.getLabel().equals("View Profile") || c.getLabel().equals("Select")) {
			
			// Ignored while a call is in progress, so a second press does not start a second
			// fetch.
			if (!this.isWaiting()) {
			
				this.detachFrom(super.resultList);
				
				int currentItemPos = super.resultList.getSelectedIndex();
				
				// The list position indexes results directly. This holds because handleEvent fills
				// both from the same Vector in the same order.
				Block block = (Block)super.results.elementAt(currentItemPos);
				
				Logger.debug("Selected : " + block.getId() + " - " + block.getFromNickname());
				
				// columnIndex carries the blocked person's id, while rowIndex and itemIndex carry
				// the logged-on person's id for the service thread.
				this.columnIndex = block.getToId();
				this.rowIndex = this.connectivity.getPersonId();
				this.itemIndex = this.rowIndex;
				/* Fetch the selected person in a new thread */
				Thread thread = new ServiceCallThread2(this, "GetPerson");
				((ServiceCallThread2)thread).setAction("GetPerson");
				// The id GetPerson matches the handleEvent branch that opens the PersonForm.
				thread.start();

			}
			
		} else if (c.getLabel().equals("Delete")) {
		
			this.detachFrom(super.resultList);

			int currentItemPos = super.resultList.getSelectedIndex();
		
			Block block = (Block)super.results.elementAt(currentItemPos);
			
			// Saved here because the delete happens only after the confirmation, and
			// getSelectedBlockId exposes the id.
			this.selectedBlockId = block.getId();
			this.columnIndex = block.getToId();
			Logger.debug("Selected : " + block.getId() + " - " + block.getFromNickname());
			
			ConfirmForm form = new ConfirmForm("Delete Confirmation");
			form.setMessageText("Please confirm that you wish to delete the selected block.\n\n" +
				"Choose 'Yes' to delete and 'No' to cancel.");
			form.setParent(this);
			
			/* Set the actions of the option buttons */
			form.setYesAction("DeleteBlock");
			// Yes returns as DeleteBlock and No as Show; both are branches of handleEvent.
			form.setNoAction("Show");
			
			/* Build and show the form */
			form.build();
			form.show();
		
		} else if (c.getLabel().equals("Exit")) {
			
			this.exit();
			
		}
		
	}
	
	/**
	 * Implements a new Item Command
	 * @see javax.microedition.lcdui.ItemCommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Item)
	 */
	public final void commandAction(Command c, Item item){
		
		Logger.debug("Command, Item");
		
	}
	
	/**
	 * callback method for the BlockListForm
	 *
	 * @param componentId The event that finished
	 * @param response The result of the event
	 */
	public final void handleEvent(String componentId, Object response) {
		
		// Every callback reattaches the list that the command handlers detached before starting
		// work.
		super.attachTo(super.resultList);
		
		if (componentId.equals("BlockList")) {
			
			Logger.debug("In callback : BlockList");
			
			// With direction 0, an empty result ends loading and the alert goes back to this list
			// through Show. Otherwise the alert returns to the parent, saying no blocks exist.
			if (this.isKnownError(response)) {
				// An relevant error occurred
				
				if(errorMessage(response).indexOf("No Blocks Found") != -1) {
					// No blocks current found for this user

					if (super.direction == 0) {

						this.finishLoad();
						
						this.showAlertWithAction("Blocks", "No More Blocks\n\n" +
							"You have no more Blocks.", 10, this, "Show");

					} else {
						
						this.showAlertFrom("Blocks", "No Blocks Found !\n\nYou have not added anyone " +
							"to you Block List.\n\n", 10, this.parent);
						
					}
					
				} else {
					// Something else went wrong
					
					if (super.pageIndex == 0) {

						// A failure on the first page hands the screen back to the parent; on a
						// later page only a timed alert is shown.
						this.showAlertFrom("Search Blocks Problem. Please try again.", 
							this.errorMessage(response), 10, this.parent);

					} else {
						
						this.showTimedAlert("Search Blocks Problem. Please try again.", 
							this.errorMessage(response), 10);
						
					}
					
				}
				
			} else {
				// No error found
				
				Vector v = (Vector)response;
				// Both arrays are sized to the Vector, so each Block gets one label and one image
				// at the same position.
				Image[] images = new Image[v.size()];
				String[] labels = new String[v.size()];
				Image image = null;
			
				try { 
					// One icon is shared by every row; if it fails to load, image stays null for
					// all of them.
					image = Image.createImage("/userBlocked.png");
				} catch (IOException ioe) {
					Logger.error("Unable to load Block Image : " + ioe);
				}
			
				Enumeration e = v.elements();
				int counter = 0;
				
				while (e.hasMoreElements()) {
					
					Block block = (Block)e.nextElement();
					labels[counter] = block.toString();
					images[counter] = image;
					counter += 1;
					
				}
				
				// The Vector is stored as results so that a selected list index maps back to its
				// Block.
				super.setResults(v);
				super.setResultsWithImages(labels, images);
				
				this.show();
				
			}
			
		} else if (componentId.equals("GetNextResults")) {
		
			// Fetches the blocks again with action GetBlocks; the result comes back as BlockList
			// and refills the list.
			WebServiceThread thread = new WebServiceThread(this, "BlockList");
			thread.setAction("GetBlocks");
			thread.start();
			
		} else if (componentId.equals("GetPerson")) {
			
			Logger.debug("In callback : GetPerson");

			// An error mentioning GetPerson is shown as an invalid nickname or pincode; any other
			// error is shown with its own message.
			if (this.isKnownError(response)) {
				// An relevant error occurred

				if (errorMessage(response).indexOf("GetPerson") != -1) {
					// No current Nickname/pincode found
					this.showTimedAlert("Get Person", "\n\nYour nickname or pincode is invalid !" +
						"\n\nPlease try again.", 10);

				} else {
					// Something went wrong
					this.showTimedAlert("Send GetPerson Problem. Please try again.", this.errorMessage(response), 10);
				}
					
			} else {
				// No error found
				
				Person person = (Person)response;
				
				PersonForm form = new PersonForm(person.getNickname(), 0);
				form.setPerson(person);
				// Row and column both take the fetched person's id, while itemIndex passes on the
				// logged-on id stored when Select was chosen.
				form.setRowIndex(person.getId().intValue());
				form.setColumnIndex(person.getId().intValue());
				form.setItemIndex(this.rowIndex);
				form.setParent(this);
				// Footer Show makes the PersonForm's way back land in the Show branch here.
				form.setFooter("Show");
				form.build();
				form.show();
				
			}
			
		} else if (componentId.equals("DeleteBlock")) {
			
			this.detachFrom(super.resultList);
			
			/* Delete the block in a new thread, then fetch the results again */
			Thread thread = new ServiceCallThread2(this, "GetNextResults");
			((ServiceCallThread2)thread).setAction("DeleteBlock");
			// Deletes with action DeleteBlock and reports back as GetNextResults, which reloads
			// the list.
			thread.start();
			
		} else if (componentId.equals("Show")) {
			
		   this.show();
		   
		}
		
	}
	
	/**
	 * Does nothing for the BlockListForm
	 */
	public final void run()	{}
	
	/** 
	 * Getter for the selected Block ID
	 *
	 * @return int
	 */
	public final int getSelectedBlockId() {
		
		return this.selectedBlockId;
		
	}
}
