/*
 * Reads two UTF strings from a classpath resource, one holding all texts joined and one whose 296
 * characters each give a text's length, then slices the joined text into the shared table in
 * order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Localized string table loader.
 */
public final class Strings {
    public static String[] strings = new String[296];

    public static final void loadStrings(String path) throws IOException {
        InputStream in;
        if ((in = strings.getClass().getResourceAsStream(path)) == null) {
            throw new IOException(new StringBuffer().append(path).append(": File not found").toString());
        }
        DataInputStream dis = new DataInputStream(in);
        String text;
        String sizes;
        try {
            text = dis.readUTF();
            sizes = dis.readUTF();
        } finally {
            dis.close();
        }
        int stringNum;
        // A count other than 296 throws before any entry is overwritten, so the old table stays
        // intact.
        if ((stringNum = sizes.length()) != 296) {
            throw new IOException(new StringBuffer().append("Wrong string count: ").append(stringNum).toString());
        } else {
            int start = 0;
            for (int i = 0; i < 296; i++) {
                int msgSize = sizes.charAt(i) & 0xffff;
                // Each length continues from the previous end: lengths 3 then 5 give text[0,3) and
                // text[3,8); lengths summing past the text make substring throw.
                strings[i] = text.substring(start, start + msgSize);
                start += msgSize;
            }
        }
    }
}
