package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for game states.
 */
public abstract class GameState {
    public static GameScreen input;
    public static ItemList sound;
    public SoundPlayer timer;
    public static boolean timerEnabled;
    public static boolean paused;

    public GameState(GameScreen input) {
        this.input = input;
        this.timerEnabled = true;
        this.paused = false;
        if (this.timerEnabled) {
            this.timer = new SoundPlayer(PlainScreen.musicPaths, PlainScreen.musicTypes, PlainScreen.musicEnabled);
        } else {
            this.timer = null;
        }
    }

    public abstract void update(long time);

    public abstract void paint(Graphics gfx);

    public abstract void onShow();

    public abstract void onHide();

    public abstract void onInit();

    public final void startTimer(int sound, int repeat) {
        if (this.timerEnabled) {
            this.timer.releaseAll();
            this.timer.load2(sound);
            this.timer.play2(sound, repeat);
        }
    }

    public final void resumeTimer() {
        if (this.timerEnabled) {
            this.timer.stopAll();
        }
    }

    public final void pauseTimer() {
        if (this.timerEnabled) {
            this.timer.replay();
        }
    }

    public final void setTimerEnabled(boolean on) {
        this.timerEnabled = on;
        if (!this.timerEnabled) {
            this.timer.stopAll();
            this.timer.releaseAll();
        }
    }

    public final void exit() {
        input.quit();
    }
}
