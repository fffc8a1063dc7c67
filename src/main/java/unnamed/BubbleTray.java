/*
 * Holds the bottom-of-screen tray as static state shared by every scene on a 176x208 screen. init
 * loads the sprites only once but resets the tray state on every call. Scenes then fill the bubble
 * list with addBubble and the remove methods. draw paints the base bar at the bottom left, then
 * the bubble row if the tray is active and the list is not empty, then the indicator sprites on
 * top.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BubbleTray
{
	/**
	 * Index 0 becomes the base bar. Index 1 is the indicator drawn while the tray is hidden, and
	 * spriteIndex chooses which one is drawn while it is visible.
	 */
	private static final String[] imagePaths = {
		"/gfx/gamebar.png",
		"/gfx/diary.png",
		"/gfx/advocate.png",
		"/gfx/director.png",
		"/gfx/policeman.png",
		"/gfx/bankir.png",
		"/gfx/juvelir.png",
		"/gfx/bandos.png"
	};
	private static SpriteFrame[] sprites;
	private static SpriteFrame[] bubbleSprites;
	private static boolean trayVisible;
	private static boolean leftSide;
	private static int spriteIndex;
	private static Vector bubbles;
	private static int trayX;
	private static int scrollX;
	private static int trayWidth;
	private static int bubblesWidth;
	private static boolean trayActive;
	private static SpriteFrame baseSprite;
	private static MainCanvasScene sceneManager;

	private BubbleTray()
	{
	}

	public static final void init(MainCanvasScene screen)
	{
		sceneManager = screen;
		// Sprites are cached in statics, so a second init reuses them and only resets position,
		// list and flags.
		if (sprites == null)
		{
			sprites = new SpriteFrame[imagePaths.length];
			for (int i = 0; i < sprites.length; i++)
			{
				sprites[i] = SpriteFrame.load(imagePaths[i]);
			}
			baseSprite = sprites[0];
		}
		if (bubbleSprites == null)
		{
			bubbleSprites = new SpriteFrame[3];
			for (int i = 0; i < bubbleSprites.length; i++)
			{
				bubbleSprites[i] = SpriteFrame.load("/gfx/bubble_" + (i + 1) + ".png");
			}
		}
		trayVisible = false;
		leftSide = true;
		spriteIndex = 1;
		bubbles = new Vector();
		trayWidth = 88;
		// Centres the 88-pixel tray on the 176-pixel screen: (176 - 88) >> 1 = 44.
		trayX = (176 - trayWidth) >> 1;
		scrollX = 0;
		bubblesWidth = 0;
		trayActive = false;
	}

	public static final int getBaseHeight()
	{
		if (baseSprite != null)
		{
			return baseSprite.fullHeight;
		}
		return 0;
	}

	public static final void setSpriteIndex(int index)
	{
		spriteIndex = index;
	}

	public static final void setLeftSide(boolean left)
	{
		leftSide = left;
	}

	public static final void showLine(int line)
	{
		trayVisible = true;
		// The row is two font lines tall and sits above the base bar and a band of twice
		// MenuScreen.frameHeight(0). For example, with font height 12, base height 40 and frame
		// height 10, rowTop = 168 - 24 - 20 = 124.
		int bubbleWidth = MainCanvasScene.getFontHeight(MainCanvasScene.fontHolder) * 2;
		int trayBottom = 208 - getBaseHeight();
		int buttonHeight = MenuScreen.frameHeight(0) * 2;
		int rowTop = trayBottom - bubbleWidth - buttonHeight;
		sceneManager.setBoundsAndSelect(19, line, 22, rowTop, 132, bubbleWidth);
	}

	public static final void reset()
	{
		trayVisible = false;
		leftSide = true;
		spriteIndex = 1;
	}

	public static final void addBubble(GameItem item)
	{
		if (bubbles == null)
		{
			bubbles = new Vector();
		}
		bubbles.addElement(item);
		// Adds 4 for the gap, which matches the posX step in drawBubbles.
		bubblesWidth += item.width + 4;
	}

	public static final void removeBubble(GameItem item)
	{
		if (bubbles != null)
		{
			// Vector.removeElement drops only the first equal entry, so an item added several
			// times loses one copy per call.
			bubbles.removeElement(item);
		}
	}

	public static final void removeBubbleById(int id)
	{
		if (bubbles != null)
		{
			// Removes only the first bubble whose typeId matches, so each call takes away at most
			// one of several same-id bubbles.
			for (int i = 0; i < bubbles.size(); i++)
			{
				if (((GameItem) bubbles.elementAt(i)).typeId == id)
				{
					bubbles.removeElementAt(i);
					return;
				}
			}
		}
	}

	public static final void clearBubbles()
	{
		if (bubbles != null)
		{
			bubbles.removeAllElements();
		}
	}

	public static final void setTrayActive(boolean active)
	{
		trayActive = active;
	}

	/**
	 * Both edges are inclusive, so the hit area is w + 1 by h + 1 pixels.
	 */
	private static boolean inRect(int px, int py, int x, int y, int w, int h)
	{
		if (px < x)
		{
			return false;
		}
		if (px > x + w)
		{
			return false;
		}
		if (py < y)
		{
			return false;
		}
		if (py > y + h)
		{
			return false;
		}
		return true;
	}

	public static final void drawBubbles(Graphics g)
	{
		GameItem hovered = null;
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipW = g.getClipWidth();
		int oldClipH = g.getClipHeight();
		// Bubbles show only in the lower three quarters of the base bar. For example, base height
		// 40 gives clipH 30 and clipY 178.
		int clipH = (3 * getBaseHeight()) / 4;
		int clipY = 208 - clipH;
		g.setClip(trayX, clipY, trayWidth, clipH);
		Enumeration items = bubbles.elements();
		int posX = trayX;
		while (items.hasMoreElements())
		{
			GameItem item = (GameItem) items.nextElement();
			int drawX = posX + scrollX;
			// Bottom-aligns each item 2 pixels above the screen edge, but no higher than the clip
			// top, so tall items are cut off at the top.
			int drawY = Math.max(206 - item.height, 208 - clipH);
			int drawH = 208 - drawY;
			int drawW = item.width;
			boolean mouseOver = inRect(Layer.cursorX, Layer.cursorY, drawX, drawY, drawW, drawH);
			// An item is highlighted when its own active flag is set or when the cursor is over
			// it; 20 is TOP|LEFT in MIDP Graphics constants.
			item.draw(g, item.active | mouseOver, drawX, drawY, 20);
			if (mouseOver)
			{
				hovered = item;
			}
			posX += item.width + 4;
		}
		// The clip is restored before drawing the name so the label can extend past the tray.
		g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
		// If several items overlap the cursor, the last one drawn gives the name.
		if (hovered != null)
		{
			hovered.drawName(g, Layer.cursorX, Layer.cursorY);
		}
	}

	private static void drawIndicators(Graphics g)
	{
		if (trayVisible)
		{
			if (sprites[spriteIndex] != null)
			{
				// 40 is BOTTOM|RIGHT in MIDP Graphics constants, which places the sprite in the
				// bottom-right screen corner.
				sprites[spriteIndex].drawAligned(g, 176, 208, 40);
			}
			if (bubbleSprites != null)
			{
				// The chain starts 5/6 of the base height above the bottom. Each bubble moves half
				// its own size diagonally upward, rightward from x = 22 on the left side and
				// leftward from x = 154 on the right side.
				int y = 208 - ((5 * sprites[0].fullHeight) / 6);
				if (leftSide)
				{
					int x = 22;
					for (int i = 0; i < bubbleSprites.length; i++)
					{
						SpriteFrame bubble = bubbleSprites[i];
						bubble.drawAligned(g, x, y, 36);
						x += bubble.fullWidth >> 1;
						y -= bubble.fullHeight >> 1;
					}
				} else
				{
					int x = 154;
					for (int i = 0; i < bubbleSprites.length; i++)
					{
						SpriteFrame bubble = bubbleSprites[i];
						bubble.drawAligned(g, x, y, 40);
						x -= bubble.fullWidth >> 1;
						y -= bubble.fullHeight >> 1;
					}
				}
			}
		} else
		{
			// While hidden, sprite 1 is always shown, whatever spriteIndex holds.
			if (sprites[1] != null)
			{
				sprites[1].drawAligned(g, 176, 208, 40);
			}
		}
	}

	public static final void draw(Graphics g)
	{
		if (baseSprite != null)
		{
			// 36 is BOTTOM|LEFT in MIDP Graphics constants. Nothing is drawn at all until init has
			// loaded baseSprite.
			baseSprite.drawAligned(g, 0, 208, 36);
			if (trayActive && bubbles != null && !bubbles.isEmpty())
			{
				drawBubbles(g);
			}
			drawIndicators(g);
		}
	}
}
