/*
 * Fills a 256-entry table by shifting each byte value right eight times, XOR-ing in a constant
 * whenever the dropped low bit is 1; initCrcTable allocates the table and must run first.
 */
package unnamed;

/**
 * CRC-32 lookup table.
 */
public final class Crc32 {
    private static int[] crcTable;

    public static final void initCrcTable() {
        crcTable = new int[256];
        buildTable();
    }

    private static void buildTable() {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                if ((c & 1) != 0) {
                    // Clearing the sign bit after the arithmetic shift makes it behave as an
                    // unsigned shift.
                    c = -306674912 ^ (c >> 1 < 0 ? c >> 1 ^ 0x80000000 : c >> 1);
                } else {
                    c = c >> 1 < 0 ? c >> 1 ^ 0x80000000 : c >> 1;
                }
            }
            crcTable[n] = c;
        }
    }
}
