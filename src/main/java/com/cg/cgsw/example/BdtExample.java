package com.cg.cgsw.example;

import com.cg.cgsw.communication.file.BdtReader;
import com.cg.cgsw.communication.file.BdtWriter;
import com.cg.cgsw.dmp.objectcollection.dto.DtoDoctorShow;
import com.cg.cgsw.dmp.objectcollection.dto.DtoDocumentationBdt;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientShow;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPracticeShow;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;

import java.io.File;
import java.util.Collections;

import org.joda.time.LocalDate;

/**
 * The library's short example: reads the BDT hand-over file given on the command line (IBM850),
 * prints the patient, doctor and practice found in it and writes the BDT export of one
 * documentation (DM2, id 1, complete, signed today) as "export.bdt" next to it.
 * <p>
 * From the repository root:
 * {@code mvn -q compile exec:java -Dexec.mainClass=com.cg.cgsw.example.BdtExample -Dexec.args=patient.bdt}
 */
public final class BdtExample {

	private BdtExample() {
	}

	/**
	 * @param args
	 *            the path of the BDT file
	 * @throws Exception
	 *             when the file cannot be read or is rejected (BdtException, ParseException)
	 */
	public static void main(String[] args) throws Exception {
		// Exactly one argument; anything else prints the usage and ends without reading a file.
		if (args.length != 1) {
			System.out.println("Usage: BdtExample <file.bdt>");
			return;
		}
		BdtReader reader = new BdtReader(args[0]);

		DtoPatientShow patient = reader.getPatient();
		// A file without a patient gives null here; doctor and practice below are used without
		// such a check.
		if (patient == null) {
			System.out.println("Patient:  none");
		} else {
			System.out.println("Patient:  " + join(patient.getFirstname(), patient.getLastname()) + ", born "
					+ patient.getBirthday() + ", gender " + patient.getGender());
		}
		DtoDoctorShow doctor = reader.getDoctor();
		// get(0) takes the first LANR and throws on an empty list.
		System.out.println("Doctor:   " + join(doctor.getTitle(), doctor.getFirstname(), doctor.getAdditonalname(),
				doctor.getLastname()) + ", LANR " + doctor.getLanrs().get(0));
		DtoPracticeShow practice = reader.getPractice();
		// join with a single part turns a null practice name into an empty text instead of "null".
		System.out.println("Practice: " + join(practice.getPracticeName()) + ", BSNR " + practice.getNumber() + ", "
				+ join(practice.getStreet(), practice.getStreetnr()));

		// getAbsoluteFile first, so a bare name like "patient.bdt" still has a parent directory to
		// write next to.
		File export = new File(new File(args[0]).getAbsoluteFile().getParentFile(), "export.bdt");
		DtoDocumentationBdt documentation = new DtoDocumentationBdt(EDmpModule.DM2, 1, true, LocalDate.now(), null,
				null);
		new BdtWriter(export.getPath()).printDocumentation(Collections.singletonList(documentation));
		System.out.println("Export:   " + export.getPath());
	}

	/**
	 * Joins the parts that are set with blanks.
	 */
	private static String join(String... parts) {
		StringBuilder text = new StringBuilder();
		for (String part : parts) {
			if (part != null && !part.isEmpty()) {
				// A blank goes only between set parts, so ("Dr.", null, "Heide") gives "Dr.
				// Heide", with no leading or double blank.
				text.append(text.length() > 0 ? " " : "").append(part);
			}
		}
		return text.toString();
	}
}
