/*
 * Shows a checkout summary for a package delivery plan and leads on to the payment screen.
 * onCreate reads the buyer, product, total, delivery count, per-unit price, package details and
 * schedule list from the launching intent. Only then do initViews and setData bind and fill the
 * widgets, because they rely on those values. Tapping the payment row opens PaymentGatewayActivity
 * when a connection exists. onResponse handles request code 1001 from placeOrder: on status 1 it
 * broadcasts close signals to earlier screens and opens the success screen with the order id.
 * Leaving by toolbar or back returns the schedule list and unit price with result code 201.
 */
package torvevex.mobile.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import torvevex.mobile.R;
import torvevex.mobile.interfaces.ApiResponseListener;
import torvevex.mobile.models.PkgesData;
import torvevex.mobile.utilites.ApiCall;
import torvevex.mobile.utilites.ApiUrls;
import torvevex.mobile.utilites.ConnectionDetector;
import torvevex.mobile.utilites.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity implements View.OnClickListener, ApiResponseListener {

    /* ###### WIDGETS variables declared from the design XML ######*/
    private Toolbar toolbar;
    /**
     * Holds this activity as the Context passed to the connection checker, Glide, intents and
     * toasts.
     */
    private Activity act;
    private RelativeLayout rl_main;
    private ImageView img_product;

    private TextView tv_pakgName, tv_pkgDetails, tv_ScheduledDel, tv_captionName, tv_payment, tv_amt;
    private LinearLayout ll_payment;

    private RecyclerView rv_scheduledDel;
    private RecyclerView.LayoutManager mLayoutManagerScheduledDel;

    /**
     * Progress dialog that placeOrder creates on first use and shows again on later calls;
     * onResponse dismisses it once a reply arrives.
     */
    private Dialog dialog;
    private PkgesData pkgDetailObj;
    /**
     * Filled from the launching intent; buyerId, productId, totalAmt and list become the order
     * request parameters in placeOrder.
     */
    private String buyerId = "", productId = "", totalAmt = "", list = "", totalDel = "";
    private double perUnitPrice = 0.0;

    private ConnectionDetector objConnectionDetector;

    /**
     * One map per scheduled delivery with the keys date, time, day and qty, which the adapter
     * reads; the same list is handed back to the caller on leaving.
     */
    ArrayList<HashMap<String, String>> pkgListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        act = this;

        objConnectionDetector = new ConnectionDetector(act);

        toolbar = (Toolbar) findViewById(R.id.toolbar_pay);

        toolbar.setNavigationIcon(R.drawable.toolbar_lefticon);
        toolbar.setTitle("Package Name");
        toolbar.setTitleTextColor(ContextCompat.getColor(act, R.color.txt_headingcolor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow behaves the same as onBackPressed, so both exits return identical results
        // to the caller.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent backIntent = new Intent();
                backIntent.putExtra("pkgListData", pkgListData);
                backIntent.putExtra("perUnitPrice", perUnitPrice);
                // Result code 201 carries the unchanged schedule list and unit price back, so the
                // calling screen can restore its state.
                setResult(201, backIntent);
                finish();
            }
        });

        /*### Getting the values from the previous screen ###*/
        Bundle bundle = getIntent().getExtras();
        // The launching screen must supply these extras: setData needs a numeric totalDel and a
        // non-null pkgDetails, and the log lines below read both the package object and the list.
        if (bundle != null) {

            buyerId = bundle.getString("buyerId");
            productId = bundle.getString("productId");
            totalAmt = bundle.getString("totalAmt");
            list = bundle.getString("list");
            totalDel = bundle.getString("totalDel");
            perUnitPrice = bundle.getDouble("perUnitPrice");
            pkgDetailObj = bundle.getParcelable("pkgDetails");
            // The PkgList extra must be an ArrayList of String-to-String maps, or this cast fails.
            pkgListData = (ArrayList<HashMap<String, String>>) bundle.getSerializable("PkgList");

            Utils.printValue("pkgDetailObj", "===" + pkgDetailObj.getBannerImgStr());
            Utils.printValue("PkgList", "===" + pkgListData.size());


        }


        initViews();

    }


    /**
     * ####### CREATION OF OBJECTS FOR WIDGETS AND INTENT VALUES ENCLOSED HERE #####
     */

    private void initViews() {

        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        img_product = (ImageView) findViewById(R.id.img_product);

        tv_pakgName = (TextView) findViewById(R.id.tv_pakgName);
        tv_pkgDetails = (TextView) findViewById(R.id.tv_pkgDetails);
        tv_ScheduledDel = (TextView) findViewById(R.id.tv_ScheduledDel);

        tv_captionName = (TextView) findViewById(R.id.tv_captionName);
        tv_captionName.setVisibility(View.GONE);


        ll_payment = (LinearLayout) findViewById(R.id.ll_payment);
        tv_payment = (TextView) findViewById(R.id.tv_payment);
        tv_amt = (TextView) findViewById(R.id.tv_amt);

        rv_scheduledDel = (RecyclerView) findViewById(R.id.rv_scheduledDel);
        rv_scheduledDel.setHasFixedSize(true);
        mLayoutManagerScheduledDel = new LinearLayoutManager(act, LinearLayoutManager.VERTICAL, false);
        rv_scheduledDel.setLayoutManager(mLayoutManagerScheduledDel);

        // This activity is the click listener for the payment row only, so onClick only has to
        // handle that id.
        ll_payment.setOnClickListener(this);
        // Adding on click listener

        rl_main.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        // Runs after every widget above is bound, because setData writes into them.
        setData();

    }


    /**
     * ###### METHOD TO SET DATA IN WIDGETS #####
     */

    private void setData() {

        // Shows the total exactly as received, for example "450" becomes "INR 450".
        tv_amt.setText("INR " + totalAmt);


        // Glide shows a half-resolution thumbnail first, then the full banner, and caches both the
        // source and the resized image on disk.
        Glide.with(act)
                .load(pkgDetailObj.getBannerImgStr())
                .thumbnail(0.5f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img_product);

        tv_pakgName.setText(pkgDetailObj.getProductNameStr());
        // The description arrives as HTML; it is trimmed and converted to plain text before
        // display.
        tv_pkgDetails.setText(Utils.convertHtmlIntoText(pkgDetailObj.getDescpStr()
                .trim()).toString());

        // totalDel must parse as an int after trimming. For example, " 3 " gives 3 and "3
        // Deliveries Scheduled", while 1 gives the singular "1 Delivery Scheduled".
        final int total_Del = Integer.parseInt(totalDel.trim());

        if (total_Del ==1)
            tv_ScheduledDel.setText(total_Del + " Delivery Scheduled");
        else
            tv_ScheduledDel.setText(total_Del + " Deliveries Scheduled");

        // The adapter receives the same list reference the activity holds and returns on exit.
        rv_scheduledDel.setAdapter(new ScheduledDelAdapter(pkgListData));



    }

    /**
     * #### COMMON METHOD TO HANDLE ALL THE CLICKS ####
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            case R.id.ll_payment:

                // Checks connectivity before moving on; with no connection only a toast is shown
                // and the user stays here.
                if (objConnectionDetector.isConnectingToInternet(act)) {

                    Intent paymentIntent = new Intent(act, PaymentGatewayActivity.class);
                    paymentIntent.putExtra("status", "success");
                    startActivity(paymentIntent);

                } else {
                    Utils.showShortToast(act, getString(R.string.netErrorMag));
                }

                break;


        }
    }


    /**
     * ########## RECYCLER VIEW CLASS FOR SCHEDULED DELIVERIES ####
     */
    private class ScheduledDelAdapter extends RecyclerView.Adapter<ScheduledDelAdapter.ScheduledDelHolder> {

        /**
         * Rows are drawn from this list in order, one row per map.
         */
        private ArrayList<HashMap<String, String>> pkgListData;

        public ScheduledDelAdapter(ArrayList<HashMap<String, String>> pkgListData) {

            this.pkgListData = pkgListData;

        }

        /**
         * COMMENTS : INFLATING THE ADAPTER
         */
        @Override
        public ScheduledDelHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_scheduled_orders, parent, false);
            ScheduledDelHolder viewHolder = new ScheduledDelHolder(v);

            return viewHolder;
        }

        /**
         * COMMENTS : VIEWHOLDER FOR SCHEDULED DELIVERIES
         */

        public class ScheduledDelHolder extends RecyclerView.ViewHolder {

            private TextView tv_day, tv_packageCount ,tv_date, tv_time ;

            public ScheduledDelHolder(View itemView) {
                super(itemView);

                tv_day = (TextView) itemView.findViewById(R.id.tv_day);
                tv_packageCount = (TextView) itemView.findViewById(R.id.tv_packageCount);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);

            }
        }

        @Override
        public void onBindViewHolder(final ScheduledDelHolder holder, final int position) {


            HashMap<String, String> hMap = pkgListData.get(position);
            holder.tv_date.setText(hMap.get("date"));
            holder.tv_time.setText(hMap.get("time"));
            holder.tv_day.setText(hMap.get("day"));

            // qty is compared as trimmed text, and each map needs the key or this line throws. For
            // example, "1" shows "1 Pack" and "2" shows "2 Packs".
            if (hMap.get("qty").toString().trim().equalsIgnoreCase("1"))
                holder.tv_packageCount.setText(hMap.get("qty") + " Pack");
            else
                holder.tv_packageCount.setText(hMap.get("qty") + " Packs");


        }

        @Override
        public int getItemCount() {
            return pkgListData.size();
        }
    }


    @Override
    public void onResponse(String response, int requestCode) {


        JSONObject jsonObject = null;
        // Stays 0 if the reply is not valid JSON or lacks StatusCode, so the 1001 branch below
        // does nothing in that case.
        int statusCode = 0;


        Utils.printValue("Response", "==Time SLot===" + requestCode);
        Utils.printValue("Response", "==Time SLot===" + response);

        try {
            jsonObject = new JSONObject(response);
            // The server sends StatusCode as a string, so it is read as text and then parsed to an
            // int.
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // 1001 is the request code placeOrder passes to ApiCall, so this branch handles only order
        // replies.
        if (requestCode == 1001) {
            Utils.printValue("Response", "=====" + response.toString());

            if(statusCode ==1){
                if (statusCode == 1) {

                    //************* AFTER SUCCESSFUL ORDER CLOSE THE BUYNOW ACTIVITY *****************

                    Intent intentbuynow = new Intent(
                            "close_BuynowActivty");
                    // These action names must match the receivers that the earlier screens
                    // register, or those screens stay open.
                    LocalBroadcastManager.getInstance(PaymentActivity.this).sendBroadcast(intentbuynow);

                    //*************** AFTER CLOSE BUYNOW ACTIVITY CLOSE PACKAGE ACTIVITY****

                    Intent intentSelected = new Intent(
                            "close_selectPkgActivty");
                    LocalBroadcastManager.getInstance(PaymentActivity.this).sendBroadcast(intentSelected);


                    // Reads orderno from the first element of the Data array and keeps its second
                    // underscore-separated part. For example, "ORD_5521" gives "5521"; a value
                    // without an underscore has no second part.
                    String orderNo[] = jsonObject.optJSONArray("Data").optJSONObject(0).optString("orderno").split("_");

                    Intent intent = new Intent(act, PaymentSuccessFailActivity.class);
                    intent.putExtra("status", "success");
                    intent.putExtra("orderId", orderNo[1]);
                    startActivity(intent);


                }

            }
        }

        // Runs for every request code, so the progress dialog closes whatever the reply was.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();


    }

    @Override
    public void onError(String error, int requestCode) {

    }


    /**
     * Posts the buyer, package, amount and schedule list as form parameters; the reply comes back
     * through onResponse.
     */
    private void placeOrder() {

        HashMap<String, String> params = new HashMap<>();
        params.put("buyerid", buyerId);
        params.put("pkgId", productId);
        params.put("amt", totalAmt);
        params.put("list", list);

        String url = ApiUrls.API_ADDRESS.PLACEORDER.path;
        if (objConnectionDetector.isConnectingToInternet(act)) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(act);
                dialog.show();
            } else {
                dialog.show();
            }
            Utils.printValue("Normal Login", "Hash Map " + params);
            // Passes this activity as the listener and 1001 as the code that onResponse checks,
            // along with the dialog being shown.
            ApiCall.getInstance().makePostRequest(act, url, params, this, "GetTimeSlot", true, 1001, dialog);
        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }
    }






    /**
     * Hardware back sets the same result as the toolbar arrow, code 201 with the list and unit
     * price, and then closes.
     */
    @Override public void onBackPressed() {
        Intent backIntent = new Intent();
        backIntent.putExtra("pkgListData", pkgListData);
        backIntent.putExtra("perUnitPrice", perUnitPrice);
        setResult(201, backIntent);
        finish();
    }



}
