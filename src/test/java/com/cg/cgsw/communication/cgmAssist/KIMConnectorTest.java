/*
 * Exercises the KIM connector singleton along three paths. Sending through the assist host is
 * observed as property files that record each host call in an outbox folder. Sending for the
 * DataVital system writes exchange files under the BDT path and starts a poller that reads the
 * response back. Reading a receipt folder from disk notifies listeners and deletes the folder's
 * files only when a stored mail has a receipt with the same message id. Start parameters, handler
 * settings and system properties are static, so they are cleared after each test.
 */
package com.cg.cgsw.communication.cgmAssist;

import static org.junit.jupiter.api.Assertions.*;

import com.cg.cgsw.dmp.objectcollection.dto.DtoStartParameter;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EAis;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;
import com.cg.cgsw.dmp.objectcollection.dto.kim.DtoKIMMailReceived;
import com.cg.cgsw.dmp.objectcollection.dto.kim.acknowledgement.KIMReceipt;
import com.cgm.cgmassist.common.MultiHashMap;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KIMConnectorTest {

	@TempDir
	Path dir;

	/**
	 * Resets every static setting the tests touch, because the connector, the start parameters and
	 * the DataVital handler keep their state from one test to the next.
	 */
	@AfterEach
	void reset() {
		System.clearProperty("assist.outbox");
		System.clearProperty("assist.settings");
		DataVitalHandlerForAssist.setAis(null);
		DataVitalHandlerForAssist.setBdtPath(null);
		DtoStartParameter.setHostIdAis(null);
		DtoStartParameter.setSessionBSNR(null);
		DtoStartParameter.setActiveLANR(null);
		DtoStartParameter.setPhysicianID(null);
	}

	/**
	 * Checks the condition up to 200 times, 50 ms apart, so for about 10 seconds, then asserts it;
	 * used for work that finishes on another thread.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Builds a minimal receipt XML whose package carries the given message id; other tests in this
	 * package reuse it.
	 */
	static String quittung(String messageId) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<dmp_empfangsquittung><paket><messageid>" + messageId
				+ "</messageid></paket></dmp_empfangsquittung>\n";
	}

	private void startParameters(String physicianId) {
		DtoStartParameter.setHostIdAis("AIS7");
		DtoStartParameter.setSessionBSNR("123456789");
		DtoStartParameter.setActiveLANR("987654321");
		DtoStartParameter.setPhysicianID(physicianId);
	}

	@Test
	void sendMailCallsHostFunctionWithParametersAndSessionData() throws Exception {
		// Host calls are recorded as property files in the folder named by assist.outbox, and the
		// loop further down reads them back.
		System.setProperty("assist.outbox", dir.resolve("outbox").toString());
		System.setProperty("assist.settings", dir.resolve("settings.properties").toString());
		startParameters("p7");
		// Initializes the assist connector with callbacks that do nothing before the mail is sent.
		CgmAssistConnector.getInstance().initializeAssist(connector -> {
		}, new IStatusbarCommunication() {
		}, () -> {
		});

		KIMConnector.getInstance().sendMail("kimuser", "a@kim;b@kim", "/data/abc.xkm", "/data/abc.idx",
				(result, err, callId) -> {
				}, "call42", EDmpModule.KHK);

		// The outbox can hold other recorded calls, so only the one naming the KIM send function
		// is kept; if several match, the last file listed wins.
		Properties call = null;
		try (Stream<Path> files = Files.list(dir.resolve("outbox"))) {
			for (Path file : files.toList()) {
				Properties recorded = new Properties();
				try (Reader reader = Files.newBufferedReader(file)) {
					recorded.load(reader);
				}
				if (KIMConnector.KIM_SEND_FUNCTION_NAME.equals(recorded.getProperty("function"))) {
					call = recorded;
				}
			}
		}
		assertNotNull(call);
		assertEquals("host:AIS7", call.getProperty("target"));
		assertEquals("kimuser", call.getProperty("param.username"));
		assertEquals("a@kim;b@kim", call.getProperty("param.recipients"));
		assertEquals("/data/abc.xkm", call.getProperty("param.edmp.archiv"));
		assertEquals("/data/abc.idx", call.getProperty("param.edmp.begleitdatei"));
		assertEquals("123456789", call.getProperty("param.bsnr"));
		assertEquals("987654321", call.getProperty("param.lanr"));
		assertEquals("p7", call.getProperty("param.physician.id"));
		assertEquals("call42", call.getProperty("session.sessioncallid"));
		// The KHK module is recorded in the session as module number 3.
		assertEquals("3", call.getProperty("session.dmpmodule"));
		assertEquals("/data/abc.xkm", call.getProperty("session.xkmpath"));
	}

	@Test
	void sendMailForDataVitalWritesExchangeFilesAndPollsForTheResponse() throws Exception {
		// An empty physician id leads to a JSON file without a physician.id key, as checked below.
		startParameters("");
		DataVitalHandlerForAssist.setAis(EAis.DATA_VITAL);
		Path xkm = Files.writeString(dir.resolve("abc.xkm"), "xkm");
		Path idx = Files.writeString(dir.resolve("abc.idx"), "idx");
		KIMConnector connector = KIMConnector.getInstance();
		// No BDT path is set yet, so the DataVital send has no exchange folder and throws
		// IllegalStateException.
		assertThrows(IllegalStateException.class, () -> connector.sendMail("kimuser", "a@kim", xkm.toString(),
				idx.toString(), null, "c1", EDmpModule.DM2));

		Path bdt = dir.resolve("bdt");
		DataVitalHandlerForAssist.setBdtPath(bdt.toString());
		// The response is placed in advance so that the poller started by the send finds it; the
		// package name abc is the file name without the response_ prefix and the .json suffix.
		Path response = Files.createDirectories(bdt.resolve("kim_ais2dmp")).resolve("response_abc.json");
		Files.writeString(response, "{\"status\":\"sent\"}");
		List<String> seen = new CopyOnWriteArrayList<>();
		// Accepts each result and waits for no further dispatches, so the poller deletes the
		// response and stops after one round.
		KIMDataVitalResultObserver observer = new KIMDataVitalResultObserver() {
			public boolean processDataVitalKIMResult(String packageName, MultiHashMap<String, Object> params) {
				seen.add(packageName + "=" + params.get("status"));
				return true;
			}

			public boolean isWaitingForOpenKIMDispatches() {
				return false;
			}
		};
		KIMDataVitalCallbackPoller.addObserver(observer);
		try {
			connector.sendMail("kimuser", "a@kim", xkm.toString(), idx.toString(), null, "c1", EDmpModule.DM2);
			KIMDataVitalCallbackPoller poller = KIMDataVitalCallbackPoller.getInstance();
			assertTrue(poller.isTaskRunning());

			Path out = bdt.resolve("kim_dmp2ais");
			// The archive and the companion file are copied under their own names into
			// kim_dmp2ais, next to abc.json, whose parameters hold only the file names, not the
			// paths.
			assertEquals("xkm", Files.readString(out.resolve("abc.xkm")));
			assertEquals("idx", Files.readString(out.resolve("abc.idx")));
			MultiHashMap<String, Object> params = new KIMJSONToParamReader().readParamsFromJson(out.resolve("abc.json"));
			assertEquals("abc.xkm", params.get(KIMConnector.KIM_ARCHIV));
			assertEquals("abc.idx", params.get(KIMConnector.KIM_BEGLEITDATEI));
			assertEquals("a@kim", params.get(KIMConnector.KIM_RECIPIENTS));
			assertFalse(params.containsKey("physician.id"));

			// The poller runs on the scheduler's thread, so the test waits for it to stop before
			// checking that the response was handed over and deleted.
			waitFor(() -> !poller.isTaskRunning());
			assertEquals(List.of("abc=sent"), seen);
			assertFalse(Files.exists(response));
		} finally {
			// Observers are registered statically, so this one is removed to keep it away from
			// later tests.
			KIMDataVitalCallbackPoller.removeObserver(observer);
		}
	}

	@Test
	void receiptFilesAreDeletedOnlyWhenAStoredReceiptMatches() throws Exception {
		List<String> notified = new CopyOnWriteArrayList<>();
		List<DtoKIMMailReceived> stored = new ArrayList<>();
		IStatusbarCommunication listener = new IStatusbarCommunication() {
			public void newKIMReceipt(KIMReceipt receipt) {
				notified.add("receipt");
			}

			public List<DtoKIMMailReceived> getMailsFromKIMMessageId(String messageId) {
				notified.add(messageId);
				// Null stands for no stored mail with that message id.
				return stored.isEmpty() ? null : stored;
			}
		};
		KIMConnector.addListener(listener);
		KIMConnector connector = KIMConnector.getInstance();
		try {
			Path mail = Files.createDirectories(dir.resolve("mail"));
			Files.writeString(mail.resolve("quittung.xml"), quittung("MID-1"));
			Files.writeString(mail.resolve("body.txt"), "body");
			// The receipt is announced and its message id is looked up; no mail is stored yet, so
			// every file in the folder stays.
			connector.getMailFromFileSystem(mail);
			assertEquals(List.of("receipt", "MID-1"), notified);
			assertTrue(Files.exists(mail.resolve("body.txt")));

			// A stored mail without a receipt path and one whose receipt carries another id do not
			// match, so the receipt is kept.
			DtoKIMMailReceived noPath = new DtoKIMMailReceived();
			DtoKIMMailReceived other = new DtoKIMMailReceived();
			other.setReceiptPath(Files.writeString(dir.resolve("other.xml"), quittung("MID-2")).toString());
			stored.add(noPath);
			stored.add(other);
			connector.getMailFromFileSystem(mail);
			assertTrue(Files.exists(mail.resolve("quittung.xml")));

			// A stored receipt with the same message id lets the connector delete the receipt
			// together with the other files in the folder.
			DtoKIMMailReceived same = new DtoKIMMailReceived();
			same.setReceiptPath(Files.writeString(dir.resolve("same.xml"), quittung("MID-1")).toString());
			stored.add(same);
			connector.getMailFromFileSystem(mail);
			assertFalse(Files.exists(mail.resolve("quittung.xml")));
			assertFalse(Files.exists(mail.resolve("body.txt")));

			notified.clear();
			// A receipt that is not XML notifies no one and leaves the file in place.
			Files.writeString(mail.resolve("quittung.xml"), "no xml");
			connector.getMailFromFileSystem(mail);
			assertEquals(List.of(), notified);
			assertTrue(Files.exists(mail.resolve("quittung.xml")));
		} finally {
			connector.removeListener(listener);
		}
	}
}
