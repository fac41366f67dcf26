/*
 * Checks where a received mail object finds the id of the message it answers. An id set explicitly
 * wins over the stored message file. Otherwise the In-Reply-To header comes first, then the
 * receipt's package id, then a messageid tag in an XML body. Each case writes a small message file
 * into the temporary folder and points the object at it.
 */
package com.cg.cgsw.communication.cgmAssist;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DtoKvConnectMailReceivedWithMimeHandlingTest {

	@TempDir
	Path dir;

	/**
	 * Writes the text as a file in the temporary folder and sets that path as the original MIME
	 * message, which the getters then read.
	 */
	private DtoKvConnectMailReceivedWithMimeHandling mail(String name, String text) throws Exception {
		DtoKvConnectMailReceivedWithMimeHandling mail = new DtoKvConnectMailReceivedWithMimeHandling();
		mail.setOriginalMimemessage(Files.writeString(dir.resolve(name), text).toString());
		return mail;
	}

	@Test
	void receivedMessageIdComesFromStoredValueInReplyToReceiptOrBody() throws Exception {
		String service = CgmAssistConnectorTest.RECEIPT_SERVICE;
		DtoKvConnectMailReceivedWithMimeHandling reply = mail("a.eml",
				CgmAssistConnectorTest.receiptMail("In-Reply-To: <reply@kv>\n" + service, "paket@kv"));
		assertEquals("reply@kv", reply.getReceivedMessageID());
		// A value set by the setter replaces the one taken from the file.
		reply.setReceivedMessageID("stored@kv");
		assertEquals("stored@kv", reply.getReceivedMessageID());

		assertEquals("paket@kv", mail("b.eml", CgmAssistConnectorTest.receiptMail(service, "paket@kv")).getReceivedMessageID());
		// A mail with a service id other than the receipt service gives no acknowledgment object.
		assertNull(mail("c.eml", CgmAssistConnectorTest.receiptMail("X-KVC-Dienstkennung: eDMP;Lieferung\n", "p@kv"))
				.getAcknowledgmentObject());
		// The angle brackets arrive escaped inside the tag, and the id comes back without them.
		assertEquals("body@kv", mail("d.eml", "Content-Type: application/xml\n\n<paket><messageid>&lt;body@kv&gt;</messageid></paket>\n")
				.getReceivedMessageID());
		// a body without a messageid tag has no id
		assertEquals("", mail("e.eml", "Content-Type: application/xml\n\n<paket><nummer>12</nummer></paket>\n").getReceivedMessageID());
		// Without a message file there is nothing to read, so the id is null, not empty.
		assertNull(new DtoKvConnectMailReceivedWithMimeHandling().getReceivedMessageID());
	}
}
