/*
 * Drives a local round where each seat splits a nine-card hand into three groups, which are then
 * compared trick by trick, using the same numbered-event loop. run deals, and handleEvent applies
 * each next event, passes it to enqueue and stores its follow-up. Turns go seat by seat from the
 * one after the dealer until the next seat has already grouped; non-local seats group through
 * their HandSplitter. Tricks 1 to 3 are then scored, and a summary names the winner and rebuilds
 * the seat events for the next round. GroupingState holds the seats, their groups and the
 * per-trick winners in scoreMap.
 */
package marriage.local;

import app.game.state.Deck;
import app.game.state.GroupedPlayer;
import app.game.state.GroupingState;
import app.game.state.HandSplitter;
import app.game.state.PlayerBase;
import com.quadenor.games.marriage.majdurs.FlashCardsAnalyzer;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JutTeamCoordinator extends AbstractAnalyzedPlayer {

    /**
     * Display name for seat 0, the local seat, used by buildInitialEvents.
     */
    public String firstPlayerName;
    /**
     * Display names for seats 1 and up, keyed by seat number minus one.
     */
    public HashMap<Integer, String> playerNames;

    /**
     * Number of seats created and hands dealt; it also multiplies cardsPlayed in the turnsTaken
     * count.
     */
    public int playerCount;

    // seat holding the strongest group for this trick, or -1 on a tie
    private int findTrickWinner(int trickNumber) {
        // Starts with seat 0, which must exist, as the best. Any seat whose group for this trick
        // compareHands ranks higher (SECOND_CARDS) becomes the new best. A second pass compares
        // every other seat with the final best, and any CARDS_EQUAL means a tie. Example: if seat
        // 1 beats seat 0 and seat 2 loses to seat 1, the result is 1, unless seat 0 or 2 equals
        // seat 1.
        HashMap<Integer, GroupedPlayer> playerStates = state.groupsByPlayer;
        GroupedPlayer best = playerStates.get(0);
        for (int i = 0; i < 5; i++) {
            if (!playerStates.containsKey(i) || i == best.seat) {
                continue;
            }
            if (analyzer.compareHands(best.groups.get(trickNumber), playerStates.get(i).groups.get(trickNumber)) == FlashCardsAnalyzer.FlashHandWinner.SECOND_CARDS) {
                best = playerStates.get(i);
            }
        }
        List<Card> bestTrick = best.groups.get(trickNumber);
        boolean tie = false;
        for (int i = 0; i < 5; i++) {
            if (!playerStates.containsKey(i) || i == best.seat) {
                continue;
            }
            List<Card> current = playerStates.get(i).groups.get(trickNumber);
            FlashCardsAnalyzer.FlashHandWinner result = analyzer.compareHands(bestTrick, current);
            if (result == FlashCardsAnalyzer.FlashHandWinner.CARDS_EQUAL) {
                tie = true;
                break;
            }
        }
        return tie ? -1 : best.seat;
    }

    // next occupied seat after the given one, wrapping after seat 4
    private int nextSeatIndex(int idx) {
        // Checks up to five seats after idx in groupsByPlayer, wrapping from 4 to 0; from seat 4
        // with seats {0,1,4}, it returns 0.
        for (int i = 0; i < 5; i++) {
            if (idx == 4) {
                idx = 0;
            } else {
                idx += 1;
            }
            if (state.groupsByPlayer.containsKey(idx)) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Each case applies the event, records it as processed, clears waiting and enqueues it, then
     * stores the follow-up; a false from enqueue or sleepMillis returns before any follow-up is
     * stored.
     */
    private void handleEvent(GameEvent event) {
        HandSplitter splitter;
        switch (event.eventType) {
            case 6: {
                applyState(event);
                processedEventNumber = event.eventNumber;
                waiting = false;
                if (!enqueue(event)) {
                    return;
                }
                // The first turn goes to the seat after the dealer, which applyState stored as
                // currentIndex.
                GameEvent moveEvent = new GameEvent();
                moveEvent.eventNumber = processedEventNumber + 1;
                moveEvent.eventType = 7;
                moveEvent.eventPlayerIndex = nextSeatIndex(state.currentIndex);
                eventsByNumber.put(processedEventNumber + 1, moveEvent);
                break;
            }
            case 7: {
                applyState(event);
                processedEventNumber = event.eventNumber;
                waiting = false;
                if (!enqueue(event)) {
                    return;
                }
                // A non-local seat groups after a 700–1499 ms pause, and its splitHand result
                // becomes the type 34 event's three groups. The local grouping is expected through
                // addEvent, numbered right after this turn because applyState synced eventCount.
                if (event.eventPlayerIndex != localPlayerIndex) {
                    splitter = (HandSplitter) state.groupsByPlayer.get(event.eventPlayerIndex);
                    int delay = random.nextInt(800) + 700;
                    if (!sleepMillis(delay)) {
                        return;
                    }
                    GameEvent groupEvent = new GameEvent();
                    groupEvent.eventType = 34;
                    groupEvent.eventNumber = processedEventNumber + 1;
                    groupEvent.eventPlayerIndex = event.eventPlayerIndex;
                    groupEvent.cardsDoubleListData = splitter.splitHand(analyzer);
                    eventsByNumber.put(processedEventNumber + 1, groupEvent);
                }
                break;
            }
            case 36: {
                applyState(event);
                processedEventNumber = event.eventNumber;
                waiting = false;
                if (!enqueue(event)) {
                    return;
                }
                // Trick 3 is followed by the summary event; otherwise the next trick is scored, so
                // tricks run 1, 2, 3.
                int trickNumber = Integer.parseInt(event.stringData1);
                if (trickNumber == 3) {
                    GameEvent summaryEvent = new GameEvent();
                    summaryEvent.eventType = 37;
                    summaryEvent.eventNumber = processedEventNumber + 1;
                    eventsByNumber.put(processedEventNumber + 1, summaryEvent);
                } else {
                    GameEvent summaryEvent = new GameEvent();
                    summaryEvent.eventNumber = processedEventNumber + 1;
                    summaryEvent.eventType = 36;
                    summaryEvent.stringData1 = String.valueOf(trickNumber + 1);
                    eventsByNumber.put(processedEventNumber + 1, summaryEvent);
                }
                break;
            }
            case 34: {
                applyState(event);
                processedEventNumber = event.eventNumber;
                waiting = false;
                if (!enqueue(event)) {
                    return;
                }
                // If the next seat has already grouped, the round of turns is complete and scoring
                // starts with trick 1. With dealer 0 and seats {0,1,2}, turns go 1, 2, 0, and
                // after seat 0 groups, seat 1 is found grouped.
                int nextIndex = nextSeatIndex(event.eventPlayerIndex);
                if (state.groupsByPlayer.get(nextIndex).grouped) {
                    GameEvent statusEvent = new GameEvent();
                    statusEvent.eventNumber = processedEventNumber + 1;
                    statusEvent.eventType = 36;
                    statusEvent.stringData1 = "1";
                    eventsByNumber.put(processedEventNumber + 1, statusEvent);
                } else {
                    GameEvent groupEvent = new GameEvent();
                    groupEvent.eventNumber = processedEventNumber + 1;
                    groupEvent.eventType = 7;
                    groupEvent.eventPlayerIndex = nextIndex;
                    eventsByNumber.put(processedEventNumber + 1, groupEvent);
                }
                break;
            }
            case 37: {
                applyState(event);
                processedEventNumber = event.eventNumber;
                waiting = false;
                if (!enqueue(event)) {
                    return;
                }
                // Refilling pendingEvents lets run start the next round once nothing follows this
                // summary.
                buildInitialEvents();
                break;
            }
        }
    }

    /**
     * Dealer seat of the last deal, -1 before the first; rotates from 0 to playerCount−1, then
     * back to 0.
     */
    private int dealerIndex = -1;


    /**
     * Updates GroupingState, localPlayerIndex and eventCount and schedules nothing, so
     * replayEvents can rebuild state. Types 36 and 37 also write their results into the event,
     * which handleEvent enqueues afterwards.
     */
    private void applyState(GameEvent event) {
        int winningTeam;
        int trick;
        switch (event.eventType) {
            case 5: {
                PlayerBase player;
                // A null stringData1 makes a HandSplitter bot. buildInitialEvents gives playerName
                // only to seat 0, so seat 0 becomes the GroupedPlayer and the local seat.
                if (event.stringData1 == null) {
                    player = new HandSplitter();
                } else {
                    player = new GroupedPlayer();
                }
                player.seat = event.eventPlayerIndex;
                player.name = event.stringData2;
                player.firstName = event.stringData1;
                ((HashMap) state.groupsByPlayer).put(player.seat, player);
                if (player.firstName != null && player.firstName.equals(playerName)) {
                    this.localPlayerIndex = player.seat;
                }
                break;
            }
            case 34:
                state.groupsByPlayer.get(event.eventPlayerIndex).grouped = true;
                state.groupsByPlayer.get(event.eventPlayerIndex).groups = new HashMap<>();
                // The three groups are copied into new lists keyed 1 to 3, matching the trick
                // numbers passed to findTrickWinner.
                for (int i = 0; i < 3; i++) {
                    state.groupsByPlayer.get(event.eventPlayerIndex).groups.put(i + 1, new ArrayList<>(event.cardsDoubleListData.get(i)));
                }
                break;
            case 36:
                // The trick winner's seat, or -1 on a tie, is kept in scoreMap under the trick
                // number and written into the event for enqueue.
                trick = Integer.parseInt(event.stringData1);
                int trickWinner = findTrickWinner(trick);
                if (trickWinner == -1) {
                    state.scoreMap.put(trick, -1);
                    event.eventPlayerIndex = -1;
                } else {
                    state.scoreMap.put(trick, state.groupsByPlayer.get(trickWinner).seat);
                    event.eventPlayerIndex = state.groupsByPlayer.get(trickWinner).seat;
                }
                break;
            case 37:
                boolean flashed = false;
                // A round winner needs tricks 1 and 2, or tricks 2 and 3, to share a winner; all
                // three sharing one also sets flashed. Winners (1,1,2) give 1, (0,2,2) give 2, and
                // (1,2,1) give -1.
                if (state.scoreMap.get(1) == state.scoreMap.get(2) && state.scoreMap.get(2) == state.scoreMap.get(3)) {
                    winningTeam = state.scoreMap.get(1);
                    flashed = true;
                } else if (state.scoreMap.get(1) == state.scoreMap.get(2)) {
                    winningTeam = state.scoreMap.get(1);
                } else if (state.scoreMap.get(2) == state.scoreMap.get(3)) {
                    winningTeam = state.scoreMap.get(2);
                } else {
                    winningTeam = -1;
                }
                event.eventPlayerIndex = winningTeam;
                event.stringData1 = String.valueOf(flashed);
                // stringData2 reports turnsTaken before the update. A round with a winner resets
                // it to 0; one without adds playerCount times cardsPlayed, e.g. 9 becomes 18 with
                // 3 seats and 3 cards.
                event.stringData2 = this.turnsTaken + "";
                if (winningTeam != -1) {
                    this.turnsTaken = 0;
                } else {
                    this.turnsTaken += this.playerCount * this.cardsPlayed;
                }
                break;
            case 7:
                state.leaderIndex = event.eventPlayerIndex;
                if (state.leaderIndex == localPlayerIndex) {
                    // Syncing eventCount makes addEvent number the local seat's grouping right
                    // after this turn.
                    eventCount = event.eventNumber;
                }
                break;
            case 6:
                state.finished = true;
                state.currentIndex = Integer.parseInt(event.stringData1);
                // Hands come from cardsDoubleListData by seat number, so list index i belongs to
                // seat i.
                for (int i = 0; i < 5; i++) {
                    if (state.groupsByPlayer.containsKey(i)) {
                        state.groupsByPlayer.get(i).hand = new ArrayList<>();
                        state.groupsByPlayer.get(i).hand.addAll(event.cardsDoubleListData.get(i));
                    }
                }
                break;
        }
    }

    /**
     * Numbers an incoming event one past eventCount and stores it, so the loop reaches it in
     * order.
     */
    @Override
    public void addEvent(GameEvent gameEvent) {
        gameEvent.eventNumber = ++eventCount;
        eventsByNumber.put(gameEvent.eventNumber, gameEvent);
    }

    /**
     * Applies events 1, 2, and so on to a fresh GroupingState up to the first missing number,
     * leaving processedEventNumber at the last one applied.
     */
    public void replayEvents() {
        state = new GroupingState();
        int idx = 0;
        while (true) {
            idx++;
            if (!eventsByNumber.containsKey(idx)) {
                break;
            }
            applyState(eventsByNumber.get(idx));
        }
        processedEventNumber = idx - 1;
    }

    /**
     * Builds one seat event per seat, numbered 1 to playerCount. A turnsTaken of 0, as after a won
     * round, restarts at playerCount times cardsPlayed, so 3 seats and 3 cards give 9.
     */
    public void buildInitialEvents() {
        pendingEvents = new ArrayList<>();
        for (int i = 0; i < playerCount; i++) {
            GameEvent gameEvent = new GameEvent();
            gameEvent.eventType = 5;
            gameEvent.eventNumber = i + 1;
            gameEvent.eventPlayerIndex = i;
            if (i == 0) {
                gameEvent.stringData1 = playerName;
                gameEvent.stringData2 = this.firstPlayerName;
            } else {
                gameEvent.stringData2 = this.playerNames.get(i - 1);
            }
            pendingEvents.add(gameEvent);
        }
        if (this.turnsTaken == 0) {
            this.turnsTaken = this.playerCount * this.cardsPlayed;
        }
    }

    /**
     * Sleeps 500 ms per pass while waiting is false or paused is true, and 1500 ms when idle; a
     * false from sleepMillis ends the loop.
     */
    @Override
    public void run() {
        while (!this.stopped) {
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

            if (eventsByNumber.containsKey(processedEventNumber + 1)) {
                GameEvent gameEvent = eventsByNumber.get(processedEventNumber + 1);
                handleEvent(gameEvent);
            } else if (pendingEvents != null) {
                // Starting a round clears the old log and replays the seat events, so
                // processedEventNumber equals playerCount. It then sends a type 41 event through
                // enqueue without storing it.
                eventsByNumber.clear();
                processedEventNumber = 0;
                for (GameEvent ge : pendingEvents) {
                    if (ge != null) {
                        eventsByNumber.put(ge.eventNumber, ge);
                    }
                }
                replayEvents();
                GameEvent gameEvent = new GameEvent();
                gameEvent.eventType = 41;
                waiting = false;
                if (!enqueue(gameEvent)) {
                    return;
                }

                pendingEvents = null;
                GameEvent initEvent = new GameEvent();
                Deck deck = new Deck();
                // The deck has no jokers and each seat draws nine cards in seat order; unlike the
                // single-table deal, no face-up card or remaining deck goes into the event.
                deck.buildWithJokerCount(0);
                List<List<Card>> cardsLists = new ArrayList<>();
                for (int i = 0; i < playerCount; i++) {
                    List<Card> cardList = new ArrayList<>();
                    for (int j = 0; j < 9; j++) {
                        cardList.add(deck.draw());
                    }
                    cardsLists.add(i, cardList);
                }

                initEvent.eventType = 6;
                initEvent.eventNumber = processedEventNumber + 1;
                initEvent.cardsDoubleListData = cardsLists;
                // Dealer rotation with 3 seats: no previous dealer, or dealer 2, gives 0; dealer 0
                // gives 1.
                if (this.dealerIndex == -1 || this.dealerIndex == playerCount - 1) {
                    initEvent.stringData1 = "0";
                } else {
                    initEvent.stringData1 = String.valueOf(this.dealerIndex + 1);
                }
                this.dealerIndex = Integer.parseInt(initEvent.stringData1);
                eventsByNumber.put(processedEventNumber + 1, initEvent);
            } else {
                if (!sleepMillis(1500)) {
                    return;
                }
            }
        }
    }

}
