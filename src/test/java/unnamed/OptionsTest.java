/*
 * Opens entry 2's screen and cycles the volume level from 0 to 3 and back to 0, with the music
 * volume at 33 for level 1, 100 for level 3 and 0 for level 0. Deleting records must then clear an
 * unlock and restore the default top story row, and soft-right must return to entry 2.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHost.*;

import org.junit.Test;

import game.GameData;
import game.SaveData;

public class OptionsTest {
    @Test
    public void volumeLevelReachesTheSoundAndDeletingResetsRecords() {
        toMenu();
        press(DOWN, DOWN, FIRE);
        waitFor(SaveSlotScene.class);
        press(RIGHT);
        assertEquals(1, GameData.volumeLevel);
        assertEquals(33, getStatic(MusicManager.class, "volume"));
        press(RIGHT, RIGHT);
        assertEquals(100, getStatic(MusicManager.class, "volume"));
        press(RIGHT);
        assertEquals(0, GameData.volumeLevel);
        assertEquals(0, getStatic(MusicManager.class, "volume"));

        GameData.unlockedRoles[2] = true;
        SaveData.addRank(0, 0, 40, 900000);
        press(DOWN, FIRE, LEFT, FIRE);
        assertFalse(GameData.unlockedRoles[2]);
        assertEquals(6000, SaveData.getStoryRank()[0][0][1]);

        press(SOFT_RIGHT);
        assertEquals(2, get(waitFor(MainMenu.class), "selection"));
        assertEquals("", errors());
    }
}
