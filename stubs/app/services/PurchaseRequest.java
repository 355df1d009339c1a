// Stand-in for gdx-pay's PurchaseManagerConfig (the offers to list)
package app.services;

import java.util.ArrayList;
import java.util.List;

public class PurchaseRequest {
    public final List<PurchaseOffer> offers = new ArrayList<>();

    // addOffer(Offer)
    public void add(PurchaseOffer offer) {
        offers.add(offer);
    }
}
