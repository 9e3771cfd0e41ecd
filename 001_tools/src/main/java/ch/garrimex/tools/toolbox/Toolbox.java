/*
 * Entry point that creates a ToolboxContext and runs its startup on the Swing event thread. Any
 * failure is logged, and the process exits with status -1.
 */
package ch.garrimex.tools.toolbox;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class Toolbox {
	private static final Logger LOGGER = Logger.getLogger(Toolbox.class.getName());

	public static void main(String[] args) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					ToolboxContext toolboxContext = new ToolboxContext();
					toolboxContext.startup();
				} catch (Exception e) {
					LOGGER.log(Level.WARNING, "unexpected", e);
					System.exit(-1);
				}
			}
		});
	}
}
