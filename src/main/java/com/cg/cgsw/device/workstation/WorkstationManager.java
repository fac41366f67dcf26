/*
 * Gathers facts about the local machine once, at construction, into a Computer filled from system
 * properties, commons-lang SystemUtils and a Network instance, and exposes both objects through
 * the interface getters. isServer matches the server entry of a start property file against this
 * host's name and IP address.
 */
package com.cg.cgsw.device.workstation;

import com.cg.cgsw.device.api.IWorkstationManager;
import com.cg.cgsw.utilities.logger.Logger;
import com.cg.cgsw.utilities.path.EPathManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.SystemUtils;

/**
 * Class WorkstationManager
 */
public class WorkstationManager implements IWorkstationManager
{
	private static final String OS_VERSION = "os.version";
	private static final String JAVA_VERSION = "java.version";
	
	private Computer	computer	= new Computer();
	private Network		network		= null;
	
	public WorkstationManager()
	{
		// Network must exist before init runs, because init reads the MAC and IP addresses from
		// it.
		network = new Network();
		
		init();
	}

	private void init()
	{
		// Checks run in the order Windows, Mac, Linux, so any other OS falls to OTHER.
		if(SystemUtils.IS_OS_WINDOWS)
		{
			computer.setComputerType(EComputerType.WINDOWS);
		}
		else if(SystemUtils.IS_OS_MAC)
		{
			computer.setComputerType(EComputerType.MAC);
		}
		else if(SystemUtils.IS_OS_LINUX)
		{
			computer.setComputerType(EComputerType.LINUX);
		}
		else
		{
			computer.setComputerType(EComputerType.OTHER);
		}
		
		computer.setType(SystemUtils.OS_NAME);
		computer.setVersion(System.getProperty(OS_VERSION));
		computer.setJavaVersionShort(SystemUtils.JAVA_VERSION_FLOAT);
		computer.setJavaVersionLong(System.getProperty(JAVA_VERSION));
		computer.setArchitecture(SystemUtils.OS_ARCH);
		computer.setUserName(SystemUtils.USER_NAME);
		computer.setUserDir(SystemUtils.USER_DIR);
		computer.setJavaIoTmpDir(SystemUtils.getJavaIoTmpDir().getAbsolutePath());
		computer.setMacAdress(network.getMacAddress());
		computer.setClassPath(System.getProperty("java.class.path"));
		computer.setIpAdress(network.getIpAddress());
		computer.setCorrectJavaVersion(true);
	}
	
	@Override
	public Computer getComputer()
	{
		return this.computer;
	}
	
	@Override
	public Network getNetwork()
	{
		return this.network;
	}
	
	@Override
	public boolean isServer()
	{
		String hostName = getNetwork().getHostName();
		String ipAddress = getComputer().getIpAdress();

		File propertyFile = new File(EPathManager.PATH_DMP_START_PROPERTY.getPath());

		String serverName = "";
        try 
        {
            String propertyData = FileUtils.readFileToString(propertyFile, StandardCharsets.UTF_8);

            // The non-greedy match takes only the first server element, and since . does not match
            // line breaks the name must sit on one line between its tags.
            Pattern pattern = Pattern.compile("<server>(.*?)</server>");
            Matcher matcher = pattern.matcher(propertyData);
            if(matcher.find())
            	serverName = matcher.group(1);
		} 
        catch (IOException e) 
        {
			Logger.getInstance().error(this, "Unable to read property file.");
		}
		
		// The comparison ignores case against either value, so <server>dmp-srv01</server> matches
		// host DMP-SRV01; if the file cannot be read serverName stays empty and a match needs an
		// empty host name or IP.
		return serverName.toUpperCase().equals(hostName.toUpperCase())
				|| serverName.toUpperCase().equals(ipAddress.toUpperCase());
	}
}
