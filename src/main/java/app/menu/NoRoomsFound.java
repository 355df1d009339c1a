package app.menu;

import com.quadenor.games.marriage.models.GameEvent;

class NoRoomsFound implements Runnable {

    final CountdownTick tick;

    NoRoomsFound(CountdownTick tick) {
        this.tick = tick;
    }

    @Override
    public void run() {
        // Swaps the spinner and timer for the result text and the OK button.
        tick.task.syncLogo.B0(false);
        tick.task.header.T0(tick.task.screen.game.playerState.bundle
                .get("marriage_online_no_rooms_found"));
        tick.task.ok.B0(true);
        tick.task.label.B0(false);

        // Send no room found request
        // to server
        GameEvent answer = new GameEvent();
        answer.eventType = 2;
        answer.eventNumber = 0;
        tick.task.screen.socket
                .send(answer);
    }
}
