package torvevex.mobile.utilites;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values, one preference per PREF_KEY. GlobalActivity hands it the context at
 * start; a missing string reads as "" and a missing int as 0.
 */
public class SharedPrefs {

    public enum PREF_KEY {
        IS_LOGIN, USER_ID, U_NAME, U_EMAIL, U_MOBILE, U_PASSWORD, U_ADD1, U_ADD2, U_City, U_STATE,
        U_COMMUNITY, U_COMMUNITYSEL, U_PINCODE, U_OTP, U_OTPVERIFIED, U_FCMTOKEN, U_NOTIFICATION_COUNT
    }

    private static final String PREFS_NAME = "torvevex_prefs";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(PREF_KEY key) {
        return prefs.getString(key.name(), "");
    }

    public static void putString(PREF_KEY key, String value) {
        prefs.edit().putString(key.name(), value).apply();
    }

    public static int getInt(PREF_KEY key) {
        return prefs.getInt(key.name(), 0);
    }

    public static void putInt(PREF_KEY key, int value) {
        prefs.edit().putInt(key.name(), value).apply();
    }

    /** Log out: clears every value but the device's push token, which the next sign-in sends. */
    public static void clearAllPrefs(Context context) {
        String token = getString(PREF_KEY.U_FCMTOKEN);
        prefs.edit().clear().putString(PREF_KEY.U_FCMTOKEN.name(), token).apply();
    }
}
