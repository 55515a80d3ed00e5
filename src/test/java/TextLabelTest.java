/*
 * Checks how TextLabel works out its bounds {x, y, width, height} with a font whose glyphs all
 * measure the same, so every expected number can be worked out by hand. "abc" is 3 * 5 + 2 * 1 =
 * 17 wide and 10 + 4 = 14 tall. Style flags move only x and y, while wrapping and a padded
 * background change the size.
 */
import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;
import org.junit.Test;

public class TextLabelTest {

    // Every glyph 5 wide with 1 between glyphs; ascent 10, descent 4.
    private static final int[] WIDTHS = new int[95];
    private static final BitmapFont FONT;

    static {
        Arrays.fill(TextLabelTest.WIDTHS, 5);
        FONT = new BitmapFont(null, 10, 4, 1, TextLabelTest.WIDTHS, 0, 0, 0, 0, 1, true, true, 0);
    }

    @Test
    public void boundsFollowTheAlignment() {
        // Here x and y are minus the full width and height, so the box ends at the anchor point.
        assertArrayEquals(new int[] { -17, -14, 17, 14 }, new TextLabel(TextLabelTest.FONT, new TextStyle(1 | 16, Integer.MAX_VALUE, 0), "abc", null).getBounds());
        // Half of 17 rounds down to 8, and y sits one ascent above the anchor.
        assertArrayEquals(new int[] { -8, -10, 17, 14 }, new TextLabel(TextLabelTest.FONT, new TextStyle(2, Integer.MAX_VALUE, 0), "abc", null).getBounds());
        // Top aligned, moved up by its whole height.
        assertArrayEquals(new int[] { 0, -14, 17, 14 }, new TextLabel(TextLabelTest.FONT, new TextStyle(32 | 4, Integer.MAX_VALUE, 0), "abc", null).getBounds());
    }

    @Test
    public void wrappedTextIsAsTallAsItsLines() {
        // "aa bb" is 29 wide, so each word takes a line of its own: 2 * (2 + 14) + 14.
        assertArrayEquals(new int[] { 0, 0, 11, 46 }, new TextLabel(TextLabelTest.FONT, new TextStyle(32, 12, 2), "aa bb cc", null).getBounds());
    }

    @Test
    public void paddingGrowsTheBoundsOnlyWithABackground() throws Exception {
        Phone.start();
        final TextLabel label = new TextLabel(TextLabelTest.FONT, new TextStyle(32, Integer.MAX_VALUE, 0), "abc", new int[] { 1, 2, 3, 4 });
        assertArrayEquals(new int[] { 0, 0, 17, 14 }, label.getBounds());
        label.background = GameUtil.createImage(1, 1, 0);
        // Setting the text again after the background is assigned makes the label work its bounds
        // out anew, this time with the padding.
        label.setText("abc");
        // The padding reads as left 1, top 2, right 3, bottom 4: 17 + 1 + 3 = 21 and 14 + 2 + 4 =
        // 20.
        assertArrayEquals(new int[] { -1, -2, 21, 20 }, label.getBounds());
    }
}
