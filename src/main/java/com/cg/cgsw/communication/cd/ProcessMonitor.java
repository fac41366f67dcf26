package com.cg.cgsw.communication.cd;

import com.cg.cgsw.utilities.logger.Logger;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * Watches a running process: hands every line of its output and error output to an
 * OutputAnalyzer, shows the lines and the analyzer's progress in a window when asked to, and
 * signals a Semaphore once the process has ended.
 */
public class ProcessMonitor implements Runnable
{
  /**
   * The progress bar polls the analyzer every half second while the window exists.
   */
  private static final int REFRESH_MILLIS = 500;

  private final Process process;
  private final OutputAnalyzer analyzer;
  private final Semaphore semaphore;

  private boolean showUI = false;
  private boolean autoStart = false;
  private boolean autoClose = false;

  private JFrame frame;
  private JTextArea outputArea;
  private JProgressBar progressBar;

  /**
   * @param process the running process
   * @param analyzer gets every output line of the process
   * @param semaphore signalled when the process has ended
   */
  public ProcessMonitor(Process process, OutputAnalyzer analyzer, Semaphore semaphore)
  {
    this.process = process;
    this.analyzer = analyzer;
    this.semaphore = semaphore;
  }

  /**
   * @param showUI true to show the output and progress in a window (off by default)
   */
  public void setShowUI(boolean showUI)
  {
    this.showUI = showUI;
  }

  /**
   * @param autoStart true to show the window only when the first output line arrives
   */
  public void autoStart(boolean autoStart)
  {
    this.autoStart = autoStart;
  }

  /**
   * @param autoClose true to close the window when the output has ended
   */
  public void autoClose(boolean autoClose)
  {
    this.autoClose = autoClose;
  }

  /**
   * Reads the output and the error output of the process to their ends, handing each line to the
   * analyzer, waits for the process to end and then signals the semaphore.
   */
  @Override
  public void run()
  {
    // The analyzer is wired to this process before any line is read. done is reset so that an
    // analyzer used before does not look finished from the start.
    analyzer.processToMonitor = process;
    analyzer.outputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
    analyzer.errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
    analyzer.done = false;
    try
    {
      if (showUI)
      {
        // This only queues the window on the event thread. It runs before either reader starts, so
        // every line queued by showLine finds the components built.
        createDisplay();
      }
      // The error output is read on its own thread, so a full pipe cannot block the process.
      Thread errorThread = new Thread(() -> readLines(analyzer.errorReader), "ProcessMonitor error output");
      errorThread.start();
      readLines(analyzer.outputReader);
      // Joined before waitFor and the finally block, so the analyzer has seen every error line by
      // the time done turns true.
      errorThread.join();
      process.waitFor();
    }
    catch (InterruptedException e)
    {
      // Restores the interrupt flag that catching the exception cleared; the finally block still
      // runs.
      Thread.currentThread().interrupt();
      Logger.getInstance().error(this, "Interrupted while monitoring the process", e);
    }
    finally
    {
      // Runs on interrupt and on any unchecked exception too, so a thread waiting on the semaphore
      // is always released.
      analyzer.done = true;
      if (showUI)
      {
        finishDisplay();
      }
      // Signalled last, after done is set and the closing of the window is queued.
      semaphore.signal();
    }
  }

  private void readLines(BufferedReader reader)
  {
    // Closes the reader when its stream ends or fails, which also closes that stream of the
    // process.
    try (reader)
    {
      String line;
      while ((line = reader.readLine()) != null)
      {
        // Output and error output arrive on two threads; the analyzer sees one line at a time.
        synchronized (analyzer)
        {
          analyzer.processOutputLine(line);
        }
        if (showUI)
        {
          // Queued outside the lock, so output and error lines may interleave on screen
          // differently from the order the analyzer saw them.
          showLine(line);
        }
      }
    }
    catch (IOException e)
    {
      Logger.getInstance().error(this, "Cannot read the output of the process", e);
    }
  }

  private void createDisplay()
  {
    SwingUtilities.invokeLater(() -> {
      outputArea = new JTextArea(20, 80);
      outputArea.setEditable(false);
      progressBar = new JProgressBar(0, 100);
      progressBar.setStringPainted(true);
      // The window title is the command the platform reports for the process, or empty when it
      // reports none.
      frame = new JFrame(process.info().command().orElse(""));
      frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      frame.getContentPane().add(new JScrollPane(outputArea), BorderLayout.CENTER);
      frame.getContentPane().add(progressBar, BorderLayout.SOUTH);
      frame.pack();
      if (!autoStart)
      {
        frame.setVisible(true);
      }
    });
    // A Swing Timer fires on the event thread after the creation task queued above, so progressBar
    // exists by then.
    analyzer.refreshTimer = new Timer(REFRESH_MILLIS, e -> progressBar.setValue(analyzer.percentComplete()));
    analyzer.refreshTimer.start();
  }

  private void showLine(String line)
  {
    SwingUtilities.invokeLater(() -> {
      outputArea.append(line + "\n");
      // A window the user has closed is no longer displayable and stays closed.
      if (autoStart && !frame.isVisible() && frame.isDisplayable())
      {
        frame.setVisible(true);
      }
    });
  }

  private void finishDisplay()
  {
    SwingUtilities.invokeLater(() -> {
      // Queued after every showLine task, so the final value appears after the last line.
      analyzer.refreshTimer.stop();
      progressBar.setValue(analyzer.percentComplete());
      if (autoClose)
      {
        frame.dispose();
      }
    });
  }
}
