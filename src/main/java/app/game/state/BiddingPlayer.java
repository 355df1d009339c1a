/*
 * Bidding-phase player with flags for having bid and having passed.
 */
package app.game.state;

public class BiddingPlayer extends PlayerBase {
    public boolean hasBid;
    public boolean passed;
}
