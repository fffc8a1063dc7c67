/*
 * A monitor-based gate. Threads calling await block until openGate sets the flag and wakes them,
 * and close re-arms the gate.
 */
package unnamed;

public final class Gate
{
  private boolean open;

  public Gate(boolean isOpen)
  {
    this.open = isOpen;
  }

  public final synchronized void close()
  {
    open = false;
  }

  public final synchronized void openGate()
  {
    open = true;
    notifyAll();
  }

  public final synchronized void await()
  {
    // The loop re-checks the flag after every wakeup, so a wakeup that finds the gate closed keeps
    // waiting. Interruptions are ignored.
    while (!open)
      try
      {
        wait();
      }
      catch (Exception e)
      {
      }
  }

  public final synchronized void awaitTimeout(long timeoutMs)
  {
    long t1 = System.currentTimeMillis();
    long elapsed = 0L;
    while (elapsed < timeoutMs)
    {
      try
      {
        // Waits only for the time that remains: with a timeout of 1000, a wakeup at 300 waits 700
        // more. The gate's state is never checked.
        wait(timeoutMs - elapsed);
      }
      catch (Exception e)
      {
      }
      long t2 = System.currentTimeMillis();
      elapsed = t2 - t1;
    }
  }
}
