package marriage.local;

import com.google.gson.Gson;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;

import app.game.state.Deck;
import app.game.state.DeclarationPlayer;
import app.game.state.FullGameState;
import app.game.state.PlayerBase;
import connection.ConnectionListener;
import connection.MessageSender;
import logging.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarriageLocalHost extends AbstractRoomClient implements ConnectionListener
{
    private final Gson gson = new Gson();
    private int lastDealerIndex = -1;
    private final MessageSender transport;
    private final List<DeclarationPlayer> playerInfos;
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
        buildInitialEvents();
    }

    /**
     * Initial messages broadcast to advertise players and seats.
     */
    private void buildInitialEvents()
    {
        initialEvents = new ArrayList<>();
        for (int i = 0; i < playerInfos.size(); i++)
        {
            GameEvent gameEvent = new GameEvent();
            gameEvent.eventType = 5;
            gameEvent.eventNumber = i + 1;
            gameEvent.eventPlayerIndex = i;
            gameEvent.stringData1 = playerInfos.get(i).firstName;
            gameEvent.stringData2 = playerInfos.get(i).name;
            gameEvent.stringData3 = playerInfos.get(i).email;
            initialEvents.add(gameEvent);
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
        List<Card> pads = new ArrayList<>();
        //Cards 5/5 and 6/6 are taken along until the first other card
        for (int i = 0; i < 4; i++)
        {
            Card currentCard = gameContext.deck.cards.get(i);
            if ((currentCard.number == 5 && currentCard.color == 5) || (currentCard.number == 6 && currentCard.color == 6))
            {
                pads.add(currentCard);
                continue;
            }
            pads.add(currentCard);
            break;
        }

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
            if (gameContext.players.containsKey(currentPlayer))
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
            enqueue(event);
            return;
        }
        //Broadcast the event regardless
        broadcastEvent(event);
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
                bReturn = enqueue(event);
                if (!bReturn)
                {
                    return;
                }
                //The player after the dealer starts
                GameEvent indicateTurn = new GameEvent();
                indicateTurn.eventNumber = processedEventNumber + 1;
                indicateTurn.eventType = 7;
                indicateTurn.eventPlayerIndex = nextActivePlayer(gameContext.currentIndex);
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
                if (gameContext.players.get(event.eventPlayerIndex).isActive)
                {
                    GameEvent timeTurn = new GameEvent();
                    int initialMoveBackEvent = processedEventNumber;
                    int moveBackEvent = processedEventNumber;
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
                if (gameContext.deck.cards.size() == 0)
                {
                    Collections.shuffle(gameContext.discards);
                    GameEvent regenEvent = new GameEvent();
                    regenEvent.eventType = 12;
                    regenEvent.eventNumber = ++eventNumber;
                    regenEvent.cardsListData = gameContext.discards;
                    eventsByNumber.put(eventNumber, regenEvent);
                    if (gameContext.players.get(event.eventPlayerIndex).hasPass && !gameContext.started)
                    {
                        regenEvent.stringData1 = "cutmaal";
                        regenEvent.eventPlayerIndex = event.eventPlayerIndex;
                        break;
                    }

                }
                //If the player had passed draw a card explicitly
                if (gameContext.players.get(event.eventPlayerIndex).hasPass && !gameContext.started)
                {
                    GameEvent drawEvent = createDrawEvent(event.eventPlayerIndex, ++eventNumber);
                    eventsByNumber.put(eventNumber, drawEvent);
                    break;
                }
                //Else advance the turn
                GameEvent indicateTurn = new GameEvent();
                indicateTurn.eventNumber = ++eventNumber;
                indicateTurn.eventType = 7;
                indicateTurn.eventPlayerIndex = nextActivePlayer(gameContext.leaderIndex);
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
                String advertisement = gameContext.players.get(localPlayerIndex).name + "~@~" + gameId + "~@~" + 12.4F;
                transport.startAdvertising(advertisement, "marriage");
                break;
            }
            case 20:
            case 22:
            {
                applyEvent(event);
                processedEventNumber = event.eventNumber;
                if (event.eventPlayerIndex != localPlayerIndex)
                {
                    waiting = false;
                    bReturn = enqueue(event);
                    if (!bReturn)
                    {
                        return;
                    }
                }
                if (gameContext.players.get(event.eventPlayerIndex).hasPass && !gameContext.started)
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

                if (gameContext.players.get(event.eventPlayerIndex).hasSet)
                {
                    GameEvent indicateTurn = new GameEvent();
                    indicateTurn.eventNumber = processedEventNumber + 1;
                    indicateTurn.eventType = 7;
                    indicateTurn.eventPlayerIndex = nextActivePlayer(gameContext.leaderIndex);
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

        }
    }

    /**
     * Handles undo by applying the relevant block of event numbers as reversed.
     *
     * @param undoEvent The undo event
     */
    private void undoEvents(GameEvent undoEvent)
    {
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
        for (int i = lastEvent; i != tentativeEventToUndoTo; i--)
        {
            GameEvent event = eventsByNumber.get(i);
            switch (event.eventType)
            {
                case 8:
                {
                    gameContext.players.get(event.eventPlayerIndex).hand.remove(event.cardData);
                    break;
                }
                case 9:
                {
                    gameContext.players.get(event.eventPlayerIndex).hand.remove(event.cardData);
                    gameContext.deck.cards.add(0, event.cardData);
                    gameContext.discards.remove(gameContext.lastCard);
                    break;
                }
                case 20:
                {
                    gameContext.players.get(event.eventPlayerIndex).hasMarriage = false;
                    gameContext.players.get(event.eventPlayerIndex).hasPass = false;
                    for (List<Card> cardList : event.cardsDoubleListData)
                    {
                        for (Card card : cardList)
                        {
                            gameContext.players.get(event.eventPlayerIndex).hand.add(card);
                        }
                    }
                    gameContext.players.get(event.eventPlayerIndex).melds = new ArrayList<>();
                    break;
                }
                case 21:
                {
                    gameContext.players.get(event.eventPlayerIndex).isLeader = false;
                    for (Card c : event.cardsListData)
                    {
                        gameContext.players.get(event.eventPlayerIndex).hand.add(c);
                    }
                    gameContext.players.get(event.eventPlayerIndex).trickCards = new ArrayList<>();
                    break;
                }
                case 22:
                {
                    gameContext.players.get(event.eventPlayerIndex).hasShown = false;
                    gameContext.players.get(event.eventPlayerIndex).hasPass = false;
                    for (Card card : event.cardsListData)
                    {
                        gameContext.players.get(event.eventPlayerIndex).hand.add(card);
                    }
                    gameContext.players.get(event.eventPlayerIndex).pending = new ArrayList<>();
                    break;
                }
                case 23:
                {
                    for (Card c : gameContext.tableCards)
                    {
                        gameContext.deck.cards.add(c);
                    }
                    gameContext.started = false;
                    gameContext.tableCards = null;
                    gameContext.trumpCard = null;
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
        final String propagateEvent = gson.toJson(event) + "\n";

        for (int i = 0; i < 5; i++)
        {
            if (gameContext.players.containsKey(i))
            {
                PlayerBase player = gameContext.players.get(i);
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
                gameContext.players.put(player.seat, player);
                if (player.firstName != null && player.firstName.equals(playerName))
                {
                    localPlayerIndex = (player.seat);
                }
                break;
            }
            //Deal
            case 6:
            {
                gameContext.finished = true;
                gameContext.currentIndex = Integer.parseInt(event.stringData1);
                gameContext.deck = new Deck();
                gameContext.deck.cards = new ArrayList<>();
                gameContext.deck.cards.addAll(event.cardsListData);
                for (int i = 0; i < 5; i++)
                {
                    if (gameContext.players.containsKey(i))
                    {
                        gameContext.players.get(i).hand = new ArrayList<>();
                        gameContext.players.get(i).hand.addAll(event.cardsDoubleListData.get(i));
                    }
                }
                //Keep a copy of the face-up card
                gameContext.lastCard = new Card(event.cardData.color, event.cardData.number);
                break;
            }
            //Turn change
            case 7:
            {
                gameContext.leaderIndex = event.eventPlayerIndex;
                //Remember the event that gave the local player the turn
                if (gameContext.leaderIndex == localPlayerIndex)
                {
                    eventCount = event.eventNumber;
                }
                break;
            }
            case 8:
            {
                gameContext.players.get(event.eventPlayerIndex).hand.add(event.cardData);
                gameContext.players.get(event.eventPlayerIndex).hasSet = true;
                break;
            }
            case 9:
            {
                gameContext.players.get(event.eventPlayerIndex).hand.add(event.cardData);
                gameContext.players.get(event.eventPlayerIndex).hasSet = true;
                gameContext.discards.add(gameContext.lastCard);
                gameContext.deck.draw();
                AppLog.logger.log("LocalHostC", gameContext.discards.toString());
                break;
            }
            //Discard
            case 10:
            {
                gameContext.players.get(event.eventPlayerIndex).hand.remove(event.cardData);
                gameContext.lastCard = event.cardData;
                if (gameContext.players.get(event.eventPlayerIndex).hasMarriage ||
                        gameContext.players.get(event.eventPlayerIndex).hasShown)
                {
                    gameContext.players.get(event.eventPlayerIndex).hasPass = true;
                }
                break;
            }
            //End of the game
            case 11:
            {
                gameContext.finished = false;
                if (event.eventPlayerIndex != localPlayerIndex)
                {
                    gameContext.players.get(event.eventPlayerIndex).finalGroups = event.cardsDoubleListData;
                }
                gameContext.players.get(event.eventPlayerIndex).hasRun = true;
                rulesResult = Rules.computeResult(gameContext.players);
                break;
            }
            //Regenerated deck
            case 12:
            {
                AppLog.logger.log("LocalHostC", "Regenerating deck thrown cards count is" + gameContext.discards.size() +
                        " deck card size is" + gameContext.deck.cards.size());
                gameContext.deck.cards.clear();
                gameContext.deck.cards.addAll(event.cardsListData);
                gameContext.discards = new ArrayList<>();
                break;
            }
            case 20:
            {
                for (List<Card> cardList : event.cardsDoubleListData)
                {
                    List<Card> meldCopy = new ArrayList<>(cardList);
                    gameContext.players.get(event.eventPlayerIndex).melds.add(meldCopy);
                    for (Card meld : cardList)
                    {
                        gameContext.players.get(event.eventPlayerIndex).hand.remove(meld);
                    }
                }
                gameContext.players.get(event.eventPlayerIndex).hasMarriage = true;
                if (!gameContext.players.get(event.eventPlayerIndex).hasSet)
                {
                    gameContext.players.get(event.eventPlayerIndex).hasPass = true;
                }
                break;
            }
            case 21:
            {
                gameContext.players.get(event.eventPlayerIndex).trickCards.addAll(event.cardsListData);
                for (Card trickCard : gameContext.players.get(event.eventPlayerIndex).trickCards)
                {
                    gameContext.players.get(event.eventPlayerIndex).hand.remove(trickCard);
                }
                gameContext.players.get(event.eventPlayerIndex).isLeader = true;
                if (event.cardsListData.size() == 9 && !gameContext.started)
                {
                    //The first of the top four cards that is neither 5/5 nor 6/6 becomes the trump
                    Card trumpCard = null;
                    for (int i = 0; i < 4; i++)
                    {
                        Card currentCard = gameContext.deck.cards.get(i);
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
                    gameContext.started = true;
                    gameContext.trumpCard = trumpCard;
                    Rules.setTrumpCard(gameContext.trumpCard);
                }
                break;
            }
            case 22:
            {
                gameContext.players.get(event.eventPlayerIndex).pending.addAll(event.cardsListData);
                for (Card card : gameContext.players.get(event.eventPlayerIndex).pending)
                {
                    gameContext.players.get(event.eventPlayerIndex).hand.remove(card);
                }
                gameContext.players.get(event.eventPlayerIndex).hasShown = true;
                if (!gameContext.players.get(event.eventPlayerIndex).hasSet)
                {
                    gameContext.players.get(event.eventPlayerIndex).hasPass = true;
                }
                break;
            }
            //Draw
            case 23:
            {
                for (int i = 0; i < event.cardsListData.size(); i++)
                {
                    if (event.cardsListData.get(i).getCode() == 55
                            || event.cardsListData.get(i).getCode() == 66)
                    {
                        gameContext.players.get(event.eventPlayerIndex).points++;
                    }
                    else
                    {
                        gameContext.trumpCard = event.cardsListData.get(i);
                    }
                    gameContext.deck.draw();
                }
                gameContext.tableCards = event.cardsListData;
                gameContext.started = true;
                Rules.setTrumpCard(gameContext.trumpCard);
                if (gameContext.players.get(localPlayerIndex).hasShown ||
                        gameContext.players.get(localPlayerIndex).hasMarriage)
                {
                    gameContext.players.get(localPlayerIndex).hasPass = true;
                }
                if (event.eventPlayerIndex == localPlayerIndex)
                {
                    eventCount++;
                }
                break;
            }
            case 24:
            {
                for (Card trickCard : gameContext.players.get(event.eventPlayerIndex).trickCards)
                {
                    gameContext.players.get(event.eventPlayerIndex).hand.add(trickCard);
                }
                gameContext.players.get(event.eventPlayerIndex).trickCards.clear();
                gameContext.players.get(event.eventPlayerIndex).isLeader = false;
                gameContext.players.get(event.eventPlayerIndex).locked = true;
                break;
            }
            default:
                break;
        }
    }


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
    public void onPlayerDisconnected(String endPointId)
    {
        log.debug("Player disconnected end point id is " + endPointId);
        if (!gameContext.finished)
        {
            log.debug("game was not in running condition");
            eventsByNumber.clear();
            processedEventNumber = 0;
            initialEvents = null;
            PlayerBase bustedPlayer = null;
            for (PlayerBase p : gameContext.players.values())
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
            PlayerBase bustedPlayer = null;
            String allNames = "All players end point is ";
            for (PlayerBase p : gameContext.players.values())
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
            if (gameContext.leaderIndex == bustedPlayer.seat)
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
                gameContext.players.get(bustedPlayer.seat).isActive = true;
            }
        }
    }

    /**
     * Rebuilds the game state by applying the stored events in order.
     */
    public void replayEvents()
    {
        gameContext = new FullGameState();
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
    public void onPlayerConnected(String endPointId, String userName)
    {
        log.debug("Player connected  end point id is " + endPointId + " and user name is " + userName);
        String uName = userName.split("~@~")[0];
        String firstName = userName.split("~@~")[1];
        PlayerBase disconnectedPlayer = null;
        for (PlayerBase p : gameContext.players.values())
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
        if (gameContext.leaderIndex != disconnectedPlayer.seat)
        {
            log.debug("Rejecting connection from client as the player is not current player");
            transport.disconnect(endPointId);
            return;
        }
        disconnectedPlayer.email = endPointId;
        disconnectedPlayer.isActive = false;

        //Send the playing event to relevant player only
        GameEvent eventForPlayer = new GameEvent();
        eventForPlayer.eventType = 3;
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


        GameEvent timeTurn = new GameEvent();
        timeTurn.eventNumber = processedEventNumber + 1;
        timeTurn.eventType = 7;
        timeTurn.eventPlayerIndex = disconnectedPlayer.seat;
        eventsByNumber.put(processedEventNumber + 1, timeTurn);
        transport.setAdvertising(false);
    }

    @Override
    public void onConnectionClosed(String s)
    {
    }

    @Override
    public void run()
    {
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
                if (eventsByNumber.containsKey(1 + processedEventNumber))
                {
                    processEvent(eventsByNumber.get(processedEventNumber + 1));
                }
                else
                {
                    if (initialEvents != null)
                    {
                        //rebuild events
                        eventsByNumber.clear();
                        processedEventNumber = 0;
                        for (GameEvent event : initialEvents)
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
                        gameEvent.roomEventList = initialEvents;
                        broadcastEvent(gameEvent);
                        GameEvent sync = new GameEvent();
                        sync.eventType = 41;
                        waiting = false;
                        boolean bReturn = enqueue(sync);
                        if (!bReturn)
                        {
                            return;
                        }

                        initialEvents = null;
                        GameEvent dealEvent = new GameEvent();
                        Deck deck = new Deck();
                        deck.buildWithJokers(true, true);
                        List<List<Card>> allCards = new ArrayList<>();

                        //Each player gets 21 cards
                        for (int i = 0; i < gameContext.players.size(); i++)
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

                        if (lastDealerIndex == -1 || lastDealerIndex == gameContext.players.size() - 1)
                        {
                            dealEvent.stringData1 = "0";
                        }
                        else
                        {
                            dealEvent.stringData1 = (lastDealerIndex + 1) + "";
                        }
                        lastDealerIndex = Integer.parseInt(dealEvent.stringData1);
                        dealEvent.cardsListData = deck.cards;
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
    public void onEventReceived(String socket, String receivedEvent)
    {
        GameEvent event = gson.fromJson(receivedEvent, GameEvent.class);
        eventsByNumber.put(event.eventNumber, event);
    }


}
