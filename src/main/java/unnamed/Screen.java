package unnamed;

public abstract class Screen
{
	protected int frameCount;

	/**
	 * Returns whether the key was consumed.
	 */
	public abstract boolean handleKey( final int keyCode );

	/**
	 * Returns true when this screen is finished and nextScreen should replace it.
	 */
	public abstract boolean update();

	public abstract void    render( final Painter g );

	public abstract Screen  nextScreen();
}
