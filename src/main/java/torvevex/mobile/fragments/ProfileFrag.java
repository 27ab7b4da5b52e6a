/*
 * Shows and edits the signed-in user's profile. Text fields are filled from SharedPrefs, and the
 * city and community choices come from a server list. onCreateView wires the views, starts the
 * city/community request (code 1001) and fills the fields. onResponse sorts every reply by request
 * code: 1001 builds a city-to-communities map and the city spinner, 1002 stores the saved form in
 * SharedPrefs and broadcasts "setNavHeader", and 1011 records whether the pincode was accepted.
 * Choosing a city refills the community spinner and the state field from that map, and saving
 * needs validation to pass first.
 */
package torvevex.mobile.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import torvevex.mobile.utilites.SharedPrefs;
import torvevex.mobile.utilites.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFrag extends Fragment implements ApiResponseListener, AdapterView.OnItemSelectedListener, View.OnClickListener, TextWatcher {

    /**
     * Activity captured in onCreateView, used for the font asset and as the context of the local
     * broadcast after a successful update.
     */
    private Activity act;
    private RelativeLayout rl_update;
    private TextView tv_update;
    private EditText ed_nameInputLayout, ed_emailInputLayout, ed_mobileInputLayout, ed_address1InputLayout,
            ed_address2InputLayout, ed_stateInputLayout, ed_pincodeInputLayout;
    private Spinner spinnerCity, spinnerCommunity;
    private ArrayList<String> cityArrayList;
    private ArrayList<String> commuityArrayList;
    private Dialog dialog;
    //Data Model
    private LinkedHashMap<String, List<ModelCommunity>> _communityHashMap;
    private List<ModelCommunity> listCommunity;
    private ConnectionDetector objConnectionDetector;
    /**
     * Form values copied by validation and sent by getUpdate, so getUpdate only sends what the
     * last validation read.
     */
    private String nameStr = "", cityStr = "", communityStr = "", address1 = "", address2 = "", stateStr = "", pincodeStr = "";
    private Button btn_update;
    /**
     * Result of the latest pincode check reply: false until a 1011 reply carries status 1, and
     * validation refuses to save while it is false.
     */
    private boolean flagPincode = false;
    /**
     * Typeface loaded from assets in onCreateView and applied to every spinner row the adapter
     * builds.
     */
    private Typeface font=null;

    public static ProfileFrag newInstance() {
        return new ProfileFrag();
    }

    public ProfileFrag() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_profile, container, false);
        act = getActivity();
        objConnectionDetector = new ConnectionDetector(getActivity());
        font = Typeface.createFromAsset(act.getAssets(), "fonts/Poppins-Regular.ttf");

        rl_update = (RelativeLayout) view.findViewById(R.id.rl_update);
        tv_update = (TextView) view.findViewById(R.id.tv_update);
        ed_nameInputLayout = (EditText) view.findViewById(R.id.ed_nameInputLayout);
        ed_emailInputLayout = (EditText) view.findViewById(R.id.ed_emailInputLayout);
        ed_mobileInputLayout = (EditText) view.findViewById(R.id.ed_mobileInputLayout);
        ed_address1InputLayout = (EditText) view.findViewById(R.id.ed_address1InputLayout);
        ed_address2InputLayout = (EditText) view.findViewById(R.id.ed_address2InputLayout);
        ed_stateInputLayout = (EditText) view.findViewById(R.id.ed_stateInputLayout);
        ed_pincodeInputLayout = (EditText) view.findViewById(R.id.ed_pincodeInputLayout);
        // The watcher is registered before setData runs, so setting the stored pincode counts as a
        // change, and a six-character one starts a server check as soon as the screen opens.
        ed_pincodeInputLayout.addTextChangedListener(this);

        spinnerCity = (Spinner) view.findViewById(R.id.spinnercity);
        spinnerCommunity = (Spinner) view.findViewById(R.id.spinnerLocation);
        // State is filled from the chosen city rather than typed, and email and mobile are shown
        // read-only; getUpdate does not send email or mobile.
        ed_stateInputLayout.setEnabled(false);
        ed_emailInputLayout.setEnabled(false);
        ed_mobileInputLayout.setEnabled(false);
        // Saving starts from tv_update; onClick validates before anything is sent.
        tv_update.setOnClickListener(this);
        // Runs before setData, so when a stored pincode starts a check the shared progress dialog
        // already exists and is passed along with it.
        getCityCommunity();
        setData();
        return view;
    }

    /**
     * Copies the cached profile into the text fields; the spinners are restored separately once
     * the city list arrives.
     */
    private void setData() {
        ed_nameInputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_NAME));
        ed_emailInputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EMAIL));
        ed_mobileInputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE));
        ed_address1InputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADD1));
        ed_address2InputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADD2));
        ed_stateInputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_STATE));
        ed_pincodeInputLayout.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_PINCODE));
    }

    /**
     * Requests every city with its communities under code 1001 and shows the progress dialog while
     * it runs. The dialog is built once here and reused by later requests. When offline only a
     * toast appears, and both spinners stay without adapters.
     */
    private void getCityCommunity() {
        Utils.printValue("Login Data", "=========Login Data========");
        HashMap<String, String> params = new HashMap<>();
        params.put("all", "");
        String url = ApiUrls.API_ADDRESS.LOGINDATA.path;
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            if (dialog == null) {
                dialog = new Dialog(getActivity());
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));
                dialog.setContentView(R.layout.progressdialog_custom);
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "GetCityCommunity", false, 1001, dialog);
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
        }
    }

    /**
     * Single callback for all three requests; requestCode picks the branch, and the progress
     * dialog is dismissed after any of them.
     */
    @Override
    public void onResponse(String response, int requestCode) {
        JSONObject jsonObject = null;
        Utils.printValue("Response", "==Home===" + requestCode);
        Utils.printValue("Response", "===Home==" + response);
        int statusCode = 0;
        // If the body is not JSON or lacks StatusCode, statusCode stays 0, so none of the
        // success branches below run, but the dialog is still dismissed at the end.
        try {
            jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Each Datacommunity entry is one city whose id and name fields are comma-separated lists
        // matched by position. For example, id "4,7" with name "North,South" gives two communities
        // that share that entry's locationid and State, stored under its locationname. Index 0 of
        // the city list is the placeholder "Choose a City".
        if (requestCode == 1001) {
            Utils.printValue("Response", "=====" + response.toString());
            if (statusCode == 1) {
                JSONArray communityArray = jsonObject.optJSONArray("Datacommunity");
                JSONArray locationArray = jsonObject.optJSONArray("Datalocation");
                _communityHashMap = new LinkedHashMap<String, List<ModelCommunity>>();
                cityArrayList = new ArrayList<>();
                cityArrayList.add("Choose a City");
                for (int i = 0; i < communityArray.length(); i++) {
                    // A fresh list per entry, so each city key owns its own community list in the
                    // map.
                    listCommunity = new ArrayList<ModelCommunity>();
                    try {
                        String[] communityId = (communityArray.getJSONObject(i).optString("id").split(","));
                        String[] communityName = (communityArray.getJSONObject(i).optString("name").split(","));
                        for (int j = 0; j < communityId.length; j++) {
                            ModelCommunity obj = new ModelCommunity(communityId[j], communityArray.getJSONObject(i).optString("locationid").trim(),
                                    communityName[j], communityArray.getJSONObject(i).optString("State"));
                            listCommunity.add(obj);
                        }
                        _communityHashMap.put(communityArray.getJSONObject(i).optString("locationname").trim(), listCommunity);
                        cityArrayList.add(communityArray.getJSONObject(i).optString("locationname").trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Fills the spinners only after the whole map is built, because selecting a city
                // reads from that map.
                cityCommunityAdapter(_communityHashMap);
            }
        }
        // On success the trimmed form contents, not values from the reply, become the new cached
        // profile, including the spinner texts as city and community.
        if (requestCode == 1002) {
            if (statusCode == 1) {
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_NAME, ed_nameInputLayout.getText().toString().trim());
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_EMAIL, ed_emailInputLayout.getText().toString().trim());
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_MOBILE, ed_mobileInputLayout.getText().toString().trim());
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD1, ed_address1InputLayout.getText().toString().trim());
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_ADD2, ed_address2InputLayout.getText().toString().trim());
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_STATE, ed_stateInputLayout.getText().toString().trim());
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_PINCODE, ed_pincodeInputLayout.getText().toString().trim());
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_City,spinnerCity.getSelectedItem().toString().trim());
                SharedPrefs.putString(SharedPrefs.PREF_KEY.U_COMMUNITY,spinnerCommunity.getSelectedItem().toString().trim());
                Utils.showShortToast(getActivity(),"Profile updated successfully");
                // Local broadcast with the action "setNavHeader", so any receiver registered for
                // that action in this app can refresh from the updated prefs.
                android.content.Intent intent = new android.content.Intent("setNavHeader");
                intent.putExtra("message", "This is my message!");
                LocalBroadcastManager.getInstance(act).sendBroadcast(intent);

            } else {
                Utils.showShortToast(getActivity(), "Please try again");
            }
        }

        // Every pincode reply overwrites the flag, so the most recent answer decides whether
        // saving is allowed.
        if (requestCode == 1011) {
            if (statusCode == 1) {
                flagPincode = true;
            } else {
                flagPincode = false;
            }
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** A failed call is handled as a reply without a status, so a failed update asks to try again. */
    @Override
    public void onError(String error, int requestCode) {
        onResponse(error, requestCode);
    }


    /**
     * Attaches the city list built from the 1001 reply and reselects the saved city. The community
     * spinner gets only its placeholder here; when the city spinner reports a real city,
     * onItemSelected fills in that city's communities.
     */
    private void cityCommunityAdapter(LinkedHashMap<String, List<ModelCommunity>> cityHashMap) {

        CustomSpinnerAdapter city_RegSpinnerAdapter = new
                CustomSpinnerAdapter(getActivity(), cityArrayList);

        spinnerCity.setAdapter(city_RegSpinnerAdapter);
        spinnerCity.setOnItemSelectedListener(this);
        //Sel City
        String selectedCityStr=SharedPrefs.getString(SharedPrefs.PREF_KEY.U_City);
        int index=0;
        // A saved city missing from the new list, for example an empty one on first use, leaves
        // index 0, which is the placeholder.
        boolean flagcontain=cityArrayList.contains(selectedCityStr);
        if(flagcontain)
        {
            index=cityArrayList.indexOf(selectedCityStr);
        }

        spinnerCity.setSelection(index);

        commuityArrayList = new ArrayList<String>();
        commuityArrayList.add("Choose a community");
        CustomSpinnerAdapter community_RegSpinnerAdapter = new
                CustomSpinnerAdapter(getActivity(), commuityArrayList);
        spinnerCommunity.setAdapter(community_RegSpinnerAdapter);
        spinnerCommunity.setOnItemSelectedListener(this);


    }

    /**
     * Both spinners share this listener, but only the city spinner's id has a case, so picking a
     * community changes nothing here.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int spinnerId = parent.getId();

        switch (spinnerId) {

            case R.id.spinnercity:
                String item = parent.getItemAtPosition(position).toString().trim();
                Utils.printValue("Choose", "====" + item);
                // Choosing the placeholder leaves the community spinner and the state field as
                // they were.
                if (!item.trim().equalsIgnoreCase("Choose a City")) {

                    ArrayList<String> communityAryLst = new ArrayList<String>();

                    communityAryLst.add("Choose a community");

                    ArrayList<String> stateArrayList = new ArrayList<String>();
                    ModelCommunity communityModel;
                    Utils.printValue("Choose", "====" + item);
                    List<ModelCommunity> cityCommunities = _communityHashMap.get(item);
                    Utils.printValue("objj", "====" + cityCommunities);
                    // Logs each community of the chosen city; this loop changes no state.
                    for (int y = 0; y < cityCommunities.size(); y++) {
                        communityModel = cityCommunities.get(y);
                        Utils.printValue("HashMap", "=====" + cityCommunities.get(y));
                        Utils.printValue("HashMap", "=====" + communityModel.getCommunityName());
                    }
                    Utils.printValue("HashMap", "=====" + _communityHashMap.containsValue(item));
                    _communityHashMap.get(item);
                    // Looked up by the same trimmed location name that was added to the city list,
                    // so every real city entry has a list.
                    List<ModelCommunity> listCommunityModel = _communityHashMap.get(item);
                    Utils.printValue("listModel size", "=====" + listCommunityModel.size());
                    for (int i = 0; i < listCommunityModel.size(); i++) {
                        ModelCommunity objModel = listCommunityModel.get(i);
                        communityAryLst.add(objModel.getCommunityName());
                        stateArrayList.add(objModel.getStateName());
                    }

                    // A new adapter puts the community spinner back on its placeholder at position
                    // 0 before any saved choice is restored.
                    spinnerCommunity.setAdapter(new CustomSpinnerAdapter(getActivity(), communityAryLst));
                    String selectedCommunityStr=SharedPrefs.getString(SharedPrefs.PREF_KEY.U_COMMUNITY);
                    // A saved community is restored only if one exists. If this city does not
                    // offer it, index 0 stays selected and the user must choose again. The saved
                    // name is written to U_COMMUNITYSEL either way.
                    if(!selectedCommunityStr.trim().isEmpty()) {
                        int index = 0;
                        if (communityAryLst.contains(selectedCommunityStr)) {
                            index = communityAryLst.indexOf(selectedCommunityStr);
                        }

                        spinnerCommunity.setSelection(index);
                        SharedPrefs.putString(SharedPrefs.PREF_KEY.U_COMMUNITYSEL,selectedCommunityStr);
                    }
                    // The state is the first non-blank state among the city's communities. For
                    // example, states "" and "X" give "X". An empty list, or only blank states,
                    // leaves the field blank.
                    String stateName = "";
                    if(stateArrayList!=null){
                        for(int i=0;i<stateArrayList.size();i++){
                            stateName=stateArrayList.get(i);
                            if(!stateName.trim().isEmpty()){
                                break;
                            }
                        }
                    }
                    ed_stateInputLayout.setText(stateName);

                }
                break;

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Both ids lead to the same step: the update request is sent only when validation returns
     * true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_update:
                if (validation()) {
                    getUpdate();
                }
                break;
            case R.id.tv_update:
                if (validation()) {
                    getUpdate();
                }
                break;
        }
    }

    /**
     * Reads the form into the fields getUpdate sends, then checks them in a fixed order. The first
     * failing check shows its toast and returns false, so only one message appears at a time.
     */
    private boolean validation() {
        boolean valid = false;
        // Both spinners get their adapters only once the city list has loaded; until then no city
        // can be chosen.
        if (spinnerCity.getSelectedItem() == null) {
            Utils.showShortToast(getActivity(), getString(R.string.str_citymsg));
            return valid;
        }
        nameStr = ed_nameInputLayout.getText().toString().trim();
        cityStr = spinnerCity.getSelectedItem().toString().trim();
        communityStr = spinnerCommunity.getSelectedItem().toString().trim();
        address1 = ed_address1InputLayout.getText().toString().trim();
        address2 = ed_address2InputLayout.getText().toString().trim();
        stateStr = ed_stateInputLayout.getText().toString().trim();
        pincodeStr = ed_pincodeInputLayout.getText().toString().trim();

        // A community shown as "No community available" is sent as an empty string. An empty
        // string does not match the placeholder, so such a city still passes the community check.
        if (communityStr.equalsIgnoreCase("No community available")) {
            communityStr = "";
        }
        if (Utils.isEmptyEditText(nameStr)) {
            Utils.showShortToast(getActivity(), getString(R.string.str_namemsg));
        } else if (cityStr.equalsIgnoreCase("Choose a City")) {
            Utils.showShortToast(getActivity(), getString(R.string.str_citymsg));
        } else if (communityStr.equalsIgnoreCase("Choose a community")) {
            Utils.showShortToast(getActivity(), "Choose a community");
        } else if (communityStr.equalsIgnoreCase("No community available")) {
            Utils.showShortToast(getActivity(), "Please choose different city");
        } else if (Utils.isEmptyEditText(address1)) {
            Utils.showShortToast(getActivity(), getString(R.string.str_add1msg));
        } else if (Utils.isEmptyEditText(address2)) {
            Utils.showShortToast(getActivity(), getString(R.string.str_add2msg));
        } else if (Utils.isEmptyEditText(pincodeStr)) {
            Utils.showShortToast(getActivity(), getString(R.string.str_pinmsg));
        } else if (Utils.isInvalidPincode(pincodeStr)) {
            Utils.showShortToast(getActivity(), getString(R.string.str_pinCodemsg));
        } else if (!flagPincode) {
            Utils.showShortToast(getActivity(), "Please enter valid pincode.");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Sends the pincode under code 1011 and hands over the shared dialog without showing it. When
     * offline only a toast appears and flagPincode keeps its last value.
     */
    private void checkPincodeService(String pincodeStr) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pincode", pincodeStr);
        String url = ApiUrls.API_ADDRESS.CHECKPINCODE.path;
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            Utils.printValue("Registration", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "checkPincode", true, 1011, dialog);
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
        }
    }


    /**
     * Posts the values captured by the last validation, plus the stored USER_ID as buyerId, under
     * code 1002. It must run only after validation, because validation is what fills those fields.
     */
    private void getUpdate() {
        Utils.printValue("Login Data", "=========Login Data========");
        HashMap<String, String> params = new HashMap<>();
        params.put("name", nameStr);
        params.put("city", cityStr);
        params.put("community", communityStr);
        params.put("address1", address1);
        params.put("address2", address2);
        params.put("state", stateStr);
        params.put("pincode", pincodeStr);
        params.put("buyerId", SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));
        String url = ApiUrls.API_ADDRESS.UPDATEPROFILE.path;
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            if (dialog == null) {
                // Only reached if no dialog was built earlier, for example when the city list
                // request was skipped while offline.
                dialog = Utils.createProgressDialog(getActivity());
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "update", true, 1002, dialog);
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * A pincode that is exactly six characters after trimming starts a new server check on each
     * such edit. Other lengths send nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String pincodeStr = s.toString().trim();
        if (pincodeStr.length() == 6) {
            checkPincodeService(pincodeStr);
        }
    }

    /**
     * Spinner adapter over a list of strings; each call builds a new TextView instead of reusing
     * convertView. It is an inner class because it uses the fragment's activity and typeface.
     */
    public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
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
         * Returns -1 when the text is not in the list, following ArrayList.indexOf.
         */
        public int getPosition(String str) {
            return items.indexOf(str);
        }
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView txt = new TextView(getActivity());
            txt.setPadding(10, 10, 10, 10);
            txt.setTextSize(14);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(items.get(position));
            txt.setTextColor(Color.parseColor("#000000"));
            txt.setTypeface(font);
            return txt;
        }

        /**
         * The closed spinner shows the selected text in grey with an arrow drawable on the right.
         */
        public View getView(int i, View view, ViewGroup viewgroup) {
            TextView txt = new TextView(getActivity());
            txt.setGravity(Gravity.LEFT);
            txt.setPadding(0, 10, 10, 9);
            txt.setTextSize(14);
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_black_arrow, 0);
            txt.setText(items.get(i));
            txt.setTextColor(Color.parseColor("#949494"));
            txt.setTypeface(font);
            return txt;
        }

    }
}
