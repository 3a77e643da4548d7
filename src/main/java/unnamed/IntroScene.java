package unnamed;

import game.GameInput;

/**
 * Plays the AppContext sequence, then moves on to the title scene.
 */
public final class IntroScene extends Screen {
    public final boolean loadStep(int step) { return true; }

    public final boolean update() {
        if (GameInput.isConfirmPressed()) AppContext.onConfirm();
        else if (GameInput.isBackPressed()) AppContext.onCancel();

        int result;
        // Result 2 starts the title music and 1 stops it; only 3 ends the scene.
        if ((result = AppContext.update()) == 2) Audio.play(Audio.MUSIC_TITLE);
        else if (result == 1) Audio.stop();

        if (result == 3) return true;
        return false;
    }

    public final void render(Painter painter) {
        AppContext.render(painter, 320, 240);
    }

    /**
     * The title scene is reached through an IntroPanel wrapper.
     */
    public final Screen nextScreen() { return new IntroPanel(new TitleScene()); }
}
