package com.cg.cgsw.communication.cd;

import java.io.BufferedReader;

import javax.swing.Timer;

/**
 * Extract information from output stream,
 * perhaps first cut at cdrecord complete sequence ?
 *
 * Typically, must cope with progress info as a percentage.
 * This should keep a progress bar reporting ok.
 */
public class OutputAnalyzer
{

  /**
   * The fields after percentComplete are never set in this class.
   */
  boolean done = false;
  protected int percentComplete = 0;
  Process processToMonitor;
  BufferedReader outputReader;
  BufferedReader errorReader;
  Timer refreshTimer;

  public OutputAnalyzer()
  {
    super();
  }

  public int percentComplete()
  {
    return percentComplete;
  }

  /**
   * The value is stored as given. Subclasses are responsible for keeping it in the 0-100 range.
   */
  public void percentComplete(int pComplete)
  {
    percentComplete = pComplete;
  }

  /**
   * Abstract parsing of information from cdrecord program.
   *
   * cdrecord progress information consists of lines such as :
   * Track  1:   78 of  156 MB written (fifo  98%) [buf  94%]  approx 2.7x.
   * Bearing in mind that Tracks turn up on the screen, I guess, but also ...
   * The number of tracks is dependant on what we burn, is this static information
   * that can be computed before hand ?
   *
   * Generally this is used when writing data to a disc.
   */
  public void processOutputLine(String line)
  {
    System.out.println("OutputAnalyzer >> subclass should have overridden extractPercentComplete");
  }

}
