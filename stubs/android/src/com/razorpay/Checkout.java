/*
 * Stand-in for the billing SDK's checkout (a billing service can't be had here). It takes no payment:
 * every open() is answered unpaid, through the activity's PaymentResultListener.onPaymentError.
 */
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public static void preload(Context context) {
    }

    public void open(final Activity activity, JSONObject options) {
        if (!(activity instanceof PaymentResultListener)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 2: the payment could not go through (the app reads it as a network error).
                ((PaymentResultListener) activity).onPaymentError(2,
                        "Payment not completed: no billing service is available.");
            }
        });
    }
}
