/*
 * Opens an existing ISO image with the desktop's default handler, and builds an ISO image from a
 * file or folder by running mkisofs.exe with the -UDF option. It only builds when both the input
 * and the mkisofs.exe in the assist directory exist; otherwise it logs a warning and returns
 * without throwing.
 */
package com.cg.cgsw.communication.cd;

import com.cg.cgsw.utilities.logger.Logger;
import com.cg.cgsw.utilities.path.EPathManager;
import com.cg.cgsw.utilities.process.ProcessManager;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Allows to interract with mkisofs.exe
 */
public class Iso {
  
  /**
   * A null, missing or non-file path only logs a warning. An IOException from the open is wrapped
   * in a new IOException and rethrown, and an unsupported desktop is logged as an error.
   */
  public void openIso(File isoFile) throws IOException {

    if (isoFile != null && isoFile.exists() && isoFile.isFile()) {

      try {
        if (Desktop.isDesktopSupported()) {
          Desktop.getDesktop().open(isoFile);
        } else {
          Logger.getInstance().error(this, "Desktop.open() is not supported on this OS");
        }
      } catch (IOException e) {
          Logger.getInstance().error(this, "Error with Desktop.open()");
          throw new IOException(e);
      }
    } else {
      Logger.getInstance().warn(this, isoFile + " does not exist or is not a file");
    }
  }
  
  /**
   * Creates a iso file using mkisofs.exe, needs a Windows OS
   * 
   * @param inputFile folder/file to transform
   * @param outputFile output .iso file
   */
  public void createIso(File inputFile, File outputFile) {
    if (inputFile != null && inputFile.exists()) {
      
      File mkisofsFile = new File(EPathManager.PATH_DMP_ASSIST_DIRECTORY.getPath() + "mkisofs.exe");
      
      if (mkisofsFile.exists()) {
        List<String> commandList = new ArrayList<String>();
        commandList.add("mkisofs.exe");
        commandList.add("-UDF");
        commandList.add("-o");
        // outputFile is not null-checked, so it must be non-null once the input and mkisofs.exe
        // exist.
        commandList.add(outputFile.getAbsolutePath());
        commandList.add(inputFile.getAbsolutePath());
        ProcessManager.startProcess(this, commandList);
        
      } else {
        Logger.getInstance().warn(this, mkisofsFile + " does not exist");
      }
    } else {
      Logger.getInstance().warn(this, inputFile + " does not exist");
    }
  }
  
  /**
   * Runs createIso on fixed sample paths. Nothing is built unless that input folder and
   * mkisofs.exe exist.
   */
  public static void main(String[] args) {
    Iso iso = new Iso();
    File f = new File("C:/a/toBurn");
    File to = new File("C:/a/dmp.iso");
    iso.createIso(f, to);
  }
}
