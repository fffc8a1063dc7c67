/*
 * Starts the game in the constructor instead of startApp. It records the instance for getInstance,
 * shows a GameScreen, and starts a GameLoop thread drawing to it. destroyApp saves the canvas
 * state before reporting destruction.
 */
package ru.lanvetia.general;

import javax.microedition.lcdui.Display;

import unnamed.Debug;
import unnamed.GameLoop;
import unnamed.GameScreen;

/**
 * Main MIDlet class — entry point of the application.
 */
public class MIDlet extends javax.microedition.midlet.MIDlet {

    private GameLoop gameThread;
    private GameScreen canvas;

    private static MIDlet instance;
    private static Display display;

    public MIDlet() {
        instance = this;
        Debug.setDebug(this, true, 10000);

        canvas = new GameScreen(this);
        display = Display.getDisplay(this);

        display.setCurrent(canvas);

        gameThread = new GameLoop(canvas);
        gameThread.start();
    }

    public final void startApp() {
    }

    public final void pauseApp() {
    }

    /**
     * The state is saved before notifyDestroyed because the platform may end the application once
     * that call is made.
     */
    public final void destroyApp(boolean uncond) {
        canvas.saveState();
        notifyDestroyed();
    }

    public final static MIDlet getInstance() {
        return instance;
    }

}
