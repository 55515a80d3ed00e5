/*
 * Test helper that holds one FruitBombScreen for all tests in the JVM. start launches
 * MicroEmulator headless only on its first call, then polls until the MIDlet's current Displayable
 * is the game screen and its menu exists. press and choose send key events straight to that
 * screen, and get reads private fields by reflection, searching up the class hierarchy.
 */
import java.lang.reflect.Field;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once in MicroEmulator's headless device, waits for its menu, and
 * presses keys on its screen.
 */
final class Phone {

    /**
     * Cached, so later calls to start return at once, and screen state carries over from one test
     * to the next.
     */
    private static FruitBombScreen screen;

    /**
     * synchronized so that two callers cannot launch the emulator twice.
     */
    static synchronized FruitBombScreen start() throws Exception {
        if (Phone.screen == null) {
            Headless.main(new String[] { "--appclassloader", "system", "GameUtil" });
            // Gives up after 20 seconds of polling rather than hanging the build.
            final long deadline = System.currentTimeMillis() + 20000;
            // The splash ends by itself after about two seconds.
            while (Phone.screen == null || !Phone.hasMenu()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("the MIDlet did not reach its menu");
                }
                Thread.sleep(20);
                // getOwner stays null until the MIDlet has started, so it is checked again on
                // every pass.
                if (GameUtil.getOwner() != null && Display.getDisplay(GameUtil.getOwner()).getCurrent() instanceof FruitBombScreen) {
                    Phone.screen = (FruitBombScreen) Display.getDisplay(GameUtil.getOwner()).getCurrent();
                }
            }
        }
        return Phone.screen;
    }

    /**
     * The menu is built during a tick, which holds the screen's lock.
     */
    private static boolean hasMenu() {
        synchronized (Phone.screen) {
            return Phone.screen.menu != null;
        }
    }

    static void press(final int gameAction) {
        // keyPressed takes a key code, so the game action is first mapped to the device's code for
        // it.
        Phone.screen.keyPressed(Phone.screen.getKeyCode(gameAction));
    }

    /**
     * Moves the menu selection down to the option with this id and selects it.
     */
    static void choose(final int id) {
        // The menu wraps, so size + 1 presses of DOWN visit every option; passing that bound means
        // no option has this id.
        for (int i = 0; Phone.screen.menu.selectedId() != id; ++i) {
            if (i > Phone.screen.menu.labels.size()) {
                throw new AssertionError("the menu does not reach option " + id);
            }
            Phone.press(Canvas.DOWN);
        }
        // FIRE selects the option now highlighted.
        Phone.press(Canvas.FIRE);
    }

    static Object get(final Object object, final String name) throws Exception {
        // getDeclaredField sees only a class's own fields, hence the walk through the
        // superclasses.
        for (Class c = object.getClass(); ; c = c.getSuperclass()) {
            try {
                final Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException ex) {
                // Rethrown once Object has been searched without a match.
                if (c.getSuperclass() == null) {
                    throw ex;
                }
            }
        }
    }

    static Vector children(final Object group) {
        return ((NodeGroup) group).children;
    }
}
