/*
 * Offers to continue a saved single-player game or to start a new one. Continue builds a
 * GameEngine from the current player settings, loads the saved events map into it with loadEvents,
 * then opens GameScreen. Start new pushes a PlayerCountScreen for the same mode onto pageStack.
 * Each choice first sends its own analytics event through game.helper.
 */
package app.menu;

import app.game.MarriageGame;
import marriage.local.GameEngine;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;
import com.quadenor.games.marriage.models.GameEvent;

import app.cyranix.table.GameScreen;

import java.util.HashMap;

public class ResumeGameScreen extends DialogBase {


    /**
     * events is read only when Continue is clicked, and mode is used only for the
     * PlayerCountScreen that Start new creates.
     */
    public ResumeGameScreen(final MarriageGame game, final PageStack pageStack, final int mode, final HashMap<Integer, GameEvent> events) {

        Table menuTable = new Table();
        menuTable.h1(true);

        /*Build the table */
        Label infoLabel = new Label(game.playerState.bundle.g("previous_game_title"), game.playerState.skin, "content_title_style");
        infoLabel.V0(true);
        infoLabel.P0(1);
        menuTable.i1(infoLabel).z(pageStack.width).o(2).d(2).t();


        Label descLabel = new Label(game.playerState.bundle.g("previous_game_desc"), game.playerState.skin, "normal_text_light_style");
        descLabel.P0(1);
        descLabel.V0(true);
        menuTable.i1(descLabel).z(pageStack.width).o(2).d(2).t();

        /* Resume the game button */
        f_2 resumeButton = new f_2(game.playerState.bundle.g("previous_game_continue"),game.playerState.skin,"normal_text_btn_style");
        resumeButton.y0(450,60);
        if(game.playerState.localPlayerData.language == 1) {
            resumeButton.U1().r(10);
        }
        menuTable.i1(resumeButton).z(450).h(60).m(25);
        resumeButton.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.helper.trackEvent("gametype", "single_existing");
                // Uses the same settings as mode 1 in PlayerCountScreen, except that pointLimit is
                // 10 and no playerCount is set; loadEvents replaces createJoinEvents, so the saved
                // events are loaded instead of fresh join events.
                GameEngine engine = new GameEngine();
                engine.coinsPerPoint = game.playerState.localPlayerData.selfLevel;
                engine.pointLimit = 10;
                engine.assistedAction = game.playerState.localPlayerData.marriageAssistedAction;
                engine.playerName = game.playerState.localPlayerData.installID;
                engine.playerName3 = game.playerState.localPlayerData.selfPlayerName;
                engine.seatNames = game.playerState.localPlayerData.computerPlayerNames;
                engine.useJokers = game.playerState.localPlayerData.marriagePlayJokerCard;
                engine.eliminationMode = game.playerState.localPlayerData.marriagePlayWithMasterCard;
                engine.random = game.random;
                engine.oneClickFinish = game.playerState.localPlayerData.marriageOneClickFinish;
                engine.chatLog = game.helper;
                engine.loadEvents(events);
                game.setScreen(new GameScreen(game,engine));
            }
        });

        f_2 startNewGameButton = new f_2(game.playerState.bundle.g("previous_game_start_new"),game.playerState.skin,"normal_text_btn_style");
        startNewGameButton.y0(450,60);
        if(game.playerState.localPlayerData.language == 1) {
            startNewGameButton.U1().r(10);
        }
        menuTable.i1(startNewGameButton).z(450).h(60).m(25);
        menuTable.E1();
        startNewGameButton.y(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.helper.trackEvent("gametype", "single");
                // A new PlayerCountScreen is built on each click with the same mode, so a new game
                // goes through the usual count choice.
                PlayerCountScreen countScreen = new PlayerCountScreen(game,pageStack,mode);
                pageStack.pushPage(countScreen,null,game.playerState.bundle.g("marriage_solo_title"));
            }
        });


        setContent(menuTable);
        setWidth(pageStack.width);
        setHeight(pageStack.height);
        setPadding(pageStack.x, pageStack.y);

    }

}
