package game;

import constants.AnimConstants;
import constants.CarConstants;
import constants.ColourConstants;
import constants.EventConstants;
import constants.IStringConstants;
import constants.ObjectConstants;
import constants.ResourceConstants;
import constants.SoundEventConstants;
import constants.SplineConstants;
import constants.TrackConstants;
import constants.TrackSectionConstants;
import generic.MathExt;

public final class TrackObject implements AnimConstants, ColourConstants, IStringConstants,
		ResourceConstants, SoundEventConstants, GlobalConstants, CarConstants, ObjectConstants,
		TrackConstants, TrackSectionConstants, SplineConstants, EventConstants {
	private int			m_aiDecisionTime;
	private int			m_aiOfftrackTimer;
	private int			m_aiTime;
	private int			m_appearanceWidthF;
	private int			m_brakingForceInc;
	private int			m_brakingForceInit;
	private int			m_currentGear;
	private int			m_heightPosTargetF;
	private TrackObject	m_lastProxTarget;
	private int			m_lateralPosF;
	private int			m_lateralPosTargetF;
	private int			m_lateralSpeedMaxF;
	private int			m_numGears;
	private int			m_offsetTargetF;
	private TrackObject	m_overtaking;
	private TrackObject	m_playerCar;
	private TrackObject	m_proxCivilian;
	private TrackObject	m_proxRacer;
	private int			m_speedF;
	private int			m_swerveSide;
	public int			m_targetSpeedF;
	private int			m_topSpeedF;
	private SceneGame	m_scene;
	public int			m_objectType;
	public short		m_state;
	private int[]		m_worldPos3F;

	private final void	updateToOffsetRecklessAI( int timeStep, int timeToTargetF )
	{
		final TrackObject	playerCar = m_playerCar;
		final int	playerDistance = distanceToPlayer();
		final int	playerSpeedF = playerCar.getSpeedF();
		final int	mySpeed = m_speedF;
		final int	speedDiffF = playerSpeedF - mySpeed;
		final int	distToTargetF = playerDistance + m_offsetTargetF;
		int			lateralTargetF = m_lateralPosTargetF;
		unsetFlags( 1024L );
		int			speedTargetF;

		if( playerCar.getFlags( 1024L ) && playerDistance < 0 )
		{
			if( Math.abs( distToTargetF ) < 983040 ) speedTargetF = m_topSpeedF;
			else speedTargetF = ( m_topSpeedF >> 1 ) + ( m_topSpeedF >> 2 );
		}
		else if( Math.abs( distToTargetF ) < 983040 )
		{
			if( distToTargetF > 0 ) speedTargetF = ( 450560 + playerSpeedF ) >> 1;
			else speedTargetF = 450560;
		}
		else if( distToTargetF > 0 )
		{
			MathExt.divF( distToTargetF, timeToTargetF );
			speedTargetF = ( 450560 + playerSpeedF ) >> 1;
		}
		else
		{
			speedTargetF = 450560;
			if( playerDistance < 0 && -playerDistance < 98304 && speedDiffF > 81920 )
			{
				if( playerCar.getLateralPosF() > 0 )
				{
					if( m_lateralPosF > 0 ) lateralTargetF = SceneGame.m_trackLaneWidth;
					else lateralTargetF = -SceneGame.m_trackLaneWidth;
				}
				else
				{
					lateralTargetF = m_lateralPosF;
				}
			}
		}

		updateSlowdownOnHitAI( timeStep );

		// adjust the target speed by race position relative to the player
		final int	num = m_scene.m_engine.rand( 0, 10 );
		if( num < 10 )
		{
			if( getRacePos() == 3 )
			{
				if( m_playerCar.getRacePos() == 0 ) speedTargetF -= 81920;
				else speedTargetF -= 30720;
			}
			else if( getRacePos() == 2 )
			{
				if( m_playerCar.getRacePos() == 1 ) speedTargetF += 81920;
				else speedTargetF += 20480;
			}
			else if( getRacePos() == 1 )
			{
				if( m_playerCar.getRacePos() == 0 ) speedTargetF += 81920;
				else if( m_playerCar.getRacePos() == 2 ) speedTargetF -= 81920;
				else speedTargetF += 20480;
			}
			else if( getRacePos() == 0 )
			{
				if( m_playerCar.getRacePos() == 2 ) speedTargetF += 92160;
				else speedTargetF += 20480;
			}
		}

		final AppEngine	engine = AppEngine.getCanvas();
		// The clamp to top-gear speed and zero happens before the event tweak. The tweak can
		// therefore lift the target above top speed, or lower it below zero if negative. Example:
		// tweak 10 with top speed 10.0 adds 1.0.
		speedTargetF = Math.min( speedTargetF, getGearMaxSpeed( m_numGears - 1 ) );
		speedTargetF = Math.max( speedTargetF, 0 );
		if( speedTargetF > 0 )
		{
			final float	tweak = m_playerCar.getTopGearMaxSpeed() * ( engine.getCurrentEventAiTweak() / 100.0F );
			speedTargetF = (int) ( speedTargetF + tweak );
		}
		m_scene.m_engine.rand( 0, 2 );
		m_targetSpeedF = speedTargetF;
		m_lateralPosTargetF = lateralTargetF;
	}

	private final void	updateSlowdownOnHitAI( int timeStep )
	{
		if( getFlags( 137438953472L ) || getFlags( 274877906944L ) )
		{
			// While either hit flag is set, the player car drops a gear every call. The flags
			// clear only once the scene's hit timer reaches zero.
			if( isPlayerCar() ) decrementGear();
			if( m_scene.m_hitByTimer <= 0 )
			{
				unsetFlags( 137438953472L );
				unsetFlags( 274877906944L );
			}
		}
	}

	private final void	updateSlowdownAI( int timeStep )
	{
		// Example: at 204800 (3.125) or faster with flag 2048 set, the timer restarts at 1500 and
		// counts down by timeStep.
		if( m_aiOfftrackTimer > 0 ) m_aiOfftrackTimer -= timeStep;

		if( getFlags( 2048L ) && getSpeedF() > 204800 )
		{
			m_aiOfftrackTimer = 1500;
			setGearForSpeed( 0 );
		}
		// Gear 0 is held while the timer is within (0, 1500]. The curvature checks below run
		// afterwards and can raise the gear back to 2, 3 or 4.
		if( m_aiOfftrackTimer > 0 && m_aiOfftrackTimer <= 1500 ) setGearForSpeed( 0 );

		// lower gears for sharper curves
		final int	curvature = Math.abs( getSplineCurvature() );
		if( curvature == 3 ) setAIGear( 2 );
		else if( curvature == 2 ) setAIGear( 3 );
		else if( curvature == 1 ) setAIGear( 4 );
	}

	/**
	 * This moves one gear at a time through decrementGear or incrementGear. Nothing changes when
	 * gear equals the current gear.
	 */
	public final void	setAIGear( int gear )
	{
		if( gear < m_currentGear )
		{
			for( int i = 0; i < m_currentGear - gear; ++i ) decrementGear();
		}
		else if( gear > m_currentGear )
		{
			for( int i = 0; i < gear - m_currentGear; ++i ) incrementGear();
		}
	}

	private final void	updateToOffsetMob( int timeStep, int timeToTargetF )
	{
		final TrackObject	playerCar = m_playerCar;
		final int	distToPlayerF = distanceToPlayer();
		final int	playerSpeedF = playerCar.getSpeedF();
		final int	mySpeed = m_speedF;
		final int	speedDiffF = playerSpeedF - mySpeed;
		final int	distToTargetF = distToPlayerF + m_offsetTargetF;
		final int	timeTilTargetF;
		// This is the time for the player to close the gap. When the player is not faster it stays
		// at MAX_VALUE, so the check at 219 never sets flag 1024.
		if( speedDiffF > 0 ) timeTilTargetF = MathExt.divF( distToTargetF, speedDiffF );
		else timeTilTargetF = Integer.MAX_VALUE;
		int			lateralTargetF = m_lateralPosTargetF;
		unsetFlags( 1024L );
		int			speedTargetF;

		if( playerCar.getFlags( 1024L ) && distToPlayerF < 0 )
		{
			speedTargetF = 0;
			setFlags( 1024L );
		}
		else
		{
			// Within 117964 (about 1.8) of the target offset, match the player's speed.
			if( Math.abs( distToTargetF ) < 117964 )
			{
				speedTargetF = playerSpeedF;
			}
			else if( distToTargetF > 0 )
			{
				final int	index = m_scene.m_engine.rand( 0, 10 );
				if( index <= 9 )
				{
					speedTargetF = MathExt.divF( distToTargetF, timeToTargetF );
					speedTargetF += playerSpeedF;
				}
				else
				{
					speedTargetF = playerSpeedF >> 1;
				}
			}
			else
			{
				speedTargetF = MathExt.divF( distToTargetF, timeToTargetF );
				speedTargetF += playerSpeedF;
				if( timeTilTargetF > 98304 ) setFlags( 1024L );
			}

			// In state 7 the lane dodge and the boost penalty are skipped.
			if( m_state != 7 )
			{
				if( distToPlayerF < 0 && -distToPlayerF < 163840 && speedDiffF > 40960 )
				{
					if( playerCar.getLateralPosF() > 0 )
					{
						if( m_lateralPosF > 0 ) lateralTargetF = SceneGame.m_trackLaneWidth;
						else lateralTargetF = -SceneGame.m_trackLaneWidth;
					}
					else
					{
						lateralTargetF = m_lateralPosF;
					}
				}
				if( playerCar.isBoosting() ) speedTargetF -= 40960;
			}
		}

		speedTargetF = Math.min( speedTargetF, getGearMaxSpeed( m_numGears - 1 ) );
		speedTargetF = Math.max( speedTargetF, 0 );
		m_targetSpeedF = speedTargetF;
		m_lateralPosTargetF = lateralTargetF;
	}

	/**
	 * This is the distance on the ground plane only, from indices 0 and 2; height at index 1 is
	 * ignored. Example: dX 3.0 and dY 4.0 give 5.0.
	 */
	public final int	worldDistTo( TrackObject target )
	{
		final int	mX = m_worldPos3F[ 0 ];
		final int	tX = target.m_worldPos3F[ 0 ];
		final int	mY = m_worldPos3F[ 2 ];
		final int	tY = target.m_worldPos3F[ 2 ];
		final int	dX = Math.abs( mX - tX );
		final int	dY = Math.abs( mY - tY );
		final int	result = MathExt.mulF( dX, dX ) + MathExt.mulF( dY, dY );
		return MathExt.sqrtF( result );
	}

	/**
	 * On equal distances the racer wins. Returns null when neither target is set.
	 */
	private final TrackObject	getClosestProxTarget()
	{
		TrackObject	closest;
		if( m_proxRacer != null && m_proxCivilian != null )
		{
			final int	racerDist = worldDistTo( m_proxRacer );
			final int	civilDist = worldDistTo( m_proxCivilian );
			if( racerDist > civilDist ) closest = m_proxCivilian;
			else closest = m_proxRacer;
		}
		else if( m_proxRacer != null )
		{
			closest = m_proxRacer;
		}
		else
		{
			closest = m_proxCivilian;
		}
		return closest;
	}

	private final void	DEBUG_AVOIDANCE( String str )
	{
	}
		
	/**
	 * Needs at least one of m_proxRacer or m_proxCivilian set, because prox is dereferenced
	 * without a null check. The return value is only the lateral target; this method writes
	 * neither the field m_lateralPosTargetF nor m_swerveSide's target, so the caller must apply
	 * it.
	 */
	private final int	updateAvoidance( int timeStep )
	{
		TrackObject	prox = getClosestProxTarget();
		TrackObject	other;
		if( prox == m_proxRacer ) other = m_proxCivilian;
		else other = m_proxRacer;
		
		// A side is chosen once per closest target and then kept. Switching target resets it to 0
		// so a fresh side is picked.
		if( prox != m_lastProxTarget ) m_swerveSide = 0;
		m_lastProxTarget = prox;
		
		final int	DIST_TO_PROX = getSplineDistanceTo( prox );
		final int	LAT_DIST_TO_PROX = latDistanceToOther( prox );
		final int	ABS_LAT_DIST_TO_PROX = Math.abs( LAT_DIST_TO_PROX );
		final int	LAT_DIST_TO_OTHER = ( other != null ) ? latDistanceToOther( other ) : 0;
		final int	PROX_SPEED_DIFF = ( prox.getSpeedF() - getSpeedF() );
		final int	PANIC_LAT_DIST = ( ( m_appearanceWidthF + prox.getWidth() ) >> 1 );
		int			swerveSideCandidate = m_swerveSide;
		boolean		swervedToOther = false;
		int		m_lateralPosTargetF = this.m_lateralPosTargetF;
		// No new side is picked for a same-direction target that is not slower and is more than
		// 196608 (3.0 in 16.16) ahead.
		final boolean	ignore =
				( prox.getDirection() == 0 && PROX_SPEED_DIFF >= 0 && DIST_TO_PROX > 196608 );

		if( swerveSideCandidate == 0 && !ignore )
		{
			// Within 19660 (about 0.3) laterally either side works, so pick one at random.
			// Otherwise dodge away from the side the target is on.
			if( ABS_LAT_DIST_TO_PROX < 19660 )
			{							
				if( AppEngine.getCanvas().randPercent() < 50 )
				{
					swerveSideCandidate = 1;
					DEBUG_AVOIDANCE( "Random pick left" );
				}
				else
				{
					swerveSideCandidate = 2;
					DEBUG_AVOIDANCE( "Random pick right" );
				}
			}
			else if( LAT_DIST_TO_PROX < 0 )
			{
				swerveSideCandidate = 2;
				DEBUG_AVOIDANCE( "Already on right. pick" );
			}
			else
			{
				swerveSideCandidate = 1;
				DEBUG_AVOIDANCE( "Already on left. pick" );
			}
		
			if( other != null )
			{
				// Make sure the swerve side will not force us to swerve towards the other opp
				if( LAT_DIST_TO_OTHER < 0 && swerveSideCandidate == 1
					|| LAT_DIST_TO_OTHER > 0 && swerveSideCandidate == 2 )
				{
					// We must have dodged to his side
					swerveSideCandidate =
							swapSwerveSides( swerveSideCandidate );
					swervedToOther = true;
				}
			}
		}
				
		int swervePos = getLatPosForSwerve( prox, swerveSideCandidate );
		
		// A swerve position within ±52428 (about ±0.8 in 16.16) counts as on track. Outside it,
		// slow down or try the opposite side.
		if( swervePos >= -52428 && swervePos <= 52428 ) {
			// it's safe, no modifications required
		} else {
			// swerve offtrack, try to avoid
			
			if( swervedToOther ) {
				// we'll have to slow until directly behind
				m_targetSpeedF = prox.getSpeedF();
				setFlags( 1024L );
			} else if( DIST_TO_PROX > ( ( 1 << 16 ) * 2 ) ) {
				// swap to the other swerve side and pick that if safe
				int newSwerveSide = swapSwerveSides( swerveSideCandidate );
				int swervePos2 = getLatPosForSwerve( prox, newSwerveSide );
				
				if( swervePos2 < -52428 || swervePos2 > 52428 ) {
					// it's unsafe too
					DEBUG_AVOIDANCE( "Tried to swap to offtrack" );
				} else {
					DEBUG_AVOIDANCE( "Safe to swap" );
					swerveSideCandidate = newSwerveSide;
				}
			} else {
				// force it to match the other car's speed
				// - 30%, may overshoot but may also help get past this one
				m_targetSpeedF = MathExt.mulF( prox.getSpeedF(), ( ( 70 << 16 ) / 100 ) );
			}
		}
		
		final int mySpeed = getSpeedF();
		
			// Panic braking applies only above 204800 (3.125) and only while lateral overlap is
			// under half the summed widths. Closing speed adds the target's speed when it drives
			// the opposite way. Example: distance 2.0 at closing speed 8.0 gives 0.25, below 1 <<
			// 15 (0.5), so flag 1024 is set.
			if( mySpeed > 204800 ) {
			if( Math.abs( LAT_DIST_TO_PROX ) < PANIC_LAT_DIST ) {
				int collectiveSpeed = mySpeed - ( ( ( isOppositeDirection( this, prox ) ) ) ? -prox.getSpeedF() : prox.getSpeedF() );

				if( collectiveSpeed > 0 ) {
					int collisionT = MathExt.divF( DIST_TO_PROX, collectiveSpeed );

					if( collisionT < ( 1 << 15 ) ) {
						DEBUG_AVOIDANCE( "Panic!! Braking..." );
						setFlags( 1024L );
					}
				}
			}
		}

		// This is recomputed because the candidate side may have been swapped above.
		int targetLat = getLatPosForSwerve( prox, swerveSideCandidate );
		m_swerveSide = swerveSideCandidate;
		return targetLat;
	}

	/**
	 * Every side other than 2, including 0, maps to 2.
	 */
	private final int	swapSwerveSides( int swerveSide )
	{
		return swerveSide == 2 ? 1 : 2;
	}

	/**
	 * Side 1 places us left of the target by its width plus 26214 (about 0.4), and side 2 places
	 * us right by the same amount. Any other side keeps the current lateral position.
	 */
	private final int	getLatPosForSwerve( TrackObject swerveTarget, int swerveSide )
	{
		final int	targetLatPos = swerveTarget.getLateralPosF();
		final int	targetWidth = swerveTarget.getWidth();
		int			lateralPos;
		switch( swerveSide )
		{
		case 1:
			lateralPos = targetLatPos - targetWidth - 26214;
			break;
		case 2:
			lateralPos = targetLatPos + targetWidth + 26214;
			break;
		default:
			lateralPos = m_lateralPosF;
			break;
		}
		return lateralPos;
	}
	
	/**
	 * Flag 32768 is cleared together with both references because the proximity setters always set
	 * it.
	 */
	private void	clearAllProximity()
	{
		unsetFlags( 32768L );
		this.m_proxRacer = null;
		this.m_proxCivilian = null;
	}
	
	/**
	 * steers the cop towards the player's lateral position
	 */
	private final void	updateTypeCopForward()
	{
		// The target becomes the current lateral position plus the lateral distance to the player.
		final int pullForce = latDistanceToOther( this.m_playerCar );
		int pushForce = 0;
		
		final TrackObject []otherCops = this.m_scene.getPursuers();
		
		for( int i = 0; i < otherCops.length; ++i )
		{
			final TrackObject cop = otherCops[ i ];
			
			if
			(
				cop != null &&
				cop != this &&
				cop.distanceToPlayer() < 0
			)
			{
				final int latDist = latDistanceToOther( cop );
				final int absLatDist = Math.abs( latDist );
				
				if( absLatDist < ( 1 << 15 ) )
				{
					int latPush = ( 1 << 15 ) - absLatDist;
					if( latPush < 0 ) latPush = 0;
					
					if( latDist < 0 ) pushForce += latPush;
					else pushForce -= latPush;
				}
			}
		}
		
		MathExt.mulF( pushForce, ( 4 << 16 ) );
		final int fullForce = pullForce;
		
		this.m_lateralPosTargetF = this.m_lateralPosF + fullForce;
	}
	
	/**
	 * Picks a random target height for a helicopter
	 */
	private final void	updateTypeChopperMovement()
	{
		// check the helicopter has waited at the same altitude long enough
		if( this.m_aiDecisionTime < 0 )
		{
			final int rand = AppEngine.getCanvas().rand( 0, 3 );
			
			switch( rand )
			{
			case 0:
				this.m_heightPosTargetF = ( ( 9 << 16 ) / 10 );
				break;
			case 1:
				this.m_heightPosTargetF = ( ( 27 << 16 ) / 10 );
				break;
			case 2:
				this.m_heightPosTargetF = ( 1 << 16 ) / 2;
				break;
			default:
				this.m_heightPosTargetF = ( ( 9 << 16 ) / 10 );
				break;
			}
		}
	}
	
	/**
	 * steers the heli towards the player's lateral position
	 */
	private final void	updateTypeChopperForward()
	{
		final int pullForce = latDistanceToOther( this.m_playerCar );
		int pushForce = 0;

		final TrackObject []allCars = this.m_scene.getAllCars();
		
		for( int i = 0; i < allCars.length; ++i )
		{
			final TrackObject chopper = allCars[ i ];
			
			if
			(
					chopper != null &&
					( chopper.getFlags( 8589934592L ) ) &&
					chopper != this &&
					chopper.distanceToPlayer() < 0
			)
			{
				final int latDist = latDistanceToOther( chopper );
				final int absLatDist = Math.abs( latDist );
				
				if( absLatDist < ( 1 << 15 ) )
				{
					int latPush = ( 1 << 15 ) - absLatDist;
					if( latPush < 0 ) latPush = 0;
					
					if( latDist < 0 ) pushForce += latPush;
					else pushForce -= latPush;
				}
			}
		}
	
		MathExt.mulF( pushForce, ( 4 << 16 ) );
		final int fullForce = pullForce;

		this.m_lateralPosTargetF = this.m_lateralPosF + fullForce;
	}

	/**
	 * Starts routine to log cop to attack the player
	 *
	 */
	public void startPursuit() {
		// Registration with the scene, the direction reset and the lights happen only on the first
		// call. The flag is set afterwards in every case, so repeated calls do nothing more.
		if( getNotFlags( 2097152L ) ) {
			//if they are aleady in the stopped state, get them moving 1st
			if( m_state == 1 ) {
				setCurrentGear( 0 );
			}
			m_scene.startPursuit( this );
			setDirection( 0 );
			initCopLights();
		}
		setFlags( 2097152L );
	}

	/**
	 * Stops routine to log cop attacking the player
	 *
	 */
	public void stopPursuit() {
		// The scene is told only if pursuit was active, but the transition to state 2 always
		// happens.
		if( getFlags( 2097152L ) ) {
			m_scene.stopPursuit( this );
		}
		unsetFlags( 2097152L );
		stateTransition( (short) 2 );
	}
	
	private void	updateTypeCivilian( int timeStep )
	{
		// State 9 keeps flag 1024 set and skips all other civilian logic.
		if( m_state == 9 ) {
			setFlags( 1024L );
			return;
		}

		// default path
		m_targetSpeedF = m_objectType == 7 ? 323584 : 20480;
		if( m_playerCar.getSpeedF() < 737280 ) m_targetSpeedF = 323584;
		unsetFlags( 1024L );
		
		final int	flags = getSplineNodeFlags();
		
		// Spline node flag 2 selects braking forces and sets flag 1024. Type 7 always uses the
		// strong pair, and others brake hard only at the 323584 target speed.
		if( ( flags & 2 ) != 0 )
		{
			if(m_objectType == 7){
				m_brakingForceInit = ( 5 << 16 );
				m_brakingForceInc = ( 8 << 16 );
			} else {
				if( m_targetSpeedF == 323584 ) {
					m_brakingForceInit = ( 3 << 16 );
					m_brakingForceInc = ( 2 << 16 );
				} else {
					m_brakingForceInit = 0;
					m_brakingForceInc = 131;
				}
			}
			setFlags( 1024L );
		}
		else
		{
			m_brakingForceInit = ( 5 << 16 );
			m_brakingForceInc = ( 8 << 16 );
			
			// normal behaviour
			m_aiTime -= timeStep;
			
			if( m_objectType == 7 && getFlags( 32768L ) ) {
				final TrackObject	prox = getClosestProxTarget();
				if(prox.getObjectType()==0&&(prox.getSpeedF()<m_speedF||prox.getSpeedF()==0)){
					final int carCenter = prox.getLateralPosF();
					final int carLeft = carCenter - ( prox.getRotatedWidth() >> 1 );
					final int carRight = carCenter + ( prox.getRotatedWidth() >> 1 );
					if(m_objectType==7&&prox.getDirection() == 0){
						// Pass on whichever side leaves more than our own width between the car's
						// edge and the bound. The left bound is lane width minus the AI lane zone,
						// and the right bound is lane width.
						final int trackBoundLeft = this.m_scene.m_trackLaneWidth - this.m_scene.m_trackAiLaneZone;
						final int trackBoundRight = this.m_scene.m_trackLaneWidth;
						if(carLeft - trackBoundLeft > getWidth()){
							m_lateralPosTargetF = trackBoundLeft;
							m_overtaking = prox;
							m_lateralSpeedMaxF = ( 3 << 16 ) / 2;
						} else if(trackBoundRight - carRight > getWidth()){
							m_lateralPosTargetF = trackBoundRight;
							m_overtaking = prox;
							m_lateralSpeedMaxF = ( 3 << 16 ) / 2;
						} else {
							// no room on either side, brake
							setFlags( 1024L );
						}						
					}
				}
				else if( prox.getLateralPosF() > 0 )
				{
					setFlags( 1024L );
				}
				if(getFlags( 1024L ))
				{
					//check if it's worth braking faster
					if(prox.getSpeedF()<(m_speedF>>2))
					{
						m_brakingForceInc = 64<<16;
					}
					else
					{
						m_brakingForceInc = ( 8 << 16 );
					}
				}
			}
			
			// reached my objective?
			if( m_aiTime <= 0 && m_overtaking == null )
			{
				int lateralPosTargetF = m_scene.m_trackLaneWidth;
				final int rand = AppEngine.getCanvas().rand( 0, m_scene.m_trackAiLaneZone );
				if ( m_objectType == 7 ) {
					lateralPosTargetF = m_scene.m_trackLaneWidth - rand;
				} else if ( m_objectType == 8 ) {
					lateralPosTargetF = -m_scene.m_trackLaneWidth + rand;
				}

				m_lateralPosTargetF = lateralPosTargetF;
				
				m_aiTime = 3000;
			}
			
			if( m_overtaking != null )
			{
				int dist = getSplineDistanceTo( m_overtaking );
				// Overtaking ends once the car is passed (negative spline distance) or it becomes
				// faster. The lateral speed cap then returns to 13107 (0.2).
				if( dist < 0 || m_overtaking.getSpeedF() > m_speedF )
				{
					m_overtaking = null;
					m_lateralSpeedMaxF = ( 2 << 16 ) / 10;
				}
			}
		}
	}

	/**
	 * Flag 32768 is set even when obstacle is null.
	 */
	public void	setRacerProximity( TrackObject obstacle )
	{
		setFlags( 32768L );
		m_proxRacer = obstacle;
	}

	public void	setCivilainProximity( TrackObject obstacle )
	{
		setFlags( 32768L );
		m_proxCivilian = obstacle;
	}

	public final TrackObject	getRacerProximity()
	{
		return m_proxRacer;
	}

	public final TrackObject	getCivilianProximity()
	{
		return m_proxCivilian;
	}
}
