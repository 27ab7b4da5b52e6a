/*
 * Shows a buyer's delivery items in a paged list, filtered by a type chosen from a panel behind
 * the floating button, and lets a row marked Confirmed be moved to a new date and time slot.
 * onCreateView requests the first page and the time slots, and every answer returns to onResponse,
 * which branches on the request code sent with it. Tapping a row's reschedule button builds the
 * allowed dates and opens a dialog whose spinners fill the curnt* strings. validationReschedule
 * gates the final request, and its success rewrites that row in place.
 */
package torvevex.mobile.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import torvevex.mobile.R;
import torvevex.mobile.interfaces.ApiResponseListener;
import torvevex.mobile.interfaces.CustomItemClickListener;
import torvevex.mobile.utilites.ApiCall;
import torvevex.mobile.utilites.ApiUrls;
import torvevex.mobile.utilites.BaseSpinnerWithoutArrowAdapter;
import torvevex.mobile.utilites.ConnectionDetector;
import torvevex.mobile.utilites.PaginationScrollListener;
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
 * The fragment is itself the listener for API answers, row clicks, view clicks, spinner selections
 * and picked dates, so every callback lands in a method of this class and shares its fields.
 */
public class DeliveryFrag extends Fragment implements CustomItemClickListener, ApiResponseListener, View.OnClickListener, AdapterView.OnItemSelectedListener, DatePickerDialog.OnDateSetListener {
    /**
     * Index into ordersItemArrayList of the row last clicked. It is read when the dialog is filled
     * and again when the 1005 answer edits that row, so the list must still hold the same rows
     * between the two.
     */
    private int selecteditemPosition = 0;
    private Activity act;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView rv_orderItems;
    private LinearLayoutManager mLayoutDelivery;
    private DeliveryAdapter deliveryAdapter;
    private ConnectionDetector objConnectionDetector;
    private FloatingActionButton filterFab;
    private LinearLayout ll_bg,ll_all,ll_week,ll_future,ll_history;
    private TextView tv_noorders;
    /**
     * Filter sent as the type parameter. It starts as "All", and the filter buttons replace it
     * with lowercase values that are sent as they are.
     */
    private String type="All";
    /**
     * Date from the picker, set by onDateSet and read right after by the picker's OK button. It
     * keeps the time of day at which it was picked, not midnight.
     */
    private Date pickedDate = null;
    /**
     * True while the filter panel is shown; animateFAB flips it together with the panel's
     * visibility.
     */
    private Boolean isFabOpen = false;
    /**
     * Always this fragment. The picker and its OK button both call onDateSet through it.
     */
    private DatePickerDialog.OnDateSetListener callback;
    /**
     * Set by the first key release in the reschedule dialog and cleared again 2000 ms later by a
     * posted Runnable.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private ImageView img_cross;
    private TextView tv_date, tv_currentTimeDate, tv_curntTimeDateValue, tv_newTimeDate, tv_newTimeDateValue;
    private LinearLayout ll_previousDateTime, ll_newDateTime, ll_time, ll_date, ll_reschedule;
    /**
     * Time-only pattern with the English AM/PM marker, used by differenceTime to compare a clock
     * time with noon.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
    /**
     * The dd-MM-yyyy form shared by the date spinner entries, curntDateStr and the today/tomorrow
     * checks. startRescheduleOrder parses curntDateStr back with it, so the text before the first
     * space of a spinner entry must keep this form.
     */
    SimpleDateFormat toStringFormatter = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Filled once when the fragment object is built.
     */
    private Calendar calander = Calendar.getInstance();
    /**
     * One progress dialog shared by every request; onResponse hides it after any answer.
     */
    private Dialog dialog = null, rescheduleDialog = null;
    private DatePickerDialog fromDatePickerDialog = null;
    /**
     * itemId holds the item_fsno of the row being rescheduled and is sent as the id parameter.
     */
    private String pauseStatus = "", orderStatus = "", itemStatus = "", itemId = "",next2Day_30date="";
    private Spinner spinnerDate, spinnerTimeSlot;
    private String strDate = "";
    private String timeStr = "";
    private String pkg_proIdStr = "";
    private String strDiffernceDate = "", strtwoDate = "";
    private String orderId = "";
    /**
     * The row's schedule as loaded, shown in the dialog whenever no new date or time is set.
     */
    private String prevsTimeSr = "", prevsDateStr = "", prevsDayStr = "";
    private String totalRecords="";
    /**
     * The new choice being built in the dialog, where an empty string means not chosen. Every path
     * that closes the dialog resets date, day and time to empty. convertedCurntDate is the
     * MM/dd/yyyy form that is sent.
     */
    private String curntTimeSr = "", curntDateStr = "", curntDayStr = "", convertedCurntDate = "";
    private String openFromFragStr = "";
    /**
     * Date spinner entries: a placeholder at index 0, then the dates from calculateOrderDated.
     */
    private ArrayList<String> dateArrayLst;
    /**
     * Time slots as id and name maps, filled by the 1004 answer. timeLst holds only the names,
     * after a placeholder.
     */
    private ArrayList<HashMap<String, String>> timeSlotArrayLst;
    private ArrayList<HashMap<String, String>> itemsArrayLst = new ArrayList<>();
    private ArrayList<String> timeLst;

    // =========================== Pagination ============================

    /**
     * Indicates if the next page is loading
     */
    private boolean isLoading = false;

    /**
     * If current page is the last page (Pagination will stop after this page load)
     */
    private boolean isLastPage = false;

    /**
     * Current page number, starting at 1.
     */
    private int currentPage = 1;
    /**
     * Whole pages of ten in totalrecord, with extraPages as the remainder. For example, 25 records
     * give 2 and 5.
     */
    private int TOTAL_PAGES = 0;
    private int extraPages = 0;

    /**
     * Rows shown by the adapter, one map per item, keyed by the field names read in onResponse.
     */
    private ArrayList<HashMap<String, String>> ordersItemArrayList = new ArrayList<>();

    /**
     * Creates the fragment without an arguments bundle.
     */
    public static DeliveryFrag newInstance() {
        DeliveryFrag f = new DeliveryFrag();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_delivery, container, false);
        act = getActivity();

        // Must be set before OpenDatePickerDialog runs, because the picker and its OK button both
        // call through it.
        callback = this;
        filterFab = (FloatingActionButton) view.findViewById(R.id.fab);
        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
        ll_week = (LinearLayout) view.findViewById(R.id.ll_week);
        ll_future = (LinearLayout) view.findViewById(R.id.ll_future);
        ll_history = (LinearLayout) view.findViewById(R.id.ll_history);
        tv_noorders = (TextView) view.findViewById(R.id.tv_noorders);

        rv_orderItems = (RecyclerView) view.findViewById(R.id.rv_scheduledDel);
        // Tells the RecyclerView that adapter changes do not resize it, so it can skip a full
        // layout pass.
        rv_orderItems.setHasFixedSize(true);
        mLayoutDelivery = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_orderItems.setLayoutManager(mLayoutDelivery);

        ll_all.setOnClickListener(this);
        ll_future.setOnClickListener(this);
        ll_week.setOnClickListener(this);
        ll_history.setOnClickListener(this);
        filterFab.setOnClickListener(this);
        // The scroll listener is attached before the first page is requested, so paging is in
        // place once rows arrive.
        setScrollListener();

        // Page one is requested before the time slots. getDelTime reuses the progress dialog this
        // call creates when online.
        getOrderItemList();
        getDelTime();
        return view;
    }

    /**
     * Links the scroll listener to the paging fields. loadMoreItems sets isLoading and advances
     * currentPage before the request, so the request carries the new page number. The 1002
     * answer clears isLoading again; a page that is not sent or fails also steps currentPage back.
     */
    private void setScrollListener() {

        rv_orderItems.addOnScrollListener(new PaginationScrollListener(mLayoutDelivery) {

            @Override
            protected void loadMoreItems() {
                isLoading = true;
                currentPage=currentPage+1;
                getNextOrderItemList();

            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

    }

    /**
     * Shows or hides the dim background and the four filter buttons together. The filter taps call
     * it too, so choosing a filter closes the panel.
     */
    public void animateFAB() {

        if (isFabOpen) {

            ll_bg.setVisibility(View.GONE);
            ll_history.setVisibility(View.GONE);
            ll_week.setVisibility(View.GONE);
            ll_future.setVisibility(View.GONE);
            ll_all.setVisibility(View.GONE);

            isFabOpen = false;

        } else {

            ll_bg.setVisibility(View.VISIBLE);
            ll_all.setVisibility(View.VISIBLE);
            ll_future.setVisibility(View.VISIBLE);
            ll_history.setVisibility(View.VISIBLE);
            ll_week.setVisibility(View.VISIBLE);
            isFabOpen = true;

        }
    }

    /**
     * Requests the page in currentPage for the current type, tagged 1001. onResponse treats that
     * code as a fresh list that replaces the rows and the adapter. Offline, only a toast appears
     * and the list keeps what it showed.
     */
    private void getOrderItemList() {
        Utils.printValue("PAkage Data", "=========Pakge Data========");
        HashMap<String, String> params = new HashMap<String, String>();
        // The buyer id comes from stored preferences under USER_ID.
        params.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));
        params.put("type", type);
        params.put("pageNo", String.valueOf(currentPage));

        String url = ApiUrls.API_ADDRESS.PARTICULAR_ORDER_ITEM.path;
        Utils.printValue("PkgList Data", "======Home==" + url);
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            // The dialog is created on first use and shown again on later calls; ApiCall also
            // receives it.
            if (dialog == null) {
                dialog = Utils.createProgressDialog(getActivity());
                dialog.show();
            } else
                dialog.show();
            Utils.printValue("Normal Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this,
                    "GetOrderItemsList", true, 1001, dialog);
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
        }
    }

 /**
  * Same request as getOrderItemList but tagged 1002, so the answer is appended to the current
  * rows. The caller must already have advanced currentPage; offline, it is stepped back.
  */
 private void getNextOrderItemList() {
        Utils.printValue("PAkage Data", "=========Pakge Data========");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));
        params.put("type", type);
        params.put("pageNo", String.valueOf(currentPage));

        String url = ApiUrls.API_ADDRESS.PARTICULAR_ORDER_ITEM.path;
        Utils.printValue("PkgList Data", "======Home==" + url);
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(getActivity());
                dialog.show();
            } else
                dialog.show();
            Utils.printValue("Normal Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this,
                    "GetOrderItemsList", true, 1002, dialog);
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
            isLoading = false;
            currentPage = currentPage - 1;
        }
    }

    /**
     * Fetches the delivery time slots, tagged 1004; the names feed the time spinner. A dialog
     * opened before this answer arrives gets no time adapter.
     */
    private void getDelTime() {
        Utils.printValue("pkg Del time slot", "=======Time slot=====");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("all", "");
        String url = ApiUrls.API_ADDRESS.GETTIMESLOT.path;
        if (ConnectionDetector.isConnectingToInternet(act)) {
            Utils.printValue("Normal Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(act, url, params, this,
                    "Get Time Slot", true, 1004, dialog);
        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }
    }

    /**
     * Receives clicks from the rows of DeliveryAdapter. The position is stored for every click,
     * but only the reschedule button opens the dialog. Dates are built first because
     * rescheduleDialog reads dateArrayLst.
     */
    @Override
    public void onItemClick(View v, int position) {
        selecteditemPosition = position;
        int id = v.getId();
        Utils.printValue("Delivery", "====OnItemClick=" + id);

        switch (id) {
            case R.id.ll_reschedule:
                calculateOrderDated();
                rescheduleDialog();
                break;
        }
    }

    /**
     * Builds a fresh dialog for each tap. The date row is hidden, so the new date comes from
     * spinnerDate. The dialog's ll_reschedule shares its id with the row button, but its clicks
     * reach onClick, not onItemClick.
     */
    private void rescheduleDialog() {
        rescheduleDialog = new Dialog(act);
        rescheduleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rescheduleDialog.setCanceledOnTouchOutside(false);
        rescheduleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rescheduleDialog.setContentView(R.layout.reschedule_dialog);

        img_cross = (ImageView) rescheduleDialog.findViewById(R.id.img_cross);
        ll_reschedule = (LinearLayout) rescheduleDialog.findViewById(R.id.ll_reschedule);

        ll_previousDateTime = (LinearLayout) rescheduleDialog.findViewById(R.id.ll_previousDateTime);
        ll_newDateTime = (LinearLayout) rescheduleDialog.findViewById(R.id.ll_newDateTime);

        tv_date = (TextView) rescheduleDialog.findViewById(R.id.tv_date);
        tv_currentTimeDate = (TextView) rescheduleDialog.findViewById(R.id.tv_currentTimeDate);
        tv_curntTimeDateValue = (TextView) rescheduleDialog.findViewById(R.id.tv_curntTimeDateValue);

        tv_newTimeDate = (TextView) rescheduleDialog.findViewById(R.id.tv_newTimeDate);
        tv_newTimeDateValue = (TextView) rescheduleDialog.findViewById(R.id.tv_newTimeDateValue);

        ll_date = (LinearLayout) rescheduleDialog.findViewById(R.id.ll_date);
        ll_time = (LinearLayout) rescheduleDialog.findViewById(R.id.ll_time);

        ll_date.setVisibility(View.GONE);
        ll_newDateTime.setVisibility(View.GONE);
        ll_previousDateTime.setVisibility(View.VISIBLE);

        spinnerDate = (Spinner) rescheduleDialog.findViewById(R.id.spinnerDate);
        spinnerTimeSlot = (Spinner) rescheduleDialog.findViewById(R.id.spinnerTimeSlot);

        spinnerTimeSlot.setOnItemSelectedListener(this);
        spinnerDate.setOnItemSelectedListener(this);

        // Each spinner gets an adapter only when its list has entries. Otherwise it stays empty
        // and no choice can be made from it.
        if (timeLst != null && timeLst.size() > 0) {
            BaseSpinnerWithoutArrowAdapter timeSlotSpinnerAdapter = new BaseSpinnerWithoutArrowAdapter(act, timeLst);
            spinnerTimeSlot.setAdapter(timeSlotSpinnerAdapter);
        }

        if (dateArrayLst != null && dateArrayLst.size() > 0) {
            BaseSpinnerWithoutArrowAdapter dateSpinnerAdapter = new BaseSpinnerWithoutArrowAdapter(act, dateArrayLst);
            spinnerDate.setAdapter(dateSpinnerAdapter);
        }

        img_cross.setOnClickListener(this);
        ll_date.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        ll_reschedule.setOnClickListener(this);

        // The row at the stored position supplies itemId and the previous schedule, which is shown
        // as day, date, "==>" and time.
        final HashMap<String, String> hashMap = ordersItemArrayList.get(selecteditemPosition);

        itemId = hashMap.get("item_fsno");

        tv_currentTimeDate.setText("Current scheduled date and time slot");
        prevsTimeSr = hashMap.get("item_time");
        prevsDateStr = hashMap.get("item_delivery_date");
        prevsDayStr = hashMap.get("f_day");

        Utils.printValue("sa", "==============" + prevsTimeSr + "**** " + prevsDayStr + " " + prevsDateStr);
        tv_curntTimeDateValue.setText(prevsDayStr + " " + prevsDateStr + " ==> " + prevsTimeSr);

        // The listener fires for any key, not only back. It consumes every non-down event, so the
        // dialog closes by key only on the second release within the window.
        rescheduleDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Reacts on key release; a second press within 2 seconds closes the dialog
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    // The second release closes the dialog and drops any new choice.
                    if (doubleBackToExitPressedOnce) {
                        rescheduleDialog.dismiss();
                        curntDateStr = "";
                        curntDayStr = "";
                        curntTimeSr = "";
                    } else {
                        doubleBackToExitPressedOnce = true;
                        Utils.showShortToast(act, "Please press button to reschedule your order or to exit press double back button ");
                        // After 2000 ms the flag drops back, so a later single press starts the
                        // count again.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                doubleBackToExitPressedOnce = false;
                            }
                        }, 2000);
                    }
                    return true;
                }
                // Down events are left unhandled.
                return false;
            }
        });
        rescheduleDialog.show();
    }

    /**
     * Builds the date spinner list: the placeholder, then every Monday, Wednesday and Friday in
     * the 30 days starting today, each as "dd-MM-yyyy Mon". For example, if today is a Tuesday,
     * the first entry is the next day's Wednesday and 13 dates follow. It also stores today plus
     * 30 days in strtwoDate.
     */
    private void calculateOrderDated() {
        Calendar last30thDay = Calendar.getInstance();
        last30thDay.set(Calendar.HOUR, 00);
        last30thDay.set(Calendar.MINUTE, 00);
        last30thDay.set(Calendar.SECOND, 00);
        // HOUR_OF_DAY is set last, so the result is midnight whatever HOUR did. Milliseconds are
        // not cleared.
        last30thDay.set(Calendar.HOUR_OF_DAY, 00);
        last30thDay.add(Calendar.DATE, 30);
        strtwoDate = toStringFormatter.format(last30thDay.getTime());
        Utils.printValue("today ", "===Qty Diialog==" + strtwoDate);

        // The weekday name is only logged here.
        String dayOfTheWeek = (String) DateFormat.format("EEEE", last30thDay.getTime());
        Utils.printValue("Da", "===" + dayOfTheWeek);

        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 00);
        now.set(Calendar.MINUTE, 00);
        now.set(Calendar.SECOND, 00);
        now.set(Calendar.HOUR_OF_DAY, 00);

        dateArrayLst = new ArrayList<String>();
        dateArrayLst.add("Select New Date");
        // When i is 0 the entry is today itself. Each later pass moves one day on, so the loop
        // covers today through today plus 29.
        for (int i = 0; i < 30; i++) {
            if (i == 0) {
                now.setTime(now.getTime());
            } else {
                now.add(Calendar.DATE, 1);
                now.setTime(now.getTime());
                Utils.printValue("Date ", "day      y " + now.getTime());
                int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
            }
            // EE gives the short English weekday name, whatever the device's locale, for the checks
            // below.
            String shortDayName = new SimpleDateFormat("EE", Locale.ENGLISH).format(now.getTime());
            Utils.printValue("For loop", "===dd2=====" + shortDayName);
            if (shortDayName.equalsIgnoreCase("Mon")) {
                String strDate = toStringFormatter.format(now.getTime());
                Utils.printValue("For loop", "===MON=====" + strDate);
                dateArrayLst.add(strDate + " Mon");
            } else if (shortDayName.equalsIgnoreCase("Wed")) {
                String strDate = toStringFormatter.format(now.getTime());
                Utils.printValue("For loop", "===WED=====" + strDate);
                dateArrayLst.add(strDate + " Wed");
            } else if (shortDayName.equalsIgnoreCase("Fri")) {
                String strDate = toStringFormatter.format(now.getTime());
                Utils.printValue("For loop", "===FRi=====" + strDate);
                dateArrayLst.add(strDate + " Fri");
            }
        }
        Utils.printValue("Length", "===ArrayList=====" + dateArrayLst.size());
        for (int j = 0; j < dateArrayLst.size(); j++) {
            Utils.printValue("For loop", "===ArrayList=====" + dateArrayLst.get(j));
        }
    }

    /**
     * Parses StatusCode once, then branches on the request code. StatusCode 1 means success with a
     * Data array, 3 shows the no-records text, and any other value shows the retry text. If the
     * body is not JSON or lacks StatusCode, the code stays 0 and every branch takes its failure
     * path, and no failure path reads jsonObject.
     */
    @Override
    public void onResponse(String response, int requestCode) {
        int statusCode = 0;
        JSONObject jsonObject = null;
        Utils.printValue("Response", "==Home===" + requestCode);
        Utils.printValue("Response", "===Home==" + response);
        try {
            jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (requestCode == 1001) {
            Utils.printValue("Response", "==OrderItemList===" + response.toString());
            if (statusCode == 1) {
                tv_noorders.setVisibility(View.GONE);
                rv_orderItems.setVisibility(View.VISIBLE);
                // totalrecord must be a numeric string, because parseInt throws on an empty or
                // non-numeric value.
                JSONArray dataArray = jsonObject.optJSONArray("Data");
                totalRecords = jsonObject.optString("totalrecord");
                TOTAL_PAGES = Integer.parseInt(totalRecords)/10;
                extraPages = Integer.parseInt(totalRecords)%10;

                Utils.printValue("TotalPages","===="+TOTAL_PAGES);
                Utils.printValue("extraPages","===="+extraPages);
                // A new list is built and a new adapter is set below, so only this page is shown.
                ordersItemArrayList=new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = dataArray.optJSONObject(i);
                    HashMap<String, String> hashMapObj = new HashMap<>();
                    hashMapObj.put("f_day", obj.optString("f_day"));
                    hashMapObj.put("f_productname", obj.optString("f_productname"));
                    hashMapObj.put("item_delivery_date", obj.optString("item_delivery_date"));
                    hashMapObj.put("item_fsno", obj.optString("item_fsno"));
                    hashMapObj.put("item_orderid", obj.optString("item_orderid"));
                    hashMapObj.put("item_status", obj.optString("item_status"));
                    hashMapObj.put("item_time", obj.optString("item_time"));
                    hashMapObj.put("qty", obj.optString("qty"));
                    ordersItemArrayList.add(hashMapObj);
                }
                // Decides whether page one is also the last. With 10 records TOTAL_PAGES is 1 and
                // extraPages 0, so page 1 is last. With 25 records they are 2 and 5, so no branch
                // matches and paging goes on. With 5 records they are 0 and 5, so 1 > 0 ends
                // paging.
                if(currentPage==TOTAL_PAGES && extraPages==0){
                    isLastPage=true;
                }else if(currentPage==TOTAL_PAGES && extraPages!=0)
                {
                }else if(currentPage>TOTAL_PAGES && extraPages!=0){
                    isLastPage=true;
                }else if(currentPage>=TOTAL_PAGES){
                    isLastPage=true;
                }

                    tv_noorders.setVisibility(View.GONE);
                    rv_orderItems.setVisibility(View.VISIBLE);
                    // The adapter keeps this list object. The 1002 answer appends to it and the
                    // 1005 answer edits it, both relying on that shared reference.
                    deliveryAdapter = new DeliveryAdapter(ordersItemArrayList, this);
                    rv_orderItems.setAdapter(deliveryAdapter);
            } else if (statusCode == 3) {
                rv_orderItems.setVisibility(View.GONE);
                tv_noorders.setVisibility(View.VISIBLE);
                tv_noorders.setText("No Records Found.");
            } else {
                tv_noorders.setText("Please try again.");
                tv_noorders.setVisibility(View.VISIBLE);
                rv_orderItems.setVisibility(View.GONE);

            }
        }
        // Appends the next page to the current rows and redraws the whole adapter. deliveryAdapter
        // must already exist, so a 1001 success has to come first.
        if (requestCode == 1002) {
            if (statusCode == 1) {
                tv_noorders.setVisibility(View.GONE);
                rv_orderItems.setVisibility(View.VISIBLE);
                totalRecords = jsonObject.optString("totalrecord");
                TOTAL_PAGES = Integer.parseInt(totalRecords)/10;
                extraPages = Integer.parseInt(totalRecords)%10;

                Utils.printValue("TotalPages","===="+TOTAL_PAGES);
                Utils.printValue("extraPages","===="+extraPages);
                JSONArray jsonArray = jsonObject.optJSONArray("Data");

                // Rows are mapped with the same keys as in the 1001 branch, so the adapter binds
                // both alike.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    HashMap<String, String> hashMapObj = new HashMap<>();
                    hashMapObj.put("f_day", obj.optString("f_day"));
                    hashMapObj.put("f_productname", obj.optString("f_productname"));
                    hashMapObj.put("item_delivery_date", obj.optString("item_delivery_date"));
                    hashMapObj.put("item_fsno", obj.optString("item_fsno"));
                    hashMapObj.put("item_orderid", obj.optString("item_orderid"));
                    hashMapObj.put("item_status", obj.optString("item_status"));
                    hashMapObj.put("item_time", obj.optString("item_time"));
                    hashMapObj.put("qty", obj.optString("qty"));
                    ordersItemArrayList.add(hashMapObj);
                }

                // Clearing isLoading here lets the scroll listener ask for the following page.
                isLoading=false;
                Utils.printValue("Delivery","==nextSIZE=="+ordersItemArrayList.size());

                // With 25 records TOTAL_PAGES is 2. Page 2 leaves paging on, and page 3, the
                // partial one, ends it. With 20 records page 2 is full and ends it.
                if(currentPage>TOTAL_PAGES || (currentPage==TOTAL_PAGES && extraPages==0)){
                    isLastPage=true;
                }

                deliveryAdapter.notifyDataSetChanged();
            } else if (statusCode == 3) {
                // No more records: the rows already shown stay and paging ends.
                isLastPage = true;
            } else {
                // The rows already shown stay, and scrolling asks for the same page again.
                Utils.showShortToast(act, "Please try again.");
                isLoading = false;
                currentPage = currentPage - 1;
            }
        }
        // On success the stored row is edited in place with the new day, the dd/MM/yyyy date and
        // the time, and only that row is redrawn. Either way the dialog closes and the new choice
        // is cleared.
        if (requestCode == 1005) {
            Utils.printValue("Response", "=Reschedule Del===" + response.toString());
            if (statusCode == 1) {
                HashMap<String, String> updateHAshMap = ordersItemArrayList.get(selecteditemPosition);
                updateHAshMap.put("f_day", curntDayStr);
                updateHAshMap.put("item_delivery_date", curntDateStr.replace('-', '/'));
                updateHAshMap.put("item_time", curntTimeSr);
                ordersItemArrayList.set(selecteditemPosition, updateHAshMap);
                deliveryAdapter.notifyItemChanged(selecteditemPosition);
                rescheduleDialog.dismiss();
                curntDateStr = "";
                curntTimeSr = "";
                curntDayStr = "";
                Utils.showShortToast(act, "Order is rescheduled successfully.");
            } else {
                Utils.showShortToast(act, "Please try again");
                rescheduleDialog.dismiss();
                curntDateStr = "";
                curntTimeSr = "";
                curntDayStr = "";
            }
        }
        // Rebuilds both time lists. timeLst has the placeholder first, so a spinner position is
        // one more than the matching timeSlotArrayLst index.
        if (requestCode == 1004) {
            Utils.printValue("Response", "=Time Slot====" + response.toString());
            if (statusCode == 1) {
                timeSlotArrayLst = new ArrayList<>();
                timeLst = new ArrayList<>();
                timeLst.add("Select New Time");
                JSONArray objArray = jsonObject.optJSONArray("Data");
                for (int i = 0; i < objArray.length(); i++) {
                    JSONObject obj = objArray.optJSONObject(i);
                    HashMap<String, String> timeslotMap = new HashMap<>();
                    timeslotMap.put("id", obj.optString("id"));
                    timeslotMap.put("name", obj.optString("name"));
                    timeSlotArrayLst.add(timeslotMap);
                    timeLst.add(obj.optString("name"));
                }

            } else {
                Utils.showShortToast(act, "Please try again");
            }
        }
        // Runs after every request code, so any answer hides the shared progress dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    public void onError(String error, int requestCode) {
        // A next page that did not arrive is asked for again on the next scroll to the end.
        if (requestCode == 1002) {
            isLoading = false;
            currentPage = currentPage - 1;
        }
    }

    /**
     * Handles the floating button, the four filters and the dialog's controls. Each filter empties
     * the rows shown and resets the page to 1 and both paging flags before getOrderItemList, so its
     * answer arrives as a fresh list. Each filter then closes the panel.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.fab:
                animateFAB();

                break;
            // The cross closes the dialog without sending and drops the new choice.
            case R.id.img_cross:
                curntDateStr = "";
                curntDayStr = "";
                curntTimeSr = "";
                rescheduleDialog.dismiss();
                break;
            case R.id.ll_all:
                ordersItemArrayList.clear();
                if (deliveryAdapter != null) deliveryAdapter.notifyDataSetChanged();
                type = "all";
                currentPage = 1;
                isLastPage=false;
                isLoading=false;
                getOrderItemList();
                animateFAB();
                break;
            case R.id.ll_week:
                ordersItemArrayList.clear();
                if (deliveryAdapter != null) deliveryAdapter.notifyDataSetChanged();
                type = "week";
                currentPage = 1;
                isLastPage=false;
                isLoading=false;
                getOrderItemList();
                animateFAB();
                break;
            case R.id.ll_future:
                ordersItemArrayList.clear();
                if (deliveryAdapter != null) deliveryAdapter.notifyDataSetChanged();
                type = "future";
                currentPage = 1;
                isLastPage=false;
                isLoading=false;
                getOrderItemList();
                animateFAB();
                break;
            case R.id.ll_history:
                ordersItemArrayList.clear();
                if (deliveryAdapter != null) deliveryAdapter.notifyDataSetChanged();
                type = "history";
                isLastPage=false;
                isLoading=false;
                currentPage = 1;
                getOrderItemList();
                animateFAB();
                break;
            case R.id.ll_date:
                OpenDatePickerDialog();
                break;
            case R.id.ll_time:
                // Tapping the time row opens the time spinner's list.
                spinnerTimeSlot.performClick();
                break;
            case R.id.ll_reschedule:
                // The request is sent only when a date and a time are set and the noon rule allows
                // the date.
                if (validationReschedule()) {
                    rescheduleOrder();
                }
                break;
        }
    }

    /**
     * Checks the date first, then the time, then the noon limit, showing one toast for the first
     * failure. After noon it compares curntDateStr with today's and tomorrow's dd-MM-yyyy strings.
     * For example, if it equals tomorrow's string, the second test matches and the request is
     * refused. Any other date passes.
     */
    private boolean validationReschedule() {
        boolean flag = false;

        if (curntDateStr.trim().isEmpty()) {
            Utils.showShortToast(act, "Please select new date");
        } else if (curntTimeSr.trim().isEmpty()) {
            Utils.showShortToast(act, "Please select new time");
        } else if (!validTimeSlot()) {
            // After 12 o'clock, today and tomorrow cannot be chosen
            Utils.printValue("DDDDDD", "=====" + toStringFormatter.format(Calendar.getInstance().getTime()));
            Utils.printValue("DDDDDD", "=====" + curntDateStr);
            // cal is tomorrow. The comparison is on formatted strings, so the time of day plays no
            // part.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, 1);
            Utils.printValue("DDDDDD", "=====" + cal.getTime());

            if (curntDateStr.equalsIgnoreCase(toStringFormatter.format(Calendar.getInstance().getTime())) || curntDateStr.equalsIgnoreCase(toStringFormatter.format(cal.getTime()))) {
                Utils.showShortToast(act, "You have crossed order placing time limit i.e 12 O'clock So cannot place order for today and tomorrow but can place order for day after tomorrow and onwards days.");
            }else {
                flag = true;
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Checks the connection before starting the reschedule request.
     */
    private void rescheduleOrder() {
        if (ConnectionDetector.isConnectingToInternet(act)) {
            startRescheduleOrder();
        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }
    }

    // Returns true if the current time is before 12:00 PM today
    private boolean validTimeSlot() {
        // Formats now as date, clock time and marker, then splits on spaces, so dateTimeParts[0] is the date
        // and dateTimeParts[2] the marker. It builds the same day at 12:00:00 in the matching marker style
        // and compares the two. For example, 10:30:00 AM is before noon and returns true, while
        // exactly noon returns false.
        boolean flag = false;

        String mydate = java.text.DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
        Utils.printValue("Date Today", "====" + mydate);
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aaa", Locale.ENGLISH);
        SimpleDateFormat dateformat2 = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa", Locale.ENGLISH);
        String datetime = dateformat.format(cal.getTime());

        Utils.printValue("Given datetime : ", "datetime" + datetime + " 99 " + datetime);

        String[] dateTimeParts = datetime.split(" ");
        Utils.printValue("st_ : ", "st " + dateTimeParts[0]);
        boolean flagDateFormat=false;
        // The marker text picks the formatter used for both strings. "AM" or "PM", the English
        // markers both formatters print, use dateformat2; "a.m.", "p.m." or any other marker use
        // dateformat, with the noon string in the dotted form.
        if (dateTimeParts[2].trim().equalsIgnoreCase("AM")) {
            flagDateFormat = true;
        }else if (dateTimeParts[2].trim().equalsIgnoreCase("PM")) {
            flagDateFormat = true;
        }else if (dateTimeParts[2].trim().equalsIgnoreCase("a.m.")) {
            flagDateFormat = false;
        }else if (dateTimeParts[2].trim().equalsIgnoreCase("p.m.")) {
            flagDateFormat = false;
        }
        Date date_1 = null, date_2 = null;
        String noonStr;
        if(flagDateFormat) {
            noonStr = dateTimeParts[0] + " 12:00:00 PM"; // create String representation
            try {
                date_1 = dateformat2.parse(datetime);
                date_2 = dateformat2.parse(noonStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Utils.printValue("date_2", "000000 " + date_1);
            Utils.printValue("date_2", "000000 " + date_2);
        }else {
            noonStr = dateTimeParts[0] + " 12:00:00 p.m."; // create String representation
            try {
                date_1 = dateformat.parse(datetime);
                date_2 = dateformat.parse(noonStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Utils.printValue("date_1", "000000 " + date_1);
            Utils.printValue("date_1", "000000 " + date_2);
        }
        Utils.printValue("Given date_ : ", "stt " + noonStr);

        // Exactly noon counts as past the limit, like any later time.
        if (date_1.compareTo(date_2) > 0) {
            Utils.printValue("Date1 is after Date2", "000000");
            flag=false;
        } else if (date_1.compareTo(date_2) < 0) {
            Utils.printValue("Date1 is before Date2", "----");
            flag=true;
        } else if (date_1.compareTo(date_2) == 0) {
            Utils.printValue("Date1 is equal to Date2", "0000");
            flag=false;
        } else {
            Utils.printValue("How to get here?", "==");
        }
        return flag;
    }

    /**
     * Converts curntDateStr from dd-MM-yyyy to MM/dd/yyyy, so day 14 of month 03 becomes 03/14 of
     * the same year. It sends that date with itemId and the chosen time, tagged 1005. If the parse
     * fails, convertedCurntDate keeps its previous value.
     */
    private void startRescheduleOrder() {
        Utils.printValue("orderList Data", "=========Pakge Data========");
        HashMap<String, String> params = new HashMap<String, String>();
        SimpleDateFormat targetFormat = new SimpleDateFormat("MM/dd/yyyy");
        try {
            Date date = toStringFormatter.parse(curntDateStr);
            convertedCurntDate = targetFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Utils.printValue("convertedCurntDate", "=====convertedCurntDate==" + convertedCurntDate);
        params.put("id", itemId);
        params.put("date", convertedCurntDate);
        params.put("time", curntTimeSr);

        String url = ApiUrls.API_ADDRESS.RESCHEDULE_ORDR.path;
        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(getActivity());
                dialog.show();
            } else
                dialog.show();
            Utils.printValue("View Orders", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this,
                    "RescheduleDelivery", true, 1005, dialog);
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
        }
    }

    /**
     * Opens a picker that starts on today. The earliest date is set one second before now, so past
     * days cannot be chosen. It is reached only through ll_date.
     */
    private void OpenDatePickerDialog() {
        final Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(act, callback, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Subtracting 1000 ms keeps today itself selectable.
        fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        fromDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Utils.printValue("textttt", "========Negatib=========");
                    // Cancel only clears timeStr; the dialog's current choice is left as it was.
                    timeStr = "";
                }
            }
        });
        // This OK button replaces the default one, so onDateSet is called by hand here. That fills
        // pickedDate and curntDayStr before they are read below.
        fromDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    DatePicker datePicker = fromDatePickerDialog.getDatePicker();
                    callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    Calendar c = Calendar.getInstance();
                    c.setTime(pickedDate);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                    Utils.printValue("Selected Date", "===dayOfWeek=====" + dayOfWeek);
                    String shortDayName = new SimpleDateFormat("EE", Locale.ENGLISH).format(pickedDate);
                    Utils.printValue("Selected Date", "===dd2=====" + shortDayName);

                    // Only Monday, Wednesday and Friday go on to the checks, the same days
                    // calculateOrderDated offers. The names are the English ones.
                    if (shortDayName.equalsIgnoreCase("Tue") || shortDayName.equalsIgnoreCase("Thu")) {
                        Utils.showShortToast(getActivity(), "As we deliver orders only on Monday,Wednesday and Friday,So please select the same days to place order.");

                    } else if (shortDayName.equalsIgnoreCase("Sat") || shortDayName.equalsIgnoreCase("Sun")) {
                        Utils.showShortToast(getActivity(), "As we deliver orders only on Monday,Wednesday and Friday,So please select the same days to place order.");
                    } else {

                        // validations applies the noon and 30-day limits, and only a date that
                        // passes is stored and shown.
                        if (validations(pickedDate)) {
                            curntDateStr = toStringFormatter.format(pickedDate).trim();
                            tv_date.setText(curntDateStr);

                            // Without a time, the summary line shows only the day and date.
                            if (curntTimeSr.trim().isEmpty()) {
                                tv_curntTimeDateValue.setText(curntDayStr + " " + curntDateStr);
                            } else {
                                tv_curntTimeDateValue.setText(curntDayStr + " " + curntDateStr + " ==> " + curntTimeSr);
                            }
                        }
                    }
                    Utils.printValue("textttt", "=================");
                }
            }
        });
        fromDatePickerDialog.setCancelable(false);
        fromDatePickerDialog.show();
    }

    /**
     * Both spinners use this method, told apart by their ids. Choosing the placeholder clears that
     * choice, and any other entry stores it. The summary line is then redrawn from whatever date,
     * day and time are set, falling back to the previous schedule when neither date nor time is
     * set.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
        String selectedItem = parent.getItemAtPosition(position).toString();
        int id = parent.getId();
        switch (id) {
            case R.id.spinnerTimeSlot:
                if (selectedItem.trim().equalsIgnoreCase("Select New Time")) {
                    curntTimeSr = "";
                    // curntTimeSr was just cleared, so only the date-only line or the previous
                    // schedule can be shown here.
                    if (!curntTimeSr.trim().isEmpty() && !curntDateStr.trim().isEmpty()) {
                        tv_curntTimeDateValue.setText(curntDayStr + " " + curntDateStr + " ==> " + curntTimeSr);
                    } else if (!curntTimeSr.trim().isEmpty()) {
                        tv_curntTimeDateValue.setText(curntTimeSr);
                    } else if (!curntDateStr.trim().isEmpty()) {
                        tv_curntTimeDateValue.setText(curntDayStr + " " + curntDateStr);
                    } else {
                        tv_curntTimeDateValue.setText(prevsDayStr + " " + prevsDateStr + " ==> " + prevsTimeSr);
                    }
                } else {
                    curntTimeSr = selectedItem;
                    if (!curntTimeSr.trim().isEmpty() && !curntDateStr.trim().isEmpty()) {
                        tv_curntTimeDateValue.setText(curntDayStr + " " + curntDateStr + " ==> " + curntTimeSr);
                    } else if (!curntTimeSr.trim().isEmpty()) {
                        tv_curntTimeDateValue.setText(curntTimeSr);
                    } else if (!curntDateStr.trim().isEmpty()) {
                        tv_curntTimeDateValue.setText(curntDayStr + " " + curntDateStr);
                    } else {
                        tv_curntTimeDateValue.setText(prevsDayStr + " " + prevsDateStr + " ==> " + prevsTimeSr);
                    }
                }
                break;
            case R.id.spinnerDate:
                if (selectedItem.trim().equalsIgnoreCase("Select New Date")) {
                    curntDateStr = "";
                    // curntDateStr was just cleared, so the line shows the time alone or the
                    // previous schedule. curntDayStr is kept, though it is not shown.
                    if (!curntTimeSr.trim().isEmpty() && !curntDateStr.trim().isEmpty()) {
                        tv_curntTimeDateValue.setText(curntDayStr + " " + curntDateStr + " ==> " + curntTimeSr);
                    } else if (!curntTimeSr.trim().isEmpty()) {
                        tv_curntTimeDateValue.setText(curntTimeSr);
                    } else if (!curntDateStr.trim().isEmpty()) {
                        tv_curntTimeDateValue.setText(curntDayStr + " " + curntDateStr);
                    } else {
                        tv_curntTimeDateValue.setText(prevsDayStr + " " + prevsDateStr + " ==> " + prevsTimeSr);
                    }
                } else {
                    // An entry such as "dd-MM-yyyy Mon" splits into the date and the short day.
                    // The full day name is worked out from the date with EEEE.
                    String[] labelParts = selectedItem.split(" ");
                    curntDateStr = labelParts[0];
                    String dayStr = "";
                    Utils.printValue("value For", "=Date=" + curntDateStr);
                    try {
                        // If parsing fails, curntDayStr keeps its old value while curntDateStr is
                        // already updated.
                        Date entryDate = toStringFormatter.parse(labelParts[0]);
                        dayStr = (String) DateFormat.format("EEEE", entryDate);
                        curntDayStr = (String) DateFormat.format("EEEE", entryDate);
                        Utils.printValue("value For", "=Day=" + curntDayStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    tv_date.setText(curntDateStr);
                    if (curntTimeSr.trim().isEmpty()) {
                        tv_curntTimeDateValue.setText(curntDayStr + " " + curntDateStr);
                    } else {
                        tv_curntTimeDateValue.setText(curntDayStr + " " + curntDateStr + " ==> " + curntTimeSr);
                    }
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Sets year, month and day on a Calendar that still holds the current time. So pickedDate keeps the
     * moment's time of day, which feeds the day counts in validations.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        Calendar newDate = Calendar.getInstance();
        newDate.set(year, monthOfYear, dayOfMonth);
        Utils.printValue("DATTT", toStringFormatter.format(newDate.getTime()) + "------");
        pickedDate = newDate.getTime();
        Utils.printValue("DATTT", pickedDate + "---&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&---");
        String dayOfTheWeek = (String) DateFormat.format("EEEE", pickedDate);
        curntDayStr = dayOfTheWeek;
        Utils.printValue("curntDayStr", curntDayStr + "------");
    }

    /**
     * Shows each row map. It keeps the list it was given, so notify calls show changes only while
     * the fragment's field still points to that same list.
     */
    private class DeliveryAdapter extends RecyclerView.Adapter<DeliveryAdapter.MyViewHolder> {
        private ArrayList<HashMap<String, String>> ordersItemArrayList;
        private CustomItemClickListener mListener;

        public DeliveryAdapter(ArrayList<HashMap<String, String>> ordersItemArrayList, CustomItemClickListener mListener) {
            this.ordersItemArrayList = ordersItemArrayList;
            this.mListener = mListener;
        }

        @Override
        public DeliveryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvdel_items_layout, parent, false);
            DeliveryAdapter.MyViewHolder viewHolder = new DeliveryAdapter.MyViewHolder(v, mListener);
            return viewHolder;
        }

        /**
         * Fills the row text from the keys written in onResponse. The reschedule button shows only
         * when the status is Confirmed, ignoring case and surrounding spaces. It is hidden
         * otherwise, because holders are reused between rows.
         */
        @Override
        public void onBindViewHolder(DeliveryAdapter.MyViewHolder holder, int position) {
            HashMap<String, String> hashMapObj = new HashMap<>();
            hashMapObj = ordersItemArrayList.get(position);

            // f_day is always a string, since onResponse stores optString results, which yield an
            // empty string for a missing key.
            Utils.printValue("text", "===" + hashMapObj.get("f_day").toString());
            holder.tv_day.setText(hashMapObj.get("f_day"));
            holder.tv_pkgname.setText(hashMapObj.get("f_productname"));
            holder.tv_date.setText(" - " + hashMapObj.get("item_delivery_date"));
            holder.tv_orderid.setText("Order Id - " + hashMapObj.get("item_orderid"));
            holder.tv_status.setText("Status - " + hashMapObj.get("item_status"));
            holder.tv_time.setText(hashMapObj.get("item_time"));
            holder.tv_count.setText(hashMapObj.get("qty") + " Pack(s)");

            if (hashMapObj.get("item_status").toString().trim().equalsIgnoreCase("Confirmed")) {
                holder.ll_reschedule.setVisibility(View.VISIBLE);
                holder.tv_reschedule.setText("Reschedule");
            } else {
                holder.ll_reschedule.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return ordersItemArrayList.size();
        }

        /**
         * Sends clicks on the whole row, on the reschedule button and on the time text to the
         * listener, with the clicked view and the adapter position. The fragment acts only on the
         * reschedule id.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView tv_day, tv_orderid, tv_date, tv_count, tv_time, tv_pkgname, tv_status, tv_reschedule;
            private LinearLayout ll_reschedule;
            private CustomItemClickListener listener;

            public MyViewHolder(View itemView, CustomItemClickListener listener) {
                super(itemView);

                tv_day = (TextView) itemView.findViewById(R.id.tv_day);
                tv_orderid = (TextView) itemView.findViewById(R.id.tv_orderid);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                tv_count = (TextView) itemView.findViewById(R.id.tv_count);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_pkgname = (TextView) itemView.findViewById(R.id.tv_pkgname);
                tv_status = (TextView) itemView.findViewById(R.id.tv_status);
                tv_reschedule = (TextView) itemView.findViewById(R.id.tv_reschedule);
                ll_reschedule = (LinearLayout) itemView.findViewById(R.id.ll_reschedule);
                this.listener = listener;
                itemView.setOnClickListener(this);
                ll_reschedule.setOnClickListener(this);
                tv_time.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Returns true when the current time is before noon. Both strings are parsed with the
     * time-only pattern, so they land on the same reference day and only the clock time counts.
     * For example, 11:59:59 AM gives true and 12:00:00 PM gives false.
     */
    private boolean differenceTime() {
        Time nowTime = new Time(System.currentTimeMillis());
        int currentHour = nowTime.getHours();
        long currentTime = nowTime.getTime();
        long current = System.currentTimeMillis();
        Time timeCurrent = new Time(current);
        String currentTimeStr = simpleDateFormat.format(Calendar.getInstance().getTime());
        String limitTimeStr = "12:00:00 PM";
        Date d1_limitTime = null;
        Date d2_currenttime = null;

        try {
            d1_limitTime = simpleDateFormat.parse(limitTimeStr);
            d2_currenttime = simpleDateFormat.parse(currentTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d2_currenttime.before(d1_limitTime);
    }

    /**
     * Returns true when the selected date is fewer than 31 whole days after today at midnight.
     * Formatting both values to seconds and parsing them back drops milliseconds. For example, a
     * date picked as today plus 30 at 15:00 gives 30.6 days, which truncates to 30 and passes,
     * while today plus 31 gives 31 and fails.
     */
    private boolean differenceDate30days(Date selectedDate) {
        boolean flag=false;

        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 00);
        now.set(Calendar.MINUTE, 00);
        now.set(Calendar.SECOND, 00);
        SimpleDateFormat toStringFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
        now.set(Calendar.HOUR_OF_DAY, 00);
        String strDate1 = toStringFormatter.format(now.getTime());
        String strDate2 = toStringFormatter.format(selectedDate);
        Utils.printValue("today ", "==i===" + strDate1);
        Utils.printValue("today ", "==i===" + strDate2);

        Date dateCurrent = null;
        Date dateSelected = null;

        try {
            dateCurrent = toStringFormatter.parse(strDate1);
            dateSelected = toStringFormatter.parse(strDate2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long diff = dateSelected.getTime() - dateCurrent.getTime();
        // 1000 * 60 * 60 * 24 is 86,400,000 ms, which fits in an int. The division truncates
        // toward zero.
        int diffInDays = (int) (diff / (1000 * 60 * 60 * 24));
        if (diffInDays < 31) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Stores today plus 30 days, at midnight, in dd-MM-yyyy as the upper end of the range message.
     */
    private void getDifferenceDate() {

        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 00);
        now.set(Calendar.MINUTE, 00);
        now.set(Calendar.SECOND, 00);
        now.set(Calendar.HOUR_OF_DAY, 00);
        now.add(Calendar.DATE, 30);
        strDiffernceDate = toStringFormatter.format(now.getTime());
        Utils.printValue("today ", "===3==" + strDiffernceDate);
    }

    /**
     * Stores today at midnight in dd-MM-yyyy as the lower end of the range message.
     */
    private void getDate() {

        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 00);
        now.set(Calendar.MINUTE, 00);
        now.set(Calendar.SECOND, 00);
        now.set(Calendar.HOUR_OF_DAY, 00);
        strDate = toStringFormatter.format(now.getTime());
        Utils.printValue("today ", "==2===" + strDate);
    }


    /**
     * Returns true when the selected date is at most one whole day after today at midnight,
     * counted as in differenceDate30days. For example, tomorrow at 15:00 gives 1.6, which
     * truncates to 1 and returns true, while the day after tomorrow gives 2 and returns false.
     */
    private boolean differenceDate_01days(Date selectedDate) {
        boolean flag;
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 00);
        now.set(Calendar.MINUTE, 00);
        now.set(Calendar.SECOND, 00);
        SimpleDateFormat toStringFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
        now.set(Calendar.HOUR_OF_DAY, 00);
        String strDate1 = toStringFormatter.format(now.getTime());
        String strDate2 = toStringFormatter.format(selectedDate);
        Utils.printValue("today ", "==4===" + strDate1);
        Utils.printValue("today ", "===4==" + strDate2);

        Date dateCurrent = null;
        Date dateSelected = null;

        try {
            dateCurrent = toStringFormatter.parse(strDate1);
            dateSelected = toStringFormatter.parse(strDate2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long diff = dateSelected.getTime() - dateCurrent.getTime();
        int diffInDays2 = (int) (diff / (1000 * 60 * 60 * 24));
        Utils.printValue("Difference ", "==diffInDays2===" + diffInDays2);

        if (diffInDays2 <= 1) {
            flag = true;
            Utils.printValue("0 Difference ", "=1=Days==0=" + diffInDays2);
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Uses the same day count, but from today plus two days at midnight, and returns true below
     * 31. For example, today plus 32 gives 30 and returns true, while today plus 33 gives 31 and
     * returns false.
     */
    private boolean differenceDate_forNextdays(Date selectedDate) {
        boolean flag = false;
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 00);
        now.set(Calendar.MINUTE, 00);
        now.set(Calendar.SECOND, 00);
        SimpleDateFormat toStringFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
        now.set(Calendar.HOUR_OF_DAY, 00);
        now.add(Calendar.DATE, 2);

        String strDate1 = toStringFormatter.format(now.getTime());
        String strDate2 = toStringFormatter.format(selectedDate);

        try {
            Utils.printValue("today ", "==5===" + strDate1 + "---" + toStringFormatter.parse(strDate2));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Utils.printValue("today ", "===5==" + strDate2);
        Date dateCurrent = null;
        Date dateSelected = null;

        try {
            dateCurrent = toStringFormatter.parse(strDate1);
            dateSelected = toStringFormatter.parse(strDate2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Utils.printValue("today ", "=====" + dateCurrent);
        Utils.printValue("today ", "=====" + dateSelected);

        long diff = dateSelected.getTime() - dateCurrent.getTime();
        int diffInDays2 = (int) (diff / (1000 * 60 * 60 * 24));
        Utils.printValue("Difference ", "==diffInDays2===" + diffInDays2);

        if (diffInDays2 < 31) {
            flag = true;
            Utils.printValue("0 Difference ", "=1=Days==0=" + diffInDays2);
        }
        return flag;
    }

    /**
     * Stores today plus two days, at midnight, in strtwoDate as dd-MM-yyyy.
     */
    private void getTwoDate() {

        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 00);
        now.set(Calendar.MINUTE, 00);
        now.set(Calendar.SECOND, 00);
        now.set(Calendar.HOUR_OF_DAY, 00);
        now.add(Calendar.DATE, 2);
        strtwoDate = toStringFormatter.format(now.getTime());
        Utils.printValue("today ", "===6==" + strtwoDate);
    }

    /**
     * Takes today plus two days at midnight and adds 30 days of milliseconds, so it stores today
     * plus 32 as dd-MM-yyyy in next2Day_30date.
     */
    private void next2DayPlus30Days() {

        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 00);
        now.set(Calendar.MINUTE, 00);
        now.set(Calendar.SECOND, 00);
        now.set(Calendar.HOUR_OF_DAY, 00);
        now.add(Calendar.DATE, 2);

        Date twoDate = now.getTime();
        Utils.printValue("Date","==twoDate=="+twoDate);
        // 30 * 24 * 60 * 60 * 1000 is 2,592,000,000, past the int maximum of 2,147,483,647. The L
        // suffixes keep the product in long.
        twoDate.setTime(twoDate.getTime() + 30L * 24L * 60L * 60L * 1000L);
        next2Day_30date = toStringFormatter.format(twoDate);
        Utils.printValue("Date","==twoDate=with 30 days extra="+twoDate);
        Utils.printValue("Date","==twoDate=with 30 days extra="+next2Day_30date);
    }


    /**
     * Three checks run in order. Before noon, the date must be under 31 days from today. After
     * noon, today and tomorrow are refused, and the date must be under 31 days from today plus
     * two. For example, after noon tomorrow fails the second check, while today plus 10 passes all
     * three and returns true.
     */
    private boolean validations(Date date) {
        boolean flag = false;
        if (differenceTime() && !differenceDate30days(date)) {
            getDate();
            getDifferenceDate();
            Utils.printValue("Date","======"+date.toString());
            Utils.showShortToast(act, "Order date must be between " + strDate + " and " + strDiffernceDate + ".");
        } else if (!differenceTime() && differenceDate_01days(date)) {
            Utils.showShortToast(act, "You have crossed order placing time limit i.e 12 O'clock So cannot place order for today and tomorrow but you can place order for day after tomorrow.");
        } else if (!differenceTime() && !differenceDate_forNextdays(date)) {
            getTwoDate();
            next2DayPlus30Days();
            Utils.showShortToast(act, "You have crossed order placing time limit i.e 12 O'clock So cannot place order for today and tomorrow but you can place order for day after tomorrow.");

        } else {
            flag = true;
        }
        return flag;
    }
}
