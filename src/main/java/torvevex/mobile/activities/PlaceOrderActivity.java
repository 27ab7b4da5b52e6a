/*
 * Lets a buyer split a package's deliveries (noOfDel) into dated, time-slotted entries and then
 * check out. onCreate reads the package extras and requests the time slots. ll_add builds the
 * Monday/Wednesday/Friday dates for the next 30 days and opens a bottom dialog. That dialog's
 * spinners and buttons fill the shared pending fields qtyStr, dateStr, dayStr and timeStr. On
 * submit the pending entry is checked against the noon cutoff and the remaining delivery count,
 * then appended to the parallel lists pkgListData and dates, and tempNoDel and flagQty record how
 * many deliveries are still free. Checkout hands the list to CheckoutFrag, and onResponse routes
 * the server replies by request code (1001 order, 1004 time slots).
 */
package torvevex.mobile.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import torvevex.mobile.R;
import torvevex.mobile.fragments.CheckoutFrag;
import torvevex.mobile.interfaces.ApiResponseListener;
import torvevex.mobile.interfaces.CustomItemClickListener;
import torvevex.mobile.interfaces.DialogFragmentListener;
import torvevex.mobile.models.PkgesData;
import torvevex.mobile.models.SelectedPkgModel;
import torvevex.mobile.utilites.ApiCall;
import torvevex.mobile.utilites.ApiUrls;
import torvevex.mobile.utilites.ConnectionDetector;
import torvevex.mobile.utilites.SharedPrefs;
import torvevex.mobile.utilites.Utils;

import java.sql.Time;
import java.text.DateFormat;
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

public class PlaceOrderActivity extends AppCompatActivity implements CustomItemClickListener,
        View.OnClickListener, ApiResponseListener, AdapterView.OnItemSelectedListener
        , DatePickerDialog.OnDateSetListener, DialogFragmentListener {
    /**
     * The activity itself, kept as the Context for dialogs, toasts and requests and as the
     * listener passed to ApiCall.
     */
    private Activity act;

    /**
     * Server time slots as id/name maps. timeLst holds only the names behind a "Select Time"
     * placeholder at index 0, so spinner position 0 never stands for a real slot.
     */
    private ArrayList<HashMap<String, String>> timeSlotArrayLst;
    private ArrayList<String> timeLst;
    /**
     * One dd-MM-yyyy string per row of pkgListData, at the same index. Every add, replace and
     * delete changes both lists together so indexes stay aligned. Duplicate-date detection and the
     * noon check at checkout search this list.
     */
    private ArrayList<String> dates = new ArrayList<>();
    /**
     * Captured once when the activity is constructed. The noon checks read a fresh Calendar
     * instead, so they reflect the moment of the check, not when the screen was created.
     */
    private Calendar calander = Calendar.getInstance();
    private ConnectionDetector objConnectionDetector;
    /**
     * qtyStr, dateStr, dayStr and timeStr form the entry being composed in the open dialog. They
     * are read by submitValidations and reset to "" after every add, edit, cancel or double-key
     * close.
     */
    private String pkgnameStr = "", pkgPriceStr = "", qtyStr = "", dateStr = "", dayStr = "", timeStr = "";
    /**
     * Range bounds filled just before a toast is built: strDate is today, strDiffernceDate is
     * today+30, strtwoDate is today+2 (calculateOrderDated also overwrites it with today+30), and
     * next2Day_30date is today+2 plus 30 days.
     */
    private String strDiffernceDate = "", strDate = "", strtwoDate = "", next2Day_30date = "";
    /**
     * Package price divided by the delivery count, computed once in onCreate; for example "600"
     * and 3 deliveries give 200.0.
     */
    private double perUnitPrice = 0.0;
    /**
     * noOfDel is the total number of deliveries to plan. selectedSpinnerPos arrives as an extra
     * and is handed back unchanged in the result whenever the screen is left by back or the
     * toolbar.
     */
    private int noOfDel = 0, selectedSpinnerPos = 0;
    private int totalSelectedCount = 0;
    private int flagClicked = 0;

    /**
     * Quantity of the row last tapped in the list. It caps the plus button in the edit dialog and
     * is added back to tempNoDel when that edit is submitted.
     */
    private int selctedQty = 0;
    /**
     * editOrdPos is the tapped row index. editorderInt is 1 while a row is being edited, and 2
     * once the replace confirmation has already removed that row, so addEditOrderPkgList appends
     * instead of overwriting. It is 0 after the edit dialog is submitted or closed by keys.
     */
    private int editOrdPos = 0, editorderInt = 0;

    /**
     * qtyDialog always refers to the bottom dialog opened most recently, add or edit, and the
     * add/edit paths dismiss it. dialog is the progress dialog, created lazily and reused by both
     * network requests.
     */
    private Dialog qtyDialog = null, dialog = null, coupanDialog = null;

    /**
     * spinnerTimeSlot is rebound each time a dialog opens. It stays null until the first dialog,
     * which is why onResponse checks it before setting an adapter.
     */
    private Spinner spinnerTimeSlot, spinnerDate, spinnerDateEdit;
    private LinearLayout ll_date, ll_time, ll_minus, ll_plus, ll_bottom, ll_add;

    private TextView tv_Count, tv_amt, tv_submit, tv_checkout, tv_date, tv_countdel, tv_edtOrdCount;
    private TextView tv_msg, tv_msg_qty, tv_pakgName;
    private PkgesData pkgDetailObj;
    private View view;
    private ImageView img_product;
    private DatePickerDialog.OnDateSetListener callback;
    /**
     * Last date produced by onDateSet. The date picker's OK handler reads it right after invoking
     * the callback.
     */
    private Date pickedDate = null;
    /**
     * Planned entries, each a map with keys qty, date, day and time. The adapter displays them,
     * CheckoutFrag receives them, and placeOrder serialises them.
     */
    ArrayList<HashMap<String, String>> pkgListData = new ArrayList<>();
    private RelativeLayout rl_netpay, rl_frst;
    private Toolbar toolbar;
    private TextView tv_toolBartitle;
    private RecyclerView rv_packagesNames;
    private RecyclerView.LayoutManager mLayoutManagerPackagesName;
    private SelectedPkgesAdapter pkgListDataAdapter;

    private ArrayList<SelectedPkgModel> selectedPkgsList = new ArrayList<>();
    /**
     * Kept in a field so secondValidations can dismiss the picker once a non-duplicate date is
     * accepted.
     */
    private DatePickerDialog fromDatePickerDialog = null;
    /**
     * The single date format shared by dates, dateStr, the spinner labels and the today/tomorrow
     * checks. These all compare strings, so every producer must use this same pattern.
     */
    SimpleDateFormat toStringFormatter = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * 12-hour time with an English marker, used only by differenceTime against 12:00:00 PM.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
    /**
     * Set only when a 1004 reply succeeds. Until then ll_add re-requests the slots instead of
     * opening the dialog.
     */
    private boolean flagTimeSlot = false;
    /**
     * Shared by both dialogs' key listeners. A posted runnable clears it 2000 ms after the first
     * key release.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * True once every delivery is assigned. It blocks ll_add and makes rl_netpay visible, and
     * deleting a row clears it.
     */
    private boolean flagQty = false;
    /**
     * Deliveries still unassigned, with 0 also meaning nothing planned yet; noOfDel itself is
     * never stored here. For example, with noOfDel 3, adding qty 2 gives 1; adding qty 1 more
     * gives 0 with flagQty true; deleting everything resets it to 0.
     */
    private int tempNoDel = 0;
    /**
     * Date spinner labels built by calculateOrderDated: "Select Date" followed by entries shaped
     * "dd-MM-yyyy Mon".
     */
    ArrayList<String> dateArrayLst;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_placeorder);
        act = this;
        // The date picker is given this listener, and its custom OK button calls onDateSet through
        // it to fill pickedDate.
        callback = (DatePickerDialog.OnDateSetListener) act;
        objConnectionDetector = new ConnectionDetector(act);

        toolbar = (Toolbar) findViewById(R.id.toolbar_buynow);
        toolbar.setNavigationIcon(R.drawable.toolbar_lefticon);

        tv_toolBartitle = (TextView) findViewById(R.id.tv_title);
        Bundle bundle = getIntent().getExtras();
        // Expected extras: PkgDetails (a parcelable PkgesData), pkgPrice, pkgname, noOfDel and
        // selectedSpinnerPos. setData later reads pkgDetailObj unconditionally.
        if (bundle != null) {
            pkgDetailObj = bundle.getParcelable("PkgDetails");
            Utils.printValue("Details", "====" + pkgDetailObj.getDescpStr());
            pkgPriceStr = bundle.getString("pkgPrice");
            pkgnameStr = bundle.getString("pkgname");
            String noDelStr = bundle.getString("noOfDel");
            selectedSpinnerPos = bundle.getInt("selectedSpinnerPos");

            // Only the first whitespace-separated token is parsed, so a value like "3 Deliveries"
            // yields 3. A non-numeric first token throws NumberFormatException.
            String[] arrayDel = noDelStr.split("\\s+");
            noOfDel = Integer.parseInt(arrayDel[0]);

            Utils.printValue("pkgPriceStr", "====" + pkgPriceStr);
            Utils.printValue("pkgnameStr", "====" + pkgnameStr);

            // Double division: price "450" with 3 deliveries gives 150.0. A noOfDel of 0 gives
            // Infinity rather than throwing.
            perUnitPrice = Double.parseDouble(pkgPriceStr) / noOfDel;

            Utils.printValue("perUnitPrice", "====" + perUnitPrice);

            tv_toolBartitle.setText("Id : " + pkgDetailObj.getPkgId());

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Toolbar back returns the same result as onBackPressed, so the caller gets
        // selectedSpinnerPos back whichever way the user leaves.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent backIntent = new Intent();
                backIntent.putExtra("selectedSpinnerPos", selectedSpinnerPos);
                setResult(RESULT_OK, backIntent);
                finish();
            }
        });

        // Seeded with the placeholder so a dialog opened before the server replies still shows
        // "Select Time" at position 0.
        timeSlotArrayLst = new ArrayList<>();
        timeLst = new ArrayList<>();
        timeLst.add("Select Time");

        // Asynchronous request (code 1004). The reply may arrive before or after any dialog
        // exists, and onResponse handles both cases.
        getTimeSlotPkges();

        initViews();
    }

    private void initViews() {
        view = findViewById(R.id.ll_pkg);
        img_product = (ImageView) findViewById(R.id.img_product);
        tv_checkout = (TextView) findViewById(R.id.tv_checkout);
        tv_pakgName = (TextView) findViewById(R.id.tv_pakgName);
        tv_countdel = (TextView) findViewById(R.id.tv_countdel);
        tv_amt = (TextView) findViewById(R.id.tv_amt);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        rl_netpay = (RelativeLayout) findViewById(R.id.rl_netpay);
        // The net-pay area stays hidden until flagQty becomes true.
        rl_netpay.setVisibility(View.GONE);
        rl_frst = (RelativeLayout) findViewById(R.id.rl_frst);

        ll_add = (LinearLayout) findViewById(R.id.ll_add);

        // The list lives inside ll_pkg, with nested scrolling off so it scrolls with the page. It
        // stays hidden until setOrderItemsAdapter shows it after the first entry.
        rv_packagesNames = (RecyclerView) view.findViewById(R.id.rv_ordersPlaced);
        rv_packagesNames.setHasFixedSize(true);
        mLayoutManagerPackagesName = new LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false);
        rv_packagesNames.setLayoutManager(mLayoutManagerPackagesName);
        rv_packagesNames.setNestedScrollingEnabled(false);
        rv_packagesNames.setVisibility(View.GONE);

        ll_add.setOnClickListener(this);
        tv_checkout.setOnClickListener(this);
        // Requires pkgDetailObj from the extras; it loads the banner with Glide and shows the
        // name, the 0/noOfDel counter and the price.
        setData();
    }

    private void setData() {
        Glide.with(act).load(pkgDetailObj.getBannerImgStr())
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img_product);

        Utils.printValue("Imageview", "====" + pkgDetailObj.getBannerImgStr());
        tv_pakgName.setText(pkgDetailObj.getProductNameStr());
        // Nothing is planned yet, so the counter starts at 0 of noOfDel.
        tv_countdel.setText("0/" + noOfDel + " Deliveries Planned");
        tv_amt.setText("INR " + pkgPriceStr);
    }

    @Override
    public void onClick(View view) {
        // One handler serves the main screen and both dialogs. The dialog views are registered
        // when each dialog is built, so these ids only fire while that dialog exists.
        int id = view.getId();

        switch (id) {
            // The dialog's bottom bar and its submit text both run the same add path.
            case R.id.ll_bottom:
                butnSubmit();
                break;

            // Add-dialog quantity goes no lower than 1. qtyStr is updated on every tap so
            // butnSubmit reads the latest value; if never tapped, submitValidations defaults it to
            // "1".
            case R.id.ll_minus:
                int first = Integer.parseInt(tv_Count.getText().toString());
                if (first == 1) {
                    Utils.showShortToast(act, "Cannot decrease quantity.");
                } else {
                    first = first - 1;
                    int sec = first;
                    Utils.printValue("integer", "==dec==" + sec);
                    qtyStr = String.valueOf(sec);
                    tv_Count.setText(qtyStr);
                }
                break;
            // The add dialog caps quantity at 5 regardless of how many deliveries remain.
            // butnSubmit enforces the remaining count.
            case R.id.ll_plus:
                int firsst = Integer.parseInt(tv_Count.getText().toString());
                if (firsst == 5) {
                    Utils.showShortToast(act, "Cannot increase quantity.");
                } else {
                    firsst = firsst + 1;
                    int sec = firsst;
                    Utils.printValue("Int", "=Increase===" + sec);
                    qtyStr = String.valueOf(sec);
                    tv_Count.setText(qtyStr);
                }

                break;


            case R.id.tv_submit:
                butnSubmit();

                break;


            // Before noon, checkout opens directly. After noon, it is blocked if any planned date
            // is today or tomorrow in dd-MM-yyyy form.
            case R.id.tv_checkout:
                if (validTimeSlot()) {
                    if (objConnectionDetector.isConnectingToInternet(act)) {
                        FragmentManager fm = getFragmentManager();
                        CheckoutFrag checkoutDialogFragment = CheckoutFrag.newInstance(pkgDetailObj,
                                String.valueOf(noOfDel), pkgListData, pkgPriceStr);
                        checkoutDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                        checkoutDialogFragment.show(fm, "fragment_viewDetails");

                    } else {
                        Utils.showShortToast(act, getString(R.string.netErrorMag));
                    }
                } else {
                    // cal is now tomorrow. For example, at 14:00 a planned entry for tomorrow
                    // makes dateExists true, and the toast below stops checkout.
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, 1);

                    Utils.printValue("DDDDDD", "===Checkout==" + cal.getTime());
                    boolean dateExists = false;

                    // The scan stops at the first match. The else only keeps the flag false while
                    // no match has been seen.
                    for (int i = 0; i < dates.size(); i++) {

                        if (dates.get(i).equalsIgnoreCase(toStringFormatter.format(Calendar.getInstance().getTime())) ||
                                dates.get(i).equalsIgnoreCase(toStringFormatter.format(cal.getTime()))) {
                            dateExists = true;
                            break;
                        } else {
                            dateExists = false;
                        }
                    }
                    if (dateExists) {
                        Utils.showShortToast(act, "You have crossed order placing time limit i.e 12 O'clock So cannot place order for today and tomorrow but can place order for day after tomorrow and onwards days.");
                    } else {
                        if (objConnectionDetector.isConnectingToInternet(act)) {
                            FragmentManager fm = getFragmentManager();
                            CheckoutFrag checkoutDialogFragment = CheckoutFrag.newInstance(pkgDetailObj,
                                    String.valueOf(noOfDel), pkgListData, pkgPriceStr);
                            checkoutDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                            checkoutDialogFragment.show(fm, "fragment_viewDetails");

                        } else {
                            Utils.showShortToast(act, getString(R.string.netErrorMag));
                        }
                    }
                }

                break;

            case R.id.ll_add:

                // Once all deliveries are assigned no new entry can be added. If the slots have
                // not loaded, the tap re-requests them instead of opening the dialog.
                if (!flagQty) {
                    if(flagTimeSlot){
                        // Dates are rebuilt on every open so the spinner's 30-day window starts
                        // from today.
                        calculateOrderDated();
                        qtyDialog();
                    }else{
                        getTimeSlotPkges();
                    }

                } else {
                    Utils.showShortToast(act, "You have already placed orders for choosen quantity (" + noOfDel + ")");
                }

                break;

            case R.id.ll_editOdr_date:
                OpenDatePickerDialog();
                break;

            // Edit-dialog quantity has the same floor of 1 as the add dialog.
            case R.id.ll_edt_Ord_minus:
                int edtOrdfirst = Integer.parseInt(tv_edtOrdCount.getText().toString());
                if (edtOrdfirst == 1) {
                    Utils.showShortToast(act, "Cannot decrease quantity.");
                } else {
                    edtOrdfirst = edtOrdfirst - 1;
                    int sec = edtOrdfirst;
                    Utils.printValue("integer", "==dec==" + sec);
                    qtyStr = String.valueOf(sec);
                    tv_edtOrdCount.setText(qtyStr);
                }
                break;
            // The ceiling is the row's original quantity, so an edit can keep or lower a row's
            // count but never raise it.
            case R.id.ll_edt_ord_plus:
                int edtOrd_firsst = Integer.parseInt(tv_edtOrdCount.getText().toString());
                if (edtOrd_firsst == selctedQty) {
                    Utils.showShortToast(act, "Cannot increase quantity as your selected order qty is " + selctedQty);
                } else {
                    edtOrd_firsst = edtOrd_firsst + 1;
                    int sec = edtOrd_firsst;
                    Utils.printValue("Int", "=Increase===" + sec);
                    qtyStr = String.valueOf(sec);
                    tv_edtOrdCount.setText(qtyStr);
                }
                break;
            // The edited row's old quantity is first returned to tempNoDel, then the new quantity
            // is taken as in butnSubmit. For example, noOfDel 5 with rows 2 and 2 leaves tempNoDel
            // 1; editing the first row to 1 gives 1+2=3, which is greater than 1, so 3-1=2 remain
            // and the counter shows 3/5.
            case R.id.ll_editOdr_bottom:
                if (submitValidations()) {
                    tempNoDel = tempNoDel + selctedQty;
                    int qty = Integer.parseInt(qtyStr);
                    if (tempNoDel == 0) {
                        tempNoDel = noOfDel - qty;
                        if (noOfDel == qty) {
                            flagQty = true;
                        } else {
                            flagQty = false;
                        }

                        addEditOrderPkgList();
                    } else if (tempNoDel > qty) {
                        tempNoDel = tempNoDel - qty;
                        if (tempNoDel == 0) {
                            flagQty = true;
                        } else {
                            flagQty = false;
                        }
                        addEditOrderPkgList();
                    } else if (tempNoDel == qty) {
                        tempNoDel = tempNoDel - qty;
                        if (tempNoDel == 0) {
                            flagQty = true;
                        } else {
                            flagQty = false;
                        }
                        addEditOrderPkgList();
                    } else if (tempNoDel < qty) {
                        Utils.showShortToast(act, "Your total quantity limit ( " + noOfDel + " ) is crossed you can buy only " + tempNoDel + " more");
                    }

                }
                break;
            // Same sequence as the edit dialog's bottom bar.
            case R.id.tv_editOdr_submit:
                if (submitValidations()) {
                    tempNoDel = tempNoDel + selctedQty;
                    int qty = Integer.parseInt(qtyStr);
                    if (tempNoDel == 0) {
                        tempNoDel = noOfDel - qty;
                        if (noOfDel == qty) {
                            flagQty = true;
                        } else {
                            flagQty = false;
                        }

                        addEditOrderPkgList();
                    } else if (tempNoDel > qty) {
                        tempNoDel = tempNoDel - qty;
                        if (tempNoDel == 0) {
                            flagQty = true;
                        } else {
                            flagQty = false;
                        }
                        addEditOrderPkgList();
                    } else if (tempNoDel == qty) {
                        tempNoDel = tempNoDel - qty;
                        if (tempNoDel == 0) {
                            flagQty = true;
                        } else {
                            flagQty = false;
                        }
                        addEditOrderPkgList();
                    } else if (tempNoDel < qty) {
                        Utils.showShortToast(act, "Your total quantity limit ( " + noOfDel + " ) is crossed you can buy only " + tempNoDel + " more");
                    }

                }
                break;
            case R.id.ll_date:
                OpenDatePickerDialog();
                break;

            // performClick opens the dropdown, then the adapter is rebuilt from the current
            // timeLst so slots that arrived late are listed.
            case R.id.ll_time:
                if (timeLst != null && timeLst.size() > 0) {
                    spinnerTimeSlot.performClick();
                    CustomSpinnerAdapter timeSlotSpinnerAdapter = new CustomSpinnerAdapter(act, timeLst);
                    spinnerTimeSlot.setAdapter(timeSlotSpinnerAdapter);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Serialises every entry as qty_time_date joined by "|", for example
     * "2_<slot>_<date>|1_<slot>_<date>". Sends it with the buyer id, product id and amount under
     * request code 1001.
     */
    private void placeOrder() {
        StringBuilder list = new StringBuilder();
        String temp = "";

        for (int i = 0; i < pkgListData.size(); i++) {
            HashMap<String, String> haMap = new HashMap<>();
            haMap = pkgListData.get(i);
            temp = haMap.get("qty") + "_" + haMap.get("time") + "_" + haMap.get("date") + "|";
            list.append(temp);
        }

        // Drops the trailing "|". This needs at least one entry, since an empty builder makes len
        // -1 and substring throws.
        int len = list.length();
        String s = list.toString();
        len = len - 1;
        String listStr = s.substring(0, len);

        Utils.printValue("list", "222   " + list);
        Utils.printValue("list", "222   " + listStr);

        HashMap<String, String> params = new HashMap<>();
        // The buyer id comes from shared preferences and the product id from the parcelable
        // package.
        params.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));
        params.put("pkgId", pkgDetailObj.getProductId());
        params.put("amt", pkgPriceStr);
        params.put("list", listStr.toString().trim());

        String url = ApiUrls.API_ADDRESS.PLACEORDER.path;
        if (objConnectionDetector.isConnectingToInternet(act)) {
            // The progress dialog is created only once and re-shown for later requests; onResponse
            // dismisses it.
            if (dialog == null) {
                dialog = Utils.createProgressDialog(act);
                dialog.show();
            } else {
                dialog.show();
            }

            Utils.printValue("Normal Login", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(act, url, params, this, "GetTimeSlot",
                    true, 1001, dialog);

        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }
    }

    /**
     * tempNoDel of 0 is read as the first entry: remaining becomes noOfDel minus qty, or reverts
     * to 0 if qty exceeds noOfDel. For example, with noOfDel 3 and qty 2 the remaining count is 1.
     * Then qty 1 equals it, so it becomes 0 and flagQty is set; qty 2 instead is larger and only
     * shows the "only 1 more" toast.
     */
    private void butnSubmit() {
        if (submitValidations()) {
            int qty = Integer.parseInt(qtyStr);
            if (tempNoDel == 0) {
                tempNoDel = noOfDel - qty;
                if (qty > noOfDel) {
                    Utils.showShortToast(act, "Your total quantity limit ( " + noOfDel + " ) you cannot select more than choosed limit");
                    flagQty = false;
                    tempNoDel = 0;
                } else {
                    if (noOfDel == qty) {
                        flagQty = true;
                    } else {
                        flagQty = false;
                    }

                    addPkgList();
                }

            } else if (tempNoDel > qty) {
                tempNoDel = tempNoDel - qty;
                addPkgList();
            } else if (tempNoDel == qty) {
                tempNoDel = tempNoDel - qty;
                if (tempNoDel == 0) {
                    flagQty = true;
                } else {
                    flagQty = false;
                }
                addPkgList();
            } else if (tempNoDel < qty) {
                Utils.showShortToast(act, "Your total quantity limit ( " + noOfDel + " ) is crossed you can buy only " + tempNoDel + " more");
            }
        }
    }

    /**
     * Mode 2 appends because the replace confirmation already removed the edited row. Any other
     * mode overwrites row editOrdPos in both lists, keeping dates and pkgListData index-aligned.
     */
    private void addEditOrderPkgList() {
        if (editorderInt == 2) {
            dates.add(dateStr);
        } else {
            dates.set(editOrdPos, dateStr);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("qty", qtyStr);
        map.put("date", dateStr);
        map.put("day", dayStr);
        map.put("time", timeStr);

        if (editorderInt == 2) {
            pkgListData.add(map);
        } else {
            pkgListData.set(editOrdPos, map);
        }

        // The adapter holds the same list reference, so setItems plus notify is enough to redraw.
        pkgListDataAdapter.setItems(pkgListData);
        pkgListDataAdapter.notifyDataSetChanged();

        qtyStr = "";
        dateStr = "";
        dayStr = "";
        timeStr = "";
        editorderInt = 0;

        // Planned count is noOfDel minus the free count. For example, tempNoDel 1 of 4 shows "3/4
        // Deliveries Planned", and the singular wording is used for exactly 1.
        int delShow = noOfDel - tempNoDel;
        if (delShow == 1) {
            tv_countdel.setText(delShow + "/" + noOfDel + " Delivery Planned");
        } else {
            tv_countdel.setText(delShow + "/" + noOfDel + " Deliveries Planned");
        }

        if (flagQty) {
            rl_netpay.setVisibility(View.VISIBLE);
        } else {
            rl_netpay.setVisibility(View.GONE);
        }

        // Must run while the edit dialog is open, since it is what qtyDialog refers to.
        qtyDialog.dismiss();

    }

    /**
     * Captures the pending fields into a new row before clearing them. The adapter is recreated on
     * each add, and the list is made visible.
     */
    private void addPkgList() {
        dates.add(dateStr);
        HashMap<String, String> map = new HashMap<>();
        map.put("qty", qtyStr);
        map.put("date", dateStr);
        map.put("day", dayStr);
        map.put("time", timeStr);
        pkgListData.add(map);

        Utils.printValue("list", "====" + pkgListData.size());

        qtyDialog.dismiss();
        setOrderItemsAdapter();

        qtyStr = "";
        dateStr = "";
        dayStr = "";
        timeStr = "";

        int delShow = noOfDel - tempNoDel;
        if (delShow == 1) {
            tv_countdel.setText(delShow + "/" + noOfDel + " Delivery Planned");
        } else {
            tv_countdel.setText(delShow + "/" + noOfDel + " Deliveries Planned");
        }

        // Only shows the net-pay area here and never hides it; deletions and edits handle hiding.
        if (flagQty) {
            rl_netpay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when a date and a time are chosen and the noon rule allows the date. A
     * never-touched quantity silently becomes "1".
     */
    private boolean submitValidations() {
        boolean flag = false;

        if (qtyStr.trim().isEmpty()) {
            qtyStr = "1";
        }

        if (dateStr.trim().isEmpty()) {
            Utils.showShortToast(act, "Please select date");
        } else if (timeStr.trim().isEmpty()) {
            Utils.showShortToast(act, "Please select time");
        } else {
            // Before noon any listed date passes. After noon, dateStr must differ from today's and
            // tomorrow's dd-MM-yyyy strings. For example, at 13:00 picking tomorrow shows the
            // cutoff toast and returns false.
            if (validTimeSlot()) {
                flag = true;
            } else {
                Utils.printValue("DDDDDD", "=====" + toStringFormatter.format(Calendar.getInstance().getTime()));

                Utils.printValue("DDDDDD", "=====" + dateStr);

                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, 1);

                Utils.printValue("DDDDDD", "=====" + cal.getTime());

                if (dateStr.equalsIgnoreCase(toStringFormatter.format(Calendar.getInstance().getTime())) ||
                        dateStr.equalsIgnoreCase(toStringFormatter.format(cal.getTime()))) {
                    Utils.showShortToast(act, "You have crossed order placing time limit i.e 12 O'clock So cannot place order for today and tomorrow but can place order for day after tomorrow and onwards days.");

                } else {
                    flag = true;
                }
            }

        }
        return flag;
    }

    private void OpenDatePickerDialog() {

        Calendar newCalendar = Calendar.getInstance();
        // The picker opens on today and is offered this activity as its date listener.
        fromDatePickerDialog = new DatePickerDialog(this, callback, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is one second before now, so today itself stays selectable.
        fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        fromDatePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the picker, so the
                // pending entry stays as the dialog shows it.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Utils.printValue("textttt", "========Negatib=========");
                }
            }
        });

        fromDatePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The handler calls onDateSet itself so pickedDate
                // holds the picked date before it is read below.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    DatePicker datePicker = fromDatePickerDialog.getDatePicker();
                    callback.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

                    Utils.printValue("Selected Date", "========" + String.valueOf(pickedDate));

                    Calendar c = Calendar.getInstance();
                    c.setTime(pickedDate);
                    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

                    Utils.printValue("Selected Date", "===dayOfWeek=====" + dayOfWeek);

                    // The abbreviated weekday name of the picked date; anything other than Monday,
                    // Wednesday or Friday ends with a toast.
                    String shortDay = new SimpleDateFormat("EE", Locale.ENGLISH).format(pickedDate);

                    Utils.printValue("Selected Date", "===dd2=====" + shortDay);

                    if (shortDay.equalsIgnoreCase("Tue") || shortDay.equalsIgnoreCase("Thu"))
                    {
                        Utils.showShortToast(PlaceOrderActivity.this, "As we deliver orders only on Monday,Wednesday and Friday,So please select the same days to place order.");
                    }else if (shortDay.equalsIgnoreCase("Sat") || shortDay.equalsIgnoreCase("Sun")){
                        Utils.showShortToast(PlaceOrderActivity.this, "As we deliver orders only on Monday,Wednesday and Friday,So please select the same days to place order.");
                    } else {

                        // validations applies the noon and 30-day window rules. Only then does
                        // secondValidations store the date or ask about replacing an existing one.
                        if (validations(pickedDate)) {
                            secondValidations(pickedDate);

                        }
                    }

                    Utils.printValue("textttt", "=================");
                }
            }
        });


        // The picker can close only through its two buttons, so one of the handlers above always
        // runs.
        fromDatePickerDialog.setCancelable(false);
        fromDatePickerDialog.show();

    }

    /**
     * A borderless, untitled dialog showing the pause_orderdialog layout, with no listeners
     * attached.
     */
    private void coupanCodeDialog() {
        coupanDialog = new Dialog(act);
        coupanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        coupanDialog.setCanceledOnTouchOutside(false);
        coupanDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        coupanDialog.setContentView(R.layout.pause_orderdialog);
        coupanDialog.show();
    }

    /**
     * Built like qtyDialog but from the edit layout. It reassigns qtyDialog, spinnerTimeSlot and
     * the shared ll_/tv_ fields, so from here on they point at the edit dialog's views.
     */
    private void editedOrder() {
        qtyDialog = new Dialog(act);
        qtyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        qtyDialog.setCanceledOnTouchOutside(false);
        qtyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        qtyDialog.setContentView(R.layout.edited_order_dialog);

        spinnerDateEdit = (Spinner) qtyDialog.findViewById(R.id.spinnerDateEdit);
        spinnerTimeSlot = (Spinner) qtyDialog.findViewById(R.id.spinner_edtOrd_TimeSlot);
        spinnerTimeSlot.setOnItemSelectedListener(this);
        spinnerDateEdit.setOnItemSelectedListener(this);
        ll_time = (LinearLayout) qtyDialog.findViewById(R.id.ll_edt_ord_time);
        ll_date = (LinearLayout) qtyDialog.findViewById(R.id.ll_editOdr_date);
        ll_minus = (LinearLayout) qtyDialog.findViewById(R.id.ll_edt_Ord_minus);
        ll_plus = (LinearLayout) qtyDialog.findViewById(R.id.ll_edt_ord_plus);
        ll_bottom = (LinearLayout) qtyDialog.findViewById(R.id.ll_editOdr_bottom);
        tv_edtOrdCount = (TextView) qtyDialog.findViewById(R.id.tv_edt_Ord_Count);
        tv_submit = (TextView) qtyDialog.findViewById(R.id.tv_editOdr_submit);
        tv_date = (TextView) qtyDialog.findViewById(R.id.tv_editOrd_date);
        tv_msg_qty = (TextView) qtyDialog.findViewById(R.id.tv_edit_msg_qty);
        // The edit starts from the row's own quantity, so changing only the date or time keeps it.
        qtyStr = String.valueOf(selctedQty);
        tv_edtOrdCount.setText(qtyStr);

        ll_date.setOnClickListener(this);
        ll_minus.setOnClickListener(this);
        ll_plus.setOnClickListener(this);
        ll_bottom.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        if (timeLst != null && timeLst.size() > 0) {
            CustomSpinnerAdapter timeSlotSpinnerAdapter = new CustomSpinnerAdapter(act, timeLst);
            spinnerTimeSlot.setAdapter(timeSlotSpinnerAdapter);
        }

        // Reuses dateArrayLst from the last calculateOrderDated run; it is not recomputed for
        // editing.
        if (dateArrayLst != null && dateArrayLst.size() > 0) {
            CustomSpinnerAdapter dateSpinnerAdapter = new CustomSpinnerAdapter(act, dateArrayLst);
            spinnerDateEdit.setAdapter(dateSpinnerAdapter);
        }
        // Full width, content height, docked at the bottom, matching the add dialog.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = qtyDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        // A key release closes the dialog only when it comes twice within two seconds
        qtyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning false on ACTION_DOWN lets the press pass through, so only releases
                // count. Any key's release counts, not only back.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    return false;
                } else if (doubleBackToExitPressedOnce) {
                    // In mode 2 the replace already took the edited row out of both lists, so its
                    // packs are freed as a delete frees them and the plan is no longer complete.
                    if (editorderInt == 2) {
                        tempNoDel = tempNoDel + selctedQty == noOfDel ? 0 : tempNoDel + selctedQty;
                        flagQty = false;
                        rl_netpay.setVisibility(View.GONE);
                        int delShow = pkgListData.isEmpty() ? 0 : noOfDel - tempNoDel;
                        tv_countdel.setText(delShow + "/" + noOfDel + (delShow == 1 ? " Delivery Planned" : " Deliveries Planned"));
                    }
                    // editorderInt is reset with the pending fields so a later add is not treated
                    // as a replace of the edited row.
                    editorderInt = 0;
                    qtyStr = "";
                    dateStr = "";
                    dayStr = "";
                    timeStr = "";
                    qtyDialog.dismiss();
                } else {
                    doubleBackToExitPressedOnce = true;
                    Utils.showShortToast(act, "Please press submit to place your order or to exit press double back button ");

                    // Created on the UI thread, so the reset runs on the main looper 2000 ms later
                    // and a slower second release starts the count again.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;

                        }
                    }, 2000);
                }

                return true;
            }
        });

        qtyDialog.show();

    }

    /**
     * Returns true only when the current moment is strictly before 12:00:00 noon today. Exactly
     * 12:00:00 and anything later give false.
     */
    private boolean validTimeSlot() {

        String mydate = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());

        Utils.printValue("Date Today", "====" + mydate);

        Date nowDate, noonDate;


        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aaa", Locale.ENGLISH);
        SimpleDateFormat dateformat2 = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa", Locale.ENGLISH);
        // Formats now as "dd-MMM-yyyy hh:mm:ss" plus marker. Splitting on spaces puts the date in
        // dateTimeParts[0] and the AM/PM marker in dateTimeParts[2].
        String datetime = dateformat.format(cal.getTime());

        Utils.printValue("Given datetime : ", "datetime" + datetime + " 99 " + datetime);

        boolean flagDateFormat = false;
        String[] dateTimeParts = datetime.split(" ");
        Utils.printValue("st_ : ", "st " + dateTimeParts[0]);

        // Both formatters are English, so the marker is "AM" or "PM" whatever the device locale.
        if (dateTimeParts[2].trim().equalsIgnoreCase("AM")) {
            flagDateFormat = true;
        } else if (dateTimeParts[2].trim().equalsIgnoreCase("PM")) {
            flagDateFormat = true;
        } else if (dateTimeParts[2].trim().equalsIgnoreCase("a.m.")) {
            flagDateFormat = false;
        } else if (dateTimeParts[2].trim().equalsIgnoreCase("p.m.")) {
            flagDateFormat = false;
        }

        String noonDateTime = "";
        nowDate = null;
        noonDate = null;

        // A marker of "AM"/"PM" uses dateformat2 with a "12:00:00 PM" noon string. Any other
        // marker, including "a.m."/"p.m." or an unrecognised one, uses dateformat with "12:00:00
        // p.m.". Either way both instants are parsed by the same formatter.
        if (flagDateFormat) {
            noonDateTime = dateTimeParts[0] + " 12:00:00 PM";

            try {
                nowDate = dateformat2.parse(datetime);
                noonDate = dateformat2.parse(noonDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Utils.printValue("date_2", "000000 " + nowDate);
            Utils.printValue("date_2", "000000 " + noonDate);
        } else {
            noonDateTime = dateTimeParts[0] + " 12:00:00 p.m.";


            try {
                nowDate = dateformat.parse(datetime);
                noonDate = dateformat.parse(noonDateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Utils.printValue("date_1", "000000 " + nowDate);
            Utils.printValue("date_1", "000000 " + noonDate);

        }

        Utils.printValue("Given date_ : ", "stt " + noonDateTime);

        // Compared at second precision. For example, 11:59:59 gives true, while 12:00:00 and
        // 12:00:01 give false.
        if (nowDate.compareTo(noonDate) > 0) {
            Utils.printValue("Date1 is after Date2", "000000");
            return false;
        } else if (nowDate.compareTo(noonDate) < 0) {
            Utils.printValue("Date1 is before Date2", "----");
            return true;
        } else if (nowDate.compareTo(noonDate) == 0) {
            Utils.printValue("Date1 is equal to Date2", "0000");
            return false;
        } else {
            Utils.printValue("How to get here?", "==");
            return false;
        }

    }

    /**
     * Builds the add dialog and registers its controls with this activity's onClick. It binds the
     * time spinner to timeLst and the date spinner to dateArrayLst, which must already be filled
     * by calculateOrderDated.
     */
    private void qtyDialog() {
        qtyDialog = new Dialog(act);
        qtyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        qtyDialog.setCanceledOnTouchOutside(false);
        qtyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        qtyDialog.setContentView(R.layout.qty_dialog);

        spinnerDate = (Spinner) qtyDialog.findViewById(R.id.spinnerDate);
        spinnerTimeSlot = (Spinner) qtyDialog.findViewById(R.id.spinnerTimeSlot);
        spinnerTimeSlot.setOnItemSelectedListener(this);
        spinnerDate.setOnItemSelectedListener(this);
        ll_time = (LinearLayout) qtyDialog.findViewById(R.id.ll_time);
        ll_date = (LinearLayout) qtyDialog.findViewById(R.id.ll_date);
        ll_minus = (LinearLayout) qtyDialog.findViewById(R.id.ll_minus);
        ll_plus = (LinearLayout) qtyDialog.findViewById(R.id.ll_plus);
        ll_bottom = (LinearLayout) qtyDialog.findViewById(R.id.ll_bottom);
        tv_Count = (TextView) qtyDialog.findViewById(R.id.tv_Count);
        tv_submit = (TextView) qtyDialog.findViewById(R.id.tv_submit);
        tv_date = (TextView) qtyDialog.findViewById(R.id.tv_date);
        tv_msg_qty = (TextView) qtyDialog.findViewById(R.id.tv_msg_qty);

        ll_date.setOnClickListener(this);
        ll_minus.setOnClickListener(this);
        ll_plus.setOnClickListener(this);
        ll_bottom.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        if (timeLst != null && timeLst.size() > 0) {
            CustomSpinnerAdapter timeSlotSpinnerAdapter = new CustomSpinnerAdapter(act, timeLst);
            spinnerTimeSlot.setAdapter(timeSlotSpinnerAdapter);
        }

        if (dateArrayLst != null && dateArrayLst.size() > 0) {
            CustomSpinnerAdapter dateSpinnerAdapter = new CustomSpinnerAdapter(act, dateArrayLst);
            spinnerDate.setAdapter(dateSpinnerAdapter);
        }

        // Full width, content height, docked at the bottom of the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = qtyDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        // A key release closes the dialog only when it comes twice within two seconds
        qtyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    return false;
                } else if (doubleBackToExitPressedOnce) {
                    // The pending entry is discarded so the next dialog starts empty.
                    qtyStr = "";
                    dateStr = "";
                    dayStr = "";
                    timeStr = "";
                    qtyDialog.dismiss();
                } else {
                    doubleBackToExitPressedOnce = true;
                    Utils.showShortToast(act, "Please press submit to place your order or to exit press double back button ");

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;

                        }
                    }, 2000);
                }

                return true;
            }
        });

        qtyDialog.show();

    }

    /**
     * Rebuilds dateArrayLst with the Mondays, Wednesdays and Fridays among today and the next 29
     * days. It also leaves today+30 in strtwoDate.
     */
    private void calculateOrderDated() {
        Calendar last30thDay = Calendar.getInstance();
        // Setting HOUR and then HOUR_OF_DAY to 0 puts the calendar at local midnight.
        last30thDay.set(Calendar.HOUR, 0);
        last30thDay.set(Calendar.MINUTE, 0);
        last30thDay.set(Calendar.SECOND, 0);
        last30thDay.set(Calendar.HOUR_OF_DAY, 0);

        last30thDay.add(Calendar.DAY_OF_MONTH, +30);
        strtwoDate = toStringFormatter.format(last30thDay.getTime());
        Utils.printValue("today ", "===Qty Diialog==" + strtwoDate);

        String dayOfTheWeek = (String) android.text.format.DateFormat.format("EEEE", last30thDay.getTime());

        Utils.printValue("Da", "===" + dayOfTheWeek);

        Calendar now = Calendar.getInstance();

        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.HOUR_OF_DAY, 0);
        dateArrayLst = new ArrayList<>();
        dateArrayLst.add("Select Date");
        // Offer only Mondays, Wednesdays and Fridays of the next 30 days
        for (int i = 0; i < 30; i++) {

            // i == 0 keeps today, and every later pass advances one day. For example, if today is
            // a Monday, days 0..29 hold 5 Mondays, 4 Wednesdays and 4 Fridays, giving 13 labels
            // after the placeholder.
            if (i == 0) {
                now.setTime(now.getTime());
            } else {
                now.add(Calendar.DAY_OF_MONTH, +1);
                now.setTime(now.getTime());

                Utils.printValue("Date ", "day      y " + now.getTime());

                int day = now.get(Calendar.DAY_OF_WEEK);
            }

            String shortDay = new SimpleDateFormat("EE", Locale.ENGLISH).format(now.getTime());
            Utils.printValue("For loop", "===dd2=====" + shortDay);

            // Labels are "dd-MM-yyyy" plus a space and the short day. onItemSelected splits on
            // that space, so the date part must not contain spaces.
            if (shortDay.equalsIgnoreCase("Mon")) {
                String strDate = toStringFormatter.format(now.getTime());
                Utils.printValue("For loop", "===MON=====" + strDate);
                dateArrayLst.add(strDate + " Mon");
            } else if (shortDay.equalsIgnoreCase("Wed")) {
                String strDate = toStringFormatter.format(now.getTime());
                Utils.printValue("For loop", "===WED=====" + strDate);
                dateArrayLst.add(strDate + " Wed");
            } else if (shortDay.equalsIgnoreCase("Fri")) {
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

    private void setOrderItemsAdapter() {
        Utils.printValue("thhhhh", "hjjjjjjjjjjjjjjjjjjj");


        // A new adapter is bound to the same pkgListData reference each time an entry is added.
        pkgListDataAdapter = new SelectedPkgesAdapter(pkgListData, this);
        rv_packagesNames.setAdapter(pkgListDataAdapter);
        rv_packagesNames.setVisibility(View.VISIBLE);
        pkgListDataAdapter.notifyDataSetChanged();

        for (int i = 0; i < pkgListData.size(); i++) {
            Utils.printValue("Name", "====" + pkgListData.get(i).get("day"));
        }
    }

    /**
     * Returns whether the current time of day is before 12:00:00 PM. Dots are removed and the
     * marker uppercased, so "09:15:00 a.m." becomes "09:15:00 AM". Both strings are then parsed
     * with the same time-only pattern, so only the clock times are compared.
     */
    private boolean differenceTime() {
        int h_ = new Time(System.currentTimeMillis()).getHours();
        String m_ = new Time(System.currentTimeMillis()).getTime() + "";
        String s_ = new Time(System.currentTimeMillis()) + "";

        String strCurrenttime = simpleDateFormat.format(Calendar.getInstance().getTime());

        String[] timeArray = strCurrenttime.split(" ");
        // The marker is the second space-separated token of "hh:mm:ss a".
        String marker = timeArray[1];
        String plainMarker;
        if (marker.contains(".")) {
            plainMarker = marker.replace(".", "");
            Utils.printValue("current time ", "===IFFF-====" + plainMarker);
        } else {
            plainMarker = marker;
            Utils.printValue("current time ", "===ELse-====" + plainMarker);
        }

        timeArray[1] = plainMarker.toUpperCase();

        String currentTimeStr = timeArray[0] + " " + timeArray[1];

        Utils.printValue("current time ", "===time_-====" + currentTimeStr);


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
     * True when the selected date is fewer than 31 whole days after today's midnight. Both dates
     * are round-tripped through a second-precision pattern, then the millisecond gap is divided by
     * 86,400,000 and truncated. For example, 30 days ahead at 15:00 gives 30.6, which truncates to
     * 30, so true; 31 days ahead gives 31, so false.
     */
    private boolean differenceDate30days(Date selectedDate) {
        String currentStr1, selectedStr2;
        SimpleDateFormat toStringFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
        Calendar now = Calendar.getInstance();

        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.HOUR_OF_DAY, 0);

        currentStr1 = toStringFormatter.format(now.getTime());

        selectedStr2 = toStringFormatter.format(selectedDate);

        Utils.printValue("today ", "==i===" + currentStr1);
        Utils.printValue("today ", "==i===" + selectedStr2);

        Date dateCurrent = null;
        Date dateSelected = null;
        try {
            dateCurrent = toStringFormatter.parse(currentStr1);
            dateSelected = toStringFormatter.parse(selectedStr2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int diffInDays2 = (int) ((dateSelected.getTime() - dateCurrent.getTime()) / (1000 * 60 * 60 * 24));

        if (diffInDays2 < 31) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Fills strDate with today's dd-MM-yyyy for the range toast.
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
     * Fills strDiffernceDate with today+30, the upper bound named in the before-noon range toast.
     */
    private void getDifferenceDate() {

        Calendar now = Calendar.getInstance();

        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.add(Calendar.DATE, +30);
        strDiffernceDate = toStringFormatter.format(now.getTime());
        Utils.printValue("today ", "===3==" + strDiffernceDate);
    }

    /**
     * True when the selected date is at most one whole day after today's midnight, meaning today,
     * tomorrow or anything earlier. For example, tomorrow at 15:00 gives 1.6, truncated to 1, so
     * true; the day after gives 2, so false.
     */
    private boolean differenceDate_01days(Date selectedDate) {
        String currentStr1, selectedStr2;
        SimpleDateFormat toStringFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
        Calendar now = Calendar.getInstance();

        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.HOUR_OF_DAY, 0);

        currentStr1 = toStringFormatter.format(now.getTime());

        selectedStr2 = toStringFormatter.format(selectedDate);

        Utils.printValue("today ", "==4===" + currentStr1);
        Utils.printValue("today ", "===4==" + selectedStr2);

        Date dateCurrent = null;
        Date dateSelected = null;
        try {
            dateCurrent = toStringFormatter.parse(currentStr1);
            dateSelected = toStringFormatter.parse(selectedStr2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int diffInDays2 = (int) ((dateSelected.getTime() - dateCurrent.getTime()) / (1000 * 60 * 60 * 24));

        Utils.printValue("Difference ", "==diffInDays2===" + diffInDays2);

        if (diffInDays2 <= 1) {
            Utils.printValue("0 Difference ", "=1=Days==0=" + diffInDays2);
            return true;
        } else {
            return false;
        }

    }

    /**
     * Measures from the day after tomorrow at midnight and returns true under 31 whole days. For
     * example, today+32 at 10:00 gives 30, so true, and today+33 gives 31, so false. The first
     * parse feeds only the log line.
     */
    private boolean differenceDate_forNextdays(Date selectedDate) {
        String currentStr1, selectedStr2;
        SimpleDateFormat toStringFormatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
        Calendar now = Calendar.getInstance();

        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.HOUR_OF_DAY, 0);

        now.add(Calendar.DATE, +2);
        currentStr1 = toStringFormatter.format(now.getTime());
        selectedStr2 = toStringFormatter.format(selectedDate);
        try {
            Utils.printValue("today ", "==5===" + currentStr1 + "---" + toStringFormatter.parse(selectedStr2));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Utils.printValue("today ", "===5==" + selectedStr2);
        Date dateCurrent = null;
        Date dateSelected = null;
        try {
            dateCurrent = toStringFormatter.parse(currentStr1);
            dateSelected = toStringFormatter.parse(selectedStr2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Utils.printValue("today ", "=====" + dateCurrent);
        Utils.printValue("today ", "=====" + dateSelected);

        int diffInDays2 = (int) ((dateSelected.getTime() - dateCurrent.getTime()) / (1000 * 60 * 60 * 24));

        Utils.printValue("Difference ", "==diffInDays2===" + diffInDays2);

        if (diffInDays2 < 31) {
            Utils.printValue("0 Difference ", "=1=Days==0=" + diffInDays2);
            return true;
        } else {
            return false;
        }

    }

    /**
     * Fills strtwoDate with the day after tomorrow, the lower bound named in the after-noon range
     * toast.
     */
    private void getTwoDate() {
        Calendar now = Calendar.getInstance();

        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.HOUR_OF_DAY, 0);

        now.add(Calendar.DATE, +2);
        strtwoDate = toStringFormatter.format(now.getTime());

        Utils.printValue("today ", "===6==" + strtwoDate);
    }


    /**
     * Adds 2592000000 ms, which is 30 × 86,400,000, to the day after tomorrow at midnight. The
     * result fills next2Day_30date, the upper bound of the after-noon range toast.
     */
    private void next2DayPlus30Days() {
        Calendar now = Calendar.getInstance();

        now.set(Calendar.HOUR, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.HOUR_OF_DAY, 0);

        now.add(Calendar.DATE, +2);
        Date twoDate = now.getTime();

        Utils.printValue("Date", "==twoDate==" + twoDate);

        twoDate.setTime(twoDate.getTime() + 2592000000L);

        next2Day_30date = toStringFormatter.format(twoDate);

        Utils.printValue("Date", "==twoDate=with 30 days extra=" + twoDate);
        Utils.printValue("Date", "==twoDate=with 30 days extra=" + next2Day_30date);
    }

    /**
     * Before noon (per differenceTime) the date must lie within 31 days of today. After noon,
     * today and tomorrow are refused outright, and the date must lie within 31 days of the day
     * after tomorrow. Each refusal toasts the allowed range, and true is returned only when the
     * date passes.
     */
    private boolean validations(Date date) {
        boolean flag = false;
        if (differenceTime()) {

            if (differenceDate30days(date)) {
                flag = true;
            } else {
                getDate();
                getDifferenceDate();

                Utils.printValue("Date", "======" + date.toString());
                Utils.showShortToast(act, "Order date must be between " + strDate + " and " + strDiffernceDate + ".");
            }

        } else {

            if (differenceDate_01days(date)) {
                Utils.showShortToast(act, "You have crossed order placing time limit i.e 12 O'clock So cannot place order for today and tomorrow but you can place order for day after tomorrow.");
            } else {
                if (differenceDate_forNextdays(date)) {
                    flag = true;
                } else {
                    getTwoDate();
                    next2DayPlus30Days();
                    Utils.showShortToast(act, "You have crossed order placing time limit i.e 12 O'clock So you can place order between " + strtwoDate + " and " + next2Day_30date + ".");
                }
            }
        }

        return flag;
    }


    /**
     * Requests all time slots under code 1004 with the single parameter all set to "". It shows
     * the shared progress dialog, which onResponse dismisses.
     */
    private void getTimeSlotPkges() {
        Utils.printValue("PAkage Data", "=========Pakge Data========");
        HashMap<String, String> params = new HashMap<>();

        params.put("all", "");

        String url = ApiUrls.API_ADDRESS.GETTIMESLOT.path;

        if (objConnectionDetector.isConnectingToInternet(act)) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(act);
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + params);

            ApiCall.getInstance().makePostRequest(act, url, params, this,
                    "GetTimeSlot", false, 1004, dialog);

        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // Calendar.set keeps the current clock time, so pickedDate is the picked day at this moment's
        // time. The whole-day differences above truncate that fraction. monthOfYear is already
        // 0-based, as Calendar.set expects.
        Calendar newDate = Calendar.getInstance();
        newDate.set(year, monthOfYear, dayOfMonth);
        Utils.printValue("DATTT", toStringFormatter.format(newDate.getTime()) + "------");
        pickedDate = newDate.getTime();


        Utils.printValue("DATTT", pickedDate + "---&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&" + "---");

        Utils.printValue("dayStr", dayStr + "------");
    }

    /**
     * Stores the picked date in dateStr, formatted from pickedDate, which callers pass as date.
     * A new date is shown at once and the picker closed. A date already in dates opens a replace
     * confirmation.
     */
    private void secondValidations(Date date) {
        tv_date.setText("");
        dayStr = "";
        dateStr = toStringFormatter.format(pickedDate).trim();

        // Full weekday name, for example "Monday". It replaces the short label text in dayStr once
        // the date is accepted.
        String dayOfTheWeek = (String) android.text.format.DateFormat.format("EEEE", pickedDate);

        Utils.printValue("Da", "===" + dayOfTheWeek);


        if (dates.contains(dateStr)) {
            final Dialog dialogConfirm = new Dialog(act);
            dialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogConfirm.setCanceledOnTouchOutside(false);
            dialogConfirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogConfirm.setContentView(R.layout.dialog_option);

            TextView tv_msg = (TextView) dialogConfirm.findViewById(R.id.tv_msg);
            tv_msg.setText("You have already placed order on " + toStringFormatter.format(date) + ".Do you want to replace previous order on " + toStringFormatter.format(date) + "date ?");
            TextView btnYes = (TextView) dialogConfirm.findViewById(R.id.btn_yes);
            TextView btnNo = (TextView) dialogConfirm.findViewById(R.id.btn_no);

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While editing, Yes removes the row at editOrdPos from both lists and
                    // switches to mode 2, so the edit submit appends a new row.
                    if (editorderInt == 1) {
                        editorderInt = 2;
                        dates.remove(editOrdPos);
                        pkgListData.remove(editOrdPos);
                        dialogConfirm.dismiss();
                        pkgListDataAdapter.setItems(pkgListData);
                        pkgListDataAdapter.notifyDataSetChanged();
                        tv_date.setText(dateStr);
                        dayStr = dayOfTheWeek;
                    } else {
                        // Otherwise the row holding this date is removed from both lists at the
                        // same index, and its quantity is returned to the free count.
                        int index = dates.indexOf(dateStr);


                        dates.remove(index);

                        String qtyTemp = pkgListData.get(index).get("qty").toString().trim();
                        int rowQty = Integer.parseInt(qtyTemp);

                        tempNoDel = tempNoDel + rowQty;

                        // A free count equal to noOfDel means nothing is planned, so it goes back
                        // to 0, the "first entry" state butnSubmit expects.
                        if(tempNoDel == noOfDel)
                        {
                            tempNoDel = 0;
                        }

                        Utils.printValue("Size", "==before====" + pkgListData.size());

                        pkgListData.remove(index);
                        dialogConfirm.dismiss();
                        pkgListDataAdapter.setItems(pkgListData);
                        pkgListDataAdapter.notifyDataSetChanged();
                        Utils.printValue("Size", "==after====" + pkgListData.size());

                        tv_date.setText(dateStr);
                        dayStr = dayOfTheWeek;
                    }

                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining keeps the current mode and clears the label and the pending date.
                    dialogConfirm.dismiss();
                    tv_date.setText("Select Date");
                    dateStr = "";

                }
            });

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialogConfirm.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            dialogConfirm.show();
        } else {
            fromDatePickerDialog.dismiss();
            tv_date.setText(dateStr);
            dayStr = dayOfTheWeek;
        }

    }

    /**
     * Parses StatusCode as an integer, where 1 means success. A JSON parse failure leaves it 0, so
     * both request codes fall through to their failure branch. The progress dialog is dismissed
     * after either code is handled.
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


        if (requestCode == 1001) {
            if (statusCode == 1) {
                // A local broadcast named close_selectPkgActivty is sent before leaving, so any
                // receiver registered for it is notified.
                Intent intentSelected = new Intent("close_selectPkgActivty");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intentSelected);

                JSONArray objArray = jsonObject.optJSONArray("Data");

                JSONObject obj = objArray.optJSONObject(0);

                // Only the first element of Data is read. The order number is split on "_" and the
                // second piece forwarded, so "ORD_123" yields "123"; a value without "_" makes
                // orderNo[1] throw.
                String orderId = obj.optString("orderno");
                String[] orderNo = orderId.split("_");

                Intent intent = new Intent(act, PaymentSuccessFailActivity.class);
                intent.putExtra("status", "success");
                intent.putExtra("orderId", orderNo[1]);
                startActivity(intent);
                finish();
            } else {
                Utils.showShortToast(act, "Please try again");
            }
        }


        if (requestCode == 1004) {
            Utils.printValue("Response", "=====" + response.toString());

            if (statusCode == 1) {
                // The lists are replaced, not appended to, so a repeated request does not
                // duplicate slots. The placeholder is re-added first to keep index 0 reserved.
                timeSlotArrayLst = new ArrayList<>();
                timeLst = new ArrayList<>();
                timeLst.add("Select Time");
                JSONArray objArray = jsonObject.optJSONArray("Data");

                for (int i = 0; i < objArray.length(); i++) {
                    JSONObject obj = objArray.optJSONObject(i);

                    HashMap<String, String> timeslotMap = new HashMap<>();
                    timeslotMap.put("id", obj.optString("id"));
                    timeslotMap.put("name", obj.optString("name"));

                    timeSlotArrayLst.add(timeslotMap);

                    timeLst.add(obj.optString("name"));
                }

                if (timeSlotArrayLst != null && timeSlotArrayLst.size() > 0) {
                    CustomSpinnerAdapter timeSlotSpinnerAdapter = new CustomSpinnerAdapter(act, timeLst);
                    // Rebinds only when a dialog has already created the spinner; otherwise the
                    // next dialog binds timeLst itself.
                    if (spinnerTimeSlot != null) {
                        spinnerTimeSlot.setAdapter(timeSlotSpinnerAdapter);
                    }
                }

                flagTimeSlot = true;
            } else {
                Utils.showShortToast(act, "Please try again");
            }
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(String error, int requestCode) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
        // Dispatches on the spinner's id. A spinner reports position 0 when first laid out, so
        // each branch treats its placeholder as clearing the matching pending field.
        int id = parent.getId();

        if (id == R.id.spinnerTimeSlot) {
            String selectedItem = parent.getItemAtPosition(position).toString();
            if (selectedItem.trim().equalsIgnoreCase("Select Time")) {
                timeStr = "";
            } else {
                timeStr = selectedItem;
            }
        } else if (id == R.id.spinner_edtOrd_TimeSlot) {
            String selectedItem = parent.getItemAtPosition(position).toString();
            if (selectedItem.trim().equalsIgnoreCase("Select Time")) {
                Utils.printValue("Edit Dialog", "====Edit Dialog If======");
                timeStr = "";
            } else {
                Utils.printValue("Edit Dialog", "====Edit Dialog Else======");
                timeStr = selectedItem;
            }
        } else if (id == R.id.spinnerDateEdit) {
            Utils.printValue("Edit Dialog", "====spinnerDateEdit=====");
            String selectedItem = parent.getItemAtPosition(position).toString();
            if (selectedItem.trim().equalsIgnoreCase("Select Date")) {
                dateStr = "";
                dayStr = "";
            } else {
                // Label "dd-MM-yyyy Mon" splits into the date string and the short day.
                String labelParts[] = selectedItem.split(" ");
                dayStr = labelParts[1];
                Utils.printValue("value For", "=Day=" + dayStr);

                dateStr = labelParts[0];
                Utils.printValue("value For", "=Date=" + dateStr);

                String dayOfTheWeek = "";
                Date date = null;
                // Re-parses the date to get the full weekday name, which is stored once the
                // selection is accepted.
                try {
                    date = toStringFormatter.parse(labelParts[0]);
                    dayOfTheWeek = (String) android.text.format.DateFormat.format("EEEE", date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Same replace-confirmation flow as secondValidations, but driven by the spinner
                // instead of the picker.
                if (dates.contains(dateStr)) {
                    final Dialog dialogConfirm = new Dialog(act);
                    dialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogConfirm.setCanceledOnTouchOutside(false);
                    dialogConfirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialogConfirm.setContentView(R.layout.dialog_option);

                    TextView tv_msg = (TextView) dialogConfirm.findViewById(R.id.tv_msg);
                    tv_msg.setText("You have already placed order on " + toStringFormatter.format(date) + ".Do you want to replace previous order on " + toStringFormatter.format(date) + "date ?");
                    TextView btnYes = (TextView) dialogConfirm.findViewById(R.id.btn_yes);
                    TextView btnNo = (TextView) dialogConfirm.findViewById(R.id.btn_no);

                    String finalDayOfTheWeek = dayOfTheWeek;
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (editorderInt == 1) {
                                editorderInt = 2;
                                dates.remove(editOrdPos);
                                pkgListData.remove(editOrdPos);
                                dialogConfirm.dismiss();
                                pkgListDataAdapter.setItems(pkgListData);
                                pkgListDataAdapter.notifyDataSetChanged();
                                spinnerDateEdit.setSelection(position);
                                dayStr = finalDayOfTheWeek;
                            } else {
                                int index = dates.indexOf(dateStr);


                                dates.remove(index);

                                String qtyTemp = pkgListData.get(index).get("qty").toString().trim();
                                int rowQty = Integer.parseInt(qtyTemp);

                                tempNoDel = tempNoDel + rowQty;

                                if (tempNoDel == noOfDel) {
                                    tempNoDel = 0;
                                }

                                Utils.printValue("Size", "==before====" + pkgListData.size());

                                pkgListData.remove(index);
                                dialogConfirm.dismiss();
                                pkgListDataAdapter.setItems(pkgListData);
                                pkgListDataAdapter.notifyDataSetChanged();
                                Utils.printValue("Size", "==after====" + pkgListData.size());

                                spinnerDateEdit.setSelection(position);
                                dayStr = finalDayOfTheWeek;
                            }

                        }
                    });

                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogConfirm.dismiss();
                            spinnerDateEdit.setSelection(0);

                        }
                    });

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = dialogConfirm.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    dialogConfirm.show();
                } else {
                    spinnerDateEdit.setSelection(position);
                    dayStr = dayOfTheWeek;
                }
            }
        } else if (id == R.id.spinnerDate) {
            // Add-dialog date spinner. Accepting a date leaves dateStr as the dd-MM-yyyy part and
            // dayStr as the full weekday name.
            String selectedItem = parent.getItemAtPosition(position).toString();
            if (selectedItem.trim().equalsIgnoreCase("Select Date")) {
                dateStr = "";
                dayStr = "";
            } else {
                String labelParts[] = selectedItem.split(" ");
                dayStr = labelParts[1];
                Utils.printValue("value For", "=Day=" + dayStr);

                dateStr = labelParts[0];
                Utils.printValue("value For", "=Date=" + dateStr);

                String dayOfTheWeek = "";
                Date date = null;
                try {
                    date = toStringFormatter.parse(labelParts[0]);
                    dayOfTheWeek = (String) android.text.format.DateFormat.format("EEEE", date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A date already planned triggers the replace confirmation. Yes frees the old row,
                // or the edited row while in edit mode, before keeping the selection.
                if (dates.contains(dateStr)) {
                    final Dialog dialogConfirm = new Dialog(act);
                    dialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogConfirm.setCanceledOnTouchOutside(false);
                    dialogConfirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialogConfirm.setContentView(R.layout.dialog_option);

                    TextView tv_msg = (TextView) dialogConfirm.findViewById(R.id.tv_msg);
                    tv_msg.setText("You have already placed order on " + toStringFormatter.format(date) + ".Do you want to replace previous order on " + toStringFormatter.format(date) + "date ?");
                    TextView btnYes = (TextView) dialogConfirm.findViewById(R.id.btn_yes);
                    TextView btnNo = (TextView) dialogConfirm.findViewById(R.id.btn_no);

                    String finalDayOfTheWeek = dayOfTheWeek;
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (editorderInt == 1) {
                                editorderInt = 2;
                                dates.remove(editOrdPos);
                                pkgListData.remove(editOrdPos);
                                dialogConfirm.dismiss();
                                pkgListDataAdapter.setItems(pkgListData);
                                pkgListDataAdapter.notifyDataSetChanged();
                                // Re-selecting the already selected position fires no new
                                // selection event, so this does not reopen the confirmation.
                                spinnerDate.setSelection(position);
                                dayStr = finalDayOfTheWeek;
                            } else {
                                int index = dates.indexOf(dateStr);


                                dates.remove(index);

                                String qtyTemp = pkgListData.get(index).get("qty").toString().trim();
                                int rowQty = Integer.parseInt(qtyTemp);

                                tempNoDel = tempNoDel + rowQty;

                                // Resetting to 0 when every delivery is free restores the "nothing
                                // planned" meaning that butnSubmit checks first.
                                if (tempNoDel == noOfDel) {
                                    tempNoDel = 0;
                                }

                                Utils.printValue("Size", "==before====" + pkgListData.size());

                                pkgListData.remove(index);
                                dialogConfirm.dismiss();
                                pkgListDataAdapter.setItems(pkgListData);
                                pkgListDataAdapter.notifyDataSetChanged();
                                Utils.printValue("Size", "==after====" + pkgListData.size());

                                spinnerDate.setSelection(position);
                                dayStr = finalDayOfTheWeek;
                            }

                        }
                    });

                    btnNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogConfirm.dismiss();
                            // Moving back to the placeholder fires onItemSelected again with
                            // position 0, which clears dateStr and dayStr.
                            spinnerDate.setSelection(0);

                        }
                    });

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    Window window = dialogConfirm.getWindow();
                    lp.copyFrom(window.getAttributes());
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    dialogConfirm.show();
                } else {
                    spinnerDate.setSelection(position);
                    // No clash, so the selection stands and dayStr becomes the full weekday name.
                    dayStr = dayOfTheWeek;
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onItemClick(View v, int position) {
        int id = v.getId();

        // Read before dispatch so both delete and edit see the row's quantity and index. Edit
        // needs them for its plus cap and for addEditOrderPkgList.
        selctedQty = Integer.parseInt(pkgListData.get(position).get("qty"));

        editOrdPos = position;

        switch (id) {
            case R.id.img_delete:
                confirmDialog(position);
                break;

            case R.id.img_edit:
                editorderInt = 1;
                editedOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Asks before deleting the row at position. Yes removes it from both parallel lists, returns
     * its quantity to the free count and refreshes the counter.
     */
    private void confirmDialog(int position) {
        final Dialog dialogConfirm = new Dialog(act);
        dialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConfirm.setCanceledOnTouchOutside(false);
        dialogConfirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogConfirm.setContentView(R.layout.dialog_option);
        TextView tv_msg = (TextView) dialogConfirm.findViewById(R.id.tv_msg);
        tv_msg.setText("Do you want to delete order?");
        TextView btnYes = (TextView) dialogConfirm.findViewById(R.id.btn_yes);
        TextView btnNo = (TextView) dialogConfirm.findViewById(R.id.btn_no);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dates.remove(position);

                String qtyTemp = pkgListData.get(position).get("qty").toString().trim();
                int rowQty = Integer.parseInt(qtyTemp);

                tempNoDel = tempNoDel + rowQty;

                if(tempNoDel == noOfDel)
                {
                    tempNoDel = 0;
                }

                // Any deletion frees at least one delivery, so the plan is no longer complete and
                // ll_add works again.
                flagQty = false;
                Utils.printValue("Size", "==before====" + pkgListData.size());

                pkgListData.remove(position);
                dialogConfirm.dismiss();
                pkgListDataAdapter.setItems(pkgListData);
                pkgListDataAdapter.notifyDataSetChanged();
                Utils.printValue("Size", "==after====" + pkgListData.size());

                // Example with noOfDel 3 and rows of 2 and 1 (tempNoDel 0). Deleting the 1 makes
                // tempNoDel 1, shown as "2/3". Deleting the 2 next gives 3, which equals noOfDel
                // and resets to 0, so delShow is 3 and the "0/3" branch applies, as "0/1" does for a
                // single delivery.
                int delShow = noOfDel - tempNoDel;
                if (delShow == 1 && noOfDel != 1) {
                    tv_countdel.setText(delShow + "/" + noOfDel + " Delivery Planned");
                } else if (delShow == noOfDel) {
                    tv_countdel.setText("0/" + noOfDel + " Deliveries Planned");
                } else if (delShow > 1) {
                    tv_countdel.setText(delShow + "/" + noOfDel + " Deliveries Planned");
                }

                if (flagQty) {
                    rl_netpay.setVisibility(View.VISIBLE);
                } else {
                    rl_netpay.setVisibility(View.GONE);
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
    }

    /**
     * Renders each planned entry as a row with day, date, time and a pack count. Row taps on
     * delete or edit go back to the activity's onItemClick.
     */
    private class SelectedPkgesAdapter extends RecyclerView.Adapter<SelectedPkgesAdapter.PgViewHolder> {
        private ArrayList<HashMap<String, String>> pkgArrayList;
        private CustomItemClickListener mListener;

        public SelectedPkgesAdapter(ArrayList<HashMap<String, String>> pkgArrayList, CustomItemClickListener mListener) {
            this.pkgArrayList = pkgArrayList;
            this.mListener = mListener;
        }

        @Override
        public PgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rv_scheduled_orders, parent, false);

            PgViewHolder viewHolder = new PgViewHolder(v, mListener);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(PgViewHolder holder, int position) {
            HashMap<String, String> mapObj = pkgArrayList.get(position);

            holder.tv_day.setText(mapObj.get("day"));
            holder.tv_date.setText(mapObj.get("date"));
            holder.tv_time.setText(mapObj.get("time"));

            // qty is stored as text and parsed per bind; 1 reads "1 Pack", anything else "N
            // Packs".
            int qty = Integer.parseInt(mapObj.get("qty").toString().trim());
            if (qty == 1) {
                holder.tv_packageCount.setText(qty + " Pack");
            } else {
                holder.tv_packageCount.setText(qty + " Packs");
            }
        }

        /**
         * Swaps the list reference only; callers must call notifyDataSetChanged afterwards.
         */
        public void setItems(ArrayList<HashMap<String, String>> pkgArrayList) {
            this.pkgArrayList = pkgArrayList;
        }

        @Override
        public int getItemCount() {
            return pkgArrayList.size();
        }

        /**
         * Holds one row's views and reports delete/edit taps. Both image clicks go to one handler,
         * and the receiver tells them apart by view id.
         */
        public class PgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView tv_day, tv_packageCount, tv_date, tv_time, tv__time;
            private ImageView img_delete, img_edit;
            private CustomItemClickListener listener;

            public PgViewHolder(View itemView, CustomItemClickListener listener) {
                super(itemView);
                this.listener = listener;

                img_delete = (ImageView) itemView.findViewById(R.id.img_delete);
                img_edit = (ImageView) itemView.findViewById(R.id.img_edit);

                tv_day = (TextView) itemView.findViewById(R.id.tv_day);
                tv_packageCount = (TextView) itemView.findViewById(R.id.tv_packageCount);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv__time = (TextView) itemView.findViewById(R.id.tv__time);

                // This row layout's second time field is always hidden.
                tv__time.setVisibility(View.GONE);

                img_delete.setOnClickListener(this);
                img_edit.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Reports the current adapter position, so the index still matches pkgListData
                // after earlier rows were removed.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    /**
     * Finishes with a result carrying closeAct=close instead of selectedSpinnerPos. inputText is
     * not read.
     */
    @Override
    public void onFinishDialogFragment(String inputText) {
        Utils.printValue("onFinishDialogFragment", "onFinishDialogFragment-----");
        Intent backIntent = new Intent();
        backIntent.putExtra("closeAct", "close");
        setResult(RESULT_OK, backIntent);
        finish();
    }

    /**
     * super is not called; the result is set and the activity finished directly, like the toolbar
     * back.
     */
    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent();
        backIntent.putExtra("selectedSpinnerPos", selectedSpinnerPos);
        setResult(RESULT_OK, backIntent);
        finish();
    }


    /**
     * Spinner adapter over a string list. It draws each item and drop-down entry as a fresh
     * TextView in grey with the asset font, and views are not recycled.
     */
    public class CustomSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        /**
         * Loaded from assets each time an adapter is constructed, which happens on every dialog
         * open and time-slot reply.
         */
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Regular.ttf");
        private final Context activity;
        private ArrayList<String> items;

        public CustomSpinnerAdapter(Context context, ArrayList<String> items) {
            this.items = items;
            activity = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Index of the given text in the list, or -1 when absent.
         */
        public int getPosition(String str) {
            return items.indexOf(str);
        }

        /**
         * Drop-down rows use 14sp, vertically centred text with 10px padding.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView txt = new TextView(act);
            txt.setPadding(10, 10, 10, 10);
            txt.setTextSize(14);
            txt.setGravity(Gravity.CENTER_VERTICAL);
            txt.setText(items.get(position));
            txt.setTextColor(Color.parseColor("#777777"));
            txt.setTypeface(font);
            return txt;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            TextView txt = new TextView(act);
            txt.setGravity(Gravity.CENTER);
            txt.setPadding(1, 1, 1, 1);
            txt.setTextSize(15);
            txt.setText(items.get(i));
            txt.setTextColor(Color.parseColor("#777777"));
            txt.setTypeface(font);
            return txt;
        }
    }

}
