/*
 * Expression part whose evaluate returns the literal given at construction, unchanged; toString
 * shows that literal.
 */
package ch.garrimex.tools.ui.bond;

import java.util.logging.Logger;

public class BondingExpressionLiteralPart implements IBondingExpressionPart
{
	private static final Logger LOGGER = Logger.getLogger(BondingExpressionLiteralPart.class.getName());

	private String m_literal;
	
	
	public BondingExpressionLiteralPart(String literal)
	{
		super();
		m_literal = literal;
	}

	@Override
	public String evaluate()
	{
		return m_literal;
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "[literal=" + m_literal + "]"; 
	}
}
