/*
 * Draws several lines of text as one label, with either a BitmapFont or a MIDP Font. The
 * constructor sets height to line height times line count and width to the widest line. draw
 * stacks the lines at that line pitch from y, applying the same anchor to each.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextBlock
		extends TextLabel
{
	public String[] lines;

	public TextBlock(String[] lines, Object font, int textColor)
	{
		super(font, textColor);
		this.lines = lines;
		// With null lines, the size stays as the superclass left it and draw paints nothing.
		if (this.lines != null)
		{
			if (this.font instanceof BitmapFont)
			{
				height = ((BitmapFont) font).lineHeight * this.lines.length;
				for (int i = 0; i < this.lines.length; i++)
				{
					int w = ((BitmapFont) font).measureWidth(this.lines[i]);
					if (w > this.width)
					{
						this.width = w;
					}
				}
			} else
			{
				// Any font that is not a BitmapFont is cast to Font here, so another type throws
				// ClassCastException, whereas draw would just skip it. For example, three lines at
				// Font height 14 give height 42.
				height = ((Font) font).getHeight() * this.lines.length;
				for (int i = 0; i < this.lines.length; i++)
				{
					int w = ((Font) font).stringWidth(this.lines[i]);
					if (w > this.width)
					{
						this.width = w;
					}
				}
			}
		}
	}

	public final void draw(Graphics g, int x, int y, int anchor)
	{
		if (lines != null)
		{
			if (font instanceof Font)
			{
				g.setFont((Font) font);
				g.setColor(color);
				int yi = y;
				int lineH = ((Font) font).getHeight();
				for (int i = 0; i < lines.length; i++)
				{
					// The anchor applies to each line separately, and each next line is placed one
					// line height lower.
					g.drawString(lines[i], x, yi, anchor);
					yi += lineH;
				}
			} else if (font instanceof BitmapFont)
			{
				int yi = y;
				int lineH = ((BitmapFont) font).lineHeight;
				for (int i = 0; i < lines.length; i++)
				{
					((BitmapFont) font).drawText(g, lines[i], x, yi, anchor);
					yi += lineH;
				}
			}
		}
	}
}
