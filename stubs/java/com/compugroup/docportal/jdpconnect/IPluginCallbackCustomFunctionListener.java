// Stand-in for the assist host program's connector library (not available): listener for custom-function answers.
package com.compugroup.docportal.jdpconnect;

import com.cgm.cgmassist.common.MultiHashMap;

/**
 * Receives the answer to a custom-function call.
 */
public interface IPluginCallbackCustomFunctionListener {

	/**
	 * Called with the result map, the error code ({@code 0} on success) and the call id.
	 */
	void pluginCallbackCustomFunctionReceived(MultiHashMap<String, Object> param, int err, String callId);
}
