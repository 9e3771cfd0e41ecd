/*
 * Maven goal bound to the package phase that builds a Windows installer. It reads the version
 * numbers from bin/version.txt, then uses Ant copy tasks to assemble target/installer. That tree
 * holds the installer sources, the runtime dependency jars, the project jar, the launcher files,
 * an empty database and the bin folder. Last, it runs the installer compiler in that directory
 * with a release string built from the version. The steps run in order, and the compiler expects
 * the assembled tree to be complete.
 */
package com.welbetix.check_and_track.build;

import ch.garrimex.tools.ant.GarrimexExec;
import ch.garrimex.tools.ant.Ant;
import ch.garrimex.tools.mvn.AbstractGarrimexMojo;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.logging.Logger;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.ResolutionScope;
import org.apache.tools.ant.taskdefs.Copy;

/**
 * Creates the windows installer of the current application using install4j.
 * 
 */
@Mojo(name = "package", requiresDependencyResolution = ResolutionScope.COMPILE, defaultPhase = LifecyclePhase.PACKAGE)
public class PackageMojo extends AbstractGarrimexMojo {
	private static final Logger LOGGER = Logger.getLogger(PackageMojo.class
			.getName());

	/**
	 * Set from bin/version.txt at the start of executeImpl and used only to build the --release
	 * argument.
	 */
	private int m_majorVersion;
	private int m_minorVersion;
	private int m_buildNr;

	@Override
	protected void executeImpl() throws Exception {
		// The file is in Java properties format and must define the keys major, minor and build;
		// the try-with-resources closes the stream even if loading fails.
		Properties props = new Properties();
		try (FileInputStream versionInputStream = new FileInputStream(new File(getBasedir(),
				"bin/version.txt"))) {
			props.load(versionInputStream);
		}
		// A missing key gives null, and parseInt then throws NumberFormatException, which stops
		// the goal before anything is copied.
		m_majorVersion = Integer.parseInt(props.getProperty("major"));
		m_minorVersion = Integer.parseInt(props.getProperty("minor"));
		m_buildNr = Integer.parseInt(props.getProperty("build"));

		Ant ant = new Ant();

		// copy the installer directory to target/installer
		Copy copy = ant.initCopy();
		copy.setTodir(new File(getTargetDir(), "installer"));
		copy.addFileset(ant.initFileSet(new File(getBasedir(), "installer")));
		copy.execute();

		// copy all jar files to
		// target/installer/installationDir/lib
		Copy copy1 = ant.initCopy();
		copy1.setTodir(new File(getTargetDir(),
				"installer/installationDir/lib"));
		// The filter is a prefix match on the artifact id, so an id such as "antlr" or
		// "maven-core" is also left out, not just the Ant and Maven artifacts themselves.
		for (Artifact artifact : getProject().getArtifacts()) {
			// skip maven and ant artifacts
			if (!artifact.getArtifactId().startsWith("maven")
					&& !artifact.getArtifactId().startsWith("ant")) {
				copy1.addFileset(ant.initSingleFileSet(artifact.getFile()));
			}
		}
		copy1.execute();

		// copy application jar file to
		// target/installer/installationDir/lib
		Copy copy2 = ant.initCopy();
		// The project jar is copied under the bare artifact id plus ".jar", so its version suffix
		// is dropped from the file name.
		copy2.setFile(getProject().getArtifact().getFile());
		copy2.setTofile(new File(getTargetDir(), "installer/installationDir/lib/"
				+ getProject().getArtifactId() + ".jar"));
		copy2.execute();

		// copy launcher exe and dll to
		// target/installer/installationDir
		Copy copy3 = ant.initCopy();
		copy3.setTodir(new File(getTargetDir(), "installer/installationDir"));
		copy3.addFileset(ant.initSingleFileSet(new File(getBasedir(),
				"Check_and_Track.exe")));
		copy3.addFileset(ant.initSingleFileSet(new File(getBasedir(),
				"yapi.dll")));
		copy3.execute();

		// copy database to
		// target/installer/dataDir/database
		Copy copy4 = ant.initCopy();
		// A fresh database file is taken from data/database_empty, so each installer ships an
		// empty database and none of the working data.
		copy4.setFile(new File(getBasedir(),
				"data/database_empty/Check_and_Track.mdb"));
		copy4.setTodir(new File(getTargetDir(),
				"installer/dataDir/database"));
		copy4.execute();

		// copy /bin directory to
		// target/installer/installationDir/bin
		Copy copy5 = ant.initCopy();
		copy5.addFileset(ant.initFileSet(new File(getBasedir(), "bin")));
		copy5.setTodir(new File(getTargetDir(), "installer/installationDir/bin"));
		copy5.execute();

		// run the installer.install4j script and create the windows
		// installer(s)
		GarrimexExec exec = ant.initExec(
				new File(getTargetDir(), "installer"), null);
		exec.setExecutable("C:/Program Files/install4j5/bin/install4jc.exe");
		// Example: major=2, minor=1 and build=37 give the argument "--release=2.1.37".
		exec.createArg().setValue(
				"--release=" + m_majorVersion + "." + m_minorVersion
						+ "." + m_buildNr);
		exec.createArg().setValue("installer.install4j");
		exec.execute();
	}
}
