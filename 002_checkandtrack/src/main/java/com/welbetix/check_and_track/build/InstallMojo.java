/*
 * Maven goal bound by default to the install phase. Its implementation hook has an empty body, so
 * running the goal adds no work of its own to the build.
 */
package com.welbetix.check_and_track.build;

import ch.garrimex.tools.mvn.AbstractGarrimexMojo;

import java.util.logging.Logger;

import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.ResolutionScope;

/**
 * Build step bound to the install phase. Currently does nothing.
 * 
 */
@Mojo(name = "install", requiresDependencyResolution = ResolutionScope.COMPILE, defaultPhase = LifecyclePhase.INSTALL)
public class InstallMojo extends AbstractGarrimexMojo {
	private static final Logger LOGGER = Logger.getLogger(InstallMojo.class
			.getName());

	@Override
	protected void executeImpl() throws Exception {
	}
}
