package ch.garrimex.tools.toolbox;

import ch.garrimex.tools.ui.comp.APanel;

import java.util.logging.Logger;

/**
 * The view of the "NamensaktienView" tab. Nothing in the code base says what it shows, so it is an
 * empty panel.
 */
public class NamensaktienView extends APanel {
	private static final Logger LOGGER = Logger.getLogger(NamensaktienView.class.getName());
}
