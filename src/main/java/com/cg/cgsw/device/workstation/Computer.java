/*
 * Holds one host's operating system, Java runtime, user, network and process details as plain
 * fields that a caller fills through setters; strings start empty and the Java short version and
 * process id start at -1 until set. The static check isDMPServerInstallation works apart from any
 * instance, reading a registry path and testing for a Tools directory beside it.
 */
package com.cg.cgsw.device.workstation;

import com.cg.cgsw.communication.registry.RegistryReader;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Class Computer
 */
public class Computer
{
	private String			type			= "";
	private String			version			= "";
	private String			architecture	= "";
	private String			userName		= "";
	private String			userDir			= "";
	/**
	 * -1 marks a short Java version that was never set.
	 */
	private float			javaVersionShort= -1;
	private String			javaVersionLong	= "";
	private String			javaIoTmpDir	= "";
	private String			macAdress		= "";
	private String			ipAdress		= "";
	private boolean			correctJavaVersion	= false;
	private EComputerType	computerType;
	
	/**
	 * -1 stays until readComputerProcessId parses the runtime name.
	 */
	private long			pid				= -1;
	private String			classPath		= "";
	
	public void setVersion(String version)
	{
		this.version = version;
	}
	
	public String getVersion()
	{
		return version;
	}
	
	public void setArchitecture(String architecture)
	{
		this.architecture = architecture;
	}
	
	public String getArchitecture()
	{
		
		return architecture;
	}
	
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	
	public String getUserName()
	{
		
		return userName;
	}
	
	@Override
	public String toString()
	{
		// Only eight fields are formatted; the MAC and IP addresses, class path, computer type,
		// Java check flag and process id are left out of the text.
		return String.format( "EComputerType[type=%s, version=%s, architecture=%s, userName=%s, userDir=%s, javaVersionShort=%s, javaVersionLong=%s, javaIoTmpDir=%s]"
								,getType()
								,getVersion()
								,getArchitecture()
								,getUserName()
								,getUserDir()
								,getJavaVersionShort()
								,getJavaVersionLong()
								,getJavaIoTmpDir());
	}

	public void setJavaVersionShort(float javaVersion)
	{
		this.javaVersionShort = javaVersion;		
	}
	
	public float getJavaVersionShort()
	{
		return javaVersionShort;
	}

	public void setJavaVersionLong(String javaVersionLong)
	{
		this.javaVersionLong = javaVersionLong;
	}

	public String getJavaVersionLong()
	{
		return javaVersionLong;
	}

	public void setUserDir(String userDir)
	{
		this.userDir = userDir;		
	}
	
	public String getUserDir()
	{
		return userDir;
	}
	
	public void setType(String type)
	{
		this.type = type;		
	}

	public String getType()
	{
		return type;
	}

	public void setCorrectJavaVersion(boolean correctJavaVersion)
	{
		this.correctJavaVersion = correctJavaVersion;		
	}
	
	public boolean isCorrectJavaVersion()
	{
		return correctJavaVersion;
	}
	
	public void setJavaIoTmpDir(String javaIoTmpDir)
	{
		this.javaIoTmpDir = javaIoTmpDir;
		
	}

	public String getJavaIoTmpDir()
	{
		return javaIoTmpDir;
	}

	public void setMacAdress(String macAdress)
	{
		this.macAdress = macAdress;		
	}
	
	public String getMacAdress()
	{
		return macAdress;
	}
	
	public void setComputerType(EComputerType computerType)
	{
		this.computerType = computerType;
		
	}
	
	public EComputerType getComputerType()
	{
		return computerType;
	}

	private long getPid()
	{
		return pid;
	}

	private void setPid(long pid)
	{
		this.pid = pid;
	}

	private void readComputerProcessId()
	{
		// The runtime name usually has the form pid@host, so the part before the first @ is taken;
		// for "4242@ws01" pid becomes 4242, and a name without a numeric prefix makes parseLong
		// throw NumberFormatException.
		String processName = ManagementFactory.getRuntimeMXBean().getName();
		pid = Long.parseLong(processName.split("@")[0]);
	}

	public void setIpAdress(String ipAdress)
	{
		this.ipAdress = ipAdress;
	}
	
	public String getIpAdress()
	{
		return ipAdress;
	}

	public void setClassPath(String classPath)
	{
		this.classPath = classPath;
		
	}

	public String getClassPath()
	{
		return classPath;
	}
	
	/**
	 * Check by going up in the file tree to see if the tool folder exist.
	 */
	public static boolean isDMPServerInstallation()
	{
		RegistryReader registryReader = new RegistryReader();
		// A null or empty result means no installation.
		String dmpJavaDir = registryReader.readString(RegistryReader.HKEY_LOCAL_MACHINE, "Software\\CGAPSW\\DMP-Assist30\\Paths", "DmpJavaDir"); 
		
		boolean ret = false;
		
		if(dmpJavaDir != null && !dmpJavaDir.isEmpty())
		{
			// The search starts one level above the registered Java directory, so "C:\DMP\Java"
			// yields "C:\DMP\Tools" as the path that must exist.
			Path parent = Paths.get(dmpJavaDir).getParent();
			String toolsPath = parent.resolve("Tools").toString();

			if(Files.exists(Paths.get(toolsPath)))
				ret = true;
		}
		
		// false covers both a missing or empty registry value and a present value whose Tools
		// sibling does not exist.
		return ret;
	}
}
