package ch.garrimex.tools.ui.rend;

import java.awt.Component;
import java.util.logging.Logger;

import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * <code>TreeCellRenderer</code> showing the node's text in the tree's font. It paints no selection
 * of its own: the tree's UI paints the whole row.
 */
public class ATreeCellRenderer extends ARendererLabel implements TreeCellRenderer {
  private static final Logger LOGGER = Logger.getLogger(ATreeCellRenderer.class.getName());

  public ATreeCellRenderer() {
    super();

    setOpaque(false);
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
      int row, boolean hasFocus) {
    setFont(tree.getFont());
    setText((value == null) ? "" : value.toString());

    return this;
  }
}
