package com.caldetor.net;

import com.caldetor.CaldeTor;
import com.caldetor.error.DataException;
import com.caldetor.ui.BaseScreen;
import com.caldetor.ui.BlockListForm;
import com.caldetor.ui.FavouritesEditForm;
import com.caldetor.ui.HotListScreen;
import com.caldetor.ui.ImageViewForm;
import com.caldetor.ui.AboutMeForm;
import com.caldetor.ui.PagedResultsForm;
import com.caldetor.ui.PersonForm;
import com.caldetor.ui.PhotoGalleryScreen;
import com.caldetor.ui.PhotoListScreen;
import com.caldetor.ui.PhotoMmsForm;
import com.caldetor.ui.RatingSendForm;
import com.caldetor.ui.RegistrationForm;
import com.caldetor.ui.VideoForm;
import com.caldetor.ui.VideoListForm;
import com.caldetor.ui.VitalStatisticsForm;
import com.caldetor.util.HttpFetcher;
import com.caldetor.util.Logger;
import com.caldetor.util.MmsSender;
import com.caldetor.value.AboutMe;
import com.caldetor.value.Favourites;
import com.caldetor.value.Person;
import com.caldetor.value.Photo;
import com.caldetor.value.VitalStatistics;

import com.caldevan.soap.Call;
import com.caldevan.soap.Envelope;
import com.caldevan.soap.Fault;
import com.caldevan.soap.transport.HttpTransport;
import com.caldevan.soap.encoding.TypeMappingRegistry;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Ticker;

/**
 * A thread that performs a web service call off the UI thread and
 * hands the result back to the requesting screen.
 */
public final class ServiceCallThread2 extends Thread
{
	private static Logger log = Logger.getInstance();
	private String action = null;
	private Object result = null;

	private BaseScreen request;
	private String callbackId;

	public ServiceCallThread2( BaseScreen request, String callbackId )
	{
		this.request = request;
		this.callbackId = callbackId;
	}

	/**
	 * Based on the action required invoke the appropriate function
	 * to perform the operation. Most operations call the web service
	 * using SOAP.
	 */
	public final void run()
	{
		if ( action.equals("SendPerson") ) {					result = callSendPerson();				}
	else if ( action.equals("SendVitalStatistics") ) {	result = callSendVitalStatistics();		}
	else if ( action.equals("SendAboutMe") ) {				result = callSendAboutMe();				}
	else if ( action.equals("SendFavourites") ) {			result = callSendFavourites();			}
	else if ( action.equals("SendPhoto") ) {				result = callSendPhoto();				}
	else if ( action.equals("GetPerson") ) {				result = callGetPerson();				}
	else if ( action.equals("GetVitalStatistics") ) {		result = callGetVitalStatistics();		}
	else if ( action.equals("GetAboutMe") ) {				result = callGetAboutMe();				}
	else if ( action.equals("GetFavourites") ) {			result = callGetFavourites();			}
	else if ( action.equals("GetPhoto") ) {					result = callGetPhoto();				}
	else if ( action.equals("DeletePhoto") ) {				result = callDeletePhoto();				}
	else if ( action.equals("GetPhotosWithoutImage") ) {	result = callGetPhotosWithoutImage();	}
	else if ( action.equals("GetPhotos") ) {				result = callGetPhotos();				}
	else if ( action.equals("SendWink") ) {					result = callSendWink();				}
	else if ( action.equals("RequestFriend") ) {			result = callRequestFriend();			}
	else if ( action.equals("AddBlock") ) {					result = callAddBlock();				}
	else if ( action.equals("DeleteBlock") ) {				result = callDeleteBlock();				}
	else if ( action.equals("AddHotList") ) {				result = callAddHotList();				}
	else if ( action.equals("DeleteHotList") ) {			result = callDeleteHotList();			}
	else if ( action.equals("SendRating") ) {				result = callSendRating();				}
	else if ( action.equals("SendMMS") ) {					result = callSendMms();					}
	else if ( action.equals("PostMMS") ) {					result = callPostMms();					}
	else if ( action.equals("PostVideo") ) {				result = callPostVideo();				}
	else if ( action.equals("DeleteVideo") ) {				result = callDeleteVideo();				}
	else if ( action.equals("GetVideos") ) {				result = callGetVideos();				}
	else if ( action.equals("GetVideo") ) {					result = callGetVideo();				}
	else if ( action.equals("SwitchPrimaryPhoto") ) {		result = callSwitchPrimaryPhoto();		}

		request.handleEvent(callbackId, result);
	}


	/**
	 * Invoke the sendPerson operation on the web service
	 *
	 * @return the Integer result, the Fault or a DataException
	 */
	private Object callSendPerson()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;

		try {
			PersonForm request = (PersonForm) this.request;

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			TypeMappingRegistry registry = new TypeMappingRegistry();

			// Register the return type
			registry.addMapping("result", Class.forName("java.lang.Integer"), null);

			// create the call via the envelope
			Call call = new Call( envelope );

			// register the type mapping into the call
			call.setRegistry(registry);

			//build the data to be used in the service call
			call.addParameter("Integer_1", new Integer(request.getRowIndex()));
		    call.addParameter("String_2", request.getNickname());
		    call.addParameter("String_3", request.getFirstname());
		    call.addParameter("String_4", request.getSurname());
		    call.addParameter("String_5", request.getMobile());
		    call.addParameter("Date_6", request.getDateOfBirth());
		    call.addParameter("Integer_7", new Integer(request.getGender()));
		    call.addParameter("Integer_8", new Integer(request.getMaritalStatus()));
		    call.addParameter("String_9", request.getProfession());
		    call.addParameter("String_10", request.getTown());
		    call.addParameter("Integer_11", new Integer(request.getCounty()));
		    call.addParameter("String_12", request.getPinCode());
		    call.addParameter("String_13", request.getApp().getAppProperty("MIDlet-Version"));
		    call.addParameter("Integer_14", new Integer(request.getCountry()));

 		    call.setMethodName( "sendPerson" );
		    call.setTargetNamespace( "http://rendezvous.example" );

		    String callUrl = "https://" + hostName + "/Rendezvous/RendezvousWSBean";
			log.debug( "Using server : " + hostName );

		    HttpTransport transport = new HttpTransport(callUrl, null);
		    transport.setKeepAlive(true);

		    log.debug("Making request ( SendPerson )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
				Fault fault = resEnvelope.getFault();

				log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
				result = fault;
		    } else {
				log.debug("Response Object : " + resEnvelope.getValue(0) + " - " + resEnvelope.getValue(0).getClass().getName());
				// get the result back and covert it back to an Integer
				result = ( Integer )resEnvelope.getValue(0);
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (SendPerson) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Invoke the sendVitalStatistics operation on the web service
	 *
	 * @return the Integer result, the Fault or a DataException
	 */
	private Object callSendVitalStatistics()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;

		try {
			VitalStatisticsForm request = (VitalStatisticsForm) this.request;

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			TypeMappingRegistry registry = new TypeMappingRegistry();

			// Register the return type
			registry.addMapping("result", Class.forName("java.lang.Integer"), null);

			// create the call via the envelope
			Call call = new Call( envelope );

			// register the type mapping into the call
			call.setRegistry(registry);

			//build the data to be used in the service call
			call.addParameter("Integer_1", new Integer(request.getRowIndex()));
		    call.addParameter("Integer_2", new Integer(request.getPersonHeight()));
		    call.addParameter("Integer_3", new Integer(request.getHairColour()));
		    call.addParameter("Integer_4", new Integer(request.getHairType()));
		    call.addParameter("Integer_5", new Integer(request.getBodyType()));
		    call.addParameter("Integer_6", new Integer(request.getSexuality()));
		    call.addParameter("Integer_7", new Integer(request.getRace()));
		    call.addParameter("Integer_8", new Integer(request.getEyes()));
		    call.addParameter("Integer_9", new Integer(request.getWaist()));
		    call.addParameter("Integer_10", new Integer(request.getWeight()));
		    call.addParameter("Integer_11", new Integer(request.getSmoke()));

 		    call.setMethodName( "sendVitalStatistics" );
		    call.setTargetNamespace( "http://rendezvous.example" );

		    String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
			log.debug( "Using server : " + hostName );

			HttpTransport transport = new HttpTransport(callUrl, null);
		    transport.setKeepAlive(true);

		    log.debug("Making request ( SendVitalStatistics )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
				Fault fault = resEnvelope.getFault();

				log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
				result = fault;
		    } else {
				log.debug("Response Object : " + resEnvelope.getValue(0) + " - " + resEnvelope.getValue(0).getClass().getName());
				// get the result back and covert it back to an Integer
				result = ( Integer )resEnvelope.getValue(0);
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (SendVitalStatistics) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Invoke the getVitalStatistics operation on the web service
	 *
	 * @return the VitalStatistics, the Fault or a DataException
	 */
	private Object callGetVitalStatistics()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;

		try {
			int personId = request.getRowIndex();

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			// create the call via the envelope
			Call call = new Call( envelope );

			// register the type mapping into the call
			TypeMappingRegistry registry = new TypeMappingRegistry();

			registry.addMapping("result", Class.forName("com.caldetor.value.VitalStatistics"),
						new com.caldevan.soap.encoding.SoapSerializer().getClass());

			// Register the various simple types
		    registry.addMapping("id", Class.forName("java.lang.Integer"), null);
			registry.addMapping("personHeight", Class.forName("java.lang.Integer"), null);
			registry.addMapping("hairColour", Class.forName("java.lang.Integer"), null);
			registry.addMapping("hairType", Class.forName("java.lang.Integer"), null);
			registry.addMapping("bodyType", Class.forName("java.lang.Integer"), null);
			registry.addMapping("sexuality", Class.forName("java.lang.Integer"), null);
			registry.addMapping("race", Class.forName("java.lang.Integer"), null);
			registry.addMapping("eyes", Class.forName("java.lang.Integer"), null);
			registry.addMapping("waist", Class.forName("java.lang.Integer"), null);
			registry.addMapping("weight", Class.forName("java.lang.Integer"), null);
			registry.addMapping("smoke", Class.forName("java.lang.Integer"), null);

			call.setRegistry(registry);

			//Insert call parameters into data structure
			call.addParameter("Integer_1", new Integer( personId ));

			// Set new function and parameters into the call
			call.setMethodName( "getVitalStatistics" );
			call.setTargetNamespace( "http://rendezvous.example" );

			 String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
		    log.debug( "Using server : " + hostName );

		    HttpTransport transport = new HttpTransport(callUrl, null);
		    transport.setKeepAlive(true);

		    log.debug("Making request ( getVitalStatistics )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
			  Fault fault = resEnvelope.getFault();

			  log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
			  result = fault;
		    } else {
				log.debug("Response Object : " + resEnvelope.getValue(0) + " - " + resEnvelope.getValue(0).getClass().getName());
				// get the result back and covert it back to an VitalStatistics
				VitalStatistics vitalStats = ( VitalStatistics )resEnvelope.getValue(0);

				log.debug("ID : " + vitalStats.getId());
				result = vitalStats;
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (GetVitalStatistics) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Invoke the getAboutMe operation on the web service
	 *
	 * @return the AboutMe, the Fault or a DataException
	 */
	private Object callGetAboutMe()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;

		try {
			int personId = request.getRowIndex();

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			// create the call via the envelope
			Call call = new Call( envelope );

			// register the type mapping into the call
			TypeMappingRegistry registry = new TypeMappingRegistry();

			registry.addMapping("result", Class.forName("com.caldetor.value.AboutMe"),
						new com.caldevan.soap.encoding.SoapSerializer().getClass());

			// Register the various simple types
		    registry.addMapping("id", Class.forName("java.lang.Integer"), null);
			registry.addMapping("description", Class.forName("java.lang.String"), null);
			registry.addMapping("starSign", Class.forName("java.lang.Integer"), null);
			registry.addMapping("perfectPartner", Class.forName("java.lang.String"), null);
			registry.addMapping("bestFeature", Class.forName("java.lang.String"), null);
			registry.addMapping("interests", Class.forName("java.lang.String"), null);
			registry.addMapping("makesMeHappy", Class.forName("java.lang.String"), null);
			registry.addMapping("makesMeSad", Class.forName("java.lang.String"), null);
			registry.addMapping("drink", Class.forName("java.lang.Integer"), null);
			registry.addMapping("drugs", Class.forName("java.lang.Integer"), null);
			registry.addMapping("badHabits", Class.forName("java.lang.String"), null);
			registry.addMapping("food", Class.forName("java.lang.String"), null);

			call.setRegistry(registry);

			//Insert call parameters into data structure
			call.addParameter("Integer_1", new Integer( personId ));

			// Set new function and parameters into the call
			call.setMethodName( "getAboutMe" );
			call.setTargetNamespace( "http://rendezvous.example" );

			 String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
		    log.debug( "Using server : " + hostName );

		    HttpTransport transport = new HttpTransport(callUrl, null);
		    transport.setKeepAlive(true);

		    log.debug("Making request ( getAboutMe )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
			  Fault fault = resEnvelope.getFault();

			  log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
			  result = fault;
		    } else {
				log.debug("Response Object : " + resEnvelope.getValue(0) + " - " + resEnvelope.getValue(0).getClass().getName());
				// get the result back and covert it back to an AboutMe
				AboutMe aboutMe = ( AboutMe )resEnvelope.getValue(0);

				log.debug("ID : " + aboutMe.getId());
				result = aboutMe;
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (GetAboutMe) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Invoke the getFavourites operation on the web service
	 *
	 * @return the Favourites, the Fault or a DataException
	 */
	private Object callGetFavourites()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;

		try {
			int personId = request.getRowIndex();

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			// create the call via the envelope
			Call call = new Call( envelope );

			// register the type mapping into the call
			TypeMappingRegistry registry = new TypeMappingRegistry();

			registry.addMapping("result", Class.forName("com.caldetor.value.Favourites"),
						new com.caldevan.soap.encoding.SoapSerializer().getClass());

			// Register the various simple types
		    registry.addMapping("id", Class.forName("java.lang.Integer"), null);
			registry.addMapping("music", Class.forName("java.lang.String"), null);
			registry.addMapping("tvShow", Class.forName("java.lang.String"), null);
			registry.addMapping("author", Class.forName("java.lang.String"), null);
			registry.addMapping("movie", Class.forName("java.lang.String"), null);
			registry.addMapping("clubBar", Class.forName("java.lang.String"), null);
			registry.addMapping("animal", Class.forName("java.lang.String"), null);
			registry.addMapping("person", Class.forName("java.lang.String"), null);
			registry.addMapping("webSite", Class.forName("java.lang.String"), null);
			registry.addMapping("place", Class.forName("java.lang.String"), null);
			registry.addMapping("thing", Class.forName("java.lang.String"), null);

			call.setRegistry(registry);

			//Insert call parameters into data structure
			call.addParameter("Integer_1", new Integer( personId ));

			// Set new function and parameters into the call
			call.setMethodName( "getFavourites" );
			call.setTargetNamespace( "http://rendezvous.example" );

			 String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
		    log.debug( "Using server : " + hostName );

		    HttpTransport transport = new HttpTransport(callUrl, null);
		    transport.setKeepAlive(true);

		    log.debug("Making request ( getFavourites )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
			  Fault fault = resEnvelope.getFault();

			  log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
			  result = fault;
		    } else {
				log.debug("Response Object : " + resEnvelope.getValue(0) + " - " + resEnvelope.getValue(0).getClass().getName());
				// get the result back and covert it back to an Favourites
				Favourites favourites = ( Favourites )resEnvelope.getValue(0);

				log.debug("ID : " + favourites.getId());
				result = favourites;
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (GetFavourites) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Invoke the sendAboutMe operation on the web service
	 *
	 * @return the Integer result, the Fault or a DataException
	 */
	private Object callSendAboutMe()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;

		try {
			AboutMeForm request = (AboutMeForm) this.request;

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			TypeMappingRegistry registry = new TypeMappingRegistry();

			// Register the return type
			registry.addMapping("result", Class.forName("java.lang.Integer"), null);

			// create the call via the envelope
			Call call = new Call( envelope );

			// register the type mapping into the call
			call.setRegistry(registry);

			//build the data to be used in the service call
			call.addParameter("Integer_1", new Integer(request.getRowIndex()));
		    call.addParameter("String_2", request.getDescription());
		    call.addParameter("Integer_3", new Integer(request.getStarSign()));
		    call.addParameter("String_4", request.getPerfectPartner());
		    call.addParameter("String_5", request.getBestFeature());
		    call.addParameter("String_6", request.getInterests());
		    call.addParameter("String_7", request.getMakesMeHappy());
		    call.addParameter("String_8", request.getMakesMeSad());
		    call.addParameter("Integer_9", new Integer(request.getDrink()));
		    call.addParameter("Integer_10", new Integer(request.getDrugs()));
		    call.addParameter("String_11", request.getBadHabits());
		    call.addParameter("String_12", request.getFood());

 		    call.setMethodName( "sendAboutMe" );
		    call.setTargetNamespace( "http://rendezvous.example" );

		    String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
			log.debug( "Using server : " + hostName );

		    HttpTransport transport = new HttpTransport(callUrl, null);
		    transport.setKeepAlive(true);

		    log.debug("Making request ( SendAboutMe )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
				Fault fault = resEnvelope.getFault();

				log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
				result = fault;
		    } else {
				log.debug("Response Object : " + resEnvelope.getValue(0) + " - " + resEnvelope.getValue(0).getClass().getName());
				// get the result back and covert it back to an Integer
				result = ( Integer )resEnvelope.getValue(0);
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (SendAboutMe) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Invoke the sendFavourites operation on the web service
	 *
	 * @return the Integer result, the Fault or a DataException
	 */
	private Object callSendFavourites()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;

		try {
			FavouritesEditForm request = (FavouritesEditForm) this.request;

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			TypeMappingRegistry registry = new TypeMappingRegistry();

			// Register the return type
			registry.addMapping("result", Class.forName("java.lang.Integer"), null);

			// create the call via the envelope
			Call call = new Call( envelope );

			// register the type mapping into the call
			call.setRegistry(registry);

			//build the data to be used in the service call
			call.addParameter("Integer_1", new Integer(request.getRowIndex()));
		    call.addParameter("String_2", request.getMusic());
		    call.addParameter("String_3", request.getTvShow());
		    call.addParameter("String_4", request.getAuthor());
		    call.addParameter("String_5", request.getMovie());
		    call.addParameter("String_6", request.getClubBar());
		    call.addParameter("String_7", request.getAnimal());
		    call.addParameter("String_8", request.getPerson());
		    call.addParameter("String_9", request.getWebSite());
		    call.addParameter("String_10", request.getPlace());
		    call.addParameter("String_11", request.getThing());

 		    call.setMethodName( "sendFavourites" );
		    call.setTargetNamespace( "http://rendezvous.example" );

		    String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
			log.debug( "Using server : " + hostName );

		    HttpTransport transport = new HttpTransport(callUrl, null);
		    transport.setKeepAlive(true);

		    log.debug("Making request ( SendFavourites )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
				Fault fault = resEnvelope.getFault();

				log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
				result = fault;
		    } else {
				log.debug("Response Object : " + resEnvelope.getValue(0) + " - " + resEnvelope.getValue(0).getClass().getName());
				// get the result back and covert it back to an Integer
				result = ( Integer )resEnvelope.getValue(0);
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (SendFavourites) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Invoke the sendPhoto operation on the web service. Photos larger
	 * than 100000 bytes are posted to the MMS receiver instead.
	 *
	 * @return the Integer result, the Fault or a DataException
	 */
	private Object callSendPhoto()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;

		int rowIndex = -1;
		int photoIndex = -1;
		String photoCaption = null;
		byte photoData[] = null;

		try {
			if ( request instanceof RegistrationForm ) {
				RegistrationForm request = (RegistrationForm) this.request;

				rowIndex = request.getRowIndex();
				photoIndex = 0;
				photoCaption = request.getPhotoCaption();
				photoData = null;
			} else {
				ImageViewForm request = (ImageViewForm) this.request;

				rowIndex = request.getRowIndex();
				photoIndex = request.getSelectedIndex();
				photoCaption = request.getPhotoTitle();
				photoData = request.getPhotoData();
			}

			if ( photoData.length > 100000 ) {
				String nickname = CaldeTor.appState.getNickname();
				String pinCode = CaldeTor.appState.getPinCode();

				postImageMms( hostName, nickname, pinCode, "/mmsPhoto.jpg", null, photoData );

				result = new Integer( 0 );
			} else {

				// setup the envelope
				Envelope envelope = new Envelope();
				envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
				envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

				TypeMappingRegistry registry = new TypeMappingRegistry();

				// Register the return type
				registry.addMapping("result", Class.forName("java.lang.Integer"), null);

				// create the call via the envelope
				Call call = new Call( envelope );

				// register the type mapping into the call
				call.setRegistry(registry);

				//build the data to be used in the service call
				call.addParameter("Integer_1", new Integer( rowIndex ) );
				call.addParameter("Integer_2", new Integer( photoIndex ) );
				call.addParameter("String_3", photoCaption );
				call.addParameter("arrayOfbyte_4", photoData);

				call.setMethodName( "sendPhoto" );
				call.setTargetNamespace( "http://rendezvous.example" );

				String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";

				HttpTransport transport = new HttpTransport(callUrl, null);
				transport.setKeepAlive(true);

				log.debug("Making request ( SendPhoto )");
				Envelope resEnvelope = call.send(transport);

				if (resEnvelope.isFault()) {
					Fault fault = resEnvelope.getFault();

					log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
					result = fault;
				} else {
					log.debug("Response Object : " + resEnvelope.getValue(0) + " - " + resEnvelope.getValue(0).getClass().getName());
					// get the result back and covert it back to an Integer
					result = ( Integer )resEnvelope.getValue(0);
				}
			}
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (SendPhoto) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}


	/**
	 * Invoke the getPerson operation on the web service
	 *
	 * @return the Person, the Fault or a DataException
	 */
	private Object callGetPerson()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;

		try {
			int viewedById= request.getRowIndex();
			int personId = request.getColumnIndex();

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			// create the call via the envelope
			Call call = new Call( envelope );

			// register the type mapping into the call
			TypeMappingRegistry registry = new TypeMappingRegistry();

			registry.addMapping("result", Class.forName("com.caldetor.value.Person"),
						new com.caldevan.soap.encoding.SoapSerializer().getClass());
			// Register the various simple types
		    registry.addMapping("id", Class.forName("java.lang.Integer"), null);
			registry.addMapping("nickname", Class.forName("java.lang.String"), null);
			registry.addMapping("firstname", Class.forName("java.lang.String"), null);
			registry.addMapping("surname", Class.forName("java.lang.String"), null);
			registry.addMapping("mobile", Class.forName("java.lang.String"), null);
			registry.addMapping("dateOfBirth", Class.forName("java.util.Date"), null);
			registry.addMapping("gender", Class.forName("java.lang.Integer"), null);
			registry.addMapping("lastLoggedIn", Class.forName("java.util.Date"), null);
			registry.addMapping("maritalStatus", Class.forName("java.lang.Integer"), null);
			registry.addMapping("profession", Class.forName("java.lang.String"), null);
			registry.addMapping("town", Class.forName("java.lang.String"), null);
			registry.addMapping("county", Class.forName("java.lang.Integer"), null);
			registry.addMapping("country", Class.forName("java.lang.Integer"), null);
			registry.addMapping("pinCode", Class.forName("java.lang.String"), null);
			registry.addMapping("activated", Class.forName("java.lang.Boolean"), null);
			registry.addMapping("administrator", Class.forName("java.lang.Boolean"), null);
			registry.addMapping("sexuality", Class.forName("java.lang.Integer"), null);
			registry.addMapping("description", Class.forName("java.lang.String"), null);
		    call.setRegistry(registry);

			//Insert call parameters into data structure
			call.addParameter("Integer_1", new Integer( personId ));
			call.addParameter("Integer_2", new Integer( viewedById ));

			// Set new function and parameters into the call
			call.setMethodName( "getPerson" );
			call.setTargetNamespace( "http://rendezvous.example" );

			 String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
		    log.debug( "Using server : " + hostName );

		    HttpTransport transport = new HttpTransport(callUrl, null);
		    transport.setKeepAlive(true);

		    log.debug("Making request ( getPerson )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
			  Fault fault = resEnvelope.getFault();

			  log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
			  result = fault;
		    } else {
				log.debug("Response Object : " + resEnvelope.getValue(0) + " - " + resEnvelope.getValue(0).getClass().getName());
				// get the result back and covert it back to an Person
				Person person = ( Person )resEnvelope.getValue(0);

				log.debug("ID            : " + person.getId());
				log.debug("Nickname      : " + person.getNickname());
				log.debug("Firstname     : " + person.getFirstname());
				log.debug("Surname       : " + person.getSurname());
				log.debug("Mobile        : " + person.getMobile());
				log.debug("DateOfBirth   : " + person.getDateOfBirth());
				log.debug("Gender        : " + person.getGender());
				log.debug("LastLoggedIn  : " + person.getLastLoggedIn());
				log.debug("MaritalStatus : " + person.getMaritalStatus());
				log.debug("Profession    : " + person.getProfession());
				log.debug("Town          : " + person.getTown());
				log.debug("County        : " + person.getCounty());
				log.debug("Country       : " + person.getCountry());
				log.debug("PinCode       : ****");
				result = person;
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (GetPerson) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Invoke the sendWink operation on the web service
	 *
	 * @return the Integer result, the Fault or a DataException
	 */
	private Object callSendWink()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;

		try {
			PersonForm request = (PersonForm) this.request;

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			TypeMappingRegistry registry = new TypeMappingRegistry();

			// Register the return type
			registry.addMapping("result", Class.forName("java.lang.Integer"), null);

			// create the call via the envelope
			Call call = new Call( envelope );

			// register the type mapping into the call
			call.setRegistry(registry);

			//build the data to be used in the service call
			call.addParameter("Integer_1", new Integer(request.getItemIndex()));
		    call.addParameter("Integer_2", new Integer(request.getColumnIndex()));

 		    call.setMethodName( "sendWink" );
		    call.setTargetNamespace( "http://rendezvous.example" );

		    String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
			log.debug( "Using server : " + hostName );

		    HttpTransport transport = new HttpTransport(callUrl, null);
		    transport.setKeepAlive(true);

		    log.debug("Making request ( SendWink )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
				Fault fault = resEnvelope.getFault();

				log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
				result = fault;
		    } else {
				log.debug("Response Object : " + resEnvelope.getValue(0) + " - " + resEnvelope.getValue(0).getClass().getName());
				// get the result back and covert it back to an Integer
				result = ( Integer )resEnvelope.getValue(0);
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (SendWink) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Invoke the requestFriend operation on the web service
	 *
	 * @return the Integer result, the Fault or a DataException
	 */
	private Object callRequestFriend()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;

		try {
			PersonForm request = (PersonForm) this.request;

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			TypeMappingRegistry registry = new TypeMappingRegistry();

			// Register the return type
			registry.addMapping("result", Class.forName("java.lang.Integer"), null);

			// create the call via the envelope
			Call call = new Call( envelope );

			// register the type mapping into the call
			call.setRegistry(registry);

			//build the data to be used in the service call
			call.addParameter("Integer_1", new Integer(request.getItemIndex()));
		    call.addParameter("Integer_2", new Integer(request.getColumnIndex()));

 		    call.setMethodName( "requestFriend" );
		    call.setTargetNamespace( "http://rendezvous.example" );

		    String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
			log.debug( "Using server : " + hostName );

		    HttpTransport transport = new HttpTransport(callUrl, null);
		    transport.setKeepAlive(true);

		    log.debug("Making request ( RequestFriend )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
				Fault fault = resEnvelope.getFault();

				log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
				result = fault;
		    } else {
				log.debug("Response Object : " + resEnvelope.getValue(0) + " - " + resEnvelope.getValue(0).getClass().getName());
				// get the result back and covert it back to an Integer
				result = ( Integer )resEnvelope.getValue(0);
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (RequestFriend) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Invoke the addBlock operation on the web service
	 *
	 * @return the Integer result, the Fault or a DataException
	 */
	private Object callAddBlock()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;

		try {
			PersonForm request = (PersonForm) this.request;

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			TypeMappingRegistry registry = new TypeMappingRegistry();

			// Register the return type
			registry.addMapping("result", Class.forName("java.lang.Integer"), null);

			// create the call via the envelope
			Call call = new Call( envelope );

			// register the type mapping into the call
			call.setRegistry(registry);

			//build the data to be used in the service call
			call.addParameter("Integer_1", new Integer(request.getItemIndex()));
		    call.addParameter("Integer_2", new Integer(request.getColumnIndex()));

 		    call.setMethodName( "addBlock" );
		    call.setTargetNamespace( "http://rendezvous.example" );

		    String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
			log.debug( "Using server : " + hostName );

		    HttpTransport transport = new HttpTransport(callUrl, null);
		    transport.setKeepAlive(true);

		    log.debug("Making request ( AddBlock )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
				Fault fault = resEnvelope.getFault();

				log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
				result = fault;
		    } else {
				log.debug("Response Object : " + resEnvelope.getValue(0) + " - " + resEnvelope.getValue(0).getClass().getName());
				// get the result back and covert it back to an Integer
				result = ( Integer )resEnvelope.getValue(0);
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (AddBlock) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Invoke the deleteBlock operation on the web service
	 *
	 * @return "Success", the Fault or a DataException
	 */
	private Object callDeleteBlock()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = "Success";
		int blockId = 0;
		int blockedId = 0;

		try {
			BlockListForm request = (BlockListForm) this.request;

			blockId = request.getSelectedBlockId();
			blockedId = request.getColumnIndex();

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			// create the call via the envelope
			Call call = new Call( envelope );

			//build the data to be used in the service call
			call.addParameter("Integer_1", new Integer(blockId));
		    call.addParameter("Integer_2", new Integer(blockedId));

 		    call.setMethodName( "deleteBlock" );
		    call.setTargetNamespace( "http://rendezvous.example" );

		    String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
			log.info( "Using server : " + hostName );

		    HttpTransport transport = new HttpTransport(callUrl, null);
		    transport.setKeepAlive(false);

		    log.info("Making request ( DeleteBlock )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
				Fault fault = resEnvelope.getFault();

				log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
				result = fault;
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (DeleteBlock) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Invoke the addHotList operation on the web service
	 *
	 * @return the Integer result, the Fault or a DataException
	 */
	private Object callAddHotList()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;

		try {
			PersonForm request = (PersonForm) this.request;

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			TypeMappingRegistry registry = new TypeMappingRegistry();

			// Register the return type
			registry.addMapping("result", Class.forName("java.lang.Integer"), null);

			// create the call via the envelope
			Call call = new Call( envelope );

			// register the type mapping into the call
			call.setRegistry(registry);

			//build the data to be used in the service call
			call.addParameter("Integer_1", new Integer(request.getItemIndex()));
		    call.addParameter("Integer_2", new Integer(request.getColumnIndex()));

 		    call.setMethodName( "addHotList" );
		    call.setTargetNamespace( "http://rendezvous.example" );

			String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
			log.debug( "Using server : " + hostName );

			HttpTransport transport = new HttpTransport(callUrl, null);
			transport.setKeepAlive(true);

		    log.debug("Making request ( AddHotList )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
				Fault fault = resEnvelope.getFault();

				log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
				result = fault;
		    } else {
				log.debug("Response Object : " + resEnvelope.getValue(0) + " - " + resEnvelope.getValue(0).getClass().getName());
				// get the result back and covert it back to an Integer
				result = ( Integer )resEnvelope.getValue(0);
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (AddHotList) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Invoke the deleteHotList operation on the web service
	 *
	 * @return "Success", the Fault or a DataException
	 */
	private Object callDeleteHotList()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = "Success";
		int hotListId = 0;

		try {
			HotListScreen request = (HotListScreen) this.request;

			hotListId = request.getSelectedHotListId();

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			// create the call via the envelope
			Call call = new Call( envelope );

			//build the data to be used in the service call
			call.addParameter("Integer_1", new Integer(hotListId));

 		    call.setMethodName( "deleteHotList" );
		    call.setTargetNamespace( "http://rendezvous.example" );

		    String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
			log.info( "Using server : " + hostName );

		    HttpTransport transport = new HttpTransport(callUrl, null);
		    transport.setKeepAlive(false);

		    log.info("Making request ( DeleteHotList )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
				Fault fault = resEnvelope.getFault();

				log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
				result = fault;
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (DeleteHotList) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Invoke the sendRating operation on the web service
	 *
	 * @return the Integer result, the Fault or a DataException
	 */
	private Object callSendRating()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;

		try {
			RatingSendForm request = (RatingSendForm) this.request;

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			TypeMappingRegistry registry = new TypeMappingRegistry();

			// Register the return type
			registry.addMapping("result", Class.forName("java.lang.Integer"), null);

			// create the call via the envelope
			Call call = new Call( envelope );

			// register the type mapping into the call
			call.setRegistry(registry);

			//build the data to be used in the service call
			call.addParameter("Integer_1", new Integer(request.getRowIndex()));
		    call.addParameter("Integer_2", new Integer(request.getColumnIndex()));
		    call.addParameter("Integer_3", new Integer(request.getRating()));

 		    call.setMethodName( "sendRating" );
		    call.setTargetNamespace( "http://rendezvous.example" );

		    String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
			log.debug( "Using server : " + hostName );

		    HttpTransport transport = new HttpTransport(callUrl, null);
		    transport.setKeepAlive(true);

		    log.debug("Making request ( SendRating )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
				Fault fault = resEnvelope.getFault();

				log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
				result = fault;
		    } else {
				log.debug("Response Object : " + resEnvelope.getValue(0) + " - " + resEnvelope.getValue(0).getClass().getName());
				// get the result back and covert it back to an Integer
				result = ( Integer )resEnvelope.getValue(0);
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (SendRating) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Download the image of the selected photo over HTTP
	 *
	 * @return the Photo with its image data, or a DataException
	 */
	private Object callGetPhoto()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;
		Photo photo = null;

		try {
			// Take the selected photo from the requesting screen
		  	if ( request instanceof PhotoGalleryScreen ) {
		  		PhotoGalleryScreen request = (PhotoGalleryScreen) this.request;
		  		photo = request.getSelectedPhoto();
		  	} else if ( request instanceof PhotoListScreen ) {
		  		PhotoListScreen request = (PhotoListScreen) this.request;
		  		photo = request.getCurrentPhoto();
		  	}

			log.info("Photo Found : " + photo.getId() + " - " + photo.getTitle());

			log.info("Getting photo using HTTP Read : " + photo.getImageUrl());
			String photoURL = (String) photo.getImageUrl();

			if ( CaldeTor.jtwiSupported == false ) {
				photoURL = photoURL.substring(0, photoURL.length() - 3) + "png";
			}

			photo.setPhotoBytes( HttpFetcher.download( hostName, photoURL ) );
			result = photo;

		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (GetPhotoFromStream) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	* Invoke the deletePhoto operation on the web service
	*
	* @return "Success", the Fault or a DataException
	*/
	private Object callDeletePhoto()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = "Success";
		int personId = -1;
		Photo photo = null;
		int photoIndex = -1;

		try {
			if ( this.request instanceof PhotoGalleryScreen ) {
				PhotoGalleryScreen request = (PhotoGalleryScreen) this.request;
				photo = request.getSelectedPhoto();

				personId = request.getRowIndex();
				photoIndex = photo.getPhotoIndex();
			} else if ( this.request instanceof PhotoListScreen ) {
				PhotoListScreen request = (PhotoListScreen) this.request;
				photo = request.getCurrentPhoto();

				personId = request.getRowIndex();
				photoIndex = photo.getPhotoIndex();
			}

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			// create the call via the envelope
			Call call = new Call( envelope );

			//build the data to be used in the service call
			call.addParameter("Integer_1", new Integer(personId));
			call.addParameter("Integer_2", new Integer(photoIndex));

			call.setMethodName( "deletePhoto" );
			call.setTargetNamespace( "http://rendezvous.example" );

			String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
			log.info( "Using server : " + hostName );

			HttpTransport transport = new HttpTransport(callUrl, null);
			transport.setKeepAlive(false);

			log.info("Making request ( DeletePhoto )");
			Envelope resEnvelope = call.send(transport);

			if (resEnvelope.isFault()) {
				Fault fault = resEnvelope.getFault();

				log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
				result = fault;
			}
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (DeletePhoto) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	* Invoke the switchPrimaryPhoto operation on the web service
	*
	* @return "Success", the Fault or a DataException
	*/
	private Object callSwitchPrimaryPhoto()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = "Success";
		int personId = -1;
		Photo photo = null;
		int photoIndex = -1;

		try {
			if ( this.request instanceof PhotoGalleryScreen ) {
				PhotoGalleryScreen request = (PhotoGalleryScreen) this.request;
				photo = request.getSelectedPhoto();

				personId = request.getRowIndex();
				photoIndex = photo.getPhotoIndex();
			} else if ( this.request instanceof PhotoListScreen ) {
				PhotoListScreen request = (PhotoListScreen) this.request;
				photo = request.getCurrentPhoto();

				personId = request.getRowIndex();
				photoIndex = photo.getPhotoIndex();
			}

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			// create the call via the envelope
			Call call = new Call( envelope );

			//build the data to be used in the service call
			call.addParameter("Integer_1", new Integer(personId));
			call.addParameter("Integer_2", new Integer(photoIndex));

			call.setMethodName( "switchPrimaryPhoto" );
			call.setTargetNamespace( "http://rendezvous.example" );

			String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
			log.info( "Using server : " + hostName );

			HttpTransport transport = new HttpTransport(callUrl, null);
			transport.setKeepAlive(false);

			log.info("Making request ( SwitchPrimaryPhoto )");
			Envelope resEnvelope = call.send(transport);

			if (resEnvelope.isFault()) {
				Fault fault = resEnvelope.getFault();

				log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
				result = fault;
			}
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (SwitchPrimaryPhoto) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Invoke the getPhotos operation on the web service
	 *
	 * @return a Vector of Photo objects, the Fault or a DataException
	 */
	private Object callGetPhotos()
	{
		// Touch the Photo array type before it is looked up by name below
		Photo temp[] = {};
		log.info("DEBUG : " + temp.getClass().getName() + " - " + temp);

		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;

		int start = -1;
		int pageSize = -1;
		int personId = -1;
		boolean operationKey = false;

		try {
			if ( request instanceof PhotoGalleryScreen ) {
				PagedResultsForm request = (PhotoGalleryScreen) this.request;

				personId = request.getRowIndex();
				pageSize = request.getPageSize();
				start = request.getOffset();
				operationKey = false;
			} else if ( request instanceof PhotoListScreen ) {
				PhotoListScreen request = (PhotoListScreen) this.request;

				personId = request.getRowIndex();
				start = 0;
				pageSize = request.getPhotoCount();
				operationKey = true;
			}

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			TypeMappingRegistry registry = new TypeMappingRegistry();
			registry.addMapping("result", Class.forName("[Lcom.caldetor.value.Photo;"), null);
			registry.addMapping("value", Class.forName("com.caldetor.value.Photo"),
						new com.caldevan.soap.encoding.SoapSerializer().getClass());
			registry.addMapping("id", Class.forName("java.lang.Integer"), null);
			registry.addMapping("title", Class.forName("java.lang.String"), null);
			registry.addMapping("description", Class.forName("java.lang.String"), null);
			registry.addMapping("photoIndex", Class.forName("java.lang.Integer"), null);
			registry.addMapping("photoData", Class.forName("com.caldevan.soap.encoding.Base64"), null);
			registry.addMapping("imageUrl", Class.forName("java.lang.String"), null);

			// create the call via the envelope
			Call call = new Call( envelope );

			  // register the type mapping into the call
			 call.setRegistry(registry);

			//Insert call parameters into data structure
			call.addParameter("Integer_1", new Integer( personId ));
			call.addParameter("Integer_2", new Integer( pageSize ));
			call.addParameter("Integer_3", new Integer( start ));
			call.addParameter("Boolean_4", new Boolean( CaldeTor.jtwiSupported ));
			call.addParameter("Boolean_5", new Boolean( operationKey ));

			// Set new function and parameters into the call
			call.setMethodName( "getPhotos" );
			call.setTargetNamespace( "http://rendezvous.example" );

			 String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
		    log.info( "Using server : " + hostName );

		    HttpTransport transport = new HttpTransport(callUrl, null);
		    transport.setKeepAlive(true);

		    log.info("Making request ( GetPhotos )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
			  Fault fault = resEnvelope.getFault();

			  log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
			  result = fault;
		    } else {
				log.info("Response Object : " + resEnvelope.getValue(0) + " - " + resEnvelope.getValue(0).getClass().getName());
				// get the result back and covert it back to an Array Object
				Object objectArray[] = ( Object[] )resEnvelope.getValue(0);
				// Copy each object into a Vector for processing easily
				Vector pVector = new Vector();
				for ( int x = 0; x < objectArray.length; x++ ) {
					Photo photo = (Photo) objectArray[x];

					log.info("photo : " + photo.getClass() + " - " + photo);
					pVector.addElement( photo );
					log.info("Photo Found : " + photo.getId() + " - " + photo.getTitle());
				}

				result = pVector;
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (GetPhotos) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Invoke the getPhotosWithoutImage operation on the web service
	 *
	 * @return a Vector of Photo objects, the Fault or a DataException
	 */
	private Object callGetPhotosWithoutImage()
	{
		// Touch the Photo array type before it is looked up by name below
		Photo temp[] = {};
		log.info("DEBUG : " + temp.getClass().getName() + " - " + temp);

		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;

		try {

			PhotoGalleryScreen request = (PhotoGalleryScreen) this.request;

			int personId = request.getRowIndex();
			int start = request.getOffset();
			int pageSize = request.getPageSize();

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			TypeMappingRegistry registry = new TypeMappingRegistry();
			registry.addMapping("result", Class.forName("[Lcom.caldetor.value.Photo;"), null);
			registry.addMapping("value", Class.forName("com.caldetor.value.Photo"),
						new com.caldevan.soap.encoding.SoapSerializer().getClass());
			registry.addMapping("id", Class.forName("java.lang.Integer"), null);
			registry.addMapping("title", Class.forName("java.lang.String"), null);
			registry.addMapping("description", Class.forName("java.lang.String"), null);
			registry.addMapping("photoIndex", Class.forName("java.lang.Integer"), null);
			registry.addMapping("photoData", Class.forName("com.caldevan.soap.encoding.Base64"), null);
			registry.addMapping("imageUrl", Class.forName("java.lang.String"), null);

			// create the call via the envelope
			Call call = new Call( envelope );

			  // register the type mapping into the call
			 call.setRegistry(registry);

			//Insert call parameters into data structure
			call.addParameter("Integer_1", new Integer( personId ));
			call.addParameter("Integer_2", new Integer( pageSize ));
			call.addParameter("Integer_3", new Integer( start ));

			// Set new function and parameters into the call
			call.setMethodName( "getPhotosWithoutImage" );
			call.setTargetNamespace( "http://rendezvous.example" );

			 String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
		    log.info( "Using server : " + hostName );

		    HttpTransport transport = new HttpTransport(callUrl, null);
		    transport.setKeepAlive(true);

		    log.info("Making request ( GetPhotosWithoutImage )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
			  Fault fault = resEnvelope.getFault();

			  log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
			  result = fault;
		    } else {
				log.info("Response Object : " + resEnvelope.getValue(0) + " - " + resEnvelope.getValue(0).getClass().getName());
				// get the result back and covert it back to an Array Object
				Object objectArray[] = ( Object[] )resEnvelope.getValue(0);
				// Copy each object into a Vector for processing easily
				Vector pVector = new Vector();
				for ( int x = 0; x < objectArray.length; x++ ) {
					Photo photo = (Photo) objectArray[x];

					log.info("photo : " + photo.getClass() + " - " + photo);
					pVector.addElement( photo );
					log.info("Photo Found : " + photo.getId() + " - " + photo.getTitle());
				}

				result = pVector;
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (GetPhotosWithoutImage) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Send the selected image as an MMS message.
	 *
	 * @return "Success" or a DataException
	 */
	private Object callSendMms()
	{
		Object result = "Success";

		try {
			PhotoMmsForm request = (PhotoMmsForm) this.request;

			String byPerson = request.getPhoneNumber();
			String toPerson = request.getSubject();
			byte bitmap[] = request.getImageData();

			String text = "Rendezvous " + byPerson + " " + toPerson;

			// Create the MMS Message
			MmsSender sender = new MmsSender( bitmap );

			// Fixed recipient number
			sender.addRecipient("+447700900123");

			// Set the message text
			sender.setText(text);

			sender.send();

		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (SendMMS) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Post the MMS image and message to the MMS receiver over HTTPS,
	 * reading the image from the file when no image data is held.
	 *
	 * @return "Success" or a DataException
	 */
	private Object callPostMms()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");

		Object result = "Success";

		try {
			PhotoMmsForm request = (PhotoMmsForm) this.request;

			String byPerson = request.getPhoneNumber();
			String toPerson = request.getSubject();
			String filePath = request.getCaption();
			byte bitmap[] = request.getImageData();

			if ( bitmap != null ) {
				postImageMms( hostName, byPerson, toPerson, filePath, request, bitmap );
			} else {

				HttpConnection c = null;
				InputStream is = null;

				OutputStream os = null;

				String url = null;
				FileConnection fc = null;
				DataInputStream dis = null;

				String boundary = "---------------------------Rendezvous";
				String lineEnd = "\r\n";

				// The upload is always declared as a JPEG
				String contentType = "image/jpeg";

				// Work out filename
				String fileName = filePath.substring( filePath.lastIndexOf( '/' ) + 1 );

				// URL to send MMS to
				url = "https://" + hostName + "/mobile/MMSReceiver";

				try {
					// Open the file with FileConnection
					fc = (FileConnection) Connector.open( filePath, Connector.READ );

					int length = (int)fc.fileSize();
					log.debug("url:" + url);

					request.setTicker(new Ticker("Connecting To Server ..."));

					// Open HTTP connection to MMS Server
					c = (HttpConnection) Connector.open(url);
					c.setRequestMethod(HttpConnection.POST);

					// Build the multipart head
					String head = "" + lineEnd;

					head += "-----------------------------Rendezvous" + lineEnd;
					head += "Content-Disposition: form-data; name=\"originator\"" + lineEnd;
					head += lineEnd;
					head += byPerson + lineEnd;

					// Start Boundary for first parameter
					head += "-----------------------------Rendezvous" + lineEnd;

					if ( request.getReturnOnSent() == true ) {
						// Photo message
						head += "Content-Disposition: form-data; name=\"photoMessage\"" + lineEnd;
						head += lineEnd;
						head += request.getIndex() + lineEnd;
						// Start Boundary for second parameter
						head += "-----------------------------Rendezvous" + lineEnd;
					} else {
						// Text message
						head += "Content-Disposition: form-data; name=\"message\"" + lineEnd;
						head += lineEnd;
						head += byPerson + " " + toPerson + lineEnd;

						// Start Boundary for second parameter
						head += "-----------------------------Rendezvous" + lineEnd;
					}

					// Forcing type (Enforcing correct mime type)
					head += "" + "Content-Disposition: form-data; name=\"format\"" + lineEnd;
					head += lineEnd;
					head += contentType + lineEnd;

					// Start Boundary for next parameter
					head += "-----------------------------Rendezvous" + lineEnd;


					// Send Image
					head += "Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"/" + fileName + "\"" + lineEnd;
					head += "Content-Type: image/jpeg" + lineEnd;
					head += lineEnd;

					// End Boundary
					String tail = "" + lineEnd + "-----------------------------Rendezvous--" + lineEnd;

					int contentLength = head.getBytes().length + tail.length() + length;
					log.debug("Content Length : " + contentLength);

					// Done, now send it
					c.setRequestProperty( "Content-Length", String.valueOf( contentLength ) );
					c.setRequestProperty( "Content-Type", "multipart/form-data; boundary=" + boundary );
					os = c.openOutputStream();
					log.debug( head );
					os.write(head.getBytes());

					// Send file data
					int i = 0;
					int chunk = 1024;

					request.setTicker(new Ticker("Sending Image ..."));
					dis = fc.openDataInputStream();
					byte[] buf = new byte[1024];
					do {
						if ((i + chunk) > length) chunk = length - i;
						dis.readFully( buf, 0, chunk );
						os.write(buf, 0, chunk);
						i = i + chunk;
						request.updateProgress( length, i );
					} while( i < length );

					// Closing boundary
					log.debug( tail );
					os.write(tail.getBytes());
					os.flush();

					request.setTicker(new Ticker("Reading Server Response ..."));

					// Drain the server response; an error status is a failed upload
					int resp = 0;
					if ( c.getResponseCode() != HttpConnection.HTTP_OK ) {
						throw new IOException( "Http Response : " + c.getResponseCode() + " - " + url );
					}
					is = c.openInputStream();
					byte[] mbuf = new byte[512];
					while ( (resp = is.read(mbuf)) > 0 ) {
					}

					request.setTicker(new Ticker("Image Successfully Sent"));
				}
				catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
				finally {
					log.debug( "Close connections" );

					try {
						os.close();
					} catch (Exception e5) {
					}

					try {
						is.close();
					} catch (Exception e6) {
					}

					try {
						c.close();
					} catch (Exception e7) {
					}

					if ( fc != null ) {
						try {
							dis.close();
						} catch (Exception e4) {
						}
					}

					if ( fc != null ) {
						try {
							fc.close();
						} catch (Exception e3) {
						}
					}
				}
			}
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (PostMMS) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Post the video file with its title and description to the video receiver over HTTPS.
	 *
	 * @return "Success" or a DataException
	 */
	private Object callPostVideo()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");

		Object result = "Success";

		try {
			VideoForm request = (VideoForm) this.request;

			String byPerson = request.getUploadName();
			String toPerson = request.getPinCode();
			String filePath = request.getUploadPath();

				HttpConnection c = null;
				InputStream is = null;

				OutputStream os = null;

				String url = null;
				FileConnection fc = null;
				DataInputStream dis = null;

				String boundary = "---------------------------Rendezvous";
				String lineEnd = "\r\n";

				// The upload is declared as a 3GP video
				String contentType = "video/3gpp";

				// Work out filename
				String fileName = filePath.substring( filePath.lastIndexOf( '/' ) + 1 );

				// URL to send the video to
				url = "https://" + hostName + "/mobile/VideoReceiver";

				try {
					// Open the file with FileConnection
					fc = (FileConnection) Connector.open( filePath, Connector.READ );

					int length = (int)fc.fileSize();
					log.debug("url:" + url);

					request.setTicker(new Ticker("Connecting To Server ..."));

					// Open HTTP connection to Video Server
					c = (HttpConnection) Connector.open(url);
					c.setRequestMethod(HttpConnection.POST);

					// Build the multipart head
					String head = "" + lineEnd;

					head += "-----------------------------Rendezvous" + lineEnd;
					head += "Content-Disposition: form-data; name=\"originator\"" + lineEnd;
					head += lineEnd;
					head += byPerson + lineEnd;

					// Start Boundary for first parameter
					head += "-----------------------------Rendezvous" + lineEnd;

					// Message
					head += "" + "Content-Disposition: form-data; name=\"message\"" + lineEnd;
					head += lineEnd;
					head += byPerson + " " + toPerson + lineEnd;

					head += "-----------------------------Rendezvous" + lineEnd;

					// Forcing type (Enforcing correct mime type)
					head += "" + "Content-Disposition: form-data; name=\"format\"" + lineEnd;
					head += lineEnd;
					head += contentType + lineEnd;

					head += "-----------------------------Rendezvous" + lineEnd;

					// Title
					head += "" + "Content-Disposition: form-data; name=\"title\"" + lineEnd;
					head += lineEnd;
					head += request.getVideoTitle() + lineEnd;

					head += "-----------------------------Rendezvous" + lineEnd;

					// Description
					head += "" + "Content-Disposition: form-data; name=\"description\"" + lineEnd;
					head += lineEnd;
					head += request.getDescription() + lineEnd;

					// Start Boundary for next parameter
					head += "-----------------------------Rendezvous" + lineEnd;


					// Send Image
					head += "Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"/" + fileName + "\"" + lineEnd;
					head += "Content-Type: " + contentType + lineEnd;
					head += lineEnd;

					// End Boundary
					String tail = "" + lineEnd + "-----------------------------Rendezvous--" + lineEnd;

					int contentLength = head.getBytes().length + tail.length() + length;
					log.debug("Content Length : " + contentLength);

					// Done, now send it
					c.setRequestProperty( "Content-Length", String.valueOf( contentLength ) );
					c.setRequestProperty( "Content-Type", "multipart/form-data; boundary=" + boundary );
					os = c.openOutputStream();
					log.debug( head );
					os.write(head.getBytes());

					// Send file data
					int i = 0;
					int chunk = 1024;

					request.setTicker(new Ticker("Sending Video ..."));
					dis = fc.openDataInputStream();
					byte[] buf = new byte[1024];
					do {
						if ((i + chunk) > length) chunk = length - i;
						dis.readFully( buf, 0, chunk );
						os.write(buf, 0, chunk);
						i = i + chunk;
						request.updateProgress( length, i );
					} while( i < length );

					// Closing boundary
					log.debug( tail );
					os.write(tail.getBytes());
					os.flush();

					request.setTicker(new Ticker("Reading Server Response ..."));

					// Drain the server response; an error status is a failed upload
					int resp = 0;
					if ( c.getResponseCode() != HttpConnection.HTTP_OK ) {
						throw new IOException( "Http Response : " + c.getResponseCode() + " - " + url );
					}
					is = c.openInputStream();
					byte[] mbuf = new byte[512];
					while ( (resp = is.read(mbuf)) > 0 ) {
					}

					request.setTicker(new Ticker("Video Successfully Sent"));
				}
				catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
				finally {
					log.debug( "Close connections" );

					try {
						os.close();
					} catch (Exception e5) {
					}

					try {
						is.close();
					} catch (Exception e6) {
					}

					try {
						c.close();
					} catch (Exception e7) {
					}

					if ( fc != null ) {
						try {
							dis.close();
						} catch (Exception e4) {
						}
					}

					if ( fc != null ) {
						try {
							fc.close();
						} catch (Exception e3) {
						}
					}
				}
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (PostVideo) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}
	/**
	 * Invoke the getVideos operation on the web service
	 *
	 * @return a Vector of videos, the Fault or a DataException
	 */
	private Object callGetVideos()
	{
		// Touch the video array type before it is looked up by name below
		com.caldetor.value.VideoEntry temp[] = {};
		log.info("DEBUG : " + temp.getClass().getName() + " - " + temp);

		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;

		int start = -1;
		int pageSize = -1;
		int personId = -1;

		try {
			VideoListForm request = (VideoListForm) this.request;

			personId = request.getRowIndex();
			pageSize = request.getPageSize();
			start = request.getOffset();

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			TypeMappingRegistry registry = new TypeMappingRegistry();
			registry.addMapping("result", Class.forName("[Lcom.caldetor.value.VideoEntry;"), null);
			registry.addMapping("value", Class.forName("com.caldetor.value.VideoEntry"),
						new com.caldevan.soap.encoding.SoapSerializer().getClass());
			registry.addMapping("id", Class.forName("java.lang.Integer"), null);
			registry.addMapping("title", Class.forName("java.lang.String"), null);
			registry.addMapping("description", Class.forName("java.lang.String"), null);
			registry.addMapping("videoIndex", Class.forName("java.lang.Integer"), null);
			registry.addMapping("videoUrl", Class.forName("java.lang.String"), null);

			// create the call via the envelope
			Call call = new Call( envelope );

			// register the type mapping into the call
			call.setRegistry(registry);

			//Insert call parameters into data structure
			call.addParameter("Integer_1", new Integer( personId ));
			call.addParameter("Integer_2", new Integer( pageSize ));
			call.addParameter("Integer_3", new Integer( start ));

			// Set new function and parameters into the call
			call.setMethodName( "getVideos" );
			call.setTargetNamespace( "http://rendezvous.example" );

			 String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
		    log.info( "Using server : " + hostName );

		    HttpTransport transport = new HttpTransport(callUrl, null);
		    transport.setKeepAlive(true);

		    log.info("Making request ( GetVideos )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
			  Fault fault = resEnvelope.getFault();

			  log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
			  result = fault;
		    } else {
				log.info("Response Object : " + resEnvelope.getValue(0) + " - " + resEnvelope.getValue(0).getClass().getName());
				// get the result back and covert it back to an Array Object
				Object objectArray[] = ( Object[] )resEnvelope.getValue(0);
				// Copy each object into a Vector for processing easily
				Vector pVector = new Vector();
				for ( int x = 0; x < objectArray.length; x++ ) {
					com.caldetor.value.VideoEntry video = (com.caldetor.value.VideoEntry) objectArray[x];

					log.info("video : " + video.getClass() + " - " + video);
					pVector.addElement( video );
					log.info("Video Found : " + video.getEntryId() + " - " + video.getTitle());
				}

				result = pVector;
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (GetVideos) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Invoke the getVideo operation on the web service
	 *
	 * @return the video, the Fault or a DataException
	 */
	private Object callGetVideo()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = null;

		try {
			VideoListForm request = (VideoListForm) this.request;

			int personId = request.getRowIndex();
			int videoId = request.getSelectedVideoId();

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			// create the call via the envelope
			Call call = new Call( envelope );

			// register the type mapping into the call
			TypeMappingRegistry registry = new TypeMappingRegistry();

			registry.addMapping("result", Class.forName("com.caldetor.value.VideoEntry"),
						new com.caldevan.soap.encoding.SoapSerializer().getClass());
			// Register the various simple types
		    registry.addMapping("id", Class.forName("java.lang.Integer"), null);
			registry.addMapping("title", Class.forName("java.lang.String"), null);
			registry.addMapping("description", Class.forName("java.lang.String"), null);
			registry.addMapping("videoIndex", Class.forName("java.lang.Integer"), null);
			registry.addMapping("videoUrl", Class.forName("java.lang.String"), null);
			call.setRegistry(registry);

			//Insert call parameters into data structure
			call.addParameter("Integer_1", new Integer( personId ));
			call.addParameter("Integer_2", new Integer( videoId ));

			// Set new function and parameters into the call
			call.setMethodName( "getVideo" );
			call.setTargetNamespace( "http://rendezvous.example" );

			 String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
		    log.info( "Using server : " + hostName );

		    HttpTransport transport = new HttpTransport(callUrl, null);
		    transport.setKeepAlive(true);

		    log.info("Making request ( GetVideo )");
		    Envelope resEnvelope = call.send(transport);

		    if (resEnvelope.isFault()) {
			  Fault fault = resEnvelope.getFault();

			  log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
			  result = fault;
		    } else {
				log.info("Response Object : " + resEnvelope.getValue(0) + " - " + resEnvelope.getValue(0).getClass().getName());
				// get the result back and covert it back to a video
				com.caldetor.value.VideoEntry video = ( com.caldetor.value.VideoEntry )resEnvelope.getValue(0);

				log.info("Video Found : " + video.getEntryId() + " - " + video.getTitle());
				result = video;
		    }
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (GetVideo) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Invoke the deleteVideo operation on the web service
	 *
	 * @return "Success", the Fault or a DataException
	 */
	private Object callDeleteVideo()
	{
		String hostName = (CaldeTor.started ? "127.0.0.1" : "www.rendezvous.example");
		Object result = "Success";
		int personId = -1;
		com.caldetor.value.VideoEntry video = null;
		int videoIndex = -1;

		try {
			VideoListForm request = (VideoListForm) this.request;
			video = request.getSelectedVideo();

			personId = request.getRowIndex();
			videoIndex = video.getVideoIndex();

			// setup the envelope
			Envelope envelope = new Envelope();
			envelope.setSchemaNamespace("http://www.w3.org/1999/XMLSchema");
			envelope.setInstanceNamespace("http://www.w3.org/1999/XMLSchema-instance");

			// create the call via the envelope
			Call call = new Call( envelope );

			//build the data to be used in the service call
			call.addParameter("Integer_1", new Integer(personId));
			call.addParameter("Integer_2", new Integer(videoIndex));

			call.setMethodName( "deleteVideo" );
			call.setTargetNamespace( "http://rendezvous.example" );

			String callUrl = "http://" + hostName + "/Rendezvous/RendezvousWSBean";
			log.info( "Using server : " + hostName );

			HttpTransport transport = new HttpTransport(callUrl, null);
			transport.setKeepAlive(false);

			log.info("Making request ( DeleteVideo )");
			Envelope resEnvelope = call.send(transport);

			if (resEnvelope.isFault()) {
				Fault fault = resEnvelope.getFault();

				log.error("Fault occurred : " + fault + " : " + fault.getFaultCode() + "\n" + fault.getFaultActor() + "\n" + fault.getFaultString());
				result = fault;
			}
		} catch (Throwable t) {
			// Handle exception generated from webservice call
			String messageBit = "";

			t.printStackTrace();

			if ( t.getMessage() != null ) {
				messageBit = t.getMessage();
			} else {
				messageBit = t.toString();
			}

			log.error("Exception in (DeleteVideo) WS call : " + t );

			result = new DataException( messageBit );
		}

		return result;
	}

	/**
	 * Set the required function / action to be performed
	 *
	 * @param action Action required to be performed
	 */
	public final void setAction(String action)
	{
		this.action = action;
	}

	/**
	* Helper method to post MMS image data held in memory over HTTPS.
	* The requesting form may be null.
	*/
	private static void postImageMms( String hostName, String byPerson, String toPerson, String filePath, PhotoMmsForm request, byte bitmap[] )
		throws Exception
	{
		HttpConnection c = null;
		InputStream is = null;

		OutputStream os = null;
		String url = null;
		String boundary = "---------------------------Rendezvous";
		String lineEnd = "\r\n";

		// URL to send MMS to
		url = "https://" + hostName + "/mobile/MMSReceiver";

		try {
			if ( request != null ) {
				request.setTicker(new Ticker("Connecting To Server ..."));
			}

			log.debug("url:" + url);

			// Open HTTP connection to MMS Server
			c = (HttpConnection) Connector.open(url);

			c.setRequestMethod(HttpConnection.POST);

			int length = bitmap.length;

			// Build the multipart head
			String head = "" + lineEnd;

			head += "-----------------------------Rendezvous" + lineEnd;
			head += "Content-Disposition: form-data; name=\"originator\"" + lineEnd;
			head += lineEnd;
			head += byPerson + lineEnd;

			// Start Boundary for first parameter
			head += "-----------------------------Rendezvous" + lineEnd;

			if ( request != null && request.getReturnOnSent() == true ) {
				// Photo message
				head += "Content-Disposition: form-data; name=\"photoMessage\"" + lineEnd;
				head += lineEnd;
				head += request.getIndex() + lineEnd;

				// Start Boundary for second parameter
				head += "-----------------------------Rendezvous" + lineEnd;
			} else {
				// Text message
				head += "Content-Disposition: form-data; name=\"message\"" + lineEnd;
				head += lineEnd;
				head += byPerson + " " + toPerson + lineEnd;

				// Start Boundary for second parameter
				head += "-----------------------------Rendezvous" + lineEnd;
			}

			// Send Image
			head += "Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"/" + filePath + "\"" + lineEnd;
			head += "Content-Type: image/jpeg" + lineEnd;
			head += lineEnd;

			// End Boundary
			String tail = "" + lineEnd + "-----------------------------Rendezvous--" + lineEnd;

			// Done, now send it
			int contentLength = head.getBytes().length + tail.length() + length;
			log.debug("Content Length : " + contentLength);

			c.setRequestProperty( "Content-Length", String.valueOf( contentLength ) );
			c.setRequestProperty( "Content-Type", "multipart/form-data; boundary=" + boundary );
			os = c.openOutputStream();

			log.debug( head );
			os.write(head.getBytes());

			// Send file data
			int i = 0;
			int chunk = 1024;

			if ( request != null ) {
				request.setTicker(new Ticker("Sending Image ..."));
			}

			do {
				if ((i + chunk) > length) {
					chunk = length - i;
				}

				os.write(bitmap, i, chunk);
				i = i + chunk;
				if ( request != null ) {
					request.updateProgress( length, i );
				}
			} while( i < length );

			// Closing boundary
			log.debug( tail );
			os.write(tail.getBytes());
			os.flush();

			if ( request != null ) {
				request.setTicker(new Ticker("Reading Server Response ..."));
			}

			// Drain the server response; an error status is a failed upload
			int resp = 0;

			if ( c.getResponseCode() != HttpConnection.HTTP_OK ) {
				throw new IOException( "Http Response : " + c.getResponseCode() + " - " + url );
			}
			is = c.openInputStream();
			byte[] mbuf = new byte[512];

			while ( (resp = is.read(mbuf)) > 0 ) {
			}

			if ( request != null ) {
				request.setTicker(new Ticker("Image Successfully Sent"));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			log.debug( "Close connection" );

			try {
				os.close();
			} catch (Exception e5) {
			}

			try {
				is.close();
			} catch (Exception e6) {
			}

			try {
				c.close();
			} catch (Exception e7) {
			}
		}
	}
}
