// Stand-in for Nearby Connections' Strategy (advertisers and discoverers meet only under the same strategy)
package com.google.android.gms.nearby.connection;

public final class Strategy {
    /** P2P_STAR: one advertiser with many discoverers connected to it. */
    public static final Strategy d = new Strategy("P2P_STAR");

    private final String name;

    private Strategy(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
