/*
 * Keeps a local copy of an online marriage game in step with the server's numbered event stream.
 * The socket callback onGameEvent stores incoming events in eventsByNumber, and run() takes them
 * in number order through dispatchEvent. dispatchEvent updates gameState through applyEvent and
 * passes selected events on through enqueue. When a full room event list arrives, run() drops what
 * it holds, replays the list with rebuildState, and only then lets onGameEvent resume storing live
 * events. Local actions leave through addEvent, which numbers them from eventCount, and undoEvents
 * reverses a stored range when an undo or leave event asks for it.
 */
package marriage.local;

import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;

import app.game.state.DeclarationPlayer;
import app.game.state.Deck;
import app.game.state.FullGameState;
import app.net.GameConnectionListener;
import app.net.GameSocketClient;
import platform.AppLog;

import java.util.ArrayList;
import java.util.List;

public class OnlineCoordinator extends AbstractRoomClient implements GameConnectionListener {
	/**
	 * Used by addEvent to send events; stopThread releases the shared client instance and sets
	 * this to null.
	 */
	public GameSocketClient connection;
	/**
	 * Decides how a type 16 event is reported: as a type 40 message in a private room, otherwise
	 * as a locally built type 11 run or as the type 16 event itself.
	 */
	public boolean privateRoom;

	/**
	 * Applies one stored event and advances processedEventNumber so run() asks for the next
	 * number; waiting is cleared only when something is enqueued, which stops dispatching in run()
	 * until waiting is set again.
	 */
	private void dispatchEvent (GameEvent e) {
		switch (e.eventType) {
		case 24:
			applyEvent(e);
			processedEventNumber = e.eventNumber;
			// Events made by the local player update state but are not enqueued, and waiting stays
			// set so run() goes straight on to the next number.
			if (e.eventPlayerIndex != localPlayerIndex) {
				waiting = false;
				enqueue(e);
			}
			break;
			
		case 5:
		case 6:
		case 7:
		case 11: //correr
		case 12: //nueva repartición
		case 13:
		case 14: //deshacer
		case 15:
		case 17:
		case 23: //comienzo juego
			applyEvent(e); //estos eventos concieren a todos; por lo tanto se despachan directamente
			processedEventNumber = e.eventNumber;
			waiting = false;
			enqueue(e);
			break;
			
		case 8:
		case 9:
		case 10: //se tira una carta
		case 20:
		case 21: //se hace un truco
		case 22: //se muestra un truco
			applyEvent(e); //estos eventos son para compartir la info de todos los jugadores
			processedEventNumber = e.eventNumber;
			if (e.eventPlayerIndex != localPlayerIndex) {
				waiting = false;
				enqueue(e);
			}
			break;

		case 16: //player left
			// In a private room the leave becomes a type 40 event carrying a text key, and waiting
			// is left unchanged.
			if (privateRoom) {
				processedEventNumber = e.eventNumber;
				e = new GameEvent();
				e.stringData1 = "marriage_online_private_all_players_left";
				e.eventType = 40;
				enqueue(e);		
			}
			else {
				DeclarationPlayer player = (DeclarationPlayer)gameState.players.get(localPlayerIndex);
				
				processedEventNumber = e.eventNumber;

				// While finished is set (a deal sets it, a type 11 or 15 event clears it) and the
				// local player has passed, a type 11 run for that player replaces the leave; it is
				// only enqueued, never sent through addEvent.
				if (gameState.finished && player.hasPass) {
					e = new GameEvent();
					e.eventType = 11;
					e.eventPlayerIndex = this.localPlayerIndex;
					player.hasRun = true;
					if (player.hasMarriage) {
						player.sets = player.melds;
					}
					else {
						// Without a marriage the run set is the first 14 pending cards, so pending
						// must hold at least 14 or subList throws IndexOutOfBoundsException; the
						// list is a view backed by pending.
						List<List<Card>> newList = new ArrayList<List<Card>>();
						newList.add(player.pending.subList(0, 14));
						player.sets = newList; 
					}
					e.cardsDoubleListData = player.sets;
					scoreHistory = rules.buildPlayerResults(gameState.players);
					waiting = false;
					enqueue(e);
				}
				else {
					waiting = false;
					enqueue(e);
				}
			}
			break;
			
		default:
			// Unknown types are still counted as processed so the stream does not stall on them.
			AppLog.logger.log("onlinecoor", "Unknown message " + e.eventType);
			processedEventNumber = e.eventNumber;
		}
	}
	
	/**
	 * Reverts events in reverse order from the number in stringData2 down to, but not including,
	 * the number in stringData1, so each step sees the state later events left; "10" and "13" undo
	 * 13, 12 and 11 and keep 10. The end must be above the start and every number between must be
	 * stored, since the loop counts down to the start and reads each event without a null check.
	 * Types without a case here are passed over.
	 */
	private void undoEvents (GameEvent e) {
		int evt, endEvent;
		if (e.stringData1 == null || e.stringData2 == null) return;
		endEvent = Integer.parseInt(e.stringData2);
		evt = Integer.parseInt(e.stringData1);
		if (endEvent == evt) return;
		GameEvent toUndo = null;
		for (int i = endEvent; i != evt; i--) {
			toUndo = eventsByNumber.get(i);
			switch (toUndo.eventType) {
			// Undoing a draw only takes the card back out of the hand; hasDrawn keeps its value.
			case 8:
				((DeclarationPlayer)gameState.players.get(toUndo.eventPlayerIndex)).hand.remove(toUndo.cardData);
				break;
				
			case 9:
				// The card the draw moved to the discards becomes lastCard again, and a card
				// discarded after the draw goes back to the hand.
				Card previousLast = gameState.discards.remove(gameState.discards.size() - 1);
				if (gameState.lastCard != previousLast) ((DeclarationPlayer)gameState.players.get(toUndo.eventPlayerIndex)).hand.add(gameState.lastCard);
				gameState.lastCard = previousLast;
				((DeclarationPlayer)gameState.players.get(toUndo.eventPlayerIndex)).hand.remove(toUndo.cardData);
				// The drawn card returns to index 0 of the deck.
				gameState.deck.cards.add(0, toUndo.cardData);
				break;
				
			// A marriage is undone by returning every meld card to the hand and clearing melds,
			// hasMarriage and hasPass.
			case 20:
				((DeclarationPlayer)gameState.players.get(toUndo.eventPlayerIndex)).hasMarriage = false;
				((DeclarationPlayer)gameState.players.get(toUndo.eventPlayerIndex)).hasPass = false;
				for (List<Card> list : toUndo.cardsDoubleListData) {
					for (Card card : list) {
						((DeclarationPlayer)gameState.players.get(toUndo.eventPlayerIndex)).hand.add(card);
					}
				}
				((DeclarationPlayer)gameState.players.get(toUndo.eventPlayerIndex)).melds = new ArrayList<List<Card>>();
				break;
				
			case 21:
				((DeclarationPlayer)gameState.players.get(toUndo.eventPlayerIndex)).isLeader = false;
				for (Card card : toUndo.cardsListData) {
					((DeclarationPlayer)gameState.players.get(toUndo.eventPlayerIndex)).hand.add(card);
				}
				((DeclarationPlayer)gameState.players.get(toUndo.eventPlayerIndex)).trickCards = new ArrayList<Card>();
				break;
				
			case 22:
				((DeclarationPlayer)gameState.players.get(toUndo.eventPlayerIndex)).hasShown = false;
				((DeclarationPlayer)gameState.players.get(toUndo.eventPlayerIndex)).hasPass = false;
				for (Card card : toUndo.cardsListData) {
					((DeclarationPlayer)gameState.players.get(toUndo.eventPlayerIndex)).hand.add(card);
				}
				((DeclarationPlayer)gameState.players.get(toUndo.eventPlayerIndex)).pending = new ArrayList<Card>();
				break;
				
			// The table cards go back onto the front of the deck and started, tableCards and
			// trumpCard are cleared.
			case 23:
				gameState.deck.cards.addAll(0, gameState.tableCards);
				gameState.started = false;
				gameState.tableCards = null;
				gameState.trumpCard = null;
				break;
				
			case 24:
				AppLog.logger.log("onlinecoor", "Cancel tunella; don't do anything as this event is final");
				break;
			}
		}
	}

	/**
	 * Changes gameState for one event and never enqueues, so rebuildState can replay history
	 * through it; dispatchEvent adds the queueing.
	 */
	private void applyEvent(GameEvent e) {
		switch (e.eventType) {
		case 5: //add player
			DeclarationPlayer ep = new DeclarationPlayer();
			ep.seat = e.eventPlayerIndex;
			ep.name = e.stringData2;
			ep.firstName = e.stringData1;
			if (e.stringData3 != null) ep.avatar = e.stringData3;
			gameState.players.put(ep.seat, ep);
			// The seat whose firstName matches playerName becomes localPlayerIndex.
			if (ep.firstName != null && ep.firstName.equals(this.playerName)) this.localPlayerIndex = ep.seat;
			break;
			
		case 6:
			gameState.finished = true;
			gameState.currentIndex = Integer.parseInt(e.stringData1);
			gameState.deck = new Deck();
			gameState.deck.cards = new ArrayList<Card>();
			gameState.deck.cards.addAll(e.cardsListData);
			
			// Seats 0 to 4 are checked and each present seat takes the hand at the same index of
			// cardsDoubleListData, so that list must reach the highest occupied seat.
			for (int i = 0; i < 5; i++) {
				if (gameState.players.containsKey(i)) {
					((DeclarationPlayer)gameState.players.get(i)).hand = new ArrayList<Card>();
					((DeclarationPlayer)gameState.players.get(i)).hand.addAll(e.cardsDoubleListData.get(i));
				}
			}
			gameState.lastCard = new Card(e.cardData.color, e.cardData.number);

			break;
			
		case 7:
			gameState.leaderIndex = e.eventPlayerIndex;
			// When the local player leads, eventCount takes this event's number so the next
			// addEvent numbers from the one after it.
			if (gameState.leaderIndex == localPlayerIndex) eventCount = e.eventNumber;
			break;
		
		case 8:
			((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hand.add(e.cardData);
			((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hasDrawn = true;
			break;
			
		case 9:
			((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hand.add(e.cardData);
			((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hasDrawn = true;
			// The previous lastCard moves to the discards; undoEvents case 9 reverses this.
			gameState.discards.add(gameState.lastCard);
			gameState.deck.draw();
			break;
			
		case 10:
			((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hand.remove(e.cardData);
			gameState.lastCard = e.cardData;
			// A discard after a marriage or a show marks the player as passed.
			if (((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hasMarriage || ((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hasShown) {
				((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hasPass = true;
			}
			break;
			
		case 11: //correr
			gameState.finished = false;
			// Only remote players take their sets from the event; the local player's sets keep
			// what was set before.
			if (e.eventPlayerIndex != localPlayerIndex) ((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).sets = e.cardsDoubleListData;
			((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hasRun = true;
			scoreHistory = rules.buildPlayerResults(gameState.players);
			break;
			
		case 12: //resetea baraja para otra repartición
			gameState.deck.cards.clear();
			gameState.deck.cards.addAll(e.cardsListData);
			gameState.discards = new ArrayList<Card>();
			break;
			
		case 13: //player leave
			// While finished is set, the leave first reverts the range in stringData1 and
			// stringData2 and the player stays in players; otherwise the player is removed.
			if (gameState.finished) undoEvents(e);
			((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).isLeader = true;
			if (!gameState.finished) gameState.players.remove(e.eventPlayerIndex);
			break;
			
		case 14: //deshacer
			undoEvents(e);
			break;
			
		case 15:
			gameState.finished = false;
			gameState.timestamp = Long.parseLong(e.stringData1);
			break;
			
		case 20:
			for (List<Card> set : e.cardsDoubleListData) {
				List<Card> meld = new ArrayList<Card>(set);
				((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).melds.add(meld);
				for (Card c : set) {
					((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hand.remove(c);
				}
			}
			((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hasMarriage = true;
			// Declaring before drawing counts as a pass at once.
			if (!((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hasDrawn) {
				((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hasPass = true;
			}
			break;
			
		case 21:
			((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).trickCards.addAll(e.cardsListData);
			// Every card now in trickCards, earlier ones included, is removed from the hand.
			for (Card card : ((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).trickCards) {
				((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hand.remove(card);
			}
			((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).isLeader = true;
			// A nine-card trick before the game has started picks trump from the top four deck
			// cards; if the first two are excluded the third becomes trump, and if all four are
			// excluded trumpCard stays null.
			if (e.cardsListData.size() == 9 && !this.gameState.started) {
				// the first of the top four deck cards that is neither 5/5 nor 6/6
				Card trumpCard = null;
				for (int i = 0; i < 4; i++) {
					Card card = gameState.deck.cards.get(i);
					if ((card.number == 5 && card.color == 5) || (card.number == 6 && card.color == 6)) continue;
					trumpCard = card;
					break;
				}
				gameState.started = true;
				gameState.trumpCard = trumpCard;
				rules.setTiplu(gameState.trumpCard);
			}
			break;
			
		case 22:
			((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).pending.addAll(e.cardsListData);
			for (Card card : ((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).pending) {
				((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hand.remove(card);
			}
			((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hasShown = true;
			if (!((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hasDrawn) {
				((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hasPass = true;
			}
			break;
			
		case 23: //comienza el juego
			// Cards with codes 55 and 66 add a point to the event player and any other card
			// becomes trump, so the last such card wins; codes 55, 66 and one other give two
			// points and make the third trump. deck.draw() runs once per table card.
			for (int i = 0; i < e.cardsListData.size(); i++) {
				if (e.cardsListData.get(i).getCode() == 55 || e.cardsListData.get(i).getCode() == 66) {
					((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).points++;
				}
				else {
					gameState.trumpCard = e.cardsListData.get(i);
				}
				gameState.deck.draw();
			}
			gameState.tableCards = e.cardsListData;
			gameState.started = true;
			rules.setTiplu(gameState.trumpCard);
			if (((DeclarationPlayer)gameState.players.get(localPlayerIndex)).hasShown || ((DeclarationPlayer)gameState.players.get(localPlayerIndex)).hasMarriage) {
				((DeclarationPlayer)gameState.players.get(localPlayerIndex)).hasPass = true;
			}
			if (e.eventPlayerIndex == localPlayerIndex) eventCount++;
			break;
			
		case 24:
			// Trick cards return to the hand, and the player is locked and no longer leader.
			for (Card card : ((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).trickCards) {
				((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).hand.add(card);
			}
			((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).trickCards.clear();
			((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).isLeader = false;
			((DeclarationPlayer)gameState.players.get(e.eventPlayerIndex)).locked = true;
			break;
	    }
	}
	
	@Override
	public void addEvent(GameEvent e) {
		// Type 4 events are sent unnumbered and leave eventCount unchanged.
		if (e.eventType == 4) {
			connection.sendEvent(e);
			return;
		}
		
		// With eventCount at 7 the event is sent as number 8.
		e.eventNumber = ++eventCount;
		connection.sendEvent(e);
		
		// After a run the counter drops to -10, so the next numbered event gets -9 unless a type 7
		// event resets it.
		if (e.eventType == 11) eventCount = -10;
	}
	/**
	 * Sets stopped, interrupts the thread up to three times with 500 ms waits while it stays
	 * alive, and releases the shared socket client on both the normal and the interrupted path.
	 */
	@Override
	public void stopThread () {
		try {
			stopped = true;
			interrupt();
			if (this.isAlive()) {
				Thread.sleep(500);
				interrupt();
			}
			if (this.isAlive()) {
				Thread.sleep(500);
				interrupt();
			}
			if (connection != null) GameSocketClient.releaseInstance();
			connection = null;
		}
		catch (InterruptedException ex) {
			ex.printStackTrace();
			if (connection != null) GameSocketClient.releaseInstance();
			connection = null;
		}
	}
	
	/**
	 * Replays stored events from number 1 through applyEvent into a fresh FullGameState, stopping
	 * at the first gap; with 1, 2, 3 and 5 stored it applies 1 to 3 and sets processedEventNumber
	 * to 3, so run() then waits for 4.
	 */
	public void rebuildState() {
		int i, evt;
		
		gameState = new FullGameState();
		evt=1;
		while (eventsByNumber.containsKey(evt)) {
			applyEvent(eventsByNumber.get(evt++));
		}
		i = evt-1;
		processedEventNumber = i;
	}
	
	/**
	 * A non-null list becomes pendingEvents, which run() replays the first time it finds no next
	 * event while waiting; until then onGameEvent holds back live events.
	 */
	public OnlineCoordinator (GameSocketClient g, List<GameEvent> eventsToApply) {
		connection = g;
		pendingEvents = eventsToApply;
	}

	@Override
	public void onConnected() {
		//do nothing in OnlineCoordinator
	}

	/**
	 * If enqueue refuses the disconnect message, one retry follows after two seconds and its
	 * result is ignored.
	 */
	@Override
	public void onDisconnected() {
		GameEvent e = new GameEvent();
		e.eventType = 40;
		e.stringData1 = "marriage_online_disconnected";
		boolean enqueued = enqueue(e);
		if (!enqueued) {
			sleepMillis(2*1000);
			enqueue(e);
		}
	}

	@Override
	public void onGameEvent(GameEvent e) {
		// A type 3 event carries the room's full event list for run() to replay.
		if (e.eventType == 3) {
			this.pendingEvents = e.roomEventList;
			return;
		}
		
		// Other events block the calling thread, polling each second, until run() has replayed
		// pendingEvents, so the clear before replay cannot wipe them; if sleepMillis fails the
		// event is dropped.
		while (pendingEvents != null) {
			boolean ok = sleepMillis(1000);
			if (!ok) return;
		}
		
		// A repeated event number replaces the stored event.
		eventsByNumber.put(e.eventNumber, e);
	}

	/**
	 * Loops until stopped: idles while waiting is clear or paused, otherwise dispatches the next
	 * number, replays pendingEvents when that number is absent, or polls every 1.5 seconds.
	 */
	@Override
	public void run() {
		while (!stopped) {
			if (!waiting) {
				boolean ok = sleepMillis(500);
				if (!ok) return;
			}
			else {
				if (paused) {
					boolean ok = sleepMillis(500);
					if (!ok) return;
				}
				else {
					if (eventsByNumber.containsKey(processedEventNumber+1)) {
						dispatchEvent(eventsByNumber.get(processedEventNumber+1));
					}
					else if (pendingEvents != null) {
						// replace the known events with the room's full event list and replay them
						eventsByNumber.clear();
						processedEventNumber = 0;
						
						for (GameEvent j : pendingEvents) {
							if (j != null) {
								eventsByNumber.put(j.eventNumber, j);
							}
						}
						
						rebuildState();
						
						GameEvent q = new GameEvent();
						// Type 41 is enqueued after the replay; if enqueue fails the thread ends
						// with pendingEvents still set.
						q.eventType = 41;
						waiting = false;
						boolean enqueued = enqueue(q);
						if (!enqueued) return;

						// Clearing pendingEvents only after the rebuild releases onGameEvent, so
						// live events are stored on top of the replayed list.
						pendingEvents = null;
					}
					else {
						boolean ok = sleepMillis(1500);
						if (!ok) return;
					}
				}
			}
		}
	}
}
