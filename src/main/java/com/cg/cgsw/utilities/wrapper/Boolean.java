package com.cg.cgsw.utilities.wrapper;

/**
 * Reads boolean values from texts as other programs send them.
 */
public final class Boolean {

	private Boolean() {
	}

	/**
	 * True for "true" and "1" (case and surrounding blanks ignored); false for any other text and
	 * for null.
	 *
	 * @param value the text, may be null
	 * @return the boolean value
	 */
	public static boolean valueOf(String value) {
		if (value == null) {
			return false;
		}
		String text = value.trim();
		// Only the trimmed text is compared, so " 1 " is true while "01" or "yes" is false.
		return text.equalsIgnoreCase("true") || text.equals("1");
	}
}
