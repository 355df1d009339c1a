/*
 * Runs the lobby for a private online room: it opens a GameSocketClient, performs a handshake,
 * then creates a room as host or joins one by code. It keeps a list and count of connected
 * players. Control goes onShow → connect → onConnected sends a type 1 event → the type 1 "s" reply
 * sends a type 2 create or join request → the type 2 reply builds the room view → type 5 and 13
 * events adjust the list → type 3 hands the connection to an OnlineGameSession and a
 * GameTableScreen. Widget changes run inside runnables given to AppLog.logger.postRunnable.
 */
package app.menu;

import f2.Actions;
import app.cyranix.table.GameTableScreen;
import app.core.DevanagariTransliterator;
import app.game.MarriageGame;
import app.net.GameConnectionListener;
import app.net.GameSocketClient;
import h2.ActorList;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.d_2;
import com.badlogic.gdx.scenes.scene2d.ui.f_2;
import com.quadenor.games.marriage.models.GameEvent;
import marriage.local.OnlineGameSession;
import platform.AppLog;
import widgets.BackgroundDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Serves as the connection listener only until the game starts; the type 3 branch reassigns
 * client.connectionListener to the session.
 */
public class OnlineGameDialog extends DialogBase implements GameConnectionListener {

    /**
     * True when the player's language setting is 1. Player counts are then rendered through
     * DevanagariTransliterator.encodeLong instead of plain digits.
     */
    private final boolean useLocalDigits;
    private final MarriageGame context;
    private final PageStack parentScreen;
    /**
     * Either the helper's display name for a signed-in player or a "Guest" name. It is sent in the
     * handshake and added to the list when this side creates a room.
     */
    private final String playerName;
    /**
     * Used for names containing Devanagari after conversion by toLegacyFont. labelStyle serves all
     * other names and the room code.
     */
    final Label.LabelStyle codeLabelStyle;
    final Label.LabelStyle labelStyle;
    private final ScrollPane playerListPane;
    private GameSocketClient client;
    private boolean isHost;
    /**
     * Public so it can be filled in before the join request. A host overwrites it with the code
     * from the "cs" reply. A joiner sends it in its type 2 request and displays it on "js".
     */
    public String roomCode;
    private Label roomCodeLabel;
    private Label roomCodeTitleLabel;
    private Table connectingTable;
    private f_2 startButton;
    /**
     * Set only by the type 1 "s" reply, so start clicks before the handshake completes are
     * ignored.
     */
    private boolean canStartGame = false;
    private Label playerCountLabel;
    /**
     * Starts at 0. It is set to 1 when this side's room is created, raised once per name on "js"
     * and per type 5 event, and lowered per type 13 event.
     */
    private int playerCount = 0;
    private Label statusLabel;

    /**
     * Only the "cs" branch attaches this listener, to the start button. A click sends a type 3
     * request; the screen changes only when a type 3 event comes back through onGameEvent. With
     * fewer than two counted players it shows an alert instead.
     */
    private final ClickListener startClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            if (!canStartGame)
                return;
            if (playerCount < 2) {
                parentScreen.showAlert(context.playerState.bundle.get("marriage_online_not_enough_players"));
            } else {
                GameEvent event2 = new GameEvent();
                event2.eventType = 3;
                client.sendEvent(event2);
            }
        }
    };

    /**
     * Decodes the "~"-separated settings of a type 3 event in the order the host writes them in
     * the "s" reply. For example, "5~5~100~true~false~true~false" gives declareLimit 5, handSize
     * 5, eliminationScore 100, jokers true, eliminationMode false and jokerRule false; the seventh
     * field is not read. Fewer than six fields throw ArrayIndexOutOfBoundsException, and a
     * non-numeric number throws NumberFormatException.
     */
    private void applyGameSettings(OnlineGameSession table, String newGameSettings) {
        String[] settings = newGameSettings.split("~");
        // pointLimit is fixed at 120 rather than read from the string.
        table.pointLimit = 120;
        table.declareLimit = Integer.parseInt(settings[0]);
        table.handSize = Integer.parseInt(settings[1]);
        table.eliminationScore = Integer.parseInt(settings[2]);
        table.jokers = Boolean.parseBoolean(settings[3]);
        // Field 5 is negated, and the host wrote it as the negation of dhumbalFaceCardValue, so
        // jokerRule ends up equal to the host's dhumbalFaceCardValue. Boolean.parseBoolean reads
        // anything but "true" (in any letter case) as false, which here makes jokerRule true.
        table.jokerRule = !Boolean.parseBoolean(settings[5]);
        table.eliminationMode = Boolean.parseBoolean(settings[4]);
    }

    public OnlineGameDialog(final MarriageGame context, PageStack parentScreen,
            boolean isHost) {
        this.useLocalDigits = context.playerState.localPlayerData.language == 1;
        this.context = context;
        this.parentScreen = parentScreen;
        this.isHost = isHost;

        // Math.random() * 900 lies in [0, 900) and truncates to 0..899. Adding 100 shifts it to
        // 100..999, so a guest name always ends in three digits.
        if (context.helper.isSignedIn())
            playerName = context.helper.getDisplayName();
        else
            playerName = "Guest" + ((int) (Math.random() * 900) + 100);

        C0(parentScreen.width);
        s0(parentScreen.height);
        v0(parentScreen.x, parentScreen.y);

        // Both label styles share a containerPatch backing and differ only in font.
        codeLabelStyle = new Label.LabelStyle(context.playerState.dashFont,
                context.playerState.textColor);
        codeLabelStyle.c = new BackgroundDrawable(context.playerState.containerPatch);
        labelStyle = new Label.LabelStyle(context.playerState.boldFont,
                context.playerState.textColor);
        labelStyle.c = new BackgroundDrawable(context.playerState.containerPatch);

        Table innerTable = new Table();
        innerTable.I1().A1();
        // All five ScrollPane style drawables are null.
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle(null, null, null, null,
                null);

        // The pane wraps innerTable. addPlayer and removePlayer fetch that table back through p1()
        // and cast it to Table, so they depend on this wrapping.
        playerListPane = new ScrollPane(innerTable, style);
        playerListPane.v0(25, 25);
        playerListPane.y0(500, 300);
        playerListPane.J1(true, false);
        playerListPane.D1(false);
        J0(playerListPane);

        if (isHost)
            this.isHost = true;

        // The connecting view is built right away, but the socket is not opened until onShow.
        showConnecting();
    }

    /**
     * statusLabel and connectingTable are kept in fields for later use. onConnected and the "s"
     * reply pass new bundle strings to the label. The "cs" and "js" replies call k0 on the table
     * once the room view exists.
     */
    private void showConnecting() {
        connectingTable = new Table();
        connectingTable.h1(true);
        Label.LabelStyle labelStyle2 = new Label.LabelStyle(context.playerState.normalLightFont,
                context.playerState.textColor);
        statusLabel = new Label(
                context.playerState.bundle.get("marriage_online_connecting"),
                labelStyle2);
        connectingTable.i1(statusLabel).t();
        Actor loadingDrawable = new d_2(
                context.playerState.syncIcon);
        loadingDrawable.y0(64, 64);
        loadingDrawable.t0(32, 26);
        loadingDrawable.w(Actions.forever(Actions.rotateBy(180, 1)));

        connectingTable.i1(loadingDrawable).z(64).h(64)
                .r(10);
        J0(connectingTable);
    }

    /**
     * Names with Devanagari characters are converted with toLegacyFont and shown in
     * codeLabelStyle. removePlayer applies the same conversion so that its text comparison matches
     * the stored label.
     */
    public void addPlayer(String name) {
        Label nameLabel;
        if (DevanagariTransliterator.containsDevanagari(name)) {
            nameLabel = new Label(
                    DevanagariTransliterator.toLegacyFont(name),
                    codeLabelStyle);
        } else {
            nameLabel = new Label(name, labelStyle);
        }
        nameLabel.C0(500);
        nameLabel.s0(60);
        nameLabel.P0(1);

        Table innerTable = (Table) playerListPane.p1();
        innerTable.i1(nameLabel).z(500).o(7.5f);
        innerTable.E1();
        playerListPane.g1();
        playerListPane.y1(0, 0, 0, 0);
    }

    /**
     * Scans the table's children in order and removes only the first Label whose text equals the
     * converted name. With duplicate names one entry goes per call; an unknown name leaves the
     * list unchanged. Every child is cast to Label.
     */
    public void removePlayer(String name) {
        if (DevanagariTransliterator.containsDevanagari(name)) {
            name = DevanagariTransliterator.toLegacyFont(name);
        }
        Table t = (Table) playerListPane.p1();
        ActorList list = t.U0();
        int i = 0;
        while (i < list.size) {
            if (((Label) list.get(i)).N0().toString().equals(name)) {
                t.W0((Actor) list.get(i));
                break;
            }
            i++;
        }
    }

    /**
     * connectionListener is assigned before connect(), so the connection's callbacks, starting
     * with onConnected, reach this dialog.
     */
    @Override
    public void onShow() {
        client = GameSocketClient.connectPrivate(2);
        client.connectionListener = this;
        client.connect();
    }

    /**
     * Releases the shared client. The error branches in onGameEvent do the same before leaving the
     * screen.
     */
    @Override
    public void onHide() {
        GameSocketClient.releaseInstance();
    }

    /**
     * The handshake is a type 1 event carrying the install ID, the player name, the fixed "taas~3"
     * string and the device ID. The server's type 1 reply is handled in onGameEvent, and the
     * status text changes while waiting.
     */
    @Override
    public void onConnected() {
        AppLog.logger.postRunnable(new Runnable() {
            @Override
            public void run() {
                statusLabel.T0(
                        context.playerState.bundle
                                .get("marriage_online_previous_game"));
                GameEvent event = new GameEvent();
                event.eventType = 1;
                event.stringData1 = context.playerState.localPlayerData.installID;
                event.stringData2 = playerName;
                event.stringData3 = "taas~3";
                event.stringData4 = context.helper.getDeviceId();
                client.sendEvent(event);
            }
        });
    }

    /**
     * A disconnect while the lobby is listening returns to MainScreen with the disconnected
     * message. Unlike the error replies, this path does not call releaseInstance.
     */
    @Override
    public void onDisconnected() {
        AppLog.logger.postRunnable(new Runnable() {
            @Override
            public void run() {
                context.setScreen(new MainScreen(context,
                        context.playerState.bundle.get("marriage_online_disconnected")));
            }
        });
    }

    /**
     * Reply codes are matched by exact string in stringData1. Unmatched type 2 codes are ignored
     * silently, while unmatched type 1 codes are logged. Each event type mirrors the one this
     * dialog sends: 1 for the handshake, 2 for create or join, 3 for the start.
     */
    @Override
    public void onGameEvent(final GameEvent event) {
        switch (event.eventType) {
            // room creation and joining replies
            case 2:
                // The "cs" branch builds the creator's view. Only this side gets the start button.
                // The code in stringData2 is shown and stored in roomCode, the count starts at 1,
                // and the player's own name is listed.
                if (event.stringData1.equals("cs")) {
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            startButton = new f_2(
                                    context.playerState.bundle.get(
                                            "marriage_online_private_start_game"),
                                    context.playerState.skin,
                                    "normal_text_btn_style");
                            startButton.y0(400, 60);
                            startButton.v0(675, 25);
                            J0(startButton);
                            startButton.y(startClickListener);

                            roomCodeLabel = new Label(event.stringData2, labelStyle);
                            roomCodeLabel.v0(815, 100);
                            roomCodeLabel.C0(120);
                            roomCodeLabel.s0(50);
                            roomCodeLabel.P0(1);
                            J0(roomCodeLabel);

                            roomCodeTitleLabel = new Label(
                                    context.playerState.bundle.get("marriage_online_private_room_code"),
                                    context.playerState.skin, "content_title_style");
                            roomCodeTitleLabel.v0(625, 165);
                            roomCodeTitleLabel.C0(500);
                            roomCodeTitleLabel.P0(1);
                            J0(roomCodeTitleLabel);
                            // The count begins at 1 for the creator; other players arrive later as
                            // type 5 events.
                            playerCount = 1;
                            if (useLocalDigits)
                                playerCountLabel = new Label(
                                        context.playerState.bundle.get("marriage_online_private_no_of_player_connected")
                                                + DevanagariTransliterator.encodeLong(playerCount),
                                        context.playerState.skin, "content_title_style");
                            else
                                playerCountLabel = new Label(
                                        context.playerState.bundle.get("marriage_online_private_no_of_player_connected")
                                                + playerCount,
                                        context.playerState.skin, "content_title_style");
                            playerCountLabel.C0(500);
                            playerCountLabel.P0(1);
                            playerCountLabel.v0(25, 345);
                            J0(playerCountLabel);

                            roomCode = event.stringData2;
                            addPlayer(playerName);
                            connectingTable.k0();
                        }
                    });
                } else if (event.stringData1.equals("js")) {
                    // Split outside the runnable so the final array can be captured. Each name is
                    // both listed and counted, so "a,b,c" raises playerCount from 0 to 3.
                    final String[] names = event.stringData2.split(",");
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // A joiner shows the roomCode it already holds, not a code taken from
                            // this reply.
                            roomCodeLabel = new Label(roomCode, labelStyle);
                            roomCodeLabel.v0(815, 100);
                            roomCodeLabel.C0(120);
                            roomCodeLabel.s0(50);
                            roomCodeLabel.P0(1);
                            J0(roomCodeLabel);

                            roomCodeTitleLabel = new Label(
                                    context.playerState.bundle.get("marriage_online_private_room_code"),
                                    context.playerState.skin, "content_title_style");
                            roomCodeTitleLabel.v0(625, 165);
                            roomCodeTitleLabel.C0(500);
                            roomCodeTitleLabel.P0(1);
                            J0(roomCodeTitleLabel);

                            for (int i = 0; i < names.length; i++) {
                                addPlayer(names[i]);
                                playerCount++;
                            }

                            if (useLocalDigits)
                                playerCountLabel = new Label(
                                        context.playerState.bundle.get("marriage_online_private_no_of_player_connected")
                                                + DevanagariTransliterator.encodeLong(playerCount),
                                        context.playerState.skin, "content_title_style");
                            else
                                playerCountLabel = new Label(
                                        context.playerState.bundle.get("marriage_online_private_no_of_player_connected")
                                                + playerCount,
                                        context.playerState.skin, "content_title_style");

                            playerCountLabel.C0(500);
                            playerCountLabel.P0(1);
                            playerCountLabel.v0(25, 345);
                            J0(playerCountLabel);
                            connectingTable.k0();
                        }
                    });
                } else if (event.stringData1.equals("nf")) {
                    // The "nf", "rf" and "sw" refusals each release the shared client before
                    // replacing the screen, showing the bundle message tied to that code.
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            GameSocketClient.releaseInstance();
                            context.setScreen(new MainScreen(context,
                                    context.playerState.bundle
                                            .get("marriage_online_room_code_does_not_exist")));
                        }
                    });
                } else if (event.stringData1.equals("rf")) {
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            GameSocketClient.releaseInstance();
                            context.setScreen(new MainScreen(context,
                                    context.playerState.bundle
                                            .get("marriage_online_max_players_joined")));
                        }
                    });
                } else if (event.stringData1.equals("sw")) {
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            GameSocketClient.releaseInstance();
                            context.setScreen(
                                    new MainScreen(context, context.playerState.bundle
                                            .get("marriage_online_game_already_started")));
                        }
                    });
                }
                break;
            // replies while the connection is being initialized
            case 1:
                if (event.stringData1.equals("ov")) {
                    // The "ov", "or" and "mm" replies end the lobby the same way, each with its
                    // own bundle message. Release is skipped when client is null.
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (client != null)
                                GameSocketClient.releaseInstance();
                            context.setScreen(
                                    new MainScreen(context, context.playerState.bundle
                                            .get("marriage_online_old_version")));
                        }
                    });
                } else if (event.stringData1.equals("or")) {
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (client != null)
                                GameSocketClient.releaseInstance();
                            context.setScreen(
                                    new MainScreen(context, context.playerState.bundle
                                            .get("marriage_online_previous_active")));
                        }
                    });
                } else if (event.stringData1.equals("mm")) {
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (client != null)
                                GameSocketClient.releaseInstance();
                            context.setScreen(
                                    new MainScreen(context, context.playerState.bundle
                                            .get("marriage_online_maintenance_mode")));
                        }
                    });
                } else if (event.stringData1.equals("s")) {
                    AppLog.logger.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // Setting canStartGame here lets startClickListener act. The host then
                            // requests a room with its settings in stringData2. The other side
                            // requests to join with roomCode in stringData1, so roomCode must
                            // already be assigned.
                            canStartGame = true;
                            if (isHost) {
                                GameEvent event = new GameEvent();
                                event.eventType = 2;
                                int maxCall = context.playerState.localPlayerData.dhumbalJhyaapCallNumber;
                                int maxDistribute = context.playerState.localPlayerData.dhumbalTotalDistributedCards;
                                int threshold = context.playerState.localPlayerData.dhumbalThreshold;
                                boolean useJokers = context.playerState.localPlayerData.dhumbalJokerCards;
                                boolean useEliminationMode = context.playerState.localPlayerData.dhumbalEliminationMode;
                                boolean useDisplayFaceValue = !context.playerState.localPlayerData.dhumbalFaceCardValue;
                                // Seven fields in the order applyGameSettings reads them: maxCall,
                                // maxDistribute, threshold, jokers, elimination mode, display face
                                // value, then a literal false. An example is
                                // "5~5~100~true~false~true~false".
                                event.stringData2 = maxCall + "~" + maxDistribute + "~" + threshold + "~"
                                        + useJokers + "~" + useEliminationMode
                                        + "~"
                                        + useDisplayFaceValue + "~false";

                                statusLabel.T0(
                                        context.playerState.bundle
                                                .get("marriage_online_private_creating_room"));
                                client.sendEvent(event);
                            } else {
                                GameEvent event = new GameEvent();
                                event.eventType = 2;
                                event.stringData1 = roomCode;
                                client.sendEvent(event);
                            }
                        }
                    });
                } else {
                    AppLog.logger.log("Yanivprionlinegroup", "Unknown message received in initialization state");
                }
                break;
            // a player joined the room
            case 5:
                // stringData1 carries the new player's name. The ternary mixes a String and a
                // boxed Integer, and whichever is chosen is appended to the bundle text by string
                // concatenation.
                AppLog.logger.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        addPlayer(event.stringData1);
                        playerCount++;
                        playerCountLabel
                                .T0(context.playerState.bundle
                                        .get("marriage_online_private_no_of_player_connected")
                                        + (useLocalDigits
                                                ? DevanagariTransliterator
                                                        .encodeLong(playerCount)
                                                : Integer.valueOf(
                                                        playerCount)));
                    }
                });

                break;
            // a player left the room
            case 13:
                // removePlayer runs before the decrement, and the count drops by one whether or
                // not a matching label was found.
                AppLog.logger.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        removePlayer(event.stringData1);
                        playerCount--;
                        playerCountLabel
                                .T0(context.playerState.bundle
                                        .get("marriage_online_private_no_of_player_connected")
                                        + (useLocalDigits
                                                ? DevanagariTransliterator
                                                        .encodeLong(playerCount)
                                                : Integer.valueOf(
                                                        playerCount)));
                    }
                });

                break;
            // the game starts
            case 3:
                // The session is built and configured directly in this callback, outside the
                // runnable. Its playerName is the install ID rather than the display name.
                OnlineGameSession table = new OnlineGameSession(client, event.roomEventList);
                applyGameSettings(table, event.stringData1);
                table.scoringEnabled = true;
                table.playerName = context.playerState.localPlayerData.installID;
                // Reassigning connectionListener moves connection callbacks from this dialog to
                // the session before the screen switch is posted.
                client.connectionListener = table;
                AppLog.logger.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // The screen gets the same session and is registered as the client's
                        // eventListener before it becomes the active screen.
                        final GameTableScreen tableScreen = new GameTableScreen(context, table);
                        client.eventListener = tableScreen;
                        context.setScreen(tableScreen);
                    }
                });
            default:
                break;
        }
    }
}
