package ch.garrimex.tools.toolbox;

import ch.garrimex.tools.var.StringTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * Collects the java source files of a Maven project.
 */
public class FileCollector {
	private static final Logger LOGGER = Logger.getLogger(FileCollector.class.getName());

	/**
	 * The .java files under src/main/java and src/test/java of the project, in the package that
	 * the filter names and its sub-packages; an empty filter takes all of them.
	 */
	public List<File> collectJavaSourceFiles(File projectDir, String packageFilter, boolean mainSources, boolean testSources) {
		String packagePath = StringTools.isEmpty(packageFilter) ? "" : packageFilter.trim().replace('.', '/');
		List<File> javaSourceFiles = new ArrayList<File>();
		if (mainSources) {
			collect(new File(projectDir, "src/main/java/" + packagePath), javaSourceFiles);
		}
		if (testSources) {
			collect(new File(projectDir, "src/test/java/" + packagePath), javaSourceFiles);
		}
		return javaSourceFiles;
	}

	private void collect(File dir, List<File> javaSourceFiles) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		Arrays.sort(children);
		for (File child : children) {
			if (child.isDirectory()) {
				collect(child, javaSourceFiles);
			} else if (child.getName().endsWith(".java")) {
				javaSourceFiles.add(child);
			}
		}
	}
}
