package ch.garrimex.tools.ui.comp;

import ch.garrimex.tools.ui.ColorTools;
import ch.garrimex.tools.ui.HyperlinkAdapter;
import ch.garrimex.tools.ui.MarginBorder;
import ch.garrimex.tools.ui.UiTools;
import ch.garrimex.tools.var.StringTools;

import com.jformdesigner.annotations.BeanInfo;
import com.jformdesigner.annotations.PropertyDesc;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicTextPaneUI;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

/**
 * Label component implemented via HTML textpane and having an optimized UI
 * delegate and other enhancements (e.g., automatically updatable HTML style
 * sheet).
 */

@BeanInfo(isContainer = false)
public class ATextpaneLabel extends JTextPane implements IAComponent {

	private static final Logger LOGGER = Logger
			.getLogger(ATextpaneLabel.class.getName());

	// Fields
	private boolean m_paintDesignTimeInfo = true;
	private boolean m_shrinking = true;
	private boolean m_childMode = false;

	// style sheet currently added to the HTML document (if any)
	private StyleSheet m_htmlStyleSheet = null;

	/**
	 * Creates a new ATextpaneLabel.
	 */
	public ATextpaneLabel() {
		super();

		setOpaque(false);
		// The UI delegate is installed first, so the font, border and colors set below come after
		// its installation.
		setUI(new ATextPaneLabelUI());
		setFont(AStyle.GLOBAL_FONT_SANS_SERIF);
		setBorder(new MarginBorder()); // take over swing margin
		setMargin(new Insets(0, 0, 0, 0));
		setEditable(false);
		setFocusable(false);
		setDisabledTextColor(AStyle.TEXT_DISABLED_FOREGROUND);

		// make sure that style sheet updates anytime when fonts change
		PropertyChangeListener styleSheetUpdater = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				ATextpaneLabel.this.maybeUpdateHtmlStyleSheet();
			}
		};

		// Changing the content type in setText replaces the document, and the new document lacks
		// the added style sheet. The "document" listener re-applies it each time that happens.
		addPropertyChangeListener("font", styleSheetUpdater);
		addPropertyChangeListener("foreground", styleSheetUpdater);
		addPropertyChangeListener("document", styleSheetUpdater);

		addHyperlinkListener(new HyperlinkAdapter());
	}

	/**
	 * Left empty so that a look-and-feel change cannot replace the ATextPaneLabelUI installed in
	 * the constructor.
	 */
	@Override
	public void updateUI() {
		// must not be implemented
	}

	/**
	 * Determines if the content of this component is empty.
	 * 
	 * @return <b>true</b> if empty, <b>false</b> otherwise
	 */
	public boolean isEmpty() {
		return StringTools.isEmpty(getText());
	}

	/**
	 * Determines if the component is in child mode.<br>
	 * <br>
	 * A ATextpaneLabel instance placed in a table cell is a child object (or in
	 * other words, a cell renderer/editor). In child mode the component does
	 * not handle any mouse events itself.
	 * 
	 * @return <b>true</b> if component is in child mode, <b>false</b> otherwise
	 */
	@PropertyDesc(preferred = true)
	public boolean isChildMode() {
		return m_childMode;
	}

	/**
	 * Sets the component to child mode (see above).
	 */
	public void setChildMode(boolean value) {
		m_childMode = value;

		if (m_childMode) {
			// A null cursor makes the label show its parent's cursor, e.g. the table's, when used
			// as a cell renderer.
			setCursor(null);
			// This is one-way: passing false only clears the flag, and disabled events and removed
			// listeners stay as they are.
			disableEvents(AWTEvent.MOUSE_EVENT_MASK
					| AWTEvent.MOUSE_MOTION_EVENT_MASK);

			for (MouseListener listener : getMouseListeners()) {
				removeMouseListener(listener);
			}

			for (MouseMotionListener listener : getMouseMotionListeners()) {
				removeMouseMotionListener(listener);
			}

			for (MouseWheelListener listener : getMouseWheelListeners()) {
				removeMouseWheelListener(listener);
			}
		}
	}

	@Override
	public void setText(String text) {
		// switch text content type accordingly to allow proper UI delegate
		// installation
		setContentType(BasicHTML.isHTMLString(text) ? "text/html" : "text/plain");
		super.setText(text);
	}

	/**
	 * Has no effect for plain-text documents. The previously added sheet is removed first so that
	 * repeated font or color changes do not stack rules.
	 */
	private void maybeUpdateHtmlStyleSheet() {
		if (getDocument() instanceof HTMLDocument) {
			HTMLDocument htmlDocument = (HTMLDocument) getDocument();
			if (m_htmlStyleSheet != null) {
				htmlDocument.getStyleSheet().removeStyleSheet(m_htmlStyleSheet);
			}

			Font font = getFont();
			m_htmlStyleSheet = new StyleSheet();
			// The rule mirrors the Swing font, e.g. a bold 12 pt font gives "font-weight: bold"
			// and "font-size: 12pt".
			m_htmlStyleSheet.addRule("body, p, th, td, a, li" //
					+ " {font-family: " + font.getName() + ";" //
					+ "font-weight: " + (font.isBold() ? "bold" : "normal")
					+ ";" //
					+ "font-style:  " + (font.isItalic() ? "italic" : "normal")
					+ ";" //
					+ "font-size:   " + font.getSize() + "pt;" //
					+ " color: " + ColorTools.toHtmlHexString(getForeground())
					+ ";" //
					+ "}");
			// Added after the body rule so that links get the link color instead of the foreground
			// color.
			m_htmlStyleSheet.addRule("a { color: "
					+ ColorTools.toHtmlHexString(AStyle.LINK_DEFAULT) + "; }");

			htmlDocument.getStyleSheet().addStyleSheet(m_htmlStyleSheet);
		}
	}

	/**
	 * Determines if the minimum width is zero (unless a minimum size is set).
	 * 
	 * @return the "Shrinking"
	 */
	@PropertyDesc(preferred = true)
	public boolean isShrinking() {
		return m_shrinking;
	}

	/**
	 * @param value
	 *            the "Shrinking" to set
	 */
	public void setShrinking(boolean value) {
		m_shrinking = value;
	}

	/**
	 * @return <b>true</b> if design-time infos are painted
	 */
	public boolean isPaintDesignTimeInfo() {
		return m_paintDesignTimeInfo;
	}

	/**
	 * Sets if design time infos are painted.
	 * 
	 * @param value
	 *            <b>true</b> if painted, <b>false</b> otherwise
	 */
	public void setPaintDesignTimeInfo(boolean value) {
		m_paintDesignTimeInfo = value;
	}

	@Override
	public void paint(Graphics originalGraphics) {
		// Design-time info is painted after the content so that it appears on top.
		super.paint(originalGraphics);

		// paint design time info
		if (isPaintDesignTimeInfo()) {
			UiTools.paintDesignTimeInfo(originalGraphics, this);
		}
	}

	private static class ATextPaneLabelUI extends BasicTextPaneUI {

		/**
		 * Creates a new ATextPaneLabelUI.
		 */
		public ATextPaneLabelUI() {
			// Empty.
		}

		@Override
		public Dimension getMinimumSize(JComponent cIn) {
			ATextpaneLabel aTextpaneLabel = (ATextpaneLabel) cIn;

			// An explicitly set minimum size always takes precedence over the computed one.
			if (aTextpaneLabel.isMinimumSizeSet()) {
				return aTextpaneLabel.getMinimumSize();
			}

			Dimension minimumSize = super.getMinimumSize(aTextpaneLabel);

			if (aTextpaneLabel.isShrinking()) {
				// Only the width drops to 0, so layouts can shrink the label below its text width
				// while the height stays.
				minimumSize.width = 0;
			}

			return minimumSize;
		}

		@Override
		public Dimension getPreferredSize(JComponent origin) {
			ATextpaneLabel aTextpaneLabel = (ATextpaneLabel) origin;

			// An explicitly set preferred size always takes precedence over the computed one.
			if (aTextpaneLabel.isPreferredSizeSet()) {
				return aTextpaneLabel.getPreferredSize();
			}

			return super.getPreferredSize(aTextpaneLabel);
		}
	}
}
