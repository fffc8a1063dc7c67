/*
 * Runs a code-entry scene: twelve selectable items, each of which appends Strings.strings[typeId]
 * to typedText when chosen. Once typedText is as long as Strings.strings[174], update compares
 * them. A match starts a dispatch chain 183→184→185→186→187, which ends by raising event 1 on the
 * parent. A mismatch clears the text and dispatches 178. paintSelf draws a tiled background, the
 * screen image and the typed text, and paintChildren draws the items.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

public final class Location1Scene extends Layer
{
	private String typedText;
	private SpriteFrame tileImage;
	private SpriteFrame screenImage;
	private GameItem selectedItem;
	
	public Location1Scene(Layer parent)
	{
		super(parent);
		
		typedText = "";
		tileImage = SpriteFrame.load("/loc1/tile.png");
		screenImage = SpriteFrame.load("/loc1/screen.png");
		selectedItem = null;

		addItem(new GameItem("/loc1/0.png", "/loc1/0.png", true, 103));
		addItem(new GameItem("/loc1/1.png", "/loc1/1.png", true, 104));
		addItem(new GameItem("/loc1/2.png", "/loc1/2.png", true, 105));
		addItem(new GameItem("/loc1/3.png", "/loc1/3.png", true, 106));
		addItem(new GameItem("/loc1/4.png", "/loc1/4.png", true, 107));
		addItem(new GameItem("/loc1/5.png", "/loc1/5.png", true, 108));
		addItem(new GameItem("/loc1/6.png", "/loc1/6.png", true, 109));
		addItem(new GameItem("/loc1/7.png", "/loc1/7.png", true, 110));
		addItem(new GameItem("/loc1/8.png", "/loc1/8.png", true, 111));
		addItem(new GameItem("/loc1/9.png", "/loc1/9.png", true, 112));
		addItem(new GameItem("/loc1/star.png", "/loc1/star.png", true, 114));
		addItem(new GameItem("/loc1/num.png", "/loc1/num.png", true, 113));
		
		// The scene size comes from the screen image when it loaded; otherwise it falls back to 88
		// by 104.
		if (screenImage != null)
		{
			width = screenImage.fullWidth;
			height = screenImage.fullHeight;
			
		}
		else
		{
			width = 88;
			height = 104;
		}
		offsetX = 88;
		// Centres the scene vertically in a 208-pixel-high area: with height 104 the offset is 52.
		offsetY = (208 - height) >> 1;
	}
	
	/**
	 * Each entry starts with an empty input.
	 */
	public final void enter()
	{
		super.enter();
		typedText = "";
	}
	
	public final void paintChildren(Graphics graphics)
	{
		if (children != null)
		{
			Enumeration enumeration = children.elements();
			while (enumeration.hasMoreElements())
			{
				GameItem item;
				// The item selected last is drawn with 2 rather than 0 as the final argument,
				// until update clears selectedItem.
				if ((item = (GameItem) enumeration.nextElement()) == selectedItem)
				{
					item.drawSecondary(graphics, 0, 2);
					continue;
				}
				item.drawSecondary(graphics, 0, 0);
			}
		}
	}
	
	public final void paintSelf(Graphics graphics)
	{
		// The caller's clip is saved and restored at the end, so narrowing it to the scene size
		// does not affect later drawing.
		int originalClipX = graphics.getClipX();
		int originalClipY = graphics.getClipY();
		int originalClipWidth = graphics.getClipWidth();
		int originalClipHeight = graphics.getClipHeight();
		graphics.clipRect(0, 0, width, height);
		
		if (tileImage != null)
		{
			// Repeats the tile from the top-left corner until it covers width and height; the last
			// row and column are cut by the clip.
			for (int tileY = 0; tileY < height; tileY += tileImage.fullHeight)
			{
				for (int tileX = 0; tileX < width; tileX += tileImage.fullWidth)
				{
					tileImage.drawAligned(graphics, tileX, tileY, 20);
				}
			}
		}
		else
		{
			graphics.setColor(16777215);
			graphics.fillRect(0, 0, width, height);
		}
		
		int textX = 0;
		int textY = 0;

		if (screenImage != null)
		{
			screenImage.drawAligned(graphics, 0, 0, 20);
			// Places the text 4 pixels inside the screen image's right edge and at its vertical
			// middle; anchor 2|8 is VCENTER|RIGHT in Graphics terms.
			textX = screenImage.offsetX + screenImage.width - 4;
			textY = screenImage.offsetY + (screenImage.height >> 1);
		}
		
		MainCanvasScene.drawText(graphics, MainCanvasScene.fontHolder, typedText, textX, textY, 2 | 8);
		graphics.setClip(originalClipX, originalClipY, originalClipWidth, originalClipHeight);
	}
	
	public final void onItemSelected(GameItem item)
	{
		selectedItem = item;
		
		// Appending stops once typedText is at least as long as the target string, so extra
		// selections after that are ignored.
		if (typedText.length() < Strings.strings[174].length())
		{
			typedText = new StringBuffer().append(typedText).append(Strings.strings[item.typeId]).toString();
		}
	}
	
	public final void onAction(int action)
	{
		switch (action)
		{
			// Each action dispatches the next id in the chain; 187 finally notifies the parent.
			case 183:
				dispatch(184);
				break;
			case 184:
				dispatch(185);
				break;
			case 185:
				dispatch(186);
				break;
			case 186:
				dispatch(187);
				break;
			case 187:
				parent.onChildEvent(1, this, null);
			default:
				break;
		}
	}
	
	public final void update(int ticks)
	{
		super.update(ticks);
		
		// Releasing any key in this mask clears the highlighted item.
		if (MainCanvasScene.input.wasReleased(524164))
		{
			selectedItem = null;
		}
		
		// The check runs on the exact length, so the answer is judged as soon as enough text has
		// been typed.
		if (typedText.length() == Strings.strings[174].length())
		{
			selectedItem = null;
			if (typedText.equals(Strings.strings[174]))
			{
				dispatch(183);
			}
			else
			{
				typedText = "";
				dispatch(178);
			}
		}
		
		selectCursorSprite(0);
	}
}
