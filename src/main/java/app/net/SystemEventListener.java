/*
 * Callback that receives system events, type 4, from the socket client.
 */
package app.net;

import com.quadenor.games.marriage.models.GameEvent;

public interface SystemEventListener {
    void onSystemEvent(GameEvent event);
}
