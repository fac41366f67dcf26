package com.cg.cgsw.dmp.objectcollection.dto.enums;

/**
 * Environment reported with telemetry data; the lower-cased name is the Sentry environment.
 */
public enum ETelemetryEnvironment {
	/** Development and debug runs. */
	DEVELOPMENT,
	/** Installations in practices; the default. */
	PRODUCTION;

	/**
	 * Finds the environment by its name, ignoring case (BDT field 9618, host information
	 * "telemetry_environment").
	 *
	 * @param environment
	 *            the name, e.g. "development"
	 * @return the matching environment, PRODUCTION for null or an unknown name
	 */
	public static ETelemetryEnvironment getEnvironmentByString(String environment) {
		for (ETelemetryEnvironment value : values()) {
			// equalsIgnoreCase returns false for null, so null falls through to the default
			// without an exception, and "Development" matches DEVELOPMENT.
			if (value.name().equalsIgnoreCase(environment)) {
				return value;
			}
		}
		// A misspelled or unknown name is reported as production without any error.
		return PRODUCTION;
	}
}
