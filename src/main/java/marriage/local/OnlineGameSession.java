package marriage.local;

import app.game.state.Deck;
import app.game.state.GameState;
import app.game.state.ScoringPlayer;
import app.log.AppLog;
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

	public GameSocketClient connection;
	public boolean scoringEnabled;

	public OnlineGameSession(GameSocketClient connection, List<GameEvent> roomEvents) {
		this.connection = connection;
		this.roomEvents = roomEvents;
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onDisconnected() {
		GameEvent de = new GameEvent();
		de.eventType = 40;
		de.stringData1 = "marriage_online_disconnected";
		if (!dispatchEvent(de)) {
			pause(2000);
			dispatchEvent(de);
		}
	}

	@Override
	public void onGameEvent(GameEvent event) {
		if (event.eventType == 3) {
			roomEvents = event.roomEventList;
		} else {
			while (roomEvents != null) {
				if (!pause(1000))
					return;
			}
			events.put(event.eventNumber, event);
		}
	}

	/**
	 * Applies and dispatches the next server event. Events of other types are not applied.
	 */
	private void handleServerEvent(GameEvent event) {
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
				lastEventNumber = event.eventNumber;
				ready = false;
				dispatchEvent(event);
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
				context.finished = true;
				context.previousPlayer = Integer.parseInt(event.stringData1);

				context.deck = new Deck();
				context.deck.cards = new ArrayList<>();
				context.deck.cards.addAll(event.cardsListData);

				for (i = 0; i < 5; i++) {
					if (!context.players.containsKey(i))
						continue;
					if (context.players.get(i).isEliminated)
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
				AppLog.logger.log("Yanivonlinecoor", "Thrown cards are " + context.discards.toString());
				context.hand.clear();
				context.hand.addAll(event.cardsListData);
				AppLog.logger.log("Yanivonlinecoor", "Current choice cards are " + context.hand.toString());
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
						if (pb.isEliminated || pb.isActive || pb.seat == player.seat)
							continue;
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
					if ((pb.totalScore >= eliminationScore) && eliminationMode)
						pb.isEliminated = true;
				}

				if (eliminationMode) {
					int sum = context.players.size();
					for (int p1 = 0; p1 < context.players.size(); p1++) {
						if (context.players.get(p1).totalScore >= eliminationScore)
							sum--;
					}
					if (sum == 1) {
						context.roundOver = true;
						AppLog.logger.log("Yanivonlinecoor", "total players left in eliminatio nmode is 1 game complete");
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
					if (scoringEnabled) {
						roundBonus = 25 * context.players.size();
						roundPenalty = -25;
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
				if (event.stringData3 != null)
					player.avatar = event.stringData3;
				context.players.put(player.seat, player);
				if (player.firstName != null && player.firstName.equals(localName))
					localSeat = player.seat;
				if (event.stringData4 != null && Boolean.parseBoolean(event.stringData4))
					player.isEliminated = true;
				break;
		}
	}

	@Override
	public void sendEvent(GameEvent event) {
		if (event.eventType == 4) {
			connection.sendEvent(event);
			return;
		}
		event.eventNumber = ++eventCounter;
		connection.sendEvent(event);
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
				handleServerEvent(events.get(lastEventNumber + 1));
			} else if (roomEvents != null) {
				events.clear();
				lastEventNumber = 0;
				for (GameEvent roomEvent : roomEvents) {
					if (roomEvent != null)
						events.put(roomEvent.eventNumber, roomEvent);
				}
				replayEvents();

				GameEvent re = new GameEvent();
				re.eventType = 41;
				ready = false;
				if (!dispatchEvent(re)) break;

				roomEvents = null;
			} else {
				if (!pause(1500)) break;
			}
		}
	}

	public void replayEvents() {
		context = new GameState();
		int p = 0;
		while (events.containsKey(++p)) {
			applyEvent(events.get(p));
		}
		lastEventNumber = p - 1;
	}

	@Override
	public void shutdown() {
		try {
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
