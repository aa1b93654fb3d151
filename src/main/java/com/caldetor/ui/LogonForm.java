/*
 * Logon screen. build() lays out a nickname field and a masked numeric pin field, and adds a
 * registration hint and a Register command only when record 1 holds no stored nickname. show()
 * fills the fields from the connectivity object, falling back to record 1, unless the pin reminder
 * has just filled them. The Logon command checks the fields and starts a LogonSummaryTask, whose
 * result arrives in handleEvent("Logon"). On success that branch stores the person, nickname, pin
 * and access level, then starts a second task whose "SummaryDetails" result opens the summary
 * screen.
 */
package com.caldetor.ui;

import com.caldetor.net.LogonSummaryTask;
import com.caldetor.util.DateFormatter;
import com.caldetor.util.Logger;
import com.caldetor.util.RecordStoreHelper;
import com.caldetor.value.Person;
import com.caldetor.value.Summary;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class LogonForm
    extends BaseScreen
{


  // Stored Values

  private        String      nickname        = null;
  /**
   * Holds the pin typed at logon; after a successful logon handleEvent writes this value, not one
   * from the server, to connectivity and record 4.
   */
  private        String      pinCode         = null;

  // Flags

  private        boolean     pinFetched          = false;

  // Components requiring clean up

  private StringItem         infoItem        = new StringItem( null, 
                                                                "If this is your first time on PhoneMatch, you will need to Register before you can Log On. Select \'Register\' from the Menu button.\n\n" );

  /**
   * Accepts up to 10 characters of free text.
   */
  private TextField          nicknameField   = new TextField( "Nickname", 
                                                              "", 
                                                              10, 
                                                              TextField.ANY );

  /**
   * Up to 5 digits, masked as typed.
   */
  private TextField          pinCodeField    = new TextField( "Pin Code", 
                                                              "", 
                                                              5, 
                                                              TextField.NUMERIC | 
                                                              TextField.PASSWORD );

  /**
   * Commands are routed by label text in commandAction, so a changed label needs the matching
   * string there changed too.
   */
  private Command            logonCommand    = new Command( "Logon", 
                                                            Command.SCREEN, 
                                                            1 );

  private Command            registerCommand = new Command( "Register", 
                                                            Command.SCREEN, 
                                                            2 );

  private Command            backCommand     = new Command( "Back", 
                                                            Command.SCREEN, 
                                                            2 );

  private Command            exitCommand     = new Command( "Exit", 
                                                            Command.EXIT, 
                                                            1 );


                  /**
                   * Constructor
                   *
                   * @param  p_title - screen title
                   */

  public LogonForm( final String p_title ) 
  {
    super( p_title );
  }


  public final void run()
  {

  }

 
  public final void build()
  {
     
    forgetCommands();

    // Record 1 holds the stored nickname
    nickname = RecordStoreHelper.readRecord( 1 );

    // setConstraints replaces the ANY set at construction; because ANY is zero, input stays free
    // text and only the initial-capitals hint is added.
    nicknameField.setConstraints( TextField.INITIAL_CAPS_WORD );

    // If nickname stored is empty, allow person to register
    if( nickname.equals( "" ) )
    {
      // Only a device with no stored nickname, such as on a first run, gets the hint and the
      // Register command; once a nickname is stored, registration is not offered here.
      append( infoItem );
      addCommand( registerCommand );
    }

    // Appended after the hint, so on a first run the hint appears above the fields.
    append( nicknameField );
    append( pinCodeField );

    addCommand( logonCommand );
    addCommand( backCommand );
    addCommand( exitCommand );
    
    // Screen commands arrive at commandAction(Command, Displayable).
    setCommandListener( this );

  }
   

  public final void show()
  {
     
    // When the pin reminder has just run, nickname and pinCode already hold the stored nickname
    // and the typed pin, so reloading from connectivity is skipped for this one call.
    if( !pinFetched )
    {

      // Values set by a logon earlier in this session come first.
      nickname = connectivity.getNickname();

      pinCode = connectivity.getPinCode();

      if( nickname == null )
      {
        // Falls back to the nickname from a previous logon or registration.
        nickname = RecordStoreHelper.readRecord( 1 );
      }

      if( pinCode == null )
      {
        // The pin is not read from record 4 here, so without a session pin the field starts empty.
        pinCode = "";
      }

    }

    // Cleared so that the next show() reloads from connectivity again.
    pinFetched = false;

    nicknameField.setString( nickname );

    pinCodeField.setString( pinCode );

    display.setCurrent( this );
    
    // With a nickname already filled in, focus goes to the pin field and the user usually only
    // types the pin.
    if ( nicknameField.getString().length() > 0 )
    {

      display.setCurrentItem( pinCodeField );

    }
    else
    {

      display.setCurrentItem( nicknameField );

    }

  }
    

  public final int getRowIndex() 
  {
    return rowIndex;
  }

 
  public final void setRowIndex( final int p_rowIndex ) 
  {
    rowIndex = p_rowIndex;
  }


  public final String getNickname() 
  {
    return nickname;
  }


  public final void setNickname( final String p_name ) 
  {
    nickname = p_name;
  }


  public final String getPinCode() 
  {
    return pinCode;
  }


  public final void commandAction( final Command p_cmd, 
                                   final Item    p_item )
  {

  }


  /**
   * Handle Screen Events
   *
   * @param  p_cmd - Command to Handle
   */

  public final void commandAction( final Command     p_cmd, 
                                   final Displayable p_displayable )
  {

    super.commandAction( p_cmd, p_displayable );
    
    if ( p_cmd.getLabel().equals( "Logon" ) )
    {

   
      nickname = nicknameField.getString();

      pinCode = pinCodeField.getString();

      // Uppercase the first character
      if( nickname != null )
      {

        if( nickname.length() > 0 )
        {

          // For example "anna" becomes "Anna"; the rest is kept as typed, because the field's caps
          // constraint is only a hint.
          nickname = nickname.substring( 0, 1 ).toUpperCase() +
                     nickname.substring( 1 );

        }

      }

      // PinCode reminder: fills in the stored nickname. The stored pin is neither shown nor
      // filled in, so holding the phone is not enough to log on.

      if( nickname != null && nickname.toUpperCase().equals( "PINCODE" ) )
      {

        // Reached when the nickname typed is "pincode" in any letter case; the typed text is
        // replaced by the nickname from record 1.
        nickname = RecordStoreHelper.readRecord( 1 );

        if( nickname != null && nickname.length() > 0 )
        {
       
          // Makes the next show() keep this nickname instead of reloading it.
          pinFetched = true;

          nicknameField.setString( nickname );

          showTimedAlert( "PinCode", 
                          "Your PinCode is the 4 or 5 digit Pin Code you chose when you registered as " +
                          nickname + ".\nFor your security it is not shown here.",
                          10 ); 

        }
        else
        {

          showTimedAlert( "PinCode", 
                          "Your PinCode is not available.",
                          10 ); 

        }

        // No logon is attempted after a reminder.
        return;

      }
       
      // Check Fields
      boolean valid = true;
      // Messages add up, so with both fields empty the alert lists two lines.
      String  message = "";

      if ( nickname == null ||
           nickname.length() == 0 )
      {

        message = message + "Nickname is invalid\n";
        valid = false;

      }

      // Only emptiness is checked here; a short pin such as "12" passes and is left to the server
      // to reject.
      if ( pinCode == null ||
           pinCode.length() == 0 )
      {

        message = message + "PinCode is invalid\n";
        valid = false;

      }

      if ( !valid )
      {

        showAlert( "Invalid Entry", 
                   "Invalid Fields ( Re-Enter )\n\n" + message );

      }

      // The two checks are exclusive, so either an alert is shown or a task starts, never both.
      if( valid )
      {

        showWaiting();
        // The "Logon" name matches the branch in handleEvent that handles the result.
        LogonSummaryTask lst = new LogonSummaryTask( this, "Logon" );
        lst.setAction( "Logon" );
        lst.start();

      }

    }
    else if ( p_cmd.getLabel().equals( "Register" ) )
    {
     
      // With this form as parent and "Show" as footer, the registration form can return here.
      PersonForm pf = new PersonForm( "Person" );

      pf.setTitle( "Register" );

      pf.setParent( this );

      pf.setFooter( "Show" );

      pf.build();


      pf.show();

    }
    else if ( p_cmd.getLabel().equals( "Back" ) )
    {
     
      // Created after a registration with no parent: Back goes to a new main menu.
      if ( parent == null ) { setParent( new MainMenuForm( "CaldeTor" ) ); parent.build(); }

      parent.handleEvent( "Show", null );


    }
    else if ( p_cmd.getLabel().equals( "Exit" ) )
    {
     
      // The Yes answer maps to "Exit" and No to "Show", the two events handleEvent below handles.
      ConfirmForm cf = new ConfirmForm( "Exit" );
    
      cf.setMessageText( "Are you sure you wish to Exit Choose \'Yes\' to Exit or \nChoose \'No\' to Continue." );

      cf.setParent( this );

      cf.setYesAction( "Exit" );

      cf.setNoAction( "Show" );

      cf.build();

      cf.show();

    }
   

  }


  public final void handleEvent( final String p_event, 
                                 final Object p_payload )
  {

    // Runs on every event so that the waiting state begun before a task ends when its result
    // arrives.
    resume();


    // Logon Event //////////////////////////

    if ( p_event.equals( "Logon" ) )
    { 

      Logger.debug( "In callback : Logon" );

      if ( isKnownError( p_payload ) )
      {
        // Matched by substring in the server message, and the first match wins: a message holding
        // both "Person does not exist" and "Logon Failed" gets the nickname alert.
        if( errorMessage( p_payload ).indexOf( "Person does not exist" ) != -1 )
        {
          showTimedAlert( "Logon Failed", 
                          "\n\nYour nickname is invalid !\n\nPlease try again.",
                          10 );   
        }
        else if( errorMessage( p_payload ).indexOf( "Password is invalid" ) != -1 ) 
        {
          showTimedAlert( "Logon Failed", 
                          "\n\nYour pincode is invalid !\n\nPlease try again.",
                          10 ); 
        }
        else if( errorMessage( p_payload ).indexOf( "Logon Failed" ) != -1 )
        {
          showTimedAlert( "Logon Failed", 
                          "\n\nYour nickname or pincode is invalid !\n\nPlease try again.",
                          10 );   
        }
        else if( errorMessage( p_payload ).indexOf( "Version Not Supported" ) != -1 )
        {

          // Yes leads to the "AutoUpdate" event and No to "Exit", both handled in this method.
          ConfirmForm cf = new ConfirmForm( "Version Error" );

          cf.setMessageText( "PhoneMatch software has been upgraded. \nThis version of the PhoneMatch client is no longer supported. \nChoose \'Yes\' to automatically download the latest version. \nChoose \'No\' to Exit. \nYou can also visit \'www.phonematch.example\' to download the latest version" );

          cf.setParent( this );

          cf.setYesAction( "AutoUpdate" );
          cf.setNoAction( "Exit" );

          cf.build();

          cf.show();

        }
        else
        {
          // Any other known error shows the server's text as it stands.
          showTimedAlert( "Send Logon Problem", 
                          "Please try again. \n" + errorMessage( p_payload ), 
                          10 );   
        }

        return;
           
      }

      // Waiting is shown again because a second task follows.
      showWaiting();

      // Any payload that is not a known error is taken to be the Person.
      Person person = ( Person )p_payload;


      connectivity.setPerson( person );


      connectivity.setNickname( person.getNickname() );

      connectivity.setPinCode( pinCode );

      // Record 1 is the nickname that build() and show() read back; record 4 holds the typed pin.
      RecordStoreHelper.writeRecord( person.getNickname(), 
                                     1 );

      RecordStoreHelper.writeRecord( pinCode, 
                                     4 );


      // The person id also becomes this form's rowIndex, which getRowIndex() returns.
      rowIndex = person.getId();

      connectivity.setPersonId( rowIndex );


      // Administrators get access level 1 and record 3 set to "1"; all others get level 2 and
      // record 3 is left as it is.
      if ( person.getAdministrator() )
      {

        connectivity.setAccessLevel( 1 );
        RecordStoreHelper.writeRecord( "1",
                                       3 );

      } 
      else
      { 
          
        connectivity.setAccessLevel( 2 );

      }

      LogonSummaryTask lst = new LogonSummaryTask( this, "SummaryDetails" );
      lst.setAction( "SummaryDetails" );
      lst.start();
      return;
      
    }


    // Get Summary Event //////////////////////////

    if ( p_event.equals( "SummaryDetails" ) )
    { 

      Logger.debug( "In callback : SummaryDetails" );
      if ( isKnownError( p_payload ) )
      {
       
        if( errorMessage( p_payload ).indexOf( "Logon Failed" ) != -1 )
        {
          showTimedAlert( "Get Summary Details Failed", 
                          "\n\nThere is a problem connecting to the server !\n\nPlease exit and try again.",
                          10 );   
        }
        else
        {
          showTimedAlert( "Get Summary Problem", 
                          "Please try again. \n" + errorMessage( p_payload ), 
                          10 );   
        }

        return;
           
      }

      Logger.debug( "Loading Summary Form" );

      // Uses the person stored by the "Logon" branch, so this event depends on a successful logon
      // first.
      Person person = connectivity.getPerson();
      Summary summary = ( Summary )p_payload;
      SummaryScreen sf = new SummaryScreen( "Summary" );


      sf.setLastVisit( DateFormatter.formatDate( person.getLastLoggedIn() ) );

      sf.setNewMessages( summary.getNewMessages().intValue() );

      sf.setNewVisitors( summary.getNewVisitors() );

      sf.setNewRatings( summary.getNewRatings() );

      sf.setNewWinks( summary.getNewWinks() );

      sf.setNewFriends( summary.getNewFriends() );

      sf.setTotalVisitors( summary.getTotalVisitors() );

      sf.build();

      sf.show();

      return;

    }


 
    if ( p_event.equals( "AutoUpdate" ) )
    { 

      try 
      {

        // Under MIDP, platformRequest returns true when the application must exit before the
        // request can be handled, so it exits only in that case.
        if ( app.platformRequest( "http://www.phonematch.example/signed/PhoneMatch.jad" ) )
        {
     
          exit();

        }

      }
      catch( Exception e )
      {
        // If the request fails, the alert's action is "Exit", so the application ends after it.
        showAlertWithAction( "Auto Update", 
                             "\nThere was a problem with Auto Update !\n\nPlease visit http://www.phonematch.example to upgrade your version. \nThe application will now Exit", 
                             10, 
                             this, 
                             "Exit" );
      }
      
      return;

    }


    if ( p_event.equals( "Show" ) )
    {

      show();
      return;

    }

    // Exit Event ///////////////////////////////////////

    
    else if ( p_event.equals( "Exit" ) )
    {

      exit();

    }

  }
   
}

/**
 * EOF LogonForm.java
 */
