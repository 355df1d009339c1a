package marriage.local;

import app.game.state.Deck;
import app.game.state.GameState;
import app.game.state.ScoringPlayer;
import com.google.gson.Gson;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;
import logging.AppLog;
import connection.ConnectionListener;
import connection.MessageSender;

import java.util.ArrayList;
import java.util.Iterator;

public class LocalGameClient2 extends GameClientBase implements ConnectionListener {

    private final MessageSender connection;
    private final String roomId;
    private final Gson gson = new Gson();

    public LocalGameClient2(MessageSender connection, String roomId) {
        this.connection = connection;
        this.roomId = roomId;
    }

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
                lastEventNumber = event.eventNumber;
                ready = false;

                dispatch(event);
                break;

            default:
                //ignore all other events
        }
    }

    /**
     * Applies a single event to the game state.
     *
     * @param event the event to apply
     */
    private void applyStateEvent(GameEvent event) {

        switch (event.eventType) {

            case 1:
                // "~"-separated game settings
                String[] dataParts = event.stringData1.split("~");

                cardsPerHand = Integer.parseInt(dataParts[0]);
                roundLimit = Integer.parseInt(dataParts[1]);
                useJokers = Boolean.parseBoolean(dataParts[2]);
                allowRedeal = Boolean.parseBoolean(dataParts[3]);
                eliminationMode = Boolean.parseBoolean(dataParts[4]);
                eliminationScore = Integer.parseInt(dataParts[5]);
                maxRounds = Integer.parseInt(dataParts[6]);
                minPlayers = Integer.parseInt(dataParts[7]);

                break;

            case 15:
                state.finished = false;
                state.startTime = Long.parseLong(event.stringData1);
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

                if (sp.firstName != null && sp.firstName.equals(localFirstName)) {
                    localSeat = sp.seat;
                }

                if(event.stringData4!= null && Boolean.parseBoolean(event.stringData4)) {
                    sp.isEliminated = true;
                }

                break;
            }

            case 12:

                state.deck.cards.clear();
                state.deck.cards.addAll(event.cardsListData);
                state.discards = new ArrayList<Card>();
                break;

            case 19:
                ScoringPlayer scp = state.players.get(event.eventPlayerIndex);

                for (Card c : event.cardsListData) {
                    scp.hand.remove(c);
                }
                scp.hand.add(event.cardData);

                if(Boolean.valueOf(event.stringData1)) {
                    state.deck.draw();
                }

                scp.computeHandValue(useJokers);
                if(Boolean.valueOf(event.stringData1)) {
                    state.discards.addAll(state.hand);
                } else {
                    for (Card c : state.hand) {
                        if (!c.equals(event.cardData)) {
                            state.discards.add(c);
                        }
                    }
                }
                AppLog.logger.info("LocalCCoor","Thrown cards are "+state.discards.toString());
                state.hand.clear();
                state.hand.addAll(event.cardsListData);
                AppLog.logger.info("LocalCCoor","Current choice cards are "+state.hand.toString());
                break;

            case 6:

                state.finished = true;
                state.previousPlayer = Integer.parseInt(event.stringData1);
                state.deck = new Deck();
                state.deck.cards = new ArrayList<Card>();
                state.deck.cards.addAll(event.cardsListData);
                for (int i=0; i<5; i++) {
                    //add hand cards to each player
                    if (state.players.containsKey(i) && !state.players.get(i).isEliminated) {
                        state.players.get(i).hand = new ArrayList<Card>();
                        state.players.get(i).hand.addAll(event.cardsDoubleListData.get(i));
                        state.players.get(i).computeHandValue(useJokers);
                    }
                }
                state.hand = new ArrayList<Card>();
                state.hand.add(new Card(event.cardData.color,event.cardData.number));

                break;

            case 13:

                ScoringPlayer sp2 = state.players.get(event.eventPlayerIndex);
                sp2.isActive = true;

                if(!state.finished) {
                    state.players.remove(event.eventPlayerIndex);
                }
                break;

            case 7:
                state.currentPlayer = event.eventPlayerIndex;
                if(state.currentPlayer == localSeat) {
                    localEventNumber = event.eventNumber;
                }
                break;

            case 18:

                for (int i=0; i<5; i++) {
                    //set the score history for each player
                    if (state.players.containsKey(i)) {
                        state.players.get(i).scoreHistory = event.previousScores.get(i);
                        //set the total score for players
                        float totScore = 0;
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
                ScoringPlayer player = state.players.get(event.eventPlayerIndex);
                int minHandValue = state.players.get(event.eventPlayerIndex).handValue;
                boolean flag = false;

                // lowest hand value among the other remaining players
                for (int i = 0; i < 5; i++) {
                    if (state.players.containsKey(i)) {
                        ScoringPlayer sp = state.players.get(i);
                        if (!sp.isActive && !sp.isEliminated && sp.seat!=player.seat && sp.handValue<=minHandValue) {
                            minHandValue = sp.handValue;
                            flag = true;
                        }
                    }
                }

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
                            sp.recordRoundScore(false);
                            if(sp.totalScore >= eliminationScore && eliminationMode) {
                                sp.isEliminated = true;
                            }
                        }
                    }
                }

                if(eliminationMode) {
                    int playersLeft = state.players.size();
                    for(int i=0;i<state.players.size();i++) {
                        if(state.players.get(i).totalScore >= eliminationScore){
                            playersLeft--;
                        }
                    }
                    if(playersLeft == 1) {
                        state.roundOver = true;
                        AppLog.logger.info("LocalCCoor","total players left in eliminatio " +
                                                        "nmode is 1 game complete");
                    }

                    if(state.players.get(localSeat).isEliminated) {
                        state.roundOver = true;
                    }
                } else {
                    for(int i=0;i<state.players.size();i++) {
                        if(state.players.get(i).totalScore >= eliminationScore){
                            state.roundOver = true;
                        }
                    }
                }

                if (state.roundOver) {
                    if(eliminationMode) {
                        for (int i = 0; i < state.players.size(); i++) {
                            if (state.players.containsKey(i)) {
                                ScoringPlayer sp = state.players.get(i);
                                if(!sp.isEliminated) {
                                    state.roundNumber = sp.seat;
                                    break;
                                }
                            }
                        }
                    } else {
                        Iterator<ScoringPlayer> iterator = state.players.values().iterator();
                        ScoringPlayer checker = iterator.next();
                        while(iterator.hasNext()) {
                            ScoringPlayer next = iterator.next();
                            if(next.totalScore < checker.totalScore) {
                                checker = next;
                            }
                        }
                        state.roundNumber = checker.seat;
                    }
                }
                break;
            }

            default:
                //other events are ignored

        }
    }

    @Override
    public void sendEvent(GameEvent event) {
        event.eventNumber = ++localEventNumber;
        String msg = gson.toJson(event)+"\n";

        connection.send(roomId, msg);
        if (event.eventType == 11) {
            //Reset the local event counter
            localEventNumber = -10;
        }

    }

    @Override
    public void onRoomEvent(String roomId, String msg) {
        GameEvent readEvent = gson.fromJson(msg, GameEvent.class);
        AppLog.logger.info("LocalCCoor", "On room event received "+readEvent.eventType +
                                            Thread.currentThread().getName());
        if (readEvent.eventType == 3) {
            //replayed later by run()
            pendingEvents = readEvent.roomEventList;
            return;
        }

        if (pendingEvents == null) {
            events.put(readEvent.eventNumber,readEvent);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (pendingEvents != null) {
                        if (!waitFor(1000)) {
                            return;
                        }
                    }
                    events.put(readEvent.eventNumber, readEvent);
                }
            }).start();
        }
    }

    @Override
    public void onRoomMessage(String roomId, String msg) {

    }

    @Override
    public void onDisconnected(String reason) {
        GameEvent ev = new GameEvent();
        ev.eventType = 40;
        ev.stringData1 = "marriage_local_disconnected";
        dispatch(ev);
    }

    @Override
    public void onClosed(String reason) {
        //No - op
    }

    /**
     * Play through the events in sequence to rebuild the current state
     */
    public void replayEvents() {
        int evNum = 1;
        state = new GameState();
        while (events.containsKey(evNum)) {
            applyStateEvent(events.get(evNum));
            evNum++;
        }
        lastEventNumber = evNum - 1;
    }

    @Override
    public void run() {
        while (!stopped) {
            if (!ready) {
                if (!waitFor(500)) {
                    return;
                }
                continue;
            }

            if (paused) {
                if (!waitFor(500)) {
                    return;
                }
                continue;
            }

            if (events.containsKey(lastEventNumber + 1)) {
                applyEvent(events.get(lastEventNumber + 1));

            } else {
                if (pendingEvents != null) {
                    //Replay to catch up with current position
                    events.clear();
                    lastEventNumber = 0;
                    for (GameEvent ev: pendingEvents) {
                        if (ev == null) {
                            continue;
                        }
                        events.put(ev.eventNumber, ev);
                    }
                    replayEvents();
                    GameEvent readyEvent = new GameEvent();
                    readyEvent.eventType = 41;
                    ready = false;
                    if (!dispatch(readyEvent)) {
                        return;
                    }
                    pendingEvents = null;
                    continue;
                }
                if (!waitFor(1500)) {
                    break;
                }
            }
        }
    }
}
