package unnamed;

public abstract class Screen
{
	protected int exitCode;

	/**
	 * Runs one step of the loading that IntroPanel shows before this screen; the result is not
	 * used.
	 */
	public abstract boolean loadStep( final int step );

	/**
	 * Returns true when this screen is finished and nextScreen should replace it.
	 */
	public abstract boolean update();

	public abstract void    render( final Painter g );

	public abstract Screen  nextScreen();
}
