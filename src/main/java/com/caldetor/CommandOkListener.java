/*
 * Moves the shared display to a fixed form when its own OK command is chosen, giving an alert a
 * way back to a screen.
 */
package com.caldetor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Shows the given form when the OK command is chosen.
 */
final class CommandOkListener implements CommandListener{
	private final Command okCommand;
	private final Form next;
	CommandOkListener(CaldeTor parent, Command okCommand, Form next){
		this.okCommand = okCommand;
		this.next = next;
	}
	public final void commandAction(Command command, Displayable display){
		// Compared by identity, so only the exact Command passed in acts and any other command is
		// ignored.
		if (command == this.okCommand) {
			CaldeTor.display.setCurrent(this.next);
		}
	}
}
