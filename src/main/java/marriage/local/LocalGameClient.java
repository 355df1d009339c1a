/*
 * Keeps a local copy of a four-seat card table in step with numbered game events exchanged as JSON
 * lines over a MessageSender room. Incoming events are stored by number in eventsByNumber by
 * onMessageReceived, and the run loop feeds them in strict number order through handleEvent, which
 * applies them to state and passes them on with enqueue. A type 3 message carries a full event
 * list in pendingEvents, and run then rebuilds state from scratch and clears it. addEvent numbers
 * and sends the local player's own events, continuing from eventCount, which applyEvent moves
 * forward.
 */
package marriage.local;

import app.game.state.PlayerBase;
import app.game.state.RoundPlayer;
import app.game.state.TableState;
import com.google.gson.Gson;
import com.quadenor.games.marriage.models.GameEvent;
import platform.AppLog;
import app.platform.ConnectionListener;
import app.platform.MessageSender;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public class LocalGameClient extends AbstractMatchPlayer implements ConnectionListener  {

    private final MessageSender channel;
    private final String roomId;
    private final Gson gson = new Gson();

    /**
     * Fills pointCounts only while it is empty, so entries already present are kept rather than
     * overwritten.
     */
    public LocalGameClient(MessageSender channel, String roomId) {
        this.channel = channel;
        this.roomId = roomId;
        if (pointCounts.size() == 0) {
            pointCounts.put(1, 1000);
            pointCounts.put(2, -200);
            pointCounts.put(3, -300);
            pointCounts.put(4, -500);
        }
    }

    /**
     * Types outside this list still advance processedEventNumber but leave waiting set, so run
     * moves straight on to the next number. Types 14, 16 and 17 have no case in applyEvent and are
     * only passed on.
     */
    private void handleEvent(final GameEvent event) {
        int eventType = event.eventType;
        // only these event types are applied and passed on while playing
        if (!(
                eventType == 5
                || eventType == 6
                || eventType == 7
                || eventType == 10
                || eventType == 13
                || eventType == 14
                || eventType == 15
                || eventType == 16
                || eventType == 17
                || eventType == 34
                || eventType == 35
                || eventType == 36
                || eventType == 37
        )) {
            processedEventNumber = event.eventNumber;
            return;
        }
        applyEvent(event);
        processedEventNumber = event.eventNumber;
        waiting = false;
        enqueue(event);
    }

    /**
     * Going through Float.toString avoids the binary float expansion, so 5.15f rounds HALF_UP to
     * 5.2 at scale 1.
     */
    public static float roundToScale(float number, int scale) {
        return new BigDecimal(Float.toString(number))
                .setScale(scale, BigDecimal.ROUND_HALF_UP)
                .floatValue();
    }

    /**
     * Applies one event to state with no filtering. rebuildState calls it directly, so during
     * replay type 18 is applied even though handleEvent skips it.
     */
    private void applyEvent(GameEvent event) {
        switch (event.eventType) {
            case 5:
                PlayerBase player = new RoundPlayer();
                player.seat = event.eventPlayerIndex;
                player.name = event.stringData2;
                player.firstName = event.stringData1;
                String avatar = event.stringData3;
                if (avatar != null) player.avatar = avatar;
                ((HashMap) state.players).put(player.seat, player);
                // Matching by first name against playerName decides which seat is treated as the
                // local player in later cases.
                if (player.firstName != null
                        && player.firstName.equals(playerName)) {
                    localPlayerIndex = player.seat;
                }
                break;
            case 6:
                state.finished = true;
                state.currentIndex = Integer.parseInt(event.stringData1);
                // Replaces the hand of each seat 0 to 3 that exists with a new list from that
                // seat's entry in cardsDoubleListData.
                for (int i = 0; i < 4; i++) {
                    if (state.players.containsKey(i)) {
                        state.players.get(i).hand=new ArrayList<>();
                        state.players.get(i).hand.addAll(
                                event.cardsDoubleListData.get(i));
                    }
                }
                break;
            case 7:
                state.leaderIndex = event.eventPlayerIndex;
                if (state.leaderIndex == this.localPlayerIndex) {
                    // Moves the outgoing counter up to this event's number, so if it was 12 the
                    // next event sent by addEvent gets 13.
                    eventCount = event.eventNumber;
                }
                break;
            case 10:
                // The first card of a trick sets state.leadSuit to its color. Type 36 resets it to 0.
                if(state.leadSuit==0) state.leadSuit = event.cardData.color;
                // Removal depends on the card's equality with the card held in the hand.
                state.players.get(event.eventPlayerIndex).hand.remove(event.cardData);
                state.players.get(event.eventPlayerIndex).playedCard = event.cardData;
                break;
            case 13:
                state.players.get(event.eventPlayerIndex).isActive = true;
                break;
            case 15:
                state.deadline = Long.parseLong(event.stringData1);
                break;
            case 18:
                for (int i = 0;i < 4;i++) {
                    state.players.get(i).scores = event.previousScores.get(i);
                    float sum = 0;
                    // Keys are read as 1 to size, so the map must hold rounds 1 to n with no gaps,
                    // otherwise get returns null and unboxing fails.
                    for (int r = 1;r <= event.previousScores.get(i).size();r++) {
                        sum += event.previousScores.get(i).get(r);
                    }
                    state.players.get(i).weight = roundToScale(sum, 1);
                }
                break;
            case 34:
                state.players.get(event.eventPlayerIndex).tricks = Integer.parseInt(event.stringData1);
                break;
            case 35:
                if (event.eventPlayerIndex == this.localPlayerIndex) {
                    eventCount = event.eventNumber;
                }
                break;
            case 36:
                state.players.get(event.eventPlayerIndex).bid++;
                for (int i = 0;i < 4;i++) {
                    state.players.get(i).playedCard = null;
                }
                state.leadSuit = 0;
                break;
            case 37:
                // The round number is taken from player 0's score count, so after two recorded
                // rounds this is round 3.
                int round = state.players.get(0).scores.size() + 1;
                int winnerIndex = 0;
                for (int i = 0;i < 4;i++) {
                    RoundPlayer rplayer = state.players.get(i);
                    int tricks = rplayer.tricks;
                    int bid = rplayer.bid;
                    float roundScore;
                    // Worked cases: bid 3 and tricks 3 scores 3.0; bid 3 and tricks 4 scores -4.0;
                    // bid 3 and tricks 2 scores 2 + 1 × 0.1 = 2.1.
                    if (tricks == bid) {
                        roundScore = tricks;
                    } else if (tricks > bid) {
                            roundScore = -tricks;
                    } else {
                        roundScore = tricks + (bid - tricks)*0.1f;
                    }
                    rplayer.scores.put(round, roundScore);
                    float sum = 0;
                    // Only rounds 1 to 5 count toward the total, e.g. 2.1 + 3.0 gives weight 5.1.
                    for (int r = 1;r <= 5;r++) {
                        if (rplayer.scores.containsKey(r)) {
                            sum += rplayer.scores.get(r);
                        }
                    }
                    rplayer.weight = roundToScale(sum, 1);
                    // Any player reaching 8 on both counts ends the game early; with several, the
                    // last seat checked is kept as winner.
                    if (rplayer.bid >= 8 && rplayer.tricks >= 8) {
                        state.multiRound = true;
                        winnerIndex = rplayer.seat;
                    }
                }
                // The game ends after five recorded rounds or on the early end above; finished is
                // set false here and set true again by type 6.
                if (state.players.get(0).scores.size() == 5 || state.multiRound) {
                    state.finished = false;
                    if (state.multiRound) state.winnerIndex = winnerIndex;
                    if (state.multiRound && winnerIndex == localPlayerIndex) {
                        state.rank = 1;
                    } else if (state.multiRound && winnerIndex != localPlayerIndex) {
                        state.rank = 4;
                    } else {
                        Float[] scores = new Float[4];
                        for (int i = 0;i < 4;i++) {
                            scores[i] = state.players.get(i).weight;
                        }
                        // Example: weights 5.1, 3.0, 7.2 and -1.0 sort to 7.2, 5.1, 3.0, -1.0.
                        Arrays.sort(scores, Collections.reverseOrder());
                        // 1-based place of the local player in the sorted totals, 0 if not found
                        int rank = 0;
                        for (int i = 0;i < 4;i++) {
                            // The Float element is unboxed, so values are compared numerically; a
                            // local weight of 5.1 in the example gives rank 2, and equal weights
                            // all take the first matching place.
                            if (scores[i] == state.players.get(localPlayerIndex).weight) {
                                rank = i + 1;
                                break;
                            }
                        }
                        state.rank = rank;
                        for (int i = 0;i < 4;i++) {
                            // Picks the lowest seat whose weight equals the top total, seat 2 in
                            // the example.
                            if (Arrays.asList(scores).get(0) == state.players.get(i).weight) {
                                state.winnerIndex = i;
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
        // Pre-increment means the first event after a counter of 0 is sent as number 1.
        event.eventNumber = ++eventCount;
        // The trailing newline keeps each event on its own line in the stream.
        String json = gson.toJson(event) + "\n";
        channel.sendMessage(roomId, json);
        if (event.eventType == 11) {
            // After a type 11 event the next event sent is numbered -9, unless types 7 or 35 reset
            // the counter first.
            eventCount = -10;
        }
    }

    @Override
    public void onConnectionError(String address) {

    }

    @Override
    public void onDisconnected(String address) {
        // Passes the disconnect on as a type 40 event through the same queue as game events.
        GameEvent playerEvent = new GameEvent();
        playerEvent.eventType = 40;
        playerEvent.stringData1 = "marriage_local_disconnected";
        enqueue(playerEvent);

    }

    @Override
    public void onConnected(String topic, String message) {

    }

    @Override
    public void onMessageReceived(String room, String event) {
        GameEvent roomEvent = gson.fromJson(event, GameEvent.class);
        AppLog.logger.log("LocalCCoor", "On room event received " + roomEvent.eventType + Thread.currentThread().getName());
        // Type 3 messages are not stored by number; their list replaces pendingEvents for run to
        // use.
        if (roomEvent.eventType == 3) {
            pendingEvents = roomEvent.roomEventList;
            return;
        }
        if (pendingEvents == null) {
            eventsByNumber.put(roomEvent.eventNumber, roomEvent);
            return;
        }
        // a resync is pending: store the event once it has been applied
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (pendingEvents != null) {
                    if (!sleepMillis(1000)) {
                        return;
                    }
                }
                eventsByNumber.put(roomEvent.eventNumber, roomEvent);
            }
        }).start();
    }



    /**
     * Example: stored numbers 1, 2, 3 and 5 apply events 1 to 3 and set processedEventNumber to 3,
     * leaving 4 and 5 for run to handle.
     */
    public void rebuildState() {
        state = new TableState();
        int i = 0;
        // replay the stored events in order until the first gap
        while (true) {
            i++;
            if (!eventsByNumber.containsKey(i)) {
                break;
            }
            applyEvent(eventsByNumber.get(i));
        }
        i--;
        processedEventNumber = i;
    }

    @Override
    public void run() {
        while (true) {
            if (stopped) {
                return;
            }
            // Events are only applied while waiting is set; handleEvent clears it after an
            // accepted event, and the loop then idles in 500 ms steps until it is set again.
            if (waiting) {
                if (paused) {
                    if (!sleepMillis(500)) {
                        return;
                    }
                    continue;
                }
                // Only the exact next number is handled, so a gap holds back every later stored
                // event.
                if (eventsByNumber.containsKey(processedEventNumber + 1)) {
                    handleEvent(eventsByNumber.get(processedEventNumber + 1));
                } else {
                    if (pendingEvents != null) {
                        // Resync discards all stored events and starts numbering from the list
                        // carried by the type 3 message; null entries are skipped.
                        eventsByNumber.clear();
                        processedEventNumber = 0;
                        for (GameEvent e : pendingEvents) {
                            if (e != null) {
                                eventsByNumber.put(e.eventNumber, e);
                            }
                        }
                        rebuildState();

                        GameEvent event = new GameEvent();
                        event.eventType = 41;

                        waiting = false;
                        // A false result from enqueue ends the loop with pendingEvents still set.
                        if (!enqueue(event)) {
                            return;
                        }
                        // pendingEvents is cleared only after the type 41 event is enqueued. This
                        // also releases the threads waiting in onMessageReceived.
                        pendingEvents = null;

                    } else {
                        // With nothing to apply and no resync pending, polls again after 1.5
                        // seconds.
                        if (!sleepMillis(1500)) {
                            return;
                        }
                    }

                }
            } else {
                if (!sleepMillis(500)) {
                    return;
                }

            }
        }
    }
}
