/*
 * Holds one product's display values as 15 strings: images, benefits, description, usage, a URL
 * string, price, code, name, specification, a tax string and two ids. It can be written to and
 * rebuilt from a Parcel. The public constructor, the Parcel constructor and writeToParcel all list
 * the fields in the same order, and the two parcel methods depend on that order because Parcel
 * reads are positional. Every field is parceled, so a copy rebuilt through CREATOR matches the
 * original field for field. Setters store values unchanged with no validation.
 */
package torvevex.mobile.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PkgesData implements Parcelable {
    private String bannerImgStr;
    private String benefitsStr;
    private String descpStr;
    private String descpPointerStr;

    private String hoetoUseStr;
    private String pgUrlStr;
    /**
     * Price and the tax string stay as text; nothing here converts or checks them.
     */
    private String priceStr;
    private String productCodeStr;
    private String productImgStr;
    private String productNameStr;
    private String specificationStr;
    private String specification_PointersStr;

    private String f_igst_Str;
    private String productId;

    /**
     * Last in the constructor parameters, in the parcel write order and in the parcel read order.
     * A new field must be added at the same place in all three.
     */
    private String pkgId;

    /**
     * Reads the 15 strings back in the order writeToParcel writes them. The match is positional,
     * so swapping the priceStr and productCodeStr reads would silently exchange those two values
     * on every rebuilt object.
     */
    protected PkgesData(Parcel in) {
        bannerImgStr = in.readString();
        benefitsStr = in.readString();
        descpStr = in.readString();
        descpPointerStr = in.readString();
        hoetoUseStr = in.readString();
        pgUrlStr = in.readString();
        priceStr = in.readString();
        productCodeStr = in.readString();
        productImgStr = in.readString();
        productNameStr = in.readString();
        specificationStr = in.readString();
        specification_PointersStr = in.readString();
        f_igst_Str = in.readString();
        productId = in.readString();
        pkgId = in.readString();
    }

    public String getPkgId() {
        return pkgId;
    }

    public void setPkgId(String pkgId) {
        this.pkgId = pkgId;
    }

    /**
     * All 15 parameters are Strings in parcel order, so an argument passed in the wrong position
     * still compiles and lands in the wrong field.
     */
    public PkgesData(String bannerImgStr, String benefitsStr, String descpStr, String descpPointerStr, String hoetoUseStr,
                     String pgUrlStr, String priceStr, String productCodeStr,
                     String productImgStr, String productNameStr, String specificationStr, String specification_PointersStr
            , String f_igst_Str, String productId, String pkgId) {
        this.bannerImgStr = bannerImgStr;
        this.benefitsStr = benefitsStr;
        this.descpStr = descpStr;
        this.descpPointerStr = descpPointerStr;
        this.hoetoUseStr = hoetoUseStr;
        this.pgUrlStr = pgUrlStr;
        this.priceStr = priceStr;
        this.productCodeStr = productCodeStr;
        this.productImgStr = productImgStr;
        this.productNameStr = productNameStr;
        this.specificationStr = specificationStr;
        this.specification_PointersStr = specification_PointersStr;
        this.f_igst_Str = f_igst_Str;
        this.productId = productId;
        this.pkgId = pkgId;
    }


    public String getF_igst_Str() {
        return f_igst_Str;
    }

    /**
     * Accepts any string, including null, unchanged.
     */
    public void setF_igst_Str(String f_igst_Str) {
        this.f_igst_Str = f_igst_Str;
    }

    public String getDescpPointerStr() {
        return descpPointerStr;
    }

    public void setDescpPointerStr(String descpPointerStr) {
        this.descpPointerStr = descpPointerStr;
    }


    public String getSpecificationStr() {
        return specificationStr;
    }

    public void setSpecificationStr(String specificationStr) {
        this.specificationStr = specificationStr;
    }

    public String getSpecification_PointersStr() {
        return specification_PointersStr;
    }

    public void setSpecification_PointersStr(String specification_PointersStr) {
        this.specification_PointersStr = specification_PointersStr;
    }

    public String getBannerImgStr() {
        return bannerImgStr;
    }

    public void setBannerImgStr(String bannerImgStr) {
        this.bannerImgStr = bannerImgStr;
    }

    public String getBenefitsStr() {
        return benefitsStr;
    }

    public void setBenefitsStr(String benefitsStr) {
        this.benefitsStr = benefitsStr;
    }

    public String getHoetoUseStr() {
        return hoetoUseStr;
    }

    public void setHoetoUseStr(String hoetoUseStr) {
        this.hoetoUseStr = hoetoUseStr;
    }

    public String getDescpStr() {
        return descpStr;
    }

    public void setDescpStr(String descpStr) {
        this.descpStr = descpStr;
    }

    public String getPgUrlStr() {
        return pgUrlStr;
    }

    public void setPgUrlStr(String pgUrlStr) {
        this.pgUrlStr = pgUrlStr;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
    }

    public String getProductCodeStr() {
        return productCodeStr;
    }

    public void setProductCodeStr(String productCodeStr) {
        this.productCodeStr = productCodeStr;
    }

    public String getProductImgStr() {
        return productImgStr;
    }

    public void setProductImgStr(String productImgStr) {
        this.productImgStr = productImgStr;
    }

    public String getProductNameStr() {
        return productNameStr;
    }

    public void setProductNameStr(String productNameStr) {
        this.productNameStr = productNameStr;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 15 fields with writeString, which accepts null, in the order the Parcel
     * constructor reads them. The flags argument i is ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(bannerImgStr);
        parcel.writeString(benefitsStr);
        parcel.writeString(descpStr);
        parcel.writeString(descpPointerStr);
        parcel.writeString(hoetoUseStr);
        parcel.writeString(pgUrlStr);
        parcel.writeString(priceStr);
        parcel.writeString(productCodeStr);
        parcel.writeString(productImgStr);
        parcel.writeString(productNameStr);
        parcel.writeString(specificationStr);
        parcel.writeString(specification_PointersStr);
        parcel.writeString(f_igst_Str);
        parcel.writeString(productId);
        parcel.writeString(pkgId);
    }
    /**
     * Android looks up this static CREATOR by name to rebuild PkgesData instances.
     */
    public static final Creator<PkgesData> CREATOR = new Creator<PkgesData>() {
        @Override
        public PkgesData createFromParcel(Parcel in) {
            // Builds a fresh PkgesData from the parcel's current read position.
            return new PkgesData(in);
        }

        @Override
        public PkgesData[] newArray(int size) {
            // Returns an array of nulls; no PkgesData objects are created.
            return new PkgesData[size];
        }
    };

}
