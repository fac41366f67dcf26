package com.cg.cgsw.utilities.separator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Splits a full name, e.g. "Prof. Dr. med. Hans Peter von der Heide", into title ("Prof. Dr.
 * med."), first name ("Hans Peter"), additional name ("von der") and last name ("Heide").
 */
public class NameSeparator {

	/**
	 * Name words that stand between first and last name.
	 */
	private static final Set<String> ADDITIONAL_NAME_WORDS = new HashSet<String>(Arrays.asList("von", "vom", "van",
			"de", "del", "della", "der", "den", "des", "di", "da", "du", "la", "le", "ten", "ter", "zu", "zum", "zur",
			"auf", "dem"));

	/**
	 * Splits the name. Leading words of more than one letter that end with "." ("Dr.", "Prof.",
	 * "med.", "Dipl.-Med.") form the title. Of the remaining words the last is the last name and the
	 * others the first name; words like "von", "van", "de" form the additional name, the words
	 * before them the first name and the words after them the last name. A single word is the last name. A blank text
	 * leaves all builders empty.
	 *
	 * @param fullName the full name
	 * @param firstName receives the first name
	 * @param lastName receives the last name
	 * @param title receives the title
	 * @param additionalName receives the additional name
	 * @throws IllegalArgumentException if the text holds a title but no name
	 */
	public void separateFullName(String fullName, StringBuilder firstName, StringBuilder lastName, StringBuilder title,
			StringBuilder additionalName) {
		String text = fullName.trim();
		if (text.isEmpty()) {
			return;
		}
		String[] words = text.split("\\s+");

		int start = 0;
		// length > 2 keeps a one-letter initial such as "H." in the name; "Dr." is the shortest
		// title word.
		while (start < words.length && words[start].length() > 2 && words[start].endsWith(".")) {
			start++;
		}
		if (start == words.length) {
			// e.g. "Dr. med." alone.
			throw new IllegalArgumentException("The name '" + fullName + "' holds no name after the title");
		}
		join(title, words, 0, start);

		// The additional name starts at the first such word and must be followed by a last name.
		int additionalStart = -1;
		// Stops before the last word so it stays the last name: "Hans von" gives first name "Hans"
		// and last name "von".
		for (int i = start; i < words.length - 1; i++) {
			if (ADDITIONAL_NAME_WORDS.contains(words[i].toLowerCase())) {
				additionalStart = i;
				break;
			}
		}
		if (additionalStart < 0) {
			join(firstName, words, start, words.length - 1);
			lastName.append(words[words.length - 1]);
			return;
		}
		int lastStart = additionalStart;
		// Also stops before the last word: "Hans von der" gives additional name "von" and last
		// name "der".
		while (lastStart < words.length - 1 && ADDITIONAL_NAME_WORDS.contains(words[lastStart].toLowerCase())) {
			lastStart++;
		}
		// Possibly empty: "von Heide" gives no first name.
		join(firstName, words, start, additionalStart);
		join(additionalName, words, additionalStart, lastStart);
		// The last name runs to the end: "Anna von Heide Schmidt" gives the last name "Heide
		// Schmidt".
		join(lastName, words, lastStart, words.length);
	}

	private void join(StringBuilder target, String[] words, int from, int to) {
		for (int i = from; i < to; i++) {
			if (target.length() > 0) {
				target.append(' ');
			}
			target.append(words[i]);
		}
	}
}
