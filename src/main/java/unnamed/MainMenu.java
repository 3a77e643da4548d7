/*
 * Runs the main menu. Each frame, update either moves a selection that wraps around or, while a
 * yes/no HelpScreen is open, passes input to that dialog instead. It reports completion once an
 * entry is chosen or a dialog is confirmed. nextScreen then turns the chosen entry, or the exit
 * answer, into the following Screen. loadStep loads image groups at fixed step numbers and starts
 * the title music. upHighlight and downHighlight are eight-frame counters that pick the pressed
 * arrow frame in render.
 */
package unnamed;

import game.GameData;
import game.GameInput;

/**
 * Menu with six entries (0-5), or seven when GameData.hasSave adds entry 6; offset holds that
 * extra count.
 */
public final class MainMenu extends Screen
{
    private int selection;
    private int chosen;
    private HelpScreen dialog;
    private int upHighlight;
    private int downHighlight;
    private boolean finished;
    private int offset;

    public MainMenu()
    {
        reset();
    }

    /**
     * The caller's selection is set after reset, so it replaces the saved-game default;
     * SaveSlotScene uses this to come back with entry 2 selected.
     */
    public MainMenu(final int selection)
    {
        this.reset();
        this.selection = selection;
    }

    private void reset()
    {
        this.selection = 0;
        // -1 means nothing has been chosen yet, which keeps the completion test in update false.
        this.chosen = -1;
        this.exitCode = 0;
        // If hasSave is set, the extra entry is selected by default.
        GameData.setSoftKeys(0, 5);
        if (GameData.hasSave) {
            this.offset = 1;
            this.selection = 6;
        }
    }

    /**
     * Each listed step loads one image group, and step 0 first releases the game cache; other step
     * numbers do nothing. Returns false for every step.
     */
    public final boolean loadStep(final int step) {
        switch (step) {
            case 0: {
                ImageRepository.releaseGameCache();
                break;
            }
            case 2: {
                ImageRepository.loadRoleAvatars();
                break;
            }
            case 6: {
                ImageRepository.loadStageImages();
                break;
            }
            case 8: {
                ImageRepository.loadNameImages();
                break;
            }
            case 9: {
                ImageRepository.loadMenuBackgrounds();
                Audio.play(Audio.MUSIC_TITLE);
                break;
            }
            case 4: {
                ImageRepository.loadRoleImages();
                break;
            }
        }
        return false;
    }

    public final boolean update() {
        if (this.dialog == null) {
            if (GameInput.isUpPressed()) {
                this.upHighlight = 8;
                // Wraps upward from 0 to the last entry, which is 5 without a save and 6 with one.
                // Example with offset 1: selection 0, up gives -1, which becomes 6.
                if (--this.selection == -1) {
                    this.selection = 5 + offset;
                }
            }
            else if (GameInput.isDownPressed()) {
                this.downHighlight = 8;
                // Moving down past the last entry (5 + offset) wraps back to 0.
                if (++this.selection == 6 + offset) {
                    this.selection = 0;
                }
            }
            else if (GameInput.isConfirmPressed()) {
                // Entry 1 opens a confirmation dialog instead of setting chosen, so it can only
                // finish through the dialog.
                if (this.selection == 1) {
                    this.dialog = new HelpScreen("退出游戏并|访问网络?");
                }
                else {
                    this.chosen = this.selection;
                }
            }
            else if (GameInput.isBackPressed()) {
                // exitCode 2 marks the exit dialog so the confirmation below and nextScreen can
                // tell it apart from entry 1's.
                this.exitCode = 2;
                this.dialog = new HelpScreen("退出游戏？");
            }
        }
        else {
            dialog.update();
        }
        // This runs after the input branch, so a dialog answered during this frame's dialog.update
        // is handled and closed in the same frame.
        if (this.dialog != null && this.dialog.isAnswered()) {
            if (this.dialog.isConfirmed()) {
                // exitCode 2 means the back dialog and only marks the menu finished. Any other
                // confirmed dialog is entry 1's: it sets GameData.openMoreGames, records the
                // choice and also finishes.
                if (this.exitCode == 2) {
                    this.finished = true;
                }
                else {
                    GameData.openMoreGames = true;
                    this.chosen = this.selection;
                    this.finished = true;
                }
            }
            else {
                // Declining resets exitCode, so a later entry 1 confirmation is not mistaken for
                // the exit dialog.
                this.exitCode = 0;
            }
            this.dialog = null;
        }
        GameData.advanceAnimation();
        if (this.upHighlight > 0) {
            --this.upHighlight;
        }
        if (this.downHighlight > 0) {
            --this.downHighlight;
        }
        // chosen 1 is excluded here, so entry 1 only completes through finished after its dialog
        // is confirmed.
        return (this.chosen >= 0 && this.chosen < 6 + offset && this.chosen != 1) || this.finished;
    }

    public final void render(final Painter g) {
        Draw.drawImage(g, ImageRepository.getMenuBackground(0), 0, 0, 0);
        Draw.drawImage(g, ImageRepository.getMenuBackground(3), 160, 152, 3);
        GameData.drawBackground(g);
        // While a highlight counter is running, column 1 of the two-frame arrow strip is drawn, a
        // few pixels away from the resting position.
        if (this.upHighlight == 0) {
            Draw.drawRegionGrid(g, ImageRepository.getMenuBackground(5), 0, 0, 2, 1, 0, 160, 114, 3);
        }
        else {
            Draw.drawRegionGrid(g, ImageRepository.getMenuBackground(5), 1, 0, 2, 1, 0, 160, 111, 3);
        }
        if (this.downHighlight == 0) {
            Draw.drawRegionGrid(g, ImageRepository.getMenuBackground(6), 0, 0, 2, 1, 0, 160, 191, 3);
        }
        else {
            Draw.drawRegionGrid(g, ImageRepository.getMenuBackground(6), 1, 0, 2, 1, 0, 160, 193, 3);
        }
        // Row selection of a one-column, seven-row strip, so index 6 for the saved-game entry
        // still has a row.
        Draw.drawRegionGrid(g, ImageRepository.getMenuBackground(10), 0, this.selection, 1, 7, 0, 160, 151, 3);
        if (this.dialog != null) {
            this.dialog.render(g);
        }
    }

    public final Screen nextScreen() {
        // finished without exitCode 2 comes from entry 1's dialog and yields no next screen.
        if (this.finished) {
            if (this.exitCode == 2) {
                Audio.stop();
                return new ExitScene();
            }
            return null;
        }
        else {
            switch (this.chosen) {
                case 0: {
                    // A new game clears continuing, while entry 6 sets it before restoring the
                    // saved roles.
                    GameData.continuing = false;
                    return new NewGameScene();
                }
                case 2: {
                    return new SaveSlotScene();
                }
                case 3: {
                    return new ComboScreen();
                }
                case 4: {
                    return new RulesScreen();
                }
                case 5: {
                    return new EndingScene();
                }
                case 6: {
                    GameData.continuing = true;
                    Audio.stop();
                    // A saved story game puts the saved level into storyLevel and opens at
                    // LevelScreen; a free game puts it into difficulty and opens TutorialStage.
                    if (GameData.savedMode == 0) {
                        GameData.gameMode = 0;
                        GameData.storyLevel = GameData.savedLevel;
                        GameData.playerRole = GameData.savedPlayerRole;
                        GameData.rivalRole = GameData.savedRivalRole;
                        return new IntroPanel(new LevelScreen());
                    }
                    GameData.gameMode = 1;
                    GameData.difficulty = GameData.savedLevel;
                    GameData.playerRole = GameData.savedPlayerRole;
                    GameData.rivalRole = GameData.savedRivalRole;
                    return new IntroPanel(new TutorialStage());
                }
                default: {
                    return null;
                }
            }
        }
    }
}
