/*
 * Writes the INI-style instruction file used by Telemail and DMPMapi and later reads status lines
 * back from that same file. writeFile creates two temporary files. The first holds the settings,
 * subject, a single recipient and the document list. The second holds the attachment names joined
 * by commas and is referenced as the mail text. getTelemailResponse must come after writeFile
 * because it reads the file kept in telemailFile. Both temporary files are deleted when the JVM
 * exits.
 */
package com.cg.cgsw.communication.mail;

import com.cg.cgsw.utilities.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class TelemailText {
  /**
   * Replaced by every writeFile call, so a later response read always refers to the most recent
   * instruction file.
   */
  private File telemailFile = null;
  private final String STATUS = "STATUS=";
  private final String ERROR = "ERROR="; 
  private String returnStatusMessage = "";
	
  public TelemailText() {}
  
  public File writeFile(String xAddressTo, String xSubject, Collection<File> attachmentCollection ) {
	File telemailAttachmentFile = null;
	try {
	  telemailFile = File.createTempFile("DMP_Telemail", ".txt");
	  telemailFile.deleteOnExit();
	  telemailAttachmentFile = File.createTempFile("DMP_TelemailAttachment", ".txt");
	  telemailAttachmentFile.deleteOnExit();
	  PrintWriter pw = new PrintWriter(telemailFile);
	  pw.println("[Einstellungen]");
	  pw.println("FUNKTION = 0");
	  pw.println("Format = ANSI");
	  pw.println("EDIT = OFF");
	  pw.println("MAILKLASSE = x");
	  pw.println("start = OFF");
	  pw.println("STARTTEXT = " );
	  pw.println("CANCELPROMPT = " );
	  pw.println("VERBINDUNGSAUFBAU = ON");
	  pw.println("");
	  pw.println("[Mail]");
	  pw.println("Betreff = " + xSubject);
	  // The Text entry and the Dokumente section are written only when there are attachments. The
	  // names file is still created, and holds just an empty line.
	  if (attachmentCollection.size()>0) {
		pw.println("Text = " + telemailAttachmentFile.getAbsolutePath());
	  }
	  pw.println("[Empfaenger]");
	  // The whole xAddressTo string is written as the one recipient.
	  pw.println("AnzahlEmpfaenger = 1");
	  pw.println("Empfaenger1 = " + xAddressTo);
		
	  if (attachmentCollection.size() >0 ) {
		pw.println("[Dokumente]");
		pw.println("AnzahlDokumente = " + attachmentCollection.size());
	  }
	  int i = 1;
	  String attachments = "";
	  // For a.zip and b.idx this writes Dokument1 and Dokument2 with their absolute paths and
	  // builds "a.zip,b.idx" for the names file.
	  for (File attachment: attachmentCollection) {
	    if (i != 1) {
	      attachments += ",";
	    }
	    attachments += attachment.getName();
	    pw.println("Dokument" + i + " = " + attachment.getAbsolutePath());
	    i++;
	  }
		
	  pw.flush();
	  pw.close();
	  
	  pw = new PrintWriter(telemailAttachmentFile);
	  pw.println(attachments);
	  pw.flush();
	  pw.close();
	} catch (IOException e1) {
	  Logger.getInstance().error(this, "Fehler beim Schreiben der Telemail Datei", e1);
	  // Callers get null when either file cannot be written.
	  return null;	
	}
	return telemailFile;
  }
  
  public int getTelemailResponse() throws IOException {
	List<String> lines = FileUtils.readLines(telemailFile);
	int returnStatus = -1; // failure
	
	for (String line : lines) {
	  // Lines without either marker are skipped.
	  if (!(line.contains(STATUS) || line.contains(ERROR))) {
		continue;
	  }

	  if (line.contains(STATUS)) {
		// STATUS: 0 means sending OK
		try {
		  // The marker is assumed to start the line: "STATUS=0" gives 0. A later STATUS line
		  // overwrites an earlier one, and an unparsable value leaves the previous status in
		  // place.
		  returnStatus = Integer.parseInt(line.substring(STATUS.length()));
		} catch (NumberFormatException e) {
		  Logger.getInstance().error(this, "Could not parse status code from line: " + line, e);
        } catch (IndexOutOfBoundsException e1) {
          Logger.getInstance().error(this, "Could not parse status code from line: " + line, e1);
        }
	  } else if (line.contains(ERROR)) {
		try {
		  returnStatusMessage = line.substring(ERROR.length());
		  Logger.getInstance().info(this, "Telemail returned: " + returnStatusMessage);
		} catch (IndexOutOfBoundsException e) {
		  Logger.getInstance().error(this, "Could not parse error code from line: " + line, e);
		}
	  }
	}
	
	// Only 0 counts as a successful send.
	if (returnStatus == 0) {
	  Logger.getInstance().info(this, "Telemail email successfully send");
	} else {
	  Logger.getInstance().error(this, "Telemail email not successfully send. Telemail status:\n" + returnStatus);
	}
    return returnStatus;
  }
  
  public String getReturnStatusMessage() {
    return returnStatusMessage;
  }
  
}
