/*
 * Hosts a local game as a sequence of numbered events in eventsByNumber. The thread handles the
 * event one past processedEventNumber: it applies it to state, passes it to the one-slot queue and
 * stores the event that follows, such as a turn after a deal or play, a reshuffle when the deck
 * runs out, or a computer move on a non-local turn. When a round ends, seat and score events are
 * queued in pendingEvents, and the run loop replays them into a new state and stores a fresh deal.
 * In the events built here, seat 0 is the local ScoringPlayer and the other seats are AiPlayer.
 */
package marriage.local;

import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;

import app.game.state.AiPlayer;
import app.game.state.Deck;
import app.game.state.GameState;
import app.game.state.PlayerBase;
import app.game.state.ScoringPlayer;
import platform.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GameHost extends GameClientBase {
    /**
     * Seat that dealt last, set from each deal the run loop builds; it is -1 before the first
     * deal, which makes seat 0 the first dealer.
     */
    private int lastPlayerIndex= -1;
    public String localDisplayName;

    /**
     * Display names for seats 1 upward, read at index seat-1 because seat 0 uses localDisplayName.
     */
    public HashMap<Integer,String> playerNames;

    /**
     * Chooses the next dealer: the first non-eliminated seat after lastPlayerIndex, otherwise the
     * first non-eliminated seat from 0. Example with four seats: if lastPlayerIndex is 1, seat 2
     * is eliminated and seat 3 is active, it returns 3. If lastPlayerIndex is 3, the forward scan
     * is skipped and seat 0 is returned when active. Expects at least one non-eliminated seat
     * among 0 to size-1.
     */
    private int nextActivePlayer() {

        if (lastPlayerIndex == -1) {
            return 0;
        }


        if (lastPlayerIndex != state.players.size()-1) {
            for (int i= lastPlayerIndex+1; i < state.players.size(); i++) {
                if(state.players.containsKey(i) && !state.players.get(i).isEliminated) {
                    return i;
                }
                if (i==state.players.size()-1) {
                    break;
                }
            }
        }

        // keeps cycling from the first seat until an active player is found
        while (true) {
            for (int j=0; j < state.players.size(); j++) {

                if (state.players.containsKey(j) && !state.players.get(j).isEliminated)
                {
                    return j;
                }
                if (j==state.players.size()-1) {
                    break;
                }
            }
        }
    }

    /**
     * Steps forward from index over seats 0 to 4, wrapping 4 to 0, for at most five steps, so
     * index itself is checked last. Returns -1 when every seat is missing or eliminated. Example:
     * index 4 checks 0, 1, 2, 3 and then 4.
     */
    private int findNextActivePlayer(int index) {
        int n = 0;
        int next = index;
        while (n < 5) {
            if (next == 4)
            {
                next =0;
            }
            else {
                next++;
            }
            if (state.players.containsKey(next) && !state.players.get(next).isEliminated){
                return next;
            }
            n++;
        }
        return -1;
    }

    /**
     * Queues the setup for the next round: seat events numbered 1 to n, then a score event
     * numbered n+1. The run loop later replays these into a new state, so totals and eliminations
     * carry over, while hands and the table come from the next deal.
     */
    private void buildDealEvents() {
            pendingEvents =new ArrayList<GameEvent>();

            for (int i=0; i < state.players.size(); i++) {
                GameEvent startEv = new GameEvent();
                startEv.eventType = 5;
                startEv.eventNumber = i+1;

                startEv.eventPlayerIndex = i;
                // Only seat 0 gets stringData1, so applying it creates a ScoringPlayer whose
                // firstName matches playerName; the other seats become AiPlayer.
                if (i == 0) {
                    startEv.stringData1 = playerName;
                    startEv.stringData2 = localDisplayName;
                }
                else {
                    startEv.stringData2 = playerNames.get(i-1);
                }

                pendingEvents.add(startEv);
            }

        List<HashMap<Integer,Float>> scores = new ArrayList<HashMap<Integer,Float>>();

        // Histories are collected in seat order, skipping missing seats. The score handler reads
        // them by seat index, so the two line up only when seats run from 0 without gaps.
        for (int i=0; i < 5; i++) {
            if (state.players.containsKey(i)) {
                // The list stores references to the current players' maps; these are read before
                // the run loop replaces state.
                scores.add(state.players.get(i).scoreHistory);
            }
        }

        GameEvent scoreEv = new GameEvent();
        scoreEv.eventNumber = state.players.size()+1;
        scoreEv.eventType = 18;
        scoreEv.previousScores = scores;

        pendingEvents.add(scoreEv);

    }

    /**
     * Plays the turn for the computer seat at state.currentTurn after a one-second pause. It
     * stores either a declare event (11) or a play event (19) under processedEventNumber+1 for the
     * run loop to handle, and applies nothing itself.
     */
    private void makeComputerMove() {
        AiPlayer cp = (AiPlayer)state.players.get(state.currentTurn);

        sleepMillis(1000);

        boolean declare = false;

        // A declare needs a hand value within declareLimit. Example: with a limit of 7 and a hand
        // of 5, another player who has drawn with wins of 4 blocks the declare, since 4 <= 5.
        if (cp.handValue <= declareLimit) {
            boolean declareMove = true;
            //if any other player who has drawn has wins at most your hand value, skip declaring
            for (int i=0; i < state.players.size(); i++) {
                if (i == state.currentTurn) {
                    continue;
                }

                if (state.players.get(i).hasDrawn && state.players.get(i).wins <= cp.handValue) {
                    declareMove = false;
                    break;
                }
            }
            if (declareMove) {
                declare = true;
            }
        }

        if (declare) {
            GameEvent compEv = new GameEvent();
            compEv.eventType = 11;
            compEv.eventPlayerIndex = state.currentTurn;
            compEv.eventNumber = processedEventNumber+1;

            eventsByNumber.put(processedEventNumber+1, compEv);
            return;

        }
        //select a bunch of cards and a discard
        int nextPlayerIndex = findNextActivePlayer(state.currentTurn);

        // The AI works on a copy, so anything it does to the list leaves state.tableCards
        // unchanged.
        ArrayList<Card> currentCards = new ArrayList<Card>(state.tableCards);
        // The hand size of the seat that plays next is one of the inputs to the card choice.
        List<Card> choice = cp.chooseCardsToPlay(currentCards,
                state.players.get(nextPlayerIndex).hand.size(), rules,true, declareLimit);

        // A null result means the player takes the deck's top card; otherwise the player takes the
        // returned card. Either way that card becomes cardData, which the play handler adds to the
        // hand.
        Card discard = cp.chooseDiscard(choice, currentCards, rules, true);

        GameEvent compMove = new GameEvent();
        compMove.eventPlayerIndex = state.currentTurn;
        compMove.eventType = 19;
        compMove.cardsListData = choice;

        if (discard == null) {
            compMove.stringData1 = "true";
        }
        else {
            compMove.stringData1 = "false";
        }
        // The deck card is only peeked here; applying the event draws it, because stringData1 is
        // "true".
        compMove.cardData = (discard == null)?state.deck.peek(): discard;
        compMove.eventNumber = processedEventNumber+1;

        eventsByNumber.put(processedEventNumber+1, compMove);
        return;

    }

    /**
     * Applies one scheduled event, marks it processed, clears waiting and hands the event to the
     * queue, which blocks until the consumer takes the previous one; it then schedules what
     * follows. When the enqueue fails, stopped is already set and no follow-up is stored. Types
     * without a case are neither applied nor marked processed.
     */
    private void handleEvent(GameEvent ev) {
        switch (ev.eventType) {
            // Declare: an ended game re-queues only seat events, so the next replay seats everyone
            // again without any score event; otherwise the next round is queued together with
            // scores. The run loop takes up pendingEvents once no event is stored at the next
            // number.
            case 11: {
                applyEvent(ev);
                processedEventNumber = ev.eventNumber;
                waiting = false;


                if (!enqueue(ev)) {
                    return;
                }

                if (state.gameEnded) {
                    buildEventsUpTo(state.players.size());
                }
                else {
                    buildDealEvents();
                }
                break;
            }

            // Deal: the first turn goes to the seat after the dealer.
            case 6: {
                //process the event and send it to the queue
                applyEvent(ev);
                processedEventNumber = ev.eventNumber;
                waiting = false;
                if (!enqueue(ev)) {
                    return;
                }

                GameEvent endEv = new GameEvent();
                endEv.eventNumber = processedEventNumber+1;
                endEv.eventType = 7;

                    endEv.eventPlayerIndex = findNextActivePlayer(state.dealerIndex);

                eventsByNumber.put(processedEventNumber+1, endEv);
                break;
            }
            // Reshuffle: the play handler already stored the turn that follows at the next number,
            // so nothing is scheduled here.
            case 12:
            {
                applyEvent(ev);
                processedEventNumber = ev.eventNumber;
                waiting = false;
                enqueue(ev);
                break;
            }
            // Play: the turn passes to the next active seat. If the play emptied the deck, the
            // discards are shuffled first, and a reshuffle event takes the next number, which
            // pushes the turn one number further. Example: play event 20 with an empty deck stores
            // reshuffle 21 and turn 22.
            case 19: {
                applyEvent(ev);
                processedEventNumber = ev.eventNumber;
                waiting = false;

                if (!enqueue(ev)) {
                    return;
                }

                if (state.deck.cards.size() == 0) {
                    Collections.shuffle(state.discardedCards);
                    GameEvent deckEvent = new GameEvent();
                    deckEvent.eventNumber = processedEventNumber+1;
                    deckEvent.eventType = 12;
                    // The event holds the discards list itself. Applying it gives state a new
                    // discards list, so the event keeps the shuffled cards.
                    deckEvent.cardsListData = state.discardedCards;

                    eventsByNumber.put(processedEventNumber+1, deckEvent);
                    GameEvent endEv = new GameEvent();
                    endEv.eventNumber = processedEventNumber+2;
                    endEv.eventType = 7;


                        endEv.eventPlayerIndex = findNextActivePlayer(state.currentTurn);


                    eventsByNumber.put(processedEventNumber+2, endEv);

                }
                else {
                    GameEvent endEv = new GameEvent();
                    endEv.eventNumber = processedEventNumber+1;
                    endEv.eventType = 7;


                        endEv.eventPlayerIndex = findNextActivePlayer(state.currentTurn);


                    eventsByNumber.put(processedEventNumber+1, endEv);
                }
                break;
            }
            // Turn: a non-local seat moves at once. For the local seat nothing is scheduled, and
            // the run loop waits for addEvent to store the move at the next number.
            case 7: {
                applyEvent(ev);
                processedEventNumber = ev.eventNumber;
                waiting = false;
                if (!enqueue(ev)) {
                    return;
                }

                if (state.currentTurn != localPlayerIndex) {
                    makeComputerMove();
                }

                break;
            }
            default: {

            }
        }
    }

    /**
     * Changes state for one event without touching the queue or the event map. handleEvent calls
     * it, and replayEvents also rebuilds state by applying stored events through it.
     */
    private void applyEvent(GameEvent ev) {
        switch(ev.eventType) {
            // Seat: an event without stringData1 creates an AiPlayer, any other a ScoringPlayer. A
            // non-null stringData3 overrides firstName, and a firstName equal to playerName makes
            // that seat the local one.
            case 5: {

                    PlayerBase np = null;
                    if (ev.stringData1 == null) {
                        np = new AiPlayer();
                    }
                    else {
                        np = new ScoringPlayer();
                    }
                    np.seat = ev.eventPlayerIndex;
                    np.name = ev.stringData2;
                    np.firstName = ev.stringData1;
                    if (ev.stringData3 != null) {
                        np.firstName = ev.stringData3;
                    }
                    ((HashMap) state.players).put(np.seat, np);
                    if (np.firstName != null && np.firstName.equals(playerName)) {
                        localPlayerIndex = np.seat;
                    }

                break;
            }
            // Restore scores: previousScores is indexed by seat. Unlike declare scoring, this
            // marks elimination whether or not eliminationMode is on.
            case 18: {
                for (int i= 0; i < 5; i++) {
                    if (state.players.containsKey(i)) {
                        state.players.get(i).scoreHistory = ev.previousScores.get(i);
                        float score =0f;
                        // Round keys must run 1 to n without gaps. Example: {1: 12, 2: 25} gives a
                        // total of 37. A total at or above eliminationScore eliminates the player.
                        for (int j=1; j <= ev.previousScores.get(i).size(); j++) {
                            score+= ev.previousScores.get(i).get(j);
                        }
                        state.players.get(i).totalScore = score;
                        if (state.players.get(i).totalScore >= eliminationScore) {
                            state.players.get(i).isEliminated = true;
                        }
                    }
                }
                break;
            }
            //a player declares, score the round
            case 11: {
                // The declarer wins the round only if no other non-active, non-eliminated player
                // has a hand value at or below theirs, so ties go against the declarer. Example:
                // declarer 5, others 3 and 7: min becomes 3, that player's hand is set to 0 and
                // the declarer's becomes 5+30=35. With others at 6 and 7, the declarer's hand
                // becomes 0.
                ScoringPlayer winner = state.players.get(ev.eventPlayerIndex);
                int min = state.players.get(ev.eventPlayerIndex).handValue;
                boolean foundLower = false;

                for (int i=0; i < 5; i++) {
                    if (state.players.containsKey(i)) {
                        ScoringPlayer p = state.players.get(i);
                        if (!p.isActive && !p.isEliminated && (p.seat != winner.seat)) {
                            if (p.handValue <= min) {
                                min = p.handValue;
                                foundLower = true;
                            }
                        }
                    }
                }

                if (foundLower) {


                    for (int i=0; i < 5; i++) {
                        if (state.players.containsKey(i)) {
                            ScoringPlayer p = state.players.get(i);
                            if (!p.isEliminated && !p.isActive && (p.seat != winner.seat)) {
                                if (p.handValue == min) {
                                    p.handValue = 0;
                                }
                            }
                        }
                    }

                    winner.handValue+=30;
                    // This is written into the event itself, so the event handed to the queue
                    // afterwards shows that a lower or equal hand was found.
                    ev.stringData1 = "true";
                }
                else {
                    state.players.get(ev.eventPlayerIndex).handValue = 0;
                }

                // Each non-active, non-eliminated player records the round after the hand
                // adjustments above; elimination is marked here only in eliminationMode.
                for (int i=0; i < 5; i++) {
                    if (state.players.containsKey(i)) {
                        ScoringPlayer p = state.players.get(i);
                        if (!p.isEliminated && !p.isActive) {
                            p.recordRoundScore(false);
                            if (p.totalScore >= eliminationScore && eliminationMode) {
                                p.isEliminated =true;
                            }
                        }
                    }
                }

                // In elimination mode, the game ends when one player is left under eliminationScore or
                // the local player is out; otherwise any player reaching eliminationScore ends it. These
                // loops look seats up as 0 to size-1, so seats must have no gaps.
                if (eliminationMode) {
                    // This counts by totalScore, not by the isEliminated flag.
                    int playersLeft = state.players.size();
                    for (int i=0; i < state.players.size(); i++) {
                        if (state.players.get(i).totalScore >= eliminationScore) {
                            playersLeft--;
                        }
                    }

                    if (playersLeft == 1) {
                        state.gameEnded = true;
                        AppLog.logger.log("yanivisnglecoor", "total players left in eliminatio nmode is 1 game complete");
                    }
                    if (state.players.get(localPlayerIndex).isEliminated) {
                        state.gameEnded = true;
                    }

                }
                else {
                    for (int i=0; i < state.players.size(); i++) {
                        if (state.players.get(i).totalScore >= eliminationScore) {
                            state.gameEnded = true;
                        }
                    }
                }



                // Winner: in elimination mode, the lowest-numbered seat still in; otherwise the
                // lowest total, with ties going to the player met first in the map's iteration
                // order.
                if (state.gameEnded) {
                    if (eliminationMode) {
                        for (int i=0; i < state.players.size(); i++) {
                            if (state.players.containsKey(i) && !state.players.get(i).isEliminated) {
                                state.winnerIndex = state.players.get(i).seat;
                                break;
                            }
                        }
                    }
                    else {
                        Iterator<ScoringPlayer> iter = state.players.values().iterator();
                        ScoringPlayer min1 = iter.next();
                        while (iter.hasNext()) {
                            ScoringPlayer next = iter.next();
                            if (next.totalScore < min1.totalScore) {
                                min1 = next;
                            }
                        }
                        state.winnerIndex = min1.seat;
                    }
                }

                break;
            }
            // Reshuffle: the deck becomes the event's shuffled discards, and the discard pile
            // starts empty.
            case 12: {
                state.deck.cards.clear();
                state.deck.cards.addAll(ev.cardsListData);
                state.discardedCards = new ArrayList<Card>();
                break;
            }
            // Play: the played cards leave the hand and cardData joins it. A "true" in stringData1
            // means that card was the deck's top, so it is drawn off. The hand value is recomputed
            // after both changes.
            case 19: {
                ScoringPlayer p = state.players.get(ev.eventPlayerIndex);
                for (Card c: ev.cardsListData)
                {
                    p.hand.remove(c);
                }

                p.hand.add(ev.cardData);
                if (Boolean.valueOf(ev.stringData1)) {
                    state.deck.draw();
                }

                p.computeHandValue(jokerRule);

                // The previous table cards go to the discards: all of them when the card came from
                // the deck, otherwise all but the card taken. This has to run before tableCards is
                // replaced by the cards just played.
                if (Boolean.valueOf(ev.stringData1)) {
                    state.discardedCards.addAll(state.tableCards);
                }
                else {
                    for (Card c: state.tableCards)
                    {
                        if (!c.equals(ev.cardData))
                            state.discardedCards.add(c);
                    }
                }

                AppLog.logger.log("yanivisnglecoor", "Thrown cards are "+state.discardedCards.toString());
                state.tableCards.clear();
                state.tableCards.addAll(ev.cardsListData);

                AppLog.logger.log("yanivisnglecoor", "Current choice cards are "+state.tableCards.toString());

                break;
            }
            // Deal: stringData1 is the dealer seat, cardsListData holds the cards left after
            // dealing, and cardsDoubleListData holds the hands by seat. One card drawn from the
            // deck opens the table.
            case 6: {
                state.openDeckVisible = true;
                state.dealerIndex = Integer.parseInt(ev.stringData1);
                state.deck = new Deck();
                state.deck.cards = new ArrayList<Card>();
                state.deck.cards.addAll(ev.cardsListData);
                for (int i= 0; i < 5; i++) {
                    //eliminated players are dealt no cards
                    if (state.players.containsKey(i) && !state.players.get(i).isEliminated) {
                        state.players.get(i).hand = new ArrayList<Card>();
                        state.players.get(i).hand.addAll(ev.cardsDoubleListData.get(i));
                        state.players.get(i).computeHandValue(jokerRule);
                    }
                }

                state.tableCards = new ArrayList<Card>();
                state.tableCards.add(state.deck.draw());

                break;
            }
            // Turn: when the local seat is up, eventCount is set to this event's number, so the
            // local move added through addEvent gets the next one. Example: turn event 14 sets
            // eventCount to 14, and the move is numbered 15, which is processedEventNumber+1 after
            // this event.
            case 7: {
                state.currentTurn = ev.eventPlayerIndex;
                if (state.currentTurn == localPlayerIndex) {
                    eventCount = ev.eventNumber;
                }

                break;
            }
        }
    }

    @Override
    public void addEvent(GameEvent ev) {
        // Numbers the event from eventCount, which the turn handler sets when the local seat is
        // up.
        ev.eventNumber = ++eventCount;
        eventsByNumber.put(ev.eventNumber, ev);
    }

    /**
     * Rebuilds state from scratch by applying events 1, 2, ... up to the first missing number.
     * Example: with events 1 to 5 stored, processedEventNumber ends at 5.
     */
    public void replayEvents() {
        state = new GameState();
        int i = 0;
        while (true) {
            i++;
            if (!eventsByNumber.containsKey(i)) {
                break;
            }

            applyEvent(eventsByNumber.get(i));
        }

        processedEventNumber = i-1;
    }

    /**
     * Queues seat events numbered 1 to endNumber, named as in buildDealEvents, but with no score
     * event.
     */
    public void buildEventsUpTo(int endNumber) {
        pendingEvents = new ArrayList<GameEvent>();

        for (int i=0; i < endNumber; i++) {
            GameEvent startEv = new GameEvent();
            startEv.eventType = 5;
            startEv.eventNumber = i+1;

            startEv.eventPlayerIndex = i;
            if (i == 0) {
                startEv.stringData1 = playerName;
                startEv.stringData2 = localDisplayName;
            }
            else {
                startEv.stringData2 = playerNames.get(i-1);
            }

            pendingEvents.add(startEv);
        }
    }

    /**
     * Idles in 500 ms steps while waiting is false or paused. Otherwise it handles the next
     * numbered event; when none is stored, it starts a round from pendingEvents if set, or else
     * sleeps 1.5 s.
     */
    @Override
    public void run() {

        while (true) {

            if(stopped)
                break;

            // handleEvent clears waiting after every event, so one event is processed each time
            // waiting is set again.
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
            else if (eventsByNumber.containsKey(processedEventNumber+1)) {
                GameEvent one = eventsByNumber.get(processedEventNumber+1);
                handleEvent(one);
                continue;
            }
            else if (pendingEvents != null) {
                    // A new round numbers from 1: the old events are dropped and state is rebuilt
                    // from the queued seat and score events. Example: four seats give events 1 to
                    // 5, so processedEventNumber ends at 5 and the deal below becomes event 6.
                    eventsByNumber.clear();
                    processedEventNumber = 0;
                    for (GameEvent pe : pendingEvents){
                        if (pe != null) {
                            eventsByNumber.put(pe.eventNumber, pe);
                        }
                    }

                    replayEvents();

                    // Event type 41 goes to the queue after the rebuild, and waiting is cleared
                    // first, so the deal stored below is handled only once waiting is set again.
                    GameEvent membersEv = new GameEvent();
                    membersEv.eventType = 41;
                    waiting = false;
                    if (!enqueue(membersEv)) {
                        return;
                    }

                    pendingEvents = null;
                    GameEvent startEv = new GameEvent();

                    // The deck has two jokers when the jokers setting is on and none otherwise.
                    // Each non-eliminated seat in 0 to size-1 draws handSize cards, and each
                    // eliminated seat gets a null entry, which the deal handler skips.
                    Deck d = new Deck();
                    int jokers = 0; //0 or 2
                    if (this.jokers)
                    {
                        jokers = 2;
                    }

                    d.buildWithJokerCount(jokers);

                    List<List<Card>> cs = new ArrayList<List<Card>>();
                    for (int i=0; i < state.players.size(); i++) {
                        if (state.players.get(i).isEliminated) {
                            cs.add(null);
                            continue;
                        }
                        List<Card> current = new ArrayList<Card>();
                        for (int j=0; j < handSize; j++) {
                            current.add(d.draw());
                        }
                        cs.add(current);
                    }
                    startEv.eventType = 6;
                    startEv.eventNumber = processedEventNumber+1;
                    startEv.cardsDoubleListData = cs;
                    // nextActivePlayer picks the dealer, and the seat is kept in lastPlayerIndex
                    // so the next deal starts its search after it. cardsListData carries the cards
                    // still left in the deck.
                    startEv.stringData1 = ""+nextActivePlayer();
                    lastPlayerIndex = Integer.parseInt(startEv.stringData1);
                    startEv.cardsListData = d.cards;

                    eventsByNumber.put(processedEventNumber+1, startEv);

                    continue;
            }
            else {
                if (!sleepMillis(1500)) {
                    break;
                }
            }

        }
    }
}
