/*
 * Lets the user schedule deliveries for one package passed in the launching intent, then hands the
 * order to PaymentActivity. A tap on the plain calendar reveals a multi-date picker. Picking a
 * date fills a draft of date, weekday and the quantity shown, and opens the bottom sheet. The
 * spinner supplies the draft's time slot; those slots are fetched from the server when the screen
 * is built. A later calendar tap, or the pay button, stores the draft in pkgListData. Paying
 * totals quantity times price and passes a pipe-joined list to the next screen, and a local
 * broadcast can close this screen.
 */
package torvevex.mobile.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.timessquare.CalendarPickerView;

import torvevex.mobile.R;
import torvevex.mobile.interfaces.ApiResponseListener;
import torvevex.mobile.models.PkgesData;
import torvevex.mobile.utilites.ApiCall;
import torvevex.mobile.utilites.ApiUrls;
import torvevex.mobile.utilites.ConnectionDetector;
import torvevex.mobile.utilites.SharedPrefs;
import torvevex.mobile.utilites.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, for the time-slot API callback and for spinner
 * selection.
 */
public class BuyNowActivity extends AppCompatActivity implements View.OnClickListener, ApiResponseListener, AdapterView.OnItemSelectedListener {

    private Toolbar toolbar;

    private Activity act;
    private View view, layout_bottomsheet;
    private ImageView img_product;
    private TextView tv_pakgName, tv_pkgCaption, tv_pkgDetails, tv_ScheduledDel, tv_Count, tv_submit, tv1_pkgDetails;
    private LinearLayout ll_plus, ll_minus, ll_cal, ll_bottom, ll_picker;
    private RelativeLayout rl_netpay;
    private Dialog dialog;

    private Spinner spinnerTimeSlot;

    private BottomSheetBehavior behavior;

    private CalendarView calendarView;

    private CalendarPickerView calendarPickerView;
    private PkgesData pkgDetailObj;
    private ConnectionDetector objConnectionDetector;
    /**
     * Both come from the intent extras; pkgPriceStr must hold numeric text because placeOrder
     * parses it as a double.
     */
    private String pkgnameStr = "", pkgPriceStr = "";
    /**
     * One map per server time slot, with keys "id" and "name"; only its size is read here, to
     * decide whether to install the spinner adapter.
     */
    private ArrayList<HashMap<String, String>> timeSlotArrayLst;
    /**
     * Spinner labels: index 0 is the placeholder and index i+1 is the name of time slot i from the
     * response.
     */
    private ArrayList<String> timeLst;
    /**
     * True while ll_picker is visible; onBackPressed reads it to decide whether to hide the
     * picker.
     */
    private boolean flagCalender = false;
    /**
     * Dates currently selected in the picker, in tap order; removed again in onDateUnselected.
     */
    ArrayList<Date> dates = new ArrayList<>();
    /**
     * Saved deliveries, each a map with "qty", "date" ("dd-MM-yyyy"), "day" and "time"; this list
     * is sent to the payment screen.
     */
    ArrayList<HashMap<String, String>> pkgListData = new ArrayList<>(), orderArrayLst;
    HashMap<String, String> pkgListMap = null;
    /**
     * The draft delivery being built; an empty string means that part is not chosen yet.
     */
    String qtyStr = "", dateStr = "", timeStr = "",dayStr="";
    private ArrayList<HashMap<String, String>> orderPkgesArrayLst;
    /**
     * Kept in step with pkgListData: incremented on each add and decremented on each removal, and
     * shown in tv_ScheduledDel.
     */
    int totalDelSch = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_buynow);
        act = BuyNowActivity.this;
        objConnectionDetector = new ConnectionDetector(act);
        toolbar = (Toolbar) findViewById(R.id.toolbar_buynow);
        toolbar.setNavigationIcon(R.drawable.toolbar_lefticon);
        toolbar.setTitle("Package Name");
        toolbar.setTitleTextColor(ContextCompat.getColor(act, R.color.black));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
      // Without extras pkgDetailObj stays null and both price strings stay empty.
      Bundle bundle = getIntent().getExtras();
        if(bundle !=null){
            pkgDetailObj = bundle.getParcelable("PkgDetails");
            Utils.printValue("Details","===="+pkgDetailObj.getDescpStr());
            pkgPriceStr = bundle.getString("pkgPrice");
            pkgnameStr = bundle.getString("pkgname");
            Utils.printValue("pkgPriceStr","===="+pkgPriceStr);
            Utils.printValue("pkgnameStr","===="+pkgnameStr);
        }

        timeSlotArrayLst = new ArrayList<>();
        timeLst = new ArrayList<>();
        // This text must match the string tested in onItemSelected (trimmed, case-insensitive), so
        // that choosing the placeholder clears timeStr.
        timeLst.add("Choose timeslot for delivery");
        pkgListData = new ArrayList<>();
        initViews();
    }

    @Override
    protected void onResume() {
        // The receiver is added on every resume and removed only in onDestroy, so the broadcast
        // can still finish this activity while another screen is on top.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("close_BuynowActivty"));
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Any "close_BuynowActivty" local broadcast finishes the activity, whatever the intent
     * carries.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.printValue("receiver", "Got message: ");
            finish();
        }
    };


    /**
     * Fills orderPkgesArrayLst with three fixed entries of date, time and qty; placeOrder wraps
     * that list in a JSONArray.
     */
    private void adddata() {

        orderPkgesArrayLst = new ArrayList<>();
        HashMap<String, String> pkg1Map = new HashMap<>();
        pkg1Map.put("date", "31-Oct-2017");
        pkg1Map.put("time", "9 AM -10 AM");
        pkg1Map.put("qty", "2");

        HashMap<String, String> pkg2Map = new HashMap<>();
        pkg2Map.put("date", "15-Nov-2017");
        pkg2Map.put("time", "10 AM -11 AM");
        pkg2Map.put("qty", "1");

        HashMap<String, String> pkg3Map = new HashMap<>();
        pkg3Map.put("date", "1-Nov-2017");
        pkg3Map.put("time", "4 PM -5 PM");
        pkg3Map.put("qty", "3");

        orderPkgesArrayLst.add(pkg1Map);
        orderPkgesArrayLst.add(pkg2Map);
        orderPkgesArrayLst.add(pkg3Map);


    }


    /**
     * Binds the views and sets the click and selection listeners. It then sets up the two
     * calendars, starts the time-slot request and fills the package header; setData needs
     * pkgDetailObj from onCreate.
     */
    private void initViews() {


        view = findViewById(R.id.ll_pkg);
        img_product = (ImageView) view.findViewById(R.id.img_product);
        tv_pakgName = (TextView) view.findViewById(R.id.tv_pakgName);
        tv_pkgCaption = (TextView) view.findViewById(R.id.tv_captionName);
        tv_pkgCaption.setVisibility(View.GONE);
        tv_pkgDetails = (TextView) view.findViewById(R.id.tv_pkgDetails);
        tv_ScheduledDel = (TextView) view.findViewById(R.id.tv_ScheduledDel);
        spinnerTimeSlot = (Spinner) view.findViewById(R.id.spinnerTimeSlot);
        // Selection events keep timeStr in step with the spinner.
        spinnerTimeSlot.setOnItemSelectedListener(this);
        ll_cal = (LinearLayout) view.findViewById(R.id.ll_cal);
        ll_picker = (LinearLayout) view.findViewById(R.id.ll_picker);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_plus = (LinearLayout) findViewById(R.id.ll_plus);
        ll_minus = (LinearLayout) findViewById(R.id.ll_minus);
        tv_Count = (TextView) findViewById(R.id.tv_Count);
        rl_netpay = (RelativeLayout) findViewById(R.id.rl_netpay);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        tv_submit.setOnClickListener(this);
        rl_netpay.setOnClickListener(this);
        ll_minus.setOnClickListener(this);
        ll_plus.setOnClickListener(this);
        ll_bottom.setOnClickListener(this);

        tv1_pkgDetails = (TextView) findViewById(R.id.tv1_pkgDetails);
        // The font is loaded from the app's assets folder; a missing file throws at this point.
        Typeface ty = Typeface.createFromAsset(this.getAssets(), "fonts/Poppins-SemiBold.ttf");
        tv1_pkgDetails.setTypeface(ty);
        tv1_pkgDetails.setVisibility(View.GONE);

        View bottomSheet = findViewById(R.id.bottom_sheet);

        // The sheet is expanded when a date is picked and collapsed by ll_bottom or tv_submit in
        // onClick.
        behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // Upper bound of the picker: the current moment plus one calendar year.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);

        Date today = new Date();

        calendarView = (CalendarView) view.findViewById(R.id.simpleCalendarView);
        calendarPickerView = (CalendarPickerView) view.findViewById(R.id.calendarPickerView);

        // The picker starts hidden; taps on the plain calendar reveal it.
        ll_picker.setVisibility(View.GONE);

        ll_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // A tap on the plain calendar shows the picker, and also commits the draft when it is
        // complete.
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int dayOfMonth) {

                Utils.printValue("Date", "Date: " + dayOfMonth + " / " + month + " / " + year);



                // A draft has a quantity and a date only after a picker date was chosen. With
                // neither, the tap just reveals the picker.
                if (!qtyStr.trim().isEmpty() && !dateStr.trim().isEmpty()) {

                    if (timeStr.trim().isEmpty()) {


                        ll_picker.setVisibility(View.GONE);
                        flagCalender = false;
                        Utils.showShortToast(act, "Please choose time first");



                    } else {

                        // The draft is copied into a new map before the fields (and the time
                        // spinner) are reset, so the stored entry keeps its values.
                        totalDelSch = totalDelSch + 1;

                        pkgListMap = new HashMap<>();
                        pkgListMap.put("qty", qtyStr);
                        pkgListMap.put("date", dateStr);
                        pkgListMap.put("day", dayStr);
                        pkgListMap.put("time", timeStr);
                        pkgListData.add(pkgListMap);
                        qtyStr = "";
                        dateStr = "";
                        timeStr = "";
                        spinnerTimeSlot.setSelection(0);
                        Utils.printValue("size", "====" + pkgListData.size());
                        ll_picker.setVisibility(View.VISIBLE);
                        flagCalender = true;

                        // Example: after the first save the label reads "1 Delivery Scheduled",
                        // and after the second "2 Deliveries Scheduled".
                        if (totalDelSch == 1) {
                            tv_ScheduledDel.setText(totalDelSch + " Delivery Scheduled");
                        } else {
                            tv_ScheduledDel.setText(totalDelSch + " Deliveries Scheduled");
                        }


                    }

                } else {

                    // No date chosen yet, so the tap only reveals the picker.
                    ll_picker.setVisibility(View.VISIBLE);
                    flagCalender = true;
                }


            }
        });

        // Dates from today up to one year ahead can be picked, several at a time.
        calendarPickerView.init(today, nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE);

        // Selecting a date fills the draft; unselecting removes that date from the draft and from
        // saved deliveries.
        calendarPickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {

                String dayOfTheWeek = (String) DateFormat.format("EEEE", date); // full weekday name

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                String currentData = sdf.format(date);

                Utils.printValue("Day", "====" + dayOfTheWeek);
                // A Date added here is later found by equals in onDateUnselected, so the same Date
                // value must come back from the picker.
                dates.add(date);
                // Only the most recently tapped date goes into the draft, with the quantity the
                // sheet shows; earlier picks are kept only in the dates list.
                dateStr = currentData.toString();
                dayStr =dayOfTheWeek;
                // The quantity is captured at pick time; a later +/- tap also updates qtyStr
                // directly in onClick.
                qtyStr = tv_Count.getText().toString();
                // The expanded sheet holds the quantity controls and the time spinner used to
                // finish the draft.
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onDateUnselected(Date d) {
                // An empty list means nothing picked yet, so there is nothing to remove.
                if (dates != null && dates.size() > 0) {

                    Utils.printValue("date size", "=before==" + dates.size());

                    if (dates.contains(d)) {
                        dates.remove(d);
                        Utils.printValue("date size", "=after==" + dates.size());
                        // The unselected date leaves the draft and every scheduled delivery.
                        String unselected = new SimpleDateFormat("dd-MM-yyyy").format(d);
                        if (unselected.equals(dateStr)) {
                            dateStr = "";
                        }
                        // The loop walks backwards so that remove(i) does not shift an entry that
                        // is still to be checked; every saved delivery on that date is dropped.
                        for (int i = pkgListData.size() - 1; i >= 0; i--) {
                            if (unselected.equals(pkgListData.get(i).get("date"))) {
                                pkgListData.remove(i);
                                totalDelSch = totalDelSch - 1;
                                tv_ScheduledDel.setText(totalDelSch + (totalDelSch == 1 ? " Delivery Scheduled" : " Deliveries Scheduled"));
                            }
                        }
                    }

                }
            }
        });
        getTimeSlotPkges();
        setData();
    }

    /**
     * Loads the banner with Glide, with a half-size thumbnail first and disk caching of all
     * versions, and shows the package name and description.
     */
    private void setData() {

        Glide.with(act)
                .load(pkgDetailObj.getBannerImgStr())
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img_product);

        tv_pakgName.setText(pkgDetailObj.getProductNameStr());
        tv_pkgDetails.setText(pkgDetailObj.getDescpStr());
    }

    /**
     * Position 0 is the placeholder and clears timeStr; any other label becomes the draft's time.
     * setSelection(0) after a save lands here too.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        String selectedItem = adapterView.getItemAtPosition(position).toString();
        if (selectedItem.trim().equalsIgnoreCase("Choose timeslot for delivery")) {

            timeStr = "";
        } else {
            timeStr = selectedItem;

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Sends a POST with the single parameter "all" to fetch time slots; the reply comes to
     * onResponse under request code 1004.
     */
    private void getTimeSlotPkges() {
        Utils.printValue("PAkage Data", "=========Pakge Data========");
        HashMap<String, String> params = new HashMap<>();
        params.put("all", "");
        String url = ApiUrls.API_ADDRESS.GETTIMESLOT.path;

        if (ConnectionDetector.isConnectingToInternet(act)) {
            Utils.printValue("Normal Login", "Hash Map " + params);

            // 1004 is the code that onResponse checks to parse the time-slot reply; the "dialog"
            // field is handed over as it stands.
            ApiCall.getInstance().makePostRequest(act, url, params, this, "GetTimeSlot", false, 1004, dialog);
        } else {
            // Offline, no request is sent, so the spinner never gets the slot adapter.
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }
    }

    /**
     * Totals the saved deliveries, builds the delivery string and opens PaymentActivity with the
     * buyer, package, amount, list, count and the raw delivery maps.
     */
    private void placeOrder() {
        // Each delivery becomes "qty_time_date", joined with '|'
        StringBuilder list = new StringBuilder();
        String temp = "";
        double amt = 0;
        // Throws NumberFormatException if the price extra is not numeric text.
        double price = Double.parseDouble(pkgPriceStr);
        Utils.printValue("Price", ""+price);

        for (int i = 0; i < pkgListData.size(); i++) {
            HashMap<String, String> haMap = new HashMap<String, String>();
            haMap = pkgListData.get(i);
            // Example: price 150 with saved quantities 2 and 3 gives 2*150 + 3*150 = 750.0, which
            // is sent as "750.0".
            amt = amt + (Double.parseDouble(haMap.get("qty")) * price);
            // Example: entries (2, "A", d1) and (3, "B", d2) build "2_A_d1|3_B_d2|", and the last
            // '|' is cut below.
            temp = haMap.get("qty") + "_" + haMap.get("time") + "_" + haMap.get("date") + "|";
            list.append(temp);
            Utils.printValue("Amount",""+amt);
        }
       int len = list.length();
        String listStr = "";
        // Drops the trailing '|'. onClick only calls here with at least one delivery, because an
        // empty builder gives substring(0, -1).
        listStr = list.toString().substring(0,len-1);
        Utils.printValue("list", "222   "+list);
        Utils.printValue("list", "222   "+listStr);

        Utils.printValue("PAkage Data", "=========Pakge Data========"+amt);
        String buyerId = SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID);
        String productId = pkgDetailObj.getProductId();
        String pkgnme = pkgDetailObj.getProductNameStr();
        String pkgprice = pkgnameStr;
        JSONArray jsonArray = new JSONArray(orderPkgesArrayLst);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(calendar.getTime());
        Utils.printValue("date", "===" + formattedDate);
        String totalAmt = String.valueOf(amt);
        HashMap<String, String> params = new HashMap<>();
        params.put("buyerid", buyerId);
        params.put("pkgId", productId);
        params.put("amt", totalAmt);
        params.put("list",listStr.toString());

        // totalDel is the running counter as text, so it matches pkgListData.size() while the two
        // stay in step.
        Intent intent = new Intent(act, PaymentActivity.class);
        intent.putExtra("buyerId", buyerId);
        intent.putExtra("productId", productId);
        intent.putExtra("totalAmt", totalAmt);
        intent.putExtra("list", listStr.toString());
        intent.putExtra("totalDel",String.valueOf(totalDelSch));
        Utils.printValue("pkgDetailObj","====="+pkgDetailObj.getBannerImgStr());

        // The package parcelable and the list of delivery maps (as a Serializable ArrayList) go
        // along for display on the payment screen.
        intent.putExtra("pkgDetails", pkgDetailObj);
        intent.putExtra("PkgList", pkgListData);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {

        // Handles the quantity buttons, the two sheet-closing views and the pay button by view id.
        int id = view.getId();


        switch (id) {
            case R.id.ll_minus:
                String st = tv_Count.getText().toString();
                // tv_Count must hold an integer; together with the check on plus, the quantity
                // stays between 1 and 5 when it starts in that range.
                int first = Integer.parseInt(st);
                if (first == 1) {
                    Utils.showShortToast(act, "Cannot decrease quantity");
                } else {
                    int sec = first - 1;
                    Utils.printValue("integer", "==dec==" + sec);
                    qtyStr = String.valueOf(sec);
                    tv_Count.setText(qtyStr);
                    Utils.printValue("String", "=dec===" + qtyStr);
                }

                break;

            case R.id.ll_plus:
                String sst = tv_Count.getText().toString();
                int firsst = Integer.parseInt(sst);
                // Five is the upper limit; plus from 4 gives 5, and the next tap only shows the
                // toast.
                if (firsst == 5) {
                    Utils.showShortToast(act, "Cannot increase quantity");
                } else {

                    int sec = firsst + 1;
                    Utils.printValue("Int", "=Increase===" + sec);
                    qtyStr = String.valueOf(sec);
                    tv_Count.setText(qtyStr);
                    Utils.printValue("String", "==Increase==" + qtyStr);
                }


                break;
            // Collapses the sheet and hides the picker without touching the draft or the saved
            // deliveries.
            case R.id.ll_bottom:
                Utils.printValue("Linearlayout", "=================onclick");
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                ll_picker.setVisibility(View.GONE);
                flagCalender = false;

                break;
            // Same as ll_bottom: closes the sheet and picker; it does not save the draft.
            case R.id.tv_submit:
                Utils.printValue("Linearlayout", "=================onclick");
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                ll_picker.setVisibility(View.GONE);
                flagCalender = false;
                break;

            // A draft with a date (and so a quantity) is saved as one more delivery before
            // checkout, even without a time.
            case R.id.rl_netpay:
                // A new map is used each time, so an earlier saved entry is never changed by a
                // later draft.
                pkgListMap = new HashMap<>();
                if (!qtyStr.isEmpty()) {
                    Utils.printValue("Str", "====" + qtyStr);

                    pkgListMap.put("qty", qtyStr);
                }
                if (!dateStr.isEmpty()) {
                    Utils.printValue("dateStr", "====" + dateStr);
                    pkgListMap.put("date", dateStr);
                    pkgListMap.put("day",dayStr);
                }
                if (!timeStr.isEmpty()) {
                    Utils.printValue("timeStr", "====" + timeStr);
                    pkgListMap.put("time", timeStr);

                }

                // The draft's date and quantity are cleared once saved, so a second tap does not
                // add it again.
                if (!dateStr.isEmpty()) {
                    totalDelSch = totalDelSch + 1;
                    pkgListData.add(pkgListMap);
                    qtyStr = "";
                    dateStr = "";
                    if (totalDelSch == 1) {
                        tv_ScheduledDel.setText(totalDelSch + " Delivery Scheduled");
                    } else {
                        tv_ScheduledDel.setText(totalDelSch + " Deliveries Scheduled");
                    }
                }


                // There is no break after this, so control falls into default, which only
                // breaks.
                if (pkgListData.size() > 0) {
                    // Runs only with at least one saved delivery, which keeps the substring in
                    // placeOrder in range.
                    placeOrder();
                } else {
                    Utils.showShortToast(act, "You have not scheduled any deliveries.Please schedule delivery.");
                }


            default:
                break;
        }
    }

    /**
     * Parses StatusCode first; if the JSON is malformed, statusCode stays 0 and the time slots
     * are skipped.
     */
    @Override
    public void onResponse(String response, int requestCode) {
        JSONObject jsonObject = null;
        Utils.printValue("Response", "==Time SLot===" + requestCode);
        Utils.printValue("Response", "==Time SLot===" + response);
        int statusCode = 0;
        try {
            jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the time-slot request (1004) is parsed; other codes only reach the dialog
        // dismissal.
        if (requestCode == 1004) {
            Utils.printValue("Response", "=====" + response.toString());

            // StatusCode "1" marks success; any other value, or a parse failure, leaves the
            // spinner unchanged.
            if (statusCode == 1) {
                JSONArray objArray;
                objArray = jsonObject.optJSONArray("Data");
                // Names are appended after the placeholder, so a second successful reply would add
                // the slots again.
                for (int i = 0; i < objArray.length(); i++) {
                    JSONObject obj = objArray.optJSONObject(i);
                    HashMap<String, String> timeslotMap = new HashMap<>();
                    timeslotMap.put("id", obj.optString("id"));
                    timeslotMap.put("name", obj.optString("name"));
                    timeSlotArrayLst.add(timeslotMap);
                    timeLst.add(obj.optString("name"));
                }

                // The adapter is installed only when at least one slot came back, so an empty Data
                // array leaves the spinner without it.
                if (timeSlotArrayLst != null && timeSlotArrayLst.size() > 0) {
                    CustomSpinnerAdapter timeSlotSpinnerAdapter = new CustomSpinnerAdapter(BuyNowActivity.this, timeLst);
                    spinnerTimeSlot.setAdapter(timeSlotSpinnerAdapter);
                }

            }

        }
        // The dialog is dismissed after every response, whichever request code came back.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    public void onError(String error, int requestCode) {

    }

    /**
     * Shows timeLst in the spinner with the Poppins font; both view methods build a fresh TextView
     * on each call and ignore convertView.
     */
    public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        private final Context activity;
        private ArrayList<String> items;
        /**
         * Loaded once per adapter instance from the activity's assets.
         */
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Regular.ttf");

        public CustomSpinnerAdapter(Context context, ArrayList<String> items) {
            this.items = items;
            activity = context;
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public Object getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public int getPosition(String item) {
            return items.indexOf(item);
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            // Rows in the open dropdown are black with 10px padding and vertical centering.
            TextView txt = new TextView(act);
            txt.setPadding(10, 10, 10, 10);
            txt.setTextSize(14);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(items.get(position));
            txt.setTextColor(Color.parseColor("#000000"));
            txt.setTypeface(font);
            return txt;

        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            // The closed spinner shows the chosen label in grey with a down-arrow drawable on the
            // right.
            TextView txt = new TextView(act);
            txt.setGravity(Gravity.LEFT);
            txt.setPadding(11, 11, 10, 11);
            txt.setTextSize(14);
            txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_black_24dp, 0);
            txt.setText(items.get(i));
            txt.setTextColor(Color.parseColor("#868686"));
            txt.setTypeface(font);
            return txt;

        }
    }

    @Override
    public void onBackPressed() {

        if (flagCalender) {

            ll_picker.setVisibility(View.GONE);
        }
    }


}
