/*
 * Runs a catching minigame in a square field that fits the screen above the tray and is centred on
 * it. A paddle follows cursorX along a rail. Every 5000 ms update spawns a PhysicsBody. Bodies
 * whose step returns a negative status are dropped. A body with positive speedY that reaches the
 * target counts as caught and removes one donut bubble from the tray. After five catches update
 * dispatches 201, and onAction forwards that to the parent as event 247.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class DonutScene
		extends Layer
{
	private static final String[] imagePaths = {
		"/loc2/g_coin.png",
		"/loc2/g_pad.png",
		"/loc2/g_polka.png",
		"/loc2/g_priemnik.png",
		"/loc2/g_rail.png",
		"/loc2/g_tile.png"
	};
	private SpriteFrame[] sprites = new SpriteFrame[imagePaths.length];
	private int caught;
	/**
	 * Screen-space y of the rail and paddle centre; paint subtracts offsetY to get field
	 * coordinates.
	 */
	private int baseY;
	private int spawnTimer;
	private Vector fallingItems;
	private int targetWidth;
	/**
	 * Only the upper half of the target sprite counts in hitsTarget.
	 */
	private int targetHalfHeight;
	private int targetX;
	private int targetY;

	public DonutScene(Layer parent)
	{
		super(parent);
		for (int i = 0; i < sprites.length; i++)
		{
			sprites[i] = SpriteFrame.load(imagePaths[i]);
		}
		// Field side is the smaller of the screen width and the height above the tray. With a base
		// height of 40: min(176, 168) = 168, offsetX = 4, offsetY = 20.
		width = Math.min(176, 208 - BubbleTray.getBaseHeight());
		height = width;
		PhysicsBody.setWorldBounds(width, height);
		offsetX = (176 - width) >> 1;
		offsetY = (208 - height) >> 1;
		caught = 0;
		if (sprites[1] != null)
		{
			baseY = offsetY + height - (sprites[1].fullHeight / 2);
		}
		if (sprites[0] != null)
		{
			PhysicsBody.setRadius(sprites[0].fullWidth >> 1);
		}
		if (sprites[3] != null)
		{
			targetWidth = sprites[3].fullWidth;
			targetHalfHeight = sprites[3].fullHeight / 2;
			targetX = width - targetWidth;
			targetY = height / 2;
		}
		fallingItems = new Vector();
		spawnTimer = 0;
	}

	public final void enter()
	{
		super.enter();
		pauseInput();
		BubbleTray.clearBubbles();
		BubbleTray.setTrayActive(true);
		// The same instance is added five times; it has typeId -1, and removeBubbleById(-1) in
		// update takes out one per catch.
		GameItem donutBubble = new GameItem("/loc2/donut.png", "/loc2/donut.png", false, -1);
		for (int i = 0; i < 5; i++)
		{
			BubbleTray.addBubble(donutBubble);
		}
		// Starting at the period makes the first body spawn on the first update.
		spawnTimer = 5000;
		// The parent is hidden while the minigame runs; leave makes it visible again.
		parent.visible = false;
		dispatch(33);
	}

	@Override
	public final void leave()
	{
		resumeInput();
		parent.visible = true;
		super.leave();
	}

	@Override
	public final void paintSelf(Graphics g)
	{
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();
		// clipRect intersects with the current clip, and the old clip is restored at the end of
		// paintSelf.
		g.clipRect(0, 0, width, height);
		SpriteFrame tile = sprites[5];
		if (tile != null)
		{
			for (int y = 0; y < height; y += tile.fullHeight)
			{
				for (int x = 0; x < width; x += tile.fullWidth)
				{
					tile.drawAligned(g, x, y, 20);
				}
			}
		} else
		{
			g.setColor(32767);
			g.fillRect(0, 0, width, height);
		}
		SpriteFrame rail = sprites[4];
		if (rail != null)
		{
			for (int x = 0; x < width; x += rail.fullWidth)
			{
				rail.drawAligned(g, x, baseY - offsetY, 20);
			}
		}
		if (sprites[2] != null)
		{
			sprites[2].drawAligned(g, 0, height >> 1, 20);
		}
		if (sprites[3] != null)
		{
			// 24 is TOP|RIGHT in MIDP Graphics constants: the sprite's top sits at mid-height and
			// its right edge at the field edge, the same box that targetX and targetY describe.
			sprites[3].drawAligned(g, width, height >> 1, 24);
		}
		SpriteFrame coin = sprites[0];
		if (coin != null)
		{
			Enumeration items = fallingItems.elements();
			while (items.hasMoreElements())
			{
				PhysicsBody body = (PhysicsBody) items.nextElement();
				coin.drawAligned(g, body.getPosX(), body.getPosY(), 3);
			}
		}
		if (sprites[1] != null)
		{
			// cursorX is screen space, so offsetX is subtracted for field coordinates.
			sprites[1].drawAligned(g, cursorX - offsetX, baseY - offsetY, 3);
		}
		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
		super.paintSelf(g);
	}

	public final void onAction(int actionId)
	{
		switch (actionId)
		{
		case 201:
			parent.onChildEvent(247, this, null);
			break;
		default:
		}
	}

	private boolean hitsTarget(int px, int py)
	{
		// Expands the target box by the body's radius on every side; the edges are inclusive.
		if (px + PhysicsBody.hitRadius < targetX)
		{
			return false;
		}
		if (px - PhysicsBody.hitRadius > targetX + targetWidth)
		{
			return false;
		}
		if (py + PhysicsBody.hitRadius < targetY)
		{
			return false;
		}
		if (py - PhysicsBody.hitRadius > targetY + targetHalfHeight)
		{
			return false;
		}
		return true;
	}

	public final void update(int dt)
	{
		// Keeps the paddle inside the field, [offsetX, offsetX + width - 1], and update also pins
		// cursorY to the rail.
		if (cursorX <= offsetX)
		{
			cursorX = offsetX;
		} else if (cursorX >= offsetX + width - 1)
		{
			cursorX = offsetX + width - 1;
		}
		cursorY = baseY;
		spawnTimer += dt;
		if (spawnTimer >= 5000)
		{
			spawnTimer -= 5000;
			fallingItems.addElement(new PhysicsBody());
		}
		SpriteFrame pad = sprites[1];
		if (pad != null)
		{
			// Paddle span and top edge in field coordinates, passed to step as the surface the
			// body can land on.
			int leftBound = cursorX - offsetX - (pad.fullWidth / 2);
			int rightBound = cursorX - offsetX + (pad.fullWidth / 2);
			int groundY = baseY - offsetY - (pad.fullHeight / 2);
			int i = 0;
			// i advances only when nothing was removed, because removeElementAt shifts later
			// bodies down into slot i.
			while (i < fallingItems.size())
			{
				PhysicsBody item = (PhysicsBody) fallingItems.elementAt(i);
				int status = item.step(dt, leftBound, rightBound, groundY);
				if (status < 0)
				{
					fallingItems.removeElementAt(i);
				} else if (item.speedY > 0 && hitsTarget(item.getPosX(), item.getPosY()))
				{
					fallingItems.removeElementAt(i);
					caught++;
					BubbleTray.removeBubbleById(-1);
				} else
				{
					i++;
				}
			}
		}
		super.update(dt);
		// Checked after super.update; this clears the tray and dispatches 201.
		if (caught >= 5)
		{
			BubbleTray.clearBubbles();
			dispatch(201);
		}
	}
}
