package com.caldetor.ui;

import com.caldetor.net.ServiceCallThread2;
import com.caldetor.util.ImageLoader;
import com.caldetor.util.Logger;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * Shows one photo on its way to the service, with its file name and the upload progress. Only
 * mode 1 adds Send, which posts the photo to the MMS receiver in post mode and otherwise sends it
 * as an MMS; in other modes the creator starts the post. Every mode has Back.
 */
public final class PhotoMmsForm extends BaseScreen {

	private boolean registering = false;

	private boolean postMode = false;

	private boolean returnOnSent = false;

	private int index = -1;

	private String phoneNumber = null;

	private String subject = null;

	/**
	 * The path of the photo's file. The post reads the file from it when no image data is held.
	 */
	private String caption = null;

	private byte[] imageData = null;

	private Image image = null;

	private ImageItem imageItem = new ImageItem(null, null, ImageItem.LAYOUT_CENTER, null);

	private StringItem captionItem = new StringItem("Photo\n", "");

	/**
	 * The gauge shows upload progress in percent, 0 to 100. updateProgress drives it.
	 */
	private Gauge progressGauge = new Gauge("Progress:", false, 100, 0);

	private Command sendCommand = new Command("Send", Command.SCREEN, 1);

	private Command backCommand = new Command("Back", Command.SCREEN, 1);

	public PhotoMmsForm(String title, int mode) {
		super(title, mode);
	}

	public final void build() {
		forgetCommands();
		imageItem.setImage(image);
		captionItem.setText(caption);
		append(imageItem);
		append(captionItem);
		append(progressGauge);
		if (mode == EDITABLE) {
			addCommand(sendCommand);
		}
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void show() {
		display.setCurrent(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		super.commandAction(command, displayable);

		// Commands are matched by label, so these strings must stay equal to the Command labels.
		if (command.getLabel().equals("Send")) {
			showWaiting();

			Thread t = new ServiceCallThread2(this, "PhotoSent");
			((ServiceCallThread2) t).setAction(postMode ? "PostMMS" : "SendMMS");
			t.start();
		} else if (command.getLabel().equals("Back"))
			parent.handleEvent(footer, null);
	}

	public final void commandAction(Command command, Item item) {
	}

	/**
	 * The "PhotoSent" result is the parent's to handle, under this form's footer. In registration
	 * the parent is the last registration step (FavouritesEditForm), whose "Complete" branch ends
	 * the registration as after its own Complete.
	 */
	public final void handleEvent(String event, Object result) {
		resume();
		if (event.equals("PhotoSent")) {
			Logger.debug("In callback : PhotoSent");
			if (!registering) {
				parent.handleEvent(footer, result);
			} else if (isKnownError(result)) {
				showTimedAlert("Send Photo Problem. Please try again.",
						errorMessage(result), 10);
			} else {
				parent.handleEvent("Complete", result);
			}
		}
	}

	/**
	 * Percentage is truncated. For example, total 2048 and sent 512 give 25.
	 */
	public final void updateProgress(int total, int sent) {
		float percent = (float) sent / (float) total;
		progressGauge.setValue((int) (percent * 100));
	}

	public final void setImage(Image image) {
		this.image = image;
	}

	/**
	 * Keeps the bytes to send. When no image has been set, the picture shown is made from them.
	 */
	public final void loadImage(byte[] data) {
		imageData = data;
		if (image == null) {
			try {
				image = ImageLoader.scaleImage(
						Image.createImage(data, 0, data.length), 300, 200);
			} catch (Throwable t) {
				Logger.error("Error : " + t.getMessage());
			}
		}
	}

	/**
	 * The bytes given to loadImage, or null, in which case the post reads the file named by the
	 * caption.
	 */
	public final byte[] getImageData() {
		return imageData;
	}

	public final String getPhoneNumber() {
		return phoneNumber;
	}

	public final void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public final String getSubject() {
		return subject;
	}

	public final void setSubject(String subject) {
		this.subject = subject;
	}

	public final String getCaption() {
		return caption;
	}

	public final void setCaption(String caption) {
		this.caption = caption;
	}

	public final void setRegistering(boolean registering) {
		this.registering = registering;
	}

	public final void enablePostMode(boolean postMode) {
		this.postMode = postMode;
	}

	/**
	 * When true, the post names the message (getIndex) the photo belongs to.
	 */
	public final boolean getReturnOnSent() {
		return returnOnSent;
	}

	public final void setReturnOnSent(boolean returnOnSent) {
		this.returnOnSent = returnOnSent;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final void run() {
	}

}
