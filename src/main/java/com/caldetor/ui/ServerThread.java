package com.caldetor.ui;

import com.caldetor.util.Logger;

import java.io.DataInputStream;
import java.io.IOException;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * Server.
 */

final class ServerThread
    extends Thread
{

  /**
   * Local Device.
   */

  private LocalDevice                localDevice;
  private StreamConnectionNotifier   notifier;

  private Object                     lock;

  // Parent 
  private final ChatForm             server;


                  /**
                   * Constructor
                   *
                   * @param  p_server - server which owns this
                   */

  public ServerThread( final ChatForm p_server, Object pLockValue ) 
  {

    // Parent
    this.server = p_server;

    this.lock = pLockValue;

  }
        

  /**
   * Closes the chat service, which ends run(); the form calls it when the chat is left.
   */
  final void close() throws IOException
  {
    notifier.close();
  }


  public final void run()
  {
  
    try 
    {

      Logger.debug( "Server : Initialising" );

      // Retrieve the local Bluetooth device object
      localDevice = LocalDevice.getLocalDevice();
      Logger.debug( "Server : Got Local Device" );

      // Set the device to be discoverable
      localDevice.setDiscoverable( DiscoveryAgent.GIAC );
      Logger.debug( "Server : Set Discoverable" );
   
      // Open the connection for receiving data
      notifier = ( StreamConnectionNotifier )Connector.open( "btspp://localhost:" +
                                                         ChatForm.getServiceUuid( server ).toString() +
                                                         ";name=" + ChatForm.getNickname( server ) + 
                                                         ";authorize=false" );
      Logger.debug( "Server : Connection Open" );

      synchronized( lock )
      {
        // notify server is ready to accept connections
        lock.notify();
      }

    }
    catch( Exception e ){
      Logger.error( "Can't initialize bluetooth: " + e );
      synchronized( lock )
      {
        // the form waits for this notify whether or not the server could start
        lock.notify();
      }
      return;
    }
      

    while ( true ) 
    {
        

      StreamConnection sc = null;

      try 
      {
          
        sc = notifier.acceptAndOpen();
        Logger.debug("Server : Connection Accepted / Open");

      }
      catch( IOException e ) 
      {
        // also the end of a service that close() has closed
        Logger.error( "Error calling Accept / Open" + e );
        return;
      }

      if( sc != null )
      {

        Logger.debug( "Processing Request" );

        InputConnection ic = ( InputConnection )sc;

        DataInputStream di = null;

        try 
        {
          
          di = ic.openDataInputStream();

          // Read in remote nickname
          String p_nickname = di.readUTF();

          // Read in remote message
          String p_message = di.readUTF();

          Logger.debug( "Got a connect from " + p_nickname + ", " + p_message );
          ChatForm.setResponse( server, p_nickname + " - " + p_message );

          // only the response: the other fields hold what the user may be typing
          ChatForm.getResponseItem( server ).setText( ChatForm.getResponse( server ) );

          Logger.debug( "Server : Response - " + ChatForm.getResponse( server ) );
          di.close();
          sc.close();

        }
        catch( IOException e )
        {

          // a failed read leaves the stream and the connection open
          try { if( di != null ) di.close(); } catch( IOException e2 ) { }
          try { sc.close(); } catch( IOException e2 ) { }
          continue;

        }
          
      }

    }

  }

}
