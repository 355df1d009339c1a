/*
 * Keeps a local copy of a card game's state in step with a room by numbering outgoing events and
 * sending them as newline-terminated JSON through a MessageSender, and by storing incoming JSON
 * events by event number. The run loop applies stored events strictly in numeric order, one
 * state-changing event each time waiting is true, and forwards each one with enqueue. A type 3
 * message carries the room's event history; run then rebuilds the state from scratch with
 * replayEvents and signals readiness with a type 41 event. Incoming events that arrive during that
 * rebuild are held back until it finishes, so the map clear in run cannot drop them.
 */
package marriage.local;

import app.game.state.Deck;
import app.game.state.GameState;
import app.game.state.ScoringPlayer;
import com.google.gson.Gson;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;
import platform.AppLog;
import app.platform.ConnectionListener;
import app.platform.MessageSender;

import java.util.ArrayList;
import java.util.Iterator;

public class LocalGameClient2 extends GameClientBase implements ConnectionListener {

    /**
     * Transport used only by addEvent; every outgoing message is addressed to roomId.
     */
    private final MessageSender connection;
    private final String roomId;
    private final Gson gson = new Gson();

    public LocalGameClient2(MessageSender connection, String roomId) {
        this.connection = connection;
        this.roomId = roomId;
    }

    /**
     * Only the listed types change state and reach enqueue, and each one clears waiting, so run
     * hands on a single event per wait; any other type only advances processedEventNumber. Types 1
     * and 18 are handled in applyStateEvent but are absent here, so they take effect only through
     * replayEvents.
     */
    private void applyEvent(GameEvent event) {
        switch (event.eventType) {
            case 5:
            case 6:
            case 7:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 19:
                applyStateEvent(event);
                processedEventNumber = event.eventNumber;
                waiting = false;

                enqueue(event);
                break;

            default:
                //ignore all other events
                processedEventNumber = event.eventNumber;
        }
    }

    /**
     * Applies a single event to the game state.
     *
     * @param event the event to apply
     */
    private void applyStateEvent(GameEvent event) {

        // Keyed on numeric event types; only the types with a case change state, and all other
        // types fall through to default.
        switch (event.eventType) {

            case 1:
                // "~"-separated game settings
                String[] dataParts = event.stringData1.split("~");

                // declareLimit~handSize~jokerRule~jokers~eliminationMode~eliminationScore~winnerCoins~loserCoins
                declareLimit = Integer.parseInt(dataParts[0]);
                // Fields are positional, so a settings string with fewer than eight "~"-separated
                // parts throws here rather than applying partial settings.
                handSize = Integer.parseInt(dataParts[1]);
                jokerRule = Boolean.parseBoolean(dataParts[2]);
                jokers = Boolean.parseBoolean(dataParts[3]);
                eliminationMode = Boolean.parseBoolean(dataParts[4]);
                eliminationScore = Integer.parseInt(dataParts[5]);
                winnerCoins = Integer.parseInt(dataParts[6]);
                loserCoins = Integer.parseInt(dataParts[7]);

                break;

            case 15:
                // Hides the open deck, which case 13 later checks when deciding whether to drop a
                // player.
                state.openDeckVisible = false;
                state.deadlineMillis = Long.parseLong(event.stringData1);
                break;

            case 5: {

                ScoringPlayer sp = new ScoringPlayer();
                sp.seat = event.eventPlayerIndex;
                sp.name = event.stringData2;
                sp.firstName = event.stringData1;
                if(event.stringData3!= null) {
                    sp.avatar = event.stringData3;
                }
                state.players.put(sp.seat, sp);

                // The local seat is found by matching the event's first name against playerName,
                // so a later join event with the same first name moves localPlayerIndex to that
                // seat.
                if (sp.firstName != null && sp.firstName.equals(playerName)) {
                    localPlayerIndex = sp.seat;
                }

                if(event.stringData4!= null && Boolean.parseBoolean(event.stringData4)) {
                    sp.isEliminated = true;
                }

                break;
            }

            case 12:

                // Reuses the existing deck list but starts a fresh discard list.
                state.deck.cards.clear();
                state.deck.cards.addAll(event.cardsListData);
                state.discardedCards = new ArrayList<Card>();
                break;

            case 19:
                // A pick event: the player loses the cards in cardsListData, gains cardData, and
                // cardsListData becomes the new table cards.
                ScoringPlayer scp = state.players.get(event.eventPlayerIndex);

                for (Card c : event.cardsListData) {
                    scp.hand.remove(c);
                }
                scp.hand.add(event.cardData);

                // When stringData1 is "true", one card is also drawn from the deck and every old
                // table card is discarded; otherwise the old table cards except the taken cardData
                // are discarded.
                if(Boolean.valueOf(event.stringData1)) {
                    state.deck.draw();
                }

                scp.computeHandValue(jokerRule);
                if(Boolean.valueOf(event.stringData1)) {
                    state.discardedCards.addAll(state.tableCards);
                } else {
                    for (Card c : state.tableCards) {
                        if (!c.equals(event.cardData)) {
                            state.discardedCards.add(c);
                        }
                    }
                }
                AppLog.logger.info("LocalCCoor","Thrown cards are "+state.discardedCards.toString());
                state.tableCards.clear();
                state.tableCards.addAll(event.cardsListData);
                AppLog.logger.info("LocalCCoor","Current choice cards are "+state.tableCards.toString());
                break;

            case 6:

                // Starts a new round from the event: dealer, full deck, a hand for each seat 0 to
                // 4 that is present and not eliminated, and a table holding a copy of cardData.
                state.openDeckVisible = true;
                state.dealerIndex = Integer.parseInt(event.stringData1);
                state.deck = new Deck();
                state.deck.cards = new ArrayList<Card>();
                state.deck.cards.addAll(event.cardsListData);
                for (int i=0; i<5; i++) {
                    //add hand cards to each player
                    if (state.players.containsKey(i) && !state.players.get(i).isEliminated) {
                        state.players.get(i).hand = new ArrayList<Card>();
                        state.players.get(i).hand.addAll(event.cardsDoubleListData.get(i));
                        state.players.get(i).computeHandValue(jokerRule);
                    }
                }
                state.tableCards = new ArrayList<Card>();
                // A new Card is built from color and number so the table does not hold the event's
                // own object.
                state.tableCards.add(new Card(event.cardData.color,event.cardData.number));

                break;

            case 13:

                ScoringPlayer sp2 = state.players.get(event.eventPlayerIndex);
                sp2.isActive = true;

                // An active player is dropped from the seat map only while the open deck is
                // hidden, i.e. after a type 15 event and before the next deal.
                if(!state.openDeckVisible) {
                    state.players.remove(event.eventPlayerIndex);
                }
                break;

            case 7:
                state.currentTurn = event.eventPlayerIndex;
                if(state.currentTurn == localPlayerIndex) {
                    // Syncs the local counter so the next addEvent numbers its event one past this
                    // turn event; a turn event numbered 42 makes the next local event 43.
                    eventCount = event.eventNumber;
                }
                break;

            case 18:

                for (int i=0; i<5; i++) {
                    //set the score history for each player
                    if (state.players.containsKey(i)) {
                        state.players.get(i).scoreHistory = event.previousScores.get(i);
                        //set the total score for players
                        float totScore = 0;
                        // Totals entries 1 through size of each player's score history; reaching
                        // eliminationScore marks the player eliminated here whether or not
                        // eliminationMode is on.
                        for (int j=1; j<=event.previousScores.get(i).size(); j++) {
                            totScore += event.previousScores.get(i).get(j);
                        }
                        state.players.get(i).totalScore = totScore;

                        if(state.players.get(i).totalScore >= eliminationScore) {
                            state.players.get(i).isEliminated = true;
                        }
                    }
                }
                break;

            case 11: {
                // Round-end scoring for the player named in the event, compared only against
                // players who are neither active nor eliminated.
                ScoringPlayer player = state.players.get(event.eventPlayerIndex);
                int minHandValue = state.players.get(event.eventPlayerIndex).handValue;
                boolean flag = false;

                // lowest hand value among the other remaining players
                for (int i = 0; i < 5; i++) {
                    if (state.players.containsKey(i)) {
                        ScoringPlayer sp = state.players.get(i);
                        // Using <= means a tie with the declaring player also sets flag; with the
                        // declarer at 10 and others at 12, 8 and 8, minHandValue ends at 8.
                        if (!sp.isActive && !sp.isEliminated && sp.seat!=player.seat && sp.handValue<=minHandValue) {
                            minHandValue = sp.handValue;
                            flag = true;
                        }
                    }
                }

                // In that example both players at 8 score 0, the declarer goes from 10 to 40 and
                // the event is marked with stringData1 "true"; if the others held 12 and 15, flag
                // stays false and the declarer scores 0.
                if(flag) {
                    for (int i = 0; i < 5; i++) {
                        if (state.players.containsKey(i)) {
                            ScoringPlayer sp = state.players.get(i);
                            if (!sp.isEliminated && !sp.isActive && sp.seat!=player.seat && sp.handValue == minHandValue) {
                                sp.handValue=0;
                            }
                        }
                    }

                    player.handValue += 30;
                    event.stringData1 = "true";
                } else {
                    state.players.get(event.eventPlayerIndex).handValue = 0;
                }

                for (int i = 0; i < 5; i++) {
                    if (state.players.containsKey(i)) {
                        ScoringPlayer sp = state.players.get(i);
                        if(!sp.isEliminated && !sp.isActive) {
                            // Only players who are not eliminated and not active record the round,
                            // and in elimination mode crossing the threshold eliminates them at
                            // once.
                            sp.recordRoundScore(false);
                            if(sp.totalScore >= eliminationScore && eliminationMode) {
                                sp.isEliminated = true;
                            }
                        }
                    }
                }

                if(eliminationMode) {
                    // Counts seats still below the threshold; the game ends when exactly one
                    // remains, or when the local player is eliminated.
                    int playersLeft = state.players.size();
                    for(ScoringPlayer p : state.players.values()) {
                        if(p.totalScore >= eliminationScore){
                            playersLeft--;
                        }
                    }
                    if(playersLeft == 1) {
                        state.gameEnded = true;
                        AppLog.logger.info("LocalCCoor","total players left in eliminatio " +
                                                        "nmode is 1 game complete");
                    }

                    if(state.players.get(localPlayerIndex).isEliminated) {
                        state.gameEnded = true;
                    }
                } else {
                    // Without elimination mode the game ends as soon as any player reaches
                    // eliminationScore.
                    for(ScoringPlayer p : state.players.values()) {
                        if(p.totalScore >= eliminationScore){
                            state.gameEnded = true;
                        }
                    }
                }

                if (state.gameEnded) {
                    if(eliminationMode) {
                        // In elimination mode the winner is the lowest-numbered seat that is not
                        // eliminated.
                        for (int i = 0; i < 5; i++) {
                            if (state.players.containsKey(i)) {
                                ScoringPlayer sp = state.players.get(i);
                                if(!sp.isEliminated) {
                                    state.winnerIndex = sp.seat;
                                    break;
                                }
                            }
                        }
                    } else {
                        // Otherwise the winner has the lowest total score; the strict < keeps the
                        // earlier player in iteration order on a tie.
                        Iterator<ScoringPlayer> iterator = state.players.values().iterator();
                        ScoringPlayer checker = iterator.next();
                        while(iterator.hasNext()) {
                            ScoringPlayer next = iterator.next();
                            if(next.totalScore < checker.totalScore) {
                                checker = next;
                            }
                        }
                        state.winnerIndex = checker.seat;
                    }
                }
                break;
            }

            default:
                //other events are ignored

        }
    }

    @Override
    public void addEvent(GameEvent event) {
        // Numbers the event from the local counter before sending, so the counter must have been
        // synced by a type 7 turn event.
        event.eventNumber = ++eventCount;
        String msg = gson.toJson(event)+"\n";

        connection.sendMessage(roomId, msg);
        // After a type 11 round-end event the counter is pushed to -10, so local numbering is
        // meaningful again only after the next turn event resyncs it.
        if (event.eventType == 11) {
            //Reset the local event counter
            eventCount = -10;
        }

    }

    @Override
    public void onMessageReceived(String roomId, String msg) {
        GameEvent readEvent = gson.fromJson(msg, GameEvent.class);
        AppLog.logger.info("LocalCCoor", "On room event received "+readEvent.eventType +
                                            Thread.currentThread().getName());
        // A type 3 message carries the room's event history; it is only stored here, and run
        // rebuilds from it on its own thread.
        if (readEvent.eventType == 3) {
            //replayed later by run()
            pendingEvents = readEvent.roomEventList;
            return;
        }

        if (pendingEvents == null) {
            eventsByNumber.put(readEvent.eventNumber,readEvent);
        } else {
            // While a history is pending, each live event waits on its own thread, polling every
            // second, until run clears pendingEvents, so the map clear during the rebuild cannot
            // erase it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (pendingEvents != null) {
                        if (!sleepMillis(1000)) {
                            return;
                        }
                    }
                    eventsByNumber.put(readEvent.eventNumber, readEvent);
                }
            }).start();
        }
    }

    @Override
    public void onConnected(String roomId, String msg) {

    }

    @Override
    public void onDisconnected(String reason) {
        // Reports the lost connection to consumers as a type 40 event rather than changing game
        // state.
        GameEvent ev = new GameEvent();
        ev.eventType = 40;
        ev.stringData1 = "marriage_local_disconnected";
        enqueue(ev);
    }

    @Override
    public void onConnectionError(String reason) {
        //No - op
    }

    /**
     * Play through the events in sequence to rebuild the current state
     */
    public void replayEvents() {
        // Applies events 1, 2, 3 and so on until the first missing number, so with events 1, 2, 3
        // and 5 stored only 1 to 3 are applied and processedEventNumber ends at 3.
        int evNum = 1;
        state = new GameState();
        while (eventsByNumber.containsKey(evNum)) {
            applyStateEvent(eventsByNumber.get(evNum));
            evNum++;
        }
        processedEventNumber = evNum - 1;
    }

    @Override
    public void run() {
        while (!stopped) {
            // Events are applied only while waiting is true; applyEvent sets it back to false
            // after each state event.
            if (!waiting) {
                if (!sleepMillis(500)) {
                    return;
                }
                continue;
            }

            if (paused) {
                if (!sleepMillis(500)) {
                    return;
                }
                continue;
            }

            // Strict ordering: a gap in event numbers stalls the loop here until the missing event
            // arrives or a history replay resets the numbering.
            if (eventsByNumber.containsKey(processedEventNumber + 1)) {
                applyEvent(eventsByNumber.get(processedEventNumber + 1));

            } else {
                if (pendingEvents != null) {
                    //Replay to catch up with current position
                    eventsByNumber.clear();
                    processedEventNumber = 0;
                    for (GameEvent ev: pendingEvents) {
                        if (ev == null) {
                            continue;
                        }
                        eventsByNumber.put(ev.eventNumber, ev);
                    }
                    replayEvents();
                    GameEvent readyEvent = new GameEvent();
                    readyEvent.eventType = 41;
                    waiting = false;
                    // pendingEvents stays set if the ready event cannot be queued, so the deferred
                    // live-event threads keep waiting after run returns.
                    if (!enqueue(readyEvent)) {
                        return;
                    }
                    pendingEvents = null;
                    continue;
                }
                if (!sleepMillis(1500)) {
                    break;
                }
            }
        }
    }
}
