/*
 * Finishes a round once the bet coins reach the winner. Event 37 gives each result mark an
 * instance, and only the instance whose markerIndex equals lastIndex does anything past k0 on its
 * coin. If the local player won, it adds the pot from stringData2 to the balance. It then either
 * starts a coin transfer from every other player, settled by CoinUpdateCallback, or sets
 * model.waiting at once, showing an ad after more than five rounds.
 */
package app.cyranix.table;

import app.core.DevanagariTransliterator;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.quadenor.games.marriage.models.GameEvent;

import f2.k_2;

class RoundEndCallback extends k_2 {
    final Image coin;
    final FlashGameScreen2 screen;
    /**
     * lastIndex is resultMarks.size() − 1 when the moves start, and markerIndex is this mark's
     * position; with three marks, only the instance with index 2 settles.
     */
    final int lastIndex;
    final int markerIndex;
    final int playerIndex;
    final GameEvent event;

    RoundEndCallback(FlashGameScreen2 screen, Image coin, int e, int i, int k, GameEvent event) {
        this.screen = screen;
        this.coin = coin;
        this.lastIndex = e;
        this.markerIndex = i;
        this.playerIndex = k;
        this.event = event;
    }

    @Override
    public void i() {
        coin.k0();
        if (lastIndex == markerIndex) {
            if (playerIndex == screen.model.localPlayerIndex) {
                // stringData2 must parse as an int; the pot goes to the local balance only when
                // the local player is the winner.
                screen.game.playerState.localPlayerData.selfCoins += Integer.parseInt(event.stringData2);
                screen.game.helper.updateStats(screen.game.playerState.localPlayerData.selfCoins, screen.game.playerState.localPlayerData.selfLevel, screen.game.playerState.localPlayerData.selfPoints);
                screen.coinLabel.T0(screen.useAltLanguage ?
                        DevanagariTransliterator.encodeLong(screen.game.playerState.localPlayerData.selfCoins)
                        : ("" + screen.game.playerState.localPlayerData.selfCoins));
            }
            // Boolean.valueOf is true only for the text true, in any case; any other value, or
            // null, takes the else branch.
            if (Boolean.valueOf(event.stringData1)) {
                screen.addTableCard(screen.model.state.groupsByPlayer.get(playerIndex).name
                        , playerIndex, 41, null, null);
                // Counts down over the other players; the last coin to arrive gets 0
                int counter = screen.model.state.groupsByPlayer.size() - 1;
                for (int i = 0; i < 5; i++) {
                    if (screen.model.state.groupsByPlayer.containsKey(i)) {
                        if (i != playerIndex) {
                            counter--;
                            // Each coin starts at a losing player's banner and moves to the
                            // winner's banner.
                            final Image label = new Image(screen.game.playerState.coinsIconTeen);
                            label.y0(45, 45);
                            label.t0(45 / 2f, 45 / 2f);
                            label.v0(screen.seats.get(i).X(), screen.seats.get(i).Z());
                            screen.gameStage.P(label);
                            label.w(f2.a_2.t(
                                    f2.a_2.h(screen.seats.get(playerIndex).X(), screen.seats.get(playerIndex).Z(), 2f),
                                    new CoinUpdateCallback(this, label, counter)));
                        }
                    }
                }
            } else {
                // resetRound also raises roundCount and shows its own ad once it passes five;
                // zeroing it here restarts that count.
                if (screen.roundCount > 5) {
                    screen.game.services.showInterstitialAdAfterRound(screen.game.playerState.localPlayerData.isPro);
                    screen.roundCount = 0;
                }
                screen.model.waiting = true;
            }

        }

    }
}
