/*
 * Wraps a Layer as a Drawable. Painting forwards to the layer at the given point and always
 * reports true, and the bounds are fixed at construction to the screen width and Layer's height.
 */
import javax.microedition.lcdui.Graphics;

public final class LayerAdapter extends Drawable
{
    private int[] bounds;
    private final Layer layer;
    
    public LayerAdapter(final Layer layer) {
        this.layer = layer;
        this.bounds = new int[] { 0, 0, GameUtil.screenWidth, Layer.height };
    }
    
    public final boolean paint(final Graphics graphics, final int x, final int y) {
        this.layer.paint(graphics, x, y);
        return true;
    }
    
    public final int[] getBounds() {
        return this.bounds;
    }
}
