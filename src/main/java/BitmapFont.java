/*
 * Draws and measures text using a single-row glyph strip, wrapping the text into lines between
 * words. A font is built either from a resource stream, read field by field in the order of the
 * constructor's arguments, or from values passed in directly. measure and draw both start with
 * prepare, which refills the shared lines vector, so lines always holds the wrapping of the last
 * text handled. lineWidth and glyph sit under all three methods, mapping characters to glyph slots
 * and adding up their advances.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A font drawn from a glyph image: one row holding the glyphs of characters 32 onwards, each as
 * wide as its advance width in kerning, ascent + descent high. A .gfnt resource holds, as a
 * DataInputStream writes them: the glyph image's name, ascent, descent, spacing, color, outline,
 * shadowX, shadowY, scale, lowerCase, upperCase, extra, then the count of glyphs and the width
 * of each as a byte. color, outline, the shadow, scale and extra are carried as read.
 */
public final class BitmapFont {

    /**
     * Character code of glyph 0, so 'A' (65) is glyph 33.
     */
    private static final int FIRST_CHAR = 32;
    public final Image texture;
    public final int ascent;
    public final int descent;
    public final int spacing;
    public final int[] kerning;
    public final int color;
    public final int outline;
    public final int shadowX;
    public final int shadowY;
    public final int scale;
    public final boolean lowerCase;
    public final boolean upperCase;
    public final int extra;
    public final Vector lines = new Vector();
    /**
     * Left x of each glyph in the strip: the running sum of the widths before it.
     */
    private final int[] offsets;

    public BitmapFont(final String path) throws IOException {
        this(BitmapFont.open(path));
    }

    private BitmapFont(final DataInputStream in) throws IOException {
        // Java evaluates arguments left to right, so the stream is read as image name, ascent,
        // descent, spacing, the width table, then color, outline, shadowX, shadowY, scale,
        // lowerCase, upperCase and extra; reordering the arguments changes the layout expected.
        // The stream is closed only when every read succeeds.
        this(GameUtil.loadImage(in.readUTF()), in.readInt(), in.readInt(), in.readInt(), BitmapFont.readWidths(in), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readBoolean(), in.readBoolean(), in.readInt());
        in.close();
    }

    public BitmapFont(final Image texture, final int ascent, final int descent, final int spacing, final int[] kerning, final int color, final int outline, final int shadowX, final int shadowY, final int scale, final boolean lowerCase, final boolean upperCase, final int extra) {
        this.texture = texture;
        this.ascent = ascent;
        this.descent = descent;
        this.spacing = spacing;
        this.kerning = kerning;
        this.color = color;
        this.outline = outline;
        this.shadowX = shadowX;
        this.shadowY = shadowY;
        this.scale = scale;
        this.lowerCase = lowerCase;
        this.upperCase = upperCase;
        this.extra = extra;
        this.offsets = new int[kerning.length];
        // Widths {4, 6, 5} give offsets {0, 4, 10}; offsets[0] keeps its default 0.
        for (int i = 1; i < kerning.length; ++i) {
            this.offsets[i] = this.offsets[i - 1] + kerning[i - 1];
        }
    }

    private static DataInputStream open(final String path) throws IOException {
        final InputStream stream = BitmapFont.class.getResourceAsStream(path);
        // getResourceAsStream returns null for an absent resource, so that case becomes an
        // IOException here.
        if (stream == null) {
            throw new IOException("No font " + path);
        }
        return new DataInputStream(stream);
    }

    private static int[] readWidths(final DataInputStream in) throws IOException {
        // The count and the widths are unsigned bytes, so a font holds at most 255 glyphs, each at
        // most 255 pixels wide.
        final int[] widths = new int[in.readUnsignedByte()];
        for (int i = 0; i < widths.length; ++i) {
            widths[i] = in.readUnsignedByte();
        }
        return widths;
    }

    /**
     * The width of the widest line.
     */
    public final int measure(final String text, final TextStyle style) {
        this.prepare(text, style);
        int width = 0;
        for (int i = 0; i < this.lines.size(); ++i) {
            width = Math.max(width, this.lineWidth((String) this.lines.elementAt(i)));
        }
        return width;
    }

    /**
     * Fills lines with the text, broken between words where a line would be wider than the
     * style's wrapWidth.
     */
    public final void prepare(final String text, final TextStyle style) {
        this.lines.removeAllElements();
        final Vector words = GameUtil.split(text, ' ');
        // split always returns at least one part, so element 0 exists even for empty text.
        String line = (String) words.elementAt(0);
        for (int i = 1; i < words.size(); ++i) {
            final String word = (String) words.elementAt(i);
            // Greedy wrap: a word starts a new line only when joining it would pass wrapWidth, so
            // a single word wider than wrapWidth still gets a line of its own.
            if (this.lineWidth(line + " " + word) > style.wrapWidth) {
                this.lines.addElement(line);
                line = word;
            } else {
                line = line + " " + word;
            }
        }
        this.lines.addElement(line);
    }

    /**
     * Draws the lines aligned to (x, y) as the style says, the way TextLabel's bounds lay them
     * out.
     */
    public final void draw(final Graphics g, final String text, final int x, int y, final TextStyle style) {
        this.prepare(text, style);
        final int lineHeight = this.ascent + this.descent;
        // Three lines with a lineHeight of 10 and a lineSpacing of 2 give 2 * 12 + 10 = 34,
        // because the spacing falls only between lines.
        final int height = (this.lines.size() - 1) * (lineHeight + style.lineSpacing) + lineHeight;
        // Glyphs are drawn with their top at y, so 0 makes y the baseline, 16 the bottom of the
        // first line and 48 its middle; other values leave y at the top.
        switch (style.verticalAlign()) {
            case 0: {
                y -= this.ascent;
                break;
            }
            case 16: {
                y -= lineHeight;
                break;
            }
            case 48: {
                y -= lineHeight / 2;
                break;
            }
        }
        // Raises the whole block by its full height or by half of it.
        if (style.decoration() == 4) {
            y -= height;
        } else if (style.decoration() == 8) {
            y -= height / 2;
        }
        for (int i = 0; i < this.lines.size(); ++i) {
            final String line = (String) this.lines.elementAt(i);
            int left = x;
            // 1 makes x the right edge of each line, 2 its centre, and any other value its left
            // edge; each line is measured on its own.
            if (style.horizontalAlign() == 1) {
                left -= this.lineWidth(line);
            } else if (style.horizontalAlign() == 2) {
                left -= this.lineWidth(line) / 2;
            }
            for (int j = 0; j < line.length(); ++j) {
                final int glyph = this.glyph(line.charAt(j));
                g.drawRegion(this.texture, this.offsets[glyph], 0, this.kerning[glyph], lineHeight, 0, left, y, Graphics.TOP | Graphics.LEFT);
                // Advances by the glyph width plus spacing, the same sum lineWidth makes, so the
                // drawn and measured widths agree.
                left += this.kerning[glyph] + this.spacing;
            }
            y += lineHeight + style.lineSpacing;
        }
    }

    private int lineWidth(final String line) {
        int width = 0;
        for (int i = 0; i < line.length(); ++i) {
            width += this.kerning[this.glyph(line.charAt(i))] + this.spacing;
        }
        // Drops the spacing after the last glyph: widths 5 and 6 with spacing 1 give 5 + 1 + 6 + 1
        // - 1 = 12. An empty line measures 0.
        return line.length() > 0 ? width - this.spacing : 0;
    }

    /**
     * The glyph index of a character; characters the font lacks are drawn as '?'.
     */
    private int glyph(final char c) {
        final int index = c - BitmapFont.FIRST_CHAR;
        // Codes below 32, such as '\n', and codes past the table map to glyph 31, the slot of '?'.
        return index >= 0 && index < this.kerning.length ? index : '?' - BitmapFont.FIRST_CHAR;
    }
}
