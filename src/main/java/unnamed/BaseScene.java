package unnamed;

import game.GameData;
import game.GameInput;
import game.SaveData;
import game.ServiceRegistry;

/**
 * Abstract base class for game stages. Contains the game board,
 * rival, scoring, animations, and HUD rendering.
 */
public abstract class BaseScene {
    protected Sprites board;
    protected PlayScreen rival;
    protected PlayerState stats;
    private Cursor links;
    private SpriteAnimation sheepIcon;
    private SpriteAnimation sparkle;
    private SpriteAnimation dropSprite;
    private SpriteAnimation counterSprite;
    private SpriteAnimation hintSprite;
    private SpriteAnimation overlaySprite;
    private int phase;
    private boolean roundStarted;
    private int flashTimer;
    protected int remainingSheep;
    protected int sheepTotal;

    public BaseScene() {
        ServiceRegistry.setScene(this);
        // onInit runs before stats, links and the board exist, so overrides must not use
        // them.
        onInit();

        stats = new PlayerState();
        // The instance is registered for global lookup; restart registers its replacement.
        ServiceRegistry.setStats(stats);
        links = new Cursor();
        ServiceRegistry.setCursor(links);
        roundStarted = false;

        sheepIcon = new SpriteAnimation(0, 0, ImageRepository.getEffect(1), 2);
        sheepIcon.setSpeed(2);
        sparkle = new SpriteAnimation(0, 0, ImageRepository.getEffect(0), 2);
        sparkle.setSpeed(2);
        counterSprite = new SpriteAnimation(0, 0, ImageRepository.getEffect(7), 2);
        counterSprite.setPosition(65, 31);

        System.gc();
        // setup runs last because it calls stats.init and links.reset.
        setup(GameData.continuing);
    }

    public final void resetSprites() {
        sheepIcon.bindTo(ImageRepository.getEffect(1));
        sparkle.bindTo(ImageRepository.getEffect(0));
        counterSprite.bindTo(ImageRepository.getEffect(7));
        board.reloadSprites();
        rival.rebindSprite();
    }

    /** Hook: called during construction. Subclasses set initial state. */
    public void onInit() {}

    /** Hook: called during setup, after the board and rival are created. */
    public void onLoad() {}

    /** Hook: called during setup when not resuming a saved game. */
    public void onEnter() {}

    /**
     * Shows the overlay sprite when the stats report a penalty,
     * otherwise begins the round.
     */
    public final void startIntro() {
        // When there is a penalty, the overlay is shown and the base score is added instead of
        // calling beginRound.
        if (stats.hasPenalty()) {
            ServiceRegistry.getGameScreen().showWord(14);
            overlaySprite = new SpriteAnimation(0, 0, ImageRepository.getEffect(4), 1);
            overlaySprite.setPosition(147, 240);
            overlaySprite.setSpeed(2);
            stats.addBaseScore();
        } else {
            beginRound();
        }
    }

    /** Returns true while the board flash animation is playing. */
    public final boolean isFlashing() {
        return flashTimer > 0;
    }

    private void setup(boolean resumed) {
        board = new Sprites(8, 6);
        ServiceRegistry.setBoard(board);
        // Centers the board, then moves it 31 px down. For example, a width of 256 gives x = (320
        // - 256) / 2 = 32.
        board.setOrigin((320 - board.getBoardWidth()) / 2,
            (240 - board.getBoardHeight()) / 2 + 31);
        rival = new PlayScreen(board);
        ServiceRegistry.setRival(rival);
        // board and rival must exist before stats.init receives them.
        stats.init(board, rival);
        links.reset();
        onLoad();
        if (resumed) {
            // Rebuilds from the saved stage, then clears the flags and the saved record so the
            // save is used only once.
            SaveData.loadStage();
            onTurnLoad();
            stats.updatePace();
            GameData.continuing = false;
            GameData.hasSave = false;
            SaveData.clearRecord();
        } else {
            // A fresh start while a game is saved also discards the saved record.
            if (GameData.hasSave) {
                GameData.hasSave = false;
                SaveData.clearRecord();
            }
            onEnter();
        }
        // Replays the board flash when a round has already begun.
        if (roundStarted) {
            board.setAnimStart(rival.getPieceX(), rival.getPieceY());
            // The flash lasts 84 ticks; the sparkle shows only above 48, so for 36 ticks.
            flashTimer = 84;
        }
    }

    /** Hook: called during save-load. Rebuild derived state from SaveData. */
    public void onTurnLoad() {}

    /** Hook: called when a new round begins. */
    public void onTurnStart() {}

    /**
     * Starts a round: stops the rival and plays the board flash.
     */
    public final void beginRound() {
        stats.markBonus();
        onTurnStart();
        roundStarted = true;
        // The rival stays stopped and stats stay paused until tick counts flashTimer down to 0.
        rival.setBouncing(false);
        rival.startDeal();
        stats.setPaused(true);
        board.setAnimStart(rival.getPieceX(), rival.getPieceY());
        flashTimer = 84;
        hintSprite = new SpriteAnimation(0, 1, ImageRepository.getEffect(4), 1);
        hintSprite.setPosition(88, 15);
        hintSprite.setSpeed(3);
    }

    public final void restart() {
        System.gc();
        // The replacement PlayerState is registered before setup so that setup initialises the new
        // one.
        stats = new PlayerState();
        roundStarted = false;
        ServiceRegistry.setStats(stats);
        StageTimer.reset();
        Audio.play(Audio.currentTrack);
        setup(false);
    }

    public final void renderIntro(Painter painter) {
        if (overlaySprite != null) {
            overlaySprite.drawFrame(painter, ImageRepository.getEffect(4), 320, 140);
        }
    }

    public final void renderHud(Painter painter) {
        // Horizontal bar
        Draw.drawRegion(painter, ImageRepository.getGameImage(5), 0, 0,
            stats.lockBarWidth(104), 3, 0, 109, 237, 0);
        // Two vertical gauges
        Draw.drawRegion(painter, ImageRepository.getGameImage(4), 0,
            91 - stats.displayBarWidth(91), 27, stats.displayBarWidth(91),
            0, 6, 95 - stats.displayBarWidth(91), 0);
        Draw.drawRegion(painter, ImageRepository.getGameImage(4), 27,
            91 - stats.hpBarWidth(91), 27, stats.hpBarWidth(91),
            0, 6, 95 - stats.hpBarWidth(91), 0);

        // Power bar (vertical, stacked blocks)
        for (int i = 0; i < stats.powerBarWidth(20) / 2; i++) {
            Draw.drawImage(painter, ImageRepository.getGameImage(7), 290, 38 + i * 18, 3);
        }
        if (stats.powerBarWidth(20) % 2 == 1) {
            Draw.drawImage(painter, ImageRepository.getGameImage(6), 290,
                38 + 18 * (stats.powerBarWidth(20) / 2) - 1, 3);
        }

        // The sheep icon waits until the flash ends and is hidden during a penalty.
        if (stats.hasLock() && !stats.hasPenalty() && flashTimer == 0) {
            Draw.drawDrawable(painter, sheepIcon, ImageRepository.getEffect(1),
                109 + stats.lockBarWidth(104), 238);
        }

        // Goal progress: remaining sheep
        if (dropSprite == null) {
            // Icons are centered on y 171, 8 px apart when the total is 5 or more and 10 px
            // otherwise. For example, a total of 3 gives 161, 171 and 181.
            for (int i = 0; i < remainingSheep; i++) {
                Draw.drawImage(painter, ImageRepository.getGameImage(20), 21,
                    171 - (sheepTotal - 1) * (sheepTotal >= 5 ? 4 : 5) + i * (sheepTotal >= 5 ? 8 : 10), 3);
            }
        } else {
            // The last icon is replaced by the drop animation; remainingSheep drops only when that
            // animation finishes.
            for (int i = 0; i < remainingSheep - 1; i++) {
                Draw.drawImage(painter, ImageRepository.getGameImage(20), 21,
                    171 - (sheepTotal - 1) * (sheepTotal >= 5 ? 4 : 5) + i * (sheepTotal >= 5 ? 8 : 10), 3);
            }
            Draw.drawDrawable(painter, dropSprite, ImageRepository.getEffect(5),
                21, 171 - (sheepTotal - 1) * (sheepTotal >= 5 ? 4 : 5)
                + (remainingSheep - 1) * (sheepTotal >= 5 ? 8 : 10));
        }

        if (hintSprite != null) {
            Draw.drawDrawable(painter, hintSprite, ImageRepository.getEffect(4), 16, 126);
        }
        Draw.drawNumber(painter, ImageRepository.getNumberImage(5),
            "" + rival.getRemaining(), 13, 127, 3);
        Draw.drawTime(painter, ImageRepository.getNumberImage(5),
            StageTimer.formatTimeLeft(), 2, 100, 20);
        Draw.drawScore(painter, ImageRepository.getNumberImage(2),
            "" + stats.getScore(), 309, 175, 33);
        Draw.drawDrawable(painter, counterSprite, ImageRepository.getEffect(7), 31, 203);
    }

    public final void renderAll(Painter painter) {
        renderHud(painter);
        renderBoard(painter);
        renderRival(painter);
        renderLinks(painter);
    }

    public final void renderLinks(Painter painter) {
        links.draw(painter);
    }

    public final void renderBoard(Painter painter) {
        if (flashTimer > 0) {
            // The board animates for the whole flash, with 48 as the sparkle threshold.
            board.drawAnimated(painter, flashTimer, 48);
        } else {
            board.drawBoard(painter);
        }
    }

    public final void renderRival(Painter painter) {
        rival.drawAll(painter);
        if (flashTimer > 48) {
            Draw.drawDrawable(painter, sparkle, ImageRepository.getEffect(0),
                rival.getPieceX() + 42, rival.getPieceY() + 46);
        }
    }

    public final boolean isPhaseDone() {
        // phase 1 is set when tick finds the board settled and startNextRound() returns false;
        // phase 2 means the rival failed the round.
        return phase == 1;
    }

    public final void handleInput() {
        // Input is ignored once the rival has failed the round.
        if (rival.isFailed()) return;
        if (GameInput.isUpPressed()) board.pressUp();
        else if (GameInput.isDownPressed()) board.pressDown();
        else if (GameInput.isLeftPressed()) board.pressLeft();
        else if (GameInput.isRightPressed()) board.pressRight();
        else if (GameInput.isConfirmPressed()) board.pressSelect();
    }

    /**
     * Starts the stage's next round and returns true, when there is one; tick calls this once each
     * time the board settles.
     */
    public boolean startNextRound() { return false; }

    public final void updateSheepGoal() {
        if (dropSprite != null) {
            if (dropSprite.isDone()) {
                dropSprite = null;
                remainingSheep--;
            } else {
                dropSprite.step();
            }
        }
    }

    public final void updateIntroSprite() {
        if (overlaySprite != null) overlaySprite.step();
    }

    public boolean tick() {
        board.tick();
        rival.update();
        stats.tick();
        links.update();
        counterSprite.step();
        if (flashTimer > 0) {
            if (flashTimer > 48) sparkle.step();
            // At 0 the rival and stats resume, which ends the flash started by beginRound.
            flashTimer--;
            if (flashTimer == 0) {
                rival.setBouncing(true);
                rival.endDeal();
                stats.setPaused(false);
            }
        }
        updateSheepGoal();
        if (hintSprite != null) hintSprite.step();
        if (stats.hasLock()) sheepIcon.step();

        // A failed round takes priority over the settled-board check below.
        if (rival.isFailed()) {
            phase = 2;
            return true;
        }
        if (board.isCleared() && rival.isFinished() && links.isDone() && rival.canAcceptInput()) {
            // The drop animation starts whether or not startNextRound() lets the scene continue.
            dropSprite = new SpriteAnimation(0, 0, ImageRepository.getEffect(5), 1);
            dropSprite.setSpeed(3);
            if (!startNextRound()) {
                phase = 1;
                return true;
            }
        } else if (!board.hasPair() && rival.isFinished()) {
            // A board left without a connectable pair is reshuffled once the rival has thrown
            // everything.
            board.shuffle();
        }
        return false;
    }

    public final void release() {
        // After release, tick and the render methods cannot run, because board, rival and stats
        // are null.
        board = null;
        rival = null;
        stats = null;
        System.gc();
    }
}
