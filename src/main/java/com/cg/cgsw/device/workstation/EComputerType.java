package com.cg.cgsw.device.workstation;

/**
 * Enumeration EComputerType
 */
public enum EComputerType
{
	/**
	 * Windows
	 */
	WINDOWS,
	/**
	 * Linux
	 */
	LINUX,
	/**
	 * Mac
	 */
	MAC,
	/**
	 * others
	 */
	OTHER
	
}
