/*
 * Player with one flag recording whether it has declared.
 */
package app.game.state;

public class DeclaredPlayer extends PlayerBase {
    public boolean declared = false;
}
