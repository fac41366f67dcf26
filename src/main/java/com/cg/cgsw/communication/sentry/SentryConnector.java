/*
 * Sends application telemetry to Sentry through one lazily created shared instance.
 * setSentryDataFromHostInfos copies telemetry settings from a host-info map into DtoStartParameter
 * and then calls init. init registers a SentryTelemetryService, loads the DSN choice from the ini
 * file and starts the Sentry SDK only when telemetry is activated. The before-send hooks pass
 * every event and transaction through prepareData, which strips paths, clears the IP address, adds
 * OS and application tags and sets the telemetry user. Any DSN change must happen before init,
 * because init reads sentryDsn only once.
 */
package com.cg.cgsw.communication.sentry;

import com.cg.cgsw.dmp.objectcollection.dto.DtoStartParameter;
import com.cg.cgsw.dmp.objectcollection.dto.enums.ETelemetryEnvironment;
import com.cg.cgsw.dmp.objectcollection.dto.enums.ETelemetryLoggingLevel;
import com.cg.cgsw.dmp.objectcollection.dto.helpers.Pair;
import com.cg.cgsw.utilities.logger.Logger;
import com.cg.cgsw.utilities.telemetry.TelemetryServiceRegistry;

import io.sentry.ISpan;
import io.sentry.ITransaction;
import io.sentry.Sentry;
import io.sentry.SentryBaseEvent;
import io.sentry.SentryEvent;
import io.sentry.protocol.SentryException;
import io.sentry.protocol.SentryTransaction;
import io.sentry.protocol.User;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Singleton class to handle Sentry connection.
 */
public class SentryConnector {
	
	/**
	 * Raised by captureException only while telemetry is on, and sent as the error_count tag with
	 * each later event.
	 */
	private Integer errorCount = 0;

	/**
	 * A value of 1.0 sends every event and every transaction; both rates are read only inside
	 * init.
	 */
	private double sampleRate = 1.00;
	private double tracesSampleRate = 1.00;

	/**
	 * Stays false when telemetry was off during init, so a later init call tries again.
	 */
	private boolean alreadyInitialized = false;

	/**
	 * Used unless SentryIniFile.loadSettings or setSentryDsn replaces it before init runs.
	 */
	private SentryDSN sentryDsn = SentryDSN.AISIX; // Default DSN

	private static SentryConnector instance = null;

	private SentryConnector() {
		// Private constructor to force singleton
	}

	private static final String TELEMETRY_MODE = "telemetry_mode";
	private static final String TELEMETRY_ENVIRONMENT = "telemetry_environment";
	private static final String TELEMETRY_USER_ID = "telemetry_user_id";
	private static final String TELEMETRY_WORKPLACE_ID = "telemetry_workplace_id";

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized SentryConnector getInstance() {

		if (instance == null) {
			instance = new SentryConnector();
		}

		return instance;
	}

	/**
	 * A null map is ignored, and a missing key leaves the current DtoStartParameter value
	 * unchanged. The telemetry_mode value must be an integer string, or Integer.parseInt throws
	 * before init is reached. init runs even when none of the keys is present.
	 */
	public void setSentryDataFromHostInfos(final Map<String, String> hostInfos) {
		if (hostInfos != null) {
			final String telemetryMode = hostInfos.get(TELEMETRY_MODE);
			final String telemetryEnvironment = hostInfos.get(TELEMETRY_ENVIRONMENT);
			final String telemetryUserId = hostInfos.get(TELEMETRY_USER_ID);
			final String telemetryWorkplaceId = hostInfos.get(TELEMETRY_WORKPLACE_ID);

			if (telemetryMode != null) {
				DtoStartParameter.setTelemetryLoggingLevel(
						ETelemetryLoggingLevel.getEnum(Integer.parseInt(telemetryMode)));
			}
			if (telemetryEnvironment != null) {
				DtoStartParameter.setTelemetryEnvironment(
						ETelemetryEnvironment.getEnvironmentByString(telemetryEnvironment));
			}

			if (telemetryUserId != null) {
				DtoStartParameter.setTelemetryUserId(telemetryUserId);
			}
			if (telemetryWorkplaceId != null) {
				DtoStartParameter.setTelemetryWorkplaceId(telemetryWorkplaceId);
			}
			getInstance().init();
			Logger.getInstance().debug(this, "Hostinformation Telemetry mode: " + telemetryMode);
			Logger.getInstance().debug(this,
					"Hostinformation Telemetry environment: " + telemetryEnvironment);
		}
	}

	/**
	 * Lists the host-info keys that setSentryDataFromHostInfos reads.
	 */
	public List<String> getTelemetryHostInfoKeys() {
		return Arrays.asList(TELEMETRY_MODE, TELEMETRY_ENVIRONMENT, TELEMETRY_USER_ID,
				TELEMETRY_WORKPLACE_ID);
	}

	public void init() {

		if (!alreadyInitialized) {

			// Runs before the activation check, so the service is registered even when Sentry
			// itself is not started.
			TelemetryServiceRegistry.setTelemetryService(new SentryTelemetryService());

			// This call may replace sentryDsn through setSentryDsn, so it must come before setDsn
			// below reads the field.
			SentryIniFile.loadSettings();

			if (SentryUtils.isSentryLoggingTelemetryActivated()) {
				Sentry.init(options -> {
					options.setDsn(sentryDsn.getDsn());
					options.setSampleRate(sampleRate);
					options.setTracesSampleRate(tracesSampleRate);
					options.addInAppInclude("com.compugroup");
					options.setDist(System.getProperty("os.arch"));
					options.setSendDefaultPii(false); // disable PII data by default for anonymization
					options.setServerName(""); // disable server name for anonymization
					options.setDebug(true);
					options.setRelease("5.7.6003");

					// This later call decides the debug flag and replaces the true set above.
					options.setDebug(DtoStartParameter.isDebugMode());
					options.setDiagnosticLevel(SentryUtils.getDiagnosticLevel());
					// For example, in debug mode the DEVELOPMENT environment is sent as
					// "development".
					options.setEnvironment(SentryUtils.getEnvironment().toLowerCase());

					// Set the before event hooks for pre processing the exception messages
					options.setBeforeSend((event, hint) -> (SentryEvent) prepareEventData(event));
					// prepareData returns either null or the event it was given, so the casts
					// hold; returning null makes Sentry drop the item.
					options.setBeforeSendTransaction((event, hint) -> (SentryTransaction) prepareData(event));
				}, false);

				// Set only after the SDK is started.
				alreadyInitialized = true;
			}
		}
	}

	/**
	 * Prepares the data by filtering absolute pathes within exception messages.
	 *
	 * @param event
	 *            Sentry event to be filtered.
	 * @return The anonymized data.
	 */
	private SentryBaseEvent prepareData(final SentryBaseEvent event) {
		// Telemetry can be switched off after init by new host infos, and then returning null
		// drops the item.
		if (!SentryUtils.isSentryLoggingTelemetryActivated()) {
			return null;
		}

		// Runs before addHostinformationData, so a user that is set there replaces the anonymized
		// one.
		anonymizeData(event);

		addAdditionalInformationData(event);

		addHostinformationData(event);

		return event;
	}

	private SentryBaseEvent prepareEventData(final SentryEvent event) {
		if (event.getExceptions() != null) {
			for (final SentryException e : event.getExceptions()) {
				// We only need value
				e.setValue(SentryUtils.replaceAbsolutePath(e.getValue()));
			}
		}
		return prepareData(event);
	}

	private void anonymizeData(final SentryBaseEvent event) {
		final Throwable throwable = event.getThrowable();
		if (throwable != null) {
			event.setThrowable(SentryUtils.filterExceptionMessage(throwable));
		}
		// An event may have no user yet. The user set later in addHostinformationData replaces this
		// one.
		if (event.getUser() != null) {
			event.getUser().setIpAddress(null);
		}
	}

	private void addHostinformationData(final SentryBaseEvent event) {
		final String telemetryUserId = DtoStartParameter.getTelemetryUserId();
		final String telemetryWorkplaceId = DtoStartParameter.getTelemetryWorkplaceId();

		// An empty or missing user id leaves the event's existing user in place.
		if (telemetryUserId != null && !telemetryUserId.isEmpty()) {
			final User user = new User();
			user.setId(telemetryUserId);

			if (telemetryWorkplaceId != null && !telemetryWorkplaceId.isEmpty()) {
				user.setData(Map.of("workplaceId", telemetryWorkplaceId));
			}

			event.setUser(user);
		}
	}

	private void addAdditionalInformationData(final SentryBaseEvent event) {
		final String osName = System.getProperty("os.name");
		final String osVersion = System.getProperty("os.version");
		final String osArch = System.getProperty("os.arch");

		event.setTag("device.arch", osArch);
		event.setTag("os.name", osName);
		event.setTag("os.version", osVersion);
		// Holds the count at the moment the event is prepared, not when the error happened.
		event.setTag("error_count", errorCount.toString());
		event.setTag("ais.name", DtoStartParameter.getAisKind().toString());
		event.setTag("ais.version", DtoStartParameter.getAisVersion());
	}

	public void captureException(final Exception e) {
		captureException(e, null);
	}

	/**
	 * The transaction name is set on the current scope and stays there for later events until it
	 * is replaced.
	 */
	public void captureException(final Exception e, final String transaction) {
		if (SentryUtils.isSentryLoggingTelemetryActivated()) {
			errorCount++;
			if (transaction != null) {
				Sentry.setTransaction(transaction);
			}
			Sentry.captureException(e);
		}
	}

	/**
	 * Tags go on a temporary scope, so they do not carry over to later events; a null varargs
	 * array is allowed.
	 */
	@SafeVarargs
	public final void captureInfoMessageWithTags(final String msg,
			final Pair<String, String>... tags) {
		if (SentryUtils.isSentryLoggingTelemetryActivated()) {
			Sentry.withScope(scope -> {
				if (tags != null) {
					for (final Pair<String, String> tag : tags) {
						scope.setTag(tag.getKey(), tag.getValue());
					}
				}
				Sentry.captureMessage(msg);
			});
		}
	}

	@SafeVarargs
	public final void captureInfoMessageWithTransactionAndTags(final String transaction,
			final String msg, Pair<String, String>... tags) {
		// Unlike the tags, the transaction name is set outside withScope and stays in place after
		// this message.
		if (SentryUtils.isSentryLoggingTelemetryActivated()) {
			if (transaction != null) {
				Sentry.setTransaction(transaction);
			}
			Sentry.withScope(scope -> {
				if (tags != null) {
					for (final Pair<String, String> tag : tags) {
						scope.setTag(tag.getKey(), tag.getValue());
					}
				}
				Sentry.captureMessage(msg);
			});
		}
	}

	public void captureMessage(String msg) {
		captureMessage(msg, null);
	}

	public void captureMessage(String msg, String transaction) {
		if (SentryUtils.isSentryLoggingTelemetryActivated()) {
			if (transaction != null) {
				Sentry.setTransaction(transaction);
			}
			Sentry.captureMessage(msg);
		}
	}

	public void captureEvent(final SentryEvent ev) {
		if (SentryUtils.isSentryLoggingTelemetryActivated()) {
			Sentry.captureEvent(ev);
		}
	}

	/**
	 * Binding the transaction to the scope lets startSpan find it later; returns null when
	 * telemetry is off, and finishTransaction accepts that null.
	 */
	@Nullable
	public ITransaction startTransaction(String name, String operation) {
		if (SentryUtils.isSentryLoggingTelemetryActivated()) {
			final ITransaction transaction = Sentry.startTransaction(name, operation);
			// Also set this transaction on the current scope, so that all events and errors
			// connected to
			// this transaction
			Sentry.configureScope(scope -> scope.setTransaction(transaction));
			return transaction;
		}
		return null;
	}

	/**
	 * Starts a child of the latest active span, or of the transaction when no span is active;
	 * returns null when telemetry is off or the scope has no transaction.
	 */
	public ISpan startSpan(final String name, final String operation) {
		if (SentryUtils.isSentryLoggingTelemetryActivated()) {
			final ITransaction parentTransaction = Sentry.getCurrentScopes().getTransaction();

			if (parentTransaction != null) {
				ISpan span = parentTransaction.getLatestActiveSpan();
				return Objects.requireNonNullElse(span, parentTransaction).startChild(name,
						operation);
			}
		}
		return null;
	}

	public void finishTransaction(ITransaction transaction) {
		if (transaction != null) {
			transaction.finish();
		}
	}

	public void finishSpan(ISpan span) {
		if (span != null) {
			span.finish();
		}
	}

	public double getSampleRate() {
		return sampleRate;
	}

	public double getTracesSampleRate() {
		return tracesSampleRate;
	}

	/**
	 * Setting this back to false lets the next init call register the service and start Sentry
	 * again.
	 */
	public void setAlreadyInitialized(boolean alreadyInitialized) {
		this.alreadyInitialized = alreadyInitialized;
	}

	public boolean isAlreadyInitialized() {
		return alreadyInitialized;
	}

	/**
	 * Takes effect only when init next starts Sentry.
	 */
	public void setSentryDsn(SentryDSN sentryDsn) {
		this.sentryDsn = sentryDsn;
	}

	public SentryDSN getSentryDsn() {
		return sentryDsn;
	}
}
