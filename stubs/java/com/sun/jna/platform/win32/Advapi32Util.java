// Stand-in for the registry calls of the JNA platform library (com.sun.jna.platform.win32), which only works on
// Windows. The registry is kept in a plain text file, read on every call and written on every set, whose
// location is the system property dmp.registry.file (default ${user.home}/.dmp-registry.txt). Format (UTF-8):
//   ; comment lines start with ';' or '#'
//   [HKEY_LOCAL_MACHINE\SOFTWARE\Vendor\Program]
//   ValueName=value
// A key exists when its section, or a section below it, exists. Key and value names are compared without
// regard to case, as Windows does. A missing file is an empty registry.
package com.sun.jna.platform.win32;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads and writes registry keys and string values.
 */
public final class Advapi32Util {

	/** The system property naming the registry file. */
	private static final String REGISTRY_FILE_PROPERTY = "dmp.registry.file";

	private Advapi32Util() {
	}

	/**
	 * Tells whether the key exists under the hive.
	 */
	public static boolean registryKeyExists(WinReg.HKEY root, String key) {
		return keyExists(readLines(), fullKey(root, key));
	}

	/**
	 * Gives the string value of the key.
	 *
	 * @throws Win32Exception
	 *             if the key or the value does not exist
	 */
	public static String registryGetStringValue(WinReg.HKEY root, String key, String value) {
		List<String> lines = readLines();
		String fullKey = fullKey(root, key);
		int section = findSection(lines, fullKey);
		if (section < 0) {
			throw new Win32Exception("The system cannot find the file specified: key " + fullKey);
		}
		int line = findValue(lines, section, value);
		if (line < 0) {
			throw new Win32Exception("The system cannot find the file specified: value " + value + " in " + fullKey);
		}
		String text = lines.get(line);
		// Trims surrounding blanks, unlike the Windows registry, which gives back the stored
		// string unchanged.
		return text.substring(text.indexOf('=') + 1).trim();
	}

	/**
	 * Sets the string value of an existing key, adding the value when the key does not have it yet.
	 *
	 * @throws Win32Exception
	 *             if the key does not exist or the registry file cannot be written
	 */
	public static void registrySetStringValue(WinReg.HKEY root, String key, String name, String value) {
		List<String> lines = readLines();
		String fullKey = fullKey(root, key);
		// A name containing '=' or a value with line breaks is not read back as set, unlike the
		// real registry.
		String entry = name + "=" + value;
		int section = findSection(lines, fullKey);
		if (section >= 0) {
			int line = findValue(lines, section, name);
			if (line >= 0) {
				lines.set(line, entry);
			} else {
				// The new value goes after the last non-blank line of the section.
				int last = section;
				for (int i = section + 1; i < lines.size() && !isSection(lines.get(i)); i++) {
					if (!lines.get(i).trim().isEmpty()) {
						last = i;
					}
				}
				lines.add(last + 1, entry);
			}
		} else if (keyExists(lines, fullKey)) {
			// The key exists only as the parent of other keys, so it gets its own section now.
			lines.add("");
			lines.add("[" + fullKey + "]");
			lines.add(entry);
		} else {
			throw new Win32Exception("The system cannot find the file specified: key " + fullKey);
		}
		try {
			Files.write(registryFile(), lines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new Win32Exception("Cannot write the registry file " + registryFile(), e);
		}
	}

	private static Path registryFile() {
		return Paths.get(System.getProperty(REGISTRY_FILE_PROPERTY,
				System.getProperty("user.home") + File.separator + ".dmp-registry.txt"));
	}

	private static List<String> readLines() {
		Path file = registryFile();
		if (!Files.exists(file)) {
			return new ArrayList<>();
		}
		try {
			return new ArrayList<>(Files.readAllLines(file, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new Win32Exception("Cannot read the registry file " + file, e);
		}
	}

	private static String fullKey(WinReg.HKEY root, String key) {
		return root.name + "\\" + key;
	}

	private static boolean isSection(String line) {
		String text = line.trim();
		return text.startsWith("[") && text.endsWith("]");
	}

	private static String sectionName(String line) {
		String text = line.trim();
		return text.substring(1, text.length() - 1).trim();
	}

	private static boolean keyExists(List<String> lines, String fullKey) {
		String below = (fullKey + "\\").toUpperCase(Locale.ROOT);
		for (String line : lines) {
			if (isSection(line)) {
				String name = sectionName(line);
				if (name.equalsIgnoreCase(fullKey) || name.toUpperCase(Locale.ROOT).startsWith(below)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Gives the index of the key's section line, or -1. */
	private static int findSection(List<String> lines, String fullKey) {
		for (int i = 0; i < lines.size(); i++) {
			if (isSection(lines.get(i)) && sectionName(lines.get(i)).equalsIgnoreCase(fullKey)) {
				return i;
			}
		}
		return -1;
	}

	/** Gives the index of the value's line in the section starting at the given line, or -1. */
	private static int findValue(List<String> lines, int section, String name) {
		for (int i = section + 1; i < lines.size() && !isSection(lines.get(i)); i++) {
			String text = lines.get(i).trim();
			int equals = text.indexOf('=');
			if (equals > 0 && !text.startsWith(";") && !text.startsWith("#")
					&& text.substring(0, equals).trim().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}
}
