/*
 * Shows four game-mode banners side by side across the page area held by the given PageStack. Each
 * banner has a click listener that pushes a GameRulesScreen and a GameMenuScreen pair onto that
 * stack, using the banner's own mode number and a title from the bundle. The one exception is the
 * marriage banner: for a level-1 player who has not finished its tutorial, it replaces the whole
 * screen with a MarriageGameScreen. The panel then sizes and places itself to match the stack's
 * page bounds.
 */
package app.menu;

import app.game.MarriageGame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import app.seat.MessageBanner;

import app.cyranix.table.MarriageGameScreen;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.quadenor.games.marriage.resources.LocalPlayerData;

public class GameModePanel extends DialogBase
{
    public GameModePanel(final MarriageGame game, final PageStack pages)
    {
        // Centres the 250-high banners vertically within the page height.
        float bannerY = (pages.height - 250) / 2f;
        // Spreads four 250-wide banners so the first starts at x 0 and the last ends at the right
        // edge; for a page width of 1150 the gap is (1150 - 1000) / 3 = 50, giving x positions 0,
        // 300, 600 and 900. A page narrower than 1000 gives a negative gap, and the banners then
        // overlap.
        float bannerGap = (pages.width - 4 * 250) / 3f;

        Actor marriageBanner = new MessageBanner(0, bannerY, game.playerState.marriageBtn,
                game.playerState.headingFont, game.playerState.bundle.get("main_btn_marriage"),
                game.playerState.glyphLayout, game.playerState.localPlayerData.language);
        marriageBanner.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                LocalPlayerData player = game.playerState.localPlayerData;
                // A first-time player at level 1 skips the rules and menu pages and goes straight
                // into a game, through the game's own setScreen.
                if (!player.marriageTutorialCompleted && player.selfLevel == 1)
                {
                    game.setScreen(new MarriageGameScreen(game));
                }
                else
                {
                    // Both pages of the pushed pair get the same mode number, so the rules and the
                    // menu refer to the same game.
                    GameRulesScreen rulesScreen = new GameRulesScreen(game, pages, 1);
                    GameMenuScreen helpScreen = new GameMenuScreen(game, pages, 1);
                    pages.pushPage(rulesScreen, helpScreen, game.playerState.bundle.get("marriage_title"));
                }
            }
        });

        // Each banner's x is the previous banner's x plus one banner width plus the gap, so the
        // visual order is marriage, call break, dhumbal, flash.
        Actor cyranixBanner = new MessageBanner(marriageBanner.getX() + 250 + bannerGap, bannerY,
                game.playerState.cyranixBtn, game.playerState.headingFont, game.playerState.bundle.get("main_btn_call_break"),
                game.playerState.glyphLayout, game.playerState.localPlayerData.language);
        cyranixBanner.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                GameRulesScreen rulesScreen = new GameRulesScreen(game, pages, 4);
                GameMenuScreen helpScreen = new GameMenuScreen(game, pages, 4);
                pages.pushPage(rulesScreen, helpScreen, game.playerState.bundle.get("call_break_title"));
            }
        });

        Actor dhumbalBanner = new MessageBanner(cyranixBanner.getX() + 250 + bannerGap, bannerY,
                game.playerState.dhumbalBtn, game.playerState.headingFont, game.playerState.bundle.get("main_btn_dhumbal"),
                game.playerState.glyphLayout, game.playerState.localPlayerData.language);
        dhumbalBanner.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                GameRulesScreen rulesScreen = new GameRulesScreen(game, pages, 2);
                GameMenuScreen helpScreen = new GameMenuScreen(game, pages, 2);
                pages.pushPage(rulesScreen, helpScreen, game.playerState.bundle.get("dhumbal_title"));
            }
        });

        Actor flashBanner = new MessageBanner(dhumbalBanner.getX() + 250 + bannerGap, bannerY,
                game.playerState.teenpattiBtn, game.playerState.headingFont, game.playerState.bundle.get("main_btn_flash"),
                game.playerState.glyphLayout, game.playerState.localPlayerData.language);
        flashBanner.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                GameRulesScreen rulesScreen = new GameRulesScreen(game, pages, 3);
                GameMenuScreen helpScreen = new GameMenuScreen(game, pages, 3);
                pages.pushPage(rulesScreen, helpScreen, game.playerState.bundle.get("flash_title"));
            }
        });

        // Actors are added in a different order from their x order, which only matters for drawing
        // and hit order when a negative gap makes them overlap; later-added banners sit on top.
        addActor(marriageBanner);
        addActor(dhumbalBanner);
        addActor(cyranixBanner);
        addActor(flashBanner);

        // The panel takes the same width, height and position as the PageStack, so banner
        // coordinates are relative to the page area.
        setWidth(pages.width);
        setHeight(pages.height);
        setPosition(pages.x, pages.y);
    }
}
