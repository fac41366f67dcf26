/*
 * Checks that resolveDpReturnCode maps declared return codes, including negative ones, to their
 * constant names and gives null for a code that has no declared name.
 */
package com.cg.cgsw.communication.cgmAssist;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DPReturnCodeResolverTest {

	@Test
	void resolvesDeclaredCodesToTheirNamesAndUnknownToNull() {
		assertEquals("DP_OK", DPReturnCodeResolver.resolveDpReturnCode(0));
		assertEquals("DP_HOST_UNREACHABLE", DPReturnCodeResolver.resolveDpReturnCode(-3));
		assertEquals("DP_NOT_CONNECTED", DPReturnCodeResolver.resolveDpReturnCode(-17));
		assertNull(DPReturnCodeResolver.resolveDpReturnCode(4711));
	}
}
