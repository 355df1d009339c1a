/*
 * Maps a numeric message code to a localized string from the player state's bundle and builds a
 * new text object for it with one shared style. It then gives that object two actions. The first
 * is an eased move toward (x, height - 75) over 0.5 seconds. The second is a 4-second delay, a
 * 1-second move toward (x, height + 300), and a callback that calls k0 on it. Code 25 is the only
 * case that formats the public `argument` field into its text.
 */
package app.core;

import f2.ActionCallback;
import f2.Actions;
import com.badlogic.gdx.scenes.scene2d.d_2;
import com.badlogic.gdx.scenes.scene2d.ui.g_2;
import widgets.BackgroundDrawable;
import app.game.MarriageGame;
import app.game.ResourcesManager;
import a2.Easing;

public class AlertDialog {
    /**
     * Read only for code 25 and never reset here, so a caller sets it before each call that uses
     * that code.
     */
    public String argument;
    private final MarriageGame game;
    private final d_2 stage;
    private final int height;
    private final int width;
    /**
     * Built once in the constructor and reused by every object showMessage creates, so a change to
     * it affects all later notices.
     */
    private final g_2.a_2 labelStyle;

    /**
     * Keeps the stage and the size that showMessage uses for centring and for both vertical
     * targets.
     */
    public AlertDialog(MarriageGame game, d_2 stage, int width,
            int height) {
        this.game = game;
        this.stage = stage;
        this.width = width;
        this.height = height;
        this.labelStyle = new g_2.a_2(this.game.playerState.contentTitleFont,
                this.game.playerState.textColor);
        this.labelStyle.c = new BackgroundDrawable(
                this.game.playerState.ninePatchLightRed);
    }

    /**
     * A code outside 1 to 28 falls to the default and yields an empty string, but a notice is
     * still built, animated and, if enabled, accompanied by the sound.
     */
    public void showMessage(final int messageCode) {
        final ResourcesManager rs = this.game.playerState;
        String message;
        switch (messageCode) {
            case 1: {
                message = rs.bundle.g("alert_dialog_msg_not_your_turn");
                break;
            }
            case 2: {
                message = rs.bundle
                        .g("alert_dialog_msg_complete_action_first");
                break;
            }
            case 3: {
                message = rs.bundle
                        .g("alert_dialog_msg_cannot_throw_card_picked");
                break;
            }
            case 4: {
                message = rs.bundle.g("alert_dialog_msg_playing_dublee");
                break;
            }
            case 5: {
                message = rs.bundle.g("alert_dialog_msg_please_wait");
                break;
            }
            case 6: {
                message = rs.bundle.g("alert_dialog_msg_tunella_cancelled");
                break;
            }
            case 7: {
                message = rs.bundle.g("alert_dialog_msg_no_tunella_shown");
                break;
            }
            case 8: {
                message = rs.bundle
                        .g("alert_dialog_msg_already_sequence_shown");
                break;
            }
            case 9: {
                message = rs.bundle.g("alert_dialog_msg_dublee_requirement");
                break;
            }
            case 10: {
                message = rs.bundle.g("alert_dialog_msg_throw_required");
                break;
            }
            case 11: {
                message = rs.bundle.g("alert_dialog_msg_invalid_sequence");
                break;
            }
            case 12: {
                message = rs.bundle
                        .g("alert_dialog_msg_invalid_game_finish_sequence");
                break;
            }
            case 13: {
                message = rs.bundle.g("alert_dialog_msg_invalid_dublee");
                break;
            }
            case 14: {
                message = rs.bundle
                        .g("alert_dialog_msg_dublee_only_show_two");
                break;
            }
            case 15: {
                message = rs.bundle
                        .g("alert_dialog_msg_dublee_show_fourteen_cards");
                break;
            }
            case 16: {
                message = rs.bundle
                        .g("alert_dialog_msg_cannot_auto_finish");
                break;
            }
            case 17: {
                message = rs.bundle.g("alert_dialog_msg_empty_text");
                break;
            }
            case 18: {
                message = rs.bundle.g("alert_dialog_msg_no_pairs");
                break;
            }
            case 19: {
                message = rs.bundle.g("alert_dialog_msg_pick_card_first");
                break;
            }
            case 20: {
                message = rs.bundle
                        .g("alert_dialog_msg_already_played_turn");
                break;
            }
            case 21: {
                message = rs.bundle.g("alert_dialog_msg_player_is_blind");
                break;
            }
            case 22: {
                message = rs.bundle.g("alert_dialog_msg_see_cards_first");
                break;
            }
            case 23: {
                message = rs.bundle
                        .g("alert_dialog_msg_only_increase_bid_once");
                break;
            }
            case 24: {
                message = rs.bundle
                        .g("alert_dialog_msg_table_limit_reached");
                break;
            }
            case 25: {
                // The only case that passes a value to the bundle: f receives the key together
                // with this.argument.
                message = rs.bundle.f(
                        "alert_dialog_msg_not_enough_score_for_jhyaap",
                        this.argument);
                break;
            }
            case 26: {
                message = rs.bundle
                        .g("alert_dialog_msg_select_cards_first");
                break;
            }
            case 27: {
                message = rs.bundle
                        .g("alert_dialog_msg_first_hand_small");
                break;
            }
            case 28: {
                message = rs.bundle
                        .g("alert_dialog_msg_second_hand_small");
                break;
            }
            default: {
                message = "";
                break;
            }
        }
        final g_2 label = new g_2(
                message, this.labelStyle);
        label.C0(800.0f);
        label.s0(60.0f);
        // Centres an 800-unit span: for width 1280, x = (1280 - 800) / 2 = 240. A width under 800
        // gives a negative x.
        final int x = (this.width - 800) / 2;
        label.P0(1);
        label.v0((float) x, -60.0f);
        // The first target y is height - 75, which is 645 for height 720. The move starts from
        // -60.
        label.w(Actions.moveToEased((float) x,
                (float) (this.height - 75), 0.5f, Easing.slideIn));
        // The sound plays only when the local player's playSound flag is set; the notice is shown
        // either way.
        if (rs.localPlayerData.playSound) {
            rs.invalidSeqSound.D();
        }
        this.stage.P(label);
        // The exit target is height + 300 (1020 for height 720). Each call builds and schedules
        // its own object, so several notices can be on the stage at once.
        label.w(Actions.sequence(Actions.delay(4.0f,
                Actions.moveTo((float) x,
                (float) (this.height + 300), 1.0f)),
                new ActionCallback() {
                    @Override
                    public void run() {
                        label.k0();
                    }
                }));
    }
}
