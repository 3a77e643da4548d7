/*
 * Runs a stage as a series of rounds whose count comes from GameData.difficultyRounds for the
 * current difficulty. The first round draws a random layout from MapLoader set 0 and each later
 * round draws from set 1. startNextRound moves the level on until the last round is done.
 */
package unnamed;

import game.GameData;
import game.SaveData;

/**
 * Stage built from MapLoader data for the current GameData.difficulty.
 * Sets up the board, path, and sheep for each round.
 */
public final class StageOne extends BaseScene {

    public final void onInit() {
        // Runs inside the BaseScene constructor, before stats exists, so only MapLoader is used.
        // The map id is 1 + difficulty.
        MapLoader.load(1 + GameData.difficulty);
    }

    public final void onLoad() {
        StageTimer.setRoundLimit(GameData.difficultyRounds[GameData.difficulty]);
    }

    public final void onEnter() {
        stats.setStage(Paths.randomInt(MapLoader.subMapCount(0)));
        stats.setLevel(0);
        board.loadLayout(MapLoader.getBoardLayout(0, stats.getStage()));
        rival.load(MapLoader.getThrowTables(0, stats.getStage()));
        rival.setSpeedUp(GameData.difficultySpeedUps[GameData.difficulty], GameData.difficultySpeedUps[GameData.difficulty]);
        // Level is 0 here, so with 3 rounds both remainingSheep and sheepTotal start at 3.
        remainingSheep = GameData.difficultyRounds[GameData.difficulty] - stats.getLevel();
        sheepTotal = remainingSheep;
        stats.updatePace();
    }

    public final void onTurnLoad() {
        stats.restore(SaveData.getStatsData());
        rival.setSpeedUp(GameData.difficultySpeedUps[GameData.difficulty], GameData.difficultySpeedUps[GameData.difficulty]);
        board.loadLevel(SaveData.getStageMap());
        // Set 1 is used when level is above 0, matching the tables onTurnStart loads for later
        // rounds.
        rival.restore(MapLoader.getThrowTables(stats.getLevel() > 0 ? 1 : 0, stats.getStage()), SaveData.getThrowerData());
        stats.restoreBoard(SaveData.getStatsData());
        remainingSheep = GameData.difficultyRounds[GameData.difficulty] - stats.getLevel();
        sheepTotal = remainingSheep;
    }

    public final void onTurnStart() {
        stats.setStage(Paths.randomInt(MapLoader.subMapCount(1)));
        board.loadLayout(MapLoader.getBoardLayout(1, stats.getStage()));
        rival.load(MapLoader.getThrowTables(1, stats.getStage()));
        stats.updatePace();
    }

    public final boolean startNextRound() {
        stats.setLevel(stats.getLevel() + 1);
        // With 3 rounds, levels run 0, 1 and 2; the third settle raises level to 3, which exceeds
        // 2 and ends the stage.
        if (stats.getLevel() > GameData.difficultyRounds[GameData.difficulty] - 1) {
            return false;
        }
        // startIntro either shows the penalty overlay or calls beginRound, which reaches
        // onTurnStart.
        startIntro();
        return true;
    }
}
