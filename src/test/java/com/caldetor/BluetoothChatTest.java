/*
 * Checks the Bluetooth chat form, first with no Bluetooth stack and then on BlueCove's emulator.
 * There, a second emulated stack on its own thread plays a nearby phone. That peer listens on the
 * chat UUID and reads the nickname and message as two UTF strings. It then searches the phone for
 * chat services and answers on the one it finds. Latches order the two sides, and a queue carries
 * what the peer got, or its exception, back to the test thread.
 */
package com.caldetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.caldetor.ui.ChatForm;
import com.caldetor.ui.MainMenuForm;
import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class BluetoothChatTest {

    /**
     * The peer both listens and searches on this UUID; false selects the full 128-bit form.
     */
    private static final UUID CHAT = new UUID("BAE0D0C0B0A000955570605040302010", false);

    /**
     * The timeout also bounds the latch waits below, which have none of their own.
     */
    @Test(timeout = 60000)
    public void chatWithAPhoneNearby() throws Exception {
        Emu.start();
        MainMenuForm menu = Emu.screen(MainMenuForm.class);

        // No Bluetooth stack yet: the chat server cannot start, and the form shows all the same.
        Emu.press("Bluetooth Chat");
        Emu.screen(ChatForm.class);
        // Nobody listed yet: Send sends nothing and the form stays.
        Emu.press("Send");
        Emu.screen(ChatForm.class);
        Emu.press("Back");
        assertSame(menu, Emu.screen(MainMenuForm.class));

        // The phone's radio and, on a second emulated radio, Bob's phone running the chat.
        EmulatorTestsHelper.startInProcessServer();
        EmulatorTestsHelper.useThreadLocalEmulator();
        // Making the test thread's emulated stack the default lets the MIDlet's own threads use
        // the same radio.
        BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());
        BlockingQueue<String> bobGot = new LinkedBlockingQueue<>();
        // bobListens opens once the peer's server is up; draftTyped opens once the test has typed
        // a new draft.
        CountDownLatch bobListens = new CountDownLatch(1);
        CountDownLatch draftTyped = new CountDownLatch(1);
        EmulatorTestsHelper.runNewEmulatorStack(() -> {
            try {
                // General discoverability lets the phone's device inquiry find the peer.
                LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
                StreamConnectionNotifier server = (StreamConnectionNotifier) MicroeditionConnector.open(
                    "btspp://localhost:" + CHAT + ";name=Bob;authorize=false");
                bobListens.countDown();
                StreamConnection in = server.acceptAndOpen();
                DataInputStream data = in.openDataInputStream();
                // The two strings are joined with " - " to match the assertion on the test thread.
                bobGot.add(data.readUTF() + " - " + data.readUTF());
                // The sender is read from the connection before it closes, so the later service
                // search targets the phone.
                RemoteDevice alice = RemoteDevice.getRemoteDevice(in);
                data.close();
                in.close();
                // Bob finds the chat services on Alice's phone and answers on the one there is.
                BlockingQueue<String> services = new LinkedBlockingQueue<>();
                CountDownLatch searched = new CountDownLatch(1);
                LocalDevice.getLocalDevice().getDiscoveryAgent().searchServices(null, new UUID[] {CHAT},
                    alice, new DiscoveryListener() {
                        public void deviceDiscovered(RemoteDevice device, DeviceClass type) { }
                        public void inquiryCompleted(int code) { }
                        public void servicesDiscovered(int id, ServiceRecord[] found) {
                            for (ServiceRecord record : found) {
                                services.add(record.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false));
                            }
                        }
                        public void serviceSearchCompleted(int id, int code) {
                            searched.countDown();
                        }
                    });
                // The count is queued once the search has ended, so it covers every record found.
                searched.await();
                bobGot.add("services " + services.size());
                // Answering only after the draft is typed lets the test check that the incoming
                // reply keeps that draft.
                draftTyped.await();
                // take blocks if no service was found, and the test's timeout then ends the run.
                StreamConnection out = (StreamConnection) MicroeditionConnector.open(services.take());
                DataOutputStream reply = out.openDataOutputStream();
                reply.writeUTF("Bob");
                reply.writeUTF("Hello Alice");
                reply.close();
                out.close();
            } catch (Exception e) {
                // A failure is queued as text, so it shows up in the test's assertion.
                bobGot.add(e.toString());
            }
        });
        // Listing before the peer listens could miss it.
        bobListens.await();

        // A chat left and opened again offers Bob one service only, the new form's.
        Emu.press("Bluetooth Chat");
        Emu.screen(ChatForm.class);
        Emu.press("Back");
        Emu.press("Bluetooth Chat");
        Emu.screen(ChatForm.class);
        ChoiceGroup chatWith = Emu.item(ChoiceGroup.class, "Chat with");
        // Two searches, each ending with just "Bob", show that a new search replaces the list
        // instead of adding to it.
        for (int search = 0; search < 2; search++) {
            // Each search lists Bob once, in place of "Searching...".
            Emu.press("List");
            // Discovery runs on other threads, so the list is polled until it settles.
            Emu.waitFor(() -> chatWith.size() == 1 && "Bob".equals(chatWith.getString(0)));
        }

        Emu.type("Nickname", "Alice");
        Emu.type("Message", "Hi Bob");
        Emu.press("Send");
        // The peer queues the message before the service count, so they arrive in this order.
        assertEquals("Alice - Hi Bob", bobGot.poll(20, TimeUnit.SECONDS));
        assertEquals("services 1", bobGot.poll(20, TimeUnit.SECONDS));
        // Bob's answer keeps what Alice is typing meanwhile.
        Emu.type("Message", "See you");
        draftTyped.countDown();
        StringItem response = Emu.item(StringItem.class, "Response");
        // The response is set by the incoming connection on another thread, hence the wait.
        Emu.waitFor(() -> "Bob - Hello Alice".equals(response.getText()));
        assertEquals("See you", Emu.item(TextField.class, "Message").getString());

        Emu.press("Back");
        assertSame(menu, Emu.screen(MainMenuForm.class));
    }
}
