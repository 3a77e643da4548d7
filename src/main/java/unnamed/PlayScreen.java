package unnamed;

import game.GameData;
import game.ServiceRegistry;

import javax.microedition.lcdui.Graphics;

/**
 * The rival: an Entity whose poses drive its animation: 1 out of pieces, 2 defeated, 4 stunned,
 * 5 hit, 6 holding a piece, 7 throwing (then 3), 8 dealing the board.
 */
public final class PlayScreen extends Entity {

  private SpriteAnimation poseSprite; // pose animation sprite
  private SpriteAnimation finishSprite; // finish effect sprite
  private int pose; // current pose
  private int lastPose; // previous pose (for restore)
  private boolean stunned; // knocked out while its HP is spent
  private int openingPicks; // remaining picks with fixed weights
  private boolean dealing; // dealing the board at a round's start
  private int speedUpX; // added to the sweep speed
  private int speedUpY; // added to the drop speed
  private boolean countingDown; // countdown to a throw onto a tile running
  private int countdown; // countdown ticks
  private boolean countdownOver; // countdown ran out
  private boolean poseChanged; // force a pose reset


  public PlayScreen(PairBoard board) {
    super(board);
    this.pieceWidth = 64;
    this.pieceHeight = 64;
    this.stunned = false;
    this.visible = true;
    this.pose = -1;
    // The first 3 calls to chooseOutcome use fixed 50/50 weights.
    this.openingPicks = 3;

    // pose starts at -1, so pose 0 counts as a change and poseSprite is created before the
    // position is set.
    setPose(0);
    this.poseSprite.setPosition(this.pieceX + 24, this.baseY + 74);
  }

  // Rebinds the pose animation to the rival animation image.
  public final void rebindSprite() {
    this.poseSprite.bindTo(ImageRepository.getRivalAnimation());
  }

  // Clears temporary state flags.
  public final void reset() {
    super.reset();
    this.countingDown = this.countdownOver = this.poseChanged = false;
  }

  // Sets the speed-up added to every speed set later.
  public final void setSpeedUp(int x, int y) {
    this.speedUpX = x;
    this.speedUpY = y;
  }

  // Sets the speeds plus the speed-up.
  public final void setSpeed(int speed, int dropSpeed) {
    super.setSpeed(speed + this.speedUpX, dropSpeed + this.speedUpY);
  }

  public final void setPose(int newPose) {
    // Re-entering the same pose rebuilds the sprite only when poseChanged is set, as showHit
    // does.
    if (newPose != this.pose || this.poseChanged) {
      this.poseChanged = false;

      if (newPose == 8) {
        this.poseSprite = new SpriteAnimation(0, newPose,
            ImageRepository.getRivalAnimation(), 0);
      } else {
        this.poseSprite = new SpriteAnimation(0, newPose,
            ImageRepository.getRivalAnimation(), 2);
      }

      this.poseSprite.setPosition(this.pieceX + 24, this.baseY + 74);
      this.pose = newPose;

      // The rival stops sweeping while stunned, hit or defeated
      if ((newPose == 4) || (newPose == 5) || (newPose == 2)) {
        this.allowMove = false;
      } else {
        this.allowMove = true;
      }

      if (newPose == 7) {
        this.poseSprite.setSpeed(3);
        return;
      } else {
        this.poseSprite.setSpeed(6);
        return;
      }
    }
  }

  // Returns the x index of the piece's target cell, -1 without a piece.
  public final int getPieceIndexX() {
    if (this.piece == null) {
      return -1;
    }
    return this.piece.getIndexX();
  }

  // Returns the y index of the piece's target cell, -1 without a piece.
  public final int getPieceIndexY() {
    if (this.piece == null) {
      return -1;
    }
    return this.piece.getIndexY();
  }

  // Aims the piece at the cell.
  public final void aimAt(int col, int row) {
    if (this.piece == null) {
      return;
    }

    this.piece.setIndexX(col);
    this.piece.setIndexY(row);
    if (this.previousCell != null) {
      this.previousCell.setTargeted(false);
    }

    this.previousCell = this.board.getTile(col, row);
    // A tile that is not cleared is marked and sets stuck, which advance later uses to
    // start the countdown.
    if (!this.board.getTile(col, row).isEmpty()) {
      this.previousCell.setTargeted(true);
      this.stuck = true;
      Audio.play(Audio.SOUND_ALERT);
    }

    this.targetX = this.board.getXOf(col);
    this.targetY = this.board.getYOf(row);
  }

  // Shows the defeated pose.
  public final void showDefeated() {
    setPose(2);
  }

  // Shows the dealing pose until endDeal.
  public final void startDeal() {
    this.dealing = true;
    setPose(8);
  }

  // Shows pose 6, which holds the piece above the board.
  public final void showMain() {
    setPose(6);
  }

  // Shows pose 0.
  public final void showTitle() {
    setPose(0);
  }

  // Ends the dealing pose.
  public final void endDeal() {
    this.dealing = false;
    setPose(6);
  }

  // Returns false while the rival is hit or defeated.
  public final boolean canAcceptInput() {
    return (this.pose != 2) && (this.pose != 5);
  }

  // Stuns the rival or ends the stun.
  public final void setStunned(boolean stunned) {
    this.stunned = stunned;
  }

  // Aims the next piece; a throw onto a tile starts the countdown.
  public final boolean advance() {
    boolean result = super.advance();

    if (this.stuck) {
      // 439 / 40 = 10 is the displayed start value, and the countdown decrements it by one per
      // tick.
      this.countdown = 439;
      this.countingDown = true;
      Audio.play(Audio.SOUND_ALERT);
    }

    return result;
  }

  // Returns the sweep speed.
  public final int getSpeed() {
    return this.dx;
  }

  // Returns countdown / 40 while counting down, otherwise 255.
  public final int getCountdown() {
    if (this.countingDown) {
      return this.countdown / 40;
    } else {
      return 0xFF;
    }
  }

  // Starts the countdown at the displayed value.
  public final void setCountdown(int amount) {
    this.countingDown = true;
    // Each amount unit is worth 40 countdown steps, so getCountdown returns amount again: 3 * 40 /
    // 40 = 3.
    this.countdown = amount * 40;

    if (amount == 0) {
      this.countdownOver = true;
    }
  }

  // Picks a value: 0 when the countdown ran out, 2 while it runs, otherwise a weighted random
  // choice.
  public final int chooseOutcome() {
    if (this.countdownOver) {
      return 0;
    }

    // Countdown running
    if (this.countingDown) {
      return 2;
    }
    // First picks use fixed weights
    if (this.openingPicks > 0) {
      this.openingPicks--;
      return Paths.pick(0, 2, 1, 0, 50, 50);
    }
    // Weights depend on the board's count
    int count = this.board.getCount();
    int i = 0;
    do {
      // tileThresholds must be in descending order: the first threshold that count meets selects
      // its weights, and if none match the result is 0.
      if (i >= GameData.tileThresholds.length) {
        break;
      }
      if (count >= GameData.tileThresholds[i]) {
        return Paths.pick(0, 2, 1, GameData.throwWeights[i][0],
            GameData.throwWeights[i][1], GameData.throwWeights[i][2]);
      }
      i++;
    } while (true);
    return 0;
  }

  // Advances the animation frame.
  public final void holdPiece() {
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

    if (pose == 6 && piece != null) {
      g.drawImage(ImageRepository.getLargeBone(piece.getPattern()), piece.getPosX() + 21,
          piece.getPosY() - 65, 0);
      return;
    }

    if (moving || waiting) {
      g.drawImage(ImageRepository.getLargeBone(piece.getPattern()), piece.centerX(),
          piece.centerY(), Graphics.HCENTER | Graphics.VCENTER);
    }
  }


  // Shows the hit pose.
  public final void showHit() {
    if ((this.pose != 5) && (this.pose != 4) && (this.pose != 2)) {
      this.lastPose = this.pose;
    }

    // lastPose is saved only from poses that return, so a second hit cannot overwrite it with 5.
    setPose(5);
    this.poseChanged = true;
  }

  // Steps the sprites only.
  public final void stepSprites() {
    this.poseSprite.step();
    if (this.finishSprite != null) {
      this.finishSprite.step();
    }
  }

  public final void update() {
    super.update();

    // Update animation
    this.poseSprite.step();
    this.poseSprite.setPosition(this.pieceX + 24, this.baseY + 74);

    // Run the countdown
    if (this.countingDown) {
      // previousCell must be set through aimAt before counting starts. Clearing the tile stops
      // the countdown and plays the clear sound.
      if (this.previousCell.isEmpty()) {
        this.countingDown = false;
        this.countdownOver = false;
        Audio.play(Audio.SOUND_CLEAR);
      } else if ((this.countdown > 0) && this.bouncing && this.allowMove) {
        this.countdown--;

        // Reaching 39 means the displayed value has just dropped to 0, so countdownOver is set and
        // chooseOutcome returns 0.
        if (this.countdown == 39) {
          this.countdownOver = true;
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

    // Choose the next pose
    if (this.failed) {
      setPose(0);
    } else if (this.dealing) {
      setPose(8);
    } else if (!this.dealing && (this.pose == 8)) {
      setPose(6);
    } else if ((this.pose == 5) && this.poseSprite.isDone()) {
      if (this.stunned) {
        setPose(4);
      } else {
        setPose(2);
      }
    }
    else if ((this.pose != 4) && (this.pose != 5) && this.stunned) {
      if ((this.pose != 5) && (this.pose != 4) && (this.pose != 2)) {
        this.lastPose = this.pose;
      }
      setPose(4);
    } else if ((this.pose == 4) && !this.stunned) {
      // Restoring into 7 would replay the transition, so 3 is restored instead.
      if (this.lastPose == 7) {
        this.lastPose = 3;
      }
      setPose(this.lastPose);
    } else if ((this.pose == 2) && this.poseSprite.isDone()) {
      if (this.lastPose == 7) {
        this.lastPose = 3;
      }
      setPose(this.lastPose);
    } else if ((this.moving || this.waiting) && (this.pose == 6)) {
      setPose(7);
    } else if ((this.pose == 7) && this.poseSprite.isDone()) {
      setPose(3);
    } else if (!this.moving && !this.waiting && !this.failed && (this.pose == 3)) {
      setPose(6);
    } else if (!this.finished && (this.pose == 1)) {
      setPose(6);
    } else if (this.finished
               && !this.failed
               && !this.dealing
               && !this.stunned
               && (this.pose != 5)
               && (this.pose != 2)) {
      setPose(1);
    }
  }

  public final void drawAll(Painter g) {

    Draw.drawDrawable(g, poseSprite, ImageRepository.getRivalAnimation(), poseSprite.getX(),
        poseSprite.getY() + 1);

    if (((pose == 4) || (pose == 5)) && !moving) {
      
    }
    else {
      draw(g);
    }

    if (countingDown && !failed) {
      Draw.drawNumber(g, ImageRepository.getNumberImage(3), new StringBuffer().append(
          "").append(countdown / 40).toString(), 160, 40, 3);
    }
  }
}
