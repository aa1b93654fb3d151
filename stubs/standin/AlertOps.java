package standin;

import java.security.SecureRandom;
import java.util.Map;

import standin.Store.Alerts;
import standin.Store.Person;

/**
 * Stand-in for the service's alert settings (getAlert, sendAlert) and for the mail and SMS
 * gateway behind them: an auth code "sent" to a new email address or mobile number is printed to
 * System.out, and the address stays unconfirmed until the user sends the same code back.
 */
final class AlertOps {

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    AlertOps(Store store) {
        this.store = store;
    }

    void register(Map<String, Soap.Operation> ops) {
        ops.put("getAlert", r -> settings(store.person(r.requiredInt("Integer_1"))));
        ops.put("sendAlert", this::sendAlert);
    }

    /**
     * sendAlert(Integer_1 person, Boolean_2 emailAlert, Boolean_3 smsAlert, Boolean_4 message,
     * Boolean_5 rating, Boolean_6 friend, Boolean_7 visitor, Boolean_8 wink events, String_9 email
     * auth code, String_10 SMS auth code, String_11 email, String_12 mobile) → NotificationSettings.
     * All checks come before any change, so a fault leaves the settings as they were.
     */
    private Object sendAlert(Soap.Request r) {
        Person p = store.person(r.requiredInt("Integer_1"));
        Alerts a = p.alerts;
        boolean emailOn = r.bool("Boolean_2");
        boolean smsOn = r.bool("Boolean_3");
        String email = trim(r.string("String_11"));
        String mobile = trim(r.string("String_12"));
        if (emailOn && email.length() == 0) {
            throw new Soap.Fault("Email Address Invalid");
        }
        if (smsOn && !(mobile.length() == 11 && mobile.startsWith("07") && digits(mobile))) {
            throw new Soap.Fault("Mobile Number Invalid");
        }
        // An address with its alerts on is locked until the alerts are switched off.
        if (emailOn && a.emailAlert && !email.equals(a.email)) {
            throw new Soap.Fault("Email Changed Problem");
        }
        if (smsOn && a.smsAlert && !mobile.equals(a.mobile)) {
            throw new Soap.Fault("Mobile Changed Problem");
        }
        // SMS alerts are paid: they need credits (none is used here; nothing sends alerts yet).
        if (smsOn && p.credits <= 0) {
            throw new Soap.Fault("SMS No Credit Problem");
        }
        boolean emailConfirms = confirms(emailOn, email, a.email, a.emailCode, a.emailConfirmed,
                trim(r.string("String_9")), "Email AuthCode Invalid");
        boolean smsConfirms = confirms(smsOn, mobile, a.mobile, a.smsCode, a.mobileConfirmed,
                trim(r.string("String_10")), "SMS AuthCode Invalid");

        if (!email.equals(a.email)) {
            a.email = email;
            a.emailCode = null;
            a.emailConfirmed = false;
        }
        if (!mobile.equals(a.mobile)) {
            a.mobile = mobile;
            a.smsCode = null;
            a.mobileConfirmed = false;
        }
        if (emailOn && a.emailCode == null) {
            a.emailCode = newCode(p, "email to " + email);
        }
        if (smsOn && a.smsCode == null) {
            a.smsCode = newCode(p, "SMS to " + mobile);
        }
        a.emailConfirmed |= emailConfirms;
        a.mobileConfirmed |= smsConfirms;
        a.emailAlert = emailOn;
        a.smsAlert = smsOn;
        a.messageEvent = r.bool("Boolean_4");
        a.ratingEvent = r.bool("Boolean_5");
        a.friendEvent = r.bool("Boolean_6");
        a.visitorEvent = r.bool("Boolean_7");
        a.winkEvent = r.bool("Boolean_8");
        a.lastUpdated = store.now();
        return settings(p);
    }

    /**
     * Whether this request confirms the address: the channel is on, the address is the one the
     * code was sent to, not yet confirmed, and a code came back. A wrong code is a fault.
     */
    private static boolean confirms(boolean on, String address, String stored, String code,
            boolean confirmed, String given, String invalid) {
        if (!on || confirmed || code == null || !address.equals(stored) || given.length() == 0) {
            return false;
        }
        if (!given.equals(code)) {
            throw new Soap.Fault(invalid);
        }
        return true;
    }

    private String newCode(Person p, String where) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        System.out.println("standin: auth code " + code + " for " + p.nickname + " (" + where + ")");
        return code;
    }

    /**
     * The settings as NotificationSettings. emailConfirmed/mobileConfirmed tell that the channel's
     * alerts are on and confirmed (the form reads them as "active"); a code is only shown then.
     */
    private static Object settings(Person p) {
        Alerts a = p.alerts;
        boolean emailActive = a.emailAlert && a.emailConfirmed;
        boolean smsActive = a.smsAlert && a.mobileConfirmed;
        return new Soap.Struct("NotificationSettings").add("id", p.id)
                .add("emailAlert", a.emailAlert).add("smsAlert", a.smsAlert)
                .add("messageEvent", a.messageEvent).add("ratingEvent", a.ratingEvent)
                .add("friendEvent", a.friendEvent).add("visitorEvent", a.visitorEvent)
                .add("winkEvent", a.winkEvent)
                .add("emailAuthCode", emailActive ? a.emailCode : "")
                .add("smsAuthCode", smsActive ? a.smsCode : "")
                .add("lastUpdated", a.lastUpdated == null ? p.registered : a.lastUpdated)
                .add("email", a.email).add("mobile", a.mobile)
                .add("emailConfirmed", emailActive).add("mobileConfirmed", smsActive);
    }

    private static boolean digits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
