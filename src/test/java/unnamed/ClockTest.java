package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import game.GameData;

/** The stage clock runs only while play is on, and runs out at the stage's limit. */
public class ClockTest {

    @Before
    public void fresh() {
        StageTimer.reset();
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
    public void timeRunsOutAtTheLimitOnlyWhilePlayIsOn() {
        StageTimer.setDuration(1);
        StageTimer.begin();
        StageTimer.tick();
        assertFalse(StageTimer.isDone());

        // a menu stops the clock
        StageTimer.fadeOut();
        wait(1100);
        StageTimer.tick();
        assertFalse(StageTimer.isDone());

        // a host pause suspends it, even with play back on
        StageTimer.begin();
        StageTimer.pause();
        wait(1100);
        StageTimer.tick();
        assertFalse(StageTimer.isDone());
        // and the time spent paused does not count once resumed
        wait(1100);
        StageTimer.resume();
        StageTimer.tick();
        assertFalse(StageTimer.isDone());

        wait(1100);
        StageTimer.tick();
        assertTrue(StageTimer.isDone());
    }

    @Test
    public void remainingCountsDownElapsedCountsUpAndBothSurviveASave() {
        // a stage of two rounds gets the second limit of the table
        StageTimer.setRoundLimit(2);
        int limit = GameData.angles[1];
        assertEquals(limit / 60 + ":" + (limit % 60 < 10 ? "0" : "") + limit % 60, StageTimer.formatTime());
        assertEquals("0:00", StageTimer.getLabel());

        StageTimer.setDuration(180);
        StageTimer.setEffectState(61);
        assertEquals(61, StageTimer.getEffectState());
        assertEquals("1:59", StageTimer.formatTime());
        assertEquals("1:01", StageTimer.getLabel());
        assertEquals(1190, StageTimer.getBonus());
        assertFalse(StageTimer.isDone());

        // a limit reached, or overrun, shows and pays nothing left
        StageTimer.setEffectState(180);
        assertTrue(StageTimer.isDone());
        StageTimer.setEffectState(200);
        assertTrue(StageTimer.isDone());
        assertEquals("0:00", StageTimer.formatTime());
        assertEquals("3:20", StageTimer.getLabel());
        assertEquals(0, StageTimer.getBonus());
    }
}
