/*
 * Runs a scripted card-game tutorial on a fixed board. buildUi lays out the seats, deck, step
 * buttons, side message panel and a 21-card hand, then calls advanceTutorial(1). Each step (deck
 * draw, throw, discard pickup, sequence groups, a second selection run and a dublee selection)
 * ends in a listener that calls advanceTutorial with the next step number, so the steps run in the
 * order 1, 2, 3, 4, 6, 5, and the dublee handler then opens showCompleteDialog. The listeners
 * share the ordered cardActors list, whose index is each card's slot, the static slotPositions map
 * chosen by BoardLayout.updateSpacing, and the mode, phase and stepDone flags that decide which
 * handler reacts. show must run first because it creates both stages before calling buildUi.
 */
package app.cyranix.table;

import app.seat.CardView;
import app.seat.DeckPile;
import app.seat.MeldDisplay;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.w_2;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.resources.Theme;

import app.game.MarriageGame;
import app.game.ResourcesManager;

import app.menu.MainScreen;

import h2.z_2;

import app.game.state.DeclarationPlayer;

import app.core.DevanagariTransliterator;
import app.core.LocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Its overrides are a, b, d, show, pause and resume; pause and resume have empty bodies.
 */
public class MarriageGameScreen implements f1.m_2 {

    /**
     * Mutable integer pair used both for layout anchors and for thrown-card spots; rotation stays
     * 0 unless randomSpot fills it from nextInt(180).
     */
    private static class Point {
        public int x;
        public int y;

        public int rotation;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * stage receives the board, hand, table cards, side panel, arrows and completion dialog, and
     * it is the stage given N(delta) in a. uiStage receives only the three background pieces built
     * at the top of buildUi.
     */
    private com.badlogic.gdx.scenes.scene2d.d_2 stage;

    private com.badlogic.gdx.scenes.scene2d.d_2 uiStage;

    /**
     * The two arrows always move as a pair. Over a hand card, sequenceArrow takes (X() − 14, 155)
     * with x0(180) and playerArrow takes (X() + 17, 125). Beside buttonGroup they take (X() − 100,
     * Z() − 10) with x0(270) and (X(), Z() + 35).
     */
    private com.badlogic.gdx.scenes.scene2d.ui.d_2 sequenceArrow, playerArrow;

    private com.badlogic.gdx.scenes.scene2d.b_2 tutorialBanner;

    /**
     * Side panel 310 wide that wraps a Table; addMessage appends every tutor message to that
     * Table.
     */
    private com.badlogic.gdx.scenes.scene2d.ui.j_2 dialog;
    /**
     * drawnCard is the face-down card of step 1 and is set to null once it joins the hand.
     * discardCard is the tutor's card of step 3. Each drag listener compares the touched actor
     * with its own field and returns otherwise, so neither reacts to the other's card.
     */
    private DeckPile deckCard;
    private CardView drawnCard;
    private CardView discardCard;

    private com.badlogic.gdx.scenes.scene2d.ui.d_2 backgroundImage;

    /**
     * Used only for the OK button of the completion dialog; the four step buttons use the local
     * rollStyle built in buildUi.
     */
    private com.badlogic.gdx.scenes.scene2d.ui.f_2.a_2 buttonStyle;
    /**
     * Style of the completion dialog. buildUi also declares a local variable of the same name but
     * a different type for the side panel, which shadows this field only inside buildUi.
     */
    private w_2.d_2 dialogStyle;
    private Theme theme;
    /**
     * Face textures keyed by Card.getCode(). Every face lookup in this class goes through this
     * map, while backTexture is used for cards that start face down.
     */
    private HashMap<Integer, com.badlogic.gdx.graphics.g2d.l_2> cardTextures;
    private com.badlogic.gdx.graphics.g2d.l_2 backTexture;

    /**
     * Holds the current step button. The finish and dublee steps and the choice flows call z() on
     * it before J0 with the next button; showSequenceStep calls J0 without z().
     */
    private com.badlogic.gdx.scenes.scene2d.b_2 buttonGroup;
    private com.badlogic.gdx.scenes.scene2d.ui.f_2 showSequenceButton, finishButton, dubleeButton, cardsButton;


    private final MarriageGame game;
    private final BoardLayout layout;
    private final com.badlogic.gdx.scenes.scene2d.b_2 handGroup = new com.badlogic.gdx.scenes.scene2d.b_2();
    private final com.badlogic.gdx.scenes.scene2d.b_2 tableGroup = new com.badlogic.gdx.scenes.scene2d.b_2();
    /**
     * Hand order: a card's index here is its slot. Every insert or removal is followed by a loop
     * that calls F0(i) and sets originalX to slotPositions.get(i) and originalY to 0, so after a
     * reflow originalX always matches the card's slot.
     */
    private final List<CardView> cardActors = new ArrayList<>();
    /**
     * Seat displays keyed 0 to 4 as created in buildUi. Seat 0 is the local player and seat 1 the
     * tutor; only these two get names and icons, and only they have spinning toggled by the steps.
     */
    private final HashMap<Integer, MeldDisplay> players = new HashMap<>();

    /**
     * Which selection flow is active: sequenceMode starts from showSequenceButton, cardsMode from
     * finishButton and dubleeMode from dubleeButton. While any of them is true, all three drag
     * listeners ignore moves, and both click listeners branch on them to choose the card chain.
     */
    private boolean sequenceMode = false, dubleeMode = false, cardsMode = false;
    /**
     * Group counter inside a flow, 1 to 3 for sequenceMode and 1 to 4 for cardsMode. The step
     * button sets it to 1 and each accepted choice click raises it, and cardClickListener reads it
     * to choose which chain of codes to follow.
     */
    private int phase = 0;
    /**
     * Gate for choiceClickListener. cardClickListener sets it true only when the last card of the
     * current chain is selected, and every choice branch resets it to false, so each group must be
     * finished before the button acts again.
     */
    private boolean stepDone = false;

    /**
     * Static, so every instance of this screen shares it. It points at the normalSpacings or
     * compactSpacings map of whichever BoardLayout assigned it last, and maps slot index to x.
     */
    private static HashMap<Integer, Float> slotPositions;

    /**
     * True when language is 1. It selects the banner's t0 values and position, and the second
     * label call for seat 1.
     */
    private final boolean useWideText;


    /**
     * game must be assigned before BoardLayout is built, because the inner BoardLayout constructor
     * reads game.playerState. Stages are not created here; show creates them.
     */
    public MarriageGameScreen(final MarriageGame game) {
        this.game = game;
        useWideText = game.playerState.localPlayerData.language == 1;
        layout = new BoardLayout();
    }

    /**
     * Appends one bold row, 310 wide to match the panel, with alertSound first when sound is on.
     * When U0().b reads 0, a tutor-name row in its own colour goes in before the message; when it
     * reads 2, Y0(1, true) runs before the new row is added.
     */
    private void addMessage(final String text) {
        ResourcesManager playerState = game.playerState;
        if (playerState.localPlayerData.playSound) {
            playerState.alertSound.D();
        }
        Table dialogTable = (Table) dialog.p1();
        if (dialogTable.U0().b == 0) {
            dialogTable.I1().A1();
            com.badlogic.gdx.scenes.scene2d.ui.g_2 tutorNameText = new com.badlogic.gdx.scenes.scene2d.ui.g_2(
                    game.playerState.bundle.g("marriage_tutorial_tutor_name"), game.playerState.skin, "normal_text_bold_style");
            tutorNameText.C0(310f);
            tutorNameText.q0(new com.badlogic.gdx.graphics.b_2(-437743617));
            dialogTable.i1(tutorNameText).z(310f).o(5f).r(5f);
            dialogTable.E1();
        }

        if (dialogTable.U0().b == 2) {
            dialogTable.Y0(1, true);
        }

        com.badlogic.gdx.scenes.scene2d.ui.g_2 messageText = new com.badlogic.gdx.scenes.scene2d.ui.g_2(text, game.playerState.skin, "normal_text_bold_style");
        messageText.C0(310f);
        messageText.q0(theme.textColor);
        messageText.V0(true);
        dialogTable.i1(messageText).z(310f).o(10f);
        dialogTable.E1();
    }

    /**
     * Builds the board once, using stage and uiStage from show and the positions fixed by layout.
     * It ends by posting the welcome text and calling advanceTutorial(1), so every field the steps
     * use must be set before those last two calls.
     */
    private void buildUi() {
        ResourcesManager playerState = game.playerState;
        // Theme, face textures and back texture come from the player's current selections and are
        // read here, before any style or card uses them.
        this.theme = playerState.selectedTheme;
        this.cardTextures = playerState.selectedCardsPack.cardTextures;
        this.backTexture = playerState.selectedBackCard.backCardTexture;

        this.buttonStyle = new com.badlogic.gdx.scenes.scene2d.ui.f_2.a_2(
                new g2.h_2(theme.ninePatchDialogButtonBg),
                new g2.h_2(theme.ninePatchDialogButtonBgPressed),
                null, playerState.headingFont);
        buttonStyle.q = theme.textColor;

        com.badlogic.gdx.scenes.scene2d.ui.f_2.a_2 rollStyle = new com.badlogic.gdx.scenes.scene2d.ui.f_2.a_2(
                new g2.k_2(this.theme.gamePlayBtn),
                new g2.k_2(this.theme.gamePlayBtnPressed),
                null, playerState.bigTitleFont);
        rollStyle.q = this.theme.textColor;

        com.badlogic.gdx.scenes.scene2d.a_2 previewBi = new com.badlogic.gdx.scenes.scene2d.ui.d_2(theme.ninePatchBackground);
        previewBi.y0(layout.width, layout.height);
        uiStage.P(previewBi);

        com.badlogic.gdx.scenes.scene2d.a_2 topBg = new com.badlogic.gdx.scenes.scene2d.ui.d_2(theme.topBgWrapper);
        // Both strips are at least 1600 wide, and layouts wider than that use their own width. The
        // top strip is 130 high at height − 130 and the bottom one 242 high at 0; buttonGroup's y
        // of 242 and height of height − 372 fill the band between them.
        if (layout.width > 1600) {
            topBg.y0(layout.width, 130);
        } else {
            topBg.y0(1600, 130);
        }
        topBg.v0(0, layout.height - 130);
        uiStage.P(topBg);

        com.badlogic.gdx.scenes.scene2d.a_2 bottomBg = new com.badlogic.gdx.scenes.scene2d.ui.d_2(theme.bottomBgWrapper);
        if (layout.width > 1600) {
            bottomBg.y0(layout.width, 242);
        } else {
            bottomBg.y0(1600, 242);
        }
        bottomBg.v0(0, 0);
        uiStage.P(bottomBg);

        // Sized to the full layout here, but passed to stage.P only by showCompleteDialog, just
        // before the completion dialog.
        backgroundImage = new com.badlogic.gdx.scenes.scene2d.ui.d_2(game.playerState.ninePatchTransBg);
        backgroundImage.y0(layout.width, layout.height);

        dialogStyle = new w_2.d_2();
        dialogStyle.a = new g2.h_2(theme.ninePatchDialogBg);
        dialogStyle.b = game.playerState.contentTitleFont;
        dialogStyle.c = theme.dialogTitleColor;

        // The side panel's Table starts with I1().A1(), the same calls addMessage makes when it
        // adds the tutor-name row.
        Table dialogTable = new Table();
        dialogTable.I1().A1();
        com.badlogic.gdx.scenes.scene2d.ui.j_2.d_2 dialogStyle = new com.badlogic.gdx.scenes.scene2d.ui.j_2.d_2(null, null, null, null, null);
        dialog = new com.badlogic.gdx.scenes.scene2d.ui.j_2(dialogTable, dialogStyle);
        // dialogPosition is (px, 190) and dialogHeight is height − 290, so on the 1280×720 layout
        // the panel spans y 190 to 620 at x 5.
        dialog.v0(layout.dialogPosition.x, layout.dialogPosition.y);
        dialog.y0(310f, layout.dialogHeight);
        dialog.J1(true, false);
        dialog.D1(false);
        stage.P(dialog);

        showSequenceButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(
                game.playerState.bundle.g("marriage_game_show_sequence"),
                rollStyle);
        showSequenceButton.y0(210f, 95f);
        showSequenceButton.U1().z(210f);
        // The extra r(5f) call depends on the same language == 1 test that sets useWideText; the
        // other three buttons repeat the same pattern.
        if (game.playerState.localPlayerData.language == 1) {
            showSequenceButton.U1().r(5f);
        }
        showSequenceButton.T1().P0(1);

        dubleeButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(
                game.playerState.bundle.g("marriage_game_show_dublee"),
                rollStyle);
        dubleeButton.y0(210f, 95f);
        dubleeButton.U1().z(210f);
        if (game.playerState.localPlayerData.language == 1) {
            dubleeButton.U1().r(5f);
        }
        dubleeButton.T1().P0(1);

        cardsButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(
                game.playerState.bundle.g("marriage_game_show_cards"),
                rollStyle);
        cardsButton.y0(210f, 95f);
        cardsButton.U1().z(210f);
        if (game.playerState.localPlayerData.language == 1) {
            cardsButton.U1().r(5f);
        }
        cardsButton.T1().P0(1);

        finishButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(
                game.playerState.bundle.g("marriage_game_finish_game"),
                rollStyle);
        finishButton.y0(210f, 95f);
        finishButton.U1().z(210f);
        if (game.playerState.localPlayerData.language == 1) {
            finishButton.U1().r(5f);
        }
        finishButton.T1().P0(1);

        com.badlogic.gdx.scenes.scene2d.a_2 logo = new com.badlogic.gdx.scenes.scene2d.ui.d_2(this.theme.tableLogo);
        logo.y0(338, 338);
        logo.v0(layout.logoPosition.x, layout.logoPosition.y);
        stage.P(logo);

        com.badlogic.gdx.scenes.scene2d.a_2 logoText = new com.badlogic.gdx.scenes.scene2d.ui.d_2(this.theme.marriageTableLogoText);
        logoText.y0(236, 45);
        logoText.v0(logo.X() + 58, logo.Z() + 65);
        stage.P(logoText);

        g2.k_2 soundOnDrawable = new g2.k_2(theme.buttonSoundOn);
        g2.k_2 soundOffDrawable = new g2.k_2(theme.buttonSoundOff);
        com.badlogic.gdx.scenes.scene2d.ui.e_2 soundToggle;
        // The starting drawable follows playSound at build time. Each click flips playSound, sets
        // the matching drawable and saves localPlayerData at once, so the setting survives leaving
        // the tutorial.
        if (game.playerState.localPlayerData.playSound) {
            soundToggle = new com.badlogic.gdx.scenes.scene2d.ui.e_2(soundOnDrawable);
        } else {
            soundToggle = new com.badlogic.gdx.scenes.scene2d.ui.e_2(soundOffDrawable);
        }
        // Shares dialogPosition.x with the side panel and sits at height − 90. On a 720-high
        // layout its 80-high box spans 630 to 710, above the panel's top edge at 620.
        soundToggle.v0(layout.dialogPosition.x, layout.height - 90);
        soundToggle.y0(80f, 80f);
        final com.badlogic.gdx.scenes.scene2d.ui.e_2 toggleButton = soundToggle;
        soundToggle.y(new g2.d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                if (game.playerState.localPlayerData.playSound) {
                    game.playerState.localPlayerData.playSound = false;
                    toggleButton.T1().p = soundOffDrawable;
                } else {
                    game.playerState.localPlayerData.playSound = true;
                    toggleButton.T1().p = soundOnDrawable;
                }
                LocalStorage.saveLocalPlayerData(game.playerState.localPlayerData);
            }
        });
        stage.P(soundToggle);

        buttonGroup = new com.badlogic.gdx.scenes.scene2d.b_2();
        buttonGroup.v0(layout.buttonGroupPosition.x, layout.buttonGroupPosition.y);
        buttonGroup.s0(layout.buttonGroupHeight);
        buttonGroup.C0(210f);
        stage.P(buttonGroup);

        List<Integer> selectedIcons = new ArrayList<>();
        // Creates five seat displays at playerPositions 0 to 4. iconIndex follows i and would wrap
        // to 0 after 4, but the loop ends at five, so players ends up keyed 0 to 4 like the seats.
        for (int i = 0, iconIndex = 0; i < 5; i++) {
            final MeldDisplay meldDisplay = new MeldDisplay(i, game.playerState, 120);
            meldDisplay.y0(110, 110);
            meldDisplay.v0(layout.playerPositions.get(i).x, layout.playerPositions.get(i).y);
            stage.P(meldDisplay);
            players.put(iconIndex, meldDisplay);

            // Only seats 0 and 1 are filled: seat 0 with the local name and seat 1 with the tutor
            // name. Seats 2 to 4 get no name, icon or flag changes here.
            if (i == 0 || i == 1) {
                DeclarationPlayer player = new DeclarationPlayer();
                player.seat = i;
                player.name = (i == 0) ? playerState.localPlayerData.selfPlayerName : playerState.bundle.g("marriage_tutorial_tutor_name");
                meldDisplay.nameVisible = false;
                meldDisplay.empty = false;
                meldDisplay.spinning = false;

                // Names that contain Devanagari go through toLegacyFont with dashFont and true;
                // all other names use boldFont and false.
                boolean devanagariName = DevanagariTransliterator.containsDevanagari(player.name);
                if (devanagariName) {
                    meldDisplay.setLabel(DevanagariTransliterator.toLegacyFont(player.name), playerState.dashFont, true);
                } else {
                    meldDisplay.setLabel(player.name, playerState.boldFont, false);
                }

                // With useWideText, seat 1 gets a second setLabel call with the raw name and
                // dashFont, made after the Devanagari choice above.
                if (useWideText) {
                    if (i == 1) {
                        meldDisplay.setLabel(player.name, playerState.dashFont, true);
                    }
                }

                // The tutor's icon id is drawn as nextInt(4) + 1, giving 1 to 4, and is redrawn
                // while it is already in selectedIcons. Id 0 is kept for the local seat, which
                // also takes playerPhotoTexture when one exists.
                if (player.seat != 0) {
                    int iconId = game.random.nextInt(4) + 1;
                    while (selectedIcons.contains(iconId)) {
                        iconId = game.random.nextInt(4) + 1;
                    }
                    selectedIcons.add(iconId);

                    meldDisplay.avatarIcon = playerState.playerIcons.get(iconId);
                } else {
                    if (playerState.playerPhotoTexture != null) {
                        meldDisplay.avatar = playerState.playerPhotoTexture;
                    }
                    meldDisplay.avatarIcon = playerState.playerIcons.get(0);
                }
            }

            if (iconIndex == 4) {
                iconIndex = 0;
            } else {
                iconIndex++;
            }
        }

        // deckCard is built only while it is null, but its position and its stacked, hasExtra and
        // extraTexture values are reset on every call. showFinishStep later sets hasExtra and
        // extraTexture, and showDubleeStep clears hasExtra.
        if (deckCard == null) {
            deckCard = new DeckPile(backTexture, 114, 159);
            deckCard.y0(213, 167);
            stage.P(deckCard);
        }

        deckCard.v0(layout.deckPosition.x, layout.deckPosition.y);
        deckCard.stacked = false;
        deckCard.hasExtra = false;
        deckCard.extraTexture = null;

        com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2 labelStyle = new com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2(game.playerState.mainTitleFont, theme.textColor);
        com.badlogic.gdx.scenes.scene2d.ui.g_2 text = new com.badlogic.gdx.scenes.scene2d.ui.g_2(game.playerState.bundle.g("marriage_tutorial_well_done"), labelStyle);

        // The t0 values and the position both switch on useWideText. The position is an offset
        // from the logo, so the banner moves with logoPosition.
        tutorialBanner = new com.badlogic.gdx.scenes.scene2d.b_2();
        if (!useWideText) {
            tutorialBanner.t0(96.5f, 14.5f);
        } else {
            tutorialBanner.t0(75.75f, 11f);
        }
        // Measures the well-done text in mainTitleFont and passes the measured d and e, tagged
        // "MarriageGameScreen", to f1.g_2.a.b; nothing else in this class reads them.
        playerState.glyphLayout.h(
                playerState.mainTitleFont,
                playerState.bundle.g("marriage_tutorial_well_done"));
        f1.g_2.a.b("MarriageGameScreen", playerState.glyphLayout.d + " " + playerState.glyphLayout.e);
        if (useWideText) {
            tutorialBanner.v0(logo.X() + 75.75f + 17.5f, logo.Z() + 17.5f + 257.5f);
        } else {
            tutorialBanner.v0(logo.X() + 53 + 19.5f, logo.Z() + 18 + 257f);
        }
        tutorialBanner.J0(text);
        // The banner's action repeats a pair of q steps with equal and opposite values, +0.3 and
        // −0.3, each over 0.75. playerArrow below uses the same pattern with 0.2 over 0.5.
        tutorialBanner.w(f2.a_2.d(
                f2.a_2.t(
                        f2.a_2.q(0.3f, 0.3f, 0.75f),
                        f2.a_2.q(-0.3f, -0.3f, 0.75f))
        ));
        stage.P(tutorialBanner);
        // The banner starts with B0(false). Each step's finishing handler calls B0(true) on it
        // just before advanceTutorial, and the task in advanceTutorial sets it back to false.
        tutorialBanner.B0(false);

        // The starting hand holds exactly 21 cards, which the loop below reads by index. Fewer
        // entries make get(i) throw and extra entries are never shown, and every code named in the
        // click-listener chains for steps 4 and 6 must be present.
        List<Card> cards = new ArrayList<>();
        cards.add(new Card(1, 2));
        cards.add(new Card(1, 3));

        cards.add(new Card(1, 7));
        cards.add(new Card(1, 8));
        cards.add(new Card(1, 9));

        cards.add(new Card(1, 11));
        cards.add(new Card(1, 12));
        cards.add(new Card(1, 13));

        cards.add(new Card(2, 1));
        cards.add(new Card(2, 5));
        cards.add(new Card(2, 7));
        cards.add(new Card(2, 10));

        cards.add(new Card(3, 5));
        cards.add(new Card(3, 7));
        cards.add(new Card(3, 11));
        cards.add(new Card(3, 11));
        cards.add(new Card(3, 13));

        cards.add(new Card(4, 5));
        cards.add(new Card(4, 7));
        cards.add(new Card(4, 8));

        cards.add(new Card(5, 5));
        // Cards start at i × layout.spacing, which is still rowHeight at this point. On 1280×720
        // that gives 0, 58.3, 116.6 and so on up to 1166 for the 21st card, whose 114-wide face
        // ends at 1280.
        for (int i = 0; i < 21; i++) {
            final Card card = cards.get(i);
            final CardView cardActor = createCard(
                    card, cardTextures.get(card.getCode()),
                    i * layout.spacing, 0);
            handGroup.J0(cardActor);
            cardActors.add(cardActor);
        }

        // tableGroup and handGroup are final fields passed to stage.P once here. The listeners
        // later pass thrown, drawn and discarded cards between them through J0.
        stage.P(tableGroup);
        stage.P(handGroup);

        sequenceArrow = new com.badlogic.gdx.scenes.scene2d.ui.d_2(playerState.arrowTexture);
        sequenceArrow.y0(77, 120);
        // 38.5 and 60 are half of the 77×120 size, the same half-size pattern createCard uses for
        // cards.
        sequenceArrow.t0(38.5f, 60f);
        stage.P(sequenceArrow);
        sequenceArrow.B0(false);

        playerArrow = new com.badlogic.gdx.scenes.scene2d.ui.d_2(theme.playerProgressOverlay);
        playerArrow.y0(25, 25);
        playerArrow.w(f2.a_2.d(
                f2.a_2.t(
                        f2.a_2.q(0.2f, 0.2f, 0.5f),
                        f2.a_2.q(-0.2f, -0.2f, 0.5f))
        ));
        stage.P(playerArrow);
        playerArrow.B0(false);

        // The welcome text is added before step 1 runs, so it comes ahead of the deck-pickup
        // message in the panel.
        addMessage(game.playerState.bundle.g("marriage_tutorial_welcome"));
        advanceTutorial(1);
    }

    /**
     * Every card view, in the hand or on the table, comes from here, so all of them share the
     * 114×159 size that the 159 threshold in the drag listeners refers to. The texture argument
     * decides the starting face: backTexture for deck and tutor cards, a face from cardTextures
     * for hand cards.
     */
    private CardView createCard(
            final Card card,
            final com.badlogic.gdx.graphics.g2d.l_2 texture,
            final float x, final float y) {
        final CardView cardActor = new CardView(card, texture, game.playerState.selectedCardsPack.cardsOverLayAlpha);
        // 57 and 79.5 are half of 114 and 159. The drag handlers use the same half-size offsets
        // with g0. originalX and originalY record the rest spot that every snap-back returns to.
        cardActor.y0(114f, 159f);
        cardActor.v0(x, y);
        cardActor.originalX = x;
        cardActor.originalY = y;
        cardActor.t0(57, 79.5f);
        return cardActor;
    }

    /**
     * Step 6, reached after the three sequence groups. It places the arrows by buttonGroup, gives
     * deckCard an extra face and offers finishButton. A click enters cardsMode at phase 1, starts
     * the chain at the code-25 card and swaps in cardsButton wired to choiceClickListener; because
     * of the cardsMode guard, later clicks do nothing.
     */
    private void showFinishStep() {
        players.get(0).spinning = true;

        cardsMode = false;

        sequenceArrow.A();
        playerArrow.v0(buttonGroup.X(), buttonGroup.Z() + 35);
        sequenceArrow.v0(buttonGroup.X() - 100, buttonGroup.Z() - 10);
        sequenceArrow.x0(270f);

        sequenceArrow.B0(true);
        playerArrow.B0(true);
        addMessage(game.playerState.bundle.g("marriage_tutorial_finish_btn"));
        Card discardedCard = new Card(1, 11);
        // Card(1, 11)'s face becomes deckCard.extraTexture with hasExtra true; showDubleeStep
        // later sets hasExtra back to false.
        deckCard.extraTexture = cardTextures.get(discardedCard.getCode());
        deckCard.hasExtra = true;

        buttonGroup.z();
        buttonGroup.J0(finishButton);

        showSequenceButton.v0(0, 0);
        finishButton.B();
        finishButton.y(new g2.d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                if (cardsMode) return;

                phase = 1;
                cardsMode = true;

                // The loop has no break, so every card with code 25 receives cardClickListener,
                // and the arrow values end on the last such card in hand order.
                for (CardView ca : cardActors) {
                    if (ca.card.getCode() == 25) {
                        sequenceArrow.v0(ca.X() - 14, 155);
                        sequenceArrow.x0(180);
                        playerArrow.v0(ca.X() + 17, 125);

                        ca.y(cardClickListener);
                    }
                }

                addMessage(game.playerState.bundle.g("marriage_tutorial_sequence_select"));
                buttonGroup.z();
                buttonGroup.J0(cardsButton);
                cardsButton.y(choiceClickListener);
            }
        });
    }

    /**
     * Step 3, where the tutor plays. A face-down card starts at deckDrawPosition with an h(25,
     * 590, 0.75f) action. Its completion callback calls k0 on it, creates the tutor's discard
     * Card(4, 6) at seat 1 and sends it to a random spot. DiscardDragListener is passed to the
     * discard only when that second action completes, and the spinning flags swap from seat 0 to
     * seat 1 at the start.
     */
    private void showPickupStep() {
        sequenceArrow.B0(false);
        playerArrow.B0(false);

        players.get(0).spinning = false;
        players.get(1).spinning = true;

        final CardView card = createCard(
                new Card(1, 1), backTexture,
                layout.deckDrawPosition.x, layout.deckDrawPosition.y);
        tableGroup.J0(card);
        card.w(f2.a_2.t(
                f2.a_2.h(25, 590, 0.75f),
                new f2.k_2() {
                    @Override
                    public void i() {
                        card.k0();

                        Card suggestCard = new Card(4, 6);
                        com.badlogic.gdx.graphics.g2d.l_2 suggestTexture = cardTextures.get(suggestCard.getCode());
                        discardCard = createCard(suggestCard, suggestTexture, players.get(1).X(), players.get(1).Z());
                        tableGroup.J0(discardCard);

                        // randomSpot keeps x in [startX, endX) and y in [bannerOffset, arrowTopY);
                        // only x and y are used here, while rotation goes unused.
                        final Point spot = layout.randomSpot();
                        discardCard.w(f2.a_2.t(
                                f2.a_2.h(spot.x, spot.y, 0.5f),
                                new f2.k_2() {
                                    @Override
                                    public void i() {
                                        discardCard.y(new DiscardDragListener());
                                        // originalX and originalY take the landing spot, so a
                                        // failed drag in DiscardDragListener returns the card to
                                        // where it landed rather than to seat 1.
                                        discardCard.originalX = spot.x;
                                        discardCard.originalY = spot.y;

                                        // The spinning flags swap back, seat 0 true and seat 1
                                        // false, reversing the values set at the start of this
                                        // method.
                                        players.get(0).spinning = true;
                                        players.get(1).spinning = false;

                                        sequenceArrow.B0(true);
                                        playerArrow.B0(true);

                                        // x becomes the X() of the first hand card with code 47
                                        // and is the hand end of the arrow action below; it stays
                                        // 0 if no such card is in cardActors.
                                        float x = 0;
                                        for (CardView ca : cardActors) {
                                            if (ca.card.getCode() == 47) {
                                                x = ca.X();
                                                break;
                                            }
                                        }

                                        playerArrow.v0(spot.x + 45, spot.y + 25);
                                        sequenceArrow.v0(spot.x + 10, spot.y - 85);

                                        sequenceArrow.B0(true);
                                        playerArrow.B0(true);

                                        addMessage(game.playerState.bundle.g("marriage_tutorial_choice_pickup"));

                                        if (game.playerState.localPlayerData.playSound) {
                                            game.playerState.cardThrowSound.D();
                                        }

                                        // The arrow action is built from the landing spot offset
                                        // by (+10, −85), the same offset used just above, and from
                                        // (x, 5); the second h is repeated with the same target.
                                        sequenceArrow.w(f2.a_2.d(f2.a_2.u(
                                                f2.a_2.h(spot.x + 10, spot.y - 85, 0.01f),
                                                f2.a_2.h(x, 5, 1f),
                                                f2.a_2.h(x, 5, 1f)
                                        )));
                                    }
                                }
                        ));
                    }
                }
        ));
    }

    /**
     * Step 1 creates drawnCard, Card(2, 13) drawn with backTexture at deckDrawPosition, and gives
     * it DeckDragListener, which later swaps in the face texture. The arrow action runs between
     * the draw position offset by (+10, −85) and (width / 2, 5).
     */
    private void showDeckStep() {
        addMessage(game.playerState.bundle.g("marriage_tutorial_deck_pickup"));
        playerArrow.v0(layout.deckDrawPosition.x + 45, layout.deckDrawPosition.y + 25);
        sequenceArrow.v0(layout.deckDrawPosition.x + 10, layout.deckDrawPosition.y - 85);
        sequenceArrow.w(f2.a_2.d(f2.a_2.u(
                f2.a_2.h(layout.deckDrawPosition.x + 10, layout.deckDrawPosition.y - 85, 0.01f),
                f2.a_2.h(layout.width / 2f, 5, 1f),
                f2.a_2.h(layout.width / 2f, 5, 1f)
        )));
        Card next = new Card(2, 13);
        drawnCard = createCard(next, backTexture, layout.deckDrawPosition.x, layout.deckDrawPosition.y);
        tableGroup.J0(drawnCard);

        drawnCard.y(new DeckDragListener());

        players.get(0).spinning = true;
    }

    /**
     * Step 5, the last one. It replaces the hand with a second fixed 21-card list that contains
     * pairs, clears seat 0's melds and deckCard's extra face, resets all three mode flags and
     * offers dubleeButton. A click sets dubleeMode, passes cardClickListener to the first code-12
     * card and then wires dubleeButton to choiceClickListener with stepDone false.
     */
    private void showDubleeStep() {
        players.get(0).spinning = true;

        List<Card> cards = new ArrayList<>();
        cards.add(new Card(1, 2));
        cards.add(new Card(1, 2));

        cards.add(new Card(1, 4));
        cards.add(new Card(1, 7));
        cards.add(new Card(1, 8));
        cards.add(new Card(1, 8));

        cards.add(new Card(1, 12));
        cards.add(new Card(1, 13));

        cards.add(new Card(2, 1));
        cards.add(new Card(2, 1));
        cards.add(new Card(2, 7));
        cards.add(new Card(2, 8));
        cards.add(new Card(2, 8));

        cards.add(new Card(3, 5));
        cards.add(new Card(3, 5));
        cards.add(new Card(3, 11));
        cards.add(new Card(3, 11));
        cards.add(new Card(3, 13));

        cards.add(new Card(4, 7));
        cards.add(new Card(4, 7));

        cards.add(new Card(5, 5));

        // cardActors.clear() and handGroup.N0() run before the new cards are added, so the old
        // views are no longer in the list. New cards sit at i × layout.spacing, whatever
        // updateSpacing chose last.
        cardActors.clear();
        handGroup.N0();

        players.get(0).clearMelds();

        deckCard.hasExtra = false;

        for (int i = 0; i < 21; i++) {
            final Card card = cards.get(i);
            final CardView cardActor = createCard(
                    card, cardTextures.get(card.getCode()),
                    i * layout.spacing, 0);
            handGroup.J0(cardActor);
            cardActors.add(cardActor);
        }
        sequenceMode = false;
        cardsMode = false;
        dubleeMode = false;

        sequenceArrow.A();
        playerArrow.v0(buttonGroup.X(), buttonGroup.Z() + 35);
        sequenceArrow.v0(buttonGroup.X() - 100, buttonGroup.Z() - 10);
        sequenceArrow.x0(270f);

        sequenceArrow.B0(true);
        playerArrow.B0(true);
        addMessage(game.playerState.bundle.g("marriage_tutorial_dublee_btn"));
        buttonGroup.z();
        buttonGroup.J0(dubleeButton);

        showSequenceButton.v0(0, 0);
        dubleeButton.B();
        dubleeButton.y(new g2.d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                // The dubleeMode guard makes every click after the first return early, until
                // choiceClickListener resets the flag.
                if (dubleeMode) return;

                dubleeMode = true;

                addMessage(game.playerState.bundle.g("marriage_tutorial_dublee_select"));
                // Unlike the finish and sequence steps, this loop breaks, so only the first
                // code-12 card in hand order receives cardClickListener at the start.
                for (CardView ca : cardActors) {
                    if (ca.card.getCode() == 12) {
                        sequenceArrow.v0(ca.X() - 14, 155);
                        sequenceArrow.x0(180);
                        playerArrow.v0(ca.X() + 17, 125);

                        ca.y(cardClickListener);
                        break;
                    }
                }
                dubleeButton.B();
                dubleeButton.y(choiceClickListener);
                stepDone = false;
            }
        });
    }

    /**
     * Step 4. It places the arrows by buttonGroup and adds showSequenceButton. The click enters
     * sequenceMode at phase 1, passes cardClickListener to the code-17 card or cards and swaps
     * buttonGroup's content for cardsButton wired to choiceClickListener.
     */
    private void showSequenceStep() {
        players.get(0).spinning = true;

        playerArrow.v0(buttonGroup.X(), buttonGroup.Z() + 35);
        sequenceArrow.v0(buttonGroup.X() - 100, buttonGroup.Z() - 10);
        sequenceArrow.x0(270f);
        addMessage(game.playerState.bundle.g("marriage_tutorial_sequence_btn"));

        buttonGroup.J0(showSequenceButton);

        showSequenceButton.v0(0, 0);
        showSequenceButton.B();
        showSequenceButton.y(new g2.d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                if (sequenceMode) return;

                phase = 1;
                sequenceMode = true;

                // No break, so every card with code 17 receives cardClickListener and the arrow
                // values end on the last one.
                for (CardView ca : cardActors) {
                    if (ca.card.getCode() == 17) {
                        sequenceArrow.v0(ca.X() - 14, 155);
                        sequenceArrow.x0(180);
                        playerArrow.v0(ca.X() + 17, 125);

                        ca.y(cardClickListener);
                    }
                }

                addMessage(game.playerState.bundle.g("marriage_tutorial_sequence_select"));
                buttonGroup.z();
                buttonGroup.J0(cardsButton);
                cardsButton.y(choiceClickListener);
            }
        });
    }

    /**
     * Step 2. Only the first hand card with code 21 receives cardTouchListener, so it is the only
     * card the throw listener follows. The arrows start at that card's x + 30, and the arrow
     * action runs toward logoPosition + (120, 120); if no card matches, x stays 0.
     */
    private void showThrowStep() {
        float x = 0;
        for (CardView ca : cardActors) {
            if (ca.card.getCode() == 21) {
                ca.y(cardTouchListener);
                playerArrow.v0(ca.X() + 5, 100);
                x = ca.X() + 30;
                sequenceArrow.v0(x, 5);
                sequenceArrow.B0(true);
                playerArrow.B0(true);
                break;
            }
        }
        addMessage(game.playerState.bundle.g("marriage_tutorial_throw_card"));
        sequenceArrow.w(f2.a_2.d(f2.a_2.u(
                f2.a_2.h(x, 5, 0.01f),
                f2.a_2.h(layout.logoPosition.x + 120, layout.logoPosition.y + 120, 1f),
                f2.a_2.h(layout.logoPosition.x + 120, layout.logoPosition.y + 120, 1f)
        )));
    }

    /**
     * Central step dispatcher. Both arrows get B0(false) and sequenceArrow gets A() at once. The
     * switch itself runs inside the task handed to z_2.d with 4, where the banner gets B0(false)
     * and the arrows B0(true) before the step method runs. Steps 1 to 6 map to deck, throw,
     * pickup, sequence, dublee and finish, and any other number runs none of them.
     */
    private void advanceTutorial(final int step) {
        sequenceArrow.B0(false);
        sequenceArrow.A();
        playerArrow.B0(false);

        z_2.d(new z_2.a_2() {
            @Override
            public void run() {
                tutorialBanner.B0(false);
                sequenceArrow.B0(true);
                playerArrow.B0(true);

                switch (step) {
                    case 1:
                        showDeckStep();
                        break;

                    case 2:
                        showThrowStep();
                        break;

                    case 3:
                        showPickupStep();
                        break;

                    case 4:
                        showSequenceStep();
                        break;

                    case 5:
                        showDubleeStep();
                        break;

                    case 6:
                        showFinishStep();
                        break;
                }
            }
        }, 4);
    }

    /**
     * Handles the button pressed after a group of cards is chosen. It returns until stepDone is
     * true. Then, for the active mode and phase, it marks the finished group as highlighted, plays
     * validSeqSound, raises phase and passes cardClickListener to the first card of the next
     * chain. The sequence branch returns at its end, and the cardsMode branch falls through to the
     * dubleeMode check, which is false during that flow.
     */
    g2.d_2 choiceClickListener = new g2.d_2() {
        @Override
        public void l(InputEvent event, float x, float y) {
            if (!stepDone) return;

            if (sequenceMode) {
                if (phase == 1) {
                    for (CardView ca : cardActors) {
                        // Codes 17, 18 and 19 are the chain cardClickListener walks in phase 1, so
                        // these are the cards selected in the first group.
                        if (ca.card.getCode() == 17 || ca.card.getCode() == 18 || ca.card.getCode() == 19) {
                            ca.highlighted = true;
                        }
                    }

                    if (game.playerState.localPlayerData.playSound) {
                        game.playerState.validSeqSound.D();
                    }

                    phase = 2;
                    for (CardView ca : cardActors) {
                        // The next chain starts at code 111. The loop has no break, so each match
                        // receives cardClickListener and the arrow values end on the last match.
                        if (ca.card.getCode() == 111) {
                            sequenceArrow.v0(ca.X() - 14, 155);
                            sequenceArrow.x0(180);
                            playerArrow.v0(ca.X() + 17, 125);

                            ca.y(cardClickListener);
                        }
                    }
                    // Reset so the button waits until cardClickListener sees code 113 selected.
                    stepDone = false;
                } else if (phase == 2) {
                    for (CardView ca : cardActors) {
                        if (ca.card.getCode() == 111 || ca.card.getCode() == 112 || ca.card.getCode() == 113) {
                            ca.highlighted = true;
                        }
                    }

                    if (game.playerState.localPlayerData.playSound) {
                        game.playerState.validSeqSound.D();
                    }

                    phase = 3;
                    for (CardView ca : cardActors) {
                        if (ca.card.getCode() == 46) {
                            sequenceArrow.v0(ca.X() - 14, 155);
                            sequenceArrow.x0(180);
                            playerArrow.v0(ca.X() + 17, 125);

                            ca.y(cardClickListener);
                        }
                    }
                    stepDone = false;
                } else {
                    // completed here
                    if (game.playerState.localPlayerData.playSound) {
                        game.playerState.validSeqSound.D();
                    }

                    // remove the selected cards from the hand
                    for (final Iterator<CardView> i = cardActors.iterator(); i.hasNext(); ) {
                        final CardView ca = i.next();
                        if (ca.selected) {
                            i.remove();
                            ca.k0();
                        }
                    }

                    // reassign the slot positions
                    for (int i = 0; i < cardActors.size(); i++) {
                        final CardView card = cardActors.get(i);
                        card.F0(i);

                        card.originalX = slotPositions.get(i);
                        card.originalY = 0;

                        card.w(f2.a_2.s(f2.a_2.h(slotPositions.get(i), 0, 0.2f)));
                    }
                    sequenceMode = false;

                    // These three groups are fixed values built here and are not read from the
                    // selected cards, so the display is the same whatever cards were selected.
                    List<List<Card>> meldDisplayCards = new ArrayList<>();

                    List<Card> cards = new ArrayList<>();
                    cards.add(new Card(1, 7));
                    cards.add(new Card(1, 8));
                    cards.add(new Card(1, 9));
                    meldDisplayCards.add(cards);

                    cards = new ArrayList<>();
                    cards.add(new Card(1, 11));
                    cards.add(new Card(1, 12));
                    cards.add(new Card(1, 13));
                    meldDisplayCards.add(cards);

                    cards = new ArrayList<>();
                    cards.add(new Card(4, 6));
                    cards.add(new Card(4, 7));
                    cards.add(new Card(4, 8));
                    meldDisplayCards.add(cards);

                    players.get(0).setMelds(meldDisplayCards);

                    tutorialBanner.B0(true);
                    advanceTutorial(6);
                    stepDone = false;
                }
                // Returns so that the cardsMode and dubleeMode checks below are never reached from
                // a sequence click.
                return;

            } else if (cardsMode) {
                if (phase == 1) {
                    for (CardView ca : cardActors) {
                        // Phase 1 of the finish flow highlights the 25, 35 and 45 chain, then
                        // passes cardClickListener to the code-12 cards for phase 2.
                        if (ca.card.getCode() == 25 || ca.card.getCode() == 35 || ca.card.getCode() == 45) {
                            ca.highlighted = true;
                        }
                    }

                    if (game.playerState.localPlayerData.playSound) {
                        game.playerState.validSeqSound.D();
                    }

                    phase = 2;
                    for (CardView ca : cardActors) {
                        if (ca.card.getCode() == 12) {
                            sequenceArrow.v0(ca.X() - 14, 155);
                            sequenceArrow.x0(180);
                            playerArrow.v0(ca.X() + 17, 125);

                            ca.y(cardClickListener);
                        }
                    }
                    stepDone = false;
                } else if (phase == 2) {
                    for (CardView ca : cardActors) {
                        if (ca.card.getCode() == 12 || ca.card.getCode() == 13 || ca.card.getCode() == 55) {
                            ca.highlighted = true;
                        }
                    }

                    if (game.playerState.localPlayerData.playSound) {
                        game.playerState.validSeqSound.D();
                    }

                    phase = 3;
                    for (CardView ca : cardActors) {
                        if (ca.card.getCode() == 27) {
                            sequenceArrow.v0(ca.X() - 14, 155);
                            sequenceArrow.x0(180);
                            playerArrow.v0(ca.X() + 17, 125);

                            ca.y(cardClickListener);
                        }
                    }
                    stepDone = false;
                } else if (phase == 3) {
                    for (CardView ca : cardActors) {
                        // From phase 3 on, a card must also be selected to be highlighted, because
                        // phase 4's chain looks for a code-311 card that is not yet selected, so
                        // the hand can hold more than one 311 and only the chosen one belongs to
                        // this group.
                        if ((ca.card.getCode() == 27 || ca.card.getCode() == 37 || ca.card.getCode() == 311) && ca.selected) {
                            ca.highlighted = true;
                        }
                    }

                    if (game.playerState.localPlayerData.playSound) {
                        game.playerState.validSeqSound.D();
                    }

                    phase = 4;
                    for (CardView ca : cardActors) {
                        if (ca.card.getCode() == 213) {
                            sequenceArrow.v0(ca.X() - 14, 155);
                            sequenceArrow.x0(180);
                            playerArrow.v0(ca.X() + 17, 125);

                            ca.y(cardClickListener);
                        }
                    }
                    stepDone = false;
                } else {
                    // Last group of the finish flow. The chosen cards stay in cardActors because
                    // showDubleeStep replaces the whole hand; the banner gets B0(true) and step 5
                    // follows.
                    if (game.playerState.localPlayerData.playSound) {
                        game.playerState.validSeqSound.D();
                    }

                    for (CardView ca : cardActors) {
                        if ((ca.card.getCode() == 213 || ca.card.getCode() == 313 || ca.card.getCode() == 311) && ca.selected) {
                            ca.highlighted = true;
                        }
                    }
                    tutorialBanner.B0(true);
                    advanceTutorial(5);
                    stepDone = false;
                }
            }

            // Collects the Card of every selected view in hand order, removes those views, reflows
            // the rest and hands the list to seat 0 through setHand after clearMelds. Both arrows
            // get B0(false), and the completion dialog is requested through the same z_2.d call
            // with 4 that advanceTutorial uses.
            if (dubleeMode) {
                if (game.playerState.localPlayerData.playSound) {
                    game.playerState.validSeqSound.D();
                }

                List<Card> cards = new ArrayList<>();
                // The same iterator removal as the sequence branch, but each removed card's Card
                // is kept in cards first.
                for (final Iterator<CardView> i = cardActors.iterator(); i.hasNext(); ) {
                    final CardView ca = i.next();
                    if (ca.selected) {
                        cards.add(ca.card);
                        i.remove();
                        ca.k0();
                    }
                }

                // reassign the slot positions
                for (int i = 0; i < cardActors.size(); i++) {
                    final CardView card = cardActors.get(i);
                    card.F0(i);

                    card.originalX = slotPositions.get(i);
                    card.originalY = 0;

                    card.w(f2.a_2.s(f2.a_2.h(slotPositions.get(i), 0, 0.2f)));
                }
                // Both flags are cleared, so later clicks on dubleeButton return at the stepDone
                // check and cardClickListener no longer enters its dubleeMode branch.
                sequenceMode = false;
                dubleeMode = false;

                players.get(0).clearMelds();
                players.get(0).setHand(cards);

                sequenceArrow.B0(false);
                playerArrow.B0(false);
                tutorialBanner.B0(true);
                // stepDone is reset right after this call, so a second press of the button before
                // the dialog opens returns at the first check.
                z_2.d(new z_2.a_2() {
                    @Override
                    public void run() {
                        showCompleteDialog();
                    }
                }, 4);

                stepDone = false;
            }
        }
    };

    /**
     * marriageTutorialCompleted is saved before the dialog is built, so the tutorial counts as
     * done even if OK is never pressed. The 702×495 dialog goes at ((width − 702) / 2, (height −
     * 495) / 2), which is (289, 112.5) on 1280×720.
     */
    private void showCompleteDialog() {
        game.playerState.localPlayerData.marriageTutorialCompleted = true;
        LocalStorage.saveLocalPlayerData(game.playerState.localPlayerData);
        w_2 dialog = new w_2(
                game.playerState.bundle.g("marriage_tutorial_complete_title"),
                dialogStyle);
        dialog.y0(702, 495);
        dialog.v0((layout.width - 702) / 2f, (layout.height - 495) / 2f);
        dialog.K1().P0(1);
        dialog.L1().D1(110);

        dialog.l1();
        dialog.O1(true);
        dialog.P1(false);
        dialog.Q1(false);

        // The 582-wide text at x 60 leaves 60 on each side of the 702-wide dialog: 60 + 582 + 60 =
        // 702.
        String messageHtml = game.playerState.bundle.g("marriage_tutorial_complete_desc");
        com.badlogic.gdx.scenes.scene2d.ui.g_2 content = new com.badlogic.gdx.scenes.scene2d.ui.g_2(messageHtml, game.playerState.skin, "normal_text_light_style");
        content.v0(60f, 250f);
        content.q0(theme.textColor);
        content.V0(true);
        content.P0(1);
        content.C0(582f);
        dialog.J0(content);

        com.badlogic.gdx.scenes.scene2d.a_2 addBtn = new com.badlogic.gdx.scenes.scene2d.ui.f_2(
                game.playerState.bundle.g("marriage_online_ok_btn"),
                buttonStyle);
        addBtn.y0(200, 69);
        // x 251 centres the 200-wide button: (702 − 200) / 2 = 251.
        addBtn.v0(251, 60);

        addBtn.y(new g2.d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                // Leaves through game.setScreen with a new MainScreen; within this class the
                // stages are released only by d, through disposeStages.
                game.setScreen(new MainScreen(game));
            }
        });
        dialog.J0(addBtn);

        dialog.l1();
        dialog.O1(true);
        dialog.P1(false);
        dialog.Q1(false);

        // backgroundImage, sized to the whole layout in buildUi, is passed to stage.P before the
        // dialog, and uiStage.g0() gets B0(false).
        stage.P(backgroundImage);
        uiStage.g0().B0(false);
        stage.P(dialog);
    }

    /**
     * Calls a() on both stages. They are assigned only in show, so calling this before show
     * reaches a null field.
     */
    public void disposeStages() {
        stage.a();
        uiStage.a();
    }

    /**
     * Per-frame work: uiStage is handled before stage, and only stage is given delta through N.
     */
    @Override
    public void a(float delta) {
        uiStage.h0().a();
        uiStage.X();

        stage.h0().a();
        stage.N(delta);
        stage.X();
    }

    /**
     * Both viewports get the new size with true; the logical size fixed by BoardLayout does not
     * change.
     */
    @Override
    public void b(int width, int height) {
        uiStage.h0().o(width, height, true);
        stage.h0().o(width, height, true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void d() {
        disposeStages();
    }

    @Override
    public void show() {
        // The two stages use different viewport types built with the same layout size and share
        // game.batch. Only stage is passed to f1.g_2.d.f, and buildUi runs last because it needs
        // both stages.
        final k2.c_2 viewport = new k2.c_2(layout.width, layout.height);

        uiStage = new com.badlogic.gdx.scenes.scene2d.d_2(viewport, game.batch);
        stage = new com.badlogic.gdx.scenes.scene2d.d_2(new k2.a_2(layout.width, layout.height), game.batch);
        f1.g_2.d.f(stage);

        buildUi();
    }

    /**
     * Fixed board geometry, computed once in the constructor from aspectRatio. Value 1 gives
     * 1280×720, value 2 gives 1440×720 and any other value uses logicalWidth×logicalHeight.
     * updateSpacing is the only part that changes later.
     */
    private class BoardLayout {
        private final List<Point> playerPositions;
        private final HashMap<Integer, Float> normalSpacings;
        private final HashMap<Integer, Float> compactSpacings;

        private final Point dialogPosition;
        private final Point buttonGroupPosition;
        private final Point deckPosition;
        private final Point deckDrawPosition;
        private final Point logoPosition;

        /**
         * Both are horizontal card steps: columnWidth = (width − 114) / 21 and rowHeight = (width
         * − 114) / 20. So the 114-wide face of the last card ends exactly at width with 22 cards
         * on columnWidth or 21 cards on rowHeight.
         */
        private final float columnWidth;
        private final float rowHeight;
        private float spacing;

        private final int height;
        private final int width;
        private final int dialogHeight;
        private final int buttonGroupHeight;
        private final int startX;
        private final int endX;
        private final int bannerOffset;
        private final int arrowTopY;

        public BoardLayout() {
            boolean wide;

            playerPositions = new ArrayList<>();
            normalSpacings = new HashMap<>();
            compactSpacings = new HashMap<>();
            if (game.playerState.localPlayerData.aspectRatio != 1) {
                if (game.playerState.localPlayerData.aspectRatio == 2) {
                    this.width = 1440;
                    this.height = 720;

                    // Preset values follow the general formula: (1440 − 114) / 21 = 63.142857 and
                    // (1440 − 114) / 20 = 66.3.
                    columnWidth = 63.142857f;
                    rowHeight = 66.3f;

                    wide = true;

                } else {
                    this.width = game.playerState.logicalWidth;
                    this.height = game.playerState.logicalHeight;

                    // Both steps divide logicalWidth, not logicalHeight, matching the preset
                    // pairs, which depend only on width.
                    columnWidth = (game.playerState.logicalWidth - 114.0f) / 21f;
                    rowHeight = (game.playerState.logicalWidth - 114.0f) / 20f;

                    // Only layouts wider than 1280 count as wide here and get the 25 margins
                    // below.
                    wide = game.playerState.logicalWidth > 1280;
                }
            } else {
                this.width = 1280;
                this.height = 720;

                // (1280 − 114) / 21 = 55.52381 and (1280 − 114) / 20 = 58.3.
                columnWidth = 55.52381f;
                rowHeight = 58.3f;
                wide = false;
            }

            // normalSpacings maps slots 0 to 21 and compactSpacings slots 0 to 22, in each case
            // one slot more than the largest hand updateSpacing pairs with that map (21 and 22
            // cards).
            spacing = rowHeight;
            for (int i = 0; i < 22; i++) {
                normalSpacings.put(i, i * rowHeight);
            }
            for (int i = 0; i < 23; i++) {
                compactSpacings.put(i, i * columnWidth);
            }
            // Assigning the static field here means that building a BoardLayout resets every
            // instance's slot map to the normal spacing.
            slotPositions = normalSpacings;

            // Margins are 25 on wide layouts and 5 otherwise, rising to 70 and 50 when getType()
            // reports iOS and width is above 1280. px sets the left margin and py the right
            // margin; py enters only horizontal sums.
            int px = wide ? 25 : 5;
            int py = wide ? 25 : 5;

            if (f1.g_2.a.getType() == Application.ApplicationType.iOS) {
                if (width > 1280) {
                    px = 70;
                    py = 50;
                }
            }

            this.dialogPosition = new Point(px, 190);
            // 165 + 110 + 15 = 290 is taken off the height; on a 720-high layout that leaves 430.
            this.dialogHeight = height - 165 - 110 - 15;

            // Seats 1 to 3 share the top row with three equal gaps, the last one between seat 3
            // and the right margin. On 1280×720: ((1280 − 5 − 320) − 330 − 5) / 3 = 620 / 3 = 206
            // by integer division, putting the seats at x 325, 641 and 957 on y 605.
            int spaceBtwPlayers = ((width - px - 310 - 10) - 330 - py) / 3;
            this.playerPositions.add(0, new Point(px + 310 + 10, 165));
            this.playerPositions.add(1, new Point(this.playerPositions.get(0).x, height - 5 - 110));
            this.playerPositions.add(2, new Point(this.playerPositions.get(1).x + 110 + spaceBtwPlayers, this.playerPositions.get(1).y));
            this.playerPositions.add(3, new Point(this.playerPositions.get(2).x + 110 + spaceBtwPlayers, this.playerPositions.get(2).y));

            // buttonGroup sits 210 wide against the right margin. On 1280×720 that gives
            // buttonGroup (1065, 242) with height 348, deck (835, 422) and draw position (868,
            // 416).
            this.buttonGroupPosition = new Point(width - py - 210, 242);
            this.buttonGroupHeight = height - 242 - 130;
            this.deckPosition = new Point(buttonGroupPosition.x - 230, buttonGroupPosition.y + 180);
            this.deckDrawPosition = new Point(deckPosition.x + 33, deckPosition.y - 6);

            // Seat 4 shares row 165 with seat 0 and lines up with deckDrawPosition.x, 868 on
            // 1280×720.
            this.playerPositions.add(4, new Point(deckDrawPosition.x, 165));

            // shiftFromPx centres the 338-wide logo in the span from seat 0's left edge to seat
            // 4's right edge. On 1280×720: endPX 978, shift (978 − 325 − 338) / 2 = 157, so the
            // logo goes at (483, 235).
            int endPX = this.playerPositions.get(4).x + 110;
            int startPX = this.playerPositions.get(0).x;
            int shiftFromPx = (endPX - startPX - 338) / 2;

            this.logoPosition = new Point(
                    px + 311 + 10 + shiftFromPx,
                    (height - 250) / 2);

            // These four bound randomSpot: on 1280×720, startX 500, endX 705, bannerOffset 200 and
            // arrowTopY 605 − 180 = 425.
            startX = this.playerPositions.get(0).x + 175;
            endX = deckPosition.x - 130;
            bannerOffset = 200;
            arrowTopY = this.playerPositions.get(1).y - 180;
        }

        // Random spot and rotation on the table for a thrown card
        public Point randomSpot() {
            // Both bounds must stay positive, so endX must exceed startX and arrowTopY must exceed
            // bannerOffset; on 1280×720 they are 205 and 225.
            int x = game.random.nextInt(endX - startX) + startX;
            int y = game.random.nextInt(arrowTopY - bannerOffset) + bannerOffset;
            Point point = new Point(x, y);
            point.rotation = game.random.nextInt(180);
            return point;
        }

        // Tighter card spacing once the hand holds more than 21 cards
        public void updateSpacing() {
            // Called after each insert into or throw from cardActors in the drag listeners, before
            // their reflow loops read slotPositions. The removals in choiceClickListener do not
            // call it.
            if (cardActors.size() > 21) {
                spacing = columnWidth;
                slotPositions = compactSpacings;
            } else {
                spacing = rowHeight;
                slotPositions = normalSpacings;
            }
        }
    }

    /**
     * Drag handling for the tutor's discard in step 3. A hand card under the dragged card's left
     * edge when moving left, or its right edge when moving right, becomes hovered and gets an e(0,
     * 60, 0.2f) action, while the previously hovered card is sent back to its originalX/originalY.
     * A release over a hovered card inserts discardCard into cardActors, reflows the hand and
     * starts step 4.
     */
    private class DiscardDragListener extends g2.a_2 {
        private CardView hovered = null;
        private boolean soundPlayed = false;

        @Override
        public void e(InputEvent event, float x, float y, float deltaX, float deltaY) {
            if (sequenceMode || dubleeMode || cardsMode) return;

            if (event.r() > 0) return;

            final com.badlogic.gdx.scenes.scene2d.a_2 actor = event.e();
            final CardView card = (CardView) actor;
            // Any other actor that reaches this listener is ignored, so only discardCard can be
            // dragged with it.
            if (!card.equals(discardCard)) return;

            // soundPlayed limits cardPickSound to once per drag; touch-down in i resets it.
            if (!soundPlayed && game.playerState.localPlayerData.playSound) {
                game.playerState.cardPickSound.D();
                soundPlayed = true;
            }

            discardCard.g0(x - 57, y - 79f);
            // 159 is the card height from createCard. While Z() is above it, the drag counts as
            // off the hand row: the hovered card is sent back home and no target is searched.
            if (discardCard.Z() > 159f) {
                if (hovered != null) {
                    hovered.w(f2.a_2.h(hovered.originalX, hovered.originalY, 0.01f));
                }
                return;
            }

            CardView targetCard = null;
            // Worked example on 1280×720 with 21 cards at spacing 58.3, hand cards at x 0, 58.3,
            // 116.6 and 174.9. A dragged card at X() 70 moving left scans from index 0 and takes
            // the first card with X() below 70 and X() + 58.3 at least 70, which is slot 1. Moving
            // right, its right edge 70 + 114 = 184 is tested from the end, and slot 3 at 174.9 is
            // the first to hold it. A deltaX of 0 picks no target.
            if (deltaX < 0) {
                for (int i = 0; i < cardActors.size(); i++) {
                    final CardView next = cardActors.get(i);
                    if (!next.equals(card) && card.X() > next.X() && card.X() <= next.X() + layout.spacing) {
                        targetCard = next;
                        break;
                    }
                }
            } else if (deltaX > 0) {
                for (int i = cardActors.size() - 1; i >= 0; i--) {
                    final CardView next = cardActors.get(i);
                    if (!next.equals(card) && card.X() + 114 >= next.X() && card.X() + 114 <= next.X() + layout.spacing) {
                        targetCard = next;
                        break;
                    }
                }
            }

            if (targetCard == null) {
                return;
            }

            // Same target as the last move, so nothing is restarted on every small drag step.
            if (targetCard.equals(hovered)) {
                return;
            }

            // The previous hovered card is sent back to its originalX/originalY before the new one
            // gets its action, so at most one hand card carries the e(0, 60) action at a time.
            if (hovered != null && !targetCard.equals(hovered)) {
                hovered.w(f2.a_2.h(hovered.originalX, hovered.originalY, 0.2f));
            }
            hovered = targetCard;
            hovered.w(f2.a_2.e(0, 60, 0.2f));
        }

        @Override
        public void i(InputEvent event, float x, float y, int pointer, int button) {
            // At touch-down the drag state is reset, x0(0) is applied, and discardCard is passed
            // to handGroup.J0; a release that misses the hand passes it back to tableGroup.J0.
            if (pointer > 0) return;
            discardCard.x0(0);
            hovered = null;
            soundPlayed = false;
            handGroup.J0(discardCard);
        }

        @Override
        public void j(InputEvent event, float x, float y, int pointer, int button) {
            if (pointer > 0) return;

            // A release off the row, or with no hand card targeted, sends the discard back to its
            // table spot, recorded in originalX and originalY when it landed.
            if (discardCard.Z() > 159f || hovered == null) {
                discardCard.w(f2.a_2.h(discardCard.originalX, discardCard.originalY, 0.2f));
                tableGroup.J0(discardCard);
                if (hovered != null) {
                    hovered.w(f2.a_2.h(hovered.originalX, hovered.originalY, 0.01f));
                }
                return;
            }

            // indexOf gives the hovered slot. The card goes after it only when its X() is beyond
            // the current last card's X(); otherwise it takes the hovered index and pushes that
            // card one place right. Example: hovered slot 5 and a drop left of the last card gives
            // index 5, and the old slot-5 card becomes 6.
            int targetSlot = cardActors.indexOf(hovered);
            if (discardCard.X() > cardActors.get(cardActors.size() - 1).X()) {
                cardActors.add(targetSlot + 1, discardCard);
            } else {
                cardActors.add(targetSlot, discardCard);
            }
            discardCard.B();

            // After the insert the hand holds 22 cards, so updateSpacing switches to
            // compactSpacings before the reflow; on 1280×720, slot 21 then sits at 21 × 55.52381 =
            // 1166 and its face ends at 1280.
            layout.updateSpacing();

            for (int i = 0; i < cardActors.size(); i++) {
                final CardView ci = cardActors.get(i);
                ci.F0(i);

                ci.originalX = slotPositions.get(i);
                ci.originalY = 0;

                ci.w(f2.a_2.h(slotPositions.get(i), 0, 0.2f));
            }

            if (drawnCard != null) {
                drawnCard.B();
            }
            tutorialBanner.B0(true);
            advanceTutorial(4);
        }
    }

    /**
     * Drag handling for the face-down drawnCard of step 1, with the same target search and
     * insertion rule as DiscardDragListener. hoverStarted records that the face texture has been
     * swapped in, and from then on the release always inserts the card. A successful release
     * clears highlighted on every table card, sets the face texture again, sets drawnCard to null
     * and starts step 2.
     */
    private class DeckDragListener extends g2.a_2 {
        private CardView hovered = null;
        private boolean soundPlayed = false;
        private boolean hoverStarted = false;

        @Override
        public void e(InputEvent event, float x, float y, float deltaX, float deltaY) {
            if (sequenceMode || dubleeMode || cardsMode) return;

            if (event.r() > 0) return;

            final com.badlogic.gdx.scenes.scene2d.a_2 actor = event.e();
            final CardView card = (CardView) actor;
            // Once drawnCard is set to null on a successful release, every later event on that
            // actor returns here.
            if (!card.equals(drawnCard)) return;

            if (!soundPlayed && game.playerState.localPlayerData.playSound) {
                game.playerState.cardPickSound.D();
                soundPlayed = true;
            }

            drawnCard.g0(x - 57, y - 79f);
            if (drawnCard.Z() > 159f) {
                if (hovered != null) {
                    hovered.w(f2.a_2.h(hovered.originalX, hovered.originalY, 0.01f));
                }
                return;
            }

            // reveal the card face once it is over the hand
            if (!hoverStarted && drawnCard.Z() <= 159f) {
                // hovered is assigned at the end of a move, so the swap happens on the move after
                // the first hover, not on the move that finds it.
                if (hovered != null) {
                    hoverStarted = true;
                    final int code = drawnCard.card.getCode();
                    drawnCard.frontTexture = cardTextures.get(code);
                }
            }

            CardView targetCard = null;
            if (deltaX < 0) {
                for (int i = 0; i < cardActors.size(); i++) {
                    final CardView next = cardActors.get(i);
                    if (!next.equals(card) && card.X() > next.X() && card.X() <= next.X() + layout.spacing) {
                        targetCard = next;
                        break;
                    }
                }
            } else if (deltaX > 0) {
                for (int i = cardActors.size() - 1; i >= 0; i--) {
                    final CardView next = cardActors.get(i);
                    if (!next.equals(card) && card.X() + 114 >= next.X() && card.X() + 114 <= next.X() + layout.spacing) {
                        targetCard = next;
                        break;
                    }
                }
            }

            if (targetCard == null) {
                return;
            }

            if (targetCard.equals(hovered)) {
                return;
            }

            if (hovered != null && !targetCard.equals(hovered)) {
                hovered.w(f2.a_2.h(hovered.originalX, hovered.originalY, 0.2f));
            }
            hovered = targetCard;
            hovered.w(f2.a_2.e(0, 60, 0.2f));
        }

        @Override
        public void i(InputEvent event, float x, float y, int pointer, int button) {
            if (pointer > 0) return;
            hovered = null;
            soundPlayed = false;
            hoverStarted = false;
            handGroup.J0(drawnCard);
        }

        @Override
        public void j(InputEvent event, float x, float y, int pointer, int button) {
            if (pointer > 0) return;

            // After hoverStarted is true, the snap-back is skipped even for a release off the row
            // or with no hovered card, so a card whose face has been shown is inserted instead of
            // returned to the deck.
            if (drawnCard.Z() > 159f || hovered == null) {
                if (!hoverStarted) {
                    drawnCard.w(f2.a_2.h(drawnCard.originalX, drawnCard.originalY, 0.1f));
                    tableGroup.J0(drawnCard);
                    return;
                }
            }

            int targetSlot = cardActors.indexOf(hovered);
            if (drawnCard.X() > cardActors.get(cardActors.size() - 1).X()) {
                cardActors.add(targetSlot + 1, drawnCard);
            } else {
                cardActors.add(targetSlot, drawnCard);
            }

            drawnCard.B();
            // 57 and 79.5 are the same half-size values createCard passes to t0.
            drawnCard.t0(57, 79.5f);

            layout.updateSpacing();

            for (int i = 0; i < cardActors.size(); i++) {
                final CardView ci = cardActors.get(i);
                ci.F0(i);

                ci.originalX = slotPositions.get(i);
                ci.originalY = 0;

                ci.w(f2.a_2.s(f2.a_2.h(slotPositions.get(i), 0, 0.2f)));
            }

            // Every actor in tableGroup is treated as a CardView here. Only cards may be added to
            // that group.
            for (com.badlogic.gdx.scenes.scene2d.a_2 tableActor : tableGroup.U0()) {
                ((CardView) tableActor).highlighted = false;
            }
            // Set again because a release can come right after the first hover, before
            // hoverStarted was set, while the card still shows backTexture.
            drawnCard.frontTexture = cardTextures.get(drawnCard.card.getCode());
            drawnCard = null;

            tutorialBanner.B0(true);
            advanceTutorial(2);
        }
    }

    /**
     * Drag-to-throw handling for the single card given this listener in step 2. Only one card is
     * followed at a time through dragged, and finished blocks every event while a snap-back runs,
     * until its completion calls reset. A release above the hand row throws the card to a random
     * table spot and starts step 3; any other release returns it to its slot.
     */
    private final g2.a_2 cardTouchListener = new g2.a_2() {
        private boolean finished = false;
        private CardView hovered = null, dragged = null;
        // Value of b0() saved at touch-down and passed back to F0 on release; −1 means no drag has
        // started.
        private int dragStartZ = -1;

        // Reset the drag state
        private void reset() {
            finished = false;
            hovered = null;
            dragged = null;
            dragStartZ = -1;
        }

        @Override
        public void e(InputEvent event, float x, float y, float deltaX, float deltaY) {
            // Set only during a snap-back, so moves made while the card is returning are ignored.
            if (finished) return;

            final com.badlogic.gdx.scenes.scene2d.a_2 actor = event.e();
            final CardView card = (CardView) actor;

            // handle events only for the dragged actor and nothing else
            if (!card.equals(dragged)) {
                return;
            }

            if (sequenceMode || dubleeMode || cardsMode) return;

            dragged.g0(x - 57, y - 79.5f);

            if (dragged.Z() > 159f) {
                if (hovered != null) {
                    hovered.w(f2.a_2.h(hovered.originalX, hovered.originalY, 0.01f));
                }
                return;
            }

            CardView targetCard = null;
            if (deltaX < 0) {
                for (int i = 0; i < cardActors.size(); i++) {
                    final CardView next = cardActors.get(i);
                    if (!next.equals(card) && card.X() > next.X() && card.X() <= next.X() + layout.spacing) {
                        targetCard = next;
                        break;
                    }
                }
            } else if (deltaX > 0) {
                for (int i = cardActors.size() - 1; i >= 0; i--) {
                    final CardView next = cardActors.get(i);
                    if (!next.equals(card) && card.X() + 114 >= next.X() && card.X() + 114 <= next.X() + layout.spacing) {
                        targetCard = next;
                        break;
                    }
                }
            }

            if (targetCard == null) {
                return;
            }

            if (targetCard.equals(hovered)) {
                return;
            }

            if (hovered != null && !targetCard.equals(hovered)) {
                hovered.w(f2.a_2.h(hovered.originalX, hovered.originalY, 0.2f));
            }
            hovered = targetCard;
            hovered.w(f2.a_2.e(0, 60, 0.2f));
        }

        @Override
        public void i(InputEvent event, float x, float y, int pointer, int button) {
            if (finished) return;

            // A second touch while a card is being followed returns here, so it cannot replace
            // dragged mid-drag.
            if (dragged != null) {
                return;
            }

            final com.badlogic.gdx.scenes.scene2d.a_2 actor = event.e();
            dragged = (CardView) actor;

            dragStartZ = dragged.b0();
            // 25 is above every index 0 to 21 that the reflow loops can pass to F0 with at most 22
            // cards, and dragStartZ restores the old value on release.
            dragged.F0(25);
            hovered = null;
        }

        @Override
        public void j(InputEvent event, float x, float y, int pointer, int button) {
            if (finished) return;
            final com.badlogic.gdx.scenes.scene2d.a_2 actor = event.e();
            final CardView card = (CardView) actor;

            // handle events only for the dragged actor and nothing else
            if (!card.equals(dragged)) {
                return;
            }

            card.F0(dragStartZ);
            // A card that is both selected and highlighted stays where it is: the release only
            // restores F0 and clears dragged.
            if (card.selected && card.highlighted) {
                dragged = null;
                return;
            }

            // The card leaves cardActors before updateSpacing and the reflow, so the rest close
            // the gap with spacing for the new count. From the 22 cards after the deck draw, the
            // hand drops to 21 and goes back to normalSpacings, with slot 20 at 20 × 58.3 = 1166
            // on 1280×720.
            if (dragged.Z() > 159f) {
                final Point spot = layout.randomSpot();
                tableGroup.J0(card);
                cardActors.remove(card);

                layout.updateSpacing();

                for (int i = 0; i < cardActors.size(); i++) {
                    final CardView ci = cardActors.get(i);
                    ci.F0(i);

                    ci.originalX = slotPositions.get(i);
                    ci.originalY = 0;

                    ci.w(f2.a_2.s(f2.a_2.h(slotPositions.get(i), 0, 0.2f)));
                }

                card.originalX = spot.x;
                card.originalY = spot.y;
                card.B();

                // The rotation from randomSpot, from 0 to 179, is used only on this thrown-card
                // path.
                f2.j_2 seq = f2.a_2.n(spot.rotation, 0.5f);
                card.w(f2.a_2.t(
                        f2.a_2.j(f2.a_2.h(spot.x, spot.y, 0.5f), seq),
                        f2.a_2.p(new Runnable() {
                            @Override
                            public void run() {
                                dragged = null;
                            }
                        }))
                );

                if (game.playerState.localPlayerData.playSound) {
                    game.playerState.cardThrowSound.D();
                }
                tutorialBanner.B0(true);
                advanceTutorial(3);
            } else {
                // finished stays true until the snap-back action's completion calls reset, and
                // every handler returns at its first check in the meantime.
                finished = true;
                dragged.F0(dragStartZ);
                dragged.w(f2.a_2.t(f2.a_2.h(card.originalX, card.originalY, 0.2f), new f2.k_2() {
                    @Override
                    public void i() {
                        reset();
                    }
                }));
                if (hovered != null) {
                    hovered.w(f2.a_2.h(hovered.originalX, hovered.originalY, 0.15f));
                }
            }
        }
    };

    /**
     * Toggles a card's selected flag: a deselect sends it back to (originalX, originalY), and a
     * select gives it h(originalX, 60, 0.1f). On a select, the active mode and phase choose a
     * chain of codes. Selecting one card passes cardClickListener to the next code's card and
     * moves the arrow values there, and selecting the last card sets stepDone and places the
     * arrows by buttonGroup for choiceClickListener.
     */
    private final g2.d_2 cardClickListener = new g2.d_2() {
        @Override
        public void l(InputEvent event, float x, float y) {
            final CardView ca = (CardView) event.e();
            if (ca.selected) {
                f2.e_2 move = f2.a_2.h(ca.originalX, ca.originalY, 0.1f);
                ca.selected = false;
                ca.w(move);
            } else {
                ca.selected = true;
                ca.B();
                ca.w(f2.a_2.h(ca.originalX, 60, 0.1f));
                // sequenceMode chains by phase: 17 → 18 → 19, then 111 → 112 → 113, then 46 → 47 →
                // 48. Any phase other than 1 or 2 uses the third chain.
                if (sequenceMode) {
                    if (phase == 1) {
                        if (ca.card.getCode() == 17) {
                            for (CardView card : cardActors) {
                                if (card.card.getCode() == 18) {
                                    sequenceArrow.v0(card.X() - 14, 155);
                                    sequenceArrow.x0(180);
                                    playerArrow.v0(card.X() + 17, 125);

                                    card.y(cardClickListener);
                                }
                            }
                        } else if (ca.card.getCode() == 18) {
                            for (CardView card : cardActors) {
                                if (card.card.getCode() == 19) {
                                    sequenceArrow.v0(card.X() - 14, 155);
                                    sequenceArrow.x0(180);
                                    playerArrow.v0(card.X() + 17, 125);

                                    card.y(cardClickListener);
                                }
                            }
                        } else if (ca.card.getCode() == 19) {
                            // End of the first chain. stepDone now lets choiceClickListener act,
                            // and the arrow values go back to buttonGroup, the same placement the
                            // step methods use.
                            sequenceArrow.A();
                            playerArrow.v0(buttonGroup.X(), buttonGroup.Z() + 35);
                            sequenceArrow.v0(buttonGroup.X() - 100, buttonGroup.Z() - 10);
                            sequenceArrow.x0(270f);
                            stepDone = true;
                        }
                    } else if (phase == 2) {
                        if (ca.card.getCode() == 111) {
                            for (CardView card : cardActors) {
                                if (card.card.getCode() == 112) {
                                    sequenceArrow.v0(card.X() - 14, 155);
                                    sequenceArrow.x0(180);
                                    playerArrow.v0(card.X() + 17, 125);

                                    card.y(cardClickListener);
                                }
                            }
                        } else if (ca.card.getCode() == 112) {
                            for (CardView card : cardActors) {
                                if (card.card.getCode() == 113) {
                                    sequenceArrow.v0(card.X() - 14, 155);
                                    sequenceArrow.x0(180);
                                    playerArrow.v0(card.X() + 17, 125);

                                    card.y(cardClickListener);
                                }
                            }
                        } else if (ca.card.getCode() == 113) {
                            sequenceArrow.A();
                            playerArrow.v0(buttonGroup.X(), buttonGroup.Z() + 35);
                            sequenceArrow.v0(buttonGroup.X() - 100, buttonGroup.Z() - 10);
                            sequenceArrow.x0(270f);
                            stepDone = true;
                        }
                    } else {
                        if (ca.card.getCode() == 46) {
                            for (CardView card : cardActors) {
                                if (card.card.getCode() == 47) {
                                    sequenceArrow.v0(card.X() - 14, 155);
                                    sequenceArrow.x0(180);
                                    playerArrow.v0(card.X() + 17, 125);

                                    card.y(cardClickListener);
                                }
                            }
                        } else if (ca.card.getCode() == 47) {
                            for (CardView card : cardActors) {
                                if (card.card.getCode() == 48) {
                                    sequenceArrow.v0(card.X() - 14, 155);
                                    sequenceArrow.x0(180);
                                    playerArrow.v0(card.X() + 17, 125);

                                    card.y(cardClickListener);
                                }
                            }
                        } else if (ca.card.getCode() == 48) {
                            sequenceArrow.A();
                            playerArrow.v0(buttonGroup.X(), buttonGroup.Z() + 35);
                            sequenceArrow.v0(buttonGroup.X() - 100, buttonGroup.Z() - 10);
                            sequenceArrow.x0(270f);
                            stepDone = true;
                        }
                    }
                    // The sequence flow stops here. A select in cardsMode goes on to the
                    // dubleeMode block, whose checks do not match while dubleeMode is false.
                    return;
                }
                // cardsMode chains by phase: 25 → 35 → 45, then 12 → 13 → 55, then 27 → 37 → 311,
                // then 213 → 313 → 311. Phase 4's final 311 must be a different card from the one
                // chosen in phase 3.
                if (cardsMode) {
                    if (phase == 1) {
                        if (ca.card.getCode() == 25) {
                            for (CardView card : cardActors) {
                                if (card.card.getCode() == 35) {
                                    sequenceArrow.v0(card.X() - 14, 155);
                                    sequenceArrow.x0(180);
                                    playerArrow.v0(card.X() + 17, 125);

                                    card.y(cardClickListener);
                                }
                            }
                        } else if (ca.card.getCode() == 35) {
                            for (CardView card : cardActors) {
                                if (card.card.getCode() == 45) {
                                    sequenceArrow.v0(card.X() - 14, 155);
                                    sequenceArrow.x0(180);
                                    playerArrow.v0(card.X() + 17, 125);

                                    card.y(cardClickListener);
                                }
                            }
                        } else if (ca.card.getCode() == 45) {
                            sequenceArrow.A();
                            playerArrow.v0(buttonGroup.X(), buttonGroup.Z() + 35);
                            sequenceArrow.v0(buttonGroup.X() - 100, buttonGroup.Z() - 10);
                            sequenceArrow.x0(270f);
                            stepDone = true;
                        }
                    } else if (phase == 2) {
                        if (ca.card.getCode() == 12) {
                            for (CardView card : cardActors) {
                                if (card.card.getCode() == 13) {
                                    sequenceArrow.v0(card.X() - 14, 155);
                                    sequenceArrow.x0(180);
                                    playerArrow.v0(card.X() + 17, 125);

                                    card.y(cardClickListener);
                                }
                            }
                        } else if (ca.card.getCode() == 13) {
                            for (CardView card : cardActors) {
                                if (card.card.getCode() == 55) {
                                    sequenceArrow.v0(card.X() - 14, 155);
                                    sequenceArrow.x0(180);
                                    playerArrow.v0(card.X() + 17, 125);

                                    card.y(cardClickListener);
                                }
                            }
                        } else if (ca.card.getCode() == 55) {
                            sequenceArrow.A();
                            playerArrow.v0(buttonGroup.X(), buttonGroup.Z() + 35);
                            sequenceArrow.v0(buttonGroup.X() - 100, buttonGroup.Z() - 10);
                            sequenceArrow.x0(270f);
                            stepDone = true;
                        }
                    } else if (phase == 3) {
                        if (ca.card.getCode() == 27) {
                            for (CardView card : cardActors) {
                                if (card.card.getCode() == 37) {
                                    sequenceArrow.v0(card.X() - 14, 155);
                                    sequenceArrow.x0(180);
                                    playerArrow.v0(card.X() + 17, 125);

                                    card.y(cardClickListener);
                                }
                            }
                        } else if (ca.card.getCode() == 37) {
                            for (CardView card : cardActors) {
                                if (card.card.getCode() == 311) {
                                    sequenceArrow.v0(card.X() - 14, 155);
                                    sequenceArrow.x0(180);
                                    playerArrow.v0(card.X() + 17, 125);

                                    card.y(cardClickListener);
                                    // break keeps the first 311 in hand order as the phase-3
                                    // target.
                                    break;
                                }
                            }
                        } else if (ca.card.getCode() == 311) {
                            sequenceArrow.A();
                            playerArrow.v0(buttonGroup.X(), buttonGroup.Z() + 35);
                            sequenceArrow.v0(buttonGroup.X() - 100, buttonGroup.Z() - 10);
                            sequenceArrow.x0(270f);
                            stepDone = true;
                        }
                    } else {
                        if (ca.card.getCode() == 213) {
                            for (CardView card : cardActors) {
                                if (card.card.getCode() == 313) {
                                    sequenceArrow.v0(card.X() - 14, 155);
                                    sequenceArrow.x0(180);
                                    playerArrow.v0(card.X() + 17, 125);

                                    card.y(cardClickListener);
                                }
                            }
                        } else if (ca.card.getCode() == 313) {
                            for (CardView card : cardActors) {
                                // !card.selected skips the 311 already chosen in phase 3, so the
                                // chain leads to the other one.
                                if (card.card.getCode() == 311 && !card.selected) {
                                    sequenceArrow.v0(card.X() - 14, 155);
                                    sequenceArrow.x0(180);
                                    playerArrow.v0(card.X() + 17, 125);

                                    card.y(cardClickListener);
                                    break;
                                }
                            }
                        } else if (ca.card.getCode() == 311) {
                            sequenceArrow.A();
                            playerArrow.v0(buttonGroup.X(), buttonGroup.Z() + 35);
                            sequenceArrow.v0(buttonGroup.X() - 100, buttonGroup.Z() - 10);
                            sequenceArrow.x0(270f);
                            stepDone = true;
                        }
                    }
                }
                // Dublee chain in pairs: 12 → 18 → 21 → 28 → 35 → 311 → 47. After each select, the
                // loop stops at the first card in hand order that is either an unselected card
                // with the same code or a card with the next code, so in the pair-rich hand from
                // showDubleeStep the second card of a pair is usually reached before the next
                // code.
                if (dubleeMode) {
                    if (ca.card.getCode() == 12) {
                        for (CardView card : cardActors) {
                            if (card.card.getCode() == 12 && !card.selected) {
                                sequenceArrow.v0(card.X() - 14, 155);
                                sequenceArrow.x0(180);
                                playerArrow.v0(card.X() + 17, 125);

                                card.y(cardClickListener);
                                break;
                            } else if (card.card.getCode() == 18) {
                                sequenceArrow.v0(card.X() - 14, 155);
                                sequenceArrow.x0(180);
                                playerArrow.v0(card.X() + 17, 125);

                                card.y(cardClickListener);
                                break;
                            }
                        }
                    }

                    if (ca.card.getCode() == 18) {
                        for (CardView card : cardActors) {
                            if (card.card.getCode() == 18 && !card.selected) {
                                sequenceArrow.v0(card.X() - 14, 155);
                                sequenceArrow.x0(180);
                                playerArrow.v0(card.X() + 17, 125);

                                card.y(cardClickListener);
                                break;
                            } else if (card.card.getCode() == 21) {
                                sequenceArrow.v0(card.X() - 14, 155);
                                sequenceArrow.x0(180);
                                playerArrow.v0(card.X() + 17, 125);

                                card.y(cardClickListener);
                                break;
                            }
                        }
                    }

                    if (ca.card.getCode() == 21) {
                        for (CardView card : cardActors) {
                            if (card.card.getCode() == 21 && !card.selected) {
                                sequenceArrow.v0(card.X() - 14, 155);
                                sequenceArrow.x0(180);
                                playerArrow.v0(card.X() + 17, 125);

                                card.y(cardClickListener);
                                break;
                            } else if (card.card.getCode() == 28) {
                                sequenceArrow.v0(card.X() - 14, 155);
                                sequenceArrow.x0(180);
                                playerArrow.v0(card.X() + 17, 125);

                                card.y(cardClickListener);
                                break;
                            }
                        }
                    }

                    if (ca.card.getCode() == 28) {
                        for (CardView card : cardActors) {
                            if (card.card.getCode() == 28 && !card.selected) {
                                sequenceArrow.v0(card.X() - 14, 155);
                                sequenceArrow.x0(180);
                                playerArrow.v0(card.X() + 17, 125);

                                card.y(cardClickListener);
                                break;
                            } else if (card.card.getCode() == 35) {
                                sequenceArrow.v0(card.X() - 14, 155);
                                sequenceArrow.x0(180);
                                playerArrow.v0(card.X() + 17, 125);

                                card.y(cardClickListener);
                                break;
                            }
                        }
                    }

                    if (ca.card.getCode() == 35) {
                        for (CardView card : cardActors) {
                            if (card.card.getCode() == 35 && !card.selected) {
                                sequenceArrow.v0(card.X() - 14, 155);
                                sequenceArrow.x0(180);
                                playerArrow.v0(card.X() + 17, 125);

                                card.y(cardClickListener);
                                break;
                            } else if (card.card.getCode() == 311) {
                                sequenceArrow.v0(card.X() - 14, 155);
                                sequenceArrow.x0(180);
                                playerArrow.v0(card.X() + 17, 125);

                                card.y(cardClickListener);
                                break;
                            }
                        }
                    }

                    if (ca.card.getCode() == 311) {
                        for (CardView card : cardActors) {
                            if (card.card.getCode() == 311 && !card.selected) {
                                sequenceArrow.v0(card.X() - 14, 155);
                                sequenceArrow.x0(180);
                                playerArrow.v0(card.X() + 17, 125);

                                card.y(cardClickListener);
                                break;
                            } else if (card.card.getCode() == 47) {
                                sequenceArrow.v0(card.X() - 14, 155);
                                sequenceArrow.x0(180);
                                playerArrow.v0(card.X() + 17, 125);

                                card.y(cardClickListener);
                                break;
                            }
                        }
                    }

                    // For 47 the loop returns as soon as it finds an unselected 47. Only when none
                    // is left do stepDone and the buttonGroup arrow placement happen, so the
                    // second 47 of the pair ends the chain.
                    if (ca.card.getCode() == 47) {
                        for (CardView card : cardActors) {
                            if (card.card.getCode() == 47 && !card.selected) {
                                sequenceArrow.v0(card.X() - 14, 155);
                                sequenceArrow.x0(180);
                                playerArrow.v0(card.X() + 17, 125);

                                card.y(cardClickListener);
                                return;
                            }
                        }
                        stepDone = true;
                        sequenceArrow.A();
                        playerArrow.v0(buttonGroup.X(), buttonGroup.Z() + 35);
                        sequenceArrow.v0(buttonGroup.X() - 100, buttonGroup.Z() - 10);
                        sequenceArrow.x0(270f);
                    }
                }
            }
        }
    };
}
