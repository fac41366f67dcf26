package com.cg.cgsw.utilities.separator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits address texts: street and house number, phone prefix and number.
 */
public class AdressSeparator {

	/**
	 * Street, then a house number at the end: digits, an optional letter and an optional range,
	 * e.g. "12", "12a", "12 a", "5-7", "3/4b".
	 */
	private static final Pattern STREET_AND_NUMBER = Pattern
			.compile("^(.*?\\D)\\s*(\\d+\\s*[a-zA-Z]?(?:\\s*[-/]\\s*\\d+\\s*[a-zA-Z]?)?)$");

	/**
	 * Prefix, a separator ("/", "-", blanks or a closing bracket), then the number, e.g.
	 * "0221/123456", "0221-123456", "0221 123456", "(0221) 123456".
	 */
	private static final Pattern PREFIX_AND_NUMBER = Pattern
			.compile("^\\(?(\\+?\\d+)(?:\\)\\s*|\\s*[/-]\\s*|\\s+)(\\d.*)$");

	/**
	 * Characters allowed in a phone number: digits, blanks, "/", "-", "(", ")" and "+".
	 */
	private static final Pattern PHONE_CHARACTERS = Pattern.compile("^[\\d\\s/()+-]*\\d[\\d\\s/()+-]*$");

	/**
	 * Splits e.g. "Hauptstr. 12a" into "Hauptstr." and "12a", or "Straße des 17. Juni 3" into
	 * "Straße des 17. Juni" and "3". A text without a house number at its end goes to the street
	 * as a whole.
	 *
	 * @param value the street with its house number
	 * @param street receives the street
	 * @param number receives the house number
	 */
	public void separateStreetAndHouseNumber(String value, StringBuilder street, StringBuilder number) {
		// value must not be null. The builders are appended to and never cleared, so reusing them
		// collects text.
		String text = value.trim();
		Matcher matcher = STREET_AND_NUMBER.matcher(text);
		// The lazy street group must end in a non-digit and takes as little as it can. So only the
		// final "3" of "Straße des 17. Juni 3" is the number, while a text of digits only, like
		// "12", fails and goes to the street.
		if (matcher.matches()) {
			street.append(matcher.group(1).trim());
			// Taken untrimmed; inner blanks such as in "12 a" stay.
			number.append(matcher.group(2));
		} else {
			street.append(text);
		}
	}

	/**
	 * Splits a phone number at its first separator: "0221/123456", "0221-123456", "0221 123456"
	 * and "(0221) 123456" give "0221" and "123456". Without a separator the prefix stays empty and
	 * the whole text is the number.
	 *
	 * @param value the phone number
	 * @param prefix receives the prefix
	 * @param number receives the number
	 */
	public void separatePhoneNumber(String value, StringBuilder prefix, StringBuilder number) {
		String text = value.trim();
		Matcher matcher = PREFIX_AND_NUMBER.matcher(text);
		if (matcher.matches()) {
			// A leading "+" stays in the prefix: "+49 221 123" gives "+49" and "221 123".
			prefix.append(matcher.group(1));
			number.append(matcher.group(2).trim());
		} else {
			// e.g. "0221123456" has no separator, so the whole text becomes the number.
			number.append(text);
		}
	}

	/**
	 * Splits a phone number as the DMP documentation holds it: the prefix as in
	 * {@link #separatePhoneNumber(String, StringBuilder, StringBuilder)}, the number as digits only
	 * ("0221/12 34-56" gives "0221" and "123456"). Fails for a text with characters other than
	 * digits, blanks, "/", "-", "(", ")" and "+", or without any digit.
	 *
	 * @param value the phone number
	 * @param prefix receives the prefix (empty when the text has no separator)
	 * @param number receives the number's digits
	 * @return true when the text is a phone number and the builders were filled
	 */
	public boolean parsePhoneNumberTheDMPWay(String value, StringBuilder prefix, StringBuilder number) {
		// Checked on the untrimmed value; blanks are allowed characters, so surrounding blanks
		// pass.
		if (!PHONE_CHARACTERS.matcher(value).matches()) {
			return false;
		}
		StringBuilder rest = new StringBuilder();
		separatePhoneNumber(value, prefix, rest);
		// Only the number part is reduced to digits: "(0221) 12 34-56" gives "123456".
		number.append(rest.toString().replaceAll("[^\\d]", ""));
		return true;
	}
}
