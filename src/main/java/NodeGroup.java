/*
 * Builds a tree of SpriteNodes. A group keeps its children in a Vector ordered by depth, passes
 * each tick down to them, and paints them with its own position added to the parent's origin, so
 * child positions are relative to the group. Its bounds are either the fixed rectangle from
 * setBounds or the union of the children's bounds, both shifted by the group's position. Inserting
 * a node first detaches it from any former parent, so a node belongs to at most one group; the
 * group wraps an empty Sprite and draws nothing of its own.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * A node that holds other nodes, painted in order over each other and offset by its position.
 * Fixed bounds, once set, are what the group reports and shows.
 */
public final class NodeGroup extends SpriteNode {

    /**
     * Index 0 is painted first, so later children cover earlier ones; SpriteNode.detach also
     * removes nodes from this vector.
     */
    final Vector children = new Vector();
    /**
     * Null until setBounds; holds {x, y, width, height} relative to the group's position.
     */
    private int[] fixedBounds;

    public NodeGroup() {
        super(new Sprite());
    }

    /**
     * Kept in depth order; a node goes over those of its depth added before it.
     */
    public final void add(final SpriteNode node) {
        // Walks back from the end past every deeper child: with depths [0, 2, 2], a depth 1 node
        // lands at index 1 and a depth 2 node at index 3.
        int index = this.children.size();
        while (index > 0 && ((SpriteNode) this.children.elementAt(index - 1)).depth > node.depth) {
            --index;
        }
        // Depth is read only here, so a setDepth after adding does not move the node.
        this.insert(node, index);
    }

    /**
     * The index is clamped to the child count; 0 is the bottom.
     */
    public final void insert(final SpriteNode node, final int index) {
        // Detaching first keeps a node out of two vectors; for a node already in this group it is
        // removed before the index is applied.
        node.detach();
        node.parent = this;
        // Clamped: -5 becomes 0 and 99 with three children becomes 3.
        this.children.insertElementAt(node, Math.max(0, Math.min(index, this.children.size())));
    }

    public final void removeAll() {
        // Clearing parent keeps a later detach from searching this group for a node no longer in
        // it.
        for (int i = 0; i < this.children.size(); ++i) {
            ((SpriteNode) this.children.elementAt(i)).parent = null;
        }
        this.children.removeAllElements();
    }

    /**
     * Fixes the bounds, relative to the group's position, that getBounds reports from now on.
     */
    public final void setBounds(final int x, final int y, final int width, final int height) {
        this.fixedBounds = new int[] { x, y, width, height };
    }

    /**
     * The fixed bounds, else the union of the children's.
     */
    public final int[] getBounds() {
        if (this.fixedBounds != null) {
            // Children are not consulted at all once bounds are fixed.
            return new int[] { this.position[0] + this.fixedBounds[0], this.position[1] + this.fixedBounds[1], this.fixedBounds[2], this.fixedBounds[3] };
        }
        if (this.children.isEmpty()) {
            // An empty group reports a zero-size rectangle at its own position.
            return new int[] { this.position[0], this.position[1], 0, 0 };
        }
        // Starting from the extremes lets the first child's bounds replace them.
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < this.children.size(); ++i) {
            // Child bounds are in the group's own space, so the group's position is added only at
            // the end: children at (-5, -5, 10, 10) and (10, 0, 4, 4) give left -5, top -5, width
            // 19, height 10, then shifted.
            final int[] b = ((SpriteNode) this.children.elementAt(i)).getBounds();
            left = Math.min(left, b[0]);
            top = Math.min(top, b[1]);
            right = Math.max(right, b[0] + b[2]);
            bottom = Math.max(bottom, b[1] + b[3]);
        }
        return new int[] { this.position[0] + left, this.position[1] + top, right - left, bottom - top };
    }

    public final void dispose() {
        for (int i = 0; i < this.children.size(); ++i) {
            ((SpriteNode) this.children.elementAt(i)).dispose();
        }
    }

    /**
     * The group's own sprite and effects update before any child, then the children in paint
     * order.
     */
    public final void tick() {
        super.tick();
        for (int i = 0; i < this.children.size(); ++i) {
            ((SpriteNode) this.children.elementAt(i)).tick();
        }
    }

    /**
     * Children are clipped to the fixed bounds, if any.
     */
    public final void paint(final int x, final int y, final Graphics g) {
        // The clip is saved because clipRect only narrows it, and later siblings of this group
        // must paint with the clip they had.
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipWidth = g.getClipWidth();
        final int clipHeight = g.getClipHeight();
        if (this.fixedBounds != null) {
            final int[] bounds = this.getBounds();
            // x + bounds[0] is enough because getBounds already includes the group's position.
            g.clipRect(x + bounds[0], y + bounds[1], bounds[2], bounds[3]);
        }
        for (int i = 0; i < this.children.size(); ++i) {
            ((SpriteNode) this.children.elementAt(i)).paint(x + this.position[0], y + this.position[1], g);
        }
        // Restored on every paint, whether or not the clip was narrowed.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
