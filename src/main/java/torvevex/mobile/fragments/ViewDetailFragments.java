/*
 * Shows one order's details in a dialog fragment: buyer contact and address, package and amounts
 * with optional tax and discount rows, a list of deliveries, and three action areas. newInstance
 * packs the order map, position and delivery list into the arguments, and onViewCreated reads them
 * back, binds views, picks the pause button label and then calls setViewDetails to fill the
 * screen. onClick routes the invoice tap to a download activity, the delivery tap to
 * ManageDeliveryDialogFrag, and the pause tap to a custom dialog whose buttons call pauseOrder
 * with a type code. The server reply comes back through onResponse, which updates status, the
 * label and flagPause and closes both dialogs. Dismissing this fragment reports its position to
 * the target fragment.
 */
package torvevex.mobile.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import torvevex.mobile.R;
import torvevex.mobile.activities.Download_Manifest_Invoice_Activity;
import torvevex.mobile.interfaces.ApiResponseListener;
import torvevex.mobile.utilites.ApiCall;
import torvevex.mobile.utilites.ApiUrls;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the three action areas and as the ApiResponseListener for
 * pause requests, so both callbacks read and change the same status, label and dialog fields.
 */
public class ViewDetailFragments extends DialogFragment implements View.OnClickListener, ApiResponseListener {

    private TextView tv_mobile, tv_community, tv_email;
    private TextView tv_pkgName, tv_NoDel, tv_address1, tv_address2, tv_city, tv_state_country;
    private TextView tv_PkgAmt, tv_totalAmtValue, tv_cgstVal, tv_sgstVal, tv_discountVal, tv_statusValue, tv_clientName, tv_orderId;
    private ImageView img_backArrow;
    private Toolbar toolbar;
    private TextView tv_title;
    private LinearLayout ll_invoice, ll_pause, ll_delivery;
    private RelativeLayout rl_discount, rl_cgst, rl_sgst;
    private RecyclerView.LayoutManager mLayoutManagerPackagesName;
    private RecyclerView rv_pkgLst;
    private ArrayList<HashMap<String, String>> pkgList;
    private View clientlayoutView;
    /**
     * Order fields keyed by name. onViewCreated replaces it with the map from the arguments, and
     * later code reads it only by key.
     */
    private HashMap<String, String> viewDetailMap = new HashMap<>();
    private String invoiceUrl = "";
    /**
     * Compared after trim and ignoring case against "Pending", "Cancelled" and "Confirmed".
     * onResponse changes it to "Cancelled" after a successful cancel, so later taps take the
     * cancelled branches.
     */
    private String status = "";
    private String pause_status = "";
    private TextView tv_pause;
    private String invoicePdfUrl = "";
    private Activity act = null;
    /**
     * Index passed in by the caller. It is sent back in sendResult and handed on to
     * ManageDeliveryDialogFrag.
     */
    private int position = 0;
    private Dialog pauseOrderDialog = null;


    private ConnectionDetector objConnectionDetector;

    /**
     * Uses a 12-hour clock with an AM/PM marker and the English locale, so the marker parses the
     * same on any device. differenceTime formats and parses both times with this format, so both
     * dates fall on the same day and compare by time of day alone.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
    private Calendar calander = Calendar.getInstance();

    /**
     * Progress dialog, created on the first pauseOrder call and reused after that. The end of
     * onResponse dismisses it.
     */
    private Dialog dialog;
    /**
     * onResponse sets it to true only after a successful reply for an order that is not Pending,
     * and to false in every other handled outcome.
     */
    private boolean flagPause = false;
    /**
     * Filled with order_status and order_id only after a successful cancel of a Pending order.
     */
    private HashMap<String, String> orderHashMap = new HashMap<>();

    public ViewDetailFragments() {
        // Required empty public constructor
    }


    /**
     * Stores the map and the list as Serializable arguments so they survive fragment recreation.
     * onViewCreated reads them back under the same three keys, so the keys must match in both
     * places.
     */
    public static ViewDetailFragments newInstance(HashMap<String, String> viewDetailMap, int position, ArrayList<HashMap<String, String>> pkgList) {
        ViewDetailFragments frag = new ViewDetailFragments();
        Bundle args = new Bundle();
        args.putSerializable("viewDetailMap", viewDetailMap);
        args.putInt("position", position);
        args.putSerializable("pkgList", pkgList);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_vieworders, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        act = getActivity();
        // These unchecked casts need the arguments that newInstance builds. getArguments would be
        // null on an instance made only through the empty constructor.
        viewDetailMap = (HashMap<String, String>) getArguments().getSerializable("viewDetailMap");
        position = getArguments().getInt("position");
        pkgList = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("pkgList");

        // Calling size() here requires a non-null delivery list.
        Utils.printValue("Listtt", "=====" + pkgList.size());
        tv_title = (TextView) toolbar.findViewById(R.id.tv_screentitle);
        img_backArrow = (ImageView) toolbar.findViewById(R.id.img_backArrow);
        // Dismissing through the back arrow also runs onDismiss, which sends the result to the
        // target fragment.
        img_backArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        clientlayoutView = view.findViewById(R.id.clientlayout);
        rl_discount = (RelativeLayout) view.findViewById(R.id.rl_discount);
        rl_sgst = (RelativeLayout) view.findViewById(R.id.rl_sgst);
        rl_cgst = (RelativeLayout) view.findViewById(R.id.rl_cgst);


        ll_delivery = (LinearLayout) view.findViewById(R.id.ll_delivery);
        ll_pause = (LinearLayout) view.findViewById(R.id.ll_pause);
        ll_invoice = (LinearLayout) view.findViewById(R.id.ll_invoice);


        tv_orderId = (TextView) view.findViewById(R.id.tv_orderId);
        tv_clientName = (TextView) view.findViewById(R.id.tv_clientName);
        tv_pause = (TextView) view.findViewById(R.id.tv_pause);

        tv_email = (TextView) view.findViewById(R.id.tv_email);
        tv_community = (TextView) view.findViewById(R.id.tv_community);
        tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
        tv_address1 = (TextView) view.findViewById(R.id.tv_address1);
        tv_address2 = (TextView) view.findViewById(R.id.tv_address2);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_state_country = (TextView) view.findViewById(R.id.tv_state_country);

        tv_pkgName = (TextView) view.findViewById(R.id.tv_pkgName);
        tv_PkgAmt = (TextView) view.findViewById(R.id.tv_PkgAmt);
        tv_NoDel = (TextView) view.findViewById(R.id.tv_NoDel);

        tv_statusValue = (TextView) view.findViewById(R.id.tv_statusValue);
        tv_totalAmtValue = (TextView) view.findViewById(R.id.tv_totalAmtValue);
        tv_cgstVal = (TextView) view.findViewById(R.id.tv_cgstVal);
        tv_sgstVal = (TextView) view.findViewById(R.id.tv_sgstVal);
        tv_discountVal = (TextView) view.findViewById(R.id.tv_discountVal);


        rv_pkgLst = (RecyclerView) view.findViewById(R.id.rv_pkgLst);
        // The list scrolls with the layout around it instead of on its own, because nested
        // scrolling is turned off below.
        rv_pkgLst.setHasFixedSize(true);
        mLayoutManagerPackagesName = new LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false);
        rv_pkgLst.setLayoutManager(mLayoutManagerPackagesName);
        rv_pkgLst.setNestedScrollingEnabled(false);

        ll_invoice.setOnClickListener(this);
        ll_pause.setOnClickListener(this);

        ll_delivery.setOnClickListener(this);


        // status and pause_status are trimmed below, so a missing key throws a
        // NullPointerException. The invoice URLs are passed on as they are, even when null.
        status = viewDetailMap.get("status");
        pause_status = viewDetailMap.get("pause_status");
        invoiceUrl = viewDetailMap.get("invoiceUrl");
        invoicePdfUrl = viewDetailMap.get("invoicePdfUrl");

        // Example: status " confirmed " with pause_status "YES" gives "Resume\nMy Order". Any
        // other status keeps the layout's default text. onClick compares the trimmed label with
        // "Resume\nMy Order", so that text must match exactly.
        if (status.trim().equalsIgnoreCase("Pending")) {
            tv_pause.setText("Cancel\n My Order");
        } else if (status.trim().equalsIgnoreCase("Cancelled")) {
            tv_pause.setText("Order\n Cancelled");
        } else if (status.trim().equalsIgnoreCase("Confirmed")) {
            if (pause_status.trim().equalsIgnoreCase("Yes")) {
                tv_pause.setText("Resume\nMy Order");
            } else {
                tv_pause.setText("Pause\n My Order");
            }

        }

        // Runs last, because it writes into the views bound above.
        setViewDetails();
    }

    /**
     * Copies map values into the views and attaches the delivery adapter. Keys that are missing
     * show as the text "null" where they are joined to a prefix.
     */
    public void setViewDetails() {
        tv_orderId.setText("Order Id : " + viewDetailMap.get("displayorderid"));
        tv_clientName.setText(viewDetailMap.get("buyerName"));
        tv_email.setText(viewDetailMap.get("email"));
        tv_community.setText("Community : " + viewDetailMap.get("community"));
        tv_mobile.setText(viewDetailMap.get("mobileNo"));

        tv_address1.setText("Address 1 : " + viewDetailMap.get("address1"));

        tv_address2.setText("Address 2 : " + viewDetailMap.get("address2"));

        tv_city.setText(viewDetailMap.get("city") + " , Pincode : " + viewDetailMap.get("pincode"));
        tv_state_country.setText(viewDetailMap.get("state") + " , " + viewDetailMap.get("country"));

        tv_pkgName.setText(viewDetailMap.get("pkgName"));
        tv_PkgAmt.setText("INR " + viewDetailMap.get("totalAmt"));


        // noOfDel must be an integer string, or parseInt throws NumberFormatException.
        int noOfDel = Integer.parseInt(viewDetailMap.get("noOfDel"));
        // Singular only for exactly one: 1 gives "1 Delivery", while 0 gives "0 Deliveries" and 3
        // gives "3 Deliveries".
        if (noOfDel == 1) {
            tv_NoDel.setText(noOfDel + " Delivery");
        } else {
            tv_NoDel.setText(noOfDel + " Deliveries");
        }


        tv_statusValue.setText(viewDetailMap.get("status"));
        tv_totalAmtValue.setText("INR " + viewDetailMap.get("totalAmt"));

        String cgst_AMt = viewDetailMap.get("cgst");
        String sgst_Amt = viewDetailMap.get("sgst");
        String discount_AmtStr = viewDetailMap.get("discount");

        // The row is hidden only when the text is exactly "0.00". "0" or "0.0" would show the row
        // with that value, and a null value throws.
        if (cgst_AMt.equalsIgnoreCase("0.00")) {
            rl_cgst.setVisibility(View.GONE);

        } else {
            rl_cgst.setVisibility(View.VISIBLE);
            tv_cgstVal.setText("INR " + cgst_AMt);
        }


        if (sgst_Amt.equalsIgnoreCase("0.00")) {
            rl_sgst.setVisibility(View.GONE);

        } else {
            rl_sgst.setVisibility(View.VISIBLE);
            tv_sgstVal.setText("INR " + sgst_Amt);
        }

        if (discount_AmtStr.equalsIgnoreCase("0.00")) {
            rl_discount.setVisibility(View.GONE);

        } else {
            rl_discount.setVisibility(View.VISIBLE);
            tv_discountVal.setText("INR " + discount_AmtStr);
        }


        // The adapter uses the same list instance that came from the arguments.
        rv_pkgLst.setAdapter(new PkgsListAdapter(pkgList));

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Utils.printValue("SHowing Hiding", "Dialog-----");
        sendResult(1001);

    }

    private void sendResult(int resultCode) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        // The caller must have set a target fragment. Otherwise getTargetFragment returns null.
        getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            // The checks run in order. Cancelled always wins, then a label showing Resume
            // redirects the user to manage delivery. Only the remaining cases open the pause
            // dialog.
            case R.id.ll_pause:
                if (status.trim().equalsIgnoreCase("Cancelled")) {
                    Utils.showShortToast(act, "Order is already cancelled.");
                } else if (tv_pause.getText().toString().trim().equalsIgnoreCase("Resume\nMy Order")) {
                    Utils.showShortToast(act, "Please tap on manage delivery to resume your order.");

                } else {
                    pauseOrderDialog();

                }
                break;

            case R.id.ll_invoice:
                // An invoice opens only for statuses other than Pending and Cancelled, which
                // includes Confirmed and any unrecognised value.
                if (status.trim().equalsIgnoreCase("Pending")) {

                    Utils.showShortToast(act, "No invoice as order is pending");


                } else if (status.trim().equalsIgnoreCase("Cancelled")) {

                    Utils.showShortToast(act, "No invoice as order is cancelled");

                } else {

                    Intent invoiceIntent = new Intent(getActivity(), Download_Manifest_Invoice_Activity.class);
                    // The download activity receives these extras. The "format" key carries the
                    // literal string "format".
                    invoiceIntent.putExtra("format", "format");
                    invoiceIntent.putExtra("link", invoiceUrl);
                    invoiceIntent.putExtra("downloadlink", invoicePdfUrl);
                    invoiceIntent.putExtra("orderId", viewDetailMap.get("displayorderid"));
                    startActivity(invoiceIntent);
                }
                break;
            case R.id.ll_delivery:

                if (status.trim().equalsIgnoreCase("Cancelled")) {
                    Utils.showShortToast(act, "Order is already cancelled ,So you cannot schedule delivery.");
                } else {

                    FragmentManager fm = getFragmentManager();
                    // The order id and position are passed on, and this fragment is set as the
                    // target with request code 1002.
                    ManageDeliveryDialogFrag manageDialogFragment = ManageDeliveryDialogFrag.newInstance(viewDetailMap.get("displayorderid"), position);
                    manageDialogFragment.setTargetFragment(this, 1002);
                    manageDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogFragmentTheme);
                    manageDialogFragment.show(fm, "frag_ManageDel");

                }

                break;
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        Utils.printValue("Response", "==Home===" + requestCode);
        Utils.printValue("Response", "===Home==" + response);

        int statusCode = 0;
        try {
            // StatusCode is read as a string and then parsed. A non-numeric value throws
            // NumberFormatException, which only the JSONException catch would not stop.
            statusCode = Integer.parseInt(new JSONObject(response).getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        switch (requestCode) {


            // 1001 is the request code passed to makePostRequest in pauseOrder, so every pause,
            // cancel or resume reply lands here.
            case 1001:


                Utils.printValue("Response", "=====" + response.toString());
                // The server's StatusCode decides the outcome: 1 succeeds, 3 means already
                // delivered, 0 asks for a retry. If the JSON fails to parse, statusCode stays
                // 0 and the code takes the retry path. Any other value leaves pauseOrderDialog open.
                if (statusCode == 1) {
                    // The status at reply time decides what success means. For a Pending order it
                    // was a cancel (type 3). Otherwise it was a pause (type 1 or 2), and the label
                    // switches to the Resume text that onClick checks.
                    if (status.equalsIgnoreCase("Pending")) {
                        tv_statusValue.setText("Cancelled");
                        // Because status becomes "Cancelled" just below, later pause taps hit the
                        // cancelled branch whatever this label says.
                        tv_pause.setText("Order Cancelled");
                        pauseOrderDialog.dismiss();
                        flagPause = false;
                        status = "Cancelled";
                        orderHashMap.put("order_status", status);
                        orderHashMap.put("order_id", viewDetailMap.get("displayorderid"));
                    } else {
                        flagPause = true;
                        pauseOrderDialog.dismiss();
                        tv_pause.setText("Resume\nMy Order");
                    }

                } else if (statusCode == 3) {
                    flagPause = false;
                    pauseOrderDialog.dismiss();
                    Utils.showShortToast(act, "Orders are already delivered");

                } else if (statusCode == 0) {
                    flagPause = false;
                    pauseOrderDialog.dismiss();
                    Utils.showShortToast(act, "Please try again");
                }


                break;
        }
        // Closes the progress dialog after any reply, whatever the request code or status.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    public void onError(String error, int requestCode) {

    }


    /**
     * Shows one row per delivery map, using the item keys below.
     */
    private class PkgsListAdapter extends RecyclerView.Adapter<PkgsListAdapter.PkgListViewHolder> {
        private ArrayList<HashMap<String, String>> pkgsDelList;

        public PkgsListAdapter(ArrayList<HashMap<String, String>> pkgsDelList) {
            this.pkgsDelList = pkgsDelList;

        }

        @Override
        public PkgListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_pkglist_item, parent, false);

            PkgListViewHolder viewHolder = new PkgListViewHolder(v);
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(PkgListViewHolder holder, int position) {
            // Each value is set as raw text. A missing key shows as empty for some fields and as
            // "null" for the item id.
            HashMap<String, String> hashMap = pkgsDelList.get(position);


            holder.tv_itemId.setText("Item Id: " + hashMap.get("item_fsno"));
            holder.tv_date.setText(hashMap.get("item_delivery_date"));
            holder.tv_CountDel.setText(hashMap.get("qty"));
            holder.tv_time.setText(hashMap.get("item_time"));
            holder.tv_delStatus.setText(hashMap.get("item_status"));
        }

        @Override
        public int getItemCount() {
            return pkgsDelList.size();

        }


        /**
         * Looks up the row's views once so that onBindViewHolder only sets text.
         */
        public class PkgListViewHolder extends RecyclerView.ViewHolder {

            private TextView tv_itemId, tv_date, tv_CountDel, tv_time, tv_delStatus;


            public PkgListViewHolder(View itemView) {
                super(itemView);
                tv_itemId = (TextView) itemView.findViewById(R.id.tv_itemId);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                tv_CountDel = (TextView) itemView.findViewById(R.id.tv_CountDel);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_delStatus = (TextView) itemView.findViewById(R.id.tv_delStatus);

            }

        }
    }

    /***********pause order ****************/

    // True while the current time of day is before the 01:45:00 PM cutoff
    private boolean differenceTime() {
        Time time = new Time(System.currentTimeMillis());
        int hours = time.getHours();
        long currentTime = time.getTime();
        Time timeCurrent = new Time(System.currentTimeMillis());

        // The time formatted here is read from a calendar made now, not from the Time objects
        // built above, so that calendar sets the result.
        String currentTimeStr = simpleDateFormat.format(Calendar.getInstance().getTime());
        // Parsed with the same format as the current time, which puts both on the same day.
        String limitTimeStr = "01:45:00 PM";

        Date d1_limitTime = null;
        Date d2_currenttime = null;

        try {

            d1_limitTime = simpleDateFormat.parse(limitTimeStr);
            d2_currenttime = simpleDateFormat.parse(currentTimeStr);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The comparison is strict. At 11:30:00 AM the result is true, while at 01:45:00 PM
        // exactly and at 02:00:00 PM it is false.
        return d2_currenttime.before(d1_limitTime);


    }


    /**
     * Builds a new Dialog on every call and keeps it in pauseOrderDialog, so onResponse dismisses the
     * most recent one. A response that arrives before this has ever run would find the field null.
     */
    private void pauseOrderDialog() {
        // A new plain Dialog with no title and a transparent window background, so only the
        // pause_orderdialog layout shows. Touching outside does not close it.
        pauseOrderDialog = new Dialog(act);
        pauseOrderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pauseOrderDialog.setCanceledOnTouchOutside(false);
        pauseOrderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pauseOrderDialog.setContentView(R.layout.pause_orderdialog);

        ImageView img_cross = (ImageView) pauseOrderDialog.findViewById(R.id.img_cross);


        final TextView tv_msg = (TextView) pauseOrderDialog.findViewById(R.id.tv_msg);

        final TextView tv_cutoutTimeMsg = (TextView) pauseOrderDialog.findViewById(R.id.tv_cutoutTimeMsg);
        final TextView tv_pause_Cancel = (TextView) pauseOrderDialog.findViewById(R.id.tv_pause_Cancel);
        final LinearLayout ll_pauseOrder = (LinearLayout) pauseOrderDialog.findViewById(R.id.ll_pauseOrder);
        final LinearLayout ll_bottom = (LinearLayout) pauseOrderDialog.findViewById(R.id.ll_bottom);
        LinearLayout ll_pauseOk = (LinearLayout) pauseOrderDialog.findViewById(R.id.ll_pauseOk);
        LinearLayout ll_pauseCancel = (LinearLayout) pauseOrderDialog.findViewById(R.id.ll_pauseCancel);


        // Default state: the confirm button is visible, and the cutoff message and the ok/cancel
        // bar are hidden.
        ll_bottom.setVisibility(View.GONE);
        ll_pauseOrder.setVisibility(View.VISIBLE);
        tv_cutoutTimeMsg.setVisibility(View.GONE);

        // For a Pending order the button text becomes "Cancel My Order". The button's click
        // handler checks that text to send type 3.
        if (status.equalsIgnoreCase("Pending")) {
            ll_bottom.setVisibility(View.GONE);
            ll_pauseOrder.setVisibility(View.VISIBLE);
            tv_pause_Cancel.setText("Cancel My Order");
            tv_msg.setVisibility(View.VISIBLE);
            tv_msg.setText(R.string.cancel_msg);
            tv_cutoutTimeMsg.setVisibility(View.GONE);
        }


        ll_pauseOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The branch depends on the label set in pauseOrderDialog(). Only a Pending order gets
                // "Cancel My Order", which sends type "3". Any other label goes through the cutoff
                // check first.
                if (tv_pause_Cancel.getText().toString().equalsIgnoreCase("Cancel My Order")) {
                    pauseOrder("3");
                } else {

                    Utils.printValue("Time", "=====" + differenceTime());
                    // Before the cutoff the pause is sent at once as type 1. After it, the dialog
                    // swaps to the cutoff message and the ok/cancel bar and sends nothing until
                    // the user chooses.
                    if (differenceTime()) {
                        ll_bottom.setVisibility(View.GONE);
                        ll_pauseOrder.setVisibility(View.VISIBLE);
                        tv_msg.setVisibility(View.VISIBLE);
                        tv_msg.setText(R.string.pause_msg);
                        tv_cutoutTimeMsg.setVisibility(View.GONE);
                        pauseOrder("1");
                    } else {
                        tv_msg.setVisibility(View.GONE);
                        tv_cutoutTimeMsg.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.VISIBLE);
                        ll_pauseOrder.setVisibility(View.GONE);

                    }
                }

            }
        });

        ll_pauseOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Type 2 is sent only after the user accepts the cutoff message shown past the
                // cutoff time.
                pauseOrder("2");


            }
        });

        ll_pauseCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns the dialog to its pause-message state without sending a request.
                tv_msg.setVisibility(View.VISIBLE);
                tv_msg.setText(R.string.pause_msg);
                tv_cutoutTimeMsg.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.GONE);
                ll_pauseOrder.setVisibility(View.VISIBLE);


            }
        });


        img_cross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This closes only the pause dialog, so the fragment's onDismiss does not run and
                // no result is sent.
                pauseOrderDialog.dismiss();

            }
        });
        pauseOrderDialog.show();

    }


    /***********APi Call****************/

    private void pauseOrder(String type) {

        Utils.printValue("orderList Data", "=========Pakge Data========");

        HashMap<String, String> params = new HashMap<>();

        params.put("orderid", viewDetailMap.get("displayorderid"));
        params.put("type", type);

        String url = ApiUrls.API_ADDRESS.PAUSE_ORDER.path;
        // The progress dialog is shown and the request is sent only when a connection is reported.
        if (objConnectionDetector.isConnectingToInternet(getActivity())) {
            // The progress dialog is built once and shown again on later calls.
            if (dialog == null) {
                dialog = Utils.createProgressDialog(getActivity());
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("View Orders", "Hash Map " + params);
            // Request code 1001 sends the reply to that case in onResponse. This fragment is the
            // listener, and the progress dialog is passed along with the request.
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "PauseOrder", true, 1001, dialog);
        } else {
            // When offline, only the toast appears and the pause dialog stays open.
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
        }

    }


}
