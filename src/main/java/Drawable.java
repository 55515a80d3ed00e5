/*
 * Base for what a sprite draws: subclasses keep bounds and report them through getBounds, and
 * paint draws only the background image, offset by the first two bounds.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Something a Sprite can draw; bounds holds {x offset, y offset, width, height} relative to the
 * paint position.
 */
public abstract class Drawable {

    protected final int[] bounds = new int[4];
    public Image background;
    public boolean showBackground;
    protected boolean boundsDirty;

    /**
     * Draws the background, if there is one, at the bounds.
     */
    public boolean paint(final Graphics g, final int x, final int y) {
        if (this.background != null) {
            g.drawImage(this.background, x + this.bounds[0], y + this.bounds[1], Graphics.TOP | Graphics.LEFT);
        }
        // Always returns true.
        return true;
    }

    public abstract int[] getBounds();
}
