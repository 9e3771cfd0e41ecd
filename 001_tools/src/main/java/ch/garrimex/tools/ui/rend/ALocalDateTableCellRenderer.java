package ch.garrimex.tools.ui.rend;

import java.util.logging.Logger;

import javax.swing.SwingConstants;

/*************************************************************************************************************************************
 * Der <code>TableCellRenderer</code> für <code>java.time.LocalDate</code>-Werte.
 *************************************************************************************************************************************/
public class ALocalDateTableCellRenderer extends ATableCellRenderer
{
	private static final Logger LOGGER = Logger.getLogger(ALocalDateTableCellRenderer.class.getName());

	public ALocalDateTableCellRenderer()
	{
		super();
		
		setHorizontalAlignment(SwingConstants.LEFT);
	}

	@Override
	public void setValue(Object value)
	{
		// ISO form from LocalDate.toString, year-month-day; null gives an empty cell.
		setText((value == null) ? "" : value.toString());
	}
}
