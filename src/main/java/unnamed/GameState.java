/*
 * Abstract base for game states that share one static screen reference and static pause and
 * sound-enable flags, each state holding its own SoundPlayer. Subclasses supply the update, paint,
 * show/hide and save hooks, while the final sound helpers do nothing whenever playerEnabled is
 * false.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for game states.
 */
public abstract class GameState {
    public static GameScreen input;
    public static ItemList menu;
    public SoundPlayer sound;
    public static boolean playerEnabled;
    public static boolean paused;

    public GameState(GameScreen input) {
        GameState.input = input;
        playerEnabled = true;
        paused = false;
        if (playerEnabled) {
            this.sound = new SoundPlayer(AppResources.musicPaths, AppResources.musicTypes, AppResources.musicEnabled);
        } else {
            this.sound = null;
        }
    }

    public abstract void update(long time);

    public abstract void paint(Graphics gfx);

    public abstract void onShow();

    public abstract void onHide();

    public abstract void saveState();

    public final void playSound(int index, int loops) {
        if (playerEnabled) {
            // Every loaded clip is released before the requested one is loaded and played, so each
            // call starts from a freshly loaded clip.
            this.sound.releaseAll();
            this.sound.load(index);
            this.sound.play(index, loops);
        }
    }

    public final void stopSound() {
        if (playerEnabled) {
            this.sound.stopAll();
        }
    }

    public final void resumeSound() {
        if (playerEnabled) {
            this.sound.replay();
        }
    }

    public final void setPlayerEnabled(boolean on) {
        // The flag is static, so switching it off here silences the sound helpers of every
        // GameState; only this instance's player is stopped and released.
        playerEnabled = on;
        if (!playerEnabled) {
            this.sound.stopAll();
            this.sound.releaseAll();
        }
    }

    public final void exit() {
        input.quit();
    }
}
