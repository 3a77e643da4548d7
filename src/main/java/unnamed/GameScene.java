package unnamed;

import game.GameData;
import game.SaveData;

public final class GameScene extends BaseScene {

    public final void onInit() {
        // Loads map file 0, the story maps.
        MapLoader.load(0);
    }

    public final void onLoad() {
        StageTimer.setRoundLimit(MapLoader.subMapCount(GameData.storyLevel));
    }

    public final void onEnter() {
        // The level comes from GameData.storyLevel, which also selects the rival's speed-up below.
        stats.setLevel(GameData.storyLevel);

        board.loadLayout(MapLoader.getBoardLayout(stats.getLevel(), stats.getStage()));
        rival.load(MapLoader.getThrowTables(stats.getLevel(), stats.getStage()));
        rival.setSpeedUp(GameData.levelSpeedUps[GameData.storyLevel],
                GameData.levelSpeedUps[GameData.storyLevel]);

        // Both fields take the number of sub-maps left before updatePace() runs.
        sheepTotal = remainingSheep = stats.stagesLeft();

        stats.updatePace();
    }

    public final void onTurnLoad() {

        // Rebuilds the stage from save data. The level is restored before the layout so that
        // getLayout reads the saved level.
        stats.restore(SaveData.getStatsData());
        GameData.storyLevel = stats.getLevel();
        rival.setSpeedUp(GameData.levelSpeedUps[GameData.storyLevel],
                GameData.levelSpeedUps[GameData.storyLevel]);
        board.loadLevel(SaveData.getStageMap());
        rival.restore(MapLoader.getThrowTables(stats.getLevel(), stats.getStage()),
                SaveData.getThrowerData());
        stats.restoreBoard(SaveData.getStatsData());
        sheepTotal = remainingSheep = stats.stagesLeft();
    }

    public final void onTurnStart() {

        board.loadLayout(MapLoader.getBoardLayout(stats.getLevel(), stats.getStage()));
        rival.load(MapLoader.getThrowTables(stats.getLevel(), stats.getStage()));
        stats.updatePace();
    }

    public final boolean startNextRound() {
        boolean advanced;
        // startIntro runs only on the tick when update reports the stage is complete.
        if (advanced = stats.advanceStage()) {
            startIntro();
        }
        return advanced;
    }
}
