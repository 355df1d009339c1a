/*
 * Per-chip step of the payout that WinnerRevealTask builds, each instance holding one chip and
 * that chip's position in chipImages. Every instance calls k0 on its chip, but only the one whose
 * index equals lastIndex credits game2.state.pot to the local coins when the local player won,
 * saves coins, level and points, and refreshes coinsLabel.
 */
package app.cyranix.table;

import app.core.DevanagariTransliterator;

class AwardCoinsAction extends f2.k_2 {
    final WinnerRevealTask outer;
    final com.badlogic.gdx.scenes.scene2d.ui.d_2 chipImage;
    final int index;

    AwardCoinsAction(WinnerRevealTask outer, com.badlogic.gdx.scenes.scene2d.ui.d_2 chipImage, int index) {
        this.outer = outer;
        this.chipImage = chipImage;
        this.index = index;
    }

    @Override
    public void i() {
        this.chipImage.k0();
        // the pot is paid out once the last chip has reached the winner
        if (this.outer.lastIndex == this.index) {
            if (this.outer.winnerIndex == this.outer.screen.game2.localPlayerIndex) {
                f1.g_2.a.b("flashscreen", "Self coins is " + this.outer.screen.game.playerState.localPlayerData.selfCoins + " won " + this.outer.screen.game2.state.pot);
                this.outer.screen.game.playerState.localPlayerData.selfCoins += this.outer.screen.game2.state.pot;
                this.outer.screen.game.helper.saveStats(this.outer.screen.game.playerState.localPlayerData.selfCoins, this.outer.screen.game.playerState.localPlayerData.selfLevel, this.outer.screen.game.playerState.localPlayerData.selfPoints);
                this.outer.screen.coinsLabel.T0(this.outer.screen.useAltLanguage ? DevanagariTransliterator.formatNumber(this.outer.screen.game.playerState.localPlayerData.selfCoins) : this.outer.screen.game.playerState.localPlayerData.selfCoins + "");
            }
            // Set whoever won, so the payout ends with the same waiting flag that each handled
            // event sets.
            this.outer.screen.game2.waiting = true;
        }
    }
}
