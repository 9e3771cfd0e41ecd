/*
 * Shows a boolean cell as a centred check-box icon. The icon paints from the model of a hidden
 * AButton, and setValue only changes that button's selected flag.
 */
package ch.garrimex.tools.ui.rend;

import ch.garrimex.tools.ui.comp.AButton;
import ch.garrimex.tools.ui.icon.CheckBoxIcon;

import java.util.logging.Logger;

import javax.swing.SwingConstants;

/*************************************************************************************************************************************
 * Der <code>TableCellRenderer</code> für <code>boolean</code>-Werte.
 *************************************************************************************************************************************/
public class ABooleanTableCellRenderer extends ATableCellRenderer
{
	private static final Logger LOGGER = Logger.getLogger(ABooleanTableCellRenderer.class.getName());

	private AButton m_button;

	public ABooleanTableCellRenderer()
	{
		super();
		
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	protected void setValue(Object value)
	{
		// Created lazily on the first value; this one button and icon are then reused for every
		// cell the renderer paints.
		if(m_button == null)	{
			// Create a button and a icon to use for painting
			m_button = new AButton();

			CheckBoxIcon checkBoxIcon = new CheckBoxIcon();
			checkBoxIcon.setButtonModel(m_button.getModel());
			setIcon(checkBoxIcon);
		}

		// Null shows as unchecked. A non-null value that is not a Boolean throws
		// ClassCastException.
		m_button.setSelected(value != null && (Boolean) value);
	}
}
