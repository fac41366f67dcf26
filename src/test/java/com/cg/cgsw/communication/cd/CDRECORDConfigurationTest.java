/*
 * Checks CDRECORDConfiguration: the command strings it builds for a selected SCSI device, a save
 * to a file and a reload of that file, and a bus scan that must find one recorder.
 */
package com.cg.cgsw.communication.cd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cg.cgsw.dmp.objectcollection.entities.SCSIDevice;

import java.io.File;
import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CDRECORDConfigurationTest {

	@Test
	void commandsAndSaveReadRoundTrip(@TempDir Path dir) {
		CDRECORDConfiguration config = new CDRECORDConfiguration();
		config.cdrecordExecutable("/opt/cd/cdrecord.exe");
		// Without a selected device no command can name a dev=, so null comes back.
		assertNull(config.blankDiskCommandString("all"));
		config.setSelectedDevice(SCSIDevice.from("  1,0,0   100) 'VENDOR' 'MODEL' 'REV' Removable CD-ROM"));
		assertEquals("/opt/cd/cdrecord.exe dev=1,0,0 blank=all", config.blankDiskCommandString("all"));
		// The mode quick becomes blank=fast, while all is passed through unchanged.
		assertEquals("/opt/cd/cdrecord.exe dev=1,0,0 blank=fast", config.blankDiskCommandString("quick"));
		assertArrayEquals(new String[] { "/opt/cd/cdrecord.exe", "--scanbus" }, config.scanbusCommandArray());
		config.setEject(true);
		config.setOverburn(true);
		// The image path contains a space and is wrapped in double quotes; speed=2 is what the
		// command holds before any setSpeed call.
		assertEquals("/opt/cd/cdrecord.exe -v dev=1,0,0 speed=2 --eject --overburn \"/tmp/my cd/x.iso\"",
				config.writeCDFromImageCommandStrUsing("/tmp/my cd/x.iso"));

		config.setForce(true);
		config.setDAO(true);
		config.setFix(true);
		config.setNoFix(false);
		config.setSpeed(8);
		File file = dir.resolve("cdrecord.cfg").toFile();
		config.saveToFile(file);
		CDRECORDConfiguration read = new CDRECORDConfiguration();
		read.readFromFile(file);
		// fix and nofix are read as fields, not through getters.
		assertTrue(read.getForce() && read.getEject() && read.getDAO() && read.fix && read.getOverburn());
		assertFalse(read.nofix);
		assertEquals(8, read.getSpeed());
		// the loaded speed reaches the write command
		assertTrue(read.writeCDFromImageCommandStrUsing("/tmp/x.iso").contains(" speed=8 "));
		assertEquals("/opt/cd/cdrecord.exe", read.cdrecordExecutable());
		assertEquals(config.getRecorder().osDescription(), read.getRecorder().osDescription());
	}

	@Test
	void scanbusFindsTheRecorder() {
		// Runs a real scan and expects exactly one device, 1,0,0.
		Vector<?> devices = new CDRECORDConfiguration().scanbus();
		assertEquals(1, devices.size());
		assertEquals("1,0,0", ((SCSIDevice) devices.get(0)).deviceString());
	}
}
