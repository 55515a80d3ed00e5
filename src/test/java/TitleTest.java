/*
 * Runs the title screen tick by tick to check three things: the logo slides in from the right and
 * stops at a fixed x, it keeps bouncing under a height limit, and the menu answers up and down key
 * presses. The array of heights keeps only the last 20 ticks, so the bounce check looks at where
 * the logo settles and not at its entrance.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class TitleTest {

    @Test
    public void titleNodesSlideInAndBounceUnderTheMenu() throws Exception {
        final FruitBombScreen screen = Phone.start();
        // background, then the logo, jumper and dropper.
        assertEquals(4, Phone.children(screen.scene).size());
        final SpriteNode logo = (SpriteNode) Phone.children(screen.scene).elementAt(1);
        final int end = GameUtil.screenWidth / 2 - 4 * GameScreen.unitSize;
        final int[] heights = new int[20];
        for (int i = 0; i < 200; ++i) {
            screen.tick();
            // Taking i % 20 overwrites older samples, so the array ends up holding ticks 180 to
            // 199.
            heights[i % 20] = logo.position[1];
        }
        assertEquals(end, logo.position[0]);
        // It came from just past the right edge, a quarter unit a tick.
        final int speed = GameScreen.unitSize / 4;
        final int distance = GameUtil.screenWidth + logo.getBounds()[2] / 2 - end;
        // This rounds up: a distance of 100 at speed 3 takes 34 moves, and the last move is short.
        assertEquals((distance + speed - 1) / speed, ((MotionEffect) Phone.get(logo, "effect")).moveCount);
        int lowest = heights[0];
        int highest = heights[0];
        for (int i = 0; i < heights.length; ++i) {
            lowest = Math.min(lowest, heights[i]);
            highest = Math.max(highest, heights[i]);
        }
        assertTrue(highest > lowest);
        assertTrue(highest <= GameUtil.screenHeight * 3 / 4 - logo.getBounds()[3] / 2);
        final int selected = screen.menu.selected;
        Phone.press(Canvas.DOWN);
        assertNotEquals(selected, screen.menu.selected);
        Phone.press(Canvas.UP);
        assertEquals(selected, screen.menu.selected);
    }
}
