/*
 * Endless thread that passes the time since the last frame to the display's update and then
 * repaints it, pacing frames through two shared static gates.
 */
package unnamed;

public final class GameLoop extends Thread
{
	private static final int TARGET_FPS = 25;
	private GameScreen display;
	private static final Gate renderLock = new Gate(false);
	private static final Gate updateLock = new Gate(false);
	private long elapsed;
	private long lastTime;

	public GameLoop(GameScreen display)
	{
		this.display = display;
	}

	public final void run()
	{
		while(true)
		{
			updateLock.await();
			
			long currentTimeMillis = System.currentTimeMillis();
			this.elapsed = currentTimeMillis - this.lastTime;
			
			// 1000 / 25 gives 40 ms; lastTime starts at 0, so the first pass always updates.
			if (this.elapsed >= (long)(1000 / TARGET_FPS))
			{
				this.lastTime = currentTimeMillis;
				
				this.display.update(this.elapsed);
				
				updateLock.await();
				renderLock.close();
				this.display.repaint();
				renderLock.await();
			}
			else
			{
				try
				{
					// Waits on the render gate for the remaining time, e.g. 40 - 15 = 25 ms, and
					// ignores any exception.
					renderLock.awaitTimeout((long) (1000 / TARGET_FPS) - this.elapsed);
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	public static final Gate getRenderLock()
	{
		return renderLock;
	}

	public static final Gate getUpdateLock()
	{
		return updateLock;
	}
}
