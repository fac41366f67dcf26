// Stand-in for the assist host program's connector library (not available): the type IConnector.getStateApi() returns.
package com.compugroup.docportal.jdpconnect;

import com.cgm.cgmassist.common.MultiHashMap;

import java.util.Map;

/**
 * Synchronous plugin calls on the host.
 */
public interface IStateApi {

	/**
	 * Calls a plugin function and fills {@code result} before returning.
	 *
	 * @return {@link DpReturnCode#DP_OK} or the error code of the host
	 */
	int callPluginCustomFunctionSynchron(String plugin, String function, Map<String, Object> arguments,
			MultiHashMap<String, Object> result);
}
