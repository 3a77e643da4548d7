/*
 * Checks main menu navigation. Up from entry 0 wraps to entry 5, and four downs wrap on to entry
 * 3. A screen opened from there returns with entry 3 still selected. Confirming the exit dialog,
 * then the exit scene, ends the midlet within ten seconds and leaves no scene.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHost.*;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void entriesMoveAndOpenAndExitEndsTheMidlet() {
        MainMenu menu = toMenu();
        press(UP);
        assertEquals(5, get(menu, "selection"));
        press(DOWN, DOWN, DOWN, DOWN);
        assertEquals(3, get(menu, "selection"));
        press(FIRE);
        waitFor(ComboScreen.class);
        press(SOFT_RIGHT);
        menu = waitFor(MainMenu.class);
        assertEquals(3, get(menu, "selection"));

        press(SOFT_RIGHT);
        assertNotNull(get(menu, "dialog"));
        press(LEFT, FIRE);
        waitFor(ExitScene.class);
        press(FIRE);
        long end = System.currentTimeMillis() + 10000;
        while (!midletEnded() && System.currentTimeMillis() < end) {
            sleep(20);
        }
        assertTrue(midletEnded());
        assertNull(scene());
        assertEquals("", errors());
    }
}
