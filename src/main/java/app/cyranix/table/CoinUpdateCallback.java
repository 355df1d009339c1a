/*
 * Settles the coin transfers that follow a round won with the transfer flag. RoundEndCallback
 * builds one instance for each other player's coin and passes it a countdown value. Each instance
 * calls k0 on its coin image. The instance holding 0 then saves selfCoins through
 * helper.updateStats, rewrites coinLabel and sets model.waiting.
 */
package app.cyranix.table;

import app.core.DevanagariTransliterator;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import f2.k_2;

/**
 * Runs as each transfer coin arrives. Only the one with remaining 0 updates the local balance and
 * sets model.waiting.
 */
class CoinUpdateCallback extends k_2 {
    final Image coin;
    final int remaining;
    final RoundEndCallback roundEnd;

    CoinUpdateCallback(RoundEndCallback roundEnd, Image coin, int remaining) {
        this.roundEnd = roundEnd;
        this.coin = coin;
        this.remaining = remaining;
    }

    @Override
    public void i() {
        coin.k0();
        // RoundEndCallback starts its counter one below the number of players and lowers it before
        // building each instance, so only the instance for the last other seat holds 0. The
        // balance therefore changes once per transfer, not once per coin.
        if (remaining != 0) {
            return;
        }
        // playerIndex is the winner's seat. When the winner is another seat, the local player pays
        // cardsPlayed once: with cardsPlayed 10, selfCoins of 500 becomes 490.
        if (roundEnd.playerIndex != roundEnd.screen.model.localPlayerIndex) {
            roundEnd.screen.game.playerState.localPlayerData.selfCoins += -roundEnd.screen.model.cardsPlayed;
            roundEnd.screen.game.helper.updateStats(roundEnd.screen.game.playerState.localPlayerData.selfCoins, roundEnd.screen.game.playerState.localPlayerData.selfLevel, roundEnd.screen.game.playerState.localPlayerData.selfPoints);
            roundEnd.screen.coinLabel.T0(roundEnd.screen.useAltLanguage ?
                    DevanagariTransliterator.encodeLong(roundEnd.screen.game.playerState.localPlayerData.selfCoins)
                    : ("" + roundEnd.screen.game.playerState.localPlayerData.selfCoins));
        } else { //this is always the local player
            // With cardsPlayed 10 and 4 players this adds 10 × (4 − 1) = 30, what the other three pay.
            roundEnd.screen.game.playerState.localPlayerData.selfCoins += roundEnd.screen.model.cardsPlayed * (roundEnd.screen.model.state.groupsByPlayer.size() - 1);
            roundEnd.screen.game.helper.updateStats(roundEnd.screen.game.playerState.localPlayerData.selfCoins, roundEnd.screen.game.playerState.localPlayerData.selfLevel, roundEnd.screen.game.playerState.localPlayerData.selfPoints);
            roundEnd.screen.coinLabel.T0(roundEnd.screen.useAltLanguage ?
                    DevanagariTransliterator.encodeLong(roundEnd.screen.game.playerState.localPlayerData.selfCoins)
                    : ("" + roundEnd.screen.game.playerState.localPlayerData.selfCoins));
        }
        // This runs after either branch, whoever won.
        roundEnd.screen.model.waiting = true;
    }
}
