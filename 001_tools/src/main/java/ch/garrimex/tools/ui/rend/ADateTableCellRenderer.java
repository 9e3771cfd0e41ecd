/*
 * Renders cell values left-aligned, formatted with a year-month-day pattern, 24-hour time with
 * seconds and a numeric zone offset, using one format object created lazily on the first value.
 */
package ch.garrimex.tools.ui.rend;

import java.text.SimpleDateFormat;
import java.util.logging.Logger;

import javax.swing.SwingConstants;

/*************************************************************************************************************************************
 * Der <code>TableCellRenderer</code> für <code>java.util.Date</code>-Werte.
 *************************************************************************************************************************************/
public class ADateTableCellRenderer extends ATableCellRenderer
{
	private static final Logger LOGGER = Logger.getLogger(ADateTableCellRenderer.class.getName());

	// *************************************************************************************************************************************
	// Attributes
	// *************************************************************************************************************************************

	private SimpleDateFormat m_dateFormat;
	
	public ADateTableCellRenderer()
	{
		super();
		
		setHorizontalAlignment(SwingConstants.LEFT);
	}

	@Override
	public void setValue(Object value)
	{
		if(m_dateFormat == null) {
			// Kept in the field and reused for every later cell.
			m_dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
		}

		// Null gives an empty cell. DateFormat.format(Object) accepts a Date or a Number of
		// milliseconds and throws IllegalArgumentException for anything else.
		setText((value == null) ? "" : m_dateFormat.format(value));
	}
}
