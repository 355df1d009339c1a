package marriage.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quadenor.games.marriage.models.GameEvent;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Each offline engine, set up as PlayerCountScreen sets it up, plays a round against its bots to a
 * result. The test takes the engine's events as the screen does (poll, then waiting = true) and
 * adds the local seat's moves through addEvent.
 */
public class OfflineGamesTest {

    interface LocalSeat {
        /** Returns true when the round has reached its result. */
        boolean onEvent(GameEvent event) throws Exception;
    }

    private static void play(GameEventThread engine, LocalSeat seat) throws Exception {
        engine.waiting = true;
        engine.start();
        long end = System.currentTimeMillis() + 120_000;
        try {
            while (System.currentTimeMillis() < end) {
                GameEvent event = engine.eventQueue.poll(100, TimeUnit.MILLISECONDS);
                if (event == null) continue;
                if (seat.onEvent(event)) return;
                engine.waiting = true;
            }
            throw new AssertionError("no result in time");
        } finally {
            engine.stopThread();
        }
    }

    private static HashMap<Integer, String> names() {
        HashMap<Integer, String> names = new HashMap<>();
        for (int i = 0; i < 5; i++) names.put(i, "Bot" + i);
        return names;
    }

    @Test
    public void marriageRoundEndsWithADeclaration() throws Exception {
        final GameEngine engine = new GameEngine() {
            @Override
            protected boolean sleepMillis(int millis) {
                return super.sleepMillis(1);
            }
        };
        engine.pointLimit = 120;
        engine.playerName = "install-1";
        engine.playerName3 = "Me";
        engine.seatNames = names();
        engine.useJokers = true;
        engine.eliminationMode = true;
        engine.playerCount = 3;
        engine.random = new Random(7);
        engine.createJoinEvents();
        play(engine, event -> {
            if (event.eventType == 7 && event.eventPlayerIndex == engine.localPlayerIndex) {
                GameEvent draw = new GameEvent();
                draw.eventType = 9;
                draw.eventPlayerIndex = engine.localPlayerIndex;
                draw.cardData = engine.state.deck.peek();
                engine.addEvent(draw);
                GameEvent discard = new GameEvent();
                discard.eventType = 10;
                discard.eventPlayerIndex = engine.localPlayerIndex;
                discard.cardData = draw.cardData;
                engine.addEvent(discard);
            }
            return event.eventType == 11;
        });
        assertEquals(0, engine.localPlayerIndex);
        assertNotNull(engine.scoreHistory);
        boolean finished = false;
        for (HashMap<String, String> result : engine.scoreHistory) {
            finished |= "1".equals(result.get("finishedgame"));
        }
        assertTrue(finished);
    }

    @Test
    public void dhumbalRoundIsScoredWhenADeclarationComes() throws Exception {
        final GameHost host = new GameHost() {
            @Override
            protected boolean sleepMillis(int millis) {
                return super.sleepMillis(1);
            }
        };
        host.pointLimit = 120;
        host.playerName = "install-1";
        host.localDisplayName = "Me";
        host.playerNames = names();
        host.random = new Random(3);
        host.declareLimit = 5;
        host.handSize = 5;
        host.eliminationScore = 100;
        host.buildEventsUpTo(3);
        play(host, event -> {
            if (event.eventType == 7 && host.state.currentTurn == host.localPlayerIndex) {
                GameEvent move = new GameEvent();
                move.eventType = 19;
                move.eventPlayerIndex = host.localPlayerIndex;
                move.cardsListData = new java.util.ArrayList<>(
                        host.state.players.get(host.localPlayerIndex).hand.subList(0, 1));
                move.stringData1 = "true";
                move.cardData = host.state.deck.peek();
                host.addEvent(move);
            }
            return event.eventType == 11;
        });
        assertEquals(1, host.state.players.get(0).scoreHistory.size());
    }

    @Test
    public void callBreakRoundIsScoredAfterThirteenTricks() throws Exception {
        final OfflineGame game = new OfflineGame() {
            @Override
            protected boolean sleepMillis(int millis) {
                return super.sleepMillis(1);
            }
        };
        game.pointLimit = 10;
        game.playerName = "install-1";
        game.playerName2 = "Me";
        game.playerNames = names();
        game.random = new Random(5);
        game.setupGame();
        play(game, event -> {
            int me = game.localPlayerIndex;
            if (event.eventType == 35 && event.eventPlayerIndex == me) {
                GameEvent bid = new GameEvent();
                bid.eventType = 34;
                bid.eventPlayerIndex = me;
                bid.stringData1 = "3";
                game.addEvent(bid);
            } else if (event.eventType == 7 && event.eventPlayerIndex == me) {
                GameEvent throwCard = new GameEvent();
                throwCard.eventType = 10;
                throwCard.eventPlayerIndex = me;
                throwCard.cardData = game.state.leadSuit == 0 ? game.state.players.get(me).hand.get(0)
                        : game.scoringEngine.playableCards(game.state.players.get(me),
                        game.state.players, game.state.leadSuit).get(0);
                game.addEvent(throwCard);
            }
            return event.eventType == 37;
        });
        assertEquals(1, game.state.players.get(0).scores.size());
    }

    @Test
    public void gulamChorRoundEndsWhenTheLastCardsAreLeft() throws Exception {
        final ClassicGameSession game = new ClassicGameSession() {
            @Override
            protected boolean sleepMillis(int millis) {
                return super.sleepMillis(1);
            }
        };
        game.hostName = "Me";
        game.playerNames = names();
        game.playerCount = 3;
        game.pointLimit = 120;
        game.playerName = "install-1";
        game.random = new Random(9);
        game.createPlayerEvents();
        play(game, event -> {
            int me = game.localPlayerIndex;
            if (event.eventType == 7 && event.eventPlayerIndex == me) {
                app.game.state.DeclaredPlayer self = game.tracker.players.get(me);
                GameEvent move = new GameEvent();
                move.eventType = 19;
                move.eventPlayerIndex = me;
                if (!self.declared) {
                    move.cardsListData = game.deckBuilder.findPairs(self.hand);
                } else {
                    int from = me;
                    do {
                        from = (from + 1) % game.playerCount;
                    } while (game.tracker.players.get(from).hand.isEmpty());
                    move.cardData = game.tracker.players.get(from).hand.get(0);
                    move.stringData1 = String.valueOf(from);
                    for (com.quadenor.games.marriage.models.Card c : self.hand) {
                        if (c.number == move.cardData.number) {
                            move.cardsListData = java.util.Arrays.asList(c, move.cardData);
                            break;
                        }
                    }
                }
                game.addEvent(move);
            }
            return event.eventType == 11;
        });
        int holding = 0;
        for (app.game.state.DeclaredPlayer p : game.tracker.players.values()) {
            if (!p.hand.isEmpty()) holding++;
        }
        // The round ends when one hand is left, or two with the mover down to one card.
        assertTrue(holding == 1 || holding == 2);
    }
}
