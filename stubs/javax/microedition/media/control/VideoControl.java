/*
 * A stand-in for the JSR-135 (Mobile Media API) interface VideoControl, the control a video
 * Player gives for showing its picture. MicroEmulator's MIDP jar carries only the audio subset of
 * javax.microedition.media (ToneControl and VolumeControl) and no JSR-135 API jar is served, so
 * the phone the emulator stands for lacks it. VideoForm and VideoPlayThread use only what it
 * inherits from GUIControl.
 */
package javax.microedition.media.control;

public interface VideoControl extends GUIControl {
}
