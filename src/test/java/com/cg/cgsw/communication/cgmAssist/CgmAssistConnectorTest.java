/*
 * Tests the assist and KV connect connectors against a host that system properties point at files
 * in a temporary folder: assist.settings supplies the user and the host information, and each call
 * the host receives is written to assist.outbox as a properties file. The setup runs once for the
 * class. It saves the start parameters it changes, registers a listener that collects popups and
 * new mails, initialises the assist connector and waits until the status bar shows OK; restore
 * puts those parameters back. All tests share the static lists, so they filter by their own
 * message ids and user names instead of relying on order.
 */
package com.cg.cgsw.communication.cgmAssist;

import static org.junit.jupiter.api.Assertions.*;

import com.cg.cgsw.dmp.objectcollection.dto.DtoStartParameter;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;
import com.compugroup.docportal.jdpconnect.AssistHost;
import com.compugroup.docportal.jdpconnect.IConnector;

import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.mail.internet.MailDateFormat;

import org.joda.time.DateTime;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The assist host calls on its stand-in; the assist connector is initialised once for the class. */
class CgmAssistConnectorTest {

	/**
	 * Service header that marks a mail as an eDMP receipt; the file-system test appends it to its
	 * headers.
	 */
	static final String RECEIPT_SERVICE = "X-KVC-Dienstkennung: eDMP;Quittung;V1.0\n";

	@TempDir
	static Path dir;
	/**
	 * Tooltips and status names that initializeAssist's status bar receives, in order;
	 * copy-on-write lists let connector threads add while the test reads.
	 */
	static final List<String> bar = new CopyOnWriteArrayList<>();
	/**
	 * Receives the connector that initializeAssist hands on.
	 */
	static final List<IConnector> stored = new CopyOnWriteArrayList<>();
	/**
	 * Set by the completion callback of initializeAssist.
	 */
	static final AtomicBoolean done = new AtomicBoolean();
	static final List<DtoKvConnectMailReceivedWithMimeHandling> mails = new CopyOnWriteArrayList<>();
	static final List<String> notified = new CopyOnWriteArrayList<>();
	/**
	 * Values saved before the setup changes them; restore puts them back.
	 */
	static String hostId;
	static String telemetryUserId;

	/**
	 * Builds a multipart mail from the given headers, a plain text part and an XML attachment
	 * whose messageid is the given id in escaped angle brackets, so the parsed receipt yields, for
	 * example, <paket-1@kv>.
	 */
	static String receiptMail(String headers, String messageId) {
		return headers + "MIME-Version: 1.0\nContent-Type: multipart/mixed; boundary=\"b\"\n\n--b\n"
				+ "Content-Type: text/plain\n\nQuittung\n--b\nContent-Type: application/xml\n"
				+ "Content-Disposition: attachment; filename=\"q.xml\"\n\n<dmp_empfangsquittung><paket><messageid>&lt;"
				+ messageId + "&gt;</messageid></paket></dmp_empfangsquittung>\n--b--\n";
	}

	/**
	 * Records both tooltip messages and status names in one list, so tests can assert the order in
	 * which they arrived.
	 */
	static IStatusbarCommunication statusbar(List<String> seen) {
		return new IStatusbarCommunication() {
			public void setTooltip(Class clazz, String message) {
				seen.add(message);
			}

			public void setStatus(Class clazz, Status status) {
				seen.add(status.name());
			}
		};
	}

	/**
	 * Polls every 50 ms, seconds*20 times at most (5 seconds gives 100 tries), then asserts once
	 * more so that a timeout fails the test.
	 */
	static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	@BeforeAll
	static void initialize() throws Exception {
		hostId = DtoStartParameter.getHostIdAis();
		telemetryUserId = DtoStartParameter.getTelemetryUserId();
		DtoStartParameter.setHostIdAis("AIS1");
		// The properties are set before initializeAssist, so the connector finds the outbox and
		// the settings from its first call.
		System.setProperty("assist.outbox", dir.resolve("outbox").toString());
		System.setProperty("assist.settings", Files.writeString(dir.resolve("settings.properties"),
				"user=anna\nhostinfo.telemetry_user_id=U1\nhostinfo.praxis=Praxis A\n").toString());
		// Registered before initialisation; it receives the mails of every test in the class, so
		// notified and mails keep growing.
		KvConnectConnector.addListener(new IStatusbarCommunication() {
			public void createPopup(Class clazz, DtoKvConnectMailReceivedWithMimeHandling mail) {
				notified.add("popup " + mail.getMessageId());
			}

			public void newMailRecieved(DtoKvConnectMailReceivedWithMimeHandling mail) {
				notified.add("new " + mail.getMessageId());
				mails.add(mail);
			}
		});
		// The status bar reaches OK asynchronously; waiting here means every test starts with a
		// connected assist.
		CgmAssistConnector.getInstance().initializeAssist(stored::add, statusbar(bar), () -> done.set(true));
		waitFor(() -> bar.contains("OK"), 5);
	}

	@AfterAll
	static void restore() {
		System.clearProperty("assist.outbox");
		System.clearProperty("assist.settings");
		DtoStartParameter.setHostIdAis(hostId);
		DtoStartParameter.setTelemetryUserId(telemetryUserId);
		// Tests switch test mode on and off themselves; it is reset here in case one of them
		// stopped midway.
		DtoStartParameter.setKvConnectTestMode(false);
	}

	@Test
	void initializeAssistHandsTheConnectorOnAndShowsTheLoggedInUser() {
		// The connector handed to the store callback is the same one getCgmAssist returns, and it
		// was handed on once.
		assertEquals(List.of(CgmAssistConnector.getInstance().getCgmAssist()), stored);
		assertTrue(done.get());
		assertEquals("U1", DtoStartParameter.getTelemetryUserId());
		assertEquals(List.of("Verbindung zum CGM CONNECT erfolgreich hergestellt:<br> Benutzer anna verbunden.", "OK"), bar);
	}

	@Test
	void unreachableHostGivesWarningUntilItAnswers() throws Exception {
		// With this settings file the host does not answer; it is rewritten below so that the host
		// answers again.
		Path settings = Files.writeString(dir.resolve("unreachable.properties"), "unreachable=true\n");
		System.setProperty("assist.settings", settings.toString());
		List<String> seen = new CopyOnWriteArrayList<>();
		ScheduledConnectIsAliveChecker checker = new ScheduledConnectIsAliveChecker(CgmAssistConnector.getInstance());
		checker.setListener(statusbar(seen));
		// a checker the program started without a status bar
		ScheduledConnectIsAliveChecker withoutStatusbar = new ScheduledConnectIsAliveChecker(CgmAssistConnector.getInstance());
		List<Throwable> thrown = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on the checker's threads would otherwise go unnoticed; collecting them
		// lets the test assert that none occurred.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		try {
			checker.startScheduleTask();
			withoutStatusbar.startScheduleTask();
			// The first poll yields the connecting tooltip followed by WARNING.
			waitFor(() -> seen.size() == 2, 5);
			assertEquals(List.of("Verbindungsaufbau zum CGM Connect", "WARNING"), seen);
			// An empty user makes the host answer again; the next poll reports OK with the message
			// that no user is logged in.
			Files.writeString(settings, "user=\n");
			waitFor(() -> seen.contains("OK"), 15);
			assertEquals("Verbindung zum CGM CONNECT erfolgreich hergestellt:<br><u>Kein</u> CGM CONNECT Benutzer im System angemeldet.",
					seen.get(2));
			// without a status bar a failure throws nothing, and the first answer stops the polling too
			Field taskHandle = ScheduledConnectIsAliveChecker.class.getDeclaredField("taskHandle");
			taskHandle.setAccessible(true);
			waitFor(((Future<?>) taskHandle.get(withoutStatusbar))::isCancelled, 5);
			assertEquals(List.of(), thrown);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
			// Points assist.settings back at the shared file, so later tests see user anna again.
			System.setProperty("assist.settings", dir.resolve("settings.properties").toString());
		}
	}

	@Test
	void hostInformationHasTheKnownKeysOnlyAndNeedsAHostId() {
		IConnector connector = CgmAssistConnector.getInstance().getCgmAssist();
		// Keys that the settings lack are dropped rather than mapped to null, so only praxis
		// remains.
		assertEquals(Map.of("praxis", "Praxis A"), HostInformationReader.getHostInformation(connector, List.of("praxis", "unknown")));
		// With an empty host id nothing is read at all.
		DtoStartParameter.setHostIdAis("");
		try {
			assertEquals(Map.of(), HostInformationReader.getHostInformation(connector, List.of("praxis")));
		} finally {
			DtoStartParameter.setHostIdAis("AIS1");
		}
	}

	@Test
	void sendMailRecordsTheDispatchFilesAndAnswersTheListener() throws Exception {
		Path zip = dir.resolve("dispatch.zip");
		// Each zip entry holds its own name as its content, so the test can tell the extracted
		// files apart.
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			for (String name : List.of("edmp/1.xkm", "edmp/1.idx")) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes());
			}
		}
		BlockingQueue<Integer> answers = new LinkedBlockingQueue<>();
		KvConnectConnector connector = KvConnectConnector.getInstance();
		// Test mode is on only for this sendMail call; in test mode the recipient recorded below
		// is the test address, not das@kv.
		DtoStartParameter.setKvConnectTestMode(true);
		try {
			connector.sendMail("kv-user", "das@kv", zip.toString(), EDmpModule.KHK, (p, err, id) -> answers.add(err), "AIS", "2.1");
		} finally {
			DtoStartParameter.setKvConnectTestMode(false);
		}
		// The registration call goes out with test mode off; each of the two callbacks must report
		// error code 0 within five seconds.
		connector.dummyToForceRegistration("reg-user", (p, err, id) -> answers.add(err));
		assertEquals(0, answers.poll(5, TimeUnit.SECONDS));
		assertEquals(0, answers.poll(5, TimeUnit.SECONDS));

		Properties call = recorded("kv-user");
		assertEquals("host:connect", call.getProperty("target"));
		assertEquals("KvCommunicationsPlugin.sendMail", call.getProperty("function"));
		assertEquals("edmp.test@kv-safenet.de", call.getProperty("param.recipients"));
		assertEquals("edmp", call.getProperty("param.mail.type"));
		// The archive and index paths point at files extracted from the zip, recognised by their
		// content.
		assertEquals("edmp/1.xkm", Files.readString(Paths.get(call.getProperty("param.edmp.archiv"))));
		assertEquals("edmp/1.idx", Files.readString(Paths.get(call.getProperty("param.edmp.idx"))));
		assertEquals("AIS", call.getProperty("param.sendersystem"));
		assertEquals("2.1", call.getProperty("param.sendersystem.version"));
		assertEquals(EDmpModule.KHK.toString(), call.getProperty("param.dmpmodule"));
		assertEquals("placeholder.user@mail.example", recorded("reg-user").getProperty("param.recipients"));
	}

	/**
	 * Reads every outbox file and returns the first whose param.username matches, or null;
	 * Files.list gives no fixed order, so each test must use its own user name.
	 */
	static Properties recorded(String username) throws Exception {
		try (Stream<Path> files = Files.list(dir.resolve("outbox"))) {
			for (Path file : files.toList()) {
				Properties call = new Properties();
				try (Reader reader = Files.newBufferedReader(file)) {
					call.load(reader);
				}
				if (username.equals(call.getProperty("param.username"))) {
					return call;
				}
			}
		}
		return null;
	}

	@Test
	void receiptMailFromFileSystemReachesListenersWithItsReceipt() throws Exception {
		Path eml = Files.writeString(dir.resolve("FS-1.eml"), receiptMail("From: DAS <das@kv>\nTo: praxis@kv, b@kv\n"
				+ "Subject: Quittung\nIn-Reply-To: <sent-1@kv>\n" + RECEIPT_SERVICE, "paket-1@kv"));
		// The mail has no Message-ID header; the expected id FS-1 matches the file name without
		// .eml.
		KvConnectConnector.getInstance().getMailFromFileSystem(eml);

		assertTrue(notified.containsAll(List.of("popup FS-1", "new FS-1")));
		DtoKvConnectMailReceivedWithMimeHandling mail = mails.stream().filter(m -> "FS-1".equals(m.getMessageId())).findFirst().get();
		assertEquals("Quittung", mail.getMailSubject());
		assertEquals("DAS <das@kv>", mail.getSender());
		// Of the two To addresses, only the first is reported as the recipient.
		assertEquals("praxis@kv", mail.getRecipient());
		assertEquals("<paket-1@kv>", mail.getAcknowledgmentObject().getPaket().getMessageid());
		// The In-Reply-To id comes back without its angle brackets, while the receipt's message id
		// keeps them.
		assertEquals("sent-1@kv", mail.getReceivedMessageID());
	}

	@Test
	void hostActionMailsReachListenersOnceAndInTestModeOnlyWhenSentInTheLast8Hours() throws Exception {
		MailDateFormat format = new MailDateFormat();
		// Nine and seven hours ago lie on either side of the 8-hour window that test mode checks.
		Path old = Files.writeString(dir.resolve("old.eml"), "Date: " + format.format(new Date(System.currentTimeMillis() - 9 * 3600_000L)) + "\n\nx\n");
		Path recent = Files.writeString(dir.resolve("recent.eml"), "Date: " + format.format(new Date(System.currentTimeMillis() - 7 * 3600_000L)) + "\n\nx\n");
		Map<String, String> state = new HashMap<>(Map.of("message.id", "HA-1", "date.received", DateTime.now().toString(),
				"decrypted.mimemessage", old.toString()));
		AssistHost.fireHostAction(KvConnectConnector.CONNECT_KVCOMMUNICATIONSPLUGIN_RECEIVEDMAIL, state);
		// Firing the same id twice must notify only once.
		AssistHost.fireHostAction(KvConnectConnector.CONNECT_KVCOMMUNICATIONSPLUGIN_RECEIVEDMAIL, state);
		DtoStartParameter.setKvConnectTestMode(true);
		try {
			state.put("message.id", "HA-2");
			// HA-2 uses the mail from nine hours ago in test mode and is dropped; HA-3 points at
			// the mail from seven hours ago and goes through.
			AssistHost.fireHostAction(KvConnectConnector.CONNECT_KVCOMMUNICATIONSPLUGIN_RECEIVEDMAIL, state);
			state.put("message.id", "HA-3");
			state.put("decrypted.mimemessage", recent.toString());
			AssistHost.fireHostAction(KvConnectConnector.CONNECT_KVCOMMUNICATIONSPLUGIN_RECEIVEDMAIL, state);
		} finally {
			DtoStartParameter.setKvConnectTestMode(false);
		}
		// Filtering by HA- is needed because notified also holds the mails of other tests.
		assertEquals(List.of("popup HA-1", "new HA-1", "popup HA-3", "new HA-3"),
				notified.stream().filter(n -> n.contains(" HA-")).toList());
	}
}
