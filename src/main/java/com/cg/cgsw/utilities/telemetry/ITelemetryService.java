package com.cg.cgsw.utilities.telemetry;

/**
 * A service that sends telemetry messages.
 */
public interface ITelemetryService {

	/**
	 * Sends one message.
	 *
	 * @param message the text to send
	 */
	void captureMessage(String message);
}
