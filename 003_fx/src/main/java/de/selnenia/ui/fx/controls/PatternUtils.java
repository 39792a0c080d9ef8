package de.selnenia.ui.fx.controls;

public class PatternUtils {
	/**
	 * returns a simple datetime parser pattern for reduced precision (e.g.
	 * day, month)
	 * 
	 * @param outputDateTimePattern The output pattern to be simplified.
	 * @return Simplified format for fast input (e.g. yyyy-MM-dd=>y-M-d) with
	 *         subtypes removed (M for every month symbol, y for every year)
	 */
	public static String getInputDateTimePattern(String outputDateTimePattern) {
		String inputPattern = outputDateTimePattern;
		
		// Each run of a letter collapses to one, so "dd.MM.yyyy HH:mm:ss" becomes "d.M.y H:m:s".
		// Case matters: MM is month and mm is minutes. Letters inside quoted text are collapsed
		// too.
		inputPattern = inputPattern.replaceAll("dd*", "d");
		inputPattern = inputPattern.replaceAll("MM*", "M");
		inputPattern = inputPattern.replaceAll("yy*", "y");
		inputPattern = inputPattern.replaceAll("HH*", "H");
		// minutes
		inputPattern = inputPattern.replaceAll("mm*", "m");
		inputPattern = inputPattern.replaceAll("ss*", "s");
		
		return inputPattern;
	}
}
