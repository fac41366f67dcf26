package com.cg.cgsw.utilities.api;

import java.io.IOException;
import java.io.Reader;

/**
 * Opens text files for reading.
 */
public interface IFile {

	/**
	 * Opens the file for reading in the given encoding. The reader returned is an
	 * {@link java.io.InputStreamReader}; a missing file gives a {@link java.io.FileNotFoundException}.
	 *
	 * @param fileName the file to open
	 * @param encoding the charset name, e.g. "IBM850"
	 * @return a buffered reader of the file's text
	 * @throws IOException if the file cannot be opened or the encoding is unknown
	 */
	Reader openBufferedReader(String fileName, String encoding) throws IOException;
}
