/*
 * Draws text from one glyph sheet image. load reads resourcePath + ".png" and a resourcePath +
 * ".txt" of key=value lines (alphabet, height, width), and the constructor packs the glyphs left
 * to right in rows of lineHeight, moving to a new row when the next glyph would pass the image
 * width. It records each glyph's top-left corner and maps its character to its index. charAdvance,
 * measureRange and drawText treat tab, newline, space and unknown characters the same way, so a
 * measured width matches the drawn width.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    /**
     * Maps each alphabet Character to a Short index into the parallel arrays xPositions,
     * yPositions and charWidths.
     */
    private Hashtable charIndex;
    public int lineHeight;
    private Image image;
    private short[] xPositions;
    private short[] yPositions;
    private short[] charWidths;
    /**
     * Fixed at 5 pixels; a tab counts as four of these (5 << 2 = 20).
     */
    private int spaceWidth;
    /**
     * Added after every character; it is 0 here, so glyphs touch.
     */
    private int letterSpacing;

    public BitmapFont(Image image, String alphabet, short[] charWidths, int lineHeight) {
        this.image = image;
        this.charWidths = charWidths;
        this.lineHeight = lineHeight;
        spaceWidth = 5;
        letterSpacing = 0;
        charIndex = new Hashtable();
        xPositions = new short[this.charWidths.length];
        yPositions = new short[this.charWidths.length];
        short x = 0;
        short y = 0;
        short index = 0;
        // lay the glyphs out row by row, wrapping at the image width
        while (index < alphabet.length()) {
            // Example: widths 10 and 12 on a 20-pixel-wide image put the first glyph at (0,0) with
            // x becoming 10; 10 + 12 = 22 exceeds 20, so x resets to 0, y grows by lineHeight, and
            // the second glyph goes at (0, lineHeight).
            if (charWidths[index] + x <= image.getWidth()) {
                xPositions[index] = x;
                yPositions[index] = y;
                Character character = new Character(alphabet.charAt(index));
                charIndex.put(character, new Short(index));
                x += this.charWidths[index];
                index++;
            } else {
                x = 0;
                y += lineHeight;
            }
        }
    }

    public final int charAdvance(char character) {
        switch (character) {
            case '\t':
                return spaceWidth << 2;
            case '\n':
            case '\r':
                return 0;
            case ' ':
                return spaceWidth;
            default:
                Short index;
                // Characters not in the alphabet take no width and, in drawText, draw nothing.
                if ((index = (Short) charIndex.get(new Character(character))) != null) {
                    return charWidths[index.shortValue()];
                }
                return 0;
        }
    }

    public final int measureRange(String text, int begin, int end) {
        int width = 0;
        for (int i = begin; i < end; i++) {
            width += charAdvance(text.charAt(i)) + letterSpacing;
        }
        // Removes the spacing after the last character; for an empty range the result is
        // -letterSpacing, which is 0 by default.
        return width - letterSpacing;
    }

    public final int measureWidth(String text) {
        return measureRange(text, 0, text.length());
    }

    public static final String readLine(Reader reader) throws IOException {
        String text = "";
        int next;
        // Stops at code 10 ('\n') and leaves out the newline; a '\r' before it stays in the text,
        // and load trims it away. End of input before a newline throws EOFException and drops the
        // partial line.
        while ((next = reader.read()) != 10) {
            if (next < 0) {
                throw new EOFException();
            }
            text = new StringBuffer().append(text).append((char) next).toString();
        }
        return text;
    }

    public static final void parseWidths(String data, String separator, short[] output) {
        // Any exception, such as a non-numeric token, ends parsing silently; slots filled before
        // it keep their values and the rest stay unchanged.
        try {
            String remaining;
            if (!(remaining = data.trim()).equals("")) {
                for (int pos = 0; pos < output.length; pos++) {
                    int idx;
                    // An index of 0 or below means no separator (or one at the very start), so the
                    // rest is parsed as the last value. Example: "4, 6,5" fills 4, 6 and then 5.
                    if ((idx = remaining.indexOf(separator)) <= 0) {
                        output[pos] = (short) Integer.parseInt(remaining);
                        break;
                    }
                    String token = remaining.substring(0, idx).trim();
                    // Skips one character past the separator, so this assumes a one-character
                    // separator such as ",".
                    remaining = remaining.substring(idx + 1, remaining.length()).trim();
                    output[pos] = (short) Integer.parseInt(token);
                }
            }
        } catch (Exception ex) {
        }
    }

    public final void drawText(Graphics graphics, String text, int x, int y, int anchor) {
        Short charIdx = null;
        // The anchor bits follow the MIDP Graphics constants: 32 BOTTOM and 2 VCENTER shift y, 8
        // RIGHT and 1 HCENTER shift x. Example: a 40-pixel string with HCENTER at x=100 starts at
        // 80.
        if ((anchor & 32) != 0) {
            y -= lineHeight;
        } else if ((anchor & 2) != 0) {
            y -= lineHeight >> 1;
        }
        int totalWidth = measureWidth(text);
        if ((anchor & 8) != 0) {
            x -= totalWidth;
        } else if ((anchor & 1) != 0) {
            x -= totalWidth >> 1;
        }
        int length = text.length();
        int charX = 0;
        int charY = 0;
        int advance = 0;
        graphics.setColor(16711935);
        for (int i = 0; i < length; i++) {
            switch (text.charAt(i)) {
                case '\t':
                    advance = spaceWidth << 2;
                    break;
                case '\n':
                case '\r':
                    advance = 0;
                    break;
                case ' ':
                    advance = spaceWidth;
                    break;
                default:
                    Character c = new Character(text.charAt(i));
                    if ((charIdx = (Short) charIndex.get(c)) != null) {
                        charX = xPositions[charIdx.shortValue()];
                        charY = yPositions[charIdx.shortValue()];
                        advance = charWidths[charIdx.shortValue()];
                        // Each glyph is drawn with anchor 20 (TOP|LEFT) at the running x and the
                        // adjusted y.
                        SpriteFrame.drawRegion(graphics, image, charX, charY, advance, lineHeight, x, y, 20);
                    } else {
                        advance = 0;
                    }
                    break;
            }
            // y never changes, so newlines only add no width and all text stays on one line.
            x += advance + letterSpacing;
        }
    }

    public static final BitmapFont load(String resourcePath) throws Exception {
        Image image = Image.createImage(new StringBuffer().append(resourcePath).append(".png").toString());
        String alphabet = null;
        int lineHeight = 0;
        short[] charWidths = null;
        Utf8Reader reader = new Utf8Reader(new DataInputStream(resourcePath.getClass()
                .getResourceAsStream(new StringBuffer().append(resourcePath).append(".txt").toString())));
        while (true) {
            String line;
            try {
                line = readLine(reader);
            } catch (EOFException e) {
                reader.close();
                return new BitmapFont(image, alphabet, charWidths, lineHeight);
            }
            String trimmed;
            // A line containing "//" anywhere is skipped whole, not just from that point on.
            if ((trimmed = line.trim()).indexOf("//") < 0) {
                String key = "";
                String value = "";
                // Requiring an index above 0 gives lines with no '=' or a leading '=' an empty
                // key, so no branch below matches them.
                if (trimmed.indexOf("=") > 0) {
                    key = trimmed.substring(0, trimmed.indexOf("=")).trim();
                    value = trimmed.substring(trimmed.indexOf("=") + 1, trimmed.length()).trim();
                }
                if (key.equals("alphabet")) {
                    alphabet = value;
                } else if (key.equals("height")) {
                    lineHeight = Integer.parseInt(value);
                } else if (key.equals("width")) {
                    // The width array is sized from the alphabet, so the alphabet line must come
                    // before the width line in the file.
                    charWidths = new short[alphabet.length()];
                    parseWidths(value, ",", charWidths);
                }
            }
        }
    }
}
