/*
 * Paints a split pane divider as a centered handle of two parallel 1-pixel lines, 50 pixels long.
 * The handle color reflects drag and hover state, and nothing is painted when the owning split
 * pane hides its handle. It relies on ASplitpane and its ASplitPaneUI to supply that state.
 */
package ch.garrimex.tools.ui.comp;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.logging.Logger;

import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

@BeanInfo(isContainer = false)
public class ASplitpaneDivider extends BasicSplitPaneDivider implements IAComponent {
  private static final Logger LOGGER = Logger.getLogger(ASplitpaneDivider.class.getName());

  public ASplitpaneDivider(ASplitpane.ASplitPaneUI ui) {
    super(ui);

    setBackground(AStyle.GLOBAL_BACKGROUND);
  }

  /**
   * Assumes the owning pane is an ASplitpane; with any other JSplitPane this cast throws
   * ClassCastException.
   */
  public ASplitpane getSplitPane() {
    return (ASplitpane) splitPane;
  }

  public ASplitpane.ASplitPaneUI getSplitPaneUI() {
    return (ASplitpane.ASplitPaneUI) splitPaneUI;
  }

  @Override
  protected void setMouseOver(boolean newValue) {
    // Repaints only when hover really changes, so the handle switches to or from the rollover
    // color without redundant repaints.
    boolean oldValue = isMouseOver();
    super.setMouseOver(newValue);
    if (newValue != oldValue) {
      repaint();
    }
  }

  @Override
  public void paint(Graphics g) {
    // With the handle hidden nothing is drawn, not even a background.
    if (!getSplitPane().isDividerHandleVisible()) {
      return;
    }

    Graphics2D g2 = (Graphics2D) g.create();
    int w = getWidth();
    int h = getHeight();
    // a vertical split has a horizontal divider
    boolean horizontal = getSplitPane().getOrientation() == JSplitPane.VERTICAL_SPLIT;

    int handleLength = 50;
    // Dragging takes precedence over hover, so a handle under the pointer still shows the pressed
    // color during a drag.
    if (getSplitPaneUI().isDragging()) {
      g2.setColor(AStyle.BUTTON_PRESSED_BG_DK);
    } else if (isMouseOver()) {
      g2.setColor(AStyle.BUTTON_ROLLOVER_BG_DK);
    } else {
      g2.setColor(AStyle.GLOBAL_BORDER_DEFAULT);
    }

    if (horizontal) {
      // Example: a 205-pixel-wide divider gives (205 - 50) / 2 = 77, so both lines span x 77 to
      // 126. Below 50 pixels the offset turns negative and the ends are clipped.
      int handleX = (w - handleLength) / 2;
      g2.fillRect(handleX, 1, handleLength, 1);
      g2.fillRect(handleX, 3, handleLength, 1);
    } else {
      int handleY = (h - handleLength) / 2;
      g2.fillRect(1, handleY, 1, handleLength);
      g2.fillRect(3, handleY, 1, handleLength);
    }
    g2.dispose();
  }
}
