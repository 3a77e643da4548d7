package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHost.*;

import org.junit.Test;

import game.GameData;
import game.SaveData;

public class StoryTest {
    @Test
    public void levelIsPlayedScoredRankedAndTheNextLevelFollows() {
        toMenu();
        toStoryDialogue();
        pressUntil(TutorialFrame.class, FIRE);
        // the tutorial runs the first time; leave it through its dialog
        press(SOFT_RIGHT, LEFT, FIRE);
        LevelScreen level = waitFor(LevelScreen.class);

        playRound();
        waitForState(4);
        while (state() == 4) {
            press(FIRE);
        }
        assertEquals(5, state());
        int total = level.totalScore;
        assertTrue(total > 0);
        press(FIRE, FIRE);
        pressUntil(RankScreen.class, FIRE);
        assertEquals(0, GameData.selectedIndex);
        assertEquals(total, SaveData.getStoryRank()[0][GameData.scrollOffset][1]);
        assertEquals(1, GameData.hintsUsed);

        press(FIRE);
        LevelScreen next = waitFor(LevelScreen.class);
        assertNotSame(level, next);
        playRound();
        waitForState(4);
        assertEquals("", errors());
    }
}
