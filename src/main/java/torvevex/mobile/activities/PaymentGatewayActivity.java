/*
 * Takes an online payment through the Razorpay Checkout library and reports the outcome to the
 * activity that started it. onCreate shows the amount and package name from the intent extras and
 * preloads the checkout. The pay button calls startPayment, which builds the options JSON and
 * opens the checkout. The library then calls onPaymentSuccess or onPaymentError. Both finish with
 * RESULT_OK, so the caller tells the outcomes apart by the razorpayId or errorCode extra; back
 * press reports errorCode 0.
 */
package torvevex.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import torvevex.mobile.R;
import torvevex.mobile.utilites.SharedPrefs;
import torvevex.mobile.utilites.Utils;

import org.json.JSONObject;

public class PaymentGatewayActivity extends AppCompatActivity  implements PaymentResultListener {

    private String totalAmtStr = "";
    private String pkgName = "";

    private TextView tv_amt, tv_pkgName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_onlinepayment);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            totalAmtStr = bundle.getString("totalAmt");
            pkgName = bundle.getString("PkgName");
        }

        tv_pkgName = (TextView) findViewById(R.id.tv_pkgName);
        tv_amt = (TextView) findViewById(R.id.tv_amt);


        tv_amt.setText("INR " + totalAmtStr);
        tv_pkgName.setText(pkgName);


        // Readies the checkout ahead of time, before the pay button is tapped.
        Checkout.preload(getApplicationContext());

        Button button = (Button) findViewById(R.id.btn_pay);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayment();
            }
        });

    }

    public void startPayment() {
        /**
         * You need to pass current activity in order to let Razorpay create CheckoutActivity
         */
        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            // The payer's name, email and phone come from the user profile stored in SharedPrefs.
            options.put("name", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_NAME));
            options.put("description", pkgName);
             options.put("image", "https://rzp-mobile.s3.amazonaws.com/images/rzp.png");
            options.put("currency", "INR");

            //convert amount into paise which we have to pass for payment
            totalAmtStr = String.valueOf(Double.parseDouble(totalAmtStr)*100);
            Utils.printValue("Total Amt", "====" + totalAmtStr);
            // The amount is sent in paise as a decimal string. For example, "250" parses to 250.0,
            // times 100 is 25000.0, sent as "25000.0". A non-numeric total throws here and lands
            // in the catch below.
            options.put("amount", totalAmtStr);

            JSONObject preFill = new JSONObject();
            Utils.printValue("Email User", "====" + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EMAIL));
            preFill.put("email", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EMAIL));
            preFill.put("contact", SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE));

            options.put("prefill", preFill);

            // This activity is passed in as the PaymentResultListener, so the checkout reports
            // back through onPaymentSuccess or onPaymentError.
            co.open(this, options);
        } catch (Exception e) {
            // Any failure while building the options or opening the checkout is shown as a toast,
            // and the screen stays open.
            Toast.makeText(this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Utils.printValue("ERrror", "=======" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The name of the function has to be
     * onPaymentSuccess
     * Wrap your code in try catch, as shown, to ensure that this method runs correctly
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        try {

            Utils.printValue("Payment Successful: ", razorpayPaymentID);
            Utils.showBottomToast(this, "Razorpay payment is successful.Your success id : " + razorpayPaymentID);

            Intent intent = new Intent();
            // The payment id from the checkout is returned to the caller under razorpayId.
            intent.putExtra("razorpayId", razorpayPaymentID);
            setResult(RESULT_OK, intent);
            finish();


        } catch (Exception e) {
            Utils.printValue("TAG Online", "Exception in onPaymentSuccess" + e);
        }
    }

    /**
     * The name of the function has to be
     * onPaymentError
     * Wrap your code in try catch, as shown, to ensure that this method runs correctly
     */
    @Override
    public void onPaymentError(int code, String response) {
        try {

            Utils.printValue("Payment failed: ", code + " " + response);
            Utils.showShortToast(this, "Razorpay payment is failed.Please try again");


            Intent intent = new Intent();
            intent.putExtra("errorCode", code);
            // Failure also uses RESULT_OK; only the errorCode extra, in place of razorpayId, marks
            // it as failed.
            setResult(RESULT_OK, intent);
            finish();

        } catch (Exception e) {
            Utils.printValue("TAG Online", "Exception in onPaymentError" + e);
        }
    }

    /**
     * #### HARDWARE BACK PRESSED #####
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // errorCode 0 reports that the user left without finishing a payment.
        intent.putExtra("errorCode", 0);
        setResult(RESULT_OK, intent);
        finish();

    }


}
