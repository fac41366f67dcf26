/*
 * Tests PraxisTimerWrapper against a text file named by timer.data and a registry file giving
 * LocalVersion. In that file, A lines are appointments (patient id, appointment id, date, start,
 * end, service, practitioner, room, note, last and first name), T lines are treatments and K lines
 * chains. LocalVersion 4.13 or higher counts as supporting DMP. Without the registry file every
 * query returns an empty list and activation writes no log. The split on [~#~] and the choice of
 * the next appointment per patient are tested separately.
 */
package com.cg.cgsw.communication.praxisTimer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.dmp.objectcollection.dto.DtoAppointment;
import com.cg.cgsw.dmp.objectcollection.dto.DtoTimerTreatmentModul;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PraxisTimerWrapperTest {

	@TempDir
	Path dir;
	private String registryBefore;

	@BeforeEach
	void setUp() throws Exception {
		// Saved so tearDown can clear or restore it.
		registryBefore = System.getProperty("dmp.registry.file");
		System.setProperty("dmp.registry.file", dir.resolve("registry.txt").toString());
		System.setProperty("timer.data", dir.resolve("timer.txt").toString());
		// Three patients: T099 of patient 17 lies before every window used below, and patient 40
		// is never asked for.
		Files.write(dir.resolve("timer.txt"), Arrays.asList(
				"A;17;T100;02.03.2026;09:30;10:00;Kontrolle;Dr. Berg;Raum 1;nüchtern;Meyer;Anna",
				"A;17;T101;02.03.2026;08:00;08:15;Blutabnahme;Dr. Berg;Labor;;Meyer;Anna",
				"A;17;T099;10.01.2026;11:00;11:30;Schulung;Fr. Kurz;Raum 2;;Meyer;Anna",
				"A;23;T200;05.03.2026;14:00;14:20;Kontrolle;Dr. Berg;Raum 1;;Schulz;Paul",
				"A;40;T300;03.03.2026;10:00;10:10;Impfung;Dr. Berg;Raum 3;;Roth;Eva",
				"T;5;Zucker;1", "T;3;Blutdruck;0", "K;9;Diabetes Kette", "K;8;Aufnahme Kette"));
	}

	@AfterEach
	void tearDown() {
		if (registryBefore == null) {
			System.clearProperty("dmp.registry.file");
		} else {
			System.setProperty("dmp.registry.file", registryBefore);
		}
		System.clearProperty("timer.data");
	}

	/**
	 * Rewrites the whole file, so each call replaces the version set before.
	 */
	private void version(String version) throws Exception {
		Files.write(dir.resolve("registry.txt"), Arrays.asList("[HKEY_LOCAL_MACHINE\\SOFTWARE\\CompuGROUP\\PraxisTimer]",
				"LocalVersion=" + version));
	}

	private static Date date(String text) throws Exception {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(text);
	}

	/**
	 * Flattens an appointment into one string so whole lists compare with a single assert.
	 */
	private static String text(DtoAppointment a) {
		return a.getTimerIdPatient() + "|" + a.getTimerIdAppointment() + "|" + a.getDatum() + "|" + a.getStartTime()
				+ "|" + a.getEndTime() + "|" + a.getLeistung() + "|" + a.getBehandler() + "|" + a.getZimmer() + "|"
				+ a.getNotiz() + "|" + a.getLastName() + "|" + a.getFirstName();
	}

	@Test
	void appointmentsAndTreatmentsComeFromTheTimer() throws Exception {
		version("4.13");
		PraxisTimerWrapper wrapper = new PraxisTimerWrapper();
		assertTrue(wrapper.isAvailable());

		// Patients 17 and 23 in the window give T100, T101 and T200; T099 is earlier and patient
		// 40 is not requested.
		List<DtoAppointment> recall = wrapper.holeRecallListe(Arrays.asList(17, 23), date("01.03.2026 00:00"),
				date("31.03.2026 00:00"));
		// The order follows the file, not start time: T100 at 09:30 comes before T101 at 08:00.
		// Dates come back ISO-formatted and times with milliseconds.
		assertEquals(Arrays.asList("17|T100|2026-03-02|09:30:00.000|10:00:00.000|Kontrolle|Dr. Berg|Raum 1|nüchtern|Meyer|Anna",
				"17|T101|2026-03-02|08:00:00.000|08:15:00.000|Blutabnahme|Dr. Berg|Labor||Meyer|Anna",
				"23|T200|2026-03-05|14:00:00.000|14:20:00.000|Kontrolle|Dr. Berg|Raum 1||Schulz|Paul"),
				recall.stream().map(PraxisTimerWrapperTest::text).collect(Collectors.toList()));
		// From this start date patient 17 has the same two appointments; T099 lies before it.
		List<DtoAppointment> termine = wrapper.holeTermineAsString(17, date("01.02.2026 00:00"));
		assertEquals(text(recall.get(0)), text(termine.get(0)));
		assertEquals(text(recall.get(1)), text(termine.get(1)));
		assertEquals(2, termine.size());

		// Sorted by type, then id. Treatments carry their own type (0 for id 3, 1 for id 5), and
		// chains get type 2, so id 8 comes before id 9, unlike the file order.
		assertEquals(Arrays.asList("0 3 Blutdruck", "1 5 Zucker", "2 8 Aufnahme Kette", "2 9 Diabetes Kette"),
				wrapper.getTreatmentsAsString().stream().map((DtoTimerTreatmentModul t) -> t.getTreatmentType() + " "
						+ t.getTreatmentId() + " " + t.getTreatmentName()).collect(Collectors.toList()));
		// Activation is logged as one line in timer.txt.log next to the data file.
		wrapper.aktiviereTimer();
		assertEquals(Collections.singletonList("AktiviereTimer"), Files.readAllLines(dir.resolve("timer.txt.log")));
	}

	@Test
	void versionCheck() throws Exception {
		// 4.13 and 5.0 are supported; a lower minor, a lower major, a missing minor and a
		// non-numeric part are not.
		for (String v : new String[] { "4.13", "5.0" }) {
			version(v);
			assertTrue(new PraxisTimerWrapper().supportsDMP(), v);
		}
		for (String v : new String[] { "4.12", "3.99", "4", "x.1" }) {
			version(v);
			assertFalse(new PraxisTimerWrapper().supportsDMP(), v);
		}
		// Removing the registry file makes the version null and every call below fall back to
		// empty results.
		Files.delete(dir.resolve("registry.txt"));
		PraxisTimerWrapper missing = new PraxisTimerWrapper();
		assertNull(PraxisTimerWrapper.getPTVersion());
		assertFalse(missing.isAvailable());
		assertFalse(missing.supportsDMP());
		assertTrue(missing.holeRecallListe(Arrays.asList(17), date("01.01.2026 00:00"), date("31.12.2026 00:00")).isEmpty());
		assertTrue(missing.holeTermineAsString(17, date("01.01.2026 00:00")).isEmpty());
		assertTrue(missing.getTreatmentsAsString().isEmpty());
		missing.aktiviereTimer();
		assertFalse(Files.exists(dir.resolve("timer.txt.log")));
	}

	@Test
	void getTimerArrayElements() {
		PraxisTimerCommunication communication = new PraxisTimerCommunication();
		// The part before the first separator is dropped, inner empty parts stay, and a trailing
		// separator yields a trailing empty element; empty input gives an empty array.
		assertArrayEquals(new String[] { "a", "", "b" }, communication.getTimerArrayElements("[~#~]a[~#~][~#~]b"));
		assertArrayEquals(new String[] { "b", "" }, communication.getTimerArrayElements("a[~#~]b[~#~]"));
		assertArrayEquals(new String[0], communication.getTimerArrayElements(""));
	}

	private static DtoAppointment appointment(int patient, String id, String day, String time) {
		// Only patient, id, day and start time are set; the rest keep the builder's defaults.
		DtoAppointment a = DtoAppointment.builder().build();
		a.setTimerIdPatient(patient);
		a.setTimerIdAppointment(id);
		a.setDatum(LocalDate.parse(day));
		a.setStartTime(LocalTime.parse(time));
		return a;
	}

	@Test
	void nextFilteredAppointmentIsTheEarliestOfThePatientOnALaterDay() throws Exception {
		// Each id names where that appointment lies relative to the reference times used below.
		List<DtoAppointment> list = Arrays.asList(appointment(17, "later", "2026-03-04", "08:00"),
				appointment(17, "nineThirty", "2026-03-02", "09:30"), appointment(23, "other", "2026-03-02", "07:00"),
				appointment(17, "eight", "2026-03-02", "08:00"), appointment(17, "sameDay", "2026-03-01", "18:00"),
				appointment(17, "before", "2026-02-27", "08:00"));
		PraxisTimerWrapper wrapper = new PraxisTimerWrapper();
		// At noon of the first day, "sameDay" at 18:00 is skipped because only later days count.
		// On the next day 08:00 beats 09:30, and patient 23's 07:00 belongs to someone else.
		assertEquals("eight", wrapper.getNextFilteredAppointment(list, 17, date("01.03.2026 12:00")).getTimerIdAppointment());
		// Even from midnight of the second day, that day's appointments no longer count, so the
		// next is "later".
		assertEquals("later", wrapper.getNextFilteredAppointment(list, 17, date("02.03.2026 00:00")).getTimerIdAppointment());
		// Nothing of patient 17 lies after the last day.
		assertNull(wrapper.getNextFilteredAppointment(list, 17, date("04.03.2026 00:00")));
		assertNull(wrapper.getNextFilteredAppointment(list, 99, date("01.01.2026 00:00")));
		assertNull(wrapper.getNextFilteredAppointment(Collections.emptyList(), 17, date("01.01.2026 00:00")));
		// A null list gives null rather than an exception.
		assertNull(wrapper.getNextFilteredAppointment(null, 17, date("01.01.2026 00:00")));
	}
}
