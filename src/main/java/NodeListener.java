/**
 * Hears the events that a node's effects signal.
 */
public interface NodeListener {

    /**
     * The boolean reply is for the effect to act on; in EffectsTest a false reply keeps a
     * ValueAnimator from moving.
     */
    boolean onEvent(final SpriteNode node, final int type, final int event);
}
