/*
 * A form that collects, shows and edits ten free-text favourites in one of three modes taken from
 * the base screen: 1 for registration entry, 2 for editing and 0 for read-only display. build()
 * sets out the items and commands for the current mode. show() copies the ten stored strings into
 * the text fields and labels before displaying the form, so build() must run before show()
 * whenever the mode changes. Commands copy the field text back into the strings and start a
 * ServiceCallThread2. Results come back through handleEvent under a message name, which picks the
 * next screen: a file browser, a photo form, an alert or a notice.
 */
package com.caldetor.ui;

import com.caldetor.CaldeTor;
import com.caldetor.error.NetworkException;
import com.caldetor.error.ServiceException;
import com.caldetor.net.ServiceCallThread2;
import com.caldetor.util.Logger;
import com.caldetor.util.RecordStoreHelper;
import com.caldetor.value.Favourites;
import com.caldetor.value.ImageHolder;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Allows user to enter details about the things they like
 * 
 */
public final class FavouritesEditForm extends BaseScreen {
	
	//!! ================================================================================ !!//	
	//!!
	//!!                            Constructors
	//!!
	//!! ================================================================================ !!//

	/** 
	 * Construct  form with given title
	 */ 
	
	public FavouritesEditForm(String title) {
		
		// Java runs field initializers after super() returns and before the rest of this body, so
		// the assignments below replace the empty-string defaults rather than being overwritten by
		// them.
		super(title);
		
		// Only when CaldeTor.started is true does each favourite start as its category name;
		// show() then puts that text in the matching field, so the music field first reads
		// "Music". Otherwise every favourite stays an empty string.
		if (CaldeTor.started) {
			
			music = "Music";
			tvShow = "TV Show";
			author = "Author"; 
			movie = "Movie";
			club = "Club Bar";
			animal = "Animal";
			person = "Person";
			website = "Web Site";
			place = "Place";
			thing = "Thing";

		}
	
	}
	
	
	/** 
	 * Construct  form with given title
	 */ 
	
	public FavouritesEditForm(String title, int mode) {
		
		// This constructor leaves every favourite as an empty string.
		super(title, mode);
	
	}

	
	
	
	//!! ================================================================================ !!//	
	//!!
	//!!                              build()
	//!!
	//!! ================================================================================ !!//
	
	/** build() lays out the form for the current mode
	 */
	
	public final void build() {
	 
		// Each mode branch below clears both items and commands before adding them again, so
		// calling build() repeatedly never stacks duplicate items or commands.
		forgetCommands();
				
		if (mode == 1) {
		
			// Registration: editable fields
			
			deleteAll();
			// deleteAll() comes before the appends because an Item may belong to only one Form at
			// a time, and MIDP throws IllegalStateException when appending an item that is already
			// owned.
			clearCommands();

			// Add constraints
			if (constraintsApplied == false) {
				
				// TextField.ANY is 0, so setting the constraints to NON_PREDICTIVE alone gives ANY
				// input with predictive text turned off; the flag below makes modes 1 and 2 do
				// this only once per instance.
				musicField.setConstraints(TextField.NON_PREDICTIVE);   
				tvShowField.setConstraints(TextField.NON_PREDICTIVE);  
				authorField.setConstraints(TextField.NON_PREDICTIVE);
				movieField.setConstraints(TextField.NON_PREDICTIVE);
				clubField.setConstraints(TextField.NON_PREDICTIVE);
				animalField.setConstraints(TextField.NON_PREDICTIVE);
				personField.setConstraints(TextField.NON_PREDICTIVE);
				websiteField.setConstraints(TextField.NON_PREDICTIVE);
				placeField.setConstraints(TextField.NON_PREDICTIVE);
				thingField.setConstraints(TextField.NON_PREDICTIVE);
				
				constraintsApplied = true;
				
			}
		
			
			append(musicField);
			append(tvShowField);
			append(authorField);
			append(movieField);
			append(clubField);
			append(animalField);
			append(personField);
			append(websiteField);
			append(placeField);
			append(thingField);
			
						
			// Registration offers three ways to finish (Skip Photo, Complete, Add Photo); each
			// reads the fields and sends the favourites before its own follow-up.
			addCommand(skipPhotoCommand);
			addCommand(completeCommand);
			addCommand(backCommand);
			
			
			// Add Photo leads to a file browser, so it is offered only when the platform reports
			// file connection support.
			if (CaldeTor.fileConnectionSupported) {
				
				addCommand(addPhotoCommand);
				
			}
			
			
			setCommandListener(this);
			
		} else if (mode == 2) {

			// Editing existing favourites

			deleteAll();
			clearCommands();

			// Add constraints
			if (constraintsApplied == false) {
				
				musicField.setConstraints(TextField.NON_PREDICTIVE);   
				tvShowField.setConstraints(TextField.NON_PREDICTIVE);  
				authorField.setConstraints(TextField.NON_PREDICTIVE);
				movieField.setConstraints(TextField.NON_PREDICTIVE);
				clubField.setConstraints(TextField.NON_PREDICTIVE);
				animalField.setConstraints(TextField.NON_PREDICTIVE);
				personField.setConstraints(TextField.NON_PREDICTIVE);
				websiteField.setConstraints(TextField.NON_PREDICTIVE);
				placeField.setConstraints(TextField.NON_PREDICTIVE);
				thingField.setConstraints(TextField.NON_PREDICTIVE);
				
				constraintsApplied = true;
				
			}
		
			
			append(musicField);
			append(tvShowField);
			append(authorField);
			append(movieField);
			append(clubField);
			append(animalField);
			append(personField);
			append(websiteField);
			append(placeField);
			append(thingField);
			
			// Editing offers only Update, which sends the favourites without touching rowIndex.
			addCommand(updateCommand);
			
			setCommandListener(this);
			
			
		} else if (mode == 0) {

			// Read-only display
			
			deleteAll();
			clearCommands();


			// Read-only mode shows StringItem labels instead of text fields, and their text is
			// filled by show().
			append(musicLabel);
			append(tvShowLabel);
			append(authorLabel);
			append(movieLabel);
			append(clubLabel);
			append(animalLabel);
			append(personLabel);
			append(websiteLabel);
			append(placeLabel);
			append(thingLabel);
			
			
			
			addCommand(backCommand);

			// Only the user's own favourites can be edited
			if (connectivity.getPersonId() == rowIndex) {
				
				addCommand(updateDetailsCommand);

			}
			
			
			setCommandListener(this);
			
		}

	}
	
	
	/** show() - Displays the FavouritesEditForm and gives focus to the first field when editing
	 */
	
    public final void show() {
    	
    	FavouritesEditForm form = this;
    	
    	// setString on a null value gives an empty field, but text longer than the 100-character
    	// field limit makes MIDP throw IllegalArgumentException, so values from loadFavourites
    	// must fit.
    	musicField.setString(form.music);
    	tvShowField.setString(form.tvShow); 
    	authorField.setString(form.author); 
    	movieField.setString(form.movie); 
    	clubField.setString(form.club);
    	animalField.setString(form.animal); 
    	personField.setString(form.person); 
    	websiteField.setString(form.website); 
    	placeField.setString(form.place); 
    	thingField.setString(form.thing); 
    	
    	
    	
		// Each label reads " - value" plus a newline, so a music value of "Jazz" shows " - Jazz";
		// a null value would show as " - null" through string concatenation.
		musicLabel.setText(" - " + music + "\n");
		tvShowLabel.setText(" - " + tvShow + "\n");
		authorLabel.setText(" - " + author + "\n");
		movieLabel.setText(" - " + movie + "\n");
		clubLabel.setText(" - " + club + "\n");
		animalLabel.setText(" - " + animal + "\n");
		personLabel.setText(" - " + person + "\n");
		websiteLabel.setText(" - " + website + "\n");
		placeLabel.setText(" - " + place + "\n");
		thingLabel.setText(" - " + thing + "\n");

		
		    	
    	// Only the editable modes move focus to the first field; read-only mode just becomes the
    	// current screen.
    	if (mode == 1 || mode == 2) {
    		
    		display.setCurrent(this);
    		display.setCurrentItem(musicField);
    		
    	} else {
    		
    		display.setCurrent(this);
    		
    	}
    	
    }
    
    

	
	
	
	//!! ================================================================================ !!//	
	//!!
	//!!                             commandAction()
	//!!
	//!! ================================================================================ !!//

	public final void commandAction(Command command, Item item) {
		
		
	}
	
	
	/**
	 * Commands are told apart by label text rather than by Command identity, so renaming a
	 * Command's label without changing the matching string here would silently disable it.
	 */
	public final void commandAction(Command command, Displayable screen) {
		
		super.commandAction(command, screen);
		
		// Back hands this form's footer to the parent as the event name, letting whichever screen
		// opened the form decide where to return.
		if (command.getLabel().equals("Back")) {
			
			parent.handleEvent(footer, null);
			
		} else if (command.getLabel().equals("Skip Photo")) {

			// Fields are read before the thread starts so that the request sends the text as
			// typed, not the last stored values.
			readFields();
			
			// Registration pins rowIndex to the logged-in person, so a later read-only view of
			// this form offers Update Details.
			rowIndex = connectivity.getPersonId();
			
			showWaiting();

			// The second argument differs per command ("SkipPhoto", "Complete", "PostPhoto") while
			// the action is always "SendFavourites"; handleEvent has a branch for each of these
			// names.
			ServiceCallThread2 sendRequest = new ServiceCallThread2(this, "SkipPhoto");
			sendRequest.setAction("SendFavourites");
			sendRequest.start();
		
			
		} else if (command.getLabel().equals("Complete")) {

			readFields();

			rowIndex = connectivity.getPersonId();
			
			showWaiting();

			ServiceCallThread2 sendRequest = new ServiceCallThread2(this, "Complete");
			sendRequest.setAction("SendFavourites");
			sendRequest.start();
		
			
		} else if (command.getLabel().equals("Exit")) {
			
			exit();
		
			
		} else if (command.getLabel().equals("Update")) {
					
			readFields();

			showWaiting();

			ServiceCallThread2 sendRequest = new ServiceCallThread2(this, "UpdateFavourites");
			sendRequest.setAction("SendFavourites");
			sendRequest.start();
			
		} else if (command.getLabel().equals("Update Details")) {
					
			// Switching to mode 2 and calling show() fills the text fields from the stored strings
			// and focuses the first one.
			changeMode(2);
			
			show();
			
		} else if (command.getLabel().equals("Add Photo")) {
				
			readFields();
			
			rowIndex = connectivity.getPersonId();
			
			showWaiting();

			ServiceCallThread2 sendRequest = new ServiceCallThread2(this, "PostPhoto");
			sendRequest.setAction("SendFavourites");
			sendRequest.start();
			
		}
	}
	
	
	/**
	 * resume() runs first for every message, before the branch for that message is chosen.
	 */
	public final void handleEvent(String message, Object object) {
		
		// Callback from background requests and child screens; object carries the result or the error

		resume();
		
		if (message.equals("SendFavourites")) {

			Logger.info("In callback : SendFavourites");
				
			// A known error shows a ten-second alert and leaves this form as it was; otherwise the
			// flow moves on to choosing a photo.
			if (isKnownError(object)) {
				
				showTimedAlert("Send SendFavourites Problem. Please try again.", errorMessage(object), 10);
				
			} else {
				
				// The browser is given this form as parent and a footer naming the follow-up
				// event, here "PhotoAdded".
				FileBrowserForm form = new FileBrowserForm("Select Image");
				form.setTitle("Select Image");
				form.setParent(this);
				form.setFooter("PhotoAdded");

				form.build();
				form.show();
				
			}
		} else if (message.equals("MMSPhoto")) {
					
			Logger.info("In callback : MMSPhoto");
			
			if (isKnownError(object)) {
				
				showTimedAlert("Send SendFavourites Problem. Please try again.", errorMessage(object), 10);
				
			} else {
				
				FileBrowserForm form = new FileBrowserForm("Select Image");
				form.setTitle("Select Image");
				form.setParent(this);
				form.setFooter("MMSPhotoAdded");

				form.build();
				form.show();
				
			}
		} else if (message.equals("PostPhoto")) {
			
			Logger.info("In callback : PostPhoto");
			
			if (isKnownError(object)) {
				
				showTimedAlert("Send SendFavourites Problem. Please try again.", errorMessage(object), 10);
				
			} else {
				
				// The footer "PostPhotoAdded" matches the branch below that inspects the chosen
				// photo.
				FileBrowserForm form = new FileBrowserForm("Select Image");
				form.setTitle("Select Image");
				form.setParent(this);
				form.setFooter("PostPhotoAdded");

				form.build();
				form.show();
				
			}
			

		} else if (message.equals("PostPhotoAdded")) {
			
			// The result type picks the path: a ServiceException means file access was refused and
			// the alert returns to this form via "Show"; a NetworkException sends the flow on to
			// "SkipPhoto"; anything else is cast to ImageHolder.
			if (object instanceof ServiceException) {
				
			
				// Display a notice suggesting a settings change
				
				String exceptionMessage = ((ServiceException)object).getMessage();

				Logger.error("FileReadException : " + exceptionMessage);
				
				showAlertWithAction("Problem selecting photo", "CaldeTor needs permission to read the picture folder on your phone. \n " +
						"To proceed you must answer 'Yes' to the permission request when promped. ", 
						10, this, "Show");
				
			} else if (object instanceof NetworkException) {
				
				String exceptionMessage = ((NetworkException)object).getMessage();

				Logger.error("Error Selecting Photo during Registration : " + exceptionMessage);
				
				showAlertWithAction("Problem Selecting Photo", "Unable to access photos." + 
						"\nThe photo stage of the registration process will be skipped.", 
						10, this, "SkipPhoto");
				
			} else {

				ImageHolder photoDetails = (ImageHolder)object;
				Image image = photoDetails.getImage();
				String name = photoDetails.getImageName();
				int imageSize = photoDetails.getImageSize();
				boolean loaded = photoDetails.getLoaded();
				
				// A photo that failed to load opens a notice whose parent is a fresh file browser,
				// so pressing OK goes back to choosing a file.
				if (image == null) {
					
					NoticeForm notice = new NoticeForm("Photo Problem");
					notice.setNoticeText("Photo Upload.\n\nThere was a problem accessing this file. \n\nClick 'OK' to go to choose again. \n\nThank you.");
					
					FileBrowserForm photoForm = new FileBrowserForm("Select Image");
					photoForm.setTitle("Select Image");
					photoForm.setParent(this);
					photoForm.setFooter("PostPhotoAdded");

					photoForm.build();
					
					notice.setParent(photoForm);
					notice.build();
					notice.show();		
					
				} else if (imageSize > 200000 && loaded && !largePhotoConfirmed) {
					
						largePhotoConfirmed = true;
						
						ConfirmForm confirmForm = new ConfirmForm("Large Photo Size");
						confirmForm.setMessageText("The photo you selected is quite large (" + imageSize + ") bytes. \n\n" +
								"Choose 'Yes' to continue or \n" +
								"Choose 'No' to send lower quality scaled version.");
						confirmForm.setParent(this);
						confirmForm.setYesAction("PostPhotoAdded");
						confirmForm.setNoAction("PostPhotoSelectedSendThumb");
						confirmForm.setPayload(photoDetails);
						confirmForm.build();
						confirmForm.show();
					
						
						
				} else {

						// Cleared so the next photo chosen is size-checked again.
						largePhotoConfirmed = false;
						
						// The photo form gets the nickname, PIN code and person id from
						// connectivity, plus the file name as caption. It returns here with
						// "Show", which redisplays this form.
						PhotoMmsForm photoForm = new PhotoMmsForm("Profile Photo", EDITABLE);
						photoForm.setImage(image);
						
						photoForm.setPhoneNumber(connectivity.getNickname());
		    			photoForm.setSubject(connectivity.getPinCode());
		    			photoForm.setRowIndex(connectivity.getPersonId());
		    			photoForm.setCaption(name);
		    			photoForm.setRegistering(true);
		    			photoForm.enablePostMode(true);
						
						photoForm.setParent(this);
						photoForm.setFooter("Show");
						photoForm.build();
						photoForm.show();
					
				}
	
			}
		
		} else if (message.equals("PostPhotoSelectedSendThumb")) {
			
			if (object instanceof ServiceException) {
				
			
				// Display a notice suggesting a settings change
				
				String exceptionMessage = ((ServiceException)object).getMessage();

				Logger.error("FileReadException : " + exceptionMessage);
				
				showAlertWithAction("Problem Selecting Photo", "CaldeTor needs permission to read the picture folder on your phone. \n " +
						"To proceed you must answer 'Yes' to the permission request when promped. ", 
						10, this, "Show");
				
			} else if (object instanceof NetworkException) {
				
				String exceptionMessage = ((NetworkException)object).getMessage();

				Logger.error("Error Selecting Photo during Registration : " + exceptionMessage);
				
				showAlertWithAction("Problem Selecting Photo", "Unable to access photos. " + 
						"\nThe photo stage of the registration process will be skipped.", 
						10, this, "SkipPhoto");
				
			} else {
				
				ImageHolder photoDetails = (ImageHolder)object;
				
				// Cleared on this path too, so a later photo is size-checked again.
				largePhotoConfirmed = false;
				
				Image image = photoDetails.getImage();
				String name = photoDetails.getImageName();
				byte[] imageBytes = photoDetails.getImageBytes();

				
				PhotoMmsForm photoForm = new PhotoMmsForm("Profile Photo", EDITABLE);

				photoForm.setImage(image);

				// Unlike the full-size path, the raw bytes from the holder are also passed to the
				// photo form.
				photoForm.loadImage(imageBytes);
				
				photoForm.setPhoneNumber(connectivity.getNickname());
    			photoForm.setSubject(connectivity.getPinCode());
    			photoForm.setRowIndex(connectivity.getPersonId());
    			photoForm.setCaption(name);
    			photoForm.setRegistering(true);
    			photoForm.enablePostMode(true);
				
				photoForm.setParent(this);
				photoForm.setFooter("Show");
				
				photoForm.build();
				photoForm.show();
				
			}
		} else if (message.equals("SkipPhoto")) {
				
			Logger.info("In callback : SkipPhoto");
			
			// After SkipPhoto succeeds, the nickname is recorded as registered, and a Logon form
			// is prepared as the parent of the congratulations notice.
			if (isKnownError(object)) {
				
				showTimedAlert("Problem saving Favourites. Please try again.", errorMessage(object), 10);
				
			} else {
				
				NoticeForm noticeForm = new NoticeForm("Congratulations"); 
				noticeForm.setNoticeText("Congratulations. \n\nYou have successfully registered. \n\nClick 'OK' to go to begin. \n\nThank you.");
				
				// Remember that this nickname has registered
				RecordStoreHelper.writeRecord(connectivity.getNickname(), 1);
						
				LogonForm logonForm = new LogonForm("Logon");
				logonForm.setNickname(connectivity.getNickname());
				logonForm.build();
				noticeForm.setParent(logonForm);
				noticeForm.build();
				
				String nickName = connectivity.getNickname(); 
				String subject = connectivity.getPinCode(); 
				
				// Here the notice is reached through the alert's "Show" action instead of being
				// shown at once; the alert text ends with the nickname and PIN code the user must
				// send.
				showAlertWithAction("Photo", "To add a photo to your profile send a Picture Message to " +
						"\n'07700 900123' \nwith the following message text :-\n" +
						"CaldeTor " + nickName + " " + subject, 
						0, noticeForm, "Show");

			}
			
		} else if (message.equals("Complete")) {
			
			Logger.info("In callback : Complete");
			
			if (isKnownError(object)) {
				
				showTimedAlert("Problem saving Favourites. Please try again.", errorMessage(object), 10);
				
			} else {
				
				NoticeForm noticeForm = new NoticeForm("Congratulations"); 
				noticeForm.setNoticeText("Congratulations. \n\nYou have successfully registered. \n\nClick 'OK' to go to begin. \n\nThank you.");
				
				// Remember that this nickname has registered
				RecordStoreHelper.writeRecord(connectivity.getNickname(), 1);
						
				LogonForm logonForm = new LogonForm("Logon");
				logonForm.setNickname(connectivity.getNickname());
				logonForm.build();
				noticeForm.setParent(logonForm);
				noticeForm.build();
				// Complete shows the congratulations notice at once, and the notice returns to the
				// prepared Logon form.
				noticeForm.show();

			}
			
		} else if (message.equals("UpdateFavourites")) {
			
			Logger.info("In callback : UpdateFavourites");
			
			if (isKnownError(object)) {
				
				showTimedAlert("Update Favourites Problem. Please try again.", errorMessage(object), 10);
				
			} else {
				
				NoticeForm noticeForm = new NoticeForm("Congratulations"); 
				noticeForm.setNoticeText("Congratulations. \n\nYour details have been successfully updated. \n\nClick 'OK' to conitinue.");
						
				// The mode goes back to read-only before the notice appears, so its "Show" footer
				// makes this form redisplay its labels rather than its text fields.
				changeMode(0);
				
				noticeForm.setParent(this);
				noticeForm.setFooter("Show");
				
				noticeForm.build();
				noticeForm.show();
				
			}				
			
		} else if (message.equals("Show")) {

			show();
			
		 }	
			
		
	}


	
	// ===================================================================== //
	// ====------------------[ private methods ]------------------====
	// ===================================================================== //
	
	private void readFields() {
		
		// readFields is the only place where typed text flows back into the stored strings;
		// getString never returns null, so after this call each value is at most an empty string.
		music = musicField.getString();
		tvShow = tvShowField.getString();
		author = authorField.getString();
		movie = movieField.getString();
		club = clubField.getString();
		animal = animalField.getString();
		person = personField.getString();
		website = websiteField.getString();
		place = placeField.getString();
		thing = thingField.getString();
		
	}
	
	
	//!! ================================================================================ !!//	
	//!!
	//!!                        Getter and Setter Methods
	//!!
	//!! ================================================================================ !!//
	
	public final int getRowIndex() {
		
		// These getters return the stored strings last set by the constructor, readFields or
		// loadFavourites, not the live field text.
		return this.rowIndex;
		
	} 
	

	public final void setRowIndex(int rowIndex) {
		
		this.rowIndex = rowIndex;
	 
	}

	
	
	public final String  getMusic() {

		return this.music;
		
	}
	
	public final String  getTvShow() {

		return this.tvShow;
		
	}
	
	public final String  getAuthor() {

		return this.author;
		
	}
	
	public final String  getMovie() {

		return this.movie;
		
	}
	
	public final String getClubBar() {

		return this.club;
		
	}
	
	public final String getAnimal() {

		return this.animal;
		
	}
	
	public final String  getPerson() {

		return this.person;
		
	}
	
	public final String  getWebSite() {

		return this.website;
		
	}
	
	public final String  getPlace() {

		return this.place;
		
	}
	
	public final String  getThing() {

		return this.thing;
		
	}
	
	
	
	/**
	 * loadFavourites copies the ten values into the stored strings; only a later show() pushes
	 * them into the fields and labels.
	 */
	public final void loadFavourites(Favourites favourites) {
		
		int id = 0;
		
		if (favourites.getId() != null) {
			
			id = favourites.getId().intValue();

			
		}
		
		music =  favourites.getMusic(); 
		tvShow =  favourites.getTvShow(); 
		author =  favourites.getAuthor();  
		movie =  favourites.getMovie(); 
		club =  favourites.getClubBar(); 
		animal =  favourites.getAnimal();
		person =  favourites.getPerson(); 
		website =  favourites.getWebSite(); 
		place =  favourites.getPlace(); 
		thing =  favourites.getThing(); 
	
	}


	public final void run() {
		
	}
	

	//!! ================================================================================ !!//	
	//!!
	//!!                            Instance Variables
	//!!
	//!! ================================================================================ !!//

	private boolean constraintsApplied = false; 
	/**
	 * Set while a large photo awaits confirmation, so the next "PostPhotoAdded" with the same
	 * image skips the size prompt; cleared whenever a photo goes to the photo form.
	 */
	private boolean largePhotoConfirmed = false; 
	

	/**
	 * The ten stored values shared by show(), readFields, loadFavourites and the getters; empty
	 * unless the started branch of the first constructor replaced them.
	 */
	private String   music   = "";
	private String   tvShow     = "";
	private String   author  = ""; 
	private String   movie   = "";
	private String    club  = "";
	private String   animal = "";
	private String person      = "";
	private String   website = ""; 
	private String    place  = "";
	private String   thing    = "";
	
	
	/**
	 * Each favourite has a label for mode 0 and a text field for modes 1 and 2, with matching
	 * titles; each field holds at most 100 characters.
	 */
	private StringItem musicLabel = new StringItem("Music\n", "");
	private TextField musicField = new TextField("Music", "", 100, TextField.ANY);
	
	private StringItem tvShowLabel = new StringItem("TV Show\n", "");
	private TextField tvShowField = new TextField("TV Show", "", 100, TextField.ANY);
	
	private StringItem authorLabel = new StringItem("Author\n", "");
	private TextField authorField = new TextField("Author", "", 100, TextField.ANY);
	
	private StringItem movieLabel = new StringItem("Movie\n", "");
	private TextField movieField = new TextField("Movie", "", 100, TextField.ANY);
	
	private StringItem clubLabel = new StringItem("Club / Bar\n", "");
	private TextField clubField = new TextField("Club / Bar", "", 100, TextField.ANY);
	
	
	private StringItem animalLabel = new StringItem("Animal\n", "");
	private TextField animalField = new TextField("Animal", "", 100, TextField.ANY);
	
	private StringItem personLabel = new StringItem("Person\n", "");
	private TextField personField = new TextField("Person", "", 100, TextField.ANY);
	
	private StringItem websiteLabel = new StringItem("WebSite\n", "");
	private TextField websiteField = new TextField("WebSite", "", 100, TextField.ANY);

	private StringItem placeLabel = new StringItem("Place\n", "");
	private TextField placeField = new TextField("Place", "", 100, TextField.ANY);

	
	private StringItem thingLabel = new StringItem("Thing\n", "");
	private TextField thingField = new TextField("Thing", "", 100, TextField.ANY);
	
		
	/**
	 * Lower priority numbers are placed more prominently by MIDP. Update and Update Details share
	 * priority 5 but never appear together, since build() adds them in different modes.
	 */
	private Command addPhotoCommand = new Command("Add Photo", Command.SCREEN, 1);
	private Command skipPhotoCommand = new Command("Skip Photo", Command.SCREEN, 2);
	private Command completeCommand = new Command("Complete", Command.SCREEN, 3);
	private Command backCommand = new Command("Back", Command.SCREEN, 4);
	private Command updateCommand = new Command("Update", Command.SCREEN, 5);
	private Command updateDetailsCommand = new Command("Update Details", Command.SCREEN, 5);

	private Command oldAddPhotoCommand = new Command("Old Add Photo", Command.SCREEN, 1);
	private Command sendMmsCommand = new Command("Send MMS", Command.SCREEN, 1);
	
}
