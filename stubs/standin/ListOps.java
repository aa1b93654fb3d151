package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Store.Link;
import standin.Store.Person;

/**
 * Stand-in for the service's operations between two people and their lists: winks, friend
 * requests (accept, delete), hot lists, blocks (unblock), ratings (paid) with their summary, and
 * the visitors that getPerson records. Every list is paged by (Integer_2 pageSize, Integer_3
 * offset), newest first, and an empty page is the "No ... Found" fault the screens look for.
 */
final class ListOps {

    /** Rating values 0..5, as RatingSendForm lists them, and the RatingSummary totals. */
    private static final String[] TOTALS = { "totalHot", "totalSexy", "totalBuff", "totalCuddly",
            "totalFunny", "totalWild" };

    private final Store store;

    ListOps(Store store) {
        this.store = store;
    }

    /** Builds the value the client reads from one link. */
    private interface Row {
        Soap.Struct of(Link l);
    }

    void register(Map<String, Soap.Operation> ops) {
        ops.put("getVisitors", r -> list(r, store.visits, false, "Visitor", "No Visitors Found",
                l -> new Soap.Struct("Visitor").add("id", l.id).add("fromId", l.fromId)
                        .add("fromNickname", nickname(l.fromId)).add("visitorSent", l.time)
                        .add("gender", store.person(l.fromId).gender)));
        ops.put("getWinks", r -> list(r, store.winks, false, "Wink", "No Winks Found",
                l -> new Soap.Struct("Wink").add("id", l.id).add("fromId", l.fromId)
                        .add("fromNickname", nickname(l.fromId)).add("winkSent", l.time)));
        ops.put("getRatings", r -> list(r, store.ratings, false, "Rating", "No Ratings Found",
                l -> new Soap.Struct("Rating").add("id", l.id).add("fromId", l.fromId)
                        .add("fromNickname", nickname(l.fromId)).add("ratingSent", l.time)
                        .add("ratingValue", l.value)));
        ops.put("getFriends", this::getFriends);
        ops.put("getHotLists", r -> list(r, store.hotLists, true, "HotList", "No HotLists Found", this::hotList));
        ops.put("getHotListedBy", r -> list(r, store.hotLists, false, "HotList", "No HotLists Found", this::hotList));
        // The block list shows fromNickname on each row (Block.toString) and has no toNickname, so
        // fromNickname carries the blocked person's nickname: the one the row is about.
        ops.put("getBlocks", r -> list(r, store.blocks, true, "Block", "No Blocks Found",
                l -> new Soap.Struct("Block").add("id", l.id).add("fromId", l.fromId)
                        .add("fromNickname", nickname(l.toId)).add("blockedOn", l.time).add("toId", l.toId)));
        ops.put("getRatingSummary", this::getRatingSummary);
        ops.put("sendWink", r -> add(r, store.winks, true, null));
        ops.put("requestFriend", this::requestFriend);
        ops.put("acceptFriend", this::acceptFriend);
        ops.put("deleteFriend", r -> remove(store.friends, r.requiredInt("Integer_1"), "Friend does not exist"));
        ops.put("addHotList", r -> add(r, store.hotLists, false, "Already Hot Listed"));
        ops.put("deleteHotList", r -> remove(store.hotLists, r.requiredInt("Integer_1"), "Hot List does not exist"));
        ops.put("addBlock", r -> add(r, store.blocks, false, "Already Blocked"));
        // deleteBlock(Integer_1 block id, Integer_2 blocked person): the id names the block.
        ops.put("deleteBlock", r -> remove(store.blocks, r.requiredInt("Integer_1"), "Block does not exist"));
        ops.put("sendRating", this::sendRating);
    }

    /** The person's links (made by them when fromPerson, else received), one page, newest first. */
    private Object list(Soap.Request r, List<Link> source, boolean fromPerson, String type,
            String none, Row row) {
        Person p = store.person(r.requiredInt("Integer_1"));
        List<Link> mine = new ArrayList<Link>();
        for (Link l : source) {
            if ((fromPerson ? l.fromId : l.toId) == p.id) {
                mine.add(l);
            }
        }
        return page(r, mine, type, none, row);
    }

    private Object page(Soap.Request r, List<Link> oldestFirst, String type, String none, Row row) {
        List<Soap.Struct> page = new ArrayList<Soap.Struct>();
        for (Link l : Store.newestPage(oldestFirst, r.intOr("Integer_2", 0), r.intOr("Integer_3", 0))) {
            page.add(row.of(l));
        }
        if (page.isEmpty()) {
            throw new Soap.Fault(none);
        }
        return new Soap.Array(type, page);
    }

    private Soap.Struct hotList(Link l) {
        return new Soap.Struct("HotList").add("id", l.id).add("toId", l.toId)
                .add("toNickname", nickname(l.toId)).add("fromId", l.fromId)
                .add("fromNickname", nickname(l.fromId)).add("hotListedOn", l.time);
    }

    /** getFriends: friendships on either side, open or accepted. */
    private Object getFriends(Soap.Request r) {
        Person p = store.person(r.requiredInt("Integer_1"));
        List<Link> mine = new ArrayList<Link>();
        for (Link l : store.friends) {
            if (l.fromId == p.id || l.toId == p.id) {
                mine.add(l);
            }
        }
        return page(r, mine, "Friend", "No Friends Found",
                l -> new Soap.Struct("Friend").add("id", l.id).add("fromId", l.fromId)
                        .add("fromNickname", nickname(l.fromId)).add("toNickname", nickname(l.toId))
                        .add("requestSent", l.time).add("friendAccepted", l.accepted).add("toId", l.toId));
    }

    /**
     * (Integer_1 from, Integer_2 to) → the new link's id. checkBlock: refused with "User Blocked"
     * when the other person blocked the sender. twice: the fault text when the link exists
     * already (null: a new link each time).
     */
    private Object add(Soap.Request r, List<Link> list, boolean checkBlock, String twice) {
        Person from = store.person(r.requiredInt("Integer_1"));
        Person to = store.person(r.requiredInt("Integer_2"));
        if (from == to) {
            throw new Soap.Fault("Not Allowed On Yourself");
        }
        if (checkBlock && store.blocked(to.id, from.id)) {
            throw new Soap.Fault("User Blocked");
        }
        if (twice != null && Store.find(list, from.id, to.id) != null) {
            throw new Soap.Fault(twice);
        }
        Link l = new Link(store.newId(), from.id, to.id, store.now());
        list.add(l);
        return Integer.valueOf(l.id);
    }

    private Object requestFriend(Soap.Request r) {
        int from = r.requiredInt("Integer_1");
        int to = r.requiredInt("Integer_2");
        for (Link l : store.friends) {
            if ((l.fromId == from && l.toId == to) || (l.fromId == to && l.toId == from)) {
                throw new Soap.Fault(l.accepted ? "Already Friends" : "Friend Already Requested");
            }
        }
        return add(r, store.friends, true, null);
    }

    /** acceptFriend(Integer_1 friendship id) → the id. */
    private Object acceptFriend(Soap.Request r) {
        Link l = link(store.friends, r.requiredInt("Integer_1"), "Friend does not exist");
        if (l.accepted) {
            throw new Soap.Fault("Friend Already Accepted");
        }
        l.accepted = true;
        return Integer.valueOf(l.id);
    }

    /**
     * sendRating(Integer_1 from, Integer_2 to, Integer_3 value 0..5) → the rating's id. Paid: one
     * credit per rating.
     */
    private Object sendRating(Soap.Request r) {
        Person from = store.person(r.requiredInt("Integer_1"));
        Person to = store.person(r.requiredInt("Integer_2"));
        int value = r.requiredInt("Integer_3");
        if (value < 0 || value >= TOTALS.length) {
            throw new Soap.Fault("Rating Value Invalid");
        }
        if (from == to) {
            throw new Soap.Fault("Not Allowed On Yourself");
        }
        if (!from.activated) {
            throw new Soap.Fault("Account Not Activated");
        }
        if (store.blocked(to.id, from.id)) {
            throw new Soap.Fault("User Blocked");
        }
        store.useCredit(from);
        Link l = new Link(store.newId(), from.id, to.id, store.now());
        l.value = value;
        store.ratings.add(l);
        return Integer.valueOf(l.id);
    }

    /** getRatingSummary(Integer_1 person) → RatingSummary: ratings received, counted by value. */
    private Object getRatingSummary(Soap.Request r) {
        Person p = store.person(r.requiredInt("Integer_1"));
        int[] totals = new int[TOTALS.length];
        for (Link l : store.ratings) {
            if (l.toId == p.id) {
                totals[l.value]++;
            }
        }
        Soap.Struct s = new Soap.Struct("RatingSummary").add("id", p.id);
        for (int i = 0; i < TOTALS.length; i++) {
            s.add(TOTALS[i], totals[i]);
        }
        return s;
    }

    private Object remove(List<Link> list, int id, String missing) {
        list.remove(link(list, id, missing));
        return Soap.VOID;
    }

    private static Link link(List<Link> list, int id, String missing) {
        for (Link l : list) {
            if (l.id == id) {
                return l;
            }
        }
        throw new Soap.Fault(missing);
    }

    private String nickname(int personId) {
        Person p = store.findById(personId);
        return p == null ? null : p.nickname;
    }
}
