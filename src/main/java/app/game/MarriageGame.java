/*
 * Holds the objects that screens share as public fields and builds, releases and saves them. The
 * constructor only stores the platform services. c() creates Random, the ResourcesManager and the
 * batch, then passes a new InitScreen to e, so playerState and batch stay null until c() has run.
 * a() calls super.a() first, then disposes playerState and the batch, stops multiplayer with all
 * endpoints dropped and clears TextureCache.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.j_2;

import f1.f_2;
import f1.g_2;
import app.core.TextureCache;
import app.core.LocalStorage;
import app.platform.AdService;
import app.platform.ChatLog;
import app.platform.MessageSender;

import java.util.Random;

public class MarriageGame extends f_2 {

    public j_2 batch;
    public ResourcesManager playerState;
    public AdService services;
    public ChatLog helper;
    public c2.d_2 appServices;
    public MessageSender multiplayer;
    public Random random;

    public MarriageGame(AdService services, ChatLog helper, c2.d_2 appServices,
                        MessageSender connections) {
         this.services = services;
         this.helper = helper;
         this.appServices = appServices;
         this.multiplayer = connections;
    }

    @Override
    public void a() {
        super.a();
        playerState.dispose();
        batch.a();
        // appServices and multiplayer may be passed as null, so each is handled only when present.
        if(appServices != null) {
            appServices.a();
        }
        if(multiplayer != null) {
            multiplayer.stop(true);
        }
        TextureCache.disposeAll();

    }


    @Override
    public void c() {
        random = new Random();
        this.playerState = new ResourcesManager();
        batch = new j_2();
        g_2.g.b(0.9372549f,0.9372549f,0.9372549f,1);
        this.e(new InitScreen(this));
    }

    @Override
    public void d() {
        // clear the colour and depth buffers
        g_2.g.D(16640);
        super.d();
    }

    @Override
    public void pause() {
        // pause can arrive before c() built playerState or before local data exists, so data is
        // saved only when both are present.
        if(this.playerState != null && this.playerState.localPlayerData != null) {
            LocalStorage.saveLocalPlayerData(this.playerState.localPlayerData);
        }
        super.pause();
    }
}
