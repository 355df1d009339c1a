/*
 * Keeps a stack of menu pages, each pairing a DialogBase panel with its title and GameMenuScreen,
 * and animates moves between them on mainScreen's stage. setRootPage seeds the stack. pushPage
 * slides the current top out to -width and the new panel in from screenWidth to x, and popPage
 * runs the reverse, removing the entry only when its slide ends. The transitioning flag drops any
 * push or pop requested while a slide is running, and showAlert runs a separate self-removing
 * message label.
 */
package app.menu;

import com.badlogic.gdx.scenes.scene2d.ui.g_2;

import app.game.MarriageGame;

import a2.Easing;
import f2.Actions;
import f2.ActionCallback;

import java.util.ArrayList;
import java.util.List;

public class PageStack {
    private final MarriageGame game;
    final MainScreen mainScreen;
    private final List<PageEntry> pages = new ArrayList<PageEntry>();
    private final int screenWidth;
    /**
     * Page area: x and y are where pushed and popped pages come to rest, and OnlineLobby reads all
     * four for its own size and position.
     */
    final int width;
    final int height;
    final int x;
    final int y;
    final int extraK;
    final int extraL;
    /**
     * Set at the start of each push or pop and cleared in its final callback, so a second call
     * during a slide returns at once.
     */
    private boolean transitioning;
    /**
     * Default menu for pushPage when it is passed null; resetTransition replaces it with a new
     * instance.
     */
    private GameMenuScreen menuScreen;

    public PageStack(MarriageGame game, MainScreen mainScreen, int screenWidth, int width, int height, int x, int y, int extraK, int extraL) {
        this.game = game;
        this.mainScreen = mainScreen;
        this.screenWidth = screenWidth;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        this.extraK = extraK;
        this.extraL = extraL;
        this.menuScreen = new GameMenuScreen(game, this, 100);
    }

    /**
     * Both hideTopPage and showTopPage act only on the top entry's menu and the info and pro
     * buttons, and need a non-empty stack, since get(-1) throws on an empty list.
     */
    public void hideTopPage() {
        pages.get(pages.size() - 1).menu.B0(false);
        mainScreen.infoButton.B0(false);
        mainScreen.proButton.B0(false);
    }

    public void showTopPage() {
        pages.get(pages.size() - 1).menu.B0(true);
        mainScreen.infoButton.B0(true);
        mainScreen.proButton.B0(true);
    }

    public void popPage() {
        if (transitioning) {
            return;
        }
        transitioning = true;
        if (game.playerState.localPlayerData.playSound) {
            game.playerState.transitionSound.D();
        }
        // At the root nothing is removed: the panel moves 10 right and back over 0.2 s as
        // feedback, and the flag clears when that ends.
        if (pages.size() == 1) {
            pages.get(0).panel.w(Actions.sequence(Actions.moveTo(x + 10, y, 0.1f), Actions.moveTo(x, y, 0.1f), new ActionCallback() {

                @Override
                public void run() {

                    transitioning = false;

                }
            }));
            return;
        }
        // The top entry stays in pages until the 0.3 s slide ends, so the stack still reports it
        // as top during the animation.
        final PageEntry top = pages.get(pages.size() - 1);
        final PageEntry below = pages.get(pages.size() - 2);
        // The page below starts from -width, the spot pushPage moved it to, and slides
        // back to x.
        below.panel.D0(-width);
        mainScreen.stage.P(below.panel);
        top.panel.w(Actions.moveTo(screenWidth, top.panel.Z(), 0.28f));
        below.panel.w(Actions.sequence(Actions.moveTo(x, y, 0.3f), new ActionCallback() {
                @Override
                public void run() {
                    // In the callback the popped panel's onHide runs, which for OnlineLobby
                    // releases the socket, before the lower menu and title come back and the entry
                    // is removed.
                    top.menu.k0();
                    top.panel.onHide();
                    top.panel.k0();

                    mainScreen.stage.P(below.menu);
                    mainScreen.titleLabel.T0(below.title);
                    pages.remove(top);
                    // Back at the root page, B0(true) is called on the button bar and the pro and
                    // info buttons, undoing pushPage's B0(false).
                    if (pages.size() == 1) {
                        mainScreen.buttonBar.B0(true);
                        mainScreen.proButton.B0(true);
                        mainScreen.infoButton.B0(true);
                    }
                    transitioning = false;

                }
            }));
    }

    /**
     * Replaces the whole stack with one entry without touching the stage or any animation;
     * pushPage reads the current top, so this must run first.
     */
    public void setRootPage(GameModePanel panel, GameMenuScreen gameMenuScreen, String title) {
        if (this.pages.size() != 0) {
            this.pages.clear();
        }
        PageEntry first = new PageEntry();
        first.panel = panel;
        first.title = title;
        first.menu = gameMenuScreen;
        this.pages.add(first);
    }

    public void resetTransition() {
        this.menuScreen = new GameMenuScreen(game, this, 100);
    }

    public void showAlert(String message) {
        final g_2 noplayerLabel = new g_2(message, game.playerState.skin, "alert_style");
        noplayerLabel.C0(800);
        noplayerLabel.s0(60);
        // Centres the 800-wide label: with screenWidth 1280, xPosition is (1280 - 800) / 2 = 240.
        final int xPosition = (screenWidth - 800) / 2;
        noplayerLabel.P0(1);
        noplayerLabel.v0(xPosition, -60);
        // Slides in from y -60 to y + height + 75 over 0.5 s. After 4 s it moves to
        // y + height + 300 over 1 s, and then k0 is called on it.
        noplayerLabel.w(Actions.moveTo(xPosition, y + height + 75, 0.5f, Easing.slideIn));
        if (game.playerState.localPlayerData.playSound) {
            game.playerState.invalidSeqSound.D();
        }
        mainScreen.stage.P(noplayerLabel);
        noplayerLabel.w(Actions.sequence(Actions.delay(4f,
                        Actions.moveTo(xPosition, y + height + 300, 1f)), new ActionCallback() {
                @Override
                public void run() {
                    noplayerLabel.k0();
                }
            }));
    }

    /**
     * The new entry is added to pages before any animation, so the stack already reports it as top
     * during the slide.
     */
    public void pushPage(final DialogBase panel, GameMenuScreen gameMenuScreen, final String title) {
        if (transitioning) {
            return;
        }
        transitioning = true;
        if (game.playerState.localPlayerData.playSound) {
            game.playerState.transitionSound.D();
        }
        if (panel.T() == null) {
            mainScreen.stage.P(panel);
        }
        mainScreen.buttonBar.B0(false);
        mainScreen.proButton.B0(false);
        mainScreen.infoButton.B0(false);
        if (gameMenuScreen == null) {
            gameMenuScreen = menuScreen;
        }
        final GameMenuScreen menuToUse = gameMenuScreen;
        final PageEntry top = pages.get(pages.size() - 1);

        final PageEntry push = new PageEntry();
        push.panel = panel;
        push.title = title;
        push.menu = menuToUse;
        pages.add(push);

        top.panel.w(Actions.moveTo(-width, top.panel.Z(), 0.28f));
        // The new page starts at screenWidth and moves to x, keeping the value from
        // panel.Z().
        panel.D0(screenWidth);
        panel.w(Actions.sequence(Actions.moveTo(x, panel.Z(), 0.3f), new ActionCallback() {
                @Override
                public void run() {
                    // Order in the callback: k0 is called on the old panel and menu, the new menu
                    // is added, the title is set and transitioning is cleared before panel.onShow,
                    // so onShow code such as the lobby's connect runs with the stack idle.
                    top.panel.k0();
                    top.menu.k0();
                    mainScreen.stage.P(menuToUse);
                    mainScreen.titleLabel.T0(title);
                    transitioning = false;
                    panel.onShow();
                }
            }));
    }

    /**
     * One stack level: the panel, the title passed to mainScreen.titleLabel while it is on top,
     * and the menu added to the stage for it.
     */
    private static class PageEntry {
        private DialogBase panel;
        private String title;
        private GameMenuScreen menu;
    }
}
