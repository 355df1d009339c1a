/*
 * Runs the host side of a local card game as a numbered event log, storing each GameEvent in
 * eventsByNumber under its sequence number. The run loop only ever processes the event one past
 * processedEventNumber. Events come in from remote players through onMessageReceived and through
 * addEvent, which numbers what it is given. The host also posts its own events: after processEvent
 * sends an event as JSON to the other seats and applies it through applyEvent, it stores the
 * follow-up it owes, such as the next turn, a draw, a regenerated deck or an undo. At construction
 * and after each game's end, the registration events in pendingEvents are replayed into a fresh
 * state and a new deal is posted. A disconnect either resets the log to a single notice event or
 * rolls back the current player's turn, and onConnected readmits only that player and resends the
 * whole log.
 */
package marriage.local;

import com.google.gson.Gson;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;

import app.game.state.Deck;
import app.game.state.DeclarationPlayer;
import app.game.state.FullGameState;
import app.game.state.PlayerBase;
import app.platform.ConnectionListener;
import app.platform.MessageSender;
import platform.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarriageLocalHost extends AbstractRoomClient implements ConnectionListener
{
    /**
     * Shared serializer for outgoing broadcasts, the catch-up list sent to a rejoining player, and
     * parsing incoming messages.
     */
    private final Gson gson = new Gson();
    /**
     * Seat of the previous dealer; -1 until the first deal, so the first deal goes to seat 0.
     */
    private int lastDealerIndex = -1;
    /**
     * Carries JSON messages to endpoints, advertises the game during an undo, and drops rejected
     * connections.
     */
    private final MessageSender transport;
    /**
     * Registration source for every new round; onConnected updates the entry's email so later
     * rounds use the player's new endpoint.
     */
    private final List<DeclarationPlayer> playerInfos;
    /**
     * Sent inside the advertisement posted after an undo event.
     */
    private String gameId;

    /**
     * Local game host. Deals the cards and drives the event sequence for all players.
     *
     * @param messageSender The app coordinator for local game exchanges.
     * @param playerInfos   The players in the game, not all may be connected.
     * @param gameId        The game id sent along when waiting for a player to reconnect.
     */
    public MarriageLocalHost(MessageSender messageSender, List<DeclarationPlayer> playerInfos, String gameId)
    {
        this.transport = messageSender;
        this.playerInfos = playerInfos;
        this.gameId = gameId;
        // Filling pendingEvents here gives the run loop registration events to replay and then
        // deal from, because eventsByNumber starts without an event at number one.
        buildInitialEvents();
    }

    /**
     * Initial messages broadcast to advertise players and seats.
     */
    private void buildInitialEvents()
    {
        pendingEvents = new ArrayList<>();
        for (int i = 0; i < playerInfos.size(); i++)
        {
            GameEvent gameEvent = new GameEvent();
            gameEvent.eventType = 5;
            // Numbers start at 1 because replayEvents and the run loop look for event 1 first;
            // with three players the events are numbered 1, 2 and 3.
            gameEvent.eventNumber = i + 1;
            gameEvent.eventPlayerIndex = i;
            // applyEvent's registration case reads the names and email back from these same three
            // string slots.
            gameEvent.stringData1 = playerInfos.get(i).firstName;
            gameEvent.stringData2 = playerInfos.get(i).name;
            gameEvent.stringData3 = playerInfos.get(i).email;
            pendingEvents.add(gameEvent);
        }
    }

    /**
     * Create an event where the player draws from the deck.
     *
     * @param playerIndex The player that gets the draw.
     * @param eventNumber The event number that logs this entry.
     * @return The event, not yet processed, pertaining to the player drawing.
     */
    private GameEvent createDrawEvent(int playerIndex, int eventNumber)
    {
        // Reads the deck from index 0 and collects every leading 5/5 or 6/6 card plus the first
        // other card. For a deck starting 6/6, 5/5, 3/2 this gives those three cards. If the first
        // four are all 5/5 or 6/6, four cards are taken, and the deck must hold the cards this
        // reads.
        List<Card> pads = new ArrayList<>();
        //Cards 5/5 and 6/6 are taken along until the first other card
        for (int i = 0; i < 4; i++)
        {
            Card currentCard = gameState.deck.cards.get(i);
            if ((currentCard.number == 5 && currentCard.color == 5) || (currentCard.number == 6 && currentCard.color == 6))
            {
                pads.add(currentCard);
                continue;
            }
            pads.add(currentCard);
            break;
        }

        // Only builds the draw event; the deck and the player's points change when applyEvent
        // handles type 23.
        GameEvent drawEvent = new GameEvent();
        drawEvent.eventPlayerIndex = playerIndex;
        drawEvent.eventType = 23;
        drawEvent.cardsListData = pads;
        drawEvent.eventNumber = eventNumber;
        return drawEvent;
    }

    /**
     * Get the next seated player.
     *
     * @param currentPlayer The current player, which is either the dealer or a player committing an action
     * @return The player index who should have the move next, or -1 if no seat is taken
     */
    private int nextActivePlayer(int currentPlayer)
    {
        // Walks at most five seats forward from currentPlayer, wrapping from 4 to 0. With seats
        // {0, 2} and currentPlayer 2 it tries 3 and 4, then returns 0. If only the current seat is
        // taken, the fifth step returns that seat; with no seats it returns -1.
        for (int i = 0; i < 5; i++)
        {
            if (currentPlayer == 4)
            {
                currentPlayer = 0;
            }
            else
            {
                currentPlayer++;
            }
            if (gameState.players.containsKey(currentPlayer))
            {
                return currentPlayer;
            }
        }
        return -1;
    }

    /**
     * Rebroadcasts an event, applies it and posts the host's follow-up events.
     *
     * @param event The event to digest. Validate and generate.
     */
    private void processEvent(GameEvent event)
    {
        //A disconnection notice is only handed over, not broadcast
        if (event.eventType == 40)
        {
            // The notice is marked processed even though it is not applied, so the loop moves on
            // past it.
            processedEventNumber = event.eventNumber;
            waiting = false;
            enqueue(event);
            return;
        }
        //Broadcast the event regardless
        broadcastEvent(event);
        // In most cases, when enqueue returns false the method returns before posting any
        // follow-up event.
        boolean bReturn;
        int eventNumber;
        switch (event.eventType)
        {
            //Deal
            case 6:
            {
                applyEvent(event);
                processedEventNumber = event.eventNumber;
                waiting = false;
                // The deal is marked processed before the turn event is numbered, so the turn
                // takes the next number after the deal.
                bReturn = enqueue(event);
                if (!bReturn)
                {
                    return;
                }
                //The player after the dealer starts
                GameEvent indicateTurn = new GameEvent();
                indicateTurn.eventNumber = processedEventNumber + 1;
                indicateTurn.eventType = 7;
                // currentIndex holds the dealer seat set by applying the deal, so the first turn
                // goes to the next seat that is taken.
                indicateTurn.eventPlayerIndex = nextActivePlayer(gameState.currentIndex);
                eventsByNumber.put(processedEventNumber + 1, indicateTurn);
                break;
            }
            //Turn change
            case 7:
            {
                applyEvent(event);
                processedEventNumber = event.eventNumber;
                waiting = false;
                bReturn = enqueue(event);
                if (!bReturn)
                {
                    return;
                }
                //The player to move is disconnected, roll back the player's latest events
                if (gameState.players.get(event.eventPlayerIndex).isActive)
                {
                    GameEvent timeTurn = new GameEvent();
                    int initialMoveBackEvent = processedEventNumber;
                    int moveBackEvent = processedEventNumber;
                    // Steps back while events belong to this player. If events 12, 11 and 10 are
                    // by this player and 9 is not, the range is "9" to "12", and undoEvents
                    // reverses 12, 11 and 10. A differently owned event has to exist below the
                    // run.
                    while (eventsByNumber.get(moveBackEvent).eventPlayerIndex == event.eventPlayerIndex)
                    {
                        moveBackEvent--;
                    }
                    timeTurn.stringData2 = initialMoveBackEvent + "";
                    timeTurn.stringData1 = moveBackEvent + "";
                    timeTurn.eventType = 14;
                    timeTurn.eventNumber = processedEventNumber + 1;
                    timeTurn.eventPlayerIndex = event.eventPlayerIndex;
                    eventsByNumber.put(timeTurn.eventNumber, timeTurn);
                }
                break;
            }
            //Discard
            case 10:
            {
                applyEvent(event);
                processedEventNumber = event.eventNumber;
                eventNumber = processedEventNumber;
                // The local player's own discard is applied and used for follow-ups here, but it
                // is not enqueued.
                if (event.eventPlayerIndex != localPlayerIndex)
                {
                    waiting = false;
                    bReturn = enqueue(event);
                    if (!bReturn)
                    {
                        return;
                    }
                }
                //If there are no cards left, restart
                if (gameState.deck.cards.size() == 0)
                {
                    // The shuffled discard list object itself becomes the new deck list carried by
                    // the regeneration event.
                    Collections.shuffle(gameState.discards);
                    GameEvent regenEvent = new GameEvent();
                    regenEvent.eventType = 12;
                    // Pre-increment chains numbers: after discard 20 the regeneration takes 21,
                    // and a following turn change takes 22.
                    regenEvent.eventNumber = ++eventNumber;
                    regenEvent.cardsListData = gameState.discards;
                    eventsByNumber.put(eventNumber, regenEvent);
                    // For a player who has passed before the game started, this break skips both
                    // the draw and the turn change; the draw is posted later, when the "cutmaal"
                    // regeneration event is processed.
                    if (gameState.players.get(event.eventPlayerIndex).hasPass && !gameState.started)
                    {
                        regenEvent.stringData1 = "cutmaal";
                        regenEvent.eventPlayerIndex = event.eventPlayerIndex;
                        break;
                    }

                }
                //If the player had passed draw a card explicitly
                if (gameState.players.get(event.eventPlayerIndex).hasPass && !gameState.started)
                {
                    // A passed player draws again before play has started instead of passing the
                    // turn; applying type 23 is what sets started.
                    GameEvent drawEvent = createDrawEvent(event.eventPlayerIndex, ++eventNumber);
                    eventsByNumber.put(eventNumber, drawEvent);
                    break;
                }
                //Else advance the turn
                GameEvent indicateTurn = new GameEvent();
                indicateTurn.eventNumber = ++eventNumber;
                indicateTurn.eventType = 7;
                // leaderIndex is the seat that had the turn, so the turn moves from the discarding
                // player to the next taken seat.
                indicateTurn.eventPlayerIndex = nextActivePlayer(gameState.leaderIndex);
                eventsByNumber.put(eventNumber, indicateTurn);
                break;
            }
            //End of the game
            case 11:
            {
                applyEvent(event);
                processedEventNumber = event.eventNumber;
                waiting = false;
                bReturn = enqueue(event);
                if (!bReturn)
                {
                    return;
                }

                // Refilling pendingEvents makes the run loop, once no event follows, clear the
                // log, replay registration and post a new deal.
                buildInitialEvents();
                break;
            }
            //Regenerated deck
            case 12:
            {
                applyEvent(event);
                processedEventNumber = event.eventNumber;
                waiting = false;
                bReturn = enqueue(event);
                if (!bReturn)
                {
                    return;
                }

                // The marker set when the deck ran out on a passed player's discard; that delayed
                // draw is posted here, after the new deck is in place.
                if (event.stringData1 != null && event.stringData1.equals("cutmaal"))
                {
                    GameEvent drawEvent = createDrawEvent(event.eventPlayerIndex, processedEventNumber + 1);
                    eventsByNumber.put(processedEventNumber + 1, drawEvent);
                }
                break;
            }
            //Undo
            case 14:
            {
                applyEvent(event);
                processedEventNumber = event.eventNumber;
                waiting = false;
                bReturn = enqueue(event);
                if (!bReturn)
                {
                    return;
                }

                //Advertise the game again so the disconnected player can come back
                String advertisement = gameState.players.get(localPlayerIndex).name + "~@~" + gameId + "~@~" + 12.4F;
                transport.startAdvertising(advertisement, "marriage");
                break;
            }
            case 20:
            case 22:
            {
                applyEvent(event);
                processedEventNumber = event.eventNumber;
                // Melds (20) and shows (22) from the local player are applied but not enqueued,
                // like its discards.
                if (event.eventPlayerIndex != localPlayerIndex)
                {
                    waiting = false;
                    bReturn = enqueue(event);
                    if (!bReturn)
                    {
                        return;
                    }
                }
                // applyEvent gives hasPass to a player who melds or shows before drawing. Before
                // the game has started, such a player is then sent a draw.
                if (gameState.players.get(event.eventPlayerIndex).hasPass && !gameState.started)
                {
                    GameEvent drawEvent = createDrawEvent(event.eventPlayerIndex, processedEventNumber + 1);
                    eventsByNumber.put(processedEventNumber + 1, drawEvent);
                }
                break;
            }
            //Draw
            case 23:
            {
                applyEvent(event);
                processedEventNumber = event.eventNumber;
                waiting = false;
                bReturn = enqueue(event);
                if (!bReturn)
                {
                    return;
                }

                // Applying type 23 does not set hasDrawn itself. The turn advances only if an
                // earlier type 8 or 9 event marked this player as having drawn.
                if (gameState.players.get(event.eventPlayerIndex).hasDrawn)
                {
                    GameEvent indicateTurn = new GameEvent();
                    indicateTurn.eventNumber = processedEventNumber + 1;
                    indicateTurn.eventType = 7;
                    indicateTurn.eventPlayerIndex = nextActivePlayer(gameState.leaderIndex);
                    eventsByNumber.put(processedEventNumber + 1, indicateTurn);
                }
                break;
            }
            //Events that need no follow-up from the host
            case 8:
            case 9:
            case 21:
            case 24:
            {
                applyEvent(event);
                processedEventNumber = event.eventNumber;
                if (event.eventPlayerIndex != localPlayerIndex)
                {
                    waiting = false;
                    enqueue(event);
                }
                break;
            }
            default:
                AppLog.logger.log("LocalHostC", "Unknown message " + event.eventType);
                // Unknown types still advance processedEventNumber so the loop does not stall on
                // them, but they are neither applied nor enqueued.
                processedEventNumber = event.eventNumber;

        }
    }

    /**
     * Handles undo by applying the relevant block of event numbers as reversed.
     *
     * @param undoEvent The undo event
     */
    private void undoEvents(GameEvent undoEvent)
    {
        // stringData2 is the newest event to reverse and stringData1 the first event kept. Both
        // are decimal strings written by the code that builds the undo event.
        if (undoEvent.stringData1 == null || undoEvent.stringData2 == null)
        {
            return;
        }
        int lastEvent = Integer.parseInt(undoEvent.stringData2);
        int tentativeEventToUndoTo = Integer.parseInt(undoEvent.stringData1);
        if (lastEvent == tentativeEventToUndoTo)
        {
            return;
        }
        // Walks down from lastEvent and stops before the kept event, so the event at
        // tentativeEventToUndoTo is not reversed. Types without a case here, such as turn changes
        // and discards, are skipped.
        for (int i = lastEvent; i != tentativeEventToUndoTo; i--)
        {
            GameEvent event = eventsByNumber.get(i);
            switch (event.eventType)
            {
                case 8:
                {
                    gameState.players.get(event.eventPlayerIndex).hand.remove(event.cardData);
                    break;
                }
                case 9:
                {
                    // The card the draw moved to the discards becomes lastCard again, and a card
                    // discarded after the draw goes back to the hand.
                    Card previousLast = gameState.discards.remove(gameState.discards.size() - 1);
                    // The != compares object references. A discard after the draw sets lastCard to
                    // the discard event's card object, which differs from the object the draw
                    // pushed onto the discards.
                    if (gameState.lastCard != previousLast) gameState.players.get(event.eventPlayerIndex).hand.add(gameState.lastCard);
                    gameState.lastCard = previousLast;
                    gameState.players.get(event.eventPlayerIndex).hand.remove(event.cardData);
                    // The drawn card goes back to index 0 of the deck list.
                    gameState.deck.cards.add(0, event.cardData);
                    break;
                }
                case 20:
                {
                    // Clears the flags set by applying the meld and returns its cards to the hand.
                    // Resetting melds to an empty list drops all of the player's melds, not only
                    // this event's.
                    gameState.players.get(event.eventPlayerIndex).hasMarriage = false;
                    gameState.players.get(event.eventPlayerIndex).hasPass = false;
                    for (List<Card> cardList : event.cardsDoubleListData)
                    {
                        for (Card card : cardList)
                        {
                            gameState.players.get(event.eventPlayerIndex).hand.add(card);
                        }
                    }
                    gameState.players.get(event.eventPlayerIndex).melds = new ArrayList<>();
                    break;
                }
                case 21:
                {
                    // Reverses applying type 21: trick cards return to the hand and the player
                    // stops being leader.
                    gameState.players.get(event.eventPlayerIndex).isLeader = false;
                    for (Card c : event.cardsListData)
                    {
                        gameState.players.get(event.eventPlayerIndex).hand.add(c);
                    }
                    gameState.players.get(event.eventPlayerIndex).trickCards = new ArrayList<>();
                    break;
                }
                case 22:
                {
                    // Reverses a show the same way a meld is reversed, emptying pending.
                    gameState.players.get(event.eventPlayerIndex).hasShown = false;
                    gameState.players.get(event.eventPlayerIndex).hasPass = false;
                    for (Card card : event.cardsListData)
                    {
                        gameState.players.get(event.eventPlayerIndex).hand.add(card);
                    }
                    gameState.players.get(event.eventPlayerIndex).pending = new ArrayList<>();
                    break;
                }
                case 23:
                {
                    // Puts the table cards taken by the draw back at the front of the deck and
                    // returns the game to its not-started state.
                    gameState.deck.cards.addAll(0, gameState.tableCards);
                    gameState.started = false;
                    gameState.tableCards = null;
                    gameState.trumpCard = null;
                    break;
                }
                case 24:
                {
                    AppLog.logger.log("LocalHostC", "Cancel tunella; don't do anything as this event is final");
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Serialize an event to the remote players.
     *
     * @param event The event to send
     */
    private void broadcastEvent(GameEvent event)
    {
        // Serialized once and ended with a newline, then sent to each seat 0 to 4 that is taken,
        // addressed by the player's email field, which holds the endpoint id.
        final String propagateEvent = gson.toJson(event) + "\n";

        for (int i = 0; i < 5; i++)
        {
            if (gameState.players.containsKey(i))
            {
                PlayerBase player = gameState.players.get(i);
                //The local player is not sent its own events
                if (player.seat == localPlayerIndex)
                {
                    continue;
                }
                transport.sendMessage(player.email, propagateEvent);
            }
        }
    }

    /**
     * Implement events knowing the context is valid per host
     *
     * @param event The event to apply to the game state
     */
    private void applyEvent(GameEvent event)
    {
        // Undo is handled before the switch and reverses earlier events instead of adding state.
        if (event.eventType == 14)
        {
            undoEvents(event);
            return;
        }
        switch (event.eventType)
        {
            //Player registration
            case 5:
            {
                DeclarationPlayer player = new DeclarationPlayer();
                player.seat = event.eventPlayerIndex;
                player.name = event.stringData2;
                player.firstName = event.stringData1;
                player.email = event.stringData3;
                gameState.players.put(player.seat, player);
                // The local seat is found by matching the registered first name against
                // playerName.
                if (player.firstName != null && player.firstName.equals(playerName))
                {
                    localPlayerIndex = (player.seat);
                }
                break;
            }
            //Deal
            case 6:
            {
                // finished is true while a deal is in play and false after the end event;
                // onDisconnected checks it to tell a running game from an idle one.
                gameState.finished = true;
                gameState.currentIndex = Integer.parseInt(event.stringData1);
                gameState.deck = new Deck();
                gameState.deck.cards = new ArrayList<>();
                // Copies the dealt remainder into a new list, so later draws do not change the
                // list held by the stored deal event.
                gameState.deck.cards.addAll(event.cardsListData);
                for (int i = 0; i < 5; i++)
                {
                    if (gameState.players.containsKey(i))
                    {
                        gameState.players.get(i).hand = new ArrayList<>();
                        // Seat i receives hand list i, which assumes the seats are numbered 0 to
                        // n-1 in the order the run loop dealt them, as registration does.
                        gameState.players.get(i).hand.addAll(event.cardsDoubleListData.get(i));
                    }
                }
                //Keep a copy of the face-up card
                gameState.lastCard = new Card(event.cardData.color, event.cardData.number);
                break;
            }
            //Turn change
            case 7:
            {
                // leaderIndex marks whose turn it is; nextActivePlayer, onDisconnected and
                // onConnected all read it.
                gameState.leaderIndex = event.eventPlayerIndex;
                //Remember the event that gave the local player the turn
                if (gameState.leaderIndex == localPlayerIndex)
                {
                    // Later local actions passed to addEvent are numbered right after this turn
                    // event. If turn event 15 goes to the local player, its next action becomes
                    // 16.
                    eventCount = event.eventNumber;
                }
                break;
            }
            case 8:
            {
                gameState.players.get(event.eventPlayerIndex).hand.add(event.cardData);
                gameState.players.get(event.eventPlayerIndex).hasDrawn = true;
                break;
            }
            case 9:
            {
                gameState.players.get(event.eventPlayerIndex).hand.add(event.cardData);
                gameState.players.get(event.eventPlayerIndex).hasDrawn = true;
                // The previous face-up card moves to the discards, and one card is drawn from the
                // deck.
                gameState.discards.add(gameState.lastCard);
                gameState.deck.draw();
                AppLog.logger.log("LocalHostC", gameState.discards.toString());
                break;
            }
            //Discard
            case 10:
            {
                gameState.players.get(event.eventPlayerIndex).hand.remove(event.cardData);
                gameState.lastCard = event.cardData;
                // Discarding after a meld or a show gives the player hasPass.
                if (gameState.players.get(event.eventPlayerIndex).hasMarriage ||
                        gameState.players.get(event.eventPlayerIndex).hasShown)
                {
                    gameState.players.get(event.eventPlayerIndex).hasPass = true;
                }
                break;
            }
            //End of the game
            case 11:
            {
                gameState.finished = false;
                if (event.eventPlayerIndex != localPlayerIndex)
                {
                    // The local player keeps its own sets; remote players' sets come from the
                    // event.
                    gameState.players.get(event.eventPlayerIndex).sets = event.cardsDoubleListData;
                }
                gameState.players.get(event.eventPlayerIndex).hasRun = true;
                // Scores for every player are rebuilt from the full player map after each end
                // event.
                scoreHistory = rules.buildPlayerResults(gameState.players);
                break;
            }
            //Regenerated deck
            case 12:
            {
                AppLog.logger.log("LocalHostC", "Regenerating deck thrown cards count is" + gameState.discards.size() +
                        " deck card size is" + gameState.deck.cards.size());
                gameState.deck.cards.clear();
                gameState.deck.cards.addAll(event.cardsListData);
                // Replacing the list instead of clearing it leaves intact the discard list that
                // the host stored inside this same regeneration event.
                gameState.discards = new ArrayList<>();
                break;
            }
            case 20:
            {
                for (List<Card> cardList : event.cardsDoubleListData)
                {
                    // Each meld is copied, so the stored melds are separate lists from the event's
                    // data.
                    List<Card> meldCopy = new ArrayList<>(cardList);
                    gameState.players.get(event.eventPlayerIndex).melds.add(meldCopy);
                    for (Card meld : cardList)
                    {
                        gameState.players.get(event.eventPlayerIndex).hand.remove(meld);
                    }
                }
                gameState.players.get(event.eventPlayerIndex).hasMarriage = true;
                // Melding before drawing counts as a pass.
                if (!gameState.players.get(event.eventPlayerIndex).hasDrawn)
                {
                    gameState.players.get(event.eventPlayerIndex).hasPass = true;
                }
                break;
            }
            case 21:
            {
                gameState.players.get(event.eventPlayerIndex).trickCards.addAll(event.cardsListData);
                for (Card trickCard : gameState.players.get(event.eventPlayerIndex).trickCards)
                {
                    gameState.players.get(event.eventPlayerIndex).hand.remove(trickCard);
                }
                gameState.players.get(event.eventPlayerIndex).isLeader = true;
                // When exactly nine trick cards are played before the game has started, the trump
                // comes from the top four deck cards. For a deck of 5/5, 3/2, the trump is 3/2. If
                // all four are 5/5 or 6/6, trumpCard stays null.
                if (event.cardsListData.size() == 9 && !gameState.started)
                {
                    //The first of the top four cards that is neither 5/5 nor 6/6 becomes the trump
                    Card trumpCard = null;
                    for (int i = 0; i < 4; i++)
                    {
                        Card currentCard = gameState.deck.cards.get(i);
                        if ((currentCard.number == 5 && currentCard.color == 5) || (currentCard.number == 6 && currentCard.color == 6))
                        {
                            continue;
                        }
                        else
                        {
                            trumpCard = currentCard;
                        }
                        break;

                    }
                    gameState.started = true;
                    gameState.trumpCard = trumpCard;
                    rules.setTiplu(gameState.trumpCard);
                }
                break;
            }
            case 22:
            {
                gameState.players.get(event.eventPlayerIndex).pending.addAll(event.cardsListData);
                for (Card card : gameState.players.get(event.eventPlayerIndex).pending)
                {
                    gameState.players.get(event.eventPlayerIndex).hand.remove(card);
                }
                gameState.players.get(event.eventPlayerIndex).hasShown = true;
                if (!gameState.players.get(event.eventPlayerIndex).hasDrawn)
                {
                    gameState.players.get(event.eventPlayerIndex).hasPass = true;
                }
                break;
            }
            //Draw
            case 23:
            {
                // Each listed card removes one card from the deck. Cards whose code is 55 or 66
                // add a point to the drawing player. Any other card becomes the trump, so the last
                // such card in the list wins.
                for (int i = 0; i < event.cardsListData.size(); i++)
                {
                    if (event.cardsListData.get(i).getCode() == 55
                            || event.cardsListData.get(i).getCode() == 66)
                    {
                        gameState.players.get(event.eventPlayerIndex).points++;
                    }
                    else
                    {
                        gameState.trumpCard = event.cardsListData.get(i);
                    }
                    gameState.deck.draw();
                }
                gameState.tableCards = event.cardsListData;
                gameState.started = true;
                rules.setTiplu(gameState.trumpCard);
                // These flags are read for the local player, whoever drew.
                if (gameState.players.get(localPlayerIndex).hasShown ||
                        gameState.players.get(localPlayerIndex).hasMarriage)
                {
                    gameState.players.get(localPlayerIndex).hasPass = true;
                }
                if (event.eventPlayerIndex == localPlayerIndex)
                {
                    // The host posted this draw at the number after the local turn event, so
                    // eventCount moves past it; the local player's next action then takes the
                    // following number.
                    eventCount++;
                }
                break;
            }
            case 24:
            {
                // Returns all of the player's trick cards to the hand and locks the player.
                for (Card trickCard : gameState.players.get(event.eventPlayerIndex).trickCards)
                {
                    gameState.players.get(event.eventPlayerIndex).hand.add(trickCard);
                }
                gameState.players.get(event.eventPlayerIndex).trickCards.clear();
                gameState.players.get(event.eventPlayerIndex).isLeader = false;
                gameState.players.get(event.eventPlayerIndex).locked = true;
                break;
            }
            default:
                break;
        }
    }


    /**
     * Numbers an incoming event from eventCount and stores it for the run loop. After an end
     * event, eventCount is -10, so numbers issued next start at -9 until a turn event for the
     * local player sets eventCount again.
     */
    @Override
    public void addEvent(GameEvent gameEvent)
    {
        gameEvent.eventNumber = ++eventCount;
        eventsByNumber.put(gameEvent.eventNumber, gameEvent);
        //Reset the counter once the game has ended
        if (gameEvent.eventType == 11)
        {
            eventCount = -10;
        }
    }

    @Override
    public void onDisconnected(String endPointId)
    {
        log.debug("Player disconnected end point id is " + endPointId);
        // An idle game cannot be resumed. The log is wiped, and pendingEvents is set to null so
        // the loop will not redeal. The only event left is the disconnect notice at number 1,
        // which the loop reaches next because processedEventNumber is now 0.
        if (!gameState.finished)
        {
            log.debug("game was not in running condition");
            eventsByNumber.clear();
            processedEventNumber = 0;
            pendingEvents = null;
            PlayerBase bustedPlayer = null;
            for (PlayerBase p : gameState.players.values())
            {
                if (p.email != null)
                {
                    if (p.email.equals(endPointId))
                    {
                        bustedPlayer = p;
                    }
                }
            }

            GameEvent finalEvent = new GameEvent();
            finalEvent.eventType = 40;
            finalEvent.stringData1 = "marriage_local_disconnected";
            finalEvent.eventNumber = 1;
            eventsByNumber.put(1, finalEvent);
        }
        else
        {
            log.debug("game was running ");
            // The disconnected player is matched by endpoint id, which is kept in each player's
            // email field.
            PlayerBase bustedPlayer = null;
            String allNames = "All players end point is ";
            for (PlayerBase p : gameState.players.values())
            {
                allNames += p.email + ",";
                if (p.email != null)
                {
                    if (p.email.equals(endPointId))
                    {
                        bustedPlayer = p;
                    }
                }
            }
            log.debug(allNames);
            if (bustedPlayer == null)
            {
                log.debug("disconnected player was not found returning");
                return;
            }
            // When the player whose turn it is drops, an undo of that player's latest run of
            // events is posted at once, using the same backward walk as the turn-change case. When
            // any other player drops, they are only marked, and the undo happens when their turn
            // comes.
            if (gameState.leaderIndex == bustedPlayer.seat)
            {
                bustedPlayer.isActive = true;
                GameEvent timeTurn = new GameEvent();
                timeTurn.eventType = 14;
                timeTurn.eventNumber = processedEventNumber + 1;
                timeTurn.eventPlayerIndex = bustedPlayer.seat;
                int moveBackEvent = processedEventNumber;
                int initialMoveBackEvent = processedEventNumber;
                while (eventsByNumber.get(moveBackEvent).eventPlayerIndex == timeTurn.eventPlayerIndex)
                {
                    moveBackEvent--;
                }
                timeTurn.stringData2 = initialMoveBackEvent + "";
                timeTurn.stringData1 = moveBackEvent + "";
                eventsByNumber.put(timeTurn.eventNumber, timeTurn);
            }
            else
            {
                //Just mark the player for any other player's turn
                gameState.players.get(bustedPlayer.seat).isActive = true;
            }
        }
    }

    /**
     * Rebuilds the game state by applying the stored events in order.
     */
    public void replayEvents()
    {
        // Starts from a fresh state and applies events 1, 2, 3 and on until the first missing
        // number. With events 1 to 3 stored, processedEventNumber ends at 3; with no event 1 it
        // ends at 0.
        gameState = new FullGameState();
        int eventNumber = 0;
        while (true)
        {
            eventNumber++;
            if (!eventsByNumber.containsKey(eventNumber))
            {
                break;
            }
            applyEvent(eventsByNumber.get(eventNumber));
        }
        eventNumber--;
        processedEventNumber = eventNumber;
    }

    @Override
    public void onConnected(String endPointId, String userName)
    {
        log.debug("Player connected  end point id is " + endPointId + " and user name is " + userName);
        // userName must hold at least one "~@~"; the part after it is the first name used to find
        // the seat.
        String uName = userName.split("~@~")[0];
        String firstName = userName.split("~@~")[1];
        PlayerBase disconnectedPlayer = null;
        for (PlayerBase p : gameState.players.values())
        {
            if (p.firstName.equals(firstName))
            {
                disconnectedPlayer = p;
                log.debug("Reconnected player is found " + disconnectedPlayer.firstName + " and player " + disconnectedPlayer.email);
                break;
            }
        }

        if (disconnectedPlayer == null)
        {
            log.debug("Reject connection from client as the player is not found");
            transport.disconnect(endPointId);
            return;
        }
        // Only the player whose turn was rolled back may rejoin; any other connection is dropped.
        if (gameState.leaderIndex != disconnectedPlayer.seat)
        {
            log.debug("Rejecting connection from client as the player is not current player");
            transport.disconnect(endPointId);
            return;
        }
        // Storing the new endpoint id as email lets broadcasts reach the rejoined player; clearing
        // isActive stops the next turn change from undoing again.
        disconnectedPlayer.email = endPointId;
        disconnectedPlayer.isActive = false;

        //Send the playing event to relevant player only
        GameEvent eventForPlayer = new GameEvent();
        eventForPlayer.eventType = 3;
        // A type 3 event carries every stored event to this endpoint alone so it can rebuild the
        // game.
        eventForPlayer.roomEventList = new ArrayList<>(eventsByNumber.values());
        String propagateEvent = gson.toJson(eventForPlayer) + "\n";
        transport.sendMessage(disconnectedPlayer.email, propagateEvent);

        for (PlayerBase p : playerInfos)
        {
            if (p.firstName.equals(disconnectedPlayer.firstName))
            {
                p.email = disconnectedPlayer.email;
            }
        }


        // The turn goes back to the rejoined seat as the next numbered event, which the run loop
        // then processes.
        GameEvent timeTurn = new GameEvent();
        timeTurn.eventNumber = processedEventNumber + 1;
        timeTurn.eventType = 7;
        timeTurn.eventPlayerIndex = disconnectedPlayer.seat;
        eventsByNumber.put(processedEventNumber + 1, timeTurn);
        transport.stop(false);
    }

    @Override
    public void onConnectionError(String s)
    {
    }

    @Override
    public void run()
    {
        // sleepMillis returning false ends the loop at once; while waiting is false the loop only
        // polls every 500 ms.
        while (!stopped)
        {
            if (waiting)
            {
                if (paused)
                {
                    if (!sleepMillis(500))
                    {
                        return;
                    }
                    continue;
                }
                // Only the event numbered one past processedEventNumber is taken, so out-of-order
                // arrivals wait until the gap before them is filled.
                if (eventsByNumber.containsKey(1 + processedEventNumber))
                {
                    processEvent(eventsByNumber.get(processedEventNumber + 1));
                }
                else
                {
                    // pendingEvents is non-null only after construction or an end event, so this
                    // branch starts a new round.
                    if (pendingEvents != null)
                    {
                        //rebuild events
                        eventsByNumber.clear();
                        processedEventNumber = 0;
                        for (GameEvent event : pendingEvents)
                        {
                            if (event == null)
                            {
                                continue;
                            }
                            eventsByNumber.put(event.eventNumber, event);
                        }
                        replayEvents();
                        GameEvent gameEvent = new GameEvent();
                        gameEvent.eventType = 3;
                        gameEvent.roomEventList = pendingEvents;
                        // Remote players receive the registration list as one type 3 event, while
                        // a type 41 event is enqueued locally.
                        broadcastEvent(gameEvent);
                        GameEvent sync = new GameEvent();
                        sync.eventType = 41;
                        waiting = false;
                        boolean bReturn = enqueue(sync);
                        if (!bReturn)
                        {
                            return;
                        }

                        pendingEvents = null;
                        GameEvent dealEvent = new GameEvent();
                        Deck deck = new Deck();
                        // Deals 21 cards to each registered player in order. The next card becomes
                        // the face-up card, and the rest of the deck is sent with the deal.
                        deck.buildWithJokers(true, true);
                        List<List<Card>> allCards = new ArrayList<>();

                        //Each player gets 21 cards
                        for (int i = 0; i < gameState.players.size(); i++)
                        {
                            List<Card> cardsOfThisPlayer = new ArrayList<>();
                            for (int j = 0; j < 21; j++)
                            {
                                cardsOfThisPlayer.add(deck.draw());
                            }
                            allCards.add(i, cardsOfThisPlayer);
                        }
                        dealEvent.eventType = 6;
                        dealEvent.eventNumber = processedEventNumber + 1;
                        dealEvent.cardData = deck.draw();
                        dealEvent.cardsDoubleListData = allCards;

                        // The dealer rotates by seat count: with four players it goes -1 to 0,
                        // then 1, 2, 3, then back to 0.
                        if (lastDealerIndex == -1 || lastDealerIndex == gameState.players.size() - 1)
                        {
                            dealEvent.stringData1 = "0";
                        }
                        else
                        {
                            dealEvent.stringData1 = (lastDealerIndex + 1) + "";
                        }
                        lastDealerIndex = Integer.parseInt(dealEvent.stringData1);
                        dealEvent.cardsListData = deck.cards;
                        // The deal takes the number after the replayed registration events. With
                        // three players it is event 4, and the loop processes it on the next pass.
                        eventsByNumber.put(processedEventNumber + 1, dealEvent);
                        if (!sleepMillis(1500))
                        {
                            return;
                        }
                    }
                    else
                    {
                        if (!sleepMillis(1500))
                        {
                            return;
                        }
                    }
                }
            }
            else
            {
                if (!sleepMillis(500))
                {
                    return;
                }
            }
        }
    }

    @Override
    public void onMessageReceived(String socket, String receivedEvent)
    {
        // An incoming event is stored under its own number, replacing any event already stored
        // there; the run loop handles it when its turn in the sequence comes.
        GameEvent event = gson.fromJson(receivedEvent, GameEvent.class);
        eventsByNumber.put(event.eventNumber, event);
    }


}
