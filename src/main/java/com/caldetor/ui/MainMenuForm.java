package com.caldetor.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;

/**
 * The first screen after the splash; it needs no logged-on user.
 */
public final class MainMenuForm
extends BaseScreen
{
	private Command exitCommand = new Command("Exit", Command.EXIT, 9);

	public MainMenuForm(String title) {
		super(title);
	}

	public final void build() {
		this.forgetCommands();
		this.addCommand(this.exitCommand);
		this.setCommandListener(this);
	}

	public final void commandAction(Command c, Displayable item) {
		super.commandAction(c,item);
		if (c.getLabel().equals("Exit")) {
			ConfirmForm cf = new ConfirmForm("Exit");
			cf.setMessageText("Are you sure you wish to Exit Choose \'Yes\' to Exit or \nChoose \'No\' to Continue.");
			cf.setParent(this);
			cf.setYesAction("Exit");
			cf.setNoAction("Show");
			cf.build();
			cf.show();
		}
	}

	public final void commandAction(Command c, Item item) {}

	public final void handleEvent(String command, Object o) {
		if (command.equals("Show")) {
			this.show();
		}
		else
		if (command.equals("Exit")) {
			this.exit();
		}
	}

	public void run() {
	}
}
