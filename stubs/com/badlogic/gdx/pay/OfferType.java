// Stand-in for gdx-pay's OfferType
package com.badlogic.gdx.pay;

public enum OfferType { ENTITLEMENT }
