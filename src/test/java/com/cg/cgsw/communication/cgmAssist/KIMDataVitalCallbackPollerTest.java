/*
 * Drives the DataVital result poller by calling run directly. Each run reads every
 * response_<package>.json file from the kim_ais2dmp folder under the BDT path and hands its
 * parameters to each registered observer. The file is deleted once an observer reports it
 * processed, and the scheduled future is cancelled when no observer waits for more dispatches. The
 * JSON writer and reader are also checked to round-trip a parameter map.
 */
package com.cg.cgsw.communication.cgmAssist;

import static org.junit.jupiter.api.Assertions.*;

import com.cgm.cgmassist.common.MultiHashMap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KIMDataVitalCallbackPollerTest {

	@TempDir
	Path dir;

	@AfterEach
	void reset() {
		DataVitalHandlerForAssist.setBdtPath(null);
	}

	/**
	 * Observer whose answers the test switches between runs; it records the package name with the
	 * values under ids.
	 */
	static class Observer implements KIMDataVitalResultObserver {
		boolean processes;
		boolean waits;
		final List<String> seen = new ArrayList<>();

		public boolean processDataVitalKIMResult(String packageName, MultiHashMap<String, Object> params) {
			seen.add(packageName + "=" + params.getValues("ids"));
			return processes;
		}

		public boolean isWaitingForOpenKIMDispatches() {
			return waits;
		}
	}

	@Test
	void pollerDeletesProcessedResponsesAndStopsWhenNoObserverWaits() throws Exception {
		DataVitalHandlerForAssist.setBdtPath(dir.toString());
		Path response = Files.createDirectories(dir.resolve("kim_ais2dmp")).resolve("response_pkg1.json");
		Files.writeString(response, "{\"ids\": [\"a\", \"b\"]}");
		Observer waiting = new Observer();
		waiting.waits = true;
		Observer done = new Observer();
		KIMDataVitalCallbackPoller.addObserver(waiting);
		KIMDataVitalCallbackPoller.addObserver(done);
		KIMDataVitalCallbackPoller poller = KIMDataVitalCallbackPoller.getInstance();
		// A task scheduled an hour ahead is set as the poller's future, so the test can see it
		// cancelled without the poller running on its own.
		ScheduledFuture<?> future = KIMDataVitalCallbackPoller.scheduler.schedule(() -> {
		}, 1, TimeUnit.HOURS);
		poller.setFuture(future);
		ScheduledFuture<?> next = null;
		try {
			// Neither observer processes the file, so it stays; one observer still waits, so the
			// poller keeps running.
			poller.run();
			assertEquals(List.of("pkg1=[a, b]"), waiting.seen);
			assertEquals(List.of("pkg1=[a, b]"), done.seen);
			assertTrue(Files.exists(response));
			assertTrue(poller.isTaskRunning());

			// One processing observer is enough for the file to be deleted.
			waiting.processes = true;
			poller.run();
			assertFalse(Files.exists(response));
			assertTrue(poller.isTaskRunning());

			// No observer waits any more, so this run cancels the future and the poller counts as
			// stopped.
			Files.writeString(response, "{}");
			waiting.waits = false;
			poller.run();
			assertTrue(future.isCancelled());
			assertFalse(poller.isTaskRunning());

			// a task scheduled after a stop counts as running until it stops itself
			next = KIMDataVitalCallbackPoller.scheduler.schedule(() -> {
			}, 1, TimeUnit.HOURS);
			poller.setFuture(next);
			assertTrue(poller.isTaskRunning());
		} finally {
			// The scheduler is static and shared, so both tasks are cancelled to leave nothing
			// pending for other tests.
			future.cancel(false);
			if (next != null) {
				next.cancel(false);
			}
			KIMDataVitalCallbackPoller.removeObserver(waiting);
			KIMDataVitalCallbackPoller.removeObserver(done);
		}
	}

	@Test
	void observerMayRemoveItselfDuringAPoll() throws Exception {
		DataVitalHandlerForAssist.setBdtPath(dir.toString());
		Path response = Files.createDirectories(dir.resolve("kim_ais2dmp")).resolve("response_pkg2.json");
		Files.writeString(response, "{}");
		// The observer removes itself while the poller goes through the observers; the run must
		// still finish and treat the file as processed.
		KIMDataVitalCallbackPoller.addObserver(new Observer() {
			public boolean processDataVitalKIMResult(String packageName, MultiHashMap<String, Object> params) {
				KIMDataVitalCallbackPoller.removeObserver(this);
				return true;
			}
		});
		KIMDataVitalCallbackPoller.getInstance().run();
		assertFalse(Files.exists(response));
	}

	@Test
	void writerAndReaderAgreeOnTheJsonForm() throws Exception {
		DataVitalHandlerForAssist.setBdtPath(dir.toString());
		Files.createDirectories(DataVitalHandlerForAssist.getKIMDMP2DataVitalPath());
		HashMap<String, Object> params = new HashMap<>();
		params.put(KIMConnector.KIM_SUBJECT, "eDMP;Einsendung;V1.0");
		// The umlaut and the embedded quotes check that the writer escapes the text and the reader
		// restores it.
		params.put(KIMConnector.KIM_USERNAME, "Müller \"KIM\"");
		params.put("count", 5L);
		// A null value and the Long 5 must come back as null and as a Long, or the map comparison
		// below fails.
		params.put("physician.id", null);
		KIMJSONToParamReader reader = new KIMJSONToParamReader();
		// The writer puts <name>.json into the kim_dmp2ais folder under the BDT path.
		Path json = new KIMParam2JSONWriter().exportParamsToJson(params, "abc");
		assertEquals(dir.resolve("kim_dmp2ais").resolve("abc.json"), json);
		assertEquals(params, reader.readParamsFromJson(json));

		params.clear();
		// A list value is read back as several values under one key.
		params.put("ids", List.of("1", "2"));
		assertEquals(List.of("1", "2"), reader.readParamsFromJson(new KIMParam2JSONWriter().exportParamsToJson(params, "abc"))
				.getValues("ids"));

		// A JSON array and an empty file are both not a JSON object and are reported as
		// IOException.
		Files.writeString(json, "[1, 2]");
		assertThrows(IOException.class, () -> reader.readParamsFromJson(json));
		Files.writeString(json, "");
		assertThrows(IOException.class, () -> reader.readParamsFromJson(json));
	}
}
