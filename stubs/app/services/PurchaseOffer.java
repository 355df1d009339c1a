// Stand-in for gdx-pay's Offer (a product id and its type)
package app.services;

import com.badlogic.gdx.pay.OfferType;

public class PurchaseOffer {
    public OfferType type;
    public String identifier;

    // setType(OfferType)
    public PurchaseOffer ofType(OfferType type) {
        this.type = type;
        return this;
    }

    // setIdentifier(String)
    public PurchaseOffer withSku(String identifier) {
        this.identifier = identifier;
        return this;
    }
}
