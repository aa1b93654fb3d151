/*
 * Collects, shows and sends the "about me" profile details on one screen with three modes. The
 * values live in plain fields: strings for free text and array indexes for the three choices.
 * build() lays out either editable widgets or read-only StringItems for the current mode, show()
 * copies the fields into whichever widgets are on the form, and saveFields() copies edits back
 * before a send. Commands start ServiceCallThread2 calls whose results return through handleEvent
 * under the name given to the thread, which then opens a favourites screen or a notice. Callers in
 * this package run build() before show(), and set the values first through loadFromAboutMe or the
 * seeding constructor.
 */
package com.caldetor.ui;

import com.caldetor.CaldeTor;
import com.caldetor.net.ServiceCallThread2;
import com.caldetor.util.Logger;
import com.caldetor.value.AboutMe;
import com.caldetor.value.Favourites;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class AboutMeForm extends BaseScreen {

    /**
     * No widget edits this value; BriefDescriptionForm sets it through setDescription and the
     * UpdateAboutMe branch copies it into the AboutMe it builds.
     */
    private String description = "";
    /**
     * Index into starSigns; loadFromAboutMe sets -1 when the star sign is absent, and show() turns
     * that into 0 before using it.
     */
    private int starSignIndex = 0;
    private String perfectPartner = "";
    private String bestFeature = "";
    private String interests = "";
    private String makesHappy = "";
    private String makesSad = "";
    /**
     * drinkIndex indexes drinkOptions and drugsIndex indexes drugOptions, with the same -1 rule as
     * starSignIndex.
     */
    private int drinkIndex = 0;
    private int drugsIndex = 0;
    private String badHabits = "";
    private String food = "";
    /**
     * The position of each entry is the stored value, because the selected index of starSignChoice
     * is what gets saved and sent, so reordering entries changes the meaning of existing indexes.
     * Valid indexes run from 0 to 12.
     */
    private String[] starSigns = new String[]{"Rather Not Say", "Aquarius",
        "Pisces",
        "Aries",
        "Taurus",
        "Gemini",
        "Cancer",
        "Leo",
        "Virgo",
        "Libra",
        "Scorpio",
        "Sagittarius",
        "Capricorn",
    };
    /**
     * Same rule as starSigns: the index is stored, so the order is part of the data; drinkOptions
     * has 5 entries and drugOptions has 7.
     */
    private String[] drinkOptions = new String[]{"Rather Not Say", "I Don't Drink",
        "I Seldom Drink",
        "I Drink Occasionally", "I Like To Get Drunk"};
    private String[] drugOptions = new String[]{"Rather Not Say", "I Dispise Drugs",
        "I Don't Use Drugs",
        "I Seldom Use Drugs",
        "I Use Soft Drugs",
        "I Am A Recreational Drug User",
        "I Have A Drug Problem"};
    /**
     * Each value has a StringItem for viewing (mode 0) and an editable TextField or ChoiceGroup
     * for modes 1 and 2. The label ends in a newline so that the text set by show() appears on the
     * next line.
     */
    private StringItem starSignItem = new StringItem("Star Sign\n", "");
    /**
     * Built from starSigns, so a selected index here lines up with the position show() reads from
     * starSigns in viewing mode.
     */
    private ChoiceGroup starSignChoice = new ChoiceGroup("Star Sign", Choice.POPUP,
            starSigns, null);
    private StringItem perfectPartnerItem = new StringItem("Perfect Partner\n", "");
    /**
     * Short answers hold 40 characters and the longer ones 100. TextField.setString in show()
     * throws IllegalArgumentException if a loaded value is longer than this limit.
     */
    private TextField perfectPartnerField = new TextField("Perfect Partner", "", 40,
            TextField.ANY);
    private StringItem bestFeatureItem = new StringItem("Best Feature\n", "");
    private TextField bestFeatureField = new TextField("Best Feature", "", 40,
            TextField.ANY);
    private StringItem interestsItem = new StringItem("Interests\n", "");
    private TextField interestsField = new TextField("Interests", "", 100,
            TextField.ANY);
    private StringItem makesHappyItem = new StringItem("Makes Me Happy\n", "");
    private TextField makesHappyField = new TextField("Makes Me Happy", "", 100,
            TextField.ANY);
    private StringItem makesSadItem = new StringItem("Makes Me Sad\n", "");
    private TextField makesSadField = new TextField("Makes Me Sad", "", 100,
            TextField.ANY);
    private StringItem drinkItem = new StringItem("Drink\n", "");
    private ChoiceGroup drinkChoice = new ChoiceGroup("Drink", Choice.POPUP,
            drinkOptions, null);
    private StringItem drugsItem = new StringItem("Drugs\n", "");
    private ChoiceGroup drugsChoice = new ChoiceGroup("Drugs", Choice.POPUP,
            drugOptions, null);
    private StringItem habitsItem = new StringItem("Bad Habits\n", "");
    private TextField habitsField = new TextField("Bad Habits", "", 100,
            TextField.ANY);
    private StringItem foodItem = new StringItem("Food\n", "");
    private TextField foodField = new TextField("Food", "", 100,
            TextField.ANY);
    /**
     * nextCommand and saveNextCommand share the label and priority. commandAction tells them apart
     * by identity: the first sends a newly entered profile, the second fetches favourites while
     * viewing.
     */
    private Command nextCommand = new Command("Next", Command.SCREEN, 1);
    private Command backCommand = new Command("Back", Command.SCREEN, 2);
    private Command saveNextCommand = new Command("Next", Command.SCREEN, 1);
    /**
     * Update and Update Details are matched by their labels in commandAction, so renaming a label
     * changes which branch runs.
     */
    private Command updateCommand = new Command("Update", Command.SCREEN, 3);
    private Command updateDetailsCommand = new Command("Update Details", Command.SCREEN, 3);

    public AboutMeForm(String title) {
        super(title);
        // When CaldeTor.started is true, the fields are seeded with their own labels as
        // placeholders and index 2 for each choice. description then becomes null. Otherwise they
        // stay empty or 0.
        if (CaldeTor.started) {
            description = null;
            starSignIndex = 2;
            perfectPartner = "Perfect Partner";
            bestFeature = "Best Feature";
            interests = "Interests";
            makesHappy = "Makes Me Happy";
            makesSad = "Makes Me Sad";
            drinkIndex = 2;
            drugsIndex = 2;
            badHabits = "Bad Habits";
            food = "Food";
        }
    }

    /**
     * The type argument is the mode. This constructor does no seeding, and loadFromAboutMe supplies
     * the values instead.
     */
    public AboutMeForm(String title, int type) {
        super(title, type);
    }

    /**
     * Clears the previous commands and adds the widgets and commands for the current mode. A mode
     * other than 0, 1 or 2 returns early, before deleteAll and before the listener is set.
     */
    public final void build() {
        forgetCommands();
        // mode 1: new profile, 2: editing, 0: viewing
        if (mode == 1) {
            deleteAll();
            // TextField.ANY is 0, so these constraints keep free text input and only add the hint
            // to capitalise the start of each sentence.
            perfectPartnerField.setConstraints(TextField.INITIAL_CAPS_SENTENCE);
            bestFeatureField.setConstraints(TextField.INITIAL_CAPS_SENTENCE);
            interestsField.setConstraints(TextField.INITIAL_CAPS_SENTENCE);
            makesHappyField.setConstraints(TextField.INITIAL_CAPS_SENTENCE);
            makesSadField.setConstraints(TextField.INITIAL_CAPS_SENTENCE);
            habitsField.setConstraints(TextField.INITIAL_CAPS_SENTENCE);
            foodField.setConstraints(TextField.INITIAL_CAPS_SENTENCE);
            // The append order is the on-screen order, and it matches the order of the viewing
            // items appended in mode 0.
            append(starSignChoice);
            append(perfectPartnerField);
            append(bestFeatureField);
            append(interestsField);
            append(makesHappyField);
            append(makesSadField);
            append(drinkChoice);
            append(drugsChoice);
            append(habitsField);
            append(foodField);
            // A new profile gets Next and Back, while editing (mode 2) gets only Update.
            addCommand(nextCommand);
            addCommand(backCommand);
        } else if (mode == 2) {
            deleteAll();
            perfectPartnerField.setConstraints(TextField.INITIAL_CAPS_SENTENCE);
            bestFeatureField.setConstraints(TextField.INITIAL_CAPS_SENTENCE);
            interestsField.setConstraints(TextField.INITIAL_CAPS_SENTENCE);
            makesHappyField.setConstraints(TextField.INITIAL_CAPS_SENTENCE);
            makesSadField.setConstraints(TextField.INITIAL_CAPS_SENTENCE);
            habitsField.setConstraints(TextField.INITIAL_CAPS_SENTENCE);
            foodField.setConstraints(TextField.INITIAL_CAPS_SENTENCE);
            append(starSignChoice);
            append(perfectPartnerField);
            append(bestFeatureField);
            append(interestsField);
            append(makesHappyField);
            append(makesSadField);
            append(drinkChoice);
            append(drugsChoice);
            append(habitsField);
            append(foodField);
            addCommand(updateCommand);
        } else {
            // Unknown modes keep whatever items the form already had.
            if (mode != 0) {
                return;
            }
            deleteAll();
            append(starSignItem);
            append(perfectPartnerItem);
            append(bestFeatureItem);
            append(interestsItem);
            append(makesHappyItem);
            append(makesSadItem);
            append(drinkItem);
            append(drugsItem);
            append(habitsItem);
            append(foodItem);
            addCommand(saveNextCommand);
            addCommand(backCommand);
            // Update Details is added only when rowIndex equals connectivity's person id, so only
            // the profile shown for that id can be switched to editing.
            if (connectivity.getPersonId() == rowIndex) {
                addCommand(updateDetailsCommand);
            }
        }
        // The form listens to itself, so commandAction below receives every command added here.
        this.setCommandListener(this);
    }

    /**
     * Fills the widgets of the current mode from the stored fields and makes the form current.
     */
    public final void show() {
        // -1 comes from loadFromAboutMe when a choice value is missing. Clamping it keeps
        // setSelectedIndex and the array lookups below in range. For example, a null getDrink()
        // gives drinkIndex -1, which shows as "Rather Not Say".
        if (starSignIndex == -1) {
            starSignIndex = 0;
        }
        if (drinkIndex == -1) {
            drinkIndex = 0;
        }
        if (drugsIndex == -1) {
            drugsIndex = 0;
        }
        if (mode == 1 || mode == 2) {
            // setSelectedIndex accepts only 0 to size-1. A stored star sign of 13 would throw
            // IndexOutOfBoundsException here, and in viewing mode the array lookup would throw
            // ArrayIndexOutOfBoundsException instead.
            starSignChoice.setSelectedIndex(starSignIndex, true);
            perfectPartnerField.setString(perfectPartner);
            bestFeatureField.setString(bestFeature);
            interestsField.setString(interests);
            makesHappyField.setString(makesHappy);
            makesSadField.setString(makesSad);
            drinkChoice.setSelectedIndex(drinkIndex, true);
            drugsChoice.setSelectedIndex(drugsIndex, true);
            habitsField.setString(badHabits);
            foodField.setString(food);
        } else if (mode == 0) {
            // String concatenation turns a null field into "null", so a missing text value from
            // loadFromAboutMe is shown as " - null".
            starSignItem.setText(" - " + starSigns[starSignIndex] + "\n");
            perfectPartnerItem.setText(" - " + perfectPartner + "\n");
            bestFeatureItem.setText(" - " + bestFeature + "\n");
            interestsItem.setText(" - " + interests + "\n");
            makesHappyItem.setText(" - " + makesHappy + "\n");
            makesSadItem.setText(" - " + makesSad + "\n");
            drinkItem.setText(" - " + drinkOptions[drinkIndex] + "\n");
            drugsItem.setText(" - " + drugOptions[drugsIndex] + "\n");
            habitsItem.setText(" - " + badHabits + "\n");
            foodItem.setText(" - " + food + "\n");
        }
        if (mode == 1 || mode == 2) {
            // In the editing modes, focus also moves to the star sign choice, the first item that
            // build() appends.
            display.setCurrent(this);
            display.setCurrentItem(starSignChoice);
        } else {
            display.setCurrent(this);
        }
    }

    public final void run() {
    }

    /**
     * super.commandAction runs first for every command. After that, the two Next commands are
     * matched by identity and all others by label.
     */
    public final void commandAction(Command c, Displayable d) {
        super.commandAction(c, d);
        if (nextCommand == c) {
            // The edits are copied into the fields before the call starts, because the getters
            // below return the fields, not the widgets.
            saveFields();
            // rowIndex becomes the person's own id, so a later viewing build() of this form adds
            // Update Details.
            this.rowIndex = connectivity.getPersonId();
            this.showWaiting();
            // The name passed here is the one the handleEvent branches below test for when the
            // call's result arrives.
            ServiceCallThread2 sendAboutMeCall = new ServiceCallThread2(
                    this, "SendAboutMe");
            sendAboutMeCall.setAction("SendAboutMe");
            sendAboutMeCall.start();
        } else {
            if (saveNextCommand == c) {
                this.showWaiting();
                ServiceCallThread2 getFavouritesCall = new ServiceCallThread2(
                        this, "GetFavourites");
                getFavouritesCall.setAction("GetFavourites");
                getFavouritesCall.start();
                return;
            }
            // Back hands control to the parent under the footer its opener set. For example, a
            // footer of "Show" makes BriefDescriptionForm display itself again.
            if (c.getLabel().equals("Back")) {
                parent.handleEvent(footer,null);
                return;
            } else if (c.getLabel().equals("Exit")) {
                exit();
                return;
            } else if (c.getLabel().equals("Update")) {
                saveFields();
                this.showWaiting();
                ServiceCallThread2 editMeCall = new ServiceCallThread2(
                        this, "UpdateAboutMe");
                editMeCall.setAction("SendAboutMe");
                editMeCall.start();
                return;
            } else if (c.getLabel().equals("Update Details")) {
                // Switches to editing and redisplays, and show() then takes its editable branch,
                // filling the widgets from the stored values.
                this.changeMode(2);
                this.show();
            }
        }
    }

    public final void commandAction(Command c, Item i) {
    }

    /**
     * Receives results from the service threads and from child screens. obj is either an error
     * that BaseScreen.isKnownError recognises or the call's result.
     */
    public final void handleEvent(String str, Object obj) {
        this.resume();
        if (str.equals("SendAboutMe")) {
            Logger.debug("In callback : SendAboutMe");
            // On failure a timed alert shows the error, and the user stays on this form to retry.
            if (BaseScreen.isKnownError(obj)) {
                this.showTimedAlert("Send About Me Problem. Please try again.", this.errorMessage(obj), 10);
                return;
            } else {
                // After a new profile is sent, the flow continues to a FavouritesEditForm made
                // with the one-argument constructor; its "Show" footer brings the user back to the
                // Show branch here.
                FavouritesEditForm favouritesForm = new FavouritesEditForm("Favourites");
                favouritesForm.setParent(this);
                favouritesForm.setFooter("Show");
                favouritesForm.build();
                favouritesForm.show();
                return;
            }
        } else if (str.equals("GetFavourites")) {
            if (BaseScreen.isKnownError(obj)) {
                this.showTimedAlert("Notice", "Problem getting Favourites data. Please Try Again. \n" + this.errorMessage(obj), 10);
            } else {
                // On success the result is cast to Favourites, so the GetFavourites call must
                // deliver that type. rowIndex passes on whose favourites are shown.
                Favourites favourites = (Favourites) obj;
                FavouritesEditForm favouritesForm = new FavouritesEditForm("Favourites", 0);
                favouritesForm.loadFavourites(favourites);
                favouritesForm.setRowIndex(rowIndex);
                favouritesForm.setParent(this);
                favouritesForm.setFooter("Show");
                favouritesForm.build();
                favouritesForm.show();
            }
        } else if (str.equals("Show")) {
            // Child screens whose footer is "Show" return here to redisplay this form.
            this.show();
        } else if (str.equals("UpdateAboutMe")) {
            Logger.debug("In callback : UpdateAboutMe");
            if (BaseScreen.isKnownError(obj)) {
                this.showTimedAlert("Update About Me Problem. Please try again.", this.errorMessage(obj), 10);
            } else {
                // Rebuilds the saved values into a new AboutMe for the parent, with the
                // description BriefDescriptionForm passed in. The parent must be a
                // BriefDescriptionForm.
                AboutMe aboutMe = new AboutMe();
                aboutMe.setDescription(this.description);
                // The indexes are boxed as Integer, the form that loadFromAboutMe reads back with
                // intValue(); a -1 index is never stored here because show() has clamped it.
                aboutMe.setStarSign(new Integer(this.starSignIndex));
                aboutMe.setPerfectPartner(this.perfectPartner);
                aboutMe.setBestFeature(this.bestFeature);
                aboutMe.setInterests(this.interests);
                aboutMe.setMakesMeHappy(this.makesHappy);
                aboutMe.setMakesMeSad(this.makesSad);
                aboutMe.setDrink(new Integer(this.drinkIndex));
                aboutMe.setDrugs(new Integer(this.drugsIndex));
                aboutMe.setBadHabits(this.badHabits);
                aboutMe.setFood(this.food);
                ((BriefDescriptionForm) parent).setAboutMe(aboutMe);
                NoticeForm notice = new NoticeForm("Congratulations");
                notice.setNoticeText("Congratulations.\n\nYour details have been successfully updated.\n\nClick 'OK' to conitinue.");
                // Viewing mode is set before the notice opens, so when the notice's "Show" footer
                // calls back, show() takes its read-only branch.
                this.changeMode(0);
                notice.setParent(this);
                notice.setFooter("Show");
                notice.build();
                notice.show();
            }
        } else if (str.equals("UpdateDescription")) {
            Logger.debug("In callback : UpdateDescription");
            if (BaseScreen.isKnownError(obj)) {
                this.showTimedAlert("Update Description Problem. Please try again.", this.errorMessage(obj), 10);
            } else {
                NoticeForm notice = new NoticeForm("Congratulations");
                notice.setNoticeText("Congratulations.\n\nYour details have been successfully updated.\n\nClick 'OK' to conitinue.");
                parent.changeMode(0);
                notice.setParent(parent);
                notice.setFooter("Show");
                notice.build();
                notice.show();
            }
        }
    }

    /**
     * Only the editing modes have the widgets on the form; in mode 0 nothing is read, and the
     * fields keep the values last loaded or saved.
     */
    private void saveFields() {
        if (mode == 1 || mode == 2) {
            starSignIndex = starSignChoice.getSelectedIndex();
            perfectPartner = perfectPartnerField.getString();
            bestFeature = bestFeatureField.getString();
            interests = interestsField.getString();
            makesHappy = makesHappyField.getString();
            makesSad = makesSadField.getString();
            drinkIndex = drinkChoice.getSelectedIndex();
            drugsIndex = drugsChoice.getSelectedIndex();
            badHabits = habitsField.getString();
            food = foodField.getString();
        }
    }

    /**
     * Copies an AboutMe into the fields. A missing choice becomes -1, and text values are taken as
     * given, including null.
     */
    public final void loadFromAboutMe(AboutMe aboutMe) {
        if (aboutMe.getId() != null) {
            aboutMe.getId().intValue();
        }
        this.description = aboutMe.getDescription();
        starSignIndex = aboutMe.getStarSign() != null ? aboutMe.getStarSign().intValue()
                : -1;
        perfectPartner = aboutMe.getPerfectPartner();
        bestFeature = aboutMe.getBestFeature();
        interests = aboutMe.getInterests();
        makesHappy = aboutMe.getMakesMeHappy();
        makesSad = aboutMe.getMakesMeSad();
        drinkIndex = aboutMe.getDrink() != null ? aboutMe.getDrink().intValue() : -1;
        drugsIndex = aboutMe.getDrugs() != null ? aboutMe.getDrugs().intValue() : -1;
        badHabits = aboutMe.getBadHabits();
        food = aboutMe.getFood();
    }

    /**
     * rowIndex identifies whose profile is shown; build() compares it with connectivity's person
     * id to decide whether editing is offered.
     */
    public final int getRowIndex() {
        return rowIndex;
    }

    public final void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String str) {
        this.description = str;
    }

    /**
     * May return -1 after loadFromAboutMe until show() clamps it to 0; getDrink and getDrugs below
     * follow the same rule.
     */
    public final int getStarSign() {
        return this.starSignIndex;
    }

    public final String getPerfectPartner() {
        return this.perfectPartner;

    }

    public final String getBestFeature() {
        return this.bestFeature;
    }

    public final String getInterests() {
        return this.interests;
    }

    public final String getMakesMeHappy() {
        return this.makesHappy;
    }

    public final String getMakesMeSad() {
        return this.makesSad;
    }

    public final int getDrink() {
        return this.drinkIndex;
    }

    public final int getDrugs() {
        return this.drugsIndex;
    }

    public final String getBadHabits() {
        return this.badHabits;
    }

    public final String getFood() {
        return this.food;
    }
}
