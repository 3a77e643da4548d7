package unnamed;

import game.GameData;
import game.SaveData;
import game.ServiceRegistry;

/**
 * 游戏进程画面
 *
 */
public final class LevelScreen
        extends GameScreen {

    private int unlockIndex;       // unlock entry from SaveData.unlockRole, or -1 for none

    public LevelScreen() {
        GameData.gameMode = 0; // 故事模式
    }

    /**
     * 创建游戏画面
     */
    public final void createView() {
        view = new GameScene();
        
        // Two story levels share each ambient; e.g. storyLevel 5 reads storyAmbients[2] and sets
        // levelPart 1.
        GameData.ambientIndex = GameData.storyAmbients[GameData.storyLevel / 2];
        GameData.levelPart = GameData.storyLevel % 2;
        ImageRepository.loadRoleAvatar(GameData.playerRole); // 载入角色头像
        ImageRepository.loadAmbient(GameData.ambientIndex); // 载入背景
        ImageRepository.loadBones(GameData.levelPart);
    }
    
    /**
     * 通关
     */
    public final void requestExit() {
        // Only the first call with no overlay asks SaveData to unlock; later calls reuse the
        // overlay already built.
        if (overlay == null) {
            unlockIndex = SaveData.unlockRole(GameData.storyLevel, totalScore); // 解锁新角色
            // A negative result skips the effect and falls straight through to ranking on this
            // same call.
            if (unlockIndex >= 0) {
                ImageRepository.loadUnlockEffect();
                // Result 5 builds the overlay with two extra arguments; every other non-negative
                // result uses the four-argument form.
                if (unlockIndex == 5) {
                    // 解锁全部关卡
                    overlay = new SpriteAnimation(unlockIndex, 0, ImageRepository.getEffect(11), 3, 3);
                } else {
                    overlay = new SpriteAnimation(unlockIndex, 0, ImageRepository.getEffect(11), 0);
                }
                overlay.setPosition(160, 120);
                return;
            }
        }
        // While the unlock effect is still playing, each call returns here and input is swallowed
        // until isDone reports true.
        if (overlay != null && (overlay == null || !overlay.isDone())) { // 消除玩家操作,等待播放结束
            return;
        }

        ImageRepository.releaseUnlockEffect();
        // The rank is recorded before storyLevel advances, so it is filed under the level just
        // cleared.
        boolean ranked = SaveData.addRank(GameData.gameMode, GameData.storyLevel, ServiceRegistry.getStats().getBestChain(), totalScore);
        if (GameData.storyLevel < 11) {
            boolean lastStage = false;
            // At 9 the counter is held rather than advanced, and the ending sequence runs instead
            // of a next screen.
            if (GameData.storyLevel != 9) {
                GameData.storyLevel++;
            } else {
                lastStage = true;
            }
            // Progress is saved after the increment, so a reload resumes at the next level.
            SaveData.saveSystem();

            if (lastStage) {
                if (ranked) {
                    fromEnding = true;
                }
                setState(13); // 播放结尾列表
                return;
            }

            if (ranked) {
                nextScreen = 4;
                return;
            }

            // levelPart was taken from storyLevel before the increment, so the choice of screen 3
            // or 2 follows the parity of the cleared level.
            if (GameData.levelPart == 0) {
                nextScreen = 3;
                return;
            } else {
                nextScreen = 2;
                return;
            }
        } else {
            // From 11 up the counter is never advanced or saved here; only the next screen is
            // chosen.
            if (ranked) {
                nextScreen = 4;
            } else {
                nextScreen = 2;
            }
        }
    }

    public final void drawScore(Painter g) {
        super.drawScore(g);

        if (overlay != null) {
            Draw.drawDrawableFull(g, overlay, ImageRepository.getEffect(11));
        }
    }
}
