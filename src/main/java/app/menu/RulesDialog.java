/*
 * Builds a scrolling rules page for one game type. The constructor gives the dialog the
 * PageStack's size and position and wraps an empty Table in a scroll pane. The pane's style holds
 * only a Backdrop over the player's overlay texture. After the pane is added, gameType picks one
 * add*Rules method to fill the table. Each of those methods hands pairs of labels to the table
 * through i1: a heading read from the player's bundle with content_title_style, then its _desc
 * text with normal_text_light_style. The numbers passed for each pair are tied to layout.width, so
 * the page follows the PageStack it was given.
 */
package app.menu;

import app.game.MarriageGame;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.g_2;
import com.badlogic.gdx.scenes.scene2d.ui.j_2;

import g2.Backdrop;

public class RulesDialog extends DialogBase {

    /**
     * Kept for the add*Rules methods, which read the bundle, the skin and localPlayerData.language
     * from context.playerState after the constructor has stored it.
     */
    private final MarriageGame context;
    /**
     * Kept so the add*Rules methods can derive each description's number from layout.width; for
     * example, a width of 1280 gives 1280 - 550 = 730.
     */
    private final PageStack layout;

    /**
     * gameType selects the rule set. context must already hold a playerState with skin, bundle,
     * overlayTexture and localPlayerData, because the constructor and the add methods dereference
     * every one of them.
     */
    public RulesDialog(MarriageGame context, PageStack layout, int gameType) {
        this.context = context;
        this.layout = layout;
        // Passes the same PageStack width, height and x/y that MessageDialog passes, in a
        // different call order.
        C0(layout.width);
        s0(layout.height);
        v0(layout.x, layout.y);

        // The table starts empty and is filled only by the switch below, after the scroll pane
        // already holds it and has been added to the dialog.
        Table content = new Table();
        content.I1().A1();

        // Only the fifth style argument is set, a Backdrop over the player's overlay texture; the
        // other four are null.
        j_2.d_2 style = new j_2.d_2(null,null,null,null,new Backdrop(context.playerState.overlayTexture));
        j_2 scrollPane = new j_2(content, style);

        // The pane gets the full layout.width but layout.height minus 20, so a 600-high page gives
        // 580.
        scrollPane.y0(layout.width, layout.height-20);
        scrollPane.v1().f.g(4f);
        scrollPane.J1(true, false);
        scrollPane.D1(false);
        // The pane is added before any rules exist, so it stays in the dialog even when no case
        // matches.
        J0(scrollPane);

        // the game type picks which set of rules is listed
        switch (gameType) {
            // Each case calls one method and breaks, so exactly one rule set is added for values 1
            // to 8. Any other value, such as 0, adds nothing and leaves the table empty.
            case 1:
                addMarriageRules(content);
                break;
            case 2:
                addDhumbalRules(content);
                break;
            case 3:
                addFlashRules(content);
                break;
            case 4:
                addCyraNixRules(content);
                break;
            case 5:
                addJutPattiRules(content);
                break;
            case 6:
                addInBetweenRules(content);
                break;
            case 7:
                addKittiRules(content);
                break;
            case 8:
                addGulamChorRules(content);
                break;
        }

    }

    /**
     * Adds two pairs from the call_break_rules keys: coins limit and level points. Unlike the
     * other rule methods, the headings here pass 450 and the descriptions pass layout.width - 450,
     * so each pair's numbers add up to exactly layout.width. For example, 450 + 830 = 1280.
     */
    private void addCyraNixRules(Table content) {
        // The first heading's chain stops after z(450) and lacks the trailing j() that the second
        // heading's chain has.
        content.i1(new g_2(context.playerState.bundle.get("call_break_rules_coins_limit"), context.playerState.skin,"content_title_style")).o(15).z(450);
        g_2 label = new g_2(context.playerState.bundle.get("call_break_rules_coins_limit_desc"), context.playerState.skin,"normal_text_light_style");
        label.V0(true);

        // language 1 gets extra right padding on the first description
        if (context.playerState.localPlayerData.language == 1) {
            content.i1(label).o(15).r(15).z(layout.width - 450).t();
        }
        else {
            content.i1(label).o(15).z(layout.width - 450).t();
        }

        // Like every later heading, this chain ends with j(). Descriptions after the first one do
        // not branch on language.
        content.i1(new g_2(context.playerState.bundle.get("call_break_rules_level_points"), context.playerState.skin,"content_title_style")).o(15).z(450).j();
        g_2 label2 = new g_2(context.playerState.bundle.get("call_break_rules_level_points_desc"), context.playerState.skin,"normal_text_light_style");
        label2.V0(true);
        content.i1(label2).o(15).z(layout.width - 450).t();
    }

    /**
     * Adds five pairs from the dhumbal_rules keys: single, online, private and local coins, then
     * level points. Every heading passes 500 and every description passes layout.width - 550, so
     * each pair totals layout.width - 50, which is 1230 on a 1280-wide page.
     */
    private void addDhumbalRules(Table content) {
        // Unlike the first heading in the methods that start at 450 or 550, this one already ends
        // with j().
        content.i1(new g_2(context.playerState.bundle.get("dhumbal_rules_coins_single"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label = new g_2(context.playerState.bundle.get("dhumbal_rules_coins_single_desc"), context.playerState.skin,"normal_text_light_style");
        label.V0(true);

        // Same language check as in addCyraNixRules. The two branches differ only by the r(15)
        // call, and only for this first description.
        if (context.playerState.localPlayerData.language == 1) {
            content.i1(label).o(15).r(15).z(layout.width - 550).t();
        }
        else {
            content.i1(label).o(15).z(layout.width - 550).t();
        }

        content.i1(new g_2(context.playerState.bundle.get("dhumbal_rules_coins_online"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label1 = new g_2(context.playerState.bundle.get("dhumbal_rules_coins_online_desc"), context.playerState.skin,"normal_text_light_style");
        label1.V0(true);
        content.i1(label1).o(15).z(layout.width - 550).t();

        content.i1(new g_2(context.playerState.bundle.get("dhumbal_rules_coins_private"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label3 = new g_2(context.playerState.bundle.get("dhumbal_rules_coins_private_desc"), context.playerState.skin,"normal_text_light_style");
        label3.V0(true);
        content.i1(label3).o(15).z(layout.width - 550).t();

        content.i1(new g_2(context.playerState.bundle.get("dhumbal_rules_coins_local"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label4 = new g_2(context.playerState.bundle.get("dhumbal_rules_coins_local_desc"), context.playerState.skin,"normal_text_light_style");
        label4.V0(true);
        content.i1(label4).o(15).z(layout.width - 550).t();

        content.i1(new g_2(context.playerState.bundle.get("dhumbal_rules_level_points"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label5 = new g_2(context.playerState.bundle.get("dhumbal_rules_level_points_desc"), context.playerState.skin,"normal_text_light_style");
        label5.V0(true);
        content.i1(label5).o(15).z(layout.width - 550).t();
    }

    /**
     * Adds three pairs from the flash_rules keys: chaal limit, table limit and level points. The
     * first heading passes 550, so with its layout.width - 550 description that pair totals
     * layout.width. The later headings pass 500, so those pairs total layout.width - 50.
     */
    private void addFlashRules(Table content) {
        content.i1(new g_2(context.playerState.bundle.get("flash_rules_chaal_limit"), context.playerState.skin,"content_title_style")).o(15).z(550);
        g_2 label = new g_2(context.playerState.bundle.get("flash_rules_chaal_limit_desc"), context.playerState.skin,"normal_text_light_style");
        label.V0(true);

        if (context.playerState.localPlayerData.language == 1) {
            content.i1(label).o(15).r(15).z(layout.width - 550).t();
        }
        else {
            content.i1(label).o(15).z(layout.width - 550).t();
        }

        // From here on, headings pass 500 while descriptions keep layout.width - 550, 50 less than
        // the first pair.
        content.i1(new g_2(context.playerState.bundle.get("flash_rules_table_limit"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label1 = new g_2(context.playerState.bundle.get("flash_rules_table_limit_desc"), context.playerState.skin,"normal_text_light_style");
        label1.V0(true);
        content.i1(label1).o(15).z(layout.width - 550).t();

        content.i1(new g_2(context.playerState.bundle.get("flash_rules_level_points"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label3 = new g_2(context.playerState.bundle.get("flash_rules_level_points_desc"), context.playerState.skin,"normal_text_light_style");
        label3.V0(true);
        content.i1(label3).o(15).z(layout.width - 550).t();
    }
    /**
     * Adds three pairs from the gulam_chor_rules keys: looser, winner and level points. Every
     * heading passes 500 and ends with j(), and every description passes layout.width - 550, so no
     * pair sums to the full width.
     */
    private void addGulamChorRules(Table content) {

        content.i1(new g_2(context.playerState.bundle.get("gulam_chor_rules_looser"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label1 = new g_2(context.playerState.bundle.get("gulam_chor_rules_looser_desc"), context.playerState.skin,"normal_text_light_style");
        label1.V0(true);
        // Here the language check guards the first description, which follows a heading that has
        // already called j().
        if (context.playerState.localPlayerData.language == 1) {
            content.i1(label1).o(15).r(15).z(layout.width - 550).t();
        }
        else {
            content.i1(label1).o(15).z(layout.width - 550).t();
        }

        content.i1(new g_2(context.playerState.bundle.get("gulam_chor_rules_winner"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label2 = new g_2(context.playerState.bundle.get("gulam_chor_rules_winner_desc"), context.playerState.skin,"normal_text_light_style");
        label2.V0(true);
        content.i1(label2).o(15).z(layout.width - 550).t();

        content.i1(new g_2(context.playerState.bundle.get("gulam_chor_rules_level_points"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label6 = new g_2(context.playerState.bundle.get("gulam_chor_rules_level_points_desc"), context.playerState.skin,"normal_text_light_style");
        label6.V0(true);
        content.i1(label6).o(15).z(layout.width - 550).t();
    }

    /**
     * Adds two pairs from the in_between_rules keys, coins limit and level points. The numbers
     * match addKittiRules: 550 and then 500 for the headings, and layout.width - 550 for both
     * descriptions.
     */
    private void addInBetweenRules(Table content) {
        content.i1(new g_2(context.playerState.bundle.get("in_between_rules_coins_limit"), context.playerState.skin,"content_title_style")).o(15).z(550);
        g_2 label = new g_2(context.playerState.bundle.get("in_between_rules_coins_limit_desc"), context.playerState.skin,"normal_text_light_style");
        label.V0(true);

        if (context.playerState.localPlayerData.language == 1) {
            content.i1(label).o(15).r(15).z(layout.width - 550).t();
        }
        else {
            content.i1(label).o(15).z(layout.width - 550).t();
        }

        // The second pair sums to layout.width - 50, for example 500 + 730 = 1230 on a 1280-wide
        // page.
        content.i1(new g_2(context.playerState.bundle.get("in_between_rules_level_points"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label1 = new g_2(context.playerState.bundle.get("in_between_rules_level_points_desc"), context.playerState.skin,"normal_text_light_style");
        label1.V0(true);
        content.i1(label1).o(15).z(layout.width - 550).t();
    }

    /**
     * Adds three pairs from the jut_patti_rules keys: looser, winner and level points. Structure
     * and numbers match addGulamChorRules, with every heading at 500 and ending with j().
     */
    private void addJutPattiRules(Table content) {

        content.i1(new g_2(context.playerState.bundle.get("jut_patti_rules_looser"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label1 = new g_2(context.playerState.bundle.get("jut_patti_rules_looser_desc"), context.playerState.skin,"normal_text_light_style");
        label1.V0(true);
        if (context.playerState.localPlayerData.language == 1) {
            content.i1(label1).o(15).r(15).z(layout.width - 550).t();
        }
        else {
            content.i1(label1).o(15).z(layout.width - 550).t();
        }

        content.i1(new g_2(context.playerState.bundle.get("jut_patti_rules_winner"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label2 = new g_2(context.playerState.bundle.get("jut_patti_rules_winner_desc"), context.playerState.skin,"normal_text_light_style");
        label2.V0(true);
        content.i1(label2).o(15).z(layout.width - 550).t();

        content.i1(new g_2(context.playerState.bundle.get("jut_patti_rules_level_points"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label6 = new g_2(context.playerState.bundle.get("jut_patti_rules_level_points_desc"), context.playerState.skin,"normal_text_light_style");
        label6.V0(true);
        content.i1(label6).o(15).z(layout.width - 550).t();
    }
    /**
     * Adds two pairs from the kitti_rules keys: coins limit and level points. On a 1280-wide
     * layout, the first pair passes 550 and 730, and the second passes 500 and 730.
     */
    private void addKittiRules(Table content) {
        // As in addFlashRules, addInBetweenRules and addMarriageRules, the first heading passes
        // 550 and has no j() call.
        content.i1(new g_2(context.playerState.bundle.get("kitti_rules_coins_limit"), context.playerState.skin,"content_title_style")).o(15).z(550);
        g_2 label = new g_2(context.playerState.bundle.get("kitti_rules_coins_limit_desc"), context.playerState.skin,"normal_text_light_style");
        label.V0(true);

        if (context.playerState.localPlayerData.language == 1) {
            content.i1(label).o(15).r(15).z(layout.width - 550).t();
        }
        else {
            content.i1(label).o(15).z(layout.width - 550).t();
        }

        content.i1(new g_2(context.playerState.bundle.get("kitti_rules_level_points"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label1 = new g_2(context.playerState.bundle.get("kitti_rules_level_points_desc"), context.playerState.skin,"normal_text_light_style");
        label1.V0(true);
        content.i1(label1).o(15).z(layout.width - 550).t();
    }

    /**
     * Adds fourteen pairs from the marriage_rules keys, the longest rule set: tiplu, poplu,
     * jhiplu, tunella, hand and floor marriage, lamphe, alter, master card, coins per point for
     * single, online, private and local, then level points. Only the first heading passes 550 and
     * omits j(); the other thirteen pass 500.
     */
    private void addMarriageRules(Table content) {
        content.i1(new g_2(context.playerState.bundle.get("marriage_rules_tiplu"), context.playerState.skin,"content_title_style")).o(15).z(550);
        g_2 label = new g_2(context.playerState.bundle.get("marriage_rules_tiplu_desc"), context.playerState.skin,"normal_text_light_style");
        label.V0(true);

        // Only the tiplu description branches on language; the thirteen descriptions after it take
        // one fixed form.
        if (context.playerState.localPlayerData.language == 1) {
            content.i1(label).o(15).r(15).z(layout.width - 550).t();
        }
        else {
            content.i1(label).o(15).z(layout.width - 550).t();
        }

        content.i1(new g_2(context.playerState.bundle.get("marriage_rules_poplu"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label1 = new g_2(context.playerState.bundle.get("marriage_rules_poplu_desc"), context.playerState.skin,"normal_text_light_style");
        label1.V0(true);
        content.i1(label1).o(15).z(layout.width - 550).t();

        content.i1(new g_2(context.playerState.bundle.get("marriage_rules_jhiplu"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label3 = new g_2(context.playerState.bundle.get("marriage_rules_jhiplu_desc"), context.playerState.skin,"normal_text_light_style");
        label3.V0(true);
        content.i1(label3).o(15).z(layout.width - 550).t();

        content.i1(new g_2(context.playerState.bundle.get("marriage_rules_tunella"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label4 = new g_2(context.playerState.bundle.get("marriage_rules_tunella_desc"), context.playerState.skin,"normal_text_light_style");
        label4.V0(true);
        content.i1(label4).o(15).z(layout.width - 550).t();

        content.i1(new g_2(context.playerState.bundle.get("marriage_rules_hand_marriage"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label5 = new g_2(context.playerState.bundle.get("marriage_rules_hand_marriage_desc"), context.playerState.skin,"normal_text_light_style");
        label5.V0(true);
        content.i1(label5).o(15).z(layout.width - 550).t();

        content.i1(new g_2(context.playerState.bundle.get("marriage_rules_floor_marriage"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label6 = new g_2(context.playerState.bundle.get("marriage_rules_floor_marriage_desc"), context.playerState.skin,"normal_text_light_style");
        label6.V0(true);
        content.i1(label6).o(15).z(layout.width - 550).t();

        content.i1(new g_2(context.playerState.bundle.get("marriage_rules_lamphe"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label7 = new g_2(context.playerState.bundle.get("marriage_rules_lamphe_desc"), context.playerState.skin,"normal_text_light_style");
        label7.V0(true);
        content.i1(label7).o(15).z(layout.width - 550).t();

        content.i1(new g_2(context.playerState.bundle.get("marriage_rules_alter"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label8 = new g_2(context.playerState.bundle.get("marriage_rules_alter_desc"), context.playerState.skin,"normal_text_light_style");
        label8.V0(true);
        content.i1(label8).o(15).z(layout.width - 550).t();

        content.i1(new g_2(context.playerState.bundle.get("marriage_rules_master_card"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label9 = new g_2(context.playerState.bundle.get("marriage_rules_master_card_desc"), context.playerState.skin,"normal_text_light_style");
        label9.V0(true);
        content.i1(label9).o(15).z(layout.width - 550).t();

        // The four coins-per-point pairs differ only in their key suffix: single, online, private
        // and local. This is the same set of suffixes as the coin headings in addDhumbalRules.
        content.i1(new g_2(context.playerState.bundle.get("marriage_rules_coins_per_point_single"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label10 = new g_2(context.playerState.bundle.get("marriage_rules_coins_per_point_single_desc"), context.playerState.skin,"normal_text_light_style");
        label10.V0(true);
        content.i1(label10).o(15).z(layout.width - 550).t();

        content.i1(new g_2(context.playerState.bundle.get("marriage_rules_coins_per_point_online"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label11 = new g_2(context.playerState.bundle.get("marriage_rules_coins_per_point_online_desc"), context.playerState.skin,"normal_text_light_style");
        label11.V0(true);
        content.i1(label11).o(15).z(layout.width - 550).t();

        content.i1(new g_2(context.playerState.bundle.get("marriage_rules_coins_per_point_private"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label12 = new g_2(context.playerState.bundle.get("marriage_rules_coins_per_point_private_desc"), context.playerState.skin,"normal_text_light_style");
        label12.V0(true);
        content.i1(label12).o(15).z(layout.width - 550).t();

        content.i1(new g_2(context.playerState.bundle.get("marriage_rules_coins_per_point_local"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label13 = new g_2(context.playerState.bundle.get("marriage_rules_coins_per_point_local_desc"), context.playerState.skin,"normal_text_light_style");
        label13.V0(true);
        content.i1(label13).o(15).z(layout.width - 550).t();

        // Level points comes last here, as it does in each of the eight rule methods.
        content.i1(new g_2(context.playerState.bundle.get("marriage_rules_level_points"), context.playerState.skin,"content_title_style")).o(15).z(500).j();
        g_2 label14 = new g_2(context.playerState.bundle.get("marriage_rules_level_points_desc"), context.playerState.skin,"normal_text_light_style");
        label14.V0(true);
        content.i1(label14).o(15).z(layout.width - 550).t();

    }
}
