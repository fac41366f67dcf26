/*
 * Checks how SerialCardReaderParser turns a card reader file in BDT form into a Patient. Each test
 * writes the file through read, which prefixes every field line with its length. It then parses
 * the file with a fresh parser and returns getPatient(), which is null when the file yields no
 * patient.
 */
package com.cg.cgsw.device.cardreader.serial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cg.cgsw.dmp.objectcollection.entities.Patient;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads card reader files that the tests write.
 */
class SerialCardReaderParserTest {

	@TempDir
	Path dir;

	/**
	 * Writes the fields "id=value" as BDT lines (IBM850, CR LF), reads the file and gives the patient.
	 */
	private Patient read(String... fields) throws Exception {
		StringBuilder bdt = new StringBuilder();
		for (String field : fields) {
			String[] part = field.split("=", 2);
			// The length covers three digits, the four-digit id, the value and CR LF: "3110=M"
			// becomes 0103110M plus CR LF, 1 + 9 = 10 characters.
			bdt.append(String.format("%03d%s%s\r\n", part[1].length() + 9, part[0], part[1]));
		}
		Path file = dir.resolve("card.bdt");
		// IBM850 uses one byte per character, so the character count in the length prefix matches
		// the bytes, umlauts included.
		Files.write(file, bdt.toString().getBytes("IBM850"));
		SerialCardReaderParser parser = new SerialCardReaderParser();
		parser.read(file.toString());
		return parser.getPatient();
	}

	@Test
	void readsTheCardIntoAPatient() throws Exception {
		Patient patient = read("8000=0102", "3101=Schäfer", "3110=M", "3105=X987654321", "3112=50667", "3113=Köln",
				"4106=02", "4109=05032024");
		assertEquals("Schäfer", patient.getPerson().getLastname());
		assertEquals("m", patient.getPerson().getSex());
		assertEquals("X987654321", patient.getCard().getInsurancePolicyNumber());
		assertEquals("05.03.2024", patient.getCard().getDateofread());
		assertEquals("02", patient.getCard().getCostUnitString());
		assertEquals("Köln", patient.getPrimAddress().getCity());

		assertNull(read("3101=Schäfer", "4106=00"));
	}

	@Test
	void appliesTheCostUnitRulesInOrder() throws Exception {
		// expected cost unit, then the fields besides the policy number
		String[][] cases = { { "00" }, { "01", "4106=02", "4131=7" }, { "01", "4106=02", "4131=8" },
				{ "00", "4106=02", "4131=4" }, { "02", "4106=00", "4131=6" },
				{ "00", "4106=02", "4109=05032024", "4132=1" }, { "02", "4106=02", "4132=1" },
				{ "02", "4106=02", "4109=05032024", "4131=6", "4132=1" } };
		for (String[] fields : cases) {
			String expected = fields[0];
			// The expected value is taken first, then its slot is reused for the policy field
			// 3119=X1, so each case is that field plus the rest. For example, adding 4131=6 to
			// 4106=02, 4109 and 4132=1 turns 00 into 02.
			fields[0] = "3119=X1";
			assertEquals(expected, read(fields).getCard().getCostUnitString(), String.join(" ", fields));
		}
	}
}
