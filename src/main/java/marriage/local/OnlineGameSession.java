/*
 * Runs the client side of an online Marriage game on its own loop thread. onGameEvent stores
 * events pushed by the server by number, and run hands them in number order to handleServerEvent.
 * That method applies the game-changing types to state and passes them to the consumer through
 * enqueue. A room log, given to the constructor or sent as a type 3 event, makes run clear the map
 * and rebuild state from it. Local actions go to the server through addEvent, and stopThread ends
 * the loop and releases the socket client.
 */
package marriage.local;

import app.game.state.Deck;
import app.game.state.GameState;
import app.game.state.ScoringPlayer;
import platform.AppLog;
import app.net.GameConnectionListener;
import app.net.GameSocketClient;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Client side of an online game: replays the room's events, applies the events
 * received from the server and sends the local player's events through a GameSocketClient.
 */
public class OnlineGameSession extends GameClientBase implements GameConnectionListener {

	/**
	 * Set to null by stopThread once the shared client instance is released.
	 */
	public GameSocketClient connection;
	public boolean scoringEnabled;

	public OnlineGameSession(GameSocketClient connection, List<GameEvent> pendingEvents) {
		this.connection = connection;
		// A non-null list here makes the first pass of run replay it before any server event.
		this.pendingEvents = pendingEvents;
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onDisconnected() {
		GameEvent de = new GameEvent();
		de.eventType = 40;
		de.stringData1 = "marriage_online_disconnected";
		// If the consumer does not take the disconnect event, one more try is made after two
		// seconds.
		if (!enqueue(de)) {
			sleepMillis(2000);
			enqueue(de);
		}
	}

	@Override
	public void onGameEvent(GameEvent event) {
		// A type 3 room log is not numbered; it only replaces pendingEvents for run to replay.
		if (event.eventType == 3) {
			pendingEvents = event.roomEventList;
		} else {
			// Other events wait, polling every second, until run has consumed the pending log. run
			// clears eventsByNumber before replaying, which would drop events stored earlier. If a
			// wait sleep fails, the event is discarded.
			while (pendingEvents != null) {
				if (!sleepMillis(1000))
					return;
			}
			eventsByNumber.put(event.eventNumber, event);
		}
	}

	/**
	 * Applies and dispatches the next server event. Events of other types are not applied.
	 */
	private void handleServerEvent(GameEvent event) {
		// Types 14, 16 and 17 have no branch in applyEvent, so they reach the consumer without
		// changing state. An unlisted type only advances processedEventNumber, so the log moves
		// past it.
		switch (event.eventType) {
			case 5:
			case 6:
			case 7:
			case 19:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
				applyEvent(event);
				processedEventNumber = event.eventNumber;
				waiting = false;
				enqueue(event);
				break;
			default:
				processedEventNumber = event.eventNumber;
				break;
		}
	}

	/**
	 * Applies a game event to the local game state.
	 */
	private void applyEvent(GameEvent event) {
		int i;

		switch (event.eventType) {
			case 6:
				state.openDeckVisible = true;
				state.dealerIndex = Integer.parseInt(event.stringData1);

				state.deck = new Deck();
				state.deck.cards = new ArrayList<>();
				state.deck.cards.addAll(event.cardsListData);

				for (i = 0; i < 5; i++) {
					if (!state.players.containsKey(i))
						continue;
					if (state.players.get(i).isEliminated)
						continue;
					state.players.get(i).hand = new ArrayList<>();
					state.players.get(i).hand.addAll(event.cardsDoubleListData.get(i));
					state.players.get(i).computeHandValue(jokerRule);
				}

				state.tableCards = new ArrayList<>();
				state.tableCards.add(new Card(event.cardData.color, event.cardData.number));
				break;

			case 7:
				state.currentTurn = event.eventPlayerIndex;
				// On the local player's turn, eventCount takes this event's number so addEvent
				// numbers the next local action right after it.
				if (state.currentTurn == localPlayerIndex)
					eventCount = event.eventNumber;
				break;

			case 15:
				state.openDeckVisible = false;
				state.deadlineMillis = Long.parseLong(event.stringData1);
				break;

			case 19:
				// cardsListData leaves the hand and cardData joins it. stringData1 "true" means a
				// deck pick: the deck is drawn and all table cards are discarded. Otherwise the
				// table card taken is kept out of the discards, and the thrown cards become the
				// new table.
				ScoringPlayer player = state.players.get(event.eventPlayerIndex);
				for (Card card : event.cardsListData)
					player.hand.remove(card);
				player.hand.add(event.cardData);

				if (Boolean.valueOf(event.stringData1))
					state.deck.draw();
				player.computeHandValue(jokerRule);

				if (Boolean.valueOf(event.stringData1))
					state.discardedCards.addAll(state.tableCards);
				else {
					for (Card card : state.tableCards) {
						if (!card.equals(event.cardData))
							state.discardedCards.add(card);
					}
				}
				AppLog.logger.log("Yanivonlinecoor", "Thrown cards are " + state.discardedCards.toString());
				state.tableCards.clear();
				state.tableCards.addAll(event.cardsListData);
				AppLog.logger.log("Yanivonlinecoor", "Current choice cards are " + state.tableCards.toString());
				break;

			case 13:
				state.players.get(event.eventPlayerIndex).isActive = true;
				if (!state.openDeckVisible)
					state.players.remove(event.eventPlayerIndex);
				break;

			case 12:
				state.deck.cards.clear();
				state.deck.cards.addAll(event.cardsListData);
				state.discardedCards = new ArrayList<>();
				break;

			case 11:
				player = state.players.get(event.eventPlayerIndex);
				// cardValue ends as the lowest hand among the others in play. Example: declarer 5,
				// others 7 and 4 gives a marriage: the 4 becomes 0 and the declarer 35.
				int cardValue = state.players.get(event.eventPlayerIndex).handValue;
				boolean marriage = false;

				for (int p1 = 0; p1 < 5; p1++) {
					if (state.players.containsKey(p1)) {
						ScoringPlayer pb = state.players.get(p1);
						if (pb.isActive || pb.isEliminated || pb.seat == player.seat)
							continue;
						if (pb.handValue <= cardValue) {
							cardValue = pb.handValue;
							marriage = true;
						}
					}
				}
				if (marriage) {
					for (int p1 = 0; p1 < 5; p1++) {
						if (!state.players.containsKey(p1))
							continue;
						ScoringPlayer pb = state.players.get(p1);
						if (pb.isEliminated || pb.isActive || pb.seat == player.seat)
							continue;
						if (pb.handValue == cardValue)
							pb.handValue = 0;
					}
					player.handValue = player.handValue + 30;
					event.stringData1 = "true";
				} else {
					state.players.get(event.eventPlayerIndex).handValue = 0;
				}

				for (int p1 = 0; p1 < 5; p1++) {
					if (!state.players.containsKey(p1))
						continue;
					ScoringPlayer pb = state.players.get(p1);
					if (pb.isEliminated || pb.isActive)
						continue;
					pb.recordRoundScore(false);
					if ((pb.totalScore >= eliminationScore) && eliminationMode)
						pb.isEliminated = true;
				}

				if (eliminationMode) {
					// sum counts players below eliminationScore; exactly one left, or the local
					// player eliminated, ends the game.
					int sum = state.players.size();
					for (ScoringPlayer pb : state.players.values()) {
						if (pb.totalScore >= eliminationScore)
							sum--;
					}
					if (sum == 1) {
						state.gameEnded = true;
						AppLog.logger.log("Yanivonlinecoor", "total players left in eliminatio nmode is 1 game complete");
					}

					if (state.players.get(localPlayerIndex).isEliminated) {
						state.gameEnded = true;
					}
				} else {
					for (ScoringPlayer pb : state.players.values()) {
						if (pb.totalScore >= eliminationScore) {
							state.gameEnded = true;
						}
					}
				}

				if (state.gameEnded) {
					// The winner is the lowest seat not eliminated, or without elimination mode
					// the lowest totalScore, with ties going to the first player iterated.
					if (eliminationMode) {
						for (int p1 = 0; p1 < 5; p1++) {
							if (!state.players.containsKey(p1))
								continue;
							ScoringPlayer pb = state.players.get(p1);
							if (!pb.isEliminated) {
								state.winnerIndex = pb.seat;
								break;
							}
						}
					} else {
						Iterator<ScoringPlayer> iterator = state.players.values().iterator();
						player = iterator.next();
						while (iterator.hasNext()) {
							ScoringPlayer pb = iterator.next();
							if (pb.totalScore < player.totalScore) {
								player = pb;
							}
						}
						state.winnerIndex = player.seat;
					}
					if (scoringEnabled) {
						// Example: four seated players give winnerCoins 100.
						winnerCoins = 25 * state.players.size();
						loserCoins = -25;
					}
				}
				break;

			case 18:
				float tempscore;
				for (int p1 = 0; p1 < 5; p1++) {
					if (!state.players.containsKey(p1))
						continue;
					state.players.get(p1).scoreHistory = event.previousScores.get(p1);
					tempscore = 0.0f;
					// Rounds are keyed from 1, so keys 1 to size are summed into totalScore.
					for (int p2 = 1; p2 <= event.previousScores.get(p1).size(); p2++) {
						tempscore += event.previousScores.get(p1).get(p2);
					}
					state.players.get(p1).totalScore = tempscore;
					if (state.players.get(p1).totalScore >= eliminationScore) {
						state.players.get(p1).isEliminated = true;
					}
				}
				break;

			case 5:
				player = new ScoringPlayer();
				player.seat = event.eventPlayerIndex;
				player.name = event.stringData2;
				player.firstName = event.stringData1;
				// For online players stringData3 is an avatar, kept only when present.
				if (event.stringData3 != null)
					player.avatar = event.stringData3;
				state.players.put(player.seat, player);
				if (player.firstName != null && player.firstName.equals(playerName))
					localPlayerIndex = player.seat;
				if (event.stringData4 != null && Boolean.parseBoolean(event.stringData4))
					player.isEliminated = true;
				break;
		}
	}

	@Override
	public void addEvent(GameEvent event) {
		// Type 4 goes to the server without a number and leaves eventCount untouched. Other events
		// take the next number after eventCount and are only sent; eventsByNumber is filled solely
		// by onGameEvent.
		if (event.eventType == 4) {
			connection.sendEvent(event);
			return;
		}
		event.eventNumber = ++eventCount;
		connection.sendEvent(event);
		// After a declaration, the counter stays at -10 until an own-turn event resets it.
		if (event.eventType == 11)
			eventCount = -10;
	}

	@Override
	public void run() {
		while (!stopped) {
			if (!waiting) {
				if (!sleepMillis(500)) break;
				continue;
			}
			if (paused) {
				if (!sleepMillis(500)) break;
				continue;
			}

			// Only the next number is handled, so a gap waits until the server sends the missing
			// event.
			if (eventsByNumber.containsKey(processedEventNumber + 1)) {
				handleServerEvent(eventsByNumber.get(processedEventNumber + 1));
			} else if (pendingEvents != null) {
				eventsByNumber.clear();
				processedEventNumber = 0;
				for (GameEvent roomEvent : pendingEvents) {
					if (roomEvent != null)
						eventsByNumber.put(roomEvent.eventNumber, roomEvent);
				}
				// replayEvents leaves processedEventNumber at the last consecutive event, and type
				// 41 tells the consumer the rebuild is done.
				replayEvents();

				GameEvent re = new GameEvent();
				re.eventType = 41;
				waiting = false;
				if (!enqueue(re)) break;

				// Clearing it also releases onGameEvent calls waiting on pendingEvents.
				pendingEvents = null;
			} else {
				if (!sleepMillis(1500)) break;
			}
		}
	}

	public void replayEvents() {
		state = new GameState();
		int p = 0;
		while (eventsByNumber.containsKey(++p)) {
			applyEvent(eventsByNumber.get(p));
		}
		processedEventNumber = p - 1;
	}

	@Override
	public void stopThread() {
		try {
			// The loop sees stopped at its next check, and interrupt wakes the thread if it is
			// blocked in a sleep. Up to two more interrupts follow, 500 ms apart, while the thread
			// is still alive.
			stopped = true;
			interrupt();
			if (isAlive()) {
				Thread.sleep(500);
				interrupt();
			}
			if (isAlive()) {
				Thread.sleep(500);
				interrupt();
			}
			// The shared client is released only when a connection is held, and the field is then
			// nulled so a second call does not release it again.
			if (connection != null)
				GameSocketClient.releaseInstance();
			connection = null;
		} catch (java.lang.InterruptedException ex) {
			ex.printStackTrace();
			if (connection != null)
				GameSocketClient.releaseInstance();
			connection = null;
		}
	}
}
