/*
 * Gates console logging behind a static flag that setDebug sets; log prints only while it is true.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class Debug
{
	private static boolean debugEnabled = false;

	private Debug()
	{
	}

	public static final void setDebug(MIDlet midlet, boolean enabled, int delayMs)
	{
		debugEnabled = enabled;
	}

	public static final void log(String msg)
	{
		if (debugEnabled)
		{
			System.out.println(msg);
		}
	}
}
