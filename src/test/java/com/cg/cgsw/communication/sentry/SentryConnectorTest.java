/*
 * Tests SentryConnector through the SDK's global scope. start runs init from a host-info map,
 * swaps in a no-op transport, binds a fresh client and wraps the program's beforeSend hooks so
 * their results land in sent. The tests check the DSN and environment taken from the ini id and
 * debug mode, anonymised paths and IP, user, workplace, OS and AIS tags, and the telemetry service
 * registered by init. They also check that the logging level gates init, capturing and
 * transactions. reset closes the SDK and resets the connector singleton and all static start
 * parameters so no test sees another's state.
 */
package com.cg.cgsw.communication.sentry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cg.cgsw.dmp.objectcollection.dto.DtoStartParameter;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EAis;
import com.cg.cgsw.dmp.objectcollection.dto.enums.ETelemetryEnvironment;
import com.cg.cgsw.dmp.objectcollection.dto.enums.ETelemetryLoggingLevel;
import com.cg.cgsw.utilities.telemetry.TelemetryServiceRegistry;

import io.sentry.EventProcessor;
import io.sentry.Hint;
import io.sentry.ISpan;
import io.sentry.ITransaction;
import io.sentry.Sentry;
import io.sentry.SentryClient;
import io.sentry.SentryEvent;
import io.sentry.SentryOptions;
import io.sentry.protocol.SentryTransaction;
import io.sentry.protocol.User;
import io.sentry.transport.NoOpTransport;

import java.io.FileNotFoundException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * No event leaves the machine: a gate on the SDK's global scope drops every event until a no-op
 * transport is in place, and the wrapped hooks record what the program's hooks return, then drop it.
 */
class SentryConnectorTest {

	/**
	 * Static because the processor registered once in gate outlives each test instance; volatile
	 * so the thread that processes an event sees the latest value.
	 */
	private static volatile boolean open = true;
	/**
	 * JUnit creates a new instance per test, so this list starts empty each time.
	 */
	private final List<Object> sent = new ArrayList<>();

	@BeforeAll
	static void gate() {
		// Registered once for the class on the global scope, so it already acts while init runs,
		// before the no-op transport is in place.
		Sentry.getGlobalScope().addEventProcessor(new EventProcessor() {
			@Override
			public SentryEvent process(SentryEvent event, Hint hint) {
				// Returning null drops the event.
				return open ? event : null;
			}

			@Override
			public SentryTransaction process(SentryTransaction transaction, Hint hint) {
				return open ? transaction : null;
			}
		});
	}

	@BeforeEach
	void iniDir(@TempDir Path dir) {
		SentryIniFile.setBaseDirectory(dir);
	}

	/** Starts telemetry the way the host information does and keeps the events here. */
	private SentryOptions start(String mode) {
		// Closed while init runs, so nothing captured before the transport is swapped can go out.
		open = false;
		SentryConnector.getInstance().setSentryDataFromHostInfos(Map.of("telemetry_mode", mode,
				"telemetry_environment", "production", "telemetry_user_id", "u-42", "telemetry_workplace_id", "wp-7"));
		SentryOptions options = Sentry.getGlobalScope().getOptions();
		// The client made during init was built before this factory was set, so a new client is
		// bound to take it up.
		options.setTransportFactory((o, details) -> NoOpTransport.getInstance());
		Sentry.getGlobalScope().bindClient(new SentryClient(options));
		// Captured before the replacement, so the wrappers still call the program's own hooks.
		SentryOptions.BeforeSendCallback send = options.getBeforeSend();
		SentryOptions.BeforeSendTransactionCallback sendTx = options.getBeforeSendTransaction();
		// The wrapper records the hook's result and then returns null, so no event goes further.
		options.setBeforeSend((e, h) -> {
			sent.add(send.execute(e, h));
			return null;
		});
		options.setBeforeSendTransaction((t, h) -> {
			sent.add(sendTx.execute(t, h));
			return null;
		});
		// Reopened only after transport and hooks are replaced.
		open = true;
		return options;
	}

	@AfterEach
	void reset() {
		// Closes the SDK and clears the initialised flag, so the next test's init runs again.
		Sentry.close();
		SentryConnector.getInstance().setAlreadyInitialized(false);
		SentryConnector.getInstance().setSentryDsn(SentryDSN.AISIX);
		SentryIniFile.clearBaseDirectory();
		TelemetryServiceRegistry.setTelemetryService(null);
		DtoStartParameter.setTelemetryLoggingLevel(ETelemetryLoggingLevel.DISABLED);
		DtoStartParameter.setTelemetryEnvironment(ETelemetryEnvironment.PRODUCTION);
		DtoStartParameter.setTelemetryUserId(null);
		DtoStartParameter.setTelemetryWorkplaceId(null);
		DtoStartParameter.setDebugMode(false);
		DtoStartParameter.setAisKind(EAis.OTHER);
		DtoStartParameter.setAisVersion(null);
	}

	@Test
	void eventThroughBeforeSendIsAnonymisedAndTagged() {
		// Id 3 selects the playground DSN checked below.
		SentryIniFile.saveSettings(3);
		// Debug mode gives "development" even though the host info says "production".
		DtoStartParameter.setDebugMode(true);
		DtoStartParameter.setAisKind(EAis.DATA_VITAL);
		DtoStartParameter.setAisVersion("5.7");
		SentryOptions options = start("2");
		assertEquals(SentryDSN.DMP_PLAYGROUND_GHG.getDsn(), options.getDsn());
		assertEquals("development", options.getEnvironment());

		User user = new User();
		user.setIpAddress("10.0.0.9");
		Sentry.setUser(user);
		SentryConnector.getInstance().captureException(new FileNotFoundException("C:\\Users\\meier\\in.bdt: fehlt"));
		SentryEvent event = (SentryEvent) sent.get(0);
		// The directory part of the path is replaced by *** and the separator becomes a slash,
		// both in the event and in the throwable.
		assertEquals("***/in.bdt: fehlt", event.getExceptions().get(0).getValue());
		assertEquals("***/in.bdt: fehlt", event.getThrowable().getMessage());
		// The IP address is removed, while user and workplace ids come from the host-info map.
		assertNull(event.getUser().getIpAddress());
		assertEquals("u-42", event.getUser().getId());
		assertEquals("wp-7", event.getUser().getData().get("workplaceId"));
		for (String[] tag : new String[][] { { "device.arch", "os.arch" }, { "os.name", "os.name" },
				{ "os.version", "os.version" } }) {
			// Each tag holds the matching JVM system property.
			assertEquals(System.getProperty(tag[1]), event.getTag(tag[0]));
		}
		assertEquals("DATA_VITAL", event.getTag("ais.name"));
		assertEquals("5.7", event.getTag("ais.version"));

		// init registered the service that routes into the connector
		assertInstanceOf(SentryTelemetryService.class, TelemetryServiceRegistry.getTelemetryService());
		TelemetryServiceRegistry.getTelemetryService().captureMessage("m");
		SentryEvent message = (SentryEvent) sent.get(1);
		assertEquals("m", message.getMessage().getFormatted());
		// Both events carry the same error_count, so the counter did not change between the
		// exception and the message.
		assertEquals(Integer.parseInt(event.getTag("error_count")), Integer.parseInt(message.getTag("error_count")));
	}

	@Test
	void levelGatesInitCapturesAndTracing() {
		SentryConnector connector = SentryConnector.getInstance();
		DtoStartParameter.setTelemetryLoggingLevel(ETelemetryLoggingLevel.DISABLED);
		// With logging disabled, init leaves the SDK off and the connector not initialised.
		connector.init();
		assertFalse(Sentry.isEnabled());
		assertFalse(connector.isAlreadyInitialized());
		assertNull(connector.startTransaction("t", "op"));

		// The mode passed here enables transactions, which the DISABLED level above had blocked.
		start("1");
		ITransaction transaction = connector.startTransaction("t", "op");
		ISpan span = connector.startSpan("s", "op");
		// A span started through the connector becomes a child of the current transaction.
		assertEquals(transaction.getSpanContext().getSpanId(), span.getSpanContext().getParentSpanId());
		connector.finishSpan(span);
		connector.finishTransaction(transaction);
		// Finishing the transaction sends it, and the wrapped hook records it first; user id and
		// OS tag are added as for events.
		SentryTransaction sentTx = (SentryTransaction) sent.get(0);
		assertEquals("u-42", sentTx.getUser().getId());
		assertEquals(System.getProperty("os.name"), sentTx.getTag("os.name"));

		// switched off after init: the connector captures nothing, and the hook drops what the SDK still gets
		DtoStartParameter.setTelemetryLoggingLevel(ETelemetryLoggingLevel.DISABLED);
		connector.captureMessage("off");
		connector.captureException(new Exception("off"));
		assertNull(connector.startTransaction("t", "op"));
		Sentry.captureMessage("direct");
		// Only the transaction and the direct message reached the hooks, and the program's hook
		// returned null for the message.
		assertEquals(2, sent.size());
		assertNull(sent.get(1));
	}
}
