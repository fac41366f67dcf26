package com.cg.cgsw.utilities.path;

import java.io.File;

/**
 * The paths the program uses. They are built from system properties on every call of
 * {@link #getPath()}, so a changed property takes effect at once.
 */
public enum EPathManager {
	/**
	 * The install directory (system property {@code dmp.assist.dir}, default the working
	 * directory); always ends with a separator.
	 */
	PATH_DMP_ASSIST_DIRECTORY,
	/**
	 * The serial letter helper program in the install directory.
	 */
	PATH_SERIAL_LETTER_EXE,
	/**
	 * The CSV file handed to the serial letter helper, in the temp directory.
	 */
	PATH_SERIAL_LETTER_CSV,
	/**
	 * The DMP start property file (system property {@code dmp.start.property}, default
	 * "dmpstart.xml" in the working directory).
	 */
	PATH_DMP_START_PROPERTY,
	/**
	 * Classpath prefix of the medium images.
	 */
	PATH_IMAGE_MEDIUM,
	/**
	 * Classpath prefix of the large images.
	 */
	PATH_IMAGE_LARGE;

	/**
	 * @return the path of this entry
	 */
	public String getPath() {
		switch (this) {
		case PATH_DMP_ASSIST_DIRECTORY:
			// user.dir is the working directory the JVM was started in.
			String dir = System.getProperty("dmp.assist.dir", System.getProperty("user.dir"));
			// Both checks, so on Windows a value ending in "/" gets no second separator; "C:\dmp"
			// gives "C:\dmp\".
			if (!dir.endsWith("/") && !dir.endsWith(File.separator)) {
				dir += File.separator;
			}
			return dir;
		case PATH_SERIAL_LETTER_EXE:
			// Relies on the install directory always ending with a separator.
			return PATH_DMP_ASSIST_DIRECTORY.getPath() + "SerialLetter.exe";
		case PATH_SERIAL_LETTER_CSV:
			// File joins the parts whether or not java.io.tmpdir ends with a separator.
			return new File(System.getProperty("java.io.tmpdir"), "SerialLetter.csv").getPath();
		case PATH_DMP_START_PROPERTY:
			// The default is relative, so it resolves against the working directory of whoever
			// opens it.
			return System.getProperty("dmp.start.property", "dmpstart.xml");
		case PATH_IMAGE_MEDIUM:
			return "images/medium/";
		case PATH_IMAGE_LARGE:
			return "images/large/";
		default:
			// Reached only by a constant that has no case here.
			throw new IllegalStateException("No path for " + name());
		}
	}
}
