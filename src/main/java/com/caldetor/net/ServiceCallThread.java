/*
 * Runs one SOAP web-service request on a background thread and hands the outcome back to the
 * screen that asked for it. The caller constructs the thread with a listener and a token, calls
 * setAction with NewUsers, SwitchActive or DeletePerson, and then starts it. run picks the
 * matching method, which reads its inputs by casting the listener to NewUsersRequest or
 * PersonForm. Each method builds an Envelope and a Call against the same endpoint path and
 * namespace, sends it over HttpTransport, and turns the reply into a result object. That result
 * may be data, a Fault, a DataException or the string Success, and it is passed to
 * listener.handleEvent together with the token.
 */
package com.caldetor.net;

import com.caldetor.CaldeTor;
import com.caldetor.error.DataException;
import com.caldetor.ui.BaseScreen;
import com.caldetor.ui.NewUsersRequest;
import com.caldetor.ui.PagedResultsForm;
import com.caldetor.ui.PersonForm;
import com.caldetor.util.Logger;
import com.caldetor.value.SearchPerson;
import com.caldevan.soap.Fault;
import com.caldevan.soap.Call;
import com.caldevan.soap.Envelope;
import com.caldevan.soap.transport.HttpTransport;
import com.caldevan.soap.encoding.TypeMappingRegistry;

import java.util.Vector;

public final class ServiceCallThread extends Thread
{
    private static Logger logger = Logger.getInstance();

    /**
     * Must be set through setAction before start. run calls action.equals, so a null action throws
     * there and handleEvent is never reached.
     */
    private String action = null;
    /**
     * Holds the value that run passes to the listener. Each call method builds its own local
     * result, which shadows this field, and run stores the returned value here.
     */
    private Object result = null;
    private BaseScreen listener = null;
    private String token = null;

    public ServiceCallThread(BaseScreen listener, String token)
    {
        this.listener = listener;
        this.token = token;
    }

    public final void run()
    {
        // Matching is exact and case-sensitive. An unrecognised action leaves result at its
        // previous value, null on a fresh thread, and that is what the listener receives.
        if (action.equals("NewUsers"))
        {
            result = fetchNewUsers();
        }
        else if (action.equals("SwitchActive"))
        {
            result = switchActive();
        }
        else if (action.equals("DeletePerson"))
        {
            result = deletePerson();
        }

        // Runs on this worker thread, not on the thread that started it. The token from the
        // constructor comes back unchanged beside the result.
        listener.handleEvent(token, result);
    }

    private Object fetchNewUsers()
    {
        Object result = null;
        SearchPerson[] users = new SearchPerson[0];
        Logger.info("DEBUG : " + users.getClass().getName() + " - " + users);

        // When CaldeTor.started is true the loopback address is used instead of the public
        // host. The same choice is repeated in every call method.
        String hostname = CaldeTor.started ? "127.0.0.1" : "www.matchapp.example";

        try
        {
            // The listener must also implement NewUsersRequest; if it does not, the
            // ClassCastException is caught below and reported as a DataException.
            NewUsersRequest newUsersRequest = (NewUsersRequest) listener;

            int countryIndex = newUsersRequest.getCountryIndex();
            int countyIndex = newUsersRequest.getCountyIndex();

            Envelope soapEnvelope = new Envelope();

            soapEnvelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            soapEnvelope.setInstanceNamespace(
                "http://www.w3.org/1999/XMLSchema-instance");

            String endpoint =
                "http://" + hostname + "/MatchApp/MatchAppWSBean";

            String targetNamespace = "http://matchapp.example";

            String methodName = "newUsers";

            /*** start mapping data type for result ***/
            TypeMappingRegistry tmr = new TypeMappingRegistry();
            // Maps element names to Java classes so the reply deserialises into a SearchPerson
            // array. result is the array, each value becomes a SearchPerson through
            // SoapSerializer, and the remaining names type that object's fields.
            tmr.addMapping(
                "result", Class.forName("[Lcom.caldetor.value.SearchPerson;"),
                null);
            tmr.addMapping("value", Class.forName("com.caldetor.value.SearchPerson"),
                  new com.caldevan.soap.encoding.SoapSerializer().getClass());
            tmr.addMapping("id", Class.forName("java.lang.Integer"), null);
            tmr.addMapping("nickname", Class.forName("java.lang.String"), null);
            tmr.addMapping("dateOfBirth", Class.forName("java.util.Date"),
                  null);
            tmr.addMapping("gender", Class.forName("java.lang.Integer"), null);
            tmr.addMapping("lastLoggedIn", Class.forName("java.util.Date"),
                  null);
            tmr.addMapping("town", Class.forName("java.lang.String"), null);
            tmr.addMapping("county", Class.forName("java.lang.Integer"), null);
            tmr.addMapping("country", Class.forName("java.lang.Integer"),
                  null);
            /*** end mapping data type for result ***/

            Call call = new Call(soapEnvelope);
            call.setRegistry(tmr);
            // The country and county indexes from the request screen travel as the positional
            // parameters Integer_1 and Integer_2.
            call.addParameter("Integer_1", new Integer(countryIndex));
            call.addParameter("Integer_2", new Integer(countyIndex));
            call.setMethodName(methodName);
            call.setTargetNamespace(targetNamespace);

            Logger.info("Using server : " + hostname);

            HttpTransport transport = new HttpTransport(endpoint, null);
            // Keep-alive is on for this call only; switchActive and deletePerson turn it off.
            transport.setKeepAlive(true);

            Logger.info("Making request ( NewUsers )");

            Envelope response = call.send(transport);

            // A SOAP fault is not an exception here. The Fault itself becomes the result, so the
            // listener has to check the type of what it receives.
            if (response.isFault())
            {
                Fault fault = response.getFault();
                Logger.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
                result = fault;
            }
            else
            {
                Logger.info("Response Object : " + response.getValue(0) + " - " + response.getValue(0).getClass().getName());

                // The first return value must be an array; anything else throws
                // ClassCastException, which the catch turns into a DataException. An empty array
                // yields an empty Vector.
                Object[] items = (Object[]) response.getValue(0);

                int count = items.length;

                Vector col = new Vector();
                SearchPerson searchPerson = null;

                for (int i = 0; i < count; i++)
                {
                    // Each element is cast to SearchPerson, relying on the value mapping above,
                    // and the Vector keeps the server's order.
                    searchPerson = (SearchPerson) items[i];
                    Logger.info("searchPerson : " +
                                searchPerson.getClass() + " - " + searchPerson);
                    col.addElement(searchPerson);
                    Logger.info("Person Found : " +
                                searchPerson.getId() +
                                " - " +
                                searchPerson.getNickname());
                }
                result = col;
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            String errorMessage = t.getMessage();

            // Some throwables carry no message, so toString supplies one and the DataException
            // always has text.
            if (errorMessage == null)
            {
                errorMessage = t.toString();
            }

            Logger.error("Exception in (NewUsers) WS call : " + t);

            result = new DataException(errorMessage);
        }
        return result;
    }

    private Object switchActive()
    {
        // Stays Success unless a fault or an exception replaces it; the body of a non-fault reply
        // is never read.
        Object result = "Success";

        String hostname = CaldeTor.started ? "127.0.0.1" : "www.matchapp.example";

        try
        {
            PersonForm personForm = (PersonForm) listener;
            // The value returned by getColumnIndex is sent as the Integer_1 id. The listener must
            // be a PersonForm, or the cast fails into a DataException.
            int personID = personForm.getColumnIndex();

            Envelope soapEnvelope = new Envelope();

            soapEnvelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            soapEnvelope.setInstanceNamespace(
                "http://www.w3.org/1999/XMLSchema-instance");

            String endpoint =
                "http://" + hostname + "/MatchApp/MatchAppWSBean";

            String targetNamespace = "http://matchapp.example";

            String methodName = "updateActive";

            // No type registry is set on this call; only the fault flag of the reply is inspected.
            Call call = new Call(soapEnvelope);
            call.addParameter("Integer_1", new Integer(personID));
            // The flag sent is the state the administrator chose on the PersonForm.
            call.addParameter("Boolean_2", new Boolean(personForm.isActiveWanted()));
            call.setMethodName(methodName);
            call.setTargetNamespace(targetNamespace);

            Logger.info("Using server : " + hostname);

            HttpTransport transport = new HttpTransport(endpoint, null);
            transport.setKeepAlive(false);

            Logger.info("Making request ( UpdateActive )");

            Envelope response = call.send(transport);

            if (response.isFault())
            {
                Fault fault = response.getFault();
                Logger.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
                result = fault;
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            String errorMessage = t.getMessage();

            if (errorMessage == null)
            {
                errorMessage = t.toString();
            }

            Logger.error("Exception in (UpdateActive) WS call : " + t);

            result = new DataException(errorMessage);
        }
        return result;
    }

    private Object deletePerson()
    {
        // As in switchActive, Success means only that neither a fault nor an exception occurred.
        Object result = "Success";

        String hostname = CaldeTor.started ? "127.0.0.1" : "www.matchapp.example";

        try
        {
            PersonForm personForm = (PersonForm) listener;
            // Takes the same getColumnIndex value that switchActive uses, here as the id of the
            // person to delete.
            int personID = personForm.getColumnIndex();

            Envelope soapEnvelope = new Envelope();

            soapEnvelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            soapEnvelope.setInstanceNamespace(
                "http://www.w3.org/1999/XMLSchema-instance");

            String endpoint =
                "http://" + hostname + "/MatchApp/MatchAppWSBean";

            String targetNamespace = "http://matchapp.example";

            String methodName = "deletePerson";

            Call call = new Call(soapEnvelope);
            call.addParameter("Integer_1", new Integer(personID));
            call.setMethodName(methodName);
            call.setTargetNamespace(targetNamespace);

            Logger.info("Using server : " + hostname);

            HttpTransport transport = new HttpTransport(endpoint, null);
            transport.setKeepAlive(false);

            Logger.info("Making request ( DeletePerson )");

            Envelope response = call.send(transport);

            if (response.isFault())
            {
                Fault fault = response.getFault();
                Logger.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
                result = fault;
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            String errorMessage = t.getMessage();

            if (errorMessage == null)
            {
                errorMessage = t.toString();
            }

            Logger.error("Exception in (DeletePerson) WS call : " + t);

            result = new DataException(errorMessage);
        }
        return result;
    }

    public final void setAction(String action)
    {
        // Call before start, because run reads action once at its beginning.
        this.action = action;
    }
}
