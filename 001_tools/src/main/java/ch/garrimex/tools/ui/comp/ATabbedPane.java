/*
 * Lays out tabs as a vertical column of equally sized buttons along the left edge, with the
 * selected tab's component filling the area to their right. Each inserted tab gets an ATab entry
 * in m_tabs, kept index-aligned with the superclass's own tab list, and the overridden per-tab
 * setters update both. The custom UI answers tab bounds and hit tests from the button bounds. The
 * layout manager places buttons and components and shows only the selected component. paint draws
 * background, children, a separator and an outer frame itself, and clicking a button selects its
 * tab by looking up that button's current position in m_tabs.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.MarginBorder;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;
import javax.swing.plaf.TabbedPaneUI;

/**
 * A Tabbed Pane.
 */
@BeanInfo(isContainer = true)
public class ATabbedPane extends JTabbedPane implements IAComponent {

    private static final Logger LOGGER = Logger.getLogger(ATabbedPane.class.getName());

    /**
     * One entry per tab, in the same order as the superclass's tabs, so an index means the same
     * tab in both; insertTab and removeTabAt keep the two lists in step.
     */
    private List<ATab> m_tabs = new ArrayList<>();

    /**
     * Constructs a new Tabbed Pane.
     */
    public ATabbedPane() {
        super();
        setOpaque(true);
        // updateUI is overridden to do nothing, so this UI stays installed even when the look and
        // feel changes; the layout is set explicitly because this UI installs none of its own.
        setUI(new ATabbedPaneUI());
        setLayout(new ATabbedPaneLayout());
        setFont(AStyle.GLOBAL_FONT_SANS_SERIF);
        setForeground(AStyle.GLOBAL_FOREGROUND);
        setBackground(AStyle.GLOBAL_BACKGROUND);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateUI() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        // A component that is already a tab is removed first, as the superclass would, so that the
        // superclass does not remove it by an index that m_tabs has shifted.
        int oldIndex = indexOfComponent(component);
        if (component != null && oldIndex != -1) {
            removeTabAt(oldIndex);
            // Removing the old tab shifts every later tab down one, so a target after it moves
            // too: moving a tab from index 1 to index 3 inserts it at 2.
            if (index > oldIndex) {
                index--;
            }
        }
        // The button mirrors the title, icon and tip; the component is kept so the layout can
        // place it and show or hide it.
        ATab tab = new ATab();
        tab.m_button.setText(title);
        tab.m_button.setIcon(icon);
        tab.m_button.setToolTipText(tip);
        tab.m_component = component;
        // Added before the superclass insert, so code run during that insert, such as selecting
        // the very first tab through the overridden setSelectedIndex, already finds the new entry.
        m_tabs.add(index, tab);
        // addImpl adds the button as a plain child of this container; it gets no tab of its own
        // and is positioned only by ATabbedPaneLayout.
        addImpl(tab.m_button, null, -1);
        super.insertTab(title, icon, component, tip, index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeTabAt(int index) {
        // The entry is removed first, mirroring insertTab; an out-of-range index throws here
        // before the superclass is touched.
        ATab tab = m_tabs.remove(index);
        remove(tab.m_button);
        super.removeTabAt(index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTitleAt(int index, String title) {
        // Each tab setter changes the button first and then the superclass state; an index outside
        // m_tabs throws IndexOutOfBoundsException from get.
        m_tabs.get(index).m_button.setText(title);
        super.setTitleAt(index, title);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setIconAt(int index, Icon icon) {
        m_tabs.get(index).m_button.setIcon(icon);
        super.setIconAt(index, icon);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setToolTipTextAt(int index, String toolTipText) {
        m_tabs.get(index).m_button.setToolTipText(toolTipText);
        super.setToolTipTextAt(index, toolTipText);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setMnemonicAt(int tabIndex, int mnemonic) {
        // The mnemonic is set on the button, so the key activates it and its action listener
        // selects the tab.
        m_tabs.get(tabIndex).m_button.setMnemonic(mnemonic);
        super.setMnemonicAt(tabIndex, mnemonic);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEnabledAt(int tabIndex, boolean enabled) {
        // A disabled button ignores clicks, so the tab can no longer be chosen through its button.
        m_tabs.get(tabIndex).m_button.setEnabled(enabled);
        super.setEnabledAt(tabIndex, enabled);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index); // Validates and performs changes.
        repaint(); // the tab buttons show which tab is selected
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paint(Graphics g) {
        // Paints everything itself instead of the usual component, border and children passes,
        // working on a copy of the Graphics that is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        int w = getWidth();
        int h = getHeight();
        g2.setColor(getBackground());
        g2.fillRect(0, 0, w, h);
        // Children are the tab buttons and the visible tab component; drawing them before the
        // lines keeps the separator and frame on top.
        paintChildren(g2);
        g2.setColor(AStyle.GLOBAL_BORDER_DEFAULT);
        if (!m_tabs.isEmpty()) {
            // All buttons share x and width, so the first one's right edge marks the gap between
            // button column and content: with buttons at x 1 and 80 wide the line is at x 81 and
            // the content starts at 82.
            g2.fillRect(m_tabs.get(0).m_button.getX() + m_tabs.get(0).m_button.getWidth(), 1, 1, h - 2);
        }
        // A 1-pixel frame around the whole pane; the layout insets buttons and content by 1 pixel
        // to leave room for it.
        g2.drawRect(0, 0, w - 1, h - 1);
        g2.dispose();
    }

    /**
     * A TabbedPane UI.
     */
    private class ATabbedPaneUI extends TabbedPaneUI {

        /**
         * Constructs a new TabbedPane UI.
         */
        public ATabbedPaneUI() {

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Rectangle getTabBounds(JTabbedPane pane, int index) {
            // Bounds and hit tests come from the button bounds that ATabbedPaneLayout sets, so
            // they match the screen only after a layout pass.
            return m_tabs.get(index).m_button.getBounds();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getTabRunCount(JTabbedPane pane) {
            // Reported as 0 for any pane, since the buttons form one column rather than runs.
            return 0;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int tabForCoordinate(JTabbedPane pane, int x, int y) {
            // Linear search in tab order; returns -1 when the point lies on no button, for example
            // inside the content area.
            for (int tabIndex = 0; tabIndex < m_tabs.size(); tabIndex++) {
                if (m_tabs.get(tabIndex).m_button.getBounds().contains(x, y)) {
                    return tabIndex;
                }
            }
            return -1;
        }

    }

    /**
     * A TabbedPane Layout.
     */
    private class ATabbedPaneLayout implements LayoutManager {

        /**
         * Constructs a new TabbedPane Layout.
         */
        public ATabbedPaneLayout() {

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void addLayoutComponent(String name, Component comp) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void removeLayoutComponent(Component comp) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Dimension preferredLayoutSize(Container parent) {
            // Fixed size regardless of the tabs, so a parent that honours preferred size gives 10
            // by 10 unless it stretches the pane.
            return new Dimension(10, 10);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Dimension minimumLayoutSize(Container parent) {
            return new Dimension(10, 10);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void layoutContainer(Container parent) {
            // Every button gets the largest preferred size of all buttons and they stack downward
            // from (1, 1): buttons preferring 60x20 and 80x18 both become 80x20, placed at y 1 and
            // y 21.
            Dimension maxTabPrefSize = getMaxTabPrefSize();
            int tabX = 1;
            int tabY = 1;
            // getTabCount equals m_tabs.size while the two lists are in step; every component gets
            // the same area and only the selected one is visible.
            for (int tabIndex = 0; tabIndex < getTabCount(); tabIndex++) {
                ATab tab = m_tabs.get(tabIndex);
                tab.m_button.setBounds(tabX, tabY, maxTabPrefSize.width, maxTabPrefSize.height);
                tabY += maxTabPrefSize.height;
                tab.m_component.setVisible(tabIndex == getSelectedIndex());
                // x skips the 1-pixel frame, the button width and 1 pixel for the separator; width
                // and height leave 1 pixel on the far sides, so a 300 by 200 pane with 80-wide
                // buttons gives content at (82, 1), 217 by 198.
                int componentX = 1 + maxTabPrefSize.width + 1;
                int componentY = 1;
                int componentWidth = getWidth() - componentX - 1;
                int componentHeight = getHeight() - 2;
                tab.m_component.setBounds(componentX, componentY, componentWidth, componentHeight);
            }
        }

        /**
         * Returns the maximum Tab Preferred Size.
         *
         * @return The maximum Tab Preferred Size
         */
        private Dimension getMaxTabPrefSize() {
            // Starts at 0 by 0, which is also the result when there are no tabs.
            Dimension size = new Dimension(0, 0);
            for (ATab tab : m_tabs) {
                Dimension buttonPrefSize = tab.m_button.getPreferredSize();
                size.width = Math.max(size.width, buttonPrefSize.width);
                size.height = Math.max(size.height, buttonPrefSize.height);
            }
            return size;
        }
    }

    /**
     * A Tab consists of a button to switch to the Tab and its
     * corresponding Component to display.
     */
    private class ATab {

        /**
         * Created with the tab and kept for its lifetime; its position in m_tabs is the tab index.
         */
        private ATabButton m_button;
        /**
         * The content the layout shows only while this tab is selected.
         */
        private Component m_component;

        /**
         * Constructs a new Tab.
         */
        public ATab() {
            m_button = new ATabButton();
        }

    }

    /**
     * A TabButton is part of a Tab. It is used to switch between the Tabs.
     * Usually the TabButton displays at least the title.
     */
    private class ATabButton extends AButton {

        /**
         * Constructs a new TabButton.
         */
        public ATabButton() {
            // Transparent and unfilled, so only paintBackground below decides what lies behind the
            // text.
            setOpaque(false);
            setContentAreaFilled(false);
            setPaintDesignTimeInfo(false);
            setMargin(new Insets(2, 5, 2, 5));
            // The compound border still supplies the insets, 1 pixel at the bottom plus what
            // MarginBorder adds, while its drawing is taken over by paintBorder below.
            setBorder(new CompoundBorder(new MatteBorder(0, 0, 1, 0, Color.RED), new MarginBorder()));
            setFocusPainted(true);
            setHorizontalAlignment(LEFT);
            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The index is looked up at click time because inserting or removing earlier
                    // tabs shifts it.
                    ATabbedPane.this.setSelectedIndex(getIndex());
                }
            });
        }

        /**
         * Returns the Tab index.
         *
         * @return The Tab index
         */
        public int getIndex() {
            // Compares by identity; gives -1 once the tab has been removed.
            for (int tabIndex = 0; tabIndex < m_tabs.size(); tabIndex++) {
                if (m_tabs.get(tabIndex).m_button == this) {
                    return tabIndex;
                }
            }
            return -1;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void paintBackground(Graphics g) {
            ButtonModel model = getModel();
            int w = getWidth();
            int h = getHeight();
            // The selected tab always looks pressed; otherwise pressed-and-armed, then rollover,
            // then a flat fill in the pane's background, checked in that order.
            if (getIndex() == getSelectedIndex()) {
                getButtonPainter().paintBackgroundPressed(g, 0, 0, w, h);
            } else if (model.isPressed() && model.isArmed()) {
                getButtonPainter().paintBackgroundPressed(g, 0, 0, w, h);
            } else if (model.isRollover()) {
                getButtonPainter().paintBackgroundRollover(g, 0, 0, w, h);
            } else {
                g.setColor(ATabbedPane.this.getBackground());
                g.fillRect(0, 0, w, h);
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void paintBorder(Graphics g) {
            // Draws the border through the button painter in place of the border object set in the
            // constructor.
            getButtonPainter().paintBorderDefault(g, 0, 0, getWidth(), getHeight(), 0, 0, 1, 0);
        }

    }

}
