/*
 * Sends one chat message on its own thread: opens a stream connection to the address of the chat
 * selected in the ChatForm, writes the sender's nickname and the message text, flushes and closes.
 * Failures are only logged, after closing whatever stream or connection had been opened.
 */
package com.caldetor.ui;

import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

import com.caldetor.util.Logger;

final class RequestSender extends Thread {
  
  private final ChatForm owner;
  private StreamConnection connection;
  private DataOutputStream output;
  private RequestSender(ChatForm host) { super(); owner = host; connection = null; output = null; }
  RequestSender(ChatForm host, Placeholder access) { this(host); }

  public final void run() {
    Logger.debug("Client Send");
    try {
        connection = (StreamConnection) Connector.open(ChatForm.getSelectedChat(owner));
        output = connection.openDataOutputStream();
        // The receiver must read two UTF strings in this order, nickname first and then the
        // message.
        output.writeUTF(ChatForm.getNickname(owner));
        output.writeUTF(ChatForm.getMessage(owner));
        output.flush();
        output.close();
        connection.close();
    } catch (Exception e) {
        Logger.error("Error Client Send : " + e);
        // A failed write skips the closes above.
        try { if (output != null) output.close(); } catch (Exception ex) { }
        try { if (connection != null) connection.close(); } catch (Exception ex) { }
    }
  }
}
