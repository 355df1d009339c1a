/*
 * Runs the local player's view of a card round. updateLayout takes one GameEvent per call from the
 * controller's queue and animates it: reset, deal, turn start, pick-up, draw, throw, show or pile
 * sweep. It sets controller.waiting when the animation ends or, for some events, at once. The
 * local player acts through three drag listeners that move cards between the deck card, the
 * discard card and the hand list cardActors, and they post GameEvents back through
 * controller.addEvent. hasDrawn and drawnCardId carry the turn state between those listeners and
 * the show button. show() must fill slotPositions before any relayout, and resetTable must build
 * all five seats before turn events arrive.
 */
package app.cyranix.table;

import app.seat.CardView;
import app.seat.DeckPile;
import app.seat.ProgressBar;
import app.seat.PlainSeat;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.FireBaseLeaderboard;
import com.quadenor.games.marriage.models.GameEvent;
import com.quadenor.games.marriage.resources.LocalPlayerData;

import app.menu.MainScreen;

import h2.z_2;

import marriage.local.AbstractScorePlayer;
import marriage.local.JutSingleCoordinator;
import app.game.state.HandPlayer;

import app.game.ResourcesManager;
import app.game.MarriageGame;

import app.core.CardNumberComparator;
import app.core.DevanagariTransliterator;
import app.core.TextureCache;

import f2.k_2;
import f2.m_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps its own turn state in the fields below while the table groups, layout, textures and
 * cardActors come from BaseGameScreen. The listeners and action callbacks read and replace
 * deckCard and discardCard directly, so every path that swaps them must also keep the overlayGroup
 * and hudGroup children in step.
 */
public class JutPattiScreen extends BaseGameScreen {
    /**
     * Set when the local player moves a card from the deck or the discard pile into the hand. The
     * hand listener only throws a card while it is true, and the show button only sends a show
     * while it is true. A throw or resetTable clears it again.
     */
    private boolean hasDrawn;
    /**
     * Face-down actor standing for the top of controller.state.deck. Drawing it sets the field to
     * null, and the next turn-start event (case 7) or arrangeHand creates a fresh one at
     * layout.chatButtonPos.
     */
    private CardView deckCard;
    /**
     * Actor for the most recently thrown card, the only pile card the local player can pick up. A
     * throw by anyone replaces it, and a pick-up (local drag or case 8) sets it to null.
     */
    private CardView discardCard;
    /**
     * Shows the joker rank as A, J, Q, K or a plain number once dealing ends; the text is written
     * in the deal callbacks.
     */
    private Label jokerLabel;
    private final DiscardDragListener discardDragListener;
    private final HandDragListener handDragListener;
    /**
     * Listener attached to every card in the hand. It is one shared instance, so its drag state
     * follows a single card at a time.
     */
    private final g2.a_2 handCardListener;
    private final AbstractScorePlayer controller;
    /**
     * Maps a hand index to its resting X value, filled by show() as handStartX + index * cardScale
     * for indices 0 to 7. Every relayout loop unboxes these values, so the hand relies on holding
     * at most eight cards.
     */
    private final HashMap<Integer, Float> slotPositions = new HashMap<>();
    /**
     * Seat widgets keyed by player index 0 to 4. resetTable always fills all five keys, which the
     * turn-start case needs because it clears spinning on every index.
     */
    private final HashMap<Integer, PlainSeat> seats = new HashMap<>();
    /**
     * Code of the card last taken from the discard pile, used to stop that same card from being
     * thrown back in the same turn. It stays 0 when the last draw came from the deck, and a throw
     * or reset sets it back to 0.
     */
    private int drawnCardId = 0;

    // Drags the face-down card of the deck into the hand or onto the discard pile.
    private class DiscardDragListener extends g2.a_2 {
        /**
         * Hand card currently picked out as the insertion point while the deck card is dragged
         * over the hand row.
         */
        private CardView hoverTarget = null;
        /**
         * Keeps the pick sound to one play per drag; cleared on touch down.
         */
        private boolean soundPlayed = false;
        /**
         * Becomes true the first time the dragged deck card is at or below 159 on Z() while a
         * hover target exists. From then on its face texture is shown, and the release treats the
         * card as drawn.
         */
        private boolean revealed = false;

        @Override
        public void e(InputEvent inputEvent, float x, float y, float deltaX, float deltaY) {
            // Events whose r() is above zero are ignored, matching the pointer > 0 guards of i and
            // j, so a second touch cannot move the card.
            if (inputEvent.r() > 0) {
                return;
            }
            CardView dragged = (CardView) inputEvent.e();
            // Only the actor currently held in deckCard is moved here; any other actor that
            // reaches this listener is ignored.
            if (!dragged.equals(JutPattiScreen.this.deckCard)) {
                return;
            }
            if (!this.soundPlayed && JutPattiScreen.this.game.playerState.localPlayerData.playSound) {
                JutPattiScreen.this.game.playerState.cardPickSound.D();
                this.soundPlayed = true;
            }
            // g0 is given the touch point minus 57 and 79, and the Z() test below reads the value
            // that results.
            JutPattiScreen.this.deckCard.g0(x - 57.0f, y - 79.0f);
            // Above 159 the card counts as out of the hand row. The last hover target gets an
            // action back to its originalX and originalY but stays in hoverTarget, and no new
            // target is searched.
            if (JutPattiScreen.this.deckCard.Z() > 159.0f) {
                CardView target = this.hoverTarget;
                if (target != null) {
                    target.w(f2.a_2.h(target.originalX, target.originalY, 0.01f));
                    return;
                }
                return;
            }
            // The face swap happens once per drag. The deck actor was built with backCardTexture,
            // so this is where the local player first sees the card.
            if (!this.revealed && JutPattiScreen.this.deckCard.Z() <= 159.0f && this.hoverTarget != null) {
                this.revealed = true;
                JutPattiScreen.this.deckCard.frontTexture = JutPattiScreen.this.cardTextures.get(JutPattiScreen.this.deckCard.card.getCode());
            }
            CardView found = null;
            // Searches in the direction of motion. Moving left, the first card from index 0 whose
            // range (X(), X() + cardScale] holds the dragged X() wins. Moving right, the scan
            // starts from the last card and tests dragged X() + 114 instead. Example with
            // cardScale 60 and cards at 100, 160 and 220: a left move with dragged X() 170 picks
            // the card at 160; a right move with X() 120 tests 234 and picks the card at 220. With
            // deltaX exactly 0 nothing is searched.
            if (deltaX < 0.0f) {
                int i = 0;
                while (true) {
                    if (i >= JutPattiScreen.this.cardActors.size()) {
                        break;
                    }
                    CardView other = JutPattiScreen.this.cardActors.get(i);
                    if (!other.equals(dragged) && dragged.X() > other.X() && dragged.X() <= other.X() + JutPattiScreen.this.layout.cardScale) {
                        found = other;
                        break;
                    }
                    i++;
                }
            } else if (deltaX > 0.0f) {
                for (int size = JutPattiScreen.this.cardActors.size() - 1; size >= 0; size--) {
                    CardView other = JutPattiScreen.this.cardActors.get(size);
                    if (!other.equals(dragged) && dragged.X() + 114.0f >= other.X() && dragged.X() + 114.0f <= other.X() + JutPattiScreen.this.layout.cardScale) {
                        found = other;
                        break;
                    }
                }
            }
            // Keeps the current target when the search finds nothing or finds the same card, so a
            // still or repeated position does not restart the actions.
            if (found == null || found.equals(this.hoverTarget)) {
                return;
            }
            // Switching targets sends the old one back to its home values before the new one gets
            // the f2.a_2.e(0, 60, 0.2f) action, so only one hand card is shifted at a time.
            CardView previous = this.hoverTarget;
            if (previous != null && !found.equals(previous)) {
                this.hoverTarget.w(f2.a_2.h(this.hoverTarget.originalX, this.hoverTarget.originalY, 0.2f));
            }
            this.hoverTarget = found;
            found.w(f2.a_2.e(0.0f, 60.0f, 0.2f));
        }

        @Override
        public void i(InputEvent inputEvent, float x, float y, int pointer, int button) {
            if (pointer > 0) {
                return;
            }
            // Touch down clears the state left from the previous drag and moves the deck card into
            // hudGroup, the group that holds the hand actors.
            this.hoverTarget = null;
            this.soundPlayed = false;
            this.revealed = false;
            JutPattiScreen.this.hudGroup.J0(JutPattiScreen.this.deckCard);
        }

        @Override
        public void j(InputEvent inputEvent, float x, float y, int pointer, int button) {
            if (pointer > 0) {
                return;
            }
            // The card is not inserted into the hand when it is released above 159 on Z() or with
            // no hover target.
            if (JutPattiScreen.this.deckCard.Z() > 159.0f || this.hoverTarget == null) {
                // A revealed card cannot go back to the deck. The release posts eventType 9 for
                // the draw, then flies the card to a random pile slot and, once there, posts
                // eventType 10 for a throw of the same card. Drawing and discarding happen in one
                // move, and hasDrawn is never set.
                if (this.revealed) {
                    GameEvent event = new GameEvent();
                    event.eventType = 9;
                    event.eventPlayerIndex = JutPattiScreen.this.controller.localPlayerIndex;
                    event.cardData = JutPattiScreen.this.deckCard.card;
                    JutPattiScreen.this.controller.addEvent(event);
                    // Passes code 15 to addTableCard, the same code updateLayout uses for a deck
                    // draw; the callback below passes code 2, the one used for a throw.
                    JutPattiScreen.this.addTableCard(JutPattiScreen.this.controller.state.players.get(JutPattiScreen.this.controller.localPlayerIndex).name, JutPattiScreen.this.controller.localPlayerIndex, 15, null, null);
                    Position slot = JutPattiScreen.this.layout.randomLeftPoint();
                    // Returns the card to overlayGroup so it joins the pile cards that are dimmed
                    // and highlighted as a set.
                    JutPattiScreen.this.overlayGroup.J0(JutPattiScreen.this.deckCard);
                    JutPattiScreen.this.discardCard.B();
                    JutPattiScreen.this.deckCard.t0(57.0f, 79.0f);
                    JutPattiScreen.this.deckCard.B();
                    // The pile slot becomes the card's home, so later returns go to the pile
                    // position and not the deck position.
                    JutPattiScreen.this.deckCard.originalX = slot.x;
                    JutPattiScreen.this.deckCard.originalY = slot.y;
                    // Combines the f2.a_2.n action with slot.rotation and the f2.a_2.h action to
                    // the slot, both given 0.5f. f2.a_2.t then runs the Runnable after them.
                    f2.j_2 rotate = f2.a_2.n(slot.rotation, 0.5f);
                    f2.f_2 moveAndRotate = f2.a_2.j(f2.a_2.h(slot.x, slot.y, 0.5f), rotate);
                    JutPattiScreen.this.deckCard.w(f2.a_2.t(moveAndRotate, f2.a_2.p(new Runnable() {
                        @Override
                        public void run() {
                            if (JutPattiScreen.this.game.playerState.localPlayerData.playSound) {
                                JutPattiScreen.this.game.playerState.cardThrowSound.D();
                            }
                            // Clears highlighted on every overlayGroup child. Each child is cast
                            // to CardView, so the group must only ever hold CardView actors.
                            Iterator<com.badlogic.gdx.scenes.scene2d.a_2> it2 = JutPattiScreen.this.overlayGroup.U0().iterator();
                            while (it2.hasNext()) {
                                CardView pileCard = (CardView) it2.next();
                                pileCard.highlighted = false;
                            }
                            // The previous discard card is dimmed and then replaced by the thrown
                            // card, so the new one becomes the pile top.
                            JutPattiScreen.this.discardCard.B();
                            JutPattiScreen.this.discardCard.dimmed = true;
                            JutPattiScreen.this.discardCard = JutPattiScreen.this.deckCard;
                            GameEvent event2 = new GameEvent();
                            event2.eventPlayerIndex = JutPattiScreen.this.controller.localPlayerIndex;
                            event2.eventType = 10;
                            event2.cardData = JutPattiScreen.this.deckCard.card;
                            JutPattiScreen.this.controller.addEvent(event2);
                            JutPattiScreen.this.addTableCard(JutPattiScreen.this.controller.state.players.get(JutPattiScreen.this.controller.localPlayerIndex).name, JutPattiScreen.this.controller.localPlayerIndex, 2, JutPattiScreen.this.deckCard.card, null);
                            if (DiscardDragListener.this.hoverTarget != null) {
                                CardView target = DiscardDragListener.this.hoverTarget;
                                target.w(f2.a_2.h(target.originalX, target.originalY, 0.3f));
                            }
                            // Clearing deckCard last leaves it readable for the event and
                            // addTableCard calls above; the next turn-start event creates a new
                            // deck actor.
                            JutPattiScreen.this.deckCard = null;
                        }
                    })));
                    return;
                }
                // A card that was never revealed goes back to its home values and back into
                // overlayGroup, undoing the move to hudGroup made on touch down.
                JutPattiScreen.this.deckCard.w(f2.a_2.h(JutPattiScreen.this.deckCard.originalX, JutPattiScreen.this.deckCard.originalY, 0.1f));
                JutPattiScreen.this.overlayGroup.J0(JutPattiScreen.this.deckCard);
                return;
            }
            // Inserts next to the hover target: after it when the dragged X() is past the last
            // hand card, otherwise at its index so the target shifts right. Example: a target at
            // index 2 in a five-card hand, with the card released left of the last card, puts the
            // new card at index 2 and the old cards 2 to 4 move to 3 to 5.
            int indexOf = JutPattiScreen.this.cardActors.indexOf(this.hoverTarget);
            if (JutPattiScreen.this.deckCard.X() > JutPattiScreen.this.cardActors.get(JutPattiScreen.this.cardActors.size() - 1).X()) {
                JutPattiScreen.this.cardActors.add(indexOf + 1, JutPattiScreen.this.deckCard);
            } else {
                JutPattiScreen.this.cardActors.add(indexOf, JutPattiScreen.this.deckCard);
            }
            JutPattiScreen.this.deckCard.B();
            // From here on the card is a hand card and answers to handCardListener like the
            // others.
            JutPattiScreen.this.deckCard.y(JutPattiScreen.this.handCardListener);
            JutPattiScreen.this.deckCard.t0(57.0f, 79.0f);
            // Renumbers every hand card: F0 gets the list index and originalX the slot value for
            // that index, so list order, F0 and home position agree after an insert. Example with
            // handStartX 200 and cardScale 60: index 3 rests at 380.
            for (int i3 = 0; i3 < JutPattiScreen.this.cardActors.size(); i3++) {
                CardView handCard = JutPattiScreen.this.cardActors.get(i3);
                handCard.F0(i3);
                handCard.originalX = JutPattiScreen.this.slotPositions.get(i3);
                handCard.originalY = 0.0f;
                handCard.w(f2.a_2.s(f2.a_2.h(JutPattiScreen.this.slotPositions.get(i3), 0.0f, 0.2f)));
            }
            if (JutPattiScreen.this.discardCard != null) {
                JutPattiScreen.this.discardCard.B();
            }
            // The discard card is marked dimmed, as updateLayout's draw case does after another
            // player's deck draw.
            JutPattiScreen.this.discardCard.dimmed = true;
            JutPattiScreen.this.addTableCard(JutPattiScreen.this.controller.state.players.get(JutPattiScreen.this.controller.localPlayerIndex).name, JutPattiScreen.this.controller.localPlayerIndex, 15, null, null);
            Iterator<com.badlogic.gdx.scenes.scene2d.a_2> it2 = JutPattiScreen.this.overlayGroup.U0().iterator();
            while (it2.hasNext()) {
                CardView pileCard = (CardView) it2.next();
                pileCard.highlighted = false;
            }
            // Sets the face here as well. The reveal step in e runs before the hover search, so a
            // card whose target was found only on its last move event arrives here still showing
            // the back.
            JutPattiScreen.this.deckCard.frontTexture = JutPattiScreen.this.cardTextures.get(JutPattiScreen.this.deckCard.card.getCode());
            GameEvent event2 = new GameEvent();
            event2.eventType = 9;
            event2.eventPlayerIndex = JutPattiScreen.this.controller.localPlayerIndex;
            event2.cardData = JutPattiScreen.this.deckCard.card;
            JutPattiScreen.this.controller.addEvent(event2);
            // Marks the draw but leaves drawnCardId unchanged, so a card taken from the deck may
            // be thrown back at once, unlike one taken from the pile.
            JutPattiScreen.this.hasDrawn = true;
            JutPattiScreen.this.deckCard = null;
        }
    }

    // Drags the top card of the discard pile into the hand.
    private class HandDragListener extends g2.a_2 {
        /**
         * Value of Q() read on touch down, handed back to x0 when the card returns to the pile.
         */
        private float savedRotation;
        private CardView hoverTarget = null;
        private boolean soundPlayed = false;

        @Override
        public void e(InputEvent inputEvent, float x, float y, float deltaX, float deltaY) {
            if (inputEvent.r() > 0) {
                return;
            }
            CardView dragged = (CardView) inputEvent.e();
            // Only the actor held in discardCard is moved by this listener.
            if (!dragged.equals(JutPattiScreen.this.discardCard)) {
                return;
            }
            if (!this.soundPlayed && JutPattiScreen.this.game.playerState.localPlayerData.playSound) {
                JutPattiScreen.this.game.playerState.cardPickSound.D();
                this.soundPlayed = true;
            }
            JutPattiScreen.this.discardCard.g0(x - 57.0f, y - 79.0f);
            if (JutPattiScreen.this.discardCard.Z() > 159.0f) {
                CardView target = this.hoverTarget;
                if (target != null) {
                    target.w(f2.a_2.h(target.originalX, target.originalY, 0.01f));
                    return;
                }
                return;
            }
            // Same direction-based hover search as the deck listener, with no reveal step because
            // the pile card is already face up.
            CardView found = null;
            if (deltaX < 0.0f) {
                int i = 0;
                while (true) {
                    if (i >= JutPattiScreen.this.cardActors.size()) {
                        break;
                    }
                    CardView other = JutPattiScreen.this.cardActors.get(i);
                    if (!other.equals(dragged) && dragged.X() > other.X() && dragged.X() <= other.X() + JutPattiScreen.this.layout.cardScale) {
                        found = other;
                        break;
                    }
                    i++;
                }
            } else if (deltaX > 0.0f) {
                for (int size = JutPattiScreen.this.cardActors.size() - 1; size >= 0; size--) {
                    CardView other = JutPattiScreen.this.cardActors.get(size);
                    if (!other.equals(dragged) && dragged.X() + 114.0f >= other.X() && dragged.X() + 114.0f <= other.X() + JutPattiScreen.this.layout.cardScale) {
                        found = other;
                        break;
                    }
                }
            }
            if (found == null || found.equals(this.hoverTarget)) {
                return;
            }
            CardView previous = this.hoverTarget;
            if (previous != null && !found.equals(previous)) {
                this.hoverTarget.w(f2.a_2.h(this.hoverTarget.originalX, this.hoverTarget.originalY, 0.2f));
            }
            this.hoverTarget = found;
            found.w(f2.a_2.e(0.0f, 60.0f, 0.2f));
        }

        @Override
        public void i(InputEvent inputEvent, float x, float y, int pointer, int button) {
            if (pointer > 0) {
                return;
            }
            // Saves Q() and calls x0(0) for the drag, then moves the card into hudGroup; a failed
            // drop restores both.
            this.savedRotation = JutPattiScreen.this.discardCard.Q();
            JutPattiScreen.this.discardCard.x0(0.0f);
            this.hoverTarget = null;
            this.soundPlayed = false;
            JutPattiScreen.this.hudGroup.J0(JutPattiScreen.this.discardCard);
        }

        @Override
        public void j(InputEvent inputEvent, float x, float y, int pointer, int button) {
            if (pointer > 0) {
                return;
            }
            if (JutPattiScreen.this.discardCard.Z() > 159.0f || this.hoverTarget == null) {
                // A failed drop sends the card home, except when its home equals
                // layout.chatButtonPos, the spot arrangeHand gives both the deck and the first
                // discard card. Then it goes 150 and 100 below that point on each axis. Example:
                // chatButtonPos (800, 400) sends it to (650, 300), so it does not stop on the deck
                // card's spot.
                float homeX = JutPattiScreen.this.discardCard.originalX;
                if (homeX == JutPattiScreen.this.layout.chatButtonPos.x) {
                    float homeY = JutPattiScreen.this.discardCard.originalY;
                    if (homeY == JutPattiScreen.this.layout.chatButtonPos.y) {
                        float targetX = JutPattiScreen.this.layout.chatButtonPos.x - 150;
                        float targetY = JutPattiScreen.this.layout.chatButtonPos.y - 100;
                        JutPattiScreen.this.discardCard.w(f2.a_2.h(targetX, targetY, 0.2f));
                    } else {
                        JutPattiScreen.this.discardCard.w(f2.a_2.h(JutPattiScreen.this.discardCard.originalX, JutPattiScreen.this.discardCard.originalY, 0.2f));
                    }
                } else {
                    JutPattiScreen.this.discardCard.w(f2.a_2.h(JutPattiScreen.this.discardCard.originalX, JutPattiScreen.this.discardCard.originalY, 0.2f));
                }
                // Restores the saved value and the pile group before the hover target is sent
                // home.
                JutPattiScreen.this.discardCard.x0(this.savedRotation);
                JutPattiScreen.this.overlayGroup.J0(JutPattiScreen.this.discardCard);
                CardView target = this.hoverTarget;
                if (target != null) {
                    target.w(f2.a_2.h(target.originalX, target.originalY, 0.01f));
                    return;
                }
                return;
            }
            // Inserted the same way as a deck card; unlike that path the face texture is already
            // set and t0 is not called.
            int indexOf = JutPattiScreen.this.cardActors.indexOf(this.hoverTarget);
            if (JutPattiScreen.this.discardCard.X() > JutPattiScreen.this.cardActors.get(JutPattiScreen.this.cardActors.size() - 1).X()) {
                JutPattiScreen.this.cardActors.add(indexOf + 1, JutPattiScreen.this.discardCard);
            } else {
                JutPattiScreen.this.cardActors.add(indexOf, JutPattiScreen.this.discardCard);
            }
            JutPattiScreen.this.discardCard.B();
            JutPattiScreen.this.discardCard.y(JutPattiScreen.this.handCardListener);
            for (int i3 = 0; i3 < JutPattiScreen.this.cardActors.size(); i3++) {
                CardView handCard = JutPattiScreen.this.cardActors.get(i3);
                handCard.F0(i3);
                handCard.originalX = JutPattiScreen.this.slotPositions.get(i3);
                handCard.originalY = 0.0f;
                handCard.w(f2.a_2.h(JutPattiScreen.this.slotPositions.get(i3), 0.0f, 0.2f));
            }
            if (JutPattiScreen.this.deckCard != null) {
                JutPattiScreen.this.deckCard.B();
            }
            // Code 3 to addTableCard and eventType 8 match the pick-up case in updateLayout.
            JutPattiScreen.this.addTableCard(JutPattiScreen.this.controller.state.players.get(JutPattiScreen.this.controller.localPlayerIndex).name, JutPattiScreen.this.controller.localPlayerIndex, 3, JutPattiScreen.this.discardCard.card, null);
            Iterator<com.badlogic.gdx.scenes.scene2d.a_2> it2 = JutPattiScreen.this.overlayGroup.U0().iterator();
            while (it2.hasNext()) {
                CardView pileCard = (CardView) it2.next();
                pileCard.highlighted = false;
            }
            GameEvent event = new GameEvent();
            event.eventPlayerIndex = JutPattiScreen.this.controller.localPlayerIndex;
            event.eventType = 8;
            event.cardData = JutPattiScreen.this.discardCard.card;
            JutPattiScreen.this.controller.addEvent(event);
            // Recording drawnCardId lets the hand listener refuse to throw this same card until
            // another card has been thrown.
            JutPattiScreen.this.hasDrawn = true;
            JutPattiScreen.this.drawnCardId = JutPattiScreen.this.discardCard.card.getCode();
            JutPattiScreen.this.discardCard = null;
        }
    }

    public JutPattiScreen(MarriageGame game, AbstractScorePlayer controller) {
        super(game, controller);
        this.discardDragListener = new DiscardDragListener();
        this.handDragListener = new HandDragListener();
        // Reorders the hand by dragging, or discards a hand card once a card has been drawn.
        this.handCardListener = new g2.a_2() {
            // True while return or relayout actions run; all three callbacks ignore input until
            // resetDrag clears it.
            private boolean busy = false;
            // Hand card picked out as the insertion point for a reorder.
            private CardView hoverTarget = null;
            // Card being dragged. It is set on touch down and kept until a throw, a refused throw
            // or resetDrag ends the drag.
            private CardView dragged = null;
            // F0 value the card had before it was set to 25 for the drag, restored on release.
            private int savedZIndex = -1;

            // Ends a drag. It is called from the last action of a return or relayout, so input
            // stays blocked while cards are still moving.
            private void resetDrag() {
                this.busy = false;
                this.hoverTarget = null;
                this.dragged = null;
                this.savedZIndex = -1;
            }

            @Override
            public void e(InputEvent inputEvent, float x, float y, float deltaX, float deltaY) {
                if (this.busy) {
                    return;
                }
                CardView moved = (CardView) inputEvent.e();
                // Move events for any card other than the one that went down first are dropped, so
                // a second finger cannot drag another card.
                if (!moved.equals(this.dragged)) {
                    return;
                }
                this.dragged.g0(x - 57.0f, y - 79.0f);
                if (this.dragged.Z() > 159.0f) {
                    CardView target = this.hoverTarget;
                    if (target != null) {
                        target.w(f2.a_2.h(target.originalX, target.originalY, 0.01f));
                        return;
                    }
                    return;
                }
                // Same direction-based hover search as the pile listeners, here excluding the
                // moved hand card itself.
                CardView found = null;
                if (deltaX < 0.0f) {
                    int i = 0;
                    while (true) {
                        if (i >= JutPattiScreen.this.cardActors.size()) {
                            break;
                        }
                        CardView other = JutPattiScreen.this.cardActors.get(i);
                        if (!other.equals(moved) && moved.X() > other.X() && moved.X() <= other.X() + JutPattiScreen.this.layout.cardScale) {
                            found = other;
                            break;
                        }
                        i++;
                    }
                } else if (deltaX > 0.0f) {
                    for (int size = JutPattiScreen.this.cardActors.size() - 1; size >= 0; size--) {
                        CardView other = JutPattiScreen.this.cardActors.get(size);
                        if (!other.equals(moved) && moved.X() + 114.0f >= other.X() && moved.X() + 114.0f <= other.X() + JutPattiScreen.this.layout.cardScale) {
                            found = other;
                            break;
                        }
                    }
                }
                if (found == null || found.equals(this.hoverTarget)) {
                    return;
                }
                CardView previous = this.hoverTarget;
                if (previous != null && !found.equals(previous)) {
                    this.hoverTarget.w(f2.a_2.h(this.hoverTarget.originalX, this.hoverTarget.originalY, 0.2f));
                }
                this.hoverTarget = found;
                found.w(f2.a_2.e(0.0f, 60.0f, 0.2f));
            }

            @Override
            public void i(InputEvent inputEvent, float x, float y, int pointer, int button) {
                if (this.busy) {
                    return;
                }
                // A second touch down while a card is held is ignored, since only the release
                // paths clear dragged.
                if (this.dragged != null) {
                    return;
                }
                CardView touched = (CardView) inputEvent.e();
                this.dragged = touched;
                this.savedZIndex = touched.b0();
                // Sets F0 to 25, above any index the relayout loops give (0 to 7), and keeps the
                // old value in savedZIndex.
                touched.F0(25);
                this.hoverTarget = null;
            }

            @Override
            public void j(InputEvent inputEvent, float x, float y, int pointer, int button) {
                if (this.busy) {
                    return;
                }
                CardView released = (CardView) inputEvent.e();
                if (!released.equals(this.dragged)) {
                    return;
                }
                released.F0(this.savedZIndex);
                // Released above 159 on Z(): with hasDrawn the card is thrown; without it the move
                // is undone.
                if (this.dragged.Z() > 159.0f) {
                    if (JutPattiScreen.this.hasDrawn) {
                        // The card just drawn from the discard pile may not be thrown back at once.
                        if (released.card.getCode() == JutPattiScreen.this.drawnCardId) {
                            // The refused card goes back to its home. After that action the hover
                            // target is sent home if its Z() is not 0, dragged is cleared so a new
                            // drag can start, and message 3 is shown. busy is never set on this
                            // path.
                            released.w(f2.a_2.t(f2.a_2.h(released.originalX, released.originalY, 0.2f), f2.a_2.p(new Runnable() {
                                @Override
                                public void run() {
                                    if (hoverTarget != null && hoverTarget.Z() != 0.0f) {
                                        hoverTarget.w(f2.a_2.g(hoverTarget.originalX, hoverTarget.originalY));
                                    }
                                    dragged = null;
                                    JutPattiScreen.this.tableEffects.showMessage(3);
                                }
                            })));
                            return;
                        }
                        // Throw: the card moves from hudGroup and cardActors to overlayGroup, the
                        // remaining cards close the gap through the relayout loop, and the card
                        // flies to a random pile slot with its rotation.
                        Position slot = JutPattiScreen.this.layout.randomLeftPoint();
                        JutPattiScreen.this.overlayGroup.J0(released);
                        JutPattiScreen.this.cardActors.remove(released);
                        for (int i3 = 0; i3 < JutPattiScreen.this.cardActors.size(); i3++) {
                            CardView handCard = JutPattiScreen.this.cardActors.get(i3);
                            handCard.F0(i3);
                            handCard.originalX = JutPattiScreen.this.slotPositions.get(i3);
                            handCard.originalY = 0.0f;
                            handCard.w(f2.a_2.s(f2.a_2.h(JutPattiScreen.this.slotPositions.get(i3), 0.0f, 0.2f)));
                        }
                        // The pile slot becomes the thrown card's home before its action starts.
                        released.originalX = slot.x;
                        released.originalY = slot.y;
                        released.B();
                        f2.j_2 rotate = f2.a_2.n(slot.rotation, 0.5f);
                        f2.f_2 moveAndRotate = f2.a_2.j(f2.a_2.h(slot.x, slot.y, 0.5f), rotate);
                        released.w(f2.a_2.t(moveAndRotate, f2.a_2.p(new Runnable() {
                            @Override
                            public void run() {
                                // dragged stays set until the throw animation ends, which blocks
                                // new touch downs during the flight; busy and hoverTarget are not
                                // reset on this path.
                                dragged = null;
                            }
                        })));
                        if (JutPattiScreen.this.game.playerState.localPlayerData.playSound) {
                            JutPattiScreen.this.game.playerState.cardThrowSound.D();
                        }
                        // Ends the turn's draw state: the next throw needs a new draw, and no card
                        // is barred from being thrown later.
                        JutPattiScreen.this.drawnCardId = 0;
                        JutPattiScreen.this.hasDrawn = false;
                        // The thrown card becomes the pile top. eventType 10 and addTableCard code
                        // 2 then report it as the same kind of throw other players produce.
                        JutPattiScreen.this.discardCard = released;
                        GameEvent event = new GameEvent();
                        event.eventType = 10;
                        event.eventPlayerIndex = JutPattiScreen.this.controller.localPlayerIndex;
                        event.cardData = released.card;
                        JutPattiScreen.this.controller.addEvent(event);
                        JutPattiScreen.this.addTableCard(JutPattiScreen.this.controller.state.players.get(JutPattiScreen.this.controller.localPlayerIndex).name, JutPattiScreen.this.controller.localPlayerIndex, 2, released.card, null);
                        CardView target = this.hoverTarget;
                        if (target != null) {
                            target.w(f2.a_2.h(target.originalX, target.originalY, 0.3f));
                            return;
                        }
                        return;
                    }
                    // No draw yet: the card goes back to its home and resetDrag runs when it
                    // arrives, while busy blocks input.
                    this.busy = true;
                    this.dragged.F0(this.savedZIndex);
                    this.dragged.w(f2.a_2.t(f2.a_2.h(released.originalX, released.originalY, 0.2f), new k_2() {
                        @Override
                        public void i() {
                            resetDrag();
                        }
                    }));
                    CardView target = this.hoverTarget;
                    if (target != null) {
                        target.w(f2.a_2.h(target.originalX, target.originalY, 0.15f));
                        return;
                    }
                    return;
                }
                // Released in the hand row without a target: returned home the same way.
                if (this.hoverTarget == null) {
                    this.busy = true;
                    this.dragged.F0(this.savedZIndex);
                    this.dragged.w(f2.a_2.t(f2.a_2.h(released.originalX, released.originalY, 0.2f), new k_2() {
                        @Override
                        public void i() {
                            resetDrag();
                        }
                    }));
                    return;
                }
                // Reorder: the card is removed first so indexOf gives the target's index in the
                // shortened list, then it is inserted before or after the target as in the pile
                // listeners.
                this.busy = true;
                JutPattiScreen.this.cardActors.remove(this.dragged);
                int indexOf = JutPattiScreen.this.cardActors.indexOf(this.hoverTarget);
                if (this.dragged.X() > JutPattiScreen.this.cardActors.get(JutPattiScreen.this.cardActors.size() - 1).X()) {
                    JutPattiScreen.this.cardActors.add(indexOf + 1, this.dragged);
                } else {
                    JutPattiScreen.this.cardActors.add(indexOf, this.dragged);
                }
                // Each card gets its own action, and only the one at the last index calls
                // resetDrag, so busy stays set until that action runs. The index test reads the
                // list size when the action finishes.
                for (int i3 = 0; i3 < JutPattiScreen.this.cardActors.size(); i3++) {
                    CardView handCard = JutPattiScreen.this.cardActors.get(i3);
                    handCard.F0(i3);
                    handCard.originalX = JutPattiScreen.this.slotPositions.get(i3);
                    handCard.originalY = 0.0f;
                    final int index = i3;
                    handCard.w(f2.a_2.t(f2.a_2.h(JutPattiScreen.this.slotPositions.get(i3), 0.0f, 0.2f), new k_2() {
                        @Override
                        public void i() {
                            if (index == JutPattiScreen.this.cardActors.size() - 1) {
                                resetDrag();
                            }
                        }
                    }));
                }
            }
        };
        // Assigned after the listeners are built; they only read controller when input arrives,
        // after construction.
        this.controller = controller;
    }

    /**
     * Runs once dealing ends. It shows the held card on the board and creates the deck actor. It
     * moves the first discard card to the same chatButtonPos, which updateLayout's turn-start and
     * draw cases check for. Then it sorts the local hand with CardNumberComparator and rebuilds
     * cardActors in that order with animations.
     */
    private void arrangeHand() {
        this.cardBoard.stacked = false;
        this.cardBoard.extraTexture = this.cardTextures.get(this.controller.state.heldCard.getCode());
        this.cardBoard.hasExtra = true;
        this.deckCard = createCardActor(null, this.backCardTexture, this.layout.chatButtonPos.x, this.layout.chatButtonPos.y);
        this.overlayGroup.J0(this.deckCard);
        // p0 is given chatButtonPos with 114 and 159, and t0 gets 114 and 0. originalX and
        // originalY are set to chatButtonPos, which HandDragListener's failed-drop branch tests
        // for.
        this.discardCard.p0(this.layout.chatButtonPos.x, this.layout.chatButtonPos.y, 114.0f, 159.0f);
        this.discardCard.t0(114.0f, 0.0f);
        CardView topDiscard = this.discardCard;
        Position drawSlot = this.layout.chatButtonPos;
        topDiscard.originalX = drawSlot.x;
        topDiscard.originalY = drawSlot.y;
        this.overlayGroup.J0(this.discardCard);
        // Sorting the model hand first fixes the order. The loop below then matches actors to
        // cards by equals, so each actor is placed at its card's sorted index.
        Collections.sort(this.controller.state.players.get(Integer.valueOf(this.controller.localPlayerIndex)).hand, CardNumberComparator.getInstance());
        List<CardView> sorted = new ArrayList<>();
        for (int i = 0; i < this.controller.state.players.get(this.controller.localPlayerIndex).hand.size(); i++) {
            Card card = this.controller.state.players.get(this.controller.localPlayerIndex).hand.get(i);
            // Each matched actor is removed from the old list, so two equal cards map to two
            // different actors; an actor with no matching card is left out of the new list.
            Iterator<CardView> it2 = this.cardActors.iterator();
            while (it2.hasNext()) {
                CardView next = it2.next();
                if (!next.card.equals(card)) {
                    continue;
                }
                next.F0(i);
                final int position = i;
                // The first action goes to half of (handStartX + X()) + index * cardScale with
                // 100, the second to the final slot with 0. Example with handStartX 200, cardScale
                // 60, X() 400 and index 2: the first target is (600 + 120) / 2 = 360, the final
                // one 320.
                float startX = this.layout.handStartX + next.X();
                float spacing = this.layout.cardScale;
                next.originalX = spacing * position + this.layout.handStartX;
                next.originalY = 0.0f;
                next.w(f2.a_2.u(f2.a_2.i((startX + position * spacing) / 2.0f, 100.0f, 0.75f, a2.d_2.H), f2.a_2.i(this.layout.cardScale * position + this.layout.handStartX, 0.0f, 1.25f, a2.d_2.O), new k_2() {
                    @Override
                    public void i() {
                        // Listeners are attached only after the animation, so cards cannot be
                        // dragged mid-flight. The card at index cardsPerPlayer - 1 also sets
                        // controller.waiting, as each updateLayout animation does when it ends.
                        next.y(JutPattiScreen.this.handCardListener);
                        if (position == JutPattiScreen.this.controller.cardsPerPlayer - 1) {
                            f1.g_2.a.b("JutPattiScreen", "Dealer index was " + JutPattiScreen.this.controller.state.dealerIndex);
                            f1.g_2.a.b("JutPattiScreen", "Reached here");
                            JutPattiScreen.this.controller.waiting = true;
                        }
                    }
                }));
                sorted.add(next);
                it2.remove();
                break;
            }
        }
        this.cardActors = sorted;
    }

    /**
     * Builds the end-of-round dialog for winner and applies the coin, point and level change to
     * LocalPlayerData, then saves it. After a delay of 4.0 it enables the two buttons and handles
     * a level-up.
     */
    private void showResult(HandPlayer winner) {
        BitmapFont windowFont = this.game.playerState.normalBoldFont;
        Color windowColor = new Color(1.0f, 1.0f, 1.0f, 1.0f);
        g2.h_2 windowBackground = new g2.h_2(this.theme.ninePatchDialogBg);
        Window.WindowStyle windowStyle = new Window.WindowStyle(windowFont, windowColor, windowBackground);
        // Input through pauseStage's g0() is switched off while the dialog is up; the play-again
        // button switches it back on.
        this.pauseStage.g0().B0(false);
        this.gameStage.P(this.dimBackground);
        Window dialog = new Window("", windowStyle);
        dialog.O1(true);
        dialog.P1(false);
        dialog.Q1(false);
        dialog.y0(this.layout.screenWidth, this.layout.screenHeight);
        dialog.v0(0.0f, 0.0f);
        boolean localDigits = false;
        Color dialogTitleColor = this.theme.dialogTitleColor;
        Color textColor = this.game.playerState.textColor;
        Label.LabelStyle smallStyle = new Label.LabelStyle(this.game.playerState.normalBoldFont, textColor);
        Label.LabelStyle titleStyle = new Label.LabelStyle(this.game.playerState.contentTitleFont, dialogTitleColor);
        Label.LabelStyle devanagariStyle = new Label.LabelStyle(this.game.playerState.dashFont, textColor);
        Label.LabelStyle nameStyle = new Label.LabelStyle(this.game.playerState.boldFont, textColor);
        int margin = this.layout.marginRight;
        // Language 1 switches every number in the dialog to DevanagariTransliterator.encodeLong
        // output.
        if (this.game.playerState.localPlayerData.language == 1) {
            localDigits = true;
        }
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle(new g2.h_2(this.theme.ninePatchDialogButtonBg), new g2.h_2(this.theme.ninePatchDialogButtonBgPressed), null, this.game.playerState.headingFont);
        TextButton playAgainButton = new TextButton(this.game.playerState.bundle.g("marriage_game_scores_play_again"), buttonStyle);
        playAgainButton.B0(false);
        TextButton quitButton = new TextButton(this.game.playerState.bundle.g("marriage_game_scores_quit_game"), buttonStyle);
        quitButton.B0(false);
        playAgainButton.v0((this.layout.screenWidth - 275) - margin, 10.0f);
        playAgainButton.y0(275.0f, 50.0f);
        quitButton.y0(275.0f, 50.0f);
        quitButton.v0(((this.layout.screenWidth - 275) - margin) - 300, 10.0f);
        if (localDigits) {
            playAgainButton.U1().r(6.0f);
        }
        // Play again closes the dialog, unpauses and sets controller.waiting so the next queued
        // event is processed.
        playAgainButton.y(new g2.d_2() {
            @Override
            public void l(InputEvent inputEvent, float x, float y) {
                dialog.k0();
                JutPattiScreen.this.paused = false;
                JutPattiScreen.this.pauseStage.g0().B0(true);
                JutPattiScreen.this.dimBackground.k0();
                JutPattiScreen.this.controller.waiting = true;
            }
        });
        // Quit stops the controller thread before replacing the screen.
        quitButton.y(new g2.d_2() {
            @Override
            public void l(InputEvent inputEvent, float x, float y) {
                JutPattiScreen.this.controller.stopThread();
                MarriageGame currentGame = JutPattiScreen.this.game;
                currentGame.setScreen(new MainScreen(currentGame));
            }
        });
        dialog.J0(playAgainButton);
        int contentWidth = this.layout.screenWidth - 680;
        Image progressBg = new Image(this.theme.levelProgressBg);
        progressBg.y0(426.0f, 22.0f);
        progressBg.v0((this.layout.screenWidth - 426) / 2.0f, this.layout.screenHeight - 100);
        dialog.J0(progressBg);
        Image levelIcon = new Image(this.game.playerState.levelIcon);
        levelIcon.y0(30.0f, 30.0f);
        levelIcon.v0(progressBg.X(), progressBg.Z() + 30.0f);
        dialog.J0(levelIcon);
        Image coinIcon = new Image(this.game.playerState.coinsIcon);
        coinIcon.y0(40.0f, 30.0f);
        coinIcon.v0(progressBg.X() + 380.0f, progressBg.Z() + 30.0f);
        dialog.J0(coinIcon);
        // Meld groups come from the strategy for a copy of the winner's hand, so grouping cannot
        // reorder winner.hand itself.
        List<List<Card>> groups = this.controller.strategy.groupMelds(new ArrayList<>(winner.hand), this.controller.state.jokerRank);
        int tableId = this.game.playerState.selectedCardsPack.id;
        // cardGap depends on the selected card pack id: 35 for id 2, 40 for id 4, 25 otherwise.
        int cardGap = tableId == 2 ? 35 : tableId == 4 ? 40 : 25;
        // Width of the card row: each group adds cardGap per card, then swaps its last gap for 50,
        // and 80 is added at the end. Example with cardGap 25 and groups of 3 and 4: 75 becomes
        // 100, 200 becomes 225, plus 80 gives 305, so startX = (screenWidth - 680 - 305) / 2 +
        // 340.
        Iterator<List<Card>> it2 = groups.iterator();
        int groupsWidth = 0;
        while (it2.hasNext()) {
            for (Card card : it2.next()) {
                groupsWidth += cardGap;
            }
            groupsWidth = (groupsWidth - cardGap) + 50;
        }
        groupsWidth += 80;
        int startX = (contentWidth - groupsWidth) / 2 + 340;
        int rowY = this.layout.screenHeight - 10 - 112 - 130;
        // Faces are cropped to 0.7 of the c() and b() values of the texture for code 11, the same
        // crop for every card.
        int regionWidth = (int) (this.cardTextures.get(11).c() * 0.7f);
        int regionHeight = (int) (this.cardTextures.get(11).b() * 0.7f);
        int offset = 0;
        // Draws with the same spacing as the width sum: cardGap between cards of a group and 50
        // between groups.
        for (int i = 0; i < groups.size(); i++) {
            List<Card> group = groups.get(i);
            for (int j = 0; j < group.size(); j++) {
                TextureRegion face = this.cardTextures.get(group.get(j).getCode());
                TextureRegion cropped = new TextureRegion(face, 0, 0, regionWidth, regionHeight);
                Image image = new Image(cropped);
                image.y0(80.0f, 112.0f);
                image.v0(startX + offset, rowY);
                offset += cardGap;
                dialog.J0(image);
            }
            offset = (offset - cardGap) + 50;
        }
        Image divider = new Image(this.game.playerState.btnSeparator);
        divider.v0(margin, rowY);
        divider.y0(this.layout.screenWidth - (margin * 2), 5.0f);
        dialog.J0(divider);
        Label finishedByLabel = new Label(this.game.playerState.bundle.g("marriage_game_scores_finished_by"), titleStyle);
        finishedByLabel.C0(340.0f);
        finishedByLabel.v0(0.0f, levelIcon.Z());
        finishedByLabel.P0(1);
        Label jokersLabel = new Label(this.game.playerState.bundle.g("jut_patti_game_all_joker_cards"), titleStyle);
        jokersLabel.C0(340.0f);
        jokersLabel.P0(1);
        jokersLabel.v0(this.layout.screenWidth - 380, levelIcon.Z());
        dialog.J0(finishedByLabel);
        dialog.J0(jokersLabel);
        // Joker images use codes made by putting 1 to 4 in front of jokerRank; rank 7 gives 17,
        // 27, 37 and 47.
        Image firstJoker = new Image(new TextureRegion(this.cardTextures.get(Integer.parseInt("1" + this.controller.state.jokerRank)), 0, 0, 70, 70));
        firstJoker.v0((this.layout.screenWidth - 350) + 65, jokersLabel.Z() - 80.0f);
        firstJoker.y0(70.0f, 70.0f);
        dialog.J0(firstJoker);
        Image secondJoker = new Image(new TextureRegion(this.cardTextures.get(Integer.parseInt("2" + this.controller.state.jokerRank)), 0, 0, 70, 70));
        secondJoker.v0(firstJoker.X() + 80.0f, jokersLabel.Z() - 80.0f);
        secondJoker.y0(70.0f, 70.0f);
        dialog.J0(secondJoker);
        Image thirdJoker = new Image(new TextureRegion(this.cardTextures.get(Integer.parseInt("3" + this.controller.state.jokerRank)), 0, 0, 70, 70));
        thirdJoker.v0((this.layout.screenWidth - 350) + 65, secondJoker.Z() - 80.0f);
        thirdJoker.y0(70.0f, 70.0f);
        dialog.J0(thirdJoker);
        Image fourthJoker = new Image(new TextureRegion(this.cardTextures.get(Integer.parseInt("4" + this.controller.state.jokerRank)), 0, 0, 70, 70));
        fourthJoker.v0(firstJoker.X() + 80.0f, secondJoker.Z() - 80.0f);
        fourthJoker.y0(70.0f, 70.0f);
        dialog.J0(fourthJoker);
        dialog.J0(quitButton);
        Image avatarFrame = new Image(this.game.playerState.selectedTheme.playerIconOverlay);
        avatarFrame.y0(110.0f, 110.0f);
        avatarFrame.v0(115.0f, finishedByLabel.Z() - 120.0f);
        // The winner's picture is loaded by firstName. On failure playerIcons entry 0 is used,
        // placed at the same offset of 13 inside avatarFrame.
        TextureCache.getPlayerTexture(winner.firstName, new TextureCache.TextureCallback() {
            @Override
            public void onLoaded(Texture texture) {
                Image photo = new Image(texture);
                photo.y0(83.0f, 83.0f);
                photo.v0(avatarFrame.X() + 13.0f, avatarFrame.Z() + 13.0f);
                dialog.J0(photo);
            }

            @Override
            public void onFailed() {
                Image photo = new Image(JutPattiScreen.this.game.playerState.playerIcons.get(0));
                photo.y0(83.0f, 83.0f);
                photo.v0(avatarFrame.X() + 13.0f, avatarFrame.Z() + 13.0f);
                dialog.J0(photo);
            }
        });
        dialog.J0(avatarFrame);
        // Names containing Devanagari go through toLegacyFont and use dashFont.
        Label nameLabel = DevanagariTransliterator.containsDevanagari(winner.name) ? new Label(DevanagariTransliterator.toLegacyFont(winner.name), devanagariStyle) : new Label(winner.name, nameStyle);
        nameLabel.P0(1);
        nameLabel.C0(340.0f);
        nameLabel.v0(0.0f, avatarFrame.Z() - 35.0f);
        dialog.J0(nameLabel);
        this.gameStage.P(dialog);
        // A loss costs stake. A win earns stake times the number of other players, counted over
        // keys 0 to 4; stake 10 with four players gives +30. Points are 5 for a win and 1
        // otherwise.
        int coinChange = -this.controller.stake;
        int pointsGained;
        if (winner.seat == this.controller.localPlayerIndex) {
            int playerCount = 0;
            for (int i = 0; i < 5; i++) {
                if (this.controller.state.players.containsKey(i)) {
                    playerCount++;
                }
            }
            coinChange = this.controller.stake * (playerCount - 1);
            pointsGained = 5;
        } else {
            pointsGained = 1;
        }
        LocalPlayerData playerData = this.game.playerState.localPlayerData;
        int selfPoints = playerData.selfPoints;
        int selfLevel = playerData.selfLevel;
        int selfCoins = playerData.selfCoins;
        // Reaching the next level needs selfLevel * 110 points.
        int levelTarget = selfLevel * 110;
        Label levelLabel = new Label(localDigits ? DevanagariTransliterator.encodeLong(selfLevel) : "" + selfLevel, smallStyle);
        levelLabel.v0(levelIcon.X() + 40.0f, levelIcon.Z() - 3.0f);
        dialog.J0(levelLabel);
        int newCoins = selfCoins + coinChange;
        int newPoints = selfPoints + pointsGained;
        String coinsText;
        if (localDigits) {
            coinsText = DevanagariTransliterator.encodeLong(newCoins) + " -" + DevanagariTransliterator.encodeLong(coinChange) + "_";
        } else {
            coinsText = newCoins + " (" + coinChange + ")";
        }
        // The colour tag is red for a negative change and green otherwise. It goes into the label
        // text only, while the measured string has no tag.
        String coinColor = coinChange < 0 ? "[#e85c5eff]" : "[#59e912ff]";
        this.game.playerState.glyphLayout.h(this.game.playerState.normalBoldFont, coinsText);
        // The D0 argument subtracts glyphLayout's d, measured from coinsText, so a longer coin
        // text lowers it.
        coinIcon.D0(progressBg.X() + 426.0f - this.game.playerState.glyphLayout.d - 52.0f);
        Label coinsLabel = localDigits ? new Label(DevanagariTransliterator.encodeLong(newCoins) + coinColor + " -" + DevanagariTransliterator.encodeLong(coinChange) + "_", smallStyle) : new Label(newCoins + coinColor + " (" + coinChange + ")", smallStyle);
        coinsLabel.v0(coinIcon.X() + 50.0f, coinIcon.Z() - 3.0f);
        dialog.J0(coinsLabel);
        int newLevel;
        boolean levelUp;
        // A level-up takes at most one step, since the target is subtracted once. Example: level 2
        // (target 220) with 218 points and a win of 5 gives 223, so level 3 with 3 points and a
        // bar maximum of 330.
        if (newPoints >= levelTarget) {
            newLevel = selfLevel + 1;
            newPoints -= levelTarget;
            levelUp = true;
        } else {
            newLevel = selfLevel;
            levelUp = false;
        }
        // progressMax is based on the level reached after this round.
        int progressMax = newLevel * 110;
        ProgressBar progressBar = new ProgressBar(this.game.playerState.levelProgressGrad, progressMax, newPoints);
        progressBar.v0(progressBg.X(), progressBg.Z());
        dialog.J0(progressBar);
        Label targetLabel = localDigits ? new Label(DevanagariTransliterator.encodeLong(progressMax), smallStyle) : new Label("" + progressMax, smallStyle);
        targetLabel.v0(progressBg.X() + progressBg.W() + 10.0f, localDigits ? progressBg.Z() - 10.0f : progressBg.Z() - 5.0f);
        dialog.J0(targetLabel);
        String pointsText = localDigits ? DevanagariTransliterator.encodeLong(newPoints) + "-\u00b1" + DevanagariTransliterator.encodeLong(pointsGained) + "_" : newPoints + "(+" + pointsGained + ")";
        this.game.playerState.glyphLayout.h(this.game.playerState.normalBoldFont, pointsText);
        Label pointsLabel = localDigits ? new Label(DevanagariTransliterator.encodeLong(newPoints) + "[#59e912ff]-\u00b1" + DevanagariTransliterator.encodeLong(pointsGained) + "_", smallStyle) : new Label(newPoints + "[#59e912ff](+" + pointsGained + ")", smallStyle);
        pointsLabel.v0(progressBg.X() - this.game.playerState.glyphLayout.d - 10.0f, localDigits ? progressBg.Z() - 10.0f : progressBg.Z() - 5.0f);
        dialog.J0(pointsLabel);
        // New values are written into LocalPlayerData and passed to saveProgress, so the screen
        // and the helper hold the same numbers.
        LocalPlayerData savedData = this.game.playerState.localPlayerData;
        savedData.selfCoins = newCoins;
        savedData.selfLevel = newLevel;
        savedData.selfPoints = newPoints;
        this.game.helper.saveProgress(newCoins, newLevel, newPoints);
        // After 4.0 the buttons become usable. On a level-up the label shows selfLevel + 1, a
        // leaderboard entry is submitted only from level 20, and a JutSingleCoordinator gets stake
        // set to twice the new level.
        z_2.d(new z_2.a_2() {
            @Override
            public void run() {
                MarriageGame currentGame = JutPattiScreen.this.game;
                currentGame.services.show(currentGame.playerState.localPlayerData.isPro);
                playAgainButton.B0(true);
                quitButton.B0(true);
                if (levelUp) {
                    if (JutPattiScreen.this.game.playerState.localPlayerData.playSound) {
                        JutPattiScreen.this.game.playerState.alertSound.D();
                    }
                    levelLabel.T0(JutPattiScreen.this.game.playerState.localPlayerData.language == 1 ? DevanagariTransliterator.encodeLong(selfLevel + 1) : "" + (selfLevel + 1));
                    if (JutPattiScreen.this.game.playerState.localPlayerData.selfLevel >= 20) {
                        FireBaseLeaderboard leaderboard = new FireBaseLeaderboard();
                        MarriageGame leaderboardGame = JutPattiScreen.this.game;
                        LocalPlayerData data = leaderboardGame.playerState.localPlayerData;
                        leaderboard.lv = data.selfLevel;
                        leaderboard.name = data.selfPlayerName;
                        leaderboard.url = leaderboardGame.helper.getPhotoUrl();
                        JutPattiScreen.this.game.helper.submitScore(leaderboard);
                    }
                    if (JutPattiScreen.this.controller instanceof JutSingleCoordinator) {
                        JutPattiScreen.this.controller.stake = JutPattiScreen.this.game.playerState.localPlayerData.selfLevel * 2;
                    }
                }
            }
        }, 4.0f);
    }

    /**
     * Rebuilds the table from controller.state. It removes and recreates all five seats and
     * positions the board. It clears and re-adds both card groups, recreates the hand and pile
     * actors and resets the turn state.
     */
    protected void resetTable() {
        for (int i = 0; i < 5; i++) {
            if (this.seats.containsKey(Integer.valueOf(i))) {
                this.seats.get(Integer.valueOf(i)).k0();
            }
        }
        this.seats.clear();
        List<Integer> usedAvatars = new ArrayList<>();
        // Seats fill positions 0 to 4 starting with the local player and wrapping after 4.
        // Example: local index 2 gives positions 0 to 4 to players 2, 3, 4, 0 and 1.
        int seatIndex = this.controller.localPlayerIndex;
        for (int i4 = 0; i4 < 5; i4++) {
            PlainSeat seat = new PlainSeat(i4, this.game.playerState, this.controller.pointLimit);
            seat.y0(110.0f, 110.0f);
            seat.v0(this.layout.positions.get(i4).x, this.layout.positions.get(i4).y);
            this.gameStage.P(seat);
            this.seats.put(Integer.valueOf(seatIndex), seat);
            if (this.controller.state.players.containsKey(Integer.valueOf(seatIndex))) {
                HandPlayer player = this.controller.state.players.get(Integer.valueOf(seatIndex));
                seat.nameVisible = false;
                seat.empty = false;
                seat.spinning = false;
                boolean devanagari = false;
                // Any Devanagari character switches the label to toLegacyFont and dashFont.
                for (char c : player.name.toCharArray()) {
                    if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.DEVANAGARI) {
                        devanagari = true;
                        break;
                    }
                }
                if (devanagari) {
                    seat.setLabel(DevanagariTransliterator.toLegacyFont(player.name), this.game.playerState.dashFont, true);
                } else {
                    seat.setLabel(player.name, this.game.playerState.boldFont, false);
                }
                if (player.seat == this.controller.localPlayerIndex) {
                    ResourcesManager assets = this.game.playerState;
                    Texture texture = assets.playerPhotoTexture;
                    if (texture != null) {
                        seat.avatar = texture;
                    }
                    seat.avatarIcon = assets.playerIcons.get(0);
                } else {
                    // Pick a random bot avatar (1..4) not yet used at this table.
                    int nextInt = this.game.random.nextInt(4);
                    // nextInt(4) plus one gives 1 to 4. With five seats there are at most four
                    // other players, so a free number always remains.
                    while (true) {
                        nextInt++;
                        if (!usedAvatars.contains(Integer.valueOf(nextInt))) {
                            break;
                        } else {
                            nextInt = this.game.random.nextInt(4);
                        }
                    }
                    usedAvatars.add(Integer.valueOf(nextInt));
                    seat.avatarIcon = this.game.playerState.playerIcons.get(nextInt);
                }
            }
            if (seatIndex == 4) {
                seatIndex = 0;
            } else {
                seatIndex++;
            }
        }
        // The board is created once and reused. Each reset moves it to chatPos and clears stacked
        // and extra before the held card sets them again.
        if (this.cardBoard == null) {
            this.cardBoard = new DeckPile(this.backCardTexture, 114, 159);
            this.cardBoard.y0(213.0f, 167.0f);
            this.gameStage.P(this.cardBoard);
        }
        this.cardBoard.v0(this.layout.chatPos.x, this.layout.chatPos.y);
        this.cardBoard.stacked = false;
        this.cardBoard.hasExtra = false;
        this.cardBoard.extraTexture = null;
        if (this.controller.state.heldCard != null) {
            this.cardBoard.extraTexture = this.cardTextures.get(this.controller.state.heldCard.getCode());
            this.cardBoard.hasExtra = true;
        }
        // Groups with a non-null T() are emptied and removed before being added again, so each
        // reset starts with both groups empty and hudGroup added after overlayGroup.
        if (this.overlayGroup.T() != null) {
            this.overlayGroup.N0();
            this.overlayGroup.z();
            this.overlayGroup.k0();
        }
        if (this.hudGroup.T() != null) {
            this.hudGroup.N0();
            this.hudGroup.z();
            this.hudGroup.k0();
        }
        this.gameStage.P(this.overlayGroup);
        this.gameStage.P(this.hudGroup);
        this.cardActors.clear();
        // Hand actors are placed in the natural card order at cardScale * index, without
        // handStartX; arrangeHand later resorts them with CardNumberComparator.
        if (this.controller.state.players.get(this.controller.localPlayerIndex).hand != null && this.controller.state.players.get(Integer.valueOf(this.controller.localPlayerIndex)).hand.size() != 0) {
            Collections.sort(this.controller.state.players.get(Integer.valueOf(this.controller.localPlayerIndex)).hand);
            for (int i5 = 0; i5 < this.controller.state.players.get(this.controller.localPlayerIndex).hand.size(); i5++) {
                Card card = this.controller.state.players.get(this.controller.localPlayerIndex).hand.get(i5);
                CardView handCard = createCardActor(card, this.cardTextures.get(card.getCode()), this.layout.cardScale * i5, 0.0f);
                handCard.y(this.handCardListener);
                this.hudGroup.J0(handCard);
                this.cardActors.add(handCard);
            }
        }
        ((Table) this.cardScrollPane.p1()).N0();
        // Each earlier discard becomes a dimmed pile card at a random slot and rotation.
        if (this.controller.state.discards != null && this.controller.state.discards.size() != 0) {
            for (Card card2 : this.controller.state.discards) {
                Position slot = this.layout.randomLeftPoint();
                CardView pileCard = createCardActor(card2, this.cardTextures.get(card2.getCode()), slot.x, slot.y);
                pileCard.x0(slot.rotation);
                pileCard.dimmed = true;
                this.overlayGroup.J0(pileCard);
            }
        }
        // Old deck and discard actors are removed only while T() is non-null. The fields keep
        // pointing at them unless the finished branch replaces them.
        CardView oldDeckCard = this.deckCard;
        if (oldDeckCard != null && oldDeckCard.T() != null) {
            this.deckCard.k0();
        }
        CardView oldDiscardCard = this.discardCard;
        if (oldDiscardCard != null && oldDiscardCard.T() != null) {
            this.discardCard.k0();
        }
        // For a finished state the deck top is shown face down and lastCard, when present, becomes
        // the pile top.
        if (this.controller.state.finished) {
            Card top = this.controller.state.deck.peek();
            this.deckCard = createCardActor(top, this.backCardTexture, this.layout.chatButtonPos.x, this.layout.chatButtonPos.y);
            this.overlayGroup.J0(this.deckCard);
            Position slot = this.layout.randomLeftPoint();
            if (this.controller.state.lastCard != null) {
                this.discardCard = createCardActor(this.controller.state.lastCard, this.cardTextures.get(this.controller.state.lastCard.getCode()), slot.x, slot.y);
                this.discardCard.x0(slot.rotation);
                this.overlayGroup.J0(this.discardCard);
            }
        }
        // Turn state starts fresh for every rebuilt table.
        this.hasDrawn = false;
        this.drawnCardId = 0;
        this.paused = false;
    }

    /**
     * Animates the deal. The first discard card is built from lastCard and the board moves next to
     * the dealer. Then cardsPerPlayer rounds deal one card per occupied seat, starting after the
     * dealer.
     */
    protected void dealCards() {
        this.discardCard = createCardActor(this.controller.state.lastCard, this.cardTextures.get(this.controller.state.lastCard.getCode()), 0.0f, 0.0f);
        PlainSeat dealerSeat = this.seats.get(Integer.valueOf(this.controller.state.dealerIndex));
        addTableCard(this.controller.state.players.get(this.controller.state.dealerIndex).name, this.controller.state.dealerIndex, 10, null, null);
        this.cardBoard.v0(dealerSeat.X() + 40.0f, dealerSeat.Z() - 40.0f);
        this.cardBoard.stacked = true;
        // Each dealt card takes step and starts step after the previous one. Example with four
        // players: 2 / (4 * 21) ≈ 0.024.
        final float step = 2.0f / (this.controller.state.players.size() * 21);
        float startX = this.cardBoard.X() + this.cardBoard.W() - 114.0f - 39.0f;
        float startY = this.cardBoard.Z() + this.cardBoard.K() - 159.0f - 14.0f;
        float delay = 0.0f;
        for (int i = 0; i < this.controller.cardsPerPlayer; i++) {
            // The inner loop visits all five seat indices, starting after the dealer and ending on
            // the dealer at i4 == 4, because five increments wrap back. The final card of the last
            // round therefore goes to the dealer's seat.
            int seatIndex = this.controller.state.dealerIndex;
            for (int i4 = 0; i4 < 5; i4++) {
                if (seatIndex == 4) {
                    seatIndex = 0;
                } else {
                    seatIndex++;
                }
                AbstractScorePlayer gameController = this.controller;
                // Local cards are real face-up actors added to hudGroup and cardActors; they fly
                // to their slot from the board corner.
                if (seatIndex == gameController.localPlayerIndex) {
                    final Card card = gameController.state.players.get(this.controller.localPlayerIndex).hand.get(i);
                    final CardView handCard = createCardActor(card, this.cardTextures.get(card.getCode()), (int) startX, (int) startY);
                    this.hudGroup.J0(handCard);
                    this.cardActors.add(handCard);
                    Layout tableLayout = this.layout;
                    // Only dealt cards advance delay; empty seats add nothing.
                    final f2.b_2 delayed = f2.a_2.c(delay, f2.a_2.h((i * tableLayout.cardScale) + tableLayout.handStartX, 0.0f, step));
                    delay += step;
                    // The card flagged last ends the deal: its callback moves the board back to
                    // chatPos, sets the joker label and calls arrangeHand.
                    final boolean last = i == this.controller.cardsPerPlayer - 1 && i4 == 4;
                    handCard.w(f2.a_2.t(delayed, f2.a_2.p(new Runnable() {
                        @Override
                        public void run() {
                            if (JutPattiScreen.this.game.playerState.localPlayerData.playSound) {
                                JutPattiScreen.this.game.playerState.cardThrowSound.D();
                            }
                            if (last) {
                                JutPattiScreen.this.cardBoard.w(f2.a_2.t(f2.a_2.h(JutPattiScreen.this.layout.chatPos.x, JutPattiScreen.this.layout.chatPos.y, step + 0.5f), new k_2() {
                                    @Override
                                    public void i() {
                                        int rank = JutPattiScreen.this.controller.state.jokerRank;
                                        if (rank == 1) {
                                            JutPattiScreen.this.jokerLabel.T0("A");
                                        } else if (rank == 11) {
                                            JutPattiScreen.this.jokerLabel.T0("J");
                                        } else if (rank == 12) {
                                            JutPattiScreen.this.jokerLabel.T0("Q");
                                        } else if (rank == 13) {
                                            JutPattiScreen.this.jokerLabel.T0("K");
                                        } else {
                                            JutPattiScreen.this.jokerLabel.T0("" + JutPattiScreen.this.controller.state.jokerRank);
                                        }
                                        JutPattiScreen.this.arrangeHand();
                                    }
                                }));
                            }
                        }
                    })));
                } else if (!gameController.state.players.containsKey(Integer.valueOf(seatIndex))) {
                    // An empty seat on the final visit also ends the deal, at once rather than
                    // after a card animation.
                    if (i == this.controller.cardsPerPlayer - 1 && i4 == 4) {
                        this.cardBoard.w(f2.a_2.t(f2.a_2.h(this.layout.chatPos.x, this.layout.chatPos.y, 0.5f + step), new k_2() {
                            @Override
                            public void i() {
                                int rank = JutPattiScreen.this.controller.state.jokerRank;
                                if (rank == 1) {
                                    JutPattiScreen.this.jokerLabel.T0("A");
                                } else if (rank == 11) {
                                    JutPattiScreen.this.jokerLabel.T0("J");
                                } else if (rank == 12) {
                                    JutPattiScreen.this.jokerLabel.T0("Q");
                                } else if (rank == 13) {
                                    JutPattiScreen.this.jokerLabel.T0("K");
                                } else {
                                    JutPattiScreen.this.jokerLabel.T0("" + JutPattiScreen.this.controller.state.jokerRank);
                                }
                                JutPattiScreen.this.arrangeHand();
                            }
                        }));
                    }
                } else {
                    // Other players get a temporary face-down card that flies to their seat and is
                    // removed on arrival.
                    final CardView flyingCard = new CardView(null, this.backCardTexture, this.game.playerState.selectedCardsPack.cardsOverLayAlpha);
                    flyingCard.p0(startX, startY, 114.0f, 159.0f);
                    this.gameStage.P(flyingCard);
                    float seatX = this.seats.get(seatIndex).X();
                    float seatY = this.seats.get(seatIndex).Z();
                    final boolean last = i == this.controller.cardsPerPlayer - 1 && i4 == 4;
                    f2.b_2 delayed = f2.a_2.c(delay, f2.a_2.t(f2.a_2.h(seatX, seatY, step), f2.a_2.p(new Runnable() {
                        @Override
                        public void run() {
                            flyingCard.k0();
                            if (last) {
                                JutPattiScreen.this.cardBoard.w(f2.a_2.t(f2.a_2.h(JutPattiScreen.this.layout.chatPos.x, JutPattiScreen.this.layout.chatPos.y, step + 0.5f), new k_2() {
                                    @Override
                                    public void i() {
                                        int rank = JutPattiScreen.this.controller.state.jokerRank;
                                        if (rank == 1) {
                                            JutPattiScreen.this.jokerLabel.T0("A");
                                        } else if (rank == 11) {
                                            JutPattiScreen.this.jokerLabel.T0("J");
                                        } else if (rank == 12) {
                                            JutPattiScreen.this.jokerLabel.T0("Q");
                                        } else if (rank == 13) {
                                            JutPattiScreen.this.jokerLabel.T0("K");
                                        } else {
                                            JutPattiScreen.this.jokerLabel.T0("" + JutPattiScreen.this.controller.state.jokerRank);
                                        }
                                        JutPattiScreen.this.arrangeHand();
                                    }
                                }));
                            }
                        }
                    })));
                    delay += step;
                    flyingCard.w(delayed);
                }
            }
        }
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        // On top of the base UI this adds the joker value label, its caption, the table logo and
        // the show button.
        this.layout.layoutWideScreen();
        Label.LabelStyle jokerStyle = new Label.LabelStyle(this.game.playerState.boldFont, this.game.playerState.textColor);
        Label valueLabel = new Label("", jokerStyle);
        this.jokerLabel = valueLabel;
        Position valueSlot = this.layout.dialogBottomPos;
        valueLabel.v0(valueSlot.x, valueSlot.y);
        this.jokerLabel.C0(210.0f);
        this.jokerLabel.P0(1);
        this.gameStage.P(this.jokerLabel);
        Label captionLabel = new Label(this.game.playerState.bundle.g("jut_patti_game_joker_card_label"), this.game.playerState.skin, "normal_text_light_style");
        Position captionSlot = this.layout.dialogLowerPos;
        captionLabel.v0(captionSlot.x, captionSlot.y);
        captionLabel.q0(this.theme.textColor);
        captionLabel.C0(210.0f);
        captionLabel.P0(1);
        this.gameStage.P(captionLabel);
        Image logo = new Image(this.theme.jutPattiTableLogoText);
        logo.y0(212.0f, 46.0f);
        Position logoSlot = this.layout.centerCardPos;
        logo.v0(logoSlot.x + 70, logoSlot.y + 65);
        this.gameStage.P(logo);
        TextButton showButton = new TextButton(this.game.playerState.bundle.g("jut_patti_game_show_btn"), this.playButtonStyle);
        showButton.y0(210.0f, 95.0f);
        showButton.U1().z(210.0f);
        if (this.game.playerState.localPlayerData.language == 1) {
            showButton.U1().r(5.0f);
        }
        showButton.T1().P0(1);
        Position buttonSlot = this.layout.dialogPos;
        showButton.v0(buttonSlot.x, buttonSlot.y);
        showButton.y(new g2.d_2() {
            private long lastClick = 0;

            @Override
            public void l(InputEvent inputEvent, float x, float y) {
                // Ignore repeated taps within one second.
                if (System.currentTimeMillis() - this.lastClick < 1000) {
                    return;
                }
                this.lastClick = System.currentTimeMillis();
                if (JutPattiScreen.this.paused) {
                    return;
                }
                // Only the player at leaderIndex may show, and only after drawing. The hand must
                // have zero unmatched cards by countUnmatched with jokerRank, otherwise message 18
                // is shown. Without a draw, message 19 is shown.
                if (JutPattiScreen.this.controller.state.leaderIndex != JutPattiScreen.this.controller.localPlayerIndex) {
                    return;
                }
                if (JutPattiScreen.this.hasDrawn) {
                    if (JutPattiScreen.this.controller.strategy.countUnmatched(JutPattiScreen.this.controller.state.players.get(Integer.valueOf(JutPattiScreen.this.controller.localPlayerIndex)).hand, JutPattiScreen.this.controller.state.jokerRank, null) == 0) {
                        GameEvent event = new GameEvent();
                        event.eventPlayerIndex = JutPattiScreen.this.controller.localPlayerIndex;
                        event.eventType = 11;
                        // The show event carries the model hand list itself, not a copy.
                        event.cardsListData = JutPattiScreen.this.controller.state.players.get(JutPattiScreen.this.controller.localPlayerIndex).hand;
                        JutPattiScreen.this.controller.addEvent(event);
                        return;
                    }
                    JutPattiScreen.this.tableEffects.showMessage(18);
                    return;
                }
                JutPattiScreen.this.tableEffects.showMessage(19);
            }
        });
        this.gameStage.P(showButton);
    }

    /**
     * Processes one queued GameEvent per call and returns at once when the queue is empty. Each
     * branch starts its animation and sets controller.waiting when that finishes or right away.
     */
    @Override
    protected void updateLayout() {
        GameEvent poll = this.controller.eventQueue.poll();
        if (poll == null) {
            return;
        }
        switch (poll.eventType) {
            // 41 rebuilds the table.
            case 41:
                resetTable();
                this.controller.waiting = true;
                return;
            // 6 starts the deal animation; waiting is set later by arrangeHand.
            case 6:
                dealCards();
                MarriageGame dealGame = this.game;
                dealGame.services.hide(dealGame.playerState.localPlayerData.isPro);
                return;
            // 7 starts a turn: the deck actor is recreated if it was detached or null, otherwise
            // pointed at the current top card.
            case 7:
                Card top = this.controller.state.deck.peek();
                CardView currentDeckCard = this.deckCard;
                if (currentDeckCard != null && currentDeckCard.T() == null) {
                    this.deckCard = createCardActor(top, this.backCardTexture, this.layout.chatButtonPos.x, this.layout.chatButtonPos.y);
                    this.overlayGroup.J0(this.deckCard);
                }
                if (this.deckCard == null) {
                    this.deckCard = createCardActor(top, this.backCardTexture, this.layout.chatButtonPos.x, this.layout.chatButtonPos.y);
                    this.overlayGroup.J0(this.deckCard);
                } else {
                    // d1 runs on the pair only when both coordinates of the discard card differ
                    // from chatButtonPos; a card sharing either one is left as it is.
                    if (this.discardCard.X() != this.layout.chatButtonPos.x && this.discardCard.Z() != this.layout.chatButtonPos.y) {
                        this.overlayGroup.d1(this.discardCard, this.deckCard);
                    }
                    this.deckCard.card = top;
                }
                // On the local turn the discard card becomes active, both pile drag listeners are
                // attached, and every dimmed pile card is highlighted.
                if (poll.eventPlayerIndex == this.controller.localPlayerIndex) {
                    this.discardCard.dimmed = false;
                    this.discardCard.highlighted = false;
                    this.discardCard.y(this.handDragListener);
                    this.deckCard.y(this.discardDragListener);
                    if (this.game.playerState.localPlayerData.playSound) {
                        this.game.playerState.playerTurnSound.D();
                    }
                    Iterator<com.badlogic.gdx.scenes.scene2d.a_2> it2 = this.overlayGroup.U0().iterator();
                    while (it2.hasNext()) {
                        CardView pileCard = (CardView) it2.next();
                        if (pileCard.dimmed) {
                            pileCard.highlighted = true;
                        }
                    }
                }
                // Needs seats for every key 0 to 4, which resetTable provides.
                for (int i = 0; i < 5; i++) {
                    this.seats.get(Integer.valueOf(i)).spinning = false;
                }
                this.seats.get(Integer.valueOf(poll.eventPlayerIndex)).spinning = true;
                this.seats.get(Integer.valueOf(poll.eventPlayerIndex)).startTurn();
                this.controller.waiting = true;
                return;
            // 8: the discard card flies to the picking seat and is removed, and the pile top stays
            // null until the next throw.
            case 8:
                float pickX = this.seats.get(Integer.valueOf(poll.eventPlayerIndex)).X();
                float pickY = this.seats.get(Integer.valueOf(poll.eventPlayerIndex)).Z();
                if (this.game.playerState.localPlayerData.playSound) {
                    this.game.playerState.cardPickSound.D();
                }
                m_2 pickSequence = f2.a_2.t(f2.a_2.h(pickX, pickY, 0.75f), new k_2() {
                    @Override
                    public void i() {
                        JutPattiScreen.this.discardCard.k0();
                        JutPattiScreen.this.discardCard = null;
                        JutPattiScreen.this.controller.waiting = true;
                    }
                });
                this.discardCard.w(pickSequence);
                addTableCard(this.controller.state.players.get(poll.eventPlayerIndex).name, poll.eventPlayerIndex, 3, this.discardCard.card, null);
                return;
            // 9: the deck card flies to the drawing seat. When the discard card shares the deck
            // position, it first runs f2.a_2.e(-250, -100, 0.2f), and the draw starts only after
            // that.
            case 9:
                float drawX = this.seats.get(Integer.valueOf(poll.eventPlayerIndex)).X();
                float drawY = this.seats.get(Integer.valueOf(poll.eventPlayerIndex)).Z();
                if (this.game.playerState.localPlayerData.playSound) {
                    this.game.playerState.cardPickSound.D();
                }
                final e2.a_2 drawSequence = f2.a_2.t(f2.a_2.h(drawX, drawY, 0.75f), new k_2() {
                    @Override
                    public void i() {
                        JutPattiScreen.this.deckCard.k0();
                        JutPattiScreen.this.deckCard = null;
                        JutPattiScreen.this.controller.waiting = true;
                    }
                });
                if (this.discardCard.X() == this.layout.chatButtonPos.x && this.discardCard.Z() == this.layout.chatButtonPos.y) {
                    m_2 makeRoom = f2.a_2.t(f2.a_2.e(-250.0f, -100.0f, 0.2f), new k_2() {
                        @Override
                        public void i() {
                            JutPattiScreen.this.deckCard.w(drawSequence);
                        }
                    });
                    this.discardCard.w(makeRoom);
                } else {
                    this.deckCard.w(drawSequence);
                }
                addTableCard(this.controller.state.players.get(poll.eventPlayerIndex).name, poll.eventPlayerIndex, 15, null, null);
                // Dimmed here, matching the local deck-draw path.
                this.discardCard.dimmed = true;
                return;
            // 10: a new discard actor starts at the thrower's seat and settles at a random pile
            // slot with rotation. The previous discard actor stays in overlayGroup as an older
            // pile card.
            case 10:
                Card card = poll.cardData;
                float seatX = this.seats.get(Integer.valueOf(poll.eventPlayerIndex)).X();
                float seatY = this.seats.get(Integer.valueOf(poll.eventPlayerIndex)).Z();
                if (this.game.playerState.localPlayerData.playSound) {
                    this.game.playerState.cardThrowSound.D();
                }
                this.discardCard = createCardActor(card, this.cardTextures.get(card.getCode()), (int) seatX, (int) seatY);
                this.overlayGroup.J0(this.discardCard);
                Position slot = this.layout.randomLeftPoint();
                CardView thrown = this.discardCard;
                int slotX = slot.x;
                thrown.originalX = slotX;
                int slotY = slot.y;
                thrown.originalY = slotY;
                thrown.w(f2.a_2.t(f2.a_2.j(f2.a_2.h(slotX, slotY, 0.5f), f2.a_2.l(slot.rotation, 0.5f)), new k_2() {
                    @Override
                    public void i() {
                        JutPattiScreen.this.controller.waiting = true;
                    }
                }));
                addTableCard(this.controller.state.players.get(poll.eventPlayerIndex).name, poll.eventPlayerIndex, 2, card, null);
                return;
            // 11: a show pauses the screen and, after 3.0, opens showResult for the player at
            // leaderIndex.
            case 11:
                if (this.game.playerState.localPlayerData.playSound) {
                    this.game.playerState.validSeqSound.D();
                }
                addTableCard(this.controller.state.players.get(poll.eventPlayerIndex).name, poll.eventPlayerIndex, 7, null, null);
                MarriageGame showGame = this.game;
                showGame.services.hide(showGame.playerState.localPlayerData.isPro);
                this.paused = true;
                z_2.d(new z_2.a_2() {
                    @Override
                    public void run() {
                        JutPattiScreen.this.showResult(JutPattiScreen.this.controller.state.players.get(JutPattiScreen.this.controller.state.leaderIndex));
                    }
                }, 3.0f);
                return;
            // 12: the current discard card is removed and every remaining pile card moves to (820,
            // 435). When the last one arrives, the group is cleared and only discardCard is put
            // back. With an empty pile no callback runs, so waiting is not set in this branch.
            case 12:
                addTableCard(null, -1, 16, null, null);
                this.discardCard.k0();
                int pileSize = this.overlayGroup.U0().b;
                for (int i = 0; i < pileSize; i++) {
                    com.badlogic.gdx.scenes.scene2d.a_2 pileCard = this.overlayGroup.U0().get(i);
                    final boolean last = i == pileSize - 1;
                    pileCard.w(f2.a_2.t(f2.a_2.h(820.0f, 435.0f, 1.0f), new k_2() {
                        @Override
                        public void i() {
                            if (last) {
                                JutPattiScreen.this.overlayGroup.N0();
                                JutPattiScreen.this.overlayGroup.J0(JutPattiScreen.this.discardCard);
                                JutPattiScreen.this.controller.waiting = true;
                            }
                        }
                    }));
                }
                return;
            default:
                return;
        }
    }

    /**
     * Builds the rules dialog on first use and reuses it afterwards. Each call disables pauseStage
     * input and adds the dim background and the dialog.
     */
    @Override
    protected void showRules() {
        if (this.exitDialog == null) {
            this.exitDialog = new Window(this.game.playerState.bundle.g("marriage_game_info_title"), this.windowStyle);
            this.exitDialog.y0(702.0f, 495.0f);
            Window window = this.exitDialog;
            Layout tableLayout = this.layout;
            window.v0((tableLayout.screenWidth - 702) / 2.0f, (tableLayout.screenHeight - 495) / 2.0f);
            this.exitDialog.K1().P0(1);
            this.exitDialog.L1().D1(110.0f);
            this.exitDialog.l1();
            this.exitDialog.O1(true);
            this.exitDialog.P1(false);
            this.exitDialog.Q1(false);
            Table table2 = new Table();
            table2.A1().I1();
            this.exitDialog.i1(table2);
            Label winnerCoinsLabel = new Label(this.game.playerState.bundle.g("dhumbal_game_info_winner_coins"), this.game.playerState.skin, "normal_text_bold_style");
            winnerCoinsLabel.q0(this.theme.dialogTitleColor);
            table2.i1(winnerCoinsLabel).a(8);
            AbstractScorePlayer gameController = this.controller;
            // Winner coins are stake times the other players counted by players.size(); stake 10
            // with four players shows 30. Losers see stake.
            String winnerCoins = this.useAltLanguage ? DevanagariTransliterator.encodeLong(gameController.stake * (gameController.state.players.size() - 1)) : "" + (this.controller.stake * (this.controller.state.players.size() - 1));
            Label winnerCoinsValue = new Label(winnerCoins, this.game.playerState.skin, "normal_text_bold_style");
            table2.i1(winnerCoinsValue).a(8).p(15.0f);
            table2.E1();
            Label looserCoinsLabel = new Label(this.game.playerState.bundle.g("dhumbal_game_info_looser_coins"), this.game.playerState.skin, "normal_text_bold_style");
            looserCoinsLabel.q0(this.theme.dialogTitleColor);
            table2.i1(looserCoinsLabel).a(8).r(15.0f);
            String str = this.useAltLanguage ? DevanagariTransliterator.encodeLong(this.controller.stake) : "" + this.controller.stake;
            Label looserCoinsValue = new Label(str, this.game.playerState.skin, "normal_text_bold_style");
            table2.i1(looserCoinsValue).a(8).p(15.0f).r(15.0f);
            table2.E1();
            Label pointsLabel = new Label(this.game.playerState.bundle.g("marriage_game_info_points_received"), this.game.playerState.skin, "normal_text_bold_style");
            pointsLabel.q0(this.theme.dialogTitleColor);
            table2.i1(pointsLabel).a(8).r(15.0f);
            // The points text uses the same 5 for a win and 1 for a loss as showResult.
            String pointsText = this.game.playerState.bundle.f("dhumbal_game_info_points_winner_looser", this.useAltLanguage ? DevanagariTransliterator.encodeLong(5L) : "5", this.useAltLanguage ? DevanagariTransliterator.encodeLong(1L) : "1");
            Label pointsValue = new Label(pointsText, this.game.playerState.skin, "normal_text_bold_style");
            table2.i1(pointsValue).a(8).p(15.0f).r(15.0f);
            table2.E1();
            Label timeLabel = new Label(this.game.playerState.bundle.g("marriage_game_info_maximum_time"), this.game.playerState.skin, "normal_text_bold_style");
            timeLabel.q0(this.theme.dialogTitleColor);
            table2.i1(timeLabel).a(8).r(15.0f);
            Label timeValue = new Label(this.game.playerState.bundle.g("marriage_game_info_maximum_time_unlimited"), this.game.playerState.skin, "normal_text_bold_style");
            table2.i1(timeValue).a(8).p(15.0f).r(15.0f);
            TextButton textButton = new TextButton(this.game.playerState.bundle.g("marriage_game_info_ok_btn"), this.buttonStyle);
            textButton.y0(200.0f, 60.0f);
            textButton.v0(251.0f, 15.0f);
            this.exitDialog.J0(textButton);
            textButton.y(new g2.d_2() {
                @Override
                public void l(InputEvent inputEvent, float x, float y) {
                    // OK closes the dialog, re-enables pauseStage input and clears
                    // controller.paused.
                    JutPattiScreen.this.exitDialog.k0();
                    JutPattiScreen.this.dimBackground.k0();
                    JutPattiScreen.this.pauseStage.g0().B0(true);
                    JutPattiScreen.this.controller.paused = false;
                }
            });
        }
        this.pauseStage.g0().B0(false);
        this.gameStage.P(this.dimBackground);
        this.gameStage.P(this.exitDialog);
    }

    /**
     * Fills slotPositions for indices 0 to 7 from the layout, then starts the controller and sets
     * waiting so the first queued event can be processed.
     */
    @Override
    public void show() {
        super.show();
        for (int i = 0; i < 8; i++) {
            Layout tableLayout = this.layout;
            this.slotPositions.put(Integer.valueOf(i), tableLayout.handStartX + i * tableLayout.cardScale);
        }
        this.controller.start();
        this.controller.waiting = true;
    }
}
