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
        GameData.showHelp = true;
        toFreeModePick();
        // with one character unlocked the pair is fixed; StoryTest picks one that play unlocked
        TutorialStage stage = pressUntil(TutorialStage.class, FIRE);
        assertEquals(0, GameData.lives);
        assertEquals(1, GameData.playerCount);

        playRound();
        assertEquals(4, state());
        assertEquals(3, ((BaseScene) get(stage, "view")).stats.getLevel());
        while (state() == 4) {
            press(FIRE);
        }
        int total = stage.totalScore;
        press(FIRE, FIRE);
        pressUntil(RankScreen.class, FIRE);
        assertEquals(0, GameData.selectedIndex);
        assertEquals(total, SaveData.getFreeRank()[0][GameData.scrollOffset][1]);
        press(FIRE);
        waitFor(MainMenu.class);
        assertEquals("", errors());
    }
}
