/*
 * Shows a one-line notice with OK and either Exit or Back, and returns control to the parent
 * screen when dismissed. The text given to setNoticeText is only copied into the item by show(),
 * so it must be set before show() is called.
 */
package com.caldetor.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public final class NoticeForm
extends BaseScreen
{
	private String noticeText = "";
	private StringItem noticeItem = new StringItem("", "Notice");
	private Command okCommand = new Command("OK", Command.SCREEN, 1);
	private Command exitCommand = new Command("Exit", Command.EXIT, 3);
	private Command backCommand = new Command("Back", Command.EXIT, 2);

	public NoticeForm(String title) {
		super(title);
	}

	public NoticeForm(String title, int mode) {
		super(title,mode);
	}

	public final void build() {
		// Starts from no commands. Mode 1 offers Exit, mode 0 offers Back, and any other mode adds
		// no item and no commands.
		this.forgetCommands();
		if (this.mode==1) {
			this.append(this.noticeItem);
			this.addCommand(this.okCommand);
			this.addCommand(this.exitCommand);
			this.setCommandListener(this);
		}
		else
		if (this.mode==0) {
			this.append(this.noticeItem);
			this.addCommand(this.okCommand);
			this.addCommand(this.backCommand);
			this.setCommandListener(this);
		}
	}

	public final void show() {
		this.noticeItem.setText(this.noticeText);
		this.display.setCurrent(this);
	}

	public final void commandAction(Command c, Displayable item) {
		super.commandAction(c,item);
		// Commands are matched by label, not by identity. With a footer set, OK sends the footer
		// to the parent as an event; otherwise it just shows the parent.
		if (c.getLabel().equals("OK")) {
			if (this.footer!=null) {
				this.parent.handleEvent(this.footer,null);
			}
			else {
				this.parent.show();
			}
		}
		else
		if (c.getLabel().equals("Back")) {
			this.parent.show();
		}
		else
		if (c.getLabel().equals("Exit")) {
			this.exit();
		}
	}

	public final void commandAction(Command c, Item item) {}

	public final void handleEvent(String command, Object o) {
		if (command.equals("Show")) {
			this.show();
		}
	}

	public final void setNoticeText(String string) {
		this.noticeText = string;
	}

      public void run() {
      }
}
