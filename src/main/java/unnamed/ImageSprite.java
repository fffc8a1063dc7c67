package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A static sprite backed by a simple image (no sprite sheet).
 */
public final class ImageSprite extends ListItem {

    private Image image;

    public ImageSprite(Image img) {
        image = img;
        width = image.getWidth();
        height = image.getHeight();
    }

    public final void draw(Graphics g, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }
}
