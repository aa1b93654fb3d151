/*
 * Offers log on, Bluetooth chat, speed test, image fetch and exit. Log on and chat each create a
 * child form with this menu as parent, then build and show it. Speed test and image fetch start a
 * thread that is handed this form. Exit opens a ConfirmForm instead of exiting at once. Its Yes
 * sends "Exit" and its No sends "Show" back to handleEvent, which then either exits or shows this
 * menu again.
 */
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
	private Command logonCommand = new Command("Log on", Command.SCREEN, 1);
	private Command chatCommand = new Command("Bluetooth Chat", Command.SCREEN, 2);
	private Command speedTestCommand = new Command("Speed Test", Command.SCREEN, 3);
	private Command imageFetchCommand = new Command("Image Fetch", Command.SCREEN, 4);
	private Command exitCommand = new Command("Exit", Command.EXIT, 9);

	public MainMenuForm(String title) {
		super(title);
	}

	public final void build() {
		this.forgetCommands();
		this.addCommand(this.logonCommand);
		this.addCommand(this.chatCommand);
		this.addCommand(this.speedTestCommand);
		this.addCommand(this.imageFetchCommand);
		this.addCommand(this.exitCommand);
		this.setCommandListener(this);
	}

	/**
	 * Dispatch compares label text, so each string here must match the label of its Command field
	 * above.
	 */
	public final void commandAction(Command c, Displayable item) {
		super.commandAction(c,item);
		if (c.getLabel().equals("Log on")) {
			LogonForm lf = new LogonForm("Logon");
			lf.setParent(this);
			lf.build();
			lf.show();
		}
		else
		if (c.getLabel().equals("Bluetooth Chat")) {
			ChatForm chat = new ChatForm("Chat");
			chat.setParent(this);
			chat.build();
			chat.show();
		}
		else
		if (c.getLabel().equals("Speed Test")) {
			new SpeedTestThread(this).start();
		}
		else
		if (c.getLabel().equals("Image Fetch")) {
			new ImageFetchThread(this).start();
		}
		else
		if (c.getLabel().equals("Exit")) {
			ConfirmForm cf = new ConfirmForm("Exit");
			cf.setMessageText("Are you sure you wish to Exit Choose \'Yes\' to Exit or \nChoose \'No\' to Continue.");
			cf.setParent(this);
			// These action names must match the strings handleEvent tests; an unmatched name is
			// silently ignored there.
			cf.setYesAction("Exit");
			cf.setNoAction("Show");
			cf.build();
			cf.show();
		}
	}

	public final void commandAction(Command c, Item item) {}

	/**
	 * Receives the ConfirmForm's Yes/No actions and "Show" from the child forms.
	 */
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
