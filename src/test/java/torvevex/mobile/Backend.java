/*
 * Starts and stops one in-process stub API server kept in a static field, points the app at it
 * through the torvevex.api.base system property, and sends form-encoded POSTs straight to it so a
 * test can set up server-side state. start must run before call, registeredBuyer or signedInBuyer,
 * because they read server without a null check. await is how tests wait for asynchronous replies:
 * it keeps draining the Robolectric main looper so posted callbacks run. signedInBuyer builds on
 * registeredBuyer, then writes the LOGIN fields into SharedPrefs the way a signed-in app holds
 * them.
 */
package torvevex.mobile;

import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import stubserver.ApiServer;
import torvevex.mobile.utilites.SharedPrefs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the replacement server in-process, the app pointed at it, and waiting for its answers. */
final class Backend {
    /**
     * Static so every helper reaches the running server; start replaces it and stop sets it back
     * to null, which makes a second stop do nothing.
     */
    static ApiServer server;

    static ApiServer start() {
        server = ApiServer.start(0);
        // This property carries the API base for the app under test; BuyingTest points it at a
        // "down/" path to make calls fail, then restores it from server.baseUrl().
        System.setProperty("torvevex.api.base", server.baseUrl());
        return server;
    }

    static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds (server replies arrive on it), or fails after 10 s. */
    static void await(Callable<Boolean> condition) {
        // Fixed 10 000 ms deadline. Each pass idles the looper, tests the condition and sleeps 20
        // ms, so the condition is checked about every 20 ms plus idle time.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // A checked exception from the condition, or an interrupted sleep, becomes an
            // AssertionError that fails the test; an AssertionError raised inside the condition is
            // an Error and passes through unwrapped.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Calls the server directly (for a test's preconditions), fields given as name, value pairs. */
    static JSONObject call(String constant, String... fields) throws Exception {
        // fields must come in name, value pairs; an odd count reads past the end at fields[i + 1]
        // and throws. Values are URL-encoded as UTF-8, names are appended as given, and no fields
        // gives an empty body.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        // The URL is baseUrl with "api/" and the constant appended directly, so the server's base
        // has to end with a slash.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/" + constant).openConnection();
        // Writing a body makes HttpURLConnection send the request as a POST.
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // For an HTTP error status getInputStream throws an IOException that leaves call;
        // otherwise the whole body is read and parsed as a single JSON object.
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** Registers and verifies a buyer on the server; returns its buyer id. */
    static String registeredBuyer(String name, String email, String mobile, String password) throws Exception {
        JSONObject reg = call("REGISTRATION", "name", name, "email", email, "mobile", mobile, "password", password,
                "city", "Bengaluru", "community", "Koramangala", "address1", "12 First Street", "address2", "Block B",
                "state", "Karnataka", "pincode", "560034");
        // REGISTRATION answers under lowercase "data", while LOGIN uses "Data"; each key is read
        // in the case its call returns.
        String userId = reg.getJSONArray("data").getJSONObject(0).getString("UserId");
        // Completes verification with the code that server.lastCode gives for this mobile number.
        call("REGISTRATIONOTP", "UserId", userId, "Otp", server.lastCode(mobile));
        return userId;
    }

    /** Registers a buyer and stores LOGIN's Data[0] as FirstActivity's sign-in does; returns the buyer id. */
    static String signedInBuyer() throws Exception {
        registeredBuyer("Asha Rao", "asha@example.com", "9876543210", "secret123");
        JSONObject p = call("LOGIN", "email", "asha@example.com", "pass", "secret123").getJSONArray("Data").getJSONObject(0);
        // Pairs of a SharedPrefs.PREF_KEY constant name and the LOGIN field stored under it.
        // valueOf throws for a name that is not a constant, and getString throws if the field is
        // absent.
        String[] keys = {"USER_ID", "BuyerId", "U_NAME", "BuyerName", "U_EMAIL", "EmailId", "U_MOBILE", "ContactNo",
                "U_ADD1", "Address1", "U_ADD2", "Address2", "U_City", "CityId", "U_STATE", "StateId",
                "U_COMMUNITY", "Community", "U_PINCODE", "Pincode"};
        for (int i = 0; i < keys.length; i += 2) {
            SharedPrefs.putString(SharedPrefs.PREF_KEY.valueOf(keys[i]), p.getString(keys[i + 1]));
        }
        SharedPrefs.putString(SharedPrefs.PREF_KEY.IS_LOGIN, "Yes");
        return p.getString("BuyerId");
    }
}
