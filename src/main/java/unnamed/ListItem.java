package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ListItem
{
	public int width = 0;
	public int height = 0;
	
	public abstract void draw(Graphics graphics, int x, int y, int anchor);

	public final boolean isInView(int top, int viewTop, int viewHeight)
	{
		/*
		 * TOP     <-----------------> viewTop
		 * ...........................
		 * top <-----> this.height
		 * viewTop  <----> viewHeight
		 * BOTTOM  <-----------------> viewTop + viewHeight
		 * top < viewTop + viewHeight ; IN VIEW
		 */
		if (top >= viewTop + viewHeight)
		{
			return false;
		}
		/*
		 * TOP     <-----------------> viewTop
		 * ...........................
		 * top    <-----> this.height
		 * viewTop  <----> viewHeight
		 * BOTTOM  <-----------------> viewTop + viewHeight
		 * top + this.height < viewTop ; out of view
		 */
		if (top + this.height < viewTop)
		{
			return false;
		}
		
		return true;
	}
}
