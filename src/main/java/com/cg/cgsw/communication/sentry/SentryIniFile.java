package com.cg.cgsw.communication.sentry;

import com.cg.cgsw.utilities.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Reads and writes the dmp_sentry.ini property file that selects a DSN by numeric id.
 */
public class SentryIniFile {
	private static final String SENTRY_INI_FILE = "dmp_sentry.ini";
	public static final String PROPERTY_SENTRY_DSN = "sentry-dsn";

	// Optional override of the base directory
	private static Path baseDirectoryOverride = null;

	private SentryIniFile() {
	}

	/**
	 * Sets a custom base directory for the ini-file.
	 * 
	 * @param directory
	 *            The base directory to use, or null to use the default (USER_DIR).
	 */
	public static void setBaseDirectory(Path directory) {
		baseDirectoryOverride = directory;
	}

	/**
	 * Reset the base directory override to use the default USER_DIR
	 */
	public static void clearBaseDirectory() {
		baseDirectoryOverride = null;
	}

	/**
	 * Gets the path to the ini-file.
	 *
	 * @return The full path to the ini-file
	 */
	private static Path getIniFilePath() {
		if (baseDirectoryOverride != null) {
			// Used instead of the working directory while an override is set.
			return baseDirectoryOverride.resolve(SENTRY_INI_FILE);
		}

		String userDir = System.getProperty("user.dir");
		return Paths.get(userDir, SENTRY_INI_FILE);
	}

	/**
	 * Loads the Sentry settings from the ini-file.
	 */
	public static void loadSettings() {
		Path path = getIniFilePath();
		// With no file the current DSN stays as it is; nothing is logged.
		if (!Files.exists(path)) {
			return;
		}

		try (InputStream inputStream = Files.newInputStream(path)) {
			Properties properties = new Properties();
			properties.load(inputStream);

			String sentryDsn = properties.getProperty(PROPERTY_SENTRY_DSN);

			setSentryDSNFromIni(sentryDsn);
		} catch (IOException e) {
			Logger.getInstance().error(SentryIniFile.class, "Error loading sentry settings: " + e.getMessage());
		}
	}

	private static void setSentryDSNFromIni(String sentryDsn) {
		try {
			// A missing property gives null, which also fails here and falls back to AISIX.
			int sentryDsnId = Integer.parseInt(sentryDsn);
			SentryDSN dsnEnum = SentryDSN.getById(sentryDsnId);

			if (dsnEnum != null) {
				SentryConnector.getInstance().setSentryDsn(dsnEnum);
			} else {
				Logger.getInstance().error(SentryIniFile.class, "Invalid Sentry DSN ID in sentry.ini: " + sentryDsnId);
				SentryConnector.getInstance().setSentryDsn(SentryDSN.AISIX);
			}
		} catch (NumberFormatException e) {
			Logger.getInstance().error(SentryIniFile.class, "Error parsing sentry DSN from sentry.ini: " + e.getMessage());
			SentryConnector.getInstance().setSentryDsn(SentryDSN.AISIX);
		}
	}

	/**
	 * Saves the Sentry DSN settings to the ini-file.
	 *
	 * @param sentryDsnId The DSN ID to be saved
	 * @return true if the settings were successfully saved, otherwise false
	 */
	public static boolean saveSettings(int sentryDsnId) {
		Properties properties = new Properties();
		properties.setProperty(PROPERTY_SENTRY_DSN, String.valueOf(sentryDsnId));

		Path path = getIniFilePath();

		// Creates or overwrites the file and holds only the DSN id, so any other entries in it are
		// lost.
		try (OutputStream outputStream = Files.newOutputStream(path)) {
			properties.store(outputStream, "Sentry Configuration");
			return true;
		} catch (IOException e) {
			Logger.getInstance().error(SentryIniFile.class, "Error saving sentry settings: " + e.getMessage());
			return false;
		}
	}
}
