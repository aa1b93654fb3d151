/*
 * Shows the user's rating totals for each category as seven text lines. The caller sets the six
 * category counts, calls build() to append the items, and then calls show(). show() sums the total
 * and writes every count into the items before displaying the form.
 */
package com.caldetor.ui;

import com.caldetor.CaldeTor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public final class RatingsForm extends BaseScreen {

	/**
	 * Recomputed on each show() as the sum of the six category counts; no setter exists for it.
	 */
	private int totalCount = 0;

	private int hotCount = 0;

	private int sexyCount = 0;

	private int buffCount = 0;

	private int cuddlyCount = 0;

	private int funnyCount = 0;

	private int wildCount = 0;

	/**
	 * The "(0)" labels are shown only until show() writes the real counts.
	 */
	private StringItem ratingsItem = new StringItem("(0)", " - Total Ratings\n");

	private StringItem hotItem = new StringItem("(0)", " - Total Hot\n");

	private StringItem sexyItem = new StringItem("(0)", " - Total Sexy\n");

	private StringItem buffItem = new StringItem("(0)", " - Total Buff\n");

	private StringItem cuddlyItem = new StringItem("(0)", " - Total Cuddly\n");

	private StringItem funnyItem = new StringItem("(0)", " - Total Funny\n");

	private StringItem wildItem = new StringItem("(0)", " - Total Wild\n");

	private Command backCommand = new Command("Back", Command.SCREEN, 1);

	public RatingsForm(String nickname) {
		super(nickname);
		// The title pairs the nickname passed in with the current user's nickname, so connectivity
		// must already hold a person when the form is created.
		String userNickname = connectivity.getPerson().getNickname();
		setTitle(nickname + " - " + userNickname);
	}

	public final void build() {
		forgetCommands();
		append(ratingsItem);
		append(hotItem);
		append(sexyItem);
		append(buffItem);
		append(cuddlyItem);
		append(funnyItem);
		append(wildItem);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void show() {

		// For example, counts 2, 1, 0, 3, 0 and 4 give a total of 10.
		totalCount = hotCount + sexyCount + buffCount + cuddlyCount + funnyCount
				+ wildCount;

		// On platform 1 the labels are cleared and each count goes into the text, such as "(3) -
		// Total Buff". On other platforms the count stays in the label and the text keeps its " -
		// Total ..." wording.
		if (CaldeTor.platform == 1) {
			ratingsItem.setLabel(null);
			hotItem.setLabel(null);
			sexyItem.setLabel(null);
			buffItem.setLabel(null);
			cuddlyItem.setLabel(null);
			funnyItem.setLabel(null);
			wildItem.setLabel(null);
			ratingsItem.setText("(" + totalCount + ") - Total Ratings\n");
			hotItem.setText("(" + hotCount + ") - Total Hot\n");
			sexyItem.setText("(" + sexyCount + ") - Total Sexy\n");
			buffItem.setText("(" + buffCount + ") - Total Buff\n");
			cuddlyItem.setText("(" + cuddlyCount + ") - Total Cuddly\n");
			funnyItem.setText("(" + funnyCount + ") - Total Funny\n");
			wildItem.setText("(" + wildCount + ") - Total Wild\n");
		} else {
			ratingsItem.setLabel("(" + totalCount + ")");
			hotItem.setLabel("(" + hotCount + ")");
			sexyItem.setLabel("(" + sexyCount + ")");
			buffItem.setLabel("(" + buffCount + ")");
			cuddlyItem.setLabel("(" + cuddlyCount + ")");
			funnyItem.setLabel("(" + funnyCount + ")");
			wildItem.setLabel("(" + wildCount + ")");
		}

		display.setCurrent(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		super.commandAction(command, displayable);

		if (command.getLabel().equals("Back"))
			parent.handleEvent("Show", null);
		else if (command.getLabel().equals("Exit"))
			exit();

	}

	public final void commandAction(Command command, Item item) {

	}

	public final void handleEvent(String event, Object result) {
		resume();
		// Nothing beyond resume() happens for "Show"; the counts are redrawn only when show() is
		// called.
		if (event.equals("Show")) {

		}
	}

	public final void run() {
	}

	/**
	 * The setters only store counts; the items change on the next call to show().
	 */
	public final void setHotCount(int hotCount) {
		this.hotCount = hotCount;
	}

	public final void setSexyCount(int sexyCount) {
		this.sexyCount = sexyCount;
	}

	public final void setBuffCount(int buffCount) {
		this.buffCount = buffCount;
	}

	public final void setCuddlyCount(int cuddlyCount) {
		this.cuddlyCount = cuddlyCount;
	}

	public final void setFunnyCount(int funnyCount) {
		this.funnyCount = funnyCount;
	}

	public final void setWildCount(int wildCount) {
		this.wildCount = wildCount;
	}

}
