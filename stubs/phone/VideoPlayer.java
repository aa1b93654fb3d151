/*
 * A stand-in for the phone's video player, which MicroEmulator lacks (its Manager plays audio
 * only). The stand-in javax.microedition.media.Manager makes it for video/3gpp: from an http
 * locator (the answer must be 200 with Content-Type video/3gpp), a file locator (a .3gp file, read
 * through the phone's file system) or a stream. It decodes no picture: "playing" reads the whole
 * clip (on the first start, as prefetch), and its VideoControl's display item (USE_GUI_PRIMITIVE,
 * an lcdui StringItem) shows what plays: "video/3gpp, N bytes - playing", then
 * "video/3gpp, N bytes - played K times". Each start sends the listeners STARTED and then
 * END_OF_MEDIA, in order, from a thread of its own, after which it can be started again.
 */
package phone;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

import org.microemu.MIDletBridge;

public final class VideoPlayer implements Player, VideoControl {

    public static final String CONTENT_TYPE = "video/3gpp";

    private final String locator;
    private Connection connection;
    private InputStream in;
    private byte[] clip;
    private int state = UNREALIZED;
    private int plays;
    private final Vector<PlayerListener> listeners = new Vector<PlayerListener>();
    private final Object events = new Object();
    private final StringItem item = new StringItem(null, CONTENT_TYPE);

    public VideoPlayer(String locator) {
        this.locator = locator;
    }

    public VideoPlayer(InputStream in) {
        this.locator = null;
        this.in = in;
    }

    public synchronized void realize() throws MediaException {
        open();
        if (state == UNREALIZED) {
            try {
                if (locator != null) {
                    connection = Connector.open(locator, Connector.READ);
                    if (connection instanceof HttpConnection) {
                        HttpConnection http = (HttpConnection) connection;
                        if (http.getResponseCode() != HttpConnection.HTTP_OK || !CONTENT_TYPE.equals(http.getType())) {
                            throw new MediaException("Cannot play " + locator + ": HTTP " + http.getResponseCode() + " " + http.getType());
                        }
                    } else if (!locator.toLowerCase().endsWith(".3gp")) {
                        throw new MediaException("Not a 3GP file: " + locator);
                    }
                    in = ((InputConnection) connection).openInputStream();
                }
            } catch (IOException e) {
                throw new MediaException(e.toString());
            }
            state = REALIZED;
        }
    }

    /** Reads the whole clip (once). */
    public synchronized void prefetch() throws MediaException {
        realize();
        if (clip == null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0;) {
                    out.write(buf, 0, n);
                }
                clip = out.toByteArray();
            } catch (IOException e) {
                throw new MediaException(e.toString());
            } finally {
                closeSource();
            }
            item.setText(CONTENT_TYPE + ", " + clip.length + " bytes");
        }
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state == STARTED) {
            return;
        }
        state = STARTED;
        final int play = ++plays;
        new Thread() {
            public void run() {
                synchronized (events) {
                    item.setText(CONTENT_TYPE + ", " + clip.length + " bytes - playing");
                    send(PlayerListener.STARTED, Long.valueOf(0));
                    synchronized (VideoPlayer.this) {
                        if (state == STARTED) {
                            state = PREFETCHED;
                        }
                    }
                    item.setText(CONTENT_TYPE + ", " + clip.length + " bytes - played " + play + (play == 1 ? " time" : " times"));
                    send(PlayerListener.END_OF_MEDIA, Long.valueOf(0));
                }
            }
        }.start();
    }

    public synchronized void stop() throws MediaException {
        open();
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    public synchronized void deallocate() {
        open();
        if (state > REALIZED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state != CLOSED) {
            state = CLOSED;
            closeSource();
            MIDletBridge.removeMediaPlayer(this);
            send(PlayerListener.CLOSED, null);
        }
    }

    public long setMediaTime(long now) throws MediaException {
        return 0;
    }

    public long getMediaTime() {
        return 0;
    }

    public synchronized int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return CONTENT_TYPE;
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        if (listener != null) {
            listeners.addElement(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    /** This player is its own VideoControl (also by GUIControl's name). */
    public Control getControl(String type) {
        return type.endsWith("VideoControl") || type.endsWith("GUIControl") ? this : null;
    }

    /** The display item for USE_GUI_PRIMITIVE: the StringItem that shows what plays. */
    public Object initDisplayMode(int mode, Object arg) {
        if (mode != USE_GUI_PRIMITIVE) {
            throw new IllegalArgumentException("Only USE_GUI_PRIMITIVE");
        }
        return item;
    }

    private void open() {
        if (state == CLOSED) {
            throw new IllegalStateException("Player is closed");
        }
    }

    private void send(String event, Object data) {
        for (PlayerListener l : new Vector<PlayerListener>(listeners)) {
            l.playerUpdate(this, event, data);
        }
    }

    private void closeSource() {
        try {
            if (in != null) {
                in.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (IOException e) {
        }
        in = null;
        connection = null;
    }
}
