// Stand-in for the Windows error exception of the JNA platform library (com.sun.jna.platform.win32), which only
// works on Windows: thrown by the registry calls of Advapi32Util.
package com.sun.jna.platform.win32;

/**
 * A failed registry call, e.g. a key or value that does not exist. Unchecked, as the real one.
 */
public class Win32Exception extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates the exception with the text of the failure.
	 */
	public Win32Exception(String message) {
		// JNA's own is built from an error code, not text.
		super(message);
	}

	/**
	 * Creates the exception with the text of the failure and its cause.
	 */
	public Win32Exception(String message, Throwable cause) {
		super(message, cause);
	}
}
