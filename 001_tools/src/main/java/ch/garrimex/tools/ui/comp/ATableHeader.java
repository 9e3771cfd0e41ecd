package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.rend.ATableHeaderRenderer;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * A Table-Header.
 */
@BeanInfo
public class ATableHeader extends JTableHeader implements IAComponent {

    private static final Logger LOGGER = Logger.getLogger(ATableHeader.class.getName());

    /**
     * Constructs a new Table-Header.
     *
     * @param tableColumnModel The Table Column Model
     */
    public ATableHeader(TableColumnModel tableColumnModel) {
        super(tableColumnModel);
        // updateUI is empty below, so this UI stays installed.
        setUI(new ATableHeaderUI());
        addMouseListener(new MouseHandler());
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
    public ATableHeaderUI getUI() {
        return (ATableHeaderUI) super.getUI();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected TableCellRenderer createDefaultRenderer() {
        // Called from the JTableHeader constructor, before this class's constructor body runs.
        return new ATableHeaderRenderer();
    }

    /**
     * Returns the Table.
     *
     * @return The Table
     */
    @Override
    public ATable getTable() {
        // Requires the header to belong to an ATable.
        return (ATable) super.getTable();
    }

    /**
     * A Mouse Handler Adapter.
     */
    private class MouseHandler extends MouseAdapter {

        /**
         * On X11 the popup trigger comes with the press, elsewhere with the release.
         */
        @Override
        public void mousePressed(MouseEvent e) {
            mouseReleased(e);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
                // Shows the settings at the click point, in header coordinates.
                getTable().getTableSettings().showTableSettings(ATableHeader.this, e.getX(), e.getY());
            }
        }
    }

}
