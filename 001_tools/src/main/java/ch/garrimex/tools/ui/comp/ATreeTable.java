package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.rend.ATableCellRenderer;
import ch.garrimex.tools.ui.rend.ATreeCellRenderer;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Component that combines a tree and a table.
 */
@BeanInfo(isContainer = false)
public class ATreeTable extends ATable {

	private static final Logger LOGGER = Logger.getLogger(ATreeTable.class
			.getName());

	// Fields
	private ATree m_tree;

	private CompositeRenderer m_compositeRenderer;

	/**
	 * Creates a new ATreeTable.
	 */
	public ATreeTable() {
		super();

		m_tree = new ATree();
		// Tree and table rows must have equal height so that tree row r lines up with table row r.
		m_tree.setRowHeight(getRowHeight());
		// With the root hidden, tree row 0 is the first child, matching table row 0.
		m_tree.setRootVisible(false);
		m_tree.setOpaque(false);
		m_tree.setRowSpansWholeTreeWidth(false);
		// tree renderer without text; the text is painted by the table's renderer
		m_tree.setCellRenderer(new ATreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree tree,
					Object value, boolean selected, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				// The value is passed as null so that no text is drawn. A preferred width of 0
				// makes each tree row end right after its indent and handle, which is where the
				// inner component starts.
				Component component = super.getTreeCellRendererComponent(tree,
						null /* value */, selected, expanded, leaf, row,
						hasFocus);
				component.setPreferredSize(new Dimension(0, 1));

				return component;
			}
		});

		m_compositeRenderer = new CompositeRenderer();

		m_tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("Root") {
			{
				DefaultMutableTreeNode node_1;
				node_1 = new DefaultMutableTreeNode("A");
				{
					node_1.add(new DefaultMutableTreeNode("1"));
				}
				add(node_1);
				node_1 = new DefaultMutableTreeNode("B");
				{
					node_1.add(new DefaultMutableTreeNode("1"));
				}
				add(node_1);
				node_1 = new DefaultMutableTreeNode("C");
				{
					node_1.add(new DefaultMutableTreeNode("1"));
				}
				add(node_1);
				node_1 = new DefaultMutableTreeNode("D");
				{
					node_1.add(new DefaultMutableTreeNode("1"));
				}
				add(node_1);
				node_1 = new DefaultMutableTreeNode("E");
				{
					node_1.add(new DefaultMutableTreeNode("1"));
				}
				add(node_1);
			}
		}));
	}

	@Override
	public Component prepareRenderer(TableCellRenderer tableCellRenderer,
			int row, int column) {
		JComponent rendererComponent = (JComponent) super.prepareRenderer(
				tableCellRenderer, row, column);

		// The model index is used so that the tree stays on model column 0 even if columns are
		// reordered.
		if (convertColumnIndexToModel(column) == 0) {
			// Applies the table's per-cell styling, such as selection colors, to the composite.
			// The default renderer's component is then painted inside it.
			super.prepareRenderer(m_compositeRenderer, row, column);
			m_compositeRenderer.setRow(row);
			m_compositeRenderer.setInnerComponent(rendererComponent);
			return m_compositeRenderer;
		}

		return rendererComponent;
	}

	@Override
	public Component prepareEditor(TableCellEditor editor, int row, int column) {
		return super.prepareEditor(editor, row, column);
	}

	@Override
	protected void processKeyEvent(KeyEvent e) {
		// left/right arrows in the tree column collapse/expand the tree nodes
		if (e.getID() == KeyEvent.KEY_PRESSED) {
			int row = getSelectedRow();
			int col = getSelectedColumn();

			// without a selected tree row the table handles the key alone
			if (row < 0 || row >= m_tree.getRowCount()) {
				super.processKeyEvent(e);
				return;
			}

			if (col == 0) {
				if (e.getKeyCode() == KeyEvent.VK_LEFT) {
					TreePath path = m_tree.getPathForRow(row);
					// 1. collapse if currently expanded node
					boolean wasCollapsed = false;

					// The left arrow collapses an expanded node with children. Otherwise it moves
					// the selection to the parent row.
					if ((m_tree.getModel().getChildCount(
							path.getLastPathComponent()) > 0)
							&& !m_tree.isCollapsed(row)) {
						m_tree.collapseRow(row);
						wasCollapsed = true;
					}

					// 2. select the parent node (if currently leaf or collapsed
					// node)
					if (!wasCollapsed) {
						TreePath parentPath = path.getParentPath();

						// The root is hidden and has no row, so top-level nodes keep their
						// selection.
						if (parentPath.getLastPathComponent() != m_tree
								.getModel().getRoot()) {
							int parentRow = m_tree.getRowForPath(parentPath);
							this.setRowSelectionInterval(parentRow, parentRow);
						}
					}

					repaint();
				} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
					TreePath path = m_tree.getPathForRow(row);
					// expand if currently collapsed node
					if ((m_tree.getModel().getChildCount(
							path.getLastPathComponent()) > 0)
							&& !m_tree.isExpanded(row)) {
						m_tree.expandRow(row);
						repaint();
						// Returning here keeps the table from handling the right arrow. On a leaf
						// or an already expanded node, the key passes through to the table.
						return;
					}
				}
			}
		}

		super.processKeyEvent(e);
	}

	protected boolean shouldToggleExpand(int row, int column, EventObject e,
			boolean editingStarted) {
		boolean shouldToggleExpand = false;

		if (e instanceof MouseEvent) {
			MouseEvent me = (MouseEvent) e;
			int clickCount = me.getClickCount();

			// Only even click counts toggle, e.g. 2 and 4 but not 3, so each double-click toggles
			// exactly once.
			if (clickCount >= 2 && (clickCount % 2) == 0 && !editingStarted) {
				shouldToggleExpand = true;
			}
		}

		return shouldToggleExpand;
	}

	private class CompositeRenderer extends ATableCellRenderer {

		private int m_row;
		private Rectangle m_treeRowBounds;
		// reference to renderer component instance provided by table's default
		// renderer, retrieved from latest call to prepareRenderer()
		private JComponent m_innerComponent;

		public CompositeRenderer() {
			super();

			setOpaque(true);
			setFocusPainted(false);
		}

		public void setRow(int row) {
			this.m_row = row;
		}

		public void setInnerComponent(JComponent newValue) {
			this.m_innerComponent = newValue;
		}

		// negative cell positions are ignored
		@Override
		public void setBounds(int cellX, int cellY, int cellWidth,
				int cellHeight) {
			// Calls with a negative x or y leave both this component and the tree bounds
			// unchanged.
			if ((cellX >= 0) && (cellY >= 0)) {
				super.setBounds(cellX, cellY, cellWidth, cellHeight);

				//
				// assign tree bounds based on cell bounds
				// (and adjust translation of rendering start aligned to the
				// tree row)
				//
				m_tree.setBounds(0, 0, cellWidth, ATreeTable.this.getHeight());
				// a table row below the last tree row has no tree part
				m_treeRowBounds = m_row < m_tree.getRowCount() ? m_tree.getRowBounds(m_row) : new Rectangle();
			}
		}

		@Override
		public void paint(Graphics g) {
			// paint this component
			super.paint(g);

			//
			// paint tree
			//

			// translate to tree row
			int treeTranslationY = m_row * m_tree.getRowHeight();
			// Shifts the tree up so that only row m_row falls inside this cell. With row 3 and a
			// row height of 20, the shift is -60.
			g.translate(0, -treeTranslationY);
			m_tree.paint(g);
			g.translate(0, treeTranslationY);

			//
			// paint remainder
			//

			// translate to end of tree row
			g.translate(m_treeRowBounds.x + m_treeRowBounds.width, 0);

			// The inner component fills the width to the right of the tree row's end. Its text and
			// icon replace this renderer's own, which are ignored.
			m_innerComponent.setBounds(0, 0, getWidth() - m_treeRowBounds.x
					- m_treeRowBounds.width, getHeight());
			m_innerComponent.paint(g);
		}

		// text and icon are painted by the inner component, so they are
		// ignored here

		@Override
		public void setText(String text) {
			// ignore
		}

		@Override
		public void setIcon(Icon icon) {
			// ignore
		}
	}
}
