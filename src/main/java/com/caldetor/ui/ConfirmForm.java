/*
 * Asks a yes/no question and reports the answer to the parent screen. The caller sets the message,
 * the two action names and the parent, then calls build and show. Build copies the message into
 * the shown item, so setMessageText must come before it. Choosing Yes or No passes the matching
 * action name and this screen's payload to parent.handleEvent.
 */
package com.caldetor.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * Yes/No question. Yes sends the yes action to the parent and No the no action, each with the
 * payload.
 */
public final class ConfirmForm
extends BaseScreen
{
	private String messageText = "";
	/**
	 * Null until set; commandAction passes the action name to the parent unchanged.
	 */
	private String yesAction = null;
	private String noAction = null;
	private StringItem messageItem = new StringItem("", "");
	private Command yesCommand = new Command("Yes", Command.OK, 1);
	private Command noCommand = new Command("No", Command.BACK, 2);

	public ConfirmForm(String title) {
		super(title);
	}

	public final void build() {
		this.forgetCommands();
		this.messageItem.setText(this.messageText);
		this.append(this.messageItem);
		this.addCommand(this.yesCommand);
		this.addCommand(this.noCommand);
		this.setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable item) {
		super.commandAction(c,item);
		// Commands are matched by label text, so the labels on the Command fields must stay "Yes"
		// and "No".
		if (c.getLabel().equals("Yes")) {
			this.parent.handleEvent(this.yesAction,this.payload);
		}
		else
		if (c.getLabel().equals("No")) {
			this.parent.handleEvent(this.noAction,this.payload);
		}
	}

	public final void commandAction(Command c, Item item) {}

	/**
	 * Only "Show" is handled, so a parent can return here.
	 */
	public final void handleEvent(String command, Object o) {
		if (command.equals("Show")) {
			this.show();
		}
	}

	public final void setMessageText(String string) {
		this.messageText = string;
	}

	public final void setYesAction(String action) {
		this.yesAction = action;
	}

	public final void setNoAction(String action) {
		this.noAction = action;
	}

	public void run() {
	}
}
