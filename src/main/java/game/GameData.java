/*
 * Holds the game's constant tables and display text, the mutable global state other classes read
 * and write directly, and helpers for a scrolling background strip, soft-key icons and text
 * wrapping. advanceAnimation moves the strip's scroll phase; drawBackground draws the strip at
 * that phase and then calls drawSoftKeys, which shows the icons last passed to setSoftKeys.
 * wrapText and wrapTextColumns split a string into lines by font-0 pixel width, following inline
 * break and tag markers.
 */
package game;

import java.util.Vector;

import unnamed.Draw;
import unnamed.ImageRepository;
import unnamed.Painter;

public final class GameData {
	public static final int[] storyAmbients = {0, 2, 3, 5, 7, 2};

	public static final int[] tileThresholds = {36, 30, 19, 10, 4, 0};

	/**
	 * Each row weighs the rival's choices to drop, hold or pass a piece; rows sum to 100.
	 */
	public static final int[][] throwWeights = {
		{16, 60, 24},
		{25, 50, 25},
		{60, 40, 0},
		{80, 20, 0},
		{88, 10, 2},
		{95, 5, 0}
	};

	public static final int[] lockDecays = {19, 16, 12, 10, 7, 5};

	public static final int[][] rivalSpeeds = {
		{5, 4},
		{5, 5},
		{6, 5},
		{7, 6},
		{7, 6},
		{8, 6}
	};

	public static final int[] rivalHp = {16, 32, 64, 128, 256, 512};

	public static final int[] difficultyRounds = {3, 4, 6};

	public static final int[] roundTimes = {180, 360, 540, 900, 1080, 1440, 2160};

	public static final int[] levelSpeedUps = {-1, 0, 0, 1, 1, 1, 1, 2, 2, 3, 2, 4};

	public static final int[] difficultySpeedUps = {0, 2, 3};

	private static final String[] charNames = {"喜羊羊", "灰太狼", "美羊羊", "狼二叔", "懒羊羊", "红太狼"};

	public static final int[][] unlockThresholds = {
		{-1, 0},
		{0, 6000},
		{2, 12000},
		{4, 15000},
		{6, 21000},
		{8, 32000}
	};

	private static final int[] tempoWeights = {3, 4, 4, 2, 5, 7, 10, 5};

	public static final int[][] storyRoles = {
		{0, 1},
		{2, 5},
		{0, 3},
		{4, 1},
		{0, 1},
		{0, 1}
	};

	private static final String[] difficultyNames = {"简单", "普通", "困难"};

	public static final int[] difficultyAmbients = {1, 5, 4};

	public static final int[] difficultyBones = {1, 0, 0};

	public static final String[] volumeLabels = {"关", "低", "中", "高"};

	/**
	 * itemNames, itemCosts and itemDescriptions are parallel: index k names, prices and describes
	 * the same item.
	 */
	public static final String[] itemNames = {"强力磁石", "蘑菇型地雷", "无线追踪器", "地震仪", "爆炸纸"};

	public static final int[] itemCosts = {10, 40, 50, 80, 100};

	private static final String[] mainMenuItems = {"进入游戏", "更多游戏", "选项", "排行榜", "帮助", "关于", "继续"};

	private static final String[] modeNames = {"故事模式", "自由模式"};

	public static final String[] optionItems = {"音量", "重置记录"};

	public static final String[] gameMenuItems = {"音量", "帮助", "中断并记录", "重来", "返回标题栏"};

	/**
	 * Built once at class initialization, so each text embeds the itemCosts value of that moment;
	 * the '|' splits it into lines under wrapText.
	 */
	public static final String[] itemDescriptions = {
		"气势消耗" + itemCosts[0] + "|检索到可消的牌",
		"气势消耗" + itemCosts[1] + "|消除3×3范围内同种类的牌",
		"气势消耗" + itemCosts[2] + "|消除所选同种类的2张牌",
		"气势消耗" + itemCosts[3] + "|消除所选同种类的4张牌",
		"气势消耗" + itemCosts[4] + "|消除横/竖线上同种类的牌"
	};

	public static final String[] storyLines = {
		"捉羊不成，反被小白狼所救。",
		"灰太狼自信受挫，",
		"在家里窝了好一阵子。"
	};

	public static final String[] tipTexts = {
		"2468键可以移动光标。",
		"图案相同的两张牌可以消掉。",
		"但必须能用三条以内的直线连起来才能消。",
		"敌人会扔牌进来。上方显示本批次剩余牌数。",
		"气球标示剩余批次数。",
		"消牌后可以减少敌人的体力。",
		"积累了气势就可使用道具。",
		"左软键可以打开选择道具菜单。",
		"左软键确定使用，右软键返回。",
		"道具演示.....................................",
		"气势不足则无法使用。",
		"敌人将牌扔到已经有牌的位置上，就算玩家失败。",
		"时间用光也会导致游戏失败。",
		"都记住了吗？玩一盘就什么都会了！"
	};

	/**
	 * A character from this set is added without a width check, so it is never pushed to the start
	 * of the next line.
	 */
	private static final char[] punctuation = {'。', '，', '！', ':'};

	/**
	 * Set by GameLoop.leave and cleared when confirm is pressed; while set, scenes are not
	 * updated.
	 */
	public static boolean paused = false;

	public static int frameCounter = 0;

	/**
	 * Scroll phase of the background strip, 0 to 451.
	 */
	private static int animFrame = 0;

	public static int lineHeight = 20;

	public static boolean hasSave = false;

	public static boolean continuing = false;

	public static int savedMode = 0;

	public static int savedLevel = 0;

	public static int savedPlayerRole = 0;

	public static int savedRivalRole = 1;

	public static int playerRole = 0;

	public static int rivalRole = 1;

	public static boolean[] unlockedRoles = {true, false, false, false, false, false};

	public static int gameMode = 0;

	public static int storyLevel = 0;

	public static int difficulty = 0;

	public static int ambientIndex = 0;

	public static int reachedLevel = 0;

	public static int topDifficulty = 1;

	public static int volumeLevel = 0;

	private static int leftSoftKey = 0;

	private static int rightSoftKey = 3;

	public static boolean tutorialSeen = false;

	public static int rankRow = 0;

	public static int rankTable = 0;

	public static int levelPart = 0;

	private static int[] savedRecords = {0, 0, 0, 0, 0};

	public static boolean openMoreGames = false;

	/**
	 * Wraps at 452 so animFrame / 4 runs 0 to 112, one short of the 113-pixel tile width, and the
	 * strip restarts without a jump.
	 */
	public static void advanceAnimation() {
		animFrame++;
		if (animFrame == 452) {
			animFrame = 0;
		}
	}

	public static void drawBackground(Painter g) {
		// Draws the rest of the first tile from the scroll offset; with animFrame 400 the offset
		// is 100, so source x 100 to 112 (13 pixels) lands at x 0.
		Draw.drawRegion(g, ImageRepository.getMenuBackground(4), animFrame / 4, 0,
				113 - animFrame / 4, 31, 0, 0, 240, 36);
		int i = 1;
		// Whole tiles follow at 113-pixel steps, and i keeps its final value for the partial tile;
		// at offset 100 the bound is 307 / 113 = 2, giving tiles at x 13 and 126.
		for (i = 1; i <= (320 - 113 + animFrame / 4) / 113; ++i) {
			Draw.drawImage(g, ImageRepository.getMenuBackground(
					4), i * 113 - animFrame / 4, 240, 36);
		}

		// Fills the gap up to 320: at offset 100, i is 3, the tile would start at 239, so 81
		// pixels of it are drawn.
		if (i * 113 - animFrame / 4 < 320) {
			Draw.drawRegion(g, ImageRepository.getMenuBackground(4), 0, 0,
					320 - i * 113 + animFrame / 4, 31, 0, i * 113 - animFrame / 4, 240, 36);

		}
		drawSoftKeys(g);
	}

	public static void setSoftKeys(int left, int right) {
		leftSoftKey = left;
		rightSoftKey = right;
	}

	/**
	 * A soft-key icon index of -1 hides that side's frame and icon.
	 */
	public static void drawSoftKeys(Painter g) {
		if (leftSoftKey != -1) {
			Draw.drawImage(g, ImageRepository.getUiFrame(2), 3, 240 - 3, 36);
			Draw.drawStrip(g, ImageRepository.getUiFrame(1), leftSoftKey, 2, 240 - 8, 36);
		}
		if (rightSoftKey != -1) {
			Draw.drawImageMirrored(g, ImageRepository.getUiFrame(2), 320 - 3, 240 - 3, 40);
			Draw.drawStrip(g, ImageRepository.getUiFrame(1), rightSoftKey, 320 - 2, 240 - 8, 40);
		}
	}

	/**
	 * The height of a text line, taken from font 0.
	 */
	public static void initLineHeight() {
		lineHeight = Painter.fontHeight(0);
	}

	// '^' marks a preferred break position, '|' and '\n' force a new line
	public static String[] wrapText(String s, int maxWidth) {
		Vector<String> lines = new Vector<String>();

		// line collects the current output line; segment runs from i to j, usually one character,
		// and an empty string yields an empty array.
		String line = "";
		int i = 0;
		int j = 0;
		boolean boldMode = false;
		int breakDistance = 0;

		while (j >= 0 && j < s.length()) {
			String segment = s.substring(i, ++j);

			if (segment.equals("^")) {
				// Records where in line the marker stands; the '^' itself is never added to line.
				breakDistance = line.length();
			} else if (segment.equals("|") || segment.equals("\n")) {
				// A forced break clears any pending '^' and the tag correction; as the last
				// character it also lets the end branch emit an empty final line.
				breakDistance = 0;
				boldMode = false;
				lines.addElement(line);
				line = "";
			} else {
				// i is not moved, so the next pass takes '<' together with the following
				// character, such as "<H", and that markup goes into line.
				if (segment.equals("<")) {
					boldMode = true;
					continue;
				} else {
					line += segment;
					boolean isPunct = false;
					for (int k = 0; k < punctuation.length; k++) {
						if (segment.charAt(0) == punctuation[k]) {
							isPunct = true;
							break;
						}
					}

					// i must be advanced here because the continue skips the i = j below; a mark
					// in last position emits the line itself.
					if (isPunct) {
						i = j;
						if (j == s.length()) {
							lines.addElement(line);
						}
						continue;
					}
				}
			}

			// While a tag is open its characters count in the width, so the width of "<H>" is
			// taken off.
			int w = Painter.stringWidth(0, line);
			if (boldMode) {
				w -= Painter.stringWidth(0, "<H>");
			}

			// An overflow on the final character does not break; the whole remaining line is
			// emitted by the end-of-text branch.
			if (w >= maxWidth && j < s.length()) {
				// With no '^' recorded, only the newest character moves down: "ABCD" too wide
				// emits "ABC" and keeps "D"; a '^' at position 0 counts as none.
				if (breakDistance == 0) {
					try {
						lines.addElement(line.substring(0, line.length() - 1));
						line = line.substring(line.length() - 1);
					} catch (Exception ex) {
					}

				} else {
					try {
						// Splits at the recorded '^': with breakDistance 3, "ABCDE" emits "ABC"
						// and keeps "DE".
						lines.addElement(line.substring(0, breakDistance));
						line = line.substring(breakDistance);
					} catch (Exception ex) {
					}

					breakDistance = 0;
				}

				boldMode = false;
			} else if (j == s.length()) {
				lines.addElement(line);
			}

			i = j;
		}

		String[] output = new String[lines.size()];
		lines.copyInto(output);
		return output;
	}

	// like wrapText, but '$' ends a block and pads the lines to a multiple of columns
	public static String[] wrapTextColumns(String s, int maxWidth, int columns) {
		Vector<String> lines = new Vector<String>();

		String line = "";
		int i = 0;
		int j = 0;
		boolean boldMode = false;
		int breakDistance = 0;

		while (j >= 0 && j < s.length()) {
			String segment = s.substring(i, ++j);

			if (segment.equals("^")) {
				breakDistance = line.length();
			} else if (segment.equals("|") || segment.equals("\n")) {
				breakDistance = 0;
				boldMode = false;
				lines.addElement(line);
				line = "";
			} else if (segment.equals("$")) {
				breakDistance = 0;
				boldMode = false;
				lines.addElement(line);
				line = "";

				// columns must be non-zero, or this remainder throws ArithmeticException.
				if ((lines.size() % columns) != 0) {
					int needed = columns - (lines.size() % columns);
					for (int k = 0; k < needed; k++) {
						lines.addElement("");
					}
				}
			} else {
				if (segment.equals("<")) {
					boldMode = true;
					continue;
				}
				line += segment;

				boolean isPunct = false;
				for (int k = 0; k < punctuation.length; k++) {
					if (segment.charAt(0) == punctuation[k]) {
						isPunct = true;
						break;
					}
				}

				if (isPunct) {
					i = j;
					if (j == s.length()) {
						lines.addElement(line);
					}
					continue;
				}
			}

			int w = Painter.stringWidth(0, line);
			if (boldMode) {
				w -= Painter.stringWidth(0, "<H>");
			}

			if (w >= maxWidth && j < s.length()) {
				if (breakDistance == 0) {
					try {
						lines.addElement(line.substring(0, line.length() - 1));
						line = line.substring(line.length() - 1);
					} catch (Exception ex) {
					}

				} else {
					try {
						lines.addElement(line.substring(0, breakDistance));
						line = line.substring(breakDistance);
					} catch (Exception ex) {
					}

					breakDistance = 0;
				}

				boldMode = false;
			} else if (j == s.length()) {
				lines.addElement(line);
			}

			i = j;
		}

		String[] output = new String[lines.size()];
		lines.copyInto(output);
		return output;
	}
}
