/*
 * Reacts to one command by moving the user to a target screen. The target string picks the move:
 * "Exit" ends through the owner, "Reload" shows the screen again in the owner's mode, and any
 * other value goes to the screen's handleEvent, with null meaning "Show". Without a screen the
 * owner shows itself.
 */
package com.caldetor.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class CommandTargetListener implements CommandListener {
    
    private final BaseScreen owner;
    private final Command command;    
    private final BaseScreen screen;
    private final String target;
    
    CommandTargetListener(BaseScreen owner, Command command, BaseScreen screen, String target) {
        this.owner = owner;
        this.command = command;        
        this.screen = screen;
        this.target = target;   
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command,
     *      javax.microedition.lcdui.Displayable)
     */
    public final void commandAction(Command command, Displayable displayable) {
        
        // Any other command on the same displayable is ignored here.
        if (command == this.command) {
            // Cleared on every path below, before any screen change.
            owner.alertShowing = false;
            
            if (screen != null) {                
                String mode = (target == null ? "Show" : target);
                
                if (target != null && target.equals("Exit")) {
                    owner.exit();
                } else if (target != null && target.equals("Reload")) {
                    screen.changeMode(owner.mode);
                    screen.show();
                } else {
                    screen.handleEvent(mode, null);
                }     
                
            } else {
                owner.show();
            }
        }
    }
}
