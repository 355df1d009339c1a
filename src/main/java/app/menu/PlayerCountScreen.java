/*
 * Builds the solo-game setup dialog, which turns a mode number into a running local game. Modes 3,
 * 4 and 6 get one start button whose listener builds the game object directly. The other modes get
 * four buttons for 2, 3, 4 and 5 players, and each button passes its count to startGame. On every
 * path, settings from game.playerState.localPlayerData and the shared game.random are copied into
 * a new session object, the session's setup or event-building method runs, and the session goes to
 * a new table screen through game.setScreen. Both layouts take their width, height and padding
 * from pageStack.
 */
package app.menu;

import app.game.MarriageGame;
import app.cyranix.table.CyraNixTable;
import app.cyranix.table.FlashGameScreen;
import app.cyranix.table.FlashGameScreen2;
import app.cyranix.table.GameScreen;
import app.cyranix.table.GameTableScreen;
import app.cyranix.table.GulamChorScreen;
import app.cyranix.table.InBetweenScreen;
import app.cyranix.table.JutPattiScreen;
import marriage.local.AiTurnProcessor;
import marriage.local.ClassicGameSession;
import marriage.local.GameEngine;
import marriage.local.GameHost;
import marriage.local.JutSingleCoordinator;
import marriage.local.JutTeamCoordinator;
import marriage.local.OfflineGame;
import marriage.local.VariantGameSession;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;

/**
 * Keeps no fields of its own, so every click listener captures the final constructor parameters
 * game and mode instead.
 */
public class PlayerCountScreen extends DialogBase {

    /**
     * mode picks the variant: 3, 4 and 6 are handled inside this constructor, while 1, 2, 5, 7 and
     * 8 are handled by startGame once a count is picked.
     */
    public PlayerCountScreen(final MarriageGame game,final PageStack pageStack,final int mode) {
        Table menuTable = new Table();
        menuTable.h1(true);

        if(mode == 4 || mode == 6 || mode == 3) { // Modes without a player count choice get a single start button
            // Mode 4 gets its own description text; modes 3 and 6 share the all-players text.
            if(mode == 4) {
                Label infoLabel = new Label(game.playerState.bundle.g("call_break_solo_desc"), game.playerState.skin, "content_title_style");
                menuTable.i1(infoLabel).o(10).r(20).t();
            }
            else {
                Label infoLabel = new Label(game.playerState.bundle.g("flash_solo_no_of_player_all"), game.playerState.skin, "content_title_style");
                menuTable.i1(infoLabel).o(10).r(20).t();
            }

            final f_2 startButton = new f_2(game.playerState.bundle.g("marriage_local_start_game"),game.playerState.skin,"normal_text_btn_style");
            startButton.y0(400,60);
            if(game.playerState.localPlayerData.language == 1) {
                startButton.U1().r(10);
            }

            menuTable.i1(startButton).z(400).h(60).r(40);

            // One listener serves all three single-button modes, so it tests mode again to decide
            // which session to build.
            startButton.y(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (mode == 4) {
                        // Mode 4 builds an OfflineGame with a point limit of 10 and the player
                        // level as targetScore; setupGame runs before the two card-requirement
                        // flags are copied in.
                        OfflineGame engine = new OfflineGame();
                        engine.pointLimit = 10;
                        engine.playerName = game.playerState.localPlayerData.installID;
                        engine.playerName2 = game.playerState.localPlayerData.selfPlayerName;
                        engine.playerNames = game.playerState.localPlayerData.computerPlayerNames;
                        engine.random = game.random;
                        engine.targetScore = game.playerState.localPlayerData.selfLevel;
                        engine.setupGame();
                        engine.spaceCardRequired = game.playerState.localPlayerData.cyranixSpaceCardRequired;
                        engine.faceCardRequired = game.playerState.localPlayerData.cyranixFaceCardRequired;
                        CyraNixTable cbScreen = new CyraNixTable(game, engine);
                        game.setScreen(cbScreen);
                    } else if(mode == 3) {
                        // Mode 3 uses AiTurnProcessor with the level stored in gamesPlayed;
                        // buildInitialEvents is called only after every field is set.
                        AiTurnProcessor session = new AiTurnProcessor();
                        session.pointLimit = 10;
                        session.playerName = game.playerState.localPlayerData.installID;
                        session.localPlayerName = game.playerState.localPlayerData.selfPlayerName;
                        session.otherPlayerNames = game.playerState.localPlayerData.computerPlayerNames;
                        session.random = game.random;
                        session.gamesPlayed = game.playerState.localPlayerData.selfLevel;
                        session.buildInitialEvents();
                        game.setScreen(new FlashGameScreen(game, session));
                    } else if(mode == 6) {
                        // Mode 6 fixes playerCount at 5 and lastScore at 0, so there is no count
                        // for the player to choose.
                        VariantGameSession session = new VariantGameSession();
                        session.pointLimit = 10;
                        session.playerName = game.playerState.localPlayerData.installID;
                        session.hostName = game.playerState.localPlayerData.selfPlayerName;
                        session.playerNames = game.playerState.localPlayerData.computerPlayerNames;
                        session.playerCount = 5;
                        session.lastScore = 0;
                        session.random = game.random;
                        session.createPlayerEvents();
                        game.setScreen(new InBetweenScreen(game, session));
                    }
                }
            });
            setContent(menuTable);
            setWidth(pageStack.width);
            setHeight(pageStack.height);
            setPadding(pageStack.x, pageStack.y);
            // Returning here keeps the count buttons below out of this table, and stops setContent
            // and the sizing calls from running a second time.
            return;
        }

        // The four count buttons are built the same way; each label key names its count, and each
        // listener passes that same count to startGame.
        f_2 oponentButton2 = new f_2(game.playerState.bundle.g("marriage_solo_no_of_players_two"),game.playerState.skin,"normal_text_btn_style");
        oponentButton2.y0(200,60);
        if(game.playerState.localPlayerData.language == 1) {
            oponentButton2.U1().r(10);
        }



        menuTable.i1(oponentButton2).z(200).h(60).m(25);

        f_2 oponentButton3 = new f_2(game.playerState.bundle.g("marriage_solo_no_of_players_three"),game.playerState.skin,"normal_text_btn_style");
        oponentButton3.y0(200,60);
        if(game.playerState.localPlayerData.language == 1) {
            oponentButton3.U1().r(10);
        }

        menuTable.i1(oponentButton3).z(200).h(60).m(25);
        menuTable.E1();
        f_2 oponentButton4 = new f_2(game.playerState.bundle.g("marriage_solo_no_of_players_four"),game.playerState.skin,"normal_text_btn_style");
        oponentButton4.y0(200,60);
        if(game.playerState.localPlayerData.language == 1) {
            oponentButton4.U1().r(10);
        }

        menuTable.i1(oponentButton4).z(200).h(60).m(25);

        f_2 oponentButton5 = new f_2(game.playerState.bundle.g("marriage_solo_no_of_players_five"),game.playerState.skin,"normal_text_btn_style");
        oponentButton5.y0(200,60);
        if(game.playerState.localPlayerData.language == 1) {
            oponentButton5.U1().r(10);
        }

        menuTable.i1(oponentButton5).z(200).h(60).m(25);

        setContent(menuTable);

        // Add listeners to buttons
        oponentButton2.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Every listener passes the current mode unchanged, so only startGame decides
                // which game the chosen count applies to.
                startGame(game,2,mode);
            }
        });

        oponentButton3.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                startGame(game,3,mode);
            }
        });

        oponentButton4.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                startGame(game,4,mode);
            }
        });

        oponentButton5.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                startGame(game,5,mode);
            }
        });
        setWidth(pageStack.width);
        setHeight(pageStack.height);
        setPadding(pageStack.x, pageStack.y);

    }

    /**
     * Creates and shows the game for the chosen player count. Modes 1, 2, 5, 7 and 8 each build
     * their own session type with a point limit of 120. A mode outside these matches no branch, so
     * the click leaves the dialog on screen.
     */
    private void startGame(MarriageGame game,int noPlayers,int mode) {
        if(mode == 1) {
            // Mode 1 uses GameEngine with the raw level as coinsPerPoint (level 3 gives 3) and
            // game.helper as chatLog; createJoinEvents is called last, after playerCount and every
            // option are set.
            GameEngine engine = new GameEngine();
            engine.coinsPerPoint = game.playerState.localPlayerData.selfLevel;
            engine.pointLimit = 120;
            engine.assistedAction = game.playerState.localPlayerData.marriageAssistedAction;
            engine.playerName = game.playerState.localPlayerData.installID;
            engine.playerName3 = game.playerState.localPlayerData.selfPlayerName;
            engine.seatNames = game.playerState.localPlayerData.computerPlayerNames;
            engine.useJokers = game.playerState.localPlayerData.marriagePlayJokerCard;
            engine.eliminationMode = game.playerState.localPlayerData.marriagePlayWithMasterCard;
            engine.playerCount = noPlayers;
            engine.random = game.random;
            engine.oneClickFinish = game.playerState.localPlayerData.marriageOneClickFinish;
            engine.chatLog = game.helper;
            engine.createJoinEvents();
            game.setScreen(new GameScreen(game,engine));
        } else if(mode == 2) {
            GameHost session = new GameHost(); // Dhumbal
            session.pointLimit = 120;
            session.playerName = game.playerState.localPlayerData.installID;
            session.localDisplayName = game.playerState.localPlayerData.selfPlayerName;
            session.playerNames = game.playerState.localPlayerData.computerPlayerNames;
            session.random = game.random;
            session.declareLimit = game.playerState.localPlayerData.dhumbalJhyaapCallNumber;
            session.jokerRule = game.playerState.localPlayerData.dhumbalFaceCardValue;
            session.handSize = game.playerState.localPlayerData.dhumbalTotalDistributedCards;
            session.jokers = game.playerState.localPlayerData.dhumbalJokerCards;
            session.eliminationMode = game.playerState.localPlayerData.dhumbalEliminationMode;
            session.eliminationScore = game.playerState.localPlayerData.dhumbalThreshold;
            // Coins scale with level and table size: at level 2 with 4 players the winner gets
            // 25*2*4 = 200 and a loser gets -(25*2) = -50.
            session.winnerCoins = 25 * game.playerState.localPlayerData.selfLevel * noPlayers;
            session.loserCoins = -(25 * game.playerState.localPlayerData.selfLevel);
            // The count is passed straight to buildEventsUpTo; unlike the other modes, it is not
            // stored on the session as a playerCount field.
            session.buildEventsUpTo(noPlayers);
            GameTableScreen gameTable = new GameTableScreen(game,session);
            game.setScreen(gameTable);
        } else if(mode == 5) {
            JutSingleCoordinator session = new JutSingleCoordinator();
            // The stake is five times the level, so level 3 gives 15.
            session.stake = 5 * game.playerState.localPlayerData.selfLevel;
            session.pointLimit = 120;
            session.playerName = game.playerState.localPlayerData.installID;
            session.firstPlayerName = game.playerState.localPlayerData.selfPlayerName;
            session.playerNames = game.playerState.localPlayerData.computerPlayerNames;
            // The Jut Patti joker-card setting is stored in waiting2.
            session.waiting2 = game.playerState.localPlayerData.jutPattiJokerCard;
            session.playerCount = noPlayers;
            session.cardsPerPlayer = game.playerState.localPlayerData.jutPattiTotalDistributedCards;
            session.random = game.random;
            session.buildInitialEvents();
            JutPattiScreen table = new JutPattiScreen(game, session);
            game.setScreen(table);
        } else if(mode == 7) {
            JutTeamCoordinator session = new JutTeamCoordinator();
            session.pointLimit = 120;
            session.playerName = game.playerState.localPlayerData.installID;
            session.firstPlayerName = game.playerState.localPlayerData.selfPlayerName;
            session.playerNames = game.playerState.localPlayerData.computerPlayerNames;
            session.playerCount = noPlayers;
            session.random = game.random;
            // cardsPlayed starts at ten times the level, 30 at level 3, before buildInitialEvents
            // runs.
            session.cardsPlayed = 10 * game.playerState.localPlayerData.selfLevel;
            session.buildInitialEvents();
            FlashGameScreen2 playScreen = new FlashGameScreen2(game,session);
            game.setScreen(playScreen);
        } else if(mode == 8) {
            // Mode 8 builds a ClassicGameSession for GulamChorScreen. The hide-random-card option
            // goes into finished, and maxPlayers is five times the level, so level 2 gives 10,
            // while playerCount holds the chosen 2 to 5.
            ClassicGameSession cg = new ClassicGameSession();
            cg.hostName = game.playerState.localPlayerData.selfPlayerName;
            cg.playerNames = game.playerState.localPlayerData.computerPlayerNames;
            cg.playerCount = noPlayers;
            cg.pointLimit = 120;
            cg.playerName = game.playerState.localPlayerData.installID;
            cg.random = game.random;
            cg.finished = game.playerState.localPlayerData.gulamChorHideRandomCard;
            cg.maxPlayers = game.playerState.localPlayerData.selfLevel * 5;
            cg.createPlayerEvents();
            GulamChorScreen playScreen = new GulamChorScreen(game, cg);
            game.setScreen(playScreen);

        }
    }
}
