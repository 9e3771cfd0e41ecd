/*
 * Creates the target selector, code generator and feature bag the first time each is requested,
 * links each back to this context, and starts the application. startup sets up logging and the
 * Swing look and feel, points the target selector at default directories, then shows the maximized
 * frame. getToolboxFrame returns null until startup has run.
 */
package ch.garrimex.tools.toolbox;

import ch.garrimex.tools.log.LogTools;
import ch.garrimex.tools.ui.UiTools;

import java.awt.Frame;
import java.io.File;
import java.util.logging.Logger;

public class ToolboxContext {
	private static final Logger LOGGER = Logger.getLogger(ToolboxContext.class.getName());

	private TargetSelector m_targetSelector;
	private CodeGenerator m_codeGenerator;
	private FeatureBag m_featureBag;
	private ToolboxFrame m_toolboxFrame;

	public ToolboxFrame getToolboxFrame() {
		return m_toolboxFrame;
	}

	public TargetSelector getTargetSelector() {
		if (m_targetSelector == null) {
			m_targetSelector = new TargetSelector();
			m_targetSelector.setToolboxContext(this);
		}
		return m_targetSelector;
	}

	public CodeGenerator getCodeGenerator() {
		if (m_codeGenerator == null) {
			m_codeGenerator = new CodeGenerator();
			m_codeGenerator.setToolboxContext(this);
		}
		return m_codeGenerator;
	}

	public FeatureBag getFeatureBag() {
		if (m_featureBag == null) {
			m_featureBag = new FeatureBag();
			m_featureBag.setToolboxContext(this);
		}
		return m_featureBag;
	}

	public void startup() throws Exception {
		LogTools.setupLogSystem();
		LogTools.logApplicationInfo("Toolbox", "");
		UiTools.setupUi();
		UiTools.setupSystemLookAndFeel();

		// The workspace defaults to the parent of the working directory and the reference project
		// to the working directory itself; both are made canonical.
		getTargetSelector().setWorkspace(new File("..").getCanonicalFile());
		getTargetSelector().setReferenceProject(new File(".").getCanonicalFile());

		// The frame is created only after the look and feel and the selector's directories are
		// set, so its components use that look and feel.
		m_toolboxFrame = new ToolboxFrame();
		m_toolboxFrame.setToolboxContext(this);
		getToolboxFrame().setVisible(true);
		getToolboxFrame().setExtendedState(Frame.MAXIMIZED_BOTH);
	}
}
