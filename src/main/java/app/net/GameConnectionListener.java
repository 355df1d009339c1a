/*
 * Callbacks a game connection uses to report connection state and game events.
 */
package app.net;

import com.quadenor.games.marriage.models.GameEvent;

public interface GameConnectionListener {
    void onConnected();

    void onDisconnected();

    void onGameEvent(GameEvent event);
}
