/*
 * Runs the card-table screen of a turn-based card game. updateLayout polls gameClient.eventQueue
 * one event at a time and turns each event into seat, table-card and hand animations, while taps
 * by the local player become GameEvent objects passed to gameClient.addEvent. On the local turn,
 * case 7 attaches discardListener to the table cards and drawListener to the deck card.
 * dragListener reorders the hand and toggles selection, depending on the shared canDraw flag. Most
 * handled events end by setting gameClient.waiting to true, either at once or from an animation or
 * dialog callback. buildUi must run before resetTable, which uses jhyaapGroup and cardCountLabel.
 */
package app.cyranix.table;

import a2.Easing;
import app.anim.actions.Action;
import f2.ActionCallback;
import app.anim.actions.ActionSequence;
import f2.Actions;
import app.core.DevanagariTransliterator;
import app.core.TextureCache;
import app.game.MarriageGame;
import app.game.ResourcesManager;
import app.game.state.PlayerBase;
import app.game.state.ScoringPlayer;
import app.menu.MainScreen;
import app.net.SystemEventListener;
import widgets.BackgroundDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.scene.listeners.DragListener;
import app.seat.CardView;
import app.seat.DeckPile;
import app.seat.GameLogEntry;
import app.seat.CardCountSeat;
import app.seat.PlayerSeat;
import app.seat.ProgressBar;
import platform.AppLog;
import timing.Timer;

import marriage.local.GameClientBase;
import marriage.local.OnlineGameSession;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.l_2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.b_2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.d_2;
import com.badlogic.gdx.scenes.scene2d.ui.g_2;
import com.badlogic.gdx.scenes.scene2d.ui.w_2;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.FireBaseLeaderboard;
import com.quadenor.games.marriage.models.GameEvent;
import com.quadenor.games.marriage.resources.LocalPlayerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Table screen that also receives chat events through SystemEventListener.onSystemEvent. The hand
 * is kept in cardActors, an inherited list whose order is the left-to-right slot order. Table
 * cards and the deck card live in overlayGroup, and hand cards live in hudGroup.
 */
public class GameTableScreen extends BaseGameScreen implements SystemEventListener {
    /**
     * Label under the hand showing the local hand total. arrangeHand and case 7 fill it from the
     * bundle key, and resetTable empties it.
     */
    private g_2 cardCountLabel;
    /**
     * The deck card actor, created by arrangeHand, by resetTable when the open deck is visible, or
     * by case 7. It is null between a draw and the next turn start, so code that reads it checks
     * for null or runs only after case 7.
     */
    private CardView deckCard;
    /**
     * Holds the pulsing jhyaap label. buildUi creates it hidden, case 11 shows it when the event's
     * stringData1 is true, and resetTable hides it again.
     */
    private b_2 jhyaapGroup;
    /**
     * Hand slot x positions for slots 0 to 7, filled in show() as handStartX + i * cardScale.
     * Every relayout loop reads a slot for each card in cardActors, so these loops expect at most
     * eight hand cards. For example, with handStartX 100 and cardScale 60, slot 3 is 280.
     */
    private final HashMap<Integer, Float> slotXPositions = new HashMap<>();
    /**
     * Seat views keyed by player index, not by screen position. resetTable rebuilds this map so
     * that the local player's seat sits at screen slot 0.
     */
    private final HashMap<Integer, CardCountSeat> playerSeats = new HashMap<>();
    /**
     * Face-up cards of the other players shown by case 11. They are kept here only so that
     * resetTable can call k0 on each one and clear the list for the next round.
     */
    private final List<CardView> tossedCards = new ArrayList<CardView>();
    /**
     * False from the start of the local turn (case 7) until the player has taken a card through
     * either click listener. dragListener treats a press and release on an untouched card as a
     * selection toggle only while this is false.
     */
    private boolean canDraw = true;

    /**
     * Set by case 11 when a round ends, and cleared by resetTable and by the scores dialog's
     * resume button. While it is true, the jhyaap button ignores taps.
     */
    private boolean waitingForRound = false;

    // Tapping a table card picks it up and discards the selected hand cards.
    private final ClickListener discardListener = new ClickListener() {
        // Runs when a laid-out table card is tapped on the local turn. The selected hand cards go
        // to the table and the tapped card joins the hand. The same click also reports the move as
        // an event of type 19 whose stringData1 is "false".
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // Both click listeners stay attached after the turn passes, so this guard shows
            // message 1 and does nothing when it is another player's turn.
            if (gameClient.state.currentTurn != gameClient.localPlayerIndex) {
                tableEffects.showMessage(1);
                return;
            }

            // Selection is read from the selected flag on each hand view, which dragListener
            // toggles. The list keeps hand order and is later sent as cardsListData.
            List<Card> cards = new ArrayList<>();
            for (CardView cardView : cardActors) {
                if (cardView.selected) cards.add(cardView.card);
            }

            // At least one card must be discarded, so a tap with nothing selected shows message 26
            // and leaves everything unchanged.
            if (cards.size() == 0) {
                tableEffects.showMessage(26);
                return;
            }

            // A single card may always be discarded. Two or more must pass rules.isSet or
            // rules.isRun(cards, true); otherwise message 11 is shown and every hand card is
            // deselected and sent to its original position through v0.
            if (cards.size() > 1) {
                boolean isSet = gameClient.rules.isSet(cards);
                boolean isRun = gameClient.rules.isRun(cards, true);
                if (!isSet && !isRun) {
                    tableEffects.showMessage(11);
                    for (CardView cardView : cardActors) {
                        cardView.selected = false;
                        cardView.highlighted = false;
                        cardView.v0(cardView.originalX, cardView.originalY);
                    }
                    return;
                }
            }

            // The CardView obtained from event.e() is added to cardActors and hudGroup and given
            // dragListener, so it is handled like any dealt card. It is appended after the current
            // hand, so it ends up in the last slot once the discarded cards are removed.
            CardView draggedView = (CardView) event.e();
            cardActors.add(draggedView);
            hudGroup.J0(draggedView);
            draggedView.B();
            draggedView.y(dragListener);

            // Only the first discarded card plays the throw sound, so that a set of several cards
            // gives one sound instead of a burst.
            boolean first = false;
            Iterator<CardView> handIter = cardActors.iterator();
            while (handIter.hasNext()) {
                CardView cardView = handIter.next();

                if (cards.contains(cardView.card)) {
                    overlayGroup.J0(cardView);
                    cardView.highlighted = false;
                    cardView.selected = false;
                    cardView.B();

                    Position position = layout.randomLeftPoint();
                    cardView.originalX = position.x;
                    cardView.originalY = position.y;

                    // The value of first is copied into a local before the callback is built,
                    // because the anonymous ActionCallback can only capture effectively final
                    // values. Each card therefore remembers whether it was the first one moved.
                    boolean alreadyPlayed = first;

                    cardView.w(Actions.sequence(
                        Actions.parallel(
                            Actions.moveTo(position.x, position.y, 0.2f),
                            Actions.rotateTo(position.rotation, 0.2f)
                        ),
                        new ActionCallback() {
                            @Override
                            public void onComplete() {
                                ResourcesManager resMan = game.playerState;
                                if (resMan.localPlayerData.playSound && !alreadyPlayed) {
                                    resMan.cardThrowSound.D();
                                }
                            }
                        }
                    ));

                    // Each discarded card is logged with code 2 and the local player's name, once
                    // per card, in hand order.
                    addTableCard(
                        gameClient.state.players.get(gameClient.localPlayerIndex).name,
                        gameClient.localPlayerIndex, 2, cardView.card, null
                    );

                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the loop walks cardActors. Because the picked card was appended first, it
                    // survives this pass unless it equals a selected card.
                    handIter.remove();
                    if (!first) first = true;
                }
            }

            addTableCard(
                gameClient.state.players.get(gameClient.localPlayerIndex).name,
                gameClient.localPlayerIndex, 3, draggedView.card, null
            );

            ResourcesManager resMan = game.playerState;
            if (resMan.localPlayerData.playSound) resMan.cardPickSound.D();

            // Reposition the hand cards
            for (int i = 0; i < cardActors.size(); i++) {
                // Relayout after the discard: each remaining card gets its slot index through F0,
                // originalX from slotXPositions, and originalY 0, then moves there in 0.2 s.
                // Storing originalX and originalY here is what dragListener later compares against
                // to detect an untouched card.
                CardView cardView = cardActors.get(i);
                cardView.F0(i);
                cardView.originalX = slotXPositions.get(i);
                cardView.originalY = 0;
                cardView.t0(57, 79);
                cardView.w(Actions.moveTo(slotXPositions.get(i), 0, .2f));
            }

            // Cards still listed in state.tableCards are scattered again to fresh random left
            // points. Any other overlay card, such as one laid out for picking, only loses its
            // highlight.
            for (com.badlogic.gdx.scenes.scene2d.a_2 actor : overlayGroup.U0()) {
                CardView cardView = (CardView) actor;
                if (gameClient.state.tableCards.contains(cardView.card)) {
                    Position position = layout.randomLeftPoint();
                    actor.B();
                    actor.w(Actions.parallel(
                        Actions.moveTo(position.x, position.y, 0.2f),
                        Actions.rotateTo(position.rotation, 0.2f)
                    ));
                } else {
                    cardView.highlighted = false;
                }
            }

            if (deckCard != null) deckCard.B();

            // The move is reported as one event. eventType 19 holds the player index, the
            // discarded cards, the card taken and stringData1 "false"; case 19 of updateLayout
            // reads the same fields when other players move.
            GameEvent event1 = new GameEvent();
            event1.eventPlayerIndex = gameClient.localPlayerIndex;
            event1.eventType = 19;
            event1.stringData1 = "false"; // the table card was taken, not the deck card
            event1.cardData = draggedView.card;
            event1.cardsListData = cards;
            gameClient.addEvent(event1);

            // Restoring canDraw ends selection toggling in dragListener until the next turn start
            // clears it again.
            canDraw = true;
        }
    };

    // Tapping the deck card draws it and discards the selected hand cards.
    private final ClickListener drawListener = new ClickListener() {
        // Same flow as discardListener, except the drawn card is the deck card. It is also
        // reported as an event of type 19, here with stringData1 "true".
        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (gameClient.state.currentTurn != gameClient.localPlayerIndex) {
                tableEffects.showMessage(1);
                return;
            }

            List<Card> cards = new ArrayList<>();
            for (CardView cardView : cardActors) {
                if (cardView.selected) cards.add(cardView.card);
            }
            if (cards.size() == 0) {
                tableEffects.showMessage(26);
                return;
            }

            // Validate multi-card discards; single cards always allowed
            if (cards.size() > 1) {
                boolean isSet = gameClient.rules.isSet(cards);
                boolean isRun = gameClient.rules.isRun(cards, true);
                if (!isSet && !isRun) {
                    tableEffects.showMessage(11);
                    for (CardView cardView : cardActors) {
                        cardView.selected = false;
                        cardView.highlighted = false;
                        cardView.v0(cardView.originalX, cardView.originalY);
                    }
                    return;
                }
            }

            // The deck card is detached from the field before it joins the hand, so that case 7
            // creates a new deck actor on the next turn instead of reusing this one.
            CardView drawnDeckCard = deckCard;
            deckCard = null;

            // The deck card was created with the back texture, so the front texture for its code
            // is looked up in selectedCardsPack only now that it enters the local hand.
            drawnDeckCard.frontTexture = game.playerState.selectedCardsPack.cardTextures.get(drawnDeckCard.card.getCode());
            cardActors.add(drawnDeckCard);
            hudGroup.J0(drawnDeckCard);
            drawnDeckCard.B();
            drawnDeckCard.y(dragListener);

            boolean first = false;
            Iterator<CardView> handIter = cardActors.iterator();
            while (handIter.hasNext()) {
                CardView cardView = handIter.next();

                if (cards.contains(cardView.card)) {
                    overlayGroup.J0(cardView);
                    cardView.highlighted = false;
                    cardView.selected = false;
                    cardView.B();

                    Position position = layout.randomLeftPoint();
                    cardView.originalX = position.x;
                    cardView.originalY = position.y;

                    boolean alreadyPlayed = first;

                    cardView.w(Actions.sequence(
                        Actions.parallel(
                            Actions.moveTo(position.x, position.y, 0.2f),
                            Actions.rotateTo(position.rotation, 0.2f)
                        ),
                        new ActionCallback() {
                            @Override
                            public void onComplete() {
                                ResourcesManager resMan = game.playerState;
                                if (resMan.localPlayerData.playSound && !alreadyPlayed) {
                                    resMan.cardThrowSound.D();
                                }
                            }
                        }
                    ));

                    addTableCard(
                        gameClient.state.players.get(gameClient.localPlayerIndex).name,
                        gameClient.localPlayerIndex, 2, cardView.card, null
                    );

                    handIter.remove();
                    if (!first) first = true;
                }
            }

            // A drawn deck card is logged with code 15 and no card value, unlike a picked table
            // card, which is logged with code 3 and the card itself.
            addTableCard(
                gameClient.state.players.get(gameClient.localPlayerIndex).name,
                gameClient.localPlayerIndex, 15, null, null
            );

            ResourcesManager resMan = game.playerState;
            if (resMan.localPlayerData.playSound) resMan.cardPickSound.D();

            // Reposition remaining hand cards
            for (int i = 0; i < cardActors.size(); i++) {
                CardView cardView = cardActors.get(i);
                cardView.F0(i);
                cardView.originalX = slotXPositions.get(i);
                cardView.originalY = 0;
                cardView.t0(57, 79);
                cardView.w(Actions.moveTo(slotXPositions.get(i), 0, .2f));
            }

            for (com.badlogic.gdx.scenes.scene2d.a_2 actor : overlayGroup.U0()) {
                CardView cardView = (CardView) actor;
                if (gameClient.state.tableCards.contains(cardView.card)) {
                    Position position = layout.randomLeftPoint();
                    actor.B();
                    actor.w(Actions.parallel(
                        Actions.moveTo(position.x, position.y, 0.2f),
                        Actions.rotateTo(position.rotation, 0.2f)
                    ));
                } else {
                    cardView.highlighted = false;
                }
            }

            // Unlike discardListener, the deck card here was already detached into drawnDeckCard,
            // so there is no deckCard to update afterward.
            GameEvent event1 = new GameEvent();
            event1.eventPlayerIndex = gameClient.localPlayerIndex;
            event1.eventType = 19;
            event1.cardsListData = cards;
            event1.stringData1 = "true"; // the deck card was drawn
            event1.cardData = drawnDeckCard.card;
            gameClient.addEvent(event1);

            canDraw = true;
        }
    };

    // Dragging reorders the hand; a tap without moving toggles the card's selection.
    private final DragListener dragListener = new DragListener() {
        // True while a drop or snap-back animation runs. All three drag callbacks return at once
        // while it is set, so a second drag cannot start mid-animation.
        private boolean animating = false;
        // The hand card currently raised by 60 as the drop target. At most one card is raised, and
        // the previous one is sent back when the target changes.
        private CardView hoveredCard = null;
        // The card whose dragStart was accepted. drag and dragStop ignore events from any other
        // card.
        private CardView draggedCard = null;
        // The value of b0() saved at dragStart and restored through F0 when the drag stops. -1
        // means no drag is in progress.
        private int savedZIndex = -1;

        // Clears all drag state. It is called from animation callbacks once cards have settled, or
        // right after a selection toggle.
        private void resetDrag() {
            animating = false;
            hoveredCard = null;
            draggedCard = null;
            savedZIndex = -1;
        }

        // Follows the pointer and chooses which hand card the dragged card would be inserted next
        // to. The dragged card's left edge is checked against cards to its left, and its right
        // edge against cards to its right.
        @Override
        public void drag(InputEvent event, float x, float y, float deltaX, float deltaY) {
            if (animating) {
                return;
            }
            CardView cardView = (CardView) event.e();
            // During the local turn, a card still exactly at its slot does not follow the pointer.
            // A press and release on it then reaches dragStop unchanged and toggles selection
            // instead of reordering.
            if (!canDraw && cardView.X() == cardView.originalX && cardView.Z() == cardView.originalY) {
                return;
            }
            // Selected cards are never dragged, so their raised position at originalY + 39 stays
            // stable until they are deselected or discarded.
            if (cardView.selected) {
                return;
            }
            if (!cardView.equals(draggedCard)) {
                return;
            }
            // The offsets 57 and 79 are half of the 114 by 159 card size used across this class,
            // so the pointer stays near the card's centre.
            draggedCard.g0(x - 57, y - 79);
            // Dragged above the hand: put the hovered card back
            if (draggedCard.Z() > 159) {
                CardView hovered = hoveredCard;
                if (hovered != null) {
                    hovered.w(Actions.moveTo(hovered.originalX, hovered.originalY, 0.01f));
                }
                return;
            }
            CardView target = null;
            // When moving left, cards are scanned from the first slot. The target is the first
            // other card whose span from X() to X() + cardScale contains the dragged card's X().
            if (deltaX < 0) {
                for (int i = 0; i < cardActors.size(); i++) {
                    CardView other = cardActors.get(i);
                    if (!other.equals(cardView) && cardView.X() > other.X()
                            && cardView.X() <= other.X() + layout.cardScale) {
                        target = other;
                        break;
                    }
                }
            } else if (deltaX > 0) {
                // When moving right, cards are scanned from the last slot, testing the dragged
                // card's X() + 114 (its right edge, with cards 114 wide) against each card's span.
                // A deltaX of exactly 0 picks no target.
                for (int i = cardActors.size() - 1; i >= 0; i--) {
                    CardView other = cardActors.get(i);
                    if (!other.equals(cardView) && cardView.X() + 114 >= other.X()
                            && cardView.X() + 114 <= other.X() + layout.cardScale) {
                        target = other;
                        break;
                    }
                }
            }
            // With no overlapping card the current hovered card stays raised, so a drop still
            // inserts next to it.
            if (target == null) {
                return;
            }
            // Re-targeting the same card would add another moveBy 60, so the card would climb
            // higher on every drag event.
            if (target.equals(hoveredCard)) {
                return;
            }
            // The previous target is sent back to its stored originalX and originalY before the
            // new one is raised.
            CardView hovered = hoveredCard;
            if (hovered != null && !target.equals(hovered)) {
                hoveredCard.w(Actions.moveTo(hoveredCard.originalX, hoveredCard.originalY, 0.2f));
            }
            hoveredCard = target;
            // The target is lifted 60 from where it is. This is undone either by a moveTo to its
            // original position or by the full relayout after the drop.
            target.w(Actions.moveBy(0, 60, 0.2f));
        }

        // Accepts a drag only when no other is active and nothing is animating. It records the
        // card, saves b0() in savedZIndex and calls F0(25), a slot beyond any hand index.
        @Override
        public void dragStart(InputEvent event, float x, float y, int pointer, int button) {
            if (animating) {
                return;
            }
            // A second pointer starting a drag while one card is already dragged is ignored. The
            // first drag keeps ownership until resetDrag or until draggedCard is cleared.
            if (draggedCard != null) {
                return;
            }
            CardView cardView = (CardView) event.e();
            draggedCard = cardView;
            savedZIndex = cardView.b0();
            cardView.F0(25);
            hoveredCard = null;
        }

        // Decides between a selection toggle, a snap back, and an insertion next to the hovered
        // card, in that order. Each path except the selected-card path ends in resetDrag, either
        // at once or from an animation callback.
        @Override
        public void dragStop(InputEvent event, float x, float y, int pointer, int button) {
            if (animating) {
                return;
            }
            CardView cardView = (CardView) event.e();
            if (!cardView.equals(draggedCard)) {
                return;
            }
            // The saved value goes back through F0 first, so every later path starts with the
            // card's order restored.
            cardView.F0(savedZIndex);
            // An untouched card during the local turn is a tap. The Y check accepts both originalY
            // and originalY + 39, so a tap on a raised selected card lowers it. For example, an
            // unselected card at Y 0 moves to 39 and becomes selected.
            if (!canDraw && cardView.X() == cardView.originalX
                    && (cardView.Z() == cardView.originalY || cardView.Z() == cardView.originalY + 39)) {
                if (cardView.selected) {
                    cardView.selected = false;
                    cardView.highlighted = false;
                    cardView.w(Actions.moveTo(cardView.originalX, cardView.originalY, 0.1f));
                    resetDrag();
                    return;
                }
                cardView.selected = true;
                cardView.highlighted = true;
                cardView.w(Actions.moveTo(cardView.originalX, cardView.originalY + 39, 0.1f));
                resetDrag();
                return;
            }
            // A selected, highlighted card that was moved only has draggedCard cleared. animating
            // and hoveredCard keep their values.
            if (cardView.selected && cardView.highlighted) {
                draggedCard = null;
                return;
            }
            // A drop above 159 counts as leaving the hand. The card returns to its original
            // position, and the drag state is cleared only when that 0.2 s move completes.
            if (draggedCard.Z() > 159) {
                animating = true;
                draggedCard.F0(savedZIndex);
                draggedCard.w(Actions.sequence(Actions.moveTo(cardView.originalX, cardView.originalY, 0.2f),
                    new ActionCallback() {
                        @Override
                        public void onComplete() {
                            resetDrag();
                        }
                    }));
                CardView hovered = hoveredCard;
                if (hovered != null) {
                    hovered.w(Actions.moveTo(hovered.originalX, hovered.originalY, 0.15f));
                }
                return;
            }
            // Without a hovered target there is no insertion point, so the card just returns to
            // its slot.
            if (hoveredCard == null) {
                animating = true;
                draggedCard.F0(savedZIndex);
                draggedCard.w(Actions.sequence(Actions.moveTo(cardView.originalX, cardView.originalY, 0.2f),
                    new ActionCallback() {
                        @Override
                        public void onComplete() {
                            resetDrag();
                        }
                    }));
                return;
            }
            // Insert the dragged card next to the hovered one and lay out the hand again
            animating = true;
            // The dragged card is removed before indexOf so that the hovered card's index refers
            // to the list without it. For example, in [A, B, C, D], dropping A past D gives
            // indexOf(D) = 2 after removal, and A is inserted at 3, giving [B, C, D, A].
            cardActors.remove(draggedCard);
            int indexOf = cardActors.indexOf(hoveredCard);
            float droppedX = draggedCard.X();
            // The card goes after the hovered one only when dropped beyond the last card's X();
            // otherwise it goes before the hovered card.
            if (droppedX > cardActors.get(cardActors.size() - 1).X()) {
                cardActors.add(indexOf + 1, draggedCard);
            } else {
                cardActors.add(indexOf, draggedCard);
            }
            // Every hand card is reassigned slot i, both through F0 and slotXPositions. This also
            // brings the raised hovered card back down to Y 0.
            for (int i = 0; i < cardActors.size(); i++) {
                CardView handCard = cardActors.get(i);
                handCard.F0(i);
                handCard.originalX = slotXPositions.get(i);
                handCard.originalY = 0;
                final int slot = i;
                handCard.w(Actions.sequence(Actions.moveTo(slotXPositions.get(i), 0, 0.2f), new ActionCallback() {
                    @Override
                    public void onComplete() {
                        // Only the callback for the last slot clears the drag state, so animating
                        // blocks new drags until every card has moved.
                        if (slot == cardActors.size() - 1) {
                            resetDrag();
                        }
                    }
                }));
            }
        }
    };

    /**
     * The same client passed to super, kept here with the GameClientBase type this screen reads
     * state, rules and events from.
     */
    private final GameClientBase gameClient;

    /**
     * Runs once after dealing ends. It creates the deck card, places the first table card, sorts
     * the local hand and animates each dealt card into its sorted slot. cardActors is then rebuilt
     * in sorted order.
     */
    private void arrangeHand() {
        AppLog.logger.b("YanivGameTable", "Reached here 3");
        // stacked is turned off once dealing is over. dealHands turns it on, and resetTable turns
        // it off.
        cardBoard.stacked = false;

        // The deck card starts at chatButtonPos with the back texture and no card value. Case 7
        // later fills in the card from deck.peek().
        deckCard = createCardActor(null, backCardTexture, layout.chatButtonPos.x, layout.chatButtonPos.y);
        overlayGroup.J0(deckCard);

        // Only the first entry of tableCards is placed here, at a random left point, with its
        // original position recorded for later layout.
        Position leftMarginPos = layout.randomLeftPoint();
        Card card = gameClient.state.tableCards.get(0);
        CardView cardView = createCardActor(card, cardTextures.get(card.getCode()), leftMarginPos.x, leftMarginPos.y);
        cardView.originalX = leftMarginPos.x;
        cardView.originalY = leftMarginPos.y;
        overlayGroup.J0(cardView);

        // The state's hand list itself is sorted in place, so its order also defines the slot
        // order that this loop and resetTable use.
        Collections.sort(gameClient.state.players.get(gameClient.localPlayerIndex).hand);

        // The new hand list is built in sorted order. Each view found is removed from the old list
        // so that equal cards are never matched twice.
        List<CardView> cards = new ArrayList<>();
        for (int i = 0; i < gameClient.state.players.get(gameClient.localPlayerIndex).hand.size(); i++) {
            Card card1 = gameClient.state.players.get(gameClient.localPlayerIndex).hand.get(i);
            Iterator<CardView> actorIter = cardActors.iterator();
            while (actorIter.hasNext()) {
                CardView cardView1 = actorIter.next();
                // Views are matched to hand entries by Card.equals. A dealt view with no matching
                // hand card is left out of the new cardActors.
                if (cardView1.card.equals(card1)) {
                    cardView1.F0(i);
                    // The starting x for the arc is handStartX + X(), and the first move goes to
                    // the midpoint between it and the target slot. For example, with X() 40,
                    // handStartX 100, cardScale 60 and slot 2, the card rises to (140 + 120) / 2 =
                    // 130 at y 100.
                    float x = layout.handStartX + cardView1.X();
                    cardView1.originalX = layout.handStartX + (layout.cardScale * i);
                    cardView1.originalY = 0;
                    // The slot index is copied into a final local because the completion callback
                    // needs it after the loop has moved on.
                    final int finalIndex = i;
                    // Lift the card halfway to its sorted slot, then settle it there
                    cardView1.w(Actions.chain(
                        Actions.moveToEased((x + (layout.cardScale * finalIndex)) / 2, 100, .75f, Easing.lift),
                        Actions.moveToEased(layout.handStartX + (layout.cardScale * finalIndex), 0, 1.25f, Easing.settle),
                        new ActionCallback() {
                            @Override
                            public void onComplete() {
                                // dragListener is attached only after the card settles, so cards
                                // cannot be dragged while still flying to their slots.
                                cardView1.y(dragListener);
                                // The callback of the card in the last slot (handSize - 1)
                                // finishes the deal. It sets every occupied seat's count to
                                // handSize, shows the hand total and sets gameClient.waiting.
                                if (finalIndex == gameClient.handSize - 1) {
                                    AppLog.logger.b("YanivGameTable", "Dealer index was " + gameClient.state.dealerIndex);
                                    AppLog.logger.b("YanivGameTable", "Reached here");
                                    for (int i = 0; i < 5; i++) {
                                        // Seats flagged empty keep their count, so the loop over
                                        // all five slots touches only occupied seats.
                                        if (!playerSeats.get(i).empty) playerSeats.get(i).setCardCount(gameClient.handSize);
                                    }
                                    // Show the total value of the local hand
                                    int total = gameClient.state.players.get(gameClient.localPlayerIndex).handValue;
                                    cardCountLabel.T0(game.playerState.bundle.f(
                                        "dhumbal_game_hand_cards_total",
                                        useAltLanguage ? DevanagariTransliterator.encodeLong(total) : "" + total));
                                    // The client is released only after the whole hand has
                                    // settled, so the next event cannot start while cards are
                                    // still flying.
                                    gameClient.waiting = true;
                                }
                            }
                        }
                    ));
                    cards.add(cardView1);
                    actorIter.remove();
                    break;
                }
            }
        }

        // Views of cards not in the hand stay out of this list.
        cardActors = cards;
    }

    private void onTurnSkipped() {
    }

    /**
     * Keeps the client a second time in a field of the GameClientBase type, which the listeners
     * and event handlers below read.
     */
    public GameTableScreen(MarriageGame game, GameClientBase client) {
        super(game, client);
        this.gameClient = client;
    }

    /**
     * Builds a full-screen scores dialog. It has a column per player, a scrollable row per round
     * and a total row; after a finished game it adds the winner, coin and XP changes. The progress
     * is saved before the dialog appears, and buttons are enabled only after a four-second delay.
     */
    private void showScoresDialog() {
        com.badlogic.gdx.graphics.g2d.b_2 regularFont = game.playerState.normalBoldFont;
        com.badlogic.gdx.graphics.b_2 fontColor = new com.badlogic.gdx.graphics.b_2(1, 1, 1, 1);
        BackgroundDrawable backDrawable = new BackgroundDrawable(theme.ninePatchDialogBg);
        w_2.d_2 windowStyle1 = new w_2.d_2(regularFont, fontColor, backDrawable);

        // The pause button is disabled (B0(false)) while the dialog is open. Resume and the remain
        // dialog's OK button enable it again.
        pauseStage.g0().B0(false);
        w_2 dialog = new w_2("", windowStyle1);
        dialog.O1(true);
        dialog.P1(false);
        dialog.Q1(false);
        dialog.y0(layout.screenWidth, layout.screenHeight);
        dialog.v0(0, 0);

        // Label styles
        com.badlogic.gdx.graphics.b_2 titleFontColor = theme.dialogTitleColor;
        com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2 style = new com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2(game.playerState.normalLightFont, game.playerState.textColor);
        com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2 style1 = new com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2(game.playerState.normalLightFont, game.playerState.textColor);
        style1.c = new BackgroundDrawable(game.playerState.ninePatchLightRed);
        com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2 style2 = new com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2(game.playerState.normalBoldFont, game.playerState.textColor);
        com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2 style3 = new com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2(game.playerState.bigTitleFont, titleFontColor);
        com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2 style4 = new com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2(game.playerState.boldFont, game.playerState.textColor);
        com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2 style5 = new com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2(game.playerState.boldFont, game.playerState.textColor);

        int namesY = layout.marginRight;
        // A language value of 1 switches every number in the dialog to
        // DevanagariTransliterator.encodeLong.
        boolean nepaliUI = (game.playerState.localPlayerData.language == 1);

        // ── Title label ──────────────────────────────────────────────────────────
        String titleLabelStr = game.playerState.bundle.g("call_break_game_scores_title");
        g_2 titleLabel = new g_2(titleLabelStr, style3);
        titleLabel.C0(layout.screenWidth);
        titleLabel.P0(1);
        titleLabel.v0(0, layout.screenHeight - 60);
        dialog.J0(titleLabel);

        // ── "Total" row label ────────────────────────────────────────────────────
        String totalLabelStr = game.playerState.bundle.g("call_break_game_scores_total");
        com.badlogic.gdx.scenes.scene2d.a_2 totalLabel2 =
            new g_2(totalLabelStr, style2);
        totalLabel2.v0(50, 100);
        dialog.J0(totalLabel2);

        // ── Horizontal divider ───────────────────────────────────────────────────
        BackgroundDrawable sepDrawable = new BackgroundDrawable(game.playerState.ninePatchLightGrey);
        com.badlogic.gdx.scenes.scene2d.a_2 separator = new d_2(sepDrawable);
        separator.y0(layout.screenWidth - 100, 5);
        separator.v0(50, 150);
        dialog.J0(separator);

        // ── Column headers (player names) ────────────────────────────────────────
        // Adjust Y based on whether level card is shown
        int headerY;
        // The header row sits lower after a finished game, leaving space for the level bar and
        // winner block placed near the top.
        if (gameClient.state.gameEnded)
            headerY = layout.screenHeight - 230;
        else
            headerY = layout.screenHeight - 120;

        // 300 pixels go to the round-label column and 100 to the side margins, and the rest is
        // split among players. For example, with a screen 1280 wide and four players, each column
        // is (1280 - 400) / 4 = 220, and headers start at x 350, 570, 790 and 1010.
        int columnWidth = (layout.screenWidth - 300 - 100) / gameClient.state.players.size();

        for (int px = 0; px < gameClient.state.players.size(); px++) {
            // Names containing Devanagari are passed through toLegacyFont and drawn with boldFont
            // in style4. Other names use style5, which has the same font.
            boolean playerNameHasDevanagari =
                DevanagariTransliterator.containsDevanagari(
                    gameClient.state.players.get(px).name);
            String pName = playerNameHasDevanagari
                ? DevanagariTransliterator.toLegacyFont(gameClient.state.players.get(px).name)
                : gameClient.state.players.get(px).name;

            g_2 scoreLabel2;
            if (playerNameHasDevanagari) {
                scoreLabel2 = new g_2(pName, style4);
            } else {
                scoreLabel2 = new g_2(pName, style5);
            }
            scoreLabel2.C0(columnWidth);
            scoreLabel2.P0(1);

            // Only player indexes 0 to 4 get a position; each column starts at 350 + px *
            // columnWidth, matching the total row.
            switch (px) {
                case 0: scoreLabel2.v0(350, headerY); break;
                case 1: scoreLabel2.v0(350 + columnWidth, headerY); break;
                case 2: scoreLabel2.v0(350 + 2 * columnWidth, headerY); break;
                case 3: scoreLabel2.v0(350 + 3 * columnWidth, headerY); break;
                case 4: scoreLabel2.v0(350 + 4 * columnWidth, headerY); break;
            }
            dialog.J0(scoreLabel2);
        }

        // ── Scrollable round history table ───────────────────────────────────────
        Table scoresTable = new Table();
        // The scroll pane starts at y 160, above the total row and the divider at 150. Its height
        // is headerY - 160, so it fills the space up to the header row.
        scoresTable.I1().A1();
        BackgroundDrawable tableBg = new BackgroundDrawable(theme.flashBlindStateBg);
        com.badlogic.gdx.scenes.scene2d.ui.j_2.d_2 spStyle =
            new com.badlogic.gdx.scenes.scene2d.ui.j_2.d_2(null, null, null, null, tableBg);
        com.badlogic.gdx.scenes.scene2d.ui.j_2 scrollPane = new com.badlogic.gdx.scenes.scene2d.ui.j_2(scoresTable, spStyle);

        scrollPane.v0(50, 160);
        headerY -= 160;
        scrollPane.y0(layout.screenWidth - 100, headerY);
        scrollPane.J1(true, false);
        scrollPane.D1(false);
        dialog.J0(scrollPane);

        // ── Build round rows ─────────────────────────────────────────────────────
        int maxRounds = gameClient.state.players.get(0).scoreHistory.size();

        // Use the round count of the first player still in the game
        if (gameClient.allRoundsVisible) {
            // With allRoundsVisible, the row count comes from the first player who is present and
            // not eliminated, instead of from player 0.
            for (int p = 0; p < gameClient.state.players.size(); p++) {
                if (gameClient.state.players.containsKey(p) && !gameClient.state.players.get(p).isEliminated) {
                    maxRounds = gameClient.state.players.get(p).scoreHistory.size();
                    break;
                }
            }
        }

        // Rounds are counted from 1 because scoreHistory is looked up by round number. A missing
        // round prints a dash instead of a score.
        for (int round = 1; round <= maxRounds; round++) {
            String roundStr = game.playerState.bundle.f("call_break_game_scores_round_no",
                nepaliUI ? DevanagariTransliterator.encodeLong(round) : Integer.valueOf(round));
            g_2 roundLabel = new g_2(roundStr, style2);
            roundLabel.P0(8);
            roundLabel.C0(300);
            scoresTable.i1(roundLabel).z(300).r(20);

            for (int ppx = 0; ppx < gameClient.state.players.size(); ppx++) {
                ScoringPlayer pl = gameClient.state.players.get(ppx);
                g_2 scoreLabel2;
                if (pl.scoreHistory.containsKey(round)) {
                    String scoreStr = nepaliUI
                        ? DevanagariTransliterator.encodeLong(Math.round(pl.scoreHistory.get(round)))
                        : "" + Math.round(pl.scoreHistory.get(round));
                    scoreLabel2 = new g_2(scoreStr, style);
                } else {
                    String dashStr = nepaliUI ? String.valueOf(Character.toChars(8211)) : "-";
                    scoreLabel2 = new g_2(dashStr, style);
                }
                scoreLabel2.P0(1);
                scoresTable.i1(scoreLabel2).z(columnWidth).r(20);
            }
            // Each round ends its table row here, after one label per player.
            scoresTable.E1();
        }

        // ── Total score row ──────────────────────────────────────────────────────
        for (int ppx = 0; ppx < gameClient.state.players.size(); ppx++) {
            ScoringPlayer pls = gameClient.state.players.get(ppx);
            g_2 scoreLabel2;
            // The total is drawn on the ninePatchLightRed background when it has reached
            // eliminationScore, or when the player is eliminated or active; otherwise it uses the
            // plain style.
            if (pls.totalScore >= gameClient.eliminationScore || pls.isEliminated || pls.isActive) {
                String scoreStr = nepaliUI
                    ? DevanagariTransliterator.encodeLong(Math.round(pls.totalScore))
                    : "" + Math.round(pls.totalScore);
                scoreLabel2 = new g_2(scoreStr, style1);
            } else {
                String scoreStr = nepaliUI
                    ? DevanagariTransliterator.encodeLong(Math.round(pls.totalScore))
                    : "" + Math.round(pls.totalScore);
                scoreLabel2 = new g_2(scoreStr, style);
            }
            scoreLabel2.C0(columnWidth);
            scoreLabel2.P0(1);
            scoreLabel2.v0(350 + ppx * columnWidth, 100);
            dialog.J0(scoreLabel2);
        }

        // ── Resume button; quit button and level progress when the game has ended ─
        BackgroundDrawable dialogButtonUpDrawable = new BackgroundDrawable(theme.ninePatchDialogButtonBg);
        BackgroundDrawable dialogButtonDownDrawable = new BackgroundDrawable(theme.ninePatchDialogButtonBgPressed);
        com.badlogic.gdx.scenes.scene2d.ui.f_2.a_2 buttonStyle2 =
            new com.badlogic.gdx.scenes.scene2d.ui.f_2.a_2(
                dialogButtonUpDrawable, dialogButtonDownDrawable,
                null, game.playerState.normalLightFont);

        String quitBtnText = game.playerState.bundle.g("marriage_game_paused_resume");
        com.badlogic.gdx.scenes.scene2d.ui.f_2 resumeButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(quitBtnText, buttonStyle2);
        resumeButton.y0(350, 60);
        resumeButton.v0(layout.screenWidth - 400, 25);
        // Resuming clears waitingForRound and sets gameClient.waiting so that the client can
        // continue after the round summary.
        resumeButton.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dialog.k0();
                pauseStage.g0().B0(true);
                waitingForRound = false;
                gameClient.waiting = true;
            }
        });
        dialog.J0(resumeButton);
        // Resume starts disabled, and one of the four-second timers below enables it, so the
        // summary cannot be dismissed at once.
        resumeButton.B0(false);

        if (!gameClient.state.gameEnded) {
            // Game not over — show the Resume button after a delay
            Timer.schedule(new Timer.DelayedTask() {
                @Override
                public void run() {
                    // While the game goes on, the timer only syncs the pro status and enables
                    // Resume.
                    game.services.syncProStatus(game.playerState.localPlayerData.isPro);
                    resumeButton.B0(true);
                }
            }, 4);
        } else {
            // Game over — show Quit + Resume buttons with level up animation
            String quitGameStr = game.playerState.bundle.g("marriage_game_scores_quit_game");
            // Quitting stops the client thread and replaces the screen with MainScreen. It stays
            // disabled until the four-second timer enables it.
            com.badlogic.gdx.scenes.scene2d.ui.f_2 quitButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(quitGameStr, buttonStyle2);
            quitButton.B0(false);
            quitButton.y0(350, 60);
            quitButton.v0(layout.screenWidth - 375 - 400, 25);
            if (nepaliUI) quitButton.U1().r(6);
            quitButton.y(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    gameClient.stopThread();
                    game.e(new MainScreen(game));
                }
            });
            dialog.J0(quitButton);

            // Level progress bar
            com.badlogic.gdx.scenes.scene2d.a_2 levelCard =
                new d_2(theme.levelProgressBg);
            levelCard.y0(426f, 22f);
            levelCard.v0((layout.screenWidth - 426) / 2f, layout.screenHeight - 100);
            dialog.J0(levelCard);

            com.badlogic.gdx.scenes.scene2d.a_2 levelIconImg =
                new d_2(game.playerState.levelIcon);
            levelIconImg.y0(30, 30);
            levelIconImg.v0(levelCard.X(), levelCard.Z() + 30);
            dialog.J0(levelIconImg);

            com.badlogic.gdx.scenes.scene2d.a_2 coinsIconImg =
                new d_2(game.playerState.coinsIcon);
            coinsIconImg.y0(40, 30);
            coinsIconImg.v0(levelCard.X() + 380, levelCard.Z() + 30);
            dialog.J0(coinsIconImg);

            titleLabel.k0();
            String scoreTitleStr = game.playerState.bundle.g("call_break_game_scores_winner_name");
            g_2 scoreTitleLabel = new g_2(scoreTitleStr, style3);
            scoreTitleLabel.C0(340);
            scoreTitleLabel.v0(0, levelIconImg.Z());
            scoreTitleLabel.P0(1);
            dialog.J0(scoreTitleLabel);

            // Winner avatar glow frame
            d_2 glowFrame =
                new d_2(game.playerState.selectedTheme.playerIconOverlay);
            glowFrame.y0(110, 110);
            glowFrame.v0(115, scoreTitleLabel.Z() - 120);
            // The winner's avatar is requested by firstName. If loading fails, playerIcons entry 0
            // is placed in the same 83 by 83 spot, inset 13 inside the frame.
            TextureCache.getPlayerTexture(
                gameClient.state.players.get(gameClient.state.winnerIndex).firstName,
                new TextureCache.TextureCallback() {
                    @Override
                    public void onLoaded(Texture texture) {
                        com.badlogic.gdx.scenes.scene2d.a_2 avatarImg =
                            new d_2(texture);
                        avatarImg.y0(83, 83);
                        avatarImg.v0(glowFrame.X() + 13, glowFrame.Z() + 13);
                        dialog.J0(avatarImg);
                    }
                    @Override
                    public void onFailed() {
                        com.badlogic.gdx.scenes.scene2d.a_2 fallbackAvatar =
                            new d_2(game.playerState.playerIcons.get(0));
                        fallbackAvatar.y0(83, 83);
                        fallbackAvatar.v0(glowFrame.X() + 13, glowFrame.Z() + 13);
                        dialog.J0(fallbackAvatar);
                    }
                }
            );
            dialog.J0(glowFrame);

            // Winner name
            String winnerName = gameClient.state.players.get(gameClient.state.winnerIndex).name;
            g_2 winnerLabel;
            if (DevanagariTransliterator.containsDevanagari(winnerName)) {
                String legacy = DevanagariTransliterator.toLegacyFont(winnerName);
                winnerLabel = new g_2(legacy, style4);
            } else {
                winnerLabel = new g_2(winnerName, style5);
            }
            winnerLabel.P0(1);
            winnerLabel.C0(340);
            winnerLabel.v0(0, glowFrame.Z() - 35);
            dialog.J0(winnerLabel);

            // Read current XP/level/coins from local data
            LocalPlayerData lpd = game.playerState.localPlayerData;
            int currentSelfPoints = lpd.selfPoints;
            int currentSelfLevel = lpd.selfLevel;
            int currentSelfCoins = lpd.selfCoins;
            // The XP needed for the next level is level * 110. For example, level 3 needs 330.
            int maxSelfPoints = currentSelfLevel * 110;

            // Level number label
            String level = nepaliUI
                ? DevanagariTransliterator.encodeLong(currentSelfLevel)
                : "" + currentSelfLevel;
            g_2 levelNumberLabel =
                new g_2(level, style2);
            levelNumberLabel.v0(levelIconImg.X() + 40, levelIconImg.Z() - 3);
            dialog.J0(levelNumberLabel);

            // Calculate new coins and XP earned after the game
            int newCoins = currentSelfCoins;
            // Coins change by winnerCoins or loserCoins, and XP by 50 for a win or 10 otherwise.
            // The same 50 and 10 are printed in showRules, so both must change together.
            boolean isWinner = (gameClient.state.winnerIndex == gameClient.localPlayerIndex);
            newCoins += isWinner ? gameClient.winnerCoins : gameClient.loserCoins;
            AppLog.logger.b("YanivGameTable", "Current coins is " + currentSelfCoins + " new coins is" + newCoins);
            int xpEarned = isWinner ? 50 : 10;

            int newSelfPoints = currentSelfPoints + xpEarned;
            AppLog.logger.b("YanivGameTable", "Current points is " + currentSelfPoints + " new poonts is" + newSelfPoints);
            boolean levelUp = false;
            int newSelfLevel = currentSelfLevel;

            // Check if XP crossed a level boundary
            if (newSelfPoints >= maxSelfPoints) {
                // Leftover XP carries into the new level. For example, level 3 with 300 points
                // plus a 50-point win reaches 350, which is at least 330, giving level 4 with 20
                // points. From level 1 up, 50 XP never crosses two thresholds, so one subtraction
                // is enough.
                levelUp = true;
                newSelfLevel++;
                newSelfPoints -= maxSelfPoints; // carry over overflow XP
            }
            // levelUp is assigned twice, so it cannot be captured by the timer task. This final
            // copy is what the task reads.
            boolean leveledUp = levelUp;

            // Coin display
            int changeCoins = isWinner ? gameClient.winnerCoins : gameClient.loserCoins;
            // The plain string is built only to be measured by glyphLayout.h. The displayed label
            // below adds a colour tag between the total and the change.
            String coinsStr;
            if (nepaliUI) {
                coinsStr = DevanagariTransliterator.encodeLong(newCoins) +
                    " -" + DevanagariTransliterator.encodeLong(changeCoins) + "_";
            } else {
                coinsStr = newCoins + " (" + changeCoins + ")";
            }
            // The colour tag depends only on the sign of changeCoins, and the same sign also
            // shifts the label right by 50 instead of 40.
            String coinsChangeColor = changeCoins < 0
                ? "[#e85c5eff]"
                : "[#59e912ff]";

            game.playerState.glyphLayout.h(
                game.playerState.normalBoldFont, coinsStr);
            // 426 is the level card width. The icon is placed back from the card's right edge by
            // glyphLayout.d plus 52.
            coinsIconImg.D0(levelCard.X() + 426
                - game.playerState.glyphLayout.d - 52);

            com.badlogic.gdx.scenes.scene2d.a_2 coinsLabel;
            if (nepaliUI) {
                String colored = DevanagariTransliterator.encodeLong(newCoins)
                    + coinsChangeColor
                    + " -" + DevanagariTransliterator.encodeLong(changeCoins) + "_";
                coinsLabel = new g_2(colored, style2);
            } else {
                String colored = newCoins + coinsChangeColor
                    + " (" + changeCoins + ")";
                coinsLabel = new g_2(colored, style2);
            }
            coinsLabel.v0(coinsIconImg.X() + (changeCoins < 0 ? 50 : 40), coinsIconImg.Z() - 3);
            dialog.J0(coinsLabel);

            // XP progress bar
            com.badlogic.gdx.scenes.scene2d.a_2 xpProgressBar =
                new ProgressBar(
                    game.playerState.levelProgressGrad,
                    newSelfLevel * 110, newSelfPoints);
            // The bar's maximum is the new level's threshold, newSelfLevel * 110, with the
            // carried-over points as its value.
            xpProgressBar.v0(levelCard.X(), levelCard.Z());
            dialog.J0(xpProgressBar);

            // XP max label (right edge of bar)
            com.badlogic.gdx.scenes.scene2d.a_2 maxXpLabel;
            if (nepaliUI) {
                maxXpLabel = new g_2(
                    DevanagariTransliterator.encodeLong(newSelfLevel * 110),
                    style2);
            } else {
                maxXpLabel = new g_2(
                    "" + (newSelfLevel * 110), style2);
            }
            maxXpLabel.v0(levelCard.X() + levelCard.W() + 10,
                nepaliUI ? levelCard.Z() - 10 : levelCard.Z() - 5);
            dialog.J0(maxXpLabel);

            // XP earned label
            String xpEarnedStr;
            if (nepaliUI) {
                xpEarnedStr = DevanagariTransliterator.encodeLong(newSelfPoints)
                    + "-\u00b1"
                    + DevanagariTransliterator.encodeLong(xpEarned) + "_";
            } else {
                xpEarnedStr = newSelfPoints + "(+" + xpEarned + ")";
            }
            // glyphLayout.h is called again with the untagged XP string. The xpLabel offset below
            // is derived from glyphLayout.d, so the label ends 10 to the left of the level card.
            game.playerState.glyphLayout.h(
                game.playerState.normalBoldFont, xpEarnedStr);

            // Build XP label with green highlight for earned points
            com.badlogic.gdx.scenes.scene2d.a_2 xpLabel;
            if (nepaliUI) {
                String colored = DevanagariTransliterator.encodeLong(newSelfPoints)
                    + "[#59e912ff]-\u00b1"
                    + DevanagariTransliterator.encodeLong(xpEarned) + "_";
                xpLabel = new g_2(colored, style2);
            } else {
                String colored = newSelfPoints + "[#59e912ff](+"
                    + xpEarned + ")";
                xpLabel = new g_2(colored, style2);
            }
            xpLabel.v0(levelCard.X() - game.playerState.glyphLayout.d - 10,
                levelCard.Z() - (nepaliUI ? 10 : 5));
            dialog.J0(xpLabel);

            // Persist new values
            lpd.selfCoins = newCoins;
            // New values are written into localPlayerData and saved through
            // game.helper.saveProgress right away, not when the timer fires. The timer task then
            // reads the new selfLevel from localPlayerData.
            lpd.selfLevel = newSelfLevel;
            lpd.selfPoints = newSelfPoints;
            game.helper.saveProgress(newCoins, newSelfLevel, newSelfPoints);

            // After 4 seconds: enable buttons and trigger level-up animation
            Timer.schedule(new Timer.DelayedTask() {
                @Override
                public void run() {
                    // After a finished game, Resume is enabled only for a player who is not
                    // eliminated. Quit is always enabled, and Resume is relabelled with the
                    // play-again text.
                    game.services.syncProStatus(game.playerState.localPlayerData.isPro);

                    // Re-enable Resume only if this player was not eliminated
                    if (!gameClient.state.players.get(gameClient.localPlayerIndex).isEliminated)
                        resumeButton.B0(true);

                    quitButton.B0(true);

                    // Update Resume button text for next game
                    resumeButton.X1(game.playerState.bundle.g("marriage_game_scores_play_again"));

                    // On a level up, the task plays the alert sound and updates the level label.
                    // At level 20 or above it also uploads the level, player name and avatar URL
                    // through game.helper.uploadLeaderboard.
                    if (leveledUp) {
                        // Play alert sound for level up
                        ResourcesManager resMan = game.playerState;
                        if (resMan.localPlayerData.playSound)
                            resMan.alertSound.D();

                        // Update displayed level number
                        levelNumberLabel.T0(nepaliUI
                            ? DevanagariTransliterator.encodeLong(
                                game.playerState.localPlayerData.selfLevel)
                            : "" + game.playerState.localPlayerData.selfLevel);

                        // Update Firebase leaderboard if level is high enough
                        if (game.playerState.localPlayerData.selfLevel >= 20) {
                            FireBaseLeaderboard lb = new FireBaseLeaderboard();
                            lb.lv = game.playerState.localPlayerData.selfLevel;
                            lb.name = game.playerState.localPlayerData.selfPlayerName;
                            lb.url = game.helper.getAvatarUrl();
                            game.helper.uploadLeaderboard(lb);
                        }
                    }
                }
            }, 4);
        }

        pauseStage.g0().B0(false);

        // The dialog is added to gameStage last, so it is placed after the table actors already on
        // the stage.
        gameStage.P(dialog);
    }

    /*
     * Remain Alone dialog
     */
    private void showRemainDialog() {
        // The dialog is built only once and cached in rulesDialog; later calls skip this block and
        // only add it back with dimBackground.
        if (rulesDialog == null) {
            rulesDialog = new w_2(game.playerState.bundle.g("marriage_game_single_player_remain_title"), windowStyle);
            rulesDialog.y0(702, 495);
            rulesDialog.v0((layout.screenWidth - 702) / 2f, (layout.screenHeight - 495) / 2f);
            rulesDialog.K1().P0(1);
            rulesDialog.L1().D1(110);
            rulesDialog.l1();
            rulesDialog.O1(true);
            rulesDialog.P1(false);
            rulesDialog.Q1(false);

            String infoHeader = game.playerState.bundle.g("marriage_game_single_player_remain_desc");
            g_2 infoLabel = new g_2(infoHeader, game.playerState.skin, "normal_text_light_style");
            infoLabel.v0(60, 250);
            infoLabel.q0(theme.textColor);
            infoLabel.V0(true);
            infoLabel.P0(1);
            infoLabel.C0(582);
            rulesDialog.J0(infoLabel);

            String quitButtonStr = game.playerState.bundle.g("marriage_game_scores_quit_game");
            com.badlogic.gdx.scenes.scene2d.ui.f_2 quitButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(quitButtonStr, buttonStyle);
            quitButton.y0(265, 69);
            quitButton.v0(377, 60);
            quitButton.y(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    gameClient.stopThread();
                    game.e(new MainScreen(game));
                }
            });

            String okButtonStr = game.playerState.bundle.g("marriage_game_info_ok_btn");
            com.badlogic.gdx.scenes.scene2d.ui.f_2 okButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(okButtonStr, buttonStyle);
            okButton.y0(265, 69);
            okButton.v0(60, 60);
            okButton.y(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // OK closes the cached dialog and lets the client continue.
                    rulesDialog.k0();
                    dimBackground.k0();
                    pauseStage.g0().B0(true);
                    gameClient.waiting = true;
                }
            });
            rulesDialog.J0(quitButton);
            rulesDialog.J0(okButton);
        }
        // Each call disables the pause button and adds dimBackground before the dialog. The OK
        // button reverses both and sets gameClient.waiting so the client continues.
        pauseStage.g0().B0(false);
        gameStage.P(dimBackground);
        gameStage.P(rulesDialog);
    }

    /**
     * Rebuilds the whole table from gameClient.state: seats, deck pile, hand, discarded and table
     * cards, deck card and turn timer. Case 41 calls it, so it must cope with any state, including
     * a hand not yet dealt.
     */
    protected void resetTable() {
        // If the remain dialog is still on the stage it is removed, and the pause button is
        // enabled again.
        if (rulesDialog != null && rulesDialog.T() != null) {
            rulesDialog.k0();
            pauseStage.g0().B0(true);
            if (dimBackground.T() != null) dimBackground.k0();
        }

        // Old seat actors are removed through k0 and the map is cleared before five new seats are
        // built, so repeated resets do not leave duplicate seats.
        for (int i = 0; i < 5; i++) {
            if (playerSeats.containsKey(i))
                playerSeats.get(i).k0();
        }
        playerSeats.clear();

        List<Integer> iconsLoaded = new ArrayList<>();
        // The seat map is keyed by player index while positions follow screen slot i, starting
        // from the local player. For example, with localPlayerIndex 3, screen slots 0 to 4 hold
        // players 3, 4, 0, 1 and 2.
        int index = gameClient.localPlayerIndex;
        for (int i = 0; i < 5; i++) {
            CardCountSeat playerSeat = new CardCountSeat(i, game.playerState, gameClient.pointLimit);
            playerSeat.y0(110, 110);
            playerSeat.v0(layout.positions.get(i).x, layout.positions.get(i).y);
            gameStage.P(playerSeat);
            // Every index gets a seat, even one with no player, so later code can call
            // playerSeats.get for any index from 0 to 4.
            playerSeats.put(index, playerSeat);
            if (gameClient.state.players.containsKey(index)) {
                ScoringPlayer scPlayer = gameClient.state.players.get(index);
                PlayerSeat seat = playerSeat;

                // Occupied seats start with the name hidden; the name is shown only for eliminated
                // or active players.
                playerSeat.nameVisible = false;
                playerSeat.empty = false;
                playerSeat.spinning = false;
                if (scPlayer.isEliminated || scPlayer.isActive) playerSeat.nameVisible = true;
                if (DevanagariTransliterator.containsDevanagari(scPlayer.name)) {
                    playerSeat.setLabel(DevanagariTransliterator.toLegacyFont(scPlayer.name), game.playerState.dashFont, true);
                } else
                    playerSeat.setLabel(scPlayer.name, game.playerState.boldFont, false);
                playerSeat.saveLabel();
                if (scPlayer.seat != gameClient.localPlayerIndex) {
                    // Remote players get a random icon from 1 to 4 that no earlier remote seat
                    // uses. The loop ends as long as at most four seats take this branch.
                    int iconIndex = game.random.nextInt(4) + 1;
                    // Avoid duplicate icons among players
                    while (iconsLoaded.contains(iconIndex)) iconIndex = game.random.nextInt(4) + 1;
                    iconsLoaded.add(iconIndex);
                    playerSeat.avatarIcon = game.playerState.playerIcons.get(iconIndex);
                } else {
                    // use the local player's loaded photo if available
                    ResourcesManager playerState = game.playerState;
                    Texture playerPhoto = playerState.playerPhotoTexture;
                    if (playerPhoto != null) playerSeat.avatar = playerPhoto;
                    playerSeat.avatarIcon = playerState.playerIcons.get(0);
                }
                // Load the player's photo; the callback applies it to the seat when ready
                if (scPlayer.avatar != null) {
                    // The photo loads in the background. The callback writes to the captured seat,
                    // so a photo arriving late still lands on the seat it was requested for.
                    TextureCache.fetchPlayerTexture(
                        scPlayer.firstName, scPlayer.avatar,
                        new TextureCache.TextureCallback() {
                            @Override
                            public void onLoaded(Texture texture) {
                                seat.avatar = texture;
                            }
                            @Override
                            public void onFailed() { }
                        });
                }
            }
            // Wraps from 4 back to 0, matching the five fixed screen slots.
            if (index == 4) index = 0;
            else index = index + 1;
        }
        // The deck pile is created once and kept; each reset only moves it back to chatPos and
        // clears its stacked and extra state.
        if (cardBoard == null) {
            cardBoard = new DeckPile(backCardTexture, 114, 159);
            cardBoard.y0(213, 167);
            gameStage.P(cardBoard);
        }
        cardBoard.v0(layout.chatPos.x, layout.chatPos.y);
        cardBoard.stacked = false;
        cardBoard.hasExtra = false;
        cardBoard.extraTexture = null;
        // Both groups are emptied and taken off the stage if attached, then added back, so table
        // and hand cards from the previous round disappear.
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
        // cardActors is cleared before the hand is rebuilt. If no hand has been dealt, it stays
        // empty.
        cardActors.clear();
        // Create cards from the player's hand, if it has been dealt
        if (gameClient.state.players.get(gameClient.localPlayerIndex).hand != null
            && gameClient.state.players.get(gameClient.localPlayerIndex).hand.size() != 0) {
            // The hand is sorted before the views are created, so view i sits at handStartX +
            // cardScale * i with dragListener already attached.
            Collections.sort(gameClient.state.players.get(gameClient.localPlayerIndex).hand);
            for (int i = 0; i < gameClient.state.players.get(gameClient.localPlayerIndex).hand.size(); i++) {
                Card card = gameClient.state.players.get(gameClient.localPlayerIndex).hand.get(i);
                l_2 cardTexture = cardTextures.get(card.getCode());
                CardView cardView = createCardActor(card, cardTexture, layout.handStartX + (layout.cardScale * i), 0);
                cardView.y(dragListener);
                hudGroup.J0(cardView);
                cardActors.add(cardView);
            }
        }
        ((Table) cardScrollPane.p1()).N0();
        // Discarded cards from earlier turns are drawn dimmed at random rotated points on the
        // left.
        if (gameClient.state.discardedCards != null && gameClient.state.discardedCards.size() != 0) {
            for (Card card : gameClient.state.discardedCards) {
                Position position = layout.randomLeftPoint();
                CardView tossCard = createCardActor(card, cardTextures.get(card.getCode()), position.x, position.y);
                tossCard.x0(position.rotation);
                tossCard.dimmed = true;
                overlayGroup.J0(tossCard);
            }
        }
        // The previous deck card is removed from the stage. The field keeps its value unless the
        // open-deck branch below replaces it.
        if (deckCard != null && deckCard.T()
            != null) {
            deckCard.k0();
        }
        // Face-up cards shown by case 11 are removed through k0 and the list is emptied.
        for (CardView actor : tossedCards) {
            actor.k0();
        }
        tossedCards.clear();
        jhyaapGroup.B0(false);
        cardCountLabel.T0("");
        // When the open deck is visible, the deck card is rebuilt from deck.peek() with the back
        // texture, and every current table card is placed face up at a random point.
        if (gameClient.state.openDeckVisible) {
            Card openCard = gameClient.state.deck.peek();
            deckCard = createCardActor(openCard, backCardTexture, layout.chatButtonPos.x, layout.chatButtonPos.y);
            overlayGroup.J0(deckCard);
            for (Card madeOpen : gameClient.state.tableCards) {
                Position position = layout.randomLeftPoint();
                CardView tossCard = createCardActor(madeOpen, cardTextures.get(madeOpen.getCode()), position.x, position.y);
                tossCard.x0(position.rotation);
                overlayGroup.J0(tossCard);
            }
        }
        // Initialize the timer
        long now = System.currentTimeMillis();
        // Only a deadline still in the future sets secondsLeft, truncated to whole seconds; a past
        // deadline leaves the previous value. For example, 12,700 ms left gives 12.
        if (gameClient.state.deadlineMillis > now) {
            long millisLeft = gameClient.state.deadlineMillis - now;
            int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(millisLeft);
            handView.secondsLeft = seconds;
        }
        // The round is live again, so the jhyaap button accepts taps.
        waitingForRound = false;
    }

    /**
     * Animates one card per seat per round of dealing, from the pile next to the dealer. When the
     * last card lands, the pile returns to chatPos and arrangeHand is called.
     */
    protected void dealHands() {
        PlayerSeat dealerSeat = playerSeats.get(gameClient.state.dealerIndex);
        // The pile is stacked and placed 50 to the left of the dealer's seat for the deal.
        cardBoard.stacked = true;
        cardBoard.v0(dealerSeat.X() - 50, dealerSeat.Z());
        // Each card takes 2 / (players * handSize) seconds, so the whole deal lasts about 2
        // seconds. For example, 4 players with 5 cards each gives 0.1 s per card.
        float time = 2 / ((float) gameClient.state.players.size() * (float) gameClient.handSize);
        // Cards start 114 + 39 in from the pile's right edge and 159 + 14 down from its top, using
        // the 114 by 159 card size.
        float originX = cardBoard.X() + cardBoard.W() - 114 - 39;
        float originY = cardBoard.Z() + cardBoard.K() - 159 - 14;
        int handSize = gameClient.handSize;
        float iterationDelay = 0;
        for (int x = 0; x < handSize; x++) { /* cards being dealt */
            // The index is advanced before use, so the first card goes to the seat after the
            // dealer. The fifth step always lands back on the dealer. For example, dealer 2 deals
            // to 3, 4, 0, 1 and then 2.
            int index = gameClient.state.dealerIndex;
            for (int i = 0; i < 5; i++) { /* seats */
                // Wraps from 4 back to 0 so the loop visits all five seat indexes once per round
                // of dealing.
                if (index == 4) index = 0;
                else index = index + 1;

                // Local cards are face up and go straight to their hand slot in deal order.
                // arrangeHand later sorts them.
                if (index == gameClient.localPlayerIndex) {
                    Card card = gameClient.state.players.get(gameClient.localPlayerIndex).hand.get(x);
                    CardView cardView = createCardActor(card, cardTextures.get(card.getCode()), originX, originY);
                    hudGroup.J0(cardView);
                    cardActors.add(cardView);
                    // Each occupied seat's card waits for the total time of the cards before it,
                    // so cards fly one at a time. Empty seats add no delay.
                    Action action = Actions.delay(iterationDelay, Actions.moveTo(layout.handStartX + (layout.cardScale * x), 0, time));
                    iterationDelay += time;
                    // The last step of the last round is always the dealer's seat. Exactly one of
                    // the three branches therefore schedules the pile's return and arrangeHand.
                    boolean isLast = x == handSize - 1 && i == 4;
                    cardView.w(Actions.sequence(action, Actions.runAction(new Runnable() {
                        @Override
                        public void run() {
                            ResourcesManager resMan = game.playerState;
                            if (resMan.localPlayerData.playSound) resMan.cardThrowSound.D();
                            if (isLast) {
                                AppLog.logger.b("YanivGameTable", "Reached here 6");
                                cardBoard.w(Actions.sequence(
                                    Actions.moveTo(layout.chatPos.x, layout.chatPos.y, time + 0.5f),
                                    new ActionCallback() {
                                        @Override
                                        public void onComplete() {
                                            // Arrange hand after dealing
                                            arrangeHand();
                                        }
                                    }
                                ));
                            }
                        }
                    })));
                } else if (!gameClient.state.players.containsKey(index)) {
                    // An empty seat gets no card; if it is the dealer's seat on the last step, it
                    // still starts the pile's return and arrangeHand.
                    if (x == handSize - 1 && i == 4) {
                        AppLog.logger.b("YanivGameTable", "Reached here 5");
                        cardBoard.w(Actions.sequence(
                            Actions.moveTo(layout.chatPos.x, layout.chatPos.y, 0.5f + time),
                            new ActionCallback() {
                                @Override
                                public void onComplete() {
                                    arrangeHand();
                                }
                            }
                        ));
                    }
                } else {
                    /* add a card to the player's hand */
                    final CardView dealedView = new CardView(null, backCardTexture, game.playerState.selectedCardsPack.cardsOverLayAlpha);
                    // Remote cards are back-faced copies sent to the seat's position and removed
                    // through k0 on arrival; only the seat's count shows the hand.
                    dealedView.p0(originX, originY, 114, 159);
                    gameStage.P(dealedView);
                    float destX = playerSeats.get(index).X();
                    float destY = playerSeats.get(index).Z();
                    final boolean isLastCard = x == handSize - 1 && i == 4;
                    Action action = Actions.delay(iterationDelay, Actions.sequence(Actions.moveTo(destX, destY, time),
                        Actions.runAction(new Runnable() {
                            @Override
                            public void run() {
                                dealedView.k0();
                                if (isLastCard) {
                                    cardBoard.w(Actions.sequence(
                                        Actions.moveTo(layout.chatPos.x, layout.chatPos.y, time + 0.5f),
                                        new ActionCallback() {
                                            @Override
                                            public void onComplete() {
                                                // Arrange hand after dealing
                                                arrangeHand();
                                            }
                                        }
                                    ));
                                }
                            }
                        })));
                    // Like the local branch, each remote card adds one card time to the running
                    // delay.
                    iterationDelay += time;
                    dealedView.w(action);
                }
            }
        }
    }

    /**
     * Shows a chat message as a popup over the sender's seat and appends it to the chat log in
     * cardScrollPane. The work runs inside a Runnable handed to AppLog.logger.o.
     */
    @Override
    public void onSystemEvent(final GameEvent gameEvent) {
        AppLog.logger.o(new Runnable() {
            @Override
            public void run() {
                String message = gameEvent.stringData2;
                // A null message is logged as an error and replaced with the fallback text. An
                // empty message gets the same text without logging.
                if (message == null) {
                    game.helper.logError("chat message was null");
                    message = "message style not supported";
                } else if (message.isEmpty()) message = "message style not supported";

                // An eventPlayerIndex of -1 skips the seat popup, but the message still goes into
                // the log.
                if (gameEvent.eventPlayerIndex != -1) {
                    playerSeats.get(gameEvent.eventPlayerIndex).showPopup(message);
                }

                ResourcesManager resMan = game.playerState;
                if (resMan.localPlayerData.playSound) resMan.alertSound.D();

                // A missing or empty sender name becomes "unknown"; only the null case is logged
                // as an error.
                String name = gameEvent.stringData1;
                if (name == null) {
                    game.helper.logError("player name was null");
                    name = "unknown";
                } else if (name.isEmpty()) {
                    name = "unknown";
                }
                // Append the message to the chat log
                GameLogEntry logEntry = new GameLogEntry(name, gameEvent.eventPlayerIndex, 1, game);
                logEntry.withMessage(message)
                    .layout();

                // Each entry is 310 wide and as tall as its laid-out message block plus 35, with
                // 10 of spacing. The pane is then refreshed and scrolled after the row is added.
                Table scoresTable = (Table) cardScrollPane.p1();
                scoresTable.i1(logEntry).z(310)
                    .h(logEntry.messageBlock.e + 35).o(10);
                scoresTable.E1();
                cardScrollPane.g1();
                cardScrollPane.y1(0, 0, 0, 0);
            }
        });

    }

    /**
     * Adds the chat behaviour, the jhyaap button, the centre logo, the pulsing jhyaap label and
     * the hand-total label to the inherited UI. resetTable and updateLayout depend on jhyaapGroup
     * and cardCountLabel existing.
     */
    @Override
    protected void buildUi() {
        super.buildUi();

        layout.layoutNarrow();

        // Chat button asks for a message and sends it
        if (chatButton != null)
        {
            chatButton.y(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // An empty or null text shows message 17. Otherwise the text is queued as an
                    // event of type 4 with the local player's name and index.
                    AppLog.input.a(new Input.a_2() {
                        @Override
                        public void a(String text) {
                            if (text == null || text.length() == 0) {
                                tableEffects.showMessage(17);
                            } else {
                                // create and add event to the queue
                                GameEvent event = new GameEvent();
                                event.eventType = 4;
                                event.stringData2 = text;
                                event.stringData1 = gameClient.state.players.get(gameClient.localPlayerIndex).name;
                                event.eventPlayerIndex = gameClient.localPlayerIndex;
                                gameClient.addEvent(event);
                            }
                        }

                        @Override
                        public void b() {
                        }
                    }, "Type your Message", "", "");
                }
            });
        }
        // Create the declare button
        com.badlogic.gdx.scenes.scene2d.ui.f_2 jhyaapButton = new com.badlogic.gdx.scenes.scene2d.ui.f_2(
            game.playerState.bundle.g("dhumbal_game_jhyaap_button"), playButtonStyle);
        // In language 1 the button label also gets r(5).
        jhyaapButton.y0(210, 95);
        jhyaapButton.U1().z(210);
        if (game.playerState.localPlayerData.language == 1)
            jhyaapButton.U1().r(5);

        jhyaapButton.T1().P0(1);
        jhyaapButton.v0(layout.sidePanelPos.x, layout.sidePanelPos.y);
        jhyaapButton.y(new ClickListener() {
            private long lastJhyaapClickTime = 0;

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // 3-second cooldown between taps
                if (System.currentTimeMillis() - lastJhyaapClickTime < 3000) return;
                // The timestamp is updated before any other check, so a refused tap also starts
                // the three-second wait.
                lastJhyaapClickTime = System.currentTimeMillis();

                // Ignore taps once the round is over
                if (waitingForRound) return;

                // The declare is refused off-turn with message 1, or with message 25 when
                // handValue exceeds declareLimit. In that case the limit is passed to the message
                // as its argument.
                if (gameClient.state.currentTurn != gameClient.localPlayerIndex) {
                    tableEffects.showMessage(1);
                    return;
                }
                if (gameClient.state.players.get(gameClient.localPlayerIndex).handValue > gameClient.declareLimit) {
                    tableEffects.argument = useAltLanguage ? DevanagariTransliterator.encodeLong(gameClient.declareLimit) : "" + gameClient.declareLimit;
                    tableEffects.showMessage(25);
                    return;
                }
                // A valid declare is sent as an event of type 11 with only the player index; the
                // result arrives later through case 11 of updateLayout.
                GameEvent event1 = new GameEvent();
                event1.eventPlayerIndex = gameClient.localPlayerIndex;
                event1.eventType = 11;
                gameClient.addEvent(event1);
            }
        });
        gameStage.P(jhyaapButton);

        com.badlogic.gdx.scenes.scene2d.a_2 centerImage = new d_2(theme.dhumbalTableLogoText);
        centerImage.y0(229, 37);
        centerImage.v0(layout.centerCardPos.x + 58, layout.centerCardPos.y + 72);
        gameStage.P(centerImage);
        // Jhyaap text shown when a player declares
        com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2 tableStyle = new com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2(game.playerState.mainTitleFont, theme.textColor);
        com.badlogic.gdx.scenes.scene2d.ui.g_2 jhyaapLabel = new com.badlogic.gdx.scenes.scene2d.ui.g_2(game.playerState.bundle.g("dhumbal_game_jhyaap_button"),
            tableStyle);
        // The group's t0 values and position depend on useAltLanguage; the label inside is added
        // unchanged.
        jhyaapGroup = new b_2();
        if (useAltLanguage) jhyaapGroup.t0(25.125f * 2, 5.5f * 2);
        else jhyaapGroup.t0(31.25f * 2, 7.25f * 2);
        game.playerState.glyphLayout.h(game.playerState.mainTitleFont, game.playerState.bundle.g("dhumbal_game_jhyaap_button"));
        AppLog.logger.b("YanivGameTable", game.playerState.glyphLayout.d + " " + game.playerState.glyphLayout.e);
        if (useAltLanguage)
            jhyaapGroup.v0(layout.centerCardPos.x + 103 + 15.75f, layout.centerCardPos.y + 120);
        else jhyaapGroup.v0(layout.centerCardPos.x + 103 + 3.5f, layout.centerCardPos.y + 120);
        jhyaapGroup.J0(jhyaapLabel);

        /* make the text pulse like a heart beat */
        jhyaapGroup.w(Actions.forever(Actions.sequence(Actions.scaleBy(.3f, .3f, 0.75f), Actions.scaleBy(-.3f, -.3f, 0.75f))));

        gameStage.P(jhyaapGroup);
        // The label starts hidden; case 11 shows it and resetTable hides it again.
        jhyaapGroup.B0(false);

        cardCountLabel = new g_2("", game.playerState.skin, "normal_text_bold_style");
        cardCountLabel.v0(layout.leftMarginPos.x, 75);
        gameStage.P(cardCountLabel);

    }

    /**
     * Handles at most one event per call, taken from gameClient.eventQueue. An empty queue returns
     * without touching gameClient.waiting, and unknown types are dropped the same way.
     */
    @Override
    protected void updateLayout() {
        GameEvent event = gameClient.eventQueue.poll();
        if (event == null) return;

        switch (event.eventType) {
            // Case 5 seats a player who has joined. It plays the alert sound, gives the seat a
            // random icon from 1 to 4 and a label from stringData2, starts loading the photo and
            // logs the join with code 11.
            case 5: {
                ResourcesManager resMan = game.playerState;
                if (resMan.localPlayerData.playSound) {
                    resMan.alertSound.D();
                }

                // Random avatar icon for the player
                int iconIndex = game.random.nextInt(4) + 1;
                final PlayerSeat seatView = playerSeats.get(event.eventPlayerIndex);
                seatView.avatarIcon = game.playerState.playerIcons.get(iconIndex);
                seatView.empty = false;
                if (DevanagariTransliterator.containsDevanagari(event.stringData2)) {
                    seatView.setLabel(DevanagariTransliterator.toLegacyFont(event.stringData2),
                        game.playerState.dashFont, true);
                } else {
                    seatView.setLabel(event.stringData2, game.playerState.boldFont, false);
                }
                playerSeats.get(event.eventPlayerIndex).saveLabel();
                final ScoringPlayer dPlayer = gameClient.state.players
                    .get(event.eventPlayerIndex);
                // Load the player's photo
                if (dPlayer.avatar != null) {
                    TextureCache.fetchPlayerTexture(
                        dPlayer.firstName, dPlayer.avatar,
                        new TextureCache.TextureCallback() {
                            @Override
                            public void onLoaded(Texture texture) {
                                seatView.avatar = texture;
                            }
                            @Override
                            public void onFailed() { }
                        });
                }
                addTableCard(event.stringData2, event.eventPlayerIndex, 11, null,
                    null);
                gameClient.waiting = true;
                break;
            }
            case 6: {
                // Case 6 starts the deal. waiting is not set here; arrangeHand sets it once the
                // last card has settled.
                dealHands();
                break;
            }
            // Case 7 starts a turn. It refreshes the hand total and the deck card and marks the
            // current player's seat. On the local turn it also lays out the table cards for
            // picking and clears canDraw.
            case 7: {
                cardCountLabel.T0(game.playerState.bundle.f("dhumbal_game_hand_cards_total",
                    useAltLanguage ? DevanagariTransliterator
                        .encodeLong(gameClient.state.players.get(gameClient.localPlayerIndex).handValue)
                        : "" + gameClient.state.players.get(gameClient.localPlayerIndex).handValue));

                // An existing deck actor only has its card value replaced, so its listeners and
                // position stay the same.
                Card openCard = gameClient.state.deck.peek();
                if (deckCard == null) {
                    deckCard = createCardActor(openCard, backCardTexture, layout.chatButtonPos.x,
                        layout.chatButtonPos.y);
                    deckCard.originalX = layout.chatButtonPos.x;
                    deckCard.originalY = layout.chatButtonPos.y;
                    gameStage.P(deckCard);
                } else {
                    deckCard.card = openCard;
                }

                // Only the current player's seat has spinning set and startTurn called; all five
                // seats are cleared first.
                for (int i = 0; i < 5; i++) {
                    playerSeats.get(i).spinning = false;
                }
                playerSeats.get(event.eventPlayerIndex).spinning = true;
                playerSeats.get(event.eventPlayerIndex).startTurn();

                // All overlay cards are highlighted first. Cards matched in tableCards below lose
                // the highlight again, so only cards not on offer stay highlighted.
                if (event.eventPlayerIndex == gameClient.localPlayerIndex) {
                    for (com.badlogic.gdx.scenes.scene2d.a_2 actor : overlayGroup.U0()) {
                        CardView tableCardView = (CardView) actor;
                        tableCardView.highlighted = true;
                    }
                    // Table cards line up leftward from the deck at equal steps. For example, the
                    // card at position 2 lands at chatButtonPos.x - 30 - 342. Positions 0 to 6 are
                    // defined, and any later card goes to x 0.
                    int y = layout.chatButtonPos.y;
                    int index = 0;
                    // Lay out the table cards beside the deck so they can be picked up
                    for (Card cardData : gameClient.state.tableCards) {
                        Iterator<com.badlogic.gdx.scenes.scene2d.a_2> iter = overlayGroup.U0().iterator();
                        while (iter.hasNext()) {
                            com.badlogic.gdx.scenes.scene2d.a_2 actor = iter.next();
                            CardView view = (CardView) actor;
                            if (view.card.equals(cardData)) {
                                int x;
                                switch (index) {
                                    case 0:
                                        x = layout.chatButtonPos.x - 10 - 114;
                                        break;
                                    case 1:
                                        x = layout.chatButtonPos.x - 20 - 114 * 2;
                                        break;
                                    case 2:
                                        x = layout.chatButtonPos.x - 30 - 114 * 3;
                                        break;
                                    case 3:
                                        x = layout.chatButtonPos.x - 40 - 114 * 4;
                                        break;
                                    case 4:
                                        x = layout.chatButtonPos.x - 50 - 114 * 5;
                                        break;
                                    case 5:
                                        x = layout.chatButtonPos.x - 60 - 114 * 6;
                                        break;
                                    case 6:
                                        x = layout.chatButtonPos.x - 70 - 114 * 7;
                                        break;
                                    default:
                                        x = 0;
                                        break;
                                }
                                actor.w(Actions.parallel(Actions.moveTo(x, y, 0.2f),
                                    Actions.sizeTo(114, 159, 0.2f)));
                                view.x0(0);
                                // discardListener and drawListener are attached here each turn,
                                // which is the only way the local player can take a card.
                                view.y(discardListener);
                                view.highlighted = false;
                                index++;
                            }
                        }
                    }
                    deckCard.y(drawListener);
                    deckCard.highlighted = false;
                    ResourcesManager resMan = game.playerState;
                    if (resMan.localPlayerData.playSound) resMan.playerTurnSound.D();
                    // Clearing canDraw enables tap-to-select in dragListener until one of the
                    // click listeners finishes the turn.
                    canDraw = false;
                }
                gameClient.waiting = true;
                break;
            }
            // Case 11 ends the round. It shows the other players' hands, plays the game-complete
            // sound, blocks the jhyaap button and logs code 35. When stringData1 is true it also
            // shows the jhyaap label, then opens the scores dialog after 6 seconds.
            case 11: {
                // Show the other players' hands face up
                for (int pi = 0; pi < gameClient.state.players.size(); pi++) {
                    PlayerBase pb = gameClient.state.players.get(pi);
                    if (pb.seat != gameClient.localPlayerIndex) {
                        List<Card> hand = pb.hand;
                        if (hand == null || hand.size() == 0) continue;
                        for (int hi = 0; hi < pb.hand.size(); hi++) {
                            // Each remote hand is fanned 30 apart, starting at the seat's X() and
                            // 150 below its Z().
                            float faceUpX = playerSeats.get(pb.seat).X() + hi * 30;
                            CardView faceUpCard = createCardActor(
                                pb.hand.get(hi),
                                cardTextures.get(pb.hand.get(hi).getCode()),
                                faceUpX,
                                playerSeats.get(pb.seat).Z() - 150);
                            gameStage.P(faceUpCard);
                            // These cards are not in overlayGroup, so they are tracked here for
                            // resetTable to remove.
                            tossedCards.add(faceUpCard);
                        }
                    }
                }
                ResourcesManager resMan = game.playerState;
                if (resMan.localPlayerData.playSound) resMan.gameCompleteSound.D();
                waitingForRound = true;

                addTableCard(gameClient.state.players.get(event.eventPlayerIndex).name,
                    event.eventPlayerIndex, 35, null, null);
                String val = event.stringData1;
                // A null stringData1 counts as false; only a value Boolean.valueOf reads as true
                // shows the label.
                if (val != null && Boolean.valueOf(val)) {
                    overlayGroup.z();
                    jhyaapGroup.B0(true);
                    ResourcesManager resManager = game.playerState;
                    if (resManager.localPlayerData.playSound) resManager.invalidSeqSound.D();
                }

                // waiting is not set in this case; the scores dialog's Resume button sets it.
                Timer.schedule(new Timer.DelayedTask() {
                    @Override
                    public void run() {
                        showScoresDialog();
                    }
                }, 6);

                overlayGroup.N0();

                break;
            }
            // Case 12 sends overlay cards no longer listed in tableCards to the pile at chatPos
            // over 1 s and removes them. waiting is set once the card at the last index has
            // finished or, if that card stays, at once.
            case 12: {
                // Move the cards that left the table onto the deck pile
                int count = overlayGroup.U0().b;
                // count is read once before the loop, so the loop bounds stay fixed while
                // callbacks finish later.
                for (int i = 0; i < count; i++) {
                    CardView view = (CardView) overlayGroup.U0().get(i);
                    boolean last = i == count - 1;
                    if (!gameClient.state.tableCards.contains(view.card)) {
                        view.w(Actions.sequence(Actions.moveTo(layout.chatPos.x, layout.chatPos.y, 1f), new ActionCallback() {
                            @Override
                            public void onComplete() {
                                view.k0();
                                if (last)
                                    gameClient.waiting = true;

                            }
                        }));
                    } else if (last) {
                        gameClient.waiting = true;
                    }
                }
                // The sweep is logged with code 16, with no player or card.
                addTableCard(null, -1, 16, null, null);
                break;
            }
            // Case 13 handles a player leaving. It logs code 17 with the name from stringData3,
            // clears the seat's avatar and shows its name. When the open deck is not visible, the
            // seat is marked empty and its name hidden again.
            case 13: {
                addTableCard(event.stringData3, event.eventPlayerIndex,
                    17, null, null);
                playerSeats.get(event.eventPlayerIndex).avatar = null;
                playerSeats.get(event.eventPlayerIndex).nameVisible = true;
                if (!gameClient.state.openDeckVisible) {
                    playerSeats.get(event.eventPlayerIndex).empty = true;
                    playerSeats.get(event.eventPlayerIndex).nameVisible = false;
                }
                gameClient.waiting = true;
                break;
            }
            // Case 14 logs a skipped turn with code 18. Both branches set waiting, and the local
            // branch also calls onTurnSkipped before returning.
            case 14: {
                addTableCard(gameClient.state.players.get(event.eventPlayerIndex).name,
                    event.eventPlayerIndex, 18, null, null);
                if (event.eventPlayerIndex == gameClient.localPlayerIndex) {
                    onTurnSkipped();
                    gameClient.waiting = true;
                    return;
                }
                gameClient.waiting = true;
                break;
            }
            // Case 15 resets the turn timer. stringData1 must hold a deadline in epoch
            // milliseconds, since Long.parseLong throws on anything else; a deadline already past
            // gives 0 seconds.
            case 15: {
                int remaining = 0;
                long deadline = Long.parseLong(event.stringData1);
                if (deadline - System.currentTimeMillis() > 0) {
                    remaining = (int) TimeUnit.MILLISECONDS
                        .toSeconds(deadline - System.currentTimeMillis());
                }
                handView.secondsLeft = remaining;
                gameClient.waiting = true;
                break;
            }
            // Case 16 opens the remain dialog. Its OK button sets waiting, so the client waits for
            // the player.
            case 16: {
                showRemainDialog();
                break;
            }
            // Case 17 logs code 19, clears every seat's spinning flag and starts the event
            // player's seat timer with the long parsed from stringData1.
            case 17: {
                addTableCard(gameClient.state.players.get(event.eventPlayerIndex).name,
                    event.eventPlayerIndex, 19, null, null);
                for (int i = 0; i < 5; i++) {
                    playerSeats.get(i).spinning = false;
                }
                playerSeats.get(event.eventPlayerIndex).startTimer(Long.parseLong(event.stringData1));
                gameClient.waiting = true;
                break;
            }
            // Case 19 replays another player's move. The local player's own move was already
            // animated by the click listeners, so it only sets waiting.
            case 19: {
                if (event.eventPlayerIndex == gameClient.localPlayerIndex) {
                    gameClient.waiting = true;
                    return;
                }

                float originX = playerSeats.get(event.eventPlayerIndex).X();
                float originY = playerSeats.get(event.eventPlayerIndex).Z();
                // While the move animates, the seat shows one fewer than the state's hand size.
                // The full size is set again once the picked card reaches the seat.
                playerSeats.get(event.eventPlayerIndex).setCardCount(
                    gameClient.state.players.get(event.eventPlayerIndex).hand.size() - 1);
                boolean panned = false;
                // Animate the discarded cards onto the table
                for (int i = 0; i < event.cardsListData.size(); i++) {
                    // Each discarded card starts at the mover's seat, flies to a random rotated
                    // left point in 0.5 s and is logged with code 2.
                    CardView cardView = createCardActor(event.cardsListData.get(i),
                        cardTextures.get(event.cardsListData.get(i).getCode()), originX, originY);
                    overlayGroup.J0(cardView);

                    int finalCardIndex = i;
                    addTableCard(gameClient.state.players.get(event.eventPlayerIndex).name,
                        event.eventPlayerIndex, 2, cardView.card, null);
                    Position pos = layout.randomLeftPoint();
                    cardView.originalX = pos.x;
                    cardView.originalY = pos.y;
                    cardView.w(Actions.sequence(Actions.parallel(Actions.moveTo(pos.x, pos.y, 0.5f),
                        Actions.rotateTo(pos.rotation, 0.5f)), new ActionCallback() {
                        @Override
                        public void onComplete() {
                            // Only the last discarded card's callback animates the pick. If
                            // cardsListData is empty, no callback runs.
                            if (finalCardIndex == event.cardsListData.size() - 1) {
                                // stringData1 true means the deck card goes to the seat, then is
                                // removed and deckCard set to null. Otherwise the overlay card
                                // equal to cardData goes there. Either path sets waiting when its
                                // 0.75 s move completes.
                                if (Boolean.valueOf(event.stringData1)) {
                                    // The deck card goes to the player
                                    ActionSequence drawAction = Actions.sequence(Actions.moveTo(originX, originY,
                                        0.75f), new ActionCallback() {
                                        @Override
                                        public void onComplete() {
                                            deckCard.k0();
                                            deckCard = null;
                                            gameClient.waiting = true;
                                            playerSeats.get(event.eventPlayerIndex).setCardCount(
                                                gameClient.state.players.get(event.eventPlayerIndex).hand.size());
                                            AppLog.logger.b("YanivGameTable", "deck animation complete");
                                        }
                                    });
                                    deckCard.w(drawAction);
                                    ResourcesManager resMan = game.playerState;
                                    if (resMan.localPlayerData.playSound) resMan.cardPickSound.D();

                                    addTableCard(gameClient.state.players.get(event.eventPlayerIndex).name,
                                        event.eventPlayerIndex, 15, null, null);
                                } else {
                                    // The chosen table card goes to the player
                                    ResourcesManager resMan = game.playerState;
                                    if (resMan.localPlayerData.playSound) resMan.cardPickSound.D();

                                    // The last overlay card equal to cardData is chosen, and the
                                    // callback captures it through the final copy pickedCard.
                                    CardView removingCard = null;
                                    for (com.badlogic.gdx.scenes.scene2d.a_2 actor : overlayGroup.U0()) {
                                        CardView view = (CardView) actor;
                                        if (view.card.equals(event.cardData)) {
                                            removingCard = view;
                                        }
                                    }

                                    final CardView pickedCard = removingCard;
                                    removingCard.w(Actions.sequence(Actions.moveTo(originX, originY, 0.75f),
                                        new ActionCallback() {
                                            @Override
                                            public void onComplete() {
                                                pickedCard.k0();
                                                playerSeats.get(event.eventPlayerIndex).setCardCount(
                                                    gameClient.state.players.get(event.eventPlayerIndex).hand.size());
                                                gameClient.waiting = true;
                                                AppLog.logger.b("YanivGameTable", "Choice card animation complete");
                                            }
                                        }));

                                    ResourcesManager resManager = game.playerState;
                                    if (resManager.localPlayerData.playSound) resManager.cardPickSound.D();

                                    addTableCard(gameClient.state.players.get(event.eventPlayerIndex).name,
                                        event.eventPlayerIndex, 3, event.cardData,
                                        null);
                                }
                            }
                        }
                    }));

                    // The throw sound plays once per move, with the first discarded card.
                    if (!panned) {
                        ResourcesManager resMan = game.playerState;
                        if (resMan.localPlayerData.playSound) resMan.cardThrowSound.D();
                        panned = true;
                    }
                }
                break;
            }
            // Case 40 leaves the table. The client thread stops, and MainScreen gets the bundle
            // text whose key is in stringData1.
            case 40: {
                gameClient.stopThread();
                game.e(new MainScreen(game, game.playerState.bundle.g(event.stringData1)));
                break;
            }
            // Case 41 rebuilds the table from the current state, applies the pro status and then
            // lets the client continue.
            case 41: {
                resetTable(); /* display current state */
                game.services.applyProStatus(game.playerState.localPlayerData.isPro);
                gameClient.waiting = true; /* wait */
                break;
            }
            default:
                break;
        }

    }

    /**
     * Shows the info dialog listing winner and loser coins, the 50 and 10 XP awards and the turn
     * time limit. It is built once into exitDialog; later calls only add it back with
     * dimBackground.
     */
    @Override
    protected void showRules() {
        // Info dialog
        if (exitDialog == null) {
            exitDialog = new w_2(game.playerState.bundle.g("marriage_game_info_title"), windowStyle);
            exitDialog.y0(702, 495);
            exitDialog.v0((layout.screenWidth - 702) / 2f, (layout.screenHeight - 495) / 2f);
            exitDialog.K1().P0(1);
            exitDialog.L1().D1(110);
            exitDialog.l1();
            exitDialog.O1(true);
            exitDialog.P1(false);
            exitDialog.Q1(false);

            // Actual dialog information
            Table table = new Table();
            table.A1().I1();
            exitDialog.i1(table);

            // Add coins
            com.badlogic.gdx.scenes.scene2d.a_2 winCoinsLabel = new g_2(
                game.playerState.bundle.g("dhumbal_game_info_winner_coins"),
                game.playerState.skin, "normal_text_bold_style");
            winCoinsLabel.q0(theme.dialogTitleColor);
            table.i1(winCoinsLabel).a(8);
            // The winner's coins are shown as stored. The loser's coins go through Math.abs, so a
            // negative loserCoins is printed without its sign.
            String pointsText = "" + gameClient.winnerCoins;
            if (useAltLanguage) pointsText = DevanagariTransliterator.encodeLong(gameClient.winnerCoins);
            com.badlogic.gdx.scenes.scene2d.a_2 namePointsLabel = new g_2(pointsText,
                game.playerState.skin, "normal_text_bold_style");
            table.i1(namePointsLabel).a(8).p(15);
            table.E1();
            winCoinsLabel = new g_2(
                game.playerState.bundle.g("dhumbal_game_info_looser_coins"),
                game.playerState.skin, "normal_text_bold_style");
            winCoinsLabel.q0(theme.dialogTitleColor);
            table.i1(winCoinsLabel).a(8).r(15f);
            pointsText = "" + Math.abs(gameClient.loserCoins);
            if (useAltLanguage) pointsText = DevanagariTransliterator.encodeLong(Math.abs(gameClient.loserCoins));
            namePointsLabel = new g_2(pointsText,
                game.playerState.skin, "normal_text_bold_style");
            table.i1(namePointsLabel).a(8).p(15).r(15);
            table.E1();

            // Add level points info
            winCoinsLabel = new g_2(game.playerState.bundle.g("marriage_game_info_points_received"),
                game.playerState.skin, "normal_text_bold_style");
            winCoinsLabel.q0(theme.dialogTitleColor);
            table.i1(winCoinsLabel).a(8).r(15);

            // These values repeat the xpEarned values in showScoresDialog.
            pointsText = "50";
            if (useAltLanguage) pointsText = DevanagariTransliterator.encodeLong(50L);
            String loosersPointsText = "10";
            if (useAltLanguage) loosersPointsText = DevanagariTransliterator.encodeLong(10L);
            namePointsLabel = new g_2(game.playerState.bundle.f(
                "dhumbal_game_info_points_winner_looser", pointsText, loosersPointsText),
                game.playerState.skin, "normal_text_bold_style");
            table.i1(namePointsLabel).a(8).p(15).r(15);
            table.E1();

            // Maximum time per turn
            winCoinsLabel = new g_2(game.playerState.bundle.g("marriage_game_info_maximum_time"),
                game.playerState.skin, "normal_text_bold_style");
            winCoinsLabel.q0(theme.dialogTitleColor);
            table.i1(winCoinsLabel).a(8).r(15);
            // Only an OnlineGameSession shows a time limit, taken from pointLimit; any other
            // client shows the unlimited text.
            if (!(gameClient instanceof OnlineGameSession)) {
                namePointsLabel = new g_2(game.playerState.bundle.g("marriage_game_info_maximum_time_unlimited"),
                    game.playerState.skin, "normal_text_bold_style");
                table.i1(namePointsLabel).a(8).p(15).r(15);
            } else {
                pointsText = "" + gameClient.pointLimit;
                if (game.playerState.localPlayerData.language == 1)
                    pointsText = DevanagariTransliterator.encodeLong(gameClient.pointLimit);
                namePointsLabel = new g_2(game.playerState.bundle.f(
                    "marriage_game_info_maximum_time_seconds", pointsText),
                    game.playerState.skin, "normal_text_bold_style");
                table.i1(namePointsLabel).a(8).p(15).r(15);
            }

            com.badlogic.gdx.scenes.scene2d.a_2 buttonExit = new com.badlogic.gdx.scenes.scene2d.ui.f_2(game.playerState.bundle.g("marriage_game_info_ok_btn"), buttonStyle);
            buttonExit.y0(200, 60);
            buttonExit.v0(251, 15);
            exitDialog.J0(buttonExit);

            buttonExit.y(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    exitDialog.k0();
                    dimBackground.k0();
                    pauseStage.g0().B0(true);
                    // Closing the info dialog clears gameClient.paused, where the remain dialog's
                    // OK button sets waiting instead.
                    gameClient.paused = false;
                }
            });
        }
        pauseStage.g0().B0(false);
        gameStage.P(dimBackground);
        gameStage.P(exitDialog);
    }

    /**
     * Fills the hand slots, then starts the client and sets waiting so the first queued event is
     * handled.
     */
    @Override
    public void show() {
        super.show();
        // Eight slots are prepared, so relayout code supports hands of at most eight cards. Slot i
        // is handStartX + i * cardScale, the same formula dealHands and resetTable use.
        for (int i = 0; i < 8; i++) {
            slotXPositions.put(i, layout.handStartX + (i * layout.cardScale));
        }
        // slotXPositions is filled before the client starts, so events that lay out the hand
        // always find their slots.
        gameClient.start();
        gameClient.waiting = true;
    }

}
