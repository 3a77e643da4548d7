/*
 * Plays a story level and walks the in-game menu by key presses. Opening the menu stops the music
 * and closing it resumes the track, right raises the volume, and a sub-screen returns to state 2.
 * Restarting builds a new player state and a board of 32 tiles, and the last sequence leads back
 * to the main menu.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHost.*;

import org.junit.Test;

import game.GameData;
import game.ServiceRegistry;

public class InGameMenuTest {
    /**
     * Waits 300 ms so a track change can settle, then returns the locator of the current track, or
     * null when no track is set.
     */
    private static String music() {
        sleep(300);
        SoundPlayer track = (SoundPlayer) getStatic(MusicManager.class, "currentTrack");
        return track == null ? null : track.locator;
    }

    @Test
    public void volumeHelpRestartAndBackToTitle() {
        toMenu();
        toStoryLevel();
        assertEquals("/sound/stage.mid", music());
        press(SOFT_RIGHT);
        assertEquals(2, state());
        assertNull(music());
        press(RIGHT);
        assertEquals(1, GameData.volumeLevel);
        press(SOFT_RIGHT);
        assertEquals(1, state());
        assertEquals("/sound/stage.mid", music());

        press(SOFT_RIGHT, DOWN, FIRE);
        assertEquals(3, state());
        press(SOFT_RIGHT);
        assertEquals(2, state());

        PlayerState before = ServiceRegistry.getStats();
        press(DOWN, DOWN, FIRE, LEFT, FIRE);
        waitForState(1);
        assertNotSame(before, ServiceRegistry.getStats());
        assertEquals(32, ServiceRegistry.getBoard().getCount());

        press(SOFT_RIGHT, UP, FIRE, LEFT, FIRE);
        waitFor(MainMenu.class);
        assertEquals("", errors());
    }
}
