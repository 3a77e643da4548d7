package unnamed;

public class TripleFlags
{
	private boolean[] flags, dirty;

	public TripleFlags() {this( -1, -1, -1, -1 );}

	public TripleFlags( final int x, final int y, final int width, final int height )
	{
		super();
		// The touch area arguments are ignored; every instance starts with all three flags false.
		this.clear();
	}

	public void clear()
	{
		this.flags = new boolean[ 3 ];
		this.dirty = new boolean[ 3 ];
		for (int i = 0; i < 3; ++i) {this.flags[ i ] = this.dirty[ i ] = false;}
	}

	public boolean isTouched()
	{
		// Reads under the instance lock, so writers elsewhere must hold the same lock to be seen.
		synchronized (this) {return this.flags[ 2 ];}
	}
}
