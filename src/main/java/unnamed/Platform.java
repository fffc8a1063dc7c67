/*
 * Wraps MIDlet.platformRequest as a status code: 1 when it returns true, 0 when it returns false,
 * and 3 when it throws.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class Platform
{
  public static final int requestUrl(MIDlet m, String url)
  {
    try
    {
      if (!m.platformRequest(url))
        return 0;
      return 1;
    }
    catch (Exception e)
    {
    }
    return 3;
  }

  public static final boolean isAvailable()
  {
  return true;
  }
}
