/*
 * Picks a player role and a rival role from the unlocked roles, then leaves for a tutorial screen
 * or back to the main menu. The constructor builds roles from GameData.unlockedRoles. update moves
 * mode forward on confirm and back on back, scrolls the active side with left and right, and runs
 * countdown frames during which input is ignored. nextScreen writes the picked roles into GameData
 * and picks TutorialStage or TutorialFrame depending on tutorialSeen, or returns MainMenu when
 * exitCode is 2. render draws both sides, blinks the name being picked and slides an image as
 * countdown runs.
 */
package unnamed;

import game.GameData;
import game.GameInput;

/**
 * Two-sided role picker: mode 0 picks playerIndex, mode 1 rivalIndex, modes 2 and 3 run a 10-frame
 * countdown animation before leaving.
 */
public final class StageSelect extends Screen
{
    private int mode;
    private int rivalIndex;
    private int playerIndex;
    /**
     * roles maps each picker index to a role number; indices always stay below roles.length.
     */
    private int[] roles;
    private int unlockedCount;
    private int leftBlink;
    private int rightBlink;
    /**
     * Frames left of the flash on the side just confirmed; set to 20 and counted down in update.
     */
    private int confirmFlash;
    /**
     * Frames left of the slide animation; while it is above 0, update ignores all input.
     */
    private int countdown;

    public StageSelect() {
        this.mode = 0;
        GameData.playerRole = 0;
        GameData.rivalRole = 1;
        this.playerIndex = 0;
        this.rivalIndex = 1;
        GameData.setSoftKeys(0, 3);
        for (int i = 0; i < GameData.unlockedRoles.length; ++i) {
            if (GameData.unlockedRoles[i]) {
                ++this.unlockedCount;
            }
        }
        if (this.unlockedCount >= 2) {
            this.roles = new int[this.unlockedCount];
            // Example: unlockedRoles {true, false, true, true} gives unlockedCount 3 and roles {0,
            // 2, 3}.
            for (int i = 0, k = 0; i < GameData.unlockedRoles.length; ++i) {
                if (GameData.unlockedRoles[i]) {
                    this.roles[k] = i;
                    ++k;
                }
            }
        }
        else {
            // With fewer than two roles unlocked the pair is fixed to 0 and 1 and the picker
            // jumps straight to mode 2.
            this.roles = new int[] { 0, 1 };
        }
        // This also covers zero unlocked roles. exitCode stays 0 here, so a confirm in mode 2
        // (which moves to mode 3) is still needed to leave.
        if (this.unlockedCount <= 1) {
            this.mode = 2;
            this.countdown = 10;
        }
    }

    public final boolean loadStep(final int step) {
        return true;
    }

    /**
     * With exitCode 2 the roles are not written; otherwise picker indices are turned into role
     * numbers through roles.
     */
    public final Screen nextScreen() {
        if (this.exitCode == 2) {
            return new MainMenu();
        }
        GameData.playerRole = this.roles[this.playerIndex];
        GameData.rivalRole = this.roles[this.rivalIndex];
        Audio.stop();
        if (GameData.tutorialSeen) {
            return new IntroPanel(new TutorialStage());
        }
        return new IntroPanel(new TutorialFrame());
    }

    public final boolean update() {
        // Input is read only while no countdown is running.
        if (this.countdown == 0) {
            // With exactly two roles, mode 1 cannot scroll because the rival side has only one
            // choice left.
            if (GameInput.isLeftPressed() && this.mode <= 1 && this.unlockedCount > 1 && (this.unlockedCount != 2 || this.mode != 1)) {
                this.leftBlink = 8;
                if (this.mode == 0) {
                    // Example with 3 roles: playerIndex 0 and left gives -1, which wraps to 2.
                    if (--this.playerIndex == -1) {
                        this.playerIndex = this.unlockedCount - 1;
                    }
                }
                else {
                    // Example: playerIndex 1 and rivalIndex 2, left gives 1, which equals the
                    // player and moves on to 0.
                    if (--this.rivalIndex == -1) {
                        this.rivalIndex = this.unlockedCount - 1;
                    }
                    // Skips playerIndex so both sides never name the same role; the second wrap
                    // check covers stepping past index 0.
                    if (this.rivalIndex == this.playerIndex) {
                        --this.rivalIndex;
                    }
                    if (this.rivalIndex == -1) {
                        this.rivalIndex = this.unlockedCount - 1;
                    }
                }
            }
            else if (GameInput.isRightPressed() && this.mode <= 1 && this.unlockedCount > 1 && (this.unlockedCount != 2 || this.mode != 1)) {
                this.rightBlink = 8;
                if (this.mode == 0) {
                    if (++this.playerIndex == this.unlockedCount) {
                        this.playerIndex = 0;
                    }
                }
                else {
                    // Example with 3 roles: playerIndex 1 and rivalIndex 0, right gives 1, which
                    // equals the player and moves on to 2.
                    if (++this.rivalIndex == this.unlockedCount) {
                        this.rivalIndex = 0;
                    }
                    if (this.rivalIndex == this.playerIndex) {
                        ++this.rivalIndex;
                    }
                    if (this.rivalIndex == this.unlockedCount) {
                        this.rivalIndex = 0;
                    }
                }
            }
            else if (GameInput.isConfirmPressed()) {
                // The confirm flash is started only from the two picking modes.
                if (this.mode <= 1) {
                    this.confirmFlash = 20;
                }
                // Entering mode 1 starts the rival side on the first slot that differs from the
                // player's.
                if (++this.mode == 1) {
                    // This picks index 1 when the player is at 0, and index 0 otherwise.
                    for (int i = 0; i < this.roles.length; ++i) {
                        if (i != this.playerIndex) {
                            this.rivalIndex = i;
                            break;
                        }
                    }
                }
                // Reaching mode 2 or 3 starts the 10-frame slide. Mode 3 also sets exitCode 1, but
                // update returns true only once the countdown reaches 0, so the slide finishes
                // first.
                if (this.mode >= 2) {
                    this.countdown = 10;
                }
                if (this.mode == 3) {
                    this.exitCode = 1;
                }
            }
            else if (GameInput.isBackPressed()) {
                // Backing out from mode 0, or with a forced pair, leaves for the main menu via
                // exitCode 2.
                if (this.mode == 0 || this.unlockedCount <= 1) {
                    this.exitCode = 2;
                }
                else {
                    // Going back from a mode past 1 plays the slide again; going back from mode 1
                    // returns to mode 0 at once.
                    if (this.mode != 1) {
                        this.countdown = 10;
                    }
                    // Going back resets rivalIndex; -1 hides the rival name in render until a side
                    // is scrolled.
                    this.mode = 0;
                    if (this.unlockedCount <= 1) {
                        this.rivalIndex = 1;
                    }
                    else {
                        this.rivalIndex = -1;
                    }
                }
            }
        }
        GameData.advanceAnimation();
        if (this.leftBlink > 0) {
            --this.leftBlink;
        }
        if (this.rightBlink > 0) {
            --this.rightBlink;
        }
        if (this.confirmFlash > 0) {
            --this.confirmFlash;
        }
        if (this.countdown > 0) {
            --this.countdown;
        }
        // Example: after the confirm that reaches mode 3, countdown is 10, and the tenth following
        // update brings it to 0 and returns true.
        return this.exitCode != 0 && this.countdown == 0;
    }

    public final void render(final Painter g) {
        Draw.drawImage(g, ImageRepository.getMenuBackground(2), 0, 0, 0);
        GameData.drawBackground(g);
        Draw.drawImage(g, ImageRepository.getRoleFrame(0), 160, 3, 17);
        if (this.mode == 0) {
            Draw.drawImageCenteredY(g, ImageRepository.getRoleFrame(4), 80, 118, 3);
            Draw.drawImageCenteredY(g, ImageRepository.getRoleFrame(3), 236, 118, 3);
        }
        else {
            Draw.drawImageCenteredY(g, ImageRepository.getRoleFrame(3), 80, 118, 3);
            Draw.drawImageCenteredY(g, ImageRepository.getRoleFrame(4), 236, 118, 3);
        }
        Draw.drawImage(g, ImageRepository.getRoleFrame(2), 92, 111, 3);
        Draw.drawImage(g, ImageRepository.getRoleFrame(1), 238, 118, 3);
        Draw.drawImage(g, ImageRepository.getRoleFrame(6), 84, 178, 3);
        Draw.drawImage(g, ImageRepository.getRoleFrame(5), 236, 178, 3);
        // The player's avatar and name are drawn on the right side (x 236 to 240), and the rival's
        // on the left (x 77 to 84).
        Draw.drawImage(g, ImageRepository.getRoleAvatar(this.roles[this.playerIndex]), 240, 150, 0x21);
        // In mode 0 the rival side shows frame 12 instead of an avatar, so a rivalIndex of -1 left
        // by going back is never used as an index here.
        if (this.mode == 0 && this.unlockedCount != 1) {
            Draw.drawImage(g, ImageRepository.getRoleFrame(12), 87, 110, 3);
        }
        else {
            Draw.drawImage(g, ImageRepository.getRoleAvatar(this.roles[this.rivalIndex]), 77, 150, 0x21);
        }
        // The name of the side being picked blinks, 200 ms on and 200 ms off; in later modes, or
        // with one role, it stays on.
        if ((this.mode == 0 && System.currentTimeMillis() / 200L % 2L == 0L) || this.mode != 0 || this.unlockedCount == 1) {
            Draw.drawImage(g, ImageRepository.getNameImage(this.roles[this.playerIndex]), 236, 178, 3);
        }
        // With exactly two roles the rival cannot be scrolled, so its name in mode 1 is drawn
        // steadily once rivalIndex is set.
        if ((this.mode == 1 && System.currentTimeMillis() / 200L % 2L == 0L) || this.mode > 1 || this.unlockedCount == 1 || (this.unlockedCount == 2 && this.rivalIndex != -1 && this.mode == 1)) {
            Draw.drawImage(g, ImageRepository.getNameImage(this.roles[this.rivalIndex]), 84, 178, 3);
        }
        // The arrows surround the player's name (x 178 and 294) in mode 0 and the rival's name (x
        // 26 and 142) in other modes.
        if (this.mode == 0) {
            if (this.leftBlink > 0) {
                Draw.drawRegionGrid(g, ImageRepository.getRoleFrame(10), 1, 0, 2, 1, 0, 178, 178, 3);
            }
            else {
                Draw.drawRegionGrid(g, ImageRepository.getRoleFrame(10), 0, 0, 2, 1, 0, 178, 178, 3);
            }
            if (this.rightBlink > 0) {
                Draw.drawRegionGrid(g, ImageRepository.getRoleFrame(10), 1, 0, 2, 1, 2, 294, 178, 3);
            }
            else {
                Draw.drawRegionGrid(g, ImageRepository.getRoleFrame(10), 0, 0, 2, 1, 2, 294, 178, 3);
            }
        }
        else {
            if (this.leftBlink > 0) {
                Draw.drawRegionGrid(g, ImageRepository.getRoleFrame(10), 1, 0, 2, 1, 0, 26, 178, 3);
            }
            else {
                Draw.drawRegionGrid(g, ImageRepository.getRoleFrame(10), 0, 0, 2, 1, 0, 26, 178, 3);
            }
            if (this.rightBlink > 0) {
                Draw.drawRegionGrid(g, ImageRepository.getRoleFrame(10), 1, 0, 2, 1, 2, 142, 178, 3);
            }
            else {
                Draw.drawRegionGrid(g, ImageRepository.getRoleFrame(10), 0, 0, 2, 1, 2, 142, 178, 3);
            }
        }
        if (this.confirmFlash > 0) {
            // The flash marks the side just confirmed. Confirming in mode 0 has already moved mode
            // to 1, so the flash lands at x 236 on the player side; confirming in mode 1 lands at
            // x 80.
            if (this.mode == 1) {
                Draw.drawImage(g, ImageRepository.getRoleFrame(9), 236, 116, 3);
            }
            else {
                Draw.drawImage(g, ImageRepository.getRoleFrame(9), 80, 116, 3);
            }
        }
        // Slide positions: mode 3 moves right from x 160 by 30 a frame (countdown 10 gives 160, 0
        // gives 460). Mode 2 slides in from x -140 to 160 and then blinks with a 400 ms
        // half-period. Mode 0 with a countdown slides from 160 to the left.
        if (this.mode == 3) {
            Draw.drawImage(g, ImageRepository.getRoleFrame(11), 160 + 30 * (10 - this.countdown), 120, 3);
        }
        else if (this.mode == 2) {
            if (this.countdown > 0 || System.currentTimeMillis() / 400L % 2L == 0L) {
                Draw.drawImage(g, ImageRepository.getRoleFrame(11), 160 - 30 * this.countdown, 120, 3);
            }
        }
        else if (this.countdown > 0) {
            Draw.drawImage(g, ImageRepository.getRoleFrame(11), 160 - 30 * (10 - this.countdown), 120, 3);
        }
    }
}
