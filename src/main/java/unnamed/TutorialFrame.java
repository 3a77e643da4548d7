package unnamed;

import game.GameData;
import game.GameInput;
import game.SaveData;

/**
 * Screen that hosts the tutorial inside the normal game frame.
 *
 * <p>The left key advances the tutorial; the right key opens a confirmation
 * dialog for leaving it.</p>
 */
public final class TutorialFrame extends Screen {

	private boolean started;

	private HelpScreen dialog;

	private TutorialScreen tutorial;

	/** Loads the temporary assets needed to introduce a new player to the rules. */
	public TutorialFrame() {
		StageTimer.reset();
		StageTimer.setDuration(600);
		ImageRepository.loadRoleAvatar(0);
		ImageRepository.loadAmbient(0);
		ImageRepository.loadTutorialImages();
		ImageRepository.loadDefaultBones();
		this.tutorial = new TutorialScreen();
	}

	/**
	 * Loads the assets belonging to the given group.
	 *
	 * @param step the asset group to load
	 * @return always {@code false}
	 */
	@Override
	public final boolean loadStep(final int step) {
		// Step 10 loads the game images before the tutorial starts, so the tutorial starts only
		// once the images it draws are loaded.
		switch (step) {
		case 0:
			ImageRepository.releaseMenuCache();
			break;
		case 4:
			ImageRepository.loadEffects();
			break;
		case 2:
			ImageRepository.loadItemImages();
			break;
		case 5:
			ImageRepository.loadEffectDots();
			break;
		case 10:
			ImageRepository.loadGameImages();
			this.tutorial.resetSprites();
			break;
		case 8:
			ImageRepository.loadRoleAvatar(0);
			break;
		case 9:
			ImageRepository.loadNumberImages();
			break;
		case 7:
			ImageRepository.loadRivalAnimation();
			break;
		}
		return false;
	}

	/**
	 * Routes input to the confirm dialog or to the tutorial stepper.
	 *
	 * @return {@code true} when the tutorial has ended or was left
	 */
	@Override
	public final boolean update() {
		boolean finished = false;
		if (!this.started) {
			this.started = true;
			Audio.play(Audio.MUSIC_TITLE);
		}
		if (this.dialog == null) {
			if (GameInput.isConfirmPressed()) {
				this.tutorial.advance();
			} else if (GameInput.isBackPressed()) {
				// The dialog takes all input while open, and the tutorial does not update
				// meanwhile.
				this.dialog = new HelpScreen("\u786e\u5b9a\u9000\u51fa\u6559\u7a0b\uff1f");
			}
			finished = this.tutorial.update();
		} else {
			this.dialog.update();
		}
		if (this.dialog != null && this.dialog.isAnswered()) {
			// Only a confirmed dialog sets exitCode to 2, which ends this screen on the same
			// frame; an answered dialog closes either way.
			if (this.dialog.isConfirmed()) {
				// exitCode 2 is the exit signal, checked below.
				this.exitCode = 2;
			}
			this.dialog = null;
		}
		if (this.exitCode == 2) {
			return true;
		}
		return finished;
	}

	/** Draws the tutorial page surrounded by the normal game frame. */
	@Override
	public final void render(final Painter graphics) {
		Draw.drawImage(graphics, ImageRepository.getGameImage(1), 0, 0, 20);
		Draw.drawImage(graphics, ImageRepository.getAmbientImage(GameData.ambientIndex), 40, 0, 20);
		Draw.drawImage(graphics, ImageRepository.getGameImage(3), 40, 240, 36);
		Draw.drawImage(graphics, ImageRepository.getGameImage(2), 320, 0, 24);
		this.tutorial.renderRival(graphics);
		this.tutorial.renderHud(graphics);
		Draw.drawImage(graphics, ImageRepository.getGameImage(20), 21, 171, 3);
		GameData.drawSoftKeys(graphics);
		this.tutorial.render(graphics);
		if (this.dialog != null) {
			this.dialog.render(graphics);
		}
	}

	/** Unloads the tutorial assets, saves, and picks the next screen. */
	@Override
	public final Screen nextScreen() {
		ImageRepository.releaseTutorialImages();
		GameData.tutorialSeen = true;
		SaveData.saveSystem();
		Audio.pauseAll();
		// TutorialStage sets gameMode to 1, so gameMode 0 here leads to the level screen.
		if (GameData.gameMode == 0) {
			return new LevelScreen();
		}
		return new TutorialStage();
	}
}
