package com.cg.cgsw.utilities.constants;

/**
 * Parameters of the DMP program that can be set as system properties.
 */
public enum DmpParameter {
	/**
	 * The BDT interface version this program expects (system property {@code dmp.bdt.version},
	 * default "2.0").
	 */
	BDTVersion("dmp.bdt.version", "2.0");

	private final String property;
	private final String defaultValue;

	private DmpParameter(String property, String defaultValue) {
		this.property = property;
		this.defaultValue = defaultValue;
	}

	/**
	 * Gives the value of the system property, or the default when the property is not set. The
	 * property is read on every call.
	 *
	 * @return the parameter's value as text
	 */
	public String getValueAsString() {
		// Read on each call, so a property set later at run time takes effect; a property set to
		// "" gives "", not the default.
		return System.getProperty(property, defaultValue);
	}
}
