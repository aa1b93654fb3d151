package com.caldetor;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the MIDlet on MicroEmulator headless in this JVM and drives its screens as a user does.
 */
public final class Emu {

    private Emu() {
    }

    /**
     * Starts the MIDlet from its JAD on a thread of its own, as the phone does, and returns once
     * startApp has shown its first screen.
     */
    public static CaldeTor start() {
        final MIDlet before = MIDletBridge.getCurrentMIDlet();
        new Thread(() -> org.microemu.app.Headless.main(new String[] {"--appclassloader", "system",
            "com.caldetor.CaldeTor", "--propertiesjad", "src/main/resources/CaldeTor.jad"})).start();
        waitFor(() -> {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            return m != null && m != before && m instanceof CaldeTor && current() != null;
        });
        return (CaldeTor) MIDletBridge.getCurrentMIDlet();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; current screen: " + describe());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
    }

    public static Displayable current() {
        DisplayAccess d = display();
        return d == null ? null : d.getCurrent();
    }

    /** Waits until the current screen is of the type and returns it. */
    public static <T> T screen(final Class<T> type) {
        waitFor(() -> type.isInstance(current()));
        return type.cast(current());
    }

    static Command command(String label) {
        Vector v = display().getCurrentUI().getCommandsUI();
        for (Object o : v) {
            Command c = ((CommandUI) o).getCommand();
            if (c.getLabel().equals(label)) {
                return c;
            }
        }
        return null;
    }

    /** Fires the command with the label on the current screen, once it is offered. */
    public static void press(final String label) {
        waitFor(() -> command(label) != null);
        display().commandAction(command(label), current());
    }

    static String describe() {
        Displayable d = current();
        return d == null ? "none" : d.getClass().getName() + " \"" + d.getTitle() + "\"";
    }
}
