/*
 * Main screen after logon: shows a welcome line, the last visit date and counts of new messages,
 * visitors, ratings, winks, friends and total visitors, with commands that open the matching list
 * screens. Most list commands show a waiting indicator, set rowIndex to the logged-on id, build
 * the target screen with this as parent and footer "Show", then start a background task that
 * replies to that screen. Any child returning "Show" triggers a fresh summary fetch, and its
 * "SummaryDetails" reply builds a new SummaryScreen, fills it through the setters and shows it.
 * Counts start at -1 and must be set before show().
 */
package com.caldetor.ui;

import com.caldetor.CaldeTor;
import com.caldetor.net.LogonSummaryTask;
import com.caldetor.net.MessageTask;
import com.caldetor.net.WebServiceThread;
import com.caldetor.util.DateFormatter;
import com.caldetor.util.Logger;
import com.caldetor.value.NotificationSettings;
import com.caldetor.value.Person;
import com.caldetor.value.Summary;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/** A form that displays a logged on Users Summary Details
    
    Command for this form 
    Search,
    Profile,
    Messages,
    Winks,
    Visitors,
    Ratings,
    Friends,
    Hot List,
    Hot Listed By,            
    Blocked,
    Alerts,
    Exit,
    
    Events
    Show 
    Exit 
    SummaryDetails
    Alerts
    
    Forms opened
    NewUsersRequest    - Search 
    PersonForm         - Profile
    MessageListScreen  - Messages 
    WinkListScreen     - Winks 
    VisitorListScreen  - Visitors 
    RatingListForm     - Ratings 
    FriendListForm     - Friends 
    HotListScreen      - Hot List, Hot Listed By 
    BlockListForm      - Blocked 
    AlertSettingsForm  - Alerts 
    ConfirmForm        - Exit 
    
*/
public final class SummaryScreen extends BaseScreen{
    /** 
        The last time at which the user visited the site 
    */
    private String lastVisit = null;
    
    /** 
        The number of new messages for the user 
    */
    private int newMessages = -1;
    
    /** 
        The number of new visitors for the user 
    */
    private int newVisitors = -1;
    
    /** 
        The number of new ratings for the user 
    */
    private int newRatings = -1;
    
    /** 
        The number of new winks for the user 
    */
    private int newWinks = -1;
    
    /** 
        The number of new friends for the user 
    */
    private int newFriends = -1;
    
    /** 
        The total number of visitors for the user 
    */
    private int totalVisitors = -1;
    
    /**
     * Created once with placeholder text; show() overwrites their labels and texts from the count
     * fields on each call.
     */
    private StringItem  welcomeItem    = new StringItem("","Welcome to CaldeTor" + "\n");
    private StringItem  lastVisitItem    = new StringItem("","Last Visit : ");
    private StringItem  totalVisitorsItem    = new StringItem("(0)"," - Total Visitors" + "\n");
    private StringItem  newMessagesItem  = new StringItem("(0)", " - New Messages" + "\n");
    private StringItem  newVisitorsItem  = new StringItem("(0)", " - New Visitors" + "\n");
    private StringItem  newRatingsItem   = new StringItem("(0)", " - New Ratings" + "\n");
    private StringItem  newWinksItem     = new StringItem("(0)", " - New Winks" + "\n");
    private StringItem  newFriendsItem   = new StringItem("(0)", " - New Friends" + "\n");
    
    /**
     * Matched by label in commandAction, so each label must stay equal to the string tested there.
     */
    private Command searchCommand      = new Command("Search", Command.SCREEN, 1);
    
    private Command profileCommand     = new Command("Profile", Command.SCREEN, 1);
    
    private Command messagesCommand    = new Command("Messages", Command.SCREEN, 1);
    
    private Command winksCommand       = new Command("Winks", Command.SCREEN, 1);
    
    private Command visitorsCommand    = new Command("Visitors", Command.SCREEN, 1);
    
    private Command ratingsCommand     = new Command("Ratings", Command.SCREEN, 1);
    
    private Command friendsCommand     = new Command("Friends", Command.SCREEN, 1);
    
    private Command hotListCommand     = new Command("Hot List", Command.SCREEN, 1);
    
    private Command hotListedByCommand = new Command("Hot Listed By", Command.SCREEN, 1);
    
    private Command blockedCommand     = new Command("Blocked", Command.SCREEN, 1);
    
    private Command alertsCommand      = new Command("Alerts", Command.SCREEN, 1);
    
    private Command exitCommand        = new Command("Exit", Command.EXIT, 1);
    
    /**
     * Reads the logged-on person's nickname, so connectivity must already hold a person before
     * this screen is constructed; a title "Summary" becomes "Summary - " followed by that
     * nickname.
     */
    public SummaryScreen(String title) {
        super(title);
        String nickName = connectivity.getPerson().getNickname();      
        super.setTitle(title + " - " +nickName);
    }
    
    /**
     * The append order fixes the display order, top to bottom, and this screen is registered as
     * the listener for all twelve commands.
     */
    public final void build() {
        forgetCommands();
        append(welcomeItem);
        append(lastVisitItem);
        append(totalVisitorsItem);
        append(newMessagesItem);
        append(newVisitorsItem);
        append(newRatingsItem);
        append(newWinksItem);
        append(newFriendsItem);
        
        addCommand(searchCommand);
        addCommand(profileCommand);
        addCommand(messagesCommand);
        addCommand(winksCommand);
        addCommand(visitorsCommand);
        addCommand(ratingsCommand);
        addCommand(friendsCommand);
        addCommand(hotListCommand);
        addCommand(hotListedByCommand);
        addCommand(blockedCommand);
        addCommand(alertsCommand);
        addCommand(exitCommand);
        super.setCommandListener(this);
        
    }
    
    /** Show  the Screen 
        Fills the summary values into the items
        and makes the Screen current on the Display
    */
    public final void show(){
        
        // An unset total is shown as zero; for example, a screen whose total was never set shows
        // "(0) - Total Visitors".
        if (this.totalVisitors == -1)this.totalVisitors = 0;
        
        // Platform 1 shows the counts in the item text instead of the label
        if(CaldeTor.platform == 1){
            // Here the label is cleared and the number is moved into the text, so with newMessages
            // 3 the item reads "(3) - New Messages" plus a newline; the last visit line gets an
            // extra blank line below it.
            this.lastVisitItem.setText("Last Visit : " +lastVisit + "\n" +"\n");
            this.newMessagesItem.setLabel(null);
            this.newVisitorsItem.setLabel(null);
            this.newRatingsItem.setLabel(null);
            this.newWinksItem.setLabel(null);
            this.newFriendsItem.setLabel(null);
            this.totalVisitorsItem.setLabel(null);
            this.newMessagesItem.setText("(" +this.newMessages +") - New Messages" + "\n");
            this.newVisitorsItem.setText("(" +this.newVisitors +") - New Visitors" + "\n");
            this.newRatingsItem.setText("(" +this.newRatings +") - New Ratings" + "\n");
            this.newWinksItem.setText("(" +this.newWinks +") - New Winks" + "\n");
            this.newFriendsItem.setText("(" +this.newFriends +") - New Friends" + "\n");
            this.totalVisitorsItem.setText("(" +this.totalVisitors +") - Total Visitors" + "\n");
        }
        else{
            // Here the text keeps the " - New Messages" suffix set at construction and only the
            // label changes, so with newMessages 3 the label is "(3)".
            this.lastVisitItem.setText("Last Visit : " +lastVisit );
            this.newMessagesItem.setLabel("("+newMessages +")");
            this.newVisitorsItem.setLabel("("+newVisitors +")");
            this.newRatingsItem.setLabel("("+newRatings +")");
            this.newWinksItem.setLabel("("+newWinks +")");
            this.newFriendsItem.setLabel("("+newFriends +")");
            this.totalVisitorsItem.setLabel("(" +this.totalVisitors +")");
            
        }
        display.setCurrent(this);
    }
    

    // Handers in callback methods.
    public final void commandAction(final Command command, final Displayable displayable) {
        
        // The base handler runs first for any shared commands; the branches below then match by
        // label.
        super.commandAction(command, displayable);
        
        // Search
        if (command.getLabel().equals("Search")) {
            // Search opens its request form directly; no task is started from here.
            NewUsersRequest newUsers = new NewUsersRequest("Search");
            newUsers.setParent(this);
            newUsers.setFooter("Show");
            newUsers.build();
            newUsers.show();
        }
        
        // Profile
        else if (command.getLabel().equals("Profile")) {
            // The profile uses the person already held by connectivity, so no server call is made;
            // row and column index both carry that person's id.
            Person person = super.connectivity.getPerson();
            PersonForm personForm = new PersonForm(person.getNickname(), 0);
            personForm.setPerson(person);
            personForm.setRowIndex(person.getId().intValue());
            personForm.setColumnIndex(person.getId().intValue());
            
            // The logged-on user's id, from connectivity as the list commands take it.
            personForm.setItemIndex(super.connectivity.getPersonId());
            
            personForm.setParent(this);
            personForm.setFooter("Show");
            personForm.build();
            personForm.show();
        }
        
        // Messages
        else if (command.getLabel().equals("Messages")) {
            // The target screen is built before its task starts, so it is ready when the reply
            // arrives; messages use MessageTask, while the other lists use WebServiceThread.
            this.showWaiting();
            this.rowIndex = super.connectivity.getPersonId();
            MessageListScreen messageListScreen = new MessageListScreen("Messages");
            messageListScreen.setRowIndex(this.rowIndex);
            messageListScreen.setParent(this);
            messageListScreen.setFooter("Show");
            messageListScreen.build();
            
            MessageTask receiveTask = new MessageTask(messageListScreen, "MessageList");
            receiveTask.setAction("GetMessages");
            receiveTask.start();
        }
        
        // Visitors
        else if (command.getLabel().equals("Visitors")) {
            this.showWaiting();
            this.rowIndex = super.connectivity.getPersonId();
            // Same pattern as Messages: the reply reaches the visitor screen under "VisitorList",
            // and its "Show" footer brings the user back here.
            VisitorListScreen visitorListScreen = new VisitorListScreen("Visitors");
            visitorListScreen.setRowIndex(this.rowIndex);
            visitorListScreen.setParent(this);
            visitorListScreen.setFooter("Show");
            visitorListScreen.build();
            
            WebServiceThread visitorListTask = new WebServiceThread(visitorListScreen, "VisitorList");
            visitorListTask.setAction("GetVisitors");
            visitorListTask.start();
        }
        
        // Winks
        else if (command.getLabel().equals("Winks")) {
            this.showWaiting();
            this.rowIndex = super.connectivity.getPersonId();
            // The wink screen receives the reply under "WinkList" with the user's id as row index.
            WinkListScreen winkListScreen = new WinkListScreen("Winks");
            winkListScreen.setRowIndex(this.rowIndex);
            
            winkListScreen.setParent(this);
            winkListScreen.setFooter("Show");
            winkListScreen.build();
            
            WebServiceThread winkListTask = new WebServiceThread(winkListScreen, "WinkList");
            winkListTask.setAction("GetWinks");
            winkListTask.start();
        }
        
        // Ratings
        else if (command.getLabel().equals("Ratings")) {
            this.showWaiting();
            this.rowIndex = super.connectivity.getPersonId();
            // Ratings follow the same steps; the reply is delivered to the rating form under
            // "RatingList".
            RatingListForm ratingListForm = new RatingListForm("Ratings");
            ratingListForm.setRowIndex(this.rowIndex);
            ratingListForm.setParent(this);
            ratingListForm.setFooter("Show");
            ratingListForm.build();
            
            WebServiceThread ratinListTask = new WebServiceThread(ratingListForm, "RatingList");
            ratinListTask.setAction("GetRatings");
            ratinListTask.start();
        }
        
        // Friends
        else if (command.getLabel().equals("Friends")) {
            this.showWaiting();
            this.rowIndex = super.connectivity.getPersonId();
            // Friends follow the same steps; the reply is delivered to the friend form under
            // "FriendList".
            FriendListForm friendListForm = new FriendListForm("Friends");
            friendListForm.setRowIndex(this.rowIndex);
            friendListForm.setParent(this);
            friendListForm.setFooter("Show");
            friendListForm.build();
            
            WebServiceThread friendListTask = new WebServiceThread(friendListForm, "FriendList");
            friendListTask.setAction("GetFriends");
            friendListTask.start();
        }
        
         // Hotlist
        else if (command.getLabel().equals("Hot List")) {
            this.showWaiting();
            this.rowIndex = super.connectivity.getPersonId();
            // Uses the same screen class as Hot Listed By; only the flag, action and event name
            // differ between the two.
            HotListScreen hotListScreen = new HotListScreen("HotLists");
            hotListScreen.setRowIndex(this.rowIndex);
            hotListScreen.setParent(this);
            hotListScreen.setFooter("Show");
            hotListScreen.build();
            
            WebServiceThread hotlistTask = new WebServiceThread(hotListScreen,"HotList");
            hotlistTask.setAction("GetHotLists");
            hotlistTask.start();
        }
        
        // Hot Listed By 
        else  if (command.getLabel().equals("Hot Listed By")) {
            this.showWaiting();
            this.rowIndex = super.connectivity.getPersonId();
            HotListScreen hotListedByScreen = new HotListScreen("Hot Listed By");
            hotListedByScreen.setRowIndex(this.rowIndex);
            hotListedByScreen.setParent(this);
            hotListedByScreen.setFooter("Show");
            // This flag together with the "GetHotListedBy" action is what tells this screen apart
            // from the plain Hot List one.
            hotListedByScreen.setHotListedBy(true);
            hotListedByScreen.build();
            
            WebServiceThread hotListedByTask = new WebServiceThread(hotListedByScreen, "HotListedBy");
            hotListedByTask.setAction("GetHotListedBy");
            hotListedByTask.start();
        }
        
        // Blocked 
        else if (command.getLabel().equals("Blocked")) {
            this.showWaiting();
            this.rowIndex = super.connectivity.getPersonId();
            BlockListForm block = new BlockListForm("Blocks");
            block.setRowIndex(this.rowIndex);
            // The block form gets the user's id as its item index as well as its row index.
            block.setItemIndex(this.rowIndex);
            block.setParent(this);
            block.setFooter("Show");
            block.build();
            
            WebServiceThread blockListTask = new WebServiceThread(block,"BlockList");
            blockListTask.setAction("GetBlocks");
            blockListTask.start();
        }
        
        // Alerts
        else  if (command.getLabel().equals("Alerts")) {
            this.showWaiting();
            this.rowIndex = super.connectivity.getPersonId();
            // Unlike the list commands, the reply comes back to this screen under "Alerts", and
            // only then is the settings form built.
            WebServiceThread alertTask = new WebServiceThread(this, "Alerts");
            alertTask.setAction("GetAlert");
            alertTask.start();
            
        }
        
        // Exit
        else  if (command.getLabel().equals("Exit")) {
            // The confirm form replies to this screen with "Exit" on yes and "Show" on no, and
            // both are handled in handleEvent.
            ConfirmForm exitForm = new ConfirmForm("Exit");
            exitForm.setMessageText("Are you sure you wish to Exit Choose 'Yes' to Exit or \nChoose 'No' to Continue.");
            exitForm.setParent(this);
            exitForm.setYesAction("Exit");
            exitForm.setNoAction("Show");
            exitForm.build();
            exitForm.show();
            
        }
        
    }
    
    /**
     * Item commands are ignored on this screen.
     */
    public final void commandAction(final Command command,final Item item) {
        
    }
    /** Specify what happens when an Event is fired by the
        "Forms and screens after it"
        e.g. what happens next after a 'SummaryDetails' call back
        Show      
        Exit
        SummaryDetails
        Alerts
        
    */
    public final void handleEvent(final String event, final Object result) {
        resume();
        
        // Show
        if (event.equals("Show")) {
                // Returning here refetches the summary instead of redisplaying old counts; the
                // reply arrives as "SummaryDetails".
                this.showWaiting();
                this.rowIndex = super.connectivity.getPersonId();
                LogonSummaryTask summaryTask = new LogonSummaryTask(this, "SummaryDetails");
                summaryTask.setAction("SummaryDetails");
                summaryTask.start();
        }
        
        // Exit
        if (event.equals("Exit")) {
            this.exit();
        }
        
        // SummaryDetails
        else if (event.equals("SummaryDetails")) {
            Logger.debug("In callback : SummaryDetails");
            
            if (isKnownError(result)){
                String errorMessage = errorMessage(result); 
                // An error text containing "Get Person Details Failed" is reported as a server
                // connection problem; any other error text is shown as received.
                if (errorMessage.indexOf("Get Person Details Failed")!= -1){
                    this.showTimedAlert("Get Summary Details Failed","\n\nThere is a problem connecting to the server !\n\nPlease exit and try again.", 10);
                }
                else {
                    this.showTimedAlert("Get Person Details Problem. Please try again.", errorMessage(result), 10);
                }
                
            } else {
                Logger.debug("Loading Summary Form");
                Person person = super.connectivity.getPerson();
                Summary summary = (Summary) result;
                
                // Build  the form.
                SummaryScreen sumaryScreen = new SummaryScreen("Summary");
                String visitDate = DateFormatter.formatDate(person.getLastLoggedIn());
                sumaryScreen.setLastVisit(visitDate);
                sumaryScreen.setNewMessages(summary.getNewMessages());
                sumaryScreen.setNewVisitors(summary.getNewVisitors());
                sumaryScreen.setNewRatings(summary.getNewRatings());
                sumaryScreen.setNewWinks(summary.getNewWinks());
                sumaryScreen.setNewFriends(summary.getNewFriends());
                sumaryScreen.setTotalVisitors(summary.getTotalVisitors());
                sumaryScreen.build();
                sumaryScreen.show();
            }
        }
        
        // Alerts
        else if (event.equals("Alerts")) {
            if (isKnownError(result)) {
                this.showTimedAlert("Notice", "Problem getting Alert. Please Try Again. " + "\n" + errorMessage(result), 10);
            } else {
                NotificationSettings alertSettings = (NotificationSettings) result;
                AlertSettingsForm alertSettingsForm = new AlertSettingsForm("Alerts");
                alertSettingsForm.applySettings(alertSettings);
                // rowIndex was set to the logged-on id by the Alerts command before its task
                // started.
                alertSettingsForm.setRowIndex(this.rowIndex);
                alertSettingsForm.setParent(this);
                alertSettingsForm.setFooter("Show");
                alertSettingsForm.build();
                alertSettingsForm.show();
            }
        }
        
    }

    /**
     * Does nothing; this screen's work happens in commandAction and handleEvent.
     */
    public final void run() {}
    
    /** Sets the LastVisit*/
    public final void setLastVisit(final String date) {
        // Stored as given; show() places it after "Last Visit : ", so it must be set before show()
        // is called.
        this.lastVisit = date;
    }
    
    /** Sets the NewMessages*/
    public final void setNewMessages(final int number) {
        // Read only by show(), so setting a count after the screen is displayed has no visible
        // effect until show() runs again.
        this.newMessages = number;
    }
    
    /** Sets the NewVisitors*/
    public final void setNewVisitors(final int number) {
        this.newVisitors = number;
    }
    
    /** Sets the NewRatings*/
    public final void setNewRatings(final int number) {
        this.newRatings = number;
    }
    
    /** Sets the NewWinks*/
    public final void setNewWinks(final int number) {
        this.newWinks = number;
    }
    
    /** Sets the NewFriends*/
    public final void setNewFriends(final int number) {
        this.newFriends = number;
    }
    
    /** Sets the TotalVisitors*/
    public final void setTotalVisitors(final int number) {
        // A value of -1 is replaced by 0 when show() runs.
        this.totalVisitors = number;
    }
}
