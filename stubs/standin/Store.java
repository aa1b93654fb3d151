package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The stand-in dating service's memory: registered people with their profile parts, credits and
 * alert settings, and everything they send each other (messages, visits, winks, ratings,
 * friendships, hot lists, blocks, photos, videos). One store serves every host and path.
 * Operations lock the store while they run; the public methods lock it too, so tests may call
 * them while the server runs.
 */
public final class Store {

    /** A registered person. Profile parts stay null until the person sends them. */
    public static final class Person {
        public final int id;
        public String nickname;
        public String firstname;
        public String surname;
        public String mobile;
        public Date dateOfBirth;
        public int gender;
        public int maritalStatus;
        public String profession;
        public String town;
        public int county;
        public int country;
        public String pinCode;
        public final Date registered;
        /** The latest logon (the registration time until the first logon). */
        public Date lastLoggedIn;
        /** The logon before the latest: "since your last visit" counts start here. */
        public Date previousLogon;
        public boolean activated = true;
        public boolean administrator;
        public int credits;
        /** VitalStatistics values in PersonOps.VITAL_STATISTICS order, or null. */
        Object[] vitalStatistics;
        /** AboutMe values in PersonOps.ABOUT_ME order, or null. */
        Object[] aboutMe;
        /** Favourites values in PersonOps.FAVOURITES order, or null. */
        Object[] favourites;
        final Alerts alerts = new Alerts();

        Person(int id, Date registered) {
            this.id = id;
            this.registered = registered;
            this.lastLoggedIn = registered;
            this.previousLogon = registered;
        }
    }

    /** A person's notification settings; a new address is unconfirmed until its code comes back. */
    static final class Alerts {
        boolean emailAlert, smsAlert, messageEvent, ratingEvent, friendEvent, visitorEvent, winkEvent;
        String email = "";
        String mobile = "";
        /** The codes sent to email and mobile (null until one is sent). */
        String emailCode, smsCode;
        boolean emailConfirmed, mobileConfirmed;
        Date lastUpdated;
    }

    /** From one person to another: a visit, wink, rating (value), friendship (accepted), hot list or block. */
    static final class Link {
        final int id;
        final int fromId;
        final int toId;
        Date time;
        int value;
        boolean accepted;

        Link(int id, int fromId, int toId, Date time) {
            this.id = id;
            this.fromId = fromId;
            this.toId = toId;
            this.time = time;
        }
    }

    static final class Message {
        final int id;
        final int fromId;
        final int toId;
        final String subject;
        final String body;
        final Date sent;
        boolean read;
        byte[] photo;

        Message(int id, int fromId, int toId, String subject, String body, Date sent) {
            this.id = id;
            this.fromId = fromId;
            this.toId = toId;
            this.subject = subject;
            this.body = body;
            this.sent = sent;
        }
    }

    /** A person's photo or video, addressed by (personId, index). */
    public static final class Media {
        public final int id;
        public final int personId;
        public int index;
        public String title;
        public String description;
        public boolean primary;
        public byte[] data;

        Media(int id, int personId, int index) {
            this.id = id;
            this.personId = personId;
            this.index = index;
        }
    }

    // Every list is kept oldest first; the list operations read them backwards.
    final List<Person> people = new ArrayList<Person>();
    final List<Message> messages = new ArrayList<Message>();
    final List<Link> visits = new ArrayList<Link>();
    final List<Link> winks = new ArrayList<Link>();
    final List<Link> ratings = new ArrayList<Link>();
    final List<Link> friends = new ArrayList<Link>();
    final List<Link> hotLists = new ArrayList<Link>();
    final List<Link> blocks = new ArrayList<Link>();
    final List<Media> photos = new ArrayList<Media>();
    final List<Media> videos = new ArrayList<Media>();

    private final Set<String> administratorsToBe = new HashSet<String>();
    private String minimumVersion = "1.0.0";
    private int lastPersonId = 0;
    private int lastItemId = 0;
    private long lastTime = 0;

    // ---- for tests and main -------------------------------------------------------------------

    /** The person with that nickname (case ignored), or null. */
    public synchronized Person findByNickname(String nickname) {
        for (Person p : people) {
            if (nickname != null && p.nickname.equalsIgnoreCase(nickname.trim())) {
                return p;
            }
        }
        return null;
    }

    /** The person with that id, or null. */
    public synchronized Person findById(int id) {
        for (Person p : people) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /** The only way credits arise: nothing in the server sells them. */
    public synchronized void addCredits(int personId, int credits) {
        person(personId).credits += credits;
    }

    public synchronized int credits(int personId) {
        return person(personId).credits;
    }

    /** The person's photos, by index. */
    public synchronized List<Media> photosOf(int personId) {
        List<Media> mine = new ArrayList<Media>();
        for (Media m : photos) {
            if (m.personId == personId) {
                mine.add(m);
            }
        }
        return mine;
    }

    /** The person's videos, by index. */
    public synchronized List<Media> videosOf(int personId) {
        List<Media> mine = new ArrayList<Media>();
        for (Media m : videos) {
            if (m.personId == personId) {
                mine.add(m);
            }
        }
        return mine;
    }

    public synchronized void setAdministrator(int personId, boolean administrator) {
        person(personId).administrator = administrator;
    }

    /** A logon whose MIDlet-Version is below this is answered "Version Not Supported". */
    public synchronized void setMinimumVersion(String version) {
        minimumVersion = version;
    }

    public synchronized String minimumVersion() {
        return minimumVersion;
    }

    /** The person registering with this nickname becomes an administrator. */
    public synchronized void administratorOnRegister(String nickname) {
        administratorsToBe.add(nickname.trim().toLowerCase());
    }

    /** The last email auth code sent to the person (what the mail would carry), or null. */
    public synchronized String lastEmailAuthCode(int personId) {
        return person(personId).alerts.emailCode;
    }

    /** The last SMS auth code sent to the person (what the SMS would carry), or null. */
    public synchronized String lastSmsAuthCode(int personId) {
        return person(personId).alerts.smsCode;
    }

    // ---- for the operations -------------------------------------------------------------------

    /** The person with that id; a Fault when there is none. */
    synchronized Person person(int id) {
        Person p = findById(id);
        if (p == null) {
            throw new Soap.Fault("Person does not exist");
        }
        return p;
    }

    synchronized Person register(String nickname) {
        Person p = new Person(++lastPersonId, now());
        p.nickname = nickname;
        p.administrator = administratorsToBe.contains(nickname.trim().toLowerCase());
        people.add(p);
        return p;
    }

    synchronized int newId() {
        return ++lastItemId;
    }

    /** The clock, strictly increasing so that "newest first" and "since" are never ties. */
    synchronized Date now() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return new Date(lastTime);
    }

    /** Whether blocker has blocked blocked. */
    synchronized boolean blocked(int blockerId, int blockedId) {
        return find(blocks, blockerId, blockedId) != null;
    }

    /** The link from fromId to toId in list, or null. */
    static Link find(List<Link> list, int fromId, int toId) {
        for (Link l : list) {
            if (l.fromId == fromId && l.toId == toId) {
                return l;
            }
        }
        return null;
    }

    /** Paid actions: one credit, or "No Credits" while the balance is zero. */
    synchronized void useCredit(Person p) {
        if (p.credits <= 0) {
            throw new Soap.Fault("No Credits");
        }
        p.credits--;
    }

    /** Removes the person and everything sent by or to them. */
    synchronized void remove(Person p) {
        people.remove(p);
        for (Iterator<Message> i = messages.iterator(); i.hasNext();) {
            Message m = i.next();
            if (m.fromId == p.id || m.toId == p.id) {
                i.remove();
            }
        }
        for (List<Link> list : linkLists()) {
            for (Iterator<Link> i = list.iterator(); i.hasNext();) {
                Link l = i.next();
                if (l.fromId == p.id || l.toId == p.id) {
                    i.remove();
                }
            }
        }
        removeMedia(photos, p.id);
        removeMedia(videos, p.id);
    }

    private List<List<Link>> linkLists() {
        List<List<Link>> all = new ArrayList<List<Link>>();
        Collections.addAll(all, visits, winks, ratings, friends, hotLists, blocks);
        return all;
    }

    private static void removeMedia(List<Media> list, int personId) {
        for (Iterator<Media> i = list.iterator(); i.hasNext();) {
            if (i.next().personId == personId) {
                i.remove();
            }
        }
    }

    /**
     * One page of an oldest-first list, newest first: pageSize items from offset (an item count,
     * as PagedResultsForm sends it). A pageSize of 0 or less means all from offset.
     */
    static <T> List<T> newestPage(List<T> oldestFirst, int pageSize, int offset) {
        List<T> newestFirst = new ArrayList<T>(oldestFirst);
        Collections.reverse(newestFirst);
        return page(newestFirst, pageSize, offset);
    }

    static <T> List<T> page(List<T> list, int pageSize, int offset) {
        int from = Math.min(Math.max(offset, 0), list.size());
        int to = pageSize <= 0 ? list.size() : Math.min(from + pageSize, list.size());
        return new ArrayList<T>(list.subList(from, to));
    }
}
