/*
 * Base renderer for ATable cells, extended by the typed renderers. Each call to
 * getTableCellRendererComponent records the table, flags, row and column, then lets setValue
 * produce the text, which subclasses override. The background uses a selection highlight for a
 * selected row; otherwise it uses a rollover highlight for the hovered row, except while a header
 * column is being resized. Any other cell gets the default background. The border draws grid lines
 * that depend on whether the cell touches the table's edge, plus a dashed rectangle on the focused
 * cell while focus painting is enabled.
 */
package ch.garrimex.tools.ui.rend;

import ch.garrimex.tools.ui.MarginBorder;
import ch.garrimex.tools.ui.comp.AStyle;
import ch.garrimex.tools.ui.comp.ATable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.table.TableCellRenderer;

/**
 * <code>TableCellRenderer</code>, welcher den toString()-Wert in einem JLabel darstellt.
 */
public class ATableCellRenderer extends ARendererLabel implements TableCellRenderer
{
	private static final Logger LOGGER = Logger.getLogger(ATableCellRenderer.class.getName());

	private ATable m_table;
	private boolean m_selected;
	private boolean m_focused;
	/**
	 * Set to true by the constructor; setFocusPainted(false) suppresses the dashed focus
	 * rectangle.
	 */
	private boolean m_focusPainted = false;
	private int m_row;
	private int m_column;
	private JTable.DropLocation m_dropLocation;

	/**
	 * Konstruktor, der nur einige Defaultwerte setzt.
	 */
	public ATableCellRenderer()
	{
		super();

		setOpaque(true);
		setMargin(new Insets(1, 1, 2, 2));
		setBorder(new MarginBorder());
		setUseEllipsis(false);
		setShrinking(true);

		setFocusPainted(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column)
	{
		// Any other JTable throws ClassCastException. Both paint methods read this field, so
		// painting requires a prior render call.
		m_table = (ATable) table;

		m_selected = selected;
		m_focused = focused;
		m_row = row;
		m_column = column;
		setFont(m_table.getFont());
		m_dropLocation = m_table.getDropLocation();

		setValue(value);

		return this;
	}

	/**
	 * Erzeugt die Repräsentation des Wertes.
	 */
	protected void setValue(Object value)
	{
		setText((value == null) ? "" : value.toString());
	}

	// *************************************************************************************************************************************
	// overriden ComponentPainter methods
	// *************************************************************************************************************************************

	@Override
	protected void paintBackground(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();

		// Asks the table about the row rather than using the stored flag, so every cell of a
		// selected row gets the highlight.
		if(m_table.isRowSelected(m_row)) {
			getButtonPainter().paintBackground(g, 0, 0, w, h, AStyle.SELECTION_BACKGROUND_DEFAULT, AStyle.SELECTION_BACKGROUND_DEFAULT);
		} else
		if(m_table.getRolloverIndex() == m_row && m_table.getTableHeader().getResizingColumn() == null) {
			getButtonPainter().paintBackground(g, 0, 0, w, h, AStyle.SELECTION_BACKGROUND_ROLLOVER, AStyle.SELECTION_BACKGROUND_ROLLOVER);
		} else {
			super.paintBackground(g);
		}
	}

	@Override
	protected void paintBorder(Graphics g)
	{
		int w = getWidth();
		int h = getHeight();

		// The right edge counts only for the last column, and only when the table is at least as
		// wide as its parent; the bottom edge applies the same rule to rows and height.
		boolean rightEdge = m_column == (m_table.getColumnCount() - 1) && (m_table.getWidth() >= m_table.getParent().getWidth());
		boolean bottomEdge = m_row == (m_table.getRowCount() - 1) && (m_table.getHeight() >= m_table.getParent().getHeight());

		// Only the last two line widths depend on the edge flags: each is 0 at that edge and 1
		// elsewhere.
		getButtonPainter().paintBorder(g, 0, 0, w, h,
						AStyle.BORDER_CELL,
						0,
						0,
						bottomEdge ? 0 : 1,
						rightEdge ? 0 : 1);

		if(m_focusPainted && m_focused) {
			g.setColor(AStyle.BORDER_FOCUS);
			// Uses w - 1 and h - 1 so the dashed rectangle stays inside the cell bounds.
			BasicGraphicsUtils.drawDashedRect(g, 0, 0, w - 1, h - 1);
		}
	}

	public void setFocusPainted(boolean focusPainted) {
		m_focusPainted = focusPainted;
	}

}
