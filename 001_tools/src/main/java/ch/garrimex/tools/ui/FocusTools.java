/*
 * Moves keyboard focus to the nearest focusable Swing component in one of four directions, working
 * in screen coordinates. The caller passes the current focus owner and the triggering event; the
 * search walks the whole component tree under the current focus cycle root, comparing each
 * candidate's top-left corner with that of the focus owner. When a target is found it receives
 * focus, is scrolled into view and the event is consumed.
 */
package ch.garrimex.tools.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.util.logging.Logger;

import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class FocusTools {
    private static final Logger LOGGER = Logger.getLogger(FocusTools.class.getName());

    /**
     * <p>
     * Gives focus to an adjacent component in the given direction.
     * </p>
     */
    public static void moveFocus(JComponent currentFocusOwner, Direction direction,
            InputEvent inputEvent) {
        FocusManager focusManager = FocusManager.getCurrentManager();
        Container container = focusManager.getCurrentFocusCycleRoot();
        // A component's own origin, (0, 0) in its own space, converted to the screen.
        Point currentFocusLocation = new Point();
        SwingUtilities.convertPointToScreen(currentFocusLocation, currentFocusOwner);

        // The search starts with no candidate, so null comes back when nothing aligned lies on the
        // requested side, and the event then stays unconsumed.
        JComponent componentToFocus =
                findClosestNeighbor(currentFocusLocation, null, container, direction);
        if (componentToFocus != null) {
            componentToFocus.requestFocusInWindow();
            inputEvent.consume(); // the event has been handled here
            componentToFocus.scrollRectToVisible(new Rectangle(componentToFocus.getSize()));
        }
    }

    /**
     * <p>
     * Recursively searches the container for the focusable component that is aligned with the
     * given location and lies nearest to it in the given direction.
     * </p>
     */
    private static JComponent findClosestNeighbor(Point currentFocusLocation,
            JComponent currentBestCandidate, Container container, Direction direction) {
        if (container == null) {
            return currentBestCandidate;
        }
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component child = container.getComponent(i);
            if (child instanceof JComponent && child.isFocusable()) {
                Point childLocation = new Point();
                SwingUtilities.convertPointToScreen(childLocation, child);
                // A candidate must share the exact screen x for vertical moves or the exact y for
                // horizontal ones; a component offset by even one pixel is never chosen.
                if (((direction == Direction.UP || direction == Direction.DOWN)
                        && childLocation.x == currentFocusLocation.x) || (
                        (direction == Direction.LEFT || direction == Direction.RIGHT)
                                && childLocation.y == currentFocusLocation.y)) {
                    // It must also lie strictly on the requested side, which excludes the focus
                    // owner itself because its coordinate equals the reference.
                    if ((direction == Direction.UP && childLocation.y < currentFocusLocation.y)
                            || (direction == Direction.DOWN
                            && childLocation.y > currentFocusLocation.y) || (direction
                            == Direction.LEFT && childLocation.x < currentFocusLocation.x) || (
                            direction == Direction.RIGHT
                                    && childLocation.x > currentFocusLocation.x)) {
                        if (currentBestCandidate == null) {
                            currentBestCandidate = (JComponent) child;
                        } else {
                            Point currentBestLocation = new Point();
                            SwingUtilities.convertPointToScreen(currentBestLocation,
                                    currentBestCandidate);
                            // The nearest on the moving axis wins and ties keep the one found
                            // first. Example: owner at (100, 50) moving DOWN with children at
                            // (100, 120) then (100, 80): 120 is taken first, then 80 replaces it;
                            // (100, 20) is above and (101, 90) is not aligned.
                            if ((direction == Direction.UP
                                    && childLocation.y > currentBestLocation.y) || (
                                    direction == Direction.DOWN
                                            && childLocation.y < currentBestLocation.y) || (
                                    direction == Direction.LEFT
                                            && childLocation.x > currentBestLocation.x) || (
                                    direction == Direction.RIGHT
                                            && childLocation.x < currentBestLocation.x)) {
                                currentBestCandidate = (JComponent) child;
                            }
                        }
                    }
                }
            }
            // Every JComponent is also a Container, so the walk descends into each child,
            // focusable or not, carrying the best candidate found so far.
            if (child instanceof Container) {
                currentBestCandidate = findClosestNeighbor(currentFocusLocation,
                        currentBestCandidate, (Container) child, direction);
            }
        }
        return currentBestCandidate;
    }
}
