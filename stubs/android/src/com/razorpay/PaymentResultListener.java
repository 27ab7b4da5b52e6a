/*
 * Stand-in for the billing SDK's payment callback (the SDK is not served here). Only the members the app calls.
 */
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String response);
}
