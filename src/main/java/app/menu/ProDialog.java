/*
 * Shows the pro-version purchase page and applies purchases and restores to the saved player data.
 * The constructor builds the offer table with buy and restore buttons, plus a waiting view. If the
 * purchase service is not yet available, it installs the service with the two entitlement SKUs and
 * a PurchaseCallback; if the service is available, it switches straight to the offer view and
 * fills in the price. PurchaseCallback handles the service results: install success fills in the
 * price, purchases and restores unlock items, and each failure or cancel shows an alert through
 * pageStack. Unlocks are persisted with LocalStorage.saveLocalPlayerData.
 */
package app.menu;

import app.game.MarriageGame;
import app.services.PurchaseListener;
import app.services.PurchaseOffer;
import app.services.PurchaseRequest;
import app.services.PurchaseItem;
import app.services.Purchase;
import app.core.DevanagariTransliterator;
import app.core.LocalStorage;
import platform.AppLog;
import f2.Actions;

import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;
import com.quadenor.games.marriage.resources.BackCard;
import com.quadenor.games.marriage.resources.CardsPack;
import com.quadenor.games.marriage.resources.Theme;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ProDialog extends DialogBase {

    private final Table proVersionTable;
    private Table pleaseWaitTable;
    /**
     * Created with a blank label; refreshPrice sets its text once the store price is known, and
     * its listener buys the no-ads SKU.
     */
    private final f_2 buyButton;
    private final f_2 restoreButton;
    /**
     * Both SKUs are registered as entitlements at install, but only noAdsSku can be bought from
     * this dialog; allStorePackSku is acted on only during a restore.
     */
    private final String noAdsSku = "ncg_no_ads";
    private final String allStorePackSku = "ncg_allstore_pack";
    /**
     * Kept in a field so the callback can show alerts after the constructor has returned.
     */
    private final PageStack pageStack;
    private final MarriageGame game;

    public ProDialog(MarriageGame game, PageStack pageStack) {
        this.game = game;
        this.pageStack = pageStack;
        setWidth(pageStack.width);
        setHeight(pageStack.height);
        setPadding(pageStack.x, pageStack.y);
        proVersionTable = new Table();
        proVersionTable.h1(true);
        setContent(proVersionTable);

        Label titleLabel = new Label(game.playerState.bundle.g("pro_version_advantage"), game.playerState.skin, "content_title_style");
        proVersionTable.i1(titleLabel).o(10).r(20).d(2).t();
        Label descLabel = new Label(game.playerState.bundle.g("pro_version_desc"), game.playerState.skin, "normal_text_light_style");
        proVersionTable.i1(descLabel).o(5).t();
        buyButton = new f_2(" ", game.playerState.skin, "normal_text_btn_style");
        buyButton.y0(525, 60);
        buyButton.B0(false);
        if (game.playerState.localPlayerData.language == 1) {
            buyButton.U1().r(10);
        }
        proVersionTable.i1(buyButton).z(525).h(60).m(25).t();
        buyButton.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.appServices.purchase(noAdsSku);
            }
        });

        Label restoreLabel = new Label(game.playerState.bundle.g("pro_version_restore_desc"), game.playerState.skin, "normal_text_light_style");
        proVersionTable.i1(restoreLabel).o(5).t();
        restoreButton = new f_2(game.playerState.bundle.g("pro_version_restore_btn"), game.playerState.skin, "normal_text_btn_style");
        restoreButton.y0(525, 60);
        restoreButton.B0(false);
        restoreButton.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.appServices.restorePurchases();
            }
        });

        if (game.playerState.localPlayerData.language == 1) {
            restoreButton.U1().r(10);
        }
        proVersionTable.i1(restoreButton).z(525).h(60).r(25);

        // Must run before the service check, because both the available branch and onInstalled use
        // pleaseWaitTable, which is null until this call.
        buildWaitingView();
        proVersionTable.B0(false);
        // With no appServices, neither branch runs and the dialog stays in its initial state.
        if (game.appServices != null) {
            if (!game.appServices.isAvailable()) {
                PurchaseRequest request = new PurchaseRequest();
                request.add(new PurchaseOffer().ofType(OfferType.ENTITLEMENT).withSku(noAdsSku));
                request.add(new PurchaseOffer().ofType(OfferType.ENTITLEMENT).withSku(allStorePackSku));
                // Registers the callback with the install; onInstalled then does the same table
                // switch and price refresh as the else branch.
                game.appServices.install(new PurchaseCallback(), request, true);
                AppLog.logger.b("Proversion", "Purchase manage installed");
            } else {
                proVersionTable.B0(true);
                pleaseWaitTable.B0(false);
                refreshPrice();
            }
        }

    }

    /**
     * Reads the no-ads item and, if the store returned a real one, writes its price into the buy
     * button text. Language 0 uses the store's formatted price string; other languages narrow the
     * numeric price to float and pass it through DevanagariTransliterator.encodeFloat. The buttons
     * are switched only on this success path; a missing item is just logged.
     */
    private void refreshPrice() {
        PurchaseItem _removeAdPurchaseItem = game.appServices.getItem(noAdsSku);
        if (_removeAdPurchaseItem != null && !_removeAdPurchaseItem.equals(PurchaseItem.NOT_AVAILABLE)) {
            double price = _removeAdPurchaseItem.getPriceValue();
            if (game.playerState.localPlayerData.language == 0) {
                buyButton.X1(game.playerState.bundle.f("pro_version_btn", _removeAdPurchaseItem.getPriceString()));
            } else {
                buyButton.X1(game.playerState.bundle.f("pro_version_btn", DevanagariTransliterator.encodeFloat((float) price)));
            }
            buyButton.B0(true);
            restoreButton.B0(true);
        } else {
            AppLog.logger.b("Proversion", "No life time item is available");
        }
    }

    /**
     * Only the no-ads SKU grants anything: it sets isPro, unlocks every theme, card pack and card
     * back, then saves. Any other SKU is ignored.
     */
    private void grantPurchase(Purchase purchase) {
        if (purchase.getSku().equals(noAdsSku)) {
            game.playerState.localPlayerData.isPro = true;
            for(Theme _theme : game.playerState.localPlayerData.allThemes) {
                _theme.unLocked = true;
            }
            for(CardsPack _cardsPack: game.playerState.localPlayerData.allCardsPack) {
                _cardsPack.unLocked = true;
            }
            for(BackCard _backCard: game.playerState.localPlayerData.allBackCards) {
                _backCard.unLocked = true;
            }
            LocalStorage.saveLocalPlayerData(game.playerState.localPlayerData);
        }
    }

    /**
     * Builds pleaseWaitTable with a please-wait label and the sync icon, then sets it as the
     * dialog content.
     */
    private void buildWaitingView() {
        pleaseWaitTable = new Table();
        pleaseWaitTable.h1(true);
        Label.LabelStyle labelStyle = new Label.LabelStyle(game.playerState.normalLightFont, game.playerState.textColor);
        Label pleaseWaitLabel = new Label(game.playerState.bundle.g("pro_version_please_wait"), labelStyle);
        pleaseWaitTable.i1(pleaseWaitLabel).t();
        com.badlogic.gdx.scenes.scene2d.a_2 syncIcon = new com.badlogic.gdx.scenes.scene2d.ui.d_2(game.playerState.syncIcon);
        syncIcon.y0(64, 64);
        syncIcon.t0(32, 26);
        syncIcon.w(Actions.d(Actions.l(180, 1)));

        pleaseWaitTable.i1(syncIcon).z(64).h(64).r(10);
        setContent(pleaseWaitTable);
    }

    /**
     * The listener passed to appServices.install; it receives install, purchase and restore
     * results for this dialog.
     */
    private class PurchaseCallback implements PurchaseListener {

        @Override
        public void onInstalled() {
            AppLog.logger.b("Proversion", "Handle install success");
            proVersionTable.B0(true);
            pleaseWaitTable.B0(false);
            refreshPrice();
        }

        /**
         * An empty result shows the no-purchase alert and stays on the dialog. Otherwise each
         * purchase is handled in turn: the all-store pack unlocks every theme, card pack and card
         * back and saves, but leaves isPro unset, while anything else goes to grantPurchase. After
         * the loop the main screen opens with the restored message, even if no SKU matched.
         */
        @Override
        public void onRestored(final Purchase[] purchases) {
            if (purchases.length == 0) {
                pageStack.showAlert(game.playerState.bundle.g("pro_version_no_purchase_found"));
            } else {
                for (int i = 0; i < purchases.length; i++) {
                    if (purchases[i].getSku().equals(allStorePackSku)) {
                        AppLog.logger.b("Proversion", "All items restored");
                        for(Theme _theme : game.playerState.localPlayerData.allThemes) {
                            _theme.unLocked = true;
                        }
                        for(CardsPack _cardsPack: game.playerState.localPlayerData.allCardsPack) {
                            _cardsPack.unLocked = true;
                        }
                        for(BackCard _backCard: game.playerState.localPlayerData.allBackCards) {
                            _backCard.unLocked = true;
                        }
                        LocalStorage.saveLocalPlayerData(game.playerState.localPlayerData);
                    } else {
                        grantPurchase(purchases[i]);
                    }
                }
                game.setScreen(new MainScreen(game,game.playerState.bundle.g("pro_version_all_items_restored")));
            }
        }

        @Override
        public void onPurchased(final Purchase purchase) {
            // Only applies the grant; the dialog stays open and no screen change follows.
            grantPurchase(purchase);
        }

        @Override
        public void onInstallFailed(final Throwable e) {
            // Install failure, general errors and restore failure all show the same error text;
            // only cancellation has its own message.
            pageStack.showAlert(game.playerState.bundle.g("pro_version_error"));
        }

        @Override
        public void onCancelled() {
            pageStack.showAlert(game.playerState.bundle.g("pro_version_cancelled_purchase"));
        }

        @Override
        public void onError(final Throwable e) {
            pageStack.showAlert(game.playerState.bundle.g("pro_version_error"));
        }

        @Override
        public void onRestoreFailed(final Throwable e) {
            pageStack.showAlert(game.playerState.bundle.g("pro_version_error"));
        }
    }
}
