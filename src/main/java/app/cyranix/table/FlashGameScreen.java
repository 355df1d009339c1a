/*
 * Draws the table for a three-card betting round and turns game events and the local player's
 * button presses into table changes. updateLayout takes one GameEvent from game2.eventQueue per
 * call and updates seats, chips, labels and dialogs; many handlers finish by setting
 * game2.waiting, some only from a chip animation callback. The button listeners check the turn
 * state held in currentBid, bidRaised, actionTaken and cardsSeen, then build GameEvents for the
 * local player and hand them to game2.addEvent. Event 7 resets that turn state when the turn
 * reaches the local player, and startNewRound rebuilds the seats each round. Chips placed on the
 * table gather in chipImages and shown cards in dealtCards until WinnerRevealTask, started by
 * scheduleShowdown, sends the chips to the winner.
 */
package app.cyranix.table;

import app.seat.CardView;
import app.seat.DeckPile;
import app.seat.FlashSeat;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;

import app.menu.MainScreen;

import app.game.MarriageGame;
import app.game.ResourcesManager;
import app.game.state.AnalyzedPlayer;
import app.game.state.PlayerBase;
import app.core.DevanagariTransliterator;
import app.core.TextureCache;

import marriage.local.AbstractTurnPlayer;
import marriage.local.OnlineGame;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import f2.Actions;

import timing.Timer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FlashGameScreen extends BaseGameScreen {
	/**
	 * Chip images whose animation callback has run, in that order; every bet path and collectAnte
	 * append here. WinnerRevealTask uses each chip's list position, and the position captured as
	 * lastIndex in scheduleShowdown decides which chip pays out the pot.
	 */
	final List<com.badlogic.gdx.scenes.scene2d.ui.d_2> chipImages = new ArrayList<>();
	/**
	 * Opponent cards turned face-up by event 11; WinnerRevealTask calls k0 on every one before
	 * giving the chips their action toward the winner.
	 */
	final List<CardView> dealtCards = new ArrayList<>();
	/**
	 * Keyed by player index, not by screen slot: startNewRound gives layout slot 0 to the local
	 * player and the following slots to the next indices, wrapping after 4. Example: local index 3
	 * fills slots 0 to 4 with indices 3, 4, 0, 1, 2. Cases 7 and 17 look up indices 0 to 4
	 * directly, so all five entries must exist.
	 */
	final HashMap<Integer, FlashSeat> seatViews = new HashMap<>();
	/**
	 * Raise for the local turn. It is allowed once per turn, and not once the stake has reached
	 * cardsDealt. Example: stake 10 gives currentBid 20, and the label shows 20 while unseen or 40
	 * once seen.
	 */
	private final ClickListener increaseBidListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			if (!game2.state.inProgress) {
				return;
			}
			if (game2.localPlayerIndex != game2.state.turnIndex) {
				tableEffects.showMessage(1);
				return;
			}
			if (bidRaised) {
				tableEffects.showMessage(23);
				return;
			}
			if (game2.state.stake >= game2.cardsDealt) {
				tableEffects.showMessage(24);
				return;
			}
			currentBid = game2.state.stake * 2;
			if (cardsSeen) {
				bidLabel.T0(useAltLanguage ? DevanagariTransliterator.formatNumber(currentBid * 2) : currentBid * 2 + "");
			} else {
				bidLabel.T0(useAltLanguage ? DevanagariTransliterator.formatNumber(currentBid) : currentBid + "");
			}
			bidRaised = true;
		}
	};
	/**
	 * Undoes a raise made this turn by halving currentBid and refreshing the label; when no raise
	 * is pending it changes nothing. Example: stake 10 raised to 20 goes back to 10, shown as 10
	 * unseen or 20 seen. The halving is exact because a raise always sets currentBid to twice the
	 * stake.
	 */
	private final ClickListener decreaseBidListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			if (!game2.state.inProgress) {
				return;
			}
			if (game2.localPlayerIndex != game2.state.turnIndex) {
				tableEffects.showMessage(1);
				return;
			}
			if (bidRaised) {
				bidRaised = false;
				currentBid = currentBid / 2;
				if (cardsSeen) {
					bidLabel.T0(useAltLanguage ? DevanagariTransliterator.formatNumber(currentBid * 2) : currentBid * 2 + "");
				} else {
					bidLabel.T0(useAltLanguage ? DevanagariTransliterator.formatNumber(currentBid) : currentBid + "");
				}
			}
		}
	};
	/**
	 * Packs the local player. The click is ignored unless the round is in progress, it is the
	 * local turn, the cards have been seen and no other action was taken this turn; message 1 is
	 * shown for the wrong turn and message 22 for unseen cards.
	 */
	private final ClickListener packListener = new ClickListener() {
		private long lastClickTime = 0;

		@Override
		public void clicked(InputEvent event, float x, float y) {
			// lastClickTime is updated before any game check, so even a click that is rejected
			// below starts a new 1000 ms window, and a second click inside it is dropped without a
			// message.
			if (System.currentTimeMillis() - lastClickTime < 1000) {
				return;
			} else {
				lastClickTime = System.currentTimeMillis();
			}
			if (!game2.state.inProgress) {
				return;
			}
			if (game2.localPlayerIndex != game2.state.turnIndex) {
				tableEffects.showMessage(1);
				return;
			}
			if (!cardsSeen) {
				tableEffects.showMessage(22);
				return;
			}
			if (actionTaken) {
				return;
			}
			// actionTaken is set before the event is posted, so a second press in the same turn
			// returns early. Case 28 of updateLayout, seeing the local index, only sets waiting,
			// because the seat mark and table card were already done here.
			actionTaken = true;
			seatViews.get(game2.localPlayerIndex).markPacked();
			addTableCard(game2.state.players.get(game2.localPlayerIndex).name, game2.localPlayerIndex, 20, null, null);
			GameEvent event2 = new GameEvent();
			event2.eventType = 28;
			event2.eventPlayerIndex = game2.localPlayerIndex;
			game2.addEvent(event2);
		}
	};
	/**
	 * One button with two roles, chosen by cardsSeen. The first valid press turns the local cards
	 * face-up and announces it with event 27. Later presses, once per turn, ask for a show through
	 * event 11 when exactly two players are active, or for a side show against
	 * previousActivePlayer through event 30 otherwise.
	 */
	private final ClickListener seeCardsListener = new ClickListener() {
		private long lastClickTime = 0;

		@Override
		public void clicked(InputEvent event, float x, float y) {
			if (System.currentTimeMillis() - lastClickTime < 1000) {
				return;
			} else {
				lastClickTime = System.currentTimeMillis();
			}
			if (!game2.state.inProgress) {
				return;
			}
			if (game2.state.players.get(game2.localPlayerIndex).packed) {
				return;
			}
			if (game2.localPlayerIndex != game2.state.turnIndex) {
				tableEffects.showMessage(1);
				return;
			}
			// Turns each CardView under hudGroup face-up by taking its front texture from the
			// selected card pack, keyed by the card's code, then shows the doubled stake on the
			// bid label, since a seen player's chaal amount is twice currentBid.
			if (!cardsSeen) {
				cardsSeen = true;
				for (int i = 0; i < hudGroup.U0().b; i++) {
					CardView cardView = (CardView) hudGroup.U0().get(i);
					cardView.frontTexture = game.playerState.selectedCardsPack.cardTextures.get(cardView.card.getCode());
				}

				bidLabel.T0(useAltLanguage ? DevanagariTransliterator.formatNumber(game2.state.stake * 2) : game2.state.stake * 2 + "");
				addTableCard(game2.state.players.get(game2.localPlayerIndex).name, game2.localPlayerIndex, 28, null, null);
				GameEvent event2 = new GameEvent();
				event2.eventType = 27;
				event2.eventPlayerIndex = game2.localPlayerIndex;
				game2.addEvent(event2);
				// The button text is chosen from the active player count at this moment, show for
				// exactly two and side show otherwise; cases 28 and 31 may switch it to show later
				// when packs bring the count down to two.
				if (game2.countActivePlayers() == 2) {
					seeCardsButton.X1(game.playerState.bundle.g("flash_game_show_btn"));
				} else {
					seeCardsButton.X1(game.playerState.bundle.g("flash_game_sideshow_btn"));
				}
				seatViews.get(game2.localPlayerIndex).markSeen();
				return;
			}
			if (actionTaken) {
				return;
			}
			if (game2.countActivePlayers() == 2) {
				actionTaken = true;
				int forChip;
				// The show costs twice the stake when the local player's sorted flag is set and
				// the stake otherwise. Example: stake 15 gives 30 or 15.
				if (game2.state.players.get(game2.localPlayerIndex).sorted) {
					forChip = game2.state.stake * 2;
				} else {
					forChip = game2.state.stake;
				}

				final com.badlogic.gdx.scenes.scene2d.ui.d_2 iconImage = new com.badlogic.gdx.scenes.scene2d.ui.d_2(game.playerState.coinsIconTeen);
				iconImage.y0(45, 45);
				iconImage.t0(22.5f, 22.5f);
				iconImage.v0(seatViews.get(game2.localPlayerIndex).X(), seatViews.get(game2.localPlayerIndex).Z());
				gameStage.P(iconImage);

				final com.badlogic.gdx.scenes.scene2d.ui.g_2 label = new com.badlogic.gdx.scenes.scene2d.ui.g_2("" + (useAltLanguage ? DevanagariTransliterator.formatNumber(forChip) : forChip), game.playerState.skin, "normal_text_light_style");
				label.v0(seatViews.get(game2.localPlayerIndex).X() + 48, seatViews.get(game2.localPlayerIndex).Z());
				gameStage.P(label);
				// Chip and amount label start at the local seat, the label 48 units to the right,
				// and both get actions toward the same random point from layout.randomRightPoint,
				// the label keeping its 48-unit offset.
				Position positionPoint = layout.randomRightPoint();
				// Event 11 is posted from the chip's callback, after the chip has been added to
				// chipImages, and waiting is set there as well.
				iconImage.w(Actions.t(Actions.j(Actions.h(positionPoint.x, positionPoint.y, 0.75f), Actions.l(positionPoint.rotation, 0.75f)), new f2.k_2() {
					@Override
					public void i() {
						chipImages.add(iconImage);
						GameEvent event3 = new GameEvent();
						event3.eventType = 11;
						event3.eventPlayerIndex = game2.localPlayerIndex;
						game2.addEvent(event3);
						game2.waiting = true;
					}
				}));

				label.w(Actions.t(Actions.h(positionPoint.x + 48, positionPoint.y, 0.75f), new f2.k_2() {
					@Override
					public void i() {
						label.k0();
					}
				}));

				if (game.playerState.localPlayerData.playSound) {
					game.playerState.transitionSound.D();
				}
			} else {
				// With three or more active players this is a side show against the player from
				// previousActivePlayer, allowed only when that player's sorted flag is set;
				// otherwise message 21 is shown and actionTaken stays false, so another move is
				// still possible this turn.
				int playerIndex = game2.previousActivePlayer();
				if (!game2.state.players.get(playerIndex).sorted) {
					tableEffects.showMessage(21);
					return;
				}
				actionTaken = true;
				// A side show always costs twice the stake, whatever the local sorted flag, and
				// the bid label shows that amount before the chip moves.
				int forChip = game2.state.stake * 2;
				bidLabel.T0(useAltLanguage ? DevanagariTransliterator.formatNumber(forChip) : forChip + "");
				final com.badlogic.gdx.scenes.scene2d.ui.d_2 iconImage = new com.badlogic.gdx.scenes.scene2d.ui.d_2(game.playerState.coinsIconTeen);
				iconImage.y0(45, 45);
				iconImage.t0(22.5f, 22.5f);
				iconImage.v0(seatViews.get(game2.localPlayerIndex).X(), seatViews.get(game2.localPlayerIndex).Z());
				gameStage.P(iconImage);

				final com.badlogic.gdx.scenes.scene2d.ui.g_2 label = new com.badlogic.gdx.scenes.scene2d.ui.g_2("" + (useAltLanguage ? DevanagariTransliterator.formatNumber(forChip) : forChip), game.playerState.skin, "normal_text_light_style");
				label.v0(seatViews.get(game2.localPlayerIndex).X() + 48, seatViews.get(game2.localPlayerIndex).Z());
				gameStage.P(label);
				Position positionPoint = layout.randomRightPoint();
				iconImage.w(Actions.t(Actions.j(Actions.h(positionPoint.x, positionPoint.y, 0.75f), Actions.l(positionPoint.rotation, 0.75f)), new f2.k_2() {
					@Override
					public void i() {
						chipImages.add(iconImage);
						GameEvent event3 = new GameEvent();
						event3.eventType = 30;
						event3.eventPlayerIndex = game2.localPlayerIndex;
						// The target seat travels as text in stringData1; case 30 parses it to
						// decide whose screen opens the answer dialog.
						event3.stringData1 = playerIndex + "";
						game2.addEvent(event3);
						game2.waiting = true;
					}
				}));

				label.w(Actions.t(Actions.h(positionPoint.x + 48, positionPoint.y, 0.75f), new f2.k_2() {
					@Override
					public void i() {
						label.k0();
					}
				}));

				if (game.playerState.localPlayerData.playSound) {
					game.playerState.transitionSound.D();
				}
				// The side show table card is added at once, while the chaal listener adds its
				// table card only from the chip callback.
				addTableCard(game2.state.players.get(game2.localPlayerIndex).name, game2.localPlayerIndex, 30, null, null);
			}
		}
	};
	/**
	 * Places the local bet. Clicks within 2000 ms of the last one are dropped, and the bet is
	 * refused when the round is not in progress, the local player has packed, it is not the local
	 * turn, or a move was already taken this turn.
	 */
	private final ClickListener chaalListener = new ClickListener() {
		private long lastClickTime = 0;

		@Override
		public void clicked(InputEvent event, float x, float y) {
			if (System.currentTimeMillis() - lastClickTime < 2000) {
				return;
			} else {
				lastClickTime = System.currentTimeMillis();
			}
			if (!game2.state.inProgress) {
				return;
			}
			if (game2.state.players.get(game2.localPlayerIndex).packed) {
				return;
			}
			if (game2.localPlayerIndex != game2.state.turnIndex) {
				tableEffects.showMessage(1);
				return;
			}
			if (actionTaken) {
				return;
			}
			actionTaken = true;
			int forChip;
			// The amount sent is currentBid, doubled once the cards are seen. Example: stake 10
			// with a raise makes currentBid 20, so the chip shows 40 seen or 20 unseen; without
			// the raise it shows 20 or 10.
			if (cardsSeen) {
				forChip = currentBid * 2;
			} else {
				forChip = currentBid;
			}

			final com.badlogic.gdx.scenes.scene2d.ui.d_2 iconImage = new com.badlogic.gdx.scenes.scene2d.ui.d_2(game.playerState.coinsIconTeen);
			iconImage.y0(45, 45);
			iconImage.t0(22.5f, 22.5f);
			iconImage.v0(seatViews.get(game2.localPlayerIndex).X(), seatViews.get(game2.localPlayerIndex).Z());
			gameStage.P(iconImage);

			final com.badlogic.gdx.scenes.scene2d.ui.g_2 label = new com.badlogic.gdx.scenes.scene2d.ui.g_2("" + (useAltLanguage ? DevanagariTransliterator.formatNumber(forChip) : forChip), game.playerState.skin, "normal_text_light_style");
			label.v0(seatViews.get(game2.localPlayerIndex).X() + 48, seatViews.get(game2.localPlayerIndex).Z());
			gameStage.P(label);
			Position positionPoint = layout.randomRightPoint();
			// Copied into a final local so the chip callback can put the same amount on the table
			// card.
			final int amount = forChip;
			iconImage.w(Actions.t(Actions.j(Actions.h(positionPoint.x, positionPoint.y, 0.75f), Actions.l(positionPoint.rotation, 0.75f)), new f2.k_2() {
				@Override
				public void i() {
					chipImages.add(iconImage);
					GameEvent event2 = new GameEvent();
					event2.eventType = 29;
					event2.eventPlayerIndex = game2.localPlayerIndex;
					// bidRaised is read when the callback runs, not when the chip was created, and
					// travels as the text true or false.
					event2.stringData1 = String.valueOf(bidRaised);
					game2.addEvent(event2);
					addTableCard(game2.state.players.get(game2.localPlayerIndex).name, game2.localPlayerIndex, 29, null, useAltLanguage ? DevanagariTransliterator.formatNumber(amount) : amount + "");
					game2.waiting = true;
				}
			}));

			label.w(Actions.t(Actions.h(positionPoint.x + 48, positionPoint.y, 0.75f), new f2.k_2() {
				@Override
				public void i() {
					label.k0();
				}
			}));

			if (game.playerState.localPlayerData.playSound) {
				game.playerState.transitionSound.D();
			}
		}
	};
	/**
	 * The same object handed to super, kept with its AbstractTurnPlayer type; this screen reads
	 * all game state from it and sends every local move through its addEvent.
	 */
	final AbstractTurnPlayer game2;
	/**
	 * Package-private because AwardCoinsAction refreshes it after crediting a won pot.
	 */
	com.badlogic.gdx.scenes.scene2d.ui.g_2 coinsLabel;
	private com.badlogic.gdx.scenes.scene2d.ui.g_2 bidLabel;
	private com.badlogic.gdx.scenes.scene2d.ui.g_2 potLabel;
	private com.badlogic.gdx.scenes.scene2d.ui.f_2 seeCardsButton;
	/**
	 * Amount the local player bets unseen this turn: set to 10 by event 6, reset to the stake by
	 * event 7 on the local turn, doubled by the raise button and halved by the lower button.
	 */
	private int currentBid;
	/**
	 * True after a raise this turn; it blocks a second raise and is sent with event 29.
	 */
	private boolean bidRaised = false;
	/**
	 * Set by pack, show, side show and chaal so a second move in the same turn is ignored; event 7
	 * clears it on the local turn, and startNewRound sets it so those presses do nothing before
	 * the first turn.
	 */
	private boolean actionTaken = false;
	/**
	 * Whether the local player has turned their cards face-up this round; it doubles the shown bid
	 * and the chaal amount, and packing requires it.
	 */
	private boolean cardsSeen = false;

	public FlashGameScreen(MarriageGame g, final AbstractTurnPlayer gameEventThread) {
		super(g, gameEventThread);
		this.game2 = gameEventThread;
	}

	/**
	 * Sends one ante chip labelled 10 from every player in game2.state.players to a random table
	 * point and takes 10 from the local coins. count is decremented before each chip, so the chip
	 * created last carries remainingCount 0 and only its callback shows seat statuses, updates the
	 * pot and sets waiting. Example: three players give remainingCount 2, 1 and 0.
	 */
	private void collectAnte() {
		int count = game2.state.players.size();
		for (final AnalyzedPlayer playerObject : game2.state.players.values()) {
			count--;
			final int playerIndex = playerObject.seat;

			final com.badlogic.gdx.scenes.scene2d.ui.d_2 iconImage = new com.badlogic.gdx.scenes.scene2d.ui.d_2(game.playerState.coinsIconTeen);
			iconImage.y0(45, 45);
			iconImage.t0(22.5f, 22.5f);
			iconImage.v0(seatViews.get(playerIndex).X(), seatViews.get(playerIndex).Z());
			gameStage.P(iconImage);

			final com.badlogic.gdx.scenes.scene2d.ui.g_2 label = new com.badlogic.gdx.scenes.scene2d.ui.g_2("" + (useAltLanguage ? DevanagariTransliterator.formatNumber(10) : 10), game.playerState.skin, "normal_text_light_style");
			label.v0(seatViews.get(playerIndex).X() + 48, seatViews.get(playerIndex).Z());
			gameStage.P(label);
			Position positionPoint = layout.randomRightPoint();
			final int remainingCount = count;
			iconImage.w(Actions.t(Actions.j(Actions.h(positionPoint.x, positionPoint.y, 1.0f), Actions.l(positionPoint.rotation, 1.0f)), new f2.k_2() {
				@Override
				public void i() {
					chipImages.add(iconImage);
					// the last ante chip has arrived
					if (remainingCount == 0) {
						for (final FlashSeat playerSeat : seatViews.values()) {
							if (!playerSeat.empty) {
								playerSeat.setStatusShown(true);
							}
						}
						updatePot();
						game2.waiting = true;
					}
				}
			}));

			label.w(Actions.t(Actions.h(positionPoint.x + 48, positionPoint.y, 1.0f), new f2.k_2() {
				@Override
				public void i() {
					label.k0();
				}
			}));
		}

		// The local deduction happens once, when the chips are created, not from a chip callback.
		game.playerState.localPlayerData.selfCoins -= 10;
		coinsLabel.T0(useAltLanguage ? DevanagariTransliterator.formatNumber(game.playerState.localPlayerData.selfCoins) : game.playerState.localPlayerData.selfCoins + "");
	}

	/**
	 * lastIndex is the position of the last chip present at this call, or -1 when chipImages is
	 * empty. The WinnerRevealTask goes to Timer.d with 7; chips added after this call get higher
	 * positions and never equal lastIndex.
	 */
	private void scheduleShowdown(final int winnerIndex) {
		final int lastIndex = chipImages.size() - 1;

		Timer.d(new WinnerRevealTask(this, winnerIndex, lastIndex), 7);
	}

	/**
	 * Asks the local player to answer a side show from playerIndex. Accept and the countdown post
	 * event 31, reject posts event 32, each with the local index in stringData1 and the requester
	 * in eventPlayerIndex, and each sets waiting. The pause stage root gets B0(false) while the
	 * dialog is up and B0(true) when it is answered.
	 */
	private void showSideShowRequest(final int playerIndex) {
		final com.badlogic.gdx.scenes.scene2d.ui.w_2 dialog = new com.badlogic.gdx.scenes.scene2d.ui.w_2(game.playerState.bundle.g("flash_game_sideshow_request_title"), this.windowStyle);
		dialog.y0(702, 495);
		dialog.v0((layout.screenWidth - 702) / 2.0f, (layout.screenHeight - 495) / 2.0f);
		dialog.K1().P0(1);
		dialog.L1().D1(110);
		dialog.l1();
		dialog.O1(true);
		dialog.P1(false);
		dialog.Q1(false);

		final String s = game.playerState.bundle.g("flash_game_sideshow_request_desc");
		final com.badlogic.gdx.scenes.scene2d.ui.g_2 sideMessage = new com.badlogic.gdx.scenes.scene2d.ui.g_2(s, game.playerState.skin, "normal_text_light_style");
		sideMessage.v0(60, 250);
		sideMessage.q0(theme.textColor);
		sideMessage.P0(1);
		sideMessage.V0(true);
		sideMessage.C0(582);
		dialog.J0(sideMessage);

		final com.badlogic.gdx.scenes.scene2d.ui.g_2 countdownLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2("", game.playerState.skin, "normal_text_bold_style");
		countdownLabel.v0(342, 200);

		// accepts the side show automatically when the countdown runs out
		final Timer.Task countdown = new Timer.Task() {
			// Decremented before display, so the label reads 5 on the first run and the accept
			// path runs on the sixth.
			int remaining = 6;

			@Override
			public void run() {
				remaining--;
				countdownLabel.T0(useAltLanguage ? DevanagariTransliterator.formatNumber(remaining) : remaining + "");
				if (remaining == 0) {
					a();
					dialog.k0();
					dimBackground.k0();
					pauseStage.g0().B0(true);

					GameEvent event2 = new GameEvent();
					event2.stringData1 = game2.localPlayerIndex + "";
					event2.eventPlayerIndex = playerIndex;
					event2.eventType = 31;
					game2.addEvent(event2);
					game2.waiting = true;
				}
			}
		};
		Timer.e(countdown, 0.0f, 1.0f);

		dialog.J0(countdownLabel);

		final com.badlogic.gdx.scenes.scene2d.a_2 acceptButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(game.playerState.bundle.g("flash_game_sideshow_accept"), this.buttonStyle);
		acceptButton.y0(265, 69);
		acceptButton.v0(60, 60);
		// Accept and reject both call a() on countdown and post the same fields, differing only in
		// event type, 31 here and 32 for reject.
		acceptButton.y(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				dialog.k0();
				dimBackground.k0();
				pauseStage.g0().B0(true);
				countdown.a();

				GameEvent event2 = new GameEvent();
				event2.stringData1 = game2.localPlayerIndex + "";
				event2.eventPlayerIndex = playerIndex;
				event2.eventType = 31;
				game2.addEvent(event2);
				game2.waiting = true;
			}
		});
		dialog.J0(acceptButton);

		final com.badlogic.gdx.scenes.scene2d.a_2 rejectButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(game.playerState.bundle.g("flash_game_sideshow_reject"), this.buttonStyle);
		rejectButton.y0(265, 69);
		rejectButton.v0(377, 60);
		rejectButton.y(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				dialog.k0();
				dimBackground.k0();
				pauseStage.g0().B0(true);
				countdown.a();

				GameEvent event2 = new GameEvent();
				event2.stringData1 = game2.localPlayerIndex + "";
				event2.eventPlayerIndex = playerIndex;
				event2.eventType = 32;
				game2.addEvent(event2);
				game2.waiting = true;
			}
		});
		dialog.J0(rejectButton);

		gameStage.P(dimBackground);
		gameStage.P(dialog);
		pauseStage.g0().B0(false);
	}

	/**
	 * Shown for event 16 and stored in rulesDialog, which startNewRound checks at the next round.
	 * OK sets waiting, calls k0 on itself and hands the quit button, placed at the same spot, to
	 * rulesDialog.J0; quit calls stopThread on game2 and opens MainScreen.
	 */
	private void showLastPlayerDialog() {
		rulesDialog = new com.badlogic.gdx.scenes.scene2d.ui.w_2(game.playerState.bundle.g("marriage_game_single_player_remain_title"), this.windowStyle);
		rulesDialog.y0(702, 495);
		rulesDialog.v0((layout.screenWidth - 702) / 2.0f, (layout.screenHeight - 495) / 2.0f);
		rulesDialog.K1().P0(1);
		rulesDialog.L1().D1(110);
		rulesDialog.l1();
		rulesDialog.O1(true);
		rulesDialog.P1(false);
		rulesDialog.Q1(false);

		final String s = game.playerState.bundle.g("marriage_game_single_player_remain_desc");
		final com.badlogic.gdx.scenes.scene2d.ui.g_2 descLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2(s, game.playerState.skin, "normal_text_light_style");
		descLabel.v0(60, 250);
		descLabel.q0(theme.textColor);
		descLabel.V0(true);
		descLabel.P0(1);
		descLabel.C0(582);
		rulesDialog.J0(descLabel);

		final com.badlogic.gdx.scenes.scene2d.ui.f_2 quitButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(game.playerState.bundle.g("marriage_game_scores_quit_game"), this.buttonStyle);
		quitButton.y0(265, 69);
		quitButton.v0(218, 60);
		quitButton.y(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game2.stopThread();
				game.setScreen(new MainScreen(game));
			}
		});

		final com.badlogic.gdx.scenes.scene2d.ui.f_2 okButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(game.playerState.bundle.g("marriage_game_single_player_ok_btn"), this.buttonStyle);
		okButton.y0(265, 69);
		okButton.v0(218, 60);
		okButton.y(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				game2.waiting = true;
				okButton.k0();
				rulesDialog.J0(quitButton);
			}
		});
		rulesDialog.J0(okButton);

		pauseStage.g0().B0(false);
		gameStage.P(dimBackground);
		gameStage.P(rulesDialog);
	}

	/**
	 * Takes amount from the local coin count and refreshes coinsLabel, formatted when
	 * useAltLanguage is set; the local branches of cases 11, 29 and 30 call it when the event
	 * comes back.
	 */
	private void deductCoins(int amount) {
		game.playerState.localPlayerData.selfCoins -= amount;
		coinsLabel.T0(useAltLanguage ? DevanagariTransliterator.formatNumber(game.playerState.localPlayerData.selfCoins) : game.playerState.localPlayerData.selfCoins + "");
	}

	/**
	 * Writes game2.state.pot into potLabel, formatted when the language setting is 1, and centres
	 * it over a 338-unit wide area starting at layout.centerCardPos.
	 */
	private void updatePot() {
		String potText;
		if (game.playerState.localPlayerData.language == 1) {
			potText = DevanagariTransliterator.formatNumber(game2.state.pot);
		} else {
			potText = game2.state.pot + "";
		}

		// measure the text so it is centred over the table
		game.playerState.glyphLayout.h(game.playerState.boldFont, potText);
		final Position point = layout.centerCardPos;
		// Example: if glyphLayout.d is 60, x is centerCardPos.x + 139; y is always 300 above
		// centerCardPos.y.
		final float xPos = point.x + (338.0f - game.playerState.glyphLayout.d) / 2.0f;
		final float yPos = point.y + 300;
		potLabel.v0(xPos, yPos);
		potLabel.T0(potText);
	}

	/**
	 * Clears the previous round and rebuilds the table: calls k0 on rulesDialog when its T() is
	 * not null, replaces all five seats, resets the deck pile, resets turn flags and labels, and
	 * pauses when the next start is at least 25 seconds away.
	 */
	protected void startNewRound() {
		if (rulesDialog != null && rulesDialog.T() != null) {
			rulesDialog.k0();
			pauseStage.g0().B0(true);
			if (dimBackground.T() != null) {
				dimBackground.k0();
			}
		}

		// k0 is called on each old seat and the map is cleared before the new seats are made, so
		// seatViews never keeps a seat from an earlier round.
		for (int i = 0; i < 5; i++) {
			if (seatViews.containsKey(i)) {
				seatViews.get(i).k0();
			}
		}
		seatViews.clear();

		List<Integer> usedIndices = new ArrayList<>();
		int seatIndex = game2.localPlayerIndex;
		// All five seats are created whether or not a player sits there; only occupied indices get
		// a name, status and avatar, and empty ones are left as constructed.
		for (int i = 0; i < 5; i++) {
			final FlashSeat seat = new FlashSeat(i, game.playerState, game2.pointLimit);
			seat.y0(110, 110);
			seat.v0(layout.positions.get(i).x, layout.positions.get(i).y);
			gameStage.P(seat);
			seatViews.put(seatIndex, seat);

			if (game2.state.players.containsKey(seatIndex)) {
				final PlayerBase playerObject = game2.state.players.get(seatIndex);
				seat.nameVisible = false;
				seat.empty = false;
				seat.spinning = false;
				seat.setStatusShown(false);
				if (DevanagariTransliterator.containsDevanagari(playerObject.name)) {
					seat.setLabel(DevanagariTransliterator.toLegacyFont(playerObject.name), game.playerState.dashFont, true);
				} else {
					seat.setLabel(playerObject.name, game.playerState.boldFont, false);
				}
				// Opponents get icons 1 to 4 with no repeats, drawing again on a clash. There are
				// at most four opponents among five indices, so the loop always finds a free icon;
				// icon 0 is kept for the local player.
				if (playerObject.seat != game2.localPlayerIndex) {
					// pick an avatar not yet used by another opponent
					int randomIndex = game.random.nextInt(4);
					randomIndex = randomIndex + 1;
					while (usedIndices.contains(randomIndex)) {
						randomIndex = game.random.nextInt(4);
						randomIndex = randomIndex + 1;
					}
					usedIndices.add(randomIndex);
					seat.avatarIcon = game.playerState.playerIcons.get(randomIndex);
				} else if (game.playerState.playerPhotoTexture != null) {
					seat.avatar = game.playerState.playerPhotoTexture;
					seat.avatarIcon = game.playerState.playerIcons.get(0);
				} else {
					seat.avatarIcon = game.playerState.playerIcons.get(0);
				}

				// The avatar goes through TextureCache.fetchPlayerTexture; onLoaded stores the
				// texture on the seat and onFailed does nothing, so the icon stays.
				if (playerObject.avatar != null) {
					TextureCache.fetchPlayerTexture(playerObject.email, playerObject.avatar, new TextureCache.TextureCallback() {
						@Override
						public void onLoaded(Texture texture) {
							seat.avatar = texture;
						}

						@Override
						public void onFailed() {
						}
					});
				}
			}

			if (seatIndex == 4) {
				seatIndex = 0;
			} else {
				seatIndex++;
			}
		}

		// The deck pile is created once per screen and reused; each round it returns to
		// layout.chatPos as a stacked pile with no extra card.
		if (this.cardBoard == null) {
			this.cardBoard = new DeckPile(backCardTexture, 114, 159);
			this.cardBoard.y0(213, 167);
			gameStage.P(this.cardBoard);
		}

		this.cardBoard.v0(layout.chatPos.x, layout.chatPos.y);
		this.cardBoard.hasExtra = false;
		this.cardBoard.extraTexture = null;
		this.cardBoard.stacked = true;

		if (hudGroup.T() != null) {
			hudGroup.N0();
			hudGroup.z();
		}

		((Table) cardScrollPane.p1()).N0();
		// Turn flags are reset for the new round; actionTaken is set so pack, show and chaal
		// presses return early until event 7 gives the turn to the local player.
		cardsSeen = false;
		actionTaken = true;
		paused = false;
		seeCardsButton.X1(game.playerState.bundle.g("flash_game_see_cards_btn"));
		potLabel.T0("");
		// The bid label goes back to 10, or to the fixed alternate-language text when
		// useAltLanguage is set.
		bidLabel.T0(useAltLanguage ? "!)" : "10");

		// Example: a start time 30 s ahead sets secondsLeft 30, calls onWaitStarted and pauses; 20
		// s ahead only sets the counter. Unlike case 15, nothing is subtracted here.
		long now = System.currentTimeMillis();
		if (game2.state.startTime > now) {
			int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(game2.state.startTime - now);
			handView.secondsLeft = seconds;
			if (handView.secondsLeft >= 25) {
				game.services.onWaitStarted(game.playerState.localPlayerData.isPro);
				paused = true;
			}
		}
	}

	/**
	 * Deals three cards to each occupied seat, one per seat per pass, starting from the seat after
	 * the dealer and wrapping from 4 to 0. Each card's action is built with the running delay,
	 * which grows by duration only for occupied seats, and the card of the fifth step of the third
	 * pass calls collectAnte, so the ante comes after the deal.
	 */
	protected void dealCards() {
		final FlashSeat dealerSeat = seatViews.get(game2.state.dealerIndex);
		addTableCard(game2.state.players.get(game2.state.dealerIndex).name, game2.state.dealerIndex, 10, null, null);
		this.cardBoard.v0(dealerSeat.X() + 40, dealerSeat.Z() - 40);
		float delay = 0;
		// Spreads 2.0 over every card dealt. Example: four players give 12 cards and duration 2/12
		// ≈ 0.167, so the last card is built with delay 11 × 0.167 ≈ 1.83.
		float duration = 2.0f / ((game2.state.players.size()) * 3);
		float cardX = this.cardBoard.X() + this.cardBoard.W() - 114 - 39;
		float cardY = this.cardBoard.Z() + this.cardBoard.K() - 159 - 14;
		for (int i = 0; i < 3; i++) {
			int playerIndex = game2.state.dealerIndex;
			for (int j = 0; j < 5; j++) {
				if (playerIndex == 4) {
					playerIndex = 0;
				} else {
					playerIndex = playerIndex + 1;
				}

				// The local player's cards go into hudGroup with the back texture; the see-cards
				// button and case 11 later swap in the front texture. The three cards target
				// titlePos, subtitlePos and timerPos, the outer two combined with Actions.k of 30
				// and -30.
				if (playerIndex == game2.localPlayerIndex) {
					final com.badlogic.gdx.scenes.scene2d.a_2 card = createCardActor(game2.state.players.get(game2.localPlayerIndex).hand.get(i), backCardTexture, cardX, cardY);
					card.t0(0, 0);
					hudGroup.J0(card);
					e2.a_2 localAction = null;
					if (i == 0) {
						final Position point = layout.titlePos;
						localAction = Actions.j(
								Actions.h(point.x, point.y, duration),
								Actions.k(30)
						);
					} else if (i == 1) {
						final Position point = layout.subtitlePos;
						localAction = Actions.h(point.x, point.y, duration);
					} else if (i == 2) {
						final Position point = layout.timerPos;
						localAction = Actions.j(
								Actions.h(point.x, point.y, duration),
								Actions.k(-30)
						);
					}
					f2.b_2 a = Actions.c(delay, localAction);
					delay = delay + duration;
					// Five steps from the dealer wrap back to the dealer index, so isLast marks
					// the dealer's third card. The sound plays for every local card, but only
					// isLast calls collectAnte.
					final boolean isLast = (i == 2) && (j == 4);
					card.w(Actions.t(a,
							Actions.p(new Runnable() {
								@Override
								public void run() {
									final ResourcesManager resources = game.playerState;
									if (resources.localPlayerData.playSound) {
										resources.cardThrowSound.D();
									}
									if (isLast) {
										cardBoard.w(Actions.h(layout.chatPos.x, layout.chatPos.y, duration));
										collectAnte();
									}
								}
							})
					));
				} else if (game2.state.players.containsKey(playerIndex)) {
					final CardView card = createCardActor(null, backCardTexture, cardX, cardY);
					card.p0(cardX, cardY, 114, 159);
					gameStage.P(card);
					final float seatX = seatViews.get(playerIndex).X();
					final float seatY = seatViews.get(playerIndex).Z();
					final boolean isLast = (i == 2) && (j == 4);
					final float localDuration = duration;
					f2.b_2 a = Actions.c(delay,
							Actions.t(
									Actions.h(seatX, seatY, duration),
									Actions.p(new Runnable() {
										@Override
										public void run() {
											card.k0();
											if (isLast) {
												cardBoard.w(Actions.h(layout.chatPos.x, layout.chatPos.y, localDuration));
												collectAnte();
											}
										}
									})
							)
					);
					delay = delay + duration;
					card.w(a);
				} else {
					if ((i == 2) && (j == 4)) {
						cardBoard.w(Actions.h(880, 380, duration));
						collectAnte();
					}
				}
			}
		}
	}

	/**
	 * Builds the fixed table widgets: logo, button tray, pack, chaal and see-cards buttons, raise
	 * and lower buttons, and the coins, pot and bid labels. seeCardsButton, coinsLabel, potLabel
	 * and bidLabel are assigned here and used by the listeners, startNewRound and updatePot, so
	 * this must run before those.
	 */
	@Override
	protected void buildUi() {
		super.buildUi();
		layout.layoutHeader();
		layout.layoutStatusBar();

		final com.badlogic.gdx.scenes.scene2d.ui.f_2.a_2 buttonStyle1 = new com.badlogic.gdx.scenes.scene2d.ui.f_2.a_2(new g2.k_2(theme.circleBtn), new g2.k_2(theme.circleBtnPressed), null, game.playerState.headingFont);
		buttonStyle1.q = theme.textColor;

		final com.badlogic.gdx.scenes.scene2d.a_2 logoImage = new com.badlogic.gdx.scenes.scene2d.ui.d_2(theme.flashTableLogoText);
		logoImage.y0(242, 46);
		logoImage.v0(layout.centerCardPos.x + 48, layout.centerCardPos.y + 67);
		gameStage.P(logoImage);

		final com.badlogic.gdx.scenes.scene2d.a_2 tableImage = new com.badlogic.gdx.scenes.scene2d.ui.d_2(theme.containerOfButtons);
		tableImage.y0(439, 261);
		tableImage.v0(layout.titleBarPos.x, layout.titleBarPos.y);
		gameStage.P(tableImage);

		gameStage.P(hudGroup);

		final com.badlogic.gdx.scenes.scene2d.ui.f_2 packButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(game.playerState.bundle.g("flash_game_pack_btn"), buttonStyle1);
		packButton.v0(layout.packPos.x, layout.packPos.y);
		packButton.y0(59 * 2, 59 * 2);
		packButton.y(packListener);
		packButton.U1().z(59 * 2);
		if (game.playerState.localPlayerData.language == 1) {
			packButton.U1().r(5);
		}
		packButton.T1().P0(1);
		gameStage.P(packButton);

		final com.badlogic.gdx.scenes.scene2d.ui.f_2 chaalButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(game.playerState.bundle.g("flash_game_chaal_btn"), buttonStyle1);
		chaalButton.v0(layout.chaalPos.x, layout.chaalPos.y);
		chaalButton.y0(59 * 2, 59 * 2);
		chaalButton.y(chaalListener);
		chaalButton.U1().z(59 * 2);
		if (game.playerState.localPlayerData.language == 1) {
			chaalButton.U1().r(5);
		}
		chaalButton.T1().P0(1);
		gameStage.P(chaalButton);

		final com.badlogic.gdx.scenes.scene2d.ui.f_2.a_2 buttonStyle2 = new com.badlogic.gdx.scenes.scene2d.ui.f_2.a_2(new g2.k_2(theme.circleBtnFilled), new g2.k_2(theme.circleBtnPressed), null, game.playerState.headingFont);
		buttonStyle2.q = theme.textColor;

		// One button serves see cards, show and side show; seeCardsListener and cases 28 and 31
		// change its text.
		seeCardsButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(game.playerState.bundle.g("flash_game_see_cards_btn"), buttonStyle2);
		seeCardsButton.v0(layout.buttonPos.x, layout.buttonPos.y);
		seeCardsButton.y0(59 * 2, 59 * 2);
		seeCardsButton.y(seeCardsListener);
		seeCardsButton.U1().z(59 * 2);
		if (game.playerState.localPlayerData.language == 1) {
			seeCardsButton.U1().r(5);
		}
		seeCardsButton.T1().P0(1);
		gameStage.P(seeCardsButton);

		final com.badlogic.gdx.scenes.scene2d.a_2 button3 = new com.badlogic.gdx.scenes.scene2d.ui.e_2(new g2.k_2(theme.flashIncreaseBidBtn), new g2.k_2(theme.flashIncreaseBidBtnPressed));
		button3.v0(layout.buttonRightPos.x, layout.buttonRightPos.y);
		button3.y0(33 * 2, 33 * 2);
		button3.y(increaseBidListener);
		gameStage.P(button3);

		final com.badlogic.gdx.scenes.scene2d.a_2 button2 = new com.badlogic.gdx.scenes.scene2d.ui.e_2(new g2.k_2(theme.flashDecreaseBidBtn), new g2.k_2(theme.flashDecreaseBidBtnPressed));
		button2.v0(layout.buttonMidPos.x, layout.buttonMidPos.y);
		button2.y0(33 * 2, 33 * 2);
		button2.y(decreaseBidListener);
		gameStage.P(button2);

		final com.badlogic.gdx.scenes.scene2d.a_2 coinsIcon = new com.badlogic.gdx.scenes.scene2d.ui.d_2(game.playerState.coinsIcon);
		coinsIcon.y0(40, 30);
		coinsIcon.v0(layout.scoreLabelPos.x, layout.scoreLabelPos.y);
		gameStage.P(coinsIcon);

		coinsLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2(useAltLanguage ? DevanagariTransliterator.formatNumber(game.playerState.localPlayerData.selfCoins) : game.playerState.localPlayerData.selfCoins + "", game.playerState.skin, "normal_text_bold_style");
		coinsLabel.v0(layout.scorePos.x, layout.scorePos.y);
		gameStage.P(coinsLabel);

		potLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2("", game.playerState.skin, "normal_text_bold_style");
		potLabel.v0(layout.tableTextPos.x, layout.tableTextPos.y);
		gameStage.P(potLabel);

		bidLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2(useAltLanguage ? "!)" : "10", game.playerState.skin, "normal_text_bold_style");
		bidLabel.v0(layout.tableLogoPos.x, layout.tableLogoPos.y);
		gameStage.P(bidLabel);

		handView.D0(layout.leftMarginPos.x + 5);
	}

	/**
	 * Handles at most one queued event per call and does nothing when the queue is empty. Branches
	 * that return early for the local index do so because a listener already drew that move.
	 */
	@Override
	protected void updateLayout() {
		final GameEvent event = game2.eventQueue.poll();
		if (event == null) return;
		switch (event.eventType) {

			// A player joined: the seat gets a random icon index from 0 to 4 and the name in
			// stringData2. The player must already be in game2.state.players, since the avatar
			// lookup reads it.
			case 5:
				final ResourcesManager resources = game.playerState;
				if (resources.localPlayerData.playSound) {
					resources.alertSound.D();
				}
				final int position = game.random.nextInt(5);
				final FlashSeat seatObject = seatViews.get(event.eventPlayerIndex);
				seatObject.avatarIcon = game.playerState.playerIcons.get(position);
				seatObject.empty = false;
				if (DevanagariTransliterator.containsDevanagari(event.stringData2)) {
					seatObject.setLabel(DevanagariTransliterator.toLegacyFont(event.stringData2), game.playerState.dashFont, true);
				} else {
					seatObject.setLabel(event.stringData2, game.playerState.boldFont, false);
				}

				game.helper.log("New player joined at index " + event.eventPlayerIndex);
				final PlayerBase player = game2.state.players.get(event.eventPlayerIndex);
				if (player.avatar != null) {
					TextureCache.fetchPlayerTexture(player.email, player.avatar, new TextureCache.TextureCallback() {
						@Override
						public void onLoaded(Texture texture) {
							seatObject.avatar = texture;
						}

						@Override
						public void onFailed() {

						}
					});
				}

				addTableCard(event.stringData2, event.eventPlayerIndex, 11, null, null);
				game2.waiting = true;
				break;

			// Ends the hand in one of three ways, chosen by stringData1 and stringData2, after
			// setting paused and refreshing the pot. stringData1 true: stringData3 names the
			// winner and every unpacked opponent hand is laid out face-up. stringData2 true: only
			// the winner is announced. Otherwise it is a two-player show with the pair in
			// stringData3. Case 11 sets no waiting itself; AwardCoinsAction sets it at the payout.
			case 11:
				if (game.playerState.localPlayerData.playSound) {
					game.playerState.validSeqSound.D();
				}
				paused = true;
				updatePot();

				if (event.stringData1.equals("true")) {
					final int winner = Integer.parseInt(event.stringData3);
					addTableCard(game2.state.players.get(winner).name, winner, 33, null, null);

					for (final AnalyzedPlayer playerObject : game2.state.players.values()) {
						if (!playerObject.packed && playerObject.seat != game2.localPlayerIndex) {
							for (int j = 0; j < playerObject.hand.size(); j++) {
								// Cards are spread 30 units apart from the seat's X, 150 less than
								// its Z, and kept in dealtCards so WinnerRevealTask calls k0 on
								// them.
								float xCardPos = seatViews.get(playerObject.seat).X() + j * 30;
								final CardView card = createCardActor(playerObject.hand.get(j), cardTextures.get(playerObject.hand.get(j).getCode()), xCardPos, seatViews.get(playerObject.seat).Z() - 150);
								gameStage.P(card);
								dealtCards.add(card);
							}
						}
					}

					// The local hand is turned face-up only when the local player is neither
					// sorted nor packed.
					if (!game2.state.players.get(game2.localPlayerIndex).sorted && !game2.state.players.get(game2.localPlayerIndex).packed) {
						for (int i1 = 0; i1 < this.hudGroup.U0().b; i1++) {
							CardView cardView = (CardView) this.hudGroup.U0().get(i1);
							cardView.frontTexture = game.playerState.selectedCardsPack.cardTextures.get(cardView.card.getCode());
						}
					}
					scheduleShowdown(winner);
					return;
				} else if (event.stringData2.equals("true")) {
					final int winner = Integer.parseInt(event.stringData3);
					addTableCard(game2.state.players.get(winner).name, winner, 34, null, null);
					scheduleShowdown(winner);
				} else {
					if (event.eventPlayerIndex == game2.localPlayerIndex) {
						// The requester is the local player and seeCardsListener already animated
						// the chip, so only the coins are taken, always twice the stake here.
						deductCoins(game2.state.stake * 2);
					}
					if (event.eventPlayerIndex != game2.localPlayerIndex) {
						// Another player asked: a chip worth the stake, or twice it when that
						// player's sorted flag is set, goes to the table and its callback updates
						// the pot.
						int bidAmount;
						if (game2.state.players.get(event.eventPlayerIndex).sorted) {
							bidAmount = game2.state.stake * 2;
						} else {
							bidAmount = game2.state.stake;
						}

						final com.badlogic.gdx.scenes.scene2d.ui.d_2 iconImage = new com.badlogic.gdx.scenes.scene2d.ui.d_2(game.playerState.coinsIconTeen);
						iconImage.y0(45, 45);
						iconImage.t0(22.5f, 22.5f);
						iconImage.v0(seatViews.get(event.eventPlayerIndex).X(), seatViews.get(event.eventPlayerIndex).Z());
						gameStage.P(iconImage);

						final com.badlogic.gdx.scenes.scene2d.ui.g_2 label = new com.badlogic.gdx.scenes.scene2d.ui.g_2("" + bidAmount, game.playerState.skin, "normal_text_light_style");
						label.v0(seatViews.get(event.eventPlayerIndex).X() + 48, seatViews.get(event.eventPlayerIndex).Z());
						gameStage.P(label);
						Position positionPoint = layout.randomRightPoint();
						iconImage.w(Actions.t(Actions.j(Actions.h(positionPoint.x, positionPoint.y, 0.75f), Actions.l(positionPoint.rotation, 0.75f)), new f2.k_2() {
							@Override
							public void i() {
								chipImages.add(iconImage);
								updatePot();
							}
						}));

						label.w(Actions.t(Actions.h(positionPoint.x + 48, positionPoint.y, 0.75f), new f2.k_2() {
							@Override
							public void i() {
								label.k0();
							}
						}));
					}

					// stringData3 holds the two showdown players as "first-second"
					final String[] stringDatas = event.stringData3.split("-");
					final int winner1 = Integer.parseInt(stringDatas[0]);
					final int winner2 = Integer.parseInt(stringDatas[1]);

					final List<Card> handW1 = game2.state.players.get(winner1).hand;
					final List<Card> handW2 = game2.state.players.get(winner2).hand;

					// The requester and winner1 are announced; winner1, the first of the pair, is
					// also the one passed to scheduleShowdown.
					addTableCard(game2.state.players.get(event.eventPlayerIndex).name, event.eventPlayerIndex, 35, null, null);
					addTableCard(game2.state.players.get(winner1).name, winner1, 34, null, null);

					// Each non-local hand of the pair is laid out face-up as in the full reveal; a
					// local hand is turned face-up in hudGroup below under the same sorted and
					// packed check.
					for (int i1 = 0; i1 < handW1.size(); i1++) {
						if (winner1 != game2.localPlayerIndex) {
							float xCardPos = seatViews.get(winner1).X() + i1 * 30;
							final com.badlogic.gdx.scenes.scene2d.a_2 card = createCardActor(handW1.get(i1), cardTextures.get(handW1.get(i1).getCode()), xCardPos, seatViews.get(winner1).Z() - 150);
							card.p0(xCardPos, seatViews.get(winner1).Z() - 150, 114, 159);
							gameStage.P(card);
							dealtCards.add((CardView) card);
						}
					}

					for (int i1 = 0; i1 < handW2.size(); i1++) {
						if (winner2 != game2.localPlayerIndex) {
							float xCardPos = seatViews.get(winner2).X() + i1 * 30;
							final CardView card = createCardActor(handW2.get(i1), cardTextures.get(handW2.get(i1).getCode()), xCardPos, seatViews.get(winner2).Z() - 150);
							gameStage.P(card);
							dealtCards.add(card);
						}
					}

					if ((winner2 == game2.localPlayerIndex || winner1 == game2.localPlayerIndex)) {
						if (!game2.state.players.get(game2.localPlayerIndex).sorted && !game2.state.players.get(game2.localPlayerIndex).packed) {
							for (int i1 = 0; i1 < this.hudGroup.U0().b; i1++) {
								CardView cardView = (CardView) this.hudGroup.U0().get(i1);
								cardView.frontTexture = game.playerState.selectedCardsPack.cardTextures.get(cardView.card.getCode());
							}
						}
					}
					scheduleShowdown(winner1);
				}
				break;

			// Another player packed; the local echo of packListener only sets waiting. If the
			// local player is still in, has the sorted flag and two players remain, the see-cards
			// button switches to show.
			case 28:
				if (event.eventPlayerIndex == game2.localPlayerIndex) {
					game2.waiting = true;
					return;
				}
				if (game.playerState.localPlayerData.playSound) {
					game.playerState.alertSound.D();
				}
				seatViews.get(event.eventPlayerIndex).markPacked();
				if (!game2.state.players.get(game2.localPlayerIndex).packed) {
					if (game2.state.players.get(game2.localPlayerIndex).sorted && game2.countActivePlayers() == 2) {
						seeCardsButton.X1(game.playerState.bundle.g("flash_game_show_btn"));
					}
				}
				addTableCard(game2.state.players.get(event.eventPlayerIndex).name, event.eventPlayerIndex, 20, null, null);
				game2.waiting = true;
				break;

			// Another player saw their cards; the local echo of seeCardsListener only sets
			// waiting.
			case 27:
				if (event.eventPlayerIndex == game2.localPlayerIndex) {
					game2.waiting = true;
					return;
				}
				if (game.playerState.localPlayerData.playSound) {
					game.playerState.alertSound.D();
				}
				seatViews.get(event.eventPlayerIndex).markSeen();
				addTableCard(game2.state.players.get(event.eventPlayerIndex).name, event.eventPlayerIndex, 28, null, null);
				game2.waiting = true;
				break;

			// A chaal. The amount is the stake, doubled when the bettor's sorted flag is set.
			// Example: stake 20 gives 40 for a sorted player and 20 otherwise. For the local
			// player only the coins are taken, since chaalListener already animated the chip; for
			// others the chip is animated and waiting is set from its callback.
			case 29:
				int amount;
				if (game2.state.players.get(event.eventPlayerIndex).sorted) {
					amount = game2.state.stake * 2;
				} else {
					amount = game2.state.stake;
				}

				if (event.eventPlayerIndex == game2.localPlayerIndex) {
					deductCoins(amount);
					game2.waiting = true;
					return;
				}
				addTableCard(game2.state.players.get(event.eventPlayerIndex).name, event.eventPlayerIndex, 29, null, useAltLanguage ? DevanagariTransliterator.formatNumber(amount) : amount + "");

				// The bid label is reset to the stake, doubled when the local sorted flag is set.
				if (game2.state.players.get(game2.localPlayerIndex).sorted) {
					bidLabel.T0(useAltLanguage ? DevanagariTransliterator.formatNumber(game2.state.stake * 2) : game2.state.stake * 2 + "");
				} else {
					bidLabel.T0(useAltLanguage ? DevanagariTransliterator.formatNumber(game2.state.stake) : game2.state.stake + "");
				}

				final com.badlogic.gdx.scenes.scene2d.ui.d_2 iconImage = new com.badlogic.gdx.scenes.scene2d.ui.d_2(game.playerState.coinsIconTeen);
				iconImage.y0(45, 45);
				iconImage.t0(22.5f, 22.5f);
				iconImage.v0(seatViews.get(event.eventPlayerIndex).X(), seatViews.get(event.eventPlayerIndex).Z());
				gameStage.P(iconImage);

				final com.badlogic.gdx.scenes.scene2d.ui.g_2 label = new com.badlogic.gdx.scenes.scene2d.ui.g_2("" + (useAltLanguage ? DevanagariTransliterator.formatNumber(amount) : amount), game.playerState.skin, "normal_text_light_style");
				label.v0(seatViews.get(event.eventPlayerIndex).X() + 48, seatViews.get(event.eventPlayerIndex).Z() + 15);
				gameStage.P(label);
				Position positionPoint = layout.randomRightPoint();
				iconImage.w(Actions.t(Actions.j(Actions.h(positionPoint.x, positionPoint.y, 0.75f), Actions.l(positionPoint.rotation, 0.75f)), new f2.k_2() {
					@Override
					public void i() {
						chipImages.add(iconImage);
						game2.waiting = true;
					}
				}));

				label.w(Actions.t(Actions.h(positionPoint.x + 48, positionPoint.y, 0.75f), new f2.k_2() {
					@Override
					public void i() {
						label.k0();
					}
				}));

				if (game.playerState.localPlayerData.playSound) {
					game.playerState.transitionSound.D();
				}
				break;

			// A side show request. The amount follows the same sorted rule as case 29 and, for a
			// local requester, only the coins are taken. For others the chip's callback updates
			// the pot and opens the answer dialog when stringData1 is the local index; that dialog
			// sets waiting on the answer, and every other screen sets it at once.
			case 30:
				int amount2;
				if (game2.state.players.get(event.eventPlayerIndex).sorted) {
					amount2 = game2.state.stake * 2;
				} else {
					amount2 = game2.state.stake;
				}

				if (event.eventPlayerIndex == game2.localPlayerIndex) {
					deductCoins(amount2);
					game2.waiting = true;
					return;
				}
				addTableCard(game2.state.players.get(event.eventPlayerIndex).name, event.eventPlayerIndex, 30, null, null);
				final com.badlogic.gdx.scenes.scene2d.ui.d_2 iconImage2 = new com.badlogic.gdx.scenes.scene2d.ui.d_2(game.playerState.coinsIconTeen);
				iconImage2.y0(45, 45);
				iconImage2.t0(22.5f, 22.5f);
				iconImage2.v0(seatViews.get(event.eventPlayerIndex).X(), seatViews.get(event.eventPlayerIndex).Z());
				gameStage.P(iconImage2);

				final com.badlogic.gdx.scenes.scene2d.ui.g_2 label2 = new com.badlogic.gdx.scenes.scene2d.ui.g_2(useAltLanguage ? DevanagariTransliterator.formatNumber(amount2) : "" + amount2, game.playerState.skin, "normal_text_light_style");
				label2.v0(seatViews.get(event.eventPlayerIndex).X() + 48, seatViews.get(event.eventPlayerIndex).Z());
				gameStage.P(label2);
				Position positionPoint2 = layout.randomRightPoint();
				iconImage2.w(Actions.t(Actions.j(Actions.h(positionPoint2.x, positionPoint2.y, 0.75f), Actions.l(positionPoint2.rotation, 0.75f)), new f2.k_2() {
					@Override
					public void i() {
						chipImages.add(iconImage2);
						updatePot();

						if (game2.localPlayerIndex == Integer.parseInt(event.stringData1)) {
							showSideShowRequest(event.eventPlayerIndex);
						} else {
							game2.waiting = true;
						}
					}
				}));

				label2.w(Actions.t(Actions.h(positionPoint2.x + 48, positionPoint2.y, 0.75f), new f2.k_2() {
					@Override
					public void i() {
						label2.k0();
					}
				}));

				if (game.playerState.localPlayerData.playSound) {
					game.playerState.transitionSound.D();
				}
				break;

			// A side show was accepted. stringData1 is the player who answered and stringData2 the
			// one who stays in, so the other of the two is packed. Example: requester 2, answerer
			// 0, stringData2 "0": 2 differs from 0, so seat 2 is marked packed.
			case 31:
				updatePot();
				addTableCard(game2.state.players.get(Integer.parseInt(event.stringData1)).name, Integer.parseInt(event.stringData1), 31, null, null);
				final int seatIndex = (event.eventPlayerIndex == Integer.parseInt(event.stringData2)) ? Integer.parseInt(event.stringData1) : event.eventPlayerIndex;
				addTableCard(game2.state.players.get(seatIndex).name, seatIndex, 20, null, null);
				seatViews.get(seatIndex).markPacked();

				if (!game2.state.players.get(game2.localPlayerIndex).packed) {
					if (game2.state.players.get(game2.localPlayerIndex).sorted && game2.countActivePlayers() == 2) {
						seeCardsButton.X1(game.playerState.bundle.g("flash_game_show_btn"));
					}
				}

				// Players outside the side show set waiting at once; for the two involved,
				// FlipDoneAction or ReturnDoneAction sets it for card index 2.
				if (event.eventPlayerIndex != game2.localPlayerIndex && Integer.parseInt(event.stringData1) != game2.localPlayerIndex) {
					game2.waiting = true;
					break;
				} else {
					// only the two players of the side show get to see the other's cards
					final int bidPlayerIndex = (event.eventPlayerIndex == game2.localPlayerIndex) ? Integer.parseInt(event.stringData1) : event.eventPlayerIndex;
					for (int j = 0; j < 3; j++) {
						float xCardPos = seatViews.get(bidPlayerIndex).X() + j * 30;
						final Card cardData = game2.state.players.get(bidPlayerIndex).hand.get(j);
						final CardView card = createCardActor(cardData, cardTextures.get(cardData.getCode()), xCardPos, seatViews.get(bidPlayerIndex).Z() - 150);
						card.p0(xCardPos, seatViews.get(bidPlayerIndex).Z() - 150, 114, 159);
						gameStage.P(card);

						// Each of the opponent's three cards is laid out face-up and, after
						// Actions.b(3), handed to a RevealCardAction with its index j; hand.get(j)
						// for j from 0 to 2 requires a three-card hand.
						card.w(Actions.t(
										Actions.b(3),
										new RevealCardAction(this, event, bidPlayerIndex, card, j)
								)
						);
					}
				}
				break;

			// A side show was refused; stringData1 is the player who refused, as sent by the
			// reject button.
			case 32:
				updatePot();
				final int playerIndex = Integer.parseInt(event.stringData1);
				addTableCard(game2.state.players.get(playerIndex).name, playerIndex, 32, null, null);
				game2.waiting = true;
				break;

			// Only the local player remains; waiting is set not here but by the dialog's OK
			// button.
			case 16:
				game.helper.log("alone in room received ");
				showLastPlayerDialog();
				break;

			// A disconnect. The name comes from stringData3, not the players map; the seat drops
			// its avatar and shows the name, and between rounds it is also marked empty.
			case 13:
				addTableCard(event.stringData3, event.eventPlayerIndex, 17, null, null);
				game.helper.log("player is disconnected  " + event.eventPlayerIndex);
				seatViews.get(event.eventPlayerIndex).avatar = null;
				seatViews.get(event.eventPlayerIndex).nameVisible = true;
				if (!game2.state.inProgress) {
					seatViews.get(event.eventPlayerIndex).empty = true;
					seatViews.get(event.eventPlayerIndex).nameVisible = false;
				}
				game2.waiting = true;
				break;

			case 14:
				addTableCard(game2.state.players.get(event.eventPlayerIndex).name, event.eventPlayerIndex, 18, null, null);
				game.helper.log("player is timed out  " + event.eventPlayerIndex);
				game2.waiting = true;
				break;

			// Spinning is cleared on seats 0 to 4, then stringData1 is parsed as a long and passed
			// to the offline player's startTimer.
			case 17:
				game.helper.log("player offline rec3ived " + event.eventPlayerIndex);
				addTableCard(game2.state.players.get(event.eventPlayerIndex).name, event.eventPlayerIndex, 19, null, null);
				for (int i1 = 0; i1 < 5; i1++) {
					seatViews.get(i1).spinning = false;
				}
				seatViews.get(event.eventPlayerIndex).startTimer(Long.parseLong(event.stringData1));
				game2.waiting = true;
				break;

			// Example: a start time 40 s ahead sets secondsLeft 40, which is at least 25, so the
			// wait starts and 25 remain; 20 s ahead leaves 20 and no pause. A time already passed
			// gives 0.
			case 15:
				game.helper.log("game start time receieved");
				int seconds = 0;
				long time = Long.parseLong(event.stringData1);
				if (time - System.currentTimeMillis() > 0) {
					seconds = (int) TimeUnit.MILLISECONDS.toSeconds(time - System.currentTimeMillis());
				}

				handView.secondsLeft = seconds;
				if (handView.secondsLeft >= 25) {
					game.services.onWaitStarted(game.playerState.localPlayerData.isPro);
					paused = true;
					handView.secondsLeft = handView.secondsLeft - 15;
				}
				game2.waiting = true;
				break;

			// Dealing starts: the bid goes back to 10 and the wait ends. waiting is not set here;
			// the last ante chip in collectAnte sets it.
			case 6:
				currentBid = 10;
				game.services.onWaitEnded(game.playerState.localPlayerData.isPro);
				handView.secondsLeft = 0;
				paused = false;
				dealCards();
				break;

			// Turn change: only the seat of eventPlayerIndex spins. On the local turn currentBid
			// drops to the stake and bidRaised and actionTaken clear, so pack, show and chaal work
			// again.
			case 7:
				updatePot();
				for (int i1 = 0; i1 < 5; i1++) {
					seatViews.get(i1).spinning = false;
				}
				seatViews.get(event.eventPlayerIndex).spinning = true;
				if (event.eventPlayerIndex == game2.localPlayerIndex) {
					currentBid = game2.state.stake;
					bidRaised = false;
					actionTaken = false;

					if (game.playerState.localPlayerData.playSound) {
						game.playerState.playerTurnSound.D();
					}
				}
				game2.waiting = true;
				break;

			case 41:
				startNewRound();
				game2.waiting = true;
				break;

			// Forced exit: stringData1 is a bundle key for the message passed to MainScreen.
			case 40:
				game2.stopThread();
				game.helper.log("force exit received ");
				game.setScreen(new MainScreen(game, game.playerState.bundle.g(event.stringData1)));
				break;

			default:
				break;
		}
	}

	/**
	 * Builds the info dialog on the first call and reuses it afterwards; each call shows it with
	 * the pause stage root set by B0(false). OK calls k0 on it and clears game2.paused.
	 */
	@Override
	protected void showRules() {
		if (exitDialog == null) {
			exitDialog = new com.badlogic.gdx.scenes.scene2d.ui.w_2(game.playerState.bundle.g("marriage_game_info_title"), this.windowStyle);
			exitDialog.y0(702, 495);
			exitDialog.v0((layout.screenWidth - 702) / 2.0f, (layout.screenHeight - 495) / 2.0f);
			exitDialog.K1().P0(1);
			exitDialog.L1().D1(110);
			exitDialog.l1();
			exitDialog.O1(true);
			exitDialog.P1(false);
			exitDialog.Q1(false);

			final Table infoTable = new Table();
			infoTable.A1().I1();
			exitDialog.i1(infoTable);

			final com.badlogic.gdx.scenes.scene2d.a_2 label1 = new com.badlogic.gdx.scenes.scene2d.ui.g_2(game.playerState.bundle.g("flash_game_info_chaal_limit"), game.playerState.skin, "normal_text_bold_style");
			label1.q0(theme.dialogTitleColor);
			infoTable.i1(label1).a(8);

			String selfLabelCoins;
			// The chaal limit shown is twice game2.cardsDealt, for example 80 for 40; the table
			// limit shows game2.roundNumber.
			selfLabelCoins = useAltLanguage ? DevanagariTransliterator.formatNumber(game2.cardsDealt * 2) : (game2.cardsDealt * 2) + "";

			final com.badlogic.gdx.scenes.scene2d.ui.g_2 label2 = new com.badlogic.gdx.scenes.scene2d.ui.g_2(selfLabelCoins, game.playerState.skin, "normal_text_bold_style");
			infoTable.i1(label2).a(8).p(15);
			infoTable.E1();

			final com.badlogic.gdx.scenes.scene2d.a_2 label3 = new com.badlogic.gdx.scenes.scene2d.ui.g_2(game.playerState.bundle.g("flash_game_info_table_limit"), game.playerState.skin, "normal_text_bold_style");
			label3.q0(theme.dialogTitleColor);
			infoTable.i1(label3).a(8).r(15);

			String tableCount;
			tableCount = useAltLanguage ? DevanagariTransliterator.formatNumber(game2.roundNumber) : game2.roundNumber + "";

			final com.badlogic.gdx.scenes.scene2d.ui.g_2 label4 = new com.badlogic.gdx.scenes.scene2d.ui.g_2(tableCount, game.playerState.skin, "normal_text_bold_style");
			infoTable.i1(label4).a(8).p(15).r(15);
			infoTable.E1();

			final com.badlogic.gdx.scenes.scene2d.a_2 label5 = new com.badlogic.gdx.scenes.scene2d.ui.g_2(game.playerState.bundle.g("marriage_game_info_points_received"), game.playerState.skin, "normal_text_bold_style");
			label5.q0(theme.dialogTitleColor);
			infoTable.i1(label5).a(8).r(15);

			final com.badlogic.gdx.scenes.scene2d.ui.g_2 label6 = new com.badlogic.gdx.scenes.scene2d.ui.g_2(game.playerState.bundle.g("flash_rules_level_points_desc"), game.playerState.skin, "normal_text_bold_style");
			label6.V0(true);
			infoTable.i1(label6).a(8).p(15).r(15).z(this.useAltLanguage ? 340.0f : 400.0f);
			infoTable.E1();

			final com.badlogic.gdx.scenes.scene2d.a_2 label7 = new com.badlogic.gdx.scenes.scene2d.ui.g_2(game.playerState.bundle.g("marriage_game_info_maximum_time"), game.playerState.skin, "normal_text_bold_style");
			label7.q0(theme.dialogTitleColor);
			infoTable.i1(label7).a(8).r(15);

			// Only an OnlineGame shows a time limit, taken from pointLimit; any other game shows
			// the unlimited text.
			if (!(game2 instanceof OnlineGame)) {
				final com.badlogic.gdx.scenes.scene2d.a_2 label8 = new com.badlogic.gdx.scenes.scene2d.ui.g_2(game.playerState.bundle.g("marriage_game_info_maximum_time_unlimited"), game.playerState.skin, "normal_text_bold_style");
				infoTable.i1(label8).a(8).p(15).r(15);
			} else {
				String btnTimeLimit;
				if (game.playerState.localPlayerData.language == 1) {
					btnTimeLimit = DevanagariTransliterator.formatNumber(game2.pointLimit);
				} else {
					btnTimeLimit = game2.pointLimit + "";
				}
				final com.badlogic.gdx.scenes.scene2d.a_2 label8 = new com.badlogic.gdx.scenes.scene2d.ui.g_2(game.playerState.bundle.f("marriage_game_info_maximum_time_seconds", btnTimeLimit), game.playerState.skin, "normal_text_bold_style");
				infoTable.i1(label8).a(8).p(15).r(15);
			}

			final com.badlogic.gdx.scenes.scene2d.a_2 okButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(game.playerState.bundle.g("marriage_game_info_ok_btn"), this.buttonStyle);
			okButton.y0(200, 60);
			okButton.v0(251, 15);
			exitDialog.J0(okButton);
			okButton.y(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					exitDialog.k0();
					dimBackground.k0();
					pauseStage.g0().B0(true);
					game2.paused = false;
				}
			});
		}

		pauseStage.g0().B0(false);
		gameStage.P(dimBackground);
		gameStage.P(exitDialog);
	}

	/**
	 * Starts game2 and then sets waiting, the same flag each event handler sets.
	 */
	@Override
	public void show() {
		super.show();
		game2.start();
		game2.waiting = true;
	}
}
