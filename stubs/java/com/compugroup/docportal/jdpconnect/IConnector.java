// Stand-in for the assist host program's connector library (not available): the connection to the host.
package com.compugroup.docportal.jdpconnect;

/**
 * A connection to the assist host; created by {@link AssistHost#createConnector(String)}.
 */
public interface IConnector {

	/**
	 * Gives the API for asynchronous custom-function calls.
	 */
	ICustomfunctionApi getCustomfunctionApi();

	/**
	 * Gives the API for synchronous plugin calls.
	 */
	IStateApi getStateApi();

	/**
	 * Registers a listener for the host actions with the given name.
	 */
	void addHostActionListener(IHostActionListener listener, String actionName);
}
