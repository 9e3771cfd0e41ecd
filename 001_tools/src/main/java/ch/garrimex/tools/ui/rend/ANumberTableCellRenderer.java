package ch.garrimex.tools.ui.rend;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.SwingConstants;

/**
 * Der <code>TableCellRenderer</code> für Zahlenwerte.
 */
public class ANumberTableCellRenderer extends ATableCellRenderer
{
	private static final Logger LOGGER = Logger.getLogger(ANumberTableCellRenderer.class.getName());

	private NumberFormat m_numberFormat;

	/**
	 * Konstruktor, der einige Defaultwerte setzt.
	 */
	public ANumberTableCellRenderer()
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
			// Always one decimal with space grouping, so 42 shows as "42.0" and 12345.67 as "12
			// 345.7".
			m_numberFormat = new DecimalFormat("#,##0.0", decimalFormatSymbols);
		}

		setText((value == null) ? "" : m_numberFormat.format(value));
	}

}
