/*
 * Calls the static native-backed send with the mapi.outbox property pointing at the temp dir. It
 * expects a return of 0 and exactly one file whose name starts with JNIMapi32_. That file holds
 * the name, address, one line per attachment path, then the body after a blank line. The property
 * is cleared after each test.
 */
package com.cg.cgsw.communication.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Mapi32MailTest {

	@TempDir
	Path dir;

	@AfterEach
	void clearOutbox() {
		System.clearProperty("mapi.outbox");
	}

	@Test
	void sendMailHandsMessageToNativeLibrary() throws IOException {
		System.setProperty("mapi.outbox", dir.toString());
		String idx = Files.writeString(dir.resolve("a.idx"), "idx").toString();
		// Attachments are passed as full path strings, and the same string appears in the written
		// file.
		assertEquals(0, Mapi32Mail.sendMail("Dr. Muster", "kv@example.org", "Hallo", new String[] { idx }));
		File[] sent = dir.toFile().listFiles((folder, name) -> name.startsWith("JNIMapi32_"));
		assertEquals(1, sent.length);
		assertEquals("Name: Dr. Muster\nAddress: kv@example.org\nAttachment: " + idx + "\n\nHallo\n",
				Files.readString(sent[0].toPath()));
	}
}
