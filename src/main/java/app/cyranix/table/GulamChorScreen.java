/*
 * Renders a Gulam Chor round over BaseGameScreen by turning GameEvents polled from the round
 * object's eventQueue in updateLayout into seat, hand and card actor updates. Dealing fills
 * cardActors and the seat counts, and sortHand then orders the local hand. A pick by the local
 * player runs through dealToSeat, CardMoveAction, CardClickListener and playCard, while pair
 * discards go through collectCards for the local hand or dealCardsToSeat for other seats.
 * seatActors links game seat indices to on-screen CardCountSeats and is rebuilt by resetTable.
 * Where an event starts card sequences, gameState.waiting is set to true from the last f2.k_2
 * callback rather than at once.
 */
package app.cyranix.table;

import app.seat.CardCountSeat;
import app.seat.CardView;
import app.seat.DeckPile;
import app.seat.ProgressBar;
import app.menu.MainScreen;
import app.core.CardNumberComparator;
import app.core.DevanagariTransliterator;
import app.core.TextureCache;
import app.game.MarriageGame;
import app.game.state.DeclaredPlayer;
import marriage.local.AbstractRoundPlayer;
import marriage.local.ClassicGameSession;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.b_2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.d_2;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.g_2;
import com.badlogic.gdx.scenes.scene2d.ui.w_2;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.FireBaseLeaderboard;
import com.quadenor.games.marriage.models.GameEvent;
import com.quadenor.games.marriage.resources.LocalPlayerData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GulamChorScreen extends BaseGameScreen {
    /**
     * Same round object handed to the superclass; its tracker supplies the players, hands, trump
     * and indices that every handler reads.
     */
    private final AbstractRoundPlayer gameState;
    /**
     * Horizontal step between local hand slots, written only by computeCardSpacing; slot i sits at
     * i * cardSpacing, so it must be computed before views are placed.
     */
    private float cardSpacing = 0f;
    /**
     * Keyed by game seat index, not screen position: resetTable fills keys 0..4 starting from
     * localPlayerIndex, so seatActors.get(localPlayerIndex) is the seat at layout position 0.
     */
    private final HashMap<Integer, CardCountSeat> seatActors = new HashMap<>();


    /**
     * Face-down views of another seat's hand laid out by dealToSeat; playCard walks and empties
     * this list once one of them is picked.
     */
    private final List<CardView> dealtCardActors = new ArrayList<>();


    public GulamChorScreen(MarriageGame game, AbstractRoundPlayer abstractRoundPlayer) {
        super(game, abstractRoundPlayer);
        gameState = abstractRoundPlayer;
    }

    /**
     * Builds the end-of-round dialog for event.eventPlayerIndex, settles and saves the local
     * player's coins, points and level, and hands the level-up steps to a runnable. Every element
     * uses fixed coordinates inside the 700x500 dialog.
     */
    private void showScoresDialog(final GameEvent event){
        final w_2.d_2 dialogStyle = new w_2.d_2(game.playerState.normalBoldFont,new b_2(1f,1f,1f,1f)
                ,new g2.h_2(theme.ninePatchDialogBg));

        // Paired with the pauseStage.g0().B0(true) calls in the Play Again handler and the rules
        // dialog's OK handler.
        pauseStage.g0().B0(false);
        gameStage.P(dimBackground);

        // This is the player pictured on the dialog and the one the coin settlement below treats
        // as paying everyone else.
        DeclaredPlayer player = gameState.tracker.players.get(event.eventPlayerIndex);

        final w_2 dialog = new w_2("",dialogStyle);


        dialog.O1(true);
        dialog.P1(false);
        dialog.Q1(false);

        dialog.y0(700,500);
        // Centres the dialog: on a 1280x720 screen it lands at (290, 110).
        dialog.v0((layout.screenWidth - 700)/2f, (layout.screenHeight - 500)/2f);

        final b_2 dialogTitleColor = theme.dialogTitleColor;
        final g_2.a_2 styleText = new g_2.a_2(game.playerState.normalBoldFont,game.playerState.textColor);
        final g_2.a_2 style = new g_2.a_2(game.playerState.bigTitleFont,dialogTitleColor);
        final g_2.a_2 styleDash = new g_2.a_2(game.playerState.dashFont,game.playerState.textColor);
        final g_2.a_2 styleText2 = new g_2.a_2(game.playerState.boldFont,game.playerState.textColor);
        final int x = layout.marginRight;
        g2.h_2 bgKeyDrawable = new g2.h_2(theme.ninePatchDialogButtonBg);
        g2.h_2 bgKeyPressDrawable = new g2.h_2(theme.ninePatchDialogButtonBgPressed);

        final f_2.a_2 buttonStyle = new f_2.a_2(bgKeyDrawable, bgKeyPressDrawable, null, game.playerState.normalLightFont);

        f_2 buttonPlayAgain = new f_2(game.playerState.bundle.g("marriage_game_scores_play_again") , buttonStyle);
        // Both buttons get B0(false) here; the matching B0(true) calls are only in the runnable
        // passed with 4f at the end of this method.
        buttonPlayAgain.B0(false);

        f_2 buttonQuit = new f_2(game.playerState.bundle.g("marriage_game_scores_quit_game") , buttonStyle);
        buttonQuit.B0(false);

        buttonPlayAgain.v0(375,20);
        buttonPlayAgain.y0(275,55);

        buttonQuit.y0(275,55);
        buttonQuit.v0(50,20);

        if(useAltLanguage){
            buttonPlayAgain.U1().r(6);
        }

        // Play Again removes the dialog and dim layer through k0, clears the screen's paused field
        // and sets gameState.waiting to true, the same hand-back used after card sequences.
        buttonPlayAgain.y(new g2.d_2(){
            @Override
            public void l(InputEvent event, float x, float y) {
                dialog.k0();
                paused = false;
                pauseStage.g0().B0(true);
                dimBackground.k0();
                gameState.waiting = true;
            }
        });



        buttonQuit.y(new g2.d_2(){
            @Override
            public void l(InputEvent event, float x, float y) {
                gameState.stopThread();
                game.e(new MainScreen(game));
            }
        });


        dialog.J0(buttonPlayAgain);

        // The 426-wide bar starts at x 137, so 137 + 426 + 137 = 700 leaves equal margins in the
        // dialog; the icons, labels and titles below are placed relative to it.
        final com.badlogic.gdx.scenes.scene2d.a_2 progressBg = new d_2(theme.levelProgressBg);
        progressBg.y0(426,22);
        progressBg.v0(137,400);
        dialog.J0(progressBg);


        final com.badlogic.gdx.scenes.scene2d.a_2 levelImg = new d_2(game.playerState.levelIcon);
        levelImg.y0(30 , 30);
        // Level and coin icons sit 30 above the bar, at its left edge and 380 to its right;
        // coinsImg's x is recomputed later from the coin label's width.
        levelImg.v0(progressBg.X(),progressBg.Z()+30);
        dialog.J0(levelImg);

        final com.badlogic.gdx.scenes.scene2d.a_2 coinsImg = new d_2(game.playerState.coinsIcon);
        coinsImg.y0(40 , 30);
        coinsImg.v0(progressBg.X()+380 ,progressBg.Z()+30);
        dialog.J0(coinsImg);


        // hintTop and hintScore are two 350-wide columns splitting the 700 dialog: this title over
        // the left half at x 0, the hidden-card title over the right at x 350.
        final g_2 hintTop = new g_2(game.playerState.bundle.g("main_btn_gulam_chor"),style);
        hintTop.C0( 350);
        hintTop.v0(0, progressBg.Z() - 100);
        hintTop.P0(1);
        dialog.J0(hintTop);


        dialog.J0(buttonQuit);

        final com.badlogic.gdx.scenes.scene2d.a_2 border = new d_2(game.playerState.selectedTheme.playerIconOverlay);
        border.y0(110 , 110);
        // 110x110 frame; the picture placed 13 in from its corner at 83x83 sits near its centre,
        // since (110 - 83) / 2 = 13.5.
        border.v0(120,hintTop.Z()- 120);



        // Both callback paths build the same 83x83 actor at the same place; only the texture
        // differs, with playerIcons index 0 used when the picture cannot be obtained.
        TextureCache.getPlayerTexture(player.firstName, new TextureCache.TextureCallback() {
            @Override
            public void onLoaded(Texture texture) {
                final com.badlogic.gdx.scenes.scene2d.a_2 playerImg = new d_2(texture);
                playerImg.y0(83 , 83);
                playerImg.v0(border.X()+13 , border.Z()+13);
                dialog.J0(playerImg);
            }

            @Override
            public void onFailed() {
                final com.badlogic.gdx.scenes.scene2d.a_2 playerImg = new d_2(game.playerState.playerIcons.get(0));
                playerImg.y0(83 , 83);
                playerImg.v0(border.X()+13 , border.Z()+13);
                dialog.J0(playerImg);
            }
        });


        dialog.J0(border);

        final com.badlogic.gdx.scenes.scene2d.ui.g_2 labelBatterName;

        // Names containing Devanagari are passed through toLegacyFont and drawn with dashFont; any
        // other name uses boldFont.
        if(DevanagariTransliterator.containsDevanagari(player.name))
            labelBatterName = new g_2(DevanagariTransliterator.toLegacyFont(player.name),styleDash);
        else
            labelBatterName = new g_2(player.name,styleText2);

        labelBatterName.P0(1);
        labelBatterName.C0(350);
        labelBatterName.v0(0 , border.Z() - 35);

        dialog.J0(labelBatterName);

        final com.badlogic.gdx.scenes.scene2d.ui.g_2 hintScore = new g_2(game.playerState.bundle.g("gulam_chor_hidden_card"),style);
        hintScore.C0( 350);
        hintScore.v0(350, progressBg.Z() - 100);
        hintScore.P0(1);
        dialog.J0(hintScore);

        // The card shown is the one held in tracker.trump, drawn with its face texture.
        final com.badlogic.gdx.scenes.scene2d.a_2 cardCollected = createCardActor(gameState.tracker.trump,cardTextures.get(gameState.tracker.trump.getCode()),0,0);
        cardCollected.y0(100,139);
        // The hidden card is placed 10 above the name label in the right column, at x 475.
        cardCollected.v0(475,labelBatterName.Z()+ 10);
        dialog.J0(cardCollected);

        gameStage.P(dialog);

        int pointsReduce = 0;
        int pointsAdd = 1;

        // Coins: the shown player pays maxPlayers to each other player, and the others each gain
        // maxPlayers. Example with maxPlayers 50 and 4 players: if the local player is the shown
        // one, pointsReduce = -(50 * 3) = -150 and pointsAdd = 1; otherwise pointsReduce = 50 and
        // pointsAdd = 5.
        if(event.eventPlayerIndex == gameState.localPlayerIndex){
            pointsReduce = -(gameState.maxPlayers * (gameState.tracker.players.size() - 1));
        }
        else{
            pointsReduce = gameState.maxPlayers;
            pointsAdd = 5;
        }

        final LocalPlayerData localPlayerData = game.playerState.localPlayerData;
        final int oldPlayerPoint = localPlayerData.selfPoints;
        final int playerLevel = localPlayerData.selfLevel;
        final int playerCoins = localPlayerData.selfCoins;
        // Points needed to finish the current level are 110 per level, so level 3 needs 330.
        final int maxPoints = playerLevel * 110;


        final g_2 levelText;
        if(useAltLanguage)
            levelText =  new g_2(DevanagariTransliterator.encodeLong(playerLevel), styleText);
        else
            levelText =  new g_2(""+playerLevel, styleText);

        levelText.v0(levelImg.X()+40,levelImg.Z()-3);
        dialog.J0(levelText);



        final g_2 coinText;


        final int updatePoint = oldPlayerPoint + pointsAdd;
        final int updateCoins = playerCoins + pointsReduce;

        final boolean levelUp;

        int newLevel = playerLevel;
        int pointUpdate = updatePoint;


        // At most one level is gained per round and the excess carries over. Example: level 3 with
        // 328 points and pointsAdd 5 gives 333 >= 330, so newLevel = 4 and pointUpdate = 3. Coins
        // play no part, so a loss never lowers the level.
        if(updatePoint >= maxPoints){
            levelUp = true;
            newLevel = playerLevel + 1;
            pointUpdate = updatePoint - maxPoints;
        }
        else{
            levelUp = false;
            pointUpdate = updatePoint;
        }

        // Plain text used only to measure the width of the coin label
        final String coinUpdateStrkt;
        if(useAltLanguage)
            coinUpdateStrkt = DevanagariTransliterator.encodeLong(updateCoins)+" -"+DevanagariTransliterator.encodeLong(pointsReduce)+"_";
        else
            coinUpdateStrkt = updateCoins+"("+pointsReduce+")";


        final String updateStriked;

        // Only the markup prefix depends on the sign of pointsReduce, so losses and gains get
        // different tints in coinText while the digits stay the same.
        if(pointsReduce < 0){
            updateStriked = "[#e85c5eff]";
        }
        else{
            updateStriked = "[#59e912ff]";
        }

        // The markup-free string is measured so that coinText, placed 50 right of coinsImg, ends
        // near the bar's right edge: coinsImg.x = barX + 426 - width - 52, so the text ends at
        // barX + 424.
        game.playerState.glyphLayout.h(game.playerState.normalBoldFont, coinUpdateStrkt);

        coinsImg.D0((progressBg.X()+426)- game.playerState.glyphLayout.d - 52);

        if(useAltLanguage)
            coinText =  new g_2(DevanagariTransliterator.encodeLong(updateCoins)+updateStriked+" -"+DevanagariTransliterator.encodeLong(pointsReduce)+"_", styleText);
        else
            coinText =  new g_2(updateCoins+updateStriked+"("+pointsReduce+")", styleText);

        coinText.v0(coinsImg.X()+50,coinsImg.Z()-3);

        dialog.J0(coinText);


        // The bar's range is the reached level's target and its fill is the carried-over points;
        // after moving from level 3 to 4 with 3 left over, that is 3 of 440.
        final com.badlogic.gdx.scenes.scene2d.a_2 progressRing = new ProgressBar(game.playerState.levelProgressGrad , newLevel * 110 , pointUpdate);
        progressRing.v0(progressBg.X(),progressBg.Z());


        dialog.J0(progressRing);

        final com.badlogic.gdx.scenes.scene2d.a_2 levelText2;

        // The bar's maximum is the reached level's target; the long form is only needed by the
        // localized digit formatter.
        if(useAltLanguage)
            levelText2 =  new g_2(DevanagariTransliterator.encodeLong(newLevel * 110L), styleText);
        else
            levelText2 =  new g_2(""+(newLevel * 110), styleText);

        // Placed 10 right of the bar's end; the Devanagari form is set 10 lower, the plain form 5.
        levelText2.v0(progressBg.X()+progressBg.W() + 10,progressBg.Z()+( useAltLanguage ?  -10 : -5));
        dialog.J0(levelText2);


        // Plain text used only to measure the width of the points label
        final String pointsStriked;

        if(useAltLanguage)
            pointsStriked =  DevanagariTransliterator.encodeLong(pointUpdate)+"-\u00b1"+DevanagariTransliterator.encodeLong(pointsAdd)+"_";
        else
            pointsStriked =  pointUpdate+"("+pointsAdd+")";

        final g_2 labelXP;


        final String pointsUpdateString;
        if(useAltLanguage)
            pointsUpdateString = DevanagariTransliterator.encodeLong(pointUpdate)+"[#59e912ff]-\u00b1"+DevanagariTransliterator.encodeLong(pointsAdd)+"_";
        else
            pointsUpdateString = pointUpdate+"[#59e912ff]("+pointsAdd+")";


        // Again only the markup-free text is measured, so labelXP, placed width + 10 left of the
        // bar, ends 10 before the bar's left edge.
        game.playerState.glyphLayout.h(game.playerState.normalBoldFont, pointsStriked);

        if(useAltLanguage){
            labelXP = new g_2(pointsUpdateString, styleText);
        }
        else{
            labelXP = new g_2(pointsUpdateString, styleText);
        }

        labelXP.v0( progressBg.X() - game.playerState.glyphLayout.d - 10,     (useAltLanguage ? progressBg.Z() - 10 :progressBg.Z() - 5));
        dialog.J0(labelXP);



        // Stored values and the save use the settled figures at once, while levelText only changes
        // inside the runnable below; selfLevel already equals newLevel when that runnable reads
        // it.
        game.playerState.localPlayerData.selfCoins = updateCoins;
        game.playerState.localPlayerData.selfPoints = pointUpdate;
        game.playerState.localPlayerData.selfLevel = newLevel;

        game.helper.saveProgress(updateCoins, newLevel, pointUpdate);


        final boolean levelUpFinal = levelUp;

        // The runnable passed with 4f reports the finished game and calls B0(true) on both
        // buttons. Only on a level-up does it call the alert sound, rewrite levelText, submit a
        // leaderboard entry from level 20 up, and for ClassicGameSession set maxPlayers to
        // selfLevel * 5, so reaching level 20 gives 100.
        h2.z_2.d(new h2.z_2.a_2() {
            @Override
            public void run() {
                game.services.onGameFinished(game.playerState.localPlayerData.isPro);
                buttonPlayAgain.B0(true);
                buttonQuit.B0(true);

                if(levelUpFinal){
                    if(game.playerState.localPlayerData.playSound)
                        game.playerState.alertSound.D();

                    levelText.T0(useAltLanguage ? DevanagariTransliterator.encodeLong(playerLevel + 1) : ""+(playerLevel+1));

                    if(game.playerState.localPlayerData.selfLevel >= 20){
                        final FireBaseLeaderboard leaderboard = new FireBaseLeaderboard();
                        leaderboard.lv = game.playerState.localPlayerData.selfLevel;
                        leaderboard.name = game.playerState.localPlayerData.selfPlayerName;
                        leaderboard.url = game.helper.getPhotoUrl();
                        game.helper.submitLeaderboard(leaderboard);
                    }
                    if(gameState instanceof ClassicGameSession){
                        gameState.maxPlayers = game.playerState.localPlayerData.selfLevel * 5;
                    }
                }
            }
        },4f);




    }

    /**
     * Takes the local player's pair discards out of the hand: each card's view is found in
     * cardActors by code, removed from the list and given a random left point as its target. The
     * last card's callback re-spaces the hand, queues event on gameState, announces the pair count
     * for the local seat and sets waiting.
     */
    private void collectCards(final List<Card> cards, final GameEvent event) {
        float delay = 0;
        for (int i = 0;i < cards.size();i++){
            final Card nextReceivedCard = cards.get(i);
            CardView found = null;
            for (CardView play : cardActors) {
                if (play.card.getCode() == nextReceivedCard.getCode()) {
                    found = play;
                    break;
                }
            }
            final CardView cardView = found;
            // The same Position supplies x, y and the rotation passed to f2.a_2.l.
            Position target = layout.randomLeftPoint();
            cardView.originalX = target.x;
            cardView.originalY = target.y;
            final int j = i;
            // Cards are handled in twos: only even indices add 0.65 to delay, may call the sound
            // and lower the local seat count by 2, so a 4-card discard uses delays 0.65, 0.65,
            // 1.30, 1.30 and lowers the count by 4.
            final boolean playSound = i % 2 == 0 && game.playerState.localPlayerData.playSound;
            final boolean changeSurface = i % 2 == 0;
            if(i % 2 == 0)delay += 0.65f;
            // Removed right away so that repositionHand in the last callback spaces only the cards
            // still held.
            cardActors.remove(cardView);
            cardView.w(f2.a_2.c(delay,f2.a_2.t(f2.a_2.j(
                    f2.a_2.h(cardView.originalX,cardView.originalY,0.65f), f2.a_2.l(target.rotation,0.65f)), new f2.k_2(){
                @Override
                public void i() {
                    overlayGroup.J0(cardView);
                    if(changeSurface)
                        seatActors.get(gameState.localPlayerIndex).setCardCount(seatActors.get(gameState.localPlayerIndex).cardCount - 2);
                    if(playSound)
                        game.playerState.cardThrowSound.D();
                    // Only the last card's callback runs this, so event reaches gameState once;
                    // the announced figure is pairs, e.g. 4 cards give 2.
                    if(j == cards.size() - 1){
                        repositionHand();
                        gameState.addEvent(event);
                        String speakText;

                        if(useAltLanguage)
                            speakText = (cards.size() / 2) == 1 ? "Pp6f" : DevanagariTransliterator.encodeLong(cards.size()/2)+" j6f";
                        else
                            speakText = ""+(cards.size() / 2);

                        addTableCard(gameState.tracker.players.get(gameState.localPlayerIndex).name, gameState.localPlayerIndex, 44, null, speakText);
                        gameState.waiting = true;
                    }
                }
            })));
        }
    }

    /**
     * Shows another seat's pair discards: new face-up views are created at the seat and sent to
     * random left points with the same two-per-step timing as collectCards. That seat's count
     * drops by 2 for each even index, and the last card announces cards.size() / 2 for seatPos and
     * sets waiting.
     */
    private void dealCardsToSeat(final List<Card> cards, final int seatPos) {
        final CardCountSeat seat = seatActors.get(seatPos);
        final float x = seat.X();
        final float y = seat.Z();

        float delay = 0;
        for (int i = 0; i < cards.size(); i++) {
            final Card dealtCard = cards.get(i);
            final CardView cardView = createCardActor(dealtCard, cardTextures.get(dealtCard.getCode()) , x , y);


            overlayGroup.J0(cardView);
            // Paired with the B0(true) in the first f2.k_2 of this card's sequence, which also
            // applies the count change.
            cardView.B0(false);
            Position target = layout.randomLeftPoint();
            cardView.originalX = target.x;
            cardView.originalY = target.y;
            final int j = i;
            final boolean playSound = i % 2 == 0 && game.playerState.localPlayerData.playSound;
            final boolean changeSurface = i % 2 == 0;
            if(i % 2 == 0) delay += 0.65f;
            cardView.w(f2.a_2.c(delay,f2.a_2.u(new f2.k_2() {
                @Override
                public void i() {
                    cardView.B0(true);
                    if(changeSurface) seat.setCardCount(seat.cardCount - 2);
                }
            } , f2.a_2.j(
                    f2.a_2.h(cardView.originalX,cardView.originalY,0.65f), f2.a_2.l(target.rotation,0.65f))
                    , new f2.k_2(){
                @Override
                public void i() {
                    if(playSound) game.playerState.cardThrowSound.D();
                    if(j == cards.size() - 1){
                        String speakText;

                        if(useAltLanguage)
                            speakText = (cards.size()/ 2) == 1 ? "Pp6f" : DevanagariTransliterator.encodeLong(cards.size()/2)+" j6f";
                        else
                            speakText = ""+(cards.size()/2);

                        addTableCard(gameState.tracker.players.get(seatPos).name, seatPos, 44, null, speakText);
                        gameState.waiting = true;
                    }
                }
            })));
        }
    }

    /**
     * Up to 16 cards use a fixed step of 75; above that the hand is fitted to logicalWidth as
     * (logicalWidth - 114) / (cardCount - 1). Example: 20 cards with logicalWidth 1280 give 1166 /
     * 19 ≈ 61.4, so the last card starts at 1166 and, being 114 wide, ends at 1280. An empty hand
     * also takes 75.
     */
    private void computeCardSpacing(int cardCount) {
        cardCount--;
        if(cardCount <= 15){
            cardSpacing = 75f;

            return;
        }
        else{
            switch (layout.screenWidth){
                case 1280:
                    cardSpacing = 1166f / cardCount;
                    cardSpacing = 1326f / cardCount;
                    break;
                case 1440:
                    cardSpacing = 1326f / cardCount;
                    break;
            }
            cardSpacing = (float)(game.playerState.logicalWidth - 114) / cardCount;
        }
    }

    /**
     * Sorts the local model hand in place with CardNumberComparator, then rebuilds cardActors in
     * that order. Views are matched by object identity and taken out through itr.remove(), so each
     * is used at most once, and views with no card in the hand are left out of the new list. Each
     * matched view gets two legs: halfway between its current x and slot i at height 100 over
     * 0.75, then (i * cardSpacing, 0) over 1.25.
     */
    private void sortHand() {
        final List<Card> allCards = gameState.tracker.players.get(gameState.localPlayerIndex).hand;
        allCards.sort(CardNumberComparator.getInstance());

        final List<CardView> sortedActors = new ArrayList<>();

        for (int i = 0; i < allCards.size(); i++) {
            final Card card = allCards.get(i);
            final Iterator<CardView> itr = cardActors.iterator();
            while (itr.hasNext()) {
                final CardView cardView = itr.next();
                if (cardView.card == card) {
                    cardView.F0(i);
                    float xBefore = cardView.X();
                    cardView.originalX = (i * cardSpacing);
                    cardView.originalY = 0.0f;
                    final int j = i;
                    cardView.w(f2.a_2.u(f2.a_2.i((xBefore + i * cardSpacing) / 2, 100, 0.75f, a2.d_2.H),f2.a_2.i((i * cardSpacing), 0.0f, 1.25f, a2.d_2.O), new f2.k_2(){
                        @Override
                        public void i() {
                            // Only the last slot's callback refreshes the counts of non-empty
                            // seats from the model hands and sets waiting, so waiting is set once
                            // per sort.
                            if(j == allCards.size() - 1){
                                for (int i = 0; i < 5;i++){
                                    if(!seatActors.get(i).empty){
                                        seatActors.get(i).setCardCount(gameState.tracker.players.get(i).hand.size());
                                    }

                                }
                                gameState.waiting = true;
                            }
                        }
                    }));
                    sortedActors.add(cardView);
                    itr.remove();
                    break;
                }
            }
        }
        cardActors = sortedActors;
    }

    /**
     * Called from CardClickListener with the picked face-down view and the seat it came from. The
     * view goes to the next free hand slot, x = cardSpacing * cardActors.size(), e.g. 10 held
     * cards at 75 give 750; the source seat count drops by 1 and the local count rises once it
     * arrives. In the step passed with 2.0, a same-number card in the local hand turns this into a
     * type 19 event with both cards for collectCards; otherwise a type 19 event without cards is
     * queued and waiting is set.
     */
    final void playCard(final CardView cardView, final int index) {
        final float x = cardSpacing * cardActors.size();

        // The picked view is the only offered view that escapes k0, matched by card code; the list
        // is emptied so the next dealToSeat starts fresh.
        for (CardView original : dealtCardActors) {
            original.B();
            if (original.card.getCode() != cardView.card.getCode()) {
                original.k0();
            }
        }
        dealtCardActors.clear();
        seatActors.get(index).setCardCount(seatActors.get(index).cardCount - 1);
        seatActors.get(index).showCards = true;

        addTableCard(gameState.tracker.players.get(gameState.localPlayerIndex).name, gameState.localPlayerIndex, 43, null, null);

        cardView.t0(57,79.5f);

        cardView.w(f2.a_2.u(f2.a_2.h(x, 0.0f, 0.2f), new f2.k_2(){
            @Override
            public void i() {
                cardActors.add(cardView);
                hudGroup.J0(cardView);

                cardView.originalX = x;
                cardView.originalY = 0.0f;
                // The view was created with the back texture in dealToSeat; its face texture is
                // set only once it has joined the local hand.
                cardView.frontTexture = cardTextures.get(cardView.card.getCode());
                seatActors.get(gameState.localPlayerIndex).setCardCount(seatActors.get(gameState.localPlayerIndex).cardCount + 1);
            }
        } ,f2.a_2.c(2.0f, new f2.k_2() {
            @Override
            public void i() {
                Card gameCard = null;
                for(Card card : gameState.tracker.players.get(gameState.localPlayerIndex).hand){
                    // Pairs are matched by number alone, so any card of the same number pairs with
                    // the picked one.
                    if(card.number == cardView.card.number ){
                        gameCard = card;
                        break;
                    }
                }
                if(gameCard != null){

                    GameEvent gameEvent = new GameEvent();
                    gameEvent.eventType = 19;
                    gameEvent.cardsListData = Arrays.asList(cardView.card,gameCard);
                    gameEvent.eventPlayerIndex = gameState.localPlayerIndex;
                    gameEvent.cardData = cardView.card;
                    // stringData1 carries the source seat as text; updateLayout parses it back as
                    // targetPos.
                    gameEvent.stringData1 = ""+index;

                    collectCards(gameEvent.cardsListData,gameEvent);
                }
                else{
                    final GameEvent gameEvent = new GameEvent();
                    gameEvent.eventType = 19;
                    gameEvent.cardsListData = null;
                    gameEvent.eventPlayerIndex = gameState.localPlayerIndex;
                    gameEvent.cardData = cardView.card;
                    gameEvent.stringData1 = ""+index;

                    gameState.addEvent(gameEvent);

                    gameState.waiting = true;
                }
            }
        })));
    }

    /**
     * Recomputes cardSpacing from the current hand size and sends each view to slot j over 0.2,
     * passing j to F0 and resetting originalX and originalY to the slot so later code sees the new
     * position.
     */
    private void repositionHand() {
        computeCardSpacing(cardActors.size());
        for (int j = 0; j < cardActors.size(); j++) {
            final CardView card = cardActors.get(j);
            card.F0(j);
            card.originalX = (j * cardSpacing);
            card.originalY = 0.0f;
            card.w(f2.a_2.h(j * cardSpacing, 0.0f, 0.2f));
        }
    }

    /**
     * Lays out the hand of seatIndex face down in a centred row for the local player to pick from;
     * the model list is shuffled in place first, so the row order is random. The row is (n - 1) *
     * 75 + 114 wide: 5 cards on a 1280x720 screen give 414, so x = 433 and y = (720 - 159) / 2 =
     * 280.5. Views start 19.6 apart beside the seat and each sequence ends with a CardMoveAction
     * that attaches its listener.
     */
    private void dealToSeat(int seatIndex) {
        final List<Card> cards = gameState.tracker.players.get(seatIndex).hand;
        Collections.shuffle(cards);

        int xBefore = ((cards.size() - 1) * 75) + 114;
        float x = (layout.screenWidth - xBefore) / 2f;
        float y = (layout.screenHeight - 159) / 2f;


        CardCountSeat seatActor = seatActors.get(seatIndex);
        seatActor.showCards = false;

        dealtCardActors.clear();

        for (int i = 0; i < cards.size(); i++) {
            final CardView cardView = createCardActor(cards.get(i) , game.playerState.selectedBackCard.backCardTexture, 0.0f, 0.0f);
            dealtCardActors.add(cardView);
            cardView.y0(57,80);

            // seatType 4 places the start fan 115 above the seat, every other type 115 to its
            // right; updateLayout uses the same rule for a taken card.
            if(seatActor.seatType == 4){
                cardView.v0(seatActor.X() + (19.6f * i), seatActor.Z() + 115);
            }
            else
                cardView.v0(seatActor.X() + 115 + (19.6f * i), seatActor.Z());

            gameStage.P(cardView);

            cardView.w(f2.a_2.c(1.0f, f2.a_2.t(f2.a_2.j(f2.a_2.h(x + (i * 75), y, 0.65f), f2.a_2.v(114,159,0.65f))
                    ,new CardMoveAction(this,cardView,seatIndex))));
        }
    }

    /**
     * Deals playCount rounds from cardBoard, placed beside the current seat: 26, 17, 13 or 11 per
     * player for 2 to 5 players, and -1 otherwise, which skips the loop. Each round visits all
     * five seats, starting after currentIndex.
     */
    public void dealInitialCards() {
        int playCount = 0;
        com.badlogic.gdx.scenes.scene2d.a_2 targetSeat = seatActors.get(gameState.tracker.currentIndex);
        cardBoard.stacked = true;
        cardBoard.v0(targetSeat.X() - 50,targetSeat.Z());

        addTableCard(gameState.tracker.players.get(gameState.tracker.currentIndex).name, gameState.tracker.currentIndex, 10, null, null);


        switch (gameState.tracker.players.size()){
            case 2:
                playCount = 26;
                break;
            case 3:
                playCount = 17;
                break;
            case 4:
                playCount = 13;
                break;
            case 5:
                playCount = 11;
                break;
            default:
                playCount = -1;
                break;
        }

        // Per-card duration keeps the whole deal near 2.0, e.g. 2 / (4 * 13) ≈ 0.038 for four
        // players; delay grows by it for each card view created.
        float duration = 2.0f / (gameState.tracker.players.size() * playCount);

        // Every new view starts at the top-right corner of cardBoard, inset by a 114x159 card plus
        // 39 and 14.
        float xBefore = (cardBoard.X() + cardBoard.W() - 114) - 39;
        float y = (cardBoard.Z() + cardBoard.K() - 159) - 14;
        float delay = 0;
        int playerIndex;
        // Spacing comes from the full model hand before any view exists, so card i lands at i *
        // cardSpacing, the same slots sortHand uses later.
        computeCardSpacing(gameState.tracker.players.get(gameState.localPlayerIndex).hand.size());

        for(int i = 0; i < playCount;i++){

            playerIndex = gameState.tracker.currentIndex;
            for (int j = 0; j < 5; j++){

                // The seat is advanced before use and wraps 4 to 0, so with currentIndex 2 the
                // order is 3, 4, 0, 1, 2.
                if(playerIndex == 4) playerIndex = 0;
                else playerIndex++;

                if(playerIndex == gameState.localPlayerIndex){

                    final List<Card> cards = gameState.tracker.players.get(gameState.localPlayerIndex).hand;
                    boolean last = false;
                    // A hand can be shorter than playCount; with 5 players playCount is 11, so a
                    // 10-card hand has no card at i = 10. No view is made then, but on the final
                    // step sortHand is still run through cardBoard, since no card view exists to
                    // carry the callback.
                    if(i >= cards.size()){

                        if(i == playCount - 1 && j == 4) last = true;

                        if(last){

                            delay += duration;

                            cardBoard.w(f2.a_2.c(delay, new f2.k_2() {
                                        @Override
                                        public void i() {
                                            cardBoard.B0(false);
                                            sortHand();
                                        }
                                    }));
                        }
                        continue;
                    }

                    final Card card = cards.get(i);
                    final CardView cardView = createCardActor(card , cardTextures.get(card.getCode()) , xBefore, y);
                    hudGroup.J0(cardView);
                    cardActors.add(cardView);

                    f2.b_2 delayed = f2.a_2.c(delay, f2.a_2.h(i * cardSpacing, 0, duration));
                    delay += duration;

                    // last is true only for i = playCount - 1 and j = 4, and that step always
                    // reaches currentIndex itself, so exactly one branch sees it and sortHand runs
                    // once.
                    if(i == playCount - 1 && j == 4) last = true;

                    final boolean lastIn = last;
                    cardView.w(f2.a_2.t(delayed , new f2.k_2() {
                        @Override
                        public void i() {
                            if(game.playerState.localPlayerData.playSound)
                                game.playerState.cardThrowSound.D();
                            if(lastIn){
                                cardBoard.B0(false);
                                sortHand();
                            }
                        }
                    }));
                }
                else if (gameState.tracker.players.containsKey(playerIndex) && !gameState.tracker.players.get(playerIndex).isActive) {
                    final CardView delta = new CardView(null, backCardTexture,game.playerState.selectedCardsPack.cardsOverLayAlpha);
                    delta.p0(xBefore, y, 114f, 159f);
                    gameStage.P(delta);

                    boolean last = false;

                    if(i == playCount - 1 && j == 4) last = true;

                    final boolean lastIn = last;

                    final float xSeat = seatActors.get(playerIndex).X();
                    final float ySeat = seatActors.get(playerIndex).Z();

                    final f2.b_2 action = f2.a_2.c(delay, f2.a_2.t(f2.a_2.h(xSeat, ySeat, duration), new f2.k_2() {
                        @Override
                        public void i() {
                            delta.k0();
                            if(lastIn){
                                cardBoard.B0(false);
                                sortHand();
                            }
                        }
                    }));

                    delay += duration;
                    delta.w(action);
                }
                 else{
                    boolean last = false;
                    if(i == playCount - 1 && j == 4) last = true;
                    if(last){
                        cardBoard.B0(false);
                        sortHand();
                    }
                }
            }
        }

    }

    /**
     * After the base UI, adds the table logo 37 right of and 68 above centerCardPos.
     */
    @Override
    public void buildUi() {
        super.buildUi();
        com.badlogic.gdx.scenes.scene2d.a_2 dummyLogo = new d_2(theme.gulamChorTableLogoText);

        dummyLogo.y0(283,50);

        dummyLogo.v0(layout.centerCardPos.x + 37, layout.centerCardPos.y + 68);

        gameStage.P(dummyLogo);
    }

    /**
     * Handles at most one queued GameEvent per call, chosen by eventType; an empty queue returns
     * at once.
     */
    @Override
    public void updateLayout() {
        final GameEvent gameEvent = gameState.eventQueue.poll();
        if (gameEvent == null) return;

        switch (gameEvent.eventType) {
            case 41:
                resetTable();
                gameState.waiting = true;
                break;

            case 19:
                // Type 19 without cardData is a pair discard: an empty list only announces 0 for
                // that seat, a non-empty one goes to dealCardsToSeat.
                if(gameEvent.cardData == null){
                    if(gameEvent.cardsListData.isEmpty()){

                        final String speakText;
                        if(useAltLanguage)
                            speakText = ") j6f";
                        else
                            speakText = ""+0;

                        addTableCard(gameState.tracker.players.get(gameEvent.eventPlayerIndex).name,gameEvent.eventPlayerIndex, 44, null, speakText);
                        gameState.waiting = true;
                    }
                    else
                        dealCardsToSeat(gameEvent.cardsListData,gameEvent.eventPlayerIndex);
                }
                else{
                    // With cardData set, eventPlayerIndex has taken cardData from seat targetPos,
                    // and cardsListData, when not null, holds the pairs the taker then discards.
                    final float xSeat = seatActors.get(gameEvent.eventPlayerIndex).X();
                    final float ySeat = seatActors.get(gameEvent.eventPlayerIndex).Z();
                    final int targetPos = Integer.parseInt(gameEvent.stringData1);

                    // Local target: the held view with that code goes to the taker's seat, leaves
                    // cardActors and the hand is re-spaced before any discard; return ends the
                    // handler once a view matches, and if none matches nothing else is done.
                    if (targetPos == gameState.localPlayerIndex) {
                        for (CardView card : cardActors) {
                            if (card.card.getCode() == gameEvent.cardData.getCode()) {
                                addTableCard(gameState.tracker.players.get(gameEvent.eventPlayerIndex).name,gameEvent.eventPlayerIndex, 43, null, null);

                                if(game.playerState.localPlayerData.playSound)
                                    game.playerState.cardPickSound.D();
                                card.w(f2.a_2.t(f2.a_2.h(xSeat, ySeat, 0.65f), new f2.k_2() {
                                    @Override
                                    public void i() {
                                        // The taker's count rises and the giver's falls by one for
                                        // the taken card; dealCardsToSeat then lowers the taker's
                                        // count by 2 per pair.
                                        seatActors.get(gameEvent.eventPlayerIndex).setCardCount(seatActors.get(gameEvent.eventPlayerIndex).cardCount + 1);
                                        seatActors.get(gameState.localPlayerIndex).setCardCount(seatActors.get(gameState.localPlayerIndex).cardCount - 1);

                                        card.k0();

                                        cardActors.remove(card);
                                        repositionHand();

                                        if(gameEvent.cardsListData != null)
                                            dealCardsToSeat(gameEvent.cardsListData,gameEvent.eventPlayerIndex);
                                        else
                                            gameState.waiting = true;
                                    }
                                }));
                                return;
                            }
                        }
                    } else {
                        // Other target: a temporary view with the back texture stands in for the
                        // card at the giver's seat and is k0'd when its sequence ends.
                        final CardView backCard = createCardActor(gameEvent.cardData
                                , game.playerState.selectedBackCard.backCardTexture, 0.0f, 0.0f);
                        backCard.y0(57,80);
                        final CardCountSeat seatActor = seatActors.get(targetPos);

                        if(seatActor.seatType == 4){
                            backCard.v0(seatActor.X(), seatActor.Z() + 115);
                        }
                        else
                            backCard.v0(seatActor.X() + 115, seatActor.Z());

                        gameStage.P(backCard);

                        addTableCard(gameState.tracker.players.get(gameEvent.eventPlayerIndex).name, gameEvent.eventPlayerIndex, 43, null, null);

                        if(game.playerState.localPlayerData.playSound)
                            game.playerState.cardPickSound.D();
                        backCard.w(f2.a_2.t(f2.a_2.h(xSeat, ySeat, 0.65f), new f2.k_2() {
                            @Override
                            public void i() {
                                backCard.k0();
                                seatActors.get(gameEvent.eventPlayerIndex).setCardCount(seatActors.get(gameEvent.eventPlayerIndex).cardCount + 1);
                                seatActors.get(targetPos).setCardCount(seatActors.get(targetPos).cardCount - 1);

                                if(gameEvent.cardsListData != null)
                                    dealCardsToSeat(gameEvent.cardsListData,gameEvent.eventPlayerIndex);
                                else
                                    gameState.waiting = true;

                            }
                        }));
                    }
                }
                break;

            case 7:
                // Only the event player's seat keeps spinning, and every child of overlayGroup is
                // cast to CardView and marked highlighted.
                for (CardCountSeat seat : seatActors.values()) {
                    seat.spinning = false;
                }
                seatActors.get(gameEvent.eventPlayerIndex).spinning = true;

                for (Object child : overlayGroup.U0()) {
                    ((CardView) child).highlighted = true;
                }

                // Only the local player acts here, and only when its index equals
                // tracker.leaderIndex. Before it declares, it first discards any pairs. After that
                // it picks from the seat given in stringData1.
                if (gameState.localPlayerIndex == gameState.tracker.leaderIndex) {
                    DeclaredPlayer pickupPlayer = gameState.tracker.players.get(gameState.localPlayerIndex);

                    if(game.playerState.localPlayerData.playSound)
                        game.playerState.playerTurnSound.D();

                    if(pickupPlayer.declared){
                        // stringData1 names the seat whose hand dealToSeat lays out for the local
                        // pick.
                        dealToSeat(Integer.parseInt(gameEvent.stringData1));
                    }
                    else{
                        // Pairs come from deckBuilder.findPairs; the event is queued here only
                        // when there are none, otherwise collectCards queues it from its last
                        // card's callback.
                        final List<Card> cards = gameState.deckBuilder.findPairs(pickupPlayer.hand);

                        final GameEvent gameEvent2 = new GameEvent();
                        gameEvent2.eventType = 19;
                        gameEvent2.cardsListData = cards;
                        gameEvent2.eventPlayerIndex = gameState.localPlayerIndex;
                        gameEvent2.cardData = null;

                        if(cards.isEmpty()) {
                            gameState.addEvent(gameEvent2);

                            final String speakText;
                            if(useAltLanguage)
                                speakText = ") j6f";
                            else
                                speakText = ""+0;

                            addTableCard(gameState.tracker.players.get(gameState.localPlayerIndex).name,gameState.localPlayerIndex, 44, null, speakText);
                            gameState.waiting = true;
                            return;
                        }
                        collectCards(cards, gameEvent2);
                        break;
                    }
                } else {
                    // When another player leads, the screen has nothing to lay out, so waiting is
                    // set at once.
                    gameState.waiting = true;
                }
                break;

            case 11:
                if(game.playerState.localPlayerData.playSound)
                    game.playerState.gameCompleteSound.D();
                // paused is set now, while showScoresDialog only runs from the runnable passed
                // with 3f; Play Again on that dialog clears it.
                paused = true;
                h2.z_2.d(new h2.z_2.a_2(){
                    @Override
                    public void run() {
                        showScoresDialog(gameEvent);
                    }
                },3f);
                break;

            case 6:
                // Dealing starts and onGameStarted is reported in the same call; waiting is set
                // later by sortHand's last callback.
                dealInitialCards();
                game.services.onGameStarted(game.playerState.localPlayerData.isPro);
                break;

            default:
                break;
        }
    }

    /**
     * Builds the rules dialog on first use and reuses it afterwards; every call adds dimBackground
     * and the dialog to gameStage again. Winner coins are maxPlayers and loser coins (players - 1)
     * * maxPlayers, e.g. 50 and 150 with four players, the same amounts showScoresDialog settles.
     */
    @Override
    public void showRules() {
        if (exitDialog == null) {

            exitDialog = new w_2(game.playerState.bundle.g("marriage_game_info_title"), windowStyle);

            exitDialog.y0(702, 495);
            exitDialog.v0((layout.screenWidth - 702)/2f, (layout.screenHeight - 495)/2f);

            exitDialog.K1().P0(1);
            exitDialog.L1().D1(110);
            exitDialog.l1();

            exitDialog.O1(true);
            exitDialog.P1(false);
            exitDialog.Q1(false);

            Table table2 = new Table();
            table2.A1().I1();
            exitDialog.i1(table2);


            final com.badlogic.gdx.scenes.scene2d.a_2 winnerTitle = new g_2(game.playerState.bundle.g("dhumbal_game_info_winner_coins"), game.playerState.skin,"normal_text_bold_style");
            winnerTitle.q0(theme.dialogTitleColor);
            table2.i1(winnerTitle).a(8);
            final String winCount;
            if(useAltLanguage)
                winCount = DevanagariTransliterator.encodeLong(gameState.maxPlayers);
            else
                winCount = ""+gameState.maxPlayers;
            table2.i1(new g_2(winCount, game.playerState.skin,"normal_text_bold_style")).a(8).p(15);
            table2.E1();

            int playerCount = gameState.tracker.players.size();

            final com.badlogic.gdx.scenes.scene2d.a_2 losserTitle = new g_2(game.playerState.bundle.g("gulam_chor_info_looser_coins"), game.playerState.skin,"normal_text_bold_style");
            losserTitle.q0(theme.dialogTitleColor);
            table2.i1(losserTitle).a(8).r(15);

            final String loseCount;
            if(useAltLanguage)
                loseCount = DevanagariTransliterator.encodeLong((long) (playerCount - 1) * gameState.maxPlayers);
            else
                loseCount = ""+((playerCount - 1) * gameState.maxPlayers);
            table2.i1(new g_2(loseCount, game.playerState.skin,"normal_text_bold_style")).a(8).p(15).r(15);
            table2.E1();

            final com.badlogic.gdx.scenes.scene2d.a_2 pointsTitle = new g_2(game.playerState.bundle.g("marriage_game_info_points_received"), game.playerState.skin,"normal_text_bold_style");
            pointsTitle.q0(theme.dialogTitleColor);
            table2.i1(pointsTitle).a(8).r(15);
            // The points row fills 5 and 1 into the bundle pattern, the same pointsAdd values
            // showScoresDialog awards.
            table2.i1(new g_2(game.playerState.bundle.f("gulam_chor_info_points_winner_looser"
                    , useAltLanguage ? DevanagariTransliterator.encodeLong(5L) : "5"
                    , useAltLanguage ? DevanagariTransliterator.encodeLong(1L) : "1")
                    , game.playerState.skin,"normal_text_bold_style")).a(8).p(15).r(15);
            table2.E1();


            final com.badlogic.gdx.scenes.scene2d.a_2 maximumTimeTitle = new g_2(game.playerState.bundle.g("marriage_game_info_maximum_time"), game.playerState.skin,"normal_text_bold_style");
            maximumTimeTitle.q0(theme.dialogTitleColor);
            table2.i1(maximumTimeTitle).a(8).r(15);
            table2.i1(new g_2(game.playerState.bundle.g("marriage_game_info_maximum_time_unlimited"), game.playerState.skin,"normal_text_bold_style")).a(8).p(15).r(15);


            final com.badlogic.gdx.scenes.scene2d.a_2 buttonOk = new f_2(game.playerState.bundle.g("marriage_game_info_ok_btn"), buttonStyle);
            buttonOk.y0(200, 60);
            buttonOk.v0(251, 15);
            exitDialog.J0(buttonOk);

            // OK undoes this method's last steps: the dialog and dim layer get k0,
            // pauseStage.g0().B0 gets true and gameState.paused is cleared.
            buttonOk.y(new g2.d_2(){
                @Override
                public void l(InputEvent event, float x, float y) {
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

    /**
     * The base show runs first, then start is called on the round, and waiting is set to true only
     * after that.
     */
    @Override
    public void show() {
        super.show();
        gameState.start();
        gameState.waiting = true;
    }


    /**
     * Rebuilds all five seats and the card layers for a new round. Seat keys start at
     * localPlayerIndex and wrap 4 to 0 while layout positions run 0..4, so the local seat always
     * takes position 0; with local index 2, positions 0..4 hold seats 2, 3, 4, 0, 1. Only seats
     * found in players get a label, avatar and empty set to false.
     */
    public void resetTable() {
        for (int i = 0; i < 5; i++) {
            if (seatActors.containsKey(i)) {
                seatActors.get(i).k0();
            }
        }
        seatActors.clear();

        final List<Integer> opponentIds = new ArrayList<>();
        int seatPosition = gameState.localPlayerIndex;
        for (int i = 0; i < 5; i++) {
            final CardCountSeat seatActor = new CardCountSeat(i,game.playerState, gameState.pointLimit);
            seatActor.y0(110,110);

            seatActor.v0(layout.positions.get(i).x , layout.positions.get(i).y);

            gameStage.P(seatActor);
            seatActors.put(seatPosition, seatActor);

            if (gameState.tracker.players.containsKey(seatPosition)) {
                final DeclaredPlayer player = gameState.tracker.players.get(seatPosition);

                seatActor.nameVisible = false;
                seatActor.empty = false;
                seatActor.spinning = false;

                if(DevanagariTransliterator.containsDevanagari(player.name))
                    seatActor.setLabel(DevanagariTransliterator.toLegacyFont(player.name),game.playerState.dashFont, true);
                else
                    seatActor.setLabel(player.name, game.playerState.boldFont,false);

                seatActor.saveLabel();
                // player.seat, not the map key, decides whether this seat shows the local player's
                // picture.
                if (player.seat != gameState.localPlayerIndex) {
                    // Opponent icons are drawn from indices 1..4 until one not yet used in this
                    // reset comes up, so opponents get distinct icons and index 0 stays with the
                    // local seat.
                    int randomIndex = game.random.nextInt(4);
                    randomIndex = randomIndex + 1;
                    while (opponentIds.contains(randomIndex)) {
                        randomIndex = game.random.nextInt(4);
                        randomIndex = randomIndex + 1;
                    }
                    opponentIds.add(randomIndex);
                    seatActor.avatarIcon = game.playerState.playerIcons.get(randomIndex);
                } else {
                    // A loaded photo goes to avatar, while avatarIcon is set to index 0 either
                    // way.
                    if (game.playerState.playerPhotoTexture != null) {
                        seatActor.avatar = game.playerState.playerPhotoTexture;
                    }
                    seatActor.avatarIcon = game.playerState.playerIcons.get(0);
                }
            }

            if (seatPosition == 4) {
                seatPosition = 0;
            } else {
                seatPosition++;
            }
        }

        // cardBoard is created once and kept across resets; each reset only moves it to chatPos
        // and resets stacked and hasExtra.
        if(cardBoard == null){
            cardBoard = new DeckPile(backCardTexture,114,159);
            cardBoard.y0(213,167);
            gameStage.P(cardBoard);
        }


        cardBoard.v0(layout.chatPos.x,layout.chatPos.y);
        cardBoard.stacked = true;
        cardBoard.hasExtra = false;
        // Groups already attached (T() non-null) get N0, z and k0 before both are added to
        // gameStage again after the new seats.
        if(overlayGroup.T() != null){
            overlayGroup.N0();
            overlayGroup.z();
            overlayGroup.k0();
        }
        if(hudGroup.T() != null){
            hudGroup.N0();
            hudGroup.z();
            hudGroup.k0();
        }

        gameStage.P(overlayGroup);
        gameStage.P(hudGroup);

        // Hand views are dropped from cardActors and the scroll pane's table gets N0, so a new
        // deal starts from an empty hand.
        cardActors.clear();
        ((Table)cardScrollPane.p1()).N0();
        paused = false;
    }
}
