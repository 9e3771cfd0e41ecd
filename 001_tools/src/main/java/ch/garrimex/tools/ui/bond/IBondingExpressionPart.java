/*
 * One piece of a bonding expression that evaluates to a string.
 */
package ch.garrimex.tools.ui.bond;

public interface IBondingExpressionPart
{
	public String evaluate();
}
