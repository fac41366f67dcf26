/*
 * Runs the serial-letter writer end to end. A registry file marks the word processor as installed,
 * java.io.tmpdir points at the temp dir, and a master with <<...>> placeholders lies in a folder
 * whose name has two spaces. The writer must produce SerialLetter.csv with a header and one
 * CRLF-separated row per letter, each 53 semicolon-separated fields. A helper it starts then fills
 * SerialLetter_letters.txt from the master. A last call whose temp dir does not exist must report
 * failure.
 */
package com.cg.cgsw.communication.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.dmp.objectcollection.dto.DtoSerialLetter;
import com.cg.cgsw.dmp.objectcollection.dto.DtoSerialLetter.DocumentationAppointment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MicrosoftWordTest {

	/**
	 * Both old values are read when the instance is built, before the test changes them, so
	 * restore can undo the changes afterwards.
	 */
	private final String oldRegistry = System.getProperty("dmp.registry.file");

	private final String oldTmp = System.getProperty("java.io.tmpdir");

	@AfterEach
	void restore() {
		System.setProperty("java.io.tmpdir", oldTmp);
		if (oldRegistry == null) {
			System.clearProperty("dmp.registry.file");
		} else {
			System.setProperty("dmp.registry.file", oldRegistry);
		}
	}

	@Test
	void serialLetterCsvIsMergedByTheHelper(@TempDir Path dir) throws Exception {
		System.setProperty("dmp.registry.file", Files.writeString(dir.resolve("registry.txt"),
				"[HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Office\\Word\\InstallRoot]\n").toString());
		System.setProperty("java.io.tmpdir", dir.toString());
		// The doubled space in the folder name checks that the master's path reaches the helper
		// intact.
		Path master = Files.writeString(Files.createDirectories(dir.resolve("my  masters")).resolve("master.txt"),
				"<<PAT_VORNAME>> <<PAT_NAME>>|<<PR_Strasse>>|<<DOKU_TERMINPLAN>>|<<DOKU_DMP_ART_NUM>>|<<PAT_GESCHLECHT>>");
		DtoSerialLetter anna = new DtoSerialLetter();
		anna.setPatientFirstName("Anna");
		anna.setPatientLastName("Berg");
		anna.setPatientSex("w");
		anna.setPraxisStreet("Hauptstr.");
		anna.setPraxisStreetNr("5");
		anna.setDocumentationAppointments(List.of(new DocumentationAppointment("DM2", "01.04.2025"),
				new DocumentationAppointment("KHK", "02.05.2025")));
		// The second letter sets only last name and sex, so the expected output shows how unset
		// fields come out.
		DtoSerialLetter otto = new DtoSerialLetter();
		otto.setPatientLastName("Kurz");
		otto.setPatientSex("m");

		assertTrue(new MicrosoftWord().createSerialLetter(new ArrayList<>(List.of(anna, otto)), master.toFile()));

		String[] lines = Files.readString(dir.resolve("SerialLetter.csv")).split("\r\n");
		// Header plus two letters gives three lines.
		assertEquals(3, lines.length);
		assertTrue(lines[0].startsWith("[Pos;PR_BSNR;PR_Praxisname1;"));
		for (String line : lines) {
			// Limit -1 keeps trailing empty fields, so a row whose last columns are blank still
			// counts 53.
			assertEquals(53, line.split(";", -1).length);
		}
		// the helper is not waited for: it has run once its letters are there
		Path letters = dir.resolve("SerialLetter_letters.txt");
		// Polls in 50 ms steps for up to 10 seconds, while the file is missing or still empty,
		// because the helper runs on its own.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
				&& (!Files.exists(letters) || Files.size(letters) == 0);) {
			Thread.sleep(50);
		}
		// Letters are split by a form feed and newline. The appointment placeholder becomes "type
		// am date" entries joined by ", ", the art-number placeholder becomes the types alone, and
		// sex is upper-cased. For the second letter the empty first name leaves a leading space
		// and the empty street and number leave a single space.
		assertEquals("Anna Berg|Hauptstr. 5|DM2 am 01.04.2025, KHK am 02.05.2025|DM2, KHK|W\f\n Kurz| |||M",
				Files.readString(letters));

		// a CSV that cannot be written is no success
		System.setProperty("java.io.tmpdir", dir.resolve("gone").toString());
		assertFalse(new MicrosoftWord().createSerialLetter(new ArrayList<>(List.of(anna)), master.toFile()));
	}
}
