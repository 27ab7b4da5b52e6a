/*
 * Saves each refreshed FCM token in SharedPrefs, writing an empty string when the token is null or
 * empty. It then starts FCMUpdateIntentService, which reads that stored value back and sends it to
 * the server only when it is not blank.
 */
package torvevex.mobile.fcmClasses;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import torvevex.mobile.utilites.SharedPrefs;
import torvevex.mobile.utilites.Utils;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Utils.printValue("FCM Token", "----" + refreshedToken);
        if (refreshedToken == null || refreshedToken.isEmpty()) {
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_FCMTOKEN, "");

        } else {
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_FCMTOKEN, refreshedToken);
        }
        Intent intent_gcm = new Intent(MyFirebaseInstanceIDService.this, FCMUpdateIntentService.class);
        startService(intent_gcm);
    }

}
