package unnamed;

import game.GameData;
import game.GameInput;
import game.SaveData;

/**
 * Shows the best entries for the selected mode. The left key sets frameCount to 1, which ends the
 * screen.
 */
public final class RankScreen extends GameScreen {
    public RankScreen() {
        reset();
    }

    public final void reset() {
        Assets.loadRankAssets();
        GameData.setSkills(0, -1);
    }

    public final void handleInput() {
        if (GameInput.isLeftPressed()) {
            super.frameCount = 1;
        }
    }

    public final boolean update() {
        handleInput();
        GameData.advanceAnimation();

        if (super.frameCount == 1) {
            return true;
        }
        return false;
    }

    public final Screen nextScreen() {
        Assets.freeRankAssets();

        // moves 0 reads the story table; any other value reads the free table.
        if (GameData.moves == 0) {
            if (GameData.menuIndex == 0) {
                return new TitleScreen();
            }
            return new Transition2(new VolumeScreen());
        }
        return new Transition2(new TransitionScreen());
    }

    public final void render(Canvas2 c) {
        Painter.drawImage(c, Assets.getCommonImage(2), 0, 0, 0);
        GameData.drawBackground(c);
        Painter.drawImage(c, Assets.getRankImage(4), 160, 132, 3);
        Painter.drawImage(c, Assets.getCommonImage(8), 160, 20, 3);
        Painter.drawCell(c, Assets.getRankImage(7), 0, GameData.moves, 1, 2, 0, 160, 68, 3);

        if (GameData.moves == 0) {
            // The story index is split in two; e.g. selectedIndex 5 picks cell 2 of six in image 8
            // and cell 1 of two in image 10.
            Painter.drawCell(c, Assets.getRankImage(8), 0, (int) (GameData.selectedIndex / 2), 1, 6, 0, 160 - 20 + 29, 68 + 23, 10);
            Painter.drawCell(c, Assets.getRankImage(10), 0, GameData.selectedIndex % 2, 1, 2, 0, 160 - 20 + 31, 68 + 23, 6);
        } else {
            Painter.drawCell(c, Assets.getRankImage(9), 0, GameData.selectedIndex, 1, 3, 0, 160, 68 + 23, 3);
        }

        for (int row = 0; row < 5; row++) {
            // the highlighted row blinks
            if (GameData.scrollOffset == row) {
                // The highlighted row is skipped, with its scores, in every other 400 ms slice, so
                // it blinks with an 800 ms period.
                if (System.currentTimeMillis() / 400L % 2L != 0L) {
                    continue;
                }
            }

            Painter.drawCell(c, Assets.getCommonImage(13), 0, row, 1, 5, 0, 66, 116 + row * 20, 20);

            if (GameData.moves == 0) {
                // Entry [0] is shown with the combo suffix and entry [1] as a bare number; rows
                // are 20 px apart from y 116.
                Painter.drawText(c, Assets.getFont(), new StringBuffer().append(SaveData.getStoryRank()[GameData.selectedIndex][row][0]).append("连击").toString(), 66 + 120, 116 + row * 20, 24);
                Painter.drawText(c, Assets.getFont(), new StringBuffer().append("").append(SaveData.getStoryRank()[GameData.selectedIndex][row][1]).toString(), 66 + 190, 116 + row * 20, 24);
            } else {
                Painter.drawText(c, Assets.getFont(), new StringBuffer().append(SaveData.getFreeRank()[GameData.selectedIndex][row][0]).append("连击").toString(), 66 + 120, 116 + row * 20, 24);
                Painter.drawText(c, Assets.getFont(), new StringBuffer().append("").append(SaveData.getFreeRank()[GameData.selectedIndex][row][1]).toString(), 66 + 190, 116 + row * 20, 24);
            }
        }

        Painter.drawImage(c, Assets.getCommonImage(9), 160 - 48, 114, 3);
    }
}
