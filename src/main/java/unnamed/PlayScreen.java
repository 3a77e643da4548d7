package unnamed;

import game.GameData;
import game.ServiceRegistry;

import javax.microedition.lcdui.Graphics;

/**
 * Rival sprite entity whose menu states drive its animation: 2 stats, 4 auto-play, 5 pause, 6
 * main, 7 transition to 3, 8 restart.
 */
public final class PlayScreen extends Entity {

  private SpriteAnimation menuSprite; // menu animation sprite
  private SpriteAnimation finishSprite; // finish effect sprite
  private int menuState; // current menu state
  private int lastState; // previous state (for restore)
  private boolean autoPlay; // auto-play mode flag
  private int idleTicks; // remaining picks with fixed weights
  private boolean restartRequested; // restart confirmation mode
  private int offsetX; // movement offset X
  private int offsetY; // movement offset Y
  private boolean fadingIn; // fade-in effect active
  private int fadeAlpha; // fade counter
  private boolean fadeDone; // fade-in completed
  private boolean stateChanged; // force state reset


  public PlayScreen(PairBoard host) {
    super(host);
    this.pieceWidth = 64;
    this.pieceHeight = 64;
    this.autoPlay = false;
    this.visible = true;
    this.menuState = -1;
    // The first 3 calls to chooseOutcome use fixed 50/50 weights.
    this.idleTicks = 3;

    // menuState starts at -1, so state 0 counts as a change and menuSprite is created before the
    // position is set.
    setMenuState(0);
    this.menuSprite.setPosition(this.pieceX + 24, this.baseY + 74);
  }

  // Rebinds the menu animation to the rival animation image.
  public final void updateMenuImage() {
    this.menuSprite.bindTo(ImageRepository.getRivalAnimation());
  }

  // Clears temporary state flags.
  public final void reset() {
    super.reset();
    this.fadingIn = this.fadeDone = this.stateChanged = false;
  }

  // Sets global movement offset.
  public final void setOffset(int x, int y) {
    this.offsetX = x;
    this.offsetY = y;
  }

  // Moves item with global offset.
  public final void setSpeed(int dx, int dy) {
    super.setSpeed(dx + this.offsetX, dy + this.offsetY);
  }

  public final void setMenuState(int state) {
    // Re-entering the same state rebuilds the sprite only when stateChanged is set, as pauseGame
    // does.
    if (state != this.menuState || this.stateChanged) {
      this.stateChanged = false;

      if (state == 8) {
        this.menuSprite = new SpriteAnimation(0, state,
            ImageRepository.getRivalAnimation(), 0);
      } else {
        this.menuSprite = new SpriteAnimation(0, state,
            ImageRepository.getRivalAnimation(), 2);
      }

      this.menuSprite.setPosition(this.pieceX + 24, this.baseY + 74);
      this.menuState = state;

      // Interactive state
      if ((state == 4) || (state == 5) || (state == 2)) {
        this.allowMove = false;
      } else {
        this.allowMove = true;
      }

      if (state == 7) {
        this.menuSprite.setSpeed(3);
        return;
      } else {
        this.menuSprite.setSpeed(6);
        return;
      }
    }
  }

  // Returns the current state progress.
  public final int getProgress() {
    if (this.piece == null) {
      return -1;
    }
    return this.piece.getIndexX();
  }

  // Returns the maximum progress value.
  public final int getMaxProgress() {
    if (this.piece == null) {
      return -1;
    }
    return this.piece.getIndexY();
  }

  // Selects cell at given position.
  public final void selectItem(int col, int row) {
    if (this.piece == null) {
      return;
    }

    this.piece.setIndexX(col);
    this.piece.setIndexY(row);
    if (this.previousCell != null) {
      this.previousCell.setMatched(false);
    }

    this.previousCell = this.map.getTile(col, row);
    // A tile that is not cleared is marked and sets stuck, which advance later uses to
    // start the countdown.
    if (!this.map.getTile(col, row).isEmpty()) {
      this.previousCell.setMatched(true);
      this.stuck = true;
      Audio.play(Audio.alertSound);
    }

    this.targetX = this.map.getXOf(col);
    this.targetY = this.map.getYOf(row);
  }

  // Shows statistics panel state.
  public final void showStats() {
    setMenuState(2);
  }

  // Requests a restart operation.
  public final void requestRestart() {
    this.restartRequested = true;
    setMenuState(8);
  }

  // Returns to main menu state.
  public final void showMain() {
    setMenuState(6);
  }

  // Returns to title/intro state.
  public final void showTitle() {
    setMenuState(0);
  }

  // Cancels restart request.
  public final void cancelRestart() {
    this.restartRequested = false;
    setMenuState(6);
  }

  // Returns true if input is allowed.
  public final boolean canAcceptInput() {
    return (this.menuState != 2) && (this.menuState != 5);
  }

  // Enables/disables auto-play mode.
  public final void setAutoPlay(boolean flag) {
    this.autoPlay = flag;
  }

  // Returns whether this entity is finished.
  public final boolean advance() {
    boolean result = super.advance();

    if (this.stuck) {
      // 439 / 40 = 10 is the displayed start value, and the countdown decrements it by one per
      // tick.
      this.fadeAlpha = 439;
      this.fadingIn = true;
      Audio.play(Audio.alertSound);
    }

    return result;
  }

  // Returns current difficulty level.
  public final int getDifficulty() {
    return this.dx;
  }

  // Returns fadeAlpha / 40 while fading, otherwise 255.
  public final int getFadeLevel() {
    if (this.fadingIn) {
      return this.fadeAlpha / 40;
    } else {
      return 0xFF;
    }
  }

  // Sets fade-in amount.
  public final void setFadeAmount(int amount) {
    this.fadingIn = true;
    // Each amount unit is worth 40 countdown steps, so getFadeLevel returns amount again: 3 * 40 /
    // 40 = 3.
    this.fadeAlpha = amount * 40;

    if (amount == 0) {
      this.fadeDone = true;
    }
  }

  // Picks a value: 0 when done, 2 while fading, otherwise a weighted random choice.
  public final int chooseOutcome() {
    if (this.fadeDone) {
      return 0;
    }

    // Fade-in mode
    if (this.fadingIn) {
      return 2;
    }
    // First picks use fixed weights
    if (this.idleTicks > 0) {
      this.idleTicks--;
      return Paths.pick(0, 2, 1, 0, 50, 50);
    }
    // Weights depend on the board's count
    int level = this.map.getCount();
    int i = 0;
    do {
      // tileThresholds must be in descending order: the first threshold that count meets selects its
      // weights, and if none match the result is 0.
      if (i >= GameData.tileThresholds.length) {
        break;
      }
      if (level >= GameData.tileThresholds[i]) {
        return Paths.pick(0, 2, 1, GameData.throwWeights[i][0],
            GameData.throwWeights[i][1], GameData.throwWeights[i][2]);
      }
      i++;
    } while (true);
    return 0;
  }

  // Advances the animation frame.
  public final void dropPiece() {
    this.tickCount++;
    // The hold ends on frame 7; piece must not be null here.
    if (this.tickCount == 7) {
      this.waiting = false;
    }

    this.piece.setPos(this.targetX, this.baseY + this.dropOffset);
  }

  // Draws the cell's bone image or the finish effect.
  public final void draw(Painter g) {
    if (!visible) {
      return;
    }

    if (failed) {
      Draw.drawDrawable(g, finishSprite, ImageRepository.getEffect(6), piece.centerX(), piece.centerY());
      return;
    }

    if (menuState == 6 && piece != null) {
      g.drawImage(ImageRepository.getLargeBone(piece.getPattern()), piece.getPosX() + 21,
          piece.getPosY() - 65, 0);
      return;
    }

    if (moving || waiting) {
      g.drawImage(ImageRepository.getLargeBone(piece.getPattern()), piece.centerX(),
          piece.centerY(), Graphics.HCENTER | Graphics.VCENTER);
    }
  }


  // Moves to pause state.
  public final void pauseGame() {
    if ((this.menuState != 5) && (this.menuState != 4) && (this.menuState != 2)) {
      this.lastState = this.menuState;
    }

    // lastState is saved only from non-overlay states, so pausing twice cannot overwrite it with
    // 5.
    setMenuState(5);
    this.stateChanged = true;
  }

  // Steps the sprites only.
  public final void releaseSprites() {
    this.menuSprite.step();
    if (this.finishSprite != null) {
      this.finishSprite.step();
    }
  }

  public final void update() {
    super.update();

    // Update animation
    this.menuSprite.step();
    this.menuSprite.setPosition(this.pieceX + 24, this.baseY + 74);

    // Play fade-in transition
    if (this.fadingIn) {
      // previousCell must be set through selectItem before fading starts. Clearing the tile stops
      // the countdown and plays the clear sound.
      if (this.previousCell.isEmpty()) {
        this.fadingIn = false;
        this.fadeDone = false;
        Audio.play(Audio.clearSound);
      } else if ((this.fadeAlpha > 0) && this.bouncing && this.allowMove) {
        this.fadeAlpha--;

        // Reaching 39 means the displayed value has just dropped to 0, so fadeDone is set and
        // chooseOutcome returns 0.
        if (this.fadeAlpha == 39) {
          this.fadeDone = true;
        }
      }
    }

    // Show the finish effect, once
    if (this.failed && this.finishSprite == null) {
      ServiceRegistry.getCursor().reset();
      ServiceRegistry.getBoard().hideHints(true);
      this.finishSprite = new SpriteAnimation(0, 0, ImageRepository
          .getEffect(6), 0);
      ServiceRegistry.getGameScreen().setState(1);
    }

    // Choose the next menu state
    if (this.failed) {
      setMenuState(0);
    } else if (this.restartRequested) {
      setMenuState(8);
    } else if (!this.restartRequested && (this.menuState == 8)) {
      setMenuState(6);
    } else if ((this.menuState == 5) && this.menuSprite.isDone()) {
      if (this.autoPlay) {
        setMenuState(4);
      } else {
        setMenuState(2);
      }
    }
    else if ((this.menuState != 4) && (this.menuState != 5) && this.autoPlay) {
      if ((this.menuState != 5) && (this.menuState != 4) && (this.menuState != 2)) {
        this.lastState = this.menuState;
      }
      setMenuState(4);
    } else if ((this.menuState == 4) && !this.autoPlay) {
      // Restoring into 7 would replay the transition, so 3 is restored instead.
      if (this.lastState == 7) {
        this.lastState = 3;
      }
      setMenuState(this.lastState);
    } else if ((this.menuState == 2) && this.menuSprite.isDone()) {
      if (this.lastState == 7) {
        this.lastState = 3;
      }
      setMenuState(this.lastState);
    } else if ((this.moving || this.waiting) && (this.menuState == 6)) {
      setMenuState(7);
    } else if ((this.menuState == 7) && this.menuSprite.isDone()) {
      setMenuState(3);
    } else if (!this.moving && !this.waiting && !this.failed && (this.menuState == 3)) {
      setMenuState(6);
    } else if (!this.finished && (this.menuState == 1)) {
      setMenuState(6);
    } else if (this.finished
               && !this.failed
               && !this.restartRequested
               && !this.autoPlay
               && (this.menuState != 5)
               && (this.menuState != 2)) {
      setMenuState(1);
    }
  }

  public final void drawAll(Painter g) {

    Draw.drawDrawable(g, menuSprite, ImageRepository.getRivalAnimation(), menuSprite.getX(),
        menuSprite.getY() + 1);

    if (((menuState == 4) || (menuState == 5)) && !moving) {
      
    }
    else {
      draw(g);
    }

    if (fadingIn && !failed) {
      Draw.drawNumber(g, ImageRepository.getNumberImage(3), new StringBuffer().append(
          "").append(fadeAlpha / 40).toString(), 160, 40, 3);
    }
  }
}
