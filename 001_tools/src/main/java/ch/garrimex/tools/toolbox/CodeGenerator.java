package ch.garrimex.tools.toolbox;

import ch.garrimex.tools.var.IoTools;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The source code actions of the toolbox. Each runs over the java sources of the selected projects
 * in the package filter and logs every file it changes.
 */
public class CodeGenerator {
	private static final Logger LOGGER = Logger.getLogger(CodeGenerator.class.getName());

	/** A top-level type declaration: not indented; group 1 is the kind, group 2 the name. */
	private static final Pattern TYPE_DECLARATION = Pattern.compile(
			"^(?:(?:public|protected|private|abstract|final|static|strictfp|sealed|non-sealed)\\s+)*(class|interface|enum|@interface|record)\\s+(\\w+)",
			Pattern.MULTILINE);
	private static final Pattern PACKAGE_DECLARATION = Pattern.compile("^package\\s+[\\w.]+\\s*;", Pattern.MULTILINE);
	private static final Pattern IMPORT = Pattern.compile("^import\\s", Pattern.MULTILINE);
	private static final Pattern INDENTED_LINE = Pattern.compile("\\n([ \\t]+)\\S");
	private static final Pattern LOGGER_FIELD = Pattern.compile("\\bLOGGER\\s*[=;]");
	private static final Pattern SUPPRESS_WARNINGS = Pattern.compile("@SuppressWarnings\\s*\\([^)\\n]*\\)");
	private static final String LOGGER_IMPORT = "import java.util.logging.Logger;";
	private static final String SUPPRESS_WARNINGS_ALL = "@SuppressWarnings(\"all\")";

	private ToolboxContext m_toolboxContext;

	public ToolboxContext getToolboxContext() {
		return m_toolboxContext;
	}

	public void setToolboxContext(ToolboxContext value) {
		m_toolboxContext = value;
	}

	/**
	 * Inserts the LOGGER field as the first member of every top-level class that has none, and
	 * its import where it is missing. Enums and interfaces are left alone.
	 */
	public void insertLoggers() throws Exception {
		for (File file : collectJavaSourceFiles()) {
			String source = IoTools.fileToString(file, StandardCharsets.UTF_8);
			Matcher matcher = TYPE_DECLARATION.matcher(source);
			if (LOGGER_FIELD.matcher(source).find() || !matcher.find() || !"class".equals(matcher.group(1))) {
				continue;
			}
			int bodyStart = source.indexOf('{', matcher.end()) + 1;
			String indent = indentOfNextLine(source, bodyStart);
			String declaration = "\n" + indent + "private static final Logger LOGGER = Logger.getLogger(" + matcher.group(2) + ".class.getName());\n";
			source = source.substring(0, bodyStart) + declaration + source.substring(bodyStart);
			if (!source.contains(LOGGER_IMPORT)) {
				source = insertImport(source, LOGGER_IMPORT);
			}
			write(file, source);
		}
		LOGGER.info("done");
	}

	/**
	 * Replaces everything above the package declaration with the text of header.txt in the
	 * reference project.
	 */
	public void updateFileHeaders() throws Exception {
		File headerFile = new File(getToolboxContext().getTargetSelector().getReferenceProject(), "header.txt");
		if (!headerFile.isFile()) {
			throw new Exception("header file not found: '" + headerFile.getAbsolutePath() + "'");
		}
		String header = IoTools.fileToString(headerFile, StandardCharsets.UTF_8);
		if (!header.isEmpty() && !header.endsWith("\n")) {
			header += "\n";
		}
		for (File file : collectJavaSourceFiles()) {
			String source = IoTools.fileToString(file, StandardCharsets.UTF_8);
			Matcher matcher = PACKAGE_DECLARATION.matcher(source);
			if (!matcher.find()) {
				continue;
			}
			String newSource = header + source.substring(matcher.start());
			if (!newSource.equals(source)) {
				write(file, newSource);
			}
		}
		LOGGER.info("done");
	}

	/**
	 * Inserts @SuppressWarnings("all") above every top-level type declaration, or turns the
	 * type's existing @SuppressWarnings into it.
	 */
	public void suppressWarnings() throws Exception {
		for (File file : collectJavaSourceFiles()) {
			String source = IoTools.fileToString(file, StandardCharsets.UTF_8);
			StringBuilder newSource = new StringBuilder(source);
			Matcher matcher = TYPE_DECLARATION.matcher(source);
			int shift = 0;
			while (matcher.find()) {
				Matcher existing = findSuppressWarnings(source, matcher.start());
				if (existing == null) {
					newSource.insert(matcher.start() + shift, SUPPRESS_WARNINGS_ALL + "\n");
					shift += SUPPRESS_WARNINGS_ALL.length() + 1;
				} else {
					newSource.replace(existing.start() + shift, existing.end() + shift, SUPPRESS_WARNINGS_ALL);
					shift += SUPPRESS_WARNINGS_ALL.length() - (existing.end() - existing.start());
				}
			}
			if (!newSource.toString().equals(source)) {
				write(file, newSource.toString());
			}
		}
		LOGGER.info("done");
	}

	/**
	 * Converts the sources from windows-1252 to UTF-8; a file that is valid UTF-8 already stays
	 * as it is.
	 */
	public void convertJavaSourcesToUtf8() throws Exception {
		for (File file : collectJavaSourceFiles()) {
			byte[] bytes = IoTools.fileToBytes(file);
			try {
				StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes));
			} catch (CharacterCodingException e) {
				write(file, new String(bytes, Charset.forName("windows-1252")));
			}
		}
		LOGGER.info("done");
	}

	private List<File> collectJavaSourceFiles() throws Exception {
		TargetSelector targetSelector = getToolboxContext().getTargetSelector();
		List<File> javaSourceFiles = new ArrayList<File>();
		for (File project : targetSelector.getSelectedProjects(true)) {
			javaSourceFiles.addAll(new FileCollector().collectJavaSourceFiles(project, targetSelector.getPackageFilter(), true, true));
		}
		return javaSourceFiles;
	}

	private void write(File file, String source) throws Exception {
		IoTools.stringToFile(source, file, StandardCharsets.UTF_8);
		LOGGER.info("updated: '" + file.getAbsolutePath() + "'");
	}

	/**
	 * The leading white space of the first non-empty line after the index, or a tab.
	 */
	private String indentOfNextLine(String source, int index) {
		Matcher matcher = INDENTED_LINE.matcher(source);
		return matcher.find(index) ? matcher.group(1) : "\t";
	}

	/**
	 * Puts the import before the first import, or else after the package declaration.
	 */
	private String insertImport(String source, String importLine) {
		Matcher firstImport = IMPORT.matcher(source);
		if (firstImport.find()) {
			return source.substring(0, firstImport.start()) + importLine + "\n" + source.substring(firstImport.start());
		}
		Matcher packageDeclaration = PACKAGE_DECLARATION.matcher(source);
		int position = packageDeclaration.find() ? packageDeclaration.end() : 0;
		return source.substring(0, position) + "\n\n" + importLine + source.substring(position);
	}

	/**
	 * Looks for @SuppressWarnings on the annotation lines directly above the declaration.
	 */
	private Matcher findSuppressWarnings(String source, int declarationStart) {
		int lineStart = declarationStart;
		while (lineStart > 0) {
			int previousLineStart = source.lastIndexOf('\n', lineStart - 2) + 1;
			if (!source.substring(previousLineStart, lineStart).trim().startsWith("@")) {
				break;
			}
			Matcher matcher = SUPPRESS_WARNINGS.matcher(source).region(previousLineStart, lineStart);
			if (matcher.find()) {
				return matcher;
			}
			lineStart = previousLineStart;
		}
		return null;
	}
}
