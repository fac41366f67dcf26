package com.cg.cgsw.communication.cd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IsoTest {

	@Test
	void createIsoHoldsTheFolder(@TempDir Path dir) throws Exception {
		Path folder = Files.createDirectories(dir.resolve("burn/sub"));
		Files.writeString(folder.resolveSibling("a.txt"), "a");
		Files.writeString(folder.resolve("b.dat"), "b");
		File iso = dir.resolve("out.iso").toFile();
		new Iso().createIso(folder.getParent().toFile(), iso);

		// mkisofs runs on its own; the image is complete once isoinfo lists it.
		String listing = "";
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !listing.contains("B.DAT");) {
			Thread.sleep(100);
			if (iso.isFile()) {
				Process p = new ProcessBuilder("isoinfo", "-f", "-i", iso.getPath()).redirectErrorStream(true).start();
				listing = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		assertEquals("/A.TXT;1\n/SUB\n/SUB/B.DAT;1\n", listing);
	}

	@Test
	void missingFolderOrProgramMakesNoImage(@TempDir Path dir) throws Exception {
		File iso = dir.resolve("out.iso").toFile();
		new Iso().createIso(dir.resolve("missing").toFile(), iso);
		String assist = System.getProperty("dmp.assist.dir");
		System.setProperty("dmp.assist.dir", dir.toString() + File.separator);
		try {
			new Iso().createIso(dir.toFile(), iso);
		} finally {
			if (assist == null) {
				System.clearProperty("dmp.assist.dir");
			} else {
				System.setProperty("dmp.assist.dir", assist);
			}
		}
		new Iso().openIso(iso);
		assertFalse(iso.exists());
	}
}
