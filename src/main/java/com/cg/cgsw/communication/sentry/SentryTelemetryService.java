/*
 * Forwards each telemetry message to the shared SentryConnector, which drops it when telemetry is
 * off.
 */
package com.cg.cgsw.communication.sentry;

import com.cg.cgsw.utilities.telemetry.ITelemetryService;

public class SentryTelemetryService implements ITelemetryService {
    private final SentryConnector sentryConnector;

    public SentryTelemetryService() {
        this.sentryConnector = SentryConnector.getInstance();
    }

    @Override
    public void captureMessage(final String message) {
        sentryConnector.captureMessage(message);
    }
}
