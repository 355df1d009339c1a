/*
 * Server callbacks arrive through GameConnectionListener, and each one puts its widget and screen
 * work in a Runnable passed to f1.g_2.a.o rather than doing it inline. The joined flag links the
 * network side to the Enter button: it is set only in the runnable that builds the info panel, so
 * a join request can count on those widgets existing. GameSocketClient is used as a shared
 * instance: onHide, onDisconnected and the error replies release it, while the type 3 hand-off
 * keeps it and repoints its listeners. When localized is set, numbers shown to the player go
 * through DevanagariTransliterator.
 */
package app.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;
import com.quadenor.games.marriage.models.GameEvent;

import app.game.MarriageGame;
import app.core.DevanagariTransliterator;
import app.net.GameConnectionListener;
import app.net.GameSocketClient;
import app.cyranix.table.CyraNixTable;
import marriage.local.OnlineEventThread;

/**
 * Lobby panel for online Call Break. It connects when shown, sends a handshake, shows zone info
 * after the server admits the player, sends a join request on Enter, shows the player count while
 * waiting, and hands the connection to a CyraNixTable on event type 3.
 */
public class CyraNixOnlineGroup extends DialogBase implements GameConnectionListener{

    private Table connectingTable;
    private com.badlogic.gdx.scenes.scene2d.ui.g_2 connectingLabel;
    private Table gameInfoTable;
    private com.badlogic.gdx.scenes.scene2d.ui.g_2 zoneLabel,playerCountLabel,penaltyTitleLabel,penaltyDescLabel;
    private f_2 enterButton;
    private GameSocketClient connection;
    /**
     * Starts false and is set only when the handshake reply is "s"; until then Enter clicks do
     * nothing.
     */
    private boolean joined=false;
    /**
     * Fixed at construction from the stored language setting, so a language change takes effect
     * only for a newly built panel.
     */
    private final boolean localized;
    private final MarriageGame context;
    private final PageStack navigator;
    /**
     * Sent in the handshake as stringData2. It is the signed-in name, or a random guest name when
     * not signed in.
     */
    private final String playerName;

    public CyraNixOnlineGroup(MarriageGame context, PageStack host){
        localized=context.playerState.localPlayerData.language==1;
        this.context=context;
        this.navigator=host;
        // The guest suffix is (int)(Math.random()*900+100), which always gives a three-digit
        // number from 100 to 999; a random value of 0.5 gives 550, so the name is "Guest550".
        if(context.helper.isSignedIn())
            playerName=context.helper.getPlayerName();
        else
            playerName="Guest"+(int)(Math.random()*900+100);
        C0(host.width);
        s0(host.height);
        v0(host.x,host.y);
        // Only the connecting panel is built here. The socket is opened later in onShow, and the
        // info panel only after the server admits the player.
        buildConnectingPanel();
    }

    /**
     * Reached only from the Enter handler after joined is true. That flag is set in the same
     * runnable that calls buildGameInfoPanel, so every widget touched below is already built.
     */
    private void requestJoin(){
        gameInfoTable.k0();
        enterButton.k0();
        zoneLabel.k0();
        penaltyTitleLabel.k0();
        penaltyDescLabel.k0();
        buildPlayerCountPanel();
        // Type 2 with eventNumber 1 is the join request. The server's later type 42 events refresh
        // the count panel built just above, and type 3 starts the game.
        GameEvent event=new GameEvent();
        event.eventType=2;
        event.eventNumber=1;
        connection.sendEvent(event);
    }

    private void buildPlayerCountPanel(){
        Table table=new Table();
        table.h1(true);
        com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2 style=new com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2(context.playerState.normalLightFont,
                context.playerState.textColor);
        table.i1(new com.badlogic.gdx.scenes.scene2d.ui.g_2(context.playerState.bundle.g("call_break_online_searching_for_players"),style)).t();
        com.badlogic.gdx.scenes.scene2d.a_2 playerLoadingImage=new com.badlogic.gdx.scenes.scene2d.ui.d_2(context.playerState.syncIcon);
        playerLoadingImage.y0(64,64);
        playerLoadingImage.t0(32,26);
        playerLoadingImage.w(f2.a_2.d(f2.a_2.l(180,1)));
        table.i1(playerLoadingImage).z(64).h(64).r(10);
        table.E1();
        table.i1(new com.badlogic.gdx.scenes.scene2d.ui.g_2(context.playerState.bundle.g("call_break_online_no_of_players_connected"),context.playerState.skin,
                "content_title_style")).r(25).t();
        style=new com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2(context.playerState.normalBoldFont,context.playerState.textColor);
        style.c=new g2.h_2(context.playerState.containerPatch);
        // Each language gets its own fixed starting text, which stays until the first type 42
        // event writes the real count.
        playerCountLabel=new com.badlogic.gdx.scenes.scene2d.ui.g_2(localized?"!":"1",style);
        playerCountLabel.C0(100);
        playerCountLabel.s0(50);
        playerCountLabel.P0(1);
        table.i1(playerCountLabel).z(100).h(50).r(10);
        J0(table);
    }

    private void buildGameInfoPanel(){
        gameInfoTable=new Table();
        gameInfoTable.F1(new g2.h_2(context.playerState.containerPatch));
        gameInfoTable.y0(400,250);
        gameInfoTable.v0(125,80);
        J0(gameInfoTable);
        // The zone number starts as 0. The "s" handshake reply rewrites zoneLabel with the zone
        // the server sends in stringData2.
        String string=context.playerState.bundle.f("marriage_online_annapurna_zone",localized?DevanagariTransliterator.encodeLong(0):0);
        zoneLabel=new com.badlogic.gdx.scenes.scene2d.ui.g_2(string,context.playerState.skin,"content_title_style");
        zoneLabel.C0(400);
        zoneLabel.P0(1);
        zoneLabel.v0(125,340);
        J0(zoneLabel);
        com.badlogic.gdx.scenes.scene2d.a_2 image=new com.badlogic.gdx.scenes.scene2d.ui.d_2(context.playerState.levelIcon);
        image.y0(40,40);
        gameInfoTable.i1(image).j().z(40).h(40);
        com.badlogic.gdx.scenes.scene2d.ui.g_2 label=new com.badlogic.gdx.scenes.scene2d.ui.g_2("  "+context.playerState.bundle.f("marriage_online_level_required",
                localized?DevanagariTransliterator.encodeLong(1):1),context.playerState.skin,"normal_text_bold_style");
        gameInfoTable.i1(label).j().t();
        image=new com.badlogic.gdx.scenes.scene2d.ui.d_2(context.playerState.coinsIcon);
        image.y0(40,30);
        gameInfoTable.i1(image).j().z(40).h(30).r(10);
        label=new com.badlogic.gdx.scenes.scene2d.ui.g_2("  "+context.playerState.bundle.f("marriage_online_entry_fee",localized?"lgMz'Ns":"Free"),
                context.playerState.skin,"normal_text_bold_style");
        gameInfoTable.i1(label).j().r(10).t();
        image=new com.badlogic.gdx.scenes.scene2d.ui.d_2(context.playerState.coinsIcon);
        image.y0(40,30);
        gameInfoTable.i1(image).j().z(40).h(30).r(10);
        string=context.playerState.bundle.f("call_break_game_info_coins");
        if(!localized)
            string=string.substring(0,1).toUpperCase()+string.substring(1).toLowerCase();
        label=new com.badlogic.gdx.scenes.scene2d.ui.g_2("  "+string+" "+(localized?"@))),#))),%)))":"2000,3000,5000"),
                context.playerState.skin,"normal_text_bold_style");
        gameInfoTable.i1(label).j().r(10).t();
        image=new com.badlogic.gdx.scenes.scene2d.ui.d_2(context.playerState.clockIcon);
        image.y0(40,40);
        gameInfoTable.i1(image).j().z(40).h(40).r(10);
        label=new com.badlogic.gdx.scenes.scene2d.ui.g_2("  "+context.playerState.bundle.f("marriage_online_time_limit",localized?
                DevanagariTransliterator.encodeLong(15):15),context.playerState.skin,"normal_text_bold_style");
        gameInfoTable.i1(label).j().r(10).t();
        enterButton =new f_2(context.playerState.bundle.g("marriage_online_enter"),context.playerState.skin,"normal_text_btn_style");
        enterButton.y0(400,60);
        enterButton.v0(125,10);
        J0(enterButton);
        enterButton.y(new g2.d_2(){
            // Belongs to this one listener instance, so the one-second window applies only to
            // clicks on this button.
            private long lastClick=0;

            @Override
            public void l(InputEvent event,float x,float y){
                // ignore clicks arriving within a second of the previous one
                if(System.currentTimeMillis()-lastClick<1000) {
                    f1.g_2.a.b("Callbreakeonlinegroup", "Double click rejected");
                    return;
                }
                // The timestamp is updated before the joined check. A click made before the server
                // admits the player still starts a new one-second window.
                lastClick=System.currentTimeMillis();
                if(!joined)
                    return;
                requestJoin();
            }
        });
        penaltyTitleLabel=new com.badlogic.gdx.scenes.scene2d.ui.g_2(context.playerState.bundle.g("call_break_online_penalty_title"),context.playerState.skin,
                "content_title_style");
        penaltyTitleLabel.v0(625,345);
        penaltyTitleLabel.C0(500);
        penaltyTitleLabel.P0(1);
        J0(penaltyTitleLabel);
        penaltyDescLabel=new com.badlogic.gdx.scenes.scene2d.ui.g_2(context.playerState.bundle.g("call_break_online_penalty_desc"),
                context.playerState.skin,"normal_text_light_style");
        penaltyDescLabel.V0(true);
        penaltyDescLabel.P0(1);
        penaltyDescLabel.C0(500);
        // The translated description is placed 30 units lower than the default one.
        penaltyDescLabel.v0(625,localized?220:250);
        J0(penaltyDescLabel);
    }

    private void buildConnectingPanel(){
        connectingTable=new Table();
        connectingTable.h1(true);
        com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2 style=new com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2(context.playerState.normalLightFont,
                context.playerState.textColor);
        connectingLabel=new com.badlogic.gdx.scenes.scene2d.ui.g_2(context.playerState.bundle.g("marriage_online_connecting"),style);
        connectingTable.i1(connectingLabel).t();
        com.badlogic.gdx.scenes.scene2d.a_2 playerLoadingImage=new com.badlogic.gdx.scenes.scene2d.ui.d_2(context.playerState.syncIcon);
        playerLoadingImage.y0(64,64);
        playerLoadingImage.t0(32,26);
        playerLoadingImage.w(f2.a_2.d(f2.a_2.l(180,1)));
        connectingTable.i1(playerLoadingImage).z(64).h(64).r(10);
        J0(connectingTable);
    }

    @Override
    public void onShow(){
        // A fresh connection is obtained each time the panel is shown, and this panel is
        // registered as its listener before connect(), so the onConnected callback reaches it.
        connection=GameSocketClient.connectPublic(4);
        connection.connectionListener=this;
        connection.connect();
    }

    @Override
    public void onHide(){
        // Releases the shared client when the panel is hidden. This is also where the client is
        // released after the game hand-off, because that path never releases it.
        GameSocketClient.releaseInstance();
    }

    //--------------- Server Message ---------------------//
    @Override
    public void onConnected(){
        f1.g_2.a.o(new Runnable() {
            @Override
            public void run(){
                // The connecting label gets new text while the handshake is pending, before any
                // reply arrives.
                connectingLabel.T0(context.playerState.bundle.g("marriage_online_previous_game"));
                GameEvent event=new GameEvent();
                event.eventType=1;
                // The install ID sent here is the same value later given to
                // OnlineEventThread.playerName in the type 3 hand-off, so both identify the local
                // player by the same ID.
                event.stringData1=context.playerState.localPlayerData.installID;
                event.stringData2=playerName;
                event.stringData3="taas~3";
                event.stringData4=context.helper.getPlayerId();
                connection.sendEvent(event);
            }
        });
    }

    @Override
    public void onDisconnected(){
        f1.g_2.a.o(new Runnable() {
            @Override
            public void run(){
                // The client is released before the alert and the page pop, so a panel shown again
                // will build a new connection in onShow.
                GameSocketClient.releaseInstance();
                navigator.showAlert(context.playerState.bundle.g("marriage_online_connection_error"));
                navigator.popPage();
                }

        });
    }

    @Override
    public void onGameEvent(final GameEvent event){
        switch(event.eventType){
            case 1:
                // Every handshake reply except "s" ends here with a disconnect and an MainScreen.
                // Unknown codes are only logged.
                if(event.stringData1.equals("ov")){
                    f1.g_2.a.o(new Runnable() {
                        @Override
                        public void run(){
                            // Each error branch checks connection for null before releasing the
                            // shared client, then replaces the whole screen with a MainScreen that
                            // shows the matching message.
                            if(connection!=null)
                                GameSocketClient.releaseInstance();
                            context.setScreen(new MainScreen(context,context.playerState.bundle.g("marriage_online_old_version")));
                        }
                    });
                } else if(event.stringData1.equals("or")){
                    f1.g_2.a.o(new Runnable() {
                        @Override
                        public void run(){
                            if(connection!=null)
                                GameSocketClient.releaseInstance();
                            context.setScreen(new MainScreen(context,context.playerState.bundle.g("marriage_online_previous_active")));
                        }
                    });
                } else if(event.stringData1.equals("s")){
                    f1.g_2.a.o(new Runnable() {
                        @Override
                        public void run(){
                            joined=true;
                            String string=event.stringData2;
                            connectingTable.k0();
                            buildGameInfoPanel();
                            // In the localized branch, stringData2 must parse as an int, because
                            // it goes through Integer.parseInt before transliteration. Otherwise
                            // the raw string is formatted as it is.
                            string=context.playerState.bundle.f("marriage_online_annapurna_zone",localized?DevanagariTransliterator.encodeLong(Integer.parseInt(string)):string);
                            zoneLabel.T0(string);
                        }
                    });
                } else if(event.stringData1.equals("mm")){
                    f1.g_2.a.o(new Runnable() {
                        @Override
                        public void run(){
                            if(connection!=null)
                                GameSocketClient.releaseInstance();
                            context.setScreen(new MainScreen(context,context.playerState.bundle.g("marriage_online_maintenance_mode")));
                        }
                    });
                } else if(event.stringData1.equals("bb")){
                    f1.g_2.a.o(new Runnable() {
                        @Override
                        public void run(){
                            if(connection!=null)
                                GameSocketClient.releaseInstance();
                            // stringData2 carries the ban start in epoch milliseconds.
                            long banTime=Long.parseLong(event.stringData2);
                            // Both times are truncated to whole hours before subtracting, and the
                            // result is counted down from 24. With a ban at hour 1000 and the
                            // current time at hour 1005, the result is 24-(1005-1000)=19 hours.
                            long hoursLeft=24-(System.currentTimeMillis()/3600000-banTime/3600000);
                            context.setScreen(new MainScreen(context,context.playerState.bundle.f("call_break_online_banned_msg",
                                    localized?DevanagariTransliterator.encodeLong(hoursLeft):hoursLeft)));
                        }
                    });
                } else{
                    f1.g_2.a.c("Callbreakeonlinegroup","Unknown message received in initialization state");
                }
                break;
            case 2:
                // "to" only updates the zone text, in the same way as the "s" reply, and leaves
                // the panel state as it is. "e" leaves the lobby like the type 1 errors do. Any
                // other code is ignored without logging.
                if(event.stringData1.equals("to")){
                    f1.g_2.a.o(new Runnable() {
                        @Override
                        public void run(){
                            String string=event.stringData2;
                            string=context.playerState.bundle.f("marriage_online_annapurna_zone",localized?DevanagariTransliterator.encodeLong(Integer.parseInt(string)):string);
                            zoneLabel.T0(string);
                        }
                    });
                } else if(event.stringData1.equals("e")){
                    f1.g_2.a.o(new Runnable() {
                        @Override
                        public void run(){
                            if(connection!=null)
                                GameSocketClient.releaseInstance();
                            context.setScreen(new MainScreen(context,context.playerState.bundle.g("marriage_online_init_error")));
                        }
                    });
                }
                break;
            case 3:
                // The room events in the payload seed the thread. The connection object is shared
                // with it rather than reconnected.
                final OnlineEventThread onlineThread=new OnlineEventThread(connection,event.roomEventList);
                onlineThread.pointLimit=15;
                onlineThread.lowStakes=false;
                onlineThread.playerName=context.playerState.localPlayerData.installID;
                // The connection listener is switched to the thread at once, outside the runnable,
                // so disconnects after this point reach the thread instead of this panel. The
                // eventListener is assigned to the table only once that table exists.
                connection.connectionListener=onlineThread;
                f1.g_2.a.o(new Runnable() {
                    @Override
                    public void run(){
                        CyraNixTable table=new CyraNixTable(context,onlineThread);
                        connection.eventListener=table;
                        context.setScreen(table);
                    }
                });
                break;
            case 42:
                f1.g_2.a.o(new Runnable() {
                    @Override
                    public void run(){
                        // The server sends the number of connected players in eventPlayerIndex.
                        // The label shows it as a transliterated number or as plain digits,
                        // depending on localized.
                        playerCountLabel.T0(localized?DevanagariTransliterator.encodeLong(event.eventPlayerIndex):""+event.eventPlayerIndex);
                    }
                });
                break;
        }
    }
}
