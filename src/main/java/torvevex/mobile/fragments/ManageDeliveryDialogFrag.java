/*
 * Loads one order's deliveries from the server into a list and lets the user filter them by
 * status, cancel a pending order, pause a running one or reschedule a single delivery.
 * onViewCreated requests the order detail, and every server reply comes back through onResponse,
 * which tells the calls apart by request code: 1003 detail, 1004 time slots, 1001 cancel, 1007
 * pause and 1005 reschedule. A successful detail load fills itemsArrayLst and the header through
 * setData, then chains a time-slot request that fills timeLst. Tapping a row opens the reschedule
 * dialog, whose spinners write the shared curntDateStr, curntDayStr and curntTimeSr fields that
 * validationReschedule and startRescheduleOrder later read. Rules about what may be paused or
 * rescheduled depend on whether the current time is before 12:00:00 PM. Dismissing the dialog
 * hands the order's list position back to the target fragment.
 */
package torvevex.mobile.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import torvevex.mobile.R;
import torvevex.mobile.interfaces.ApiResponseListener;
import torvevex.mobile.interfaces.CustomItemClickListener;
import torvevex.mobile.utilites.ApiCall;
import torvevex.mobile.utilites.ApiUrls;
import torvevex.mobile.utilites.BaseSpinnerWithoutArrowAdapter;
import torvevex.mobile.utilites.ConnectionDetector;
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
 * Dialog showing the deliveries of one order, with options to pause, cancel or reschedule them.
 */
public class ManageDeliveryDialogFrag extends DialogFragment implements ApiResponseListener,
        CustomItemClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Progress dialog shared by every request. It is created by the first request that needs it,
     * shown again by later ones, passed to ApiCall, and hidden at the end of onResponse whatever
     * the request code.
     */
    private Dialog dialog;
    private ConnectionDetector objConnectionDetector;
    private RecyclerView rv_orders;
    private RecyclerView.LayoutManager mLayoutManagerPackagesName;
    private OrderAdapter adapterOrder;
    private LinearLayout ll_bg, ll_fabPause, ll_fabdelivered, ll_fabAll, ll_fabConfirmed, ll_fabPending, ll_fabRejected, ll_nodata, ll_bottom;
    private FloatingActionButton fab_Pause, fab_delivered, fab_Confirmed, fab_All, fab_Rejected, fabPending;
    private FloatingActionButton filterFab;
    private TextView tv_title, tv_nodata;
    private TextView tv_orderId, tv_orderDate, tv_countdel, tv_status;
    private Toolbar toolbar;
    /**
     * Host activity captured in onViewCreated. Toasts, animations, dialogs and connectivity checks
     * use it, so nothing that reads it may run before onViewCreated.
     */
    private Activity act = null;
    /**
     * Armed by the first key release in the reschedule dialog and cleared again 2000 ms later by a
     * posted Runnable, so only a second release inside that window closes the dialog.
     */
    private boolean doubleBackToExitPressedOnce = false;
    Spinner spinnerTimeSlot;
    LinearLayout ll_date, ll_time, ll_previousDateTime, ll_newDateTime, ll_reschedule;
    ImageView img_cross;
    TextView tv_date, tv_newTimeDate, tv_newTimeDateValue, tv_currentTimeDate, tv_curntTimeDateValue;

    //Animations
    Animation fab_open, fab_close;
    Animation rotate_forward, rotate_backward;
    /**
     * Tracks whether the filter menu is open. Only animateFAB flips it, and it starts false to
     * match ll_bg being hidden in onViewCreated.
     */
    private Boolean isFabOpen = false;
    /**
     * Set by onDateSet and read by the date picker's OK handler straight afterwards. It stays null
     * until a date has been set once.
     */
    private Date pickedDate = null;
    /**
     * Index of the row whose reschedule area was tapped. The 1005 reply updates itemsArrayLst at
     * this index, so it must still point to the same row when that reply arrives.
     */
    int selecteditemPosition = 0;
    ImageView img_product, img_backArrow;
    /**
     * Order id read from the arguments. The detail, cancel and pause requests send it as
     * "orderid".
     */
    private String orderId = "";

    /**
     * Both dialogs are built anew each time they open. onResponse dismisses them on pause and
     * reschedule replies, so those replies expect the matching dialog to have been created.
     */
    private Dialog pauseOrderDialog, rescheduleDialog;
    Spinner spinnerDate;
    TextView tv_pakgName, tv_pause, tv_screentitle;
    /* Order Detail Local Variable Declaration */
    private ArrayList<HashMap<String, String>> timeSlotArrayLst;
    /**
     * Filled by calculateOrderDated with "Select New Date" followed by labels of the form
     * "dd-MM-yyyy Mon". onItemSelected splits these labels on the space.
     */
    private ArrayList<String> dateArrayLst;
    private ArrayList<String> timeLst;
    private DatePickerDialog fromDatePickerDialog = null;
    /**
     * Set to this fragment in onViewCreated. The date picker is built with it, and its OK button
     * calls it directly.
     */
    private DatePickerDialog.OnDateSetListener callback;
    private Calendar calander = Calendar.getInstance();
    /**
     * Holds only a 12-hour clock time. Strings parsed with it all fall on the same default day, so
     * differenceTime compares time of day alone.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
    /**
     * The dd-MM-yyyy form used for curntDateStr, the date spinner labels and the messages. Other
     * screens and the server use different separators, so conversions to dd/MM/yyyy and MM/dd/yyyy
     * parse with this formatter first.
     */
    SimpleDateFormat toStringFormatter = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * The curnt* fields hold the new day, date and time picked in the reschedule dialog and are
     * cleared after every reschedule reply or close. The prevs* fields hold the tapped row's
     * current schedule for the fallback display. characterStr is the filter used on the first
     * load.
     */
    private String pauseStatus = "", orderStatus = "", itemStatus = "", itemId = "", next2Day_30date = "", strDate = "",
            timeStr = "", pkg_proIdStr = "", strDiffernceDate = "", strtwoDate = "", characterStr = "All", prevsTimeSr = "",
            prevsDateStr = "", prevsDayStr = "", curntTimeSr = "", curntDateStr = "", curntDayStr = "", convertedCurntDate = "", openFromFragStr = "",
            dayStr = "", dateStr = "";


    private HashMap<String, String> detailHashmap = new HashMap<>();
    /**
     * One map per delivery, keyed f_day, item_delivery_date, item_fsno, item_orderid, item_status,
     * item_time and qty. Each successful 1003 reply replaces it, and setData gives the adapter
     * this same list, so edits made in place followed by a notify call redraw the rows.
     */
    private ArrayList<HashMap<String, String>> itemsArrayLst = new ArrayList<>();
    private static final String ORDER_ID = "displayorderid";
    private int position = 0;
    /**
     * Once the bottom button reads "RESUME MY ORDER" and is tapped, this turns on and the adapter
     * labels paused rows "Resume". Nothing in this class sets it back to false.
     */
    private boolean flagConvertPauseToResume = false;

    /**
     * Puts the order id and the caller's list position into the arguments, where onViewCreated
     * reads them. The caller must also set a target fragment, because onDismiss reports to
     * getTargetFragment().
     */
    public static ManageDeliveryDialogFrag newInstance(String orderId, int Position) {
        ManageDeliveryDialogFrag instance = new ManageDeliveryDialogFrag();
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_ID, orderId);
        bundle.putInt("position", Position);
        instance.setArguments(bundle);
        return instance;
    }

    public ManageDeliveryDialogFrag() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // Inflates the layout that onViewCreated then searches for every view it binds.
       return inflater.inflate(R.layout.manage_delivery, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The arguments are read before the first request, because getSingleOrderList sends
        // orderId.
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        act = getActivity();
        callback = this;
        orderId = getArguments().getString(ORDER_ID);
        position = getArguments().getInt("position");
        filterFab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab_delivered = (FloatingActionButton) view.findViewById(R.id.fab_delivered);
        fabPending = (FloatingActionButton) view.findViewById(R.id.fabPending);
        fab_Pause = (FloatingActionButton) view.findViewById(R.id.fab_Pause);
        fab_All = (FloatingActionButton) view.findViewById(R.id.fab_All);
        fab_Rejected = (FloatingActionButton) view.findViewById(R.id.fab_Rejected);
        fab_Confirmed = (FloatingActionButton) view.findViewById(R.id.fab_Confirmed);
        ll_fabPause = (LinearLayout) view.findViewById(R.id.ll_fabPause);
        ll_fabdelivered = (LinearLayout) view.findViewById(R.id.ll_fabdelivered);
        ll_fabAll = (LinearLayout) view.findViewById(R.id.ll_fabAll);
        ll_fabConfirmed = (LinearLayout) view.findViewById(R.id.ll_fabConfirmed);
        ll_fabPending = (LinearLayout) view.findViewById(R.id.ll_fabPending);
        ll_fabRejected = (LinearLayout) view.findViewById(R.id.ll_fabRejected);
        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        // The filter menu starts closed so that it agrees with isFabOpen being false. While ll_bg
        // is shown, taps on the bottom bar are ignored.
        ll_bg.setVisibility(View.GONE);

        fab_open = AnimationUtils.loadAnimation(act, R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(act, R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(act, R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(act, R.anim.rotate_backward);
        // One listener handles the filter buttons together with the bottom bar and the reschedule
        // dialog's views. onClick tells them apart by view id.
        filterFab.setOnClickListener(this);
        fab_Pause.setOnClickListener(this);
        fab_delivered.setOnClickListener(this);
        fabPending.setOnClickListener(this);
        fab_Confirmed.setOnClickListener(this);
        fab_Rejected.setOnClickListener(this);
        fab_All.setOnClickListener(this);

        tv_title = (TextView) toolbar.findViewById(R.id.tv_screentitle);
        img_backArrow = (ImageView) toolbar.findViewById(R.id.img_backArrow);
        img_backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        img_product = (ImageView) view.findViewById(R.id.img_product);
        tv_orderId = (TextView) view.findViewById(R.id.tv_orderId);
        tv_orderDate = (TextView) view.findViewById(R.id.tv_orderDate);
        tv_screentitle = (TextView) view.findViewById(R.id.tv_screentitle);
        tv_pakgName = (TextView) view.findViewById(R.id.tv_pakgName);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_pause = (TextView) view.findViewById(R.id.tv_pause);
        tv_countdel = (TextView) view.findViewById(R.id.tv_countdel);
        // The action taken on a bottom-bar tap depends on the current text of tv_pause, which
        // setData and onResponse keep up to date.
        ll_bottom.setOnClickListener(this);


        rv_orders = (RecyclerView) view.findViewById(R.id.rv_orders);
        rv_orders.setHasFixedSize(true);
        mLayoutManagerPackagesName = new LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false);
        rv_orders.setLayoutManager(mLayoutManagerPackagesName);
        // With nested scrolling off, the list scrolls as part of the surrounding layout instead of
        // on its own.
        rv_orders.setNestedScrollingEnabled(false);

        // First load with the "All" filter. The reply fills the list and then triggers the
        // time-slot request.
        getSingleOrderList(characterStr);
    }

    /**
     * Posts the order id with a status filter such as "All", "Paused" or "Cancelled". The reply
     * reaches onResponse as code 1003, which rebuilds the whole list. Offline, only a toast is
     * shown and the list is left as it was.
     */
    private void getSingleOrderList(String type) {
        Utils.printValue("orderList Data", "=========Pakge Data========");
        HashMap<String, String> params = new HashMap<>();
        params.put("orderid", orderId);
        params.put("type", type);
        String url = ApiUrls.API_ADDRESS.SINGLE_ORDR_DETAIL.path;
        if (objConnectionDetector.isConnectingToInternet(act)) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(getActivity());
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("View Orders", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "ManageDelivery", true, 1003, dialog);

        } else {
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
        }
    }

    /**
     * Posts a request with a single empty "all" entry. The reply arrives as 1004 and refills
     * timeLst and timeSlotArrayLst. It does not show the progress dialog itself but passes the
     * shared one to ApiCall.
     */
    private void getDelTime(String proId) {
        Utils.printValue("pkg Del time slot", "=======Time slot=====");
        HashMap<String, String> params = new HashMap<>();
        params.put("all", "");
        String url = ApiUrls.API_ADDRESS.GETTIMESLOT.path;
        if (objConnectionDetector.isConnectingToInternet(act)) {
            Utils.printValue("Normal Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(act, url, params, this, "Get Time Slot", true, 1004, dialog);
        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }
    }


    /**
     * Every way of closing the dialog, including the back arrow, reports result code 1002 with the
     * stored position.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        sendResult(1002);
    }

    /**
     * Sends the position of this order back to the target fragment when the dialog is dismissed.
     */

    private void sendResult(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        // getTargetRequestCode returns the code the caller set together with the target fragment.
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);
    }

    /**
     * Each reply is checked against every request code in turn, but only the matching block runs.
     * If the body is not valid JSON, statusCode stays 0 and the matching block takes its failure
     * path.
     */
    @Override
    public void onResponse(String result, int requestCode) {
        JSONObject obj = null;
        Utils.printValue("Response", "==Home===" + requestCode);
        Utils.printValue("Response", "===Home==" + result);
        int statusCode = 0;
        /* StatusCode 1 : Request Proceed Successfully */
        try {
            obj = new JSONObject(result);
            statusCode = Integer.parseInt(obj.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A successful cancel sets orderStatus and the label to their cancelled values. From then
        // on, row taps refuse to reschedule and bottom-bar taps only show a toast.
        if (requestCode == 1001) {
            if (statusCode == 1) {
                Utils.showShortToast(act, "Your order is cancelled successfully.");
                orderStatus = "Cancelled";
                tv_status.setText(orderStatus);
                tv_pause.setText("ORDER CANCELLED");
            } else {
                Utils.showShortToast(act, "Please try again.");
            }

        }
        // After a successful pause the label becomes "RESUME MY ORDER", so the next bottom-bar tap
        // enables the per-row Resume labels instead of opening the pause dialog again.
        if (requestCode == 1007) {
            if (statusCode == 1) {
                Utils.showShortToast(act, "Your order is paused successfully.");

                Utils.printValue("PAuse Order", "===" + orderStatus);
                tv_status.setText(orderStatus);
                tv_pause.setText("RESUME MY ORDER");
                Utils.printValue("Time", "=====" + differenceTime());
                // Before noon, every delivery not yet delivered or cancelled is marked Paused. From
                // noon on, deliveries dated today or tomorrow keep their status and only later
                // ones are marked Paused. This mirrors the type sent in pauseWholeOrder.
                if (differenceTime()) {
                    for (int i = 0; i < itemsArrayLst.size(); i++) {
                        HashMap<String, String> updateHAshMap = itemsArrayLst.get(i);
                        String rowStatus = updateHAshMap.get("item_status").trim();
                        if (!rowStatus.equalsIgnoreCase("Delivered") && !rowStatus.equalsIgnoreCase("Cancelled")) {
                            updateHAshMap.put("item_status", "Paused");
                        }
                        itemsArrayLst.set(i, updateHAshMap);
                    }
                    adapterOrder.notifyDataSetChanged();
                } else {
                    // Gets back today and tomorrow joined by "_", for example
                    // "dd/MM/yyyy_dd/MM/yyyy". After the split, index 0 is today and index 1 is
                    // tomorrow, in the same slashed form that the 1005 branch writes into
                    // item_delivery_date.
                    String todayTomorrowStr = getDateForPausedOrders();
                    String today_NextDateStr[] = todayTomorrowStr.split("_");
                    for (int i = 0; i < itemsArrayLst.size(); i++) {
                        HashMap<String, String> updateHAshMap = itemsArrayLst.get(i);
                        String dateStr = updateHAshMap.get("item_delivery_date");
                        // The comparison ignores case and surrounding spaces. If
                        // item_delivery_date is missing, optString stored an empty string, so the
                        // item is still marked Paused. Delivered and cancelled items stay as they
                        // are.
                        String rowStatus = updateHAshMap.get("item_status").trim();
                        if (!dateStr.toString().trim().equalsIgnoreCase(today_NextDateStr[0].trim())
                                && !dateStr.toString().trim().equalsIgnoreCase(today_NextDateStr[1].trim())
                                && !rowStatus.equalsIgnoreCase("Delivered") && !rowStatus.equalsIgnoreCase("Cancelled")) {
                            updateHAshMap.put("item_status", "Paused");
                        }
                        itemsArrayLst.set(i, updateHAshMap);
                    }
                    adapterOrder.notifyDataSetChanged();
                }

                // The pause dialog is closed only after the rows have been updated, on success and
                // on failure alike.
                pauseOrderDialog.dismiss();
            } else {
                Utils.showShortToast(act, "Please try again.");
                pauseOrderDialog.dismiss();
            }

        }
        // Only the first element of "Data" is read. It carries the header fields and the "item"
        // array.
        if (requestCode == 1003) {
            Utils.printValue("Response", "=====" + result.toString());
            if (statusCode == 1) {
                ll_nodata.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                rv_orders.setVisibility(View.VISIBLE);
                JSONArray dataArrayLst = obj.optJSONArray("Data");
                JSONObject arrayResult = dataArrayLst.optJSONObject(0);
                JSONArray itemArrayLst = arrayResult.optJSONArray("item");
                // A new list is made instead of clearing the old one, and setData then builds a
                // new adapter around it.
                itemsArrayLst = new ArrayList<>();
                HashMap<String, String> hashMap = new HashMap<>();
                // With an empty item array the "No Records Found." view replaces the list, but the
                // header is still filled from the same response below.
                if (itemArrayLst.length() != 0) {
                    for (int i = 0; i < itemArrayLst.length(); i++) {
                        JSONObject obj_item = itemArrayLst.optJSONObject(i);
                        HashMap<String, String> objHashMap = new HashMap<>();
                        objHashMap.put("f_day", obj_item.optString("f_day"));
                        objHashMap.put("item_delivery_date", obj_item.optString("item_delivery_date"));
                        objHashMap.put("item_fsno", obj_item.optString("item_fsno"));
                        objHashMap.put("item_orderid", obj_item.optString("item_orderid"));
                        objHashMap.put("item_status", obj_item.optString("item_status"));
                        objHashMap.put("item_time", obj_item.optString("item_time"));
                        Utils.printValue("Time", "===Time===" + obj_item.optString("item_time"));
                        objHashMap.put("qty", obj_item.optString("qty"));
                        itemsArrayLst.add(objHashMap);
                    }
                } else {
                    ll_nodata.setVisibility(View.VISIBLE);
                    tv_nodata.setText("No Records Found.");
                    ll_bottom.setVisibility(View.GONE);
                    rv_orders.setVisibility(View.GONE);
                }
                hashMap.put("Displayorderid", arrayResult.optString("Displayorderid"));
                hashMap.put("pkgImg", arrayResult.optString("Displayorderid"));
                hashMap.put("Date", arrayResult.optString("Date"));
                hashMap.put("No_delivery", arrayResult.optString("No_delivery"));
                hashMap.put("Paymode", arrayResult.optString("Paymode"));
                hashMap.put("ProductImage", arrayResult.optString("ProductImage"));
                hashMap.put("Product_guid", arrayResult.optString("Product_guid"));
                hashMap.put("Productname", arrayResult.optString("Productname"));
                hashMap.put("Totalamt", arrayResult.optString("Totalamt"));
                hashMap.put("order_status", arrayResult.optString("order_status"));
                hashMap.put("paused_status", arrayResult.optString("paused_status"));

                // Fills the header, decides the bottom-bar label and attaches a new adapter bound
                // to itemsArrayLst.
                setData(itemsArrayLst, hashMap);
                pkg_proIdStr = arrayResult.optString("Product_guid").toString().trim();
                // Every successful detail load, including each filter change, fetches the time
                // slots again and replaces timeLst.
                getDelTime(pkg_proIdStr);
            } else {
                ll_nodata.setVisibility(View.VISIBLE);
                tv_nodata.setText("Please try again.");
                ll_bottom.setVisibility(View.GONE);
                rv_orders.setVisibility(View.GONE);
            }
        }
        if (requestCode == 1004) {
            Utils.printValue("Response", "=Time Slot====" + result.toString());
            if (statusCode == 1) {
                // Both lists are rebuilt from scratch, so slots from an earlier reply never
                // remain.
                timeSlotArrayLst = new ArrayList<HashMap<String, String>>();
                timeLst = new ArrayList<String>();
                timeLst.add("Select New Time");
                JSONArray dataArray = obj.optJSONArray("Data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject objTimeSlot = dataArray.optJSONObject(i);
                    HashMap<String, String> timeslotMap = new HashMap<String, String>();
                    timeslotMap.put("id", objTimeSlot.optString("id"));
                    timeslotMap.put("name", objTimeSlot.optString("name"));
                    timeSlotArrayLst.add(timeslotMap);
                    timeLst.add(objTimeSlot.optString("name"));
                }
                if ((timeSlotArrayLst != null) && (timeSlotArrayLst.size() > 0)) {

                }
            } else {
                Utils.showShortToast(act, "Please try again");
            }
        }

        // On success the tapped row is updated in place and only that row is redrawn.
        if (requestCode == 1005) {
            Utils.printValue("Response", "=Reschedule Del===" + result.toString());
            if (statusCode == 1) {
                HashMap<String, String> updateHAshMap = itemsArrayLst.get(selecteditemPosition);
                updateHAshMap.put("f_day", curntDayStr);
                SimpleDateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
                Date formattedDate = null;
                try {
                    // curntDateStr is in dd-MM-yyyy form, and the row gets the same date in
                    // dd/MM/yyyy form so that it matches the other rows. If parsing fails,
                    // convertedCurntDate keeps its previous value.
                    formattedDate = toStringFormatter.parse(curntDateStr);
                    convertedCurntDate = targetFormat.format(formattedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Utils.printValue("convertedCurntDate", "=1005====convertedCurntDate==" + convertedCurntDate);

                Utils.printValue("1005", "===Date==" + curntDateStr);
                updateHAshMap.put("item_delivery_date", convertedCurntDate);
                updateHAshMap.put("item_time", curntTimeSr);
                // Writing "Reschedule" makes the adapter print this raw status, because only
                // Pending and Confirmed rows get the "Reschedule" button text.
                updateHAshMap.put("item_status", "Reschedule");
                itemsArrayLst.set(selecteditemPosition, updateHAshMap);
                adapterOrder.notifyItemChanged(selecteditemPosition);
                rescheduleDialog.dismiss();

                // The picked values are cleared so that the next reschedule dialog starts with
                // nothing selected.
                curntDateStr = "";
                curntTimeSr = "";
                curntDayStr = "";
                Utils.showShortToast(act, "Order is rescheduled successfully.");
                // Only the first delivery decides the label of the bottom button
                if (!itemsArrayLst.isEmpty()) {
                    if (itemsArrayLst.get(0).get("item_status").trim().equalsIgnoreCase("Paused")) {
                        tv_pause.setText("RESUME MY ORDER");
                    } else {
                        tv_pause.setText("PAUSE MY ORDER");
                    }
                }
            } else {
                Utils.showShortToast(act, "Please try again");
                rescheduleDialog.dismiss();
                curntDateStr = "";
                curntTimeSr = "";
                curntDayStr = "";
            }
        }
        // Runs for every request code, so the shared progress dialog is hidden after any reply.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onError(String result, int requestCode) {
        // Only a failed order detail load leaves no list to show.
        if (requestCode == 1003) {
            ll_nodata.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
            rv_orders.setVisibility(View.GONE);
        }
        // The toast is shown for every failed request code.
        Utils.showShortToast(act, "Please try again");
    }

    /**
     * The label chosen here is what the bottom-bar branch in onClick later matches, ignoring case,
     * so the two sets of strings must change together. Pending means cancel, Cancelled and
     * Delivered are final, and any other status chooses between resume and pause from
     * paused_status "Yes".
     */
    private void setData(ArrayList<HashMap<String, String>> itemsArrayLst, HashMap<String, String> hashmap) {
        tv_orderId.setText("Order Id : " + hashmap.get("Displayorderid"));
        tv_orderDate.setText(hashmap.get("Date"));
        tv_pakgName.setText(hashmap.get("Productname"));
        tv_countdel.setText(hashmap.get("No_delivery") + " Delivery(s)");
        tv_status.setText(hashmap.get("order_status"));
        pauseStatus = hashmap.get("paused_status");
        orderStatus = hashmap.get("order_status");
        if (orderStatus.equalsIgnoreCase("Pending")) {
            tv_pause.setText("CANCEL MY ORDER");
        } else if (orderStatus.equalsIgnoreCase("Cancelled")) {
            tv_pause.setText("ORDER CANCELLED");
        } else if (orderStatus.equalsIgnoreCase("Delivered")) {
            tv_pause.setText("ORDER DELIVERED");
        } else {
            if (pauseStatus.equalsIgnoreCase("Yes")) {
                tv_pause.setText("RESUME MY ORDER");
            } else {
                tv_pause.setText("PAUSE MY ORDER");
            }
        }

        // Glide loads the product image into the header and caches it on disk.
        Glide.with(act).load(hashmap.get("ProductImage")).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_product);
        // The argument is the itemsArrayLst field itself, so the adapter and the fragment share
        // one list.
        adapterOrder = new OrderAdapter(itemsArrayLst, this);
        rv_orders.setAdapter(adapterOrder);

    }

    /**
     * Called by a row's reschedule area. It records the row index and its item_fsno, which
     * startRescheduleOrder sends as the delivery id. Order-level checks come first, so a cancelled
     * or pending order blocks every row before the row's own status is looked at.
     */
    @Override
    public void onItemClick(View v, int position) {
        selecteditemPosition = position;
        HashMap<String, String> objHASHMap = itemsArrayLst.get(position);
        itemStatus = objHASHMap.get("item_status");
        itemId = objHASHMap.get("item_fsno");

        if (orderStatus.equalsIgnoreCase("Cancelled")) {
            Utils.showShortToast(act, "Order is already cancelled,So cannot reschedule your order.");
        } else if (orderStatus.toString().trim().equalsIgnoreCase("Pending")) {
            Utils.showShortToast(act, "Your order is still pending so you cannot reschedule it,you can reschedule onces it wil be confirmed by admin but you can cancel order by using below button.");
        } else if (itemStatus.toString().trim().equalsIgnoreCase("Delivered")) {
            Utils.showShortToast(act, "Package is already delivered.");
        } else if (itemStatus.toString().trim().equalsIgnoreCase("Cancelled")) {
            Utils.showShortToast(act, "Package is already cancelled");
        } else {
            // timeLst holds at least the placeholder once slots have loaded. Before that, slots
            // are fetched again and the user must tap the row once more, because the 1004 reply
            // does not open the dialog.
            if (timeLst != null && timeLst.size() > 0) {
                Utils.printValue("Time", "=====================");
                // The date list is computed first because rescheduleDialog builds the date
                // spinner's adapter from dateArrayLst.
                calculateOrderDated();
                rescheduleDialog();
            } else {
                getDelTime(pkg_proIdStr);
            }
        }
    }


    /**
     * Both spinners in the reschedule dialog share this listener and are told apart by view id.
     * Spinners report their starting selection as well, and that is the placeholder at index 0,
     * which clears the matching new value.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int clickId = parent.getId();
        String selectedItem = parent.getItemAtPosition(position).toString();
        switch (clickId) {
            case R.id.spinnerTimeSlot:
                if (selectedItem.trim().equalsIgnoreCase("Select New Time")) {
                    // With the new time cleared, the display shows the new date alone, or the
                    // row's existing day, date and time if no new date has been picked either.
                    curntTimeSr = "";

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
                    // The slot name itself is kept, not its id, and startRescheduleOrder sends it
                    // as "time".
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
                    // A label such as "dd-MM-yyyy Wed" splits into the date at index 0 and the
                    // short day at index 1. curntDayStr is then the full day name formatted from
                    // the parsed date, for example "Wednesday".
                    String labelParts[] = selectedItem.split(" ");
                    dayStr = labelParts[1];
                    Utils.printValue("value For", "=Day=" + dayStr);
                    curntDateStr = labelParts[0];
                    Utils.printValue("value For", "=Date=" + curntDateStr);

                    try {
                        Date entryDate = toStringFormatter.parse(labelParts[0]);
                        String dayName = (String) DateFormat.format("EEEE", entryDate);
                        curntDayStr = (String) DateFormat.format("EEEE", entryDate);
                        Utils.printValue("value For", "=Day=" + curntDayStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // tv_date and tv_curntTimeDateValue are views of the reschedule dialog, bound
                    // in rescheduleDialog, so this branch relies on that dialog having been built.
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
     * The main screen's views and the reschedule dialog's views all register this fragment, so a
     * single switch on view ids serves both.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_date:
                // Opens the calendar picker. ll_date is hidden when the reschedule dialog is
                // built, so dates are normally chosen through spinnerDate instead.
                OpenDatePickerDialog();
                break;
            case R.id.ll_time:
                // Tapping the time row opens the slot spinner's list.
                spinnerTimeSlot.performClick();
                break;
            case R.id.ll_reschedule:
                // The request is sent only when a date and a time are set and the cutoff rules
                // allow the date.
                if (validationReschedule()) {
                    rescheduleOrder();
                }
                break;
            case R.id.img_cross:
                curntDateStr = "";
                curntDayStr = "";
                curntTimeSr = "";
                rescheduleDialog.dismiss();
                break;
            // Each filter button reloads the list from the server with its status and closes the
            // menu. The "Rejected" button sends "Cancelled".
            case R.id.fab_Confirmed:
                getSingleOrderList("Confirmed");
                animateFAB();
                break;
            case R.id.fab_Rejected:
                getSingleOrderList("Cancelled");
                animateFAB();
                break;
            case R.id.fab_All:
                getSingleOrderList("All");
                animateFAB();
                break;
            case R.id.fabPending:
                getSingleOrderList("Pending");
                animateFAB();
                break;
            case R.id.fab_delivered:
                getSingleOrderList("Delivered");
                animateFAB();
                break;
            case R.id.fab_Pause:
                getSingleOrderList("Paused");
                animateFAB();
                break;


            case R.id.fab:
                animateFAB();
                break;
            case R.id.ll_bottom:
                // While the filter menu overlay is visible, taps on the bottom bar do nothing
                // apart from a log line.
                if (ll_bg.isShown() == true) {
                    Utils.printValue("visible", "llllllllll");
                } else {
                    if (tv_pause.getText().toString().trim().equalsIgnoreCase("Cancel My Order")) {
                        // Type "3" goes to the pause endpoint as a cancel request, and the reply
                        // comes back as 1001.
                        cancelWholeOrder("3");
                    } else if (tv_pause.getText().toString().trim().equalsIgnoreCase("Resume My Order")) {
                        // No request is sent. The flag makes the adapter show "Resume" on paused
                        // rows after the refresh.
                        flagConvertPauseToResume = true;
                        Utils.showShortToast(act, "Please resume all orders one by one  using resume button");
                        adapterOrder.notifyDataSetChanged();
                    } else if (tv_pause.getText().toString().trim().equalsIgnoreCase("ORDER CANCELLED")) {
                        Utils.showShortToast(act, "Order is already cancelled");
                    } else if (tv_pause.getText().toString().trim().equalsIgnoreCase("ORDER DELIVERED")) {
                        Utils.showShortToast(act, "Order is already delivered");
                    } else {
                        pausewholeOrderDialog();
                    }

                }
                break;
        }
    }

    /**
     * Opens or closes the filter menu and flips isFabOpen. The hidden buttons are also made
     * unclickable so that they take no taps while closed.
     */
    public void animateFAB() {
        if (isFabOpen) {
            ll_bg.setVisibility(View.GONE);
            ll_fabdelivered.setVisibility(View.GONE);
            ll_fabPause.setVisibility(View.GONE);
            ll_fabAll.setVisibility(View.GONE);
            ll_fabPending.setVisibility(View.GONE);
            ll_fabRejected.setVisibility(View.GONE);
            ll_fabConfirmed.setVisibility(View.GONE);
            filterFab.startAnimation(rotate_backward);
            fab_delivered.startAnimation(fab_close);
            fab_Pause.startAnimation(fab_close);
            fab_Confirmed.startAnimation(fab_close);
            fab_Rejected.startAnimation(fab_close);
            fabPending.startAnimation(fab_close);
            fab_All.startAnimation(fab_close);
            fab_delivered.setClickable(false);
            fab_Pause.setClickable(false);
            fab_Confirmed.setClickable(false);
            fab_Rejected.setClickable(false);
            fabPending.setClickable(false);
            fab_All.setClickable(false);
            isFabOpen = false;
        } else {
            ll_bg.setVisibility(View.VISIBLE);
            ll_fabdelivered.setVisibility(View.VISIBLE);
            ll_fabPause.setVisibility(View.VISIBLE);
            ll_fabRejected.setVisibility(View.VISIBLE);
            ll_fabPending.setVisibility(View.VISIBLE);
            ll_fabConfirmed.setVisibility(View.VISIBLE);
            ll_fabAll.setVisibility(View.VISIBLE);
            filterFab.startAnimation(rotate_forward);
            fab_delivered.startAnimation(fab_open);
            fab_Pause.startAnimation(fab_open);
            fab_Rejected.startAnimation(fab_open);
            fab_Confirmed.startAnimation(fab_open);
            fabPending.startAnimation(fab_open);
            fab_All.startAnimation(fab_open);
            fab_delivered.setClickable(true);
            fab_Pause.setClickable(true);
            fab_Rejected.setClickable(true);
            fab_Confirmed.setClickable(true);
            fabPending.setClickable(true);
            fab_All.setClickable(true);
            isFabOpen = true;
        }
    }

    /**
     * Runs in two steps. A tap on the pause row shows the message and the OK/Cancel bar, and
     * records in flagPause whether the tap came before noon (1) or from noon on (2). OK then sends
     * that value as the pause type, and Cancel returns to the first step.
     */
    private void pausewholeOrderDialog() {
        pauseOrderDialog = new Dialog(act);
        pauseOrderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pauseOrderDialog.setCanceledOnTouchOutside(false);
        pauseOrderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        pauseOrderDialog.setContentView(R.layout.pause_orderdialog);

        ImageView img_cross;
        final LinearLayout ll_pauseOrder, ll_pauseOk, ll_pauseCancel, ll_bottom;

        img_cross = (ImageView) pauseOrderDialog.findViewById(R.id.img_cross);
        final TextView tv_msg = (TextView) pauseOrderDialog.findViewById(R.id.tv_msg);
        final TextView tv_cutoutTimeMsg = (TextView) pauseOrderDialog.findViewById(R.id.tv_cutoutTimeMsg);
        final TextView tv_pause_Cancel = (TextView) pauseOrderDialog.findViewById(R.id.tv_pause_Cancel);

        ll_pauseOrder = (LinearLayout) pauseOrderDialog.findViewById(R.id.ll_pauseOrder);
        ll_bottom = (LinearLayout) pauseOrderDialog.findViewById(R.id.ll_bottom);
        ll_pauseOk = (LinearLayout) pauseOrderDialog.findViewById(R.id.ll_pauseOk);
        ll_pauseCancel = (LinearLayout) pauseOrderDialog.findViewById(R.id.ll_pauseCancel);
        // Starts on the first step, with only the pause row visible.
        ll_bottom.setVisibility(View.GONE);
        ll_pauseOrder.setVisibility(View.VISIBLE);
        tv_cutoutTimeMsg.setVisibility(View.GONE);
        // A one-element array so that the anonymous listeners can share and change the value. 0
        // means no step has been taken yet, and OK does nothing in that state.
        final int[] flagPause = new int[1];

        ll_pauseOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step runs only while the dialog's tv_pause_Cancel label does not read
                // "Cancel My Order".
                if (!tv_pause_Cancel.getText().toString().equalsIgnoreCase("Cancel My Order")) {
                    Utils.printValue("Time", "=====" + differenceTime());
                    if (differenceTime() == true) {
                        ll_bottom.setVisibility(View.VISIBLE);
                        ll_pauseOrder.setVisibility(View.GONE);
                        tv_msg.setVisibility(View.VISIBLE);
                        tv_msg.setText(R.string.pause_msg);
                        tv_cutoutTimeMsg.setVisibility(View.GONE);
                        flagPause[0] = 1;
                    } else {
                        tv_msg.setVisibility(View.GONE);
                        tv_cutoutTimeMsg.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                        ll_pauseOrder.setVisibility(View.GONE);
                        flagPause[0] = 2;
                    }
                }
            }
        });

        ll_pauseOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.printValue("ll_pauseOk", "=====" + flagPause[0]);
                if (flagPause[0] == 1) {
                    pauseWholeOrder("1");
                } else if (flagPause[0] == 2) {
                    pauseWholeOrder("2");
                }
            }
        });

        ll_pauseCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flagPause[0] == 1) {
                    flagPause[0] = 0;
                    tv_msg.setVisibility(View.VISIBLE);
                    tv_msg.setText(R.string.pause_msg);
                    tv_cutoutTimeMsg.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.GONE);
                    ll_pauseOrder.setVisibility(View.VISIBLE);
                } else if (flagPause[0] == 2) {
                    flagPause[0] = 0;
                    tv_msg.setVisibility(View.VISIBLE);
                    tv_cutoutTimeMsg.setVisibility(View.GONE);
                    ll_bottom.setVisibility(View.GONE);
                    ll_pauseOrder.setVisibility(View.VISIBLE);
                }
            }
        });

        img_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing with the cross sends no request.
                pauseOrderDialog.dismiss();
            }
        });
        pauseOrderDialog.show();
    }


    /**
     * Sends the cancel on the same endpoint as pauseWholeOrder but under request code 1001, so
     * that onResponse handles it as a cancel.
     */
    private void cancelWholeOrder(String type) {
        Utils.printValue("Cancel Order", "========Cancel Order======");
        HashMap<String, String> params = new HashMap<>();
        params.put("orderid", orderId);
        params.put("type", type);

        String url = ApiUrls.API_ADDRESS.PAUSE_ORDER.path;
        if (objConnectionDetector.isConnectingToInternet(getActivity())) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(getActivity());
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("View Orders", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "PauseOrder", true, 1001, dialog);

        } else {
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
        }
    }

    /**
     * Sends type "1" (before noon) or "2" (from noon on) under request code 1007. onResponse then
     * marks the rows Paused using the noon check again at reply time.
     */
    private void pauseWholeOrder(String type) {
        Utils.printValue("Cancel Order", "========Cancel Order======");
        HashMap<String, String> params = new HashMap<>();
        params.put("orderid", orderId);
        params.put("type", type);

        String url = ApiUrls.API_ADDRESS.PAUSE_ORDER.path;
        if (objConnectionDetector.isConnectingToInternet(getActivity())) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(getActivity());
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("View Orders", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "PauseOrder", true, 1007, dialog);
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
        }
    }


    /**
     * Needs a new date and a new time. Before noon any allowed date passes. From noon on, a date
     * equal to today's or tomorrow's dd-MM-yyyy string is refused with a toast.
     */
    private boolean validationReschedule() {
        boolean next = false;
        if (curntDateStr.trim().isEmpty()) {
            Utils.showShortToast(act, "Please select new date");
        } else if (curntTimeSr.trim().isEmpty()) {

            Utils.showShortToast(act, "Please select new time");
        } else {
            if (validTimeSlot() == true) {
                next = true;
            } else {
                Utils.printValue("DDDDDD", "=====" + toStringFormatter.format(Calendar.getInstance().getTime()));
                Utils.printValue("DDDDDD", "=====" + curntDateStr);

                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, 1);
                Utils.printValue("DDDDDD", "=====" + cal.getTime());
                if (curntDateStr.equalsIgnoreCase(toStringFormatter.format(Calendar.getInstance().getTime()))
                        || curntDateStr.equalsIgnoreCase(toStringFormatter.format(cal.getTime()))) {
                    Utils.showShortToast(act, "You have crossed order placing time limit i.e 12 O'clock So cannot place order for today and tomorrow but can place order for day after tomorrow and onwards days.");
                } else {
                    next = true;
                }
            }
        }
        return next;
    }

    /**
     * Returns true only before 12:00:00 PM today, found by formatting the current moment and noon
     * of the same day and parsing both back.
     */
    private boolean validTimeSlot() {
        String mydate = java.text.DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
        Utils.printValue("Date Today", "====" + mydate);
        Calendar c = Calendar.getInstance();
        // "aaa" and "aa" both print the English AM/PM marker. The two instances are used as a
        // pair, each to parse a string it can read.
        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aaa", Locale.ENGLISH);
        SimpleDateFormat dateformat2 = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa", Locale.ENGLISH);
        String formattedDate = dateformat.format(c.getTime());
        Utils.printValue("Given datetime : ", "datetime" + formattedDate + " 99 " + formattedDate);
        // The formatted string splits on spaces into the date, the clock time and the AM/PM
        // marker, so index 2 is the marker.
        String dateTimeParts[] = formattedDate.split(" ");
        Utils.printValue("st_ : ", "st " + dateTimeParts[0]);
        boolean flagDateFormat = false;
        Date date1 = null, date2 = null;
        String noonStr = "";
        // Upper-case AM/PM markers choose the pair parsed with dateformat2. Dotted markers, or a
        // marker that matches none of these, choose dateformat with a dotted noon string.
        if (dateTimeParts[2].trim().equalsIgnoreCase("AM")) {
            flagDateFormat = true;
        } else if (dateTimeParts[2].trim().equalsIgnoreCase("PM")) {
            flagDateFormat = true;
        } else if (dateTimeParts[2].trim().equalsIgnoreCase("a.m.")) {
            flagDateFormat = false;
        } else if (dateTimeParts[2].trim().equalsIgnoreCase("p.m.")) {
            flagDateFormat = false;
        }
        if (flagDateFormat) {
            noonStr = dateTimeParts[0] + " 12:00:00 PM";
            try {
                date1 = dateformat2.parse(formattedDate);
                date2 = dateformat2.parse(noonStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Utils.printValue("date_2", "000000 " + date1);
            Utils.printValue("date_2", "000000 " + date2);
        } else {
            noonStr = dateTimeParts[0] + " 12:00:00 p.m.";

            try {
                date1 = dateformat.parse(formattedDate);
                date2 = dateformat.parse(noonStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Utils.printValue("date_1", "000000 " + date1);
            Utils.printValue("date_1", "000000 " + date2);
        }

        Utils.printValue("Given date_ : ", "stt " + noonStr);

        boolean result = false;
        // Exactly 12:00:00 compares equal and counts as not before noon, so the result is false.
        if (date1.compareTo(date2) > 0) {
            Utils.printValue("Date1 is after Date2", "000000");
            result = false;
        } else if (date1.compareTo(date2) < 0) {
            Utils.printValue("Date1 is before Date2", "----");
            result = true;
        } else if (date1.compareTo(date2) == 0) {
            Utils.printValue("Date1 is equal to Date2", "0000");
            result = false;
        } else {
            Utils.printValue("How to get here?", "==");
            result = false;
        }
        return result;
    }


    /**
     * Shows a picker set to today whose earliest selectable day is today, because the minimum is
     * one second before now.
     */
    private void OpenDatePickerDialog() {
        // Opens on today's date
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(act, callback, newCalendar.get(Calendar.YEAR),
                newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

        fromDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        if (i == DialogInterface.BUTTON_NEGATIVE) {
                            Utils.printValue("textttt", "========Negatib=========");
                            // Cancelling only clears timeStr. The new date and time already picked
                            // are kept.
                            timeStr = "";
                        }
                    }
                });
        fromDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            DatePicker datePicker = fromDatePickerDialog.getDatePicker();
                            // The positive button replaces the dialog's default handler. onDateSet
                            // is therefore called by hand, and it must run first, because pickedDate is
                            // read right after it.
                            callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                            Calendar c = Calendar.getInstance();
                            c.setTime(pickedDate);
                            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
                            Utils.printValue("Selected Date", "===dayOfWeek=====" + dayOfWeek);
                            SimpleDateFormat df = new SimpleDateFormat("EE", Locale.ENGLISH);
                            String shortDayName = df.format(pickedDate);
                            Utils.printValue("Selected Date", "===dd2=====" + shortDayName);
                            // Only Monday, Wednesday and Friday continue. Other days show a toast
                            // and leave the new date unchanged.
                            if (shortDayName.equalsIgnoreCase("Tue") || shortDayName.equalsIgnoreCase("Thu")) {
                                Utils.showShortToast(getActivity(), "As we deliver orders only on Monday,Wednesday and Friday,So please select the same days to place order.");
                            } else if (shortDayName.equalsIgnoreCase("Sat") || shortDayName.equalsIgnoreCase("Sun")) {
                                Utils.showShortToast(getActivity(), "As we deliver orders only on Monday,Wednesday and Friday,So please select the same days to place order.");
                            } else {
                                // validations applies the noon cutoff and the 30-day range before
                                // the date is accepted as curntDateStr.
                                if (validations(pickedDate) == true) {
                                    curntDateStr = (toStringFormatter.format(pickedDate)).trim();
                                    tv_date.setText(curntDateStr);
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
     * Checks connectivity and then builds and posts the reschedule request.
     */
    private void rescheduleOrder() {
        if (objConnectionDetector.isConnectingToInternet(act)) {
            startRescheduleOrder();
        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }
    }

    /**
     * Sends the row's item_fsno as "id", the new date converted from dd-MM-yyyy to MM/dd/yyyy as
     * "date", and the slot name as "time". The reply arrives as 1005.
     */
    private void startRescheduleOrder() {
        Utils.printValue("orderList Data", "=========Pakge Data========");
        HashMap<String, String> params = new HashMap<>();
        SimpleDateFormat targetFormat = new SimpleDateFormat("MM/dd/yyyy");
        Date formattedDate = null;
        try {
            // If parsing fails, convertedCurntDate keeps whatever an earlier call left there.
            formattedDate = toStringFormatter.parse(curntDateStr);
            convertedCurntDate = targetFormat.format(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Utils.printValue("convertedCurntDate", "=====convertedCurntDate==" + convertedCurntDate);

        params.put("id", itemId);
        params.put("date", convertedCurntDate);
        params.put("time", curntTimeSr);

        String url = ApiUrls.API_ADDRESS.RESCHEDULE_ORDR.path;
        if (objConnectionDetector.isConnectingToInternet(getActivity())) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(getActivity());
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("View Orders", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "RescheduleDelivery", true, 1005, dialog);

        } else {
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
        }
    }


    /* ======================== reschedule dialog =======================  */

    private void calculateOrderDated() {
        Calendar last30thDay = Calendar.getInstance();
        last30thDay.set(Calendar.HOUR, 0);
        last30thDay.set(Calendar.MINUTE, 0);
        last30thDay.set(Calendar.SECOND, 0);
        // HOUR_OF_DAY is set last so that the calendar lands on midnight whatever the AM/PM field
        // held. strtwoDate below is the date 30 days ahead.
        last30thDay.set(Calendar.HOUR_OF_DAY, 0);
        last30thDay.add(Calendar.DATE, 30);
        strtwoDate = toStringFormatter.format(last30thDay.getTime());
        Utils.printValue("today ", "===Qty Diialog==" + strtwoDate);

        CharSequence dayOfTheWeek = DateFormat.format("EEEE", last30thDay.getTime());
        Utils.printValue("Da", "===" + dayOfTheWeek);

        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.HOUR_OF_DAY, 0);
        dateArrayLst = new ArrayList<String>();
        dateArrayLst.add("Select New Date");
        // Covers 30 days starting with today (i == 0 keeps today) and lists only Monday, Wednesday
        // and Friday. The English "EE" names are compared against English abbreviations.
        for (int i = 0; i < 30; i++) {
            if (i == 0) {
                now.setTime(now.getTime());
            } else {
                now.add(Calendar.DATE, 1);
                now.setTime(now.getTime());
                Utils.printValue("Date ", "day      y " + now.getTime());
                int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
            }
            // The "EE" output is English whatever the device's locale.
            SimpleDateFormat df = new SimpleDateFormat("EE", Locale.ENGLISH);
            String shortDayName = df.format(now.getTime());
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
     * Built anew for each tapped row. It rebinds the field views that onItemSelected and the date
     * picker write to, and starts by showing the row's current day, date and time.
     */
    private void rescheduleDialog() {
        rescheduleDialog = new Dialog(act);
        rescheduleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rescheduleDialog.setCanceledOnTouchOutside(false);
        rescheduleDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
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
        // The calendar row is hidden and the new-date section collapsed, so the date spinner is
        // the visible way to choose a date.
        ll_date.setVisibility(View.GONE);
        ll_time = (LinearLayout) rescheduleDialog.findViewById(R.id.ll_time);
        ll_newDateTime.setVisibility(View.GONE);
        ll_previousDateTime.setVisibility(View.VISIBLE);
        spinnerDate = (Spinner) rescheduleDialog.findViewById(R.id.spinnerDate);
        spinnerTimeSlot = (Spinner) rescheduleDialog.findViewById(R.id.spinnerTimeSlot);
        spinnerTimeSlot.setOnItemSelectedListener(this);
        spinnerDate.setOnItemSelectedListener(this);

        if (timeLst != null && timeLst.size() > 0) {
            BaseSpinnerWithoutArrowAdapter timeSlotSpinnerAdapter = new BaseSpinnerWithoutArrowAdapter(act, timeLst);
            spinnerTimeSlot.setAdapter(timeSlotSpinnerAdapter);
        }

        if (dateArrayLst != null && dateArrayLst.size() > 0) {
            BaseSpinnerWithoutArrowAdapter dateSpinnerAdapter = new BaseSpinnerWithoutArrowAdapter(act,
                    dateArrayLst);
            spinnerDate.setAdapter(dateSpinnerAdapter);
        }

        img_cross.setOnClickListener(this);
        ll_date.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        ll_reschedule.setOnClickListener(this);
        // prevs* are copied from the tapped row so that onItemSelected can fall back to them when
        // both new values are cleared.
        HashMap<String, String> hashMap = itemsArrayLst.get(selecteditemPosition);
        tv_currentTimeDate.setText("Current scheduled date and time slot");
        prevsTimeSr = hashMap.get("item_time");
        prevsDateStr = hashMap.get("item_delivery_date");
        prevsDayStr = hashMap.get("f_day");
        Utils.printValue("sa", "==============" + prevsTimeSr);
        tv_curntTimeDateValue.setText(prevsDayStr + " " + prevsDateStr + " ==> " + prevsTimeSr);
        rescheduleDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Any key's release event is handled, not only back. Consuming the release keeps
                // the dialog from closing on the first press, while down events are left to normal
                // handling.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    if (doubleBackToExitPressedOnce) {
                        rescheduleDialog.dismiss();
                        curntDateStr = "";
                        curntDayStr = "";
                        curntTimeSr = "";
                    } else {
                        doubleBackToExitPressedOnce = true;
                        Utils.showShortToast(act, "Please press button to reschedule your order or to exit press double back button ");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doubleBackToExitPressedOnce = false;
                            }
                        }, 2000);
                    }
                    return true;
                } else {
                    return false; // pass on to be processed as normal
                }

            }
        });
        rescheduleDialog.show();
    }

    /**
     * The Time objects and hour values below are not used in the result. Only the formatted
     * current time is compared.
     */
    private boolean differenceTime() {
        Time systemtime = new Time(System.currentTimeMillis());

        int hours_ = systemtime.getHours();
        long currentTime = systemtime.getTime();
        Time timeCurrent = new Time(System.currentTimeMillis());

        // Both parsed times sit on the same default day, so the result is a time-of-day check. For
        // example, "11:59:59 AM" is before the limit and returns true, "12:30:00 PM" is after it
        // and returns false, and "12:15:00 AM" means 00:15 and returns true.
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
     * True when the picked day is fewer than 31 whole days after today's midnight, and also for
     * earlier days because the difference is then negative. Formatting and parsing without
     * milliseconds truncates both times to whole seconds. pickedDate keeps the current time of
     * day, so today plus 30 days gives 30 and passes, while today plus 31 days gives 31 and fails.
     */
    private boolean differenceDate30days(Date selectedDate) {
        boolean withinRange = false;
        // today
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        SimpleDateFormat toStringFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");

        now.set(Calendar.HOUR_OF_DAY, 0);

        String currentStr = toStringFormatter.format(now.getTime());
        String selectedStr = toStringFormatter.format(selectedDate);
        Utils.printValue("today ", "==i===" + currentStr);
        Utils.printValue("today ", "==i===" + selectedStr);

        Date dateCurrent = null;
        Date dateSelected = null;
        try {
            dateCurrent = toStringFormatter.parse(currentStr);
            dateSelected = toStringFormatter.parse(selectedStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int diffInDays = (int) ((dateSelected.getTime() - dateCurrent.getTime())
                / (1000 * 60 * 60 * 24));
        if (diffInDays < 31) {
            withinRange = true;
        }
        return withinRange;
    }

    /**
     * Today plus 30 days in dd-MM-yyyy form, used as the upper bound in the before-noon range
     * message.
     */
    private void getDifferenceDate() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.add(Calendar.DATE, 30);
        strDiffernceDate = toStringFormatter.format(now.getTime());
        Utils.printValue("today ", "===3==" + strDiffernceDate);
    }

    /**
     * Today in dd-MM-yyyy form, used as the lower bound in the before-noon range message.
     */
    private void getDate() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.HOUR_OF_DAY, 0);
        strDate = toStringFormatter.format(now.getTime());
        Utils.printValue("today ", "==2===" + strDate);
    }

    /**
     * Returns today and tomorrow in dd/MM/yyyy form joined by "_". Replacing every "-" in the
     * dd-MM-yyyy output swaps all the separators.
     */
    private String getDateForPausedOrders() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.HOUR_OF_DAY, 0);

        String currentstrDate = toStringFormatter.format(now.getTime());
        Utils.printValue("today ", "==currentstrDate===" + currentstrDate);
        String todayStr = currentstrDate.replace("-", "/");
        Utils.printValue("dateArray ", "==dateArray===" + todayStr);

        now.add(Calendar.DATE, 1);
        Date tomorrowDate = now.getTime();
        Utils.printValue("Date", "==twoDate==" + tomorrowDate);
        String next1day = toStringFormatter.format(tomorrowDate);
        Utils.printValue("next1day ", "==next1day===" + next1day);
        String next1dayStr = next1day.replace("-", "/");
        Utils.printValue("next1dayStr ", "==next1dayStr===" + next1dayStr);
        return todayStr + "_" + next1dayStr;
    }

    /**
     * True when the picked day is at most one whole day after today's midnight, which covers today
     * and tomorrow. Tomorrow at the current hour gives 1 and is inside, while the day after gives
     * 2 and is outside.
     */
    private boolean differenceDate_01days(Date selectedDate) {
        boolean withinRange = true;
        // today
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        SimpleDateFormat toStringFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
        now.set(Calendar.HOUR_OF_DAY, 0);

        String currentStr = toStringFormatter.format(now.getTime());
        String selectedStr = toStringFormatter.format(selectedDate);
        Utils.printValue("today ", "==4===" + currentStr);
        Utils.printValue("today ", "===4==" + selectedStr);

        Date dateCurrent = null;
        Date dateSelected = null;
        try {
            dateCurrent = toStringFormatter.parse(currentStr);
            dateSelected = toStringFormatter.parse(selectedStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int diffInDays1 = (int) ((dateSelected.getTime() - dateCurrent.getTime())
                / (1000 * 60 * 60 * 24));
        Utils.printValue("Difference ", "==diffInDays2===" + diffInDays1);

        if (diffInDays1 <= 1) {
            Utils.printValue("0 Difference ", "=1=Days==0=" + diffInDays1);
        } else {
            withinRange = false;
        }
        return withinRange;
    }

    /**
     * Measures from the day after tomorrow at midnight and returns true for fewer than 31 whole
     * days beyond it. Picking that day itself gives 0 and passes.
     */
    private boolean differenceDate_forNextdays(Date selectedDate) {
        boolean withinRange = false;
        // day after tomorrow
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        SimpleDateFormat toStringFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.add(Calendar.DATE, 2);

        String currentStr = toStringFormatter.format(now.getTime());
        String selectedStr = toStringFormatter.format(selectedDate);
        try {
            Utils.printValue("today ", "==5===" + currentStr + "---" + toStringFormatter.parse(selectedStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Utils.printValue("today ", "===5==" + selectedStr);

        Date dateCurrent = null;
        Date dateSelected = null;
        try {
            dateCurrent = toStringFormatter.parse(currentStr);
            dateSelected = toStringFormatter.parse(selectedStr);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Utils.printValue("today ", "=====" + dateCurrent);
        Utils.printValue("today ", "=====" + dateSelected);
        int diffInDays2 = (int) ((dateSelected.getTime() - dateCurrent.getTime())
                / (1000 * 60 * 60 * 24));
        Utils.printValue("Difference ", "==diffInDays2===" + diffInDays2);
        if (diffInDays2 < 31) {
            Utils.printValue("0 Difference ", "=1=Days==0=" + diffInDays2);
            withinRange = true;
        }
        return withinRange;
    }

    /**
     * The day after tomorrow in dd-MM-yyyy form, the first date allowed from noon on, for the
     * toast in validations.
     */
    private void getTwoDate() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.add(Calendar.DATE, 2);
        strtwoDate = toStringFormatter.format(now.getTime());
        Utils.printValue("today ", "===6==" + strtwoDate);
    }

    /**
     * Adds 2,592,000,000 ms, which is 30 × 86,400,000 ms or thirty 24-hour days, to the day after
     * tomorrow to give the upper bound for the from-noon message.
     */
    private void next2DayPlus30Days() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.add(Calendar.DATE, 2);
        Date twoDate = now.getTime();
        Utils.printValue("Date", "==twoDate==" + twoDate);

        long thirtyDaysMillis = 2592000000L;
        twoDate.setTime(twoDate.getTime() + thirtyDaysMillis);
        next2Day_30date = toStringFormatter.format(twoDate);
        Utils.printValue("Date", "==twoDate=with 30 days extra=" + twoDate);

        Utils.printValue("Date", "==twoDate=with 30 days extra=" + next2Day_30date);
    }


    /**
     * Before noon, dates 31 or more days ahead are refused. From noon on, today and tomorrow are
     * refused, and so are dates 31 or more days after the day after tomorrow. Everything else
     * passes. For example, picking tomorrow at 1 PM hits the second branch and returns false.
     */
    private boolean validations(Date date) {
        boolean next = false;
        if ((differenceTime() == true) && (differenceDate30days(date) == false)) {
            getDate();
            getDifferenceDate();
            Utils.printValue("Date", "======" + date.toString());
            Utils.showShortToast(act, "Order date must be between " + strDate + " and " + strDiffernceDate + ".");
        } else if (differenceTime() == false && differenceDate_01days(date) == true) {
            Utils.showShortToast(act, "You have crossed order placing time limit i.e 12 O'clock So cannot place order for today and tomorrow but you can place order for day after tomorrow.");
        } else if (differenceTime() == false && differenceDate_forNextdays(date) == false) {
            getTwoDate();
            next2DayPlus30Days();
            Utils.showShortToast(act, "You have crossed order placing time limit i.e 12 O'clock So you can place order between " + strtwoDate + " and " + next2Day_30date + ".");
        } else {
            next = true;
        }
        return next;
    }


    /**
     * Calendar.getInstance keeps the current time of day after set(year, month, day), so
     * pickedDate carries that time. curntDayStr gets the full day name shown next to the new date.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar newDate = Calendar.getInstance();
        newDate.set(year, month, day);
        Utils.printValue("DATTT", toStringFormatter.format(newDate.getTime()) + "------");

                pickedDate = newDate.getTime();
                Utils.printValue("DATTT", pickedDate + "---&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&---");
                CharSequence dayOfTheWeek = DateFormat.format("EEEE", pickedDate);
                curntDayStr = dayOfTheWeek.toString();
                Utils.printValue("curntDayStr", curntDayStr + "------");

    }

    /**
     * Draws one row per delivery map. The button text is "Reschedule" for Pending and Confirmed
     * rows, "Resume" for Paused rows once flagConvertPauseToResume is on, and the raw status
     * otherwise.
     */
    private class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyDeliveryListViewHolder> {
        private ArrayList<HashMap<String, String>> itemsArrayLst;
        CustomItemClickListener mListener;

        public OrderAdapter(ArrayList<HashMap<String, String>> itemsArrayLst,
                            CustomItemClickListener mListener) {
            this.itemsArrayLst = itemsArrayLst;
            this.mListener = mListener;
        }

        @Override
        public MyDeliveryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_managedeitems,
                    parent, false);
            MyDeliveryListViewHolder viewHolder = new MyDeliveryListViewHolder(v, mListener);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyDeliveryListViewHolder holder, int position) {
            HashMap<String, String> hashMap = itemsArrayLst.get(position);
            holder.tv_day.setText(hashMap.get("f_day"));
            holder.tv_count.setText(hashMap.get("qty") + " Pack(s)");
            holder.tv_date.setText(hashMap.get("item_delivery_date"));
            holder.tv_time.setText(hashMap.get("item_time"));
            // A map without item_status would throw here. Rows built from the 1003 reply always
            // carry the key, possibly as an empty string.
            String itemStatus = hashMap.get("item_status").toString().trim();
            Utils.printValue("Status", "----" + itemStatus);
            if (itemStatus.equalsIgnoreCase("Pending") || itemStatus.equalsIgnoreCase("Confirmed")) {
                holder.tv_reschedule.setText("Reschedule");
            } else {

                if (flagConvertPauseToResume && itemStatus.trim().equalsIgnoreCase("Paused")) {
                    holder.tv_reschedule.setText("Resume");
                } else {
                    holder.tv_reschedule.setText(hashMap.get("item_status"));
                }
            }
        }

        @Override
        public int getItemCount() {
            return itemsArrayLst.size();
        }

        /**
         * Only the row's reschedule area is clickable. It passes the row's current adapter
         * position to the fragment's onItemClick.
         */
        public class MyDeliveryListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView tv_day, tv_count, tv_date, tv_time, tv_reschedule;
            private CustomItemClickListener listener;
            LinearLayout ll_reschedule;

            public MyDeliveryListViewHolder(View itemView, CustomItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                ll_reschedule = (LinearLayout) itemView.findViewById(R.id.ll_reschedule);
                tv_reschedule = (TextView) itemView.findViewById(R.id.tv_reschedule);
                tv_day = (TextView) itemView.findViewById(R.id.tv_day);
                tv_count = (TextView) itemView.findViewById(R.id.tv_count);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);

                ll_reschedule.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                listener.onItemClick(v, getAdapterPosition());

            }
        }
    }

}
