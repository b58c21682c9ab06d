package game;

import com.ea.sdk.SDKGraphics;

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

public final class TrackObject implements AnimConstants, ColourConstants, IStringConstants, ResourceConstants, SoundEventConstants, GlobalConstants, CarConstants, ObjectConstants, TrackConstants, TrackSectionConstants, SplineConstants, EventConstants {

   
	/** Rate at which drift friction grows */
	public  int m_FrictionForceInc;

	/**
	 * -1 means no drift in progress. Otherwise it holds the current drift friction.
	 */
	public  int m_FrictionForce;

	private  int m_accelerationF;

	/** Boost countdown, in secondsF */
	private  int m_boostTime;

	/** Braking force applied when braking starts; it then grows while braking. */
	private  int m_brakingForceInit;

	/** Rate at which braking force grows while braking **/
	private  int m_brakingForceInc;

	/** Deceleration applied while the collision flag is set */
	private  int m_collisionBrakeForce;

	private  int m_crashBrakeForceF;

	/** Top speed of car in the current gear. */
	private  int m_curGearMaxSpeedF;

	/**
	 * -1 means not braking. The next braking step starts from m_brakingForceInit and then grows.
	 */
	public int m_brakingForce;

	/** Bottom speed of car in the current gear. */
	private  int m_curGearMinSpeedF;
	
	/** Current gear, from 0 to m_numGears - 1 */
	private  int m_currentGear;

	/** Time on the current lap **/
	private  int m_currentLapTime;

	private  int m_focusUpdateTime;

	/** Time held at the current gear's top speed before shifting up, in secondsF */
	 private int m_gearChangeDelayTimerSecsF; 

	 private int m_healthFlashCount;

	private  int m_healthFlashTime;

	/** Sub-type of object */
	 public int m_objectType;

	 /** left Wall **/
	 private  int m_latEdgeLF;

	 /** right Wall **/
	 private  int m_latEdgeRF;

	 /** Lane-changing: sideways force on the object, decaying towards zero. **/
	 private int m_lateralForceF;

	 /** Lateral position on track of object */
	 private int m_lateralPosF;
	 private int m_lateralPosTargetF;

	 /** Track-distance driven */
	 private int m_milesDrivenF;
	 private int m_milesDrivenUpstreamF; 

	 private int m_numGears;

	 /** Offset distance from player car that chase and follow cars
	     pursue. */
	 private int m_offsetTargetF;

	 /** Owner object */
	 public  TrackObject m_owner;

	 private  int m_speedF;

	 /** Player's car **/
	 private  TrackObject m_playerCar;

	  public int m_targetSpeedF;

	 /** State */
	 public  short m_state;

	 public boolean m_playerDead;

	/** Top speed of this car */
	private int m_topSpeedF;

     private AnimPlayer m_animFocusPlayer;

    private int m_bestSpeedF;

	private int m_focusShootCount;
	private  SceneGame m_scene;

    private final void updateFocusCursor(int timeStep) {
        final TrackObject target = m_playerCar;
       
        m_focusUpdateTime += timeStep;
        switch (m_state) {
            case 19: {
                switchStateFocusCursor((short) 20);
                break;
            }
            case 20: {				
                // Lateral steps are fixed per update, not scaled by timeStep.
                int diffLat = target.getLateralPosF() - getLateralPosF();
                if (Math.abs(diffLat) > 1969) {
                    if (target.getLateralPosF() > getLateralPosF()) {
                        setLateralPosF(getLateralPosF() + 1969);
                    } else {
                        setLateralPosF(getLateralPosF() - 1969);
                    }
                }
                if (target.getSplineDistance() - getSplineDistance() > 6563) {
                    if (this.m_owner.m_objectType == 32) {
                        m_speedF = target.getSpeedF();
                        // (7a + b) >> 3 moves one eighth of the way toward the target, since +
                        // binds before >>. For example a = 0 and b = 8000 gives 1000. 7 × this
                        // distance must fit in an int.
                        final int distanceF = getSplineDistance() * 7 + target.getSplineDistance() >> 3;
                        
						setSplineDistance(distanceF);
                        break;
                    }
                    // Chase at the target's speed plus or minus 122880 until within 6563 along the
                    // spline. Owner type 32 instead snaps one eighth closer at matched speed.
                    m_speedF = target.getSpeedF() + 122880;
                    break;
                } else if (getSplineDistance() - target.getSplineDistance() > 6563) {
                    if (this.m_owner.m_objectType == 32) {                        
						m_speedF = target.getSpeedF();
                        final int distanceF = getSplineDistance() * 7 + target.getSplineDistance() >> 3;
                        setSplineDistance(distanceF);
                        break;
                    }
                    m_speedF = target.getSpeedF() - 122880;
                    break;
                } else {
                    if (Math.abs(diffLat) < 1969) {
                        m_speedF = target.getSpeedF();
                        switchStateFocusCursor((short) 21);
                    }
                    break;
                }
            }
            case 21: {
                final int diffLat1 = target.getLateralPosF() - getLateralPosF();
                if (Math.abs(diffLat1) > 328) {
                    if (target.getLateralPosF() > getLateralPosF()) {
                        setLateralPosF(getLateralPosF() + 328);
                    } else {
                        setLateralPosF(getLateralPosF() - 328);
                    }
                }
                if (target.getSplineDistance() - getSplineDistance() > 6563) {
                    m_speedF = target.getSpeedF() + 20480;
                } else if (getSplineDistance() - target.getSplineDistance() > 6563) {
                    m_speedF = target.getSpeedF() - 20480;
                }
                if (m_focusUpdateTime >= 2200) {
                    switchStateFocusCursor((short) 22);
                }
                break;
            }
            case 22: {
                if (m_focusUpdateTime >= 2000) {
                    switchStateFocusCursor((short) 23);
                }
                // One shot every 200 ms, at most one per update, so a long time step fires fewer
                // shots. The first shot comes on the first update, since the count starts at 0.
                // After the switch to 23 above, the elapsed time is 0, so this test fails and no
                // shot follows.
                if (this.m_focusShootCount * 200 < m_focusUpdateTime) {
                    final int splineLength = getSplineDistance() + AppEngine.getCanvas().rand(-13127, 13127);
                    final int LateralPos = getLateralPosF() + AppEngine.getCanvas().rand(-13127, 13127);
                    if (this.m_owner.getFlags(8589934592L)) {				
                        final int xF = this.m_owner.getWorldXF() - getWorldXF();
                        final int yF = this.m_owner.getWorldYF() - getWorldYF();
                        final int zF = this.m_owner.getWorldZF() - getWorldZF();
                        final int yaw = MathExt.radiansToDegreesF(MathExt.normaliseAngleRadiansF(MathExt.getVectorYawRadF(xF, yF, zF)));
                        final int pitch = MathExt.radiansToDegreesF(MathExt.normaliseAngleRadiansF(MathExt.getVectorPitchRadF(xF, yF, zF)));
                        final int roll = pitch;
                        // A hit needs the random point within 26254 along the spline and 13127
                        // sideways of the player car.
                        if (Math.abs(m_playerCar.getSplineDistance() - splineLength) < 26254 && Math.abs(m_playerCar.getLateralPosF() - LateralPos) < 13127) {
                            m_playerCar.addDamage(15);
                            m_healthFlashTime = 300;
                            this.m_healthFlashCount = 0;                           
							m_scene.m_engine.playSound(28);
                            // A hit impact is drawn at this object's own position. A miss is drawn
                            // at the random point.
                            m_scene.triggerBulletImpactChopper(getSpeedF() >> 1, getSplineDistance(), getLateralPosF(), 6553, pitch, yaw, roll);
                        } else {
                            m_scene.triggerBulletImpactChopper(getSpeedF() >> 1, splineLength, LateralPos, 0, pitch, yaw, roll);
                        }
                    } else if (Math.abs(m_playerCar.getSplineDistance() - splineLength) < 26254 && Math.abs(m_playerCar.getLateralPosF() - LateralPos) < 13127) {
						m_scene.m_engine.playSound(28);
                        m_playerCar.addDamage(15);
                        m_healthFlashTime = 300;
                        this.m_healthFlashCount = 0;
                        m_scene.triggerBulletImpact(getSpeedF() >> 1, getSplineDistance(), getLateralPosF(), 6553);			
                    } else {
                        m_scene.triggerBulletImpact(getSpeedF() >> 1, splineLength, LateralPos, 0);
                    }
                    ++this.m_focusShootCount;
                }
                break;
            }
            case 23: {
                if (m_focusUpdateTime >= 500) {
                    switchStateFocusCursor((short) 20);
                    break;
                }
                break;
            }
        }
        if (this.m_animFocusPlayer != null && this.m_animFocusPlayer.isAnimating()) {
            this.m_animFocusPlayer.updateAnim(timeStep);
        }
    }

    private final void switchStateFocusCursor(final short state) {
        final TrackObject target = m_playerCar;
        // This is checked before m_state is overwritten below, so the tracer is turned off
        // whenever state 22 is left, whatever the new state.
        if (m_state == 22) {
            m_owner.disableChopperTracer();
        }
        switch (state) {
            case 0: {
                unsetFlags(64L);
                break;
            }
            case 19: {
                // Only state 19 creates the anim player, so 19 must be entered before any other
                // focus state and before drawFocusAnimFrame.
                if (this.m_animFocusPlayer == null) {
                    this.m_animFocusPlayer = new AnimPlayer();
                }
                this.m_animFocusPlayer.startAnim(571, 4);
                setFlags(64L);
                setSplineDistance(this.m_owner.getSplineDistance());
                setLateralPosF(this.m_owner.getLateralPosF());
                break;
            }
            case 20: {
                this.m_animFocusPlayer.startAnim(571, 4);
                m_speedF = target.getSpeedF();
                break;
            }
            case 21: {
                this.m_animFocusPlayer.startAnim(572, 4);
                m_speedF = target.getSpeedF();
                break;
            }
            case 22: {
                this.m_owner.initChopperTracer();
                this.m_focusShootCount = 0;
                this.m_animFocusPlayer.startAnim(570, 0);
                break;
            }
            case 23: {
                this.m_animFocusPlayer.startAnim(571, 4);
                break;
            }
        }
        m_state = state;
        this.m_focusUpdateTime = 0;
    }


    public void drawFocusAnimFrame(final SDKGraphics g, final int x, final int y) {
        this.m_animFocusPlayer.drawAnim(g, x, y);
    }

    // Returns true if in any state in which AI should happen and object can have AI assigned.
    private final boolean isAIActive() {
        // AI also stops while the flow state is 30.
        return getNotFlags(786432L) && this.m_scene.m_flowManager.getCurrentState() != 30;
    }

    private void updateMotion(final int timeStep) {
        // Motion needs flag 1 or flag 8589934592, and action flag 1 clear. Speed is updated before
        // lateral position.
        if ((getFlags(1L) || getFlags(8589934592L)) && !getActionFlags(1)) {
            updateSpeed(timeStep);
            updateLateralPosition(timeStep);
        }
        return;
    }

    private void updateSpeed(final int timeStep) {
        // Milliseconds × 64 is close to seconds in 16.16 fixed point: 1000 ms gives 64000 against
        // 65536, and 16 ms gives 1024.
        final int timeStepSecsF = timeStep << 6;
        if (isPlayerCar()) {
            int acceleration = m_accelerationF;
            int maxSpeed = m_curGearMaxSpeedF;

            if (isCrashing()) {
                // Setting the braking flag makes the braking block below run in this same step, on
                // top of the crash brake.
                setFlags(1024L);
                m_speedF -= MathExt.mulF(m_crashBrakeForceF, timeStepSecsF);

			System.out.println("m_speedF :" + m_speedF);

                if (m_speedF < 0) {
                    m_speedF = 0;
                }
            }


            // The 8192 flag takes precedence over slipstream boost. In 16.16, 196608 is ×3.0,
            // 73400 about ×1.12 and 78643 about ×1.2.
            if (getFlags(8192L)) {
                acceleration = MathExt.mulF(m_accelerationF, 196608);
                maxSpeed = MathExt.mulF(maxSpeed, 73400);
            } else if (m_scene.isSlipstreamBoosting()) {
                acceleration = MathExt.mulF(m_accelerationF, 196608);
                maxSpeed = MathExt.mulF(maxSpeed, 78643);
            }

            if (getFlags(1024L)) {
                // Braking
                if (m_brakingForce == -1) {	
                    /* Initial value **/
                    m_brakingForce = m_brakingForceInit;
                }
                m_brakingForce += MathExt.mulF(m_brakingForceInc, timeStepSecsF);
                m_speedF -= MathExt.mulF(m_brakingForce, timeStepSecsF);
                if (m_speedF < 0) {
                    m_speedF = 0;
                }
            } else if (getFlags(512L)) {
                // Acceleration
                if (getFlags(131072L) || m_speedF >= maxSpeed) {
                    // Upper limit
                } else {
                    m_speedF += MathExt.mulF(acceleration, timeStepSecsF);
                    if (m_speedF > maxSpeed) {
                        m_speedF = maxSpeed;
                    }
                }
            }


            if (m_scene.isItSceneGameCinematic() && m_speedF < maxSpeed) {
                m_speedF += MathExt.mulF(acceleration, timeStepSecsF);
                if (m_speedF > maxSpeed) {
                    m_speedF = maxSpeed;
                }
            }

            // DRIFT
            if (m_scene.m_driftActivated) {

                // -1 means drift has just begun. Friction then starts from the braking init force
                // and is reset to -1 when drift ends.
                if (m_FrictionForce == -1) {	
                    /* Initial value **/
                    m_FrictionForce = m_brakingForceInit;
                }

                // The steering angle minus the moving angle can be negative, and then friction
                // shrinks.
                int fricInc = (Math.abs(m_scene.m_playerCarSteeringAngleF) - Math.abs(m_scene.m_playerCarMovingAngleF)) >> 4;
                fricInc = MathExt.mulF(fricInc, m_FrictionForceInc);
                m_FrictionForce += MathExt.mulF(fricInc, timeStepSecsF);
                m_speedF -= MathExt.mulF(m_FrictionForce, timeStepSecsF);
                if (m_speedF < 0) {
                    m_speedF = 0;
                }
                
            } else {
                m_FrictionForce = -1;
            }


            // -1 marks "not braking", so every new press starts again from m_brakingForceInit.
            if (!getFlags(1024L)) {
				m_brakingForce = -1;
            }



            // Above 204800, speed is shed at 124518 per second but never pushed below 204800. At
            // or below it, nothing changes.
            if (getFlags(2048L) && getSpeedF() > 204800) {
                // Slow down towards a floor speed while this flag is set.
                m_speedF -= MathExt.mulF(124518, timeStepSecsF);
                if (m_speedF < 204800) {
                    m_speedF = 204800;
                }
            }
            if (getFlags(262144L)) {
                // Decelerate to 0 quickly for crash!
                m_speedF -= MathExt.mulF(m_collisionBrakeForce, timeStepSecsF);
                if (m_speedF < 0) {
                    m_speedF = 0;
                }
            }

            // There is no clamp here, so speed can end a little below maxSpeed.
            if (m_speedF > maxSpeed) {
                // Ease back down towards the top speed.
                m_speedF -= MathExt.mulF(65536, timeStepSecsF);
            }

        } else {	// NOT PLAYER CAR

            if (m_targetSpeedF < 0)
            {
                // This writes the field, so a negative target is lost, not just ignored for this
                // step.
                m_targetSpeedF = 0;
            }

            
			int acceleration = m_accelerationF;
            int targetSpeedF = m_targetSpeedF;
            if (getFlags(8192L)) {
                targetSpeedF = MathExt.mulF(m_targetSpeedF, 72089);
                acceleration = MathExt.mulF(m_accelerationF, 131072);
            }

            if (getFlags(1024L)) {
                // Braking
                if (m_brakingForce == -1) {
                    m_brakingForce = m_brakingForceInit; // Initial value
                }
                m_brakingForce += MathExt.mulF(m_brakingForceInc, timeStepSecsF);

                // AI speed may be negative, so braking works toward zero from either side.
                if (m_speedF > 0) {
                    m_speedF -= MathExt.mulF(m_brakingForce, timeStepSecsF);
                    if (m_speedF < 0) {
                        m_speedF = 0;
                    }
                } else {
                    m_speedF += MathExt.mulF(m_brakingForce, timeStepSecsF);
                    if (m_speedF > 0) {
                        m_speedF = 0;
                    }
                }
            } else {
                // Acceleration or gradual braking
                if (m_speedF > targetSpeedF) {
                    // Slowing toward the target uses the unboosted rate, while speeding up uses
                    // the boosted one.
                    m_speedF -= MathExt.mulF(m_accelerationF, timeStepSecsF);
                    if (m_speedF < targetSpeedF) {
                        m_speedF = targetSpeedF;
                    }
                } else {
                    m_speedF += MathExt.mulF(acceleration, timeStepSecsF);
                    if (m_speedF > targetSpeedF) {
                        m_speedF = targetSpeedF;
                    }
                }
            }

            if (!getFlags(1024L)) {
                m_brakingForce = -1;
            }

            if (getFlags(6144L) && m_speedF > 245760) {
                // Slow down towards a floor speed while either flag is set.
                int i = getFlags(4096L) ? 196608 : 124518;
                m_speedF -= MathExt.mulF(i, timeStepSecsF);
                if (m_speedF < 245760) {
                    m_speedF = 245760;
                }
            }

            if (getFlags(262144L)) {
                // Decelerate to 0 quickly for crash!
                if (m_speedF > 0) {
                    m_speedF -= MathExt.mulF(m_collisionBrakeForce, timeStepSecsF);
                    if (m_speedF < 0) {
                        m_speedF = 0;
                    }
                } else {
                    m_speedF += MathExt.mulF(m_collisionBrakeForce, timeStepSecsF);
                    if (m_speedF > 0) {
                        m_speedF = 0;
                    }
                }
            }
        }

		// No gear changes in state 9 or while flag 2 is set
        if (m_state != 9 && !getFlags(2L)) {
            // Only one gear per update in either direction.
            if (m_speedF >= m_curGearMaxSpeedF && m_currentGear < m_numGears - 1) {
                int switchTime = 0;
                if (isBoosting()) {
                    switchTime = 3276;
                } else {
                    switchTime = 16384;
                }
                // The delay timer resets only on an upshift, so time built up earlier still counts
                // the next time the top speed is reached. Example: 3276 is about 0.05 s while
                // boosting and 16384 is 0.25 s otherwise.
                if (m_gearChangeDelayTimerSecsF >= switchTime) {
              
					incrementGear();
                    m_gearChangeDelayTimerSecsF = 0;
                } else {
                    
					// While waiting to shift, speed is held at the gear top even if a boost raised
					// maxSpeed above it.
					m_speedF = m_curGearMaxSpeedF;
                    m_gearChangeDelayTimerSecsF += timeStepSecsF;
                }
            } else if (m_speedF < m_curGearMinSpeedF && m_currentGear > 0) {
                decrementGear();
            }
        }

        return;
    }

    private void updateDistanceDriven(final int timeStep) {
        if (isPlayerCar()) {
            // Distance covered this step, from the per-hour speed
            final int sppedF = m_speedF << 4;
            final int mpsF = sppedF / 3600;
            final int secondsF = (timeStep << 16) / 1000;
            final int distanceF = MathExt.mulF(mpsF, secondsF);
            m_milesDrivenF += distanceF;
            if (m_lateralPosF < 0) {
                m_milesDrivenUpstreamF += distanceF;
            }
        }
        return;
    }

    private void updateBoost(final int timeStep) {
        final int timeStepSecsF = timeStep << 6;
        if (getFlags(549755813888L)) {
            // Boost pending: start boosting once the countdown runs out.
            m_boostTime -= timeStepSecsF;
            if (m_boostTime <= 0) {
                m_boostTime = 196608;
                setFlags(8192L);
                unsetFlags(549755813888L);
            }

        }
        if (getFlags(1099511627776L)) {
            // Count down until this flag is cleared.
            m_boostTime -= timeStepSecsF;
            if (m_boostTime <= 0) {
                unsetFlags(1099511627776L);
            }
        }
        return;
    }

    private void updateLateralPosition(final int timeStep) {
        final int timeStepSecsF = timeStep << 6;
        if (!isPlayerCar()) {
            // Range checking to keep car on road.
            if (m_lateralPosF < m_latEdgeLF) {
                m_lateralPosF = m_latEdgeLF;
                resetWalls();
            } else if (m_lateralPosF > m_latEdgeRF) {
                m_lateralPosF = m_latEdgeRF;
                resetWalls();
            }
        }

        // AI steering runs only once any sideways force has fully decayed.
        if (getFlags(128L) && isAIActive() && m_lateralForceF == 0) {
            updateAILateralPosition(timeStep);
        }

        m_lateralPosF += MathExt.mulF(m_lateralForceF, timeStepSecsF);


        if (m_lateralForceF != 0) {

            if (m_lateralForceF > 0) {
                // Force decays by 8.0 per second toward zero, without crossing it.
                m_lateralForceF -= MathExt.mulF(524288, timeStepSecsF);
                if (m_lateralForceF < 0) {
                    m_lateralForceF = 0;
                }
            } else {
                m_lateralForceF += MathExt.mulF(524288, timeStepSecsF);
                if (m_lateralForceF > 0) {
                    m_lateralForceF = 0;
                }
            }
        }



        // Clamp to the track limits
        if (getNotFlags(131072L)) {
            int LIMIT;
           
            if (isPlayerCar()) {
               	LIMIT = SceneGame.m_trackPlayerLimit;
            } else {
			
			LIMIT = SceneGame.m_trackLimit;
            }
            if (m_lateralPosF < -LIMIT) {
                m_lateralPosF = -LIMIT;
            } else if (m_lateralPosF > LIMIT) {
                m_lateralPosF = LIMIT;
            }

        }

        return;
    }

    private void updateTypePlayer(final int timeStep) {
        SceneGame scene = this.m_scene;

        
        if (getNotFlags(16384L)) {
            if (m_scene.m_flowManager.getCurrentState() == 32) {
                // Lap time advances only in flow state 32.
                m_currentLapTime += timeStep;
            }
        }

        // This runs on every update while health stays at or below zero, not only once.
        if ((m_playerCar.getHealth()) <= 0) {
            // Player car destroyed
            m_playerDead = true;
            m_scene.endRaceOnPlayerDead();
        }
		

        updateBoost(timeStep);

        // Clear slipstreaming if lateral position means we can't be slipstreaming.
        if (m_lateralPosF < -SceneGame.m_trackLaneWidth || m_lateralPosF > SceneGame.m_trackLaneWidth) {
            if (scene.isSlipstreaming() || scene.isSlipstreamBoosting()) {
                scene.stopSlipstreaming();
            }
        }

        return;
    }

    private final void updateToOffsetChase(final int timeStep, final int timeToTargetF, TrackObject m_targetActionCarObject) {

        final TrackObject playerCar = m_targetActionCarObject;

        final int distToPlayerF = distanceToPlayer();
        final int playerSpeedF = playerCar.getSpeedF();
       	int distToTargetF = distToPlayerF + m_offsetTargetF;
        int speedTargetF;
        int lateralTargetF;

        // Cap the target car's speed at this car's top speed.
        if (playerSpeedF >= m_topSpeedF) {
          
			playerCar.setSpeedF(m_topSpeedF);
        }
        lateralTargetF = m_lateralPosTargetF;

        unsetFlags(1024L);
        // Stop fully only when the target car is braking and distanceToPlayer() is negative.
        if (playerCar.getFlags(1024L) && distToPlayerF < 0) {			
			speedTargetF = 0;
            setFlags(1024L);
        } else if (Math.abs(distToTargetF) < 78643) {
			if (distToTargetF > 0) {
                speedTargetF = playerCar.getBestSpeedF() + 122880;
			
            } else {
                speedTargetF = playerSpeedF - 122880;
            }
        } else {
			if (distToTargetF > 0) {
                
				if (m_scene.m_engine.rand(0, 10) <= 9) {
                    // timeToTargetF must be nonzero. The gap over the time gives the extra speed
                    // needed to close it.
                    speedTargetF = MathExt.divF(distToTargetF, timeToTargetF) + playerSpeedF;
                } else {
                    speedTargetF = playerSpeedF >> 1;
                }
            } else {				
				
				speedTargetF = MathExt.divF(distToTargetF, timeToTargetF);
                
				speedTargetF += playerSpeedF;
            }
        }

        if (playerCar.getLateralPosF() > 0) {
            lateralTargetF = 19660;
        } else {
            lateralTargetF = 45875;
        }

        // Don't allow speed below 0 or above default max speed.
        speedTargetF = Math.max(Math.min(speedTargetF, getGearMaxSpeed(m_numGears - 1)), 0);
     
		m_targetSpeedF = speedTargetF;
		
        m_lateralPosTargetF = lateralTargetF;
        return;
    }

    private final void updateToOffsetFollow(final int timeStep, final int timeToTargetF, TrackObject m_targetActionCarObject) {

        final TrackObject playerCar = m_targetActionCarObject;

        final int distToPlayerF = distanceToPlayer();
        final int playerSpeedF = playerCar.getSpeedF();
        int speedTargetF = m_speedF;
        final int distToTargetF = distToPlayerF + m_offsetTargetF;

        unsetFlags(1024L);

        // All of the state below is copied from m_playerCar, not from the passed car. Only the
        // lateral target uses the passed car.
        setSpeedF(m_playerCar.getSpeedF());

        setDirection(m_playerCar.getDirection());

        m_currentGear = m_playerCar.getCurrentGear();


        m_accelerationF = m_playerCar.m_accelerationF;

		m_brakingForce = m_playerCar.m_brakingForce;

        m_FrictionForce = m_playerCar.m_FrictionForce;
        m_bestSpeedF = m_playerCar.m_bestSpeedF;
        m_lateralPosF = m_playerCar.m_lateralPosF;



        if (playerCar.getLateralPosF() > 0) {
            // Aim 32768 (0.5) further out on the side the car is already on.
            m_lateralPosTargetF = playerCar.getLateralPosF() + 32768;
        } else {
            m_lateralPosTargetF = playerCar.getLateralPosF() - 32768;
        }

        // The speed set above is replaced here by the player's speed plus 81920 or minus 40960.
        if (distToTargetF > 183500) {
            setSpeedF(m_playerCar.getSpeedF() + 81920);
        } else {
            setSpeedF(m_playerCar.getSpeedF() - 40960);
        }

        return;
    }

  
    private final void DEBUG_COP(final String s) {
    }

    public final void blockPlayer () {
        stateTransition((short) 8);
    }

}
