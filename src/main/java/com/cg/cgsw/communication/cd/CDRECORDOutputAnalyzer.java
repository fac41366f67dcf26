package com.cg.cgsw.communication.cd;

import com.cg.cgsw.dmp.objectcollection.entities.SCSIDevice;
import com.cg.cgsw.utilities.logger.Logger;

import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Extract information from cdrecord output stream,
 * perhaps first cut at cdrecord complete sequence ?
 *
 * Typically, must cope with progress info as a percentage.
 * This should keep a progress bar reporting ok.
 */
public class CDRECORDOutputAnalyzer extends OutputAnalyzer
{

  Vector<SCSIDevice> recordingDevices = new Vector<>();

  private boolean extractDevices = false;
  private boolean cdFixation = false;
  private boolean finishedWithoutErrors = false;

  public CDRECORDOutputAnalyzer()
  {
    super();
  }

  @Override
  public void processOutputLine(String line)
  {
    Logger.getInstance().info(this, "cdrecord processing: " + line);
    // Every line goes through all three extractors. Each one checks on its own whether the line is
    // relevant.
    extractPercentComplete(line);
    extractRecordingDevice(line);
    extractFinishSequence(line);
  }

  private void extractFinishSequence(String line)
  {
    // Once fixation has been seen, cdFixation stays true, so any later line containing "100%"
    // marks success.
    if(line.contains("Fixating time:")){
      this.cdFixation = true;
      Logger.getInstance().debug(this, "---- CD Fixation finished successfully ----");
    }

    if(cdFixation){
      if(line.contains("100%")){
        Logger.getInstance().debug(this, "---- CD Burning finished successfully ----");
        this.setFinishedWithoutErrors(true);
      }
    }
  }

  /**
   * cdrecord progress information consists of lines such as :
   * Track  1:   78 of  156 MB written (fifo  98%) [buf  94%]  approx 2.7x.
   * Bearing in mind that Tracks turn up on the screen, I guess, but also ...
   * The number of tracks is dependant on what we burn, is this static information
   * that can be computed before hand ?
   *
   * Generally this is used when writing data to a disc.
   */
  public void extractPercentComplete(String line)
  {
    // alternative to using StringTokenizer and elaborate logic is to use a regexp
    if (Pattern.matches("Track\\s*\\d*:\\s*\\d*\\s*of\\s*\\d*\\s.*", line))
    {
      StringTokenizer tokenizer = new StringTokenizer(line);
      String nextToken;
      // first token = "Track"
      nextToken = tokenizer.nextToken();
      // second token should represent track number, ignore for now
      nextToken = tokenizer.nextToken();
      // third token should be the size of the finished portion of the track
      try
      {
        // Token 3 is the completed size in MB. The track number token "1:" is skipped, not parsed.
        int completedSize = Integer.parseInt(tokenizer.nextToken());
        // should be "of" now
        nextToken = tokenizer.nextToken(); // "of"
        int totalSize = Integer.parseInt(tokenizer.nextToken());

        if (totalSize != 0)
        {
          // Integer percent, rounded down. For example, 78 of 156 MB gives 7800/156 = 50. A zero
          // total reports 0 instead of dividing by zero.
          percentComplete((completedSize * 100) / totalSize);
        }
        else
        {
          percentComplete(0);
        }
      }
      catch (NumberFormatException nfe)
      {
        Logger.getInstance().error(this, nfe);
      }
    }
  }

  /**
   * Device info looks like
   *   2,1,0    2) *
   */
  public static boolean stringHasDeviceInfo(String line)
  {
    // Every digit group can be empty, so a line like ",,)" also matches.
    return Pattern.matches("\\s*\\d*,\\d*,\\d*\\s*\\d*\\).*", line);
  }

  public Vector<SCSIDevice> recordingDevices()
  {
    return recordingDevices;
  }

  public void extractRecordingDevice(String line)
  {
    // Device parsing is off by default, so progress output is not turned into devices unless a
    // caller enables it.
    if (extractDevices)
    {
      // is this line perhaps describing a device ?
      SCSIDevice dev = SCSIDevice.from(line);
      if(dev != null){
        recordingDevices.add(dev);
      }
    }
  }

  /**
   * Change this to true if you are looking for devices. This will also allow you to
   * make progress using this to analyze output streams understood by cdrecord.
   */
  public void setExtractDevices(boolean aTrueOrFalse)
  {
    extractDevices = aTrueOrFalse;
  }

  private void setFinishedWithoutErrors(boolean finishedWithoutErrors)
  {
    this.finishedWithoutErrors = finishedWithoutErrors;
  }

  public boolean isFinishedWithoutErrors()
  {
    return finishedWithoutErrors;
  }
}
