/*
 * Runs a two-step sign-up screen and then checks the mobile number with a one-time code. On create
 * it asks the server for cities and their communities (request 1001), which fill the two spinners.
 * The first step checks name, email, mobile and password. The second step checks the address and a
 * pincode the server has accepted (request 1011), then posts everything (request 1004). A
 * successful post stores the returned ids and opens a code dialog; verifying (1005) marks the user
 * as logged in, and resending (1007) restarts a 30-second timer. Every response comes back through
 * onResponse, which branches on the request code and then dismisses the one shared progress
 * dialog.
 */
package torvevex.mobile.pkgActivities;

import android.app.Activity;
import android.app.Dialog;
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
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import torvevex.mobile.R;
import torvevex.mobile.fcmClasses.FCMUpdateIntentService;
import torvevex.mobile.interfaces.ApiResponseListener;
import torvevex.mobile.models.ModelCommunity;
import torvevex.mobile.utilites.ApiCall;
import torvevex.mobile.utilites.ApiUrls;
import torvevex.mobile.utilites.ConnectionDetector;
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

/**
 * The activity is its own listener for clicks, API results, pincode edits and both spinners, so
 * each callback branches on a view id or a request code to tell its sources apart.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener, ApiResponseListener, TextWatcher, AdapterView.OnItemSelectedListener {
    public static int navItemIndex = 0;
    private static final String TAG_LOCATION = "location";
    private static final String TAG_ORDERS = "orders";
    private static final String TAG_SUPPORT = "support";
    private static final String TAG_DELIVERY = "delivery";
    private static final String TAG_PROFILE = "profile";
    private static final String TAG_CHANGEPASS = "changePass";
    private static final String TAG_LOGIN = "login";
    private static final String TAG_REGISTER = "register";
    public static String CURRENT_TAG = TAG_LOCATION;
    /**
     * Stays null until setCountDownTimer runs for the first time; onDestroy cancels whatever timer
     * it holds at that moment.
     */
    private CountDownTimer countDownTimer = null;
    private TextView tv_time;
    private TextView tv_msg;
    private TextView tv_verfyMobile;
    private TextView tv_reg;
    private EditText ed_regemailInputLayout;
    private EditText ed_regnameInputLayout;
    private EditText ed_regpassInputLayout;
    private EditText ed_regmobileInputLayout;
    private EditText ed_otp;
    private Spinner spinnerAdd1;
    private Spinner spinnerAdd2;
    private EditText ed_add1_InputLayout;
    private EditText ed_add2_InputLayout;
    private EditText ed_state_InputLayout;
    private EditText ed_pincode_InputLayout;
    private Button btn_resendOtp;
    private ImageView img_back;
    private ImageView img_top;
    private RelativeLayout rl_register;
    private RelativeLayout rl_main;
    private LinearLayout ll_continue;
    private LinearLayout ll_resendOtp;
    private LinearLayout ll_loginscreen;
    private View layout_register;
    private Activity act;
    private ConnectionDetector objConnectionDetector;
    private Dialog dialog;
    /**
     * Keyed by trimmed location name, in the order the server sent them, since LinkedHashMap keeps
     * insertion order. If two entries share a name, the map keeps the later list while
     * cityArrayList lists the name twice.
     */
    private LinkedHashMap<String, List<ModelCommunity>> _communityHashMap;
    /**
     * Rebuilt for each location while the response is parsed, so after the loop it holds only the
     * last location's communities.
     */
    private List<ModelCommunity> listCommunity;
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Set only by the pincode response (1011): true when its StatusCode is 1, false otherwise.
     * regRegistrationValidation refuses to pass while it is false.
     */
    private boolean flagPincode = false;
    /**
     * The code-entry dialog; onResponse dismisses it when verification succeeds.
     */
    private Dialog dialogVerification = null;
    /**
     * Holds the placeholder at index 0, then one name per location, so spinner position n maps to
     * cityArrayList.get(n).
     */
    private ArrayList<String> cityArrayList;
    private List<ModelCommunity> spinnerlistCommunity;
    /**
     * The labels shown in spinnerAdd2: a placeholder first, then community names, so a community's
     * label index is its list index plus one.
     */
    private ArrayList<String> communitySpinnerAdapterList;
    private ArrayList<String> commuityArrayList;
    /**
     * cityStr through pincodeStr are copied from the second step by regRegistrationValidation;
     * registrationData sends them and the 1004 response stores them.
     */
    private String cityStr = "";
    private String communityStr = "";
    private String address1 = "";
    private String address2 = "";
    private String stateStr = "";
    private String pincodeStr = "";
    /**
     * True while the second step is showing; onBackPressed reads it to step back instead of
     * finishing.
     */
    private boolean flagBack = false;
    /**
     * nameStr through passStr are copied from the first step by regNextValidation, trimmed at both
     * ends.
     */
    private String nameStr = "";
    private String emailStr = "";
    private String mobileStr = "";
    private String passStr = "";
    /**
     * Runs parallel to the selected city's communities and is rebuilt on each city selection; only
     * its first non-empty entry is ever shown.
     */
    private ArrayList<String> stateArrayList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // act must be assigned before getLoginData, because the connection check and the progress
        // dialog both use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actcollapsinglayout);
        act = this;
        objConnectionDetector = new ConnectionDetector(act);
        getLoginData();
        initViews();

    }

    @Override
    protected void onDestroy() {
        // The timer's ticks write into the dialog's views, so it is stopped before the activity
        // goes away.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Looks up the views of both steps. The address step (rl_register) starts hidden and the
     * personal-details step (rl_main) starts visible. Buttons and the label come from the
     * activity's root view rather than from layout_register.
     */
    private void initViews() {
        layout_register = findViewById(R.id.layout_register);
        rl_register = (RelativeLayout) layout_register.findViewById(R.id.rl_register);
        spinnerAdd2 = (Spinner) layout_register.findViewById(R.id.spinnerAdd2);
        spinnerAdd1 = (Spinner) layout_register.findViewById(R.id.spinnerAdd1);
        ed_add1_InputLayout = (EditText) layout_register.findViewById(R.id.ed_add1_InputLayout);
        ed_add2_InputLayout = (EditText) layout_register.findViewById(R.id.ed_add2_InputLayout);
        ed_state_InputLayout = (EditText) layout_register.findViewById(R.id.ed_state_InputLayout);
        // The user cannot type a state; onItemSelected fills it from the chosen city's community
        // data.
        ed_state_InputLayout.setEnabled(false);
        ed_pincode_InputLayout = (EditText) layout_register.findViewById(R.id.ed_pincode_InputLayout);
        // With this activity as the watcher, afterTextChanged runs on every edit, and a
        // 6-character pincode starts a server check.
        ed_pincode_InputLayout.addTextChangedListener(this);

        rl_register.setVisibility(View.GONE);

        rl_main = (RelativeLayout) layout_register.findViewById(R.id.rl_main);
        rl_main.setVisibility(View.VISIBLE);
        ed_regnameInputLayout = (EditText) layout_register.findViewById(R.id.ed_regnameInputLayout);
        ed_regemailInputLayout = (EditText) layout_register.findViewById(R.id.ed_regemailInputLayout);
        ed_regmobileInputLayout = (EditText) layout_register.findViewById(R.id.ed_regmobileInputLayout);
        ed_regpassInputLayout = (EditText) layout_register.findViewById(R.id.ed_regpassInputLayout);

        ll_continue = (LinearLayout) findViewById(R.id.ll_continue);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_top = (ImageView) findViewById(R.id.img_top);
        tv_reg = (TextView) findViewById(R.id.tv_reg);
        // onClick decides which step is active from this label, so "NEXT" and "REGISTER NOW" must
        // stay in step with the text that onClick compares.
        tv_reg.setText("NEXT");

        img_back.setOnClickListener(this);
        ll_continue.setOnClickListener(this);
    }

    /**
     * Fetches every location with its communities by posting the single parameter "all". The 1001
     * branch of onResponse turns the result into the spinner data.
     */
    private void getLoginData() {
        Utils.printValue("Login Data", "=========Login Data========");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("all", "");
        String url = ApiUrls.API_ADDRESS.LOGINDATA.path;
        if (ConnectionDetector.isConnectingToInternet(act)) {
            // One progress dialog is created lazily and reused by every request; onResponse
            // dismisses it after each response.
            if (dialog == null) {
                dialog = Utils.createProgressDialog(act);
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(this, url, params, this, "GetCityCommunity", false, 1001, dialog);
        } else {
            // When offline nothing is sent and the spinners keep no adapter. The NEXT click calls
            // this method again while the map is still empty.
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }

    }

    /**
     * Copies the second-step fields into the shared strings first, then runs the checks in a fixed
     * order. The first failing check shows its toast and leaves the result false; true comes back
     * only when every check passes.
     */
    private boolean regRegistrationValidation() {
        boolean flag = false;
        // A spinner with no adapter returns null here, which happens until the 1001 response has
        // filled the city list.
        if (spinnerAdd1.getSelectedItem() == null) {
            Utils.showShortToast(act, getString(R.string.str_citymsg));
            return flag;
        }
        cityStr = spinnerAdd1.getSelectedItem().toString().trim();
        communityStr = spinnerAdd2.getSelectedItem().toString().trim();
        address1 = ed_add1_InputLayout.getText().toString().trim();
        address2 = ed_add2_InputLayout.getText().toString().trim();
        stateStr = ed_state_InputLayout.getText().toString().trim();
        pincodeStr = ed_pincode_InputLayout.getText().toString().trim();
        // A city with no communities shows only "No community available". It becomes empty here,
        // so the check below shows "Please choose different city/area" instead of the community
        // prompt.
        if (communityStr.equalsIgnoreCase("No community available")) {
            communityStr = "";
        }
        if (cityStr.equalsIgnoreCase("Choose a city/area")) {
            Utils.showShortToast(act, getString(R.string.str_citymsg));
        } else if (communityStr.equalsIgnoreCase("Choose a community")) {
            Utils.showShortToast(act, "Choose a community");
        } else if (communityStr.isEmpty()) {
            Utils.showShortToast(act, "Please choose different city/area");
        } else if (Utils.isEmptyEditText(address1)) {
            Utils.showShortToast(act, getString(R.string.str_add1msg));
        } else if (Utils.isEmptyEditText(address2)) {
            Utils.showShortToast(act, getString(R.string.str_add2msg));
        } else if (Utils.isEmptyEditText(pincodeStr)) {
            Utils.showShortToast(act, getString(R.string.str_pinmsg));
        } else if (Utils.isInvalidPincode(pincodeStr)) {
            Utils.showShortToast(act, getString(R.string.str_pinCodemsg));
        } else if (!flagPincode) {
            checkPincodeService(pincodeStr);
            Utils.showShortToast(act, "Please enter valid pincode.");
        } else {
            flag = true;
        }
        return flag;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only an exact trimmed length of 6 starts a check. For example, "56001" does nothing and
        // "560011" posts. flagPincode keeps the result of the last check until another response
        // replaces it.
        String pincode = s.toString().trim();
        if (pincode.length() == 6) {
            checkPincodeService(pincode);
        }
    }

    /**
     * Posts the pincode under request code 1011. It does not show the progress dialog itself, but
     * onResponse still dismisses the dialog if it is showing.
     */
    private void checkPincodeService(String pincode) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pincode", pincode);
        String url = ApiUrls.API_ADDRESS.CHECKPINCODE.path;
        if (ConnectionDetector.isConnectingToInternet(act)) {

            Utils.printValue("Registration", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(this, url, params, this, "checkPincode", true, 1011, dialog);
        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }
    }

    @Override
    public void onBackPressed() {
        // On the address step, Back returns to the personal-details step and restores the "NEXT"
        // label. On the first step it closes the activity.
        if (flagBack) {
            rl_register.setVisibility(View.GONE);
            rl_main.setVisibility(View.VISIBLE);
            flagBack = false;
            tv_reg.setText("NEXT");
        } else if (!flagBack) {
            finish();
        }
    }

    /**
     * The first call sets the flag and shows a toast, and the flag clears itself after 2000 ms. A
     * second call inside that window runs the normal back action and ends the process with
     * System.exit(0).
     */
    private void exitFromApp() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            System.exit(0);
        } else {
            this.doubleBackToExitPressedOnce = true;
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
     * Checks name, then email presence and format, then mobile presence and format, then password
     * presence and length. The first failure shows its toast and returns false. The copied values
     * are trimmed, so the password is sent without surrounding spaces.
     */
    private boolean regNextValidation() {
        boolean flag = false;
        nameStr = ed_regnameInputLayout.getText().toString().trim();
        emailStr = ed_regemailInputLayout.getText().toString().trim();
        mobileStr = ed_regmobileInputLayout.getText().toString().trim();
        passStr = ed_regpassInputLayout.getText().toString().trim();
        if (Utils.isEmptyEditText(nameStr)) {
            Utils.showShortToast(act, getString(R.string.str_namemsg));
        } else if (Utils.isEmptyEditText(emailStr)) {
            Utils.showShortToast(act, getString(R.string.str_emailmsg));
        } else if (Utils.isInvalidEmail(emailStr)) {
            Utils.showShortToast(act, getString(R.string.str_email_msg));
        } else if (Utils.isEmptyEditText(mobileStr)) {
            Utils.showShortToast(act, getString(R.string.str_mobilemsg));
        } else if (Utils.isInvalidMobileNumber(mobileStr)) {
            Utils.showShortToast(act, getString(R.string.str_mobile_msg));
        } else if (Utils.isEmptyEditText(passStr)) {
            Utils.showShortToast(act, getString(R.string.str_passmsg));
        } else if (!Utils.checkMinLengthPassword(passStr)) {
            Utils.showShortToast(act, "Please enter valid password between 8 and 16 charaters.");
        } else {
            flag = true;
        }

        return flag;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.img_back:
                // The back icon returns result code 201 with an empty intent to whichever activity
                // started this screen.
                Intent intent = new Intent();
                setResult(201, intent);
                finish();
                break;


            case R.id.ll_continue:
                // The label tells the two steps apart: "NEXT" checks the first step and moves on,
                // any other label checks the address step and posts the registration.
                if (tv_reg.getText().toString().trim().equalsIgnoreCase("NEXT")) {
                    if (regNextValidation()) {
                        rl_register.setVisibility(View.VISIBLE);
                        rl_main.setVisibility(View.GONE);
                        flagBack = true;
                        tv_reg.setText("REGISTER NOW");
                        // Locations that are already loaded are reused. If the first fetch failed
                        // or was never answered, for example because the device was offline, they
                        // are requested again.
                        if (_communityHashMap != null && _communityHashMap.size() > 0) {
                            cityCommunityRegScreenAdapter(_communityHashMap);
                        } else {
                            getLoginData();
                        }
                    }
                } else {
                    if (regRegistrationValidation()) {
                        registrationData();
                    }
                }
                break;

        }
    }

    /**
     * Scans the _communityHashMap field, not its map argument, for a key equal to value ignoring
     * case, and returns that key's list. It returns null when no key matches; onItemSelected turns
     * null into "No community available". The cast works because onResponse stores ArrayList
     * values.
     */
    public ArrayList<ModelCommunity> getCommunitiesOfCity(Map cityHashMap, String value) {
        Set<Map.Entry<String, List<ModelCommunity>>> set = _communityHashMap.entrySet();
        Iterator<Map.Entry<String, List<ModelCommunity>>> iter = set.iterator();
        ArrayList<ModelCommunity> listValues = null;
        while (iter.hasNext()) {
            Map.Entry<String, List<ModelCommunity>> me = iter.next();
            Utils.printValue("ANMMM", "ssss " + me.getKey().toString() + "sssss" + value);
            if (me.getKey().toString().equalsIgnoreCase(value)) {
                listValues = (ArrayList<ModelCommunity>) me.getValue();
                Utils.printValue("sizze", "ssss " + listValues.size());
                break;
            }

        }


        return listValues;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.spinnerAdd1:
                String city = adapterView.getItemAtPosition(position).toString();
                Utils.printValue("spinnerAdd1", "====" + city);
                // The placeholder at position 0 is skipped. cityArrayList.get(position) gives the
                // right key because the city adapter is built from that same list.
                if (!city.trim().equalsIgnoreCase("Choose a city/area")) {
                    String cityKey = cityArrayList.get(position);
                    spinnerlistCommunity = getCommunitiesOfCity(_communityHashMap, cityKey);
                    communitySpinnerAdapterList = new ArrayList<String>();
                    stateArrayList = new ArrayList<String>();
                    if (spinnerlistCommunity != null) {
                        // The placeholder goes first, so a community list [A, B] becomes ["Choose
                        // a community", A, B] and stateArrayList becomes [state of A, state of B].
                        communitySpinnerAdapterList.add("Choose a community");
                        for (int i = 0; i < spinnerlistCommunity.size(); i++) {
                            ModelCommunity obj = spinnerlistCommunity.get(i);
                            Utils.printValue("NAme", "=====" + obj.getCommunityName());
                            communitySpinnerAdapterList.add(obj.getCommunityName());
                            stateArrayList.add(obj.getStateName());
                        }
                    } else {
                        communitySpinnerAdapterList.add("No community available");
                    }


                    CustomSpinnerAdapter community_RegSpinnerAdapter = new CustomSpinnerAdapter(act, communitySpinnerAdapterList);
                    spinnerAdd2.setAdapter(community_RegSpinnerAdapter);

                    // While the stored verified flag is empty, every city selection fills the
                    // state field and preselects the stored community. If that community is not in
                    // the new list, the placeholder at position 0 is selected.
                    String otpVerified = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_OTPVERIFIED);
                    if (otpVerified.isEmpty()) {
                        String name = "";
                        if (stateArrayList != null) {
                            // The loop stops at the first non-empty state. For ["", "X", "Y"] name
                            // ends as "X". If every entry is blank, name ends as the last one; for
                            // an empty list it stays "".
                            for (int i = 0; i < stateArrayList.size(); i++) {
                                name = stateArrayList.get(i);
                                if (!name.trim().isEmpty()) {
                                    break;
                                }
                            }
                        }
                        ed_state_InputLayout.setText(name);
                        String communityName = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_COMMUNITY);
                        int posi = 0;
                        boolean setSelectedCommunity = communitySpinnerAdapterList.contains(communityName);
                        if (setSelectedCommunity) {
                            posi = communitySpinnerAdapterList.indexOf(communityName);
                        }
                        spinnerAdd2.setSelection(posi);
                    } else {
                        // Once a verified flag has been stored, the stored community is
                        // preselected only while U_COMMUNITYSEL is still empty. Storing it here
                        // means later city changes leave spinnerAdd2 on its placeholder.
                        String setSelectedCommunityIfCityNotSelect = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_COMMUNITYSEL).trim();
                        if (setSelectedCommunityIfCityNotSelect.isEmpty()) {
                            String communityName = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_COMMUNITY);
                            int posi = 0;
                            boolean setSelectedCommunity = communitySpinnerAdapterList.contains(communityName);
                            if (setSelectedCommunity) {
                                posi = communitySpinnerAdapterList.indexOf(communityName);
                            }
                            spinnerAdd2.setSelection(posi);
                            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_COMMUNITYSEL, communityName);
                            String name = "";
                            if (stateArrayList != null) {
                                for (int i = 0; i < stateArrayList.size(); i++) {
                                    name = stateArrayList.get(i);
                                    if (!name.trim().isEmpty()) {
                                        break;
                                    }
                                }
                            }
                            ed_state_InputLayout.setText(name);

                        }
                    }
                }
                Utils.printValue("Set Value", "City");
                break;


            case R.id.spinnerAdd2:
                Utils.printValue("Set Value", "Community");
                String community = adapterView.getItemAtPosition(position).toString();
                Utils.printValue("Choose", "====" + community);
                // Placeholder labels clear the state. Any real community fills the first non-empty
                // state of the whole city, so every community in a city shows the same state.
                if (community.trim().equalsIgnoreCase("Choose a community")) {
                    ed_state_InputLayout.setText("");
                } else if (community.trim().equalsIgnoreCase("No community available")) {
                    ed_state_InputLayout.setText("");
                } else if (community.trim().equalsIgnoreCase("Please choose city/area first")) {
                    ed_state_InputLayout.setText("");
                } else {
                    String name = "";
                    if (stateArrayList != null) {
                        for (int i = 0; i < stateArrayList.size(); i++) {
                            name = stateArrayList.get(i);
                            if (!name.trim().isEmpty()) {
                                break;
                            }
                        }
                    }
                    ed_state_InputLayout.setText(name);
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Picks the payload by the stored verified flag. When the flag is empty, all ten current
     * fields are sent as they are. Otherwise each empty field falls back to its stored value; for
     * example, a blank name sends U_NAME.
     */
    private void registrationData() {
        HashMap<String, String> params = new HashMap<>();
        String otpVerified = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_OTPVERIFIED);
        if (otpVerified.isEmpty()) {
            params.put("name", nameStr);
            params.put("email", emailStr);
            params.put("mobile", mobileStr);
            params.put("password", passStr);
            params.put("city", cityStr);
            params.put("community", communityStr);
            params.put("address1", address1);
            params.put("address2", address2);
            params.put("state", stateStr);
            params.put("pincode", pincodeStr);

        } else {

            // In this branch the dialog has already stored "No" under the verified flag, for
            // example when registration is retried after an earlier attempt.
            if (nameStr.trim().isEmpty()) {
                String tempName = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_NAME);
                params.put("name", tempName);
            } else {
                params.put("name", nameStr);
            }
            if (emailStr.trim().isEmpty()) {
                String savedEmail = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EMAIL);
                params.put("email", savedEmail);
            } else {
                params.put("email", emailStr);

            }

            if (mobileStr.trim().isEmpty()) {
                String savedMobile = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE);
                params.put("mobile", savedMobile);
            } else {
                params.put("mobile", mobileStr);
            }
            if (passStr.trim().isEmpty()) {
                String savedPass = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_PASSWORD);
                params.put("password", savedPass);

            } else {
                params.put("password", passStr);
            }
            if (cityStr.trim().isEmpty()) {
                String savedCity = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_City);
                params.put("city", savedCity);
            } else {
                params.put("city", cityStr);
            }

            if (communityStr.trim().isEmpty()) {
                String savedCommunity = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_COMMUNITY);
                params.put("community", savedCommunity);
            } else {
                params.put("community", communityStr);
            }


            if (address1.trim().isEmpty()) {
                String savedAdd1 = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADD1);
                params.put("address1", savedAdd1);
            } else {
                params.put("address1", address1);
            }


            if (address2.trim().isEmpty()) {
                String savedAdd2 = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADD2);
                params.put("address2", savedAdd2);
            } else {
                params.put("address2", address2);
            }


            if (stateStr.trim().isEmpty()) {
                String savedState = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_STATE);
                params.put("state", savedState);
            } else {
                params.put("state", stateStr);
            }


            if (pincodeStr.trim().isEmpty()) {
                String savedPincode = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_PINCODE);
                params.put("pincode", savedPincode);
            } else {
                params.put("pincode", pincodeStr);
            }
        }
        String url = ApiUrls.API_ADDRESS.REGISTRATION.path;
        if (ConnectionDetector.isConnectingToInternet(act)) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(act);
                dialog.show();
            } else {
                dialog.show();
            }
            // only the keys are logged, the values include the password
            Utils.printValue("Registration", "Hash Map " + params.keySet());
            // Request code 1004 sends the result to the branch in onResponse that stores the
            // profile and opens the code dialog.
            ApiCall.getInstance().makePostRequest(this, url, params, this, "registration", true, 1004, dialog);
        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // If the body is not valid JSON, response_code stays 0, so no branch that needs code 1, 3
        // or 5 runs.
        JSONObject jsonObject = null;
        Utils.printValue("Response", "=====" + requestCode);
        Utils.printValue("Response", "=====" + response);
        int response_code = 0;
        try {
            jsonObject = new JSONObject(response);
            // StatusCode is read as a string and parsed to an int before any branch compares it.
            response_code = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each entry of Datacommunity is one location. Its comma-separated id and name strings are
        // paired by index, up to the shorter of the two. For example, id "4,7" and name "A,B" give
        // communities (4,A) and (7,B), both with that entry's locationid and State.
        if (requestCode == 1001 && response_code == 1) {
            JSONArray community = jsonObject.optJSONArray("Datacommunity");
            jsonObject.optJSONArray("Datalocation");
            _communityHashMap = new LinkedHashMap<String, List<ModelCommunity>>();
            cityArrayList = new ArrayList<>();
            // The placeholder is added before the names, so city spinner positions start at 1.
            cityArrayList.add("Choose a city/area");
            for (int i = 0; community != null && i < community.length(); i++) {
                listCommunity = new ArrayList<ModelCommunity>();
                String[] communityParts = null;
                String[] communityNameParts = null;
                try {
                    communityParts = community.getJSONObject(i).optString("id").split(",");
                    communityNameParts = community.getJSONObject(i).optString("name").split(",");
                    for (int j = 0; j < communityParts.length && j < communityNameParts.length; j++) {
                        ModelCommunity obj = new ModelCommunity(communityParts[j], community.getJSONObject(i).optString("locationid").trim(), communityNameParts[j], community.getJSONObject(i).optString("State"));
                        listCommunity.add(obj);
                    }
                    // The map key and the spinner label both use the same trimmed locationname, so
                    // getCommunitiesOfCity can find the key from the label.
                    _communityHashMap.put((community.getJSONObject(i).optString("locationname")).trim(), listCommunity);
                    cityArrayList.add((community.getJSONObject(i).optString("locationname")).trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The spinners are rebuilt from the new data each time a 1001 response has code 1.
            cityCommunityRegScreenAdapter(_communityHashMap);
        }
        // The profile fields are saved before the status is checked, so they stay stored even when
        // the server rejects the request. Name, mobile and password keep their stored values when
        // the field is blank.
        if (requestCode == 1004) {

            if (nameStr.trim().isEmpty()) {
                String tempName = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_NAME);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_NAME, tempName);
                Utils.printValue("NAme", "====" + tempName);
            } else {
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_NAME, nameStr);
            }
            if (mobileStr.trim().isEmpty()) {
                String savedMobile = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE, savedMobile);
                Utils.printValue("mobile", "====" + savedMobile);
            } else {
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE, mobileStr);
            }
            if (passStr.trim().isEmpty()) {
                String savedPass = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_PASSWORD);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_PASSWORD, savedPass);
                Utils.printValue("pass", "====");
            } else {
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_PASSWORD, passStr);
            }
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_City, cityStr);
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_COMMUNITY, communityStr);
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD1, address1);
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD2, address2);
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_STATE, stateStr);
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_PINCODE, pincodeStr);
            // On success, data[0].UserId is stored under U_OTP, and OTPAfterRegService later sends
            // it as UserId. buyerid and Email are stored as well, then the code dialog opens.
            if (response_code == 1) {
                Utils.printValue("Response", "=====" + jsonObject.toString());
                JSONArray dataArray = jsonObject.optJSONArray("data");
                JSONObject obj = dataArray.optJSONObject(0);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_OTP, obj.optString("UserId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.USER_ID, obj.optString("buyerid"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EMAIL, obj.optString("Email"));
                dialogVerificationCodeBy("Verify Mobile", "register");
            } else if (response_code == 5) {
                Utils.showShortToast(this, "User already exists either email or mobile no. already exists,Please login");
            } else if (response_code == 3) {

                if (mobileStr.trim().isEmpty()) {
                    String savedMobile = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE);
                    SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE, savedMobile);
                    Utils.printValue("mobile", "====" + savedMobile);
                } else {
                    SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE, mobileStr);
                }
                dialogVerificationCodeBy("Verify Mobile", "register");
            } else {
                Utils.showShortToast(this, "Please try again");
            }
        }
        // With code 1, the user is marked as logged in and verified, and CongrasActivity opens in
        // a fresh task that replaces this one. Code 3 stores "No"; any other code changes nothing.
        if (requestCode == 1005) {
            if (response_code == 1) {
                Utils.printValue("Response", "=====" + jsonObject.toString());
                dialogVerification.dismiss();
                SharedPrefs.putString(SharedPrefs.PREF_KEY.IS_LOGIN, "Yes");
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_OTPVERIFIED, "Yes");
                Intent congrasIntent = new Intent(act, CongrasActivity.class);
                congrasIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(congrasIntent);
            } else if (response_code == 3) {
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_OTPVERIFIED, "No");
            }
        }
        // A successful resend restarts the 30-second countdown and clears the code box.
        if (requestCode == 1007) {
            if (response_code == 1) {
                Utils.printValue("Verify Otp", "=====" + jsonObject.toString());
                setCountDownTimer();
                ed_otp.setText("");
            }
        }
        // Any status other than 1 clears the flag, so a rejected pincode blocks registration until
        // a later check passes.
        if (requestCode == 1011) {
            if (response_code == 1) {
                flagPincode = true;
            } else {
                flagPincode = false;
            }
        }
        // The shared progress dialog is dismissed here for every request code, whether or not its
        // branch ran.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        Utils.showShortToast(act, "Please try again");
    }


    /**
     * Starts FCMUpdateIntentService as a started service with no extras.
     */
    private void startFCMIDService() {

        Intent intent_gcm = new Intent(this, FCMUpdateIntentService.class);
        startService(intent_gcm);
    }


    /**
     * Builds the city adapter from cityArrayList and ignores the map argument. It selects the
     * stored U_City when the list contains it, otherwise the placeholder at 0. The community
     * spinner starts with only its placeholder until a city is selected.
     */
    private void cityCommunityRegScreenAdapter(LinkedHashMap<String, List<ModelCommunity>> _communityHashMap) {

        CustomSpinnerAdapter city_RegSpinnerAdapter = new CustomSpinnerAdapter(act, cityArrayList);
        spinnerAdd1.setAdapter(city_RegSpinnerAdapter);
        spinnerAdd1.setOnItemSelectedListener(this);

        String SelctedCity = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_City);
        Utils.printValue("selectedcity", "==city===" + SelctedCity);
        Utils.printValue("cityArrayList", "==cityArrayList===" + cityArrayList.size());
        int posi = 0;
        boolean setSelectedCity = cityArrayList.contains(SelctedCity);
        if (setSelectedCity) {
            posi = cityArrayList.indexOf(SelctedCity);
        }
        spinnerAdd1.setSelection(posi);

        communitySpinnerAdapterList = new ArrayList<String>();
        communitySpinnerAdapterList.add("Choose a community");
        CustomSpinnerAdapter community_RegSpinnerAdapter = new CustomSpinnerAdapter(act, communitySpinnerAdapterList);
        spinnerAdd2.setAdapter(community_RegSpinnerAdapter);
        spinnerAdd2.setOnItemSelectedListener(this);


    }

    /**
     * Builds the code dialog and starts the resend countdown. It stores "No" as the verified flag,
     * which switches registrationData and onItemSelected to their stored-value branches. The
     * loginType argument is not read.
     */
    private void dialogVerificationCodeBy(String buttonStr, final String loginType) {
        dialogVerification = new Dialog(act);
        dialogVerification.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogVerification.setCanceledOnTouchOutside(false);
        dialogVerification.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogVerification.setContentView(R.layout.dialog_resendcode);
        tv_time = (TextView) dialogVerification.findViewById(R.id.tv_time);
        tv_msg = (TextView) dialogVerification.findViewById(R.id.tv_otpMsg);
        tv_verfyMobile = (TextView) dialogVerification.findViewById(R.id.tv_verfyMobile);
        ed_otp = (EditText) dialogVerification.findViewById(R.id.ed_otp);
        ll_resendOtp = (LinearLayout) dialogVerification.findViewById(R.id.ll_resendOtp);
        btn_resendOtp = (Button) dialogVerification.findViewById(R.id.tv_resendOtp);
        btn_resendOtp.setEnabled(false);
        ll_resendOtp.setVisibility(View.GONE);
        setCountDownTimer();
        btn_resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rsendOTP();
            }
        });

        SharedPrefs.putString(SharedPrefs.PREF_KEY.U_OTPVERIFIED, "No");

        Utils.printValue("Otp Verified", "==dialog=" + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_OTPVERIFIED));
        String savedMobileNo = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE);
        Utils.printValue("savedMobileNo", "=savedMobileNo=" + savedMobileNo);
        // Shows characters 6 to 9 of the stored mobile. For "9876543210" the message ends in
        // "xxxxxx3210".
        String mobiltoshow = savedMobileNo.substring(6, 10);

        tv_msg.setText("As verification code has been \n sent to your xxxxxx" + mobiltoshow);
        tv_verfyMobile.setText(buttonStr);
        tv_verfyMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp_Str = ed_otp.getText().toString().trim();
                Utils.printValue("OTP After Reg", "=+++++" + otp_Str);
                if (Utils.isEmptyEditText(otp_Str)) {

                    Utils.showShortToast(act, "Please enter OTP");
                } else if (ConnectionDetector.isConnectingToInternet(act)) {
                    OTPAfterRegService(otp_Str, "verify");
                } else {
                    Utils.showShortToast(act, getString(R.string.netErrorMag));
                }
            }
        });

        // Back is handled on key release. The first press shows a toast and opens a 2-second
        // window, and a second press inside it ends the process. Returning true keeps Back from
        // closing the dialog; other keys get false so they are handled normally.
        dialogVerification.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
                    if (doubleBackToExitPressedOnce) {
                        System.exit(0);
                    } else {
                        doubleBackToExitPressedOnce = true;
                        Utils.showShortToast(getApplicationContext(), "Please fill otp to complete registration or tap double to exit from the app ");

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                doubleBackToExitPressedOnce = false;
                            }
                        }, 2000);
                    }
                    return true;
                }
                return false;
            }
        });
        // The width and height are set after setContentView so the dialog spans the screen width
        // and wraps its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogVerification.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialogVerification.show();
    }

    /**
     * Posts the stored mobile under request code 1007. The length checks above have empty bodies,
     * so the request is sent whatever the length.
     */
    private void rsendOTP() {
        String mobileNo = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE);
        if (mobileNo.length() > 0) {
            if (mobileNo.length() == 10) {
            }
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobileNo);
        String url = ApiUrls.API_ADDRESS.RESENDOTP.path;
        if (ConnectionDetector.isConnectingToInternet(act)) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(act);
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("WithoutPassword Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(this, url, params, this, "OTP No", true, 1007, dialog);
        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }
    }

    private void setCountDownTimer() {
        // Counts down 30 s in 1 s steps, showing whole seconds by integer division; 29500 ms shows
        // "29". The resend row stays hidden and its button disabled until onFinish shows and
        // enables them.
        countDownTimer = new CountDownTimer(30000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_time.setText("" + millisUntilFinished / 1000);
                ll_resendOtp.setVisibility(View.GONE);
                btn_resendOtp.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tv_time.setText(" ");
                ll_resendOtp.setVisibility(View.VISIBLE);
                btn_resendOtp.setEnabled(true);
            }
        }.start();
    }

    /**
     * Only type "verify" fills the parameters, the URL and request code 1005. It sends the stored
     * U_OTP as UserId together with the entered code.
     */
    private void OTPAfterRegService(String otpStr, String type) {
        Utils.printValue("OTPAfterRegService", "=========Login Data========");
        HashMap<String, String> params = new HashMap<String, String>();
        String url = "";
        int request_code = 0;
        if (type.equalsIgnoreCase("verify")) {
            String userId = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_OTP);
            Utils.printValue("useriD", "===useriD==" + userId);
            params.put("UserId", userId.trim());
            params.put("Otp", otpStr);
            request_code = 1005;
            Utils.printValue("Otp Verified", "==Otp= dialog==" + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_OTPVERIFIED));
            url = ApiUrls.API_ADDRESS.REGISTRATIONOTP.path;
        }
        if (ConnectionDetector.isConnectingToInternet(act)) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(act);
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(this, url, params, this, "LoginNow", true, request_code, dialog);
        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }
    }

    /**
     * It is an inner class because it uses the activity's getAssets() and act. Each adapter loads
     * the font from assets once when it is created.
     */
    public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        private final Context activity;
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Regular.ttf");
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

        public int getPosition(String item) {
            // Returns -1 when the label is not in the list, as indexOf does.
            return items.indexOf(item);
        }

        //for dropdown
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // A new TextView is made for every row; convertView is not reused, so each call
            // returns a fresh view.
            TextView txt = new TextView(act);
            txt.setPadding(10, 10, 10, 10);
            txt.setTextSize(14);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(items.get(position));
            txt.setTextColor(Color.parseColor("#000000"));
            txt.setTypeface(font);
            return txt;


        }

        //for spinner
        public View getView(int i, View view, ViewGroup viewgroup) {
            // The closed spinner shows the selected label in grey, with a down-arrow drawable on
            // its right.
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
