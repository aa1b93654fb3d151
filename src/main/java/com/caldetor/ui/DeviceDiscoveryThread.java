package com.caldetor.ui;

import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

import com.caldetor.util.Logger;

/**
 * The <code>DeviceDiscoveryThread</code> is used to search for remote devices
 */
final class DeviceDiscoveryThread extends Thread implements DiscoveryListener { 
           
    private Vector devices = null;  
    
    private DiscoveryAgent agent = null;   
    
    private DeviceSearchThread inquiryLock = null;
    
    /**
     * The owner is not kept. configure() must be called before start(), or run() will find a null
     * agent.
     */
    private DeviceDiscoveryThread(ChatForm owner)  {    
      
    }      
    
    DeviceDiscoveryThread(ChatForm owner, Placeholder access) {
        this(owner);
    }
     
    public final void configure(DiscoveryAgent agent, Vector devices, DeviceSearchThread inquiryLock) {
    	this.agent = agent;
        this.devices = devices;
        this.inquiryLock = inquiryLock;
    }    
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public final void run() {
      // startInquiry returns at once. Devices arrive later through the callbacks below, so run()
      // ends before discovery does.
      try {       
         // Start a device inquiry in General Inquiry Access Code (GIAC) mode.
         // The DiscoveryListener instance provided is the instance of 
         // this class.          
         agent.startInquiry(DiscoveryAgent.GIAC, this);                  
      }
       catch (BluetoothStateException e) {
         // When the inquiry cannot start, inquiryCompleted never runs, so the waiting search
         // is woken here.
         Logger.error("Discover Devices Error : " + e);
         synchronized(this.inquiryLock) {
           inquiryLock.notify();
         }
      }
    }
   
    /*
     * (non-Javadoc)
     * 
     * @see javax.bluetooth.DiscoveryListener#deviceDiscovered(javax.bluetooth.RemoteDevice,
     *      javax.bluetooth.DeviceClass)
     */
    public final void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
    	// The same device can be reported more than once. indexOf uses equals to keep the vector
    	// free of duplicates.
    	if (devices.indexOf(remoteDevice) == -1) {           
          Logger.debug("Adding RemoteDevice : " + remoteDevice);
          devices.addElement(remoteDevice);
    	}
    } 
        
    /*
     * (non-Javadoc)
     * 
     * @see javax.bluetooth.DiscoveryListener#inquiryCompleted(int)
     */
    public final void inquiryCompleted(int discType) {           
      if (discType == DiscoveryListener.INQUIRY_COMPLETED) {
        Logger.debug("Inquiry Completed");
      } else if(discType==DiscoveryListener.INQUIRY_TERMINATED) {
        Logger.error("Inquiry Terminated");
      } else if(discType==DiscoveryListener.INQUIRY_ERROR) {
        Logger.error("Inquiry_Error");
      }                   
      
      // The notify is sent for every outcome: completed, terminated or error. Holding the monitor
      // is required to call notify.
      synchronized(this.inquiryLock) {
        inquiryLock.notify();
      }
    }
    
	/*
     * (non-Javadoc)
     * 
     * @see javax.bluetooth.DiscoveryListener#servicesDiscovered(int, javax.bluetooth.ServiceRecord[])
     */
    public final void servicesDiscovered(int transID, ServiceRecord[] servRecord){}
     
    /*
     * (non-Javadoc)
     * 
     * @see javax.bluetooth.DiscoveryListener#serviceSearchCompleted(int, int)
     */
    public final void serviceSearchCompleted(int transID, int respCode){}
}
