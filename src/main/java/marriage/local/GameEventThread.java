/*
 * Base thread for players driven by numbered events. Events sit in a map keyed by number, with
 * counters for the last number given out and the last one processed, and each processed event is
 * passed on through a one-slot queue. When a blocking call is interrupted or fails, stopped is set
 * so the run loop can exit.
 */
package marriage.local;

import com.quadenor.games.marriage.models.GameEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public abstract class GameEventThread extends Thread {
    public volatile boolean waiting = false;

    public volatile boolean stopped = false;
    public volatile boolean paused = false;
    public Random random;

    public String playerName;
    public int localPlayerIndex = -1;

    public int pointLimit = 10;

    /**
     * Capacity is one, so put blocks until the consumer takes the previous event.
     */
    public BlockingQueue<GameEvent> eventQueue = new ArrayBlockingQueue<GameEvent>(1);

    public volatile HashMap<Integer,GameEvent> eventsByNumber = new HashMap<Integer,GameEvent>();
    protected volatile int eventCount;
    protected volatile int processedEventNumber = 0;

    public volatile List<GameEvent> pendingEvents = null;

    /**
     * Returns false, with stopped set, when the put is interrupted or throws; the callers then
     * return without scheduling anything more.
     */
    protected boolean enqueue(GameEvent ev) {
        try {
            eventQueue.put(ev);
            return true;
        } catch (InterruptedException e) {
            stopped = true;
            return false;
        } catch (Exception e) {
            stopped = true;
            return false;
        }
    }

    protected boolean sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException e) {
            stopped = true;
            return false;
        } catch (Exception e) {
            stopped = true;
            return false;
        }
    }

    public void stopThread()
    {
        // Sets stopped, then interrupts up to three times, 0.5 s and then 1 s apart, while the
        // thread is still alive.
        try {
            stopped = true;
            interrupt();
            if (isAlive()) {
                Thread.sleep(500L);
                interrupt();
            }
            if (isAlive()) {
                Thread.sleep(1000L);
                interrupt();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    abstract public void addEvent(GameEvent ev);

}
