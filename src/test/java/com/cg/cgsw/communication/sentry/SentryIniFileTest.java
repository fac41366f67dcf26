/*
 * Tests SentryIniFile reading and writing dmp_sentry.ini in a base directory set per test, with
 * the connector's DSN set to GHG first so any change shows. Saving id 3 and loading again selects
 * DMP_PLAYGROUND_GHG. A missing file leaves the DSN as it was, while an unknown id, a non-numeric
 * id or a missing sentry-dsn key resets it to AISIX. Saving into a folder that does not exist
 * returns false.
 */
package com.cg.cgsw.communication.sentry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DSN choice in dmp_sentry.ini.
 */
class SentryIniFileTest {

	@TempDir
	Path dir;
	/**
	 * Singleton shared with other tests, so tearDown puts the default DSN back.
	 */
	private final SentryConnector connector = SentryConnector.getInstance();

	@BeforeEach
	void setUp() {
		SentryIniFile.setBaseDirectory(dir);
		connector.setSentryDsn(SentryDSN.GHG);
	}

	@AfterEach
	void tearDown() {
		SentryIniFile.clearBaseDirectory();
		connector.setSentryDsn(SentryDSN.AISIX);
	}

	@Test
	void savedIdSelectsTheDsn() {
		assertTrue(SentryIniFile.saveSettings(3));
		SentryIniFile.loadSettings();
		assertEquals(SentryDSN.DMP_PLAYGROUND_GHG, connector.getSentryDsn());
	}

	@Test
	void missingFileKeepsTheDsnAndBadIdsFallBackToAisix() throws Exception {
		// No ini file exists yet in the fresh temp dir.
		SentryIniFile.loadSettings();
		assertEquals(SentryDSN.GHG, connector.getSentryDsn());
		for (String content : new String[] { "sentry-dsn=9", "sentry-dsn=abc", "other=1" }) {
			// Reset each round so AISIX can only come from loadSettings.
			connector.setSentryDsn(SentryDSN.GHG);
			Files.writeString(dir.resolve("dmp_sentry.ini"), content);
			SentryIniFile.loadSettings();
			assertEquals(SentryDSN.AISIX, connector.getSentryDsn(), content);
		}
		// The folder is never created, so writing the file fails.
		SentryIniFile.setBaseDirectory(dir.resolve("missing"));
		assertFalse(SentryIniFile.saveSettings(1));
	}
}
