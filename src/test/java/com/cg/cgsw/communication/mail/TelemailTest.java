/*
 * Points dmp.registry.file at a per-test file and gives back the earlier value afterwards. When a
 * machine-hive key has a Pfad value holding the absolute path of the executable, sendTelemailMail
 * returns the program's status, 0. When there is no registry file, the object reports it is not
 * installed and the send returns -1.
 */
package com.cg.cgsw.communication.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TelemailTest {

	@TempDir
	Path dir;

	private String registryFile;

	@BeforeEach
	void useOwnRegistry() {
		// Saved before the override so restoreRegistry can clear or reset it.
		registryFile = System.getProperty("dmp.registry.file");
		System.setProperty("dmp.registry.file", dir.resolve("registry.txt").toString());
	}

	@AfterEach
	void restoreRegistry() {
		if (registryFile == null) {
			System.clearProperty("dmp.registry.file");
		} else {
			System.setProperty("dmp.registry.file", registryFile);
		}
	}

	@Test
	void sendTelemailMailReturnsStatusOfTelemail() throws IOException {
		Files.writeString(dir.resolve("registry.txt"), "[HKEY_LOCAL_MACHINE\\SOFTWARE\\telemed\\TMIni\\General]\nPfad="
				+ Paths.get("stubs/bin/Telemail.exe").toAbsolutePath() + "\n");
		File xkm = Files.writeString(dir.resolve("a.zip.xkm"), "xkm").toFile();
		assertEquals(0, new Telemail(1).sendTelemailMail("kv@example.org", "eDMP Versand", List.of(xkm)));
	}

	@Test
	void sendTelemailMailFailsWhenTelemailIsNotInstalled() {
		Telemail telemail = new Telemail(1);
		// This test never writes registry.txt, so the lookup finds nothing.
		assertFalse(telemail.isTelemailInstalled());
		assertEquals(-1, telemail.sendTelemailMail("kv@example.org", "eDMP Versand", List.of()));
	}
}
