/**
 * Lets the owner fall and bounce on its y, in 16.16 fixed point: speed grows by the gravity each
 * tick up to the highest speed, and at the floor or the ceiling the speed turns round, keeping its
 * share in 128ths.
 */
public final class BounceEffect extends Effect {

    /**
     * Position and speed are 16.16 fixed point. floor and ceiling start at 0, so until both are
     * set every tick pins y to 0.
     */
    private int y;
    private int speed;
    private int gravity;
    private int ceiling;
    private int maxSpeed;
    private int floor;
    private int bounce;

    public BounceEffect(final SpriteNode owner) {
        super(owner, 16);
        // y is read from the owner only once. update writes the rounded y back on every tick, so
        // any outside change to position[1] is overwritten.
        this.y = GameUtil.toFixed(owner.position[1]);
    }

    public final void update() {
        // Clamped to plus or minus maxSpeed, so a maxSpeed left at 0 keeps the speed at 0.
        this.speed = Math.max(0 - this.maxSpeed, Math.min(this.maxSpeed, this.speed + this.gravity));
        this.y += this.speed;
        if (this.y > this.floor) {
            this.y = this.floor;
            // A bounce of 64 turns a speed of 4.0 (262144) into -2.0 (-131072); 128 keeps all of
            // it and 0 stops the owner dead.
            this.speed = 0 - this.speed * this.bounce / 128;
        } else if (this.y < this.ceiling) {
            this.y = this.ceiling;
            this.speed = 0 - this.speed * this.bounce / 128;
        }
        this.owner.position[1] = GameUtil.toInt(this.y);
    }

    /**
     * 3 starting speed in whole pixels per tick; 21100210 gravity, 21100211 ceiling, 21100212
     * highest speed and 21100213 floor in fixed point; 21100214 the share kept on a bounce.
     */
    public final boolean setProperty(final int key, final int value) {
        switch (key) {
            case 3: {
                // Only this key is scaled, so 2 becomes 131072.
                this.speed = GameUtil.toFixed(value);
                return true;
            }
            case 21100210: {
                this.gravity = value;
                return true;
            }
            case 21100211: {
                this.ceiling = value;
                return true;
            }
            case 21100212: {
                this.maxSpeed = value;
                return true;
            }
            case 21100213: {
                this.floor = value;
                return true;
            }
            case 21100214: {
                this.bounce = value;
                return true;
            }
            default: {
                return super.setProperty(key, value);
            }
        }
    }
}
