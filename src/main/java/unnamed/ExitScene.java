package unnamed;

import game.GameData;
import game.GameInput;

/**
 * Confirmation screen built on AppContext's menu.
 * Confirming sets GameData.openMoreGames; the scene ends when the menu closes.
 */
public final class ExitScene extends Screen {
    /**
     * Nothing to load.
     */
    public final boolean loadStep(int step) { return true; }

    public final boolean update() {
        if (GameInput.isConfirmPressed()) {
            // The flag is set before onConfirm, so it is in place whatever the menu does next.
            GameData.openMoreGames = true;
            AppContext.onConfirm();
        } else if (GameInput.isBackPressed()) {
            AppContext.onCancel();
        }
        // The scene ends once updateMenu returns 0.
        if (AppContext.updateMenu(true) == 0) return true;
        return false;
    }

    public final void render(Painter painter) {
        AppContext.renderMenu(painter, 320, 240);
    }

    public final Screen nextScreen() { return null; }
}
