package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Represents a single frame from a sprite sheet.
 * Supports both packed sprite-sheet frames (referencing a region within a larger image)
 * and standalone images.
 */
public final class SpriteFrame {

    /** Base path prefix for sprite resource lookups */
    public static String basePath = "";

    /**
     * Keyed by the sheet path with a leading '/' but without basePath. All frames cut from one
     * sheet share the cached image.
     */
    private static Hashtable cache = new Hashtable();

    /** The backing image (sprite sheet or individual frame image) */
    private Image image;

    /** Source rectangle within the backing image */
    private short srcX, srcY;
    public short width, height;

    /** Drawing offset relative to sprite anchor point */
    public short offsetX, offsetY;

    /** Full (untrimmed) dimensions */
    public short fullWidth, fullHeight;

    /**
     * This removes rather than reads the entry. The caller gets the image, and the next create()
     * for that sheet loads it again.
     */
    public static final Image takeFromCache(String path) {
        return (Image) cache.remove(path);
    }

    public SpriteFrame(Image img, int x, int y, int w, int h,
                        int offX, int offY, int fullW, int fullH) {
        // All values are narrowed to short, so anything above 32767 wraps.
        srcX = (short) x; srcY = (short) y;
        width = (short) w; height = (short) h;
        offsetX = (short) offX; offsetY = (short) offY;
        fullWidth = (short) fullW; fullHeight = (short) fullH;
        image = img;
    }

    /**
     * Draw this frame at position (x, y) with the given anchor.
     */
    public final void draw(Graphics g, int x, int y, int anchor) {
        drawRegion(g, image, srcX, srcY, width, height, x, y, anchor);
    }

    /**
     * Draw frame accounting for full/trimmed dimensions and offsets.
     */
    public final void drawAligned(Graphics g, int x, int y, int anchor) {
        // Anchoring uses the untrimmed size, then the trimmed offset is added. With fullWidth 40,
        // offsetX 6 and HCENTER at x=100, the box starts at 80 and pixels at 86.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= fullWidth >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= fullWidth;
        }

        if ((anchor & Graphics.VCENTER) != 0) {
            y -= fullHeight >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= fullHeight;
        }

        drawRegion(g, image, srcX, srcY, width, height,
                   x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draw a rectangular region of an image with clipping.
     */
    public final static void drawRegion(Graphics g, Image src,
                                        int sx, int sy, int sw, int sh,
                                        int dx, int dy, int anchor) {
        // The anchor is resolved here into dx/dy, so drawImage below always uses TOP|LEFT.
        if ((anchor & Graphics.RIGHT) > 0) {
            dx -= sw;
        } else if ((anchor & Graphics.HCENTER) > 0) {
            dx -= sw >> 1;
        }

        if ((anchor & Graphics.BOTTOM) > 0) {
            dy -= sh;
        } else if ((anchor & Graphics.VCENTER) > 0) {
            dy -= sh >> 1;
        }

        // The caller's clip is saved because clipRect only narrows it. It is restored afterwards.
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipW = g.getClipWidth();
        int oldClipH = g.getClipHeight();

        g.clipRect(dx, dy, sw, sh);
        // An empty intersection means the region lies wholly outside the current clip, so nothing
        // is drawn.
        if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
            // The whole image is shifted so that (sx, sy) lands on (dx, dy). The clip exposes only
            // sw×sh of it.
            g.drawImage(src, dx - sx, dy - sy, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    /**
     * Load a sprite frame from the given resource path.
     * Returns null if the resource cannot be loaded.
     */
    public final static SpriteFrame load(String path) {
        SpriteFrame frame = null;
        try {
            frame = create(path);
        } catch (Exception e) {}
        return frame;
    }

    /** Read a little-endian short from a byte array */
    private final static short readShort(byte[] data, int offset) {
        // For example, bytes 0x34, 0x12 give 0x1234.
        return (short) ((data[offset + 1] & 0xFF) << 8 | (data[offset] & 0xFF));
    }

    /** Read the rest of a stream as a string, one byte per char */
    private final static String readString(InputStream is) {
        String result = "";
        try {
            DataInputStream dis = new DataInputStream(is);
            while (true) {
                // The loop ends only when readUnsignedByte throws at end of stream. Each byte
                // becomes one char, with no charset decoding.
                char ch = (char) dis.readUnsignedByte();
                result += ch;
            }
        } catch (Exception e) {}
        return result;
    }

    /**
     * Create a SpriteFrame from the resource path.
     * First tries to load as a standalone image. If that fails,
     * loads the companion metadata file ("path" + '0') to locate
     * the frame within a sprite sheet.
     */
    public final static SpriteFrame create(String path) throws Exception {
        Image frameImage = null;
        // basePath is applied once here. The sheet path read below gets it separately.
        path = basePath + path;

        try {
            // Try loading as standalone image
            frameImage = Image.createImage(path);
            // A standalone image is its own full frame, with zero offset and full size equal to
            // image size.
            return new SpriteFrame(frameImage, 0, 0,
                                   frameImage.getWidth(), frameImage.getHeight(),
                                   0, 0,
                                   frameImage.getWidth(), frameImage.getHeight());
        } catch (Exception e) {}

        // Load as sprite sheet: path + '0' contains metadata
        InputStream metaStream = path.getClass().getResourceAsStream(path + '0');
        // The header is eight little-endian shorts: x, y, w, h, offX, offY, fullW, fullH. The
        // sheet name fills the rest of the file.
        byte[] header = new byte[16]; // 8 shorts
        metaStream.read(header, 0, header.length);

        // The stored sheet name has no leading slash, so one is added.
        String sheetPath = '/' + readString(metaStream);
        metaStream.close();

        // Load the sprite sheet image (cached)
        if ((frameImage = (Image) cache.get(sheetPath)) == null) {
            frameImage = Image.createImage(basePath + sheetPath);
            cache.put(sheetPath, frameImage);
        }

        return new SpriteFrame(frameImage,
            readShort(header, 0), readShort(header, 2),
            readShort(header, 4), readShort(header, 6),
            readShort(header, 8), readShort(header, 10),
            readShort(header, 12), readShort(header, 14));
    }

}
