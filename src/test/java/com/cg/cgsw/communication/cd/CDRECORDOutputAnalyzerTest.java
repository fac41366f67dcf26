/*
 * Feeds single cdrecord output lines to one analyzer and checks the progress percentage, the
 * device extraction and the finish detection, which depends on the lines seen so far.
 */
package com.cg.cgsw.communication.cd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CDRECORDOutputAnalyzerTest {

	@Test
	void percentDevicesAndFinish() {
		CDRECORDOutputAnalyzer analyzer = new CDRECORDOutputAnalyzer();
		// 78 of 156 MB gives 50 percent.
		analyzer.processOutputLine("Track  1:   78 of  156 MB written (fifo  98%) [buf  94%]  approx 2.7x.");
		assertEquals(50, analyzer.percentComplete());
		// A total of 0 MB gives 0 percent rather than a division error.
		analyzer.processOutputLine("Track  1:   10 of  0 MB written");
		assertEquals(0, analyzer.percentComplete());

		String device = "  1,0,0   100) 'VENDOR' 'MODEL' 'REV' Removable CD-ROM";
		analyzer.processOutputLine(device);
		// Device lines are only collected after setExtractDevices(true).
		assertTrue(analyzer.recordingDevices().isEmpty());
		analyzer.setExtractDevices(true);
		analyzer.processOutputLine(device);
		assertEquals(1, analyzer.recordingDevices().size());

		analyzer.processOutputLine("Track 01: 156 of 156 MB written (fifo 100%)");
		assertFalse(analyzer.isFinishedWithoutErrors());
		analyzer.processOutputLine("Fixating time:   12.345s");
		assertFalse(analyzer.isFinishedWithoutErrors());
		analyzer.processOutputLine("cdrecord: fifo had 2480 puts, 100% full");
		// Only after the full track, the fixating time and the fifo summary does the analyzer
		// report a finish without errors.
		assertTrue(analyzer.isFinishedWithoutErrors());
	}
}
