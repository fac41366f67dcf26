package com.cg.cgsw.utilities.telemetry;

/**
 * Holds the telemetry service of the program, so that library code can send telemetry without
 * knowing its implementation.
 */
public final class TelemetryServiceRegistry {

	/**
	 * Volatile, so a service set on one thread is seen by every thread that reads it afterwards,
	 * without locking.
	 */
	private static volatile ITelemetryService telemetryService;

	private TelemetryServiceRegistry() {
	}

	/**
	 * Registers the telemetry service; a later call replaces the earlier service.
	 *
	 * @param service the service to use
	 */
	public static void setTelemetryService(ITelemetryService service) {
		telemetryService = service;
	}

	/**
	 * @return the registered telemetry service, or null while none is registered
	 */
	public static ITelemetryService getTelemetryService() {
		return telemetryService;
	}
}
