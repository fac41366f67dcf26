/*
 * RegistryReader here works on a text file of bracketed key sections named by dmp.registry.file.
 * Before each test the file is seeded with a machine key holding ServerName and an empty user key.
 * The tests check that a value written to an existing key reads back with the path and name in any
 * letter case, and that a missing value or key reads as null. Writing into a missing key throws
 * Win32Exception, and a hive handle other than the two constants throws IllegalArgumentException
 * for both reading and writing.
 */
package com.cg.cgsw.communication.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.jna.platform.win32.Win32Exception;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegistryReaderTest {

	private static final int HKCU = RegistryReader.HKEY_CURRENT_USER;

	/**
	 * Read when the instance is built, before seed overrides it, so restore can undo.
	 */
	private final String old = System.getProperty("dmp.registry.file");

	private final RegistryReader reader = new RegistryReader();

	/**
	 * Each test gets a new temp dir and file, so writes from one test do not reach the next.
	 */
	@BeforeEach
	void seed(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("registry.txt"),
				"[HKEY_LOCAL_MACHINE\\SOFTWARE\\Praxis\\Server]\nServerName=praxis-srv\n\n[HKEY_CURRENT_USER\\Software\\Praxis]\n");
		System.setProperty("dmp.registry.file", file.toString());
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
	void writtenValueIsReadBackWithoutRegardToCase() {
		reader.writeStringValue(HKCU, "Software\\Praxis", "Lang", "de");
		// A fresh reader returns the value, so the write went to the file and not just to the
		// first instance.
		assertEquals("de", new RegistryReader().readString(HKCU, "SOFTWARE\\PRAXIS", "lang"));
		assertEquals("praxis-srv", reader.readString(RegistryReader.HKEY_LOCAL_MACHINE, "software\\praxis\\server", "ServerName"));
	}

	@Test
	void missingEntryIsNullAndUnknownHiveThrows() {
		assertNull(reader.readString(RegistryReader.HKEY_LOCAL_MACHINE, "SOFTWARE\\Praxis\\Server", "Missing"));
		assertNull(reader.readString(HKCU, "Software\\Nothing", "Lang"));
		// a failing write is not caught
		assertThrows(Win32Exception.class, () -> reader.writeStringValue(HKCU, "Software\\Nothing", "Lang", "de"));
		// The handle matches neither constant; reading and writing both reject it.
		assertThrows(IllegalArgumentException.class, () -> reader.readString(0x80000003, "Software\\Praxis", "Lang"));
		assertThrows(IllegalArgumentException.class, () -> reader.writeStringValue(0x80000003, "Software\\Praxis", "Lang", "de"));
	}
}
