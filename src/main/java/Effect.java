/**
 * Something that changes a node on every tick. Type 15 acts on the node's x, any other type on
 * its y.
 */
public abstract class Effect {

    /**
     * The node this effect changes and the source reported with its events.
     */
    protected final SpriteNode owner;
    protected final int type;
    protected int minValue;
    protected int maxValue;

    public Effect(final SpriteNode owner, final int type) {
        this.owner = owner;
        this.type = type;
    }

    public abstract void update();

    /**
     * 0 for keys that no subclass knows.
     */
    public int getProperty(final int key) {
        return 0;
    }

    /**
     * false for keys that no subclass knows.
     */
    public boolean setProperty(final int key, final int value) {
        // Subclasses handle their own keys and fall back here for the rest.
        return false;
    }

    /**
     * Hands the event to the owner's listener, if it has one.
     */
    protected final void signal(final int event) {
        if (this.owner.listener != null) {
            // The effect's type goes with each event, so a single listener can tell effects apart.
            this.owner.listener.onEvent(this.owner, this.type, event);
        }
    }

    /**
     * The index in the owner's position that this effect moves.
     */
    protected final int axis() {
        return this.type == 15 ? 0 : 1;
    }
}
