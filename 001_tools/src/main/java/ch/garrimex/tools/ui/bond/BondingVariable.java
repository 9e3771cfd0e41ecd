/*
 * Type holding only a logger, with no state or behaviour.
 */
package ch.garrimex.tools.ui.bond;

import java.util.logging.Logger;

public class BondingVariable
{
	private static final Logger LOGGER = Logger.getLogger(BondingVariable.class.getName());
}
