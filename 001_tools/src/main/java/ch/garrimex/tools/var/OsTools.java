/*
 * Detects the operating system from the os.name and os.version system properties, which are read
 * once when the class loads. The family checks match a prefix of the name. The exact Windows
 * checks match a prefix of the version, and the "or later" checks combine a parsed major number
 * with those exact checks. Every Windows version check tests isWindows first, so the version
 * string is only matched or parsed on Windows. main logs every result.
 */
package ch.garrimex.tools.var;

import ch.garrimex.tools.log.LogTools;

import java.util.logging.Logger;

public class OsTools {
	
	private static final Logger LOGGER = Logger.getLogger(OsTools.class.getName());
	
	/*
	 * System properties.
	 */
	public static final String OS_NAME = System.getProperty("os.name");
	public static final String OS_VERSION = System.getProperty("os.version");
	public static final String JAVA_VERSION = System.getProperty("java.version");
	
	/*
	 * OS info methods.
	 */

	public static boolean isWindows() {
		// StringTools.startsWith returns false for a null name, so a missing property counts as
		// not Windows.
		return StringTools.startsWith(OS_NAME, "Windows");
	}
	
	/*
	 * Returns the windows major version number.
	 */
	private static int getWindowsMajorVersion() {
		// Splits on a literal dot, e.g. "6.1" gives {"6", "1"} and a major of 6; a non-numeric
		// first part throws NumberFormatException.
		String[] parts = OS_VERSION.split("\\.");
		int major = Integer.parseInt(parts[0]);
		return major;
	}

	/*
	 * Returns the windows minor version number.
	 * Windows XP: "5.1"
	 * Windows Vista: "6.0"
	 * Windows 7: "6.1"
	 * Windows 8: "6.2"
	 */
	private static int getWindowsMinorVersion() {
		String[] parts = OS_VERSION.split("\\.");
		int minor = Integer.parseInt(parts[1]);
		return minor;
	}
	
	public static boolean isMac() {
		return StringTools.startsWith(OS_NAME, "Mac");
	}
	
	public static boolean isLinux() {
		return StringTools.startsWith(OS_NAME, "Linux");
	}
	
	/*
	 * OS version methods.
	 */
	
	public static boolean isWindowsXp() {
		return isWindows() && StringTools.startsWith(OS_VERSION, "5.1");
	}
	
	public static boolean isWindowsVista() {
		return isWindows() && StringTools.startsWith(OS_VERSION, "6.0");
	}

	public static boolean isWindows7() {
		return isWindows() && StringTools.startsWith(OS_VERSION, "6.1");
	}

	public static boolean isWindows8() {
		return isWindows() && StringTools.startsWith(OS_VERSION, "6.2");
	}
	
	/*
	 * "Or later" methods.
	 */
	
	public static boolean isWindowsXpOrLater() {
		// XP is matched by its version prefix, and any major of 6 or higher counts as later, e.g.
		// "10.0" gives major 10 and true.
		return isWindows() && (isWindowsXp() || getWindowsMajorVersion() >= 6);
	}

	public static boolean isWindowsVistaOrLater() {
		return isWindows() && getWindowsMajorVersion() >= 6;
	}

	public static boolean isWindows7OrLater() {
		// Major 6 or higher minus the "6.0" prefix, so "6.1" and "10.0" pass but "6.0" does not.
		return isWindows() && getWindowsMajorVersion() >= 6 && !isWindowsVista();
	}
	
	public static boolean isWindows8OrLater() {
		return isWindows() && getWindowsMajorVersion() >= 6 && !isWindowsVista() && !isWindows7();
	}
	
	/*
	 * main.
	 */
	
	public static void main(String[] args) throws Exception {
		LogTools.setupLogSystem();
		LOGGER.info(JAVA_VERSION);
		LOGGER.info("os.name: " + OS_NAME);
		LOGGER.info("os.version: " + OS_VERSION);
		LOGGER.info("isWindows: " + isWindows());
		LOGGER.info("isWindowsXp: " + isWindowsXp());
		LOGGER.info("isWindowsXpOrLater: " + isWindowsXpOrLater());
		LOGGER.info("isWindowsVista: " + isWindowsVista());
		LOGGER.info("isWindowsVistaOrLater: " + isWindowsVistaOrLater());
		LOGGER.info("isWindows7: " + isWindows7());
		LOGGER.info("isWindows7OrLater: " + isWindows7OrLater());
		LOGGER.info("isWindows8: " + isWindows8());
		LOGGER.info("isWindows8OrLater: " + isWindows8OrLater());
		LOGGER.info("isMac: " + isMac());
		LOGGER.info("isLinux: " + isLinux());
	}
}
