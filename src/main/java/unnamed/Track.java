/*
 * Lays a chain of SlideSprite segments 9 pixels apart along axis-aligned lines through the given
 * points and plays it out as a state machine driven by update. In state 0, one more segment is
 * revealed per call. In state 1, two end sprites move inward from both ends while segments are
 * updated. In state 2, a marker moves toward a point derived from update's x and y, and on arrival
 * damage is applied once. State 3 means complete. Each segment whose update returns true adds the
 * next payout through ServiceRegistry's stats. draw renders the parts that match the current
 * state.
 */
package unnamed;

import game.GameData;
import game.ServiceRegistry;

public final class Track
{
	/**
	 * In state 0 it counts revealed segments. From state 1 onward it counts how far the ends have
	 * moved inward from each side.
	 */
	private int cursor;
	/**
	 * Takes the values 0 to 3 as described above, advancing only in update.
	 */
	private int state;
	/**
	 * Passed to takeDamage and shown as the label number.
	 */
	private int chain;
	private int pointCount;
	private int[][] points;
	/**
	 * targetX/targetY are the midpoint of the segment chain, used to anchor the chain label.
	 */
	private int targetX;
	private int targetY;
	/**
	 * Current marker position, moved during state 2.
	 */
	private int curX;
	private int curY;
	/**
	 * Carry-over offset between consecutive lines, so that spacing continues across corners.
	 */
	private int spacing;
	private int segmentCount;
	private SlideSprite[] segments;
	private int[] payouts;
	private BoardSlot[] slots;
	private boolean ready;
	/**
	 * Count of payouts already paid, which is also the index of the next payout.
	 */
	private int hits;
	private SpriteAnimation[] ends;
	private SpriteAnimation[] caps;
	private SpriteAnimation banner;
	/**
	 * Counts down once per update from 24; the chain label is drawn while it is positive.
	 */
	private int timer;

	public Track(int[] coords, BoardSlot[] boardSlots, int chain, int total)
	{
		this.chain = chain;
		this.slots = boardSlots;
		// With an odd number of coordinates, the last value is dropped.
		this.pointCount = (coords.length / 2);
		this.timer = 24;
		this.points = new int[coords.length / 2][2];
		for (int k = 0; k < coords.length; k += 2)
		{
			this.points[(k / 2)][0] = coords[k];
			this.points[(k / 2)][1] = ((coords[(k + 1)] > 235) ? 235 : coords[(k + 1)]);
		}
		this.ends = new SpriteAnimation[2];
		this.ends[0] = new SpriteAnimation(1, 0, ImageRepository.getEffect(0), 0);
		this.ends[1] = new SpriteAnimation(1, 0, ImageRepository.getEffect(0), 0);
		this.ends[0].setPosition(this.points[0][0], this.points[0][1]);
		this.ends[1].setPosition(this.points[(this.points.length - 1)][0], this.points[(this.points.length - 1)][1]);

		this.caps = new SpriteAnimation[2];
		this.caps[0] = new SpriteAnimation(0, 0, ImageRepository.getEffect(0), 1);
		this.caps[1] = new SpriteAnimation(0, 0, ImageRepository.getEffect(0), 1);
		this.caps[0].setPosition(this.points[0][0], this.points[0][1]);
		this.caps[1].setPosition(this.points[(this.points.length - 1)][0], this.points[(this.points.length - 1)][1]);

		this.banner = new SpriteAnimation(0, 0, ImageRepository.getEffect(4), 1);
		this.banner.setPosition(147, 240);
		this.banner.setSpeed(2);
		this.spacing = 0;
		// Each consecutive pair of points becomes one line of segments appended to segments.
		for (int k = 0; k < this.pointCount - 1; k++)
		{
			addSegments(this.points[k][0], this.points[k][1], this.points[(k + 1)][0], this.points[(k + 1)][1]);
		}

		// payouts holds one value per segment. It is consumed in order through hits, so hits must
		// never exceed segmentCount.
		this.payouts = Paths.distribute(total, this.segmentCount);
		// Example: 6 segments take the average of segments 2 and 3, while 5 segments take segment
		// 2.
		if (this.segmentCount % 2 == 0)
		{
			this.curX = (this.targetX = (this.segments[(this.segmentCount / 2 - 1)].getX() + this.segments[(this.segmentCount / 2)].getX()) / 2);
			this.curY = (this.targetY = (this.segments[(this.segmentCount / 2 - 1)].getY() + this.segments[(this.segmentCount / 2)].getY()) / 2);
		}
		else
		{
			this.curX = (this.targetX = this.segments[(this.segmentCount / 2)].getX());
			this.curY = (this.targetY = this.segments[(this.segmentCount / 2)].getY());
		}
	}

	public final boolean isComplete()
	{
		if (this.state == 3)
		{
			return true;
		}
		return false;
	}

	/**
	 * Settles at once by paying one payout for each unfinished segment, then applying the chain
	 * damage.
	 */
	public final void collectRemaining()
	{
		for (int i = 0; i < this.segmentCount; i++)
		{
			if (!this.segments[i].isFinished())
			{
				ServiceRegistry.getStats().addScore(this.payouts[(this.hits++)]);
			}
		}

		ServiceRegistry.getStats().takeDamage(this.chain);
	}

	/**
	 * A line counts as horizontal only when y1 equals y2; otherwise it is vertical and x2 is
	 * ignored. Example: x1 0, x2 40, spacing 0 gives n = 4, so 5 sprites at 0, 9, 18, 27 and 36.
	 * Spacing then becomes 9 - 40 % 9 = 5, plus 2, which is 7.
	 */
	private void addSegments(int x1, int y1, int x2, int y2)
	{
		SlideSprite[] added;
		int n;
		if (y2 == y1)
		{
			if (x1 < x2)
			{
				n = (x2 - x1 - this.spacing) / 9;
				added = new SlideSprite[n + 1];
				for (int i = 0; i < added.length; i++)
				{
					added[i] = new SlideSprite(x1 + this.spacing + i * 9, y1);
				}
				this.spacing = (9 - (x2 - x1 - this.spacing) % 9);
			}
			else
			{
				n = (x1 - x2 - this.spacing) / 9;
				added = new SlideSprite[n + 1];
				for (int i = 0; i < added.length; i++)
				{
					added[i] = new SlideSprite(x1 - this.spacing - i * 9, y1);
				}
				this.spacing = (9 - (x1 - x2 - this.spacing) % 9);
			}
		}
		else if (y1 < y2)
		{
			n = (y2 - y1 - this.spacing) / 9;
			added = new SlideSprite[n + 1];
			for (int i = 0; i < added.length; i++)
			{
				added[i] = new SlideSprite(x1, y1 + this.spacing + i * 9);
			}
			this.spacing = (9 - (y2 - y1 - this.spacing) % 9);
		}
		else
		{
			n = (y1 - y2 - this.spacing) / 9;
			added = new SlideSprite[n + 1];
			for (int i = 0; i < added.length; i++)
			{
				added[i] = new SlideSprite(x1, y1 - this.spacing - i * 9);
			}
			this.spacing = (9 - (y1 - y2 - this.spacing) % 9);
		}

		if (this.spacing != 0) this.spacing += 2;
		// The array is regrown by copying the previous segments and appending the new ones in path
		// order.
		SlideSprite[] previous = this.segments;
		n = 0;
		this.segmentCount += added.length;
		this.segments = new SlideSprite[this.segmentCount];
		if (previous != null)
		{
			for (int i = 0; i < previous.length; i++)
			{
				this.segments[i] = previous[i];
			}
			n = previous.length;
		}
		for (int i = 0; i < added.length; i++)
		{
			this.segments[(i + n)] = added[i];
		}
	}

	/**
	 * x and y are used only in state 2, as the base of the marker's destination.
	 */
	public final void update(int x, int y)
	{
		if (this.state == 1)
		{
			// The end sprites sit at index cursor and at its mirror segmentCount - cursor - 1.
			this.ends[0].setPosition(this.segments[this.cursor].getX(), this.segments[this.cursor].getY());
			this.ends[1].setPosition(this.segments[(this.segmentCount - this.cursor - 1)].getX(), this.segments[(this.segmentCount - this.cursor - 1)].getY());
			this.ends[0].step();
			this.ends[1].step();

			this.caps[0].step();
			this.caps[1].step();
		}
		int k;
		if (this.state != 0)
		{
			// Until cursor reaches (segmentCount - 1) / 2, only the head 0..cursor and the
			// mirrored tail are updated; after that every segment is. No segment is updated in
			// state 0.
			if (this.cursor < (this.segmentCount - 1) / 2)
			{
				for (k = 0; k <= this.cursor; k++)
				{
					if (this.segments[k].update())
					{
						ServiceRegistry.getStats().addScore(this.payouts[(this.hits++)]);
					}
				}
				for (k = this.segmentCount - this.cursor - 1; k <= this.segmentCount - 1; k++)
				{
					if (this.segments[k].update())
					{
						ServiceRegistry.getStats().addScore(this.payouts[(this.hits++)]);
					}
				}
			}
			else
			{
				for (k = 0; k < this.segmentCount; k++)
				{
					if (this.segments[k].update())
					{
						ServiceRegistry.getStats().addScore(this.payouts[(this.hits++)]);
					}
				}
			}
		}
		if (this.hits > 0) this.banner.step();
		if (this.cursor < this.segmentCount) this.cursor += 1;
		if (this.timer > 0) this.timer -= 1;
		// State 0 ends once every segment is revealed and restarts cursor for state 1. State 1
		// ends when cursor reaches (segmentCount + 1) / 2, which is 4 for 7 segments.
		if ((this.state == 0) && (this.cursor == this.segmentCount))
		{
			this.state = 1;
			this.cursor = 0;
		}
		else if ((this.state == 1) && (this.cursor == (this.segmentCount + 1) / 2))
		{
			this.state = 2;
		}
		else if (this.state == 2)
		{
			if (!this.ready)
			{
				int destY = y + 50;
				int destX = x + 20;

				// Move the marker towards the destination, faster when it is close vertically
				int stepX = (destX - this.curX) / 5;
				// Example: curX 100 and destX 120 give stepX 4. When curY - destY < 10, the step
				// is raised to at least 3.
				if (this.curX < destX)
				{
					if (stepX == 0) stepX = 1;
					if ((this.curY - destY < 10) && (stepX < 3)) stepX = 3;
				}
				else if (this.curX > destX)
				{
					if (stepX == 0) stepX = -1;
					if ((this.curY - destY < 10) && (stepX > -3)) stepX = -3;
				}
				// Example: curY 200 and destY 150 move curY by -10 - 1 = -11.
				this.curY += (destY - this.curY) / 5 - 1;
				this.curX += stepX;

				boolean arrived = (this.curY - destY < 10) && (this.curX - destX > -10) && (this.curX - destX < 10);
				if (arrived)
				{
					this.curX = destX;
					this.curY = destY;
				}
				if (arrived)
				{
					this.ready = true;
					// Damage and the rival's hit display fire only once, because ready is now
					// true.
					ServiceRegistry.getStats().takeDamage(this.chain);
					ServiceRegistry.getRival().showHit();
				}
			}
			// Completion needs arrival, every payout paid and the banner animation finished.
			if ((this.ready) && (this.hits == this.segmentCount) && (this.banner.isDone())) this.state = 3;
		}
	}

	public final void draw(Painter painter)
	{
		if (this.state == 0)
		{
			if (this.slots != null)
			{
				for (int i = 0; i < this.slots.length; i++)
				{
					// Slots blink according to the system time modulo 6.
					if (System.currentTimeMillis() % 6L < 3L) painter.drawImage(ImageRepository.getSmallBone(this.slots[i].getPattern()), this.slots[i].getPosX(), this.slots[i].getPosY(), 0);
				}
			}
			// In state 0, only the segments revealed so far are drawn.
			for (int i = 0; i < this.cursor; i++)
			{
				this.segments[i].draw(painter);
			}
		}
		else if (this.state == 1)
		{
			for (int i = 0; i < this.segmentCount; i++)
			{
				this.segments[i].draw(painter);
			}
			Draw.drawDrawableFull(painter, this.ends[0], ImageRepository.getEffect(0));
			Draw.drawDrawableFull(painter, this.ends[1], ImageRepository.getEffect(0));
			Draw.drawDrawableFull(painter, this.caps[0], ImageRepository.getEffect(0));
			Draw.drawDrawableFull(painter, this.caps[1], ImageRepository.getEffect(0));
			if (this.hits > 0)
			{
				Draw.drawDrawable(painter, this.banner, ImageRepository.getEffect(4), 320, 140);
			}
		}
		else if (this.state == 2)
		{
			for (int i = 0; i < this.segmentCount; i++)
			{
				this.segments[i].draw(painter);
			}
			if (!this.ready)
			{
				// The marker image depends on whether playerRole is even or odd.
				if (GameData.playerRole % 2 == 0) painter.drawImage(ImageRepository.getEffectDot(1), this.curX, this.curY, 3);
				else painter.drawImage(ImageRepository.getEffectDot(2), this.curX, this.curY, 3);
			}
			if (this.hits > 0)
			{
				Draw.drawDrawable(painter, this.banner, ImageRepository.getEffect(4), 320, 140);
			}
		}
		if (this.timer > 0)
		{
			// The chain number label shows only for chains of 2 and above, for the first 24 updates.
			// It is kept between x=80 and x=240.
			if (this.chain >= 2)
			{
				int labelX = this.targetX;
				if (labelX > 240) labelX = 240;
				if (labelX < 80) labelX = 80;
				Draw.drawCountdown(painter, ImageRepository.getNumberImage(0), "" + this.chain, labelX, this.targetY - 20, 3);
			}
		}
	}
}
