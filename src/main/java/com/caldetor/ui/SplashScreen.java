/*
 * Shows a single logo image on a SlideShowCanvas for two seconds. build() must run before show(),
 * since show() makes current the canvas that build() creates.
 */
package com.caldetor.ui;

import com.caldetor.util.Logger;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

public final class SplashScreen extends BaseScreen {
	private Vector logos;
	private SlideShowCanvas logoForm = null;
	
	public SplashScreen(String title) {
		super(title);
	}
	
	public final void build() {
		this.forgetCommands();
		// Effect 2 and speed 2 are set first, but the effect is set to 0 after the frames are
		// loaded, so 0 is the one in force.
		this.logoForm = new SlideShowCanvas();
		this.logoForm.setEffect(2);
		this.logoForm.setSpeed(2);
                this.logoForm.setCommandListener(this);
		try {
			this.logos = new Vector();
			Image logo = Image.createImage("/CaldeTorLogo.png");
			this.logos.addElement(logo);
		}
		catch (IOException ioException) {
			// If the logo can't be loaded, the canvas still receives the empty Vector as its
			// frames.
			Logger.error("Response : "+ioException);
			ioException.printStackTrace();
		}
		this.logoForm.setFrames(this.logos);
		this.logoForm.setEffect(0);
	}

	public final void show() {
		this.display.setCurrent(this.logoForm);
		// Sleeps 2000 ms on the calling thread while the logo stays up, then drops the frame
		// vector and clears the footer.
		try {Thread.sleep(2000);this.logos = null;} catch (Exception e) {}
		if (this.footer!=null) {
			this.footer.equals("");
			this.footer = null;
		}
	}

	public final void commandAction(Command c, Displayable item) {
		super.commandAction(c,item);
	}
  
  	public final void commandAction(Command c, Item item) {
    }

  	public final void handleEvent(String command, Object o) {
  		if (command.equals("")) {
  		}
	}

	public void run() {
	}
}
