/*
 * Hosts a local game of this four-seat trick-taking card game as a numbered event log that one
 * thread drives forward. run() takes the event numbered one past processedEventNumber and passes
 * it to processEvent, which sends it to remote human seats and applies it to the shared table
 * state. It then schedules the follow-on event under the next number, including bot bids and bot
 * card plays. Remote players' messages and the local player's addEvent calls put their moves into
 * the same log. A round moves from joins (5) and a deal (6, redealt until its hand checks pass),
 * through bid prompts and bids (35/34), turns, thrown cards and trick winners (7/10/36), to a
 * summary (37). The summary queues either a fresh game or the next round with restored scores.
 */
package marriage.local;

import app.game.state.BotPlayer;
import app.game.state.Deck;
import app.game.state.PlayerBase;
import app.game.state.RoundPlayer;
import app.game.state.TableState;
import com.google.gson.Gson;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;
import app.platform.ConnectionListener;
import app.platform.MessageSender;
import platform.AppLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class LocalHostClient extends AbstractMatchPlayer implements ConnectionListener {

    /**
     * Room roster, indexed by seat: entry i becomes the join event for seat i whenever join or
     * resume events are built.
     */
    private final List<RoundPlayer> roomPlayers;
    /**
     * Delivers serialized events to remote human players, addressed by their email.
     */
    private final MessageSender listener;

    private final Gson gson = new Gson();
    /**
     * Seat of the current dealer; -1 means no hand has been dealt yet, so the first deal in run()
     * goes to seat 0.
     */
    private int dealCount = -1;

    public LocalHostClient(MessageSender listener, List<RoundPlayer> players) {
        this.listener = listener;
        this.roomPlayers = players;
        // The shared pointCounts table gets these default entries only when it is empty, so a
        // table that already holds entries is left as it is.
        if (pointCounts.size() == 0) {
            pointCounts.put(1, 1000);
            pointCounts.put(2, -200);
            pointCounts.put(3, -300);
            pointCounts.put(4, -500);
        }

        // Queues the join events for every room player; run() loads them into the log on its first
        // pass that finds no next event.
        buildJoinEvents();
    }

    /**
     * Returns the seat of the first player, in seat order 0 to 3, whose hand has no card of color
     * 2, or -1 when every hand has one. All four seats must be filled, because each get(i) result
     * is read without a check.
     */
    private int findVoidSeat() {
        for (int i = 0; i < 4; i++) {
            PlayerBase player = state.players.get(i);

            boolean hasSpades = false;
            for (Card c : player.hand) {
                if (c.color == 2) {
                    hasSpades = true; break;
                }
            }
            if (hasSpades == false) {
                return player.seat;
            }
        }
        return -1;
    }

    /**
     * Same scan as findVoidSeat, but it looks for a hand with no ace (number 1) and no card
     * numbered 11 or higher. For example, a hand whose highest card is a 10 and that has no ace
     * makes this return that player's seat.
     */
    private int findSeatWithoutFaceCards() {
        for (int i = 0; i < 4; i++) {
            PlayerBase player = state.players.get(i);
            boolean hasFaceCards = false;
            for (Card c : player.hand) {
                if (c.number >= 11 || c.number == 1) {
                    hasFaceCards = true; break;
                }
            }
            if (hasFaceCards == false) {
                return player.seat;
            }
        }
        return -1;
    }

    /**
     * Asks the bot at playerIndex for its trick estimate and stores it as a bid event (34) right
     * after the last processed event, so the next loop pass in run() processes it.
     */
    private void addBidEvent(int playerIndex) {
        BotPlayer bot = (BotPlayer)(state.players.get(playerIndex));
        int tricks = bot.estimateTricks();
        GameEvent event = new GameEvent();
        event.eventPlayerIndex = playerIndex;
        // The bid travels as text; applyEvent parses it back with Integer.parseInt.
        event.stringData1 = "" + tricks;
        event.eventType = 34;
        event.eventNumber = processedEventNumber + 1;

        eventsByNumber.put(processedEventNumber + 1, event);
    }

    /**
     * Builds the card-thrown event (10) for the bot whose turn it is; state.leaderIndex was set to
     * that seat when its prepare-turn event was applied.
     */
    private void addThrowCardEvent() {
        BotPlayer bot = (BotPlayer)(state.players.get(state.leaderIndex));
        AppLog.INSTANCE.log("LocalHostC", "throwing card event of " + bot.name + " Cards are " + bot.hand.toString());

        Card c = null;
        // A lead suit of 0 means no card is on the table in this trick, so the bot leads freely.
        // Otherwise it may only pick from the cards scoringEngine allows under the lead suit.
        if (state.leadSuit == 0) {
            c = bot.chooseLeadCard();
        } else {
            List<Card> playable = scoringEngine.playableCards(bot, state.players, state.leadSuit);
            c = bot.chooseFollowCard(playable, state.players, state.leadSuit);
        }

        GameEvent event = new GameEvent();
        event.eventPlayerIndex = state.leaderIndex;
        event.cardData = c;
        event.eventType = 10;
        event.eventNumber = processedEventNumber + 1;
        eventsByNumber.put(processedEventNumber + 1, event);
    }

    /**
     * Walks clockwise from seat, wrapping 3 to 0, and returns the first occupied seat. For
     * example, nextSeat(3) returns 0 when seat 0 is filled. With four empty steps it returns -1;
     * if only the starting seat is filled, the fourth step lands back on it.
     */
    private int nextSeat(int seat) {
        for (int i = 0; i < 4; i++) {
            if (seat == 3) seat = 0;
            else seat++;

            if (state.players.containsKey(seat)) {
                return seat;
            }
        }
        return -1;
    }

    /**
     * Replaces pendingEvents with one join event per room player, numbered from 1. Because run()
     * rebuilds state from these alone, the next game starts with new player objects and empty
     * score maps.
     */
    private void buildJoinEvents() {
        pendingEvents = new ArrayList<GameEvent>();
        for (int i = 0; i < roomPlayers.size(); i++) {
            GameEvent event = new GameEvent();
            event.eventType = 5;
            event.eventNumber = i + 1;
            event.eventPlayerIndex = i;
            event.stringData1 = roomPlayers.get(i).firstName;
            event.stringData2 = roomPlayers.get(i).name;
            event.stringData3 = roomPlayers.get(i).email;

            pendingEvents.add(event);
        }
    }

    /**
     * Builds the same join events as buildJoinEvents and adds a score-restore event (18). When
     * run() replays them, the next round starts with fresh players who still carry the earlier
     * rounds' scores.
     */
    private void buildResumeEvents() {
        pendingEvents = new ArrayList<GameEvent>();
        for (int i = 0; i < roomPlayers.size(); i++) {
            GameEvent event = new GameEvent();
            event.eventType = 5;
            event.eventNumber = i + 1;
            event.eventPlayerIndex = i;
            event.stringData1 = roomPlayers.get(i).firstName;
            event.stringData2 = roomPlayers.get(i).name;
            event.stringData3 = roomPlayers.get(i).email;

            pendingEvents.add(event);
        }

        // Keeps references to each seat's current score map, read before run() replaces the state,
        // so the scores survive the rebuild.
        List<HashMap<Integer, Float>> previousScores = new ArrayList<HashMap<Integer, Float>>();
        for (int i = 0; i < 4; i++) {
            previousScores.add(state.players.get(i).scores);
        }

        GameEvent event = new GameEvent();
        // Numbered 5 so that it follows the join events numbered 1 to 4 of a four-player room;
        // replay stops at the first missing number.
        event.eventNumber = 5;
        event.eventType = 18;
        event.previousScores = previousScores;
        pendingEvents.add(event);
    }

    /**
     * Handles one log event and schedules its successor under processedEventNumber + 1. Most cases
     * apply the event, mark it processed, clear waiting and pass it to enqueue; they stop early
     * when enqueue returns false. Since run() only processes while waiting is true, clearing it
     * holds the loop until waiting is set true again.
     */
    private void processEvent(GameEvent event) {
        // Remote humans receive each event before the host applies it, so every client applies the
        // same sequence.
        broadcastEvent(event);

        switch (event.eventType) {
            case 6: // cards dealt
                {
                    applyEvent(event);
                    processedEventNumber = event.eventNumber;
                    waiting = false;
                    if (!enqueue(event)) {
                        return;
                    }

                    // The face-card rule is checked before the color-2 rule, so a hand that fails
                    // both is reported as a face-card redeal ("0").
                    int seat = findSeatWithoutFaceCards();
                    if (seat != -1 && faceCardRequired == true) {
                        // Redeal because one of the players holds
                        // no ace and no card numbered 11 or higher.
                        GameEvent rematch = new GameEvent();
                        // A fresh deck with zero jokers, dealt 13 cards to each of the four seats,
                        // which uses 52 cards. stringData1 keeps the same dealer, and stringData3
                        // names the seat that triggered the redeal. When processed, the redeal
                        // goes through these same checks, so dealing repeats until both rules
                        // pass.
                        Deck deck = new Deck();
                        deck.buildWithJokerCount(0);

                        List<List<Card>> cards = new ArrayList<List<Card>>();
                        for (int i = 0; i < 4; i++) {
                            List<Card> hand = new ArrayList<Card>();
                            for (int j = 0; j < 13; j++) {
                                Card card = deck.draw();
                                hand.add(card);
                            }
                            cards.add(hand);
                        }

                        rematch.eventType = 6;
                        rematch.eventNumber = processedEventNumber + 1;
                        rematch.cardsDoubleListData = cards;
                        rematch.stringData1 = event.stringData1;
                        rematch.stringData2 = "0";
                        rematch.stringData3 = "" + seat;

                        eventsByNumber.put(processedEventNumber + 1, rematch);

                        return;
                    }

                    int seatWithoutSpades = findVoidSeat();
                    if (seatWithoutSpades != -1 && spaceCardRequired) {
                        // Redeal because one of the players holds
                        // no card of color 2.
                        GameEvent rematch = new GameEvent();
                        Deck deck = new Deck();
                        deck.buildWithJokerCount(0);

                        List<List<Card>> cards = new ArrayList<List<Card>>();
                        for (int i = 0; i < 4; i++) {
                            List<Card> hand = new ArrayList<Card>();
                            for (int j = 0; j < 13; j++) {
                                Card card = deck.draw();
                                hand.add(card);
                            }
                            cards.add(hand);
                        }

                        rematch.eventType = 6;
                        rematch.eventNumber = processedEventNumber + 1;
                        rematch.cardsDoubleListData = cards;
                        rematch.stringData1 = event.stringData1;
                        // "1" marks a redeal caused by the color-2 rule, where "0" above marks the
                        // face-card rule.
                        rematch.stringData2 = "1";
                        rematch.stringData3 = "" + seatWithoutSpades;

                        eventsByNumber.put(processedEventNumber + 1, rematch);

                        return;
                    }

                    // The deal passed, so bidding opens with the occupied seat after the dealer
                    // (state.currentIndex, set from stringData1 when the deal was applied).
                    GameEvent nextEvent = new GameEvent();
                    nextEvent.eventType = 35;
                    nextEvent.eventPlayerIndex = nextSeat(state.currentIndex);
                    nextEvent.eventNumber = processedEventNumber + 1;
                    eventsByNumber.put(processedEventNumber + 1, nextEvent);
                    break;
                }
            case 7: // prepare turn
                AppLog.INSTANCE.log("LocalHostC", "Process prepare turn");
                {
                    applyEvent(event);
                    processedEventNumber = event.eventNumber;
                    waiting = false;
                    if (!enqueue(event)) {
                        return;
                    }

                    // Only bots get a card chosen here. For a human seat nothing is scheduled, and
                    // the loop idles until that player's card-thrown event arrives in the log.
                    if (state.players.get(event.eventPlayerIndex) instanceof BotPlayer) {
                        addThrowCardEvent();
                    }
                    break;
                }
            case 10: // card thrown
                AppLog.INSTANCE.log("LocalHostC", "Proces throw card");
                {
                    applyEvent(event);
                    processedEventNumber = event.eventNumber;
                    waiting = false;
                    if (!enqueue(event)) {
                        return;
                    }

                    // Play goes clockwise, so if the next seat already has a card on the table,
                    // all four have played. For example, when seat 2 throws and seat 3 already
                    // played, the trick is complete.
                    int i = nextSeat(event.eventPlayerIndex);
                    if (state.players.get(i).playedCard != null) {
                        // Trick finished, notify the trick winner
                        int winnerSeat = scoringEngine.trickWinner(state.players, state.leadSuit);
                        GameEvent nextEvent = new GameEvent();
                        nextEvent.eventType = 36;
                        nextEvent.eventPlayerIndex = winnerSeat;
                        nextEvent.eventNumber = processedEventNumber + 1;
                        eventsByNumber.put(processedEventNumber + 1, nextEvent);
                    } else {
                        GameEvent nextEvent = new GameEvent();
                        nextEvent.eventType = 7;
                        nextEvent.eventPlayerIndex = i;
                        nextEvent.eventNumber = processedEventNumber + 1;
                        eventsByNumber.put(processedEventNumber + 1, nextEvent);
                    }

                    break;
                }
            case 36: // trick winner
                AppLog.INSTANCE.log("LocalHostC", "Process hand winner"); {
                    applyEvent(event);
                    processedEventNumber = event.eventNumber;
                    waiting = false;
                    if (!enqueue(event)) {
                        return;
                    }

                    // Every player plays one card per trick, so an empty hand at seat 0 means all
                    // 13 tricks are done.
                    if (state.players.get(0).hand.size() == 0) {
                        // All cards played, summarize the round
                        GameEvent nextEvent = new GameEvent();
                        nextEvent.eventType = 37;
                        nextEvent.eventNumber = processedEventNumber + 1;

                        eventsByNumber.put(processedEventNumber + 1, nextEvent);

                    } else {
                        // The trick winner leads the next trick.
                        GameEvent nextEvent = new GameEvent();
                        nextEvent.eventNumber = processedEventNumber + 1;
                        nextEvent.eventType = 7;
                        nextEvent.eventPlayerIndex = event.eventPlayerIndex;
                        eventsByNumber.put(processedEventNumber + 1, nextEvent);
                    }
                    break;
                }
            case 34: { // bid
                applyEvent(event);
                processedEventNumber = event.eventNumber;
                waiting = false;
                if (!enqueue(event)) {
                    return;
                }

                // The next seat is computed with a plain wrap from 3 to 0, without checking for
                // empty seats.
                int i = event.eventPlayerIndex;
                if (3 != i) {
                    i++;
                } else {
                    i = 0;
                }

                // Next player has already bid, so all bids are in.
                int bid = state.players.get(i).tricks;
                // Here the tricks field holds the bid (case 34 of applyEvent stores it there).
                // Bidding starts just after the dealer and goes clockwise, so a nonzero value at
                // the next seat means the circle has closed. A stored 0 counts as not yet bid.
                if (bid != 0) {
                    AppLog.INSTANCE.log("LocalHostC", "All players bid");
                    GameEvent nextEvent = new GameEvent();
                    nextEvent.eventNumber = processedEventNumber + 1;
                    nextEvent.eventType = 7;
                    // The first turn of the hand goes to the seat after the dealer recorded in
                    // dealCount.
                    nextEvent.eventPlayerIndex = nextSeat(dealCount);

                    eventsByNumber.put(processedEventNumber + 1, nextEvent);
                    break;
                }

                // Prompt the next seat for its bid.
                GameEvent nextEvent = new GameEvent();
                nextEvent.eventType = 35;
                nextEvent.eventPlayerIndex = i;
                nextEvent.eventNumber = processedEventNumber + 1;

                eventsByNumber.put(processedEventNumber + 1, nextEvent);
                break;
            }
            case 35: { // waiting for a bid
                applyEvent(event);
                processedEventNumber = event.eventNumber;

                // The local player answers through addEvent, which takes its number from
                // eventCount (set when this event was applied), so the loop hands off and returns.
                if (event.eventPlayerIndex == localPlayerIndex) {
                    waiting = false;
                    enqueue(event);
                    return;
                }

                // A bot's bid is scheduled at once, and waiting stays as it was, so the loop
                // processes it on its next pass. For a remote human nothing is scheduled, and the
                // loop waits for the bid to arrive through onMessageReceived.
                if (state.players.get(event.eventPlayerIndex) instanceof BotPlayer) {
                    addBidEvent(event.eventPlayerIndex);
                }
                break;
            }
            case 37: // round summary
                applyEvent(event);
                processedEventNumber = event.eventNumber;
                waiting = false;
                if (!enqueue(event)) {
                    return;
                }

                // The game ends after five rounds or when a round sets multiRound; that queues a
                // new game with zeroed scores. Otherwise the next round keeps the running scores.
                if (state.players.get(0).scores.size() == 5
                    || state.multiRound) {
                    buildJoinEvents();
                } else {
                    buildResumeEvents();
                }
                break;
        }
    }

    /**
     * Rounds through the float's decimal text rather than its binary value, half up. For example,
     * a total of 7.15f becomes "7.15" and rounds to 7.2 with places = 1.
     */
    public static float roundScore(float weight, int places) {
        return new BigDecimal(Float.toString(weight))
            .setScale(places, BigDecimal.ROUND_HALF_UP)
            .floatValue();
    }

    /**
     * Sends the event as one line of JSON, ending in a newline, to each occupied seat that is
     * neither the local player nor a bot.
     */
    private void broadcastEvent(GameEvent event) {
        for (int i = 0; i < 4; i++) {
            if (state.players.containsKey(i) == false) {
                continue;
            }

            PlayerBase player = state.players.get(i);
            if (player.seat == localPlayerIndex) {
                continue;
            }

            if (player instanceof BotPlayer) {
                continue;
            }

            String message = gson.toJson(event) + "\n";
            listener.sendMessage(player.email, message);
        }
    }

    /**
     * Changes the table state for one event without scheduling anything. replayEvents calls it
     * alone to rebuild state, and processEvent calls it before choosing a successor, so replay and
     * live play produce the same state.
     */
    private void applyEvent(GameEvent event) {
        switch(event.eventType) {
            case 5: // player joined
                PlayerBase player = null;
                // A join event without a first name creates a bot; one with a first name creates a
                // human player.
                if (event.stringData1 == null) {
                    player = new BotPlayer();
                } else {
                    player = new RoundPlayer();
                }
                player.seat = event.eventPlayerIndex;
                player.name = event.stringData2;
                player.firstName = event.stringData1;
                player.email = event.stringData3;
                ((HashMap) state.players).put(player.seat, player);
                // The seat whose first name matches playerName becomes localPlayerIndex, which
                // decides what broadcastEvent skips and which prompts set eventCount.
                if (player.firstName != null && player.firstName.equals(playerName)) {
                    // This is the local player
                    localPlayerIndex = player.seat;
                }
                break;
            case 6: // cards dealt
                state.finished = true;
                // The dealer index arrives as text in stringData1. Each occupied seat's hand is
                // replaced by a new list holding its dealt cards, so hands from the previous deal
                // are dropped.
                state.currentIndex = Integer.parseInt(event.stringData1);
                for (int i = 0; i < 4; i++) {
                    if (state.players.containsKey(i)) {
                        PlayerBase base = state.players.get(i);
                        base.hand = new ArrayList<Card>();
                        base.hand.addAll(event.cardsDoubleListData.get(i));
                    }
                }
                break;
            case 34: // bid
                state.players.get(event.eventPlayerIndex).tricks = Integer.parseInt(event.stringData1);
                break;
            case 7: // prepare turn
                state.leaderIndex = event.eventPlayerIndex;
                if (state.leaderIndex == localPlayerIndex) {
                    // Records the prompt's number so that the local player's move from addEvent
                    // gets the next number.
                    eventCount = event.eventNumber;
                }
                break;
            case 10: // card thrown
                // Only the first card of a trick sets the lead suit; case 36 resets it to 0.
                if (state.leadSuit == 0) {
                    state.leadSuit = event.cardData.color;
                }

                state.players.get(event.eventPlayerIndex).playedCard = event.cardData;
                state.players.get(event.eventPlayerIndex).hand.remove(event.cardData);
                break;
            case 36: // trick winner
                // The bid field counts tricks won in this hand, the reverse of what the field
                // names suggest; the played cards and the lead suit are cleared for the next
                // trick.
                state.players.get(event.eventPlayerIndex).bid++;
                for (int i = 0; i < 4; i++) {
                    state.players.get(i).playedCard = null;
                }
                state.leadSuit = 0;
                break;
            case 35: // waiting for a bid
                if(event.eventPlayerIndex == localPlayerIndex) {
                    eventCount = event.eventNumber;
                }
                break;
            case 37: { // round summary
                // Score maps are keyed by round from 1, so with three rounds stored this round is
                // 4.
                int round = state.players.get(0).scores.size() + 1;
                int started = 0;
                for (int i = 0; i < 4; i++) {
                    RoundPlayer roundPlayer = state.players.get(i);
                    int tricks = roundPlayer.tricks;
                    int bids = roundPlayer.bid;
                    // tricks is the bid and bids is the number of tricks won. Meeting the bid
                    // scores the bid, e.g. bid 3 and won 3 gives 3. Winning fewer scores minus the
                    // bid, e.g. bid 5 and won 3 gives -5. Winning more adds 0.1 for each extra
                    // trick, e.g. bid 4 and won 6 gives 4.2.
                    float score = tricks;
                    if (tricks == bids) {
                        score = bids;
                    } else if (tricks > bids) {
                        score = -(float)tricks;
                    } else {
                        score = tricks + (bids - tricks) * 0.1f;
                    }

                    roundPlayer.scores.put(round, score);
                    // The running total adds round keys 1 to 5 only and is rounded to one decimal
                    // as the player's weight.
                    float total = 0;
                    for (int j = 1; j <= 5; j++) {
                        if (roundPlayer.scores.containsKey(j)) {
                            total = total + roundPlayer.scores.get(j);
                        }
                    }
                    roundPlayer.weight = roundScore(total, 1);

                    // A seat that bid at least 8 and won at least 8 sets multiRound, which ends
                    // the game with that seat as winner. If several seats qualify, the last one in
                    // seat order is kept.
                    if (roundPlayer.bid >= 8 && roundPlayer.tricks >= 8) {
                        state.multiRound = true;
                        started = roundPlayer.seat;
                    }
                }
                // Ranking happens only when the game ends: after the fifth round, or once
                // multiRound is set.
                if (state.players.get(0).scores.size() != 5
                    && state.multiRound == false) {
                    break;
                }

                // In a multiRound finish the qualifying seat wins; the local player ranks 1 if it
                // is that seat, otherwise 4.
                if (state.multiRound)
                    state.winnerIndex = started;
                if (state.multiRound && started == localPlayerIndex) {
                    state.rank = 1;
                    break;
                } else if (state.multiRound && started != localPlayerIndex) {
                    state.rank = 4;
                    break;
                }

                // Weights sorted high to low. The local rank is the first position holding the
                // local weight, so tied players share the better rank. For example, sorted weights
                // 9, 7, 7, 3 give a local player with 7 rank 2.
                Float[] scores = new Float[4];
                for (int i = 0; i < 4; i++) {
                    scores[i] = state.players.get(i).weight;
                }

                Arrays.sort(scores, Collections.reverseOrder());
                int dealer = 0;
                for (int i = 0; i < 4; i++) {
                    if (scores[i] == state.players.get(localPlayerIndex).weight) {
                        dealer = i + 1;
                        break;
                    }
                }
                state.rank = dealer;
                // The winner is the lowest seat whose weight equals the highest weight.
                for (int i = 0; i < 4; i++) {
                    if (scores[0] == state.players.get(i).weight) {
                        state.winnerIndex = i;
                        break;
                    }
                }
                break;
            }
            case 18: // previous scores restored
                // Scores are summed for keys 1 to size, so the restored maps must hold exactly
                // those round keys; a missing key in that range would return null from get.
                for (int i = 0; i < 4; i++) {
                    state.players.get(i).scores = event.previousScores.get(i);
                    int size =  event.previousScores.get(i).size();
                    float total = 0;
                    for (int j = 1; j <= size; j++) {
                        total = total + event.previousScores.get(i).get(j);
                    }
                    state.players.get(i).weight = roundScore(total, 1);
                }
                break;
        }
    }

    @Override
    public void addEvent(GameEvent event) {
        // Numbers the local player's move one past eventCount, which the last prompt for the local
        // seat set. For example, a bid prompt numbered 12 makes this move 13, the number the loop
        // looks for next.
        event.eventNumber = eventCount + 1;
        eventCount++;
        eventsByNumber.put(event.eventNumber, event);
        // After a type-11 event, eventCount drops to -10, so further local events get negative
        // numbers that the upward-counting loop does not reach until a prompt for the local seat
        // resets it.
        if (event.eventType == 11) {
            eventCount = -10;
        }
    }

    @Override
    public void onConnectionError(String reason) {}

    @Override
    public void onDisconnected(String reason) {
        // A type-40 event carrying a message key goes to enqueue directly, without entering the
        // numbered log.
        GameEvent event = new GameEvent();
        event.eventType = 40;
        event.stringData1 = "marriage_local_disconnected";
        enqueue(event);
    }

    /**
     * Rebuilds the table state from a new TableState by applying logged events 1, 2, 3 and so on
     * until the first missing number. Nothing is broadcast or scheduled.
     */
    public void replayEvents() {
        state = new TableState();
        int i = 0;
        do {
            i++;
            if (eventsByNumber.containsKey(i)) {
                GameEvent event = this.eventsByNumber.get(i);
                applyEvent(event);
            } else {
                break;
            }
        } while(true);

        // i is the first missing number. For example, with events 1 to 4 logged, i ends at 5 and
        // processedEventNumber becomes 4.
        processedEventNumber = i - 1;
    }

    @Override
    public void onConnected(String fromEmail, String message) {
    }

    @Override
    public void run() {
        // Polls every 500 ms while waiting is false or play is paused, and every 1500 ms while the
        // next event has not arrived. It returns as soon as sleepMillis reports false.
        while (stopped == false) {
            if (waiting == false) {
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

            // Events are processed strictly in number order, so a later-numbered event already in
            // the log waits until every number before it has been processed.
            if (eventsByNumber.containsKey(processedEventNumber + 1)) {
                // An event is waiting to be processed.
                GameEvent event = this.eventsByNumber.get(processedEventNumber + 1);
                processEvent(event);
            } else if (pendingEvents != null) {
                eventsByNumber.clear();
                processedEventNumber = 0;
                for (GameEvent g : pendingEvents) {
                    if (g == null) {
                        continue;
                    }

                    eventsByNumber.put(g.eventNumber, g);
                }
                // State must be rebuilt before broadcasting, because broadcastEvent takes the
                // seats, bot flags and emails from state.players.
                replayEvents();

                // Remote players get the whole starting event list at once as a type-3 event, so
                // they can rebuild the same state.
                GameEvent event = new GameEvent();
                event.eventType = 3;
                event.roomEventList = pendingEvents;
                broadcastEvent(event);

                GameEvent connectionEvent = new GameEvent();
                connectionEvent.eventType = 41;
                waiting = false;
                if (!enqueue(connectionEvent)) {
                    return;
                }
                // Clearing pendingEvents stops this branch from running again until a round
                // summary queues new events.
                pendingEvents = null;

                // Deals a fresh 52-card, jokerless deck, 13 cards to each seat, as the next event.
                GameEvent nextEvent = new GameEvent();
                Deck deck = new Deck();
                deck.buildWithJokerCount(0);

                List<List<Card>> cards = new ArrayList<List<Card>>();
                for (int i = 0; i < 4; i++) {
                    List<Card> hand = new ArrayList<Card>();
                    for (int j = 0; j < 13; j++) {
                        Card card = deck.draw();
                        hand.add(card);
                    }
                    cards.add(hand);
                }

                nextEvent.eventType = 6;
                nextEvent.eventNumber = processedEventNumber + 1;
                nextEvent.cardsDoubleListData = cards;

                // The dealer rotates 0, 1, 2, 3, 0 and so on; the first deal, with dealCount at
                // -1, goes to seat 0.
                if (dealCount == -1 || dealCount == 3) {
                    nextEvent.stringData1 = "0";
                }
                else {
                    nextEvent.stringData1 =  String.valueOf(dealCount + 1);
                }
                dealCount = Integer.parseInt(nextEvent.stringData1);

                eventsByNumber.put(processedEventNumber + 1, nextEvent);
                continue;
            } else {
                if (!sleepMillis(1500)) {
                    return;
                }
            }
        }
    }

    @Override
    public void onMessageReceived(String email, String message) {
        GameEvent event;
        // The event keeps the number its sender gave it, and an event arriving with a number
        // already in the log replaces the one stored there.
        event = gson.fromJson(message, GameEvent.class);

        eventsByNumber.put(event.eventNumber, event);
    }
}
