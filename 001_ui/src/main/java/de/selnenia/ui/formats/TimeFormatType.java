/*
 * Names a fixed set of date and time display formats, each tied to one pattern string, one
 * prebuilt DateTimeFormatter and an English label. getPattern and getFormatter map a constant to
 * its pattern and formatter through parallel switches. format applies the formatter and passes
 * null through. toString returns the label instead of the constant name.
 */
package de.selnenia.ui.formats;

import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

/**
 * Following formats are available: <br>
 * <ul>
 * <li>{@link TimeFormatType#TimeHMsMs TimeHMsMs}</li>
 * <li>{@link TimeFormatType#TimeHMs TimeHMs}</li>
 * <li>{@link TimeFormatType#TimeHM TimeHM}</li>
 * <li>{@link TimeFormatType#TimeMs TimeMs}</li>
 * <li>{@link TimeFormatType#DateTimeHMsMs DateTimeHMsMs}</li>
 * <li>{@link TimeFormatType#DateTimeHMs DateTimeHMs}</li>
 * <li>{@link TimeFormatType#DateTimeHM DateTimeHM}</li>
 * <li>{@link TimeFormatType#Date Date}</li>
 * <li>{@link TimeFormatType#YearWeek YearWeek}</li>
 * <li>{@link TimeFormatType#Week Week}</li>
 * <li>{@link TimeFormatType#YearMonth YearMonth}</li>
 * <li>{@link TimeFormatType#Year Year}</li>
 * </ul>
 */
public enum TimeFormatType{
	
	/**
	 * Declaration order, not the order of the list above, sets ordinal and values(), so Year comes
	 * before YearMonth and YearWeek.
	 */
	TimeHMsMs,
	TimeHMs,
	TimeHM,
	TimeMs,
	DateTimeHMsMs,
	DateTimeHMs,
	DateTimeHM,
	Date,
	Year,
	YearMonth,
	YearWeek,
	Week;
	
	/**
	 * These static fields are set after the constants are created, so an enum constructor could
	 * not read them; the methods below read them only at call time. ofPattern without a locale
	 * binds each formatter to the default locale when the class loads.
	 */
	private static final String TIME_HMSMS_PATTERN = "HH:mm:ss.SSS";
	private static final DateTimeFormatter TIME_HMSMS_FORMATTER = DateTimeFormatter.ofPattern(TIME_HMSMS_PATTERN);
	
	private static final String TIME_HMS_PATTERN = "HH:mm:ss";
	private static final DateTimeFormatter TIME_HMS_FORMATTER = DateTimeFormatter.ofPattern(TIME_HMS_PATTERN);
	
	private static final String TIME_HM_PATTERN = "HH:mm";
	private static final DateTimeFormatter TIME_HM_FORMATTER = DateTimeFormatter.ofPattern(TIME_HM_PATTERN);
		
	private static final String TIME_MS_PATTERN = "mm:ss";
	private static final DateTimeFormatter TIME_MS_FORMATTER = DateTimeFormatter.ofPattern(TIME_MS_PATTERN);

	private static final String DATE_PATTERN = "dd.MM.yyyy";
	private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern(DATE_PATTERN);

	private static final String DATE_TIME_HMSMS_PATTERN = "dd.MM.yyyy HH:mm:ss.SSS";
	private static final DateTimeFormatter DATE_TIME_HMSMS_FORMATTER = DateTimeFormatter.ofPattern(DATE_TIME_HMSMS_PATTERN);

	private static final String DATE_TIME_HMS_PATTERN = "dd.MM.yyyy HH:mm:ss";
	private static final DateTimeFormatter DATE_TIME_HMS_FORMATTER = DateTimeFormatter.ofPattern(DATE_TIME_HMS_PATTERN);

	private static final String DATE_TIME_HM_PATTERN = "dd.MM.yyyy HH:mm";
	private static final DateTimeFormatter DATE_TIME_HM_FORMATTER = DateTimeFormatter.ofPattern(DATE_TIME_HM_PATTERN);

	/**
	 * Upper-case Y is the week-based year, which matches ww week numbers whose rules come from the
	 * formatter's locale; near New Year it can differ from the calendar year, so a late-December
	 * date may print as week 01 of the next year.
	 */
	private static final String YEAR_WEEK_PATTERN = "ww YYYY";
	private static final DateTimeFormatter YEAR_WEEK_FORMATTER = DateTimeFormatter.ofPattern(YEAR_WEEK_PATTERN);

	private static final String WEEK_PATTERN = "ww";
	private static final DateTimeFormatter WEEK_FORMATTER = DateTimeFormatter.ofPattern(WEEK_PATTERN);

	/**
	 * MMM prints the locale's abbreviated month name, followed here by the four-digit year of era.
	 */
	private static final String YEAR_MONTH_PATTERN = "MMM yyyy";
	private static final DateTimeFormatter YEAR_MONTH_FORMATTER = DateTimeFormatter.ofPattern(YEAR_MONTH_PATTERN);
	
	private static final String YEAR_PATTERN = "yyyy";
	private static final DateTimeFormatter YEAR_FORMATTER = DateTimeFormatter.ofPattern(YEAR_PATTERN);
	
	/**
	 * Each constant needs a case here and a matching case in getFormatter; the default null is
	 * reached only by a constant added without a case.
	 */
	public String getPattern() {
		switch (this) {
			case TimeHMsMs:
				return TIME_HMSMS_PATTERN;
			case TimeHMs:
				return TIME_HMS_PATTERN;
			case TimeHM:
				return TIME_HM_PATTERN;
			case TimeMs:
				return TIME_MS_PATTERN;
			case DateTimeHMsMs:
				return DATE_TIME_HMSMS_PATTERN;
			case DateTimeHMs:
				return DATE_TIME_HMS_PATTERN;
			case DateTimeHM:
				return DATE_TIME_HM_PATTERN;
			case Date:
				return DATE_PATTERN;
			case Year:
				return YEAR_PATTERN;
			case YearMonth:
				return YEAR_MONTH_PATTERN;
			case YearWeek:
				return YEAR_WEEK_PATTERN;
			case Week:
				return WEEK_PATTERN;
			default:
				return null;
		}
	}
	
	
	public DateTimeFormatter getFormatter() {
		switch (this) {
			case TimeHMsMs:
				return TIME_HMSMS_FORMATTER;
			case TimeHMs:
				return TIME_HMS_FORMATTER;
			case TimeHM:
				return TIME_HM_FORMATTER;
			case TimeMs:
				return TIME_MS_FORMATTER;
			case DateTimeHMsMs:
				return DATE_TIME_HMSMS_FORMATTER;
			case DateTimeHMs:
				return DATE_TIME_HMS_FORMATTER;
			case DateTimeHM:
				return DATE_TIME_HM_FORMATTER;
			case Date:
				return DATE_FORMATTER;
			case Year:
				return YEAR_FORMATTER;
			case YearMonth:
				return YEAR_MONTH_FORMATTER;
			case YearWeek:
				return YEAR_WEEK_FORMATTER;
			case Week:
				return WEEK_FORMATTER;
			default:
				return null;
		}
	}

	/**
	 * A null temporal yields null rather than an exception. A temporal lacking a field the pattern
	 * needs, such as a LocalTime given to Date, makes the formatter throw a DateTimeException.
	 */
	public String format(TemporalAccessor temporal) {
		if(temporal == null) return null;
		return getFormatter().format(temporal);
	}
	
	/**
	 * Labels replace constant names, so valueOf(toString()) fails; use name() to store or look up
	 * a constant.
	 */
	@Override
	public String toString() {
		switch (this) {
			case TimeHMsMs:
				return "Time (Hour, Minute, Second, Millisecond)";
			case TimeHMs:
				return "Time (Hour, Minute, Second)";
			case TimeHM:
				return "Time (Hour, Minute)";
			case TimeMs:
				return "Time (Minute, Second)";
			case DateTimeHMsMs:
				return "Date and Time (Hour, Minute, Second, Millisecond)";
			case DateTimeHMs:
				return "Date and Time (Hour, Minute, Second)";
			case DateTimeHM:
				return "Date and Time (Hour, Minute)";
			case Date:
				return "Date";
			case Year:
				return "Year";
			case YearMonth:
				return "Month of year";
			case YearWeek:
				return "Week of year";
			case Week:
				return "Week";
			default:
				return null;
		}
	}
}
