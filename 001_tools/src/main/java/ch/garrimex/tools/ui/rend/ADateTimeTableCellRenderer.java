/*
 * Renders cell values left-aligned as their plain toString text, with no date pattern applied.
 */
package ch.garrimex.tools.ui.rend;

import java.util.logging.Logger;

import javax.swing.SwingConstants;

/*************************************************************************************************************************************
 * Der <code>TableCellRenderer</code> für <code>java.util.Date</code>-Werte.
 *************************************************************************************************************************************/
public class ADateTimeTableCellRenderer extends ATableCellRenderer
{
	private static final Logger LOGGER = Logger.getLogger(ADateTimeTableCellRenderer.class.getName());

	public ADateTimeTableCellRenderer()
	{
		super();
		
		setHorizontalAlignment(SwingConstants.LEFT);
	}

	@Override
	public void setValue(Object value)
	{
		// Null gives an empty cell instead of the text "null".
		setText((value == null) ? "" : value.toString());
	}
}
