/*
 * Renders one game log entry in one of two layouts. The first is a fixed 310 by 70 box holding an
 * optional coloured message header, two localised lines chosen by logType, and an optional amount
 * with an icon. The second, used for logType 1, is a wrapped free-form text block. The constructor
 * picks the seat colour and fonts and converts the message. The with... methods store the amount,
 * free-form text and player name, and layout() turns all of that into the strings and positions
 * that draw reads. layout() must therefore run after the with... calls and before the first draw.
 */
package app.seat;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.I18NBundle;
import app.game.MarriageGame;
import app.game.ResourcesManager;
import app.core.DevanagariTransliterator;

public class GameLogEntry extends Actor {
    /**
     * Seats 1 to 4 each get their own header colour; any other seat number falls back to
     * SEAT_COLOR_DEFAULT.
     */
    private static final Color SEAT_COLOR_1 = new Color((int) 0xe5e88fff);
    private static final Color SEAT_COLOR_2 = new Color((int) 0xf06b7eff);
    private static final Color SEAT_COLOR_3 = new Color((int) 0xaa93b5ff);
    private static final Color SEAT_COLOR_4 = new Color((int) 0x6daebeff);
    private static final Color SEAT_COLOR_DEFAULT = new Color((int) 0xd18820ff);
    private final BitmapFont headerFont;
    private final TextureRegion background;
    private final GlyphLayout glyphLayout;
    private final I18NBundle strings;
    private final Color textColor;
    private String amountText;
    private String playerName;
    private TextureRegion icon;
    private String line1;
    private String line2;
    private float line1X;
    private float amountX;
    private final boolean rightToLeft;
    private final Color seatColor;
    /**
     * line1Offset lowers both localised lines in the box layout, and messageOffset lowers only the
     * header; each is either 0 or 10.
     */
    private float line1Offset = 0;
    private float messageOffset = 0;
    /**
     * Set only by layout() for logType 1; once it is non-null, draw switches to the block layout.
     */
    public GlyphLayout messageBlock = null;
    private BitmapFont blockFont;
    private final BitmapFont rtlFont;
    private final BitmapFont ltrFont;
    private String message;
    private final int logType;
    private BitmapFont messageFont;
    private boolean messageEncoded;
    /**
     * Becomes true only for language 1 with a non-Devanagari message outside the exempt types;
     * layout() then prefixes line1 with "n] ".
     */
    private boolean reverseOrder = false;
    private final BitmapFont line2Font;

    public GameLogEntry(String message, int seat, int logType, MarriageGame game) {
        this.message = message;
        this.logType = logType;
        switch (seat) {
            case 1:
                seatColor = SEAT_COLOR_1;
                break;
            case 2:
                seatColor = SEAT_COLOR_2;
                break;
            case 3:
                seatColor = SEAT_COLOR_3;
                break;
            case 4:
                seatColor = SEAT_COLOR_4;
                break;
            default:
                seatColor = SEAT_COLOR_DEFAULT;
                break;
        }
        ResourcesManager resourcesManager = game.playerState;
        headerFont = resourcesManager.cardsFont;
        background = resourcesManager.selectedTheme.logsBg;
        glyphLayout = resourcesManager.glyphLayout;
        strings = resourcesManager.bundle;
        textColor = resourcesManager.selectedTheme.textColor;
        // Language 1 selects dashFont for both localised lines; every other language uses
        // boldFont.
        rightToLeft = resourcesManager.localPlayerData.language == 1;
        rtlFont = resourcesManager.dashFont;
        ltrFont = resourcesManager.boldFont;
        line2Font = rightToLeft ? rtlFont : ltrFont;
        // A null message leaves messageFont unset; layout() and draw both check message before
        // using that font.
        if (message != null) {
            messageEncoded = DevanagariTransliterator.containsDevanagari(message);
            if (!rightToLeft) {
                // A message containing Devanagari is drawn in dashFont, converted by toLegacyFont
                // and lowered by 10. Any other message keeps its text and uses boldFont.
                if (messageEncoded) {
                    messageFont = resourcesManager.dashFont;
                    messageOffset = 10;
                    this.message = DevanagariTransliterator.toLegacyFont(this.message);
                } else {
                    messageFont = resourcesManager.boldFont;
                }
            } else {
                if (messageEncoded) {
                    messageFont = resourcesManager.dashFont;
                    messageOffset = 10;
                    // Types 42, 19, 17, 26, 27 and 1 keep the converted message unchanged; every
                    // other type trims it and appends "n]".
                    if (logType == 42
                            || logType == 19
                            || logType == 17
                            || logType == 26
                            || logType == 27
                            || logType == 1) {
                        this.message = DevanagariTransliterator.toLegacyFont(this.message);
                    } else {
                        this.message = DevanagariTransliterator.toLegacyFont(this.message).trim() + "n]";
                    }
                } else {
                    messageFont = resourcesManager.boldFont;
                    // The same six types are exempt here. Only other types set reverseOrder, which
                    // layout() turns into an "n] " prefix on line1.
                    if (logType == 42
                            || logType == 19
                            || logType == 17
                            || logType == 26
                            || logType == 27
                            || logType == 1) {
                        reverseOrder = false;
                    } else {
                        reverseOrder = true;
                    }
                }
            }
        }
        // In language 1 both localised lines sit 10 units lower.
        if (rightToLeft) line1Offset = 10;
    }

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        // No background is drawn in this branch, and rows are placed from messageBlock.e instead
        // of from the fixed box.
        if (messageBlock != null) {
            float rowHeight = 35;
            // Example: a Z() of 100 and a messageBlock.e of 40 put the header at 175 and the block
            // at 140, one 35-unit row below it.
            float rowOffset = this.Z() + messageBlock.e + rowHeight;

            if (message != null) {
                messageFont.setColor(seatColor);
                if (messageEncoded) {
                    // An encoded header gets a fixed encoded suffix and the 10-unit drop; a plain
                    // header gets " : Message".
                    messageFont.draw(spriteBatch, message + " M jftf{nfk", this.X() + 10, rowOffset - messageOffset);
                } else {
                    messageFont.draw(spriteBatch, message + " : Message", this.X() + 10, rowOffset);
                }
            }
            // The block keeps the textColor it was built with, so no colour is set on blockFont
            // here.
            blockFont.draw(spriteBatch, messageBlock, this.X() + 10, rowOffset - rowHeight);

        } else {
            spriteBatch.draw(background, this.X(), this.Z(), 310, 70);

            if (message != null) {
                messageFont.setColor(seatColor);
                // The header shares the top row with line1, which starts at line1X so that it
                // follows the header text.
                messageFont.draw(spriteBatch, message, this.X() + 10, this.Z() + 60 - messageOffset);
            }

            line2Font.setColor(textColor);
            line2Font.draw(spriteBatch, line1, this.X() + line1X, this.Z() + 60 - line1Offset);

            // line2 always starts at the left margin of the lower row, and amountX is measured
            // from where it ends.
            line2Font.draw(spriteBatch, line2, this.X() + 10, this.Z() + 30 - line1Offset);
            if (amountText != null) {
                headerFont.setColor(textColor);
                headerFont.draw(spriteBatch, amountText, this.X() + amountX, this.Z() + 28);
                // Only the exact text "10" moves the 20-unit icon to 27 past amountX; any other
                // amount, e.g. "5" or "25", uses 14.
                if (!amountText.equals("10")) {
                    spriteBatch.draw(icon, this.X() + amountX + 14, this.Z() + 9, 20, 20);
                } else {
                    spriteBatch.draw(icon, this.X() + amountX + 27, this.Z() + 9, 20, 20);
                }
            }
        }
    }

    /**
     * Computes line1X, loads line1 and line2 from the bundle for the current logType, builds
     * messageBlock for type 1, measures amountX and applies the "n] " prefix. It relies on the
     * shared glyphLayout, so each measurement is read right after its own setText.
     */
    public void layout() {
        if (message != null) {
            // This measures the message after the constructor has converted it, using the font
            // chosen for it, so the measurement matches what draw writes.
            glyphLayout.setText(messageFont, message);
            // line1X is measured from the actor's X when drawing; a 120-wide header
            // gives 140.
            line1X = glyphLayout.d + 20;
        } else {
            // Without a header, line1 starts at the same 10-unit margin as line2.
            line1X = 10;
        }

        switch (logType) {
            case 1:
                // Free-form message, drawn as a wrapped text block
                messageBlock = new GlyphLayout(blockFont, line1, textColor, 300, 8, true);
                break;
            case 2:
                line1 = strings.get("logs_threw_card_1");
                line2 = strings.get("logs_threw_card_2");
                break;
            case 3:
                line1 = strings.get("logs_picked_choice_1");
                line2 = strings.get("logs_picked_choice_2");
                break;
            case 4:
                line1 = strings.get("logs_showed_sequence_1");
                line2 = strings.get("logs_showed_sequence_2");
                break;
            case 5:
                line1 = strings.get("logs_showed_dublee_1");
                line2 = strings.get("logs_showed_dublee_2");
                break;
            case 6:
                line1 = strings.get("logs_showed_tunella_1");
                line2 = strings.get("logs_showed_tunella_2");
                break;
            case 7:
                line1 = strings.get("logs_finished_game_1");
                line2 = strings.get("logs_finished_game_2");
                break;
            case 8:
                line1 = strings.get("logs_drawn_maal_1");
                line2 = strings.get("logs_drawn_maal_2");
                break;
            case 9:
                line1 = strings.get("logs_drawn_joker_1");
                line2 = strings.get("logs_drawn_joker_2");
                break;
            case 10:
                line1 = strings.get("logs_dealing_cards_1");
                line2 = strings.get("logs_dealing_cards_2");
                break;
            case 11:
                line1 = strings.get("logs_joined_room_1");
                line2 = strings.get("logs_joined_room_2");
                break;
            case 12:
                line1 = strings.get("logs_cancel_tunella_1");
                line2 = strings.get("logs_cancel_tunella_2");
                break;
            case 13:
                // Types 13 and 14 reuse the type 6 first line and differ only in their second key.
                line1 = strings.get("logs_showed_tunella_1");
                line2 = strings.get("logs_showed_tunella_d_2");
                break;
            case 14:
                line1 = strings.get("logs_showed_tunella_1");
                line2 = strings.get("logs_showed_tunella_t_2");
                break;
            case 15:
                line1 = strings.get("logs_picked_deck_1");
                line2 = strings.get("logs_picked_deck_2");
                break;
            case 16:
                line1 = strings.get("logs_deck_empty_1");
                line2 = strings.get("logs_deck_empty_2");
                break;
            case 17:
                line1 = strings.get("logs_disconnected_1");
                line2 = strings.get("logs_disconnected_2");
                break;
            case 18:
                line1 = strings.get("logs_is_timed_out_1");
                line2 = strings.get("logs_is_timed_out_2");
                break;
            case 19:
                line1 = strings.get("logs_is_offline_1");
                line2 = strings.get("logs_is_offline_2");
                break;
            case 20:
                line1 = strings.get("logs_is_packed_1");
                line2 = strings.get("logs_is_packed_2");
                break;
            case 21:
                // For types 21 to 24 and 29, the player name goes into line1 in language 1 and
                // into line2 otherwise.
                if (rightToLeft) {
                    line1 = strings.format("logs_is_dealt_1", playerName);
                    line2 = strings.get("logs_is_dealt_2");
                } else {
                    line1 = strings.get("logs_is_dealt_1");
                    line2 = strings.format("logs_is_dealt_2", playerName);
                }
                break;
            case 22:
                if (rightToLeft) {
                    line1 = strings.format("logs_is_won_1", playerName);
                    line2 = strings.get("logs_is_won_2");
                } else {
                    line1 = strings.get("logs_is_won_1");
                    line2 = strings.format("logs_is_won_2", playerName);
                }
                break;
            case 23:
                if (rightToLeft) {
                    line1 = strings.format("logs_is_lost_1", playerName);
                    line2 = strings.get("logs_is_lost_2");
                } else {
                    line1 = strings.get("logs_is_lost_1");
                    line2 = strings.format("logs_is_lost_2", playerName);
                }
                break;
            case 24:
                if (rightToLeft) {
                    line1 = strings.format("logs_bid_1", playerName);
                    line2 = strings.get("logs_bid_2");
                } else {
                    line1 = strings.get("logs_bid_1");
                    line2 = strings.format("logs_bid_2", playerName);
                }
                break;
            case 25:
                line1 = strings.get("logs_hand_won_1");
                line2 = strings.get("logs_hand_won_2");
                break;
            case 26:
                line1 = strings.get("logs_hand_re_deal_spade_card_1");
                line2 = strings.get("logs_hand_re_deal_spade_card_2");
                break;
            case 27:
                line1 = strings.get("logs_hand_re_deal_high_card_1");
                line2 = strings.get("logs_hand_re_deal_high_card_2");
                break;
            case 28:
                line1 = strings.get("logs_seen_1");
                line2 = strings.get("logs_seen_2");
                break;
            case 29:
                if (rightToLeft) {
                    line1 = strings.format("logs_chaal_1", playerName);
                    line2 = strings.get("logs_chaal_2");
                } else {
                    line1 = strings.get("logs_chaal_1");
                    line2 = strings.format("logs_chaal_2", playerName);
                }
                break;
            case 30:
                line1 = strings.get("logs_sideshow_request_1");
                line2 = strings.get("logs_sideshow_request_2");
                break;
            case 31:
                line1 = strings.get("logs_sideshow_request_accept_1");
                line2 = strings.get("logs_sideshow_request_accept_2");
                break;
            case 32:
                line1 = strings.get("logs_sideshow_request_denied_1");
                line2 = strings.get("logs_sideshow_request_denied_2");
                break;
            case 33:
                line1 = strings.get("logs_won_table_limit_1");
                line2 = strings.get("logs_won_table_limit_2");
                break;
            case 34:
                line1 = strings.get("logs_won_1");
                line2 = strings.get("logs_won_2");
                break;
            case 35:
                line1 = strings.get("logs_show_called_1");
                line2 = strings.get("logs_show_called_2");
                break;
            case 36:
                line1 = strings.get("logs_turn_by_bot_1");
                line2 = strings.get("logs_turn_by_bot_2");
                break;
            case 37:
                line1 = strings.get("logs_replaced_by_bot_1");
                line2 = strings.get("logs_replaced_by_bot_2");
                break;
            case 38:
                line1 = strings.get("logs_replaced_by_player_1");
                line2 = strings.get("logs_replaced_by_player_2");
                break;
            case 39:
                // Types 39 and 44 always format the name into line1, whatever the language.
                line1 = strings.format("logs_showing_round_1", playerName);
                line2 = strings.get("logs_showing_round_2");
                break;
            case 40:
                line1 = strings.get("logs_nobody_won_round_1");
                line2 = strings.get("logs_nobody_won_round_2");
                break;
            case 41:
                line1 = strings.get("logs_won_salami_1");
                line2 = strings.get("logs_won_salami_2");
                break;
            case 42:
                line1 = strings.get("logs_ready_to_play_1");
                line2 = strings.get("logs_ready_to_play_2");
                break;
            case 43:
                line1 = strings.get("logs_picked_card_from_player_1");
                line2 = strings.get("logs_picked_card_from_player_2");
                break;
            case 44:
                line1 = strings.format("logs_threw_pair_1", playerName);
                line2 = strings.get("logs_threw_pair_2");
                break;
            // An unknown type leaves line1 and line2 as they were: null, unless withMessage set
            // line1.
            default:
                break;
        }
        // amountX stays 0 unless withIcon ran before layout(). It is measured from line2 in
        // line2Font, so a glyphLayout.d of 150 puts the amount at 170.
        if (amountText != null) {
            glyphLayout.setText(line2Font, line2);
            amountX = glyphLayout.d + 20;
        }
        // This runs after the switch so the prefix lands on freshly loaded bundle text. A second
        // call to layout() reloads line1 for the listed types before prefixing it again.
        if (reverseOrder) {
            line1 = "n] " + line1;
        }
    }

    /**
     * Stores the amount text and the icon drawn beside it, and returns this so the calls can be
     * chained before layout().
     */
    public GameLogEntry withIcon(String amount, TextureRegion icon) {
        amountText = amount;
        this.icon = icon;
        return this;
    }

    /**
     * Sets the free-form text used by type 1. Devanagari text is converted by toLegacyFont and
     * paired with dashFont; any other text is paired with boldFont. For other types, the switch in
     * layout() overwrites line1.
     */
    public GameLogEntry withMessage(String message) {
        line1 = message;
        if (DevanagariTransliterator.containsDevanagari(message)) {
            blockFont = rtlFont;
            line1 = DevanagariTransliterator.toLegacyFont(message);
        } else {
            blockFont = ltrFont;
        }
        return this;
    }

    /**
     * Only the bundle strings for types 21 to 24, 29, 39 and 44 take this name as a format
     * argument.
     */
    public GameLogEntry withPlayerName(String name) {
        playerName = name;
        return this;
    }
}
