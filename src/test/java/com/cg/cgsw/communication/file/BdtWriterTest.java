/*
 * Checks that the BDT writer replaces an existing file with a documentation export. It writes an
 * 8000 record of type 6200, a 6200 line with today's date, and one 6220 line per documentation.
 * Only the entry whose last value is 3.2 is followed by a 6299 line; the entries with 2.0 and null
 * get none.
 */
package com.cg.cgsw.communication.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cg.cgsw.dmp.objectcollection.dto.DtoDocumentationBdt;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;
import com.cg.cgsw.utilities.date.UseCalendar;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Writes a BDT export and reads it back.
 */
class BdtWriterTest {

	@Test
	void writesTheDocumentationExport(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("export.bdt");
		// The old content must be gone afterwards, so the writer overwrites the file and does not
		// append to it.
		Files.writeString(file, "old content");
		LocalDate signed = new LocalDate(2024, 3, 1);
		new BdtWriter(file.toString()).printDocumentation(List.of(
				new DtoDocumentationBdt(EDmpModule.DM2, 42, true, signed, new LocalDate(2024, 3, 2), 2.0),
				new DtoDocumentationBdt(EDmpModule.RA, 7, false, signed, null, 3.2),
				new DtoDocumentationBdt(EDmpModule.RA, 8, false, null, null, null)));

		// A 6220 line pads the module to five characters and the number to 19 digits, then writes
		// flag 1 or 0 and two dates, each missing date as ten blanks: 7+5+19+3+10+1+10 = 55
		// characters, plus CR LF makes 57.
		List<String> lines = List.of("01380006200", "0196200" + UseCalendar.getToday(),
				"0576220DM2  0000000000000000042 1 01.03.2024 02.03.2024",
				"0576220RA   0000000000000000007 0 01.03.2024           ", "01262993.2",
				"0576220RA   0000000000000000008 0                      ");
		// every line ends in CR LF on every platform
		assertEquals(String.join("\r\n", lines) + "\r\n", Files.readString(file));
		// the record length counts the line and CR LF
		for (String line : lines) {
			assertEquals(line.length() + 2, Integer.parseInt(line.substring(0, 3)), line);
		}
	}
}
