package com.caldetor.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows a vector of images centred on the canvas. Frames are stepped by key or by a background
 * thread, over a border effect pre-drawn into an off-screen buffer.
 */
public final class SlideShowCanvas extends Canvas implements Runnable {
    
    /**
     * Sized to the canvas at construction. drawEffect paints into it and paint() copies it to the
     * screen.
     */
    private Image buffer = Image.createImage(getWidth(), getHeight());
    private Vector frames;
    private int frameIndex;
    private int offsetX;
    private int offsetY;
    private int frameWidth;
    private int frameHeight;
    private Thread animationThread;
    private int effect, speedIndex;
    
    private long lastPaintTime;    
    private long lastFpsTime;
    private int frameCount, fps;
    
    private Image tileImage;
    
    // Delay in ms between frames for each speed index; index 0 is effectively static
    private static final int[] SPEED_DELAYS = {999999999, 500  , 250  , 100   ,  0   };
    
    public SlideShowCanvas() {
        setEffect(0);
        setSpeed(0);
    }
    
    /**
     * Frame size comes from the first image only, and every frame is drawn at the same offset. An
     * empty vector gives a 0x0 frame at the canvas centre.
     */
    public final void setFrames(Vector frames) {
        this.frames = frames;
        if ((frames).size() > 0) {
            Image frame0 = (Image) frames.elementAt(0);
            frameWidth = frame0.getWidth();
            frameHeight = frame0.getHeight();
        } else {            
            frameHeight = frameWidth = 0;
        }
        
        frameIndex = 0;                
        // Example: a 176x208 canvas with a 120x90 frame gives offsetX 28 and offsetY 59.
        offsetX = (getWidth() - frameWidth) / 2;
        offsetY = (getHeight() - frameHeight) / 2;        
        
        // Redrawn so the border fits the new frame size.
        drawEffect( effect, offsetX, offsetY, frameWidth, frameHeight);
    }
    
    /**
     * Advances the current frame to the next key frame, cycling back to zero if
     * at the end.
     */
    private void advanceFrame() {        
        if (frames != null) {
            frameIndex++;
            if (frameIndex >= frames.size()) {
                frameIndex = 0;
            }
        } else {
            frameIndex = 0;
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.microedition.lcdui.Canvas#keyPressed(int)
     */
    protected final void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {            
            case LEFT: {
                // Manual stepping is ignored while the animation runs.
                if (animationThread != null) 
                    break;                
                
                if(frames != null) {
                    frameIndex--;
                    if (frameIndex < 0) {
                        frameIndex = frames.size() - 1;
                    }
                } else {
                    // make frames return to 0
                    frameIndex = 0;
                }
                
                repaint();
            }
            break;
            case RIGHT: {
                if (animationThread != null) 
                    break;
                
                advanceFrame();
                repaint();
            }
            break;            
            case FIRE: {
            	// FIRE toggles the animation on and off.
            	if (animationThread == null) {
                animationThread = new Thread(this);
                animationThread.start();                
                
            	} else {
                // Stopping works by clearing animationThread. The notify only cuts short a pending
                // wait in run().
                synchronized(this) {
                    // wake the animation thread if it is waiting
                    this.notify();
                }
                
                animationThread = null;
            	}
            }
            break;
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.microedition.lcdui.Canvas#keyRepeated(int)
     */
    protected final void keyRepeated(int keyCode) {
        // Held keys repeat the same action, so holding FIRE keeps toggling the animation.
        keyPressed(keyCode);
    }
    
    /**
     * Sets the speed of the slide show
     * 
     * @param index
     */
    public final void setSpeed(int index) {
        // Must be 0 to 4, because run() indexes SPEED_DELAYS with it.
        this.speedIndex = index;
        
        // force the FPS to be recalculated
        this.lastFpsTime = 0;
        
        // wake a running animation, which may be waiting out the old delay
        synchronized(this) {
            this.notify();
        }
    }
    
    /**
     * Sets the effect used to move from one key frame to the next
     * 
     * @param effect
     */
    public final void setEffect(int effect) {
        this.effect = effect;
        drawEffect( effect, offsetX, offsetY, frameWidth, frameHeight);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.microedition.lcdui.Displayable#showNotify()
     */
    protected final void showNotify() {
        // Animation starts on show only when there are at least two frames.
        if ((frames != null) && (frames.size() > 1)) {
            animationThread = new Thread(this);
            animationThread.start();
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.microedition.lcdui.Displayable#hideNotify()
     */
    protected final void hideNotify() {
        // run() exits once it sees the field no longer holds its thread.
        animationThread = null;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        // A thread runs only while it is the one stored in animationThread. Starting another
        // thread or clearing the field ends this loop.
        Thread currentThread = Thread.currentThread();
        // frame times are counted from a fixed start time, so the time spent
        // painting and advancing frames does not add to the delay
        long currentTime = System.currentTimeMillis();
        lastPaintTime = lastFpsTime = currentTime;
        frameCount = fps = 0;
        
        while (animationThread == currentThread) {
            long delay = SPEED_DELAYS[speedIndex];
            currentTime += delay;
            
            // Example at 250 ms: a schedule starting at 0 with the last paint at 10 waits 240 ms.
            // If painting falls behind, sleepTime is 0 or less and the frame advances at once.
            long sleepTime = currentTime - lastPaintTime;
            if (sleepTime > 0) {                
                synchronized(this) {
                    try {
                        // wait() releases the monitor, so keyPressed can notify. Interrupts are
                        // ignored.
                        this.wait(sleepTime);
                    } catch (InterruptedException e) {                        
                    }                    
                }
                // Woken early (by setSpeed), the schedule goes on from now.
                currentTime = Math.min(currentTime, System.currentTimeMillis());
            }
            
            advanceFrame();
            repaint();
            // wait for the pending repaint to finish
            serviceRepaints();
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
     */
    protected final void paint(Graphics g) {        
        // run() reads this to size its wait, and the FPS count below uses it too.
        lastPaintTime = System.currentTimeMillis();
        
        if(buffer != null) {
            
            // Paint the buffer to the screen only if the update area
            // is not entirely within the motion painting area.
            if ((g.getClipX()         <  offsetX) || 
            						(g.getClipY()         <  offsetY) ||
            						(g.getClipX() + g.getClipWidth()  > (offsetX + frameWidth)) || 
                (g.getClipY() + g.getClipHeight() > (offsetY + frameHeight))) {
                
                // The full buffer is copied only when the clip reaches outside the frame
                // rectangle.
                g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
                
                if (fps > 0) {
                    g.setColor(0x000000);
                    g.fillRect(0, getHeight() - 20, 60, 20);
                    g.setColor(0xFFFFFF);

                    // The text is anchored by its bottom edge at the canvas height, so it sits on
                    // the last rows.
                    g.drawString("FPS = " + fps, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                }
            }
            
            // Guards against an index past the end of the vector.
            if (frames != null && frameIndex < frames.size()) {
                // Draw to screen only if the motion frame will affect the update area.
                if (offsetX + frameWidth > g.getClipX() &&
                		offsetX <= g.getClipX() + g.getClipWidth() &&
                    offsetY + frameHeight > g.getClipY() &&
                    offsetY <= g.getClipY() + g.getClipHeight()) {
                    
                    g.drawImage((Image)(frames.elementAt(frameIndex)), offsetX, offsetY, Graphics.LEFT | Graphics.TOP);                   
                }
            }
            
            frameCount++;
            // The rate is updated only when 1 to 10 seconds have passed. Example: 31 frames in
            // 1500 ms gives (31000 + 500) / 1500 = 21. A longer gap, or the zero that setSpeed
            // sets, only starts the count again.
            long elapsed = lastPaintTime - lastFpsTime;
            if (elapsed > 1000 && elapsed < 10000) {
                
                fps = (int)((1000 * frameCount + 500) / elapsed);
                frameCount = 0;
                lastFpsTime = lastPaintTime;                 
                // Set a new paint request to get the fps figure updated.
                repaint();
            } else if (elapsed >= 10000) {
                frameCount = 0;
                lastFpsTime = lastPaintTime;
            }
        }
    }
    
    /**
     * Clears the off-screen buffer and draws the border of the given effect
     * around the frame area.
     * 
     * @param effect
     * @param x
     * @param y
     * @param width
     * @param height
     */
    private void drawEffect( int effect, int x, int y, int width, int height) {
        
        // Border coordinates are relative to the frame origin, so they go negative around it.
        int x0 = x;
        int y0 = y;
        
        Graphics gx = buffer.getGraphics();    

        gx.setColor(0x000000);
        // Clears the whole buffer, removing any earlier border.
        gx.fillRect(0, 0, buffer.getWidth() + 1, buffer.getHeight() + 1);
        gx.translate(x0, y0);
        
        // effect 1: double grey border
        if (effect == 1) {
            gx.setGrayScale(128);
            // A width of width + 1 puts the line one pixel outside the frame on every side.
            gx.drawRect(-1, -1, width + 1, height + 1);
            gx.drawRect(-2, -2, width + 3, height + 3);
        }
        
        // effect 2: grey borders with glow tiles around the frame
        if (effect == 2) {
            // The tile is built once and reused.
            if(tileImage == null) {
                // generate the tile
                tileImage = Image.createImage(5, 5);
                Graphics g = tileImage.getGraphics();
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, 5, 5);
                g.setColor(0x8000FF);
                g.drawLine(2,1,2,3);
                g.drawLine(1,2,3,2);                
            }
            
            int tileWidth = tileImage.getWidth();
            int tileHeight = tileImage.getHeight();
            
            gx.setGrayScale(128);
            gx.drawRect(-1, -1, width + 1, height + 1);
            // With 5 px tiles, this rectangle spans -7 to width + 6, enclosing the tile ring.
            gx.drawRect(-tileWidth - 2, -tileHeight - 2, width + (tileWidth * 2) + 3, height + (tileHeight * 2) + 3);
            // draw glow tiles on the corners and then work way around
            // the perimeter
            
            gx.drawImage(tileImage, -1, -1, Graphics.BOTTOM | Graphics.RIGHT);
                                    
            // Anchors put each corner tile outside the frame, with one edge on -1 or width + 1.
            gx.drawImage(tileImage, -1, height + 1, Graphics.TOP | Graphics.RIGHT);                    
            
            gx.drawImage(tileImage, width + 1, -1, Graphics.BOTTOM | Graphics.LEFT);
                        
            gx.drawImage(tileImage, width + 1, height + 1, Graphics.TOP | Graphics.LEFT);
                        
            // draw vertical glow tiles evenly spaced between corners            
            int i = ((height % tileHeight) / 2);            
            // Starts at half the leftover to centre the tiles. Example: height 92 gives start 1,
            // and tiles at 1 through 86.
            while (i < (height - tileHeight)) {
                
                gx.drawImage(tileImage, -1, i, Graphics.TOP | Graphics.RIGHT);
                                
                gx.drawImage(tileImage, width + 1, i, Graphics.TOP | Graphics.LEFT);
                                
                i += tileHeight;
            }
            
            // draw horizontal glow tiles evenly spaced between corners            
            i = ((width % tileWidth) / 2);
            // Same centring along the width.
            while (i < (width - tileWidth)) {
                
                gx.drawImage(tileImage, i, -1, Graphics.BOTTOM | Graphics.LEFT);                
                
                gx.drawImage(tileImage, i, height + 1, Graphics.TOP | Graphics.LEFT);
                                
                i += tileWidth;
            }
        }        
    }
}
