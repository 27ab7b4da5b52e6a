/*
 * Runs the app's sign-in and sign-up flow as one screen whose included layouts are shown and
 * hidden in turn. The steps are: choose a city and community, log in with a password or by mobile
 * OTP, enter registration details, enter an address, verify the mobile, then a congratulations
 * view. Every server call goes through ApiCall with a numeric request code, and onResponse
 * dispatches on that code and on the StatusCode field of the reply. backStatus records the visible
 * step so the back key can step back one screen. SharedPrefs holds the profile, and U_OTPVERIFIED
 * decides which step onCreate opens with.
 */
package torvevex.mobile.activities;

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
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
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

/**
 * The activity is its own click, API-response, spinner-selection and text listener, so each
 * callback branches on the view id or request code. The city and community lists from the
 * 1000/1001 replies are shared by both pairs of spinners.
 */
public class LoginRegisterActivity extends AppCompatActivity implements View.OnClickListener, ApiResponseListener, AdapterView.OnItemSelectedListener, TextWatcher {
    private Activity activity;
    private Context context;
    private ConnectionDetector objConnectionDetector;
    private TextInputLayout tvInput_login, tvInput_password, tv_mobileInputlayout,tv_passwordinputlayout ;
    private TextInputEditText ed_input_login;
    private EditText ed_loginInputLayout, ed_passwordInputLayout, ed_regnameInputLayout;
    private EditText ed_nameInputLayout, ed_regpassInputLayout, ed_regmobileInputLayout, ed_regemailInputLayout;
    private EditText ed_add1_InputLayout, ed_add2_InputLayout, ed_state_InputLayout, ed_pincode_InputLayout;
    private TextView tv_sendCode, tv_NextRegister;
    private TextView tv_verfyMobile, tv_loginNow;
    private LinearLayout ll_continue, ll_login, ll_back, ll_register, ll_registerNow, ll_buy, ll_next;
    private RelativeLayout rl_firstScreen, rl_secScreen;
    private LinearLayout ll_loginscreenActionBar, ll_logoImage;
    private View viewContinue, viewLogin, viewWithoutLoginPass, viewRegisterScreen, viewNextRegisterScreen, viewCongrasScreen;
    private Spinner spinnerCity, spinnerCommunity;
    private Spinner spinnerAdd1, spinnerAdd2;
    private TextView tv_msg, tv_time;
    private ImageView img_logo;
    private Button btn_resendOtp;
    private LinearLayout ll_resendOtp;
    private EditText ed_mobileInputLayout, ed_otp;
    private Dialog dialog;
    /**
     * Set by the first back press at the exit step or on the OTP dialog, and cleared by a Handler
     * two seconds later; a second press while it is true ends the process.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Becomes true only when a 1011 pincode reply has StatusCode 1, and false on any other 1011
     * reply; regRegistrationValidation refuses to continue while it is false. It changes only when
     * such a reply arrives.
     */
    private boolean flagPincode=false;
    /**
     * Spinner labels for cities, with the "Choose a city" placeholder at index 0 and then one
     * location name per community record, in reply order.
     */
    private ArrayList<String> cityArrayList = new ArrayList<String>();
    private ArrayList<String> communityNamesArrayList = new ArrayList<String>();
    /**
     * Holds no data at this point; onResponse replaces the list when the city and community
     * replies arrive.
     */
    private List<HashMap<String, String>> communityArrayList = new ArrayList<>();
    private ArrayList<String> communitySpinnerAdapterList;
    /**
     * Maps a location id to the ModelCommunity list of that location only; getCommunitiesOfCity
     * reads community choices from this map alone.
     */
    private LinkedHashMap<String, List<ModelCommunity>> _communityHashMap;
    /**
     * Both maps are rebuilt on each 1000/1001 reply. Every value in them refers to the same
     * communityArrayLst, which collects the communities of all locations, not of one location.
     */
    private LinkedHashMap<String, List<HashMap<String, String>>> cityHashMap, communityHashMap;
    /**
     * Filled by regNextValidation from the first registration screen; they stay empty when the
     * address screen is reached straight from onCreate, and registrationData then falls back to
     * the stored preferences.
     */
    private String nameStr="", emailStr="", mobileStr="", passStr="", cityStr ="", communityStr="";
    /**
     * loginwithout_mobile keeps the number sent for an OTP login so the 1003 reply can store it;
     * the address fields are filled by regRegistrationValidation just before registrationData
     * reads them.
     */
    private String loginwithout_mobile="", address1="", address2="", stateStr="", pincodeStr ="";
    /**
     * The resend countdown of the OTP dialog; onBackPressed ends it early and sets it back to
     * null.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Replaced each time dialogVerificationCodeBy runs; the 1005, 1006 and 1008 handlers dismiss
     * whichever dialog was created last.
     */
    private Dialog dialogVerification = null;
    private List<ModelCommunity> spinnerlistCommunity;
    /**
     * city_ArrayList below holds "locationid_locationname" strings in the same order as
     * cityArrayList, but without the placeholder, so spinner position p matches index p - 1.
     */
    private ArrayList<HashMap<String, String>> cityArrayLst;
    private ArrayList<String> city_ArrayList;
    private List<HashMap<String, String>> communityArrayLst;
    private List<ModelCommunity> listCommunity;
    /**
     * The screen step the back key returns from: NONE for the first screen, _CONTINUE for the
     * login screen, LOGIN_WITHOUTPASS for the mobile screen, REGISTERONNEXT for the details screen
     * and REGISTERNEXT for the address screen.
     */
    private String backStatus = LoginStatusEnum.NONE.value();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call and
        // the fullscreen flag must stay above it.
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_register);
        activity = this;
        context = LoginRegisterActivity.this;
        objConnectionDetector = new ConnectionDetector(context);
        // initViews also chooses the start step and may start network calls, so activity, context
        // and objConnectionDetector must be assigned first.
        initViews();
    }

    // to assign xml elements to the java class
    private void initViews() {
        img_logo = findViewById(R.id.img_logo);
        ll_logoImage = findViewById(R.id.ll_logoImage);
        ll_loginscreenActionBar = findViewById(R.id.ll_loginscreen);
        ll_back = findViewById(R.id.ll_back);
        viewContinue = findViewById(R.id.include_continue);
        rl_firstScreen = viewContinue.findViewById(R.id.rl_firstScreen);
        ll_continue = viewContinue.findViewById(R.id.ll_continue);
        spinnerCity = viewContinue.findViewById(R.id.spinnerCity);
        spinnerCommunity = viewContinue.findViewById(R.id.spinnerCommunity);
        // onCreate turns this view back on only for a user with no stored OTP state.
        viewContinue.setVisibility(View.GONE); // set Visibility Gone Continue Screen

        viewLogin = findViewById(R.id.include_loginscreen);
        tv_passwordinputlayout= viewLogin.findViewById(R.id.tv_passwordinputlayout);
        tvInput_login = viewLogin.findViewById(R.id.tv_logininputlayout);
        ed_loginInputLayout = viewLogin.findViewById(R.id.ed_loginInputLayout);
        ed_passwordInputLayout = viewLogin.findViewById(R.id.ed_passwordInputLayout);
        rl_secScreen = viewLogin.findViewById(R.id.rl_secScreen);
        ll_login = viewLogin.findViewById(R.id.ll_login);
        ll_register = viewLogin.findViewById(R.id.ll_register);
        tv_loginNow = viewLogin.findViewById(R.id.tv_loginNow);

        viewWithoutLoginPass = findViewById(R.id.include_withoutLoginPass);
        ed_mobileInputLayout = viewWithoutLoginPass.findViewById(R.id.ed_mobileInputLayout);
        tv_mobileInputlayout = viewWithoutLoginPass.findViewById(R.id.tv_mobileInputlayout);
        tv_sendCode = viewWithoutLoginPass.findViewById(R.id.tv_sendCode);

        viewRegisterScreen = findViewById(R.id.include_registerScreen);
        ll_next = viewRegisterScreen.findViewById(R.id.ll_next);
        tv_NextRegister = viewRegisterScreen.findViewById(R.id.tv_NextRegister);
        ed_nameInputLayout = viewRegisterScreen.findViewById(R.id.ed_nameInputLayout);
        ed_regpassInputLayout = viewRegisterScreen.findViewById(R.id.ed_regpassInputLayout);
        ed_regmobileInputLayout = viewRegisterScreen.findViewById(R.id.ed_regmobileInputLayout);
        ed_regemailInputLayout = viewRegisterScreen.findViewById(R.id.ed_regemailInputLayout);
        ed_regnameInputLayout = viewRegisterScreen.findViewById(R.id.ed_regnameInputLayout);

        viewNextRegisterScreen = findViewById(R.id.include_nextRegisterScreen);
        ll_registerNow = viewNextRegisterScreen.findViewById(R.id.ll_registerNow);
        ed_pincode_InputLayout = viewNextRegisterScreen.findViewById(R.id.ed_pincode_InputLayout);
        ed_state_InputLayout = viewNextRegisterScreen.findViewById(R.id.ed_state_InputLayout);
        ed_state_InputLayout.setEnabled(false);
        ed_add1_InputLayout = viewNextRegisterScreen.findViewById(R.id.ed_add1_InputLayout);
        ed_add2_InputLayout = viewNextRegisterScreen.findViewById(R.id.ed_add2_InputLayout);


        // this is used to add the TextWatcher Listener on Pin code
        ed_pincode_InputLayout.addTextChangedListener(this);

        spinnerAdd1 = viewNextRegisterScreen.findViewById(R.id.spinnerAdd1);
        spinnerAdd2 = viewNextRegisterScreen.findViewById(R.id.spinnerAdd2);

        viewCongrasScreen = findViewById(R.id.include_congrasScreen);
        ll_buy = viewCongrasScreen.findViewById(R.id.ll_buy);

        // Hides the login, mobile-only and action-bar views so that only the chosen start step
        // shows.
        viewLogin.setVisibility(View.GONE);
        viewWithoutLoginPass.setVisibility(View.GONE);
        ll_loginscreenActionBar.setVisibility(View.GONE);

        ll_continue.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        ll_buy.setOnClickListener(this);
        ll_login.setOnClickListener(this);
        ll_next.setOnClickListener(this);
        ll_register.setOnClickListener(this);
        tv_sendCode.setOnClickListener(this);
        tv_loginNow.setOnClickListener(this);
        ll_registerNow.setOnClickListener(this);

        // Any stored value, "Yes" or "No", leads to the else branch; the extra "No" test in the
        // condition can only hold when the value is already empty, so the branch depends on
        // emptiness alone.
        final String activeUserStr = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_OTPVERIFIED).trim();
        // nothing stored yet: start with the city/community screen, otherwise resume the mobile verification
        if (activeUserStr.isEmpty() && !activeUserStr.equalsIgnoreCase("No")) {
            getLoginData();
            viewContinue.setVisibility(View.VISIBLE);
        } else {
            getAlreadyRegistData();
            viewContinue.setVisibility(View.GONE);
            // Opening on the address step means a back press goes to the details screen, as it
            // would after pressing next.
            backStatus = LoginStatusEnum.REGISTERNEXT.value();
            viewNextRegisterScreen.setVisibility(View.VISIBLE);
            ll_logoImage.setVisibility(View.GONE);

            Utils.printValue("City", "====" + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_City));
            Utils.printValue("Community", "====" + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_COMMUNITY));
            Utils.printValue("Add1", "====" + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADD1));
            Utils.printValue("Add2", "====" + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADD2));
            Utils.printValue("U_STATE", "====" + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_STATE));
            Utils.printValue("U_PINCODE", "====" + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_PINCODE));
            Utils.printValue("Name", "====" + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_NAME));
            Utils.printValue("email", "====" + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EMAIL));
            Utils.printValue("U_MOBILE", "====" + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE));


            // These setText calls run after the pincode TextWatcher is attached, so a stored
            // six-character pincode starts checkPincodeService at once and flagPincode follows its
            // reply.
            ed_regnameInputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_NAME));
            ed_regemailInputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EMAIL));
            ed_regmobileInputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE));
            ed_regpassInputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_PASSWORD));
            ed_add1_InputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADD1));
            ed_add2_InputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADD2));
            ed_state_InputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_STATE));
            ed_pincode_InputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_PINCODE));
            // Reopens the mobile verification dialog, which reads U_MOBILE for the masked number
            // and writes U_OTPVERIFIED "No" again.
            dialogVerificationCodeBy("Verify Mobile","register");
        }

    }




    //normal_login Button
    private void loginNowButton() {
        String login_email_mobile = ed_loginInputLayout.getText().toString().trim();
        String login_pass = ed_passwordInputLayout.getText().toString().trim();
        loginBtnService(login_email_mobile, login_pass);
    }

    // this is used for login Now Button Validations
    private void loginValidations() {
        // Checks stop at the first failure and show only one toast; loginNowButton reads both
        // fields again itself.
        String login_email_mobile = ed_loginInputLayout.getText().toString().trim();
        String login_pass = ed_passwordInputLayout.getText().toString().trim();
        if (Utils.isEmptyEditText(login_email_mobile)) {
            Utils.showShortToast(activity, "Please enter email/mobile no.");
        }
        else if (Utils.isEmptyEditText(login_pass)) {
            Utils.showShortToast(activity, "Please enter password.");
        } else if (!Utils.checkMinLengthPassword(login_pass)) {
            Utils.showShortToast(activity, "Please enter valid password between 8 to 16 characters.");
        }
        else {
            loginNowButton();
        }
    }


    @Override
    public void onClick(View view) {

        // Each branch of the switch either validates and calls a service, or swaps the visible
        // included layout and updates backStatus to match.
        int id = view.getId();
        switch (id) {
            case R.id.ll_continue: {
                // The null test covers the time before the 1001 reply arrives, when spinnerCity
                // has no adapter; only once a city item exists does the code go on to read
                // spinnerCommunity.
                if (spinnerCity.getSelectedItem() == null || spinnerCity.getSelectedItem().toString().trim().equalsIgnoreCase("Choose a city")) {
                    Utils.showShortToast(activity, "Please choose a city");
                } else if (spinnerCommunity.getSelectedItem().toString().trim().equalsIgnoreCase("Choose a community")) {
                    Utils.showShortToast(activity, "Choose a community");
                } else if (spinnerCommunity.getSelectedItem().toString().trim().equalsIgnoreCase("No community available")) {
                    Utils.showShortToast(activity, "No community available");
                } else {

                    // set on the Share Preference "City" and "community"
                    SharedPrefs.putString(SharedPrefs.PREF_KEY.U_City, spinnerCity.getSelectedItem().toString().trim());
                    // The stored city and community names are used later by
                    // cityCommunityRegScreenAdapter and the spinnerAdd1 handler to preselect the
                    // same entries on the address screen.
                    SharedPrefs.putString(SharedPrefs.PREF_KEY.U_COMMUNITY, spinnerCommunity.getSelectedItem().toString().trim());
                    viewContinue.setVisibility(View.GONE);
                    viewLogin.setVisibility(View.VISIBLE);
                    // From the login screen, a back press returns to this city and community
                    // screen.
                    backStatus = LoginStatusEnum._CONTINUE.value();

                }

                break;
            }

            // The top-bar back control is only visible on the mobile-number screen, so it always
            // returns from there to the login screen.
            case R.id.ll_back: {

                viewWithoutLoginPass.setVisibility(View.GONE);
                ll_loginscreenActionBar.setVisibility(View.GONE);
                viewLogin.setVisibility(View.VISIBLE);
                backStatus = LoginStatusEnum._CONTINUE.value();
                break;
            }

            case R.id.tv_loginNow: {
                loginValidations();
                break;
            }
            // The ll_login control opens the password-free mobile screen rather than logging in;
            // tv_loginNow submits the password login.
            case R.id.ll_login: {
                viewLogin.setVisibility(View.GONE);
                viewWithoutLoginPass.setVisibility(View.VISIBLE);
                ll_loginscreenActionBar.setVisibility(View.VISIBLE);
                backStatus = LoginStatusEnum.LOGIN_WITHOUTPASS.value();
                break;
            }
            // Opens the details screen; a back press from there returns to the login screen.
            case R.id.ll_register: {
                viewLogin.setVisibility(View.GONE);
                viewRegisterScreen.setVisibility(View.VISIBLE);
                backStatus = LoginStatusEnum.REGISTERONNEXT.value();
                break;
            }

            case R.id.tv_sendCode: {
                if (ed_mobileInputLayout.getText().toString().trim().isEmpty()) {
                    Utils.showShortToast(activity, "Please enter mobile number");
                } else if (ed_mobileInputLayout.getText().toString().trim().length() < 10) {
                    Utils.showShortToast(activity, "Please enter valid mobile number");
                } else {
                    sendOTP();
                }
                break;
            }

            case R.id.ll_registerNow: {
                // regRegistrationValidation also copies the spinner and field values into the
                // fields that registrationData sends.
                if (regRegistrationValidation()) {
                    registrationData();
                }
                break;
            }

            case R.id.ll_buy:
                // Clearing the task removes this activity from the back stack, so a back press on
                // the home screen cannot return to the login flow.
                Intent homeIntent = new Intent(this, HomeActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
                finish();
                break;

            case R.id.ll_next: {
                if (regNextValidation()) {
                    // The address step is entered only after the details pass validation, so
                    // nameStr and the other detail fields are filled before registration.
                    backStatus = LoginStatusEnum.REGISTERNEXT.value();
                    viewNextRegisterScreen.setVisibility(View.VISIBLE);
                    viewRegisterScreen.setVisibility(View.GONE);
                    ll_logoImage.setVisibility(View.GONE);

                    // Rebuilds spinnerAdd1 from the lists of the last 1001 or 1000 reply and
                    // preselects the stored city; spinnerAdd2 starts with only its placeholder.
                    cityCommunityRegScreenAdapter(cityHashMap);

                }
                break;

            }

            default:
                break;
        }
    }

    /**
     * Posts the trimmed mobile number as request 1003; the reply handler stores it and opens the
     * OTP login dialog.
     */
    private void sendOTP() {
        loginwithout_mobile = ed_mobileInputLayout.getText().toString().trim();

        Utils.printValue("Login Data", "=========Login Data===" + loginwithout_mobile);

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", loginwithout_mobile);

        String url = ApiUrls.API_ADDRESS.GETOTP.path;
        if (objConnectionDetector.isConnectingToInternet(context)) {
            // One progress dialog is created on first use and reused by every later call that
            // shows one.
            if (dialog == null) {
                dialog = Utils.createProgressDialog(context);
                dialog.show();
            } else {
                dialog.show();
            }

            Utils.printValue("WithoutPassword Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(LoginRegisterActivity.this, url, params, LoginRegisterActivity.this, "OTP No", true, 1003, dialog);
        } else {
            Utils.showShortToast(context, getString(R.string.netErrorMag));
        }
    }


    /**
     * Asks the server to send the OTP again to the stored U_MOBILE as request 1007; a successful
     * reply restarts the countdown and clears the OTP field.
     */
    private void rsendOTP() {
        String mobileNo = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE);
        if (mobileNo.length() > 0 && mobileNo.length() == 10) {
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobileNo);

        String url = ApiUrls.API_ADDRESS.RESENDOTP.path;
        if (objConnectionDetector.isConnectingToInternet(context)) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(context);
                dialog.show();
            } else {
                dialog.show();
            }

            Utils.printValue("WithoutPassword Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(LoginRegisterActivity.this, url, params, LoginRegisterActivity.this, "OTP No", true, 1007, dialog);
        } else {
            Utils.showShortToast(context, getString(R.string.netErrorMag));
        }
    }

    // to validate all fields on Register screeen
    private boolean regNextValidation() {
        // Copies the four detail fields into the shared fields before checking, so they hold the
        // typed text even when a check fails; the first failing check shows its toast and returns
        // false.
        boolean valid=false;
        nameStr = ed_regnameInputLayout.getText().toString().trim();
        emailStr = ed_regemailInputLayout.getText().toString().trim();
        mobileStr = ed_regmobileInputLayout.getText().toString().trim();
        passStr = ed_regpassInputLayout.getText().toString().trim();

        if (Utils.isEmptyEditText(nameStr)) {
            Utils.showShortToast(activity, getString(R.string.str_namemsg));

        } else if (Utils.isEmptyEditText(emailStr)) {
            Utils.showShortToast(activity, getString(R.string.str_emailmsg));

        } else if (Utils.isInvalidEmail(emailStr)) {
            Utils.showShortToast(activity, getString(R.string.str_email_msg));

        }else if (Utils.isEmptyEditText(mobileStr)) {
            Utils.showShortToast(activity, getString(R.string.str_mobilemsg));

        } else if (Utils.isInvalidMobileNumber(mobileStr)) {
            Utils.showShortToast(activity, getString(R.string.str_mobile_msg));

        } else if (Utils.isEmptyEditText(passStr)) {
            Utils.showShortToast(activity, getString(R.string.str_passmsg));

        } else if (!Utils.checkMinLengthPassword(passStr)) {
            Utils.showShortToast(activity, "Please enter valid password between 8 and 16 charaters.");
        }else{
            valid=true;
        }

        return valid;
    }

    //to validate all fields on Register next Screen
    private boolean regRegistrationValidation() {
        // Reads both address spinners and all four address fields into the shared fields, then
        // checks them in order and returns true only if every check passes and flagPincode is set.
        boolean valid=false;

         // getSelectedItem returns the adapter's String label, so the placeholder texts can be
         // compared directly.
         cityStr = spinnerAdd1.getSelectedItem().toString().trim();
         communityStr = spinnerAdd2.getSelectedItem().toString().trim();


         address1 = ed_add1_InputLayout.getText().toString().trim();
         address2 = ed_add2_InputLayout.getText().toString().trim();

         stateStr = ed_state_InputLayout.getText().toString().trim();
         pincodeStr = ed_pincode_InputLayout.getText().toString().trim();

        // Turning this label into an empty string lets a city without communities pass the
        // community checks below and send an empty community.
        if (communityStr.equalsIgnoreCase("No community available")) {
            communityStr = "";
        }

        // equalsIgnoreCase matches the adapter placeholder "Choose a city" despite the different
        // capital letter.
        if (cityStr.equalsIgnoreCase("Choose a City")) {
            Utils.showShortToast(activity, getString(R.string.str_citymsg));

        } else if (communityStr.equalsIgnoreCase("Choose a community")) {
            Utils.showShortToast(activity, "Choose a community");
        } else if (communityStr.equalsIgnoreCase("No community available")) {
            Utils.showShortToast(activity, "Please choose different city");
        } else if (Utils.isEmptyEditText(address1)) {
            Utils.showShortToast(activity, getString(R.string.str_add1msg));

        } else if (Utils.isEmptyEditText(address2)) {
            Utils.showShortToast(activity, getString(R.string.str_add2msg));

        } else if (Utils.isEmptyEditText(pincodeStr)) {
            Utils.showShortToast(activity, getString(R.string.str_pinmsg));

        } else if (Utils.isInvalidPincode(pincodeStr)) {
            Utils.showShortToast(activity, getString(R.string.str_pinCodemsg));

        } else if(!flagPincode){
            Utils.showShortToast(activity, "Please enter valid pincode.");
        }else{
            valid=true;
        }
        return valid;
    }

    // this is used to call Registration Service
    private void registrationData() {
        // The request is sent as code 1004. When U_OTPVERIFIED is empty, the typed values go out
        // as they are. Otherwise each field left empty is taken from its stored preference, which
        // fills in a registration resumed from onCreate, where the detail fields were never typed.
        String registrationUrl = null;
        HashMap<String, String> params = new HashMap<>();

        String strOtpVerified = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_OTPVERIFIED);
        if(strOtpVerified.isEmpty()) {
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
        }else{

            // Example of the resumed path: nameStr is "" because regNextValidation never ran, so
            // "name" is sent as the stored U_NAME value.
            if(nameStr.trim().isEmpty()){
                params.put("name", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_NAME));
            }else {
                params.put("name", nameStr);
            }
            if(emailStr.trim().isEmpty()){
                params.put("email", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EMAIL));
            }else {
                params.put("email", emailStr);
            }
            if(mobileStr.trim().isEmpty()){
                params.put("mobile", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE));
            }else {
                params.put("mobile", mobileStr);
            }
            if(passStr.trim().isEmpty()){
                params.put("password", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_PASSWORD));
            }else {
                params.put("password", passStr);
            }
            if(cityStr.trim().isEmpty()){
                params.put("city", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_City));
            }else {
                params.put("city", cityStr);
            }
            if(communityStr.trim().isEmpty()){
                params.put("community", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_COMMUNITY));
            }else {
                params.put("community", communityStr);
            }
            if(address1.trim().isEmpty()){
                params.put("address1", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADD1));
            }else {
                params.put("address1", address1);
            }
            if(address2.trim().isEmpty()){
                params.put("address2", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADD2));
            }else {
                params.put("address2", address2);
            }
            if(stateStr.trim().isEmpty()){
                params.put("state", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_STATE));
            }else {
                params.put("state", stateStr);
            }
            if(pincodeStr.trim().isEmpty()){
                params.put("pincode", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_PINCODE));
            }else {
                params.put("pincode", pincodeStr);
            }

        }
            registrationUrl = ApiUrls.API_ADDRESS.REGISTRATION.path;

        if (objConnectionDetector.isConnectingToInternet(context)) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(context);
                dialog.show();
            } else {
                dialog.show();
            }

            // only the keys are logged, the password stays out of the log
            Utils.printValue("Registration", "Hash Map " + params.keySet());
            // The reply arrives in onResponse under 1004.
            ApiCall.getInstance().makePostRequest(LoginRegisterActivity.this, registrationUrl, params, LoginRegisterActivity.this, "registration", true, 1004, dialog);
        } else {
            Utils.showShortToast(context, getString(R.string.netErrorMag));
        }
    }

    /**
     * Parses the reply once, then runs each block whose request code matches; blocks do not return
     * early, and the final step dismisses the progress dialog for every code. If the reply is not
     * valid JSON, statusCode stays 0, so no success branch runs.
     */
    @Override
    public void onResponse(String response, int requestCode) {
        JSONObject jsonObject = null;

        Utils.printValue("Response", "=====" + requestCode);
        Utils.printValue("Response", "=====" + response);

        // 0 is used by none of the status branches, so it works as the "could not parse" value.
        int statusCode = 0;
        try {
            jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The 1000 reply belongs to a resumed registration: it builds the same lists as 1001 but
        // fills the address-screen spinners instead of the first screen.
        if (requestCode == 1000 && statusCode == 1) {

            JSONArray communityArray = jsonObject.optJSONArray("Datacommunity");
            JSONArray cityarray = jsonObject.optJSONArray("Datalocation");
            Utils.printValue("communityArray ", "====" + communityArray.length());

            // Every structure is rebuilt from scratch so that a second reply does not add to the
            // entries of an earlier one.
            _communityHashMap = new LinkedHashMap<>();
            cityHashMap = new LinkedHashMap<>();
            cityArrayList = new ArrayList<>();
            cityArrayList.add("Choose a city");
            city_ArrayList = new ArrayList<>();
            communityHashMap = new LinkedHashMap<>();
            communityArrayLst = new ArrayList<>();
            // Each array element is one location with comma-joined community ids and names. For
            // example, id "3,5", name "North,South" and locationid "7" with locationname "Central"
            // give two communities under key "7", the label "Central" and the pair "7_Central".
            for (int i = 0; i < communityArray.length(); i++) {
                listCommunity = new ArrayList<>();
                try {
                    // Ids and names are matched by position after splitting on commas, so the name
                    // list must have at least as many parts as the id list.
                    String[] communityId = communityArray.getJSONObject(i).optString("id").split(",");
                    String[] communityName = communityArray.getJSONObject(i).optString("name").split(",");
                    for (int j = 0; j < communityId.length; j++) {
                        HashMap<String, String> hashMapObj = new HashMap<>();
                        hashMapObj.put("CommId", communityId[j]);
                        hashMapObj.put("CommName", communityName[j]);
                        hashMapObj.put("state", communityArray.getJSONObject(i).optString("State"));
                        communityArrayLst.add(hashMapObj);

                        ModelCommunity obj = new ModelCommunity(communityId[j], communityArray.getJSONObject(i).optString("locationid").trim(), communityName[j], communityArray.getJSONObject(i).optString("State"));
                        listCommunity.add(obj);
                    }
                    // A repeated locationid replaces the earlier list but keeps its first position
                    // in the LinkedHashMap, while cityArrayList and city_ArrayList still get one
                    // entry for each record.
                    communityHashMap.put(communityArray.getJSONObject(i).optString("locationid"), communityArrayLst);
                    _communityHashMap.put(communityArray.getJSONObject(i).optString("locationid"), listCommunity);
                    cityHashMap.put(communityArray.getJSONObject(i).optString("locationname"), communityArrayLst);
                    cityArrayList.add(communityArray.getJSONObject(i).optString("locationname"));

                    // Joined with "_" so onItemSelected can split out the location id; only part
                    // [0] is used to look up communities.
                    city_ArrayList.add(communityArray.getJSONObject(i).optString("locationid") + "_" + communityArray.getJSONObject(i).optString("locationname"));


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            Utils.printValue("community Size", "====" + communityHashMap.size());
            cityCommunityRegScreenAdapter(cityHashMap);
        }
        // The 1001 reply, requested by getLoginData, fills the first-screen city and community
        // spinners.
        if (requestCode == 1001 && statusCode == 1) {

            JSONArray communityArray = jsonObject.optJSONArray("Datacommunity");
            JSONArray cityarray = jsonObject.optJSONArray("Datalocation");
            Utils.printValue("communityArray ", "====" + communityArray.length());

            _communityHashMap = new LinkedHashMap<>();
            cityHashMap = new LinkedHashMap<>();

            cityArrayList = new ArrayList<>();
            cityArrayList.add("Choose a city");
            city_ArrayList = new ArrayList<>();

            communityHashMap = new LinkedHashMap<>();
            communityArrayLst = new ArrayList<>();
            for (int i = 0; i < communityArray.length(); i++) {
                listCommunity = new ArrayList<>();
                try {
                    String[] communityId = communityArray.getJSONObject(i).optString("id").split(",");
                    String[] communityName = communityArray.getJSONObject(i).optString("name").split(",");

                    for (int j = 0; j < communityId.length; j++) {
                        HashMap<String, String> hashMapObj = new HashMap<>();
                        hashMapObj.put("CommId", communityId[j]);
                        hashMapObj.put("CommName", communityName[j]);
                        hashMapObj.put("state", communityArray.getJSONObject(i).optString("State"));
                        communityArrayLst.add(hashMapObj);

                        ModelCommunity obj = new ModelCommunity(communityId[j], communityArray.getJSONObject(i).optString("locationid").trim(), communityName[j], communityArray.getJSONObject(i).optString("State"));
                        listCommunity.add(obj);
                    }
                    communityHashMap.put(communityArray.getJSONObject(i).optString("locationid"), communityArrayLst);
                    _communityHashMap.put(communityArray.getJSONObject(i).optString("locationid"), listCommunity);
                    cityHashMap.put(communityArray.getJSONObject(i).optString("locationname"), communityArrayLst);
                    cityArrayList.add(communityArray.getJSONObject(i).optString("locationname"));

                    city_ArrayList.add(communityArray.getJSONObject(i).optString("locationid") + "_" + communityArray.getJSONObject(i).optString("locationname"));


                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            Utils.printValue("community Size", "====" + communityHashMap.size());
            cityCommunityAdapter(cityHashMap);
        }
        // Password login reply: 1 logs the user in, 4 means a wrong password, 5 means OTP
        // confirmation is needed, and 6 means an unknown user.
        if (requestCode == 1002) {
            if (statusCode == 1) {

                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                // Only the first element of Data is read; its fields replace the stored profile.
                JSONObject obj = jsonArray.optJSONObject(0);

                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD1, obj.optString("Address1"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD2, obj.optString("Address2"));

                SharedPrefs.putString(SharedPrefs.PREF_KEY.USER_ID, obj.optString("BuyerId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_NAME, obj.optString("BuyerName"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_City, obj.optString("CityId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_COMMUNITY, obj.optString("Community"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE, obj.optString("ContactNo"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EMAIL, obj.optString("EmailId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_PINCODE, obj.optString("Pincode"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_STATE, obj.optString("StateId"));
                // IS_LOGIN "Yes" is written before the home screen is opened.
                SharedPrefs.putString(SharedPrefs.PREF_KEY.IS_LOGIN,"Yes");

                // after Login User move to Home Screen
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            } else if (statusCode == 4) {
                Utils.showShortToast(this,"Password is not correct");
            } else if (statusCode == 5) {
                // password login still has to be confirmed with an OTP
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                // Only the mobile number is stored from this reply; the dialog masks it and
                // OTPAfterRegService sends it as mo_number under code 1008.
                JSONObject obj = jsonArray.optJSONObject(0);

                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE, obj.optString("Mobile"));
                // Open dialog to get credential for login
                dialogVerificationCodeBy("Submit Code","loginWithPass");

            } else if (statusCode == 6) {

                Utils.showShortToast(this,"User does not exists.");
            } else {
                Utils.showShortToast(this,"Please try again");
            }
        }

        // Login without password
        if (requestCode == 1003) {
            // StatusCode 1 means the OTP was sent; the profile fields are stored now, and the
            // login completes only when the OTP is confirmed under 1006.
            if (statusCode == 1) {
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                JSONObject obj = jsonArray.optJSONObject(0);

                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD1, obj.optString("Address1"));

                SharedPrefs.putString(SharedPrefs.PREF_KEY.USER_ID, obj.optString("BuyerId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_NAME, obj.optString("BuyerName"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_City, obj.optString("CityId"));
                // The number typed on the mobile screen is stored rather than a reply field, since
                // the dialog and the 1006 request read U_MOBILE.
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE, loginwithout_mobile);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_PINCODE, obj.optString("Pincode"));

                Utils.printValue("Response", "=====" + jsonObject.toString());
                dialogVerificationCodeBy("Submit Code","loginWithoutPass");


            } else if (statusCode == 3) {
                Utils.showShortToast(this, "User does not exists.");
            } else if (statusCode == 5) {
                Utils.showShortToast(this,"Please try again");
            }
        }

        // Registration
        if (requestCode == 1004) {
            // The preferences are written from the submitted values before StatusCode is checked,
            // so they hold them even when registration fails; empty fields keep their stored value
            // by being written back unchanged.
            if (nameStr.trim().isEmpty()) {
                String tempName = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_NAME);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_NAME, tempName);
                Utils.printValue("NAme", "====" + tempName);
            } else {
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_NAME, nameStr);
            }

            if (mobileStr.trim().isEmpty()) {
                String tempMobile = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE, tempMobile);
                Utils.printValue("mobile", "====" + tempMobile);
            } else {
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE, mobileStr);
            }
            if (passStr.trim().isEmpty()) {
                String tempPassword = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_PASSWORD);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_PASSWORD, tempPassword);
            } else {
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_PASSWORD, passStr);
            }

            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_City, cityStr);
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_COMMUNITY, communityStr);
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD1, address1);
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD2, address2);
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_STATE, stateStr);
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_PINCODE, pincodeStr);


            // On success the reply's UserId is kept in U_OTP because OTPAfterRegService sends it
            // as UserId under 1005, and the buyer id and email are stored.
            if (statusCode == 1) {
                Utils.printValue("Response", "=====" + jsonObject.toString());
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                JSONObject obj = jsonArray.optJSONObject(0);
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_OTP, obj.optString("UserId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.USER_ID, obj.optString("buyerid"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EMAIL, obj.optString("Email"));
                dialogVerificationCodeBy("Verify Mobile","register");
            } else if (statusCode == 5) {

                Utils.showShortToast(this, "User already exists ,Please login");
            } else if (statusCode == 3) {
                // StatusCode 3 also leads to mobile verification, after storing the mobile number
                // the dialog will mask.
                if (mobileStr.trim().isEmpty()) {
                    String tempMobile = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE);
                    SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE, tempMobile);
                    Utils.printValue("mobile", "====" + tempMobile);
                } else {
                    SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE, mobileStr);
                }
              dialogVerificationCodeBy("Verify Mobile","register");
            } else {
                Utils.showShortToast(this,"Please try again");
            }
        }

        // Registration OTP reply: on success the dialog closes, the congratulations view with
        // ll_buy is shown and the user is marked logged in and verified; StatusCode 3 leaves
        // U_OTPVERIFIED at "No".
        if (requestCode == 1005) {
            if (statusCode == 1) {
                Utils.printValue("Response", "=====" + jsonObject.toString());
                dialogVerification.dismiss();
                viewNextRegisterScreen.setVisibility(View.GONE);
                viewCongrasScreen.setVisibility(View.VISIBLE);

                SharedPrefs.putString(SharedPrefs.PREF_KEY.IS_LOGIN,"Yes");
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_OTPVERIFIED, "Yes");
            } else if (statusCode == 3) {
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_OTPVERIFIED, "No");
            }
        }

        // OTP login reply for a login started from the mobile screen. finish() only asks the
        // activity to close, so the profile stores below still run within this callback.
        if (requestCode == 1006) {

            if (statusCode == 1) {
                dialogVerification.dismiss();
                Utils.printValue("Response", "=====" + jsonObject.toString());
                viewWithoutLoginPass.setVisibility(View.GONE);
                // after Login User move to Home Screen
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

                // Replaces the partial profile saved from the 1003 reply with the full record.
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                JSONObject obj = jsonArray.optJSONObject(0);

                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD1, obj.optString("Address1"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD2, obj.optString("Address2"));

                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_NAME, obj.optString("BuyerName"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.USER_ID, obj.optString("BuyerId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_City, obj.optString("CityId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE, obj.optString("ContactNo"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EMAIL, obj.optString("EmailId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_PINCODE, obj.optString("Pincode"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_STATE, obj.optString("StateId"));

                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_COMMUNITY, obj.optString("Community"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_OTPVERIFIED, "Yes");
                SharedPrefs.putString(SharedPrefs.PREF_KEY.IS_LOGIN,"Yes");

                } else if (statusCode == 3) {
                // OTP could not be verified
                Utils.showShortToast(this,"Please try again");
            }
        }
        // OTP confirmation after a password login that returned StatusCode 5; it is handled the
        // same way as 1006 except that the login screen, not the mobile screen, is hidden.
        if (requestCode == 1008) {

            if (statusCode == 1) {
                dialogVerification.dismiss();
                Utils.printValue("Response", "=====" + jsonObject.toString());

                viewLogin.setVisibility(View.GONE);
                // after Login User move to Home Screen
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                JSONObject obj = jsonArray.optJSONObject(0);

                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD1, obj.optString("Address1"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD2, obj.optString("Address2"));

                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_NAME, obj.optString("BuyerName"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.USER_ID, obj.optString("BuyerId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_City, obj.optString("CityId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE, obj.optString("ContactNo"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EMAIL, obj.optString("EmailId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_PINCODE, obj.optString("Pincode"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_STATE, obj.optString("StateId"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.IS_LOGIN,"Yes");
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_COMMUNITY, obj.optString("Community"));
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_OTPVERIFIED, "Yes");
            } else if (statusCode == 3) {
                // OTP could not be verified
                Utils.showShortToast(this,"Please try again");
            }
        }
        // Only the pincode flag changes; no toast is shown here, and the message appears when
        // registration is submitted.
        if (requestCode == 1011) {
            if (statusCode == 1) {
                flagPincode=true;
            } else {
                flagPincode=false;
            }
        }

        // ed_otp exists only after dialogVerificationCodeBy has run, which is always the case when
        // the resend button sent this request.
        if (requestCode == 1007) {
            if (statusCode == 1) {
                Utils.printValue("Verify Otp", "=====" + jsonObject.toString());
                setCountDownTimer();
                ed_otp.setText("");
            }
        }
        // Runs for every request code, including 1011 and 1000, whose callers never showed the
        // dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Failures only dismiss the progress dialog; no message is shown and the screen state is
     * unchanged.
     */
    @Override
    public void onError(String error, int requestCode) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    // city and Community Adapter for View1 screen
    private void cityCommunityAdapter(LinkedHashMap<String, List<HashMap<String, String>>> cityHashMap) {
        // set Adapter for City
        CustomSpinnerAdapter citySpinnerAdapter = new CustomSpinnerAdapter(this, cityArrayList);
        // The activity listens to spinnerCity, and a city choice rebuilds the community adapter
        // there.
        spinnerCity.setAdapter(citySpinnerAdapter);
        spinnerCity.setOnItemSelectedListener(this);

        // The community spinner starts with only its placeholder until a city is chosen; the
        // cityHashMap argument is not read.
        communitySpinnerAdapterList = new ArrayList<>();
        communitySpinnerAdapterList.add("Choose a community");
        CustomSpinnerAdapter communitySpinnerAdapter = new CustomSpinnerAdapter(this, communitySpinnerAdapterList);
        spinnerCommunity.setAdapter(communitySpinnerAdapter);
        spinnerCommunity.setOnItemSelectedListener(this);
    }

    // city and Community Adapter for View2 screen
    private void cityCommunityRegScreenAdapter(LinkedHashMap<String, List<HashMap<String, String>>> cityHashMap) {

        // set Adapter for City
        CustomSpinnerAdapter city_RegSpinnerAdapter = new CustomSpinnerAdapter(this, cityArrayList);
        // Setting an adapter and then a selection leads Android to call onItemSelected for
        // spinnerAdd1, which fills spinnerAdd2 for the preselected city.
        spinnerAdd1.setAdapter(city_RegSpinnerAdapter);
        spinnerAdd1.setOnItemSelectedListener(this);
        String selectedCityStr = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_City);
        Utils.printValue("selectedcity", "==city===" + selectedCityStr);
        Utils.printValue("cityArrayList", "==cityArrayList===" + cityArrayList.size());

        // Falls back to index 0, the placeholder, when the stored city label is not in the list,
        // for example when it holds a CityId stored from a login reply.
        boolean flagcontain = cityArrayList.contains(selectedCityStr);
        int index = 0;
        if (flagcontain) {
            index = cityArrayList.indexOf(selectedCityStr);
        }
        spinnerAdd1.setSelection(index);

        // set Adapter for Community
        communitySpinnerAdapterList = new ArrayList<>();
        // Replaced as soon as the spinnerAdd1 selection callback runs for a real city.
        communitySpinnerAdapterList.add("Choose a community");
        CustomSpinnerAdapter community_RegSpinnerAdapter = new CustomSpinnerAdapter(this, communitySpinnerAdapterList);
        spinnerAdd2.setAdapter(community_RegSpinnerAdapter);
        spinnerAdd2.setOnItemSelectedListener(this);
    }

    /**
     * States of the communities of the city last chosen on spinnerAdd1, in the same order as its
     * community labels; spinnerAdd2 selections read the state from it.
     */
    ArrayList<String> stateArrayList = new ArrayList<>();
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both pairs of spinners share this callback, so the parent's id picks the branch.
        int spinnerId = parent.getId();
        switch (spinnerId) {
            case R.id.spinnerCity: {
                String item = parent.getItemAtPosition(position).toString();
                Utils.printValue("Choose", "====" + item + "--");

                if (item.trim().equalsIgnoreCase("Choose a city")) {
                } else {

                    // Index 0 of the spinner is the placeholder, so position 3 maps to
                    // city_ArrayList[2], the third location record.
                    int cityPos = position - 1;
                    String cityName = cityArrayList.get(cityPos);
                    // For "7_Central", arrayLst[0] is "7", the key into _communityHashMap.
                    String[] arrayLst = city_ArrayList.get(cityPos).split("_");
                    Utils.printValue("Name", "value" + arrayLst[0] + "mmm" + arrayLst[1]);

                    spinnerlistCommunity = getCommunitiesOfCity(cityHashMap, arrayLst[0]);
                    communitySpinnerAdapterList = new ArrayList<>();
                    // A null list means no location key matched, so the only label offered is "No
                    // community available", which the continue button rejects.
                    if (spinnerlistCommunity != null) {
                        communitySpinnerAdapterList.add("Choose a community");
                        for (int k = 0; k < spinnerlistCommunity.size(); k++) {
                            ModelCommunity obj = spinnerlistCommunity.get(k);
                            communitySpinnerAdapterList.add(obj.getCommunityName());
                        }
                    } else {
                        communitySpinnerAdapterList.add("No community available");
                    }
                    CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(this, communitySpinnerAdapterList);
                    spinnerCommunity.setAdapter(customSpinnerAdapter);
                }

                Utils.printValue("Set Value", "City");
                break;
            }

            // Selections here are only logged; the continue button reads the chosen label directly
            // from spinnerCommunity.
            case R.id.spinnerCommunity: {
                Utils.printValue("Set Value", "Community");
                String item = parent.getItemAtPosition(position).toString();
                Utils.printValue("Choose", "====" + item);
                if (item.trim().equalsIgnoreCase("Choose a community")) {

                } else if (item.trim().equalsIgnoreCase("No community available")) {
                } else if (item.trim().equalsIgnoreCase("Please choose city first")) {
                }
                break;
            }

            // Same city lookup as for spinnerCity, but it also collects each community's state and
            // restores the stored community choice on the address screen.
            case R.id.spinnerAdd1: {
                String item = parent.getItemAtPosition(position).toString();
                Utils.printValue("spinnerAdd1", "====" + item);

                if (item.trim().equalsIgnoreCase("Choose a City")) {
                } else {
                    int cityPos = position - 1;
                    String cityName = cityArrayList.get(cityPos);
                    String[] arrayLst = city_ArrayList.get(cityPos).split("_");
                    Utils.printValue("Name", "value" + arrayLst[0] + "mmm" + arrayLst[1]);

                    spinnerlistCommunity = getCommunitiesOfCity(cityHashMap, arrayLst[0]);
                    communitySpinnerAdapterList = new ArrayList<>();
                    // Rebuilt for each city so that spinnerAdd2 selections read the states of this
                    // city only.
                    stateArrayList = new ArrayList<>();
                    if (spinnerlistCommunity != null) {

                        communitySpinnerAdapterList.add("Choose a community");
                        for (int k = 0; k < spinnerlistCommunity.size(); k++) {
                            ModelCommunity obj = spinnerlistCommunity.get(k);
                            Utils.printValue("NAme", "=====" + obj.getCommunityName());
                            communitySpinnerAdapterList.add(obj.getCommunityName());

                            stateArrayList.add(obj.getStateName());
                        }
                    } else {
                        communitySpinnerAdapterList.add("No community available");
                    }
                    CustomSpinnerAdapter communitySpinnerAdapter = new CustomSpinnerAdapter(this, communitySpinnerAdapterList);
                    spinnerAdd2.setAdapter(communitySpinnerAdapter);

                    // The state and community are restored differently depending on whether a
                    // registration is stored.
                    final String activeUserStr = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_OTPVERIFIED);
                    // no registration stored yet
                    if (activeUserStr.isEmpty()) {
                        // Takes the first non-blank state of the city. If every state is blank,
                        // the last one remains, and an empty list gives "".
                        String state_Name = "";
                        if (stateArrayList != null) {
                            for (int k = 0; k < stateArrayList.size(); k++) {
                                state_Name = stateArrayList.get(k);
                                if (!state_Name.trim().isEmpty())
                                    break;
                            }
                        }
                        ed_state_InputLayout.setText(state_Name);
                        // Preselects the community stored from the first screen, or the
                        // placeholder at index 0 if this city has no such label.
                        String selectedCommunityStr = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_COMMUNITY);

                        boolean flagcontain = communitySpinnerAdapterList.contains(selectedCommunityStr);
                        int index = 0;
                        if (flagcontain) {
                            index = communitySpinnerAdapterList.indexOf(selectedCommunityStr);
                        }
                        spinnerAdd2.setSelection(index);


                        // to check community is already selected or not
                    } else {
                        // For a resumed registration the stored community is preselected only
                        // once; writing U_COMMUNITYSEL below stops later city changes from forcing
                        // it again.
                        if (SharedPrefs.getString(SharedPrefs.PREF_KEY.U_COMMUNITYSEL).trim().isEmpty()) {

                            String selectedCommunityStr = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_COMMUNITY);

                            boolean flagcontain = communitySpinnerAdapterList.contains(selectedCommunityStr);
                            int index = 0;
                            if (flagcontain) {
                                index = communitySpinnerAdapterList.indexOf(selectedCommunityStr);
                            }
                            spinnerAdd2.setSelection(index);
                            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_COMMUNITYSEL, selectedCommunityStr);

                            String stateName = "";
                            if (stateArrayList != null) {
                                for (int k = 0; k < stateArrayList.size(); k++) {
                                    stateName = stateArrayList.get(k);
                                    if (!stateName.trim().isEmpty())
                                        break;
                                }
                            }
                            ed_state_InputLayout.setText(stateName);
                        }
                    }
                }

                Utils.printValue("Set Value", "City");
                break;
            }

            case R.id.spinnerAdd2: {
                Utils.printValue("Set Value", "Community");
                String item = parent.getItemAtPosition(position).toString();
                Utils.printValue("Choose", "====" + item);

                // Any placeholder label clears the state, so the state field shows text only for a
                // real community.
                if (item.trim().equalsIgnoreCase("Choose a community")) {
                    ed_state_InputLayout.setText("");
                } else if (item.trim().equalsIgnoreCase("No community available")) {
                    ed_state_InputLayout.setText("");
                } else if (item.trim().equalsIgnoreCase("Please choose city first")) {
                    ed_state_InputLayout.setText("");
                } else {
                    // Every real community of the city gives the same value, the first non-blank
                    // state collected on the last spinnerAdd1 selection.
                    String stateName = "";
                    if (stateArrayList != null) {
                        for (int k = 0; k < stateArrayList.size(); k++) {
                            stateName = stateArrayList.get(k);
                            if (!stateName.trim().isEmpty())
                                break;
                        }
                    }
                    ed_state_InputLayout.setText(stateName);
                }
                break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    // communities of the given location id, or null if there are none
    public ArrayList<ModelCommunity> getCommunitiesOfCity(Map map, String value) {
        // Scans _communityHashMap for the first key equal to value and returns that location's
        // list; it returns null when no key matches. The map argument is not read. The cast works
        // because each list was built as an ArrayList.
        ArrayList list = null;
        Set<Map.Entry<String, List<ModelCommunity>>> set = _communityHashMap.entrySet();
        Iterator<Map.Entry<String, List<ModelCommunity>>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            // Exact String equality: a locationid with extra spaces will not match the id split
            // from city_ArrayList unless both carry the same spaces.
            if (entry.getKey().equals(value)) {
                list = (ArrayList) entry.getValue();
                Utils.printValue("sizze", "ssss " + list.size());
                return list;


            }
        }
        return list;

    }

    // Adapter for Spinner
    public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        /**
         * Each spinner gets its own adapter instance, created with a new label list each time the
         * choices change.
         */
        private final Context activity;
        private ArrayList<String> items;
        /**
         * Loaded from assets each time an adapter is created, as a field initialiser that runs
         * when the constructor is called.
         */
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Regular.ttf");

        /**
         * The list is kept by reference, and the spinner shows its labels in order; getItem
         * returns the label String that the validation code compares.
         */
        public CustomSpinnerAdapter(Context context, ArrayList<String> items) {
            this.items = items;
            this.activity = context;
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
         * Returns -1 for a label not in the list, as ArrayList.indexOf does.
         */
        public int getPosition(String value) {
            return items.indexOf(value);
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Builds a new TextView for every row instead of reusing convertView; drop-down rows
            // are black on the Poppins font.
            TextView txt = new TextView(LoginRegisterActivity.this);
            txt.setPadding(10, 10, 10, 10);
            txt.setTextSize(14);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(items.get(position));
            txt.setTextColor(Color.parseColor("#000000"));
            txt.setTypeface(font);
            return txt;
        }


        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            TextView txt = new TextView(LoginRegisterActivity.this);
            txt.setGravity(Gravity.LEFT);
            txt.setPadding(0, 5, 10, 5);
            txt.setTextSize(15);
            // The closed spinner shows the chosen label in grey with a down-arrow drawable at its
            // right.
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
            txt.setText(items.get(i));
            txt.setTextColor(Color.parseColor("#868686"));
            txt.setTypeface(font);
            return txt;
        }
    }


    /**
     * Only afterTextChanged acts on pincode edits; these two callbacks are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    // used after completion of pin code is to validate the pin code through API
    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every edit, including setText, but calls the server only when the trimmed text
        // has exactly six characters.
        String pincodeStr = editable.toString().trim();
        if (pincodeStr.length() == 6) {
            checkPincodeService(pincodeStr);

        }
    }

    // this is used to call the Pin code Service
    private void checkPincodeService(String pincodeStr) {
        // Posts the pincode as request 1011 without showing the progress dialog; the reply sets
        // flagPincode.
        String pincodeUrl = null;
        HashMap<String, String> params = new HashMap<>();

        params.put("pincode", pincodeStr);

        pincodeUrl = ApiUrls.API_ADDRESS.CHECKPINCODE.path;

        if (objConnectionDetector.isConnectingToInternet(context)) {

            Utils.printValue("Registration", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(LoginRegisterActivity.this, pincodeUrl, params, LoginRegisterActivity.this, "checkPincode", true, 1011, dialog);
        } else {
            Utils.showShortToast(context, getString(R.string.netErrorMag));
        }
    }





    private void setCountDownTimer() {
        // Thirty seconds with a one-second tick; the resend row stays hidden and disabled until
        // onFinish.
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds, so 29500 ms left shows "29".
                tv_time.setText("" + millisUntilFinished / 1000);
                ll_resendOtp.setVisibility(View.GONE);
                btn_resendOtp.setEnabled(false);

            }

            // Reveals and enables the resend button; onBackPressed also calls this directly to end
            // the wait early.
            public void onFinish() {
                tv_time.setText(" ");
                ll_resendOtp.setVisibility(View.VISIBLE);
                btn_resendOtp.setEnabled(true);
            }
        }.start();
    }

    /**
     * Builds a new OTP dialog and stores its views in the shared fields read by the timer and the
     * 1007 handler. "Verify Mobile" submits a registration OTP; any other button text submits an
     * OTP login, with loginType choosing code 1008 for "loginWithPass" and 1006 otherwise.
     */
    private void dialogVerificationCodeBy(final String buttonStr, final String loginType) {
        dialogVerification = new Dialog(this);
        dialogVerification.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be closed by touching outside, so leaving it goes through its back-key
        // handler.
        dialogVerification.setCanceledOnTouchOutside(false);
        dialogVerification.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogVerification.setContentView(R.layout.dialog_resendcode);
        tv_time = (TextView) dialogVerification.findViewById(R.id.tv_time);
        tv_msg = (TextView) dialogVerification.findViewById(R.id.tv_otpMsg);
        tv_verfyMobile = (TextView) dialogVerification.findViewById(R.id.tv_verfyMobile);
        ed_otp = (EditText) dialogVerification.findViewById(R.id.ed_otp);
        ll_resendOtp = (LinearLayout) dialogVerification.findViewById(R.id.ll_resendOtp);
        btn_resendOtp = (Button) dialogVerification.findViewById(R.id.tv_resendOtp);
        // Resend starts disabled and hidden, and the countdown started next enables it after
        // thirty seconds.
        btn_resendOtp.setEnabled(false);
        ll_resendOtp.setVisibility(View.GONE);
        setCountDownTimer();

        btn_resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rsendOTP();
            }
        });


        if(buttonStr.equalsIgnoreCase("Verify Mobile")){
            // Marking "No" before verification means a restart of the app resumes at the address
            // step with this dialog, through onCreate's else branch.
            SharedPrefs.putString(SharedPrefs.PREF_KEY.U_OTPVERIFIED, "No");
            Utils.printValue("Otp Verified","==dialog="+SharedPrefs.getString(SharedPrefs.PREF_KEY.U_OTPVERIFIED));

            String savedMobileNo = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE);
            Utils.printValue("savedMobileNo","=savedMobileNo="+savedMobileNo);

            // Shows characters 6 to 9, the last four of a ten-digit number: "9876543210" gives
            // "3210". The stored number must have at least ten characters.
            String mobiltoshow = savedMobileNo.substring(6,10);
            tv_msg.setText("As verification code has been " + "\n" + " sent to your xxxxxx" +mobiltoshow);
            tv_verfyMobile.setText(buttonStr);

            // The verification request is sent only when an OTP was typed and a connection exists.
            tv_verfyMobile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String otp_Str = ed_otp.getText().toString().trim();
                    if (Utils.isEmptyEditText(otp_Str)) {
                        Utils.showShortToast(activity, "Please enter OTP");
                    } else {
                        if (objConnectionDetector.isConnectingToInternet(context)) {
                            OTPAfterRegService(otp_Str, "verify");
                        } else {
                            Utils.showShortToast(context, getString(R.string.netErrorMag));
                        }
                    }
                }
            });
        }else{
            // The login message masks the stored number the same way, using its last four of ten
            // digits.
            String savedMobileNo = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE);
            String mobiltoshow = savedMobileNo.substring(6,10);
            tv_msg.setText("We are trying to logging you" + "\n" + " and you should be getting a code on" + "\n" + "your mobile no. xxxxxx"+mobiltoshow);
            tv_verfyMobile.setText(buttonStr);

            tv_verfyMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String otpStr = ed_otp.getText().toString().trim();

                    if (Utils.isEmptyEditText(otpStr)) {
                        Utils.showShortToast(activity, "Please enter OTP");
                    } else {
                        if (objConnectionDetector.isConnectingToInternet(context)) {
                            // "loginWithPass" comes from the 1002 StatusCode 5 path;
                            // "loginWithoutPass" comes from the 1003 path and is sent as "submit".
                            if(loginType.equalsIgnoreCase("loginWithPass")) {
                                OTPAfterRegService(otpStr, "loginWithPass");
                            }
                            else {
                                OTPAfterRegService(otpStr, "submit");
                            }
                        } else {
                            Utils.showShortToast(context, getString(R.string.netErrorMag));
                        }
                    }
                }
            });
        }
        // Handles the back key while the dialog is open, with the same two-second double-press
        // rule as exitFromApp.
        dialogVerification.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    // Acts only on the key-up event, so one press is counted once.
                    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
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
                        // Returning true consumes the back key-up, so the dialog is not cancelled
                        // by it.
                        return true;
                    }
                }
                return false;
            }
        });

        // Copies the current window attributes and widens the dialog to the screen width while
        // keeping its height fitted to its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogVerification.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialogVerification.show();
    }

    // sends the OTP for the mobile verification after registration or for the OTP login
    private void OTPAfterRegService(String otpStr, String type) {
        // Selects the endpoint and request code from type: "verify" posts UserId and Otp to the
        // registration OTP endpoint as 1005, while both login types post mo_number and OTP to the
        // same login endpoint, as 1008 or 1006.
        String url = null;
        int apiRequestCode=0;
        Utils.printValue("OTPAfterRegService", "=========Login Data========");

        HashMap<String, String> params = new HashMap<>();
        if(type.equalsIgnoreCase("verify")){
            apiRequestCode = 1005;
            // U_OTP holds the UserId from the 1004 reply, not an OTP value.
            params.put("UserId",  SharedPrefs.getString(SharedPrefs.PREF_KEY.U_OTP).trim());
            params.put("Otp", otpStr);
            Utils.printValue("Otp Verified","==Otp= dialog=="+SharedPrefs.getString(SharedPrefs.PREF_KEY.U_OTPVERIFIED));
            url = ApiUrls.API_ADDRESS.REGISTRATIONOTP.path;
        }
        else {
            if(type.equalsIgnoreCase("loginWithPass")){
                apiRequestCode = 1008;
                String mobileNo = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE);
                params.put("mo_number", mobileNo);
                params.put("OTP", otpStr);
                url = ApiUrls.API_ADDRESS.LOGINWITHOUTOTP.path;

            }else {
                apiRequestCode = 1006;
                String mobileNo = SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE);
                params.put("mo_number", mobileNo);
                params.put("OTP", otpStr);
                url = ApiUrls.API_ADDRESS.LOGINWITHOUTOTP.path;
            }
        }

        // The dialog's click handlers already checked the connection; the check here keeps this
        // method usable on its own.
        if (objConnectionDetector.isConnectingToInternet(context)) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(context);
                dialog.show();
            } else {
                dialog.show();
            }
            // only the keys are logged, the OTP stays out of the log
            Utils.printValue("Normal Login", "Hash Map " + params.keySet());
            ApiCall.getInstance().makePostRequest(LoginRegisterActivity.this, url, params,
                    LoginRegisterActivity.this, "LoginNow", true, apiRequestCode, dialog);
        } else {
            Utils.showShortToast(context, getString(R.string.netErrorMag));
        }
    }

    // to call the normal login service
    private void loginBtnService(String email_mobileStr, String pass) {
        // Sends the typed email or mobile as "email" with the password as "pass"; the reply is
        // handled under 1002.
        Utils.printValue("Login Data", "=========Login Data========");

        HashMap<String, String> params = new HashMap<>();
        params.put("pass", pass);
        params.put("email", email_mobileStr);

        String url = ApiUrls.API_ADDRESS.LOGIN.path;
        if (objConnectionDetector.isConnectingToInternet(context)) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(context);
                dialog.show();
            } else {
                dialog.show();
            }
            // only the keys are logged, the password stays out of the log
            Utils.printValue("Normal Login", "Hash Map " + params.keySet());
            ApiCall.getInstance().makePostRequest(LoginRegisterActivity.this, url, params, LoginRegisterActivity.this, "LoginNow", true, 1002, dialog);
        } else {
            Utils.showShortToast(context, getString(R.string.netErrorMag));
        }
    }

    // loads the city and community lists for the first screen
    private void getLoginData() {
        // Requests all cities and communities for the first screen as 1001, with the progress
        // dialog shown.
        Utils.printValue("Login Data", "=========Login Data========");

        HashMap<String, String> params = new HashMap<>();
        // The server is sent an "all" key with an empty value.
        params.put("all", "");

        String url = ApiUrls.API_ADDRESS.LOGINDATA.path;
        if (objConnectionDetector.isConnectingToInternet(context)) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(context);
                dialog.show();
            } else {
                dialog.show();
            }

            Utils.printValue("Normal Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(LoginRegisterActivity.this, url, params, LoginRegisterActivity.this, "GetCityCommunity", false, 1001, dialog);
        } else {
            Utils.showShortToast(context, getString(R.string.netErrorMag));
        }
    }

    // loads the city and community lists for the address screen of a registration awaiting verification
    private void getAlreadyRegistData() {
        // Same request as getLoginData but with code 1000, so the reply fills the address-screen
        // spinners, and no progress dialog is shown first.
        Utils.printValue("Already", "=========Data======");

        HashMap<String, String> params = new HashMap<>();
        params.put("all", "");

        String url = ApiUrls.API_ADDRESS.LOGINDATA.path;
        if (objConnectionDetector.isConnectingToInternet(context)) {
            Utils.printValue("Already Data", "Hash Map " + params);
            // The dialog field is passed as it is; when this runs from onCreate no progress dialog
            // has been created yet.
            ApiCall.getInstance().makePostRequest(LoginRegisterActivity.this, url, params, LoginRegisterActivity.this, "GetCityCommunity", false, 1000, dialog);
        } else {
            Utils.showShortToast(context, getString(R.string.netErrorMag));
        }
    }


    /**
     * Steps back one screen according to backStatus, and only exits from the first screen or from
     * a state not listed.
     */
    @Override
    public void onBackPressed() {
        // Ends any OTP countdown first, showing the resend row, then cancels it so no later tick
        // runs.
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Each branch hides the current view, shows the previous one and sets backStatus to that
        // earlier step.
        if (backStatus.equalsIgnoreCase(LoginStatusEnum._CONTINUE.value())) {
            backStatus = LoginStatusEnum.NONE.value();
            viewContinue.setVisibility(View.VISIBLE);
            viewLogin.setVisibility(View.GONE);

        } else if (backStatus.equalsIgnoreCase(LoginStatusEnum.LOGIN_WITHOUTPASS.value())) {
            backStatus = LoginStatusEnum._CONTINUE.value();
            viewLogin.setVisibility(View.VISIBLE);
            viewWithoutLoginPass.setVisibility(View.GONE);
            ll_loginscreenActionBar.setVisibility(View.GONE);

        } else if (backStatus.equalsIgnoreCase(LoginStatusEnum.REGISTERONNEXT.value())) {
            backStatus = LoginStatusEnum._CONTINUE.value();
            viewLogin.setVisibility(View.VISIBLE);
            viewRegisterScreen.setVisibility(View.GONE);
        }
        else if(backStatus.equalsIgnoreCase(LoginStatusEnum.REGISTERNEXT.value())){
            backStatus = LoginStatusEnum.REGISTERONNEXT.value();
            viewNextRegisterScreen.setVisibility(View.GONE);
            viewRegisterScreen.setVisibility(View.VISIBLE);
            ll_logoImage.setVisibility(View.VISIBLE);
        }
        else {
            // Reached from the NONE step, including the first screen shown on start.
            exitFromApp();
        }
    }

    // Exit from the app through the double tap to exit
    private void exitFromApp() {
        // A second back press within two seconds of the first runs the normal back handling and
        // then ends the process.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();

            System.exit(0);
        } else {
            doubleBackToExitPressedOnce = true;
            Utils.showShortToast(getApplicationContext(), getString(R.string.exit_msg));

            // Clears the flag after two seconds, so two presses far apart each count as a first
            // press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

}
