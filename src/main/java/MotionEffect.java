/**
 * Slides the owner along its axis. position is the owner's offset from where it stood when the
 * effect was made (its home) and moveCount counts the ticks on which it moved.
 */
public class MotionEffect extends Effect {

    protected int position;
    protected int moveCount;
    /**
     * The owner's coordinate on axis() when the effect was made; end and position are both offsets
     * from it.
     */
    private final int home;
    private int end;
    private int speed;
    private int wait;

    public MotionEffect(final SpriteNode owner, final int type) {
        super(owner, type);
        // Read once, so a later move of the owner made from outside is overwritten by home +
        // position on the next update.
        this.home = owner.position[this.axis()];
    }

    /**
     * After the wait, moves by the speed toward the end without passing it; every tick the owner
     * is put at home + position.
     */
    public void update() {
        if (this.wait > 0) {
            --this.wait;
        } else if (this.position != this.end && this.speed != 0) {
            // Only the size of speed counts: the direction comes from where end lies, so a speed
            // of -3 or 3 moves the same way.
            final int step = Math.abs(this.speed);
            if (this.position < this.end) {
                // Clamped so the last step may be short: from 30 toward -10 at 3 a tick it goes
                // 27, 24 down to -9, then -10.
                this.position = Math.min(this.position + step, this.end);
            } else {
                this.position = Math.max(this.position - step, this.end);
            }
            // Counts the short last step too, and stops growing once position equals end.
            ++this.moveCount;
        }
        // Runs during the wait as well, so a start set by key 0 shows on the first tick, before
        // any move.
        this.owner.position[this.axis()] = this.home + this.position;
    }

    /**
     * 0 start coordinate, 1 end offset from home, 3 pixels per tick, 4 ticks to wait, 10220222
     * the move count. The owner moves on the next tick, not here.
     */
    public boolean setProperty(final int key, final int value) {
        switch (key) {
            case 0: {
                // Turns a coordinate into an offset: 130 with home 100 stores 30.
                this.position = value - this.home;
                return true;
            }
            case 1: {
                this.end = value;
                return true;
            }
            case 3: {
                this.speed = value;
                return true;
            }
            case 4: {
                this.wait = value;
                return true;
            }
            case 10220222: {
                this.moveCount = value;
                return true;
            }
            default: {
                return super.setProperty(key, value);
            }
        }
    }
}
