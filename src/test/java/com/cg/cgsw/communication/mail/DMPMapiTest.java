/*
 * Tests the mail sender that runs an external helper from Tools/. installHelper links the helper
 * executable there, and each test compares the outbox folders the helper creates against those
 * listed before the test. removeHelper deletes the link and deletes Tools only if this test
 * created it. It also deletes only the outbox folders that appeared during the test, so earlier
 * contents stay. One test checks the recipient, subject and attachment names the helper received;
 * the other checks false with no helper and on a non-zero exit.
 */
package com.cg.cgsw.communication.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DMPMapiTest {

	/** DMPMapi looks for its helper in Tools/ of the working directory (the repository root here). */
	private static final Path TOOLS = Paths.get("Tools");

	/** Where the helper's stand-in puts what it "sends": one folder per instruction file. */
	private static final File OUTBOX = new File(System.getProperty("java.io.tmpdir"), "DMPMapi-outbox");

	@TempDir
	Path dir;

	/**
	 * Set only by installHelper; tells cleanup whether Tools was made by this test.
	 */
	private boolean createdTools;

	/**
	 * Outbox names seen before the test; anything not in here was produced by it.
	 */
	private final List<String> before = new ArrayList<>();

	@BeforeEach
	void listOutbox() {
		// list returns null while the outbox does not exist yet, and then nothing is excluded.
		String[] names = OUTBOX.list();
		if (names != null) {
			before.addAll(Arrays.asList(names));
		}
	}

	@AfterEach
	void removeHelper() throws IOException {
		// deleteIfExists because cleanup also runs when a test never installed the helper.
		Files.deleteIfExists(TOOLS.resolve("DMPMapi.exe"));
		if (createdTools) {
			// Files.delete fails on a non-empty folder, so the link must already be gone, as the
			// step above ensures.
			Files.delete(TOOLS);
		}
		for (File sent : newOutboxFolders()) {
			FileUtils.deleteDirectory(sent);
		}
	}

	private void installHelper() throws IOException {
		// Must be worked out before createDirectories, which would make Tools exist either way.
		createdTools = Files.notExists(TOOLS);
		Files.createDirectories(TOOLS);
		// Links to an absolute path so the link resolves from inside Tools; createSymbolicLink
		// throws if the link is already there, which is why cleanup removes it after every test.
		Files.createSymbolicLink(TOOLS.resolve("DMPMapi.exe"), Paths.get("stubs/bin/DMPMapi.exe").toAbsolutePath());
	}

	private List<File> newOutboxFolders() {
		List<File> folders = new ArrayList<>();
		File[] files = OUTBOX.listFiles();
		// The null test in the loop condition covers an outbox that does not exist.
		for (int i = 0; files != null && i < files.length; i++) {
			if (!before.contains(files[i].getName())) {
				folders.add(files[i]);
			}
		}
		return folders;
	}

	private boolean send(Path... attachments) {
		List<MailAttachment> mailAttachments = new ArrayList<>();
		for (Path attachment : attachments) {
			mailAttachments.add(new MailAttachment(attachment.toFile()));
		}
		// Sender, body and subject are fixed; only the attachments vary between calls.
		return new DMPMapi().sendMail("praxis@example.org", "kv@example.org", "Text", "eDMP Versand", mailAttachments);
	}

	@Test
	void sendMailRunsHelperFromToolsWithInstructionFile() throws IOException {
		installHelper();
		Path xkm = Files.writeString(dir.resolve("a.zip.xkm"), "xkm");
		Path idx = Files.writeString(dir.resolve("a.idx"), "idx");
		assertTrue(send(xkm, idx));
		List<File> sent = newOutboxFolders();
		assertEquals(1, sent.size());
		// Attachment names arrive in the order passed, joined by commas without spaces.
		assertEquals("To: kv@example.org\nSubject: eDMP Versand\nAttachments: a.zip.xkm,a.idx\n",
				FileUtils.readFileToString(new File(sent.get(0), "message.txt"), "UTF-8"));
		assertEquals("xkm", FileUtils.readFileToString(new File(sent.get(0), "a.zip.xkm"), "UTF-8"));
	}

	@Test
	void sendMailIsFalseWithoutHelperAndOnOtherExitCode() throws IOException {
		Path xkm = Files.writeString(dir.resolve("a.zip.xkm"), "xkm");
		// No Tools/DMPMapi.exe is in place yet, so this send must fail.
		assertFalse(send(xkm));
		installHelper();
		// the helper exits with 2 for a missing attachment
		assertFalse(send(xkm, dir.resolve("missing.idx")));
		// Neither failing call may leave an outbox folder behind.
		assertTrue(newOutboxFolders().isEmpty());
	}
}
