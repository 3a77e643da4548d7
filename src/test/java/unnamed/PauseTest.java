/*
 * Pauses and restarts the app through the framework instance, twice, during a story level. Each
 * pause must set the paused flag, clear the current track and freeze the stage timer for 500 ms.
 * Fire after the restart must clear the flag, return to state 1 and let the timer advance again.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHost.*;

import org.junit.Test;

import com.calvotor.mobile.framework.MFMain;

import game.GameData;

public class PauseTest {
    @Test
    public void hostPauseStopsPlayAndConfirmResumesTwice() {
        toMenu();
        toStoryLevel();
        for (int i = 0; i < 2; i++) {
            MFMain.getInstance().pauseApp();
            assertTrue(GameData.paused);
            assertNull(getStatic(MusicManager.class, "currentTrack"));
            long elapsed = (Long) getStatic(StageTimer.class, "elapsed");
            sleep(500);
            assertEquals(elapsed, getStatic(StageTimer.class, "elapsed"));
            MFMain.getInstance().startApp();
            press(FIRE);
            assertFalse(GameData.paused);
            assertEquals(1, state());
            sleep(500);
            assertTrue((Long) getStatic(StageTimer.class, "elapsed") > elapsed);
        }
        assertEquals("", errors());
    }
}
