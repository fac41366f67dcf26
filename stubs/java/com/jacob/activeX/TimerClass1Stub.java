// Stand-in for the appointment timer program's COM object TimerOLE.TimerClass1 (an outside Windows program): answers
// from a plain data file whose location is the system property timer.data (default
// ${user.home}/.timer-data.txt), read on every call; a missing file is a timer without appointments or
// treatments. Format (UTF-8, one record a line, fields separated by ';', blank lines and lines starting with '#'
// are skipped):
//   A;patId;apptId;dd.MM.yyyy;HH:mm;HH:mm;service;practitioner;room;note;lastName;firstName   an appointment
//   T;id;name;type                                                                             a treatment
//   K;id;name                                                                                  a chain of treatments
// Each call of AktiviereTimer appends the line "AktiviereTimer" to the file <data file>.log beside it.
package com.jacob.activeX;

import com.jacob.com.Variant;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The appointment timer's COM object. Its list methods return each column as one string in which every element is
 * preceded by the separator "[~#~]", written into the by-reference arguments.
 */
final class TimerClass1Stub {

	/** The ProgID the object is registered under. */
	static final String PROG_ID = "TimerOLE.TimerClass1";

	private static final String SEPARATOR = "[~#~]";

	private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy");

	// Field positions of an appointment line.
	private static final int PAT_ID = 1;
	private static final int APPT_ID = 2;
	private static final int DATE = 3;
	private static final int START = 4;
	private static final int END = 5;
	private static final int SERVICE = 6;
	private static final int PRACTITIONER = 7;
	private static final int ROOM = 8;
	private static final int NOTE = 9;
	private static final int LAST_NAME = 10;
	private static final int FIRST_NAME = 11;

	/**
	 * Runs a method of the object; method names are compared without regard to case, as COM does.
	 *
	 * @throws IllegalArgumentException
	 *             for a method the object does not have
	 */
	void invoke(String name, Variant[] args) {
		if ("HoleRecallListe".equalsIgnoreCase(name)) {
			holeRecallListe(args);
		} else if ("HoleTermineAsString".equalsIgnoreCase(name)) {
			holeTermineAsString(args);
		} else if ("GetTreatmentsAsString".equalsIgnoreCase(name)) {
			getTreatmentsAsString(args);
		} else if ("AktiviereTimer".equalsIgnoreCase(name)) {
			aktiviereTimer();
		} else {
			throw new IllegalArgumentException("Unknown name: " + name);
		}
	}

	/**
	 * Arguments: comma-separated patient ids, first and last day; out: ids (3), dates (4), start (5) and end
	 * times (6), services (7), practitioners (8), rooms (9), notes (13), patient ids (14), last (15) and first
	 * names (16) of the patients' appointments from the first to the last day.
	 */
	private void holeRecallListe(Variant[] args) {
		List<String> patIds = new ArrayList<>();
		for (String id : args[0].getStringRef().split(",")) {
			patIds.add(id.trim());
		}
		LocalDate from = toLocalDate(args[1].getDateRef());
		LocalDate to = toLocalDate(args[2].getDateRef());
		List<String[]> found = new ArrayList<>();
		for (String[] appointment : records("A")) {
			LocalDate date = LocalDate.parse(appointment[DATE], DATE_FORMAT);
			if (patIds.contains(appointment[PAT_ID]) && !date.isBefore(from) && !date.isAfter(to)) {
				found.add(appointment);
			}
		}
		putAppointments(args, found, 13);
		args[14].putStringRef(column(found, PAT_ID));
		args[15].putStringRef(column(found, LAST_NAME));
		args[16].putStringRef(column(found, FIRST_NAME));
	}

	/**
	 * Arguments: patient id, first day, the most appointments wanted (replaced by the number returned); out: ids
	 * (3), dates (4), start (5) and end times (6), services (7), practitioners (8), rooms (9), notes (13), last
	 * (14) and first names (15) of the patient's appointments from the first day on.
	 */
	private void holeTermineAsString(Variant[] args) {
		String patId = String.valueOf(args[0].getIntRef());
		LocalDate from = toLocalDate(args[1].getDateRef());
		short most = args[2].getShortRef();
		List<String[]> found = new ArrayList<>();
		for (String[] appointment : records("A")) {
			LocalDate date = LocalDate.parse(appointment[DATE], DATE_FORMAT);
			if (found.size() < most && appointment[PAT_ID].equals(patId) && !date.isBefore(from)) {
				found.add(appointment);
			}
		}
		args[2].putShortRef((short) found.size());
		putAppointments(args, found, 13);
		args[14].putStringRef(column(found, LAST_NAME));
		args[15].putStringRef(column(found, FIRST_NAME));
	}

	/**
	 * Out: treatment names (0), ids (1) and types (2), chain names (3) and ids (4).
	 */
	private void getTreatmentsAsString(Variant[] args) {
		List<String[]> treatments = records("T");
		List<String[]> chains = records("K");
		args[0].putStringRef(column(treatments, 2));
		args[1].putStringRef(column(treatments, 1));
		args[2].putStringRef(column(treatments, 3));
		args[3].putStringRef(column(chains, 2));
		args[4].putStringRef(column(chains, 1));
	}

	/**
	 * Brings the timer to the front; recorded as a line in the log file beside the data file.
	 */
	private void aktiviereTimer() {
		Path log = Paths.get(dataFile() + ".log");
		try {
			Files.write(log, Collections.singletonList("AktiviereTimer"), StandardCharsets.UTF_8,
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Writes the columns that both appointment lists give at positions 3 to 9 and the note column. */
	private static void putAppointments(Variant[] args, List<String[]> found, int notePosition) {
		args[3].putStringRef(column(found, APPT_ID));
		args[4].putStringRef(column(found, DATE));
		args[5].putStringRef(column(found, START));
		args[6].putStringRef(column(found, END));
		args[7].putStringRef(column(found, SERVICE));
		args[8].putStringRef(column(found, PRACTITIONER));
		args[9].putStringRef(column(found, ROOM));
		args[notePosition].putStringRef(column(found, NOTE));
	}

	/** Joins one field of the records, each preceded by the separator. */
	private static String column(List<String[]> records, int field) {
		StringBuilder text = new StringBuilder();
		for (String[] record : records) {
			text.append(SEPARATOR).append(record[field]);
		}
		return text.toString();
	}

	private static LocalDate toLocalDate(Date date) {
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static String dataFile() {
		return System.getProperty("timer.data",
				System.getProperty("user.home") + File.separator + ".timer-data.txt");
	}

	/** Gives the fields of the data file's lines of one kind, in the order of the file. */
	private static List<String[]> records(String kind) {
		Path file = Paths.get(dataFile());
		List<String[]> records = new ArrayList<>();
		if (!Files.exists(file)) {
			return records;
		}
		try {
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				String[] fields = line.split(";", -1);
				if (!line.trim().isEmpty() && !line.startsWith("#") && fields[0].trim().equals(kind)) {
					records.add(Arrays.stream(fields).map(String::trim).toArray(String[]::new));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return records;
	}
}
