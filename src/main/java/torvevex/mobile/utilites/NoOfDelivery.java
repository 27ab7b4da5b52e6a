package torvevex.mobile.utilites;

/**
 * One delivery pack of a product: deliveryCount is the number of deliveries, pkgPrice the pack price.
 */
public class NoOfDelivery {
    public int deliveryCount;
    public String pkgId;
    public String pkgPrice;

    public NoOfDelivery(int deliveryCount, String pkgId, String pkgPrice) {
        this.deliveryCount = deliveryCount;
        this.pkgId = pkgId;
        this.pkgPrice = pkgPrice;
    }
}
