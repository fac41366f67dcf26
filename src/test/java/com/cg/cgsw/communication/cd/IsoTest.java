package com.cg.cgsw.communication.cd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IsoTest {

	@Test
	void createIsoHoldsTheFolder(@TempDir Path dir) throws Exception {
		Path folder = Files.createDirectories(dir.resolve("burn/sub"));
		Files.writeString(folder.resolveSibling("a.txt"), "a");
		Files.writeString(folder.resolve("b.dat"), "b");
		File iso = dir.resolve("out.iso").toFile();
		// The image is made from the parent of sub, so burn itself does not appear in it, only
		// what it holds.
		new Iso().createIso(folder.getParent().toFile(), iso);

		// mkisofs runs on its own; the image is complete once isoinfo lists it.
		String listing = "";
		// Polls every 100 ms for up to 30 seconds until isoinfo lists the deepest file.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !listing.contains("B.DAT");) {
			Thread.sleep(100);
			if (iso.isFile()) {
				Process p = new ProcessBuilder("isoinfo", "-f", "-i", iso.getPath()).redirectErrorStream(true).start();
				listing = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		// ISO 9660 names are upper case, and files carry a ";1" version that folders do not.
		assertEquals("/A.TXT;1\n/SUB\n/SUB/B.DAT;1\n", listing);
	}

	@Test
	void missingFolderOrProgramMakesNoImage(@TempDir Path dir) throws Exception {
		// a program that makes an image of anything: in the install directory for the missing folder, and in the
		// working directory, where the program lookup would find it too, for the program missing from the install directory
		Path tools = Files.createDirectories(dir.resolve("tools"));
		// The script only creates the file named by its third argument, so any image that appears
		// shows the program was run.
		Path program = Files.writeString(tools.resolve("mkisofs.exe"), "#!/bin/sh\ntouch \"$3\"\n");
		program.toFile().setExecutable(true);
		// The copy in the working directory is deleted in the finally block, even when the test
		// fails.
		Path inWorkingDirectory = Files.copy(program, Paths.get("mkisofs.exe"), StandardCopyOption.COPY_ATTRIBUTES);
		File noFolder = dir.resolve("no-folder.iso").toFile();
		File noProgram = dir.resolve("no-program.iso").toFile();
		String assist = System.getProperty("dmp.assist.dir");
		try {
			System.setProperty("dmp.assist.dir", tools.toString() + File.separator);
			new Iso().createIso(dir.resolve("missing").toFile(), noFolder);
			System.setProperty("dmp.assist.dir", dir.toString() + File.separator);
			new Iso().createIso(tools.toFile(), noProgram);
			// a started program runs on its own: give it the time to make its image
			Thread.sleep(2000);
		} finally {
			Files.delete(inWorkingDirectory);
			// The property is restored as it was, cleared when it was unset, because other tests
			// read it.
			if (assist == null) {
				System.clearProperty("dmp.assist.dir");
			} else {
				System.setProperty("dmp.assist.dir", assist);
			}
		}
		// Opening an image that does not exist must neither throw nor create it.
		new Iso().openIso(noFolder);
		assertFalse(noFolder.exists() || noProgram.exists());
	}
}
