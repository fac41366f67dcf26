// Stand-in for the assist host program's connector library (not available): asynchronous custom-function calls.
package com.compugroup.docportal.jdpconnect;

import java.util.Map;

/**
 * Calls a custom function on a host; the answer reaches the listener later.
 */
public interface ICustomfunctionApi {

	/**
	 * Calls {@code function} on {@code target} (e.g. "host:connect") with the parameters and session data.
	 */
	void callCustomfunction(IPluginCallbackCustomFunctionListener listener, String target, String function,
			Map<String, Object> params, Object sessionData);
}
