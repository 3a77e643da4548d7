/*
 * Runs one match-the-tiles stage as a numbered state machine. The states cover the countdown, the
 * intro animation, play, the pause menu, help text, the item picker, targeting, the win tally,
 * game over, combo-word pop-ups, the story ending and the credits. setState sets each state's
 * timer, overlay animation and soft-key labels. update first handles input for the current state,
 * or passes it to an open dialog, then advances timers and animations; it returns true once
 * nextScreen is non-zero, and nextScreen() then releases the view and builds the following screen.
 * render draws the shared frame and then the current state's picture, while rival, board, stats
 * and cursor are reached through ServiceRegistry and the rest through GameData and StageTimer.
 */
package unnamed;

import game.GameData;
import game.GameInput;
import game.SaveData;
import game.ServiceRegistry;

public abstract class GameScreen extends Screen {
   /**
    * Frames the right arrow stays highlighted after a press: 8 in the pause menu and 5 in the item
    * picker, counted down each frame by update.
    */
   private int rightArrowTimer;
   /**
    * Grand total worked out once on entering state 4 and shown as the last row of the tally.
    */
   protected int totalScore;
   /**
    * Item confirmed in the picker, or -1 until one is confirmed; item 0 goes straight to the use
    * animation, while any other item passes through targeting first.
    */
   private int chosenIndex;
   /**
    * Yes/no dialog from the pause menu; while it is non-null, the input phase of update goes only
    * to the dialog.
    */
   private HelpScreen dialog;
   private SpriteAnimation wordSprite;
   /**
    * Index into pendingWords of the word now being animated in state 15.
    */
   private int wordSlot;
   /**
    * Frames left in the waiting state 19 before resumeState is entered.
    */
   private int transitionTimer;
   /**
    * When true, the avatar is drawn already in place in state 15 instead of sliding in.
    */
   private boolean avatarInPlace;
   /**
    * Animation drawn over the board. setState and update replace it, and it is null in state 5, so
    * only the states that create it may step or draw it.
    */
   protected SpriteAnimation overlay;
   /**
    * Two queued combo words, with 0 meaning an empty slot; filled by showWord and emptied at the
    * end of state 15.
    */
   private int[] pendingWords;
   private TextLabel storyPanel;
   /**
    * Frame counter whose meaning depends on the state: a delay, an animation phase, a tally reveal
    * or the credits scroll.
    */
   private int timer;
   /**
    * Index into both GameData.storyLines and the ending images.
    */
   private int storyPage;
   /**
    * Pause-menu row from 0 to 4, wrapping at both ends; row 0 is the volume row.
    */
   private int menuCursor;
   /**
    * State whose picture stays on screen while waiting in state 19.
    */
   private int previousState;
   /**
    * Whether the power bar, scaled to 100, reaches the cost of the selected item; rechecked
    * whenever the selection changes.
    */
   private boolean canSelect;
   private TextPanel infoPanel;
   /**
    * Row confirmed in the pause menu; reset to -1 each time the menu opens.
    */
   private int menuChoice;
   /**
    * Frames the left arrow stays highlighted after a press, set and counted like rightArrowTimer.
    */
   private int leftArrowTimer;
   /**
    * State that setState enters when the state-19 wait runs out.
    */
   private int resumeState;
   protected BaseScene view;
   /**
    * Current state number, from 0 to 19; it chooses both the input handling and the drawing.
    */
   private int state;
   /**
    * One scrolling notice per item, indexed 0 to 4 like selectedIndex.
    */
   private Notice[] itemNotices;
   private boolean introPlayed;
   /**
    * 0 keeps this screen running. 1 leads to the main menu, 2 to the volume screen, 3 to the level
    * screen and 4 to the rank screen; any other non-zero value leads to the main menu.
    */
   protected int nextScreen;
   /**
    * Total frames of the credits roll; render compares timer against it to place the text.
    */
   private int scrollLimit;
   /**
    * Item highlighted in the picker, from 0 to 4 and wrapping at both ends.
    */
   private int selectedIndex;
   /**
    * Credits text already wrapped into lines for drawing.
    */
   private String[] credits;
   /**
    * When true, leaving the credits goes to the rank screen and clears the flag; otherwise it goes
    * to the volume screen.
    */
   protected boolean fromEnding;

   /**
    * Resets the stage timer and registers this screen with ServiceRegistry, then enters the
    * opening state. setState runs before createView, so the opening states 0 and 17 must not touch
    * view; they only build the overlay.
    */
   public GameScreen() {
      StageTimer.reset();
      ServiceRegistry.setGameScreen(this);
      // In story mode (gameMode 0) the screen opens in state 17 (the countdown with the number
      // drawn) and later moves to state 0; otherwise it starts at state 0.
      if (GameData.gameMode == 0) {
         this.setState(17);
      } else {
         this.setState(0);
      }

      ImageRepository.releasePortraitCache();
      Audio.play(Audio.MUSIC_STAGE);
      this.createView();
      // Five notices built from the item descriptions, matching the five items the picker cycles
      // through.
      this.itemNotices = new Notice[5];

      for (int i = 0; i < 5; i++) {
         this.itemNotices[i] = new Notice(GameData.itemDescriptions[i], 100, 2);
      }

      // Both word slots start at 0, that is empty.
      this.pendingWords = new int[2];
   }

   /**
    * Picks the scene for the mode: GameScene in story mode, StageOne otherwise. The method is not
    * final, so a subclass may supply another scene.
    */
   public void createView() {
      if (GameData.gameMode == 0) {
         this.view = new GameScene();
      } else {
         this.view = new StageOne();
      }
   }

   /**
    * Does one step of staged loading: each handled step loads or releases a single group of
    * images, and steps with no work do nothing. Every step, handled or not, returns false.
    */
   public final boolean loadStep(int step) {
      switch (step) {
         case 0:
            ImageRepository.releaseMenuCache();
            return false;
         case 1:
         case 3:
         case 8:
         case 11:
         default:
            return false;
         case 2:
            ImageRepository.loadItemImages();
            return false;
         case 4:
            ImageRepository.loadEffects();
            return false;
         case 5:
            ImageRepository.loadEffectDots();
            return false;
         case 7:
            ImageRepository.loadRivalAnimation();
            return false;
         case 9:
            ImageRepository.loadNumberImages();
            return false;
         case 10:
            ImageRepository.loadGameImages();
            // Rebinds the overlay built by the opening setState to the effect sheet that state
            // used: sheet 10 for the story countdown, sheet 2 for the intro. It therefore needs
            // the overlay to exist already.
            if (GameData.gameMode == 0) {
               this.overlay.bindTo(ImageRepository.getEffect(10));
            } else {
               this.overlay.bindTo(ImageRepository.getEffect(2));
            }

            this.view.resetSprites();
            return false;
      }
   }

   /**
    * Releases the view and stops audio before building the next screen. For example, nextScreen 3
    * gives a LevelScreen, and 0 or any unknown value gives a plain MainMenu; the main menu and
    * volume screen are wrapped in an IntroPanel.
    */
   public final Screen nextScreen() {
      this.view.release();
      Audio.stop();
      if (this.nextScreen == 1) {
         return new IntroPanel(new MainMenu());
      } else if (this.nextScreen == 2) {
         return new IntroPanel(new VolumeScreen());
      } else if (this.nextScreen == 3) {
         return new LevelScreen();
      } else {
         return this.nextScreen == 4 ? new RankScreen() : new MainMenu();
      }
   }

   /**
    * True only in state 10, while the player picks where to use an item other than item 0.
    */
   public final boolean isTargeting() {
      return this.state == 10;
   }

   /**
    * Queues a word to show: combo words up to 12 go into the first slot and 13 or more into the
    * second, so at most one of each kind can wait at a time; a later call in the same range
    * replaces the earlier one. Zero means an empty slot.
    */
   public final void showWord(int word) {
      if (word <= 12) {
         this.pendingWords[0] = word;
      } else if (word >= 13) {
         this.pendingWords[1] = word;
      }
   }

   /**
    * Enters a state: it stores the number and sets up that state's timer, overlay and soft keys.
    * Some branches also stop or start the stage timer and audio, so entering the same state twice
    * repeats those side effects.
    */
   public final void setState(int newState) {
      switch (newState) {
         case 0:
            this.state = 0;
            // Intro animation on effect sheet 2, centred on the 320 by 240 screen; state 0 hands
            // over to play when it finishes.
            this.overlay = new SpriteAnimation(0, 0, ImageRepository.getEffect(2), 1);
            this.overlay.setPosition(160, 120);
            GameData.setSoftKeys(-1, -1);
            return;
         case 1:
            this.state = 1;
            // Play is the only state that starts the stage timer. The pause menu, the win, the
            // item picker and the word pop-up stop it, so time runs only during play.
            StageTimer.begin();
            GameData.setSoftKeys(2, 1);
            return;
         case 2:
            this.state = 2;
            this.menuChoice = -1;
            StageTimer.stop();
            // Pauses all audio; pressing back in the menu resumes it, and the other ways out stop
            // it.
            Audio.pauseAll();
            GameData.setSoftKeys(0, 3);
            return;
         case 3:
            this.state = 3;
            this.infoPanel = new TextPanel(
               "#游戏内容|这是一款从桌面上所列牌中，消除能用三条或三条以内的直线连接起来的相同图案牌的游戏。|除了桌面上原有的牌之外，画面上方的敌人还会扔牌入桌。游戏目标就是把所有牌都消除。$#要素解锁|故事模式的最高分被刷新后会解锁新的角色或难度。$#操作方法|方向键(2468键)|执行光标的移动|确定键(5键)|执行对牌的选择|左软键|打开选择道具窗口|右软键|打开菜单窗口$#关于道具|游戏中消牌可以积攒气势。消耗气势可以使用各种各样效果的道具。$#故事模式|跟随故事剧情一起玩连连看，迎战不同的敌人。$#自由模式|自由选择敌我双方角色，尽情享受连连看游戏。",
               170,
               105
            );
            GameData.setSoftKeys(-1, 3);
            return;
         case 4:
            this.state = 4;
            // The timer is stopped before the total is summed, so the time bonus is fixed. For
            // example, score 1000, bonus 200, total 50 and best chain 4 (squared 16) give
            // totalScore 1266.
            StageTimer.stop();
            Audio.stop();
            this.totalScore = ServiceRegistry.getStats().getScore()
               + StageTimer.getBonus()
               + ServiceRegistry.getStats().getTotal()
               + ServiceRegistry.getStats().getBestChainSquared();
            ServiceRegistry.getRival().showDefeated();
            ServiceRegistry.getBoard().hideHints(true);
            this.overlay = new SpriteAnimation(2, 0, ImageRepository.getEffect(2), 0);
            this.overlay.setPosition(160, 120);
            GameData.setSoftKeys(0, -1);
            // In story mode reachedLevel moves up to one more than storyLevel, but only while
            // storyLevel is not 9 and reachedLevel is below 11, and it never goes down; the result
            // is then saved.
            if (GameData.gameMode == 0 && GameData.storyLevel != 9 && GameData.reachedLevel < GameData.storyLevel + 1 && GameData.reachedLevel < 11) {
               GameData.reachedLevel = GameData.storyLevel + 1;
            }

            // The system save runs on every win, whether or not reachedLevel changed.
            SaveData.saveSystem();
            return;
         case 5:
            this.state = 5;
            GameData.setSoftKeys(0, -1);
            this.overlay = null;
            // The tally reveals its rows as this 120-frame timer falls. Confirming before it
            // reaches 0 jumps to 0, and the next confirm leaves through requestExit.
            this.timer = 120;
            return;
         case 6:
            this.state = 6;
            this.timer = 60;
            return;
         case 7:
            Audio.stop();
            this.state = 7;
            // State 7 is the lost stage: audio stops, and after 80 frames game over follows.
            this.timer = 80;
            return;
         case 8:
            this.state = 8;
            // Game-over choices are ignored until this 50-frame timer reaches 0, and at that point
            // the overlay is replaced.
            this.timer = 50;
            GameData.setSoftKeys(6, 5);
            return;
         case 9:
            this.state = 9;
            StageTimer.stop();
            // The picker always opens on item 0 with nothing chosen, and it checks at once whether
            // item 0 is affordable.
            this.selectedIndex = 0;
            this.chosenIndex = -1;
            this.itemNotices[this.selectedIndex].reset();
            if (ServiceRegistry.getStats().powerBarWidth(100) >= GameData.itemCosts[this.selectedIndex]) {
               this.canSelect = true;
            } else {
               this.canSelect = false;
            }

            this.rightArrowTimer = 0;
            this.leftArrowTimer = 0;
            GameData.setSoftKeys(0, 3);
            return;
         case 10:
            this.state = 10;
            return;
         case 11:
            // Resets the chosen item's notice and starts the 50-frame use animation.
            this.itemNotices[this.selectedIndex].reset();
            this.state = 11;
            this.timer = 50;
            return;
         case 12:
            this.state = 12;
            // Extra 30-frame pause before a targeted item takes effect.
            this.timer = 30;
            return;
         case 13:
            this.state = 13;
            this.timer = 50;
            GameData.setSoftKeys(-1, -1);
            return;
         case 14:
            this.state = 14;
            // Ending images are loaded here and released on entering state 18. The story opens
            // with an 80-frame hold in which bars cover the picture.
            ImageRepository.loadEndingImages();
            this.timer = 80;
            this.storyPage = 0;
            this.storyPanel = new TextLabel(GameData.storyLines[this.storyPage], 160);
            GameData.setSoftKeys(0, -1);
            Audio.play(Audio.MUSIC_ENDING);
            return;
         case 15:
            this.state = 15;
            this.timer = 30;
            // A fresh pop-up sequence lets the avatar slide in. The timer stops so that pop-ups do
            // not use up stage time.
            this.avatarInPlace = false;
            StageTimer.stop();
            return;
         case 16:
            this.state = 16;
            Audio.stop();
            this.timer = 80;
            // Time has run out: the rival shows its title pose and the time-up animation plays for
            // 80 frames before game over.
            ServiceRegistry.getRival().showTitle();
            this.overlay = new SpriteAnimation(3, 0, ImageRepository.getEffect(2), 0);
            this.overlay.setPosition(160, 120);
            return;
         case 17:
            this.state = 17;
            this.timer = 40;
            GameData.setSoftKeys(-1, -1);
            // The countdown runs for 40 frames with the overlay at speed 3, then enters the intro
            // state 0.
            this.overlay = new SpriteAnimation(0, 0, ImageRepository.getEffect(10), 1);
            this.overlay.setPosition(160, 120);
            this.overlay.setSpeed(3);
            return;
         case 18:
            this.state = 18;
            ImageRepository.releaseEndingImages();
            this.credits = GameData
               .wrapText(
                  "全体制作人员|祝您|f愉快挑战隐藏关|||||r策  划|赵文博|孙立平||r程  序|周明华||r美  术|吴  凡||r音  乐|钱  浩|示例工作室||r测  试|冯  涛|||||©ACME|©2010 EXAMPLE|GAMES LTD",
                  180
               );
            // the credits scroll for as many frames as the text is tall
            this.scrollLimit = this.timer = (this.credits.length + 8) * GameData.lineHeight;
            GameData.setSoftKeys(-1, 4);
            Audio.play(Audio.MUSIC_CREDITS);
         default:
      }
   }

   /**
    * Sends the player to the volume screen. update calls it once the tally is dismissed, and the
    * method is not final, so a subclass may choose another target.
    */
   public void requestExit() {
      this.nextScreen = 2;
   }

   /**
    * Works in two phases: input handling for the current state, skipped while a dialog is open,
    * then per-state timers and animations, where dialog answers are also read. Returns true once
    * nextScreen is non-zero.
    */
   public final boolean update() {
      if (this.dialog == null) {
         switch (this.state) {
            case 1:
               // Left input opens the item picker and right input opens the pause menu on row 0.
               // While the view is flashing, neither these nor board input are handled.
               if (KeyState.isPressed(1) || GameInput.isLeftTouched()) {
                  if (!this.view.isFlashing()) {
                     this.setState(9);
                  }
               } else if ((KeyState.isPressed(2) || GameInput.isRightTouched()) && !this.view.isFlashing()) {
                  this.menuCursor = 0;
                  this.setState(2);
               } else if (!this.view.isFlashing()) {
                  this.view.handleInput();
               }
               break;
            case 2:
               // Each pause-menu branch breaks after acting, so at most one input counts per
               // frame, in this priority: left, right, up, down, confirm, back. Left and right
               // change only the volume, and only on row 0.
               if (GameInput.isLeftPressed()) {
                  if (this.menuCursor == 0) {
                     this.leftArrowTimer = 8;
                     // The volume level wraps around inside 0 to 3, so it stays a valid index into
                     // volumeLabels.
                     GameData.volumeLevel--;
                     if (GameData.volumeLevel == -1) {
                        GameData.volumeLevel = 3;
                     }
                  }

                  break;
               }

               if (GameInput.isRightPressed()) {
                  if (this.menuCursor == 0) {
                     this.rightArrowTimer = 8;
                     GameData.volumeLevel++;
                     if (GameData.volumeLevel == 4) {
                        GameData.volumeLevel = 0;
                     }
                  }

                  break;
               }

               // Up and down wrap over the five rows, so moving up from row 0 lands on row 4.
               if (GameInput.isUpPressed()) {
                  this.menuCursor--;
                  if (this.menuCursor < 0) {
                     this.menuCursor = 4;
                  }

                  break;
               }

               if (GameInput.isDownPressed()) {
                  this.menuCursor++;
                  if (this.menuCursor >= 5) {
                     this.menuCursor = 0;
                  }

                  break;
               }

               if (GameInput.isConfirmPressed()) {
                  // Row 0 volume, 1 help, 2 save and quit, 3 restart with confirmation, 4 main
                  // menu with confirmation. Confirming on row 0 only records the choice.
                  this.menuChoice = this.menuCursor;
                  if (this.menuChoice == 4) {
                     // exitCode set to 2 marks the dialog as the one asking to go back to the
                     // main menu; in state 2 a confirmed dialog with any other exitCode restarts
                     // the stage.
                     this.exitCode = 2;
                     this.dialog = new HelpScreen("返回主菜单？");
                  } else if (this.menuChoice == 1) {
                     this.setState(3);
                  } else if (this.menuChoice == 3) {
                     this.dialog = new HelpScreen("重来本关？");
                  } else if (this.menuChoice == 2) {
                     // The new volume reaches Audio only when the menu is left, whether through
                     // this save, back, or a confirmed dialog.
                     Audio.setVolumeLevel(GameData.volumeLevel);
                     ServiceRegistry.getCursor().collectAll();
                     SaveData.saveStage();
                     GameData.hasSave = true;
                     // Four-byte record: mode plus one, then the story level or difficulty, then
                     // player role and rival role. For example, story level 3 with roles 2 and 5
                     // gives {1, 3, 2, 5}. It is written, read back and applied before leaving for
                     // the main menu.
                     byte[] record = new byte[4];
                     record[0] = (byte)(GameData.gameMode + 1);
                     if (GameData.gameMode == 0) {
                        record[1] = (byte)GameData.storyLevel;
                     } else {
                        record[1] = (byte)GameData.difficulty;
                     }

                     record[2] = (byte)GameData.playerRole;
                     record[3] = (byte)GameData.rivalRole;
                     Storage.write("record", record);
                     SaveData.applyRecord(Storage.read("record"));
                     Audio.stop();
                     this.nextScreen = 1;
                  }
               } else if (GameInput.isBackPressed()) {
                  // Back applies the volume, resumes the paused audio and re-enters play, which
                  // restarts the stage timer.
                  Audio.setVolumeLevel(GameData.volumeLevel);
                  Audio.resumeAll();
                  this.setState(1);
               }
               break;
            case 3:
               // Back leaves help for the menu; re-entering state 2 also stops the timer and
               // pauses audio again.
               if (GameInput.isBackPressed()) {
                  this.setState(2);
               }
               break;
            case 4:
               // The win result moves to the tally only when confirm is pressed after the overlay
               // reports done.
               if (GameInput.isConfirmPressed() && this.overlay.isDone()) {
                  this.setState(5);
               }
               break;
            case 5:
               if (this.timer > 0) {
                  this.timer--;
               }

               if (GameInput.isConfirmPressed()) {
                  if (this.timer > 0) {
                     this.timer = 0;
                  } else {
                     this.requestExit();
                  }
               }
               break;
            case 8:
               // After the 50-frame delay, left restarts the stage from the intro state 0 and
               // right goes to the main menu.
               if ((KeyState.isPressed(1) || GameInput.isLeftTouched()) && this.timer == 0) {
                  this.view.restart();
                  this.setState(0);
               } else if ((KeyState.isPressed(2) || GameInput.isRightTouched()) && this.timer == 0) {
                  this.nextScreen = 1;
               }
               break;
            case 9:
               // Each move resets the newly selected item's notice and rechecks whether the item
               // is affordable.
               if (GameInput.isLeftPressed()) {
                  this.leftArrowTimer = 5;
                  this.selectedIndex--;
                  if (this.selectedIndex < 0) {
                     this.selectedIndex = 4;
                  }

                  this.itemNotices[this.selectedIndex].reset();
                  if (ServiceRegistry.getStats().powerBarWidth(100) >= GameData.itemCosts[this.selectedIndex]) {
                     this.canSelect = true;
                  } else {
                     this.canSelect = false;
                  }

                  break;
               }

               if (GameInput.isRightPressed()) {
                  this.rightArrowTimer = 5;
                  this.selectedIndex++;
                  if (this.selectedIndex >= 5) {
                     this.selectedIndex = 0;
                  }

                  this.itemNotices[this.selectedIndex].reset();
                  if (ServiceRegistry.getStats().powerBarWidth(100) >= GameData.itemCosts[this.selectedIndex]) {
                     this.canSelect = true;
                  } else {
                     this.canSelect = false;
                  }

                  break;
               }

               // Confirm counts only for an affordable item. The rival stops bouncing while the
               // item is used, item 0 goes straight to the use animation, and any other item goes
               // to targeting.
               if (this.canSelect && GameInput.isConfirmPressed()) {
                  this.chosenIndex = this.selectedIndex;
                  ServiceRegistry.getRival().setBouncing(false);
                  ServiceRegistry.getBoard().selectTool(this.chosenIndex);
                  if (this.chosenIndex == 0) {
                     this.setState(11);
                  } else {
                     this.setState(10);
                  }
               } else if (GameInput.isBackPressed()) {
                  ServiceRegistry.getRival().setBouncing(true);
                  this.setState(1);
               }
               break;
            case 10:
               // Back returns to the picker, which opens on item 0 again. Board input is still
               // handled on that same frame.
               if (GameInput.isBackPressed()) {
                  this.setState(9);
               }

               this.view.handleInput();
               break;
            case 14:
               // Input waits until the opening hold ends. A confirm first completes the text being
               // revealed; the next confirm turns the page, and after the last page audio stops
               // and the credits roll.
               if (this.timer == 0 && GameInput.isConfirmPressed()) {
                  if (this.storyPanel != null && !this.storyPanel.isFinished()) {
                     this.storyPanel.finish();
                  } else {
                     this.storyPage++;
                     if (this.storyPage == GameData.storyLines.length) {
                        Audio.stop();
                        this.setState(18);
                     } else {
                        this.storyPanel = new TextLabel(GameData.storyLines[this.storyPage], 160);
                     }
                  }
               }
               break;
            case 18:
               // Back ends the credits and only sets nextScreen; update reports the change through
               // its return value.
               if (GameInput.isBackPressed()) {
                  Audio.stop();
                  if (this.fromEnding) {
                     this.nextScreen = 4;
                     this.fromEnding = false;
                  } else {
                     this.nextScreen = 2;
                  }
               }
               break;
            default:
               break;
         }
      } else {
         this.dialog.update();
      }

      return switch (this.state) {
         case 0 -> {
            if (!this.introPlayed) {
               this.introPlayed = true;
            }

            // The rival's sprites animate during the intro. When the overlay finishes, the rival
            // takes its main pose, stage music restarts and play begins.
            ServiceRegistry.getRival().stepSprites();
            this.overlay.step();
            if (this.overlay.isDone()) {
               ServiceRegistry.getRival().showMain();
               Audio.play(Audio.MUSIC_STAGE);
               this.setState(1);
            }

            yield this.nextScreen != 0;
         }
         case 1 -> {
            // When view.tick reports the stage over, a finished phase counts as a win (state 4)
            // and anything else as a loss (state 7).
            StageTimer.tick();
            this.overlay.step();
            if (this.view.tick()) {
               if (this.view.isPhaseDone()) {
                  this.setState(4);
               } else {
                  this.setState(7);
               }
            }

            // The first slot that is not empty starts the word animation in state 15; the frame is
            // the word number minus one, so a stored word must be at least 1.
            for (int i = 0; i < this.pendingWords.length; i++) {
               if (this.pendingWords[i] != 0) {
                  this.wordSlot = i;
                  this.wordSprite = new SpriteAnimation(0, this.pendingWords[this.wordSlot] - 1, ImageRepository.getEffect(8), 2);
                  this.setState(15);
                  break;
               }
            }

            // Running out of stage time leads to the time-up state.
            if (StageTimer.isDone()) {
               this.setState(16);
            }

            yield this.nextScreen != 0;
         }
         case 2 -> {
            // The dialog is dropped and exitCode reset on every frame it is active, whether or
            // not it was confirmed, so a cancelled dialog just closes.
            if (this.dialog != null && this.dialog.isAnswered()) {
               if (this.dialog.isConfirmed()) {
                  if (this.exitCode == 2) {
                     Audio.setVolumeLevel(GameData.volumeLevel);
                     Audio.stop();
                     this.nextScreen = 1;
                  } else {
                     Audio.setVolumeLevel(GameData.volumeLevel);
                     Audio.stop();
                     this.view.restart();
                     this.setState(0);
                  }
               }

               this.exitCode = -1;
               this.dialog = null;
            }

            // The pause-menu arrow highlights fade out here.
            if (this.leftArrowTimer > 0) {
               this.leftArrowTimer--;
            }

            if (this.rightArrowTimer > 0) {
               this.rightArrowTimer--;
            }

            yield this.nextScreen != 0;
         }
         case 3 -> {
            this.infoPanel.update();
            yield this.nextScreen != 0;
         }
         case 4 -> {
            // When the first win animation is done and its mode is not 2, it is replaced by a
            // second animation from the same sheet.
            ServiceRegistry.getRival().stepSprites();
            this.view.updateSheepGoal();
            this.overlay.step();
            if (this.overlay.isDone() && this.overlay.getMode() != 2) {
               this.overlay = new SpriteAnimation(2, 1, ImageRepository.getEffect(2), 2);
               this.overlay.setPosition(160, 120);
            }

            yield this.nextScreen != 0;
         }
         case 5 -> {
            // Guard needed because entering state 5 clears the overlay.
            if (this.overlay != null) {
               this.overlay.step();
            }

            yield this.nextScreen != 0;
         }
         case 6 -> {
            ServiceRegistry.getRival().stepSprites();
            // States 6 and 7 count down without a zero check; it relies on setState starting them
            // at 60 and 80.
            this.timer--;
            if (this.timer == 0) {
               this.setState(8);
            }

            yield this.nextScreen != 0;
         }
         case 7 -> {
            ServiceRegistry.getRival().stepSprites();
            this.timer--;
            if (this.timer == 0) {
               this.setState(8);
            }

            yield this.nextScreen != 0;
         }
         case 8 -> {
            // When the 50-frame delay ends, the game-over animation replaces whatever overlay was
            // left over.
            if (this.timer > 0) {
               this.timer--;
               if (this.timer == 0) {
                  this.overlay = new SpriteAnimation(1, 0, ImageRepository.getEffect(2), 0);
                  this.overlay.setPosition(160, 120);
               }
            }

            this.overlay.step();
            yield this.nextScreen != 0;
         }
         case 9 -> {
            // Only the selected item's notice advances, so switching items starts the new notice
            // from its reset point.
            if (this.leftArrowTimer > 0) {
               this.leftArrowTimer--;
            }

            if (this.rightArrowTimer > 0) {
               this.rightArrowTimer--;
            }

            this.itemNotices[this.selectedIndex].update();
            yield this.nextScreen != 0;
         }
         case 10 -> {
            // The view's result is ignored during targeting, so the stage cannot end from this
            // state.
            this.view.tick();
            yield this.nextScreen != 0;
         }
         case 11 -> {
            // At the end of the 50 frames, item 0 takes effect at once and play resumes with the
            // rival bouncing again; any other item waits a further 30 frames in state 12.
            this.timer--;
            if (this.timer == 0) {
               if (this.chosenIndex == 0) {
                  ServiceRegistry.getBoard().applyTool();
                  ServiceRegistry.getRival().setBouncing(true);
                  this.setState(1);
               } else {
                  this.setState(12);
               }
            }

            yield this.nextScreen != 0;
         }
         case 12 -> {
            this.timer--;
            if (this.timer == 0) {
               ServiceRegistry.getBoard().applyTool();
               ServiceRegistry.getRival().setBouncing(true);
               this.setState(1);
            }

            yield this.nextScreen != 0;
         }
         case 13 -> {
            if (this.timer > 0) {
               this.timer--;
               if (this.timer == 0) {
                  // wait a few frames in state 19 before switching to resumeState
                  transitionTimer = 5;
                  previousState = this.state;
                  this.state = 19;
                  resumeState = 14;
               }
            }

            yield this.nextScreen != 0;
         }
         case 14 -> {
            if (this.timer > 0) {
               this.timer--;
            }

            if (this.storyPanel != null && this.timer == 0) {
               this.storyPanel.advance();
            }

            yield this.nextScreen != 0;
         }
         case 15 -> {
            // Each pop-up lasts 30 frames. When one ends, the search for another word resumes from
            // the next slot, so slot 0 is shown before slot 1.
            this.wordSprite.step();
            this.view.updateSheepGoal();
            this.view.updateIntroSprite();
            if (this.timer > 0) {
               this.timer--;
               if (this.timer == 0) {
                  this.wordSlot++;

                  for (; this.wordSlot < this.pendingWords.length; this.wordSlot++) {
                     if (this.pendingWords[this.wordSlot] != 0) {
                        // Setting state and timer directly, rather than calling setState(15),
                        // leaves avatarInPlace set to true, so the avatar stays still for the
                        // second icon instead of sliding in again.
                        this.state = 15;
                        this.timer = 30;
                        this.avatarInPlace = true;
                        break;
                     }
                  }

                  if (this.wordSlot >= this.pendingWords.length) {
                     // Word 14 in the second slot also begins the next round before play goes on.
                     if (this.pendingWords[1] == 14) {
                        this.view.beginRound();
                     }

                     // Both slots are emptied only after every queued word has been shown.
                     for (int i = 0; i < this.pendingWords.length; i++) {
                        this.pendingWords[i] = 0;
                     }

                     this.setState(1);
                  } else {
                     // The next word's sprite uses frame word minus one, as for the first word.
                     this.wordSprite = new SpriteAnimation(0, this.pendingWords[this.wordSlot] - 1, ImageRepository.getEffect(8), 2);
                  }
               }
            }

            yield this.nextScreen != 0;
         }
         case 16 -> {
            // At the end of the 80 frames the old overlay stops drawing, and game over then waits
            // 50 frames before replacing it. Until then, whenever the time-up animation finishes,
            // it is replaced by its follow-up.
            if (this.timer > 0) {
               this.timer--;
               if (this.timer == 0) {
                  this.overlay.setDrawing(false);
                  this.setState(8);
               }
            }

            ServiceRegistry.getRival().stepSprites();
            this.overlay.step();
            if (this.overlay.isDone()) {
               this.overlay = new SpriteAnimation(3, 1, ImageRepository.getEffect(2), 2);
               this.overlay.setPosition(160, 120);
            }

            yield this.nextScreen != 0;
         }
         case 17 -> {
            // The countdown overlay keeps animating while the 40 frames run down to the intro.
            this.overlay.step();
            if (this.timer > 0) {
               this.timer--;
               if (this.timer == 0) {
                  this.setState(0);
               }
            }

            yield this.nextScreen != 0;
         }
         case 18 -> {
            // When the credits finish scrolling, the soft-key labels change.
            if (this.timer > 0) {
               this.timer--;
               if (this.timer == 0) {
                  GameData.setSoftKeys(-1, 3);
               }
            }

            yield this.nextScreen != 0;
         }
         case 19 -> {
            // After the wait, setState enters resumeState, which resets that state's own timer.
            if (this.transitionTimer > 0) {
               this.transitionTimer--;
               if (this.transitionTimer == 0) {
                  this.setState(this.resumeState);
               }
            }

            yield this.nextScreen != 0;
         }
         default -> this.nextScreen != 0;
      };
   }

   /**
    * Slides the top and bottom bars toward the screen edges as timer falls. For example, timer 10
    * puts them at y -40 and y 280, and timer 0 at y 0 and y 240.
    */
   private void drawTransitionBars(Painter canvas) {
      Draw.drawImage(canvas, ImageRepository.getGameImage(17), 160, 0 - 4 * this.timer, 17);
      Draw.drawImage(canvas, ImageRepository.getGameImage(18), 160, 240 + 4 * this.timer, 33);
   }

   private void drawView(Painter canvas) {
      this.view.renderBoard(canvas);
   }

   /**
    * Draws the win tally. Rows appear as timer / 20 falls: with timer starting at 120, the first
    * row shows at 99, one more row every 20 frames, and the total below 20. In story mode the
    * level shows as two cells, for example level 7 gives cell 7 / 2 = 3 and cell 7 % 2 = 1.
    */
   public void drawScore(Painter canvas) {
      Draw.drawImage(canvas, ImageRepository.getUiFrame(4), 160, 120, 3);
      Draw.drawImage(canvas, ImageRepository.getGameImage(16), 160, 30, 3);
      Draw.drawRegionGrid(canvas, ImageRepository.getUiFrame(7), 0, GameData.gameMode, 1, 2, 0, 160, 56, 3);
      if (GameData.gameMode == 0) {
         Draw.drawRegionGrid(canvas, ImageRepository.getUiFrame(8), 0, GameData.storyLevel / 2, 1, 6, 0, 169, 78, 10);
         Draw.drawRegionGrid(canvas, ImageRepository.getUiFrame(10), 0, GameData.storyLevel % 2, 1, 2, 0, 171, 78, 6);
      } else {
         Draw.drawRegionGrid(canvas, ImageRepository.getUiFrame(9), 0, GameData.difficulty, 1, 3, 0, 160, 78, 3);
      }

      Draw.drawImage(canvas, ImageRepository.getGameImage(19), 160, 166, 3);
      if (this.timer / 20 <= 4) {
         Draw.drawBitmapText(canvas, ImageRepository.getFont(), "花费时间", 96, 100, 3);
         Draw.drawBitmapText(canvas, ImageRepository.getFont(), StageTimer.formatElapsed(), 192, 100, 10);
         Draw.drawBitmapText(canvas, ImageRepository.getFont(), Integer.toString(StageTimer.getBonus()), 250, 100, 10);
      }

      if (this.timer / 20 <= 3) {
         Draw.drawBitmapText(canvas, ImageRepository.getFont(), "获得气势", 96, 125, 3);
         Draw.drawBitmapText(canvas, ImageRepository.getFont(), Integer.toString(ServiceRegistry.getStats().getTotal()), 192, 125, 10);
         Draw.drawBitmapText(canvas, ImageRepository.getFont(), Integer.toString(ServiceRegistry.getStats().getTotal()), 250, 125, 10);
      }

      if (this.timer / 20 <= 2) {
         Draw.drawBitmapText(canvas, ImageRepository.getFont(), "最大连击", 96, 150, 3);
         Draw.drawBitmapText(canvas, ImageRepository.getFont(), Integer.toString(ServiceRegistry.getStats().getBestChain()), 192, 150, 10);
         Draw.drawBitmapText(canvas, ImageRepository.getFont(), Integer.toString(ServiceRegistry.getStats().getBestChainSquared()), 250, 150, 10);
      }

      if (this.timer / 20 <= 1) {
         Draw.drawBitmapText(canvas, ImageRepository.getFont(), "小计", 96, 178, 3);
         Draw.drawBitmapText(
            canvas,
            ImageRepository.getFont(),
            Integer.toString(StageTimer.getBonus() + ServiceRegistry.getStats().getTotal() + ServiceRegistry.getStats().getBestChainSquared()),
            250,
            178,
            10
         );
      }

      if (this.timer / 20 <= 0) {
         Draw.drawBitmapText(canvas, ImageRepository.getFont(), "合计", 96, 202, 3);
         Draw.drawBitmapText(canvas, ImageRepository.getFont(), Integer.toString(this.totalScore), 250, 202, 10);
      }
   }

   /**
    * Draws the shared background and side art, then the picture for the current state, and finally
    * the soft keys.
    */
   public final void render(Painter canvas) {
      Draw.drawImage(canvas, ImageRepository.getGameImage(1), 0, 0, 20);
      Draw.drawImage(canvas, ImageRepository.getAmbientImage(GameData.ambientIndex), 40, 0, 20);
      Draw.drawImage(canvas, ImageRepository.getGameImage(3), 40, 240, 36);
      Draw.drawImage(canvas, ImageRepository.getGameImage(2), 320, 0, 24);
      // while waiting in state 19 the previous state stays on screen
      int shownState = this.state;
      if (this.state == 19) {
         shownState = this.previousState;
      }

      switch (shownState) {
         case 0:
            this.view.renderAll(canvas);
            if (this.overlay != null) {
               Draw.drawDrawableFull(canvas, this.overlay, ImageRepository.getEffect(2));
            }
            break;
         case 1:
            this.view.renderAll(canvas);
            break;
         case 2:
            this.view.renderHud(canvas);
            Draw.drawImage(canvas, ImageRepository.getUiFrame(3), 160, 120, 3);

            // Rows are 25 pixels apart from y 70, the cursor row is drawn in a different colour,
            // and row 0 also shows the volume label.
            for (int index = 0; index < GameData.gameMenuItems.length; index++) {
               if (index == this.menuCursor) {
                  Draw.drawTextAt(canvas, 16711680, GameData.gameMenuItems[index], 90, 70 + index * 25, 6);
               } else {
                  Draw.drawTextAt(canvas, 9993034, GameData.gameMenuItems[index], 90, 70 + index * 25, 6);
               }

               if (index == 0) {
                  Draw.drawTextAt(canvas, 9993034, GameData.volumeLabels[GameData.volumeLevel], 190, 70 + index * 25, 3);
               }
            }

            // Each arrow uses its highlighted frame while its press timer is running.
            if (this.leftArrowTimer > 0) {
               Draw.drawImage(canvas, ImageRepository.getUiFrame(11), 160, 70, 3);
            } else {
               Draw.drawImage(canvas, ImageRepository.getUiFrame(12), 160, 70, 3);
            }

            if (this.rightArrowTimer > 0) {
               Draw.drawImageMirrored(canvas, ImageRepository.getUiFrame(11), 220, 70, 3);
            } else {
               Draw.drawImageMirrored(canvas, ImageRepository.getUiFrame(12), 220, 70, 3);
            }

            if (this.dialog != null) {
               this.dialog.render(canvas);
            }
            break;
         case 3:
            this.view.renderHud(canvas);
            Draw.drawImage(canvas, ImageRepository.getUiFrame(3), 160, 120, 3);
            this.infoPanel.render(canvas);
            break;
         case 4:
            this.view.renderAll(canvas);
            Draw.drawDrawableFull(canvas, this.overlay, ImageRepository.getEffect(2));
            break;
         case 5:
            this.view.renderHud(canvas);
            this.drawScore(canvas);
            break;
         case 6:
            this.view.renderAll(canvas);
            break;
         case 7:
            this.view.renderAll(canvas);
            break;
         case 8:
            this.view.renderHud(canvas);
            this.view.renderLinks(canvas);
            this.drawView(canvas);
            this.drawTransitionBars(canvas);
            Draw.drawDrawableFull(canvas, this.overlay, ImageRepository.getEffect(2));
            break;
         case 9:
            this.view.renderHud(canvas);
            Draw.drawImage(canvas, ImageRepository.getGameImage(9), 160, 120, 3);
            Draw.drawImage(canvas, ImageRepository.getItemImage(this.selectedIndex), 160, 95, 3);
            if (this.leftArrowTimer > 0) {
               Draw.drawImage(canvas, ImageRepository.getGameImage(11), 115, 95, 3);
            }

            if (this.rightArrowTimer > 0) {
               Draw.drawImageMirrored(canvas, ImageRepository.getGameImage(11), 205, 95, 3);
            }

            if (this.canSelect) {
               Draw.drawTextAt(canvas, 0, GameData.itemNames[this.selectedIndex], 160, 140, 3);
            } else {
               Draw.drawTextAt(canvas, 8947848, GameData.itemNames[this.selectedIndex], 160, 140, 3);
            }

            // An unaffordable item shows a marker that blinks: 600 ms on, 600 ms off.
            if (!this.canSelect && System.currentTimeMillis() / 600L % 2L == 0L) {
               Draw.drawImage(canvas, ImageRepository.getGameImage(10), 180, 112, 3);
            }

            Draw.drawNoticeBox(canvas, 9993034, this.itemNotices[this.selectedIndex], 160, 150, 17);
            break;
         case 10:
            this.view.renderAll(canvas);
            break;
         case 11:
            this.view.renderAll(canvas);
            // During the first 10 of 50 frames the banner, avatar and item word slide to their
            // rest positions. At timer 45: banner x 320 - 1325 / 10 = 188, avatar x -60, word y
            // -50 + 1375 / 10 = 87; at 40 they are at 55, 40 and 225.
            if (this.timer > 40) {
               Draw.drawImage(canvas, ImageRepository.getGameImage(12), 320 + -265 * (50 - this.timer) / 10, 240, 36);
               Draw.drawImage(canvas, ImageRepository.getRoleAvatar(GameData.playerRole), -160 + 200 * (50 - this.timer) / 10, 240, 36);
               Draw.drawImage(canvas, ImageRepository.getItemWordImage(this.chosenIndex), 140, -50 + 275 * (50 - this.timer) / 10, 36);
            } else {
               Draw.drawImage(canvas, ImageRepository.getGameImage(12), 55, 240, 36);
               Draw.drawImage(canvas, ImageRepository.getRoleAvatar(GameData.playerRole), 40, 240, 36);
               Draw.drawImage(canvas, ImageRepository.getItemWordImage(this.chosenIndex), 140, 225, 36);
            }
            break;
         case 12:
            this.view.renderAll(canvas);
            break;
         case 13:
            this.view.renderHud(canvas);
            this.view.renderLinks(canvas);
            this.drawView(canvas);
            this.drawTransitionBars(canvas);
            break;
         case 14:
            Draw.fillBox(canvas, 0, 40, 0, 240, 240);
            Draw.drawImage(canvas, ImageRepository.getEndingImage(this.storyPage), 160, 120, 3);
            if (this.storyPanel != null) {
               Draw.drawOutlinedLines(canvas, 0, 16777215, this.storyPanel.getVisibleLines(), 70, 200, 6);
            }

            // The bars cover the picture for the first 30 frames, then move apart 4 pixels per
            // frame as timer falls below 50.
            if (this.timer < 50) {
               Draw.drawImage(canvas, ImageRepository.getGameImage(17), 160, 0 - 4 * (50 - this.timer), 17);
               Draw.drawImage(canvas, ImageRepository.getGameImage(18), 160, 240 + 4 * (50 - this.timer), 33);
            } else {
               Draw.drawImage(canvas, ImageRepository.getGameImage(17), 160, 0, 17);
               Draw.drawImage(canvas, ImageRepository.getGameImage(18), 160, 240, 33);
            }
            break;
         case 15:
            this.view.renderAll(canvas);
            if (this.timer > 20 && !this.avatarInPlace) {
               // The avatar slides from x -160 to x 55 in the first 10 of 30 frames, and only when
               // avatarInPlace is false.
               Draw.drawImage(canvas, ImageRepository.getRoleAvatar(GameData.playerRole), -160 + 215 * (30 - this.timer) / 10, 240, 36);
            } else {
               Draw.drawImage(canvas, ImageRepository.getRoleAvatar(GameData.playerRole), 55, 240, 36);
            }

            // The word rises from y 240 to y 200 over the first 10 frames; at timer 25 it is at y
            // 220.
            if (this.timer > 20) {
               Draw.drawDrawable(canvas, this.wordSprite, ImageRepository.getEffect(8), 206, 240 + -40 * (30 - this.timer) / 10);
            } else {
               Draw.drawDrawable(canvas, this.wordSprite, ImageRepository.getEffect(8), 206, 200);
            }

            this.view.renderIntro(canvas);
            break;
         case 16:
            this.view.renderAll(canvas);
            Draw.drawDrawableFull(canvas, this.overlay, ImageRepository.getEffect(2));
            break;
         case 17:
            this.view.renderHud(canvas);
            Draw.drawRegionGrid(canvas, ImageRepository.getGameImage(21), 0, GameData.levelPart, 1, 2, 0, 160, 120, 3);
            if (this.overlay != null) {
               Draw.drawDrawableFull(canvas, this.overlay, ImageRepository.getEffect(10));
            }
            break;
         case 18:
            // Clips drawing to the credits area and restores the full 320 by 240 clip afterwards.
            canvas.setClip(0, 45, 320, 231);
            Draw.fillBox(canvas, 0, 0, 45, 320, 231);
            // For the first 136 frames the text stays at y 144, and the last drawing argument
            // grows by one every 12 frames. After that the text scrolls up one pixel per frame
            // from y 280 - 136 = 144, so it starts moving without a jump.
            if (this.timer > this.scrollLimit - 136) {
               Draw.drawColoredLines(canvas, 16777215, this.credits, 160, 144, 3, (this.scrollLimit - this.timer) / 12);
            } else {
               Draw.drawLinesPlain(canvas, 16777215, this.credits, 160, 280 - (this.scrollLimit - this.timer), 3);
            }

            canvas.setClip(0, 0, 320, 240);
      }

      // Soft-key labels are hidden while the view is flashing, the same time their inputs are
      // ignored.
      if (!this.view.isFlashing()) {
         GameData.drawSoftKeys(canvas);
      }
   }
}
