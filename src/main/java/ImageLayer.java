/*
 * Paints one image as a Layer, with the paint position as the image's top left corner; Sprite can
 * take any Layer and wraps it in a LayerAdapter.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A layer that paints one image with its top left corner at the paint position.
 */
public final class ImageLayer extends Layer {

    private final Image image;

    public ImageLayer(final Image image) {
        this.image = image;
    }

    public final void paint(final Graphics g, final int x, final int y) {
        g.drawImage(this.image, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
