// Stand-in for gdx-pay's PurchaseObserver
package app.services;

public interface PurchaseListener {
    void onInstalled();

    void onInstallFailed(Throwable e);

    void onRestored(Purchase[] purchases);

    void onRestoreFailed(Throwable e);

    void onPurchased(Purchase purchase);

    void onCancelled();

    void onError(Throwable e);
}
