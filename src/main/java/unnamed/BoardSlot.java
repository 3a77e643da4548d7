package unnamed;

public final class BoardSlot
{
	/**
	 * Shared by every slot: one cell size for the whole board, used both for the off-board start
	 * position and for centerX/centerY.
	 */
	private static int  cellWidth, cellHeight;
	private int indexX, indexY;
	private int posX, posY;
	private int    pattern;
	private int    remaining;
	private int    group;
	private boolean selected, empty, hole, hinted, picked, cursorOn, targeted;

	public BoardSlot() {this( 0, 0 );}

	public BoardSlot( final int ix, final int iy )
	{
		this.indexX = ix;
		this.indexY = iy;
		// Until setPos is called the slot sits at minus twice the cell size, e.g. a size of 16,16
		// gives -32,-32, so the slot starts off the board. setCellSize must therefore run
		// before slots are built.
		this.posX   = -BoardSlot.cellWidth << 1;
		this.posY   = -BoardSlot.cellHeight << 1;
		this.empty  = this.hole = false;
		this.group  = -1;
	}

	public static void setCellSize( final int width, final int height )
	{
		BoardSlot.cellWidth = width; BoardSlot.cellHeight = height;
	}

	public final void setPos( final int posX, final int posY )
	{
		this.posX = posX; this.posY = posY;
	}

	public final int getPosX() {return this.posX;}

	public final int getPosY() {return this.posY;}

	/**
	 * Centre is half a cell past the position, e.g. posX 48 with cellWidth 16 gives 56.
	 */
	public final int centerX() {return (this.posX + (BoardSlot.cellWidth / 2));}

	public final int centerY() {return (this.posY + (BoardSlot.cellHeight / 2));}

	public final void setIndexY( final int iY ) {this.indexY = iY;}

	public final void setIndexX( final int iX ) {this.indexX = iX;}

	public final int getIndexY() {return this.indexY;}

	public final int getIndexX() {return this.indexX;}

	public final void setGroup( final int group )
	{
		this.group = group;
	}

	public final void setPattern( final int newPattern )
	{
		pattern = newPattern;
	}

	public final int getPattern() {return this.pattern;}

	public final boolean sameGroup( final BoardSlot other )
	{
		return (other.group == this.group);
	}

	public final boolean hasRemaining()
	{
		return (this.remaining > 0);
	}

	public final void setRemaining( final int remaining )
	{
		this.remaining = remaining;
	}

	public final boolean isEmpty() {return this.empty;}

	/**
	 * Emptying a slot also clears hinted and selected. Filling it clears hole, so a filled slot is
	 * never left a hole.
	 */
	public final void setEmpty( final boolean isEmpty )
	{
		this.empty = isEmpty;

		if (this.empty)
		{
			this.hinted = false;
			this.selected = false;
		}
		else {this.hole = false;}
	}

	public final boolean isHole() {return this.hole;}

	/**
	 * Making a hole also empties the slot, but clearing it leaves empty unchanged.
	 */
	public final void setHole( final boolean hole )
	{
		this.hole = hole;
		if (this.hole) {this.empty = hole;}
	}

	public final void setHinted( final boolean hinted )
	{
		this.hinted = hinted;
	}

	public final boolean isHinted() {return this.hinted;}

	public final boolean isPicked() {return this.picked;}

	public final void setPicked( final boolean picked )
	{
		this.picked = picked;
	}

	public final boolean hasCursor() {return this.cursorOn;}

	public final void setCursor( final boolean cursorOn )
	{
		this.cursorOn = cursorOn;
	}

	public final boolean isSelected() {return this.selected;}

	/**
	 * The argument is ignored, and there is no way to deselect except setEmpty(true).
	 */
	public final void select( final boolean onScreenPad ) {this.selected = true;}

	public final boolean isTargeted() {return this.targeted;}

	public final void setTargeted( final boolean targeted )
	{
		this.targeted = targeted;
	}

	public final void swapWith( final BoardSlot other )
	{
		swap( this, other );
	}

	/**
	 * Only indices and positions trade places. Pattern, group and every flag stay with their own
	 * object.
	 */
	private static void swap(final BoardSlot a, final BoardSlot b) {int temp;
		temp = a.indexX;
		a.indexX = b.indexX;
		b.indexX = temp;
		temp = a.indexY;
		a.indexY = b.indexY;
		b.indexY = temp;
		temp = a.posX;
		a.posX = b.posX;
		b.posX = temp;
		temp = a.posY;
		a.posY = b.posY;
		b.posY = temp;
	}

	public final String toString()
	{
		final StringBuffer buf = new StringBuffer();
		buf.append( "Index:(" ).append( this.indexX ).append( ',' ).append( this.indexY ).append( "); " );
		buf.append( "Pos(" ).append( this.posX ).append( ',' ).append( this.posY ).append( "); " );
		buf.append( "isEmpty:" ).append( this.empty ).append( ',' );
		buf.append( "pattern:" ).append( this.pattern );

		return buf.toString();
	}
}
