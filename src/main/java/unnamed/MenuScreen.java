/*
 * Lets the player pick a difficulty with up and down, ending on confirm or back. update moves the
 * selection, arms short flash counters for the arrow that was pressed, and returns true once a
 * choice or an exit is made. render draws each arrow pressed while its counter runs, with the
 * selected label between them. nextScreen then leads to stage selection, or back to
 * NewGameScene(1).
 */
package unnamed;

import game.GameData;
import game.GameInput;

/**
 * The selection runs from 0 to GameData.topDifficulty inclusive and wraps at both ends.
 */
public final class MenuScreen extends Screen {
    private int selectedIndex;

    /**
     * Stays -1 until confirm; any other value ends the screen.
     */
    private int chosenIndex;

    /**
     * Frames left to draw the up arrow pressed; set to 8 and decremented in the same update, so it
     * shows pressed for the 7 updates after it.
     */
    private int upFlash;

    private int downFlash;

    public MenuScreen() {
        selectedIndex = 0;
        chosenIndex = -1;
        exitCode = 0;
        GameData.setSoftKeys(0, 3);
    }

    public final boolean loadStep(int step) {
        return true;
    }

    public final boolean update() {
        // Only one key is handled per update, checked in the order up, down, confirm, back.
        if (GameInput.isUpPressed()) {
            upFlash = 8;
            selectedIndex--;

            // Going up from 0 lands on topDifficulty, and going down from topDifficulty lands on
            // 0.
            if (selectedIndex == -1) {
                selectedIndex = GameData.topDifficulty;
            }
        } else if (GameInput.isDownPressed()) {
            downFlash = 8;
            selectedIndex++;

            if (selectedIndex == GameData.topDifficulty + 1) {
                selectedIndex = 0;
            }
        } else if (GameInput.isConfirmPressed()) {
            chosenIndex = selectedIndex;
            // Confirming stores the choice in GameData.difficulty; backing out sets exitCode
            // 2, which returns to NewGameScene.
            GameData.difficulty = chosenIndex;
        } else if (GameInput.isBackPressed()) {
            exitCode = 2;
        }

        GameData.advanceAnimation();

        if (upFlash > 0) {
            upFlash--;
        }

        if (downFlash > 0) {
            downFlash--;
        }

        // The screen ends on either choice; nextScreen tells them apart by exitCode.
        if (chosenIndex != -1 || exitCode == 2) {
            return true;
        }
        return false;
    }

    public final void render(Painter g) {
        Draw.drawImage(g, ImageRepository.getMenuBackground(0), 0, 0, 0);
        Draw.drawImage(g, ImageRepository.getMenuBackground(3), 160, 20 + 132, 3);
        GameData.drawBackground(g);

        if (upFlash == 0) {
            Draw.drawRegionGrid(g, ImageRepository.getMenuBackground(5), 0, 0, 2, 1, 0, 160, 114, 3);
        } else {
            // The pressed up arrow uses the second cell and sits 3 px higher; the pressed down
            // arrow below sits 2 px lower.
            Draw.drawRegionGrid(g, ImageRepository.getMenuBackground(5), 1, 0, 2, 1, 0, 160, 111, 3);
        }

        if (downFlash == 0) {
            Draw.drawRegionGrid(g, ImageRepository.getMenuBackground(6), 0, 0, 2, 1, 0, 160, 191, 3);
        } else {
            Draw.drawRegionGrid(g, ImageRepository.getMenuBackground(6), 1, 0, 2, 1, 0, 160, 193, 3);
        }

        // The row picked from the label grid follows selectedIndex.
        Draw.drawRegionGrid(g, ImageRepository.getMenuBackground(12), 0, selectedIndex, 1, 3, 0, 160, 20 + 131, 3);
    }

    public final Screen nextScreen() {
        if (exitCode == 2) {
            return new NewGameScene(1);
        }
        return new StageSelect();
    }
}
