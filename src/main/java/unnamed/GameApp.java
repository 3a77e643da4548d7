/*
 * Holds application-wide state as static fields: the renderer, the active and pending GameState,
 * and flags for readiness, pause, exit and vibration. start makes the entry state pending, shows
 * the canvas full screen and runs gameLoop on a new thread; package-private accessors let other
 * classes read and reset these fields. pause and resume lock the gameLoop object, so they never
 * interleave with each other or with other code holding that lock.
 */
package unnamed;

import com.calvotor.mobile.framework.GameState;
import com.calvotor.mobile.framework.MFMain;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public final class GameApp {
    private static Painter renderer;
    private static boolean ready;
    private static boolean paused;
    private static long timestamp;
    private static boolean exitRequested;
    private static GameState activeState;
    private static GameState pendingState;
    private static boolean dirty;
    private static int counter;
    private static boolean vibrating;
    private static boolean ended;
    protected static Runnable gameLoop = new GameLoop();
    protected static Canvas canvas = new GameCanvas();

    private static String pendingUrl;

    public static final void noop(String ignored) {
    }

    public static final void openUrl(String url, boolean deferred) {
        // A deferred URL is only stored and an exit requested, leaving it to whoever reads
        // getPendingUrl; otherwise the platform is asked at once, and failures are printed, not
        // thrown.
        if (deferred) {
            pendingUrl = url;
            exitRequested = true;
            return;
        }
        try {
            MFMain.getInstance().platformRequest(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void start() {
        pendingState = MFMain.getInstance().getEntryGameState();
        ready = false;
        canvas.setFullScreenMode(true);
        Display.getDisplay(MFMain.getInstance()).setCurrent(canvas);
        var loopThread = new Thread(gameLoop);
        loopThread.start();
    }

    public static final void pause() {
        synchronized (gameLoop) {
            // The flag makes repeated calls harmless: keys are cleared, music stopped and the
            // active state's leave called only once per pause.
            if (!paused) {
                KeyState.clear();
                MusicManager.stopForPause();
                if (activeState != null) {
                    activeState.leave();
                }
                paused = true;
            }
        }
    }

    public static final void resume() {
        synchronized (gameLoop) {
            // Acts only while paused, clearing keys and ending the music pause before play
            // continues.
            if (paused) {
                KeyState.clear();
                MusicManager.endPause();
                paused = false;
            }
        }
    }

    public static final void setExitRequested() {
        exitRequested = true;
    }

    static void clearDirty() {
        dirty = false;
    }

    static void clearReady() {
        ready = false;
    }

    static void clearPaused() {
        paused = false;
    }

    static void clearExitRequested() {
        exitRequested = false;
    }

    static void setTimestamp(long value) {
        timestamp = value;
    }

    static void markEnded() {
        ended = true;
    }

    static void clearVibrating() {
        vibrating = false;
    }

    static boolean isExitRequested() {
        return exitRequested;
    }

    static boolean hasEnded() {
        return ended;
    }

    /**
     * Fixed values: slot 0, time offset 0, and never suspended or blocked.
     */
    static int getSlotIndex() {
        return 0;
    }

    static long getTimeOffset() {
        return 0L;
    }

    static void resetCounter() {
        counter = 0;
    }

    static boolean isSuspended() {
        return false;
    }

    static void vibrate() {
        // Display.vibrate takes a duration in milliseconds, so this runs the vibrator for half a
        // second.
        var durationMs = 500;
        var display = Display.getDisplay(MFMain.getInstance());
        display.vibrate(durationMs);
    }

    static boolean isVibrating() {
        return vibrating;
    }

    static Painter getRenderer() {
        return renderer;
    }

    static boolean isPaused() {
        return paused;
    }

    static GameState getPendingState() {
        return pendingState;
    }

    static GameState getActiveState() {
        return activeState;
    }

    static void setActiveState(GameState state) {
        activeState = state;
    }

    static void clearPendingState() {
        pendingState = null;
    }

    static boolean isBlocked() {
        return false;
    }

    static long getTimestamp() {
        return timestamp;
    }

    static String getPendingUrl() {
        return pendingUrl;
    }

    static void setRenderer(Painter p) {
        renderer = p;
    }

}
