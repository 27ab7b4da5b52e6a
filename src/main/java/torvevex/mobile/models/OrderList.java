/*
 * Carries one order's address, contact, product, payment, status, amount and invoice values as
 * strings, plus a list of string maps. It can be written to a Parcel and rebuilt from one. The
 * Parcel constructor and writeToParcel must list the same 25 fields in the same order, because
 * Parcel reads are positional. pkgDelArrayList is the only field left out of the parcel, so a copy
 * rebuilt through CREATOR has it null until setPkgDelArrayList is called. Getters and setters do
 * no checking or conversion.
 */
package torvevex.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderList implements Parcelable {
    private String addressStr1;
    private String addressStr2;
    private String cityStr;
    private String communityStr;
    private String countryStr;
    private String dateStr1;
    private String orderIdStr2;
    private String emailStr;
    private String invoicedetailStr;
    private String invoicedetailpath;
    private String mobileStr;
    private String nameStr1;
    private String noOfDelStr2;
    private String orderdetailStr2;
    private String payModeStr;
    private String pinCodeStr;
    private String pro_guidStr;
    private String proNameStr2;
    private String stateStr;
    /**
     * Amounts, like the other values here, are kept as strings; nothing in this class parses or
     * checks them as numbers.
     */
    private String totalAmtStr;
    private String orderStatusStr2;
    private String proDetailsStr;
    private String paused_status;

    /**
     * Discount and tax amounts were added after the main fields, and they are also the last two
     * strings in the parcel.
     */
    private String discount_Amt;
    private String igst_Amt;

    // Not written to the parcel
    private ArrayList<HashMap<String, String>> pkgDelArrayList;

    /**
     * Takes 26 positional arguments, 25 of them Strings, so passing two in swapped order (for
     * example discount_Amt and igst_Amt) still compiles and stores each in the other's field. The
     * list is kept by reference and not copied, so later changes the caller makes to it are
     * visible here.
     */
    public OrderList( String addressStr1, String addressStr2, String cityStr, String communityStr, String countryStr,
                      String dateStr1, String orderIdStr2, String emailStr, String invoicedetailStr,
                      String invoicedetailpath, String mobileStr, String nameStr1,
                      String noOfDelStr2, String orderdetailStr2, String payModeStr, String pinCodeStr,
                      String pro_guidStr, String proNameStr2, String stateStr, String totalAmtStr,
                      String orderStatusStr2, String proDetailsStr,String paused_status,String discount_Amt,String igst_Amt,
                      ArrayList<HashMap<String, String>> pkgDelArrayList) {

        this.addressStr1 = addressStr1;
        this.addressStr2 = addressStr2;
        this.cityStr = cityStr;
        this.communityStr = communityStr;
        this.countryStr = countryStr;
        this.dateStr1 = dateStr1;
        this.orderIdStr2 = orderIdStr2;
        this.emailStr = emailStr;
        this.invoicedetailStr = invoicedetailStr;
        this.invoicedetailpath = invoicedetailpath;
        this.mobileStr = mobileStr;
        this.nameStr1 = nameStr1;
        this.noOfDelStr2 = noOfDelStr2;
        this.orderdetailStr2 = orderdetailStr2;
        this.payModeStr = payModeStr;
        this.pinCodeStr = pinCodeStr;
        this.pro_guidStr = pro_guidStr;
        this.proNameStr2 = proNameStr2;
        this.stateStr = stateStr;
        this.totalAmtStr = totalAmtStr;
        this.orderStatusStr2 = orderStatusStr2;
        this.proDetailsStr = proDetailsStr;
        this.paused_status = paused_status;
        this.discount_Amt = discount_Amt;
        this.igst_Amt = igst_Amt;
        this.pkgDelArrayList = pkgDelArrayList;
    }

    /**
     * Reads 25 strings in exactly the order writeToParcel wrote them. A field added, removed or
     * moved on only one side shifts every later value into the wrong field. For example, dropping
     * the communityStr read would put the country into communityStr. pkgDelArrayList is not read
     * and stays null.
     */
    protected OrderList(Parcel in) {
        addressStr1 = in.readString();
        addressStr2 = in.readString();
        cityStr = in.readString();
        communityStr = in.readString();
        countryStr = in.readString();
        dateStr1 = in.readString();
        orderIdStr2 = in.readString();
        emailStr = in.readString();
        invoicedetailStr = in.readString();
        invoicedetailpath = in.readString();
        mobileStr = in.readString();
        nameStr1 = in.readString();
        noOfDelStr2 = in.readString();
        orderdetailStr2 = in.readString();
        payModeStr = in.readString();
        pinCodeStr = in.readString();
        pro_guidStr = in.readString();
        proNameStr2 = in.readString();
        stateStr = in.readString();
        totalAmtStr = in.readString();
        orderStatusStr2 = in.readString();
        proDetailsStr = in.readString();
        paused_status = in.readString();
        discount_Amt = in.readString();
        igst_Amt = in.readString();
    }

    public String getDiscount_Amt() {
        return discount_Amt;
    }

    /**
     * Accepts any string, including null; nothing checks that the value is numeric.
     */
    public void setDiscount_Amt(String discount_Amt) {
        this.discount_Amt = discount_Amt;
    }

    public String getIgst_Amt() {
        return igst_Amt;
    }

    public void setIgst_Amt(String igst_Amt) {
        this.igst_Amt = igst_Amt;
    }

    /**
     * Returns the stored reference, not a copy. It is null on instances rebuilt from a Parcel.
     */
    public ArrayList<HashMap<String, String>> getPkgDelArrayList() {
        return pkgDelArrayList;
    }

    /**
     * Replaces the list reference. After unparceling, this is the only member that can give the
     * list a value again.
     */
    public void setPkgDelArrayList(ArrayList<HashMap<String, String>> pkgDelArrayList) {
        this.pkgDelArrayList = pkgDelArrayList;
    }

    public String getAddressStr1() {
        return addressStr1;
    }

    public void setAddressStr1(String addressStr1) {
        this.addressStr1 = addressStr1;
    }

    public String getAddressStr2() {
        return addressStr2;
    }

    public void setAddressStr2(String addressStr2) {
        this.addressStr2 = addressStr2;
    }

    public String getCityStr() {
        return cityStr;
    }

    public void setCityStr(String cityStr) {
        this.cityStr = cityStr;
    }

    public String getCommunityStr() {
        return communityStr;
    }

    public void setCommunityStr(String communityStr) {
        this.communityStr = communityStr;
    }

    public String getCountryStr() {
        return countryStr;
    }

    public void setCountryStr(String countryStr) {
        this.countryStr = countryStr;
    }

    public String getDateStr1() {
        return dateStr1;
    }

    public void setDateStr1(String dateStr1) {
        this.dateStr1 = dateStr1;
    }

    public String getOrderIdStr2() {
        return orderIdStr2;
    }

    public void setOrderIdStr2(String orderIdStr2) {
        this.orderIdStr2 = orderIdStr2;
    }

    public String getEmailStr() {
        return emailStr;
    }

    public void setEmailStr(String emailStr) {
        this.emailStr = emailStr;
    }



    public String getInvoicedetailStr() {
        return invoicedetailStr;
    }

    public void setInvoicedetailStr(String invoicedetailStr) {
        this.invoicedetailStr = invoicedetailStr;
    }

    public String getInvoicedetailpath() {
        return invoicedetailpath;
    }

    public void setInvoicedetailpath(String invoicedetailpath) {
        this.invoicedetailpath = invoicedetailpath;
    }

    public String getMobileStr() {
        return mobileStr;
    }

    public void setMobileStr(String mobileStr) {
        this.mobileStr = mobileStr;
    }

    public String getNameStr1() {
        return nameStr1;
    }

    public void setNameStr1(String nameStr1) {
        this.nameStr1 = nameStr1;
    }

    public String getNoOfDelStr2() {
        return noOfDelStr2;
    }

    public void setNoOfDelStr2(String noOfDelStr2) {
        this.noOfDelStr2 = noOfDelStr2;
    }

    public String getOrderdetailStr2() {
        return orderdetailStr2;
    }

    public void setOrderdetailStr2(String orderdetailStr2) {
        this.orderdetailStr2 = orderdetailStr2;
    }

    public String getPayModeStr() {
        return payModeStr;
    }

    public void setPayModeStr(String payModeStr) {
        this.payModeStr = payModeStr;
    }

    public String getPinCodeStr() {
        return pinCodeStr;
    }

    public void setPinCodeStr(String pinCodeStr) {
        this.pinCodeStr = pinCodeStr;
    }

    public String getPro_guidStr() {
        return pro_guidStr;
    }

    public void setPro_guidStr(String pro_guidStr) {
        this.pro_guidStr = pro_guidStr;
    }

    public String getProNameStr2() {
        return proNameStr2;
    }

    public void setProNameStr2(String proNameStr2) {
        this.proNameStr2 = proNameStr2;
    }

    public String getStateStr() {
        return stateStr;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    public String getTotalAmtStr() {
        return totalAmtStr;
    }

    public void setTotalAmtStr(String totalAmtStr) {
        this.totalAmtStr = totalAmtStr;
    }

    public String getOrderStatusStr2() {
        return orderStatusStr2;
    }

    public void setOrderStatusStr2(String orderStatusStr2) {
        this.orderStatusStr2 = orderStatusStr2;
    }

    public String getProDetailsStr() {
        return proDetailsStr;
    }

    public void setProDetailsStr(String proDetailsStr) {
        this.proDetailsStr = proDetailsStr;
    }

    public String getPaused_status() {
        return paused_status;
    }

    /**
     * Stored as free text; this class attaches no meaning to its values.
     */
    public void setPaused_status(String paused_status) {
        this.paused_status = paused_status;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 25 strings in the same order the Parcel constructor reads them, with writeString,
     * which also accepts null. The flags argument i is ignored, and pkgDelArrayList is not
     * written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(addressStr1);
        parcel.writeString(addressStr2);
        parcel.writeString(cityStr);
        parcel.writeString(communityStr);
        parcel.writeString(countryStr);
        parcel.writeString(dateStr1);
        parcel.writeString(orderIdStr2);
        parcel.writeString(emailStr);
        parcel.writeString(invoicedetailStr);
        parcel.writeString(invoicedetailpath);
        parcel.writeString(mobileStr);
        parcel.writeString(nameStr1);
        parcel.writeString(noOfDelStr2);
        parcel.writeString(orderdetailStr2);
        parcel.writeString(payModeStr);
        parcel.writeString(pinCodeStr);
        parcel.writeString(pro_guidStr);
        parcel.writeString(proNameStr2);
        parcel.writeString(stateStr);
        parcel.writeString(totalAmtStr);
        parcel.writeString(orderStatusStr2);
        parcel.writeString(proDetailsStr);
        parcel.writeString(paused_status);
        parcel.writeString(discount_Amt);
        parcel.writeString(igst_Amt);
    }

    /**
     * Android finds this static CREATOR field by name to rebuild OrderList objects from a Parcel.
     */
    public static final Parcelable.Creator<OrderList> CREATOR = new Parcelable.Creator<OrderList>() {
        @Override
        public OrderList createFromParcel(Parcel in) {
            // Each call builds a new OrderList. The parcel's read position must be at the first of
            // the 25 strings.
            return new OrderList(in);

        }

        @Override
        public OrderList[] newArray(int size) {
            // Allocates an array of nulls of the requested size; no OrderList objects are created.
            return new OrderList[size];
        }
    };
}
