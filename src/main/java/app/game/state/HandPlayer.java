/*
 * Plain player subclass with no fields or behavior of its own.
 */
package app.game.state;

public class HandPlayer extends PlayerBase {
}
