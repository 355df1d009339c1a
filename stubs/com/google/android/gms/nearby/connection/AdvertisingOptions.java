// Stand-in for Nearby Connections' AdvertisingOptions (holds the strategy; a_2 is its Builder)
package com.google.android.gms.nearby.connection;

public class AdvertisingOptions {
    private final Strategy strategy;

    private AdvertisingOptions(Strategy strategy) {
        this.strategy = strategy;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public static class a_2 {
        private Strategy strategy;

        /** setStrategy(Strategy) */
        public a_2 b(Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        /** build() */
        public AdvertisingOptions a() {
            return new AdvertisingOptions(strategy);
        }
    }
}
