package com.cg.cgsw.utilities.typechecker;

/**
 * Checks that texts hold whole numbers.
 */
public class IntegerChecker {

	/**
	 * Checks that the value is a whole number.
	 *
	 * @param value the text to check
	 * @return the number
	 * @throws NumberFormatException if the value is not a whole number
	 */
	public int checkInteger(String value) {
		return Integer.parseInt(value);
	}

	/**
	 * Checks that the value is a whole number of exactly the given number of characters, e.g. a
	 * nine-digit LANR.
	 *
	 * @param value the text to check
	 * @param length the required length
	 * @return the number
	 * @throws NumberFormatException if the value is not a whole number or has another length
	 */
	public int checkInteger(String value, int length) {
		// Parsing comes first, so a null or non-numeric value fails with the parse error before
		// its length is looked at.
		int number = checkInteger(value);
		// The length counts characters, not digits of the number: "007" passes a length of 3 and
		// gives 7, and a sign such as "+12" counts too.
		if (value.length() != length) {
			throw new NumberFormatException("The value '" + value + "' does not have a length of " + length);
		}
		return number;
	}
}
