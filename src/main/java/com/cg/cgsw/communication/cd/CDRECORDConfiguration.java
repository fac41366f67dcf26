package com.cg.cgsw.communication.cd;

import com.cg.cgsw.dmp.objectcollection.entities.SCSIDevice;
import com.cg.cgsw.utilities.path.EPathManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Configuration object corresponding to the command line options which we may
 * wish to supply to cdrecord.
 */
public class CDRECORDConfiguration implements Serializable
{
  /**
   * Each saved key=value pair is followed by this separator, so readFromFile sees the blank lines
   * between entries and skips them because they match no key.
   */
  public static final String RNRN = "\r\n\r\n"; // equivalent to windows end of line + empty line

  private String programName = "cdrecord";

  public boolean force = false;   // boolean option
  public boolean dummy = false;   // boolean option
  public boolean dao = false;     // boolean option
  public boolean multi = false;   // boolean option
  public boolean msinfo = false;  // boolean option
  public boolean fix = false;     // boolean option
  public boolean nofix = true;    // boolean option
  public boolean waiti = false;   // boolean option
  public boolean load = false;    // boolean option
  public boolean eject = false;   // boolean option
  public int speed = 2;          // ranging 1 to 26, 0=max speed
  public String blank = "fast";   // valid values : all, fast, disk (deprecated)
  public int fs = -1;             // fifo size, will occupy fs MBytes in main memory default is 4MB
  public SCSIDevice recorder = null;   // CD recorder we are going to talk to
  public int timeout = -1;              // set general timeout to integer value seconds

  public String driver, driveropts;
  public boolean ignsize = false; // don't write more than total tracklength, even for pregapsize > 0
  public boolean noclose = false; // don't close the new session
  public String mcn;              // MCN/UPC/EAN code
  public boolean swab = false;    // input data is audio file in wrong byte order
  public boolean data = true;     // write next track in following mode, default is data
  public boolean mode2 = false;   // write next track in following mode

  /**
   * Pad the disc by an extra 150 sectors.
   */
  public boolean pad = false;

  /**
   * May wish to override some of the CDs used size
   */
  public boolean overburn = false;

  /**
   * CD recording devices detected on the operating system
   */
  public Vector recordingDevices;

  // Defines whether the next command wil read, write or blank
  private String operation = "blank";

  // Defines how much progress we have made, in percent
  public int progressValue = 30;

  // to allow cdrecord to live in other locations, we can record its location
  // here.
  private String commandLocation = EPathManager.PATH_DMP_ASSIST_DIRECTORY.getPath() + "cdrecord.exe";

  private final String trueAsString = "true";
  private String falseAsString = "false";

  public CDRECORDConfiguration()
  {
  }

  /**
   * Use given erase type to erase inserted disc. If eraseMethod is null, or not recognized,
   * a default type will be used.
   */
  public String blankDiskCommandString(String eraseMethod)
  {
    // The list also accepts "disk", so that value reaches cdrecord as given. A null or unlisted
    // value falls back to "fast".
    ArrayList validEraseTypes = new ArrayList();
    validEraseTypes.add("all");
    validEraseTypes.add("fast");
    validEraseTypes.add("disk");
    if (eraseMethod == null || !validEraseTypes.contains(eraseMethod))
    {
      eraseMethod = "fast";
    }

    // Returns null when no recorder is selected, so callers must check the result before running
    // it.
    if (isConfigured())
    {
      return cdrecordExecutable() + " dev=" + recorder.deviceString() + " blank=" + eraseMethod;
    }
    return null;
  }

  public Vector allRecordingDevices()
  {
    return recordingDevices;
  }

  public int numberOfRecordingDevices()
  {
    if (recordingDevices == null)
    {
      return 0;
    }

    return recordingDevices.size();
  }

  public String cdrecordExecutable()
  {
    return commandLocation;
  }

  public void cdrecordExecutable(String execString)
  {
    commandLocation = execString;
  }

  public Object[] arguments()
  {
    // This only prints a warning and then carries on. With no recorder set, the next line throws a
    // NullPointerException.
    if (!isConfigured())
    {
      System.out.println("cdrecord not configured !");
    }
    Object[] args = {"-v", "-pad", "dev=" + recorder.deviceString(), "-"};
    return args;
  }

  public boolean isConfigured()
  {
    return (recorder != null);
  }

  public SCSIDevice getRecorder()
  {
    return this.recorder;
  }

  public void setSelectedDevice(SCSIDevice dev)
  {
    recorder = dev;
  }

  /**
   * Provide string that is the command to write CD contents.
   * Generally this is used when writing data to a disc.
   *
   * @param isoFileName - path to ISO filename, or null if you wish to write to STDIN.
   */
  public String writeCDFromImageCommandStrUsing(String isoFileName)
  {
    StringBuffer cmdStr = new StringBuffer();

    cmdStr.append(commandLocation); // helpfully qualified path
    cmdStr.append(" -v ");
    cmdStr.append("dev=");

    // Unlike blankDiskCommandString, this always returns a command, using a fixed bus,target,lun
    // address when no recorder is set.
    if (recorder == null)   // fall back to a default device address
    {
      cmdStr.append("1,0,0");
    } else
    {
      cmdStr.append(recorder.deviceString());
    }

    cmdStr.append(' ');
    cmdStr.append("speed=");
    cmdStr.append(speed);
    cmdStr.append(' ');

    if (dummy)
    {
      cmdStr.append("--dummy ");
    }

    if (eject)
    {
      cmdStr.append("--eject ");
    }

    if (overburn)
    {
      cmdStr.append("--overburn ");
    }

    // The ISO path is quoted, so a path that contains spaces stays one argument.
    if (isoFileName != null)
    {
      cmdStr.append('"').append(isoFileName).append('"');
    } else
    {
      cmdStr.append(" -");
    }

    System.out.println(cmdStr.toString());
    return cmdStr.toString();
  }

  /**
   * Testing rig only.
   */
  public String[] recordCommand()
  {
    Vector cmdBits = new Vector();

    cmdBits.add("ping");
    cmdBits.add("-n");
    cmdBits.add("5");
    cmdBits.add("localhost");

    String[] cmd = new String[cmdBits.size()];

    for (int i = 0; i < cmd.length; i++)
    {
      cmd[i] = (String) cmdBits.get(i);
    }

    return cmd;
  }

  /**
   * Used for conforming to Process.exec(String[]), returns an array with
   * the command line needed to invoke the scanbus command for this
   * configuration.
   */
  public String[] scanbusCommand()
  {
    Vector cmdBits = new Vector();

    cmdBits.add(cdrecordExecutable());
    cmdBits.add("--scanbus");

    String[] cmd = new String[cmdBits.size()];

    for (int i = 0; i < cmd.length; i++)
    {
      System.out.println(cmdBits.get(i));
      cmd[i] = (String) cmdBits.get(i);
    }

    return cmd;
  }

  public String scanbusCommandString()
  {
    // Both branches build the same string, so the OS check does not change the result.
    if (System.getProperty("os.name").indexOf("Windows") < 0) // not windows
    {
      return cdrecordExecutable() + " -scanbus";
    }

    return cdrecordExecutable() + " -scanbus";
  }

  /**
   * Used for conforming to Process.exec(String[]), returns an array with
   * the command line needed to invoke the scanbus command for this
   * configuration.
   */
  public String[] scanbusCommandArray()
  {
    String[] cmd = new String[2];       // 2 parts to command
    cmd[0] = cdrecordExecutable();      // cdrecord exec
    cmd[1] = "--scanbus";               // scanbus, to show available devices
    return cmd;
  }

  /**
   * overburn, multi-field settings such as operation and progressValue, and the trueAs/falseAs
   * strings are not copied. The recorder and the device vector are shared with the source, not
   * duplicated.
   */
  public CDRECORDConfiguration copyFrom(CDRECORDConfiguration config)
  {
    force = config.force;
    dummy = config.dummy;
    dao = config.dao;
    multi = config.multi;
    msinfo = config.msinfo;
    fix = config.fix;
    nofix = config.nofix;
    waiti = config.waiti;   // boolean option
    load = config.load;
    eject = config.eject;
    speed = config.speed;          // ranging 1 to 26, 0=max speed
    blank = config.blank;   // valid values : all, fast, disk (deprecated)
    fs = config.fs;             // fifo size, will occupy fs MBytes in main memory default is 4MB
    recorder = config.recorder;   // CD recorder we are going to talk to
    timeout = config.timeout;              // set general timeout to integer value seconds

    driver = config.driver;
    driveropts = config.driveropts;
    ignsize = config.ignsize; // don't write more than total tracklength, even for pregapsize > 0
    noclose = config.noclose; // don't close the new session
    mcn = config.mcn;                     // MCN/UPC/EAN code
    swab = config.swab;    // input data is audio file in wrong byte order
    data = config.data;     // write next track in following mode, default is data
    mode2 = config.mode2;   // write next track in following mode
    pad = config.pad;

    recordingDevices = config.recordingDevices;
    commandLocation = config.commandLocation;

    return this;
  }

  /**
   * Find out what devices cdrecord can find.
   * Requires that cdrecord is found at the configured command location.
   *
   * @return - vector containing 0 or more SCSIDevice objects.
   */
  public Vector scanbus()
  {
    // Stays -1 when the process cannot be started or the wait is interrupted; null is then returned.
    int exitVal = -1;
    String[] command = scanbusCommand();

    // Command *has* to terminate, probably does not take too long
    // to find out if it can or cannot find a recording device.
    CDRECORDOutputAnalyzer outputAnalyzer = new CDRECORDOutputAnalyzer();
    outputAnalyzer.setExtractDevices(true);

    if (command == null)
    {
      return null;
    }
    Runtime runtime = Runtime.getRuntime();
    StringBuffer sb = new StringBuffer();

    try
    {
      final Process p = runtime.exec(command);

      // These results are unused. The reader threads below get the streams themselves.
      p.getInputStream();
      p.getInputStream();
      // stdout and stderr are drained on separate threads so that a full pipe buffer cannot block
      // the child while waitFor() runs. Each stdout line goes to the analyzer.
      Thread outputReader = new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()), 5000);
            String line = "";

            while ((line = in.readLine()) != null)
            {
              // sb is filled but never read after waitFor().
              sb.append(line);
              outputAnalyzer.processOutputLine(line);
              System.out.println(line);
            }

            in.close();
          } // try
          catch (IOException ioe)
          {
            System.out.println(ioe);
          }
        } // end run()
      }
      );
      outputReader.start();
      new Thread(new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getErrorStream()), 5000);
            String line = "";

            while ((line = in.readLine()) != null)
            {
              System.out.println("read: " + line);
            }

            in.close();
          } // try
          catch (IOException ioe)
          {
            System.out.println(ioe);
          }
        } // end run()
      }
      ).start();

      // We may also wish to cause commands to timeout, were
      // there to be signs that this is necessary.
      // We could do this with a Thread, and an exception,
      // especially if combined with p.destroy()
      try
      {
        // waitFor() returns once the process exits; the stdout reader is then waited for, so the
        // analyzer has every line.
        exitVal = p.waitFor();
        outputReader.join();
      } catch (InterruptedException ie)
      {
        System.out.println(ie);
      } // end catch
    } // try
    catch (IOException ioee)
    {
      System.out.println(ioee);
    }

    if (exitVal == 0)
    {
      return outputAnalyzer.recordingDevices();
    } else
    {
      return null;
    }
  }

  private void addSCSIDevice(SCSIDevice dev)
  {
    if (recordingDevices == null)
    {
      recordingDevices = new Vector();
    }
    recordingDevices.add(dev);
  }

  /**
   * Choose a default recording device.
   */
  public void defaultRecordingDevice(SCSIDevice dev)
  {
    recorder = dev;
  }

  @Override
  public String toString()
  {
    if (isConfigured())
    {
      StringBuffer sb = new StringBuffer();
      // Only reached when configured, so arguments() does not throw here.
      Object[] args = arguments();

      for (int i = 0; i < args.length; i++)
      {
        sb.append(args[i]);
        sb.append(" ");
      }
      return sb.toString();
    } else
    {
      return "CDRECORD not configured";
    }
  }

  public boolean getForce()
  {
    return force;
  }

  public void setForce(boolean trueOrFalse)
  {
    force = trueOrFalse;
  }

  public boolean getEject()
  {
    return eject;
  }

  public void setEject(boolean trueOrFalse)
  {
    eject = trueOrFalse;
  }

  public void setDummy(boolean trueOrFalse)
  {
    dummy = trueOrFalse;
  }

  public boolean getDAO()
  {
    return dao;
  }

  public void setDAO(boolean trueOrFalse)
  {
    dao = trueOrFalse;
  }

  public void setMulti(boolean trueOrFalse)
  {
    multi = trueOrFalse;
  }

  public void setMSInfo(boolean trueOrFalse)
  {
    msinfo = trueOrFalse;
  }

  public void setFix(boolean trueOrFalse)
  {
    fix = trueOrFalse;
  }

  public void setNoFix(boolean trueOrFalse)
  {
    nofix = trueOrFalse;
  }

  public void setWaiti(boolean trueOrFalse)
  {
    waiti = trueOrFalse;
  }

  public void setLoad(boolean trueOrFalse)
  {
    load = trueOrFalse;
  }

  public int getSpeed()
  {
    return speed;
  }

  public void setSpeed(int aSpeed)
  {
    speed = aSpeed;
  }

  public boolean getOverburn()
  {
    return overburn;
  }

  public void setOverburn(boolean trueOrFalse)
  {
    overburn = trueOrFalse;
  }

  public void recordingDevices(Vector devices)
  {
    recordingDevices = devices;
  }

  /**
   * Save information about the CD Recorder in a file location.
   *
   * @return false if the file could not be written
   */
  public boolean saveToFile(File file)
  {
    try (FileWriter writer = new FileWriter(file))
    {
      writer.write("<cdrecord_configuration>");
      writer.write(RNRN);

      // write information here
      writer.write("#cdrecord specific settings\r\n");
      writer.write("force=");
      writer.write(booleanAsString(force));
      writer.write(RNRN);

      writer.write("eject=");
      writer.write(booleanAsString(eject));
      writer.write(RNRN);

      writer.write("dao=");
      writer.write(booleanAsString(dao));
      writer.write(RNRN);

      writer.write("multi=");
      writer.write(booleanAsString(multi));
      writer.write(RNRN);

      writer.write("msinfo=");
      writer.write(booleanAsString(msinfo));
      writer.write(RNRN);

      writer.write("fix=");
      writer.write(booleanAsString(fix));
      writer.write(RNRN);

      writer.write("nofix=");
      writer.write(booleanAsString(nofix));
      writer.write(RNRN);

      writer.write("waiti=");
      writer.write(booleanAsString(waiti));
      writer.write(RNRN);

      writer.write("speed=");
      writer.write(String.valueOf(speed));
      writer.write(RNRN);

      // The recorder line is written only when a recorder is set. Loading a file without it leaves
      // the current recorder unchanged.
      if (recorder != null)
      {
        writer.write("recorder=");
        writer.write(recorder.osDescription());
        writer.write(RNRN);
      }

      writer.write("ignsize=");
      writer.write(booleanAsString(ignsize));
      writer.write(RNRN);

      writer.write("overburn=");
      writer.write(booleanAsString(overburn));
      writer.write(RNRN);

      writer.write("command_location=");
      writer.write(commandLocation);
      writer.write(RNRN);

      writer.write("</cdrecord_configuration>");

    } catch (IOException ie)
    {
      System.out.println(ie);
      return false;
    }
    return true;
  }

  /**
   * Read "key=value" configuration lines from the given file.
   */
  public void readFromFile(File file)
  {
    try
    {
      FileReader reader = new FileReader(file);
      BufferedReader br = new BufferedReader(reader);
      String line = "";

      while ((line = br.readLine()) != null)
      {
        if (line.indexOf("<cdrecord_configuration>") >= 0)
        { // skip
          continue;
        }
        // read information here
        if (line.indexOf("recorder") == 0)
        {
          // Everything after the first '=' is passed on. SCSIDevice.from defines what happens if
          // it cannot parse that text.
          recorder = SCSIDevice.from(line.substring(line.indexOf("=") + 1));
        }

        // This matches "speed" anywhere in the line, not just at the start, unlike the other keys.
        if (line.indexOf("speed") >= 0)
        {
          try
          {
            speed = Integer.parseInt(line.substring(line.indexOf("=") + 1));
          } catch (NumberFormatException nfe)
          {
            System.out.println("Unable to read 'speed' from cdrecord configuration file");
          }
        }

        if (line.indexOf("command_location") == 0)
        {
          commandLocation = line.substring(line.indexOf("=") + 1);
        }

        if (line.indexOf("overburn") == 0)
        {
          overburn = stringAsBoolean(line.substring(line.indexOf("=") + 1));
        }

        // "nofix=" does not start with "fix", so the nofix line does not change fix.
        if (line.indexOf("fix") == 0)
        {
          fix = stringAsBoolean(line.substring(line.indexOf("=") + 1));
        }

        if (line.indexOf("nofix") == 0)
        {
          nofix = stringAsBoolean(line.substring(line.indexOf("=") + 1));
        }

        if (line.indexOf("force") == 0)
        {
          force = stringAsBoolean(line.substring(line.indexOf("=") + 1));
        }

        if (line.indexOf("eject") == 0)
        {
          eject = stringAsBoolean(line.substring(line.indexOf("=") + 1));
        }

        if (line.indexOf("dao") == 0)
        {
          dao = stringAsBoolean(line.substring(line.indexOf("=") + 1));
        }

        if (line.indexOf("multi") == 0)
        {
          multi = stringAsBoolean(line.substring(line.indexOf("=") + 1));
        }

        if (line.indexOf("msinfo") == 0)
        {
          msinfo = stringAsBoolean(line.substring(line.indexOf("=") + 1));
        }

        if (line.indexOf("waiti") == 0)
        {
          waiti = stringAsBoolean(line.substring(line.indexOf("=") + 1));
        }

        if (line.indexOf("ignsize") == 0)
        {
          ignsize = stringAsBoolean(line.substring(line.indexOf("=") + 1));
        }
      }
      // When an exception is thrown, neither reader is closed, because they are outside
      // try-with-resources.
      br.close();

      reader.close();
    } catch (FileNotFoundException fnfe)
    {
      System.out.println(fnfe);
    } catch (IOException ie)
    {
      System.out.println(ie);
    }
  }

  /**
   * Identify whether or not argument string represents "true".
   */
  private boolean stringAsBoolean(String s)
  {
    // Matching ignores case, so "TRUE" reads as true and any other value, including an empty one,
    // reads as false.
    return s.equalsIgnoreCase(trueAsString);
  }

  private String booleanAsString(boolean b)
  {
    if (b)
    {
      return trueAsString;
    }
    return falseAsString;
  }
} // end class CDRECORDConfiguration
