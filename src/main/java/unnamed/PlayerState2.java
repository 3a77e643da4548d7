package unnamed;

/**
 * Playback state for an {@link unnamed.AnimationData}: a set of index values
 * and one bitmap slot per frame of the animation.
 */
public final class PlayerState2 {

	AnimationData owner;

	Bitmap[] slots;

	short[] values;

	/** Allocates state derived from the supplied template. */
	public PlayerState2(final AnimationData animationData) {
		this.values = new short[12];
		this.owner = animationData;
		// One bitmap slot per frame of the owner's animation.
		this.slots = new Bitmap[animationData.frames.length];
	}

	/** Releases arrays and references owned by the instance. */
	public final void release() {
		this.values = null;
		this.slots = null;
		this.owner = null;
	}

	/** Sets the mode and resets the level. */
	public final void setMode(final int value) {
		this.values[0] = (short) value;
		this.setLevel(0);
	}

	/** Sets the level and resets the count. */
	public final void setLevel(final int value) {
		this.values[1] = (short) value;
		this.setCount(0);
	}

	/** Sets the count and resets the dependent values. */
	public final void setCount(final int value) {
		// Changing the count resets slots 4, 6, 7 and 9 to 0 and slot 8 to 1. setMode and setLevel
		// cascade into here, so each higher setting resets everything below it.
		this.values[2] = (short) value;
		this.values[4] = 0;
		this.values[7] = 0;
		this.values[6] = 0;
		this.values[9] = 0;
		this.values[8] = 1;
	}
}
