package unnamed;

public final class SpriteAnimation extends Tween
{
	private int objectId, actionId;
	private int mode;
	private int frameCount, speed;
	private int endIndex;
	private int frameTick;
	private boolean finished;

	/**
	 * The fourth argument is stored as mode, not as a frame count. The real frameCount comes from
	 * bindTo. Mode 3 walks through consecutive object ids, mode 2 loops and mode 1 clears visible at
	 * the end.
	 */
	public SpriteAnimation(final int id, final int unused, final PlayerState2 sprites, final int frameCount )
	{
		super( 0, 0, 0, 0, 0 );
		this.objectId = id;
		this.actionId    = unused;
		this.speed       = 6;
		this.mode        = frameCount;

		this.visible     = true;
		this.finished = false;

		if (sprites != null) {this.bindTo( sprites );}
	}

	public SpriteAnimation( final int id, final int unused, final PlayerState2 sprites, final int x, final int y )
	{
		this( id, 0, sprites, 3 );

		// In mode 3 the animation plays ids id, id+1 and id+2, then stops.
		if (this.mode == 3) {this.endIndex = id + 3;}
	}

	public final void bindTo( final PlayerState2 sprites )
	{
		sprites.setMode( this.objectId );
		sprites.setLevel( this.actionId );
		// The frame count is the length of the page array for the sprite's current mode and level.
		this.frameCount = (((Object[][]) ((Object[]) sprites.owner.frames[ sprites.values[0] ][1])[sprites.values[1] ]).length - 1) + 1;
	}

	public final void setPosition( final int x, final int y )
	{
		this.x = x;
		this.y = y;
	}

	public final void setSpeed( final int speed )
	{
		// Values of 1 or less are ignored, so speed stays at least 2 and the divisions by speed
		// never hit zero.
		if (speed > 1) {this.speed = speed;}
	}

	public final boolean isDone()
	{
		return this.finished;
	}

	public final int getMode() {return this.mode;}

	public final int getX() {return this.x;}

	public final int getY() {return this.y;}

	public final void setDrawing( final boolean draw )
	{
		// The argument is ignored; this always turns drawing off.
		this.visible = false;
	}

	/**
	 * One step is one tick. A frame lasts speed ticks, e.g. 4 frames at speed 6 finish after 24
	 * ticks.
	 */
	public final void step()
	{
		this.frameTick++;

		if (this.frameTick >= this.frameCount * this.speed)
		{
			// Clamps to the last tick so the final frame stays shown if nothing restarts it.
			this.frameTick = (this.frameCount * this.speed) - 1;

			if (this.mode != 3) {this.finished = true;}
			else if ((this.objectId + 1) != this.endIndex)
			{
				this.objectId++;
				this.frameTick = 0;
			}
			else
			{
				this.mode = 0;
				this.finished = true;
			}

			// This checks mode after the branch above, so mode 3 finishing (set to 0) does
			// neither.
			if (this.mode == 1) {this.visible = false;}
			else if (this.mode == 2) {this.frameTick = 0;}
		}
	}

	public final void drawFrame( final Painter g, final PlayerState2 sprites, final int x, final int y )
	{
		if (this.visible)
		{
			sprites.values[5] = 0;
			sprites.setMode( this.objectId );
			sprites.setLevel( this.actionId );
			sprites.setCount( this.frameTick / this.speed );

			int n = 0;
			final PlayerState2 list2 = sprites;
			final Painter g2 = g;
			final int x2 = x;
			final int y2 = y;
			final Object[] ref = (Object[]) list2.owner.frames[ list2.values[ 0 ] ][ 1 ];

			if (list2.values[ 1 ] < ref.length)
			{
				final Object[][] pages = (Object[][]) ref[ list2.values[ 1 ] ];
				n = pages.length;

				if (list2.values[ 2 ] < n)
				{
					if (list2.values[ 9 ] == 0)
					{
						list2.owner.draw(
							g2, x2, y2, list2.slots,
							list2.values[ 0 ], list2.values[ 1 ],
							list2.values[ 2 ], list2.values[ 5 ]
						);
					}

					if (list2.values[ 6 ] == 0 && list2.values[ 7 ] == 0)
					{
						// Byte 1 of a page header, read unsigned, is how many ticks that page is
						// held.
						if (list2.values[ 4 ] >= (((byte[]) pages[ list2.values[ 2 ] ][ 0 ])[ 1 ] & 0xFF))
						{
							list2.values[ 4 ] = 0;

							if (list2.values[ 2 ] < n - 1) {++list2.values[ 2 ];}
							else
							{
								list2.values[ 2 ] = 0;

								// values[8] == 1 means play once: stay on the last page and set
								// values[7] so the advance stops.
								if (list2.values[ 8 ] == 1)
								{
									list2.values[ 2 ] = (short) (n - 1);
									list2.values[ 4 ] =
										(short) (((byte[]) pages[ list2.values[ 2 ] ][ 0 ])[ 1 ] & 0xFF);
									list2.values[ 7 ] = 1;
								}
							}
						}
						else {++list2.values[ 4 ];}
					}
				}
			}
		}
	}

	public final void draw( final Painter g, final PlayerState2 sprites )
	{
		this.drawFrame( g, sprites, this.x, this.y );
	}

	public final String toString()
	{
		final StringBuffer buf = new StringBuffer();
		buf.append( "x:" ).append( this.x ).append( ",y:" ).append( this.y ).append( ',' );
		buf.append( "isDraw:" ).append( this.visible ).append( ',' );
		buf.append( "obj:" ).append( this.objectId ).append( ',' );
		buf.append( "act:" ).append( this.actionId ).append( ',' );
		buf.append( "page:" ).append( this.frameTick / this.speed );

		return buf.toString();
	}
}
