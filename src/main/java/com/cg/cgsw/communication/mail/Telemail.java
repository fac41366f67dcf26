/*
 * Sends a mail through an installed Telemail program. Its location is read once from the Windows
 * registry. sendTelemailMail writes the instruction file through one shared TelemailText, starts
 * the program with that file and waits a fixed number of seconds. It then reads the status from
 * the same file. Because the TelemailText is shared, getTelemailReturnMessage reflects the ERROR
 * text of the last response read.
 */
package com.cg.cgsw.communication.mail;

import com.cg.cgsw.communication.registry.RegistryReader;
import com.cg.cgsw.utilities.logger.Logger;
import com.cg.cgsw.utilities.process.ProcessManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Telemail {
  private RegistryReader reader = new RegistryReader();
  private String telemailExe = "";
  private File telemailFile = null;
  private TelemailText telemailText = new TelemailText();
  /**
   * Seconds to wait in full after starting Telemail, whether or not it has already finished.
   */
  private int timeout = 10; // Timeout in Sec
	
  public Telemail() {
    // check if telemail installed and read telemail-path-location
    telemailExe = reader.readString(RegistryReader.HKEY_LOCAL_MACHINE, "SOFTWARE\\telemed\\TMIni\\General", "Pfad");
  }
  
  public Telemail(int timeout) {
    this();
    this.timeout = timeout;
  }
  
  public boolean isTelemailInstalled() {
    return telemailExe != null;
  }
  
  /**
   * Returns -1 when Telemail is missing or the status cannot be read, otherwise the parsed status,
   * where 0 means sent.
   */
  public int sendTelemailMail(String emailAdress, String subject, Collection<File>  attachmentCollection) {
    int returnCode = -1; // error
    
    if (isTelemailInstalled()) {
      writeTelemailFile(emailAdress, subject, attachmentCollection);
      returnCode = startTelemail();
    } else {
      Logger.getInstance().error(this, "Telemail is not installed");
    }
    
    return returnCode;
  }
  
  public String getTelemailReturnMessage() {
    return telemailText.getReturnStatusMessage();
  }
  
  private void writeTelemailFile(String emailAdress, String subject, Collection <File> attachmentCollection) {
    telemailFile = telemailText.writeFile(emailAdress, subject, attachmentCollection);
  }
  
  /**
   * Depends on writeTelemailFile having run first, because it passes the telemailFile field to the
   * program.
   */
  private int startTelemail() {
    int returnCode = -1; // -1 is failure
    
    List<String> commandList = new ArrayList<String>();
    commandList.add(telemailExe);
    commandList.add(telemailFile.getAbsolutePath());
    
    try {
      ProcessManager.startProcess(this, commandList);
      // A timeout of 10 waits 10000 ms. Telemail is expected to have written its status into the
      // instruction file by then.
      Thread.sleep(1000*timeout);
    } catch (InterruptedException e) {
      Logger.getInstance().error(this, "Error waiting " + timeout + " seconds for Telemail", e);
    }
    
    // The response is read even when the wait was interrupted.
    try {
      returnCode = telemailText.getTelemailResponse();
    } catch (IOException e) {
      Logger.getInstance().error(this, "Could not read response from telemail", e);
    }
    
    return returnCode;
  }

  /**
   * Demo run that mails two empty temporary files, which are deleted when the JVM exits.
   */
  public static void main(String[] args) {
    Telemail telemail = new Telemail();
    
    Collection <File> mailAttachment = new ArrayList<File>();
    File f;
    try {
      f = File.createTempFile("DMP_TestAttachment", ".zip.xkm");
      f.deleteOnExit();
      File f2 = File.createTempFile("DMP_TestAttachment", ".idx");
      f2.deleteOnExit();
      mailAttachment.add(f);
      mailAttachment.add(f2);
      telemail.sendTelemailMail("test.user@mail.example", "Subject Test", mailAttachment);
    } catch (IOException e) {
      Logger.getInstance().error(Telemail.class, "Error creating tmp file", e);
    }
  }
}
