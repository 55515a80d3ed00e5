/*
 * Base type for whole-screen painters; height is one static value shared by every Layer subclass.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Something painted across the whole screen; height is the screen height.
 */
public abstract class Layer {

    public static int height;

    public abstract void paint(final Graphics g, final int x, final int y);
}
