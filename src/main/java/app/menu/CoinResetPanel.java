/*
 * Offers the player a reset of their coin balance to zero, gated behind a rewarded ad unless the
 * player is pro. The constructor builds coinsPanel with an intro label and a start button. A click
 * either calls grantCoinReset at once, or swaps in adPanel and asks game.services for a rewarded
 * ad with this panel as the AdCallback. The three callbacks then either grant the reset or bring
 * coinsPanel back, each by wrapping its work in a Runnable passed to f1.g_2.a.o. adPanel is
 * created on the first ad request and reused afterwards.
 */
package app.menu;

import ads.AdCallback;
import app.game.MarriageGame;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class CoinResetPanel extends DialogBase implements AdCallback {

	private final MarriageGame game;
	private final PageStack parentScreen;
	private final Table coinsPanel;
	/**
	 * Stays null until the first non-pro click, because a pro player never reaches showAdsPanel;
	 * that is why grantCoinReset and the failure callbacks check it for null.
	 */
	private Table adPanel;

	public CoinResetPanel(final MarriageGame game, PageStack parent) {
		super();
		this.parentScreen = parent;
		this.game = game;
		C0(parentScreen.width);
		s0(this.parentScreen.height);
		v0(this.parentScreen.x, this.parentScreen.y);
		coinsPanel = new Table();
		coinsPanel.h1(true);
		J0(coinsPanel);
		Label introTextLabel = new Label(game.playerState.bundle.g("coins_reset_text"), game.playerState.skin,
				"normal_text_light_style");
		introTextLabel.V0(true);
		introTextLabel.P0(1);
		coinsPanel.i1(introTextLabel).z(parentScreen.width).o(2).t();
		TextButton startButton = new TextButton(
				game.playerState.bundle.g("coins_reset_btn"), game.playerState.skin, "normal_text_btn_style");
		startButton.y0(400f, 60f);
		if (game.playerState.localPlayerData.language == 1)
			startButton.U1().r(10.0f);
		coinsPanel.i1(startButton).z(400).h(60).r(25.0f);
		startButton.y(new g2.d_2() {
			@Override
			public void l(InputEvent event, float x, float y) {
				if (game.playerState.localPlayerData.isPro)
					grantCoinReset();
				else {
					// The ad panel is built before the rewarded ad is requested, so a callback
					// arriving afterwards finds adPanel already created.
					showAdsPanel();
					game.services.showRewardedAd(CoinResetPanel.this);
				}

			}
		});
	}

	/**
	 * Zeroes selfCoins and rebuilds the main screen's coinsLabel instead of editing its text. The
	 * old label's coordinates are read before k0 is called on it, and the new Label gets them via
	 * v0 and is passed to the main screen's stage. updateLevelProgress then receives 0 as the coin
	 * value, together with the unchanged level and points.
	 */
	private void grantCoinReset() {
		game.playerState.localPlayerData.selfCoins = 0;
		parentScreen.showAlert(game.playerState.bundle.g("coins_reset_success"));
		final float coinsX = parentScreen.mainScreen.coinsLabel.X();
		final float coinsY = parentScreen.mainScreen.coinsLabel.Z();
		parentScreen.mainScreen.coinsLabel.k0();
		// Built after selfCoins was zeroed, so it reads "0" for every language except 1, which
		// gets a fixed string instead.
		String coinsText = "" + game.playerState.localPlayerData.selfCoins;
		if (game.playerState.localPlayerData.language == 1) {
			coinsText = ")";
		}
		parentScreen.mainScreen.coinsLabel = new Label(coinsText, game.playerState.skin,
				"normal_text_bold_style");
		parentScreen.mainScreen.coinsLabel.v0(coinsX, coinsY);
		parentScreen.mainScreen.stage.P(parentScreen.mainScreen.coinsLabel);
		if (adPanel != null)
			adPanel.k0();
		this.game.helper.updateLevelProgress(
				0,
				this.game.playerState.localPlayerData.selfLevel,
				this.game.playerState.localPlayerData.selfPoints
		);
	}

	private void showAdsPanel() {
		this.coinsPanel.k0();
		if (adPanel == null) {
			adPanel = new Table();
			adPanel.h1(true);
			final LabelStyle connectingStyle = new LabelStyle(game.playerState.normalLightFont,
					game.playerState.textColor);
			Label connecting = new Label(
					game.playerState.bundle.g("marriage_online_reward_finding_ads"),
					connectingStyle);
			adPanel.i1(connecting).t();
			Image connectingImage = new Image(game.playerState.syncIcon);
			connectingImage.y0(64.0f, 64.0f);
			connectingImage.t0(32, 26);
			connectingImage.w(f2.a_2.d(f2.a_2.l(180.0f, 1.0f)));
			adPanel.i1(connectingImage).z(64.0f).h(64.0f).r(10.0f);
			J0(adPanel);
		} else
			J0(adPanel);
	}

	@Override
	public void E(Batch batch, float parentAlpha) {
		super.E(batch, parentAlpha);
	}

	@Override
	public void onAdRewarded() {
		f1.g_2.a.o(this::grantCoinReset);
	}

	@Override
	public void onAdInterrupted() {
		f1.g_2.a.o(new Runnable() {
			@Override
			public void run() {
				parentScreen.showAlert(
						game.playerState.bundle.g("marriage_online_reward_interrupted"));
				if (adPanel != null)
					adPanel.k0();
				J0(coinsPanel);
			}
		});
	}

	@Override
	public void onAdNotFound() {
		f1.g_2.a.o(new Runnable() {
			@Override
			public void run() {
				parentScreen.showAlert(
						game.playerState.bundle.g("marriage_online_reward_no_ads_found"));
				if (adPanel != null)
					adPanel.k0();
				J0(coinsPanel);
			}
		});
	}

	@Override
	public void v(float delta) {
		super.v(delta);
	}

}
