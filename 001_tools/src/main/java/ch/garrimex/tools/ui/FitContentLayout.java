/*
 * Sizes and places the first child of a container so it keeps the width-to-height ratio of its
 * preferred size while filling as much of the space inside the insets as possible. The two
 * centering flags decide whether leftover space is split evenly on each axis or left to the right
 * and bottom. Minimum and preferred sizes are those of the child when exactly one is present.
 */
package ch.garrimex.tools.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.logging.Logger;

/**
 * <p>
 * A layout that maintains the aspect ratio of its sole child, but scales it up or down to the
 * largest size possible.
 * </p>
 */
public class FitContentLayout implements LayoutManager {
    private static final Logger LOGGER = Logger.getLogger(FitContentLayout.class.getName());

    /**
     * When false, the child is pinned to the left inset instead of being centered horizontally;
     * the flags are read on each layout pass.
     */
    private boolean m_centerX = true;
    private boolean m_centerY = true;

    public FitContentLayout() {
    }

    public boolean isCenterX() {
        return this.m_centerX;
    }

    public void setCenterX(boolean centerX) {
        this.m_centerX = centerX;
    }

    public boolean isCenterY() {
        return this.m_centerY;
    }

    public void setCenterY(boolean centerY) {
        this.m_centerY = centerY;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public void layoutContainer(Container parent) {
        // An empty container is left alone; with several children only the first is placed and the
        // layout does not touch the others.
        if (parent.getComponentCount() == 0) {
            return;
        }

        Component content = parent.getComponent(0);
        Insets insets = parent.getInsets();
        Dimension containerSize = parent.getSize();
        containerSize.width -= insets.left + insets.right;
        containerSize.height -= insets.top + insets.bottom;
        Dimension prefSize = content.getPreferredSize();

        Dimension newSize = new Dimension();
        double parentRatio = (double) containerSize.width / containerSize.height;
        double prefRatio = (double) prefSize.width / prefSize.height;
        // A wider area than the child's ratio makes height the limit, otherwise width is. Example:
        // 400x200 inside the insets with a 100x100 preferred size gives ratios 2 and 1, so the
        // child gets 200x200 and centering puts x at insets.left + 100.
        if (parentRatio > prefRatio) {
            newSize.height = containerSize.height;
            newSize.width = (int) (newSize.height * prefRatio);
        } else {
            newSize.width = containerSize.width;
            newSize.height = (int) (newSize.width / prefRatio);
        }

        // Integer division rounds the leftover gap down, so an odd remainder puts the extra pixel
        // on the right or bottom.
        int x = this.isCenterX() ? insets.left + (containerSize.width - newSize.width) / 2 : insets.left;
        int y = this.isCenterY() ? insets.top + (containerSize.height - newSize.height) / 2 : insets.top;
        content.setBounds(x, y, newSize.width, newSize.height);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // our sole child's minimum size
        if (parent.getComponentCount() == 1) {
            Component content = parent.getComponent(0);
            return content.getMinimumSize();
        } else {
            // do some error logging in case the component count is wrong
            LOGGER.warning("parent component count (" + parent.getComponentCount() + ") != 1");
            // Any count other than one, including zero, logs a warning and reports a zero size.
            return new Dimension(0, 0);
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // our sole child's preferred size
        if (parent.getComponentCount() == 1) {
            Component content = parent.getComponent(0);
            return content.getPreferredSize();
        } else {
            // do some error logging in case the component count is wrong
            LOGGER.warning("parent component count (" + parent.getComponentCount() + ") != 1");
            return new Dimension(0, 0);
        }
    }
}
