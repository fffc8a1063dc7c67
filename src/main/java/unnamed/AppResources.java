package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/**
 * Static configuration — fonts, sound paths, and keyboard mapping.
 */
public class AppResources {

    /** Default font for text rendering */
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /** Music/sound resource paths */
    public static final String[] musicPaths = {"/music/track.mid"};

    /** Type of each sound file: WAV=0, MID=1 */
    public static final int[] musicTypes = {SoundPlayer.typeIndex("mid")};

    /** Enable/disable flags for each sound */
    public static final boolean[] musicEnabled = {true};

    /**
     * Convert key code to action bitmask.
     */
    public static final int keyToAction(int key) {
        switch (key) {
        case -10:                return 1048577;
        case -7:                 return 4718594;
        case -6:                 return 524289;
        case -5:                 return 4;
        case -4:                 return 64;
        case -3:                 return 32;
        case -2:                 return 16;
        case -1:                 return 8;
        case Canvas.KEY_POUND:   return 262144;
        case Canvas.KEY_STAR:    return 131072;
        case Canvas.KEY_NUM0:    return 128;
        case Canvas.KEY_NUM1:    return 256;
        case Canvas.KEY_NUM2:    return 512;
        case Canvas.KEY_NUM3:    return 1024;
        case Canvas.KEY_NUM4:    return 2048;
        case Canvas.KEY_NUM5:    return 4096;
        case Canvas.KEY_NUM6:    return 8192;
        case Canvas.KEY_NUM7:    return 16384;
        case Canvas.KEY_NUM8:    return 32768;
        case Canvas.KEY_NUM9:    return 65536;
        case 65533:              return 6291458;
        default:                 return 0;
        }
    }

}
