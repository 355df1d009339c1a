// Stand-in for gdx-pay's PurchaseManager (billing, plain): every offer is listed, nothing is paid; only a test's own grantPurchaseForTest sets a purchase
package c2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.services.Purchase;
import app.services.PurchaseItem;
import app.services.PurchaseListener;
import app.services.PurchaseOffer;
import app.services.PurchaseRequest;

public class d_2 {
    private PurchaseListener observer;
    private PurchaseRequest config;
    private final Set<String> purchased = new LinkedHashSet<>();

    // install(PurchaseObserver, PurchaseManagerConfig, autoFetchInformation)
    public void install(PurchaseListener observer, PurchaseRequest config, boolean autoFetchInformation) {
        this.observer = observer;
        this.config = config;
        observer.onInstalled();
    }

    // installed()
    public boolean isAvailable() {
        return observer != null;
    }

    // getInformation(String): each configured offer is listed at one price
    public PurchaseItem getItem(String identifier) {
        if (config == null) return PurchaseItem.NOT_AVAILABLE;
        for (PurchaseOffer offer : config.offers) {
            if (offer.identifier.equals(identifier)) return new PurchaseItem("$0.99", 0.99);
        }
        return PurchaseItem.NOT_AVAILABLE;
    }

    /** No payment is ever made here, so a purchase is refused unless a test granted it. */
    public void purchase(String identifier) {
        if (observer == null) return;
        if (purchased.contains(identifier)) observer.onPurchased(new Purchase(identifier));
        else observer.onError(new IllegalStateException("unpaid: " + identifier));
    }

    // purchaseRestore()
    public void restorePurchases() {
        if (observer == null) return;
        List<Purchase> restored = new ArrayList<>();
        for (String identifier : purchased) restored.add(new Purchase(identifier));
        observer.onRestored(restored.toArray(new Purchase[0]));
    }

    // dispose()
    public void a() {
        observer = null;
        config = null;
    }

    /** For tests only: the store records this product as paid. */
    public void grantPurchaseForTest(String identifier) {
        purchased.add(identifier);
    }
}
