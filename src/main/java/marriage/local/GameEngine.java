/*
 * Runs a local game as an event log. Each GameEvent is stored in eventsByNumber under consecutive
 * numbers, and applyEvent folds one event into the shared state. handleEvent applies the next
 * unprocessed event and, for seats other than the local one, picks the automatic next move by
 * storing a new event at the following number. The run loop polls for event processedEventNumber +
 * 1, so play advances one numbered event at a time, and a gap stalls it until something such as
 * addEvent fills that number. A declare event (type 11) ends a round by preparing join events,
 * from which run rebuilds state and deals again with a rotating dealer; replayEvents and
 * loadEvents rebuild state by applying stored events from number 1 without making any moves.
 */
package marriage.local;

import app.core.LocalStorage;
import app.game.state.ActivePlayer;
import app.game.state.DeclarationPlayer;
import app.game.state.Deck;
import app.game.state.FullGameState;
import app.game.state.PlayerBase;
import platform.AppLog;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * state.players entries are cast to ActivePlayer only for seats whose join event had no
 * stringData1; applyEvent creates ActivePlayer for those and a plain DeclarationPlayer otherwise.
 */
public class GameEngine extends AbstractVariantPlayer {

    /**
     * Display name that createJoinEvents puts into stringData2 of seat 0's join event.
     */
    public String playerName3;
    /**
     * Names for seats 1 and up, looked up by seat minus one in createJoinEvents, so seat 2 reads
     * key 1.
     */
    public HashMap<Integer, String> seatNames;
    /**
     * Number of seats to join and deal; run deals exactly this many 21-card hands, and loadEvents
     * resets it to the replayed player count.
     */
    public int playerCount;
    // last dealer for rotation
    private int dealerIndex = -1;

    /**
     * Queues a type-11 declare event at the next number holding the groups from collectSets, but
     * only once the player has shown (hasShown) or melded (hasMarriage). Returns false and queues
     * nothing otherwise, or when collectSets finds no group, so callers fall back to discarding.
     */
    private boolean tryDeclareSets(ActivePlayer p) {
        boolean done = false;
        if (p.hasShown || p.hasMarriage) {
            List<List<Card>> sets = p.collectSets(helper);
            if (sets.size() != 0) {
                GameEvent event = new GameEvent();
                event.cardsDoubleListData = sets;
                event.eventType = 11;
                event.eventPlayerIndex = state.leaderIndex;
                event.eventNumber = processedEventNumber + 1;
                eventsByNumber.put(processedEventNumber + 1, event);
                done = true;
            }
        }
        return done;
    }

    /**
     * Queues a type-22 show event when collectFourteen yields at least 14 cards, sending only the
     * first 14; for example 16 collected cards become subList(0, 14), a view over the returned
     * list. Returns false below 14 so the caller can draw or discard instead.
     */
    private boolean tryDeclareFourteen(ActivePlayer p) {
        List<Card> fourteen = p.collectFourteen();
        boolean done = false;
        if (fourteen.size() >= 14) {
            GameEvent event = new GameEvent();
            event.eventPlayerIndex = state.leaderIndex;
            event.eventType = 22;
            event.eventNumber = processedEventNumber + 1;
            if (fourteen.size() == 14) {
                event.cardsListData = fourteen;
            } else {
                event.cardsListData = fourteen.subList(0, 14);
            }
            eventsByNumber.put(processedEventNumber + 1, event);
            done = true;
        }
        return done;

    }

    /**
     * Queues a type-20 meld event so that groups from looseCards plus the groups already counted
     * for a leader total three. A leader with three trickCards counts as one, any other leader as
     * two, a non-leader as zero. Example: a leader with three trickCards and four loose groups
     * sends the first two; a non-leader with five sends three; a non-leader with two sends nothing
     * and returns false.
     */
    private boolean tryPlayRun(ActivePlayer p) {
        boolean done;
        // The list is raw and ends up in cardsDoubleListData, where applyEvent case 20 reads each
        // element as one group of cards.
        List cards1 = p.looseCards();

        // cards already collected towards the nine count against the three sets to show
        int leadCardCount = 0;
        if (p.isLeader) {
            if (p.trickCards.size() == 3) {
                leadCardCount = 1;
            } else {
                leadCardCount = 2;
            }
        }

        if (cards1.size() + leadCardCount >= 3) {

            // Trims to exactly what is still missing; the last branch also covers a leader whose
            // loose groups already fit, because in that case the size is at most the needed count.
            if (leadCardCount == 1 && cards1.size() > 2) {
                cards1 = cards1.subList(0, 2);
            } else if (leadCardCount == 2 && cards1.size() > 1) {
                cards1 = cards1.subList(0, 1);
            } else {
                if (cards1.size() > 3) {
                    cards1 = cards1.subList(0, 3);
                }
            }

            GameEvent event = new GameEvent();
            event.eventType = 20;
            event.eventNumber = processedEventNumber + 1;
            event.eventPlayerIndex = state.leaderIndex;
            event.cardsDoubleListData = cards1;
            eventsByNumber.put(processedEventNumber + 1, event);
            done = true;
        } else {
            done = false;
        }
        return done;
    }

    /**
     * Queues a type-21 event with whatever collectNine returns. When that is exactly nine cards,
     * it also queues a type-11 declare event one number later that splits the cards into three
     * groups (indexes 0–2, 3–5, 6–8). Handling a nine-card type-21 event schedules no move, so
     * this pre-queued declare event is what ends the round. Returns false only for an empty list.
     */
    private boolean tryPlayNine(ActivePlayer p) {
        List<Card> nine = p.collectNine();
        boolean done = false;
        if (nine.size() != 0) {
            GameEvent event = new GameEvent();
            event.eventPlayerIndex = state.leaderIndex;
            event.eventType = 21;
            event.cardsListData = nine;
            event.eventNumber = processedEventNumber + 1;
            eventsByNumber.put(processedEventNumber + 1, event);
            done = true;
        }

        if (nine.size() == 9) {
            // Copying first makes the three subLists views over a private list rather than over
            // the list collectNine returned.
            List<Card> cards1 = new ArrayList<>(nine);
            List<List<Card>> lastNine = new ArrayList<>();
            lastNine.add(cards1.subList(0, 3));
            lastNine.add(cards1.subList(3, 6));
            lastNine.add(cards1.subList(6, 9));
            GameEvent event2 = new GameEvent();
            // This event names p.seat while the first uses state.leaderIndex; tryPlayNine runs
            // only from a turn event, whose applied seat is the leader, so both name the same
            // seat.
            event2.eventPlayerIndex = p.seat;
            event2.eventType = 11;
            event2.eventNumber = processedEventNumber + 2;
            event2.cardsDoubleListData = lastNine;
            eventsByNumber.put(processedEventNumber + 2, event2);
        }
        return done;
    }

    /**
     * Queues the draw for the current leader: type 8 takes state.lastCard from the pile, type 9
     * takes the deck top shown by peek. A player hook decides pile versus deck, with a seen or
     * blind variant chosen by hasPass and a declaring variant chosen by isDeclaring; the
     * non-declaring seen variant also gets helper. Every path queues exactly one event at the next
     * number.
     */
    private void drawCard(ActivePlayer p) {
        if (!p.isDeclaring) {
            if (p.hasPass) {
                if (p.takesPileCardSeen(state.lastCard, helper)) {
                    GameEvent event = new GameEvent();
                    event.eventPlayerIndex = state.leaderIndex;
                    event.eventNumber = processedEventNumber + 1;
                    event.eventType = 8;
                    event.cardData = state.lastCard;
                    eventsByNumber.put(processedEventNumber + 1, event);
                    return;
                } else {
                    GameEvent event = new GameEvent();
                    event.eventPlayerIndex = state.leaderIndex;
                    event.eventNumber = processedEventNumber + 1;
                    event.eventType = 9;
                    // applyEvent case 9 adds this card to the hand and pops the deck with
                    // deck.draw(), so the card sent has to be the one peek returns.
                    event.cardData = state.deck.peek();
                    eventsByNumber.put(processedEventNumber + 1, event);
                    return;
                }
            } else {
                if (p.takesPileCardBlind(state.lastCard)) {
                    GameEvent event = new GameEvent();
                    event.eventPlayerIndex = state.leaderIndex;
                    event.eventNumber = processedEventNumber + 1;
                    event.eventType = 8;
                    event.cardData = state.lastCard;
                    eventsByNumber.put(processedEventNumber + 1, event);
                    return;
                } else {
                    GameEvent event = new GameEvent();
                    event.eventPlayerIndex = state.leaderIndex;
                    event.eventNumber = processedEventNumber + 1;
                    event.eventType = 9;
                    event.cardData = state.deck.peek();
                    eventsByNumber.put(processedEventNumber + 1, event);
                    return;
                }
            }
        } else {
            if (p.hasPass) {
                if (p.takesDeclaringPileCardSeen(state.lastCard)) {
                    GameEvent event = new GameEvent();
                    event.eventPlayerIndex = state.leaderIndex;
                    event.eventNumber = processedEventNumber + 1;
                    event.eventType = 8;
                    event.cardData = state.lastCard;
                    eventsByNumber.put(processedEventNumber + 1, event);
                    return;
                }
            } else {
                if (p.takesDeclaringPileCardBlind(state.lastCard)) {
                    GameEvent event = new GameEvent();
                    event.eventPlayerIndex = state.leaderIndex;
                    event.eventNumber = processedEventNumber + 1;
                    event.eventType = 8;
                    event.cardData = state.lastCard;
                    eventsByNumber.put(processedEventNumber + 1, event);
                    return;
                }
            }
            // Both declaring branches fall through to here when the pile card is refused.
            GameEvent event = new GameEvent();
            event.eventPlayerIndex = state.leaderIndex;
            event.eventNumber = processedEventNumber + 1;
            event.eventType = 9;
            event.cardData = state.deck.peek();
            eventsByNumber.put(processedEventNumber + 1, event);
        }
    }

    /**
     * Builds a type-23 reveal event from the first deck cards without removing them: jokers are
     * collected, and the first non-joker ends the list and is included. Example: joker, joker,
     * then a non-joker gives three cards; a non-joker on top gives one; four jokers in a row give
     * four jokers and no non-joker. applyEvent case 23 later draws one deck card per listed card.
     * The deck needs as many cards as get(i) reaches.
     */
    private GameEvent makeRevealEvent(int eventPlayerIndex, int eventNumber) {
        List<Card> cardList3 = new ArrayList<>();
        // take cards from the deck top until the first one that is not a joker (5/5 or 6/6)
        for (int i = 0; i < 4; ++i) {
            Card card = state.deck.cards.get(i);
            if ((card.number == 5 && card.color == 5)
                    || (card.number == 6 && card.color == 6)) {
                cardList3.add(card);
            } else {
                cardList3.add(card);
                break;
            }
        }

        GameEvent event = new GameEvent();
        event.eventPlayerIndex = eventPlayerIndex;
        event.eventType = 23;
        event.cardsListData = cardList3;
        event.eventNumber = eventNumber;
        return event;
    }

    /**
     * Queues a type-10 discard for the current leader. The card comes from one of four player
     * hooks chosen by isDeclaring and hasPass; each hook gets the discarded list of the next seat
     * rather than the player's own, and the seen variants also get helper.
     */
    private void discardCard(ActivePlayer p) {
        int discardPlayerId = nextPlayerIndex(p.seat);
        List<Card> discarded = state.players.get(discardPlayerId).discarded;

        Card cardForDiscard;
        if (p.isDeclaring) {
            if (p.hasPass) {
                cardForDiscard = p.pickDeclaringDiscardSeen(discarded, helper);
            } else {
                cardForDiscard = p.pickDeclaringDiscardBlind(discarded);
            }
        } else {
            if (p.hasPass) {
                cardForDiscard = p.pickDiscardSeen(discarded, helper);
            } else {
                cardForDiscard = p.pickDiscardBlind(discarded);
            }
        }
        GameEvent event = new GameEvent();
        event.eventType = 10;
        event.eventPlayerIndex = state.leaderIndex;
        event.cardData = cardForDiscard;
        event.eventNumber = processedEventNumber + 1;
        eventsByNumber.put(processedEventNumber + 1, event);
    }

    /**
     * Walks seats upward from the given one, wrapping 4 to 0, and returns the first seat present
     * in state.players. Example with seats 0, 1, 2: starting from 2 it tries 3 and 4, then returns
     * 0. A lone seat gets itself back on the fifth step; -1 comes only when none of seats 0–4 is
     * present.
     */
    private int nextPlayerIndex(int playerIndex) {

        int loopC = 0;
        int toBePlayer;
        while (true) {
            if (playerIndex == 4) {
                toBePlayer = 0;
            } else {
                toBePlayer = playerIndex + 1;
            }
            if (state.players.containsKey(toBePlayer)) {
                // this is the player to be
                return toBePlayer;
            }
            playerIndex = toBePlayer;
            ++loopC;
            if (loopC == 5) {
                return -1;
            }
        }
    }

    /**
     * Applies the event run passes in, which is numbered processedEventNumber + 1, and advances
     * processedEventNumber. For events that need a follow-up, it stores the next event at the
     * following number, which run then handles. Seats other than the local one get an automatic
     * move chosen here, spaced by sleeps. A false result from enqueue or sleepMillis ends handling
     * without queuing anything, so the loop finds no next event.
     */
    private void handleEvent(GameEvent caughtEvent) {
        switch (caughtEvent.eventType) {
            case 6: { // cards dealt
                applyEvent(caughtEvent);
                processedEventNumber = caughtEvent.eventNumber;

                waiting = false;
                if (!enqueue(caughtEvent)) return;

                // The first turn goes to the seat after the dealer, whose seat applyEvent read
                // from stringData1 into currentIndex.
                GameEvent toSend = new GameEvent();
                toSend.eventNumber = processedEventNumber + 1;
                toSend.eventType = 7;
                toSend.eventPlayerIndex = nextPlayerIndex(state.currentIndex);
                eventsByNumber.put(processedEventNumber + 1, toSend);
                // Of all cases, only the deal saves the log, and it does so after queuing the
                // first turn.
                LocalStorage.saveGameEvents(eventsByNumber);
                return;
            }
            case 7: { // turn started
                applyEvent(caughtEvent);
                processedEventNumber = caughtEvent.eventNumber;

                waiting = false;
                if (!enqueue(caughtEvent)) return;

                // For the local seat nothing is queued; the next event has to come in through
                // addEvent.
                if (caughtEvent.eventPlayerIndex == localPlayerIndex) {
                    // my event, wait for front end op
                } else {

                    ActivePlayer p = (ActivePlayer) state.players.get(caughtEvent.eventPlayerIndex);
                    // for better visual flow
                    if (!sleepMillis(700 + random.nextInt(800))) return;

                    // A player already marked hasDrawn at turn start only queues another draw; no
                    // show or meld is tried.
                    if (p.hasDrawn) {
                        drawCard(p);
                        return;
                    }

                    // setPlayerCount receives the live seat count before the collect hooks below
                    // run.
                    p.setPlayerCount(state.players.size());

                    // Declaring players only try to show fourteen; others try a nine, then a run,
                    // and draw only if both return false.
                    if (p.isDeclaring) {
                        if (tryDeclareFourteen(p)) return;
                        drawCard(p);
                        return;
                    }
                    if (tryPlayNine(p)) return;
                    if (tryPlayRun(p)) return;
                    drawCard(p);
                    return;
                }
                return;
            }
            case 8:
            case 9: { // card drawn from pile or deck
                applyEvent(caughtEvent);
                processedEventNumber = caughtEvent.eventNumber;

                // Only draws by other seats trigger a follow-up; after the local player draws,
                // nothing is queued here.
                if (caughtEvent.eventPlayerIndex != localPlayerIndex) {
                    waiting = false;
                    if (!enqueue(caughtEvent)) return;

                    // Pause of 1000 to 1999 ms.
                    if (!sleepMillis(random.nextInt(1000) + 1000)) return;
                    // The drawer is the leader, because every draw event from drawCard names
                    // state.leaderIndex.
                    ActivePlayer p = (ActivePlayer) state.players.get(state.leaderIndex);

                    // After drawing, a declaring player who has shown tries the declare, and one
                    // who has not tries fourteen. A non-declaring player who has melded tries the
                    // declare, and any other tries a run. Each path falls back to discarding, so
                    // the turn always moves on with a queued event.
                    if (p.isDeclaring) {
                        if (p.hasShown) {
                            if (!tryDeclareSets(p)) {
                                discardCard(p);
                            }
                            return;
                        }
                        if (!tryDeclareFourteen(p)) {
                            discardCard(p);
                        }
                        return;
                    }

                    if (p.hasMarriage) {
                        if (!tryDeclareSets(p)) {
                            discardCard(p);
                        }
                        return;
                    }
                    if (!tryPlayRun(p)) {
                        discardCard(p);
                    }
                }
                return;
            }
            case 22:
            case 20: { // fourteen or sets shown
                applyEvent(caughtEvent);
                processedEventNumber = caughtEvent.eventNumber;

                // For seat 0 no move is made here; a reveal is queued only when that seat already
                // has hasPass before the first reveal (state.started false).
                if (caughtEvent.eventPlayerIndex == 0) {
                    if (state.players.get(0).hasPass) {
                        if (!state.started) {
                            GameEvent event = makeRevealEvent(caughtEvent.eventPlayerIndex, processedEventNumber + 1);
                            eventsByNumber.put(processedEventNumber + 1, event);
                            return;
                        }
                    }
                }

                // For other seats, after a pause, a player who has already drawn now discards; one
                // who has not gets hasPass and either starts the reveal or, once the game has
                // started, draws.
                if (caughtEvent.eventPlayerIndex != 0) {
                    waiting = false;
                    if (!enqueue(caughtEvent)) return;

                    if (!sleepMillis(1500)) return;
                    ActivePlayer activePlayer = (ActivePlayer) state.players.get(caughtEvent.eventPlayerIndex);

                    if (activePlayer.hasDrawn) {
                        discardCard(activePlayer);
                        return;
                    }

                    activePlayer.hasPass = true;
                    // Before the first reveal, the reveal event takes the place of the draw;
                    // handling the reveal then draws for this seat because hasDrawn is still
                    // false.
                    if (!state.started) {
                        GameEvent event = makeRevealEvent(caughtEvent.eventPlayerIndex, processedEventNumber + 1);
                        eventsByNumber.put(processedEventNumber + 1, event);
                        return;
                    }

                    drawCard(activePlayer);
                    return;
                }
                return;
            }
            case 21: { // nine collected
                applyEvent(caughtEvent);
                processedEventNumber = caughtEvent.eventNumber;

                // start if local player wait otherwise
                if (caughtEvent.eventPlayerIndex != localPlayerIndex) {
                    waiting = false;
                    if (!enqueue(caughtEvent)) return;
                }

                // A nine-card event needs no move here, because tryPlayNine already queued the
                // declare event one number later. Any other count lets the seat try a run, then
                // draw.
                if (caughtEvent.eventPlayerIndex != localPlayerIndex) {
                    if (caughtEvent.cardsListData.size() != 9) {
                        if (!sleepMillis(1500)) return;
                        ActivePlayer p = (ActivePlayer) state.players.get(state.leaderIndex);
                        if (!tryPlayRun(p)) {
                            drawCard(p);
                        }
                    }
                }
                return;
            }

            // Puts the trickCards back into the hand and locks the player (see applyEvent); the
            // next event must already be in the log or come in through addEvent.
            case 24: // nine returned
                applyEvent(caughtEvent);
                processedEventNumber = caughtEvent.eventNumber;
                return;

            case 10: { // card discarded
                applyEvent(caughtEvent);
                processedEventNumber = caughtEvent.eventNumber;

                if (caughtEvent.eventPlayerIndex != localPlayerIndex) {
                    waiting = false;
                    if (!enqueue(caughtEvent)) return;
                }

                // newId tracks the highest number queued in this case, so a deck rebuild and the
                // event after it take consecutive numbers. Example: after discard 40 with an empty
                // deck, the rebuild is 41 and the next turn is 42.
                int newId = processedEventNumber;

                if (state.deck.cards.size() == 0) {
                    // The event keeps the shuffled discards list object itself. applyEvent case 12
                    // copies that list into the deck and then swaps in a new discards list instead
                    // of clearing the old one, which leaves this list intact.
                    Collections.shuffle(state.discards);
                    GameEvent event3 = new GameEvent();
                    event3.eventType = 12;
                    event3.eventNumber = ++newId;
                    event3.cardsListData = state.discards;
                    eventsByNumber.put(newId, event3);
                    // When a passed player discards before the first reveal, the rebuild event is
                    // tagged "cutmaal" with that seat and nothing else is queued; handling the
                    // rebuild then queues the reveal.
                    if (state.players.get(caughtEvent.eventPlayerIndex).hasPass) {
                        if (!state.started) {
                            event3.stringData1 = "cutmaal";
                            event3.eventPlayerIndex = caughtEvent.eventPlayerIndex;
                            return;
                        }
                    }
                }

                // Same condition without a rebuild: the reveal follows directly instead of the
                // next turn.
                if (state.players.get(caughtEvent.eventPlayerIndex).hasPass) {
                    if (!state.started) {
                        GameEvent event = makeRevealEvent(caughtEvent.eventPlayerIndex, newId + 1);
                        eventsByNumber.put(newId + 1, event);
                        return;
                    }
                }

                // next player's turn
                GameEvent declareEvent = new GameEvent();
                declareEvent.eventNumber = ++newId;
                declareEvent.eventType = 7;
                declareEvent.eventPlayerIndex = nextPlayerIndex(state.leaderIndex);
                eventsByNumber.put(newId, declareEvent);
                return;
            }

            // Ends the round. createJoinEvents fills pendingEvents, which run turns into a fresh
            // log and a new deal once no event follows this one.
            case 11: // round declared
                applyEvent(caughtEvent);
                processedEventNumber = caughtEvent.eventNumber;

                waiting = false;
                if (!enqueue(caughtEvent)) return;

                // queue join events for the next round
                createJoinEvents();

                return;
            case 12: { // deck regenerated
                applyEvent(caughtEvent);
                processedEventNumber = caughtEvent.eventNumber;

                waiting = false;
                if (!enqueue(caughtEvent)) return;

                // Only a rebuild tagged in case 10 queues the reveal here; for any other rebuild,
                // case 10 has already queued the next event.
                if (caughtEvent.stringData1 != null && caughtEvent.stringData1.equals("cutmaal")) {
                    GameEvent event = makeRevealEvent(caughtEvent.eventPlayerIndex, processedEventNumber + 1);
                    eventsByNumber.put(processedEventNumber + 1, event);
                }

                return;
            }
            case 23: { // joker revealed
                applyEvent(caughtEvent);
                processedEventNumber = caughtEvent.eventNumber;

                waiting = false;
                if (!enqueue(caughtEvent)) return;

                // For another seat, a reveal after drawing ends the turn with a turn event for the
                // next seat, and a reveal before drawing is followed by the draw.
                if (caughtEvent.eventPlayerIndex != 0) {
                    ActivePlayer activePlayer = (ActivePlayer) state.players.get(caughtEvent.eventPlayerIndex);
                    if (activePlayer.hasDrawn) {
                        // new turn
                        GameEvent event = new GameEvent();
                        event.eventNumber = processedEventNumber + 1;
                        event.eventType = 7;
                        event.eventPlayerIndex = nextPlayerIndex(state.leaderIndex);
                        eventsByNumber.put(processedEventNumber + 1, event);
                    } else {
                        drawCard(activePlayer);
                    }
                }

                // Seat 0 only gets the turn hand-over; if it has not drawn yet, nothing is queued
                // and its move has to come in through addEvent.
                if (caughtEvent.eventPlayerIndex == 0 && state.players.get(0).hasDrawn) {
                    // new turn
                    GameEvent event = new GameEvent();
                    event.eventNumber = processedEventNumber + 1;
                    event.eventType = 7;
                    event.eventPlayerIndex = nextPlayerIndex(state.leaderIndex);
                    eventsByNumber.put(processedEventNumber + 1, event);
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * Folds one event into state, localPlayerIndex, eventCount, scoreHistory and helper, without
     * sleeping, enqueuing or queuing moves. This is what lets replayEvents rebuild a game by
     * calling it for each stored event in number order. Event types with no case change nothing.
     */
    private void applyEvent(GameEvent caughtEvent) {
        int joinCount;
        switch (caughtEvent.eventType) {
            case 5: // player joined
                DeclarationPlayer player;
                // A join without stringData1 creates an ActivePlayer, and one with stringData1 a
                // DeclarationPlayer. The seat whose stringData1 equals playerName becomes
                // localPlayerIndex, and createJoinEvents arranges that for seat 0.
                if (caughtEvent.stringData1 == null) {
                    player = new ActivePlayer();
                } else {
                    player = new DeclarationPlayer();
                }
                player.seat = caughtEvent.eventPlayerIndex;
                player.name = caughtEvent.stringData2;
                player.firstName = caughtEvent.stringData1;
                state.players.put(player.seat, player);
                if (player.firstName != null && player.firstName.equals(playerName)) {
                    localPlayerIndex = player.seat;
                }

                if (chatLog != null)
                    chatLog.logMessage("played joined: self id is " + playerName + " joined id is " + player.firstName
                            + " self index is " + localPlayerIndex);


                return;

            case 8:
                // card provided in event
                state.players.get(caughtEvent.eventPlayerIndex).hand.add(caughtEvent.cardData);
                state.players.get(caughtEvent.eventPlayerIndex).hasDrawn = true;
                return;
            case 22:
                // Adds the shown cards to pending and removes the whole pending list from the
                // hand. Showing before drawing this turn also sets hasPass.
                state.players.get(caughtEvent.eventPlayerIndex).pending.addAll(caughtEvent.cardsListData);
                for (Card c : state.players.get(caughtEvent.eventPlayerIndex).pending) {
                    state.players.get(caughtEvent.eventPlayerIndex).hand.remove(c);
                }
                state.players.get(caughtEvent.eventPlayerIndex).hasShown = true;
                if (!state.players.get(caughtEvent.eventPlayerIndex).hasDrawn) {
                    state.players.get(caughtEvent.eventPlayerIndex).hasPass = true;
                }

                return;
            case 20:
                // Each group is copied into melds and its cards are removed from the hand;
                // hasMarriage is then set, and hasPass too when the player has not drawn.
                for (List<Card> cardDeclaredCards : caughtEvent.cardsDoubleListData) {
                    List<Card> cDC = new ArrayList<>(cardDeclaredCards);
                    state.players.get(caughtEvent.eventPlayerIndex).melds.add(cDC);
                    for (Card card : cardDeclaredCards) {
                        state.players.get(caughtEvent.eventPlayerIndex).hand.remove(card);
                    }

                }

                state.players.get(caughtEvent.eventPlayerIndex).hasMarriage = true;
                if (!state.players.get(caughtEvent.eventPlayerIndex).hasDrawn) {
                    state.players.get(caughtEvent.eventPlayerIndex).hasPass = true;
                }
                return;
            case 21:
                // Any nine event makes the player a leader, which tryPlayRun counts toward the
                // three groups.
                state.players.get(caughtEvent.eventPlayerIndex).trickCards.addAll(caughtEvent.cardsListData);
                for (Card c : state.players.get(caughtEvent.eventPlayerIndex).trickCards) {
                    state.players.get(caughtEvent.eventPlayerIndex).hand.remove(c);
                }

                state.players.get(caughtEvent.eventPlayerIndex).isLeader = true;

                // A full nine before the first reveal sets trump directly. It scans the first four
                // deck cards for a non-joker without drawing any, and leaves trump null if all
                // four are jokers.
                if (caughtEvent.cardsListData.size() == 9) {
                    if (!state.started) {
                        joinCount = 0;
                        Card card;
                        while (true) {
                            if (joinCount >= 4) {
                                card = null;
                                break;
                            }
                            card = state.deck.cards.get(joinCount);
                            if ((card.number != 5 || card.color != 5) && (card.number != 6 || card.color != 6))
                                break;
                            ++joinCount;
                        }
                        state.started = true;
                        state.trumpCard = card;
                        helper.setTiplu(state.trumpCard);
                    }
                }
                return;

            case 11:
                // Sets from other seats are taken from the event, the local seat keeps its own,
                // and the results are rebuilt into scoreHistory from all players.
                state.finished = false;
                if (caughtEvent.eventPlayerIndex != localPlayerIndex) {
                    state.players.get(caughtEvent.eventPlayerIndex).sets =
                            caughtEvent.cardsDoubleListData;
                }

                state.players.get(caughtEvent.eventPlayerIndex).hasRun = true;

                scoreHistory = helper.buildPlayerResults(state.players);
                return;
            case 12:
                // Replaces the deck contents with the event's list; see handleEvent case 10 for
                // why discards is replaced rather than cleared.
                AppLog.logger.log("singlecoor", "Regenerating deck thrown cards count is" + state.discards.size() + " deck card size is" + state.deck.cards.size());
                state.deck.cards.clear();
                state.deck.cards.addAll(caughtEvent.cardsListData);
                state.discards = new ArrayList<>();
                return;
            // A deck draw also moves the face-up lastCard into discards and pops the deck top,
            // which drawCard sends as the event's card.
            case 9:
                state.players.get(caughtEvent.eventPlayerIndex).hand.add(caughtEvent.cardData);
                state.players.get(caughtEvent.eventPlayerIndex).hasDrawn = true;
                state.discards.add(state.lastCard);
                state.deck.draw();
                AppLog.logger.log("singlecoor", state.discards.toString());
                return;
            case 10:
                // The discarded card becomes lastCard, the card the next player may take with a
                // type-8 draw. Discarding after a show or a meld sets hasPass.
                state.players.get(caughtEvent.eventPlayerIndex).hand.remove(caughtEvent.cardData);
                state.players.get(caughtEvent.eventPlayerIndex).discarded.add(caughtEvent.cardData);
                state.lastCard = caughtEvent.cardData;
                if (state.players.get(caughtEvent.eventPlayerIndex).hasMarriage
                        || state.players.get(caughtEvent.eventPlayerIndex).hasShown)
                    state.players.get(caughtEvent.eventPlayerIndex).hasPass = true;
                return;
            case 7:
                // For the local seat, eventCount is set to this event's number so addEvent numbers
                // the local moves right after it.
                state.leaderIndex = caughtEvent.eventPlayerIndex;
                if (state.leaderIndex == localPlayerIndex)
                    // my turn
                    eventCount = caughtEvent.eventNumber;
                return;
            case 6:
                // currentIndex is the dealer seat parsed from stringData1. Hands are taken from
                // cardsDoubleListData by seat number, so the list needs an entry for every seat
                // present, as run builds for seats 0 to playerCount - 1. lastCard is a new Card
                // built from the face-up card's color and number.
                state.finished = true;
                state.currentIndex = Integer.parseInt(caughtEvent.stringData1);

                state.deck = new Deck();
                state.deck.cards = new ArrayList<>();

                state.deck.cards.addAll(caughtEvent.cardsListData);

                for (joinCount = 0; joinCount < 5; ++joinCount) {
                    if (state.players.containsKey(joinCount)) {
                        state.players.get(joinCount).hand = new ArrayList<>();
                        state.players.get(joinCount).hand.addAll(caughtEvent.cardsDoubleListData.get(joinCount));
                    }
                }
                state.lastCard = new Card(caughtEvent.cardData.color, caughtEvent.cardData.number);
                return;

            case 24:
                // Returns the nine-trick cards to the hand, clears leadership and sets locked.
                for (Card card : state.players.get(caughtEvent.eventPlayerIndex).trickCards) {
                    state.players.get(caughtEvent.eventPlayerIndex).hand.add(card);
                }
                state.players.get(caughtEvent.eventPlayerIndex).trickCards.clear();
                state.players.get(caughtEvent.eventPlayerIndex).isLeader = false;
                state.players.get(caughtEvent.eventPlayerIndex).locked = true;
                return;
            case 23:
                // Cards with code 55 or 66 add a point to the revealing player, and any other card
                // becomes trump. Every listed card is drawn off the deck, matching
                // makeRevealEvent, which reads them from the top.
                for (joinCount = 0; joinCount < caughtEvent.cardsListData.size(); ++joinCount) {
                    if (caughtEvent.cardsListData.get(joinCount).getCode() == 55
                            || caughtEvent.cardsListData.get(joinCount).getCode() == 66) {
                        ++state.players.get(caughtEvent.eventPlayerIndex).points;
                    } else {
                        state.trumpCard = caughtEvent.cardsListData.get(joinCount);
                    }
                    state.deck.draw();
                }

                state.tableCards = caughtEvent.cardsListData;
                state.started = true;
                helper.setTiplu(state.trumpCard);

                // Once the reveal is applied, a local player who has shown or melded is marked
                // hasPass.
                if (state.players.get(localPlayerIndex).hasShown || state.players.get(localPlayerIndex).hasMarriage) {
                    state.players.get(localPlayerIndex).hasPass = true;
                }

                // The reveal took a log number after the local player's last event, so eventCount
                // moves past it to keep addEvent from reusing that number.
                if (caughtEvent.eventPlayerIndex == localPlayerIndex) {
                    ++eventCount;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Numbers a local event with the next eventCount and stores it, so run picks it up when
     * processedEventNumber reaches it. After a declare event the counter drops to -10, so later
     * adds get negative numbers until a turn event for the local seat resets it.
     */
    @Override
    public void addEvent(GameEvent event) {
        event.eventNumber = ++eventCount;
        eventsByNumber.put(event.eventNumber, event);

        if (event.eventType == 11) {
            eventCount = -10;
        }
    }

    /**
     * Rebuilds state from scratch by applying events 1, 2, 3 and so on until the first missing
     * number, then marks the last applied number as processed. Example: keys 1–7 and 9 apply 1–7,
     * leave 9 unapplied and set processedEventNumber to 7. Only state is replaced; other fields
     * change only where an applied event sets them.
     */
    public void replayEvents() {
        int eventKey = 0;
        state = new FullGameState();

        while (eventsByNumber.containsKey(++eventKey)) {
            applyEvent(eventsByNumber.get(eventKey));
        }

        processedEventNumber = eventKey - 1;
    }

    /**
     * Restores a saved log. The entry under the key equal to the map's size is taken out, which is
     * the highest key when the keys run from 1 without gaps. The other entries are stored under
     * their own eventNumber and replayed silently. The held-back entry is stored again only after
     * the replay and the type-41 enqueue, so run handles it live with its follow-up moves; the
     * argument map loses that entry.
     */
    public void loadEvents(HashMap<Integer, GameEvent> eventsByNumber) {
        this.eventsByNumber.clear();
        processedEventNumber = 0;
        pendingEvents = null;

        GameEvent dealEvent = eventsByNumber.remove(eventsByNumber.size());
        for (GameEvent ev : eventsByNumber.values()) {
            if (ev == null) continue;
            this.eventsByNumber.put(ev.eventNumber, ev);
        }

        replayEvents();
        // playerCount comes from the replayed joins so the next deal matches them.
        this.playerCount = state.players.size();
        GameEvent rpg = new GameEvent();
        rpg.eventType = 41;

        waiting = false;
        if (!enqueue(rpg)) return;


        this.eventsByNumber.put(dealEvent.eventNumber, dealEvent);
    }

    /**
     * Polls the log. It handles the next numbered event when there is one, otherwise starts a new
     * round if pendingEvents is set, and otherwise sleeps 1.5 s. It idles in 500 ms steps while
     * waiting is false or paused is true. It returns when stopped is set or when sleepMillis or
     * enqueue reports false.
     */
    @Override
    public void run() {
        GameEvent gameEvent;

        while (!stopped) {

            if (!waiting) {
                if (!sleepMillis(500)) return;
                continue;
            }

            if (paused) {
                if (!sleepMillis(500)) return;
                continue;
            }

            if (eventsByNumber.containsKey(processedEventNumber + 1)) {
                // continue replay or playing according to event
                handleEvent(eventsByNumber.get(processedEventNumber + 1));
                continue;
            }

            // New round: the old log is dropped, the join events become events 1 to playerCount
            // and are replayed, and the deal is stored right after them.
            if (pendingEvents != null) {
                eventsByNumber.clear();
                processedEventNumber = 0;

                for (GameEvent ev : pendingEvents) {
                    if (ev == null) continue;
                    eventsByNumber.put(ev.eventNumber, ev);
                }

                replayEvents();

                gameEvent = new GameEvent();
                gameEvent.eventType = 41;

                waiting = false;
                if (!enqueue(gameEvent)) return;

                pendingEvents = null;

                gameEvent = new GameEvent();

                Deck deck = new Deck();
                deck.buildWithJokers(useJokers, eliminationMode);

                List<List<Card>> hands = new ArrayList<>();
                // Each of the playerCount hands gets 21 cards from the top of the new deck; the
                // next card becomes the face-up card, and what is left becomes the deck.
                for (int j = 0; j < playerCount; ++j) {
                    List<Card> hand = new ArrayList<>();
                    for (int i = 0; i < 21; ++i) {
                        hand.add(deck.draw());
                    }
                    hands.add(j, hand);
                }


                gameEvent.eventType = 6;
                gameEvent.eventNumber = processedEventNumber + 1;
                gameEvent.cardData = deck.draw();
                gameEvent.cardsDoubleListData = hands;
                // Dealer rotation: the first round, and the round after the last seat dealt, deal
                // from seat 0; otherwise the next seat deals. Example with 3 players: -1 → 0, 0 →
                // 1, 1 → 2, 2 → 0.
                if (dealerIndex == -1 || dealerIndex == playerCount - 1) {
                    gameEvent.stringData1 = "0";
                } else {
                    gameEvent.stringData1 = String.valueOf(dealerIndex + 1);
                }
                dealerIndex = Integer.parseInt(gameEvent.stringData1);
                // The deal event holds the deck's own list after the draws; applyEvent copies it
                // into a new deck.
                gameEvent.cardsListData = deck.cards;

                eventsByNumber.put(processedEventNumber + 1, gameEvent);

                continue;

            }

            // No new event wait for some
            if (!sleepMillis(1500)) return;

        }
    }

    /**
     * Fills pendingEvents with one type-5 join per seat from 0 to playerCount - 1, numbered from
     * 1. Seat 0 gets playerName in stringData1, which makes it the local DeclarationPlayer when
     * applied. The other seats get no stringData1, so they join as ActivePlayers named from
     * seatNames.
     */
    public void createJoinEvents() {
        pendingEvents = new ArrayList<>();
        int eventIndex = 0;
        while (eventIndex < playerCount) {
            GameEvent event = new GameEvent();
            event.eventType = 5;
            event.eventNumber = eventIndex + 1;
            event.eventPlayerIndex = eventIndex;
            if (eventIndex == 0) {
                event.stringData1 = playerName;
                event.stringData2 = playerName3;
            } else {
                event.stringData2 = seatNames.get(eventIndex - 1);
            }
            pendingEvents.add(event);
            ++eventIndex;
        }
    }
}
