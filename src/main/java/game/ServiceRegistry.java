/*
 * Keeps one static reference each for the objects stored as board, rival, stats, cursor, game
 * screen and scene, so other classes can reach them without passing them around. Each setter
 * overwrites its reference and each getter returns it as is, null until its setter has run;
 * nothing checks the values or the order of calls.
 */
package game;

import unnamed.BaseScene;
import unnamed.Cursor;
import unnamed.GameScreen;
import unnamed.PlayScreen;
import unnamed.PlayerState;
import unnamed.Sprites;

public final class ServiceRegistry {
	private static GameScreen gameScreen;

	private static BaseScene scene;

	private static Sprites board;

	private static PlayScreen rival;

	private static PlayerState stats;

	private static Cursor cursor;

	public static void setBoard(Sprites sprites) {
		board = sprites;
	}

	public static void setRival(PlayScreen playScreen) {
		rival = playScreen;
	}

	public static void setStats(PlayerState playerState) {
		stats = playerState;
	}

	public static void setCursor(Cursor linkCursor) {
		cursor = linkCursor;
	}

	public static void setGameScreen(GameScreen screen) {
		gameScreen = screen;
	}

	public static void setScene(BaseScene baseScene) {
		scene = baseScene;
	}

	public static Sprites getBoard() {
		return board;
	}

	public static PlayScreen getRival() {
		return rival;
	}

	public static PlayerState getStats() {
		return stats;
	}

	public static Cursor getCursor() {
		return cursor;
	}

	public static GameScreen getGameScreen() {
		return gameScreen;
	}

	public static BaseScene getScene() {
		return scene;
	}
}
