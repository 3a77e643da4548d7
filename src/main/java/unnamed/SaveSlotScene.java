/*
 * Runs the settings screen. update moves a two-row cursor, changes the volume on row 0 with left
 * and right, and opens a confirmation HelpScreen on row 1. While that dialog is open it receives
 * update and is drawn on top, and a confirmed answer calls SaveData.resetRecord. Only back ends
 * the screen. nextScreen always returns to the main menu with entry 2 selected.
 */
package unnamed;

import game.GameData;
import game.GameInput;
import game.SaveData;

/**
 * Settings screen: row 0 cycles GameData.volumeLevel through 0-3, row 1 offers deleting the save.
 */
public final class SaveSlotScene extends Screen
{
    private int cursor;
    private int chosen;
    private int leftBlink;
    private int rightBlink;
    private HelpScreen dialog;

    public SaveSlotScene() {
        GameData.setSoftKeys(0, 3);
    }

    /**
     * There is nothing to load; this returns true for any step.
     */
    public final boolean loadStep(final int step) {
        return true;
    }

    public final boolean update() {
        if (this.dialog == null) {
            if (GameInput.isLeftPressed()) {
                // Left and right act only on row 0; they are ignored while the cursor is on row 1.
                if (this.cursor == 0) {
                    this.leftBlink = 8;
                    // Wraps volumeLevel: 0 down goes to 3, 3 up goes to 0, and applies the new
                    // level to the audio.
                    if (--GameData.volumeLevel == -1) {
                        GameData.volumeLevel = 3;
                    }
                    Audio.setVolumeLevel(GameData.volumeLevel);
                }
            }
            else if (GameInput.isRightPressed()) {
                if (this.cursor == 0) {
                    this.rightBlink = 8;
                    if (++GameData.volumeLevel == 4) {
                        GameData.volumeLevel = 0;
                    }
                    Audio.setVolumeLevel(GameData.volumeLevel);
                }
            }
            else if (GameInput.isUpPressed()) {
                // The two rows wrap: up from 0 goes to 1, and down from 1 goes to 0.
                --this.cursor;
                if (this.cursor < 0) {
                    this.cursor = 1;
                }
            }
            else if (GameInput.isDownPressed()) {
                ++this.cursor;
                if (this.cursor >= 2) {
                    this.cursor = 0;
                }
            }
            else if (GameInput.isConfirmPressed()) {
                // chosen is recorded, but only row 1 has an action, the delete dialog.
                this.chosen = this.cursor;
                if (this.chosen == 1) {
                    this.dialog = new HelpScreen("删除存档？");
                }
            }
            else if (GameInput.isBackPressed()) {
                this.exitCode = 2;
            }
        }
        else {
            dialog.update();
        }
        // The answer is handled in the frame it is given; declining just closes the dialog.
        if (this.dialog != null && this.dialog.isAnswered()) {
            if (this.dialog.isConfirmed()) {
                SaveData.resetRecord();
            }
            this.dialog = null;
        }
        if (this.leftBlink > 0) {
            --this.leftBlink;
        }
        if (this.rightBlink > 0) {
            --this.rightBlink;
        }
        GameData.advanceAnimation();
        // Back sets exitCode 2 and this returns true in that same frame. Confirming or declining
        // the deletion keeps the screen open.
        return this.exitCode == 2;
    }

    public final Screen nextScreen() {
        return new MainMenu(2);
    }

    public final void render(final Painter g) {
        Draw.drawImage(g, ImageRepository.getMenuBackground(1), 0, 0, 0);
        GameData.drawBackground(g);
        Draw.drawImage(g, ImageRepository.getUiFrame(3), 160, 124, 3);
        Draw.drawImage(g, ImageRepository.getMenuBackground(7), 160, 26, 3);
        // Always row 2 of the seven-row strip that MainMenu indexes by selection, which matches
        // the menu entry that opens this screen.
        Draw.drawRegionGrid(g, ImageRepository.getMenuBackground(10), 0, 2, 1, 7, 0, 160, 22, 3);
        for (int i = 0; i < GameData.optionItems.length; ++i) {
            if (i == this.cursor) {
                // Rows sit 40 pixels apart starting at y 100; the cursor row gets its own text
                // colour.
                Draw.drawTextAt(g, 16711680, GameData.optionItems[i], 85, 100 + i * 40, 6);
            }
            else {
                Draw.drawTextAt(g, 9993034, GameData.optionItems[i], 85, 100 + i * 40, 6);
            }
            if (i == 0) {
                // volumeLabels must hold at least four entries, one per volumeLevel value.
                Draw.drawTextAt(g, 9993034, GameData.volumeLabels[GameData.volumeLevel], 190, 100 + i * 40, 3);
            }
        }
        // Frame 11 is drawn while a blink counter runs and frame 12 otherwise; the right arrow
        // uses the same frames mirrored at x 220.
        if (this.leftBlink > 0) {
            Draw.drawImage(g, ImageRepository.getUiFrame(11), 160, 100, 3);
        }
        else {
            Draw.drawImage(g, ImageRepository.getUiFrame(12), 160, 100, 3);
        }
        if (this.rightBlink > 0) {
            Draw.drawImageMirrored(g, ImageRepository.getUiFrame(11), 220, 100, 3);
        }
        else {
            Draw.drawImageMirrored(g, ImageRepository.getUiFrame(12), 220, 100, 3);
        }
        if (this.dialog != null) {
            this.dialog.render(g);
        }
    }
}
