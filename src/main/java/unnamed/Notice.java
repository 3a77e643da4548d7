package unnamed;

import game.GameData;

/**
 * A small box of wrapped text; when it holds more lines than fit, the text scrolls up, holds, and
 * starts over.
 */
public final class Notice {
    /** Frames the text holds still, and pixels it scrolls per frame. */
    private static final int holdFrames = 30;
    private static final int scrollStep = 1;

    private static int boxHeight;

    private final String[] lines;
    private final int rows;
    private int offsetY;
    private int hold;

    public Notice(String text, int width, int rows) {
        this.lines = GameData.wrapText(text, width);
        this.rows = rows;
        // Static, so every notice reports the height of the last one built.
        boxHeight = rows * GameData.lineHeight;
        reset();
    }

    public static int getBoxHeight() {
        return boxHeight;
    }

    public String[] getLines() {
        return lines;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void reset() {
        offsetY = 0;
        hold = holdFrames;
    }

    public void update() {
        if (lines.length <= rows) {
            return;
        }
        // Negative: with 5 lines, 3 rows and lineHeight 10, end is -20 and the text scrolls from 0
        // up to -20.
        int end = (rows - lines.length) * GameData.lineHeight;
        if (hold > 0) {
            hold--;
            // After the hold at the bottom, start over from the top.
            if (hold == 0 && offsetY == end) {
                reset();
            }
        } else {
            offsetY = Math.max(end, offsetY - scrollStep);
            if (offsetY == end) {
                hold = holdFrames;
            }
        }
    }
}
