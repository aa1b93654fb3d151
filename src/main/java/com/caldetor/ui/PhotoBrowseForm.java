/*
 * Browses photos one at a time from a page of results supplied by the parent, which must be a
 * NewUsersRequest. position counts photos across all pages, and pageNumber says which page of
 * pageSize photos is loaded. Next and Previous move position; when it leaves the loaded page they
 * set the parent's offset, drop photoList and ask the parent for "GetNextResults". Within a page,
 * showPhotoAt swaps the image, the title and the person id that Select sends in a "GetPerson"
 * request, whose reply opens a PersonForm.
 */
package com.caldetor.ui;

import com.caldetor.net.ServiceCallThread2;
import com.caldetor.util.ImageLoader;
import com.caldetor.util.Logger;
import com.caldetor.value.Person;
import com.caldetor.value.SearchPhoto;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public final class PhotoBrowseForm extends BaseScreen {

	public static int browseCount = 0;

	/**
	 * Shared by all instances; Previous copies it into direction.
	 */
	private static int previousDirection = 1;

	/**
	 * 0 after Next and previousDirection after Previous; it is read through getDirection.
	 */
	private int direction;

	private boolean firstShow = true;

	private Vector photoList = null;

	/**
	 * 10 until setPageSize changes it; all page arithmetic in this class uses this value.
	 */
	private int pageSize = 10;

	private int position = 0;

	private int pageNumber = 0;

	private Image currentImage = null;

	private ImageItem imageItem = new ImageItem(null, currentImage, ImageItem.LAYOUT_DEFAULT, null);

	private StringItem noticeItem = new StringItem("Notice\n\n",
			"Photo can not be displayed.\nIt will be corrected by the server.\n\nClick 'Complete' to continue");

	private Command selectCommand = new Command("Select", Command.SCREEN, 1);

	private Command nextCommand = new Command("Next", Command.SCREEN, 1);

	private Command backCommand = new Command("Back", Command.SCREEN, 1);

	private Command previousCommand = new Command("Previous", Command.SCREEN, 1);

	public PhotoBrowseForm(String title) {
		super(title);
		direction = 0;
	}

	public final void build() {
		forgetCommands();
		addCommand(selectCommand);
		addCommand(nextCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void show() {
		if (!firstShow)
			append(noticeItem);
		display.setCurrent(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		super.commandAction(command, displayable);

		if (command.getLabel().equals("Next")) {
			direction = 0;
			position++;
			// This is leaving the page on the high side: with pageSize 10, pageNumber 0 and
			// position going from 9 to 10, 10 - 0 >= 10, so page 1 is requested from offset 10.
			if (position - pageNumber * pageSize >= pageSize) {
				pageNumber++;
				// The cast throws ClassCastException unless the parent is a NewUsersRequest.
				NewUsersRequest newUsersRequest = (NewUsersRequest) parent;
				newUsersRequest.setOffset(position);

				showWaiting();

				// The old page is emptied and dropped, so photoList stays null until setPhotoList
				// supplies the new page.
				if (photoList != null) {
					photoList.removeAllElements();
					photoList = null;
				}
				newUsersRequest.handleEvent("GetNextResults", null);
			} else
				showPhotoAt();

		} else if (command.getLabel().equals("Previous")) {
			direction = previousDirection;
			position--;
			Logger.debug("FP : " + position);
			// This is leaving the page on the low side: with pageNumber 1 and position going from
			// 10 to 9, 9 < 10, so page 0 is requested from offset 0 while position stays at 9.
			if (position < pageNumber * pageSize) {
				pageNumber--;
				int lastPosition = pageNumber * pageSize;
				NewUsersRequest newUsersRequest = (NewUsersRequest) parent;
				newUsersRequest.setOffset(lastPosition);

				showWaiting();

				if (photoList != null) {
					photoList.removeAllElements();
					photoList = null;
				}

				newUsersRequest.handleEvent("GetNextResults", null);
			} else
				showPhotoAt();

		} else if (command.getLabel().equals("Select")) {
			showWaiting();
			// The viewer's id goes in rowIndex, and the shown photo's person id goes in
			// columnIndex; showPhotoAt or setRowIndex stored that id in itemIndex.
			rowIndex = connectivity.getPersonId();
			columnIndex = itemIndex;
			Thread t = new ServiceCallThread2(this, "GetPerson");
			((ServiceCallThread2) t).setAction("GetPerson");
			t.start();

		} else if (command.getLabel().equals("Back"))
			parent.handleEvent("Show", null);
		else if (command.getLabel().equals("Exit"))
			exit();

	}

	public final void commandAction(Command command, Item item) {
	}

	public final void handleEvent(String event, Object result) {
		resume();

		if (event.equals("GetPerson")) {
			Logger.debug("In callback : GetPerson");
			if (isKnownError(result)) {
				String errorMessage = errorMessage(result);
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
			personForm.setPerson(person);
			personForm.setRowIndex(person.getId().intValue());
			personForm.setColumnIndex(person.getId().intValue());
			personForm.setItemIndex(connectivity.getPersonId());
			personForm.setParent(this);
			// The "Show" footer routes back to this form, and handleEvent turns it into show().
			personForm.setFooter("Show");
			personForm.build();
			personForm.show();

		} else if (event.equals("Show"))
			show();
	}

	/** The shown photo's person id, which Select opens; rowIndex itself is the viewer. */
	public final void setRowIndex(int rowIndex) {
		this.itemIndex = rowIndex;
	}

	public final void showPhoto(byte[] bytes) {

		int displayHeight, displayWidth;
		try {

			// deleteAll() clears the form first, so the image item replaces the notice and any
			// earlier content.
			deleteAll();
			displayWidth = display.getCurrent().getWidth();
			displayHeight = display.getCurrent().getHeight();

			currentImage = ImageLoader.scaleImage(
					Image.createImage(bytes, 0, bytes.length), displayWidth,
					displayHeight);

			imageItem.setImage(currentImage);
			append(imageItem);

		} catch (Throwable t) {
			// Some throwables carry no message, so toString() is used to keep the alert and log
			// text non-null.
			String errorMessage = t.getMessage() != null ? t.getMessage()
					: t.toString();
			Logger.error("Error : " + errorMessage);
			showAlert("Error", errorMessage);
		}
	}

	public final void setPhotoList(Vector photoList) {
		this.photoList = photoList;
	}

	public final void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public final int getPosition() {
		return position;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final int getPageNumber() {
		return pageNumber;
	}

	public final void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public final int getDirection() {
		return direction;
	}

	public final void run() {
	}

	private void showPhotoAt() {

		// The index is position relative to the loaded page; for example, pageSize 10, pageNumber
		// 2 and position 23 give 23 - 20 = 3, and a negative result is clamped to 0.
		int index = 0;
		if (pageNumber > 0)
			index = position - (pageNumber * pageSize);
		else
			index = position;
		if (index < 0)
			index = 0;

		SearchPhoto searchPhoto = (SearchPhoto) photoList.elementAt(index);
		byte[] bytes = searchPhoto.getPhotoBytes();

		// The photo's person id is recorded before decoding, so Select targets this person even if
		// the image fails to load.
		itemIndex = searchPhoto.getPersonId();

		int displayHeight, displayWidth;
		try {

			displayWidth = display.getCurrent().getWidth();
			displayHeight = display.getCurrent().getHeight();

			currentImage = ImageLoader.scaleImage(
					Image.createImage(bytes, 0, bytes.length), displayWidth,
					displayHeight);

			// Only the image inside imageItem changes here; the item is put on the form by
			// showPhoto.
			imageItem.setImage(currentImage);

			setTitle(searchPhoto.getNickname() + " - "
					+ searchPhoto.getGenderLabel() + " - "
					+ searchPhoto.getAge());

			// Navigation is updated only when decoding and scaling succeed.
			updateNavigation();

		} catch (Throwable t) {
			String errorMessage = t.getMessage() != null ? t.getMessage()
					: t.toString();
			Logger.error("Error : " + errorMessage);
			showAlert("Error", errorMessage);
		}
	}

	public final void updateNavigation() {
		int count = photoList.size();
		int lastIndex = count - 1;
		int index = 0;
		if (pageNumber > 0)
			index = position - (pageNumber * pageSize);
		else
			index = position;
		if (index < 0)
			index = 0;

		// Next is removed only on a short page at its last photo, for example pageSize 10, 7
		// photos and index 6; on a full page it stays because a further page may follow.
		if (count < pageSize && index == lastIndex)
			removeCommand(nextCommand);
		else if (!hasCommand(nextCommand))
			addCommand(nextCommand);

		// Previous is offered whenever position is past the first photo, including across page
		// boundaries, and removed at position 0.
		if (position > 0) {
			if (!hasCommand(previousCommand))
				addCommand(previousCommand);
		}
		if (position == 0)
			removeCommand(previousCommand);
	}

}
