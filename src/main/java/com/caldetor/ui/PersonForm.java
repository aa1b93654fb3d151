package com.caldetor.ui;

import com.caldetor.net.ServiceCallThread;
import com.caldetor.net.ServiceCallThread2;
import com.caldetor.util.DateFormatter;
import com.caldetor.util.Logger;
import com.caldetor.value.Person;
import com.caldetor.value.VitalStatistics;

import java.util.Date;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * One person. Registration mode (the one-argument constructor, mode 1): the person's details,
 * sent with ServiceCallThread2 "SendPerson", then the vital statistics step. View mode
 * (PersonForm(nickname, 0) with setPerson or loadPerson): the person's details and the actions on
 * them.
 *
 * Index contract in view mode (set by every creator): rowIndex = columnIndex = the viewed
 * person's id, itemIndex = the logged-on user's id. ServiceCallThread2 reads rowIndex for
 * GetVitalStatistics and itemIndex (from) / columnIndex (to) for SendWink, RequestFriend,
 * AddBlock and AddHotList; ServiceCallThread reads columnIndex for SwitchActive and DeletePerson.
 */
public final class PersonForm extends BaseScreen {

	/**
	 * Option lists; the index chosen is the value sent. Gender 0 = male, 1 = female, as
	 * SearchPhoto.getGenderLabel and VisitorListScreen read it. NewUsersRequest offers the same
	 * lists after an "Any" entry.
	 */
	public static final String[] GENDERS = { "Male", "Female" };
	public static final String[] MARITAL_STATUSES = { "Single", "Married", "Separated",
			"Divorced", "Widowed" };
	public static final String[] COUNTIES = { "London", "Kent", "Essex", "Surrey",
			"Hampshire", "Yorkshire", "Lancashire", "West Midlands", "Other" };
	public static final String[] COUNTRIES = { "United Kingdom", "Ireland", "Other" };

	private Person person = null;

	/** The activated state shown (view mode) and the one an administrator asks for. */
	private boolean active = true;
	private boolean activeWanted = true;

	// Registration values, read from the widgets before the send starts.
	private String nickname = null;
	private String pinCode = null;
	private String firstname = null;
	private String surname = null;
	private String mobile = null;
	private Date dateOfBirth = null;
	private int gender = 0;
	private int maritalStatus = 0;
	private String profession = null;
	private String town = null;
	private int county = 0;
	private int country = 0;

	// Registration widgets
	private TextField nicknameField = new TextField("Nickname", "", 10, TextField.ANY);
	private TextField pinField = new TextField("Pin Code", "", 5,
			TextField.NUMERIC | TextField.PASSWORD);
	private TextField firstnameField = new TextField("First Name", "", 30, TextField.ANY);
	private TextField surnameField = new TextField("Surname", "", 30, TextField.ANY);
	private TextField mobileField = new TextField("Mobile", "", 15, TextField.PHONENUMBER);
	private DateField dobField = new DateField("Date of Birth", DateField.DATE);
	private ChoiceGroup genderChoice = new ChoiceGroup("Gender", Choice.POPUP, GENDERS, null);
	private ChoiceGroup maritalChoice = new ChoiceGroup("Marital Status", Choice.POPUP,
			MARITAL_STATUSES, null);
	private TextField professionField = new TextField("Profession", "", 30, TextField.ANY);
	private TextField townField = new TextField("Town", "", 30, TextField.ANY);
	private ChoiceGroup countyChoice = new ChoiceGroup("County", Choice.POPUP, COUNTIES, null);
	private ChoiceGroup countryChoice = new ChoiceGroup("Country", Choice.POPUP, COUNTRIES,
			null);

	// Registration commands
	private Command nextCommand = new Command("Next", Command.SCREEN, 1);
	private Command backCommand = new Command("Back", Command.BACK, 1);

	// View commands
	private Command vitalStatisticsCommand = new Command("Vital Statistics", Command.SCREEN, 1);
	private Command photosCommand = new Command("Photos", Command.SCREEN, 2);
	private Command galleryCommand = new Command("Gallery", Command.SCREEN, 2);
	private Command videosCommand = new Command("Videos", Command.SCREEN, 2);
	private Command messageCommand = new Command("Message", Command.SCREEN, 3);
	private Command winkCommand = new Command("Wink", Command.SCREEN, 3);
	private Command friendCommand = new Command("Friend Request", Command.SCREEN, 3);
	private Command rateCommand = new Command("Rate", Command.SCREEN, 3);
	private Command hotListCommand = new Command("Hot List", Command.SCREEN, 3);
	private Command blockCommand = new Command("Block", Command.SCREEN, 3);
	private Command activateCommand = new Command("Activate", Command.SCREEN, 4);
	private Command deactivateCommand = new Command("Deactivate", Command.SCREEN, 4);
	private Command deleteCommand = new Command("Delete Person", Command.SCREEN, 4);

	/** Registration mode (mode 1). */
	public PersonForm(String title) {
		super(title);
	}

	/** View mode (mode 0, the only one the callers pass). */
	public PersonForm(String title, int mode) {
		super(title, mode);
	}

	public final void build() {
		forgetCommands();

		if (mode == 1) {
			append(nicknameField);
			append(pinField);
			append(firstnameField);
			append(surnameField);
			append(mobileField);
			append(dobField);
			append(genderChoice);
			append(maritalChoice);
			append(professionField);
			append(townField);
			append(countyChoice);
			append(countryChoice);
			addCommand(nextCommand);
			addCommand(backCommand);
		} else {
			appendDetails();

			addCommand(vitalStatisticsCommand);
			addCommand(photosCommand);
			addCommand(galleryCommand);
			addCommand(videosCommand);
			// The actions on a person are offered on another person's profile only.
			if (!isOwnProfile()) {
				addCommand(messageCommand);
				addCommand(winkCommand);
				addCommand(friendCommand);
				addCommand(rateCommand);
				addCommand(hotListCommand);
				addCommand(blockCommand);
				if (connectivity.getAccessLevel() == 1) {
					addCommand(active ? deactivateCommand : activateCommand);
					addCommand(deleteCommand);
				}
			}
			addCommand(backCommand);
		}
		setCommandListener(this);
	}

	public final void show() {
		display.setCurrent(this);
	}

	public final void commandAction(Command c, Displayable d) {
		super.commandAction(c, d);
		String label = c.getLabel();

		if (label.equals("Back")) {
			parent.handleEvent(footer, null);
		} else if (label.equals("Next")) {
			if (readFields()) {
				startCall("SendPerson");
			}
		} else if (label.equals("Vital Statistics")) {
			startCall("GetVitalStatistics");
		} else if (label.equals("Wink")) {
			startCall("SendWink");
		} else if (label.equals("Friend Request")) {
			startCall("RequestFriend");
		} else if (label.equals("Hot List")) {
			startCall("AddHotList");
		} else if (label.equals("Block")) {
			startCall("AddBlock");
		} else if (label.equals("Rate")) {
			RatingSendForm form = new RatingSendForm("Rating");
			form.setFromName(connectivity.getNickname());
			form.setToName(getNickname());
			form.setRowIndex(itemIndex);
			form.setColumnIndex(columnIndex);
			openChild(form);
		} else if (label.equals("Message")) {
			// Compose mode, with the recipient set as MessageComposeForm's Reply sets it.
			MessageComposeForm form = new MessageComposeForm("Message : " + getNickname());
			form.setColumnIndex(columnIndex);
			form.setRowIndex(connectivity.getPersonId());
			openChild(form);
		} else if (label.equals("Photos")) {
			loadList(new PhotoListScreen(getNickname() + " - Photos"), "PhotoList", "GetPhotos");
		} else if (label.equals("Gallery")) {
			loadList(new PhotoGalleryScreen(getNickname() + " - Gallery"), "PhotoList", "GetPhotosWithoutImage");
		} else if (label.equals("Videos")) {
			loadList(new VideoListForm(getNickname() + " - Videos"), "VideoList", "GetVideos");
		} else if (label.equals("Activate") || label.equals("Deactivate")) {
			activeWanted = label.equals("Activate");
			showWaiting();
			ServiceCallThread t = new ServiceCallThread(this, "SwitchActive");
			t.setAction("SwitchActive");
			t.start();
		} else if (label.equals("Delete Person")) {
			ConfirmForm cf = new ConfirmForm("Delete Person");
			cf.setMessageText("Please confirm that you wish to delete " + getNickname()
					+ ".\n\nChoose 'Yes' to delete or \nChoose 'No' to continue.");
			cf.setParent(this);
			cf.setYesAction("DeletePerson");
			cf.setNoAction("Show");
			cf.build();
			cf.show();
		} else if (label.equals("Exit")) {
			exit();
		}
	}

	public final void commandAction(Command c, Item item) {
	}

	public final void handleEvent(String event, Object result) {
		// Every call started here was preceded by showWaiting.
		resume();

		if (event.equals("Show")) {
			show();
		} else if (event.equals("SendPerson")) {
			Logger.debug("In callback : SendPerson");
			if (isKnownError(result)) {
				showTimedAlert("Send Person Problem. Please try again.", errorMessage(result), 10);
				return;
			}
			// The new person's id, nickname and pin code: the later registration screens read
			// them from AppState before any logon. rowIndex keeps the id, so sending again from
			// here updates this person instead of registering another.
			rowIndex = ((Integer) result).intValue();
			connectivity.setPersonId(rowIndex);
			connectivity.setNickname(nickname);
			connectivity.setPinCode(pinCode);

			VitalStatisticsForm form = new VitalStatisticsForm("Vital Statistics");
			openChild(form);
		} else if (event.equals("GetVitalStatistics")) {
			Logger.debug("In callback : GetVitalStatistics");
			if (isKnownError(result)) {
				showTimedAlert("Notice", "Problem getting Vital Statistics. Please Try Again. \n"
						+ errorMessage(result), 10);
				return;
			}
			VitalStatisticsForm form = new VitalStatisticsForm("Vital Statistics", 0);
			form.loadStatistics((VitalStatistics) result);
			form.setRowIndex(rowIndex);
			openChild(form);
		} else if (event.equals("SendWink")) {
			report(result, "Wink", "Your wink has been sent to " + getNickname() + ".");
		} else if (event.equals("RequestFriend")) {
			report(result, "Friend Request", "Your friend request has been sent to "
					+ getNickname() + ".");
		} else if (event.equals("AddHotList")) {
			report(result, "Hot List", getNickname() + " has been added to your Hot List.");
		} else if (event.equals("AddBlock")) {
			report(result, "Block", getNickname() + " has been blocked.");
		} else if (event.equals("SwitchActive")) {
			if (isKnownError(result)) {
				showTimedAlert("Switch Active Problem. Please try again.", errorMessage(result), 10);
				return;
			}
			active = activeWanted;
			changeMode(mode);
			show();
			showTimedAlert("Switch Active", getNickname() + " is now "
					+ (active ? "active." : "inactive."), 10);
		} else if (event.equals("DeletePerson")) {
			// "Yes" on the ConfirmForm
			show();
			showWaiting();
			ServiceCallThread t = new ServiceCallThread(this, "PersonDeleted");
			t.setAction("DeletePerson");
			t.start();
		} else if (event.equals("PersonDeleted")) {
			if (isKnownError(result)) {
				showTimedAlert("Delete Person Problem. Please try again.", errorMessage(result), 10);
				return;
			}
			showAlertFrom("Delete Person", getNickname() + " has been deleted.", 10, parent);
		} else if (event.equals("Exit")) {
			exit();
		}
	}

	public final void run() {
	}

	/** The person shown in view mode. */
	public final void setPerson(Person person) {
		this.person = person;
		this.active = person.getActivated() == null || person.getActivated().booleanValue();
	}

	/** Same as setPerson: the Person that ServiceCallThread2 "GetPerson" returned. */
	public final void loadPerson(Person person) {
		setPerson(person);
	}

	/** The active flag the administrator chose (ServiceCallThread "SwitchActive"). */
	public final boolean isActiveWanted() {
		return activeWanted;
	}

	// Getters read by ServiceCallThread2 "SendPerson" (registration values, else the person's).

	public final String getNickname() {
		if (person != null)
			return person.getNickname();
		return nickname;
	}

	public final String getFirstname() {
		return firstname;
	}

	public final String getSurname() {
		return surname;
	}

	public final String getMobile() {
		return mobile;
	}

	public final Date getDateOfBirth() {
		return dateOfBirth;
	}

	public final int getGender() {
		return gender;
	}

	public final int getMaritalStatus() {
		return maritalStatus;
	}

	public final String getProfession() {
		return profession;
	}

	public final String getTown() {
		return town;
	}

	public final int getCounty() {
		return county;
	}

	public final String getPinCode() {
		return pinCode;
	}

	public final int getCountry() {
		return country;
	}

	/** The viewed person is the logged-on user. */
	private boolean isOwnProfile() {
		return connectivity.getPersonId() == rowIndex;
	}

	/**
	 * Copies the registration widgets into the values the send reads; false (with an alert) when a
	 * required one is missing.
	 */
	private boolean readFields() {
		nickname = nicknameField.getString().trim();
		pinCode = pinField.getString();
		firstname = firstnameField.getString();
		surname = surnameField.getString();
		mobile = mobileField.getString();
		dateOfBirth = dobField.getDate();
		gender = genderChoice.getSelectedIndex();
		maritalStatus = maritalChoice.getSelectedIndex();
		profession = professionField.getString();
		town = townField.getString();
		county = countyChoice.getSelectedIndex();
		country = countryChoice.getSelectedIndex();

		String text = "";
		if (nickname.length() == 0)
			text += "Nickname must not be empty\n";
		if (pinCode.length() < 4)
			text += "Pin Code must have 4 or 5 digits\n";
		if (dateOfBirth == null)
			text += "Date of Birth must be set\n";
		if (text.length() > 0) {
			showAlert("Invalid Entry", "Invalid Fields ( Re-Enter )\n\n" + text);
			return false;
		}
		return true;
	}

	/** The details shown in view mode. */
	private void appendDetails() {
		if (person == null)
			return;
		append(new StringItem("Nickname\n", text(person.getNickname()) + "\n"));
		append(new StringItem("Name\n", text(person.getFirstname()) + " "
				+ text(person.getSurname()) + "\n"));
		Date dob = person.getDateOfBirth();
		if (dob != null)
			append(new StringItem("Age\n", DateFormatter.yearsBetween(new Date(), dob) + "\n"));
		append(new StringItem("Gender\n", option(GENDERS, person.getGender()) + "\n"));
		append(new StringItem("Marital Status\n",
				option(MARITAL_STATUSES, person.getMaritalStatus()) + "\n"));
		append(new StringItem("Profession\n", text(person.getProfession()) + "\n"));
		append(new StringItem("Town\n", text(person.getTown()) + "\n"));
		append(new StringItem("County\n", option(COUNTIES, person.getCounty()) + "\n"));
		append(new StringItem("Country\n", option(COUNTRIES, person.getCountry()) + "\n"));
		if (person.getLastLoggedIn() != null)
			append(new StringItem("Last Logged In\n",
					DateFormatter.formatDateTime(person.getLastLoggedIn()) + "\n"));
		if (connectivity.getAccessLevel() == 1)
			append(new StringItem("Status\n", (active ? "Active" : "Inactive") + "\n"));
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	private static String option(String[] options, Integer index) {
		if (index == null || index.intValue() < 0 || index.intValue() >= options.length)
			return "";
		return options[index.intValue()];
	}

	/** Shows the waiting state and starts the ServiceCallThread2 action, which reports under its name. */
	private void startCall(String action) {
		showWaiting();
		ServiceCallThread2 t = new ServiceCallThread2(this, action);
		t.setAction(action);
		t.start();
	}

	/** Opens a child screen that comes back here with "Show". */
	private void openChild(BaseScreen child) {
		child.setParent(this);
		child.setFooter("Show");
		child.build();
		child.show();
	}

	/**
	 * Sets up the viewed person's list and starts its first load; the list shows itself when its
	 * result arrives, and on an error its alert returns here with "Show".
	 */
	private void loadList(BaseScreen screen, String callbackId, String action) {
		screen.setRowIndex(rowIndex);
		screen.setParent(this);
		screen.setFooter("Show");
		screen.build();
		showWaiting();
		ServiceCallThread2 t = new ServiceCallThread2(screen, callbackId);
		t.setAction(action);
		t.start();
	}

	/** The outcome of a wink, friend request, hot list or block: a timed alert. */
	private void report(Object result, String title, String done) {
		Logger.debug("In callback : " + title);
		if (isKnownError(result))
			showTimedAlert(title + " Problem", errorMessage(result), 10);
		else
			showTimedAlert(title, done, 10);
	}
}
