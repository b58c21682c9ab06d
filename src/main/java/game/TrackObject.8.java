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

public final class TrackObject implements  AnimConstants,
											ColourConstants,
											IStringConstants,
											ResourceConstants,
											SoundEventConstants,
											GlobalConstants,
											CarConstants,
											ObjectConstants,
											TrackConstants,
											TrackSectionConstants,
											SplineConstants,
											EventConstants
{
	private static final int CORNER_SPEED_FACTORS[] = { 0, 0x1432, 0x3A43, 0x774B };
	private int 			m_AI_stage;
	public int				m_FrictionForceInc;
	private int				m_accelerationF;
	private int				m_aiDecisionTime;
	private int				m_aiTime;
	private int				m_bashCooldown;
	private int				m_boostTime;
	private int				m_brakingForceInc;
	private int				m_brakingForceInit;
	private int				m_collisionAnim;
	private int				m_collisionBrakeForce;
	private int				m_collisionPitchF;
	private int				m_collisionRollF;
	private int				m_collisionSide;
	private int				m_collisionStartBraking;
	private int				m_collisionStopTime;
	private int				m_collisionTimeF;
	private int				m_collisionYTransF;
	private int				m_collisionYawF;
	private int				m_curGearMaxSpeedF;
	private int				m_curGearMinSpeedF;
	private int				m_currentGear;
	public int				m_decisionTimer;
	private int				m_direction;
	private int				m_dotcolorCopTime;
	private long			m_flags;
	public TrackObject		m_focusCursor;
	private int[]			m_gearAccels;
	private int[]			m_gearMaxSpeeds;
	private int[]			m_gearMinSpeeds;
	private int				m_healthFlashCount;
	private int				m_healthFlashTime;
	private int				m_heightPosTargetF;
	private int				m_latEdgeLF;
	private int				m_latEdgeRF;
	private int				m_lateralPosF;
	private int				m_lateralPosSpeedF;
	private int				m_lateralPosTargetF;
	private int				m_lateralSpeedMaxF;
	private int				m_maxSpeedRangeMultiplierF;
	private int				m_numGears;
	private int				m_ragdollYawF;
	private SceneGame		m_scene;
	public int				m_objectType;
	public short			m_state;
	private int				m_stateTime;
	private int				m_speedF;
	public int				m_targetSpeedF;
	private int				m_visibilityCounter;

	/**
	 * Eases m_lateralPosF toward m_lateralPosTargetF, then refreshes the lane flags. Below a speed
	 * of 0x4000 nothing changes, flags included.
	 */
	private void updateAILateralPosition( int timeStep )
	{
		// Steer towards the target lateral position

		int timeStepSecsF = timeStep << 6;

		int latDist = Math.abs( m_lateralPosTargetF - m_lateralPosF );

		if ( getSpeedF() >= 0x4000 )
		{
			if ( m_lateralPosF < m_lateralPosTargetF )
			{
				// Moving the wrong way stops sideways speed for this step rather than reversing at
				// once.
				if( m_lateralPosSpeedF < 0 )
					m_lateralPosSpeedF = 0;
				else
				{
					// 0x2db72 is about 2.86, so the factor saturates at 1.0 once the target is
					// about 0x5999 or more away and shrinks linearly closer in.
					int factF = MathExt.mulF( latDist, 0x2db72 );

					//  Limit factor to 1.0
					if ( factF > 16 * 0x1000 )
						factF = 16 * 0x1000;

					m_lateralPosSpeedF = MathExt.mulF( m_lateralSpeedMaxF , factF );

					if ( getFlags( 0x20000L ) )
						m_lateralPosSpeedF -= MathExt.mulF( 1966, timeStepSecsF );
				}

				// Flag 0x10000 holds the position still while the speed above keeps updating.
				if( getNotFlags( 0x10000L ) == true )
				{
					m_lateralPosF += MathExt.mulF( m_lateralPosSpeedF, timeStepSecsF );

					// Clamp so a large time step cannot carry the car past its target.
					if ( m_lateralPosF > m_lateralPosTargetF )
						m_lateralPosF = m_lateralPosTargetF;
				}
			}
			else if ( m_lateralPosF > m_lateralPosTargetF )
			{
				if( m_lateralPosSpeedF > 0 )
					m_lateralPosSpeedF = 0;
				else
				{
					int factF = MathExt.mulF( latDist, 0x2db72 );

					//  Limit factor to 1.0
					if ( factF > 16 * 0x1000 )
						factF = 16 * 0x1000;

					m_lateralPosSpeedF = -MathExt.mulF( m_lateralSpeedMaxF , factF );

					if ( getFlags( 0x20000L ) )
						m_lateralPosSpeedF += MathExt.mulF( 1966, timeStepSecsF );
				}

				if( getNotFlags( 0x10000L ) == true )
				{
					m_lateralPosF += MathExt.mulF( m_lateralPosSpeedF, timeStepSecsF );

					if ( m_lateralPosF < m_lateralPosTargetF )
						m_lateralPosF = m_lateralPosTargetF;
				}
			}

			// Only a position inside the lane clears 0x800 and 0x1000; each outer band sets its
			// own bit without clearing the other.
			if( m_lateralPosF >= -SceneGame.m_trackLaneWidth && m_lateralPosF <= SceneGame.m_trackLaneWidth )
				unsetFlags( 0x1800L );
			else if( m_lateralPosF >= -SceneGame.m_trackPlayerLimit && m_lateralPosF <= SceneGame.m_trackPlayerLimit )
				setFlags( 0x800L );
			else
				setFlags( 0x1000L );
		}
	}
	
	/**
	 * Unchanged when speed or curvature is zero.
	 */
	public final int getCornerSpeedF()
	{
		int speed = getSpeedF();
		
		if ( speed != 0 ) 
		{
			int curvatureF = getSplineCurvature();
			
			if ( curvatureF != 0 )
			{
				int latPos = m_lateralPosF;
				int abs = Math.abs(latPos);
				int latFact = MathExt.mulF(abs, m_scene.m_trackPlayerLimitInv);
				
				// |curvature| indexes CORNER_SPEED_FACTORS, so it must stay within 0..3. At the
				// player limit with curvature 3 the change is 0x774B/0x10000, about 47% of speed.
				int speedBonus = MathExt.mulF( CORNER_SPEED_FACTORS[ Math.abs( curvatureF ) ], latFact );
				speedBonus = MathExt.mulF( speed, speedBonus );
				
				// Offset on the same side as the curvature sign lowers the speed; the other side
				// raises it.
				if ( (curvatureF > 0 && latPos > 0) || (curvatureF < 0 && latPos < 0) )
					speed -= speedBonus;
				else 
					speed += speedBonus;
			}
		}
		
		return speed;
	}

	private void turnBoostOn()
	{
		if( getFlags(0x00020000L) == false )
		{
			// Ignored while either boost flag is set, so repeated calls do not restart
			// m_boostTime.
			if( getFlags( 0x2000L ) || getFlags( 0x8000000000L ) )
				return;

			m_boostTime = (int)(0.4f * 0x8000);
			setFlags( 0x8000000000L );
		}
	}

	private void turnBoostOff()
	{
		if( getFlags(0x2000L) )
		{
			m_boostTime = (int)(0.4f * 0x8000);
			unsetFlags( 0x2000L );
			setFlags( 0x10000000000L );
		}
	}

	/**
	 * Only this accessor doubles for flag 4; getTopGearMaxSpeed and getMinGearSpeed read the table
	 * as stored.
	 */
	public int getGearMaxSpeed( int gear )
	{
		if( getFlags(4L) )
			return m_gearMaxSpeeds[ gear ] << 1;

		return m_gearMaxSpeeds[ gear ];
	}

	public int getTopGearMaxSpeed()
	{
		return m_gearMaxSpeeds[ m_numGears - 1 ];
	}

	/**
	 * Returns gear 0's maximum from m_gearMaxSpeeds, not a value from m_gearMinSpeeds.
	 */
	public int getMinGearSpeed()
	{
		return m_gearMaxSpeeds[ 0 ];
	}

	/**
	 * Must be at least 1 and within the gear tables, since the top gear is read at m_numGears - 1.
	 */
	public void setNumGears( byte numGears )
	{
		m_numGears = numGears;
	}

	public int getNumGears()
	{
		return m_numGears;
	}

	public void setBreak( int breakInc )
	{
		m_brakingForceInc = breakInc;
	}

	public int getBreak()
	{
		return m_brakingForceInc;
	}

	public void setFriction( int fricInc )
	{
		m_FrictionForceInc = fricInc;
	}

	public int getFriction()
	{
		return m_FrictionForceInc;
	}

	/**
	 * These setters read the entry for m_currentGear, which must already be in range, and skip the
	 * doubling that setCurrentGear applies.
	 */
	public void setGearAccelData( int[] accelData )
	{
		m_gearAccels = accelData;

		m_accelerationF = m_gearAccels[m_currentGear];
	}

	public void setGearMinSpeedData( int[] minSpeedData )
	{
		m_gearMinSpeeds = minSpeedData;

		m_curGearMinSpeedF = m_gearMinSpeeds[m_currentGear];
	}

	public void setGearMaxSpeedData( int[] maxSpeedData )
	{
		m_gearMaxSpeeds = maxSpeedData;
		m_curGearMaxSpeedF = m_gearMaxSpeeds[m_currentGear];
		// Needs m_numGears set first. A top speed of 0x20000 gives a multiplier of 0x8000.
		m_maxSpeedRangeMultiplierF = MathExt.divF( 0x10000, getTopGearMaxSpeed() );
	}

	public void incrementGear()
	{
		if( m_currentGear < m_numGears - 1)
			setCurrentGear( m_currentGear + 1 );
	}

	public void decrementGear()
	{
		if( m_currentGear > 0 )
			setCurrentGear( m_currentGear - 1 );
	}

	/**
	 * Lowest gear whose undoubled maximum reaches speedF, else the top gear: maxima 10, 20, 30
	 * give gear 1 for 15 and gear 2 for 40.
	 */
	public void setGearForSpeed( int speedF )
	{
		int gear = 0;

		while( gear < m_numGears - 1 && m_gearMaxSpeeds[gear] < speedF )
			gear++;

		setCurrentGear( gear );
	}

	/**
	 * No range check; incrementGear and decrementGear keep gear within 0..m_numGears - 1.
	 */
	public void setCurrentGear( int gear )
	{
		if ((getFlags(4L) || m_objectType == 32))
		{
			m_curGearMinSpeedF = m_gearMinSpeeds[ gear ] << 1;
			m_curGearMaxSpeedF = m_gearMaxSpeeds[ gear ] << 1;
			m_accelerationF    = m_gearAccels[ gear ] << 1;
		}
		else
		{
			m_curGearMinSpeedF = m_gearMinSpeeds[ gear ];
			m_curGearMaxSpeedF = m_gearMaxSpeeds[ gear ];
			m_accelerationF    = m_gearAccels[ gear ];
		}

		m_currentGear = gear;
	}

	public int getCurrentGearMaxSpeed()
	{
		return m_curGearMaxSpeedF;
	}

	private final void DEBUG_TRANSITION( String msg )
	{
	}

	public final void stateTransition( short state )
	{
		m_stateTime = 0;

		// Acts on the state being left: leaving 7 restores the braking values.
		switch( m_state )
		{
			case 7:
				m_brakingForceInit = 0x38000;
				m_brakingForceInc = 0x10000;
				break;
		}

		switch( state )
		{
			case 1:
				m_dotcolorCopTime = 0;
				break;

			case 2:
				m_targetSpeedF = 0x4f000;
				m_lateralPosTargetF = m_scene.m_trackRightLane1;
				m_dotcolorCopTime = 0;
				break;

			// States 3 and 12 are never stored; they recurse and return, so the inner call sets
			// m_state.
			case 3:
				startPursuit();
				stateTransition( (short)4 );
				return;

			case 4:
			{
				AppEngine engine = AppEngine.getCanvas();

				// Percentage of the time that the pursuer would like to be in attack mode
				int attackWillingness = MathExt.minMaxFactorF( 0x16666, 0x3E666, engine.getCurrentEventDiffMax() );
				int random = engine.rand( 0, 0x10000 );

				m_decisionTimer = 2000;

				// A pursuer already in state 5 or 6 blocks this one from attacking; null slots are
				// skipped.
				if ( random < attackWillingness )
				{
					TrackObject[] cops = m_scene.getPursuers();

					boolean copsAttacking = false;

					// only attack if no other pursuer is attacking already

					for( int i=0; i < m_scene.m_pursuerCount; ++i )
					{
						if( cops[i] == null )
							continue;

						if( ( cops[i].m_state == 6 ) || ( cops[i].m_state == 5 ) )
						{
							m_aiDecisionTime = 3200;
							copsAttacking = true;
							break;
						}
					}

					if( !copsAttacking )
					{
						stateTransition( (short)6 );
						return;
					}
				}
				else
					m_aiDecisionTime = 3200;
			}
			break;

			case 5:
				m_aiDecisionTime = 3200;
				break;

			case 6:
			{
				int DEC_TIME = MathExt.minMaxFactorF( 2000, 5000, 65636 - AppEngine.getCanvas().getCurrentEventDiffMax() );

				m_decisionTimer = DEC_TIME;

				m_aiDecisionTime = 1600;
			}
			break;

			case 7:
				m_aiTime = 500;
				m_aiDecisionTime = 3000;
				break;

			case 10:
				m_speedF = 0;
				m_flags = 0;
				m_lateralPosTargetF = m_lateralPosF;
				break;

			case 12:
			{
				AppEngine engine = AppEngine.getCanvas();

				// getAIProps() of 0..10 maps to 0..1.0, e.g. 5 gives 0x8000.
				int attackWillingness = MathExt.minMaxFactorF( 26214, 58982, ( getAIProps() << 16 ) / 10 );
				int random            = engine.rand( 0, 0x10000 );

				// One eighth of the attack range goes to 15: with willingness 40000, random below
				// 5000 gives 15, below 40000 gives 14, else 13.
				if ( random < attackWillingness )
				{
				  if ( random < ( attackWillingness >> 3 ) )
				  {
					  stateTransition( (short)15 );
					  return;
				  }
				  stateTransition( (short)14 );
				  return;
				}
				else
				{
				  stateTransition( (short)13 );
				  return;
				}
			}

			case 13:
				m_aiDecisionTime = 3200;
				break;

			case 14:
				m_aiDecisionTime = 1600;
				break;

			// m_focusCursor must be non-null here; unlike state 17 this case does not check.
			case 15:
				m_heightPosTargetF = 0x8000;
				m_focusCursor.switchStateFocusCursor( (short)0 );
				m_aiDecisionTime = 1600;
				break;

			case 17:
				m_speedF = 0;
				m_flags = 0;

				if( m_focusCursor != null )
					m_focusCursor.switchStateFocusCursor( (short)0 );
				break;

			case 18:
				m_aiDecisionTime = 3200;
				break;

			case 24:
				m_aiDecisionTime = 3200;
				break;
		}

		m_state = state;
	}

	public void changeAiStage( int stage )
	{
		switch( stage )
		{
			case 2:
				setFlags( 0x400000000L );
				break;
		}

		m_AI_stage = stage;
	}

	/**
	 * Flag 0x20000000 makes this run once; pursuit stops before its flag 0x200000 is cleared.
	 */
	private final void copDied()
	{
		if( !getFlags(0x20000000L) )
		{
			if( getFlags( 0x200000L ) )
				m_scene.stopPursuit( this );

			unsetFlags( 0x200000L );
			setFlags( 0x20000000L );
			m_scene.signalCopDied( this );
			m_scene.m_copAlive = false;
		}
	}

	private final void criminalDied()
	{
		if( !getFlags(0x20000000L) )
		{
			setFlags( 0x20000000L );
			m_scene.signalCriminalDied( this );
		}
	}

	public void setLeftWall( int wall )
	{
		m_latEdgeLF = wall;
	}

	public void setRightWall( int wall )
	{
		m_latEdgeRF = wall;
	}

	public void resetWalls()
	{
		m_latEdgeLF = -m_scene.m_trackLimit;
		m_latEdgeRF = m_scene.m_trackLimit;
	}

	private final void DEBUG_COLLISION( String msg )
	{
	}

	public final boolean isAnimatingRearSpinOutOrSlide()
	{
		return getFlags( 0x40000L ) && ( m_collisionAnim == 3 || m_collisionAnim == 4 || m_collisionAnim == 2 );
	}

	public final int getCollisionYawF()
	{
		return ( getFlags( 0x800000L ) ? m_collisionYawF + m_ragdollYawF : m_collisionYawF );
	}

	public final int getRagdollYawF()
	{
		return m_ragdollYawF;
	}

	public final void setRagdollYawF( int yawF )
	{
		m_ragdollYawF = yawF;
	}

	public final int getCollisionPitchF()
	{
		return m_collisionPitchF;
	}

	public final int getCollisionRollF()
	{
		return m_collisionRollF;
	}

	public final int getCollisionYTransF()
	{
		return m_collisionYTransF;
	}

	public final void calculateDamageToCar( int collType, int speedFactor, boolean isAdvCop )
	{
		boolean opponent = getFlags( 4L ) || getFlags( 0x100000000L );
		boolean destroyable = isPlayerCar() || opponent;

		if( destroyable && m_bashCooldown <= 0 )
		{
			int damage = 0;

			// Unlisted types such as 5 do no damage; an advanced cop deals double.
			switch( collType )
			{
				case 0:
					damage = 8;
					break;

				case 1:
					damage = 60;
					break;

				case 2:
					damage = 35;
					break;

				case 3:
				case 4:
					damage = 35;
					break;

				case 6:
					damage = 35;
					break;

				case 7:
					damage = 0;
					break;
			}

			if( isAdvCop )
				addDamage( damage << 1 );
			else
				addDamage( damage );

			m_healthFlashTime = 300;
			m_healthFlashCount = 0;
		}

		// Reset on every call, even with no damage applied, so repeated hits keep extending it.
		m_bashCooldown = 800;
	}

	public void playBumpAnim( int animID, int side )
	{
		if( m_objectType == 19 )
			return;

		int startBrake = 0;
		int stopTime = -1;

		m_collisionBrakeForce = 0;

		// A lower precedence anim only logs; it still replaces the running one.
		if( m_collisionAnim > 0 && m_collisionAnim > animID )
			DEBUG_COLLISION( "trying to play lower precedence anim over higher" );

		// Only anims 0 and 1 restart while already playing; others are ignored.
		if( m_collisionAnim == animID )
		{
			switch( animID )
			{
				case 0:
				case 1:
					break;

				default:
					DEBUG_COLLISION( "Non restartable anim" );
					return;
			}
		}

		switch( animID )
		{
			case 1:
				m_collisionBrakeForce = 0x8000;
				break;

			case 2:
				m_collisionBrakeForce = 0x18000;
				break;

			case 3:
			case 4:
				m_collisionBrakeForce = 0x18000;
				startBrake = 0;
				stopTime = 0x18000;
				// 85196 is about 1.3, so the spin-out starts with roughly 30% more speed.
				m_speedF = MathExt.mulF( m_speedF, 85196 );
				break;

			case 8:
			case 11:
			case 12:
				setBoosting( false );
				startBrake = 0x20000;
				stopTime = 1800;

				// A non-cop with flag 2 but not 0x100000000 gets the died flag directly, so a
				// later criminalDied does nothing.
				if( getFlags( 4L ) )
					copDied();
				else if( !getFlags( 0x100000000L ) && getFlags( 2L ) )
					setFlags( 0x20000000L );

				if( !isPlayerCar() )
					startDying();

				m_collisionBrakeForce = 0x18000;
				break;

			case 13:
			case 14:
				setBoosting( false );
				// Played as 11, so finishing treats 13 and 14 like 11.
				animID = 11;
				m_collisionBrakeForce = 0x18000;
				m_visibilityCounter = 2160;
				startBrake = 0;
				stopTime = 0xC000;
				m_speedF = MathExt.mulF( m_speedF, 85196 );

				if( getFlags( 4L ) )
					copDied();
				else if( getFlags( 0x100000000L ) )
					criminalDied();

				if( !isPlayerCar() )
					startDying();
				break;
		}

		startCannedCollision( animID, side, startBrake, stopTime );
	}

	/**
	 * anim must index CANIMS; stopBy of -1 disables braking.
	 */
	public final void startCannedCollision( int anim, int side, int startBrake, int stopBy )
	{
		unsetFlags( 0x4080000L );
		setFlags( 0x40000L );

		m_collisionTimeF = 0;
		m_collisionAnim = anim;
		m_collisionSide = side;
		m_collisionStartBraking = startBrake;
		m_collisionStopTime = stopBy;

		// A single-entry animation has no steps to play
		if( CANIMS[ anim ].length == 1 )
			setFlags( 0x4000000L );
	}

	private final void updateCannedCollision( int timeStepF )
	{
		// Set at start for single-entry anims, which end on the next update without posing. Only
		// this path applies the visibility counter and the cop's move to state 9.
		if( getFlags( 0x4000000L ) )
		{
			DEBUG_COLLISION( "Finished collision animation" );
			unsetFlags( 0x40000L );
			startRecentering();

			if( isPlayerCar() && ( m_collisionAnim == 3 || m_collisionAnim == 4 ) )
				m_visibilityCounter = 1080;

			if( ( m_collisionAnim == 11 || m_collisionAnim == 12 || m_collisionAnim == 8 ) && getFlags( 4L ) )
				stateTransition( (short)9 );

			m_collisionAnim = -1;
			unsetFlags( 0x4000000L );
			return;
		}

		int prevTime = 0;
		int cumTime = 0;
		int prevYaw = 0;
		int prevPitch = 0;
		int prevRoll = 0;
		int prevYTrans = 0;

		// Lengths other than 1 must be a multiple of 6, or the step indexing overruns.
		int[] steps = CANIMS[ m_collisionAnim ];
		int i = 0;

		// Each step holds: duration, pitch, yaw, roll, lateral speed, y translation
		while( i < steps.length )
		{
			cumTime += steps[i];

			if( cumTime <= m_collisionTimeF )
			{
				prevTime   = cumTime;
				prevYaw    = steps[i + 2];
				prevPitch  = steps[i + 1];
				prevRoll   = steps[i + 3];
				prevYTrans = steps[i + 5];
				i += 6;
				continue;
			}

			int stepYaw     = steps[i + 2];
			int stepPitch   = steps[i + 1];
			int stepRoll    = steps[i + 3];
			int stepLateral = steps[i + 4];
			int stepYTrans  = steps[i + 5];

			// Mirror the animation for the other side
			if( m_collisionSide == 0 )
			{
				// Pitch and y translation keep their sign.
				stepYaw     *= -1;
				stepRoll    *= -1;
				stepLateral *= -1;
				prevYaw     *= -1;
				prevRoll    *= -1;
			}

			// Durations 100 and 200 with time 150 select the second step with timeFrac 0.25.
			int timeFrac = MathExt.divF( m_collisionTimeF - prevTime, steps[i + 0] );

			m_collisionYawF    = MathExt.minMaxFactorF( prevYaw, stepYaw, timeFrac );
			m_collisionPitchF  = MathExt.minMaxFactorF( prevPitch, stepPitch, timeFrac );
			m_collisionRollF   = MathExt.minMaxFactorF( prevRoll, stepRoll, timeFrac );
			m_collisionYTransF = MathExt.minMaxFactorF( prevYTrans, stepYTrans, timeFrac );

			int latChange = MathExt.mulF( stepLateral, timeStepF );

			if( m_direction == 1 )
				latChange *= -1;

			m_lateralPosF += latChange;
			break;
		}

		if( i == steps.length )
		{
			DEBUG_COLLISION( "Finished collision animation" );

			// Flag 0x10 destroys the object instead of holding the final pose.
			if( getFlags( 0x10L ) )
				destroy();
			else
			{
				// Hold the final pose
				int lastStep = steps.length - 6;

				m_collisionYawF    = steps[lastStep + 2];
				m_collisionPitchF  = steps[lastStep + 1];
				m_collisionRollF   = steps[lastStep + 3];
				m_collisionYTransF = steps[lastStep + 5];

				if( m_collisionSide == 0 )
				{
					m_collisionYawF   *= -1;
					m_collisionPitchF *= -1;
					m_collisionRollF  *= -1;
				}

				unsetFlags( 0x40000L );
				startRecentering();
			}

			m_collisionAnim = -1;
			return;
		}

		// Brake so that the car comes to a stop by the requested time
		if( m_collisionTimeF > m_collisionStartBraking && m_collisionStopTime != -1 && m_speedF > 0 )
		{
			// Dividing by the time left makes speed fall linearly to zero at the stop time: 100
			// with four equal steps left goes 75, 50, 25, 0.
			int timeLeft = m_collisionStopTime - m_collisionTimeF;

			if( timeLeft > 0 )
			{
				m_speedF -= MathExt.mulF( m_speedF, MathExt.divF( timeStepF, timeLeft ) );

				if( m_speedF < 0 )
					m_speedF = 0;
			}
			else
				m_speedF = 0;
		}
	}
}
