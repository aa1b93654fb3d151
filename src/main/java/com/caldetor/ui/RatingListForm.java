/*
 * Shows the user's received ratings as a paged list with a rating icon on each row, and lets them
 * open the rater's profile or a rating summary. Commands on resultList arrive in commandAction,
 * which starts a network thread and names a callback id. Each thread reports back through
 * handleEvent, which branches on that id to fill the list, open a PersonForm or RatingsForm, or
 * redisplay the list. Paging asks for more rows with "GetNextResults", which starts another
 * GetRatings call answered under CB_RATING_LIST. Forms opened from here get CB_SHOW as their
 * footer, so returning to this form redisplays the list.
 */
package com.caldetor.ui;

import com.caldetor.net.ServiceCallThread2;
import com.caldetor.net.WebServiceThread;
import com.caldetor.util.Logger;
import com.caldetor.value.Person;
import com.caldetor.value.Rating;
import com.caldetor.value.RatingSummary;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

/**
 * Display a list of Ratings to the user.
 * 
 */
public final class RatingListForm extends PagedResultsForm {

    /**
     * Select and View Profile are both ITEM commands and run the same profile lookup in
     * commandAction.
     */
    private Command selectCommand;
    private Command viewProfileCommand;
    private Command summaryCommand;
    private Command backCommand;

    public RatingListForm(String title) {
        super(title);
        selectCommand = new Command("Select", Command.ITEM, 1);
        backCommand = new Command("Back", Command.SCREEN, 1);
        summaryCommand = new Command("Summary", Command.SCREEN, 1);
        viewProfileCommand = new Command("View Profile", Command.ITEM, 1);
        // This form is stored as its own pagingParent.
        pagingParent = this;
    }

    /**
     * The commands go on resultList, not on this form, and the list's listener is this form, so
     * choices made on the list arrive in commandAction below.
     */
    public void build() {
        forgetCommands();
        addCommandTo(resultList, nextCommand);
        addCommandTo(resultList, backCommand);
        addCommandTo(resultList, selectCommand);
        addCommandTo(resultList, summaryCommand);
        addCommandTo(resultList, viewProfileCommand);        
        resultList.setCommandListener(this);
    }

    public void show() {
        display.setCurrent(resultList);
    }

    /**
     * Commands are matched by label text, so changing a label in the constructor needs the
     * matching string changed here. The superclass handles each command first.
     */
    public void commandAction(Command command, Displayable screen) {
        super.commandAction(command, screen);
        Logger.debug("Command, Displayable");
        if (command.getLabel().equals("Back")) {
            // The list listener is removed while another screen or call is active; handleEvent
            // attaches it again at the start of every callback.
            detachFrom(resultList);
            parent.handleEvent(footer, null);
        } else if (command.getLabel().equals("View Profile")
                || command.getLabel().equals("Select")) {
            if (!isWaiting()) {
                detachFrom(resultList);
                int index = resultList.getSelectedIndex();
                Rating selectedRating = (Rating) results.elementAt(index);
                Logger.debug("Selected : " + selectedRating.getId() + " - "
                        + selectedRating.getFromNickname());
                // The rater's id goes to columnIndex and the user's own id to rowIndex and
                // itemIndex, all set before the thread, which is given this form, starts. Example:
                // a rating from person 42 seen by person 7 leaves columnIndex 42, rowIndex 7 and
                // itemIndex 7.
                columnIndex = selectedRating.getFromId();
                rowIndex = connectivity.getPersonId();
                itemIndex = rowIndex;
                ServiceCallThread2 callThread = new ServiceCallThread2(this,
                        BaseScreen.CB_GET_PERSON);
                callThread.setAction("GetPerson");
                callThread.start();
            }
        } else if (command.getLabel().equals("Summary")) {
            showWaiting();
            // The summary is for the current user's own id, and the answer comes back under
            // CB_RATING_SUMMARY.
            rowIndex = connectivity.getPersonId();
            WebServiceThread wsRatings = new WebServiceThread(this,
                    BaseScreen.CB_RATING_SUMMARY);
            wsRatings.setAction("GetRatingSummary");
            wsRatings.start();
        } else if (command.getLabel().equals("Exit")) {
            exit();
        }
    }

    public void commandAction(Command command, Item item) {
        Logger.debug("Command, Item");

    }

    /**
     * Trap callbacks from the Network Thread
     */
    public void handleEvent(String id, Object obj) {
        // Attaching first lets the list take commands again after any callback, including an
        // error.
        attachTo(resultList);
        if (id.equals(CB_RATING_LIST)) {
            Logger.debug("In callback : RatingList");
            if (isKnownError(obj)) {
                String msg = errorMessage(obj);
                // Error text is matched by substring. When direction is 0, loading finishes and
                // the alert returns to this list through CB_SHOW; otherwise the alert goes back to
                // the parent screen.
                if (msg.indexOf("No Ratings Found") != -1) {                    
                    if (direction == 0) {
                        finishLoad();
                        showAlertWithAction("Ratings", 
                                "No More Ratings\n\nYou have no more Ratings listed.",
                                10, this, CB_SHOW);
                    } else {
                        showAlertFrom("Ratings",
                            "No Ratings Found !\n\nNo one has rated you.", 10, parent);
                    }
                } else {
                    // On page 0 the alert returns to the parent; on later pages a timed alert is
                    // shown and the current list stays.
                    if (pageIndex == 0) {
                        showAlertFrom(
                                "Search Ratings Problem. Please try again.",
                                errorMessage(obj), 10, parent);
                    } else {
                        showTimedAlert(
                                "Search Ratings Problem. Please try again.",
                                errorMessage(obj), 10);
                    }
                }
            } else {
                Vector tmpResults = (Vector) obj;
                // Both arrays are sized to the result count, so index i lines up with the i-th
                // Rating passed to setResultsWithImages.
                Image[] resultImages = new Image[tmpResults.size()];
                String[] resultStrings = new String[tmpResults.size()];
                // add a Rating image to each Rating in the results
                Image hotImage = null;
                Image sexyImage = null;
                Image buffImage = null;
                Image cuddlyImage = null;
                Image funnyImage = null;
                Image wildImage = null;
                // The icons are loaded again on each callback. Loading stops at the first failure:
                // if "/buff.png" fails, the hot and sexy images are set and buff through wild stay
                // null.
                try {
                    hotImage = Image.createImage("/hot.png");
                    sexyImage = Image.createImage("/sexy.png");
                    buffImage = Image.createImage("/buff.png");
                    cuddlyImage = Image.createImage("/cuddly.png");
                    funnyImage = Image.createImage("/funny.png");
                    wildImage = Image.createImage("/wild.png");
                } catch (IOException ioe) {
                    Logger.error("Unable to load Rating Images : " + ioe);
                }

                Enumeration e = tmpResults.elements();
                int i = 0;
                while (e.hasMoreElements()) {
                    Rating rating = (Rating) e.nextElement();
                    resultStrings[i] = rating.toString();
                    // Values 0 to 5 map to hot, sexy, buff, cuddly, funny and wild, the same order
                    // as the labels in RatingSendForm. Any other value leaves that row's image
                    // null. Example: value 3 shows the cuddly icon.
                    switch (rating.getRatingValue()) {
                        case 0:
                            resultImages[i] = hotImage;
                            break;
                        case 1:
                            resultImages[i] = sexyImage;
                            break;
                        case 2:
                            resultImages[i] = buffImage;
                            break;
                        case 3:
                            resultImages[i] = cuddlyImage;
                            break;
                        case 4:
                            resultImages[i] = funnyImage;
                            break;
                        case 5:
                            resultImages[i] = wildImage;
                            break;
                    }
                    i++;
                }
                // The Rating objects are kept so a selected index can be mapped back to its Rating
                // in commandAction.
                setResults(tmpResults);
                setResultsWithImages(resultStrings, resultImages);
                show();
            }
        } else if (id.equals("GetNextResults")) {
            // The next page uses the same GetRatings action and is answered under CB_RATING_LIST,
            // so it passes through the list branch above.
            WebServiceThread wsRatings = new WebServiceThread(this,
                    BaseScreen.CB_RATING_LIST);
            wsRatings.setAction("GetRatings");
            wsRatings.start();
        } else if (id.equals(CB_GET_PERSON)) {
            Logger.debug("In callback : GetPerson");
            if (isKnownError(obj)) {
                String msg = errorMessage(obj);
                // An error text containing "GetPerson" gets the nickname and pincode alert; any
                // other error shows its own message.
                if (msg.indexOf("GetPerson") != -1) {
                    showTimedAlert("Get Person",
                            "\n\nYour nickname or pincode is invalid !\n\nPlease try again.", 10);
                } else {
                    showTimedAlert(
                            "Send GetPerson Problem. Please try again.",
                            errorMessage(obj), 10);
                }
            } else {
                Person person = (Person) obj;
                PersonForm personForm = new PersonForm(person.getNickname(),
                        BaseScreen.BROWSABLE);
                personForm.setPerson(person);
                // The profile's row and column indexes are both the fetched person's id, while its
                // itemIndex carries rowIndex, the user's own id set in commandAction.
                personForm.setRowIndex(person.getId().intValue());
                personForm.setColumnIndex(person.getId().intValue());
                personForm.setItemIndex(rowIndex);
                personForm.setParent(this);
                // With CB_SHOW as footer, leaving the profile comes back to this list; the summary
                // form below is set up the same way.
                personForm.setFooter(CB_SHOW);                
                personForm.build();
                personForm.show();
            }
        } else if (id.equals(CB_RATING_SUMMARY)) {
            Logger.debug("In callback : RatingSummary");
            if (isKnownError(obj)) {
                showTimedAlert("Rating Summary Problem. ",
                        errorMessage(obj), 10);
            } else {
                Logger.debug("Loading Rating Summary Form");
                RatingSummary summary = (RatingSummary) obj;
                RatingsForm sf = new RatingsForm("Rating Summary");
                sf.setParent(this);
                sf.setFooter(CB_SHOW);
                sf.setHotCount(summary.getTotalHot());
                sf.setSexyCount(summary.getTotalSexy());
                // getTotalBuff is unwrapped with intValue, while the other totals are passed as
                // they are.
                sf.setBuffCount(summary.getTotalBuff().intValue());
                sf.setCuddlyCount(summary.getTotalCuddly());
                sf.setFunnyCount(summary.getTotalFunny());
                sf.setWildCount(summary.getTotalWild());
                sf.build();
                sf.show();
            }
        } else if (id.equals(CB_SHOW)) {
           show();
        }
    }

    public void run() {
    }

}
