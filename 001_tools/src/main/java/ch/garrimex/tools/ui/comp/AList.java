package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.rend.AListCellRenderer;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.basic.BasicListUI;

/**
 * {@link JList} implementation with papet UI.
 */
@SuppressWarnings("nls")
@BeanInfo(isContainer = false)
public class AList<E> extends JList<E> implements IAComponent
{
    private static final Logger LOGGER = Logger.getLogger(AList.class.getName());

    /** Whether rollover is enabled for this list. */
    private boolean m_rolloverEnabled = false;

    /** Index of current rollover. */
    private int m_rolloverIndex = -1;

    /** Rollover behavior handler. */
    private RolloverHandler m_rolloverHandler = new RolloverHandler();

    /**
     * Init an {@link AList}.
     */
    public AList()
    {
        super();

        // Eye candy:
        setOpaque(true);
        // JList's constructor calls updateUI(), which is empty here, so no UI delegate exists
        // until this line sets one. The empty updateUI() also keeps a look-and-feel change from
        // replacing it.
        setUI(new AListUI());
        setFont(AStyle.GLOBAL_FONT_SANS_SERIF);
        setBorder(BorderFactory.createEmptyBorder());

        // Behavior
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // m_rolloverEnabled starts false, so this call takes the change path and registers the
        // handler. If the field defaulted to true, the listeners would never be added.
        setRolloverEnabled(true);

        setCellRenderer(new AListCellRenderer<E>());

        setVisibleRowCount(30);
        setLayoutOrientation(JList.VERTICAL);
        // -1 makes the UI measure each cell from the renderer's preferred size instead of using a
        // fixed width.
        setFixedCellWidth(-1);
        setFixedCellHeight(-1);
    }

    /** {@inheritDoc} */
    @Override
    public void updateUI()
    {
    }

    /**
     * Returns true if rollover effects should be painted.
     *
     * @return true if rollover effects should be painted
     */
    public boolean isRolloverEnabled()
    {
        return m_rolloverEnabled;
    }

    /**
     * Turn on or off rollover effect painting.
     *
     * @param newValue
     *            the flag to turn painting on or off
     */
    public void setRolloverEnabled(final boolean newValue)
    {
        // Listeners are added or removed only when the flag actually changes, so repeated calls
        // never register the handler twice.
        final boolean oldValue = isRolloverEnabled();
        m_rolloverEnabled = newValue;
        if (newValue != oldValue)
        {
            if (newValue)
            {
                addMouseListener(m_rolloverHandler);
                addMouseMotionListener(m_rolloverHandler);
            }
            else
            {
                if (m_rolloverHandler != null)
                {
                    removeMouseListener(m_rolloverHandler);
                    removeMouseMotionListener(m_rolloverHandler);
                }
            }
            // Clears the highlight so no stale row stays painted after the mode changes.
            setRolloverIndex(-1);
        }
    }

    /**
     * Returns the row index of the current mouse location if detection active.
     *
     * @return the row index
     */
    @SuppressWarnings("javadoc")
    public int getRolloverIndex()
    {
        return m_rolloverIndex;
    }

    /**
     * Set the row index of the current mouse location.
     *
     * @param newRolloverIndex
     *            the new row index
     */
    public void setRolloverIndex(final int newRolloverIndex)
    {
        final int oldRolloverIndex = getRolloverIndex();
        m_rolloverIndex = newRolloverIndex;
        // Only the two affected cells are repainted, never the whole list. -1 means no row and is
        // skipped, as is an old row that the list no longer has.
        if (newRolloverIndex != oldRolloverIndex)
        {
            if (oldRolloverIndex != -1)
            {
                Rectangle oldCellBounds = getCellBounds(oldRolloverIndex, oldRolloverIndex);
                if (oldCellBounds != null)
                {
                    repaint(oldCellBounds);
                }
            }
            if (newRolloverIndex != -1)
            {
                repaint(getCellBounds(newRolloverIndex, newRolloverIndex));
            }
        }
    }

    /**
     * Handles rollover events.
     */
    private class RolloverHandler extends MouseAdapter
    {
        @SuppressWarnings("hiding")
        @Override
        public void mouseMoved(final MouseEvent e)
        {
            // locationToIndex() returns the closest row, not only the one under the pointer, and
            // -1 for an empty list. Moving below the last row keeps the last row highlighted.
            setRolloverIndex(locationToIndex(e.getPoint()));
        }

        @SuppressWarnings("hiding")
        @Override
        public void mouseEntered(final MouseEvent e)
        {
            setRolloverIndex(locationToIndex(e.getPoint()));
        }

        @SuppressWarnings("hiding")
        @Override
        public void mouseExited(final MouseEvent e)
        {
            // Leaving the list always clears the highlight.
            setRolloverIndex(-1);
        }
    }

    /**
     * List UI.
     */
    private static class AListUI extends BasicListUI
    {
        /**
         * Init an {@link AListUI}.
         */
        public AListUI()
        {
            super();
        }
    }
}
