/*
 * Handles the two choices on the accept-friend alert. OK turns the alert into a wait notice,
 * records the friend as selected and accepted on the owning list, shows that list and starts a
 * background web call with action "AcceptFriend". Cancel asks the list to show itself again.
 */
package com.caldetor.ui;

import com.caldetor.net.WebServiceThread;
import com.caldetor.value.Friend;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class AcceptFriendListener implements CommandListener {
    
    /**
     * List form that owns the alert and is given the friend's id.
     */
    private final FriendListForm owner;
    private final Command okCommand;
    private final Alert alert;
    private final Command cancelCommand;
    private final Friend friend;
    
    AcceptFriendListener(FriendListForm owner, Command okCommand, Alert alert, Command cancelCommand, Friend friend) {
        this.owner = owner;
        this.okCommand = okCommand;
        this.alert = alert;
        this.cancelCommand = cancelCommand;
        this.friend = friend;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
     *      javax.microedition.lcdui.Displayable)
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            alert.setTitle("Please Wait ...");
            // Both commands come off the alert, so neither choice can be made again while the
            // request runs.
            alert.removeCommand(okCommand);
            alert.removeCommand(cancelCommand);
            
            // The id and the accepted flag are set before the web call starts, so they are already
            // in place when it runs.
            FriendListForm.setSelectedFriendId(owner, friend.getId().intValue()); 
            friend.setFriendAccepted(new Boolean(true));        
            
            // The waiting list takes the question's place before the reply can raise an alert.
            owner.show();

            // The thread runs against the owner with location "GetNextResults"; setAction is
            // called before start.
            WebServiceThread r = new WebServiceThread(owner, "GetNextResults");
            r.setAction("AcceptFriend");
            r.start();
            
        } else if (command == cancelCommand) {
            // Return to the friend list screen, with the commands Accept Friend took off it
            owner.handleEvent("Show", null);
        }
    }
}
