/*
 * Sends a mail by writing an instruction file in the Telemail text format and handing it to the
 * external program DMPMapi.exe, then turning that program's result into a boolean. sendMail first
 * turns the attachments into plain files and has TelemailText write the instruction file. It then
 * starts the program, looking first in the working directory and then under Tools. A missing
 * program or an IOException gives the failure code -1, and checkReturnCode counts only 1 as
 * success.
 */
package com.cg.cgsw.communication.mail;

import com.cg.cgsw.utilities.logger.Logger;
import com.cg.cgsw.utilities.process.ProcessManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Sends mail in windows environment
 */
public class DMPMapi {
	public boolean sendMail(String sender, String recipient, String body, String subject, Collection<MailAttachment> attachmentCollection) {
		int returnCode = -1; // Failure
		// A null collection throws NullPointerException here, before any file is written.
		Collection<File> attachment = convertMailAttachmentToFile(attachmentCollection);
		
		try {
			File communicationFile = createCommunicationFile(recipient, subject, attachment);
				returnCode = sendEmailWithDMPMapi(communicationFile);
			} catch (IOException e) {
				Logger.getInstance().error(this, "Could not start process DMPMapi.exe", e);
				returnCode = -1; // Failure
			}
			return checkReturnCode(returnCode);
		}

		private int sendEmailWithDMPMapi(File communicationFile) throws IOException {
			// A relative path resolves against the process working directory, so the Tools
			// fallback only works when the program runs from its installation folder.
			File f = new File("DMPMapi.exe");
			if (!f.exists()){
				f = new File("Tools/DMPMapi.exe");
			}
			if (!f.exists()) {
				Logger.getInstance().error(this, "DMPMapi.exe not found");
				return -1;
			}				
			// Program and file are handed over as separate parts, so a path may contain spaces.
			List<String> process = Arrays.asList(f.getAbsolutePath(), communicationFile.getCanonicalPath());
			// The value returned by ProcessManager is taken as the tool's result and checked by
			// checkReturnCode.
			return ProcessManager.startProcess(this, process, 1); 
		}

		private File createCommunicationFile(String recipient, String subject, Collection<File> attachment) {
			TelemailText textWriter = new TelemailText(); // Function is
														// the same as in
														// Telemail Text writer.
			return textWriter.writeFile(recipient, subject, attachment);
		}

		private Collection<File> convertMailAttachmentToFile(Collection<MailAttachment> attachmentCollection) {
			Collection<File> attachment = new ArrayList<File>();
			for (MailAttachment mailAttachment : attachmentCollection) {
				attachment.add(mailAttachment.getFile());
			}
			return attachment;
		}

		/**
		 * Only 1 means success. -1 is this class's own failure code. Any other value, such as 0,
		 * is logged as unexpected and also returns false.
		 */
		private boolean checkReturnCode(int returnCode) {
			if (returnCode == 1) {
				return true;
			}
			if (returnCode != -1) {
				Logger.getInstance().warn(this, "Expected 1 or -1 as return code, but was: " + returnCode);
			}
			return false;
		}
}
