/*
 * Shows the waiting room for a private online game, either as the host creating a room or as a
 * player joining one by roomCode, and hands off to the game table once the server starts the
 * match. onShow opens the socket and registers this object as its connection listener. onConnected
 * sends an identifying type 1 event, and onGameEvent reacts to the server's replies: it sends the
 * create or join request, builds the room-code and player-count labels, and adds or removes player
 * names as type 5 and type 13 events arrive. Each failure code the server can send releases the
 * socket and returns to MainScreen with a matching bundle message. Widget work from network
 * callbacks is queued through postRunnable, and playerCount, gameStarted and roomCode are shared
 * between those callbacks and the start button listener.
 */
package app.menu;

import app.cyranix.table.GameScreen;
import app.core.DevanagariTransliterator;
import app.game.MarriageGame;
import platform.AppLog;
import app.net.GameConnectionListener;
import app.net.GameSocketClient;
import widgets.BackgroundDrawable;
import h2.ActorList;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.d_2;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;
import com.quadenor.games.marriage.models.GameEvent;
import com.quadenor.games.marriage.resources.LocalPlayerData;
import marriage.local.OnlineCoordinator;

/**
 * Serves as the GameConnectionListener only until a type 3 event arrives, when the connection's
 * listener is switched to an OnlineCoordinator.
 */
public class OnlineLobbyGroup extends DialogBase implements GameConnectionListener {
    /**
     * Set from the constructor argument; only the host path loads room options and sends them,
     * while a joining player sends roomCode instead.
     */
    private boolean isHost;
    private Label connectingLabel;
    private Label hostLabel;
    private Label roomCodeLabel;
    private f_2 startButton;
    /**
     * Becomes true only after the server answers the type 1 event with "s"; until then the start
     * button listener returns at once.
     */
    private boolean gameStarted = false;
    /**
     * Players in the room as counted by this screen: a joiner starts from the list in the "js"
     * reply, the host starts at 1, then each type 5 event adds one and each type 13 event removes
     * one.
     */
    private int playerCount = 0;
    private Label playerCountLabel;
    private final MarriageGame gameContext;
    private Table connectingView;
    private GameSocketClient connection;
    private final PageStack roomSettings;
    private final java.lang.String playerName;
    private final ScrollPane scrollPane;
    final Label.LabelStyle titleStyle;
    /**
     * A joining player sends this value as-is in the type 2 request, so it must already hold the
     * code to join when the "s" reply arrives; for the host it is filled from the "cs" reply.
     */
    public java.lang.String roomCode;
    final Label.LabelStyle textStyle;
    /**
     * Room options stored as 1 or 0 flags and filled only when isHost is true; playJokerCard,
     * playMasterCard and timerMode are joined with "~" in the host's create request.
     */
    private int playMasterCard;
    private int playJokerCard;
    private int startMode;
    private int assistedAction;
    private int timerMode;
    /**
     * True when the stored language is 1; player counts are then passed through
     * DevanagariTransliterator.encodeLong instead of being appended as plain numbers.
     */
    private final boolean localizedNumbers;

    public OnlineLobbyGroup(MarriageGame game, PageStack screenHost, boolean isHost) {
        this.localizedNumbers = game.playerState.localPlayerData.language == 1;
        this.gameContext = game;
        this.roomSettings = screenHost;
        this.isHost = isHost;
        // Signed-in players use the first space-separated word of their display name; others get
        // "Guest" plus a number from 100 to 999, e.g. Math.random() of 0.5 gives 0.5*900+100 = 550
        // and "Guest550".
        if (game.helper.isSignedIn())
            this.playerName = game.helper.getDisplayName().split(" ")[0];
        else
            this.playerName = "Guest" + ((int) ((Math.random() * 900) + 100));
        C0(screenHost.width);
        s0(screenHost.height);
        v0(screenHost.x, screenHost.y);
        AppLog.logger.log("Marrigeprionlinegroup", screenHost.width + "  " + screenHost.height + "  " + screenHost.x + "  " + screenHost.y);
        // Names containing Devanagari use titleStyle with dashFont, while other names and the room
        // code use textStyle with boldFont; both styles sit on the same container patch.
        titleStyle = new Label.LabelStyle(game.playerState.dashFont, game.playerState.textColor);
        titleStyle.c = new BackgroundDrawable(game.playerState.containerPatch);

        textStyle = new Label.LabelStyle(game.playerState.boldFont, game.playerState.textColor);
        textStyle.c = new BackgroundDrawable(game.playerState.containerPatch);

        // This table becomes the scroll pane's content, and addPlayerLabel and removePlayerLabel
        // fetch it back from scrollPane and cast it to Table.
        Table table = new Table();
        table.I1().A1();

        // All five style parts are null, so the scroll pane draws no background or scroll bars of
        // its own.
        ScrollPane.ScrollPaneStyle style1 = new ScrollPane.ScrollPaneStyle(null, null, null, null, null);

        scrollPane = new ScrollPane(table, style1);
        scrollPane.v0(25, 25);
        scrollPane.y0(500, 300);
        scrollPane.J1(true, false);
        scrollPane.D1(false);
        J0(scrollPane);

        // Only the host reads saved preferences: master card, joker and assisted action become 1
        // or 0, while startMode is fixed at 1 and timerMode at 0.
        if (isHost) {
            this.isHost = true;
            LocalPlayerData playerData = game.playerState.localPlayerData;
            playMasterCard = playerData.marriagePlayWithMasterCard ? 1 : 0;
            playJokerCard = playerData.marriagePlayJokerCard ? 1 : 0;
            startMode = 1;
            assistedAction = playerData.marriageAssistedAction ? 1 : 0;
            timerMode = 0;
        }

        buildConnectingView();
    }

    /**
     * Builds the placeholder shown while connecting: a text label, which onConnected and the
     * host's "s" branch later give other bundle messages, and a 64 by 64 sync icon.
     */
    private void buildConnectingView() {
        connectingView = new Table();
        connectingView.h1(true);

        connectingLabel = new Label(gameContext.playerState.bundle.get("marriage_online_connecting"),
                new Label.LabelStyle(gameContext.playerState.normalLightFont,
                        gameContext.playerState.textColor));

        connectingView.i1(connectingLabel).t();

        d_2 progressIcon = new d_2(gameContext.playerState.syncIcon);
        progressIcon.y0(64, 64);
        progressIcon.t0(32, 26);
        progressIcon.w(f2.a_2.d(f2.a_2.l(180, 1)));
        connectingView.i1(progressIcon).z(64).h(64).r(10);

        J0(connectingView);
    }

    /**
     * Adds one 500-wide row for a player name; names containing Devanagari are converted with
     * toLegacyFont first, so the label text can differ from the raw name that was passed in.
     */
    public void addPlayerLabel(String newPlayer){
        Label playerNameLabel;
        if(DevanagariTransliterator.containsDevanagari(newPlayer)) {
            playerNameLabel = new Label(DevanagariTransliterator.toLegacyFont(newPlayer), titleStyle);
        }else {
            playerNameLabel = new Label(newPlayer, textStyle);
        }
        playerNameLabel.C0(500);
        playerNameLabel.s0(60);
        playerNameLabel.P0(1);
        Table table = (Table) scrollPane.p1();
        table.i1(playerNameLabel).z(500).o(7.5f);
        table.E1();
        scrollPane.g1();
        scrollPane.y1(0, 0, 0, 0);
    }

    /**
     * Removes the first label whose text equals the given name; the name goes through the same
     * toLegacyFont conversion as in addPlayerLabel so that a Devanagari name matches the stored
     * text. If nothing matches, no row is removed, and with duplicate names only the first is
     * removed because of the break.
     */
    public void removePlayerLabel(String leftPlayerId){
        if(DevanagariTransliterator.containsDevanagari(leftPlayerId))
            leftPlayerId=DevanagariTransliterator.toLegacyFont(leftPlayerId);
        Table table=(Table) scrollPane.p1();
        ActorList children=table.U0();
        for(int i=0; i<children.size; i++){
            if(((Label)children.get(i)).N0().toString().equals(leftPlayerId)){
                table.W0((Actor) (children.get(i)));
                break;
            }
        }

    }
    @Override
    public void onShow() {
        // Connects each time the dialog is shown; the listener is set before connect() so that the
        // onConnected callback reaches this object.
        connection= GameSocketClient.connectPrivate(1);
        connection.connectionListener=this;
        connection.connect();
    }

    @Override
    public void onHide() {
        // Releases the shared socket client when the dialog is hidden; the failure branches below
        // also release it before switching to MainScreen.
        GameSocketClient.releaseInstance();
    }

    @Override
    public void onConnected() {
        // Sends the type 1 event that identifies this device by installID, together with
        // playerName, a fixed string and the helper's token; the server's answer comes back as a
        // type 1 event in onGameEvent.
        AppLog.logger.postRunnable(new Runnable() {
            @Override
            public void run() {
                connectingLabel.T0(gameContext.playerState.bundle.get("marriage_online_previous_game"));
                GameEvent event = new GameEvent();
                event.eventType = 1;
                event.stringData1 = gameContext.playerState.localPlayerData.installID;
                event.stringData2 = playerName;
                event.stringData3 = "taas~5";
                event.stringData4 = gameContext.helper.getToken();
                connection.sendEvent(event);
            }
        });

    }

    @Override
    public void onDisconnected() {
        // Any drop while this object is still the listener returns to MainScreen with the
        // disconnected message; after a type 3 event the coordinator receives this callback
        // instead.
        AppLog.logger.postRunnable(new Runnable() {
            @Override
            public void run() {
                gameContext.setScreen(new MainScreen(gameContext, gameContext.playerState.bundle.get("marriage_online_disconnected")));
            }
        });
    }

    @Override
    public void onGameEvent(GameEvent event) {
        switch (event.eventType) {
            case 1:
                // Reply to the initialization request sent on connect
                if (event.stringData1.equals("or"))
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (connection != null)
                                GameSocketClient.releaseInstance();
                            gameContext.setScreen(new MainScreen(gameContext, gameContext.playerState.bundle.get("marriage_online_previous_active")));
                        }
                    });
                else if (event.stringData1.equals("ov"))
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (connection != null)
                                GameSocketClient.releaseInstance();
                            gameContext.setScreen(new MainScreen(gameContext, gameContext.playerState.bundle.get("marriage_online_old_version")));
                        }
                    });
                else if (event.stringData1.equals("mm"))
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (connection != null)
                                GameSocketClient.releaseInstance();
                            gameContext.setScreen(new MainScreen(gameContext, gameContext.playerState.bundle.get("marriage_online_maintenance_mode")));
                        }
                    });
                else if (event.stringData1.equals("s")) {
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Set before the room exists, so the host's start button is live as
                            // soon as it is added; the player count is still checked on each
                            // click.
                            gameStarted = true;

                            if (isHost) {
                                GameEvent newEvent = new GameEvent();
                                newEvent.eventType = 2;
                                // The host sends options as joker~master~timer with no room code,
                                // e.g. joker on, master card off and timer 0 give "1~0~0"; a
                                // joiner sends only roomCode in stringData1.
                                newEvent.stringData2 = playJokerCard + "~" + playMasterCard + "~" + timerMode;
                                connectingLabel.T0(gameContext.playerState.bundle.get("marriage_online_private_creating_room"));
                                connection.sendEvent(newEvent);
                            } else {
                                GameEvent newEvent = new GameEvent();
                                newEvent.eventType = 2;
                                newEvent.stringData1 = roomCode;
                                connection.sendEvent(newEvent);
                            }
                        }
                    });
                } else {
                    AppLog.logger.error("Marrigeprionlinegroup", "Unknown message received in initialization state");
                }
                break;
            case 2:
                // Reply to the create or join room request
                if (event.stringData1.equals("je") || event.stringData1.equals("ce")) {
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (connection != null)
                                GameSocketClient.releaseInstance();
                            gameContext.setScreen(new MainScreen(gameContext, gameContext.playerState.bundle.get("marriage_online_previous_active")));
                        }
                    });
                } else if (event.stringData1.equals("js")) {
                    // Split outside the runnable so the anonymous class captures a final array;
                    // e.g. "A,B" yields two rows and raises playerCount from 0 to 2.
                    final java.lang.String[] players = event.stringData2.split(",");
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {


                            // Shows the roomCode this player sent, at the same place the host view
                            // uses for its new code.
                            hostLabel = new Label(roomCode, textStyle);
                            hostLabel.v0(815, 100);
                            hostLabel.C0(120);
                            hostLabel.s0(50);
                            hostLabel.P0(1);
                            J0(hostLabel);

                            roomCodeLabel = new Label(gameContext.playerState.bundle.get("marriage_online_private_room_code"), gameContext.playerState.skin, "content_title_style");
                            roomCodeLabel.v0(625, 165);
                            roomCodeLabel.C0(500);
                            roomCodeLabel.P0(1);
                            J0(roomCodeLabel);
                            // playerName is not added separately in this branch, so both the rows
                            // and the count come only from the server's list.
                            for(int i=0; i<players.length; i++)
                            {
                                addPlayerLabel(players[i]);
                                playerCount++;
                            }
                            if(localizedNumbers){
                                playerCountLabel = new Label(gameContext.playerState.bundle.get("marriage_online_private_no_of_player_connected")+ DevanagariTransliterator.encodeLong(playerCount), gameContext.playerState.skin, "content_title_style");
                            }else{
                                playerCountLabel = new Label(gameContext.playerState.bundle.get("marriage_online_private_no_of_player_connected")+playerCount, gameContext.playerState.skin, "content_title_style");
                            }
                            playerCountLabel.C0(500);
                            playerCountLabel.P0(1);
                            playerCountLabel.v0(25, 345);
                            J0(playerCountLabel);

                            connectingView.k0();

                        }
                    });
                } else if (event.stringData1.equals("cs")) {
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Only the "cs" branch creates a start button, so only the host can
                            // send the type 3 start event.
                            startButton = new f_2(gameContext.playerState.bundle.get("marriage_online_private_start_game"), gameContext.playerState.skin, "normal_text_btn_style");

                            startButton.y0(400, 60);
                            startButton.v0(675, 25);
                            J0(startButton);
                            startButton.y(startClickListener);

                            // The "cs" reply carries the new room code in stringData2, which is
                            // shown here and stored into roomCode below.
                            hostLabel = new Label(event.stringData2, textStyle);
                            hostLabel.v0(815, 100);
                            hostLabel.C0(120);
                            hostLabel.s0(50);
                            hostLabel.P0(1);
                            J0(hostLabel);

                            roomCodeLabel = new Label(gameContext.playerState.bundle.get("marriage_online_private_room_code"), gameContext.playerState.skin, "content_title_style");
                            roomCodeLabel.v0(625, 165);
                            roomCodeLabel.C0(500);
                            roomCodeLabel.P0(1);
                            J0(roomCodeLabel);

                            // The host starts as the only player and adds its own name row below,
                            // so later type 5 and type 13 events adjust the count from 1.
                            playerCount = 1;
                            if(localizedNumbers) {
                                playerCountLabel = new Label(gameContext.playerState.bundle.get("marriage_online_private_no_of_player_connected") +
                                        DevanagariTransliterator.encodeLong(playerCount), gameContext.playerState.skin, "content_title_style");
                            }else{
                                playerCountLabel = new Label(gameContext.playerState.bundle.get("marriage_online_private_no_of_player_connected") +
                                        playerCount, gameContext.playerState.skin, "content_title_style");
                            }
                            playerCountLabel.C0(500);
                            playerCountLabel.P0(1);
                            playerCountLabel.v0(25, 345);
                            J0(playerCountLabel);

                            roomCode = event.stringData2;
                            addPlayerLabel(playerName);
                            connectingView.k0();
                        }
                    });
                } else if (event.stringData1.equals("nf")) {
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            GameSocketClient.releaseInstance();
                            gameContext.setScreen(new MainScreen(gameContext, gameContext.playerState.bundle.get("marriage_online_room_code_does_not_exist")));
                        }
                    });
                } else if (event.stringData1.equals("rf")) {
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            GameSocketClient.releaseInstance();
                            gameContext.setScreen(new MainScreen(gameContext, gameContext.playerState.bundle.get("marriage_online_max_players_joined")));
                        }
                    });
                } else if (event.stringData1.equals("sw")) {
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            GameSocketClient.releaseInstance();
                            gameContext.setScreen(new MainScreen(gameContext, gameContext.playerState.bundle.get("marriage_online_game_already_started")));
                        }
                    });
                }
                break;
            case 3:
                // stringData1 holds "~"-separated fields and needs at least four, since info[3] is
                // read; a fourth field of "0" turns assisted action off even when the saved
                // preference is on.
                String[] info = event.stringData1.split("~");
                // The coordinator takes over the same connection and the room's event list; the
                // point limit is fixed at 120, and playerName is set to installID, the same ID
                // sent in the type 1 event.
                OnlineCoordinator coordinator = new OnlineCoordinator(
                        connection, event.roomEventList
                );
                coordinator.pointLimit = 120;
                coordinator.assistedAction = gameContext.playerState.localPlayerData.marriageAssistedAction;
                if (info[3].equals("0"))
                    coordinator.assistedAction = false;
                coordinator.privateRoom = true;
                coordinator.playerName = gameContext.playerState.localPlayerData.installID;
                // Switched here, outside postRunnable, so later connection callbacks go to the
                // coordinator rather than this lobby; the new screen becomes the eventListener
                // only when the queued runnable runs.
                connection.connectionListener = coordinator;
                AppLog.logger.postRunnable(new Runnable()  {
                    @Override
                    public void run() {
                        GameScreen newScreen = new GameScreen(gameContext, coordinator);
                        connection.eventListener = newScreen;
                        gameContext.setScreen(newScreen);
                    }
                });
                break;
            case 13:
                // Handles a player leaving: it removes the matching row and lowers the count, e.g.
                // 3 becomes 2, with the number passed through encodeLong when localizedNumbers is
                // set.
                AppLog.logger.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        removePlayerLabel(event.stringData1);
                        playerCount--;
                        playerCountLabel.T0(gameContext.playerState.bundle.get("marriage_online_private_no_of_player_connected") + (localizedNumbers? DevanagariTransliterator.encodeLong(playerCount) :playerCount));
                    }
                });
                break;
            case 5:

                // Handles a player joining: it adds a row and raises the count, refreshing the
                // label the same way as for type 13; event types other than 1, 2, 3, 5 and 13 fall
                // through this switch with no effect.
                AppLog.logger.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        addPlayerLabel(event.stringData1);
                        playerCount++;
                        playerCountLabel.T0(gameContext.playerState.bundle.get("marriage_online_private_no_of_player_connected") + (localizedNumbers? DevanagariTransliterator.encodeLong(playerCount) :playerCount));
                    }
                });

                break;
        }
    }

    /**
     * Does nothing until gameStarted is set by the "s" reply, and shows an alert through
     * roomSettings while fewer than two players are counted. Otherwise it sends a bare type 3
     * event; the switch to the game screen happens only in the type 3 branch of onGameEvent, not
     * here.
     */
    private final g2.d_2 startClickListener = new g2.d_2() {
        @Override
        public void l(InputEvent event, float x, float y) {
            if(!gameStarted)
                return;

            if(playerCount<2) {
                roomSettings.showAlert(gameContext.playerState.bundle.get("marriage_online_not_enough_players"));
                return;
            }
            GameEvent startEvent = new GameEvent();
            startEvent.eventType = 3;
            connection.sendEvent(startEvent);
        }
    };
}
