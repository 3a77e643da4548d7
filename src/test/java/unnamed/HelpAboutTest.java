/*
 * Drives the main menu by key presses into the rules screen and the ending scene. It checks that
 * right and left turn their pages, and that soft-right returns to the menu with the entry that
 * opened each screen still selected.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHost.*;

import org.junit.Test;

public class HelpAboutTest {
    @Test
    public void pagesTurnAndBackReturnsToTheEntry() {
        toMenu();
        // Four downs from entry 0 reach entry 4, the selection the menu must still show on return.
        press(DOWN, DOWN, DOWN, DOWN, FIRE);
        RulesScreen help = waitFor(RulesScreen.class);
        Object panel = get(help, "rulesPanel");
        press(RIGHT, RIGHT);
        assertEquals(2, get(panel, "page"));
        press(LEFT);
        assertEquals(1, get(panel, "page"));
        press(SOFT_RIGHT);
        MainMenu menu = waitFor(MainMenu.class);
        assertEquals(4, get(menu, "selection"));

        press(DOWN, FIRE);
        EndingScene about = waitFor(EndingScene.class);
        press(RIGHT);
        assertEquals(1, get(get(about, "credits"), "page"));
        press(SOFT_RIGHT);
        assertEquals(5, get(waitFor(MainMenu.class), "selection"));
        assertEquals("", errors());
    }
}
