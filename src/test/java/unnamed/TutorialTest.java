/*
 * Enters the story tutorial, opens its exit dialog with soft-right and answers no with soft-right
 * again, so the frame stays. It then presses fire until a level screen replaces the frame,
 * recording each of the fourteen tip stages shown along the way.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHost.*;

import org.junit.Test;

import game.GameData;

public class TutorialTest {
    @Test
    public void tipsAdvanceToTheEndAndTheExitDialogAnswersNo() {
        toMenu();
        toStoryDialogue();
        TutorialFrame frame = waitForStart(pressUntil(TutorialFrame.class, SOFT_RIGHT));
        Object tutorial = get(frame, "tutorial");

        press(SOFT_RIGHT);
        assertNotNull(get(frame, "dialog"));
        press(SOFT_RIGHT);
        assertNull(get(frame, "dialog"));
        assertSame(frame, scene());

        boolean[] shown = new boolean[14];
        long end = System.currentTimeMillis() + 180000;
        while (scene() == frame && System.currentTimeMillis() < end) {
            // Taking the stage modulo 14 keeps any stage value inside the array, and the
            // three-minute deadline ends the loop.
            shown[(Integer) get(tutorial, "stage") % 14] = true;
            press(FIRE);
        }
        waitFor(LevelScreen.class);
        for (int tip = 0; tip < 14; tip++) {
            assertTrue("tip " + tip, shown[tip]);
        }
        assertTrue(GameData.tutorialSeen);
        assertEquals("", errors());
    }
}
