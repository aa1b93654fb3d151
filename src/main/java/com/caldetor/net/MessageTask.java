/*
 * Performs one message operation against the SOAP service on a background thread and reports the
 * outcome to the screen that created the task. After construction, setAction selects GetMessages,
 * SendMessage, SetMessageRead or DeleteMessage, and run dispatches to the matching method. Each
 * method casts the session to the screen type that holds its inputs, builds an envelope and a
 * call, and sends them to /Service/ServiceWSBean on a host chosen by CaldeTor.started. A success
 * yields a Vector of SearchMessage, an Integer, a Message that may carry a Photo, or the string
 * "Success". A failure yields the SOAP Fault or a DataException.
 */
package com.caldetor.net;

import com.caldetor.CaldeTor;
import com.caldetor.error.DataException;
import com.caldetor.ui.BaseScreen;
import com.caldetor.ui.MessageComposeForm;
import com.caldetor.ui.MessageListScreen;
import com.caldetor.util.HttpFetcher;
import com.caldetor.util.Logger;
import com.caldetor.value.Message;
import com.caldetor.value.Photo;
import com.caldetor.value.SearchMessage;
import com.caldevan.soap.Fault;
import com.caldevan.soap.Call;
import com.caldevan.soap.Envelope;
import com.caldevan.soap.encoding.TypeMappingRegistry;

import java.util.Vector;

public final class MessageTask extends Thread {    
    
    private static Logger log = Logger.getInstance();
    /**
     * Must be set through setAction before start; run compares it with four exact, case-sensitive
     * names.
     */
    private String action = null;
    /**
     * Receives the chosen method's return value and is handed to the session unchanged; it stays
     * null when the action matches none of the four names.
     */
    private Object result = null;
    /**
     * Cast inside each method to MessageListScreen or MessageComposeForm, depending on the action,
     * to read its inputs; it also receives the result.
     */
    private BaseScreen session = null;
    /**
     * Returned with the result so the screen can tell which request completed.
     */
    private String requestKey = null;

    public MessageTask(BaseScreen session, String requestKey) {
        this.session = session;
        this.requestKey = requestKey;
    }
    
    /**
     * handleEvent is called on this worker thread for every action, including one that matched
     * nothing, in which case it receives null.
     */
    public final void run() {
        
        if (action.equals("GetMessages")) {
            result = loadMessages();
        } else if (action.equals("SendMessage")) {
            result = sendMessage();
        } else if (action.equals("SetMessageRead")) {
            result = markMessageRead();
        } else if (action.equals("DeleteMessage")) {
            result = deleteMessage();
        }
         
        // Passes the result to the calling form-screen.
        session.handleEvent(requestKey, result);
    }
    
    
    /**
     * Fetches one page of message headers for the session's row index and returns them as a Vector
     * of SearchMessage in reply order, or a Fault or DataException.
     */
    private Object loadMessages() {
        
        Object returnValue = null;
        
        // This empty array exists only for the log line that follows, which prints the array's
        // runtime class name.
        SearchMessage[] searchMessages = new SearchMessage[0];
        Logger.info("DEBUG : " + searchMessages.getClass().getName() + " - " + searchMessages);        

        // Setup the endpoint
        String server;

        if(CaldeTor.started)
        {
            server = "127.0.0.1";
        }

		else
		{
			server = "www.service.example";
		}

        boolean http_keep_alive = true;
        
        try {

            MessageListScreen form = (MessageListScreen)this.session;

            // fill in the envelope
            Envelope envelope = new Envelope();
            envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");
                        
            // create SOAPMappingRegistry
            com.caldevan.soap.encoding.TypeMappingRegistry smr = new TypeMappingRegistry();            

            // The result is read as a SearchMessage array, named with the JVM's binary array-class
            // form. Each "value" element inside it is decoded as a SearchMessage with
            // SoapSerializer, and the remaining entries type that element's fields.
            smr.addMapping("result", Class.forName("[Lcom.caldetor.value.SearchMessage;"), null);
            smr.addMapping("value", Class.forName("com.caldetor.value.SearchMessage"), new com.caldevan.soap.encoding.SoapSerializer().getClass());
            smr.addMapping("id", Class.forName("java.lang.Integer"), null);
            smr.addMapping("fromId", Class.forName("java.lang.Integer"), null);
            smr.addMapping("fromNickname", Class.forName("java.lang.String"), null);
            smr.addMapping("messageRead", Class.forName("java.lang.Boolean"), null);
            smr.addMapping("messageSent", Class.forName("java.util.Date"), null);
            smr.addMapping("admin", Class.forName("java.lang.Boolean"), null);

            // create the SOAP message
            Call message = new Call(envelope);
            message.setRegistry(smr);
            // Integer_1 is the session row index, Integer_2 the page size and Integer_3 the
            // offset, both taken from the list screen.
            message.addParameter("Integer_1", new Integer(this.session.getRowIndex()));
            message.addParameter("Integer_2", new Integer(form.getPageSize()));
            message.addParameter("Integer_3", new Integer(form.getOffset()));
            message.setMethodName("getMessages");
            message.setTargetNamespace("http://com.caldetor");

            // send the request
            Logger.info("Using server : " + server);
            com.caldevan.soap.transport.HttpTransport transport = new com.caldevan.soap.transport.HttpTransport("http://" + server + "/Service/ServiceWSBean", null);
            transport.setKeepAlive(http_keep_alive);
            Logger.info("Making request ( GetMessages )");
            Envelope reply = message.send(transport);
           
            if (reply.isFault()) {
                // if something wrong happened, this method return true
                Fault f = reply.getFault();
                Logger.error("Fault occurred : " + f + " : " + f.getFaultCode() + "\n" + f.getFaultActor() + "\n" + f.getFaultString());
                // set the return value
                returnValue = f;
            }
            else {
                Logger.info("Response Object : " + reply.getValue(0) + " - " + reply.getValue(0).getClass().getName());

                // extract the returned messages
                Object[] objects = ((Object[])reply.getValue(0));
                // The reply array is copied element by element into a Vector, keeping its order;
                // an empty array gives an empty Vector, not null. An element that is not a
                // SearchMessage throws ClassCastException, which becomes a DataException.
                Vector messages = new Vector();
                
                for(int i = 0; i < objects.length; i++)
                {
                    SearchMessage searchMessage = (SearchMessage)objects[i];
                    Logger.info("message : " + searchMessage.getClass() + " - " + searchMessage);
                    messages.addElement(searchMessage);
                    Logger.info("Message Found : " + searchMessage.getId() + " - " + searchMessage.getFromNickname());                    
                }
                               
                // set the return value
                returnValue = messages;
            }
        }
        
        catch(Throwable t) {
            t.printStackTrace();
            String error = t.getMessage();
            if (error == null) {
                error = t.toString();
            }
            Logger.error("Exception in (GetMessages) WS call : " + t);
            returnValue = new DataException(error);
        }

        return returnValue;
    }
    
    /**
     * Sends a message composed on the form and returns the server's Integer reply, or a Fault or
     * DataException.
     */
    private Object sendMessage() {
        
        Object returnValue = null;

        // Setup the endpoint
        String server;

        if(CaldeTor.started)
        {
            server = "127.0.0.1";
        }
		else
		{
			server = "www.service.example";
		}

        boolean http_keep_alive = true;
        
        
        try {

            MessageComposeForm form = (MessageComposeForm)this.session;

            // fill in the envelope
            Envelope envelope = new Envelope();
            envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");
                        
            // create SOAPMappingRegistry
            com.caldevan.soap.encoding.TypeMappingRegistry smr = new TypeMappingRegistry();            

            // Only the top-level result is mapped, because the reply is a single Integer with no
            // nested fields.
            smr.addMapping("result", Class.forName("java.lang.Integer"), null); 

            // create the SOAP message
            Call message = new Call(envelope);
            message.setRegistry(smr);
            // Integer_1 comes from the session row index and Integer_2 from the compose form's
            // column index, followed by the subject and body as String_3 and String_4.
            message.addParameter("Integer_1", new Integer(this.session.getRowIndex()));
            message.addParameter("Integer_2", new Integer(form.getColumnIndex()));
            message.addParameter("String_3", form.getSubject());
            message.addParameter("String_4", form.getMessageText());
            message.setMethodName("sendMessage");
            message.setTargetNamespace("http://com.caldetor");

            // send the request
            Logger.debug("Using server : " + server);
            com.caldevan.soap.transport.HttpTransport transport = new com.caldevan.soap.transport.HttpTransport("http://" + server + "/Service/ServiceWSBean", null);
            transport.setKeepAlive(http_keep_alive);
            Logger.debug("Making request ( SendMessage )");
            Envelope reply = message.send(transport);
           
            if (reply.isFault()) {
                // if something wrong happened, this method return true
                Fault f = reply.getFault();
                Logger.error("Fault occurred : " + f + " : " + f.getFaultCode() + "\n" + f.getFaultActor() + "\n" + f.getFaultString());
                // set the return value
                returnValue = f;
            }
            else {
                // The value is cast to Integer before it is returned; any other reply type throws
                // and becomes a DataException.
                Logger.debug("Response Object : " + reply.getValue(0) + " - " + reply.getValue(0).getClass().getName());

                // extract the returned result code
                returnValue = (Integer)reply.getValue(0);
            }
        }

        catch(Throwable t) {
            t.printStackTrace();
            String error = t.getMessage();
            if (error == null) {
                error = t.toString();
            }
            Logger.error("Exception in (SendMessage) WS call : " + t);
            returnValue = new DataException(error);
        }

        return returnValue;
    }
    
     /**
      * Sends the selected message's id to "setMessageRead" and returns the full Message. When that
      * Message has an image URL, the image bytes are downloaded and attached as a Photo first, so
      * the screen receives text and picture in one result.
      */
     private Object markMessageRead() {
        
        Object returnValue = null;

        // Setup the endpoint
        String server;

        if(CaldeTor.started)
        {
            server = "127.0.0.1";
        }
		else
		{
			server = "www.service.example";
		}

        boolean http_keep_alive = true;
        
        try {

            MessageListScreen form = (MessageListScreen)this.session;
            
            // If no message is selected and this is null, the getId call below throws
            // NullPointerException, which becomes a DataException.
            SearchMessage sm = form.getSelectedMessage();

            // fill in the envelope
            Envelope envelope = new Envelope();
            envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            // create the SOAP message
            Call message = new Call(envelope);
                        
            // create SOAPMappingRegistry
            com.caldevan.soap.encoding.TypeMappingRegistry smr = new TypeMappingRegistry();           

            // Unlike the list call, the result here is a single Message, including imageUrl, which
            // drives the image download below.
            smr.addMapping("result", Class.forName("com.caldetor.value.Message"), new com.caldevan.soap.encoding.SoapSerializer().getClass());
            smr.addMapping("id", Class.forName("java.lang.Integer"), null);
            smr.addMapping("subject", Class.forName("java.lang.String"), null);
            smr.addMapping("messageBody", Class.forName("java.lang.String"), null);
            smr.addMapping("fromId", Class.forName("java.lang.Integer"), null);
            smr.addMapping("fromNickname", Class.forName("java.lang.String"), null);
            smr.addMapping("messageRead", Class.forName("java.lang.Boolean"), null);
            smr.addMapping("messageSent", Class.forName("java.util.Date"), null);
            smr.addMapping("admin", Class.forName("java.lang.Boolean"), null);   
            smr.addMapping("imageUrl", Class.forName("java.lang.String"), null);   

            message.setRegistry(smr);
            message.addParameter("Integer_1", sm.getId());
            message.setMethodName("setMessageRead");
            message.setTargetNamespace("http://com.caldetor");

            // send the request
            Logger.debug("Using server : " + server);
            com.caldevan.soap.transport.HttpTransport transport = new com.caldevan.soap.transport.HttpTransport("http://" + server + "/Service/ServiceWSBean", null);
            transport.setKeepAlive(http_keep_alive);
            Logger.debug("Making request ( SetMessageRead )");
            Envelope reply = message.send(transport);
           
            if (reply.isFault()) {
                // if something wrong happened, this method return true
                Fault f = reply.getFault();
                Logger.error("Fault occurred : " + f + " : " + f.getFaultCode() + "\n" + f.getFaultActor() + "\n" + f.getFaultString());
                // set the return value
                returnValue = f;
            }
            else {
                Logger.debug("Response Object : " + reply.getValue(0) + " - " + reply.getValue(0).getClass().getName());

                // extract the returned message
                Message mess = (Message)reply.getValue(0);
                Logger.debug("ID : " + mess.getId());
                
                String imageUrl = mess.getImageUrl();
                
                // A null imageUrl skips the download, and the Message is returned without a Photo.
                if(imageUrl != null)
                {
                    // without JTWI support the image is fetched as PNG
                    if(!CaldeTor.jtwiSupported)
                    {
                        // Replaces exactly the last three characters, whatever they are:
                        // "img/p1.jpg" becomes "img/p1.png". A URL shorter than three characters
                        // throws and becomes a DataException.
                        imageUrl = imageUrl.substring(0, imageUrl.length() - 3) + "png"; 
                    }

                    // Downloads from the same host that was chosen for the SOAP call. A failed
                    // download is caught by the outer catch, which discards the decoded Message,
                    // so the whole result becomes a DataException.
                    byte[] respBytes = HttpFetcher.download(server, imageUrl);

                    // The Photo wraps the raw downloaded bytes and is attached to the Message
                    // before it is returned.
                    Photo photo = new Photo();
                    photo.setPhotoBytes(respBytes);

                    mess.setPhoto(photo);
                }

                // set the return value
                returnValue = mess;
            }
        }

        catch(Throwable t) {
            t.printStackTrace();
            String error = t.getMessage();
            if (error == null) {
                error = t.toString();
            }
            Logger.error("Exception in (SendMessageRead) WS call : " + t);
            returnValue = new DataException(error);
        }

        return returnValue;
    }
     
     /**
      * Deletes the selected message by id. The result starts as "Success" and is replaced only by
      * a Fault or a DataException; the reply's value is never read.
      */
     private Object deleteMessage() {
         
        Object returnValue = "Success";

        // Setup the endpoint
        String server;

        if(CaldeTor.started)
        {
            server = "127.0.0.1";
        }
		else
		{
			server = "www.service.example";
		}

        // This is the only call in these tasks that turns keep-alive off.
        boolean http_keep_alive = false;

        try {

            MessageListScreen form = (MessageListScreen)this.session; 
            // The id comes from the list screen as a primitive int and is boxed when added as
            // Integer_1.
            int messageId = form.getSelectedMessageId();

            // fill in the envelope
            Envelope envelope = new Envelope();
            envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            // create the SOAP message
            Call message = new Call(envelope);            
            // No registry is attached here, because nothing from the reply body is decoded.
            message.addParameter("Integer_1", new Integer(messageId));
            message.setMethodName("deleteMessage");           
            message.setTargetNamespace("http://com.caldetor");

            // send the request
            Logger.info("Using server : " + server);
            com.caldevan.soap.transport.HttpTransport transport = new com.caldevan.soap.transport.HttpTransport("http://" + server + "/Service/ServiceWSBean", null);
            transport.setKeepAlive(http_keep_alive);
            Logger.info("Making request ( DeleteMessage )");
            Envelope reply = message.send(transport);
           
            // There is no else branch: a non-fault reply leaves the initial "Success" as the
            // result.
            if (reply.isFault()) {
                // if something wrong happened.                
                Fault f = reply.getFault();
                Logger.error("Fault occurred : " + f + " : " + f.getFaultCode() + "\n" + f.getFaultActor() + "\n" + f.getFaultString());
                // set the return value
                returnValue = f;
            }
        }

        catch(Throwable t) {
            t.printStackTrace();
            String error = t.getMessage();
            if (error == null) {
                error = t.toString();
            }
            Logger.error("Exception in (DeleteMessage) WS call : " + t);
            returnValue = new DataException(error);
        }

        return returnValue;
    }
     
    /**
     * Must be called before start(); run reads the action once to choose the operation.
     */
    public final void setAction(String action) {
        this.action = action;
    }
}
