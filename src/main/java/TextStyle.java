/**
 * How text is laid out: flags hold the horizontal alignment (0 left, 1 right, 2 centre), a
 * decoration (4, 8) and the vertical alignment (0 baseline, 16, 32, 48). A wrapWidth of
 * Integer.MAX_VALUE means no wrapping.
 */
public final class TextStyle {

    /**
     * Bit field read through the three masks below.
     */
    private final int flags;
    public final int wrapWidth;
    public final int lineSpacing;

    public TextStyle(final int flags, final int wrapWidth, final int lineSpacing) {
        this.flags = flags;
        this.wrapWidth = wrapWidth;
        this.lineSpacing = lineSpacing;
    }

    public final int horizontalAlign() {
        // Two bits: flags 18 (2 | 16) give alignment 2, centre.
        return this.flags & 3;
    }

    public final int decoration() {
        // Keeps bits 4 and 8, so either one, both or neither may be set.
        return this.flags & 12;
    }

    public final int verticalAlign() {
        // The mask yields the listed values 0, 16, 32 and 48 directly, with no shift.
        return this.flags & 48;
    }
}
