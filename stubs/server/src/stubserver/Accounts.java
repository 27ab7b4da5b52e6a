// Stand-in for the app's backend, which can't be had: buyers' accounts in memory, with one-time
// codes whose SMS gateway is a line on the server's log.
package stubserver;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Accounts {
    static final class Buyer {
        final String id;
        String name = "", email = "", mobile = "", password = "", city = "", community = "",
                address1 = "", address2 = "", state = "", pincode = "", fcmToken = "";
        boolean verified;

        Buyer(String id) {
            this.id = id;
        }
    }

    private final Map<String, Buyer> buyers = new LinkedHashMap<>();
    /** Codes that still can be used, by mobile. */
    private final Map<String, String> pendingCodes = new HashMap<>();
    /** The last code sent to each mobile, used or not (what a test reads). */
    private final Map<String, String> sentCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 101;

    Buyer byId(String id) {
        return buyers.get(id.trim());
    }

    String lastCode(String mobile) {
        return sentCodes.get(mobile.trim());
    }

    private Buyer byMobile(String mobile) {
        for (Buyer b : buyers.values()) {
            if (b.mobile.equals(mobile.trim())) {
                return b;
            }
        }
        return null;
    }

    private Buyer byEmail(String email) {
        for (Buyer b : buyers.values()) {
            if (b.email.equalsIgnoreCase(email.trim())) {
                return b;
            }
        }
        return null;
    }

    /** The stand-in for the SMS gateway: a fresh random code, printed on the server's log. */
    private void sendCode(Buyer b) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        pendingCodes.put(b.mobile, code);
        sentCodes.put(b.mobile, code);
        System.out.println("[sms] one-time code " + code + " sent to mobile " + b.mobile);
    }

    private boolean useCode(Buyer b, String code) {
        String pending = pendingCodes.get(b.mobile);
        if (pending == null || !pending.equals(code.trim())) {
            return false;
        }
        pendingCodes.remove(b.mobile);
        return true;
    }

    /** The profile object: CityId, StateId and Community carry names, as the app matches them by text. */
    private static Map<String, Object> profile(Buyer b) {
        return Json.obj("BuyerId", b.id, "BuyerName", b.name, "EmailId", b.email, "ContactNo", b.mobile,
                "Address1", b.address1, "Address2", b.address2, "CityId", b.city, "StateId", b.state,
                "Community", b.community, "Pincode", b.pincode);
    }

    private static List<Object> one(Object item) {
        return Collections.singletonList(item);
    }

    Map<String, Object> login(Map<String, String> p) {
        String key = p.get("email").trim();
        Buyer b = key.contains("@") ? byEmail(key) : byMobile(key);
        if (b == null) {
            return Json.status("6");
        }
        if (!b.password.equals(p.get("pass"))) {
            return Json.status("4");
        }
        if (!b.verified) {
            sendCode(b);
            return Json.status("5", "Data", one(Json.obj("Mobile", b.mobile)));
        }
        return Json.status("1", "Data", one(profile(b)));
    }

    Map<String, Object> getOtp(Map<String, String> p) {
        Buyer b = byMobile(p.get("mobile"));
        if (b == null) {
            return Json.status("3");
        }
        sendCode(b);
        return Json.status("1", "Data", one(profile(b)));
    }

    /** LOGINWITHOUTOTP: signs in with the code, which also verifies the mobile. */
    Map<String, Object> loginWithCode(Map<String, String> p) {
        Buyer b = byMobile(p.get("mo_number"));
        if (b == null || !useCode(b, p.get("OTP"))) {
            return Json.status("3");
        }
        b.verified = true;
        return Json.status("1", "Data", one(profile(b)));
    }

    Map<String, Object> resendOtp(Map<String, String> p) {
        Buyer b = byMobile(p.get("mobile"));
        if (b == null) {
            return Json.status("3");
        }
        sendCode(b);
        return Json.status("1");
    }

    Map<String, Object> register(Map<String, String> p) {
        String name = p.get("name").trim();
        String email = p.get("email").trim();
        String mobile = p.get("mobile").trim();
        if (name.isEmpty() || !email.contains("@") || !mobile.matches("\\d{10}") || p.get("password").isEmpty()) {
            return Json.status("2", "Message", "name, email, a 10-digit mobile and a password are needed");
        }
        Buyer b = byEmail(email);
        if (b == null) {
            b = byMobile(mobile);
        }
        if (b != null) {
            if (b.verified) {
                return Json.status("5");
            }
            sendCode(b);
            return Json.status("3", "data", one(Json.obj("UserId", b.id, "buyerid", b.id, "Email", b.email)));
        }
        b = new Buyer(String.valueOf(nextId++));
        b.name = name;
        b.email = email;
        b.mobile = mobile;
        b.password = p.get("password");
        setAddress(b, p);
        buyers.put(b.id, b);
        sendCode(b);
        return Json.status("1", "data", one(Json.obj("UserId", b.id, "buyerid", b.id, "Email", b.email)));
    }

    /**
     * REGISTRATIONOTP. A buyer told "exists, not verified" (3) gets no UserId from REGISTRATION, so an
     * unknown UserId falls back to the unverified buyer whose pending code this is.
     */
    Map<String, Object> verifyRegistration(Map<String, String> p) {
        String code = p.get("Otp").trim();
        Buyer b = byId(p.get("UserId"));
        if (b == null) {
            for (Buyer candidate : buyers.values()) {
                if (!candidate.verified && code.equals(pendingCodes.get(candidate.mobile))) {
                    b = candidate;
                }
            }
        }
        if (b == null || !useCode(b, code)) {
            return Json.status("3");
        }
        b.verified = true;
        return Json.status("1");
    }

    Map<String, Object> updateProfile(Map<String, String> p) {
        Buyer b = byId(p.get("buyerId"));
        if (b == null) {
            return Json.status("3");
        }
        if (!p.get("name").trim().isEmpty()) {
            b.name = p.get("name").trim();
        }
        setAddress(b, p);
        return Json.status("1", "Data", one(profile(b)));
    }

    private static void setAddress(Buyer b, Map<String, String> p) {
        b.city = p.get("city").trim();
        b.community = p.get("community").trim();
        b.address1 = p.get("address1").trim();
        b.address2 = p.get("address2").trim();
        b.state = p.get("state").trim();
        b.pincode = p.get("pincode").trim();
    }

    Map<String, Object> changePassword(Map<String, String> p) {
        Buyer b = byId(p.get("BuyerId"));
        if (b == null || p.get("newpassword").isEmpty()) {
            return Json.status("2");
        }
        if (!b.password.equals(p.get("oldpassword"))) {
            return Json.status("3");
        }
        b.password = p.get("newpassword");
        return Json.status("1");
    }

    Map<String, Object> logout(Map<String, String> p) {
        Buyer b = byId(p.get("buyerid"));
        if (b != null) {
            b.fcmToken = "";
        }
        return Json.status("1", "Data", Collections.emptyList());
    }

    /** UPDATEFCMTOKEN answers 1 whatever comes: any other answer makes the app send it again (three sends at most). */
    Map<String, Object> updateFcmToken(Map<String, String> p) {
        Buyer b = byId(p.get("buyerid"));
        if (b != null) {
            b.fcmToken = p.get("f_fcmid").trim();
        }
        return Json.status("1");
    }
}
