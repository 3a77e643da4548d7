package unnamed;

import game.GameData;
import game.SaveData;

public final class GameScene extends BaseScene {

    public final void stopMusic() {
        // Loads map 0. The method name does not match what it does.
        MapLoader.load(0);
    }

    public final void showResult() {
        Effects.show(MapLoader.mapCount(GameData.hintsUsed));
    }

    public final void enterStage() {
        // The level comes from GameData.hintsUsed, which also selects the step count below.
        stages.setLevel(GameData.hintsUsed);

        board.load(MapLoader.getRow(stages.getLevel(), stages.getSubLevel()));
        layout.load(MapLoader.getLayout(stages.getLevel(), stages.getSubLevel()));
        layout.setSteps(GameData.turnSteps[GameData.hintsUsed],
                GameData.turnSteps[GameData.hintsUsed]);

        // Both fields take the stage before reset(), so reset() does not change the recorded
        // stage.
        lastStage = currentStage = stages.getStage();

        stages.reset();
    }

    public final void leaveStage() {

        // Rebuilds the stage from save data. The level is restored before the layout so that
        // getLayout reads the saved level.
        stages.setLevel(SaveData.getStateFlags());
        GameData.hintsUsed = stages.getLevel();
        board.load(SaveData.getStageMap());
        layout.restore(MapLoader.getLayout(stages.getLevel(), stages.getSubLevel()),
                SaveData.getThrowerData());
        stages.restore(SaveData.getStateFlags());
        lastStage = currentStage = stages.getStage();
    }

    public final void refreshStage() {

        board.load(MapLoader.getRow(stages.getLevel(), stages.getSubLevel()));
        layout.load(MapLoader.getLayout(stages.getLevel(), stages.getSubLevel()));
        stages.reset();
    }

    public final boolean advance() {
        boolean finished;
        // finishStage runs only on the tick when update reports the stage is complete.
        if (finished = stages.update()) {
            finishStage();
        }
        return finished;
    }
}
