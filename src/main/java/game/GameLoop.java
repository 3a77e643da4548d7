/*
 * Runs the game's scene chain: setup initializes input, audio, line height and save data, then
 * starts an intro scene. Each unpaused update counts a frame and updates the scene; when it
 * reports done the next scene takes over, and a null next scene saves system data and stops the
 * loop. leave pauses timer and sound, and only a confirm press resumes them.
 */
package game;

import unnamed.Audio;
import unnamed.AppContext;
import unnamed.GameApp;
import unnamed.IntroScene;
import unnamed.Draw;
import unnamed.Painter;
import unnamed.Paths;
import unnamed.Screen;
import unnamed.StageTimer;

/**
 * Drives the current scene either from its own run thread or from the framework calls enter,
 * update, leave and draw.
 */
public final class GameLoop implements com.calvotor.mobile.framework.GameState, Runnable {
	private Screen scene;

	private boolean finished;

	public GameLoop(GameMIDlet midlet) {
		GameData.frameCounter = 0;
		Paths.init();
	}

	private void initGame() {
		GameInput.initButtons();
		Audio.init();
		GameData.initLineHeight();
		SaveData.load();
		scene = new IntroScene();
	}

	private void updateScene() {
		if (GameData.paused) {
			if (GameInput.isConfirmPressed()) {
				GameData.paused = false;
				Audio.resumeAll();
				StageTimer.resume();
			}
		} else {
			GameData.frameCounter++;
			if (scene.update()) {
				scene = scene.nextScreen();
				if (scene == null) {
					SaveData.saveSystem();
					finished = true;

					// Returning after opening the server URL skips setExitRequested on that path.
					if (GameData.openMoreGames) {
						GameApp.openUrl(AppContext.getServerUrl(), true);
						return;
					}

					GameApp.setExitRequested();
				}

			}
		}
	}

	public final void run() {
		initGame();
		while (finished == false) {
			updateScene();
		}
	}

	// starts the game
	public final void enter() {
		initGame();
	}

	// advances one frame
	public final void update() {
		updateScene();
	}

	// pauses the game and its sound
	public final void leave() {
		// The check keeps a second leave from pausing the timer and audio again.
		if (GameData.paused == false) {
			GameData.paused = true;
			StageTimer.pause();
			Audio.pauseAll();
		}
	}

	// draws the current frame
	public final void draw(Painter g) {
		Draw.fillBox(g, 16777215, 0, 0, 320, 240);
		g.setFont(0);

		if (GameData.paused) {
			Draw.fillScreen(g, 0);

			// Blinks the prompt, shown for 400 ms out of every 800.
			if (System.currentTimeMillis() / 400L % 2L == 0L) {
				Draw.drawTextAt(g, 16777215, "-按确认键返回-", 160, 120, 3);
			}
		} else if (scene != null) {
			scene.render(g);
		}

		g.setColor(255);
	}
}
