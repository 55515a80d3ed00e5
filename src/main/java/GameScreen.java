/*
 * Runs a game canvas through a small state machine. onEnter loads resources and enters the splash
 * state; endSplash builds the title and the menu; choosing Instructions swaps in a scrolling page;
 * in any other state keys go to the subclass. The loop thread calls tick, the system calls
 * keyPressed and paint, and all three are synchronized on the screen, so a key, a tick and a paint
 * never interleave. Layout values are static and shared: the constructor picks unitSize from the
 * screen height, and configureLayout runs once layoutOffset is known. Texts come from a key table
 * read once, on first use.
 */
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The screen framework: the splash, the main menu with its base options (Instructions, Sound,
 * Exit), the instructions page and the scene, which is ticked and painted every frame. The
 * subclass fills in the hooks and may add options of its own.
 */
public abstract class GameScreen extends Canvas {

    /**
     * Step used for layout and for scrolling, chosen by the constructor from UNIT_SIZES.
     */
    public static int unitSize;
    public static int padding;
    public static int layoutHeight;
    /**
     * Height of one menu font line, set in onEnter; the menu and the instruction page start below
     * it.
     */
    public static int layoutOffset;
    /**
     * Red, green and blue, each from 0 to 255, used to clear the screen on every paint.
     */
    public static int[] backgroundColor = { 0, 0, 0 };
    public static int menuAlignment;
    public static int menuStyle;
    public static boolean showArrows;
    public static boolean showIcon;
    public static boolean showVersion;
    public static boolean soundEnabled;
    public static int volume;
    public static String splashImage;
    public static int arrowDepth = 100;
    private static final int[] UNIT_SIZES = { 8, 12, 18, 24, 36, 48, 72 };
    private static final int SPLASH_STATE = 1;
    private static final int MENU_STATE = 2;
    private static final int INSTRUCTIONS_STATE = 3;
    private static final int INSTRUCTIONS_OPTION = 1;
    private static final int SOUND_OPTION = 2;
    private static final int EXIT_OPTION = 3;
    private static final int SPLASH_TICKS = 40;
    /**
     * Shared by every screen and filled by getText on first use.
     */
    private static Hashtable texts;

    protected final GameUtil owner;
    public final NodeGroup scene = new NodeGroup();
    public int screenState;
    public ScreenFactory runningGame;
    public Sprite[] arrowSprites;
    public Sprite menuIcon;
    public BitmapFont menuFont;
    public int[] highScores;
    Menu menu;
    private Image splash;
    private int splashTicks;
    NodeGroup page;
    private SpriteNode backLabel;

    /**
     * A width or height of -1 takes the canvas size.
     */
    public GameScreen(final GameUtil owner, final int width, final int height) {
        this.owner = owner;
        this.setFullScreenMode(true);
        GameUtil.screenWidth = width == -1 ? this.getWidth() : width;
        GameUtil.screenHeight = height == -1 ? this.getHeight() : height;
        Layer.height = GameUtil.screenHeight;
        GameScreen.unitSize = GameScreen.UNIT_SIZES[0];
        // Takes the largest size not above a 26th of the screen height. A 320 pixel screen gives
        // 12 (12 is at most 12, 18 is more). Heights under 312 keep 8, the first entry, which
        // applies even when it is larger.
        for (int i = 1; i < GameScreen.UNIT_SIZES.length && GameScreen.UNIT_SIZES[i] <= GameUtil.screenHeight / 26; ++i) {
            GameScreen.unitSize = GameScreen.UNIT_SIZES[i];
        }
    }

    public abstract void loadFont();

    protected abstract void configureLayout();

    public abstract void loadArrowImages();

    public abstract void buildTitleScreen();

    public abstract void buildOptions(final Menu menu);

    public abstract boolean activateOption(final int option);

    public abstract void handleKey(final int keyCode);

    public abstract SpriteNode createNode(final String tag);

    public abstract void restartTheme();

    public abstract void releaseBackground();

    public abstract String getTitle();

    /**
     * Loads what the screen needs, then shows the splash until a key or about two seconds pass.
     */
    public void onEnter() {
        this.loadFont();
        // loadFont must set menuFont first. layoutOffset then becomes one line of that font, and
        // configureLayout runs after it so it can use the value.
        GameScreen.layoutOffset = this.menuFont.ascent + this.menuFont.descent;
        this.configureLayout();
        this.loadArrowImages();
        // At least one int, left at 0 when nothing has been saved.
        this.highScores = GameUtil.readInts("highscores", 1);
        try {
            this.splash = GameUtil.loadImage(GameScreen.splashImage);
            // The state becomes splash only once the image has loaded, so paint never draws a
            // missing splash; on failure the menu shows at once.
            this.screenState = GameScreen.SPLASH_STATE;
        } catch (IOException ex) {
            ex.printStackTrace();
            this.endSplash();
        }
    }

    private void endSplash() {
        this.buildTitleScreen();
        this.showMenu();
    }

    /**
     * Drops the splash image.
     */
    public void releaseImages() {
        this.splash = null;
    }

    public final String getSound(final String name) {
        // Only builds the resource path, so "theme" gives "/theme.mid"; nothing is played.
        return "/" + name + ".mid";
    }

    public static final void playSound(final String sound, final int loops) {
        if (GameScreen.soundEnabled) {
            GameUtil.soundPlayer.play(sound, loops);
        }
    }

    /**
     * The text of a key in /texts.txt; a missing key returns the key.
     */
    public final String getText(final String key) {
        if (GameScreen.texts == null) {
            // Read only once: even an empty table is never reloaded.
            GameScreen.texts = GameScreen.readTexts();
        }
        final String text = (String) GameScreen.texts.get(key);
        return text == null ? key : text;
    }

    private static Hashtable readTexts() {
        final Hashtable table = new Hashtable();
        try {
            final InputStreamReader reader = new InputStreamReader(GameScreen.class.getResourceAsStream("/texts.txt"), "UTF-8");
            final StringBuffer buffer = new StringBuffer();
            for (int c = reader.read(); c != -1; c = reader.read()) {
                buffer.append((char) c);
            }
            reader.close();
            final Vector lines = GameUtil.split(buffer.toString(), '\n');
            for (int i = 0; i < lines.size(); ++i) {
                final String line = ((String) lines.elementAt(i)).trim();
                final int equals = line.indexOf('=');
                // Splits at the first '=', so a value may contain '=', and a line that begins with
                // '=' is skipped. A repeated key keeps its last value, and trim also removes the
                // '\r' of CRLF line ends.
                if (equals > 0) {
                    table.put(line.substring(0, equals), line.substring(equals + 1));
                }
            }
        } catch (IOException ex) {
            // Every failure comes before parsing, so the table returned is empty and getText then
            // returns each key itself.
            ex.printStackTrace();
        }
        return table;
    }

    /**
     * Body text: centred and wrapped a unit short of both screen edges.
     */
    public final TextStyle getTextStyle() {
        // unitSize << 1 is twice unitSize: a 240 pixel wide screen with unitSize 12 gives a wrap
        // width of 216.
        return new TextStyle(2, GameUtil.screenWidth - (GameScreen.unitSize << 1), GameScreen.padding);
    }

    /**
     * The back label, in the top right corner: the soft-key row above the menu area.
     */
    public final SpriteNode createBackLabel() {
        // Only the most recent label is kept, and closeSubScreen detaches that one.
        this.backLabel = new SpriteNode(new Sprite(new TextLabel(this.menuFont, this.getTextStyle(), this.getText("M_BACK"), null)));
        this.backLabel.setRight(GameUtil.screenWidth - GameScreen.padding);
        this.backLabel.setTop(0);
        return this.backLabel;
    }

    public final void closeSubScreen() {
        this.backLabel.detach();
    }

    public final void showMenu() {
        // A new Menu each time, so the base options always come first with ids 1 to 3, and the
        // subclass's options follow them.
        this.menu = new Menu();
        this.menu.addOption(this.getText("M_INSTRUCTIONS"), null, GameScreen.INSTRUCTIONS_OPTION);
        this.menu.addOption(this.soundLabel(), null, GameScreen.SOUND_OPTION);
        this.menu.addOption(this.getText("M_EXIT"), null, GameScreen.EXIT_OPTION);
        this.buildOptions(this.menu);
        this.screenState = GameScreen.MENU_STATE;
    }

    private String soundLabel() {
        return this.getText(GameScreen.soundEnabled ? "M_SOUND_ON" : "M_SOUND_OFF");
    }

    private void select(final int option) {
        switch (option) {
            case INSTRUCTIONS_OPTION: {
                this.showInstructions();
                break;
            }
            case SOUND_OPTION: {
                // Turning sound on restarts the theme and turning it off stops the player. The
                // label is replaced in place at menu.selected, which is this option's row because
                // FIRE has just chosen it.
                GameScreen.soundEnabled = !GameScreen.soundEnabled;
                if (GameScreen.soundEnabled) {
                    this.restartTheme();
                } else {
                    GameUtil.soundPlayer.stop();
                }
                this.menu.labels.setElementAt(this.soundLabel(), this.menu.selected);
                break;
            }
            case EXIT_OPTION: {
                // Images are released first. destroyApp then stops the sound and the loop, and
                // notifyDestroyed tells the host the MIDlet has finished.
                this.releaseBackground();
                this.releaseImages();
                this.owner.destroyApp(true);
                this.owner.notifyDestroyed();
                break;
            }
            default: {
                this.activateOption(option);
                break;
            }
        }
    }

    /**
     * The lines of M_INSTRUCTIONS_TEXT stacked top-down and centred: a line in angle brackets is
     * the subclass's preview node for that tag, any other a label.
     */
    private void showInstructions() {
        this.screenState = GameScreen.INSTRUCTIONS_STATE;
        this.page = new NodeGroup();
        // Lines are split on '|', not on newlines.
        final Vector lines = GameUtil.split(this.getText("M_INSTRUCTIONS_TEXT"), '|');
        int top = GameScreen.layoutOffset;
        for (int i = 0; i < lines.size(); ++i) {
            final String line = (String) lines.elementAt(i);
            // A tag line must both start with '<' and end with '>'. createNode receives it with
            // the brackets, and a null result drops that line from the page.
            final SpriteNode node = line.startsWith("<") && line.endsWith(">") ? this.createNode(line) : new SpriteNode(new Sprite(new TextLabel(this.menuFont, this.getTextStyle(), line, null)));
            if (node != null) {
                node.position[0] = GameUtil.screenWidth / 2;
                node.setTop(top);
                // Each node is centred at half the screen width and sits padding below the bottom
                // of the node before it.
                top += node.getBounds()[3] + GameScreen.padding;
                this.page.add(node);
            }
        }
        // The page is a group of its own, so scrolling changes only its position while the back
        // label stays where it is.
        this.scene.add(this.page);
        this.scene.add(this.createBackLabel());
    }

    protected final synchronized void keyPressed(final int keyCode) {
        // getGameAction maps the raw code to UP, DOWN, FIRE and so on, so both keypad and arrow
        // keys work; handleKey still receives the raw code.
        final int action = this.getGameAction(keyCode);
        switch (this.screenState) {
            case SPLASH_STATE: {
                this.endSplash();
                break;
            }
            case MENU_STATE: {
                if (action == Canvas.UP) {
                    this.menu.move(-1);
                } else if (action == Canvas.DOWN) {
                    this.menu.move(1);
                } else if (action == Canvas.FIRE) {
                    this.select(this.menu.selectedId());
                }
                break;
            }
            case INSTRUCTIONS_STATE: {
                if (action == Canvas.UP) {
                    // UP moves the page down one unit, bringing the content above into view; DOWN
                    // does the reverse.
                    this.page.position[1] += GameScreen.unitSize;
                } else if (action == Canvas.DOWN) {
                    this.page.position[1] -= GameScreen.unitSize;
                } else {
                    // Any other key closes the page: it leaves the scene, the back label is
                    // detached and a new menu is built.
                    this.page.detach();
                    this.releaseImages();
                    this.closeSubScreen();
                    this.showMenu();
                }
                break;
            }
            default: {
                this.handleKey(keyCode);
                break;
            }
        }
    }

    final synchronized void tick() {
        // Besides ending on any key, the splash ends by itself after SPLASH_TICKS ticks, about two
        // seconds at 50 ms per tick. The scene ticks in every state.
        if (this.screenState == GameScreen.SPLASH_STATE && ++this.splashTicks >= GameScreen.SPLASH_TICKS) {
            this.endSplash();
        }
        this.scene.tick();
    }

    protected final synchronized void paint(final Graphics g) {
        g.setColor(GameScreen.backgroundColor[0], GameScreen.backgroundColor[1], GameScreen.backgroundColor[2]);
        g.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        if (this.screenState == GameScreen.SPLASH_STATE) {
            g.drawImage(this.splash, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        // The scene is painted first and the menu over it, so the menu text stays on top.
        this.scene.paint(0, 0, g);
        if (this.screenState == GameScreen.MENU_STATE) {
            this.paintMenu(g);
        }
    }

    /**
     * The title, then the options a row each, centred in the layout area below layoutOffset,
     * with the arrows above and below the options and the icon beside the selected one.
     */
    private void paintMenu(final Graphics g) {
        // No wrap limit, so each label stays on one line; the alignment is menuAlignment with the
        // 32 bit set.
        final TextStyle style = new TextStyle(GameScreen.menuAlignment | 32, Integer.MAX_VALUE, 0);
        final int rowHeight = this.menuFont.ascent + this.menuFont.descent + GameScreen.padding;
        final int count = this.menu.labels.size();
        int x = GameUtil.screenWidth / 2;
        if (GameScreen.menuAlignment == 0) {
            x = GameScreen.unitSize;
        } else if (GameScreen.menuAlignment == 1) {
            x = GameUtil.screenWidth - GameScreen.unitSize;
        }
        // The block is count + 3 rows high: the title, a row for the up arrow, the options, then a
        // row for the down arrow. With a layoutHeight of 200, a rowHeight of 20 and four options
        // it is 140 high and starts 30 below layoutOffset.
        final int top = GameScreen.layoutOffset + (GameScreen.layoutHeight - (count + 3) * rowHeight) / 2;
        this.menuFont.draw(g, this.getTitle(), x, top, style);
        if (GameScreen.showArrows) {
            GameScreen.paintAt(this.arrowSprites[0], GameUtil.screenWidth / 2, top + rowHeight * 3 / 2, g);
            GameScreen.paintAt(this.arrowSprites[2], GameUtil.screenWidth / 2, top + rowHeight * (count + 2) + rowHeight / 2, g);
        }
        for (int i = 0; i < count; ++i) {
            final String label = (String) this.menu.labels.elementAt(i);
            final int y = top + rowHeight * (i + 2);
            this.menuFont.draw(g, label, x, y, style);
            if (GameScreen.showIcon && i == this.menu.selected) {
                final int width = this.menuFont.measure(label, style);
                // The label's left edge for each alignment: x itself, x minus the width, or x
                // minus half of it.
                final int left = x - (GameScreen.menuAlignment == 2 ? width / 2 : GameScreen.menuAlignment == 1 ? width : 0);
                // The icon is centred half its width plus padding to the left of the label, and
                // half a row below y.
                GameScreen.paintAt(this.menuIcon, left - GameScreen.padding - this.menuIcon.getRect()[2] / 2, y + rowHeight / 2, g);
            }
        }
    }

    private static void paintAt(final Sprite sprite, final int x, final int y, final Graphics g) {
        // A throwaway node on each call paints the sprite at exact coordinates without adding it
        // to the scene.
        final SpriteNode node = new SpriteNode(sprite);
        node.position[0] = x;
        node.position[1] = y;
        node.paint(0, 0, g);
    }
}
