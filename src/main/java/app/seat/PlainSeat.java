/*
 * A concrete seat that adds nothing to PlayerSeat's drawing.
 */
package app.seat;

import app.game.ResourcesManager;

public class PlainSeat extends PlayerSeat {

	public PlainSeat(int seatType, ResourcesManager resourcesManager, int spinDivisor) {
		super(seatType, resourcesManager, spinDivisor);
	}

}
