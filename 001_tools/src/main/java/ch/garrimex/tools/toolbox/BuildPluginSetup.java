package ch.garrimex.tools.toolbox;

import ch.garrimex.tools.mvn.Pom;

import java.io.File;
import java.util.logging.Logger;

import org.jdom2.Element;

/**
 * Writes build.plugin.pom.xml beside the pom.xml of each selected project: the POM of the Maven
 * plugin that is built from the project's own sources.
 */
public class BuildPluginSetup {
	private static final Logger LOGGER = Logger.getLogger(BuildPluginSetup.class.getName());

	public static final String ARTIFACT_ID_SUFFIX = "-build-plugin";

	private ToolboxContext m_toolboxContext;

	public ToolboxContext getToolboxContext() {
		return m_toolboxContext;
	}

	public void setToolboxContext(ToolboxContext value) {
		m_toolboxContext = value;
	}

	/**
	 * The artifactId gets the suffix, the packaging becomes maven-plugin, and the project's own use
	 * of that plugin leaves build/plugins.
	 */
	public void setupBuildPlugin() throws Exception {
		for (File project : getToolboxContext().getTargetSelector().getSelectedProjects(true)) {
			Pom pom = new Pom();
			pom.parse(new File(project, "pom.xml"));

			String pluginArtifactId = pom.getArtifactId() + ARTIFACT_ID_SUFFIX;
			pom.setArtifactId(pluginArtifactId);
			pom.setPackaging("maven-plugin");
			if (pom.getBuild() != null && pom.getBuildPlugins() != null) {
				Element ownPlugin = pom.getBuildPlugin(pluginArtifactId);
				if (ownPlugin != null) {
					pom.getBuildPlugins().removeContent(ownPlugin);
				}
			}

			File buildPluginPomFile = new File(project, "build.plugin.pom.xml");
			pom.write(buildPluginPomFile);
			LOGGER.info("written: '" + buildPluginPomFile.getAbsolutePath() + "'");
		}
	}
}
