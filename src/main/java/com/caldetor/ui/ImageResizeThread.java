/*
 * Loads the file chosen in a FileBrowserForm on a background thread. It hands back either an
 * ImageHolder or, if any step throws, a NetworkException. The holder keeps the original bytes, a
 * copy scaled by ImageLoader, the path, the size and a completeness flag. The result goes to the
 * browser's parent under the browser's footer id.
 */
package com.caldetor.ui;

import com.caldetor.error.NetworkException;
import com.caldetor.util.ImageLoader;
import com.caldetor.util.Logger;
import com.caldetor.value.Download;
import com.caldetor.value.ImageHolder;

import javax.microedition.lcdui.Image;

final class ImageResizeThread extends Thread {
	
	private final FileBrowserForm parent;
	
	ImageResizeThread(FileBrowserForm parent) {
		this.parent = parent;
	}
	
	public final void run() {
		
		ImageHolder imageHolder = new ImageHolder();
		Object result;
		
		try {
			
			/* Close stream first */
			FileBrowserForm.getConnection(this.parent).close();
			
			/* Load the selected file */
			Logger.debug("Creating Image of selected file : " + FileBrowserForm.getSelectedPath(this.parent));
			// Reads the file by its path after the browser's connection has been closed above.
			Download download = ImageLoader.loadImage(FileBrowserForm.getSelectedPath(this.parent));
			byte[] data = download.getData();
			Image image = Image.createImage(data, 0, data.length);
			Image scaled = ImageLoader.scaleImage(image, 300, 200);
			
			/* Store original data */
			imageHolder.setImageBytes(data);
			
			/* Set resized image */
			imageHolder.setImage(scaled);
			
			/* Set the file name */
			imageHolder.setImageName(FileBrowserForm.getSelectedPath(this.parent));
			
			/* Set the file size */
			imageHolder.setImageSize(download.getFileSize());
			
			/* Set the loaded flag */
			imageHolder.setLoaded(download.getComplete());
			
			result = imageHolder;
			
		} catch (Exception e) {
			
			Logger.error("Problem saving resized image : " + e);
			// Falls back to toString when the exception has no message, so the error text is not
			// null.
			String msg = (e.getMessage() == null ? e.toString() : e.getMessage());
			result = new NetworkException(msg);
			
		}
		
		// The receiver gets either type under one id and must check which one it was given.
		this.parent.parent.handleEvent(this.parent.footer, result);
	}
}
