// Stand-in for the assist host program's connector library (not available): the exception its connector reports.
package com.compugroup.docportal.jdpconnect;

/**
 * Raised by the connector when a host function cannot be registered.
 */
public class ConnectorException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with its message.
	 */
	public ConnectorException(String message) {
		super(message);
	}
}
