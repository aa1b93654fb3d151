package com.caldetor.ui;

import com.caldetor.net.SearchTask;
import com.caldetor.net.ServiceCallThread;
import com.caldetor.ui.item.FriendItem;
import com.caldetor.util.Logger;
import com.caldetor.value.SearchPerson;
import com.caldetor.value.SearchPhoto;

import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

/**
 * The search form (Summary "Search"): age from/to, gender, county, country and sexuality. It runs
 * the searches and shows their results: people (SearchTask "SearchPersons") in PersonResultsForm,
 * photos (SearchTask "SearchPhotosAsStream", and "SearchThumbnails" with the photo data in the
 * answer) one at a time in PhotoBrowseForm, the newest members (ServiceCallThread "NewUsers") as
 * FriendItem rows in SearchResultForm.
 *
 * The result screens page through this form: they set its offset and send it "GetNextResults",
 * which runs the last search again; the answer refills the same result screen.
 */
public final class NewUsersRequest extends PagedResultsForm {

	private static final String[] GENDER_OPTIONS = { "Any", PersonForm.GENDERS[0],
			PersonForm.GENDERS[1] };
	/** Index 0 ("Any") is VitalStatisticsForm's "Rather Not Say", which the service takes as any. */
	private static final String[] SEXUALITY_OPTIONS = { "Any", "Straight", "Open Minded",
			"Gay / Lesbian", "Bisexual" };

	// Criteria, read from the widgets before a search starts; -1 = not set (any).
	private int minAge = -1;
	private int maxAge = -1;
	private int gender = -1;
	private int county = -1;
	private int country = -1;
	private int sexuality = 0;

	/** The search that "GetNextResults" runs again. */
	private String lastSearch = null;

	/** The result screens of the last search (null until its first answer). */
	private PersonResultsForm personResults = null;
	private PhotoBrowseForm photoBrowser = null;
	/** The page PhotoBrowseForm shows; it empties its own copy when it asks for another page. */
	private Vector photoPage = null;

	private TextField minAgeField = new TextField("Age From", "", 3, TextField.NUMERIC);
	private TextField maxAgeField = new TextField("Age To", "", 3, TextField.NUMERIC);
	private ChoiceGroup genderChoice = new ChoiceGroup("Gender", Choice.POPUP, GENDER_OPTIONS,
			null);
	private ChoiceGroup countyChoice = new ChoiceGroup("County", Choice.POPUP,
			withAny(PersonForm.COUNTIES), null);
	private ChoiceGroup countryChoice = new ChoiceGroup("Country", Choice.POPUP,
			withAny(PersonForm.COUNTRIES), null);
	private ChoiceGroup sexualityChoice = new ChoiceGroup("Sexuality", Choice.POPUP,
			SEXUALITY_OPTIONS, null);

	private Command searchCommand = new Command("Search", Command.SCREEN, 1);
	private Command photoSearchCommand = new Command("Photo Search", Command.SCREEN, 2);
	private Command thumbnailsCommand = new Command("Thumbnails", Command.SCREEN, 3);
	private Command newUsersCommand = new Command("New Users", Command.SCREEN, 4);
	private Command backCommand = new Command("Back", Command.BACK, 1);

	public NewUsersRequest(String title) {
		super(title);
	}

	public final void build() {
		forgetCommands();
		append(minAgeField);
		append(maxAgeField);
		append(genderChoice);
		append(countyChoice);
		append(countryChoice);
		append(sexualityChoice);
		addCommand(searchCommand);
		addCommand(photoSearchCommand);
		addCommand(thumbnailsCommand);
		addCommand(newUsersCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public final void show() {
		display.setCurrent(this);
	}

	public final void commandAction(Command c, Displayable d) {
		super.commandAction(c, d);
		String label = c.getLabel();

		if (label.equals("Back")) {
			parent.handleEvent("Show", null);
		} else if (label.equals("Search")) {
			startSearch("SearchPersons");
		} else if (label.equals("Photo Search")) {
			startSearch("SearchPhotosAsStream");
		} else if (label.equals("Thumbnails")) {
			startSearch("SearchThumbnails");
		} else if (label.equals("New Users")) {
			startSearch("NewUsers");
		} else if (label.equals("Exit")) {
			exit();
		}
	}

	public final void commandAction(Command c, Item item) {
	}

	public final void handleEvent(String event, Object result) {
		resume();

		if (event.equals("Show")) {
			show();
		} else if (event.equals("GetNextResults")) {
			// The result screen has set the offset of the page it wants.
			runSearch();
		} else if (event.equals("SearchPersons")) {
			showPersons(result);
		} else if (event.equals("SearchPhotosAsStream") || event.equals("SearchThumbnails")) {
			showPhotos(event, result);
		} else if (event.equals("NewUsers")) {
			showNewUsers(result);
		}
	}

	public final void run() {
	}

	// Criteria as SearchTask and ServiceCallThread read them

	public final int getMinAge() {
		return minAge;
	}

	public final int getMaxAge() {
		return maxAge;
	}

	/** -1 any, 0 male, 1 female. */
	public final int getGender() {
		return gender;
	}

	/** Index into PersonForm.COUNTIES, -1 any. */
	public final int getCounty() {
		return county;
	}

	/** Index into PersonForm.COUNTRIES, -1 any. */
	public final int getCountry() {
		return country;
	}

	/** VitalStatisticsForm's sexuality index, 0 any. */
	public final int getSexuality() {
		return sexuality;
	}

	/** The country for "NewUsers": the same value as getCountry. */
	public final int getCountryIndex() {
		return country;
	}

	/** The county for "NewUsers": the same value as getCounty. */
	public final int getCountyIndex() {
		return county;
	}

	/** A new search from the form: criteria read, first page, fresh result screens. */
	private void startSearch(String search) {
		minAge = age(minAgeField);
		maxAge = age(maxAgeField);
		if (minAge != -1 && maxAge != -1 && minAge > maxAge) {
			showAlert("Invalid Entry", "Invalid Fields ( Re-Enter )\n\n"
					+ "Age From must not be above Age To\n");
			return;
		}
		gender = genderChoice.getSelectedIndex() - 1;
		county = countyChoice.getSelectedIndex() - 1;
		country = countryChoice.getSelectedIndex() - 1;
		sexuality = sexualityChoice.getSelectedIndex();

		lastSearch = search;
		personResults = null;
		photoBrowser = null;
		photoPage = null;
		setOffset(0);
		showWaiting();
		runSearch();
	}

	/** Runs lastSearch at the current offset; the answer comes back under its name. */
	private void runSearch() {
		// The searcher's id (SearchTask sends getItemIndex()).
		itemIndex = connectivity.getPersonId();

		if (lastSearch.equals("NewUsers")) {
			ServiceCallThread t = new ServiceCallThread(this, lastSearch);
			t.setAction(lastSearch);
			t.start();
		} else {
			SearchTask t = new SearchTask(this, lastSearch);
			t.setSearchType(lastSearch);
			t.start();
		}
	}

	/** SearchPersons: the page in PersonResultsForm. */
	private void showPersons(Object result) {
		PersonResultsForm form = personResults;
		boolean firstPage = (form == null);
		if (!firstPage)
			form.attachTo(form.resultList);

		String problem = null;
		if (isKnownError(result))
			problem = errorMessage(result);
		else if (((Vector) result).size() == 0)
			problem = "No Matches Found";

		if (problem != null) {
			if (firstPage) {
				if (problem.indexOf("No ") != -1)
					showAlertFrom("Search", "No Matches Found !\n\nNo one matches your search.",
							10, this);
				else
					showTimedAlert("Search Problem. Please try again.", problem, 10);
			} else {
				// Back to the page that was shown.
				form.finishLoad();
				if (problem.indexOf("No ") != -1)
					form.showAlertWithAction("Search", "No More Matches\n\n"
							+ "There are no more people matching your search.", 10, form, "Show");
				else
					form.showTimedAlert("Search Problem. Please try again.", problem, 10);
			}
			return;
		}

		Vector people = (Vector) result;
		String[] labels = new String[people.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = people.elementAt(i).toString();

		if (firstPage) {
			form = new PersonResultsForm("Search Results");
			// Both parents: pagingParent for paging, parent for Back.
			form.setParent((PagedResultsForm) this);
			form.setParent((BaseScreen) this);
			form.setFooter("Show");
			personResults = form;
		}
		form.setResults(people);
		form.setResultsWithImages(labels, null);
		form.show();
	}

	/** SearchPhotosAsStream / SearchThumbnails: one photo at a time in PhotoBrowseForm. */
	private void showPhotos(String search, Object result) {
		PhotoBrowseForm form = photoBrowser;
		boolean firstPage = (form == null);

		String problem = null;
		if (isKnownError(result))
			problem = errorMessage(result);
		else if (((Vector) result).size() == 0)
			problem = "No Photos Found";

		if (problem != null) {
			if (firstPage) {
				if (problem.indexOf("No ") != -1)
					showAlertFrom("Search", "No Photos Found !\n\nNo one with a photo matches "
							+ "your search.", 10, this);
				else
					showTimedAlert("Search Photos Problem. Please try again.", problem, 10);
				return;
			}
			// Back to the last photo of the page that was shown.
			int pageNumber = form.getPageNumber() + (form.getDirection() == 0 ? -1 : 1);
			form.setPageNumber(pageNumber);
			form.setPosition(form.getPosition() + (form.getDirection() == 0 ? -1 : 1));
			setOffset(pageNumber * getPageSize());
			showPhotoPage(form, photoPage);
			if (problem.indexOf("No ") != -1)
				form.showTimedAlert("Photos", "No More Photos\n\n"
						+ "There are no more photos matching your search.", 10);
			else
				form.showTimedAlert("Search Photos Problem. Please try again.", problem, 10);
			return;
		}

		Vector photos = (Vector) result;
		if (search.equals("SearchThumbnails")) {
			// The thumbnail search carries the image in the answer.
			for (int i = 0; i < photos.size(); i++) {
				SearchPhoto photo = (SearchPhoto) photos.elementAt(i);
				if (photo.getPhotoData() != null)
					photo.setPhotoBytes(photo.getPhotoData().getBytes());
			}
		}

		if (firstPage) {
			form = new PhotoBrowseForm("Photos");
			form.setParent(this);
			form.setFooter("Show");
			form.setPageSize(getPageSize());
			form.build();
			photoBrowser = form;
		}
		photoPage = photos;
		showPhotoPage(form, photos);
	}

	/** Shows the photo at the browser's position from the page given. */
	private void showPhotoPage(PhotoBrowseForm form, Vector photos) {
		Vector copy = new Vector();
		for (int i = 0; i < photos.size(); i++)
			copy.addElement(photos.elementAt(i));
		form.setPhotoList(copy);

		int index = form.getPosition() - form.getPageNumber() * getPageSize();
		if (index < 0)
			index = 0;
		if (index >= photos.size())
			index = photos.size() - 1;
		SearchPhoto photo = (SearchPhoto) photos.elementAt(index);
		Logger.debug("Photo : " + photo.getId() + " - " + photo.getNickname());

		// PhotoBrowseForm keeps the shown photo's person id for Select in its setRowIndex.
		if (photo.getPersonId() != null)
			form.setRowIndex(photo.getPersonId().intValue());
		form.setTitle(photo.getNickname() + " - " + photo.getGenderLabel() + " - "
				+ photo.getAge());
		if (photo.getPhotoBytes() != null)
			form.showPhoto(photo.getPhotoBytes());
		form.updateNavigation();
		form.handleEvent("Show", null);
	}

	/** NewUsers: the newest members as FriendItem rows in SearchResultForm. */
	private void showNewUsers(Object result) {
		if (isKnownError(result)) {
			showTimedAlert("New Users Problem. Please try again.", errorMessage(result), 10);
			return;
		}
		Vector people = (Vector) result;
		if (people.size() == 0) {
			showAlertFrom("New Users", "No New Users Found !\n\nNo one new matches your county "
					+ "and country.", 10, this);
			return;
		}

		FriendItem[] items = new FriendItem[people.size()];
		for (int i = 0; i < items.length; i++) {
			SearchPerson person = (SearchPerson) people.elementAt(i);
			items[i] = new FriendItem(person.getId().intValue(), person.getNickname(),
					person.toString());
		}
		SearchResultForm form = new SearchResultForm("New Users");
		// The BaseScreen overload: Back goes to parent.
		form.setParent((BaseScreen) this);
		form.setFooter("Show");
		form.build();
		form.setItems(items);
		form.show();
	}

	/** The age typed in a field, -1 when empty. */
	private static int age(TextField field) {
		String text = field.getString().trim();
		if (text.length() == 0)
			return -1;
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String[] withAny(String[] options) {
		String[] all = new String[options.length + 1];
		all[0] = "Any";
		for (int i = 0; i < options.length; i++)
			all[i + 1] = options[i];
		return all;
	}
}
