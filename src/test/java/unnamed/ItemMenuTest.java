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
        PlayerState player = ServiceRegistry.getClock();
        player.setPower(30);
        press(SOFT_LEFT, RIGHT);
        assertEquals(9, state());
        assertEquals(false, get(scene(), "canSelect"));
        press(FIRE);
        assertEquals(9, state());
        press(SOFT_RIGHT);
        assertEquals(1, state());

        // momentum as earned by combos
        player.setPower(100);
        Sprites board = ServiceRegistry.getSprites();
        int count = board.getCount();
        press(SOFT_LEFT, RIGHT, RIGHT, FIRE);
        assertEquals(10, state());
        press(FIRE);
        waitForState(1);
        assertEquals(50, player.powerBarWidth(100));
        assertEquals(count - 2, board.getCount());
        assertTrue(board.getTile(1, 1).isEmpty());
        assertTrue(board.getTile(2, 1).isEmpty());
        assertEquals("", errors());
    }
}
