/**
 * Moves the owner's x coordinate (type 15) or y coordinate (any other type) along target + range *
 * cos(rotation), using fixed-point values.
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
    
    public ValueAnimator(final SpriteNode spriteNode, final int n) {
        super(spriteNode, n);
        this.rotation = 0;
        this.speed = 0;
        this.lastValue = Integer.MAX_VALUE;
        this.delta = 0;
        if (n == 15) {
            this.rotation = 0;
            this.target = GameUtil.toFixed(this.owner.position[0]);
            this.threshold = this.owner.position[0];
        }
        else {
            // The y axis starts a quarter turn ahead, so at rotation 0 it begins from target
            // instead of target + range.
            this.rotation = GameUtil.toFixed(90);
            this.target = GameUtil.toFixed(this.owner.position[1]);
            this.threshold = this.owner.position[1];
        }
        this.range = 0;
        this.refresh();
    }
    
    public final boolean setProperty(final int n, final int n2) {
        switch (n) {
            case 3: {
                this.speed = GameUtil.toFixed(n2);
                return true;
            }
            // Unlike property 3, this sets speed as a raw fixed-point value with no conversion.
            case 10220220: {
                this.speed = n2;
                return true;
            }
            case 1022021: {
                this.rotation = GameUtil.toFixed(n2 % 360);
                this.refresh();
                return true;
            }
            // Range and property 1022023 are stored as raw fixed-point values, while 703031 takes
            // a whole-number target.
            case 1022022: {
                this.range = n2;
                this.minValue = GameUtil.fromFixed(this.target - this.range);
                this.maxValue = GameUtil.fromFixed(this.target + this.range);
                // refresh() places the owner right away and clears delta, so the jump does not
                // count as a turning point.
                this.refresh();
                return true;
            }
            case 1022023: {
                this.target = n2;
                this.threshold = GameUtil.fromFixed(n2);
                this.minValue = GameUtil.fromFixed(this.target - this.range);
                this.maxValue = GameUtil.fromFixed(this.target + this.range);
                this.refresh();
                return true;
            }
            case 703031: {
                this.threshold = n2;
                this.target = GameUtil.toFixed(n2);
                this.minValue = GameUtil.fromFixed(this.target - this.range);
                this.maxValue = GameUtil.fromFixed(this.target + this.range);
                this.refresh();
                return true;
            }
            default: {
                return super.setProperty(n, n2);
            }
        }
    }
    
    public final int getProperty(final int n) {
        switch (n) {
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
                return super.getProperty(n);
            }
        }
    }
    
    public final void update() {
        // The position uses the rotation from before this step's speed is added.
        this.position = this.target + GameUtil.multiply(this.range, GameUtil.cos(GameUtil.toAngle(this.rotation)));
        final int int1 = GameUtil.toInt(this.position);
        this.rotation += this.speed;
        // Events fire only while the coordinate still holds the value written last time, so a move
        // made from outside is not reported.
        if (this.owner.listener != null && ((this.type == 15 && this.lastValue == this.owner.position[0]) || (this.type == 16 && this.lastValue == this.owner.position[1]))) {
            if (this.delta < 0 && int1 - this.lastValue >= 0) {
                if (!this.owner.listener.onEvent(this.owner, this.type, 1)) {
                    // When the listener returns false, the update stops here, but rotation has
                    // already advanced and the coordinates, delta and lastValue stay unchanged.
                    return;
                }
            }
            else if (this.delta > 0 && int1 - this.lastValue <= 0) {
                if (!this.owner.listener.onEvent(this.owner, this.type, 0)) {
                    return;
                }
            }
            else if ((this.lastValue < this.threshold && int1 >= this.threshold) || (this.lastValue > this.threshold && int1 <= this.threshold)) {
                if (!this.owner.listener.onEvent(this.owner, this.type, 703031)) {
                    return;
                }
            }
        }
        this.delta = int1 - this.lastValue;
        if (this.type == 15) {
            this.owner.position[0] = int1;
        }
        else {
            this.owner.position[1] = int1;
        }
        this.lastValue = int1;
    }
    
    private void refresh() {
        this.position = this.target + GameUtil.multiply(this.range, GameUtil.cos(GameUtil.toAngle(this.rotation)));
        final int int1 = GameUtil.toInt(this.position);
        if (this.type == 15) {
            this.owner.position[0] = int1;
        }
        else {
            this.owner.position[1] = int1;
        }
        this.lastValue = int1;
        this.delta = 0;
    }
}
