/*
 * Runs one of several searches against a SOAP web service on a background thread and hands the
 * outcome back to the screen that asked for it. Callers construct the task with a screen and a
 * key, call setSearchType, then start the thread. run picks a loader from the search type, and
 * each loader reads the age, gender, location, paging and sexuality filters from the screen, sends
 * a call over HTTP and turns the response into a Vector of value objects. The screen's handleEvent
 * then receives the same key together with a Vector on success, the SOAP Fault when the service
 * reports one, or a DataException for any other failure.
 */
package com.caldetor.net;

import com.caldetor.CaldeTor;
import com.caldetor.error.DataException;
import com.caldetor.ui.BaseScreen;
import com.caldetor.ui.NewUsersRequest;
import com.caldetor.util.HttpFetcher;
import com.caldetor.util.Logger;
import com.caldetor.value.SearchPerson;
import com.caldetor.value.SearchPhoto;
import com.caldevan.soap.Fault;
import com.caldevan.soap.Call;
import com.caldevan.soap.Envelope;
import com.caldevan.soap.encoding.TypeMappingRegistry;

import java.util.Date;
import java.util.Vector;


/**
 * 
 * Load the search results
 */
public final class SearchTask extends Thread 
{
	/**
	 * One shared logger for all tasks; every loader writes its progress, responses and failures
	 * through it.
	 */
	private static Logger logger = Logger.getInstance();

	/**
     * The search type to perform (SearchPersons, SearchThumbnails, SearchPhotosAsStream, SummaryDetails)
     */
	private String searchType = null;
	/**
	 * Holds whatever the chosen loader returned, and is passed unchanged to the screen when run
	 * finishes.
	 */
	private Object result = null;
    private BaseScreen request = null;
    /**
     * Echoed back to the screen in handleEvent so it can tell which request a result belongs to.
     */
    private String key = null;

    /**
     *  Entry constructor
     */
    public SearchTask(BaseScreen request, String key)
    {
        // searchType is not set here, so setSearchType must be called before the thread starts or
        // run fails on a null type.
        this.request = request;
        this.key = key;
    }
	
    /**
     * Performs the search and passes the result back to the requesting screen
     */
	public final void run()
	{
		// Types are matched exactly and case-sensitively, and only the first match runs. For
		// "SummaryDetails" or any unknown type no loader runs and result keeps its current value,
		// which is null for a fresh task.
		if ( searchType.equals("SearchPersons") == true )
		{
			this.result = loadPersons();
		}
        else
        if ( searchType.equals("SearchPhotosAsStream") == true )
        {
            this.result = loadPhotosAsStream();
        } 
        else
        if ( searchType.equals("SearchThumbnails") == true )
        {
            this.result = loadThumbnails();
        }
        else
    	if ( searchType.equals("SummaryDetails") == true )
    	{
    		// Not yet supported !!
    	}

        // Called on this background thread for every type that reaches this point, so the screen
        // is notified even when no search was made.
        request.handleEvent(key, this.result);
	}

    
    /**
     * Searches for persons
     */
	private Object loadPersons()
	{
        // Logs the class name of an empty SearchPerson array, the same array class that the
        // "result" mapping below looks up by its JVM binary name.
        SearchPerson[] data = new SearchPerson[0];
        logger.info("DEBUG : " + data.getClass().getName() + " - " + data);

        Object rtn = null;
		// The remote host is used by default; the started flag switches all requests in this
		// loader, including the endpoint URL, to the loopback address.
		String host = "www.service.example";
		
		if ( CaldeTor.started == true )
		{
			// Use the local server when the flag is set
			host = "127.0.0.1";
		}
		
		// Any Throwable in the block, from the cast of the screen to network errors or bad casts
		// of the response, ends in the catch below, so this method never throws.
		try
        {
			// If the screen is not a NewUsersRequest, the ClassCastException is caught below and
			// returned as a DataException.
			NewUsersRequest form = (NewUsersRequest)request;

            Envelope doc = new Envelope();

            // Set the XML schema namespaces
            doc.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            doc.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            TypeMappingRegistry reg = new TypeMappingRegistry();
            // Map the response elements to their types
            reg.addMapping("result", Class.forName("[Lcom.caldetor.value.SearchPerson;"), null);
            // Each "value" element is deserialized into a SearchPerson by the library's
            // SoapSerializer, whose class is obtained from a new instance; the simple field
            // elements below map to boxed types or Date.
            reg.addMapping("value", Class.forName("com.caldetor.value.SearchPerson"), new com.caldevan.soap.encoding.SoapSerializer().getClass());
            reg.addMapping("id", Class.forName("java.lang.Integer"), null);
            reg.addMapping("nickname", Class.forName("java.lang.String"), null);
            reg.addMapping("dateOfBirth", Class.forName("java.util.Date"), null);
            reg.addMapping("gender", Class.forName("java.lang.Integer"), null);
            reg.addMapping("lastLoggedIn", Class.forName("java.util.Date"), null);
            reg.addMapping("town", Class.forName("java.lang.String"), null);
            reg.addMapping("county", Class.forName("java.lang.Integer"), null);
            reg.addMapping("country", Class.forName("java.lang.Integer"), null);
            // Create the SOAPCall
            Call call = new Call( doc );
            call.setRegistry(reg);
            
            // ensure age / years are set
            int bottom = form.getMinAge();
            int top = form.getMaxAge();
            // A value of -1 means the screen left the limit unset, so the 16 to 100 range is used
            // instead.
            if (bottom == -1)
            {
                bottom = 16; // default minimum age
            }
            if (top == -1)
            {
                // default maximum age
                top = 100;
            }

            // The oldest allowed age gives the earliest birth time and the youngest gives the
            // latest. With the defaults, oldestBirth is now minus 3,153,600,000,000 ms (100 years
            // of 365 days) and youngestBirth is now minus 504,576,000,000 ms (16 years).
            long oldestBirth = yearsAgo(top), youngestBirth = yearsAgo(bottom);
            
            // Each parameter name carries its type and position, and all three loaders send the
            // same ten in the same order, so a change to one list should be made to all three.
            call.addParameter("Integer_1", new Integer(form.getItemIndex()));
            call.addParameter("Long_2", new Long(oldestBirth));
            call.addParameter("Long_3", new Long(youngestBirth));
            call.addParameter("Integer_4", new Integer(form.getGender()));
            call.addParameter("Integer_5", new Integer(form.getCounty()));
            call.addParameter("Integer_6", new Integer(form.getCountry()));
            call.addParameter("Integer_7", new Integer(form.getPageSize()));
            call.addParameter("Integer_8", new Integer(form.getOffset()));
            // The application's MIDlet-Version property from its MIDP descriptor is sent along
            // with the search filters.
            call.addParameter("String_9", form.getApp().getAppProperty("MIDlet-Version"));
            call.addParameter("Integer_10", new Integer(form.getSexuality()));
            
            // Set the operation name
            
            call.setMethodName("searchPersons");
            call.setTargetNamespace("http://com.caldetor");

            logger.info("Using server : " + host);
            
            // Execute the SOAPCall
            com.caldevan.soap.transport.HttpTransport transport = new com.caldevan.soap.transport.HttpTransport("http://" + host + "/Mobile2Date/Mobile2DateWSBean", null);
            transport.setKeepAlive(true);
            logger.info("Making request ( SearchPersons )");
            // Blocks this thread until the service answers or the transport throws.
            Envelope res = call.send(transport);
            
            // If the call did not succeed
            if (res.isFault())
            {
                // Get the SOAPFault object from the response
                Fault fault = res.getFault();
                logger.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
                
                // The Fault object itself is returned, not an exception, so the screen must check
                // for this type as well as for Vector and DataException.
                rtn = fault;
            }
            else
            {
                logger.info("Response Object : " + res.getValue(0) + " - " + res.getValue(0).getClass().getName());

                // The first response value must be an array; an empty array gives an empty Vector.
                // A null value makes the getClass call above throw, which ends as a DataException.
                Object[] users= (Object[])res.getValue(0);

                // Elements are copied in response order; any element that is not a SearchPerson
                // throws a ClassCastException and the whole result becomes a DataException.
                Vector items = new Vector();
                for ( int i=0; i < users.length; i++)
                {
                    SearchPerson searchPerson = (SearchPerson)users[i];
                    logger.info("searchPerson : " + searchPerson.getClass() + " - " + searchPerson);
                    items.addElement(searchPerson);

                    logger.info("Person Found : " + searchPerson.getId() + " - " + searchPerson.getNickname());
                }
                
                rtn = items;
            }
        }
        catch (Throwable ex)
		{
        	ex.printStackTrace();
        	// Some throwables carry no message, so toString, which at least names the class, is
        	// used instead to keep the DataException text non-empty.
        	String msg = ex.getMessage();
        	if (msg == null)
        	{
        		msg = ex.toString();
        	}
        	logger.error("Exception in (SearchPersons) WS call : " + ex);
        	
        	rtn = new DataException(msg);
		}
		
		return rtn;
	}

    
    /**
     * Searches for photos and downloads their images
     */
    private Object loadPhotosAsStream()
    {
        // Follows the same flow as loadPersons, except that it returns SearchPhoto objects and
        // then fetches each photo's image in a second step.
        SearchPhoto[] data = new SearchPhoto[0];
        logger.info("DEBUG : " + data.getClass().getName() + " - " + data);

        Object rtn = null;
		String host = "www.service.example";
		
		if ( CaldeTor.started == true )
		{
			// Use the local server when the flag is set
			host = "127.0.0.1";
		}

        
		try
        {
			// Only a NewUsersRequest screen can supply the filters; any other screen causes a
			// ClassCastException that the catch turns into a DataException.
			NewUsersRequest form = (NewUsersRequest)request;

            Envelope doc = new Envelope();

            // Set the XML schema namespaces
            doc.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            doc.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            TypeMappingRegistry reg = new TypeMappingRegistry();
            // Map the response elements to their types
            reg.addMapping("result", Class.forName("[Lcom.caldetor.value.SearchPhoto;"), null);
            // This response carries no photoData mapping, unlike loadThumbnails, so the image
            // bytes come from the separate download below.
            reg.addMapping("value", Class.forName("com.caldetor.value.SearchPhoto"), new com.caldevan.soap.encoding.SoapSerializer().getClass());
            reg.addMapping("id", Class.forName("java.lang.Integer"), null);
            reg.addMapping("title", Class.forName("java.lang.String"), null);
            reg.addMapping("description", Class.forName("java.lang.String"), null);
            reg.addMapping("photoIndex", Class.forName("java.lang.Integer"), null);
            reg.addMapping("nickname", Class.forName("java.lang.String"), null);
            reg.addMapping("gender", Class.forName("java.lang.Integer"), null);
            reg.addMapping("dateOfBirth", Class.forName("java.util.Date"), null);
            reg.addMapping("imageUrl", Class.forName("java.lang.String"), null);
            reg.addMapping("personId", Class.forName("java.lang.Integer"), null);
            
            // Create the SOAPCall
            Call call = new Call( doc );
            call.setRegistry(reg);
            
            // ensure age / years are set
            int bottom = form.getMinAge();
            int top = form.getMaxAge();
            if (bottom == -1)
            {
                bottom = 16; // default minimum age
            }
            if (top == -1)
            {
                // default maximum age
                top = 100;
            }

            long oldestBirth = yearsAgo(top), youngestBirth = yearsAgo(bottom);
            
            call.addParameter("Integer_1", new Integer(form.getItemIndex()));
            call.addParameter("Long_2", new Long(oldestBirth));
            call.addParameter("Long_3", new Long(youngestBirth));
            call.addParameter("Integer_4", new Integer(form.getGender()));
            call.addParameter("Integer_5", new Integer(form.getCounty()));
            call.addParameter("Integer_6", new Integer(form.getCountry()));
            call.addParameter("Integer_7", new Integer(form.getPageSize()));
            call.addParameter("Integer_8", new Integer(form.getOffset()));
            call.addParameter("String_9", form.getApp().getAppProperty("MIDlet-Version"));
            call.addParameter("Integer_10", new Integer(form.getSexuality()));

            // The service method returns photo metadata without image data; the imageUrl of each
            // photo is used afterwards to load the picture.
            call.setMethodName("searchPhotosWithoutImage");
            call.setTargetNamespace("http://com.caldetor");

            logger.info("Using server : " + host);
            
            // Execute the SOAPCall
            com.caldevan.soap.transport.HttpTransport transport = new com.caldevan.soap.transport.HttpTransport("http://" + host + "/Mobile2Date/Mobile2DateWSBean", null);
            transport.setKeepAlive(true);
            logger.info("Making request ( SearchPhotos )");
            // Uses the same endpoint and keep-alive transport as the other loaders.
            Envelope res = call.send(transport);
            
            // If the call did not succeed
            if (res.isFault())
            {
                // Get the SOAPFault object from the response
                Fault fault = res.getFault();
                logger.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
                
                rtn = fault;
            }
            else
            {
                logger.info("Response Object : " + res.getValue(0) + " - " + res.getValue(0).getClass().getName());

                // Photos are handled one by one, and each makes its own blocking download before
                // the next is read.
                Object[] photos= (Object[])res.getValue(0);

                Vector items = new Vector();
                for ( int i=0; i < photos.length; i++)
                {
                    SearchPhoto photo = (SearchPhoto)photos[i];
                    logger.info("photo : " + photo.getClass() + " - " + photo);
                    
                    // A null or shorter-than-three-character URL throws in the substring below
                    // when JTWI is unsupported, which turns the whole search into a DataException.
                    String imageUrl = photo.getImageUrl();
                    // The last three characters are replaced, so "/img/42.jpg" becomes
                    // "/img/42.png"; this assumes a three-letter extension.
                    if (CaldeTor.jtwiSupported == false)
                    {
                        // Without JTWI support, request the png version of the image instead
                        imageUrl = imageUrl.substring(0, imageUrl.length() - 3) + "png";
                    }
                    
                    // Downloads from the same host chosen above, local or remote; if any single
                    // download throws, photos already fetched are dropped and only a DataException
                    // is returned.
                    byte[] bytes = HttpFetcher.download(host, imageUrl);
                    // The downloaded bytes are stored on the value object so the screen gets the
                    // image together with its details.
                    photo.setPhotoBytes(bytes);

                    items.addElement(photo);

                    logger.info("Photo Found : " + photo.getId() + " - " + photo.getTitle());
                }
                
                rtn = items;
            }
        }
        catch (Throwable ex)
		{
        	ex.printStackTrace();
        	String msg = ex.getMessage();
        	if (msg == null)
        	{
        		msg = ex.toString();
        	}
        	logger.error("Exception in (SearchPhotosAsStream) WS call : " + ex);
        	
        	// As in the other loaders, the caller cannot tell a failed image download from a
        	// failed SOAP call, since both end as a DataException.
        	rtn = new DataException(msg);
		}
		
		return rtn;
	}

    /**
     * Searches for photo thumbnails
     */
    private Object loadThumbnails()
    {
        SearchPhoto[] data = new SearchPhoto[0];
        logger.info("DEBUG : " + data.getClass().getName() + " - " + data);

        Object rtn = null;
		String host = "www.service.example";
		
		if ( CaldeTor.started == true )
		{
			// Use the local server when the flag is set
			host = "127.0.0.1";
		}

        
		try
        {
			// Builds the same request as the other loaders but returns photos with their image
			// data inside the response.
			NewUsersRequest form = (NewUsersRequest)request;

            Envelope doc = new Envelope();

            // Set the XML schema namespaces
            doc.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
            doc.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

            TypeMappingRegistry reg = new TypeMappingRegistry();
            // Map the response elements to their types
            reg.addMapping("result", Class.forName("[Lcom.caldetor.value.SearchPhoto;"), null);
            reg.addMapping("value", Class.forName("com.caldetor.value.SearchPhoto"), new com.caldevan.soap.encoding.SoapSerializer().getClass());
            reg.addMapping("id", Class.forName("java.lang.Integer"), null);
            reg.addMapping("title", Class.forName("java.lang.String"), null);
            reg.addMapping("description", Class.forName("java.lang.String"), null);
            reg.addMapping("photoIndex", Class.forName("java.lang.Integer"), null);
            // Because photoData is mapped to the library's Base64 type, thumbnail bytes are
            // decoded from the SOAP response itself and no extra HTTP request is made.
            reg.addMapping("photoData", Class.forName("com.caldevan.soap.encoding.Base64"), null);
            reg.addMapping("nickname", Class.forName("java.lang.String"), null);
            reg.addMapping("gender", Class.forName("java.lang.Integer"), null);
            reg.addMapping("dateOfBirth", Class.forName("java.util.Date"), null);
            reg.addMapping("imageUrl", Class.forName("java.lang.String"), null);
            reg.addMapping("personId", Class.forName("java.lang.Integer"), null);
            reg.addMapping("town", Class.forName("java.lang.String"), null);
            reg.addMapping("county", Class.forName("java.lang.Integer"), null);
            reg.addMapping("country", Class.forName("java.lang.Integer"), null);
            reg.addMapping("sexuality", Class.forName("java.lang.Integer"), null);
            
            // Create the SOAPCall
            Call call = new Call( doc );
            call.setRegistry(reg);
            
            // ensure age / years are set
            int bottom = form.getMinAge();
            int top = form.getMaxAge();
            if (bottom == -1)
            {
                bottom = 16; // default minimum age
            }
            if (top == -1)
            {
                // default maximum age
                top = 100;
            }

            long oldestBirth = yearsAgo(top), youngestBirth = yearsAgo(bottom);
            
            call.addParameter("Integer_1", new Integer(form.getItemIndex()));
            call.addParameter("Long_2", new Long(oldestBirth));
            call.addParameter("Long_3", new Long(youngestBirth));
            call.addParameter("Integer_4", new Integer(form.getGender()));
            call.addParameter("Integer_5", new Integer(form.getCounty()));
            call.addParameter("Integer_6", new Integer(form.getCountry()));
            call.addParameter("Integer_7", new Integer(form.getPageSize()));
            call.addParameter("Integer_8", new Integer(form.getOffset()));
            call.addParameter("String_9", form.getApp().getAppProperty("MIDlet-Version"));
            call.addParameter("Integer_10", new Integer(form.getSexuality()));

            // Only the method name and the registry differ from loadPhotosAsStream; the ten
            // parameters are the same.
            call.setMethodName("searchThumbnails");
            call.setTargetNamespace("http://com.caldetor");

            logger.info("Using server : " + host);
            
            // Execute the SOAPCall
            com.caldevan.soap.transport.HttpTransport transport = new com.caldevan.soap.transport.HttpTransport("http://" + host + "/Mobile2Date/Mobile2DateWSBean", null);
            transport.setKeepAlive(true);
            logger.info("Making request ( SearchThumbnails )");
            Envelope res = call.send(transport);
            
            // If the call did not succeed
            if (res.isFault())
            {
                // Get the SOAPFault object from the response
                Fault fault = res.getFault();
                logger.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
                
                rtn = fault;
            }
            else
            {
                logger.info("Response Object : " + res.getValue(0) + " - " + res.getValue(0).getClass().getName());

                Object[] photos= (Object[])res.getValue(0);

                Vector items = new Vector();
                // Photos are added as returned, without download or URL changes; an empty array
                // gives an empty Vector.
                for ( int i=0; i < photos.length; i++)
                {
                    SearchPhoto photo = (SearchPhoto)photos[i];
                    logger.info("photo : " + photo.getClass() + " - " + photo);

                    items.addElement(photo);

                    logger.info("Photo Found : " + photo.getId() + " - " + photo.getTitle());
                }
                
                rtn = items;
            }
        }
        catch (Throwable ex)
		{
        	ex.printStackTrace();
        	String msg = ex.getMessage();
        	if (msg == null)
        	{
        		msg = ex.toString();
        	}
        	logger.error("Exception in (SearchThumbnails) WS call : " + ex);
        	
        	// The same message fallback applies, so the screen always gets a DataException whose
        	// text is either the message or the throwable's description.
        	rtn = new DataException(msg);
		}
		
		return rtn;
	}

	public final void setSearchType(String type)
	{
		// Selects which loader run uses; it must be one of the exact strings tested in run and
		// must be set before start.
		searchType = type;
	}

    private static long yearsAgo(long yearCount)
    {
        Date date = new Date();
        
        // Treats every year as 365 days of 24 hours, so yearCount 16 gives 16 × 8760 × 3,600,000 =
        // 504,576,000,000 ms before the current time. The result is a millisecond timestamp, like
        // Date.getTime.
        return date.getTime() - ( 3600000L * (24L*365L*yearCount));
    }
}

/** end of file : SearchTask.java */
