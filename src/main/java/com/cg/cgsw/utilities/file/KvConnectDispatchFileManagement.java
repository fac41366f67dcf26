package com.cg.cgsw.utilities.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Prepares an eDMP dispatch file for sending over KV-Connect. A dispatch file is a ZIP archive that
 * holds the encrypted XKM archive (name ending in ".xkm") and its IDX accompanying file (name ending
 * in ".idx"); the plugin needs both as separate files.
 */
public class KvConnectDispatchFileManagement {

	/**
	 * The XKM archive and the IDX file of one dispatch.
	 */
	public static class DispatchFiles {
		private final File xkmFile;
		private final File idxFile;

		/**
		 * @param xkmFile the XKM archive
		 * @param idxFile the IDX file
		 */
		public DispatchFiles(File xkmFile, File idxFile) {
			this.xkmFile = xkmFile;
			this.idxFile = idxFile;
		}

		/**
		 * @return the IDX accompanying file
		 */
		public File getIdxFile() {
			return idxFile;
		}

		/**
		 * @return the XKM archive
		 */
		public File getXkmFile() {
			return xkmFile;
		}
	}

	/**
	 * Extracts the XKM archive and the IDX file of the dispatch file into a new temporary folder,
	 * keeping their file names.
	 *
	 * @param filePath the dispatch file
	 * @return both extracted files
	 * @throws IOException if the dispatch file cannot be read or lacks the XKM or the IDX entry
	 */
	public DispatchFiles extractXkmAndIdxFile(String filePath) throws IOException {
		File xkmFile = null;
		File idxFile = null;
		// A file that is no ZIP archive gives a ZipException, an IOException.
		try (ZipFile zip = new ZipFile(filePath)) {
			// A new folder per call, so files of separate dispatches never share a folder; it is
			// not deleted here.
			File targetDir = Files.createTempDirectory("kvconnect-dispatch").toFile();
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Only the last path part is kept, so entries in subfolders, or with "..", all
				// land directly in targetDir.
				String name = new File(entry.getName()).getName();
				// Locale.ROOT keeps the extension check independent of the user's locale; in
				// Turkish, "I" would lower to a dotless i.
				String lowerName = name.toLowerCase(Locale.ROOT);
				if (entry.isDirectory() || !(lowerName.endsWith(".xkm") || lowerName.endsWith(".idx"))) {
					continue;
				}
				File target = new File(targetDir, name);
				try (InputStream in = zip.getInputStream(entry)) {
					// Two entries with the same name: the later replaces the file. With several
					// XKM or IDX entries, the last one read is returned.
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				if (lowerName.endsWith(".xkm")) {
					xkmFile = target;
				} else {
					idxFile = target;
				}
			}
		}
		// Checked after the archive is closed; an extracted file of the one kind found stays in
		// the temporary folder.
		if (xkmFile == null || idxFile == null) {
			throw new FileNotFoundException("The dispatch file " + filePath + " does not hold an XKM and an IDX file");
		}
		return new DispatchFiles(xkmFile, idxFile);
	}
}
