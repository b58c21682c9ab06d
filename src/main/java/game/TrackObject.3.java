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

import generic.AnimPlayer;
import generic.MathExt;

public final class TrackObject implements AnimConstants, ColourConstants, IStringConstants, ResourceConstants, SoundEventConstants, GlobalConstants, CarConstants, ObjectConstants, TrackConstants, TrackSectionConstants, SplineConstants, EventConstants
{
	public final boolean isCopCar()
	{
		// Boss cars qualify through the flag: init gives type 32 flags 197, which includes bit 4.
		return m_objectType == 4 || getFlags( 4L );
	}

	public final boolean isCriminal()
	{
		return getFlags( 4294967296L );
	}

	public final boolean isCivilian()
	{
		// The stationary types 9 and 10 are not treated as civilians here.
		return m_objectType == 7 || m_objectType == 8;
	}

	public final void setSpeedF( int s ){
		m_speedF = s;
	}

	public final void setBestSpeedF ( int s ) {
		m_bestSpeedF = s;
	}

	public final boolean gearWasChanged ( ) {
		return (m_lastGear != m_currentGear );
	}

	public final int getDirection()
	{
		return m_direction;
	}

	public final void setDirection( int i )
	{
		m_direction = i;
	}

	/**
	 * init resets the multiplier to 0, so this returns 0 until the multiplier is assigned.
	 */
	public final int getSpeedFactor() {
		return ( MathExt.mulF( m_speedF, m_maxSpeedRangeMultiplierF ) );
	}

	public final int getSpeedFactor ( int speed ) {
		return ( MathExt.mulF( speed, m_maxSpeedRangeMultiplierF ) );
	}

	public final int getCurrentGear ( ) {
		return ( m_currentGear );
	}

	public final int getRacePos (){
		return m_racePosition;
	}

	public final void setRacePos ( int  inPos ){
		m_racePosition = inPos;
	}

	public final boolean isAnimatingCollision(){
		return getFlags( 262144L );
	}

	public final int getCollisionAnim()
	{
		return m_collisionAnim;
	}

	private TrackObject m_playerCar;
	private TrackObject m_overtaking;
	public int m_objectType;
	public short m_state;
	private int m_stateTime;
	private int m_lifeTime;
	private SceneGame m_scene;
	private int m_appearance;
	private int m_appearanceWidthF;
	public int m_appearanceLengthF;

	private int m_speedF;
	private int m_bestSpeedF;
	public int m_targetSpeedF;
	private int m_accelerationF;
	public int m_brakingForce;
	private int m_brakingForceInc;
	private int m_brakingForceInit;
	private int m_boostTime;
	private int m_maxSpeedRangeMultiplierF;
	private int m_direction;
	private int m_prevEndPosF;
	private int m_prevLatPosF;
	private int m_prevPosF;
	private int m_heightPosF;
	private int m_heightPosSpeedF;
	private int m_heightPosTargetF;
	private int m_heightSpeedMaxF;

	private int m_lateralPosF;
	private int m_lateralPosTargetF;
	private int m_lateralPosSpeedF;
	private int m_lateralSpeedMaxF;
	private int m_lateralForceF;
	private int m_latEdgeLF;
	private int m_latEdgeRF;

	private int m_lastGear;
	private int m_currentGear;
	private int m_numGears;

	private int[] m_gearAccels;
	private int[] m_gearMinSpeeds;
	private int[] m_gearMaxSpeeds;

	private int m_curGearMinSpeedF;

	private int m_curGearMaxSpeedF;

	private int m_gearChangeDelayTimerSecsF;

	private int m_currentLapTime;

	private int m_cumulativeLapTimes;

	private int m_numLapsCompleted;
	private int m_racePosition;

	private byte m_currentTrackSection;

	private int m_distanceFromPlayerF;
	private int m_distanceFromCameraF;
	private long m_flags;
	private int m_aiTime;
	private int m_aiDecisionTime;
	private int m_aiDelay;
	private int m_swerveSide;
	public int m_stopCarTime;
	private TrackObject m_proxRacer;

	private int m_aiDifficulty;

	private int m_carDamage;

	private int m_carHealthMax;

	private int m_playerHitTimer;

	private int m_aiOfftrackTimer;

	public int m_soundTimer;

	private int m_bashCooldown;

	private int m_collisionAnim;
	private int m_collisionYawF;
	private int m_collisionPitchF;
	private int m_collisionRollF;
	private int m_collisionYTransF;
	private int m_collisionTimeF;
	private int m_collisionStartBraking;
	private int m_collisionStopTime;
	private int m_collisionSide;
	private int m_ragdollYawF;
	private int m_yawOffset;
	private int m_steerYawTargetF;
	private int m_steerYawF;
	private int m_offsetTargetF;

	private int m_objectYawF;
	private short m_objectRefId;

	private int m_copStopForce;
	private int m_copStopInc;

	private AnimPlayer m_animPlayer;
	private AnimPlayer m_nitroAnimPlayerLeft;
	private AnimPlayer m_nitroAnimPlayerRight;
	private int m_fireRange;

	private NonUniformSpline m_spline;
	private int m_splineTrackingID;

	private final void DEBUG_INIT( String s )
	{
	}

	public final void DEBUG_CRASHES( String s )
	{
	}

	private static final int[] CIVILIAN_CARS	= {	9 };

	public final boolean init( int objType )
	{
		// Type 17 is refused outside event type 1 before any field is reset, so a refused object
		// keeps its previous state.
		if ( this.m_scene.getEventType() != 1 && objType == 17 )
			return false;

		final AppEngine engine = AppEngine.getCanvas();

		this.m_objectType = objType;
		m_state = 0;
		m_stateTime = 0;
		m_lifeTime = 0;

		m_appearance = -1;
		m_appearanceWidthF = 0;
		m_appearanceLengthF = 0;

		m_stopCarTime = 0;
		m_speedF = 0;
		m_bestSpeedF = 0;
		m_targetSpeedF = 0;
		m_accelerationF = 0;
		m_brakingForceInit = 65536;
		m_brakingForce = -1;
		m_brakingForceInc = 65536;

		m_boostTime = 196608;

		m_maxSpeedRangeMultiplierF = 0;
		m_direction = 0;
		m_prevPosF = 0;
		m_heightPosF = 0;
		m_heightPosSpeedF = 0;
		m_lateralPosF = 0;
		m_lateralPosTargetF = 0;
		m_lateralPosSpeedF = 0;
		m_lateralSpeedMaxF = 65536;
		m_lateralForceF = 0;

		m_latEdgeLF = 0;
		m_latEdgeRF = 0;
		m_prevLatPosF = 0;

		m_lastGear = 0;
		m_currentGear = 0;
		m_numGears = 1;
		m_gearAccels = null;
		m_gearMinSpeeds = null;
		m_gearMaxSpeeds = null;
		m_curGearMinSpeedF = 0;
		m_curGearMaxSpeedF = 0;
		m_gearChangeDelayTimerSecsF = 0;

		m_currentLapTime = 0;
		m_cumulativeLapTimes = 0;
		m_numLapsCompleted = 0;

		m_racePosition = 0;

		m_currentTrackSection = 0;

		m_distanceFromPlayerF = 0;
		m_distanceFromCameraF = 0;

		// Every type starts with this flag; types 17, 18, 33 and 34 clear it again.
		m_flags = 34359738368L;

		m_aiTime = 0;
		m_aiDecisionTime = -1;
		m_aiDifficulty = 0;
		m_swerveSide = 0;
		m_proxRacer = null;
		m_overtaking = null;


		m_carDamage = 0;
		m_carHealthMax = 0;

		m_playerHitTimer = 0;
		m_aiOfftrackTimer = 0;

		m_soundTimer = 0;
		m_bashCooldown = 0;

		m_collisionAnim = -1;

		m_collisionYawF = 0;
		m_collisionPitchF = 0;
		m_collisionRollF = 0;
		m_collisionYTransF = 0;
		m_collisionTimeF = 0;
		m_collisionStartBraking = 0;
		m_collisionStopTime = 0;
		m_collisionSide = 0;
		m_ragdollYawF = 0;
		m_yawOffset = 0;
		m_steerYawTargetF = 0;
		m_steerYawF = 0;
		m_offsetTargetF = 0;

		m_objectYawF = 0;
		m_objectRefId = -1;

		resetWalls();

		// Fetched before the switch because case 1 reads the player car's speed, so the player car
		// must already exist when a type 1 is spawned; case 0 replaces this with itself.
		m_playerCar = m_scene.getPlayerCar( );
		switch( objType ) {
			case 0: {
				DEBUG_INIT( "Player car" );
				m_carHealthMax = engine.getCurrentPlayerHealth();
				setFlags( 65L );
				m_appearance = engine.getPlayerCarIndex();
				m_playerCar = this;
				break;
			}

			case 1: {
				TrackObject playerCar = m_playerCar;
				m_appearance = 4;
				setFlags( 137L );
				// The car spawns 8192 (0.125) faster than the player.
				m_targetSpeedF = playerCar.getSpeedF() + 8192;
				m_speedF = playerCar.getSpeedF() + 8192;
				break;
			}

			case 2: {
				break;
			}

			case 12:
			case 13:
			case 14:
			case 15:
			case 16: {
				DEBUG_INIT( "Obstacle" );
				m_speedF = 0;
				setFlags( 16L );
				break;
			}

			case 3: {
				DEBUG_INIT( "Enemy car" );

				m_aiDelay = engine.rand( 1000, 6000 );

				setFlags( 393L );

				m_lateralPosF = -m_scene.m_trackRightLane1;
				m_lateralSpeedMaxF = 72089;
				m_brakingForceInit = m_brakingForce << 1;
				m_nitroAnimPlayerLeft = new AnimPlayer();
				m_nitroAnimPlayerRight = new AnimPlayer();
				break;
			}

			case 4: {
				DEBUG_INIT( "Cop car" );

				// Both branches set driver 2; only the appearance depends on whether a mob is
				// available.
				if ( engine.getCurrentEventMobAvailable() > 0 )
				{
					m_appearance = 8;
					setDriver( (short) 2 );
				}
				else
				{
					setDriver( (short) 2 );
					m_appearance = 7;
				}

				setFlags( 197L );
				m_animPlayer = new AnimPlayer( );

				m_nitroAnimPlayerLeft = new AnimPlayer();
				m_nitroAnimPlayerRight = new AnimPlayer();

				m_lateralPosF = m_scene.m_trackRightLane1;
				m_lateralPosTargetF = m_scene.m_trackRightLane1;
				m_lateralSpeedMaxF = 26214;

				m_carHealthMax = 70;

				m_brakingForceInit = 229376;
				m_copStopForce = MathExt.minMaxFactorF( 52428, 393216, 6553 );
				m_copStopInc = MathExt.minMaxFactorF( 19660, 52428, 6553 );

				stateTransition( (short) 2 );
				break;
			}

			case 7: {
				DEBUG_INIT( "Civilian car" );

				m_appearance = engine.getAllowedCivilianAppearance( );
				setFlags( 8388739L );
				m_targetSpeedF = 323584;
				m_speedF = 323584;
				m_curGearMaxSpeedF = 323584;
				m_accelerationF = 40960;

				m_lateralPosF = m_scene.m_trackRightLane1;
				m_lateralPosTargetF = m_lateralPosF;

				m_lateralSpeedMaxF = 13107;

				m_aiTime = 3000;
				m_brakingForceInit = 327680;
				m_brakingForceInc = 524288;

				break;
			}

			case 8: {
				DEBUG_INIT( "Reverse civilian car" );

				m_appearance = engine.getAllowedCivilianAppearance( );

				AppEngine.ASSERT( m_appearance != -1, "civilian car appearance == -1 !" );

				setFlags( 131L );
				m_targetSpeedF = 20480;
				m_speedF = 20480;
				m_curGearMaxSpeedF = 323584;
				m_accelerationF = 40960;
				m_direction = 1;

				m_lateralPosF = -m_scene.m_trackRightLane1;
				m_lateralPosTargetF = m_lateralPosF;
				m_lateralPosSpeedF = 13107;
				m_aiTime = 3000;

				break;
			}

			case 9: {
				DEBUG_INIT( "Civilian stationary car" );

				m_appearance = engine.getAllowedCivilianAppearance( );
				setFlags( 8388611L );
				m_targetSpeedF = 0;
				m_speedF = 0;
				m_curGearMaxSpeedF = 0;
				m_accelerationF = 0;

				m_brakingForceInit = 327680;
				m_brakingForceInc = 524288;

				break;

			}

			case 10: {
				DEBUG_INIT( "Reverse stationary civilian car" );

				m_appearance = engine.getAllowedCivilianAppearance();

				AppEngine.ASSERT( m_appearance != -1, "civilian car appearance == -1 !" );

				setFlags( 8388611L );
				m_targetSpeedF = 0;
				m_speedF = 0;
				m_curGearMaxSpeedF = 0;
				m_accelerationF = 0;

				m_direction = 1;

				m_brakingForceInit = 327680;
				m_brakingForceInc = 524288;

				break;
			}

			case 30:
			case 31:{
				m_heightPosTargetF = 0;
				m_heightSpeedMaxF = 98304;
				m_speedF = 0;
				setFlags( 2147483664L );
				// Road blocks are counted by the scene as they are created.
				m_scene.incRoadBlockCount();
				break;
			}

			case 17:
			case 18: {
				setFlags( 16L );
				unsetFlags( 34359738368L );
				break;
			}

			case 33:
			case 34: {
				DEBUG_INIT( "Focus" );
				setFlags( 68719476736L );
				unsetFlags( 34359738368L );
				break;
			}

			case 6: {
				if ( engine.getCurrentEventMobAvailable() > 0 )
				{
					m_appearance = 8;
				}
				else
				{
					m_appearance = 7;
				}
				m_objectType = 4;
				crossedLine();
				// falls through to the boss car setup
			}

			case 32: {

				DEBUG_INIT( "Boss car" );
				m_carHealthMax = 400;
				setFlags( 197L );
				changeAiStage( 0 );
				m_animPlayer = new AnimPlayer( );

				m_nitroAnimPlayerLeft = new AnimPlayer();
				m_nitroAnimPlayerRight = new AnimPlayer();

				m_lateralPosF = m_scene.m_trackRightLane1;
				m_lateralPosTargetF = m_scene.m_trackRightLane1;
				m_lateralSpeedMaxF = 26214;

				m_brakingForceInit = 229376;
				m_copStopForce = MathExt.minMaxFactorF( 52428, 393216, 6553 );
				m_copStopInc = MathExt.minMaxFactorF( 19660, 52428, 6553 );

				stateTransition( (short) 1 );
				m_fireRange = 491520;

				break;
			}

			default: {
				// By this point every field has already been reset, so a rejected type leaves a
				// cleared object as well as destroying it.
				destroy();
				return false;
			}
		}

		// Runs after the switch because each case sets m_appearance and m_direction; an appearance
		// of -1 leaves both dimensions at 0.
		setDimensions();

		// Uses m_objectType after the switch, so case 6 is never counted here as a civilian;
		// stationary types 9 and 10 are not counted either.
		if ( m_objectType == 7 || m_objectType == 8 ) {
			m_scene.incCivCount();
		}
		else if ( isRacer() ) {
			m_scene.incRacerCount();
		}

		return true;
	}

	public boolean initCopLights() {
		if ( m_animPlayer != null )
		{
			AppEngine engine = AppEngine.getCanvas();
			m_animPlayer.startAnim( 125, 4 );
			// A random start frame keeps cops spawned together from flashing in step. Only types
			// that created m_animPlayer (cop and boss cars) return true.
			m_animPlayer.setFrame( engine.rand( 0, m_animPlayer.getNumAnimFrames()-1 ) );
			return true;
		}
		return false;
	}

	public boolean disableCopLights() {
		if ( getAnimPlayer() != null )
		{
			AppEngine.getCanvas();
			m_animPlayer.setAnimating( false );
			m_animPlayer.setFrame( 0 );
			return true;
		}
		return false;
	}

	private final void setDimensions () {
		AppEngine engine = this.m_scene.m_engine;
		if ( m_appearance != -1 )
		{
			// Directions 0 and 1 keep the car's own length and width; every other direction,
			// including 4, swaps them.
			if( m_direction == 1 || m_direction == 0 ) {
				m_appearanceLengthF = engine.getCarLength( m_appearance );
				m_appearanceWidthF = engine.getCarWidth( m_appearance );
			}
			else {
				m_appearanceLengthF = engine.getCarWidth( m_appearance );
				m_appearanceWidthF = engine.getCarLength( m_appearance );
			}
		}
	}

	private final void updateYawTarget( int timeStep ) {
		// At 16.16, 1000 << 6 = 64000, just under 1.0, so a step of 1000 acts as roughly one whole
		// unit.
		timeStep <<= 6;
		// Dividing by 411775 and multiplying by 823550 gives twice the offset, so the offset
		// decays at a rate proportional to what remains, e.g. an offset of 1000 with a unit step
		// gives an increment of 2000.
		final int offsetDirF	= MathExt.divF( m_yawOffset, 411775 );
		final int remainingF	= MathExt.mulF( 823550, offsetDirF );
		final int yawIncF		= MathExt.mulF( remainingF, timeStep );
		m_ragdollYawF += yawIncF;

		// The clamp stops the offset crossing zero, but m_ragdollYawF still receives the full
		// increment.
		if ( m_yawOffset > 0 ) {
			m_yawOffset-=yawIncF;
			if ( m_yawOffset < 0 )
				m_yawOffset = 0;
		}
		else {
			m_yawOffset-=yawIncF;
			if ( m_yawOffset > 0 )
				m_yawOffset = 0;
		}
	}

	public static final int getRandomCivilianAppearance() {
		// With a single entry only index 0 is valid, so this returns 9.
		int r = AppEngine.getCanvas().rand( 0, ( CIVILIAN_CARS.length-1 ) );
		return CIVILIAN_CARS[ r ];
	}

	private final void updateSteering( int timeStep ) {
		timeStep <<= 6;

		// The target yaw is proportional to lateral speed plus force relative to the maximum; the
		// yaw then moves toward it at 32768 (0.5) per unit step without overshooting.
		final int factF = MathExt.divF( m_lateralPosSpeedF + m_lateralForceF, m_lateralSpeedMaxF );
		m_steerYawTargetF = -MathExt.mulF( 12868, factF );
		final int factorF = MathExt.mulF( 32768, timeStep );

		if ( m_steerYawTargetF < m_steerYawF ) {
			m_steerYawF-=factorF;
			if ( m_steerYawF < m_steerYawTargetF )
				m_steerYawF = m_steerYawTargetF;
		}
		else {
			m_steerYawF+=factorF;
			if ( m_steerYawF > m_steerYawTargetF )
				m_steerYawF = m_steerYawTargetF;
		}
	}

	private final void updateHeight( int timeStep ) {
		timeStep <<= 6;

		final int diffHeightF = Math.abs( m_heightPosTargetF - m_heightPosF );
		if ( m_heightPosF < m_heightPosTargetF ) {
			// Going up
			if ( m_heightPosSpeedF < 0 )
				m_heightPosSpeedF = 0;
			else {
				// The factor saturates at 65536 once the gap reaches about 22937, so only the last
				// part of the approach slows down proportionally.
				int factorF = MathExt.mulF( diffHeightF, 187250 );
				if ( factorF > 65536 )
					factorF = 65536;
				m_heightPosSpeedF = MathExt.mulF( m_heightSpeedMaxF, factorF );
			}

			// Flag 65536 freezes the position while the speed is still recalculated.
			if ( getNotFlags( 65536L ) ) {
				m_heightPosF += MathExt.mulF( m_heightPosSpeedF, timeStep );

				if ( m_heightPosF > m_heightPosTargetF )
					m_heightPosF = m_heightPosTargetF;
			}
		}
		else if ( m_heightPosF > m_heightPosTargetF ) {
			// Going down
			if ( m_heightPosSpeedF > 0 )
				m_heightPosSpeedF = 0;
			else {
				int factorF = MathExt.mulF( diffHeightF, 187250 );
				if ( factorF > 65536 )
					factorF = 65536;
				m_heightPosSpeedF = -MathExt.mulF( m_heightSpeedMaxF, factorF );
			}

			if ( getNotFlags( 65536L ) ) {
				m_heightPosF += MathExt.mulF( m_heightPosSpeedF, timeStep );

				if ( m_heightPosF < m_heightPosTargetF )
					m_heightPosF = m_heightPosTargetF;
			}
		}
	}

	public final int facingRotation(){
		// An unknown direction leaves the heading at 0; direction 4 uses the free yaw in
		// m_objectYawF.
		int heading = 0;
		switch( m_direction ) {
			case 0: {
				heading = 0;
				break;
			}
			case 1: {
				heading = 205887;
				break;
			}
			case 2: {
				heading = 102944;
				break;
			}
			case 3: {
				heading = 308831;
				break;
			}
			case 4: {
				heading = m_objectYawF;
				break;
			}
		}
		return heading;
	}

	public final void setLocation( int distance, int latOffset ) {
		// The tracking distance is set first so that m_prevEndPosF reflects the new location; the
		// lateral target is also set so there is nothing to ease back toward.
		m_spline.setTrackingDistance( m_splineTrackingID, distance );
		m_lateralPosF = latOffset;
		m_lateralPosTargetF = latOffset;

		m_prevEndPosF = getSplineDistance();
	}

	public final int getWidth( ) {

		final int rotation = Math.abs( m_collisionYawF );
		// Inside these two yaw bands the car lies across the track, so length and width trade
		// places; the band edges themselves count as unrotated.
		if( ( rotation > 51472 && rotation < 102944 ) || ( rotation > 257359 && rotation < 308831 ) )
			return m_appearanceLengthF;
		else
			return m_appearanceWidthF;
	}

	public final int getRotatedWidth( ){

		int width = m_appearanceWidthF >> 1;
		int length = m_appearanceLengthF >> 1;

		int rotation = getCollisionYawF();
		if ( isPlayerCar() )
			rotation += m_scene.getPlayerCarSteeringOffset();

		rotation = Math.abs( rotation );
		int mulF = 65536;

		if ( rotation > 6553 ){
			mulF = 55705;
		}

		// This projects the half extents onto the lateral axis: at rotation 0 the width is
		// unchanged. Past 6553 the result is scaled by 55705, about 0.85.
		int cosF = MathExt.cosF( rotation );
		int sinF = MathExt.sinF( rotation );

		width = ( MathExt.mulF( width, cosF ) + MathExt.mulF( length, sinF ) );
		width = Math.abs( MathExt.mulF( width, mulF ) );

		// Halving and then doubling drops the lowest bit, so an odd width comes back one smaller.
		return width << 1;
	}

	public final int getLength( ){
		final int rotation = Math.abs( m_collisionYawF );
		if( ( rotation > 51472 && rotation < 102944 ) || ( rotation > 257359 && rotation < 308831 ) )
			return m_appearanceWidthF;
		else
			return m_appearanceLengthF;
	}

}
