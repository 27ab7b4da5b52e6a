/*
 * Lets a buyer spread one package's deliveries over chosen dates, each with a quantity and a time
 * slot, and then hands the schedule to PaymentActivity. The package details, price and delivery
 * count arrive as extras, and the time slots come from a server request whose reply fills the
 * spinner. A tap on the main calendar opens a picker dialog, where each date is checked by
 * validations() and then followed by a quantity dialog. The pending quantity, date, day and time
 * live in shared string fields until they are flushed as one map into pkgListData. The pay bar
 * flushes any last pending entry and starts payment with a pipe-separated list of all entries.
 */
package torvevex.mobile.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves three listener roles: clicks from the pay bar and the quantity dialog's buttons all route
 * through onClick by view id, ApiCall replies arrive in onResponse and onError, and the time slot
 * spinner reports to onItemSelected.
 */
public class BuyNow_Activity extends AppCompatActivity implements View.OnClickListener, ApiResponseListener,AdapterView.OnItemSelectedListener{
    private ImageView img_product;
    private RelativeLayout rl_netpay;
    private TextView tv_pkgDetails,tv1_pkgDetails,tv_NextRegister,tv_Count,tv_pkgCaption,tv_ScheduledDel,tv_msg_qty,tv_submit,tv_pakgName;
    private CalendarView calendarView;
    private PkgesData pkgDetailObj;
    private ConnectionDetector objConnectionDetector;
    private View view;
    /**
     * Price of one delivered unit. It is the package price divided by the delivery count, for
     * example price 600 over 4 deliveries gives 150.0. Every quantity is multiplied by it.
     */
    double perUnitPrice = 0.00;
    private String pkgnameStr = "";
    private String pkgPriceStr = "";
    private LinearLayout ll_plus,ll_minus,ll_bottom,ll_picker;
    private Dialog dialog;
    /**
     * timeSlotArrayLst keeps the id and name of each slot from the server. Only the names are
     * shown to the user.
     */
    private ArrayList<HashMap<String, String>> orderPkgesArrayLst, orderArrayLst, timeSlotArrayLst;
    /**
     * Spinner labels. Index 0 is always the prompt text, so the slot at timeSlotArrayLst index i
     * sits at spinner position i + 1.
     */
    private ArrayList<String> timeLst;
    /**
     * True after the picker dialog has been opened and false once a quantity is confirmed.
     * onBackPressed reads it to decide whether to dismiss the picker dialog.
     */
    private boolean flagCalender = false;
    /**
     * Dates picked in the dialog, in pick order. onDateUnselected uses a date's index here to find
     * its entry in pkgListData, so the two lists are read as parallel.
     */
    ArrayList<Date> dates = new ArrayList<Date>();
    private CalendarPickerView calendarPickerView,dialog_calendar_view1;

    /**
     * One map per scheduled delivery, with the keys qty, date, day and time. placeOrder sums and
     * serialises these maps, and they are also passed whole to PaymentActivity.
     */
    ArrayList<HashMap<String, String>> pkgListData = new ArrayList<>();
    HashMap<String, String> pkgListMap = null;


    /**
     * Pieces of the entry being built. The spinner sets timeStr, the picker sets dateStr and
     * dayStr, and the quantity dialog sets qtyStr. They are cleared once the entry is stored.
     */
    String qtyStr = "",dateStr = "",timeStr = "",dayStr = "";
    /**
     * Number of entries scheduled so far. It drives the singular or plural "Scheduled" label and is
     * sent as the totalDel extra.
     */
    int totalDelSch = 0;
    private Dialog pickerDialog = null,qtyDialog = null;
    /**
     * Day-month-year pattern used for toast text and the computed range strings. The date checks
     * below each declare a local formatter with the same name, which hides this one inside them.
     */
    SimpleDateFormat toStringFormatter = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Twelve-hour clock with an English AM/PM marker, as in the fixed cutoff string. differenceTime
     * uses it to compare times of day only.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
    /**
     * Created once, when the activity instance is built.
     */
    Calendar calander = Calendar.getInstance();
    /**
     * Range ends shown in validation toasts. getDifferenceDate, getDate and getTwoDate fill them
     * just before the toast is built.
     */
    private String strDiffernceDate="",strDate="",strtwoDate="",strFrwdDate="";
    private LinearLayout ll_cal;
    private Toolbar toolbar;
    private Activity act;

    private BottomSheetBehavior behavior;
    private View layout_bottomsheet;
    /**
     * subTotal is quantity × perUnitPrice for the quantity confirmed last. The picker dialog's
     * dismiss listener adds it once into totalAmt, which is shown on the pay bar.
     */
    private double totalAmt = 0.00,subTotal = 0.00;

    /**
     * Taken from the first whitespace-separated token of the "noOfDel" extra, for example "4
     * Deliveries" gives 4. It is the ceiling for totalSelectedCount.
     */
    private int noOfDel = 0;

    private boolean qtyFlag = true;
    /**
     * Finishes the screen when a local broadcast with action "close_BuynowActivty" arrives. It is
     * registered in onResume and unregistered in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.printValue("receiver", "Got message: " );
            finish();
        }
    };

    /**
     * totalSelectedCount is the sum of confirmed quantities. temptotal is the count after the
     * latest +/- press and stays 0 while the open quantity dialog is untouched. prevSelectedCount saves
     * totalSelectedCount so an over-limit add can be rolled back.
     */
    private int totalSelectedCount = 0,temptotal = 0,prevSelectedCount = 0;



    private Spinner spinnerTimeSlot;


    /**
     * Last day of the window offered after the cutoff, formatted by next2DayPlus30Days for a
     * toast.
     */
    private String next2Day_30date = "";



    /**
     * Reads the package extras, sets up the toolbar, seeds the spinner prompt and then builds the
     * views. The lists must exist before initViews, because it fires the slot request whose reply
     * appends to them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buynow);
        act = this;
        objConnectionDetector = new ConnectionDetector(act);
        toolbar = (Toolbar) findViewById(R.id.toolbar_buynow);
        toolbar.setNavigationIcon(R.drawable.toolbar_lefticon);
        toolbar.setTitle("Package Name");
        toolbar.setTitleTextColor(ContextCompat.getColor(act, R.color.black));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar arrow finishes the screen directly. onBackPressed never calls super, so the
        // arrow is the only exit shown here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // setData dereferences pkgDetailObj, so this screen needs the "PkgDetails" parcelable
        // along with "pkgPrice" and "noOfDel".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pkgDetailObj =  bundle.getParcelable("PkgDetails");
            Utils.printValue("Details","===="+pkgDetailObj.getDescpStr());
            pkgPriceStr = bundle.getString("pkgPrice");
            pkgnameStr = bundle.getString("pkgname");
            // A first token that is not numeric throws NumberFormatException here. A count of 0
            // makes the division below give Infinity, or NaN when the price is also 0.
            noOfDel = Integer.parseInt(bundle.getString("noOfDel").split("\\s+")[0]);
            Utils.printValue("pkgPriceStr","===="+pkgPriceStr);
            Utils.printValue("pkgnameStr","===="+pkgnameStr);
            perUnitPrice = Double.parseDouble(pkgPriceStr)/noOfDel;
            Utils.printValue("perUnitPrice","===="+perUnitPrice);
        }
        timeSlotArrayLst = new ArrayList<>();
        timeLst = new ArrayList<>();
        // Placeholder at position 0. onItemSelected matches this exact text to clear timeStr, so
        // the two strings must stay identical.
        timeLst.add("Choose timeslot for delivery");
        pkgListData = new ArrayList<>();
        initViews();

    }

    @Override
    protected void onResume() {
        // The receiver is registered before super.onResume, so a close broadcast sent while the
        // screen is visible finishes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter("close_BuynowActivty"));
        super.onResume();
        Utils.printValue("Text", "===" + pkgListData.size());

    }


    @Override
    protected void onDestroy() {
        // Paired with the registration in onResume, so the receiver is not left attached to a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Binds the package card, sets up the main calendar with a range of today to one year ahead in
     * multiple-selection mode, then requests time slots and fills the card.
     */
    private void initViews() {
        view = findViewById(R.id.ll_pkg);
        img_product = (ImageView)view. findViewById(R.id.img_product);
        tv_pakgName = (TextView)view. findViewById(R.id.tv_pakgName);
        tv_NextRegister = (TextView) findViewById(R.id.tv_NextRegister);
        tv_pkgCaption = (TextView)view. findViewById(R.id.tv_captionName);
        tv_pkgCaption.setVisibility(View.GONE);
        tv_pkgDetails = (TextView)view. findViewById(R.id.tv_pkgDetails);
        tv_ScheduledDel = (TextView)view.findViewById(R.id.tv_ScheduledDel);
        spinnerTimeSlot = (Spinner)view.findViewById(R.id.spinnerTimeSlot);
        spinnerTimeSlot.setOnItemSelectedListener(this);
        ll_cal = (LinearLayout)view.findViewById(R.id.ll_cal);
        rl_netpay = (RelativeLayout) findViewById(R.id.rl_netpay);
        rl_netpay.setOnClickListener(this);
        tv1_pkgDetails = (TextView) findViewById(R.id.tv1_pkgDetails);
        Typeface ty = Typeface.createFromAsset(getAssets(), "fonts/Poppins-SemiBold.ttf");
        tv1_pkgDetails.setTypeface(ty);
        tv1_pkgDetails.setVisibility(View.GONE);
        // This nextYear and today are captured by the listener below to rebuild the calendar with
        // the same range.
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        final Date today = new Date();
        calendarPickerView =(CalendarPickerView) view.findViewById(R.id.calendar_view);
        calendarPickerView.init(today,nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE);

        // A tap on the main calendar never selects anything lasting by itself. It either stores
        // the pending entry and reopens the picker dialog, or only reopens the dialog.
        calendarPickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {

                Utils.printValue("sssss","&&&&&&&&&&"+date.toString());

                // Both a quantity and a date are pending, so this tap is taken as a request to
                // commit the entry built in the dialogs.
                if (!qtyStr.trim().isEmpty() && !dateStr.trim().isEmpty()){

                    // Without a time slot nothing is stored. Re-initialising the calendar drops
                    // the tap's own selection and shows only the dates in the dates list as
                    // highlighted.
                    if (timeStr.trim().isEmpty()){
                        flagCalender  = false;
                        Utils.showShortToast(act,"Please choose time first.");
                        calendarPickerView.init(today,nextYear.getTime())
                                .withHighlightedDates(dates)
                                .inMode(CalendarPickerView.SelectionMode.MULTIPLE);

                    }else {
                        totalDelSch++;

                        // A new map is needed for each entry. The list holds references, so
                        // reusing one map would make every entry change together.
                        pkgListMap = new HashMap<>();
                        pkgListMap.put("qty",qtyStr);
                        pkgListMap.put("date",dateStr);
                        pkgListMap.put("day",dayStr);
                        pkgListMap.put("time",timeStr);
                        pkgListData.add(pkgListMap);
                        // dayStr is not cleared here, unlike in the pay bar branch. It is
                        // overwritten the next time a date is picked.
                        qtyStr = "";dateStr = "";timeStr = "";

                        Utils.printValue("size","===="+pkgListData.size());

                        openDatePickerDialog();

                        flagCalender  = true;

                        // One entry reads "1 Delivery Scheduled", and any other count reads "N
                        // Deliveries Scheduled".
                        if (totalDelSch == 1){
                            tv_ScheduledDel.setText(totalDelSch + " Delivery Scheduled");
                        }else {
                            tv_ScheduledDel.setText(totalDelSch + " Deliveries Scheduled");
                        }

                    }

                }else{
                    // Nothing is pending, so the tap only opens the picker dialog to start a new
                    // entry.
                    openDatePickerDialog();

                    flagCalender  = true;
                }

            }

            @Override
            public void onDateUnselected(Date date) {

            }
        });

        getTimeSlotPkges();
        setData();
    }

    /**
     * Loads the banner through Glide with a half-size thumbnail first and caching on disk. It
     * shows the product name and the description converted from HTML to plain text.
     */
    private void setData() {

        Glide.with(act).load(pkgDetailObj.getBannerImgStr()).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_product);

        tv_pakgName.setText(pkgDetailObj.getProductNameStr());

        tv_pkgDetails.setText(Utils.convertHtmlIntoText(pkgDetailObj.getDescpStr()).toString());


    }

    /**
     * Choosing the prompt clears timeStr. Any other row stores the slot's display name, not its
     * id, and that name goes into the order list.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

        String slotName = parent.getItemAtPosition(position).toString();

        if (slotName.trim().equalsIgnoreCase("Choose timeslot for delivery")){
            timeStr = "";
        }else {
            int i = position - 1;
            HashMap<String,String> hashMap = new HashMap<>();
            timeStr = slotName;

        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Posts the single parameter "all" to the time slot endpoint under request code 1004, which
     * onResponse matches. Without a connection it only shows a toast, and the spinner gets no
     * slots.
     */
    private void getTimeSlotPkges() {
        Utils.printValue("PAkage Data", "=========Pakge Data========");
        HashMap<String, String> params = new HashMap<>();
        params.put("all", "");

        String url = ApiUrls.API_ADDRESS.GETTIMESLOT.path;
        if (ConnectionDetector.isConnectingToInternet(act)) {
            Utils.printValue("Normal Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(act, url, params, this, "GetTimeSlot", false, 1004, dialog);
        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }

    }


    /**
     * Turns each entry into "qty_time_date|" and sums qty × perUnitPrice. For example, entries
     * with qty 2 and 1 at 150.0 give amt 450.0. It then starts PaymentActivity with the totals,
     * the list and the raw entries.
     */
    private void placeOrder() {

        StringBuilder list = new StringBuilder();
        StringBuilder list_1 = new StringBuilder();
        double amt = 0.00,subAmt = 0.00;




        // Every entry must hold a numeric "qty". Double.parseDouble throws on a missing or
        // non-numeric value.
        for (int i =0;i<pkgListData.size();i++){
            HashMap<String,String> haMap = new HashMap<>();
            haMap = pkgListData.get(i);
            subAmt = Double.parseDouble(haMap.get("qty")) * perUnitPrice;
            amt = amt + subAmt;
            String temp = haMap.get("qty") +"_"+haMap.get("time")+"_"+haMap.get("date")+"|";
            list.append(temp);

                 Utils.printValue("Amount",amt+"");

        }


        // drop the trailing "|" separator
        int len = list.length();
        String s = list.toString();

        // With no entries len would become -1 and substring would throw. onClick only calls here
        // when pkgListData is non-empty.
        len--;
        String orderList = s.substring(0, len);
        Utils.printValue("list", "222   " + list);
        Utils.printValue("list", "222   " + orderList);



        Utils.printValue("PAkage Data", "=========Pakge Data========"+amt);
        String buyerId=SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID);
        String productId=pkgDetailObj.getProductId();
        String productNameStr=pkgDetailObj.getProductNameStr();
        String pakgName=pkgnameStr;
        JSONArray orderData=new JSONArray(orderPkgesArrayLst);
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(c.getTime());
        Utils.printValue("date","==="+formattedDate);
        // String.valueOf on a double always yields a decimal form, for example 450.0 becomes
        // "450.0".
        String totalAmt = String.valueOf(amt);

        HashMap<String, String> params = new HashMap<>();
        params.put("buyerid", buyerId);
        params.put("pkgId",productId);
        params.put("amt",totalAmt);
        params.put("list",orderList);


        // The payment screen receives the amount as a string, the list in the joined form, the
        // unit price as a double and the entries under "PkgList".
        Intent intent = new Intent(act, PaymentActivity.class);
        intent.putExtra("buyerId", buyerId);
        intent.putExtra("productId", productId);
        intent.putExtra("totalAmt", totalAmt);
        intent.putExtra("list", orderList);
        intent.putExtra("perUnitPrice",perUnitPrice);
        intent.putExtra("totalDel",String.valueOf(totalDelSch));
        Utils.printValue("pkgDetailObj","====="+pkgDetailObj.getBannerImgStr());
        intent.putExtra("pkgDetails",pkgDetailObj);

        intent.putExtra("PkgList",pkgListData);
        // Request code 201 is the one onActivityResult checks for.
        startActivityForResult(intent,201);

    }

    /**
     * Handles the quantity dialog's confirm (ll_bottom and tv_submit do the same thing), its minus
     * and plus buttons, and the pay bar. The dialog's widgets are looked up each time it opens, so
     * these ids always refer to the latest dialog.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // temptotal of 0 means neither +/- was pressed, so the displayed count is taken as is
            // and added without comparing against noOfDel.
            case R.id.ll_bottom:

                Utils.printValue("Linearlayout","================="+"onclick");
                if (temptotal == 0){
                    qtyFlag = false;
                    qtyStr = tv_Count.getText().toString().trim();
                    subTotal = 0.00;
                    temptotal = Integer.parseInt(tv_Count.getText().toString().trim());
                    totalSelectedCount = totalSelectedCount + Integer.parseInt(tv_Count.getText().toString().trim());
                    subTotal = Integer.parseInt(tv_Count.getText().toString().trim()) * perUnitPrice;
                    // Dismissing the picker dialog too runs its dismiss listener, which adds
                    // subTotal to totalAmt and refreshes the main calendar. subTotal must
                    // therefore be set before this call.
                    qtyDialog.dismiss();

                    pickerDialog.dismiss();

                    flagCalender  = false;


                }else if (temptotal != 0){

                    prevSelectedCount = totalSelectedCount;
                    totalSelectedCount = totalSelectedCount + temptotal;

                    if (totalSelectedCount > noOfDel){


                        Utils.showShortToast(act,"Please decrease your quantity as you have reached your no. of deliveries limit");
                        totalSelectedCount = prevSelectedCount;
                    }else {

                        qtyFlag = false;
                        qtyStr = tv_Count.getText().toString().trim();
                        subTotal = 0.00;
                        subTotal = Integer.parseInt(tv_Count.getText().toString().trim()) * perUnitPrice;
                        qtyDialog.dismiss();

                        pickerDialog.dismiss();

                        flagCalender  = false;

                    }

                }
                break;

            // Minus stops at 1, so a confirmed quantity is never below 1. Pressing at 1 still sets
            // temptotal so the confirm path runs the limit check.
            case R.id.ll_minus:
                int countToDecrease = Integer.parseInt(tv_Count.getText().toString());
                if(countToDecrease == 1){
                    Utils.showShortToast(act,"Cannot decrease quantity.");
                    temptotal = Integer.parseInt(tv_Count.getText().toString().trim());
                }else {
                    int newCount = countToDecrease - 1;
                    Utils.printValue("integer","==dec=="+newCount);
                    qtyStr = String.valueOf(newCount);
                    tv_Count.setText(qtyStr);
                    temptotal = newCount;

                    Utils.printValue("String","=dec==="+qtyStr);

                }
                break;

            // Plus stops at 5, the largest quantity one date can take.
            case R.id.ll_plus:
                int countToIncrease = Integer.parseInt(tv_Count.getText().toString());
                if(countToIncrease == 5){
                    Utils.showShortToast(act,"Cannot increase quantity.");
                    temptotal = 5;
                }else {
                    int newCount = countToIncrease + 1;
                    Utils.printValue("Int","=Increase==="+newCount);
                    qtyStr = String.valueOf(newCount);
                    tv_Count.setText(qtyStr);
                    temptotal = newCount;

                    Utils.printValue("String","==Increase=="+qtyStr);

                }
                break;

            // Same logic as ll_bottom, so either widget confirms the quantity.
            case R.id.tv_submit:

                Utils.printValue("Linearlayout","================="+"onclick");
                if (temptotal == 0){
                    qtyFlag = false;

                    qtyStr = tv_Count.getText().toString().trim();
                    subTotal = 0.00;
                    temptotal = Integer.parseInt(tv_Count.getText().toString().trim());
                    totalSelectedCount = totalSelectedCount + Integer.parseInt(tv_Count.getText().toString().trim());
                    subTotal = Integer.parseInt(tv_Count.getText().toString().trim()) * perUnitPrice;
                    qtyDialog.dismiss();

                    pickerDialog.dismiss();

                    flagCalender  = false;


                }else if (temptotal != 0){

                    prevSelectedCount = totalSelectedCount;

                    totalSelectedCount = totalSelectedCount + temptotal;

                    if (totalSelectedCount > noOfDel){

                        totalSelectedCount = prevSelectedCount;

                        Utils.showShortToast(act,"Please decrease your quantity as you have reached your no. of deliveries limit");
                    }else {

                        qtyFlag = false;
                        qtyStr = tv_Count.getText().toString().trim();
                        subTotal = 0.00;
                        subTotal = Integer.parseInt(tv_Count.getText().toString().trim()) * perUnitPrice;
                        qtyDialog.dismiss();

                        pickerDialog.dismiss();

                        flagCalender  = false;

                    }

                }

                break;

            // Flushes whatever entry is pending, then goes to payment if at least one entry exists
            // and the user is logged in.
            case R.id.rl_netpay:



                // The map gets only the pieces that are non-empty. Any non-empty map is appended
                // below, even one holding just a quantity.
                pkgListMap = new HashMap<>();
                if (!qtyStr.isEmpty()){
                    Utils.printValue("Str","===="+qtyStr);
                    pkgListMap.put("qty",qtyStr);

                }

                if (!dateStr.isEmpty()){
                    Utils.printValue("dateStr","===="+dateStr);
                    pkgListMap.put("date",dateStr);
                    pkgListMap.put("day",dayStr);


                }
                // A date without a time blocks the whole action. Nothing is stored and payment
                // does not start.
                if (!dateStr.isEmpty() && timeStr.isEmpty()){
                    Utils.showShortToast(act,"Please choose time.");
                }else {

                // A pending date here always has its time, and the entry takes all its fields. A
                // time alone is no entry and stays pending.
                if (!dateStr.isEmpty()){
                    Utils.printValue("timeStr","===="+timeStr);
                    pkgListMap.put("time",timeStr);
                    qtyStr = "";dateStr = "";timeStr = "";dayStr = "";
                }

                if (pkgListMap!= null && pkgListMap.size()>0){
                    totalDelSch++;

                    pkgListData.add(pkgListMap);

                    if (totalDelSch == 1){
                        tv_ScheduledDel.setText(totalDelSch + " Delivery Scheduled");
                    }else {
                        tv_ScheduledDel.setText(totalDelSch + " Deliveries Scheduled");
                    }

                }

                if ((pkgListData !=null) && (pkgListData.size()>0)){

                     String isLogin = SharedPrefs.getString(SharedPrefs.PREF_KEY.IS_LOGIN);
                     // Login is read as the preference string "Yes", compared without regard to
                     // case.
                     if (!isLogin.trim().isEmpty() && isLogin.equalsIgnoreCase("Yes")){
                         placeOrder();
                     }else {
                         Utils.showShortToast(act,"Please login to place order.");
                     }


                }else {
                    Utils.showShortToast(act,"You have not scheduled any deliveries.Please schedule delivery.");
                }
            }
                break;
        }



    }


    /**
     * Decodes StatusCode first. If the JSON is malformed, statusCode stays 0 and no slots are
     * added. For request 1004 with status 1, each element of "Data" adds an id/name map and a
     * spinner label.
     */
    @Override
    public void onResponse(String response, int requestCode) {
        JSONObject jsonObject = null;
        int statusCode = 0;
        Utils.printValue("Response", "==Time SLot==="+ requestCode);
        Utils.printValue("Response", "==Time SLot==="+ response);



        try {
            jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (requestCode == 1004){
            Utils.printValue("Response", "=====" + response.toString());

            if (statusCode == 1){

                JSONArray objArray = jsonObject.optJSONArray("Data");

                for (int i=0;i < objArray.length();i++){
                    JSONObject obj = objArray.optJSONObject(i);

                    HashMap<String,String> timeslotMap = new HashMap<>();
                    timeslotMap.put("id",obj.optString("id"));
                    timeslotMap.put("name",obj.optString("name"));
                    timeSlotArrayLst.add(timeslotMap);
                    // Labels go after the prompt, which keeps the position = index + 1 relation
                    // with timeSlotArrayLst.
                    timeLst.add(obj.optString("name"));
                }

                // The adapter is only set once at least one slot exists, so before that the
                // spinner has no rows at all.
                if (timeSlotArrayLst != null && timeSlotArrayLst.size() > 0) {

                    CustomSpinnerAdapter timeSlotSpinnerAdapter = new CustomSpinnerAdapter(act, timeLst);
                    spinnerTimeSlot.setAdapter(timeSlotSpinnerAdapter);
                }
            }
        }

        // Closes the progress dialog that was handed to ApiCall, if one is showing.
        if (dialog!=null && dialog.isShowing())
            dialog.dismiss();

    }

    @Override
    public void onError(String error, int requestCode) {

    }

    /**
     * Back never leaves the screen. It only closes the picker dialog when flagCalender is set, and
     * otherwise does nothing.
     */
    @Override
    public void onBackPressed() {
        if (flagCalender){
            pickerDialog.dismiss();
        }

    }

    /**
     * Inner, non-static adapter, so its field initialiser can call the activity's getAssets() and
     * its views can use act. Every call builds a fresh TextView instead of reusing convertView.
     */
    public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        private final Context activity;
        private ArrayList<String> items;
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Regular.ttf");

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
         * Returns -1 for a label that is not in the list, following ArrayList.indexOf.
         */
        public int getPosition(String str) {
            return items.indexOf(str);
        }

        /**
         * Rows in the open list use black text without the arrow.
         */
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
         * The closed spinner shows the selected label in grey with a down-arrow drawable at its
         * end.
         */
        public View getView(int i, View view, ViewGroup viewgroup) {
            TextView txt = new TextView(act);
            txt.setGravity(Gravity.LEFT);
            txt.setPadding(11, 11, 10, 11);
            txt.setTextSize(14);
            txt.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_keyboard_arrow_down_black_24dp,0);

            txt.setText(items.get(i));
            txt.setTextColor(Color.parseColor("#868686"));
            txt.setTypeface(font);
            return txt;
        }
    }


    /**
     * Opens a bottom-anchored, full-width quantity dialog for the picked date. temptotal is reset
     * to 0 so onClick can tell an untouched dialog. All its buttons route to the activity's
     * onClick.
     */
    private void qtyDialog(String dateStr,String dayStr){


        qtyFlag = true;

        temptotal = 0;
        qtyDialog = new Dialog(this);
        qtyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        qtyDialog.setCanceledOnTouchOutside(false);
        qtyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        qtyDialog.setContentView(R.layout.qty_dialog);

        ll_minus = (LinearLayout) qtyDialog.findViewById(R.id.ll_minus);
        ll_plus = (LinearLayout) qtyDialog.findViewById(R.id.ll_plus);
        ll_bottom = (LinearLayout) qtyDialog.findViewById(R.id.ll_bottom);

        tv_Count = (TextView)qtyDialog. findViewById(R.id.tv_Count);
        tv_submit = (TextView)qtyDialog. findViewById(R.id.tv_submit);
        tv_msg_qty = (TextView)qtyDialog. findViewById(R.id.tv_msg_qty);

        // The parameters hide the fields of the same name. The text shows the "dd-MM-yyyy" date
        // and the full weekday name.
        tv_msg_qty.setText("Select how many packages you want to be delivered on "+ dateStr +" / "+dayStr);


        ll_minus.setOnClickListener(this);
        ll_plus.setOnClickListener(this);
        ll_bottom.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = qtyDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        // Every key event other than ACTION_DOWN, that is the key-up half, is consumed with a
        // toast. A Dialog cancels on the back key's key-up, so the only way out is the confirm
        // path in onClick.
        qtyDialog.setOnKeyListener(new Dialog.OnKeyListener(){

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                if (event.getAction() != KeyEvent.ACTION_DOWN){
                    Utils.showShortToast(act,"Please press submit to set quantity for your order.");
                    return true; // Consume the event
                }else{
                    return false; // Do not consume the event
                }

            }
        });

        qtyDialog.show();

    }


    /**
     * Builds the picker dialog with the same one-year range, highlighting the dates already
     * picked. Each tap is first checked by validations(), then sorted by whether the delivery
     * limit is reached and whether the date is already picked.
     */
    private void openDatePickerDialog() {

        pickerDialog = new Dialog(this);
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pickerDialog.setCanceledOnTouchOutside(false);
        pickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pickerDialog.setContentView(R.layout.dialogpicker);

        dialog_calendar_view1 = (CalendarPickerView) pickerDialog.findViewById(R.id.calendarPickerView);

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        final Date today = new Date();
        dialog_calendar_view1.init(today,nextYear.getTime())
                .withHighlightedDates(dates)
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE);



        dialog_calendar_view1.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(final Date date) {

                if (validations(date)){


                    // At the limit, a new date is refused, and subTotal is zeroed so the later
                    // dismiss adds nothing.
                    if (totalSelectedCount == noOfDel && !dates.contains(date)){
                        subTotal = 0.00;
                        Utils.showShortToast(act,"Your selected no. of deliveries limit has been crossed.");

                    }else if (totalSelectedCount == noOfDel && dates.contains(date)){
                        final Dialog dialogConfirm = new Dialog(BuyNow_Activity.this);
                        dialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogConfirm.setCanceledOnTouchOutside(false);
                        dialogConfirm.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialogConfirm.setContentView(R.layout.dialog_option);

                        TextView tv_msg = (TextView)dialogConfirm.findViewById(R.id.tv_msg);
                        tv_msg.setText("Your selected no. of deliveries limit has been crossed .Do you want to unselect "+toStringFormatter.format(date) +" choosed date.");

                        Button btnYes = (Button)dialogConfirm.findViewById(R.id.btn_yes);
                        Button btnNo = (Button)dialogConfirm.findViewById(R.id.btn_no);

                        btnYes.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // This calls the listener's own onDateUnselected below, not the
                                // picker library. It subtracts the date's quantity and removes it
                                // from dates and pkgListData.
                                onDateUnselected(date);
                                dialogConfirm.dismiss();

                            }
                        });
                        btnNo.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialogConfirm.dismiss();

                            }
                        });

                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        Window window = dialogConfirm.getWindow();
                        lp.copyFrom(window.getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(lp);
                        dialogConfirm.show();

                    }else if (totalSelectedCount < noOfDel && dates.contains(date)){
                        final Dialog dialogConfirm = new Dialog(BuyNow_Activity.this);
                        dialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogConfirm.setCanceledOnTouchOutside(false);
                        dialogConfirm.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialogConfirm.setContentView(R.layout.dialog_option);

                        TextView tv_msg = (TextView)dialogConfirm.findViewById(R.id.tv_msg);
                        tv_msg.setText("You have already selected "+toStringFormatter.format(date) +" ,Do you want to unselect it");

                        Button btnYes = (Button)dialogConfirm.findViewById(R.id.btn_yes);
                        Button btnNo = (Button)dialogConfirm.findViewById(R.id.btn_no);

                        btnYes.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                onDateUnselected(date);
                                dialogConfirm.dismiss();

                            }
                        });
                        btnNo.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialogConfirm.dismiss();

                            }
                        });

                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        Window window = dialogConfirm.getWindow();
                        lp.copyFrom(window.getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        window.setAttributes(lp);
                        dialogConfirm.show();

                    }else if (totalSelectedCount < noOfDel){

                        String dayOfTheWeek = (String) DateFormat.format("EEEE", date);// Thursday

                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

                        String selectedDateStr = sdf.format(date);
                        Utils.printValue("Day","===="+dayOfTheWeek);
                        Utils.printValue("currentData","===="+selectedDateStr);

                        // The date enters dates before its quantity is confirmed, while its entry
                        // reaches pkgListData only when it is stored later. Until then dates can
                        // run one ahead of pkgListData.
                        dates.add(date);

                        dateStr = selectedDateStr;
                        dayStr = dayOfTheWeek;

                        subTotal = 0.00;

                        qtyDialog(selectedDateStr,dayOfTheWeek);

                    }

                    // Re-initialising after each accepted tap replaces the library's own selection
                    // with the highlighted dates list, so only recorded dates stay marked.
                    dialog_calendar_view1.init(today,nextYear.getTime())
                            .withHighlightedDates(dates)
                            .inMode(CalendarPickerView.SelectionMode.MULTIPLE);

                }else {
                    // A date that fails validation goes through the same unselect path, which
                    // removes it and its entry if present and subtracts any pending quantity.
                    onDateUnselected(date);
                }

Utils.printValue("DTAEGKJKJKJJKkj","000000  "+ dialog_calendar_view1.getSelectedDates().size());

Utils.printValue("dates","dates siz4  "+ dates.size());

            }

            // Subtracts a pending quantity first, then, if the date was picked, removes the
            // pkgListData entry at the same index and subtracts its quantity. For example, with
            // dates [A, B], quantities [2, 1] and total 3, unselecting B takes index 1 and leaves
            // total 2, dates [A] and one entry.
            @Override
            public void onDateUnselected(Date date) {

                Utils.printValue("Dates","====size==old===="+dates.size());

                if (!qtyStr.isEmpty()){
                    totalSelectedCount = totalSelectedCount - Integer.parseInt(qtyStr);

                    Utils.printValue("Totalcount selected","selected Count----"+totalSelectedCount);

                }

                if (dates.contains(date)){

                    int index = dates.indexOf(date);

                    HashMap<String,String> hashMap = new HashMap<>();
                    // The entry leaves pkgListData with its date, so both lists stay parallel, and
                    // its quantity leaves the count and the amount to pay.
                    hashMap = pkgListData.remove(index);
                    totalDelSch--;
                    tv_ScheduledDel.setText(totalDelSch + (totalDelSch == 1 ? " Delivery Scheduled" : " Deliveries Scheduled"));
                    totalAmt = totalAmt - Integer.parseInt(hashMap.get("qty")) * perUnitPrice;

                    totalSelectedCount = totalSelectedCount - Integer.parseInt(hashMap.get("qty"));
                    Utils.printValue("Totalcount selected","previous selected Count----"+totalSelectedCount);
                    dates.remove(date);

                }

                subTotal = 0.00;

                // Redraws the picker so the removed date loses its highlight.
                dialog_calendar_view1.init(today,nextYear.getTime())
                        .withHighlightedDates(dates)
                        .inMode(CalendarPickerView.SelectionMode.MULTIPLE);

                Utils.printValue("Dates","====size==old===="+dates.size());

            }
        });

        // Runs whenever the picker closes. It copies the highlights to the main calendar, adds
        // subTotal to the amount and rebuilds the spinner. For example, qty 2 at 150.0 adds 300.0,
        // so a total of 0 shows "AMOUNT TO PAY - INR 300.0".
        pickerDialog.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pickerDialog.dismiss();

                Calendar nextYear = Calendar.getInstance();
                nextYear.add(Calendar.YEAR, 1);
                final Date today = new Date();
                Utils.printValue("Dates","====size==old===="+dates.size());
                calendarPickerView.init(today,nextYear.getTime())
                        .withHighlightedDates(dates)
                        .inMode(CalendarPickerView.SelectionMode.MULTIPLE);
                totalAmt = totalAmt + subTotal;
                subTotal = 0.00;
                tv_NextRegister.setText("AMOUNT TO PAY - INR "+totalAmt);

                // A new adapter puts the spinner back on position 0, the prompt, so each entry
                // needs a fresh slot choice.
                if (timeSlotArrayLst != null && timeSlotArrayLst.size() > 0) {

                    CustomSpinnerAdapter timeSlotSpinnerAdapter = new CustomSpinnerAdapter(act, timeLst);
                    spinnerTimeSlot.setAdapter(timeSlotSpinnerAdapter);
                }
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = pickerDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        pickerDialog.show();
    }

    /**
     * Accepts a date only if none of three rejections applies. Before the cutoff, dates more than
     * 30 days from today are refused. After the cutoff, today and tomorrow are refused, as are
     * dates 31 or more days past the day after tomorrow. Each rejection shows its range in a
     * toast.
     */
    private  boolean validations(Date date){

        boolean valid = false;

        if (differenceTime() && !differenceDate30days(date)){

            getDate();
            getDifferenceDate();
            Utils.printValue("Date","======"+ date.toString());
            Utils.showShortToast(act,"Order date must be between "+strDate+" and "+strDiffernceDate+".");

        }else if (!differenceTime() && differenceDate_01days(date)){

            Utils.showShortToast(act,"You have crossed order placing time limit i.e 2 O'clock So cannot place order for today and tomorrow but you can place order for day after tomorrow.");

        }else if (!differenceTime() && !differenceDate_forNextdays(date)){

            getTwoDate();
            next2DayPlus30Days();
            Utils.showShortToast(act,"You have crossed order placing time limit i.e 2 O'clock So you can place order between "+strtwoDate+" and "+next2Day_30date+".");

        }else {

            valid = true;
        }

        return valid;

    }

    /**
     * Returns true when the current time of day is earlier than the fixed cutoff string. Both
     * values are parsed with the same time-only pattern, so they fall on the same default day and
     * only the time of day is compared.
     */
    private boolean differenceTime() {

        boolean b = false;


        // hours, l_hours and time are only logged. The comparison uses the formatted current time
        // instead.
        int hours=new Time(System.currentTimeMillis()).getHours();


        long l_hours=new Time(System.currentTimeMillis()).getTime();

        Time time = new Time(System.currentTimeMillis());

        Utils.printValue("hours","===int-===="+hours);
        Utils.printValue("l_hours","===l_ong-===="+l_hours);
        Utils.printValue("l_hours","===time-===="+time);

        String currentTimeStr = simpleDateFormat.format(new Date());
        String limitTimeStr = "01:45:00 PM";


        Utils.printValue("current time ","===time_-===="+currentTimeStr);

        Utils.printValue("twoTime","===time_-===="+limitTimeStr);

      Date d1_limitTime = null, d2_currenttime = null;


      try {
          d1_limitTime = simpleDateFormat.parse(limitTimeStr);
          d2_currenttime = simpleDateFormat.parse(currentTimeStr);

          Utils.printValue("----","==="+d1_limitTime);
          Utils.printValue("----","==="+d2_currenttime);
          Utils.printValue("----",
                  "==="+ d2_currenttime.before(d1_limitTime));
      } catch (ParseException e) {
          e.printStackTrace();
      }

        b = d2_currenttime.before(d1_limitTime);

        return b;
    }

    /**
     * Computes the day after tomorrow at midnight plus 30 days, formatted day-month-year, as the
     * end of the window offered after the cutoff.
     */
    private void next2DayPlus30Days() {

        Date twoDate = null;
        Calendar now = Calendar.getInstance();

        // set time to 00:00:00 (12:00 AM)
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        // HOUR_OF_DAY is set last, so it decides the hour whatever HOUR held, which gives
        // midnight.
        now.set(Calendar.HOUR_OF_DAY, 0);

        now.add(Calendar.DATE, 2);

        twoDate = now.getTime();

        Utils.printValue("Date","==twoDate=="+twoDate);
        // The 30L makes the product a long: 2,592,000,000 ms would overflow int, whose maximum is
        // 2,147,483,647.
        twoDate.setTime(twoDate.getTime() + 30L*24*60*60*1000);


        next2Day_30date = toStringFormatter.format(twoDate);

        Utils.printValue("Date","==twoDate=with 30 days extra="+twoDate);
        Utils.printValue("Date","==twoDate=with 30 days extra="+next2Day_30date);

    }

    /**
     * Measures the whole days from the day after tomorrow at midnight to the given date. It
     * returns true for a gap under 31, which includes negative gaps for earlier dates.
     */
    private boolean differenceDate_forNextdays(Date date2) {

        Date dateCurrent = null,dateSelected = null;
        boolean b = false;

        Calendar now = Calendar.getInstance();

        // set time to 00:00:00 (12:00 AM)
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        SimpleDateFormat toStringFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
        now.set(Calendar.HOUR_OF_DAY, 0);

        now.add(Calendar.DATE, 2);
        // Formatting and parsing again with a seconds-resolution pattern drops the milliseconds on
        // both sides before they are subtracted.
        String currentStr1 = toStringFormatter.format(now.getTime());
        String selectedStr2 = toStringFormatter.format(date2);

        Utils.printValue("today ","====="+currentStr1);
        Utils.printValue("today ","====="+selectedStr2);

        try {
            dateCurrent = toStringFormatter.parse(currentStr1);
            dateSelected = toStringFormatter.parse(selectedStr2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Utils.printValue("today ","====="+dateCurrent);
        Utils.printValue("today ","====="+dateSelected);

        // 86,400,000 ms per day fits in int. Integer division cuts toward zero, so 1.9 days counts
        // as 1 and -0.5 days as 0.
        int diffInDays2 = (int) ((dateSelected.getTime() - dateCurrent.getTime())
                / (1000 * 60 * 60 * 24));

        Utils.printValue("Difference ","==diffInDays2==="+diffInDays2);

        if (diffInDays2<31){
            Utils.printValue("0 Difference ","=1=Days==0="+diffInDays2);
            b = true;
        }



        return b;
    }

    /**
     * Returns true when the date is at most one whole day past today's midnight, which covers
     * today, tomorrow and any earlier date.
     */
    private boolean differenceDate_01days(Date date2) {

        Date dateCurrent = null,dateSelected = null;
        boolean b = true;

        Calendar now = Calendar.getInstance();

        // set time to 00:00:00 (12:00 AM)
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        SimpleDateFormat toStringFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
        now.set(Calendar.HOUR_OF_DAY, 0);
        String currentStr1 = toStringFormatter.format(now.getTime());
        String selectedStr2 = toStringFormatter.format(date2);

        Utils.printValue("today ","====="+currentStr1);
        Utils.printValue("today ","====="+selectedStr2);

        try {
            dateCurrent = toStringFormatter.parse(currentStr1);
            dateSelected = toStringFormatter.parse(selectedStr2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int diffInDays2 = (int) ((dateSelected.getTime() - dateCurrent.getTime())
                / (1000 * 60 * 60 * 24));

        Utils.printValue("Difference ","==diffInDays2==="+diffInDays2);

        if (diffInDays2<=1){
            Utils.printValue("0 Difference ","=1=Days==0="+diffInDays2);
        }else {
            b = false;
        }



        return b;
    }

    /**
     * Fills strtwoDate with the day after tomorrow, the first date offered after the cutoff.
     */
    private void getTwoDate() {
        Calendar now = Calendar.getInstance();

        // set time to 00:00:00 (12:00 AM)
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.HOUR_OF_DAY, 0);

        now.add(Calendar.DATE, 2);


        strtwoDate = toStringFormatter.format(now.getTime());





        Utils.printValue("today ","====="+strtwoDate);

    }

    /**
     * Fills strDate with today, the first date of the window before the cutoff.
     */
    private void getDate() {

        Calendar now = Calendar.getInstance();

        // set time to 00:00:00 (12:00 AM)
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.HOUR_OF_DAY, 0);

        strDate = toStringFormatter.format(now.getTime());


        Utils.printValue("today ","====="+strDate);

    }
    /**
     * Fills strDiffernceDate with today plus 30 days. That matches the last gap
     * differenceDate30days accepts, so the toast shows the true last day.
     */
    private void getDifferenceDate() {

        Calendar now = Calendar.getInstance();

        // set time to 00:00:00 (12:00 AM)
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.HOUR_OF_DAY, 0);

        now.add(Calendar.DATE, 30);

        strDiffernceDate = toStringFormatter.format(now.getTime());




        Utils.printValue("today ","====="+strDiffernceDate);

    }

    /**
     * Returns true when the date is fewer than 31 whole days from today's midnight. For example, a
     * gap of 30 passes and a gap of 31 is rejected by validations.
     */
    private boolean differenceDate30days(Date date2) {

        Date dateCurrent = null,dateSelected = null;
        boolean b = false;

        Calendar now = Calendar.getInstance();

        // set time to 00:00:00 (12:00 AM)
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        SimpleDateFormat toStringFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
        now.set(Calendar.HOUR_OF_DAY, 0);
        String currentStr1 = toStringFormatter.format(now.getTime());
        String selectedStr2 = toStringFormatter.format(date2);

        Utils.printValue("today ","====="+currentStr1);
        Utils.printValue("today ","====="+selectedStr2);

        try {
            dateCurrent = toStringFormatter.parse(currentStr1);
            dateSelected = toStringFormatter.parse(selectedStr2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int diffInDays2 = (int) ((dateSelected.getTime() - dateCurrent.getTime())
                / (1000 * 60 * 60 * 24));

        Utils.printValue("Difference ","==diffInDays2==="+diffInDays2);

        if (diffInDays2<31){
            Utils.printValue("Difference ","==Days==="+ diffInDays2);
            b = true;
        }



        return b;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result for request 201 that carries data is read. It replaces the unit price and
        // the entry list with values returned under "perUnitPrice" and "pkgListData", while dates,
        // counts and totals keep their values.
        if (requestCode == 201 && data != null) {
            perUnitPrice = data.getExtras().getDouble("perUnitPrice");
            pkgListData = (ArrayList<HashMap<String, String>>) data.getSerializableExtra("pkgListData");

        }
    }

}
