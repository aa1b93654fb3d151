package com.caldetor.ui;

import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DataElement;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

import com.caldetor.util.Logger;

/**
 * The <code>ServiceSearcher</code> searches one remote device for the chat service. Each service
 * found is kept in the services vector and becomes a chat peer of the owner: its url is the
 * connection URL that RequestSender opens, its text the service name, which is the nickname the
 * other phone's ServerThread registered. When services were found, a ListFiller puts the peers
 * into the owner's "Chat with" choice.
 */
final class ServiceSearcher extends Thread implements DiscoveryListener {

    /**
     * The ServiceName attribute id, which holds the name given in the server's URL.
     */
    private static final int SERVICE_NAME = 0x0100;

    private final ChatForm owner;

    private DiscoveryAgent agent = null;

    private Vector services = null;

    private RemoteDevice device = null;

    private boolean completed = false;

    private int searchResult = -1;

    /**
     * configure() must be called before start().
     */
    private ServiceSearcher(ChatForm owner) {
        this.owner = owner;
    }

    ServiceSearcher(ChatForm owner, Placeholder access) {
        this(owner);
    }

    public final void configure(DiscoveryAgent agent, Vector services, RemoteDevice device) {
        this.agent = agent;
        this.services = services;
        this.device = device;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        try {
            // Only the chat service's UUID is searched for, and its name is asked for besides the
            // attributes every record carries.
            agent.searchServices(new int[] { SERVICE_NAME }, new UUID[] { ChatForm.getServiceUuid(owner) }, device, this);

            // Woken by serviceSearchCompleted. The flag covers a search that ends before the wait
            // starts.
            synchronized (this) {
                while (!completed) {
                    wait();
                }
            }

            if (searchResult == DiscoveryListener.SERVICE_SEARCH_COMPLETED) {
                new ListFiller(this).start();
            }
        } catch (BluetoothStateException e) {
            Logger.error("Service Search Error : " + e);
        } catch (InterruptedException e) {
            Logger.error("Service Search Interrupted : " + e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.bluetooth.DiscoveryListener#servicesDiscovered(int, javax.bluetooth.ServiceRecord[])
     */
    public final void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
        for (int i = 0; i < servRecord.length; i++) {
            services.addElement(servRecord[i]);

            ReplyTarget peer = new ReplyTarget();
            peer.url = servRecord[i].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);

            // A record without a name is listed by its device's address.
            DataElement name = servRecord[i].getAttributeValue(SERVICE_NAME);
            peer.text = (name == null) ? device.getBluetoothAddress() : (String) name.getValue();

            Logger.debug("Adding Chat Peer : " + peer.text + " - " + peer.url);
            ChatForm.getPeers(owner).addElement(peer);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.bluetooth.DiscoveryListener#serviceSearchCompleted(int, int)
     */
    public final void serviceSearchCompleted(int transID, int respCode) {
        Logger.debug("Service Search Completed : " + respCode);
        synchronized (this) {
            searchResult = respCode;
            completed = true;
            notify();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.bluetooth.DiscoveryListener#deviceDiscovered(javax.bluetooth.RemoteDevice,
     *      javax.bluetooth.DeviceClass)
     */
    public final void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {}

    /*
     * (non-Javadoc)
     * 
     * @see javax.bluetooth.DiscoveryListener#inquiryCompleted(int)
     */
    public final void inquiryCompleted(int discType) {}

    static ChatForm getOwner(ServiceSearcher searcher) {
        return searcher.owner;
    }
}
