/*
 * Plays one sprite animation by counting ticks on top of Tween. bindTo selects the object and
 * action on a PlayerState2 and reads how many frames that action has. step advances a tick counter
 * that shows one frame per speed ticks, and drawFrame points the sprites at that frame and draws
 * it. drawFrame re-selects the object and action on every call before drawing.
 */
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
	 * The frame count is not passed in; it comes from bindTo. Mode 3 walks through consecutive
	 * object ids, mode 2 loops and mode 1 clears visible at the end.
	 */
	public SpriteAnimation(final int id, final int actionId, final PlayerState2 sprites, final int mode )
	{
		super( 0, 0, 0, 0, 0 );
		this.objectId = id;
		this.actionId    = actionId;
		this.speed       = 6;
		this.mode        = mode;

		this.visible     = true;
		this.finished = false;

		// With null sprites frameCount stays 0 until bindTo is called, so the first step already
		// reaches the end branch.
		if (sprites != null) {this.bindTo( sprites );}
	}

	public SpriteAnimation( final int id, final int unused, final PlayerState2 sprites, final int x, final int y )
	{
		this( id, 0, sprites, 3 );

		// Mode is always 3 here, so the animation runs through object ids id, id+1 and id+2, e.g.
		// 10, 11, 12 with endIndex 13.
		if (this.mode == 3) {this.endIndex = id + 3;}
	}

	public final void bindTo( final PlayerState2 sprites )
	{
		sprites.setAnimationSet( this.objectId );
		sprites.setAnimation( this.actionId );
		// The frame count is the length of the action's entry, found through the indices read from
		// values[0] and values[1] right after the two setters.
		this.frameCount = ((Object[][]) ((Object[]) sprites.owner.sets[ sprites.values[0] ][1])[sprites.values[1] ]).length;
	}

	public final void setPosition( final int x, final int y )
	{
		this.x = x;
		this.y = y;
	}

	public final void setSpeed( final int speed )
	{
		// Speeds of 1 or less are ignored, keeping the previous value, 6 by default.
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
		this.visible = false;
	}

	public final void step()
	{
		this.frameTick++;

		if (this.frameTick >= this.frameCount * this.speed)
		{
			// Holds on the last frame, e.g. 4 frames at speed 6 end with frameTick 23, which shows
			// frame 3.
			this.frameTick = (this.frameCount * this.speed) - 1;

			if (this.mode != 3) {this.finished = true;}
			else if ((this.objectId + 1) != this.endIndex)
			{
				this.objectId++;
				this.frameTick = 0;
			}
			else
			{
				// Mode 0 after the last object means the mode 1 and 2 checks below leave it
				// visible and stopped.
				this.mode = 0;
				this.finished = true;
			}

			if (this.mode == 1) {this.visible = false;}
			else if (this.mode == 2) {this.frameTick = 0;}
		}
	}

	public final void drawFrame( final Painter g, final PlayerState2 sprites, final int x, final int y )
	{
		if (this.visible)
		{
			sprites.values[5] = 0;
			sprites.setAnimationSet( this.objectId );
			sprites.setAnimation( this.actionId );
			sprites.setFrame( this.frameTick / this.speed );

			int n = 0;
			final Object[] animations = (Object[]) sprites.owner.sets[ sprites.values[ 0 ] ][ 1 ];

			if (sprites.values[ 1 ] < animations.length)
			{
				final Object[][] pages = (Object[][]) animations[ sprites.values[ 1 ] ];
				n = pages.length;

				if (sprites.values[ 2 ] < n)
				{
					if (sprites.values[ 9 ] == 0)
					{
						sprites.owner.draw(
							g, x, y, sprites.slots,
							sprites.values[ 0 ], sprites.values[ 1 ],
							sprites.values[ 2 ], sprites.values[ 5 ]
						);
					}

					// values[4] counts ticks on the current page and moves to the next page once
					// it reaches the second byte of that page's first entry. After the last page
					// it wraps to 0, or, when values[8] is 1, stays on the last page and sets
					// values[7], which stops further advancing.
					if (sprites.values[ 6 ] == 0 && sprites.values[ 7 ] == 0)
					{
						if (sprites.values[ 4 ] >= (((byte[]) pages[ sprites.values[ 2 ] ][ 0 ])[ 1 ] & 0xFF))
						{
							sprites.values[ 4 ] = 0;

							if (sprites.values[ 2 ] < n - 1) {++sprites.values[ 2 ];}
							else
							{
								sprites.values[ 2 ] = 0;

								if (sprites.values[ 8 ] == 1)
								{
									sprites.values[ 2 ] = (short) (n - 1);
									sprites.values[ 4 ] =
										(short) (((byte[]) pages[ sprites.values[ 2 ] ][ 0 ])[ 1 ] & 0xFF);
									sprites.values[ 7 ] = 1;
								}
							}
						}
						else {++sprites.values[ 4 ];}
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
		// Page here is the frame index derived from frameTick, not the sprites' own page counter.
		buf.append( "page:" ).append( this.frameTick / this.speed );

		return buf.toString();
	}
}
