/*
 * Drives the entry screen. It loads cities and their communities from the server, lets a new user
 * pick both before registering, and lets an existing user sign in by password or by a one-time
 * code sent to a mobile number. Three panes in one layout (location, password login, mobile login)
 * are swapped by visibility, and backStatus records which one is showing so the back key can
 * step back through them. Every server call goes through ApiCall with this activity as listener
 * and a numeric request code, and onResponse branches on that code and on the reply's StatusCode.
 * A successful login writes the buyer's profile to SharedPrefs, sets IS_LOGIN, and starts
 * HomeActivity on a cleared task. Code entry happens in a dialog whose 30-second timer must run
 * out before a resend is offered.
 */
package torvevex.mobile.pkgActivities;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import torvevex.mobile.R;
import torvevex.mobile.activities.HomeActivity;
import torvevex.mobile.fcmClasses.FCMUpdateIntentService;
import torvevex.mobile.firstactivity_pkges.Frag_Location;
import torvevex.mobile.firstactivity_pkges.Frag_Login;
import torvevex.mobile.firstactivity_pkges.Frag_Register;
import torvevex.mobile.fragments.ProfileFrag;
import torvevex.mobile.interfaces.ApiResponseListener;
import torvevex.mobile.models.ModelCommunity;
import torvevex.mobile.utilites.ApiCall;
import torvevex.mobile.utilites.ApiUrls;
import torvevex.mobile.utilites.ConnectionDetector;
import torvevex.mobile.utilites.LoginStatusEnum;
import torvevex.mobile.utilites.SharedPrefs;
import torvevex.mobile.utilites.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstActivity extends AppCompatActivity implements View.OnClickListener, ApiResponseListener, AdapterView.OnItemSelectedListener {

    /**
     * cityArrayList feeds the city spinner and always starts with the "Choose a city/area" prompt.
     * communitySpinnerAdapterList holds the labels currently shown in the community spinner.
     */
    private ArrayList<String> cityArrayList, communitySpinnerAdapterList, commuityArrayList;
    /**
     * Community lists keyed by the server's location name. Insertion order follows the
     * Datacommunity array, so entry i here matches position i+1 in cityArrayList.
     */
    private LinkedHashMap<String, List<ModelCommunity>> _communityHashMap;
    /**
     * listCommunity is rebuilt for each location while parsing the 1001 reply.
     * spinnerlistCommunity is the list for the city currently selected.
     */
    private List<ModelCommunity> listCommunity, spinnerlistCommunity;
    private static final String TAG_LOGIN = "login";
    private static final String TAG_REGISTER = "register";
    private static final String TAG_CHANGEPASS = "changePass";
    private static final String TAG_PROFILE = "profile";
    private static final String TAG_ORDERS = "orders";
    private static final String TAG_SUPPORT = "support";
    private ImageView img_back, img_top;
    private static final String TAG_LOCATION = "location";
    /**
     * Static, so the value is shared by every instance and outlives a recreated activity.
     * getHomeFragment reads navItemIndex and writes CURRENT_TAG.
     */
    public static int navItemIndex = 0;
    public static String CURRENT_TAG = TAG_LOCATION;
    /**
     * The three panes of act_first_layout. The click and back handlers keep just one of them
     * visible at a time.
     */
    private View layout_location, layout_login, layout_mobileLogin;
    private ConnectionDetector objConnectionDetector;
    private Activity act;
    /**
     * Progress dialog created on the first request and reused by every later one. It is handed to
     * ApiCall and closed at the end of onResponse.
     */
    private Dialog dialog;
    private Spinner spinnerCity, spinnerCommunity;
    private TextView tv_loginNow, tv_sendCode;
    private LinearLayout ll_existsuser, ll_newuser, ll_register, ll_login, ll_registerNow;
    private EditText ed_loginInputLayout, ed_passwordInputLayout, ed_mobileInputLayout;
    /**
     * Each setCountDownTimer call starts a new timer and overwrites this reference.
     */
    private CountDownTimer countDownTimer=null;
    private TextView tv_verfyMobile,tv_time,tv_msg;
    private LinearLayout ll_resendOtp;
    private Button btn_resendOtp;
    /**
     * Set by a first back press and cleared by a Handler two seconds later. Both exitFromApp and
     * the code dialog's key listener read and write it.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Tells onBackPressed which pane is open. NONE means the location pane, where back exits;
     * _CONTINUE means the password pane; LOGIN_WITHOUTPASS means the mobile pane.
     */
    private String backStatus = LoginStatusEnum.NONE.value();
    /**
     * Rebuilt on every dialogVerificationCodeBy call. onResponse dismisses it when a 1006 or 1008
     * reply succeeds.
     */
    private Dialog dialogVerification=null;
    /**
     * Mobile number typed for code login. sendOTP stores it here so the 1003 reply can save it as
     * U_MOBILE.
     */
    private String loginwithout_mobile="";
    /**
     * Code input of the current verification dialog. It stays null until that dialog has been
     * built.
     */
    private EditText ed_otp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // act must be assigned before the ConnectionDetector is built and before initViews runs,
        // because both use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_first_layout);
        act = this;
        objConnectionDetector = new ConnectionDetector(act);
        initViews();
    }

    /**
     * Stops the code dialog's timer, so it does not outlive this activity.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Looks up the panes and their controls and hides the two login panes. It routes taps to
     * onClick and shows the location pane, then starts the city and community request. The mobile
     * and password controls are found inside their own pane views, not the whole layout.
     */
    private void initViews() {
        layout_mobileLogin=findViewById(R.id.layout_mobileLogin);
        layout_mobileLogin.setVisibility(View.GONE);
        ed_mobileInputLayout=layout_mobileLogin.findViewById(R.id.ed_mobileInputLayout);
        tv_sendCode=layout_mobileLogin.findViewById(R.id.tv_sendCode);
        ll_registerNow=layout_mobileLogin.findViewById(R.id.ll_registerNow);

        layout_location = findViewById(R.id.layout_location);
        ll_existsuser = layout_location.findViewById(R.id.ll_existsuser);
        ll_newuser = layout_location.findViewById(R.id.ll_newuser);
        spinnerCity = layout_location.findViewById(R.id.spinnerCity);
        spinnerCommunity = layout_location.findViewById(R.id.spinnerCommunity);
        layout_login = findViewById(R.id.layout_login);
        layout_login.setVisibility(View.GONE);
        ll_login = layout_login.findViewById(R.id.ll_login);
        ll_register = layout_login.findViewById(R.id.ll_register);
        ed_passwordInputLayout = layout_login.findViewById(R.id.ed_passwordInputLayout);
        ed_loginInputLayout = layout_login.findViewById(R.id.ed_loginInputLayout);
        tv_loginNow = layout_login.findViewById(R.id.tv_loginNow);
        img_top = findViewById(R.id.img_top);

        tv_sendCode.setOnClickListener(this);
        ll_existsuser.setOnClickListener(this);
        ll_newuser.setOnClickListener(this);
        ll_register.setOnClickListener(this);
        ll_registerNow.setOnClickListener(this);
        ll_login.setOnClickListener(this);
        tv_loginNow.setOnClickListener(this);

        layout_location.setVisibility(View.VISIBLE);

        // Fired at startup. The spinners get no adapter until the 1001 reply arrives and
        // cityCommunityAdapter runs.
        getLoginData();
    }


    /**
     * Posts a single "all" parameter to LOGINDATA. ApiCall reports the reply to onResponse under
     * request code 1001. When offline, it shows a toast and makes no later retry.
     */
    private void getLoginData() {
        Utils.printValue("Login Data","=========Login Data========");
        HashMap<String, String> params = new HashMap<>();
        params.put("all","");
        String url = ApiUrls.API_ADDRESS.LOGINDATA.path;

        if (objConnectionDetector.isConnectingToInternet(act)) {
            // The shared dialog is created only once. Later calls just show it again.
            if (dialog == null) {
                dialog = Utils.createProgressDialog(act);
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(FirstActivity.this, url, params, FirstActivity.this, "GetCityCommunity", false, 1001, dialog);

        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));

        }
    }

    /**
     * Handles every request code with a separate block, and each block parses StatusCode from its
     * own copy of the reply. If getString throws JSONException, statusCode stays 0. No success
     * branch then runs, and for 1002 the final else shows "Please try again".
     */
    @Override
    public void onResponse(String response, int requestCode) {
        JSONObject jsonObject = null;
        Utils.printValue("Response", "=====" + requestCode);
        Utils.printValue("Response", "=====" + response);
        if (requestCode == 1001) {
            int statusCode=0;
            try {
                jsonObject = new JSONObject(response);
                statusCode=Integer.parseInt(jsonObject.getString("StatusCode"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Ids and names are split on commas and paired by position. For example, an entry with
            // id "4,9", name "A,B" and locationname "X" gives two ModelCommunity objects, (4, A)
            // and (9, B). Both carry that entry's locationid and State, and the pair is stored
            // under "X".
            if (statusCode == 1) {
                JSONArray communityArray = jsonObject.optJSONArray("Datacommunity");
                JSONArray locationArray = jsonObject.optJSONArray("Datalocation");
                // The map and the city list are rebuilt from scratch on each 1001 reply, so an
                // earlier reply's cities never linger.
                _communityHashMap = new LinkedHashMap();
                cityArrayList = new ArrayList<>();
                cityArrayList.add("Choose a city/area");

                for (int i = 0; communityArray != null && i < communityArray.length(); i++) {
                    listCommunity = new ArrayList<>();
                    try {
                        String[] communityId = communityArray.getJSONObject(i).optString("id").split(",");
                        String[] communityName = communityArray.getJSONObject(i).optString("name").split(",");
                        for (int j = 0; j < communityId.length && j < communityName.length; j++) {
                            ModelCommunity obj = new ModelCommunity(communityId[j], communityArray.getJSONObject(i).optString("locationid").trim(), communityName[j],communityArray.getJSONObject(i).optString("State"));
                            listCommunity.add(obj);
                        }
                        // If two entries share a locationname, the later list replaces the earlier
                        // one in the map, while the city list still gains a second row.
                        _communityHashMap.put(communityArray.getJSONObject(i).optString("locationname").trim(), listCommunity);
                        cityArrayList.add(communityArray.getJSONObject(i).optString("locationname").trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                cityCommunityAdapter(_communityHashMap);
            }
        }

        // 1002 is the password-login reply. StatusCode 1 signs the user in. Code 5 means the
        // server wants the mobile verified first: the number is saved and the code dialog opens in
        // "loginWithPass" mode. Codes 4, 6 and 7 each show their own toast, and anything else asks
        // the user to retry.
        if(requestCode==1002){
            int statusCode=0;
            try {
                jsonObject = new JSONObject(response);
                statusCode=Integer.parseInt(jsonObject.getString("StatusCode"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (statusCode == 1) {
                JSONArray dataArray = jsonObject.optJSONArray("Data");
                JSONObject obj = dataArray.optJSONObject(0);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD1,obj.optString("Address1"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD2,obj.optString("Address2"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.USER_ID,obj.optString("BuyerId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_NAME,obj.optString("BuyerName"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_City,obj.optString("CityId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_COMMUNITY,obj.optString("Community"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE,obj.optString("ContactNo"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EMAIL,obj.optString("EmailId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_PINCODE,obj.optString("Pincode"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_STATE,obj.optString("StateId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.IS_LOGIN,"Yes");
                // NEW_TASK with CLEAR_TASK removes this activity's task. Together with finish(),
                // this keeps back from HomeActivity from returning here.
                Intent intent=new Intent(act,HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }  else if (statusCode == 4) {
                Utils.showShortToast(this,"Password is not correct");
            } else if (statusCode == 5) {
                JSONArray dataArray = jsonObject.optJSONArray("Data");
                JSONObject obj = dataArray.optJSONObject(0);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE,obj.optString("Mobile"));
                // The "loginWithPass" type makes the dialog's submit button call
                // OTPAfterRegService with "login", so the reply comes back as 1008.
                dialogVerificationCodeBy("Submit Code","loginWithPass");
            }else if (statusCode == 6) {
                Utils.showShortToast(this,"User does not exists.");
            }else if (statusCode == 7) {
                Utils.showShortToast(this,"User has been deactivated by admin.");
            }else {
                Utils.showShortToast(this,"Please try again");
            }

        }
        // 1008 answers the code sent after a password login. On success it closes the dialog,
        // hides the password pane, and stores the full profile with U_OTPVERIFIED set to "Yes"
        // before opening HomeActivity. StatusCode 3 shows a retry toast; other codes change
        // nothing here.
        if(requestCode==1008){
            int statusCode=0;
            try {
                jsonObject = new JSONObject(response);
                statusCode=Integer.parseInt(jsonObject.getString("StatusCode"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (statusCode == 1) {
                Utils.printValue("Response", "=====" + jsonObject.toString());
                dialogVerification.dismiss();
                layout_login.setVisibility(View.GONE);
                JSONArray dataArray = jsonObject.optJSONArray("Data");
                JSONObject obj = dataArray.optJSONObject(0);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD1,obj.optString("Address1"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD2,obj.optString("Address2"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_NAME,obj.optString("BuyerName"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.USER_ID,obj.optString("BuyerId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_City,obj.optString("CityId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE,obj.optString("ContactNo"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EMAIL,obj.optString("EmailId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_PINCODE,obj.optString("Pincode"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_STATE,obj.optString("StateId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_COMMUNITY,obj.optString("Community"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.IS_LOGIN,"Yes");
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_OTPVERIFIED,"Yes");
                Intent homeIntent=new Intent(act,HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
                finish();
            } else if (statusCode == 3) {
                Utils.showShortToast(this,"Please try again");
            }

        }
        // 1006 answers the code sent after a mobile-number login. The profile storage matches
        // 1008, but here the mobile pane is hidden.
        if(requestCode==1006){
            int statusCode=0;
            try {
                jsonObject = new JSONObject(response);
                statusCode=Integer.parseInt(jsonObject.getString("StatusCode"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (statusCode == 1) {
                dialogVerification.dismiss();
                Utils.printValue("Response", "=====" + jsonObject.toString());
                layout_mobileLogin.setVisibility(View.GONE);
                JSONArray dataArray = jsonObject.optJSONArray("Data");
                JSONObject obj = dataArray.optJSONObject(0);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD1,obj.optString("Address1"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD2,obj.optString("Address2"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_NAME,obj.optString("BuyerName"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.USER_ID,obj.optString("BuyerId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_City,obj.optString("CityId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE,obj.optString("ContactNo"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EMAIL,obj.optString("EmailId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_PINCODE,obj.optString("Pincode"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_STATE,obj.optString("StateId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_COMMUNITY,obj.optString("Community"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.IS_LOGIN,"Yes");
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_OTPVERIFIED,"Yes");
                Intent homeIntent=new Intent(act,HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
                finish();
            } else if (statusCode == 3) {
                Utils.showShortToast(this,"Please try again");
            }

        }
        // 1007 is the resend reply. On success it starts a fresh 30-second timer and clears the
        // code box, so the resend button hides again until the timer ends.
        if(requestCode==1007){
            int statusCode=0;
            try {
                jsonObject = new JSONObject(response);
                statusCode=Integer.parseInt(jsonObject.getString("StatusCode"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (statusCode == 1) {
                Utils.printValue("Verify Otp", "=====" + jsonObject.toString());
                setCountDownTimer();
                ed_otp.setText("");
            }
        }
        // 1003 is the reply to a code request for mobile login. Success stores part of the
        // profile, taking U_MOBILE from the number the user typed rather than from the reply, and
        // opens the code dialog in "loginWithoutPass" mode. Codes 3, 5, 7 and 8 each show a toast.
        if(requestCode==1003){
            int statusCode=0;
            try {
                jsonObject = new JSONObject(response);
                statusCode=Integer.parseInt(jsonObject.getString("StatusCode"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (statusCode == 1) {
                JSONArray dataArray = jsonObject.optJSONArray("Data");
                JSONObject obj = dataArray.optJSONObject(0);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD1,obj.optString("Address1"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.USER_ID,obj.optString("BuyerId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_NAME,obj.optString("BuyerName"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_City,obj.optString("CityId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE,loginwithout_mobile);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_PINCODE,obj.optString("Pincode"));
                Utils.printValue("Response", "=====" + jsonObject.toString());
                dialogVerificationCodeBy("Submit Code","loginWithoutPass");
            } else if (statusCode == 7) {
                Utils.showShortToast(this,"User has been deactivated by admin.");
            }else if (statusCode == 3) {
                Utils.showShortToast(this,"User does not exists.");
            }else if (statusCode == 8) {
                Utils.showShortToast(this,"Mobile number doesn't exists.");
            } else if (statusCode == 5) {
                Utils.showShortToast(this,"Please try again");
            }
        }
        // Runs after every branch, so the shared progress dialog is closed whatever request code
        // or status came back.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Receives failures for the same request codes as onResponse. ApiCall has already closed the
     * progress dialog, so this only asks the user to try again; no pane changes here.
     */
    @Override
    public void onError(String error, int requestCode) {
        Utils.showShortToast(act, "Please try again");
    }

    /**
     * Starts FCMUpdateIntentService through an explicit intent.
     */
    private void startFCMIDService() {
        Intent intent_gcm = new Intent(this, FCMUpdateIntentService.class);
        startService(intent_gcm);
    }

    /**
     * Builds a new code-entry dialog on every call. buttonStr labels the submit button. type picks
     * the follow-up: "loginWithPass", in any case, leads to request 1008, and any other value
     * leads to 1006. The dialog ignores outside taps, and its back key is taken over below, so
     * only a successful reply or exiting the app closes it.
     */
    private void dialogVerificationCodeBy(String buttonStr,String type) {
        dialogVerification = new Dialog(act);
        dialogVerification.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogVerification.setCanceledOnTouchOutside(false);
        dialogVerification.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogVerification.setContentView(R.layout.dialog_resendcode);
        tv_time = dialogVerification.findViewById(R.id.tv_time);
        tv_msg = dialogVerification.findViewById(R.id.tv_otpMsg);
        tv_verfyMobile = dialogVerification.findViewById(R.id.tv_verfyMobile);
        ed_otp=dialogVerification.findViewById(R.id.ed_otp);
        ll_resendOtp=dialogVerification.findViewById(R.id.ll_resendOtp);
        btn_resendOtp=dialogVerification.findViewById(R.id.tv_resendOtp);
        // Resend starts disabled and hidden. The timer's onFinish is the only place that turns it
        // back on.
        btn_resendOtp.setEnabled(false);
        ll_resendOtp.setVisibility(View.GONE);
        // Must come after tv_time, ll_resendOtp and btn_resendOtp are assigned, because the
        // timer's callbacks touch all three.
        setCountDownTimer();
        btn_resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rsendOTP();
            }
        });
        // Keeps only the last four characters of the stored number. For example, a number ending
        // in 4321 shows as xxxxxx4321. The stored value must have at least four characters, or
        // substring throws.
        String mobileNo = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE);
        String mobiltoshow = mobileNo.substring(mobileNo.length() - 4);
        tv_msg.setText("We are trying to logging you\n and you should be getting a code on\nyour mobile no. xxxxxx"+mobiltoshow);
        tv_verfyMobile.setText(buttonStr);
        tv_verfyMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otpStr = ed_otp.getText().toString().trim();

                // An empty code only gets a toast, and the dialog stays open for another try.
                if(Utils.isEmptyEditText(otpStr)){
                    Utils.showShortToast(act,"Please enter OTP");
                }else {
                    if(objConnectionDetector.isConnectingToInternet(act)){
                        // Compares ignoring case, so the "loginWithPass" passed from the 1002
                        // branch matches this lowercase literal.
                        if (type.equalsIgnoreCase("loginwithpass")) {
                            OTPAfterRegService(otpStr, "login");
                        } else{
                         OTPAfterRegService(otpStr, "submit");
                        }
                    }else {
                        Utils.showShortToast(act,getString(R.string.netErrorMag));
                    }

                }
            }
        });
        // Back inside the OTP dialog: first press warns, a second press within 2s exits the app
        dialogVerification.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts only on events that are not ACTION_DOWN, so a normal press counts once, on
                // key-up. Returning true consumes the key, so back never simply closes the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
                    if (doubleBackToExitPressedOnce) {
                        System.exit(0);
                        return true;
                    }
                    doubleBackToExitPressedOnce = true;
                    Utils.showShortToast(getApplicationContext(), "Please fill otp to complete registration or tap double to exit from the app ");
                    // Clears the flag after two seconds, so a second press counts only inside that
                    // window.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 2000);
                    return true;

                }
                // Any other key goes on to the dialog's normal handling.
                return false;
            }
        });
        // Copies the window's current attributes and then sets full width and content height, so
        // only the size changes.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogVerification.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialogVerification.show();
    }


    /**
     * Searches _communityHashMap for a key equal to value, ignoring case, and returns that key's
     * stored list itself, cast to ArrayList. It returns null when no key matches, which
     * onItemSelected turns into "No community available".
     */
    public ArrayList<ModelCommunity> getCommunitiesOfCity(Map hm, String value) {
        ArrayList<ModelCommunity> arr = null;
        Set<Map.Entry<String, List<ModelCommunity>>> set = _communityHashMap.entrySet();
        Iterator<Map.Entry<String, List<ModelCommunity>>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry mentry = iterator.next();
            if (mentry.getKey().toString().equalsIgnoreCase(value)) {
                arr = (ArrayList<ModelCommunity>) mentry.getValue();
                Utils.printValue("sizze", "ssss " + arr.size());
                return arr;
            }
        }
        return arr;
    }

    /**
     * Asks the server to send a new code to the mobile stored in SharedPrefs, posting it to
     * RESENDOTP. The reply arrives as request code 1007.
     */
    private void rsendOTP() {
        String mobileNo = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE);

        if (mobileNo.length() > 0) {
            if (mobileNo.length() == 10) {

            }

        }
        // The number is sent as stored. The length tests above leave the request unchanged.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobileNo);
        String url = ApiUrls.API_ADDRESS.RESENDOTP.path;

        if (objConnectionDetector.isConnectingToInternet(act)) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(act);
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("WithoutPassword Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(FirstActivity.this, url, params, FirstActivity.this, "OTP No", true, 1007, dialog);

        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }
    }

    /**
     * Both branches post mo_number and OTP to the same LOGINWITHOUTOTP path and differ only in
     * request code. "login" gives 1008 and anything else gives 1006, and onResponse uses that code
     * to decide which pane to hide.
     */
    private void OTPAfterRegService(String otpStr, String type) {
        Utils.printValue("OTPAfterRegService", "=========Login Data========");
        HashMap<String, String> params = new HashMap<>();
        String url;
        int apiRequestCode;
        if(type.equalsIgnoreCase("login")){
            apiRequestCode=1008;
            String mobileNo = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE);
            params.put("mo_number", mobileNo);
            params.put("OTP", otpStr);
            url = ApiUrls.API_ADDRESS.LOGINWITHOUTOTP.path;
        }else {
            apiRequestCode=1006;
            String mobileNo = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE);
            params.put("mo_number", mobileNo);
            params.put("OTP", otpStr);
            url = ApiUrls.API_ADDRESS.LOGINWITHOUTOTP.path;
        }
        if (objConnectionDetector.isConnectingToInternet(act)) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(act);
                dialog.show();
            } else {
                dialog.show();
            }
            // Logs only the parameter names, so the code itself is not printed.
            Utils.printValue("Normal Login", "Hash Map " + params.keySet());
            ApiCall.getInstance().makePostRequest(FirstActivity.this, url, params, FirstActivity.this, "LoginNow", true, apiRequestCode, dialog);

        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));

        }
    }

    /**
     * Gives the city spinner the full city list. The community spinner gets only its prompt until
     * a city is chosen. This activity listens to both spinners, and onItemSelected tells them
     * apart by view id.
     */
    private void cityCommunityAdapter(LinkedHashMap<String, List<ModelCommunity>> cityHashMap) {
        CustomSpinnerAdapter citySpinnerAdapter = new CustomSpinnerAdapter(act, cityArrayList);
        spinnerCity.setAdapter(citySpinnerAdapter);
        spinnerCity.setOnItemSelectedListener(this);
        communitySpinnerAdapterList = new ArrayList<>();
        communitySpinnerAdapterList.add("Choose a community");
        spinnerCommunity.setAdapter(new CustomSpinnerAdapter(act, communitySpinnerAdapterList));
        spinnerCommunity.setOnItemSelectedListener(this);
    }

    /**
     * Spinner also calls this for its initial selection, which is why prompt rows are filtered by
     * their text.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinnerCity:
                String item = parent.getItemAtPosition(position).toString();
                Utils.printValue("Choose", "====" + item + "--");
                if (!item.trim().equalsIgnoreCase("Choose a city/area")) {
                    // Indexing cityArrayList by position works because the city adapter wraps that
                    // same list, prompt included.
                    String cityName = cityArrayList.get(position);
                    Utils.printValue("Name", "cityName" + cityName);
                    // For example, choosing "X" from the parsing example gives the labels ["Choose
                    // a community", "A", "B"]. A city with no matching key gives ["No community
                    // available"].
                    spinnerlistCommunity = getCommunitiesOfCity(_communityHashMap, cityName);
                    communitySpinnerAdapterList = new ArrayList<>();
                    Utils.printValue("spinnerlistCommunity", "spinnerlistCommunity" + (spinnerlistCommunity != null ? spinnerlistCommunity.size() : 0));
                    if (spinnerlistCommunity != null) {
                        communitySpinnerAdapterList.add("Choose a community");
                        for (int i = 0; i < spinnerlistCommunity.size(); i++) {
                            ModelCommunity obj = spinnerlistCommunity.get(i);
                            communitySpinnerAdapterList.add(obj.getCommunityName());
                        }
                    } else {
                        communitySpinnerAdapterList.add("No community available");
                    }
                    // A new adapter resets the community spinner to its first row, so a community
                    // picked for another city does not carry over.
                    spinnerCommunity.setAdapter(new CustomSpinnerAdapter(act, communitySpinnerAdapterList));
                }
                break;
            // The community spinner's choice is only logged here. ll_newuser reads the selection
            // directly when tapped.
            case R.id.spinnerCommunity:
                Utils.printValue("Set Value", "Community");
                String item_ = parent.getItemAtPosition(position).toString();
                Utils.printValue("Choose", "====" + item_);
                if (!item_.trim().equalsIgnoreCase("Choose a community") && !item_.trim().equalsIgnoreCase("No community available")) {

                } else if (item_.trim().equalsIgnoreCase("Please choose city/area first")) {

                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Counts down 30 seconds in one-second ticks. Each tick shows whole seconds left; for example,
     * 29999 ms left shows "29". Each tick also keeps resend hidden and disabled. onFinish clears
     * the text and reveals and enables resend.
     */
    private void setCountDownTimer() {
        countDownTimer = new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
               tv_time.setText("" + millisUntilFinished / 1000);
                ll_resendOtp.setVisibility(View.GONE);
                btn_resendOtp.setEnabled(false);

            }

            public void onFinish() {
                tv_time.setText(" ");
                ll_resendOtp.setVisibility(View.VISIBLE);
                btn_resendOtp.setEnabled(true);
            }
        }.start();

    }


    /**
     * Opens RegistrationActivity without asking for a result, so onActivityResult does not reset
     * the panes afterwards.
     */
    public void setActivity() {
        Intent intent = new Intent(act, RegistrationActivity.class);
        startActivity(intent);
    }

    /**
     * Maps navItemIndex 0, 1 and 2 to the location, login and register fragments and sets
     * CURRENT_TAG to match. Any other index returns ProfileFrag and leaves CURRENT_TAG as it was.
     */
    private Fragment getHomeFragment() {
        Utils.printValue("index", "===" + navItemIndex);
        switch (navItemIndex) {
            case 0:
                Frag_Location locationFrag = new Frag_Location();
                CURRENT_TAG = TAG_LOCATION;
                return locationFrag;
            case 1:
                Frag_Login loginFrag = new Frag_Login();
                CURRENT_TAG = TAG_LOGIN;
                return loginFrag;
            case 2:
                Frag_Register registerFrag = new Frag_Register();
                CURRENT_TAG = TAG_REGISTER;
                return registerFrag;
            default:
                ProfileFrag profileFrag = new ProfileFrag();
                return profileFrag;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Validation runs first, and only input that passes reaches the network call.
            case R.id.tv_loginNow:
                loginValidations();
                break;
            // Switches from the password pane to the mobile pane and records this so back returns
            // to the password pane.
            case R.id.ll_login:
                layout_mobileLogin.setVisibility(View.VISIBLE);
                layout_login.setVisibility(View.GONE);
                backStatus = LoginStatusEnum.LOGIN_WITHOUTPASS.value();
                break;
            case R.id.ll_register:
            case R.id.ll_registerNow:
                Intent reg_Intent = new Intent(act, RegistrationActivity.class);
                // Request code 201 makes onActivityResult reset to the location pane when
                // registration returns.
                startActivityForResult(reg_Intent, 201);
                break;
            case R.id.ll_newuser:

                // The checks go in order: city prompt (or no city list, when the city request failed),
                // then community prompt, then the placeholder shown for a city without communities.
                // Only a real community gets past all three.
                if (spinnerCity.getSelectedItem() == null || spinnerCity.getSelectedItem().toString().trim().equalsIgnoreCase("Choose a city/area")) {
                    Utils.showShortToast(act,"Please choose a city/area");
                } else if (spinnerCommunity.getSelectedItem().toString().trim().equalsIgnoreCase("Choose a community")) {
                    Utils.showShortToast(act,"Choose a community");
                } else if (spinnerCommunity.getSelectedItem().toString().trim().equalsIgnoreCase("No community available")) {
                    Utils.showShortToast(act,"No community available");
                }else {
                    // Stores the names shown in the spinners, not community ids, before
                    // registration opens.
                    SharedPrefs.putString(SharedPrefs.PREF_KEY.U_City, spinnerCity.getSelectedItem().toString().trim());
                    SharedPrefs.putString(SharedPrefs.PREF_KEY.U_COMMUNITY, spinnerCommunity.getSelectedItem().toString().trim());
                    Intent regIntent = new Intent(act, RegistrationActivity.class);
                    startActivityForResult(regIntent, 201);
                }
                break;
            case R.id.ll_existsuser:
                layout_login.setVisibility(View.VISIBLE);
                layout_location.setVisibility(View.GONE);
                // _CONTINUE lets back return from the password pane to the location pane.
                backStatus = LoginStatusEnum._CONTINUE.value();
                break;
            case R.id.tv_sendCode:
                // Rejects only an empty number or one shorter than ten characters after trimming.
                // Longer input is passed to sendOTP unchanged.
                if(ed_mobileInputLayout.getText().toString().trim().isEmpty()){
                    Utils.showShortToast(act,"Please enter mobile number");
                }else if(ed_mobileInputLayout.getText().toString().trim().length()<10){
                    Utils.showShortToast(act,"Please enter valid mobile number");
                 }else{
                  sendOTP();
                }

                break;
        }
    }

    /**
     * Saves the trimmed number in loginwithout_mobile, then posts it to GETOTP. The reply arrives
     * as request code 1003.
     */
    private void sendOTP() {
        loginwithout_mobile = ed_mobileInputLayout.getText().toString().trim();
        Utils.printValue("Login Data","=========Login Data==="+loginwithout_mobile);

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile",loginwithout_mobile);
        String url = ApiUrls.API_ADDRESS.GETOTP.path;

        if (objConnectionDetector.isConnectingToInternet(act)) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(act);
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("WithoutPassword Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(FirstActivity.this, url, params, FirstActivity.this, "OTP No", true, 1003, dialog);

        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }
    }

    /**
     * Checks the identifier, then the password, then the password length rule in Utils. Each
     * failure shows its own toast and stops there.
     */
    private void loginValidations() {
        String login_email_mobile = ed_loginInputLayout.getText().toString().trim();
        String login_pass = ed_passwordInputLayout.getText().toString().trim();

        if (Utils.isEmptyEditText(login_email_mobile)) {
            Utils.showShortToast(act, "Please enter email/mobile no.");
        } else if (Utils.isEmptyEditText(login_pass)) {
            Utils.showShortToast(act, "Please enter password.");
        } else if (!Utils.checkMinLengthPassword(login_pass)) {
            Utils.showShortToast(act, "Please enter valid password between 8 to 16 characters.");
        } else {
            loginNowButton();
        }
    }

    /**
     * Reads both fields again instead of taking values from loginValidations, so the text sent is
     * what the boxes hold at this moment.
     */
    private void loginNowButton() {
        String login_email_mobile = ed_loginInputLayout.getText().toString().trim();
        String login_pass = ed_passwordInputLayout.getText().toString().trim();
        loginBtnService(login_email_mobile, login_pass);
    }

    /**
     * The single "email" parameter carries whatever the user typed, an email or a mobile number.
     * The reply comes back as request code 1002.
     */
    private void loginBtnService(String email_mobileStr, String pass) {
        Utils.printValue("Login Data","=========Login Data========");
        HashMap<String, String> params = new HashMap<>();
        params.put("pass",pass);
        params.put("email",email_mobileStr);
        String url = ApiUrls.API_ADDRESS.LOGIN.path;

        if (objConnectionDetector.isConnectingToInternet(act)) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(act);
                dialog.show();
            } else {
                dialog.show();
            }
            // Prints only the parameter names, so the password stays out of the log.
            Utils.printValue("Normal Login", "Hash Map " + params.keySet());
            ApiCall.getInstance().makePostRequest(FirstActivity.this, url, params, FirstActivity.this, "LoginNow", true, 1002, dialog);
        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }
    }

    /**
     * Steps back one pane at a time. The password pane goes back to location and sets NONE. The
     * mobile pane goes back to the password pane and sets _CONTINUE. From the location pane, back
     * goes to the double-press exit.
     */
    @Override
    public void onBackPressed() {
        if (backStatus.equalsIgnoreCase(LoginStatusEnum._CONTINUE.value())) {
            layout_login.setVisibility(View.GONE);
            layout_location.setVisibility(View.VISIBLE);
            backStatus = LoginStatusEnum.NONE.value();
        } else if (backStatus.equalsIgnoreCase(LoginStatusEnum.LOGIN_WITHOUTPASS.value())) {
            backStatus = LoginStatusEnum._CONTINUE.value();
            layout_mobileLogin.setVisibility(View.GONE);
            layout_login.setVisibility(View.VISIBLE);
        } else {
            exitFromApp();
        }
    }

    /**
     * The first press shows exit_msg and arms the flag for two seconds. A second press inside that
     * window runs the normal back handling and then ends the process with System.exit.
     */
    private void exitFromApp() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            System.exit(0);
        } else {
            doubleBackToExitPressedOnce = true;
            Utils.showShortToast(getApplicationContext(), getString(R.string.exit_msg));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Any return from a 201 request, whatever its result code or data, hides both login panes and
     * shows the location pane again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201) {
            backStatus = LoginStatusEnum.NONE.value();
            layout_mobileLogin.setVisibility(View.GONE);
            layout_login.setVisibility(View.GONE);
            layout_location.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inner class, not static, because it uses the activity's getAssets() and act. Each call
     * builds a new TextView and never reuses convertView.
     */
    public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        /**
         * Loaded from the app's assets once for each adapter. A new adapter is made on every city
         * choice.
         */
        Typeface font=Typeface.createFromAsset(getAssets(),"fonts/Poppins-Regular.ttf");
        private final Context activity;
        private ArrayList<String> items;

        public CustomSpinnerAdapter(Context context, ArrayList<String> items) {
            this.items = items;
            activity = context;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return items.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Returns -1 when the label is not in the list, because it relies on indexOf.
         */
        public int getPosition(String item) {
            return this.items.indexOf(item);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView txt = new TextView(act);
            txt.setPadding(10, 10, 10, 10);
            txt.setTextSize(14);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(items.get(position));
            txt.setTextColor(Color.parseColor("#000000"));
            txt.setTypeface(font);
            return txt;
        }

        /**
         * The closed spinner's face: left-aligned grey text with a down-arrow drawable on the
         * right.
         */
        public View getView(int i, View view, ViewGroup viewgroup) {
            TextView txt = new TextView(act);
            txt.setGravity(Gravity.LEFT);
            txt.setPadding(0, 5, 10, 5);
            txt.setTextSize(15);
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
            txt.setText(items.get(i));
            txt.setTextColor(Color.parseColor("#868686"));
            txt.setTypeface(font);
            return txt;
        }
    }
}
