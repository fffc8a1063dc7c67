/*
 * A rail item that slides vertically inside its owner layer, moving by speed once per 50 units of
 * tick time and stopping at either edge.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class RailBubble
		extends GameItem
{
	private Layer owner;
	private int speed;
	private int accumulator;

	public RailBubble(Layer layer, int typeId, int x)
	{
		super("/loc7/rail.png", "/loc7/s_rail.png", true, typeId);
		owner = layer;
		this.x = x;
		y = 0;
		width = image.fullWidth;
		height = image.fullHeight;
		speed = 0;
		accumulator = 0;
	}

	public final void setSpeed(int v)
	{
		// For example, v = 5 gives 5*3*176/240 = 11 per step.
		speed = (v * 3 * 176) / 240;
	}

	@Override
	public final void tick(int dt)
	{
		super.tick(dt);
		accumulator += dt;
		// At most one step is taken per tick; the leftover time carries into the next tick.
		if (accumulator >= 50)
		{
			accumulator -= 50;
			y += speed;
			if (y < 0)
			{
				y = 0;
				speed = 0;
			} else if (y > owner.height - height)
			{
				// Reaching the bottom clamps the rail, stops it and reports event 2 to the owner.
				y = owner.height - height;
				speed = 0;
				owner.onChildEvent(2, null, this);
			}
		}
	}

	@Override
	public final void drawName(Graphics g, int lx, int ly)
	{
	}

	@Override
	public final void drawSecondary(Graphics g, int lx, int ly)
	{
		draw(g, active, lx + x + (width >> 1), ly + y + (height >> 1), 3);
	}
}
