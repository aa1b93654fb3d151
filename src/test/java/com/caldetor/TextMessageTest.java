/*
 * Sends an SMS text to the application's port as another phone would, through the Wireless
 * Messaging API, while the main menu is showing. The text is expected as an alert prefixed with
 * Message Received. After OK, a newly built main menu replaces the one shown before.
 */
package com.caldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.caldetor.ui.MainMenuForm;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.Test;

public class TextMessageTest {

    @Test
    public void aTextSentToThePhoneShowsOverANewMainMenu() throws Exception {
        Emu.start();
        MainMenuForm menu = Emu.screen(MainMenuForm.class);

        // Another phone sends a text to the application's port through the SMS radio stand-in.
        MessageConnection phone = (MessageConnection) Connector.open("sms://+447700900123:" + CaldeTor.SMS_PORT);
        TextMessage text = (TextMessage) phone.newMessage(MessageConnection.TEXT_MESSAGE);
        text.setPayloadText("Meet at 8?");
        phone.send(text);
        phone.close();

        assertEquals("Message Received: Meet at 8?", Emu.alert());
        Emu.press("OK");
        assertNotSame(menu, Emu.screen(MainMenuForm.class));
    }
}
