package unnamed;

/**
 * Linear interpolation between a start and an end point over a fixed number of steps.
 *
 * <p>Call {@link #step()} once per frame and read {@code x} and {@code y}.</p>
 */
public class Tween {

	protected int x;

	protected int y;

	private int elapsed;

	private int startX;

	private int startY;

	private int endY;

	private int endX;

	private int steps;

	protected boolean visible;

	/** Creates a tween from the start point to the end point over {@code steps} steps. */
	public Tween(final int startX, final int startY, final int endX, final int endY, final int steps) {
		this.elapsed = 0;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.steps = steps;
	}

	/**
	 * Integer division truncates toward zero. steps must not be 0, or this throws
	 * ArithmeticException. Calling step() past steps extrapolates beyond the end point; visible is
	 * never set here.
	 */
	public void step() {
		++this.elapsed;
		// Example: from 0 to 10 over 4 steps gives 2, 5, 7, 10.
		this.x = this.startX + (this.endX - this.startX) * this.elapsed / this.steps;
		this.y = this.startY + (this.endY - this.startY) * this.elapsed / this.steps;
	}
}
