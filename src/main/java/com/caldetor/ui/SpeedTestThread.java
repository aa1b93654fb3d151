/*
 * Times four ways of downloading the same image through HttpFetcher, one after another on this
 * thread. Each run measures the elapsed milliseconds around the fetch, then shows an alert with
 * the time followed by an ImageViewForm of the data. It waits in waitForDisplay until that form is
 * current before the next run starts. A failure in any run shows an error alert, and the sequence
 * carries on with the next run.
 */
package com.caldetor.ui;

import com.caldetor.util.HttpFetcher;
import com.caldetor.util.Logger;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

final class SpeedTestThread extends Thread {
    private final MainMenuForm controller;
    /**
     * Holds the alert most recently made; createAlert overwrites it each time.
     */
    private Alert alert;

    SpeedTestThread(MainMenuForm mainMenuForm) {
        controller = mainMenuForm;
        alert = null;
    }

    private Alert createAlert(String title, String message, AlertType alert_type) {
        alert = new Alert(message);
        alert.setTitle(title);
        alert.setString(message);
        // Timeout in milliseconds: after setCurrent(alert, form) the alert stays up to 5 seconds
        // before the form replaces it.
        alert.setTimeout(5000);
        alert.setType(alert_type);
        return alert;
    }

    /**
     * Spins with yield until the given displayable is current, then sleeps one more second, so
     * each result stays visible before the next run changes the screen. For example, if the alert
     * times out, waiting for the form returns about 5 + 1 = 6 seconds after setCurrent.
     */
    private void waitForDisplay(Displayable d) {
        try {
        while (controller.display.getCurrent() != d) {
            yield();
        }
        Thread.sleep(1000);
        } catch (Exception ex) {
            Logger.error("Problem with Thread Sleep");
        }
        return;
    }

    public void run() {
        // b and n are the start and end timestamps; n - b is the elapsed time in milliseconds
        // shown in each alert.
        long b = 0L;
        long n = 0L;
        String download = "/mobile/photos/sampleAdmin.jpg";
        String host = "www.photo-host.example";
	byte[] data = null;
	HttpFetcher fetcher = null;
	fetcher = new HttpFetcher();
	Logger.debug("Original");
	try {
            b = System.currentTimeMillis();
            data = fetcher.download(host, download);
            n = System.currentTimeMillis();
            alert = createAlert ("Run Old Ok","Time : "+(n-b),AlertType.INFO);
	    ImageViewForm form = null;
	    form = new ImageViewForm("Image Read Old");
	    form.showPhoto(data);
	    form.setParent(controller);
	    form.setFooter("Show");
            form.build();
	    // The alert shows first and the form only after it, so waitForDisplay(form) also waits out
	    // the alert.
	    controller.display.setCurrent(alert,form);
	    waitForDisplay(form);
	} catch (Throwable tr) {
	    // Catching Throwable means any error in the fetch or in building the form ends only this
	    // run, not the whole sequence.
	    alert = createAlert ("Error Old",tr.toString(),AlertType.ERROR);
	    controller.display.setCurrent(alert);
	    waitForDisplay(alert);
	}
	Logger.debug("New");
	try {
	    b = System.currentTimeMillis();
	    data = fetcher.downloadWithProgress(host, download);
	    n = System.currentTimeMillis();
	    alert = createAlert ("Run New Ok","Time : "+(n-b),AlertType.INFO);
	    ImageViewForm form1 = new ImageViewForm("Image Read Buffered");
	    form1.showPhoto(data);
	    form1.setParent(controller);
	    form1.setFooter("Show");
            form1.build();
	    controller.display.setCurrent(alert,form1);
	    waitForDisplay(form1);
	} catch (Throwable tr) {
	    alert = createAlert ("Error Buffered", tr.toString(),AlertType.ERROR);
	    controller.display.setCurrent(alert);
	    waitForDisplay(alert);
	}		
	Logger.debug("No Buffer");
	try {
	    b = System.currentTimeMillis();
	    data = fetcher.downloadStreamed(host, download);
	    n = System.currentTimeMillis();
	    alert = createAlert ("Run No Buffer Ok","Time : "+(n-b),AlertType.INFO);
	    ImageViewForm form1 = new ImageViewForm("Image Read No Buffer");
	    form1.showPhoto(data);
	    form1.setParent(controller);
	    form1.setFooter("Show");
            form1.build();
	    controller.display.setCurrent(alert,form1);
	    waitForDisplay(form1);
	} catch (Throwable tr) {
	    alert = createAlert ("Error No Buffer",tr.toString(),AlertType.ERROR);
	    controller.display.setCurrent(alert);
	    waitForDisplay(alert);
	}		
	Logger.debug("Another");
	try {
	    b = System.currentTimeMillis();
	    data = fetcher.downloadSized(host, download);
	    n = System.currentTimeMillis();
	    alert = createAlert ("Run Another Ok","Time : "+(n-b),AlertType.INFO);
	    ImageViewForm form1 = new ImageViewForm("Image Read Another");
	    form1.showPhoto(data);
	    form1.setParent(controller);
	    form1.setFooter("Show");
            form1.build();
	    controller.display.setCurrent(alert,form1);
	    waitForDisplay(form1);
	} catch (Throwable tr) {
	    alert = createAlert ("Error Another",tr.toString(),AlertType.ERROR);
	    controller.display.setCurrent(alert);
	    waitForDisplay(alert);
	}		
    }
}
