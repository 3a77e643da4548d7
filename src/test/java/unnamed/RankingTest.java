/*
 * Stores a free-mode row with combo 33 and score 777777 in table 1, reloads, and opens entry 3's
 * screen. Right and down must move the tab and focus so the table index reaches 1, whose first row
 * holds the stored pair. Soft-right then returns to the main menu.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHost.*;

import org.junit.Test;

import game.SaveData;

public class RankingTest {
    @Test
    public void tablesArePickedAndShowTheStoredRows() {
        toMenu();
        SaveData.saveSystem();
        SaveData.addRank(1, 1, 33, 777777);
        SaveData.load();
        press(DOWN, DOWN, DOWN, FIRE);
        ComboScreen ranks = waitFor(ComboScreen.class);
        press(RIGHT);
        assertEquals(1, get(ranks, "tabIndex"));
        press(DOWN, RIGHT);
        assertEquals(1, get(ranks, "focusMode"));
        int table = (Integer) get(ranks, "songIndex");
        assertEquals(1, table);
        assertArrayEquals(new int[] {33, 777777}, SaveData.getFreeRank()[table][0]);
        press(LEFT, UP, LEFT);
        assertEquals(0, get(ranks, "tabIndex"));
        press(SOFT_RIGHT);
        waitFor(MainMenu.class);
        assertEquals("", errors());
    }
}
