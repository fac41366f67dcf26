/*
 * Declares read access to a workstation's computer and network data, plus a server flag.
 */
package com.cg.cgsw.device.api;

import com.cg.cgsw.device.workstation.Computer;
import com.cg.cgsw.device.workstation.Network;

public interface IWorkstationManager
{
	public Computer getComputer();
	
	public Network getNetwork();

	boolean isServer();

}
