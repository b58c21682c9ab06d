package game;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.MathExt;

/**
 * Values ending in F are 16.16 fixed point, with 65536 = 1.0. Track objects come from the fixed
 * pool m_trackObjects, and slot 0 is the player.
 */
final class SceneGame extends Scene implements FlowConstants {

    // physics stuff
    public static int m_trackLaneWidth;
    public static int m_trackOfftrackWidth;
    /**
     * TRACK PLAYER LIMIT
     */
    public static int m_trackPlayerLimit;
    // draft (racing line cycling)
    public static boolean m_draftMechanics;
    /**
     * 0 means on target. 1 means the target lies at a lower lateral position and 2 at a higher
     * one.
     */
    public static int m_draftMovingDir;
    public static int m_draftMovingTargetLatarelPos;
    public static int m_playerCarSteeringIncCurrentF;

    private static final int[] CORNER_VALUES;
    private static final int[] CORNER_ANGLE;
    private boolean m_beingBlocked;
    private int m_collisionSteer;
    public boolean m_driftActivated;
    private AnimPlayer m_dustAnimPlayer;
    private TrackObject m_playerCar;
    private int m_playerCarDriftingAngleCurrentF;
    private int m_playerCarLastSplinePos;
    private int m_playerCarMovementDirF;
    private int m_playerCarMovementDirLastF;

    // car steering state
    public int m_playerCarMovingAngleF;
    public int m_playerCarSteeringAngleF;
    public int m_playerCarSteeringMaxF;
    private int m_playerCarSteeringOffsetF;
    private int m_playerCarSteeringRecentreIncF;
    public int m_pursuerCount; // current number of pursuers in the race
    private AnimPlayer m_smokeAnimPlayer;
    private TrackObject[] m_pursuers; // array of references to pursuer
                                      // objects
    private boolean isHardTurnSoundPlayed;
    private int lastCarDriftAngleF;

    private TrackObject[] m_trackObjects;

    private void updatePlayerCarSteering(int timeStep) {

        System.out.println("");
        // increase the steering increment if steering has been >10% of
        // maximum steering angle
        updatePlayerCarSteeringInc(timeStep);

        // time multiplier
        int timeStepSecsF = timeStep << 6; // convert from
                                           // fractions of
                                           // a
                                           // second to
                                           // seconds

        // player data
        int speedFactorF = m_playerCar.getSpeedFactor();
         int steeringIncF = m_playerCarSteeringIncCurrentF;
        int steeringRecenterF = m_playerCarSteeringRecentreIncF;
        int newSteeringAngle = m_playerCarSteeringAngleF;
        int newMovingAngle = m_playerCarMovingAngleF;
        // cap steering angle decrease based on player speed (lower max angle at
        // faster speed)
         speedFactorF = MathExt.mulF(52428, speedFactorF);
        // calculate curve considerations
        int curveAngleF = getPlayerCarCurveAngle();
        int overAllMaxAngleF = m_playerCarSteeringMaxF; // separate out original
                                                        // maximum for saving
        // calculate max steering angle available
        int frictionFactor = m_engine.getCarNowFrictionControlLevel(); // steer
                                                                       // control
                                                                       // level

        int controlFactorF = MathExt.mulF(65536 - speedFactorF, frictionFactor); // faster
                                                                             // speeds
                                                                             // =
                                                                             // higher
                                                                             // speed
                                                                             // factor
                                                                             // =
                                                                             // less
                                                                             // control
        int movingMaxF = MathExt.mulF(m_playerCarSteeringMaxF, controlFactorF); // faster
        // speeds
        // =
        // higher
        // speed
        // factor
        // =
        // less
        // control
        movingMaxF = Math.min(movingMaxF, overAllMaxAngleF) << 4;
        // must ensure 'movingMax' is never zero
        movingMaxF = Math.max(movingMaxF, 16384);
        // max angle cap
        int steeringMaxF = movingMaxF << 1;

        // double for steering angle as moving angle is normally under steered
        if (steeringMaxF > (overAllMaxAngleF << 3)) {
            steeringMaxF = overAllMaxAngleF << 3;
        }

        if (m_draftMechanics) {
            int draftDist = m_draftMovingTargetLatarelPos
                    - m_playerCar.getLateralPosF();
            draftDist = Math.abs(draftDist);

            // A steer press moves the draft target only once the car is within 6553 (about 0.1 in
            // 16.16) of it. Holding the key therefore steps the target 58982 (about 0.9) at a
            // time, each step waiting for the car to arrive, and the target is clamped to
            // ±m_trackPlayerLimit.
            if (6553 > draftDist) {
                if (isSteering(1)) {
                    m_draftMovingTargetLatarelPos = m_draftMovingTargetLatarelPos
                            - 58982;

                    if (m_draftMovingTargetLatarelPos < -m_trackPlayerLimit) {
                        m_draftMovingTargetLatarelPos = -m_trackPlayerLimit;
                    }
                } else if (this.isSteering(2)) {
                    m_draftMovingTargetLatarelPos = m_draftMovingTargetLatarelPos
                            + 58982;

                    if (m_draftMovingTargetLatarelPos > m_trackPlayerLimit) {
                        m_draftMovingTargetLatarelPos = m_trackPlayerLimit;
                    }
                }

            }

            draftDist = Math.abs(m_draftMovingTargetLatarelPos
                    - m_playerCar.getLateralPosF());

            // The steering angle below is set directly from this direction each call. Direction 1
            // lowers the angle and direction 2 raises it, each capped at ±movingMaxF. Direction 0
            // means the car sits exactly on the target, and the angle snaps to 0.
            if (this.m_draftMovingTargetLatarelPos < this.m_playerCar
                    .getLateralPosF()) {// race player for left gate
                m_draftMovingDir = 1;
            } else if (this.m_draftMovingTargetLatarelPos > this.m_playerCar
                    .getLateralPosF()) { // race player for right gate
                m_draftMovingDir = 2;
            } else {
                m_draftMovingDir = 0;
            }

            // This scales the cap by the distance left, divided by the 0.9 step. With 29491 (0.45)
            // still to go the factor is 0.5, so the cap halves. It reaches 0 on the target, and it
            // exceeds 1.0 when the car is more than one step away.
            int draftFactor = MathExt.divF(draftDist, 58982);
            // adjust moving max by draft factor
            movingMaxF = MathExt.mulF(movingMaxF, draftFactor);

            // ===== LATERAL =====
            // lateral movement angle (changes slowly)
            if (m_draftMovingDir == 1) {// race player
                                        // for left
                                        // gate
                newSteeringAngle = newSteeringAngle
                        - MathExt.mulF(steeringIncF, timeStepSecsF);

                if (newSteeringAngle < -movingMaxF) {
                    newSteeringAngle = -movingMaxF;
                }
            } else if (m_draftMovingDir == 2) {// race
                                               // player
                // for right
                // gate
                newSteeringAngle = newSteeringAngle
                        + MathExt.mulF(steeringIncF, timeStepSecsF);

                if (newSteeringAngle > movingMaxF) {
                    newSteeringAngle = movingMaxF;
                }
            } else {
                newSteeringAngle = 0;
            }

            // lateral drift
            m_playerCarMovingAngleF = newSteeringAngle; // the actual moving
                                                        // angle
            m_playerCarSteeringAngleF = m_playerCarMovingAngleF;
            // steering offset
            m_playerCarSteeringOffsetF = -(newSteeringAngle >> 3);

        } else {// if draft
            // reset drift state
            m_driftActivated = false;

            // check for curve shapes
            int curveDist = m_playerCar.getSplineDistance()
                    - m_playerCarLastSplinePos;
            // This is refreshed only outside draft mode. The first call after drafting ends
            // therefore sees all the spline distance covered while drafting.
            m_playerCarLastSplinePos = m_playerCar.getSplineDistance();

            // calculate steer
            // movement direction
            int dirChange = (m_playerCarMovementDirLastF - m_playerCarMovementDirF) << 3;

            // do curve deviation in straight lines - forces player off the
            // center line on curves
            if (0 < curveDist) {
                // Dividing by 87381 (about 1.333) scales the travelled distance by 0.75. For
                // example, 65536 becomes 49152.
                curveDist = MathExt.divF(curveDist, 87381);
                int angleDeviate = MathExt.mulF(curveAngleF, curveDist);
                if (isSteering(1)
                        || isSteering(2)) {
                    angleDeviate = angleDeviate >> 3;// add truer moving angle
                    // during steering
                }
                newSteeringAngle += angleDeviate;
                newMovingAngle += angleDeviate;

                // cap the steering angle so the player stays on track
                if (newSteeringAngle < (-steeringMaxF + curveAngleF)) {
                    newSteeringAngle = -steeringMaxF + curveAngleF;

                }
                if (newSteeringAngle > (steeringMaxF + curveAngleF)) {
                    newSteeringAngle = steeringMaxF + curveAngleF;
                }
            }

            int steeringChangeF;

            // The hard-turn sound reset below also sits inside this block. It is skipped whenever
            // the flagged car is not moving.
            if (!m_playerCar.getFlags(1024L)
                    || m_playerCar.getSpeedF() > 0) { // no steering while the
                                                      // flagged car is
                                                      // stationary

                if (isSteering(1)) {
                    steeringChangeF = MathExt.mulF(steeringIncF, timeStepSecsF);

                    // Input that pushes the angle back across zero moves twice as fast as input
                    // that adds to the current side.
                    if (newSteeringAngle > 0) {
                        // // steering OK - give snap reponse
                        newSteeringAngle -= steeringChangeF << 1;
                    } else {
                        // // not steering properly - give half response
                        newSteeringAngle -= steeringChangeF;
                    }

                    if (newSteeringAngle < (-steeringMaxF + curveAngleF)) {
                        // cap at maximum
                        newSteeringAngle = -steeringMaxF + curveAngleF;
                    }
                } else if (isSteering(2)) {
                    steeringChangeF = MathExt.mulF(steeringIncF, timeStepSecsF);

                    if (newSteeringAngle < 0) {
                        // steering OK - give snap response
                        newSteeringAngle += steeringChangeF << 1;
                    } else {
                        // not steering properly - give half response
                        newSteeringAngle += steeringChangeF;
                    }
                    if (newSteeringAngle > (steeringMaxF + curveAngleF)) {
                        // cap at maximum
                        newSteeringAngle = steeringMaxF + curveAngleF;
                    }

                } else {
                    // no steering keys pressed, zero angle steering!

                    if (newSteeringAngle != curveAngleF) {
                        // Releasing the keys recentres toward the curve angle, not zero, and
                        // clamps so the angle never overshoots it.
                        if (newSteeringAngle > curveAngleF) {
                            newSteeringAngle -= MathExt.mulF(steeringRecenterF,
                                    timeStepSecsF);
                            if (newSteeringAngle < curveAngleF) {
                                newSteeringAngle = curveAngleF;
                            }
                        } else {
                            newSteeringAngle += MathExt.mulF(steeringRecenterF,
                                    timeStepSecsF);
                            if (newSteeringAngle > curveAngleF) {
                                newSteeringAngle = curveAngleF;
                            }
                        }
                    }
                }
                // allow the hard turn sound again once the drift angle
                // changes side or ends
                if (m_playerCarDriftingAngleCurrentF > 0
                        && lastCarDriftAngleF < 0
                        || m_playerCarDriftingAngleCurrentF < 0
                        && lastCarDriftAngleF > 0
                        || m_playerCarDriftingAngleCurrentF == 0) {
                    isHardTurnSoundPlayed = false;
                }

                lastCarDriftAngleF = m_playerCarDriftingAngleCurrentF;
            }

            // calculate DRIFT_COEF
            int DRIFT_COEF = Math.abs(MathExt.mulF(m_playerCarSteeringAngleF,
                    controlFactorF));

            final int DRIFT_FACTOR = 13107; // 0.2 in 16.16
            // boost for drifting when flagged and we have a
            // steering move above 0.2
            if (m_playerCar.getFlags(1024L)
                    && DRIFT_COEF > DRIFT_FACTOR) {

                // we had a gradient to bring steering angle in line with moving
                // angle
                if (m_playerCarMovingAngleF > m_playerCarSteeringAngleF) {
                    // Both comparisons use the angles stored on the previous call, not
                    // newSteeringAngle. DRIFT_COEF above is likewise built from the stored
                    // steering angle.
                    steeringChangeF = MathExt.mulF(steeringIncF, timeStepSecsF);
                    newSteeringAngle -= steeringChangeF;
                    if (newSteeringAngle < (-steeringMaxF + curveAngleF)) {
                        // cap at maximum
                        newSteeringAngle = -steeringMaxF + curveAngleF;
                    }
                } else if (m_playerCarMovingAngleF < m_playerCarSteeringAngleF) {
                    steeringChangeF = MathExt.mulF(steeringIncF, timeStepSecsF);
                    newSteeringAngle += steeringChangeF;
                    if (newSteeringAngle > (steeringMaxF + curveAngleF)) {
                        // cap at maximum
                        newSteeringAngle = steeringMaxF + curveAngleF;
                    }
                }

            }

            final TrackObject playerCar = m_playerCar;
            // bounce to stay on track
            int latPos = playerCar.getLateralPosF();
            // At or beyond the lateral limit, sparks are placed 16384 (0.25) past the limit on the
            // side that was hit. A 6553 push pointing back inward is then set, and controlFactorF
            // of the steering angle is cancelled, so a factor of 1.0 zeroes it.
            if (latPos >= m_trackPlayerLimit || latPos <= -m_trackPlayerLimit) {

                if (latPos >= m_trackPlayerLimit) {
                    triggerSparks(playerCar.getSpeedF(),
                            playerCar.getSplineDistance(),
                            (m_trackPlayerLimit + 16384));
                    m_collisionSteer = -6553;
                } else {
                    triggerSparks(playerCar.getSpeedF(),
                            playerCar.getSplineDistance(),
                            -(m_trackPlayerLimit + 16384));
                    m_collisionSteer = 6553;
                }

                int impactAngle = MathExt.mulF(-newSteeringAngle, controlFactorF);
                newSteeringAngle += impactAngle;
                // Each call at the limit multiplies the speed by 64225 (about 0.98). The slowed
                // value is kept only while it stays above 122880 (1.875); otherwise the speed is
                // left as it was.
                int postSpeed = MathExt.mulF(playerCar.getSpeedF(), 64225); // slow
                                                                           // down
                if (122880 < postSpeed) {
                    playerCar.setSpeedF(postSpeed);
                }
            }

            // The steering angle is stored before the drift test. The test below compares
            // newSteeringAngle against 1.5 × movingMaxF around the curve angle.
            m_playerCarSteeringAngleF = newSteeringAngle;
            // steering offset
            m_playerCarSteeringOffsetF = -(newSteeringAngle >> 3);

            // DRIFT - horizontal
            if (curveAngleF != 0
                    && (newSteeringAngle < -movingMaxF * 3 / 2 + curveAngleF || newSteeringAngle > movingMaxF * 3 / 2 + curveAngleF)) {

                // The drift rate is scaled by the speed factor and then multiplied by 8, so faster
                // cars swing the moving angle more per call.
                steeringChangeF = MathExt.mulF(MathExt.mulF(steeringIncF, timeStepSecsF), speedFactorF) << 3;

                // The sound plays once per drift. The flag is cleared again only when the drift
                // angle changes sign or reaches 0. Sound 7 is used above speed 327680 (5.0) and
                // sound 12 otherwise.
                if (!isHardTurnSoundPlayed) {
                    if (m_playerCar.getSpeedF() > 327680) {
                        m_engine.playSound(7);
                    } else {
                        m_engine.playSound(12);

                    }

                }
                this.isHardTurnSoundPlayed = true;

                m_driftActivated = true;

                // A moving angle outside half of movingMaxF, measured around the curve angle, is
                // pulled back to that half-window edge. Inside it, the angle moves toward the
                // steering angle at a rate reduced by (1 - speed factor).
                if (m_playerCarMovingAngleF < (-movingMaxF >> 1) + curveAngleF) {
                    newMovingAngle += steeringChangeF;
                    if (newMovingAngle > (-movingMaxF >> 1) + curveAngleF) { // left
                                                                                 // is
                                                                                 // positive!
                        // must add a sideways force to push car to the right
                        // side of the road
                        newMovingAngle = (-movingMaxF >> 1) + curveAngleF;
                    }
                } else if (m_playerCarMovingAngleF > (movingMaxF >> 1)
                        + curveAngleF) {
                    newMovingAngle -= steeringChangeF;
                    if (newMovingAngle < (movingMaxF >> 1) + curveAngleF) {
                        // must add a sideways force to push car to the left
                        // side of the road
                        newMovingAngle = (movingMaxF >> 1) + curveAngleF;
                    }

                    // force back to steer angle
                } else {
                    steeringChangeF = MathExt.mulF(steeringIncF, timeStepSecsF);
                    // gradually restore control
                    steeringChangeF = MathExt.mulF(steeringChangeF, 65536
                            - speedFactorF);
                    if (m_playerCarMovingAngleF > m_playerCarSteeringAngleF) {
                        newMovingAngle -= steeringChangeF;
                        if (newMovingAngle < (-movingMaxF >> 1) + curveAngleF) { // left
                                                                                     // is
                                                                                     // positive!
                            // must add a sideways force to push car to the
                            // right side of the road
                            newMovingAngle = (-movingMaxF >> 1) + curveAngleF;
                        }
                    } else if (m_playerCarMovingAngleF < m_playerCarSteeringAngleF) {
                        newMovingAngle += steeringChangeF;
                        if (newMovingAngle > (movingMaxF >> 1) + curveAngleF) {
                            // must add a sideways force to push car to the left
                            // side of the road
                            newMovingAngle = (movingMaxF >> 1) + curveAngleF;
                        }
                    }
                }
            } else { // if no drift let the movement follow the steering
                // quickly bring the moving angle towards the steering angle
                steeringChangeF = MathExt.mulF(steeringIncF, timeStepSecsF);
                // gradually restore control
                steeringChangeF = MathExt.mulF(steeringChangeF, 65536
                        - speedFactorF) << 1;

                // Without drift, the moving angle follows the steering angle at twice the drift
                // rate and is clamped to the full ±movingMaxF window around the curve angle.
                if (m_playerCarMovingAngleF > m_playerCarSteeringAngleF) {
                    newMovingAngle -= steeringChangeF;
                    if (newMovingAngle < -movingMaxF + curveAngleF) { // left is
                                                                          // positive!
                        newMovingAngle = -movingMaxF + curveAngleF;
                    }
                } else if (m_playerCarMovingAngleF < m_playerCarSteeringAngleF) {
                    newMovingAngle += steeringChangeF;
                    if (newMovingAngle > movingMaxF + curveAngleF) {
                        newMovingAngle = movingMaxF + curveAngleF;
                    }
                }
            }

            // bring the moving angle towards zero if there is no steering
            if (!isSteering(1)
                    && !isSteering(2)) {
                if (!m_driftActivated) {
                    // The decay is a fixed 3/4 per call, not scaled by timeStep, so the rate
                    // follows the call rate. Integer division truncates toward zero, e.g. 1 * 3 /
                    // 4 = 0, so small angles settle at exactly 0.
                    newMovingAngle = newMovingAngle * 3 / 4;
                }
            }

            // apply final moving angle
            m_playerCarMovingAngleF = newMovingAngle;

        } // end of draft
          // physically clear walls at end of player update
        m_playerCar.resetWalls();
    }

    public final void stoppedBlocking() {
        m_beingBlocked = false;
    }

    private void updatePlayerCarLateralPos(int timeStep) {
        // time multiplier
        final TrackObject playerCar = m_playerCar;
        int timeStepSecsF = timeStep << 6; // convert from
                                           // fractions of
                                           // a
                                           // second to
                                           // seconds

        // player data
        int speedFactorF = playerCar.getSpeedFactor();
        int steeringFactorF = MathExt.divF(m_playerCarMovingAngleF,
                m_playerCarSteeringMaxF);
        // move player according to steering
        int steeringUpdateF = MathExt.mulF(MathExt.mulF(MathExt.mulF(steeringFactorF, speedFactorF),
                131072), timeStepSecsF);

        int oldPos = playerCar.getLateralPosF();
        int newPos = oldPos;

        // slower lateral movement while a collision is animating
        if (playerCar.isAnimatingCollision()) {
            // While a collision is animating, steering moves the car sideways at a quarter of the
            // normal rate (>> 4 instead of >> 2).
            newPos = newPos + (steeringUpdateF >> 4);
        } else {
            newPos = newPos + (steeringUpdateF >> 2);
        }

        // no drift if drafting!
        if (!m_draftMechanics) {
            int latForce = MathExt.mulF(playerCar.getLateralForceF(),
                    timeStepSecsF);
            newPos += latForce;
        }
        // The wall push is added every call and decays toward 0 without changing sign. With 6553
        // and timeStepSecsF 1024, each call moves about 25 and removes about 76, so the push lasts
        // around 87 calls.
        if (m_collisionSteer != 0) {
            newPos = newPos + (MathExt.mulF(m_collisionSteer, timeStepSecsF) >> 2);

            if (m_collisionSteer > 0) {
                m_collisionSteer -= MathExt.mulF(19660, timeStepSecsF) >> 2;
                if (m_collisionSteer < 0) {
                    m_collisionSteer = 0;
                }
            } else {
                m_collisionSteer += MathExt.mulF(19660, timeStepSecsF) >> 2;
                if (m_collisionSteer > 0) {
                    m_collisionSteer = 0;
                }
            }
        }
        final int LIMIT = m_trackPlayerLimit;
        if (newPos < -LIMIT) {
            newPos = -LIMIT;
        } else if (newPos > LIMIT) {
            newPos = LIMIT;
        }

        // Lateral speed is taken from the clamped position. A move cut short at the limit
        // therefore reports less speed to the skyline.
        playerCar.setLateralSpeedF(MathExt.divF(newPos - oldPos, timeStepSecsF));

        // move skyline to give weight to turns
        moveSkyLine(playerCar.getLateralSpeedF());

        playerCar.setLateralPosF(newPos);

        // check for off-track
        boolean offTrack;
        offTrack = !(newPos >= -m_trackLaneWidth && newPos <= m_trackLaneWidth);

        // A zero off-track width disables off-track handling, even past the lane width.
        if (m_trackOfftrackWidth == 0) {
            offTrack = false;
        }

        // start pursuer blockades where appropriate
        if (offTrack) {
            playerCar.setFlags(2048L);

            if (m_pursuerCount > 0) {
                if (m_beingBlocked) {
                    // if being blocked don't do anything else
                } else {
                    // check if there are any pursuers in front of player to add
                    // a road block
                    for (int i = 0; i < 8; i++) {
                        TrackObject pursuer = m_pursuers[i];

                        if (pursuer != null
                                && pursuer.getDistanceFromPlayerF() > 0) {
                            pursuer.blockPlayer();
                            m_beingBlocked = true;
                            break;
                        }
                    }
                }
            }
        } else {
            playerCar.unsetFlags(2048L);
        }
    }

    private void updatePlayerCarSkidEffects(int timeStep) {
        boolean smokeLeft;
        boolean smokeRight;
        boolean dustLeft;
        boolean dustRight;
        boolean smoking;
        boolean dusty;
        final TrackObject playerCar = m_playerCar;
        int curvature = playerCar.getSplineCurvature();
        int playerLat = playerCar.getLateralPosF();
        dustLeft = dustRight = smokeLeft = smokeRight = false;

        // show smoke when not crashing and tyres are intact, on track, and
        // either accelerating without braking at low speed factor, drifting,
        // or steering into a curve at speed
        if (!playerCar.isCrashing() // not
                                    // showing
                                    // car
                                    // crashing
                                    // effects
                && !playerCar.hasPuncturedTyres()) {
            if (playerLat >= -m_trackLaneWidth && playerLat <= m_trackLaneWidth) {
                if (playerCar.isAccelerating()
                        && !playerCar.isBraking()
                        && playerCar.getSpeedFactor() < 13107) {
                    smokeLeft = smokeRight = true;
                } else if (m_driftActivated) {
                    smokeLeft = smokeRight = true;
                } else if (curvature != 0 // on a curve
                        && playerCar.getSpeedF() > 368640) {
                    // Curvature of exactly ±1 gives no curve smoke. Steering in direction 1 on
                    // positive curvature smokes only the right side.
                    if (curvature > 1
                            && isSteering(1)) {
                        smokeRight = true;
                    } else if (curvature < -1
                            && isSteering(2)) {
                        smokeLeft = true;
                    }
                } else {
                    smokeLeft = smokeRight = false;
                }
            } else {// player is off track

                // Off-track dust needs speed above 122880 (1.875). Both sides show dust once the
                // car is more than 0x4CCC beyond the lane edge.
                if (playerCar.getSpeedF() > 122880) {
                    // offtrack left, dust left and maybe both
                    if (playerLat < -m_trackLaneWidth) {
                        int offDist = -m_trackLaneWidth - playerLat;
                        dustLeft = true;
                        if (offDist > 0x4CCC) { // 0.3 strength
                            dustRight = true;
                        }
                    } else {
                        // offtrack RIGHT - add dust to right side emitters
                        int offDist = playerLat - m_trackLaneWidth;
                        dustRight = true;
                        if (offDist > 0x4CCC) { // 0.3 strength
                            dustLeft = true;
                        }
                    }
                }
            }
        } else if (playerCar.hasPuncturedTyres()) {
            smokeLeft = smokeRight = true;
        }

        smoking = (smokeLeft || smokeRight);

        dusty = (dustLeft || dustRight);

        if (dusty && !m_dustAnimPlayer.isAnimating()) {
            m_dustAnimPlayer.setAnimating(true);
        }
        // Dust takes precedence: smoke is switched off whenever dust is showing.
        if (smoking && !dusty && !m_smokeAnimPlayer.isAnimating()) {
            m_smokeAnimPlayer.setAnimating(true);
        }
        if (!dusty && m_dustAnimPlayer.isAnimating()) {
            m_dustAnimPlayer.setAnimating(false);
        }
        if ((!smoking || dusty) && m_smokeAnimPlayer.isAnimating()) {
            m_smokeAnimPlayer.setAnimating(false);
        }

        m_smokeAnimPlayer.updateAnim(timeStep);
        m_dustAnimPlayer.updateAnim(timeStep);
    }

    private int getPlayerCarLateralDrift() {
        final TrackObject player = m_playerCar;
        int curvature = player.getSplineCurvature();
        if (curvature == 0) {
            return 0;
        }

        // CORNER_VALUES and CORNER_ANGLE are indexed by |curvature|, so both tables must cover the
        // largest curvature. The returned sign is the opposite of the curvature's sign.
        int speedFactor = MathExt.mulF(player.getSpeedF(), 9709); // speed
                                                                  // affects
                                                                  // how
                                                                  // quickly
                                                                  // we
                                                                  // slide
        int force = MathExt.mulF(CORNER_VALUES[Math.abs(curvature)], speedFactor);

        // Steering input or an active drift cancels the pull entirely.
        if (isSteering(2)
                || isSteering(1) || m_driftActivated) {// no pull while
                                                       // steering or drifting
            force = 0;
        }

        if (curvature > 0) {
            return -force;
        }
        return force;
    }

    private int getPlayerCarCurveAngle() {
        final TrackObject player = m_playerCar;

        int curvature = player.getSplineCurvature();
        if (curvature == 0) {
            return 0;
        }
        int angle = CORNER_ANGLE[Math.abs(curvature)];
        if (curvature > 0) {
            return -angle;
        }
        return angle;
    }

    private final void DEBUG_CREATION(String s) {
    }

    public TrackObject createObject(int objectType, int appearance,
            int splinePos, int lateralPos) {
        TrackObject obj = null;

        final int IDX = getFreeObjectIDX();

        // the player is always the first object created
        AppEngine.ASSERT((objectType == 0
                && IDX == 0 || objectType != 0
                && IDX != 0), "player must be created first!");

        // When the pool is full IDX is -1, which passes the assertion for non-player types, and
        // null is returned. Null is also returned when init fails. The appearance is set before
        // the assets load because loadCarAssets reads it.
        if (IDX != -1 && m_trackObjects[IDX].init(objectType)) {
            obj = m_trackObjects[IDX];

            if (appearance != -1) {
                obj.setAppearance(appearance);
            }
            loadTrackObjectAssets(obj);
            // locate object
            obj.setLocation(splinePos, lateralPos);
            postObjectCreation(objectType, obj);

            // allow new racer creation to auto trigger lapline if they start
            // after point
            if (obj.isRacer() && splinePos >= 0) {
                obj.crossedLine();
            }
        }
        return obj;
    }

    private final void postObjectCreation(int objectType, TrackObject object) {
        switch (objectType) {
        // Type 6 objects start in state 1 instead of their initial state.
        case 6:
            object.stateTransition((short) 1);
            break;
        default:
            break;
        }
    }

    private final int getFreeObjectIDX() {
        int i;
        for (i = 0; i < m_trackObjects.length; i++) {
            // Returns the first slot not yet initialised, or -1 when every slot is in use.
            if (!m_trackObjects[i].isInitialised()) {
                return i;
            }
        }
        i = -1;
        return i;
    }

    private void loadTrackObjectAssets(TrackObject obj) {
        // The player check comes first. Other objects load car data only when flag 1 is set;
        // otherwise nothing is loaded.
        if (obj.isPlayerCar()) {
            loadPlayerCarAssets(obj);
        } else if (obj.getFlags(1L)) {
            loadCarAssets(obj);
        }
    }

    private void loadPlayerCarAssets(TrackObject obj) {
        final AppEngine engine = m_engine;

        {
            final AppEngine appEngine = engine;
            appEngine.getResourceManager();

            obj.setNumGears(appEngine.getCarNumGears());
            obj.setGearAccelData(appEngine.getCarNowRacingGearAccelData());
            obj.setGearMinSpeedData(appEngine.getCarNowRacingGearMinSpeedData());
            obj.setGearMaxSpeedData(appEngine.getCarNowRacingGearMaxSpeedData());
            obj.setBreak(appEngine.getCarNowBreak());
            obj.setFriction(appEngine.getCarNowFriction());
        }
    }

    private void loadCarAssets(TrackObject obj) {

        final AppEngine engine = m_engine;

        {
            final AppEngine appEngine = engine;
            appEngine.getResourceManager();
            final int carIdx = obj.getAppearance();

            obj.setNumGears(appEngine.getCarNumGears());
            obj.setGearAccelData(appEngine.getCarNowRacingGearAccelData());
            obj.setGearMinSpeedData(appEngine.getCarNowRacingGearMinSpeedData());
            obj.setGearMaxSpeedData(appEngine.getCarNowRacingGearMaxSpeedData());
            obj.setBreak(appEngine.getCarNowBreak());
            // Other cars take friction from getCarFrictionLevel, while the player uses
            // getCarNowFriction. All other gear data is the same for both.
            obj.setFriction(appEngine.getCarFrictionLevel());
            if (obj.getFlags(4L)) {}
        }
    }

    private int aiBehaviourType(int value) {
        // A value of 0 maps to 1, and any other value maps to 2.
        return (value == 0) ? 1
                : 2;
    }
}
