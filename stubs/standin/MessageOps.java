package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Store.Message;
import standin.Store.Person;

/**
 * Stand-in for the service's message operations: the inbox (getMessages), sending (paid, one
 * credit per message), reading (setMessageRead, with the URL of an attached photo) and deleting.
 * Photos reach a message through MediaOps' MMS receiver.
 */
final class MessageOps {

    private final Store store;

    MessageOps(Store store) {
        this.store = store;
    }

    void register(Map<String, Soap.Operation> ops) {
        ops.put("getMessages", this::getMessages);
        ops.put("sendMessage", this::sendMessage);
        ops.put("setMessageRead", this::setMessageRead);
        ops.put("deleteMessage", this::deleteMessage);
    }

    /** getMessages(Integer_1 person, Integer_2 pageSize, Integer_3 offset) → SearchMessage[], newest first. */
    private Object getMessages(Soap.Request r) {
        Person p = store.person(r.requiredInt("Integer_1"));
        List<Message> inbox = new ArrayList<Message>();
        for (Message m : store.messages) {
            if (m.toId == p.id) {
                inbox.add(m);
            }
        }
        List<Soap.Struct> page = new ArrayList<Soap.Struct>();
        for (Message m : Store.newestPage(inbox, r.intOr("Integer_2", 0), r.intOr("Integer_3", 0))) {
            page.add(new Soap.Struct("SearchMessage").add("id", m.id).add("subject", m.subject)
                    .add("fromId", m.fromId).add("fromNickname", nickname(m.fromId))
                    .add("messageRead", m.read).add("messageSent", m.sent).add("admin", admin(m.fromId)));
        }
        if (page.isEmpty()) {
            throw new Soap.Fault("No Messages Found");
        }
        return new Soap.Array("SearchMessage", page);
    }

    /** sendMessage(Integer_1 from, Integer_2 to, String_3 subject, String_4 body) → message id. */
    private Object sendMessage(Soap.Request r) {
        Person from = store.person(r.requiredInt("Integer_1"));
        Person to = store.person(r.requiredInt("Integer_2"));
        if (!from.activated) {
            throw new Soap.Fault("Account Not Activated");
        }
        if (store.blocked(to.id, from.id)) {
            throw new Soap.Fault("Not Receiving Messages");
        }
        store.useCredit(from);
        Message m = new Message(store.newId(), from.id, to.id, text(r.string("String_3")),
                text(r.string("String_4")), store.now());
        store.messages.add(m);
        return Integer.valueOf(m.id);
    }

    /** setMessageRead(Integer_1 message) → Message, now read; imageUrl when it has a photo. */
    private Object setMessageRead(Soap.Request r) {
        Message m = message(r.requiredInt("Integer_1"));
        m.read = true;
        return new Soap.Struct("Message").add("id", m.id).add("subject", m.subject)
                .add("messageBody", m.body).add("fromId", m.fromId)
                .add("fromNickname", nickname(m.fromId)).add("messageRead", m.read)
                .add("messageSent", m.sent).add("admin", admin(m.fromId))
                .add("imageUrl", m.photo == null ? null : MediaOps.messagePhotoUrl(m.id));
    }

    /** deleteMessage(Integer_1 message): void. */
    private Object deleteMessage(Soap.Request r) {
        store.messages.remove(message(r.requiredInt("Integer_1")));
        return Soap.VOID;
    }

    private Message message(int id) {
        for (Message m : store.messages) {
            if (m.id == id) {
                return m;
            }
        }
        throw new Soap.Fault("Message does not exist");
    }

    private String nickname(int personId) {
        Person p = store.findById(personId);
        return p == null ? null : p.nickname;
    }

    /** Messages from an administrator are shown with the administrator's mail icons. */
    private Boolean admin(int personId) {
        Person p = store.findById(personId);
        return Boolean.valueOf(p != null && p.administrator);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
