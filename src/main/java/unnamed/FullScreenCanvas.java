package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Canvas subclass that runs in full-screen mode (no OS status bar / softkeys).
 */
public abstract class FullScreenCanvas extends Canvas {

    public FullScreenCanvas() {
        setFullScreenMode(true);
    }

}
