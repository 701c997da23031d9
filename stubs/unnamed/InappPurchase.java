/*
 * Stand-in for the in-app billing service's purchase of one item.
 */
package unnamed;

public class InappPurchase {
    public final String sku;

    public InappPurchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "InappPurchase(sku: " + sku + ")";
    }
}
