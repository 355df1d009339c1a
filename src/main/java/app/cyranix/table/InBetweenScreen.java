/*
 * Runs the local table view of a pot-betting round. updateLayout takes one queued GameEvent per
 * call and turns it into seat, card and coin animations, while the draw and fold listeners push
 * the leader's choice back through state.addEvent. A deal animates two cards per occupied seat,
 * and the last card starts collectAnte, which sends a coin from each occupied seat into the pot
 * list revealedCards. A draw either adds one more pot coin or pulls a share of them back to the
 * seat. Handlers set state.waiting to true once their animation, timer or rebuild finishes, and
 * actionPending is shared by both listeners until setupSeats clears it.
 */
package app.cyranix.table;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.l_2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.m_2;
import com.badlogic.gdx.scenes.scene2d.ui.w_2;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;

import app.core.DevanagariTransliterator;
import app.game.MarriageGame;
import app.game.state.BiddingPlayer;
import app.seat.CardView;
import app.seat.DealSeat;
import app.seat.DeckPile;

import f2.k_2;

import h2.z_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import marriage.local.AbstractSeatPlayer;

public class InBetweenScreen extends BaseGameScreen {

    //view component
    com.badlogic.gdx.scenes.scene2d.ui.g_2 coinsLabel;
    /**
     * amountLabel shows the pot (state.state.turn), bidLabel the slider value, and chanceLabel the
     * percentage worked out in collectAnte; all three are created in buildUi, so they exist only
     * after it runs.
     */
    private com.badlogic.gdx.scenes.scene2d.ui.g_2 bidLabel, amountLabel, chanceLabel;

    /**
     * Rebuilt on every openBidDialog call. The draw listener reads its value and does nothing
     * while it is null or while bidSlider.T() returns null.
     */
    private m_2 bidSlider;
    /**
     * Assigned at the end of buildUi and used only to build bidSlider, so openBidDialog must not
     * run before buildUi.
     */
    private m_2.b_2 buttonStyle2;
    /**
     * Pot coin icons in the order their animations finish; collectAnte and losing draws append to
     * it, and a winning draw takes coins from index 0 upward.
     */
    final List<com.badlogic.gdx.scenes.scene2d.ui.d_2> revealedCards = new ArrayList<>();
    /**
     * Keyed by player index, not by screen position; setupSeats puts all five keys 0 to 4, so
     * loops over 0..4 and lookups by a player index in that range find a seat.
     */
    final HashMap<Integer, DealSeat> seatViews = new HashMap<>();
    final AbstractSeatPlayer state;

    //variable
    private boolean actionPending = false;
    /**
     * Counts new-round events; on the fifth it reports, saves the player stats and goes back to 0.
     */
    private int roundCounter = 0;

    public InBetweenScreen(MarriageGame game, AbstractSeatPlayer state) {
        super(game, state);
        this.state = state;
    }

    /**
     * Redraws the pot amount above centerCardPos. The x offset is half of what remains of 338
     * after the value read back from glyphLayout. A reading of 100 puts the label 119 units right
     * of center.x.
     */
    final void updateBidText() {
        // The pot amount is state.state.turn, either transliterated or as plain decimal text.
        String dzText = useAltLanguage ? DevanagariTransliterator.encodeLong(this.state.state.turn) : this.state.state.turn + "";

        // Measuring has to come before the offset below, because glyphLayout.d is read right after
        // for this same text.
        game.playerState.glyphLayout.h(game.playerState.normalBoldFont, dzText);
        Position center = layout.centerCardPos;
        final float xPos = center.x + (338 - game.playerState.glyphLayout.d) / 2;
        final float yPos = center.y + 300;
        amountLabel.v0(xPos, yPos);
        amountLabel.T0(dzText);
    }

    private void collectAnte() {
        int lastOccupied = 0;
        // First pass keeps the highest occupied index, so only the coin sent from that seat
        // refreshes the pot text and sets state.waiting; with seats 0, 2 and 3 occupied, lastSeat
        // is 3.
        for (int i = 0; i < 5; i++) if (state.state.players.containsKey(i)) lastOccupied = i;
        final int lastSeat = lastOccupied;

        for (int i = 0; i < 5; i++) {
            if (state.state.players.containsKey(i)) {
                seatViews.get(i).showStack();

                // Each occupied seat gets a coin icon and a "10" label at its spot; 22.5 is half
                // of the 45 by 45 size given just above.
                final com.badlogic.gdx.scenes.scene2d.ui.d_2 icon = new com.badlogic.gdx.scenes.scene2d.ui.d_2(game.playerState.coinsIconTeen);
                icon.y0(45, 45);
                icon.t0(22.5f, 22.5f);
                icon.v0(seatViews.get(i).X(), seatViews.get(i).Z());
                gameStage.P(icon);

                String revealAmount = useAltLanguage ? DevanagariTransliterator.encodeLong(10) : "10";
                final com.badlogic.gdx.scenes.scene2d.ui.g_2 stringAmount = new com.badlogic.gdx.scenes.scene2d.ui.g_2(revealAmount, game.playerState.skin, "normal_text_light_style");
                stringAmount.v0(seatViews.get(i).X() + 48, seatViews.get(i).Z());
                gameStage.P(stringAmount);


                // One random target per seat; the icon's action uses pos.x, pos.y and pos.rotation
                // with duration 1, and its callback then files the icon in revealedCards.
                final Position pos = layout.randomRightPoint();

                final int seatIndex = i;
                icon.w(f2.a_2.t(f2.a_2.j(f2.a_2.h(pos.x, pos.y, 1f), f2.a_2.l(pos.rotation, 1f)), new k_2() {
                    @Override
                    public void i() {
                        revealedCards.add(icon);
                        // Only the last occupied seat's arrival refreshes the pot and sets
                        // state.waiting.
                        if (seatIndex == lastSeat){
                            updateBidText();
                            state.waiting = true;
                        }
                    }
                }));
                // The label keeps the same 48-unit offset it started with, and its callback passes
                // it to k0.
                stringAmount.w(f2.a_2.t(f2.a_2.h(pos.x + 48, pos.y, 1f), new k_2() {
                    @Override
                    public void i() {
                        stringAmount.k0();
                    }
                }));
            }
        }
        // The local ante of 10 is taken at once, not when the coins arrive, and only once however
        // many seats pay.
        game.playerState.localPlayerData.selfCoins -= 10;
        String coins = useAltLanguage ? DevanagariTransliterator.encodeLong(game.playerState.localPlayerData.selfCoins) : game.playerState.localPlayerData.selfCoins + "";

        coinsLabel.T0(coins);
        // Integer math multiplies before dividing: a gap of 5 gives 500 / 13 = 38. Negative gaps
        // are raised to 0.
        int chance = 100 * state.evaluator.getGap(state.state.players.get(state.localPlayerIndex).hand) / 13;
        if (chance < 0) chance = 0;
        // The alternate-language text uses its own suffix in place of the percent sign.
        String adc = useAltLanguage ? game.playerState.bundle.g("in_between_game_your_chance_label") + DevanagariTransliterator.encodeLong(chance) + "\u00dc" :
                game.playerState.bundle.g("in_between_game_your_chance_label") + chance + "%";

        game.playerState.glyphLayout.h(game.playerState.normalBoldFont, adc);
        // Centers the text inside the 439-wide box that buildUi places at titleBarPos: a reading
        // of 139 puts it 150 units right of titleBarPos.x.
        float xPos = layout.titleBarPos.x + (439 - game.playerState.glyphLayout.d) / 2;
        chanceLabel.T0(adc);
        chanceLabel.D0(xPos);
        // setupSeats calls B0(false) on this label at each new round.
        chanceLabel.B0(true);
    }

    private void openBidDialog() {
        // Language 1 switches the bid text to the " M " form with transliterated digits, both here
        // and in the slider's change listener.
        final boolean millions = game.playerState.localPlayerData.language == 1;
        // A slider left over from an earlier turn is passed to k0 first, but only when T() returns
        // non-null.
        if (bidSlider != null) if (bidSlider.T() != null) {
            bidSlider.k0();
        }
        // slider step grows with the size of the pot
        int minLimit = 1;
        if (this.state.state.turn <= 100) {
            minLimit = 1;
        } else if (this.state.state.turn <= 1000) {
            minLimit = 10;
        } else if (this.state.state.turn <= 10000) {
            minLimit = 100;
        } else if (this.state.state.turn <= 100000) {
            minLimit = 1000;
        } else minLimit = 10000;

        // Built from minLimit and the pot. A pot of 250 falls in the 101 to 1000 band, so minLimit
        // is 10; a pot of 100 gives 1, and anything over 100000 gives 10000.
        bidSlider = new m_2(minLimit, this.state.state.turn, minLimit, false, buttonStyle2);
        // Each change rewrites bidLabel with the integer part of U0, cutting off any fraction.
        bidSlider.y(new g2.c_2() {
            @Override
            public void b(g2.c_2.a_2 changeEvent, com.badlogic.gdx.scenes.scene2d.a_2 actor) {
                float value = bidSlider.U0();
                if (millions) {
                    bidLabel.T0(game.playerState.bundle.g("in_between_game_your_bid_label") + " M " + DevanagariTransliterator.encodeLong((int) value));
                } else
                    bidLabel.T0(game.playerState.bundle.g("in_between_game_your_bid_label") + " : " + (int) value);
            }
        });
        bidSlider.C0(310);
        Position tablePos = this.layout.tablePos;
        bidSlider.v0(tablePos.x, tablePos.y);
        gameStage.P(bidSlider);
        if (millions) {
            // Seeds the label with minLimit before any change event fires.
            bidLabel.T0(game.playerState.bundle.g("in_between_game_your_bid_label") + " M " + DevanagariTransliterator.encodeLong(minLimit));
        } else
            bidLabel.T0(game.playerState.bundle.g("in_between_game_your_bid_label") + " : " + minLimit);
        bidLabel.B0(true);

    }

    protected void dealCards() {

        // The current dealer's seat; the deck board is placed 40 units right of it and 40 below.
        com.badlogic.gdx.scenes.scene2d.a_2 button = seatViews.get(state.state.currentIndex);
        // Logs the deal to the table history under code 10 for the current dealer.
        addTableCard(state.state.players.get(state.state.currentIndex).name, state.state.currentIndex, 10, null, null);
        cardBoard.v0(button.X() + 40, button.Z() - 40);

        float delay = 0f;
        // Equals 1 / player count, so with 4 players each card takes 0.25 and the 8 cards take 2.0
        // in total. delay only grows for cards that are animated, so empty seats add no gap.
        float duration = (2f / (state.state.players.size() * 2));
        // Start point near the board's top-right corner; 114 by 159 is the card size the DeckPile
        // is built with in setupSeats.
        final float xPos = cardBoard.X() + cardBoard.W() - 114 - 39;
        final float yPos = cardBoard.Z() + cardBoard.K() - 159 - 14;
        for (int i = 0; i < 2; i++) {
            int seatIndex = state.state.currentIndex;
            for (int j = 0; j < 5; j++) {
                // Seats are visited starting after currentIndex and wrap from 4 to 0. Five steps
                // return to currentIndex itself, so the dealer's seat always gets the last card of
                // each pass.
                seatIndex = seatIndex == 4 ? 0 : seatIndex + 1;
                // The local player's card is built face-up from hand.get(i) into hudGroup; other
                // occupied seats get a back-textured card that is passed to k0 when its move
                // finishes.
                if (seatIndex == state.localPlayerIndex) {

                    final Card d = state.state.players.get(state.localPlayerIndex).hand.get(i);
                    final l_2 texture = cardTextures.get(d.getCode());
                    final com.badlogic.gdx.scenes.scene2d.a_2 actor = createCardActor(d, texture, xPos, yPos);
                    hudGroup.J0(actor);
                    f2.e_2 move = null;
                    // First card goes to menuCenterPos, second to menuLeftPos; the switch has only
                    // these two cases because i runs 0 to 1.
                    switch (i) {
                        case 0:
                            Position pos = layout.menuCenterPos;
                            move = f2.a_2.h(pos.x, pos.y, duration);
                            break;
                        case 1:
                            pos = layout.menuLeftPos;
                            move = f2.a_2.h(pos.x, pos.y, duration);
                            break;

                    }

                    f2.b_2 moveAction = f2.a_2.c(delay, move);
                    delay += duration;
                    // True only at the dealer's step of the second pass. Exactly one of the three
                    // branches sees it per deal, so collectAnte runs once.
                    final boolean lastCard = i == 1 && j == 4;

                    actor.w(f2.a_2.t(moveAction, f2.a_2.p(new Runnable() {
                        @Override
                        public void run() {
                            // The deal sound plays only for the local player's cards, and only
                            // when playSound is on.
                            if (game.playerState.localPlayerData.playSound)
                                game.playerState.cardThrowSound.D();
                            if (lastCard) {
                                Position pos = layout.chatPos;
                                cardBoard.w(f2.a_2.h(pos.x, pos.y, duration));
                                collectAnte();
                            }
                        }
                    })));

                } else {
                    if (state.state.players.containsKey(seatIndex)) {
                        final CardView back = createCardActor(null, backCardTexture, xPos, yPos);
                        gameStage.P(back);
                        float destX = seatViews.get(seatIndex).X();
                        float destY = seatViews.get(seatIndex).Z();
                        final boolean lastCard = i == 1 && j == 4;
                        f2.b_2 moveAction = f2.a_2.c(delay, f2.a_2.t(f2.a_2.h(destX, destY, duration), f2.a_2.p(new Runnable() {
                            @Override
                            public void run() {
                                back.k0();
                                if (lastCard) {
                                    Position pos = layout.chatPos;
                                    cardBoard.w(f2.a_2.h(pos.x, pos.y, duration));
                                    collectAnte();
                                }
                            }
                        })));
                        delay += duration;
                        back.w(moveAction);
                    } else {
                        // An empty dealer seat still has to start the ante, or state.waiting would
                        // never be set for this deal.
                        final boolean lastCard = i == 1 && j == 4;
                        if (lastCard) {
                            Position pos = layout.chatPos;
                            cardBoard.w(f2.a_2.h(pos.x, pos.y, duration));
                            collectAnte();
                        }
                    }
                }
            }
        }

    }


    @Override
    protected void buildUi() {
        // The base UI is built first; layoutStatusBar then runs before anything reads layout
        // positions below.
        super.buildUi();

        layout.layoutStatusBar();

        com.badlogic.gdx.scenes.scene2d.a_2 middleImage = new com.badlogic.gdx.scenes.scene2d.ui.d_2(theme.inBetweenTableLogoText);
        middleImage.y0(263, 37);
        Position center = layout.centerCardPos;
        middleImage.v0(center.x + 41, center.y + 75);
        gameStage.P(middleImage);

        com.badlogic.gdx.scenes.scene2d.a_2 boxImage = new com.badlogic.gdx.scenes.scene2d.ui.d_2(theme.containerOfButtons);
        // Same 439 width that collectAnte uses to center chanceLabel inside this box.
        boxImage.y0(439, 261);
        Position tablePos = layout.titleBarPos;
        boxImage.v0(tablePos.x, tablePos.y);
        gameStage.P(boxImage);


        gameStage.P(hudGroup);

        // One style object is shared by the draw and fold buttons, so a change here affects both.
        com.badlogic.gdx.scenes.scene2d.ui.f_2.a_2 style = new com.badlogic.gdx.scenes.scene2d.ui.f_2.a_2(
                new g2.k_2(theme.circleBtn),
                new g2.k_2(theme.circleBtnPressed),
                null,
                game.playerState.bigTitleFont
        );
        style.q = theme.textColor;
        com.badlogic.gdx.scenes.scene2d.ui.f_2 drawButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(game.playerState.bundle.g("in_between_game_draw_card_btn"), style);
        Position pos = layout.menuRightPos;
        drawButton.v0(pos.x, pos.y);
        drawButton.y0(118, 118);
        drawButton.y(drawListener);
        drawButton.U1().z(118);
        // Language 1 adds the same U1().r(5) call to both buttons.
        if (game.playerState.localPlayerData.language == 1) {
            drawButton.U1().r(5);
        }
        drawButton.T1().P0(1);
        gameStage.P(drawButton);

        com.badlogic.gdx.scenes.scene2d.ui.f_2 foldButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(game.playerState.bundle.g("in_between_game_fold_btn"), style);
        pos = layout.menuPos;
        foldButton.v0(pos.x, pos.y);
        foldButton.y0(118, 118);
        foldButton.y(foldListener);
        foldButton.U1().z(118);
        if (game.playerState.localPlayerData.language == 1) {
            foldButton.U1().r(5);
        }
        foldButton.T1().P0(1);
        gameStage.P(foldButton);

        com.badlogic.gdx.scenes.scene2d.a_2 coinsIcon = new com.badlogic.gdx.scenes.scene2d.ui.d_2(game.playerState.coinsIcon);
        coinsIcon.y0(40, 30);
        Position boardPos = layout.boardPos;
        coinsIcon.v0(boardPos.x, boardPos.y);
        gameStage.P(coinsIcon);
        // Starts as a single space; collectAnte and the draw results write the coin count into it.
        coinsLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2(" ", game.playerState.skin, "normal_text_bold_style");
        Position boardTextPos = layout.boardTextPos;
        coinsLabel.v0(boardTextPos.x, boardTextPos.y);
        gameStage.P(coinsLabel);

        // No position here; updateBidText places it on every refresh.
        amountLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2("", game.playerState.skin, "normal_text_bold_style");
        gameStage.P(amountLabel);

        bidLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2("", game.playerState.skin, "normal_text_bold_style");
        Position bidStatusPos = layout.tableTextPos;
        bidLabel.v0(bidStatusPos.x, bidStatusPos.y);
        gameStage.P(bidLabel);

        chanceLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2("", game.playerState.skin, "normal_text_bold_style");
        Position chancePos = layout.tableLogoPos;
        chanceLabel.v0(chancePos.x, chancePos.y);
        gameStage.P(chanceLabel);

        // The slider style built here is the only one openBidDialog uses, so a turn event before
        // buildUi would have none.
        g2.b_2 minusDrawable = new g2.h_2(game.playerState.selectedTheme.ninePatchDialogButtonBg);
        minusDrawable.g(45);
        minusDrawable.h(45);
        buttonStyle2 = new m_2.b_2(
                new g2.h_2(game.playerState.ninePatchLightGrey),
                minusDrawable
        );
    }

    private final g2.d_2 drawListener = new g2.d_2() {
        @Override
        public void l(InputEvent event, float x, float y) {
            // Three gates in order: a non-leader gets message 1, a second press while
            // actionPending is set gets message 20, and a missing slider returns silently without
            // setting actionPending.
            if (state.localPlayerIndex != state.state.leaderIndex) {
                tableEffects.showMessage(1);
            } else if (actionPending) {
                tableEffects.showMessage(20);
            } else {
                if (bidSlider == null) return;
                if (bidSlider.T() == null) return;
                // Set before the event is queued, so a second tap before setupSeats clears it
                // shows message 20 instead of sending twice.
                actionPending = true;
                GameEvent event2 = new GameEvent();
                event2.eventPlayerIndex = state.localPlayerIndex;
                event2.eventType = 25;
                // The bid is sent as whole-number text; case 25 in updateLayout parses this same
                // field as a number.
                event2.stringData1 = String.valueOf((int) bidSlider.U0());
                state.addEvent(event2);
                bidSlider.k0();
                bidLabel.B0(false);
            }
        }
    };
    private final g2.d_2 foldListener = new g2.d_2() {
        @Override
        public void l(InputEvent event, float x, float y) {
            // Same leader and pending checks as draw, but no slider is needed, so fold works even
            // when no slider was opened.
            if (state.localPlayerIndex != state.state.leaderIndex) {
                tableEffects.showMessage(1);
            } else if (actionPending) {
                tableEffects.showMessage(20);
            } else {
                actionPending = true;
                GameEvent event2 = new GameEvent();
                event2.eventPlayerIndex = state.localPlayerIndex;
                event2.eventType = 26;
                state.addEvent(event2);
                if (bidSlider != null)
                    if (bidSlider.T() != null)
                        bidSlider.k0();
                bidLabel.B0(false);
            }
        }
    };

    @Override
    protected void updateLayout() {

        // Takes at most one event per call; an empty queue leaves the screen unchanged.
        final GameEvent event = state.eventQueue.poll();
        if (event == null) return;

        switch (event.eventType) {
            case 6: // deal
                dealCards();
                // Runs right after dealCards has only queued its animations, not after they
                // finish.
                game.services.onCardsDealt(game.playerState.localPlayerData.isPro);
                break;
            case 7: // turn
                updateBidText();
                // Clears the flag on all five seats, then sets it for the acting player alone;
                // this depends on setupSeats having filled keys 0 to 4.
                for (int i = 0; i < 5; i++) {
                    seatViews.get(i).spinning = false;
                }
                seatViews.get(event.eventPlayerIndex).spinning = true;
                // The slider opens when the local player is the leader, checked against
                // leaderIndex rather than the event's player.
                if (state.localPlayerIndex == state.state.leaderIndex) {
                    if (game.playerState.localPlayerData.playSound)
                        game.playerState.playerTurnSound.D();
                    openBidDialog();
                }
                // Other players' two cards are shown on their seat; the local player's cards are
                // already in hudGroup from the deal.
                final int t1 = state.state.players.get(event.eventPlayerIndex).hand.get(0).getCode();
                final int t2 = state.state.players.get(event.eventPlayerIndex).hand.get(1).getCode();
                if (event.eventPlayerIndex != state.localPlayerIndex)
                    seatViews.get(event.eventPlayerIndex).showCards(game.playerState.selectedCardsPack.cardTextures.get(t1), game.playerState.selectedCardsPack.cardTextures.get(t2));

                // The run callback given to z_2.d with 2f sets state.waiting, so this turn's ready
                // signal is held back by that delay.
                z_2.d(new z_2.a_2() {
                    @Override
                    public void run() {
                        state.waiting = true;
                    }
                }, 2f);

                break;
            case 41: // new round
                setupSeats();
                // Pre-increment: the fifth new-round event reports rounds played, saves coins,
                // level and points, and resets the counter.
                if (++roundCounter == 5) {
                    game.services.onRoundsPlayed(game.playerState.localPlayerData.isPro);
                    roundCounter = 0;
                    game.helper.savePlayerStats(game.playerState.localPlayerData.selfCoins, game.playerState.localPlayerData.selfLevel, game.playerState.localPlayerData.selfPoints);
                }
                state.waiting = true;
                break;

            case 26: // fold
                // Logs the fold under code 20 and marks the seat with showPacked.
                addTableCard(state.state.players.get(event.eventPlayerIndex).name, event.eventPlayerIndex, 20, null, null);
                seatViews.get(event.eventPlayerIndex).showPacked();

                state.waiting = true;
                break;

            case 25: // draw

                // The drawn card starts back-textured at chatButtonPos; its first callback swaps
                // in the face texture, and a second callback after 2f settles the bet.
                final Card opened = event.cardData;
                final CardView c = createCardActor(opened, backCardTexture, layout.chatButtonPos.x, layout.chatButtonPos.y);
                gameStage.P(c);
                seatViews.get(event.eventPlayerIndex).showDeal();
                addTableCard(state.state.players.get(event.eventPlayerIndex).name, event.eventPlayerIndex, 21, null, useAltLanguage ? DevanagariTransliterator.encodeLong(Long.parseLong(event.stringData1)) : event.stringData1);
                // The target depends on seatType: 0 goes to menuCenterPos.x + 15 at y -40, 4 goes
                // to the seat +30 / +170, 1 goes to +30 / -230, and every other type goes to +150
                // / -170.
                c.w(f2.a_2.u(seatViews.get(event.eventPlayerIndex).seatType == 0 ? f2.a_2.h(layout.menuCenterPos.x + 15, -40, 0.75f) :
                                seatViews.get(event.eventPlayerIndex).seatType == 4 ?
                                        f2.a_2.h(seatViews.get(event.eventPlayerIndex).X() + 30, seatViews.get(event.eventPlayerIndex).Z() + 170, 0.75f)
                                        : seatViews.get(event.eventPlayerIndex).seatType == 1 ?
                                        f2.a_2.h(seatViews.get(event.eventPlayerIndex).X() + 30, seatViews.get(event.eventPlayerIndex).Z() - 230, 0.75f)
                                        : f2.a_2.h(seatViews.get(event.eventPlayerIndex).X() + 150, seatViews.get(event.eventPlayerIndex).Z() - 170, 0.75f),
                        new k_2() {
                            @Override
                            public void i() {
                                c.frontTexture = game.playerState.selectedCardsPack.cardTextures.get(opened.getCode());
                            }
                        }, f2.a_2.c(2f, new k_2() {
                            @Override
                            public void i() {
                                // Boolean.valueOf yields true only for "true" in any letter case,
                                // so null or any other text counts as a loss.
                                boolean win = Boolean.valueOf(event.stringData2);
                                final int ante = Integer.parseInt(event.stringData1);
                                boolean double_ = state.evaluator.matchesEitherRank(state.state.players.get(event.eventPlayerIndex).hand, opened);
                                // When evaluator.matchesEitherRank returns true, the amount
                                // doubles: an ante of 40 gives a gain of 80.
                                int gain = double_ ? ante * 2 : ante;
                                // Loss: one coin flies from the seat into the pot and is appended
                                // to revealedCards, and the local coin count drops by the full
                                // gain.
                                if (!win) {
                                    String adc = "";
                                    if (useAltLanguage) {
                                        adc = double_ ? " -@\u00e2" + "_" : "";
                                    } else {
                                        adc = double_ ? " (2x)" : "";
                                    }


                                    final TextureRegion coinIcon = game.playerState.coinsIconTeen;
                                    final com.badlogic.gdx.scenes.scene2d.ui.d_2 icon = new com.badlogic.gdx.scenes.scene2d.ui.d_2(coinIcon);
                                    icon.y0(45, 45);
                                    icon.t0(22.5f, 22.5f);
                                    icon.v0(seatViews.get(event.eventPlayerIndex).X(), seatViews.get(event.eventPlayerIndex).Z());
                                    gameStage.P(icon);

                                    String revealAmount = useAltLanguage ? DevanagariTransliterator.encodeLong(gain) + " " + adc : gain + adc;
                                    final com.badlogic.gdx.scenes.scene2d.ui.g_2 stringAmount = new com.badlogic.gdx.scenes.scene2d.ui.g_2(revealAmount, game.playerState.skin, "normal_text_light_style");
                                    stringAmount.v0(seatViews.get(event.eventPlayerIndex).X() + 48, seatViews.get(event.eventPlayerIndex).Z());
                                    gameStage.P(stringAmount);


                                    final Position pos = layout.randomRightPoint();
                                    icon.w(f2.a_2.t(f2.a_2.j(f2.a_2.h(pos.x, pos.y, 1f), f2.a_2.l(pos.rotation, 1f)), new k_2() {
                                        @Override
                                        public void i() {
                                            revealedCards.add(icon);

                                            updateBidText();
                                            c.k0();
                                            String name = state.state.players.get(event.eventPlayerIndex).name;
                                            addTableCard(name, event.eventPlayerIndex, 23, null, useAltLanguage ? DevanagariTransliterator.encodeLong(gain) : gain + "");
                                            if (event.eventPlayerIndex == state.localPlayerIndex) {
                                                game.playerState.localPlayerData.selfCoins += -gain;
                                                String coins = useAltLanguage ? DevanagariTransliterator.encodeLong(game.playerState.localPlayerData.selfCoins) : game.playerState.localPlayerData.selfCoins + "";

                                                coinsLabel.T0(coins);
                                            }
                                            state.waiting = true;
                                        }
                                    }));
                                    stringAmount.w(f2.a_2.t(f2.a_2.h(pos.x + 48, pos.y, 1f), new k_2() {
                                        @Override
                                        public void i() {
                                            stringAmount.k0();
                                        }
                                    }));
                                } else {

                                    // the winner takes a share of the pot coins matching the bet
                                    int winCount = 0;
                                    // With an empty pot the winner takes every coin. Otherwise the
                                    // share is ante / (pot + ante) of the coin count, cut to an
                                    // integer and capped one below the total: ante 50, pot 150 and
                                    // 8 coins give 50 / 200 * 8 = 2. At least 1 is always taken.
                                    if (state.state.turn == 0) {
                                        winCount = revealedCards.size();
                                    } else {
                                        winCount = (int) ((float) ante / (state.state.turn + ante) * revealedCards.size());
                                        if (winCount == revealedCards.size())
                                            winCount = revealedCards.size() - 1;
                                    }
                                    if (winCount == 0) winCount = 1;
                                    final int f_winCount = winCount;
                                    final float destX = seatViews.get(event.eventPlayerIndex).X();
                                    final float destY = seatViews.get(event.eventPlayerIndex).Z();
                                    int x;
                                    // One random value from 5 to 179 with a random sign, shared by
                                    // every coin in this payout.
                                    x = (state.random.nextInt(175) + 5) * (!state.random.nextBoolean() ? -1 : 1);
                                    for (int k = 0; k < f_winCount; k++) {
                                        final int index = k;
                                        // All references are read in this loop before any callback
                                        // runs, so the removals in the callbacks do not change
                                        // which coins are picked.
                                        final com.badlogic.gdx.scenes.scene2d.ui.d_2 out = revealedCards.get(k);
                                        out.w(f2.a_2.t(f2.a_2.j(f2.a_2.h(destX, destY, 1f), f2.a_2.l(x, 1f)), new k_2() {
                                            @Override
                                            public void i() {
                                                revealedCards.remove(out);
                                                out.k0();
                                                // Only the last coin's callback refreshes the pot,
                                                // logs code 22, credits the local player and sets
                                                // state.waiting; the credit is ante, while the log
                                                // shows gain.
                                                if (index == f_winCount - 1) {
                                                    updateBidText();
                                                    String name = state.state.players.get(event.eventPlayerIndex).name;
                                                    addTableCard(name, event.eventPlayerIndex, 22, null, useAltLanguage ? DevanagariTransliterator.encodeLong(gain) : gain + "");
                                                    if (event.eventPlayerIndex == state.localPlayerIndex) {
                                                        game.playerState.localPlayerData.selfCoins += ante;
                                                        String coins = useAltLanguage ? DevanagariTransliterator.encodeLong(game.playerState.localPlayerData.selfCoins) : game.playerState.localPlayerData.selfCoins + "";
                                                        coinsLabel.T0(coins);
                                                    }
                                                    state.waiting = true;
                                                    c.k0();

                                                }
                                            }
                                        }));
                                    }
                                }
                            }
                        })));
                break;
        }
    }

    @Override
    protected void showRules() {
        // The dialog is built once and reused; later calls only add it back together with
        // dimBackground.
        if (exitDialog == null) {
            exitDialog = new w_2(game.playerState.bundle.g("marriage_game_info_title"), windowStyle);
            exitDialog.y0(702, 495);
            // Centered on screen: on a 1280 by 720 screen it sits at 289, 112.5.
            exitDialog.v0((layout.screenWidth - 702) / 2f, (layout.screenHeight - 495) / 2f);
            exitDialog.K1().P0(1);

            exitDialog.L1().D1(110f);


            exitDialog.l1();
            exitDialog.O1(true);
            exitDialog.P1(false);
            exitDialog.Q1(false);
            Table table = new Table();
            table.A1().I1();
            exitDialog.i1(table);

            com.badlogic.gdx.scenes.scene2d.ui.g_2 label = new com.badlogic.gdx.scenes.scene2d.ui.g_2(game.playerState.bundle.g("call_break_game_info_coins"), game.playerState.skin, "normal_text_bold_style");
            label.q0(theme.dialogTitleColor);
            table.i1(label).a(8);

            label = new com.badlogic.gdx.scenes.scene2d.ui.g_2(game.playerState.bundle.g("marriage_game_info_maximum_time_unlimited"), game.playerState.skin, "normal_text_bold_style");
            table.i1(label).a(8).p(15f);
            table.E1();

            label = new com.badlogic.gdx.scenes.scene2d.ui.g_2(game.playerState.bundle.g("marriage_game_info_points_received"), game.playerState.skin, "normal_text_bold_style");
            label.q0(theme.dialogTitleColor);
            table.i1(label).a(8).r(15f);

            com.badlogic.gdx.scenes.scene2d.ui.g_2 descLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2(game.playerState.bundle.g("flash_rules_level_points_desc"), game.playerState.skin, "normal_text_bold_style");
            descLabel.V0(true);
            table.i1(descLabel).a(8).p(15f).r(15f).z(useAltLanguage ? 340f : 400f);
            table.E1();

            label = new com.badlogic.gdx.scenes.scene2d.ui.g_2(game.playerState.bundle.g("marriage_game_info_maximum_time"), game.playerState.skin, "normal_text_bold_style");
            label.q0(theme.dialogTitleColor);
            table.i1(label).a(8).r(15f);

            label = new com.badlogic.gdx.scenes.scene2d.ui.g_2(game.playerState.bundle.g("marriage_game_info_maximum_time_unlimited"), game.playerState.skin, "normal_text_bold_style");
            table.i1(label).a(8).p(15f).r(15f);

            com.badlogic.gdx.scenes.scene2d.ui.f_2 okButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(game.playerState.bundle.g("marriage_game_info_ok_btn"), buttonStyle);
            okButton.y0(200, 60);
            okButton.v0(251, 15);
            exitDialog.J0(okButton);

            okButton.y(new g2.d_2() {
                @Override
                public void l(InputEvent event, float x, float y) {
                    // Closing reverses what the bottom of showRules does, calling B0(true) on
                    // pauseStage.g0() and clearing state.paused.
                    exitDialog.k0();
                    dimBackground.k0();
                    pauseStage.g0().B0(true);
                    state.paused = false;
                }
            });
        }
        // Runs on every call, including the first one, right after the dialog is built.
        pauseStage.g0().B0(false);
        gameStage.P(dimBackground);
        gameStage.P(exitDialog);
    }

    @Override
    public void show() {
        // The base screen is set up first, then state.start, and only then is state.waiting set so
        // the first event can be taken.
        super.show();
        state.start();
        state.waiting = true;
    }

    protected void setupSeats() {

        // Earlier seat actors are passed to k0 and the map is emptied before five new seats are
        // made.
        for (int i = 0; i < 5; i++) {
            if (seatViews.containsKey(i))
                seatViews.get(i).k0();
        }
        seatViews.clear();
        List<Integer> randomTeamList = new ArrayList<>();

        // Screen position i gets the key localPlayerIndex + i, wrapping past 4, so the local
        // player always sits at positions.get(0): with local index 3, positions 0 to 4 hold keys
        // 3, 4, 0, 1, 2.
        int seatIndex = state.localPlayerIndex;
        for (int i = 0; i < 5; i++) {
            DealSeat a = new DealSeat(i, game.playerState, state.pointLimit);
            a.y0(110, 110);
            a.v0(layout.positions.get(i).x, layout.positions.get(i).y);
            gameStage.P(a);
            seatViews.put(seatIndex, a);

            if (state.state.players.containsKey(seatIndex)) {
                BiddingPlayer player = (BiddingPlayer) state.state.players.get(seatIndex);

                a.spinning = false;
                if (DevanagariTransliterator.containsDevanagari(player.name)) {
                    a.setLabel(DevanagariTransliterator.toLegacyFont(player.name), game.playerState.dashFont, true);
                } else {
                    a.setLabel(player.name, game.playerState.boldFont, false);
                }

                // Each other player draws a different icon from 1 to 4, retrying while it is
                // taken. There are at most four such seats, so the loop always finds a free one.
                // The local player gets icon 0, and the photo when one is loaded.
                if (player.seat != state.localPlayerIndex) {
                    int z = game.random.nextInt(4);
                    while (randomTeamList.contains(z + 1)) {
                        z = game.random.nextInt(4);
                    }
                    int bh = z + 1;
                    randomTeamList.add(bh);
                    a.avatarIcon = game.playerState.playerIcons.get(bh);
                } else {
                    if (game.playerState.playerPhotoTexture != null)
                        a.avatar = game.playerState.playerPhotoTexture;
                    a.avatarIcon = game.playerState.playerIcons.get(0);
                }
            }
            if (seatIndex == 4) seatIndex = 0;
            else seatIndex++;
        }


        // The deck board is made once and kept; each round it returns to chatPos and its
        // extra-card and stacked fields are reset.
        if (cardBoard == null) {
            cardBoard = new DeckPile(backCardTexture, 114, 159);
            cardBoard.y0(213f, 167);
            gameStage.P(cardBoard);

        }
        Position pos = layout.chatPos;
        cardBoard.v0(pos.x, pos.y);
        cardBoard.hasExtra = false;
        cardBoard.extraTexture = null;
        cardBoard.stacked = true;

        // hudGroup is put back on gameStage every round, after the three calls here run whenever
        // T() returns non-null.
        if (hudGroup.T() != null) {
            hudGroup.N0();
            hudGroup.z();
            hudGroup.k0();
        }
        gameStage.P(hudGroup);

        // Clearing this is what lets draw or fold be sent again in the new round.
        actionPending = false;
        ((Table) cardScrollPane.p1()).N0();
        chanceLabel.B0(false);
    }
}
