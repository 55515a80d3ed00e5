/*
 * Tests the statistics pages against saved data. It writes records to the emulator's RecordStore,
 * reopens the stats screen from menu option 1024 and reads each page's text from the stats panel's
 * nodes by reflection. LEFT and RIGHT step through five pages with wrap-around, FIRE closes the
 * screen, and the records are deleted at the end so later runs start with none.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.junit.Test;

public class StatsTest {

    /**
     * Packs the values as consecutive big-endian ints into one record; openRecordStore with true
     * creates the store if it is missing.
     */
    private static void save(final String name, final int[] values) throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < values.length; ++i) {
            out.writeInt(values[i]);
        }
        final RecordStore store = RecordStore.openRecordStore(name, true);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
    }

    /**
     * Each line's sprite holds a Drawable whose text field is read; lines are joined with '|'.
     */
    private static String page(final FruitBombScreen screen) throws Exception {
        final Vector lines = Phone.children(Phone.get(screen, "statsPanel"));
        final StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.size(); ++i) {
            text.append(Phone.get(Phone.get(Phone.get(lines.elementAt(i), "sprite"), "drawable"), "text")).append('|');
        }
        return text.toString();
    }

    /**
     * Reads the pixel at the middle of the off-screen buffer's top row, dropping the alpha byte
     * that getRGB returns.
     */
    private static int topCentre(final FruitBombScreen screen) throws Exception {
        final Image buffer = (Image) Phone.get(screen, "buffer");
        final int[] pixel = new int[1];
        buffer.getRGB(pixel, 0, 1, buffer.getWidth() / 2, 0, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }

    @Test
    public void statsPagesShowSavedStatsAndWrapAround() throws Exception {
        final FruitBombScreen screen = Phone.start();
        Phone.choose(1024);
        // With nothing saved yet, every value on page 0 is 0.
        assertEquals("Best score:0 pts|Highest point:0 ft|Biggest fart:0 ft|", StatsTest.page(screen));
        // FIRE closes the stats screen, back to the menu.
        Phone.press(Canvas.FIRE);
        StatsTest.save("highscores", new int[] { 1234 });
        StatsTest.save("stats", new int[] { -250, 47, 8, 900, 8, 300, 9, 5000, 3, 120 });
        // The high scores are read once, when the screen is entered.
        screen.highScores = GameUtil.readInts("highscores", 1);
        Phone.choose(1024);
        final Object contentPanel = Phone.get(screen, "contentPanel");
        assertSame(screen.scene, Phone.get(contentPanel, "parent"));
        assertEquals("Best score:1234 pts|Highest point:25 ft|Biggest fart:4 ft|", StatsTest.page(screen));
        // Page 0's frame reaches the buffer's top row; the shorter page 4 leaves it cleared.
        assertNotEquals(0, StatsTest.topCentre(screen));
        // LEFT from page 0 wraps to the last page, page 4.
        Phone.press(Canvas.LEFT);
        assertEquals("Max beans:3|Next at:120 ft|", StatsTest.page(screen));
        assertEquals(0, StatsTest.topCentre(screen));
        // Two presses go from page 4 to 0 and then to 1.
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.RIGHT);
        // Powerups are Maxxed out at 8, Max powerups and lives only at 9.
        assertEquals("Powerups unlocked:8|Maxxed out!|", StatsTest.page(screen));
        Phone.press(Canvas.RIGHT);
        assertEquals("Max powerups:8|Next at:300 ft|", StatsTest.page(screen));
        Phone.press(Canvas.RIGHT);
        assertEquals("Max lives:9|Maxxed out!|", StatsTest.page(screen));
        Phone.press(Canvas.FIRE);
        // Closing detaches the content panel from the scene.
        assertNull(Phone.get(contentPanel, "parent"));
        assertSame(screen.menu, Phone.get(screen, "menu"));
        // Removes the saved records so they do not leak into other tests.
        RecordStore.deleteRecordStore("stats");
        RecordStore.deleteRecordStore("highscores");
    }
}
