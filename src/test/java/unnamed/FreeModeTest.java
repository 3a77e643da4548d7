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
        // characters unlocked by earlier story records, the tutorial seen then
        GameData.unlockedStages[1] = true;
        GameData.unlockedStages[2] = true;
        GameData.showHelp = true;
        press(FIRE);
        waitFor(NewGameScene.class);
        press(DOWN, FIRE);
        waitFor(MenuScreen.class);
        press(FIRE);
        waitFor(StageSelect.class);
        press(RIGHT, FIRE, RIGHT, FIRE);
        TutorialStage stage = pressUntil(TutorialStage.class, FIRE);
        assertEquals(1, GameData.lives);
        assertEquals(2, GameData.playerCount);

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
