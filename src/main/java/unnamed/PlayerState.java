/*
 * Keeps one player's running score, chain, power meter, lock timer and the current rival's hp
 * across rounds. combo runs for each match: it raises power and total, extends the chain and
 * refills the lock timer. tick runs each frame: it drains that timer at the rate updatePace picked
 * from the board's tile count, ends the hp flash after takeDamage, and runs the penalty period
 * that starts when hp reaches zero and ends by moving to the next round. init must run before
 * takeDamage, tick, toSaveArray or restore, since they use the rival it stores.
 */
package unnamed;

import game.GameData;
import game.ServiceRegistry;

public final class PlayerState
{
	private PlayScreen rival;
	private Sprites board;
	/**
	 * displayHp holds the hp from before the last hit for flashTicks ticks, after which tick
	 * copies hp into it.
	 */
	private int level, stage, score, total, streak, bestChain, round, chain, power, hp, displayHp, flashTicks, lockDecay;
	private int lockTicks, penaltyTicks;
	private boolean paused, bonusReady;

	public PlayerState()
	{
		super();
		this.level = this.stage = 0;
	}

	public final void init( final Sprites board, final PlayScreen rival )
	{
		this.board = board;
		this.rival = rival;
		this.score = 0;
		this.streak = 0;
		this.round = 0;
		this.total = 0;
		this.bestChain = 0;
		this.displayHp = this.hp = GameData.rivalHp[ 0 ];
	}

	public final void setLevel( final int level )
	{
		this.level = level;
	}

	public final void setStage( final int stage )
	{
		this.stage = stage;
	}

	public final int getLevel() {return this.level;}

	public final int getStage() {return this.stage;}

	public final int getScore() {return this.score;}

	public final int getChain() {return this.chain;}

	public final boolean hasLock() {return this.lockTicks > 0;}

	public final int lockBarWidth( final int barMax )
	{
		// Scales the 1600-tick full lock to 104 pixels, e.g. 800 ticks gives 52.
		return this.lockTicks * 104 / 1600;
	}

	public final int powerBarWidth( final int barMax )
	{
		return (this.power * barMax) / 100;
	}

	public final int hpBarWidth( final int barMax )
	{
		// 91 pixels is a full bar for the current round, e.g. half of that round's hp gives 45
		// after truncation.
		return this.hp * 91 / PlayerState.hpForRound( this.round );
	}

	public final int displayBarWidth( final int barMax )
	{
		return this.displayHp * 91 / PlayerState.hpForRound( this.round );
	}

	public final int getTotal() {return this.total;}

	public final int getBestChain() {return this.bestChain;}

	public final int getBestChainSquared() {return this.bestChain * this.bestChain;}

	public final void setPaused( final boolean paused )
	{
		this.paused = paused;
	}

	public final void addPower( final int power )
	{
		this.power += power;
	}

	public final void setPower( final int power )
	{
		this.power = power;
	}

	public final void addScore( final int points )
	{
		this.score += points;
		// Each extra score digit moves the target 8 to the left, e.g. a score of 12345 gives 178 -
		// 40 = 138.
		SlideSprite.target = 178 - (Integer.toString( this.score ).length() * 8);
	}

	public final void addBaseScore()
	{
		this.addScore( 200 );
	}

	public final boolean hasPenalty()
	{
		return (this.penaltyTicks > 0);
	}

	public final void markBonus()
	{
		// bonusReady is only set during a penalty period; tick reads it to end that period early.
		if ( hasPenalty() ) { this.bonusReady = true; }
	}

	private static int hpForRound( final int round )
	{
		// Rounds past the end of rivalHp reuse its last entry.
		if ( round < GameData.rivalHp.length ) { return GameData.rivalHp[ round ]; }
		return GameData.rivalHp[ GameData.rivalHp.length - 1 ];
	}

	public final boolean advanceStage()
	{
		// Stops at the last sub-map, e.g. with 3 sub-maps stage goes 0, 1, 2 and then returns
		// false.
		if ( this.stage < MapLoader.subMapCount( this.level ) - 1 )
		{
			++this.stage;
			return true;
		}

		return false;
	}

	public final int stagesLeft()
	{
		// Counts the current stage too, so stage 0 of 3 gives 3.
		return MapLoader.subMapCount( this.level ) - this.stage;
	}

	public final int[] toSaveArray()
	{
		final int[] data = new int[16];

		data[0] = this.level;
		data[1] = this.stage;
		data[2] = this.chain;
		data[3] = this.lockTicks;
		data[4] = this.score;
		data[5] = this.streak;
		data[6] = this.power;

		// A defeated rival is saved as the next round at that round's full hp, so loading resumes
		// after it.
		if ( this.hp == 0 )
		{
			data[7] = PlayerState.hpForRound( this.round + 1 );
			data[8] = this.round + 1;
		}
		else {
			data[7] = this.hp;
			data[8] = this.round;
		}

		data[9]  = this.total;
		data[10] = this.bestChain;
		// Indices 12 to 15 hold the rival's state; restore reads 12 and restoreBoard reads 13 to
		// 15.
		data[11] = StageTimer.getElapsedSeconds();
		data[12] = this.rival.getRemaining();
		data[13] = this.rival.getCountdown();
		data[14] = this.rival.getPieceIndexX();
		data[15] = this.rival.getPieceIndexY();

		return data;
	}

	public final void restore( final int[] d )
	{
		this.level   = d[ 0 ];
		this.stage   = d[ 1 ];
		this.chain   = d[ 2 ];
		// Without a chain the saved lock value is not applied and lockTicks keeps its current
		// value.
		if ( this.chain > 0 ) { this.lockTicks = d[ 3 ]; }
		this.score   = d[ 4 ];
		this.streak  = d[ 5 ];
		this.power   = d[ 6 ];
		this.displayHp = this.hp = d[ 7 ];
		this.round   = d[ 8 ];
		this.total   = d[ 9 ];
		this.bestChain = d[ 10 ];
		StageTimer.setElapsedSeconds( d[ 11 ] );
		this.rival.setRemaining( d[ 12 ] );
	}

	public final void restoreBoard( final int[] data )
	{
		// 255 at index 13 leaves the rival's countdown as it is.
		if ( data[ 13 ] != 255 ) { this.rival.setCountdown( data[ 13 ] ); }
		this.rival.aimAt( data[ 14 ], data[ 15 ] );
	}

	public final void takeDamage( final int damage )
	{
		this.displayHp = this.hp;
		this.flashTicks = 15;
		// Each damage point costs 2 hp less 1, capped at 70, e.g. damage 10 takes 19 and damage 40
		// takes 70.
		this.hp -= Math.min( (damage * 2) - 1, 70 );

		if ( this.hp <= 0 )
		{
			this.hp = 0;

			// A new penalty period starts only if none is running, but the round's hp is added to
			// the score on every hit that reaches zero.
			if ( this.penaltyTicks == 0 )
			{
				this.penaltyTicks = 128;
				this.rival.setBouncing( false );
				this.rival.setStunned( true );
			}

			this.addScore( PlayerState.hpForRound( this.round ) );
		}
	}

	public final void combo( final int comboSize )
	{
		this.power  += comboSize;
		this.total  += comboSize;
		++this.streak;
		++this.chain;
		final int chainNow = this.chain;
		int word = 0;
		// Chains 5, 10, 15 and 20 give words 1 to 4; later multiples of ten give chain/10 + 2
		// capped at 12, e.g. 30 gives 5 and 110 gives 12; any other chain gives 0.
		if ( chainNow <= 20 && chainNow % 5 == 0 ) { word = chainNow / 5; }
		else if ( chainNow % 10 == 0 ) { word = ((chainNow / 10)+1 > 11) ? 12 : (chainNow/10)+2; }
		ServiceRegistry.getGameScreen().showWord( word );
		if ( this.chain > this.bestChain ) { this.bestChain = this.chain; }
		this.lockTicks = 1600;
		// The chain bonus is 2*chain - 1, e.g. chain 3 adds 5 on top of the combo size; only power
		// is capped at 100, total is not.
		this.power += (this.chain<<1)-1;
		this.total += (this.chain<<1)-1;
		if ( this.power > 100 ) { this.power = 100; }
	}

	public final void updatePace()
	{
		// Takes the first threshold met, so tileThresholds must be in descending order.
		for ( int i = 0; i < GameData.tileThresholds.length; ++i ) {
			if ( this.board.getCount() >= GameData.tileThresholds[ i ] ) {
				this.rival.setSpeed(
					GameData.rivalSpeeds[ i ][ 0 ],
					GameData.rivalSpeeds[ i ][ 1 ]
				);
				this.lockDecay = GameData.lockDecays[ i ];
				return;
			}
		}
	}

	public final void tick()
	{
		// The lock drains only while no penalty runs, play isn't paused and the game screen isn't
		// targeting; running out also ends the chain.
		if ( this.lockTicks > 0 && this.penaltyTicks == 0 && !this.paused && !ServiceRegistry.getGameScreen().isTargeting() ) {
			this.lockTicks -= this.lockDecay;
			if ( this.lockTicks <= 0 ) { this.lockTicks = this.chain = 0; }
		}

		if ( this.flashTicks > 0 ) {
			--this.flashTicks;
			if ( this.flashTicks == 0 ) { this.displayHp = this.hp; }
		}

		if ( this.penaltyTicks > 0 && !ServiceRegistry.getGameScreen().isTargeting() ) {
			--this.penaltyTicks;
			// While the rival is finished the period is held at 1 tick, unless a bonus was marked,
			// which ends it now.
			if ( this.rival.isFinished() ) {
				if ( this.bonusReady ) { this.penaltyTicks = 0; }
				else { this.penaltyTicks = 1; }
			}
			// Ending the period moves to the next round and refills hp for it; the rival bounces
			// again only when no bonus was marked.
			if ( this.penaltyTicks == 0 || ServiceRegistry.getScene().isPhaseDone() ) {
				if ( this.bonusReady ) { this.bonusReady = false; }
				else { this.rival.setBouncing( true ); }
				this.penaltyTicks = 0;
				this.rival.setStunned( false );
				++this.round;
				this.displayHp = this.hp = PlayerState.hpForRound( this.round );
			}
		}
	}
}
