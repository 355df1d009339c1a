/*
 * Keeps a log of numbered game events exchanged with one peer and replays it into a shared game
 * state in strict number order. onMessageReceived parses incoming JSON and files each event by
 * number, and run() polls that log, passing the next number to handleEvent. handleEvent applies
 * the event through applyEvent and hands it on with enqueue. addEvent only numbers and sends
 * outgoing events; it does not apply them. A type-3 rejoin batch, or a disconnect while play is
 * unfinished, replaces the log, and rebuildState then replays it from event 1. eventsByNumber,
 * processedEventNumber, waiting and pendingEvents are shared by the receive callback, the run loop
 * and short helper threads.
 */
package marriage.local;

import com.google.gson.Gson;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;
import platform.AppLog;
import app.game.state.DeclarationPlayer;
import app.game.state.Deck;
import app.game.state.FullGameState;
import app.game.state.PlayerBase;
import app.platform.ConnectionListener;
import app.platform.MessageSender;

import java.util.ArrayList;
import java.util.List;

public class LocalCoordinator
        extends AbstractRoomClient
        implements ConnectionListener {

    private final Gson gson = new Gson();

    private final MessageSender messageSender;
    /**
     * Identifier of the only peer that addEvent sends to.
     */
    private final String peerId;

    public LocalCoordinator(MessageSender sender, String peerId) {
        this.messageSender = sender;
        this.peerId = peerId;
    }

    /**
     * Called by run() only for the event numbered processedEventNumber + 1. Every branch sets
     * processedEventNumber to this event's number, so each event is consumed exactly once, even an
     * unknown type.
     */
    private void handleEvent(GameEvent event) {
        switch (event.eventType) {

            case 6:
            case 5:
            case 7:
            case 11:
            case 12:
            case 14:
            case 15:
            case 23:
                // State is changed first, so it already reflects this event by the time the event
                // is enqueued.
                applyEvent(event);
                processedEventNumber = event.eventNumber;
                // With waiting false, run() only polls until waiting becomes true again.
                waiting = false;
                enqueue(event);
                break;

            // Only dispatched; the state stays unchanged.
            case 40:  // disconnected
                processedEventNumber = event.eventNumber;
                waiting = false;
                enqueue(event);
                break;

            // These are applied and counted, but an event by this player is not dispatched and
            // leaves waiting as it was, so run() moves straight on to the next number.
            case 8:
            case 9:
            case 10:
            case 20:
            case 21:
            case 22:
            case 24:
                applyEvent(event);
                processedEventNumber = event.eventNumber;
                // run() calls this only while waiting is true, so for the local player's own event
                // waiting stays true.
                if (event.eventPlayerIndex != localPlayerIndex) {
                    waiting = false;
                    enqueue(event);
                }
                break;

            default:
                AppLog.logger.log("LocalCCoor", "Unknown message " + event.eventType);
                // Unknown types are still counted; otherwise run() would find the same number
                // again on every pass.
                processedEventNumber = event.eventNumber;
        }
    }

    /* ================================================================
       Undo
       ================================================================ */

    // Rolls back the events from number stringData2 down to (excluding) stringData1
    private void undoEvents(GameEvent event) {
        if (event.stringData1 == null || event.stringData2 == null) return;

        // Example: stringData2 "12" and stringData1 "9" undo events 12, 11 and 10 in that order,
        // leaving 9 applied. Text that is not a number makes parseInt throw NumberFormatException.
        int fromIdx = Integer.parseInt(event.stringData2);
        int toIdx = Integer.parseInt(event.stringData1);

        // An empty or reversed range does nothing.
        if (fromIdx <= toIdx) return;

        int i = fromIdx;
        while (i != toIdx) {
            GameEvent ev = eventsByNumber.get(i);
            // A missing number ends the rollback early, and the older events in the range stay
            // applied.
            if (ev == null) break;

            switch (ev.eventType) {
                case 23:
                    // The table cards go back to the front of the deck in their list order, and
                    // the fields set by case 23 of applyEvent are cleared.
                    gameState.deck.cards.addAll(0, gameState.tableCards);
                    gameState.started = false;
                    gameState.tableCards = null;
                    gameState.trumpCard = null;
                    break;

                case 9:
                    // Reverses a draw: the card the draw moved to the discards becomes lastCard
                    // again, a card discarded after the draw goes back to the hand, and the drawn
                    // card leaves the hand for the front of the deck.
                    Card previousLast = gameState.discards.remove(gameState.discards.size() - 1);
                    // != compares references, so the hand gets lastCard back only when a discard
                    // event (case 10 of applyEvent) has replaced lastCard since this draw.
                    if (gameState.lastCard != previousLast) gameState.players.get(ev.eventPlayerIndex).hand.add(gameState.lastCard);
                    gameState.lastCard = previousLast;
                    // List.remove(Object) drops the first card that is equal by Card.equals.
                    gameState.players.get(ev.eventPlayerIndex).hand.remove(ev.cardData);
                    gameState.deck.cards.add(0, ev.cardData);
                    break;

                case 21:
                    // Mirrors case 21 of applyEvent: the event's cards return to the hand and
                    // trickCards becomes a new empty list.
                    gameState.players.get(ev.eventPlayerIndex).isLeader = false;
                    for (Card c : ev.cardsListData)
                        gameState.players.get(ev.eventPlayerIndex).hand.add(c);
                    gameState.players.get(ev.eventPlayerIndex).trickCards = new ArrayList<>();
                    break;

                case 8:
                    gameState.players.get(ev.eventPlayerIndex).hand.remove(ev.cardData);
                    break;

                case 24:
                    AppLog.logger.log("LocalCCoor", "Cancel tunella; don't do anything as this event is final");
                    break;
                case 22:
                    // Mirrors case 22 of applyEvent: both flags are cleared, the shown cards
                    // return to the hand and pending is emptied.
                    gameState.players.get(ev.eventPlayerIndex).hasShown = false;
                    gameState.players.get(ev.eventPlayerIndex).hasPass = false;
                    for (Card card : ev.cardsListData) {
                        gameState.players.get(ev.eventPlayerIndex).hand.add(card);
                    }
                    gameState.players.get(ev.eventPlayerIndex).pending = new ArrayList<>();
                    break;
                case 20:
                    // Mirrors case 20 of applyEvent: every card of every meld in the event returns
                    // to the hand and melds is emptied.
                    gameState.players.get(ev.eventPlayerIndex).hasMarriage = false;
                    gameState.players.get(ev.eventPlayerIndex).hasPass = false;
                    for (List<Card> cds : ev.cardsDoubleListData) {
                        for(Card card : cds)
                            gameState.players.get(ev.eventPlayerIndex).hand.add(card);
                    }
                    gameState.players.get(ev.eventPlayerIndex).melds = new ArrayList<>();
                    break;
            }
            // Counting down reverses newer events before older ones. The draw reversal needs this
            // because it reads the current lastCard and the top of the discards.
            i--;
        }
    }

    /* ================================================================
       Apply event to state
       ================================================================ */

    private void applyEvent(GameEvent event) {
        // Used both by handleEvent as events arrive and by rebuildState when it replays the log
        // from 1, so each case may rely only on the state left by lower-numbered events. Nothing
        // is dispatched here.
        switch (event.eventType) {

            case 5: {
                DeclarationPlayer p = new DeclarationPlayer();
                p.seat = event.eventPlayerIndex;
                p.name = event.stringData2;
                p.firstName = event.stringData1;
                p.email = event.stringData3;
                gameState.players.put(p.seat, p);
                // This client's seat is the one whose firstName matches playerName; without a
                // match localPlayerIndex stays as it was.
                if (p.firstName != null && p.firstName.equals(playerName)) {
                    localPlayerIndex = p.seat;
                }
                break;
            }

            case 6: {
                gameState.finished = true;
                // currentIndex is parsed from text, and the deck is replaced by a new one holding
                // the event's cards.
                gameState.currentIndex = Integer.parseInt(event.stringData1);
                gameState.deck = new Deck();
                gameState.deck.cards = new ArrayList<>();
                gameState.deck.cards.addAll(event.cardsListData);

                // At most five hands are dealt, and only to seats already added by case 5; a hand
                // list for an empty seat is skipped.
                for (int i = 0; i < 5 && i < event.cardsDoubleListData.size(); i++) {
                    if (gameState.players.containsKey(i)) {
                        gameState.players.get(i).hand = new ArrayList<>();
                        gameState.players.get(i).hand.addAll(
                                event.cardsDoubleListData.get(i));
                    }
                }
                // lastCard becomes a new Card built from the event card's color and number.
                gameState.lastCard = new Card(event.cardData.color, event.cardData.number);
                break;
            }

            case 7: {
                gameState.leaderIndex = event.eventPlayerIndex;
                if (gameState.leaderIndex == localPlayerIndex) {
                    // When the local player becomes leader, eventCount jumps to this event's
                    // number. Example: leader event 14 makes the next addEvent send number 15.
                    eventCount = event.eventNumber;
                }
                break;
            }

            case 11: {
                gameState.finished = false;
                if (event.eventPlayerIndex != localPlayerIndex) {
                    // Sets from the event replace a player's sets only for other players; the
                    // local player's sets are left as they are.
                    gameState.players.get(event.eventPlayerIndex).sets = event.cardsDoubleListData;
                }
                gameState.players.get(event.eventPlayerIndex).hasRun = true;
                // scoreHistory is recomputed from all players after hasRun is set.
                scoreHistory = rules.buildPlayerResults(gameState.players);
                break;
            }

            case 12: {
                AppLog.logger.log("LocalCCoor",
                        "Regenerating deck thrown cards count is" + gameState.discards.size() +
                        " deck card size is" + gameState.deck.cards.size());
                // The deck is refilled in place from the event's list, and the discards start
                // empty.
                gameState.deck.cards.clear();
                gameState.deck.cards.addAll(event.cardsListData);
                gameState.discards = new ArrayList<>();
                break;
            }

            case 14: // undo
                undoEvents(event);
                break;

            case 23: {
                for (int i = 0; i < event.cardsListData.size(); i++) {
                    // A card with code 55 or 66 adds a point to the player instead of becoming the
                    // trump; otherwise the latest such card becomes trumpCard. deck.draw() runs
                    // once per card either way. Example: a list with a code-55 card then card X
                    // gives +1 point, trump X and two draws.
                    if (event.cardsListData.get(i).getCode() == 55 ||
                            event.cardsListData.get(i).getCode() == 66) {
                        gameState.players.get(event.eventPlayerIndex).points += 1;
                    } else {
                        gameState.trumpCard = event.cardsListData.get(i);
                    }
                    gameState.deck.draw();
                }
                gameState.tableCards = event.cardsListData;
                gameState.started = true;
                rules.setTiplu(gameState.trumpCard);
                // Checks the local player's flags whoever sent the event.
                if (gameState.players.get(localPlayerIndex).hasShown ||
                        gameState.players.get(localPlayerIndex).hasMarriage) {
                    gameState.players.get(localPlayerIndex).hasPass = true;
                }
                if (event.eventPlayerIndex == localPlayerIndex) {
                    // Counting the local player's own event keeps the next outgoing number past
                    // it.
                    eventCount++;
                }
                break;
            }

            case 8: {
                gameState.players.get(event.eventPlayerIndex).hand.add(event.cardData);
                gameState.players.get(event.eventPlayerIndex).hasDrawn = true;
                break;
            }

            case 9: {
                // Unlike case 8, this draw also pushes the current lastCard onto the discards and
                // draws from the deck.
                gameState.players.get(event.eventPlayerIndex).hand.add(event.cardData);
                gameState.players.get(event.eventPlayerIndex).hasDrawn = true;
                gameState.discards.add(gameState.lastCard);
                gameState.deck.draw();
                AppLog.logger.log("LocalCCoor", gameState.discards.toString());
                break;
            }

            case 10: {
                gameState.players.get(event.eventPlayerIndex).hand.remove(event.cardData);
                gameState.lastCard = event.cardData;
                // Discarding sets hasPass only for a player who has already married or shown.
                if (gameState.players.get(event.eventPlayerIndex).hasMarriage ||
                        gameState.players.get(event.eventPlayerIndex).hasShown) {
                    gameState.players.get(event.eventPlayerIndex).hasPass = true;
                }
                break;
            }

            case 20:
                for (List<Card> cardList : event.cardsDoubleListData) {
                    // Each meld is a new list, so the event's list is not shared with the player's
                    // melds.
                    List<Card> meld = new ArrayList<>(cardList);
                    gameState.players.get(event.eventPlayerIndex).melds.add(meld);
                    for (Card card : cardList) {
                        gameState.players.get(event.eventPlayerIndex).hand.remove(card);
                    }
                }
                gameState.players.get(event.eventPlayerIndex).hasMarriage = true;
                // hasPass is set only if the player has not drawn yet.
                if (!gameState.players.get(event.eventPlayerIndex).hasDrawn) {
                    gameState.players.get(event.eventPlayerIndex).hasPass = true;
                }
                break;

            case 21: {
                gameState.players.get(event.eventPlayerIndex).trickCards.addAll(event.cardsListData);
                // The loop covers all trickCards, including ones added earlier; removing a card
                // already gone from the hand changes nothing.
                for (Card card : gameState.players.get(event.eventPlayerIndex).trickCards) {
                    gameState.players.get(event.eventPlayerIndex).hand.remove(card);
                }
                gameState.players.get(event.eventPlayerIndex).isLeader = true;

                // A nine-card list before the game has started picks the trump from the top of the
                // deck. If none of the first four cards qualify, trumpCard becomes null and
                // setTiplu receives null.
                if (event.cardsListData.size() == 9 && !gameState.started) {
                    // First of the top four deck cards that is neither 5/5 nor 6/6
                    Card trumpCard = null;
                    for (int i = 0; i < 4 && i < gameState.deck.cards.size(); i++) {
                        Card possibleTrump = gameState.deck.cards.get(i);
                        if ((possibleTrump.number != 5 || possibleTrump.color != 5) &&
                                (possibleTrump.number != 6 || possibleTrump.color != 6)) {
                            trumpCard = possibleTrump;
                            break;
                        }
                    }
                    gameState.started = true;
                    gameState.trumpCard = trumpCard;
                    rules.setTiplu(gameState.trumpCard);
                }
                break;
            }

            case 22:
                gameState.players.get(event.eventPlayerIndex).pending.addAll(event.cardsListData);
                for (Card card : gameState.players.get(event.eventPlayerIndex).pending) {
                    gameState.players.get(event.eventPlayerIndex).hand.remove(card);
                }
                gameState.players.get(event.eventPlayerIndex).hasShown = true;
                if (!gameState.players.get(event.eventPlayerIndex).hasDrawn) {
                    gameState.players.get(event.eventPlayerIndex).hasPass = true;
                }
                break;

            case 24:
                // Returns the trick cards to the hand, drops leadership and sets locked.
                for (Card c : gameState.players.get(event.eventPlayerIndex).trickCards) {
                    gameState.players.get(event.eventPlayerIndex).hand.add(c);
                }
                gameState.players.get(event.eventPlayerIndex).trickCards.clear();
                gameState.players.get(event.eventPlayerIndex).isLeader = false;
                gameState.players.get(event.eventPlayerIndex).locked = true;
                break;
        }
    }

    /* ================================================================
       Outgoing
       ================================================================ */

    @Override
    public void addEvent(GameEvent event) {
        // Pre-increment: with eventCount at 7 the event goes out as number 8, and eventCount stays
        // 8.
        event.eventNumber = ++eventCount;
        String json = gson.toJson(event) + "\n";
        messageSender.sendMessage(peerId, json);
        if (event.eventType == 11) {
            // After a type-11 event eventCount is -10, so the next addEvent sends number -9 unless
            // case 7 or 23 of applyEvent changes the count first.
            eventCount = -10;
        }
    }

    /* ================================================================
       ConnectionListener callbacks
       ================================================================ */

    @Override
    public void onDisconnected(String peerId) {
        // While gameState.finished is true, the disconnect notice is enqueued at once, outside
        // run() and its numbering.
        if (gameState.finished) {
            GameEvent event = new GameEvent();
            event.eventType = 40; // disconnected
            event.stringData1 = "marriage_local_disconnected";
            event.eventNumber = 1;
            enqueue(event);
        } else {
            // Otherwise the log and any pending batch are dropped and the notice becomes event 1.
            // With processedEventNumber at 0, run() handles it next once waiting is true.
            eventsByNumber.clear();
            processedEventNumber = 0;
            pendingEvents = null;
            GameEvent event = new GameEvent();
            event.eventType = 40; // disconnected
            event.stringData1 = "marriage_local_disconnected";
            event.eventNumber = 1;
            eventsByNumber.put(1, event);
        }
    }

    @Override
    public void onConnected(String peerId, String message) {
        // Nothing to do
    }

    /* ================================================================
       State rebuild
       ================================================================ */

    public void rebuildState() {
        // Replays events 1, 2, 3 and on into a new state, stopping at the first missing number, so
        // events after a gap are not applied. Example: a log holding 1, 2 and 4 applies 1 and 2.
        gameState = new FullGameState();
        processedEventNumber = 0;
        while (true) {
            processedEventNumber++;
            if (!eventsByNumber.containsKey(processedEventNumber)) break;
            applyEvent(eventsByNumber.get(processedEventNumber));
        }
        // The loop stops one past the last applied number, so the count is stepped back; in the
        // example it ends at 2.
        processedEventNumber--;
    }

    @Override
    public void onConnectionError(String roomId) {
        // Nothing to do
    }

    @Override
    public void run() {
        // Events are handled strictly in number order; waiting false means the last dispatched
        // event is still being handled, so the loop only polls.
        while (!stopped) {
            // Checks run in order: waiting, then paused, then the next numbered event, then a
            // pending batch. A batch is therefore applied only when no next consecutive event is
            // left.
            if (!waiting) {
                // Wait until the last dispatched event has been handled
                if (!sleepMillis(500)) break;
                continue;
            }

            if (paused) {
                if (!sleepMillis(500)) break;
                continue;
            }

            if (eventsByNumber.containsKey(processedEventNumber + 1)) {
                handleEvent(eventsByNumber.get(processedEventNumber + 1));
                continue;
            }

            if (pendingEvents != null) {
                // A rejoin batch replaces the whole log, and null entries are skipped.
                eventsByNumber.clear();
                processedEventNumber = 0;
                for (GameEvent ev : pendingEvents) {
                    if (ev != null) {
                        eventsByNumber.put(ev.eventNumber, ev);
                    }
                }
                rebuildState();
                GameEvent event = new GameEvent();
                // After the rebuild, a type-41 event is dispatched with no number and is not filed
                // in the log.
                event.eventType = 41; // state rebuilt from buffered events
                waiting = false;
                // If enqueue returns false the loop ends and pendingEvents stays set.
                if (!enqueue(event)) break;
                // Clearing pendingEvents also releases any helper threads started in
                // onMessageReceived.
                pendingEvents = null;
                continue;
            }

            // Nothing to do; wait
            if (!sleepMillis(1500)) break;
        }
    }

    @Override
    public void onMessageReceived(String type, String data) {
        GameEvent event = gson.fromJson(data, GameEvent.class);
        AppLog.logger.log("LocalCCoor", "On room event received " + event.eventType + Thread.currentThread().getName());

        // A type-3 message carries the whole event list; it is only stored here, and run() applies
        // it.
        if (event.eventType == 3) { // batch of room events
            pendingEvents = event.roomEventList;
            return;
        }

        if (pendingEvents == null) {
            // The event is filed under its number for run() to pick up in order; a later event
            // with the same number replaces it.
            eventsByNumber.put(event.eventNumber, event);
        } else {
            // Rejoin in progress; spawn a thread to wait for pendingEvents
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (pendingEvents != null) {
                        if (!sleepMillis(1000)) return;
                    }
                    eventsByNumber.put(event.eventNumber, event);
                }
            }).start();
        }
    }
}
