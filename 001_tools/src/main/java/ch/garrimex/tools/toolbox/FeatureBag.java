package ch.garrimex.tools.toolbox;

import ch.garrimex.tools.ant.Ant;
import ch.garrimex.tools.ui.UiTools;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

import org.apache.tools.ant.taskdefs.Copy;

/**
 * The project actions of the toolbox that are not code generation.
 */
public class FeatureBag {
	private static final Logger LOGGER = Logger.getLogger(FeatureBag.class.getName());

	private static final String[] PROJECT_FOLDERS = { "src/main/java", "src/main/resources", "src/test/java", "src/test/resources" };

	private ToolboxContext m_toolboxContext;

	public ToolboxContext getToolboxContext() {
		return m_toolboxContext;
	}

	public void setToolboxContext(ToolboxContext value) {
		m_toolboxContext = value;
	}

	/**
	 * Asks whether the action of the pressed button is to run on the selected projects. True only
	 * for Yes; no selected project throws.
	 */
	public boolean confirmAction(ActionEvent e) throws Exception {
		List<File> projects = getToolboxContext().getTargetSelector().getSelectedProjects(true);
		String action = ((AbstractButton) e.getSource()).getText().replace("<html>", "").replaceAll("\\s+", " ");
		StringBuilder message = new StringBuilder("Execute '" + action + "' on these projects?\n");
		for (File project : projects) {
			message.append("\n").append(project.getName());
		}
		return JOptionPane.showConfirmDialog(UiTools.getComponent(e), message.toString(), "", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/**
	 * Copies everything in the '.settings' folder from the reference project to the selected
	 * target projects.
	 */
	public void copyProjectSettings() throws Exception {
		File referenceProject = getToolboxContext().getTargetSelector().getReferenceProject();
		File settingsDir = new File(referenceProject, ".settings");
		Ant ant = new Ant();
		for (File project : getToolboxContext().getTargetSelector().getSelectedProjects(true)) {
			if (project.getCanonicalFile().equals(referenceProject.getCanonicalFile())) {
				continue;
			}
			LOGGER.info("copying '" + settingsDir + "' to '" + project + "'");
			Copy copy = ant.initCopy();
			copy.setTodir(new File(project, ".settings"));
			copy.addFileset(ant.initFileSet(settingsDir));
			copy.execute();
		}
		LOGGER.info("done");
	}

	/**
	 * Creates the Maven folders in each selected project, keeping what is there.
	 */
	public void setupProjectStructure() throws Exception {
		Ant ant = new Ant();
		for (File project : getToolboxContext().getTargetSelector().getSelectedProjects(true)) {
			for (String folder : PROJECT_FOLDERS) {
				File dir = new File(project, folder);
				if (!dir.isDirectory()) {
					LOGGER.info("creating '" + dir + "'");
					ant.mkdir(dir);
				}
			}
		}
		LOGGER.info("done");
	}
}
