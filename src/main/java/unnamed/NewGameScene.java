package unnamed;

import game.GameData;
import game.GameInput;

/**
 * Menu scene with two options; the chosen index is stored in GameData.gameMode.
 */
public final class NewGameScene extends Screen {
    private int menuIndex;
    private int chosenIndex;
    private int upCooldown;
    private int downCooldown;

    public NewGameScene() { initState(); }
    /**
     * Starts with the second option highlighted; the argument's value is not used.
     */
    public NewGameScene(int unused) { initState(); menuIndex = 1; }

    private void initState() {
        menuIndex = 0;
        // -1 means no choice yet; update ends the scene once it changes.
        chosenIndex = -1;
        exitCode = 0;
        GameData.setSoftKeys(0, 3);
    }

    public final boolean loadStep(int step) { return true; }

    public final boolean update() {
        if (GameInput.isUpPressed()) {
            // Up moves the highlight up and wraps from 0 to 1. The 8-update cooldown keeps the
            // pressed-arrow frame shown.
            upCooldown = 8;
            menuIndex--;
            if (menuIndex == -1) menuIndex = 1;
        } else if (GameInput.isDownPressed()) {
            // Down moves the highlight down and wraps from 1 to 0.
            downCooldown = 8;
            menuIndex++;
            if (menuIndex == 2) menuIndex = 0;
        } else if (GameInput.isConfirmPressed()) {
            chosenIndex = menuIndex;
            GameData.gameMode = chosenIndex;
        } else if (GameInput.isBackPressed()) {
            // Back leaves; exitCode 2 is the exit flag checked below.
            exitCode = 2;
        }

        GameData.advanceAnimation();
        if (upCooldown > 0) upCooldown--;
        if (downCooldown > 0) downCooldown--;
        if (chosenIndex != -1 || exitCode == 2) return true;
        return false;
    }

    public final void render(Painter painter) {
        Draw.drawImage(painter, ImageRepository.getMenuBackground(0), 0, 0, 0);
        Draw.drawImage(painter, ImageRepository.getMenuBackground(3), 160, 152, 3);
        GameData.drawBackground(painter);
        // While a cooldown runs, the arrow shifts a few pixels (114 to 111 up, 191 to 193 down)
        // and shows its second frame.
        if (upCooldown == 0) {
            Draw.drawRegionGrid(painter, ImageRepository.getMenuBackground(5), 0, 0, 2, 1, 0, 160, 114, 3);
        } else {
            Draw.drawRegionGrid(painter, ImageRepository.getMenuBackground(5), 1, 0, 2, 1, 0, 160, 111, 3);
        }
        if (downCooldown == 0) {
            Draw.drawRegionGrid(painter, ImageRepository.getMenuBackground(6), 0, 0, 2, 1, 0, 160, 191, 3);
        } else {
            Draw.drawRegionGrid(painter, ImageRepository.getMenuBackground(6), 1, 0, 2, 1, 0, 160, 193, 3);
        }
        Draw.drawRegionGrid(painter, ImageRepository.getMenuBackground(11), 0, menuIndex, 1, 2, 0, 160, 151, 3);
    }

    /**
     * 0 and 1 map to their screens; backing out leaves chosenIndex at -1 and returns to
     * MainMenu(0).
     */
    public final Screen nextScreen() {
        if (chosenIndex == 0) return new VolumeScreen();
        if (chosenIndex == 1) return new MenuScreen();
        return new MainMenu(0);
    }
}
