package ch.garrimex.tools.ui;

import javax.swing.SwingConstants;

public enum Direction
{
	UP, DOWN, LEFT, RIGHT;

	/**
	 * Converts javax.swing.SwingConstants.NORTH/SOUTH/WEST/EAST constants
	 * to the corresponding local direction constants.
	 *
	 * @param direction SwingConstants constant.
	 * @return appropriate UP/DOWN/LEFT/RIGHT enum value.
	 */
	public static Direction swingConstantToDirection(int direction)
	{
		// Only the four compass constants are accepted. Others, such as NORTH_EAST or CENTER,
		// throw IllegalArgumentException.
		switch (direction)
		{
			case SwingConstants.NORTH:
			{
				return UP;
			}
			case SwingConstants.EAST:
			{
				return RIGHT;
			}
			case SwingConstants.SOUTH:
			{
				return DOWN;
			}
			case SwingConstants.WEST:
			{
				return LEFT;
			}
			default:
			{
				throw new IllegalArgumentException("unhandled direction: " + direction);
			}
		}
	}
}
