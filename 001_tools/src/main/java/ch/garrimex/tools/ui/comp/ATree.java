package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.ButtonPainter;
import ch.garrimex.tools.ui.icon.CollapsibleIcon;
import ch.garrimex.tools.ui.rend.ATreeCellRenderer;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Descendant of JTree with a better UI and support for rollover highlighting.
 */
@BeanInfo(isContainer = false)
public class ATree extends JTree {

	private static final Logger LOGGER = Logger.getLogger(ATree.class
			.getName());

	// Fields
	private boolean m_rolloverEnabled = false;
	/**
	 * -1 means no row is hovered.
	 */
	private int m_rolloverIndex = -1;
	private RolloverHandler m_rolloverHandler = new RolloverHandler();
	private boolean m_rowSpansWholeTreeWidth = true;

	private ButtonPainter m_buttonPainter;

	/**
	 * Creates a new ATree.
	 */
	public ATree() {
		super();
		ATreeUI ui = new ATreeUI();
		setUI(ui);

		CollapsibleIcon collapsedIcon = new CollapsibleIcon();
		collapsedIcon.setState(CollapsibleIcon.State.COLLAPSED);
		ui.setCollapsedIcon(collapsedIcon);

		CollapsibleIcon expandedIcon = new CollapsibleIcon();
		expandedIcon.setState(CollapsibleIcon.State.EXPANDED);
		ui.setExpandedIcon(expandedIcon);

		ui.setLeftChildIndent(8);
		ui.setRightChildIndent(12);

		setFont(AStyle.GLOBAL_FONT_SANS_SERIF);
		setRootVisible(true);
		setShowsRootHandles(true);

		ATreeCellRenderer referenceRenderer = new ATreeCellRenderer();
		referenceRenderer.setText(" ");
		// A renderer holding a single space gives the height of one text line, and that height is
		// used as the fixed height of every row.
		setRowHeight(referenceRenderer.getPreferredSize().height);

		getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);
		// m_rolloverEnabled starts false, so this call sees a change and registers the rollover
		// handler.
		setRolloverEnabled(true);

		m_buttonPainter = new ButtonPainter();
	}

	/**
	 * Left empty so that a look-and-feel change cannot replace the ATreeUI installed in the
	 * constructor.
	 */
	@Override
	public void updateUI() {
		// must not be implemented
	}

	/**
	 * Determines if row span the entire width of the tree.
	 * 
	 * <p>
	 * <b>This must be disabled when used directly in a {@link ATreeTable}</b>.
	 * </p>
	 * 
	 * @return <b>true</b> if row spans the whole width, <b>false</b> otherwise
	 */
	public boolean isRowSpansWholeTreeWidth() {
		return m_rowSpansWholeTreeWidth;
	}

	/**
	 * Sets if the row span the whole width of the tree (see
	 * {@link #isRowSpansWholeTreeWidth()}.
	 * 
	 * @param rowSpansWholeTreeWidth
	 *            <b>true</b> if row spans the width, <b>false</b> otherwise
	 */
	public void setRowSpansWholeTreeWidth(boolean rowSpansWholeTreeWidth) {
		m_rowSpansWholeTreeWidth = rowSpansWholeTreeWidth;
	}

	@Override
	public void setCellRenderer(TreeCellRenderer renderer) {
		super.setCellRenderer(renderer);
	}

	@Override
	public void setCellEditor(TreeCellEditor cellEditor) {
		super.setCellEditor(cellEditor);
	}

	/**
	 * Determines if the moving light bar ("rollover effect") is enabled.
	 * 
	 * @return <b>true</b> if enabled, <b>false</b> otherwise
	 */
	public boolean isRolloverEnabled() {
		return m_rolloverEnabled;
	}

	/**
	 * Enables or disables the moving light bar ("rollover effect").
	 * 
	 * @param newValue
	 *            <b>true</b> if enabled, <b>false</b> otherwise
	 */
	public void setRolloverEnabled(boolean newValue) {
		boolean oldValue = isRolloverEnabled();
		this.m_rolloverEnabled = newValue;
		// Listeners are only added or removed on a real change, so enabling twice never registers
		// the handler twice. Resetting the index clears any stale highlight.
		if (newValue != oldValue) {
			if (newValue == true) {
				addMouseListener(m_rolloverHandler);
				addMouseMotionListener(m_rolloverHandler);
			} else if (m_rolloverHandler != null) {
				removeMouseListener(m_rolloverHandler);
				removeMouseMotionListener(m_rolloverHandler);
			}
			setRolloverIndex(-1);
		}
	}

	/**
	 * Returns the row's index over which the mouse is currently hovering. If
	 * there is none, returns -1 (for example when the mouse is outside of the
	 * tree area).
	 * 
	 * @return the row's index
	 */
	public int getRolloverIndex() {
		return m_rolloverIndex;
	}

	/**
	 * Sets the row's index over which the mouse is currently hovering.
	 * 
	 * @param newRolloverIndex
	 *            the row's index
	 */
	public void setRolloverIndex(int newRolloverIndex) {
		// remember old index
		int oldRolloverIndex = getRolloverIndex();

		// set new index
		this.m_rolloverIndex = newRolloverIndex;

		// Both rows are repainted across the full component width, because the highlight spans the
		// whole width rather than only the node's bounds.
		if (newRolloverIndex != oldRolloverIndex) {
			// repaint old rollover row as unhighlighted
			if (oldRolloverIndex != -1) {
				Rectangle oldRolloverRowArea = getRowBounds(oldRolloverIndex);
				// the old row may no longer exist
				if (oldRolloverRowArea != null) {
					oldRolloverRowArea.width = getWidth();
					repaint(oldRolloverRowArea);
				}
			}

			// repaint new rollover row as highlighted
			if (newRolloverIndex != -1) {
				Rectangle newRolloverRowArea = getRowBounds(newRolloverIndex);
				if (newRolloverRowArea != null) {
					newRolloverRowArea.width = getWidth();
					repaint(newRolloverRowArea);
				}
			}
		}
	}

	private class RolloverHandler extends MouseAdapter {
		@Override
		public void mouseMoved(MouseEvent e) {
			// getRowForLocation returns -1 outside any row, which clears the highlight.
			setRolloverIndex(getRowForLocation(e.getX(), e.getY()));
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			setRolloverIndex(getRowForLocation(e.getX(), e.getY()));
		}

		@Override
		public void mouseExited(MouseEvent e) {
			setRolloverIndex(-1);
		}
	}

	private class ATreeUI extends BasicTreeUI {
		public ATreeUI() {
			// Empty.
		}

		@Override
		protected TreeCellRenderer createDefaultCellRenderer() {
			return new ATreeCellRenderer();
		}

		@Override
		protected TreeCellEditor createDefaultCellEditor() {
			return super.createDefaultCellEditor();
		}

		@Override
		public void update(Graphics g, JComponent c) {
			Graphics2D g2 = (Graphics2D) g.create();

			// w is the tree width, so highlights cover the whole row regardless of node indent.
			int w = getWidth();

			// The background is filled here only when opaque. ATreeTable uses a non-opaque tree so
			// that the table cell shows through.
			if (ATree.this.isOpaque()) {
				g2.setColor(getBackground());
				g2.fillRect(0, 0, getWidth(), getHeight());
			}

			// highlight rollover index (if any)
			if (ATree.this.getRolloverIndex() != -1) {
				Rectangle rowBounds = ATree.this.getRowBounds(ATree.this
						.getRolloverIndex());
				// null when the row is gone, e.g. collapsed while the mouse rests on it
				if (rowBounds != null) {
					m_buttonPainter.paintBackground(g2, 0, rowBounds.y, w,
							rowBounds.height,
							AStyle.SELECTION_BACKGROUND_ROLLOVER,
							AStyle.SELECTION_BACKGROUND_ROLLOVER);
				}
			}

			// highlight selected rows (if any)
			if (ATree.this.getSelectionCount() > 0) {
				for (int selectedRow : ATree.this.getSelectionRows()) {
					Rectangle rowBounds = ATree.this.getRowBounds(selectedRow);
					m_buttonPainter.paintBackground(g2, 0, rowBounds.y, w,
							rowBounds.height,
							AStyle.SELECTION_BACKGROUND_DEFAULT,
							AStyle.SELECTION_BACKGROUND_DEFAULT);
				}
			}

			// Tree content is drawn over the highlights, and the focus rectangle is drawn
			// afterwards so that it stays visible.
			super.paint(g2, c);

			// highlight focused row (if any)
			if (ATree.this.getLeadSelectionPath() != null) {
				Rectangle rowBounds = ATree.this.getRowBounds(getRowForPath(
						ATree.this, ATree.this.getLeadSelectionPath()));

				g2.setColor(AStyle.BORDER_FOCUS);
				BasicGraphicsUtils.drawDashedRect(g2, 0, rowBounds.y, w,
						rowBounds.height);
			}

			g2.dispose();
		}

		@Override
		public Rectangle getPathBounds(JTree tree, TreePath path) {
			return getPathBounds(path, tree.getInsets(), new Rectangle());
		}

		private Rectangle getPathBounds(TreePath path, Insets insets,
				Rectangle bounds) {
			bounds = treeState.getBounds(path, bounds);
			// When rows span the whole width, a path's bounds run from x 0 across the tree width.
			// Row bounds then cover the full row, and the top inset is added to y. Otherwise the
			// bounds are returned as computed.
			if (bounds != null && ATree.this.isRowSpansWholeTreeWidth()) {
				bounds.x = 0;
				bounds.y += insets.top;
				bounds.width = tree.getWidth();
			}
			return bounds;
		}
	}

}
