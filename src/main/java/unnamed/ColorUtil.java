package unnamed;

final class ColorUtil {
    /**
     * The RGB complement, e.g. 0x000000 gives 0xFFFFFF.
     */
    static int invert(final int color) {
        // Bits above the low 24 are kept as they are.
        return 0xFFFFFF ^ color;
    }
}
