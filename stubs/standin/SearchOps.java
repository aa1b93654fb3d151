package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.Store.Media;
import standin.Store.Person;

/**
 * Stand-in for the service's searches: people (searchPersons), their primary photos by URL
 * (searchPhotosWithoutImage) or with the image (searchThumbnails), and the newest members
 * (newUsers). Only activated people are found, newest registration first; people without a date
 * of birth are left out because the client computes ages from it.
 *
 * Filters: gender 0 male, 1 female; a negative gender, county or country means any; sexuality
 * (the profile's VitalStatistics choice, 0 = "Rather Not Say") 0 or negative means any.
 */
final class SearchOps {

    /** newUsers has no paging: it answers one page of the size the list screens use. */
    private static final int NEW_USERS = 10;

    private final Store store;

    SearchOps(Store store) {
        this.store = store;
    }

    void register(Map<String, Soap.Operation> ops) {
        ops.put("searchPersons", r -> {
            List<Soap.Struct> rows = new ArrayList<Soap.Struct>();
            for (Person p : page(r, search(r, false))) {
                rows.add(searchPerson(p));
            }
            return new Soap.Array("SearchPerson", rows);
        });
        ops.put("searchPhotosWithoutImage", r -> photos(r, false));
        ops.put("searchThumbnails", r -> photos(r, true));
        ops.put("newUsers", this::newUsers);
    }

    /**
     * The 10 search parameters: Integer_1 searcher (left out), Long_2..Long_3 the age bounds as
     * birth dates (epoch millis, now less the maximum and the minimum age in years, either order),
     * Integer_4 gender, Integer_5 county, Integer_6 country, Integer_7 pageSize, Integer_8 offset,
     * String_9 MIDlet-Version, Integer_10 sexuality. A person matches whose age lies between the
     * two ages, both included; ages count whole 365-day years, as the phone does when it shows them.
     */
    private List<Person> search(Soap.Request r, boolean withPhoto) {
        int searcher = r.intOr("Integer_1", -1);
        long a = r.longValue("Long_2") == null ? Long.MAX_VALUE : age(r.longValue("Long_2").longValue());
        long b = r.longValue("Long_3") == null ? 0 : age(r.longValue("Long_3").longValue());
        long from = Math.min(a, b);
        long to = Math.max(a, b);
        int gender = r.intOr("Integer_4", -1);
        int sexuality = r.intOr("Integer_10", -1);
        List<Person> found = new ArrayList<Person>();
        for (Person p : newestFirst()) {
            long age = p.dateOfBirth == null ? -1 : age(p.dateOfBirth.getTime());
            if (p.id != searcher && p.dateOfBirth != null && age >= from && age <= to
                    && (gender < 0 || p.gender == gender)
                    && matches(r.intOr("Integer_5", -1), p.county)
                    && matches(r.intOr("Integer_6", -1), p.country)
                    && (sexuality <= 0 || (p.vitalStatistics != null
                            && ((Integer) p.vitalStatistics[4]).intValue() == sexuality))
                    && (!withPhoto || primaryPhoto(p) != null)) {
                found.add(p);
            }
        }
        return found;
    }

    /** Whole years of 365 days from the time to now. */
    private static long age(long time) {
        return (System.currentTimeMillis() - time) / (365L * 24 * 3600 * 1000);
    }

    private static boolean matches(int wanted, int value) {
        return wanted < 0 || wanted == value;
    }

    /** Activated people, newest registration first. */
    private List<Person> newestFirst() {
        List<Person> list = new ArrayList<Person>();
        for (Person p : store.people) {
            if (p.activated) {
                list.add(p);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private static List<Person> page(Soap.Request r, List<Person> found) {
        return Store.page(found, r.intOr("Integer_7", 0), r.intOr("Integer_8", 0));
    }

    /** Each found person's primary photo as a SearchPhoto; photoData only for thumbnails. */
    private Object photos(Soap.Request r, boolean withData) {
        List<Soap.Struct> rows = new ArrayList<Soap.Struct>();
        for (Person p : page(r, search(r, true))) {
            Media m = primaryPhoto(p);
            rows.add(new Soap.Struct("SearchPhoto").add("id", m.id).add("title", m.title)
                    .add("description", m.description).add("photoIndex", m.index)
                    .add("photoData", withData ? m.data : null).add("nickname", p.nickname)
                    .add("dateOfBirth", p.dateOfBirth).add("gender", p.gender)
                    .add("imageUrl", MediaOps.photoUrl(m)).add("personId", p.id).add("town", p.town)
                    .add("county", p.county).add("country", p.country)
                    .add("sexuality", p.vitalStatistics == null ? Integer.valueOf(0) : p.vitalStatistics[4]));
        }
        return new Soap.Array("SearchPhoto", rows);
    }

    private Media primaryPhoto(Person p) {
        for (Media m : store.photos) {
            if (m.personId == p.id && m.primary) {
                return m;
            }
        }
        return null;
    }

    /** newUsers(Integer_1 country, Integer_2 county) → the newest members there (negative: any). */
    private Object newUsers(Soap.Request r) {
        List<Soap.Struct> rows = new ArrayList<Soap.Struct>();
        for (Person p : newestFirst()) {
            if (rows.size() < NEW_USERS && p.dateOfBirth != null
                    && matches(r.intOr("Integer_1", -1), p.country)
                    && matches(r.intOr("Integer_2", -1), p.county)) {
                rows.add(searchPerson(p));
            }
        }
        return new Soap.Array("SearchPerson", rows);
    }

    private static Soap.Struct searchPerson(Person p) {
        return new Soap.Struct("SearchPerson").add("id", p.id).add("nickname", p.nickname)
                .add("dateOfBirth", p.dateOfBirth).add("gender", p.gender).add("town", p.town)
                .add("county", p.county).add("country", p.country).add("lastLoggedIn", p.lastLoggedIn);
    }
}
