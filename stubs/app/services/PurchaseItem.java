// Stand-in for gdx-pay's Information (a product's listed price)
package app.services;

/**
 * Price only; gdx-pay's Information also holds a name and description.
 */
public class PurchaseItem {
    // Information.UNAVAILABLE
    public static final PurchaseItem NOT_AVAILABLE = new PurchaseItem(null, 0);

    private final String priceString;
    private final double priceValue;

    public PurchaseItem(String priceString, double priceValue) {
        this.priceString = priceString;
        this.priceValue = priceValue;
    }

    // getLocalPricing()
    public String getPriceString() {
        return priceString;
    }

    // getPriceAsDouble()
    public double getPriceValue() {
        return priceValue;
    }
}
