/*
 * Updates the room-finder widgets held by the tick's task to the no-rooms state and tells the
 * server through a type 2 event.
 */
package app.menu;

import com.quadenor.games.marriage.models.GameEvent;

class NoRoomsFound implements Runnable {

    final CountdownTick tick;

    NoRoomsFound(CountdownTick tick) {
        this.tick = tick;
    }

    @Override
    public void run() {
        tick.task.spinnerIcon.B0(false);
        tick.task.titleLabel.T0(tick.task.marriageScreen.game.playerState.bundle
                .get("marriage_online_no_rooms_found"));
        tick.task.okButton.B0(true);
        tick.task.countdownLabel.B0(false);

        // Send no room found request
        // to server
        GameEvent answer = new GameEvent();
        // Number 0 stands beside 1 and 2, the zone requests sent by MarriageOnlineScreen.
        answer.eventType = 2;
        answer.eventNumber = 0;
        tick.task.marriageScreen.socket
                .sendEvent(answer);
    }
}
