// Stand-in for the assist host program's connector library (not available): the object state of a host action.
package com.compugroup.docportal.jdpconnect;

import java.util.HashMap;
import java.util.Map;

/**
 * The properties that come with a host action.
 */
public class ObjectstateObject {

	private final Map<String, String> properties;

	/**
	 * Creates an object state holding a copy of the given properties.
	 */
	public ObjectstateObject(Map<String, String> properties) {
		this.properties = new HashMap<>(properties);
	}

	/**
	 * Gives the value of a property, or null when the object state has no such property.
	 */
	public String getObjectPropertyValue(String key) {
		return properties.get(key);
	}
}
