/*
 * Builds and sends one multipart MMS made of a UTF-8 text part and a JPEG part holding the image
 * bytes given to the constructor. Callers add one or more recipients and set the text before
 * calling send. send opens a MessageConnection to the first recipient, sets every recipient as a
 * message address, adds fixed subject, delivery-time and priority headers, and sends the message.
 * Failures are printed and rethrown, and the connection is closed in either case.
 */
package com.caldetor.util;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;

public final class MmsSender
{
    private Vector recipients = new Vector();
    private byte[] imageData;
    private String text;

    public MmsSender(byte[] imageData)
    {
        this.imageData = imageData;
    }

    public final void addRecipient(String address)
    {
        recipients.addElement("mms://" + address);
    }

    public final void send() throws IOException
    {
        MessageConnection conn = null;
        String subject = null;
        String contentType = null;
        // With no recipients this throws before the try, so no connection is opened.
        String strTo = (String) recipients.elementAt(0);

        try
        {
            // Open a client (sending) MessageConnection.
            conn = (MessageConnection) Connector.open(strTo);
            String messageType = "multipart";
            MultipartMessage mmsMessage = (MultipartMessage) conn.
                                          newMessage(messageType);
            // Each recipient, the first included, is passed to setAddress in the order it was
            // added.
            for (int i = 0; i < recipients.size(); i++)
            {
                System.out.println("Add>> " +
                                   (String) recipients.elementAt(i));
                mmsMessage.setAddress( (String) recipients.elementAt(i));
            }
            mmsMessage.setSubject("MatchApp");
            // Message is to be delivered same time as it is sent
            mmsMessage.setHeader("X-Mms-Delivery-Time",
                                 String.valueOf(System.currentTimeMillis()));

            // Set the message priority to high
            mmsMessage.setHeader("X-Mms-Priority", "high");
            // Typically IANA MIME types as a String with its subtype
            contentType = "text/plain";
            String enc = "UTF-8";
            // setText must be called before send. If text is null, the exception is passed on
            // below and nothing is sent.
            byte[] textData = text.getBytes(enc);

            // The text part uses content id id1 and a UTF-8 encoding label that matches how its
            // bytes were encoded.
            MessagePart messagePart = new MessagePart(textData,
                0,
                textData.length,
                contentType,
                "id1",
                "contentLocation",
                enc);

            mmsMessage.addMessagePart(messagePart);


            contentType = "image/jpeg";
            String contentId = "id2";
            String contentLocation = "bg.jpg";
            enc = null;
            // The image part is binary and so has no character encoding. imageData must not be
            // null, because its length is read here.
            messagePart = new MessagePart(imageData,
                                          0,
                                          imageData.length,
                                          contentType,
                                          contentId,
                                          contentLocation,
                                          enc);

            mmsMessage.addMessagePart(messagePart);
            // Send the MMS message
            conn.send(mmsMessage);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Rethrows after printing, so callers still see the failure and DONE is printed only
            // after a successful send.
            throw e;
        }
        finally
        {
            if (conn != null)
            {
                conn.close();
            }
        }
        System.out.println("DONE!");
    }

    public final void setText(String message)
    {
        text = message;
    }
}
