/*
 * Checks how TelemailText reads the reply appended to the file it wrote itself. It reports -1
 * before any STATUS line, and after that the value of the last STATUS line that parses as a
 * number, together with the text of the ERROR line.
 */
package com.cg.cgsw.communication.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.junit.jupiter.api.Test;

class TelemailTextTest {

	/**
	 * Appends rather than overwrites, so earlier lines stay as the reply grows.
	 */
	private static void append(File file, String lines) throws IOException {
		Files.writeString(file.toPath(), lines, StandardCharsets.UTF_8, StandardOpenOption.APPEND);
	}

	@Test
	void getTelemailResponseReadsStatusAndErrorLines() throws IOException {
		TelemailText text = new TelemailText();
		File file = text.writeFile("kv@example.org", "eDMP Versand", List.of());
		// The file has no STATUS line yet, so the response is -1.
		assertEquals(-1, text.getTelemailResponse());
		append(file, "STATUS=0\n");
		assertEquals(0, text.getTelemailResponse());
		// Without an ERROR line the message is empty rather than null.
		assertEquals("", text.getReturnStatusMessage());
		// the last readable STATUS counts; an unreadable one keeps the value before it
		append(file, "STATUS=1\nERROR=Anhang nicht gefunden\nSTATUS=x\n");
		assertEquals(1, text.getTelemailResponse());
		assertEquals("Anhang nicht gefunden", text.getReturnStatusMessage());
	}
}
