/*
 * Shows the final order outcome, choosing success or failure content from the status extra.
 * onCreate goes full screen, reads the status and order id, then initViews binds the widgets and
 * setDataValues fills them. On success, the bottom button broadcasts open_Orders before closing;
 * otherwise it just closes. Back press on success also opens HomeActivity.
 */
package torvevex.mobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import torvevex.mobile.R;
import torvevex.mobile.utilites.Utils;

public class PaymentSuccessFailActivity extends AppCompatActivity implements View.OnClickListener{

    /* ###### WIDGETS variables declared from the design XML ######*/
    private LinearLayout ll_bottom;
    private ImageView img_status;

    private TextView tv_bottom,tv_str1,tv_str2;

    private Activity activity;
    private Context context;


    /**
     * status must not be null, since it is compared with equalsIgnoreCase. Any value other than
     * "success" in any letter case shows the failure content.
     */
    private String statusStr="",orderId="";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_successfail);

        context = this;
        activity = this;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            statusStr = bundle.getString("status");
            orderId= bundle.getString("orderId");
        }
        initViews();
    }


    /**
     * ####### CREATION OF OBJECTS FOR WIDGETS AND INTENT VALUES ENCLOSED HERE #####
     */

    private void initViews() {

        tv_bottom =(TextView)findViewById(R.id.tv_bottom);
        tv_str2 =(TextView)findViewById(R.id.tv_str2);
        tv_str1 =(TextView)findViewById(R.id.tv_str1);

        ll_bottom =(LinearLayout)findViewById(R.id.ll_bottom);
        img_status =(ImageView)findViewById(R.id.img_status);


        ll_bottom.setOnClickListener(this);

        //------------ SET DATA METHOD----------------------

        setDataValues(statusStr);

    }


    /**
     * ### SET DATA METHOD: SHOWS SUCCESS OR FAILURE VALUES #########
     */

    private void setDataValues(String strStatus) {
        // The match ignores case, so "SUCCESS" also shows the success content.
        if (strStatus.equalsIgnoreCase("success")) {
            ll_bottom.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            tv_bottom.setText("VIEW ORDERS");
            img_status.setImageResource(R.drawable.thumb);
            tv_str1.setText("CONGRATULATIONS");
            tv_str2.setText("Your order id "+orderId+" has been placed successfully");
        } else {
            ll_bottom.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_black_color));
            tv_bottom.setText("RETRY PAYMENTS");
            img_status.setImageResource(R.drawable.failed);
            tv_str1.setText("PAYMENTS FAILED");
            tv_str2.setText("We are sorry but we will not be able to process your order as the payments did not went through successfully");
        }

    }







    /**
     * #### COMMON METHOD TO HANDLE ALL THE CLICKS ####
     *
     * @param view
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_bottom:

                if (statusStr.equalsIgnoreCase("success")) {
                    Utils.printValue("sender", "Broadcasting message");
                    // The open_Orders action must match a receiver registered elsewhere for the
                    // orders list to open; the message extra is fixed text.
                    Intent intent = new Intent("open_Orders");
                    // You can also include some extra data.
                    intent.putExtra("message", "This is my message!");
                    LocalBroadcastManager.getInstance(PaymentSuccessFailActivity.this).sendBroadcast(intent);
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }



    @Override
    public void onBackPressed() {
        // super.onBackPressed already closes this screen; on success, HomeActivity is then started
        // on top.
        super.onBackPressed();
        if (statusStr.equalsIgnoreCase("success")) {
            Intent homeIntent = new Intent(activity, HomeActivity.class);

            startActivity(homeIntent);
        }
        else
        {
            finish();
        }

    }


}
