/**
 * A motion effect that, after the parent's update each tick, pulls the position back toward zero.
 * It takes a base amount every tick and adds a second amount on ticks where the parent's update
 * counted a move. It sends signal 9 whenever the position ends the tick at zero. Both amounts
 * start at zero, are set through setProperty under the two keys handled here, and every other key
 * passes to the parent.
 */
public final class DrainEffect extends MotionEffect {

    private int baseDrain;
    private int moveDrain;

    public DrainEffect(final SpriteNode spriteNode) {
        super(spriteNode, 15);
        this.baseDrain = 0;
        this.moveDrain = 0;
    }

    // Drains the position toward zero each tick, by more on ticks where the owner moved.
    public final void update() {
        boolean moved = false;
        // The count is read before super.update runs, so that a rise during the update can be seen
        // afterwards.
        final int moveCount = super.moveCount;
        super.update();
        // A tick counts as a move only when moveCount went up during super.update.
        if (super.moveCount > moveCount) {
            moved = true;
        }
        // Each branch clamps at zero, so the position never crosses to the other side. For
        // example, position 10 with base 3 and move 2 on a moving tick gives 10 − 5 = 5. Position
        // 2 with base 3 on a still tick gives −1, which is clamped to 0.
        if (super.position > 0) {
            if (moved) {
                super.position -= this.baseDrain + this.moveDrain;
            } else {
                super.position -= this.baseDrain;
            }
            if (super.position < 0) {
                super.position = 0;
            }
        } else if (super.position < 0) {
            if (moved) {
                super.position += this.baseDrain + this.moveDrain;
            } else {
                super.position += this.baseDrain;
            }
            if (super.position > 0) {
                super.position = 0;
            }
        }
        // This fires on every tick that ends at zero, including ticks where the position was
        // already zero.
        if (super.position == 0) {
            this.signal(9);
        }
    }

    /**
     * Two keys read the drain amounts, and any other key is answered by the parent.
     */
    public final int getProperty(final int key) {
        switch (key) {
            case 10220221: {
                return this.baseDrain;
            }
            case 1105021: {
                return this.moveDrain;
            }
            default: {
                return super.getProperty(key);
            }
        }
    }

    /**
     * Returns true for the two drain keys, and otherwise whatever the parent returns.
     */
    public final boolean setProperty(final int key, final int value) {
        switch (key) {
            case 10220221: {
                this.baseDrain = value;
                return true;
            }
            case 1105021: {
                this.moveDrain = value;
                return true;
            }
            default: {
                return super.setProperty(key, value);
            }
        }
    }
}
