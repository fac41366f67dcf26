package com.cg.cgsw.device.workstation;

import com.cg.cgsw.utilities.logger.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * Class Network: host name, IP address and MAC address of this machine, read once when it is
 * created. None of them is null.
 */
public class Network
{
	private static final String LOOPBACK_HOST = "localhost";
	private static final String LOOPBACK_ADDRESS = "127.0.0.1";

	/**
	 * These defaults are kept when reading fails, so no getter returns null.
	 */
	private String	hostName	= LOOPBACK_HOST;
	private String	ipAddress	= LOOPBACK_ADDRESS;
	private String	macAddress	= "";

	/**
	 * Reads the host name, the IP address and the MAC address of the network interface holding it.
	 * The IP address is the local host's address, or, when that is a loopback address, the first
	 * IPv4 address of an active interface that is not a loopback. Without a network the loopback
	 * name and address are kept and the MAC address stays empty.
	 */
	public Network()
	{
		try
		{
			InetAddress localHost = InetAddress.getLocalHost();
			hostName = localHost.getHostName();
			InetAddress address = localHost;
			// A loopback local host is replaced by an interface address, when one exists, for both
			// the IP and the MAC.
			if (address.isLoopbackAddress())
			{
				address = findSiteAddress(address);
			}
			ipAddress = address.getHostAddress();
			// The MAC comes from the interface holding the chosen address, so the IP and the MAC
			// describe the same interface.
			macAddress = readMacAddress(address);
		}
		catch (UnknownHostException | SocketException e)
		{
			// A failure part-way keeps the values already set, for example the real host name with
			// the loopback address.
			Logger.getInstance().error(this, "Cannot read the network description of this machine", e);
		}
	}

	/**
	 * Takes the first IPv4 address of the first active non-loopback interface, in the order the
	 * system lists them. Returns fallback when there is none.
	 */
	private static InetAddress findSiteAddress(InetAddress fallback) throws SocketException
	{
		for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
		{
			if (networkInterface.isUp() && !networkInterface.isLoopback())
			{
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses()))
				{
					if (address instanceof Inet4Address)
					{
						return address;
					}
				}
			}
		}
		return fallback;
	}

	/**
	 * Gives the hardware address of the interface holding the address as "AA-BB-CC-DD-EE-FF", or ""
	 * when it has none.
	 */
	private static String readMacAddress(InetAddress address) throws SocketException
	{
		NetworkInterface networkInterface = NetworkInterface.getByInetAddress(address);
		// Either no interface holds the address, or the interface reports no hardware address.
		if (networkInterface == null || networkInterface.getHardwareAddress() == null)
		{
			return "";
		}
		StringBuilder mac = new StringBuilder();
		for (byte part : networkInterface.getHardwareAddress())
		{
			if (mac.length() > 0)
			{
				mac.append('-');
			}
			// %02X formats a byte as unsigned, so byte -1 gives "FF" and 10 gives "0A".
			mac.append(String.format("%02X", part));
		}
		return mac.toString();
	}

	/**
	 * @return the name of this machine
	 */
	public String getHostName()
	{
		return hostName;
	}

	/**
	 * @return the IP address of this machine
	 */
	public String getIpAddress()
	{
		return ipAddress;
	}

	/**
	 * @return the MAC address of this machine's network interface, "" when there is none
	 */
	public String getMacAddress()
	{
		return macAddress;
	}
}
