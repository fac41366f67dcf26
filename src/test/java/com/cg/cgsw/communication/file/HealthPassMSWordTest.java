/*
 * Checks that the health pass job writes the pass data as a semicolon-separated CSV, with a header
 * line and one data line, into the system temporary folder. It also checks that the job hands that
 * CSV and a master document to a helper, which writes a letter file next to the CSV. The registry
 * file property points the job at a registry export holding a Word install key, and the previous
 * value is restored after each test.
 */
package com.cg.cgsw.communication.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.dmp.objectcollection.dto.DtoPassData;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EHealthPassType;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HealthPassMSWordTest {

	/**
	 * Read when the test instance is created, so the value from before the test can be put back
	 * afterwards.
	 */
	private final String old = System.getProperty("dmp.registry.file");

	@TempDir
	Path dir;

	@AfterEach
	void restore() {
		if (old == null) {
			System.clearProperty("dmp.registry.file");
		} else {
			System.setProperty("dmp.registry.file", old);
		}
	}

	@Test
	void yearlyAndQuarterlyPassAreHandedToTheHelper() throws Exception {
		System.setProperty("dmp.registry.file", Files.writeString(dir.resolve("registry.txt"),
				"[HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Office\\Word\\InstallRoot]\n").toString());
		DtoPassData data = new DtoPassData();
		data.setPASS_YEAR("2025");
		data.setDAY("07.03.2025");
		data.setMONTH("07.03.2025");
		data.setWIEGHT("80");
		data.setHBA1C("6,5");
		data.setPASS_TYPE(EHealthPassType.GENERAL);
		// In the yearly pass PASS_YEAR, WIEGHT and HBA1C fill the first, second and eighth column,
		// and every other column stays empty.
		String[] yearly = createPass(data, "jahrDiabetesPassData", "<<PASS_YEAR>> <<WIEGHT>> <<HBA1C>>");
		assertTrue(yearly[0].startsWith("PASS_YEAR;WIEGHT;BLOOD_PRESSURE_S;"));
		assertEquals("2025;80;;;;;;6,5" + ";".repeat(15) + "\r\n", yearly[0].substring(yearly[0].indexOf("\r\n") + 2));
		assertEquals("2025 80 6,5", yearly[1]);

		// DAY and MONTH are both set from 07.03.2025, and the CSV gives day 7 and month 3 without
		// leading zeros.
		data.setPASS_TYPE(EHealthPassType.QUARTERLY);
		String[] quarterly = createPass(data, "quartalDiabetesPassData", "<<DAY>>.<<MONTH>> <<WIEGHT>> <<HBA1C>>");
		assertTrue(quarterly[0].startsWith("DAY;MONTH;WIEGHT;WAIST_SIZE;"));
		assertEquals("7;3;80;;;;;;;;;6,5" + ";".repeat(22) + "\r\n", quarterly[0].substring(quarterly[0].indexOf("\r\n") + 2));
		assertEquals("7.3 80 6,5", quarterly[1]);
	}

	/** Runs the job; gives the CSV it wrote and the letter the helper made of it with the master. */
	private String[] createPass(DtoPassData data, String prefix, String master) throws Exception {
		// A temp file is created and deleted only to find the system temporary folder, whose
		// listing is kept so the new CSV can be told apart.
		File probe = File.createTempFile("probe", null);
		probe.delete();
		File tmp = probe.getParentFile();
		List<String> before = Arrays.asList(tmp.list());
		// a master in a folder with blanks, as user folders on Windows are
		Path word = Files.writeString(Files.createDirectories(dir.resolve("my  masters")).resolve(prefix + ".txt"), master);
		assertTrue(new HealthPassMSWord().createPass(data, word.toString()));
		// The CSV written by this run is the one with the prefix and .csv ending that was not
		// listed before.
		File csv = tmp.listFiles((d, name) -> name.startsWith(prefix) && name.endsWith(".csv") && !before.contains(name))[0];
		Path letters = new File(tmp, csv.getName().replace(".csv", "_letters.txt")).toPath();
		// The helper writes the letter file on its own, so the test waits up to 10 seconds for it
		// to exist with content.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
				&& (!Files.exists(letters) || Files.size(letters) == 0);) {
			Thread.sleep(50);
		}
		String[] result = {Files.readString(csv.toPath()), Files.readString(letters)};
		// Both files are deleted so the next call's listing of the temporary folder does not
		// contain them.
		Files.delete(letters);
		Files.delete(csv.toPath());
		return result;
	}
}
