/*
 * Plays one round of eight offline engines. Each engine is subclassed so sleepMillis waits 1 ms,
 * and each gets a fixed Random seed and the same five bot names. play runs the engine's thread and
 * hands each queued event to a LocalSeat lambda, which answers the local seat's turns through
 * addEvent until it reports the round's closing event or two minutes pass. Each test then checks
 * what the engine stored about that round.
 */
package marriage.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.state.Deck;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.models.GameEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Each offline engine, set up as PlayerCountScreen sets it up, plays a round against its bots to a
 * result. The test takes the engine's events as the screen does (poll, then waiting = true) and
 * adds the local seat's moves through addEvent.
 */
public class OfflineGamesTest {

    /**
     * Implemented by a lambda per test; the lambda may add events to the engine, and its return
     * value alone decides when play stops.
     */
    interface LocalSeat {
        /** Returns true when the round has reached its result. */
        boolean onEvent(GameEvent event) throws Exception;
    }

    /**
     * Polls every 100 ms until the seat returns true or 120 seconds pass. A timeout throws an
     * AssertionError, and the finally block stops the engine's thread in either case.
     */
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

    /**
     * Keys 0 to 4 give names for up to five seats; the In Between round uses all five.
     */
    private static HashMap<Integer, String> names() {
        HashMap<Integer, String> names = new HashMap<>();
        for (int i = 0; i < 5; i++) names.put(i, "Bot" + i);
        return names;
    }

    @Test
    public void marriageRoundEndsWithTheLocalDeclaration() throws Exception {
        final GameEngine engine = new GameEngine() {
            @Override
            protected boolean sleepMillis(int millis) {
                // Every engine delay is shortened to 1 ms so a whole round fits well inside play's
                // two-minute limit.
                return super.sleepMillis(1);
            }
        };
        engine.pointLimit = 10;
        engine.playerName = "install-1";
        engine.playerName3 = "Me";
        engine.seatNames = names();
        engine.useJokers = true;
        engine.eliminationMode = true;
        engine.random = new Random(7);
        // A saved game as ResumeGameScreen loads it: the joins, then a deal of a sorted deck that
        // gives seat 0 seven triples and the first turn.
        engine.playerCount = 3;
        // createJoinEvents fills pendingEvents, which are then keyed by eventNumber into the map
        // that loadEvents takes.
        engine.createJoinEvents();
        HashMap<Integer, GameEvent> saved = new HashMap<>();
        for (GameEvent join : engine.pendingEvents) saved.put(join.eventNumber, join);
        Deck deck = new Deck();
        deck.buildWithJokers(true, true);
        Collections.sort(deck.cards);
        GameEvent deal = new GameEvent();
        deal.eventType = 6;
        deal.eventNumber = 4;
        deal.stringData1 = "2";
        deal.cardsDoubleListData = new ArrayList<>();
        // Twenty-one cards per seat: seat 0 gets cards 0 to 20, seat 1 cards 21 to 41 and seat 2
        // cards 42 to 62. Card 63 goes to cardData and the rest to cardsListData, all as subList
        // views of the sorted deck.
        for (int seat = 0; seat < 3; seat++) deal.cardsDoubleListData.add(deck.cards.subList(21 * seat, 21 * seat + 21));
        deal.cardData = deck.cards.get(63);
        deal.cardsListData = deck.cards.subList(64, deck.cards.size());
        saved.put(4, deal);
        engine.loadEvents(saved);
        play(engine, event -> {
            int me = engine.localPlayerIndex;
            List<Card> hand = engine.state.players.get(me).hand;
            // On its type 7 turn, the local seat sends type 20 with its first nine cards as three
            // groups of three.
            if (event.eventType == 7 && event.eventPlayerIndex == me) {
                GameEvent show = new GameEvent();
                show.eventType = 20;
                show.eventPlayerIndex = me;
                show.cardsDoubleListData = Arrays.asList(new ArrayList<>(hand.subList(0, 3)),
                        new ArrayList<>(hand.subList(3, 6)), new ArrayList<>(hand.subList(6, 9)));
                engine.addEvent(show);
            } else if (event.eventType == 23 && event.eventPlayerIndex == me) {
                GameEvent draw = new GameEvent();
                draw.eventType = 9;
                draw.eventPlayerIndex = me;
                draw.cardData = engine.state.deck.peek();
                GameEvent finish = new GameEvent();
                finish.eventType = 11;
                finish.eventPlayerIndex = me;
                finish.cardsDoubleListData = Arrays.asList(new ArrayList<>(hand.subList(0, 3)), new ArrayList<>(hand.subList(3, 6)),
                        new ArrayList<>(hand.subList(6, 9)), new ArrayList<>(hand.subList(9, 12)));
                engine.addEvent(draw);
                engine.addEvent(finish);
            }
            return event.eventType == 11;
        });
        // Index 0 of scoreHistory must mark the finished game and index 1 must hold a points value
        // equal to pointLimit.
        assertEquals("1", engine.scoreHistory.get(0).get("finishedgame"));
        assertEquals("10", engine.scoreHistory.get(1).get("points"));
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
        // buildEventsUpTo(3) is called after every setting is in place and before play starts the
        // thread.
        host.buildEventsUpTo(3);
        play(host, event -> {
            // Each local turn discards the first card in hand and takes the top of the deck, the
            // same move as in the nearby test.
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
        // Seat 0 holds exactly one score entry, one for the single round.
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
            // Type 35 addressed to the local seat is answered with a type 34 bid of 3.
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
                // With no lead suit yet (0) the seat leads its first card; otherwise it plays the
                // first card playableCards allows against the lead suit.
                throwCard.cardData = game.state.leadSuit == 0 ? game.state.players.get(me).hand.get(0)
                        : game.scoringEngine.playableCards(game.state.players.get(me),
                        game.state.players, game.state.leadSuit).get(0);
                game.addEvent(throwCard);
            }
            return event.eventType == 37;
        });
        // The round ends on type 37, and seat 0 then holds one score.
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
                // Before declaring, the move carries findPairs of the whole hand; after that it
                // takes a card from another seat.
                if (!self.declared) {
                    move.cardsListData = game.deckBuilder.findPairs(self.hand);
                } else {
                    int from = me;
                    // Steps forward to the next seat whose hand is not empty, wrapping with the
                    // modulo: with 3 seats, 2 goes to 0.
                    do {
                        from = (from + 1) % game.playerCount;
                    } while (game.tracker.players.get(from).hand.isEmpty());
                    move.cardData = game.tracker.players.get(from).hand.get(0);
                    move.stringData1 = String.valueOf(from);
                    // Pairs the taken card with the first own card of the same number; if none
                    // matches, cardsListData is left unset.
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
        // Counts the seats still holding cards when the type 11 event arrives.
        int holding = 0;
        for (app.game.state.DeclaredPlayer p : game.tracker.players.values()) {
            if (!p.hand.isEmpty()) holding++;
        }
        // The round ends when one hand is left, or two with the mover down to one card.
        assertTrue(holding == 1 || holding == 2);
    }

    @Test
    public void flashRoundEndsInAShowdownWonByAnUnpackedSeat() throws Exception {
        final AiTurnProcessor session = new AiTurnProcessor() {
            @Override
            protected boolean sleepMillis(int millis) {
                return super.sleepMillis(1);
            }
        };
        session.pointLimit = 10;
        session.playerName = "install-1";
        session.localPlayerName = "Me";
        session.otherPlayerNames = names();
        session.random = new Random(11);
        session.gamesPlayed = 1;
        session.buildInitialEvents();
        final GameEvent[] showdown = new GameEvent[1];
        play(session, event -> {
            int me = session.localPlayerIndex;
            GameEvent move = new GameEvent();
            move.eventPlayerIndex = me;
            // On its turn the local seat sends type 28 with no other data. A type 30 naming it in
            // stringData1 is answered with type 32 for the asking seat, with the local index in
            // stringData1.
            if (event.eventType == 7 && event.eventPlayerIndex == me) {
                move.eventType = 28;
                session.addEvent(move);
            } else if (event.eventType == 30 && event.stringData1.equals("" + me)) {
                move.eventType = 32;
                move.eventPlayerIndex = event.eventPlayerIndex;
                move.stringData1 = "" + me;
                session.addEvent(move);
            }
            // Every event is kept, so after play returns the slot holds the type 11 event.
            showdown[0] = event;
            return event.eventType == 11;
        });
        // The winner is the seat index before the first '-' of stringData3; it must be other than
        // seat 0 and not packed.
        int winner = Integer.parseInt(showdown[0].stringData3.split("-")[0]);
        assertTrue(winner != 0 && !session.state.players.get(winner).packed);
    }

    @Test
    public void jutPattiRoundEndsWhenABotPairsItsHand() throws Exception {
        final JutSingleCoordinator session = new JutSingleCoordinator() {
            @Override
            protected boolean sleepMillis(int millis) {
                return super.sleepMillis(1);
            }
        };
        session.stake = 5;
        session.pointLimit = 120;
        session.playerName = "install-1";
        session.firstPlayerName = "Me";
        session.playerNames = names();
        session.waiting2 = true;
        session.playerCount = 4;
        session.cardsPerPlayer = 5;
        session.random = new Random(13);
        session.buildInitialEvents();
        final GameEvent[] end = new GameEvent[1];
        play(session, event -> {
            int me = session.localPlayerIndex;
            // Drawing and discarding the same card leaves the local hand unchanged, so only bots
            // can end the round.
            if (event.eventType == 7 && event.eventPlayerIndex == me) {
                // The local seat takes the deck card and throws it at once.
                GameEvent draw = new GameEvent();
                draw.eventType = 9;
                draw.eventPlayerIndex = me;
                draw.cardData = session.state.deck.peek();
                GameEvent discard = new GameEvent();
                discard.eventType = 10;
                discard.eventPlayerIndex = me;
                discard.cardData = draw.cardData;
                session.addEvent(draw);
                session.addEvent(discard);
            }
            end[0] = event;
            return event.eventType == 11;
        });
        // The closing event carries six cards that countUnmatched, given the round's jokerRank,
        // finds fully matched.
        assertEquals(6, end[0].cardsListData.size());
        assertEquals(0, session.strategy.countUnmatched(end[0].cardsListData, session.state.jokerRank, null));
    }

    @Test
    public void inBetweenRoundCarriesItsPotWhenEverySeatHasPlayed() throws Exception {
        final VariantGameSession session = new VariantGameSession() {
            @Override
            protected boolean sleepMillis(int millis) {
                return super.sleepMillis(1);
            }
        };
        session.pointLimit = 10;
        session.playerName = "install-1";
        session.hostName = "Me";
        session.playerNames = names();
        session.playerCount = 5;
        session.lastScore = 0;
        session.random = new Random(17);
        session.createPlayerEvents();
        // pot starts at -1 so the first assertion proves at least one type 25 or 26 event was
        // seen; deals counts type 41 events.
        final int[] pot = {-1};
        final int[] deals = {0};
        play(session, event -> {
            // The local seat answers every turn with type 26 and no other data.
            if (event.eventType == 7 && event.eventPlayerIndex == session.localPlayerIndex) {
                GameEvent fold = new GameEvent();
                fold.eventType = 26;
                fold.eventPlayerIndex = session.localPlayerIndex;
                session.addEvent(fold);
            } else if (event.eventType == 25 || event.eventType == 26) {
                // After each type 25 or 26 event the engine's state.turn is recorded.
                pot[0] = session.state.turn;
            }
            // ++deals runs only for type 41 events because of the short-circuit, so play stops at
            // the second one.
            return event.eventType == 41 && ++deals[0] == 2;
        });
        assertTrue(pot[0] >= 0);
        // lastScore must equal the value recorded after the last type 25 or 26 event.
        assertEquals(pot[0], session.lastScore);
    }

    @Test
    public void kittiRoundComparesThreeTricksAndNamesTheWinner() throws Exception {
        final JutTeamCoordinator session = new JutTeamCoordinator() {
            @Override
            protected boolean sleepMillis(int millis) {
                return super.sleepMillis(1);
            }
        };
        session.pointLimit = 120;
        session.playerName = "install-1";
        session.firstPlayerName = "Me";
        session.playerNames = names();
        session.playerCount = 4;
        session.random = new Random(19);
        session.cardsPlayed = 10;
        session.buildInitialEvents();
        final GameEvent[] end = new GameEvent[1];
        play(session, event -> {
            int me = session.localPlayerIndex;
            if (event.eventType == 7 && event.eventPlayerIndex == me) {
                // A HandSplitter works on a copy of the local seat's hand, and its splitHand
                // result, using the engine's analyzer, is sent as type 34 groups.
                app.game.state.HandSplitter arranger = new app.game.state.HandSplitter();
                arranger.hand = new ArrayList<>(session.state.groupsByPlayer.get(me).hand);
                GameEvent groups = new GameEvent();
                groups.eventType = 34;
                groups.eventPlayerIndex = me;
                groups.cardsDoubleListData = arranger.splitHand(session.analyzer);
                session.addEvent(groups);
            }
            end[0] = event;
            return event.eventType == 37;
        });
        HashMap<Integer, Integer> tricks = session.state.scoreMap;
        // scoreMap must hold three entries once the type 37 event arrives.
        assertEquals(3, tricks.size());
        int winner = end[0].eventPlayerIndex;
        // A winner of -1 requires turnsTaken to be 80; otherwise the value at key 2 of scoreMap
        // must equal the winner named on the type 37 event.
        assertTrue(winner == -1 ? session.turnsTaken == 80 : tricks.get(2) == winner);
    }
}
