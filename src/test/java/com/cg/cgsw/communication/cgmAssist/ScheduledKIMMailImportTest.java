/*
 * Checks the scheduled KIM mail import. With KIM activated in the AIS and a mail path set, it
 * finds a receipt folder two levels below the mail path and hands it to the KIM connector. The
 * connector notifies the listener, and because the stored mail has a receipt with the same message
 * id, it deletes the receipt and the known mail files. The file note.txt is expected to remain.
 */
package com.cg.cgsw.communication.cgmAssist;

import static org.junit.jupiter.api.Assertions.*;

import com.cg.cgsw.dmp.objectcollection.dto.DtoStartParameter;
import com.cg.cgsw.dmp.objectcollection.dto.kim.DtoKIMMailReceived;
import com.cg.cgsw.dmp.objectcollection.dto.kim.acknowledgement.KIMReceipt;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScheduledKIMMailImportTest {

	@TempDir
	Path dir;

	@Test
	void importHandsEachReceiptFolderToTheConnectorAndDeletesAKnownReceipt() throws Exception {
		Path mail = Files.createDirectories(dir.resolve("kim").resolve("2024").resolve("m1"));
		Files.writeString(mail.resolve("quittung.xml"), KIMConnectorTest.quittung("MID-9"));
		// Only note.txt is expected to survive the import; the other three names are files the
		// import removes.
		for (String name : List.of("body.txt", "ForwardedMessage.eml", "maildownload.properties", "note.txt")) {
			Files.writeString(mail.resolve(name), name);
		}
		DtoKIMMailReceived stored = new DtoKIMMailReceived();
		stored.setReceiptPath(Files.writeString(dir.resolve("stored.xml"), KIMConnectorTest.quittung("MID-9")).toString());
		List<String> notified = new CopyOnWriteArrayList<>();
		IStatusbarCommunication listener = new IStatusbarCommunication() {
			public void newKIMReceipt(KIMReceipt receipt) {
				notified.add("receipt");
			}

			public List<DtoKIMMailReceived> getMailsFromKIMMessageId(String messageId) {
				notified.add(messageId);
				return List.of(stored);
			}
		};
		KIMConnector.addListener(listener);
		// The import only looks at the mail path when KIM is marked as activated in the AIS start
		// parameters.
		DtoStartParameter.setKimActivatedInAIS(true);
		DtoStartParameter.setKimMailPath(dir.resolve("kim").toString());
		ScheduledKIMMailImport mailImport = new ScheduledKIMMailImport();
		try {
			mailImport.startCheckingForIncomingMails();
			// The import runs on its own thread, and the removal of maildownload.properties is
			// taken as the sign that it has finished the folder.
			KIMConnectorTest.waitFor(() -> !Files.exists(mail.resolve("maildownload.properties")));
			assertEquals(List.of("receipt", "MID-9"), notified);
			try (var left = Files.list(mail)) {
				assertEquals(List.of(mail.resolve("note.txt")), left.toList());
			}
		} finally {
			// Stops the import and resets the static settings so later tests do not import from
			// this folder.
			mailImport.shutdown();
			KIMConnector.getInstance().removeListener(listener);
			DtoStartParameter.setKimActivatedInAIS(false);
			DtoStartParameter.setKimMailPath(null);
		}
	}
}
