/*
 * Tests WorkstationManager and Computer against this machine and against settings files written to
 * a temporary folder. The start file and the registry file are found through the system properties
 * dmp.start.property and dmp.registry.file. isServer writes a server entry into a start file and
 * points the property at it before asking the manager. After each test the start property is
 * cleared and the registry property restored.
 */
package com.cg.cgsw.device.workstation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Describes this machine and tells from a start property file whether it is the server.
 */
class WorkstationManagerTest {

	@TempDir
	Path dir;

	/**
	 * Read when the test instance is created, which JUnit does per test method by default, so it
	 * holds the value from before the test.
	 */
	private final String registryFile = System.getProperty("dmp.registry.file");

	@AfterEach
	void restoreSettings() {
		System.clearProperty("dmp.start.property");
		if (registryFile == null) {
			System.clearProperty("dmp.registry.file");
		} else {
			System.setProperty("dmp.registry.file", registryFile);
		}
	}

	private boolean isServer(WorkstationManager manager, String server) throws Exception {
		Path file = Files.writeString(dir.resolve("dmpstart.xml"), "<dmpstart>\n\t<server>" + server + "</server>\n</dmpstart>\n");
		System.setProperty("dmp.start.property", file.toString());
		return manager.isServer();
	}

	@Test
	void describesThisWorkstation() throws Exception {
		WorkstationManager manager = new WorkstationManager();
		Computer computer = manager.getComputer();
		assertEquals(EComputerType.LINUX, computer.getComputerType());
		assertEquals(System.getProperty("java.version"), computer.getJavaVersionLong());
		assertEquals(System.getProperty("user.name"), computer.getUserName());
		assertEquals(InetAddress.getLocalHost().getHostName(), manager.getNetwork().getHostName());
		assertEquals(manager.getNetwork().getIpAddress(), computer.getIpAdress());
		// The empty alternative before | accepts a machine with no MAC address; otherwise six hex
		// pairs joined by hyphens are expected.
		assertTrue(computer.getMacAdress().matches("|\\p{XDigit}{2}(-\\p{XDigit}{2}){5}"));

		// a DmpJavaDir in the registry with a Tools folder beside it is a server installation
		Path registry = Files.writeString(dir.resolve("registry.txt"),
				"[HKEY_LOCAL_MACHINE\\Software\\CGAPSW\\DMP-Assist30\\Paths]\nDmpJavaDir=" + dir.resolve("Java") + "\n");
		System.setProperty("dmp.registry.file", registry.toString());
		// DmpJavaDir points at dir/Java, which need not exist; the answer turns true only once a
		// Tools folder sits beside it in dir.
		assertFalse(Computer.isDMPServerInstallation());
		Files.createDirectory(dir.resolve("Tools"));
		assertTrue(Computer.isDMPServerInstallation());
	}

	@Test
	void isServerWhenTheServerEntryNamesThisHost() throws Exception {
		WorkstationManager manager = new WorkstationManager();
		// The upper-cased host name still matches, so the comparison ignores case.
		assertTrue(isServer(manager, manager.getNetwork().getHostName().toUpperCase()));
		assertTrue(isServer(manager, manager.getNetwork().getIpAddress()));
		assertFalse(isServer(manager, "other-host"));
		System.setProperty("dmp.start.property", dir.resolve("missing.xml").toString());
		assertFalse(manager.isServer());
	}
}
