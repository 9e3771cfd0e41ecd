package ch.garrimex.tools.var;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.Collator;
import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Provides some tools for Strings.
 */
public class StringTools {

	private static final Logger LOGGER = Logger.getLogger(StringTools.class.getName());

	/*
	 * General patterns.
	 */

	public static final String LINE_BREAKS_PATTERN = "\r\n|\n|\r";

	/*
	 * Null + empty string check. Nulls and empty strings are treated the same.
	 */

	public static boolean isEmpty(String string) {
		// Whitespace-only strings count as empty, so "  " is empty.
		return string == null || string.trim().length() == 0;
	}

	public static boolean hasValue(String string) {
		return !isEmpty(string);
	}

	public static boolean startsWith(String string, String prefix) {
		// A null string gives false. A null prefix throws NullPointerException.
		return string != null && string.startsWith(prefix);
	}

	/*
	 * Replace null.
	 */

	public static String replaceNull(String string) {
		return string == null ? "" : string;
	}

	/*
	 * Escapes text for a Java string literal, e.g. a "b" c\d gives a \"b\" c\\d; line breaks become
	 * \n and \r.
	 */
	public static String toJavaLiteral(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	/*
	 * Replace line breaks.
	 */

	public static String replaceLineBreaks(String stringWithLineBreaks, String replacement) {
		if (replacement == null) {
			replacement = "";
		}
		// The replacement is a regex replacement string, so "$" and "\" in it are interpreted. For
		// example, ("a\r\nb\nc", " ") gives "a b c".
		return stringWithLineBreaks.replaceAll(LINE_BREAKS_PATTERN, replacement);
	}

	/*
	 * Replace variables, to replace message texts.
	 */

	/*
	 * Replaces a variable in the given string buffer with the given replacement
	 * string. The pattern is "${" + variable + "}". Both the variable and the
	 * replacement are taken literally. If you want to replace more than one
	 * variable, use several methods calls. If there is no occurrence of the given
	 * variable, then the string buffer will be unchanged.
	 */
	public static void replaceVariable(StringBuffer stringBuffer, String variable, String replacement) throws Exception {
		// \Q...\E makes regex characters in the variable literal, so "a.b" matches only "${a.b}".
		String variablePattern = "\\$\\{\\Q" + variable + "\\E\\}";
		// Keeps "$" and "\" in the replacement from being read as group references.
		replacement = Matcher.quoteReplacement(replacement);
		StringBuffer resultBuffer = new StringBuffer(stringBuffer.length());
		Matcher matcher = Pattern.compile(variablePattern).matcher(stringBuffer);
		while (matcher.find()) {
			matcher.appendReplacement(resultBuffer, replacement);
		}
		matcher.appendTail(resultBuffer);
		// The result is written back into the caller's buffer, which is how it is returned.
		stringBuffer.replace(0, stringBuffer.length(), resultBuffer.toString());
	}
	
	/*
	 * Comparators.
	 */

	/*
	 * Creates an English (US) collator.
	 */
	public static Collator createStringInsensitiveComparator() {
		Collator collator = Collator.getInstance(new Locale("en", "US"));
		// SECONDARY strength ignores case but keeps accent differences, so "a" and "A" compare as
		// equal.
		collator.setStrength(Collator.SECONDARY);
		return collator;
	}

	/*
	 * Pad methods.
	 */

	/*
	 * Creates a string of specified length using the given original string and
	 * adding the specified padding character at the end. If the original string is
	 * longer than the target length, either the original string is returned, or an
	 * exception is thrown, depending upon the value of the ensure parameter.
	 */
	public static String padAfter(CharSequence originalString, int targetLength, char paddingCharacter,
			boolean ensureOriginalLengthNotGreaterThanTargetLength) {
		return pad(originalString, targetLength, paddingCharacter, ensureOriginalLengthNotGreaterThanTargetLength,
				false);
	}

	/*
	 * Creates a string of specified length using the given original string and
	 * adding the specified padding character in front of it. If the original string
	 * is longer than the target length, either the original string is returned, or
	 * an exception is thrown, depending upon the value of the ensure parameter.
	 */
	public static String padBefore(CharSequence originalString, int targetLength, char paddingCharacter,
			boolean ensureOriginalLengthNotGreaterThanTargetLength) {
		return pad(originalString, targetLength, paddingCharacter, ensureOriginalLengthNotGreaterThanTargetLength,
				true);
	}

	/*
	 * Pad method implementation. Used by the padBefore and padAfter methods. Use if
	 * you want to know at run time if you want to pad before or after.
	 */

	private static String pad(CharSequence originalString, int targetLength, char paddingCharacter,
			boolean ensureOriginalLengthNotGreaterThanTargetLength, boolean before) {
		// A negative target length always lands here.
		if (originalString.length() > targetLength) {
			if (ensureOriginalLengthNotGreaterThanTargetLength) {
				throw new IllegalArgumentException("originalString.length() > targetLength");
			} else {
				return originalString.toString();
			}
		}
		// For example, "abc" with target 5 needs 2 padding characters, and padBefore with '0'
		// gives "00abc". With equal lengths the padding is empty.
		char[] padding = new char[targetLength - originalString.length()];
		Arrays.fill(padding, paddingCharacter);
		StringBuilder sb = new StringBuilder(originalString.length() + padding.length);
		if (before) {
			sb.append(padding).append(originalString);
		} else {
			sb.append(originalString).append(padding);
		}
		String paddedString = sb.toString();
		return paddedString;
	}

	/*
	 * Displays all non static fields declared by the object's class.
	 */

	public static String toDebugString(Object object) {
		if (object == null) {
			return "null";
		}
		StringBuffer buf = new StringBuffer();
		Class<?> clazz = object.getClass();
		buf.append(clazz.getName());
		buf.append('[');
		// only the fields declared by the class itself, not by its super classes
		Field[] fields = clazz.getDeclaredFields();
		// to be able to read private fields
		AccessibleObject.setAccessible(fields, true);
		int nonStaticFieldCount = 0;
		for (int i = 0; i < fields.length; i++) {
			if (!Modifier.isStatic(fields[i].getModifiers())) {
				// Only non-static fields are counted, so the separator goes before every printed
				// field except the first.
				if (++nonStaticFieldCount > 1) {
					buf.append(", ");
				}
				buf.append(fields[i].getName());
				buf.append('=');
				try {
					// A field that cannot be read shows "?" instead of ending the output.
					buf.append(String.valueOf(fields[i].get(object)));
				} catch (Exception e) {
					buf.append("?");
				}
			}
		}
		buf.append("]");
		return buf.toString();
	}

	/*
	 * Converts a stack trace into a string (string writer).
	 */

	public static String convertStackTraceToString(Throwable throwable) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		// Closing flushes the PrintWriter, so the StringWriter then holds the full trace.
		printWriter.close();
		String stackTrace = stringWriter.toString();
		// Line breaks become "\r\n" whatever printStackTrace produced.
		stackTrace = replaceLineBreaks(stackTrace, "\r\n");
		return stackTrace;
	}

	/*
	 * Checks for characters that are not allowed in Windows file names.
	 */
	public static boolean isContainingInvalidWindowsFileNameCharacters(String string) {
		// Only the listed characters are checked. A null string throws NullPointerException.
		return string.contains("\\") || string.contains("\\") || string.contains("/") || string.contains(":")
				|| string.contains("*") || string.contains("?") || string.contains("\"") || string.contains("<")
				|| string.contains(">") || string.contains("|");
	}

	/*
	 * Concatenates trimmed values with the given separator.
	 */
	public static String concatTrimmedWithSeparator(String separator, String... parts) {
		// Only a null or empty array is rejected. Null or blank entries are skipped, so ("-", " a
		// ", null, "", "b") gives "a-b", and all-blank parts give "".
		if (parts == null || parts.length == 0) {
			throw new IllegalArgumentException("parts is null or empty");
		}
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (part == null) {
				continue;
			}
			String partTrimmed = part.trim();
			if (partTrimmed.length() > 0) {
				if (sb.length() > 0) {
					sb.append(separator);
				}
				sb.append(partTrimmed);
			}
		}
		return sb.toString();
	}
}
