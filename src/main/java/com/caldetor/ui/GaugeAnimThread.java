/*
 * Animates a gauge by setting it to 0, 1, ... count - 1, one step a second; a count of 5 takes
 * about five seconds, and zero or less sets nothing. An interrupt only cuts one pause short.
 */
package com.caldetor.ui;

import javax.microedition.lcdui.Gauge;

final class GaugeAnimThread extends Thread {
    
    private final int count;
    private final Gauge gauge;
    
    GaugeAnimThread(BaseScreen owner, int count, Gauge gauge) {
        this.count = count;
        this.gauge = gauge;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        
        for (int index = 0; index < count; index++) {
            gauge.setValue(index);
            
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
                
            }
            
        }
    }
}
