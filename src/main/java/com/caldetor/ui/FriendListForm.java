/*
 * Shows the user's friends and friend requests as a list, each marked with an accepted or pending
 * icon, and turns list commands into web-service calls whose replies come back through handleEvent
 * under an event name. A "FriendList" reply fills results and the on-screen list in the same
 * order, so the selected list index picks the matching Friend for Accept Friend, View
 * Profile/Select and Delete. Delete goes through a ConfirmForm whose Yes and No actions re-enter
 * handleEvent as "DeleteFriend" and "Show". The delete call replies as "GetNextResults", and a
 * successful reply there starts a fresh "GetFriends" load. The Back, Accept Friend, View
 * Profile/Select and Delete branches call detachFrom(resultList), and handleEvent calls
 * attachTo(resultList) on entry.
 */
package com.caldetor.ui;

import com.caldetor.net.WebServiceThread;
import com.caldetor.util.Logger;
import com.caldetor.value.Friend;
import com.caldetor.value.Person;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

public final class FriendListForm extends PagedResultsForm {

	/**
	 * commandAction dispatches on label text, not on the Command objects, so each label here must
	 * stay identical to the string compared there.
	 */
	private Command selectCommand = new Command("Select", Command.ITEM, 1);

	private Command viewProfileCommand = new Command("View Profile",
			Command.ITEM, 1);

	private Command acceptFriendCommand = new Command("Accept Friend",
			Command.ITEM, 1);

	private Command deleteCommand = new Command("Delete", Command.SCREEN, 1);

	private Command backCommand = new Command("Back", Command.SCREEN, 1);

	/**
	 * Stays -1 until a Delete or setSelectedFriendId stores an entry id.
	 */
	private int selectedFriendId = -1;

	public FriendListForm(String pageTitle) {
		super(pageTitle);

		// this one is the parent for the list
		this.pagingParent = this;
	}

	/**
	 * The commands go on resultList rather than on this form, and this form becomes their
	 * listener, so list commands reach commandAction(Command, Displayable).
	 */
	public final void build() {
		forgetCommands();

		addCommandTo(resultList, nextCommand);
		addCommandTo(resultList, backCommand);
		addCommandTo(resultList, selectCommand);
		addCommandTo(resultList, deleteCommand);

		addCommandTo(resultList, viewProfileCommand);
		addCommandTo(resultList, acceptFriendCommand);

		resultList.setCommandListener(this);
	}

	public final void show() {
		display.setCurrent(resultList);
	}

	/**
	 * super.commandAction sees every command before the label checks below run.
	 */
	public void commandAction(Command c, Displayable s) {
		super.commandAction(c, s);
		Logger.debug("Command, Displayable");

		// Back hands control to the parent under the footer event name, so the parent decides
		// which screen follows.
		if (c.getLabel().equals("Back")) {
			detachFrom(resultList);

			parent.handleEvent(footer, null);

		} else if (c.getLabel().equals("Accept Friend")) {

			detachFrom(resultList);

			// The list index also indexes results, because both were filled in the same order by
			// the "FriendList" reply.
			int currentIndex = resultList.getSelectedIndex();

			String compString = resultList.getString(currentIndex);

			// Check to see if the item has not already been accepted
			String acc = "(Acc)";

			// Accepted entries are recognised by "(Acc)" in their displayed text, which comes from
			// Friend.toString(), so a change to that text format breaks this check.
			boolean alreadyAccepted = (compString.indexOf(acc) != -1);

			Friend friend = (Friend) results.elementAt(currentIndex);

			Logger.debug("Selected : " + friend.getId() + " - "
					+ friend.getFromNickname());

			if (alreadyAccepted) {
				attachTo(resultList);
				showTimedAlert("Friend Accepted",
						"You have already accepted this friends request.", 3);
			} else {

				// Don't allow them to accept his own request!
				if (friend.getFromId().intValue() == rowIndex) {
					// rowIndex is set to connectivity.getPersonId() in the View Profile/Select
					// branch; when the request's sender id equals it, the request is the user's
					// own, and the list is re-attached with a notice instead of offering Yes/No.
					attachTo(resultList);

					showTimedAlert("Friend Request",
							"This request was sent by you !\n"
									+ "Waiting to be accepted.", 3);

					return;
				}

				// Only Accept Friend Requests For Other People

				String title = "Accept Friend ?";

				String message = "Friend Request ?.\n"
						+ "Select 'Yes' to accept the friend request or\n"
						+ "'No' to deny.";

				Command yesCommand = new Command("Yes", Command.SCREEN, 1);

				Command noCommand = new Command("No", Command.SCREEN, 1);

				final Alert alert = new Alert(title);
				alert.addCommand(yesCommand);
				alert.addCommand(noCommand);
				// The listener receives both commands, the alert and the chosen Friend, so the
				// Yes/No decision is handled there, not in this method.
				alert.setCommandListener(new AcceptFriendListener(this,
						yesCommand, alert, noCommand, friend));

				alert.setType(AlertType.ERROR);
				// The alert stays up until Yes or No is chosen.
				alert.setTimeout(Alert.FOREVER);
				alert.setString(message);

				display.setCurrent(alert);
			}

		} else if (c.getLabel().equals("View Profile")
				|| c.getLabel().equals("Select")) {

			// While isWaiting() reports true, these two commands do nothing.
			if (!isWaiting()) {

				detachFrom(resultList);
				int currentIndex = resultList.getSelectedIndex();

				Friend friend = (Friend) results.elementAt(currentIndex);

				Logger.debug("Selected : " + friend.getId() + " - "
						+ friend.getFromNickname());

				// columnIndex ends as the other party's id: with an own id of 7, an entry with
				// toId 7 and fromId 12 gives 12, and an entry with toId 12 gives 12 directly.
				columnIndex = friend.getToId().intValue();
				rowIndex = connectivity.getPersonId();

				if (columnIndex == rowIndex) {
					columnIndex = friend.getFromId().intValue();

				}

				itemIndex = rowIndex;

				// The event name "GetPerson" matches the handleEvent branch that opens the
				// PersonForm.
				com.caldetor.net.ServiceCallThread2 call = new com.caldetor.net.ServiceCallThread2(this, "GetPerson");
				call.setAction("GetPerson");
				call.start();

			}

		} else if (c.getLabel().equals("Delete")) {
			detachFrom(resultList);
			int currentIndex = resultList
					.getSelectedIndex();

			Friend friend = (Friend) results.elementAt(currentIndex);

			// The id is kept in a field because the confirmation leaves this method, and the
			// "DeleteFriend" event arrives later.
			selectedFriendId = friend.getId();

			String title = "Delete Confirmation";
			ConfirmForm form = new ConfirmForm(title);

			String messageText = "Please confirm that you wish to delete the "
					+ "selected friend.\n\nChoose 'Yes' to delete and 'No' to cancel.";

			form.setMessageText(messageText);

			form.setParent(this);

			// Both action names are event names that handleEvent in this form answers.
			String yesAction = "DeleteFriend";
			form.setYesAction(yesAction);

			String noAction = "Show";
			form.setNoAction(noAction);

			form.build();
			form.show();

		} else if (c.getLabel().equals("Exit")) {
			exit();
		}



	}

	public final int getSelectedFriendId() {
		return selectedFriendId;
	}

	/**
	 * Package-level setter for selectedFriendId that returns the id it stores.
	 */
	static int setSelectedFriendId(FriendListForm form, int friendId) {
		form.selectedFriendId = friendId;
		return friendId;
	}

	public void commandAction(Command c, Item item) {
		Logger.debug("Command, Item");
	}

	public void handleEvent(String name, Object data) {
		attachTo(resultList);

		if (name.equals("FriendList")) {
			// check for errors
			Logger.debug("In callback : FriendList");

			if (isKnownError(data)) {
				// Get the error message

				String errorMessage = errorMessage(data);

				if (errorMessage.indexOf("No Friends Found") != -1) {

					// dealing with next
					if (direction == 0) {

						// direction 0 is the forward-paging case, so an empty reply means the list
						// has ended; the alert then returns to this list through "Show", while a
						// first empty load returns to the parent.
						finishLoad();

						String title = "Notice";

						String message = "No More Friends\n\n"
								+ "You have no more Friends listed.";

						showAlertWithAction(title, message, 10, this, "Show");

						return;
					}

					String title = "Notice";

					String message = "No Friends Found !\n\n"
							+ "You have not made any friend requests "
							+ "and no one has requested to be your friend.";

					showAlertFrom(title, message, 10, this.parent);

					return;
				}

				String title = "Search Friends Problem. Please try again.";

				// Page 0 means the load came straight from the previous screen, so the alert
				// returns there; on later pages it stays on this list.
				if (pageIndex == 0) {
					// Show error message for going from previous screen
					showAlertFrom(title, errorMessage, 10, parent);
				} else {
					showTimedAlert(title, errorMessage, 10);
				}
			} else {

				Vector personList = (Vector) data;

				// items and images are parallel to personList, with count giving the same position
				// in all three.
				String[] items = new String[personList.size()];

				Image[] images = new Image[personList.size()];

				Image acceptedImage = null;
				Image requestImage = null;

				// A load failure leaves each image not yet loaded as null, and the affected
				// entries get null images instead of the whole load aborting.
				try {
					acceptedImage = javax.microedition.lcdui.Image
							.createImage("/friendAccepted.png");
					requestImage = javax.microedition.lcdui.Image
							.createImage("/friendRequest.png");
				} catch (IOException exc) {
					Logger.error("Unable to Friend Images : " + exc);
				}

				Enumeration list = personList.elements();

				int count = 0;

				while (list.hasMoreElements()) {
					Friend friend = (Friend) list.nextElement();

					items[count] = friend.toString();

					if (friend.getFriendAccepted()) {
						images[count] = acceptedImage;
					} else {
						images[count] = requestImage;
					}

					count++;
				}

				// Results are stored before the list is rebuilt, so the list indexes that the
				// commands read always match results.
				setResults(personList);

				setResultsWithImages(items, images);

				show();
			}
		} else if (name.equals("GetNextResults")) {
			// This is the reply to the accept or delete call, or a page request. On success the list
			// is reloaded with the "GetFriends" action, and that reply arrives as "FriendList".
			if (isKnownError(data)) {
				String errorMessage = errorMessage(data);
				show();

				// Error texts are matched by substring, so only the wording "Friend Already
				// Accepted" selects this message.
				if (errorMessage.indexOf("Friend Already Accepted") != -1) {
					showTimedAlert("Accept Friend",
							"\n\nFriend already Accepted !", 10);
					return;
				}

				String title = "Send GetPerson Problem. Please try again.";

				showTimedAlert(title, errorMessage, 10);
			} else {
				// The list is detached during the reload and re-attached when the "FriendList"
				// reply enters handleEvent.
				detachFrom(resultList);

				WebServiceThread call = new WebServiceThread(this, "FriendList");
				call.setAction("GetFriends");
				call.start();
			}
		} else if (name.equals("GetPerson")) {
			// check for errors
			Logger.debug("In callback : GetPerson");

			if (isKnownError(data)) {
				// Get the error message

				String errorMessage = errorMessage(data);

				// Any error text containing "GetPerson" gets the nickname/pincode message; other
				// errors show the raw text.
				if (errorMessage.indexOf("GetPerson") != -1) {

					String title = "Get Person";

					String message = "\n\nYour nickname or pincode is invalid !"
							+ "\n\nPlease try again.";

					showTimedAlert(title, message, 10);

					return;
				}

				String title = "Send GetPerson Problem. Please try again.";

				// Show error message
				showTimedAlert(title, errorMessage, 10);

			} else {

				Person person = (Person) data;

				String pageTitle = person.getNickname();
				PersonForm form = new PersonForm(pageTitle, 0);
				form.setPerson(person);
				// Row and column index both take the viewed person's id, while the item index
				// carries the own id that the View Profile/Select branch put in rowIndex.
				form.setRowIndex(person.getId().intValue());
				form.setColumnIndex(person.getId().intValue());

				form.setItemIndex(rowIndex);

				form.setParent(this);
				// "Show" is the event on which this form redisplays its list.
				form.setFooter("Show");
				form.build();

				form.show();
			}
		} else if (name.equals("DeleteFriend")) {
			// Reached when ConfirmForm's Yes is chosen; selectedFriendId still holds the entry
			// picked under Delete.
			detachFrom(resultList);
			WebServiceThread call = new WebServiceThread(this,
					"GetNextResults");
			call.setAction("DeleteFriend");
			call.start();
		} else if (name.equals("Show")) {
			show();
		}
	}

	public void run() {
	}

}
