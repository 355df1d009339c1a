/*
 * Drives the table screen for a four-player trick game from a queue of GameEvents. Each call to
 * updateLayout takes one event from gameState.eventQueue and dispatches on eventType, and many
 * handled events end by setting gameState.waiting to true, either at once or from an animation's
 * completion callback. Local moves are sent the other way, as new GameEvents passed to
 * gameState.addEvent: the card click listener sends type 10 and the bid dialog sends type 34.
 * playerActors, cardActors and inputLocked are shared by the handlers, and setupPlayers (event 41)
 * fills playerActors, which most other handlers read by player index. showScores builds the
 * results dialog and, at the end of a game, works out rank-based coins, points and levels and
 * saves them.
 */
package app.cyranix.table;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.l_2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.m_2;
import com.badlogic.gdx.scenes.scene2d.ui.w_2;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.FireBaseLeaderboard;
import com.quadenor.games.marriage.models.GameEvent;
import com.quadenor.games.marriage.resources.LocalPlayerData;

import app.core.DevanagariTransliterator;
import app.core.TextureCache;
import app.game.MarriageGame;
import app.game.state.PlayerBase;
import app.game.state.RoundPlayer;
import app.menu.MainScreen;
import app.net.SystemEventListener;
import app.seat.CyraNixSeat;
import app.seat.CardView;
import app.seat.DeckPile;
import app.seat.GameLogEntry;
import app.seat.ProgressBar;

import f2.k_2;

import h2.z_2;

import marriage.local.GameEventThread;
import marriage.local.OnlineEventThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Call Break game table screen.
 * <p>
 * Provides rendering for the table layout, seat arrangement, player HUD,
 * card animations, and input handling for Call Break.
 * </p>
 *
 * @see BaseGameScreen
 * @see SystemEventListener
 */
public class CyraNixTable extends BaseGameScreen implements SystemEventListener {

    /** The game state engine driving this table */
    private final marriage.local.AbstractMatchPlayer gameState;

    // ---- Dialogs ----
    private w_2 bidDialog;

    /**
     * Keyed by player index, not by screen position. setupPlayers starts at localPlayerIndex and
     * wraps 3→0, so layout position 0 always holds the local player; with localPlayerIndex 2,
     * positions 0..3 hold players 2, 3, 0, 1.
     */
    private final HashMap<Integer, CyraNixSeat> playerActors = new HashMap<>();

    /**
     * Set when the local player clicks a card and cleared when event 7 opens the local player's
     * turn, or by setupPlayers; the click listener ignores every click while it is true.
     */
    private boolean inputLocked = false;

    /**
     * @param go         the game instance
     * @param gameEvents the game event thread driving this table
     */
    public CyraNixTable(MarriageGame go, GameEventThread gameEvents) {
        // The base screen gets the same event thread object that is kept below as the match
        // engine.
        super(go, gameEvents);
        // The event thread is cast to AbstractMatchPlayer, so any GameEventThread passed in must
        // also be of that type, or the constructor throws ClassCastException.
        this.gameState = (marriage.local.AbstractMatchPlayer) gameEvents;
    }

    // =========================================================================
    // CLICK LISTENER
    // =========================================================================
    private final g2.d_2 cardClickListener = new g2.d_2() {
        // Event 7 attaches this one listener instance to every hand card, so this timestamp
        // debounces clicks across the whole hand, not per card.
        private long lastClickTime = 0;


        // Checks run in a fixed order (debounce, lock, turn owner, playability), and a click that
        // passes all of them queues exactly one card-play event.
        @Override
        public void l(InputEvent event, float x, float y) {
            // The timestamp is refreshed before the other checks, so a rejected click also starts
            // a new 1000 ms window: a click at 0 ms blocked by inputLocked makes a click at 600 ms
            // return here too.
            if ((System.currentTimeMillis() - lastClickTime) < 1000L) return;
            lastClickTime = System.currentTimeMillis();

            if (inputLocked) return;

            // A click only counts when localPlayerIndex equals state.leaderIndex; otherwise it is
            // dropped without locking input.
            if (gameState.localPlayerIndex != gameState.state.leaderIndex) return;

            // The listener is only added to CardView actors in event 7, which is why the event's
            // actor can be cast to CardView.
            CardView clickedCard = (CardView) event.e();
            // Event 7 sets highlighted on cards that are not in the playable list, so clicks on
            // those cards do nothing.
            if (clickedCard.highlighted) return;

            // The lock is taken before the event is queued, so a second card can't be sent while
            // this one is in flight; event 7 releases it on the next local turn.
            inputLocked = true;
            for (CardView card : cardActors) {
                card.B();
            }

            GameEvent gameEvent = new GameEvent();
            gameEvent.eventPlayerIndex = gameState.localPlayerIndex;
            gameEvent.cardData = clickedCard.card;
            // Type 10 is the same type that updateLayout handles as "card played"; when the engine
            // echoes it back for the local player with stringData3 null, that handler only sets
            // waiting, because this listener has already animated the card.
            gameEvent.eventType = 10;
            gameState.addEvent(gameEvent);
            if (game.playerState.localPlayerData.playSound) game.playerState.cardThrowSound.D();

            // The local card always goes to slotPositions.get(0), while other players' cards use
            // the slot of their seat's seatType.
            clickedCard.w(f2.a_2.t(
                    f2.a_2.h(layout.slotPositions.get(0).x,
                            layout.slotPositions.get(0).y, 0.3f),
                    new k_2() {
                        @Override
                        public void i() {
                            // On completion the view joins overlayGroup, which event 36 later
                            // walks to collect the trick, and leaves cardActors so that later hand
                            // layouts skip it.
                            overlayGroup.J0(clickedCard);
                            cardActors.remove(clickedCard);
                            // Cards with a non-zero Z() lose the 20 units that event 7 added to
                            // playable cards, and every highlighted flag is cleared for the next
                            // turn.
                            for (CardView card : cardActors) {
                                if (card.Z() != 0)
                                    card.w(f2.a_2.h(card.X(), card.Z() - 20, 0.1f));
                                card.highlighted = false;
                            }
                            gameState.waiting = true;
                            // waiting is set and the table entry is added only after the card's
                            // action finishes, not at click time.
                            addTableCard(gameState.state.players.get(gameState.localPlayerIndex).name, gameState.localPlayerIndex, 2, gameEvent.cardData, null);

                        }
                    }));
        }
    };


    // =========================================================================
    // GAME ACTIONS
    // =========================================================================

    /**
     * Animate dealing cards to all players.
     */
    private void dealRound(GameEvent event) {
        // A non-null stringData2 marks a redeal: stringData3 must hold a numeric player index
        // (Integer.parseInt throws otherwise), and "0" or "1" picks code 27 or 26 for
        // addTableCard, while any other value adds no entry; the old hand views are then cleared
        // in both cases.
        if (event.stringData2 != null) {
            int pIndex = Integer.parseInt(event.stringData3);
            if (event.stringData2.equals("0"))
                addTableCard(gameState.state.players.get(pIndex).name, pIndex, 27, null, null);
            if (event.stringData2.equals("1"))
                addTableCard(gameState.state.players.get(pIndex).name, pIndex, 26, null, null);
            cardActors.clear();
            hudGroup.z();
        }
        // The deck is placed at the currentIndex player's seat, 40 units right of and below its
        // X()/Z().
        CyraNixSeat bottomPlayer = playerActors.get(gameState.state.currentIndex);
        addTableCard(gameState.state.players.get(gameState.state.currentIndex).name, gameState.state.currentIndex, 10, null, null);
        cardBoard.v0(bottomPlayer.X() + 40, bottomPlayer.Z() - 40);
        cardBoard.B0(true);

        // The start point is the top-right of cardBoard, inset by one card (the 114×159 size
        // passed to DeckPile in setupPlayers) plus a 39/14 margin.
        float hudCardStartX = cardBoard.X() + cardBoard.W() - 114 - 39;
        float hudCardStartY = cardBoard.Z() + cardBoard.K() - 159 - 14;
        // currentDelay grows by the same 0.03846154 used as each card's duration, so every card
        // starts as the previous one ends; with four seated players, 52 increments add up to about
        // 2.0 seconds.
        float currentDelay = 0f;
        // 13 passes of 4 players give 52 cards, starting with the player after currentIndex: with
        // currentIndex 1 the order is 2, 3, 0, 1, so the last card of each pass goes to
        // currentIndex itself.
        for (int i = 0; i < 13; i++) {
            int currentPlayer = gameState.state.currentIndex;
            for (int j = 0; j < 4; j++) {
                if (currentPlayer == 3) currentPlayer = 0;
                else currentPlayer++;

                // Other players get face-down views built from backCardTexture and added straight
                // to gameStage; the local player's views go into hudGroup and cardActors.
                if (currentPlayer != gameState.localPlayerIndex) {
                    // A player index missing from players gets no view and adds no delay, so later
                    // cards start earlier.
                    if (gameState.state.players.containsKey(currentPlayer)) {
                        CardView cardActor = createCardActor(null, backCardTexture, hudCardStartX, hudCardStartY);
                        gameStage.P(cardActor);
                        final float destX = playerActors.get(currentPlayer).X();
                        final float destY = playerActors.get(currentPlayer).Z();
                        // Only the final iteration (i 12, j 3) runs the finishing step, so
                        // cardBoard.B0(false) and arrangeHand happen once per deal, in whichever
                        // branch handles that card.
                        final boolean isLastCard = i == 12 && j == 3;
                        f2.b_2 flightPath = f2.a_2.c(currentDelay, f2.a_2.t(f2.a_2.h(
                                        destX, destY, 0.03846154f),
                                f2.a_2.p(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Every face-down deal view has k0() called on it when its
                                        // action completes.
                                        cardActor.k0();
                                        if (isLastCard) {
                                            cardBoard.B0(false);
                                            arrangeHand();
                                        }
                                    }
                                })));
                        currentDelay += 0.03846154f;
                        cardActor.w(flightPath);
                    } else {
                        // When the last card would go to an empty seat, the finishing step runs at
                        // once instead of from a callback, while earlier queued cards may still be
                        // moving.
                        final boolean isLastCard = i == 12 && j == 3;
                        if (isLastCard) {
                            cardBoard.B0(false);
                            arrangeHand();
                        }
                    }
                } else {
                    // hand.get(i) reads the i-th of 13 cards, so the local hand must already hold
                    // 13 cards when event 6 arrives, or this throws.
                    Card dealtCard = gameState.state.players.get(gameState.localPlayerIndex).hand.get(i);
                    l_2 cardTex = cardTextures.get(dealtCard.getCode());
                    CardView cardActor = createCardActor(dealtCard, cardTex, hudCardStartX, hudCardStartY);
                    hudGroup.J0(cardActor);
                    cardActors.add(cardActor);
                    // The local target is i * cardScale + handStartX at height 0, the same formula
                    // rebuildHand and setupPlayers use for the resting place of card i.
                    f2.b_2 flightPath = f2.a_2.c(currentDelay, f2.a_2.h(
                            i * layout.cardScale + layout.handStartX, 0f, 0.03846154f));
                    currentDelay += 0.03846154f;

                    final boolean isLastCard = i == 12 && j == 3;
                    cardActor.w(f2.a_2.t(flightPath, f2.a_2.p(new Runnable() {

                        @Override
                        public void run() {
                            // The sound plays as each local card arrives, and the last arrival
                            // also starts arrangeHand.
                            if (game.playerState.localPlayerData.playSound) game.playerState.cardThrowSound.D();
                            if (isLastCard) {
                                cardBoard.B0(false);
                                arrangeHand();
                            }
                        }
                    })));
                }
            }
        }
    }

    /**
     * Rearrange face-up cards when the hand is sorted.
     */
    private void arrangeHand() {
        // Sorts the hand by Card's natural order, then walks the sorted cards and gives each
        // matching view its new index and a two-step move. Views are matched by equals and removed
        // from the old list as they are matched, so two equal cards map to two different views.
        // Views that match no card are not copied into the new list.
        Collections.sort(gameState.state.players.get(gameState.localPlayerIndex).hand);
        List<CardView> newCardActors = new ArrayList<>();
        Iterator<CardView> iter;
        CardView actor;
        for (int i = 0; i < gameState.state.players.get(gameState.localPlayerIndex).hand.size(); i++) {
            Card card = gameState.state.players.get(gameState.localPlayerIndex).hand.get(i);
            iter = cardActors.iterator();
            while (iter.hasNext()) {
                actor = iter.next();
                if (actor.card.equals(card)) {
                    actor.F0(i);
                    // The first step goes to the midpoint of toX and the final x, 100 units up.
                    // Example: handStartX 100, cardScale 50, X() 200, i 3 gives toX 300, a
                    // midpoint at 225 and a final x of 250.
                    float toX = layout.handStartX + actor.X();
                    // originalX and originalY record the resting place, the same one the second
                    // step ends at.
                    actor.originalX = (i * layout.cardScale) + layout.handStartX;
                    actor.originalY = 0f;
                    final int arrangeIndex = i;
                    actor.w(f2.a_2.u(
                            f2.a_2.i((toX + i * layout.cardScale) / 2f, 100f, 0.75f, a2.d_2.H),
                            f2.a_2.i(i * layout.cardScale + layout.handStartX, 0f, 1.25f, a2.d_2.O), new k_2() {

                                @Override
                                public void i() {
                                    // Only the view placed at index 12 sets waiting, which with a
                                    // 13-card hand is the last one. This is how event 6 ends,
                                    // since its own handler never sets waiting; a hand with fewer
                                    // than 13 cards never sets it here.
                                    if (arrangeIndex == 12)
                                        gameState.waiting = true;
                                }
                            }));
                    newCardActors.add(actor);
                    iter.remove();
                    break;
                }
            }
        }
        // The rebuilt list is in sorted hand order, so cardActors index i lines up with hand index
        // i.
        cardActors = newCardActors;
    }

    /**
     * Rebuild the local player's hand actors.
     */
    private void rebuildHand() {
        // This step runs only when bidDialog has been built and its T() returns non-null.
        if (bidDialog != null && bidDialog.T() != null) bidDialog.k0();

        // Old views are cleared and hudGroup emptied before the early return, so an empty or null
        // hand leaves no hand shown at all.
        for (CardView actor : cardActors) {
            actor.B();
        }
        cardActors.clear();
        hudGroup.N0();
        hudGroup.z();

        if (gameState.state.players.get(gameState.localPlayerIndex).hand == null || gameState.state.players.get(gameState.localPlayerIndex).hand.size() == 0)
            return;

        // Unlike arrangeHand, the views are placed directly at their resting x with no animation,
        // and this method never sets waiting; event 14 sets it.
        Collections.sort(gameState.state.players.get(gameState.localPlayerIndex).hand);

        for (int i = 0; i < gameState.state.players.get(gameState.localPlayerIndex).hand.size(); i++) {
            Card card = gameState.state.players.get(gameState.localPlayerIndex).hand.get(i);
            l_2 cardTex = cardTextures.get(card.getCode());
            CardView cardActor = createCardActor(card, cardTex,
                    i * layout.cardScale + layout.handStartX, 0f);

            hudGroup.J0(cardActor);
            cardActors.add(cardActor);
        }
    }

    /**
     * Display the round scores dialog.
     */
    private void showScores(boolean resumeOnly) {
        // resumeOnly is true from the show-scores button during play and false from event 37. Both
        // modes build the per-round grid, but only false goes on to compute rewards, change saved
        // progress and offer play-again or quit.
        paused = true;
        com.badlogic.gdx.graphics.g2d.b_2 normalBlackFont = game.playerState.normalLightFont;
        com.badlogic.gdx.graphics.g2d.b_2 normalLightFont = game.playerState.normalLightFont;
        com.badlogic.gdx.graphics.g2d.b_2 normalBoldFont = game.playerState.normalBoldFont;
        com.badlogic.gdx.graphics.g2d.b_2 normalBoldBlackFont = game.playerState.normalBoldFont;
        com.badlogic.gdx.graphics.g2d.b_2 normalBoldLightFont = game.playerState.normalLightFont;
        com.badlogic.gdx.graphics.g2d.b_2 bigNumbersBlackFont = game.playerState.bigTitleFont;

        com.badlogic.gdx.graphics.b_2 normalBlackFontColor = new com.badlogic.gdx.graphics.b_2(1, 1, 1, 1);
        com.badlogic.gdx.graphics.b_2 normalFontColor = game.playerState.textColor;
        com.badlogic.gdx.graphics.b_2 bigNumbersBlackFontColor = theme.dialogTitleColor;


        com.badlogic.gdx.scenes.scene2d.ui.f_2.a_2 textButtonBlackStyle;
        com.badlogic.gdx.graphics.g2d.e_2 dialogPatch = theme.ninePatchDialogBg;
        w_2.d_2 windowStyle = new w_2.d_2(normalBlackFont, normalBlackFontColor, new g2.h_2(dialogPatch));
        pauseStage.g0().B0(false);
        w_2 scoresDlg = new w_2("", windowStyle);
        scoresDlg.O1(true);
        scoresDlg.P1(false);
        scoresDlg.Q1(false);
        scoresDlg.y0(layout.screenWidth, layout.screenHeight);
        scoresDlg.v0(0, 0);
        // Language 1 switches every number on the dialog to DevanagariTransliterator's encoded
        // forms.
        boolean isNepali = (game.playerState.localPlayerData.language == 1);
        com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2 labelStyle = new com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2(normalLightFont, normalFontColor);
        com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2 labelStyleLoss = new com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2(normalLightFont, normalFontColor);
        labelStyleLoss.c = new g2.h_2(game.playerState.ninePatchLightRed);
        com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2 labelStyleBold = new com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2(normalBoldLightFont, normalFontColor);
        com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2 labelStyleBig = new com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2(bigNumbersBlackFont, bigNumbersBlackFontColor);
        com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2 labelStyle_BoldBlackFont_LightFontColor = new com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2(normalBoldBlackFont, normalFontColor);
        com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2 labelStyle_Boldfont_LightFontColor = new com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2(normalBoldFont, normalFontColor);

        // These stay zero in resume mode; the final branch fills them from localPlayerData.
        int playerPoints = 0;
        int playerLevel = 0;
        int playerCoins = 0;
        int maxPointsThisLevel = 0;

        int left = layout.marginRight;

        // Game Scores Title
        String scoresTitle = game.playerState.bundle.g("call_break_game_scores_title");
        com.badlogic.gdx.scenes.scene2d.ui.g_2 gameScoresTitle = new com.badlogic.gdx.scenes.scene2d.ui.g_2(scoresTitle, labelStyleBig);
        gameScoresTitle.C0(layout.screenWidth);
        gameScoresTitle.P0(1);
        gameScoresTitle.v0(0, layout.screenHeight - 60);
        scoresDlg.J0(gameScoresTitle);

        // Total
        String textTotal = game.playerState.bundle.g("call_break_game_scores_total");
        com.badlogic.gdx.scenes.scene2d.ui.g_2 totalTitle = new com.badlogic.gdx.scenes.scene2d.ui.g_2(textTotal, labelStyleBold);
        totalTitle.v0(50, 100);
        scoresDlg.J0(totalTitle);

        // wide horizontal line after total
        g2.h_2 lnBg = new g2.h_2(game.playerState.ninePatchLightGrey);
        com.badlogic.gdx.scenes.scene2d.a_2 scoresWideLn = new com.badlogic.gdx.scenes.scene2d.ui.d_2(lnBg);
        scoresWideLn.y0(layout.screenWidth - 100, 5);
        scoresWideLn.v0(50, 150);
        scoresDlg.J0(scoresWideLn);
        // Rows step down 65 units from 490, so rounds 1 to 5 sit at y 425, 360, 295, 230 and 165,
        // above the line at 150 and the totals row at 100.
        int offset = 65;
        for (int i = 1; i <= 5; i++) {
            // Only five round rows are built, so scores for any round number above 5 have no row.
            String round = game.playerState.bundle.f("call_break_game_scores_round_no", (isNepali) ? DevanagariTransliterator.encodeLong(i) : Integer.valueOf(i));
            com.badlogic.gdx.scenes.scene2d.a_2 roundNo = new com.badlogic.gdx.scenes.scene2d.ui.g_2(round, labelStyleBold);
            switch (i) {
                case 1:
                    roundNo.v0(50, 490 - offset);
                    break;
                case 2:
                    roundNo.v0(50, 490 - 2 * offset);
                    break;
                case 3:
                    roundNo.v0(50, 490 - 3 * offset);
                    break;
                case 4:
                    roundNo.v0(50, 490 - 4 * offset);
                    break;
                case 5:
                    roundNo.v0(50, 490 - 5 * offset);
                    break;
            }
            scoresDlg.J0(roundNo);
        }

        // The four player columns start at x 300 and split the remaining width. Example:
        // screenWidth 1280 gives (1280 − 350) / 4 = 232, so columns at 300, 532, 764 and 996.
        int spaceOffset = (layout.screenWidth - 300 - 50) / 4;

        for (int i = 0; i < 4; i++) {

            // players is read by index 0..3 here, so all four indices must be present or .name
            // throws.
            boolean isDevanagari = DevanagariTransliterator.containsDevanagari(gameState.state.players.get(i).name);
            // Names with Devanagari characters are passed through toLegacyFont and drawn with the
            // bold-black style; other names use the plain bold style.
            String name = (isDevanagari) ? DevanagariTransliterator.toLegacyFont(gameState.state.players.get(i).name) : gameState.state.players.get(i).name;
            com.badlogic.gdx.scenes.scene2d.a_2 playerNamePoint = (isDevanagari) ? new com.badlogic.gdx.scenes.scene2d.ui.g_2(name, labelStyle_BoldBlackFont_LightFontColor) : new com.badlogic.gdx.scenes.scene2d.ui.g_2(name, labelStyle_Boldfont_LightFontColor);
            switch (i) {
                case 0:
                    playerNamePoint.v0(300, 485);
                    break;
                case 1:
                    playerNamePoint.v0(300 + spaceOffset, 485);
                    break;
                case 2:
                    playerNamePoint.v0(300 + spaceOffset * 2, 485);
                    break;
                case 3:
                    playerNamePoint.v0(300 + spaceOffset * 3, 485);
                    break;
            }
            scoresDlg.J0(playerNamePoint);
        }


        // Each column reuses the x of the matching name column, so scores sit under the player's
        // name.
        for (int i = 0; i < 4; i++) {
            RoundPlayer score = gameState.state.players.get(i);
            int x = 0;
            switch (i) {
                case 0:
                    x = 300;
                    break;
                case 1:
                    x = 300 + spaceOffset;
                    break;
                case 2:
                    x = 300 + spaceOffset * 2;
                    break;
                case 3:
                    x = 300 + spaceOffset * 3;
                    break;
            }
            int offsetY = 490;
            for (int j = 1; j <= 5; j++) {
                // score.scores is keyed by round number 1..5; a round with no entry leaves that
                // cell empty instead of showing zero.
                if (score.scores.containsKey(j)) {
                    com.badlogic.gdx.scenes.scene2d.a_2 scoreValue;
                    float scoreLoss = score.scores.get(j).floatValue();
                    // A negative round score gets labelStyleLoss, whose background is
                    // ninePatchLightRed; the text is built the same way in both branches.
                    if (score.scores.get(j).floatValue() < 0) {
                        String scoreString = (isNepali) ? DevanagariTransliterator.encodeFloat(scoreLoss) : scoreLoss + "";
                        scoreValue = new com.badlogic.gdx.scenes.scene2d.ui.g_2(scoreString, labelStyleLoss);
                    } else {
                        String scoreString = (isNepali) ? DevanagariTransliterator.encodeFloat(scoreLoss) : scoreLoss + "";
                        scoreValue = new com.badlogic.gdx.scenes.scene2d.ui.g_2(scoreString, labelStyle);
                    }
                    switch (j) {
                        case 1:
                            scoreValue.v0(x, offsetY - offset);
                            break;
                        case 2:

                            scoreValue.v0(x, offsetY - 2 * offset);
                            break;
                        case 3:
                            scoreValue.v0(x, offsetY - 3 * offset);
                            break;
                        case 4:
                            scoreValue.v0(x, offsetY - 4 * offset);
                            break;
                        case 5:
                            scoreValue.v0(x, offsetY - 5 * offset);
                            break;
                    }
                    scoreValue.C0(100);
                    scoresDlg.J0(scoreValue);
                }
            }
            // score.weight is shown on the totals row at y 100.
            String string = (isNepali) ? DevanagariTransliterator.encodeFloat(score.weight) : score.weight + "";
            com.badlogic.gdx.scenes.scene2d.a_2 scoreValue = new com.badlogic.gdx.scenes.scene2d.ui.g_2(string, labelStyle);
            scoreValue.v0(x, 100);
            scoresDlg.J0(scoreValue);
        }

        com.badlogic.gdx.scenes.scene2d.ui.f_2 quitGameButton, okButton;
        // Resume mode adds one button and returns before any reward code, so opening scores
        // mid-game never changes coins, points or level.
        if (resumeOnly) {
            g2.h_2 buttonBg = new g2.h_2(theme.ninePatchDialogButtonBg);
            g2.h_2 buttonBgPressed = new g2.h_2(theme.ninePatchDialogButtonBgPressed);
            com.badlogic.gdx.graphics.g2d.b_2 buttonNormalFont = (game.playerState.localPlayerData.language == 1) ? game.playerState.normalLightFont : game.playerState.normalLightFont;
            textButtonBlackStyle = new com.badlogic.gdx.scenes.scene2d.ui.f_2.a_2(buttonBg, buttonBgPressed, null, buttonNormalFont);

            String playAgainButtonText = game.playerState.bundle.g("marriage_game_paused_resume");
            okButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(playAgainButtonText, textButtonBlackStyle);
            okButton.y0(350, 60);
            okButton.v0(layout.screenWidth - 400, 25);
            okButton.y(new g2.d_2() {
                @Override
                public void l(InputEvent event, float x, float y) {
                    // This click only resets the pause state; it leaves gameState.waiting as it
                    // was, unlike the final-mode continue button.
                    scoresDlg.k0();
                    pauseStage.g0().B0(true);
                    paused = false;
                }
            });
            scoresDlg.J0(okButton);
            gameStage.P(scoresDlg);
            pauseStage.g0().B0(false);
            gameStage.P(scoresDlg);
            return;
        }

        // In final mode quitGameButton starts with the resume text and is relabelled play-again
        // once the match is over.
        g2.h_2 buttonBg = new g2.h_2(theme.ninePatchDialogButtonBg);
        g2.h_2 buttonBgPressed = new g2.h_2(theme.ninePatchDialogButtonBgPressed);
        com.badlogic.gdx.graphics.g2d.b_2 buttonNormalFont = game.playerState.normalLightFont;
        textButtonBlackStyle = new com.badlogic.gdx.scenes.scene2d.ui.f_2.a_2(buttonBg, buttonBgPressed, null, buttonNormalFont);

        String playAgainButtonText = game.playerState.bundle.g("marriage_game_paused_resume");
        quitGameButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(playAgainButtonText, textButtonBlackStyle);
        quitGameButton.v0(layout.screenWidth - 275 - left, 10);
        quitGameButton.y0(275, 50);
        if (isNepali) {
            quitGameButton.U1().r(6f);
        }
        scoresDlg.J0(quitGameButton);
        // Continuing sets gameState.waiting to true after the pause state is reset.
        quitGameButton.y(new g2.d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                scoresDlg.k0();
                pauseStage.g0().B0(true);
                paused = false;
                gameState.waiting = true;
            }
        });
        // The button gets B0(false) here and B0(true) from the delayed callback, along with the
        // onScoresShown call.
        quitGameButton.B0(false);

        // This is the between-rounds case: player 0 has fewer than 5 round scores and multiRound
        // is false. After round 2, scores.size() is 2 and the method stops here. With multiRound
        // true the full results and rewards are built even before round 5.
        if (gameState.state.players.get(0).scores.size() != 5 && gameState.state.multiRound == false) {
            pauseStage.g0().B0(false);
            gameStage.P(scoresDlg);
            z_2.d(new z_2.a_2() {
                @Override
                public void run() {
                    game.services.onScoresShown(game.playerState.localPlayerData.isPro);
                    quitGameButton.B0(true);
                }
            }, 4);
            return;
        }

        // Quitting stops the event thread before switching to MainScreen.
        String playerSelectButtonText = game.playerState.bundle.g("marriage_game_scores_quit_game");
        okButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(playerSelectButtonText, textButtonBlackStyle);
        okButton.B0(false);
        okButton.y0(275, 50);
        okButton.v0(layout.screenWidth - 275 - left - 300, 10);
        if (isNepali) {
            okButton.U1().r(6f);
        }
        okButton.y(new g2.d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                gameState.stopThread();
                game.e(new MainScreen(game));
            }
        });
        scoresDlg.J0(okButton);

        // Only the finished-match path reaches this relabel.
        quitGameButton.X1(game.playerState.bundle.g("marriage_game_scores_play_again"));


        TextureRegion progressBg = theme.levelProgressBg;
        com.badlogic.gdx.scenes.scene2d.a_2 progressBgImg = new com.badlogic.gdx.scenes.scene2d.ui.d_2(progressBg);
        progressBgImg.y0(428 - 2, 26 - 4);
        // The 426-wide bar background is centred horizontally, 100 units below the top of the
        // screen.
        progressBgImg.v0((layout.screenWidth - 426) / 2f, layout.screenHeight - 100);
        scoresDlg.J0(progressBgImg);

        TextureRegion levelIcon = game.playerState.levelIcon;
        com.badlogic.gdx.scenes.scene2d.a_2 levelIconImg = new com.badlogic.gdx.scenes.scene2d.ui.d_2(levelIcon);
        levelIconImg.y0(30, 30);
        levelIconImg.v0(progressBgImg.X(), progressBgImg.Z() + 30);
        scoresDlg.J0(levelIconImg);

        TextureRegion coinIcon = game.playerState.coinsIcon;
        com.badlogic.gdx.scenes.scene2d.a_2 coinIconImg = new com.badlogic.gdx.scenes.scene2d.ui.d_2(coinIcon);
        coinIconImg.y0(40, 30);
        coinIconImg.v0(progressBgImg.X() + 380, progressBgImg.Z() + 30);
        scoresDlg.J0(coinIconImg);

        String playerWinnerTitleDesc = game.playerState.bundle.g("call_break_game_scores_winner_name");
        com.badlogic.gdx.scenes.scene2d.ui.g_2 playerWinnerTitle = new com.badlogic.gdx.scenes.scene2d.ui.g_2(playerWinnerTitleDesc, labelStyleBig);
        playerWinnerTitle.C0(340);
        playerWinnerTitle.v0(0, levelIconImg.Z());
        playerWinnerTitle.P0(1);
        scoresDlg.J0(playerWinnerTitle);

        TextureRegion avatarTexture = game.playerState.selectedTheme.playerIconOverlay;
        com.badlogic.gdx.scenes.scene2d.ui.d_2 playerWinnerAvatarFrame = new com.badlogic.gdx.scenes.scene2d.ui.d_2(avatarTexture);
        playerWinnerAvatarFrame.y0(110, 110);
        playerWinnerAvatarFrame.v0(115, playerWinnerTitle.Z() - 120);
        // The winner's photo is loaded through a callback; on failure playerIcons.get(0) is used.
        // Either image is 83×83 (110 − 27) and offset 13 into the 110×110 frame.
        TextureCache.getPlayerTexture(gameState.state.players.get(gameState.state.winnerIndex).firstName, new TextureCache.TextureCallback() {
            @Override
            public void onLoaded(Texture texture) {
                com.badlogic.gdx.scenes.scene2d.ui.d_2 avatarImg = new com.badlogic.gdx.scenes.scene2d.ui.d_2(texture);
                avatarImg.y0(110 - 27, 110 - 27);
                avatarImg.v0(playerWinnerAvatarFrame.X() + 13, playerWinnerAvatarFrame.Z() + 13);
                scoresDlg.J0(avatarImg);
            }

            @Override
            public void onFailed() {
                com.badlogic.gdx.scenes.scene2d.ui.d_2 avatarImg = new com.badlogic.gdx.scenes.scene2d.ui.d_2(game.playerState.playerIcons.get(0));
                avatarImg.y0(110 - 27, 110 - 27);
                avatarImg.v0(playerWinnerAvatarFrame.X() + 13, playerWinnerAvatarFrame.Z() + 13);
                scoresDlg.J0(avatarImg);
            }
        });
        scoresDlg.J0(playerWinnerAvatarFrame);

        String winnerName = gameState.state.players.get(gameState.state.winnerIndex).name;
        boolean contains = DevanagariTransliterator.containsDevanagari(winnerName);
        com.badlogic.gdx.scenes.scene2d.ui.g_2 winnerNameLabel;
        if (contains) {
            winnerName = DevanagariTransliterator.toLegacyFont(winnerName);
            winnerNameLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2(winnerName, labelStyle_BoldBlackFont_LightFontColor);
        } else
            winnerNameLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2(winnerName, labelStyle_Boldfont_LightFontColor);
        winnerNameLabel.P0(1);
        winnerNameLabel.C0(340);
        winnerNameLabel.v0(0, playerWinnerAvatarFrame.Z() - 35);
        scoresDlg.J0(winnerNameLabel);
        if (game.playerState.localPlayerData.playSound) game.playerState.gameCompleteSound.D();
        gameScoresTitle.k0();


        // The rank line uses the same rank that picks the coin change and points below.
        String ranExpression = (isNepali) ? game.playerState.bundle.f("call_break_game_scores_rank", DevanagariTransliterator.encodeLong(gameState.state.rank)) : game.playerState.bundle.f("call_break_game_scores_rank", gameState.state.rank);
        com.badlogic.gdx.scenes.scene2d.ui.g_2 rankscene2d = new com.badlogic.gdx.scenes.scene2d.ui.g_2(ranExpression, labelStyle);
        rankscene2d.v0(50, 25);
        scoresDlg.J0(rankscene2d);

        LocalPlayerData playerData = game.playerState.localPlayerData;

        playerPoints = playerData.selfPoints;
        playerLevel = playerData.selfLevel;
        playerCoins = playerData.selfCoins;
        // The points needed for the next level are level × 110; at level 3 that is 330.
        maxPointsThisLevel = playerLevel * 110;

        String levelText;
        levelText = (isNepali) ? DevanagariTransliterator.encodeLong(playerLevel) : playerLevel + "";

        com.badlogic.gdx.scenes.scene2d.ui.g_2 levelLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2(levelText, labelStyleBold);
        levelLabel.v0(levelIconImg.X() + 40, levelIconImg.Z() - 3);
        scoresDlg.J0(levelLabel);

        String coinTextAndChange;
        // pointCounts maps a finishing rank to a signed coin change and must contain state.rank,
        // or unboxing the missing value throws.
        final int coinChange = gameState.pointCounts.get(gameState.state.rank);
        final int newCoins = coinChange + playerCoins;
        f1.g_2.a.b("CBGametable", "Current coins is " + playerCoins + " new coins is" + newCoins);

        // Points earned depend on the finishing rank
        int pointsGained;
        // Points are fixed by rank: 50 for first, 10 for second, 5 for third and 1 for any other
        // rank.
        switch (gameState.state.rank) {
            case 1:
                pointsGained = 50;
                break;
            case 2:
                pointsGained = 10;
                break;
            case 3:
                pointsGained = 5;
                break;
            default:
                pointsGained = 1;
                break;

        }
        int newPoints = playerPoints + pointsGained;

        f1.g_2.a.b("CBGametable", "Current points is " + playerPoints + " new points is" + newPoints);
        int newLevel = playerLevel;
        final boolean leveledUp;
        // At most one level is gained per game, and the extra points carry over. Example: level 3
        // with 300 points finishing first gives 350 ≥ 330, so level 4 with 20 points, and the
        // bar's maximum becomes 440.
        if (newPoints >= maxPointsThisLevel) {
            newLevel = playerLevel + 1;
            newPoints = newPoints - maxPointsThisLevel;
            leveledUp = true;
        } else {
            leveledUp = false;
        }

        // This plain form, without the color tag, is what is measured just below, so the tag
        // characters don't count toward the icon's x.
        if (isNepali)
            coinTextAndChange = DevanagariTransliterator.encodeLong(newCoins) + " -" + DevanagariTransliterator.encodeLong(coinChange) + "_";
        else
            coinTextAndChange = newCoins + " (" + coinChange + ")";

        // The tag colors the change text, one color for a loss and another for a gain. It is
        // inserted only into the label text, not into the string given to glyphLayout.h.
        String changeColor = (coinChange < 0) ? "[#e85c5eff]" : "[#59e912ff]";
        // The plain text is passed to glyphLayout.h before the color tag is spliced in.
        // glyphLayout.d then places the coin icon at bar x + 426 − d − 52.
        game.playerState.glyphLayout.h(game.playerState.normalLightFont, coinTextAndChange);

        coinIconImg.D0(progressBgImg.X() + 426 - game.playerState.glyphLayout.d - 52);


        com.badlogic.gdx.scenes.scene2d.ui.g_2 coinAndChangeLabel;
        if (isNepali) coinTextAndChange = DevanagariTransliterator.encodeLong(newCoins) + changeColor + " -" + DevanagariTransliterator.encodeLong(coinChange) + "_";
        else coinTextAndChange = newCoins + changeColor + " (" + coinChange + ")";
        coinAndChangeLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2(coinTextAndChange, labelStyleBold);
        // The label sits 50 units right of the icon for a loss and 40 for a gain.
        coinAndChangeLabel.v0(coinIconImg.X() + ((coinChange < 0) ? 50 : 40), coinIconImg.Z() - 3);
        scoresDlg.J0(coinAndChangeLabel);
        TextureRegion maxProgressbar = game.playerState.levelProgressGrad;
        // The bar uses the new level's threshold as its maximum and the carried-over points as its
        // value.
        com.badlogic.gdx.scenes.scene2d.a_2 progressBar = new ProgressBar(maxProgressbar, newLevel * 110, newPoints);
        progressBar.v0(progressBgImg.X(), progressBgImg.Z());
        scoresDlg.J0(progressBar);


        com.badlogic.gdx.scenes.scene2d.ui.g_2 maxPointsThisLevelLabel;
        if (isNepali)
            maxPointsThisLevelLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2(DevanagariTransliterator.encodeLong(newLevel * 110), labelStyleBold);
        else
            maxPointsThisLevelLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2(newLevel * 110 + "", labelStyleBold);
        // The threshold label sits 10 units right of the bar; Nepali labels are set 10 units lower
        // instead of 5.
        maxPointsThisLevelLabel.v0(progressBgImg.X() + progressBgImg.W() + 10, (isNepali) ? progressBgImg.Z() - 10 : progressBgImg.Z() - 5);
        scoresDlg.J0(maxPointsThisLevelLabel);

        if (isNepali)
            coinTextAndChange = DevanagariTransliterator.encodeLong(newPoints) + "-±" + DevanagariTransliterator.encodeLong(pointsGained) + "_";
        else
            coinTextAndChange = newPoints + "(+" + pointsGained + ")";
        // The same glyphLayout.d is used below to right-align the points label against the left
        // edge of the bar, 10 px away.
        game.playerState.glyphLayout.h(game.playerState.normalLightFont, coinTextAndChange);
        com.badlogic.gdx.scenes.scene2d.ui.g_2 progressChangeLabel;
        if (isNepali)
            progressChangeLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2(DevanagariTransliterator.encodeLong(newPoints) + "[#59e912ff]-±" + DevanagariTransliterator.encodeLong(pointsGained) + "_", labelStyleBold);
        else
            progressChangeLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2(newPoints + "[#59e912ff](+" + pointsGained + ")", labelStyleBold);

        // glyphLayout was just measured with the points text, so its width d right-aligns that
        // label against the bar.
        progressChangeLabel.v0(progressBgImg.X() - game.playerState.glyphLayout.d - 10, (isNepali) ? progressBgImg.Z() - 10 : progressBgImg.Z() - 5);

        scoresDlg.J0(progressChangeLabel);

        final com.badlogic.gdx.scenes.scene2d.ui.f_2 finalQuitGameButton = quitGameButton;
        final com.badlogic.gdx.scenes.scene2d.ui.f_2 finalOkButton = okButton;
        final com.badlogic.gdx.scenes.scene2d.ui.g_2 finalLevelLabel = levelLabel;


        // These copies exist because the delayed callback can only capture final locals.
        final int finalNewPoints = newPoints;
        final int finalNewLevel2 = newLevel;
        final int finalNewCoins = newCoins;
        // After the delay both buttons get B0(true). A level-up also plays the alert sound and
        // refreshes the level label, and a player at level 20 or higher sends a leaderboard entry
        // with name, level and profile URL.
        z_2.d(new z_2.a_2() {
            @Override
            public void run() {
                game.services.onScoresShown(game.playerState.localPlayerData.isPro);
                finalQuitGameButton.B0(true);
                finalOkButton.B0(true);
                if (leveledUp) {
                    if (game.playerState.localPlayerData.playSound) game.playerState.alertSound.D();
                    // selfLevel already holds the new level here, because the saved values below
                    // are written right after scheduling, before the delay ends.
                    finalLevelLabel.T0(isNepali ? DevanagariTransliterator.encodeLong(game.playerState.localPlayerData.selfLevel) : game.playerState.localPlayerData.selfLevel + "");
                    if (game.playerState.localPlayerData.selfLevel >= 20) {
                        FireBaseLeaderboard model = new FireBaseLeaderboard();
                        model.lv = game.playerState.localPlayerData.selfLevel;
                        model.name = game.playerState.localPlayerData.selfPlayerName;
                        model.url = game.helper.getProfileUrl();
                        game.helper.submitLeaderboard(model);
                    }
                }
            }
        }, 4);
        // Coins, level and points are saved at once, not after the delay, so leaving the dialog
        // early still keeps the rewards.
        LocalPlayerData localPlayerData = game.playerState.localPlayerData;
        localPlayerData.selfCoins = finalNewCoins;
        localPlayerData.selfLevel = finalNewLevel2;
        localPlayerData.selfPoints = finalNewPoints;
        game.helper.saveProgress(newCoins, finalNewLevel2, finalNewPoints);
        pauseStage.g0().B0(false);
        gameStage.P(scoresDlg);
    }

    /**
     * Show single-player mode dialog.
     */
    private void showSinglePlayerDialog() {
        // rulesDialog is built once and reused, so later calls only show it again.
        if (rulesDialog == null) {
            String title = game.playerState.bundle.g("marriage_game_single_player_remain_title");
            rulesDialog = new w_2(title, windowStyle);
            rulesDialog.y0(702f, 495f);
            rulesDialog.v0((layout.screenWidth - 702) / 2f, (layout.screenHeight - 495) / 2f);
            rulesDialog.K1().P0(1);
            rulesDialog.L1().D1(110);
            rulesDialog.l1();
            rulesDialog.O1(true);
            rulesDialog.P1(false);
            rulesDialog.Q1(false);

            String desc_single_player = game.playerState.bundle.g("marriage_game_single_player_remain_desc");
            com.badlogic.gdx.scenes.scene2d.ui.g_2 singleplayer_desc_label = new com.badlogic.gdx.scenes.scene2d.ui.g_2(desc_single_player, game.playerState.skin, "normal_text_light_style");
            singleplayer_desc_label.v0(60, 250);
            singleplayer_desc_label.q0(theme.textColor);
            singleplayer_desc_label.V0(true);
            singleplayer_desc_label.P0(1);
            singleplayer_desc_label.C0(582);
            rulesDialog.J0(singleplayer_desc_label);

            String quitGameButtonText = game.playerState.bundle.g("marriage_game_scores_quit_game");
            com.badlogic.gdx.scenes.scene2d.ui.f_2 quitGameButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(quitGameButtonText, buttonStyle);
            quitGameButton.y0(265, 69);
            quitGameButton.v0(377, 60);
            quitGameButton.y(new g2.d_2() {
                @Override
                public void l(InputEvent event, float x, float y) {
                    gameState.stopThread();
                    game.e(new MainScreen(game));
                }
            });

            String playNowButtonText = game.playerState.bundle.g("marriage_game_info_ok_btn");
            com.badlogic.gdx.scenes.scene2d.ui.f_2 playNowButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(playNowButtonText, buttonStyle);
            playNowButton.y0(265, 69);
            playNowButton.v0(60, 60);
            playNowButton.y(new g2.d_2() {
                @Override
                public void l(InputEvent event, float x, float y) {
                    // Play-now sets waiting to true; event 16 does not set it itself, so its flow
                    // waits on this click.
                    gameState.waiting = true;
                    rulesDialog.k0();
                    dimBackground.k0();
                    pauseStage.g0().B0(true);
                }
            });

            rulesDialog.J0(quitGameButton);
            rulesDialog.J0(playNowButton);
        }
        pauseStage.g0().B0(false);
        gameStage.P(dimBackground);
        gameStage.P(rulesDialog);
    }

    /**
     * Show bid selection dialog.
     */
    private void showBidDialog() {
        // bidDialog is built once; later requests only re-add it to gameStage, so the slider keeps
        // the last value chosen.
        if (bidDialog == null) {

            com.badlogic.gdx.graphics.g2d.b_2 normalBlackFont = game.playerState.normalLightFont;
            com.badlogic.gdx.graphics.b_2 normalBlackFontColor = new com.badlogic.gdx.graphics.b_2(1, 1, 1, 1);
            com.badlogic.gdx.graphics.g2d.e_2 dialogPatch = theme.ninePatchDialogBg;
            w_2.d_2 windowStyle = new w_2.d_2(normalBlackFont, normalBlackFontColor, new g2.h_2(dialogPatch));

            bidDialog = new w_2(game.playerState.bundle.g("call_break_game_select_bid_title"), windowStyle);
            bidDialog.y0(780f, 396f);
            // The dialog is placed 120 units above layout position 0, which setupPlayers gives to
            // the local player.
            bidDialog.v0((layout.screenWidth - 780) / 2f, layout.positions.get(0).y + 120);
            bidDialog.K1().P0(1);
            bidDialog.L1().D1(120f);

            String selectBidLabelText = game.playerState.bundle.g("call_break_game_your_bid_label");
            // The first text is fixed, with a suffix chosen by useAltLanguage; the change listener
            // below rewrites it with the current value.
            com.badlogic.gdx.scenes.scene2d.ui.g_2 yourBidLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2(selectBidLabelText + (useAltLanguage ? "!" : "1"), game.playerState.skin, "normal_text_light_style");
            yourBidLabel.v0(300, 200);
            bidDialog.J0(yourBidLabel);


            m_2.b_2 sliderStyle = new m_2.b_2(
                    new g2.h_2(game.playerState.ninePatchLightGrey),
                    new g2.k_2(game.playerState.selectedTheme.circleBtn));

            final m_2 slider = new m_2(1, 8, 1, false, sliderStyle);
            slider.y(new g2.c_2() {

                @Override
                public void b(g2.c_2.a_2 event, com.badlogic.gdx.scenes.scene2d.a_2 actor) {
                    float sliderValue = slider.U0();
                    // The value is cast to int before display, and encoded through
                    // DevanagariTransliterator when useAltLanguage is set.
                    yourBidLabel.T0(selectBidLabelText + ((useAltLanguage) ? DevanagariTransliterator.encodeLong((int) sliderValue) : (int) sliderValue));
                }

            });
            slider.C0(600f);
            slider.v0(90f, 130f);
            bidDialog.J0(slider);

            String submitButtonText = game.playerState.bundle.g("call_break_game_submit_btn_text");
            com.badlogic.gdx.scenes.scene2d.a_2 submitButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(submitButtonText, buttonStyle);
            submitButton.y0(300f, 60f);
            submitButton.v0(240f, 25);
            submitButton.y(new g2.d_2() {
                @Override
                public void l(InputEvent event, float x, float y) {

                    GameEvent gameEvent = new GameEvent();
                    // The bid travels as decimal text in stringData1, which event 34 turns back
                    // into a number with Integer.parseInt and Long.parseLong.
                    gameEvent.stringData1 = (int) slider.U0() + "";
                    gameEvent.eventPlayerIndex = gameState.localPlayerIndex;
                    gameEvent.eventType = 34;
                    gameState.addEvent(gameEvent);
                    bidDialog.k0();
                    // waiting is set at submit time; the bid itself is shown only when the engine
                    // sends event 34 back.
                    gameState.waiting = true;

                }
            });

            bidDialog.J0(submitButton);
            bidDialog.l1();
            bidDialog.O1(true);
            bidDialog.P1(false);
            bidDialog.Q1(false);
        }
        gameStage.P(bidDialog);
    }

    // =========================================================================
    // SYSTEM EVENTS
    // =========================================================================

    @Override
    public void onSystemEvent(final GameEvent event) {
        // All the work runs inside the Runnable handed to f1.g_2.a.o, including the reads of event
        // and the changes to actors.
        f1.g_2.a.o(new Runnable() {

            @Override
            public void run() {

                String messageString;

                // A null or empty stringData2 is replaced by a fixed text, so the chat row always
                // has a message.
                if (event.stringData2 == null) {
                    game.helper.log("chat message was null");
                    messageString = "message style not supported";
                } else {
                    messageString = event.stringData2.isEmpty() ? "message style not supported" : event.stringData2;
                }

                // eventPlayerIndex −1 skips the seat popup but still logs the message; any other
                // index must be in playerActors.
                if (event.eventPlayerIndex != -1) {
                    playerActors.get(event.eventPlayerIndex).showPopup(messageString);
                }

                if (game.playerState.localPlayerData.playSound) {
                    game.playerState.alertSound.D();
                }

                String chatMessageText;
                // stringData1 carries the sender name, with "unknown" used when it is null or
                // empty.
                if (event.stringData1 == null) {
                    game.helper.log("player name was null");
                    chatMessageText = "unknown";
                } else {
                    chatMessageText = event.stringData1.isEmpty() ? "unknown" : event.stringData1;
                }

                GameLogEntry chatEntry = new GameLogEntry(chatMessageText, event.eventPlayerIndex, 1, game);
                chatEntry.withMessage(messageString).layout();
                Table table = (Table) cardScrollPane.p1();
                // Row height follows the laid-out message block's e value plus 35, which is why
                // layout() is called on the entry first.
                table.i1(chatEntry).z(310).h(chatEntry.messageBlock.e + 35).o(10);
                table.E1();
                cardScrollPane.g1();
                cardScrollPane.y1(0, 0, 0, 0);
            }
        });
    }

    // =========================================================================
    // UI BUILDING
    // =========================================================================

    @Override
    protected void buildUi() {
        // The base layout is built before layoutSideSlots, and the logo is placed relative to
        // centerCardPos.
        super.buildUi();
        layout.layoutSideSlots();

        com.badlogic.gdx.scenes.scene2d.a_2 logo = new com.badlogic.gdx.scenes.scene2d.ui.d_2(theme.cyraNixTableLogoText);
        logo.y0(250, 38);
        logo.v0(layout.centerCardPos.x + 47, layout.centerCardPos.y + 75);
        gameStage.P(logo);

        String showScoreLabelText = game.playerState.bundle.g("call_break_game_show_scores");
        com.badlogic.gdx.scenes.scene2d.ui.f_2 showScoresButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(showScoreLabelText, playButtonStyle);
        showScoresButton.y0(210, 95);
        showScoresButton.U1().z(210);
        if (game.playerState.localPlayerData.language == 1)
            showScoresButton.U1().r(5f);
        showScoresButton.T1().P0(1);
        showScoresButton.y(new g2.d_2() {
            private long lastClickTime = 0;

            @Override
            public void l(InputEvent event, float x, float y) {
                // Clicks are ignored until the local player has a non-zero tricks value. This
                // check comes before the debounce, so early clicks don't restart the 1000 ms
                // window.
                if (gameState.state.players.get(gameState.localPlayerIndex).tricks == 0)
                    return;
                if ((System.currentTimeMillis() - lastClickTime) < 1000L) return;
                lastClickTime = System.currentTimeMillis();
                // It always opens the resume-only view, which cannot change rewards.
                showScores(true);
            }
        });
        showScoresButton.v0(layout.centerPos.x, layout.centerPos.y);
        gameStage.P(showScoresButton);
    }

    @Override
    protected void updateLayout() {
        // Only one event is handled per call; an empty queue returns at once.
        final GameEvent event = gameState.eventQueue.poll();
        if (event == null)
            return;

        CardView cardActor;

        switch (event.eventType) {
            case 5: {
                // stringData2 holds the player's name, used both for the table entry and for the
                // seat label.
                addTableCard(event.stringData2, event.eventPlayerIndex, 38, null, null);
                if (DevanagariTransliterator.containsDevanagari(event.stringData2))
                    playerActors.get(event.eventPlayerIndex).setLabel(DevanagariTransliterator.toLegacyFont(event.stringData2), game.playerState.normalBoldFont, true);
                else
                    playerActors.get(event.eventPlayerIndex).setLabel(event.stringData2, game.playerState.normalBoldFont, false);
                gameState.waiting = true;
                return;
            }
            case 6: {
                // dealing
                dealRound(event);
                MarriageGame game1 = game;
                game1.services.onRoundDealt(game1.playerState.localPlayerData.isPro);
                return;
            }
            case 7: {
                // turn starts for the event's player
                for (int i = 0; i < 4; i++)
                    playerActors.get(i).spinning = false;
                playerActors.get(event.eventPlayerIndex).spinning = true;
                playerActors.get(event.eventPlayerIndex).stopTimer();
                // Only on the local player's turn is input unlocked and the listener attached.
                if (event.eventPlayerIndex == gameState.localPlayerIndex) {

                    inputLocked = false;
                    // leadSuit 0 makes every card playable; otherwise scoringEngine.playableCards
                    // decides, and the rest get highlighted, which the click listener rejects.
                    if (gameState.state.leadSuit != 0) {
                        List<Card> playable = gameState.scoringEngine.playableCards(
                                gameState.state.players.get(gameState.localPlayerIndex),
                                gameState.state.players, gameState.state.leadSuit);
                        for (CardView card : cardActors) {
                            if (playable.contains(card.card)) {
                                // Playable cards get a Z() of +20, the offset the play callbacks
                                // later take back off.
                                card.w(f2.a_2.h(card.X(), card.Z() + 20, 0.01f));
                                card.y(cardClickListener);
                            } else {
                                card.highlighted = true;
                            }
                        }
                    } else {
                        for (CardView card : cardActors) {
                            card.w(f2.a_2.h(card.X(), card.Z() + 20, 0.01f));
                            card.y(cardClickListener);
                        }
                    }
                }
                // waiting is set at once, so the engine is not held while the local player
                // chooses.
                gameState.waiting = true;
                return;
            }
            case 10: {
                // card played
                if (gameState.localPlayerIndex == event.eventPlayerIndex && event.stringData3 == null) {
                    gameState.waiting = true;
                } else if (gameState.localPlayerIndex == event.eventPlayerIndex && event.stringData3.equals("true")) {
                    cardActor = null;
                    // The view is found by matching card code; the action after the loop reads it,
                    // so a view with that code has to be in cardActors.
                    Iterator<CardView> iter = cardActors.iterator();
                    while (iter.hasNext()) {
                        CardView cardView = iter.next();
                        if (cardView.card.getCode() == event.cardData.getCode()) {
                            cardActor = cardView;
                            break;
                        }
                    }
                    if (game.playerState.localPlayerData.playSound) game.playerState.cardThrowSound.D();
                    final CardView i = cardActor;
                    // This branch repeats the click listener's completion steps, so a card played
                    // this way leaves the hand the same way.
                    i.w(f2.a_2.t(f2.a_2.h(layout.slotPositions.get(0).x,
                            layout.slotPositions.get(0).y, 0.3f), new k_2() {
                        @Override
                        public void i() {

                            overlayGroup.J0(i);
                            cardActors.remove(i);
                            Iterator<CardView> iter = cardActors.iterator();
                            while (iter.hasNext()) {
                                CardView cardView = iter.next();
                                if (cardView.Z() != 0)
                                    cardView.w(f2.a_2.h(cardView.X(), cardView.Z() - 20, 0.1f));
                                cardView.highlighted = false;
                            }

                            gameState.waiting = true;
                            addTableCard(gameState.state.players.get(gameState.localPlayerIndex).name, gameState.localPlayerIndex, 2, i.card, null);

                        }
                    }));

                } else {
                    // Every other case, including a local event whose stringData3 is neither null
                    // nor "true", builds a new face-up view at the player's seat and sends it to
                    // that seat's slot.
                    Card card = event.cardData;
                    float fromX = playerActors.get(event.eventPlayerIndex).X();
                    float fromY = playerActors.get(event.eventPlayerIndex).Z();
                    if (game.playerState.localPlayerData.playSound) game.playerState.cardThrowSound.D();
                    l_2 cardTex = cardTextures.get(card.getCode());
                    cardActor = createCardActor(card, cardTex, fromX, fromY);
                    overlayGroup.J0(cardActor);
                    cardActor.w(f2.a_2.t(f2.a_2.h(
                            layout.slotPositions.get(playerActors.get(event.eventPlayerIndex).seatType).x,
                            layout.slotPositions.get(playerActors.get(event.eventPlayerIndex).seatType).y, 0.3f), new k_2() {
                        @Override
                        public void i() {
                            // For these cards waiting is set on arrival, while the table entry
                            // below is added at once.
                            gameState.waiting = true;
                        }
                    }));
                    addTableCard(gameState.state.players.get(event.eventPlayerIndex).name, event.eventPlayerIndex, 2, card, null);

                }
                return;
            }
            case 13: {
                // player replaced by a bot
                addTableCard(event.stringData3, event.eventPlayerIndex, 17, null, null);
                playerActors.get(event.eventPlayerIndex).avatar = null;
                addTableCard(event.stringData3, event.eventPlayerIndex, 37, null, null);
                gameState.waiting = true;
                if (useAltLanguage)
                    playerActors.get(event.eventPlayerIndex).setLabel("a6", game.playerState.normalBoldFont, true);
                else
                    playerActors.get(event.eventPlayerIndex).setLabel("Bot", game.playerState.normalBoldFont, false);
                return;
            }
            case 14: {
                addTableCard(gameState.state.players.get(event.eventPlayerIndex).name, event.eventPlayerIndex, 18, null, null);
                addTableCard(gameState.state.players.get(event.eventPlayerIndex).name, event.eventPlayerIndex, 36, null, null);
                // For the local player the hand is rebuilt from state without animation before
                // waiting is set.
                if (event.eventPlayerIndex == gameState.localPlayerIndex) {
                    rebuildHand();
                    gameState.waiting = true;
                    return;
                }
                gameState.waiting = true;
                return;
            }
            case 15: {
                // match start time
                f1.g_2.a.b("CBGametable", "game start time received ");
                long matchStartTime = Long.parseLong(event.stringData1);
                // Remaining whole seconds, rounded down, until the start timestamp in stringData1,
                // or 0 once it has passed. Example: 12,900 ms ahead gives 12.
                int timerTime = matchStartTime - System.currentTimeMillis() > 0L ? (int) TimeUnit.MILLISECONDS.toSeconds(matchStartTime - System.currentTimeMillis()) : 0;
                handView.secondsLeft = (timerTime);
                gameState.waiting = true;
                return;
            }
            case 16:
                // waiting is not set here; the dialog's play-now button does it.
                showSinglePlayerDialog();
                return;
            case 17: {
                addTableCard(gameState.state.players.get(event.eventPlayerIndex).name, event.eventPlayerIndex, 19, null, null);
                for (int i = 0; i < 4; i++)
                    playerActors.get(i).spinning = false;
                // stringData1 must parse as a long for startTimer.
                playerActors.get(event.eventPlayerIndex).startTimer(Long.parseLong(event.stringData1));
                gameState.waiting = true;
                return;
            }
            case 34: {
                // bid placed
                addTableCard(gameState.state.players.get(event.eventPlayerIndex).name, event.eventPlayerIndex, 24, null,
                        (useAltLanguage) ? DevanagariTransliterator.encodeLong(Long.parseLong(event.stringData1)) : event.stringData1);
                playerActors.get(event.eventPlayerIndex).setBid(Integer.parseInt(event.stringData1));
                gameState.waiting = true;
                // break and return act the same here, as nothing follows the switch.
                break;
            }
            case 35: {
                // bid requested
                for (int i = 0; i < 4; i++)
                    playerActors.get(i).spinning = false;
                // waiting is set straight away even when the local bid dialog opens; the bid
                // itself goes back through the submit button as event 34.
                playerActors.get(event.eventPlayerIndex).spinning = true;
                if (gameState.localPlayerIndex == event.eventPlayerIndex) {
                    showBidDialog();
                }
                gameState.waiting = true;
                return;
            }
            case 36: {
                // trick won: collect the played cards to the winner's seat
                float fromX = playerActors.get(event.eventPlayerIndex).X();
                float fromY = playerActors.get(event.eventPlayerIndex).Z();
                // Every actor in overlayGroup, meaning every card currently on the table, goes to
                // the winner's seat over 0.75 s.
                Iterator iter = overlayGroup.U0().iterator();
                while (iter.hasNext()) {
                    ((com.badlogic.gdx.scenes.scene2d.a_2) iter.next()).w(f2.a_2.t(f2.a_2.h(fromX, fromY, 0.75f), new k_2() {
                        @Override
                        public void i() {
                            getActor().k0();
                            // Each collected card sets waiting in its own callback, so with four
                            // cards it is set four times.
                            gameState.waiting = true;
                        }

                    }));
                }
                // setWon is given the winner's bid value from state.
                playerActors.get(event.eventPlayerIndex).setWon(gameState.state.players.get(event.eventPlayerIndex).bid);
                addTableCard(gameState.state.players.get(event.eventPlayerIndex).name, event.eventPlayerIndex, 25, null, null);
                if (game.playerState.localPlayerData.playSound) game.playerState.cardPickSound.D();
                break;
            }
            case 37:
                // This is the final-mode path, which computes and saves rewards.
                showScores(false);
                return;
            case 40:
                gameState.stopThread();
                // stringData1 is a bundle key, and its looked-up text is passed to MainScreen.
                game.e(new MainScreen(game, game.playerState.bundle.g(event.stringData1)));
                return;
            case 41:
                // Seats, hand and table cards are rebuilt from current state before waiting is
                // set.
                setupPlayers();
                gameState.waiting = true;
                break;
            default:
                break;
        }

    }

    @Override
    protected void showRules() {
        // With no pointCounts loaded, no dialog is shown and the engine is simply unpaused.
        if (gameState.pointCounts.size() == 0) {
            gameState.paused = false;
            return;
        }
        // exitDialog is built once, so the values below are the ones read on the first call.
        if (exitDialog == null) {
            String title = game.playerState.bundle.g("marriage_game_info_title");
            exitDialog = new w_2(title, windowStyle);
            exitDialog.y0(702f, 495f);
            exitDialog.v0((layout.screenWidth - 702) / 2f, (layout.screenHeight - 495) / 2f);
            exitDialog.K1().P0(1);
            exitDialog.L1().D1(110);
            exitDialog.l1();
            exitDialog.O1(true);
            exitDialog.P1(false);
            exitDialog.Q1(false);
            Table imageTable = new Table();

            imageTable.A1().I1();
            exitDialog.i1(imageTable);

            String howCoinsEarnedText = game.playerState.bundle.g("call_break_game_info_coins");
            com.badlogic.gdx.scenes.scene2d.a_2 coinsDesc = new com.badlogic.gdx.scenes.scene2d.ui.g_2(howCoinsEarnedText, game.playerState.skin, "normal_text_bold_style");
            coinsDesc.q0(theme.dialogTitleColor);
            imageTable.i1(coinsDesc).a(8);

            String coins;
            // The coin line shows the absolute values for ranks 2, 3 and 4, so pointCounts must
            // hold those keys.
            if (game.playerState.localPlayerData.language == 1)
                coins = DevanagariTransliterator.encodeLong(Math.abs(gameState.pointCounts.get(2))) + ", " + DevanagariTransliterator.encodeLong(Math.abs(gameState.pointCounts.get(3))) + ", " + DevanagariTransliterator.encodeLong(Math.abs(gameState.pointCounts.get(4)));
            else
                coins = Math.abs(gameState.pointCounts.get(2)) + ", " + Math.abs(gameState.pointCounts.get(3)) + ", " + Math.abs(gameState.pointCounts.get(4));

            com.badlogic.gdx.scenes.scene2d.ui.g_2 coinsDefined = new com.badlogic.gdx.scenes.scene2d.ui.g_2(coins, game.playerState.skin, "normal_text_bold_style");
            imageTable.i1(coinsDefined).a(8).p(15);

            imageTable.E1();
            String howPointsEarnedText = game.playerState.bundle.g("marriage_game_info_points_received");
            com.badlogic.gdx.scenes.scene2d.a_2 pointsDesc = new com.badlogic.gdx.scenes.scene2d.ui.g_2(howPointsEarnedText, game.playerState.skin, "normal_text_bold_style");
            pointsDesc.q0(theme.dialogTitleColor);
            imageTable.i1(pointsDesc).a(8).r(15);

            String pointsDefined = game.playerState.bundle.g("call_break_rules_level_points_desc");
            com.badlogic.gdx.scenes.scene2d.ui.g_2 pointsDefinedLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2(pointsDefined, game.playerState.skin, "normal_text_bold_style");
            imageTable.i1(pointsDefinedLabel).a(8).p(15).r(15);

            imageTable.E1();
            String maxTimeText = game.playerState.bundle.g("marriage_game_info_maximum_time");
            com.badlogic.gdx.scenes.scene2d.a_2 maxTimeDesc = new com.badlogic.gdx.scenes.scene2d.ui.g_2(maxTimeText, game.playerState.skin, "normal_text_bold_style");
            maxTimeDesc.q0(theme.dialogTitleColor);
            imageTable.i1(maxTimeDesc).a(8).r(15);

            // Only an OnlineEventThread shows pointLimit as a time in seconds; any other engine
            // shows the unlimited text.
            if (gameState instanceof OnlineEventThread) {
                String maxTime = (game.playerState.localPlayerData.language == 1) ?
                        DevanagariTransliterator.encodeLong(gameState.pointLimit) : gameState.pointLimit + "";

                String formatted = game.playerState.bundle.f("marriage_game_info_maximum_time_seconds", maxTime);
                com.badlogic.gdx.scenes.scene2d.ui.g_2 maxTimeDefined = new com.badlogic.gdx.scenes.scene2d.ui.g_2(formatted, game.playerState.skin, "normal_text_bold_style");
                imageTable.i1(maxTimeDefined).a(8).p(15).r(15);
            } else {
                String unlimitedText = game.playerState.bundle.g("marriage_game_info_maximum_time_unlimited");
                com.badlogic.gdx.scenes.scene2d.ui.g_2 maxTimeDefined = new com.badlogic.gdx.scenes.scene2d.ui.g_2(unlimitedText, game.playerState.skin, "normal_text_bold_style");
                imageTable.i1(maxTimeDefined).a(8).p(15).r(15);
            }


            String rulesOkText = game.playerState.bundle.g("marriage_game_info_ok_btn");
            com.badlogic.gdx.scenes.scene2d.a_2 exitGameButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(rulesOkText, buttonStyle);
            exitGameButton.y0(200, 60);
            exitGameButton.v0(251, 15);


            exitDialog.J0(exitGameButton);
            exitGameButton.y(new g2.d_2() {
                @Override
                public void l(InputEvent event, float x, float y) {
                    // Closing sets gameState.paused to false; waiting is left as it was.
                    exitDialog.k0();
                    dimBackground.k0();
                    pauseStage.g0().B0(true);
                    gameState.paused = false;
                }
            });
        }
        pauseStage.g0().B0(false);
        gameStage.P(dimBackground);
        gameStage.P(exitDialog);
    }

    // =========================================================================
    // LIFECYCLE
    // =========================================================================

    @Override
    public void show() {
        super.show();
        // The engine thread starts after the base screen is shown, and waiting is set so the first
        // event can follow.
        gameState.start();
        gameState.waiting = true;
    }

    // =========================================================================
    // PLAYER SETUP
    // =========================================================================

    protected void setupPlayers() {
        // Old seat actors are released before the map is cleared, so a second call (event 41)
        // doesn't leave stale seats.
        for (int i = 0; i < 4; i++) {
            if (playerActors.containsKey(i)) {
                playerActors.get(i).k0();
            }
        }
        playerActors.clear();
        List<Integer> placedAvatars = new ArrayList<>();
        int seatIndex = gameState.localPlayerIndex;

        for (int i = 0; i < 4; i++) {
            // The seat is built with its screen position i, while the map key is the player index
            // seatIndex.
            CyraNixSeat player = new CyraNixSeat(i, game.playerState, gameState.pointLimit);
            player.y0(110, 110);
            player.v0(layout.positions.get(i).x, layout.positions.get(i).y);
            gameStage.P(player);
            playerActors.put(seatIndex, player);

            // A seat missing from players keeps its CyraNixSeat actor but gets no label or
            // avatar.
            if (gameState.state.players.containsKey(seatIndex)) {
                PlayerBase playerData = gameState.state.players.get(seatIndex);
                player.nameVisible = false;
                player.empty = false;
                player.spinning = false;

                boolean contains = false;
                // A name counts as Devanagari if any character is in that Unicode block.
                for (char c : playerData.name.toCharArray()) {
                    if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.DEVANAGARI) {
                        contains = true;
                        break;
                    }
                }

                if (contains)
                    player.setLabel(DevanagariTransliterator.toLegacyFont(playerData.name), game.playerState.normalBoldFont, true);
                else
                    player.setLabel(playerData.name, game.playerState.normalBoldFont, false);

                // The local player is found by playerData.seat, not by seatIndex, and gets the
                // photo texture when one exists plus playerIcons.get(0).
                if (playerData.seat == gameState.localPlayerIndex) {

                    if (game.playerState.playerPhotoTexture != null) {
                        player.avatar = game.playerState.playerPhotoTexture;
                    }
                    player.avatarIcon = game.playerState.playerIcons.get(0);
                } else {
                    int random;
                    // Other players get icons 1 to 4 with no repeats; with at most three such
                    // players the retry loop always finds an unused value.
                    random = game.random.nextInt(4) + 1;
                    while (placedAvatars.contains(random)) {
                        random = game.random.nextInt(4) + 1;
                    }

                    placedAvatars.add(random);
                    player.avatarIcon = game.playerState.playerIcons.get(random);
                }

            }

            // Wraps the player index 3→0 so four passes cover every player once.
            if (seatIndex == 3) seatIndex = 0;
            else seatIndex += 1;

        }

        // The deck actor is created once; later calls only reset its flags and coordinates.
        if (cardBoard == null) {
            cardBoard = new DeckPile(backCardTexture, 114, 159);
            cardBoard.y0(213, 167);
            gameStage.P(cardBoard);
        }
        cardBoard.v0(layout.chatPos.x, layout.chatPos.y);
        cardBoard.hasExtra = false;
        cardBoard.extraTexture = null;
        cardBoard.stacked = true;
        cardBoard.B0(false);

        // overlayGroup and hudGroup are emptied and re-added to gameStage after the new seats.
        if (overlayGroup.T() != null) {
            overlayGroup.N0();
            overlayGroup.z();
            overlayGroup.k0();
        }
        if (hudGroup.T() != null) {
            hudGroup.N0();
            hudGroup.z();
            hudGroup.k0();
        }
        gameStage.P(overlayGroup);
        gameStage.P(hudGroup);

        cardActors.clear();
        // Same sorted hand layout as rebuildHand, without the bid-dialog step.
        if (gameState.state.players.get(gameState.localPlayerIndex).hand != null && gameState.state.players.get(gameState.localPlayerIndex).hand.size() != 0) {

            Collections.sort(gameState.state.players.get(gameState.localPlayerIndex).hand);

            for (int i = 0; i < gameState.state.players.get(gameState.localPlayerIndex).hand.size(); i++) {
                Card card = gameState.state.players.get(gameState.localPlayerIndex).hand.get(i);
                l_2 cardTex = cardTextures.get(card.getCode());
                CardView cardActor = createCardActor(card, cardTex,
                        i * layout.cardScale + layout.handStartX, 0f);

                hudGroup.J0(cardActor);
                cardActors.add(cardActor);
            }
        }


        // Cards already played are placed straight in their seats' slots. The loop reads players
        // by index 0..size − 1, so the keys must be contiguous from 0.
        for (int i = 0; i < gameState.state.players.size(); i++) {
            RoundPlayer player = gameState.state.players.get(i);
            if (player.playedCard != null) {
                int x = layout.slotPositions.get(playerActors.get(player.seat).seatType).x;
                int y = layout.slotPositions.get(playerActors.get(player.seat).seatType).y;
                CardView cardEvent = createCardActor(player.playedCard, cardTextures.get(player.playedCard.getCode()), x, y);
                overlayGroup.J0(cardEvent);
            }

        }

        ((Table) cardScrollPane.p1()).N0();


        long nowMs = System.currentTimeMillis();
        // The hand timer is set only while the deadline is in the future, in whole seconds rounded
        // down.
        if (gameState.state.deadline > nowMs) {
            int timerTime = (int) TimeUnit.MILLISECONDS.toSeconds(gameState.state.deadline - nowMs);
            handView.secondsLeft = (timerTime);
        }
        // Clearing both flags lets the show-scores button and card clicks work again after a
        // rebuild.
        paused = false;
        inputLocked = false;
    }
}
