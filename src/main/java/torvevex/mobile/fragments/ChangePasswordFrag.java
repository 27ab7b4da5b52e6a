/*
 * Lets a logged-in buyer change their password through the server. A click on tv_sendCode runs
 * validations, which stores the trimmed old, new and confirm values in fields.
 * changePasswordService then posts those fields with request code 1001 while a progress dialog
 * shows. onResponse reads StatusCode from the reply, shows a toast, tells the host activity on
 * success and dismisses the dialog. The host activity must implement loadHomefragmentListener,
 * because onCreateView casts it to that type.
 */
package torvevex.mobile.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import torvevex.mobile.R;
import torvevex.mobile.interfaces.ApiResponseListener;
import torvevex.mobile.interfaces.loadHomefragmentListener;
import torvevex.mobile.utilites.ApiCall;
import torvevex.mobile.utilites.ApiUrls;
import torvevex.mobile.utilites.ConnectionDetector;
import torvevex.mobile.utilites.SharedPrefs;
import torvevex.mobile.utilites.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//:::::::: Change password from parent App this class is use come from Parent Activity  && this change password from server side :::::
public class ChangePasswordFrag extends Fragment implements View.OnClickListener,ApiResponseListener {


    /**
     * Set in onCreateView and used for toasts, the progress dialog and the connectivity check, so
     * it is only valid once the view exists.
     */
    private Activity act;

    private ConnectionDetector objConnectionDetector;

    private Dialog dialog;
    private EditText ed_oldInputLayout;
    private EditText ed_newInputLayout;
    private EditText ed_confirmInputLayout;
    private TextView tv_sendCode;
    /**
     * Filled by validations and read by changePasswordService, so each request sends the trimmed
     * values checked on that same click.
     */
    private String oldpassStr = "";
    private String confirmStr = "";
    private String newStr = "";

    // interface use to pass data to parent activity
    loadHomefragmentListener someEventListener;

    public ChangePasswordFrag() {
        // Required empty public constructor
    }

    public static ChangePasswordFrag newInstance() {
        return new ChangePasswordFrag();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_password, container, false);
        act = getActivity();

        // Change parent fragment using interface
        someEventListener = (loadHomefragmentListener) act;
        objConnectionDetector = new ConnectionDetector(act);
        initViews(view);
        return view;
    }

    //============ Init views ================
    private void initViews(View view)  {
        ed_confirmInputLayout=(EditText)view.findViewById(R.id.ed_confirmInputLayout);
        ed_newInputLayout=(EditText)view.findViewById(R.id.ed_newInputLayout);
        ed_oldInputLayout=(EditText)view.findViewById(R.id.ed_oldInputLayout);
        tv_sendCode=(TextView)view.findViewById(R.id.tv_sendCode);
        tv_sendCode.setOnClickListener(this);

    }

    // ================= This click event call When click on change password=============
    @Override
    public void onClick(View view) {
        // The request is sent only when every check passes, and that check also refreshes the
        // cached password fields the request reads.
        if (validations()){
            changePasswordService();
        }
    }

    // Validation check old, new and confirm password
    private boolean validations() {
        // Checks run in order and only the first failure is shown. For example, an empty old
        // password is the only thing reported, even if the new and confirm fields differ.
        boolean valid = false;
        oldpassStr=ed_oldInputLayout.getText().toString().trim();
        newStr=ed_newInputLayout.getText().toString().trim();
        confirmStr=ed_confirmInputLayout.getText().toString().trim();
        if(Utils.isEmptyEditText(oldpassStr)){
            Utils.showShortToast(act,"Please enter old password");
        }else if(!Utils.checkMinLengthPassword(oldpassStr)){
            Utils.showShortToast(act,"Please enter valid old password between 8 to 16 characters");
        } else if(Utils.isEmptyEditText(newStr)){
            Utils.showShortToast(act,"Please enter new password");
        }else if(!Utils.checkMinLengthPassword(newStr)){
            Utils.showShortToast(act,"Please enter valid new password between 8 to 16 characters");
        } else if(Utils.isEmptyEditText(confirmStr)){
            Utils.showShortToast(act,"Please enter confirm  password");
        } else if(!Utils.checkMinLengthPassword(confirmStr)){
            Utils.showShortToast(act,"Please enter valid confirm password between 8 to 16 characters");
        } else if(!newStr.equals(confirmStr)){
            Utils.showShortToast(act,"New and confirm passwords are not same");
        }else {
            valid=true;
        }
        return valid;
    }

    //==== This method is used for Change password service call from server ======
    private void changePasswordService()  {

        HashMap<String, String> params = new HashMap<String, String>();
        // The buyer id comes from the stored user id. The confirm value isn't sent because it
        // already equals the new password.
        params.put("BuyerId", SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID).trim());
        params.put("oldpassword", oldpassStr);
        params.put("newpassword",newStr);

        String url = ApiUrls.API_ADDRESS.CHANGEPASSWORD.path;

        if (ConnectionDetector.isConnectingToInternet(act)) {


            // The progress dialog is created once and shown again on later attempts. It is handed
            // to the request and dismissed in onResponse.
            if (dialog == null) {
                dialog = Utils.createProgressDialog(act);
                dialog.show();
            } else {
                dialog.show();
            }

            Utils.printValue("Normal Login", "Hash Map " + params.keySet());
            // Request code 1001 tags this call so that onResponse can recognise its reply.
            ApiCall.getInstance().makePostRequest(act, url, params, this, "changepassword", true, 1001, dialog);
        }else {
            Utils.showShortToast(act,getString(R.string.netErrorMag));
        }
    }

    // This callback method listener from server
    @Override
    public void onResponse(String response, int requestCode) {

        Utils.printValue("Response", "=====" + requestCode);
        Utils.printValue("Response", "=====" + response);
        // Stays 0 when the reply isn't valid JSON or has no StatusCode, which leads to the generic
        // "Please try again" message below.
        int statusCode=0;

        try {
            JSONObject obj=new JSONObject(response);
            statusCode=Integer.parseInt(obj.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (requestCode == 1001) {
            // Status 1 means success and notifies the host activity through someEvent("yes");
            // status 3 means the server rejected the old password.
            if (statusCode==1){

                Utils.showShortToast(act,"Password changed successfully");
                someEventListener.someEvent("yes");
            }else if (statusCode==3){
                Utils.showShortToast(act,"Old password is not correct");
            }else {
                Utils.showShortToast(act,"Please try again");
            }
        }

        // The dialog is dismissed whatever the outcome, so the spinner doesn't stay up after a
        // reply.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public void onError(String error, int requestCode) {

    }
}
