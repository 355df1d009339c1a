// Stand-in for gdx-pay's Transaction (a paid product)
package app.services;

public class Purchase {
    private final String identifier;

    public Purchase(String identifier) {
        this.identifier = identifier;
    }

    // getIdentifier()
    public String getSku() {
        return identifier;
    }
}
