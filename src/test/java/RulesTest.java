/*
 * Starts the MIDlet through Program and checks line wrapping, the judging of presses, the combo
 * and score, and the top-five table by setting its public fields and the static screenState
 * directly. hit() stops the timing by making delay huge, sets an arrow at a chosen distance from
 * TOP_Y, and presses that arrow's lane key. The score tests write six slots and expect the sixth,
 * 0, never to change.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

/** The rules the game rests on: text wrapping, the ratings and combo, and the top five. */
public class RulesTest {

    private Program program;

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void textWrapsAtSpacesIntoLinesThatFitTheWidth() {
        program = Program.start();
        TextWrapper face = program.midlet.plainFont;
        String text = "Did you know that it is a fatal delicacy? Now experience the same heart pounding.";
        // The width is measured in pixels with the font's stringWidth.
        String[] lines = TextWrapper.wrap(text, face, 100);
        assertTrue(lines.length > 2);
        for (int i = 0; i < lines.length; ++i) {
            assertTrue(lines[i], face.font.stringWidth(lines[i]) <= 100);
        }
        // Joining with single spaces gives the text back, so lines break only at spaces and the
        // breaking spaces are dropped.
        assertEquals(text, String.join(" ", lines));
        // A word wider than the width stands alone.
        assertArrayEquals(new String[]{"a", "unbreakablewordwiderthanthewidth", "b"}, TextWrapper.wrap("a unbreakablewordwiderthanthewidth b", face, 40));
        // HCENTER | VCENTER, which drawString refuses, is placed by the font height.
        face.draw(Image.createImage(50, 50).getGraphics(), "x", 25, 25, 3);
    }

    /**
     * Reaches play with the first track and the first two characters, and returns the running
     * GameState.
     */
    private GameState startAGame() {
        program = Program.start().toMenu().toGame();
        return program.midlet.gameState;
    }

    private void hit(GameState game, int arrow, int distance) {
        // With delay at its maximum the arrow stays where it is placed until the press is judged.
        game.delay = Integer.MAX_VALUE;
        // The distance is signed: positive is below TOP_Y and negative is above it.
        game.arrowY[arrow] = GameState.TOP_Y + distance;
        program.press(Program.LANE_KEYS[game.arrowLane[arrow]]);
    }

    @Test
    public void ratingWindowsGoByDistanceOnEitherSideOfTheEmptyArrow() {
        GameState game = startAGame();
        // The window edges are inclusive: exactly PERFECT_WINDOW is still perfect, and one past it
        // is good.
        hit(game, 0, GameState.PERFECT_WINDOW);
        assertSame(game.perfectImage, game.ratingImage);
        hit(game, 1, -GameState.PERFECT_WINDOW - 1);
        assertSame(game.goodImage, game.ratingImage);
        hit(game, 2, GameState.GOOD_WINDOW);
        assertSame(game.goodImage, game.ratingImage);
        hit(game, 3, GameState.GOOD_WINDOW + 1);
        assertSame(game.badImage, game.ratingImage);
        hit(game, 4, -GameState.BAD_WINDOW);
        assertSame(game.badImage, game.ratingImage);
        int score = game.score;
        // Farther away, a press judges nothing.
        hit(game, 6, GameState.BAD_WINDOW + 1);
        // The arrow stays WAITING, and the press changes neither the score nor the miss count.
        assertEquals(GameState.WAITING, game.arrowState[6]);
        assertEquals(score, game.score);
        assertEquals(0, game.missCount);
    }

    @Test
    public void anyRatingButPerfectEndsTheComboRun() {
        GameState game = startAGame();
        for (int arrow = 0; arrow < 5; ++arrow) {
            hit(game, arrow, 0);
        }
        hit(game, 6, GameState.GOOD_WINDOW);
        assertEquals(0, game.combo);
        hit(game, 7, 0);
        // Arrows 0 to 4 and 7 are perfect, six in all, and arrow 6 is good; arrow 5 is never
        // pressed.
        assertEquals(6 * GameState.PERFECT_POINTS + GameState.GOOD_POINTS, game.score);
        // Arrow 8 is placed at the far edge of the bad window above TOP_Y; with delay back at 0 it
        // moves on and counts as a miss.
        game.arrowY[8] = GameState.TOP_Y - GameState.BAD_WINDOW;
        game.delay = 0;
        Program.await("the miss", () -> game.missCount == 1);
        assertEquals(0, game.combo);
    }

    @Test
    public void theTopFiveKeepTheBestScoresInOrderAndAreSaved() {
        program = Program.start().toMenu();
        int[] scores = program.midlet.canvas.scores;
        System.arraycopy(new int[]{500, 400, 300, 200, 100, 0}, 0, scores, 0, 6);
        program.midlet.gameState.score = 350;
        // Setting state 16 directly runs the top-five insertion, which ends by returning to state
        // 2.
        HouseFull2.screenState = 16;
        program.awaitState(2);
        // 350 goes in at index 2, 300 and 200 move down, and 100 drops out of the five.
        assertArrayEquals(new int[]{500, 400, 350, 300, 200, 0}, scores);
        program.midlet.gameState.score = 150;
        HouseFull2.screenState = 16;
        program.awaitState(2);
        // 150 is below the fifth score, 200, so nothing changes.
        assertArrayEquals(new int[]{500, 400, 350, 300, 200, 0}, scores);
        // A fresh ScoreRecords reads the same table back from the record store.
        assertArrayEquals(scores, new ScoreRecords(new int[6]).scores);
    }

    @Test
    public void theSubmitPromptsYesRecordsTheScoreOnceAndNoLeavesTheTopFive() {
        program = Program.start().toMenu();
        // A second canvas on the same MIDlet takes key presses directly through keyPressed.
        GameCanvas2 other = new GameCanvas2(program.midlet);
        program.midlet.gameState.score = 350;
        // The '*' that leads from state 910 to the prompt answers nothing yet.
        int[] before = program.midlet.canvas.scores.clone();
        HouseFull2.screenState = 910;
        program.press(Program.STAR);
        program.awaitState(13);
        assertArrayEquals(before, program.midlet.canvas.scores);
        for (int[] scores : new int[][]{program.midlet.canvas.scores, (int[]) Program.field(other, "scores")}) {
            System.arraycopy(new int[]{500, 400, 300, 200, 100, 0}, 0, scores, 0, 6);
            // POUND, which answers No, is tried first, so the following Yes starts again from the
            // unchanged table.
            for (int key : new int[]{Program.POUND, Program.STAR}) {
                HouseFull2.screenState = 13;
                if (scores == program.midlet.canvas.scores) {
                    program.press(key);
                } else {
                    other.keyPressed(key);
                }
                program.awaitState(2);
                int[] expected = key == Program.POUND ? new int[]{500, 400, 300, 200, 100, 0} : new int[]{500, 400, 350, 300, 200, 0};
                assertArrayEquals(expected, scores);
            }
        }
    }
}
