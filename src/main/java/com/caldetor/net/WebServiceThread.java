/*
 * Runs one SOAP request to a remote service on a background thread and hands the outcome back to
 * the screen that asked for it. A caller builds the thread with a BaseScreen and a callback name,
 * sets an action string with setAction, then starts it. run picks a private call method by that
 * string, stores its return value in result, and calls handleEvent on the screen from this same
 * worker thread. Each call method builds its own Envelope, TypeMappingRegistry, Call and
 * HttpTransport and reads its inputs from the screen. The outcome is the decoded data, the SOAP
 * Fault, a DataException wrapping any Throwable, or the string "Success" for the two friend
 * updates.
 */
package com.caldetor.net;

import com.caldetor.CaldeTor;
import com.caldetor.error.DataException;
import com.caldetor.ui.AlertSettingsForm;
import com.caldetor.ui.BaseScreen;
import com.caldetor.ui.BlockListForm;
import com.caldetor.ui.FriendListForm;
import com.caldetor.ui.HotListScreen;
import com.caldetor.ui.PagedResultsForm;
import com.caldetor.ui.RatingListForm;
import com.caldetor.ui.WinkListScreen;
import com.caldetor.util.Logger;
import com.caldetor.value.Block;
import com.caldetor.value.Friend;
import com.caldetor.value.HotList;
import com.caldetor.value.Rating;
import com.caldetor.value.Visitor;
import com.caldetor.value.Wink;
import com.caldevan.soap.Call;
import com.caldevan.soap.Envelope;
import com.caldevan.soap.transport.HttpTransport;
import com.caldevan.soap.encoding.TypeMappingRegistry;

import java.util.Vector;

/**
 * Old school thread, for running SOAP calls
 *
 */
public final class WebServiceThread extends Thread
{
    private static Logger logger =
        Logger.getInstance();
    /**
     * Selects which call run performs. It is compared with equals against fixed names, so it must
     * be set through setAction before start; while it is still null, run throws a
     * NullPointerException before any request is made.
     */
    private String action        = null;
    /**
     * Holds whatever the chosen call method returned, and is then passed to the callback. It keeps
     * its initial null when action matches none of run's names, so the screen must accept a null
     * result.
     */
    private Object result        = null;
    /**
     * Plays two roles: it supplies the inputs for each call (row index, page size, offset, form
     * fields) and it receives the outcome through handleEvent. Call methods cast it to the
     * concrete form they need inside their try blocks.
     */
    private BaseScreen request   = null;
    /**
     * Returned unchanged as the first argument of handleEvent, so one screen can start several
     * threads and tell their outcomes apart.
     */
    private String callbackName  = null;

    /**
     * Only stores the two references. The action is supplied separately through setAction, so a
     * new thread is not ready to start until that has been called.
     */
    public WebServiceThread(BaseScreen request, String callbackName)
    {
        this.request = request;
        this.callbackName = callbackName;
    }

    /**
     * Executes on the new thread once start is called, so every network call below blocks this
     * thread and not the caller. At most one branch matches, since each compares the same action
     * against a different literal.
     */
    public final void run()
    {
        // Matching is exact and case-sensitive: "getVisitors" in lower case matches nothing, and
        // the screen then receives null.
        if(action.equals("GetVisitors"))
        {
            result = getVisitors();
        }
        else if(action.equals("GetRatings"))
        {
            result = getRatings();
        }
        else if(action.equals("GetWinks"))
        {
            result = getWinks();
        }
        else if(action.equals("GetFriends"))
        {
            result = getFriends();
        }
        else if(action.equals("AcceptFriend"))
        {
            // acceptFriend and deleteFriend report success with the string "Success" and not with
            // data, so the screen must check the result's type before using it as a list.
            result = acceptFriend();
        }
        else if(action.equals("DeleteFriend"))
        {
            result = deleteFriend();
        }
        else if(action.equals("GetBlocks"))
        {
            result = getBlocks();
        }
        else if(action.equals("GetHotLists"))
        {
            result = getHotLists();
        }
        else if(action.equals("GetHotListedBy"))
        {
            result = getHotListedBy();
        }
        else if(action.equals("GetRatingSummary"))
        {
            // getRatingSummary, getAlert and sendAlert each return a single decoded object, not a
            // Vector like the list calls above.
            result = getRatingSummary();
        }
        else if(action.equals("SendAlert"))
        {
            result = sendAlert();
        }
        else if(action.equals("GetAlert"))
        {
            result = getAlert();
        }

        // Always reached, because every call method catches Throwable and returns a value.
        // handleEvent runs on this worker thread, so any screen update it makes happens off the
        // thread that started the request.
        request.handleEvent(callbackName, result);
    }

    /**
     * Fetches one page of visitors for the row index the screen reports. It returns a Vector of
     * Visitor on success, the Fault on a SOAP fault, or a DataException for any thrown error.
     */
    private Object getVisitors()
    {
        Object returnValue = null;
        Visitor[] empty = new Visitor[0];
        Logger.info("DEBUG : " +
                    empty.getClass().getName() +
                    " - " +
                    empty);

        /****************************************************************************************************************
        Set up server.
        ****************************************************************************************************************/
        String server   = "www.dating.example";

        // When CaldeTor.started is true, the request goes to the loopback host; otherwise it goes
        // to the fixed public host name set just above.
        if(CaldeTor.started)
        {
            server   = "127.0.0.1";
        }


        try
        {
            // The cast sits inside the try block, so a screen that is not a PagedResultsForm ends
            // as a DataException passed to the callback rather than an uncaught
            // ClassCastException.
            PagedResultsForm pf =
                (PagedResultsForm)request;

            /************************************************************************************************************
            Set up soap.
            ************************************************************************************************************/
            Envelope soapDocument =
                new Envelope();
            // Both namespaces are set to the 1999 XML Schema versions; the same pair is set in
            // every call method in this class.
            soapDocument.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            soapDocument.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            TypeMappingRegistry    soapRegistry =
                new TypeMappingRegistry();

            // The name "[L...;" is the JVM's binary name for an array of Visitor. Mapping the
            // "result" element to it matches the cast to Object[] below, where each element is
            // then cast to Visitor.
            soapRegistry.addMapping("result",    Class.forName("[Lcom.caldetor.value.Visitor;"),      null );
            // Each "value" element maps to Visitor and gets a SoapSerializer class. An instance is
            // created here only so that getClass can return its Class object.
            soapRegistry.addMapping("value",     Class.forName("com.caldetor.value.Visitor"),         new com.caldevan.soap.encoding.SoapSerializer().getClass());
            // The scalar mappings below name the fields inside each visitor element, each paired
            // with the boxed Java type it is read as.
            soapRegistry.addMapping("id",        Class.forName("java.lang.Integer"),                     null );
            soapRegistry.addMapping("visitorBody",
                Class.forName("java.lang.String"),                  null);
            soapRegistry.addMapping("fromId",    Class.forName("java.lang.Integer"),                     null );
            soapRegistry.addMapping("fromNickname",
                           Class.forName("java.lang.String"),       null);
            soapRegistry.addMapping("visitorRead",
                           Class.forName("java.lang.Boolean"),      null );
            soapRegistry.addMapping("visitorSent",
                           Class.forName("java.util.Date"),         null );
            soapRegistry.addMapping("gender",
                           Class.forName("java.lang.Integer"),      null );

            // The Call wraps the envelope configured above; the registry must be attached before
            // send so the reply can be mapped to these types.
            Call  soapRpc =
                new Call(soapDocument);
            soapRpc.setRegistry(soapRegistry);

            // Parameters are named by position and type: Integer_1 is the screen's row index,
            // Integer_2 the page size, Integer_3 the offset. For example, a page size of 10 at
            // offset 20 sends 10 and 20 as the second and third values.
            soapRpc.addParameter("Integer_1", new Integer(request.getRowIndex()));
            soapRpc.addParameter("Integer_2", new Integer(pf.getPageSize()));
            soapRpc.addParameter("Integer_3", new Integer(pf.getOffset()));
            // The method name and target namespace together identify the remote operation; the
            // name matches the action string except for the case of its first letter.
            soapRpc.setMethodName("getVisitors");
            soapRpc.setTargetNamespace("http://dating.example");


            /************************************************************************************************************
            Call WS
            ************************************************************************************************************/
            Logger.info("Using server : " +
                        server);
            // The endpoint is built from the chosen host plus a fixed service path; the second
            // constructor argument is passed as null.
            HttpTransport hct    =
                new HttpTransport("http://" + server + "/DatingService/DatingServiceWSBean", null);
            // Keep-alive is turned on here, as it is for most calls in this class; deleteFriend
            // turns it off and acceptFriend leaves it unset.
            hct.setKeepAlive(true);
            Logger.info("Making request ( GetVisitors )");
            // This blocks the worker thread until the reply arrives or send throws; any exception
            // falls through to the catch block below.
            Envelope soapResponse =
                soapRpc.send(hct);

            /************************************************************************************************************
            Check response
            ************************************************************************************************************/
            if(soapResponse.isFault() == true)
            {
                // On a fault, the Fault object itself becomes the return value, so the screen
                // receives it instead of a list and must check for it.
                returnValue = soapResponse.getFault();
                com.caldevan.soap.Fault sf =
                    (com.caldevan.soap.Fault)returnValue;
                Logger.error("Fault occurred : " +
                             sf +
                             " : " +
                             sf.getFaultCode() +
                             "\n" +
                             sf.getFaultActor() +
                             "\n" +
                             sf.getFaultString());

            }
            else
            {
                // This log line calls getClass on the first reply value, so a null value throws
                // here and is reported to the screen as a DataException.
                Logger.info("Response Object : " +
                            soapResponse.getValue(0) +
                            " - " +
                    soapResponse.getValue(0).getClass().getName());

                // The first reply value is treated as an array; a zero-length array gives an empty
                // Vector, not null.
                Object[]  lr = (Object[])soapResponse.getValue(0);
                Vector items = new Vector();
                for(int j =
                    0; j <
                    lr.length; j++)
                {
                    // Each element is cast one at a time, so a single element of another type
                    // aborts the whole page with a ClassCastException caught below.
                    Visitor visitor =
                        (Visitor)lr[j];
                    Logger.info("visitor : " +
                        visitor.getClass() +
                        " - " +
                        visitor);
                    items.addElement(visitor);
                    Logger.info("Visitor Found : " +
                        visitor.getId() +
                        " - " +
                        visitor.getFromId());
                }

                // The Vector keeps the reply's order: an array of three visitors becomes a Vector
                // whose elements 0, 1 and 2 match array indexes 0, 1 and 2.
                returnValue = items;
            }
        }
        catch(Throwable t)
        {
            // Catching Throwable also catches errors such as the ClassNotFoundException from
            // Class.forName and the casts' ClassCastException, so run always reaches the callback.
            t.printStackTrace();
            String message =
                t.getMessage();
            // Some throwables carry no message; a NullPointerException with no message, for
            // example, gives the text "java.lang.NullPointerException" from toString instead.
            if(message == null) message = t.toString();
            Logger.error("Exception in (GetVisitors) WS call : " +
                         t);
            // Exceptions are turned into a DataException value and not rethrown, so the screen
            // sees the failure only as the type of its result.
            returnValue = new DataException(message);
        }
        return(returnValue);
    }


    /**
     * Fetches one page of ratings for the screen's row index, paged by the RatingListForm's page
     * size and offset, and returns a Vector of Rating, the Fault, or a DataException.
     */
    private Object getRatings()
    {
        Object returnValue = null;
        Rating[] empty = new Rating[0];
        Logger.info("DEBUG : " +
                    empty.getClass().getName() +
                    " - " +
                    empty);

        /****************************************************************************************************************
        Set up server.
        ****************************************************************************************************************/
        String server   = "www.dating.example";

        // The loopback host is chosen only while CaldeTor.started is true, using the same rule as
        // every other call method.
        if(CaldeTor.started)
        {
            server   = "127.0.0.1";
        }


        try
        {
            // A screen of another type makes this cast throw, and the failure reaches the callback
            // as a DataException.
            RatingListForm rf =
                (RatingListForm)request;

            /************************************************************************************************************
            Set up soap.
            ************************************************************************************************************/
            Envelope soapDocument =
                new Envelope();
            soapDocument.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            soapDocument.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            TypeMappingRegistry    soapRegistry =
                new TypeMappingRegistry();

            // The array mapping for "result" pairs with the Object[] cast further down; each
            // "value" element is read as a Rating through the serializer below.
            soapRegistry.addMapping("result",    Class.forName("[Lcom.caldetor.value.Rating;"),      null );
            soapRegistry.addMapping("value",     Class.forName("com.caldetor.value.Rating"),         new com.caldevan.soap.encoding.SoapSerializer().getClass());
            soapRegistry.addMapping("id",        Class.forName("java.lang.Integer"),                     null );
            soapRegistry.addMapping("fromId",    Class.forName("java.lang.Integer"),                     null );
            soapRegistry.addMapping("fromNickname",
                           Class.forName("java.lang.String"),       null);
            // ratingSent is read as a Date and ratingValue as an Integer; these names must match
            // the element names in the reply.
            soapRegistry.addMapping("ratingSent",
                           Class.forName("java.util.Date"),         null );
            soapRegistry.addMapping("ratingValue",
                           Class.forName("java.lang.Integer"),      null );

            Call  soapRpc =
                new Call(soapDocument);
            soapRpc.setRegistry(soapRegistry);

            // The same three positional parameters as the other paged calls: row index, then page
            // size, then offset, all taken from the screen at the moment this thread runs.
            soapRpc.addParameter("Integer_1", new Integer(request.getRowIndex()));
            soapRpc.addParameter("Integer_2", new Integer(rf.getPageSize()));
            soapRpc.addParameter("Integer_3", new Integer(rf.getOffset()));
            // The remote operation name is the lower-camel form of the "GetRatings" action.
            soapRpc.setMethodName("getRatings");
            soapRpc.setTargetNamespace("http://dating.example");


            /************************************************************************************************************
            Call WS
            ************************************************************************************************************/
            Logger.info("Using server : " +
                        server);
            HttpTransport hct    =
                new HttpTransport("http://" + server + "/DatingService/DatingServiceWSBean", null);
            hct.setKeepAlive(true);
            Logger.info("Making request ( GetRatings )");
            // The call blocks until the reply is parsed; transport and parse errors are thrown and
            // handled by the catch block.
            Envelope soapResponse =
                soapRpc.send(hct);

            /************************************************************************************************************
            Check response
            ************************************************************************************************************/
            if(soapResponse.isFault() == true)
            {
                // A fault replaces the list entirely; no partial data is returned with it.
                returnValue = soapResponse.getFault();
                com.caldevan.soap.Fault sf =
                    (com.caldevan.soap.Fault)returnValue;
                Logger.error("Fault occurred : " +
                             sf +
                             " : " +
                             sf.getFaultCode() +
                             "\n" +
                             sf.getFaultActor() +
                             "\n" +
                             sf.getFaultString());

            }
            else
            {
                // Calling getClass on a null first value throws here, so an empty reply body ends
                // as a DataException, not an empty list.
                Logger.info("Response Object : " +
                            soapResponse.getValue(0) +
                            " - " +
                    soapResponse.getValue(0).getClass().getName());

                // A zero-length array gives an empty Vector, which the screen receives as a normal
                // success.
                Object[]  lr  = (Object[])soapResponse.getValue(0);
                Vector items = new Vector();
                for(int j =
                    0; j <
                    lr.length; j++)
                {
                    // Elements are cast one by one in array order; the first element that is not a
                    // Rating stops the loop and discards the items already collected.
                    Rating rating =
                        (Rating)lr[j];
                    Logger.info("rating : " +
                        rating.getClass() +
                        " - " +
                        rating);
                    items.addElement(rating);
                    Logger.info("Rating Found : " +
                        rating.getId() +
                        " - " +
                        rating.getFromNickname());
                }

                // The Vector holds the Rating objects themselves, so changes the screen makes to
                // them are changes to the decoded objects.
                returnValue = items;
            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            String message =
                t.getMessage();
            // The message falls back to toString when getMessage is null, so the DataException
            // never carries a null message.
            if(message == null) message = t.toString();
            Logger.error("Exception in (GetRatings) WS call : " +
                         t);
            returnValue = new DataException(message);
        }
        return(returnValue);
    }

    /**
     * Fetches one page of winks for the screen's row index and returns a Vector of Wink, the
     * Fault, or a DataException, following the same steps as getRatings.
     */
    private Object getWinks()
    {
        Object returnValue = null;
        Wink[] empty = new Wink[0];
        Logger.info("DEBUG : " +
                    empty.getClass().getName() +
                    " - " +
                    empty);

        /****************************************************************************************************************
        Set up server.
        ****************************************************************************************************************/
        String server   = "www.dating.example";

        if(CaldeTor.started)
        {
            server   = "127.0.0.1";
        }


        try
        {
            // The WinkListScreen supplies the page size and offset; the row index still comes
            // through the BaseScreen reference.
            WinkListScreen pf =
                (WinkListScreen)request;

            /************************************************************************************************************
            Set up soap.
            ************************************************************************************************************/
            Envelope soapDocument =
                new Envelope();
            soapDocument.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            soapDocument.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            TypeMappingRegistry    soapRegistry =
                new TypeMappingRegistry();

            // The array name is the JVM form for Wink[], and it matches the Object[] cast below;
            // winks carry fewer fields than ratings, with no value field.
            soapRegistry.addMapping("result",    Class.forName("[Lcom.caldetor.value.Wink;"),      null );
            soapRegistry.addMapping("value",     Class.forName("com.caldetor.value.Wink"),         new com.caldevan.soap.encoding.SoapSerializer().getClass());
            soapRegistry.addMapping("id",        Class.forName("java.lang.Integer"),                     null );
            soapRegistry.addMapping("fromId",    Class.forName("java.lang.Integer"),                     null );
            soapRegistry.addMapping("fromNickname",
                           Class.forName("java.lang.String"),       null);
            soapRegistry.addMapping("winkSent",
                           Class.forName("java.util.Date"),         null );

            Call  soapRpc =
                new Call(soapDocument);
            soapRpc.setRegistry(soapRegistry);

            // For example, with row index 5, page size 20 and offset 0, the call sends 5, 20 and 0
            // as Integer_1 to Integer_3.
            soapRpc.addParameter("Integer_1", new Integer(request.getRowIndex()));
            soapRpc.addParameter("Integer_2", new Integer(pf.getPageSize()));
            soapRpc.addParameter("Integer_3", new Integer(pf.getOffset()));
            soapRpc.setMethodName("getWinks");
            soapRpc.setTargetNamespace("http://dating.example");


            /************************************************************************************************************
            Call WS
            ************************************************************************************************************/
            Logger.info("Using server : " +
                        server);
            HttpTransport hct    =
                new HttpTransport("http://" + server + "/DatingService/DatingServiceWSBean", null);
            hct.setKeepAlive(true);
            Logger.info("Making request ( GetWinks )");
            // The reply is parsed using the registry attached above; each call in this class
            // builds its own registry, so the mappings never carry over between calls.
            Envelope soapResponse =
                soapRpc.send(hct);

            /************************************************************************************************************
            Check response
            ************************************************************************************************************/
            if(soapResponse.isFault() == true)
            {
                returnValue = soapResponse.getFault();
                com.caldevan.soap.Fault sf =
                    (com.caldevan.soap.Fault)returnValue;
                Logger.error("Fault occurred : " +
                             sf +
                             " : " +
                             sf.getFaultCode() +
                             "\n" +
                             sf.getFaultActor() +
                             "\n" +
                             sf.getFaultString());

            }
            else
            {
                Logger.info("Response Object : " +
                            soapResponse.getValue(0) +
                            " - " +
                    soapResponse.getValue(0).getClass().getName());

                // The first value is cast to Object[], which the "result" mapping to Wink[]
                // satisfies.
                Object[]  lr  = (Object[])soapResponse.getValue(0);
                Vector items = new Vector();
                for(int j =
                    0; j <
                    lr.length; j++)
                {
                    // Every element must be a Wink; an element of another type throws and the
                    // whole page is replaced by a DataException.
                    Wink wink =
                        (Wink)lr[j];
                    Logger.info("wink : " +
                        wink.getClass() +
                        " - " +
                        wink);
                    items.addElement(wink);
                    Logger.info("Wink Found : " +
                        wink.getId() +
                        " - " +
                        wink.getFromNickname());
                }

                // Items are returned in the order the service sent them; nothing is sorted or
                // filtered here.
                returnValue = items;
            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            String message =
                t.getMessage();
            if(message == null) message = t.toString();
            Logger.error("Exception in (GetWinks) WS call : " +
                         t);
            returnValue = new DataException(message);
        }
        return(returnValue);
    }

    /**
     * Reads the alert settings for an account and returns a NotificationSettings, the Fault, or a
     * DataException. No form cast is needed because the account id comes from
     * BaseScreen.getRowIndex.
     */
    private Object getAlert()
    {
        Object returnValue = null;

        /****************************************************************************************************************
        Set up server.
        ****************************************************************************************************************/
        String server   = "www.dating.example";

        if(CaldeTor.started)
        {
            server   = "127.0.0.1";
        }


        try
        {
            // The row index is used as the account id here, so the screen must report the account
            // id through getRowIndex before this thread starts.
            int accountId =
                request.getRowIndex();
            /************************************************************************************************************
            Set up soap.
            ************************************************************************************************************/
            Envelope soapDocument =
                new Envelope();
            soapDocument.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            soapDocument.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            // The Call is built before the registry; that order is harmless because setRegistry is
            // only called after all mappings are added.
            Call  soapRpc =
                new Call(soapDocument);

            TypeMappingRegistry  soapRegistry =
                new TypeMappingRegistry();


            /************************************************************************************************************
            Set up response objects.
            ************************************************************************************************************/
            soapRegistry.addMapping("result",         Class.forName("com.caldetor.value.NotificationSettings"),  new com.caldevan.soap.encoding.SoapSerializer().getClass());
            soapRegistry.addMapping("id",             Class.forName("java.lang.Integer"),         null );
            soapRegistry.addMapping("emailAlert",     Class.forName("java.lang.Boolean"),          null );
            soapRegistry.addMapping("smsAlert",       Class.forName("java.lang.Boolean"),          null );
            soapRegistry.addMapping("messageEvent",   Class.forName("java.lang.Boolean"),          null );
            soapRegistry.addMapping("ratingEvent",    Class.forName("java.lang.Boolean"),          null );
            soapRegistry.addMapping("friendEvent",    Class.forName("java.lang.Boolean"),          null );
            soapRegistry.addMapping("visitorEvent",   Class.forName("java.lang.Boolean"),          null );
            soapRegistry.addMapping("winkEvent",      Class.forName("java.lang.Boolean"),          null );
            // The two auth codes, email and mobile are read as Strings and lastUpdated as a Date;
            // the Boolean fields above are read as Boolean objects.
            soapRegistry.addMapping("emailAuthCode",  Class.forName("java.lang.String"),           null );
            soapRegistry.addMapping("smsAuthCode",    Class.forName("java.lang.String"),           null );
            soapRegistry.addMapping("lastUpdated",    Class.forName("java.util.Date"),             null );
            soapRegistry.addMapping("email",          Class.forName("java.lang.String"),           null );
            soapRegistry.addMapping("mobile",         Class.forName("java.lang.String"),           null );
            soapRegistry.addMapping("emailConfirmed", Class.forName("java.lang.Boolean"),         null );
            soapRegistry.addMapping("mobileConfirmed",Class.forName("java.lang.Boolean"),          null );

            // Attaching the registry after all addMapping calls means the Call sees the full set
            // of field names when it parses the reply.
            soapRpc.setRegistry(soapRegistry);

            // The account id is the only argument sent to getAlert.
            soapRpc.addParameter("Integer_1", new Integer(accountId));
            soapRpc.setMethodName("getAlert");
            soapRpc.setTargetNamespace("http://dating.example");


            /************************************************************************************************************
            Call WS
            ************************************************************************************************************/
            Logger.debug("Using server : " +
                        server);
            HttpTransport hct    =
                new HttpTransport("http://" + server + "/DatingService/DatingServiceWSBean", null);
            // Keep-alive matches the other read calls; this method logs at debug level instead of
            // info.
            hct.setKeepAlive(true);
            Logger.debug("Making request ( getAlert )");
            Envelope soapResponse =
                soapRpc.send(hct);

            /************************************************************************************************************
            Check response
            ************************************************************************************************************/
            if(soapResponse.isFault() == true)
            {
                // A fault is returned as the Fault object, which the settings screen must tell
                // apart from NotificationSettings.
                returnValue = soapResponse.getFault();
                com.caldevan.soap.Fault sf =
                    (com.caldevan.soap.Fault)returnValue;
                Logger.error("Fault occurred : " +
                             sf +
                             " : " +
                             sf.getFaultCode() +
                             "\n" +
                             sf.getFaultActor() +
                             "\n" +
                             sf.getFaultString());

            }
            else
            {
                // A null first value makes getClass throw here, and the screen receives a
                // DataException.
                Logger.debug("Response Object : " +
                            soapResponse.getValue(0) +
                            " - " +
                    soapResponse.getValue(0).getClass().getName());

                // A reply of any other type throws ClassCastException, which the catch block turns
                // into a DataException.
                com.caldetor.value.NotificationSettings ns =
                    (com.caldetor.value.NotificationSettings)soapResponse.getValue(0);
                Logger.debug("ID : " +
                           ns.getId());

                // The decoded settings object is handed to the callback as is.
                returnValue = ns;
            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            String message =
                t.getMessage();
            // As in every method here, a throwable with no message falls back to its toString
            // text.
            if(message == null) message = t.toString();
            Logger.error("Exception in (GetAlert) WS call : " +
                         t);
            returnValue = new DataException(message);
        }
        return(returnValue);
    }

    /**
     * Saves the alert settings from an AlertSettingsForm and returns the NotificationSettings the
     * service sends back, the Fault, or a DataException.
     */
    private Object sendAlert()
    {
        Object returnValue = null;

        /****************************************************************************************************************
        Set up server.
        ****************************************************************************************************************/
        String server   = "www.dating.example";

        if(CaldeTor.started)
        {
            server   = "127.0.0.1";
        }


        try
        {
            // All the setting values below are read from this form, while the account id still
            // comes from getRowIndex on the BaseScreen.
            AlertSettingsForm as    =
                (AlertSettingsForm)request;
            /************************************************************************************************************
            Set up soap.
            ************************************************************************************************************/
            Envelope soapDocument =
                new Envelope();
            soapDocument.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            soapDocument.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            TypeMappingRegistry    soapRegistry =
                new TypeMappingRegistry();
            // Unlike getAlert, the registry is attached right after the Call is built and filled
            // afterwards; the same registry object is then used when send parses the reply.
            Call    soapRpc      =
                new Call(soapDocument);
            soapRpc.setRegistry(soapRegistry);

            /****************************************************************************************************************
            Set up soap.
            ****************************************************************************************************************/
            soapRegistry.addMapping("result",         Class.forName("com.caldetor.value.NotificationSettings"),  new com.caldevan.soap.encoding.SoapSerializer().getClass());
            soapRegistry.addMapping("id",             Class.forName("java.lang.Integer"),         null );
            soapRegistry.addMapping("emailAlert",     Class.forName("java.lang.Boolean"),          null );
            soapRegistry.addMapping("smsAlert",       Class.forName("java.lang.Boolean"),          null );
            soapRegistry.addMapping("messageEvent",   Class.forName("java.lang.Boolean"),          null );
            soapRegistry.addMapping("ratingEvent",    Class.forName("java.lang.Boolean"),          null );
            soapRegistry.addMapping("friendEvent",    Class.forName("java.lang.Boolean"),          null );
            soapRegistry.addMapping("visitorEvent",   Class.forName("java.lang.Boolean"),          null );
            soapRegistry.addMapping("winkEvent",      Class.forName("java.lang.Boolean"),          null );
            soapRegistry.addMapping("emailAuthCode",  Class.forName("java.lang.String"),           null );
            soapRegistry.addMapping("smsAuthCode",    Class.forName("java.lang.String"),           null );
            soapRegistry.addMapping("lastUpdated",    Class.forName("java.util.Date"),             null );
            soapRegistry.addMapping("email",          Class.forName("java.lang.String"),           null );
            soapRegistry.addMapping("mobile",         Class.forName("java.lang.String"),           null );
            soapRegistry.addMapping("emailConfirmed", Class.forName("java.lang.Boolean"),         null );
            soapRegistry.addMapping("mobileConfirmed",Class.forName("java.lang.Boolean"),          null );

            // Twelve positional parameters are sent, and their numbering must stay in this order:
            // account id, seven Boolean flags from 2 to 8, then four Strings from 9 to 12.
            soapRpc.addParameter("Integer_1",          new Integer(request.getRowIndex()));
            // Each flag is boxed into a new Boolean; a form showing email alerts on and SMS alerts
            // off sends Boolean_2 true and Boolean_3 false.
            soapRpc.addParameter("Boolean_2",          new Boolean(as.isEmailAlerts()));
            soapRpc.addParameter("Boolean_3",          new Boolean(as.isSmsAlerts()));
            soapRpc.addParameter("Boolean_4",          new Boolean(as.isMessageEvent()));
            soapRpc.addParameter("Boolean_5",          new Boolean(as.isRatingEvent()));
            soapRpc.addParameter("Boolean_6",          new Boolean(as.isFriendEvent()));
            soapRpc.addParameter("Boolean_7",          new Boolean(as.isVisitorEvent()));
            soapRpc.addParameter("Boolean_8",          new Boolean(as.isWinkEvent()));
            // The four String values are passed exactly as the form returns them, with no trimming
            // or null check here.
            soapRpc.addParameter("String_9",           as.getEmailAuthCode());
            soapRpc.addParameter("String_10",          as.getSmsAuthCode());
            soapRpc.addParameter("String_11",          as.getEmail());
            soapRpc.addParameter("String_12",          as.getMobile());

            // The operation name matches the "SendAlert" action apart from the case of its first
            // letter.
            soapRpc.setMethodName("sendAlert");
            soapRpc.setTargetNamespace("http://dating.example");


            /************************************************************************************************************
            Call WS
            ************************************************************************************************************/
            Logger.debug("Using server : " +
                        server);
            HttpTransport hct    =
                new HttpTransport("http://" + server + "/DatingService/DatingServiceWSBean", null);
            hct.setKeepAlive(true);
            Logger.debug("Making request (SendAlert)");
            // Any error during sending or parsing is thrown and reported as a DataException, so
            // the form cannot tell from the result whether the service stored the change.
            Envelope soapResponse =
                soapRpc.send(hct);

            /************************************************************************************************************
            Check response
            ************************************************************************************************************/
            if(soapResponse.isFault() == true)
            {
                returnValue = soapResponse.getFault();
                com.caldevan.soap.Fault sf =
                    (com.caldevan.soap.Fault)returnValue;
                Logger.error("Fault occurred : " +
                             sf +
                             " : " +
                             sf.getFaultCode() +
                             "\n" +
                             sf.getFaultActor() +
                             "\n" +
                             sf.getFaultString());

            }
            else
            {
                Logger.debug("Response Object : " +
                            soapResponse.getValue(0) +
                            " - " +
                    soapResponse.getValue(0).getClass().getName());

                // The returned settings are cast the same way as in getAlert; a reply of another
                // type throws and ends as a DataException.
                com.caldetor.value.NotificationSettings ns =
                    (com.caldetor.value.NotificationSettings)soapResponse.getValue(0);
                Logger.debug("ID : " +
                           ns.getId());

                // The callback receives the settings as the service returned them, not the values
                // the form sent.
                returnValue = ns;
            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            String message =
                t.getMessage();
            if(message == null) message = t.toString();
            Logger.error("Exception in (SendAlert) WS call : " +
                         t);
            returnValue = new DataException(message);
        }
        return(returnValue);
    }

    /**
     * Fetches one page of friend entries for the screen's row index and returns a Vector of
     * Friend, each stamped with that row index as owner, or the Fault, or a DataException.
     */
    private Object getFriends()
    {
        Object returnValue = null;
        Friend[] empty = new Friend[0];
        Logger.info("DEBUG : " +
                    empty.getClass().getName() +
                    " - " +
                    empty);

        /****************************************************************************************************************
        Set up server.
        ****************************************************************************************************************/
        String server   = "www.dating.example";

        if(CaldeTor.started)
        {
            server   = "127.0.0.1";
        }


        try
        {
            // The FriendListForm supplies paging here and the selected friend id in acceptFriend
            // and deleteFriend.
            FriendListForm pf =
                (FriendListForm)request;

            /************************************************************************************************************
            Set up soap.
            ************************************************************************************************************/
            Envelope soapDocument =
                new Envelope();
            soapDocument.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            soapDocument.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            TypeMappingRegistry    soapRegistry =
                new TypeMappingRegistry();

            // The array mapping pairs with the Object[] cast below; friend entries carry both from
            // and to ids and nicknames, plus an accepted flag and a request date.
            soapRegistry.addMapping("result",    Class.forName("[Lcom.caldetor.value.Friend;"),      null );
            soapRegistry.addMapping("value",     Class.forName("com.caldetor.value.Friend"),         new com.caldevan.soap.encoding.SoapSerializer().getClass());
            soapRegistry.addMapping("id",        Class.forName("java.lang.Integer"),                     null );
            soapRegistry.addMapping("fromId",    Class.forName("java.lang.Integer"),                     null );
            soapRegistry.addMapping("fromNickname",
                           Class.forName("java.lang.String"),       null);
            soapRegistry.addMapping("toNickname",
                           Class.forName("java.lang.String"),       null);
            soapRegistry.addMapping("friendAccepted",
                           Class.forName("java.lang.Boolean"),      null );
            soapRegistry.addMapping("requestSent",
                           Class.forName("java.util.Date"),         null );
            soapRegistry.addMapping("toId",
                           Class.forName("java.lang.Integer"),      null );


            Call  soapRpc =
                new Call(soapDocument);
            soapRpc.setRegistry(soapRegistry);
            // The same row index is sent here as Integer_1 and then written into every returned
            // Friend as its owner id.
            soapRpc.addParameter("Integer_1", new Integer(request.getRowIndex()));
            soapRpc.addParameter("Integer_2", new Integer(pf.getPageSize()));
            soapRpc.addParameter("Integer_3", new Integer(pf.getOffset()));
            soapRpc.setMethodName("getFriends");
            soapRpc.setTargetNamespace("http://dating.example");


            /************************************************************************************************************
            Call WS
            ************************************************************************************************************/
            Logger.info("Using server : " +
                        server);
            HttpTransport hct    =
                new HttpTransport("http://" + server + "/DatingService/DatingServiceWSBean", null);
            hct.setKeepAlive(true);
            Logger.info("Making request ( GetFriends )");
            // The reply is parsed with the Friend mappings above; if a field name in the reply has
            // no mapping here, it is not given one of these types.
            Envelope soapResponse =
                soapRpc.send(hct);

            /************************************************************************************************************
            Check response
            ************************************************************************************************************/
            if(soapResponse.isFault() == true)
            {
                returnValue = soapResponse.getFault();
                com.caldevan.soap.Fault sf =
                    (com.caldevan.soap.Fault)returnValue;
                Logger.error("Fault occurred : " +
                             sf +
                             " : " +
                             sf.getFaultCode() +
                             "\n" +
                             sf.getFaultActor() +
                             "\n" +
                             sf.getFaultString());

            }
            else
            {
                Logger.info("Response Object : " +
                            soapResponse.getValue(0) +
                            " - " +
                    soapResponse.getValue(0).getClass().getName());

                // An empty array gives an empty Vector and the loop below never runs.
                Object[]  lr  = (Object[])soapResponse.getValue(0);
                Vector items = new Vector();
                for(int j =
                    0; j <
                    lr.length; j++)
                {
                    Friend friend =
                        (Friend)lr[j];
                    // getRowIndex is read again for each element; the result is the same value
                    // only if the screen does not change it while this loop runs.
                    friend.setOwnerId(request.getRowIndex());
                    Logger.info("friend : " +
                        friend.getClass() +
                        " - " +
                        friend);
                    // Each friend is added after its owner id is set, so every entry in the Vector
                    // already has its owner.
                    items.addElement(friend);
                    Logger.info("Friend Found : " +
                        friend.getId() +
                        " - " +
                        friend.getFromNickname());
                }

                returnValue = items;
            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            String message =
                t.getMessage();
            // The message fallback ensures the DataException always carries some text for the
            // screen to show.
            if(message == null) message = t.toString();
            Logger.error("Exception in (GetFriends) WS call : " +
                         t);
            returnValue = new DataException(message);
        }
        return(returnValue);
    }


    /**
     * Accepts the friend request selected on the FriendListForm. It returns "Success" unless the
     * service replies with a fault or an exception is thrown.
     */
    private Object acceptFriend()
    {
        // The success value is set up front and replaced only on the fault or exception paths, so
        // a reply that is not a fault leaves it as "Success".
        Object returnValue = "Success";

        /****************************************************************************************************************
        Set up server.
        ****************************************************************************************************************/
        String server   = "www.dating.example";

        if(CaldeTor.started)
        {
            server   = "127.0.0.1";
        }


        try
        {
            // A screen that is not a FriendListForm throws here, and the method returns a
            // DataException instead of "Success".
            FriendListForm form   =
                (FriendListForm)request;


            /************************************************************************************************************
            Set up soap.
            ************************************************************************************************************/
            Envelope soapDocument =
                new Envelope();
            soapDocument.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            soapDocument.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            TypeMappingRegistry    soapRegistry =
                new TypeMappingRegistry();

            // Only an Integer "result" is mapped, but the reply value is never read; only the
            // fault flag decides the outcome.
            soapRegistry.addMapping("result",    Class.forName("java.lang.Integer"),   null );
            Call  soapRpc =
                new Call(soapDocument);
            soapRpc.setRegistry(soapRegistry);
            // The friend id is read from the form's current selection when this thread runs, not
            // when the thread was built.
            int friendId =
                form.getSelectedFriendId();
            soapRpc.addParameter("Integer_1", new Integer(friendId));
            soapRpc.setMethodName("acceptFriend");
            soapRpc.setTargetNamespace("http://dating.example");


            /************************************************************************************************************
            Call WS
            ************************************************************************************************************/
            Logger.debug("Using server : " +
                        server);
            // No keep-alive setting is made on this transport, so it keeps whatever the
            // HttpTransport default is.
            HttpTransport hct    =
                new HttpTransport("http://" + server + "/DatingService/DatingServiceWSBean", null);
            Logger.debug("Making request ( AcceptFriend )");
            Envelope soapResponse =
                soapRpc.send(hct);

            /************************************************************************************************************
            Check response
            ************************************************************************************************************/
            if(soapResponse.isFault() == true)
            {
                // A fault replaces "Success" with the Fault object.
                returnValue = soapResponse.getFault();
                com.caldevan.soap.Fault sf =
                    (com.caldevan.soap.Fault)returnValue;
                Logger.error("Fault occurred : " +
                             sf +
                             " : " +
                             sf.getFaultCode() +
                             "\n" +
                             sf.getFaultActor() +
                             "\n" +
                             sf.getFaultString());

            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            String message =
                t.getMessage();
            if(message == null) message = t.toString();
            Logger.error("Exception in (AcceptFriend) WS call : " +
                         t);
            // Any throwable, including a failed send, turns the result into a DataException.
            returnValue = new DataException(message);
        }
        return(returnValue);
    }

    /**
     * Deletes the friend entry selected on the FriendListForm and returns "Success", the Fault, or
     * a DataException.
     */
    private Object deleteFriend()
    {
        Object returnValue = "Success";

        /****************************************************************************************************************
        Set up server.
        ****************************************************************************************************************/
        String server   = "www.dating.example";

        if(CaldeTor.started)
        {
            server   = "127.0.0.1";
        }


        try
        {
            FriendListForm form   =
                (FriendListForm)request;

            // The selected id is read before the envelope is built; a wrong screen type fails at
            // the cast just above.
            int friendId =
                form.getSelectedFriendId();

            /************************************************************************************************************
            Set up soap.
            ************************************************************************************************************/
            Envelope soapDocument =
                new Envelope();
            soapDocument.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            soapDocument.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            // No registry is attached to this Call, and nothing but the reply's fault flag is
            // read.
            Call  soapRpc =
                new Call(soapDocument);
            // The selected friend id is the only argument sent.
            soapRpc.addParameter("Integer_1", new Integer(friendId));
            soapRpc.setMethodName("deleteFriend");
            soapRpc.setTargetNamespace("http://dating.example");


            /************************************************************************************************************
            Call WS
            ************************************************************************************************************/
            Logger.info("Using server : " +
                        server);
            HttpTransport hct    =
                new HttpTransport("http://" + server + "/DatingService/DatingServiceWSBean", null);
            // Keep-alive is switched off for this call only; every other call here that sets it
            // turns it on.
            hct.setKeepAlive(false);
            Logger.info("Making request ( DeleteFriend )");
            Envelope soapResponse =
                soapRpc.send(hct);

            /************************************************************************************************************
            Check response
            ************************************************************************************************************/
            if(soapResponse.isFault() == true)
            {
                // A fault replaces the default "Success" with the Fault object.
                returnValue = soapResponse.getFault();
                com.caldevan.soap.Fault sf =
                    (com.caldevan.soap.Fault)returnValue;
                Logger.error("Fault occurred : " +
                             sf +
                             " : " +
                             sf.getFaultCode() +
                             "\n" +
                             sf.getFaultActor() +
                             "\n" +
                             sf.getFaultString());

            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            String message =
                t.getMessage();
            if(message == null) message = t.toString();
            Logger.error("Exception in (DeleteFriend) WS call : " +
                         t);
            // Exceptions give a DataException whose message falls back to toString when getMessage
            // is null.
            returnValue = new DataException(message);
        }
        return(returnValue);
    }

    /**
     * Fetches one page of blocks and returns a Vector of Block, the Fault, or a DataException.
     */
    private Object getBlocks()
    {
        Object returnValue = null;
        Block[] empty = new Block[0];
        Logger.info("DEBUG : " +
                    empty.getClass().getName() +
                    " - " +
                    empty);

        /****************************************************************************************************************
        Set up server.
        ****************************************************************************************************************/
        String server   = "www.dating.example";

        if(CaldeTor.started)
        {
            server   = "127.0.0.1";
        }


        try
        {
            // The BlockListForm supplies page size and offset; the first argument comes from the
            // BaseScreen.
            BlockListForm pf =
                (BlockListForm)request;

            /************************************************************************************************************
            Set up soap.
            ************************************************************************************************************/
            Envelope soapDocument =
                new Envelope();
            soapDocument.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            soapDocument.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            TypeMappingRegistry    soapRegistry =
                new TypeMappingRegistry();

            // The array mapping for "result" pairs with the Object[] cast below; each "value"
            // element is read as a Block.
            soapRegistry.addMapping("result",    Class.forName("[Lcom.caldetor.value.Block;"),      null );
            soapRegistry.addMapping("value",     Class.forName("com.caldetor.value.Block"),         new com.caldevan.soap.encoding.SoapSerializer().getClass());
            soapRegistry.addMapping("id",        Class.forName("java.lang.Integer"),                     null );
            soapRegistry.addMapping("fromId",    Class.forName("java.lang.Integer"),                     null );
            soapRegistry.addMapping("fromNickname",
                           Class.forName("java.lang.String"),       null);
            soapRegistry.addMapping("blockedOn",
                           Class.forName("java.util.Date"),         null );
            soapRegistry.addMapping("toId",
                           Class.forName("java.lang.Integer"),      null );


            Call  soapRpc =
                new Call(soapDocument);
            soapRpc.setRegistry(soapRegistry);
            // This call sends getItemIndex as Integer_1, where every other paged call sends
            // getRowIndex; the screen must keep the value it expects in that getter.
            soapRpc.addParameter("Integer_1", new Integer(request.getItemIndex()));
            soapRpc.addParameter("Integer_2", new Integer(pf.getPageSize()));
            soapRpc.addParameter("Integer_3", new Integer(pf.getOffset()));
            // The operation name is the lower-camel form of the "GetBlocks" action.
            soapRpc.setMethodName("getBlocks");
            soapRpc.setTargetNamespace("http://dating.example");


            /************************************************************************************************************
            Call WS
            ************************************************************************************************************/
            Logger.info("Using server : " +
                        server);
            HttpTransport hct    =
                new HttpTransport("http://" + server + "/DatingService/DatingServiceWSBean", null);
            hct.setKeepAlive(true);
            Logger.info("Making request ( GetBlocks )");
            // The reply is parsed with the Block mappings; any thrown error goes to the catch
            // block.
            Envelope soapResponse =
                soapRpc.send(hct);

            /************************************************************************************************************
            Check response
            ************************************************************************************************************/
            if(soapResponse.isFault() == true)
            {
                // A fault replaces the whole list with the Fault object.
                returnValue = soapResponse.getFault();
                com.caldevan.soap.Fault sf =
                    (com.caldevan.soap.Fault)returnValue;
                Logger.error("Fault occurred : " +
                             sf +
                             " : " +
                             sf.getFaultCode() +
                             "\n" +
                             sf.getFaultActor() +
                             "\n" +
                             sf.getFaultString());

            }
            else
            {
                Logger.info("Response Object : " +
                            soapResponse.getValue(0) +
                            " - " +
                    soapResponse.getValue(0).getClass().getName());

                // A zero-length reply array gives an empty Vector.
                Object[]  lr  = (Object[])soapResponse.getValue(0);
                Vector items = new Vector();
                for(int j =
                    0; j <
                    lr.length; j++)
                {
                    // A non-Block element throws and replaces the page with a DataException.
                    Block block =
                        (Block)lr[j];
                    Logger.info("block : " +
                        block.getClass() +
                        " - " +
                        block);
                    items.addElement(block);
                    Logger.info("Block Found : " +
                        block.getId() +
                        " - " +
                        block.getFromId());
                }

                // The blocks are returned in reply order, unfiltered.
                returnValue = items;
            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            String message =
                t.getMessage();
            if(message == null) message = t.toString();
            Logger.error("Exception in (GetBlocks) WS call : " +
                         t);
            returnValue = new DataException(message);
        }
        return(returnValue);
    }

    /**
     * Fetches one page of the account's hot-list entries and returns a Vector of HotList, the
     * Fault, or a DataException.
     */
    private Object getHotLists()
    {
        Object returnValue = null;
        HotList[] empty = new HotList[0];
        Logger.info("DEBUG : " +
                    empty.getClass().getName() +
                    " - " +
                    empty);

        /****************************************************************************************************************
        Set up server.
        ****************************************************************************************************************/
        String server   = "www.dating.example";

        if(CaldeTor.started)
        {
            server   = "127.0.0.1";
        }


        try
        {
            // HotListScreen supplies paging for both this call and getHotListedBy.
            HotListScreen pf =
                (HotListScreen)request;

            /************************************************************************************************************
            Set up soap.
            ************************************************************************************************************/
            Envelope soapDocument =
                new Envelope();
            soapDocument.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            soapDocument.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            TypeMappingRegistry    soapRegistry =
                new TypeMappingRegistry();

            // These entries are mapped with toId and toNickname; getHotListedBy maps fromId and
            // fromNickname instead, while both decode to HotList.
            soapRegistry.addMapping("result",    Class.forName("[Lcom.caldetor.value.HotList;"),      null );
            soapRegistry.addMapping("value",     Class.forName("com.caldetor.value.HotList"),         new com.caldevan.soap.encoding.SoapSerializer().getClass());
            soapRegistry.addMapping("id",        Class.forName("java.lang.Integer"),                     null );
            soapRegistry.addMapping("toId",    Class.forName("java.lang.Integer"),                     null );
            soapRegistry.addMapping("toNickname",
                           Class.forName("java.lang.String"),       null);
            soapRegistry.addMapping("hotListedOn",
                           Class.forName("java.util.Date"),         null );

            Call  soapRpc =
                new Call(soapDocument);
            soapRpc.setRegistry(soapRegistry);
            // Row index, page size and offset go out in the same positions as in the other paged
            // calls.
            soapRpc.addParameter("Integer_1", new Integer(request.getRowIndex()));
            soapRpc.addParameter("Integer_2", new Integer(pf.getPageSize()));
            soapRpc.addParameter("Integer_3", new Integer(pf.getOffset()));
            soapRpc.setMethodName("getHotLists");
            soapRpc.setTargetNamespace("http://dating.example");


            /************************************************************************************************************
            Call WS
            ************************************************************************************************************/
            Logger.info("Using server : " +
                        server);
            HttpTransport hct    =
                new HttpTransport("http://" + server + "/DatingService/DatingServiceWSBean", null);
            hct.setKeepAlive(true);
            Logger.info("Making request ( GetHotLists )");
            // The reply is parsed with the HotList mappings set up above.
            Envelope soapResponse =
                soapRpc.send(hct);

            /************************************************************************************************************
            Check response
            ************************************************************************************************************/
            if(soapResponse.isFault() == true)
            {
                returnValue = soapResponse.getFault();
                com.caldevan.soap.Fault sf =
                    (com.caldevan.soap.Fault)returnValue;
                Logger.error("Fault occurred : " +
                             sf +
                             " : " +
                             sf.getFaultCode() +
                             "\n" +
                             sf.getFaultActor() +
                             "\n" +
                             sf.getFaultString());

            }
            else
            {
                Logger.info("Response Object : " +
                            soapResponse.getValue(0) +
                            " - " +
                    soapResponse.getValue(0).getClass().getName());

                // The reply's first value is cast to an array; a zero-length array gives an empty
                // Vector.
                Object[]  lr  = (Object[])soapResponse.getValue(0);
                Vector items = new Vector();
                for(int j =
                    0; j <
                    lr.length; j++)
                {
                    // Each entry is added unchanged, unlike getHotListedBy, which calls
                    // markAsListedBy on each entry first.
                    HotList hotList =
                        (HotList)lr[j];
                    Logger.info("hotList : " +
                        hotList.getClass() +
                        " - " +
                        hotList);
                    items.addElement(hotList);
                    Logger.info("HotList Found : " +
                        hotList.getId() +
                        " - " +
                        hotList.getToNickname());
                }

                // The callback receives the entries in reply order.
                returnValue = items;
            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            String message =
                t.getMessage();
            if(message == null) message = t.toString();
            Logger.error("Exception in (GetHotLists) WS call : " +
                         t);
            returnValue = new DataException(message);
        }
        return(returnValue);
    }

    /**
     * Fetches one page of HotList entries from the getHotListedBy operation for the screen's row
     * index, calls markAsListedBy on each, and returns them in a Vector, or the Fault, or a
     * DataException.
     */
    private Object getHotListedBy()
    {
        Object returnValue = null;
        HotList[] empty = new HotList[0];
        Logger.info("DEBUG : " +
                    empty.getClass().getName() +
                    " - " +
                    empty);

        /****************************************************************************************************************
        Set up server.
        ****************************************************************************************************************/
        String server   = "www.dating.example";

        if(CaldeTor.started)
        {
            server   = "127.0.0.1";
        }



        try
        {
            HotListScreen pf =
                (HotListScreen)request;

            /************************************************************************************************************
            Set up soap.
            ************************************************************************************************************/
            Envelope soapDocument =
                new Envelope();
            soapDocument.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            soapDocument.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            TypeMappingRegistry    soapRegistry =
                new TypeMappingRegistry();

            // The same HotList class is decoded here as in getHotLists, but the reply's fields are
            // mapped as fromId and fromNickname.
            soapRegistry.addMapping("result",    Class.forName("[Lcom.caldetor.value.HotList;"),      null );
            soapRegistry.addMapping("value",     Class.forName("com.caldetor.value.HotList"),         new com.caldevan.soap.encoding.SoapSerializer().getClass());
            soapRegistry.addMapping("id",        Class.forName("java.lang.Integer"),                     null );
            soapRegistry.addMapping("fromId",    Class.forName("java.lang.Integer"),                     null );
            soapRegistry.addMapping("fromNickname",
                           Class.forName("java.lang.String"),       null);
            soapRegistry.addMapping("hotListedOn",
                           Class.forName("java.util.Date"),         null );

            Call  soapRpc =
                new Call(soapDocument);
            soapRpc.setRegistry(soapRegistry);
            // The same three positional paging values are sent as for getHotLists.
            soapRpc.addParameter("Integer_1", new Integer(request.getRowIndex()));
            soapRpc.addParameter("Integer_2", new Integer(pf.getPageSize()));
            soapRpc.addParameter("Integer_3", new Integer(pf.getOffset()));
            soapRpc.setMethodName("getHotListedBy");
            soapRpc.setTargetNamespace("http://dating.example");


            /************************************************************************************************************
            Call WS
            ************************************************************************************************************/
            Logger.info("Using server : " +
                        server);
            HttpTransport hct    =
                new HttpTransport("http://" + server + "/DatingService/DatingServiceWSBean", null);
            hct.setKeepAlive(true);
            Logger.info("Making request ( GetHotListedBy )");
            Envelope soapResponse =
                soapRpc.send(hct);

            /************************************************************************************************************
            Check response
            ************************************************************************************************************/
            if(soapResponse.isFault() == true)
            {
                returnValue = soapResponse.getFault();
                com.caldevan.soap.Fault sf =
                    (com.caldevan.soap.Fault)returnValue;
                Logger.error("Fault occurred : " +
                             sf +
                             " : " +
                             sf.getFaultCode() +
                             "\n" +
                             sf.getFaultActor() +
                             "\n" +
                             sf.getFaultString());

            }
            else
            {
                Logger.info("Response Object : " +
                            soapResponse.getValue(0) +
                            " - " +
                    soapResponse.getValue(0).getClass().getName());

                // A zero-length array gives an empty Vector.
                Object[]  lr  = (Object[])soapResponse.getValue(0);
                Vector items = new Vector();
                for(int j =
                    0; j <
                    lr.length; j++)
                {
                    HotList hotList =
                        (HotList)lr[j];
                    Logger.info("hotList : " +
                        hotList.getClass() +
                        " - " +
                        hotList);
                    // markAsListedBy is called before the entry is added, so every item in the
                    // returned Vector has had it called; this is the only difference in the loop
                    // from getHotLists.
                    hotList.markAsListedBy();
                    items.addElement(hotList);
                    // This log prints getToNickname, although the mappings above register
                    // fromNickname for these entries.
                    Logger.info("HotList Found : " +
                        hotList.getId() +
                        " - " +
                        hotList.getToNickname());
                }

                // The Vector holds the same HotList objects that markAsListedBy was called on.
                returnValue = items;
            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            String message =
                t.getMessage();
            if(message == null) message = t.toString();
            Logger.error("Exception in (GetHotListedBy) WS call : " +
                         t);
            returnValue = new DataException(message);
        }
        return(returnValue);
    }


    /**
     * Fetches the rating totals for an account, using the row index as the account id, and returns
     * a RatingSummary, the Fault, or a DataException.
     */
    private Object getRatingSummary()
    {
        Object returnValue = null;

        /****************************************************************************************************************
        Set up server.
        ****************************************************************************************************************/
        String server   = "www.dating.example";

        if(CaldeTor.started)
        {
            server   = "127.0.0.1";
        }

        try
        {
            // The screen must report the account id through getRowIndex; no form cast is made, so
            // any BaseScreen can start this call.
            int accountId =
                request.getRowIndex();
            /************************************************************************************************************
            Set up soap.
            ************************************************************************************************************/
            Envelope soapDocument =
                new Envelope();
            soapDocument.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            soapDocument.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            Call  soapRpc =
                new Call(soapDocument);

            TypeMappingRegistry  soapRegistry =
                new TypeMappingRegistry();


            /************************************************************************************************************
            Set up response objects.
            ************************************************************************************************************/
            soapRegistry.addMapping("result",    Class.forName("com.caldetor.value.RatingSummary"),  new com.caldevan.soap.encoding.SoapSerializer().getClass());
            soapRegistry.addMapping("totalHot",  Class.forName("java.lang.Integer"),         null );
            soapRegistry.addMapping("totalSexy", Class.forName("java.lang.Integer"),          null );
            soapRegistry.addMapping("totalBuff", Class.forName("java.lang.Integer"),          null );
            soapRegistry.addMapping("totalCuddly", Class.forName("java.lang.Integer"),        null );
            soapRegistry.addMapping("totalFunny", Class.forName("java.lang.Integer"),         null );
            soapRegistry.addMapping("totalWild", Class.forName("java.lang.Integer"),          null );

            // The registry is attached after all six totals are mapped, so the reply is parsed
            // against the complete set.
            soapRpc.setRegistry(soapRegistry);

            // The account id is the only argument sent.
            soapRpc.addParameter("Integer_1",
                      new Integer(accountId));
            soapRpc.setMethodName("getRatingSummary");
            soapRpc.setTargetNamespace("http://dating.example");


            /************************************************************************************************************
            Call WS
            ************************************************************************************************************/
            Logger.debug("Using server : " +
                        server);
            HttpTransport hct    =
                new HttpTransport("http://" + server + "/DatingService/DatingServiceWSBean", null);
            hct.setKeepAlive(true);
            Logger.debug("Making request ( GetRatingSummary )");
            // The call blocks this thread until the reply is parsed or an exception is thrown.
            Envelope soapResponse =
                soapRpc.send(hct);

            /************************************************************************************************************
            Check response
            ************************************************************************************************************/
            if(soapResponse.isFault() == true)
            {
                returnValue = soapResponse.getFault();
                com.caldevan.soap.Fault sf =
                    (com.caldevan.soap.Fault)returnValue;
                Logger.error("Fault occurred : " +
                             sf +
                             " : " +
                             sf.getFaultCode() +
                             "\n" +
                             sf.getFaultActor() +
                             "\n" +
                             sf.getFaultString());

            }
            else
            {
                // A null first value makes getClass throw here, and the screen receives a
                // DataException.
                Logger.debug("Response Object : " +
                            soapResponse.getValue(0) +
                            " - " +
                    soapResponse.getValue(0).getClass().getName());

                // A reply of another type makes this cast throw, which the catch block reports as
                // a DataException.
                com.caldetor.value.RatingSummary summary =
                    (com.caldetor.value.RatingSummary)soapResponse.getValue(0);
                // Each total is logged at debug level only; the values are not checked or changed
                // before being returned.
                Logger.debug("ID           : " +
                           summary.getId());
                Logger.debug("Total Hot    : " +
                           summary.getTotalHot());
                Logger.debug("Total Sexy   : " +
                           summary.getTotalSexy());
                Logger.debug("Total Buff   : " +
                           summary.getTotalBuff());
                Logger.debug("Total Cuddly : " +
                           summary.getTotalCuddly());
                Logger.debug("Total Funny  : " +
                           summary.getTotalFunny());
                Logger.debug("Total Wild   : " +
                           summary.getTotalWild());

                // The summary is returned as decoded, with no totals computed here.
                returnValue = summary;
            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            String message =
                t.getMessage();
            if(message == null) message = t.toString();
            Logger.error("Exception in (GetRatingSummary) WS call : " +
                         t);
            returnValue = new DataException(message);
        }
        return(returnValue);
    }

    /**
     * Must be called before start, because run reads action with no null check. The value must
     * equal one of run's names, such as "GetFriends", or the callback receives null.
     */
    public final void setAction(String action)
    {
        this.action = action;
    }
}
