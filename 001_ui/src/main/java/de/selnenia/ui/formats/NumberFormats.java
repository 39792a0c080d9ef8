/*
 * Shares DecimalFormat instances and picks one by a value's magnitude, so numbers show a similar
 * count of significant digits. Each getOptimal method checks thresholds from largest to smallest
 * and returns the first match. Large near-integers get the plain scientific form, and tiny values
 * get scientific form with three decimals.
 */
package de.selnenia.ui.formats;

import java.text.DecimalFormat;

public final class NumberFormats {

	public static final String SIMPLE_INTEGER_PATTERN = "0";
	/**
	 * SIMPLE_INTEGER and INTEGER use the same pattern and round half-even, so 2.5 becomes 2 and
	 * 3.5 becomes 4.
	 */
	public static final DecimalFormat SIMPLE_INTEGER = new DecimalFormat(SIMPLE_INTEGER_PATTERN);
	
	public static final String INTEGER_PATTERN = "0";
	public static final DecimalFormat INTEGER = new DecimalFormat(INTEGER_PATTERN);
	
	/**
	 * The euro sign is a literal suffix, not the currency symbol, so 3.5 prints as 3.50 € with the
	 * default locale's decimal separator.
	 */
	public static final String CURRENCY_PATTERN = "0.00 €";
	public static final DecimalFormat CURRENCY = new DecimalFormat(CURRENCY_PATTERN);
	
	public static final String DEFAULT_DOUBLE_PATTERN = "0.#";
	public static final DecimalFormat DEFAULT_DOUBLE = new DecimalFormat(DEFAULT_DOUBLE_PATTERN);
	
	public static final DecimalFormat F0 = new DecimalFormat("###,###,###,###,##0");
	public static final DecimalFormat F0_0 = new DecimalFormat("###,###,###,###,##0.0");
	public static final DecimalFormat F0_00 = new DecimalFormat("###,###,###,###,##0.00");
	public static final DecimalFormat F0_000 = new DecimalFormat("###,###,###,###,##0.000");

	public static final DecimalFormat FE0 = new DecimalFormat("0E0");
	public static final DecimalFormat FE0_0 = new DecimalFormat("0.0E0");
	public static final DecimalFormat FE0_00 = new DecimalFormat("0.00E0");
	public static final DecimalFormat FE0_000 = new DecimalFormat("0.000E0");

	/**
	 * The percent suffix multiplies by 100, so 0.1234 prints as 12.3% here.
	 */
	public static final DecimalFormat PERCENT_F0_0 = new DecimalFormat("###,###,###,###,##0.0%");
	public static final DecimalFormat PERCENT_F0_00 = new DecimalFormat("###,###,###,###,##0.00%");
	
	/**
	 * For example, 12345.6 gives F0 (12,346 with English separators), 1234.56 gives F0_0, 0.01
	 * gives F0_000 (0.010), 0.001 gives FE0_000 (1.000E-3), and 2.0E7 gives FE0 (2E7); zero takes
	 * F0.
	 */
	public final static DecimalFormat getOptimalFormat(double value) {
		if (( isNearInteger(value)) && Math.abs(value) >= 10000000 ) return FE0;
		if ( Math.abs(value) >= 10000 || value == 0 ) return F0;
		if ( Math.abs(value) >= 1000 ) return F0_0;
		if ( Math.abs(value) >= 100 ) return F0_00;
		if ( Math.abs(value) >= 0.005 ) return F0_000;
		return FE0_000;
	}
	
	/**
	 * Same scheme with lower thresholds: 427.3 gives F0 (427), 42.7 gives F0_0, and 4.27 gives
	 * F0_00.
	 */
	public final static DecimalFormat getOptimalShortFormat(double value) {
		if (( isNearInteger(value)) && Math.abs(value) >= 10000000 ) return FE0;
		if ( Math.abs(value) >= 100 || value == 0 ) return F0;
		if ( Math.abs(value) >= 10 ) return F0_0;
		if ( Math.abs(value) >= 1 ) return F0_00;
		if ( Math.abs(value) >= 0.005 ) return F0_000;
		return FE0_000;
	}
	
	/**
	 * Also drops decimals the value doesn't need: 3.0 takes F0, and 2.5 takes F0_0 since 2.5 times
	 * 10 rounds to itself, while 2.57 falls through to F0_00.
	 */
	public final static DecimalFormat getOptimalShortestFormat(double value) {
		if (( isNearInteger(value)) && Math.abs(value) >= 10000000 ) return FE0;
		if (( Math.abs(value) >= 100 || value == 0 || Math.round(value) == value )) return F0;
		if ( Math.abs(value) >= 10 || Math.round(value * 10) == value * 10 ) return F0_0;
		if ( Math.abs(value) >= 1 ) return F0_00;
		if ( Math.abs(value) >= 0.005 ) return F0_000;
		return FE0_000;
	}

	/**
	 * Zero counts as near; any other value must lie within 1e-7 of a whole number and have
	 * magnitude of about 1 or more, so 5.00000001 qualifies and 0.00000001 does not.
	 */
	private static boolean isNearInteger(double value) {
		if (value == 0) return true;
		value = Math.abs(value);
		double diff = Math.abs(value - Math.round(value));
		if(diff < 0.0000001 && value >= 0.9999999) return true;
		return false;
	}	
	
}
