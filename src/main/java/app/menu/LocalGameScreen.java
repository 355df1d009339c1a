/*
 * Runs the local-network lobby for game type 1, 2 or 4, either as host or as guest, and hands
 * control to a game model and screen when play begins. The constructor registers this object as
 * the multiplayer listener and builds the identity string. A guest then starts discovery; a host
 * starts advertising and gets a start button. On the host, onConnected turns each accepted peer
 * into a player object of the game's type, and startGame puts the host first and builds the host
 * model. On a guest, onMessageReceived builds the client model. Every path that changes screens
 * first makes the new model the multiplayer listener.
 */
package app.menu;

import app.cyranix.table.CyraNixTable;
import app.cyranix.table.GameScreen;
import app.cyranix.table.GameTableScreen;
import app.core.DevanagariTransliterator;
import app.game.MarriageGame;
import app.game.state.BotPlayer;
import app.game.state.DeclarationPlayer;
import app.game.state.PlayerBase;
import app.game.state.RoundPlayer;
import app.game.state.ScoringPlayer;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quadenor.games.marriage.resources.LocalPlayerData;

import platform.AppLog;

import f2.Actions;

import widgets.BackgroundDrawable;
import g2.Backdrop;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.platform.ConnectionListener;

import marriage.local.LocalCoordinator;
import marriage.local.LocalGameClient;
import marriage.local.LocalGameClient2;
import marriage.local.LocalGameSession;
import marriage.local.LocalHostClient;
import marriage.local.MarriageLocalHost;

import java.util.ArrayList;
import java.util.List;

public class LocalGameScreen extends DialogBase implements ConnectionListener {

	/**
	 * Both styles get containerPatch as their background. Names containing Devanagari use
	 * hostLabelStyle (dashFont) and all others use guestLabelStyle (boldFont), whether the player
	 * is host or guest.
	 */
	private final Label.LabelStyle hostLabelStyle,
			guestLabelStyle;

	private final MarriageGame game;
	/**
	 * Only created on the host; on a guest it stays null. Peers are added in join order, and
	 * startGame inserts the host at index 0.
	 */
	private List<PlayerBase> players;
	/**
	 * Only the type 4 host shows a toggle for this; startGame reads it only for type 4.
	 */
	private boolean includeBots = false;

	/**
	 * 1 builds DeclarationPlayer, MarriageLocalHost and GameScreen; 2 builds ScoringPlayer,
	 * LocalGameSession and GameTableScreen; 4 builds RoundPlayer, LocalHostClient and
	 * CyraNixTable.
	 */
	private final int gameType;
	private final boolean isServer;
	/**
	 * Split on "~@~" by peers in onConnected and by startGame, which takes part 0 as the host's
	 * display name.
	 */
	private String localPlayerInfo;
	private final PageStack screenController;

	private final Table playerListTable;
	/**
	 * One of these two is set as the toggle button's image on each click: the sliderDisable one
	 * while includeBots is false, the sliderEnable one while it is true.
	 */
	private final Backdrop checkedBotsDrawable, uncheckedBotsDrawable;

	public LocalGameScreen(final MarriageGame marriageGame,
			final PageStack screen, final int type, boolean isServer) {
		// The listener is set before discovery or advertising starts below, so callbacks from
		// either already reach this object.
		marriageGame.multiplayer.setListener(this);
		this.game = marriageGame;
		this.gameType = type;
		this.isServer = isServer;
		this.screenController = screen;

		// Sent along with startDiscovery or startAdvertising. Unknown types log an error and send
		// "n/a".
		String lastGame = "n/a";
		switch (type) {
		case 1:
			lastGame = "marriage";
			break;
		case 2:
			lastGame = "dhumbal";
			break;
		case 4:
			lastGame = "cyranix";
			break;
		default:
			AppLog.logger.log("Localsetuptgroup", "error");
			break;
		}

		this.checkedBotsDrawable = new Backdrop(
				marriageGame.playerState.sliderDisable);
		this.uncheckedBotsDrawable = new Backdrop(
				marriageGame.playerState.sliderEnable);

		// A guest's name gets a random suffix: (int)(Math.random() * 999) ranges from 0 to 998, so
		// the suffix runs from 100 to 1098. For example, 0.5 gives 499, which becomes 599.
		if (marriageGame.helper.isSignedIn())
			this.localPlayerInfo = marriageGame.helper.getPlayerName();
		else
			this.localPlayerInfo = marriageGame.playerState.localPlayerData.selfPlayerName
					+ (((int) (Math.random() * 999)) + 100);
		// Sent to peers as name~@~installID~@~version
		this.localPlayerInfo += "~@~"
				+ marriageGame.playerState.localPlayerData.installID + "~@~"
				+ 12.4F;

		this.playerListTable = new Table();
		this.playerListTable.h1(true);
		Label.LabelStyle style = new Label.LabelStyle(
				marriageGame.playerState.normalLightFont,
				marriageGame.playerState.textColor);

		this.hostLabelStyle = new Label.LabelStyle(
				marriageGame.playerState.dashFont,
				marriageGame.playerState.textColor);
		this.hostLabelStyle.c = new BackgroundDrawable(
				marriageGame.playerState.containerPatch);

		this.guestLabelStyle = new Label.LabelStyle(
				marriageGame.playerState.boldFont,
				marriageGame.playerState.textColor);
		this.guestLabelStyle.c = new BackgroundDrawable(
				marriageGame.playerState.containerPatch);

		// Guest view: a waiting label plus the sync icon, which rotates 180 degrees per second,
		// repeating forever.
		if (!isServer) {

			Label labelPlayerState = new Label(
					marriageGame.playerState.bundle
							.g("marriage_local_client_please_wait"), style);
			this.playerListTable.i1(labelPlayerState).t();

			Image syncImage = new Image(
					marriageGame.playerState.syncIcon);
			syncImage.y0(64, 64);
			syncImage.t0(32, 26);
			syncImage.w(Actions.forever(Actions.rotateBy(180f,
					1)));

			playerListTable.i1(syncImage).z(64).h(64)
					.r(10);

			this.J0(playerListTable);
			marriageGame.multiplayer.startDiscovery(
					this.localPlayerInfo, lastGame);
		} else {
			playerListTable.I1();
			playerListTable.D1(20);
			Label labelPlayerState = new Label(
					marriageGame.playerState.bundle
							.g("marriage_local_server_please_wait"),
					marriageGame.playerState.skin,
					"normal_text_light_style");
			playerListTable.i1(labelPlayerState).t();

			labelPlayerState = new Label(
					marriageGame.playerState.bundle
							.g("marriage_local_connected_list"),
					marriageGame.playerState.skin, "content_title_style");

			playerListTable.i1(labelPlayerState).r(10).t();

			this.players = new ArrayList<PlayerBase>();

			TextButton startButton = new TextButton(
					marriageGame.playerState.bundle
							.g("marriage_local_start_game"),
					marriageGame.playerState.skin, "normal_text_btn_style");
			startButton.y0(300, 60);

			if (marriageGame.playerState.localPlayerData.language == 1) {
				startButton.U1().r(10);
			}

			startButton.v0(screen.width - 310, 10);

			startButton.y(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Type 4 without bots needs exactly 3 peers, because the host fills the fourth
					// seat. For example, with 2 peers and bots off the alert is shown; with bots
					// on, startGame adds one bot.
					if (players.size() == 0) {
						screen.showAlert(marriageGame.playerState.bundle
								.g("marriage_local_no_players_error"));
					} else if (type == 4 && !includeBots
							&& players.size() != 3) {
						screen.showAlert(marriageGame.playerState.bundle
								.g("marriage_local_no_players_error"));
					} else {
						// stop(false) runs right away, while startGame is handed to postRunnable
						// rather than run inside the click.
						marriageGame.multiplayer.stop(false);
						AppLog.logger.postRunnable(new Runnable() {

							@Override
							public void run() {
								startGame();
							}
						});
					}
				}
			});

			J0(startButton);

			if (type == 4) {
				Label labelTemp = new Label(
						marriageGame.playerState.bundle
								.g("call_break_online_include_bots"),
						marriageGame.playerState.skin,
						"content_title_style");
				labelTemp.v0(625, 345);
				labelTemp.C0(500);
				labelTemp.P0(1);

				J0(labelTemp);

				final ImageButton includeButtn = new ImageButton(
						checkedBotsDrawable);
				includeButtn.R1().z(87);
				includeButtn.R1().h(40);

				includeButtn.y0(87, 40);

				includeButtn.y(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						if (marriageGame.playerState.localPlayerData.playSound) {
							marriageGame.playerState.transitionSound.D();
						}

						// Flips includeBots and swaps the button image together, so the image
						// always matches the flag.
						if (includeBots) {
							includeButtn.T1().p = checkedBotsDrawable;
							includeBots = false;
						} else {
							includeButtn.T1().p = uncheckedBotsDrawable;
							includeBots = true;
						}

					}
				});

				includeButtn.v0(832, 285);

				J0(includeButtn);

				// Type 4 places the player list and start button at fixed coordinates, to make
				// room for the bots toggle.
				playerListTable.h1(false);
				playerListTable.v0(screen.x + 150, 400);

				startButton.D0(725);
			}

			marriageGame.multiplayer.startAdvertising(this.localPlayerInfo,
					lastGame);
		}

		this.J0(playerListTable);

		this.C0(screen.width);
		this.s0(screen.height);

		this.v0(screen.x, screen.y);
	}

	/**
	 * Reached only from the host's start button. Every branch inserts the host at index 0, using
	 * the name part of localPlayerInfo and installID as firstName. It then casts every player to
	 * the type's class; these casts hold because onConnected created each peer with the same
	 * gameType.
	 */
	private void startGame() {

		if (gameType == 1) {
			PlayerBase hostPlayer = new DeclarationPlayer();

			hostPlayer.name = this.localPlayerInfo.split("~@~")[0];
			hostPlayer.firstName = game.playerState.localPlayerData.installID;

			this.players.add(0, hostPlayer);

			List<DeclarationPlayer> gamePlayers = new ArrayList<DeclarationPlayer>();

			for (PlayerBase p : players) {
				gamePlayers.add((DeclarationPlayer) p);
			}

			LocalPlayerData current = this.game.playerState.localPlayerData;

			MarriageLocalHost singlePlayerModel = new MarriageLocalHost(
					this.game.multiplayer, gamePlayers,
					current.installID);
			singlePlayerModel.assistedAction = this.game.playerState.localPlayerData.marriageAssistedAction;
			singlePlayerModel.pointLimit = 180;
			singlePlayerModel.gameMode = 1;
			singlePlayerModel.helper = this.game.helper;
			singlePlayerModel.playerName = current.installID;

			// The listener is switched before setScreen so that network events from here on go to
			// the model, not to this lobby.
			this.game.multiplayer.setListener(singlePlayerModel);

			this.game.setScreen(new GameScreen(this.game, singlePlayerModel));
		}

		if (gameType == 2) {
			PlayerBase hostPlayer = new ScoringPlayer();

			hostPlayer.name = this.localPlayerInfo.split("~@~")[0];
			hostPlayer.firstName = this.game.playerState.localPlayerData.installID;

			this.players.add(0, hostPlayer);

			List<ScoringPlayer> scoringPlayer = new ArrayList<ScoringPlayer>();
			for (PlayerBase p : this.players) {
				scoringPlayer.add((ScoringPlayer) p);
			}

			LocalGameSession singlePlayerModel = new LocalGameSession(
					this.game.multiplayer, scoringPlayer);
			singlePlayerModel.pointLimit = 180;

			LocalPlayerData current = this.game.playerState.localPlayerData;
			singlePlayerModel.playerName = current.installID;
			singlePlayerModel.random = this.game.random;

			singlePlayerModel.declareLimit = current.dhumbalJhyaapCallNumber;
			singlePlayerModel.jokerRule = current.dhumbalFaceCardValue;
			singlePlayerModel.handSize = current.dhumbalTotalDistributedCards;
			singlePlayerModel.jokers = current.dhumbalJokerCards;
			singlePlayerModel.eliminationMode = current.dhumbalEliminationMode;
			singlePlayerModel.eliminationScore = current.dhumbalThreshold;
			// Scales with table size: three players give 75 winner coins, while a loser always
			// gets -25.
			singlePlayerModel.winnerCoins = scoringPlayer.size() * 25;
			singlePlayerModel.loserCoins = -25;

			// Called only after every setting above has been assigned.
			singlePlayerModel.buildRoomInfoEvents();

			this.game.multiplayer.setListener(singlePlayerModel);

			this.game.setScreen(new GameTableScreen(this.game,
					singlePlayerModel));
		}

		if (gameType == 4) {
			PlayerBase hostPlayer = new RoundPlayer();

			hostPlayer.name = this.localPlayerInfo.split("~@~")[0];
			hostPlayer.firstName = this.game.playerState.localPlayerData.installID;

			this.players.add(0, hostPlayer);

			// Bots are added to the same list, so it is left untyped
			List roundPlayer = new ArrayList<>();
			for (PlayerBase p : this.players) {
				roundPlayer.add((RoundPlayer) p);
			}

			// Fills the table up to 4 seats, naming bots by counting down. With the host and one
			// peer, jn starts at 2, so "Bot 2" is added and then "Bot 1".
			if (includeBots) {
				if (roundPlayer.size() != 4) {
					int jn = 4 - roundPlayer.size();
					while (jn != 0) {
						PlayerBase botPlayer = new BotPlayer();
						botPlayer.name = "Bot " + jn;
						jn--;
						roundPlayer.add(botPlayer);
					}
				}
			}

			LocalHostClient singlePlayerModel = new LocalHostClient(
					this.game.multiplayer, roundPlayer);
			singlePlayerModel.pointLimit = 10;

			LocalPlayerData current = this.game.playerState.localPlayerData;
			singlePlayerModel.playerName = current.installID;
			singlePlayerModel.random = this.game.random;

			singlePlayerModel.spaceCardRequired = current.cyranixSpaceCardRequired;
			singlePlayerModel.faceCardRequired = current.cyranixFaceCardRequired;

			this.game.multiplayer.setListener(singlePlayerModel);

			this.game.setScreen(new CyraNixTable(this.game,
					singlePlayerModel));
		}
	}

	@Override
	public void onDisconnected(final String playerId) {

		// All list and table changes happen inside the posted Runnable.
		AppLog.logger.postRunnable(new Runnable() {

			@Override
			public void run() {

				if (isServer) {
					// Removes only the first player whose email equals the disconnected id. The
					// break stops the loop right after the removal, so iteration never continues
					// over the list it just changed.
					for (PlayerBase p : players) {
						if (p.email.equals(playerId)) {
							screenController.showAlert(game.playerState.bundle
									.g("marriage_local_disconnected1"));
							players.remove(p);
							break;
						}
					}
					// The table is rebuilt from scratch: the two header labels, then one row per
					// remaining player, styled by the same Devanagari check used in onConnected.
					playerListTable.N0();

					Label labelPlayerState = new Label(
							game.playerState.bundle
									.g("marriage_local_server_please_wait"),
							game.playerState.skin,
							"normal_text_light_style");
					playerListTable.i1(labelPlayerState).t();

					labelPlayerState = new Label(
							game.playerState.bundle
									.g("marriage_local_connected_list"),
							game.playerState.skin, "content_title_style");

					playerListTable.i1(labelPlayerState)
							.r(10).t();
					for (PlayerBase p : players) {
						Label labelName;
						if (DevanagariTransliterator.containsDevanagari(p.name)) {
							labelName = new Label(
									p.name, hostLabelStyle);
						} else
							labelName = new Label(p.name,
									guestLabelStyle);

						labelName.P0(1);

						playerListTable.i1(labelName).o(30)
								.z(320).h(50).t();
					}
				} else {
					// A guest that loses its connection is alerted and sent back to MainScreen.
					screenController.showAlert(game.playerState.bundle
							.g("marriage_local_disconnected"));
					game.setScreen(new MainScreen(game));
				}
			}

		});
	}

	@Override
	public void onShow() {
		if (this.game != null) {
			this.game.helper.logMessage("inside local multiplayer setup screen");
		}
	}

	@Override
	public void onHide() {
		// Leaving the lobby always stops multiplayer with stop(true).
		this.game.multiplayer.stop(true);
	}

	@Override
	public void onConnectionError(final String msg) {
		final MarriageGame mGroup = this.game;
		AppLog.logger.postRunnable(new Runnable() {
			@Override
			public void run() {
				mGroup.multiplayer.stop(true);
				// Stops with stop(true) and returns to MainScreen, which receives the error
				// message.
				mGroup.setScreen(new MainScreen(mGroup, msg));
			}
		});
	}

	@Override
	public void onConnected(final String email, final String userName) {

		AppLog.logger.postRunnable(new Runnable() {
			@Override
			public void run() {
				AppLog.logger.log("Localsetuptgroup",
						"New end point recievd in " + isServer + " id is "
								+ email + " and usrname is " + userName);

				// The peer's text must have exactly three parts, and the third must equal
				// String.valueOf(12.4F), "12.4", the same text the constructor appends. For
				// example, "Asha~@~id~@~12.4" passes, but a missing part or "12.3" shows the
				// alert. A guest then stops and pops this page; a host just ignores the peer.
				String[] split = userName.split("~@~");

				if ((split.length != 3)
						|| !split[2].equals(String.valueOf(12.4F))) {
					screenController
							.showAlert("Cannot connect, All player should be same version");
					if (!isServer) {
						game.multiplayer.stop(true);
						screenController.popPage();
					}
					return;
				}
				if (isServer) {
					// The host stops accepting peers at 4, or at 3 for type 4, where the host
					// takes the fourth seat. A rejected peer gets no label and no player entry.
					if (players.size() == 4) {
						return;
					} else {
						if ((gameType == 4) && (players.size() == 3)) {
							return;
						}
					}

					Label labelNames;

					if (DevanagariTransliterator.containsDevanagari(split[0])) {
						labelNames = new Label(split[0],
								hostLabelStyle);
					} else {
						labelNames = new Label(split[0],
								guestLabelStyle);
					}
					labelNames.P0(1);

					playerListTable.i1(labelNames).r(10)
							.z(320).h(50).t();

					if (gameType == 1) {
						PlayerBase palyers = new DeclarationPlayer();
						// The endpoint id is kept in email so that onDisconnected can find this
						// player later.
						palyers.email = email;
						palyers.name = split[0];
						palyers.firstName = split[1];

						players.add(palyers);
					} else if (gameType == 2) {
						PlayerBase palyers = new ScoringPlayer();
						palyers.email = email;
						palyers.name = split[0];
						palyers.firstName = split[1];

						players.add(palyers);
					} else if (gameType == 4) {
						PlayerBase palyers = new RoundPlayer();
						palyers.email = email;
						palyers.name = split[0];
						palyers.firstName = split[1];

						players.add(palyers);
					}

				} else {
					// Guest view: replaces the waiting label and spinner with the connected-state
					// text, then calls stop(false).
					playerListTable.z();
					playerListTable.I1();
					playerListTable.D1(20);

					Label labelPlayerState = new Label(
							game.playerState.bundle
									.g("marriage_local_connected_state"),
							game.playerState.skin,
							"normal_text_light_style");
					playerListTable.i1(labelPlayerState).t();

					game.multiplayer.stop(false);
				}
			}

		});

	}

	@Override
	public void onMessageReceived(String ipDeclarationAvailable, String email) {
		// Builds the client model for gameType; for types 2 and 4 only pointLimit and playerName
		// are set. The model is built directly in the callback, and only setScreen is handed to
		// postRunnable.
		if (gameType == 1) {
			final LocalCoordinator localClientModel = new LocalCoordinator(
					this.game.multiplayer, ipDeclarationAvailable);
			localClientModel.assistedAction = this.game.playerState.localPlayerData.marriageAssistedAction;
			localClientModel.pointLimit = 180;
			localClientModel.gameMode = 1;
			localClientModel.playerName = this.game.playerState.localPlayerData.installID;
			localClientModel.helper = this.game.helper;
			// The message that reached this lobby is passed to the new model, because the listener
			// is switched only afterwards and the model would otherwise never receive it.
			localClientModel.onMessageReceived(ipDeclarationAvailable, email);

			this.game.multiplayer.stop(false);
			this.game.multiplayer.setListener(localClientModel);

			AppLog.logger.postRunnable(new Runnable() {
				@Override
				public void run() {
					game.setScreen(new GameScreen(game,
							localClientModel));
				}
			});
		}

		if (gameType == 2) {
			final LocalGameClient2 localClientModel = new LocalGameClient2(
					this.game.multiplayer, ipDeclarationAvailable);
			localClientModel.pointLimit = 180;
			localClientModel.playerName = this.game.playerState.localPlayerData.installID;
			localClientModel.onMessageReceived(ipDeclarationAvailable, email);

			this.game.multiplayer.stop(false);
			this.game.multiplayer.setListener(localClientModel);

			AppLog.logger.postRunnable(new Runnable() {
				@Override
				public void run() {
					game.setScreen(new GameTableScreen(game,
							localClientModel));
				}
			});
		}

		if (gameType == 4) {

			final LocalGameClient localClientModel = new LocalGameClient(
					this.game.multiplayer, ipDeclarationAvailable);
			localClientModel.pointLimit = 180;
			localClientModel.playerName = this.game.playerState.localPlayerData.installID;
			localClientModel.onMessageReceived(ipDeclarationAvailable, email);

			this.game.multiplayer.stop(false);
			this.game.multiplayer.setListener(localClientModel);

			AppLog.logger.postRunnable(new Runnable() {
				@Override
				public void run() {
					game.setScreen(new CyraNixTable(game,
							localClientModel));
				}
			});
		}

	}
}
