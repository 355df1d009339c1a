/*
 * Drives one table of a three-set card game from GameEvents that the model queues. show() starts
 * the model, and updateLayout takes one event per call, animates it on gameStage and sets
 * model.waiting when its step is done. Event 41 resets the round. Event 6 places bets, and the
 * last bet coin's callback deals nine cards to each seat; the local hand is then sorted and laid
 * out in three slot groups. Event 36 sends one set's cards to its winner, and event 37 gathers the
 * bet coins and hands settlement to RoundEndCallback and CoinUpdateCallback. Between these steps
 * the local player reorders the hand with dragListener and submits the three sets with the ready
 * button.
 */
package app.cyranix.table;

import app.core.CardNumberComparator;
import app.core.DevanagariTransliterator;
import app.game.MarriageGame;
import app.game.state.GroupedPlayer;
import app.game.state.PlayerBase;
import app.seat.CardView;
import app.seat.DeckPile;
import app.seat.PlayerSeat;
import app.seat.WinBanner;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.w_2;
import com.quadenor.games.marriage.majdurs.FlashCardsAnalyzer;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;

import f2.k_2;

import marriage.local.AbstractAnalyzedPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FlashGameScreen2 extends BaseGameScreen {

    /**
     * Shows selfCoins. This screen, RoundEndCallback and CoinUpdateCallback all write it, using
     * DevanagariTransliterator.encodeLong when useAltLanguage is set and plain digits otherwise.
     */
    Label coinLabel;
    private Label pointsLabel;
    private Group kittiButton;
    /**
     * Keyed by seat index 0 to 4. resetRound puts a banner under all five keys, occupied or not,
     * so a lookup by any seat index finds one.
     */
    final HashMap<Integer, WinBanner> seats = new HashMap<>();
    private Label firstRoundLabel;
    private Label secondRoundLabel;
    private Label thirdRoundLabel;
    /**
     * Maps hand slot index 0 to 8 to an x position. layoutSlotsCompact and layoutSlotsWide rebuild
     * it, and the drop and reorder code reads it.
     */
    private final HashMap<Integer, Float> slotX = new HashMap<>();
    /**
     * Holds the bet coin images, added from placeBets' coin callbacks. Event 37 moves them to the
     * winner.
     */
    private final List<Image> resultMarks = new ArrayList<>();
    final AbstractAnalyzedPlayer model;
    /**
     * Blocks a second submission of the three sets until resetRound clears it.
     */
    private boolean submitted = false;
    /**
     * Raised by each resetRound and zeroed by RoundEndCallback after its ad.
     */
    int roundCount = 0;

    /**
     * Lets the local player drop a card onto another to reorder the hand. locked is set on release
     * and cleared only when the return or reorder moves finish; meanwhile every handler returns
     * early. The e and j handlers act only on the card stored in dragged.
     */
    private final g2.a_2 dragListener = new g2.a_2() {
        private boolean locked = false;
        private CardView hovered = null;
        private CardView dragged = null;
        private int dragStartZ = -1;

        // Called only from the callbacks that end a release, so a new drag can begin only after
        // the cards have settled.
        private void reset() {
            locked = false;
            hovered = null;
            dragged = null;
            dragStartZ = -1;
        }


        @Override
        public void e(InputEvent event, float x, float y, float deltaX, float deltaY) {
            if (locked)
                return;
            CardView card = (CardView) event.e();
            if (!card.equals(dragged)) {
                return;
            }
            // The offset of 57 and 79 is about half of the 114 by 159 card size used throughout
            // this file.
            dragged.g0(x - 57, y - 79);

            // While Z() is over 159, the card height, no target is searched for, and any hovered
            // card gets its return action to originalX and originalY.
            if (dragged.Z() > 159.0f) {
                if (hovered != null) {
                    hovered.w(f2.a_2.h(hovered.originalX, hovered.originalY, 0.01f));
                }
                return;
            }

            // Find the card under the dragged card
            CardView target = null;
            // Moving left tests the dragged card's left edge against each other card's span, c.X()
            // to c.X() + cardScale, scanning from the left; with cardScale 75, a card at 340
            // matches one at 300. Moving right tests the right edge, X() + 114, scanning from the
            // right. A deltaX of 0 finds no target.
            if (deltaX < 0) {
                for (int i = 0; i < cardActors.size(); i++) {
                    CardView c = cardActors.get(i);
                    if (!c.equals(card))
                        if (card.X() > c.X()
                                && card.X() <= c.X() + layout.cardScale) {
                            target = c;
                            break;
                        }
                }
            } else if (deltaX > 0) {
                for (int i = cardActors.size() - 1; i >= 0; i--) {
                    CardView c = cardActors.get(i);

                    if (!c.equals(card))
                        if (card.X() + 114 >= c.X()
                                && card.X() + 114 <= c.X() + layout.cardScale) {
                            target = c;
                            break;
                        }
                }
            }

            if (target == null) {
                return;
            }

            if (target.equals(hovered)) {
                return; // already highlighted
            }

            // Un-highlight previous
            if (hovered != null && !target.equals(hovered)) {
                // The card that was hovered before goes back to its stored position before the new
                // target is raised.
                hovered.w(f2.a_2.h(hovered.originalX, hovered.originalY, 0.2f));
            }


            // Raise and highlight the target card
            hovered = target;
            // The target is offset by 60 in y. It keeps that offset until a later hover, a drop or
            // the reorder loop sends it back to a slot.
            target.w(f2.a_2.e(0, 60, 0.2f));
        }

        @Override
        public void i(InputEvent event, float x, float y, int pointer, int button) {
            if (locked)
                return;
            if (dragged != null)
                return;
            CardView actor = ((CardView) event.e());
            dragged = actor;
            // dragStartZ keeps the b0() value so that release can pass it back to F0 after the
            // drag used 25.
            dragStartZ = dragged.b0();
            dragged.F0(25);
            hovered = null;
        }

        @Override
        public void j(InputEvent event, float x, float y, int pointer, int button) {
            if (locked)
                return;
            CardView card = (CardView) event.e();
            if (!card.equals(dragged)) {
                return;
            }

            card.F0(dragStartZ);


            if (dragged.Z() > 159.0f) {
                // Dropped above the hand, move back
                locked = true;
                dragged.F0(dragStartZ);
                dragged.w(f2.a_2.t(
                        f2.a_2.h(card.originalX, card.originalY, 0.2f),
                        new k_2() {
                            @Override
                            public void i() {
                                reset();
                            }
                        }
                ));
                // The hovered card is also sent back, or it would keep its raised offset.
                if (hovered != null) {
                    hovered.w(f2.a_2.h(hovered.originalX, hovered.originalY, 0.15f));
                }

            } else if (hovered == null) {
                // Drop had no effect, move back
                locked = true;
                dragged.F0(dragStartZ);
                dragged.w(f2.a_2.t(
                        f2.a_2.h(card.originalX, card.originalY, 0.2f),
                        new k_2() {
                            @Override
                            public void i() {
                                reset();
                            }
                        }
                ));

            } else {
                locked = true;
                // --- Reordering logic ---
                cardActors.remove(dragged);
                // The index is read after dragged is removed, so it counts positions without it.
                // With A B C D and A dropped on C, C sits at 1 after the removal and A goes in at
                // 1, giving B A C D.
                int hoveredIndex = cardActors.indexOf(hovered);

                // Insert after the hovered card when dropped past the last card, else before it
                if (dragged.X() > cardActors.get(cardActors.size() - 1).X()) {
                    cardActors.add(hoveredIndex + 1, dragged);
                } else {
                    cardActors.add(hoveredIndex, dragged);
                }


                // Each card then takes its new index, its slotX x and a y of zero. slotX has
                // entries 0 to 8, so this relies on a hand of at most nine cards. Only the last
                // card's callback calls reset, so locked holds until that card's move ends.
                for (int i = 0; i < cardActors.size(); i++) {
                    final CardView c = cardActors.get(i);
                    final int capturedIndex = i;
                    c.F0(i);
                    c.originalX = slotX.get(i);
                    c.originalY = 0;
                    c.w(f2.a_2.t(
                            f2.a_2.h(slotX.get(i), 0, 0.2f),
                            new k_2() {
                                @Override
                                public void i() {
                                    if (capturedIndex == cardActors.size() - 1) {
                                        reset();
                                    }
                                }
                            }));
                }

            }
        }
    };

    /**
     * Keeps the model as AbstractAnalyzedPlayer, whose analyzer, eventQueue and state fields the
     * rest of the screen reads.
     */
    public FlashGameScreen2(final MarriageGame game, final AbstractAnalyzedPlayer model) {
        super(game, model);
        this.model = model;
    }


    /**
     * Runs for event 6. For each occupied seat 0 to 4 it puts a coin image and a cardsPlayed label
     * at that seat's banner. It then moves both toward one random right point p, with the label 48
     * to the right of the coin. counter numbers the coins in seat order, so the coin whose
     * capturedCount equals the player count, the last one created, calls updateScoreLabel and then
     * dealTrickCards.
     */
    private void placeBets() {
        int counter = 0;
        for (int i = 0; i < 5; i++) {
            if (model.state.groupsByPlayer.containsKey(i)) {
                counter++;
                final int capturedCount = counter;
                final Image coin = new Image(game.playerState.coinsIconTeen);
                coin.y0(45, 45);
                coin.t0(45 / 2f, 45 / 2f);
                coin.v0(seats.get(i).X(), seats.get(i).Z());
                gameStage.P(coin);


                final Label label = new Label(useAltLanguage ? DevanagariTransliterator.encodeLong(model.cardsPlayed) : ("" + model.cardsPlayed), game.playerState.skin
                        , "normal_text_light_style");
                label.v0(seats.get(i).X() + 48, seats.get(i).Z());
                gameStage.P(label);

                BaseGameScreen.Position p = layout.randomRightPoint();
                coin.w(f2.a_2.t(
                        f2.a_2.j(
                                f2.a_2.h(p.x, p.y, 1f),
                                f2.a_2.l(p.rotation, 1f)
                        ),
                        new k_2() {
                            @Override
                            public void i() {
                                // Every coin stays in resultMarks for event 37. Its label calls k0
                                // in its own callback instead.
                                resultMarks.add(coin);
                                if (capturedCount == model.state.groupsByPlayer.size()) {
                                    updateScoreLabel();
                                    dealTrickCards();

                                }
                            }
                        }));
                label.w(f2.a_2.t(
                        f2.a_2.h(p.x + 48, p.y, 1f),
                        new k_2() {
                            @Override
                            public void i() {
                                label.k0();
                            }
                        }));
            }
        }
        // The local stake is taken at once, outside the callbacks, so coinLabel shows the lower
        // balance while the coins move.
        game.playerState.localPlayerData.selfCoins += -model.cardsPlayed;
        coinLabel.T0(useAltLanguage ?
                DevanagariTransliterator.encodeLong(game.playerState.localPlayerData.selfCoins)
                : ("" + game.playerState.localPlayerData.selfCoins));
    }


    /**
     * Sorts the local hand with CardNumberComparator and rebuilds cardActors in that order. Each
     * hand card is matched to a CardView by equals, and the match is removed from the old list, so
     * two equal cards map to two separate actors. Each card gets its index, an originalX of
     * handStartX + i × cardScale and a two-step move through a midpoint x at height 100. Actors
     * whose card is not in the hand are left out of the new list.
     */
    private void arrangeHand() {
        Collections.sort(model.state.groupsByPlayer.get(model.localPlayerIndex).hand, CardNumberComparator.getInstance());
        List<CardView> newActors = new ArrayList<>();

        for (int i = 0; i < model.state.groupsByPlayer.get(model.localPlayerIndex).hand.size(); i++) {
            Card c = model.state.groupsByPlayer.get(model.localPlayerIndex).hand.get(i);
            Iterator<CardView> it = cardActors.iterator();
            while (it.hasNext()) {
                final CardView card = it.next();
                if (card.card.equals(c)) {
                    card.F0(i);
                    float fromX = layout.handStartX + card.X();
                    // toX is half of fromX + i × cardScale. With handStartX 100, X() 300, i 2 and
                    // cardScale 97, fromX is 400 and toX is (400 + 194) / 2 = 297.
                    float toX = (fromX + i * layout.cardScale) / 2f;
                    final int capturedIndex = i;
                    card.originalX = layout.handStartX + (i * layout.cardScale);
                    card.originalY = 0;
                    card.w(f2.a_2.u(
                            f2.a_2.i(toX, 100, 0.75f, a2.d_2.H),
                            f2.a_2.i(layout.handStartX + (i * layout.cardScale), 0, 1.25f, a2.d_2.O),
                            new k_2() {
                                @Override
                                public void i() {
                                    // A card gets dragListener only when its own move ends. The
                                    // card at index 8, the ninth, then switches to the wide
                                    // layout, so this step needs a hand of nine cards.
                                    card.y(dragListener);
                                    if (capturedIndex == 8) {
                                        layoutSlotsWide();
                                    }
                                }
                            }));
                    newActors.add(card);
                    it.remove();
                    break;
                }
            }
        }
        cardActors = newActors;
    }


    /**
     * Sets cardScale to 75 and spaces nine slots in three groups of three, adding 100 from slot 3
     * and 200 from slot 6. With handStartX 100 the slots are 100, 175, 250, then 425, 500, 575,
     * then 750, 825, 900. Every card moves to its slot and takes its index and originalX from
     * slotX.
     */
    private void layoutSlotsWide() {
        layout.cardScale = 75;
        layout.handStartX = layout.positions.get(0).x;
        slotX.clear();
        for (int i = 0; i < 9; i++) {
            if (i < 3) {
                slotX.put(i, layout.handStartX + (i * layout.cardScale));
            } else if (i >= 3 && i < 6) {
                slotX.put(i, layout.handStartX + (100) + (i * layout.cardScale));
            } else {
                slotX.put(i, layout.handStartX + (200) + (i * layout.cardScale));
            }
        }
        for (int i = 0; i < cardActors.size(); i++) {
            final int capturedIndex = i;
            CardView c = cardActors.get(i);
            c.F0(i);
            c.originalX = slotX.get(i);
            c.originalY = 0;
            c.w(f2.a_2.t(
                    f2.a_2.h(slotX.get(i), 0, 0.2f),
                    new k_2() {
                        @Override
                        public void i() {
                            // The set labels go over slots 0, 3 and 6, and model.waiting is set only
                            // after the last card's move.
                            if (capturedIndex == cardActors.size() - 1) {
                                gameStage.P(firstRoundLabel);
                                firstRoundLabel.v0(slotX.get(0), 0);
                                gameStage.P(secondRoundLabel);
                                secondRoundLabel.v0(slotX.get(3), 0);
                                gameStage.P(thirdRoundLabel);
                                thirdRoundLabel.v0(slotX.get(6), 0);
                                model.waiting = true;
                            }
                        }
                    }));
        }


    }


    /**
     * Nine evenly spaced slots with cardScale 97, the spacing dealTrickCards uses for the cards it
     * deals. With handStartX 100, slot 8 sits at 876.
     */
    private void layoutSlotsCompact() {
        layout.cardScale = 97;
        layout.handStartX = layout.positions.get(0).x;
        slotX.clear();
        for (int i = 0; i < 9; i++) {
            slotX.put(i, layout.handStartX + (i * layout.cardScale));
        }
    }

    /**
     * Shows model.turnsTaken above the centre card and is called from the last bet coin's
     * callback. It checks language == 1, not useAltLanguage, to decide whether to use encodeLong.
     */
    private void updateScoreLabel() {
        String score = "" + model.turnsTaken;
        if (game.playerState.localPlayerData.language == 1) {
            score = DevanagariTransliterator.encodeLong(model.turnsTaken);
        }

        game.playerState.glyphLayout.h(game.playerState.normalBoldFont, score);
        BaseGameScreen.Position bp = layout.centerCardPos;
        // x is bp.x plus half of 338 minus glyphLayout.d, read after the h call with the score. A
        // d of 38 gives bp.x + 150.
        float x = bp.x + (338 - game.playerState.glyphLayout.d) / 2;
        float y = bp.y + 300;
        pointsLabel.v0(x, y);
        pointsLabel.T0(score);
    }


    /**
     * Runs for event 41. It calls k0 on the old banners and builds five new ones. It adds a card
     * board when needed and re-adds the overlay and HUD groups once cardActors is empty. It then
     * sets compact slots, calls k0 on any set label that has a T(), passes false to the kitti
     * button's B0 and clears submitted.
     */
    protected void resetRound() {
        for (int i = 0; i < 5; i++) {
            if (seats.containsKey(i)) {
                seats.get(i).k0();
            }
        }
        seats.clear();

        List<Integer> icons = new ArrayList<>();
        int counter = 0;
        // Banners are placed starting from the local seat: counter is the layout position and
        // initSeat is the seat, wrapping from 4 to 0. With the local player at seat 3, seats 3, 4,
        // 0, 1, 2 go to positions 0 to 4, so position 0 always holds the local player.
        int initSeat = model.localPlayerIndex;
        do {
            WinBanner seat = new WinBanner(counter, game.playerState, model.pointLimit);
            seat.y0(110, 110);
            seat.v0(layout.positions.get(counter).x, layout.positions.get(counter).y);

            gameStage.P(seat);

            seats.put(initSeat, seat);

            if (model.state.groupsByPlayer.containsKey(initSeat)) {

                final PlayerBase p = model.state.groupsByPlayer.get(initSeat);
                seat.nameVisible = false;
                seat.empty = false;
                seat.spinning = false;


                // A name with any Devanagari character is converted with toLegacyFont and drawn in
                // dashFont; other names use boldFont.
                boolean isDevanagari = false;
                for (char c : p.name.toCharArray()) {
                    if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.DEVANAGARI) {
                        isDevanagari = true;
                        break;
                    }
                }

                if (isDevanagari) {
                    seat.setLabel(DevanagariTransliterator.toLegacyFont(p.name), game.playerState.dashFont, true);
                } else {
                    seat.setLabel(p.name, game.playerState.boldFont, false);
                }

                if (p.seat == model.localPlayerIndex) {
                    if (game.playerState.playerPhotoTexture != null) {
                        seat.avatar = game.playerState.playerPhotoTexture;
                    }
                    seat.avatarIcon = game.playerState.playerIcons.get(0);
                } else {
                    // Each other player gets a random icon index k + 1, from 1 to 4, that is not
                    // yet taken this round. Index 0 is kept for the local player.
                    int k = game.random.nextInt(4);
                    while (icons.contains(k + 1)) {
                        k = game.random.nextInt(4);
                    }
                    icons.add(k + 1);
                    seat.avatarIcon = game.playerState.playerIcons.get(k + 1);
                }
            }
            if (initSeat == 4) {
                initSeat = 0;
            } else {
                ++initSeat;
            }
            ++counter;
        } while (counter < 5);


        //place card board if not present
        if (cardBoard == null || cardBoard.T() == null) {
            // The deal takes cardBoard off the stage, so each round gets a new one.
            cardBoard = new DeckPile(this.backCardTexture, 114, 159);
            cardBoard.y0(213, 167);
            gameStage.P(cardBoard);
            cardBoard.v0(0, -200);
        }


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
        cardActors.clear();
        gameStage.P(overlayGroup);
        gameStage.P(hudGroup);
        // This resets cardScale to 97 and handStartX before the next deal places cards with them.
        layoutSlotsCompact();

        if (firstRoundLabel.T() != null) {
            firstRoundLabel.k0();
        }
        if (secondRoundLabel.T() != null) {
            secondRoundLabel.k0();
        }
        if (thirdRoundLabel.T() != null) {
            thirdRoundLabel.k0();
        }
        kittiButton.B0(false);
        submitted = false;
        ((Table) cardScrollPane.p1()).N0();

        // Once roundCount passes five, every reset shows an interstitial until RoundEndCallback
        // zeroes roundCount after its own ad.
        roundCount++;
        if (roundCount > 5) {
            game.services.showInterstitialAd(game.playerState.localPlayerData.isPro);
        }

    }


    /**
     * Runs from the last bet coin's callback. It moves cardBoard beside the dealer at
     * model.state.currentIndex and deals nine passes, each visiting the five seats from the one
     * after the dealer and ending with the dealer; with the dealer at 2 the order is 3, 4, 0, 1,
     * 2. The local player's cards come from the hand in order and are kept in hudGroup and
     * cardActors. Each other occupied seat gets a back card that moves to its banner and then
     * calls k0. Empty seats get nothing.
     */
    protected void dealTrickCards() {
        PlayerSeat source = (PlayerSeat) seats.get(model.state.currentIndex);
        addTableCard(model.state.groupsByPlayer.get(model.state.currentIndex).name
                , model.state.currentIndex, 10, null, null);
        cardBoard.v0(source.X() + 40, source.Z() - 40);
        cardBoard.stacked = true;

        // duration splits 2 across every card dealt: with 4 players it is 2 / 36, about 0.056. s
        // grows by that amount per dealt card, so each card's delay follows the card before it.
        float duration = 2f / (model.state.groupsByPlayer.size() * 9);
        // x and y are read once, after the board moves, so every dealt card starts from the same
        // point, offset from X() + W() and Z() + K().
        float x = (cardBoard.X() + cardBoard.W() - 114 - 39);
        float y = cardBoard.Z() + cardBoard.K() - 159 - 14;
        float s = 0f;
        for (int index = 0; index < 9; index++) {
            int seat = model.state.currentIndex;
            for (int turn = 0; turn < 5; turn++) {
                if (seat == 4) {
                    seat = 0;
                } else {
                    ++seat;
                }
                // end marks the last card of the deal, the dealer's ninth. Whichever branch meets
                // it calls k0 on cardBoard and then arrangeHand.
                final boolean end = index == 8 && turn == 4;
                if (seat == model.localPlayerIndex) {
                    // hand.get(index) reads the hand before sorting; arrangeHand sorts it once the
                    // deal ends.
                    Card c = model.state.groupsByPlayer.get(model.localPlayerIndex).hand.get(index);
                    final CardView c2 = createCardActor(c, cardTextures.get(c.getCode()), (int) x, (int) y);
                    hudGroup.J0(c2);
                    cardActors.add(c2);

                    c2.w(f2.a_2.t(
                            f2.a_2.c(s,
                                    f2.a_2.h(layout.handStartX + (index * layout.cardScale), 0, duration)),
                            f2.a_2.p(new Runnable() {
                                @Override
                                public void run() {
                                    if (game.playerState.localPlayerData.playSound) {
                                        game.playerState.cardThrowSound.D();
                                    }
                                    if (end) {
                                        cardBoard.k0();
                                        arrangeHand();
                                    }
                                }
                            })));
                    s += duration;
                } else if (!model.state.groupsByPlayer.containsKey(seat)) {
                    if (end) {
                        cardBoard.k0();
                        arrangeHand();
                    }
                } else {
                    final CardView t = new CardView(null, backCardTexture, game.playerState.selectedCardsPack.cardsOverLayAlpha);
                    t.p0(x, y, 114, 159);
                    gameStage.P(t);
                    float dx = seats.get(seat).X();
                    float dy = seats.get(seat).Z();
                    t.w(
                            f2.a_2.c(s,
                                    f2.a_2.t(
                                            f2.a_2.h(dx, dy, duration),
                                            f2.a_2.p(new Runnable() {
                                                @Override
                                                public void run() {
                                                    t.k0();
                                                    if (end) {
                                                        cardBoard.k0();
                                                        arrangeHand();
                                                    }
                                                }
                                            }))));
                    s += duration;
                }
            }
        }
    }

    /**
     * Builds the controls once: the table logo, the ready button that submits the sets, the coin
     * icon and coinLabel, pointsLabel, the kitti button and the three set labels, which
     * layoutSlotsWide places over slots 0, 3 and 6.
     */
    @Override
    protected void buildUi() {
        super.buildUi();
        layout.layoutSideBar();

        final Label.LabelStyle labelTextStyle = new Label.LabelStyle(game.playerState.normalBoldFont, theme.textColor);
        // The set labels draw theme.flashBlindStateBg behind their text.
        labelTextStyle.c = new g2.h_2(theme.flashBlindStateBg);


        final Actor logo = new Image(theme.kittiTableLogoText);
        logo.y0(108, 37);
        logo.v0(layout.centerCardPos.x + 115, layout.centerCardPos.y + 70);
        gameStage.P(logo);


        TextButton testButton = new TextButton(game.playerState.bundle.g("kitti_game_ready_btn"), playButtonStyle);
        testButton.y0(210, 95);
        testButton.U1().z(210);
        if (game.playerState.localPlayerData.language == 1) {
            testButton.U1().r(5);
        }
        testButton.T1().P0(1);
        testButton.v0(layout.sidePanelPos.x, layout.sidePanelPos.y);
        testButton.y(new g2.d_2() {
            private long lastClickTime = 0;

            @Override
            public void l(InputEvent event, float v, float v1) {
                // lastClickTime is stamped before the other checks, so a rejected click also
                // blocks further clicks for the next 1000 ms.
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                if (submitted) {
                    return;
                }
                // Only the leader may submit.
                if (model.state.leaderIndex != model.localPlayerIndex) {
                    return;
                }
                List<Card> s1 = new ArrayList<>();
                List<Card> s2 = new ArrayList<>();
                List<Card> s3 = new ArrayList<>();
                // The first nine cardActors, in their dragged order, form three sets of three from
                // slots 0 to 2, 3 to 5 and 6 to 8. This needs at least nine actors in the list.
                for (int i = 0; i < 9; i++) {
                    CardView c = cardActors.get(i);
                    if (i < 3) {
                        s1.add(c.card);
                    } else if (i >= 3 && i < 6) {
                        s2.add(c.card);
                    } else {
                        s3.add(c.card);
                    }
                }


                // Reject when a set is beaten by the set after it
                FlashCardsAnalyzer.FlashHandWinner comp = model.analyzer.compareHands(s1, s2);
                if ((comp == FlashCardsAnalyzer.FlashHandWinner.SECOND_CARDS)) {
                    tableEffects.showMessage(27);
                    return;
                }

                comp = model.analyzer.compareHands(s2, s3);
                if ((comp == FlashCardsAnalyzer.FlashHandWinner.SECOND_CARDS)) {
                    tableEffects.showMessage(28);
                    return;
                }
                // Once both checks pass, each card calls B and A, submitted blocks repeats, and
                // event 34 carrying the three lists goes to the model.
                Iterator<CardView> it = cardActors.iterator();
                while (it.hasNext()) {
                    CardView t = it.next();
                    t.B();
                    t.A();
                }
                submitted = true;
                List<List<Card>> cards = new ArrayList<>();
                cards.add(s1);
                cards.add(s2);
                cards.add(s3);
                GameEvent e = new GameEvent();
                e.eventType = 34;
                e.eventPlayerIndex = model.localPlayerIndex;
                e.cardsDoubleListData = cards;
                model.addEvent(e);
            }
        });
        gameStage.P(testButton);


        final Actor coinIcon = new Image(game.playerState.coinsIcon);
        coinIcon.y0(40, 30);
        coinIcon.v0(layout.sideButtonPos.x, layout.sideButtonPos.y);
        gameStage.P(coinIcon);

        coinLabel = new Label(" ",
                game.playerState.skin, "normal_text_bold_style");
        coinLabel.v0(layout.sideButtonTextPos.x, layout.sideButtonTextPos.y);
        gameStage.P(coinLabel);

        pointsLabel = new Label("", game.playerState.skin
                , "normal_text_bold_style");
        gameStage.P(pointsLabel);

        Label.LabelStyle titleStyle = new Label.LabelStyle(game.playerState.mainTitleFont, theme.textColor);
        final Label ks = new Label(game.playerState.bundle.g("main_btn_kitti"), titleStyle);
        // The origin depends on useAltLanguage. B0 gets false here and in resetRound, and gets
        // true only from event 37 with eventPlayerIndex −1.
        kittiButton = new Group();
        if (useAltLanguage) {
            kittiButton.t0(48, 11);
        } else {
            kittiButton.t0(38, 14.5f);
        }
        kittiButton.v0(testButton.X() + 55, testButton.Z() + 120);
        kittiButton.J0(ks);
        kittiButton.w(
                f2.a_2.d(
                        f2.a_2.t(
                                f2.a_2.q(0.3f, 0.3f, 0.75f),
                                f2.a_2.q(-0.3f, -0.3f, 0.75f))));
        gameStage.P(kittiButton);
        kittiButton.B0(false);


        // The set labels are built here but not added to gameStage. layoutSlotsWide adds them and
        // resetRound calls k0 on them.
        firstRoundLabel = new Label(game.playerState.bundle.g("kitti_game_first_round"), labelTextStyle);
        firstRoundLabel.y0(264, 50);
        firstRoundLabel.P0(1);


        secondRoundLabel = new Label(game.playerState.bundle.g("kitti_game_second_round"), labelTextStyle);
        secondRoundLabel.y0(264, 50);
        secondRoundLabel.P0(1);


        thirdRoundLabel = new Label(game.playerState.bundle.g("kitti_game_third_round"), labelTextStyle);
        thirdRoundLabel.y0(264, 50);
        thirdRoundLabel.P0(1);

    }


    @Override
    protected void updateLayout() {
        // At most one queued event is handled per call. Each branch sets model.waiting, either at
        // once or from the callback of its last animation.
        final GameEvent event = model.eventQueue.poll();
        if (event == null) {
            return;
        }
        // Any other event type is taken off the queue and dropped with nothing changed.
        switch (event.eventType) {
            case 41:
                resetRound();
                model.waiting = true;
                return;
            case 36:
                // stringData1 holds the set number 1 to 3 and must parse as an int. Language 1
                // uses the fixed strings shown, other languages use 1st, 2nd and 3rd, and any
                // other number shows error.
                int h = Integer.parseInt(event.stringData1);
                String hand;
                switch (h) {
                    case 1:
                        if (game.playerState.localPlayerData.language == 1) {
                            hand = "klxnf]";
                        } else {
                            hand = "1st";
                        }
                        break;

                    case 2:
                        if (game.playerState.localPlayerData.language == 1) {
                            hand = "bf];|f]";
                        } else {
                            hand = "2nd";
                        }
                        break;

                    case 3:
                        if (game.playerState.localPlayerData.language == 1) {
                            hand = "t];|f]";
                        } else {
                            hand = "3rd";
                        }
                        break;
                    default:
                        hand = "error";
                        break;
                }
                addTableCard(null, 1, 39, null, hand);
                final int n = event.eventPlayerIndex;
                // With eventPlayerIndex −1 the cards go to a point 150 from the right edge at
                // (screenHeight − 90) / 2, and addTableCard gets 40. Otherwise they go to the
                // winner's banner, and addTableCard gets 25 with the winner's name.
                float color = (n == -1) ? layout.screenWidth - 150 : seats.get(n).X();
                float color2 = (n == -1) ? (layout.screenHeight - 90) / 2f : seats.get(n).Z();

                if (n != -1) {
                    addTableCard(model.state.groupsByPlayer.get(n).name
                            , n, 25, null, null);
                } else {
                    addTableCard(null
                            , 2, 40, null, null);
                }

                int counter = 0;
                // Three cards per occupied seat. The card whose counter equals ha finishes the
                // step and sets model.waiting.
                final int ha = model.state.groupsByPlayer.size() * 3;
                int j = 0;
                do {
                    if (model.state.groupsByPlayer.containsKey(j)) {
                        seats.get(j).hideReady();
                        final GroupedPlayer player = model.state.groupsByPlayer.get(j);
                        int index = 0;
                        do {
                            counter++;
                            // groups.get(h) gives the set with that number, and its three cards,
                            // indexes 0 to 2, are sent.
                            final Card c = player.groups.get(h).get(index);
                            CardView t = null;
                            float dx;
                            float dy;
                            // The local player's card reuses the hand's CardView with the same
                            // code. Other players' cards start at the banner, 30 apart per card,
                            // offset by +105 for seatType 4 and by −150 otherwise.
                            if (player.seat == model.localPlayerIndex) {
                                Iterator<CardView> it = cardActors.iterator();
                                while (it.hasNext()) {
                                    CardView candidate = it.next();
                                    if (candidate.card.getCode() == c.getCode()) {
                                        t = candidate;
                                        break;
                                    }
                                }
                            } else {
                                dx = seats.get(player.seat).X() + (index * 30);
                                if (seats.get(player.seat).seatType == 4) {
                                    dy = seats.get(player.seat).Z() + 105;
                                } else {
                                    dy = seats.get(player.seat).Z() - 150;

                                }
                                t = createCardActor(c, cardTextures.get(c.getCode()), dx, dy);
                                gameStage.P(t);
                            }
                            final int capturedCount = counter;
                            final CardView capturedTable = t;
                            // Each card is moved to its own current position with 8f, then to the
                            // target with 2f, then the callback runs. Only the card numbered ha
                            // calls recordWin for the winner and sets waiting.
                            t.w(f2.a_2.u(
                                    f2.a_2.h(capturedTable.X(), capturedTable.Z(), 8f),
                                    f2.a_2.h(color, color2, 2f), new k_2() {
                                        @Override
                                        public void i() {
                                            capturedTable.k0();
                                            if (capturedCount == ha) {
                                                if (n != -1) {
                                                    seats.get(n).recordWin();
                                                }
                                                model.waiting = true;
                                            }
                                        }
                                    }));
                        } while (++index <= 2);
                    }
                    j++;
                } while (j < 5);
                return;
            case 6:
                placeBets();
                return;
            case 34:
                // Every ready submission, local or not, shows the ready mark and addTableCard with
                // 42, and the model is released at once.
                seats.get(event.eventPlayerIndex).showReady();
                addTableCard(model.state.groupsByPlayer.get(event.eventPlayerIndex).name
                        , event.eventPlayerIndex, 42, null, null);
                model.waiting = true;
                return;
            case 37:
                // eventPlayerIndex −1 means no winner: the kitti button gets B0(true), and a run
                // passed to h2.z_2.d with 3f sets waiting. Otherwise every result mark is moved to
                // the winner's banner with a RoundEndCallback. e is the last index, so only that
                // mark's callback settles coins.
                if (event.eventPlayerIndex == -1) {
                    kittiButton.B0(true);
                    h2.z_2.d(new h2.z_2.a_2() {
                        @Override
                        public void run() {
                            model.waiting = true;
                        }
                    }, 3f);
                } else {
                    int e = resultMarks.size() - 1;
                    int k = event.eventPlayerIndex;
                    pointsLabel.T0(useAltLanguage ? ")" : "0");
                    pointsLabel.D0(layout.centerCardPos.x + 161.25f);
                    for (int i = 0; i < resultMarks.size(); i++) {
                        final Image label = resultMarks.get(i);
                        label.w(f2.a_2.t(
                                f2.a_2.h(seats.get(k).X(), seats.get(k).Z(), 1.5f),
                                new RoundEndCallback(this, label, e, i, k, event)));
                    }
                }
                return;
            case 7:
                // All five seats are read here, which resetRound's five banners allow. Only the
                // seat in the event keeps spinning and gets startTurn.
                for (int i = 0; i < 5; i++) {
                    seats.get(i).spinning = false;
                }
                seats.get(event.eventPlayerIndex).spinning = true;
                seats.get(event.eventPlayerIndex).startTurn();
                model.waiting = true;
                return;
        }
    }

    /**
     * Builds the rules dialog on first use and keeps it in exitDialog. Each call passes false to
     * B0 on pauseStage.g0() and adds dimBackground and the dialog to gameStage. The OK button
     * undoes this and sets model.paused to false.
     */
    @Override
    protected void showRules() {

        //rules dialog
        if (exitDialog == null) {
            exitDialog = new w_2(game.playerState.bundle.g("marriage_game_info_title"), windowStyle);
            exitDialog.y0(702, 495);
            // The dialog is centred: with screenWidth 1280, x is (1280 − 702) / 2 = 289.
            exitDialog.v0((layout.screenWidth - 702) / 2f, (layout.screenHeight - 495) / 2f);

            exitDialog.K1().P0(1);
            exitDialog.L1().D1(110);
            exitDialog.l1();
            exitDialog.O1(true);
            exitDialog.P1(false);
            exitDialog.Q1(false);


            Table table = new Table();
            table.A1().I1();
            exitDialog.i1(table);

            Actor rankRequired = new Label(game.playerState.bundle.g("kitti_game_info_chaal_amount"),  game.playerState.skin, "normal_text_bold_style");
            rankRequired.q0(theme.dialogTitleColor);
            table.i1(rankRequired).a(8);

             // The dialog is built only once, so this row keeps the cardsPlayed value from the
             // first time it is shown.
             String bets = useAltLanguage ? DevanagariTransliterator.encodeLong(model.cardsPlayed) : ("" + model.cardsPlayed);
            Label betsLabel = new Label(bets,
                    game.playerState.skin, "normal_text_bold_style");
            table.i1(betsLabel).a(8).p(15);


            table.E1();
            Actor pointsReceived = new Label(game.playerState.bundle.g("marriage_game_info_points_received"),  game.playerState.skin, "normal_text_bold_style");
            pointsReceived.q0(theme.dialogTitleColor);
            table.i1(pointsReceived).a(8).r(15);
            Label desc = new Label(game.playerState.bundle.g("flash_rules_level_points_desc"), game.playerState.skin, "normal_text_bold_style");
            desc.V0(true);
            table.i1(desc).a(8).p(15).r(15).z((useAltLanguage) ? 340 : 400);


            table.E1();
            Actor rankReceived = new Label(game.playerState.bundle.g("marriage_game_info_maximum_time"),  game.playerState.skin, "normal_text_bold_style");
            rankReceived.q0(theme.dialogTitleColor);
            table.i1(rankReceived).a(8).r(15);
             String rank = game.playerState.bundle.g("marriage_game_info_maximum_time_unlimited");
            Label rankLabel = new Label(rank, game.playerState.skin, "normal_text_bold_style");
            table.i1(rankLabel).a(8).p(15).r(15);

            Actor start = new TextButton(game.playerState.bundle.g("marriage_game_info_ok_btn"), buttonStyle);
            start.y0(200, 60);
            // An x of 251 centres the 200-wide button in the 702-wide dialog: (702 − 200) / 2 =
            // 251.
            start.v0(251, 15);
            exitDialog.J0(start);
            start.y(new g2.d_2() {
                @Override
                public void l(InputEvent event, float s, float s1) {
                    exitDialog.k0();
                    dimBackground.k0();
                    pauseStage.g0().B0(true);
                    model.paused = false;
                }
            });
        }
        pauseStage.g0().B0(false);
        gameStage.P(dimBackground);
        gameStage.P(exitDialog);
    }

    /**
     * waiting is set right after start, the same flag each event branch sets when it finishes.
     */
    @Override
    public void show() {
        super.show();
        model.start();
        model.waiting = true;
    }
}
