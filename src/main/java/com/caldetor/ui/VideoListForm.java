/*
 * Paged list of one person's videos. build() puts the paging, back, select and view commands on
 * resultList, and show() adds add and delete commands only when the listed person is the logged-on
 * user. Service calls run on ServiceCallThread2 and report to handleEvent under the event name
 * given to them: "VideoList" fills the list, "DeleteVideo" leads to "DeleteVideoConfirm" and then
 * "UpdateVideoList". Adding a video runs from the file browser to "PostVideoSelected", then an
 * optional large-size confirmation, then an editable VideoForm. Commands call
 * detachFrom(resultList) before leaving the list, and every event calls attachTo(resultList) on
 * entry.
 */
package com.caldetor.ui;

import com.caldetor.CaldeTor;
import com.caldetor.error.NetworkException;
import com.caldetor.error.ServiceException;
import com.caldetor.net.ServiceCallThread2;
import com.caldetor.util.Logger;
import com.caldetor.value.Person;
import com.caldetor.value.TextCode;
import com.caldetor.value.VideoEntry;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

public final class VideoListForm
    extends PagedResultsForm
{


  /**
   * Stays -1 until a video is viewed or marked for deletion.
   */
  private int   selectedVideoId   = -1;

  private VideoEntry selectedVideo = null;

  /**
   * Set when the size warning is shown, so when Yes sends "PostVideoSelected" again with the same
   * file, that second pass skips the warning.
   */
  private boolean largeVideoAccepted        = false;

  // Components requiring clean up

  private Command            selectCommand          = new Command( "Select", 
                                                                   Command.ITEM, 
                                                                   1 );
 
  /**
   * Handled in the same branch as Select.
   */
  private Command            viewVideoCommand       = new Command( "View Video", 
                                                                   Command.ITEM, 
                                                                   1 );

  private Command            addVideoCommand        = new Command( "Add Video", 
                                                                   Command.ITEM, 
                                                                   1 );

  private Command            deleteVideoCommand     = new Command( "Delete Video", 
                                                                   Command.ITEM, 
                                                                   1 );

  private Command            backCommand            = new Command( "Back", 
                                                                   Command.SCREEN, 
                                                                   1 );



                  /**
                   * Constructor
                   *
                   * @param  p_title - screen title
                   */

  public VideoListForm( final String p_title ) 
  {
    super( p_title );

    pagingParent = this;
    
  }


  public final void run()
  {

  }


  public final void build()
  {

    // Need List

    forgetCommands();


    // Commands go on resultList, the displayable actually shown, rather than on the form.
    addCommandTo( resultList, nextCommand );


    addCommandTo( resultList, backCommand );

    addCommandTo( resultList, selectCommand );

  
    addCommandTo( resultList, viewVideoCommand );

    //  Register events to this object

    resultList.setCommandListener( this );

  }


  public final void show()
  {

    // If Current Logged on Person's Summary // Add
    if ( connectivity.getPersonId() == rowIndex )
    {

      // Adding needs the file browser, so it is offered only when file connection is supported;
      // deleting is offered to the owner either way.
      if( CaldeTor.fileConnectionSupported ) 
      {

        addCommandTo( resultList, addVideoCommand );

      }

      addCommandTo( resultList, deleteVideoCommand );

    }

    // The list, not the form itself, becomes the current screen.
    display.setCurrent( resultList );

  }


  public final void commandAction( final Command     p_cmd, 
                                   final Displayable p_displayable )
  {

    super.commandAction( p_cmd, p_displayable );

    Logger.debug( "Command, Displayable" );
    
    if ( p_cmd.getLabel().equals( "Back" ) )
    {

      detachFrom( resultList );
      // Returns to whatever event the opener set as footer.
      parent.handleEvent( footer, null );

    }
    else if ( p_cmd.getLabel().equals( "View Video" ) || 
              p_cmd.getLabel().equals( "Select" ) )
    {

      // Nothing happens while a task runs or when the list is empty
      if ( !isWaiting() && resultList.getSelectedIndex() != -1 )
      {
     
        detachFrom( resultList );

        int selectionIndex = resultList.getSelectedIndex();

        Logger.debug( "SelectedIndex     : " + selectionIndex );

        Logger.debug( "Results Size      : " + results.size() );

        Logger.debug( "ResultsList Size  : " + resultList.size() );

        
        // The list rows were built in the same order from the same Vector, so the selected row
        // index is also the index into results.
        VideoEntry selectedVideo = ( VideoEntry )results.elementAt( selectionIndex );

        selectedVideoId = selectedVideo.getVideoIndex();

        this.selectedVideo = selectedVideo;

        Logger.debug( "Selected : " + selectedVideo.getEntryId() + 
                      " - " + selectedVideo.getTitle() );


        // The footer "Show" brings the viewer back to this list.
        VideoForm vf = new VideoForm( "Video", BROWSABLE );

        vf.setRowIndex( rowIndex );

        selectedVideo.getVideoIndex().intValue();

        vf.setVideoUrl( selectedVideo.getVideoUrl() );

        vf.setVideoTitle( selectedVideo.getTitle() );

        vf.setDescription( selectedVideo.getDescription() );

        vf.setParent( this );

        vf.setFooter( "Show" );

        vf.build();

        vf.show();

      }

    }
    else if ( p_cmd.getLabel().equals( "Add Video" ) )
    {
     
      // Each new choice of video is size-checked again
      largeVideoAccepted = false;

      // The chosen file comes back as the "PostVideoSelected" event.
      FileBrowserScreen fb = new FileBrowserScreen( "Select Video" );

      fb.setTitle( "Select Video" );

      fb.setParent( this );

      fb.setFooter( "PostVideoSelected" );

      fb.build();

      fb.show();

    }
    else if ( p_cmd.getLabel().equals( "Delete Video" ) && resultList.getSelectedIndex() != -1 )
    {
      
      // With no row selected, Delete Video matches no branch and does nothing.
      int selectionIndex = resultList.getSelectedIndex();

      Logger.debug( "SelectedIndex     : " + selectionIndex );

      Logger.debug( "Results Size      : " + results.size() );

      Logger.debug( "ResultsList Size  : " + resultList.size() );
      
      VideoEntry selectedVideo = ( VideoEntry )results.elementAt( selectionIndex );

      selectedVideoId = selectedVideo.getVideoIndex();

      this.selectedVideo = selectedVideo;

      Logger.debug( "Delete Video Selected : " + selectedVideo.getEntryId() + 
                    " - " + selectedVideo.getTitle() );

      // Yes leads to "DeleteVideo" and No to "Show"; the video to delete is kept in selectedVideo
      // and selectedVideoId, which the getters at the end return.
      ConfirmForm cf = new ConfirmForm( "Delete Confirmation" );

      cf.setMessageText( "Please confirm that you wish to delete the selected video. \n\nChoose \'Yes\' to delete and \'No\' to cancel." );

      cf.setParent( this );

      cf.setYesAction( "DeleteVideo" );

      cf.setNoAction( "Show" );

      cf.build();

      cf.show();

    }
    else if ( p_cmd.getLabel().equals( "Exit" ) )
    {
     
      exit();

    }

  }


  public final void commandAction( final Command p_cmd, 
                                   final Item    p_item  )
  {

    Logger.debug( "Command, Item" );

  }


  public final void handleEvent( final String p_event, 
                                 final Object p_payload )
  {

    // Runs before any event is handled, including events that then leave the list.
    attachTo( resultList );

    if ( p_event.equals( "VideoList" ) )
    {

      Logger.debug( "In callback : VideoList" );

      if ( isKnownError( p_payload ) )
      {
  
        // Special for Summary / Videos List
        if( errorMessage( p_payload ).indexOf( "No Videos Found" ) != -1 )
        {
   
          // No videos at all is reported as such, with the alert shown together with the parent.
          showAlertFrom( "Videos", 
                         "No Videos Found !\n\nThere are no videos associated with this person.",
                         10, 
                         parent );   

        }
        else
        {
          // A failure on the first page is shown with the parent, since there is no list yet; on
          // later pages the alert is shown without naming the parent.
          if( pageIndex == 0 )
          {
            showAlertFrom( "Search Videos Problem. Please try again.", 
                           errorMessage( p_payload ), 
                           10, 
                           parent );   
          }
          else
          {
            showTimedAlert( "Search Videos Problem. Please try again.", 
                            errorMessage( p_payload ), 
                            10 );   
          }
        }

        return;
           
      }

      // This local Vector hides the inherited results field until setResults stores it.
      Vector results = ( Vector )p_payload;

      String[] listItems = new String[ results.size() ];
   
      Enumeration en = results.elements();
      int i=0;
      while( en.hasMoreElements() )
      {
     
        VideoEntry entry = ( VideoEntry )en.nextElement();
        // Filled in enumeration order, so listItems[i] describes results.elementAt(i).
        listItems[ i ] = entry.toString();
        i++;

      }

      setResults( results );


      Image[] imageArray = new Image[ results.size() ];


      Image thumbNail = null;

      try
      {

        // Loaded once and shared by every row; if loading fails, an alert is shown and each row
        // gets a null image.
        thumbNail = Image.createImage( "/video.png" );

      }
      catch( Throwable t )
      {

        String msg = ( t.getMessage() != null ) ?
                     t.getMessage() :
                     t.toString();

        Logger.error( "Error : " + msg );

        showAlert( "Error", msg );

      }

      for ( int x = 0; x < results.size(); x++ )
      {

        imageArray[ x ] = thumbNail;

      }

      setResultsWithImages( listItems, imageArray );

      show();

      return;

    }


    if ( p_event.equals( "GetNextResults" ) )
    {

      detachFrom( resultList );
   
      // Later pages come back under the same "VideoList" event as the first.
      ServiceCallThread2 sct = new ServiceCallThread2( this, "VideoList" );
      sct.setAction( "GetVideos" );
      sct.start();
      return;

    }


    if ( p_event.equals( "GetPerson" ) )
    {

      Logger.debug( "In callback : GetPerson" );

      if ( isKnownError( p_payload ) )
      {

        if( errorMessage( p_payload ).indexOf( "GetPerson" ) != -1 )
        {
          showTimedAlert( "Get Person", 
                          "\n\nYour nickname or pincode is invalid !\n\nPlease try again.",
                          10 );   
        }
        else
        {
          showTimedAlert( "Send GetPerson Problem. Please try again.", 
                          errorMessage( p_payload ), 
                          10 );   
        }

        return;
           
      }

      Person person = ( Person )p_payload;

      PersonForm pf = new PersonForm( person.getNickname(), 0 );


      pf.setPerson( person );


      pf.setParent( this );

      pf.setFooter( "Show" );

      pf.build();


      pf.show();

      return;

    }


    if ( p_event.equals( "PostVideoSelected" ) )
    {

      // A ServiceException from the browser is shown as a folder-permission problem and returns to
      // this list through "Show".
      if ( p_payload instanceof ServiceException )
      {

        String message = ( ( ServiceException )p_payload ).getMessage();
        Logger.error( "FileReadException : " + message );
        showAlertWithAction( "Problem Selecting Video",
                             "PhoneMatch needs permission to read the picture folder on your phone. \n"+
                             " To proceed you must answer 'Yes' to the permission request when promped. ",
                             10, 
                             this, 
                             "Show" );
        return;

      }
      else if ( p_payload instanceof NetworkException )
      {

        showTimedAlert( "Problem selecting video",
                        ( ( NetworkException )p_payload ).getMessage(),
                        10 );
        return;

      }

      // The text is the file path and the code is the file size in bytes, as the warning message
      // shows it.
      TextCode textCode = ( TextCode )p_payload;
      String path = textCode.getText();
      int code = textCode.getCode();
      if( path == null )
      {

        // On a null path a notice is shown whose parent is a fresh file browser, so the user goes
        // on to choose again.
        NoticeForm nf = new NoticeForm( "Video Problem" );
        nf.setNoticeText( "Video Upload. \n\nThere was a problem accessing this file. \n\nClick \'OK\' to choose again. \n\nThank you." );

        FileBrowserScreen fb = new FileBrowserScreen( "Select Video" );

        fb.setTitle( "Select Video" );

        fb.setParent( this );

        fb.setFooter( "PostVideoSelected" );


        fb.build();

        nf.setParent( fb );

        nf.build();

        nf.show();

        return;

      }
      else
      {

        // For example, a code of 2500000 on the first pass raises the confirmation, and Yes sends
        // the same TextCode back with the flag set; exactly 2000000 never prompts.
        if ( code > 2000000 && 
             !largeVideoAccepted )
        {

          // Notify person video is huge and ask if they want to continue
          largeVideoAccepted = true;

          ConfirmForm cf = new ConfirmForm( "Large Video Size" );

          cf.setMessageText( "The video you selected is quite large (" + code +
                             ") bytes. \n\n" + 
                             "Choose \'Yes\' to continue or \n" +
                             "Choose \'No\' to abort." );

          cf.setParent( this );

          cf.setYesAction( "PostVideoSelected" );

          cf.setNoAction( "Show" );

          cf.setPayload( textCode );

          cf.build();

          cf.show();

          return;

        }

      }


      // The upload uses the logged-on user's nickname, pin and id from connectivity, not the
      // listed person's.
      VideoForm vf = new VideoForm( "Post Video", EDITABLE );
      vf.setUploadName( connectivity.getNickname() );

      vf.setPinCode( connectivity.getPinCode() );

      vf.setRowIndex( connectivity.getPersonId() );

      vf.setUploadPath( path );

      vf.setParent( this );

      vf.setFooter( "VideoList" );

      vf.build();

      vf.show();

      return;

    }

    if ( p_event.equals( "ShowVideo" ) )
    {

      // Opens the same viewer as View Video but leaves the selection fields unchanged.
      VideoEntry selectedVideo = ( VideoEntry )p_payload;


      VideoForm vf = new VideoForm( "Video", BROWSABLE );

      vf.setRowIndex( rowIndex );

      selectedVideo.getVideoIndex().intValue();

      vf.setVideoUrl( selectedVideo.getVideoUrl() );

      vf.setVideoTitle( selectedVideo.getTitle() );

      vf.setDescription( selectedVideo.getDescription() );

      vf.setParent( this );

      vf.setFooter( "Show" );

      vf.build();

      vf.show();

      return;

    }

    if ( p_event.equals( "DeleteVideo" ) )
    {

      Logger.debug( "In callback : DeleteVideo" );

      // Show waiting 1
      showWaiting();

      // The task result arrives as "DeleteVideoConfirm".
      ServiceCallThread2 sct = new ServiceCallThread2( this, "DeleteVideoConfirm" );
      sct.setAction( "DeleteVideo" );
      sct.start();
      return;

    }


    if ( p_event.equals( "DeleteVideoConfirm" ) )
    {

      Logger.debug( "In callback : DeleteVideoConfirm" );
      if ( isKnownError( p_payload ) )
      {
        // On failure the alert is shown with the parent and the list is not refreshed.
        showAlertFrom( "Delete Video Problem", 
                       "Unable to Delete Video. \n\n" + 
                       "The video you have selected has not been deleted. \n\n" + 
                       errorMessage( p_payload ), 
                       10, 
                       parent );   
        return;
           
      }

      // Put up a dialog to show what happened
  
      NoticeForm nf = new NoticeForm( "Delete Confirmation" );

      nf.setNoticeText( "Video deleted successfully. \n\nClick \'OK\' to continue." );

      nf.setParent( this );

      // OK on the notice sends "UpdateVideoList", which reloads the list.
      nf.setFooter( "UpdateVideoList" );

      nf.build();

      nf.show();

      return;

    }

    if ( p_event.equals( "UpdateVideoList" ) )
    {

      // Show Waiting 2
      showWaiting();

      // Reloads through the same "GetVideos" call and "VideoList" event as paging.
      ServiceCallThread2 sct = new ServiceCallThread2( this, "VideoList" );
      sct.setAction( "GetVideos" );
      sct.start();
      return;

    }

    if ( p_event.equals( "Show" ) )
    {

      show();
      return;

    }

  }   


  public final int getSelectedVideoId()
  {

    return selectedVideoId;

  }


  public final VideoEntry getSelectedVideo()
  {

    return selectedVideo;

  }

}

/**
 * EOF VideoListForm.java
 */
