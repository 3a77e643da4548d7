package unnamed;

import game.GameData;
import game.SaveData;
import game.ServiceRegistry;

/**
 * Game screen variant that may follow the tutorial.
 *
 * <p>Loads the assets for the current mode and records the result in the
 * rankings when it ends.</p>
 */
public final class TutorialStage extends GameScreen {

	/** Sets the mode used by this screen. */
	public TutorialStage() {
		GameData.gameMode = 1;
	}

	/** Creates the view and loads the avatar, ambient and bone assets for the current mode. */
	@Override
	public final void createView() {
		this.view = new StageOne();
		// ambientIndex must be set before the ambient asset for it is loaded on the next lines.
		GameData.ambientIndex = GameData.difficultyAmbients[GameData.difficulty];
		ImageRepository.loadRoleAvatar(GameData.playerRole);
		ImageRepository.loadAmbient(GameData.ambientIndex);
		ImageRepository.loadBones(GameData.difficultyBones[GameData.difficulty]);
	}

	/** Records the result in the rankings, picks the next screen and saves. */
	@Override
	public final void requestExit() {
		// The next screen is 4 when addRank returns true, otherwise 1. The system data is saved
		// either way.
		if (SaveData.addRank(GameData.gameMode, GameData.difficulty, ServiceRegistry.getStats().getBestChain(),
				this.totalScore)) {
			this.nextScreen = 4;
		} else {
			this.nextScreen = 1;
		}
		SaveData.saveSystem();
	}
}
