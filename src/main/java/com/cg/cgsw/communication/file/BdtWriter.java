package com.cg.cgsw.communication.file;

import com.cg.cgsw.communication.api.IBdtWriter;
import com.cg.cgsw.dmp.objectcollection.dto.DtoDocumentationBdt;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;
import com.cg.cgsw.utilities.date.UseCalendar;
import com.cg.cgsw.utilities.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collection;

/**
 * Single-use writer: the constructor replaces the file, and printDocumentation closes the streams
 * when it finishes.
 */
public class BdtWriter implements IBdtWriter {

	private File bdtFile = null;
	private FileOutputStream fileOutputStream = null;
	private PrintStream printStream = null;

	public BdtWriter(String fileName) throws IOException {
		bdtFile = new File(fileName);
		save();
	}
	
	/**
	 * Any existing file at the path is removed first, so each export starts from an empty file.
	 * The streams are opened only when createNewFile reports a new file; otherwise they stay null.
	 */
	private void save() throws IOException {
		// Delete file if it already exist
		if (bdtFile.exists()) {
			Files.delete(bdtFile.toPath());
		}
		// Create a new File
		if (bdtFile.createNewFile()) {
			fileOutputStream = new FileOutputStream(bdtFile);
			printStream = new PrintStream(fileOutputStream);
		}
	}
	
	public void addDate() {
        // Record 6200 carries today's date. The fixed length prefix "019" assumes a fixed-width
        // date string.
        String date = "6200";

        // append today's date
        date = date + UseCalendar.getToday();

        // prefix record length
        date = "019" + date;

        printStream.print(date + "\r\n");
    }

	/**
	 * Populates and prints the DMP module entries with data from the given
	 * DtoDocumentationBdt objects
	 * 
	 * @param dtos
	 */
	@Override
	public void printDocumentation(Collection<DtoDocumentationBdt> dtos) throws IOException {
		// Header line: length 013 = 3 length digits + 4 field digits "8000" + 4 value digits
		// "6200" + 2 for the line break.
		printStream.print("01380006200" + "\r\n");
		// Must follow the header line, because the record order in the file is fixed.
		addDate();
		
		for (DtoDocumentationBdt dto : dtos) {
			addDmpData(dto);
			// Only RA documentations get the extra DAS28 line, written directly after their own
			// 6220 line.
			if(dto.getModule().equals(EDmpModule.RA)){
				addDas28Value(dto);
			}
		}
		// Closes the streams, so this method can be called only once per instance.
		close();
	}
	
	/**
	 * Prints the DMP record built from the given DtoDocumentationBdt object
	 */
	private void addDmpData(DtoDocumentationBdt dto) {
		// satzart: 6220
		String data = "6220";

		// add moduleString
		data = data + dto.getModuleString() + " ";

		// add id
		data = data + dto.getDocumentIdString() + " ";

		// add completed state
		data = data + dto.getCompletedString() + " ";

		// add subscribe date
		data = data + dto.getSubscribeDateString() + " ";

		// add send date
		data = data + dto.getSendDateString();

		// add record length
		data = "057" + data;
		Logger.getInstance().debug(this, "BDT export: " + data);
		printStream.print(data + "\r\n");
	}

	private void addDas28Value(DtoDocumentationBdt dto) {
		// Null or empty DAS28 values produce no line at all.
		if (dto.getDas28value()!=null && !dto.getDas28value().isEmpty()){
			
			String data = "6299";
			data = data + dto.getDas28value();
			
	        // add record length
	        data = "012" + data;
	        Logger.getInstance().debug(this, "Added DAS28 Value to bdt export: " + data);
			
			printStream.print(data + "\r\n");
		}
		
	}

	/**
	 * Closes the file {@link PrintStream}
	 */
	public void close() throws IOException {
		// Closed in this order so the print stream flushes its buffer before the underlying file
		// stream is closed.
		printStream.close();
		fileOutputStream.close();
	}

}
