/*
 * Checks installation detection against a registry kept in a text file, whose path the tests put
 * in the dmp.registry.file property and give back afterwards. One test writes each of two
 * machine-hive keys alone and expects the word processor to count as installed. The other writes a
 * matching key under the user hive only and expects detection to fail. In that case the
 * serial-letter writer and the pass writer must both return false, and no CSV may appear.
 */
package com.cg.cgsw.communication.file;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.dmp.objectcollection.dto.DtoPassData;
import com.cg.cgsw.dmp.objectcollection.dto.DtoSerialLetter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MicrosoftWordCheckerTest {

	/**
	 * Read when the test instance is built, before setUp overrides it, so restore can put the
	 * earlier value back or clear the property if none was set.
	 */
	private final String old = System.getProperty("dmp.registry.file");

	@TempDir
	Path dir;

	private Path registry;

	@BeforeEach
	void setUp() {
		// Each test gets a fresh temp dir, so the registry file starts out absent until a test
		// writes it.
		registry = dir.resolve("registry.txt");
		System.setProperty("dmp.registry.file", registry.toString());
	}

	@AfterEach
	void restore() {
		if (old == null) {
			System.clearProperty("dmp.registry.file");
		} else {
			System.setProperty("dmp.registry.file", old);
		}
	}

	@Test
	void eitherKeyMeansWordIsInstalled() throws Exception {
		for (String key : new String[] {"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\WINWORD.EXE",
				"SOFTWARE\\Microsoft\\Office\\Word\\InstallRoot"}) {
			// Overwrites the file each round, so only the current key is present when the check
			// runs.
			Files.writeString(registry, "[HKEY_LOCAL_MACHINE\\" + key + "]\n");
			assertTrue(new MicrosoftWordChecker().isWordInstalled(), key);
		}
	}

	@Test
	void withoutWordNothingIsWritten() throws Exception {
		// the key in the user hive does not count
		Files.writeString(registry, "[HKEY_CURRENT_USER\\SOFTWARE\\Microsoft\\Office\\Word\\InstallRoot]\n");
		String tmp = System.getProperty("java.io.tmpdir");
		// The serial-letter writer puts its CSV under java.io.tmpdir, so pointing it at the temp
		// dir makes the exists check below look in the right place; finally restores it for later
		// tests.
		System.setProperty("java.io.tmpdir", dir.toString());
		try {
			assertFalse(new MicrosoftWordChecker().isWordInstalled());
			assertFalse(new MicrosoftWord().createSerialLetter(new ArrayList<>(List.of(new DtoSerialLetter())), dir.toFile()));
			assertFalse(Files.exists(dir.resolve("SerialLetter.csv")));
			assertFalse(new HealthPassMSWord().createPass(new DtoPassData(), dir.toString()));
		} finally {
			System.setProperty("java.io.tmpdir", tmp);
		}
	}
}
