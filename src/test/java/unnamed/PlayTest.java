/*
 * Links one pair in a story level and expects momentum at once. It then waits up to 20 seconds for
 * the cursor to finish, expecting a lower hp and a positive score. Setting the elapsed time to
 * roundTimes[1] must lead through state 16 to state 8, and soft-right presses return to the main
 * menu.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHost.*;

import org.junit.Test;

import game.GameData;
import game.ServiceRegistry;

public class PlayTest {
    @Test
    public void linkedPairPaysMomentumAndDamageAndTheClockRunningOutLoses() {
        toMenu();
        toStoryLevel();
        PlayerState player = ServiceRegistry.getStats();
        int hp = (Integer) get(player, "hp");
        assertTrue(linkPair());
        assertFalse(ServiceRegistry.getCursor().isDone());
        assertTrue(player.powerBarWidth(100) > 0);
        long end = System.currentTimeMillis() + 20000;
        while (!ServiceRegistry.getCursor().isDone() && System.currentTimeMillis() < end) {
            sleep(20);
        }
        assertTrue((Integer) get(player, "hp") < hp);
        assertTrue(player.getScore() > 0);

        waitForState(1);
        StageTimer.setElapsedSeconds(GameData.roundTimes[1]);
        waitForState(16);
        waitForState(8);
        pressUntil(MainMenu.class, SOFT_RIGHT);
        assertEquals("", errors());
    }
}
