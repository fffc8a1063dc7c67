/*
 * A list entry whose draw paints nothing, leaving an empty slot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SeparatorItem extends ListItem
{
  public final void draw(Graphics g, int x, int y, int w)
  {
  }
}
