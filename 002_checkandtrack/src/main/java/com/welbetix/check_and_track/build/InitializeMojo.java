/*
 * Maven goal bound by default to the initialize phase that configures logging through LogTools and
 * then logs that setup finished, so that later steps log through the configured system.
 */
package com.welbetix.check_and_track.build;

import ch.garrimex.tools.log.LogTools;
import ch.garrimex.tools.mvn.AbstractGarrimexMojo;

import java.util.logging.Logger;

import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.ResolutionScope;

/**
 * Initializes the build process.
 * 
 */
@Mojo(name = "initialize", requiresDependencyResolution = ResolutionScope.RUNTIME, defaultPhase = LifecyclePhase.INITIALIZE)
public class InitializeMojo extends AbstractGarrimexMojo {
	private static final Logger LOGGER = Logger
			.getLogger(InitializeMojo.class.getName());

	@Override
	protected void executeImpl() throws Exception {
		// Runs before the info call below, so that message already goes through the configured
		// logging.
		LogTools.setupLogSystem();

		LOGGER.info("logging setup complete");
	}
}
