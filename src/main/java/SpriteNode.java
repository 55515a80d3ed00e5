/*
 * Places a Sprite in a parent NodeGroup by its centre: getBounds and paint subtract half the
 * sprite's size from position, and the edge setters shift position so a chosen edge lands on a
 * given coordinate. tick advances the sprite's animation, then the main effect, then the added
 * effects in the order they were added. depth orders siblings when NodeGroup.add inserts the node,
 * and NodeGroup.insert and detach keep parent in step with the group's child list.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * A sprite placed in the scene: position is its centre in its parent. Its effects are updated
 * with the sprite's frame on every tick.
 */
public class SpriteNode {

    /**
     * The array reference is final but its values are not; effects move the node by writing into
     * it.
     */
    public final int[] position = new int[2];
    public NodeListener listener;
    /**
     * Null when the node is in no group.
     */
    NodeGroup parent;
    int depth;
    private final Sprite sprite;
    private Effect effect;
    private final Vector effects = new Vector();

    public SpriteNode(final Sprite sprite) {
        this.sprite = sprite;
    }

    /**
     * {left, top, width, height} in the parent.
     */
    public int[] getBounds() {
        final int[] rect = this.sprite.getRect();
        // Integer halving puts the extra pixel of an odd size on the right: position 10 and width
        // 5 give left 8 and right 13.
        return new int[] { this.position[0] - rect[2] / 2, this.position[1] - rect[3] / 2, rect[2], rect[3] };
    }

    public final void setLeft(final int left) {
        // Shifts by the gap to the current left edge: left 8 moved to 0 changes position by -8.
        this.position[0] += left - this.getBounds()[0];
    }

    public final void setRight(final int right) {
        this.position[0] += right - this.getRight();
    }

    public final int getRight() {
        final int[] bounds = this.getBounds();
        return bounds[0] + bounds[2];
    }

    public final void setTop(final int top) {
        this.position[1] += top - this.getBounds()[1];
    }

    public final void setBottom(final int bottom) {
        final int[] bounds = this.getBounds();
        this.position[1] += bottom - (bounds[1] + bounds[3]);
    }

    /**
     * The node's one main effect; it replaces an earlier one.
     */
    public final void setEffect(final Effect effect) {
        this.effect = effect;
    }

    public final void addEffect(final Effect effect) {
        this.effects.addElement(effect);
    }

    public final void setDepth(final int depth) {
        this.depth = depth;
    }

    public final void detach() {
        if (this.parent != null) {
            // Removes the node from the parent's vector directly, without going through NodeGroup.
            this.parent.children.removeElement(this);
            this.parent = null;
        }
    }

    public void dispose() {
        // Releases the sprite's image and drawable, after which the node paints nothing.
        this.sprite.release();
    }

    public void tick() {
        this.sprite.tick();
        // The main effect runs before the added ones, so they see its result on the same tick.
        if (this.effect != null) {
            this.effect.update();
        }
        for (int i = 0; i < this.effects.size(); ++i) {
            ((Effect) this.effects.elementAt(i)).update();
        }
    }

    /**
     * x and y are the parent's origin on the screen.
     */
    public void paint(final int x, final int y, final Graphics g) {
        final int[] rect = this.sprite.getRect();
        // Subtracting rect[0] and rect[1] centres even a Drawable whose bounds start away from its
        // paint position.
        this.sprite.paint(g, x + this.position[0] - rect[2] / 2 - rect[0], y + this.position[1] - rect[3] / 2 - rect[1]);
    }
}
