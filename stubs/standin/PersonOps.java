package standin;

import java.util.Date;
import java.util.Map;

import standin.Store.Link;
import standin.Store.Message;
import standin.Store.Person;

/**
 * Stand-in for the service's person operations: logon, registration and profile update
 * (sendPerson), viewing a profile (getPerson, which records the visit), the logon summary, the
 * profile parts (vital statistics, about me, favourites) and the administrator's updateActive and
 * deletePerson.
 */
final class PersonOps {

    /** Property names of the client's value classes after "id", in the order of the send parameters. */
    static final String[] VITAL_STATISTICS = { "personHeight", "hairColour", "hairType", "bodyType",
            "sexuality", "race", "eyes", "waist", "weight", "smoke" };
    static final String[] ABOUT_ME = { "description", "starSign", "perfectPartner", "bestFeature",
            "interests", "makesMeHappy", "makesMeSad", "drink", "drugs", "badHabits", "food" };
    static final String[] FAVOURITES = { "music", "tvShow", "author", "movie", "clubBar", "animal",
            "person", "webSite", "place", "thing" };
    /** ABOUT_ME entries sent as Integer_n (the others are String_n). */
    private static final String ABOUT_ME_INTEGERS = " starSign drink drugs ";

    private final Store store;

    PersonOps(Store store) {
        this.store = store;
    }

    void register(Map<String, Soap.Operation> ops) {
        ops.put("logon", this::logon);
        ops.put("sendPerson", this::sendPerson);
        ops.put("getPerson", this::getPerson);
        ops.put("getSummaryForPerson", this::getSummaryForPerson);
        ops.put("sendVitalStatistics", this::sendVitalStatistics);
        ops.put("getVitalStatistics", r -> part(r, "VitalStatistics", VITAL_STATISTICS,
                store.person(r.requiredInt("Integer_1")).vitalStatistics));
        ops.put("sendAboutMe", this::sendAboutMe);
        ops.put("getAboutMe", r -> part(r, "AboutMe", ABOUT_ME,
                store.person(r.requiredInt("Integer_1")).aboutMe));
        ops.put("sendFavourites", this::sendFavourites);
        ops.put("getFavourites", r -> part(r, "Favourites", FAVOURITES,
                store.person(r.requiredInt("Integer_1")).favourites));
        ops.put("updateActive", this::updateActive);
        ops.put("deletePerson", this::deletePerson);
    }

    /** logon(String_1 nickname, String_2 pin, String_3 MIDlet-Version) → Person. */
    private Object logon(Soap.Request r) {
        Person p = store.findByNickname(r.string("String_1"));
        if (p == null) {
            throw new Soap.Fault("Person does not exist");
        }
        if (p.pinCode == null || !p.pinCode.equals(r.string("String_2"))) {
            throw new Soap.Fault("Password is invalid");
        }
        if (compareVersions(r.string("String_3"), store.minimumVersion()) < 0) {
            throw new Soap.Fault("Version Not Supported");
        }
        // The answer carries the logon before this one: the "Last Visit" the summary shows.
        p.previousLogon = p.lastLoggedIn;
        p.lastLoggedIn = store.now();
        return person(p, p.previousLogon, true);
    }

    /** Dotted numbers compared part by part; a missing version is below every other. */
    static int compareVersions(String a, String b) {
        if (a == null) {
            return -1;
        }
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(x, i) - number(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * sendPerson(Integer_1 id, String_2 nickname, String_3 firstname, String_4 surname, String_5
     * mobile, Date_6 dateOfBirth, Integer_7 gender, Integer_8 maritalStatus, String_9 profession,
     * String_10 town, Integer_11 county, String_12 pinCode, String_13 version, Integer_14 country)
     * → the person's id. An id of no stored person registers a new (activated) person.
     */
    private Object sendPerson(Soap.Request r) {
        String nickname = r.string("String_2");
        String pin = r.string("String_12");
        Person p = store.findById(r.intOr("Integer_1", -1));
        if (nickname != null && nickname.trim().length() > 0) {
            Person other = store.findByNickname(nickname);
            if (other != null && other != p) {
                throw new Soap.Fault("Nickname Already Exists");
            }
        } else if (p == null) {
            throw new Soap.Fault("Nickname Required");
        }
        if (p == null) {
            if (pin == null || pin.length() == 0) {
                throw new Soap.Fault("PinCode Required");
            }
            p = store.register(nickname.trim());
        } else if (nickname != null && nickname.trim().length() > 0) {
            p.nickname = nickname.trim();
        }
        if (pin != null && pin.length() > 0) {
            p.pinCode = pin;
        }
        p.firstname = r.string("String_3");
        p.surname = r.string("String_4");
        p.mobile = r.string("String_5");
        p.dateOfBirth = r.date("Date_6");
        p.gender = r.intOr("Integer_7", 0);
        p.maritalStatus = r.intOr("Integer_8", 0);
        p.profession = r.string("String_9");
        p.town = r.string("String_10");
        p.county = r.intOr("Integer_11", 0);
        p.country = r.intOr("Integer_14", 0);
        return Integer.valueOf(p.id);
    }

    /** getPerson(Integer_1 viewed, Integer_2 viewer) → Person; records the viewer's visit. */
    private Object getPerson(Soap.Request r) {
        Person p = store.person(r.requiredInt("Integer_1"));
        Person viewer = store.findById(r.intOr("Integer_2", -1));
        if (viewer != null && viewer != p) {
            // One visit per visitor: a new visit moves it to the top with the new time.
            Link visit = Store.find(store.visits, viewer.id, p.id);
            if (visit != null) {
                store.visits.remove(visit);
                visit.time = store.now();
            } else {
                visit = new Link(store.newId(), viewer.id, p.id, store.now());
            }
            store.visits.add(visit);
        }
        // The pin code is only shown to its owner.
        return person(p, p.lastLoggedIn, viewer == p);
    }

    private Soap.Struct person(Person p, Date lastLoggedIn, boolean withPin) {
        Object[] about = p.aboutMe;
        Object[] vital = p.vitalStatistics;
        return new Soap.Struct("Person").add("id", p.id).add("nickname", p.nickname)
                .add("firstname", p.firstname).add("surname", p.surname).add("mobile", p.mobile)
                .add("dateOfBirth", p.dateOfBirth).add("gender", p.gender)
                .add("maritalStatus", p.maritalStatus).add("profession", p.profession)
                .add("town", p.town).add("county", p.county).add("country", p.country)
                .add("pinCode", withPin ? p.pinCode : null).add("lastLoggedIn", lastLoggedIn)
                .add("activated", p.activated).add("administrator", p.administrator)
                .add("sexuality", vital == null ? null : vital[4])
                .add("description", about == null ? null : about[0]);
    }

    /**
     * getSummaryForPerson(Integer_1) → Summary. newMessages: unread messages; newVisitors,
     * newWinks, newRatings: received since the logon before the latest one (the "Last Visit" the
     * summary shows); newFriends: friend requests to the person not yet accepted; totalVisitors:
     * everyone who ever viewed the profile (one per visitor).
     */
    private Object getSummaryForPerson(Soap.Request r) {
        Person p = store.findById(r.intOr("Integer_1", -1));
        if (p == null) {
            throw new Soap.Fault("Get Person Details Failed: Person does not exist");
        }
        int unread = 0;
        for (Message m : store.messages) {
            if (m.toId == p.id && !m.read) {
                unread++;
            }
        }
        int openRequests = 0;
        for (Link f : store.friends) {
            if (f.toId == p.id && !f.accepted) {
                openRequests++;
            }
        }
        int totalVisitors = 0;
        for (Link v : store.visits) {
            if (v.toId == p.id) {
                totalVisitors++;
            }
        }
        return new Soap.Struct("Summary").add("id", p.id).add("newMessages", unread)
                .add("newVisitors", since(store.visits, p)).add("newWinks", since(store.winks, p))
                .add("newRatings", since(store.ratings, p)).add("newFriends", openRequests)
                .add("totalVisitors", totalVisitors);
    }

    private static int since(Iterable<Link> links, Person p) {
        int n = 0;
        for (Link l : links) {
            if (l.toId == p.id && l.time.after(p.previousLogon)) {
                n++;
            }
        }
        return n;
    }

    /** sendVitalStatistics(Integer_1 person, Integer_2..Integer_11 choice indexes) → person id. */
    private Object sendVitalStatistics(Soap.Request r) {
        Person p = store.person(r.requiredInt("Integer_1"));
        p.vitalStatistics = values(r, "VitalStatistics", VITAL_STATISTICS);
        return Integer.valueOf(p.id);
    }

    /** sendAboutMe(Integer_1 person, String_2 description, Integer_3 starSign, ...) → person id. */
    private Object sendAboutMe(Soap.Request r) {
        Person p = store.person(r.requiredInt("Integer_1"));
        p.aboutMe = values(r, "AboutMe", ABOUT_ME);
        return Integer.valueOf(p.id);
    }

    /** sendFavourites(Integer_1 person, String_2..String_11) → person id. */
    private Object sendFavourites(Soap.Request r) {
        Person p = store.person(r.requiredInt("Integer_1"));
        p.favourites = values(r, "Favourites", FAVOURITES);
        return Integer.valueOf(p.id);
    }

    /** A profile part's choice indexes (the others are texts). */
    private static boolean number(String type, String name) {
        return type.equals("VitalStatistics")
                || (type.equals("AboutMe") && ABOUT_ME_INTEGERS.contains(" " + name + " "));
    }

    /** A profile part as sent: parameter n + 2 is Integer_n+2 (a choice, 0 if absent) or String_n+2. */
    private static Object[] values(Soap.Request r, String type, String[] names) {
        Object[] values = new Object[names.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = number(type, names[i]) ? Integer.valueOf(r.intOr("Integer_" + (i + 2), 0))
                    : r.string("String_" + (i + 2));
        }
        return values;
    }

    /**
     * A profile part with id = the person's id. Never sent: choice indexes 0 ("Rather Not Say")
     * and texts nil (the client shows nil texts as "N/A").
     */
    private static Object part(Soap.Request r, String type, String[] names, Object[] values) {
        Soap.Struct s = new Soap.Struct(type).add("id", r.requiredInt("Integer_1"));
        for (int i = 0; i < names.length; i++) {
            s.add(names[i], values != null ? values[i] : number(type, names[i]) ? Integer.valueOf(0) : null);
        }
        return s;
    }

    /** updateActive(Integer_1 person, Boolean_2 active): void. */
    private Object updateActive(Soap.Request r) {
        store.person(r.requiredInt("Integer_1")).activated = r.bool("Boolean_2");
        return Soap.VOID;
    }

    /** deletePerson(Integer_1 person): void; the person's items go with them. */
    private Object deletePerson(Soap.Request r) {
        store.remove(store.person(r.requiredInt("Integer_1")));
        return Soap.VOID;
    }
}
