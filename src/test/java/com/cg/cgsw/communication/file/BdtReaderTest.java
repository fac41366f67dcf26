/*
 * Checks the BDT reader against files that are built field by field. It covers how patient,
 * doctor, practice and lab objects are filled from field ids, and how the file's interface version
 * is compared with the one expected in dmp.bdt.version. It also covers how bad or too long values
 * are rejected, dropped or shortened. Reading sets static start parameters such as the active LANR
 * and the KIM flag, so the test that changes them restores them.
 */
package com.cg.cgsw.communication.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.dmp.objectcollection.dto.DtoDoctorShow;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientShow;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPracticeShow;
import com.cg.cgsw.dmp.objectcollection.dto.DtoStartParameter;
import com.cg.cgsw.dmp.objectcollection.dto.enums.ERecordtype;
import com.cg.cgsw.dmp.objectcollection.entities.Laboratory;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.Period;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads BDT hand-over files that the tests write.
 */
class BdtReaderTest {

	@TempDir
	Path dir;

	/**
	 * Writes the fields "id=value" as BDT lines (IBM850, CR LF) and reads the file.
	 */
	private BdtReader read(String... fields) throws Exception {
		StringBuilder bdt = new StringBuilder();
		for (String field : fields) {
			String[] part = field.split("=", 2);
			bdt.append(String.format("%03d%s%s\r\n", part[0].length() + part[1].length() + 5, part[0], part[1]));
		}
		Path file = dir.resolve("test.bdt");
		Files.write(file, bdt.toString().getBytes("IBM850"));
		return new BdtReader(file.toString());
	}

	@Test
	void readsPatientDoctorAndPractice() throws Exception {
		// Reading sets the active LANR from field 0212 as a side effect, so the previous value is
		// kept and restored.
		String activeLanr = DtoStartParameter.getActiveLANR();
		try {
			// Field 4109 marks the patient as read from the card. 0203 holds the doctor's whole
			// name, which is split into title, first, additional and last name, and 0205 is split
			// into street and house number.
			BdtReader reader = read("8000=6300", "0110=2.0", "0201=123456789", "0203=Dr. med. Hans von Berg",
					"0205=Hauptstraße 12a", "0208=0221/123456", "0209=02219876", "0212=987654321", "0250=Praxis am Dom",
					"3101=Müller", "3102=Erika", "3103=24121975", "3107=Lindenweg", "3110=W", "3626=0221/556677",
					"4106=00", "4109=01032024");
			assertTrue(reader.isBdtVersionPresent());

			DtoPatientShow patient = reader.getPatient();
			assertEquals("Müller", patient.getLastname());
			assertEquals("Erika", patient.getFirstname());
			assertEquals("24.12.1975", patient.getBirthday());
			// The age depends on today's date, so the expected value is computed the same way.
			assertEquals(String.valueOf(Period.between(LocalDate.of(1975, 12, 24), LocalDate.now()).getYears()),
					patient.getAge());
			// The gender letter W comes back lower-cased.
			assertEquals("w", patient.getGender());
			assertEquals("Lindenweg", patient.getContacts()[0].getStreet());
			// The phone 0221/556677 is split at the slash into prefix 0221 and number 556677.
			assertEquals("0221", patient.getContacts()[0].getPhonePrefix());
			assertEquals("556677", patient.getContacts()[0].getPhone());
			assertEquals(ERecordtype.CARDREAD.getRecordNumber(), patient.getRecordtyp());

			DtoDoctorShow doctor = reader.getDoctor();
			assertEquals("Dr. med. Hans von Berg", String.join(" ", doctor.getTitle(), doctor.getFirstname(),
					doctor.getAdditonalname(), doctor.getLastname()));
			assertEquals("987654321", doctor.getLanrs().get(0));
			assertEquals("987654321", DtoStartParameter.getActiveLANR());

			DtoPracticeShow practice = reader.getPractice();
			assertEquals("123456789", practice.getNumber());
			assertEquals("Hauptstraße", practice.getStreet());
			assertEquals("12a", practice.getStreetnr());
			// 0208 is split at its slash, and the fax 02219876 from 0209, which has no separator,
			// still comes back as prefix 0221 and number 9876.
			assertEquals("0221 123456 0221 9876", String.join(" ", practice.getPhonePrefix(), practice.getPhone(),
					practice.getFaxPrefix(), practice.getFax()));
			assertEquals("Praxis am Dom", practice.getPracticeName());

			// without 4109 the patient was typed in; without patient fields there is no patient
			assertEquals(ERecordtype.MANUALLY_INSERTED.getRecordNumber(),
					read("3101=Muster", "4106=00").getPatient().getRecordtyp());
			assertNull(read("0201=123456789").getPatient());

			// the KIM flag follows each file's field 9614
			read("9614=1");
			assertTrue(DtoStartParameter.isKimActivatedInAIS());
			read("9614=0");
			assertFalse(DtoStartParameter.isKimActivatedInAIS());

			// each read closes the file
			Path bdt = dir.resolve("test.bdt").toRealPath();
			// Relies on the Linux /proc file system: no open descriptor of this process may
			// resolve to the BDT file after reading.
			try (DirectoryStream<Path> fds = Files.newDirectoryStream(Path.of("/proc/self/fd"))) {
				for (Path fd : fds) {
					assertFalse(bdt.equals(fd.toFile().getCanonicalFile().toPath()), "still open");
				}
			}
		} finally {
			DtoStartParameter.setActiveLANR(activeLanr);
		}
	}

	@Test
	void checksTheInterfaceVersion() throws Exception {
		// The expected interface version is 2.5; files with major version 2 pass, and other majors
		// throw.
		System.setProperty("dmp.bdt.version", "2.5");
		try {
			// equal, higher minor, lower minor (only logged), the three-digit id "110" fixed up to 0110
			for (String version : new String[] { "0110=2.5", "0110=2.7", "0110=2.1", "110=2.7" }) {
				assertTrue(read(version).isBdtVersionPresent(), version);
			}
			// a version that is no number is only logged
			assertFalse(read("0110=abc").isBdtVersionPresent());

			// Version 1.5 has a lower major version, so it throws with the too-old texts and both
			// values; 3.0 throws with the too-new texts.
			BdtException older = assertThrows(BdtException.class, () -> read("0110=1.5"));
			assertTrue(older.getMessage().startsWith(BdtException.AIS_TO_OLD + BdtException.BDT_FILE_TO_OLD));
			assertTrue(older.getMessage().contains("Gelesener Wert: 1.5 - Erwarteter Wert : 2.5"));
			BdtException newer = assertThrows(BdtException.class, () -> read("110=3.0"));
			assertTrue(newer.getMessage().startsWith(BdtException.AIS_TO_NEW + BdtException.BDT_FILE_TO_NEW));
		} finally {
			System.clearProperty("dmp.bdt.version");
		}
	}

	@Test
	void rejectsUnknownGenderAndMissingCostUnitArea() throws Exception {
		// U is not accepted as a gender and throws, while un is read as n.
		BdtException gender = assertThrows(BdtException.class, () -> read("3101=Muster", "3110=U", "4106=00"));
		assertEquals(BdtException.SEX_UNDEFINED, gender.getMessage());
		assertEquals("n", read("3101=Muster", "3110=un", "4106=00").getPatient().getGender());

		// Patient fields without field 4106 throw a ParseException with offset 1 whose message
		// ends with the field id.
		ParseException area = assertThrows(ParseException.class, () -> read("3101=Muster", "3110=m"));
		assertEquals(1, area.getErrorOffset());
		assertTrue(area.getMessage().endsWith(BdtReader.BDT_FIELD + " 4106"));
	}

	@Test
	void skipsOverlongFieldsAfterShorteningPhoneNumbers() throws Exception {
		// The ten-digit 0201 and the 46-character last name are too long, so both fields are
		// dropped and read as null, while the first name after them is still read.
		BdtReader reader = read("0201=1234567890", "0208=0221 12 34 56 78 90 12 34", "3101=" + "x".repeat(46),
				"3102=Erika", "3626=0221/1234567890123456789012345", "4106=00");
		assertNull(reader.getPractice().getNumber());
		assertNull(reader.getPatient().getLastname());
		assertEquals("Erika", reader.getPatient().getFirstname());
		// blanks removed: kept whole; still too long: cut to 25 characters
		assertEquals("0221 12345678901234", reader.getPractice().getPhonePrefix() + " " + reader.getPractice().getPhone());
		// The 30 characters of 0221/1234567890123456789012345 are cut to 25, leaving prefix 0221
		// and a 20-digit number.
		assertEquals("12345678901234567890", reader.getPatient().getContacts()[0].getPhone());
	}

	@Test
	void fillsTheLabValueSelectedBy8410() throws Exception {
		// Each 8410 chooses the lab value that the following 8420 and 8421 fill; the second 6230
		// leaves the blood pressure 120/80 unchanged.
		Laboratory lab = read("6230=120/80", "6230=130", "8410=hba1c", "8420=6.8", "8421=%", "8410=LDL", "8420=123",
				"4110=31122026", "8421=mg/dl", "8410=XYZ", "8420=99", "4106=00").getLaboratory();
		assertEquals("120/80", lab.getBloodPressureSys() + "/" + lab.getBloodPressureDiast());
		Map<String, Laboratory.LabValue> values = lab.getLabValueMap();
		// The key hba1c is stored upper-cased as HBA1C.
		assertEquals("6.8 %", values.get("HBA1C").getValue() + " " + values.get("HBA1C").getUnit());
		// 4110 ends the block, an unknown key selects nothing
		assertEquals("123", values.get("LDL").getValue());
		assertNull(values.get("LDL").getUnit());
		assertTrue(values.values().stream().noneMatch(value -> "99".equals(value.getValue())));
	}
}
