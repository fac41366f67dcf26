/*
 * Checks CgmConnectConnector.getValue on a map that can hold several values per key. It returns
 * the first value stored under the key when that value is a String, and null otherwise, including
 * for a key that was never added.
 */
package com.cg.cgsw.communication.cgmAssist;

import static org.junit.jupiter.api.Assertions.*;

import com.cgm.cgmassist.common.MultiHashMap;

import org.junit.jupiter.api.Test;

class CgmConnectConnectorTest {

	@Test
	void getValueGivesTheFirstValueOnlyWhenItIsAString() {
		MultiHashMap<String, Object> param = new MultiHashMap<>();
		param.put("username", "anna");
		param.put("username", "bert");
		param.put("count", 3);
		// The String "3" is only the second value for count, so getValue still gives null because
		// only the first value, the Integer 3, counts.
		param.put("count", "3");
		assertEquals("anna", CgmConnectConnector.getValue(param, "username"));
		assertNull(CgmConnectConnector.getValue(param, "count"));
		assertNull(CgmConnectConnector.getValue(param, "missing"));
	}
}
