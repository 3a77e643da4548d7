/*
 * Shows a five-row ranking for the current mode and table and leaves on confirm. reset loads the
 * rank backgrounds that nextScreen releases, so the two bracket the screen's life. render reads
 * GameData.gameMode, rankTable and rankRow to pick the heading images, the score table from
 * SaveData and the row to blink. nextScreen uses gameMode and levelPart to choose where to go.
 */
package unnamed;

import game.GameData;
import game.GameInput;
import game.SaveData;

/**
 * Shows the best entries for the selected mode. The left key sets exitCode to 1, which ends the
 * screen.
 */
public final class RankScreen extends Screen {
    public RankScreen() {
        reset();
    }

    /**
     * Also run by the constructor; it loads the images that nextScreen releases.
     */
    public final void reset() {
        ImageRepository.loadRankBackgrounds();
        GameData.setSoftKeys(0, -1);
    }

    public final boolean loadStep(int step) {
        return true;
    }

    public final void handleInput() {
        if (GameInput.isConfirmPressed()) {
            super.exitCode = 1;
        }
    }

    public final boolean update() {
        handleInput();
        GameData.advanceAnimation();

        if (super.exitCode == 1) {
            return true;
        }
        return false;
    }

    public final Screen nextScreen() {
        ImageRepository.releaseRankBackgrounds();

        // gameMode 0 (story) goes back to the story screens; free mode returns to the main menu.
        if (GameData.gameMode == 0) {
            if (GameData.levelPart == 0) {
                return new LevelScreen();
            }
            return new IntroPanel(new VolumeScreen());
        }
        return new IntroPanel(new MainMenu());
    }

    public final void render(Painter g) {
        Draw.drawImage(g, ImageRepository.getMenuBackground(2), 0, 0, 0);
        GameData.drawBackground(g);
        Draw.drawImage(g, ImageRepository.getUiFrame(4), 160, 132, 3);
        Draw.drawImage(g, ImageRepository.getMenuBackground(8), 160, 20, 3);
        // gameMode selects the cell of the mode title.
        Draw.drawRegionGrid(g, ImageRepository.getUiFrame(7), 0, GameData.gameMode, 1, 2, 0, 160, 68, 3);

        if (GameData.gameMode == 0) {
            // The story index is split in two; e.g. rankTable 5 picks cell 2 of six in image 8
            // and cell 1 of two in image 10.
            Draw.drawRegionGrid(g, ImageRepository.getUiFrame(8), 0, GameData.rankTable / 2, 1, 6, 0, 160 - 20 + 29, 68 + 23, 10);
            Draw.drawRegionGrid(g, ImageRepository.getUiFrame(10), 0, GameData.rankTable % 2, 1, 2, 0, 160 - 20 + 31, 68 + 23, 6);
        } else {
            // Free mode indexes a three-cell grid with rankTable directly.
            Draw.drawRegionGrid(g, ImageRepository.getUiFrame(9), 0, GameData.rankTable, 1, 3, 0, 160, 68 + 23, 3);
        }

        // Rows are 20 px apart, from y 116 to 196.
        for (int row = 0; row < 5; row++) {
            // the highlighted row blinks
            if (GameData.rankRow == row) {
                // Hidden while the 400 ms count is odd: at 1000 ms the count is 2 and the row
                // shows, at 1300 ms it is 3 and the row, with both numbers, is skipped.
                if (System.currentTimeMillis() / 400L % 2L != 0L) {
                    continue;
                }
            }

            Draw.drawRegionGrid(g, ImageRepository.getMenuBackground(13), 0, row, 1, 5, 0, 66, 116 + row * 20, 20);

            // Column 0 of the entry is drawn with the combo suffix at x 186 and column 1 at x 256;
            // the story and free tables are read the same way.
            if (GameData.gameMode == 0) {
                Draw.drawBitmapText(g, ImageRepository.getFont(), new StringBuffer().append(SaveData.getStoryRank()[GameData.rankTable][row][0]).append("连击").toString(), 66 + 120, 116 + row * 20, 24);
                // Appending to an empty string turns the number into text.
                Draw.drawBitmapText(g, ImageRepository.getFont(), new StringBuffer().append("").append(SaveData.getStoryRank()[GameData.rankTable][row][1]).toString(), 66 + 190, 116 + row * 20, 24);
            } else {
                Draw.drawBitmapText(g, ImageRepository.getFont(), new StringBuffer().append(SaveData.getFreeRank()[GameData.rankTable][row][0]).append("连击").toString(), 66 + 120, 116 + row * 20, 24);
                Draw.drawBitmapText(g, ImageRepository.getFont(), new StringBuffer().append("").append(SaveData.getFreeRank()[GameData.rankTable][row][1]).toString(), 66 + 190, 116 + row * 20, 24);
            }
        }

        // Drawn after the rows so it lies on top of them.
        Draw.drawImage(g, ImageRepository.getMenuBackground(9), 160 - 48, 114, 3);
    }
}
