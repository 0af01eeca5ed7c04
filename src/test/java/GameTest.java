/*
 * Plays the dance game through the program as a player would, from the main menu into a game,
 * pressing and holding keys and reading the game's fields. It checks how hits are rated and
 * scored, how joined arrows are held, the pause menu and the end of a song. Each test gets a fresh
 * game and stops the program afterwards. Most tests freeze the arrows through delay, so an arrow
 * put in place stays there while its key is judged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The dance game, as a player runs it from the main menu. */
public class GameTest {

    private Program program;
    private GameState game;

    @Before
    public void startAGame() {
        program = Program.start().toMenu().toGame();
        game = program.midlet.gameState;
    }

    @After
    public void stop() {
        program.stop();
    }

    /** Holds the arrows still and puts arrow i its distance below its empty arrow. */
    private int place(int arrow, int distance) {
        // paint calls advance only once delay has counted down to 0, so Integer.MAX_VALUE holds
        // every arrow still until a test sets delay back to 0.
        game.delay = Integer.MAX_VALUE;
        game.arrowY[arrow] = GameState.TOP_Y + distance;
        // judge takes the waiting arrow of this lane nearest TOP_Y, so the placed arrow is judged
        // while the later arrows are still far below.
        return Program.LANE_KEYS[game.arrowLane[arrow]];
    }

    @Test
    public void aNewGameRisesTheArrowsToTheMusicWhileThePickedPairDances() {
        assertEquals(1, game.level);
        assertEquals(GameState.ARROWS_PER_LEVEL, game.arrowY.length);
        assertTrue(game.playing);
        assertEquals(Player.STARTED, program.midlet.musicPlayer.getState());
        assertNotNull(game.leftDancerHead);
        assertNotNull(game.rightDancerBody);
        int y = game.arrowY[0];
        Program.await("the arrows to rise", () -> game.arrowY[0] < y);
        // No key is pressed, so arrow 0 rises past TOP_Y - BAD_WINDOW and is rated a miss; finish
        // then moves danceStep to 1, which gives the body frame checked next.
        Program.await("the first miss", () -> game.missCount == 1);
        assertSame(game.missImage, game.ratingImage);
        assertSame(game.leftDancerFrames[1], game.leftDancerBody);
    }

    @Test
    public void hitsAreRatedPerfectGoodAndBadAndAMissIsCounted() {
        program.press(place(0, 0));
        assertEquals(1, game.perfectCount);
        assertSame(game.perfectImage, game.ratingImage);
        // A distance of 10 is past PERFECT_WINDOW 6 but inside GOOD_WINDOW 14; at 719 the distance
        // is 20, inside BAD_WINDOW 24, so it rates bad.
        program.press(place(1, 10));
        assertSame(game.goodImage, game.ratingImage);
        program.press(place(2, -20));
        assertSame(game.badImage, game.ratingImage);
        // 100 + 50 + 10 = 160.
        assertEquals(GameState.PERFECT_POINTS + GameState.GOOD_POINTS + GameState.BAD_POINTS, game.score);
        // At -24 the arrow sits exactly on TOP_Y - BAD_WINDOW, not below it, so the miss comes
        // only on the next advance after delay returns to 0.
        place(3, -GameState.BAD_WINDOW);
        game.delay = 0;
        Program.await("the miss", () -> game.missCount == 1);
        assertSame(game.missImage, game.ratingImage);
        assertEquals(1, game.perfectCount);
    }

    @Test
    public void moreThanFivePerfectsInARowEarnComboPoints() {
        for (int arrow = 0; arrow < 5; ++arrow) {
            program.press(place(arrow, 0));
        }
        // Five perfects bring combo to 5, which is not above COMBO_START, so there is no bonus
        // yet: 500.
        assertEquals(5 * GameState.PERFECT_POINTS, game.score);
        // The sixth is joined: its key stays down.
        program.hold(place(5, 0));
        // The sixth perfect makes combo 6, above 5, so 50 is added: 600 + 50 = 650.
        assertEquals(6, game.combo);
        assertEquals(6 * GameState.PERFECT_POINTS + GameState.COMBO_POINTS, game.score);
    }

    @Test
    public void aJoinedArrowHeldToTheEndScoresAndOneLetGoEarlyIsAMiss() {
        // Every sixth arrow is joined.
        assertTrue(game.arrowTail[5] > 0 && game.arrowTail[11] > 0);
        int key = place(5, 0);
        program.hold(key);
        assertEquals(GameState.HELD, game.arrowState[5]);
        // With delay at 0 the held arrow rises until arrowY + arrowTail reaches TOP_Y; finish then
        // marks it DONE and clears heldArrow, so the later release rates nothing.
        game.delay = 0;
        Program.await("the tail to reach the top", () -> game.arrowState[5] == GameState.DONE);
        program.release(key);
        assertEquals(0, game.missCount);
        // Only the press scores; holding the arrow to the end adds no points.
        assertEquals(GameState.PERFECT_POINTS, game.score);
        key = place(11, 0);
        program.hold(key);
        // Letting go while the arrow is HELD rates a miss and finishes the arrow.
        program.release(key);
        assertEquals(1, game.missCount);
        assertEquals(GameState.DONE, game.arrowState[11]);
    }

    private void pause() {
        program.press(Program.STAR);
        program.awaitState(100);
        assertSame(program.midlet.canvas, program.midlet.display.getCurrent());
        // A true ready makes the next reset reload the images.
        assertTrue(game.ready);
        assertFalse(game.playing);
    }

    @Test
    public void pauseMenuContinueGoesOnWhereTheGameStopped() {
        place(0, 100);
        pause();
        program.press(Program.FIRE);
        program.awaitShown(game);
        // On showing, reset saw ready, reloaded the images and cleared ready; the Sound On item
        // then restarted the music and set playing.
        assertFalse(game.ready);
        assertNotNull(game.backgroundImage);
        assertTrue(game.playing);
        assertEquals(GameState.TOP_Y + 100, game.arrowY[0]);
        Program.await("the arrows to move again", () -> game.arrowY[0] < GameState.TOP_Y + 100);
    }

    @Test
    public void pauseMenuNewGameGoesToTheTrackSelect() {
        pause();
        program.press(Program.DOWN);
        program.press(Program.FIRE);
        program.awaitState(3);
    }

    @Test
    public void pauseMenuMainMenuThenContinueResumesTheGame() {
        place(0, 100);
        // POUND pauses the same way STAR does.
        program.press(Program.POUND);
        program.awaitState(100);
        program.press(Program.UP);
        program.press(Program.UP);
        program.press(Program.FIRE);
        program.awaitState(2);
        assertEquals(" Continue", program.midlet.canvas.menuItems[0]);
        program.press(Program.FIRE);
        program.awaitShown(game);
        assertNotNull(game.emptyArrowImage);
        Program.await("the arrows to move again", () -> game.arrowY[0] < GameState.TOP_Y + 100);
    }

    @Test
    public void pauseMenuExitEndsTheProgram() {
        pause();
        program.press(Program.UP);
        program.press(Program.FIRE);
        // Once Exit ends the MIDlet, the bridge no longer reports it as current.
        Program.await("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != program.midlet);
    }

    @Test
    public void aFinishedSongLandsInTopScoreAndIsKeptForTheNextStart() {
        // Of the 24 arrows, those at 5, 11, 17 and 23 are joined, because each one's two kept-off
        // arrows end before the next sixth.
        for (int arrow = 0; arrow < game.arrowY.length; ++arrow) {
            program.press(place(arrow, 0));
        }
        // The joined arrows were let go at once: four misses.
        assertEquals(4, game.missCount);
        int score = game.score;
        // With delay at 0, the next paint finds arrowsLeft at 0, sets state 16 and shows the menu
        // canvas.
        game.delay = 0;
        program.awaitState(2);
        assertEquals("Play Again", program.midlet.canvas.menuItems[0]);
        program.choose(3);
        program.awaitState(23);
        assertEquals(score, program.midlet.records.scores[0]);
        // A new ScoreRecords reads the store again, so this shows the score was saved and not only
        // kept in the array.
        assertEquals(score, new ScoreRecords(new int[6]).scores[0]);
    }
}
