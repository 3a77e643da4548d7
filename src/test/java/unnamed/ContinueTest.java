/*
 * Links one pair in the first story level, then leaves through the menu that the right soft key
 * opens in play. It reloads the records and continues from the main menu. The test checks that the
 * board, the score, the rival's remaining count and the set clock time come back as they were.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHost.*;

import org.junit.Test;

import game.SaveData;
import game.ServiceRegistry;

public class ContinueTest {
    @Test
    public void savedStageIsRestoredFromTheMainMenu() {
        toMenu();
        toStoryLevel();
        assertTrue(linkPair());
        long end = System.currentTimeMillis() + 20000;
        // Waits for state 1 with no link track left, so that no track still has to pay into the
        // score or the rival when they are recorded.
        while (!(state() == 1 && ServiceRegistry.getCursor().isDone()) && System.currentTimeMillis() < end) {
            sleep(20);
        }
        press(SOFT_RIGHT);
        assertEquals(2, state());
        byte[][] board = ServiceRegistry.getBoard().saveLayout();
        int score = ServiceRegistry.getStats().getScore();
        int thrown = ServiceRegistry.getRival().getRemaining();
        // a set clock time, which a save that keeps no time cannot match
        StageTimer.setElapsedSeconds(61);
        press(DOWN, DOWN, FIRE);

        MainMenu menu = waitFor(MainMenu.class);
        // The main menu opens on selection 6, and FIRE there continues the saved stage.
        assertEquals(6, get(menu, "selection"));
        // the records are read again, as after the game was closed and started again
        SaveData.load();
        press(FIRE);
        waitFor(LevelScreen.class);
        waitForState(0);
        assertArrayEquals(board, ServiceRegistry.getBoard().saveLayout());
        assertEquals(score, ServiceRegistry.getStats().getScore());
        assertEquals(thrown, ServiceRegistry.getRival().getRemaining());
        assertEquals(61, StageTimer.getElapsedSeconds());
        assertEquals("", errors());
    }
}
