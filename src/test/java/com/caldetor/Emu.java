package com.caldetor;

import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import standin.DatingServer;

/**
 * Starts the MIDlet on MicroEmulator headless in this JVM and drives its screens as a user does.
 */
public final class Emu {

    private static DatingServer server;

    static {
        // Once for the test JVM, before any MIDlet runs: the phone's file system (JSR-75) in
        // MicroEmulator's default folder ${user.home}/.microemulator/filesystem, whose c/ and e/
        // are the memory cards, the photo and video browsers starting in c/; and the MMS radio
        // stand-in.
        new phone.PhoneFileSystem().registerImplementation(new java.util.HashMap<String, String>());
        System.setProperty("fileconn.dir.photos", "file:///c/");
        System.setProperty("fileconn.dir.videos", "file:///c/");
        new phone.MmsRadio().registerImplementation(null);
    }

    private Emu() {
    }

    /** The stand-in server on port 80, started once for the test JVM. */
    public static synchronized DatingServer server() {
        if (server == null) {
            try {
                server = DatingServer.start(80);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        return server;
    }

    /**
     * Starts the MIDlet from its JAD on a thread of its own, as the phone does, and returns once
     * startApp has shown its first screen.
     */
    public static CaldeTor start() {
        final MIDlet before = MIDletBridge.getCurrentMIDlet();
        new Thread(() -> org.microemu.app.Headless.main(new String[] {"--appclassloader", "system",
            "--impl", "phone.SmsRadio", "com.caldetor.CaldeTor", "--propertiesjad", "src/main/resources/CaldeTor.jad"})).start();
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
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        return m == null || MIDletBridge.getMIDletContext(m) == null ? null
            : MIDletBridge.getMIDletAccess(m).getDisplayAccess();
    }

    public static Displayable current() {
        DisplayAccess d = display();
        return d == null ? null : d.getCurrent();
    }

    /** Waits until the current screen is of the type and returns it. */
    public static <T> T screen(final Class<T> type) {
        return screen(type, screen -> true);
    }

    /** Waits until the current screen is of the type and passes the test, and returns that screen. */
    public static <T> T screen(final Class<T> type, final Predicate<T> test) {
        final Object[] seen = new Object[1];
        waitFor(() -> type.isInstance(seen[0] = current()) && test.test(type.cast(seen[0])));
        return type.cast(seen[0]);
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

    /** The item of the current Form whose label is the given one (null: the first of the type). */
    public static <T extends Item> T item(Class<T> type, String label) {
        final Object[] found = new Object[1];
        waitFor(() -> (found[0] = find(type, label)) != null);
        return type.cast(found[0]);
    }

    private static <T extends Item> T find(Class<T> type, String label) {
        Displayable screen = current();
        if (screen instanceof Form) {
            Form form = (Form) screen;
            for (int i = 0; i < form.size(); i++) {
                Item item = form.get(i);
                if (type.isInstance(item) && (label == null || label.equals(item.getLabel()))) {
                    return type.cast(item);
                }
            }
        }
        return null;
    }

    /** Types into the text field with the label, or into the current TextBox when label is null. */
    public static void type(String label, String text) {
        if (label == null) {
            screen(TextBox.class).setString(text);
        } else {
            item(TextField.class, label).setString(text);
        }
    }

    /** Chooses an entry of the choice group with the label. */
    public static void choose(String label, int index) {
        item(ChoiceGroup.class, label).setSelectedIndex(index, true);
    }

    /** Selects a row of the current List and presses the phone's select (FIRE) key on it. */
    public static void select(int row) {
        List list = screen(List.class, l -> l.size() > row && l.getTitle() != null && !l.getTitle().startsWith("Please Wait"));
        list.setSelectedIndex(row, true);
        key(Canvas.FIRE);
    }

    /** Presses the phone's key for the game action (Canvas.DOWN, Canvas.FIRE ...) on the current screen. */
    public static void key(int gameAction) {
        display().keyPressed(new Canvas() {
            protected void paint(Graphics g) {
            }
        }.getKeyCode(gameAction));
    }

    /** Waits for an Alert and returns its title and text. */
    public static String alert() {
        Alert alert = screen(Alert.class);
        return alert.getTitle() + ": " + alert.getString();
    }

    static String describe() {
        Displayable d = current();
        return d == null ? "none" : d.getClass().getName() + " \"" + d.getTitle() + "\"";
    }
}
