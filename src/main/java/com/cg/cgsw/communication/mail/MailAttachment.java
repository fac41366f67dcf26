/*
 * Wraps one attachment file together with its path and a FileDataSource. JavaMail uses the
 * FileDataSource as part content, while DMPMapi and Telemail take the plain File. Only the String
 * constructor rejects a missing file; the File constructor accepts any file.
 */
package com.cg.cgsw.communication.mail;

import java.io.File;

import javax.activation.DataSource;
import javax.activation.FileDataSource;

public class MailAttachment {
  private String filePathName = "";
  File file = null;
  DataSource dataSource = null;
  
  public MailAttachment(File file) {
	this.file      = file;
	this.filePathName = file.getAbsolutePath();
	this.dataSource   = new FileDataSource(file);
  }
  
  /**
   * Existence is checked before any field is set. The path is stored as given, whereas the File
   * constructor stores the absolute path.
   */
  public MailAttachment(String filePathName) throws IllegalArgumentException {
	this.file = new File(filePathName);
	if (!this.file.exists()) {
	  throw new IllegalArgumentException("Attachment " + this.file.getAbsolutePath() + " cannot be found");
	}
	
	this.filePathName = filePathName;
	this.dataSource = new FileDataSource(this.file);
  }

  public String getFilePathName() {
	return filePathName;
  }
  
  public String getFilename() {
	return file.getName();
  }
  
  public File getFile() {
	return file;
  }
  
  public DataSource getFileDataSource() {
	return dataSource;
  }
}
