/*
 * Plays a two-part opening animation, then leaves for the main menu. The first animation runs
 * until isDone, after which the second is stepped and drawn instead. Only then does a confirm
 * press set exitCode 1, which makes update return true. loadStep loads the opening frames and
 * other image groups at fixed steps; step 10 starts the title music and rebinds both animations to
 * the loaded frames. nextScreen releases those frames before returning the MainMenu.
 */
package unnamed;

import game.GameInput;

public final class TitleScene extends Screen
{
    private SpriteAnimation first;
    private SpriteAnimation second;

    public TitleScene() {
        this.first = new SpriteAnimation(0, 0, ImageRepository.getOpeningAnimation(), 0);
        this.first.setPosition(0, 0);
        this.first.setSpeed(2);
        this.second = new SpriteAnimation(0, 1, ImageRepository.getOpeningAnimation(), 2);
        this.second.setPosition(0, 0);
        this.second.setSpeed(2);
    }

    public final boolean loadStep(final int step) {
        switch (step) {
            case 0: {
                ImageRepository.loadOpeningAnimation();
                break;
            }
            case 10: {
                Audio.play(Audio.MUSIC_TITLE);
                this.first.bindTo(ImageRepository.getOpeningAnimation());
                this.second.bindTo(ImageRepository.getOpeningAnimation());
                break;
            }
            case 2: {
                ImageRepository.loadRoleAvatars();
                break;
            }
            case 8: {
                ImageRepository.loadNameImages();
                break;
            }
            case 6: {
                ImageRepository.loadStageImages();
                break;
            }
            case 9: {
                ImageRepository.loadMenuBackgrounds();
                break;
            }
            case 4: {
                ImageRepository.loadRoleImages();
                break;
            }
        }
        // Returns false for every step, loaded or not.
        return false;
    }

    public final boolean update() {
        // Confirm is checked before stepping and ignored until the first animation is done, so the
        // first part always plays through.
        if (this.first.isDone() && GameInput.isConfirmPressed()) {
            this.exitCode = 1;
        }
        if (!this.first.isDone()) {
            this.first.step();
        }
        else {
            this.second.step();
        }
        return this.exitCode == 1;
    }

    public final void render(final Painter g) {
        if (!this.first.isDone()) {
            Draw.drawDrawableFull(g, this.first, ImageRepository.getOpeningAnimation());
        }
        else {
            Draw.drawDrawableFull(g, this.second, ImageRepository.getOpeningAnimation());
        }
    }

    public final Screen nextScreen() {
        ImageRepository.releaseOpeningAnimation();
        return new MainMenu();
    }
}
