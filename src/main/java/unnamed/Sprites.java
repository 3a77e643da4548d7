/*
 * Extends the pair board with tool cursors, hint timing and board drawing. selectTool picks a tool
 * and, except for tool 0, leaves mode 0. While mode is non-zero, tick calls update, which moves
 * the tool cursor with wrap-around; on select it calls the tool's select method and, if that
 * returns true, charges the cost from GameData.itemCosts and sets game screen state 11. In mode 0,
 * update and tick defer to PairBoard. drawBoard draws the tiles, markers on targeted tiles and
 * either the hint overlays or the current tool cursor.
 */
package unnamed;

import game.GameData;
import game.GameInput;
import game.ServiceRegistry;

public final class Sprites extends PairBoard {

	/**
	 * 0 is normal play, 1 a one-cell cursor (tools 2 and 3), 2 a line cursor (tool 4), and 3 the
	 * inset cursor for tool 1.
	 */
	private int mode;
	
	private int toolX;
	private int toolY;
	
	/**
	 * Tool index 0..4, also used to index GameData.itemCosts.
	 */
	private int tool;
	
	/**
	 * Ticks until tick hides the hint turned on by tool 0.
	 */
	private int hintTimer;
	
	/**
	 * Point from which drawAnimated slides the tiles in.
	 */
	private int startX;
	private int startY;

	private boolean hintsVisible;

	private SpriteAnimation markSprite;
	private SpriteAnimation cursorSprite;
	
	public Sprites(int width, int height) {
		super(8, 6, 26, 26);
		this.mode = 0;
		this.toolX = 1;
		this.toolY = 1;
		markSprite = new SpriteAnimation(0, 0, ImageRepository.getEffect(3), 2);
		cursorSprite = new SpriteAnimation(0, 0, ImageRepository.getEffect(9), 2);
		cursorSprite.setSpeed(3);
		hintsVisible = true;
	}
	
	public final void reloadSprites() {
		markSprite.bindTo(ImageRepository.getEffect(3));
		cursorSprite.bindTo(ImageRepository.getEffect(9));
	}
	
	public final void setAnimStart(int x, int y) {
		this.startX = x;
		this.startY = y + 50;
	}
	
	/**
	 * Carries out the chosen tool at the cursor update left behind; tools 2 and 3 differ only in
	 * the count passed to removeMatches, 2 or 4.
	 */
	public final void applyTool() {
		switch (this.tool) {
		case 0:
			this.setHintShown(true);
			break;
		case 1:
			this.removeNearby(this.toolX, this.toolY);
			break;
		case 2:
			this.removeMatches(this.toolX, this.toolY, 2);
			break;
		case 3:
			this.removeMatches(this.toolX, this.toolY, 4);
			break;
		case 4:
			this.removeLine(this.toolX, this.toolY);
		}
	}
	
	public final void hideHints(boolean hide) {
		this.hintsVisible = false;
	}
	
	/**
	 * Starts the tool cursor at the board cursor; only tool 0 is charged here, while tools 1 to 4
	 * are charged in update once their selection succeeds.
	 */
	public final void selectTool(int index) {
		this.tool = index;
		this.toolX = super.cursorX;
		this.toolY = super.cursorY;
		
		switch (index) {
		case 0:
			// The lock lasts 100 ticks; tick clears it when hintTimer reaches 0.
			this.hintTimer = 100;
			ServiceRegistry.getStats().addPower(-GameData.itemCosts[index]);
			this.mode = 0;
			break;
		case 1:
			this.mode = 3;
			// Tool 1 keeps its cursor two cells from each edge; with rowCount 8, toolX ends in
			// 2..5, the same range update's mode 3 wrap allows.
			if (this.toolX <= 1) {
				this.toolX = 2;
			}
			
			if (this.toolX >= this.rowCount - 2) {
				this.toolX = this.rowCount - 3;
			}
			
			if (this.toolY <= 1) {
				this.toolY = 2;
			}
			
			if (this.toolY >= this.columnCount - 2) {
				this.toolY = this.columnCount - 3;
			}
			break;
		case 2:
			this.mode = 1;
			break;
		case 3:
			this.mode = 1;
			break;
		case 4:
			this.mode = 2;
		}
	}

	public final void adjustCount(int amount) {
		super.adjustCount(amount);
		ServiceRegistry.getStats().updatePace();

		// When tileCount reaches 0, the game screen shows word 13.
		if (this.tileCount == 0) {
			ServiceRegistry.getGameScreen().showWord(13);
		}
	}
	
	public final boolean selectTile(int x, int y) {
		boolean linked = super.selectTile(x, y);
		// The last addLink argument mixes segments and chain: 2 segments at chain 3 give 2 + 2 * 3
		// - 1 = 7.
		if (linked) {
			ServiceRegistry.getStats().combo(this.getLinkSegments());
			ServiceRegistry.getCursor().addLink(this.pathPoints, this.lastPairTiles,
					ServiceRegistry.getStats().getChain(), this.getLinkSegments() + 2 * ServiceRegistry.getStats().getChain() - 1);
		}

		return linked;
	}
	
	/**
	 * Clamps the centre x of tiles[row][0] to 8..233, so a centre of 240 becomes 233.
	 */
	public final int pathPointX(int row) {
		int x = this.tiles[row][0].centerX();
		
		if (x < 8) {
			x = 8;
		} else if (x > 233) {
			x = 233;
		}
		
		return x;
	}
	
	public final void update() {
		if (this.mode == 0) {
			super.update();
			return;
		}
		
		// Mode 3 keeps the cursor one cell further from the edges
		int inset = this.mode == 3 ? 1 : 0;
		
		// toolX is the first tile index, across the screen, and toolY the second. Wrapping
		// skips the outer ring: in modes 1 and 2, stepping onto index 0 jumps to count - 2.
		if (this.upPressed) {
			this.toolY--;
			if (this.toolY == 0 + inset) {
				this.toolY = this.columnCount - 2 - inset;
			}
			this.upPressed = false;
		}
		
		// Down wraps the other way: in mode 1 with columnCount 6, moving down from 4 reaches 5 and
		// jumps to 1.
		if (this.downPressed) {
			this.toolY++;
			if (this.toolY == this.columnCount - 1 - inset) {
				this.toolY = 0 + (1 + inset);
			}
			this.downPressed = false;
		}
		
		if (this.leftPressed) {
			this.toolX--;
			if (this.toolX == 0 + inset) {
				this.toolX = this.rowCount - 2 - inset;
			}
			this.leftPressed = false;
		}
		
		if (this.rightPressed) {
			this.toolX++;
			if (this.toolX == this.rowCount - 1 - inset) {
				this.toolX = 0 + (1 + inset);
			}
			this.rightPressed = false;
		}
		
		// Each press is consumed whether or not the selection succeeds; a failed one keeps the
		// tool mode so the cursor can move on.
		if (this.selectPressed) {
			switch (this.tool) {
			case 1:
				if (this.selectNearby(this.toolX, this.toolY)) {
					ServiceRegistry.getStats().addPower(-GameData.itemCosts[this.tool]);
					this.mode = 0;
					ServiceRegistry.getGameScreen().setState(11);
				}
				break;
			case 2:
				if (this.selectMatches(this.toolX, this.toolY, 2)) {
					ServiceRegistry.getStats().addPower(-GameData.itemCosts[this.tool]);
					this.mode = 0;
					ServiceRegistry.getGameScreen().setState(11);
				}
				break;
			case 3:
				if (this.selectMatches(this.toolX, this.toolY, 4)) {
					ServiceRegistry.getStats().addPower(-GameData.itemCosts[this.tool]);
					this.mode = 0;
					ServiceRegistry.getGameScreen().setState(11);
				}
				break;
			case 4:
				if (this.selectLine(this.toolX, this.toolY)) {
					ServiceRegistry.getStats().addPower(-GameData.itemCosts[this.tool]);
					this.mode = 0;
					ServiceRegistry.getGameScreen().setState(11);
				}
			}
			this.selectPressed = false;
		}
		
		// Back leaves the tool mode without charging the tool's cost.
		if (GameInput.isBackPressed()) {
			this.mode = 0;
		}
	}
	
	/**
	 * In a tool mode, update replaces the base tick; the hint timer and both animations advance in
	 * every mode.
	 */
	public final void tick() {
		if (this.mode == 0) {
			super.tick();
		} else {
			this.update();
		}
		
		if (this.hintTimer > 0) {
			this.hintTimer--;
			if (this.hintTimer == 0) {
				this.setHintShown(false);
			}
		}
		
		this.markSprite.step();
		this.cursorSprite.step();
	}
	
	public final void drawPicked(Painter painter, BoardSlot slot) {
		Draw.drawDrawable(painter, this.cursorSprite, ImageRepository.getEffect(9), slot.centerX(), slot.centerY());
	}
	
	/**
	 * Switches between two 34-pixel frames of game image 0 every 300 ms, drawn 4 pixels up and
	 * left of the slot.
	 */
	public static void drawSelection(Painter painter, BoardSlot slot) {
		int frame = (int) (System.currentTimeMillis() / 300L % 2L);
		painter.drawImageRegion(ImageRepository.getGameImage(0), 34 * frame, 0, 34, 34, 0, slot.getPosX() - 4, slot.getPosY() - 4, 0);
	}
	
	public final void drawMarker(Painter painter, BoardSlot slot) {
		Draw.drawDrawable(painter, this.markSprite, ImageRepository.getEffect(3), slot.centerX(), slot.centerY());
	}
	
	public final void drawAnimated(Painter painter, int elapsed, int delay) {
		painter.setColor(0);
		// As elapsed counts down from 48, tiles slide straight from the start point to their
		// places; above 48 nothing is drawn. Example: start 100, tile at 196, elapsed 24 gives
		// 100 + 96 * 24 / 48 = 148.
		if (elapsed > 48) {
			return;
		}
		
		for (int row = 0; row < this.rowCount; row++) {
			for (int col = 0; col < this.columnCount; col++) {
				if (!this.tiles[row][col].isEmpty()) {
					BoardSlot tile = this.tiles[row][col];
					int x = this.startX + (this.tiles[row][col].getPosX() - this.startX) * (48 - elapsed) / 48;
					int y = this.startY + (this.tiles[row][col].getPosY() - this.startY) * (48 - elapsed) / 48;
					painter.drawImage(ImageRepository.getSmallBone(tile.getPattern()), x, y, 0);
				}
			}
		}
	}
	
	public final void drawBoard(Painter painter) {
		painter.setColor(0);
		
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				if (!tiles[i][j].isEmpty()) {
					BoardSlot tile = tiles[i][j];
					// Selected tiles are skipped in odd 100 ms periods, so they blink.
					if (!tile.isSelected() || System.currentTimeMillis() / 100L % 2L == 0L) {
						painter.drawImage(ImageRepository.getSmallBone(tile.getPattern()), tile.getPosX(), tile.getPosY(), 0);
					}
				}
			}
		}

		// Markers are drawn in a second pass so they sit above every tile; they flag targeted
		// tiles, such as occupied cells Entity aims a piece at.
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				if (tiles[i][j].isTargeted() && !tiles[i][j].isEmpty()) {
					this.drawMarker(painter, tiles[i][j]);
				}
			}
		}
		
		// Hint and cursor overlays appear only in mode 0; the tool modes draw their own cursor
		// instead.
		if (this.mode == 0) {
			if (hintsVisible) {
				for (int i = 0; i < rowCount; i++) {
					for (int j = 0; j < columnCount; j++) {
						if (tiles[i][j].hasCursor()) {
							Sprites.drawSelection(painter, tiles[i][j]);
						}
					}
				}
			}
			
			for (int i = 0; i < rowCount; i++) {
				for (int j = 0; j < columnCount; j++) {
					if (tiles[i][j].isPicked()) {
						this.drawPicked(painter, tiles[i][j]);
					}
					
					// Hinted tiles show a three-frame animation only while hintShown is set.
					if (tiles[i][j].isHinted() && hintShown) {
						BoardSlot tile = tiles[i][j];
						int frame = (int) (System.currentTimeMillis() / 100L % 3L);
						painter.drawImageRegion(ImageRepository.getGameImage(8), 30 * frame, 0, 30, 30, 0, tile.getPosX() - 2, tile.getPosY() - 2, 0);
					}
				}
			}
		} else {
			if (this.mode == 1) {
				Sprites.drawSelection(painter, tiles[toolX][toolY]);
			} else if (this.mode == 3) {
				// Image 15 is placed at the tile one index back on both axes from the tool tile's
				// stored indices.
				BoardSlot tile = tiles[toolX][toolY];
				painter.drawImage(ImageRepository.getGameImage(15), 
					tiles[tile.getIndexX() - 1][tile.getIndexY() - 1].getPosX() - 2, 
					tiles[tile.getIndexX() - 1][tile.getIndexY() - 1].getPosY() - 2, 
					0);
			} else if (this.mode == 2) {
				// Images 13 and 14 sit at index 1 of each axis, on the lines through the tool
				// tile's stored indices.
				BoardSlot tile = tiles[toolX][toolY];
				painter.drawImage(ImageRepository.getGameImage(13), tiles[tile.getIndexX()][1].getPosX() - 2, tiles[tile.getIndexX()][1].getPosY() - 2, 0);
				painter.drawImage(ImageRepository.getGameImage(14), tiles[1][tile.getIndexY()].getPosX() - 2, tiles[1][tile.getIndexY()].getPosY() - 2, 0);
			}
		}
	}
}
