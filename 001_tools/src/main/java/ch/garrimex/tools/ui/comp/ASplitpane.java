/*
 * Provides a borderless, white-backed split pane that lays out continuously and has a 5-pixel
 * divider. Its nested UI swaps in ASplitpaneDivider and records whether the user is dragging. The
 * divider reads that flag and isDividerHandleVisible to decide whether to draw the handle and in
 * which color.
 */
package ch.garrimex.tools.ui.comp;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Dimension;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

@BeanInfo(isContainer = true)
public class ASplitpane extends JSplitPane implements IAComponent {
  @SuppressWarnings("unused")
  private static final Logger LOGGER = Logger.getLogger(ASplitpane.class.getName());

  private boolean m_dividerHandleVisible = true;

  /**
   * Package-visible so that ASplitpaneDivider can take it as its constructor argument and query
   * isDragging while painting.
   */
  static class ASplitPaneUI extends BasicSplitPaneUI {
    private boolean m_dragging;

    public ASplitPaneUI() {
      super();
    }

    @Override
    public BasicSplitPaneDivider createDefaultDivider() {
      return new ASplitpaneDivider(this);
    }

    public boolean isDragging() {
      return m_dragging;
    }

    public void setDragging(boolean dragging) {
      this.m_dragging = dragging;
    }

    /**
     * The flag is set after the base class starts the drag and cleared once the drop has been
     * applied, which brackets the whole drag for the divider's color choice.
     */
    @Override
    protected void startDragging() {
      super.startDragging();
      setDragging(true);
    }

    @Override
    protected void finishDraggingTo(int location) {
      super.finishDraggingTo(location);
      setDragging(false);
    }
  }

  public ASplitpane() {
    super();

    setUI(new ASplitPaneUI());
    setBorder(BorderFactory.createEmptyBorder());
    setOrientation(JSplitPane.HORIZONTAL_SPLIT);
    setOneTouchExpandable(false);
    setContinuousLayout(true);
    setOpaque(true);
    setBackground(AStyle.GLOBAL_BACKGROUND);
    setMinimumSize(new Dimension(20, 20));
    // The 5-pixel width fits the divider's two 1-pixel handle lines at offsets 1 and 3.
    setDividerSize(5);
    setDividerHandleVisible(true);
  }

  /**
   * Left empty so a look-and-feel update does not reinstall a stock UI and lose the custom
   * divider.
   */
  @Override
  public void updateUI() {
    // nothing to do here
  }

  public boolean isDividerHandleVisible() {
    return m_dividerHandleVisible;
  }

  public void setDividerHandleVisible(boolean value) {
    m_dividerHandleVisible = value;
    repaint();
  }
}
