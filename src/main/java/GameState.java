import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The dance game. Arrows rise in four lanes (left, down, up, right) by speed pixels a frame, one a
 * beat, toward the row of empty arrows at the top. A key press judges the arrow of its lane nearest
 * the empty arrow; an arrow that rises past the top unpressed is a miss. Each paint advances one
 * frame, so the game moves only while it is shown and the repaint driver runs.
 */
public final class GameState extends Canvas {

    // Frames a beat: the tracks run at 100 beats a minute and the driver at 20 frames a second.
    static final int BEAT = 12;
    static final int ARROWS_PER_LEVEL = 24;
    // Every sixth arrow is joined; its tail spans two beats, and the next two arrows keep off
    // its lane.
    static final int HOLD_EVERY = 6;
    static final int HOLD_BEATS = 2;
    // Distances, in pixels, from an arrow to its empty arrow for each rating.
    static final int PERFECT_WINDOW = 6;
    static final int GOOD_WINDOW = 14;
    static final int BAD_WINDOW = 24;
    static final int PERFECT_POINTS = 100;
    static final int GOOD_POINTS = 50;
    static final int BAD_POINTS = 10;
    // Each perfect past the fifth in a row earns these on top.
    static final int COMBO_START = 5;
    static final int COMBO_POINTS = 50;
    static final int PERFECT = 0;
    static final int GOOD = 1;
    static final int BAD = 2;
    static final int MISS = 3;
    static final int WAITING = 0;
    static final int HELD = 1;
    static final int DONE = 2;
    static final int TOP_Y = 30;
    private static final int START_Y = 320;
    private static final int FLASH_FRAMES = 4;
    private static final int[] LANE_X = new int[]{44, 84, 124, 164};

    HouseFull2 audio;
    boolean playing;
    boolean ready;
    int score;
    int level;
    int speed;
    int delay;
    int perfectCount;
    int missCount;
    int combo;
    int[] arrowLane;
    int[] arrowY;
    int[] arrowTail;
    int[] arrowState;
    int arrowsLeft;
    int[] heldArrow = new int[]{-1, -1, -1, -1};
    private int[] flashFrames = new int[4];
    private int frame;
    private int danceStep;
    private Random random = new Random();
    Image backgroundImage;
    Image stageImage;
    Image arrowImage;
    Image emptyArrowImage;
    Image holdArrowImage;
    Image holdTailImage;
    Image comboImage;
    Image ratingImage;
    Image perfectImage;
    Image goodImage;
    Image badImage;
    Image missImage;
    Image leftDancerHead;
    Image rightDancerHead;
    Image leftDancerLips;
    Image rightDancerLips;
    Image leftDancerBody;
    Image rightDancerBody;
    Image[] leftDancerFrames;
    Image[] rightDancerFrames;
    Image[] digitImages;
    Image[] upArrowImages;
    Image[] downArrowImages;
    Image[] leftArrowImages;
    Image[] rightArrowImages;
    Image[] flashImages;

    public GameState(HouseFull2 audio) {
        this.audio = audio;
        this.setFullScreenMode(true);
    }

    /**
     * Begins a song of ARROWS_PER_LEVEL * level arrows, one a beat, in lanes from Random.
     */
    public final void start() {
        int count = ARROWS_PER_LEVEL * this.level;
        this.arrowLane = new int[count];
        this.arrowY = new int[count];
        this.arrowTail = new int[count];
        this.arrowState = new int[count];
        int gap = BEAT * this.speed;
        int heldLane = -1;
        int keepOff = 0;
        for (int i = 0; i < count; ++i) {
            int lane;
            do {
                lane = this.random.nextInt(4);
            } while (keepOff > 0 && lane == heldLane);
            this.arrowLane[i] = lane;
            this.arrowY[i] = START_Y + i * gap;
            if (keepOff > 0) {
                --keepOff;
            } else if (i % HOLD_EVERY == HOLD_EVERY - 1) {
                this.arrowTail[i] = HOLD_BEATS * gap;
                heldLane = lane;
                keepOff = HOLD_BEATS;
            }
        }
        this.arrowsLeft = count;
        for (int lane = 0; lane < 4; ++lane) {
            this.heldArrow[lane] = -1;
            this.flashFrames[lane] = 0;
        }
        this.combo = 0;
        this.frame = 0;
        this.danceStep = 0;
        this.loadImages();
        this.ratingImage = null;
        this.ready = false;
    }

    /**
     * Brings the game back on screen: reloads the images the menu released, then starts the track
     * when the menu says sound is on. The song goes on where it stopped.
     */
    public final void reset() {
        if (this.ready) {
            this.loadImages();
            this.ready = false;
        }
        if ("Sound On".equals(this.audio.canvas.menuItems[2])) {
            try {
                this.audio.musicPlayer.start();
                this.playing = true;
            } catch (Exception ex) {
            }
        }
    }

    protected final void showNotify() {
        this.reset();
    }

    private void loadImages() {
        int left = -1;
        int right = -1;
        for (int cell = 0; cell < 4; ++cell) {
            if (this.audio.canvas.choices[cell] == 1) {
                if (left < 0) {
                    left = cell;
                } else {
                    right = cell;
                }
            }
        }
        try {
            this.backgroundImage = Image.createImage("/game/bg.png");
            this.stageImage = Image.createImage("/game/stage.png");
            this.emptyArrowImage = Image.createImage("/game/empty.png");
            this.arrowImage = Image.createImage("/game/arrow.png");
            this.holdArrowImage = Image.createImage("/game/hold.png");
            this.holdTailImage = Image.createImage("/game/tail.png");
            this.comboImage = Image.createImage("/game/combo.png");
            this.perfectImage = Image.createImage("/game/perfect.png");
            this.goodImage = Image.createImage("/game/good.png");
            this.badImage = Image.createImage("/game/bad.png");
            this.missImage = Image.createImage("/game/miss.png");
            this.leftArrowImages = loadFrames("/game/left", 2);
            this.downArrowImages = loadFrames("/game/down", 2);
            this.upArrowImages = loadFrames("/game/up", 2);
            this.rightArrowImages = loadFrames("/game/right", 2);
            this.flashImages = loadFrames("/game/flash", 4);
            this.digitImages = loadFrames("/game/digit", 10);
            this.leftDancerHead = Image.createImage(new StringBuffer("/boy").append(left + 1).append("/head.png").toString());
            this.leftDancerLips = Image.createImage(new StringBuffer("/boy").append(left + 1).append("/lips.png").toString());
            this.leftDancerFrames = loadFrames(new StringBuffer("/boy").append(left + 1).append("/").toString(), 4);
            this.rightDancerHead = Image.createImage(new StringBuffer("/Girl").append(right + 1).append("/head.png").toString());
            this.rightDancerLips = Image.createImage(new StringBuffer("/Girl").append(right + 1).append("/lips.png").toString());
            this.rightDancerFrames = loadFrames(new StringBuffer("/Girl").append(right + 1).append("/").toString(), 4);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        this.step();
    }

    private static Image[] loadFrames(String prefix, int count) throws IOException {
        Image[] frames = new Image[count];
        for (int i = 0; i < count; ++i) {
            frames[i] = Image.createImage(new StringBuffer(prefix).append(i).append(".png").toString());
        }
        return frames;
    }

    // The dancers take their next body frame.
    private void step() {
        this.leftDancerBody = this.leftDancerFrames[this.danceStep % this.leftDancerFrames.length];
        this.rightDancerBody = this.rightDancerFrames[this.danceStep % this.rightDancerFrames.length];
    }

    /**
     * Moves the arrows one frame. A held joined arrow ends when its last part reaches the top; an
     * unpressed arrow that has risen past the bad window is a miss.
     */
    private void advance() {
        ++this.frame;
        for (int i = 0; i < this.arrowY.length; ++i) {
            if (this.arrowState[i] == DONE) {
                continue;
            }
            this.arrowY[i] -= this.speed;
            if (this.arrowState[i] == HELD) {
                if (this.arrowY[i] + this.arrowTail[i] <= TOP_Y) {
                    this.heldArrow[this.arrowLane[i]] = -1;
                    this.finish(i);
                }
            } else if (this.arrowY[i] < TOP_Y - BAD_WINDOW) {
                this.rate(MISS);
                this.finish(i);
            }
        }
    }

    private void finish(int arrow) {
        this.arrowState[arrow] = DONE;
        --this.arrowsLeft;
        ++this.danceStep;
        this.step();
    }

    private void rate(int rating) {
        switch (rating) {
            case PERFECT:
                ++this.perfectCount;
                ++this.combo;
                this.score += PERFECT_POINTS;
                if (this.combo > COMBO_START) {
                    this.score += COMBO_POINTS;
                }
                this.ratingImage = this.perfectImage;
                return;
            case GOOD:
                this.combo = 0;
                this.score += GOOD_POINTS;
                this.ratingImage = this.goodImage;
                return;
            case BAD:
                this.combo = 0;
                this.score += BAD_POINTS;
                this.ratingImage = this.badImage;
                return;
            default:
                this.combo = 0;
                ++this.missCount;
                this.ratingImage = this.missImage;
        }
    }

    /**
     * Judges the waiting arrow of the lane nearest its empty arrow, if one is inside the bad
     * window. A joined arrow is then held until its key is released.
     */
    private void judge(int lane) {
        int nearest = -1;
        int distance = BAD_WINDOW + 1;
        for (int i = 0; i < this.arrowY.length; ++i) {
            if (this.arrowState[i] == WAITING && this.arrowLane[i] == lane && Math.abs(this.arrowY[i] - TOP_Y) < distance) {
                nearest = i;
                distance = Math.abs(this.arrowY[i] - TOP_Y);
            }
        }
        if (nearest < 0) {
            return;
        }
        this.rate(distance <= PERFECT_WINDOW ? PERFECT : distance <= GOOD_WINDOW ? GOOD : BAD);
        this.flashFrames[lane] = FLASH_FRAMES;
        if (this.arrowTail[nearest] > 0) {
            this.arrowState[nearest] = HELD;
            this.heldArrow[lane] = nearest;
        } else {
            this.finish(nearest);
        }
    }

    // Lanes 0..3 are left, down, up and right: the directions and the keys 4, 8, 2 and 6.
    private int laneOf(int keyCode) {
        int action = this.getGameAction(keyCode);
        if (action == LEFT || keyCode == KEY_NUM4) {
            return 0;
        }
        if (action == DOWN || keyCode == KEY_NUM8) {
            return 1;
        }
        if (action == UP || keyCode == KEY_NUM2) {
            return 2;
        }
        if (action == RIGHT || keyCode == KEY_NUM6) {
            return 3;
        }
        return -1;
    }

    /**
     * '*' and '#' (and the codes GameCanvas reads as soft keys) pause through the menu canvas; the
     * direction keys judge their lane.
     */
    protected final void keyPressed(int keyCode) {
        if (keyCode == KEY_STAR || keyCode == 6 || keyCode == 21 || keyCode == KEY_POUND || keyCode == 7 || keyCode == 22) {
            HouseFull2.screenState = 15;
            this.audio.display.setCurrent(this.audio.canvas);
            return;
        }
        int lane = this.laneOf(keyCode);
        if (lane >= 0) {
            this.judge(lane);
        }
    }

    /**
     * Letting go of a joined arrow before its last part reaches the top is a miss.
     */
    protected final void keyReleased(int keyCode) {
        int lane = this.laneOf(keyCode);
        if (lane >= 0 && this.heldArrow[lane] >= 0) {
            int arrow = this.heldArrow[lane];
            this.heldArrow[lane] = -1;
            this.rate(MISS);
            this.finish(arrow);
        }
    }

    public final void paint(Graphics g) {
        if (this.delay > 0) {
            --this.delay;
        } else {
            this.advance();
        }
        // When the song's last arrow is judged, the menu canvas takes the score (state 16).
        if (this.arrowsLeft == 0) {
            this.arrowsLeft = -1;
            HouseFull2.screenState = 16;
            this.audio.display.setCurrent(this.audio.canvas);
            return;
        }
        g.setClip(0, 0, 240, 320);
        g.drawImage(this.backgroundImage, 0, 0, 20);
        g.drawImage(this.stageImage, 0, 280, 20);
        // Head, lips and body sit as on the character grid: the body 73 px below the head.
        g.drawImage(this.leftDancerBody, 5, 223, 20);
        g.drawImage(this.leftDancerHead, 8, 150, 20);
        g.drawImage(this.leftDancerLips, 35, 222, 20);
        g.drawImage(this.rightDancerBody, 169, 223, 20);
        g.drawImage(this.rightDancerHead, 172, 150, 20);
        g.drawImage(this.rightDancerLips, 199, 222, 20);
        g.drawImage(this.emptyArrowImage, 40, TOP_Y, 20);
        Image[][] laneImages = new Image[][]{this.leftArrowImages, this.downArrowImages, this.upArrowImages, this.rightArrowImages};
        for (int lane = 0; lane < 4; ++lane) {
            if (this.flashFrames[lane] > 0) {
                --this.flashFrames[lane];
                g.drawImage(this.flashImages[lane], LANE_X[lane], TOP_Y, 20);
            }
            if (this.heldArrow[lane] >= 0) {
                g.drawImage(this.arrowImage, LANE_X[lane], TOP_Y - 10, 20);
            }
        }
        // The rising arrows change frame every half beat.
        int beatFrame = (this.frame / (BEAT / 2)) % 2;
        for (int i = 0; i < this.arrowY.length; ++i) {
            int y = this.arrowY[i];
            if (this.arrowState[i] == DONE || y > 320) {
                continue;
            }
            int x = LANE_X[this.arrowLane[i]];
            if (this.arrowTail[i] == 0) {
                g.drawImage(laneImages[this.arrowLane[i]][beatFrame], x, y, 20);
                continue;
            }
            // A held arrow's head stays on its empty arrow while the tail runs up into it.
            if (this.arrowState[i] == HELD) {
                y = TOP_Y;
            }
            for (int tail = y + 16; tail < this.arrowY[i] + this.arrowTail[i] && tail < 320; tail += 8) {
                g.drawImage(this.holdTailImage, x + 8, tail, 20);
            }
            g.drawImage(this.holdArrowImage, x, y, 20);
        }
        if (this.ratingImage != null) {
            g.drawImage(this.ratingImage, 120, 100, 3);
        }
        if (this.combo > COMBO_START) {
            g.drawImage(this.comboImage, 96, 120, 20);
            this.drawNumber(g, this.combo, 148, 122);
        }
        this.drawNumber(g, this.score, 4, 4);
    }

    private void drawNumber(Graphics g, int value, int x, int y) {
        String digits = String.valueOf(value);
        for (int i = 0; i < digits.length(); ++i) {
            g.drawImage(this.digitImages[digits.charAt(i) - '0'], x + i * 9, y, 20);
        }
    }
}
