/*
 * Runs the waiting room for a private online match: it shows a spinner while a GameSocketClient
 * connects, then trades GameEvent messages with the server and builds the room view from the
 * replies. onShow opens the connection with this lobby as listener, onConnected sends the type 1
 * handshake, and the 's' reply makes the host request a new room or a guest request to join
 * roomCode (type 2). The 'cs' or 'js' reply lays out the room code, player list and count. Type 5
 * and 13 events keep the list and playerCount current, and a type 3 event hands the client to an
 * OnlineEventThread and a CyraNixTable screen. The socket callbacks and startListener share
 * playerCount, serverReady and botsEnabled.
 */
package app.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.d_2;
import com.badlogic.gdx.scenes.scene2d.ui.e_2;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;
import com.badlogic.gdx.scenes.scene2d.ui.g_2;
import com.badlogic.gdx.scenes.scene2d.ui.j_2;
import com.quadenor.games.marriage.models.GameEvent;

import app.cyranix.table.CyraNixTable;
import app.core.DevanagariTransliterator;
import app.game.MarriageGame;
import app.net.GameConnectionListener;
import app.net.GameSocketClient;
import marriage.local.OnlineEventThread;

import platform.AppLog;
import f2.Actions;
import g2.Backdrop;
import widgets.BackgroundDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import h2.ActorList;

/**
 * Extends DialogBase so PageStack.pushPage can take it, and implements GameConnectionListener so
 * the socket client can call onConnected, onDisconnected and onGameEvent on it.
 */
public class OnlineLobby extends DialogBase implements GameConnectionListener {
    /**
     * Style for names without Devanagari and for the room code value; devanagariNameStyle uses
     * dashFont and is chosen for names that contain Devanagari after their legacy-font conversion.
     */
    final g_2.a_2 nameStyle;
    private final j_2 playerPane;
    private final MarriageGame game;
    private final PageStack pageStack;
    /**
     * True when the saved language value is 1; player counts are then written through
     * DevanagariTransliterator.encodeLong instead of plain digits.
     */
    private final boolean useLocalDigits;
    private final String playerName;
    private final Backdrop botsOnDrawable, botsOffDrawable;
    final com.badlogic.gdx.scenes.scene2d.ui.g_2.a_2 devanagariNameStyle;
    private Table connectingTable;
    private g_2 statusLabel;
    private f_2 startButton;
    private g_2 roomCodeLabel, roomCodeValue, playerCountLabel;
    private GameSocketClient client;
    /**
     * Read when the server answers 's', to choose between asking for a new room and asking to join
     * roomCode.
     */
    private boolean isHost;
    /**
     * Set only by the 's' handshake reply; startListener ignores clicks until then.
     */
    private boolean serverReady = false;
    /**
     * A guest must have this set before the 's' reply arrives, because the join request sends it
     * unchanged; the 'cs' reply sets it from the server.
     */
    public String roomCode;
    /**
     * Counts names as tracked from server events: set to 1 on 'cs', raised once per name on 'js'
     * and on each type 5, lowered on each type 13.
     */
    private int playerCount = 0;
    /**
     * Flipped only by the bots toggle; startListener reads it for the player-count rule and sends
     * it with the start request.
     */
    private boolean botsEnabled = false;

    public OnlineLobby(final MarriageGame game, final PageStack pageStack, final boolean isHost) {
        this.useLocalDigits = game.playerState.localPlayerData.language == 1;
        this.game = game;
        this.pageStack = pageStack;
        this.isHost = isHost;
        if (game.helper.isLoggedIn()) {
            this.playerName = game.helper.getPlayerName();
        } else {
            // Guests get a three-digit suffix: Math.random() * 900 lies in [0, 900), the int cast
            // gives 0 to 899, and adding 100 gives 100 to 999, for example "Guest457".
            this.playerName = "Guest" + ((int) (Math.random() * 900) + 100);
        }

        this.C0(pageStack.width);
        this.s0(pageStack.height);
        this.v0(pageStack.x, pageStack.y);

        this.devanagariNameStyle = new g_2.a_2(game.playerState.dashFont, game.playerState.textColor);
        devanagariNameStyle.c = new BackgroundDrawable(game.playerState.containerPatch);

        this.nameStyle = new g_2.a_2(game.playerState.bigTitleFont, game.playerState.textColor);
        nameStyle.c = new BackgroundDrawable(game.playerState.containerPatch);
        
        // The player list is a Table held inside playerPane; addPlayerName and removePlayerName
        // reach it through playerPane.p1() cast back to Table.
        Table playersTable = new Table();
        playersTable.I1().A1();
        j_2.d_2 pStyle = new j_2.d_2(null, null, null, null, null);
        this.playerPane = new j_2(playersTable, pStyle);
        this.playerPane.v0(25, 25);
        this.playerPane.y0(500, 300);
        this.playerPane.J1(true, false);
        this.playerPane.D1(false);
        this.J0(this.playerPane);
        
        botsOffDrawable = new Backdrop(game.playerState.sliderDisable);
        botsOnDrawable = new Backdrop(game.playerState.sliderEnable);

        if (isHost) {
            this.isHost = true;
        }

        // The connecting view goes in after playerPane; each of the 'cs' and 'js' branches calls
        // connectingTable.k0() once its room widgets are built.
        buildConnectingView();
    }

    /**
     * Builds connectingTable from statusLabel, which starts on the connecting message and is later
     * given other bundle text, and a 64 by 64 sync icon given a forever-repeating rotateBy(180,
     * 1f) action.
     */
    private void buildConnectingView() {
        connectingTable = new Table();
        connectingTable.h1(true);

        g_2.a_2 style = new g_2.a_2(game.playerState.normalLightFont, game.playerState.textColor);
        statusLabel = new g_2(game.playerState.bundle.get("marriage_online_connecting"), style);
        connectingTable.i1(statusLabel).t();

        a_2 loading = new d_2(game.playerState.syncIcon);
        loading.y0(64, 64);
        loading.t0(32, 26);
        loading.w(Actions.forever(Actions.rotateBy(180, 1f)));

        connectingTable.i1(loading).z(64).h(64).r(10);

        this.J0(connectingTable);
    }

    /**
     * Names containing Devanagari are stored in their toLegacyFont form with devanagariNameStyle,
     * others as given with nameStyle. The stored text is therefore the converted form, which
     * removePlayerName must match.
     */
    public void addPlayerName(String name) {
        com.badlogic.gdx.scenes.scene2d.ui.g_2 playerLabel;

        if (DevanagariTransliterator.containsDevanagari(name)) {
            playerLabel = new g_2(DevanagariTransliterator.toLegacyFont(name), devanagariNameStyle);
        } else {
            playerLabel = new g_2(name, nameStyle);
        }
        playerLabel.C0(500);
        playerLabel.s0(60);
        playerLabel.P0(1);

        Table t = (Table) playerPane.p1();
        t.i1(playerLabel).z(500).o(7.5f);
        t.E1();
        this.playerPane.g1();
        this.playerPane.y1(0, 0, 0, 0);
    }

    /**
     * Converts the name the same way addPlayerName does, then passes the first table actor whose
     * N0() string equals it to W0 and stops. With duplicate names only the first match is handled,
     * and a name that matches nothing leaves the table as it is. Each actor is cast to g_2, which
     * holds while addPlayerName is the only code adding to this table.
     */
    public void removePlayerName(String name) {
        if (DevanagariTransliterator.containsDevanagari(name)) {
            name = DevanagariTransliterator.toLegacyFont(name);
        }
        Table t = (Table) playerPane.p1();
        ActorList<a_2> tableActors = t.U0();
        for (int i = 0; i < tableActors.size; i++) {
            if (((g_2) tableActors.get(i)).N0().toString().equals(name)) {
                t.W0(tableActors.get(i));
                break;
            }
        }
    }

    @Override
    public void onShow() {
        client = GameSocketClient.connectPrivate(4);
        client.connectionListener = this;
        client.connect();
    }

    @Override
    public void onHide() {
        GameSocketClient.releaseInstance();
    }

    @Override
    public void onConnected() {
        AppLog.logger.post(new Runnable() {
            @Override
            public void run() {
                statusLabel.T0(game.playerState.bundle.get("marriage_online_previous_game"));
                final GameEvent gameEvent = new GameEvent();
                gameEvent.eventType = 1;
                gameEvent.stringData1 = game.playerState.localPlayerData.installID;
                gameEvent.stringData2 = playerName;
                gameEvent.stringData3 = "taas~1";
                gameEvent.stringData4 = game.helper.getAuthToken();
                client.sendEvent(gameEvent);
            }
        });
    }

    @Override
    public void onDisconnected() {
        AppLog.logger.post(new Runnable() {
            @Override
            public void run() {
                game.setScreen(new MainScreen(game, game.playerState.bundle.get("marriage_online_disconnected")));
            }
        });
    }

    @Override
    public void onGameEvent(final GameEvent event) {
        switch (event.eventType) {
            // reply to the connection handshake
            case 1:
                // Replies 'ov', 'or' and 'mm' end the lobby. Each releases the socket instance
                // when client is set and returns to MainScreen with the old-version,
                // previous-active or maintenance-mode message.
                if (event.stringData1.equals("ov")) {
                    AppLog.logger.post(new Runnable() {
                        @Override
                        public void run() {
                            if (client != null) {
                                GameSocketClient.releaseInstance();
                            }
                            game.setScreen(new MainScreen(game,
                                    game.playerState.bundle.get("marriage_online_old_version")));
                        }
                    });
                } else if (event.stringData1.equals("s")) {
                    // Reply 's' marks the server ready. The host then sends a type 2 event whose
                    // stringData2 joins the local faceCardRequired and spaceCardRequired settings
                    // with '~'. A guest sends a type 2 event with only roomCode in stringData1.
                    AppLog.logger.post(new Runnable() {
                        @Override
                        public void run() {
                            serverReady = true;
                            if (isHost) {
                                final GameEvent cEvent = new GameEvent();
                                cEvent.eventType = 2;
                                cEvent.stringData2 = game.playerState.localPlayerData.cyranixFaceCardRequired + "~"
                                        + game.playerState.localPlayerData.cyranixSpaceCardRequired;
                                statusLabel.T0(game.playerState.bundle.get("marriage_online_private_creating_room"));
                                client.sendEvent(cEvent);
                            } else {
                                final GameEvent cEvent = new GameEvent();
                                cEvent.eventType = 2;
                                cEvent.stringData1 = roomCode;
                                client.sendEvent(cEvent);
                            }
                        }
                    });
                } else if (event.stringData1.equals("or")) {
                    AppLog.logger.post(new Runnable() {
                        @Override
                        public void run() {
                            if (client != null) {
                                GameSocketClient.releaseInstance();
                            }
                            game.setScreen(new MainScreen(game,
                                    game.playerState.bundle.get("marriage_online_previous_active")));
                        }
                    });
                } else if (event.stringData1.equals("mm")) {
                    AppLog.logger.post(new Runnable() {
                        @Override
                        public void run() {
                            if (client != null) {
                                GameSocketClient.releaseInstance();
                            }
                            game.setScreen(new MainScreen(game,
                                    game.playerState.bundle.get("marriage_online_maintenance_mode")));
                        }
                    });
                } else {
                    // Any other handshake code is only logged, and the lobby stays on the
                    // connecting view.
                    AppLog.logger.log("callprionlinegroup", "Unknown message received in initialization state");
                }
                break;

            // reply to the room create or join request
            case 2:
                // Reply 'cs' builds the room view with host controls: the start button wired to
                // startListener, the room code from stringData2 with its title, and the bots title
                // and toggle. It then sets up the player count and adds this player's own name.
                if (event.stringData1.equals("cs")) {
                    AppLog.logger.post(new Runnable() {
                        @Override
                        public void run() {
                            startButton = new f_2(game.playerState.bundle.get("marriage_online_private_start_game"), game.playerState.skin, "normal_text_btn_style");
                            startButton.y0(400, 60);
                            startButton.v0(675, 25);
                            J0(startButton);
                            startButton.y(startListener);
                            
                            roomCodeValue = new g_2(event.stringData2, nameStyle);
                            roomCodeValue.v0(815, 100);
                            roomCodeValue.C0(120);
                            roomCodeValue.s0(50);
                            roomCodeValue.P0(1);
                            J0(roomCodeValue);
                            
                            roomCodeLabel = new g_2(game.playerState.bundle.get("marriage_online_private_room_code"), game.playerState.skin, "content_title_style");
                            roomCodeLabel.v0(625, 165);
                            roomCodeLabel.C0(500);
                            roomCodeLabel.P0(1);
                            J0(roomCodeLabel);
                            
                            g_2 botsLabel = new g_2(game.playerState.bundle.get("call_break_online_include_bots"), game.playerState.skin, "content_title_style");
                            botsLabel.v0(625, 345);
                            botsLabel.C0(500);
                            botsLabel.P0(1);
                            J0(botsLabel);
                            
                            // The toggle starts on botsOffDrawable with botsEnabled false. Each
                            // click plays transitionSound when sound is on, flips botsEnabled and
                            // swaps the drawable to match, so picture and flag stay in step.
                            final e_2 botsToggle = new e_2(botsOffDrawable);
                            botsToggle.R1().z(87);
                            botsToggle.R1().h(40);
                            botsToggle.y0(87, 40);
                            botsToggle.y(new ClickListener() {

                                @Override
                                public void clicked(InputEvent event, float x, float y) {
                                    if (game.playerState.localPlayerData.playSound) {
                                        game.playerState.transitionSound.D();
                                    }

                                    if (botsEnabled) {
                                        botsToggle.T1().p = botsOffDrawable;
                                        botsEnabled = false;
                                    } else {
                                        botsToggle.T1().p = botsOnDrawable;
                                        botsEnabled = true;
                                    }
                                }
                            });
                            botsToggle.v0(832, 285);
                            J0(botsToggle);
                            
                            // Assigned rather than incremented, so the count starts at 1 for this
                            // player, whose name addPlayerName adds just below.
                            playerCount = 1;
                            // The count text is the bundle string followed by the number, in local
                            // digits when useLocalDigits is set; types 5 and 13 build it the same
                            // way.
                            if (useLocalDigits) {
                                playerCountLabel = new g_2(game.playerState.bundle.get("marriage_online_private_no_of_player_connected") + DevanagariTransliterator.encodeLong(playerCount), game.playerState.skin, "content_title_style");
                            } else {
                                playerCountLabel = new g_2(game.playerState.bundle.get("marriage_online_private_no_of_player_connected") + playerCount, game.playerState.skin, "content_title_style");
                            }
                            playerCountLabel.C0(500);
                            playerCountLabel.P0(1);
                            playerCountLabel.v0(25, 345);
                            J0(playerCountLabel);
                            
                            roomCode = event.stringData2;
                            addPlayerName(playerName);
                            connectingTable.k0();
                        }
                    });
                } else if (event.stringData1.equals("js")) {
                    // Reply 'js' gives the existing names in stringData2, split on commas before
                    // posting: "A,B,C" adds three rows and raises playerCount from 0 to 3, and an
                    // empty stringData2 still yields one empty name. This branch builds no start
                    // button or bots toggle.
                    final String[] existingPlayers = event.stringData2.split(",");
                    AppLog.logger.post(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the roomCode already held by this lobby, since this reply's
                            // stringData2 holds names rather than the code.
                            roomCodeValue = new g_2(roomCode, nameStyle);
                            roomCodeValue.v0(815, 100);
                            roomCodeValue.C0(120);
                            roomCodeValue.s0(50);
                            roomCodeValue.P0(1);
                            J0(roomCodeValue);
                            
                            roomCodeLabel = new g_2(game.playerState.bundle.get("marriage_online_private_room_code"), game.playerState.skin, "content_title_style");
                            roomCodeLabel.v0(625, 165);
                            roomCodeLabel.C0(500);
                            roomCodeLabel.P0(1);
                            J0(roomCodeLabel);
                            
                            for (int i = 0; i < existingPlayers.length; i++) {
                                addPlayerName(existingPlayers[i]);
                                playerCount++;
                            }
                            
                            if (useLocalDigits) {
                                playerCountLabel = new g_2(game.playerState.bundle.get("marriage_online_private_no_of_player_connected") + DevanagariTransliterator.encodeLong(playerCount), game.playerState.skin, "content_title_style");
                            } else {
                                playerCountLabel = new g_2(game.playerState.bundle.get("marriage_online_private_no_of_player_connected") + playerCount, game.playerState.skin, "content_title_style");
                            }
                            playerCountLabel.C0(500);
                            playerCountLabel.P0(1);
                            playerCountLabel.v0(25, 345);
                            J0(playerCountLabel);
                            connectingTable.k0();
                        }
                    });
                } else if (event.stringData1.equals("nf")) {
                    // Replies 'nf', 'rf' and 'sw' release the socket instance and return to
                    // MainScreen with the matching message: room code does not exist, max players
                    // joined, or game already started.
                    AppLog.logger.post(new Runnable() {
                        @Override
                        public void run() {
                            GameSocketClient.releaseInstance();
                            game.setScreen(new MainScreen(game,
                                    game.playerState.bundle.get("marriage_online_room_code_does_not_exist")));
                        }
                    });
                } else if (event.stringData1.equals("rf")) {
                    AppLog.logger.post(new Runnable() {
                        @Override
                        public void run() {
                            GameSocketClient.releaseInstance();
                            game.setScreen(new MainScreen(game,
                                    game.playerState.bundle.get("marriage_online_max_players_joined")));
                        }
                    });
                } else if (event.stringData1.equals("sw")) {
                    AppLog.logger.post(new Runnable() {
                        @Override
                        public void run() {
                            GameSocketClient.releaseInstance();
                            game.setScreen(new MainScreen(game,
                                    game.playerState.bundle.get("marriage_online_game_already_started")));
                        }
                    });
                }
                break;

            // a player joined the room
            case 5:
                // Adds the joining name from stringData1, raises playerCount (for example 2 to 3)
                // and passes the new count text to playerCountLabel.T0. This relies on
                // playerCountLabel having been built by the 'cs' or 'js' branch.
                AppLog.logger.post(new Runnable() {
                    @Override
                    public void run() {
                        addPlayerName(event.stringData1);
                        playerCount++;
                        playerCountLabel.T0(game.playerState.bundle.get("marriage_online_private_no_of_player_connected") + (useLocalDigits ? DevanagariTransliterator.encodeLong(playerCount) : playerCount));
                    }
                });
                break;

            // a player left the room
            case 13:
                // Removes the first row matching stringData1 and lowers playerCount whether or not
                // a row matched, then passes the new count text to playerCountLabel.T0.
                AppLog.logger.post(new Runnable() {
                    @Override
                    public void run() {
                        removePlayerName(event.stringData1);
                        playerCount--;
                        playerCountLabel.T0(game.playerState.bundle.get("marriage_online_private_no_of_player_connected") + (useLocalDigits ? DevanagariTransliterator.encodeLong(playerCount) : playerCount));
                    }
                });
                break;

            // the game has started
            case 3:
                // The start event carries the room's event list and, in stringData1, two values
                // joined by '~'. For example "true~false" gives faceCardRequired true and
                // spaceCardRequired false; any part other than "true" (ignoring case) parses as
                // false, and a string with no '~' makes data[1] throw. pointLimit 120 and
                // lowStakes are fixed, and playerName is set to the installID.
                final OnlineEventThread eventThread = new OnlineEventThread(client, event.roomEventList);
                String[] data = event.stringData1.split("~");
                eventThread.pointLimit = 120;
                eventThread.faceCardRequired = Boolean.parseBoolean(data[0]);
                eventThread.spaceCardRequired = Boolean.parseBoolean(data[1]);
                eventThread.lowStakes = true;
                eventThread.playerName = game.playerState.localPlayerData.installID;
                // The connection listener moves to the event thread on the callback's own thread,
                // before posting. The posted runnable then builds the table screen, makes it the
                // client's eventListener and switches to it.
                client.connectionListener = eventThread;
                AppLog.logger.post(new Runnable() {
                    @Override
                    public void run() {
                        CyraNixTable gameScreen = new CyraNixTable(game, eventThread);
                        client.eventListener = gameScreen;
                        game.setScreen(gameScreen);
                    }
                });
                break;
        }
    }
    
    /**
     * Start rules, checked in order: nothing happens before serverReady; fewer than 2 players
     * alerts; 2 or 3 players need bots enabled; 4 or more start either way. For example 3 players
     * with bots off get the alert, while with bots on a type 3 event with stringData1 "true" is
     * sent. Both refusals use the same message, and the game itself begins on the type 3 event
     * handled in onGameEvent.
     */
    private final ClickListener startListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (!serverReady) {
                return;
            }

            if (playerCount < 2) {
                pageStack.showAlert(game.playerState.bundle.get("marriage_online_not_enough_players"));
                return;
            }
            
            if (playerCount < 4 && !botsEnabled) {
                pageStack.showAlert(game.playerState.bundle.get("marriage_online_not_enough_players"));
                return;
            }

            final GameEvent cEvent = new GameEvent();
            cEvent.eventType = 3;
            cEvent.stringData1 = String.valueOf(botsEnabled);
            client.sendEvent(cEvent);
        }
    };
}
