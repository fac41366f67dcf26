/*
 * Checks that SCSIDevice.from accepts only a line describing a device, giving its three
 * comma-separated numbers as the device string. It returns null for the slot marked *, headers,
 * banners, empty text and null.
 */
package com.cg.cgsw.dmp.objectcollection.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class SCSIDeviceTest {

	@Test
	void fromReadsDeviceLinesOnly() {
		assertEquals("2,3,1", SCSIDevice.from("\t2,3,1\t  100) 'VENDOR  ' 'MODEL' 'REV' Removable CD-ROM").deviceString());
		for (String line : new String[] { "  1,1,0   101) *", "scsibus1:", "Cdrecord 3.00", "", null }) {
			assertNull(SCSIDevice.from(line), line);
		}
	}
}
