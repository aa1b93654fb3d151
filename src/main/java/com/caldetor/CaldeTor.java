/*
 * Starts the MIDlet. The constructor puts the display, the instance and a fresh AppState into
 * static fields that other classes read. startApp then records the platform and the optional APIs
 * in static flags, opens and initialises the record store, and shows a splash screen. It also
 * builds the main menu and registers for text messages on SMS_PORT before making the menu current.
 * An arriving message reaches notifyIncomingMessage, which rebuilds the menu and shows the text in
 * an alert whose OK command, through CommandOkListener, returns to that menu.
 */
package com.caldetor;

import com.caldetor.ui.MainMenuForm;
import com.caldetor.ui.SplashScreen;
import com.caldetor.util.RecordStoreHelper;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * Main Application start up class.
 */
public class CaldeTor extends MIDlet implements Runnable, CommandListener, MessageListener {

    public static boolean started = false;
    /**
     * These flags are set by startApp from system properties, so read them only after startApp has
     * run.
     */
    public static boolean fileConnectionSupported = false;
    public static boolean jtwiSupported = false;
    public static boolean ammsSupported = false;

    public static int maxPhotos = 6;
    /**
     * Stays 0 when the platform string names none of the four makers checked in startApp;
     * otherwise it is 1 to 4.
     */
    public static int platform = 0;

    /**
     * These are set in the constructor, so they are null until the MIDlet has been constructed.
     */
    public static CaldeTor instance = null;
    public static Display display = null;
    public static AppState appState = null;

    /**
     * The port on which the MIDlet receives text messages.
     */
    public static final int SMS_PORT = 5000;

    private MainMenuForm mainForm = null;
    private MessageConnection messageConnection = null;

    /**
     * Constructor for the main class. Sets the display to this and sets the state.
     */
    public CaldeTor() {
        new Vector();
        display = Display.getDisplay(this);
        instance = this;
        appState = new AppState();
    }

    /**
     * Detects the platform and the optional APIs, opens the record store and shows the main menu.
     */
    public void startApp() {

        String platformStr = System.getProperty("microedition.platform");

        // The match is on the upper-cased platform string, so a value such as "Nokia6230" gives 1
        // and an unrecognised value leaves platform at 0.
        if (platformStr.toUpperCase().indexOf("NOKIA") != -1) {
            platform = 1;
        } else if (platformStr.toUpperCase().indexOf("SONY") != -1) {
            platform = 2;
        } else if (platformStr.toUpperCase().indexOf("MOTOROLA") != -1) {
            platform = 3;
        } else if (platformStr.toUpperCase().indexOf("SAMSUNG") != -1) {
            platform = 4;
        } else if (platformStr.toUpperCase().indexOf("NOKIA") != -1) {
            platform = 1;
        }

        String fileVersion =
            System.getProperty("microedition.io.file.FileConnection.version");

        if (fileVersion != null) {
            fileConnectionSupported = true;
        } else {
            fileConnectionSupported = false;
        }

        // jtwiSupported becomes true only if the test image loads and the property is exactly
        // "1.0". Any Throwable on the way, including a missing image, leaves it false.
        try {
            Image testImage = Image.createImage("/test.jpg");
            String jtwiVersion = System.getProperty("microedition.jtwi.version");
            if (jtwiVersion != null && jtwiVersion.equals("1.0")) {
                jtwiSupported = true;
            }
        } catch (Throwable t) {
            jtwiSupported = false;
        }

        String mediaVersion =
            System.getProperty("microedition.amms.version");

        if (mediaVersion != null) {
            ammsSupported = true;
        } else {
            ammsSupported = false;
        }

        // The store is opened before its records are initialised.
        RecordStoreHelper.openStore();
        RecordStoreHelper.initialiseRecords();

        SplashScreen splash = new SplashScreen("CaldeTor");
        splash.build();
        splash.show();

        mainForm = new MainMenuForm("CaldeTor");
        mainForm.build();

        // Text messages sent to SMS_PORT come to notifyIncomingMessage.
        try {
            // If the connection cannot be opened, the error is printed and the app carries on with
            // no message listener, so messageConnection stays null.
            messageConnection = (MessageConnection) Connector.open("sms://:" + SMS_PORT);
            messageConnection.setMessageListener(this);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // The main menu is made current last, after it is built and the listener is set.
        Display.getDisplay(this).setCurrent(mainForm);

    }

    public void pauseApp() {
    }


    public void commandAction(Command command, Displayable d) {
    }

    /**
     * Closes the record store.
     *
     * @param unconditional
     */
    public void destroyApp(boolean unconditional) {
        RecordStoreHelper.closeStore();
    }

    /**
     * Receives a text message and shows it in an alert.
     */
    public void run() {

        try {

            // Blocks until a message arrives on messageConnection; a message that is not text is
            // dropped with no alert.
            Message msg = messageConnection.receive();

            if (msg != null && msg instanceof TextMessage) {

                String payload = ((TextMessage) msg).getPayloadText();

                Alert alert = new Alert("Message Received");
                alert.setType(AlertType.INFO);
                // The alert closes itself after 15000 ms, that is 15 seconds.
                alert.setTimeout(15000);
                alert.setString(payload);

                display.setCurrent(alert);

            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Notify incoming messages all of the message will be redirected to the main menu screen.
     */
    public void notifyIncomingMessage(MessageConnection connection) {

        try {

            // Show the main menu screen with a message notification

            System.out.println("Auto Started");
            // A fresh menu is built on each message so the alert's OK command always has a built
            // form to go back to.
            mainForm = new MainMenuForm("CaldeTor");
            mainForm.build();

            Message msg;
            // A text payload, another message type, a null message, a SecurityException and an
            // IOException each end in the same kind of alert; only its text differs.
            if ((msg = connection.receive()) != null) {

                if (msg instanceof TextMessage) {

                    String payload = ((TextMessage) msg).getPayloadText();
                    showAlert("Message Received", payload, mainForm);

                } else {

                    System.out.println("Message : " + msg);
                    showAlert("Message Received", "Not Instance Of TextMessage : " + msg, mainForm);

                }
            } else {

                showAlert("Message Received", "Message was NULL", mainForm);

            }
        } catch (SecurityException se) {

            showAlert("Message Received", "Security Exception : " + se, mainForm);

        } catch (IOException ioe) {

            showAlert("Message Received", "Error Reading Message : " + ioe, mainForm);

        }
    }

    private void showAlert(String title, String payload, Form form) {

        Command okCommand = new Command("OK", Command.SCREEN, 1);
        Alert alert = new Alert(title);
        alert.addCommand(okCommand);
        alert.setCommandListener(new CommandOkListener(this, okCommand, form));
        alert.setType(AlertType.INFO);
        // FOREVER keeps the alert up until the user picks OK, which CommandOkListener turns into a
        // switch to form.
        alert.setTimeout(Alert.FOREVER);
        alert.setString(payload);

        display.setCurrent(alert);

    }

}
