/*
 * Non-floatable toolbar whose paint fills the whole area through a ButtonPainter, then draws the
 * children and finally the border, bypassing the UI delegate's own painting. Every AButton added
 * is switched to a transparent, focus-free toolbar look.
 */
package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.ButtonPainter;

import com.jformdesigner.annotations.BeanInfo;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.logging.Logger;

import javax.swing.JToolBar;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.plaf.basic.BasicToolBarUI;

/**
 * Descendant of JToolbar (non floatable) which paints its own background,
 * applies a toolbar style to contained AButtons and has a bottom border.
 */
@BeanInfo(isContainer = true)
public class AToolbar extends JToolBar {

	private static final Logger LOGGER = Logger.getLogger(AToolbar.class
			.getName());

	private ButtonPainter m_buttonPainter;

	/**
	 * Creates a new AToolbar.
	 */
	public AToolbar() {
		super();
		setUI(new AToolBarUI());

		setOpaque(true);
		setFont(AStyle.GLOBAL_FONT_SANS_SERIF);
		setBackground(AStyle.GLOBAL_BACKGROUND);
		setBorder(new CompoundBorder(new MatteBorder(0, 0, 1, 0, // bottom
				AStyle.GLOBAL_BORDER_DEFAULT), new EmptyBorder(1, 1, 1, 1) // inset
		));
		setFloatable(false);

		m_buttonPainter = new ButtonPainter();
	}

	/**
	 * Left empty so a look-and-feel change cannot replace the custom delegate set in the
	 * constructor.
	 */
	@Override
	public void updateUI() {
		// must not be implemented
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		// The component is added first, so the styling below applies only once it belongs to this
		// toolbar.
		super.addImpl(comp, constraints, index);

		// apply toolbar buttons style
		if (comp instanceof AButton) {
			AButton aButton = (AButton) comp;
			aButton.setOpaque(false);
			aButton.setFocusPainted(false);
			aButton.getButtonPainter().setToolBarMode(true);
		}
	}

	@Override
	public void paint(Graphics g) {
		// Painting works on a copy of the graphics, so disposing it leaves the caller's context
		// untouched.
		Graphics2D g2 = (Graphics2D) g.create();
		paintBackground(g2);
		paintChildren(g2);
		paintBorder(g2);
		g2.dispose();
	}

	protected void paintBackground(Graphics g) {
		int w = getWidth();
		int h = getHeight();

		// Fills the full bounds, including the border area, before the border is drawn over it.
		m_buttonPainter.paintBackgroundDefault(g, 0, 0, w, h);
	}

	private class AToolBarUI extends BasicToolBarUI {
		public AToolBarUI() {
			// Empty
		}
	}
}
