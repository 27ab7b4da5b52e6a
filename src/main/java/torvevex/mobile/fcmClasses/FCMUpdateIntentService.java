package torvevex.mobile.fcmClasses;

import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;

import torvevex.mobile.interfaces.ApiResponseListener;
import torvevex.mobile.utilites.ApiCall;
import torvevex.mobile.utilites.ApiUrls;
import torvevex.mobile.utilites.ConnectionDetector;
import torvevex.mobile.utilites.SharedPrefs;
import torvevex.mobile.utilites.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService that pushes the stored FCM token to the server; a non-success reply or error
 * restarts this same service to retry, at most MAX_ATTEMPTS sends in all.
 */
public class FCMUpdateIntentService extends IntentService implements ApiResponseListener {
    private static final String TAG = "FCMUpdateIntentService";
    private static final String EXTRA_ATTEMPT = "attempt";
    private static final int MAX_ATTEMPTS = 3;
    private int attempt;
     private String fcmToken = "";
    private ConnectionDetector objConnectionDetector;

    private Dialog dialog = null;

    public FCMUpdateIntentService() {
        super("FCMUpdateIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The server call is skipped when no token is stored, so an empty or blank token never
        // reaches the server.
        fcmToken = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_FCMTOKEN);
        attempt = intent.getIntExtra(EXTRA_ATTEMPT, 1);
        if (!fcmToken.trim().isEmpty()) {
            sendRegistrationToServer();
        }


    }


    private void sendRegistrationToServer() {
        Utils.printValue("orderList Data", "=========Pakge Data========");
        HashMap<String,String> params=new HashMap<>();
        params.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));
        params.put("f_fcmid",fcmToken);
        String path= ApiUrls.API_ADDRESS.UPDATEFCMTOKEN.path;
        Utils.printValue("url","====FCMID======="+path);
        // Request code 1001 is what onResponse matches on; change both together.
        ApiCall.getInstance().makePostRequest(this, path, params, this, "UpdateFCMToken", true, 1001, dialog);
    }
    /**
     * Retries by starting this service again, which re-reads the token from SharedPrefs rather
     * than reusing the field; gives up once MAX_ATTEMPTS sends have failed.
     */
    private void startGCMIDService() {
        if (attempt >= MAX_ATTEMPTS) {
            return;
        }
        Intent intent_gcm = new Intent(FCMUpdateIntentService.this, FCMUpdateIntentService.class);
        intent_gcm.putExtra(EXTRA_ATTEMPT, attempt + 1);
        startService(intent_gcm);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        Utils.printValue("Response", "==FCM ID=RequestCode==" + requestCode);
        Utils.printValue("Response", "==FCM ID===" + response);
        JSONObject jsonObject = null;
        // Stays 0 when the reply is not JSON or lacks StatusCode, so such a reply counts as
        // failure and triggers a retry.
        int statusCode = 0;
        try {
            jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (requestCode == 1001) {
            // Only StatusCode 1 ends the cycle; every other code restarts the service, up to
            // MAX_ATTEMPTS sends.
            if(statusCode==1){
                Utils.printValue("Response", "==FCM ID===" + response.toString());
            }else {
                startGCMIDService();
            }

        }
    }

    @Override
    public void onError(String error, int requestCode) {
        Utils.printValue("FCM onError", "===Error==" + error.toString());
        // Every error retries, until MAX_ATTEMPTS sends have failed.
        startGCMIDService();
    }
}
