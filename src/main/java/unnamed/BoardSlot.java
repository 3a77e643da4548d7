package unnamed;

public final class BoardSlot
{
	/**
	 * Shared by every slot: one cell size for the whole board, used both for the off-board start
	 * position and for centerX/centerY.
	 */
	private static int  offsetX, offsetY;
	private int indexX, indexY;
	private int posX, posY;
	private int    pattern;
	private int    remaining;
	private int    group;
	private boolean selected, empty, marked, hidden, locked, flipped, matched;

	public BoardSlot() {this( 0, 0 );}

	public BoardSlot( final int ix, final int iy )
	{
		this.indexX = ix;
		this.indexY = iy;
		// Until setPos is called the slot sits at minus twice the static offsets, e.g. offsets
		// 16,16 give -32,-32, so the slot starts off the board. setOffsets must therefore run
		// before slots are built.
		this.posX   = -BoardSlot.offsetX << 1;
		this.posY   = -BoardSlot.offsetY << 1;
		this.empty  = this.marked = false;
		this.group  = -1;
	}

	public static void setOffsets( final int ofsX, final int ofsY )
	{
		BoardSlot.offsetX = ofsX; BoardSlot.offsetY = ofsY;
	}

	public final void setPos( final int posX, final int posY )
	{
		this.posX = posX; this.posY = posY;
	}

	public final int getPosX() {return this.posX;}

	public final int getPosY() {return this.posY;}

	/**
	 * Centre is half the static offset past the position, e.g. posX 48 with offsetX 16 gives 56.
	 */
	public final int centerX() {return (this.posX + (BoardSlot.offsetX / 2));}

	public final int centerY() {return (this.posY + (BoardSlot.offsetY / 2));}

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

	public final boolean sameGroup( final BoardSlot startPoint )
	{
		return (startPoint.group == this.group);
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
	 * Emptying a slot also clears hidden and selected. Filling it clears marked, so a filled slot
	 * is never left marked.
	 */
	public final void setEmpty( final boolean isEmpty )
	{
		this.empty = isEmpty;

		if (this.empty)
		{
			this.hidden = false;
			this.selected = false;
		}
		else {this.marked = false;}
	}

	public final boolean isMarked() {return this.marked;}

	/**
	 * Marking also empties the slot, but unmarking leaves empty unchanged.
	 */
	public final void setMarked( final boolean bMarked )
	{
		this.marked = bMarked;
		if (this.marked) {this.empty = bMarked;}
	}

	public final void setHidden( final boolean bF )
	{
		this.hidden = bF;
	}

	public final boolean isHidden() {return this.hidden;}

	public final boolean isLocked() {return this.locked;}

	public final void setLocked( final boolean isLocked )
	{
		this.locked = isLocked;
	}

	public final boolean isFlipped() {return this.flipped;}

	public final void setFlipped( final boolean bFlipped )
	{
		this.flipped = bFlipped;
	}

	public final boolean isSelected() {return this.selected;}

	/**
	 * The argument is ignored, and there is no way to deselect except setEmpty(true).
	 */
	public final void select( final boolean onScreenPad ) {this.selected = true;}

	public final boolean isMatched() {return this.matched;}

	public final void setMatched( final boolean bMatched )
	{
		this.matched = bMatched;
	}

	public final void swapWith( final BoardSlot frame1 )
	{
		set( this, frame1 );
	}

	/**
	 * Only indices and positions trade places. Pattern, group and every flag stay with their own
	 * object.
	 */
	private static void set(final BoardSlot slot5, final BoardSlot slot6) {int temp;
		temp = slot5.indexX;
		slot5.indexX = slot6.indexX;
		slot6.indexX = temp;
		temp = slot5.indexY;
		slot5.indexY = slot6.indexY;
		slot6.indexY = temp;
		temp = slot5.posX;
		slot5.posX = slot6.posX;
		slot6.posX = temp;
		temp = slot5.posY;
		slot5.posY = slot6.posY;
		slot6.posY = temp;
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
