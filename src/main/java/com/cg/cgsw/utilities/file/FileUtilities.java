package com.cg.cgsw.utilities.file;

import com.cg.cgsw.utilities.api.IFile;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * File helpers of the library.
 */
public class FileUtilities implements IFile {

	/**
	 * {@inheritDoc}
	 * <p>
	 * The bytes are buffered below the {@link InputStreamReader}, so the caller can cast the
	 * reader to InputStreamReader.
	 */
	@Override
	public Reader openBufferedReader(String fileName, String encoding) throws IOException {
		// An unknown encoding name throws UnsupportedEncodingException, which is an IOException.
		return new InputStreamReader(new BufferedInputStream(new FileInputStream(fileName)), encoding);
	}
}
