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
        // the tutorial runs the first time; leave it through its dialog
        leaveTutorial(pressUntil(TutorialFrame.class, FIRE));
        LevelScreen level = waitFor(LevelScreen.class);

        playRound();
        waitForState(4);
        while (state() == 4) {
            press(FIRE);
        }
        // Pressing through state 4 must lead straight to state 5.
        assertEquals(5, state());
        int total = level.totalScore;
        assertTrue(total > 0);
        press(FIRE, FIRE);
        pressUntil(RankScreen.class, FIRE);
        assertEquals(0, GameData.rankTable);
        // The stored rank holds exactly the level's total in column 1 of its row.
        assertEquals(total, SaveData.getStoryRank()[0][GameData.rankRow][1]);
        assertEquals(1, GameData.storyLevel);

        press(FIRE);
        LevelScreen next = waitFor(LevelScreen.class);
        // A new screen object is built for each level.
        assertNotSame(level, next);
        playRound();
        waitForState(4);
        // both levels of the pair topped the threshold, so the next character is unlocked
        pressUntil(RankScreen.class, FIRE);
        assertTrue(GameData.unlockedRoles[1]);

        // and the free-mode pick offers it
        pressUntil(VolumeScreen.class, FIRE);
        pressUntil(MainMenu.class, SOFT_RIGHT);
        toFreeModePick();
        // RIGHT picks the second character, which must now be selectable.
        press(RIGHT, FIRE, FIRE);
        pressUntil(TutorialStage.class, FIRE);
        assertEquals(1, GameData.playerRole);
        assertEquals(0, GameData.rivalRole);
        assertEquals("", errors());
    }
}
