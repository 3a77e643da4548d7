package unnamed;

import game.GameData;

/**
 * The stage clock: counts play time against the stage's limit. Menus and cut-ins stop it, and a
 * host pause suspends it separately, so resuming the app during a menu does not restart it.
 */
public final class StageTimer {
    /** Clear bonus points per second left on the clock. */
    private static final int bonusPerSecond = 10;

    private static long elapsed;
    private static long limit;
    private static long last;
    private static boolean running;
    private static boolean suspended;

    public static void reset() {
        elapsed = 0;
        running = false;
    }

    public static void setDuration(int seconds) {
        // Multiplying as long keeps large second counts from overflowing int.
        limit = seconds * 1000L;
    }

    /** The limit for a stage of the given number of rounds, from GameData.roundTimes in seconds. */
    public static void setRoundLimit(int rounds) {
        // rounds counts from 1: two rounds read roundTimes[1].
        setDuration(GameData.roundTimes[rounds - 1]);
    }

    public static void begin() {
        running = true;
        last = System.currentTimeMillis();
    }

    public static void stop() {
        running = false;
    }

    public static void pause() {
        suspended = true;
    }

    public static void resume() {
        suspended = false;
        // Moving last to now drops the suspended time, which the next tick would otherwise add.
        last = System.currentTimeMillis();
    }

    public static void tick() {
        long now = System.currentTimeMillis();
        if (running && !suspended) {
            elapsed += now - last;
        }
        // last moves even when nothing is counted, so time while stopped is never added later.
        last = now;
    }

    public static boolean isDone() {
        return elapsed >= limit;
    }

    /** The time left, as m:ss. */
    public static String formatTimeLeft() {
        return format(Math.max(0, limit - elapsed));
    }

    /** The time spent, as m:ss. */
    public static String formatElapsed() {
        return format(elapsed);
    }

    public static int getBonus() {
        // Whole seconds before the multiply: 119.9 s left pays 119 * 10 = 1190.
        return (int) (Math.max(0, limit - elapsed) / 1000) * bonusPerSecond;
    }

    /** Elapsed whole seconds, as saved with the stage. */
    public static int getElapsedSeconds() {
        return (int) (elapsed / 1000);
    }

    public static void setElapsedSeconds(int seconds) {
        elapsed = seconds * 1000L;
    }

    private static String format(long ms) {
        int seconds = (int) (ms / 1000);
        int s = seconds % 60;
        // 65 seconds gives 1:05; minutes are not padded.
        return (seconds / 60) + (s < 10 ? ":0" : ":") + s;
    }
}
