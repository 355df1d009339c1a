/*
 * Loads, selects and releases the game's shared graphics, sounds, fonts and text bundle, and keeps
 * them in public fields for the rest of the game to read. loadLocalData first reads or creates the
 * saved player data and picks the theme, card pack and back card whose currentlyUsing flag is set.
 * queueAssets with update, and reloadAtlases, load the atlases and sounds through one
 * AssetManager; loadAssets then copies them into fields, and loadFonts builds fonts and a Skin
 * around patches that loadAssets set. switchTheme and switchCardsPack swap one atlas at runtime
 * after the saved flags change. Assets fetched by path are released through the manager, while
 * textures, fonts and the skin built here directly are released one by one in dispose.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.l_2;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.I18NBundle;
import com.quadenor.games.marriage.models.Settings;
import com.quadenor.games.marriage.resources.BackCard;
import com.quadenor.games.marriage.resources.CardsPack;
import com.quadenor.games.marriage.resources.LocalPlayerData;
import com.quadenor.games.marriage.resources.Theme;

import app.core.LocalStorage;
import app.core.TextureCache;

import assets.AssetDescriptor;
import assets.AssetErrorListener;
import assets.AssetManager;

import audio.Sound;

import platform.AppLog;

import widgets.BackgroundDrawable;

import loaders.TextureAtlasLoader;
import loaders.TextureLoader;

import resolvers.InternalFileHandleResolver;
import resolvers.ResolutionFileResolver;

import utils.Disposable;

import files.FileHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static com.badlogic.gdx.graphics.Texture.TextureFilter.Linear;

/**
 * Registers itself as the manager's error listener, so failed loads reach error() and are only
 * logged. As a Disposable it releases the manager and the textures, fonts and skin it creates
 * outside the manager.
 */
public class ResourcesManager implements AssetErrorListener, Disposable {
    /**
     * Colour constants read by the label styles built in loadFonts; titleColor backs the two title
     * styles.
     */
    public final Color titleColor = new Color(-323915009);
    public final GlyphLayout glyphLayout = new GlyphLayout();
    /**
     * textColor backs the body and alert label styles and is also handed to themes 1 to 5 as the
     * same instance, so changing its components changes all of them.
     */
    public final Color textColor = new Color(-185604353);
    public final Color accentColor = new Color(-1090123521);
    /**
     * Built from playerImage.png in loadAssets; it stays null when the file is missing or cannot
     * be read, so readers must check for null.
     */
    public Texture playerPhotoTexture;
    /**
     * dimTexture and overlayTexture are 3×3 textures made from pixmaps in loadAssets and released
     * in dispose rather than by the asset manager.
     */
    public Texture dimTexture;
    public Texture overlayTexture;
    /**
     * Set in loadAssets to a crop of bg.jpg that matches the screen's aspect ratio.
     */
    public TextureRegion backgroundRegion;
    /**
     * buttonPatch, buttonPressedPatch and containerPatch use fixed 19-pixel borders and are
     * wrapped by the skin styles in loadFonts, so they must be set before that runs.
     */
    public NinePatch buttonPatch;
    public NinePatch buttonPressedPatch;
    public NinePatch containerPatch;
    public TextureRegion syncIcon;
    public TextureRegion coinsIcon;
    public TextureRegion levelIcon;
    public TextureRegion lockOpenIcon;
    public TextureRegion lockClosedIcon;
    public TextureRegion clockIcon;
    public NinePatch ninePatchGreen;
    public NinePatch ninePatchTransBg;
    public NinePatch ninePatchLightRed;
    public NinePatch ninePatchLightGrey;
    public TextureRegion coinsIconTeen;
    public TextureRegion handIcon;
    public TextureRegion heartsIcon;
    public TextureRegion spadesIcon;
    public TextureRegion diamondsIcon;
    public TextureRegion clubsIcon;
    public TextureRegion jokerIcon;
    public TextureRegion marriageBtn;
    public TextureRegion teenpattiBtn;
    public TextureRegion jutpattiBtn;
    public TextureRegion cyranixBtn;
    public TextureRegion dhumbalBtn;
    public TextureRegion kittiBtn;
    public TextureRegion gulamchorBtn;
    public TextureRegion inBetweenBtn;
    public TextureRegion masterCardIcon;
    public TextureRegion soloGamesBtn;
    public TextureRegion soloGamesBtnPressed;
    public TextureRegion soloPlayerBtn;
    public TextureRegion onlineBtn;
    public TextureRegion onlineBtnNepali;
    public TextureRegion nearbyBtn;
    public TextureRegion createBtn;
    public TextureRegion joinBtn;
    public TextureRegion accountBtn;
    public TextureRegion accountBtnPressed;
    public TextureRegion settingsBtn;
    public TextureRegion settingsBtnPressed;
    public TextureRegion rulesBtn;
    public TextureRegion rulesBtnPressed;
    public TextureRegion learnBtn;
    public TextureRegion learnBtnPressed;
    public TextureRegion storeBtn;
    public TextureRegion storeBtnPressed;
    public TextureRegion backBtn;
    public TextureRegion backBtnPressed;
    public TextureRegion btnSeparator;
    public TextureRegion infoBtn;
    public TextureRegion proBtn;
    public TextureRegion proNepaliBtn;
    public TextureRegion levelProgressGrad;
    public TextureRegion arrowTexture;
    public TextureRegion titleBg;
    public TextureRegion menuPlayerOverlay;
    public TextureRegion signinGoogleBtn;
    public TextureRegion loginWithFacebookBtn;
    public TextureRegion signinWithAppleBtn;
    public TextureRegion ukFlag;
    public TextureRegion nepalFlag;
    public TextureRegion sliderEnable;
    public TextureRegion sliderDisable;
    public TextureRegion settingsBigBtn;
    public TextureRegion settingsBigBtnPressed;
    /**
     * The three selected fields point into the lists of localPlayerData. Each scan reassigns them
     * whenever an item has currentlyUsing set, so the last flagged item in a list wins, and an
     * unflagged list leaves the old value in place.
     */
    public Theme selectedTheme;
    public CardsPack selectedCardsPack;
    public BackCard selectedBackCard;
    /**
     * Loaded or created by loadLocalData; most other methods read its lists or language, so it
     * must be set before they run.
     */
    public LocalPlayerData localPlayerData;
    /**
     * Filled by loadAssets with playericon1 to playericon5 in order, so after the first call index
     * k holds playericon(k+1).
     */
    public List<TextureRegion> playerIcons = new ArrayList<TextureRegion>();
    /**
     * Fonts generated by loadFonts: cardsFont, boldFont and dashFont are built once, while the
     * other five are rebuilt on each call so they follow the language setting.
     */
    public BitmapFont cardsFont;
    public BitmapFont mainTitleFont;
    public BitmapFont normalLightFont;
    public BitmapFont contentTitleFont;
    public BitmapFont headingFont;
    /**
     * Never generated on its own: loadFonts points it at dashFont or boldFont, so it is released
     * through those fields.
     */
    public BitmapFont normalBoldFont;
    public BitmapFont boldFont;
    public BitmapFont dashFont;
    public BitmapFont bigTitleFont;
    /**
     * Rebuilt by loadFonts with label and button styles bound to the fonts of that call.
     */
    public Skin skin;
    public Sound cardPickSound;
    public Sound cardThrowSound;
    public Sound gameCompleteSound;
    public Sound invalidSeqSound;
    public Sound validSeqSound;
    public Sound playerTurnSound;
    public Sound alertSound;
    public Sound pickedJokerSound;
    public Sound transitionSound;
    public Sound chatMessageSound;
    /**
     * Message bundle chosen in loadFonts from localPlayerData.language.
     */
    public I18NBundle bundle;
    /**
     * Owns every asset loaded by path; those assets go away through unload or dispose, not one by
     * one.
     */
    private final AssetManager assetManager;
    /**
     * Logical viewport size, 1280×720 by default; loadAssets widens logicalWidth or raises
     * logicalHeight for a screen that is not 16:9.
     */
    public int logicalWidth;
    public int logicalHeight;

    /**
     * Only sets up loading; nothing is loaded yet. Atlases and textures go through a
     * resolution-aware resolver, so one relative path can be served from one of three resolution
     * folders, while other types such as sounds use the manager's own loaders.
     */
    ResourcesManager() {
        // Each entry pairs a resolution with the folder suffix the resolver uses for it.
        ResolutionFileResolver.Resolution[] screenStandardSize =
                {
                        new ResolutionFileResolver.Resolution(720, 1280, "1280X720"),
                        new ResolutionFileResolver.Resolution(1080, 1920, "1920X1080"),
                        new ResolutionFileResolver.Resolution(1440, 2560, "2560X1440")
                };

        // The internal resolver is the base, so resolved paths are looked up among the packaged
        // assets.
        ResolutionFileResolver resolutionResolver = new ResolutionFileResolver(new InternalFileHandleResolver(), screenStandardSize);
        assetManager = new AssetManager();

        // Only TextureAtlas and Texture get the resolver, which is why every atlas and bg.jpg can
        // come in three sizes.
        assetManager.setLoader(TextureAtlas.class, new TextureAtlasLoader(resolutionResolver));

        assetManager.setLoader(Texture.class, new TextureLoader(resolutionResolver));

        assetManager.setErrorListener(this);
    }

    /**
     * Copies named regions and nine-patches from the selected theme's atlas into that Theme
     * object, so screens read theme graphics through selectedTheme rather than through fields of
     * this class. The atlas is only fetched here; reloadAtlases or switchTheme must have loaded it
     * first.
     */
    private void loadThemeRegions() {
        // The path is built from resourceName, so the default theme reads
        // images/theme_default.atlas.
        TextureAtlas themeAtlas = assetManager.get("images/" + selectedTheme.resourceName + ".atlas", TextureAtlas.class);

        // createPatch takes its borders from the split data stored in the atlas, unlike the fixed
        // 19-pixel patches made in loadAssets.
        selectedTheme.ninePatchBackground = themeAtlas.createPatch("bgpatch");
        selectedTheme.ninePatchDialogButtonBg = themeAtlas.createPatch("dialog_btn_patch");
        selectedTheme.ninePatchDialogButtonBgPressed = themeAtlas.createPatch("dialog_btn_patch_pressed");
        selectedTheme.ninePatchDialogBg = themeAtlas.createPatch("dialog_bg_patch");

        selectedTheme.containerOfButtons = themeAtlas.findRegion("buttons_container");

        selectedTheme.playerProgressOverlay = themeAtlas.findRegion("progresscircle");
        selectedTheme.playerIconOverlay = themeAtlas.findRegion("playerring");
        selectedTheme.emptyPlayerIcon = themeAtlas.findRegion("playericon_empty");
        selectedTheme.buttonExitGame = themeAtlas.findRegion("closegame_btn");
        selectedTheme.buttonExitGamePressed = themeAtlas.findRegion("closegame_btn_pressed");
        selectedTheme.buttonSoundOn = themeAtlas.findRegion("soundon_btn");
        selectedTheme.buttonSoundOff = themeAtlas.findRegion("soundoff_btn");
        selectedTheme.tableRulesBtn = themeAtlas.findRegion("table_rules_btn");
        selectedTheme.chatBtn = themeAtlas.findRegion("chat_msg_btn");
        selectedTheme.chatBtnPressed = themeAtlas.findRegion("chat_msg_btn_pressed");
        selectedTheme.topBgWrapper = themeAtlas.findRegion("top_layer_bg");
        selectedTheme.bottomBgWrapper = themeAtlas.findRegion("bottom_layer_bg");
        selectedTheme.tableLogo = themeAtlas.findRegion("table_logo");
        selectedTheme.circleBtn = themeAtlas.findRegion("circle_btn");
        // The filter is set on the region's texture, so it also applies to every other region
        // packed on that atlas page.
        selectedTheme.circleBtn.getTexture().setFilter(Linear, Linear);
        selectedTheme.circleBtnPressed = themeAtlas.findRegion("circle_btn_filled_pressed");
        selectedTheme.circleBtnFilled = themeAtlas.findRegion("circle_btn_filled");
        selectedTheme.chatPopUpBg = themeAtlas.findRegion("chat_bg");
        selectedTheme.logsBg = themeAtlas.findRegion("logs_bg");
        selectedTheme.gamePlayBtn = themeAtlas.findRegion("gameplay_btn");
        selectedTheme.gamePlayBtnPressed = themeAtlas.findRegion("gameplay_btn_pressed");
        selectedTheme.coinsLoss = themeAtlas.findRegion("coinsloss_red");
        selectedTheme.coinsGain = themeAtlas.findRegion("coinsgain_green");
        selectedTheme.levelProgressBg = themeAtlas.findRegion("levelprogress_bg");

        /*
        Marriage table resources
         */

        selectedTheme.marriageTableLogoText = themeAtlas.findRegion("table_marriage_text");
        selectedTheme.marriageGameCompleteTunnellaIcon = themeAtlas.findRegion("floor_tunella");
        selectedTheme.marriageGameCompleteFloorMarriageIcon = themeAtlas.findRegion("floor_marriage");
        selectedTheme.marriageGameCompleteHandMarriageIcon = themeAtlas.findRegion("hand_marriage");

        /*
        Flash table resources
         */

        selectedTheme.flashTableLogoText = themeAtlas.findRegion("table_teenpatti_text");
        selectedTheme.flashIncreaseBidBtn = themeAtlas.findRegion("increase_bid_btn");
        selectedTheme.flashIncreaseBidBtnPressed = themeAtlas.findRegion("increase_bid_btn_pressed");
        selectedTheme.flashDecreaseBidBtn = themeAtlas.findRegion("decrease_bid_btn");
        selectedTheme.flashDecreaseBidBtnPressed = themeAtlas.findRegion("decrease_bid_btn_pressed");
        selectedTheme.flashBlindStateBg = themeAtlas.createPatch("teenpatti_blind_bg");

        /*
        Jutpatti table resources
         */
        selectedTheme.jutPattiTableLogoText = themeAtlas.findRegion("table_jutpatti_text");

        selectedTheme.cyraNixTableLogoText = themeAtlas.findRegion("table_cyranix_text");

        selectedTheme.dhumbalTableLogoText = themeAtlas.findRegion("table_dhumbal_text");

        selectedTheme.inBetweenTableLogoText = themeAtlas.findRegion("table_inbetween_text");

        selectedTheme.kittiTableLogoText = themeAtlas.findRegion("table_kitti_text");

        selectedTheme.gulamChorTableLogoText = themeAtlas.findRegion("table_gulamchor_text");
    }

    /**
     * Builds the catalogue of card packs, themes and back cards for a new install and points the
     * selected fields at the first entry of each list, the only entry flagged in use. Card packs 1
     * and 5, themes 1 and 2 and back card 1 start unlocked. Each loop index reaches exactly one
     * case, so list order follows the ids 1, 2, 3 and so on, and the migration in loadLocalData
     * matches entries by those ids.
     */
    private void populateDefaults(LocalPlayerData playerData) {
        // Five card packs, then six themes, then seven back cards.
        playerData.allCardsPack = new ArrayList<CardsPack>();
        for (int i = 0; i < 5; i++) {
            CardsPack cardsPack = new CardsPack();
            switch (i) {
                case 0:
                    cardsPack.id = 1;
                    cardsPack.name = "Default Standard Cards";
                    cardsPack.resourceName = "cards_default";
                    cardsPack.unLocked = true;
                    cardsPack.currentlyUsing = true;
                    cardsPack.coinsRequired = 0;
                    cardsPack.levelRequired = 1;
                    cardsPack.nameNepali = ";fdfGo tf;sf] Kofs";
                    // Selected here because the first-run path of loadLocalData does not rescan
                    // the lists for currentlyUsing.
                    selectedCardsPack = cardsPack;
                    break;
                case 1:
                    cardsPack.id = 2;
                    cardsPack.name = "Paper Type Cards";
                    cardsPack.resourceName = "cards_papertype";
                    cardsPack.unLocked = false;
                    cardsPack.currentlyUsing = false;
                    cardsPack.coinsRequired = 19999;
                    cardsPack.levelRequired = 20;
                    cardsPack.nameNepali = "sfuhL tf;sf] Kofs";

                    break;
                case 2:
                    cardsPack.id = 3;
                    cardsPack.name = "Classic Cards";
                    cardsPack.resourceName = "cards_classic";
                    cardsPack.unLocked = false;
                    cardsPack.currentlyUsing = false;
                    cardsPack.coinsRequired = 49999;
                    cardsPack.levelRequired = 25;
                    cardsPack.nameNepali = "Snfl;s tf;sf] Kofs";
                    break;
                case 3:
                    cardsPack.id = 4;
                    cardsPack.name = "Poker Style Cards";
                    cardsPack.resourceName = "cards_poker";
                    cardsPack.unLocked = false;
                    cardsPack.currentlyUsing = false;
                    cardsPack.coinsRequired = 200000;
                    cardsPack.levelRequired = 50;
                    cardsPack.nameNepali = "kf]s/ tf;sf] Kofs";
                    break;
                case 4:
                    cardsPack.id = 5;
                    cardsPack.name = "Default Standard Cards (Big)";
                    cardsPack.resourceName = "cards_default_big";
                    cardsPack.unLocked = true;
                    cardsPack.currentlyUsing = false;
                    cardsPack.coinsRequired = 0;
                    cardsPack.levelRequired = 1;
                    cardsPack.nameNepali = ";fdfGo tf;sf] Kofs -7\"nf]_";
                    break;
            }

            playerData.allCardsPack.add(cardsPack);
        }

        playerData.allThemes = new ArrayList<Theme>();

        for (int i = 0; i < 6; i++) {
            Theme theme = new Theme();
            switch (i) {
                case 0:
                    theme.id = 1;
                    theme.currentlyUsing = true;
                    theme.name = "Green Theme";
                    theme.resourceName = "theme_default";
                    theme.unLocked = true;
                    theme.coinsRequired = 0;
                    theme.levelRequired = 1;
                    theme.nameNepali = "xl/of] yLd";
                    // The shared textColor instance, not a copy.
                    theme.textColor = textColor;
                    theme.dialogTitleColor = new Color(0xe6b619ff);
                    selectedTheme = theme;
                    break;
                case 1:
                    theme.id = 2;
                    theme.currentlyUsing = false;
                    theme.name = "Dark Theme";
                    theme.resourceName = "theme_black";
                    theme.unLocked = true;
                    theme.coinsRequired = 0;
                    theme.levelRequired = 1;
                    theme.nameNepali = "cWof/f] yLd";
                    theme.textColor = textColor;
                    theme.dialogTitleColor = new Color(0xa1a1a1ff);
                    break;
                case 2:
                    theme.id = 3;
                    theme.currentlyUsing = false;
                    theme.name = "Blue Theme";
                    theme.resourceName = "theme_blue";
                    theme.unLocked = false;
                    theme.coinsRequired = 99999;
                    theme.levelRequired = 45;
                    theme.nameNepali = "lgnf] yLd";
                    theme.textColor = textColor;
                    theme.dialogTitleColor = new Color(0x30adc1ff);
                    break;
                case 3:
                    theme.id = 4;
                    theme.currentlyUsing = false;
                    theme.name = "SkyBlue Theme";
                    theme.resourceName = "theme_skyblue";
                    theme.unLocked = false;
                    theme.coinsRequired = 99999;
                    theme.levelRequired = 65;
                    theme.nameNepali = "cfsf;] lgnf] yLd";
                    theme.textColor = textColor;
                    theme.dialogTitleColor = new Color(0x8fb5b4ff);
                    break;
                case 4:
                    theme.id = 5;
                    theme.currentlyUsing = false;
                    theme.name = "Extra Dark Theme";
                    theme.resourceName = "theme_extradark";
                    theme.unLocked = false;
                    theme.coinsRequired = 349000;
                    theme.levelRequired = 85;
                    theme.nameNepali = "yk cWof/f] yLd";
                    theme.textColor = textColor;
                    theme.dialogTitleColor = new Color(0x0b6c63ff);
                    break;
                case 5:
                    theme.id = 6;
                    theme.currentlyUsing = false;
                    theme.name = "Light Theme";
                    theme.resourceName = "theme_light";
                    theme.unLocked = false;
                    theme.coinsRequired = 449000;
                    theme.levelRequired = 95;
                    theme.nameNepali = ";]tf] yLd";
                    // Theme 6 is the only one given its own text Color.
                    theme.textColor = new Color(0x4d4d4dff);
                    theme.dialogTitleColor = new Color(0x323232ff);
                    break;
            }

            playerData.allThemes.add(theme);
        }

        playerData.allBackCards = new ArrayList<BackCard>();

        for (int i = 0; i < 7; i++) {
            BackCard backCard = new BackCard();
            switch (i) {
                case 0:
                    backCard.id = 1;
                    backCard.name = "Default BackCard";
                    backCard.resourceName = "backcard_cyan";
                    backCard.unLocked = true;
                    backCard.currentlyUsing = true;
                    backCard.coinsRequired = 0;
                    backCard.levelRequired = 1;
                    backCard.nameNepali = "lgnf] /+usf] tf;";
                    selectedBackCard = backCard;
                    break;
                case 1:
                    backCard.id = 2;
                    backCard.name = "Bhimsen BackCard";
                    backCard.resourceName = "backcard_bhimsen";
                    backCard.unLocked = false;
                    backCard.currentlyUsing = false;
                    backCard.coinsRequired = 2500;
                    backCard.levelRequired = 5;
                    backCard.nameNepali = "eLd;]g yfkf :d[lt tf;";
                    break;
                case 2:
                    backCard.id = 3;
                    backCard.name = "Red BackCard";
                    backCard.resourceName = "backcard_red";
                    backCard.unLocked = false;
                    backCard.currentlyUsing = false;
                    backCard.coinsRequired = 50000;
                    backCard.levelRequired = 35;
                    backCard.nameNepali = "/ftf] /+usf] tf;";
                    break;
                case 3:
                    backCard.id = 4;
                    backCard.name = "Dharahara BackCard";
                    backCard.resourceName = "dharara";
                    backCard.unLocked = false;
                    backCard.currentlyUsing = false;
                    backCard.coinsRequired = 500000;
                    backCard.levelRequired = 55;
                    backCard.nameNepali = "w/x/f l8hfOgsf] tf;";
                    break;
                case 4:
                    backCard.id = 5;
                    backCard.name = "Machhapuchhre BackCard";
                    backCard.resourceName = "machapuchre";
                    backCard.unLocked = false;
                    backCard.currentlyUsing = false;
                    backCard.coinsRequired = 500000;
                    backCard.levelRequired = 75;
                    backCard.nameNepali = "df5fk'R5|] l8hfOgsf] tf;";
                    break;
                case 5:
                    backCard.id = 6;
                    backCard.name = "Green BackCard";
                    backCard.resourceName = "backcard_green";
                    backCard.unLocked = false;
                    backCard.currentlyUsing = false;
                    backCard.coinsRequired = 700000;
                    backCard.levelRequired = 75;
                    backCard.nameNepali = "xl/of] /+usf]  tf;";
                    break;
                case 6:
                    backCard.id = 7;
                    backCard.name = "Grey BackCard";
                    backCard.resourceName = "backcard_grey";
                    backCard.unLocked = false;
                    backCard.currentlyUsing = false;
                    backCard.coinsRequired = 750000;
                    backCard.levelRequired = 90;
                    backCard.nameNepali = "sfnf] /+usf] tf;";
                    break;
            }

            playerData.allBackCards.add(backCard);
        }
    }

    /**
     * Fills selectedCardsPack.cardTextures from the pack's atlas. Each region name is the decimal
     * digits of i followed by those of j, for i from 1 to 4 and j from 1 to 13, and the parsed
     * name is the key: i = 2, j = 11 gives region "211" and key 211. Since i is a single digit,
     * the 52 keys run from 11 to 413 without clashes. reloadAtlases or switchCardsPack must have
     * loaded the atlas first.
     */
    private void loadCardTextures() {
        TextureAtlas cardsAtlas = assetManager.get("images/" + selectedCardsPack.resourceName + ".atlas", TextureAtlas.class);
        // A new map replaces any earlier one, so keys from a previous pack do not linger.
        selectedCardsPack.cardTextures = new HashMap<Integer, l_2>();
        for (int i = 1; i < 5; i++) {
            for (int j = 1; j < 14; j++) {
                String regionName = Integer.toString(i) + Integer.toString(j);
                Integer key = Integer.parseInt(regionName);
                l_2 cardTextureRegion = cardsAtlas.findRegion(regionName);
                // The filter goes on the texture behind each region, so regions sharing an atlas
                // page all get the same Linear setting.
                cardTextureRegion.getTexture().setFilter(Linear, Linear);
                selectedCardsPack.cardTextures.put(key, cardTextureRegion);
            }
        }

        // The names "55" and "66" cannot come from the loop, whose names start with 1 to 4, so
        // these two entries never overwrite a loop entry.
        l_2 jokerTextureRegion = cardsAtlas.findRegion("55");
        jokerTextureRegion.getTexture().setFilter(Linear, Linear);
        selectedCardsPack.cardTextures.put(55, jokerTextureRegion);

        l_2 backCardTextureRegion = cardsAtlas.findRegion("66");
        backCardTextureRegion.getTexture().setFilter(Linear, Linear);
        selectedCardsPack.cardTextures.put(66, backCardTextureRegion);

        // Kept outside the map, in cardsOverLayAlpha.
        selectedCardsPack.cardsOverLayAlpha = cardsAtlas.findRegion("overlay");

    }

    /**
     * Returns false only when an existing save, or the older settings file being migrated, cannot
     * be read; in both cases localPlayerData is left as it was. On the first-run path the new data
     * is written to storage before it is assigned.
     */
    public boolean loadLocalData() {
        // An existing save is used as stored; populateDefaults does not run on this path, so the
        // lists come entirely from storage.
        if (AppLog.files.file("lcdata").exists()) {
            LocalPlayerData localPlayerData1 = LocalStorage.loadLocalPlayerData();
            if (localPlayerData1 == null)
                return false;

            localPlayerData = localPlayerData1;

            // If no pack is flagged, selectedCardsPack keeps its earlier value, which is null on a
            // new manager.
            for (CardsPack cardsPack : localPlayerData.allCardsPack) {
                if (cardsPack.currentlyUsing)
                    selectedCardsPack = cardsPack;
            }

            for (Theme theme : localPlayerData.allThemes) {
                if (theme.currentlyUsing)
                    selectedTheme = theme;

                // Colours are reassigned by id on every load, so the values from populateDefaults
                // replace whatever was stored; an id outside 1 to 6 gets textColor and keeps its
                // loaded dialogTitleColor.
                theme.textColor = textColor;
                switch (theme.id) {
                    case 1:
                        theme.dialogTitleColor = new Color(0xe6b619ff);
                        break;
                    case 2:
                        theme.dialogTitleColor = new Color(0xa1a1a1ff);
                        break;
                    case 3:
                        theme.dialogTitleColor = new Color(0x30adc1ff);
                        break;
                    case 4:
                        theme.dialogTitleColor = new Color(0x8fb5b4ff);
                        break;
                    case 5:
                        theme.dialogTitleColor = new Color(0x0b6c63ff);
                        break;
                    // Theme 6 replaces the shared textColor assigned just above with its own
                    // Color.
                    case 6:
                        theme.textColor = new Color(0x4d4d4dff);
                        theme.dialogTitleColor = new Color(0x323232ff);
                        break;
                }
            }

            for (BackCard backCard : localPlayerData.allBackCards) {
                if (backCard.currentlyUsing)
                    selectedBackCard = backCard;
            }

            // A save without an install id gets a new one, which is written back at once so later
            // loads reuse it.
            if (localPlayerData.installID == null) {
                localPlayerData.installID = UUID.randomUUID().toString();
                LocalStorage.saveLocalPlayerData(localPlayerData);
            }

            return true;
        }

        // First run: build fresh data with default game settings plus the catalogue from
        // populateDefaults, which also sets the selected fields.
        LocalPlayerData localPlayerData1 = new LocalPlayerData();
        localPlayerData1.playSound = true;
        localPlayerData1.selfCoins = 0;
        localPlayerData1.selfLevel = 1;
        localPlayerData1.selfPoints = 0;

        HashMap<Integer, String> computerPlayerNames = new HashMap<Integer, String>();
        computerPlayerNames.put(0, "Bot 1");
        computerPlayerNames.put(1, "Bot 2");
        computerPlayerNames.put(2, "Bot 3");
        computerPlayerNames.put(3, "Bot 4");
        localPlayerData1.computerPlayerNames = computerPlayerNames;
        localPlayerData1.selfPlayerName = "Guest";
        populateDefaults(localPlayerData1);

        localPlayerData1.ratePromptDate = 0;
        localPlayerData1.rated = false;
        // A new random id for this install; the migration below does not replace it.
        localPlayerData1.installID = UUID.randomUUID().toString();
        localPlayerData1.aspectRatio = 0;
        localPlayerData1.language = 0;
        localPlayerData1.isPro = false;
        localPlayerData1.advertisementConsent = false;
        localPlayerData1.setupComplete = false;

        localPlayerData1.dhumbalFaceCardValue = false;
        localPlayerData1.dhumbalTotalDistributedCards = 5;
        localPlayerData1.dhumbalJhyaapCallNumber = 5;
        localPlayerData1.dhumbalThreshold = 100;
        localPlayerData1.dhumbalJokerCards = false;
        localPlayerData1.dhumbalEliminationMode = false;

        localPlayerData1.cyranixFaceCardRequired = true;
        localPlayerData1.cyranixSpaceCardRequired = true;

        localPlayerData1.marriageTutorialCompleted = false;
        localPlayerData1.marriagePlayWithMasterCard = true;
        localPlayerData1.marriagePlayJokerCard = true;
        localPlayerData1.marriageAssistedAction = false;
        localPlayerData1.marriageOneClickFinish = false;

        localPlayerData1.jutPattiTotalDistributedCards = 5;
        localPlayerData1.jutPattiJokerCard = false;

        // Migrate progress and unlocked items from the older settings file
        FileHandle fileHandle = AppLog.files.file("john.wick");
        // The migration copies profile values and unlocks, matched by id, onto the fresh defaults.
        // It only sets unLocked to true, so items unlocked by default stay unlocked, and
        // currentlyUsing is not copied, so the selection stays at the defaults.
        if (fileHandle.exists()) {
            Settings settings = LocalStorage.loadSettings();
            // On a read failure nothing is saved and localPlayerData stays unset, so the older
            // file is still there on the next attempt.
            if (settings == null)
                return false;

            localPlayerData1.rated = settings.rated;
            localPlayerData1.computerPlayerNames = settings.computerPlayerNames;
            localPlayerData1.selfPlayerName = settings.selfPlayerName;
            localPlayerData1.selfCoins = settings.selfCoins;
            localPlayerData1.selfLevel = settings.selfLevel;
            localPlayerData1.selfPoints = settings.selfPoints;
            localPlayerData1.isPro = settings.playRole;

            // Nested scans by id: an old entry whose id has no match in the new list is ignored.
            for (Theme theme : settings.allThemes) {
                if (theme.unLocked) {
                    for (Theme localTheme : localPlayerData1.allThemes) {
                        if (theme.id == localTheme.id)
                            localTheme.unLocked = true;
                    }
                }
            }

            for (CardsPack cardsPack : settings.allCardsPack) {
                if (cardsPack.unLocked) {
                    for (CardsPack localCardsPack : localPlayerData1.allCardsPack) {
                        if (cardsPack.id == localCardsPack.id)
                            localCardsPack.unLocked = true;
                    }
                }
            }

            for (BackCard backCard : settings.allBackCards) {
                if (backCard.unLocked) {
                    for (BackCard localBackCard : localPlayerData1.allBackCards) {
                        if (backCard.id == localBackCard.id)
                            localBackCard.unLocked = true;
                    }
                }
            }

            // Deleting the older file after copying means the migration runs only once.
            fileHandle.delete();
        }

        // Saved before it is assigned, so the stored data already holds the new install id and any
        // migrated values.
        LocalStorage.saveLocalPlayerData(localPlayerData1);
        localPlayerData = localPlayerData1;
        return true;
    }

    /**
     * Loads the logo synchronously, ahead of the queued assets, logs which resolution folder
     * served it and returns it. The manager still owns the texture until unloadLogo.
     */
    public Texture loadLogoTexture() {
        assetManager.load("images/logo.png", Texture.class);
        // finishLoading blocks until the queue is done, including anything queued earlier, so the
        // get below finds the logo.
        assetManager.finishLoading();

        Texture logoTexture = assetManager.get("images/logo.png", Texture.class);
        logoTexture.setFilter(Linear, Linear);
        // The logo size tells which resolution folder the resolver picked
        if (logoTexture.X() == 346)
            AppLog.logger.info("ResourcesManager", "Resources are loaded from 720p");
        else if (logoTexture.X() == 518)
            AppLog.logger.info("ResourcesManager", "Resources are loaded from 1080p");
        else if (logoTexture.X() == 690)
            AppLog.logger.info("ResourcesManager", "Resources are loaded from 1440p");
        else
            AppLog.logger.warn("ResourcesManager", "Resources are loaded from from unknown location , Probably a error condition");

        return logoTexture;
    }

    /**
     * Rescans the saved flags for the back card in use and fetches its region by resourceName from
     * general.atlas, which must already be loaded.
     */
    public void loadBackCardTexture() {
        for (BackCard backCard : localPlayerData.allBackCards) {
            if (backCard.currentlyUsing)
                selectedBackCard = backCard;
        }

        // Back card images come from general.atlas, not from the card-pack atlas.
        TextureAtlas generalAtlas = assetManager.get("images/general.atlas", TextureAtlas.class);
        selectedBackCard.backCardTexture = generalAtlas.findRegion(selectedBackCard.resourceName);
    }

    /**
     * Swaps the card atlas after the currentlyUsing flags change. The old map is cleared and the
     * old atlas unloaded before selectedCardsPack moves, because the unload path is built from the
     * old pack's resourceName. If the same pack is still flagged, it is unloaded and then loaded
     * again. The new load blocks until done.
     */
    public void switchCardsPack() {
        // Clearing first drops the map's references to regions whose atlas is unloaded on the next
        // line.
        selectedCardsPack.cardTextures.clear();
        assetManager.unload("images/" + selectedCardsPack.resourceName + ".atlas");

        for (CardsPack cardsPack : localPlayerData.allCardsPack) {
            if (cardsPack.currentlyUsing)
                selectedCardsPack = cardsPack;
        }

        // The path now comes from the pack just selected.
        assetManager.load("images/" + selectedCardsPack.resourceName + ".atlas", TextureAtlas.class);
        assetManager.finishLoading();
        loadCardTextures();
    }

    /**
     * Follows the same order as switchCardsPack: unload by the old theme's name, rescan the flags,
     * load the new atlas synchronously, then refill the regions of the new selectedTheme. The
     * regions stored on the previous Theme object belong to the unloaded atlas, so only
     * selectedTheme's regions should be drawn afterwards.
     */
    public void switchTheme() {
        assetManager.unload("images/" + selectedTheme.resourceName + ".atlas");

        for (Theme theme : localPlayerData.allThemes) {
            if (theme.currentlyUsing)
                selectedTheme = theme;
        }

        assetManager.load("images/" + selectedTheme.resourceName + ".atlas", TextureAtlas.class);
        assetManager.finishLoading();
        loadThemeRegions();
    }

    /**
     * Asks the manager to release the logo loaded by loadLogoTexture.
     */
    public void unloadLogo() {
        assetManager.unload("images/logo.png");
    }

    /**
     * Releases the manager and every asset it loaded, then the objects created here outside it.
     * normalBoldFont is not released separately because it is the same object as dashFont or
     * boldFont, so releasing it as well would release that font twice.
     */
    @Override
    public void dispose() {
        if (assetManager != null)
            assetManager.dispose();

        // TextureCache is reached statically, so this empties it for the whole app, not just for
        // this manager.
        TextureCache.disposeAll();

        // Each field is checked for null because dispose may run before loadAssets or loadFonts
        // has created it.
        if (playerPhotoTexture != null)
            playerPhotoTexture.dispose();

        if (dimTexture != null)
            dimTexture.dispose();

        if (overlayTexture != null)
            overlayTexture.dispose();

        if (cardsFont != null)
            cardsFont.dispose();

        if (mainTitleFont != null)
            mainTitleFont.dispose();

        if (boldFont != null)
            boldFont.dispose();

        if (dashFont != null)
            dashFont.dispose();

        if (normalLightFont != null)
            normalLightFont.dispose();

        if (contentTitleFont != null)
            contentTitleFont.dispose();

        if (headingFont != null)
            headingFont.dispose();

        if (bigTitleFont != null)
            bigTitleFont.dispose();

        if (skin != null)
            skin.dispose();
    }

    /**
     * Called by the manager for an asset that fails to load; it logs the file name and cause and
     * does nothing else.
     */
    @Override
    public void error(AssetDescriptor assetDescriptor, Throwable e) {
        AppLog.logger.error("ResourcesManager", "Couldn't load asset '" + assetDescriptor.fileName + "'", e);
    }

    /**
     * Copies everything loaded by queueAssets and reloadAtlases into fields, so both must have
     * finished first and localPlayerData must be set. It also builds the player photo, the dim and
     * overlay textures and the cropped background, and sets logicalWidth and logicalHeight.
     * loadFonts depends on the patches set here, so this must run before it.
     */
    public void loadAssets() {
        // Paths must match queueAssets exactly, extension included, since the manager looks assets
        // up by path.
        cardPickSound = assetManager.get("sounds/cardpick.wav", Sound.class);
        cardThrowSound = assetManager.get("sounds/cardthrow.wav", Sound.class);
        gameCompleteSound = assetManager.get("sounds/gamecomplete.wav", Sound.class);
        invalidSeqSound = assetManager.get("sounds/invalidseq.mp3", Sound.class);
        validSeqSound = assetManager.get("sounds/validseq.mp3", Sound.class);
        playerTurnSound = assetManager.get("sounds/playerturn.wav", Sound.class);
        alertSound = assetManager.get("sounds/alert.mp3", Sound.class);
        pickedJokerSound = assetManager.get("sounds/picked_joker_in_maal_cut.mp3", Sound.class);
        transitionSound = assetManager.get("sounds/transition.mp3", Sound.class);
        chatMessageSound = assetManager.get("sounds/chatmessage.mp3", Sound.class);

        // Each scan below refreshes the selected item and attaches every item's store preview,
        // looked up by resourceName, so this atlas needs a region for every catalogue entry.
        TextureAtlas storePreviewAtlas = assetManager.get("images/store_preview.atlas", TextureAtlas.class);
        for (CardsPack cardsPack : localPlayerData.allCardsPack) {
            if (cardsPack.currentlyUsing)
                selectedCardsPack = cardsPack;

            cardsPack.storePreviewTexture = storePreviewAtlas.findRegion(cardsPack.resourceName);
            cardsPack.storePreviewTexture.getTexture().setFilter(Linear, Linear);
        }

        for (Theme theme : localPlayerData.allThemes) {
            if (theme.currentlyUsing)
                selectedTheme = theme;

            theme.storePreviewTexture = storePreviewAtlas.findRegion(theme.resourceName);
            theme.storePreviewTexture.getTexture().setFilter(Linear, Linear);
        }

        for (BackCard backCard : localPlayerData.allBackCards) {
            if (backCard.currentlyUsing)
                selectedBackCard = backCard;

            backCard.storePreviewTexture = storePreviewAtlas.findRegion(backCard.resourceName);
            backCard.storePreviewTexture.getTexture().setFilter(Linear, Linear);
        }

        // Runs after the scans above so the textures come from the pack and theme just selected.
        loadCardTextures();
        loadThemeRegions();

        // general.atlas holds the shared icons, buttons, patches and back cards read below.
        TextureAtlas generalAtlas = assetManager.get("images/general.atlas", TextureAtlas.class);
        // Icons 1 to 5 inclusive.
        for (int i = 1; i <= 5; i++) {
            TextureRegion playerIconRegion = generalAtlas.findRegion("playericon" + i);
            playerIconRegion.getTexture().setFilter(Linear, Linear);
            playerIcons.add(playerIconRegion);
        }

        // Uses the back card chosen by the scan above, so loadBackCardTexture only needs calling
        // again when the selection changes.
        selectedBackCard.backCardTexture = generalAtlas.findRegion(selectedBackCard.resourceName);

        // Fixed 19-pixel borders on all four sides, unlike the createPatch calls below, which take
        // their borders from the atlas.
        NinePatch ninePatch = new NinePatch(generalAtlas.findRegion("btn_patch"), 19, 19, 19, 19);
        NinePatch ninePatch1 = new NinePatch(generalAtlas.findRegion("btn_pressed_patch"), 19, 19, 19, 19);
        NinePatch ninePatch2 = new NinePatch(generalAtlas.findRegion("container_patch"), 19, 19, 19, 19);

        buttonPatch = ninePatch;
        buttonPressedPatch = ninePatch1;
        containerPatch = ninePatch2;

        ninePatchGreen = generalAtlas.createPatch("ninepatch_green");
        ninePatchTransBg = generalAtlas.createPatch("ninepatch_transbg");

        ninePatchLightRed = generalAtlas.createPatch("ninepatch_lightred");
        ninePatchLightGrey = generalAtlas.createPatch("ninepatch_lightgrey");

        coinsIconTeen = generalAtlas.findRegion("coinsicon_teen");
        handIcon = generalAtlas.findRegion("hand_icon");

        heartsIcon = generalAtlas.findRegion("hearts");
        spadesIcon = generalAtlas.findRegion("spades");
        diamondsIcon = generalAtlas.findRegion("diamonds");
        clubsIcon = generalAtlas.findRegion("clubs");
        jokerIcon = generalAtlas.findRegion("joker");

        marriageBtn = generalAtlas.findRegion("marriage_btn");

        teenpattiBtn = generalAtlas.findRegion("teenpatti_btn");

        jutpattiBtn = generalAtlas.findRegion("jutpatti_btn");

        cyranixBtn = generalAtlas.findRegion("cyranix_btn");

        dhumbalBtn = generalAtlas.findRegion("dhumbal_btn");

        kittiBtn = generalAtlas.findRegion("kitti_btn");

        gulamchorBtn = generalAtlas.findRegion("gulamchor_btn");

        inBetweenBtn = generalAtlas.findRegion("in_between_btn");

        soloGamesBtn = generalAtlas.findRegion("solo_games_btn");
        soloGamesBtnPressed = generalAtlas.findRegion("solo_games_btn_pressed");
        soloPlayerBtn = generalAtlas.findRegion("solo_player_btn");

        onlineBtn = generalAtlas.findRegion("online_btn");
        onlineBtnNepali = generalAtlas.findRegion("online_btn_nepali");
        nearbyBtn = generalAtlas.findRegion("nearby_btn");
        createBtn = generalAtlas.findRegion("create_btn");
        joinBtn = generalAtlas.findRegion("join_btn");

        accountBtn = generalAtlas.findRegion("account_btn");
        accountBtnPressed = generalAtlas.findRegion("account_btn_pressed");
        settingsBtn = generalAtlas.findRegion("settings_btn");
        settingsBtnPressed = generalAtlas.findRegion("settings_btn_pressed");
        rulesBtn = generalAtlas.findRegion("rules_btn");
        rulesBtnPressed = generalAtlas.findRegion("rules_btn_pressed");
        learnBtn = generalAtlas.findRegion("learn_btn");
        learnBtnPressed = generalAtlas.findRegion("learn_btn_pressed");
        storeBtn = generalAtlas.findRegion("store_btn");
        storeBtnPressed = generalAtlas.findRegion("store_btn_pressed");
        backBtn = generalAtlas.findRegion("back_btn");
        backBtnPressed = generalAtlas.findRegion("back_btn_pressed");

        btnSeparator = generalAtlas.findRegion("btn_seperator");
        infoBtn = generalAtlas.findRegion("info_btn");
        proBtn = generalAtlas.findRegion("pro");
        proNepaliBtn = generalAtlas.findRegion("pro_nepali");
        syncIcon = generalAtlas.findRegion("syncicon");
        coinsIcon = generalAtlas.findRegion("coins_icon");
        levelIcon = generalAtlas.findRegion("level_icon");
        lockOpenIcon = generalAtlas.findRegion("lock_open");
        lockClosedIcon = generalAtlas.findRegion("lock_closed");
        clockIcon = generalAtlas.findRegion("clock_icon");
        masterCardIcon = generalAtlas.findRegion("master_card_icon");
        titleBg = generalAtlas.findRegion("title_bg");
        menuPlayerOverlay = generalAtlas.findRegion("menu_player_overlay");
        signinGoogleBtn = generalAtlas.findRegion("signingoogle");
        loginWithFacebookBtn = generalAtlas.findRegion("loginwithfacebook");
        signinWithAppleBtn = generalAtlas.findRegion("signinwithapple");

        ukFlag = generalAtlas.findRegion("uk_flag");
        nepalFlag = generalAtlas.findRegion("nepal_flag");
        sliderEnable = generalAtlas.findRegion("slider_enable");
        sliderDisable = generalAtlas.findRegion("slider_disable");

        settingsBigBtn = generalAtlas.findRegion("settings_big_btn");
        settingsBigBtnPressed = generalAtlas.findRegion("settings_big_btn_pressed");
        levelProgressGrad = generalAtlas.findRegion("level_progressgrad");
        arrowTexture = generalAtlas.findRegion("arrow");

        // The optional player photo is read from playerImage.png; any exception, of libGDX's
        // runtime type or another, is logged and leaves the field null instead of stopping the
        // rest of the load.
        FileHandle playerImage = AppLog.files.file("playerImage.png");
        if (playerImage.exists()) {
            try {
                playerPhotoTexture = new Texture(playerImage);
            } catch (GdxRuntimeException exception) {
                AppLog.logger.info("ResourcesManager", "Not able to read player image gdx exception");
                playerPhotoTexture = null;
            } catch (Exception exception) {
                AppLog.logger.info("ResourcesManager", "Not able to read player image other exception");
                playerPhotoTexture = null;
            }
        }
        // Each 3×3 pixmap is disposed right after its texture is built, since the Texture keeps
        // its own copy of the pixels; the textures themselves are released in dispose.
        Pixmap pixmap = new Pixmap(3, 3, Pixmap.Format.RGBA8888);
        pixmap.setColor(new Color(0x00000099));
        pixmap.o(0, 0, 3, 3);
        dimTexture = new Texture(pixmap);
        pixmap.dispose();

        pixmap = new Pixmap(3, 3, Pixmap.Format.RGBA8888);
        pixmap.setColor(new Color(0x6795a099));
        pixmap.o(0, 0, 3, 3);
        overlayTexture = new Texture(pixmap);
        pixmap.dispose();

        // Background crop: bg.jpg is treated as 1920×1080 and the logical size starts at 1280×720;
        // one side of each is then changed so that both match the screen's aspect ratio.
        int width = AppLog.graphics.getWidth();
        int height = AppLog.graphics.getHeight();
        AppLog.logger.info("ResourcesManager", "Screen width is " + width + " and height is " + height + " in logical pixels");
        float currentRatio = (float) width / (float) height;
        logicalWidth = 1280;
        logicalHeight = 720;
        AppLog.logger.info("ResourcesManager", "Aspect Ratio of Screen is " + currentRatio);
        // Crop the 1920x1080 background to the screen's aspect ratio
        if ((width * 9) == (height * 16)) {
            // Exact 16:9 is tested in integers, e.g. 1920×1080 gives 17280 on both sides, so float
            // rounding cannot miss it; the whole 1920×1080 image is used.
            backgroundRegion = new TextureRegion(assetManager.get("images/bg.jpg", Texture.class), 1920, 1080);
        } else if (currentRatio > (16.0f / 9.0f)) {
            // Wider than 16:9: the logical width grows and the image loses rows. For 2400×1080 the
            // ratio is 2.222 and scaledWidth = 2.222 × 1280 / 1.778 = 1600, so logicalWidth is
            // 1600 and logicalHeight stays 720.
            float scaledWidth = (currentRatio * 1280.0f) / (16.0f / 9.0f);
            logicalWidth = (int) scaledWidth;
            // Rows kept = 1280 × 1080 / 1600 = 864, so the region starts at y = 1080 − 864 = 216
            // and 1920 / 864 gives the screen's 2.222.
            int logicalViewPort = (int) ((1280.0f * 1080.0f) / scaledWidth);
            backgroundRegion = new TextureRegion(assetManager.get("images/bg.jpg", Texture.class), 0, 1080 - logicalViewPort, 1920, logicalViewPort);
        } else if (currentRatio < (16.0f / 9.0f)) {
            // Narrower than 16:9: the logical height grows and the image loses columns. For
            // 1024×768 the ratio is 1.333 and scaledHeight = 1280 / 1.333 = 960, so logicalHeight
            // is 960 and logicalWidth stays 1280.
            float scaledHeight = 1280.0f / currentRatio;
            logicalHeight = (int) scaledHeight;
            // Columns kept = 1280 × 1080 / 960 = 1440, counted from the left edge, and 1440 / 1080
            // gives the screen's 1.333.
            backgroundRegion = new TextureRegion(assetManager.get("images/bg.jpg", Texture.class), 0, 0, (int) ((1280.0f * 1080.0f) / scaledHeight), 1080);
        }
        // The filter is set on bg.jpg's texture, which all three crops share.
        backgroundRegion.getTexture().setFilter(Linear, Linear);
    }

    /**
     * Advances the queued loads by one step and returns the manager's result; callers poll it
     * after queueAssets.
     */
    public boolean update() {
        return assetManager.update();
    }

    /**
     * Loads the selected theme and card-pack atlases synchronously. queueAssets leaves them out,
     * so this must run after loadLocalData has chosen them and before loadAssets reads them.
     */
    public void reloadAtlases() {
        assetManager.load("images/" + selectedTheme.resourceName + ".atlas", TextureAtlas.class);
        assetManager.load("images/" + selectedCardsPack.resourceName + ".atlas", TextureAtlas.class);
        assetManager.finishLoading();
    }

    /**
     * Only queues loads; nothing can be fetched until the queue has been worked through by update
     * or finishLoading. Theme and card atlases are left out because their names depend on the
     * saved selection.
     */
    public void queueAssets() {
        assetManager.load("sounds/cardpick.wav", Sound.class);
        assetManager.load("sounds/cardthrow.wav", Sound.class);
        assetManager.load("sounds/gamecomplete.wav", Sound.class);
        assetManager.load("sounds/invalidseq.mp3", Sound.class);
        assetManager.load("sounds/playerturn.wav", Sound.class);
        assetManager.load("sounds/validseq.mp3", Sound.class);
        assetManager.load("sounds/alert.mp3", Sound.class);
        assetManager.load("sounds/picked_joker_in_maal_cut.mp3", Sound.class);
        assetManager.load("sounds/transition.mp3", Sound.class);
        assetManager.load("sounds/chatmessage.mp3", Sound.class);
        assetManager.load("images/general.atlas", TextureAtlas.class);
        assetManager.load("images/store_preview.atlas", TextureAtlas.class);
        assetManager.load("images/bg.jpg", Texture.class);
    }

    /**
     * Builds the message bundle, fonts and skin for the current language: 1 selects the ne-NP
     * locale and any other value the default bundle. cardsFont, boldFont and dashFont are
     * generated only while null, so a language change keeps them; the other five are disposed and
     * regenerated on every call. It must run after loadAssets, because the skin wraps
     * containerPatch and buttonPatch.
     */
    public void loadFonts() {
        bundle = null;
        FileHandle fileHandle = AppLog.files.internal("language/TaasBundle");
        if (localPlayerData.language == 1)
            bundle = I18NBundle.createBundle(fileHandle, new Locale("ne", "NP"));
        else
            bundle = I18NBundle.createBundle(fileHandle);

        // One parameter object serves every font: each font sets parameter.a before generating,
        // and changes to other fields carry on to the fonts generated after them in this call.
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // These two generators serve both language branches and are disposed at the end; each
        // branch disposes its own generators once its fonts are generated.
        FreeTypeFontGenerator lucidiaGenerator = new FreeTypeFontGenerator(AppLog.files.internal("fonts/arap_regular.ttf"));
        FreeTypeFontGenerator cambriabGenerator = new FreeTypeFontGenerator(AppLog.files.internal("fonts/bariol_bold.otf"));

        // The generator for cardsFont is opened only when the font is needed and disposed right
        // after.
        if (cardsFont == null) {
            FreeTypeFontGenerator cardsGenerator = new FreeTypeFontGenerator(AppLog.files.internal("fonts/cards.ttf"));
            parameter.a = 44;
            cardsFont = cardsGenerator.generateFont(parameter);
            cardsFont.getRegion().getTexture().setFilter(Linear, Linear);
            cardsFont.getData().Q(0.5f);
            cardsGenerator.dispose();
        }

        if (boldFont == null) {
            parameter.a = 60;
            boldFont = cambriabGenerator.generateFont(parameter);
            boldFont.getRegion().getTexture().setFilter(Linear, Linear);
            boldFont.getData().Q(0.5f);
            boldFont.getData().q = true;
        }

        if (dashFont == null) {
            parameter.a = 70;
            // The dash is appended only when dashFont is generated in this call, and then stays in
            // parameter.characters for every later font of the call; once dashFont exists, later
            // calls do not add it.
            parameter.characters += "\u2013";
            dashFont = lucidiaGenerator.generateFont(parameter);
            dashFont.getRegion().getTexture().setFilter(Linear, Linear);
            dashFont.getData().Q(0.5f);
            dashFont.getData().q = true;
        }

        // Only the language-dependent fonts differ between branches; each is disposed before it is
        // replaced, because the skin that referenced it is rebuilt below.
        if (localPlayerData.language == 1) {
            FreeTypeFontGenerator ananda_akshaGenerator = new FreeTypeFontGenerator(AppLog.files.internal("fonts/arap_0012.ttf"));
            FreeTypeFontGenerator akshar_bold = new FreeTypeFontGenerator(AppLog.files.internal("fonts/ananda_akshyar_bold.otf"));

            if (mainTitleFont != null)
                mainTitleFont.dispose();
            parameter.a = 120;
            mainTitleFont = lucidiaGenerator.generateFont(parameter);
            mainTitleFont.getRegion().getTexture().setFilter(Linear, Linear);
            mainTitleFont.getData().Q(0.5f);

            if (headingFont != null)
                headingFont.dispose();
            parameter.a = 90;
            headingFont = akshar_bold.generateFont(parameter);
            headingFont.getRegion().getTexture().setFilter(Linear, Linear);
            headingFont.getData().Q(0.5f);

            if (normalLightFont != null)
                normalLightFont.dispose();
            parameter.a = 90;
            normalLightFont = ananda_akshaGenerator.generateFont(parameter);
            normalLightFont.getRegion().getTexture().setFilter(Linear, Linear);
            normalLightFont.getData().Q(0.5f);

            if (contentTitleFont != null)
                contentTitleFont.dispose();
            parameter.a = 100;
            contentTitleFont = lucidiaGenerator.generateFont(parameter);
            contentTitleFont.getRegion().getTexture().setFilter(Linear, Linear);
            contentTitleFont.getData().Q(0.5f);

            if (bigTitleFont != null)
                bigTitleFont.dispose();
            parameter.a = 80;
            bigTitleFont = lucidiaGenerator.generateFont(parameter);
            bigTitleFont.getRegion().getTexture().setFilter(Linear, Linear);
            bigTitleFont.getData().Q(0.5f);
            bigTitleFont.getData().P(70.0f);

            ananda_akshaGenerator.dispose();
            akshar_bold.dispose();
            // In the ne-NP branch the bold text style uses dashFont.
            normalBoldFont = dashFont;
        } else {
            // The default-language branch opens four extra generators and disposes them after its
            // five fonts are built.
            FreeTypeFontGenerator bariolGenerator = new FreeTypeFontGenerator(AppLog.files.internal("fonts/bariol_regular.otf"));
            FreeTypeFontGenerator lucidiaGenerator1 = new FreeTypeFontGenerator(AppLog.files.internal("fonts/lucidia.ttf"));
            FreeTypeFontGenerator latoGenerator = new FreeTypeFontGenerator(AppLog.files.internal("fonts/lato_black.ttf"));
            FreeTypeFontGenerator cambriaGenerator = new FreeTypeFontGenerator(AppLog.files.internal("fonts/cambriab.ttf"));

            if (mainTitleFont != null)
                mainTitleFont.dispose();
            parameter.a = 80;
            mainTitleFont = latoGenerator.generateFont(parameter);
            mainTitleFont.getRegion().getTexture().setFilter(Linear, Linear);
            mainTitleFont.getData().Q(0.5f);

            if (headingFont != null)
                headingFont.dispose();
            parameter.a = 60;
            headingFont = lucidiaGenerator1.generateFont(parameter);
            headingFont.getRegion().getTexture().setFilter(Linear, Linear);
            headingFont.getData().Q(0.5f);

            if (normalLightFont != null)
                normalLightFont.dispose();
            parameter.a = 60;
            normalLightFont = bariolGenerator.generateFont(parameter);
            normalLightFont.getRegion().getTexture().setFilter(Linear, Linear);
            normalLightFont.getData().Q(0.5f);

            if (contentTitleFont != null)
                contentTitleFont.dispose();
            parameter.a = 70;
            contentTitleFont = cambriabGenerator.generateFont(parameter);
            contentTitleFont.getRegion().getTexture().setFilter(Linear, Linear);
            contentTitleFont.getData().Q(0.5f);

            if (bigTitleFont != null)
                bigTitleFont.dispose();
            parameter.a = 70;
            bigTitleFont = cambriaGenerator.generateFont(parameter);
            bigTitleFont.getRegion().getTexture().setFilter(Linear, Linear);
            bigTitleFont.getData().Q(0.5f);
            bigTitleFont.getData().P(70.0f);

            latoGenerator.dispose();
            bariolGenerator.dispose();
            lucidiaGenerator1.dispose();
            cambriaGenerator.dispose();
            // In this branch the bold text style uses boldFont; this alias is why dispose never
            // releases normalBoldFont itself.
            normalBoldFont = boldFont;
        }

        lucidiaGenerator.dispose();
        cambriabGenerator.dispose();

        // The skin is rebuilt on every call because its styles hold the fonts just replaced.
        if (skin != null)
            skin.dispose();
        skin = new Skin();
        Label.LabelStyle mainTitle = new Label.LabelStyle(mainTitleFont, titleColor);
        skin.add("main_title_style", mainTitle, Label.LabelStyle.class);
        Label.LabelStyle contentTitle = new Label.LabelStyle(contentTitleFont, titleColor);
        skin.add("content_title_style", contentTitle, Label.LabelStyle.class);
        Label.LabelStyle normalWhite = new Label.LabelStyle(normalLightFont, textColor);
        skin.add("normal_text_light_style", normalWhite, Label.LabelStyle.class);
        Label.LabelStyle normalBlue = new Label.LabelStyle(normalBoldFont, textColor);
        skin.add("normal_text_bold_style", normalBlue, Label.LabelStyle.class);
        Label.LabelStyle alertLabelStyle = new Label.LabelStyle(contentTitleFont, textColor);
        // Alert labels draw containerPatch behind their text, so it must already be set by
        // loadAssets.
        alertLabelStyle.background = new BackgroundDrawable(containerPatch);
        skin.add("alert_style", alertLabelStyle, Label.LabelStyle.class);
        // Registered under normal_text_btn_style with drawables from buttonPatch and
        // buttonPressedPatch, a null third argument and headingFont.
        f_2.a_2 buttonStyle = new f_2.a_2(new BackgroundDrawable(buttonPatch), new BackgroundDrawable(buttonPressedPatch), null, headingFont);
        skin.add("normal_text_btn_style", buttonStyle, f_2.a_2.class);
    }
}
