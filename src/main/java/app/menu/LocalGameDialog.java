/*
 * Builds the local-play menu page: a description label plus a create button and a join button
 * placed from parentScreen's size. Both buttons store a role string under "gametype" in
 * context.helper, build a LocalGameScreen (true for create, false for join) and push it onto
 * parentScreen with a title chosen by gameType.
 */
package app.menu;

import app.game.MarriageGame;
import app.seat.MessageBanner;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class LocalGameDialog extends DialogBase {

    public LocalGameDialog(final MarriageGame context, final PageStack parentScreen, final int gameType) {
        int createButtonX;
        int buttonY;
        Label descriptionLabel = new Label(context.playerState.bundle
                        .get("marriage_local_desc"), context.playerState.skin,
                "normal_text_light_style");
        descriptionLabel.P0(1);
        descriptionLabel.C0(parentScreen.width);
        descriptionLabel.V0(true);
        descriptionLabel.v0(0, parentScreen.height - 80);
        J0(descriptionLabel);
        // The first two arguments are integer arithmetic on parentScreen's size. With a width of
        // 1280, createButtonX is (1280 - 600) / 2 = 340. With a height of 720, buttonY is (720 -
        // 250) / 2 - 50 = 185. Odd differences round down.
        MessageBanner btn1 = new MessageBanner(
                (createButtonX = (parentScreen.width - 600) / 2),
                (buttonY = (parentScreen.height - 250) / 2 - 50),
                context.playerState.createBtn,
                context.playerState.headingFont,
                context.playerState.bundle
                        .get("marriage_local_create_game"),
                context.playerState.glyphLayout,
                context.playerState.localPlayerData.language);
        btn1.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The role string here, "local_host", pairs with the true flag passed to
                // LocalGameScreen. The join handler pairs "local_client" with false.
                context.helper.put("gametype", "local_host");
                LocalGameScreen localScreen = new LocalGameScreen(context, parentScreen,
                        gameType, true);
                // Only gameType values 1, 2 and 4 map to a title key. Any other value, such as 3,
                // still constructs the LocalGameScreen but pushes no page, so the click has no
                // visible result.
                if (gameType == 1)
                    parentScreen.pushPage(localScreen, null,
                            context.playerState.bundle
                                    .get("marriage_local_title"));
                else if (gameType == 2)
                    parentScreen.pushPage(localScreen, null,
                            context.playerState.bundle
                                    .get("dhumbal_local_title"));
                else if (gameType == 4)
                    parentScreen.pushPage(localScreen, null,
                            context.playerState.bundle
                                    .get("call_break_local_title"));
            }
        });
        // btn2 reuses buttonY from btn1. Its first argument is btn1.X() plus 350 (250 + 100), so
        // it is placed a fixed step from whatever btn1.X() reports.
        MessageBanner btn2 = new MessageBanner(
                btn1.X() + 250 + 100,
                buttonY, context.playerState.joinBtn,
                context.playerState.headingFont,
                context.playerState.bundle
                        .get("marriage_local_join_game"),
                context.playerState.glyphLayout,
                context.playerState.localPlayerData.language);
        btn2.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Same as the create handler except for the "local_client" role and the false
                // flag. The title selection by gameType is identical, including the silent case
                // for other values.
                context.helper.put("gametype", "local_client");
                LocalGameScreen localScreen = new LocalGameScreen(context, parentScreen,
                        gameType, false);
                if (gameType == 1)
                    parentScreen.pushPage(localScreen, null,
                            context.playerState.bundle
                                    .get("marriage_local_title"));
                else if (gameType == 2)
                    parentScreen.pushPage(localScreen, null,
                            context.playerState.bundle
                                    .get("dhumbal_local_title"));
                else if (gameType == 4)
                    parentScreen.pushPage(localScreen, null,
                            context.playerState.bundle
                                    .get("call_break_local_title"));
            }
        });
        J0(btn1);
        J0(btn2);
        // The dialog takes its size and position values straight from parentScreen, the same way
        // OnlineGameDialog's constructor does.
        C0(parentScreen.width);
        s0(parentScreen.height);
        v0(parentScreen.x, parentScreen.y);
    }
}
