package com.cg.cgsw.communication.registry;

import com.cg.cgsw.utilities.logger.Logger;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.Win32Exception;
import com.sun.jna.platform.win32.WinReg;

/**
 * Class for reading/writing registry entries.
 */
public class RegistryReader {

	/**
	 * Key in registry is in user hive.
	 */
	public static final int HKEY_CURRENT_USER = 0x80000001;

	/**
	 * Key in registry is in machine/local hive.
	 */
	public static final int HKEY_LOCAL_MACHINE = 0x80000002;

	/**
	 * Handles for the two supported hives, chosen by the int codes above. The codes match the
	 * Windows predefined hive values.
	 */
	WinReg.HKEY HKLM;
	WinReg.HKEY HKCU;

	/**
	 * Constructor.
	 */
	public RegistryReader() {
		HKLM = WinReg.HKEY_LOCAL_MACHINE;
		HKCU = WinReg.HKEY_CURRENT_USER;
	}

	/**
	 * Read string value from registry.
	 *
	 * @param hkey
	 *            Hive-Keycode e.g. HKEY_CURRENT_USER or HKEY_LOCAL_MACHINE
	 * @param key
	 *            String value to read program specific e.g. UniVi32
	 * @param valueName
	 *            Setting to read e.g. ServerName
	 * @return if no exception occurs the String contains the registry value,
	 *         otherwise it is null
	 * @throws IllegalArgumentException
	 *             If hkey is neither HKEY_CURRENT_USER nor HKEY_LOCAL_MACHINE
	 */
	public String readString(final int hkey, final String key,
			final String valueName) throws IllegalArgumentException {
		// A missing key or value surfaces as Win32Exception and is turned into null, while an
		// unknown hive code still throws.
		try {

			if (hkey == HKEY_LOCAL_MACHINE) {
				return Advapi32Util.registryGetStringValue(this.HKLM, key,
						valueName);
			} else if (hkey == HKEY_CURRENT_USER) {
				return Advapi32Util.registryGetStringValue(this.HKCU, key,
						valueName);
			} else {
				// Thrown inside the try but not caught there, since only Win32Exception is
				// handled.
				throw new IllegalArgumentException("hkey=" + hkey);
			}

		} catch (final Win32Exception e) {
			// Not critical, do nothing since not all settings need to be existing
			Logger.getInstance().debug(this, "Advapi32Util.registryGetStringValue: trying to get "
					+ "registry key for " + hkey + " " + key + " " + valueName + ". "
					+ "Exception: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Write string value to registry.
	 *
	 * @param hkey
	 *            Hive-Keycode e.g. HKEY_CURRENT_USER or HKEY_LOCAL_MACHINE
	 * @param key
	 *            String value to read program specific e.g. UniVi32
	 * @param valueName
	 *            Setting to read e.g. ServerName
	 * @param value
	 *            The String to write.
	 * @throws IllegalArgumentException
	 *             If hkey is neither HKEY_CURRENT_USER nor HKEY_LOCAL_MACHINE
	 */
	public void writeStringValue(final int hkey, final String key, final String valueName,
			final String value) throws IllegalArgumentException {

		// Unlike readString, a failing write is not caught, so a Win32Exception reaches the
		// caller.
		if (hkey == HKEY_LOCAL_MACHINE) {
			Advapi32Util.registrySetStringValue(this.HKLM, key, valueName, value);
		} else if (hkey == HKEY_CURRENT_USER) {
			Advapi32Util.registrySetStringValue(this.HKCU, key, valueName, value);
		} else {
			throw new IllegalArgumentException("hkey=" + hkey);
		}
	}
}
