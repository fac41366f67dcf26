// Stand-in for the assist host program's connector library (not available): the return codes the host reports.
package com.compugroup.docportal.jdpconnect;

/**
 * Return codes of the host. Only {@code public static int} fields, because callers read every declared
 * field by reflection as an int.
 */
public class DpReturnCode {

	/** The call succeeded. */
	public static final int DP_OK = 0;

	/** The host could not be reached. */
	public static final int DP_HOST_UNREACHABLE = -3;

	/** There is no connection to the host (no connector initialised). */
	public static final int DP_NOT_CONNECTED = -17;
}
