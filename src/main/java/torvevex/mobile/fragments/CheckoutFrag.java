/*
 * Shows a checkout dialog for one package. It fills in the product and buyer details from the
 * arguments and saved preferences, asks the server for a promotion on the package price, and
 * recomputes tax and net amount whenever the promotion changes, a coupon is applied or the coupon
 * is removed. The three server calls share one callback, onResponse, which tells them apart by
 * request codes 1001, 1002 and 1003. They also share the price fields that setPaymetDetails reads
 * and writes. Paying starts a gateway activity, and the order is posted only when that activity
 * returns a payment id; a successful order opens the result screen and dismisses the dialog, which
 * then notifies the host activity.
 */
package torvevex.mobile.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import torvevex.mobile.R;
import torvevex.mobile.activities.PaymentGatewayActivity;
import torvevex.mobile.activities.PaymentSuccessFailActivity;
import torvevex.mobile.interfaces.ApiResponseListener;
import torvevex.mobile.interfaces.DialogFragmentListener;
import torvevex.mobile.models.PkgesData;
import torvevex.mobile.utilites.ApiCall;
import torvevex.mobile.utilites.ApiUrls;
import torvevex.mobile.utilites.ConnectionDetector;
import torvevex.mobile.utilites.SharedPrefs;
import torvevex.mobile.utilites.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for the radio group, the network calls and the clicks on apply,
 * remove and pay. The arguments from newInstance must be present, since onCreate reads the package
 * object from them and setData and onClick read it directly.
 */
public class CheckoutFrag extends DialogFragment implements RadioGroup.OnCheckedChangeListener, ApiResponseListener, View.OnClickListener {


    /**
     * Delivery slots, one map per slot with the keys qty, time and date, which placeOrder joins
     * into the list parameter.
     */
    private ArrayList<HashMap<String, String>> pkgListData = new ArrayList<>();
    private PkgesData pkgDetailObj;
    private String noOfDel;
    private Activity act = null;
    private RadioGroup radioGroup;
    private RadioButton radioBtn;
    private ConnectionDetector objConnectionDetector;
    /**
     * IGST rate in percent taken from the package; the package price is treated as already
     * including this tax.
     */
    private String igst_Value = "0";
    /**
     * Price with tax as received. It is the base for the promotion request, the coupon request and
     * every recalculation, so discounts never compound on one another.
     */
    private String original_Amt = "";
    /**
     * Raw promotion value from the 1001 reply: a fixed amount when promotion_type is Flat or
     * firstorderdiscount, otherwise a percentage.
     */
    private String promotion_amount = "0";
    /**
     * Type used to read whichever discount is active; a coupon reply overwrites it and removing
     * the coupon restores it from old_promo_Type.
     */
    private String promotion_type = "";
    /**
     * Raw coupon value from the 1002 reply; "0" means no coupon, which lets the promotion apply
     * instead.
     */
    private String coupon_Amt = "0";
    /**
     * Payment id returned by the gateway activity, sent with the order as successId.
     */
    private String razorpayPaymentIDStr = "";
    /**
     * Copy of the promotion's type, kept so it survives a coupon overwriting promotion_type.
     */
    private String old_promo_Type = "";

    private Toolbar toolbar;
    private ImageView img_backArrow;
    private RelativeLayout rl_netpay;
    private RelativeLayout rl_coupon, rl_promo;
    private TextView tv_amt;
    private TextView tv_couponCodeApply;
    private TextView tv_pkgName;
    private TextView tv_PkgAmt;
    private TextView tv_NoDel;
    private TextView tv_cgstAmt;
    private TextView tv_promoAmt;
    private TextView tv_sgstAmt;
    private TextView tv_couponAmt;
    private EditText ed_couponCode;
    /**
     * The final* strings hold the amounts with two decimals as last shown, and placeOrder sends
     * them unchanged, so the order carries whatever setPaymetDetails computed most recently.
     */
    private String finalcouponAmt = "0";
    private String finalpromoAmt = "0";
    private String finalcgst = "0";
    private String pkgPrice = "";
    private String finalsgst = "0";
    private String finalNetAmt = "0";
    private String coupanCodeStr = "";
    private String finalOriginalTotalAmt = "0";
    /**
     * Progress dialog shared by the promotion and coupon calls; it is created once and shown again
     * on later calls.
     */
    private Dialog dialog = null;
    /**
     * Separate progress dialog for placing the order; onResponse dismisses it after any reply.
     */
    private Dialog mProgressDialog = null;
    private TextView tv_pakgName;
    private TextView tv_pakgSkuCode;
    private TextView tv_pkgDetails;
    private TextView tv_clientName;
    private TextView tv_email;
    private TextView tv_mobile;
    private TextView tv_community;
    private TextView tv_address1;
    private TextView tv_address2;
    private TextView tv_city;
    private TextView tv_state_country;
    private ImageView img_product;
    /**
     * Tax and net total in full precision from the last calculation; newIgst is also sent with the
     * order.
     */
    double newTotalAmt = 0;
    double newIgst = 0;
    private TextView tv_removeCouponCode;

    /**
     * Set to true only when an order is placed; onDismiss checks it to decide whether to notify
     * the host.
     */
    private boolean flagSuccess = false;

    public CheckoutFrag() {

    }

    /**
     * Packs the arguments under the exact keys onCreate reads back; the slot list goes in as a
     * Serializable ArrayList.
     */
    public static CheckoutFrag newInstance(PkgesData data, String noOfDel, ArrayList<HashMap<String, String>> listPkg, String pkgPrice) {
        CheckoutFrag fragment = new CheckoutFrag();
        Bundle args = new Bundle();
        args.putParcelable("pkgDetailObj", data);
        args.putString("noOfDel", noOfDel);
        args.putSerializable("pkgList", listPkg);
        args.putString("pkgPrice", pkgPrice);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pkgDetailObj = getArguments().getParcelable("pkgDetailObj");
            noOfDel = getArguments().getString("noOfDel");
            pkgPrice = getArguments().getString("pkgPrice");
            pkgListData = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("pkgList");
            Utils.printValue("TEXXXXXXX", "==IIIIIIIIIiii==" + pkgDetailObj.getBannerImgStr());
            Utils.printValue("TEXXXXXXX", "==IIIIIIIIIiii==" + pkgListData.size());

            // original_Amt starts as the passed price and is never reassigned afterwards, so each
            // recalculation starts from the full taxed price.
            igst_Value = pkgDetailObj.getF_igst_Str();
            original_Amt = pkgPrice;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_checkout, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The back arrow sits inside the toolbar, so it is looked up there rather than in the root
        // view.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        img_backArrow = (ImageView) toolbar.findViewById(R.id.img_backArrow);
        img_backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // act is set here, before getPromoAmt and setData use it for the progress dialog, the font
        // and image loading.
        act = getActivity();
        radioGroup = (RadioGroup) view.findViewById(R.id.radiogp);
        radioBtn = (RadioButton) view.findViewById(R.id.radiobtn_pay);
        Typeface font = Typeface.createFromAsset(act.getAssets(), "fonts/Poppins-Light.ttf");
        radioBtn.setTypeface(font);
        radioGroup.setOnCheckedChangeListener(this);
        tv_amt = (TextView) view.findViewById(R.id.tv_amt);

        tv_pakgName = (TextView) view.findViewById(R.id.tv_pakgName);
        tv_pakgSkuCode = (TextView) view.findViewById(R.id.tv_pakgSkuCode);
        tv_removeCouponCode = (TextView) view.findViewById(R.id.tv_removeCouponCode);
        tv_pkgDetails = (TextView) view.findViewById(R.id.tv_pkgDetails);
        tv_clientName = (TextView) view.findViewById(R.id.tv_clientName);
        tv_email = (TextView) view.findViewById(R.id.tv_email);
        tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
        tv_community = (TextView) view.findViewById(R.id.tv_community);
        tv_address1 = (TextView) view.findViewById(R.id.tv_address1);
        tv_address2 = (TextView) view.findViewById(R.id.tv_address2);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_state_country = (TextView) view.findViewById(R.id.tv_state_country);

        tv_couponCodeApply = (TextView) view.findViewById(R.id.tv_couponCodeApply);
        tv_pkgName = (TextView) view.findViewById(R.id.tv_pkgName);
        tv_PkgAmt = (TextView) view.findViewById(R.id.tv_PkgAmt);
        tv_NoDel = (TextView) view.findViewById(R.id.tv_NoDel);
        tv_cgstAmt = (TextView) view.findViewById(R.id.tv_cgstAmt);
        tv_sgstAmt = (TextView) view.findViewById(R.id.tv_sgstAmt);
        tv_couponAmt = (TextView) view.findViewById(R.id.tv_couponAmt);
        tv_promoAmt = (TextView) view.findViewById(R.id.tv_promoAmt);
        ed_couponCode = (EditText) view.findViewById(R.id.ed_couponCode);

        rl_netpay = (RelativeLayout) view.findViewById(R.id.rl_netpay);
        rl_promo = (RelativeLayout) view.findViewById(R.id.rl_promo);
        rl_coupon = (RelativeLayout) view.findViewById(R.id.rl_coupon);
        img_product = (ImageView) view.findViewById(R.id.img_product);
        tv_couponCodeApply.setOnClickListener(this);
        rl_netpay.setOnClickListener(this);
        tv_removeCouponCode.setOnClickListener(this);
        // The remove link stays hidden until the server accepts a coupon.
        tv_removeCouponCode.setVisibility(View.GONE);
        // The promotion request goes out before the static details are filled; the totals appear
        // only when its reply or error reaches onResponse, which calls setPaymetDetails.
        getPromoAmt();
        setData();
    }

    /**
     * Posts the package price to the promotion service with request code 1001. Without a
     * connection only a toast appears, no reply arrives and the totals keep their initial values,
     * so finalNetAmt stays "0".
     */
    private void getPromoAmt() {
        Utils.printValue("orderList Data", "=========Pakge Data========");


        HashMap<String, String> params = new HashMap<String, String>();

        params.put("id", "416");
        params.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));
        params.put("amount", original_Amt);



        String url = ApiUrls.API_ADDRESS.PROMO_AMT.path;

        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(act);
                dialog.show();
            } else {
                dialog.show();
            }

            Utils.printValue("Promo AMt", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "PromoAmt", true, 1001, dialog);
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
        }
    }

    /**
     * Fills the product and buyer fields, none of which depend on a discount; the amounts are left
     * to setPaymetDetails.
     */
    private void setData() {

        Glide.with(act).load(pkgDetailObj.getProductImgStr()).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_product);

        tv_pakgName.setText(pkgDetailObj.getProductNameStr());
        tv_pakgSkuCode.setText("Id : " + pkgDetailObj.getPkgId());
        tv_pkgDetails.setText(Utils.convertHtmlIntoText(pkgDetailObj.getDescpStr()).toString());
        tv_clientName.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_NAME));
        tv_email.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_EMAIL));
        tv_community.setText("Community : " + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_COMMUNITY));
        tv_mobile.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_MOBILE));
        tv_address1.setText("Address 1 : " + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADD1));
        tv_address2.setText("Address 2 : " + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_ADD2));
        tv_city.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_City) + " , Pincode : " + SharedPrefs.getString(SharedPrefs.PREF_KEY.U_PINCODE));
        tv_state_country.setText(SharedPrefs.getString(SharedPrefs.PREF_KEY.U_STATE) + " , INDIA");

        tv_PkgAmt.setText("INR " + pkgPrice);
        tv_pkgName.setText(pkgDetailObj.getProductNameStr());
        tv_NoDel.setText(noOfDel + " Delivery(s)");
    }

    /**
     * Recomputes every amount from original_Amt. Example: price 1180 with IGST 18 splits into tax
     * 180 and unit price 1000; a 10 percent coupon takes 100, leaving 900; the new IGST is 0.18 ×
     * 900 = 162, shown as CGST 81 and SGST 81, and the net is 1062. A Flat coupon of 50 instead
     * leaves 950, IGST 171 and a net of 1121.
     */
    private void setPaymetDetails() {

        double originalVal = Double.parseDouble(original_Amt);
        Utils.printValue("originalVal", "===originalVal " + originalVal);
        // Formatted before any discount is applied; this is the amt value sent with the order.
        finalOriginalTotalAmt = String.format("%.2f", originalVal);
        double igst = Double.parseDouble(igst_Value);
        Utils.printValue("igst", "===igst " + igst);

        // The package price includes IGST; split it into tax and unit price
        double oldTax = (originalVal * igst) / (100 + igst);

        double oldUnitPrice = originalVal - oldTax;
        Utils.printValue("VAluess", "===" + originalVal + " igst " + igst + " " + oldTax + " " + oldUnitPrice);


        double couponAmt = Double.parseDouble(coupon_Amt);
        double promoAmt = Double.parseDouble(promotion_amount);
        Utils.printValue("couponAmt", "===" + couponAmt + "  promoAmt " + promoAmt);
        // A coupon replaces the promotion and does not stack with it: when coupon_Amt is non-zero
        // the promo row is hidden, promoAmt is never subtracted and placeOrder sends no promo
        // discount.
        if (couponAmt == 0 && promoAmt == 0) {
            // With neither discount, every discount row is hidden and the net equals the original
            // price: 1180 splits into 1000 plus 180 and adds back to 1180.
            rl_coupon.setVisibility(View.GONE);
            tv_couponAmt.setVisibility(View.GONE);
            rl_promo.setVisibility(View.GONE);
            tv_promoAmt.setVisibility(View.GONE);
        } else if (couponAmt != 0) {

            // With a coupon, promotion_type holds couponcode_type from the coupon reply, so Flat
            // means a fixed INR amount and anything else means a percentage of the pre-tax price.
            if (promotion_type.equalsIgnoreCase("Flat")) {
                Utils.printValue("CouponAMt,", "if===" + couponAmt);
            } else {
                couponAmt = oldUnitPrice * (couponAmt / 100.0);
                Utils.printValue("Else CouponAMt,", "else===" + couponAmt);
            }
            // The discount comes off the pre-tax price, so tax is recalculated on the reduced
            // base.
            oldUnitPrice = oldUnitPrice - couponAmt;

            rl_coupon.setVisibility(View.VISIBLE);
            tv_couponAmt.setVisibility(View.VISIBLE);

            rl_promo.setVisibility(View.GONE);
            tv_promoAmt.setVisibility(View.GONE);

            finalcouponAmt = String.format("%.2f", couponAmt);
            finalpromoAmt = "0";
            tv_couponAmt.setText("INR " + finalcouponAmt);

        } else {

            // Flat and firstorderdiscount both use promoAmt as a fixed amount; any other type
            // treats it as a percentage of the pre-tax price, so 5 on 1000 gives 50.
            if (promotion_type.equalsIgnoreCase("Flat")) {
                Utils.printValue("CouponAMt,", "if===" + promoAmt);
            }
            else if(promotion_type.equalsIgnoreCase("firstorderdiscount")){
                Utils.printValue("firstorderdiscount,", "====firstorderdiscount===" + promoAmt);

            }else {
                promoAmt = oldUnitPrice * (promoAmt / 100.0);
                Utils.printValue("Else CouponAMt,", "else===" + couponAmt);
            }
            oldUnitPrice = oldUnitPrice - promoAmt;
            rl_coupon.setVisibility(View.GONE);
            tv_couponAmt.setVisibility(View.GONE);
            rl_promo.setVisibility(View.VISIBLE);
            tv_promoAmt.setVisibility(View.VISIBLE);
            finalpromoAmt = String.format("%.2f", promoAmt);
            tv_promoAmt.setText("INR " + finalpromoAmt);

        }


        // IGST is applied to the discounted unit price and then split evenly into CGST and SGST.
        newIgst = ((igst / 100) * oldUnitPrice);
        double cgst = newIgst / 2;
        finalcgst = String.format("%.2f", cgst);
        finalsgst = String.format("%.2f", cgst);
        tv_sgstAmt.setText("INR " + finalsgst);
        tv_cgstAmt.setText("INR " + finalcgst);


        // The net is the discounted unit price plus the recalculated tax.
        newTotalAmt = newIgst + oldUnitPrice;
        Utils.printValue("VAluess", "==cgst=" + cgst + " newTotalAmt " + newTotalAmt + " newIgst" + newIgst);
        finalNetAmt = String.format("%.2f", newTotalAmt);
        tv_amt.setText("INR " + finalNetAmt);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Utils.printValue("SHowing Hiding", "Dialog-----");

        // Only a successful order notifies the host, and the host activity must implement
        // DialogFragmentListener for this cast to succeed.
        if (flagSuccess)
            ((DialogFragmentListener) getActivity()).onFinishDialogFragment("close");
    }

    /**
     * Nothing happens on selection; onClick only checks that some button is checked.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * Handles all three calls made from this fragment: 1001 for the promo lookup, 1002 for a
     * coupon and 1003 for placing the order. If the body is not JSON, jsonObject stays null and
     * statusCode stays 0.
     */
    @Override
    public void onResponse(String response, int requestCode) {
        JSONObject jsonObject = null;
        Utils.printValue("Response", "==Promo==" + requestCode);
        Utils.printValue("Response", "===Promo==" + response);
        int statusCode = 0;
        try {
            jsonObject = new JSONObject(response);
            statusCode = Integer.parseInt(jsonObject.getString("StatusCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (requestCode == 1001) {
            Utils.printValue("Chekout", "=====" + response.toString());

            // On status 1 the promotion is stored; otherwise promotion_amount keeps its previous
            // value, "0" at first. The rows made visible here are set again by setPaymetDetails
            // according to the amounts.
            if (statusCode == 1) {
                rl_promo.setVisibility(View.VISIBLE);
                tv_promoAmt.setVisibility(View.VISIBLE);
                promotion_amount = jsonObject.optString("promotion_amount");
                promotion_type = jsonObject.optString("promotion_type");
                old_promo_Type = promotion_type;
            } else {
                rl_promo.setVisibility(View.GONE);
                tv_promoAmt.setVisibility(View.GONE);
            }
          // Runs for every 1001 reply, success or not, so this is where the totals are first
          // computed.
          setPaymetDetails();
        }

        if (requestCode == 1002) {

            Utils.printValue("Response", "==CouponCode===" + response.toString());
            if (statusCode == 1) {

                // The coupon value goes into coupon_Amt and its type into promotion_type. Status 3
                // means an invalid code; any other non-1 status, or a failed call, leaves everything
                // as it was and asks to try again.
                coupon_Amt = jsonObject.optString("Couponcode");
                promotion_type = jsonObject.optString("couponcode_type");
                // The code is read before the field is cleared, so the code sent with the order is
                // the one the server accepted.
                coupanCodeStr = ed_couponCode.getText().toString().trim();
                ed_couponCode.setText("");
                // With coupon_Amt now non-zero, the recalculation shows the coupon row and hides
                // the promotion.
                setPaymetDetails();
                Utils.showShortToast(act, "Coupon Code applied successfully.");
                tv_removeCouponCode.setVisibility(View.VISIBLE);

            } else if (statusCode == 3) {
                Utils.showShortToast(act, "Invalid coupon code");
            } else {
                Utils.showShortToast(act, "Please try again.");
            }


        }


        if (requestCode == 1003) {
            Utils.printValue("Response", "==Order place===" + response.toString());
            if (statusCode == 1) {



                // The order number is read from the first element of the Data array.
                JSONArray array = jsonObject.optJSONArray("Data");
                JSONObject obj = array.optJSONObject(0);

                String orderNo = obj.optString("orderno");


                // The order id passed to the result screen is the second underscore-separated
                // piece, so "A_57_B" gives "57".
                String[] orderNoParts = orderNo.split("_");
                Utils.showShortToast(act, "Order is placed successfully");
                // flagSuccess is set before dismiss so that onDismiss notifies the host.
                flagSuccess = true;
                Intent intent = new Intent(act, PaymentSuccessFailActivity.class);
                intent.putExtra("status", "success");
                intent.putExtra("orderId", orderNoParts[1]);
                startActivity(intent);
                dismiss();
            } else if (statusCode == 5) {
                Utils.showShortToast(act, "Order is not placed,Please try again");
                flagSuccess = false;
                Intent intent = new Intent(act, PaymentSuccessFailActivity.class);
                intent.putExtra("status", "fail");
                intent.putExtra("orderId", "");
                startActivity(intent);

            } else {
                Utils.showShortToast(act, "Order is not placed,Please try again");
                flagSuccess = false;
                Intent intent = new Intent(act, PaymentSuccessFailActivity.class);
                intent.putExtra("status", "fail");
                intent.putExtra("orderId", "");
                startActivity(intent);

            }
        }

        // Only the order's dialog is dismissed here; the dialog used for 1001 and 1002 is handed
        // to ApiCall along with the request.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * A failed call is handled as a reply without a status: the totals are shown without a
     * promotion, and a failed order is reported as not placed.
     */
    @Override
    public void onError(String error, int requestCode) {
        onResponse(error, requestCode);
    }

    private void calculateCouponAmt() {
        // Input is trimmed, so a blank or whitespace-only code is rejected locally and no request
        // is sent.
        String couponCode = ed_couponCode.getText().toString().trim();

        if (couponCode.isEmpty()) {
            Utils.showShortToast(act, "Please enter valid coupon code");
            return;
        } else {

            getCouponCode(couponCode);
        }
    }

    /** coupanCodeStr, sent with the order, takes the code only once the server accepts it. */
    private void getCouponCode(String couponCode) {
        // Posts the entered code together with original_Amt as total_amount, using request code
        // 1002.
        Utils.printValue("orderList Data", "=========Pakge Data========");


        HashMap<String, String> params = new HashMap<String, String>();

        params.put("id", "416");
        params.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));
        params.put("couponid", couponCode);
        params.put("total_amount", original_Amt);


        String url = ApiUrls.API_ADDRESS.COUPONCODE_SERVICE.path;

        if (ConnectionDetector.isConnectingToInternet(getActivity())) {
            if (dialog == null) {
                dialog = Utils.createProgressDialog(getActivity());
                dialog.show();
            } else {
                dialog.show();
            }

            Utils.printValue("View Orders", "Hash Map " + params);
            ApiCall.getInstance().makePostRequest(getActivity(), url, params, this, "CouponCode", true, 1002, dialog);
        } else {
            Utils.showShortToast(getActivity(), getString(R.string.netErrorMag));
        }
    }

    /**
     * Clears the coupon and restores the promotion's type. The coupon never changed
     * promotion_amount, so the recalculation brings the promotion back if there was one.
     */
    private void removeCouponCode() {

        ed_couponCode.setText("");
        ed_couponCode.setHint("Enter Code");
        tv_removeCouponCode.setVisibility(View.GONE);
        coupon_Amt = "0";
        finalcouponAmt = "0";
        coupanCodeStr = "";
        promotion_type = old_promo_Type;
        setPaymetDetails();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_netpay:
                // A payment mode must be picked; with none checked, getCheckedRadioButtonId
                // returns -1.
                if (radioGroup.getCheckedRadioButtonId() != -1) {
                    Intent intent = new Intent(getActivity(),
                            PaymentGatewayActivity.class);
                    // The gateway receives finalNetAmt as last computed, and its result returns to
                    // onActivityResult under request code 102.
                    intent.putExtra("totalAmt", finalNetAmt);
                    intent.putExtra("PkgName", pkgDetailObj.getProductNameStr());
                    startActivityForResult(intent, 102);

                } else {
                    Utils.showShortToast(act, "Please choose payment mode");
                }
                break;

            case R.id.tv_couponCodeApply:
                calculateCouponAmt();

                break;

            case R.id.tv_removeCouponCode:
                removeCouponCode();
                break;
        }

    }

    /**
     * Called only after the gateway returns a payment id; posts the amounts from the last
     * calculation with request code 1003.
     */
    private void placeOrder() {


        StringBuilder list = new StringBuilder();
        // Each slot becomes qty_time_date followed by a bar, so two slots give "2_t1_d1|1_t2_d2|"
        // before the trailing bar is removed.
        for (int i = 0; i < pkgListData.size(); i++) {
            HashMap<String, String> haMap = pkgListData.get(i);
            list.append(haMap.get("qty") + "_" + haMap.get("time") + "_" + haMap.get("date") + "|");
        }
        int len = list.length();
        // Drops the last character, which is the trailing bar.
        String slotList = list.toString().substring(0, len - 1);
        Utils.printValue("list", "222   " + list);
        Utils.printValue("list", "222   " + slotList);

        HashMap<String, String> params = new HashMap<String, String>();
        Utils.printValue("IGST","finals ------ "+finalsgst);
        params.put("buyerid", SharedPrefs.getString(SharedPrefs.PREF_KEY.USER_ID));
        params.put("pkgId", pkgDetailObj.getProductId());
        params.put("amt", finalOriginalTotalAmt);
        params.put("list", slotList.trim());
        params.put("couponcode_amount", finalcouponAmt);
        // promotion_type carries the coupon's type when a coupon is applied and the promotion's
        // type otherwise.
        params.put("couponcod_Type", promotion_type);
        params.put("coupon_code", coupanCodeStr);
        params.put("promo_discoun", finalpromoAmt);
        params.put("net_amt", finalNetAmt);
        params.put("successId", razorpayPaymentIDStr);
        params.put("igst", String.format("%.2f", newIgst));


        String url = ApiUrls.API_ADDRESS.PLACEORDER.path;

        Utils.printValue("checkout", "====" + url);
        if (ConnectionDetector.isConnectingToInternet(act)) {
            if (mProgressDialog == null) {
                mProgressDialog = Utils.createProgressDialogWithMsg(act);
                mProgressDialog.show();
            } else {
                mProgressDialog.show();
            }

            Utils.printValue("Normal Login", "Hash Map " + params);

            // The order's progress dialog is passed in here and closed at the end of onResponse.
            ApiCall.getInstance().makePostRequest(act, url, params, this, "GetTimeSlot", true, 1003, mProgressDialog);
        } else {
            Utils.showShortToast(act, getString(R.string.netErrorMag));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 102) {
            Utils.printValue("ACtivtiy", "=========Result==============");

            // A razorpayId extra means the payment went through and the order is posted; an
            // errorCode extra only shows a message and no order is placed.
            if (data.getExtras().containsKey("razorpayId")) {
                Utils.printValue("razorpayPaymentID", "===razorpayPaymentID=======" + data.getExtras().getString("razorpayId"));
                razorpayPaymentIDStr = data.getExtras().getString("razorpayId");
                placeOrder();

            } else if (data.getExtras().containsKey("errorCode")) {
                Utils.printValue("else", "=========razorpayPaymentID==============" + data.getExtras().getInt("errorCode"));
                int errorCode = data.getExtras().getInt("errorCode");

                // Codes 0, 2 and 3 each have their own message; any other code gets the generic
                // failure message.
                if (errorCode == 0) {
                    Utils.showShortToast(act, "You have cancelled your payment.");
                } else if (errorCode == 3) {
                    Utils.showShortToast(act, "Invalid Option Error .Please try again.");
                } else if (errorCode == 2) {
                    Utils.showShortToast(act, "Network Error .Please try again.");
                } else {
                    Utils.showShortToast(act, "Payment is failed .Please try again.");
                }
            }
        }
    }
}
