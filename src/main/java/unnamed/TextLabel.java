/*
 * Holds a font, either a BitmapFont or an lcdui Font, plus a colour, and sets the item height from
 * that font's line height.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Abstract base for items that display text.
 */
public abstract class TextLabel extends ListItem {

    public Object font;
    public int color;

    public TextLabel(Object fontObj, int color) {
        font = fontObj;
        this.color = color;
        if (font instanceof BitmapFont) {
            height = ((BitmapFont) font).lineHeight;
        } else {
            height = ((Font) font).getHeight();
        }
    }

}
