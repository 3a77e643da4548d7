package game;

import unnamed.BaseScene;
import unnamed.Cursor;
import unnamed.GameScreen;
import unnamed.PlayScreen;
import unnamed.PlayerState;
import unnamed.Sprites;

/**
 * Static holders that let classes reach shared screen and state objects; each getter returns null
 * until its setter has been called, and a later set replaces the earlier object.
 */
public final class ServiceRegistry {
	private static GameScreen settings;

	private static BaseScene fonts;

	private static Sprites sprites;

	private static PlayScreen storage;

	private static PlayerState clock;

	private static Cursor cursor;

	public static void setSprites(Sprites s) {
		sprites = s;
	}

	public static void setStorage(PlayScreen playScreen) {
		storage = playScreen;
	}

	public static void setClock(PlayerState playerState) {
		clock = playerState;
	}

	public static void setCursor(Cursor linkCursor) {
		cursor = linkCursor;
	}

	public static void setSettings(GameScreen globalGScreen) {
		settings = globalGScreen;
	}

	public static void setFonts(BaseScene scene) {
		fonts = scene;
	}

	public static Sprites getSprites() {
		return sprites;
	}

	public static PlayScreen getStorage() {
		return storage;
	}

	public static PlayerState getClock() {
		return clock;
	}

	public static Cursor getCursor() {
		return cursor;
	}

	public static GameScreen getSettings() {
		return settings;
	}

	public static BaseScene getFonts() {
		return fonts;
	}
}
