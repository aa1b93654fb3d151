/*
 * Chat screen that holds a nickname, an outgoing message, the last response and a list of found
 * peers, and starts worker threads that reach this private state through the static accessors at
 * the end. The first show() starts a ServerThread and blocks until that thread notifies this form.
 * List clears the peer choice and starts a DeviceSearchThread. Send reads the fields, picks the
 * peer at the chosen index and starts a RequestSender. Back closes the server and returns to the
 * parent.
 */
package com.caldetor.ui;

import java.util.Vector;

import javax.bluetooth.UUID;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import com.caldetor.util.Logger;
import com.caldetor.util.RecordStoreHelper;

public final class ChatForm extends BaseScreen {

	/**
	 * Built from 32 hex digits; false selects the full 128-bit form. It is read through
	 * getServiceUuid.
	 */
	private UUID serviceUuid = new UUID("BAE0D0C0B0A000955570605040302010", false);

	/**
	 * Set after the first show() returns from its wait, so later show() calls do not start a
	 * second ServerThread.
	 */
	private boolean connected = false;

	private boolean listLoaded = false;

	private String nickname = null;

	/**
	 * Empty rather than null: show() puts it into the message field, and MicroEmulator's
	 * TextField.setString throws on null.
	 */
	private String message = "";

	private String response = null;

	private String selectedChat = null;

	private String[] chatOptions = { "Searching ..." };

	/**
	 * Holds ReplyTarget entries in the same order as chatChoice's items; Send casts the element at
	 * the chosen index.
	 */
	private Vector chatPeers = new Vector();

	private ServerThread serverThread = null;

	private TextField nicknameField = new TextField("Nickname", "", 30,
			TextField.ANY);

	private TextField messageField = new TextField("Message", "", 30,
			TextField.ANY);

	private StringItem responseItem = new StringItem("Response", "");

	private ChoiceGroup chatChoice = new ChoiceGroup("Chat with",
			Choice.POPUP, chatOptions, null);

	private Command sendCommand = new Command("Send", Command.SCREEN, 1);

	private Command listCommand = new Command("List", Command.SCREEN, 1);

	private Command backCommand = new Command("Back", Command.SCREEN, 1);

	public ChatForm(String caption) {
		super(caption);
		new Command("Connect", Command.ITEM, 1);
	}

	public void run() {
	}

	public void build() {
		forgetCommands();

		// Record 1 supplies the saved nickname; show() substitutes "Tester" if it is null or
		// empty.
		nickname = RecordStoreHelper.readRecord(1);

		this.nicknameField.setString(nickname);

		append(nicknameField);
		append(chatChoice);
		append(messageField);
		append(responseItem);

		addCommand(backCommand);
		addCommand(listCommand);
		addCommand(sendCommand);
		setCommandListener(this);
	}

	/**
	 * Copies the three stored strings into their widgets; show() calls it before displaying the
	 * form.
	 */
	protected void updateFields() {
		this.nicknameField.setString(nickname);
		this.messageField.setString(message);
		this.responseItem.setText(response);
	}

	public void show() {
		updateFields();
		display.setCurrent(this);
		display.setCurrentItem(messageField);
		if (!connected) {
			if ((nickname == null) || (nickname.equals(""))) {
				this.nickname = "Tester";
			}
			serverThread = new ServerThread(this, this);
			synchronized (this) {
				// Started while this form's lock is held, so its notify cannot come before wait().
				serverThread.start();
				try {
					// Any exception from wait(), such as an interrupt, is ignored, and the form is
					// marked connected anyway.
					wait();
				} catch (Exception ex) {
				}
			}
			connected = true;
		}
	}

	public void commandAction(Command command, Displayable d) {
		super.commandAction(command, d);
		if (command.getLabel().equals("Back")) {
			// The chat service goes with the form, as the menu opens a new form next time (a
			// server that never started has nothing to close).
			try {
				serverThread.close();
			} catch (Exception ex) {
			}
			parent.handleEvent("Show", null);
		} else if (command.getLabel().equals("Send")) {
			ChatForm chatForm = this;
			chatForm.nickname = chatForm.nicknameField.getString();
			chatForm.message = chatForm.messageField.getString();

			// The choice index is used directly as an index into chatPeers, so both must list
			// peers in the same order. While only the "Searching..." placeholder is shown,
			// chatPeers is empty and there is nobody to send to.
			int selectedIndex = chatChoice.getSelectedIndex();
			if (selectedIndex < 0 || selectedIndex >= chatPeers.size()) {
				return;
			}
			ReplyTarget targetChat = (ReplyTarget) chatPeers.elementAt(selectedIndex);

			// selectedChat is set before start(), so it is in place when the sender runs.
			this.selectedChat = targetChat.url;
			RequestSender sender = new RequestSender(this, null);
			sender.start();
		} else if (command.getLabel().equals("List")) {
			// The placeholder keeps the popup non-empty while the search runs.
			chatChoice.deleteAll();
			chatChoice.append("Searching...", null);
			DeviceSearchThread searchThread = new DeviceSearchThread(
					this, null);
			searchThread.start();
		} else if (command.getLabel().equals("Exit")) {
			exit();
		}
	}

	public void commandAction(Command cmd, Item item) {
	}

	public void handleEvent(String event, Object obj) {
		resume();
		// Only the empty event name is handled; any other event just calls resume().
		if (event.equals("")) {
			Logger.debug("In callback : ???");
			if (isKnownError(obj)) {
				if (errorMessage(obj).indexOf("Error") != -1) {
					showTimedAlert("Date Discovery Error",
							"\n\nYour nickname is invalid !\n\nPlease try again.",
							10);
				}
			}
		}
	}

	// Accessors used by the chat worker threads.

	static String getSelectedChat(ChatForm form) {
		return form.selectedChat;
	}

	static String getNickname(ChatForm form) {
		return form.nickname;
	}

	static String getMessage(ChatForm form) {
		return form.message;
	}

	static Vector getPeers(ChatForm form) {
		return form.chatPeers;
	}

	static UUID getServiceUuid(ChatForm form) {
		return form.serviceUuid;
	}

	/**
	 * Stores and returns the value, so a caller can set it and use it in one expression.
	 */
	static String setResponse(ChatForm form, String response) {
		form.response = response;
		return response;
	}

	static String getResponse(ChatForm form) {
		return form.response;
	}

	/**
	 * Replaces the option array and returns it; the choice widget itself is changed separately
	 * through getChatChoice.
	 */
	static String[] setChatOptions(ChatForm form, String[] chatOptions) {
		form.chatOptions = chatOptions;
		return chatOptions;
	}

	static String[] getChatOptions(ChatForm form) {
		return form.chatOptions;
	}

	static ChoiceGroup getChatChoice(ChatForm form) {
		return form.chatChoice;
	}

	static StringItem getResponseItem(ChatForm form) {
		return form.responseItem;
	}

}
