/*
 * Reports whether a .project file exists in the current working directory, against which the
 * relative path resolves.
 */
package ch.garrimex.tools.var;

import java.io.File;
import java.util.logging.Logger;

public class IdeTools {
  private static final Logger LOGGER = Logger.getLogger(IdeTools.class.getName());

  public static boolean isRunningFromEclipseProject() {
    return new File(".project").exists();
  }

}
