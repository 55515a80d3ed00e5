/*
 * Keeps the option labels and their ids in two parallel vectors, plus the selected index, which
 * move wraps and selectedId turns into an id.
 */
import java.util.Vector;

/**
 * The options of the main menu and which one is selected; GameScreen paints it.
 */
public final class Menu {

    /**
     * labels and ids grow together in addOption, so one index names the same option in both.
     */
    final Vector labels = new Vector();
    private final Vector ids = new Vector();
    int selected;

    /**
     * No option here has an icon of its own: the selected one shows GameScreen's menuIcon.
     */
    public final void addOption(final String label, final Sprite icon, final int id) {
        this.labels.addElement(label);
        this.ids.addElement(new Integer(id));
    }

    /**
     * Moves the selection by step, wrapping at both ends.
     */
    final void move(final int step) {
        // Adding the size before the modulo keeps a negative step in range: with 3 options,
        // selected 0 and step -1 gives (0 - 1 + 3) % 3 = 2.
        this.selected = (this.selected + step + this.labels.size()) % this.labels.size();
    }

    final int selectedId() {
        return ((Integer) this.ids.elementAt(this.selected)).intValue();
    }
}
