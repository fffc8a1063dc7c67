/*
 * A clickable game item with a primary and an alternate sprite, whose hit box is taken from the
 * alternate sprite's offset and size. Hit tests and activation depend on the enabled flag. The
 * per-frame tick counts time while the item is active and resets the count otherwise. Once that
 * count passes 600, drawHint shows the item's name in a dialog box above the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class GameItem
{
  public int x, y, width, height;
  public int typeId;

  public boolean enabled;
  public boolean active;

  public SpriteFrame image;
  public SpriteFrame altImage;

  public int timer;

  public GameItem(String imageResource, String altImageResource, boolean enabled, int typeId)
  {
    if (imageResource != null)
      image = SpriteFrame.load(imageResource);

    // When both resource names match, one SpriteFrame is shared rather than loaded twice, so
    // swapImages then leaves the drawing unchanged.
    if (altImageResource != null)
      if (altImageResource.equals(imageResource))
        altImage = image;
      else
        altImage = SpriteFrame.load(altImageResource);

    // Without an alternate sprite the bounds keep their default of 0.
    if (altImage != null)
      setBounds(altImage.offsetX, altImage.offsetY, altImage.width, altImage.height);
    this.enabled = enabled;
    this.active = false;
    this.typeId = typeId;
    this.timer = 0;
  }

  public final void setBounds(int nx, int ny, int nw, int nh)
  {
    x = nx;
    y = ny;
    width = nw;
    height = nh;
  }

  public final boolean contains(int px, int py)
  {
    if (!enabled)
      return false;

    // Edges are inclusive: with x=10 and width=20, any px from 10 to 30 hits.
    return (px >= x) && (px <= x + width) && (py >= y) && (py <= y + height);
  }

  public void tick(int dt)
  {
    // Any tick while inactive drops the count back to 0, so the hint delay restarts on each
    // activation.
    if (active)
      timer += dt;
    else
      timer = 0;
  }

  public final void draw(Graphics g, boolean useAlt, int px, int py, int anchor)
  {
    if (useAlt)
    {
      if (altImage != null)
        altImage.draw(g, px, py, anchor);
    }
    else if (image != null)
    {
      image.draw(g, px, py, anchor);
    }
  }

  public void drawSecondary(Graphics g, int px, int py)
  {
    if (active)
    {
      if (altImage != null)
        altImage.drawAligned(g, px, py, Graphics.TOP | Graphics.LEFT);
    }
    else if (image != null)
    {
      image.drawAligned(g, px, py, Graphics.TOP | Graphics.LEFT);
    }
  }

  public void drawName(Graphics g, int px, int py)
  {
    g.setColor(0xffffff);

    if (typeId >= 0)
    {
      String text = Strings.strings[typeId];

      int w = MainCanvasScene.getFontWidth(MainCanvasScene.fontHolder, text);

      int h = MenuScreen.frameHeight(3);

      // Past x=88 the label ends at px instead of starting there. In both cases its top sits 4
      // pixels plus one frame height above py.
      if (px > 88)
      {
        MenuScreen.drawDialog(g, MainCanvasScene.fontHolder, text, px - w, py - 4 - h, w, h);
      }
      else
      {
        MenuScreen.drawDialog(g, MainCanvasScene.fontHolder, text, px, py - 4 - h, w, h);
      }
    }
  }

  public final void drawHint(Graphics g, int px, int py)
  {
    // For example, at dt=50 per tick the hint first appears on the 13th active tick (650 > 600).
    if (timer > 600)
      drawName(g, px, py);
  }

  public final void setEnabled(boolean isEnabled)
  {
    enabled = isEnabled;
    // setEnabled and setActive both keep active false while the item is disabled.
    if (!enabled)
      active = false;
  }

  public final void setActive(boolean active)
  {
    this.active = (active & enabled);
  }

  public final void swapImages()
  {
    SpriteFrame temp = altImage;
    altImage = image;
    image = temp;
  }
}
