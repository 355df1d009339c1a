/*
 * Runs the Marriage table on screen in two directions: taps and drags on the local seat build
 * GameEvent objects and pass them to the engine through addEvent, while updateLayout takes events
 * from the engine's eventQueue one at a time and redraws seats, the thrown-card pile and the hand
 * from the shared FullGameState. The fields localTurn, drawn, pileCard and pickedCard carry a turn
 * between these paths: event 7 opens the local turn, a draw sets drawn and pickedCard, and a throw
 * or finish closes the turn. resetTable rebuilds every seat from the state on events 6 and 41. A
 * finish (event 11) leaves the engine held until the results window's play-again button sets
 * waiting again.
 */
package app.cyranix.table;

import app.core.DevanagariTransliterator;
import app.core.LocalStorage;
import app.core.MarriageVerifier;
import app.game.MarriageGame;
import app.game.state.DeclarationPlayer;
import app.game.state.FullGameState;
import app.menu.MainScreen;
import app.net.SystemEventListener;
import app.seat.CardView;
import app.seat.DeckPile;
import app.seat.GameLogEntry;
import app.seat.MeldDisplay;
import marriage.local.AbstractRoomClient;
import marriage.local.GameEngine;
import marriage.local.GameEventThread;
import platform.AppLog;

import com.badlogic.gdx.Input;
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

import g2.d_2;
import h2.z_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The Marriage table, for every Marriage engine: GameEngine (offline), MarriageLocalHost and
 * LocalCoordinator (nearby) and OnlineCoordinator (online). updateLayout takes one queued event
 * per frame and hands the engine back by setting waiting. The local seat draws by touching the
 * deck or the last thrown card, throws by dragging a hand card up onto the table, and selects
 * cards by tapping them for the show and finish buttons.
 */
public class GameScreen extends BaseGameScreen implements SystemEventListener {
    /**
     * Must be a GameEngine or an AbstractRoomClient, because the accessors below cast to one or
     * the other; the same object receives local events through addEvent and supplies table events
     * through eventQueue.
     */
    private final GameEventThread engine;
    /** Keyed by player index; the local player sits at position 0. */
    private final HashMap<Integer, MeldDisplay> playerSeats = new HashMap<>();
    /** Hand cards in the order they were tapped. */
    private final List<CardView> selectedCards = new ArrayList<>();
    /** The last thrown card while the next player may still take it. */
    private CardView pileCard;
    /** The card taken from the pile this turn, which may not be thrown again at once. */
    private CardView pickedCard;
    /**
     * localTurn is set only by event 7 for the local index and cleared by a throw, a finish and
     * resetTable; drawn is set by a draw, cleared by a throw and at turn start, and restored from
     * hasDrawn by resetTable.
     */
    private boolean localTurn, drawn;
    /**
     * Kept so that resetTable can close a results window that is still open when a new deal
     * arrives.
     */
    private Window resultsDialog;

    public GameScreen(MarriageGame game, GameEventThread engine) {
        super(game, engine);
        this.engine = engine;
    }

    /**
     * Each accessor reads the matching field by engine class: GameEngine exposes state, helper,
     * scoreHistory and coinsPerPoint, and every other engine is read as an AbstractRoomClient.
     */
    private FullGameState state() {
        if (engine instanceof GameEngine) return ((GameEngine) engine).state;
        return ((AbstractRoomClient) engine).gameState;
    }

    private MarriageVerifier rules() {
        if (engine instanceof GameEngine) return ((GameEngine) engine).helper;
        return ((AbstractRoomClient) engine).rules;
    }

    private List<HashMap<String, String>> results() {
        if (engine instanceof GameEngine) return ((GameEngine) engine).scoreHistory;
        return ((AbstractRoomClient) engine).scoreHistory;
    }

    private int coinsPerPoint() {
        if (engine instanceof GameEngine) return ((GameEngine) engine).coinsPerPoint;
        return ((AbstractRoomClient) engine).coinsPerPoint;
    }

    /**
     * Looked up afresh from the state on each call, so it always reflects what the engine last
     * stored for localPlayerIndex.
     */
    private DeclarationPlayer localPlayer() {
        return state().players.get(engine.localPlayerIndex);
    }

    /**
     * Plays only when the player's playSound setting is on.
     */
    private void playSound(audio.Sound sound) {
        if (game.playerState.localPlayerData.playSound) sound.D();
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        // Fixed slots are laid out here, before anything below reads positions such as
        // centerCardPos, chatPos or logoPos from layout.
        layout.layoutFixedSlots();

        Image logoText = new Image(theme.marriageTableLogoText);
        logoText.y0(236, 45);
        logoText.v0(layout.centerCardPos.x + 58, layout.centerCardPos.y + 65);
        gameStage.P(logoText);

        // The deck pile; a tap on it calls drawCard with null, which the draw logic treats as a
        // draw from the deck rather than from the thrown pile.
        cardBoard = new DeckPile(backCardTexture, 114, 159);
        cardBoard.y0(213, 167);
        cardBoard.v0(layout.chatPos.x, layout.chatPos.y);
        cardBoard.stacked = false;
        cardBoard.y(new d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                drawCard(null);
            }
        });
        gameStage.P(cardBoard);
        gameStage.P(overlayGroup);
        gameStage.P(hudGroup);

        // Button i runs action i: 0 shows sets, 1 shows dublees, 2 finishes. The vertical value is
        // logoPos.y + 210 - i * 105, that is 210, 105 and 0 above logoPos.y for the three buttons.
        String[] keys = {"marriage_game_show_sequence", "marriage_game_show_dublee", "marriage_game_finish_game"};
        for (int i = 0; i < keys.length; i++) {
            // A final copy of i is needed so the anonymous listener can capture it.
            final int action = i;
            TextButton button = new TextButton(game.playerState.bundle.g(keys[i]), playButtonStyle);
            button.y0(210, 95);
            button.U1().z(210);
            if (useAltLanguage) button.U1().r(5);
            button.T1().P0(1);
            button.v0(layout.logoPos.x, layout.logoPos.y + 210 - i * 105);
            button.y(new d_2() {
                @Override
                public void l(InputEvent event, float x, float y) {
                    if (action == 0) showSets();
                    else if (action == 1) showDublees();
                    else finishGame();
                }
            });
            gameStage.P(button);
        }

        // Chat button asks for a message and sends it
        if (chatButton != null) {
            chatButton.y(new d_2() {
                @Override
                public void l(InputEvent event, float x, float y) {
                    AppLog.input.a(new Input.a_2() {
                        @Override
                        public void a(String text) {
                            // An empty or null entry shows message 17 and sends nothing; otherwise
                            // event type 4 carries the text in stringData2 and the sender name in
                            // stringData1, the same fields onSystemEvent reads back when a message
                            // arrives.
                            if (text == null || text.length() == 0) {
                                tableEffects.showMessage(17);
                            } else {
                                GameEvent event = new GameEvent();
                                event.eventType = 4;
                                event.stringData2 = text;
                                event.stringData1 = localPlayer().name;
                                event.eventPlayerIndex = engine.localPlayerIndex;
                                engine.addEvent(event);
                            }
                        }

                        @Override
                        public void b() {
                        }
                    }, "Type your Message", "", "");
                }
            });
        }
    }

    /** Taps select a card, and a drag above the hand row throws it. */
    private final g2.a_2 handListener = new g2.a_2() {
        // Cleared at each press and set by any drag, so a release with no drag in between counts
        // as a tap.
        private boolean moved;

        @Override
        public void i(InputEvent event, float x, float y, int pointer, int button) {
            moved = false;
        }

        @Override
        public void e(InputEvent event, float x, float y, float deltaX, float deltaY) {
            moved = true;
            // The pointer point less 57 and 79.5, half of the 114 by 159 card size given to the
            // deck pile, is handed to the dragged card, keeping it centred under the finger.
            event.e().g0(x - 57, y - 79.5f);
        }

        @Override
        public void j(InputEvent event, float x, float y, int pointer, int button) {
            // A tap toggles selection and appends or removes the card in selectedCards, which
            // keeps the tap order that selectedGroups relies on; a drag counts as a throw only
            // when card.Z() exceeds 159, the card height.
            CardView card = (CardView) event.e();
            if (!moved) {
                card.selected = !card.selected;
                if (card.selected) selectedCards.add(card);
                else selectedCards.remove(card);
            } else if (card.Z() > 159f) {
                throwCard(card);
            }
            // Runs after every release, so a rejected throw or a short drag returns the card to
            // its slot and selected cards stay raised.
            placeHand();
        }
    };

    private final d_2 pileListener = new d_2() {
        @Override
        public void l(InputEvent event, float x, float y) {
            // Only the newest thrown card responds; older cards keep this listener from
            // throwOnTable but no longer match pileCard.
            if (event.e() == pileCard) drawCard(pileCard);
        }
    };

    /** Lays the hand out in a row; 22 cards use the narrower spacing. */
    private void placeHand() {
        // Spacing is cardWidth once the hand holds more than 21 cards and cardScale otherwise, so
        // a 21-card hand uses cardScale and a 22-card hand cardWidth.
        float spacing = cardActors.size() > 21 ? layout.cardWidth : layout.cardScale;
        for (int i = 0; i < cardActors.size(); i++) {
            CardView card = cardActors.get(i);
            card.F0(i);
            // Each card's home point is stored in originalX and originalY; a selected card sits 60
            // higher than the rest.
            card.originalX = i * spacing;
            card.originalY = card.selected ? 60 : 0;
            card.v0(card.originalX, card.originalY);
        }
    }

    private void addToHand(Card card) {
        // The new view is appended at the end of cardActors; drawCard depends on that to find the
        // card it has just taken.
        CardView view = createCardActor(card, cardTextures.get(card.getCode()), 0, 0);
        view.y(handListener);
        hudGroup.J0(view);
        cardActors.add(view);
        placeHand();
    }

    /**
     * Clears every hand view and the selection, then rebuilds from a sorted copy, so the order of
     * the player's own hand list is left unchanged; a null hand leaves the row empty.
     */
    private void showHand() {
        hudGroup.N0();
        cardActors.clear();
        selectedCards.clear();
        List<Card> hand = localPlayer().hand;
        if (hand == null) return;
        List<Card> sorted = new ArrayList<>(hand);
        Collections.sort(sorted);
        for (Card card : sorted) addToHand(card);
    }

    /** The thrown card lands at a random point; the card it covers can no longer be taken. */
    private void throwOnTable(CardView card, Card data, float fromX, float fromY) {
        // The card that was on top is dimmed, and since pileCard is replaced below, pileListener
        // ignores it from now on.
        if (pileCard != null) {
            pileCard.B();
            pileCard.dimmed = true;
        }
        // A null view means a throw that did not come from the local hand, such as a remote
        // player's or the restored last card; a new view is built starting at fromX, fromY.
        if (card == null) card = createCardActor(data, cardTextures.get(data.getCode()), fromX, fromY);
        overlayGroup.J0(card);
        Position spot = layout.randomLeftPoint();
        card.w(f2.a_2.j(f2.a_2.h(spot.x, spot.y, 0.5f), f2.a_2.n(spot.rotation, 0.5f)));
        card.y(pileListener);
        pileCard = card;
        playSound(game.playerState.cardThrowSound);
    }

    private void removeSelected() {
        // Iterates over a copy of the selection; the selection is emptied only after every shown
        // card has left cardActors.
        for (CardView view : new ArrayList<>(selectedCards)) {
            cardActors.remove(view);
            view.k0();
        }
        selectedCards.clear();
        placeHand();
    }

    /** pile null draws from the deck, otherwise the given pile card is taken. */
    private void drawCard(CardView pile) {
        // Guards run in order: not the local turn gives message 1, and a second draw in the same
        // turn gives message 10.
        if (!localTurn) {
            tableEffects.showMessage(1);
            return;
        }
        if (drawn) {
            tableEffects.showMessage(10);
            return;
        }
        GameEvent event = new GameEvent();
        event.eventPlayerIndex = engine.localPlayerIndex;
        if (pile == null) {
            event.eventType = 9;
            // The deck's top card is read with peek and not removed here; the event carries it to
            // the engine.
            event.cardData = state().deck.peek();
            // Drawing from the deck gives up the thrown card, so it is dimmed just as a throw over
            // it would do.
            if (pileCard != null) {
                pileCard.B();
                pileCard.dimmed = true;
            }
            addTableCard(localPlayer().name, engine.localPlayerIndex, 15, null, null);
        } else {
            event.eventType = 8;
            event.cardData = pile.card;
            // The pile view is dropped and a fresh hand view is built from pile.card by addToHand
            // below.
            pile.k0();
            addTableCard(localPlayer().name, engine.localPlayerIndex, 3, pile.card, null);
        }
        // After either kind of draw nothing on the pile can be taken, and drawn blocks another
        // draw until the throw.
        pileCard = null;
        drawn = true;
        engine.addEvent(event);
        addToHand(event.cardData);
        // The taken card is the last entry because addToHand appends; a deck draw leaves
        // pickedCard null, so that card may be thrown straight away.
        pickedCard = pile == null ? null : cardActors.get(cardActors.size() - 1);
        playSound(game.playerState.cardPickSound);
    }

    private void throwCard(CardView card) {
        if (!localTurn) {
            tableEffects.showMessage(1);
            return;
        }
        // A throw needs a draw first (message 19), and the card just taken from the pile is
        // refused with message 3.
        if (!drawn) {
            tableEffects.showMessage(19);
            return;
        }
        if (card == pickedCard) {
            tableEffects.showMessage(3);
            return;
        }
        // The card leaves both lists and is unselected, so a later show or finish cannot include
        // it.
        cardActors.remove(card);
        selectedCards.remove(card);
        card.selected = false;
        card.B();
        throwOnTable(card, card.card, 0, 0);
        // Throwing ends the local turn; only the next event 7 for the local index opens it again.
        localTurn = false;
        drawn = false;
        GameEvent event = new GameEvent();
        event.eventType = 10;
        event.eventPlayerIndex = engine.localPlayerIndex;
        event.cardData = card.card;
        engine.addEvent(event);
        addTableCard(localPlayer().name, engine.localPlayerIndex, 2, card.card, null);
    }

    /** The selected cards in groups of three in the order they were tapped, or null. */
    private List<List<Card>> selectedGroups() {
        if (selectedCards.size() == 0 || selectedCards.size() % 3 != 0) return null;
        List<List<Card>> groups = new ArrayList<>();
        for (int i = 0; i < selectedCards.size(); i += 3) {
            List<Card> group = new ArrayList<>();
            for (int j = i; j < i + 3; j++) group.add(selectedCards.get(j).card);
            groups.add(group);
        }
        return groups;
    }

    private List<Card> selectedList() {
        List<Card> cards = new ArrayList<>();
        for (CardView view : selectedCards) cards.add(view.card);
        return cards;
    }

    /** Three pure sequences or tunnelas, shown to see the maal. */
    private void showSets() {
        if (!localTurn) {
            tableEffects.showMessage(1);
            return;
        }
        DeclarationPlayer me = localPlayer();
        // A player already on the marriage route gets message 8, and one who has shown dublees
        // gets message 4.
        if (me.hasMarriage) {
            tableEffects.showMessage(8);
            return;
        }
        if (me.hasShown) {
            tableEffects.showMessage(4);
            return;
        }
        List<List<Card>> groups = selectedGroups();
        // At least three groups are required and each must be a triple or a pure sequence; the
        // loop checks every group even after one fails.
        boolean valid = groups != null && groups.size() >= 3;
        if (valid) {
            for (List<Card> group : groups) {
                valid &= rules().isTriple(group) || rules().isPureSequence(group);
            }
        }
        if (!valid) {
            tableEffects.showMessage(11);
            playSound(game.playerState.invalidSeqSound);
            return;
        }
        GameEvent event = new GameEvent();
        event.eventType = 20;
        event.eventPlayerIndex = engine.localPlayerIndex;
        // The local seat shows the groups at once; other seats learn of the show from event 20 in
        // updateLayout.
        event.cardsDoubleListData = groups;
        engine.addEvent(event);
        removeSelected();
        playerSeats.get(engine.localPlayerIndex).setMelds(groups);
        addTableCard(me.name, engine.localPlayerIndex, 4, null, null);
        playSound(game.playerState.validSeqSound);
    }

    /** Seven pairs, shown to see the maal. */
    private void showDublees() {
        if (!localTurn) {
            tableEffects.showMessage(1);
            return;
        }
        DeclarationPlayer me = localPlayer();
        if (me.hasMarriage || me.hasShown) {
            tableEffects.showMessage(8);
            return;
        }
        // Exactly fourteen cards, seven pairs, are required; isPairs checks them as one list in
        // tap order.
        if (selectedCards.size() != 14) {
            tableEffects.showMessage(15);
            return;
        }
        List<Card> cards = selectedList();
        if (!rules().isPairs(cards)) {
            tableEffects.showMessage(13);
            playSound(game.playerState.invalidSeqSound);
            return;
        }
        GameEvent event = new GameEvent();
        event.eventType = 22;
        event.eventPlayerIndex = engine.localPlayerIndex;
        event.cardsListData = cards;
        engine.addEvent(event);
        removeSelected();
        playerSeats.get(engine.localPlayerIndex).setHand(cards);
        addTableCard(me.name, engine.localPlayerIndex, 5, null, null);
        playSound(game.playerState.validSeqSound);
    }

    /**
     * After the draw, with the maal seen: on the dublee route one more pair, otherwise every hand
     * card but one in sets of three.
     */
    private void finishGame() {
        if (!localTurn) {
            tableEffects.showMessage(1);
            return;
        }
        if (!drawn) {
            tableEffects.showMessage(19);
            return;
        }
        DeclarationPlayer me = localPlayer();
        // Finishing needs the maal seen by either route and a started game, otherwise message 2.
        if ((!me.hasMarriage && !me.hasShown) || !state().started) {
            tableEffects.showMessage(2);
            return;
        }
        List<List<Card>> groups;
        boolean valid;
        // On the dublee route exactly two cards are selected and checked as one more pair, sent as
        // a single group.
        if (me.hasShown) {
            if (selectedCards.size() != 2) {
                tableEffects.showMessage(14);
                return;
            }
            groups = new ArrayList<>();
            groups.add(selectedList());
            valid = rules().isPairs(groups.get(0));
        } else {
            groups = selectedGroups();
            // Every hand card but one must be selected in threes: with 13 cards after a draw, 12
            // must be selected, making four groups.
            valid = groups != null && selectedCards.size() == cardActors.size() - 1;
            if (valid) {
                for (List<Card> group : groups) {
                    // Unlike showSets, sequences and sets here may use rules().specialCards.
                    valid &= rules().isTriple(group) || rules().isSequence(group, rules().specialCards)
                            || rules().isSet(group, rules().specialCards);
                }
            }
        }
        if (!valid) {
            tableEffects.showMessage(me.hasShown ? 13 : 12);
            playSound(game.playerState.invalidSeqSound);
            return;
        }
        // The turn closes before the event is sent so no further input is accepted; the results
        // follow only when event 11 comes back through the queue.
        localTurn = false;
        GameEvent event = new GameEvent();
        event.eventType = 11;
        event.eventPlayerIndex = engine.localPlayerIndex;
        event.cardsDoubleListData = groups;
        engine.addEvent(event);
    }

    /** Shows what a seat has laid down: shown sets, the tunnelas and the dublees. */
    private void showMelds(MeldDisplay seat, DeclarationPlayer player) {
        // Cleared first, then each flag adds its own layer: pending as a hand when hasShown,
        // trickCards grouped when isLeader, melds when hasMarriage.
        seat.clearMelds();
        if (player.hasShown) seat.setHand(player.pending);
        if (player.isLeader) seat.setGroupedHand(player.trickCards);
        if (player.hasMarriage) seat.setMelds(player.melds);
    }

    private void setSeatName(MeldDisplay seat, String name) {
        // Names containing Devanagari are converted with toLegacyFont and drawn with dashFont; all
        // others use boldFont.
        if (DevanagariTransliterator.containsDevanagari(name)) {
            seat.setLabel(DevanagariTransliterator.toLegacyFont(name), game.playerState.dashFont, true);
        } else {
            seat.setLabel(name, game.playerState.boldFont, false);
        }
    }

    protected void resetTable() {
        // Closes a results window left open and passes true to the same pauseStage call that
        // showResults made with false.
        if (resultsDialog != null && resultsDialog.T() != null) {
            resultsDialog.k0();
            pauseStage.g0().B0(true);
        }
        for (MeldDisplay seat : playerSeats.values()) seat.k0();
        playerSeats.clear();

        FullGameState state = state();
        int index = engine.localPlayerIndex;
        // Five seats: position i holds player index local + i, wrapping after 4, so with local
        // index 3 the positions hold players 3, 4, 0, 1 and 2, keeping the local player at
        // position 0.
        for (int i = 0; i < 5; i++) {
            MeldDisplay seat = new MeldDisplay(i, game.playerState, engine.pointLimit);
            seat.y0(110, 110);
            seat.v0(layout.positions.get(i).x, layout.positions.get(i).y);
            gameStage.P(seat);
            playerSeats.put(index, seat);
            if (state.players.containsKey(index)) {
                DeclarationPlayer player = state.players.get(index);
                seat.empty = false;
                setSeatName(seat, player.name);
                if (index == engine.localPlayerIndex) {
                    // The local seat uses the player's photo when there is one and icon 0; other
                    // seats use the icon of their position.
                    if (game.playerState.playerPhotoTexture != null) seat.avatar = game.playerState.playerPhotoTexture;
                    seat.avatarIcon = game.playerState.playerIcons.get(0);
                } else {
                    seat.avatarIcon = game.playerState.playerIcons.get(i);
                }
                showMelds(seat, player);
            }
            index = index == 4 ? 0 : index + 1;
        }

        // The trump card is shown on the deck only once the game has started and a trump card
        // exists.
        cardBoard.hasExtra = state.started && state.trumpCard != null;
        cardBoard.extraTexture = cardBoard.hasExtra ? cardTextures.get(state.trumpCard.getCode()) : null;
        overlayGroup.N0();
        pileCard = null;
        pickedCard = null;
        localTurn = false;
        // A finished round's last thrown card is put back on the pile, starting from the chat
        // button position.
        if (state.finished && state.lastCard != null) {
            throwOnTable(null, state.lastCard, layout.chatButtonPos.x, layout.chatButtonPos.y);
        }
        showHand();
        // drawn comes from hasDrawn so a rebuilt table keeps a draw already made, while localTurn
        // stays false until the next event 7.
        drawn = localPlayer().hasDrawn;
    }

    @Override
    public void onSystemEvent(final GameEvent gameEvent) {
        AppLog.logger.o(new Runnable() {
            @Override
            public void run() {
                // A null or empty text falls back to a fixed string and a missing name to unknown;
                // the popup appears only when the index has a seat.
                String message = gameEvent.stringData2;
                if (message == null || message.isEmpty()) message = "message style not supported";
                if (playerSeats.containsKey(gameEvent.eventPlayerIndex)) {
                    playerSeats.get(gameEvent.eventPlayerIndex).showPopup(message);
                }
                playSound(game.playerState.alertSound);
                String name = gameEvent.stringData1;
                if (name == null || name.isEmpty()) name = "unknown";
                GameLogEntry logEntry = new GameLogEntry(name, gameEvent.eventPlayerIndex, 1, game);
                logEntry.withMessage(message).layout();
                Table logTable = (Table) cardScrollPane.p1();
                // Each message is appended as a new row of the log table, with the row height
                // following the message block.
                logTable.i1(logEntry).z(310).h(logEntry.messageBlock.e + 35).o(10);
                logTable.E1();
                cardScrollPane.g1();
                cardScrollPane.y1(0, 0, 0, 0);
            }
        });
    }

    @Override
    protected void updateLayout() {
        // One event is handled per call. An empty queue leaves the screen unchanged.
        GameEvent event = engine.eventQueue.poll();
        if (event == null) return;
        FullGameState state = state();
        // Player and seat are looked up by the event's index; cases 6, 12, 40 and 41 do not use
        // them.
        DeclarationPlayer player = state.players.get(event.eventPlayerIndex);
        MeldDisplay seat = playerSeats.get(event.eventPlayerIndex);

        switch (event.eventType) {
            // A player joined: the seat is filled with the name from stringData2 and logged as
            // kind 11.
            case 5:
                seat.empty = false;
                setSeatName(seat, event.stringData2);
                addTableCard(event.stringData2, event.eventPlayerIndex, 11, null, null);
                playSound(game.playerState.alertSound);
                break;
            // New deal: the whole table is rebuilt, then the starting player is logged as kind 10.
            case 6:
                resetTable();
                addTableCard(state.players.get(state.currentIndex).name, state.currentIndex, 10, null, null);
                game.services.onCardsDealt(game.playerState.localPlayerData.isPro);
                break;
            // Only the seat whose turn it is spins; for the local index the turn opens and the
            // draw and picked card are reset.
            case 7:
                for (MeldDisplay each : playerSeats.values()) each.spinning = false;
                seat.spinning = true;
                if (event.eventPlayerIndex == engine.localPlayerIndex) {
                    localTurn = true;
                    drawn = false;
                    pickedCard = null;
                    playSound(game.playerState.playerTurnSound);
                }
                break;
            case 8:
                if (pileCard != null) {
                    // pileCard is cleared right away, so the final copy keeps the card for the
                    // runnable that drops it after the move; if drawCard already cleared pileCard,
                    // nothing moves.
                    final CardView taken = pileCard;
                    taken.B();
                    taken.w(f2.a_2.t(f2.a_2.h(seat.X(), seat.Z(), 0.5f), f2.a_2.p(new Runnable() {
                        @Override
                        public void run() {
                            taken.k0();
                        }
                    })));
                    pileCard = null;
                }
                addTableCard(player.name, event.eventPlayerIndex, 3, event.cardData, null);
                playSound(game.playerState.cardPickSound);
                break;
            // A deck draw by any player dims the thrown card, which can no longer be taken.
            case 9:
                if (pileCard != null) {
                    pileCard.B();
                    pileCard.dimmed = true;
                    pileCard = null;
                }
                addTableCard(player.name, event.eventPlayerIndex, 15, null, null);
                playSound(game.playerState.cardPickSound);
                break;
            case 10:
                // The thrown card starts at the thrower's seat and becomes the new pileCard.
                throwOnTable(null, event.cardData, seat.X(), seat.Z());
                addTableCard(player.name, event.eventPlayerIndex, 2, event.cardData, null);
                break;
            case 20:
            case 21:
            case 22:
            case 24:
                showMelds(seat, player);
                // Log kinds by event: 20 gives 4, 21 gives 6, 22 gives 5 and 24 gives 12; the
                // melds are redrawn from the player's state.
                addTableCard(player.name, event.eventPlayerIndex,
                        event.eventType == 20 ? 4 : event.eventType == 21 ? 6 : event.eventType == 22 ? 5 : 12, null, null);
                playSound(game.playerState.validSeqSound);
                break;
            case 23:
                // Each listed card is logged, with codes 55 and 66 as kind 9 and all other codes
                // as kind 8; the trump card is then shown on the deck.
                for (Card card : event.cardsListData) {
                    if (card.getCode() == 55 || card.getCode() == 66) {
                        addTableCard(player.name, event.eventPlayerIndex, 9, card, null);
                    } else {
                        addTableCard(player.name, event.eventPlayerIndex, 8, card, null);
                    }
                }
                if (state.trumpCard != null) {
                    cardBoard.hasExtra = true;
                    cardBoard.extraTexture = cardTextures.get(state.trumpCard.getCode());
                }
                playSound(game.playerState.alertSound);
                break;
            case 11: {
                // Round over: all spinning stops and the finisher's groups are shown on their
                // seat.
                localTurn = false;
                for (MeldDisplay each : playerSeats.values()) each.spinning = false;
                seat.setMelds(event.cardsDoubleListData);
                addTableCard(player.name, event.eventPlayerIndex, 7, null, null);
                playSound(game.playerState.gameCompleteSound);
                final int finisher = event.eventPlayerIndex;
                // The engine waits until the results are closed.
                z_2.d(new z_2.a_2() {
                    @Override
                    public void run() {
                        showResults(finisher);
                    }
                }, 3);
                // Returns without setting waiting, so the engine stays held until the play-again
                // button in showResults sets it.
                return;
            }
            case 12:
                // Logged as kind 16 with no player name and index -1.
                addTableCard(null, -1, 16, null, null);
                break;
            case 40:
                // The engine thread is stopped before leaving; the main screen gets the text for
                // the key in stringData1.
                engine.stopThread();
                game.setScreen(new MainScreen(game, game.playerState.bundle.g(event.stringData1)));
                return;
            case 41:
                resetTable();
                // A rebuild of the table, then the pro status is passed to the services.
                game.services.applyProStatus(game.playerState.localPlayerData.isPro);
                break;
            default:
                break;
        }
        // Every other case, unknown types included, releases the engine to supply the next event.
        engine.waiting = true;
    }

    private static int count(HashMap<String, String> result, String key) {
        // A missing key counts as 0; a value that is not a number makes parseInt throw
        // NumberFormatException.
        return result.containsKey(key) ? Integer.parseInt(result.get(key)) : 0;
    }

    /**
     * Maal of one result: tiplu 3, poplu and jhiplu 2, alter and each joker 5, a marriage 10 and a
     * tunnela 5. A player who has not seen the maal ("points" 10) counts none.
     */
    private static int maal(HashMap<String, String> result) {
        // Example: tiplu 1, jhiplu 1, lamphe 2 and totaltunellas 1 give 3 + 2 + 10 + 5 = 20, but
        // the same result with points 10 gives 0.
        if (count(result, "points") == 10) return 0;
        return 3 * count(result, "tiplu") + 2 * count(result, "poplu") + 2 * count(result, "jhiplu")
                + 5 * count(result, "alter") + 5 * count(result, "lamphe") + 10 * count(result, "seqmarriage")
                + 10 * count(result, "handmarriage") + 5 * count(result, "totaltunellas");
    }

    /**
     * Each other player pays the total maal plus the penalty ("points": 3 or 10, 0 after dublees)
     * plus 5 for a dublee finish, less the player count times the own maal; the finisher gets the
     * sum. Returns the points of each seat by index.
     */
    static int[] roundPoints(List<HashMap<String, String>> results, int finisher) {
        // Five slots; seats whose playername is "-" are skipped and stay 0. The results list must
        // be in player-index order, because finisher indexes it directly.
        int[] points = new int[5];
        int players = 0, total = 0;
        for (HashMap<String, String> result : results) {
            if (result.get("playername").equals("-")) continue;
            players++;
            total += maal(result);
        }
        boolean dublee = results.get(finisher).containsKey("dubleefinish");
        for (int i = 0; i < results.size(); i++) {
            HashMap<String, String> result = results.get(i);
            if (i == finisher || result.get("playername").equals("-")) continue;
            // Example with three players: maals 20 for the finisher, 5 and 0, so total is 25. A
            // player with points 3 and maal 5 pays 25 + 3 - 3 * 5 = 13; one with points 10 and
            // maal 0 pays 35. The finisher gets 48, giving 48, -13 and -35. A large own maal makes
            // pay negative, and that player then receives.
            int pay = total + count(result, "points") + (dublee ? 5 : 0) - players * maal(result);
            points[i] = -pay;
            points[finisher] += pay;
        }
        return points;
    }

    /** The round's points and coins per seat; the local player's coins and level points are paid. */
    private void showResults(int finisher) {
        List<HashMap<String, String>> results = results();
        int[] points = roundPoints(results, finisher);
        int coinsPerPoint = coinsPerPoint();

        LocalPlayerData data = game.playerState.localPlayerData;
        int local = engine.localPlayerIndex;
        // Coins move by the local seat's points times coinsPerPoint, so a losing round lowers
        // them.
        data.selfCoins += points[local] * coinsPerPoint;
        // Level points are 50 for the finisher and 10 otherwise; at level 3 with 300 points, 350
        // reaches 330, leaving 20 at level 4. At most one level is gained per round.
        data.selfPoints += local == finisher ? 50 : 10;
        if (data.selfPoints >= data.selfLevel * 110) {
            data.selfPoints -= data.selfLevel * 110;
            data.selfLevel++;
            // From level 20 upward each level gained writes a leaderboard entry.
            if (data.selfLevel >= 20) {
                FireBaseLeaderboard entry = new FireBaseLeaderboard();
                entry.lv = data.selfLevel;
                entry.name = data.selfPlayerName;
                entry.url = game.helper.getProfileImageUrl();
                game.helper.saveLeaderboardEntry(entry);
            }
        }
        // Saved locally first, then the same coins, level and points go to the helper.
        LocalStorage.saveLocalPlayerData(data);
        game.helper.savePlayerStats(data.selfCoins, data.selfLevel, data.selfPoints);

        resultsDialog = new Window(game.playerState.bundle.g("marriage_game_scores_finished_by") + " "
                + results.get(finisher).get("playername"), windowStyle);
        resultsDialog.y0(900, 495);
        resultsDialog.v0((layout.screenWidth - 900) / 2f, (layout.screenHeight - 495) / 2f);
        resultsDialog.K1().P0(1);
        resultsDialog.L1().D1(110);
        resultsDialog.O1(true);
        resultsDialog.P1(false);
        resultsDialog.Q1(false);

        Table table = new Table();
        table.A1().I1();
        // One row per seated player: name, maal, round points and coins, read from points by the
        // playerindex field.
        for (HashMap<String, String> result : results) {
            if (result.get("playername").equals("-")) continue;
            int index = Integer.parseInt(result.get("playerindex"));
            String[] cells = {result.get("playername"), "" + maal(result), "" + points[index],
                    "" + points[index] * coinsPerPoint};
            for (String cell : cells) {
                table.i1(new Label(cell, game.playerState.skin, "normal_text_bold_style")).z(200).o(5);
            }
            table.E1();
        }
        resultsDialog.i1(table);

        TextButton again = new TextButton(game.playerState.bundle.g("marriage_game_scores_play_again"), buttonStyle);
        again.y0(265, 69);
        again.v0(60, 30);
        again.y(new d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                resultsDialog.k0();
                pauseStage.g0().B0(true);
                // Closing releases the engine, held since event 11 in updateLayout, to start the
                // next round.
                engine.waiting = true;
            }
        });
        resultsDialog.J0(again);

        TextButton quit = new TextButton(game.playerState.bundle.g("marriage_game_scores_quit_game"), buttonStyle);
        quit.y0(265, 69);
        quit.v0(575, 30);
        quit.y(new d_2() {
            @Override
            public void l(InputEvent event, float x, float y) {
                // The engine thread is stopped before the screen changes.
                engine.stopThread();
                game.setScreen(new MainScreen(game));
            }
        });
        resultsDialog.J0(quit);

        game.services.onScoresShown(data.isPro);
        // The pauseStage root gets false while the window is up; the play-again button and
        // resetTable pass true back.
        pauseStage.g0().B0(false);
        gameStage.P(resultsDialog);
    }

    @Override
    protected void showRules() {
        // The window is built once and kept in exitDialog; later calls only add it to the stage
        // again.
        if (exitDialog == null) {
            exitDialog = new Window(game.playerState.bundle.g("marriage_game_info_title"), windowStyle);
            exitDialog.y0(702, 495);
            exitDialog.v0((layout.screenWidth - 702) / 2f, (layout.screenHeight - 495) / 2f);
            exitDialog.K1().P0(1);
            exitDialog.L1().D1(110);
            exitDialog.O1(true);
            exitDialog.P1(false);
            exitDialog.Q1(false);

            Table table = new Table();
            table.A1().I1();
            table.i1(new Label(game.playerState.bundle.g("marriage_online_coins_point") + " " + coinsPerPoint(),
                    game.playerState.skin, "normal_text_bold_style")).o(15);
            table.E1();
            // The time line formats engine.pointLimit into the seconds message.
            table.i1(new Label(game.playerState.bundle.f("marriage_game_info_maximum_time_seconds", "" + engine.pointLimit),
                    game.playerState.skin, "normal_text_bold_style")).o(15);
            exitDialog.i1(table);

            TextButton ok = new TextButton(game.playerState.bundle.g("marriage_game_info_ok_btn"), buttonStyle);
            ok.y0(200, 60);
            ok.v0(251, 15);
            ok.y(new d_2() {
                @Override
                public void l(InputEvent event, float x, float y) {
                    exitDialog.k0();
                    dimBackground.k0();
                    pauseStage.g0().B0(true);
                    // Closing clears engine.paused along with removing the window and the dim
                    // background.
                    engine.paused = false;
                }
            });
            exitDialog.J0(ok);
        }
        pauseStage.g0().B0(false);
        gameStage.P(dimBackground);
        gameStage.P(exitDialog);
    }

    @Override
    public void show() {
        super.show();
        // waiting is set after start so the first queued event is handled.
        engine.start();
        engine.waiting = true;
    }
}
