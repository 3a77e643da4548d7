/*
 * Picks the story level to play, in steps of two, and stages resources over loading steps.
 * loadStep releases the game cache at step 0 and loads image groups at later steps. update moves
 * GameData.storyLevel between 0 and reachedLevel, arms arrow flash counters and ends on confirm or
 * back. render shows the rating of the current index in the middle, with the neighbouring ones
 * above and below when they exist.
 */
package unnamed;

import game.GameData;
import game.GameInput;

/**
 * Chooses a value in steps of 2, from 0 up to GameData.reachedLevel rounded down to an even number.
 */
public final class VolumeScreen extends Screen {

    /**
     * Frames left to show the up arrow pressed; set to 8 and decremented in the same update.
     */
    private int upFlash;

    private int downFlash;

    public VolumeScreen() {
        GameData.setSoftKeys(0, 3);
        // Starts at the highest value; e.g. reachedLevel 7 gives 6, shown as index 3.
        GameData.storyLevel = (GameData.reachedLevel / 2) << 1;
    }

    public final boolean loadStep(int step) {
        // Step 9 also starts the title music; every other step only goes to ImageRepository.
        switch(step) {
            case 0:
                ImageRepository.releaseGameCache();
                break;
            case 2:
                ImageRepository.loadRoleAvatars();
                break;
            case 4:
                ImageRepository.loadRoleImages();
                break;
            case 6:
                ImageRepository.loadStageImages();
                break;
            case 8:
                ImageRepository.loadNameImages();
                break;
            case 9:
                ImageRepository.loadMenuBackgrounds();
                Audio.play(Audio.MUSIC_TITLE);
                break;
        }
        // Always returns false, whatever the step.
        return false;
    }

    public final Screen nextScreen() {
        // Right (exitCode 2) leaves the sound playing. Left stops it before the level starts.
        if (exitCode == 2)
            return new MainMenu();
        Audio.stop();
        return new IntroPanel(new LevelScreen2());
    }

    public final boolean update() {
        if (GameInput.isUpPressed()) {
            upFlash = 8;

            // The index storyLevel/2 never goes below 0 or above reachedLevel/2.
            if (GameData.storyLevel / 2 != 0) {
                GameData.storyLevel = GameData.storyLevel - 2;
            }
        } else if (GameInput.isDownPressed()) {
            downFlash = 8;

            // Compared as halves so an odd reachedLevel still stops at its even value, e.g.
            // reachedLevel 7 stops at storyLevel 6 since 6/2 equals 7/2.
            if (GameData.storyLevel / 2 != GameData.reachedLevel / 2) {
                GameData.storyLevel = GameData.storyLevel + 2;
            }
        } else if (GameInput.isConfirmPressed()) {
            exitCode = 1;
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

        // Both confirm (1) and back (2) end the screen.
        if (exitCode != 0) {
            return true;
        }
        return false;
    }

    public final void render(Painter g) {
        Draw.drawImage(g, ImageRepository.getMenuBackground(2), 0, 0, 0);
        GameData.drawBackground(g);
        Draw.drawImage(g, ImageRepository.getStageImage(0), 160, 0 + 20, 3);
        Draw.drawImageCentered(g, ImageRepository.getStageImage(1), 160, 0 + 120, 3);
        // The middle rating shows the current index storyLevel/2.
        Draw.drawRating(g, ImageRepository.getStageImage(4), GameData.storyLevel / 2, 160, 0 + 120, 3);

        // The upper neighbour, index minus one, and the up arrow appear only when a lower index
        // exists.
        if (GameData.storyLevel / 2 != 0) {
            Draw.drawImageCentered(g, ImageRepository.getStageImage(2), 160, 56, 3);
            Draw.drawRating(g, ImageRepository.getStageImage(5), GameData.storyLevel / 2 - 1, 160, 56, 3);

            if (upFlash > 0) {
                Draw.drawRegionGrid(g, ImageRepository.getStageImage(3), 1, 0, 2, 1, 0, 160, 82, 3);
            } else {
                Draw.drawRegionGrid(g, ImageRepository.getStageImage(3), 0, 0, 2, 1, 0, 160, 82, 3);
            }
        }

        // The lower neighbour, index plus one, and the down arrow appear only below the top index;
        // e.g. with reachedLevel 7 and storyLevel 6 they are hidden.
        if (GameData.storyLevel / 2 != GameData.reachedLevel / 2) {
            Draw.drawImageCentered(g, ImageRepository.getStageImage(2), 160, 184, 3);
            Draw.drawRating(g, ImageRepository.getStageImage(5), GameData.storyLevel / 2 + 1, 160, 184, 3);

            if (downFlash > 0) {
                Draw.drawRegionGrid(g, ImageRepository.getStageImage(3), 1, 0, 2, 1, 3, 160, 158, 3);
            } else {
                Draw.drawRegionGrid(g, ImageRepository.getStageImage(3), 0, 0, 2, 1, 3, 160, 158, 3);
            }
        }
    }
}
