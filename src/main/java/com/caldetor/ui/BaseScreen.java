/*
 * Base Form for the app's screens that keeps a label-keyed table of its commands, so they can be
 * hidden while a background task runs and put back afterwards, either on this form or on a
 * separate Displayable such as a List. Subclasses supply build, run, the item command handler and
 * handleEvent, and changeMode rebuilds the form through build. showWaiting or detachFrom set the
 * waiting flag and hide the commands; resume or attachTo clear the flag and restore the stored
 * title and commands. Errors from the network layer are classified and turned into messages, and
 * alerts all go through showAlertWithAction.
 */
package com.caldetor.ui;

import com.caldetor.AppState;
import com.caldetor.CaldeTor;
import com.caldetor.error.DataException;
import com.caldetor.error.NetworkException;
import com.caldetor.error.ServiceException;
import com.caldetor.util.Logger;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;

public abstract class BaseScreen 
	extends Form 
	implements Runnable, CommandListener, ItemCommandListener {
	protected final static Logger log = Logger.getInstance();

	/**
	 * Callback ids handed to the network threads and to child screens.
	 */
	public static final String CB_SHOW = "Show";
	public static final String CB_GET_PERSON = "GetPerson";
	public static final String CB_RATING_LIST = "RatingList";
	public static final String CB_RATING_SUMMARY = "RatingSummary";
	public static final String CB_SEND_RATING = "SendRating";
	public static final String CB_VIDEO_SENT = "VideoSent";
	public static final String CB_RETURN_UPDATE_LIST = "ReturnUpdateList";

	/**
	 * Screen modes: view only, fill in (the default mode 1), add, wait, play.
	 */
	public static final int BROWSABLE = 0;
	public static final int EDITABLE = 1;
	public static final int ADDABLE = 2;
	public static final int WAITING = 3;
	public static final int PLAYABLE = 5;

	/**
	 * Set by showAlertWithAction; while it is true, any further alert request is only logged and
	 * nothing is shown.
	 */
	protected boolean alertShowing = false;
	/**
	 * True from showWaiting or detachFrom until resume or attachTo; callers read it through
	 * isWaiting.
	 */
	private boolean waiting = false;
	
	/**
	 * These indices stay -1 until a caller sets them; this class only stores them.
	 */
	protected int rowIndex = -1;
	protected int columnIndex = -1;
	protected int itemIndex = -1;
	/**
	 * When true, attachTo and detachFrom move the commands and title onto or off the target
	 * Displayable; when false they act on this form instead.
	 */
	protected boolean singleDisplay = true;
	
	/**
	 * Kept apart from the Form's own title because showWaiting and detachFrom overwrite the
	 * visible title with "Please Wait ..." through super.setTitle, and resume or attachTo restore
	 * it from here.
	 */
	private String title = null;
	protected Display display = null;
	protected CaldeTor app = null;
	protected AppState connectivity = null;
	/**
	 * One of the mode constants; a new mode takes effect through changeMode, which rebuilds the
	 * form.
	 */
	protected int mode = 1;
	protected BaseScreen parent = null;
	protected String footer = null;
	protected Object payload = null;
	/**
	 * A command labelled "Select" given to addCommandTo is kept here rather than in the table, so
	 * clearCommands and addStoredCommands never touch it.
	 */
	private Command selectCommand = null;
	/**
	 * Keyed by label, so a second command with the same label replaces the first in the table, and
	 * removal by label drops whichever one is stored.
	 */
	private Hashtable commands = new Hashtable();
	
	
	/**
	 * Display, app and app state are read from static fields of CaldeTor, so those must be set
	 * before any screen is constructed; mode stays 1 (EDITABLE).
	 */
	public BaseScreen(String title) {
		super(title);	
		this.display = CaldeTor.display;
		this.app = CaldeTor.instance;
		this.connectivity = CaldeTor.appState;
		this.title = title;
	}
	
	public BaseScreen(String title, int mode) {
		super(title);	
		this.mode = mode;
		this.display = CaldeTor.display;
		this.app = CaldeTor.instance;
		this.connectivity = CaldeTor.appState;
		this.title = title;

	}
	
	public abstract void build();
	
	/**
	 * Updates the stored title as well, so a later resume or attachTo restores this title rather
	 * than the earlier one.
	 */
	public void setTitle(String title) {
		super.setTitle(title);
		this.title = title;
	}
	
	public void show() {
		display.setCurrent(this);
	}
	
	public final void exit() {
		
		app.destroyApp(false);
	    app.notifyDestroyed();
	}
	
	/**
	 * Does nothing; a subclass that needs Displayable-level commands must override it.
	 */
	public void commandAction(Command command, Displayable displayable) {
		
	}
	
	public abstract void commandAction(Command command, Item item);
	
	public abstract void handleEvent(String field, Object value);
	
	/**
	 * Also records the command in the table, which is what lets clearCommands hide it and resume
	 * put it back.
	 */
	public void addCommand(Command command) {
		super.addCommand(command);
		commands.put(command.getLabel(), command);
	}
	
	public final void addCommandTo(Displayable target, Command command) {
		
		// A "Select" command requires target to be a List, otherwise the cast throws
		// ClassCastException; other commands are added and recorded in the table.
		if (command.getLabel().equals("Select")) {
			selectCommand = command;
			((List)target).setSelectCommand(selectCommand);
		} else {	
			target.addCommand(command);
			commands.put(command.getLabel(), command);
		}
	}
	
	public void removeCommand(Command command) {
		super.removeCommand(command);
		commands.remove(command.getLabel());
	}
	
	public final void removeCommandFrom(Displayable target, Command command) {
		
		target.removeCommand(command);
		commands.remove(command.getLabel());
	}
	
	/**
	 * Matches by label only, so a different Command object with the same label also counts as
	 * present.
	 */
	public final boolean hasCommand(Command command) {
		return commands.containsKey(command.getLabel());
	}
	
	/**
	 * Restores command keys
	 */
	private void addStoredCommands() {
		String label = null;
		Command command = null;

		// Adding a command that is already on the Displayable has no effect in LCDUI, so this is
		// safe to repeat; on-screen order follows the commands' type and priority, not the table's
		// enumeration order.
		for(Enumeration e=commands.keys(); e.hasMoreElements();) {
			label = (String)e.nextElement();
			command = (Command)commands.get(label);			
			super.addCommand(command);
		}
	}
	
	/**
	 * Commands are taken off the display but stay in the table, items are deleted, and build then
	 * fills the form again for the new mode.
	 */
	public final void changeMode(int mode) {
		this.mode = mode;
		this.clearCommands();
		super.deleteAll();
		this.build();
	}
	
	/**
	 * Restore Display
	 * Resets commands onto display
	 */
	public final void resume() {
		waiting = false;
		setTitle(title);
		this.addStoredCommands();
	}
	
	/**
	 * Attach to another Displayable
	 * Used when a separate displayable is passed to a screen
	 * @param target The displayable to add the commands to
	 */
	public final void attachTo(Displayable target) {
		
		waiting = false;
		
		// For example, with singleDisplay true and a List target, the List gets the stored title,
		// every stored command and the select command; this form itself is left unchanged.
		if (singleDisplay) {
			target.setTitle(title);
		} else {
			this.setTitle(title);
		}
		
		String label = null;
		Command command = null;
		
		if (singleDisplay) {
			for(Enumeration e=commands.keys(); e.hasMoreElements();) {
				label = (String)e.nextElement();
				command = (Command)commands.get(label);			
				target.addCommand(command);
			}
			
			if (selectCommand != null)
				((List)target).setSelectCommand(selectCommand);
				
		} else {
			
			this.addStoredCommands();
		}
		

	}
	
	/**
	 * Uses super.setTitle so the stored title survives for resume; commands are removed from the
	 * display but kept in the table.
	 */
	public final void showWaiting() {
		super.setTitle("Please Wait ...");
		waiting = true;
		this.clearCommands();
	}
	
	public final void detachFrom(Displayable target) {
		
		waiting = true;
		
		// Mirrors attachTo: the target loses the title, every stored command and its select
		// command, and the waiting flag is set either way.
		if (singleDisplay) {
		
			target.setTitle("Please Wait ...");
	
			String label = null;
			Command command = null;
	
			for(Enumeration e=commands.keys(); e.hasMoreElements();) {
				label = (String)e.nextElement();
				command = (Command)commands.get(label);				
				target.removeCommand(command);
			}
			
			if (selectCommand != null) {
				((List)target).setSelectCommand(null);
				super.removeCommand(selectCommand);
			}
		} else {
			
			super.setTitle("Please Wait ...");
			this.clearCommands();			
		}
			
	}
	
	/**
	 * Clears Commands from display
	 * Does Not remove from the map
	 */
	public final void clearCommands() {
		String label = null;
		Command command = null;
		
		// Only takes commands off this form; the table is left intact so addStoredCommands can
		// restore them.
		for(Enumeration e=commands.keys(); e.hasMoreElements();) {
			label = (String)e.nextElement();
			command = (Command)commands.get(label);			
			super.removeCommand(command);
		}
	}
	
	/**
	 * forgetCommands
	 * Removes command objects from the map
	 */
	public final void forgetCommands() {
		// After this, resume and attachTo have nothing to restore, and commands still on the
		// display stay there.
		commands.clear();
	}
	
	public int getRowIndex() {
		return rowIndex;
	}
	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public int getColumnIndex() {
		return columnIndex;
	}
	
	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}
	
	public int getItemIndex() {
		return itemIndex;
	}
	
	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}
	
	public final void setDisplay(Display display) {
		this.display = display;
	}	
	
	public final CaldeTor getApp() {
		return this.app;
	}
	
	public final void setApp(CaldeTor app) {
		this.app = app;
	}
	
	public final BaseScreen getParent() {
		return parent;
	}
	
	public final void setParent(BaseScreen parent) {
		this.parent = parent;
	}
	
	public void setFooter(String footer) {
		this.footer = footer;
	}
	
	public void setPayload(Object payload) {
		this.payload = payload;
	}
	
	public abstract void run();
	
	/**
	 * Each check is independent, so the result is true when ex is any of the four types; null
	 * matches none and gives false.
	 */
	public static boolean isKnownError(Object ex) {
		boolean res = false;
		
		if (ex instanceof com.caldevan.soap.Fault)
			res = true;
		
		if (ex instanceof DataException)
			res = true;
		
		if (ex instanceof ServiceException)
			res = true;
		
		if (ex instanceof NetworkException)
			res = true;
		
		Logger.debug("CheckError : " + res);
		
		return res;
	}
	
	/**
	 * Falls back to "Undefined Error" for any other type; a DataException whose message mentions
	 * "Permission" or "SecurityException" also raises a 15-second alert, handing this screen and
	 * the method name "Exit" to the alert's listener.
	 */
	public final String errorMessage(Object ex) {
		String msg = "Undefined Error";
		
		if (ex instanceof com.caldevan.soap.Fault) {
			com.caldevan.soap.Fault soapEx = (com.caldevan.soap.Fault) ex;
			msg = soapEx.getFaultString();
		} else if (ex instanceof ServiceException) {
			ServiceException serviceEx = (ServiceException) ex;
			msg = serviceEx.getMessage();
		} else if (ex instanceof DataException) {			
			DataException dataEx = (DataException) ex;
			msg = dataEx.getMessage();
			
			/**
			 * Test to see if the message reports that network access was denied
			 */
			
			Logger.debug("GetError : " + msg);
			if ((msg.indexOf("Permission") != -1) || 
					(msg.indexOf("SecurityException") != -1)) {
				this.showAlertWithAction("Connect Failed", 
						"CaldeTor requires network access to continue. \nYou must enable network access when prompted if you wish to proceed. \nThe Application will now 'Exit' \nPlease restart to try again.", 
						15, this, "Exit");
			}
		}
		
		return msg;
	}

	
	
	/**
	 * A timeout of 0 makes the alert stay until dismissed and gives it no gauge.
	 */
	public final void showAlert(String title, String message) {
		
		showAlertWithAction(title, message, 0, null, null);
	}
	
	public final void showTimedAlert(String title, String message, int timeout) {
		
		showAlertWithAction(title, message, timeout, null, null);
	}

	
	public final void showAlertFrom(String title, String message, int timeout, BaseScreen target) {

		showAlertWithAction(title, message, timeout, target, null);
	}
	
	public final void showAlertWithAction(String title, String message, 
			int timeout, BaseScreen target, String method) {
		
		Command okCmd = new Command("OK", Command.SCREEN, 1);
		// The timeout is given in seconds; for example 15 becomes 15000 milliseconds for
		// Alert.setTimeout.
		int timeoutMillis = timeout * 1000;
		
		if (!alertShowing) {
			alertShowing = true;
		
			Alert alert = new Alert(title);
			alert.addCommand(okCmd);
			alert.setCommandListener(new CommandTargetListener(this, okCmd, target, method));
			alert.setType(AlertType.ERROR);
			
			if (timeout != 0) {
				alert.setTimeout(timeoutMillis);			
		
				Gauge gauge = null;

				if (timeoutMillis == Alert.FOREVER) {
					gauge = new Gauge(null, false, Gauge.INDEFINITE, 
							Gauge.CONTINUOUS_RUNNING);
		        } else {
		        	// For a 15-second alert the gauge gets maximum 15 and a GaugeAnimThread
		        	// started with that count.
		        	int seconds = timeoutMillis / 1000;
		        	gauge = new Gauge(null, false, seconds, Gauge.CONTINUOUS_IDLE);
		        	Thread th = new GaugeAnimThread(this, seconds, gauge);
		        	th.start(); 
		        }  
				// MicroEmulator 2.0.4 refuses every Gauge as an Alert indicator; the alert is then
				// shown without one.
				try {
					alert.setIndicator(gauge);
				} catch (IllegalArgumentException e) {
					Logger.debug("Indicator refused : " + e);
				}
			} else {
				alert.setTimeout(Alert.FOREVER);
			}
						
			alert.setString(message);
			
			// When an Alert is already current, the new one is built but not displayed, and
			// alertShowing stays true.
			Displayable current = display.getCurrent();
			Logger.info("CurrentItem : " + current);
			
			if (!(current instanceof Alert)) {
				display.setCurrent(alert);
			}
			
		} else {
			Logger.info("Alert Already Active");
		}
	
	}	
	
	/**
	 * Delegates to the shared app state taken from CaldeTor at construction.
	 */
	protected final boolean isConnected() {
		return connectivity.isStatusOk();
	}
	
	public boolean isWaiting() {
		return waiting;
	}
	
	/**
	 * Sets singleDisplay to false whatever the argument, so attachTo and detachFrom then act on
	 * this form.
	 */
	public final void disableSingleDisplay(boolean disable) {
		this.singleDisplay = false;
	}
}
