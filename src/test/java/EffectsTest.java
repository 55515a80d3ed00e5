/*
 * Unit tests for the per-tick effects. Each test drives a MotionEffect, BounceEffect, DrainEffect
 * or ValueAnimator on a bare SpriteNode with an empty sprite, sets properties by numeric key, then
 * either ticks the node, so its effect lists run, or calls update directly. Positions and counters
 * are compared with hand-traced sequences, and a recording NodeListener turns each event into a
 * string, so the order of notifications can be checked with one assertEquals.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Test;

public class EffectsTest {

    /**
     * Records each event it hears as "type:event", and answers with reply.
     */
    private static final class Events implements NodeListener {

        final Vector heard = new Vector();
        boolean reply = true;

        public boolean onEvent(final SpriteNode node, final int type, final int event) {
            this.heard.addElement(type + ":" + event);
            return this.reply;
        }
    }

    /**
     * The empty Sprite has a 0 by 0 rect, so only position matters to the effects.
     */
    private static SpriteNode node(final int x, final int y) {
        final SpriteNode node = new SpriteNode(new Sprite());
        node.position[0] = x;
        node.position[1] = y;
        return node;
    }

    /**
     * Swings the node's x 10 either side of where it stands, a quarter turn a tick.
     */
    private static ValueAnimator swing(final SpriteNode node, final Events events) {
        node.listener = events;
        final ValueAnimator swing = new ValueAnimator(node, 15);
        swing.setProperty(1022022, GameUtil.toFixed(10));
        swing.setProperty(3, 90);
        return swing;
    }

    @Test
    public void motionWaitsThenSlidesToItsEndAndStops() {
        final SpriteNode node = EffectsTest.node(100, 0);
        final MotionEffect motion = new MotionEffect(node, 15);
        motion.setProperty(3, -3);
        motion.setProperty(1, -10);
        // Start 130 with home 100 stores an offset of 30; end -10 means the node stops at x 90.
        motion.setProperty(0, 130);
        motion.setProperty(4, 2);
        // Setting properties does not move the node yet.
        assertEquals(100, node.position[0]);
        node.setEffect(motion);
        // Both ticks fall in the two-tick wait, yet the node is already placed at its start.
        node.tick();
        node.tick();
        assertEquals(130, node.position[0]);
        // Twenty ticks are more than the 14 moves needed, which shows the effect stays put at its
        // end.
        for (int i = 0; i < 20; ++i) {
            node.tick();
        }
        assertEquals(90, node.position[0]);
        // 40 pixels at 3 a tick: 14 moves, the last one short.
        assertEquals(14, motion.moveCount);
    }

    @Test
    public void bounceFallsAndBouncesAtTheFloor() {
        final SpriteNode node = EffectsTest.node(0, 0);
        final BounceEffect bounce = new BounceEffect(node);
        bounce.setProperty(3, 0);
        bounce.setProperty(21100210, GameUtil.toFixed(1));
        bounce.setProperty(21100211, 0);
        bounce.setProperty(21100212, GameUtil.toFixed(4));
        bounce.setProperty(21100213, GameUtil.toFixed(20));
        bounce.setProperty(21100214, 64);
        node.addEffect(bounce);
        final StringBuffer heights = new StringBuffer();
        // Records y after each of nine ticks, so one string holds the whole fall and the rebound.
        for (int i = 0; i < 9; ++i) {
            node.tick();
            heights.append(node.position[1]).append(' ');
        }
        // Speeds 1, 2, 3, 4, 4, 4 (the highest), then the floor at 20 sends it back up at half of 4.
        assertEquals("1 3 6 10 14 18 20 19 19 ", heights.toString());
    }

    @Test
    public void drainClampsAtHomeAndSignals() {
        final SpriteNode node = EffectsTest.node(50, 0);
        final Events events = new Events();
        node.listener = events;
        final DrainEffect drain = new DrainEffect(node);
        // Key 0 takes a coordinate: 53 with the node at 50 leaves 3 to drain.
        drain.setProperty(0, 53);
        drain.setProperty(10220221, 5);
        drain.update();
        // 3 drained by 5 stops at 0; the node reaches home on the next tick.
        assertEquals(0, drain.position);
        assertEquals("[15:9]", events.heard.toString());
        drain.update();
        assertEquals(50, node.position[0]);
    }

    @Test
    public void animatorSwingsAndReportsTurnsAndCrossings() {
        final SpriteNode node = EffectsTest.node(100, 0);
        final Events events = new Events();
        final ValueAnimator swing = EffectsTest.swing(node, events);
        final StringBuffer xs = new StringBuffer();
        // Six quarter turns are one and a half swings: top, centre, bottom, centre, top, centre.
        for (int i = 0; i < 6; ++i) {
            swing.update();
            xs.append(node.position[0]).append(' ');
        }
        assertEquals("110 100 90 100 110 100 ", xs.toString());
        // The animator records the lowest and highest values it has set.
        assertEquals(90, swing.minValue);
        assertEquals(110, swing.maxValue);
        // The crossing of 100 on the way down, then each turn once it is passed.
        assertEquals("[15:703031, 15:1, 15:0]", events.heard.toString());
    }

    @Test
    public void animatorStopsWhenTheListenerSaysNoAndIgnoresOutsideMoves() {
        final SpriteNode node = EffectsTest.node(100, 0);
        final Events events = new Events();
        final ValueAnimator swing = EffectsTest.swing(node, events);
        swing.update();
        events.reply = false;
        // The second update would cross 100, the move that raises the crossing event.
        swing.update();
        // The crossing at 100 was refused, so the node stays where it was.
        assertEquals(110, node.position[0]);
        events.heard.removeAllElements();
        events.reply = true;
        // The node is moved by hand; the animator's next value ignores where it stands and raises
        // no events.
        node.position[0] = 0;
        swing.update();
        assertEquals(90, node.position[0]);
        assertTrue(events.heard.isEmpty());
    }
}
