/*
 * A stand-in for the JSR-135 (Mobile Media API) interface GUIControl, which a phone with video
 * playback provides. MicroEmulator's MIDP jar carries only the audio subset of
 * javax.microedition.media and no JSR-135 API jar is served, so VideoControl could not be compiled
 * without it. Only the member VideoPlayThread calls is here, as JSR-135 defines it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface GUIControl extends Control {

    /**
     * Asks initDisplayMode for an lcdui Item that shows the control's output.
     */
    int USE_GUI_PRIMITIVE = 0;

    /**
     * Returns the object that shows the control's output in the given mode; in USE_GUI_PRIMITIVE
     * mode under MIDP an Item to append to a Form.
     */
    Object initDisplayMode(int mode, Object arg);
}
