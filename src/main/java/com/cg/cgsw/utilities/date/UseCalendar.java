package com.cg.cgsw.utilities.date;

import com.cg.cgsw.utilities.logger.Logger;

import java.text.ParseException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

/**
 * Date helpers. BDT files carry dates as "ddMMyyyy"; the program stores and shows dates as
 * "dd.MM.yyyy".
 */
public final class UseCalendar {

	/**
	 * "uuuu" because under STRICT "yyyy" needs an era and rejects every date; STRICT also rejects
	 * "31022020" instead of moving it to the month's last day.
	 */
	private static final DateTimeFormatter BDT_FORMAT = DateTimeFormatter.ofPattern("ddMMuuuu")
			.withResolverStyle(ResolverStyle.STRICT);

	private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("dd.MM.uuuu")
			.withResolverStyle(ResolverStyle.STRICT);

	private UseCalendar() {
	}

	/**
	 * @return today's date as "dd.MM.yyyy" (always 10 characters)
	 */
	public static String getToday() {
		return LocalDate.now().format(DATE_FORMAT);
	}

	/**
	 * Converts a BDT date "ddMMyyyy" into the stored date text "dd.MM.yyyy", e.g. "24121975"
	 * gives "24.12.1975". A text that is no such date is returned as it is.
	 *
	 * @param bdtDate the date from the BDT field
	 * @return the stored date text, or the text unchanged
	 */
	public static String getSimpleDateFormat(String bdtDate) {
		try {
			// A null text throws NullPointerException here, not DateTimeParseException, so it is
			// not returned unchanged.
			return LocalDate.parse(bdtDate, BDT_FORMAT).format(DATE_FORMAT);
		} catch (DateTimeParseException e) {
			return bdtDate;
		}
	}

	/**
	 * Computes the age in full years today of someone born on the given date.
	 *
	 * @param birthday the birthday as "dd.MM.yyyy"
	 * @return the age in years
	 * @throws ParseException if the text is no date "dd.MM.yyyy"
	 */
	public static int generateAge(String birthday) throws ParseException {
		// Full years only: someone born on 24.12. of a year gets one year older on 24.12., not
		// earlier.
		return Period.between(parse(birthday), LocalDate.now()).getYears();
	}

	/**
	 * Gives the day of month of a date "dd.MM.yyyy"; 0 (and an error in the log) for a text that
	 * is no such date.
	 *
	 * @param date the date text
	 * @return the day of month
	 */
	public static int getDay(String date) {
		try {
			return parse(date).getDayOfMonth();
		} catch (ParseException e) {
			Logger.getInstance().error(UseCalendar.class, "Cannot read the day of: " + date, e);
			// 0 is no valid day, so callers can tell a failed parse from a real day.
			return 0;
		}
	}

	/**
	 * Gives the month number (1 to 12) of a date "dd.MM.yyyy"; 0 (and an error in the log) for a
	 * text that is no such date.
	 *
	 * @param date the date text
	 * @return the month number
	 */
	public static int getMonth(String date) {
		try {
			return parse(date).getMonthValue();
		} catch (ParseException e) {
			Logger.getInstance().error(UseCalendar.class, "Cannot read the month of: " + date, e);
			return 0;
		}
	}

	private static LocalDate parse(String date) throws ParseException {
		try {
			return LocalDate.parse(date, DATE_FORMAT);
		} catch (DateTimeParseException e) {
			// Turned into the checked ParseException the callers handle; the error index points at
			// the first character that could not be read.
			throw new ParseException("Unparseable date: \"" + date + "\"", e.getErrorIndex());
		}
	}
}
