/*
 * Type holding only a logger; it declares no state or behaviour.
 */
package ch.garrimex.tools.ui.bond;

import java.util.logging.Logger;

public class BondingExpression
{
	private static final Logger LOGGER = Logger.getLogger(BondingExpression.class.getName());
}
