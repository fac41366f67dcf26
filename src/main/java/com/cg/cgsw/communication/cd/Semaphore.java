package com.cg.cgsw.communication.cd;

import java.io.IOException;
import java.io.InterruptedIOException;

/**
 * A binary semaphore: one thread signals, another waits for the signal. A signal given before
 * the wait is remembered, so the wait then returns at once; each wait takes one signal.
 */
public class Semaphore
{
  private boolean signalled = false;

  /**
   * Gives the signal and wakes a waiting thread.
   */
  public synchronized void signal()
  {
    signalled = true;
    // notifyAll wakes every waiter, but only the first to get the lock takes the signal; the loop
    // sends the others back to wait.
    notifyAll();
  }

  /**
   * Waits until the signal is given, or returns at once when it was given already, and takes it.
   *
   * @throws IOException (an InterruptedIOException) when the waiting thread is interrupted
   */
  public synchronized void waitForSignal() throws IOException
  {
    while (!signalled)
    {
      try
      {
        wait();
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        throw new InterruptedIOException("Interrupted while waiting for the signal");
      }
    }
    // Taking the signal makes the next wait block until signal is called again.
    signalled = false;
  }
}
