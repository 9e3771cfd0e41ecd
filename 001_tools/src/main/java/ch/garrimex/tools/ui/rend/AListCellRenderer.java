/*
 * Renders JList entries as labels. getListCellRendererComponent records the list, index, selection
 * and focus, then calls setValue, which subclasses can override, and returns this same instance
 * for every cell. The painting overrides read the recorded state: selection takes precedence over
 * rollover, and any other cell falls back to the inherited background. A focused cell also gets a
 * dashed rectangle. The list must be an AList, because the cast and the rollover index depend on
 * it.
 */
package ch.garrimex.tools.ui.rend;

import ch.garrimex.tools.ui.BorderTools;
import ch.garrimex.tools.ui.comp.AList;
import ch.garrimex.tools.ui.comp.AStyle;
import ch.garrimex.tools.ui.comp.IMarginComponent;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/*************************************************************************************************************************************
 * <code>ListCellRenderer</code>, welcher einen Text in der Liste darstellt.
 *************************************************************************************************************************************/
public class AListCellRenderer< E > extends ARendererLabel implements ListCellRenderer< E >, IMarginComponent
{
	private static final Logger LOGGER = Logger.getLogger(AListCellRenderer.class.getName());

	/**
	 * Set on each render call and read by paintBackground for the rollover index, so painting
	 * requires a prior call to getListCellRendererComponent.
	 */
	private AList m_list;
	private int m_index;
	private JList.DropLocation m_dropLocation;
	private boolean m_selected;
	private boolean m_focused;

	/************************************************************************************************************************************
	 * In diesem Konstruktor werden lediglich einige Defaultwerte gesetzt.
	 *************************************************************************************************************************************/
	public AListCellRenderer()
	{
		super();

		setOpaque(true);
		// Adds 5 pixels of space on the left and right of the text.
		setMargin(new Insets(0, 5, 0, 5));
		setUseEllipsis(true);
	}

	// *************************************************************************************************************************************
	// Implementation of ListCellRenderer
	// *************************************************************************************************************************************

	@Override
	@SuppressWarnings("unchecked")
	// noetig wegen fehlendem Generic bei Parameter 'list'
	public Component getListCellRendererComponent(JList< ? extends E > list, E value, int index, boolean selected, boolean focused)
	{
		// A JList that is not an AList throws ClassCastException here.
		m_list = (AList) list;

		m_index = index;
		m_selected = selected;
		m_focused = focused;
		// Copied from the list on each call, so font changes on the list reach the shared
		// renderer.
		setFont(m_list.getFont());
		m_dropLocation = m_list.getDropLocation();

		// Called last, after all state is recorded, so overriding implementations can rely on it.
		setValue(value);

		return this;
	}

	/************************************************************************************************************************************
	 * Erzeugt die Repräsentation des Wertes.
	 *************************************************************************************************************************************/
	protected void setValue(Object value)
	{
		setText(value == null ? "" : value.toString());
	}

	// *************************************************************************************************************************************
	// overriden ComponentPainter methods
	// *************************************************************************************************************************************

	@Override
	protected void paintBackground(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();

		// Compares the stored flag with nothing else, so a selected cell shows the selection
		// colour even while hovered.
		if(m_selected) {
			getButtonPainter().paintBackground(g, 0, 0, w, h, AStyle.SELECTION_BACKGROUND_DEFAULT, AStyle.SELECTION_BACKGROUND_DEFAULT);
		} else
		if(m_list.getRolloverIndex() == m_index) {
			// Highlights the entry whose index equals the list's rollover index.
			getButtonPainter().paintBackground(g, 0, 0, w, h, AStyle.SELECTION_BACKGROUND_ROLLOVER, AStyle.SELECTION_BACKGROUND_ROLLOVER);
		} else {
			super.paintBackground(g);
		}
	}

	@Override
	protected void paintBorder(Graphics g)
	{
		// The inherited border is painted first, so the dashed focus rectangle is drawn on top of
		// it.
		super.paintBorder(g);

		int w = getWidth();
		int h = getHeight();

		if(m_focused) {
			g.setColor(AStyle.BORDER_FOCUS);

			// The DashedRect is drawn inside the opaque-insets
			Insets opaqueInsets = BorderTools.getOpaqueInsets(this);
			// Drawn inside the opaque insets, for example at width w minus left minus right, so it
			// stays within the painted area.
			BasicGraphicsUtils.drawDashedRect(g, opaqueInsets.left, opaqueInsets.top, w - opaqueInsets.left - opaqueInsets.right,
							h - opaqueInsets.top - opaqueInsets.bottom);
		}
	}

}
