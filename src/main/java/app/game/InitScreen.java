/*
 * Displays a logo texture while assets load, then either hands a new MainScreen to game.e or puts
 * an error label on the stage. show() adds the logo from playerState to the stage and queues
 * assets. Each call of a() runs stage.X(), then polls playerState.update() until it returns true,
 * and only then loads local data. If loading fails, transitioned is set and an error label is
 * added. If it succeeds, atlases, assets and fonts are loaded before MainScreen is created.
 */
package app.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.g_2;

import f1.m_2;

import app.menu.MainScreen;

public class InitScreen implements m_2{

    private final MarriageGame game;
    private final com.badlogic.gdx.scenes.scene2d.d_2 stage;
    /**
     * Set only on the load-failure path, so later calls of a() keep the error label and never poll
     * or load again.
     */
    private boolean transitioned = false;

    public InitScreen(MarriageGame g){
        game = g;
        stage = new com.badlogic.gdx.scenes.scene2d.d_2(new k2.a_2(1280,720),game.batch );
    }
    @Override
    public void a(float v) {
        stage.X();
        if (transitioned){
            return;
        }
        // Depends on show() having queued assets first; local data is read only on the call where
        // update() returns true.
        if(game.playerState.update()){

            boolean loadLocalData = game.playerState.loadLocalData();
            if (!loadLocalData){
                // Loading failed: show an error message instead of moving on
                transitioned = true;
                stage.V();
                g_2.a_2 ls = new g_2.a_2(new com.badlogic.gdx.graphics.g2d.b_2(false), com.badlogic.gdx.graphics.b_2.E);
                ls.a.m().Q(2.f);
                ls.a.o().f().u(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                g_2 lbl = new g_2("There was some issue with initialization of the game. " +
                        "Please try to uninstall and install the app again. " +
                        "If the problem persists please contact " +
                        "support@studio.example",ls);

                lbl.P0(1);
                lbl.C0(1000);
                lbl.v0(140,350);
                lbl.V0(true);
                stage.P(lbl);


                return;
            }

            // Runs only after local data loaded, in this order; setupComplete decides whether the
            // stored consent is handed to services.
            this.game.playerState.reloadAtlases();
            game.playerState.loadAssets();
            game.playerState.loadFonts();
            if(game.playerState.localPlayerData.setupComplete){
                game.services.setAdvertisementConsent(
                game.playerState.localPlayerData.advertisementConsent);
            }

            f1.g_2.g.b(0,0,0,1);
            game.e(new MainScreen(game));
        }
    }

    @Override
    public void b(int i, int i1) {
        stage.h0().o(i,i1,true);
          }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Shared with d(); releases the logo obtained through playerState in show() before stage.a().
     */
    public void disposeResources(){
        game.playerState.unloadLogo();
        stage.a();
    }
    @Override
    public void d() {
disposeResources();
    }

    @Override
    public void show() {
        Texture tx = game.playerState.loadLogoTexture();
        com.badlogic.gdx.scenes.scene2d.a_2 img =
                new com.badlogic.gdx.scenes.scene2d.ui.d_2(tx);
        img.y0(346,358);
        img.v0(467, 181);
        stage.P(img);
        game.playerState.queueAssets();
    }

}
