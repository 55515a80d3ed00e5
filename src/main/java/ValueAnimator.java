/**
 * Moves one coordinate of an owning SpriteNode back and forth along a cosine wave: type 15 drives
 * position[0] and any other type drives position[1]. Each update computes target plus range times
 * the cosine of rotation in GameUtil's converted units, writes the GameUtil.toInt result into the
 * owner and advances rotation by speed. setProperty adjusts these parameters, recomputes the
 * inherited min and max limits and calls refresh to move the owner at once. update reports turning
 * points and threshold crossings to the owner's listener, and a false answer from the listener
 * stops that frame's write.
 */
public final class ValueAnimator extends Effect
{
    private int rotation;
    private int range;
    private int target;
    private int speed;
    private int position;
    private int lastValue;
    private int delta;
    private int threshold;
    
    static {
        GameUtil.init();
    }
    
    public ValueAnimator(final SpriteNode spriteNode, final int type) {
        super(spriteNode, type);
        this.rotation = 0;
        this.speed = 0;
        this.lastValue = Integer.MAX_VALUE;
        this.delta = 0;
        // With range still 0 at construction, refresh leaves the owner at its coordinate. The two
        // branches differ only in the axis they read and in a starting phase of 0 or 90.
        if (type == 15) {
            this.rotation = 0;
            this.target = GameUtil.toFixed(this.owner.position[0]);
            this.threshold = this.owner.position[0];
        }
        else {
            this.rotation = GameUtil.toFixed(90);
            this.target = GameUtil.toFixed(this.owner.position[1]);
            this.threshold = this.owner.position[1];
        }
        this.range = 0;
        this.refresh();
    }
    
    /**
     * Key 3 takes speed in whole units and converts it, while 10220220 stores speed raw. Keys
     * 1022022 and 1022023 take range and target already converted, whereas 703031 takes the target
     * in whole units and keeps that as the threshold. Each key that changes the wave calls
     * refresh, which moves the owner immediately and clears delta.
     */
    public final boolean setProperty(final int key, final int value) {
        switch (key) {
            case 3: {
                this.speed = GameUtil.toFixed(value);
                return true;
            }
            case 10220220: {
                this.speed = value;
                return true;
            }
            case 1022021: {
                // Rotation is reduced modulo 360 before conversion, so 450 becomes 90. A negative
                // value stays negative, because % keeps the sign of the dividend.
                this.rotation = GameUtil.toFixed(value % 360);
                this.refresh();
                return true;
            }
            case 1022022: {
                this.range = value;
                this.minValue = GameUtil.fromFixed(this.target - this.range);
                this.maxValue = GameUtil.fromFixed(this.target + this.range);
                this.refresh();
                return true;
            }
            case 1022023: {
                this.target = value;
                this.threshold = GameUtil.fromFixed(value);
                this.minValue = GameUtil.fromFixed(this.target - this.range);
                this.maxValue = GameUtil.fromFixed(this.target + this.range);
                this.refresh();
                return true;
            }
            case 703031: {
                this.threshold = value;
                this.target = GameUtil.toFixed(value);
                this.minValue = GameUtil.fromFixed(this.target - this.range);
                this.maxValue = GameUtil.fromFixed(this.target + this.range);
                this.refresh();
                return true;
            }
            default: {
                return super.setProperty(key, value);
            }
        }
    }
    
    /**
     * Reads mirror the write formats, except that 1022023 returns the stored target unconverted
     * and 1411021 returns the last computed position unconverted.
     */
    public final int getProperty(final int key) {
        switch (key) {
            case 3: {
                return GameUtil.fromFixed(this.speed);
            }
            case 1022021: {
                return GameUtil.fromFixed(this.rotation);
            }
            case 1022022: {
                return this.range;
            }
            case 1022023: {
                return this.target;
            }
            case 703031: {
                return GameUtil.fromFixed(this.target);
            }
            case 1411021: {
                return this.position;
            }
            default: {
                return super.getProperty(key);
            }
        }
    }
    
    public final void update() {
        // The value uses the current rotation before it advances, so the first update after
        // refresh reproduces the refreshed value and gives a step of 0.
        this.position = this.target + GameUtil.multiply(this.range, GameUtil.cos(GameUtil.toAngle(this.rotation)));
        final int value = GameUtil.toInt(this.position);
        this.rotation += this.speed;
        // Events are checked only when the owner's coordinate still equals the value last written
        // here, so a frame in which something else moved the sprite raises no event.
        if (this.owner.listener != null && ((this.type == 15 && this.lastValue == this.owner.position[0]) || (this.type == 16 && this.lastValue == this.owner.position[1]))) {
            // A change in the step's sign marks a turning point. Falling and then holding or
            // rising reports 1, and rising and then holding or falling reports 0; for example,
            // lastValue 5 after a delta of -2 followed by a new value of 5 reports 1.
            if (this.delta < 0 && value - this.lastValue >= 0) {
                // A false answer returns before delta, the owner and lastValue are updated,
                // although rotation has already advanced.
                if (!this.owner.listener.onEvent(this.owner, this.type, 1)) {
                    return;
                }
            }
            else if (this.delta > 0 && value - this.lastValue <= 0) {
                if (!this.owner.listener.onEvent(this.owner, this.type, 0)) {
                    return;
                }
            }
            else if ((this.lastValue < this.threshold && value >= this.threshold) || (this.lastValue > this.threshold && value <= this.threshold)) {
                if (!this.owner.listener.onEvent(this.owner, this.type, 703031)) {
                    return;
                }
            }
        }
        this.delta = value - this.lastValue;
        if (this.type == 15) {
            this.owner.position[0] = value;
        }
        else {
            this.owner.position[1] = value;
        }
        this.lastValue = value;
    }
    
    /**
     * Places the owner at the current wave value without advancing rotation or raising events. It
     * zeroes delta so the next update cannot report a turning point against the old motion.
     */
    private void refresh() {
        this.position = this.target + GameUtil.multiply(this.range, GameUtil.cos(GameUtil.toAngle(this.rotation)));
        final int value = GameUtil.toInt(this.position);
        if (this.type == 15) {
            this.owner.position[0] = value;
        }
        else {
            this.owner.position[1] = value;
        }
        this.lastValue = value;
        this.delta = 0;
    }
}
