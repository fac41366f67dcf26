/*
 * Tests ProcessManager.startProcess with a shell script placed in a temporary install folder named
 * by dmp.assist.dir, which is restored after each test. The script records its arguments and exits
 * with 3, which startProcess returns.
 */
package com.cg.cgsw.utilities.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcessManagerTest {

	private final String old = System.getProperty("dmp.assist.dir");

	@AfterEach
	void restore() {
		if (old == null) {
			System.clearProperty("dmp.assist.dir");
		} else {
			System.setProperty("dmp.assist.dir", old);
		}
	}

	@Test
	void bareNameIsFoundInTheInstallDirectory(@TempDir Path dir) throws Exception {
		Path tool = Files.writeString(dir.resolve("tool.exe"), "#!/bin/sh\nprintf '%s|' \"$@\" > \"${0%/*}/args.txt\"\nexit 3\n");
		tool.toFile().setExecutable(true);
		System.setProperty("dmp.assist.dir", dir.toString());
		// The command string is split at blanks: "tool.exe /a /b" runs the found tool with /a and
		// /b, which gives /a|/b|.
		assertEquals(3, ProcessManager.startProcess(this, "tool.exe /a /b", 1));
		assertEquals("/a|/b|", Files.readString(dir.resolve("args.txt")));
		assertThrows(IOException.class, () -> ProcessManager.startProcess(this, "no-such-tool.exe", 1));

		// the list form hands each part over whole, so program and arguments may hold blanks
		Path spaced = Files.move(tool, Files.createDirectories(dir.resolve("my  tools")).resolve("tool.exe"));
		assertEquals(3, ProcessManager.startProcess(this, List.of(spaced.toString(), "/dmy  masters/a.doc"), 1));
		assertEquals("/dmy  masters/a.doc|", Files.readString(dir.resolve("my  tools/args.txt")));
	}
}
