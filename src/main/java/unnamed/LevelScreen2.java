package unnamed;

import game.GameData;
import game.GameInput;

import javax.microedition.lcdui.Graphics;

/**
 * Dialog screen driven by a token script: each token's first character selects an action, and a
 * token matching no command letter is speech text for the current side.
 */
public final class LevelScreen2 extends Screen {

  private String[] script;    // dialog script tokens
  private int ready;          // 0 = loading, 1 = ready
  private int scriptIndex;    // current position in script

  private int leftPortraitId;  // left portrait id ('T' token)
  private int rightPortraitId; // right portrait id ('B' token)

  private boolean scriptDone; // script fully processed
  private boolean pendingAdvance; // waiting for next screen

  private int sideIndex;      // 0 = left speaker, 1 = right speaker
  private TextLabel leftLabel;   // left speaker text
  private TextLabel rightLabel;  // right speaker text

  private int delayTicks;     // delay between messages

  private int leftState;      // 0=idle, 1=enter, 2=exit, 3=talk
  private int rightState;

  private int leftX;          // left dialog x
  private int leftY;          // left dialog y

  private int rightX;         // right dialog x
  private int rightY;         // right dialog y

  private int pendingSound;   // queued sound id (-1 = none)

  private SpriteAnimation leftBox;       // left dialog box animation
  private SpriteAnimation rightBox;      // right dialog box animation
  private SpriteAnimation leftPortrait;  // left portrait animation
  private SpriteAnimation rightPortrait; // right portrait animation
  private SpriteAnimation introSprite;  // intro animation

  private boolean advanceOnRightExit; // set by the 'S' token


  public LevelScreen2() {
    // Soft keys are set both before and after the script loads, so tokens processed in runScript
    // cannot leave a different soft-key state.
    GameData.setSoftKeys(0, 4);

    // Two consecutive values of storyLevel share one stage row, e.g. storyLevel 4 and 5 both read
    // row 2.
    GameData.playerRole = GameData.storyRoles[GameData.storyLevel / 2][0];
    GameData.rivalRole = GameData.storyRoles[GameData.storyLevel / 2][1];
    this.scriptIndex = 0;
    this.leftLabel = this.rightLabel = null;
    this.scriptDone = this.pendingAdvance = false;
    // The script must hold at least one token and no empty tokens, since runScript reads
    // charAt(0) of the first token right away.
    this.script = DialogueScripts.getScript(GameData.storyLevel / 2);
    this.ready = 0;
    // 99 and 193 are the resting y values that the 'N' tokens restore; 'M' moves either side to
    // 146.
    this.leftY = 99;
    this.rightY = 193;
    this.introSprite = new SpriteAnimation(0, 0, ImageRepository.getEffect(10), 1);
    this.introSprite.setPosition(160, 120);
    this.introSprite.setSpeed(3);
    this.pendingSound = -1;

    // Runs commands up to the first speech or 'P' token while the intro is still playing, so
    // portraits and ambient art are loaded before ready becomes 1.
    runScript();

    GameData.setSoftKeys(0, 4);
  }

  /**
   * Loads one group of images per step and always returns false; step 10 also rebinds sprites that
   * still point at images from before the reload.
   */
  public final boolean loadStep(int step) {
    switch (step) {
      case 0:  ImageRepository.releaseMenuCache(); break;
      case 1:  ImageRepository.loadStageImage(); break;
      case 2:  ImageRepository.loadItemImages();     break;
      case 3:  ImageRepository.loadDialogAnimation();     break;
      case 4:  ImageRepository.loadEffects();      break;
      case 5:  ImageRepository.loadEffectDots();      break;
      case 7:  ImageRepository.loadRivalAnimation(); break;
      case 9:  ImageRepository.loadNumberImages();     break;
      case 10:
        ImageRepository.loadGameImages();
        // rebind sprites to the reloaded images
        // The intro sprite is cleared once the intro has finished, and the portraits exist only
        // after a 'T' or 'B' token, so each is null-checked.
        if (this.introSprite != null)
          this.introSprite.bindTo(ImageRepository.getEffect(10));
        if (this.leftPortrait != null)
          this.leftPortrait.bindTo(ImageRepository.getPortrait(this.leftPortraitId));
        if (this.rightPortrait != null)
          this.rightPortrait.bindTo(ImageRepository.getPortrait( this.rightPortraitId));
     
    }
    return false;
  }

  /**
   * Consumes tokens until a speech token or a 'P' token, or until the script runs out. A digit
   * after a command letter is read as charAt(1) - '0', so '7' gives 7, and a two-digit id cannot
   * be expressed.
   */
  private void runScript() {
    boolean keepGoing = true;
    do {
      keepGoing = true;
      if (this.script[this.scriptIndex].charAt(0) == 'A') {
        // The ambient id is also stored in GameData.ambientIndex, which render uses to pick the
        // ambient image.
        GameData.ambientIndex = this.script[this.scriptIndex].charAt(1) - '0';
        ImageRepository.loadAmbient(GameData.ambientIndex);
      } else if (this.script[this.scriptIndex].charAt(0) == 'C') {
        this.leftLabel = this.rightLabel = null;
      } else if (this.script[this.scriptIndex].charAt(0) == 'T') {
        this.leftPortraitId = this.script[this.scriptIndex].charAt(1) - '0';
        ImageRepository.loadPortrait( leftPortraitId);
        this.leftPortrait = new SpriteAnimation( 0, 0, ImageRepository.getPortrait(this.leftPortraitId), 2);
        this.leftPortrait.setSpeed(2);
      } else if (this.script[this.scriptIndex].charAt(0) == 'B') {
        this.rightPortraitId = this.script[this.scriptIndex].charAt(1) - '0';
        ImageRepository.loadPortrait( this.rightPortraitId);
        this.rightPortrait = new SpriteAnimation( 0, 0, ImageRepository.getPortrait(this.rightPortraitId), 2);
        this.rightPortrait.setSpeed(2);
      } else if (this.script[this.scriptIndex].charAt(0) == 'E') {
        if (this.script[this.scriptIndex].charAt(1) - '0' == 0) {
          this.leftState = 1;
          // The left box enters from x 429 and moves 10 per tick until x is 279 or less, which
          // takes 15 ticks; the right box enters from -109 to 41, also 15 ticks.
          this.leftX = 429;

          this.leftBox = new SpriteAnimation(0, 0, ImageRepository.getDialogAnimation(0), 0);
        } else {
          this.rightState = 1;
          this.rightX = -109;
          this.rightBox = new SpriteAnimation(0, 1, ImageRepository.getDialogAnimation(0), 0);
        }
      } else if (this.script[this.scriptIndex].charAt(0) == 'M') {
        if (this.script[this.scriptIndex].charAt(1) - '0' == 0) {
          this.leftY = 146;
        } else {
          this.rightY = 146;
        }
      } else if (this.script[this.scriptIndex].charAt(0) == 'N') {
        if (this.script[this.scriptIndex].charAt(1) - '0' == 0) {
          this.leftY = 99;
        } else {
          this.rightY = 193;
        }
      } else if (this.script[this.scriptIndex].charAt(0) == 'L') {
        if (this.script[this.scriptIndex].charAt(1) - '0' == 0) {
          this.leftState = 2;
          this.leftBox = null;
        } else {
          this.rightState = 2;
          this.rightBox = null;
        }
      } else if (this.script[this.scriptIndex].charAt(0) == '0') {
        this.sideIndex = 0;
      } else if (this.script[this.scriptIndex].charAt(0) == '1') {
        this.sideIndex = 1;
      } else if (this.script[this.scriptIndex].charAt(0) == 'P') {
        // 'P' stops this batch without showing text, so the next batch waits for a key press or
        // for a panel to finish leaving.
        keepGoing = false;
      } else if (this.script[this.scriptIndex].charAt(0) == 'S') {
        this.advanceOnRightExit = true;
      } else if (this.script[this.scriptIndex].charAt(0) == 'G') {
        // Only queued here; update plays it on the next tick, after input handling.
        this.pendingSound = Audio.MUSIC_TALK + this.script[this.scriptIndex].charAt(1) - '0';
      } else {
        keepGoing = false;
        if (this.sideIndex == 0) {
          this.leftLabel = new TextLabel(this.script[this.scriptIndex], 108);
        } else {
          this.rightLabel = new TextLabel(this.script[this.scriptIndex], 108);
        }
      }
      // Reaching the end sets scriptDone and returns even when the last token asked to keep going,
      // so later advances set pendingAdvance.
      this.scriptIndex++;
      if (this.scriptIndex == this.script.length) {
        this.scriptDone = true;
        return;
      }
    } while (keepGoing);
  }

  /**
   * Returns true when the screen should end, either because the right key set exitCode to 2 or
   * because the script is finished and was advanced.
   */
  public final boolean update() {

    // A press first completes any partly shown text, left before right, and only then advances.
    // Advancing needs the intro to have ended and no delay pending.
    if (GameInput.isConfirmPressed()) {
      if (this.leftLabel != null
          && !this.leftLabel.isFinished()) {
        this.leftLabel.finish();
      } else if (this.rightLabel != null
          && !this.rightLabel.isFinished()) {
        this.rightLabel.finish();
      } else if (this.delayTicks == 0
          && this.ready != 0) {
        if (!this.scriptDone) {
          runScript();
        } else {
          this.pendingAdvance = true;
        }
      }
    } else if (GameInput.isBackPressed()) {
      this.exitCode = 2;
    }

    if (pendingSound != -1) {
      Audio.play(this.pendingSound);
      this.pendingSound = -1;
    }

    if (this.delayTicks > 0) {
      this.delayTicks--;
      if (this.delayTicks == 0) {
        runScript();
      }
    }
    if (this.introSprite != null) {
      this.introSprite.step();
      // When the intro ends, the first script batch runs 15 ticks later, through the delay
      // countdown above.
      if (this.introSprite.isDone()) {
        this.delayTicks = 15;
        this.ready = 1;
        this.introSprite = null;
      }
    }
    if (this.leftBox != null) {
      this.leftBox.step();
      // Text types out only after the box animation has finished and the slide-in has reached
      // state 3. The portrait animates only while characters are still appearing, and it must
      // exist because an 'E' token on that side was preceded by a 'T' or 'B'.
      if (this.leftLabel != null && this.leftBox.isDone() && this.leftState == 3) {
        this.leftLabel.advance();
        if (!this.leftLabel.isFinished()) {
          this.leftPortrait.step();
        }
      }
    }
    if (this.rightBox != null) {
      this.rightBox.step();
      if (this.rightLabel != null && this.rightBox.isDone() && this.rightState == 3) {
        this.rightLabel.advance();
        if (!this.rightLabel.isFinished()) {
          this.rightPortrait.step();
        }
      }
    }
    if (this.leftState == 1) {
      this.leftX -= 10;
      if (this.leftX <= 279) {
        this.leftState = 3;
      }
    }
    if (rightState != 1) {
    } else {
      this.rightX += 10;
      if (this.rightX >= 41) {
        this.rightState = 3;
      }
    }
    // The right panel is processed before the left, so when both leave on the same tick the
    // advance can come from either branch, depending on advanceOnRightExit.
    if (this.rightState == 2) {
      if (this.rightBox != null) {
        this.rightBox.step();
      }
      this.rightX -= 10;
      if (this.rightX <= -109) {
        this.rightState = 0;
        // With 'S' set, the right panel's exit triggers the next batch; without 'S', the left
        // panel's exit does. Each requires the other side to be idle.
        if (this.leftState == 0 && this.advanceOnRightExit) {
          if (!scriptDone) {
            runScript();
          } else {
            pendingAdvance = true;
          }
        }
      }
    }
    if (this.leftState == 2) {
      this.leftX += 10;
      if (this.leftX >= 429) {
        this.leftState = 0;
        if (this.rightState == 0 && !this.advanceOnRightExit) {
          if (!scriptDone) {
            runScript();
          } else {
            pendingAdvance = true;
          }
        }
      }
    }


    if (exitCode == 2 || pendingAdvance) { return true; }
    return false;
  }

  public final void render(Painter g) {
    Draw.drawImage(g, ImageRepository.getGameImage(1), 0, 0, 20);
    Draw.drawImage(g, ImageRepository.getAmbientImage(GameData.ambientIndex), 40, 0, 20);
    


    Draw.drawImage(g, ImageRepository.getGameImage(3), 40, 240, Graphics.LEFT | Graphics.BOTTOM);
    Draw.drawImage(g, ImageRepository.getGameImage(2), 320, 0, Graphics.RIGHT | Graphics.TOP);

    GameData.drawSoftKeys(g);

    // While loading, only the stage number and the intro effect are drawn; no panels are shown.
    if (this.ready == 0) {
      Draw.drawImage(g, ImageRepository.getStageNumImage((GameData.storyLevel / 2)), 160, 120, 3);
      Draw.drawDrawableFull(g, this.introSprite, ImageRepository.getEffect(10));
    } else {
      if (this.leftBox != null) {
        Draw.drawDrawable(g, leftBox, ImageRepository.getDialogAnimation( 0), 160, leftY);
        if ((this.leftLabel != null) && (this.leftState == 3)
            && this.leftBox.isDone()) {
          // Text sits 18 px above the box y, at x 62 on the left and 156 on the right, in the same
          // colour on both sides.
          Draw.drawTextLines( g, 0x987b4a, this.leftLabel.getVisibleLines(), 62,
              this.leftY - 18, 6);
        }
      }
      if (this.rightBox != null) {
        Draw.drawDrawable(g, this.rightBox, ImageRepository.getDialogAnimation( 0), 160, this.rightY);
        if (this.rightLabel != null && this.rightState == 3 && this.rightBox.isDone()) {
          Draw.drawTextLines( g, 0x987b4a, this.rightLabel.getVisibleLines(), 156,
              this.rightY - 18, 6);
        }
      }
      // Portraits are drawn in every non-idle state, including entering and leaving, at 34 px
      // below the box y.
      if (this.leftState != 0) {
        Draw.drawDrawable(g, this.leftPortrait, ImageRepository.getPortrait( this.leftPortraitId), this.leftX, this.leftY + 34);
      }
      if (this.rightState != 0) {
        Draw.drawDrawable(g, this.rightPortrait, ImageRepository.getPortrait( this.rightPortraitId),
            this.rightX, this.rightY + 34);
      }
    }
  }

  /**
   * Stops audio before switching; GameData.tutorialSeen chooses between the two following
   * screens.
   */
  public final Screen nextScreen() {
    Audio.stop();
    if (GameData.tutorialSeen) {
      return new LevelScreen();
    }
    else {
      return new TutorialFrame();
    }
  }
}
