/*
 * Keeps a user's alert preferences (email or SMS channel, four event kinds, contact details and
 * two AuthCodes) in plain fields, and moves them between those fields and the form's widgets.
 * show() copies the fields into the widgets. The Update command copies the widgets back, checks
 * the mobile and email, then starts a WebServiceThread named "Alerts" with action "SendAlert".
 * handleEvent takes the "Alerts" reply and either reports a known error text or passes a
 * NotificationSettings to applySettings, which overwrites the fields and locks or unlocks widgets
 * by confirmation state. build() appends the widgets and commands; show() only fills and displays
 * them.
 */
package com.caldetor.ui;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import com.caldetor.net.WebServiceThread;
import com.caldetor.util.Logger;
import com.caldetor.value.NotificationSettings;

/**
 * User can set there alert settings for Email Alerts, SMS Alerts and the Events
 * to be alerted on.
 */
public final class AlertSettingsForm extends BaseScreen {

	/**
	 * Whether email is the chosen alert channel. It is set from the alert choice on Update or from
	 * the server in applySettings, and while true applySettings locks the email field.
	 */
	private boolean emailAlerts = false;

	private boolean smsAlerts = false;

	/**
	 * The event flags follow eventChoice indexes 0 to 3 (message, rating, friend, wink) in show()
	 * and commandAction.
	 */
	private boolean messageEvent = false;

	private boolean ratingEvent = false;

	private boolean friendEvent = false;

	/**
	 * No widget shows this flag: Update always sets it false, and only applySettings can make it
	 * true.
	 */
	private boolean visitorEvent = false;

	private boolean winkEvent = false;

	/**
	 * Starts empty so that a show() run before any settings arrive fills the field with blank
	 * text.
	 */
	private String email = "";

	private String mobile = "";

	/**
	 * True once the server reports the email address confirmed. applySettings then keeps the email
	 * AuthCode and locks its field, and handleEvent uses it to pick the reply message.
	 */
	private boolean emailActive = false;

	private boolean smsActive = false;

	private String emailAuthCode = "";

	private String smsAuthCode = "";

	private StringItem setupNote = new StringItem(null,
			"To setup Alerts you need to complete the form, "
					+ "and click 'Update'. You will then receive a confirmation "
					+ "Email/SMS containing AuthCodes, return to this screen "
					+ "enter the AuthCodes and click 'Update' to complete the "
					+ "process");

	/**
	 * Index order matters: show() and commandAction read index 0 as no alerts, 1 as email and 2 as
	 * SMS.
	 */
	private String[] alertOptions = { "No Alerts", "Email Alerts", "SMS Alerts" };

	/**
	 * Index i here matches the event flag read and written at the same index in show() and
	 * commandAction; visitor has no entry.
	 */
	private String[] eventOptions = { "Message", "Rating", "Friend", "Wink" };

	private TextField emailField = new TextField("Email", "", 30, TextField.EMAILADDR);

	// PHONENUMBER, not NUMERIC: MicroEmulator reads NUMERIC contents as an int, which refuses
	// every 11-digit mobile.
	private TextField mobileField = new TextField("Mobile UK", "", 11,
			TextField.PHONENUMBER);

	/**
	 * EXCLUSIVE, so only one of no alerts, email or SMS can be chosen, and Update never sets
	 * emailAlerts and smsAlerts both true.
	 */
	private ChoiceGroup alertChoice = new ChoiceGroup("Alert",
			Choice.EXCLUSIVE, alertOptions, null);

	private ChoiceGroup eventChoice = new ChoiceGroup("Events",
			Choice.MULTIPLE, eventOptions, null);

	/**
	 * At most four digits. applySettings empties the stored code and keeps this field editable
	 * until the server confirms the address.
	 */
	private TextField emailCodeField = new TextField("Email AuthCode", "", 4,
			TextField.NUMERIC);

	private TextField smsCodeField = new TextField("SMS AuthCode", "", 4,
			TextField.NUMERIC);

	/**
	 * Commands are recognised in commandAction by label text, so renaming a label means changing
	 * the matching string there.
	 */
	private Command updateCommand = new Command("Update", Command.SCREEN, 1);

	private Command backCommand = new Command("Back", Command.SCREEN, 2);

	public AlertSettingsForm(String caption) {
		super(caption);
	}

	public void run() {
	}

	public void build() {
		forgetCommands();
		append(setupNote);
		append(emailField);
		append(mobileField);
		append(alertChoice);
		append(eventChoice);
		append(emailCodeField);
		append(smsCodeField);
		addCommand(updateCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public void show() {
		AlertSettingsForm f = this;
		f.emailField.setString(f.email);
		f.mobileField.setString(f.mobile);
		// On an EXCLUSIVE group, selecting an index deselects the others and passing false is
		// ignored. Index 0 is therefore chosen first as the fallback, and later true calls replace
		// it; with emailAlerts and smsAlerts both true from the server, SMS ends up selected.
		f.alertChoice.setSelectedIndex(0, true);
		f.alertChoice.setSelectedIndex(1, f.emailAlerts);
		f.alertChoice.setSelectedIndex(2, f.smsAlerts);
		f.emailCodeField.setString(f.emailAuthCode);
		f.smsCodeField.setString(f.smsAuthCode);
		// Only four event flags reach the widget; visitorEvent stays in its field and is never
		// shown.
		f.eventChoice.setSelectedIndex(0, f.messageEvent);
		f.eventChoice.setSelectedIndex(1, f.ratingEvent);
		f.eventChoice.setSelectedIndex(2, f.friendEvent);
		f.eventChoice.setSelectedIndex(3, f.winkEvent);
		display.setCurrent(this);
	}

	public void commandAction(Command command, Displayable d) {
		super.commandAction(command, d);
		if (command.getLabel().equals("Update")) {
			AlertSettingsForm alertForm = this;
			alertForm.email = alertForm.emailField.getString();
			alertForm.mobile = alertForm.mobileField.getString();
			// With no alerts chosen, both channels are cleared; otherwise the one selected index
			// sets one flag, e.g. index 2 gives emailAlerts false and smsAlerts true.
			if (alertForm.alertChoice.isSelected(0)) {
				alertForm.emailAlerts = false;
				alertForm.smsAlerts = false;
			} else {
				alertForm.emailAlerts = alertForm.alertChoice.isSelected(1);
				alertForm.smsAlerts = alertForm.alertChoice.isSelected(2);
			}
			// The AuthCodes are stored as typed, empty or not; no check is made on them here.
			alertForm.emailAuthCode = alertForm.emailCodeField.getString();
			alertForm.smsAuthCode = alertForm.smsCodeField.getString();
			alertForm.messageEvent = alertForm.eventChoice.isSelected(0);
			alertForm.ratingEvent = alertForm.eventChoice.isSelected(1);
			alertForm.friendEvent = alertForm.eventChoice.isSelected(2);
			// Visitor alerts cannot be chosen on this form, so every Update clears the flag.
			alertForm.visitorEvent = false;
			alertForm.winkEvent = alertForm.eventChoice.isSelected(3);
			// Each failed check appends one line to errors, so both problems are listed together,
			// e.g. "Mobile is invalid\nEmail is invalid\n".
			boolean fieldsOk = true;
			String errors = "";
			// The mobile number is checked only when SMS alerts are chosen. It must be exactly 11
			// digits starting "07", e.g. "07123456789". The field itself allows at most 11
			// characters of a phone number; the server refuses any that are not digits.
			if ((alertForm.smsAlerts)
					&& ((alertForm.mobile == null) || (alertForm.mobile.length() != 11) || (!alertForm.mobile
							.startsWith("07")))) {
				errors = errors + "Mobile is invalid\n";
				fieldsOk = false;
			}
			// Email is checked only when email alerts are chosen, and only for being non-empty.
			if ((alertForm.emailAlerts)
					&& ((alertForm.email == null) || (alertForm.email.length() == 0))) {
				errors = errors + "Email is invalid\n";
				fieldsOk = false;
			}
			if (!fieldsOk) {
				showAlert("Invalid Entry", "Invalid Fields ( Re-Enter )\n\n"
						+ errors);
			}
			// Only valid input reaches the network. showWaiting() comes before start(), and the
			// thread is named "Alerts", the event name handleEvent matches.
			if (fieldsOk) {
				showWaiting();
				WebServiceThread sendThread = new WebServiceThread(this,
						"Alerts");
				sendThread.setAction("SendAlert");
				sendThread.start();
			}
		} else if (command.getLabel().equals("Back")) {
			// Back hands control to the parent screen, passing the footer value as the event name.
			showWaiting();
			parent.handleEvent(footer, null);
		}
	}

	public void commandAction(Command cmd, Item item) {
	}

	/**
	 * Every event calls resume() before branching. The "Alerts" branch treats o as either a known
	 * error or a NotificationSettings, and "Show" just redisplays the stored values.
	 */
	public void handleEvent(String event, Object o) {
		resume();
		if (event.equals("Alerts")) {
			Logger.debug("In callback : Alerts");
			if (isKnownError(o)) {
				// Error texts are matched as substrings in this order, and the first hit wins. A
				// message containing both "SMS AuthCode Invalid" and "Mobile Number Invalid" gets
				// the AuthCode alert, and anything unmatched shows the raw message.
				if (errorMessage(o).indexOf("SMS AuthCode Invalid") != -1) {
					showTimedAlert("AuthCode Failed",
							"\n\nThe SMS AuthCode you entered was Invalid !\n\nPlease try again.",
							10);
				} else if (errorMessage(o).indexOf("Email AuthCode Invalid") != -1) {
					showTimedAlert("AuthCode Failed",
							"\n\nThe Email AuthCode you entered was Invalid !\n\nPlease try again.",
							10);
				} else if (errorMessage(o).indexOf("Mobile Number Invalid") != -1) {
					showTimedAlert("Moblie Invalid",
							"\n\nThe Mobile number you entered was Invalid !\n\nPlease try again.",
							10);
				} else if (errorMessage(o).indexOf("SMS Authentication Problem") != -1) {
					showTimedAlert("Alert",
							"\n\nSorry we are unable to process SMS Alerts at this time\n",
							10);
				} else if (errorMessage(o).indexOf("SMS No Credit Problem") != -1) {
					showTimedAlert("Alert",
							"\n\nSorry we are unable to process SMS Alerts at this time\n",
							10);
				} else if (errorMessage(o).indexOf("Email Changed Problem") != -1) {
					showTimedAlert(
							"Alert",
							"\n\nEmail does not match. You must De-Activated Alerts before you can change your Email address.\n",
							10);
				} else if (errorMessage(o).indexOf("Mobile Changed Problem") != -1) {
					showTimedAlert(
							"Alert",
							"\n\nMobile does not match. You must De-Activated Alerts before you can change your Mobile number.\n",
							10);
				} else {
					showTimedAlert("Set Alerts Problem", "Please try again. \n"
							+ errorMessage(o), 10);
				}
			} else {
				// A non-error reply is cast directly, so the reply object here has to be a
				// NotificationSettings.
				NotificationSettings settings = (NotificationSettings) o;
				applySettings(settings);
				// The checks run in order, and an unconfirmed chosen channel wins over the
				// activation summary. For example, emailAlerts true with emailActive false asks
				// for the email code even if SMS is already active.
				if ((this.emailAlerts) && (!this.emailActive)) {
					showTimedAlert("Alert",
							"Please check your Email for the AuthCode sent.",
							10);
				} else if ((this.smsAlerts) && (!this.smsActive)) {
					showTimedAlert("Alert",
							"Please check your Mobile for the AuthCode sent.",
							10);
				} else if ((this.emailActive) && (this.smsActive)) {
					showTimedAlert("Alert",
							"Email and SMS Alerts are now Active", 10);
				} else if (this.emailActive) {
					showTimedAlert("Alert",
							"Email Alerts are now Active. SMS Alerts are De-Activated",
							10);
				} else if (this.smsActive) {
					showTimedAlert("Alert",
							"SMS Alerts are now Active. Email Alerts are De-Activated.",
							10);
				} else {
					showTimedAlert("Alert", "All Alerts are De-Activated", 10);
				}
			}
		} else if (event.equals("Show")) {
			show();
		}
	}

    /**
     * @return Returns the emailAlerts.
     */
   	public boolean isEmailAlerts() {
   		return this.emailAlerts;
   	}
    /**
     * @return Returns the visitorEvent.
     */
    public boolean isVisitorEvent() {
        return this.visitorEvent;
    }
    
    /**
     * @return Returns the smsAlerts.
     */
    public boolean isSmsAlerts() {
        return this.smsAlerts;
    }

    /**
     * @return Returns the messageEvent.
     */
    public boolean isMessageEvent() {
        return this.messageEvent;
    }

    /**
     * @return Returns the ratingEvent.
     */
    public boolean isRatingEvent() {
        return this.ratingEvent;
    }

    /**
     * @return Returns the friendEvent.
     */
    public boolean isFriendEvent() {
        return this.friendEvent;
    }

    /**
     * @return Returns the emailAuthCode.
     */
    public String getEmailAuthCode() {
        return this.emailAuthCode;
    }

    /**
     * @return Returns the smsAuthCode.
     */
    public String getSmsAuthCode() {
        return this.smsAuthCode;
    }

    /**
     * @return Returns the email.
     */
    public String getEmail() {
        return this.email;
    }

    /**
     * @return Returns the mobile.
     */
    public String getMobile() {
        return this.mobile;
    }

    /**
     * @return Returns the winkEvent.
     */
    public boolean isWinkEvent() {
        return this.winkEvent;
    }

	/**
	 * Setup the form based on the given notification settings.
	 *
	 * @param settings
	 *            NotificationSettings value object.
	 */
	public void applySettings(NotificationSettings settings) {
		// A null settings object leaves the fields and widget constraints as they were.
		if (settings != null) {
			this.emailAlerts = settings.getEmailAlert();
			this.smsAlerts = settings.getSmsAlert();
			this.messageEvent = settings.getMessageEvent();
			this.ratingEvent = settings.getRatingEvent();
			this.friendEvent = settings.getFriendEvent();
			this.visitorEvent = settings.getVisitorEvent();
			this.winkEvent = settings.getWinkEvent();
			this.email = settings.getEmail();
			this.mobile = settings.getMobile();
			this.emailActive = settings.getEmailConfirmed();
			this.smsActive = settings.getMobileConfirmed();
			this.emailAuthCode = settings.getEmailAuthCode();
			this.smsAuthCode = settings.getSmsAuthCode();

			// While a channel is on, its contact field is locked; alerts must be switched off with
			// an Update before the address can be edited.
			if (this.emailAlerts) {
				this.emailField.setConstraints(
						TextField.UNEDITABLE | TextField.EMAILADDR);
			} else {
				this.emailField.setConstraints(TextField.EMAILADDR);
			}
			if (this.smsAlerts) {
				this.mobileField.setConstraints(
						TextField.UNEDITABLE | TextField.PHONENUMBER);
			} else {
				this.mobileField.setConstraints(TextField.PHONENUMBER);
			}
			// An unconfirmed channel clears its stored code and leaves the code field editable for
			// entry; a confirmed one keeps the server's code and locks the field. The widgets show
			// the new values only when show() next runs.
			if (!this.emailActive) {
				this.emailAuthCode = "";
				this.emailCodeField.setConstraints(TextField.NUMERIC);
			} else {
				this.emailCodeField.setConstraints(
						TextField.UNEDITABLE | TextField.NUMERIC);
			}
			if (!this.smsActive) {
				this.smsAuthCode = "";
				this.smsCodeField.setConstraints(TextField.NUMERIC);
			} else {
				this.smsCodeField.setConstraints(
						TextField.UNEDITABLE | TextField.NUMERIC);
			}
		}
	}
}
