/*
 * Runs a scripted tutorial of fourteen stages (0 to 13) on the board, rival and stats inherited
 * from BaseScene. onLoad fills the arrays, banner and notices that update and render read, so it
 * must run before either. advance is the only place the stage number moves: it fires only once the
 * banner has finished, the stage timer is 0 and any scripted phase has ended, and it then sets up
 * the next stage. update runs once per frame, counts the timer down and drives each stage's phase
 * machine for the thrown piece, the link path and the item demos. render draws whatever the
 * current stage and phase show, and update returns true once the stage reaches 14.
 */
package unnamed;

import game.GameData;
import game.GameInput;
import game.ServiceRegistry;

/**
 * Tutorial stage logic and rendering.
 *
 * <p>Advances a sequence of {@code stage} steps. Each step shows an instruction
 * banner and demonstrates one part of the game on the board. Once the last step
 * is passed, {@link #update()} reports completion.</p>
 */
public final class TutorialScreen extends BaseScene {

	/**
	 * Ticks an item page in stage 9 stays open before a confirm press starts the demo.
	 */
	private static int pageDelay = 80;

	/**
	 * Length of phase 3 in stage 9, which runs after the item banner and before the next item
	 * page.
	 */
	private static int pauseTicks = 80;

	/**
	 * Marked blocks are emptied partway through phase 3, when the timer reads pauseTicks -
	 * blinkTicks = 80 - 40 = 40, so they blink for 40 ticks and are then gone for 40.
	 */
	private static int blinkTicks = 40;

	/**
	 * Ticks each point of an item path stays shown in phase 1 of stage 9.
	 */
	private static int pathStepTicks = 15;

	private byte[] boardLayout;

	/**
	 * A single row of zeros, passed to rival.load.
	 */
	private byte[][] rivalThrows;

	private BoardSlot[] blocks;

	/**
	 * Column and row pairs per item that the item marker visits in phase 1 of stage 9. Entry 0 is
	 * never read, because item 0 goes straight to phase 2.
	 */
	private int[][][] itemPaths;

	/**
	 * Column and row pairs walked in stage 5 while the timer counts down, from the last pair (6,2)
	 * to the first pair (3,4).
	 */
	private int[] lineSteps;

	private TextLabel banner;

	private Notice[] itemNotices;

	private SpriteAnimation explosion;

	/**
	 * Index of the current tutorial page and of its tip text; 14 means the tutorial is over.
	 */
	private int stage;

	/**
	 * Counts down by one each update and stops at 0. advance does nothing while it is above 0, so
	 * every stage can wait a fixed time before it accepts input.
	 */
	private int timer;

	/**
	 * Sub-step within a stage. In stages 3, 5 and 11, advance needs phase 2; in stage 9, phases 0
	 * to 3 are page shown, path moving, item banner and clear-and-pause.
	 */
	private int phase;

	private int itemIndex;

	/**
	 * Index into itemPaths[itemIndex], raised every 15 ticks during phase 1.
	 */
	private int pathStep;

	/**
	 * Screen position of the piece the rival throws. It tracks the rival's piece while phase is 0
	 * and during all of stage 5, and is driven by update otherwise.
	 */
	private int thrownX;

	private int thrownY;

	/** Resets the soft-key display for the tutorial. */
	public TutorialScreen() {
		GameData.setSoftKeys(0, 4);
	}

	/** Loads tutorial tile data, board state and the first instruction page. */
	@Override
	public final void onLoad() {
		this.boardLayout = new byte[] { 4, 0, 0, 0, 4, 0 };
		this.rivalThrows = new byte[][] { { 0, 0, 0, 0, 0, 0 } };
		this.lineSteps = new int[] { 3, 4, 4, 4, 5, 4, 6, 4, 6, 3, 6, 2 };
		this.itemPaths = new int[][][] { { { 0, 0 } }, { { 1, 1 }, { 6, 1 } }, { { 1, 1 }, { 2, 1 }, { 2, 2 } },
				{ { 1, 1 }, { 1, 2 } }, { { 1, 1 }, { 2, 1 }, { 3, 1 }, { 3, 6 }, { 3, 5 } } };
		// each entry: pattern, column, row
		final int[][] layout;
		layout = new int[][] { { 7, 2, 1 }, { 6, 6, 1 }, { 1, 7, 1 }, { 0, 8, 1 }, { 8, 1, 2 }, { 9, 2, 2 }, { 6, 3, 2 },
				{ 8, 4, 2 }, { 8, 5, 2 }, { 5, 6, 2 }, { 7, 7, 2 }, { 8, 8, 2 }, { 2, 1, 3 }, { 8, 2, 3 }, { 5, 3, 3 },
				{ 2, 4, 3 }, { 7, 6, 3 }, { 5, 7, 3 }, { 1, 8, 3 }, { 4, 3, 4 }, { 8, 4, 4 }, { 9, 5, 4 }, { 6, 7, 4 },
				{ 0, 1, 5 }, { 1, 2, 5 }, { 6, 3, 5 }, { 4, 5, 5 }, { 0, 6, 5 }, { 1, 7, 5 }, { 4, 8, 5 }, { 7, 2, 6 },
				{ 5, 3, 6 }, { 0, 6, 6 } };
		this.board.loadLayout(this.boardLayout);
		this.rival.load(this.rivalThrows);
		this.rival.setBouncing(false);
		this.banner = new TextLabel(GameData.tipTexts[this.stage], 162);
		GameData.rivalRole = 1;
		this.rival.setPose(6);
		// The initial y matches the offset update uses while tracking the rival, so the first
		// frame draws the piece in place.
		this.thrownY = this.rival.getPieceY() + 10;
		this.itemNotices = new Notice[5];
		// One notice per item, 0 to 4, so itemIndex must stay below 5 whenever a notice is read.
		for (int i = 0; i < 5; ++i) {
			this.itemNotices[i] = new Notice(GameData.itemDescriptions[i], 100, 2);
		}
		// Blocks keep the order of layout, and update refers to them by index (for example
		// blocks[2] is pattern 1 at column 7, row 1), so reordering layout changes which blocks
		// each item clears.
		this.blocks = new BoardSlot[layout.length];
		for (int i = 0; i < this.blocks.length; ++i) {
			this.blocks[i] = new BoardSlot();
			this.blocks[i].setIndexX(layout[i][1]);
			this.blocks[i].setIndexY(layout[i][2]);
			this.blocks[i].setPattern(layout[i][0]);
			// Each block is placed at the screen position of the board tile with the same column
			// and row.
			this.blocks[i].setPos(this.board.getTile(this.blocks[i].getIndexX(), this.blocks[i].getIndexY()).getPosX(),
					this.board.getTile(this.blocks[i].getIndexX(), this.blocks[i].getIndexY()).getPosY());
		}
	}

	/** Skips a running banner, waits for the explosion animation, or advances the tutorial stage. */
	public final void advance() {
		// The first press only reveals the rest of a banner that is still typing; a second press
		// is needed to move on.
		if (this.banner != null && !this.banner.isFinished()) {
			this.banner.finish();
		} else if (!(this.stage == 11 && this.phase == 2 && !this.explosion.isDone())
				&& this.timer == 0
				&& (!(this.stage == 3 || this.stage == 5 || this.stage == 11) || this.phase == 2)) {
			// Stage 9 cannot be left until all five item pages (itemIndex 0 to 4) have been shown,
			// and reaching slot 5 calls advance() itself.
			if (this.stage == 9 && this.itemIndex < 5) {
				return;
			}
			// Every stage from 0 to 13 needs an entry in tipTexts, because the new banner reads
			// tipTexts[stage].
			++this.stage;
			this.phase = 0;
			if (this.stage == 14) {
				return;
			}
			this.banner = new TextLabel(GameData.tipTexts[this.stage], 162);
			switch (this.stage) {
			case 1:
				this.timer = 50;
				break;
			case 2:
				this.timer = 50;
				break;
			case 3:
				this.stats.setPower(30);
				this.rival.setBouncing(true);
				this.rival.setRemaining(36);
				this.timer = 50;
				break;
			case 5:
				// 12 pairs * 5 = 60 ticks; render divides the timer by 12 to choose the
				// highlighted pair.
				this.timer = this.lineSteps.length * 5;
				this.rival.setBouncing(true);
				break;
			case 6:
				this.rival.setBouncing(false);
				GameData.setSoftKeys(2, 4);
				break;
			case 8:
				this.itemIndex = 0;
				GameData.setSoftKeys(0, 4);
				break;
			case 9:
				this.stats.setPower(100);
				// While the page delay runs, update ignores confirm in stage 9.
				this.timer = TutorialScreen.pageDelay;
				break;
			case 10:
				// Setting itemIndex to 4 brings it back inside the notice array after stage 9 left
				// it at 5, and makes the menu show the last item.
				this.itemNotices[this.itemIndex = 4].reset();
				break;
			case 11:
				Audio.play(Audio.SOUND_PUZZLE_START);
				this.rival.setBouncing(true);
				this.timer = 50;
				break;
			// Stage 12 plays the music and then falls through to the empty cases.
			case 12:
				Audio.play(Audio.MUSIC_TITLE);
			case 4:
			case 7:
				break;
			}
		}
	}

	/**
	 * Advances tutorial scripted moves and page progress each frame.
	 *
	 * @return {@code true} once this scene has finished and control should leave
	 */
	public final boolean update() {
		super.tick();
		// itemIndex stays within 0..4: stage 9 calls advance() as soon as it reaches 5 and never
		// shows a notice for it, so this index stays in range.
		this.itemNotices[this.itemIndex].update();
		if (this.timer > 0) {
			--this.timer;
		}
		if (this.banner != null) {
			this.banner.advance();
		}
		// While tracking, the thrown piece sits 60 pixels right of and 10 below the rival's piece.
		if (this.phase == 0 || this.stage == 5) {
			this.thrownX = this.rival.getPieceX() + 60;
			this.thrownY = this.rival.getPieceY() + 10;
		}
		if (this.stage == 3) {
			if (this.phase == 1) {
				this.thrownY += 5;
				// The piece falls 5 pixels per frame and snaps to the target tile's y so it never
				// overshoots.
				if (this.thrownY >= this.board.getTile(3, 4).getPosY()) {
					this.thrownY = this.board.getTile(3, 4).getPosY();
					this.rival.setRemaining(35);
					this.phase = 2;
				}
			}
			// The piece's point at x + 20 has reached the tile's x on this frame when its previous
			// position (x + 20 - speed) and its current one lie on opposite sides of the tile x,
			// or one equals it, so the product is at most 0. Example: tile x 100, speed 4, x + 20
			// = 102 gives (98 - 100) * (102 - 100) = -4, so the throw starts.
			if (this.phase == 0 && this.timer == 0 && (this.rival.getPieceX() + 20 - this.rival.getSpeed()
					- this.board.getTile(3, 4).getPosX())
					* (this.rival.getPieceX() + 20 - this.board.getTile(3, 4).getPosX()) <= 0) {
				// Phase 1 is checked above this block, so the fall starts on the next update, and
				// the tracking step stops moving the piece once phase leaves 0.
				this.thrownX = this.board.getTile(3, 4).centerX();
				this.rival.setBouncing(false);
				this.rival.setPose(7);
				this.phase = 1;
			}
		} else if (this.stage == 5) {
			if (this.phase == 0 && this.timer == 0) {
				this.phase = 1;
				// Scripted link path as x/y pairs: (197,112) to (197,164) to (121,164). Phase 2
				// is reached only after the link tracks report done.
				ServiceRegistry.getCursor().addLink(new int[] { 197, 112, 197, 164, 121, 164 }, null, 1, 6);
			}
			if (this.phase == 1 && ServiceRegistry.getCursor().isDone()) {
				this.phase = 2;
			}
		} else if (this.stage == 9) {
			// Confirm starts a demo only when the page delay is over and the page is idle.
			if (this.timer == 0 && this.phase == 0 && GameInput.isConfirmPressed()) {
				if (this.itemIndex == 0) {
					// Item 0 has no path, so it skips phase 1 and goes straight to the 50-tick
					// banner.
					this.phase = 2;
					this.timer = 50;
				} else {
					this.phase = 1;
					// Each path step lasts pathStepTicks ticks. Slot 4 has 5 steps, so 75 ticks, and
					// pathStep advances each time the timer hits a multiple of 15.
					this.timer = TutorialScreen.pathStepTicks * this.itemPaths[this.itemIndex].length;
				}
				this.pathStep = 0;
			} else if (this.timer <= 0 || this.phase != 1) {
				if (this.timer == 0 && this.phase == 1) {
					this.phase = 2;
					// The power bar drops by the item's cost while its banner shows, and goes back
					// to 100 when the next page opens.
					this.stats.setPower(100 - GameData.itemCosts[this.itemIndex]);
					this.timer = 50;
					// mark the blocks cleared by this item so they blink
					switch (this.itemIndex) {
					case 1:
						this.blocks[2].select(true);
						this.blocks[9].select(true);
						this.blocks[10].select(true);
						this.blocks[16].select(true);
						this.blocks[17].select(true);
						this.blocks[18].select(true);
						break;
					case 2:
						this.blocks[5].select(true);
						this.blocks[21].select(true);
						break;
					case 3:
						this.blocks[4].select(true);
						this.blocks[7].select(true);
						this.blocks[13].select(true);
						this.blocks[20].select(true);
						break;
					case 4:
						this.blocks[6].select(true);
						this.blocks[14].select(true);
						this.blocks[19].select(true);
						this.blocks[23].select(true);
						this.blocks[24].select(true);
						this.blocks[25].select(true);
						this.blocks[26].select(true);
						this.blocks[27].select(true);
						this.blocks[28].select(true);
						this.blocks[31].select(true);
						break;
					default:
						break;
					}
				} else if (this.timer == 0 && this.phase == 2) {
					this.phase = 3;
					this.timer = TutorialScreen.pauseTicks;
				} else if (this.timer == 0 && this.phase == 3) {
					this.phase = 0;
					++this.itemIndex;
					if (this.itemIndex == 5) {
						// advance() moves to stage 10. The stage-9 guard there passes now because
						// itemIndex is 5.
						this.advance();
					} else {
						this.itemNotices[this.itemIndex].reset();
						// Each new page gets a fresh notice, full power and the page delay again.
						this.stats.setPower(100);
						this.timer = TutorialScreen.pageDelay;
					}
				} else if (this.timer == TutorialScreen.pauseTicks - TutorialScreen.blinkTicks && this.phase == 3) {
					switch (this.itemIndex) {
					case 1:
						this.blocks[2].setEmpty(true);
						this.blocks[9].setEmpty(true);
						this.blocks[10].setEmpty(true);
						this.blocks[16].setEmpty(true);
						this.blocks[17].setEmpty(true);
						this.blocks[18].setEmpty(true);
						break;
					case 2:
						this.blocks[5].setEmpty(true);
						this.blocks[21].setEmpty(true);
						break;
					case 3:
						this.blocks[4].setEmpty(true);
						this.blocks[7].setEmpty(true);
						this.blocks[13].setEmpty(true);
						this.blocks[20].setEmpty(true);
						break;
					case 4:
						this.blocks[6].setEmpty(true);
						this.blocks[14].setEmpty(true);
						this.blocks[19].setEmpty(true);
						this.blocks[23].setEmpty(true);
						this.blocks[24].setEmpty(true);
						this.blocks[25].setEmpty(true);
						this.blocks[26].setEmpty(true);
						this.blocks[27].setEmpty(true);
						this.blocks[28].setEmpty(true);
						this.blocks[31].setEmpty(true);
						break;
					default:
						break;
					}
				}
			} else if (this.timer % TutorialScreen.pathStepTicks == 0) {
				++this.pathStep;
			}
		} else if (this.stage == 11) {
			if (this.phase == 1) {
				this.thrownY += 5;
				// Stage 11 repeats the stage 3 throw against tile (3,2) instead of (3,4).
				if (this.thrownY >= this.board.getTile(3, 2).getPosY()) {
					this.thrownY = this.board.getTile(3, 2).getPosY();
					this.phase = 2;
					// explosion is first created here. Stages 12 and 13 draw it, so stage 11 must
					// pass through phase 2 before them.
					this.explosion = new SpriteAnimation(0, 0, ImageRepository.getEffect(6), 0);
				}
			}
			if (this.phase == 0 && this.timer == 0 && (this.rival.getPieceX() + 20 - this.rival.getSpeed()
					- this.board.getTile(3, 2).getPosX())
					* (this.rival.getPieceX() + 20 - this.board.getTile(3, 2).getPosX()) <= 0) {
				this.thrownX = this.board.getTile(3, 2).centerX();
				this.rival.setBouncing(false);
				this.rival.setPose(7);
				this.phase = 1;
			}
			// The explosion is stepped only here. advance waits for it to finish before it leaves
			// stage 11, and stages 12 and 13 draw it without stepping it.
			if (this.phase == 2) {
				this.explosion.step();
			}
		}
		if (this.stage == 14) {
			return true;
		}
		return false;
	}

	/**
	 * Draws the revealed lines of the banner with an outline.
	 */
	private void drawBannerTop(final Painter graphics) {
		Draw.drawOutlinedLines(graphics, 0, 16777215, this.banner.getVisibleLines(), 85, 204, 6);
	}

	private void drawBannerBottom(final Painter graphics) {
		Draw.drawOutlinedLines(graphics, 0, 16777215, this.banner.getVisibleLines(), 85, 204, 6);
	}

	private void drawSmallTile(final Painter g, final int pattern, final int column, final int row) {
		Draw.drawImage(g, ImageRepository.getSmallBone(pattern), this.board.getTile(column, row).getPosX(), this.board.getTile(column, row).getPosY(), 0);
	}

	/**
	 * Nothing is drawn once the rival has failed. After landing in stage 3 or 11, the piece
	 * switches to the small bone image so it fits in its tile.
	 */
	private void drawThrownTile(final Painter g, final int pattern) {
		if (!this.rival.isFailed()) {
			if (this.phase == 2 && (this.stage == 3 || this.stage == 11)) {
				Draw.drawImage(g, ImageRepository.getSmallBone(pattern), this.thrownX, this.thrownY, 17);
			} else {
				Draw.drawImage(g, ImageRepository.getLargeBone(pattern), this.thrownX, this.thrownY, 17);
			}
		}
	}

	/**
	 * Two copies of the arrow, 10 pixels apart vertically, with the same anchor.
	 */
	private static void drawDoubleArrow(final Painter g, final int x, final int y) {
		Draw.drawImage(g, ImageRepository.getTutorialImage(0), x, y + 10, 3);
		Draw.drawImage(g, ImageRepository.getTutorialImage(0), x, y, 3);
	}

	private void drawItemMenu(final Painter g) {
		Draw.drawImage(g, ImageRepository.getGameImage(9), 160, 120, 3);
		Draw.drawImage(g, ImageRepository.getItemImage(this.itemIndex), 160, 95, 3);
		if (this.stage == 10) {
			Draw.drawTextAt(g, 8947848, GameData.itemNames[this.itemIndex], 160, 140, 3);
		} else {
			Draw.drawTextAt(g, 0, GameData.itemNames[this.itemIndex], 160, 140, 3);
		}
		// In stage 10 an extra marker blinks, 600 ms on and 600 ms off.
		if (this.stage == 10 && System.currentTimeMillis() / 600L % 2L == 0L) {
			Draw.drawImage(g, ImageRepository.getGameImage(10), 180, 112, 3);
		}
		Draw.drawNoticeBox(g, 9993034, this.itemNotices[this.itemIndex], 160, 150, 17);
	}

	/** Draws the current tutorial stage. */
	public final void render(final Painter g) {
		switch (this.stage) {
		case 0:
			// Arrows point in four directions around tile (3,2), 24 pixels from its centre, and
			// blink every 400 ms.
			if (System.currentTimeMillis() / 400L % 2L == 0L) {
				final int centerX = this.board.getTile(3, 2).centerX();
				final int centerY = this.board.getTile(3, 2).centerY();
				Draw.drawImage(g, ImageRepository.getTutorialImage(0), centerX, centerY - 24, 3);
				Draw.drawImageTransformed(g, ImageRepository.getTutorialImage(0), 5, centerX + 24, centerY, 3);
				Draw.drawImageTransformed(g, ImageRepository.getTutorialImage(0), 3, centerX, centerY + 24, 3);
				Draw.drawImageTransformed(g, ImageRepository.getTutorialImage(0), 6, centerX - 24, centerY, 3);
			}
			Sprites.drawSelection(g, this.board.getTile(3, 2));
			this.drawBannerBottom(g);
			break;
		case 1:
			// The two (6,*) tiles flicker until the last 20 ticks of the timer and then stay on.
			if (System.currentTimeMillis() / 200L % 2L == 0L || this.timer <= 20) {
				this.drawSmallTile(g, 0, 6, 1);
				this.drawSmallTile(g, 0, 6, 5);
			}
			this.drawSmallTile(g, 1, 5, 4);
			this.drawSmallTile(g, 2, 6, 4);
			this.drawSmallTile(g, 3, 7, 4);
			if (System.currentTimeMillis() / 200L % 2L == 0L && this.timer <= 20 || this.timer == 0) {
				Draw.drawImage(g, ImageRepository.getTutorialImage(1), 135, 198, 33);
			}
			this.drawBannerBottom(g);
			break;
		case 2:
			this.drawSmallTile(g, 0, 6, 1);
			this.drawSmallTile(g, 0, 6, 5);
			this.drawSmallTile(g, 1, 5, 5);
			this.drawSmallTile(g, 2, 6, 4);
			this.drawSmallTile(g, 3, 7, 5);
			if (System.currentTimeMillis() / 200L % 2L == 0L || this.timer == 0) {
				Draw.drawImage(g, ImageRepository.getTutorialImage(1), 135, 198, 33);
			}
			if (this.timer == 0 && System.currentTimeMillis() / 400L % 2L == 0L) {
				Draw.drawImage(g, ImageRepository.getTutorialImage(2), 166, 206, 33);
			}
			this.drawBannerBottom(g);
			break;
		case 3:
			this.drawSmallTile(g, 1, 3, 2);
			this.drawSmallTile(g, 0, 6, 2);
			this.drawThrownTile(g, 0);
			if (System.currentTimeMillis() / 400L % 2L == 0L) {
				drawDoubleArrow(g, 20, 146);
			}
			this.drawBannerBottom(g);
			break;
		case 4:
			this.drawSmallTile(g, 1, 3, 2);
			this.drawSmallTile(g, 0, 6, 2);
			this.drawSmallTile(g, 0, 3, 4);
			if (System.currentTimeMillis() / 400L % 2L == 0L) {
				drawDoubleArrow(g, 20, 195);
			}
			this.drawBannerBottom(g);
			break;
		case 5:
			this.drawSmallTile(g, 1, 3, 2);
			if (this.phase == 0 || this.phase == 1 && System.currentTimeMillis() / 100L % 2L == 0L) {
				this.drawSmallTile(g, 0, 6, 2);
				this.drawSmallTile(g, 0, 3, 4);
			}
			if (this.phase == 0) {
				// Worked example: with the timer at 30, 30 / 12 = 2 and 2 << 1 = 4, which reads
				// the pair (5,4). As the timer falls from 60 to 0, the highlight walks from (6,2)
				// to (3,4).
				Sprites.drawSelection(g, this.board.getTile(this.lineSteps[this.timer / 12 << 1], this.lineSteps[(this.timer / 12 << 1) + 1]));
				this.board.drawPicked(g, this.board.getTile(6, 2));
			}
			this.drawThrownTile(g, 2);
			if (System.currentTimeMillis() / 400L % 2L == 0L) {
				Draw.drawImage(g, ImageRepository.getTutorialImage(3), 1, 4, 20);
			}
			this.renderLinks(g);
			this.drawBannerBottom(g);
			break;
		case 6:
			this.drawSmallTile(g, 1, 3, 2);
			if (System.currentTimeMillis() / 400L % 2L == 0L) {
				drawDoubleArrow(g, 290, 104);
			}
			this.drawThrownTile(g, 2);
			this.drawBannerTop(g);
			break;
		case 7:
			this.drawSmallTile(g, 1, 3, 2);
			if (System.currentTimeMillis() / 400L % 2L == 0L) {
				Draw.drawImageRotated(g, ImageRepository.getTutorialImage(0), 20, 186, 3);
				Draw.drawImageRotated(g, ImageRepository.getTutorialImage(0), 20, 196, 3);
			}
			this.drawThrownTile(g, 2);
			this.drawBannerTop(g);
			break;
		case 8:
			this.drawThrownTile(g, 2);
			this.drawItemMenu(g);
			this.drawBannerBottom(g);
			break;
		case 9:
			this.drawThrownTile(g, 2);
			BoardSlot b;
			for (int i = 0; i < this.blocks.length; ++i) {
				b = this.blocks[i];
				// Empty blocks are skipped. Selected blocks flicker every 100 ms until phase 3
				// empties them.
				if (!b.isEmpty() && (!b.isSelected() || System.currentTimeMillis() / 100L % 2L == 0L)) {
					Draw.drawImage(g, ImageRepository.getSmallBone(b.getPattern()), b.getPosX(), b.getPosY(), 0);
				}
			}
			if (this.phase == 0) {
				this.drawItemMenu(g);
			}
			if (this.timer > 0 && this.phase == 2) {
				if (this.timer > 40) {
					// Slide-in over the first 10 ticks of the 50-tick banner. At timer 41, (50 -
					// 41) = 9 gives 320 - 2385 / 10 = 82 for the first image, and the end points
					// 55, 40 and 225 match the fixed positions drawn once the timer is 40 or less.
					Draw.drawImage(g, ImageRepository.getGameImage(12), 320 + -265 * (50 - this.timer) / 10, 240, 36);
					Draw.drawImage(g, ImageRepository.getRoleAvatar(GameData.playerRole), -160 + 200 * (50 - this.timer) / 10, 240, 36);
					Draw.drawImage(g, ImageRepository.getItemWordImage(this.itemIndex), 140, -50 + 275 * (50 - this.timer) / 10, 36);
				} else {
					Draw.drawImage(g, ImageRepository.getGameImage(12), 55, 240, 36);
					Draw.drawImage(g, ImageRepository.getRoleAvatar(GameData.playerRole), 40, 240, 36);
					Draw.drawImage(g, ImageRepository.getItemWordImage(this.itemIndex), 140, 225, 36);
				}
			}
			// Item 0 has no path or cleared blocks. Its effect shows as a 3-frame animation
			// cycling every 100 ms over blocks 1 and 6 during the pause.
			if (this.phase == 3 && this.itemIndex == 0) {
				g.drawImageRegion(ImageRepository.getGameImage(8), 30 * (int) (System.currentTimeMillis() / 100L % 3L), 0, 30, 30, 0, this.blocks[1].getPosX() - 2,
						this.blocks[1].getPosY() - 2, 0);
				g.drawImageRegion(ImageRepository.getGameImage(8), 30 * (int) (System.currentTimeMillis() / 100L % 3L), 0, 30, 30, 0, this.blocks[6].getPosX() - 2,
						this.blocks[6].getPosY() - 2, 0);
			}
			if (this.phase != 1) {
				break;
			}
			switch (this.itemIndex) {
			case 1:
				b = this.board.getTile(this.itemPaths[this.itemIndex][this.pathStep][0], this.itemPaths[this.itemIndex][this.pathStep][1]);
				g.drawImage(ImageRepository.getGameImage(15), b.getPosX() - 2, b.getPosY() - 2, 0);
				break;
			case 2:
			case 3:
				b = this.board.getTile(this.itemPaths[this.itemIndex][this.pathStep][0], this.itemPaths[this.itemIndex][this.pathStep][1]);
				g.drawImageRegion(ImageRepository.getGameImage(0), 34 * (int) (System.currentTimeMillis() / 300L % 2L), 0, 34, 34, 0, b.getPosX() - 4, b.getPosY() - 4, 0);
				break;
			case 4:
				b = this.board.getTile(this.itemPaths[this.itemIndex][this.pathStep][0], this.itemPaths[this.itemIndex][this.pathStep][1]);
				// The item 4 markers are drawn at column 1 of the current row and at row 1 of the
				// current column.
				g.drawImage(ImageRepository.getGameImage(14), this.board.getTile(1, b.getIndexY()).getPosX() - 2, this.board.getTile(1, b.getIndexY()).getPosY() - 2, 0);
				g.drawImage(ImageRepository.getGameImage(13), this.board.getTile(b.getIndexX(), 1).getPosX() - 2, this.board.getTile(b.getIndexX(), 1).getPosY() - 2, 0);
			default:
				break;
			}
			break;
		case 10:
			this.drawThrownTile(g, 2);
			this.drawItemMenu(g);
			this.drawBannerBottom(g);
			break;
		case 11:
			this.drawSmallTile(g, 1, 3, 2);
			if (this.phase <= 1) {
				this.board.drawMarker(g, this.board.getTile(3, 2));
			}
			this.drawThrownTile(g, 2);
			this.drawBannerBottom(g);
			if (this.phase <= 1) {
				// The countdown shows 1 until the timer drops to 10 or below, then 0.
				if (this.timer > 10) {
					Draw.drawNumber(g, ImageRepository.getNumberImage(3), "1", 160, 40, 3);
				} else {
					Draw.drawNumber(g, ImageRepository.getNumberImage(3), "0", 160, 40, 3);
				}
			} else {
				Draw.drawDrawable(g, this.explosion, ImageRepository.getEffect(6), this.board.getTile(3, 2).centerX(), this.board.getTile(3, 2).centerY());
			}
			break;
		case 12:
			Draw.drawDrawable(g, this.explosion, ImageRepository.getEffect(6), this.board.getTile(3, 2).centerX(), this.board.getTile(3, 2).centerY());
			if (System.currentTimeMillis() / 400L % 2L == 0L) {
				drawDoubleArrow(g, 20, 132);
			}
			this.drawBannerBottom(g);
			break;
		case 13:
			Draw.drawDrawable(g, this.explosion, ImageRepository.getEffect(6), this.board.getTile(3, 2).centerX(), this.board.getTile(3, 2).centerY());
			this.drawBannerBottom(g);
			break;
		}
	}
}
