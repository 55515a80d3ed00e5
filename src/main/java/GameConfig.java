/**
 * The game's data: where each item sits in the two sprite sheets, and the saved stats.
 */
public final class GameConfig implements ScreenFactory {

    // fruitbomb1.png: rows of 16 by 16 cells.
    public static final int playerWidth = 16;
    public static final int playerHeight = 16;
    /**
     * Pixel corners in the sheet: blockX 48 and blockY 0 make the fourth cell of the top row,
     * since every cell is 16 wide.
     */
    public static final int blockX = 48;
    public static final int blockY = 0;
    public static final int blockWidth = 16;
    public static final int blockHeight = 16;
    public static final int graveX = 64;
    public static final int graveY = 0;
    public static final int graveWidth = 16;
    public static final int graveHeight = 16;
    public static final int enemy1Y = 16;
    public static final int enemy1Width = 16;
    public static final int enemy1Height = 16;
    public static final int enemy2X = 48;
    public static final int enemy2Y = 16;
    public static final int enemy2Width = 16;
    public static final int enemy2Height = 16;
    /**
     * anim1 starts the third row (y 32) and anim2 the fourth (y 48), both at the left edge.
     */
    public static final int anim1X = 0;
    public static final int anim1Y = 32;
    public static final int anim1Width = 16;
    public static final int anim1Height = 16;
    public static final int anim2X = 0;
    public static final int anim2Y = 48;
    public static final int anim2Width = 16;
    public static final int anim2Height = 16;
    public static final int enemy4X = 48;
    public static final int enemy4Y = 48;
    public static final int enemy4Width = 16;
    public static final int enemy4Height = 16;
    // fruitbomb2.png: rows of 16 by 16 cells.
    public static final int enemy3Width = 16;
    public static final int enemy3Height = 16;
    public static final int anim3X = 48;
    public static final int anim3Y = 0;
    public static final int anim3Width = 16;
    public static final int anim3Height = 16;
    /**
     * fireX 96 is the seventh cell of the top row.
     */
    public static final int fireX = 96;
    public static final int fireY = 0;
    public static final int fireWidth = 16;
    public static final int fireHeight = 16;
    public static final int powerupY = 16;
    public static final int powerupWidth = 16;
    public static final int powerupHeight = 16;
    public static final int beanY = 32;
    public static final int beanWidth = 16;
    public static final int beanHeight = 16;
    /**
     * 128, 32 is the ninth cell of the third row.
     */
    public static final int extraLifeX = 128;
    public static final int extraLifeY = 32;
    public static final int extraLifeWidth = 16;
    public static final int extraLifeHeight = 16;
    public static final int anim4Y = 48;
    public static final int anim4Width = 16;
    public static final int anim4Height = 16;
    // Only game play would fill these.
    public static javax.microedition.lcdui.Image cachedFruitImage;
    public static javax.microedition.lcdui.Image cachedBombImage;
    /**
     * The only stat-like value with a starting value; loadStats does not touch it.
     */
    public static int unitsPerFoot = 10;
    /**
     * Each of the stats below matches one index of the saved record, in declaration order.
     */
    public static int highestPoint;
    public static int biggestFart;
    public static int powerupsUnlocked;
    public static int nextPowerupScore;
    public static int maxPowerups;
    public static int nextMaxPowerupsHeight;
    public static int maxLives;
    public static int nextLifeScore;
    public static int maxBeans;
    public static int nextBeanHeight;

    /**
     * The screen argument is not kept.
     */
    public GameConfig(final FruitBombScreen screen) {
    }

    /**
     * Reads the stats from record 1 of the "stats" store, in the order they are declared.
     */
    public static final void loadStats() {
        // readInts always returns at least 10 ints. All of them stay 0 when the store or its
        // record is missing, and ints after the tenth are ignored. Reordering these assignments
        // would give saved values to the wrong stats.
        final int[] stats = GameUtil.readInts("stats", 10);
        GameConfig.highestPoint = stats[0];
        GameConfig.biggestFart = stats[1];
        GameConfig.powerupsUnlocked = stats[2];
        GameConfig.nextPowerupScore = stats[3];
        GameConfig.maxPowerups = stats[4];
        GameConfig.nextMaxPowerupsHeight = stats[5];
        GameConfig.maxLives = stats[6];
        GameConfig.nextLifeScore = stats[7];
        GameConfig.maxBeans = stats[8];
        GameConfig.nextBeanHeight = stats[9];
    }
}
