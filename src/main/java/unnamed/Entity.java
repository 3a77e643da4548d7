/*
 * Drives one piece at a time into board cells listed in bitmask tables. In each table, byte c
 * covers column index c, and bit (7 - r) marks cell r to fill. load or restore sets up the tables,
 * and loadTable turns one table into shuffled slots with patterns handed out in pairs. advance
 * creates a piece for the next unfinished slot. update runs once per tick: it bounces pieceX
 * sideways, and when the piece crosses its target, chooseOutcome picks drop, pass or
 * hold-and-retarget; a landed piece goes onto the board, its slot is marked done and advance runs
 * again. save and restore pack the unfinished slots, seed and pending patterns into bytes.
 */
package unnamed;

public class Entity {

	protected PairBoard board;
	/**
	 * The piece in play, a detached BoardSlot until landing hands it to board.placeTile; null
	 * after reset and after the last table is finished.
	 */
	protected BoardSlot piece;
	/**
	 * Board tile last chosen as a target; its targeted flag is cleared when the next target is
	 * chosen.
	 */
	protected BoardSlot previousCell;
	
	protected boolean visible;
	protected boolean moving;
	/**
	 * Result of chooseOutcome for the current pass over the target, -1 when none: update treats 0
	 * as drop, 2 as hold then retarget, and anything else as pass.
	 */
	private int choice;
	protected boolean allowMove;
	
	/**
	 * One byte per column index per table; bit (7 - row) holds a cell, so only the first 8 rows
	 * can be listed.
	 */
	private byte[][] tables;
	/**
	 * Cells of the current table as {bit index, column} pairs, 0-based; tiles are looked up at +1
	 * on both axes, and done[i] belongs to slots[i].
	 */
	private int[][] slots;
	private boolean[] done;
	private int[] patterns;
	private int slotIndex;
	private int stepIndex;
	private int tableIndex;
	/**
	 * First pattern (0..9) of the next table, carried over so the cycle continues across tables.
	 */
	private int seed;
	private int columns;
	private int rows;
	private int tableCount;
	private int bitCount;
	/**
	 * Slots landed in the current table; when it equals bitCount, advance moves on to the next
	 * table.
	 */
	private int doneCount;
	private int offsetX;
	
	protected int dropOffset;
	protected int pieceX;
	protected int baseY;
	private int maxX;
	private int minX;
	protected int dx;
	private int stepSize;
	private int dropY;
	protected int targetX;
	protected int targetY;
	protected int pieceWidth;
	protected int pieceHeight;
	
	/**
	 * Ticks during which horizontal motion stays paused after a drop or hold starts; the drop
	 * itself is not paused.
	 */
	private int delayTimer;
	protected boolean bouncing;
	protected boolean finished;
	protected boolean failed;
	protected boolean waiting;
	
	protected int tickCount;
	private boolean choiceMade;
	protected boolean stuck;
	/**
	 * Pieces still to land across all tables: load sets it and each landing decrements it.
	 */
	private int remaining;

	public Entity(PairBoard board) {
		this.board = board;
		this.dx = 5;
		this.stepSize = 4;
		
		this.columns = board.getColumns();
		this.rows = board.getRows();
		this.bouncing = true;
		this.failed = false;
		
		this.pieceWidth = 50;
		this.pieceHeight = 56;
		// Initialize piece position at the board center
		this.pieceX = board.getCenterX() - (pieceWidth / 2);
		this.baseY = board.getFirstRowBottom() - pieceHeight - 24;
		// Horizontal range the piece bounces within
		this.minX = board.getRightEdge() + (board.getCellSize() / 2) - (pieceWidth / 2);
		this.maxX = board.getLastColumnX() - (board.getCellSize() / 2) - (pieceWidth / 2);
		// Converts between pieceX and the cell-aligned x a piece is drawn at; a cell size of 26
		// would give (50 - 26) / 2 = 12.
		this.offsetX = (pieceWidth - board.getCellSize()) / 2;
		this.dropOffset = 75;
	}
	
	/**
	 * Clears per-run progress but keeps tables, slots, patterns, remaining and speed; load and
	 * restore rebuild those after calling it.
	 */
	public void reset() {
		this.tableIndex = 0;
		this.stepIndex = 0;
		this.slotIndex = 0;
		this.doneCount = 0;
		this.seed = board.getSeed();
		this.visible = true;
		this.finished = false;
		this.failed = false;
		this.waiting = false;
		this.allowMove = true;
		this.piece = null;
		this.moving = false;
		this.choice = -1;
		this.stuck = false;
	}
	
	/**
	 * Replaces the speed magnitude but keeps the current direction, so a negative dx stays
	 * negative.
	 */
	public void setSpeed(int speed, int dropSpeed) {
		if (this.dx >= 0) {
			this.dx = speed;
		} else {
			this.dx = -speed;
		}
		this.stepSize = dropSpeed;
	}
	
	public final boolean isFailed() {
		return this.failed;
	}
	
	public final boolean isFinished() {
		return this.finished;
	}
	
	public final int getPieceX() {
		return this.pieceX;
	}
	
	public final int getPieceY() {
		return this.baseY;
	}
	
	public final void setBouncing(boolean bouncing) {
		this.bouncing = bouncing;
	}
	
	public final int getRemaining() {
		return remaining;
	}
	
	public final void setRemaining(int remaining) {
		this.remaining = remaining;
	}
	
	/**
	 * The arguments after the first three sum to 100 in every call and shift as getCount grows;
	 * with fewer than 2 tiles on the board it always returns 0, so the piece drops.
	 */
	public int chooseOutcome() {
		int total = board.getCount();
		
		if (total >= 36) {
			return Paths.pick(0, 2, 1, 16, 60, 24);
		} else if (total >= 30) {
			return Paths.pick(0, 2, 1, 25, 50, 25);
		} else if (total >= 19) {
			return Paths.pick(0, 2, 1, 60, 40, 0);
		} else if (total >= 10) {
			return Paths.pick(0, 2, 1, 80, 20, 0);
		} else if (total >= 4) {
			return Paths.pick(0, 2, 1, 88, 10, 2);
		} else if (total >= 2) {
			return Paths.pick(0, 2, 1, 95, 5, 0);
		} else {
			return 0;
		}
	}
	
	/**
	 * Called each tick while waiting; update zeroes tickCount when a hold starts, so the seventh
	 * call ends the hold, and bouncing resumes once delayTimer also reaches 0.
	 */
	public void holdPiece() {
		tickCount++;
		if (tickCount == 7) {
			waiting = false;
			allowMove = true;
		}
		piece.setPos(targetX, baseY + dropOffset);
	}
	
	public final void load(byte[][] tableData) {
		reset();
		
		int count = 0;
		for (int i = 0; i < tableData.length; i++) {
			byte[] table = tableData[i];
			for (int j = 0; j < table.length; j++) {
				// value &= value - 1 clears the lowest set bit, so the loop runs once per set bit:
				// 11 becomes 10, then 8, then 0, counting 3.
				byte value = table[j];
				while (value != 0) {
					value &= value - 1;
					count++;
				}
			}
		}
		
		this.remaining = count;
		
		// With no tables, the run is finished at once and no piece is created.
		if (tableData == null || tableData.length == 0) {
			this.tableCount = 0;
			this.finished = true;
			return;
		}
		
		this.tables = tableData;
		this.tableCount = tables.length;
		loadTable(0);
		
		// advance creates the first piece; false means it fell back to an occupied cell or found
		// no slot.
		if (!this.advance()) {
			System.out.println("a hard situation");
		}
	}
	
	/**
	 * Rebuilds slots, done and patterns for one table; the counting pass comes first because the
	 * array sizes depend on it.
	 */
	private void loadTable(int index) {
		System.out.println("load next table");
		this.bitCount = 0;
		
		for (int bit = 0; bit < this.rows; bit++) {
			for (int col = 0; col < this.columns; col++) {
				if ((this.tables[index][col] >> (7 - bit) & 1) == 1) {
					this.bitCount++;
				}
			}
		}
		
		this.slots = new int[this.bitCount][2];
		this.done = new boolean[this.bitCount];
		int slot = 0;
		
		for (int col = 0; col < this.columns; col++) {
			for (int bit = 0; bit < this.rows; bit++) {
				if ((this.tables[index][col] >> (7 - bit) & 1) == 1) {
					this.slots[slot][0] = bit;
					this.slots[slot][1] = col;
					slot++;
				}
			}
		}
		
		// Each pattern is given to two slots, cycling through 0..9
		int count = this.bitCount;
		int[] patterns = new int[count];
		int current = this.seed;
		// Writes two entries per pass, so bitCount must be even or patterns[n + 1] runs past the
		// end. Example: seed 8 with 6 set bits gives 8, 8, 9, 9, 0, 0 before the shuffle.
		for (int n = 0; n < count; n += 2) {
			patterns[n] = current;
			patterns[n + 1] = current;
			current++;
			if (current >= 10) {
				current = 0;
			}
		}
		Paths.shuffle(patterns, patterns.length);
		this.patterns = patterns;
		
		// seed moves on by the number of pairs, mod 10: seed 8 with 6 bits gives (8 + 3) % 10 = 1,
		// continuing after the 0, 0 above.
		this.seed = (this.seed + this.bitCount / 2) % 10;
		this.stepIndex = 0;
		
		// Slots and patterns are shuffled separately, so a cell is not tied to a particular
		// pattern.
		Paths.shuffle(this.slots, this.slots.length);
	}
	
	public final byte[] save() {
		// A finished run saves tableIndex - 1 and a zero count; restore reads the zero count as
		// finished.
		if (this.finished) {
			return new byte[] {(byte) (this.tableIndex - 1), 0, 0};
		} else {
			// Layout is table index, remaining count, seed, one packed cell per unfinished slot,
			// then the patterns from the piece in play onward. The signed count byte limits this to
			// 127, and columns must stay below 16.
			byte[] data = new byte[(this.bitCount - this.doneCount) * 2 + 3];
			data[0] = (byte) this.tableIndex;
			data[1] = (byte) (this.bitCount - this.doneCount);
			data[2] = (byte) this.seed;
			
			int pos = 3;
			
			// Store remaining slot positions
			for (int i = 0; i < this.slots.length; i++) {
				if (!this.done[i]) {
					// Row 2, column 5 packs to (2 << 4) + 5 = 37; restore splits it again with >>
					// 4 and & 15.
					data[pos] = (byte) ((this.slots[i][0] << 4) + this.slots[i][1]);
					pos++;
				}
			}
			
			// Store remaining pattern values
			for (int i = 0; i < this.slots.length - this.stepIndex + 1; i++) {
				data[i + pos] = (byte) this.patterns[this.stepIndex - 1 + i];
			}
			
			return data;
		}
	}
	
	public final void restore(byte[][] tableData, byte[] saveData) {
		this.reset();
		
		// Without save data, only the reset state applies.
		if (saveData == null) {
			return;
		}
		
		this.tableIndex = saveData[0];
		this.stepIndex = 0;
		
		int slotsLeft = saveData[1];
		if (slotsLeft == 0) {
			this.finished = true;
		}
		
		this.tables = tableData;
		this.tableCount = this.tables.length;
		
		// A negative index comes from saving a run that finished at table 0, and leads to empty
		// arrays.
		if (this.tableIndex < 0) {
			this.doneCount = 0;
			this.slots = new int[0][2];
			this.seed = saveData[2];
			this.done = new boolean[0];
			this.patterns = new int[0];
			this.tableCount = 0;
			return;
		}
		
		// Count the set bits of the saved table
		int index = this.tableIndex;
		this.bitCount = 0;
		for (int bit = 0; bit < this.rows; bit++) {
			for (int col = 0; col < this.columns; col++) {
				if ((this.tables[index][col] >> (7 - bit) & 1) == 1) {
					this.bitCount++;
				}
			}
		}
		
		// doneCount is rebuilt so that landing the slotsLeft restored pieces brings it up to
		// bitCount, the test advance uses to load the next table.
		this.doneCount = this.bitCount - slotsLeft;
		this.slots = new int[slotsLeft][2];
		this.seed = saveData[2];
		this.done = new boolean[slotsLeft];
		this.patterns = new int[slotsLeft];
		
		for (int i = 0; i < slotsLeft; i++) {
			this.slots[i][0] = saveData[i + 3] >> 4;
			this.slots[i][1] = saveData[i + 3] & 15;
		}
		
		// Restored patterns start at stepIndex 0, so the piece in play at save time gets its saved
		// pattern back first.
		for (int i = 0; i < slotsLeft; i++) {
			this.patterns[i] = saveData[slotsLeft + 3 + i];
		}
		
		// If no piece could be created and none is stuck, a tableCount of 0 makes the next advance
		// mark the run finished.
		if (!this.advance() && !this.stuck) {
			this.tableCount = 0;
		}
	}
	
	/**
	 * Creates the piece for the given slot and takes one pattern. If the cell is occupied and the
	 * occupant's pattern occurs once on the board, the piece goes to board.pickRandomFreeTile
	 * instead. Otherwise the occupant is flagged targeted, and drawBoard in Sprites puts a marker
	 * on such tiles.
	 */
	private void placePiece(int indexX, int indexY, int slot) {
		if (!board.getTile(indexX + 1, indexY + 1).isEmpty()) {
			if (board.countTilesOfType(board.getTile(indexX + 1, indexY + 1).getPattern()) == 1) {
				BoardSlot tile = board.pickRandomFreeTile();
				indexX = tile.getIndexX() - 1;
				indexY = tile.getIndexY() - 1;
			} else {
				board.getTile(indexX + 1, indexY + 1).setTargeted(true);
			}
		}
		
		this.piece = new BoardSlot();
		this.piece.setIndexX(indexX + 1);
		this.piece.setIndexY(indexY + 1);
		
		if (this.previousCell != null) {
			this.previousCell.setTargeted(false);
		}
		
		this.previousCell = board.getTile(indexX + 1, indexY + 1);
		// The piece starts at the current bounce position, not over its target; update carries it
		// with pieceX until it crosses targetX.
		this.piece.setPos(pieceX + offsetX, baseY + dropOffset);
		this.targetX = board.getXOf(indexX + 1);
		this.targetY = board.getYOf(indexY + 1);
		this.piece.setEmpty(false);
		this.slotIndex = slot;
		this.piece.setPattern(this.patterns[this.stepIndex]);
		// Assign new group ID for this entity piece
		this.piece.setGroup(1200000 + this.patterns[this.stepIndex] * 400000);
		// stepIndex moves only when a piece is created; movePiece keeps the current pattern.
		this.stepIndex++;
	}
	
	/**
	 * Retargets the existing piece with the same occupied-cell handling as placePiece, but keeps
	 * its pattern, its drawn position and stepIndex.
	 */
	private void movePiece(int indexX, int indexY, int slot) {
		if (!board.getTile(indexX + 1, indexY + 1).isEmpty()) {
			if (board.countTilesOfType(board.getTile(indexX + 1, indexY + 1).getPattern()) == 1) {
				BoardSlot tile = board.pickRandomFreeTile();
				indexX = tile.getIndexX() - 1;
				indexY = tile.getIndexY() - 1;
			} else {
				board.getTile(indexX + 1, indexY + 1).setTargeted(true);
			}
		}
		
		this.piece.setIndexX(indexX + 1);
		this.piece.setIndexY(indexY + 1);
		
		if (this.previousCell != null) {
			this.previousCell.setTargeted(false);
		}
		
		this.previousCell = board.getTile(indexX + 1, indexY + 1);
		this.targetX = board.getXOf(indexX + 1);
		this.targetY = board.getYOf(indexY + 1);
		this.slotIndex = slot;
	}
	
	/**
	 * Returns true only when it creates a piece over an empty, unfinished cell. When every slot of
	 * the table is done, it loads the next table first and returns false past the last one. With
	 * no empty cell left, it puts the piece over the first unfinished occupied cell and sets
	 * stuck, so the landing can fail.
	 */
	public boolean advance() {
		if (this.tableCount == 0) {
			this.finished = true;
			return false;
		}
		
		if (this.doneCount == this.bitCount) {
			this.doneCount = 0;
			this.tableIndex++;
			
			if (this.tableIndex == this.tableCount) {
				return false;
			}
			
			this.loadTable(this.tableIndex);
		}
		
		for (int i = 0; i < this.slots.length; i++) {
			int x = this.slots[i][0];
			int y = this.slots[i][1];
			if (!this.done[i] && board.getTile(x + 1, y + 1).isEmpty()) {
				this.placePiece(x, y, i);
				return true;
			}
		}
		
		for (int i = 0; i < this.slots.length; i++) {
			int x = this.slots[i][0];
			int y = this.slots[i][1];
			if (!this.done[i] && !board.getTile(x + 1, y + 1).isEmpty()) {
				this.placePiece(x, y, i);
				break;
			}
		}
		
		this.stuck = true;
		return false;
	}
	
	public void update() {
		if (this.delayTimer > 0) {
			this.delayTimer--;
		}
		
		if (this.delayTimer == 0 && this.allowMove && this.bouncing) {
			this.pieceX += this.dx;
			
			// Reaching either bound clamps pieceX to it and reverses dx.
			if (this.pieceX >= this.maxX) {
				this.pieceX = this.maxX;
				this.dx = -this.dx;
			} else if (this.pieceX <= this.minX) {
				this.pieceX = this.minX;
				this.dx = -this.dx;
			}
		}
		
		if (this.finished || this.piece == null) {
			return;
		}
		
		// The drop is not gated by delayTimer, so it starts on the tick after the choice.
		if (this.moving) {
			this.dropY += this.stepSize;
			
			if (this.dropY >= this.targetY) {
				this.dropY = this.targetY;
				this.remaining--;
				
				// A stuck piece was aimed at an occupied cell; it lands normally only if that cell
				// emptied during the fall, otherwise the run ends as failed.
				if (this.stuck) {
					if (this.board.getTile(this.piece.getIndexX(), this.piece.getIndexY()).isEmpty()) {
						this.stuck = false;
					} else {
						this.finished = true;
						this.failed = true;
					}
				}
				
				// The piece is placed and its slot marked done even on failure; the advance below
				// is skipped because finished is already set.
				this.board.placeTile(this.piece, this.piece.getIndexX(), this.piece.getIndexY());
				this.moving = false;
				this.done[this.slotIndex] = true;
				this.doneCount++;
				
				// advance returning false with stuck set still created a piece over an occupied
				// cell, so play goes on.
				if (!this.finished && !this.advance() && !this.stuck) {
					this.piece = null;
					this.finished = true;
				}
			} else {
				this.piece.setPos(this.targetX, this.dropY);
			}
		} else if (this.waiting) {
			this.holdPiece();
		} else {
			this.piece.setPos(this.pieceX + this.offsetX, this.baseY + this.dropOffset);
			this.dropY = this.baseY + this.dropOffset;
			
			// The product is zero or below when the previous drawn x, one dx back, and the current
			// one lie on opposite sides of targetX or on it. Example: targetX 100, dx 5, current
			// 103 gives (98 - 100) * (103 - 100) = -6. choiceMade stops a second roll on the same
			// crossing.
			if (!this.choiceMade && (this.pieceX + this.offsetX - this.dx - this.targetX) * (this.pieceX + this.offsetX - this.targetX) <= 0) {
				this.choice = this.chooseOutcome();
				this.choiceMade = true;
				
				// Choice 1 changes nothing, so the piece keeps following pieceX past its target.
				if (this.choice != 1) {
					this.pieceX = this.targetX - this.offsetX;
					this.piece.setPos(this.targetX, this.dropY);
					
					if (this.choice == 0) {
						this.moving = true;
						this.delayTimer = 10;
					} else if (this.choice == 2) {
						this.waiting = true;
						this.tickCount = 0;
						this.allowMove = false;
						this.delayTimer = 10;
					}
				}
			} else if (this.choiceMade && (this.pieceX + this.offsetX - this.dx - this.targetX) * (this.pieceX + this.offsetX - this.targetX) > 0) {
				if (this.choice == 2 && !this.stuck) {
					// The scan below takes the first free, unfinished slot in the new order, which
					// may be the current slot again.
					Paths.shuffle(this.slots, this.done, this.slots.length);
					
					boolean moved = false;
					for (int i = 0; i < this.slots.length; i++) {
						int x = this.slots[i][0];
						int y = this.slots[i][1];
						if (!this.done[i] && this.board.getTile(x + 1, y + 1).isEmpty()) {
							this.movePiece(x, y, i);
							this.stuck = false;
							moved = true;
							break;
						}
					}
					
					// Only fall back to an occupied cell when no free one is left
					if (!moved) {
						for (int i = 0; i < this.slots.length; i++) {
							int x = this.slots[i][0];
							int y = this.slots[i][1];
							if (!this.done[i] && !this.board.getTile(x + 1, y + 1).isEmpty()) {
								this.movePiece(x, y, i);
								this.stuck = true;
								break;
							}
						}
					}
				}
				
				this.choice = -1;
				this.choiceMade = false;
			}
		}
	}
	
	/**
	 * The image comes from the piece's pattern; nothing is drawn before a piece exists.
	 */
	public void draw(Painter painter) {
		if (this.piece != null && this.visible) {
			painter.drawImage(ImageRepository.getSmallBone(this.piece.getPattern()), this.piece.getPosX(), this.piece.getPosY(), 0);
		}
	}
	
	public void drawAll(Painter painter) {
		painter.setColor(0);
		this.draw(painter);
	}
}
