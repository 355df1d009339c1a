/*
 * Opens the private-room page for a code that has already been entered, reading game, host and
 * mode from the handler's prompt. Each supported mode builds its page with false, stores the code
 * in roomCode and pushes it under that mode's title.
 */
package app.menu;

class RoomCodeJoinTask implements Runnable {
    final RoomCodeInputHandler handler;
    final String code;

    RoomCodeJoinTask(RoomCodeInputHandler handler, String code) {
        this.handler = handler;
        this.code = code;
    }

    @Override
    public void run() {
        // Modes other than 1, 2 and 4 match no case, so the code is dropped and no page opens.
        switch (handler.prompt.mode) {
            case 1: // marriage
                OnlineLobbyGroup score = new OnlineLobbyGroup(handler.prompt.game, handler.prompt.host,
                        false);
                // roomCode is set before pushPage, so the page already holds the code when it is
                // pushed.
                score.roomCode = code;
                handler.prompt.host.pushPage(score, null,
                        handler.prompt.game.playerState.bundle.g("marriage_online_private_title"));
                break;

            case 2: // dhumbal
                OnlineGameDialog onlineMarriage = new OnlineGameDialog(handler.prompt.game,
                        handler.prompt.host, false);
                onlineMarriage.roomCode = code;
                handler.prompt.host.pushPage(onlineMarriage, null,
                        handler.prompt.game.playerState.bundle.g("dhumbal_online_private_title"));
                break;

            case 4: // call break
                OnlineLobby cyraNix = new OnlineLobby(handler.prompt.game, handler.prompt.host,
                        false);
                cyraNix.roomCode = code;
                handler.prompt.host.pushPage(cyraNix, null,
                        handler.prompt.game.playerState.bundle.g("call_break_online_private_title"));
                break;
        }
    }
}
