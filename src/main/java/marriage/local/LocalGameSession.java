/*
 * Runs the host side of a local network Marriage game on its own loop thread. Events from the
 * local player (addEvent) and from remote players (onMessageReceived) land in eventsByNumber,
 * keyed by event number. run takes them strictly in number order. handleEvent broadcasts each one
 * to every other seated player, applies it to state through applyLocalEvent, passes it to the
 * consumer through enqueue, and stores the host's follow-up events such as turns and refills. When
 * a round ends, buildCatchUpEvents or buildRoomInfoEvents fill pendingEvents. That makes run
 * rebuild state from the new log, broadcast it and deal the next round.
 */
package marriage.local;

import app.game.state.Deck;
import app.game.state.GameState;
import app.game.state.PlayerBase;
import app.game.state.ScoringPlayer;
import platform.AppLog;
import app.platform.ConnectionListener;
import app.platform.MessageSender;
import com.google.gson.Gson;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Hosts a local network game of Marriage. Deals the rounds, keeps the event log
 * and sends every event to the other players through a MessageSender.
 */
public class LocalGameSession extends GameClientBase implements ConnectionListener {

	private final MessageSender messenger;
	private final Gson gson = new Gson();
	/**
	 * Seat of the last dealer picked by nextActivePlayer; -1 means nothing has been dealt yet, so
	 * the first deal goes to seat 0.
	 */
	private int currentPlayerIndex = -1;
	/**
	 * Seating list used to build the player events of a new or continued room; the list position
	 * becomes the seat number.
	 */
	private final List<ScoringPlayer> players;

	public LocalGameSession(MessageSender messenger, List<ScoringPlayer> players) {
		this.messenger = messenger;
		this.players = players;
	}

	@Override
	public void onConnected(String email, String name) {
	}

	@Override
	public void onDisconnected(String serverTitle) {
		GameEvent de = new GameEvent();
		de.eventType = 40;
		de.stringData1 = "marriage_local_disconnected";
		// The disconnect notice goes straight to the consumer and never enters eventsByNumber, so
		// it is neither broadcast nor applied to state.
		enqueue(de);
	}

	@Override
	public void onConnectionError(String title) {
	}

	@Override
	public void onMessageReceived(String email, String json) {
		// A remote event is only stored under its own number, replacing any event already stored
		// there; run reaches it once every lower number has been handled.
		GameEvent event = gson.fromJson(json, GameEvent.class);
		eventsByNumber.put(event.eventNumber, event);
	}

	/**
	 * Numbers an event made by the local player and queues it in the event log.
	 */
	@Override
	public void addEvent(GameEvent event) {
		// Numbering continues from eventCount, which applyLocalEvent sets to the number of the
		// turn event that gave this player the turn. For example, after turn event 20 the player's
		// action becomes 21, exactly where run looks next.
		event.eventNumber = ++eventCount;
		eventsByNumber.put(event.eventNumber, event);
		// After a declaration (type 11) local events are numbered -9, -8 and so on, below any
		// number run looks for, until the next own-turn event resets eventCount.
		if (event.eventType == 11)
			eventCount = -10;
	}

	@Override
	public void run() {
		// Nothing is taken while waiting is false (it is cleared after each enqueue) or while
		// paused; a failed sleepMillis or enqueue ends the thread.
		while (!stopped) {
			if (!waiting) {
				if (!sleepMillis(500)) break;
				continue;
			}
			if (paused) {
				if (!sleepMillis(500)) break;
				continue;
			}
			// Only exactly the next number is handled, so a gap stalls the log until the missing
			// event arrives; pendingEvents is acted on only when that next event is absent.
			if (eventsByNumber.containsKey(processedEventNumber + 1)) {
				handleEvent(eventsByNumber.get(processedEventNumber + 1));
			} else if (pendingEvents != null) {
				// The room log replaces everything. The map is refilled by event number, and
				// replayEvents rebuilds state from event 1 up to the first gap, leaving
				// processedEventNumber at the last replayed number.
				eventsByNumber.clear();
				processedEventNumber = 0;
				for (GameEvent roomEvent : pendingEvents) {
					if (roomEvent != null)
						eventsByNumber.put(roomEvent.eventNumber, roomEvent);
				}
				replayEvents();
				// send the whole room log to the other players
				GameEvent le = new GameEvent();
				// Type 3 carries the whole log so remote clients rebuild from the same events.
				le.eventType = 3;
				le.roomEventList = pendingEvents;
				broadcastEvent(le);
				GameEvent re = new GameEvent();
				re.eventType = 41;
				waiting = false;
				if (!enqueue(re)) break;

				// Clearing it before the deal keeps the next pass from replaying the same log
				// again.
				pendingEvents = null;

				// deal a new round
				GameEvent nge = new GameEvent();
				Deck deck = new Deck();
				// Two jokers are added when jokers is set, none otherwise.
				deck.buildWithJokerCount(jokers ? 2 : 0);
				List<List<Card>> cardsListData = new ArrayList<>();
				// Hands are listed for seats 0 to players.size()-1, with null for eliminated seats
				// so each list position still matches its seat; applyLocalEvent reads the list by
				// seat and skips eliminated seats.
				for (int p = 0; p < state.players.size(); p++) {
					if (state.players.get(p).isEliminated)
						cardsListData.add(null);
					else {
						List<Card> cl = new ArrayList<>();
						for (int j = 0; j < handSize; j++)
							cl.add(deck.draw());
						cardsListData.add(cl);
					}
				}
				nge.eventType = 6;
				nge.eventNumber = processedEventNumber + 1;
				nge.cardsDoubleListData = cardsListData;
				// The dealer rotates to the first non-eliminated seat after the previous dealer,
				// and currentPlayerIndex keeps that seat for the next round.
				nge.stringData1 = "" + nextActivePlayer();
				currentPlayerIndex = Integer.parseInt(nge.stringData1);
				// One more card starts the face-up table pile, and the deck's list after all the
				// draws is sent as the draw pile.
				nge.cardData = deck.draw();
				nge.cardsListData = deck.cards;
				// The deal is stored as the next number rather than handled here, so the next pass
				// broadcasts and applies it like any other event.
				eventsByNumber.put(processedEventNumber + 1, nge);
			} else {
				if (!sleepMillis(1500)) break;
			}
		}
	}

	/**
	 * Handles all in-game events. Every event is first sent to the other players,
	 * then applied; the host adds the follow-up events it is responsible for.
	 */
	private void handleEvent(GameEvent event) {
		// Broadcast every event to remote clients regardless of type
		broadcastEvent(event);

		// Only types 6, 19, 7, 12, 13, 15 and 11 are applied and enqueued; any other type is only
		// broadcast.
		switch (event.eventType) {
			case 6:
				applyLocalEvent(event);
				processedEventNumber = event.eventNumber;
				waiting = false;
				if (!enqueue(event)) return;

				// first turn goes to the player after the dealer
				GameEvent nge = new GameEvent();
				nge.eventNumber = processedEventNumber + 1;
				nge.eventType = 7;
				// The first turn goes to the first non-eliminated seat after the dealer, wrapping
				// after seat 4.
				nge.eventPlayerIndex = nextActivePlayerFrom(state.dealerIndex);
				eventsByNumber.put(processedEventNumber + 1, nge);
				break;

			case 19:
				applyLocalEvent(event);
				processedEventNumber = event.eventNumber;
				waiting = false;
				if (!enqueue(event)) return;

				// A pick that took the last deck card triggers a refill. The discards, shuffled in
				// place, become a type 12 event at the next number, and the turn event moves to
				// the number after it. This way the deck is refilled before the next player moves.
				if (state.deck.cards.size() == 0) {
					// deck is empty: reshuffle the thrown cards into a new deck
					Collections.shuffle(state.discardedCards);
					GameEvent petcard = new GameEvent();
					petcard.eventNumber = processedEventNumber + 1;
					petcard.eventType = 12;
					petcard.cardsListData = state.discardedCards;
					eventsByNumber.put(processedEventNumber + 1, petcard);

					nge = new GameEvent();
					nge.eventNumber = processedEventNumber + 2;
					nge.eventType = 7;
					nge.eventPlayerIndex = nextActivePlayerFrom(state.currentTurn);
					eventsByNumber.put(processedEventNumber + 2, nge);
				} else {
					// pass the turn to the next player
					nge = new GameEvent();
					nge.eventNumber = processedEventNumber + 1;
					nge.eventType = 7;
					nge.eventPlayerIndex = nextActivePlayerFrom(state.currentTurn);
					eventsByNumber.put(processedEventNumber + 1, nge);
				}
				break;

			case 7:
			case 12:
			case 13:
			case 15:
				applyLocalEvent(event);
				processedEventNumber = event.eventNumber;
				waiting = false;
				enqueue(event);
				break;

			case 11:
				applyLocalEvent(event);
				processedEventNumber = event.eventNumber;
				waiting = false;
				if (!enqueue(event)) return;

				// a finished game starts over, otherwise the next round follows
				if (state.gameEnded) {
					// Both builders set pendingEvents, so the next pass of run resets the log,
					// replays it and deals. The room version drops all scores; the catch-up
					// version carries them over in a type 18 event.
					buildRoomInfoEvents();
				} else {
					buildCatchUpEvents();
				}
				break;
		}
	}

	/**
	 * Sends the event as a JSON line to every seated player except the local one.
	 */
	private void broadcastEvent(GameEvent event) {
		// Seats 0 to 4 are scanned and empty seats are skipped; the local seat is left out because
		// the host applies its own events directly. Each message is one JSON object followed by a
		// newline.
		for (int i = 0; i < 5; i++) {
			if (!state.players.containsKey(i)) continue;
			PlayerBase pb = state.players.get(i);
			if (pb.seat == localPlayerIndex) continue;
			String eventStr = gson.toJson(event) + "\n";
			messenger.sendMessage(pb.email, eventStr);
		}
	}

	/** Returns the next non-eliminated player after currentPlayerIndex, or 0 before the first deal. */
	private int nextActivePlayer() {
		// Only seats below players.size() are checked. Example: with seats 0-2 active and the last
		// dealer at 2, the first search is skipped and the wrap search returns 0. With the dealer
		// at 0 and seat 1 eliminated, it returns 2.
		if (currentPlayerIndex == -1)
			return 0;

		if (currentPlayerIndex != state.players.size() - 1) {
			for (int j = currentPlayerIndex + 1; j < state.players.size(); j++) {
				if (state.players.containsKey(j) && !state.players.get(j).isEliminated)
					return j;
			}
		}

		// wrap around and keep searching until a player is found
		while (true) {
			for (int j = 0; j < state.players.size(); j++) {
				if (state.players.containsKey(j) && !state.players.get(j).isEliminated)
					return j;
			}
		}
	}

	/** Returns the next non-eliminated seat after waitIndex, wrapping after seat 4, or -1 if there is none. */
	private int nextActivePlayerFrom(int waitIndex) {
		// Example: waitIndex 3 with only seats 0-2 seated checks 4 (empty), then 0, and returns 0.
		// The fifth step lands back on waitIndex itself, so a lone remaining active seat is still
		// found.
		int candidate = waitIndex;
		for (int j = 0; j < 5; j++) {
			candidate = (candidate == 4) ? 0 : candidate + 1;
			if (state.players.containsKey(candidate) && !state.players.get(candidate).isEliminated)
				return candidate;
		}
		return -1;
	}

	/**
	 * Applies a game event to the local game state.
	 */
	private void applyLocalEvent(GameEvent event) {
		int i;

		switch (event.eventType) {
			case 6:
				// A deal shows the open deck again (type 15 later hides it) and records the
				// dealer. The draw pile and hands are copied into new lists, so state does not
				// share the event's lists.
				state.openDeckVisible = true;
				state.dealerIndex = Integer.parseInt(event.stringData1);

				state.deck = new Deck();
				state.deck.cards = new ArrayList<>();
				state.deck.cards.addAll(event.cardsListData);

				for (i = 0; i < 5; i++) {
					if (!state.players.containsKey(i) || state.players.get(i).isEliminated)
						continue;
					state.players.get(i).hand = new ArrayList<>();
					state.players.get(i).hand.addAll(event.cardsDoubleListData.get(i));
					state.players.get(i).computeHandValue(jokerRule);
				}

				state.tableCards = new ArrayList<>();
				state.tableCards.add(new Card(event.cardData.color, event.cardData.number));
				break;

			case 7:
				// On the local player's turn, eventCount takes this event's number so addEvent
				// numbers the local action right after it.
				state.currentTurn = event.eventPlayerIndex;
				if (state.currentTurn == localPlayerIndex)
					eventCount = event.eventNumber;
				break;

			case 15:
				state.openDeckVisible = false;
				// stringData1 holds the deadline in milliseconds as text; a non-numeric value
				// throws NumberFormatException.
				state.deadlineMillis = Long.parseLong(event.stringData1);
				break;

			case 19:
				// The cards in cardsListData leave the hand and cardData joins it. stringData1
				// "true" (null counts as false) means cardData came from the deck: the state deck
				// is drawn to stay in step, and every table card is discarded. Otherwise cardData
				// was taken from the table and only the rest is discarded. Example: table [A, B],
				// take B, throw C: the discards gain A and the table becomes [C].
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
				AppLog.logger.log("LocalHostC", "Thrown cards are " + state.discardedCards.toString());
				state.tableCards.clear();
				state.tableCards.addAll(event.cardsListData);
				AppLog.logger.log("LocalHostC", "Current choice cards are " + state.tableCards.toString());
				break;

			case 13:
				// isActive keeps the player out of the type 11 comparison and scoring; once type
				// 15 has hidden the open deck, the player is also removed from the map.
				state.players.get(event.eventPlayerIndex).isActive = true;
				if (!state.openDeckVisible)
					state.players.remove(event.eventPlayerIndex);
				break;

			case 12:
				state.deck.cards.clear();
				state.deck.cards.addAll(event.cardsListData);
				// A new list is assigned instead of clearing the old one, because the refill event
				// built by handleEvent carries the old discard list as its cards.
				state.discardedCards = new ArrayList<>();
				break;

			case 11:
				// cardValue ends as the lowest hand among the other players still in play (not
				// active, not eliminated), and marriage is set if any of them is at or below the
				// declarer. Example: declarer 5, others 7 and 4: the player at 4 scores 0 and the
				// declarer gets 35. If every other player were above 5, the declarer alone would
				// score 0.
				player = state.players.get(event.eventPlayerIndex);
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
						if (!pb.isEliminated && !pb.isActive && pb.seat != player.seat)
							if (pb.handValue == cardValue)
								pb.handValue = 0;
					}
					player.handValue = player.handValue + 30;
					// The event is enqueued after this, so the consumer sees "true" in
					// stringData1.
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
					if ((pb.totalScore >= eliminationScore) && eliminationMode) {
						pb.isEliminated = true;
					}
				}

				if (eliminationMode) {
					// count the players still below the elimination score
					int sum = state.players.size();
					for (int p1 = 0; p1 < state.players.size(); p1++) {
						if (state.players.get(p1).totalScore >= eliminationScore)
							sum--;
					}
					if (sum == 1) {
						state.gameEnded = true;
						AppLog.logger.log("LocalHostC", "total players left in eliminatio nmode is 1 game complete");
					}

					if (state.players.get(localPlayerIndex).isEliminated) {
						state.gameEnded = true;
					}
				} else {
					for (int p1 = 0; p1 < state.players.size(); p1++) {
						if (state.players.get(p1).totalScore >= eliminationScore) {
							state.gameEnded = true;
						}
					}
				}

				if (state.gameEnded) {
					// In elimination mode the winner is the lowest seat not eliminated. Otherwise
					// it is the lowest totalScore, with ties going to the player met first in the
					// map's iteration.
					if (eliminationMode) {
						for (int p1 = 0; p1 < state.players.size(); p1++) {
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
				}
				break;

			case 18:
				float tempscore;
				for (int p1 = 0; p1 < 5; p1++) {
					if (!state.players.containsKey(p1))
						continue;
					// previousScores is read by seat number, so a list position must match its
					// seat. Each history is summed over keys 1 to its size, so rounds are keyed
					// from 1; for example, {1: 10, 2: 25} gives 35.
					state.players.get(p1).scoreHistory = event.previousScores.get(p1);
					tempscore = 0.0f;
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
				// The local seat is the one whose firstName equals playerName. stringData4 "true"
				// seats the player as already eliminated, which is how buildCatchUpEvents carries
				// eliminations into the next round.
				player.name = event.stringData2;
				player.firstName = event.stringData1;
				player.email = event.stringData3;
				state.players.put(player.seat, player);
				if (player.firstName != null && player.firstName.equals(playerName))
					localPlayerIndex = player.seat;
				if (event.stringData4 != null && Boolean.parseBoolean(event.stringData4))
					player.isEliminated = true;
				break;
		}
	}

	/**
	 * Builds the log for a fresh game. Event 1 carries the settings joined with '~' in this order:
	 * declareLimit, handSize, jokerRule, jokers, eliminationMode, eliminationScore, winnerCoins,
	 * loserCoins. One type 5 event per seating-list entry follows, numbered from 2, with no
	 * elimination flag.
	 */
	public void buildRoomInfoEvents() {
		pendingEvents = new ArrayList<>();
		GameEvent gn = new GameEvent();
		gn.stringData1 = declareLimit + "~" + handSize + "~" + jokerRule + "~" + jokers + "~" +
			eliminationMode + "~" + eliminationScore + "~" + winnerCoins + "~" + loserCoins;
		gn.eventNumber = 1;
		gn.eventType = 1;
		pendingEvents.add(gn);

		for (int i = 0; i < players.size(); i++) {
			GameEvent ge = new GameEvent();
			ge.eventType = 5;
			ge.eventNumber = i + 2;
			ge.eventPlayerIndex = i;
			ge.stringData1 = players.get(i).firstName;
			ge.stringData2 = players.get(i).name;
			ge.stringData3 = players.get(i).email;
			pendingEvents.add(ge);
		}
	}

	/**
	 * Builds the log for the next round of a running game. Type 5 player events come first,
	 * numbered from 1 and carrying each list player's elimination flag. A type 18 event follows
	 * with the seated players' score histories in seat order, so replay restores totals and
	 * eliminations.
	 */
	private void buildCatchUpEvents() {
		pendingEvents = new ArrayList<>();
		for (int i = 0; i < players.size(); i++) {
			GameEvent ge = new GameEvent();
			ge.eventType = 5;
			ge.eventNumber = i + 1;
			ge.eventPlayerIndex = i;
			ge.stringData1 = players.get(i).firstName;
			ge.stringData2 = players.get(i).name;
			ge.stringData3 = players.get(i).email;
			ge.stringData4 = String.valueOf(players.get(i).isEliminated);
			pendingEvents.add(ge);
		}

		List<HashMap<Integer, Float>> previousScores = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			if (state.players.containsKey(i))
				previousScores.add(state.players.get(i).scoreHistory);
		}
		GameEvent ge = new GameEvent();
		ge.eventNumber = state.players.size() + 1;
		ge.eventType = 18;
		ge.previousScores = previousScores;
		pendingEvents.add(ge);
	}

	/**
	 * Rebuilds state from scratch by applying events 1, 2, … until the first missing number,
	 * without broadcasting or enqueuing them. Example: events 1 to 4 leave p at 5 and
	 * processedEventNumber at 4.
	 */
	public void replayEvents() {
		state = new GameState();
		int p = 0;
		while (eventsByNumber.containsKey(++p)) {
			applyLocalEvent(eventsByNumber.get(p));
		}
		processedEventNumber = p - 1;
	}
}
