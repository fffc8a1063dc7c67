package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Text wrapping utility. Splits a string into lines that fit within a given width
 * using any supported font type (BitmapFont or javax.microedition.lcdui.Font).
 */
public final class TextWrap {

    private TextWrap() {
    }

    /**
     * Wrap text to fit the given pixel width.
     */
    public final static String[] wrapText(String text, Object font, int maxWidth) {
        return wrapText(text, font, maxWidth, false);
    }

    /** Measure a string using whichever font type is available */
    private final static int measure(Object font, String text) {
        if (font instanceof BitmapFont) {
            return ((BitmapFont) font).measureWidth(text);
        } else {
            return ((Font) font).stringWidth(text);
        }
    }

    /**
     * Wrap text to fit the given pixel width.
     *
     * @param text       input text (may contain newlines)
     * @param font       font to measure with (BitmapFont or javax.microedition.lcdui.Font)
     * @param maxWidth   maximum line width in pixels
     * @param forceBreak if true, allow breaking words mid-word
     * @return array of wrapped lines
     */
    public final static String[] wrapText(String text, Object font, int maxWidth, boolean forceBreak) {
        String[] result = null;

        int charCount = spaceCount(font, maxWidth);
        String[] paragraphs = splitLines(text);

        Vector lines = new Vector();

        for (int p = 0; p < paragraphs.length; ++p) {
            String paragraph = paragraphs[p];
            int pos = 0, fragLen = 0;
            int len = paragraph.length();
            boolean done;

            if (len > 0) {
                done = false;
            } else {
                lines.addElement("");
                done = true;
            }

            while (!done) {
                if (pos < len) {
                    if (pos + charCount > len) {
                        charCount = len - pos;
                    }

                    String fragment = paragraph.substring(pos, pos + charCount);

                    // Expand fragment until it reaches the width limit
                    while (measure(font, fragment) < maxWidth - 1 &&
                           pos + charCount < len) {
                        ++charCount;
                        fragment = paragraph.substring(pos, pos + charCount);
                    }

                    // Shrink fragment until it fits within maxWidth
                    while (measure(font, fragment) >= maxWidth) {
                        --charCount;
                        fragment = paragraph.substring(pos, pos + charCount);
                    }

                    if (pos + charCount < len) {
                        char next = paragraph.charAt(pos + charCount);

                        if (next == ' ') {
                            // Break at explicit space
                            pos = pos + charCount + 1;
                        } else {
                            if (forceBreak) {
                                pos = pos + charCount;
                            } else {
                                fragLen = fragment.lastIndexOf(' ');
                                if (fragLen < 1) {
                                    // No space found — look for next space in source
                                    fragLen = paragraph.indexOf(' ', pos + charCount);
                                    if (fragLen == -1) {
                                        fragment = paragraph.substring(pos, len);
                                        done = true;
                                    } else {
                                        fragment = paragraph.substring(pos, fragLen);
                                        pos = fragLen + 1;
                                    }
                                } else {
                                    fragment = paragraph.substring(pos, pos + fragLen);
                                    pos = pos + fragLen + 1;
                                }
                            }
                        }
                    } else {
                        done = true;
                    }

                    lines.addElement(fragment);
                } else {
                    done = true;
                }
            }
        }

        int count = lines.size();
        if (count > 0) {
            result = new String[count];
            for (int i = 0; i < count; ++i) {
                result[i] = (String) lines.elementAt(i);
            }
        }

        return result;
    }

    /**
     * Determine how many space characters fit in the given width.
     * Used as initial estimate of characters per line.
     */
    private final static int spaceCount(Object font, int maxWidth) {
        int count = 2;
        String spaces = "  ";

        if (font instanceof BitmapFont) {
            BitmapFont f = (BitmapFont) font;
            while (f.measureWidth(spaces) < maxWidth) {
                spaces += ' ';
                ++count;
            }
        } else {
            Font f = (Font) font;
            while (f.stringWidth(spaces) < maxWidth) {
                spaces += ' ';
                ++count;
            }
        }

        return count - 1;
    }

    /**
     * Split text on newline characters.
     */
    private final static String[] splitLines(String input) {
        Vector lines = new Vector();
        int pos = 0;
        int end = input.indexOf('\n');

        while (end >= 0) {
            String line = input.substring(pos, end);
            if (line == null) {
                line = "";
            }
            lines.addElement(line);
            pos = end + 1;
            end = input.indexOf('\n', pos);
        }

        lines.addElement(input.substring(pos, input.length()));

        String[] result = new String[lines.size()];
        for (int i = 0; i < result.length; ++i) {
            result[i] = (String) lines.elementAt(i);
        }

        return result;
    }

}
