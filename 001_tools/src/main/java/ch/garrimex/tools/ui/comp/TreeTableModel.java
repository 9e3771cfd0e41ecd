package ch.garrimex.tools.ui.comp;

import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;

/**
 * a combined tree and table model
 * 
 */
public interface TreeTableModel extends TreeModel, TableModel
  {
  }
