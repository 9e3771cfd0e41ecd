/*
 * Converts byte counts to binary units, either as raw doubles or as text with a fixed number of
 * decimals and a unit suffix. The four text methods share format, which divides by the unit and
 * picks one of four DecimalFormat patterns.
 */
package ch.garrimex.tools.var;

import java.text.DecimalFormat;
import java.util.logging.Logger;

/*
 * Provides methods to work with sizes and readable size strings.
 */
public class Size {

	private static final Logger LOGGER = Logger.getLogger(Size.class.getName());

	public static final int KiB = 1024;
	public static final int MiB = 1024 * 1024;
	public static final int GiB = 1024 * 1024 * 1024;
	/**
	 * Needs long arithmetic: 2^40 does not fit an int, while GiB at 2^30 still does.
	 */
	public static final long TiB = 1024L * 1024 * 1024 * 1024;

	private static final String FORMAT_0 = "#,##0";
	private static final String FORMAT_1 = "#,##0.0";
	private static final String FORMAT_2 = "#,##0.00";
	private static final String FORMAT_3 = "#,##0.000";

	public static double toKiB(long size) {
		return size / 1024.0;
	}

	public static double toMiB(long size) {
		// Floating division keeps fractions, e.g. toMiB(1572864) is 1.5.
		return size / 1024.0 / 1024.0;
	}

	public static double toGiB(long size) {
		return size / 1024.0 / 1024.0 / 1024.0;
	}

	public static double toTiB(long size) {
		return size / 1024.0 / 1024.0 / 1024.0 / 1024.0;
	}

	public static String toKiB(long size, int digitsAfterDecimalPoint) {
		return format(size, KiB, digitsAfterDecimalPoint, " KB");
	}

	public static String toMiB(long size, int digitsAfterDecimalPoint) {
		return format(size, MiB, digitsAfterDecimalPoint, " MB");
	}

	public static String toGiB(long size, int digitsAfterDecimalPoint) {
		return format(size, GiB, digitsAfterDecimalPoint, " GB");
	}

	public static String toTiB(long size, int digitsAfterDecimalPoint) {
		return format(size, TiB, digitsAfterDecimalPoint, " TB");
	}

	public static String format(long size, long unit, int digitsAfterDecimalPoint, String suffix) {
		// Only 0 to 3 decimals are supported; e.g. size 1572864 with unit MiB and 1 digit gives
		// "1.5 MB", while grouping and decimal symbols follow the default locale.
		switch (digitsAfterDecimalPoint) {
		case 0:
			return new DecimalFormat(FORMAT_0).format((size / (double) unit)) + suffix;
		case 1:
			return new DecimalFormat(FORMAT_1).format((size / (double) unit)) + suffix;
		case 2:
			return new DecimalFormat(FORMAT_2).format((size / (double) unit)) + suffix;
		case 3:
			return new DecimalFormat(FORMAT_3).format((size / (double) unit)) + suffix;
		default:
			throw new RuntimeException("unhandled digitsAfterDecimalPoint: " + digitsAfterDecimalPoint);
		}
	}
}
