package marriage.local;

import app.game.state.Deck;
import app.game.state.GameState;
import app.game.state.PlayerBase;
import app.game.state.ScoringPlayer;
import app.log.AppLog;
import app.net.ConnectionListener;
import app.net.MessageSender;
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
	private int currentPlayerIndex = -1;
	private final List<ScoringPlayer> players;

	public LocalGameSession(MessageSender messenger, List<ScoringPlayer> players) {
		this.messenger = messenger;
		this.players = players;
	}

	@Override
	public void onClientJoined(String email, String name) {
	}

	@Override
	public void onServerDisconnected(String serverTitle) {
		GameEvent de = new GameEvent();
		de.eventType = 40;
		de.stringData1 = "marriage_local_disconnected";
		dispatchEvent(de);
	}

	@Override
	public void onServerStopped(String title) {
	}

	@Override
	public void onMessageReceived(String email, String json) {
		GameEvent event = gson.fromJson(json, GameEvent.class);
		events.put(event.eventNumber, event);
	}

	/**
	 * Numbers an event made by the local player and queues it in the event log.
	 */
	@Override
	public void sendEvent(GameEvent event) {
		event.eventNumber = ++eventCounter;
		events.put(event.eventNumber, event);
		if (event.eventType == 11)
			eventCounter = -10;
	}

	@Override
	public void run() {
		while (!stopped) {
			if (!ready) {
				if (!pause(500)) break;
				continue;
			}
			if (paused) {
				if (!pause(500)) break;
				continue;
			}
			if (events.containsKey(lastEventNumber + 1)) {
				handleEvent(events.get(lastEventNumber + 1));
			} else if (roomEvents != null) {
				events.clear();
				lastEventNumber = 0;
				for (GameEvent roomEvent : roomEvents) {
					if (roomEvent != null)
						events.put(roomEvent.eventNumber, roomEvent);
				}
				replayEvents();
				// send the whole room log to the other players
				GameEvent le = new GameEvent();
				le.eventType = 3;
				le.roomEventList = roomEvents;
				broadcastEvent(le);
				GameEvent re = new GameEvent();
				re.eventType = 41;
				ready = false;
				if (!dispatchEvent(re)) break;

				roomEvents = null;

				// deal a new round
				GameEvent nge = new GameEvent();
				Deck deck = new Deck();
				deck.buildWithJokerCount(jokers ? 2 : 0);
				List<List<Card>> cardsListData = new ArrayList<>();
				for (int p = 0; p < context.players.size(); p++) {
					if (context.players.get(p).isEliminated)
						cardsListData.add(null);
					else {
						List<Card> cl = new ArrayList<>();
						for (int j = 0; j < cardsPerPlayer; j++)
							cl.add(deck.draw());
						cardsListData.add(cl);
					}
				}
				nge.eventType = 6;
				nge.eventNumber = lastEventNumber + 1;
				nge.cardsDoubleListData = cardsListData;
				nge.stringData1 = "" + nextActivePlayer();
				currentPlayerIndex = Integer.parseInt(nge.stringData1);
				nge.cardData = deck.draw();
				nge.cardsListData = deck.cards;
				events.put(lastEventNumber + 1, nge);
			} else {
				if (!pause(1500)) break;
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

		switch (event.eventType) {
			case 6:
				applyLocalEvent(event);
				lastEventNumber = event.eventNumber;
				ready = false;
				if (!dispatchEvent(event)) return;

				// first turn goes to the player after the dealer
				GameEvent nge = new GameEvent();
				nge.eventNumber = lastEventNumber + 1;
				nge.eventType = 7;
				nge.eventPlayerIndex = nextActivePlayerFrom(context.previousPlayer);
				events.put(lastEventNumber + 1, nge);
				break;

			case 19:
				applyLocalEvent(event);
				lastEventNumber = event.eventNumber;
				ready = false;
				if (!dispatchEvent(event)) return;

				if (context.deck.cards.size() == 0) {
					// deck is empty: reshuffle the thrown cards into a new deck
					Collections.shuffle(context.discards);
					GameEvent petcard = new GameEvent();
					petcard.eventNumber = lastEventNumber + 1;
					petcard.eventType = 12;
					petcard.cardsListData = context.discards;
					events.put(lastEventNumber + 1, petcard);

					nge = new GameEvent();
					nge.eventNumber = lastEventNumber + 2;
					nge.eventType = 7;
					nge.eventPlayerIndex = nextActivePlayerFrom(context.currentPlayer);
					events.put(lastEventNumber + 2, nge);
				} else {
					// pass the turn to the next player
					nge = new GameEvent();
					nge.eventNumber = lastEventNumber + 1;
					nge.eventType = 7;
					nge.eventPlayerIndex = nextActivePlayerFrom(context.currentPlayer);
					events.put(lastEventNumber + 1, nge);
				}
				break;

			case 7:
			case 12:
				applyLocalEvent(event);
				lastEventNumber = event.eventNumber;
				ready = false;
				dispatchEvent(event);
				break;

			case 11:
				applyLocalEvent(event);
				lastEventNumber = event.eventNumber;
				ready = false;
				if (!dispatchEvent(event)) return;

				// a finished game starts over, otherwise the next round follows
				if (context.roundOver) {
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
		for (int i = 0; i < 5; i++) {
			if (!context.players.containsKey(i)) continue;
			PlayerBase pb = context.players.get(i);
			if (pb.seat == localSeat) continue;
			String eventStr = gson.toJson(event) + "\n";
			messenger.sendMessage(pb.email, eventStr);
		}
	}

	/** Returns the next non-eliminated player after currentPlayerIndex, or 0 before the first deal. */
	private int nextActivePlayer() {
		if (currentPlayerIndex == -1)
			return 0;

		if (currentPlayerIndex != context.players.size() - 1) {
			for (int j = currentPlayerIndex + 1; j < context.players.size(); j++) {
				if (context.players.containsKey(j) && !context.players.get(j).isEliminated)
					return j;
			}
		}

		// wrap around and keep searching until a player is found
		while (true) {
			for (int j = 0; j < context.players.size(); j++) {
				if (context.players.containsKey(j) && !context.players.get(j).isEliminated)
					return j;
			}
		}
	}

	/** Returns the next non-eliminated seat after waitIndex, wrapping after seat 4, or -1 if there is none. */
	private int nextActivePlayerFrom(int waitIndex) {
		int candidate = waitIndex;
		for (int j = 0; j < 5; j++) {
			candidate = (candidate == 4) ? 0 : candidate + 1;
			if (context.players.containsKey(candidate) && !context.players.get(candidate).isEliminated)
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
				context.finished = true;
				context.previousPlayer = Integer.parseInt(event.stringData1);

				context.deck = new Deck();
				context.deck.cards = new ArrayList<>();
				context.deck.cards.addAll(event.cardsListData);

				for (i = 0; i < 5; i++) {
					if (!context.players.containsKey(i) || context.players.get(i).isEliminated)
						continue;
					context.players.get(i).hand = new ArrayList<>();
					context.players.get(i).hand.addAll(event.cardsDoubleListData.get(i));
					context.players.get(i).computeHandValue(jokerRule);
				}

				context.hand = new ArrayList<>();
				context.hand.add(new Card(event.cardData.color, event.cardData.number));
				break;

			case 7:
				context.currentPlayer = event.eventPlayerIndex;
				if (context.currentPlayer == localSeat)
					eventCounter = event.eventNumber;
				break;

			case 15:
				context.finished = false;
				context.startTime = Long.parseLong(event.stringData1);
				break;

			case 19:
				ScoringPlayer player = context.players.get(event.eventPlayerIndex);
				for (Card card : event.cardsListData)
					player.hand.remove(card);
				player.hand.add(event.cardData);

				if (Boolean.valueOf(event.stringData1))
					context.deck.draw();
				player.computeHandValue(jokerRule);

				if (Boolean.valueOf(event.stringData1))
					context.discards.addAll(context.hand);
				else {
					for (Card card : context.hand) {
						if (!card.equals(event.cardData))
							context.discards.add(card);
					}
				}
				AppLog.logger.log("LocalHostC", "Thrown cards are " + context.discards.toString());
				context.hand.clear();
				context.hand.addAll(event.cardsListData);
				AppLog.logger.log("LocalHostC", "Current choice cards are " + context.hand.toString());
				break;

			case 13:
				context.players.get(event.eventPlayerIndex).isActive = true;
				if (!context.finished)
					context.players.remove(event.eventPlayerIndex);
				break;

			case 12:
				context.deck.cards.clear();
				context.deck.cards.addAll(event.cardsListData);
				context.discards = new ArrayList<>();
				break;

			case 11:
				player = context.players.get(event.eventPlayerIndex);
				int cardValue = context.players.get(event.eventPlayerIndex).handValue;
				boolean marriage = false;

				for (int p1 = 0; p1 < 5; p1++) {
					if (context.players.containsKey(p1)) {
						ScoringPlayer pb = context.players.get(p1);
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
						if (!context.players.containsKey(p1))
							continue;
						ScoringPlayer pb = context.players.get(p1);
						if (!pb.isEliminated && !pb.isActive && pb.seat != player.seat)
							if (pb.handValue == cardValue)
								pb.handValue = 0;
					}
					player.handValue = player.handValue + 30;
					event.stringData1 = "true";
				} else {
					context.players.get(event.eventPlayerIndex).handValue = 0;
				}

				for (int p1 = 0; p1 < 5; p1++) {
					if (!context.players.containsKey(p1))
						continue;
					ScoringPlayer pb = context.players.get(p1);
					if (pb.isEliminated || pb.isActive)
						continue;
					pb.recordRoundScore(false);
					if ((pb.totalScore >= eliminationScore) && eliminationMode) {
						pb.isEliminated = true;
					}
				}

				if (eliminationMode) {
					// count the players still below the elimination score
					int sum = context.players.size();
					for (int p1 = 0; p1 < context.players.size(); p1++) {
						if (context.players.get(p1).totalScore >= eliminationScore)
							sum--;
					}
					if (sum == 1) {
						context.roundOver = true;
						AppLog.logger.log("LocalHostC", "total players left in eliminatio nmode is 1 game complete");
					}

					if (context.players.get(localSeat).isEliminated) {
						context.roundOver = true;
					}
				} else {
					for (int p1 = 0; p1 < context.players.size(); p1++) {
						if (context.players.get(p1).totalScore >= eliminationScore) {
							context.roundOver = true;
						}
					}
				}

				if (context.roundOver) {
					if (eliminationMode) {
						for (int p1 = 0; p1 < context.players.size(); p1++) {
							if (!context.players.containsKey(p1))
								continue;
							ScoringPlayer pb = context.players.get(p1);
							if (!pb.isEliminated) {
								context.roundNumber = pb.seat;
								break;
							}
						}
					} else {
						Iterator<ScoringPlayer> iterator = context.players.values().iterator();
						player = iterator.next();
						while (iterator.hasNext()) {
							ScoringPlayer pb = iterator.next();
							if (pb.totalScore < player.totalScore) {
								player = pb;
							}
						}
						context.roundNumber = player.seat;
					}
				}
				break;

			case 18:
				float tempscore;
				for (int p1 = 0; p1 < 5; p1++) {
					if (!context.players.containsKey(p1))
						continue;
					context.players.get(p1).scoreHistory = event.previousScores.get(p1);
					tempscore = 0.0f;
					for (int p2 = 1; p2 <= event.previousScores.get(p1).size(); p2++) {
						tempscore += event.previousScores.get(p1).get(p2);
					}
					context.players.get(p1).totalScore = tempscore;
					if (context.players.get(p1).totalScore >= eliminationScore) {
						context.players.get(p1).isEliminated = true;
					}
				}
				break;

			case 5:
				player = new ScoringPlayer();
				player.seat = event.eventPlayerIndex;
				player.name = event.stringData2;
				player.firstName = event.stringData1;
				player.email = event.stringData3;
				context.players.put(player.seat, player);
				if (player.firstName != null && player.firstName.equals(localName))
					localSeat = player.seat;
				if (event.stringData4 != null && Boolean.parseBoolean(event.stringData4))
					player.isEliminated = true;
				break;
		}
	}

	public void buildRoomInfoEvents() {
		roomEvents = new ArrayList<>();
		GameEvent gn = new GameEvent();
		gn.stringData1 = roomId + "~" + cardsPerPlayer + "~" + jokerRule + "~" + jokers + "~" +
			eliminationMode + "~" + eliminationScore + "~" + roundBonus + "~" + roundPenalty;
		gn.eventNumber = 1;
		gn.eventType = 1;
		roomEvents.add(gn);

		for (int i = 0; i < players.size(); i++) {
			GameEvent ge = new GameEvent();
			ge.eventType = 5;
			ge.eventNumber = i + 2;
			ge.eventPlayerIndex = i;
			ge.stringData1 = players.get(i).firstName;
			ge.stringData2 = players.get(i).name;
			ge.stringData3 = players.get(i).email;
			roomEvents.add(ge);
		}
	}

	private void buildCatchUpEvents() {
		roomEvents = new ArrayList<>();
		for (int i = 0; i < players.size(); i++) {
			GameEvent ge = new GameEvent();
			ge.eventType = 5;
			ge.eventNumber = i + 1;
			ge.eventPlayerIndex = i;
			ge.stringData1 = players.get(i).firstName;
			ge.stringData2 = players.get(i).name;
			ge.stringData3 = players.get(i).email;
			ge.stringData4 = String.valueOf(players.get(i).isEliminated);
			roomEvents.add(ge);
		}

		List<HashMap<Integer, Float>> previousScores = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			if (context.players.containsKey(i))
				previousScores.add(context.players.get(i).scoreHistory);
		}
		GameEvent ge = new GameEvent();
		ge.eventNumber = context.players.size() + 1;
		ge.eventType = 18;
		ge.previousScores = previousScores;
		roomEvents.add(ge);
	}

	public void replayEvents() {
		context = new GameState();
		int p = 0;
		while (events.containsKey(++p)) {
			applyLocalEvent(events.get(p));
		}
		lastEventNumber = p - 1;
	}
}
