package com.caldetor.ui;

import com.caldetor.ui.item.FriendItem;
import com.caldetor.net.ServiceCallThread2;
import com.caldetor.util.Logger;
import com.caldetor.value.Person;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;

/**
 * Class definition of the SearchResultForm. It subclasses the PagedResultsForm.
 *
 */
public final class SearchResultForm extends PagedResultsForm {
	
	/**
	 * The title, the listed items, the selected item and the commands of this form
	 */
	private String title;
	/**
	 * Set by setItems. clearDefaults needs it to be non-null.
	 */
	private FriendItem[] items;
	private FriendItem selectedItem;
	
	// Setting up Commands
	private Command selectCommand = new Command("Select", Command.ITEM, 1);
	private Command backCommand = new Command("Back", Command.SCREEN, 1);
	
	public SearchResultForm(String title) {
		super(title);
		this.setTitle(title);
		this.title = title;
		this.disableSingleDisplay(false);
	}
	
	/**
	 * Build the commands of the SearchResultForm
	 */
	public final void build() {
		
		// Only Back is added here. Select arrives as each item's default command in setItems.
		this.forgetCommands();
		this.addCommand(backCommand);
		
		this.setCommandListener(this);
	}
	
	/**
	 * Show the title and the current display
	 */
	public final void show() {
		this.setTitle(title);
		super.display.setCurrent(this);
	}
	
	/**
	 * Implements a new Item commands
	 * @see javax.microedition.lcdui.ItemCommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Item)
	 */
	public final void commandAction(Command c, Item item) {
	
		Logger.debug("Item Command : " + item);
		
		// Commands are matched by label. The isWaiting guard stops a second fetch while one is
		// running.
		if (c.getLabel().equals("Select") && !this.isWaiting()) {
			
			/* Show the Waiting screen */
			this.showWaiting();
			
			/* Turn off defaults, so they don't get run twice */
			this.clearDefaults();
			
			selectedItem = (FriendItem)item;
			
			Logger.debug("Selected : " + selectedItem.getId() + " - " + selectedItem.getName());
			
			// The indices are set before the thread is started.
			this.rowIndex = this.connectivity.getPersonId();
			this.itemIndex = this.rowIndex;
			this.columnIndex = selectedItem.getId();
			
			/* Fetch the selected person in a new thread */
			Thread thread = new ServiceCallThread2(this, "GetPerson");
			((ServiceCallThread2)thread).setAction("GetPerson");
			thread.start();
			
		}
	}
	
	/**
	 * Implements a new Command
	 * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public final void commandAction(Command c, Displayable d) {
		
		// The superclass handles shared commands first, then this form checks its own labels.
		super.commandAction(c, d);
	
		Logger.debug("Command, Displayable");
		
		if (c.getLabel().equals("Select")) {
			
			if (!this.isWaiting()) {
			
				/* Show the Waiting screen */
				this.showWaiting();
				
				/* Turn off defaults, so they don't get run twice */
				this.clearDefaults();
				
				// Here the selection comes from FriendItem.getSelected, not from an item argument.
				selectedItem = FriendItem.getSelected();
				
				Logger.debug("Selected : " + selectedItem.getId() + " - " + selectedItem.getName());
				
				this.rowIndex = this.connectivity.getPersonId();
				this.itemIndex = this.rowIndex;
				this.columnIndex = selectedItem.getId();
				
				/* Fetch the selected person in a new thread */
				Thread thread = new ServiceCallThread2(this, "GetPerson");
				((ServiceCallThread2)thread).setAction("GetPerson");
				thread.start();
				
			}
			
		} else if (c.getLabel().equals("Back")) {
			
			this.parent.handleEvent("Show", null);
			
		} else if (c.getLabel().equals("Exit")) {
			
			this.exit();
			
		}
		
	}
	
	/**
	 * callback method for the SearchResultForm
	 *
	 * @param componentId The event that finished
	 * @param response The result of the event
	 */
	public final void handleEvent(String componentId, Object response) {
		
        // resume runs on every callback, before dispatch on componentId.
        super.resume();
		// Select comes back on every item, which clearDefaults took it off for the fetch.
		for (int i = 0; i < items.length; i++)
			items[i].setDefaultCommand(selectCommand);
		
		if (componentId.equals("GetPerson")) {
			
			Logger.debug("In callback : GetPerson");

			// An error text that contains "GetPerson" is reported as a bad nickname or pincode.
			// Any other error shows its own message for 10 seconds.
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
				
				this.rowIndex = this.connectivity.getPersonId();
				
				form.setPerson(person);
				// The person id is used for both row and column. itemIndex carries the
				// connectivity index read just above.
				form.setRowIndex(person.getId().intValue());
				form.setColumnIndex(person.getId().intValue());
				form.setItemIndex(this.rowIndex);
				form.setParent(this);
				// "Show" is the id the person form reports back with, and here it redisplays this
				// form.
				form.setFooter("Show");
				form.build();
				form.show();
				
			}
			
		} else if (componentId.equals("Show")) {
		     
		    this.show();
		    
		}
		
	}
	
	/**
	 * Does nothing for this form
	 */
	public final void run() {}
	
	/**
	 * Add items to the results form
	 *
	 * @param items
	 */
	public final void setItems(FriendItem[] items) {
		
		this.items = items;
		
		// deleteAll replaces the previous results. An empty array leaves an empty form.
		this.deleteAll();
		
		for (int i = 0; i < items.length; i++) {
			
			this.append(items[i]);
			// Each item gets Select as its default command, with this form as listener.
			items[i].setDefaultCommand(selectCommand); 
			items[i].setItemCommandListener(this);
			
		}
		
	}
	
	/**
	 * Clear the Item's previous default commands
	 */
	private void clearDefaults() {
		
		// Removes Select from every item while a fetch runs, so it cannot start twice.
		for (int i = 0; i < items.length; i++) {
			
			items[i].setDefaultCommand(null);
			
		}
		
	}
	
}
