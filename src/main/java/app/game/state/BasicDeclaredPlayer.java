/*
 * Subclass of DeclaredPlayer that adds no fields or behavior of its own.
 */
package app.game.state;

public class BasicDeclaredPlayer extends DeclaredPlayer {
}
