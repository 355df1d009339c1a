/*
 * Runs the online lobby for one zone: connecting, identifying the player, showing the zone with
 * its server-supplied counter, searching for a room and handing off to the game table. onShow
 * opens the GameSocketClient and registers this screen as its listener, and onConnected sends the
 * player's details. onGameEvent reacts to server messages by eventType and stringData1; a type 3
 * event builds an OnlineGameSession and switches to GameTableScreen. The enter button sends a room
 * request and starts a CountdownTask, whose zero-second path reveals an OK button that rebuilds
 * the zone panel.
 */
package app.menu;

import app.cyranix.table.GameTableScreen;
import app.core.DevanagariTransliterator;
import app.game.MarriageGame;
import app.net.GameConnectionListener;
import app.net.GameSocketClient;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quadenor.games.marriage.models.GameEvent;
import marriage.local.OnlineGameSession;

public class OnlineMarriageScreen extends DialogBase implements GameConnectionListener {

	private final PageStack parentScreen;
	final MarriageGame game;
	/**
	 * Package-visible so NoRoomsFoundRunnable can send through it. It is assigned in onShow, so it
	 * is null before the screen is shown.
	 */
	GameSocketClient connection;
	private Table connectingPanel;
	private Label connectingLabel;
	private TextButton enterButton;
	private Label zoneLabel;
	/**
	 * Holds the last value received from the server, so a zone panel rebuilt after the OK button
	 * shows that value instead of 0.
	 */
	private int zoneCount = 0;
	private Table zonePanel;
	/**
	 * Set only by the "s" initialization message; until then the enter button's clicks do nothing.
	 */
	private boolean gameStarted = false;
	/**
	 * Package-visible for CountdownTickRunnable; when true, numbers pass through
	 * DevanagariTransliterator.encodeLong before display.
	 */
	final boolean useNativeLanguage;
	private final String playerName;

	public OnlineMarriageScreen(MarriageGame game, PageStack parent) {
		super();
		useNativeLanguage = game.playerState.localPlayerData.language == 1;
		this.game = game;
		this.parentScreen = parent;
		// Logged-in players use their account name. Guests get a three-digit suffix: Math.random()
		// in [0,1) times 900 truncates to 0..899, and adding 100 gives 100..999. For example, 0.5
		// gives "Guest550".
		if (this.game.helper.isLoggedIn())
			playerName = this.game.helper
					.getPlayerName();
		else
			playerName = "Guest" + (100 + (int) (Math.random() * 900));
		C0(parentScreen.width);
		s0(this.parentScreen.height);
		v0(this.parentScreen.x, this.parentScreen.y);
		// initializing state
		buildConnectingPanel();

	}

	/**
	 * Reached from the enter button only after gameStarted is set, and it relies on zonePanel,
	 * enterButton and zoneLabel, which buildZonePanel assigns. Its request differs from the one
	 * NoRoomsFoundRunnable sends only in eventNumber: 1 here, 0 there.
	 */
	private void enterRoom() {
		zonePanel.k0();
		enterButton.k0();
		zoneLabel.k0();
		buildRoomFinderPanel();
		GameEvent eventRequesrtEnter = new GameEvent();
		eventRequesrtEnter.eventType = 2;
		eventRequesrtEnter.eventNumber = 1;
		connection.sendEvent(eventRequesrtEnter);

	}

	/**
	 * Builds the searching view: a title, the sync icon, a countdown label starting at 121, and an
	 * OK button hidden until the countdown ends. The same title, icon, label and button are handed
	 * to CountdownTask, whose follow-up runnables change them on each tick and at zero.
	 */
	private void buildRoomFinderPanel() {
		final Table panel = new Table();
		panel.h1(true);
		final LabelStyle roomFinderStyle = new LabelStyle(game.playerState.normalLightFont, game.playerState.textColor);
		Label title = new Label(game.playerState.bundle.g("marriage_online_room_finder"),
				roomFinderStyle);
		panel.i1(title).t();
		Image connecting = new Image(game.playerState.syncIcon);
		connecting.y0(64.0f, 64.0f);
		connecting.t0(32, 26);
		connecting.w(f2.a_2.d(f2.a_2.l(180.0f, 1.0f)));
		panel.i1(connecting).z(64.0f).h(64.0f).r(10.0f);
		panel.E1();
		final Label countdownLabel = new Label(
				(useNativeLanguage ? DevanagariTransliterator.encodeLong(121) : 121 + ""), roomFinderStyle);
		panel.i1(countdownLabel).r(10.0f).t();
		final TextButton okButton = new TextButton(
				game.playerState.bundle.g("marriage_online_ok_btn"), game.playerState.skin,
				"normal_text_btn_style");
		okButton.y0(150, 60);
		if (useNativeLanguage)
			okButton.U1().r(10.0f);
		// OK becomes visible only after the countdown expired, and it returns the player to a
		// freshly built zone panel.
		okButton.y(new g2.d_2() {
			@Override
			public void l(InputEvent event, float x, float y) {
				panel.k0();
				buildZonePanel();
			}
		});
		panel.i1(okButton).z(150).h(60).r(10.0f).t();
		okButton.B0(false);
		// Counts down once per second until it is cleared
		h2.z_2.e(new CountdownTask(this, countdownLabel, connecting, title, okButton), 0.0f, 1);
		J0(panel);

	}

	/**
	 * Creates new zone widgets on every call and stores zonePanel, zoneLabel and enterButton in
	 * fields, replacing earlier ones. The label text uses the current zoneCount, so callers
	 * holding a newer count overwrite it afterwards. The x value (width - 400) / 2 matches the 400
	 * used for the panel, label and button widths; for example, a width of 800 gives 200.
	 */
	private void buildZonePanel() {
		zonePanel = new Table();
		zonePanel.F1(new g2.h_2(game.playerState.containerPatch));
		zonePanel.y0(400.0f, 250.0f);
		zonePanel.v0((parentScreen.width - 400) / 2.0f, 80.0f);
		J0(zonePanel);
		String zoneText = game.playerState.bundle.f("marriage_online_annapurna_zone",
				useNativeLanguage ? DevanagariTransliterator.encodeLong(zoneCount)
						: zoneCount);
		zoneLabel = new Label(zoneText, game.playerState.skin, "content_title_style");
		zoneLabel.C0(400.0f);
		zoneLabel.P0(1);
		zoneLabel.v0((parentScreen.width - 400) / 2.0f, 340.0f);
		J0(zoneLabel);
		Image levelIcon = new Image(game.playerState.levelIcon);
		levelIcon.y0(40.0f, 40.0f);
		zonePanel.i1(levelIcon).j().z(40.0f).h(40.0f);
		Label levelRequiredLabel = new Label(
				"  ".concat(game.playerState.bundle.f("marriage_online_level_required",
						useNativeLanguage ? DevanagariTransliterator.encodeLong(1L) : 1)),
				game.playerState.skin, "normal_text_bold_style");
		zonePanel.i1(levelRequiredLabel).j().t();

		Image coinsIcon = new Image(game.playerState.coinsIcon);
		coinsIcon.y0(40.0f, 30.0f);
		zonePanel.i1(coinsIcon).j().z(40.0f).h(30.0f).r(10.0f);
		Label entryFeeLabel = new Label(
				"  ".concat(game.playerState.bundle.f("marriage_online_entry_fee",
						useNativeLanguage ? "lgMz'Ns" : "Free")),
				game.playerState.skin, "normal_text_bold_style");
		zonePanel.i1(entryFeeLabel).j().r(10.0f).t();
		String annaPurnaZoneDescription = game.playerState.bundle
				.g("dhumbal_online_zone1_desc");
		Label annapurnaLabel = new Label(annaPurnaZoneDescription,
				game.playerState.skin, "normal_text_bold_style");
		annapurnaLabel.P0(1);
		annapurnaLabel.V0(true);
		annapurnaLabel.C0(380.0f);
		zonePanel.i1(annapurnaLabel).d(2).z(380).a(1).r(10f);
		enterButton = new TextButton(game.playerState.bundle.g("marriage_online_enter"),
				game.playerState.skin, "normal_text_btn_style");
		enterButton.y0(400, 60);
		enterButton.v0((parentScreen.width - 400) / 2.0f, 10.0f);
		J0(enterButton);
		enterButton.y(new g2.d_2() {
			// Kept per listener, so each enter button built gets its own one-second double-click
			// guard.
			private long lastClickMillis = 0;

			@Override
			public void l(InputEvent event, float x, float y) {

				if (System.currentTimeMillis() - lastClickMillis < 1000) {
					f1.g_2.a.b("Marrigeonlinegroup", "Double click rejected");
					return;

				}

				// Updated before the gameStarted check, so even a click that is then ignored
				// starts a new one-second window.
				lastClickMillis = System.currentTimeMillis();
				if (!gameStarted)
					return;

				enterRoom();

			}
		});
	}

	private void buildConnectingPanel() {
		connectingPanel = new Table();
		connectingPanel.h1(true);
		final LabelStyle connectingStyle = new LabelStyle(game.playerState.normalLightFont, game.playerState.textColor);
		connectingLabel = new Label(
				game.playerState.bundle.g("marriage_online_connecting"), connectingStyle);
		connectingPanel.i1(connectingLabel).t();
		Image connecting = new Image(game.playerState.syncIcon);
		connecting.y0(64.0f, 64.0f);
		connecting.t0(32, 26);
		connecting.w(f2.a_2.d(f2.a_2.l(180.0f, 1.0f)));
		connectingPanel.i1(connecting).z(64.0f).h(64.0f).r(10.0f);
		J0(connectingPanel);

	}

	@Override
	public void onShow() {
		// Connecting is tied to showing the screen, and onHide calls releaseInstance to match.
		connection = GameSocketClient.connectPublic(2);
		connection.connectionListener = this;
		connection.connect();

	}

	@Override
	public void onHide() {
		GameSocketClient.releaseInstance();
	}

	@Override
	public void onConnected() {
		// Send user information to the server
		f1.g_2.a.o(new Runnable() {

			@Override
			public void run() {
				// The identity event carries installID, playerName, a fixed string and the
				// helper's session token in stringData1 to stringData4.
				connectingLabel.T0(game.playerState.bundle.g("marriage_online_previous_game"));
				GameEvent playerInformation = new GameEvent();
				playerInformation.eventType = 1;
				playerInformation.stringData1 = game.playerState.localPlayerData.installID;
				playerInformation.stringData2 = playerName;
				playerInformation.stringData3 = "taas~4";
				playerInformation.stringData4 = game.helper.getSessionToken();
				connection.sendEvent(playerInformation);

			}
		});

	}

	@Override
	public void onDisconnected() {
		f1.g_2.a.o(new Runnable() {
			@Override
			public void run() {
				GameSocketClient.releaseInstance();
				parentScreen.showAlert(
						game.playerState.bundle.g("marriage_online_connection_error"));
				parentScreen.popPage();
			}
		});

	}

	@Override
	public void onGameEvent(final GameEvent event) {
		// Cases 1 and 2 call equals on stringData1, so their events need it non-null or a
		// NullPointerException is thrown.
		switch (event.eventType) {
			case 1:
				// State change to initialization
				if (event.stringData1.equals("ov")) {
					f1.g_2.a.o(new Runnable() {
						@Override
						public void run() {
							if(connection != null)
								GameSocketClient.releaseInstance();
							game.setScreen(new MainScreen(game,
									game.playerState.bundle.g("marriage_online_old_version")));

						}
					});
				} else if (event.stringData1.equals("or")) {
					f1.g_2.a.o(new Runnable() {
						@Override
						public void run() {
							if(connection != null)
								GameSocketClient.releaseInstance();
							game.setScreen(new MainScreen(game,
									game.playerState.bundle.g("marriage_online_previous_active")));

						}
					});
				} else if (event.stringData1.equals("s")) {
					// The first "~"-separated field of stringData2 is parsed as the zone count;
					// for example, "12~..." gives 12, and a non-numeric field throws
					// NumberFormatException inside the runnable. The zone panel is built first
					// with the older zoneCount, then its label is overwritten and zoneCount
					// updated.
					f1.g_2.a.o(new Runnable() {
						@Override
						public void run() {
							gameStarted = true;
							int value = Integer.parseInt(event.stringData2.split("~")[0]);
							connectingPanel.k0();
							buildZonePanel();
							String zoneText = game.playerState.bundle.f("marriage_online_annapurna_zone",
									useNativeLanguage ? DevanagariTransliterator.encodeLong(value)
											: value);
							zoneLabel.T0(zoneText);
							zoneCount = value;

						}
					});
				} else if (event.stringData1.equals("mm")) {
					f1.g_2.a.o(new Runnable() {
						@Override
						public void run() {
							if(connection != null)
								GameSocketClient.releaseInstance();
							game.setScreen(new MainScreen(game,
									game.playerState.bundle.g("marriage_online_maintenance_mode")));

						}
					});
				} else
					f1.g_2.a.c("Marrigeonlinegroup",
							"Unknown message received in initialization state");
				return;
			case 2:
				// State change to zone
				if (event.stringData1.equals("to")) {
					f1.g_2.a.o(new Runnable() {
						@Override
						public void run() {
							int value = Integer.parseInt(event.stringData2.split("~")[0]);
							String zoneText = game.playerState.bundle.f("marriage_online_annapurna_zone",
									useNativeLanguage ? DevanagariTransliterator.encodeLong(value)
											: value);
							zoneLabel.T0(zoneText);
							zoneCount = value;
						}
					});
				} else if (event.stringData1.equals("e")) {
					f1.g_2.a.o(new Runnable() {
						@Override
						public void run() {
							if(connection != null)
								GameSocketClient.releaseInstance();
							game.setScreen(new MainScreen(game,
									game.playerState.bundle.g(
											"marriage_online_init_error")));

						}
					});
				}
				return;
			case 3: {
				// Builds the session with fixed rules and points the connection's
				// connectionListener at it before the screen switch, taking the slot this screen
				// filled in onShow. playerName is set to installID, the same value sent as
				// stringData1 in onConnected.
				final OnlineGameSession session = new OnlineGameSession(connection, event.roomEventList);
				session.pointLimit = 15;
				session.declareLimit = 5;
				session.handSize = 5;
				session.jokerRule = false;
				session.jokers = true;
				session.eliminationMode = true;
				session.eliminationScore = 50;
				session.winnerCoins = 5000;
				session.loserCoins = 0;
				session.playerName = game.playerState.localPlayerData.installID;
				connection.connectionListener = session;
				f1.g_2.a.o(new Runnable() {
					@Override
					public void run() {
						// Makes the same h2.z_2.c().a() call that CountdownTickRunnable makes at
						// zero, before GameTableScreen becomes the connection's eventListener and
						// the active screen.
						h2.z_2.c().a();
						GameTableScreen gameScreen = new GameTableScreen(game, session);
						connection.eventListener = gameScreen;
						game.setScreen(gameScreen);
					}
				});
				return;
			}
			default:
				return;
		}
	}

}
