package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.DatingServer.Reply;
import standin.Store.Media;
import standin.Store.Message;
import standin.Store.Person;

/**
 * Stand-in for the service's photos and videos: the SOAP operations on a person's photos and
 * videos, the upload receivers (/mobile/MMSReceiver, /mobile/VideoReceiver), the MMS centre
 * that delivers picture messages sent to the service's number (/mmsc) and the image and
 * video hosts that serve the bytes at the URLs handed out:
 * /photos/{personId}/{photoIndex}.jpg, /photos/message/{messageId}.jpg and
 * /videos/{personId}/{videoIndex}.3gp. Any extension serves the same bytes (the client asks for
 * ".png" in place of ".jpg" when its JTWI check fails). Indexes count from 0 per person; a
 * person's first photo is the primary one, which the photo searches show.
 */
final class MediaOps {

    /** The service's number, to which phones send picture messages (MMS). */
    static final String SERVICE_NUMBER = "+447700900123";

    private final Store store;

    MediaOps(Store store) {
        this.store = store;
    }

    void register(Map<String, Soap.Operation> ops) {
        ops.put("getPhotos", this::getPhotos);
        ops.put("getPhotosWithoutImage", r -> photos(store.person(r.requiredInt("Integer_1")),
                r.intOr("Integer_2", 0), r.intOr("Integer_3", 0)));
        ops.put("sendPhoto", this::sendPhoto);
        ops.put("deletePhoto", this::deletePhoto);
        ops.put("switchPrimaryPhoto", this::switchPrimaryPhoto);
        ops.put("getVideos", this::getVideos);
        ops.put("getVideo", r -> video(media(store.videos, r, "Video does not exist")));
        ops.put("deleteVideo", r -> {
            store.videos.remove(media(store.videos, r, "Video does not exist"));
            return Soap.VOID;
        });
    }

    static String photoUrl(Media m) {
        return "/photos/" + m.personId + "/" + m.index + ".jpg";
    }

    static String messagePhotoUrl(int messageId) {
        return "/photos/message/" + messageId + ".jpg";
    }

    private static String videoUrl(Media m) {
        return "/videos/" + m.personId + "/" + m.index + ".3gp";
    }

    /**
     * getPhotos(Integer_1 person, Integer_2 count, Integer_3 start, Boolean_4 jtwi, Boolean_5
     * whole list) → Photo[]. With Boolean_5 true (PhotoListScreen) all the photos come back.
     * getPhotosWithoutImage(Integer_1 person, Integer_2 count, Integer_3 start) is the gallery's
     * page: without the full image, which the phone fetches by imageUrl, but with the picture for
     * its list entry in photoData, as for getPhotos (this stand-in keeps one image per photo).
     */
    private Object getPhotos(Soap.Request r) {
        Person p = store.person(r.requiredInt("Integer_1"));
        boolean all = r.bool("Boolean_5");
        return photos(p, all ? 0 : r.intOr("Integer_2", 0), all ? 0 : r.intOr("Integer_3", 0));
    }

    private Object photos(Person p, int count, int start) {
        List<Soap.Struct> rows = new ArrayList<Soap.Struct>();
        for (Media m : Store.page(mine(store.photos, p.id), count, start)) {
            rows.add(new Soap.Struct("Photo").add("id", m.id).add("title", m.title)
                    .add("description", m.description).add("photoIndex", m.index)
                    .add("photoData", m.data).add("imageUrl", photoUrl(m)));
        }
        if (rows.isEmpty()) {
            throw new Soap.Fault("No Photos Found");
        }
        return new Soap.Array("Photo", rows);
    }

    /**
     * sendPhoto(Integer_1 person, Integer_2 photoIndex, String_3 caption, arrayOfbyte_4 image) →
     * the photo's index. An existing index gets the new image; any other adds a photo.
     */
    private Object sendPhoto(Soap.Request r) {
        Person p = store.person(r.requiredInt("Integer_1"));
        byte[] data = r.bytes("arrayOfbyte_4");
        if (data == null || data.length == 0) {
            throw new Soap.Fault("No Photo Data");
        }
        Media m = find(store.photos, p.id, r.intOr("Integer_2", -1));
        if (m == null) {
            m = add(store.photos, p.id);
        }
        m.title = r.string("String_3");
        m.description = m.title;
        m.data = data;
        return Integer.valueOf(m.index);
    }

    /**
     * deletePhoto(Integer_1 person, Integer_2 photoIndex): void; the next photo becomes primary.
     * The photos left are numbered again 0..n-1 in order: the phone's photo list takes an index
     * for the photo's place in the list.
     */
    private Object deletePhoto(Soap.Request r) {
        Media m = media(store.photos, r, "Photo does not exist");
        store.photos.remove(m);
        List<Media> left = mine(store.photos, m.personId);
        if (m.primary && !left.isEmpty()) {
            left.get(0).primary = true;
        }
        for (int i = 0; i < left.size(); i++) {
            left.get(i).index = i;
        }
        return Soap.VOID;
    }

    /** switchPrimaryPhoto(Integer_1 person, Integer_2 photoIndex): void. */
    private Object switchPrimaryPhoto(Soap.Request r) {
        Media chosen = media(store.photos, r, "Photo does not exist");
        for (Media m : mine(store.photos, chosen.personId)) {
            m.primary = m == chosen;
        }
        return Soap.VOID;
    }

    /**
     * getVideos(Integer_1 person, Integer_2 pageSize, Integer_3 start) → VideoEntry[]. The first
     * page of a person without videos is empty, so the own list opens with Add Video; a page past
     * the last one is the fault "No Videos Found".
     */
    private Object getVideos(Soap.Request r) {
        Person p = store.person(r.requiredInt("Integer_1"));
        int start = r.intOr("Integer_3", 0);
        List<Soap.Struct> rows = new ArrayList<Soap.Struct>();
        for (Media m : Store.page(mine(store.videos, p.id), r.intOr("Integer_2", 0), start)) {
            rows.add(video(m));
        }
        if (rows.isEmpty() && start != 0) {
            throw new Soap.Fault("No Videos Found");
        }
        return new Soap.Array("VideoEntry", rows);
    }

    private static Soap.Struct video(Media m) {
        return new Soap.Struct("VideoEntry").add("id", m.id).add("title", m.title)
                .add("description", m.description).add("videoIndex", m.index).add("videoUrl", videoUrl(m));
    }

    /** The item named by (Integer_1 person, Integer_2 index). */
    private Media media(List<Media> list, Soap.Request r, String missing) {
        Person p = store.person(r.requiredInt("Integer_1"));
        Media m = find(list, p.id, r.requiredInt("Integer_2"));
        if (m == null) {
            throw new Soap.Fault(missing);
        }
        return m;
    }

    private static Media find(List<Media> list, int personId, int index) {
        for (Media m : list) {
            if (m.personId == personId && m.index == index) {
                return m;
            }
        }
        return null;
    }

    /** The person's items, by index (the order they were added). */
    private static List<Media> mine(List<Media> list, int personId) {
        List<Media> mine = new ArrayList<Media>();
        for (Media m : list) {
            if (m.personId == personId) {
                mine.add(m);
            }
        }
        return mine;
    }

    /** A new item with the next index; a person's first photo is primary. */
    private Media add(List<Media> list, int personId) {
        int index = 0;
        for (Media m : mine(list, personId)) {
            index = Math.max(index, m.index + 1);
        }
        Media m = new Media(store.newId(), personId, index);
        m.primary = mine(list, personId).isEmpty();
        list.add(m);
        return m;
    }

    // ---- HTTP: the upload receivers and the hosts ----------------------------------------------

    /**
     * /mobile/MMSReceiver: originator (nickname); message "nickname pin" (the photo becomes one
     * of that person's) or photoMessage (a message id: the photo is attached to that message,
     * which the originator must have sent); format; uploadedfile (the image).
     */
    Reply receivePhoto(String contentType, byte[] body) {
        Multipart form = Multipart.parse(contentType, body);
        byte[] image = form == null ? null : form.bytes("uploadedfile");
        if (image == null || image.length == 0) {
            return Reply.text(400, "No uploaded file");
        }
        String messageId = form.text("photoMessage");
        if (messageId != null) {
            Person sender = store.findByNickname(form.text("originator"));
            for (Message m : store.messages) {
                if (String.valueOf(m.id).equals(messageId) && sender != null && m.fromId == sender.id) {
                    m.photo = image;
                    return Reply.text(200, "Photo added to message " + m.id);
                }
            }
            return Reply.text(403, "No such message from " + form.text("originator"));
        }
        return addPhoto(logon(form.text("message")), form.filename("uploadedfile"), image);
    }

    /**
     * /mmsc: the MMS centre the phone's MMS radio stand-in delivers to (phone/MmsRadio): "to",
     * "subject" and the message parts. An MMS to the service's number whose text reads
     * "keyword nickname pin" (the phone sends "Rendezvous nickname pin") gives that person the
     * image part as a photo.
     */
    Reply receiveMms(String contentType, byte[] body) {
        Multipart mms = Multipart.parse(contentType, body);
        if (mms == null || !SERVICE_NUMBER.equals(mms.text("to"))) {
            return Reply.text(404, "No such number");
        }
        String text = "";
        String image = null;
        for (Map.Entry<String, String> part : mms.types().entrySet()) {
            if (part.getValue().startsWith("image/")) {
                image = part.getKey();
            } else if (part.getValue().startsWith("text/") && !part.getKey().equals("to")
                    && !part.getKey().equals("subject")) {
                text += mms.text(part.getKey()) + " ";
            }
        }
        String sender = text.trim().substring(text.trim().indexOf(' ') + 1);
        byte[] data = image == null ? null : mms.bytes(image);
        return addPhoto(logon(sender), image == null ? null : mms.filename(image), data);
    }

    /** A new photo of p (null: the sender is not known) from an uploaded file. */
    private Reply addPhoto(Person p, String filename, byte[] image) {
        if (p == null) {
            return Reply.text(403, "Nickname or pin code invalid");
        }
        if (image == null || image.length == 0) {
            return Reply.text(400, "No image");
        }
        Media m = add(store.photos, p.id);
        m.title = basename(filename);
        m.description = m.title;
        m.data = image;
        return Reply.text(200, "Photo " + m.index + " added for " + p.nickname);
    }

    /**
     * /mobile/VideoReceiver: originator, message "nickname pin", format, title, description,
     * uploadedfile (the video, which format and its Content-Type must declare video/3gpp: the
     * service serves its videos as such).
     */
    Reply receiveVideo(String contentType, byte[] body) {
        Multipart form = Multipart.parse(contentType, body);
        byte[] video = form == null ? null : form.bytes("uploadedfile");
        if (video == null || video.length == 0) {
            return Reply.text(400, "No uploaded file");
        }
        if (!"video/3gpp".equals(form.text("format")) || !"video/3gpp".equals(form.types().get("uploadedfile"))) {
            return Reply.text(415, "Not a 3GP video: " + form.text("format"));
        }
        Person p = logon(form.text("message"));
        if (p == null) {
            return Reply.text(403, "Nickname or pin code invalid");
        }
        Media m = add(store.videos, p.id);
        m.title = form.text("title");
        m.description = form.text("description");
        m.data = video;
        return Reply.text(200, "Video " + m.index + " added for " + p.nickname);
    }

    /** The person named by "nickname pin", or null when they do not match. */
    private Person logon(String message) {
        int space = message == null ? -1 : message.trim().lastIndexOf(' ');
        if (space < 0) {
            return null;
        }
        Person p = store.findByNickname(message.trim().substring(0, space));
        String pin = message.trim().substring(space + 1);
        return p != null && pin.equals(p.pinCode) ? p : null;
    }

    private static String basename(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** /photos/{personId}/{index}.any or /photos/message/{messageId}.any. */
    Reply servePhoto(String path) {
        String[] parts = parts(path);
        byte[] data = null;
        if (parts != null && parts[0].equals("message")) {
            for (Message m : store.messages) {
                if (String.valueOf(m.id).equals(parts[1])) {
                    data = m.photo;
                }
            }
        } else if (parts != null) {
            Media m = served(store.photos, parts);
            data = m == null ? null : m.data;
        }
        if (data == null) {
            return Reply.text(404, "No such photo");
        }
        boolean png = data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        return new Reply(200, png ? "image/png" : "image/jpeg", data);
    }

    /** /videos/{personId}/{index}.any */
    Reply serveVideo(String path) {
        String[] parts = parts(path);
        Media m = parts == null ? null : served(store.videos, parts);
        return m == null ? Reply.text(404, "No such video") : new Reply(200, "video/3gpp", m.data);
    }

    /** The two segments after the first of /x/a/b.ext, without the extension; or null. */
    private static String[] parts(String path) {
        String[] s = path.split("/");
        if (s.length != 4) {
            return null;
        }
        int dot = s[3].indexOf('.');
        return new String[] { s[2], dot < 0 ? s[3] : s[3].substring(0, dot) };
    }

    private static Media served(List<Media> list, String[] parts) {
        try {
            return find(list, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
