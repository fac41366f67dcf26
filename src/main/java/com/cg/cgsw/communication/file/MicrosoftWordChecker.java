package com.cg.cgsw.communication.file;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;

/**
 * Detects Word through the Windows registry via JNA.
 */
public class MicrosoftWordChecker {

	/**
	 * List of Registry Keys that have all one thing in common: They prove, that
	 * Word is installed. We test them all, to make sure there is no
	 * "more hidden" version of Word, that we may have missed. As soon as the
	 * first one is detected to be present, the search is ended with returning
	 * the state, that Word IS installed on this machine.
	 */
	private static final String[] WORD_REGISTRY_KEYS 
		= {
			"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\WINWORD.EXE", 
			"SOFTWARE\\Microsoft\\Office\\Word\\InstallRoot"
		  };

	  /**
	   * Checks the Registry to see if Microsoft Word is installed on this
	   * machine or not
	   * 
	   * @return <code>true</code>, if MS Word is installed, <code>false</code>,
	   *         if MS Word is not installed
	   */
	  public boolean isWordInstalled()
	  {
	    for (String key : WORD_REGISTRY_KEYS)
	  {
	      // Returns at the first key found, so checking more keys only costs time when Word is
	      // missing.
	      if (isRegistryKeyPresent(WinReg.HKEY_LOCAL_MACHINE, key))
	      {
	        return true;
	      }
	    }
	    return false;
	  }

	  /**
	   * Checks the Registry for a given key, and returns <code>true</code>, if
	   * the key is present, <code>false</code>, if it is not
	   * 
	   * @param rootKey rootKey under which the key to search for resides
	   * @param key key to search for
	   * @return <code>true</code>, if the key could be found, <code>false</code>,
	   *         if it could not be found
	   */
	  private boolean isRegistryKeyPresent(WinReg.HKEY rootKey, String key)
	  {
	    return Advapi32Util.registryKeyExists(rootKey, key);

	  }
}
