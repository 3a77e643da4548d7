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

    private static final ByteArrayOutputStream errors = new ByteArrayOutputStream();
    private static boolean started;

    /** Starts the game; it waits at the splash's sound question until a key is pressed. */
    static synchronized void start() {
        if (!started) {
            started = true;
            PrintStream err = System.err;
            System.setErr(new PrintStream(new java.io.OutputStream() {
                public void write(int b) {
                    err.write(b);
                    errors.write(b);
                }
            }, true));
            org.microemu.app.Headless.main(new String[] {
                "--usesystemclassloader", "--resizableDevice", "320", "240", "game.GameMIDlet"});
        }
        waitFor(IntroScene.class);
    }

    /** Starts the game and walks from the splash to the main menu. */
    static MainMenu toMenu() {
        start();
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

    /**
     * Walks from the main menu into the first story level, skipping its dialogue and leaving the
     * tutorial through its dialog, and waits until play starts.
     */
    static LevelScreen toStoryLevel() {
        toStoryDialogue();
        pressUntil(TutorialFrame.class, SOFT_RIGHT);
        press(SOFT_RIGHT, LEFT, FIRE);
        LevelScreen level = waitFor(LevelScreen.class);
        waitForState(1);
        return level;
    }

    /**
     * The exceptions the game has printed, other than the host's own report that this machine has
     * no audio device.
     */
    static String errors() {
        StringBuilder found = new StringBuilder();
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
            synchronized (GameApp.gameLoop) {
                KeyState.press(key);
            }
            sleep(100);
            synchronized (GameApp.gameLoop) {
                KeyState.release(key);
            }
            sleep(100);
        }
    }

    /** Presses the key again and again until the game shows the screen. */
    static <T extends Screen> T pressUntil(Class<T> type, int key) {
        long end = System.currentTimeMillis() + 60000;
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
            if (scene() instanceof GameScreen && state() == state) {
                return;
            }
            sleep(20);
        }
        throw new AssertionError("no state " + state + ", at " + scene());
    }

    /**
     * Links the first joinable pair on the board in play, moving the cursor to each tile with the
     * arrow keys and confirming; false when the board holds no joinable pair.
     */
    static boolean linkPair() {
        PairBoard board = ServiceRegistry.getSprites();
        boolean[][] occupied = (boolean[][]) get(board, "occupied");
        for (int a1 = 1; a1 <= 8; a1++) {
            for (int b1 = 1; b1 <= 6; b1++) {
                for (int a2 = 1; a2 <= 8; a2++) {
                    for (int b2 = 1; b2 <= 6; b2++) {
                        BoardSlot first = board.getTile(a1, b1);
                        BoardSlot second = board.getTile(a2, b2);
                        if (first != second && !first.isEmpty() && !second.isEmpty() && !first.isMarked()
                                && !second.isMarked() && first.getPattern() == second.getPattern()
                                && Paths.hasPath(a1, b1, a2, b2, occupied)) {
                            moveTo(board, a1, b1);
                            press(FIRE);
                            moveTo(board, a2, b2);
                            press(FIRE);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** Moves the board cursor with the arrow keys: left and right change x, up and down y. */
    static void moveTo(PairBoard board, int x, int y) {
        // input waits while the board flashes at the start of a round
        for (int n = 0; n < 60 && board.cursorY != x; n++) {
            press(board.cursorY < x ? RIGHT : LEFT);
        }
        for (int n = 0; n < 60 && board.cursorX != y; n++) {
            press(board.cursorX < y ? DOWN : UP);
        }
    }

    /** Links pairs until the stage is settled and play leaves state 1. */
    static void playRound() {
        waitForState(1);
        long end = System.currentTimeMillis() + 60000;
        // state 15 shows a combo word between links
        while ((state() == 1 || state() == 15) && System.currentTimeMillis() < end) {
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
