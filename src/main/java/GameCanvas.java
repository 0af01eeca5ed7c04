/*
 * Draws and steers the menu-side screens of a MIDP game as one state machine keyed on the static
 * HouseFull2.screenState: loading bars, sound prompt, intro, main and pause menus, track and
 * character selection, instructions, top scores, the score-submit prompt, about and exit. paint
 * switches on that state, and several of its cases only do work (free or load images, load music,
 * relabel the menu) and then set the next state, so that state is drawn on a later paint.
 * keyPressed maps number keys and game actions onto the current state and hands selections to
 * handleFire, which picks the next state and at times gives the display to the midlet's gameState.
 * Images are loaded and nulled screen by screen with System.gc() in between, and the text of
 * menuItems[2] doubles as the sound on/off flag read by paint and showNotify.
 */
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public final class GameCanvas extends Canvas {

    /**
     * Midlet given to the constructor; the canvas reads its fonts, player, display, gameState,
     * splash and records through it and writes its sound and music fields.
     */
    private HouseFull2 midlet;
    /**
     * Centred on the white loading screen (state 0); nulled in states 220 and 11111 and by
     * releaseImages.
     */
    private Image loadingImage;
    /**
     * Drawn full screen under the second loading bar (state 1112).
     */
    private Image loadingImageAlt;
    /**
     * Background of the intro (state 1) and of states 9 and 10.
     */
    private Image introImage;
    /**
     * Loaded when the second loading bar completes and centred on the sound prompt (state 11111).
     */
    private Image soundImage;
    /**
     * Package-visible background of the menu screens; state 333 nulls it before loading the
     * character images, and loadMenuImages loads it again.
     */
    Image menuBackground;
    /**
     * Drawn behind each menu, track and pause row, centred on the screen width.
     */
    private Image buttonImage;
    /**
     * Drawn over the highlighted main-menu row only.
     */
    private Image selectedButtonImage;
    /**
     * Frame around the focused cell on the character grid; its width and height also size the clip
     * box of each portrait.
     */
    private Image selectImage;
    private Image selectBackground;
    /**
     * Arrow that blinks under START on the character grid while START is not yet focused.
     */
    private Image arrowImage;
    /**
     * Portrait parts for four characters, index 0..3 in grid-cell order; state 333 loads all six
     * arrays and state 7778 nulls them.
     */
    private Image[] boyHeads;
    private Image[] girlHeads;
    private Image[] boyBodies;
    private Image[] girlBodies;
    private Image[] boyLips;  // Represents Mouth images
    private Image[] girlLips;
    /**
     * Draw positions of the boy portrait parts, one entry per grid cell: 0 top-left, 1 top-right,
     * 2 bottom-left, 3 bottom-right, as the coordinates set in the constructor show.
     */
    private int[] bodyX;
    private int[] bodyY;
    private int[] headX;
    private int[] headY;
    private int[] lipsX;
    private int[] lipsY;
    /**
     * Top-left corners of the grid frame: selectX holds the two column x values and selectY the
     * two row y values.
     */
    private int[] selectX;
    private int[] selectY;
    /**
     * Eight 0/1 pick flags; the grid toggles entries 0..3, and handleFire recounts selectedCount
     * over all eight.
     */
    int[] choices;
    /**
     * Focused grid row (0 or 1) and column (0 or 1) on the character screen.
     */
    private int selectedRow;
    private int selectedCol;
    /**
     * Number of set flags in choices; START appears and can be confirmed only when it is 2.
     */
    private int selectedCount;
    /**
     * Counts paints of the character screen; its parity makes the arrow under START show on every
     * other frame.
     */
    private int frameCounter;
    private int scrollOffset;
    private int screenWidth;
    private int screenHeight;
    /**
     * Width in pixels of the red loading bar, stepped by 5 up to 120; 120 still fits in a byte, so
     * the cast never wraps here.
     */
    private byte progress;
    /**
     * True while focus is on START instead of the grid; the grid frame is hidden and START is
     * drawn in the highlight font.
     */
    private boolean startConfirmed;
    /**
     * Six names and six scores kept as parallel arrays; submitScore sorts them together in
     * descending score order.
     */
    private String[] playerNames;
    int[] scores;
    /**
     * Main-menu labels; the text of entry 0 decides what selecting it does in handleFire, and
     * entry 2 ("Sound On"/"Sound Off") is the sound state itself.
     */
    String[] menuItems;
    private String[] pauseItems;
    private String[] trackNames;
    /**
     * Highlighted row of the main menu and of the pause menu; both wrap at the ends.
     */
    private int menuIndex;
    private int pauseIndex;
    /**
     * Package-visible mode set to 0 on the menu paths, 2 when the display goes to gameState and 3
     * when the global score screen opens.
     */
    int viewMode;
    /**
     * Highlighted track on the track screen; the music file loaded in state 7778 is numbered
     * trackIndex + 1.
     */
    private int trackIndex;
    /**
     * Text wrapped to 200 pixels and shown on the global scorecard screen (state 24).
     */
    private String scorecardNotice;
    /**
     * Wraps over 0..25 under left and right while the state is 99999.
     */
    private int letterIndex;
    /**
     * Scroll window of the instructions: the text is clipped to rows clipTop .. clipTop +
     * visibleLines * lineHeight (120..270), and instructionY is the y of the first line, moved one
     * lineHeight per key press.
     */
    private int clipTop;
    private int instructionY;
    private int lineHeight;
    private int visibleLines;
    /**
     * Scratch values of the bubble sort in submitScore: the swapped score and the swap count of
     * one pass.
     */
    private int swapTemp;
    private int swapCount;
    /**
     * Four values cleared each time the track is chosen, before character selection.
     */
    private int[] roundScores;
    /**
     * Cursor wrapping over 0..2 under up and down while the state is 7777.
     */
    private int trackCursor;
    /**
     * Line buffer that states 13, 21, 24 and 25 each fill on every paint before drawing it.
     */
    private String[] instructionLines;
    /**
     * Scroll value moved by up and down in state 255 and reset to 0 by handleFire.
     */
    private int introScroll;
    /**
     * The configuration hashTable.
     */
    static Hashtable configHashTable;

    static {
        char[] charMapAlpha = { 'A', 'B', 'C', 'D', 'E', 'F', 'G',
                'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
                'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4',
                '5', '6', '7', '8', '9'};
    }

    /**
     * Sets the fixed layout, labels and score tables and loads only the three images the loading
     * and intro screens need; the rest load in the states that use them. A failed load prints the
     * stack trace and leaves the remaining images of that try null.
     */
    public GameCanvas(HouseFull2 midlet) {
        int[] girlBodyX = new int[]{19, 118, 2, 139};
        int[] girlBodyY = new int[]{172, 173, 172, 163};
        int[] girlLipsX = new int[]{57, 160, 56, 164};
        int[] girlLipsY = new int[]{240, 238, 239, 235};
        int[] girlHeadX = new int[]{32, 142, 28, 145};
        int[] girlHeadY = new int[]{243, 241, 240, 240};
        // Cell 0, for example, puts the body at (28,108), the head at (31,35) and the lips at
        // (58,109); cells 2 and 3 sit lower because they form the grid's bottom row.
        this.bodyX = new int[]{28, 140, 27, 141};
        this.bodyY = new int[]{108, 110, 242, 248};
        this.headX = new int[]{31, 145, 29, 142};
        this.headY = new int[]{35, 36, 172, 172};
        this.lipsX = new int[]{58, 166, 54, 166};
        this.lipsY = new int[]{109, 107, 244, 242};
        this.selectX = new int[]{21, 133};
        this.selectY = new int[]{51, 177};
        // All zeros means no character is picked.
        this.choices = new int[8];
        this.selectedRow = 0;
        this.selectedCol = 0;
        this.selectedCount = 0;
        this.frameCounter = 0;
        // The drawing area is fixed at 240x300; the 30-pixel strip below it is painted black at
        // the end of every paint.
        this.screenWidth = 240;
        this.screenHeight = 300;
        Random random = new Random();
        int[] playerFlags = new int[]{1, 1, 1, 1, 1, 1};
        this.playerNames = new String[]{"A", "B", "C", "D", "E", "F"};
        // Starts at six zeros, so the first finished game with any score of 0 or more reaches the
        // score table.
        this.scores = new int[6];
        String[] initialNames = new String[]{"A", "B", "C", "D", "E", "F"};
        String[] savedNames = new String[]{"A", "B", "C", "D", "E", "F"};
        String[] loadedNames = new String[]{"A", "B", "C", "D", "E", "F"};
        // Index 2 starts as "Sound Off"; the sound prompt rewrites it to "Sound On" on '*'.
        this.menuItems = new String[]{"Start Game", " Instructions", "Sound Off", "Top Score", "Global Scorecard", "About", " Exit"};
        this.pauseItems = new String[]{" Continue", "New Game", " Main Menu", " Exit"};
        this.trackNames = new String[]{"God Bless America", "This Land is your land", "Yankee Doodle", "Hail to the Chief"};
        this.scorecardNotice = "Retrieval of Global Scorecard will depend on carrier networks and handset compatibility.";
        // With these values the window spans y 120..270, ten lines of 15 pixels, and the first
        // line starts at 125.
        this.clipTop = 120;
        this.instructionY = 125;
        this.lineHeight = 15;
        this.visibleLines = 10;
        this.roundScores = new int[4];
        String[] candidateNames = new String[]{" Hillary Clinton", "Mike Huckabee", "Barrack Obama", "John McCain", "START"};
        this.instructionLines = new String[0];
        this.midlet = midlet;
        try {
            this.loadingImage = Image.createImage("/loading.png");
            this.loadingImageAlt = Image.createImage("/loading1.png");
            this.introImage = Image.createImage("/intro.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops the loading, intro and menu images and asks for a collection; every caller here runs
     * loadMenuImages right after, so the menu images are back before a menu screen draws them.
     */
    public final void releaseImages() {
        this.loadingImage = null;
        this.loadingImageAlt = null;
        this.introImage = null;
        this.menuBackground = null;
        this.buttonImage = null;
        this.selectedButtonImage = null;
        this.selectImage = null;
        System.gc();
    }

    /**
     * Switches memory from gameplay to menus: stops the game music when gameState.audio.soundState
     * is 0, nulls gameState's gameplay images, marks gameState ready and loads the menu images. A
     * failed load prints the trace and skips the images after it.
     */
    private void loadMenuImages() {
        GameState gameState = this.midlet.gameState;
        if (gameState.audio.soundState == 0) {
            try {
                gameState.audio.musicPlayer.stop();
                gameState.playing = false;
            } catch (Exception ex) {
            }
        }
        try {
            // Nulling these first lets System.gc() reclaim the gameplay images before the menu
            // images are allocated.
            gameState.backgroundImage = null;
            gameState.stageImage = null;
            gameState.arrowImage = null;
            gameState.emptyArrowImage = null;
            gameState.emptyArrowImage = null;
            gameState.holdArrowImage = null;
            gameState.holdTailImage = null;
            gameState.comboImage = null;
            gameState.ratingImage = null;
            gameState.perfectImage = null;
            gameState.goodImage = null;
            gameState.badImage = null;
            gameState.missImage = null;
            gameState.leftDancerHead = null;
            gameState.rightDancerHead = null;
            gameState.leftDancerLips = null;
            gameState.rightDancerLips = null;
            gameState.leftDancerBody = null;
            gameState.rightDancerBody = null;
            gameState.leftDancerFrames = null;
            gameState.rightDancerFrames = null;
            gameState.digitImages = null;
            gameState.upArrowImages = null;
            gameState.downArrowImages = null;
            gameState.leftArrowImages = null;
            gameState.rightArrowImages = null;
            gameState.flashImages = null;
            System.gc();
        } catch (Exception ex) {
            System.out.println(new StringBuffer("Error in image loading").append(ex).toString());
        }
        // Set whether or not the nulling above threw.
        gameState.ready = true;
        try {
            this.menuBackground = Image.createImage("/menubg.png");
            Image.createImage("/imgsnd.png");
            this.buttonImage = Image.createImage("/mbtn0.png");
            this.selectedButtonImage = Image.createImage("/mbtn1.png");
            this.selectImage = Image.createImage("/imgselect.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * One case per screenState. Drawing cases render the current screen; transition cases (15-19,
     * 220, 333, 7778, 9999, 11112) do their work and set the next state, so that screen appears on
     * a later paint. Every path except state 26 ends by blacking the strip below y 300.
     */
    public final void paint(Graphics g) {
        // Resets the clip each paint because the instruction and character cases narrow it and a
        // clip persists on the Graphics only within this call.
        g.setClip(0, 0, this.screenWidth, this.screenHeight);
        switch (HouseFull2.screenState) {
            // First loading bar: a 120x10 box at (width/2 - 60, height - 20) with a red fill
            // progress pixels wide and a black outline.
            case 0:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, this.midlet.width, this.midlet.height + 20);
                g.drawImage(this.loadingImage, this.midlet.width / 2, this.midlet.height / 2, 3);
                g.setColor(255, 255, 255);
                g.fillRect(this.midlet.width / 2 - 60, this.midlet.height - 20, 120, 10);
                g.setColor(255, 0, 0);
                // Grows 5 per paint, so 24 paints take it from 0 to 120, where the state moves to
                // the second loading screen 1112 with progress reset.
                this.progress = (byte) (this.progress + 5);
                g.fillRect(this.midlet.width / 2 - 60, this.midlet.height - 20, this.progress, 10);
                g.setColor(0, 0, 0);
                g.drawRect(this.midlet.width / 2 - 60, this.midlet.height - 20, 120, 10);
                if (this.progress >= 120) {
                    this.progress = 0;
                    HouseFull2.screenState = 1112;
                }
                break;
            // Intro screen; FIRE here moves to 11112, which loads the menu, and '*' is kept from
            // doing so on the same press that answered the sound prompt.
            case 1:
                g.drawImage(this.introImage, 0, 0, 20);
                g.fillRect(0, this.screenHeight - 30, this.screenWidth, 30);
                this.midlet.highlightFont.draw(g, "Press 5/joystick", this.screenWidth / 2, this.screenHeight - 22, 17);
                break;
            case 2:
                // The label is the sound state: "Sound Off" stops the player and clears
                // gameState.playing on every menu paint, and any other label restarts it; errors
                // from the player are ignored.
                if (this.menuItems[2] == "Sound Off") {
                    try {
                        this.midlet.player.stop();
                        this.midlet.gameState.playing = false;
                    } catch (Exception ex) {
                    }
                } else {
                    try {
                        this.midlet.player.start();
                    } catch (Exception ex) {
                    }
                }
                g.drawImage(this.menuBackground, 0, 0, 20);
                // Row i's button sits at y 100 + 29i - 2 and its text at 105 + 29i, so row 6
                // ("Exit") has the button at 272 and the text at 279.
                for (int i = 0; i < this.menuItems.length; ++i) {
                    g.drawImage(this.buttonImage, this.midlet.width / 2, 100 + i * 29 - 2, 17);
                    if (i != this.menuIndex) {
                        this.midlet.plainFont.draw(g, this.menuItems[i], this.midlet.width / 2, 105 + i * 29, 17);
                        continue;
                    }
                    // Anchor 20 is TOP|LEFT; placing it at width/2 minus half the normal button's
                    // width lines its left edge up with the centred button below.
                    g.drawImage(this.selectedButtonImage, this.midlet.width / 2 - (this.buttonImage.getWidth() / 2), 100 + i * 29 - 2, 20);
                    this.midlet.highlightFont.draw(g, this.menuItems[i], this.midlet.width / 2, 105 + i * 29, 17);
                }
                break;
            // Track selection; the highlighted name uses the highlight font and the rest the plain
            // font.
            case 3:
                if (this.menuItems[2] == "Sound On") {
                    try {
                        this.midlet.player.start();
                    } catch (Exception ex) {
                    }
                }
                g.drawImage(this.menuBackground, 0, 0, 20);
                this.midlet.highlightFont.draw(g, "Select sound track", 28, 110, 20);
                for (int j = 0; j < this.trackNames.length; ++j) {
                    // j << 5 is 32j, so rows are 32 pixels apart: track 3 has its button at 234
                    // and text at 241.
                    g.drawImage(this.buttonImage, this.midlet.width / 2, 138 + (j << 5), 17);
                    if (j != this.trackIndex) {
                        this.midlet.plainFont.draw(g, this.trackNames[j], this.screenWidth / 2, 145 + (j << 5), 17);
                        continue;
                    }
                    this.midlet.highlightFont.draw(g, this.trackNames[j], this.screenWidth / 2, 145 + (j << 5), 17);
                }
                break;
            // States 9 and 10 show only the intro picture; FIRE in either moves to the submit
            // prompt 13.
            case 9:
            case 10:
                g.drawImage(this.introImage, 0, 0, 20);
                break;
            // Score-submit prompt; '*' submits and '#' returns to the menu, both handled in
            // keyPressed.
            case 13:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, this.midlet.width, this.midlet.height);
                g.drawImage(this.menuBackground, 0, 0, 20);
                this.instructionLines = new String[]{"Submit your", "score to compete", "with gamers all", "round the globe.", "(This feature", "will depend on", "carrier networks", "and handset", "compatibility.)"};
                for (int k = 0; k < this.instructionLines.length; ++k) {
                    this.midlet.highlightFont.draw(g, this.instructionLines[k], 9, 110 + k * 15, 20);
                }
                this.midlet.highlightFont.draw(g, "Yes(*)", 0, this.midlet.height, 20);
                // Anchor 24 is TOP|RIGHT, so "No(#)" ends at the right edge.
                this.midlet.highlightFont.draw(g, "No(#)", this.midlet.width, this.midlet.height, 24);
                break;
            // Rebuilds the menu images and relabels item 0 " Continue", so choosing it from the
            // main menu resumes the game; then shows the pause menu 100 with its first row
            // highlighted.
            case 15:
                this.loadMenuImages();
                this.menuItems[0] = " Continue";
                this.pauseIndex = 0;
                HouseFull2.screenState = 100;
                this.viewMode = 0;
                this.midlet.display.setCurrent(this.midlet.canvas);
                break;
            // Finished game: rebuilds the menu, relabels item 0 "Play Again" and records the score
            // without asking, then goes straight to the main menu.
            case 16:
                this.releaseImages();
                this.loadMenuImages();
                this.menuItems[0] = "Play Again";
                // A score qualifies if it is at least any of the first five entries; it overwrites
                // entry 4 with a blank name and submitScore sorts it into place. With scores
                // {50,40,30,20,10,0} and 25, entry 4 becomes 25 and the sort gives
                // {50,40,30,25,20,0}.
                if (this.midlet.gameState.score >= this.scores[0] || this.midlet.gameState.score >= this.scores[1] || this.midlet.gameState.score >= this.scores[2] || this.midlet.gameState.score >= this.scores[3] || this.midlet.gameState.score >= this.scores[4]) {
                    this.midlet.canvas.scores[4] = this.midlet.gameState.score;
                    this.midlet.canvas.playerNames[4] = "";
                    this.submitScore();
                }
                HouseFull2.screenState = 2;
                this.viewMode = 0;
                this.midlet.display.setCurrent(this.midlet.canvas);
                break;
            // States 17, 18 and 19 do the same menu rebuild and differ only in the next state: 9,
            // 10 or the submit prompt 13.
            case 17:
                this.releaseImages();
                this.loadMenuImages();
                this.menuItems[0] = "Play Again";
                this.viewMode = 0;
                HouseFull2.screenState = 9;
                this.midlet.display.setCurrent(this.midlet.canvas);
                break;
            case 18:
                this.releaseImages();
                this.loadMenuImages();
                this.menuItems[0] = "Play Again";
                this.viewMode = 0;
                HouseFull2.screenState = 10;
                this.midlet.display.setCurrent(this.midlet.canvas);
                break;
            case 19:
                this.releaseImages();
                this.loadMenuImages();
                this.menuItems[0] = "Play Again";
                this.viewMode = 0;
                HouseFull2.screenState = 13;
                this.midlet.display.setCurrent(this.midlet.canvas);
                break;
            // Scrolling instructions; up and down in keyPressed move instructionY by one line
            // within the bounds tested below.
            case 21:
                g.drawImage(this.menuBackground, 0, 0, 20);
                this.midlet.highlightFont.draw(g, "Instructions", this.midlet.width / 2, 90, 17);
                this.instructionLines = new String[]{
                        "This is a game of speed and",
                        "timing.Follow the rhythm of",
                        "the music and press the arrow",
                        "keys when they reach the empty",
                        "arrows on top of the screen.To",
                        "score more points, make sure you",
                        "press the keys at the 'exact'",
                        "moment for a perfect score.",
                        "Earn combo points if you hit",
                        "more than 5 perfect scores in",
                        "a row.",
                        "There are 2 types of arrows,",
                        "single arrows which need a ",
                        "single key press and joined ",
                        "arrows where you need to keep ",
                        "the key pressed and when the",
                        "last part of the arrow reaches",
                        "top.",
                        "Keys to be used are (up/2,",
                        "left/4,right/6,down/8)"
                };
                this.midlet.highlightFont.draw(g, "Back(*)", 15, this.screenHeight - 20, 20);
                // Limits the text to rows 120..270 so lines scrolled outside the window are not
                // drawn.
                g.setClip(0, this.clipTop, this.screenWidth, this.visibleLines * this.lineHeight);
                for (int l = 0; l < this.instructionLines.length; ++l) {
                    this.midlet.highlightFont.draw(g, this.instructionLines[l], 20, this.instructionY + l * this.lineHeight - 7, 20);
                }
                g.setClip(0, this.clipTop - 20, this.screenWidth, 20);
                // setClip replaces the earlier clip, so the arrows are drawn within the bottom 60
                // pixels.
                g.setClip(0, this.screenHeight - 60, this.screenWidth, 60);
                // Text bottom is instructionY + 20*15 - 5; initially 125 + 295 = 420, past the
                // window end 270, so the down arrow shows. It disappears once ten downs bring
                // instructionY to -25 (bottom exactly 270).
                if (this.instructionY + this.instructionLines.length * this.lineHeight - 5 > this.clipTop + (this.visibleLines * this.lineHeight)) {
                    drawArrow(g, 0, this.screenWidth / 2, this.screenHeight - 7);
                }
                // The up arrow shows once the text has scrolled up: after one down instructionY is
                // 110 and 110 - 5 < 120.
                if (this.instructionY - 5 < this.clipTop) {
                    drawArrow(g, 1, this.screenWidth / 2, this.screenHeight - 13);
                }
                break;
            // Top-five table; restarts the player when the label says "Sound On", and draws only
            // while viewMode is 0.
            case 23:
                if (this.menuItems[2] == "Sound On") {
                    try {
                        this.midlet.player.start();
                    } catch (Exception ex) {
                    }
                }
                if (this.viewMode == 0) {
                    g.drawImage(this.menuBackground, 0, 0, 20);
                    int m = 150;
                    this.midlet.highlightFont.draw(g, "Top Score", this.midlet.width / 2, 100, 17);
                    this.midlet.highlightFont.draw(g, "Top5", 45, 130, 20);
                    this.midlet.highlightFont.draw(g, "Score", 120, 130, 20);
                    this.midlet.highlightFont.draw(g, "Back(*)", 15, this.screenHeight - 20, 20);
                    // Reads the five values from midlet.records.scores, not from this canvas's
                    // scores array; row r's text is at y 152 + 20r with a rule two pixels above
                    // its base y.
                    for (int rank = 0; rank < 5; ++rank) {
                        this.midlet.highlightFont.draw(g, new StringBuffer().append(rank + 1).toString(), 45, m + 2, 20);
                        this.midlet.highlightFont.draw(g, new StringBuffer().append(this.midlet.records.scores[rank]).toString(), this.screenWidth / 2, m + 2, 20);
                        // Packed 0xRRGGBB colour for the separator lines.
                        g.setColor(10053171);
                        g.drawLine(10, m - 2, this.midlet.width - 10, m - 2);
                        m += 20;
                    }
                }
                break;
            // Notice about the global scorecard; '*' continues to GlobalScoreScreen and '#'
            // returns to the menu.
            case 24:
                g.drawImage(this.menuBackground, 0, 0, 20);
                this.midlet.highlightFont.draw(g, "Global Scorecard", this.screenWidth / 2, 105, 3);
                // Wraps the notice to 200 pixels using plainFont's metrics.
                this.instructionLines = TextWrapper.wrap(this.scorecardNotice, this.midlet.plainFont, 200);
                for (int n = 0; n < this.instructionLines.length; ++n) {
                    // x is 240/15 = 16; y starts at 150*300/320 = 140 in integer division and
                    // steps 15 per line.
                    this.midlet.highlightFont.draw(g, this.instructionLines[n], this.screenWidth / 15, 150 * this.screenHeight / 320 + n * 15, 20);
                }
                g.setColor(0);
                // setColor(0) is black; the bar sits behind the soft-key labels at the bottom of
                // the area.
                g.fillRect(0, this.screenHeight - 20, this.screenWidth, 20);
                this.midlet.highlightFont.draw(g, "Continue(*)", 10, this.screenHeight - 20, 20);
                this.midlet.highlightFont.draw(g, "Menu(#)", this.screenWidth - 10, this.screenHeight - 20, 24);
                break;
            // About screen; '*' (through handleFire) or '#' returns to the menu.
            case 25:
                if (this.menuItems[2] == "Sound On") {
                    try {
                        this.midlet.player.start();
                    } catch (Exception ex) {
                    }
                }
                g.drawImage(this.menuBackground, 0, 0, 20);
                this.midlet.highlightFont.draw(g, "About", this.midlet.width / 2, 100, 17);
                this.midlet.highlightFont.draw(g, "Back(*)", 15, this.screenHeight - 20, 20);
                this.instructionLines = TextWrapper.wrap("Did you know that Pufferfish is a fatal delicacy? Now experience the same heart pounding. but yet deliciously prepared menu of games @ www.pufferfishgames.example What are you waiting for? Get Hooked!", this.midlet.plainFont, 200);
                for (int line = 0; line < this.instructionLines.length; ++line) {
                    // The first line starts at 130*300/320 = 121 in integer division, then 15
                    // pixels per line.
                    this.midlet.highlightFont.draw(g, this.instructionLines[line], this.screenWidth / 15, 130 * this.screenHeight / 320 + line * 15, 20);
                }
                break;
            // Exit: stops the player when soundState is 0, closes the splash, calls
            // destroyApp(false), then builds the static configHashTable and shows the end screen
            // through the object built from it. The return skips the strip drawn after the switch.
            case 26:
                if (this.midlet.soundState == 0) {
                    try {
                        this.midlet.player.stop();
                    } catch (Exception ex) {
                    }
                }
                this.midlet.splash.close();
                this.midlet.destroyApp(false);
                // A new table on each exit; every value is stored as a String, and
                // supportedScreens lists sizes separated by '|'.
                configHashTable = new Hashtable();
                configHashTable.put("staticAdOnlyOnFailure", "false");
                configHashTable.put("zoneId", "YOUR_ZONE_ID");
                configHashTable.put("viewMandatory", "true");
                configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
                configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
                configHashTable.put("staticAdPosition", "0");
                configHashTable.put("staticAdTemplate", "staticAd_end.txt");
                configHashTable.put("showAds", "true");
                VservManager ad = new VservManager(midlet, configHashTable);
                ad.showAtEnd();
                return;
            // Character grid: two rows of two portraits, the focus frame, and START once two
            // characters are picked.
            case 33:
                ++this.frameCounter;
                g.setColor(5855577);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                g.drawImage(this.selectBackground, 0, 0, 20);
                // keyPressed keeps selectedCol within 0..1, so one of these cases runs and all
                // four portraits are drawn on every paint of this state.
                switch (this.selectedCol) {
                    default:
                        break;
                    case 0:
                    case 1:
                        // Each portrait is clipped to a box the size of the frame at its cell's
                        // corner, hiding the parts of the body image outside the frame.
                        g.setClip(22, 52, this.selectImage.getWidth(), this.selectImage.getHeight() - 3);
                        g.drawImage(this.boyBodies[0], this.bodyX[0], this.bodyY[0], 20);
                        g.drawImage(this.boyHeads[0], this.headX[0], this.headY[0], 20);
                        g.setClip(133, 52, this.selectImage.getWidth(), this.selectImage.getHeight() - 3);
                        g.drawImage(this.boyBodies[1], this.bodyX[1], this.bodyY[1], 20);
                        g.drawImage(this.boyHeads[1], this.headX[1], this.headY[1], 20);
                        g.setClip(22, 178, this.selectImage.getWidth(), this.selectImage.getHeight() - 2);
                        g.drawImage(this.boyBodies[2], this.bodyX[2], this.bodyY[2], 20);
                        g.drawImage(this.boyHeads[2], this.headX[2], this.headY[2], 20);
                        g.setClip(133, 177, this.selectImage.getWidth(), this.selectImage.getHeight() - 1);
                        g.drawImage(this.boyBodies[3], this.bodyX[3], this.bodyY[3], 20);
                        g.drawImage(this.boyHeads[3], this.headX[3], this.headY[3], 20);
                        // The clip is reset before the lips so they are drawn unclipped, on top of
                        // the portraits.
                        g.setClip(0, 0, this.screenWidth, this.screenHeight);
                        // A picked character's lips are drawn lower; for cell 1, picked, they go
                        // to (166+2, 107+5) = (168,112) instead of (166,107).
                        if (this.choices[0] == 1) {
                            g.drawImage(this.boyLips[0], this.lipsX[0] - 1, this.lipsY[0] + 3, 20);
                        } else {
                            g.drawImage(this.boyLips[0], this.lipsX[0] - 1, this.lipsY[0] - 2, 20);
                        }
                        if (this.choices[1] == 1) {
                            g.drawImage(this.boyLips[1], this.lipsX[1] + 2, this.lipsY[1] + 5, 20);
                        } else {
                            g.drawImage(this.boyLips[1], this.lipsX[1], this.lipsY[1], 20);
                        }
                        if (this.choices[2] == 1) {
                            g.drawImage(this.boyLips[2], this.lipsX[2], this.lipsY[2] + 3, 20);
                        } else {
                            g.drawImage(this.boyLips[2], this.lipsX[2], this.lipsY[2], 20);
                        }
                        if (this.choices[3] == 1) {
                            g.drawImage(this.boyLips[3], this.lipsX[3], this.lipsY[3] + 5, 20);
                        } else {
                            g.drawImage(this.boyLips[3], this.lipsX[3], this.lipsY[3], 20);
                        }
                        break;
                }
                g.setClip(0, 0, this.screenWidth, this.screenHeight);
                if (!this.startConfirmed) {
                    // selectedCol picks the frame's x from selectX and selectedRow picks its y
                    // from selectY. The % 2 keeps the index inside selectX's two entries.
                    g.drawImage(this.selectImage, this.selectX[this.selectedCol % 2], this.selectY[this.selectedRow], 20);
                }
                // START shows only with exactly two picks; focused it uses the highlight font,
                // otherwise the plain font with the arrow on even frames. Anchor 33 is
                // BOTTOM|HCENTER, so the text ends at y 295.
                if (this.selectedCount == 2) {
                    if (this.startConfirmed) {
                        this.midlet.highlightFont.draw(g, "START", this.midlet.width / 2, 295, 33);
                    } else {
                        if (this.frameCounter % 2 == 0) {
                            g.drawImage(this.arrowImage, this.screenWidth / 2, this.screenHeight - 50, 17);
                        }
                        this.midlet.plainFont.draw(g, "START", this.midlet.width / 2, 295, 33);
                    }
                }
                break;
            // Pause menu; row item has its button at 140 + 33*item - 2 and text at 146 + 33*item,
            // and restarts the player when the label says "Sound On".
            case 100:
                if (this.menuItems[2] == "Sound On") {
                    try {
                        this.midlet.player.start();
                    } catch (Exception ex) {
                    }
                }
                g.drawImage(this.menuBackground, 0, 0, 20);
                for (int item = 0; item < this.pauseItems.length; ++item) {
                    g.drawImage(this.buttonImage, this.midlet.width / 2, 140 + item * 33 - 2, 17);
                    if (item != this.pauseIndex) {
                        this.midlet.plainFont.draw(g, this.pauseItems[item], this.midlet.width / 2, 146 + item * 33, 17);
                        continue;
                    }
                    this.midlet.highlightFont.draw(g, this.pauseItems[item], this.midlet.width / 2, 146 + item * 33, 17);
                }
                break;
            // Drops both loading images before the track screen 3; reached from the main menu's
            // first item and from the pause menu's New Game.
            case 220:
                this.loadingImage = null;
                this.loadingImageAlt = null;
                System.gc();
                HouseFull2.screenState = 3;
                break;
            // Frees the menu background and loads the grid images, then clears all eight picks and
            // the START focus so each selection starts empty.
            case 333:
                this.menuBackground = null;
                System.gc();
                this.boyHeads = new Image[4];
                this.girlHeads = new Image[4];
                this.boyBodies = new Image[4];
                this.girlBodies = new Image[4];
                this.boyLips = new Image[4]; // Represents Mouth images
                this.girlLips = new Image[4];
                try {
                    this.selectBackground = Image.createImage("/selectbg.png");
                    this.selectImage = Image.createImage("/imgselect.png");
                    Image.createImage("/marrl0.png");
                    Image.createImage("/marrl3.png");
                    this.arrowImage = Image.createImage("/marrl1.png");
                    // Character index c loads from folders numbered c + 1, e.g. index 0 gives
                    // "/boy1/head.png" and "/Girl1/0.png"; an IOException leaves it and every
                    // later entry null.
                    for (int character = 0; character < 4; ++character) {
                        this.boyHeads[character] = Image.createImage(new StringBuffer("/boy").append(character + 1).append("/head.png").toString());
                        this.boyLips[character] = Image.createImage(new StringBuffer("/boy").append(character + 1).append("/lips.png").toString());
                        this.girlHeads[character] = Image.createImage(new StringBuffer("/Girl").append(character + 1).append("/head.png").toString());
                        this.girlLips[character] = Image.createImage(new StringBuffer("/Girl").append(character + 1).append("/lips.png").toString());
                        this.boyBodies[character] = Image.createImage(new StringBuffer("/boy").append(character + 1).append("/0.png").toString());
                        this.girlBodies[character] = Image.createImage(new StringBuffer("/Girl").append(character + 1).append("/0.png").toString());
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                for (int i = 0; i < 8; ++i) {
                    this.midlet.canvas.choices[i] = 0;
                }
                this.startConfirmed = false;
                HouseFull2.screenState = 33;
                break;
            // Second loading bar, drawn like state 0 over the full-screen picture; on reaching 120
            // it loads the sound-prompt image and moves to 11111.
            case 1112:
                g.drawImage(this.loadingImageAlt, 0, 0, 20);
                g.setColor(255, 255, 255);
                g.fillRect(this.midlet.width / 2 - 60, this.midlet.height - 20, 120, 10);
                g.setColor(255, 0, 0);
                this.progress = (byte) (this.progress + 5);
                g.fillRect(this.midlet.width / 2 - 60, this.midlet.height - 20, this.progress, 10);
                g.setColor(0, 0, 0);
                g.drawRect(this.midlet.width / 2 - 60, this.midlet.height - 20, 120, 10);
                if (this.progress >= 120) {
                    this.progress = 0;
                    try {
                        this.soundImage = Image.createImage("/sound.png");
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                    HouseFull2.screenState = 11111;
                }
                break;
            // Starts a game: drops the old music and the grid images, loads the chosen track, sets
            // gameState's level 1, score 0, speed 4, calls start(), sets delay 20 and gives the
            // display to gameState.
            case 7778:
                g.setColor(0, 0, 0);
                if (this.midlet.soundState == 0) {
                    try {
                        this.midlet.player.stop();
                    } catch (Exception ex) {
                    }
                }
                // Nulled first so a load failure below leaves no stale player from an earlier
                // game.
                this.midlet.musicStream = null;
                this.midlet.musicPlayer = null;
                this.girlLips = null;
                this.boyLips = null;
                this.girlBodies = null;
                this.boyBodies = null;
                this.girlHeads = null;
                this.boyHeads = null;
                System.gc();
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                this.midlet.plainFont.draw(g, "loading...", this.midlet.width / 2, (this.midlet.height + 20) / 2, 3);
                try {
                    // trackIndex 2 loads "/music3.mid" from the jar; an IOException or
                    // MediaException is printed and the game still starts.
                    this.midlet.musicStream = this.getClass().getResourceAsStream(new StringBuffer("/music").append(this.trackIndex + 1).append(".mid").toString());
                    this.midlet.musicPlayer = Manager.createPlayer(this.midlet.musicStream, "audio/midi");
                    this.midlet.musicPlayer.realize();
                    // A loop count of -1 makes the MMAPI player repeat the track indefinitely.
                    this.midlet.musicPlayer.setLoopCount(-1);
                } catch (IOException ioe) {
                    System.out.println(ioe);
                } catch (MediaException me) {
                    me.printStackTrace();
                }
                this.midlet.gameState.level = 1;
                this.midlet.gameState.score = 0;
                this.midlet.gameState.speed = 4;
                this.midlet.gameState.start();
                this.midlet.gameState.delay = 20;
                this.viewMode = 2;
                this.midlet.display.setCurrent(this.midlet.gameState);
                break;
            case 8888:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, this.midlet.width, this.midlet.height);
                g.drawImage(null, this.midlet.width / 2, this.midlet.height / 2, 3);
                this.progress = (byte) (this.progress + 5);
                if (this.progress >= 120) {
                    this.progress = 0;
                    HouseFull2.screenState = 1;
                    ++this.midlet.splash.count;
                }
                break;
            // Like states 17-19, but moves to 910, where FIRE leads to the submit prompt 13.
            case 9999:
                this.releaseImages();
                this.loadMenuImages();
                this.menuItems[0] = "Play Again";
                this.viewMode = 0;
                HouseFull2.screenState = 910;
                this.midlet.display.setCurrent(this.midlet.canvas);
                break;
            // Sound prompt: white screen with the sound image centred; '*' turns sound on and '#'
            // off, both then going to the intro (state 1).
            case 11111:
                this.loadingImage = null;
                System.gc();
                g.setColor(16777215);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                g.drawImage(this.soundImage, this.screenWidth / 2, this.screenHeight / 2, 3);
                this.midlet.highlightFont.draw(g, "Yes(*)", this.screenWidth / 8, this.screenHeight - 40, 17);
                this.midlet.highlightFont.draw(g, "No(#)", this.screenWidth - 40, this.screenHeight - 40, 17);
                break;
            // Ends the intro: clears progress, swaps the intro images for the menu images and
            // opens the main menu.
            case 11112:
                this.progress = 0;
                this.releaseImages();
                this.loadMenuImages();
                HouseFull2.screenState = 2;
                break;
            case 88888:
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, this.midlet.width, this.midlet.height);
                g.drawImage(null, this.midlet.width / 2, this.midlet.height / 2, 3);
                this.progress = (byte) (this.progress + 5);
                if (this.progress >= 120) {
                    this.progress = 0;
                    HouseFull2.screenState = 220;
                    ++this.midlet.splash.count;
                }
                break;
            default:
                break;
        }
        // Blacks the 30-pixel strip under the 300-pixel area; repaintScreen's 320-pixel region
        // covers its first 20 rows.
        g.setClip(0, 300, 240, 30);
        g.setColor(0);
        g.fillRect(0, 300, 240, 30);
    }

    /**
     * Requests a repaint of the full 240x320 region, the drawing area plus the start of the bottom
     * strip.
     */
    public final void repaintScreen() {
        this.repaint(0, 0, 240, 320);
    }

    /**
     * Directions come from getGameAction and the number keys from their own codes. Every matched
     * case returns, so the '*' and '#' checks below only see key codes that match none of those
     * cases.
     */
    public final void keyPressed(int keyCode) {
        // Number keys keep their own code so the KEY_NUM cases match; any other key goes through
        // getGameAction, so joystick directions and FIRE share cases with 2, 4, 6, 8 and 5.
        switch (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9 ? keyCode : this.getGameAction(keyCode)) {
            case UP:
            case KEY_NUM2:
                if (HouseFull2.screenState == 2) {
                    // Wraps upward: from row 0 it goes to row 0 + 6 = 6, the last of the seven
                    // items.
                    this.menuIndex = this.menuIndex <= 0 ? this.menuIndex + (this.menuItems.length - 1) : this.menuIndex - 1;
                }
                if (HouseFull2.screenState == 3) {
                    // From track 0 it wraps to 0 + 3 = 3, the last of four tracks.
                    this.trackIndex = this.trackIndex <= 0 ? this.trackIndex + (this.trackNames.length - 1) : this.trackIndex - 1;
                    return;
                }
                if (HouseFull2.screenState == 33) {
                    // Up from START returns focus to the grid's bottom row; otherwise it moves to
                    // the top row.
                    if (this.startConfirmed) {
                        this.selectedRow = 1;
                        this.startConfirmed = false;
                        return;
                    }
                    this.selectedRow = 0;
                    return;
                }
                if (HouseFull2.screenState == 100) {
                    // From row 0 it wraps to row 3, the last of the four pause items.
                    this.pauseIndex = this.pauseIndex <= 0 ? this.pauseIndex + (this.pauseItems.length - 1) : this.pauseIndex - 1;
                    return;
                }
                if (HouseFull2.screenState == 255) {
                    if (this.introScroll > 0) {
                        --this.introScroll;
                    }
                    return;
                } else {
                    if (HouseFull2.screenState != 21) {
                        if (HouseFull2.screenState == 7777) {
                            if (this.trackCursor > 0) {
                                --this.trackCursor;
                                return;
                            }
                            this.trackCursor = 2;
                            return;
                        } else {
                            if (HouseFull2.screenState != 20 && HouseFull2.screenState != 21 && HouseFull2.screenState != 25) {
                                return;
                            }
                            --this.scrollOffset;
                            return;
                        }
                    }
                    // Moves the text down one line while its first line is above the window; stops
                    // once instructionY is back at 125.
                    if (this.instructionY - 5 < this.clipTop) {
                        this.instructionY += this.lineHeight;
                        return;
                    }
                    return;
                }
            case LEFT:
            case KEY_NUM4:
                if (HouseFull2.screenState == 99999) {
                    // Steps back through 26 positions, wrapping from 0 to 25.
                    this.letterIndex = this.letterIndex <= 0 ? this.letterIndex + 25 : this.letterIndex - 1;
                    return;
                } else {
                    if (HouseFull2.screenState == 33) {
                        // selectedCol is clamped to 0..1 and does not wrap.
                        this.selectedCol = this.selectedCol == 0 ? 0 : this.selectedCol - 1;
                        return;
                    }
                    return;
                }
            case RIGHT:
            case KEY_NUM6:
                if (HouseFull2.screenState == 99999) {
                    this.letterIndex = this.letterIndex >= 25 ? 0 : this.letterIndex + 1;
                    return;
                } else {
                    if (HouseFull2.screenState == 33) {
                        // Clamped at 1, matching the two grid columns.
                        this.selectedCol = this.selectedCol == 1 ? 1 : this.selectedCol + 1;
                        return;
                    }
                    return;
                }
            case DOWN:
            case KEY_NUM8:
                if (HouseFull2.screenState == 2) {
                    // Wraps downward: from row 6 back to row 0.
                    this.menuIndex = this.menuIndex >= this.menuItems.length - 1 ? 0 : this.menuIndex + 1;
                }
                if (HouseFull2.screenState == 3) {
                    this.trackIndex = this.trackIndex >= this.trackNames.length - 1 ? 0 : this.trackIndex + 1;
                    return;
                }
                if (HouseFull2.screenState == 33) {
                    // With two characters picked, down on the bottom row moves focus to START.
                    if (this.selectedCount == 2 && this.selectedRow == 1) {
                        this.startConfirmed = true;
                    }
                    this.selectedRow = 1;
                    return;
                }
                if (HouseFull2.screenState == 21) {
                    // Moves the text up one line while its bottom is below the window end; from
                    // 125 that allows ten presses, stopping at -25.
                    if (this.instructionY + this.instructionLines.length * this.lineHeight - 5 > this.clipTop + (this.visibleLines * this.lineHeight)) {
                        this.instructionY -= this.lineHeight;
                        return;
                    }
                    return;
                }
                if (HouseFull2.screenState == 100) {
                    this.pauseIndex = this.pauseIndex >= this.pauseItems.length - 1 ? 0 : this.pauseIndex + 1;
                    return;
                }
                if (HouseFull2.screenState == 255) {
                    if (this.introScroll < -6) {
                        ++this.introScroll;
                    }
                    return;
                } else {
                    if (HouseFull2.screenState == 7777) {
                        if (this.trackCursor < 2) {
                            ++this.trackCursor;
                            return;
                        }
                        this.trackCursor = 0;
                        return;
                    } else {
                        if (HouseFull2.screenState != 20 && HouseFull2.screenState != 21 && HouseFull2.screenState != 25) {
                            return;
                        }
                        ++this.scrollOffset;
                        return;
                    }
                }
            case FIRE:
            case KEY_NUM5:
                // FIRE calls handleFire except in states 7, 9, 10, 11 and 13; in 9 and 10 it opens
                // the submit prompt, and in the others it does nothing.
                if (HouseFull2.screenState != 10 && HouseFull2.screenState != 7 && HouseFull2.screenState != 13 && HouseFull2.screenState != 11 && HouseFull2.screenState != 9) {
                    this.handleFire();
                    return;
                }
                if (HouseFull2.screenState == 9 || HouseFull2.screenState == 10) {
                    HouseFull2.screenState = 13;
                    this.midlet.display.setCurrent(this.midlet.canvas);
                    return;
                }
                return;
        }
        // Soft keys: '*' confirms, '#' declines or goes back
        if (keyCode == KEY_STAR || keyCode == 6 || keyCode == 21) {
            if (HouseFull2.screenState == 13) {
                // '*' answers Yes on the submit prompt. This comes before handleFire, which can
                // move state 910 to 13 on the same press. Reaching the top five overwrites
                // scores[4] with the score before submitScore sorts it into place.
                if (this.midlet.gameState.score >= this.scores[0] || this.midlet.gameState.score >= this.scores[1] || this.midlet.gameState.score >= this.scores[2] || this.midlet.gameState.score >= this.scores[3] || this.midlet.gameState.score >= this.scores[4]) {
                    this.midlet.canvas.scores[4] = this.midlet.gameState.score;
                    this.midlet.canvas.playerNames[4] = "";
                    this.submitScore();
                } else {
                    HouseFull2.screenState = 2;
                    this.midlet.display.setCurrent(this.midlet.canvas);
                }
                // Whichever branch ran, '*' on the submit prompt ends at the main menu.
                HouseFull2.screenState = 2;
                this.midlet.display.setCurrent(this.midlet.canvas);
                return;
            }
            // Yes on the sound prompt: starts the player and sets the label to "Sound On", then
            // moves to the intro; a player error still moves on but leaves the label unchanged.
            if (HouseFull2.screenState == 11111) {
                try {
                    this.midlet.player.start();
                    this.menuItems[2] = "Sound On";
                } catch (Exception ex) {
                }
                HouseFull2.screenState = 1;
            }
            // The intro state 1 is excluded so the same press that answered the prompt does not
            // also leave the intro; elsewhere '*' acts as FIRE, e.g. "Back(*)" on instructions,
            // top score and about.
            if (HouseFull2.screenState != 10 && HouseFull2.screenState != 7 && HouseFull2.screenState != 13 && HouseFull2.screenState != 11 && HouseFull2.screenState != 1) {
                this.handleFire();
            }
            // This runs after handleFire, which leaves state 24 unchanged, so '*' on the global
            // scorecard notice opens GlobalScoreScreen.
            if (HouseFull2.screenState == 24) {
                this.viewMode = 3;
                this.midlet.gameScreen = new GlobalScoreScreen(this.midlet);
                this.midlet.display.setCurrent(this.midlet.gameScreen);
            }
        }
        // '#' declines: on the sound prompt it keeps the label "Sound Off" and moves to the intro;
        // on the scorecard notice, about screen and submit prompt it returns to the main menu.
        if (keyCode == KEY_POUND || keyCode == 7 || keyCode == 22) {
            if (HouseFull2.screenState == 11111) {
                this.menuItems[2] = "Sound Off";
                this.midlet.gameState.playing = false;
                HouseFull2.screenState = 1;
            }
            if (HouseFull2.screenState == 24 || HouseFull2.screenState == 25 || HouseFull2.screenState == 13) {
                HouseFull2.screenState = 2;
                return;
            }
        }
    }

    /**
     * Applies a confirm press to the current screenState: back to the menu from the information
     * screens, menu and pause actions, track choice, character picks and START, and the route to
     * the submit prompt. Ends by clearing both scroll values.
     */
    private void handleFire() {
        // Information screens return to the main menu 2.
        if (HouseFull2.screenState == 25 || HouseFull2.screenState == 210 || HouseFull2.screenState == 21 || HouseFull2.screenState == 23 || HouseFull2.screenState == 255) {
            HouseFull2.screenState = 2;
        } else if (HouseFull2.screenState == 1) {
            HouseFull2.screenState = 11112;
        } else if (HouseFull2.screenState == 2) {
            // Rows other than 0 and 2 open a screen numbered index + 20: 1 gives instructions 21,
            // 3 top score 23, 4 scorecard 24, 5 about 25 and 6 exit 26.
            if (this.menuIndex > 0) {
                if (this.menuIndex == 2) {
                    // Toggles the label and the midlet's soundState together: turning off stops
                    // the player if soundState was 0 and then sets it to 1; turning on starts the
                    // player only if soundState is already 0 and then sets it to 0.
                    if (this.menuItems[2].equals("Sound On")) {
                        this.menuItems[2] = "Sound Off";
                        this.midlet.gameState.playing = false;
                        if (this.midlet.soundState == 0) {
                            try {
                                this.midlet.player.stop();
                            } catch (Exception ex) {
                            }
                        }
                        this.midlet.soundState = 1;
                    } else if (this.menuItems[2].equals("Sound Off")) {
                        this.menuItems[2] = "Sound On";
                        if (this.midlet.soundState == 0) {
                            try {
                                this.midlet.player.start();
                            } catch (Exception ex) {
                            }
                        }
                        this.midlet.soundState = 0;
                    }
                } else {
                    HouseFull2.screenState = this.menuIndex + 20;
                }
            } else {
                // "Play Again" and "Start Game" both go to state 220, which leads to track
                // selection.
                if (this.menuItems[0].equals("Play Again")) {
                    HouseFull2.screenState = 220;
                    this.midlet.display.setCurrent(this.midlet.canvas);
                }
                if (this.menuItems[0].equals("Start Game")) {
                    HouseFull2.screenState = 220;
                    this.midlet.display.setCurrent(this.midlet.canvas);
                }
                // " Continue" resumes the paused game: stops menu music when soundState is 0, sets
                // state 999, resets gameState, sets delay 0 and gives the display to gameState.
                if (this.menuItems[0].equals(" Continue")) {
                    if (this.midlet.soundState == 0) {
                        try {
                            this.midlet.player.stop();
                        } catch (Exception ex) {
                        }
                    }
                    HouseFull2.screenState = 999;
                    this.midlet.gameState.reset();
                    this.viewMode = 2;
                    this.midlet.gameState.delay = 0;
                    this.midlet.display.setCurrent(this.midlet.gameState);
                }
            }
        } else if (HouseFull2.screenState == 20) {
            HouseFull2.screenState = 2200;
            this.midlet.display.setCurrent(this.midlet.canvas);
        } else if (HouseFull2.screenState == 200) {
            HouseFull2.screenState = 3;
            this.midlet.display.setCurrent(this.midlet.canvas);
        } else if (HouseFull2.screenState == 3) {
            this.roundScores[0] = 0;
            this.roundScores[1] = 0;
            this.roundScores[2] = 0;
            this.roundScores[3] = 0;
            this.midlet.gameState.perfectCount = 0;
            this.midlet.gameState.missCount = 0;
            this.selectedCount = 0;
            HouseFull2.screenState = 333;
            this.midlet.display.setCurrent(this.midlet.canvas);
        } else if (HouseFull2.screenState == 33) {
            if (this.selectedCount < 2) {
                // The grid cell is (selectedRow << 1) + selectedCol, which gives 0..3; column 1,
                // row 1 is cell 3. While fewer than two characters are picked, a press toggles the
                // cell. At exactly two, a press can only clear one.
                this.choices[(this.selectedRow << 1) + this.selectedCol] = this.choices[(this.selectedRow << 1) + this.selectedCol] == 0 ? 1 : 0;
            } else if (this.selectedCount == 2 && !this.startConfirmed) {
                this.choices[(this.selectedRow << 1) + this.selectedCol] = 0;
            } else if (this.selectedCount == 2 && this.startConfirmed) {
                HouseFull2.screenState = 7778;
                this.midlet.display.setCurrent(this.midlet.canvas);
                this.midlet.gameState.ready = false;
            }
            // Recounts picks over all eight flags, (i << 2) + j covering indices 0..7; with cells
            // 0 and 3 picked, selectedCount becomes 2.
            this.selectedCount = 0;
            for (int i = 0; i < 2; ++i) {
                for (int j = 0; j < 4; ++j) {
                    this.selectedCount += this.choices[(i << 2) + j];
                }
            }
        } else if (HouseFull2.screenState == 100) {
            switch (this.pauseIndex) {
                case 0:
                    if (this.midlet.soundState == 0) {
                        try {
                            this.midlet.player.stop();
                        } catch (Exception ex) {
                        }
                    }
                    HouseFull2.screenState = 999;
                    this.viewMode = 2;
                    this.midlet.gameState.delay = 20;
                    this.midlet.display.setCurrent(this.midlet.gameState);
                    break;
                case 1:
                    HouseFull2.screenState = 220;
                    this.midlet.display.setCurrent(this.midlet.canvas);
                    break;
                case 2:
                    HouseFull2.screenState = 2;
                    this.midlet.display.setCurrent(this.midlet.canvas);
                    break;
                case 3:
                    HouseFull2.screenState = 26;
            }
        } else if (HouseFull2.screenState == 910) {
            HouseFull2.screenState = 13;
            this.midlet.display.setCurrent(this.midlet.canvas);
        }
        this.introScroll = 0;
        this.scrollOffset = 0;
    }

    /**
     * Sorts the six score and name pairs in descending score order, builds a delimited text record
     * of all six, sets the midlet's scoreKey and asks midlet.records to save. Callers first place
     * the new score in entry 4.
     */
    private void submitScore() {
        int i;
        int j;
        // Bubble sort the scores in descending order, each name moving with its score
        for (i = 0; i < this.midlet.canvas.scores.length; ++i) {
            // Counts the swaps of this pass; a pass with none means the arrays are already in
            // order.
            this.swapCount = 0;
            // Each pass sinks the smallest remaining score to the end, so the inner bound shrinks
            // by one per pass.
            for (j = 0; j < this.midlet.canvas.scores.length - i - 1; ++j) {
                if (this.midlet.canvas.scores[j] < this.midlet.canvas.scores[j + 1]) {
                    this.swapTemp = this.midlet.canvas.scores[j];
                    this.midlet.canvas.scores[j] = this.midlet.canvas.scores[j + 1];
                    this.midlet.canvas.scores[j + 1] = this.swapTemp;
                    String name = this.midlet.canvas.playerNames[j];
                    this.midlet.canvas.playerNames[j] = this.midlet.canvas.playerNames[j + 1];
                    this.midlet.canvas.playerNames[j + 1] = name;
                    ++this.swapCount;
                }
            }
            if (this.swapCount == 0) {
                break;
            }
        }

        // Record layout:
        // name0@score0/name1*score1~name2^score2(name3)score3!name4#score4%name5&score5, each pair
        // joined by its own separator.
        String scoreData = new StringBuffer(
                String.valueOf(this.midlet.canvas.playerNames[0]))
                .append("@")
                .append(this.midlet.canvas.scores[0])
                .append("/")
                .append(this.midlet.canvas.playerNames[1])
                .append("*")
                .append(this.midlet.canvas.scores[1])
                .append("~")
                .append(this.midlet.canvas.playerNames[2])
                .append("^")
                .append(this.midlet.canvas.scores[2])
                .append("(")
                .append(this.midlet.canvas.playerNames[3])
                .append(")")
                .append(this.midlet.canvas.scores[3])
                .append("!")
                .append(this.midlet.canvas.playerNames[4])
                .append("#")
                .append(this.midlet.canvas.scores[4])
                .append("%")
                .append(this.midlet.canvas.playerNames[5])
                .append("&")
                .append(this.midlet.canvas.scores[5])
                .toString();
        // scoreKey becomes "a::b::c::lv0".
        this.midlet.scoreKey = new StringBuffer("a::b::c::lv").append(0).toString();
        new StringBuffer(String.valueOf(scoreData)).append("$").append(this.midlet.scoreKey).toString();
        this.midlet.records.save();
    }

    /**
     * The platform calls this when the canvas leaves the screen; the player is stopped whatever
     * the sound label says.
     */
    public final void hideNotify() {
        try {
            this.midlet.player.stop();
        } catch (MediaException me) {
            me.printStackTrace();
        }
    }

    /**
     * Restarts the player on return to the screen only when the sound label reads "Sound On".
     */
    public final void showNotify() {
        if (this.midlet.canvas.menuItems[2] == "Sound On") {
            try {
                this.midlet.player.start();
            } catch (MediaException me) {
                me.printStackTrace();
            }
        }
    }

    /**
     * Draws a small filled triangle in black centred on x, 9 lines of width 8 down to 0 or 0 up to
     * 8. row / 2 puts two lines on each pixel row, so the triangle spans rows y..y+4.
     */
    private static void drawArrow(Graphics graphics, int direction, int x, int y) {
        graphics.setColor(0);
        int startWidth;
        int row;
        int width;
        switch (direction) {
            // Points down: widths 8, 7, 6, ... give half-widths 4, 3, 3, 2, ... so the widest line
            // is on row y and the tip at y + 4.
            case 0://Down
                startWidth = 8;
                row = 0;
                for (width = startWidth; width >= 0; --width) {
                    graphics.drawLine(x - width / 2, y + row / 2, x + width / 2, y + row / 2);
                    ++row;
                }
                return;
            // Points up: the tip is on row y and the widest line (x - 4 .. x + 4) on row y + 4.
            case 1://Up
                startWidth = 0;
                row = 0;
                for (width = startWidth; width < 9; ++width) {
                    graphics.drawLine(x - width / 2, y + row / 2, x + width / 2, y + row / 2);
                    ++row;
                }
        }
    }
}
