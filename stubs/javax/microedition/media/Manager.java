/*
 * A stand-in for MicroEmulator's javax.microedition.media.Manager (microemu-midp 2.0.4), which
 * plays audio only: it lists no content types or protocols, and makes no player for a locator or
 * for video/3gpp. The phone the emulator stands for plays 3GP videos, so this Manager adds them:
 * video/3gpp from http and file locators and from a stream, played by phone.VideoPlayer (the
 * phone's video player stand-in). Everything else is MicroEmulator's Manager unchanged: its
 * members, the tone, and sampled and MIDI audio from a stream.
 * It takes effect because stubs/ compiles into target/classes, which comes before the MicroEmulator
 * jars on the class path of the tests and of the phone command (the MIDlet runs with
 * "--appclassloader system"). MicroEmulator offers no hook for media players.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

import phone.VideoPlayer;

public final class Manager {

    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static final PCTone pcTone = new PCTone();

    /** video/3gpp for http, file and any protocol (null); none for another protocol. */
    public static String[] getSupportedContentTypes(String protocol) {
        if (protocol == null || protocol.equals("http") || protocol.equals("file")) {
            return new String[] {VideoPlayer.CONTENT_TYPE};
        }
        return new String[0];
    }

    /** http and file for video/3gpp and any content type (null); none for another type. */
    public static String[] getSupportedProtocols(String contentType) {
        if (contentType == null || contentType.equals(VideoPlayer.CONTENT_TYPE)) {
            return new String[] {"http", "file"};
        }
        return new String[0];
    }

    /** A video player for an http or file locator (the player checks the type); otherwise null. */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator != null && (locator.startsWith("http://") || locator.startsWith("file://"))) {
            return added(new VideoPlayer(locator));
        }
        return null;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            SampledAudioPlayer player = new SampledAudioPlayer();
            player.open(stream, type);
            return added(player);
        }
        if (type.equals("audio/midi")) {
            MidiAudioPlayer player = new MidiAudioPlayer();
            player.open(stream, type);
            return added(player);
        }
        if (type.equals(VideoPlayer.CONTENT_TYPE)) {
            return added(new VideoPlayer(stream));
        }
        return null;
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        pcTone.play(note, duration, volume);
    }

    /** MicroEmulator closes the players it knows of when the MIDlet ends. */
    private static Player added(Player player) {
        MIDletBridge.addMediaPlayer(player);
        return player;
    }
}
