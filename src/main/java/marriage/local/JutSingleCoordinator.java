/*
 * Drives a local single-table round as a chain of numbered events. run polls for the event
 * numbered one past processedEventNumber. handleEvent applies that event to the DealState through
 * applyState, passes it to enqueue, and stores the event that follows under the next number.
 * Non-local seats are played by ExchangeBot decisions after random pauses, while the local seat's
 * moves arrive through addEvent, which numbers them from eventCount. When no next event exists but
 * pendingEvents holds seat events, run rebuilds the log from them, replays it into a fresh
 * DealState and deals a new round.
 */
package marriage.local;

import app.game.state.Deck;
import app.game.state.DealState;
import app.game.state.ExchangeBot;
import app.game.state.HandPlayer;
import app.game.state.PlayerBase;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;
import platform.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class JutSingleCoordinator extends AbstractScorePlayer {

    /**
     * Display name given to seat 0, the local seat, when buildInitialEvents creates the seat
     * events.
     */
    public String firstPlayerName;

    /**
     * Display names for seats 1 and up, looked up by seat number minus one, so seat 3 reads key 2.
     */
    public HashMap<Integer, String> playerNames;

    /**
     * Number of seat events buildInitialEvents creates and of hands run deals; seats run from 0 to
     * playerCount minus one.
     */
    public int playerCount;

    /**
     * Picks the leader bot's take and stores it under processedEventNumber plus one. If lastCard's
     * number is not jokerRank and its code is not 55, the bot's unmatched count is computed
     * without and with that card. If the card lowers the count, say from 4 to 3, the event is type
     * 8 carrying lastCard; otherwise it is type 9 carrying the deck's top card. A lastCard of
     * jokerRank or code 55 is taken as type 8 without that check.
     */
    private void emitPlayEvent(ExchangeBot bot) {
        if (state.lastCard.number != state.jokerRank && state.lastCard.getCode() != 55) {
            int baseline = strategy.countUnmatched(bot.hand, state.jokerRank, null);
            int updated = strategy.countUnmatched(bot.hand, state.jokerRank, state.lastCard);
            if (updated < baseline) {
                GameEvent gameEvent = new GameEvent();
                gameEvent.eventPlayerIndex = state.leaderIndex;
                gameEvent.eventNumber = processedEventNumber + 1;
                gameEvent.eventType = 8;
                gameEvent.cardData = state.lastCard;
                eventsByNumber.put(processedEventNumber + 1, gameEvent);
            } else {
                GameEvent gameEvent = new GameEvent();
                gameEvent.eventPlayerIndex = state.leaderIndex;
                gameEvent.eventNumber = processedEventNumber + 1;
                gameEvent.eventType = 9;
                // peek leaves the card in the deck; applyState removes it with draw when this type
                // 9 event is applied.
                gameEvent.cardData = state.deck.peek();
                eventsByNumber.put(processedEventNumber + 1, gameEvent);
            }
            return;
        }
        GameEvent gameEvent = new GameEvent();
        gameEvent.eventPlayerIndex = state.leaderIndex;
        gameEvent.eventNumber = processedEventNumber + 1;
        gameEvent.eventType = 8;
        gameEvent.cardData = state.lastCard;
        eventsByNumber.put(processedEventNumber + 1, gameEvent);
    }

    /**
     * Asks the bot which card to drop given jokerRank and schedules it as a type 10 event for the
     * leader seat; applying it removes the card from that hand and makes it lastCard.
     */
    private void emitTakeEvent(ExchangeBot bot) {
        Card toDiscard = bot.selectDiscard(state.jokerRank);
        GameEvent discard = new GameEvent();
        discard.eventType = 10;
        discard.eventPlayerIndex = state.leaderIndex;
        discard.cardData = toDiscard;
        discard.eventNumber = processedEventNumber + 1;
        eventsByNumber.put(processedEventNumber + 1, discard);
    }

    // next occupied seat after the given one, wrapping after seat 4
    private int nextSeatIndex(int current) {
        // For a current seat in 0–4, checks up to five seats starting after it in the players map.
        // For example, seats {0,1,2} from 2 miss 3 and 4, then return 0. If current is the only
        // occupied seat, the fifth step lands back on it and returns it; -1 comes back when no
        // seat 0–4 is occupied.
        for (int step = 0; step < 5; step++) {
            int idx;
            if (current == 4) {
                idx = 0;
            } else {
                idx = current + 1;
            }
            if (state.players.containsKey(idx)) {
                return idx;
            }
            current = idx;
        }
        return -1;
    }

    /**
     * Each case applies the event, records its number as processed, and mostly clears waiting
     * before enqueue, then stores the follow-up event. A false from enqueue or sleepMillis returns
     * before the follow-up is stored, so the chain stops there.
     */
    private void handleEvent(GameEvent event) {
        switch (event.eventType) {
            case 6: {
                applyState(event);
                processedEventNumber = event.eventNumber;
                waiting = false;
                if (!enqueue(event)) {
                    return;
                }
                // After a deal the first turn goes to the seat after the dealer; applyState took
                // dealerIndex from the deal event's stringData1.
                GameEvent moveEvent = new GameEvent();
                moveEvent.eventNumber = processedEventNumber + 1;
                moveEvent.eventType = 7;
                moveEvent.eventPlayerIndex = nextSeatIndex(state.dealerIndex);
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
                // A local turn schedules nothing here. The loop idles until the local move arrives
                // through addEvent, numbered right after this turn because applyState copied this
                // event's number into eventCount.
                if (event.eventPlayerIndex != localPlayerIndex) {
                    ExchangeBot bot = (ExchangeBot) state.players.get(event.eventPlayerIndex);
                    // The bot pauses for 700 to 1499 ms before acting.
                    int delay = random.nextInt(800) + 700;
                    if (!sleepMillis(delay)) {
                        return;
                    }
                    emitPlayEvent(bot);
                }
                break;
            }
            case 8:
            case 9: {
                applyState(event);
                processedEventNumber = event.eventNumber;
                // A take by the local seat is applied but not passed to enqueue and schedules
                // nothing; its discard is likewise expected through addEvent.
                if (event.eventPlayerIndex == localPlayerIndex) {
                    break;
                }
                waiting = false;
                if (!enqueue(event)) {
                    return;
                }
                // The bot pauses for 1000 to 1999 ms before its discard or finish.
                int wait = random.nextInt(1000) + 1000;
                if (!sleepMillis(wait)) {
                    return;
                }
                ExchangeBot bot = (ExchangeBot) state.players.get(state.leaderIndex);
                // A bot with no unmatched cards after the take ends the round with type 11,
                // carrying the hand of the event's seat; otherwise it discards.
                if (strategy.countUnmatched(bot.hand, state.jokerRank, null) == 0) {
                    GameEvent endEvent = new GameEvent();
                    endEvent.eventPlayerIndex = state.leaderIndex;
                    endEvent.eventNumber = processedEventNumber + 1;
                    endEvent.eventType = 11;
                    endEvent.cardsListData = state.players.get(event.eventPlayerIndex).hand;
                    eventsByNumber.put(processedEventNumber + 1, endEvent);
                } else {
                    emitTakeEvent(bot);
                }
                break;
            }
            case 10: {
                applyState(event);
                processedEventNumber = event.eventNumber;
                // A local discard came through addEvent and is not enqueued again, but the next
                // turn is scheduled for every discard.
                if (event.eventPlayerIndex != localPlayerIndex) {
                    waiting = false;
                    if (!enqueue(event)) {
                        return;
                    }
                }
                // number tracks the last used event number, so a reshuffle and the next turn get
                // consecutive numbers. With 40 processed and an empty deck, type 12 goes to 41 and
                // the turn to 42; with cards left, the turn goes to 41.
                int number = processedEventNumber;
                if (state.deck.cards.size() == 0) {
                    // The discards are shuffled in place and passed as the new deck; applyState
                    // for type 12 copies them into deck.cards before replacing discards with a new
                    // empty list.
                    Collections.shuffle(state.discards);
                    GameEvent deckEvent = new GameEvent();
                    deckEvent.eventType = 12;
                    deckEvent.eventNumber = number + 1;
                    number = deckEvent.eventNumber;
                    deckEvent.cardsListData = state.discards;
                    eventsByNumber.put(deckEvent.eventNumber, deckEvent);
                }
                GameEvent nextEvent = new GameEvent();
                nextEvent.eventNumber = number + 1;
                nextEvent.eventType = 7;
                // The turn passes to the seat after the one that just discarded, which applyState
                // recorded as leaderIndex on its type 7 event.
                nextEvent.eventPlayerIndex = nextSeatIndex(state.leaderIndex);
                eventsByNumber.put(number + 1, nextEvent);
                break;
            }
            case 11: {
                applyState(event);
                processedEventNumber = event.eventNumber;
                waiting = false;
                if (!enqueue(event)) {
                    return;
                }
                // Filling pendingEvents makes run start a new round once no event numbered after
                // this one exists.
                buildInitialEvents();
                break;
            }
            case 12: {
                applyState(event);
                processedEventNumber = event.eventNumber;
                waiting = false;
                // Nothing is scheduled after a type 12 event here; the turn that follows was
                // already stored by the type 10 case.
                enqueue(event);
                break;
            }
        }
    }

    /**
     * Changes only DealState, localPlayerIndex and eventCount for one event and schedules nothing,
     * so replayEvents can call it to rebuild state from the stored log.
     */
    private void applyState(GameEvent event) {
        PlayerBase bot;
        switch (event.eventType) {
            case 5:
                // A seat event with a null stringData1 becomes an ExchangeBot. buildInitialEvents
                // gives playerName only to seat 0, so seat 0 becomes the HandPlayer and, by the
                // check below, the local seat.
                if (event.stringData1 == null) {
                    bot = new ExchangeBot();
                } else {
                    bot = new HandPlayer();
                }
                bot.seat = event.eventPlayerIndex;
                bot.name = event.stringData2;
                bot.firstName = event.stringData1;
                ((HashMap) state.players).put(bot.seat, bot);
                if (bot.firstName != null && bot.firstName.equals(playerName)) {
                    localPlayerIndex = bot.seat;
                }
                break;
            case 8:
                // A type 8 take puts the event card into the seat's hand. Type 9 below also moves
                // lastCard to the discards and draws the top deck card, the same one emitPlayEvent
                // peeked.
                state.players.get(event.eventPlayerIndex).hand.add(event.cardData);
                break;
            case 9:
                state.players.get(event.eventPlayerIndex).hand.add(event.cardData);
                state.discards.add(state.lastCard);
                state.deck.draw();
                AppLog.logger.log("JutSingleCoordinator", state.discards.toString());
                break;
            case 10:
                state.players.get(event.eventPlayerIndex).hand.remove(event.cardData);
                state.lastCard = event.cardData;
                break;
            case 7:
                state.leaderIndex = event.eventPlayerIndex;
                if (state.leaderIndex == localPlayerIndex) {
                    // Syncing eventCount to this turn's number N makes addEvent number the local
                    // seat's next moves N+1, N+2 and so on, exactly where run looks next.
                    eventCount = event.eventNumber;
                }
                break;
            case 11:
                state.finished = false;
                break;
            case 12:
                AppLog.logger.log("JutSingleCoordinator", "Regenerating deck thrown cards count is" + state.discards.size() + " deck card size is" + state.deck.cards.size());
                state.deck.cards.clear();
                state.deck.cards.addAll(event.cardsListData);
                state.discards = new ArrayList<>();
                break;
            case 6:
                state.finished = true;
                state.dealerIndex = Integer.parseInt(event.stringData1);
                state.deck = new Deck();
                state.deck.cards = new ArrayList<>();
                state.deck.cards.addAll(event.cardsListData);
                // Scans from the end of the deck for the last card whose code is not 55 and
                // removes it as heldCard. jokerRank is the rank after it, so a held 7 gives 8 and
                // a held 13 wraps to 1.
                for (int i = state.deck.cards.size() - 1; i >= 0; i--) {
                    if (state.deck.cards.get(i).getCode() != 55) {
                        state.heldCard = state.deck.cards.remove(i);
                        break;
                    }
                }
                if (state.heldCard.number == 13) {
                    state.jokerRank = 1;
                } else {
                    state.jokerRank = state.heldCard.number + 1;
                }
                // Hands are read from cardsDoubleListData by seat number, so list index i must
                // belong to seat i.
                for (int i = 0; i < 5; i++) {
                    if (state.players.containsKey(i)) {
                        state.players.get(i).hand = new ArrayList<>();
                        state.players.get(i).hand.addAll(event.cardsDoubleListData.get(i));
                    }
                }
                // lastCard is a new Card built from the event card's color and number, not the
                // event's own object.
                state.lastCard = new Card(event.cardData.color, event.cardData.number);
        }
    }


    /**
     * Numbers an incoming event one past eventCount and stores it. After a type 11 event,
     * eventCount drops to -10, so later calls number from -9 until a local type 7 turn resets
     * eventCount.
     */
    @Override
    public void addEvent(GameEvent gameEvent) {
        gameEvent.eventNumber = ++eventCount;
        eventsByNumber.put(gameEvent.eventNumber, gameEvent);
        if (gameEvent.eventType == 11) {
            eventCount = -10;
        }
    }

    /**
     * Applies stored events 1, 2, 3 and so on to a fresh DealState until a number is missing. With
     * events 1–3 stored, idx stops at 4 and processedEventNumber becomes 3.
     */
    public void replayEvents() {
        state = new DealState();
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
     * Builds one seat event per seat, numbered 1 to playerCount in seat order. Only seat 0 carries
     * playerName in stringData1, so the others become bots when applied.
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
    }

    /**
     * Dealer seat of the last deal, -1 before the first; run advances it 0, 1, and so on up to
     * playerCount−1, then back to 0.
     */
    private int dealerIndex2 = -1;

    /**
     * Sleeps 500 ms per pass while waiting is false or paused is true, and 1500 ms when there is
     * nothing to do; a false from sleepMillis ends the loop.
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

            // Events are handled strictly in number order; a gap stalls progress until an event
            // with that number is stored.
            if (eventsByNumber.containsKey(processedEventNumber + 1)) {
                GameEvent gameEvent = eventsByNumber.get(processedEventNumber + 1);
                handleEvent(gameEvent);
            } else if (pendingEvents != null) {
                // Starting a round drops the whole previous log and rebuilds it from the seat
                // events, so replayEvents leaves processedEventNumber at playerCount.
                eventsByNumber.clear();
                processedEventNumber = 0;
                for (GameEvent ge : pendingEvents) {
                    if (ge != null) {
                        eventsByNumber.put(ge.eventNumber, ge);
                    }
                }
                replayEvents();
                GameEvent gameEvent = new GameEvent();
                // A type 41 event goes to enqueue before the deal but is not stored in
                // eventsByNumber.
                gameEvent.eventType = 41;
                waiting = false;
                if (!enqueue(gameEvent)) {
                    return;
                }

                // Clearing pendingEvents keeps this branch from running again until
                // buildInitialEvents refills it.
                pendingEvents = null;
                GameEvent initEvent = new GameEvent();
                Deck deck = new Deck();
                // The deck gets one joker when waiting2 is set and none otherwise. Each seat draws
                // cardsPerPlayer cards in seat order, one more card becomes the deal's cardData,
                // and the rest go out as cardsListData.
                deck.buildWithJokerCount(this.waiting2 ? 1 : 0);
                List<List<Card>> cardsLists = new ArrayList<>();
                for (int i = 0; i < playerCount; i++) {
                    List<Card> cardList = new ArrayList<>();
                    for (int j = 0; j < this.cardsPerPlayer; j++) {
                        cardList.add(deck.draw());
                    }
                    cardsLists.add(i, cardList);
                }

                initEvent.eventType = 6;
                initEvent.eventNumber = processedEventNumber + 1;
                initEvent.cardData = deck.draw();
                initEvent.cardsDoubleListData = cardsLists;
                // Dealer rotation with playerCount 4: no previous dealer, or dealer 3, gives 0;
                // dealer 1 gives 2.
                if (dealerIndex2 == -1 || dealerIndex2 == playerCount - 1) {
                    initEvent.stringData1 = "0";
                } else {
                    initEvent.stringData1 = String.valueOf(dealerIndex2 + 1);
                }
                dealerIndex2 = Integer.parseInt(initEvent.stringData1);
                initEvent.cardsListData = deck.cards;
                eventsByNumber.put(processedEventNumber + 1, initEvent);
            } else {
                if (!sleepMillis(1500)) {
                    return;
                }
            }
        }
    }

}
