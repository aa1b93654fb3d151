/*
 * Downloads one image over HTTP on a background thread and shows it in an ImageViewForm belonging
 * to the owner form. run builds the URL and sends a POST with an empty form body. It follows up to
 * 10 redirects and reads the body, either in a single readFully or byte by byte. Each step adds a
 * line to the log, which becomes the text of a debug alert shown before the view, or of an error
 * alert if anything throws. The thread shares the owner's display, so it waits in waitUntilShown
 * before putting up any further alert.
 */
package com.caldetor.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;

import com.caldetor.util.Logger;

final class ImageFetchThread extends Thread {
	/**
	 * Gains one line per step of run; a Throwable's message is added at the end, and the whole
	 * text becomes the error alert, which shows how far the download got.
	 */
	private String log;
    /**
     * Holds the last alert built by createAlert; each call replaces it.
     */
    private Alert alert;

    private final MainMenuForm owner;

    ImageFetchThread(MainMenuForm owner) {
        this.owner = owner;
        log = "";
        alert = null;
    }

    /**
     * Stores the alert in the field as well as returning it; the timeout is 5 * 1000 ms, so the
     * alert closes by itself after five seconds.
     */
    private Alert createAlert(String title, String text, AlertType alertType) {
        alert = new Alert(text);
        alert.setTitle(title);
        alert.setString(text);
        alert.setTimeout(5 * 1000);
        alert.setType(alertType);

        return alert;
    }

    /**
     * Spins with yield until the display reports the given screen as current, then sleeps one more
     * second; if that screen never becomes current, the thread stays in the loop. An exception,
     * including an interrupt during the sleep, is logged and ends the wait early.
     */
    private void waitUntilShown(Displayable displayable) {
        try {
            while (owner.display.getCurrent() != displayable) {
                Thread.yield();
            }
            Thread.sleep(1 * 1000);
        } catch (Exception ex) {
            Logger.error("Problem with Thread Sleep");
        }
    }

    public void run() {
		Logger.debug("Original");   
	
        try 
        {
        	System.currentTimeMillis();
        	
        	log = log + "Starting\n";
        	        	
            byte[] data = null;
            int size = 0;
            int c = 0;
            String url = null;
            String host = "www.heartlink.example";
            String filename = "/app/photos/sample.jpg";
            HttpConnection connection = null;
            DataInputStream is = null;
            ByteArrayOutputStream out = null;
            int port = 80;

            StringBuffer sb = new StringBuffer();
	        sb.append("http://");
	        sb.append(host);
	        sb.append(':');
	        sb.append(port);
	        sb.append(filename);
	        
	        url = sb.toString();
	        
			log = log + "URL - " + url + "\n";

	        try {
		        // The third argument asks for timeout exceptions, so a stalled connection surfaces
		        // in the outer catch as an error alert.
		        connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
	        	log = log + "Connection - " + connection + "\n";		           

	            // Content-Length is 0 because no body is written; getResponseCode below is what
	            // sends the request.
	            connection.setRequestMethod(HttpConnection.POST);
	            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	            connection.setRequestProperty("Content-Length", "0");
	            
	            int responseCode = connection.getResponseCode();
	        	log = log + "ResponseCode - " + responseCode + "\n";		           

	            // Redirects are followed only for 307, 302 and 301, and at most 10 times; e.g. 301
	            // then 200 passes after one hop, while an 11th redirect code stays unhandled and
	            // fails the check below.
	            for (int redirects = 0; (responseCode != HttpConnection.HTTP_OK) &&
                             (responseCode == HttpConnection.HTTP_TEMP_REDIRECT ||
                              responseCode == HttpConnection.HTTP_MOVED_TEMP    ||
                              responseCode == HttpConnection.HTTP_MOVED_PERM)   &&
                             (redirects < 10); redirects++) {

	            	url = connection.getHeaderField("Location");
	            	log = log + "Redirect : " + url + "\n";
	            	
	            	// url may be relative to connection.getUrl()
	            	// or could be absolute
	            	if ((url != null) && url.startsWith("/")) {
	                    // re-form url to be absolute to base url
	                    
	                    sb = new StringBuffer();
	            		sb.append("http://");
	            		sb.append(connection.getHost());
	            		sb.append(':');
	            		sb.append(connection.getPort());
	            		sb.append(url);
	            		
	            		url = sb.toString();
	            	}

                    connection.close();
	                connection = null;
	                // The new connection gets no setRequestMethod call, so redirected requests use
	                // HttpConnection's default GET.
	                connection = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
	                responseCode = connection.getResponseCode(); // Forces the http request to be executed
	                // in case of redirect.
	            }

	            // Any final code other than 200 closes the connection and throws, e.g. "Http
	            // Response : 404 - <url>", which reaches the outer catch.
	            if (responseCode != HttpConnection.HTTP_OK) {
	            	log = log + "ResponseCode != 200 : Error\n";
	            	connection.close();
	                connection = null;
	                
	                sb = new StringBuffer();
	           		sb.append("Http Response : ");
	           		sb.append(responseCode);
	           		sb.append(" - ");
	           		sb.append(url);
	           		
		            throw new Exception(sb.toString());
	            }

	            // getLength is -1 when the server sends no length, and that case falls to the byte
	            // loop below.
	            size = (int)connection.getLength();
            	log = log + "ImageSize - " + size + "\n";
            	        		        		            
	            is = connection.openDataInputStream();
            	log = log + "Open IS - " + is + "\n";
        		// With a known positive length, the body is read in one call; for 0 or -1, it is
        		// read a byte at a time until end of stream.
        		if (size > 0) {
        			log = log + "Calling ReadFully [ " + size + " ]\n";
                	
	            	data = new byte[size];
	            	is.readFully(data);
            		log = log + "ReadFully Called\n";            		            	
        		} else {
            		log = log + "Single Byte Read\n";
	            	out = new ByteArrayOutputStream();
	            	while ((c = is.read()) != -1) {
	            		out.write(c);
	            	}
	            	data = out.toByteArray();
            		log = log + "Read : " + data.length + " Bytes \n";
        		}
	        } finally {
        		// Runs on success and on failure; the connection is null here if the error path
        		// already closed it, so it is not closed twice.
        		log = log + "In Finally Closing\n";
        		if (out != null) {
	        		out.close();
        		}
	            if (is != null) {
	            	is.close();
	            }
	            if (connection != null) {
	            	connection.close();
	            }
        		log = log + "In Finally Closed\n";
	        }
	        
	        log = log + "Finished\n";
	        System.currentTimeMillis();

	        // Debug
	        alert = this.createAlert("Debug", log, AlertType.INFO);
                    	        
	        ImageViewForm ivf = new ImageViewForm("Image Read Old");
	        ivf.showPhoto(data);
	        ivf.setParent(owner);
	        ivf.setFooter("Show");
	        ivf.build();

            // The debug alert shows first, and ivf becomes current once the alert times out or is
            // dismissed.
            owner.display.setCurrent(alert, ivf);                    	        	        
            // Waiting here keeps the text alert below from replacing the debug alert before the
            // view has appeared.
            waitUntilShown(ivf);
	        
	        // A very small response is shown as text
            if (data.length < 1000) {
	            // The bytes are decoded with the platform's default encoding; the message alert
	            // returns to the current screen, ivf, when it closes.
	            log = new String(data);
    		    alert = this.createAlert("Message", log, AlertType.INFO);
                owner.display.setCurrent(alert);
            }		    
	        
        } catch (Throwable t) {
        	
        	// Some Throwables carry no message, so toString gives at least the class name.
        	String msg = "";
        	if (t.getMessage() != null) {
	            	msg = t.getMessage();
        	} else {
        		msg = t.toString();
	        }
            log = log + msg + "\n";

            alert = this.createAlert("Error : ", log, AlertType.ERROR);
            owner.display.setCurrent(alert);
        }
    }
}
