/*
 * Keeps one Player per sound index, taking the path, type and enable flag for that index from
 * three parallel arrays. load must run for an index before play or stop; it creates, realizes and
 * prefetches a player, closing any earlier one. Calls on a disabled index do nothing, and failures
 * are logged rather than thrown.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Manages audio playback from an array of media resources.
 */
public final class SoundPlayer {

    /**
     * These MIME types are indexed by the values typeIndex returns: 0 for wav, 1 for mid.
     */
    private static final String[] MIME_TYPES = {"audio/x-wav", "audio/midi"};

    private String[] resourcePaths;
    private int[] types;
    private boolean[] enabled;
    private int count;
    private Player[] players;

    // Last played sound, for replay
    private int currentIndex;
    private int currentLoops;

    public SoundPlayer(String[] paths, int[] typeMap, boolean[] enableMap) {
        resourcePaths = paths;
        types = typeMap;
        enabled = enableMap;
        count = resourcePaths.length;
        players = new Player[count];
        // A value of -1 means nothing has played yet. A replay before any play indexes the arrays
        // with -1, and the exception that results is only logged.
        currentIndex = -1;
        currentLoops = 0;
    }

    public final boolean load(int index) {
        try {
            if (!enabled[index]) {
                return false;
            }

            if (players[index] != null) {
                release(index);
            }

            InputStream is = getClass().getResourceAsStream(resourcePaths[index]);
            players[index] = Manager.createPlayer(is, MIME_TYPES[types[index]]);
            players[index].realize();
            players[index].prefetch();

            return true;
        } catch (Exception e) {
            Debug.log("Player::load(" + index + ") : " + e);
            return false;
        }
    }

    public final void play(int index, int loops) {
        try {
            if (enabled[index]) {
                // A player that is already running is left alone, so its loop count and the replay
                // record stay as they were.
                if (players[index].getState() != Player.STARTED) {
                    // Player.setLoopCount rejects 0, so 0 is raised to 1, meaning a single play.
                    if (loops == 0) loops = 1;
                    players[index].setLoopCount(loops);
                    players[index].start();
                    currentIndex = index;
                    currentLoops = loops;
                }
            }
        } catch (Exception e) {
            Debug.log("Player::play(" + index + ") : " + e);
        }
    }

    public final void stop(int index) {
        try {
            if (enabled[index]) {
                players[index].stop();
            }
        } catch (Exception e) {
            Debug.log("Player::stop(" + index + ") : " + e);
        }
    }

    public final void stopAll() {
        for (int i = 0; i < count; ++i) {
            if (enabled[i]) {
                // This skips indices never loaded or already released, whose slot is null.
                if (players[i] != null) {
                    stop(i);
                }
            }
        }
    }

    public final void release(int index) {
        try {
            if (enabled[index]) {
                stop(index);
                // close frees the player's resources. Nulling the slot lets load and the bulk
                // methods treat it as empty.
                players[index].close();
                players[index] = null;
            }
        } catch (Exception e) {
            Debug.log("Player::clear(" + index + ") : " + e);
        }
    }

    public final void releaseAll() {
        for (int i = 0; i < count; ++i) {
            if (enabled[i]) {
                if (players[i] != null) {
                    release(i);
                }
            }
        }
    }

    /**
     * Map file extension (without dot) to type index.
     * Supported: "wav", "mid".
     */
    public final static int typeIndex(String extension) {
        if (extension.equals("wav")) return 0;
        if (extension.equals("mid")) return 1;
        return -1;
    }

    /**
     * Re-start last played sound.
     */
    public final void replay() {
        play(currentIndex, currentLoops);
    }

}
