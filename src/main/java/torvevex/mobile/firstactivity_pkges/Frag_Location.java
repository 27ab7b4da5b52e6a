/*
 * Loads cities and their communities from one POST request when the view is created, then fills
 * two spinners. Choosing a city rebuilds the community spinner from that city's list. onResponse
 * parses the reply into _communityHashMap, keyed by trimmed location name in reply order, and into
 * cityArrayList, whose index 0 is a prompt so that spinner positions line up with list indices.
 * Both spinners use the inner CustomSpinnerAdapter, which draws every row as a fresh TextView in
 * an asset font. The progress dialog is reused across requests and closed after each response.
 */
package torvevex.mobile.firstactivity_pkges;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import torvevex.mobile.R;
import torvevex.mobile.interfaces.ApiResponseListener;
import torvevex.mobile.models.ModelCommunity;
import torvevex.mobile.utilites.ApiCall;
import torvevex.mobile.utilites.ApiUrls;
import torvevex.mobile.utilites.ConnectionDetector;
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

public class Frag_Location extends Fragment implements ApiResponseListener ,AdapterView.OnItemSelectedListener, View.OnClickListener {
    /*
    * City ArrayList< String >
    * Community Arraylist<model>
     */
    private LinearLayout ll_newuser, ll_continue;
    private Activity act;
    private Dialog dialog;
    private ConnectionDetector objConnectionDetector;
    private Spinner spinnerCity,spinnerCommunity;
    /**
     * Maps each trimmed location name to the communities parsed for it; insertion order follows
     * the reply, so it matches cityArrayList after the prompt entry.
     */
    private LinkedHashMap<String, List<ModelCommunity>> _communityHashMap;
    /**
     * cityArrayList and communitySpinnerAdapterList hold spinner labels, each beginning with a
     * prompt string that onItemSelected recognises by its text.
     */
    private ArrayList<String> cityArrayList,communitySpinnerAdapterList,commuityArrayList;
    private List<ModelCommunity>listCommunity,spinnerlistCommunity;
    public static Frag_Location newInstance() {
        Frag_Location frag = new Frag_Location();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        objConnectionDetector = new ConnectionDetector(getActivity());
        // act must be set before any adapter is built, because CustomSpinnerAdapter loads its font
        // through act.
        act = getActivity();

        View view = inflater.inflate(R.layout.frag_location, container, false);

        ll_newuser = (LinearLayout) view.findViewById(R.id.ll_newuser);
        ll_continue = (LinearLayout) view.findViewById(R.id.ll_continue);
        spinnerCity = (Spinner) view.findViewById(R.id.spinnerCity);
        spinnerCommunity = (Spinner) view.findViewById(R.id.spinnerCommunity);
        ll_continue.setOnClickListener(this);
        ll_newuser.setOnClickListener(this);


        getLoginData();
        return view;
    }

    /**
     * Posts a single "all" parameter under request code 1001 so that onResponse can tell this
     * reply apart. Without a connection it only shows a toast, and the spinners get no adapter.
     */
    private void getLoginData() {
        Utils.printValue("Login Data", "=========Login Data========");
        HashMap<String, String> params = new HashMap<>();
        params.put("all", "");


        String login_url = ApiUrls.API_ADDRESS.LOGINDATA.path;
        if (objConnectionDetector.isConnectingToInternet(getActivity())) {
            // The dialog is created once and reused on later calls, so repeated loads show the
            // same progress dialog.
            if (dialog == null) {
                dialog = Utils.createProgressDialog(getActivity());
                dialog.show();
            } else {
                dialog.show();
            }

            Utils.printValue("Normal Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(getActivity(), login_url, params, this, "GetCityCommunity", false, 1001, dialog);
        } else {

            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        JSONObject jsonObject = null;
        Utils.printValue("Response", "==Location===" + requestCode);
        Utils.printValue("Response", "===Location==" + response);
        // If the body is not valid JSON, jsonObject stays null and statusCode stays 0, so the
        // parsing branch is skipped and only the dialog is dismissed.
        int statusCode = 0;
        try {
            jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (requestCode == 1001) {
            Utils.printValue("Response", "=====" + response.toString());
            if (statusCode == 1) {
                // optJSONArray gives null when the key is missing; the loop below then adds no
                // city.
                JSONArray communityArray = jsonObject.optJSONArray("Datacommunity");
                JSONArray locationArray = jsonObject.optJSONArray("Datalocation");


                _communityHashMap = new LinkedHashMap<>();
                cityArrayList = new ArrayList<>();
                cityArrayList.add("Choose a city");



                // Each Datacommunity entry becomes one city whose comma-separated id and name
                // fields are paired by index. For example, {id:"4,7", name:"A,B", locationname:" X
                // "} maps "X" to [(4,A), (7,B)] and appends "X" to the city list. A missing id or
                // name becomes an empty string, and splitting it yields one empty element.
                for (int i = 0; communityArray != null && i < communityArray.length(); i++) {

                    // A new list is made for each entry, so every map value is its own ArrayList;
                    // getCommunitiesOfCity casts values back to ArrayList.
                    listCommunity = new ArrayList<>();
                    try {
                        String[] communityid = communityArray.getJSONObject(i).optString("id").split(",");
                        String[] communityname = communityArray.getJSONObject(i).optString("name").split(",");
                        for(int j=0;j<communityid.length && j<communityname.length;j++)
                        {

                            // An id left without a name, when the entry lists fewer names than
                            // ids, is skipped.
                            ModelCommunity obj=new ModelCommunity(communityid[j],communityArray.getJSONObject(i).optString("locationid").trim(),communityname[j],
                                    communityArray.getJSONObject(i).optString("State"));
                            listCommunity.add(obj);
                        }





                        // A location name seen twice replaces its earlier list in the map but
                        // still adds a second spinner label.
                        _communityHashMap.put(communityArray.getJSONObject(i).optString("locationname").trim(), listCommunity);
                        cityArrayList.add(communityArray.getJSONObject(i).optString("locationname").trim());
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }



                }
                // Reached only when StatusCode is 1.
                cityCommunityAdapter(_communityHashMap);


            }
        }
        // Runs for every request code and status, closing the dialog opened in getLoginData.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        Utils.showShortToast(act, "Please try again");
    }

    /**
     * Walks _communityHashMap entry by entry and returns the first list whose key equals location
     * exactly, or null when no key matches. The cast holds because onResponse stores ArrayList
     * values.
     */
    public ArrayList<ModelCommunity> getCommunitiesOfCity(Map hm, String location) {
        Set<Map.Entry<String, List<ModelCommunity>>> set = _communityHashMap.entrySet();

        Iterator<Map.Entry<String, List<ModelCommunity>>> iterator = set.iterator();
        ArrayList<ModelCommunity> result=null;
        while (iterator.hasNext()){
            Map.Entry entry = iterator.next();
            if (entry.getKey().equals(location)) {
                result=(ArrayList<ModelCommunity>) entry.getValue();
                Utils.printValue("sizze","ssss "+result.size());
                return result;
            }
        }
        return result;
    }
    /**
     * Installs the city adapter and resets the community spinner to only its prompt until a city
     * is picked. Both spinners share this fragment as their listener, and onItemSelected tells
     * them apart by view id.
     */
    private void cityCommunityAdapter(LinkedHashMap<String, List<ModelCommunity>> collectionHashMap) {
        CustomSpinnerAdapter citySpinnerAdapter=new CustomSpinnerAdapter(act,cityArrayList);

        spinnerCity.setAdapter(citySpinnerAdapter);
        spinnerCity.setOnItemSelectedListener(this);


        communitySpinnerAdapterList= new ArrayList<>();
        communitySpinnerAdapterList.add("Choose a community");
        spinnerCommunity.setAdapter(new CustomSpinnerAdapter(act,communitySpinnerAdapterList));
        spinnerCommunity.setOnItemSelectedListener(this);



    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

        switch(adapterView.getId()) {
            case R.id.spinnerCity:


                String city_value = adapterView.getItemAtPosition(position).toString();
                Utils.printValue("Choose","====" + city_value+"--");
                // Picking the prompt row leaves the community spinner unchanged. Because the
                // prompt sits at index 0, position indexes cityArrayList directly: position 2 is
                // the second city.
                if(!city_value.trim().equalsIgnoreCase("Choose a city")) {
                    String cityName = cityArrayList.get(position);

                    Utils.printValue("Name", "cityName" + cityName);
                    spinnerlistCommunity = getCommunitiesOfCity(_communityHashMap, cityName);
                    communitySpinnerAdapterList= new ArrayList<>();

                    Utils.printValue("spinnerlistCommunity", "spinnerlistCommunity" + (spinnerlistCommunity != null ? spinnerlistCommunity.size() : 0));

                    // A null list means the name had no map entry; the spinner then shows a single
                    // "No community available" row in place of the prompt.
                    if (spinnerlistCommunity != null) {
                        communitySpinnerAdapterList.add("Choose a community");
                        for (int i = 0; i < spinnerlistCommunity.size(); i++) {
                            ModelCommunity obj = spinnerlistCommunity.get(i);
                            communitySpinnerAdapterList.add(obj.getCommunityName());
                        }
                    }
                    else
                    {
                        communitySpinnerAdapterList.add("No community available");
                    }
                    spinnerCommunity.setAdapter(new CustomSpinnerAdapter(act,communitySpinnerAdapterList));



                }



                break;

            case R.id.spinnerCommunity:
                Utils.printValue("Set Value","Community");
                String community_value = adapterView.getItemAtPosition(position).toString();
                Utils.printValue("Choose","====" + community_value);
                // Prompt and placeholder rows are told apart from real communities only by label
                // text, so these strings must match the ones added when the lists are built.
                if(!community_value.trim().equalsIgnoreCase("Choose a community") && !community_value.trim().equalsIgnoreCase("No community available"))
                {

                }else if(community_value.trim().equalsIgnoreCase("Please choose city first"))
                {

                }

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_newuser:


                break;

            case R.id.ll_continue:


                break;
        }
    }

    /**
     * Draws spinner rows from a list of labels; each position also serves as its item id.
     */
    public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

        private final Context activity;
        private ArrayList<String> items;
        /**
         * Loaded while the adapter is built, through act, so the fragment's view must already
         * exist.
         */
        Typeface font = Typeface.createFromAsset(act.getAssets(), "fonts/Poppins-Regular.ttf");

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
         * Returns -1 when the label is absent; for duplicate labels it gives the first match.
         */
        public int getPosition(String item) {

            return items.indexOf(item);
        }

        /**
         * Makes a new TextView on every call, ignoring the passed view: black 14sp rows for the
         * open list.
         */
        public View getDropDownView(int position, View view, ViewGroup viewgroup) {
            TextView txt = new TextView(activity);
            txt.setPadding(10, 10, 10, 10);
            txt.setTextSize(14);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(items.get(position));
            txt.setTextColor(Color.parseColor("#000000"));
            txt.setTypeface(font);
            return txt;

        }

        /**
         * The closed spinner shows grey 15sp text with a down-arrow drawable on the right.
         */
        public View getView(int i, View view, ViewGroup viewgroup) {
            TextView txt = new TextView(activity);

            txt.setGravity(Gravity.LEFT);
            txt.setPadding(0, 5, 10, 5);
            txt.setTextSize(15);
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
            txt.setText(items.get(i));
            txt.setTextColor(Color.parseColor("#868686"));
            txt.setTypeface(font);
            return txt;
        }

    }


}
