package unnamed;

/**
 * 16.16 fixed-point arithmetic for the physics of the catching game.
 */
public final class FixedMath {

    public static final int toFixed(int value) {
        return value << 16;
    }

    public static final int toInt(int fixed) {
        return fixed >> 16;
    }

    /**
     * The product of two 16.16 values is taken as a long so it cannot overflow before the shift
     * back.
     */
    public static final int mul(int a, int b) {
        return (int) (((long) a * b) >> 16);
    }

    /** Milliseconds to fixed-point seconds */
    public static final int fromMillis(long millis) {
        // Shifting before dividing keeps the fraction: 500 ms gives 32768, which is 0.5.
        return (int) ((millis << 16) / 1000);
    }

    /** Start height of a coin: the shelf at half the board's height */
    public static final int half(int maxY) {
        return maxY >> 1;
    }
}
