/*
 * Parser whose parse method returns null for any expression string it is given.
 */
package ch.garrimex.tools.ui.bond;

import java.util.logging.Logger;

public class BondingExpressionParser
{
	private static final Logger LOGGER = Logger.getLogger(BondingExpressionParser.class.getName());

	public BondingExpressionParser()
	{
	}

	public BondingExpression parse(String expression)
	{
		return null;
	}
}
