import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game as a phone does, in MicroEmulator's headless mode on a 240 x 320 screen with the
 * record store in memory, and drives it by key codes.
 */
final class Program {

    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int STAR = 42;
    static final int POUND = 35;
    // The key of each lane: left, down, up, right.
    static final int[] LANE_KEYS = {LEFT, DOWN, UP, RIGHT};

    final HouseFull2 midlet;
    private DisplayAccess display;

    private Program(HouseFull2 midlet) {
        this.midlet = midlet;
    }

    /** Starts the MIDlet and waits for the sound prompt. */
    static Program start() {
        Program program = launch();
        program.awaitState(11111);
        return program;
    }

    static Program launch() {
        // A new VM starts with the class fresh.
        HouseFull2.screenState = 0;
        Object previous = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "HouseFull2"});
        await("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() != previous && MIDletBridge.getCurrentMIDlet() instanceof HouseFull2);
        HouseFull2 midlet = (HouseFull2) MIDletBridge.getCurrentMIDlet();
        await("the first screen", () -> midlet.display != null && midlet.display.getCurrent() != null);
        return new Program(midlet);
    }

    /** Answers Yes to sound and opens the main menu. */
    Program toMenu() {
        press(STAR);
        awaitState(1);
        press(FIRE);
        awaitState(2);
        return this;
    }

    /** Moves down the main menu's entries this many times and selects. */
    void choose(int downs) {
        for (int i = 0; i < downs; ++i) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** From the main menu: the first track, the first two characters, START. */
    Program toGame() {
        press(FIRE);
        awaitState(3);
        press(FIRE);
        awaitState(33);
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        press(DOWN);
        press(DOWN);
        press(FIRE);
        awaitShown(midlet.gameState);
        return this;
    }

    void stop() {
        if (HouseFull2.screenState != 26) {
            midlet.destroyApp(true);
        }
        sleep(150);
    }

    private DisplayAccess display() {
        if (display == null) {
            display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        }
        return display;
    }

    void hold(int key) {
        display().keyPressed(key);
        sleep(60);
    }

    void release(int key) {
        display().keyReleased(key);
        sleep(60);
    }

    void press(int key) {
        hold(key);
        release(key);
    }

    void awaitState(int state) {
        await("screenState " + state + " (is " + HouseFull2.screenState + ")", () -> HouseFull2.screenState == state);
    }

    void awaitShown(Object screen) {
        await(screen + " on screen", () -> midlet.display.getCurrent() == screen);
    }

    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(5);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Reads a private field of the program's own. */
    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
