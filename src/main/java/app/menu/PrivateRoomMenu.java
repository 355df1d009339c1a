/*
 * Shows a private-room menu for the given game mode, with a description and two buttons: one to
 * create a room and one to join by code. Create pushes a lobby page straight away, choosing its
 * class from mode. Join is handled by RoomCodePrompt, which asks for a code and leads through
 * RoomCodeInputHandler and RoomCodeJoinTask to the same page classes, built with false and given
 * that code. Only modes 1, 2 and 4 open a page; for other modes create does nothing and join ends
 * after the code is typed.
 */
package app.menu;

import app.game.MarriageGame;
import app.seat.MessageBanner;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class PrivateRoomMenu extends DialogBase {

    public PrivateRoomMenu(final MarriageGame game, final PageStack host, final int mode) {
        // 600 equals 250 + 100 + 250, the span from the first button's x to the end of a 250-wide
        // second one, so sx centres that span. For example, a 700-high, 1000-wide host gives
        // center = 175 and sx = 200, which puts the second button at x 550.
        int center = (host.height - 250) / 2 - 50;
        int sx = (host.width - 600) / 2;
        Label tip = new Label(game.playerState.bundle.g("marriage_online_private_desc"), game.playerState.skin,
                "normal_text_light_style");
        tip.setAlignment(Align.center);
        tip.setWidth(host.width);
        tip.setWrap(true);
        // The tip spans the full width and sits 80 below the top edge.
        tip.setPosition(0, host.height - 80);
        addActor(tip);

        MessageBanner createRoomBtn = new MessageBanner(sx, center,
                game.playerState.createBtn, game.playerState.headingFont,
                game.playerState.bundle.g("marriage_online_private_create_room"),
                game.playerState.glyphLayout, game.playerState.localPlayerData.language);
        // Join room button
        MessageBanner joinRoomBtn = new MessageBanner(createRoomBtn.getX() + 250.0F + 100.0F,
                center, game.playerState.joinBtn, game.playerState.headingFont,
                game.playerState.bundle.g("marriage_online_private_join_room"),
                game.playerState.glyphLayout, game.playerState.localPlayerData.language);
        // listeners
        createRoomBtn.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each mode builds its page class with true. There is no default branch, so any
                // other mode ignores the click.
                switch (mode) {
                    case 1: // marriage
                        OnlineLobbyGroup score = new OnlineLobbyGroup(game, host, true);
                        host.pushPage(score, null, game.playerState.bundle.g("marriage_online_private_title"));
                        break;

                    case 2: // dhumbal
                        OnlineGameDialog onlineMarriage = new OnlineGameDialog(game, host, true);
                        host.pushPage(onlineMarriage, null, game.playerState.bundle.g("dhumbal_online_private_title"));
                        break;

                    case 4: // call break
                        OnlineLobby cyraNix = new OnlineLobby(game, host, true);
                        host.pushPage(cyraNix, null, game.playerState.bundle.g("call_break_online_private_title"));
                        break;
                }
            }
        });
        // The join button gets a RoomCodePrompt that keeps this menu, game, host and mode for the
        // later steps.
        joinRoomBtn.y(new RoomCodePrompt(this, game, host, mode));
        addActor(createRoomBtn);
        addActor(joinRoomBtn);
        // Size and position are set after the children are added. Child coordinates are relative
        // to this group, so this order does not change their placement.
        setWidth(host.width);
        setHeight(host.height);
        setPosition(host.x, host.y);
    }

}
