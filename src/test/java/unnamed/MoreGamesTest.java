/*
 * Checks that two soft-right presses open and then dismiss the exit question without changing
 * scene. Confirming the dialog of entry 1 must then end the midlet and leave the server URL as the
 * app's pending URL.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHost.*;

import org.junit.Test;

public class MoreGamesTest {
    @Test
    public void confirmedEndsTheGameAndHandsTheHostTheAddress() {
        MainMenu menu = toMenu();
        // an exit question answered no must not turn the next dialog into an exit
        press(SOFT_RIGHT, SOFT_RIGHT);
        assertNull(get(menu, "dialog"));
        assertSame(menu, scene());

        press(DOWN, FIRE);
        assertNotNull(get(menu, "dialog"));
        press(LEFT, FIRE);
        long end = System.currentTimeMillis() + 10000;
        while (!midletEnded() && System.currentTimeMillis() < end) {
            sleep(20);
        }
        assertTrue(midletEnded());
        assertEquals(AppContext.getServerUrl(), GameApp.getPendingUrl());
        assertEquals("", errors());
    }
}
