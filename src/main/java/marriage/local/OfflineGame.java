/*
 * Runs a four-seat card match against bots on the local device as an event log: each step is a
 * GameEvent stored in eventsByNumber under consecutive numbers, and the run loop handles the event
 * numbered processedEventNumber + 1. processEvent applies an event with applyEvent, passes it to
 * enqueue, then writes the follow-up (bot bid, bot card, next turn, trick result, score or redeal)
 * into the next slot. When the local seat must act, nothing is written and the loop idles until
 * addEvent fills that slot. setupGame or the scoring step fills pendingEvents with seat events,
 * which run replays into a fresh TableState before dealing.
 */
package marriage.local;

import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;

import app.game.state.BotPlayer;
import app.game.state.Deck;
import app.game.state.PlayerBase;
import app.game.state.RoundPlayer;
import app.game.state.TableState;
import platform.AppLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class OfflineGame extends AbstractMatchPlayer {

    /**
     * Selects which pointCounts table setupGame fills in; a value of zero or below leaves
     * pointCounts empty.
     */
    public int targetScore;

    /**
     * Names for seats 1 to 3, looked up by seat minus one, so key 0 names seat 1; a missing key
     * gives that seat a null name.
     */
    public HashMap<Integer, String> playerNames;

    /**
     * Put in stringData2 of seat 0's event, so it becomes that player's name while playerName
     * becomes its firstName.
     */
    public String playerName2;

    /**
     * Dealer seat of the current deal; -1 until run makes the first deal, which then uses seat 0.
     * The type 34 branch uses it to choose the first seat to lead, and the type 38/39 branch
     * reuses it as the dealer of the new deal.
     */
    private int dealCount = -1;

    /**
     * Returns the seat of the first player, checking seats 0 to 3 in order, whose hand holds no
     * card of color 2, or -1 when every hand has one. An empty hand counts as lacking, and all
     * four seats must be present in state.players.
     */
    private int findPlayerLackingColor() {

        for (int i = 0; i < 4; i++) {

            RoundPlayer player = state.players.get(i);

            boolean hasColor = false;
            for (Card card : player.hand) {
                if (card.color == 2) {
                    hasColor = true;
                    break;
                }
            }

            if (!hasColor) {
                return player.seat;
            }
        }

        return -1;
    }

    /**
     * missingNumber becomes true as soon as a hand holds a card numbered 1 or at least 11, and
     * only a hand where it stays false has its seat returned. Seats are checked 0 to 3 in order;
     * -1 means every hand has such a card.
     */
    private int findPlayerLackingNumbers() {

        for (int i = 0; i < 4; i++) {

            RoundPlayer player = state.players.get(i);

            boolean missingNumber = false;
            for (Card card : player.hand) {
                if (card.number == 1 || card.number >= 11) {
                    missingNumber = true;
                    break;
                }
            }

            if (!missingNumber) {
                return player.seat;
            }
        }

        return -1;
    }

    /**
     * Asks the bot at botSeat for its estimateTricks value and writes it, as decimal text in
     * stringData1, into a type 34 event at the next unprocessed number. The run loop then handles
     * it and applyEvent stores it in that seat's tricks field. The seat must hold a BotPlayer, or
     * the cast fails.
     */
    private void queueBidEvent(int botSeat) {

        int bid = ((BotPlayer) state.players.get(botSeat)).estimateTricks();

        GameEvent event = new GameEvent();
        event.eventPlayerIndex = botSeat;
        event.stringData1 = "" + bid;
        event.eventType = 34;
        event.eventNumber = processedEventNumber + 1;

        this.eventsByNumber.put(processedEventNumber + 1, event);
    }

    /**
     * Picks the card for the bot at state.leaderIndex and stores it as a type 10 event in the next
     * slot. A leadSuit of 0 means no card has been played in this trick yet, so the bot leads
     * freely; otherwise scoringEngine narrows the hand to the cards allowed under the lead suit
     * before the bot chooses among them.
     */
    private void queueThrowCardEvent() {

        BotPlayer bot = (BotPlayer) this.state.players.get(this.state.leaderIndex);

        AppLog.logger.log("CBSingle", "throwing card event of " + bot.name + " Cards are " + bot.hand.toString());

        Card card;
        if (this.state.leadSuit == 0) {
            card = bot.chooseLeadCard();
        } else {
            List<Card> playable = this.scoringEngine.playableCards(bot, this.state.players, this.state.leadSuit);
            card = bot.chooseFollowCard(playable, this.state.players, this.state.leadSuit);
        }

        GameEvent event = new GameEvent();
        event.eventPlayerIndex = this.state.leaderIndex;
        event.cardData = card;
        event.eventType = 10;
        event.eventNumber = processedEventNumber + 1;

        this.eventsByNumber.put(processedEventNumber + 1, event);
    }

    /**
     * Walks clockwise from seat, wrapping 3 to 0, and returns the first seat present in
     * state.players. After four steps the walk is back at seat itself, so a lone player gets its
     * own seat and an empty table gives -1. A seat of -1 steps to 0 first, so nextSeatIndex(-1) is
     * 0 when seat 0 exists.
     */
    private int nextSeatIndex(int seat) {

        for (int i = 0; i < 4; i++) {

            if (3 == seat) {
                seat = 0;
            } else {
                seat++;
            }

            if (this.state.players.containsKey(seat)) {
                return seat;
            }
        }
        return -1;
    }

    /**
     * Builds the seat events for the next round of the same match: the same four type 5 events as
     * setupGame, numbered 1 to 4, followed by a type 18 event numbered 5 that carries each seat's
     * scores map. The maps are taken from the current players before replayEvents replaces the
     * state, so the replay in run restores the totals.
     */
    private void buildSeatEvents() {

        this.pendingEvents = new ArrayList<>();

        for (int i = 0; i < 4; i++) {

            GameEvent event = new GameEvent();
            event.eventType = 5;
            event.eventNumber = i + 1;
            event.eventPlayerIndex = i;

            if (i == 0) {
                event.stringData1 = this.playerName;
                event.stringData2 = this.playerName2;
            } else {
                event.stringData2 = this.playerNames.get(i - 1);
            }
            this.pendingEvents.add(event);
        }

        List<HashMap<Integer, Float>> scores = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            scores.add(this.state.players.get(i).scores);
        }

        GameEvent event = new GameEvent();
        event.eventNumber = 5;
        event.eventType = 18;
        event.previousScores = scores;
        this.pendingEvents.add(event);
    }

    /**
     * Handles the event in the next slot. Each handled type keeps the same order: apply it, record
     * its number as processed, clear waiting and pass it to enqueue. When enqueue returns false
     * the method stops without writing a follow-up, so the match halts at that event; otherwise
     * the follow-up is written at processedEventNumber + 1, where run finds it on its next pass.
     */
    private void processEvent(GameEvent event) {

        switch (event.eventType) {

            case 6: {

                applyEvent(event);
                this.processedEventNumber = event.eventNumber;
                waiting = false;

                if (!enqueue(event)) {
                    return;
                }

                // A hand with no card numbered 1 or 11 and above forces a redeal when faceCardRequired is
                // set. The dealer is kept and the seat is sent in stringData3. The "0" in
                // stringData2 marks this reason; "1" below marks a hand with no color 2.
                if (findPlayerLackingNumbers() != -1 && faceCardRequired) {

                    // The redeal draws 13 cards for each of the four seats from a new deck built
                    // with no jokers; stringData1 keeps the dealer of the event just handled.
                    GameEvent receiveCards = new GameEvent();
                    Deck deck = new Deck();
                    deck.buildWithJokerCount(0);
                    List<List<Card>> cardLists = new ArrayList<>();

                    for (int j = 0; j < 4; j++) {

                        List<Card> cards = new ArrayList<>();
                        for (int k = 0; k < 13; k++) {
                            cards.add(deck.draw());
                        }
                        cardLists.add(cards);
                    }

                    receiveCards.eventType = 6;
                    receiveCards.eventNumber = processedEventNumber + 1;
                    receiveCards.cardsDoubleListData = cardLists;
                    receiveCards.stringData1 = event.stringData1;
                    receiveCards.stringData2 = "0";
                    // The search runs again on the hands just applied; they have not changed, so
                    // it gives the same seat as the check above.
                    receiveCards.stringData3 = "" + findPlayerLackingNumbers();
                    this.eventsByNumber.put(processedEventNumber + 1, receiveCards);
                } else if (findPlayerLackingColor() != -1 && spaceCardRequired) {
                    GameEvent receiveCards = new GameEvent();
                    Deck deck = new Deck();
                    deck.buildWithJokerCount(0);
                    List<List<Card>> cardLists = new ArrayList<>();

                    for (int j = 0; j < 4; j++) {

                        List<Card> cards = new ArrayList<>();
                        for (int k = 0; k < 13; k++) {
                            cards.add(deck.draw());
                        }
                        cardLists.add(cards);
                    }

                    receiveCards.eventType = 6;
                    receiveCards.eventNumber = processedEventNumber + 1;
                    receiveCards.cardsDoubleListData = cardLists;
                    receiveCards.stringData1 = event.stringData1;
                    receiveCards.stringData2 = "1";
                    receiveCards.stringData3 = "" + findPlayerLackingColor();
                    this.eventsByNumber.put(processedEventNumber + 1, receiveCards);
                } else {
                    // The hands are acceptable, so bidding starts at the seat after the dealer,
                    // which applyEvent stored in state.currentIndex from stringData1.
                    GameEvent requestBid = new GameEvent();
                    requestBid.eventType = 35;
                    requestBid.eventPlayerIndex = nextSeatIndex(state.currentIndex);
                    requestBid.eventNumber = processedEventNumber + 1;
                    this.eventsByNumber.put(processedEventNumber + 1, requestBid);
                }
            }
            break;

            case 34: {

                applyEvent(event);
                this.processedEventNumber = event.eventNumber;
                waiting = false;

                if (!enqueue(event)) {
                    return;
                }

                // The next seat is found by wrapping 3 to 0 directly, without checking that it is
                // present.
                int seat = event.eventPlayerIndex;
                int next;
                if (3 == seat) {
                    next = 0;
                } else {
                    next = event.eventPlayerIndex + 1;
                }

                // A nonzero tricks value on the next seat means it has already bid, so bidding has
                // come round and play begins with the seat after dealCount. E.g. with dealer 2,
                // seat 3 bids first, then 0, 1 and 2; after seat 2's bid, seat 3 already has a
                // value, so seat 3 leads.
                if (this.state.players.get(next).tricks != 0) {
                    AppLog.logger.log("CBSingle", "All players bid");

                    GameEvent prepareTurn = new GameEvent();
                    prepareTurn.eventNumber = processedEventNumber + 1;
                    prepareTurn.eventType = 7;
                    prepareTurn.eventPlayerIndex = nextSeatIndex(dealCount);
                    this.eventsByNumber.put(processedEventNumber + 1, prepareTurn);

                } else {
                    GameEvent requestBid = new GameEvent();
                    requestBid.eventType = 35;
                    requestBid.eventPlayerIndex = next;
                    requestBid.eventNumber = processedEventNumber + 1;
                    this.eventsByNumber.put(processedEventNumber + 1, requestBid);
                }
            }
            break;

            case 35: {

                applyEvent(event);
                this.processedEventNumber = event.eventNumber;

                // For the local seat nothing is queued: applyEvent set eventCount to this event's
                // number, so the bid passed to addEvent gets the number one higher, the slot run
                // waits on. E.g. request 12 for seat 0 makes the local bid event 13. Bot requests
                // are not passed to enqueue; the bot's bid goes straight into the next slot.
                int seat = event.eventPlayerIndex;
                if (seat == this.localPlayerIndex) {
                    waiting = false;
                    enqueue(event);
                    return;
                }

                queueBidEvent(seat);

            }
            break;

            case 7: {

                AppLog.logger.log("CBSingle", "Process prepare turn");

                applyEvent(event);
                this.processedEventNumber = event.eventNumber;
                waiting = false;

                if (!enqueue(event)) {
                    return;
                }

                // When the local player leads, the method only waits, and the card arrives through
                // addEvent as in the bid case; any other seat is a bot and its card is chosen at
                // once.
                if (this.localPlayerIndex != this.state.leaderIndex) {
                    queueThrowCardEvent();
                }
            }
            break;

            case 10: {

                AppLog.logger.log("CBSingle", "Proces throw card");

                applyEvent(event);
                this.processedEventNumber = event.eventNumber;
                waiting = false;

                if (!enqueue(event)) {
                    return;
                }

                // The seat after the one who just played either has no card on the table, so it
                // plays next, or has already played, which with four seats happens only once all
                // four cards are down; then scoringEngine decides the trick and a type 36 event
                // names the winner.
                int seat = nextSeatIndex(event.eventPlayerIndex);
                if (this.state.players.get(seat).playedCard == null) {

                    GameEvent prepareTurn = new GameEvent();
                    prepareTurn.eventNumber = processedEventNumber + 1;
                    prepareTurn.eventType = 7;
                    prepareTurn.eventPlayerIndex = seat;
                    this.eventsByNumber.put(processedEventNumber + 1, prepareTurn);

                } else {
                    int winner = scoringEngine.trickWinner(this.state.players, state.leadSuit);

                    GameEvent handOver = new GameEvent();
                    handOver.eventType = 36;
                    handOver.eventPlayerIndex = winner;
                    handOver.eventNumber = processedEventNumber + 1;
                    this.eventsByNumber.put(processedEventNumber + 1, handOver);
                }

            }
            break;

            case 36: {

                AppLog.logger.log("CBSingle", "Process hand winner");

                applyEvent(event);
                this.processedEventNumber = event.eventNumber;
                waiting = false;

                if (!enqueue(event)) {
                    return;
                }

                // Seat 0's hand stands for all hands, since every seat plays one card per trick.
                // When it is empty the round is scored with a type 37 event; otherwise the trick
                // winner leads the next trick.
                if (this.state.players.get(0).hand.size() == 0) {

                    GameEvent scoreEvent = new GameEvent();
                    scoreEvent.eventType = 37;
                    scoreEvent.eventNumber = processedEventNumber + 1;
                    this.eventsByNumber.put(processedEventNumber + 1, scoreEvent);

                } else {

                    GameEvent prepareTurn = new GameEvent();
                    prepareTurn.eventNumber = processedEventNumber + 1;
                    prepareTurn.eventType = 7;
                    prepareTurn.eventPlayerIndex = event.eventPlayerIndex;
                    this.eventsByNumber.put(processedEventNumber + 1, prepareTurn);

                }
            }
            break;

            case 38:
            case 39: {

                applyEvent(event);
                this.processedEventNumber = event.eventNumber;
                waiting = false;

                if (!enqueue(event)) {
                    return;
                }

                // Deals a new hand with the current dealCount as dealer without moving the dealer
                // on; applyEvent has no branch for these two types, so they change no state
                // themselves.
                GameEvent cardsReceived = new GameEvent();
                Deck deck = new Deck();
                deck.buildWithJokerCount(0);

                List<List<Card>> cardLists = new ArrayList<>();
                for (int i = 0; i < 4; i++) {

                    List<Card> cards = new ArrayList<>();
                    for (int j = 0; j < 13; j++) {
                        cards.add(deck.draw());
                    }
                    cardLists.add(cards);
                }

                cardsReceived.eventType = 6;
                cardsReceived.eventNumber = processedEventNumber + 1;
                cardsReceived.cardsDoubleListData = cardLists;
                cardsReceived.stringData1 = "" + this.dealCount;
                this.eventsByNumber.put(processedEventNumber + 1, cardsReceived);
            }
            break;

            case 37: {

                applyEvent(event);
                this.processedEventNumber = event.eventNumber;
                waiting = false;

                if (!enqueue(event)) {
                    return;
                }

                // After five scored rounds, or once scoring set multiRound, setupGame starts a new
                // match whose seat events carry no scores; otherwise buildSeatEvents keeps the
                // totals. Either way nothing is written to the next slot, so run falls through to
                // pendingEvents, replays it and deals.
                if (this.state.players.get(0).scores.size() == 5 || this.state.multiRound) {
                    setupGame();
                } else {
                    buildSeatEvents();
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Rounds value to places decimals, half up (mode 4 is BigDecimal.ROUND_HALF_UP). Going through
     * Float.toString starts from the short decimal form: 0.35f becomes 0.4 here, whereas its exact
     * binary value, slightly below 0.35, would round to 0.3.
     */
    public static float roundFloat(float value, int places) {
        BigDecimal bigDecimal = new BigDecimal(Float.toString(value));
        bigDecimal = bigDecimal.setScale(places, 4);
        return bigDecimal.floatValue();
    }

    /**
     * Changes state for one event without scheduling anything, so replayEvents can rebuild state
     * from the log by calling it alone, while processEvent calls it first and then decides what
     * comes next.
     */
    private void applyEvent(GameEvent event) {

        switch (event.eventType) {

            case 5: {

                PlayerBase player;
                // A seat event without stringData1 becomes a bot. setupGame and buildSeatEvents
                // set stringData1 only for seat 0, so seats 1 to 3 are BotPlayer instances, as the
                // casts in queueBidEvent and queueThrowCardEvent require.
                if (event.stringData1 == null) {
                    player = new BotPlayer();
                } else {
                    player = new RoundPlayer();
                }

                player.seat = event.eventPlayerIndex;
                player.name = event.stringData2;
                player.firstName = event.stringData1;
                ((HashMap) this.state.players).put(player.seat, player);

                if (player.firstName != null && player.firstName.equals(this.playerName)) {
                    this.localPlayerIndex = player.seat;
                }
            }
            break;

            case 37: {

                // Round number for this score: one past the rounds seat 0 already has, e.g. 3
                // after two scored rounds; every seat uses the same key.
                int score = this.state.players.get(0).scores.size() + 1;
                int winner = 0;

                for (int j = 0; j < 4; j++) {
                    RoundPlayer player = this.state.players.get(j);

                    float finalScore;
                    // Compares the value set by type 34 (tricks) with the count raised by each
                    // type 36 win (bid). Equal gives that value, tricks above bid gives minus
                    // tricks, and tricks below bid gives tricks plus 0.1 per extra: tricks 3 and
                    // bid 5 give 3.2, tricks 4 and bid 2 give -4.
                    if (player.tricks == player.bid) {
                        finalScore = player.tricks;
                    } else if (player.tricks > player.bid) {
                        finalScore = -1 * player.tricks;
                    } else {
                        finalScore = player.tricks + (.1f * (player.bid - player.tricks));
                    }

                    player.scores.put(score, finalScore);

                    // weight is the total of rounds 1 to 5, rounded to one decimal, e.g. 3.2 + 2 +
                    // -4 gives 1.2.
                    float d = 0f;
                    for (int i = 1; i <= 5; i++) {
                        if (player.scores.containsKey(i)) {
                            d += player.scores.get(i);
                        }
                    }

                    player.weight = roundFloat(d, 1);
                    // Both fields at 8 or more end the match through multiRound; if several seats
                    // qualify, the highest such seat is kept as winner.
                    if (player.bid >= 8 && player.tricks >= 8) {
                        this.state.multiRound = true;
                        winner = player.seat;
                    }
                }

                if (this.state.players.get(0).scores.size() == 5 || this.state.multiRound) {
                    // When the match ends through multiRound, rank is 1 if the local seat is the
                    // winner and 4 otherwise, and the method returns there.
                    if (this.state.multiRound && winner == this.localPlayerIndex) {
                        this.state.rank = 1;
                        return;
                    } else if (this.state.multiRound && winner != this.localPlayerIndex) {
                        this.state.rank = 4;
                        return;
                    }

                    // Otherwise the local rank is the 1-based position of its weight among all
                    // four sorted from highest, and equal weights take the first position they
                    // match: weights 5, 3, 3, 1 give rank 2 to either seat holding 3. The winner
                    // is the lowest seat holding the top weight.
                    Float[] playerWeights = new Float[4];
                    for (int i = 0; i < 4; i++) {
                        playerWeights[i] = this.state.players.get(i).weight;
                    }

                    Arrays.sort(playerWeights, Collections.reverseOrder());
                    int p = 0;
                    for (int i = 0; i < 4; i++) {
                        if (playerWeights[i] == this.state.players.get(this.localPlayerIndex).weight) {
                            p = i + 1;
                            break;
                        }
                    }

                    this.state.rank = p;
                    if (this.state.multiRound) {
                        this.state.winnerIndex = winner;
                    } else {
                        for (int i = 0; i < 4; i++) {
                            if (playerWeights[0] == this.state.players.get(i).weight) {
                                this.state.winnerIndex = i;
                                break;
                            }
                        }
                    }
                }
            }
            break;

            case 18: {

                for (int i = 0; i < 4; i++) {
                    // Each seat takes its map from previousScores by seat, and its weight is the
                    // rounded sum of keys 1 up to the map's size, so the keys must run from 1
                    // without gaps.
                    this.state.players.get(i).scores = event.previousScores.get(i);

                    float d = 0f;
                    for (int j = 1; j <= event.previousScores.get(i).size(); j++) {
                        d += event.previousScores.get(i).get(j);
                    }
                    this.state.players.get(i).weight = roundFloat(d, 1);
                }
            }
            break;

            case 34: {

                // The announced value goes into tricks; text that is not an integer throws
                // NumberFormatException.
                int tricks = Integer.parseInt(event.stringData1);
                this.state.players.get(event.eventPlayerIndex).tricks = tricks;
                break;
            }

            case 7:
                this.state.leaderIndex = event.eventPlayerIndex;
                // Setting eventCount to this event's number when the local seat leads makes
                // addEvent number its card one higher, the slot run waits for.
                if (this.state.leaderIndex == this.localPlayerIndex) {
                    this.eventCount = event.eventNumber;
                }
                break;

            case 6: {

                this.state.finished = true;
                // currentIndex takes the dealer from stringData1, and each present seat's hand is
                // replaced by a copy of the list at its seat index.
                this.state.currentIndex = Integer.parseInt(event.stringData1);

                for (int i = 0; i < 4; i++) {
                    if (this.state.players.containsKey(i)) {
                        this.state.players.get(i).hand = new ArrayList<>();
                        this.state.players.get(i).hand.addAll(event.cardsDoubleListData.get(i));
                    }
                }
            }
            break;

            case 35:
                if (event.eventPlayerIndex == this.localPlayerIndex) {
                    this.eventCount = event.eventNumber;
                }
                break;

            case 36: {

                // The trick winner's bid counter goes up by one; clearing the table and setting
                // leadSuit to 0 let the next lead set a new suit.
                RoundPlayer p = this.state.players.get(event.eventPlayerIndex);
                p.bid += 1;

                for (int i = 0; i < 4; i++) {
                    this.state.players.get(i).playedCard = null;
                }
                this.state.leadSuit = 0;
            }
            break;

            case 10: {

                // Only the first card of a trick sets leadSuit; the card leaves the hand by
                // equality and stays on the table as playedCard until type 36 clears it.
                if (this.state.leadSuit == 0) {
                    this.state.leadSuit = event.cardData.color;
                }
                this.state.players.get(event.eventPlayerIndex).hand.remove(event.cardData);
                this.state.players.get(event.eventPlayerIndex).playedCard = event.cardData;
            }
            break;

            default:
                break;
        }
    }

    /**
     * Numbers a local player's event as eventCount + 1 and stores it directly in the log. Because
     * types 7 and 35 for the local seat set eventCount to the awaited event's number, the event
     * lands at processedEventNumber + 1 and run handles it like a bot's.
     */
    @Override
    public void addEvent(GameEvent event) {
        this.eventCount += 1;
        event.eventNumber = this.eventCount;
        this.eventsByNumber.put(event.eventNumber, event);
    }

    /**
     * Rebuilds state from scratch by applying the log from number 1 up to the first missing
     * number, then marks the last applied number as processed; nothing is scheduled or passed to
     * enqueue. E.g. with events 1 to 5 present, processedEventNumber ends at 5.
     */
    public void replayEvents() {

        this.state = new TableState();
        int eventNumber = 0;
        while (true) {
            eventNumber += 1;
            if (this.eventsByNumber.containsKey(eventNumber)) {
                applyEvent(this.eventsByNumber.get(eventNumber));
            } else {
                break;
            }
        }
        this.processedEventNumber = eventNumber - 1;
    }

    /**
     * Starts a new match by queuing the four seat events without a type 18 event, so run's replay
     * starts every seat with empty scores. pointCounts is filled only when empty, from the
     * targetScore bracket: 30 falls in 25 to 49 and gives 10000, -2000, -3000 and -5000 for keys 1
     * to 4.
     */
    public void setupGame() {

        this.pendingEvents = new ArrayList<>();

        for (int i = 0; i < 4; i++) {

            GameEvent event = new GameEvent();
            event.eventType = 5;
            event.eventNumber = i + 1;
            event.eventPlayerIndex = i;

            if (i == 0) {
                event.stringData1 = this.playerName;
                event.stringData2 = this.playerName2;
            } else {
                event.stringData2 = this.playerNames.get(i - 1);
            }
            this.pendingEvents.add(event);
        }

        if (this.pointCounts.size() == 0) {
            if (this.targetScore > 0 && this.targetScore < 25) {
                this.pointCounts.put(1, 1000);
                this.pointCounts.put(2, -200);
                this.pointCounts.put(3, -300);
                this.pointCounts.put(4, -500);
            } else if (this.targetScore >= 25 && this.targetScore < 50) {
                this.pointCounts.put(1, 10000);
                this.pointCounts.put(2, -2 * 1000);
                this.pointCounts.put(3, -3 * 1000);
                this.pointCounts.put(4, -5 * 1000);
            } else if (this.targetScore >= 50 && this.targetScore < 100) {
                this.pointCounts.put(1, 30000);
                this.pointCounts.put(2, -5 * 1000);
                this.pointCounts.put(3, -10 * 1000);
                this.pointCounts.put(4, -15 * 1000);
            } else if (this.targetScore >= 100) {
                this.pointCounts.put(1, 40000);
                this.pointCounts.put(2, -75 * 100);
                this.pointCounts.put(3, -125 * 100);
                this.pointCounts.put(4, -20000);
            }
        }
    }

    /**
     * Polls every 500 ms while waiting is false or paused, and any failed sleep ends the thread.
     * Otherwise it handles the next numbered event if present; failing that, a non-null
     * pendingEvents becomes a new log: the map is cleared, the events are stored under their own
     * numbers, replayed, announced with a type 41 event, and a deal is written. With nothing to do
     * it sleeps 1500 ms.
     */
    @Override
    public void run() {

        while (!this.stopped) {

            if (!this.waiting) {
                if (!sleepMillis(500)) {
                    return;
                }
            } else if (this.paused) {
                if (!sleepMillis(500)) {
                    return;
                }
            } else if (this.eventsByNumber.containsKey(this.processedEventNumber + 1)) {
                processEvent(this.eventsByNumber.get(this.processedEventNumber + 1));
            } else if (this.pendingEvents != null) {

                this.eventsByNumber.clear();
                this.processedEventNumber = 0;

                for (GameEvent event : this.pendingEvents) {
                    if (event != null) {
                        this.eventsByNumber.put(event.eventNumber, event);
                    }
                }

                replayEvents();

                GameEvent connected = new GameEvent();
                connected.eventType = 41;
                this.waiting = false;

                if (!enqueue(connected)) {
                    return;
                }

                // pendingEvents is cleared only after enqueue accepts the type 41 event; if
                // enqueue refuses it, the thread returns with the batch still set.
                this.pendingEvents = null;

                GameEvent dealEvent = new GameEvent();
                Deck deck = new Deck();
                deck.buildWithJokerCount(0);

                List<List<Card>> cardLists = new ArrayList<>();
                for (int i = 0; i < 4; i++) {

                    List<Card> cards = new ArrayList<>();
                    for (int j = 0; j < 13; j++) {
                        cards.add(deck.draw());
                    }
                    cardLists.add(cards);
                }

                dealEvent.eventType = 6;
                // The deal follows the replayed events: event 5 after setupGame's four seat
                // events, event 6 after buildSeatEvents, whose score event is 5.
                dealEvent.eventNumber = this.processedEventNumber + 1;
                dealEvent.cardsDoubleListData = cardLists;

                // The dealer rotates through seats 0..3
                if (this.dealCount != -1 && this.dealCount != 3) {
                    this.dealCount += 1;
                    dealEvent.stringData1 = String.valueOf(this.dealCount);
                } else {
                    dealEvent.stringData1 = "0";
                }

                // A dealCount of -1 (first deal) or 3 both lead to seat 0, so dealers go 0, 1, 2,
                // 3, 0; dealCount is then read back from the event text.
                this.dealCount = Integer.parseInt(dealEvent.stringData1);
                this.eventsByNumber.put(this.processedEventNumber + 1, dealEvent);

            } else {
                if (!sleepMillis(1500)) {
                    break;
                }
            }
        }
    }
}
