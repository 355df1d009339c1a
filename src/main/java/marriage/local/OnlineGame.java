/*
 * Follows a table played over a network connection: GameSocketClient delivers events through the
 * GameConnectionListener callbacks, onGameEvent stores them by number, and the run thread handles
 * them one at a time in number order through handleEvent and applyEvent, passing each to enqueue.
 * A type 3 event brings a full batch in roomEventList, which run replays into a fresh
 * TableSnapshot, and onGameEvent holds back other arrivals until that replay is done. Local
 * actions are not applied here: addEvent numbers them and sends them over the connection.
 */
package marriage.local;

import com.quadenor.games.marriage.models.GameEvent;

import app.game.state.AnalyzedPlayer;
import app.game.state.PlayerBase;
import app.game.state.TableSnapshot;
import app.net.GameConnectionListener;
import app.net.GameSocketClient;
import platform.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineGame extends AbstractTurnPlayer implements GameConnectionListener {

    /**
     * Set to null by stopThread once the shared client instance is released.
     */
    public GameSocketClient connection;

    /**
     * A non-null initial batch is replayed by run on its first pass as the starting state.
     */
    public OnlineGame(GameSocketClient con, List<GameEvent> _pendingEvents) {

        this.connection = con;
        this.pendingEvents = _pendingEvents;
    }

    private void handleEvent(GameEvent event) {

        switch (event.eventType) {

            case 5:
            case 6:
            case 7:
            case 11:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                // Only these types are applied; any other type is logged and skipped.
                applyEvent(event);
                this.processedEventNumber = event.eventNumber;
                waiting = false;
                enqueue(event);
                break;

            default:
                AppLog.logger.log("FlashOlineCor", "Unknown message " + event.eventType);
                // An unhandled type still counts as processed, so run moves on to the next number
                // instead of stalling on it.
                this.processedEventNumber = event.eventNumber;
                break;
        }
    }

    /**
     * Updates the snapshot for one event without sending or queuing anything; replayEvents uses it
     * alone to rebuild state. Pot changes follow from the stake: after a deal at stake 10, a type
     * 30 event adds 20.
     */
    private void applyEvent(GameEvent event) {

        switch (event.eventType) {

            case 11:
                // Both strings must be non-null; the pot grows by twice the stake only when
                // neither holds the text "true".
                if (!event.stringData1.equals("true") && !event.stringData2.equals("true")) {
                    this.state.pot = this.state.pot + this.state.stake * 2;
                }
                break;

            case 5: {

                PlayerBase player = new AnalyzedPlayer();
                player.seat = event.eventPlayerIndex;
                player.name = event.stringData2;
                player.firstName = event.stringData1;

                String avatar = event.stringData3;
                if (avatar != null) {
                    player.avatar = avatar;
                }

                ((HashMap) this.state.players).put(player.seat, player);

                if (player.firstName != null && player.firstName.equals(this.playerName)) {
                    this.localPlayerIndex = player.seat;
                }
            }
            break;

            case 28:
                this.state.players.get(event.eventPlayerIndex).packed = true;
                break;

            case 31:

                // When the two strings match, the event's own seat is marked packed; otherwise
                // stringData1 is read as the seat to mark.
                if (event.stringData2.equals(event.stringData1)) {
                    this.state.players.get(event.eventPlayerIndex).packed = true;
                } else {
                    this.state.players.get(Integer.valueOf(event.stringData1)).packed = true;
                }
                break;

            case 29:

                // Boolean.valueOf treats anything other than "true", ignoring case, as false.
                // Doubling comes before the pot is raised: stake 10, "true" and a sorted player
                // give stake 20 and pot +40, while an unsorted player without doubling adds 10.
                if (Boolean.valueOf(event.stringData1)) {
                    this.state.stake = this.state.stake * 2;
                }

                if (this.state.players.get(event.eventPlayerIndex).sorted) {
                    this.state.pot = this.state.pot + this.state.stake * 2;
                } else {
                    this.state.pot = this.state.pot + this.state.stake;
                }
                break;

            case 30:
                this.state.pot = this.state.pot + this.state.stake * 2;
                // stringData1 names a seat as text; for the local seat, eventCount is set so its
                // next addEvent carries the number one past this event.
                if (Integer.parseInt(event.stringData1) == this.localPlayerIndex) {
                    this.eventCount = event.eventNumber;
                }
                break;

            case 13: {

                this.state.players.get(event.eventPlayerIndex).isActive = true;

                // Outside a game in progress the seat is taken off the table entirely.
                if (!this.state.inProgress) {
                    this.state.players.remove(event.eventPlayerIndex);
                }
            }
            break;

            case 15: {

                this.state.inProgress = false;
                this.state.startTime = Long.parseLong(event.stringData1);
            }
            break;

            case 27:

                this.state.players.get(event.eventPlayerIndex).sorted = true;
                break;

            case 7:
                this.state.turnIndex = event.eventPlayerIndex;
                if (this.state.turnIndex == this.localPlayerIndex) {
                    this.eventCount = event.eventNumber;
                }
                break;

            case 6: {

                this.state.inProgress = true;
                this.state.dealerIndex = Integer.parseInt(event.stringData1);

                // Seats 0 to 4 are checked, and each present seat reads the hand list at its own
                // seat index. The pot starts at 10 per seated player, e.g. 30 for three, with the
                // stake reset to 10.
                for (int i = 0; i < 5; i++) {
                    if (this.state.players.containsKey(i)) {
                        this.state.players.get(i).hand = new ArrayList<>();
                        this.state.players.get(i).hand.addAll(event.cardsDoubleListData.get(i));
                    }
                }
                this.state.pot = this.state.players.size() * 10;
                this.state.stake = 10;
            }
            break;
        }
    }

    /**
     * Numbers the event as eventCount + 1 and sends it over the connection without storing or
     * applying it; local state changes only through events that run handles.
     */
    @Override
    public void addEvent(GameEvent event) {
        this.eventCount++;
        event.eventNumber = this.eventCount;
        this.connection.sendEvent(event);
        // After a type 11 send, eventCount drops to -10, so a further send is numbered -9 unless a
        // type 7 or 30 event for the local seat resets eventCount first.
        if (event.eventType == 11) {
            this.eventCount = -10;
        }
    }

    /**
     * Sets stopped, interrupts the thread and, while it is still alive, waits 500 ms and
     * interrupts again, at most twice, then releases the shared GameSocketClient instance. If a
     * wait is itself interrupted, the catch still releases the instance.
     */
    @Override
    public void stopThread() {
        try {
            this.stopped = true;
            interrupt();
            if (isAlive()) {
                Thread.sleep(500);
                interrupt();
            }
            if (isAlive()) {
                Thread.sleep(500);
                interrupt();
            }
            if (this.connection != null) {
                GameSocketClient.releaseInstance();
            }
            this.connection = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            if (this.connection != null) {
                GameSocketClient.releaseInstance();
            }
            this.connection = null;
        }
    }

    /**
     * Applies the log from number 1 up to the first gap onto a new TableSnapshot and marks the
     * last applied number as processed.
     */
    public void replayEvents() {

        this.state = new TableSnapshot();
        int eventNumber = 0;
        while (true) {
            eventNumber++;
            if (this.eventsByNumber.containsKey(eventNumber)) {
                applyEvent(this.eventsByNumber.get(eventNumber));
            } else {
                break;
            }
        }
        this.processedEventNumber = eventNumber - 1;
    }

    @Override
    public void onConnected() {
    }

    /**
     * Reports the drop as a type 40 event; if enqueue refuses it, one more try follows after a 2 s
     * pause.
     */
    @Override
    public void onDisconnected() {
        GameEvent event = new GameEvent();
        event.eventType = 40;
        event.stringData1 = "flash_online_self_dc";

        if (!enqueue(event)) {
            sleepMillis(2000);
            enqueue(event);
        }
    }

    @Override
    public void onGameEvent(GameEvent event) {

        // A type 3 event replaces pendingEvents with its roomEventList and is not stored itself;
        // run then rebuilds the log from that list.
        if (event.eventType == 3) {
            pendingEvents = event.roomEventList;
            return;
        }

        // Hold incoming events until the pending batch has been replayed
        while (pendingEvents != null) {
            // If the wait is interrupted the event is dropped. Stored events are keyed by number,
            // so a repeated number overwrites the earlier event.
            if (!sleepMillis(1000)) {
                return;
            }
        }
        this.eventsByNumber.put(event.eventNumber, event);
    }

    /**
     * Same loop as the offline game: 500 ms polls while waiting is false or paused, the next
     * numbered event when present, otherwise a pending batch is replayed and announced with a type
     * 41 event; this loop writes no deal event itself.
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
                handleEvent(this.eventsByNumber.get(this.processedEventNumber + 1));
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

                this.pendingEvents = null;

            } else if (!sleepMillis(1500)) {
                break;
            }
        }
    }
}
