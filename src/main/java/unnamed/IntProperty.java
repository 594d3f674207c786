package unnamed;

/**
 * A length in pixels, or in percent of the size it is resolved against.
 */
public final class IntProperty {
    private final int value;
    private final boolean percent;

    public IntProperty(final int value, final boolean percent) {
        this.value = value;
        this.percent = percent;
    }

    public final int resolve(final int size) {
        // Percent rounds down for positive values, e.g. 25 percent of 130 gives 32.
        return this.percent ? size * this.value / 100 : this.value;
    }
}
