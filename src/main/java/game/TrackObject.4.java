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

/**
 * A single object on the track: the player car, racers, cops, civilians, bosses, road blocks and
 * focus cursors, told apart by m_objectType. Values ending in F are fixed point, with 65536 as
 * 1.0, since factors are capped at 65536.
 */
public final class TrackObject implements AnimConstants, ColourConstants, IStringConstants, ResourceConstants, SoundEventConstants, GlobalConstants, CarConstants, ObjectConstants, TrackConstants, TrackSectionConstants, SplineConstants, EventConstants {

    //-----------------------------------------------------------------------------------
    //                                      MEMBER VARIABLES
    //-----------------------------------------------------------------------------------
    private long m_flags;				// General flags.

    /**
     * Value 9 is dying. startDying() and updateHealth() also treat 10 as dying or dead.
     */
    public short m_state;				// State machine

    private int m_stateTime;
    private int m_lifeTime;             // Time since intialisation
    private int m_visibilityCounter;	// Used to make object flash.
    public int m_soundTimer;

    public int m_objectType;

    // OBJECT APPEARANCE DATA.
    public int m_appearanceLengthF;	// Actual rendered size of boundary data.
    private int m_appearanceWidthF;

    private AnimPlayer m_animPlayer;
    private AnimPlayer m_nitroAnimPlayerLeft;
    private AnimPlayer m_nitroAnimPlayerRight;

    private SceneGame m_scene;

	// OBJECT COLLISION DATA.
    private int m_distanceFromPlayerF;	// Actual distance from player car.
    private int m_distanceFromCameraF;	// Distance from the scene's player car.
    private int m_collisionAnim;

    // ACTION PARAMETERS
    private int m_direction;
    private int m_currentGear;
    private int m_lastGear;
    private int m_numGears;
    private int m_topSpeedF;
    private int m_lateralPosTargetF;
    private int m_lateralSpeedMaxF;

    private int m_offsetTargetF;
    private int m_yawOffset;
    private int m_swerveSide;

    public int m_targetSpeedF;
    private int m_prevEndPosF;

    private TrackObject m_proxRacer;
    private TrackObject m_playerCar;
    public TrackObject m_owner;

    // AI
    private int m_aiDecisionTime;
    private int m_aiDifficulty;

    // AI BOOST
    private int m_attemptCooldown;
    private int m_boostCooldown;
    private int m_boostTime;

    private int m_carDamage;
    private int m_carHealthMax;				// Damage the car can take; 0 means no limit
    private int m_healthFlashCount;
    private int m_healthFlashTime;

    public TrackObject m_focusCursor;
    private int m_fireRange;

    /**
     * Returns the box's length along the track after turning it by its yaw. The player car also
     * adds the scene's steering offset. At rotation 0 the sine is 0 and the cosine is 1, so the
     * result is the box length (an odd length loses its low bit).
     */
    public final int getRotatedLength() {
        int preWidth = m_appearanceWidthF;
        int halfPreWidth = preWidth >> 1;
        int preHeight = m_appearanceLengthF;
        int halfPreHeight = preHeight >> 1;
        int rotation = getCollisionYawF();
        if (isPlayerCar())
            rotation += m_scene.getPlayerCarSteeringOffset();
        // Taking the absolute angle makes a left yaw and a right yaw of the same size give the
        // same length.
        rotation = Math.abs(rotation);
        int sinRot = MathExt.sinF(rotation);
        int cosRot = MathExt.cosF(rotation);
        // Half of the length of the box after rotation
        int halfPostLength = -MathExt.mulF(halfPreWidth, sinRot) + MathExt.mulF(halfPreHeight, cosRot);
        // The half length can go negative at large angles, so its absolute value is doubled.
        return Math.abs(halfPostLength) << 1;
    }

    public final boolean causesSlipstream() {
        // The player (type 0) never causes a slipstream. Any other object needs flag 1, direction
        // 0 and a speed above 245760 (3.75).
        return getFlags(1L) && m_objectType != 0 && getSpeedF() > 245760 && m_direction == 0;
    }

    public void destroy() {
        if (m_owner != null)
            m_owner = null;
        if (m_focusCursor != null) {
            m_focusCursor.destroy();
            m_focusCursor = null;
        }
        // The scene counters are decremented while m_objectType still holds the real type. After
        // this block the type becomes -1 and the counter could no longer be chosen.
        if (m_objectType != 7 && m_objectType != 8) {
            if (isRacer())
                m_scene.decRacerCount();
            else if (m_objectType == 30 || m_objectType == 31)
                m_scene.decRoadBlockCount();
        } else {
            m_scene.decCivCount();
        }
        m_objectType = -1;
        m_state = 0;
        unsetFlags(64L);
        // This runs before m_flags is zeroed, so it still sees every flag except 64.
        updateMiniMapNodes();
        m_animPlayer = null;
        m_flags = 0L;
    }

    public final boolean isInitialised() {
        // destroy() sets the type to -1. That is how callers tell a freed object from a live one.
        return (this.m_objectType != -1);
    }

    public final void reset(){

        // Stops any flashing in progress and leaves the object shown.
        m_visibilityCounter = 0;
        setVisible(true);

    }

    /**
     * Any RuntimeException thrown here quietly ends the rest of this object's update for the
     * frame.
     */
    public void update( int timeStep ) {
        try {
            // The player measures distance to itself as 0. Other objects measure it along the
            // spline from m_playerCar.
            if (m_objectType == 0)
                m_distanceFromPlayerF = 0;
            else
                m_distanceFromPlayerF = m_playerCar.getSplineDistanceTo(this);
            m_distanceFromCameraF = m_scene.getPlayerCar().getSplineDistanceTo(this);

            // Cache to avoid continuous function calls.
            AppEngine canvas = AppEngine.getCanvas();
            if(!getActionFlags(1))
                updateSpline(timeStep);

            // UPDATE TIME COUNTERS
            m_lifeTime += timeStep;
            m_stateTime += timeStep;

             // Flashing uses a 90 cycle, or 180 for the player car, over a period of twice that.
             // For a non-player, counter values 0 to 90 modulo 180 hide the object and 91 to 179
             // show it. When the countdown runs out, visibility is forced on so the object never
             // stays hidden.
             if( m_visibilityCounter > 0 )
            {
                int CURRENT_CYCLE=90;
                if(isPlayerCar()){
                	CURRENT_CYCLE=CURRENT_CYCLE<<1;
                }
                int cycle = (m_visibilityCounter % (CURRENT_CYCLE<<1));
                setVisible( cycle > CURRENT_CYCLE );
                if( (m_visibilityCounter -= timeStep) <= 0 ) {
                    m_visibilityCounter = 0;
                    setVisible( true );
                }
            }

            if(m_animPlayer!=null)
                m_animPlayer.updateAnim( timeStep );
            if(m_nitroAnimPlayerLeft!=null)
                m_nitroAnimPlayerLeft.updateAnim( timeStep );
            if(m_nitroAnimPlayerRight!=null)
                m_nitroAnimPlayerRight.updateAnim( timeStep );

            // The gear is copied before the type update, so any gear change made this frame shows
            // up as m_lastGear != m_currentGear.
            this.m_lastGear=this.m_currentGear;

            // UPDATE DECISION-MAKING
            switch( m_objectType )
            {
                case 0:
                    updateTypePlayer( timeStep );
                    break;

                case 1:
                    updateTypeTutorialEnemy( timeStep );
                    updateSteering( timeStep );
                    break;

                case 3:

                    // In state 11 the enemy only brakes and skips its AI, steering and boost.
                    if(m_state==11)
                    	setBraking(true);
                    else{
	                	updateTypeEnemy( timeStep );
	                    updateSteering( timeStep );
                        // AI boost is used only at difficulty 26214 (0.4) or above, or in a career
                        // race.
                        if((m_aiDifficulty>=26214)||(canvas.isCurrentRaceCareer())){
                        	updateAIBoost(timeStep);
                        }
                    }

                    break;

                case 4:
                	// Collision animations 11, 12 and 8 are the bump animations from
                	// updateHealth(). While one of them plays, the cop does no AI or steering.
                	if(   (m_collisionAnim != 11)
                			&&(m_collisionAnim != 12)
                			&&(m_collisionAnim != 8)
                			){
                        updateTypeCop( timeStep );
                        updateSteering( timeStep );
                	}
                    break;

                case 7:
                case 8:
                    updateTypeCivilian( timeStep );
                    break;

                case 32:
                    updateTypeBoss( timeStep );
                    updateSteering( timeStep );
                    break;
                case 33:
                case 34:
                    updateFocusCursor(timeStep);
                    break;

            }

            // UPDATE OBJECT DATA.
            if( isInitialised() )
            {
            	 if(getFlags(128L))
                 	if(this.isAIActive()){
	                 	// The timer counts down only while above -1, so it stops at the first
	                 	// value at or below -1.
	                 	if(m_aiDecisionTime > -1)
	                 		m_aiDecisionTime -= timeStep;
                 	}


                if( m_soundTimer>0 )
                	m_soundTimer -= timeStep;

                updateMotion( timeStep );
                updateDistanceDriven(timeStep);
                updateCollision( timeStep );
                
                if (SceneGame.m_isDamageMeter) updateHealth();
                if(m_healthFlashTime > 0)
                	updateHealthMeter(timeStep);

                if( !isPlayerCar() && getFlags(8388608L) && m_yawOffset != 0 )
                    updateYawTarget(timeStep);

                // Work out if object is causing a slipstream, and if so if we're near enough for it to give player a boost
                if( !m_scene.isSlipstreaming() && !m_playerCar.getFlags(262144L) ) {
                    if( causesSlipstream() )
                    {
                        // If object is in front of player and close enough (+\-) then player starts slipstream.
                        int dist = this.m_distanceFromPlayerF; // Using distance from player, not distance from camera.
                        int latdist = Math.abs(this.latDistanceToPlayer());
                        // dist > 0 means the object is ahead of the player. A slipstream needs it
                        // within 393216 (6.0) ahead and 13107 (0.2) to the side.
                        if( dist > 0 && dist < 393216 && latdist < 13107 ) {
                            m_scene.startSlipstreaming( this );
                        }
                    }
                }

                if(getFlags(2L)){

                    int dist = this.m_distanceFromPlayerF;
                    // The despawn limit behind the player is -262144 (4.0), or -65536 for type 7.
                    // Types 9 and 10 are only removed behind the player. Everything else is also
                    // removed more than 917504 (14.0) ahead.
                    int CURRENT_TRACK_TYPE_BEHIND_MAX_DIST=-262144;
                    if( this.m_objectType == 7)
                    	CURRENT_TRACK_TYPE_BEHIND_MAX_DIST=-0x10000;
                    if( m_objectType == 9 || m_objectType == 10 ){
                    	 if( dist < CURRENT_TRACK_TYPE_BEHIND_MAX_DIST )
                         {
                             // Returns at once so proximity clearing and the end position are
                             // never written for a destroyed object.
                             destroy();
                             return;
                         }
                    }else
                    if( dist > 917504 || dist < CURRENT_TRACK_TYPE_BEHIND_MAX_DIST )
                    {
                        destroy();
                        return;
                    }

                }

                clearAllProximity();

                // Recorded last, so next frame this holds where the object ended up this frame.
                m_prevEndPosF = getSplineDistance();

            }

    	} catch (RuntimeException e) {
    	}
    }

    private void updateSound() {
        if (m_soundTimer<=0) {
            m_soundTimer = 6000;

            if (!m_playerCar.isBraking()) {
                if (m_playerCar.getSpeedF() > 327680) {
                    AppEngine.getCanvas().playSound(26);
                } else {
                    AppEngine.getCanvas().playSound(27);
                }
            } else if (m_playerCar.isBraking()) {
                AppEngine.getCanvas().playSound(27);
            }
        }
    }

    private final void initEnemyVars(){
        int diffFact = m_aiDifficulty;
        m_topSpeedF = MathExt.minMaxFactorF( m_playerCar.getMinGearSpeed() + 368640,  m_playerCar.getTopGearMaxSpeed() + 163840, diffFact );
    }

    private final void updateTypeEnemy( int timeStep )
    {
	        AppEngine.getCanvas();

            // The rubber-band branch runs only when AI flags 1 and 2 are both clear and flag 4 is
            // set. With flag 1 set, the else branch skips the lateral logic but still follows the
            // forward offset.
            if( !getAIFlags( 2 ) && !getAIFlags( 1 ) )
            {
              if( getAIFlags( 4 ) )
              {
                // Rubber band the target lateral position to the player's
                TrackObject player = m_playerCar;

                // Clear the collision flag temporarily
                unsetFlags( 16777216L );

                // Lateral position
                m_lateralPosTargetF = player.getLateralPosF();
                // If player is on the track, and we're not too close to him, move up the rubber band
                if( player.getFlags( 2048L ) && distanceToPlayer() > 6553 )
                {
                    // The target is clamped to half of each wall offset only when the player is on
                    // the track and more than 6553 (0.1) away.
                    int min = getLeftWallF() >> 1;
                    int max = getRightWallF() >> 1;
                    m_lateralPosTargetF = Math.min( Math.max( m_lateralPosTargetF, min ), max );
                }

                m_lateralSpeedMaxF = 222822;

                // The collision flag is cleared and then set again here. In the end it stays clear
                // only when avoidance overrules the target below.
                setFlags( 16777216L );

                // If we have avoidance flagged, we can overrule the lateral offset if it is specified in the same direction
                // of swerve
                if( getFlags( 32768L ) )
                {
                    int laneCentre = updateAvoidance( timeStep );

                    // Avoidance wins only when the lane centre lies on the side of the swerve. If
                    // the closest target is the player and we are not ahead of it, we keep to the
                    // player's line instead.
                    if( ( m_swerveSide == 1 && m_lateralPosTargetF > laneCentre )
                            ||
                            ( m_swerveSide == 2 && m_lateralPosTargetF < laneCentre ) )
                    {
                        TrackObject target = getClosestProxTarget();
                        if( target != player || distanceToPlayer() > 0 )
                        {
                            // Overrule the lateral position
                            m_lateralPosTargetF = laneCentre;
                            // And ignore player as collider
                            unsetFlags( 16777216L );
                        }
                        else
                        {
                            // We're behind the player, so don't drop off the racing line
                            m_lateralPosTargetF = player.getLateralPosF();
                        }
                    }
                }

                // 'Forward offset' - Follow player in forward offset
                int factorF = Math.min(MathExt.divF(player.getSpeedF(), 491520), 65536);
                m_offsetTargetF = MathExt.minMaxFactorF( 6553, 26214, factorF );
                updateToOffsetMob( timeStep, 39321 );
              }
            }
            else
            {
                TrackObject player = m_playerCar;

                if(!getAIFlags(1))
                {
                    unsetFlags( 16777216L );

                    m_lateralSpeedMaxF = 26214;

                    // Lateral position
                    m_lateralPosTargetF = player.getLateralPosF();
                    // If player is in actual physical trackspace, and we're not too close to him, move up the rubber band
                    if( player.getFlags( 2048L ) && distanceToPlayer() > 19660 )
                    {
                        int min = getLeftWallF() >> 1;
                        int max = getRightWallF() >> 1;
                        m_lateralPosTargetF = Math.min( Math.max( m_lateralPosTargetF, min ), max );
                    }

                    // Think about attacking

                    // Attack level based on AI props
                    float aggroRating =0;
                    // Aggression comes from the AI props only when the nearby racer is not the
                    // player. Otherwise the factor is 0.05, giving 3276 and a lateral speed of
                    // 6552. With props of 20 the factor is 0.25, giving 16384 and then 32768.
                    if ( m_proxRacer != null && m_proxRacer != m_playerCar)
                        aggroRating = this.getAIProps() * 0.01f;		// 0 - 100%

                    // Base value plus aggro contribution
                    final float factor = (0.05f + aggroRating);

                    // Target lateral speed - higher AI props, faster lateral movement
                    final int AI_ATTACK_SPEED = (int)(65536.0f * (factor));

                    m_lateralSpeedMaxF = AI_ATTACK_SPEED << 1;
                    
                    setFlags( 16777216L );

                    // If we have avoidance flagged, we can overrule the lateral offset if it is specified in the same
                    // direction of swerve.
                    if( getFlags( 32768L ) )
                    {
                        int laneCentre = updateAvoidance( timeStep );

                        if( ( m_swerveSide == 1 && m_lateralPosTargetF > laneCentre )
                                ||
                                ( m_swerveSide == 2 && m_lateralPosTargetF < laneCentre ) )
                        {
                            TrackObject target = getClosestProxTarget();
                            if( target != player || distanceToPlayer() > 0 )
                            {
                                // Overrule the lateral position and ignore player car as collider
                                m_lateralPosTargetF = laneCentre;
                                unsetFlags( 16777216L );
                            }
                            else
                            {
                                // We're behind the player, so don't drop off the racing line
                                m_lateralPosTargetF = player.getLateralPosF();
                            }
                        }
                    }

                }

                // 'Forward offset' - Follow player in forward offset
                int factorF = Math.min(MathExt.divF(player.getSpeedF(), 819200), 65536);
                m_offsetTargetF = MathExt.minMaxFactorF( 19660, 58982, factorF );
                updateToOffsetRecklessAI( timeStep, 111411 );
            }

  }

    // Debug output hook, does nothing
    private final void DEBUG_AI_BOOST(String txt) { }

    private final void updateAIBoost(int timeStep){
    	 if(getFlags(8192L)){
         	m_boostTime -= timeStep;
         	if(m_boostTime <= 0){
         		DEBUG_AI_BOOST("Turning boost off");
         		stopAIBoost();
         	}
         }else
         {
         	//Not boosting
         	if (m_boostCooldown <= 0)
         	{
         		// Negated so that a negative value means this car is ahead. A boost is tried when
         		// it is ahead by less than 262144 (4.0) or when it is behind. A distance of
         		// exactly 0 never tries.
         		int playerDistF = -m_distanceFromPlayerF;

         		//This car is ahead of the player within range, or behind the player
         		if((playerDistF < 0 && playerDistF > -262144)||
         			playerDistF > 0){
         			//Check the attempt cooldown
         			if(m_attemptCooldown <= 0){
         				// A draw below 10 starts a 4000 boost. A miss waits 3000 before the next
         				// try. The attempt cooldown counts down only while the car is in range.
         				if(AppEngine.getCanvas().rand(0,99) < 10){
                     		DEBUG_AI_BOOST("Successful boost attempt");
                     		startAIBoost();
                     	}else
                     	{
                     		DEBUG_AI_BOOST("Failed boost attempt");
                     		m_attemptCooldown = 3000;
                     	}
         			}else
         				m_attemptCooldown -= timeStep;


         		}

         	}else
         		m_boostCooldown -= timeStep;

         }
    }

    private final void startAIBoost(){
    	this.setFlags(8192L);
    	m_boostTime = 4000;
    }

    private final void stopAIBoost(){
    	this.unsetFlags(8192L);
    	// After a boost, 10000 must pass before new attempts are made.
    	m_boostCooldown = 10000;
    }

    // Debug output hook, does nothing
    public final void DEBUG_RACER(String txt)
    {
    }

    private final void updateTypeTutorialEnemy( int timeStep) {
        TrackObject player = m_playerCar;
        int playerSpeed=player.getSpeedF();

        if( m_state != 9 )
        {
            // Update matched gear to speed (switch gears efficiently if possible)
            int i;
            // Picks the first gear whose top speed is above the current speed. If none is, the
            // last gear is used.
            for( i=0; i<m_numGears; i++ )
            {
                if( getGearMaxSpeed(i) > getSpeedF() )
                {
                    setCurrentGear( i );
                    break;
                }
            }

            // Last gear if no matching gear
            if( i == m_numGears )
                setCurrentGear( m_numGears - 1 );

            final int START_DIST = 13107;
            final int MAX_SPEED_F = 0xA000;

            // Example: a distanceToPlayer() of 52429 gives 65536. Halved by the cap of 131072,
            // that is a factor of 32768, which is passed with a speed range from the player's
            // speed to 0xA000 above it.
            int distToWanted = this.distanceToPlayer() + START_DIST;
            if( distToWanted > 0 )
            {
                // In front of player
                distToWanted = Math.min( distToWanted, 131072);
                int factorF = MathExt.divF( distToWanted, 131072 );
                int newSpeedF = MathExt.minMaxFactorF( playerSpeed, playerSpeed + MAX_SPEED_F,  factorF );
                m_targetSpeedF = newSpeedF;
            }
            else
            {
                m_targetSpeedF = playerSpeed - MAX_SPEED_F;
            }
        }
        else
        {
            // Dying: slow down
            final int SHAKE_SPEED_F = 0x28000;
            m_targetSpeedF = playerSpeed - SHAKE_SPEED_F;

            // Destroy if distance too big
            if( distanceToPlayer() > 196608 )
            {
                destroy();
                return;
            }

        }

         m_lateralPosTargetF = m_scene.m_trackRightLane1 - (SceneGame.m_trackAiLaneZone >> 1);

        unsetFlags(1024L);

        if( getFlags( 32768L ) )
        {
            int nMin = updateAvoidance( timeStep );

            if( ( m_swerveSide == 1 && m_lateralPosTargetF > nMin )
                    ||
                    ( m_swerveSide == 2 && m_lateralPosTargetF < nMin ) )
            {
                m_lateralPosTargetF = nMin;
            }
        }
        else
            m_swerveSide = 0;
    }

    public final void startDying()
    {
        // Calling this again while dying or dead does nothing.
        if( m_state == 9 || m_state == 10 )
            return;

        stateTransition( (short) 9 );
    }

    private final void updateHealthMeter(int timeStep){
    	m_healthFlashTime -= timeStep;
        // Each time the countdown expires, the count goes up, and another 300 is added until the
        // count reaches 4. After that the time stays at or below 0 and update() stops calling
        // this.
        if (m_healthFlashTime <= 0) {
        	m_healthFlashCount++;
            if(m_healthFlashCount < 4){
            	m_healthFlashTime += 300;
            }
        }

    }


    private final void updateHealth(){

    	// Car health
    	if(m_carHealthMax != 0 && m_carDamage >= m_carHealthMax && (m_state != 9 || m_state == 10))
    	{
            // Values below 20 play bump 11, values 21 to 39 play bump 12, and 20 or 40 and above
            // play bump 8.
            int rand =m_scene.m_engine.randPercent();
            if( rand < 20 )
            	playBumpAnim(11,1);
            else
            {
            	if( rand > 20 && rand < 40 )
            		playBumpAnim(12,1);
            	else
            		playBumpAnim(8,1);
            }

            if(m_state != 9 && m_state != 10)
            	stateTransition((short) 9);
    	}
    }

    private final void updateShooter(int timeStep){

    	if( getFlags( 17179869184L ) )
        {
            TrackObject player = m_playerCar;

            if(player != null){
	            if(Math.abs(player.getSplineDistance() - this.getSplineDistance()) < m_fireRange){

	                if(m_focusCursor==null){
	                    m_focusCursor=m_scene.createFocusCursor(this,34);
	                    m_focusCursor.switchStateFocusCursor((short)19 );
	                }
	                if(m_focusCursor.m_state==0){
	                    m_focusCursor.switchStateFocusCursor((short)19);
	                }
	            }
	            else{
	            	if(m_focusCursor!=null){
	            		m_focusCursor.switchStateFocusCursor((short) 0);
	            	}
	            }
            }
        }
    }
    
    public void setOwner(TrackObject owner){
        m_owner=owner;
    }
    
}
