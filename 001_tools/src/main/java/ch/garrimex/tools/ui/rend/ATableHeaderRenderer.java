/*
 * Renders a table header cell as a button-like label with an optional sort arrow.
 * getTableCellRendererComponent stores the cell's column, selection, focus, rollover, drag, resize
 * and sort state in fields. The paint methods read those fields to pick the background, the
 * pressed offset, the arrow and the border. Because painting reads only this stored state, each
 * paint shows the most recent configure call, so configuring must come before painting.
 */
package ch.garrimex.tools.ui.rend;

import ch.garrimex.tools.ui.Direction;
import ch.garrimex.tools.ui.MarginBorder;
import ch.garrimex.tools.ui.comp.ATable;
import ch.garrimex.tools.ui.comp.ATableHeader;
import ch.garrimex.tools.ui.icon.ArrowIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class ATableHeaderRenderer extends ARendererLabel implements TableCellRenderer {
  private static final Logger LOGGER = Logger.getLogger(ATableHeaderRenderer.class.getName());

  private ATable m_table;
  private ATableHeader m_tableHeader;

  private int m_column;
  private boolean m_selected;
  private boolean m_hasFocus;
  private boolean m_rollover;
  private boolean m_dragging;
  private boolean m_resizing;

  private SortOrder m_sortOrder;

  private ArrowIcon m_sortIcon;

  public ATableHeaderRenderer() {
    setOpaque(false);
    setMargin(new Insets(0, 1, 0, 0));
    setBorder(BorderFactory.createCompoundBorder(new MatteBorder(0, 0, 1, 1, Color.RED), new MarginBorder()));
    setUseEllipsis(false);
    setShrinking(true);

    m_sortIcon = new ArrowIcon();
  }

  @Override
  protected void paintBackground(Graphics g) {
    int w = getWidth();
    int h = getHeight();

    // The order sets precedence: a dragged column looks pressed, then any resize in progress
    // forces the default look on every header. This means rollover highlighting is suppressed
    // while a column is being resized.
    if (m_dragging) {
      getButtonPainter().paintBackgroundPressed(g, 0, 0, w, h);
    } else if (m_resizing) {
      getButtonPainter().paintBackgroundDefault(g, 0, 0, w, h);
    } else if (m_selected || m_hasFocus || m_rollover) {
      getButtonPainter().paintBackgroundRollover(g, 0, 0, w, h);
    } else {
      getButtonPainter().paintBackgroundDefault(g, 0, 0, w, h);
    }
  }

  @Override
  protected void paintComponent(Graphics g) {
    // Painting goes to a copy so that the translate below does not shift the caller's Graphics;
    // the copy is disposed at the end.
    Graphics2D g2 = (Graphics2D) g.create();

    // Shifting by one pixel moves both the text and the sort arrow, so the dragged header looks
    // pushed in.
    if (m_dragging) { // press button effect
      g2.translate(1, 1);
    }

    super.paintComponent(g2);

    int w = getWidth();

    // Sort icon of the sorted column, centered at the top
    if (m_sortOrder == SortOrder.ASCENDING || m_sortOrder == SortOrder.DESCENDING) {
      m_sortIcon.setDirection(m_sortOrder == SortOrder.ASCENDING ? Direction.UP : Direction.DOWN);
      // The arrow's x position is (w - iconWidth) / 2. For example, a header 80 pixels wide with
      // an 8-pixel icon puts the arrow at x = 36, on the top edge.
      m_sortIcon.paintIcon(this, g2, (w - m_sortIcon.getIconWidth()) / 2, 0);
    }

    g2.dispose();
  }

  @Override
  protected void paintBorder(Graphics g) {
    // m_table is only set by getTableCellRendererComponent, so a border can only be painted after
    // that call.
    boolean lastColumn = m_column == m_table.getColumnCount() - 1;
    // The right-hand line is dropped only for the last column, and only when the table is at least
    // as wide as its parent.
    boolean atRightEdge = lastColumn && (m_table.getWidth() >= m_table.getParent().getWidth());

    getButtonPainter().paintBorderDefault(g, 0, 0, getWidth(), getHeight(), 0, 0, 1, atRightEdge ? 0 : 1);
  }

  @Override
  public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean hasFocus, int row, int column) {
    // The cast means this renderer works only with ATable; any other JTable throws
    // ClassCastException.
    m_table = (ATable) t;
    m_tableHeader = m_table.getTableHeader();

    m_selected = selected;
    m_hasFocus = hasFocus;
    m_column = column;
    m_rollover = column == m_tableHeader.getUI().getRolloverColumn();

    TableColumn draggedColumn = m_tableHeader.getDraggedColumn();
    // The column argument is a view index, so the dragged column's model index is converted to a
    // view index before comparing.
    m_dragging = draggedColumn != null && column == m_table.convertColumnIndexToView(draggedColumn.getModelIndex());
    // This is true while any column is being resized, not only this one.
    m_resizing = m_tableHeader.getResizingColumn() != null;

    m_sortOrder = getColumnSortOrder(m_table, column);

    setText(value == null ? "" : value.toString());

    return this;
  }

  /**
   * Returns an order only when this column is the first sort key. Secondary keys, a missing table
   * or a missing sorter give null, which means no arrow is drawn. The view column is converted to
   * a model index because sort keys refer to model columns.
   */
  private static SortOrder getColumnSortOrder(JTable table, int column) {
    SortOrder sortOrder = null;
    if (table == null || table.getRowSorter() == null) {
      return sortOrder;
    }
    List<? extends RowSorter.SortKey> list = table.getRowSorter().getSortKeys();
    if (list.size() > 0 && list.get(0).getColumn() == table.convertColumnIndexToModel(column)) {
      sortOrder = list.get(0).getSortOrder();
    }
    return sortOrder;
  }

}
