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
		// One bitmap slot per animation set of the owner.
		this.slots = new Bitmap[animationData.sets.length];
	}

	/** Releases arrays and references owned by the instance. */
	public final void release() {
		this.values = null;
		this.slots = null;
		this.owner = null;
	}

	/** Sets the animation set and resets the animation. */
	public final void setAnimationSet(final int value) {
		this.values[0] = (short) value;
		this.setAnimation(0);
	}

	/** Sets the animation and resets the frame. */
	public final void setAnimation(final int value) {
		this.values[1] = (short) value;
		this.setFrame(0);
	}

	/** Sets the frame and resets the dependent values. */
	public final void setFrame(final int value) {
		// Changing the frame resets slots 4, 6, 7 and 9 to 0 and slot 8 to 1. setAnimationSet and
		// setAnimation cascade into here, so each higher setting resets everything below it.
		this.values[2] = (short) value;
		this.values[4] = 0;
		this.values[7] = 0;
		this.values[6] = 0;
		this.values[9] = 0;
		this.values[8] = 1;
	}
}
