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

import app.input.ClickListener;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;

public class PlayerCountScreen extends DialogBase {

    public PlayerCountScreen(final MarriageGame game,final PageStack pageStack,final int mode) {
        Table menuTable = new Table();
        menuTable.h1(true);

        if(mode == 4 || mode == 6 || mode == 3) { // Modes without a player count choice get a single start button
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

            startButton.y(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (mode == 4) {
                        OfflineGame engine = new OfflineGame();
                        engine.f = 10;
                        engine.g = game.playerState.localPlayerData.installID;
                        engine.s = game.playerState.localPlayerData.selfPlayerName;
                        engine.t = game.playerState.localPlayerData.computerPlayerNames;
                        engine.a = game.random;
                        engine.u = game.playerState.localPlayerData.selfLevel;
                        engine.m();
                        engine.p = game.playerState.localPlayerData.cyranixSpaceCardRequired;
                        engine.q = game.playerState.localPlayerData.cyranixFaceCardRequired;
                        CyraNixTable cbScreen = new CyraNixTable(game, engine);
                        game.setScreen(cbScreen);
                    } else if(mode == 3) {
                        AiTurnProcessor session = new AiTurnProcessor();
                        session.f = 10;
                        session.g = game.playerState.localPlayerData.installID;
                        session.r = game.playerState.localPlayerData.selfPlayerName;
                        session.s = game.playerState.localPlayerData.computerPlayerNames;
                        session.a = game.random;
                        session.t = game.playerState.localPlayerData.selfLevel;
                        session.m();
                        game.setScreen(new FlashGameScreen(game, session));
                    } else if(mode == 6) {
                        VariantGameSession session = new VariantGameSession();
                        session.f = 10;
                        session.g = game.playerState.localPlayerData.installID;
                        session.q = game.playerState.localPlayerData.selfPlayerName;
                        session.r = game.playerState.localPlayerData.computerPlayerNames;
                        session.s = 5;
                        session.p = 0;
                        session.a = game.random;
                        session.i();
                        game.setScreen(new InBetweenScreen(game, session));
                    }
                }
            });
            setContent(menuTable);
            setWidth(pageStack.screenWidth);
            setHeight(pageStack.screenHeight);
            setPadding(pageStack.screenPadX, pageStack.screenPadY);
            return;
        }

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
        setWidth(pageStack.screenWidth);
        setHeight(pageStack.screenHeight);
        setPadding(pageStack.screenPadX, pageStack.screenPadY);

    }

    private void startGame(MarriageGame game,int noPlayers,int mode) {
        if(mode == 1) {
            GameEngine engine = new GameEngine();
            engine.o = game.playerState.localPlayerData.selfLevel;
            engine.f = 120;
            engine.p = game.playerState.localPlayerData.marriageAssistedAction;
            engine.g = game.playerState.localPlayerData.installID;
            engine.w = game.playerState.localPlayerData.selfPlayerName;
            engine.x = game.playerState.localPlayerData.computerPlayerNames;
            engine.r = game.playerState.localPlayerData.marriagePlayJokerCard;
            engine.s = game.playerState.localPlayerData.marriagePlayWithMasterCard;
            engine.y = noPlayers;
            engine.a = game.random;
            engine.q = game.playerState.localPlayerData.marriageOneClickFinish;
            engine.u = game.helper;
            engine.s();
            game.setScreen(new GameScreen(game,engine));
        } else if(mode == 2) {
            GameHost session = new GameHost(); // Dhumbal
            session.f = 120;
            session.g = game.playerState.localPlayerData.installID;
            session.x = game.playerState.localPlayerData.selfPlayerName;
            session.y = game.playerState.localPlayerData.computerPlayerNames;
            session.a = game.random;
            session.p = game.playerState.localPlayerData.dhumbalJhyaapCallNumber;
            session.q = game.playerState.localPlayerData.dhumbalFaceCardValue;
            session.o = game.playerState.localPlayerData.dhumbalTotalDistributedCards;
            session.r = game.playerState.localPlayerData.dhumbalJokerCards;
            session.s = game.playerState.localPlayerData.dhumbalEliminationMode;
            session.t = game.playerState.localPlayerData.dhumbalThreshold;
            session.u = 25 * game.playerState.localPlayerData.selfLevel * noPlayers;
            session.v = -(25 * game.playerState.localPlayerData.selfLevel);
            session.buildEventsUpTo(noPlayers);
            GameTableScreen gameTable = new GameTableScreen(game,session);
            game.setScreen(gameTable);
        } else if(mode == 5) {
            JutSingleCoordinator session = new JutSingleCoordinator();
            session.o = 5 * game.playerState.localPlayerData.selfLevel;
            session.f = 120;
            session.g = game.playerState.localPlayerData.installID;
            session.s = game.playerState.localPlayerData.selfPlayerName;
            session.t = game.playerState.localPlayerData.computerPlayerNames;
            session.q = game.playerState.localPlayerData.jutPattiJokerCard;
            session.u = noPlayers;
            session.p = game.playerState.localPlayerData.jutPattiTotalDistributedCards;
            session.a = game.random;
            session.k();
            JutPattiScreen table = new JutPattiScreen(game, session);
            game.setScreen(table);
        } else if(mode == 7) {
            JutTeamCoordinator session = new JutTeamCoordinator();
            session.f = 120;
            session.g = game.playerState.localPlayerData.installID;
            session.r = game.playerState.localPlayerData.selfPlayerName;
            session.s = game.playerState.localPlayerData.computerPlayerNames;
            session.t = noPlayers;
            session.a = game.random;
            session.p = 10 * game.playerState.localPlayerData.selfLevel;
            session.j();
            FlashGameScreen2 playScreen = new FlashGameScreen2(game,session);
            game.setScreen(playScreen);
        } else if(mode == 8) {
            ClassicGameSession cg = new ClassicGameSession();
            cg.r = game.playerState.localPlayerData.selfPlayerName;
            cg.s = game.playerState.localPlayerData.computerPlayerNames;
            cg.q = noPlayers;
            cg.f = 120;
            cg.g = game.playerState.localPlayerData.installID;
            cg.a = game.random;
            cg.n = game.playerState.localPlayerData.gulamChorHideRandomCard;
            cg.p = game.playerState.localPlayerData.selfLevel * 5;
            cg.i();
            GulamChorScreen playScreen = new GulamChorScreen(game, cg);
            game.setScreen(playScreen);

        }
    }
}
