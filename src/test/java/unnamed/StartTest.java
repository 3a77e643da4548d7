/*
 * Launches the game, presses soft-left until the title shows, then fire until the main menu,
 * expecting no logged errors.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashAsksForSoundThenTitleOpensMenu() {
        GameHost.start();
        GameHost.pressUntil(TitleScene.class, GameHost.SOFT_LEFT);
        GameHost.pressUntil(MainMenu.class, GameHost.FIRE);
        assertEquals("", GameHost.errors());
    }
}
