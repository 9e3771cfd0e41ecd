/*
 * Renders a cell as a centred icon when its value is an Icon, and shows no icon otherwise.
 */
package ch.garrimex.tools.ui.rend;

import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/*************************************************************************************************************************************
 * Der <code>TableCellRenderer</code> für Icons.
 *************************************************************************************************************************************/
public class AIconTableCellRenderer extends ATableCellRenderer
{
	private static final Logger LOGGER = Logger.getLogger(AIconTableCellRenderer.class.getName());

	public AIconTableCellRenderer()
	{
		super();
		
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public void setValue(Object value)
	{
		// Any value that is not an Icon, including null, clears the icon, so a reused renderer
		// never keeps the previous cell's icon.
		setIcon((value instanceof Icon) ? (Icon) value : null);
	}
}
