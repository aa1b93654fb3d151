/*
 * Runs one SOAP web-service call on a background thread and hands its outcome back to the screen
 * that created the task. The caller builds the task with a screen and a request key, selects
 * "Logon" or "SummaryDetails" through setAction, and then starts the thread. run dispatches to the
 * matching loader and passes the loader's result to session.handleEvent. That result is a decoded
 * Person or Summary, the SOAP Fault, or a DataException. Both loaders build an envelope, a type
 * mapping registry and parameters, then send them through HttpTransport to /Service/ServiceWSBean
 * on a host chosen by CaldeTor.started.
 */
package com.caldetor.net;

import com.caldetor.CaldeTor;
import com.caldetor.error.DataException;
import com.caldetor.ui.BaseScreen;
import com.caldetor.ui.LogonForm;
import com.caldetor.util.Logger;
import com.caldetor.value.Person;
import com.caldetor.value.Summary;
import com.caldevan.soap.Fault;
import com.caldevan.soap.Call;
import com.caldevan.soap.Envelope;
import com.caldevan.soap.encoding.TypeMappingRegistry;


public final class LogonSummaryTask extends Thread
{
    private static Logger log = Logger.getInstance();
    /**
     * Selects which call run performs; it must be set through setAction before the thread starts,
     * because run calls equals on it.
     */
    private String action = null;
    /**
     * Holds whatever the chosen loader returned; the receiving screen tells success from failure
     * by its runtime type (Person, Summary, Fault or DataException).
     */
    private Object result = null;
    /**
     * Supplies the request inputs (cast to LogonForm for logon, getRowIndex for the summary) and
     * also receives the result.
     */
    private BaseScreen session = null;
    /**
     * Passed back unchanged with the result so the screen can match it to the request that
     * produced it.
     */
    private String requestKey = null;

    public LogonSummaryTask(BaseScreen session, String requestKey) {
        this.session = session;
        this.requestKey = requestKey;
    }

    /**
     * Comparisons are exact and case-sensitive; an action matching neither branch leaves result
     * null, and that null is still delivered. handleEvent runs on this worker thread, not on the
     * thread that started the task.
     */
    public final void run() {

        if (action.equals("Logon")) {
            result = loadLogon();
        } else if (action.equals("SummaryDetails")) {
            result = loadSummary();
        }

        // Passes the result to the calling form-screen.
        session.handleEvent(requestKey, result);
    }

    /**
     * Sends the form's nickname, PIN and application version to the "logon" operation. The method
     * never throws, because every Throwable is caught and turned into a DataException return
     * value.
     */
    private Object loadLogon() {

        Object returnValue = null;

        String server;

        // When CaldeTor.started is true the request goes to the loopback address, otherwise to the
        // public service host; every loader here repeats this choice.
        if(CaldeTor.started)
        {
            server = "127.0.0.1";
        }
		else
		{
			server = "www.service.example";
		}

        // Passed to the transport below; both calls in this class ask for keep-alive.
        boolean http_keep_alive = true;

        try {
           
            // If the session is not a LogonForm, this cast throws ClassCastException, which the
            // catch below turns into a DataException.
            LogonForm form = (LogonForm)this.session;

            // fill in the envelope
            Envelope envelope = new Envelope();
            // Both namespaces use the 1999 XML Schema URIs, so instance type attributes are
            // written against that schema version.
            envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            // create the SOAP message
            Call message = new Call(envelope);

            // create SOAPMappingRegistry
            com.caldevan.soap.encoding.TypeMappingRegistry smr = new TypeMappingRegistry();

            // use a custom serializer
            smr.addMapping("result", Class.forName("com.caldetor.value.Person"), new com.caldevan.soap.encoding.SoapSerializer().getClass());
            // Each entry pairs an element name inside the Person result with the Java class its
            // value is read as; unlike the result entry, these pass null for the serializer.
            smr.addMapping("id", Class.forName("java.lang.Integer"), null);
            smr.addMapping("nickname", Class.forName("java.lang.String"), null);
            smr.addMapping("firstname", Class.forName("java.lang.String"), null);
            smr.addMapping("surname", Class.forName("java.lang.String"), null);
            smr.addMapping("mobile", Class.forName("java.lang.String"), null);
            smr.addMapping("dateOfBirth", Class.forName("java.util.Date"), null);
            smr.addMapping("gender", Class.forName("java.lang.Integer"), null);
            smr.addMapping("lastLoggedIn", Class.forName("java.util.Date"), null);
            smr.addMapping("maritalStatus", Class.forName("java.lang.Integer"), null);
            smr.addMapping("profession", Class.forName("java.lang.String"), null);
            smr.addMapping("town", Class.forName("java.lang.String"), null);
            smr.addMapping("county", Class.forName("java.lang.Integer"), null);
            smr.addMapping("country", Class.forName("java.lang.Integer"), null);
            smr.addMapping("pinCode", Class.forName("java.lang.String"), null);
            smr.addMapping("activated", Class.forName("java.lang.Boolean"), null);
            smr.addMapping("administrator", Class.forName("java.lang.Boolean"), null);

            // The registry is attached to the call so that the reply is decoded with the mappings
            // above.
            message.setRegistry(smr);
            // Parameter names follow a type_position pattern: String_1 is the nickname, String_2
            // the PIN and String_3 the version.
            message.addParameter("String_1", form.getNickname());
            message.addParameter("String_2", form.getPinCode());
			// The version comes from the application's "MIDlet-Version" descriptor property, so
			// the server receives the installed client version with every logon.
			message.addParameter("String_3", form.getApp().getAppProperty("MIDlet-Version"));
            message.setMethodName("logon");
            message.setTargetNamespace("http://com.caldetor");

            // send the request
            Logger.debug("Using server : " + server);
            // Logon goes over https, while the summary call below uses plain http to the same host
            // and path.
            com.caldevan.soap.transport.HttpTransport transport = new com.caldevan.soap.transport.HttpTransport("https://" + server + "/Service/ServiceWSBean", null);
            transport.setKeepAlive(http_keep_alive);
            
            Logger.debug("Making request ( Login )");
            // Blocks this worker thread until the reply arrives or the transport throws.
            Envelope reply = message.send(transport);
           
            if (reply.isFault()) {
                // if something wrong happened, this method return true
                Fault f = reply.getFault();
                // The Fault object itself becomes the result, so the screen can read its code and
                // string.
                Logger.error("Fault occurred : " + f + " : " + f.getFaultCode() + "\n" + f.getFaultActor() + "\n" + f.getFaultString());
                // set the return value
                returnValue = f;
            }
            else {
                // A null first value makes getClass throw NullPointerException, and a value that
                // is not a Person fails the cast below; both end up as a DataException through the
                // catch.
                Logger.debug("Response Object : " + reply.getValue(0) + " - " + reply.getValue(0).getClass().getName());

                // extract the returned person
                Person person = (Person)reply.getValue(0);
                Logger.debug("ID            : " + person.getId());
                Logger.debug("Nickname      : " + person.getNickname());
                Logger.debug("Firstname     : " + person.getFirstname());
                Logger.debug("Surname       : " + person.getSurname());
                Logger.debug("Mobile        : " + person.getMobile());
                Logger.debug("DateOfBirth   : " + person.getDateOfBirth());
                Logger.debug("Gender        : " + person.getGender());
                Logger.debug("LastLoggedIn  : " + person.getLastLoggedIn());
                Logger.debug("MaritalStatus : " + person.getMaritalStatus());
                Logger.debug("Profession    : " + person.getProfession());
                Logger.debug("Town          : " + person.getTown());
                Logger.debug("County        : " + person.getCounty());
                Logger.debug("Country       : " + person.getCountry());
                // The PIN is never written to the log: it appears as "****" when present and as
                // "null" when absent.
                Logger.debug("PinCode       : " + (person.getPinCode() == null ? "null" : "****"));
                Logger.debug("Activated     : " + person.getActivated());
                Logger.debug("Administrator : " + person.getAdministrator());
 
                // set the return value
                returnValue = person;
            }
        }

        catch(Throwable t) {
            t.printStackTrace();
            String error = t.getMessage();
            // getMessage can be null, for example for many NullPointerExceptions, so toString,
            // which includes the class name, keeps the DataException text non-null.
            if (error == null) {
                error = t.toString();
            }
            Logger.error("Exception in (Logon) WS call : " + t);
            // The exception is returned rather than thrown, so handleEvent receives it as the
            // result.
            returnValue = new DataException(error);
        }

        return returnValue;
    }

    /**
     * Sends the session's row index as the person id to "getSummaryForPerson" and returns a
     * Summary, a Fault or a DataException, following the same sequence as loadLogon.
     */
    private Object loadSummary() {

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
            
            // The row index of the calling screen is what identifies the person whose summary is
            // requested.
            int personId = this.session.getRowIndex();
            
            // fill in the envelope
            Envelope envelope = new Envelope();
            envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            // create the SOAP message
            Call message = new Call(envelope);

            // create SOAPMappingRegistry
            com.caldevan.soap.encoding.TypeMappingRegistry smr = new TypeMappingRegistry();

            // use a custom serializer
            smr.addMapping("result", Class.forName("com.caldetor.value.Summary"), new com.caldevan.soap.encoding.SoapSerializer().getClass());
            // These name the counter elements inside the Summary result and read each one as an
            // Integer.
            smr.addMapping("newMessages", Class.forName("java.lang.Integer"), null);
            smr.addMapping("newVisitors", Class.forName("java.lang.Integer"), null);
            smr.addMapping("newRatings", Class.forName("java.lang.Integer"), null);
            smr.addMapping("newWinks", Class.forName("java.lang.Integer"), null);
            smr.addMapping("newFriends", Class.forName("java.lang.Integer"), null);
            smr.addMapping("totalVisitors", Class.forName("java.lang.Integer"), null);

            message.setRegistry(smr);
            // The int is boxed into an Integer because parameters are passed as objects; it is
            // sent as Integer_1.
            message.addParameter("Integer_1", new Integer(personId));            
            message.setMethodName("getSummaryForPerson");
            message.setTargetNamespace("http://com.caldetor");

            // send the request
            Logger.debug("Using server : " + server);
            com.caldevan.soap.transport.HttpTransport transport = new com.caldevan.soap.transport.HttpTransport("http://" + server + "/Service/ServiceWSBean", null);
            transport.setKeepAlive(http_keep_alive);
            Logger.debug("Making request ( GetSummaryForPerson )");
            Envelope reply = message.send(transport);
           
            if (reply.isFault()) {
                // if something wrong happened, this method return true
                Fault f = reply.getFault();
                Logger.error("Fault occurred : " + f + " : " + f.getFaultCode() + "\n" + f.getFaultActor() + "\n" + f.getFaultString());
                // set the return value
                returnValue = f;
            }
            else {
                // As in logon, a null value or a value that is not a Summary becomes a
                // DataException through the catch.
                Logger.debug("Response Object : " + reply.getValue(0) + " - " + reply.getValue(0).getClass().getName());

                // extract the returned summary
                Summary summary = (Summary)reply.getValue(0);

                Logger.debug("ID             : " + summary.getId());
                Logger.debug("New Messages   : " + summary.getNewMessages());
                Logger.debug("New Visitors   : " + summary.getNewVisitors());
                Logger.debug("New Winks      : " + summary.getNewWinks());
                Logger.debug("New Ratings    : " + summary.getNewRatings());
                Logger.debug("New Friends    : " + summary.getNewFriends());
                Logger.debug("Total Visitors : " + summary.getTotalVisitors());
             
                // set the return value
                returnValue = summary;
            }
        }

        catch(Throwable t) {
            t.printStackTrace();
            String error = t.getMessage();
            if (error == null) {
                error = t.toString();
            }
            Logger.error("Exception in (GetSummaryForPerson) WS call : " + t);
            // Same failure shape as logon, so the screen handles both actions with one set of type
            // checks.
            returnValue = new DataException(error);
        }

        return returnValue;
    }
    
    /**
     * Must be called before start(); the value is read only once, at the top of run.
     */
    public final void setAction(String action) {
        this.action = action;
    }

}
