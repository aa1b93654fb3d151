/*
 * Lists person search results page by page and opens the profile of the chosen person. Select
 * detaches the list and sends a "GetPerson" request carrying the viewer's id and the chosen
 * person's id. The reply reattaches the list and then either shows an alert or builds a PersonForm
 * whose "Show" footer brings this list back.
 */
package com.caldetor.ui;

import com.caldetor.net.ServiceCallThread2;
import com.caldetor.util.Logger;
import com.caldetor.value.Person;
import com.caldetor.value.SearchPerson;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;

public final class PersonResultsForm extends PagedResultsForm {

	private Command selectCommand = new Command("Select", Command.ITEM, 1);

	private Command backCommand = new Command("Back", Command.SCREEN, 1);

	public PersonResultsForm(String nickname) {
		super(nickname);
	}

	public final void build() {
		forgetCommands();
		// Commands go on resultList, the Displayable that is actually shown, and not on the form
		// itself; nextCommand comes from PagedResultsForm.
		addCommandTo(resultList, nextCommand);
		addCommandTo(resultList, selectCommand);
		addCommandTo(resultList, backCommand);
		resultList.setCommandListener(this);
	}

	public final void show() {
		// The saved row is restored only when it is set and still inside the list; for example,
		// row 4 of a 3-entry list is skipped.
		if (resultList != null)
			if (selectedRow != -1
					&& selectedRow < resultList.size())
				resultList.setSelectedIndex(selectedRow, true);
		display.setCurrent(resultList);
	}

	public final void commandAction(Command command, Displayable displayable) {
		super.commandAction(command, displayable);
		Logger.debug("Command, Displayable");
		if (command.getLabel().equals("Back")) {
			showWaiting();
			parent.handleEvent("Show", null);
		} else if (command.getLabel().equals("Select")) {

			if (!isWaiting()) {

				detachFrom(resultList);
				selectedRow = resultList.getSelectedIndex();
				SearchPerson person = (SearchPerson) results.elementAt(selectedRow);
				Logger.debug("Selected : " + person.getId() + " - "
						+ person.getNickname());
				// All three indices are set on the form before the thread starts, because the
				// thread receives only this form and the event name.
				itemIndex = connectivity.getPersonId();
				rowIndex = itemIndex;
				columnIndex = person.getId();
				Thread t = new ServiceCallThread2(this, "GetPerson");
				((ServiceCallThread2) t).setAction("GetPerson");
				t.start();
			}
		} else if (command.getLabel().equals("Exit"))
			exit();

	}

	public final void commandAction(Command command, Item item) {
		Logger.debug("Command, Item");
	}

	public final void handleEvent(String event, Object result) {
		// Pairs with detachFrom in Select and runs for every event, whether it is an error or not.
		attachTo(resultList);

		if (event.equals("GetPerson")) {
			Logger.debug("In callback : GetPerson");
			if (isKnownError(result)) {
				String errorMessage = errorMessage(result);
				// An error message that contains "GetPerson" is reported as an invalid nickname or
				// pincode; any other error is shown as it is.
				if (errorMessage.indexOf("GetPerson") != -1)
					showTimedAlert(
							"Get Person",
							"\n\nYour nickname or pincode is invalid !\n\nPlease try again.",
							10);
				else
					showTimedAlert("Send GetPerson Problem. Please try again.",
							errorMessage(result), 10);
				return;
			}

			Person person = (Person) result;
			PersonForm personForm = new PersonForm(person.getNickname(), 0);
			itemIndex = connectivity.getPersonId();
			personForm.setPerson(person);
			// Row and column are both set to the fetched person's id, while itemIndex carries the
			// viewer's id.
			personForm.setRowIndex(person.getId().intValue());
			personForm.setColumnIndex(person.getId().intValue());
			personForm.setItemIndex(itemIndex);
			personForm.setParent(this);
			personForm.setFooter("Show");
			personForm.build();
			personForm.show();

		} else if (event.equals("Show"))
			show();
	}

	public final void run() {
	}

}
