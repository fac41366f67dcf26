/*
 * Sends an HTML mail with one attachment through JavaMail to a local GreenMail SMTP server, and
 * checks that each of the two comma-separated recipients gets a message. JavaMail runs as a
 * thread: start sends, join waits up to 30 seconds, then waitForIncomingEmail waits up to 10
 * seconds for both deliveries before the content is read. The server stops in finally, so port 25
 * is freed even when an assertion fails.
 */
package com.cg.cgsw.communication.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JavaMailTest {

	@TempDir
	Path dir;

	@Test
	void startSendsHtmlMailWithAttachmentToEveryRecipient() throws Exception {
		// JavaMail always uses port 25 of the host; GreenMail serves it on loopback only.
		GreenMail server = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"));
		// Registers the account whose login and password are given to JavaMail below.
		server.setUser("praxis@example.org", "praxis", "geheim");
		server.start();
		try {
			Path file = Files.writeString(dir.resolve("befund.txt"), "Befund");
			JavaMail mail = new JavaMail("127.0.0.1", "praxis", "geheim", "praxis@example.org",
					"a@example.org, b@example.org", "eDMP Versand", "<b>Befund für Meyer</b>",
					List.of(new MailAttachment(file.toFile())));
			mail.start();
			mail.join(30000);
			// Two messages, one per address in the comma-separated recipient string.
			assertTrue(server.waitForIncomingEmail(10000, 2));
			MimeMessage[] received = server.getReceivedMessages();
			assertEquals(2, received.length);
			assertEquals("eDMP Versand", received[0].getSubject());
			// Body part 0 holds the HTML text and part 1 the attachment.
			MimeMultipart parts = (MimeMultipart) received[0].getContent();
			BodyPart body = parts.getBodyPart(0);
			assertTrue(body.isMimeType("text/html"));
			// The non-ASCII character checks that the text survives encoding and decoding.
			assertEquals("<b>Befund für Meyer</b>", body.getContent());
			assertEquals("befund.txt", parts.getBodyPart(1).getFileName());
			assertEquals("Befund", parts.getBodyPart(1).getContent());
		} finally {
			server.stop();
		}
	}
}
