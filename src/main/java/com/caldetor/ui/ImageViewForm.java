/*
 * Shows one photo scaled to the screen and, in mode 1, also lets the user give it a title and send
 * it. Send starts a ServiceCallThread2 with the event name "PhotoSent", which handleEvent matches.
 * On success a NoticeForm is raised, and its "ReturnUpdateList" event starts a "GetPhotos" request
 * whose reply goes to the parent. The fresh flag, set from outside through the static accessors,
 * decides whether show() adds a notice that the photo can not be displayed.
 */
package com.caldetor.ui;

import com.caldetor.net.ServiceCallThread2;
import com.caldetor.util.ImageLoader;
import com.caldetor.util.Logger;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class ImageViewForm extends BaseScreen {

	/**
	 * True until setFresh clears it; while it is false, each call to show() appends noticeItem
	 * before the form is made current.
	 */
	private boolean fresh = true;

	/**
	 * Set to the current user's id when Send is pressed; getRowIndex and setRowIndex read and
	 * write this field.
	 */
	private int ownerId = -1;

	private int selectedIndex = -1;

	private String photoTitle = "Photo";

	private Image photoImage = null;

	private byte[] photoData = null;

	private TextField titleField = new TextField("Title", photoTitle, 10,
			TextField.ANY);

	private ImageItem previewItem = new ImageItem(null, photoImage, ImageItem.LAYOUT_DEFAULT, null);

	private StringItem noticeItem = new StringItem("Notice\n\n",
			"Photo can not be displayed.\nIt will be corrected by the server.\n\nClick 'Complete' to continue");

	private Command sendCommand = new Command("Send", Command.SCREEN, 1);

	private Command backCommand = new Command("Back", Command.SCREEN, 1);

	public ImageViewForm(String nickname) {
		super(nickname);
		// The one-argument constructor forces mode 0, so build() offers only Back, with no title
		// field and no Send.
		mode = 0;
	}

	public ImageViewForm(String nickname, int mode) {
		super(nickname, mode);
	}

	public final void build() {
		forgetCommands();
		// Only mode 1 gets the title field and the Send command; any other mode gives a plain
		// view.
		if (mode == 1) {
			append(titleField);
			addCommand(sendCommand);
		}
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void show() {
		if (!fresh)
			append(noticeItem);
		display.setCurrent(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		super.commandAction(command, displayable);

		if (command.getLabel().equals("Send")) {
			// Stores the typed title and the current user's id on the form, where getPhotoTitle
			// and getRowIndex return them.
			photoTitle = titleField.getString();
			ownerId = connectivity.getPersonId();
			showWaiting();

			// The second argument is the event name that handleEvent matches, here "PhotoSent",
			// and the action names the service call.
			Thread t = new ServiceCallThread2(this, "PhotoSent");
			((ServiceCallThread2) t).setAction("SendPhoto");
			t.start();
		} else if (command.getLabel().equals("Back"))
			parent.handleEvent(footer, null);
		else if (command.getLabel().equals("Exit")) {
			app.destroyApp(false);
			app.notifyDestroyed();
		}
	}

	public final void commandAction(Command command, Item item) {
	}

	public final void handleEvent(String event, Object result) {
		// resume() is called for every event, error or not, before any branch runs.
		resume();
		if (event.equals("PhotoSent")) {
			Logger.debug("In callback : PhotoSent");
			if (isKnownError(result)) {
				showTimedAlert("Add photo Problem. Please try again.",
						errorMessage(result), 10);
				// On error the mode is left unchanged, so the title field and Send are still there
				// for another try.
				return;
			}

			NoticeForm noticeForm = new NoticeForm("Congratulations");
			noticeForm
					.setNoticeText("Congratulations.\n\nYour photo has been successfully added.\n\nClick 'OK' to conitinue.");
			changeMode(0);
			noticeForm.setParent(this);
			// The notice gets this form as parent and "ReturnUpdateList" as footer, which is the
			// event the branch below handles by reloading the photo list.
			noticeForm.setFooter("ReturnUpdateList");
			noticeForm.build();
			noticeForm.show();
		} else if (event.equals("ReturnUpdateList")) {
			showWaiting();
			// The callback target is the parent, not this form, so the screen that opened this one
			// handles the "PhotoList" reply.
			Thread t = new ServiceCallThread2(parent, "PhotoList");
			((ServiceCallThread2) t).setAction("GetPhotos");
			t.start();
		} else if (event.equals("Error")) {
			// ImageLoaderThread could not load the picture: show() adds the notice.
			show();
		}
	}

	public final int getRowIndex() {
		return ownerId;
	}

	public final void setRowIndex(int rowIndex) {
		ownerId = rowIndex;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public final void showPhoto(byte[] bytes) {
		int displayHeight, displayWidth;
		try {
			// Width and height come from whichever Displayable is current, which is not
			// necessarily this form.
			displayWidth = display.getCurrent().getWidth();
			displayHeight = display.getCurrent().getHeight();
			// The raw bytes are stored before decoding, so getPhotoData returns them even if
			// createImage or scaling throws.
			photoData = bytes;
			photoImage = ImageLoader.scaleImage(
					Image.createImage(bytes, 0, bytes.length), displayWidth,
					displayHeight);
			previewItem.setImage(photoImage);
			append(previewItem);
		} catch (Throwable t) {
			Logger.error("Error : " + t.getMessage());
			showAlert("Error", t.getMessage());
		}
	}

	public final byte[] getPhotoData() {
		return photoData;
	}

	public final String getPhotoTitle() {
		return photoTitle;
	}

	public final void run() {
	}

	// Accessors used by ImageLoaderThread, which fills in the preview of a form it was given.

	static Image setPhotoImage(ImageViewForm form, Image image) {
		form.photoImage = image;
		return image;
	}

	static Image getPhotoImage(ImageViewForm form) {
		return form.photoImage;
	}

	static ImageItem getPreviewItem(ImageViewForm form) {
		return form.previewItem;
	}

	/**
	 * With false, the next show() appends the notice that the photo can not be displayed.
	 */
	static boolean setFresh(ImageViewForm form, boolean fresh) {
		form.fresh = fresh;
		return fresh;
	}

}
