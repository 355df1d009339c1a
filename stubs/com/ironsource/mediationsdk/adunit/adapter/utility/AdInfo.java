// Stand-in for IronSource's AdInfo (which ad was served)
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
    public final String adType;

    public AdInfo(String adType) {
        this.adType = adType;
    }
}
