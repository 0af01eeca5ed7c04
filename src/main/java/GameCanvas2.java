/*
 * Runs the menu side of the game as a state machine keyed on the static HouseFull2.screenState,
 * which paint and keyPressed both read and write. Key handling moves cursor fields and calls
 * selectAction, which chooses the next state. The next paint then draws that screen, or does
 * loading work and moves on. Loading states drop the game screen's images held in game.gameState
 * and load the menu images. State 7778 builds a looping MIDI player for the chosen track, resets
 * the game fields and hands the display to game.gameState. The menuItems labels at index 0 and 2
 * act as shared flags for what Start does and whether sound plays.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * Menu-side canvas driven by the static HouseFull2.screenState. For loading and transition states, paint
 * both draws and moves to the next state, so a transition becomes visible only on the following
 * repaint.
 */
public final class GameCanvas2 extends Canvas {
	/**
	 * Every screen reaches the fonts, display, player, soundState and gameState through this
	 * reference, so it must be set before the first paint.
	 */
	private HouseFull2 game; // Main midlet instance

	/**
	 * Drawn by state 1112. It is dropped in state 11111, in 220 and by releaseImages.
	 */
	private Image loadingImage; // loading.png
	private Image loadingFrame; // loading1.png
	private Image introImage; // intro.png

	/**
	 * Reloaded on every paint of state 1112 and drawn by the sound prompt in state 11111.
	 */
	private Image soundImage;
	/**
	 * Set by loadMenuImages and cleared by releaseImages and by state 333. Every menu-style screen
	 * draws it first as its backdrop.
	 */
	Image menuBackground;
	// HUD Images
	private Image buttonImage;
	/**
	 * Drawn in place of buttonImage for the highlighted row. The main menu places it using
	 * buttonImage's width, so the two line up only when their widths match.
	 */
	private Image buttonSelectedImage;
	/**
	 * Frame drawn over the focused cell on the selection grid. It is loaded both by loadMenuImages
	 * and by state 333.
	 */
	private Image selectImage;

	// for the select a head screen
	private Image selectBackground;
	/**
	 * Loaded by state 333 and drawn blinking under the grid once two cells are chosen.
	 */
	private Image arrowImage;

	// Tiles for Boys and Girls
	private Image[] boyHeadImages;
	/**
	 * The character arrays hold four entries each, indexed by grid cell. State 333 fills them and
	 * state 7778 drops them. State 33 draws only the boy arrays.
	 */
	private Image[] girlHeadImages;

	private Image[] boyBodyImages;
	private Image[] girlBodyImages;
	private Image[] boyLipsImages;
	private Image[] girlLipsImages;

	/**
	 * State 24 wraps this text on every paint.
	 */
	private String carrierNotice = "Retrieval of Global Scorecard will depend on carrier networks and handset compatibility.";

	// Globals -----------------------------

	private int scrollStep;
	/**
	 * Advanced once per paint of state 33. Its parity makes the arrow blink, so the blink rate
	 * follows the repaint rate.
	 */
	private int frameCounter = 0;

	// Screen width and height
	private int width = 176, height = 208;

	/**
	 * Each of these four-entry arrays is indexed by grid cell row*2+col: 0 top-left, 1 top-right,
	 * 2 bottom-left, 3 bottom-right. The same index is used in selections.
	 */
	private int boyHeadX[] = { 23, 106, 23, 102 };
	private int boyHeadY[] = { 21, 22, 117, 117 };

	/**
	 * Lips are drawn after the cell clip is reset. A selected cell draws them 3 px lower (5 px for
	 * cell 3), and an unselected cell 0 draws them 2 px higher and 1 px left.
	 */
	private int lipsX[] = { 42, 121, 40, 119 };
	private int lipsY[] = { 74, 72, 169, 167 };

	private int bodyX[] = { 20, 101, 20, 100 };
	private int bodyY[] = { 74, 73, 166, 168 };

	/**
	 * Top-left corners of the two grid columns and rows. Each cell clip is 61x76 starting 3 px
	 * below rowY, and the selection frame is drawn at these corners.
	 */
	private int columnX[] = { 14, 96 };
	private int rowY[] = { 24, 115 };

	/**
	 * Selection flags. selectAction writes only indices 0 to 3 through row*2+col, but it sums all
	 * eight to get selectedCount. State 333 zeroes them.
	 */
	int selections[] = new int[8];
	/**
	 * Both stay in 0..1. Left and right clamp cursorCol, and up and down set cursorRow directly.
	 */
	private int cursorRow = 0, cursorCol = 0;
	/**
	 * Recomputed after every fire press on the grid. Reaching 2 shows START.
	 */
	private int selectedCount = 0;
	
	/**
	 * Width in pixels of the loading bar, grown by 5 per paint. A compound += on a byte narrows
	 * silently. Resets happen at 90 (18 paints) or at 120 (24 paints), both below the byte limit
	 * of 127.
	 */
	private byte fadeProgress;
	/**
	 * Set by pressing down on the bottom row with two cells chosen. It hides the frame and
	 * highlights START, and the next fire starts the game through state 7778.
	 */
	private boolean confirmed;

	/**
	 * Kept parallel to scores. submitScore swaps each name together with its score.
	 */
	private String playerNames[] = { "A", "B", "C", "D", "E", "F" };
	/**
	 * Six slots. The Top Score screen lists only the first five, and a score that reaches them
	 * replaces slot 4 before a submission.
	 */
	private int scores[] = new int[6];
	
	/**
	 * Index 0 changes among Start Game, " Continue" and "Play Again", and selectAction branches on
	 * that text. Index 2 is the sound toggle. Other indices map to state menuIndex+20: for example
	 * 1 gives 21 (instructions), 5 gives 25 (about) and 6 gives 26 (exit).
	 */
	String menuItems[] = { "Start Game", " Instructions", "Sound Off",
			"Top Score", "Global Scorecard", "About", " Exit" };

	/**
	 * Indices match the pauseIndex cases in selectAction: 0 resume, 1 new game, 2 main menu, 3
	 * exit.
	 */
	private String pauseMenuItems[] = { " Continue", "New Game", " Main Menu",
			" Exit" };

	/**
	 * The chosen row picks the resource /music(trackIndex+1).mid in state 7778.
	 */
	private String soundTracks[] = { "God Bless America",
			"This Land is your land", "Yankee Doodle", "Hail to the Chief" };

	private int menuIndex, pauseIndex;
	/**
	 * Set to 0 on return to the menu, 2 when control goes to game.gameState, and 3 for the global
	 * score screen. The Top Score screen draws only while it is 0.
	 */
	int subState;

	private int trackIndex;
	private int letterIndex;
	private int tickOffset;
	/**
	 * Scroll window for the instructions and about text. With height 208, clipTop starts at
	 * 120*208/320 = 78, and selectAction later resets it to 110*208/320 = 71. textY is the top of
	 * the first line and moves by lineHeight per key press.
	 */
	private int clipTop = 120 * height / 320, textY = clipTop, lineHeight = 17;
	/**
	 * With height 208 this is 12*208/320 - 1 = 7 - 1 = 6 lines, so the window is 6*17 = 102 px
	 * tall.
	 */
	private int visibleLines = (12 * height / 320) - 1;

	/**
	 * Scratch values for the sort in submitScore. swapped counts the swaps in one pass.
	 */
	private int swapTemp, swapped;

	/**
	 * Zeroed, together with the game's perfect and miss counts, when a track is chosen.
	 */
	private int pressCounts[] = new int[4];
	/**
	 * Cycles through 0..2 with wraparound in state 7777.
	 */
	private int cursorIndex;

	// Stores the text of the form
	private String textLines[] = new String[0];

	// Scroll offset in the menu before moving
	private int scrollPos;

	/**
	 * Only the three splash images load here. Later states load every other image. A failed load
	 * is printed, and that image and those after it stay null.
	 */
	public GameCanvas2(HouseFull2 game) {
		Random generator = new Random();
		int[] pivots = { 13, 84, 6, 100 };
		int[] angles = { 114, 114, 114, 108 };
		int[] offsets = { 40, 117, 44, 118 };
		int[] shifts = { 163, 161, 162, 160 };
		int[] drops = { 25, 103, 24, 104 };
		int[] lifts = { 159, 163, 163, 164 };

		String displayLabels[] = { "A", "B", "C", "D", "E", "F" };

		// Getting a reference to the midlet
		this.game = game;

		try {
			/*
			 * Splash-screen
			 */
			loadingImage = Image.createImage("/loading.png");
			loadingFrame = Image.createImage("/loading1.png");
			introImage = Image.createImage("/intro.png");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the splash and menu image references and requests a collection. soundImage and the
	 * character arrays are left untouched.
	 */
	public final void releaseImages() {
		loadingImage = null;
		loadingFrame = null;
		introImage = null;
		menuBackground = null;
		buttonImage = null;
		buttonSelectedImage = null;
		selectImage = null;
		System.gc();
	}

	// Frees the game screen images and loads the menu images
	private void loadMenuImages() {
		// Runs on every return to the menu. It stops the game music when sound is on, clears the
		// game screen's images, marks the game state ready and then loads the four menu images.
		GameState gameState = game.gameState;
		// soundState 0 means sound is on.
		if (gameState.audio.soundState == 0) {
			try {
				gameState.audio.musicPlayer.stop();
			} catch (Exception err) {
			}
		}
		try {

			// Clearing these references before the menu images load lets the collector reclaim the
			// game screen's memory first.
			gameState.backgroundImage = null;
			gameState.stageImage = null;

			gameState.arrowImage = null;
			gameState.arrowImage = null;
			gameState.emptyArrowImage = null;
			gameState.holdArrowImage = null;
			gameState.leftDancerHead = null;
			gameState.rightDancerHead = null;

			gameState.leftDancerBody = null;

			gameState.rightDancerBody = null;

			gameState.leftDancerLips = null;

			gameState.rightDancerLips = null;

			gameState.comboImage = null;

			gameState.perfectImage = null;

			gameState.goodImage = null;

			gameState.digitImages = null;
			gameState.leftDancerFrames = null;
			gameState.leftArrowImages = null;
			gameState.rightArrowImages = null;
			gameState.upArrowImages = null;
			gameState.downArrowImages = null;

			gameState.holdTailImage = null;
			System.gc();
		} catch (Exception e) {
			System.out.println("Error in image loading" + e);
		}
		// Set before the menu images load, so it is true even when those loads fail.
		gameState.ready = true;
		// A failed load is printed, and that image and those after it stay null.
		try {
			menuBackground = Image.createImage("/menubg.png");
			buttonImage = Image.createImage("/mbtn0.png");
			buttonSelectedImage = Image.createImage("/mbtn1.png");
			selectImage = Image.createImage("/imgselect.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void paint(Graphics g) {
		// Prints the current state on every repaint.
		System.out.println(HouseFull2.screenState);
		g.setFont(game.plainFont.font);
		switch (HouseFull2.screenState) {

		/*
		 * First loading screen with a progress bar
		 */
		case 0:
			// State 0 draws a centred 90 px bar frame and fills it 5 px per paint. After 18 paints
			// the width reaches 90 and the state becomes 1112.
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, game.width, game.height);
			g.drawImage(loadingFrame, game.width / 2, game.height / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			/*
			 * Loading bar on the loading screen
			 */
			g.setColor(255, 0, 0);
			fadeProgress += 5;
			g.fillRect(game.width / 2 - 45, game.height - 20, fadeProgress, 8);
			g.setColor(0, 0, 0);
			/*
			 * Border for the loading bar
			 */
			g.drawRect(game.width / 2 - 45, game.height - 20, 90, 8);
			if (fadeProgress >= 90) {
				fadeProgress = 0;
				// Goto second loading screen
				HouseFull2.screenState = 1112;
			}
			break;
		/*
		 * Second loading screen, also loads the sound prompt image
		 */
		case 1112:
			// The fill uses the canvas's own 176x208 size, while the image is centred on
			// game.width and game.height.
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, width, height);
			g.drawImage(loadingImage, game.width / 2, game.height / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			/*
			 * Loading bar on the loading screen
			 */
			g.setColor(255, 0, 0);
			fadeProgress += 5;
			g.fillRect(game.width / 2 - 45, game.height - 20, fadeProgress, 8);
			g.setColor(0, 0, 0);
			/*
			 * Border for the loading bar
			 */
			g.drawRect(game.width / 2 - 45, game.height - 20, 90, 8);
			// Runs on each of the 18 paints of this state, so the image is recreated each time.
			try {
				soundImage = Image.createImage("/sound.png");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (fadeProgress >= 90) {
				fadeProgress = 0;
				// Goto sound setting screen
				HouseFull2.screenState = 11111;
			}
			break;
		// Sound setting prompt
		case 11111:
			// Waits here until star or pound is pressed in keyPressed. Both answers lead to state
			// 1.
			loadingImage = null;
			System.gc();
			g.setColor(16777215);
			g.fillRect(0, 0, width, height);
			g.drawImage(soundImage, width / 2, height / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			game.plainFont.draw(g, "Yes(*)", width / 5, height - 20,
					Graphics.HCENTER | Graphics.TOP);
			game.plainFont.draw(g, "No(#)", width - 40, height - 20,
					Graphics.HCENTER | Graphics.TOP);
			break;
		// Intro screen
		case 1:
			// Intro screen. Fire calls selectAction, which moves to 11112.
			g.drawImage(introImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			g.setColor(0);
			g.fillRect(0, height - 30, width, 30);
			game.plainFont.draw(g, "Press 5/joystick", width / 2,
					height - 25, Graphics.HCENTER | Graphics.TOP);
			break;
		// Nothing is drawn for this state. The image sets are swapped, and the menu appears on the
		// next repaint.
		case 11112:
			fadeProgress = 0;
			releaseImages();
			loadMenuImages();
			HouseFull2.screenState = 2;
			break;
		case 2: {
			// The player follows the label on every paint: "Sound Off" stops it, and any other
			// text starts it.
			if (menuItems[2] == "Sound Off") {
				/*
				 * Stop the music
				 */
				try {
					game.player.stop();
				} catch (Exception err) {
				}
			} else {
				try {
					game.player.start();
				} catch (Exception err) {
				}
			}
			// Drawing the background
			g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
			// Row i's top is 95*height/320 + i*(button height - 5). At height 208 the first button
			// is at 61 and its text at 65, so rows overlap by 5 px.
			for (int i = 0; i < menuItems.length; i++) {
				if (!(i == menuIndex)) {
					g.drawImage(
							buttonImage,
							game.width / 2,
							((95 * height / 320) + (i * (buttonImage.getHeight() - 5))),
							Graphics.HCENTER | Graphics.TOP);
					game.plainFont.draw(g, menuItems[i], game.width / 2,
							((100 * height / 320) + (i * (buttonImage
									.getHeight() - 5))), Graphics.HCENTER
									| Graphics.TOP);
				} else {
					// Anchored LEFT at centre minus half of buttonImage's width, which places it
					// where the centred unselected button would be.
					g.drawImage(buttonSelectedImage, game.width / 2
							- buttonImage.getWidth() / 2, (95 * height / 320)
							+ (i * (buttonImage.getHeight() - 5)),
							Graphics.LEFT | Graphics.TOP);
					game.highlightFont.draw(g, menuItems[i],
							game.width / 2, (100 * height / 320)
									+ (i * (buttonImage.getHeight() - 5)),
							Graphics.HCENTER | Graphics.TOP);
				}
			}
			break;
		}

		case 3:

			if (menuItems[2] == "Sound On") {

				try {
					game.player.start();
				} catch (Exception e) {
				}
			}

			g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
			game.plainFont.draw(g, "Select sound track", (28 * width / 240),
					110 * height / 320, Graphics.LEFT | Graphics.TOP);

			// Track rows start at 138*208/320 = 89 and are spaced by the full button height, so
			// they do not overlap.
			for (int i = 0; i < soundTracks.length; i++) {
				if (!(i == trackIndex)) {
					g.drawImage(
							buttonImage,
							(game.width / 2),
							(138 * height / 320) + i * buttonImage.getHeight(),
							Graphics.HCENTER | Graphics.TOP);
					game.plainFont.draw(g, soundTracks[i], width / 2,
							((145 * height / 320) + i * buttonImage.getHeight()),
							Graphics.HCENTER | Graphics.TOP);

				} else {
					g.drawImage(
							buttonSelectedImage,
							(game.width / 2),
							(138 * height / 320) + i * buttonImage.getHeight(),
							Graphics.HCENTER | Graphics.TOP);
					game.highlightFont.draw(g, soundTracks[i], width / 2,
							((145 * height / 320) + i * buttonImage.getHeight()),
							Graphics.HCENTER | Graphics.TOP);

				}

			}
			break;

		// Both states show the intro image until fire moves them to the submit prompt, state 13.
		case 9:
		case 10:

			g.drawImage(introImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			break;

		// Score submission prompt. Star is handled in keyPressed's default branch, and pound
		// returns to the menu.
		case 13:
			g.setColor(0, 0, 0);// Black
			g.fillRect(0, 0, game.width, game.height);
			g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);

			textLines = new String[] { "Submit your", "score to compete",
					"with gamers all", "round the globe.", "(This feature",
					"will depend on", "carrier networks", "and handset",
					"compatibility.)" };
			for (int i = 0; i < textLines.length; i++) {
				game.highlightFont.draw(g, textLines[i], 30, 110 + (i * 15),
						Graphics.LEFT | Graphics.TOP);
			}

			// Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT in Graphics constants.
			game.highlightFont.draw(g, "Yes(*)", 0, ((game.height - 15) + 20),
					20);
			game.highlightFont.draw(g, "No(#)", (game.width), ((game.height - 15) + 20),
					24);

			break;

		// Puts the menu into pause mode: item 0 reads " Continue", and the next screen is the
		// pause menu, state 100.
		case 15: {
			drawLoading(g);
			loadMenuImages();
			menuItems[0] = " Continue";
			pauseIndex = 0;
			HouseFull2.screenState = 100;

			subState = 0;
			game.plainFont.draw(g, "Loading", (width) / 2, (height) / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			game.display.setCurrent(this);
			break;
		}
		// End of a game. If the score reaches any of the five listed slots it replaces slot 4 and
		// the list is re-sorted. For example, {50,40,30,20,10,0} with score 15 becomes
		// {50,40,30,20,15,0}.
		case 16: {

			drawLoading(g);

			releaseImages();
			loadMenuImages();
			menuItems[0] = "Play Again";

			if (game.gameState.score >= scores[0]
					|| game.gameState.score >= scores[1]
					|| game.gameState.score >= scores[2]
					|| game.gameState.score >= scores[3]
					|| game.gameState.score >= scores[4]) {

				this.scores[4] = game.gameState.score;
				this.playerNames[4] = "";
				submitScore();
			}

			HouseFull2.screenState = 2;
			subState = 0;

			game.display.setCurrent(this);
			break;
		}
		// States 17, 18 and 19 share the same reload and lead to 9, 10 and 13. The first two show
		// the intro image until fire.
		case 17: {
			releaseImages();
			loadMenuImages();
			drawLoading(g);
			menuItems[0] = "Play Again";
			subState = 0;
			HouseFull2.screenState = 9;

			game.display.setCurrent(this);
			break;
		}
		case 18: {
			drawLoading(g);
			releaseImages();
			loadMenuImages();
			menuItems[0] = "Play Again";
			subState = 0;
			HouseFull2.screenState = 10;
			game.display.setCurrent(this);
			break;
		}

		case 19: {
			drawLoading(g);
			releaseImages();
			loadMenuImages();
			menuItems[0] = "Play Again";
			subState = 0;
			HouseFull2.screenState = 13;
			game.display.setCurrent(this);
			break;
		}

		// Holding state set while game.gameState owns the display. Any paint of this canvas shows
		// only the loading screen.
		case 999: {
			drawLoading(g);

			break;
		}

		// Instructions screen. Text is drawn inside a clip starting at clipTop and
		// visibleLines*lineHeight tall, with the first line at textY.
		case 21:
			g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
			game.plainFont.draw(g, "Instructions", (game.width) / 2,
					95 * height / 320, Graphics.HCENTER | Graphics.TOP);

			textLines = new String[] { "This is a game of speed and",
					"timing.Follow the rhythm of", "the music and press the",
					"arrow keys when they reach", "the empty arrows on top of ",
					"the screen.To score more", "points, make sure you press",
					"the keys at the 'exact' ", "moment for a perfect score.",
					"Earn combo points if you hit", "more than 5 perfect scores",
					"in a row.", "There are 2 types of arrows,",
					"single arrows which need a", "single key press and joined ",
					"arrows where you need to", "keep the key pressed and",
					"when the last part of the", "arrow reaches top.",
					"Keys to be used are (up/2,", "left/4,right/6,down/8)." };

			game.plainFont.draw(g, "Back(*)", 20 * width / 240, height
					- 30 * height / 320, 20);
			g.setClip(0, clipTop, width, visibleLines * lineHeight);
			for (int i = 0; i < textLines.length; i++)
				game.plainFont.draw(g, textLines[i], 10, textY + i
						* lineHeight, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, clipTop - 20, width, 20);
			g.setClip(0, height - 50, width, 50);
			// Same test as the down-key handler, so the down arrow shows exactly when down can
			// scroll. For example, 21 lines: 78 + 357 - 5 = 430 > 78 + 102 = 180.
			if (textY + textLines.length * lineHeight - 5 > clipTop
					+ visibleLines * lineHeight)
				drawArrow(g, 0, width / 2, height - 13);
			// An up arrow appears once text has scrolled above the window top.
			if (textY < clipTop)
				drawArrow(g, 1, width / 2, height - 20);
			break;
		// Like the track menu, this restarts the player when the label reads "Sound On".
		case 23:
			if (menuItems[2] == "Sound On") {

				try {
					game.player.start();
				} catch (Exception e) {
				}
			}

			if (subState == 0) {
				g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
				int y = 150 * height / 320;
				game.plainFont.draw(g, "Top Score", game.width / 2,
						100 * height / 320,
						Graphics.HCENTER | Graphics.TOP);
				game.plainFont.draw(g, "Top5", 45 * width / 240, 130
						* height / 320, Graphics.TOP | Graphics.LEFT);
				game.plainFont.draw(g, "Score", 120 * width / 240, 130
						* height / 320, Graphics.TOP | Graphics.LEFT);
				game.plainFont.draw(g, "Back(*)", 20 * width / 240, height
						- 22, 20);
				// Stops one short of the array, so only slots 0 to 4 are listed, spaced 25*208/320
				// = 16 px apart.
				for (int i = 0; i < scores.length - 1; i++) {
					game.plainFont.draw(g, i + 1 + "", 50 * width / 240, y + 2,
							Graphics.TOP | Graphics.LEFT);
					game.plainFont.draw(g, scores[i] + "", width / 2, y + 2,
							Graphics.TOP | Graphics.LEFT);
					g.setColor(0x996633);
					g.drawLine(10, y + 4 + 12, game.width - 10, y + 4 + 12);
					y += 25 * height / 320;
				}
			}
			break;
		// Global scorecard notice. Star opens GlobalScoreScreen and pound returns to the menu.
		case 24:
			g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
			game.plainFont.draw(g, "Global Scorecard", width / 2, 80,
					Graphics.HCENTER | Graphics.VCENTER);
			// The wrapped lines, for width-50, are stacked 15 px apart starting at y 105.
			textLines = TextWrapper.wrap(carrierNotice, game.plainFont, width - 50);
			for (int i = 0; i < textLines.length; i++) {
				game.plainFont.draw(g, textLines[i], (width / 2), 105 + (i * 15),
						Graphics.HCENTER | Graphics.TOP);
			}

			g.setColor(0x000000);
			g.fillRect(0, height - 20, width, 20);
			game.plainFont.draw(g, "Continue(*)", 10, height - 20,
					Graphics.TOP | Graphics.LEFT);
			game.plainFont.draw(g, "Menu(#)", width - 10, height - 20,
					Graphics.TOP | Graphics.RIGHT);
			break;

		// About screen. It uses the same scroll window and arrows as the instructions, with its
		// text wrapped to 150.
		case 25: {
			if (menuItems[2] == "Sound On") {
				try {
					game.player.start();
				} catch (Exception e) {
				}
			}
			g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
			game.plainFont.draw(g, "About", game.width / 2, 90 * height / 320, Graphics.HCENTER
					| Graphics.TOP);
			textLines = TextWrapper
					.wrap("Did you know that Norvex is a fatal delicacy? Now experience the same heart pounding. but yet deliciously prepared menu of games @ www.norvexgames.example What are you waiting for?Get Hooked!"
							, game.plainFont, 150);

			game.plainFont.draw(g, "Back(*)", 20 * width / 240, height - 30 * height
					/ 320, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, clipTop, width, visibleLines * lineHeight);

			for (int i = 0; i < textLines.length; i++)
				game.plainFont.draw(g, textLines[i], 6, textY + i * lineHeight,
						Graphics.TOP | Graphics.LEFT);
			g.setClip(0, height - 50, width, 50);
			if (textY + textLines.length * lineHeight > clipTop + visibleLines
					* lineHeight)
				drawArrow(g, 0, width / 2, height - 13);
			if (textY < clipTop)
				drawArrow(g, 1, width / 2, height - 20);
			break;
		}
		// Exit: stops the player when sound is on, closes the splash, then calls destroyApp and
		// notifyDestroyed.
		case 26:
			if (game.soundState == 0) {
				try {
					game.player.stop();
				} catch (Exception err) {
				}
			}
			game.splash.close();
			game.destroyApp(false);
			game.notifyDestroyed();

			break;
		// Character select grid. The four boy cells are drawn clipped, lips are offset by each
		// cell's flag, the frame marks the cursor and START appears once two cells are chosen.
		case 33: {
			frameCounter++;
			
			g.setColor(0x595959);
			g.fillRect(0, 0, width, height);
			g.drawImage(selectBackground, 0, 0, Graphics.LEFT | Graphics.TOP);

			// cursorCol is clamped to 0 or 1, so this block runs on every paint of this state.
			switch (cursorCol) {
			case 0:
			case 1:

				// DRAWS FIRST GROUP OF BOYS

				// Setting the clip for the boy 1 image
				g.setClip(columnX[0], rowY[0] + 3, 61, 76);
				g.drawImage(boyBodyImages[0], bodyX[0], bodyY[0],
						Graphics.LEFT | Graphics.TOP);
				g.drawImage(boyHeadImages[0], boyHeadX[0], boyHeadY[0],
						Graphics.LEFT | Graphics.TOP);

				g.setClip(columnX[1], rowY[0] + 3, 61, 76);
				g.drawImage(boyBodyImages[1], bodyX[1], bodyY[1],
						Graphics.LEFT | Graphics.TOP);
				g.drawImage(boyHeadImages[1], boyHeadX[1], boyHeadY[1],
						Graphics.LEFT | Graphics.TOP);

				// Second row for the first group
				g.setClip(columnX[0], rowY[1] + 3, 61, 76);
				g.drawImage(boyBodyImages[2], bodyX[2], bodyY[2],
						Graphics.LEFT | Graphics.TOP);
				g.drawImage(boyHeadImages[2], boyHeadX[2], boyHeadY[2],
						Graphics.LEFT | Graphics.TOP);

				g.setClip(columnX[1], rowY[1] + 3, 61, 76);
				g.drawImage(boyBodyImages[3], bodyX[3], bodyY[3],
						Graphics.LEFT | Graphics.TOP);
				g.drawImage(boyHeadImages[3], boyHeadX[3], boyHeadY[3],
						Graphics.LEFT | Graphics.TOP);

				// The clip must cover the screen again before the lips, which extend past each
				// cell's clip.
				g.setClip(0, 0, width, height);

				if (selections[0] == 1)
					g.drawImage(boyLipsImages[0], lipsX[0] - 1, lipsY[0] + 3,
							Graphics.LEFT | Graphics.TOP);

				else
					g.drawImage(boyLipsImages[0], lipsX[0] - 1, lipsY[0] - 2,
							Graphics.LEFT | Graphics.TOP);

				if (selections[1] == 1)
					g.drawImage(boyLipsImages[1], lipsX[1], lipsY[1] + 3,
							Graphics.LEFT | Graphics.TOP);
				else
					g.drawImage(boyLipsImages[1], lipsX[1], lipsY[1],
							Graphics.LEFT | Graphics.TOP);

				if (selections[2] == 1)
					g.drawImage(boyLipsImages[2], lipsX[2], lipsY[2] + 3,
							Graphics.LEFT | Graphics.TOP);
				else
					g.drawImage(boyLipsImages[2], lipsX[2], lipsY[2],
							Graphics.LEFT | Graphics.TOP);
				if (selections[3] == 1)
					g.drawImage(boyLipsImages[3], lipsX[3], lipsY[3] + 5,
							Graphics.LEFT | Graphics.TOP);
				else
					g.drawImage(boyLipsImages[3], lipsX[3], lipsY[3],
							Graphics.LEFT | Graphics.TOP);
				break;

			}

			g.setClip(0, 0, width, height);

			/*
			 * Selection frame over the focused image
			 */
			if (!confirmed)
				g.drawImage(selectImage, columnX[cursorCol % 2], rowY[cursorRow],
						Graphics.LEFT | Graphics.TOP);
			// With two chosen, START is highlighted once confirmed. Otherwise the arrow blinks
			// above it on even frames.
			if (selectedCount == 2) {
				if (confirmed) {
					game.highlightFont.draw(g, "START", game.width / 2, 
							height - 15, Graphics.HCENTER | Graphics.TOP);
					return;
				} else {
					// Drawing the arrow
					if (frameCounter % 2 == 0)
						g.drawImage(arrowImage, (width) / 2, ((height - 50 * height / 320)),
								Graphics.HCENTER | Graphics.TOP);

					game.plainFont.draw(g, "START", game.width / 2, 
							height - 15, Graphics.HCENTER | Graphics.TOP);
				}

			}

			break;
		}

		// Pause menu. Row tops are 140*208/320 = 91 plus i button heights, minus 2.
		case 100:

			if (menuItems[2] == "Sound On") {

				try {
					game.player.start();
				} catch (Exception e) {
				}
			}

			g.drawImage(menuBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
			for (int i = 0; i < pauseMenuItems.length; i++) {
				if (!(i == pauseIndex)) {
					g.drawImage(
							buttonImage,
							(game.width / 2),
							(140 * height / 320)
									+ i
									* buttonImage.getHeight() - 2,
							Graphics.HCENTER | Graphics.TOP);
					game.plainFont
							.draw(
									g,
									pauseMenuItems[i],
									game.width / 2,
									((148 * height / 320) + i
											* buttonImage.getHeight() - 2),
									Graphics.HCENTER | Graphics.TOP);
				}

				else {
					g.drawImage(
							buttonSelectedImage,
							(game.width / 2),
							(140 * height / 320)
									+ i	* buttonImage.getHeight() - 2,
							Graphics.HCENTER | Graphics.TOP);
					game.highlightFont
							.draw(
									g,
									pauseMenuItems[i],
									game.width / 2,
									((148 * height / 320) + i
											* buttonImage.getHeight() - 2),
									Graphics.HCENTER | Graphics.TOP);
				}
			}
			break;

		// Drops the splash images and goes straight to track selection without drawing.
		case 220:
			loadingImage = null;
			loadingFrame = null;
			System.gc();
			HouseFull2.screenState = 3;
			break;

		// Frees the menu background and loads the grid images and all four characters' head, lips
		// and body from the numbered folders. It then clears the selections and moves to state 33.
		case 333: {
			menuBackground = null;
			System.gc();
			boyHeadImages = new Image[4];
			girlHeadImages = new Image[4];

			boyBodyImages = new Image[4];
			girlBodyImages = new Image[4];
			boyLipsImages = new Image[4];
			girlLipsImages = new Image[4];
			try {
				selectBackground = Image.createImage("/selectbg.png");
				selectImage = Image.createImage("/imgselect.png");
				Image.createImage("/marrl0.png");
				arrowImage = Image.createImage("/marrl1.png");
				Image.createImage("/marrl3.png");

				// Resources are named by character+1. For example, character 0 loads
				// /boy1/head.png and /Girl1/head.png.
				for (int character = 0; character < 4; character++) {
					boyHeadImages[character] = Image.createImage("/boy"
							+ (character + 1) + "/head.png");
					boyLipsImages[character] = Image.createImage("/boy"
							+ (character + 1) + "/lips.png");
					girlHeadImages[character] = Image.createImage("/Girl"
							+ (character + 1) + "/head.png");
					girlLipsImages[character] = Image.createImage("/Girl"
							+ (character + 1) + "/lips.png");
					boyBodyImages[character] = Image.createImage("/boy" + (character + 1)
							+ "/0.png");
					girlBodyImages[character] = Image.createImage("/Girl" + (character + 1)
							+ "/0.png");
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			for (int i = 0; i < 8; i++)
				this.selections[i] = 0;
			confirmed = false;

			HouseFull2.screenState = 33;
			break;
		}

		// A white timer screen. After 24 paints of +5 it reaches 120, moves to the intro (state 1)
		// and bumps splash.count.
		case 8888:
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, game.width, game.height);
			g.drawImage(null, game.width / 2, game.height / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			fadeProgress += 5;
			if (fadeProgress >= 120) {
				fadeProgress = 0;
				HouseFull2.screenState = 1;
				game.splash.count++;

			}

			break;

		// Starts play: frees the character images, builds the music player for the chosen track,
		// resets level, score and speed, starts the game state and makes it current.
		case 7778:
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 250, 320);
			if (game.soundState == 0) {
				try {
					game.player.stop();
				} catch (Exception err) {
				}

			}
			game.musicStream = null;
			game.musicPlayer = null;
			girlLipsImages = null;
			boyLipsImages = null;
			girlBodyImages = null;
			boyBodyImages = null;
			girlHeadImages = null;
			boyHeadImages = null;

			System.gc();

			try {
				// trackIndex 2, for example, opens /music3.mid.
				game.musicStream = this.getClass().getResourceAsStream(
						"/music" + (trackIndex + 1) + ".mid");
				game.musicPlayer = Manager.createPlayer(game.musicStream,
						"audio/midi");
				game.musicPlayer.realize();
				// A loop count of -1 makes the MMAPI player repeat indefinitely.
				game.musicPlayer.setLoopCount(-1);
			} catch (IOException ex) {
				System.out.println("" + ex);
			} catch (MediaException ex) {
				ex.printStackTrace();
			}

			game.gameState.level = 1;
			game.gameState.score = 0;
			game.gameState.speed = 4;
			game.gameState.start();
			// delay is set after start(), while the other fields are set before it.
			game.gameState.delay = 20;

			subState = 2;

			game.display.setCurrent(game.gameState);
			break;

		// Like state 16 without the score check. It parks in 910, where fire moves to the submit
		// prompt.
		case 9999:
			drawLoading(g);
			releaseImages();
			loadMenuImages();
			menuItems[0] = "Play Again";

			subState = 0;

			HouseFull2.screenState = 910;

			game.display.setCurrent(this);
			break;

		// Same timer as 8888, but it leads to track selection (state 220) instead of the intro.
		case 88888:
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, game.width, game.height);
			g.drawImage(null, game.width / 2, game.height / 2,
					Graphics.HCENTER | Graphics.VCENTER);
			fadeProgress += 5;
			if (fadeProgress >= 120) {
				fadeProgress = 0;
				HouseFull2.screenState = 220;
				game.splash.count++;
			}
			break;
		}
	}

	/**
	 * Maps the key to a game action and applies it to whichever screen screenState names. Fire and
	 * the soft keys go through selectAction for state changes.
	 */
	public final void keyPressed(int keyCode) {
		int gameAction = getGameAction(keyCode);

		switch (gameAction) {
		/*
		 * 2/up moves the cursor upward
		 */
		case Canvas.UP:
		case Canvas.KEY_NUM2: {
			// Wraps: from item 0, up moves to item 6.
			if (HouseFull2.screenState == 2)
				menuIndex = menuIndex <= 0 ? menuIndex
						+ (menuItems.length - 1) : menuIndex - 1;

			if (HouseFull2.screenState == 3) {
				trackIndex = trackIndex <= 0 ? trackIndex
						+ (soundTracks.length - 1) : trackIndex - 1;
			}

			else if (HouseFull2.screenState == 33) {
				if (confirmed) {
					cursorRow = 1;
					confirmed = false;
				} else
					cursorRow = 0;

			} else if (HouseFull2.screenState == 100)
				pauseIndex = pauseIndex <= 0 ? pauseIndex
						+ (pauseMenuItems.length - 1) : pauseIndex - 1;
			else if (HouseFull2.screenState == 99999) {
				tickOffset = tickOffset <= 0 ? tickOffset
						+ ((Object[]) null).length - 1 : tickOffset - 1;
			} else if (HouseFull2.screenState == 255) {

				if (scrollPos > 0)
					scrollPos--;
			}

			else if (HouseFull2.screenState == 21
					|| HouseFull2.screenState == 25) {
				// Stops once the first line sits at the window top.
				if (textY < clipTop)
					textY += lineHeight;
			} else if (HouseFull2.screenState == 7777) {
				// Wraps from 0 to 2.
				if (cursorIndex > 0)
					cursorIndex--;
				else
					cursorIndex = 2;
			} else if (HouseFull2.screenState == 20
					|| HouseFull2.screenState == 21) {
				scrollStep--;
			}
			break;
		}
		/*
		 * 8/down moves the cursor downward
		 */

		case Canvas.DOWN:
		case Canvas.KEY_NUM8: {
			// Wraps: from the last item, down moves to item 0.
			if (HouseFull2.screenState == 2)
				menuIndex = menuIndex >= menuItems.length - 1 ? 0 : menuIndex + 1;

			if (HouseFull2.screenState == 3) {
				trackIndex = trackIndex >= soundTracks.length - 1 ? 0
						: trackIndex + 1;
			} else if (HouseFull2.screenState == 33) {
				// A second down on the bottom row with two chosen confirms the choice.
				if (selectedCount == 2 && cursorRow == 1)
					confirmed = true;
				cursorRow = 1;
			} else if (HouseFull2.screenState == 21
					|| HouseFull2.screenState == 25) {
				// Scrolls only while the last line, less 5 px, lies below the window bottom.
				if (textY + textLines.length * lineHeight - 5 > clipTop
						+ visibleLines * lineHeight)
					textY -= lineHeight;
			} else if (HouseFull2.screenState == 100)
				pauseIndex = pauseIndex >= pauseMenuItems.length - 1 ? 0
						: pauseIndex + 1;

			else if (HouseFull2.screenState == 255) {
				if (scrollPos < -6)
					scrollPos++;
			} else if (HouseFull2.screenState == 99999) {
				tickOffset = tickOffset >= ((Object[]) null).length - 1 ? 0
						: tickOffset + 1;
			} else if (HouseFull2.screenState == 7777) {
				if (cursorIndex < 2)
					cursorIndex++;
				else
					cursorIndex = 0;
			} else if (HouseFull2.screenState == 20
					|| HouseFull2.screenState == 21
					|| HouseFull2.screenState == 25) {
				scrollStep++;
			}

			break;
		}
		/*
		 * 4/left moves the cursor leftward
		 */

		case Canvas.LEFT:
		case Canvas.KEY_NUM4: {
			if (HouseFull2.screenState == 99999) {
				// letterIndex cycles through 0..25.
				letterIndex = letterIndex <= 0 ? letterIndex + 25 : letterIndex - 1;
				// Changing the letter resets tickOffset to 0.
				tickOffset = 0;
			} else if (HouseFull2.screenState == 33) {
				// Clamped so the column stays 0 or 1.
				cursorCol = cursorCol == 0 ? 0 : cursorCol - 1;

			}

			break;
		}
		/*
		 * 6/right moves the cursor rightward
		 */

		case Canvas.RIGHT:
		case Canvas.KEY_NUM6: {
			if (HouseFull2.screenState == 99999) {
				letterIndex = letterIndex >= 25 ? 0 : letterIndex + 1;
				tickOffset = 0;
			} else if (HouseFull2.screenState == 33) {
				cursorCol = cursorCol == 1 ? 1 : cursorCol + 1;
			}

			break;
		}
		/*
		 * 5/fire confirms the selection
		 */

		case Canvas.FIRE:
		case Canvas.KEY_NUM5: {
			// In states 9 and 10 fire goes to the submit prompt. In 7, 11 and 13 it does nothing,
			// and any other state goes to selectAction.
			if (HouseFull2.screenState != 10
					&& HouseFull2.screenState != 7
					&& HouseFull2.screenState != 13
					&& HouseFull2.screenState != 11
					&& HouseFull2.screenState != 9) {
				selectAction();
			} else {
				if (HouseFull2.screenState == 9
						|| HouseFull2.screenState == 10) {
					HouseFull2.screenState = 13;
					game.display.setCurrent(this);
				}
			}
			break;
		}
		/*
		 * Star or left soft key selects, pound or right soft key goes back
		 */
		default:
			// Star and the listed raw key codes act as select.
			if (keyCode == KEY_STAR || keyCode == 6 || keyCode == 21
					|| keyCode == -6) {
				// Yes on the submit prompt, before selectAction can move state 910 to 13 on the
				// same press. A score that reaches the five shown entries replaces slot 4.
				if (HouseFull2.screenState == 13) {
					if (game.gameState.score >= scores[0]
							|| game.gameState.score >= scores[1]
							|| game.gameState.score >= scores[2]
							|| game.gameState.score >= scores[3]
							|| game.gameState.score >= scores[4]) {
						this.scores[4] = game.gameState.score;
						this.playerNames[4] = "";
						submitScore();
					} else {
						HouseFull2.screenState = 2;
						game.display.setCurrent(this);
					}
					// Both branches end on the main menu.
					HouseFull2.screenState = 2;
					game.display.setCurrent(this);
					break;
				}
				// Yes on the sound prompt. The label changes only if the player starts without an
				// exception, and the state moves to the intro either way.
				if (HouseFull2.screenState == 11111) {
					try {
						game.player.start();
						menuItems[2] = "Sound On";
					} catch (Exception e) {
					}
					HouseFull2.screenState = 1;
				}
				// Excludes state 1, so the press that answered the sound prompt does not also
				// leave the intro.
				if (HouseFull2.screenState != 10
						&& HouseFull2.screenState != 7
						&& HouseFull2.screenState != 13
						&& HouseFull2.screenState != 11
						&& HouseFull2.screenState != 1) {
					selectAction();
				}
				// Checked after selectAction. Choosing item 4 on the menu with star sets 24 and
				// opens GlobalScoreScreen on the same press.
				if (HouseFull2.screenState == 24) {
					subState = 3;
					game.gameScreen = new GlobalScoreScreen(game);
					game.display.setCurrent(game.gameScreen);

				}

			} else if (keyCode == KEY_POUND || keyCode == 7 || keyCode == 22
					|| keyCode == -7) {
				// No on the sound prompt keeps the label "Sound Off" and moves to the intro.
				if (HouseFull2.screenState == 11111) {
					menuItems[2] = "Sound Off";
					HouseFull2.screenState = 1;
				}
				// Pound backs out of these three screens to the menu.
				if (HouseFull2.screenState == 24
						|| HouseFull2.screenState == 25
						|| HouseFull2.screenState == 13) {
					HouseFull2.screenState = 2;
				}
			}
			break;
		}
	}

	/**
	 * Transition table for fire and select. It reads screenState and the cursor fields, sets the
	 * next state and sometimes hands the display elsewhere.
	 */
	private void selectAction()
	{
		// Leaving a text or score screen resets the scroll window, so the next text screen starts
		// at its first line.
		if (HouseFull2.screenState == 210
				|| HouseFull2.screenState == 21
				|| HouseFull2.screenState == 23
				|| HouseFull2.screenState == 255
				|| HouseFull2.screenState == 25) {
			HouseFull2.screenState = 2;
			clipTop = 110 * height / 320;
			textY = clipTop;
		} // Goto menu screen

		else if (HouseFull2.screenState == 1) {
			HouseFull2.screenState = 11112;
		} else if (HouseFull2.screenState == 2) { // Current state is menu
			if (menuIndex > 0) {
				// Toggle: the player is stopped or started only when soundState was 0 before the
				// press, and soundState is then updated to match the label.
				if (menuIndex == 2) {
					if (menuItems[2].equals("Sound On")) {
						menuItems[2] = "Sound Off";
						if (game.soundState == 0) {
							try {
								game.player.stop();
							} catch (Exception err) {
							}

						}
						// The label and soundState change together; soundState 1 means off.
						game.soundState = 1;
					} else if (menuItems[2].equals("Sound Off")) {
						menuItems[2] = "Sound On";
						if (game.soundState == 0) {
							try {
								game.player.start();
							} catch (Exception err) {
							}
						}

						game.soundState = 0;
					}
				} else {
					// Items 1, 3, 4, 5 and 6 become states 21, 23, 24, 25 and 26.
					HouseFull2.screenState = menuIndex + 20;
				}
			} else {
				// A new game or a replay goes to track selection through state 220.
				if (menuItems[0].equals("Play Again")) {
					HouseFull2.screenState = 220;
					game.display.setCurrent(this);
				}
				if (menuItems[0].equals("Start Game")) {
					HouseFull2.screenState = 220;
					game.display.setCurrent(this);
				}
				// Resume from the menu: stops the menu music, resets the game state with delay 0
				// and returns the display to it.
				if (menuItems[0].equals(" Continue")) {
					if (game.soundState == 0) {
						try {
							game.player.stop();
						} catch (Exception err) {
						}
					}

					HouseFull2.screenState = 999;
					game.gameState.reset();
					subState = 2;
					game.gameState.delay = 0;
					game.display.setCurrent(game.gameState);
				}
			}
		} // current state is main menu
		else if (HouseFull2.screenState == 20) {
			HouseFull2.screenState = 2200;
			game.display.setCurrent(this);
		} else if (HouseFull2.screenState == 200) {
			HouseFull2.screenState = 3;
			game.display.setCurrent(this);
		} else if (HouseFull2.screenState == 3) {
			// A track is chosen, so counters are zeroed before the grid loads in state 333.
			pressCounts[0] = pressCounts[1] = pressCounts[2] = pressCounts[3] = 0;
			game.gameState.perfectCount = 0;
			game.gameState.missCount = 0;
			selectedCount = 0;
			HouseFull2.screenState = 333;
			game.display.setCurrent(this);

		} else if (HouseFull2.screenState == 33) {
			// Below two chosen, fire toggles the focused cell. With two chosen and unconfirmed, it
			// clears the focused cell. Once confirmed, it starts the game.
			if (selectedCount < 2) {
				selections[cursorRow * 2 + cursorCol] = (selections[cursorRow
						* 2 + cursorCol] == 0) ? 1 : 0;
			} else if (selectedCount == 2 && !confirmed) {
				selections[(cursorRow * 2) + cursorCol] = 0;
			}

			else if (selectedCount == 2 && confirmed) {
				HouseFull2.screenState = 7778;
				game.display.setCurrent(this);
			}

			// Recounts after every press. For example, with cells 0 and 3 chosen, fire on cell 3
			// leaves a count of 1.
			selectedCount = 0;
			for (int i = 0; i < 2; i++) {
				for (int j = 0; j < 4; j++) {
					selectedCount += selections[i * 4 + j];
				}
			}
		}
		else if (HouseFull2.screenState == 100) {
			// Resuming from the pause menu sets delay 20, where the menu's Continue sets 0.
			switch (pauseIndex) {
			case 0: {
				if (game.soundState == 0) {
					try {
						game.player.stop();
					} catch (Exception err) {
					}
				}

				HouseFull2.screenState = 999;
				subState = 2;
				game.gameState.delay = 20;
				game.display.setCurrent(game.gameState);
				break;
			}
			case 1: {

				HouseFull2.screenState = 220;
				game.display.setCurrent(this);
				break;
			}

			case 2: {
				HouseFull2.screenState = 2;
				game.display.setCurrent(this);
				break;
			}

			case 3: {
				HouseFull2.screenState = 26;
				break;
			}
			}
		} else if (HouseFull2.screenState == 910) {
			HouseFull2.screenState = 13;
			game.display.setCurrent(this);
		}
		// Both scroll counters reset after any selection.
		scrollPos = 0;
		scrollStep = 0;
	}

	// Draw loading string on top of Canvas before
	// taking action.
	private void drawLoading(Graphics g) {
		// Clears the whole screen to black before the white label.
		g.setColor(0);
		g.fillRect(0, 0, game.width, game.height);
		g.setColor(255, 255, 255);
		g.drawString("LOADING...", game.width / 2, (game.height - 18),
				Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * Sorts scores in descending order with a bubble sort that stops once a pass makes
	 * no swap. For example, {5,9,1,0,0,0} becomes {9,5,1,0,0,0} after one pass, and the second
	 * pass ends the sort.
	 */
	private void submitScore() {
		// sort the scores, each name moving with its score
		for (int i = 0; i < this.scores.length; i++) {
			// swapped is reset each pass, so a pass with no swaps ends the sort early.
			swapped = 0;
			// After pass i the last i slots hold the smallest values, so the bound shrinks by one
			// each pass.
			for (int j = 0; j < this.scores.length - i - 1; j++) {
				if (this.scores[j] < this.scores[j + 1]) {
					swapTemp = this.scores[j];
					this.scores[j] = this.scores[j + 1];
					this.scores[j + 1] = swapTemp;
					String name = this.playerNames[j];
					this.playerNames[j] = this.playerNames[j + 1];
					this.playerNames[j + 1] = name;
					swapped++;
				}
			}
			if (swapped == 0)
				break;
		}
		// Joins all six name and score pairs in sorted order with a distinct separator between
		// each, then appends "$" and game.scoreKey.
		String result = this.playerNames[0] + "@"
				+ this.scores[0] + "/" + this.playerNames[1]
				+ "*" + this.scores[1] + "~" + this.playerNames[2]
				+ "^" + this.scores[2] + "(" + this.playerNames[3]
				+ ")" + this.scores[3] + "!" + this.playerNames[4]
				+ "#" + this.scores[4] + "%" + this.playerNames[5]
				+ "&" + this.scores[5];
		game.scoreKey = new StringBuffer("a::b::c::lv").append(0).toString();
		result += "$" + game.scoreKey;
		// Persists through game.records after the in-memory sort.
		game.records.save();

	}

	/**
	 * Stops the menu player whenever this canvas leaves the screen, whatever the sound setting.
	 */
	public final void hideNotify() {
		try {
			game.player.stop();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Restarts the player on return only when the label reads "Sound On".
	 */
	public final void showNotify() {
		if (this.menuItems[2] == "Sound On") {
			try {
				game.player.start();
			} catch (MediaException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Draws nine white lines for a small triangle. Line width shrinks or grows by one per step,
	 * and the vertical offset j/2 puts pairs of lines on the same row, spanning 5 rows. Direction
	 * 0 goes from 8 wide at ty down to a point at ty+4, and direction 1 is the reverse. Any other
	 * direction only sets the colour.
	 */
	private static void drawArrow(Graphics g, int direction, int tx, int ty) {
		int base = 8;
		g.setColor(16777215);
		switch (direction) {
		case 0:
			// down arrow
			for (int i = base, j = 0; i >= 0; i--, j++)
				g.drawLine(tx - (i / 2), ty + (j / 2), tx + (i / 2), ty + (j / 2));
			break;

		case 1:
			// up arrow
			for (int i = 0, j = 0; i <= base; i++, j++)
				g.drawLine(tx - (i / 2), ty + (j / 2), tx + (i / 2), ty + (j / 2));
			break;
		}
	}

}
