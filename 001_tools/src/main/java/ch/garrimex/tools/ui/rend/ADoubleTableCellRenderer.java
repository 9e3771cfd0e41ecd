/*
 * Renders numbers right-aligned with exactly one decimal and spaces as thousands separators; for
 * example, 1234.56 becomes "1 234.6". Ellipsis is off and shrinking is on.
 */
package ch.garrimex.tools.ui.rend;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.SwingConstants;

/**
 * Der <code>TableCellRenderer</code> für Fliesskommawerte.
 */
public class ADoubleTableCellRenderer extends ATableCellRenderer
{
	private static final Logger LOGGER = Logger.getLogger(ADoubleTableCellRenderer.class.getName());

	private NumberFormat m_numberFormat;

	/**
	 * Konstruktor, der einige Defaultwerten setzt.
	 */
	public ADoubleTableCellRenderer()
	{
		super();
		
		setHorizontalAlignment(SwingConstants.RIGHT);

		setUseEllipsis(false);
		setShrinking(true);
	}

	@Override
	public void setValue(Object value)
	{
		if(m_numberFormat == null) {
			// US symbols fix the decimal separator to '.', whatever the default locale is; only
			// the grouping character is replaced with a space.
			DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.US);
			decimalFormatSymbols.setGroupingSeparator(' ');
			m_numberFormat = new DecimalFormat("#,##0.0", decimalFormatSymbols);
		}

		// Null gives an empty cell. A value that is not a Number makes DecimalFormat throw
		// IllegalArgumentException.
		setText((value == null) ? "" : m_numberFormat.format(value));
	}
}
