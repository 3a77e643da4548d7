package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import game.GameData;

/** A menu stops the stage clock, time paused does not count, and the time left pays a bonus. */
public class ClockTest {

    @Before
    public void fresh() {
        StageTimer.reset();
        // The timer is static: resume clears a pause left by an earlier test and sets the start of
        // the next tick.
        StageTimer.resume();
    }

    private static void wait(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aMenuStopsTheClockAndTimePausedDoesNotCountOnceResumed() {
        StageTimer.setDuration(1);
        StageTimer.begin();

        // a menu stops the clock
        StageTimer.stop();
        // 1100 ms is past the 1 s limit, so any counted wait would make isDone true.
        wait(1100);
        StageTimer.tick();
        assertFalse(StageTimer.isDone());

        // the time spent in a host pause does not count once resumed
        StageTimer.begin();
        StageTimer.pause();
        wait(1100);
        // Resuming before the tick drops the paused 1100 ms.
        StageTimer.resume();
        StageTimer.tick();
        assertFalse(StageTimer.isDone());
    }

    @Test
    public void remainingCountsDownAndPaysPerSecondLeft() {
        // a stage of two rounds gets the second limit of the table
        StageTimer.setRoundLimit(2);
        int limit = GameData.roundTimes[1];
        assertEquals(limit / 60 + ":" + (limit % 60 < 10 ? "0" : "") + limit % 60, StageTimer.formatTimeLeft());

        StageTimer.setDuration(180);
        StageTimer.setElapsedSeconds(61);
        // 180 - 61 = 119 s left: 1:59, and 119 * 10 = 1190 points.
        assertEquals("1:59", StageTimer.formatTimeLeft());
        assertEquals(1190, StageTimer.getBonus());

        // an overrun limit shows and pays nothing left
        StageTimer.setElapsedSeconds(200);
        assertEquals("0:00", StageTimer.formatTimeLeft());
        assertEquals(0, StageTimer.getBonus());
    }
}
