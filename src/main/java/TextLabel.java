/*
 * Draws one string with a BitmapFont and keeps an inherited bounds array that describes the box
 * the text covers relative to the anchor point. The constructor and setText both normalise the
 * text and then call computeBounds. A null becomes "null" and the case is folded according to the
 * font's lowerCase and upperCase flags. computeBounds measures the text, lays out its lines and
 * places the box according to the style's alignment. paint offsets the draw position by the
 * padding and can let the superclass paint the background first, and getBounds returns the live
 * array itself.
 */
import javax.microedition.lcdui.Graphics;

public final class TextLabel extends Drawable
{
    private String text;
    public BitmapFont renderer;
    private TextStyle layout;
    private int[] padding;

    public TextLabel(final BitmapFont renderer, final TextStyle layout, final String text, final int[] padding) {
        this.text = text;
        this.layout = layout;
        // The label builds its own BitmapFont from the passed font's fields, so the lines list
        // read after prepare in computeBounds belongs to this label's font object.
        this.renderer = new BitmapFont(renderer.texture, renderer.ascent, renderer.descent, renderer.spacing, renderer.kerning, renderer.color, renderer.outline, renderer.shadowX, renderer.shadowY, renderer.scale, renderer.lowerCase, renderer.upperCase, renderer.extra);
        this.padding = padding;
        if (this.text == null) {
            this.text = "null";
        }
        // A font with lowerCase false gets lowercased text. Otherwise, a font with upperCase false
        // gets uppercased text. With both flags true the text is kept as given.
        if (!renderer.lowerCase) {
            this.text = this.text.toLowerCase();
        }
        else if (!renderer.upperCase) {
            this.text = this.text.toUpperCase();
        }
        this.computeBounds();
    }
    
    /**
     * Fills bounds as x, y, width and height offsets from the anchor: width comes from measure and
     * height from the number of lines that prepare produced.
     */
    private void computeBounds() {
        final int ascent = this.renderer.ascent;
        final int descent = this.renderer.descent;
        this.bounds[2] = this.renderer.measure(this.text, this.layout);
        this.renderer.prepare(this.text, this.layout);
        int height;
        // Multi-line height applies only when a wrap width is set; without one, several lines
        // still get single-line height. For example, ascent 10, descent 3, lineSpacing 2 and three
        // lines give 2 * (2 + 13) + 13 = 43.
        if (this.layout.wrapWidth < Integer.MAX_VALUE && this.renderer.lines.size() > 1) {
            height = Math.max(0, this.renderer.lines.size() - 1) * (this.layout.lineSpacing + this.renderer.ascent + this.renderer.descent) + this.renderer.ascent + this.renderer.descent;
        }
        else {
            height = this.renderer.ascent + this.renderer.descent;
        }
        this.bounds[3] = height;
        // Case 1 puts the box wholly left of the anchor and case 2 centres it, so width 40 gives x
        // of -40 or -20. Any other value leaves bounds[0] unchanged.
        switch (this.layout.horizontalAlign()) {
            case 0: {
                this.bounds[0] = 0;
                break;
            }
            case 1: {
                this.bounds[0] = 0 - this.bounds[2];
                break;
            }
            case 2: {
                this.bounds[0] = 0 - this.bounds[2] / 2;
                break;
            }
        }
        // The vertical offset uses the single-line ascent and descent. With ascent 10 and descent
        // 3, case 48 gives -6 because 13 / 2 truncates.
        switch (this.layout.verticalAlign()) {
            case 0: {
                this.bounds[1] = 0 - ascent;
                break;
            }
            case 48: {
                this.bounds[1] = 0 - (ascent + descent) / 2;
                break;
            }
            case 16: {
                this.bounds[1] = 0 - (ascent + descent);
                break;
            }
            case 32: {
                this.bounds[1] = 0;
                break;
            }
        }
        // Decorations 4 and 8 shift the box up by the full or half height, so multi-line text
        // extends upward from the anchor.
        switch (this.layout.decoration()) {
            case 4: {
                this.bounds[1] -= this.bounds[3];
                break;
            }
            case 8: {
                this.bounds[1] -= this.bounds[3] / 2;
                break;
            }
        }
        // Padding widens the box only when a background is set. Indices 0 to 3 act as left, top,
        // right and bottom by the way they are added, and the box is flagged dirty.
        if (this.padding != null && this.background != null) {
            this.bounds[0] -= this.padding[0];
            this.bounds[2] += this.padding[2] + this.padding[0];
            this.bounds[1] -= this.padding[1];
            this.bounds[3] += this.padding[3] + this.padding[1];
            this.boundsDirty = true;
        }
    }
    
    /**
     * Applies the same null and case normalisation as the constructor, then rewrites the same
     * bounds array that getBounds returned earlier.
     */
    public final void setText(final String text) {
        this.text = text;
        if (this.text == null) {
            this.text = "null";
        }
        if (!this.renderer.lowerCase) {
            this.text = this.text.toLowerCase();
        }
        else if (!this.renderer.upperCase) {
            this.text = this.text.toUpperCase();
        }
        this.computeBounds();
    }
    
    /**
     * Text is shifted inward by the left padding for alignment 0 and by the right padding for
     * alignment 1, while centred text is not shifted. This method always returns true.
     */
    public final boolean paint(final Graphics g, final int x, final int y) {
        if (this.padding != null) {
            if (this.showBackground) {
                super.paint(g, x, y);
            }
            switch (this.layout.horizontalAlign()) {
                case 0: {
                    this.renderer.draw(g, this.text, x + this.padding[0], y, this.layout);
                    break;
                }
                case 1: {
                    this.renderer.draw(g, this.text, x - this.padding[2], y, this.layout);
                    break;
                }
                case 2: {
                    this.renderer.draw(g, this.text, x, y, this.layout);
                    break;
                }
            }
        }
        else {
            this.renderer.draw(g, this.text, x, y, this.layout);
        }
        return true;
    }
    
    public final int[] getBounds() {
        return this.bounds;
    }
}
