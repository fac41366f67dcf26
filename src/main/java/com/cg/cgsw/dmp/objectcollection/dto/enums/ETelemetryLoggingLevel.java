package com.cg.cgsw.dmp.objectcollection.dto.enums;

/**
 * How much telemetry is sent. TELEMETRY_ONLY and USER_EVENTS both switch sending on.
 */
public enum ETelemetryLoggingLevel {
	/** Nothing is sent (level 0). */
	DISABLED(0),
	/** Errors and technical messages are sent (level 1). */
	TELEMETRY_ONLY(1),
	/** Also user events are sent (level 2). */
	USER_EVENTS(2);

	private final int level;

	ETelemetryLoggingLevel(int level) {
		this.level = level;
	}

	/**
	 * Finds the level by its number (BDT field 9617, host information "telemetry_mode").
	 *
	 * @param level
	 *            0, 1 or 2
	 * @return the matching level, DISABLED for any other number
	 */
	public static ETelemetryLoggingLevel getEnum(int level) {
		// Only 0, 1 and 2 match; a negative number or one such as 3 matches nothing.
		for (ETelemetryLoggingLevel value : values()) {
			if (value.level == level) {
				return value;
			}
		}
		// A bad number turns telemetry off rather than failing, so an unknown host value never
		// enables sending.
		return DISABLED;
	}
}
