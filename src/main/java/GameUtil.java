/*
 * Starts the game and drives it. startApp builds the screen once, starts a thread running run and
 * schedules a NotifyTask on a Timer every 50 ms. run ticks and repaints the screen, then waits on
 * this object until woken, and stops once destroyApp clears the timer and notifies it. The static
 * helpers are shared by all classes: 16.16 fixed point arithmetic, a cosine table in whole
 * degrees, image loading, record store reading and string splitting.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet the phone starts: it shows the game screen and runs its tick loop, which NotifyTask
 * wakes about 20 times a second. Also holds the shared screen size, sound player, 16.16 fixed
 * point helpers and image loading.
 */
public final class GameUtil extends MIDlet implements Runnable {

    public static int screenWidth;
    public static int screenHeight;
    public static final SoundPlayer soundPlayer = new SoundPlayer();
    private static GameUtil owner;
    private static int[] cosTable;
    private GameScreen screen;
    private Timer timer;

    public GameUtil() {
        // getOwner returns null until the host has created the MIDlet.
        GameUtil.owner = this;
    }

    public static final GameUtil getOwner() {
        return GameUtil.owner;
    }

    protected final void startApp() {
        // The host calls startApp again after a pause; the game is only made once.
        if (this.screen != null) {
            return;
        }
        this.screen = new FruitBombScreen();
        Display.getDisplay(this).setCurrent(this.screen);
        // The screen is shown and loaded before the loop thread starts, so the first tick never
        // finds it unloaded.
        this.screen.onEnter();
        this.timer = new Timer();
        new Thread(this).start();
        // The first run comes after 50 ms, then one every 50 ms, about 20 a second.
        this.timer.scheduleAtFixedRate(new NotifyTask(this), 50, 50);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(final boolean unconditional) {
        GameUtil.soundPlayer.stop();
        synchronized (this) {
            this.timer.cancel();
            this.timer = null;
            // Wakes the loop so that it sees the timer is gone and ends.
            this.notify();
        }
    }

    public final void run() {
        while (this.timer != null) {
            this.screen.tick();
            this.screen.repaint();
            this.screen.serviceRepaints();
            synchronized (this) {
                try {
                    // Checked again under the lock, because once destroyApp has run no more
                    // notifications come and waiting would block for ever. A wake-up that arrives
                    // while a frame is still running is not kept, so a slow frame delays the next
                    // one.
                    if (this.timer != null) {
                        this.wait();
                    }
                } catch (InterruptedException ex) {
                    return;
                }
            }
        }
    }

    /**
     * Fills the cosine table once; later calls do nothing.
     */
    public static final void init() {
        if (GameUtil.cosTable != null) {
            return;
        }
        final int[] table = new int[360];
        for (int i = 0; i < 360; ++i) {
            // 1.0 is 65536, so cos(0) is 65536 and cos(180) is -65536.
            table[i] = (int) (Math.cos(Math.toRadians(i)) * 65536.0);
        }
        GameUtil.cosTable = table;
    }

    public static final int toFixed(final int value) {
        return value << 16;
    }

    public static final int fromFixed(final int value) {
        // The arithmetic shift rounds down, so -1.5 (-98304) gives -2.
        return value >> 16;
    }

    /**
     * Rounds a fixed point value to the nearest whole number.
     */
    public static final int toInt(final int value) {
        // Adds a half before shifting, so 1.5 gives 2 and -1.5 gives -1.
        return (value + 32768) >> 16;
    }

    public static final int multiply(final int a, final int b) {
        // The product is taken in long so it cannot overflow before the shift: 2.0 times 3.0 is
        // 131072 * 196608 >> 16 = 393216, which is 6.0.
        return (int) ((long) a * b >> 16);
    }

    /**
     * Turns fixed point degrees into whole degrees from 0 to 359.
     */
    public static final int toAngle(final int fixedDegrees) {
        // Handles negative angles: -90 gives -90 % 360 = -90, plus 360 gives 270.
        return (GameUtil.fromFixed(fixedDegrees) % 360 + 360) % 360;
    }

    public static final int cos(final int degrees) {
        // Requires init to have run first and a degree from 0 to 359, as toAngle returns.
        return GameUtil.cosTable[degrees];
    }

    public static final Image loadImage(final String name) throws IOException {
        return Image.createImage("/" + name);
    }

    /**
     * A mutable image filled with one colour.
     */
    public static final Image createImage(final int width, final int height, final int rgb) {
        final Image image = Image.createImage(width, height);
        final Graphics g = image.getGraphics();
        g.setColor(rgb);
        g.fillRect(0, 0, width, height);
        return image;
    }

    /**
     * Reads record 1 of a record store as ints, at least count of them; they stay 0 when the store
     * is absent.
     */
    static final int[] readInts(final String storeName, final int count) {
        int[] values = new int[count];
        try {
            // With false an absent store is not created, so an absent store, a missing record 1 or
            // any read error all leave the zeros.
            final RecordStore store = RecordStore.openRecordStore(storeName, false);
            final byte[] record = store.getRecord(1);
            store.closeRecordStore();
            // A 48 byte record with a count of 10 gives 12 ints; leftover bytes past a multiple of
            // four are ignored.
            values = new int[Math.max(count, record.length / 4)];
            final DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            for (int i = 0; i < record.length / 4; ++i) {
                values[i] = in.readInt();
            }
        } catch (Exception ex) {
            // No store yet: nothing has been saved.
        }
        return values;
    }

    /**
     * The parts of text between separators.
     */
    static final Vector split(final String text, final char separator) {
        final Vector parts = new Vector();
        int start = 0;
        // Adjacent separators, and separators at either end, give empty parts. Text without the
        // separator gives one part, so the result is never empty.
        for (int end = text.indexOf(separator); end >= 0; end = text.indexOf(separator, start)) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        return parts;
    }
}
