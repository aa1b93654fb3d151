package com.caldetor.ui;

import com.caldetor.error.NetworkException;
import com.caldetor.util.Logger;
import com.caldetor.value.TextCode;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Closes the owner's file connection, then reports the selected file's path and size to the owner's
 * parent under the owner's footer event.
 */
final class VideoSelectThread extends Thread {

	private final FileBrowserScreen owner;

	VideoSelectThread(final FileBrowserScreen owner) {
		this.owner = owner;
	}

	public final void run() {

		Object message = null;
		TextCode tc = new TextCode();
		try {
			FileBrowserScreen.getConnection(owner).close();
			tc.setText(FileBrowserScreen.getSelectedPath(owner));
			FileConnection file = (FileConnection) Connector.open(FileBrowserScreen.getSelectedPath(owner), Connector.READ);
			tc.setCode((int) file.fileSize());
			file.close();
			message = tc;

		} catch (Exception e) {
			Logger.error("Problem saving resized image : " + e);
			// A null message falls back to toString, so the error text is never null.
			String errMsg = e.getMessage() == null ? e.toString() : e
					.getMessage();
			message = new NetworkException(errMsg);
		}
		// The parent gets exactly one event, whether the close succeeded or failed.
		owner.parent.handleEvent(owner.footer, message);

	}

}
