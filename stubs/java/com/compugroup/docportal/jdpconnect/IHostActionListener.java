// Stand-in for the assist host program's connector library (not available): listener for host actions.
package com.compugroup.docportal.jdpconnect;

/**
 * Receives the host actions it was registered for.
 */
public interface IHostActionListener {

	/**
	 * Called with the object state of a host action.
	 */
	void hostActionReceived(ObjectstateObject objectstate);
}
