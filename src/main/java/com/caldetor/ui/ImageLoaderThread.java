/*
 * Loads one file's bytes, decodes them into an Image scaled to the display size and places the
 * result on an ImageViewForm. The size comes from whatever Displayable is current when the thread
 * runs, read before the download. On success the scaled image is stored on the form, set on its
 * preview item and appended, and then resume() is called. Any Throwable marks the form as not
 * fresh and is passed to its handleEvent as "Error" with a message.
 */
package com.caldetor.ui;

import com.caldetor.util.ImageLoader;
import com.caldetor.util.Logger;
import com.caldetor.value.Download;

import javax.microedition.lcdui.Image;

final class ImageLoaderThread extends Thread {
    private final String path;
    private final ImageViewForm screen;

    ImageLoaderThread(ImageViewForm f, String str) {
        this.screen = f;
        this.path = str;
    }

    public final void run() {
        try {
            Logger.debug("Viewing Image of selected file : " + this.path);
            int width = this.screen.display.getCurrent().getWidth();
            int height = this.screen.display.getCurrent().getHeight();
            Download download = ImageLoader.loadImage(this.path);
            byte[] data = download.getData();
            // The whole array is decoded from offset 0. Data that cannot be decoded raises
            // IllegalArgumentException, which the Throwable handler reports.
            Image image = Image.createImage(data, 0, data.length);
            ImageViewForm.setPhotoImage(this.screen, ImageLoader.scaleImage(image, width, height));
            ImageViewForm.getPreviewItem(screen).setImage(ImageViewForm.getPhotoImage(screen));
            this.screen.append(ImageViewForm.getPreviewItem(screen));
            this.screen.resume();
        } catch (Throwable e) {
            ImageViewForm.setFresh(screen,false);
            // When the error has no message, toString supplies one, so the text passed to
            // handleEvent is never null.
            String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            Logger.error("Error : " + msg);
            this.screen.handleEvent("Error", msg);
        }
    }
}
