package com.cg.cgsw.communication.cd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cg.cgsw.dmp.objectcollection.entities.SCSIDevice;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class CdRecHandlerTest {

	@Test
	void scanFindsTheRecorderOfTheScanbusListing() throws Exception {
		// cdrecord.exe of the install directory (dmp.assist.dir, stubs/bin/ in the build) lists one recorder.
		List<String> devices = new CdRecHandler().scanForRecordingDevices().stream().map(SCSIDevice::deviceString)
				.collect(Collectors.toList());
		// Exactly one recorder is expected; a second line in the listing fails this test.
		assertEquals(List.of("1,0,0"), devices);
	}
}
