/*
 * Runs the online lobby for the marriage card game. On show it connects a shared GameSocketClient,
 * and once connected it sends an identification event. Server replies reach onGameEvent: a type 1
 * "s" reply unlocks the Annapurna and Everest zone panels with their player counts. An Enter click
 * sends a zone request and swaps in the room-finder panel, whose CountdownTask updates it on each
 * tick; a type 3 reply hands the socket to an OnlineCoordinator and opens GameScreen. Everest
 * entry may first need a rewarded ad, reported back through the AdCallback methods, while other
 * server codes and disconnects release the client and leave this screen.
 */
package app.menu;

import f2.Actions;
import ads.AdCallback;
import app.cyranix.table.GameScreen;
import app.core.DevanagariTransliterator;
import app.game.MarriageGame;
import app.net.GameConnectionListener;
import app.net.GameSocketClient;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.d_2;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;
import com.quadenor.games.marriage.models.GameEvent;
import com.quadenor.games.marriage.resources.LocalPlayerData;
import marriage.local.OnlineCoordinator;
import platform.AppLog;
import timing.Timer;
import widgets.BackgroundDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MarriageOnlineScreen extends DialogBase implements
		GameConnectionListener, AdCallback {

	// Connection panel
	private Table connectingPanel;
	private Label connectingLabel;

	// Game info panels
	private Table annapurnaPanel;
	private Table everestPanel;

	// Player count labels
	private Label annapurnaCountLabel;
	private Label everestCountLabel;

	// Enter buttons
	private f_2 annapurnaEnterBtn;
	private f_2 everestEnterBtn;

	// Ads panel
	private Table adsPanel;

	/**
	 * Set in onShow and package-visible, so NoRoomsFound can send its reply through it; its
	 * connectionListener moves to the coordinator once a room is reported.
	 */
	GameSocketClient socket;

	/**
	 * Becomes true only after the server's "s" initialization reply; until then both Enter
	 * handlers return early.
	 */
	private boolean ready = false;
	/**
	 * Set once a rewarded ad completes, so later Everest clicks by a player who is not eligible
	 * skip the ad for the rest of this screen instance.
	 */
	private boolean adsWatched = false;
	/**
	 * Coins taken from selfCoins when the server reports a room; enterAnnapurna sets it to 0, and
	 * enterEverest decides it for players who are not pro.
	 */
	private int entryFee = 0;

	final boolean nepali;
	final MarriageGame game;

	private final PageStack pageStack;
	private final String playerName;

	public MarriageOnlineScreen(MarriageGame game, PageStack pageStack) {
		// Language 1 switches numbers to DevanagariTransliterator.encodeLong output and swaps some
		// fixed label strings.
		nepali = game.playerState.localPlayerData.language == 1;
		this.game = game;
		this.pageStack = pageStack;
		if (game.helper.isSignedIn()) {
			playerName = game.helper.getPlayerName();
		} else {
			// Math.random()*900 lies in [0, 900), so the int cast gives 0..899 and adding 100
			// gives a three-digit suffix in 100..999, for example 0.5 gives 450 + 100, "Guest550".
			playerName = "Guest"
					+ ((int) (Math.random() * 900) + 100);
		}
		C0(pageStack.width);
		s0(pageStack.height);
		v0(pageStack.x, pageStack.y);
		// Only the connecting panel is built here; the zone panels wait for the server's "s"
		// reply.
		buildConnectingPanel();
	}

	private void enterAnnapurna() {
		// Remove Annapurna and Everest panel and show room finder
		annapurnaPanel.k0();
		everestPanel.k0();
		annapurnaEnterBtn.k0();
		everestEnterBtn.k0();
		annapurnaCountLabel.k0();
		everestCountLabel.k0();
		buildRoomFinderPanel();

		// Annapurna is free, so any fee left from an earlier Everest pick is cleared before a room
		// is found.
		entryFee = 0;
		// Type 2 with number 1 requests Annapurna; the type 3 reply then carries "1" in its first
		// field, which gives the 40-point limit.
		GameEvent event = new GameEvent();
		event.eventType = 2;
		event.eventNumber = 1;
		socket.sendEvent(event);
	}

	private void enterEverest() {
		// Remove Annapurna and Everest panel and show room finder
		annapurnaPanel.k0();
		everestPanel.k0();
		annapurnaEnterBtn.k0();
		everestEnterBtn.k0();
		annapurnaCountLabel.k0();
		everestCountLabel.k0();
		buildRoomFinderPanel();

		LocalPlayerData pd = game.playerState.localPlayerData;
		// Players who are not pro pay 500 only with at least 500 coins and level 45, for example
		// 620 coins at level 50 gives 500, while 620 coins at level 30 gives 0 because that player
		// got in through a rewarded ad; for pro players entryFee is left as it was.
		if (!pd.isPro)
			entryFee = (pd.selfCoins >= 500 && pd.selfLevel >= 45) ? 500 : 0;

		GameEvent event = new GameEvent();
		event.eventType = 2;
		// Number 2 selects Everest; NoRoomsFound sends number 0 on the same event type.
		event.eventNumber = 2;
		socket.sendEvent(event);
	}

	/**
	 * Shows the search state after a zone request: a header, a spinning sync icon, a countdown
	 * label and an OK button, all handed to a CountdownTask that changes them as time passes.
	 */
	private void buildRoomFinderPanel() {

		final Table panel = new Table();
		panel.h1(true);

		Label.LabelStyle style = new Label.LabelStyle(
				game.playerState.normalLightFont,
				game.playerState.textColor);
		final Label header = new Label(game.playerState.bundle
				.get("marriage_online_room_finder"), style);
		panel.i1(header).t();
		d_2 syncLogo = new d_2(
				game.playerState.syncIcon);
		syncLogo.y0(64, 64);
		syncLogo.t0(32, 26);
		syncLogo.w(Actions.forever(
						Actions.rotateBy(180, 1f)));
		panel.i1(syncLogo).z(64)
				.h(64).r(10);
		panel.E1();
		// Starts at 121 to match CountdownTask.secondsLeft, whose first run lowers it to 120 straight
		// away.
		final Label timer = new Label(nepali ? DevanagariTransliterator
				.encodeLong(121) : "121", style);
		panel.i1(timer).r(10).t();
		final f_2 ok = new f_2(game.playerState.bundle.get("marriage_online_ok_btn"),
				game.playerState.skin, "normal_text_btn_style");
		ok.y0(150, 60);
		if (nepali)
			ok.U1().r(10);
		// OK drops the room-finder panel and rebuilds both zone panels from scratch, so their
		// count titles show 0 until the next "to" update.
		ok.y(new ClickListener() {
			@Override
			public void clicked(InputEvent arg0, float arg1,
										float arg2) {
				panel.k0();
				buildAnnapurnaPanel();
				buildEverestPanel();
			}
		});
		panel.i1(ok).z(150)
				.h(60).r(10).t();
		ok.B0(false);

		// Start timer
		Timer.schedule(
				new CountdownTask(this, timer, syncLogo, header, ok),
				0, 1);
		J0(panel);
	}

	/**
	 * Lays out the Annapurna card at x=125: a 400x250 panel at y=80, its count title above it at
	 * y=340 and the Enter button below it at y=10.
	 */
	private void buildAnnapurnaPanel() {
		annapurnaPanel = new Table();
		annapurnaPanel.F1(
				new BackgroundDrawable(game.playerState.containerPatch));
		annapurnaPanel.y0(400, 250);
		annapurnaPanel.v0(125, 80);
		J0(annapurnaPanel);

		String zoneTitle = game.playerState.bundle.format(
				"marriage_online_annapurna_zone", nepali ? DevanagariTransliterator
						.encodeLong(0) : 0);
		// This field is replaced on every build; the "s" and "to" handlers write to whichever
		// label was built last.
		annapurnaCountLabel = new Label(zoneTitle,
				game.playerState.skin, "content_title_style");
		annapurnaCountLabel.C0(400);
		annapurnaCountLabel.P0(1);
		annapurnaCountLabel.v0(125, 340);
		J0(annapurnaCountLabel);

		d_2 icon = new d_2(
				game.playerState.levelIcon);
		icon.y0(40, 40);
		annapurnaPanel.i1(icon).j()
				.z(40).h(40);
		Label playerLevel = new Label("  "
				+ game.playerState.bundle.format("marriage_online_level_required",
						nepali ? DevanagariTransliterator.encodeLong(1) : 1),
				game.playerState.skin, "normal_text_bold_style");
		annapurnaPanel.i1(playerLevel).j().t();
		d_2 coin = new d_2(
				game.playerState.coinsIcon);
		coin.y0(40, 30);
		annapurnaPanel.i1(coin).j()
				.z(40).h(30).r(10);
		Label entryFee = new Label(
				"  "
						+ game.playerState.bundle.format(
								"marriage_online_entry_fee", nepali ? "lgMz'Ns"
										: "Free"), game.playerState.skin,
				"normal_text_bold_style");
		annapurnaPanel.i1(entryFee).j()
				.r(10).t();
		icon = new d_2(
				game.playerState.masterCardIcon);
		icon.y0(40, 40);
		annapurnaPanel.i1(icon).j().z(40)
				.h(40).r(10);
		Label masterCard = new Label("  "
				+ game.playerState.bundle.format("marriage_online_master_card",
						nepali ? "5}g" : "No"), game.playerState.skin,
				"normal_text_bold_style");
		annapurnaPanel.i1(masterCard)
				.j().r(10).t();
		coin = new d_2(
				game.playerState.coinsIcon);
		coin.y0(40, 30);
		annapurnaPanel.i1(coin).j()
				.z(40).h(30).r(10);
		Label puzzlePoint = new Label("  "
				+ game.playerState.bundle.format("marriage_online_coins_point", nepali ? DevanagariTransliterator
						.encodeLong(20) + " l;Ssf" : 20),
				game.playerState.skin, "normal_text_bold_style");
		annapurnaPanel.i1(puzzlePoint)
				.j().r(10).t();
		icon = new d_2(
				game.playerState.clockIcon);
		icon.y0(40, 40);
		annapurnaPanel.i1(icon).j().z(40)
				.h(40).r(10);
		Label timeLimit = new Label("  "
				+ game.playerState.bundle.format("marriage_online_time_limit",
						nepali ? DevanagariTransliterator.encodeLong(40) : 40),
				game.playerState.skin, "normal_text_bold_style");
		annapurnaPanel.i1(timeLimit).j()
				.r(10).t();

		annapurnaEnterBtn = new f_2(game.playerState.bundle
				.get("marriage_online_enter"), game.playerState.skin, "normal_text_btn_style");
		annapurnaEnterBtn.y0(400, 60);
		annapurnaEnterBtn.v0(125, 10);
		J0(annapurnaEnterBtn);
		// Clicks within 1000 ms of the last accepted one are dropped, for example a second tap 400
		// ms later; lastClick lives in this listener, so rebuilding the panel resets it.
		annapurnaEnterBtn.y(new ClickListener() {

			private long lastClick = 0;

			@Override
			public void clicked(InputEvent arg0, float arg1,
										float arg2) {
				// Check time from last click
				if (System.currentTimeMillis() - lastClick < 1000) {
					AppLog.logger.debug("Marrigeonlinegroup",
							"Double click rejected");
					return;
				}
				lastClick = System.currentTimeMillis();

				// lastClick is updated before this check, so early clicks still start the 1000 ms
				// window while doing nothing.
				if (!ready)
					return;
				enterAnnapurna();
			}

		});

	}

	/**
	 * Mirrors the Annapurna layout at x=625, with level 45, a 500-coin fee, 200 coins per point
	 * and 30 on the time-limit row.
	 */
	private void buildEverestPanel() {
		everestPanel = new Table();
		everestPanel.F1(
				new BackgroundDrawable(game.playerState.containerPatch));
		everestPanel.y0(400, 250);
		everestPanel.v0(625, 80);
		J0(everestPanel);

		everestCountLabel = new Label(
				game.playerState.bundle.format("marriage_online_everest_zone",
						nepali ? DevanagariTransliterator.encodeLong(0) : 0),
				game.playerState.skin, "content_title_style");
		everestCountLabel.C0(400);
		everestCountLabel.P0(1);
		everestCountLabel.v0(625, 340);
		J0(everestCountLabel);

		d_2 icon = new d_2(
				game.playerState.levelIcon);
		icon.y0(40, 40);
		everestPanel.i1(icon).j().z(40)
				.h(40);
		Label playerLevel = new Label("  "
				+ game.playerState.bundle.format("marriage_online_level_required",
						nepali ? DevanagariTransliterator.encodeLong(45) : 45),
				game.playerState.skin, "normal_text_bold_style");
		everestPanel.i1(playerLevel).j().t();
		d_2 coin = new d_2(
				game.playerState.coinsIcon);
		coin.y0(40, 30);
		everestPanel.i1(coin).j().z(40)
				.h(30).r(10);
		Label entryFee = new Label(
				"  "
						+ game.playerState.bundle.format(
								"marriage_online_entry_fee", nepali ? DevanagariTransliterator
										.encodeLong(500) + " l;Ssf" : "500 coins"),
				game.playerState.skin, "normal_text_bold_style");
		everestPanel.i1(entryFee).j()
				.r(10).t();
		icon = new d_2(
				game.playerState.masterCardIcon);
		icon.y0(40, 40);
		everestPanel.i1(icon).j().z(40)
				.h(40).r(10);
		Label masterCard = new Label("  "
				+ game.playerState.bundle.format("marriage_online_master_card",
						nepali ? "5" : "Yes"), game.playerState.skin,
				"normal_text_bold_style");
		everestPanel.i1(masterCard).j()
				.r(10).t();
		coin = new d_2(
				game.playerState.coinsIcon);
		coin.y0(40, 30);
		everestPanel.i1(coin).j().z(40)
				.h(30).r(10);
		Label puzzlePoint = new Label("  "
				+ game.playerState.bundle.format("marriage_online_coins_point",
						nepali ? DevanagariTransliterator.encodeLong(200)
								+ " l;Ssf" : 200), game.playerState.skin,
				"normal_text_bold_style");
		everestPanel.i1(puzzlePoint).j()
				.r(10).t();
		icon = new d_2(
				game.playerState.clockIcon);
		icon.y0(40, 40);
		everestPanel.i1(icon).j().z(40)
				.h(40).r(10);
		Label timeLimit = new Label("  "
				+ game.playerState.bundle.format("marriage_online_time_limit",
						nepali ? DevanagariTransliterator.encodeLong(30) : 30),
				game.playerState.skin, "normal_text_bold_style");
		everestPanel.i1(timeLimit).j()
				.r(10).t();

		// If enough money, don't show ads
		LocalPlayerData pd = game.playerState.localPlayerData;
		// Uses the same test as the click handler: 500+ coins with level 45+, or pro, shows the
		// plain enter text; everyone else sees the one-time free entry text.
		if ((pd.selfCoins >= 500 && pd.selfLevel >= 45) || pd.isPro)
			everestEnterBtn = new f_2(
					game.playerState.bundle.get("marriage_online_enter"),
					game.playerState.skin, "normal_text_btn_style");
		else
			everestEnterBtn = new f_2(
					game.playerState.bundle
							.get("marriage_online_one_time_free_entry"),
					game.playerState.skin, "normal_text_btn_style");

		everestEnterBtn.y0(400, 60);
		everestEnterBtn.v0(625, 10);
		J0(everestEnterBtn);
		// Guards run in order: debounce, ready, sign-in, then eligibility. A player who is not
		// eligible but already watched an ad enters directly; otherwise the ads panel is shown and
		// a rewarded ad is requested with this screen as the AdCallback, whose methods carry the
		// flow on.
		everestEnterBtn.y(new ClickListener() {

			private long lastClick = 0;

			@Override
			public void clicked(InputEvent arg0, float arg1,
										float arg2) {
				// Check time from last click
				if (System.currentTimeMillis() - lastClick < 1000)
					return;
				lastClick = System.currentTimeMillis();

				if (!ready)
					return;

				if (!game.helper.isSignedIn()) {
					pageStack.showAlert(game.playerState.bundle
							.get("marriage_online_zone_2_login_required"));
					return;
				}

				LocalPlayerData pd = game.playerState.localPlayerData;
				if ((pd.selfCoins >= 500 && pd.selfLevel >= 45) || pd.isPro) {
					enterEverest();
				} else {
					if (adsWatched) {
						enterEverest();
						return;
					}
					showAdsPanel();
					game.services.showRewardedAd(MarriageOnlineScreen.this);
				}

			}

		});
		everestEnterBtn.y0(400, 60);
		everestEnterBtn.v0(625, 10);
		J0(everestEnterBtn);
	}

	/**
	 * First panel while the socket connects; onConnected changes its text, and the "s" reply
	 * replaces it with the zone panels.
	 */
	private void buildConnectingPanel() {
		connectingPanel = new Table();
		connectingPanel.h1(true);
		connectingLabel = new Label(game.playerState.bundle
				.get("marriage_online_connecting"),
				new Label.LabelStyle(game.playerState.normalLightFont,
						game.playerState.textColor));
		connectingPanel.i1(connectingLabel).t();
		d_2 syncLogo = new d_2(
				game.playerState.syncIcon);
		syncLogo.y0(64, 64);
		syncLogo.t0(32, 26);
		syncLogo.w(Actions.forever(
						Actions.rotateBy(180, 1)));
		connectingPanel.i1(syncLogo).z(64)
				.h(64).r(10);
		J0(connectingPanel);
	}

	/**
	 * The ads panel is built on first use and kept in its field, so later ad attempts reuse the
	 * same table.
	 */
	private void showAdsPanel() {
		annapurnaPanel.k0();
		everestPanel.k0();
		annapurnaEnterBtn.k0();
		everestEnterBtn.k0();
		annapurnaCountLabel.k0();
		everestCountLabel.k0();

		if (adsPanel == null) {
			adsPanel = new Table();
			adsPanel.h1(true);
			Label.LabelStyle style = new Label.LabelStyle(
					game.playerState.normalLightFont,
					game.playerState.textColor);
			final Label header = new Label(game.playerState.bundle
					.get("marriage_online_reward_finding_ads"), style);
			adsPanel.i1(header).t();
			d_2 syncLogo = new d_2(
					game.playerState.syncIcon);
			syncLogo.y0(64, 64);
			syncLogo.t0(32, 26);
			syncLogo.w(Actions.forever(
							Actions.rotateBy(180, 1)));
			adsPanel.i1(syncLogo).z(64)
					.h(64).r(10);
			J0(adsPanel);
		} else
			J0(adsPanel);
	}

	@Override
	public void onShow() {
		// The listener is set before connect() so the connection callbacks reach this screen.
		socket = GameSocketClient.connectPublic(1);
		socket.connectionListener = this;
		socket.connect();
	}

	@Override
	public void onHide() {
		// Releases the shared client when the screen hides; the paths that switch screen also
		// release it before leaving.
		GameSocketClient.releaseInstance();
	}

	@Override
	public void onRewarded() {
		// Marks the ad as watched and goes straight into the Everest request, deferred through
		// postRunnable like all of the UI work in these callbacks.
		AppLog.logger.postRunnable(new Runnable() {

			@Override
			public void run() {
				adsPanel.k0();
				adsWatched = true;
				enterEverest();
			}

		});
	}

	@Override
	public void onInterrupted() {
		// adsWatched stays false here, so the next Everest click asks for an ad again after the
		// zone panels are rebuilt.
		AppLog.logger.postRunnable(new Runnable() {

			@Override
			public void run() {
				adsPanel.k0();
				buildAnnapurnaPanel();
				buildEverestPanel();
				pageStack.showAlert(game.playerState.bundle
						.get("marriage_online_reward_interrupted"));
			}
		});
	}

	@Override
	public void onNoAdsFound() {
		// Same recovery as onInterrupted, with a different alert.
		AppLog.logger.postRunnable(new Runnable() {

			@Override
			public void run() {
				adsPanel.k0();
				buildAnnapurnaPanel();
				buildEverestPanel();
				pageStack.showAlert(game.playerState.bundle
						.get("marriage_online_reward_no_ads_found"));
			}
		});
	}

	// ===========================================================
	// Implementation of GameConnectionListener
	// ===========================================================
	@Override
	public void onConnected() {
		AppLog.logger.postRunnable(new Runnable() {
			@Override
			public void run() {
				connectingLabel.T0(
						game.playerState.bundle.get("marriage_online_previous_game"));
				// Type 1 is the identification event: install ID, display name, a fixed string and
				// the signed-in player ID; the server answers with a type 1 event handled in
				// onGameEvent.
				GameEvent event = new GameEvent();
				event.eventType = 1;
				event.stringData1 = game.playerState.localPlayerData.installID;
				event.stringData2 = playerName;
				event.stringData3 = "taas~5";
				event.stringData4 = game.helper.getPlayerId();
				socket.sendEvent(event);
			}
		});
	}

	@Override
	public void onDisconnected() {
		AppLog.logger.postRunnable(new Runnable() {
			@Override
			public void run() {
				// Any disconnect ends the lobby: the client is released, an alert is shown and
				// this page is popped.
				GameSocketClient.releaseInstance();
				pageStack.showAlert(game.playerState.bundle
						.get("marriage_online_connection_error"));
				pageStack.popPage();
			}
		});
	}

	@Override
	public void onGameEvent(final GameEvent event) {
		// Replies are keyed by eventType and then stringData1: type 1 answers the identification,
		// type 2 answers zone requests, and type 3 reports a room.
		int et = event.eventType;
		if (et == 1) {
			// The codes "ov", "or" and "mm" here, and "e" and "mm" under type 2, all release the
			// client and return to MainScreen with a message.
			if (event.stringData1.equals("ov")) {
				AppLog.logger.postRunnable(new Runnable() {

					@Override
					public void run() {
						if (socket != null)
							GameSocketClient.releaseInstance();
						game.setScreen(new MainScreen(game, game.playerState.bundle
								.get("marriage_online_old_version")));
					}

				});
			} else if (event.stringData1.equals("or")) {
				AppLog.logger.postRunnable(new Runnable() {

					@Override
					public void run() {
						if (socket != null)
							GameSocketClient.releaseInstance();
						game.setScreen(new MainScreen(game, game.playerState.bundle
								.get("marriage_online_previous_active")));
					}

				});
			} else if (event.stringData1.equals("s")) {
				AppLog.logger.postRunnable(new Runnable() {

					@Override
					public void run() {
						ready = true;
						// stringData2 holds the two zone counts joined by "~", for example "12~3"
						// gives 12 in Annapurna and 3 in Everest.
						String[] values = event.stringData2.split("~");
						int annapurna = Integer.parseInt(values[0]);
						int everest = Integer.parseInt(values[1]);

						// Panels are built before the labels are set, because building creates
						// fresh labels that show 0.
						connectingPanel.k0();
						buildAnnapurnaPanel();
						buildEverestPanel();

						String ap = game.playerState.bundle.format(
								"marriage_online_annapurna_zone",
								nepali ? DevanagariTransliterator
										.encodeLong(annapurna) : annapurna);
						String ev = game.playerState.bundle.format(
								"marriage_online_everest_zone",
								nepali ? DevanagariTransliterator
										.encodeLong(everest) : everest);
						annapurnaCountLabel.T0(ap);
						everestCountLabel.T0(ev);
					}

				});
			} else if (event.stringData1.equals("mm")) {
				AppLog.logger.postRunnable(new Runnable() {

					@Override
					public void run() {
						if (socket != null)
							GameSocketClient.releaseInstance();
						game.setScreen(
								new MainScreen(game, game.playerState.bundle
										.get("marriage_online_maintenance_mode")));
					}

				});
			} else {
				AppLog.logger.error("Marrigeonlinegroup",
						"Unknown message received in initialization state");
			}
		} else if (et == 2) {
			if (event.stringData1.equals("to")) {
				AppLog.logger.postRunnable(new Runnable() {

					@Override
					public void run() {
						// Same "~"-joined count format as the "s" reply, written to the labels
						// already on screen.
						String[] values = event.stringData2.split("~");
						int annapurna = Integer.parseInt(values[0]);
						int everest = Integer.parseInt(values[1]);

						String ap = game.playerState.bundle.format(
								"marriage_online_annapurna_zone",
								nepali ? DevanagariTransliterator
										.encodeLong(annapurna) : annapurna);
						String ev = game.playerState.bundle.format(
								"marriage_online_everest_zone",
								nepali ? DevanagariTransliterator
										.encodeLong(everest) : everest);
						annapurnaCountLabel.T0(ap);
						everestCountLabel.T0(ev);
					}

				});
			} else if (event.stringData1.equals("e")) {
				AppLog.logger.postRunnable(new Runnable() {

					@Override
					public void run() {
						if (socket != null)
							GameSocketClient.releaseInstance();
						game.setScreen(
								new MainScreen(game, game.playerState.bundle
										.get("marriage_online_init_error")));
					}

				});
			} else if (event.stringData1.equals("mm")) {
				AppLog.logger.postRunnable(new Runnable() {

					@Override
					public void run() {
						if (socket != null)
							GameSocketClient.releaseInstance();
						game.setScreen(
								new MainScreen(game, game.playerState.bundle
										.get("marriage_online_maintenance_mode")));
					}

				});
			}
		} else if (et == 3) {
			// stringData1 carries the zone and rate codes, for example "2~2" gives a 30-point
			// limit and 200 coins per point; any other code leaves the coordinator's own value.
			String[] values = event.stringData1.split("~");
			final OnlineCoordinator co = new OnlineCoordinator(socket,
					event.roomEventList);
			if (values[0].equals("1"))
				co.pointLimit = 40;
			else if (values[0].equals("2"))
				co.pointLimit = 30;

			if (values[1].equals("1"))
				co.coinsPerPoint = 20;
			else if (values[1].equals("2"))
				co.coinsPerPoint = 200;

			LocalPlayerData pd = game.playerState.localPlayerData;
			co.assistedAction = pd.marriageAssistedAction;
			co.oneClickFinish = pd.marriageOneClickFinish;
			co.playerName = pd.installID;

			// From here on, connection events go to the coordinator rather than to this screen.
			socket.connectionListener = co;

			// The fee is taken only once a room is reported, directly in this callback rather than
			// in the posted runnable.
			game.playerState.localPlayerData.selfCoins -= entryFee;

			AppLog.logger.postRunnable(new Runnable() {

				@Override
				public void run() {
					Timer.instance().a();
					GameScreen gs = new GameScreen(game, co);
					// GameScreen becomes the socket's event listener only once it has been
					// created.
					socket.eventListener = gs;
					game.setScreen(gs);
				}

			});
		}
	}

}
