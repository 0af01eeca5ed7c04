/*
 * Drives the MIDlet from launch through the sound prompt and every main-menu entry by key codes
 * sent through Program, checking after each step the static HouseFull2.screenState, the canvas's
 * labels and private fields, and the menu player's state. Each test launches a fresh MIDlet, most
 * via start().toMenu(), which answers Yes and waits for state 2. The after-test hook ends that
 * MIDlet before the next launch.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start and the menus, as a player runs them. */
public class MenuTest {

    /**
     * Assigned by each test and read by stop() after it.
     */
    private Program program;

    @After
    public void stop() {
        // Destroys the MIDlet unless it already reached state 26, then waits 150 ms so the next
        // launch begins after it is gone.
        program.stop();
    }

    @Test
    public void startShowsBothLoadingScreensThenTheSoundPrompt() {
        program = Program.launch();
        // launch() returns as soon as any screen is current, so the canvas must be the first one
        // shown.
        assertSame(program.midlet.canvas, program.midlet.display.getCurrent());
        // The two states must be reached in this order; each wait fails after 15 seconds and
        // reports the state it saw.
        program.awaitState(1112);
        program.awaitState(11111);
    }

    @Test
    public void soundPromptYesTurnsMusicOnAndFireOpensTheMenu() {
        program = Program.start();
        program.press(Program.STAR);
        program.awaitState(1);
        // Entry 2 of the main menu is the sound entry, and its label follows the prompt's answer.
        assertEquals("Sound On", program.midlet.canvas.menuItems[2]);
        assertEquals(Player.STARTED, program.midlet.player.getState());
        program.press(Program.FIRE);
        program.awaitState(2);
    }

    @Test
    public void soundPromptNoLeavesMusicOffAndFiveOpensTheMenu() {
        program = Program.start();
        program.press(Program.POUND);
        program.awaitState(1);
        assertEquals("Sound Off", program.midlet.canvas.menuItems[2]);
        // Only "not started" is checked, since a player that was never started can be in more than
        // one other state.
        assertFalse(program.midlet.player.getState() == Player.STARTED);
        // The character '5' is sent as key code 53 and opens the menu just as FIRE does.
        program.press('5');
        program.awaitState(2);
    }

    @Test
    public void mainMenuWrapsBothWaysAndTheSoundEntryTogglesTheMusic() {
        program = Program.start().toMenu();
        // Up from the first entry wraps to Exit, down from Exit back to the first; two more
        // downs reach Sound.
        program.press(Program.UP);
        program.press(Program.DOWN);
        program.press(Program.DOWN);
        program.press(Program.DOWN);
        program.press(Program.FIRE);
        // Selecting Sound leaves the menu open, so the label and player change while still in
        // state 2.
        Program.await("Sound Off", () -> "Sound Off".equals(program.midlet.canvas.menuItems[2]));
        Program.await("the music to stop", () -> program.midlet.player.getState() != Player.STARTED);
        assertEquals(2, HouseFull2.screenState);
        program.press(Program.FIRE);
        assertEquals("Sound On", program.midlet.canvas.menuItems[2]);
        Program.await("the music to start", () -> program.midlet.player.getState() == Player.STARTED);
    }

    @Test
    public void instructionsScrollInsideTheirWindowAndBackReturns() {
        program = Program.start().toMenu();
        // One down and FIRE select entry 1.
        program.choose(1);
        program.awaitState(21);
        program.press(Program.UP);
        // Up at the top leaves the text at its starting offset of 125.
        assertEquals(125, Program.field(program.midlet.canvas, "instructionY"));
        // Each down moves 15 pixels, so ten of them take 125 to -25; the last two presses change
        // nothing.
        for (int i = 0; i < 12; ++i) {
            program.press(Program.DOWN);
        }
        // Ten lines fit below the window; the text stops there.
        assertEquals(-25, Program.field(program.midlet.canvas, "instructionY"));
        program.press(Program.UP);
        // One up moves back by one 15-pixel step: -25 + 15 = -10.
        assertEquals(-10, Program.field(program.midlet.canvas, "instructionY"));
        program.press(Program.STAR);
        program.awaitState(2);
    }

    @Test
    public void topScoreShowsTheRecordsAndBackReturns() {
        program = Program.start().toMenu();
        program.choose(3);
        program.awaitState(23);
        // The canvas shows the records' own array, not a copy.
        assertSame(program.midlet.canvas.scores, program.midlet.records.scores);
        program.press(Program.STAR);
        program.awaitState(2);
    }

    @Test
    public void globalScorecardNoticeMenuReturnsAndContinueOpensTheScoreScreen() {
        program = Program.start().toMenu();
        program.choose(4);
        program.awaitState(24);
        program.press(Program.POUND);
        program.awaitState(2);
        program.press(Program.FIRE);
        // FIRE alone reopens entry 4, so the menu keeps its cursor there after returning.
        program.awaitState(24);
        program.press(Program.STAR);
        // STAR continues from the notice; success is seen only as gameScreen being set.
        Program.await("the score screen", () -> program.midlet.gameScreen != null);
    }

    @Test
    public void aboutShowsAndBackReturns() {
        program = Program.start().toMenu();
        // Two ups from the first entry wrap to Exit, then reach About just above it.
        program.press(Program.UP);
        program.press(Program.UP);
        program.press(Program.FIRE);
        program.awaitState(25);
        program.press(Program.STAR);
        program.awaitState(2);
    }

    @Test
    public void exitStopsTheMusicAndTheDriverAndEndsTheMidlet() {
        program = Program.start().toMenu();
        program.press(Program.UP);
        program.press(Program.FIRE);
        Program.await("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != program.midlet);
        // State 26 also tells Program.stop() not to destroy the MIDlet again.
        assertEquals(26, HouseFull2.screenState);
        assertFalse(program.midlet.player.getState() == Player.STARTED);
        // The splash's running flag is read by reflection; false shows its driver has stopped.
        assertEquals(Boolean.FALSE, Program.field(program.midlet.splash, "running"));
    }

    @Test
    public void startGamePicksATrackAndTwoCharactersThenPlays() {
        program = Program.start().toMenu();
        program.press(Program.FIRE);
        program.awaitState(3);
        // Up from the first track wraps to the last, down wraps back; one more is track 2.
        program.press(Program.UP);
        // Up from the first track wraps to index 3, so the list has four tracks.
        assertEquals(3, Program.field(program.midlet.canvas, "trackIndex"));
        program.press(Program.DOWN);
        program.press(Program.DOWN);
        program.press(Program.FIRE);
        program.awaitState(33);
        // The array is held by reference, so later reads see the picks as they change.
        int[] choices = program.midlet.canvas.choices;
        program.press(Program.FIRE);
        program.press(Program.FIRE);
        // A second FIRE on the same cell undoes the first pick.
        assertEquals(0, choices[0]);
        program.press(Program.FIRE);
        // The grid is two cells wide: right then down moves from cell 0 to cell 3.
        program.press(Program.RIGHT);
        program.press(Program.DOWN);
        program.press(Program.FIRE);
        // Left moves to cell 2.
        program.press(Program.LEFT);
        // A third pick is refused: fire on an unpicked cell does nothing with two picked.
        program.press(Program.FIRE);
        assertEquals(0, choices[2]);
        // One down from the lower row reaches the entry that starts the game.
        program.press(Program.DOWN);
        program.press(Program.FIRE);
        program.awaitShown(program.midlet.gameState);
        // Index 1 is the second track, reached by the wrap and the two downs above.
        assertEquals(1, Program.field(program.midlet.canvas, "trackIndex"));
        assertEquals(1, choices[0]);
        assertEquals(1, choices[3]);
        assertNotNull(program.midlet.musicPlayer);
        // The game's music plays through its own player, not the menu's.
        assertNotSame(program.midlet.player, program.midlet.musicPlayer);
    }
}
