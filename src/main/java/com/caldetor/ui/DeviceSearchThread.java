package com.caldetor.ui;

import com.caldetor.util.Logger;

import java.util.Vector;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;

/**
 * Runs one Bluetooth search for the List command: it finds nearby devices, then starts a service
 * search on each one.
 */
final class DeviceSearchThread extends Thread {

    private DiscoveryAgent agent;

    private Vector devices;

    private Vector services;

    private final ChatForm owner;

    private DeviceSearchThread(ChatForm owner) {
        this.owner = owner;
        this.agent = null;
        this.devices = new Vector();
        this.services = new Vector();
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        Logger.debug("Searching for Clients");
        Logger.debug("Removing all Services/Devices");
        // Results from an earlier search, including the owner's peer list, are dropped so
        // each search starts empty.
        this.services.removeAllElements();
        this.devices.removeAllElements();
        ChatForm.getPeers(this.owner).removeAllElements();
        try {
            this.agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
            DeviceDiscoveryThread t = new DeviceDiscoveryThread(this.owner, null);
            // The discovery thread is given the devices vector to fill and this thread to wake
            // when the inquiry ends.
            t.configure(this.agent, this.devices, this);
            // Woken by the discovery thread once the inquiry has finished. It is started while
            // this lock is held, so its notify cannot come before wait().
            synchronized (this) {
                t.start();
                wait();
            }
            Logger.debug("Scanning Services on known Devices");
            for (int i = 0; i < this.devices.size(); i++) {
                RemoteDevice d = (RemoteDevice) this.devices.elementAt(i);
                Logger.debug(new StringBuffer().append("Searching for Services on : ").append(d).toString());
                ServiceSearcher s = new ServiceSearcher(this.owner, null);
                s.configure(this.agent, this.services, d);
                // Searchers run in parallel and are not waited for. They share the one
                // services vector.
                s.start();
            }
        } catch (Exception e) {
            Logger.error(new StringBuffer().append("Problem locating devices : ").append(e).toString());
        }
    }

    DeviceSearchThread(ChatForm owner, Placeholder access) {
        this(owner);
    }
}
