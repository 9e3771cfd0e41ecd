package ch.garrimex.tools.ui.comp;

import com.jformdesigner.annotations.BeanInfo;

import java.util.logging.Logger;

import javax.swing.JViewport;
import javax.swing.plaf.basic.BasicViewportUI;

/**
 * Descendant of JViewport with the default background color and an own UI
 * delegate.
 */
@BeanInfo(isContainer = true)
public class AViewport extends JViewport implements IAComponent {

	private static final Logger LOGGER = Logger.getLogger(AViewport.class
			.getName());

	/**
	 * Creates a new AViewport.
	 */
	public AViewport() {
		super();
		setUI(new AViewportUI());

		setOpaque(true);
		setBackground(AStyle.GLOBAL_BACKGROUND);
		// In blit mode, scrolling copies already painted pixels and repaints only the newly
		// exposed area.
		setScrollMode(JViewport.BLIT_SCROLL_MODE);
	}

	/**
	 * Left empty so that a look-and-feel change cannot replace the AViewportUI installed in the
	 * constructor.
	 */
	@Override
	public void updateUI() {
		// must not be implemented
	}

	private class AViewportUI extends BasicViewportUI {
		public AViewportUI() {
			// Empty.
		}
	}
}
