/*
 * Sets up a single-selection table with its own UI, font, row height and no grid lines,
 * type-specific cell renderers and an ATableHeader. When placed as the view of a scroll pane it
 * installs that header and a settings button in the upper right corner and keeps the vertical
 * scroll bar showing. A mouse handler tracks the row under the pointer as the rollover index, and
 * each change repaints only the rows that lose or gain it. Several overrides run from the JTable
 * constructor, before this class's field initialisers.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.rend.ABooleanTableCellRenderer;
import ch.garrimex.tools.ui.rend.ADateTableCellRenderer;
import ch.garrimex.tools.ui.rend.ADateTimeTableCellRenderer;
import ch.garrimex.tools.ui.rend.ADoubleTableCellRenderer;
import ch.garrimex.tools.ui.rend.AIconTableCellRenderer;
import ch.garrimex.tools.ui.rend.AIntegerTableCellRenderer;
import ch.garrimex.tools.ui.rend.ALocalDateTableCellRenderer;
import ch.garrimex.tools.ui.rend.ALocalDateTimeTableCellRenderer;
import ch.garrimex.tools.ui.rend.ALocalTimeTableCellRenderer;
import ch.garrimex.tools.ui.rend.ANumberTableCellRenderer;
import ch.garrimex.tools.ui.rend.ATableCellRenderer;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * A Table.
 */
@BeanInfo(isContainer = false)
public class ATable extends JTable implements IAComponent {

    private static final Logger LOGGER = Logger.getLogger(ATable.class.getName());

    /**
     * Starts false so that the constructor's setRolloverEnabled(true) counts as a change and
     * registers the handler.
     */
    private boolean m_rolloverEnabled = false;
    /**
     * Row under the mouse, or -1 for none.
     */
    private int m_rolloverIndex = -1;
    private RolloverHandler m_rolloverHandler = new RolloverHandler();
    /**
     * Created last in the constructor, with this table passed in.
     */
    private ATableSettings m_tableSettings;

    /**
     * Constructs a new Table.
     */
    public ATable() {
        super();
        // updateUI is empty, so this UI is kept even when the look and feel changes.
        setUI(new ATableUI());
        setOpaque(true);
        setFont(AStyle.GLOBAL_FONT_SANS_SERIF);
        setUpdateSelectionOnSort(true);
        setShowHorizontalLines(false);
        setShowVerticalLines(false);
        setRowMargin(0);
        getColumnModel().setColumnMargin(0);
        // Columns keep their own widths and the table grows wider instead of squeezing columns
        // into the viewport.
        setAutoResizeMode(AUTO_RESIZE_OFF);
        // Determine RowHeight through a temporary Renderer.
        ATableCellRenderer referenceRenderer = new ATableCellRenderer();
        // A single space gives the height of one text line in the renderer's font and insets,
        // which becomes the height of every row.
        referenceRenderer.setText(" ");
        setRowHeight(referenceRenderer.getPreferredSize().height);
        setRowSelectionAllowed(true);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setRolloverEnabled(true);
        // 50 by 50 in place of JTable's larger default, so an enclosing scroll pane asks for
        // little space.
        setPreferredScrollableViewportSize(new Dimension(50, 50));
        m_tableSettings = new ATableSettings(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateUI() {
        // Do not call super.updateUI()!
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ATableHeader getTableHeader() {
        // The cast holds for the header made by createDefaultTableHeader; another header type set
        // later would throw ClassCastException.
        return (ATableHeader) super.getTableHeader();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected JTableHeader createDefaultTableHeader() {
        // Called from the JTable constructor, before this class's fields are initialised;
        // ATableHeader needs only the column model.
        return new ATableHeader(getColumnModel());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createDefaultRenderers() {
        // Runs from the JTable constructor before field initialisers, so it uses no fields. JTable
        // finds a renderer by column class and then its superclasses, so a Short or BigDecimal
        // column falls back to the Number renderer and any unregistered type to Object.
        super.createDefaultRenderers();
        setDefaultRenderer(Object.class, new ATableCellRenderer());
        setDefaultRenderer(Number.class, new ANumberTableCellRenderer());
        setDefaultRenderer(Integer.class, new AIntegerTableCellRenderer());
        setDefaultRenderer(Long.class, new AIntegerTableCellRenderer());
        setDefaultRenderer(Float.class, new ADoubleTableCellRenderer());
        setDefaultRenderer(Double.class, new ADoubleTableCellRenderer());
        setDefaultRenderer(Boolean.class, new ABooleanTableCellRenderer());
        setDefaultRenderer(Date.class, new ADateTableCellRenderer());
        setDefaultRenderer(DateTime.class, new ADateTimeTableCellRenderer());
        setDefaultRenderer(LocalDate.class, new ALocalDateTableCellRenderer());
        setDefaultRenderer(LocalTime.class, new ALocalTimeTableCellRenderer());
        setDefaultRenderer(LocalDateTime.class, new ALocalDateTimeTableCellRenderer());
        // That lookup follows superclasses, not interfaces: ImageIcon's superclass is Object, so
        // it needs its own entry beside Icon.
        setDefaultRenderer(Icon.class, new AIconTableCellRenderer());
        setDefaultRenderer(ImageIcon.class, new AIconTableCellRenderer());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createDefaultEditors() {
        super.createDefaultEditors();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initializeLocalVars() {
        super.initializeLocalVars();
    }

    /**
     * Configures the enclosing Scroll-Pane.
     */
    @Override
    protected void configureEnclosingScrollPane() {
        // Replaces JTable's own version without calling it, and acts only when the table is the
        // view of a viewport directly inside a scroll pane.
        if (getParent() instanceof JViewport) {
            if (getParent().getParent() instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) getParent().getParent();
                JViewport viewport = scrollPane.getViewport();
                if (viewport == null || viewport.getView() != this) {
                    return;
                }
                scrollPane.setColumnHeaderView(getTableHeader());
                // A new settings button is created on every call, such as each time the table is
                // added under a scroll pane.
                scrollPane.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, new ATableSettingsButton(this));
                // Keep the vertical scroll bar so the corner button stays visible.
                scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
            }
        }
    }

    /**
     * Returns the Scrollable Block Increment.
     *
     * @param visibleRect The visible Rectangle
     * @param orientation The orientation
     * @param direction The direction
     * @return The Scrollable Block Increment
     */
    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Page up or down moves by one row height only, e.g. 18 pixels for 18-pixel rows;
        // horizontally it is always 50 pixels.
        if (orientation == SwingConstants.VERTICAL) {
            return getRowHeight();
        }
        return 50;
    }

    /**
     * Returns the Table Settings.
     *
     * @return The Table Settings.
     */
    public ATableSettings getTableSettings() {
        return m_tableSettings;
    }

    /**
     * Returns whether Rollover is enabled.
     *
     * @return Whether Rollover is enabled
     */
    public boolean isRolloverEnabled() {
        return m_rolloverEnabled;
    }

    /**
     * Sets whether Rollover is enabled.
     *
     * @param newValue Whether Rollover is enabled
     */
    public void setRolloverEnabled(boolean newValue) {
        boolean oldValue = isRolloverEnabled();
        m_rolloverEnabled = newValue;
        // Listeners are added or removed only on a real change, so enabling twice does not
        // register the handler twice.
        if (newValue != oldValue) {
            if (newValue) {
                addMouseListener(m_rolloverHandler);
                addMouseMotionListener(m_rolloverHandler);
            } else {
                if (m_rolloverHandler != null) {
                    removeMouseListener(m_rolloverHandler);
                    removeMouseMotionListener(m_rolloverHandler);
                }
            }
            // Clears any highlighted row, which also repaints it.
            setRolloverIndex(-1);
        }
    }

    /**
     * Returns the Rollover Index.
     *
     * @return The Rollover Index
     */
    public int getRolloverIndex() {
        return m_rolloverIndex;
    }

    /**
     * Sets the Rollover Index.
     *
     * @param newRolloverIndex The Rollover Index
     */
    public void setRolloverIndex(int newRolloverIndex) {
        int oldRolloverIndex = getRolloverIndex();
        m_rolloverIndex = newRolloverIndex;
        // Nothing is repainted when the index stays the same.
        if (newRolloverIndex != oldRolloverIndex) {
            if (oldRolloverIndex != -1) {
                Rectangle oldRolloverRowArea = getCellRect(oldRolloverIndex, 0, true);
                // getCellRect covers column 0 only, so the width is widened to the whole table to
                // repaint the full row.
                oldRolloverRowArea.width = getWidth();
                repaint(oldRolloverRowArea);
            }
            if (newRolloverIndex != -1) {
                Rectangle newRolloverRowArea = getCellRect(newRolloverIndex, 0, true);
                newRolloverRowArea.width = getWidth();
                repaint(newRolloverRowArea);
            }
        }
    }

    /**
     * A Rollover Handler Adapter.
     */
    private class RolloverHandler extends MouseAdapter {

        /**
         * {@inheritDoc}
         */
        @Override
        public void mouseMoved(MouseEvent e) {
            // rowAtPoint gives -1 below the last row, which clears the rollover.
            setRolloverIndex(rowAtPoint(e.getPoint()));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void mouseEntered(MouseEvent e) {
            setRolloverIndex(rowAtPoint(e.getPoint()));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void mouseExited(MouseEvent e) {
            // The pointer left the table, so no row stays highlighted.
            setRolloverIndex(-1);
        }

    }

    /**
     * A Table UI.
     */
    private static class ATableUI extends BasicTableUI {

        /**
         * Constructs a new Table UI.
         */
        public ATableUI() {

        }
    }

}
