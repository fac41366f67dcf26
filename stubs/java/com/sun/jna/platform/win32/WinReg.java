// Stand-in for the Windows registry types of the JNA platform library (com.sun.jna.platform.win32), which only
// works on Windows: the handles of the two registry hives the code uses.
package com.sun.jna.platform.win32;

/**
 * Handles of the registry hives, served from the registry file of {@link Advapi32Util}.
 */
public interface WinReg {

	/**
	 * The machine hive; its keys are the sections named {@code [HKEY_LOCAL_MACHINE\...]}.
	 */
	HKEY HKEY_LOCAL_MACHINE = new HKEY("HKEY_LOCAL_MACHINE");

	/**
	 * The user hive; its keys are the sections named {@code [HKEY_CURRENT_USER\...]}.
	 */
	HKEY HKEY_CURRENT_USER = new HKEY("HKEY_CURRENT_USER");

	/**
	 * Handle of a registry hive.
	 */
	class HKEY {

		/** The hive's name as it starts the section names of the registry file. */
		final String name;

		HKEY(String name) {
			this.name = name;
		}
	}
}
