/*
 * Plays one easy free-mode round through the headless host. With only the first character
 * unlocked, the roles come out as 0 and 1, the round ends in state 4 at level 3, and its total
 * goes into the free rank table.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameHost.*;

import org.junit.Test;

import game.GameData;
import game.SaveData;

public class FreeModeTest {
    @Test
    public void difficultyAndCharactersArePickedAndTheRoundsEndRanked() {
        toMenu();
        // the tutorial seen in an earlier session
        GameData.tutorialSeen = true;
        toFreeModePick();
        // with one character unlocked the pair is fixed; StoryTest picks one that play unlocked
        TutorialStage stage = pressUntil(TutorialStage.class, FIRE);
        assertEquals(0, GameData.playerRole);
        assertEquals(1, GameData.rivalRole);

        playRound();
        assertEquals(4, state());
        assertEquals(3, ((BaseScene) get(stage, "view")).stats.getLevel());
        while (state() == 4) {
            press(FIRE);
        }
        int total = stage.totalScore;
        press(FIRE, FIRE);
        pressUntil(RankScreen.class, FIRE);
        assertEquals(0, GameData.rankTable);
        // Column 1 of the row that GameData.rankRow names in free rank table 0 holds the round's
        // total.
        assertEquals(total, SaveData.getFreeRank()[0][GameData.rankRow][1]);
        press(FIRE);
        waitFor(MainMenu.class);
        assertEquals("", errors());
    }
}
