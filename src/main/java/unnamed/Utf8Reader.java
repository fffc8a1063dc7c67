package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads UTF-8 encoded bytes from an input stream and converts to Unicode chars.
 * Does not support mark/reset.
 */
public final class Utf8Reader extends Reader {

    private DataInputStream stream;

    public Utf8Reader(DataInputStream in) {
        stream = in;
    }

    public final void close() throws IOException {
        stream.close();
    }

    public final long skip(long n) throws IOException {
        long skipped = 0;
        while (skipped < n && read() >= 0) {
            ++skipped;
        }
        return skipped;
    }

    public final int read() throws IOException {
        try {
            int lead = stream.readUnsignedByte();

            // Single byte: 0xxxxxxx
            if ((lead & 0x80) == 0)
                return lead;

            // Two bytes: 110xxxxx 10xxxxxx
            if (lead >> 4 == 0xC || lead >> 4 == 0xD) {
                int b2 = stream.readUnsignedByte() & 0x3F;
                return (lead & 0x1F) << 6 | b2;
            }

            // Three bytes: 1110xxxx 10xxxxxx 10xxxxxx
            if (lead >> 4 == 0xE) {
                int b2 = stream.readUnsignedByte() & 0x3F;
                int b3 = stream.readUnsignedByte() & 0x3F;
                return (lead & 0xF) << 12 | b2 << 6 | b3;
            }

            // Four bytes: 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx
            if (lead >> 4 != 0xF)
                return 0;

            int b2 = stream.readUnsignedByte() & 0x3F;
            int b3 = stream.readUnsignedByte() & 0x3F;
            int b4 = stream.readUnsignedByte() & 0x3F;
            return (lead & 0x7) << 18 | b2 << 12 | b3 << 6 | b4;
        } catch (EOFException e) {
            return -1;
        }
    }

    public final int read(char[] buf, int offset, int len) throws IOException {
        return -1;
    }

}
