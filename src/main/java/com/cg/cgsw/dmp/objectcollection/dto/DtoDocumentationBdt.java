package com.cg.cgsw.dmp.objectcollection.dto;

import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;

import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * One DMP documentation for the BDT export. The string getters have fixed widths, because the
 * export writes fixed record lengths: module 4, document id 19, completed 1 and the two dates 10
 * characters each (48 characters with the four blanks between them), the DAS28 value 3.
 */
public class DtoDocumentationBdt {

	/** Format of the two dates, 10 characters wide. */
	private static final DateTimeFormatter DATE_FORMAT = DateTimeFormat.forPattern("dd.MM.yyyy");

	/** Written for a date that is not set. */
	private static final String NO_DATE = "          ";

	/**
	 * All fields are final, so each getter returns the same text every time.
	 */
	private final EDmpModule module;
	private final long documentId;
	private final boolean completed;
	private final LocalDate subscribeDate;
	private final LocalDate sendDate;
	private final Double das28value;

	/**
	 * @param module
	 *            the DMP module, not null
	 * @param documentId
	 *            the id of the documentation
	 * @param completed
	 *            whether the documentation is complete
	 * @param subscribeDate
	 *            the date the documentation was signed, or null
	 * @param sendDate
	 *            the date the documentation was sent, or null
	 * @param das28value
	 *            the DAS28 value of an RA documentation (0 to 9.9), or null
	 */
	public DtoDocumentationBdt(EDmpModule module, long documentId, boolean completed, LocalDate subscribeDate,
			LocalDate sendDate, Double das28value) {
		this.module = module;
		this.documentId = documentId;
		this.completed = completed;
		this.subscribeDate = subscribeDate;
		this.sendDate = sendDate;
		this.das28value = das28value;
	}

	/**
	 * @return the DMP module
	 */
	public EDmpModule getModule() {
		return module;
	}

	/**
	 * @return the module name, padded with blanks to 4 characters, e.g. "RA  "
	 */
	public String getModuleString() {
		// Pads but never cuts: "RA" becomes "RA  ", and a name longer than 4 characters is written
		// in full.
		return String.format("%-4s", module.name());
	}

	/**
	 * @return the document id with leading zeros, 19 characters
	 */
	public String getDocumentIdString() {
		// 42 becomes "0000000000000000042". The largest long has 19 digits, so any non-negative id
		// fills exactly 19 characters.
		return String.format("%019d", documentId);
	}

	/**
	 * @return "1" for a complete documentation, else "0"
	 */
	public String getCompletedString() {
		return completed ? "1" : "0";
	}

	/**
	 * @return the signing date as dd.MM.yyyy, or 10 blanks
	 */
	public String getSubscribeDateString() {
		return formatDate(subscribeDate);
	}

	/**
	 * @return the send date as dd.MM.yyyy, or 10 blanks
	 */
	public String getSendDateString() {
		return formatDate(sendDate);
	}

	/**
	 * @return the DAS28 value with one decimal, e.g. "3.2", or null without a value
	 */
	public String getDas28value() {
		if (das28value == null) {
			return null;
		}
		// Locale.ROOT writes a point whatever the default locale, so 3.2 never becomes "3,2".
		// Values from 0 to 9.9 give 3 characters.
		return String.format(Locale.ROOT, "%.1f", das28value);
	}

	private static String formatDate(LocalDate date) {
		if (date == null) {
			// Ten blanks, as wide as a printed date, so the fields after it keep their place.
			return NO_DATE;
		}
		return DATE_FORMAT.print(date);
	}
}
