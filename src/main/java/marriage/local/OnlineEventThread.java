/*
 * Keeps a local copy of an online card table in step with numbered events from a socket client.
 * onGameEvent stores live events in eventsByNumber, and a type 3 room history goes to
 * pendingEvents. run applies stored events strictly in number order through applyEvent, which
 * changes state via updateState and hands most types on with enqueue. A pending history is
 * replayed by rebuildState, which rebuilds state from event 1. Outgoing events go through
 * addEvent, which numbers them from eventCount. The waiting flag gates run: after a handed-on
 * event it is false, and run only sleeps until something sets it again.
 */
package marriage.local;

import com.quadenor.games.marriage.models.GameEvent;
import app.net.GameConnectionListener;
import app.net.GameSocketClient;
import app.game.state.PlayerBase;
import app.game.state.RoundPlayer;
import app.game.state.TableState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class OnlineEventThread extends AbstractMatchPlayer implements GameConnectionListener {

    /**
     * Chooses which default point table case 6 fills when pointCounts is empty:
     * 1000/-200/-300/-500, or ten times those values when false.
     */
    public boolean lowStakes;
    public GameSocketClient gameClient;


    /**
     * The given list becomes pendingEvents, so the first pass of run with waiting set replays it
     * instead of reading by number.
     */
    public OnlineEventThread(GameSocketClient client, List<GameEvent> eventList) {
        this.gameClient = client;
        this.pendingEvents = eventList;
    }

    /**
     * Only these types are applied; any other type leaves processedEventNumber unchanged. After
     * a dispatched event, waiting is false, so run stops pulling events until waiting is set again.
     */
    private void applyEvent(GameEvent event) {
        switch (event.eventType) {
            case 5:
            case 6:
            case 13:
            case 14:
            case 7:
            case 15:
            case 17:
            case 16:
            case 34:
            case 35:
            case 10:
            case 36:
            case 37:
                updateState(event);
                processedEventNumber = event.eventNumber;
                waiting = false;
                enqueue(event);
                break;
            // The table shows no score event, so it is applied without being dispatched.
            case 18:
                updateState(event);
                processedEventNumber = event.eventNumber;
                break;
        }
    }


    /**
     * Goes through Float.toString, so the decimal is the float's short printed form and not its
     * exact binary value. For example, 3.3000002 with 1 digit becomes 3.3, and 2.25 becomes 2.3
     * under half-up rounding.
     */
    public static float roundScore(float t, int number) {
        BigDecimal decimal = new BigDecimal(Float.toString(t));
        decimal = decimal.setScale(number, BigDecimal.ROUND_HALF_UP);
        return decimal.floatValue();
    }

    /**
     * Only changes state and the counters and never enqueues, which lets rebuildState replay
     * history with it silently.
     */
    private void updateState(GameEvent event) {
        switch (event.eventType) {
            case 5: // join
                PlayerBase player = new RoundPlayer();
                player.seat = event.eventPlayerIndex;
                player.name = event.stringData2;
                player.firstName = event.stringData1;
                if (event.stringData3 != null)
                    player.avatar = event.stringData3;
                ((HashMap) state.players).put(player.seat, player);

                // The joining player whose firstName equals playerName fixes localPlayerIndex for
                // the rank and eventCount checks below.
                if (player.firstName != null && player.firstName.equals(playerName))
                    localPlayerIndex = player.seat;
                break;
            case 6: // start game
                state.finished = true;
                state.currentIndex = Integer.parseInt(event.stringData1);
                // Only seats 0 to 3 that already have a player get a fresh hand, taken from the
                // card list at the same index.
                for (int i = 0; i < 4; i++) {
                    if (state.players.containsKey(i)) {
                        state.players.get(i).hand = new ArrayList<>();
                        state.players.get(i).hand.addAll(event.cardsDoubleListData.get(i));
                    }
                }

                // set the default point counts when none are set
                if (lowStakes) {
                    // Filled only when empty, so point counts set before the first start event are
                    // kept.
                    if (pointCounts.size() == 0) {
                        pointCounts.put(1, 1000);
                        pointCounts.put(2, -200);
                        pointCounts.put(3, -300);
                        pointCounts.put(4, -500);
                    }
                } else {
                    if (pointCounts.size() == 0) {
                        pointCounts.put(1, 10000);
                        pointCounts.put(2, -2000);
                        pointCounts.put(3, -3000);
                        pointCounts.put(4, -5000);
                    }
                }

                break;
            case 7: // set lead
                state.leaderIndex = event.eventPlayerIndex;
                // Aligns eventCount with this event when the local player leads, so the next
                // addEvent number follows it.
                if (state.leaderIndex == localPlayerIndex)
                    eventCount = event.eventNumber;
                break;
            case 15: // update time
                state.deadline = Long.parseLong(event.stringData1);
                break;
            case 18: // score
                // Copies each seat's round scores and sums the entries keyed 1 up to the map size,
                // then keeps the total to one decimal as weight.
                for (int i = 0; i < 4; i++) {
                    state.players.get(i).scores = event.previousScores.get(i);
                    float total = 0;
                    for (int r = 1; r <= event.previousScores.get(i).size(); r++)
                        total += event.previousScores.get(i).get(r);
                    state.players.get(i).weight = roundScore(total, 1);
                }
                break;
            case 13: // mark player active
                state.players.get(event.eventPlayerIndex).isActive = true;
                break;
            case 34:
                state.players.get(event.eventPlayerIndex).tricks = Integer.parseInt(event.stringData1);
                break;
            case 36:
                // Adds one to this player's bid, clears all four played cards and resets leadSuit,
                // so the next card played sets a new lead suit.
                state.players.get(event.eventPlayerIndex).bid += 1;
                //reset table
                for (int a = 0; a < 4; a++)
                    state.players.get(a).playedCard = null;
                state.leadSuit = 0;
                break;
            case 35:
                if (event.eventPlayerIndex == localPlayerIndex)
                    eventCount = event.eventNumber;
                break;
            case 10: // card played
                // The first card after a reset fixes state.leadSuit to its color; case 36 sets it
                // back to 0.
                if (state.leadSuit == 0)
                    state.leadSuit = event.cardData.color;
                // Removing from the hand depends on the card's equality matching the dealt card
                // object.
                state.players.get(event.eventPlayerIndex).hand.remove(event.cardData);
                state.players.get(event.eventPlayerIndex).playedCard = event.cardData;
                break;
            case 37: // guttie
                float score;
                int winAsk = 0;
                // The new round key is seat 0's score count plus one and is used for all four
                // seats, so after two rounds every seat scores under key 3.
                int roundKey = state.players.get(0).scores.size() + 1;
                for (int i = 0; i < 4; i++) {
                    RoundPlayer p = state.players.get(i);
                    // Worked values: tricks 3 with bid 3 scores 3; tricks 5 with bid 3 scores -5;
                    // tricks 3 with bid 5 scores 0.2 + 3 = 3.2.
                    if (p.tricks == p.bid)
                        score = p.tricks;
                    else if (p.tricks > p.bid)
                        score = -(float) p.tricks;
                    else
                        score = (p.bid - p.tricks) * 0.1F + p.tricks;
                    p.scores.put(roundKey, score);

                    float total = 0;
                    // Only round keys 1 to 5 count toward weight.
                    for (int r = 1; r <= 5; r++)
                        if (p.scores.containsKey(r))
                            total += p.scores.get(r);
                    p.weight = roundScore(total, 1);

                    //check for a guttie 8-0
                    if (p.bid >= 8 && p.tricks >= 8) {
                        state.multiRound = true;
                        winAsk = p.seat;
                    }
                }

                // The game ends after five rounds, counted on seat 0, or on an 8-0; finished is
                // then cleared.
                if (state.players.get(0).scores.size() == 5 || state.multiRound) {
                    state.finished = false;
                    if (state.multiRound)
                        state.winnerIndex = winAsk;
                    if (state.multiRound && winAsk == localPlayerIndex) {
                        state.rank = 1;
                    } else if (state.multiRound && winAsk != localPlayerIndex) {
                        state.rank = 4;
                    } else {
                        // rank of the local player by total score, 0 when not found
                        Float[] playerRanks = new Float[4];
                        // Weights are sorted from high to low, and rank is the first position
                        // whose value equals the local weight, so ties share the better rank. For
                        // example, with 5.2, 3.0, 5.2, 1.0 the local 3.0 ranks 3, and the winner
                        // is the lowest seat holding 5.2.
                        for (int p = 0; p < 4; p++)
                            playerRanks[p] = state.players.get(p).weight;
                        Arrays.sort(playerRanks, Collections.reverseOrder());

                        int rank = 0;
                        for (int p = 0; p < 4; p++) {
                            if (playerRanks[p].floatValue() == state.players.get(localPlayerIndex).weight) {
                                rank = p + 1;
                                break;
                            }
                        }
                        state.rank = rank;

                        for (int p = 0; p < 4; p++) {
                            if (playerRanks[0].floatValue() == state.players.get(p).weight) {
                                state.winnerIndex = p;
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void addEvent(GameEvent event) {
        // Type 4 is sent without a number and leaves eventCount unchanged.
        if (event.eventType == 4) {
            gameClient.sendEvent(event);
            return;
        }
        // number outgoing events consecutively so the event chain has no gap
        event.eventNumber = ++eventCount;
        gameClient.sendEvent(event);
    }

    @Override
    public void stopThread() {
        // Sets stopped, then interrupts up to three times, 500 ms apart, while the thread stays
        // alive. The shared client instance is released even if this caller's sleep is
        // interrupted.
        try {
            stopped = true;
            this.interrupt();
            if (this.isAlive()) {
                sleep(500);
                this.interrupt();
            }
            if (this.isAlive()) {
                sleep(500);
                this.interrupt();
            }
            if (gameClient != null)
                GameSocketClient.releaseInstance();
            gameClient = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            if (gameClient != null)
                GameSocketClient.releaseInstance();
            gameClient = null;
        }
    }

    /**
     * Applies consecutive numbers from 1 until the first gap. With keys 1, 2, 3 and 5, it applies
     * 1 to 3, e stops at 4 and processedEventNumber becomes 3, so event 5 waits in run for event
     * 4.
     */
    public void rebuildState() {
        state = new TableState();
        int e = 0;
        while (eventsByNumber.containsKey(++e)) {
            updateState(eventsByNumber.get(e));
        }
        processedEventNumber = e - 1;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
        // Type 40 tells the UI the connection dropped; if the first enqueue fails, it tries once
        // more after 2 seconds and ignores the result.
        GameEvent discEvent = new GameEvent();
        discEvent.eventType = 40;
        discEvent.stringData1 = "marriage_online_disconnected";
        if (enqueue(discEvent)) {
            // it's notified to the ui
        } else {
            // try again 2000 msec
            sleepMillis(2000);
            enqueue(discEvent);
        }
    }

    @Override
    public void onGameEvent(GameEvent event) {
        // The history is kept for run to replay; it is not stored by number here.
        if (event.eventType == 3) {
            pendingEvents = event.roomEventList;
            return;
        }
        // Blocks this callback, checking each second, until run has replayed the history and set
        // pendingEvents to null. This keeps the replay's clear from dropping a live event, and if
        // the sleep fails the event is dropped.
        while (pendingEvents != null) {
            if (!sleepMillis(1000)) {
                return;
            }
        }
        eventsByNumber.put(event.eventNumber, event);
    }

    @Override
    public void run() {
        GameEvent event;

        while (!stopped) {
            if (waiting) {
                if (paused) {
                    if (!sleepMillis(500)) {
                        return;
                    }
                    continue;
                }
                // Only the event right after processedEventNumber is taken, so events that arrive
                // early stay stored until the gap fills.
                if (eventsByNumber.containsKey(processedEventNumber + 1)) {
                    event = eventsByNumber.get(processedEventNumber + 1);
                    applyEvent(event);
                } else if (pendingEvents != null) {
                    // replay the room history
                    this.eventsByNumber.clear();
                    processedEventNumber = 0;
                    // the received array is converted to a map
                    for (GameEvent e : pendingEvents) {
                        if (e != null) {
                            eventsByNumber.put(e.eventNumber, e);
                        }
                    }
                    // State is rebuilt from the new map alone; type 41 then tells the UI the
                    // rebuild is done.
                    rebuildState();
                    // rebuilding finished
                    event = new GameEvent();
                    event.eventType = 41;
                    waiting = false;
                    if (enqueue(event)) {
                        // it's notified to the ui
                    } else {
                        // If the UI cannot take the event, run ends with pendingEvents still set.
                        return;
                    }
                    // Cleared only after the enqueue succeeds, which releases any onGameEvent call
                    // waiting above.
                    pendingEvents = null;
                } else if (!sleepMillis(1500)) {
                    break;
                }
            } else {
                // While waiting is false, run polls every 500 ms until waiting is set again.
                if (!sleepMillis(500)) {
                    return;
                }
            }
        }
    }
}
