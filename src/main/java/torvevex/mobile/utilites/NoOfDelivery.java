package torvevex.mobile.utilites;

/**
 * One delivery pack of a product: pkgName is the number of deliveries, pkgPrice the pack price.
 */
public class NoOfDelivery {
    public int pkgName;
    public String pkgId;
    public String pkgPrice;

    public NoOfDelivery(int pkgName, String pkgId, String pkgPrice) {
        this.pkgName = pkgName;
        this.pkgId = pkgId;
        this.pkgPrice = pkgPrice;
    }
}
