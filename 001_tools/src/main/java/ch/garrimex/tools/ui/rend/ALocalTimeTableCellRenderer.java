package ch.garrimex.tools.ui.rend;

import java.util.logging.Logger;

import javax.swing.SwingConstants;

/*************************************************************************************************************************************
 * Der <code>TableCellRenderer</code> für <code>java.time.LocalTime</code>-Werte.
 *************************************************************************************************************************************/
public class ALocalTimeTableCellRenderer extends ATableCellRenderer
{
	private static final Logger LOGGER = Logger.getLogger(ALocalTimeTableCellRenderer.class.getName());

	public ALocalTimeTableCellRenderer()
	{
		super();
		
		setHorizontalAlignment(SwingConstants.LEFT);
	}

	@Override
	public void setValue(Object value)
	{
		// ISO form from LocalTime.toString, e.g. 10:15, or 10:15:30 when seconds are non-zero;
		// null gives an empty cell.
		setText((value == null) ? "" : value.toString());
	}
}
