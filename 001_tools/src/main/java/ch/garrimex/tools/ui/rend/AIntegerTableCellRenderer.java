/*
 * Renders whole numbers right-aligned with spaces as thousands separators, with ellipsis off and
 * shrinking on; for example, 1234567 becomes "1 234 567".
 */
package ch.garrimex.tools.ui.rend;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.SwingConstants;

/**
 * Der <code>TableCellRenderer</code> für int- und long-Werte.
 */
public class AIntegerTableCellRenderer extends ATableCellRenderer
{
	private static final Logger LOGGER = Logger.getLogger(AIntegerTableCellRenderer.class.getName());

	private NumberFormat m_numberFormat;

	/**
	 * Konstruktor, der einige Defaultwerten setzt.
	 */
	public AIntegerTableCellRenderer()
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
			DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.US);
			decimalFormatSymbols.setGroupingSeparator(' ');
			// No fraction digits: fractional inputs are rounded half-even, so 2.5 shows as "2" and
			// 3.5 as "4".
			m_numberFormat = new DecimalFormat("#,##0", decimalFormatSymbols);
		}

		// Null gives an empty cell. A value that is not a Number makes DecimalFormat throw
		// IllegalArgumentException.
		this.setText((value == null) ? "" : m_numberFormat.format(value));
	}
}
