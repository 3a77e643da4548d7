package unnamed;

import game.GameData;
import game.GameInput;

public class HelpScreen
{
	private String[] lines;
	private int page, state;

	public static final DataStream loadResource( final String id )
	{
		final DataStream ds = new DataStream();
		// The stream is looked up through a class of the program. On failure the stream field stays
		// unset and is still returned.
		try { ds.source = HelpScreen.class.getResourceAsStream( id ); }
		catch ( Exception e )
		{ System.out.println( new StringBuffer( "Error on loading: " ).append( id ).toString() ); }

		return ds;
	}

	public HelpScreen() {}

	public HelpScreen( final String text )
	{
		this.lines = GameData.wrapText( text, 200 );
		this.page = 1;
		this.state = -1;
	}

	public boolean isConfirmed()
	{
		return (this.state == 0);
	}

	public void update()
	{
		// page is 0 or 1. Confirm takes the current page into state, and back always takes 1.
		// isConfirmed is true only when page 0 was confirmed.
		if (GameInput.isLeftPressed()) {this.page = 0;}
		else if (GameInput.isRightPressed()) {this.page = 1;}
		else if (GameInput.isConfirmPressed()) {this.state = this.page;}
		else if (GameInput.isBackPressed()) {this.state = this.page = 1;}
	}

	public boolean isAnswered()
	{
		// state starts at -1, so the dialog counts as answered once a choice is made.
		return (this.state >= 0);
	}

	public void render( final Painter g )
	{
		Draw.drawImage( g, ImageRepository.getUiFrame( 3 ), 160, 120, 3 );
		Draw.drawTextLines( g, 0x987B4A, this.lines, 160, 110, 3 );
		Draw.drawRegionGrid( g, ImageRepository.getUiFrame( 5 ), 0, 0, 2, 1, 0, 120, 176, 3 );
		Draw.drawRegionGrid( g, ImageRepository.getUiFrame( 5 ), 1, 0, 2, 1, 0, 200, 176, 3 );

		// The cursor highlights the left button for page 0 and the right one otherwise.
		if ( this.page == 0 ) {Draw.drawImage( g, ImageRepository.getUiFrame( 6 ), 100, 176, 3 );}
		else {Draw.drawImage( g, ImageRepository.getUiFrame( 6 ), 180, 176, 3 );}
	}
}
