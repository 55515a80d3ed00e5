/*
 * Describes what a SpriteNode draws, in one of three forms: cells of an image laid out in rows, a
 * Drawable (a Layer is wrapped in a LayerAdapter), or nothing. frame picks the current cell; tick
 * advances it according to frameDelay and playMode, and paint draws that cell or hands off to the
 * Drawable, which wins when both are set. getRect supplies the size that SpriteNode centres on its
 * position.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * What a node draws: cells of an image, played as an animation, or a Drawable. The image is
 * drawn live, so changes made to it later show.
 */
public final class Sprite {

    private Image image;
    private Drawable drawable;
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Cells per row before wrapping to the next row.
     */
    private int columns;
    /**
     * Number of frames the animation cycles through; below 2, tick never changes frame.
     */
    private int loop;
    /**
     * Package-visible so tests can read the current cell index.
     */
    int frame;
    /**
     * Ticks per frame step; the default 1 steps on every tick.
     */
    private int frameDelay = 1;
    /**
     * Ticks counted since the last step.
     */
    private int ticks;
    private int playMode;
    /**
     * +1 or -1; used only by play mode 1.
     */
    private int direction = 1;

    /**
     * Draws nothing.
     */
    public Sprite() {
    }

    /**
     * The whole image as one frame.
     */
    public Sprite(final Image image) {
        this(image, 0, 0, image.getWidth(), image.getHeight(), 1);
    }

    /**
     * A strip of frames cells of width by height, from (x, y) rightwards.
     */
    public Sprite(final Image image, final int x, final int y, final int width, final int height, final int frames) {
        // With columns and loop both equal to frames, the cells form one row and the animation
        // runs over all of them.
        this(image, x, y, width, height, frames, frames, frames);
    }

    /**
     * Cells wrap to the next row after columns; the animation cycles the first loop frames.
     */
    public Sprite(final Image image, final int x, final int y, final int width, final int height, final int frames, final int columns, final int loop) {
        this.image = image;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.columns = columns;
        this.loop = loop;
    }

    public Sprite(final Drawable drawable) {
        this.drawable = drawable;
    }

    public Sprite(final Layer layer) {
        this(new LayerAdapter(layer));
    }

    public final void setFrameDelay(final int ticks) {
        this.frameDelay = ticks;
    }

    /**
     * 0 loops through the frames, 1 runs forward and back.
     */
    public final void setPlayMode(final int mode) {
        this.playMode = mode;
    }

    /**
     * Cell i as an image of its own.
     */
    public final Image getFrame(final int i) {
        // Makes a new Image on each call; transform 0 copies the cell unchanged.
        return Image.createImage(this.image, this.cellX(i), this.cellY(i), this.width, this.height, 0);
    }

    public final void release() {
        this.image = null;
        this.drawable = null;
    }

    /**
     * {x, y, width, height} of what is drawn, relative to the paint position.
     */
    public final int[] getRect() {
        if (this.drawable != null) {
            // A Drawable may report an origin other than (0, 0), which SpriteNode.paint corrects
            // for.
            return this.drawable.getBounds();
        }
        return new int[] { 0, 0, this.width, this.height };
    }

    /**
     * Steps the animation once every frameDelay ticks.
     */
    public final void tick() {
        // Because of the short circuit, ticks is not counted when loop is below 2; with frameDelay
        // 2 the first call returns at ticks 1 and the second steps the frame.
        if (this.loop < 2 || ++this.ticks < this.frameDelay) {
            return;
        }
        this.ticks = 0;
        if (this.playMode == 1) {
            // Turns before stepping, so the frame stays in 0 to loop - 1: with loop 3 it runs 0,
            // 1, 2, 1, 0, 1.
            if (this.frame + this.direction < 0 || this.frame + this.direction >= this.loop) {
                this.direction = 0 - this.direction;
            }
            this.frame += this.direction;
        } else {
            // Any mode other than 1 wraps: 0, 1, 2, 0 for loop 3.
            this.frame = (this.frame + 1) % this.loop;
        }
    }

    public final void paint(final Graphics g, final int x, final int y) {
        if (this.drawable != null) {
            this.drawable.paint(g, x, y);
        } else if (this.image != null) {
            // Transform 0 draws the cell as it is.
            g.drawRegion(this.image, this.cellX(this.frame), this.cellY(this.frame), this.width, this.height, 0, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    private int cellX(final int i) {
        // Cell i sits in column i % columns and row i / columns: with 4 columns, cell 5 is one
        // cell right and one row down from (x, y).
        return this.x + i % this.columns * this.width;
    }

    private int cellY(final int i) {
        return this.y + i / this.columns * this.height;
    }
}
