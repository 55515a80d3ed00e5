/*
 * Drives the shared emulated game through Phone to check the instructions page: it opens from menu
 * option 1, holds one node per line of the text, animates its previews, scrolls one unit per key
 * press and closes with LEFT. Further tests check that createNode gives no preview for an unknown
 * tag, that the beans preview lays four beans side by side, and that Sprite's two play modes step
 * frames as traced.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class InstructionsTest {

    @Test
    public void instructionsShowEveryPreviewScrollAndClose() throws Exception {
        // Phone.start returns the same screen to every test, so each test ends back at the menu.
        final FruitBombScreen screen = Phone.start();
        Phone.choose(1);
        final NodeGroup page = screen.page;
        assertSame(screen.scene, page.parent);
        // Every line of the text is on the page: each tag has a preview.
        assertEquals(GameUtil.split(screen.getText("M_INSTRUCTIONS_TEXT"), '|').size(), page.children.size());
        // Reads the private sprite field of the page's second node by reflection.
        final Sprite player = (Sprite) Phone.get(page.children.elementAt(1), "sprite");
        final int frame = player.frame;
        boolean animated = false;
        // The test expects the preview's frame to change at least once within four ticks.
        for (int i = 0; i < 4; ++i) {
            screen.tick();
            animated |= player.frame != frame;
        }
        assertTrue(animated);
        final int y = page.position[1];
        Phone.press(Canvas.DOWN);
        // DOWN moves the page up by one unit, and UP moves it back.
        assertEquals(y - GameScreen.unitSize, page.position[1]);
        Phone.press(Canvas.UP);
        assertEquals(y, page.position[1]);
        Phone.press(Canvas.LEFT);
        // Closing takes the page out of the scene and drops fruitImage; choosing the option again
        // brings it back.
        assertNull(page.parent);
        assertNull(Phone.get(screen, "fruitImage"));
        assertSame(screen.menu, Phone.get(screen, "menu"));
        Phone.choose(1);
        assertNotNull(Phone.get(screen, "fruitImage"));
        // Leaves the screen at the menu for whichever test runs next.
        Phone.press(Canvas.LEFT);
    }

    @Test
    public void unknownTagHasNoPreview() throws Exception {
        assertNull(Phone.start().createNode("<nothing>"));
    }

    @Test
    public void beansRowIsSideBySideCentredOnTheOrigin() throws Exception {
        final NodeGroup group = (NodeGroup) Phone.start().createNode("<beans>");
        final NodeGroup row = (NodeGroup) group.children.elementAt(0);
        final Vector beans = row.children;
        assertEquals(4, beans.size());
        // Beans are spaced a quarter unit apart.
        final int gap = GameScreen.unitSize / 4;
        for (int i = 0; i < 4; ++i) {
            final int[] bean = ((SpriteNode) beans.elementAt(i)).getBounds();
            // Bean i starts after i + 1 gaps and i beans: bean 2 at 3 gaps plus 2 bean widths.
            assertEquals(gap + i * (gap + GameConfig.beanWidth), bean[0]);
        }
        final int[] bounds = group.getBounds();
        // The group's bottom edge is at 0, so the row sits just above the origin.
        assertEquals(0, bounds[1] + bounds[3]);
        // The row, 4 gaps and 4 beans wide, is centred on 0, and its first bean starts one gap in
        // from the row's left end.
        assertEquals(0 - (4 * (gap + GameConfig.beanWidth)) / 2 + gap, bounds[0]);
    }

    @Test
    public void framesLoopOrRunForwardAndBack() {
        // A null image is enough here because tick never touches the image.
        final Sprite loop = new Sprite(null, 0, 0, 16, 16, 3);
        final Sprite pingPong = new Sprite(null, 0, 0, 16, 16, 3);
        pingPong.setPlayMode(1);
        pingPong.setFrameDelay(2);
        final StringBuffer frames = new StringBuffer();
        for (int i = 0; i < 10; ++i) {
            loop.tick();
            pingPong.tick();
            frames.append(loop.frame).append(pingPong.frame).append(' ');
        }
        // loop steps every tick as 1, 2, 0; pingPong holds each frame for two ticks and turns at 2
        // and at 0: 0, 1, 1, 2, 2, 1, 1, 0, 0, 1.
        assertEquals("10 21 01 12 22 01 11 20 00 11 ", frames.toString());
    }
}
