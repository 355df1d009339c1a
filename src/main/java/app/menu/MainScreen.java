/*
 * Builds the app's main menu screen from fixed pixel offsets laid over a logical screen size. The
 * constructor computes a Layout once and creates a PageStack from it, but no widgets exist until
 * show() builds the Stage. show() adds the background, the title, the info and pro buttons, the
 * avatar and its level and coin labels, the game-mode panel set as the stack's root page, and a
 * language toggle. It then pushes at most one startup dialog, may push a rate prompt, and can show
 * an alert. When the language is toggled, rebuild() replaces the language-dependent labels and
 * root panels, so it relies on show() having run first.
 */
package app.menu;

import app.game.MarriageGame;
import app.game.ResourcesManager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.quadenor.games.marriage.resources.LocalPlayerData;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import g2.TextureRegionDrawable;

import app.core.LocalStorage;

import app.core.DevanagariTransliterator;

import f1.Screen;

import f1.Gdx;

public class MainScreen implements Screen
{

    /**
     * Positions are in logical units with libGDX's bottom-left origin, so a larger y is higher on
     * screen; every point is derived from the logical width W and height H plus fixed widget
     * sizes.
     */
    private static class Layout
    {
        private final int screenHeight;
        private final int screenWidth;
        private final Point titlePos;
        private final Point barPos;
        private final Point buttonRowPos;
        private final Point titleLeftPos;
        private final Point titleRightPos;
        private final Point levelRowPos;
        private final Point contentRowPos;
        private final Point infoPos;
        private final Point proPos;
        private final Point sidePos;
        private final Point avatarPos;
        private final Point sideUpperPos;
        private final Point sideLowerPos;
        private final Point centerPos;
        private final Point contentLeftPos;
        private final int gapHeight;
        private final int contentWidth;

        private Layout(MarriageGame game)
        {
            ResourcesManager res = game.playerState;

            screenHeight = res.logicalHeight;
            screenWidth = res.logicalWidth;
            int H = screenHeight;
            int W = screenWidth;

            int titleWidth = 580;
            int titleHeight = 65;
            int titleToTop = 69;
            // The title box's bottom edge sits 69 below the top; for H = 720 that is 720 - 69 - 65
            // = 586.
            int titleY = H - titleToTop - titleHeight;

            // Centres the 580-wide title horizontally; for W = 1280, x = 350.
            titlePos = new Point((W - titleWidth) / 2, titleY);

            barPos = new Point(0, 37);
            buttonRowPos = new Point(0, 34);

            titleLeftPos = new Point(0, titlePos.y);
            // titleLeftPos and titleRightPos mark the strips to the left and right of the title
            // box, where show() draws the 3-high lines.
            titleRightPos = new Point(titlePos.x + titleWidth, titlePos.y);

            // The 635-wide level row is centred and sits 40 above the button row, so y = 74.
            levelRowPos = new Point((W - 635) / 2, buttonRowPos.y + 40);

            // The 1180-wide separator is centred 88 above the level row, so y = 162.
            contentRowPos = new Point((W - 1180) / 2, levelRowPos.y + 88);

            // The 75-square info button sits 10 from the right edge and is centred in the band
            // between 3 above the title line and the top; for H = 720 and W = 1280 this gives x =
            // 1195 and y = 589 + (720 - 586 - 75 - 3) / 2 = 617.
            infoPos = new Point(W - 75 - 10, titleRightPos.y + 3 + ((H - titleRightPos.y - 75 - 3) / 2));

            // The pro button sits 100 to the left of the info button, leaving 25 between the two
            // 75-wide buttons.
            proPos = new Point(infoPos.x - 100, infoPos.y);

            // The 120-high player block is centred in the same band; with H = 720 the integer
            // division gives 589 + 11 / 2 = 594.
            sidePos = new Point(10, titleRightPos.y + 3 + ((H - titleRightPos.y - 120 - 3) / 2));

            // The 116 avatar is inset by 2 on each side, so it fills the 120 overlay drawn over
            // it.
            avatarPos = new Point(sidePos.x + 2, sidePos.y + 2);

            sideUpperPos = new Point(sidePos.x + 130, sidePos.y + 22);

            // The lower point has the larger y, so the coins icon placed here appears above the
            // level icon; the 46 step is a 40 icon plus a 6 gap.
            sideLowerPos = new Point(sidePos.x + 130, sideUpperPos.y + 40 + 6);

            // Centres the 205-wide language bar, which is two flags plus the toggle, and fits its
            // 55 height into the band above the title; for H = 720 the y is 651 + (720 - 651 - 55)
            // / 2 = 658.
            centerPos = new Point((W - 205) / 2, titlePos.y + titleHeight + ((H - titlePos.y - titleHeight - 55) / 2));

            // The 1150-wide content area is centred and starts 7 above the separator, which is its
            // 2 height plus a 5 margin.
            contentLeftPos = new Point((W - 1150) / 2, contentRowPos.y + 2 + 5);

            // gapHeight is the height left for page content between that start and 5 below the
            // title; with the numbers above it is 586 - 5 - 169 = 412.
            gapHeight = titleY - 5 - (contentRowPos.y + 2 + 5);
            contentWidth = 1150;
        }
    }

    private static class Point
    {
        private final int x, y;

        private Point(int x, int y)
        {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * The stage is null until show() runs, so render, resize and dispose all need show() to have
     * been called.
     */
    Stage stage;
    private final MarriageGame game;
    private final Layout layout;
    private final PageStack dialogs;
    /**
     * languageFlagFirst is the toggle image while the language is 1, and languageFlagSecond while
     * it is 0.
     */
    private final TextureRegionDrawable languageFlagFirst, languageFlagSecond;
    /**
     * rebuild() finds the language toggle as child 1 of this group, which depends on the order
     * children are added in show().
     */
    Group buttonBar;
    Label titleLabel, coinsLabel, levelLabel;
    ImageButton infoButton, proButton;
    Image avatarImage;
    /**
     * Set by the account page after a sign-in: show() then opens the name dialog with it.
     */
    String playerName;
    /**
     * The alert text shown once at the end of show().
     */
    private String message;

    public MainScreen(MarriageGame game)
    {
        this.game = game;
        layout = new Layout(game);
        dialogs = new PageStack(game, this,
                layout.screenWidth, layout.contentWidth, layout.gapHeight,
                layout.contentLeftPos.x, layout.contentLeftPos.y, layout.levelRowPos.x, layout.levelRowPos.y);
        languageFlagFirst = new TextureRegionDrawable(game.playerState.sliderEnable);
        languageFlagSecond = new TextureRegionDrawable(game.playerState.sliderDisable);
    }

    /**
     * Rebuilds the language-dependent labels and menu panels.
     */
    private void rebuild()
    {
        // Title, level and coin labels are removed and re-created from the current bundle and skin
        // instead of being edited in place.
        titleLabel.remove();
        titleLabel = new Label(game.playerState.bundle.get("main_title"), game.playerState.skin, "main_title_style");
        titleLabel.setWidth(580);
        titleLabel.setAlignment(1); // center
        titleLabel.setX(layout.titlePos.x);
        // With language 1 the title sits 10 below the box's y; otherwise it sits 3 above it.
        if (game.playerState.localPlayerData.language == 1)
        {
            titleLabel.setY(layout.titlePos.y - 10);
        }
        else
        {
            titleLabel.setY(layout.titlePos.y + 3);
        }
        stage.addActor(titleLabel);

        // The old label positions are read before removal so the new labels land where show() put
        // them.
        float lx = levelLabel.getX(), ly = levelLabel.getY();
        float cx = coinsLabel.getX(), cy = coinsLabel.getY();
        levelLabel.remove();
        coinsLabel.remove();
        // For language 1, level and coins go through DevanagariTransliterator; otherwise they are
        // plain decimal strings.
        String levelText = game.playerState.localPlayerData.language == 1
                ? DevanagariTransliterator.encodeLong(game.playerState.localPlayerData.selfLevel)
                : String.valueOf(game.playerState.localPlayerData.selfLevel);
        String coinsText = game.playerState.localPlayerData.language == 1
                ? DevanagariTransliterator.encodeLong(game.playerState.localPlayerData.selfCoins)
                : String.valueOf(game.playerState.localPlayerData.selfCoins);
        levelLabel = new Label(levelText, game.playerState.skin, "normal_text_bold_style");
        levelLabel.setPosition(lx, ly);
        stage.addActor(levelLabel);
        coinsLabel = new Label(coinsText, game.playerState.skin, "normal_text_bold_style");
        coinsLabel.setPosition(cx, cy);
        stage.addActor(coinsLabel);

        // The caller has already removed the previous panels, so these become the stack's new root
        // pair; resetTransition is called after setRootPage.
        GameModePanel modePanel = new GameModePanel(game, dialogs);
        GameMenuScreen helpScreen = new GameMenuScreen(game, dialogs);
        stage.addActor(modePanel);
        stage.addActor(helpScreen);
        dialogs.setRootPage(modePanel, helpScreen, game.playerState.bundle.get("main_title"));
        dialogs.resetTransition();

        // The pro button's style object is changed in place, so its up image switches without
        // creating a new button.
        ImageButton.ImageButtonStyle flagStyle = proButton.getStyle();
        flagStyle.imageUp = game.playerState.localPlayerData.language == 0
                ? new TextureRegionDrawable(game.playerState.proBtn)
                : new TextureRegionDrawable(game.playerState.proNepaliBtn);

        // The previous click listener captured the panels that were just removed, so it is cleared
        // and replaced with one that captures the new panels.
        final ImageButton langButton = (ImageButton) buttonBar.getChild(1);
        langButton.clearListeners();
        langButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Flips the language between 0 and 1 and swaps the toggle image; fonts are
                // reloaded before rebuild() so the rebuilt widgets are created after the reload.
                if (game.playerState.localPlayerData.language == 0)
                {
                    game.playerState.localPlayerData.language = 1;
                    langButton.getStyle().imageUp = languageFlagFirst;
                }
                else
                {
                    game.playerState.localPlayerData.language = 0;
                    langButton.getStyle().imageUp = languageFlagSecond;
                }
                game.playerState.loadFonts();
                modePanel.remove();
                helpScreen.remove();
                rebuild();
            }
        });
    }

    /**
     * A non-null message is shown as an alert once show() has built the stage.
     */
    public MainScreen(MarriageGame game, String message)
    {
        // Only the message is stored here, because the stage it is shown on does not exist until
        // show().
        this(game);
        this.message = message;
    }

    @Override
    public void render(float delta)
    {
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height)
    {
        // Passing true re-centres the camera on the viewport after the resize.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose()
    {
        disposeStage();
    }

    public void disposeStage()
    {
        stage.dispose();
    }

    @Override
    public void pause()
    {
    }

    @Override
    public void resume()
    {
    }

    @Override
    public void show()
    {

        // The viewport uses the logical size, so every Layout coordinate stays fixed however large
        // the window is.
        k2.a_2 viewport = new k2.a_2(layout.screenWidth, layout.screenHeight);
        stage = new Stage(viewport, game.batch)
        {
            @Override
            public boolean keyDown(int keycode)
            {
                // 4 is the back key
                if (keycode == 4)
                {
                    // The back key exits the app from the main menu instead of passing the key on
                    // to the stage.
                    Gdx.app.exit();
                    return true;
                }
                return super.keyDown(keycode);
            }
        };
        // The stage gets all input, so the keyDown override above sees the back key.
        Gdx.input.setInputProcessor(stage);
        Gdx.input.d(4);

        // Actors draw in the order they are added, so the background goes in first and the title,
        // lines and buttons draw over it.
        Actor background = new Image(new TextureRegionDrawable(game.playerState.backgroundRegion));
        background.setSize(layout.screenWidth, layout.screenHeight);
        background.setPosition(0, 0);
        stage.addActor(background);

        Actor titleBg = new Image(game.playerState.titleBg);
        titleBg.setSize(580, 65);
        titleBg.setPosition(layout.titlePos.x, layout.titlePos.y);
        stage.addActor(titleBg);

        Actor bar = new Image(game.playerState.dimTexture);
        bar.setPosition(layout.barPos.x, layout.barPos.y);
        // The dimmed bar fills from y 37 up to the bottom of the title box.
        bar.setSize(layout.screenWidth, titleBg.getY() - 37);
        stage.addActor(bar);

        Actor buttonRowImage = new Image(game.playerState.overlayTexture);
        buttonRowImage.setSize(layout.screenWidth, 3);
        buttonRowImage.setPosition(layout.buttonRowPos.x, layout.buttonRowPos.y);
        stage.addActor(buttonRowImage);

        Actor titleLeftImage = new Image(game.playerState.overlayTexture);
        // The two 3-high lines each fill the space beside the title; for W = 1280 each is (1280 -
        // 580) / 2 = 350 wide.
        titleLeftImage.setSize((layout.screenWidth - 580) / 2f, 3);
        titleLeftImage.setPosition(layout.titleLeftPos.x, layout.titleRightPos.y);
        stage.addActor(titleLeftImage);

        Actor titleRightImage = new Image(game.playerState.overlayTexture);
        titleRightImage.setSize((layout.screenWidth - 580) / 2f, 3);
        titleRightImage.setPosition(layout.titleRightPos.x, layout.titleRightPos.y);
        stage.addActor(titleRightImage);

        Actor levelRowImage = new Image(game.playerState.btnSeparator);
        levelRowImage.setSize(1180, 2);
        levelRowImage.setPosition(layout.contentRowPos.x, layout.contentRowPos.y);
        stage.addActor(levelRowImage);

        infoButton = new ImageButton(new TextureRegionDrawable(game.playerState.infoBtn));
        infoButton.setSize(75, 75);
        infoButton.setPosition(layout.infoPos.x, layout.infoPos.y);
        infoButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // The info title is formatted with the value 12.4, written in the digit style that
                // matches the current language.
                InfoDialog infoDialog = new InfoDialog(game, dialogs);
                if(game.playerState.localPlayerData.language == 0)
                    dialogs.pushPage(infoDialog, null, game.playerState.bundle.format("info_title",
                            String.valueOf(12.4f)));
                else
                    dialogs.pushPage(infoDialog, null, game.playerState.bundle.format("info_title",
                            DevanagariTransliterator.encodeFloat(12.4f)));
            }
        });
        stage.addActor(infoButton);


        proButton = new ImageButton(game.playerState.localPlayerData.language == 0
                ? new TextureRegionDrawable(game.playerState.proBtn)
                : new TextureRegionDrawable(game.playerState.proNepaliBtn));
        proButton.setSize(75, 75);
        proButton.setPosition(layout.proPos.x, layout.proPos.y);
        stage.addActor(proButton);
        proButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // A player who already has the pro version gets no dialog from this button.
                if(game.playerState.localPlayerData.isPro)
                    return;
                ProDialog proDialog = new ProDialog(game, dialogs);
                dialogs.pushPage(proDialog, null, game.playerState.bundle.get("pro_version_title"));
            }
        });

        // The signed-in player's photo is used when it is loaded; otherwise the first stock icon
        // is used.
        if (game.helper.isSignedIn() && game.playerState.playerPhotoTexture != null)
            avatarImage = new Image(game.playerState.playerPhotoTexture);
        else
            avatarImage = new Image(game.playerState.playerIcons.get(0));
        avatarImage.setSize(116, 116);
        avatarImage.setPosition(layout.avatarPos.x, layout.avatarPos.y);
        stage.addActor(avatarImage);

        // Added after the avatar, so the 120 overlay frames the 116 photo.
        Actor levelGemImage = new Image(game.playerState.menuPlayerOverlay);
        levelGemImage.setSize(120, 120);
        levelGemImage.setPosition(layout.sidePos.x, layout.sidePos.y);
        stage.addActor(levelGemImage);

        Actor levelIcon = new Image(game.playerState.levelIcon);
        levelIcon.setSize(40, 40);
        levelIcon.setPosition(layout.sideUpperPos.x, layout.sideUpperPos.y);
        stage.addActor(levelIcon);

        Actor coinsIcon = new Image(game.playerState.coinsIcon);
        coinsIcon.setSize(40, 30);
        coinsIcon.setPosition(layout.sideLowerPos.x, layout.sideLowerPos.y);
        stage.addActor(coinsIcon);

        String levelText = game.playerState.localPlayerData.language == 1
                ? DevanagariTransliterator.encodeLong(game.playerState.localPlayerData.selfLevel)
                : String.valueOf(game.playerState.localPlayerData.selfLevel);
        String coinsText = game.playerState.localPlayerData.language == 1
                ? DevanagariTransliterator.encodeLong(game.playerState.localPlayerData.selfCoins)
                : String.valueOf(game.playerState.localPlayerData.selfCoins);
        levelLabel = new Label(levelText, game.playerState.skin, "normal_text_bold_style");
        // Labels sit 50 to the right of their icons, with small vertical nudges to line up with
        // the icon art.
        levelLabel.setPosition(levelIcon.getX() + 50, levelIcon.getY() + 3);
        stage.addActor(levelLabel);

        coinsLabel = new Label(coinsText, game.playerState.skin, "normal_text_bold_style");
        coinsLabel.setPosition(coinsIcon.getX() + 50, coinsIcon.getY() - 3);
        stage.addActor(coinsLabel);

        titleLabel = new Label(game.playerState.bundle.get("main_title"), game.playerState.skin, "main_title_style");
        titleLabel.setWidth(580);
        titleLabel.setAlignment(1); // center
        titleLabel.setX(layout.titlePos.x);
        if (game.playerState.localPlayerData.language == 1)
        {
            titleLabel.setY(layout.titlePos.y - 10);
        }
        else
        {
            titleLabel.setY(layout.titlePos.y + 3);
        }
        stage.addActor(titleLabel);

        // These are final so the toggle listener below can remove them before rebuild() creates
        // their replacements.
        final GameModePanel modePanel = new GameModePanel(game, dialogs);
        final GameMenuScreen rulesScreen = new GameMenuScreen(game, dialogs);
        stage.addActor(modePanel);
        stage.addActor(rulesScreen);
        dialogs.setRootPage(modePanel, rulesScreen, game.playerState.bundle.get("main_title"));

        // Children of this group are placed relative to centerPos; the toggle sits between the
        // flags at x 65 and is raised by 7.5 to centre its 40 height in the 55 row.
        buttonBar = new Group();
        buttonBar.setPosition(layout.centerPos.x, layout.centerPos.y);

        Actor leftFlagImage = new Image(game.playerState.ukFlag);
        leftFlagImage.setSize(55, 55);
        leftFlagImage.setPosition(0, 0);
        buttonBar.addActor(leftFlagImage);
        ImageButton languageButton;
        if (game.playerState.localPlayerData.language == 0)
            languageButton = new ImageButton(languageFlagSecond);
        else
            languageButton = new ImageButton((languageFlagFirst));
        languageButton.setSize(87, 40);
        languageButton.setPosition(65, 7.5f);

        buttonBar.addActor(languageButton);
        final ImageButton langButton = languageButton;
        languageButton.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                if (game.playerState.localPlayerData.language == 0)
                {
                    game.playerState.localPlayerData.language = 1;
                    langButton.getStyle().imageUp = languageFlagFirst;
                }
                else
                {
                    game.playerState.localPlayerData.language = 0;
                    langButton.getStyle().imageUp = languageFlagSecond;
                }
                game.playerState.loadFonts();
                modePanel.remove();
                rulesScreen.remove();
                rebuild();
            }
        });

        Actor rightFlagImage = new Image(game.playerState.nepalFlag);
        rightFlagImage.setSize(43, 55);
        rightFlagImage.setPosition(162, 0);
        buttonBar.addActor(rightFlagImage);

        stage.addActor(buttonBar);

        // Any running multiplayer session is stopped on returning to the menu.
        if (game.multiplayer != null)
            game.multiplayer.stop(true);

        // PageStack drops a push made while another page slides in, so at most one of the name,
        // setup and rate dialogs is pushed here.
        if (playerName != null)
        {
            // The name from the account page is passed into the dialog so the player can confirm
            // or edit it.
            NameDialog nameDialog = new NameDialog(game, dialogs, playerName);
            dialogs.pushPage(nameDialog, null, game.playerState.bundle.get("account_player_name"));
        }

        else if(!game.playerState.localPlayerData.setupComplete)
        {
            // Setup is pushed with the rules screen as its companion page and is followed right
            // away by hideTopPage.
            LanguageScreen setupDialog = new LanguageScreen(game, dialogs);
            dialogs.pushPage(setupDialog, rulesScreen, game.playerState.bundle.get("setup_title_language"));
            dialogs.hideTopPage();
        }

        LocalPlayerData player = game.playerState.localPlayerData;
        // On the first unrated visit only the timestamp is stored and saved; the rate prompt can
        // appear on a later visit.
        if(!player.rated)
        {
            if(player.ratePromptDate == 0)
            {
                player.ratePromptDate = System.currentTimeMillis();
                LocalStorage.saveLocalPlayerData(game.playerState.localPlayerData);
            }
            else
            {
                // The elapsed milliseconds are divided by 86,400,000 and truncated to whole days,
                // so 4.9 days counts as 4.
                int diffDays = (int) ((System.currentTimeMillis() - game.playerState.localPlayerData.ratePromptDate)/(1000*60*60*24));
                // The rate prompt also needs level 3 or higher, no pending name dialog and
                // finished setup, so it never competes with the name or setup dialogs.
                if(diffDays >= 5 && game.playerState.localPlayerData.selfLevel>=3 && playerName == null && player.setupComplete)
                {
                    RateDialog rateDialog = new RateDialog(game, dialogs);
                    dialogs.pushPage(rateDialog, null, game.playerState.bundle.get("rate_title"));
                    dialogs.hideTopPage();
                }
            }
        }

        // The alert is shown last, after the stage and any startup dialogs exist.
        if (message != null)
            dialogs.showAlert(message);
    }
}
