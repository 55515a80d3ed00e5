/*
 * Builds the menu side of the game. The constructor fixes shared screen settings and the arrow
 * cell size from the unit size, buildTitleScreen stages the sliding, bouncing title art, and
 * createNode turns instruction tags into preview nodes cut from two sprite sheets. Option 1024
 * opens a stats view of five pages, and its state lives in fields that activateOption must create
 * before handleKey, buildStatsText or drawStatsPanel use them: the three panel groups, the page
 * index and the off-screen buffer. Each page is rebuilt as text nodes in statsPanel and then
 * drawn, frame first, into the buffer that scorePanel shows. Leaving the view drops the buffer and
 * its graphics.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FruitBombScreen extends GameScreen {

    /**
     * Pixel size of one cell in arrows.png. The constructor sets it only for the listed unit
     * sizes, and since it is static it is shared by all instances.
     */
    private static int cellWidth;
    private static int cellHeight;
    public BitmapFont font;
    private Image buffer;
    private Graphics bufferGraphics;
    private Sprite backgroundSprite;
    /**
     * Top of the next stat line inside statsPanel. addStatLine moves it down, and buildStatsText
     * resets it to zero.
     */
    private int textY;
    /**
     * The gap advanceLine adds. addStatLine sets it to half a unit, so it is zero until the first
     * line has been added.
     */
    private int lineGap;
    /**
     * The stats page shown, from 0 to 4. handleKey wraps it at both ends.
     */
    private int selectedIndex;
    /**
     * Holds the text nodes of the current page. Its bounds size both the frame and the buffer.
     */
    private NodeGroup statsPanel;
    /**
     * Shows the buffer sprite. Each drawStatsPanel call resets its bounds.
     */
    private NodeGroup scorePanel;
    /**
     * Root of the stats view. It is added to the scene on open and detached on close.
     */
    private NodeGroup contentPanel;
    /**
     * Sprite sheets for the instruction previews. They are loaded on the first createNode and
     * dropped by releaseImages.
     */
    private Image fruitImage;
    private Image bombImage;
    /**
     * Right edge of the last item added to itemGroup. addItem places the next item after it.
     */
    private int itemGroupX;
    private NodeGroup itemGroup;

    public FruitBombScreen() {
        // The GameScreen settings written here are static, so they apply to every screen that
        // reads them, not only this one.
        super(GameUtil.getOwner(), -1, -1);
        GameScreen.menuStyle = 3;
        GameScreen.soundEnabled = true;
        GameScreen.volume = 100;
        GameScreen.menuAlignment = 2;
        GameScreen.showVersion = false;
        GameScreen.backgroundColor = new int[]{0x0, 0x0, 0x80};
        GameScreen.showArrows = true;
        GameScreen.showIcon = true;
        // Only these seven unit sizes set the padding and the arrow cell size. Any other size
        // leaves both as they were.
        switch (GameScreen.unitSize) {
            case 8: {
                GameScreen.padding = 1;
                FruitBombScreen.cellWidth = 9;
                FruitBombScreen.cellHeight = 9;
                break;
            }
            case 12: {
                GameScreen.padding = 3;
                FruitBombScreen.cellWidth = 13;
                FruitBombScreen.cellHeight = 13;
                break;
            }
            case 18: {
                GameScreen.padding = 3;
                FruitBombScreen.cellWidth = 17;
                FruitBombScreen.cellHeight = 17;
                break;
            }
            case 24: {
                GameScreen.padding = 6;
                FruitBombScreen.cellWidth = 21;
                FruitBombScreen.cellHeight = 21;
                break;
            }
            case 36: {
                GameScreen.padding = 10;
                FruitBombScreen.cellWidth = 34;
                FruitBombScreen.cellHeight = 34;
                break;
            }
            case 48: {
                GameScreen.padding = 12;
                FruitBombScreen.cellWidth = 42;
                FruitBombScreen.cellHeight = 42;
                break;
            }
            case 72: {
                GameScreen.padding = 20;
                FruitBombScreen.cellWidth = 68;
                FruitBombScreen.cellHeight = 68;
                break;
            }
        }
        // The volume was set just above, so the player starts at 100.
        GameUtil.soundPlayer.setVolume(GameScreen.volume);
        try {
            // The size-dependent choice is switched off; the fixed font is always used.
            if ("/TeachersPetBold8px.gfnt".equals("")) {
                String fontPath = null;
                switch (GameScreen.unitSize) {
                    case 24: {
                        fontPath = "/MaxxiBold20px.gfnt";
                        break;
                    }
                    case 18: {
                        fontPath = "/TeachersPetBold8px.gfnt";
                        break;
                    }
                    case 36: {
                        fontPath = "/Gothic821_22px.gfnt";
                        break;
                    }
                    case 72: {
                        fontPath = "/Gothic821_52px.gfnt";
                        break;
                    }
                    default: {
                        fontPath = "/Gothic821_32px.gfnt";
                        break;
                    }
                }
                this.font = new BitmapFont(fontPath);
            } else {
                this.font = new BitmapFont("/TeachersPetBold8px.gfnt");
            }
        } catch (Exception exc) {
            // If the font cannot be loaded, the trace is printed and font stays null.
            exc.printStackTrace();
        }
        GameScreen.splashImage = "splash_2.jpg";
    }

    public final void onEnter() {
        super.onEnter();
    }


    public final void releaseImages() {
        // Dropping both sheet references makes the next createNode load them again or take
        // GameConfig's cached pair.
        super.releaseImages();
        System.out.println("Flushing instructions");
        this.fruitImage = null;
        this.bombImage = null;
    }

    // Builds the preview node for an instruction tag such as "<beans>"; null for unknown tags.
    public final SpriteNode createNode(final String name) {
        // The sheets are fetched once per screen, and GameConfig's cached pair is used instead of
        // the files when it is present.
        if (this.fruitImage == null) {
            try {
                if (GameConfig.cachedFruitImage == null) {
                    this.fruitImage = GameUtil.loadImage("fruitbomb1.png");
                    this.bombImage = GameUtil.loadImage("fruitbomb2.png");
                } else {
                    this.fruitImage = GameConfig.cachedFruitImage;
                    this.bombImage = GameConfig.cachedBombImage;
                }
            } catch (Exception ex) {
            }
        }
        // Every sprite is cut here whatever the tag. Only the ones the tag needs end up in the
        // returned node.
        final Image fruitImage = this.fruitImage;
        final Sprite playerSprite;
        (playerSprite = new Sprite(fruitImage, 0, 0, GameConfig.playerWidth, GameConfig.playerHeight, 3)).setFrameDelay(2);
        playerSprite.setPlayMode(1);
        final Sprite blockSprite = new Sprite(fruitImage, GameConfig.blockX, GameConfig.blockY, GameConfig.blockWidth, GameConfig.blockHeight, 1);
        final Sprite enemySprite1;
        (enemySprite1 = new Sprite(fruitImage, 0, GameConfig.enemy1Y, GameConfig.enemy1Width, GameConfig.enemy1Height, 3)).setFrameDelay(2);
        enemySprite1.setPlayMode(1);
        final Sprite enemySprite2;
        (enemySprite2 = new Sprite(fruitImage, GameConfig.enemy2X, GameConfig.enemy2Y, GameConfig.enemy2Width, GameConfig.enemy2Height, 3)).setFrameDelay(2);
        enemySprite2.setPlayMode(1);
        // This sprite starts four frame widths right of anim1X, so a width of 16 places it at
        // anim1X + 64.
        final Sprite animSprite1;
        (animSprite1 = new Sprite(fruitImage, GameConfig.anim1X + (GameConfig.anim1Width << 2), GameConfig.anim1Y, GameConfig.anim1Width, GameConfig.anim1Height, 3)).setFrameDelay(1);
        animSprite1.setPlayMode(1);
        final Sprite animSprite2;
        (animSprite2 = new Sprite(fruitImage, GameConfig.anim2X, GameConfig.anim2Y, GameConfig.anim2Width, GameConfig.anim2Height, 3)).setFrameDelay(2);
        animSprite2.setPlayMode(1);
        final Sprite enemySprite4;
        (enemySprite4 = new Sprite(fruitImage, GameConfig.enemy4X, GameConfig.enemy4Y, GameConfig.enemy4Width, GameConfig.enemy4Height, 3)).setFrameDelay(2);
        enemySprite4.setPlayMode(1);
        final Sprite graveSprite = new Sprite(fruitImage, GameConfig.graveX, GameConfig.graveY, GameConfig.graveWidth, GameConfig.graveHeight, 1);
        final Image bombImage = this.bombImage;
        // Its frames are the eight power-up icons, which the single-icon tags further down pick by
        // index 0 to 7.
        final Sprite powerupSprite;
        (powerupSprite = new Sprite(bombImage, 0, GameConfig.powerupY, GameConfig.powerupWidth, GameConfig.powerupHeight, 9, 15, 8)).setFrameDelay(24);
        final Sprite extraLifeSprite = new Sprite(bombImage, GameConfig.extraLifeX, GameConfig.extraLifeY, GameConfig.extraLifeWidth, GameConfig.extraLifeHeight, 1);
        final Sprite[] beanSprites = new Sprite[4];
        // The multiplication binds tighter than the shift, so bean i starts at 2·i·beanWidth. With
        // a width of 10, the four beans start at 0, 20, 40 and 60, which leaves room for each
        // bean's two frames.
        for (int i = 0; i < 4; ++i) {
            (beanSprites[i] = new Sprite(bombImage, 0 + (GameConfig.beanWidth * i << 1), GameConfig.beanY, GameConfig.beanWidth, GameConfig.beanHeight, 2)).setFrameDelay(3);
        }
        final Sprite fireSprite;
        (fireSprite = new Sprite(bombImage, GameConfig.fireX, GameConfig.fireY, GameConfig.fireWidth, GameConfig.fireHeight, 3)).setPlayMode(1);
        fireSprite.setFrameDelay(2);
        final Sprite enemySprite3;
        (enemySprite3 = new Sprite(bombImage, 0, 0, GameConfig.enemy3Width, GameConfig.enemy3Height, 3)).setFrameDelay(2);
        enemySprite3.setPlayMode(1);
        final Sprite animSprite3;
        (animSprite3 = new Sprite(bombImage, GameConfig.anim3X, GameConfig.anim3Y, GameConfig.anim3Width, GameConfig.anim3Height, 3)).setFrameDelay(2);
        animSprite3.setPlayMode(1);
        final Sprite animSprite4;
        (animSprite4 = new Sprite(bombImage, 0, GameConfig.anim4Y, GameConfig.anim4Width, GameConfig.anim4Height, 3)).setFrameDelay(2);
        animSprite4.setPlayMode(1);
        if (name.equals("<fartypants>")) {
            return new SpriteNode(playerSprite);
        }
        if (name.equals("<beans>")) {
            // The row is built in itemGroup and then wrapped in a new group. resetItemGroup
            // replaces the field rather than emptying it, so a later row does not touch this one.
            final NodeGroup group = new NodeGroup();
            this.resetItemGroup();
            this.addItem(new SpriteNode(beanSprites[0]));
            this.addItem(new SpriteNode(beanSprites[1]));
            this.addItem(new SpriteNode(beanSprites[2]));
            this.addItem(new SpriteNode(beanSprites[3]));
            // Aligns the row's bottom edge with the wrapper's origin.
            this.itemGroup.setBottom(0);
            group.add(this.itemGroup);
            return group;
        }
        if (name.equals("<fire>")) {
            return new SpriteNode(fireSprite);
        }
        if (name.equals("<powerup_block>")) {
            // Each block tag pairs the shared block sprite with its item sprite in one group.
            final NodeGroup group = new NodeGroup();
            group.add(new SpriteNode(blockSprite));
            group.add(new SpriteNode(powerupSprite));
            return group;
        }
        if (name.equals("<extra_life_block>")) {
            final NodeGroup group = new NodeGroup();
            group.add(new SpriteNode(blockSprite));
            group.add(new SpriteNode(extraLifeSprite));
            return group;
        }
        if (name.equals("<grave>")) {
            return new SpriteNode(graveSprite);
        }
        if (name.equals("<enemies>")) {
            final NodeGroup group = new NodeGroup();
            this.resetItemGroup();
            this.addItem(new SpriteNode(enemySprite1));
            this.addItem(new SpriteNode(enemySprite2));
            this.addItem(new SpriteNode(enemySprite3));
            this.addItem(new SpriteNode(enemySprite4));
            this.itemGroup.setBottom(0);
            group.add(this.itemGroup);
            return group;
        }
        if (name.equals("<flametoss>")) {
            // Each power-up tag gets a still sprite made from one frame of the power-up sheet,
            // from frame 0 for <flametoss> up to frame 7 for <jetboots>.
            return new SpriteNode(new Sprite(powerupSprite.getFrame(0)));
        }
        if (name.equals("<bubble>")) {
            return new SpriteNode(new Sprite(powerupSprite.getFrame(1)));
        }
        if (name.equals("<deathball>")) {
            return new SpriteNode(new Sprite(powerupSprite.getFrame(2)));
        }
        if (name.equals("<freeze>")) {
            return new SpriteNode(new Sprite(powerupSprite.getFrame(3)));
        }
        if (name.equals("<invincibility>")) {
            return new SpriteNode(new Sprite(powerupSprite.getFrame(4)));
        }
        if (name.equals("<beandrop>")) {
            return new SpriteNode(new Sprite(powerupSprite.getFrame(5)));
        }
        if (name.equals("<firestorm>")) {
            return new SpriteNode(new Sprite(powerupSprite.getFrame(6)));
        }
        if (name.equals("<jetboots>")) {
            return new SpriteNode(new Sprite(powerupSprite.getFrame(7)));
        }
        // Any tag not matched above yields null.
        return null;
    }

    /**
     * Starts a fresh row. It must run before addItem, which uses itemGroup and itemGroupX.
     */
    private final NodeGroup resetItemGroup() {
        this.itemGroupX = 0;
        return this.itemGroup = new NodeGroup();
    }

    // Lays items out left to right and keeps the row centred.
    private final void addItem(final SpriteNode spriteNode) {
        this.itemGroup.add(spriteNode);
        // Each item, including the first, gets a quarter-unit gap on its left. With a unit of 24
        // and items 20 wide, the first item spans 6 to 26 and the row moves to −13. The second
        // spans 32 to 52 and the row moves to −26, so the span from 0 to 52 sits centred on zero.
        spriteNode.setLeft(this.itemGroupX + GameScreen.unitSize / 4);
        this.itemGroupX = spriteNode.getRight();
        this.itemGroup.position[0] = 0 - this.itemGroupX / 2;
    }

    public final ScreenFactory newScreenState() {
        // Each call returns a new GameConfig bound to this screen.
        return new GameConfig(this);
    }

    public final void buildTitleScreen() {
        // The theme starts before any image loads, so it plays even if loading fails below.
        GameScreen.playSound(super.getSound("theme"), 0);
        try {
            final ImageLayer imageLayer = new ImageLayer(GameUtil.loadImage("menubg.jpg"));
            this.backgroundSprite = new Sprite(imageLayer);
            final SpriteNode background;
            (background = new SpriteNode(this.backgroundSprite)).position[0] = GameUtil.screenWidth / 2;
            background.setTop(0);
            // Inserting at index 0 makes the background the first node in the scene's list.
            this.scene.insert(background, 0);
            // The slide distance is four units, for example 96 pixels for a unit of 24.
            final int slideOffset = GameScreen.unitSize << 2;
            final Sprite logoSprite = new Sprite(GameUtil.loadImage("fp_menu.png"));
            final SpriteNode logo;
            (logo = new SpriteNode(logoSprite)).position[0] = GameUtil.screenWidth / 2;
            // topY and bottomY centre the logo on the quarter and three-quarter marks of the
            // screen height. For a height of 320 and a logo 40 tall, topY is 60 and bottomY is
            // 220.
            final int topY = GameUtil.screenHeight / 4 - logoSprite.getRect()[3] / 2;
            final int bottomY = GameUtil.screenHeight / 4 + GameUtil.screenHeight / 2 - logoSprite.getRect()[3] / 2;
            logo.setTop(topY);
            this.scene.add(logo);
            final Effect logoBounce;
            (logoBounce = new BounceEffect(logo)).setProperty(3, 0);
            // The three bounce effects share these settings and differ only in property 3.
            logoBounce.setProperty(21100213, GameUtil.toFixed(bottomY));
            logoBounce.setProperty(21100210, GameUtil.toFixed(GameScreen.unitSize) / 36);
            logoBounce.setProperty(21100212, GameUtil.toFixed(GameScreen.unitSize));
            logoBounce.setProperty(21100214, 127);
            logoBounce.setProperty(21100211, 0);
            logo.addEffect(logoBounce);
            // The logo, jumper and dropper each get a motion effect built the same way from the
            // unit size, the slide distance and the screen width plus half the node's own width.
            final Effect logoMotion;
            (logoMotion = new MotionEffect(logo, 15)).setProperty(3, 0 - GameScreen.unitSize / 4);
            logoMotion.setProperty(1, 0 - slideOffset);
            logoMotion.setProperty(0, GameUtil.screenWidth + logo.getBounds()[2] / 2);
            logoMotion.setProperty(4, 7);
            logoMotion.setProperty(10220222, 0);
            logo.setEffect(logoMotion);
            // This edge is read after the logo's effects are attached. The jumper is then placed
            // one unit to its right.
            final int logoRight = logo.getRight();
            final Sprite jumperSprite = new Sprite(GameUtil.loadImage("menu_jumper.png"));
            final SpriteNode jumper;
            (jumper = new SpriteNode(jumperSprite)).setLeft(logoRight + GameScreen.unitSize);
            // The jumper starts halfway between topY and bottomY, which is 140 in the example
            // above.
            jumper.setTop(topY + (bottomY - topY) / 2);
            this.scene.insert(jumper, 100);
            final Effect jumperBounce;
            (jumperBounce = new BounceEffect(jumper)).setProperty(3, GameScreen.unitSize / 2);
            jumperBounce.setProperty(21100213, GameUtil.toFixed(bottomY));
            jumperBounce.setProperty(21100210, GameUtil.toFixed(GameScreen.unitSize) / 36);
            jumperBounce.setProperty(21100212, GameUtil.toFixed(GameScreen.unitSize));
            jumperBounce.setProperty(21100214, 127);
            jumperBounce.setProperty(21100211, 0);
            jumper.addEffect(jumperBounce);
            final Effect jumperMotion;
            (jumperMotion = new MotionEffect(jumper, 15)).setProperty(3, 0 - GameScreen.unitSize / 4);
            jumperMotion.setProperty(1, 0 - slideOffset);
            jumperMotion.setProperty(0, GameUtil.screenWidth + jumper.getBounds()[2] / 2);
            jumperMotion.setProperty(4, 7);
            jumperMotion.setProperty(10220222, 0);
            jumper.setEffect(jumperMotion);
            final int jumperRight = jumper.getRight();
            final Sprite dropperSprite = new Sprite(GameUtil.loadImage("menu_dropper.png"));
            final SpriteNode dropper;
            (dropper = new SpriteNode(dropperSprite)).setLeft(jumperRight + GameScreen.unitSize / 2);
            dropper.position[1] = bottomY;
            this.scene.insert(dropper, 100);
            final Effect dropperBounce;
            (dropperBounce = new BounceEffect(dropper)).setProperty(3, 0 - GameScreen.unitSize / 2);
            dropperBounce.setProperty(21100213, GameUtil.toFixed(bottomY));
            dropperBounce.setProperty(21100210, GameUtil.toFixed(GameScreen.unitSize) / 36);
            dropperBounce.setProperty(21100212, GameUtil.toFixed(GameScreen.unitSize));
            dropperBounce.setProperty(21100214, 127);
            dropperBounce.setProperty(21100211, 0);
            dropper.addEffect(dropperBounce);
            final Effect dropperMotion;
            (dropperMotion = new MotionEffect(dropper, 15)).setProperty(3, 0 - GameScreen.unitSize / 4);
            dropperMotion.setProperty(1, 0 - slideOffset);
            dropperMotion.setProperty(0, GameUtil.screenWidth + dropper.getBounds()[2] / 2);
            dropperMotion.setProperty(4, 7);
            dropperMotion.setProperty(10220222, 0);
            dropper.setEffect(dropperMotion);
        } catch (Exception ex) {
            // A failed load prints the trace and keeps any nodes already added to the scene.
            ex.printStackTrace();
        }
    }

    public final void releaseBackground() {
        // A second call does nothing, because the field is cleared after the release.
        if (this.backgroundSprite != null) {
            this.backgroundSprite.release();
            this.backgroundSprite = null;
        }
    }

    public final String getTitle() {
        return "FruitBomb";
    }

    public final void restartTheme() {
        // Stops the player, then plays the theme again.
        GameUtil.soundPlayer.stop();
        GameScreen.playSound(super.getSound("theme"), 0);
    }

    /**
     * arrows.png is read as a 2×2 grid of cells: index 1 top-left, 3 top-right, 0 bottom-left and
     * 2 bottom-right. If either image fails to load, all four arrows become empty sprites and the
     * grid is not cut.
     */
    public final void loadArrowImages() {
        super.arrowSprites = new Sprite[4];
        Image arrowsImage = null;
        try {
            arrowsImage = GameUtil.loadImage("arrows.png");
            final Image iconImage = GameUtil.loadImage("menu_icon.png");
            super.menuIcon = new Sprite(iconImage);
        } catch (Exception ex) {
            super.arrowSprites[3] = new Sprite();
            super.arrowSprites[1] = new Sprite();
            super.arrowSprites[0] = new Sprite();
            super.arrowSprites[2] = new Sprite();
            return;
        }
        super.arrowSprites[1] = new Sprite(arrowsImage, 0, 0, FruitBombScreen.cellWidth, FruitBombScreen.cellHeight, 1);
        super.arrowSprites[3] = new Sprite(arrowsImage, FruitBombScreen.cellWidth, 0, FruitBombScreen.cellWidth, FruitBombScreen.cellHeight, 1);
        super.arrowSprites[0] = new Sprite(arrowsImage, 0, FruitBombScreen.cellHeight, FruitBombScreen.cellWidth, FruitBombScreen.cellHeight, 1);
        super.arrowSprites[2] = new Sprite(arrowsImage, FruitBombScreen.cellWidth, FruitBombScreen.cellHeight, FruitBombScreen.cellWidth, FruitBombScreen.cellHeight, 1);
    }

    public final void buildOptions(final Menu menu) {
        // The stats entry is offered only when no game is running.
        if (super.runningGame == null) {
            menu.addOption(super.getText("M_STATS"), null, 1024);
        }
    }

    /**
     * Returns true only for option 1024, the stats view, and leaves every other option to the
     * caller.
     */
    public final boolean activateOption(final int option) {
        System.out.println(new StringBuffer().append("Activating additional option: ").append(option).toString());
        switch (option) {
            case 1024: {
                super.screenState = 11102802;
                GameConfig.loadStats();
                this.statsPanel = new NodeGroup();
                this.scorePanel = new NodeGroup();
                this.contentPanel = new NodeGroup();
                this.textY = 0;
                this.selectedIndex = 0;
                // The text is built before the buffer is made, because the buffer height comes
                // from page 0's text height plus two units.
                this.buildStatsText();
                this.buffer = GameUtil.createImage(GameUtil.screenWidth, this.statsPanel.getBounds()[3] + (GameScreen.unitSize << 1), 0);
                this.bufferGraphics = this.buffer.getGraphics();
                this.drawStatsPanel();
                final SpriteNode spriteNode = new SpriteNode(new Sprite(this.buffer));
                this.scorePanel.add(spriteNode);
                // The panel sits one unit above the bottom of the screen and is centred across it.
                this.scorePanel.setBottom(GameUtil.screenHeight - GameScreen.unitSize);
                this.scorePanel.position[0] = GameUtil.screenWidth / 2;
                this.contentPanel.add(this.scorePanel);
                final SpriteNode backLabel = this.createBackLabel();
                this.contentPanel.add(backLabel);
                final NodeGroup nodeGroup = new NodeGroup();
                final SpriteNode leftArrow;
                (leftArrow = new SpriteNode(this.arrowSprites[1])).setLeft(GameScreen.unitSize / 2);
                // Both arrows take the panel's vertical position and sit half a unit in from each
                // side.
                leftArrow.position[1] = this.scorePanel.position[1];
                nodeGroup.add(leftArrow);
                final SpriteNode rightArrow;
                (rightArrow = new SpriteNode(this.arrowSprites[3])).setRight(GameUtil.screenWidth - GameScreen.unitSize / 2);
                rightArrow.position[1] = this.scorePanel.position[1];
                nodeGroup.add(rightArrow);
                nodeGroup.setDepth(GameScreen.arrowDepth);
                this.contentPanel.add(nodeGroup);
                this.scene.add(this.contentPanel);
                return true;
            }
            default: {
                return false;
            }
        }
    }

    public final void handleKey(final int keyCode) {
        // Only the stats state reacts here, and keys in any other state are ignored.
        final int gameAction = this.getGameAction(keyCode);
        switch (super.screenState) {
            case 11102802: {
                // Left and right step through the pages with wrap-around: left from 0 goes to 4,
                // and right from 4 goes to 0. Each step rebuilds the text and redraws into the
                // same buffer.
                if (gameAction == Canvas.LEFT) {
                    --this.selectedIndex;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = 4;
                    }
                    this.buildStatsText();
                    this.drawStatsPanel();
                    return;
                }
                if (gameAction == Canvas.RIGHT) {
                    ++this.selectedIndex;
                    if (this.selectedIndex > 4) {
                        this.selectedIndex = 0;
                    }
                    this.buildStatsText();
                    this.drawStatsPanel();
                    return;
                }
                // Any other key closes the view. It detaches the root, disposes the panel and
                // drops the buffer before the menu comes back.
                this.contentPanel.detach();
                this.scorePanel.dispose();
                this.buffer = null;
                this.bufferGraphics = null;
                this.closeSubScreen();
                this.showMenu();
                break;
            }
            default:
                break;
        }
    }

    private final void buildStatsText() {
        // Clears the panel and fills it with the lines of the selected page, starting again from
        // the top.
        this.statsPanel.removeAll();
        this.textY = 0;
        switch (this.selectedIndex) {
            case 0: {
                this.addStatLine(new StringBuffer().append(super.getText("M_BEST_SCORE")).append(":").toString(), new StringBuffer().append(String.valueOf(super.highScores[0])).append(super.getText("M_POINTS_ABBREVIATED")).toString());
                // Only page 0 adds the extra gap between lines.
                this.advanceLine();
                // Heights are shown in whole feet: the absolute value is divided by unitsPerFoot,
                // truncating, so −1234 at 10 per foot shows 123.
                this.addStatLine(new StringBuffer().append(super.getText("M_HIGHEST_POINT")).append(":").toString(), new StringBuffer().append(Math.abs(GameConfig.highestPoint) / GameConfig.unitsPerFoot).append(super.getText("M_FEET_ABBREVIATED")).toString());
                this.advanceLine();
                this.addStatLine(new StringBuffer().append(super.getText("M_BIGGEST_FART")).append(":").toString(), new StringBuffer().append(Math.abs(GameConfig.biggestFart) / GameConfig.unitsPerFoot).append(super.getText("M_FEET_ABBREVIATED")).toString());
                return;
            }
            case 1: {
                // Pages 1 to 4 show a count and, while it is below its cap, the next threshold. At
                // the cap, a single maxed-out line takes the place of the threshold. The cap is 8
                // on this page and 9 on the other three.
                this.addStatLine(new StringBuffer().append(super.getText("M_POWERUPS_UNLOCKED")).append(":").toString(), String.valueOf(GameConfig.powerupsUnlocked));
                if (GameConfig.powerupsUnlocked < 8) {
                    this.addStatLine(new StringBuffer().append(super.getText("M_NEXT_AT")).append(":").toString(), new StringBuffer().append(GameConfig.nextPowerupScore).append(super.getText("M_POINTS_ABBREVIATED")).toString());
                    return;
                }
                this.addStatLine(super.getText("M_MAXXED_OUT"), null);
                return;
            }
            case 2: {
                this.addStatLine(new StringBuffer().append(super.getText("M_MAX_POWERUPS")).append(":").toString(), String.valueOf(GameConfig.maxPowerups));
                if (GameConfig.maxPowerups < 9) {
                    this.addStatLine(new StringBuffer().append(super.getText("M_NEXT_AT")).append(":").toString(), new StringBuffer().append(GameConfig.nextMaxPowerupsHeight).append(super.getText("M_FEET_ABBREVIATED")).toString());
                    return;
                }
                this.addStatLine(super.getText("M_MAXXED_OUT"), null);
                return;
            }
            case 3: {
                this.addStatLine(new StringBuffer().append(super.getText("M_MAX_LIVES")).append(":").toString(), String.valueOf(GameConfig.maxLives));
                if (GameConfig.maxLives < 9) {
                    this.addStatLine(new StringBuffer().append(super.getText("M_NEXT_AT")).append(":").toString(), new StringBuffer().append(GameConfig.nextLifeScore).append(super.getText("M_POINTS_ABBREVIATED")).toString());
                    return;
                }
                this.addStatLine(super.getText("M_MAXXED_OUT"), null);
                return;
            }
            case 4: {
                this.addStatLine(new StringBuffer().append(super.getText("M_MAX_BEANS")).append(":").toString(), String.valueOf(GameConfig.maxBeans));
                if (GameConfig.maxBeans < 9) {
                    this.addStatLine(new StringBuffer().append(super.getText("M_NEXT_AT")).append(":").toString(), new StringBuffer().append(GameConfig.nextBeanHeight).append(super.getText("M_FEET_ABBREVIATED")).toString());
                    return;
                }
                this.addStatLine(super.getText("M_MAXXED_OUT"), null);
                return;
            }
        }
    }

    // Draws the framed, striped panel into the off-screen buffer, then the stat lines over it.
    private final void drawStatsPanel() {
        // The frame reaches half a unit left of the text, one unit right and one unit above and
        // below. For text 100 by 60 with a unit of 24, that gives a left of −62, a top of −54, a
        // width of 136 and a height of 108.
        this.scorePanel.setBounds(0 - this.statsPanel.getBounds()[2] / 2 - GameScreen.unitSize / 2, 0 - this.statsPanel.getBounds()[3] / 2 - GameScreen.unitSize, this.statsPanel.getBounds()[2] + GameScreen.unitSize + GameScreen.unitSize / 2, this.statsPanel.getBounds()[3] + (GameScreen.unitSize << 1));
        final int left = 0 - this.statsPanel.getBounds()[2] / 2 - GameScreen.unitSize / 2;
        final int top = 0 - this.statsPanel.getBounds()[3] / 2 - GameScreen.unitSize;
        final int width = this.statsPanel.getBounds()[2] + GameScreen.unitSize + GameScreen.unitSize / 2;
        final int height = this.statsPanel.getBounds()[3] + (GameScreen.unitSize << 1);
        // Centred coordinates move into the buffer by adding half its size. A buffer 240 wide
        // turns −62 into x 58, and on page 0 the buffer is exactly the frame's height, so y
        // becomes 0.
        final int x = left + this.buffer.getWidth() / 2;
        final int y = top + this.buffer.getHeight() / 2;
        final int[] darkEdge = {15, 67, 105};
        final int[] bottomEdge = {31, 88, 137};
        final int[] innerBottom = {15, 11, 159};
        final int[] innerRight = {67, 48, 191};
        final int[] fill = {73, 48, 210};
        final int[] stripe = {84, 61, 213};
        final int[] highlight = {100, 82, 220};
        final int[] outline = {3, 2, 106};
        final Graphics bufferGraphics;
        (bufferGraphics = this.bufferGraphics).setClip(0, 0, this.buffer.getWidth(), this.buffer.getHeight());
        // The buffer goes back to the colour it was created with, so a smaller page leaves nothing
        // of the one before around its frame.
        bufferGraphics.setColor(0);
        bufferGraphics.fillRect(0, 0, this.buffer.getWidth(), this.buffer.getHeight());
        bufferGraphics.setColor(fill[0], fill[1], fill[2]);
        // Of the frame, the base fill goes first; each later line or stripe paints over it.
        bufferGraphics.fillRect(x, y, width, height);
        bufferGraphics.setColor(darkEdge[0], darkEdge[1], darkEdge[2]);
        bufferGraphics.drawLine(x, y + height - 2, x + width, y + height - 2);
        bufferGraphics.setColor(bottomEdge[0], bottomEdge[1], bottomEdge[2]);
        bufferGraphics.drawLine(x, y + height - 1, x + width, y + height - 1);
        bufferGraphics.setColor(highlight[0], highlight[1], highlight[2]);
        bufferGraphics.drawLine(x + 2, y + 1, x + width - 3, y + 1);
        bufferGraphics.setColor(stripe[0], stripe[1], stripe[2]);
        bufferGraphics.drawLine(x + 1, y + 2, x + 1, y + height - 5);
        bufferGraphics.setColor(innerBottom[0], innerBottom[1], innerBottom[2]);
        bufferGraphics.drawLine(x + 2, y + height - 4, x + width - 3, y + height - 4);
        bufferGraphics.setColor(innerRight[0], innerRight[1], innerRight[2]);
        bufferGraphics.drawLine(x + width - 2, y + 2, x + width - 2, y + height - 5);
        bufferGraphics.setColor(outline[0], outline[1], outline[2]);
        bufferGraphics.drawRect(x, y, width - 1, height - 3);
        bufferGraphics.setColor(stripe[0], stripe[1], stripe[2]);
        // A stripe is drawn on every second row, from y+3 up to but not including y+height−4.
        for (int lineY = y + 3; lineY < y + height - 4; lineY += 2) {
            bufferGraphics.drawLine(x + 2, lineY, x + width - 3, lineY);
        }
        // Painting at half the screen width plus one unit undoes the nodes' x of minus one unit.
        // The text is centred vertically in the buffer and drawn last, over the frame.
        this.statsPanel.paint(GameUtil.screenWidth / 2 + GameScreen.unitSize, (this.buffer.getHeight() - this.statsPanel.getBounds()[3]) / 2, this.bufferGraphics);
    }

    private final void advanceLine() {
        this.textY += this.lineGap;
    }

    /**
     * A null value adds only the label. The label and value form a single text node.
     */
    private final void addStatLine(final String label, String value) {
        if (value == null) {
            value = "";
        }
        final TextLabel textLabel = new TextLabel(this.font, super.getTextStyle(), new StringBuffer().append(label).append(value).toString(), null);
        // The x of minus one unit is undone by the offset at which drawStatsPanel paints.
        final SpriteNode node;
        (node = new SpriteNode(new Sprite(textLabel))).position[0] = 0 - GameScreen.unitSize;
        node.setTop(this.textY);
        this.statsPanel.add(node);
        this.textY += node.getBounds()[3] + GameScreen.unitSize / 6;
        this.lineGap = GameScreen.unitSize / 2;
    }

    protected final void configureLayout() {
        // Maps the unit size to a base layout height, then takes layoutOffset off it. A unit of 12
        // with an offset of 20 gives 300. For an unlisted size, the offset is taken off the
        // current value.
        switch (GameScreen.unitSize) {
            case 8: {
                GameScreen.layoutHeight = 220;
                break;
            }
            case 12: {
                GameScreen.layoutHeight = 320;
                break;
            }
            case 18: {
                GameScreen.layoutHeight = 480;
                break;
            }
            case 24: {
                GameScreen.layoutHeight = 600;
                break;
            }
            case 36: {
                GameScreen.layoutHeight = 854;
                break;
            }
            case 48: {
                GameScreen.layoutHeight = 1280;
                break;
            }
            case 72: {
                GameScreen.layoutHeight = 1708;
                break;
            }
        }
        GameScreen.layoutHeight -= GameScreen.layoutOffset;
    }

    public final void loadFont() {
        try {
            String fontPath = "/MaxxiBold20px.gfnt";
            // The size-dependent choice is switched off; the fixed font is always used.
            if (fontPath.equals("")) {
                switch (GameScreen.unitSize) {
                    case 8: {
                        fontPath = "/04b038px.gfnt";
                        break;
                    }
                    case 18: {
                        fontPath = "/MaxxiBold20px.gfnt";
                        break;
                    }
                    case 12: {
                        fontPath = "/TeachersPetBold8px.gfnt";
                        break;
                    }
                    case 72: {
                        fontPath = "/Gothic821_64px.gfnt";
                        break;
                    }
                    case 36: {
                        fontPath = "/Gothic821_32px.gfnt";
                        break;
                    }
                    case 48: {
                        fontPath = "/Gothic821_52px.gfnt";
                        break;
                    }
                    default: {
                        fontPath = "/Gothic821_22px.gfnt";
                        break;
                    }
                }
            }
            // If loading throws, the trace is printed and menuFont keeps its previous value.
            super.menuFont = new BitmapFont(fontPath);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}
