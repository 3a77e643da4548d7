package unnamed;

import game.GameData;
import game.GameInput;

/**
 * Paged text in a frame: '|' breaks a line, '$' ends a page block and '#' centres a heading line.
 * Left and right turn the pages.
 */
public final class TextPanel {
    private final String[] lines;
    private final int width;
    private final int height;
    private final int perPage;
    private int page;

    public TextPanel(String text, int width, int height) {
        this.width = width;
        this.height = height;
        // Whole rows only: a height of 50 with lineHeight 12 shows 4 lines a page.
        this.perPage = height / GameData.lineHeight;
        this.lines = GameData.wrapTextColumns(text, width, perPage);
    }

    public void update() {
        if (GameInput.isLeftPressed() && page > 0) {
            page--;
        } else if (GameInput.isRightPressed() && (page + 1) * perPage < lines.length) {
            page++;
        }
    }

    public void render(Painter g) {
        Draw.drawRankLines(g, 0x987B4A, lines, page * perPage, perPage, width, height, 6);
    }
}
