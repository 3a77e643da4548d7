package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHost.*;

import org.junit.Test;

import game.ServiceRegistry;

public class ItemMenuTest {
    @Test
    public void affordableItemIsTargetedAndApplied() {
        toMenu();
        toStoryLevel();
        PlayerState player = ServiceRegistry.getStats();
        // one link does not earn the second item's 40 points
        assertTrue(linkPair());
        // One link cannot afford the second item, so it cannot be selected and FIRE leaves the
        // item menu, state 9, open.
        press(SOFT_LEFT, RIGHT);
        assertEquals(9, state());
        assertEquals(false, get(scene(), "canSelect"));
        press(FIRE);
        assertEquals(9, state());
        press(SOFT_RIGHT);
        assertEquals(1, state());

        // steady linking earns the third item's 50
        long end = System.currentTimeMillis() + 60000;
        // Link until the bar reaches 50, for at most a minute; a failed link waits 50 ms before
        // the next try.
        while (player.powerBarWidth(100) < 50 && System.currentTimeMillis() < end) {
            if (!linkPair()) {
                sleep(50);
            }
        }
        // the item's cursor starts on the board cursor's tile
        Sprites board = ServiceRegistry.getBoard();
        // Scans row by row from (1,1) for the first tile: a runs 1..8, and from 8 it wraps to 8 %
        // 8 + 1 = 1 while b moves down a row.
        int a = 1;
        int b = 1;
        while (board.getTile(a, b).isEmpty()) {
            a = a % 8 + 1;
            b += a == 1 ? 1 : 0;
        }
        moveTo(board, a, b);
        // Read just before use, so the check below sees exactly the 50 charged.
        int power = player.powerBarWidth(100);
        // Two RIGHTs reach the third item and FIRE takes it into targeting, state 10; the next
        // FIRE applies it at the board cursor.
        press(SOFT_LEFT, RIGHT, RIGHT, FIRE);
        assertEquals(10, state());
        press(FIRE);
        waitForState(1);
        assertEquals(power - 50, player.powerBarWidth(100));
        // ItemsTest holds which tiles of the pattern go
        assertTrue(board.getTile(a, b).isEmpty());
        assertEquals("", errors());
    }
}
