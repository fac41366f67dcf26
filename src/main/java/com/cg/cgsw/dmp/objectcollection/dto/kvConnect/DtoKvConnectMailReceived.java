package com.cg.cgsw.dmp.objectcollection.dto.kvConnect;

import com.cg.cgsw.utilities.logger.Logger;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * A KV-Connect mail that was received, with the properties the assist host reports for it.
 */
public class DtoKvConnectMailReceived extends DtoKvConnectMail {

	/**
	 * Reads the "date.received" text of the host, an ISO 8601 date and time such as
	 * "2024-05-06T10:15:30+02:00" (the text of DateTime.toString()).
	 *
	 * @param dateReceived the text, may be null
	 * @return the time, or null when the text is empty or no such date
	 */
	public static DateTime readDateFromString(String dateReceived) {
		// isEmpty covers null and "" but not blank text. "  " trims to "" and fails parsing below,
		// which logs an error and returns null.
		if (StringUtils.isEmpty(dateReceived)) {
			return null;
		}
		try {
			// withOffsetParsed keeps the offset written in the text, e.g. +02:00, instead of
			// converting to the default zone. A date alone, such as "2024-05-06", is also
			// accepted.
			return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(dateReceived.trim());
		} catch (IllegalArgumentException e) {
			Logger.getInstance().error(DtoKvConnectMailReceived.class, "Cannot read the received date: " + dateReceived, e);
			return null;
		}
	}
}
