package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.calvotor.mobile.framework.MFMain;

import game.GameLoop;
import game.ServiceRegistry;

/**
 * Starts game.GameMIDlet in MicroEmulator's headless host, as the host starts it, and presses keys
 * into the running game. Each test class runs in its own JVM, so each gets a fresh game.
 */
final class GameHost {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * Holds everything the game prints to System.err, for errors().
     */
    private static final ByteArrayOutputStream errors = new ByteArrayOutputStream();
    private static boolean started;

    /** Starts the game; it waits at the splash's sound question until a key is pressed. */
    static synchronized void start() {
        // Started once per JVM; each call still waits for IntroScene.
        if (!started) {
            started = true;
            PrintStream err = System.err;
            // Every byte goes to the real stderr and to the buffer, with autoflush on.
            System.setErr(new PrintStream(new java.io.OutputStream() {
                public void write(int b) {
                    err.write(b);
                    errors.write(b);
                }
            }, true));
            // With the system class loader the game runs in the test's own classes, so statics
            // such as GameApp.gameLoop and StageTimer are the ones the game uses.
            org.microemu.app.Headless.main(new String[] {
                "--usesystemclassloader", "--resizableDevice", "320", "240", "game.GameMIDlet"});
        }
        waitFor(IntroScene.class);
    }

    /** Starts the game and walks from the splash to the main menu. */
    static MainMenu toMenu() {
        start();
        // Any key answers the sound question; SOFT_LEFT is pressed until the title shows.
        pressUntil(TitleScene.class, SOFT_LEFT);
        return pressUntil(MainMenu.class, FIRE);
    }

    /** Walks from the main menu into story mode and confirms the level pair it offers. */
    static void toStoryDialogue() {
        press(FIRE);
        waitFor(NewGameScene.class);
        press(FIRE);
        waitFor(VolumeScreen.class);
        press(FIRE);
    }

    /** Walks from the main menu into free mode at the easy difficulty, up to the character pick. */
    static void toFreeModePick() {
        press(FIRE);
        waitFor(NewGameScene.class);
        press(DOWN, FIRE);
        waitFor(MenuScreen.class);
        press(FIRE);
        waitFor(StageSelect.class);
    }

    /**
     * Walks from the main menu into the first story level, skipping its dialogue and leaving the
     * tutorial through its dialog, and waits until play starts.
     */
    static LevelScreen toStoryLevel() {
        toStoryDialogue();
        leaveTutorial(pressUntil(TutorialFrame.class, SOFT_RIGHT));
        LevelScreen level = waitFor(LevelScreen.class);
        waitForState(1);
        return level;
    }

    /** Leaves the tutorial through its dialog. */
    static void leaveTutorial(TutorialFrame tutorial) {
        waitForStart(tutorial);
        press(SOFT_RIGHT, LEFT, FIRE);
    }

    /** Waits until the tutorial has loaded and runs, so that it takes keys. */
    static TutorialFrame waitForStart(TutorialFrame tutorial) {
        long end = System.currentTimeMillis() + 60000;
        // Reads the tutorial's private started flag; after 60 s it returns anyway.
        while (!(Boolean) get(tutorial, "started") && System.currentTimeMillis() < end) {
            sleep(20);
        }
        return tutorial;
    }

    /**
     * The exceptions the game has printed, other than the host's own report that this machine has
     * no audio device.
     */
    static String errors() {
        StringBuilder found = new StringBuilder();
        // Only lines that start with a java.lang, java.util or java.io Exception or Error count,
        // so stack frames and other packages are left out.
        Matcher m = Pattern.compile("(?m)^(java\\.(lang|util|io)\\.\\w+(Exception|Error).*)$")
            .matcher(errors.toString());
        while (m.find()) {
            found.append(m.group(1)).append('\n');
        }
        return found.toString();
    }

    /** The screen the game's entry state is running. */
    static Screen scene() {
        return (Screen) get(MFMain.getInstance().getEntryGameState(), "scene");
    }

    /** Reads a field of the object, declared in its class or a superclass. */
    static Object get(Object target, String name) {
        // Walks from the class up, so a subclass field hides a superclass field of the same name.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Reads a static field of the class. */
    static Object getStatic(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** True once the host has ended the game's MIDlet and moved on to its launcher. */
    static boolean midletEnded() {
        return org.microemu.MIDletBridge.getCurrentMIDlet() != MFMain.getInstance();
    }

    /** The state of the game screen being played. */
    static int state() {
        return (Integer) get(scene(), "state");
    }

    /** Holds each key for a few frames, then releases it and lets a few frames pass. */
    static void press(int... keys) {
        for (int key : keys) {
            // 100 ms is 100 / 30 + 1 = 4 frames down and 4 up.
            hold(key, 100);
        }
    }

    /**
     * Holds the key down for the time, then lets it up for as long. The time is counted in the
     * game's 30 ms frames, so that on a busy machine no press is lost and none comes too soon.
     */
    private static void hold(int key, long ms) {
        // Same lock as GameCanvas.keyPressed, so test and device key events do not interleave.
        synchronized (GameApp.gameLoop) {
            KeyState.press(key);
        }
        // The + 1 makes even a 20 ms hold last a frame; 40 ms gives 2.
        waitFrames(ms / 30 + 1);
        synchronized (GameApp.gameLoop) {
            KeyState.release(key);
        }
        waitFrames(ms / 30 + 1);
    }

    /** Waits until the game loop has ended as many frames, or until it is seen to have stopped. */
    private static void waitFrames(long frames) {
        long seen = GameApp.getTimestamp();
        long end = System.currentTimeMillis() + 5000;
        // Counts changes of the loop's timestamp, one per frame; the 5 s cap keeps a stopped loop
        // from hanging the test.
        for (long n = 0; n < frames && System.currentTimeMillis() < end; ) {
            sleep(5);
            long now = GameApp.getTimestamp();
            if (now != seen) {
                seen = now;
                n++;
            }
        }
    }

    /** Presses the key again and again until the game shows the screen. */
    static <T extends Screen> T pressUntil(Class<T> type, int key) {
        long end = System.currentTimeMillis() + 60000;
        // Checked before each press, so no key is pressed once the screen shows; waitFor then
        // fails after 60 s if it never does.
        while (!type.isInstance(scene()) && System.currentTimeMillis() < end) {
            press(key);
        }
        return waitFor(type);
    }

    static <T extends Screen> T waitFor(Class<T> type) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            Screen s = scene();
            if (type.isInstance(s)) {
                return type.cast(s);
            }
            sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + ", at " + scene());
    }

    /** Waits until the game screen being played reaches the state. */
    static void waitForState(int state) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            // state() is read only on a GameScreen; other screens may lack the field, and get
            // would fail.
            if (scene() instanceof GameScreen && state() == state) {
                return;
            }
            sleep(20);
        }
        throw new AssertionError("no state " + state + ", at " + scene());
    }

    /**
     * Links the joinable pair nearest the cursor, moving the cursor to each tile with quick presses
     * of the arrow keys and confirming until each lands; false when the board holds no joinable pair.
     */
    static boolean linkPair() {
        PairBoard board = ServiceRegistry.getBoard();
        boolean[][] occupied = (boolean[][]) get(board, "occupied");
        int[] best = null;
        int bestMoves = Integer.MAX_VALUE;
        for (int a1 = 1; a1 <= 8; a1++) {
            for (int b1 = 1; b1 <= 6; b1++) {
                for (int a2 = 1; a2 <= 8; a2++) {
                    for (int b2 = 1; b2 <= 6; b2++) {
                        BoardSlot first = board.getTile(a1, b1);
                        BoardSlot second = board.getTile(a2, b2);
                        // Moves from the cursor to the first tile, then from the first tile to the
                        // second.
                        int moves = Math.abs(board.cursorX - a1) + Math.abs(board.cursorY - b1)
                            + Math.abs(a2 - a1) + Math.abs(b2 - b1);
                        // first != second rules out pairing a tile with itself; holes never count.
                        if (moves < bestMoves && first != second && !first.isEmpty() && !second.isEmpty()
                                && !first.isHole() && !second.isHole() && first.getPattern() == second.getPattern()
                                && Paths.hasPath(a1, b1, a2, b2, occupied)) {
                            best = new int[] {a1, b1, a2, b2};
                            bestMoves = moves;
                        }
                    }
                }
            }
        }
        if (best == null) {
            return false;
        }
        BoardSlot first = board.getTile(best[0], best[1]);
        moveTo(board, best[0], best[1]);
        // FIRE again, at most 5 times, until the first tile is picked or gone.
        for (int n = 0; n < 5 && !first.isPicked() && !first.isEmpty(); n++) {
            hold(FIRE, 40);
        }
        moveTo(board, best[2], best[3]);
        // Until the pair is removed or the pick is dropped.
        for (int n = 0; n < 5 && !first.isEmpty() && first.isPicked(); n++) {
            hold(FIRE, 40);
        }
        return true;
    }

    /** Moves the board cursor with the arrow keys: left and right change x, up and down y. */
    static void moveTo(PairBoard board, int x, int y) {
        // input waits while the board flashes at the start of a round
        for (int n = 0; n < 200 && board.cursorX != x; n++) {
            hold(board.cursorX < x ? RIGHT : LEFT, 40);
        }
        for (int n = 0; n < 200 && board.cursorY != y; n++) {
            hold(board.cursorY < y ? DOWN : UP, 40);
        }
    }

    /** Links pairs until the stage is settled and play leaves state 1. */
    static void playRound() {
        waitForState(1);
        // 300000 ms: five minutes for the whole round.
        long end = System.currentTimeMillis() + 300000;
        // state 15 shows a combo word between links
        while ((state() == 1 || state() == 15) && System.currentTimeMillis() < end) {
            // With no linkable pair, wait and look again.
            if (!linkPair()) {
                sleep(50);
            }
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
