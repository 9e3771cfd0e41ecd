package ch.garrimex.tools.ui.rend;

import java.util.logging.Logger;

import javax.swing.SwingConstants;

/*************************************************************************************************************************************
 * Der <code>TableCellRenderer</code> für <code>java.time.LocalDateTime</code>-Werte.
 *************************************************************************************************************************************/
public class ALocalDateTimeTableCellRenderer extends ATableCellRenderer
{
	private static final Logger LOGGER = Logger.getLogger(ALocalDateTimeTableCellRenderer.class.getName());

	public ALocalDateTimeTableCellRenderer()
	{
		super();
		
		setHorizontalAlignment(SwingConstants.LEFT);
	}

	@Override
	public void setValue(Object value)
	{
		// ISO form from LocalDateTime.toString, date and time joined by 'T', with seconds omitted
		// when zero; null gives an empty cell.
		setText((value == null) ? "" : value.toString());
	}
}
