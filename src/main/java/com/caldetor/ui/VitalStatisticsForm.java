/*
 * Shows ten physical-profile attributes, each stored as an int index into a fixed option array, in
 * one of three modes: 0 shows them read-only as text, 1 collects them as popup choices and sends
 * them, and 2 edits them for an update. The indexes are the shared state: loadStatistics fills
 * them from a VitalStatistics, readSelections copies them from the choice groups, show writes them
 * back into both the choices and the text items, and the getters return them. Service calls run on
 * ServiceCallThread2, whose replies arrive in handleEvent by event name, and the next form is
 * opened with "Show" as the event that brings this one back.
 */
package com.caldetor.ui;

import com.caldetor.net.ServiceCallThread2;
import com.caldetor.util.Logger;
import com.caldetor.value.AboutMe;
import com.caldetor.value.VitalStatistics;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public final class VitalStatisticsForm extends BaseScreen {

	public VitalStatisticsForm(String pageTitle) {
		super(pageTitle);
	}

	public VitalStatisticsForm(String pageTitle, int mode) {
		super(pageTitle, mode);
	}

	// ChoiceGroup options
	private String[] heightOptions = { "Rather Not Say", "< 5.0\"",
			"5.0\"-5.6\"", "5.7\"-5.11\"", "5.11\"-6.2\"", "> 6.3\"" };

	/**
	 * An option's position is the value that is stored and exchanged, because loadStatistics puts
	 * incoming numbers straight into the indexes and show uses them as array positions, so
	 * reordering or inserting options changes what stored values mean. Every array has "Rather Not
	 * Say" at position 0, the default for missing values.
	 */
	private String[] waistOptions = { "Rather Not Say", "< 32\"", "32\"",
			"34\"", "36\"", "38\"", "40\"", "42\"", "44\"", "46\"", "48\"",
			"> 48\"" };

	private String[] weightOptions = { "Rather Not Say", "< 40kgs",
			"40kgs - 50kgs", "50kgs - 60kgs", "60kgs - 70kgs", "70kgs - 80kgs",
			"80kgs - 90kgs", "90kgs - 100kgs", "100kgs - 110kgs",
			"110kgs - 120kgs", "120kgs - 130kgs", "130kgs - 140kgs",
			"> 140kgs" };

	private String[] hairColourOptions = { "Rather Not Say", "Blonde",
			"Dark Brown", "Brown", "Red", "Black", "Grey", "White" };

	private String[] hairTypeOptions = { "Rather Not Say", "Long", "Short",
			"Shaved", "Bald", "Curley" };

	private String[] bodyTypeOptions = { "Rather Not Say", "Thin", "Medium",
			"Large", "Muscley", "Athletic", "Toned", "Slim", "Curvey" };

	private String[] sexualityOptions = { "Rather Not Say", "Straight",
			"Open Minded", "Gay / Lesbian", "Bisexual" };

	private String[] smokeOptions = { "Rather Not Say", "Don't Mind",
			"Don't Like", "Occasionally", "Frequently" };

	private String[] raceOptions = { "Rather Not Say", "White / Caucasian",
			"Asian", "South Asian", "Oriental", "Black", "Latic / Hispanic",
			"Middle Eastern", "Mixed Race", "Mixed European",
			"African American", "American Indian", "African", "Other" };

	private String[] eyesOptions = { "Rather Not Say", "Blue", "Brown",
			"Hazel", "Green", "Grey", "Black" };

	// Display items and ChoiceGroups
	private StringItem heightItem = new StringItem("Height\n", "");
	/**
	 * Instance field initializers run in textual order, so the option arrays must stay declared
	 * above the ChoiceGroups built from them; moved below, they would still be null here.
	 */
	private ChoiceGroup heightChoice = new ChoiceGroup("Height",
			Choice.POPUP, heightOptions, null);

	/**
	 * Each label ends in "\n", so the value that show() writes starts on its own line.
	 */
	private StringItem hairColourItem = new StringItem("Hair Colour\n", "");
	private ChoiceGroup hairColourChoice = new ChoiceGroup("Hair Colour",
			Choice.POPUP, hairColourOptions, null);

	private StringItem hairTypeItem = new StringItem("Hair Type\n", "");
	private ChoiceGroup hairTypeChoice = new ChoiceGroup("Hair Type",
			Choice.POPUP, hairTypeOptions, null);

	private StringItem bodyTypeItem = new StringItem("Body Type\n", "");
	private ChoiceGroup bodyTypeChoice = new ChoiceGroup("Body Type",
			Choice.POPUP, bodyTypeOptions, null);

	private StringItem sexualityItem = new StringItem("Sexuality\n", "");
	private ChoiceGroup sexualityChoice = new ChoiceGroup("Sexuality",
			Choice.POPUP, sexualityOptions, null);

	private StringItem raceItem = new StringItem("Race\n", "");
	private ChoiceGroup raceChoice = new ChoiceGroup("Race", Choice.POPUP,
			raceOptions, null);

	private StringItem eyesItem = new StringItem("Eyes\n", "");
	private ChoiceGroup eyesChoice = new ChoiceGroup("Eyes", Choice.POPUP,
			eyesOptions, null);

	private StringItem waistItem = new StringItem("Waist\n", "");
	private ChoiceGroup waistChoice = new ChoiceGroup("Waist", Choice.POPUP,
			waistOptions, null);

	private StringItem weightItem = new StringItem("Weight (Kgs)\n", "");
	private ChoiceGroup weightChoice = new ChoiceGroup("Weight (Kgs)",
			Choice.POPUP, weightOptions, null);

	private StringItem smokeItem = new StringItem("Smoke\n", "");
	private ChoiceGroup smokeChoice = new ChoiceGroup("Smoke", Choice.POPUP,
			smokeOptions, null);

	// Selected option indexes
	private int heightIndex = 0;

	/**
	 * All ten indexes start at 0, so the form shows "Rather Not Say" everywhere until
	 * loadStatistics or readSelections changes them.
	 */
	private int hairColourIndex = 0;

	private int hairTypeIndex = 0;

	private int bodyTypeIndex = 0;

	private int sexualityIndex = 0;

	private int raceIndex = 0;

	private int eyesIndex = 0;

	private int waistIndex = 0;

	private int weightIndex = 0;

	private int smokeIndex = 0;

	// Commands
	private Command sendCommand = new Command("Next", Command.SCREEN, 1);

	/**
	 * sendCommand and nextCommand share the label "Next", so commandAction tells them apart by
	 * object identity before any label check runs.
	 */
	private Command nextCommand = new Command("Next", Command.SCREEN, 1);

	private Command backCommand = new Command("Back", Command.SCREEN, 2);

	private Command updateCommand = new Command("Update", Command.SCREEN, 4);

	private Command updateDetailsCommand = new Command("Update Details",
			Command.SCREEN, 4);

	/**
	 * Modes 1 and 2 append the same choice groups and differ only in their commands, while mode 0
	 * appends the text items; any other mode returns before setCommandListener, so the form gets
	 * no listener.
	 */
	public final void build() {
		forgetCommands();

		if (mode == 1) {
			append(heightChoice);
			append(hairColourChoice);
			append(hairTypeChoice);
			append(bodyTypeChoice);
			append(sexualityChoice);
			append(raceChoice);
			append(eyesChoice);
			append(waistChoice);
			append(weightChoice);
			append(smokeChoice);

			addCommand(sendCommand);
			addCommand(backCommand);
		} else if (mode == 2) {
			append(heightChoice);
			append(hairColourChoice);
			append(hairTypeChoice);
			append(bodyTypeChoice);
			append(sexualityChoice);
			append(raceChoice);
			append(eyesChoice);
			append(waistChoice);
			append(weightChoice);
			append(smokeChoice);

			addCommand(updateCommand);
		} else if (mode == 0) {
			append(heightItem);
			append(hairColourItem);
			append(hairTypeItem);
			append(bodyTypeItem);
			append(sexualityItem);
			append(raceItem);
			append(eyesItem);
			append(waistItem);
			append(weightItem);
			append(smokeItem);

			addCommand(nextCommand);
			addCommand(backCommand);

			// Update Details is offered only for one's own record: with an own person id of 7,
			// rowIndex 7 adds it and rowIndex 12 does not.
			int personId = connectivity.getPersonId();
			if (personId == rowIndex) {
				addCommand(updateDetailsCommand);
			}
		} else {
			return;
		}

		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable s) {
		super.commandAction(c, s);

		if (sendCommand == c) {
			// The stored indexes are brought up to date with the screen before the call starts,
			// and rowIndex is then set to the user's own id.
			readSelections();

			rowIndex = connectivity.getPersonId();

			// showWaiting here is paired with the resume() call at the top of handleEvent.
			showWaiting();

			ServiceCallThread2 call = new ServiceCallThread2(this,
					"SendVitalStatistics");
			call.setAction("SendVitalStatistics");
			call.start();
		} else if (nextCommand == c) {
			// In read-only mode, Next fetches the AboutMe data; its reply opens the description
			// form in mode 0.
			showWaiting();

			ServiceCallThread2 call = new ServiceCallThread2(this,
					"GetAboutMe");
			call.setAction("GetAboutMe");
			call.start();
		} else if (c.getLabel().equals("Back")) {
			parent.handleEvent(footer, null);
		} else if (c.getLabel().equals("Exit")) {
			exit();
		} else if (c.getLabel().equals("Update")) {
			readSelections();

			showWaiting();

			ServiceCallThread2 call = new ServiceCallThread2(this,
					"UpdateVitalStatistics");
			// Update uses the same service action as the first send but takes its reply as
			// "UpdateVitalStatistics", so success shows a notice instead of the description form.
			call.setAction("SendVitalStatistics");
			call.start();
		} else if (c.getLabel().equals("Update Details")) {
			// show() resets the choices from the stored indexes, so editing starts from the saved
			// values.
			changeMode(2);
			show();
		}
	}

	public void commandAction(Command c, Item item) {
	}

	public void handleEvent(String name, Object data) {
		// resume() runs for every event, error replies included, before the branch on the event
		// name.
		resume();

		if (name.equals("SendVitalStatistics")) {
			// check for errors
			Logger.debug("In callback : SendVitalStatistics");

			if (isKnownError(data)) {
				// Get the error message

				String errorMessage = errorMessage(data);

				String title = "Send Vital Statistics Problem. Please try again.";

				// Show error message
				showTimedAlert(title, errorMessage, 10);

			} else {
				String pageTitle = "Description";

				// Set-up the next form
				BriefDescriptionForm form = new BriefDescriptionForm(
						pageTitle);
				// The description form gets this form as parent, and "Show" as the event that
				// redisplays this one.
				form.setParent(this);
				form.setFooter("Show");
				form.build();

				form.show();
			}
		} else if (name.equals("GetAboutMe")) {
			if (isKnownError(data)) {
				String title = "Notice";

				String message = "Problem getting AboutMe data. Please Try Again. \n"
						+ errorMessage(data);

				showTimedAlert(title, message, 10);
			} else {
				AboutMe aboutMe = (AboutMe) data;

				String pageTitle = "Description";
				BriefDescriptionForm form = new BriefDescriptionForm(pageTitle,
						0);
				form.setAboutMe(aboutMe);
				form.setDescription(aboutMe.getDescription());
				// rowIndex is passed on unchanged to the description form.
				form.setRowIndex(rowIndex);

				form.setParent(this);
				form.setFooter("Show");
				form.build();

				form.show();
			}

		} else if (name.equals("Show")) {
			show();
		} else if (name.equals("UpdateVitalStatistics")) {
			// check for errors
			Logger.debug("In callback : UpdateVitalStatistics");

			if (isKnownError(data)) {
				// Get the error message

				String errorMessage = errorMessage(data);

				String title = "Update VitalStatistics Problem. Please try again.";

				// Show error message
				showTimedAlert(title, errorMessage, 10);
			} else {
				String pageTitle = "Congratulations";

				NoticeForm form = new NoticeForm(pageTitle);

				String noticeText = "Congratulations.\n\n"
						+ "Your details have been successfully updated.\n\n"
						+ "Click 'OK' to conitinue.";

				form.setNoticeText(noticeText);

				// The mode goes back to 0 before the notice opens, so a later "Show" event
				// redisplays this form in mode 0.
				changeMode(0);

				form.setParent(this);
				form.setFooter("Show");
				form.build();

				form.show();
			}
		}

	}

	/**
	 * Only Send and Update call this, so choice edits that are never sent are lost at the next
	 * show().
	 */
	private void readSelections() {
		heightIndex = heightChoice.getSelectedIndex();
		hairColourIndex = hairColourChoice.getSelectedIndex();
		hairTypeIndex = hairTypeChoice.getSelectedIndex();
		bodyTypeIndex = bodyTypeChoice.getSelectedIndex();
		sexualityIndex = sexualityChoice.getSelectedIndex();
		raceIndex = raceChoice.getSelectedIndex();
		eyesIndex = eyesChoice.getSelectedIndex();
		waistIndex = waistChoice.getSelectedIndex();
		weightIndex = weightChoice.getSelectedIndex();
		smokeIndex = smokeChoice.getSelectedIndex();

	}

	public void run() {
	}

	/**
	 * Unsaved choice changes are lost here, because each choice group is reset from its stored
	 * index. Each index must lie within 0 to length-1 of its array.
	 */
	public final void show() {

		heightChoice.setSelectedIndex(heightIndex, true);
		hairColourChoice.setSelectedIndex(hairColourIndex, true);
		hairTypeChoice.setSelectedIndex(hairTypeIndex, true);
		bodyTypeChoice.setSelectedIndex(bodyTypeIndex, true);
		sexualityChoice.setSelectedIndex(sexualityIndex, true);
		raceChoice.setSelectedIndex(raceIndex, true);
		eyesChoice.setSelectedIndex(eyesIndex, true);
		waistChoice.setSelectedIndex(waistIndex, true);
		weightChoice.setSelectedIndex(weightIndex, true);
		smokeChoice.setSelectedIndex(smokeIndex, true);


		// Example: a waistIndex of 3 makes waistItem read " - 34\"" and a newline.
		heightItem.setText(" - " + heightOptions[heightIndex] + "\n");
		hairColourItem
				.setText(" - " + hairColourOptions[hairColourIndex] + "\n");
		hairTypeItem.setText(" - " + hairTypeOptions[hairTypeIndex] + "\n");
		bodyTypeItem.setText(" - " + bodyTypeOptions[bodyTypeIndex] + "\n");
		sexualityItem
				.setText(" - " + sexualityOptions[sexualityIndex] + "\n");
		raceItem.setText(" - " + raceOptions[raceIndex] + "\n");
		eyesItem.setText(" - " + eyesOptions[eyesIndex] + "\n");
		waistItem.setText(" - " + waistOptions[waistIndex] + "\n");
		weightItem.setText(" - " + weightOptions[weightIndex] + "\n");
		smokeItem.setText(" - " + smokeOptions[smokeIndex] + "\n");

		display.setCurrent(this);

		// Focus goes to the first choice only in the two edit modes, where the choice groups are
		// on the form.
		if (mode == 1 || mode == 2) {
			display.setCurrentItem(heightChoice);
		}
	}

	/**
	 * Only the indexes are filled here, and the screen reflects them at the next show(); a
	 * getWaist() of 3 gives waistIndex 3, which is preselected in waistChoice and shown as " -
	 * 34\"".
	 */
	public final void loadStatistics(VitalStatistics vStatistics) {

		int statisticsId = 0;

		if (vStatistics.getId() != null) {
			statisticsId = vStatistics.getId().intValue();
		}

		// Missing values are shown as index 0, "Rather Not Say"
		heightIndex = (vStatistics.getPersonHeight() != null) ? vStatistics
				.getPersonHeight().intValue() : 0;

		hairColourIndex = (vStatistics.getHairColour() != null) ? vStatistics
				.getHairColour().intValue() : 0;

		hairTypeIndex = (vStatistics.getHairType() != null) ? vStatistics
				.getHairType().intValue() : 0;

		bodyTypeIndex = (vStatistics.getBodyType() != null) ? vStatistics
				.getBodyType().intValue() : 0;

		sexualityIndex = (vStatistics.getSexuality() != null) ? vStatistics
				.getSexuality().intValue() : 0;

		raceIndex = (vStatistics.getRace() != null) ? vStatistics.getRace()
				.intValue() : 0;

		eyesIndex = (vStatistics.getEyes() != null) ? vStatistics.getEyes()
				.intValue() : 0;

		waistIndex = (vStatistics.getWaist() != null) ? vStatistics.getWaist()
				.intValue() : 0;

		weightIndex = (vStatistics.getWeight() != null) ? vStatistics
				.getWeight().intValue() : 0;

		smokeIndex = (vStatistics.getSmoke() != null) ? vStatistics.getSmoke()
				.intValue() : 0;

	}

	/**
	 * Each getter returns a stored index, which trails the on-screen choice until readSelections
	 * runs.
	 */
	public final int getPersonHeight() {
		return heightIndex;
	}

	public final int getHairColour() {
		return hairColourIndex;
	}

	public final int getHairType() {
		return hairTypeIndex;
	}

	public final int getBodyType() {
		return bodyTypeIndex;
	}

	public final int getSexuality() {
		return sexualityIndex;
	}

	public final int getRace() {
		return raceIndex;
	}

	public final int getEyes() {
		return eyesIndex;
	}

	public final int getWaist() {
		return waistIndex;
	}

	public final int getWeight() {
		return weightIndex;
	}

	public final int getSmoke() {
		return smokeIndex;
	}

	public final int getRowIndex() {
		return rowIndex;
	}

	/**
	 * build() compares rowIndex with the own person id in mode 0 to decide on Update Details, so
	 * set it before build().
	 */
	public final void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

}
