/*
 * Builds a one-message page: the dialog and its label both get the PageStack's width and height,
 * the dialog also gets its x and y, and the text uses the skin's normal_text_bold_style.
 */
package app.menu;

import app.game.MarriageGame;

import com.badlogic.gdx.scenes.scene2d.ui.g_2;

public class MessageDialog extends DialogBase {

    public MessageDialog(MarriageGame context, PageStack layout, String message) {
        s0(layout.height);
        C0(layout.width);
        v0(layout.x, layout.y);
        g_2 label = new g_2(message, context.playerState.skin,"normal_text_bold_style");
        label.C0(layout.width);
        label.s0(layout.height);
        // centred text
        label.P0(1);
        label.V0(true);
        J0(label);
    }
}
