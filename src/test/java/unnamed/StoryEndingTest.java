package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHost.*;

import org.junit.Test;

import game.GameData;

public class StoryEndingTest {
    @Test
    public void lastLevelLeadsToTheEndingPagesAndTheCredits() {
        toMenu();
        // reached in earlier sessions: level 8 open and the tutorial seen
        GameData.reachedLevel = 8;
        GameData.tutorialSeen = true;
        toStoryDialogue();
        LevelScreen level = pressUntil(LevelScreen.class, SOFT_RIGHT);
        assertEquals(8, GameData.storyLevel);
        playRound();
        // Keep pressing until the level screen is left.
        while (scene() == level) {
            press(FIRE);
        }
        pressUntil(LevelScreen.class, FIRE);
        // The next screen is the last level, 9.
        assertEquals(9, GameData.storyLevel);

        playRound();
        // Push through state 14 and out of it; the run must land in state 18.
        while (state() != 14) {
            press(FIRE);
        }
        while (state() == 14) {
            press(FIRE);
        }
        assertEquals(18, state());
        // the level's score made the ranking, which follows the credits
        pressUntil(RankScreen.class, SOFT_RIGHT);
        assertEquals("", errors());
    }
}
