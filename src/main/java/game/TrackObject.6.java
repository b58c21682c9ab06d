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

/**
 * Road vehicle driven by per-frame state machines for the cop and the boss. Distances, speeds and
 * offsets are 16.16 fixed point, so 65536 is 1.0 (the existing comment on 98304 calls it 1.5
 * seconds).
 */
public final class TrackObject implements AnimConstants, ColourConstants, IStringConstants, ResourceConstants, SoundEventConstants, GlobalConstants, CarConstants, ObjectConstants, TrackConstants, TrackSectionConstants, SplineConstants, EventConstants {

    private int m_AI_stage;                      //  stage of AI, used by the boss
    private SceneGame m_scene;
    private int m_stateTime;
    private int m_offsetTargetF;
    public int m_decisionTimer;
    public int m_lateralPosTimer;
    private int m_lateralPosTargetF;
    private int m_swerveSide;                    //  side of the current avoidance swerve (1 or 2)
    private int m_brakingForceInit;               //  used by cop when decelerating
    private int m_brakingForceInc;                //  used by cop when decelerating
    private int m_dotcolorCopTime;                //  ai time until dot colour is updated
    public int m_sideHitTimer;

    public short m_state;

    public int m_targetSpeedF;

    private int m_speedF;

    private int m_accelerationF;                 //  rate of change in speed

    private int m_lateralPosF;

    private int m_lateralSpeedMaxF;

    public int m_soundTimer;
    private int m_numGears;
    private TrackObject m_playerCar;
    private int m_aiDecisionTime;
    private int m_distanceFromPlayerF;
    private int m_copStopForce;
    private int m_copStopInc;
    private int m_aiTime;

    private final boolean activateCop() {

        boolean redneckMode;
        // Event type 3 lifts the minimum player speed needed to wake a flagged cop.
        if (m_scene.getEventType() == 3) {
            redneckMode = true;
        } else {
            redneckMode = false;
        }

        int distToPlayer = distanceToPlayer();
        // A cop with flag 33554432 wakes only when the player is ahead by less than 92842 and
        // faster than 323584 (the speed rule is skipped in event type 3). Any other cop wakes
        // within 92842 on either side.
        if (getFlags(33554432L)) {
            if ((m_playerCar.getSpeedF() <= 323584 && !redneckMode)
                    || distToPlayer <= 0
                    || distToPlayer >= 92842) {
                return false;
            }
            return true;
        }
        if (Math.abs(distToPlayer) > 92842) {
            return false;
        }
        return true;
    }

    // Boss AI

    private final void updateTypeBoss(int timeStep) {
        TrackObject playerCar = m_playerCar;
        // Flag 16777216 and the lateral speed limit are reset every frame, so only the current
        // state can raise them.
        unsetFlags(16777216L);
        m_lateralSpeedMaxF = 26214;
        if (!m_scene.isItSceneGameCinematic()) {
            // States 9 and 10 are excluded so a defeated boss cannot also end the race as a loss.
            if (SceneGame.m_eventType == 6 && m_state != 10 && m_state != 9) {
                SceneGame.m_eventStageMsgTimer -= timeStep;
                // A negative distance means the player is behind. The message appears once the
                // boss leads by 1638400 and the message timer has run out. At a 4587520 lead the
                // race is lost.
                if (distanceToPlayer() < -1638400 && SceneGame.m_eventStageMsgTimer < 0) {
                    m_scene.showNewyorkBossAwayMsg();
                }
                if (distanceToPlayer() < -4587520) {
                    m_scene.endRaceBoss_Newyork(false);
                }
            }
        }

        // A one-way switch from stage 1 to 2 at half health, for example max 100 means below 50.
        if (m_AI_stage == 1 && getHealth() < (getMaxHealth() >> 1)) {
            changeAiStage(2);
        }

        switch (m_state) {

            case 1:
                m_speedF = 0;
                m_accelerationF = 0;
                // The boss stays parked until the player is within 819200 on either side.
                if (Math.abs(getDistanceFromPlayerF()) < 819200) {
                    stateTransition((short) 24);
                    setCurrentGear(0);
                }
                break;

            case 5: {
                int factorF;
                // set lateral target
                m_lateralPosTargetF = playerCar.getLateralPosF();
                if (distanceToPlayer() > 0) {
                    // The target is clamped to half the wall distance only while the player is
                    // ahead.
                    int leftLimit = getLeftWallF() >> 1;
                    int rightLimit = getRightWallF() >> 1;

                    m_lateralPosTargetF = Math.min(Math.max(m_lateralPosTargetF, leftLimit), rightLimit);
                }


                // set lateral speed
                m_lateralSpeedMaxF = 104856;

                setFlags(16777216L);

                // check to see if manoeuvring is necessary
                if (getFlags(32768L)) {
                    int proxEdge = updateAvoidance(timeStep);

                    // check to see that targets does not compromise manoeuvre
                    if ((m_swerveSide == 1 && m_lateralPosTargetF > proxEdge)
                        || (m_swerveSide == 2 && m_lateralPosTargetF < proxEdge)) {
                        TrackObject prox = getClosestProxTarget();

                        // When the nearest obstacle is the player alongside or ahead, the boss
                        // keeps aiming at the player instead of swerving away.
                        if (prox == m_playerCar && distanceToPlayer() <= 0) {
                            // player is nearby, stop swerving and drive normally
                            m_lateralPosTargetF = playerCar.getLateralPosF();
                        } else {
                            m_lateralPosTargetF = proxEdge;
                            unsetFlags(16777216L);
                        }
                    }
                }


                // set speed to match player
                factorF = Math.min(MathExt.divF(playerCar.getSpeedF(), 983040), 65536);
                m_offsetTargetF = MathExt.minMaxFactorF(0, 7864, factorF);
                updateToOffsetBoss(timeStep, 19660);
                updateShooter(timeStep);

                // Stage 2 never attacks from here and always falls back to state 24.
                if (m_aiDecisionTime < 0) {
                    if (m_AI_stage == 2) {
                        stateTransition((short) 24);
                    } else {
                        AppEngine engine = AppEngine.getCanvas();
                        int attackWillingness = MathExt.minMaxFactorF(13107, 58982, engine.getCurrentEventDiffMax());
                        int random = engine.rand(0, 65536);
                        if (random < attackWillingness) {
                            stateTransition((short) 18);
                        } else {
                            stateTransition((short) 24);
                        }
                    }
                }
                break;
            }

            case 18: {
                // set speed to match player
                int factorF = Math.min(MathExt.divF(playerCar.getSpeedF(), 983040), 65536);

                m_offsetTargetF = MathExt.minMaxFactorF(-3276, 3276, factorF);

                updateToOffsetBoss(timeStep, 19660);

                // check to see if manoeuvring is necessary
                if (getFlags(32768L)) {
                    int proxEdge = updateAvoidance(timeStep);

                    // check to see that targets does not compromise manoeuvre
                    if ((m_swerveSide == 1 && m_lateralPosTargetF > proxEdge)
                        || (m_swerveSide == 2 && m_lateralPosTargetF < proxEdge)) {
                        m_lateralPosTargetF = proxEdge;
                    }
                }

                // Stage 0 stays in state 18 with no speed cap and no attack rolls.
                if (m_AI_stage != 0) {
                    if (distanceToPlayer() < 0) {
                        // The cap is applied to the actual speed after the offset update, so a
                        // boss ahead of the player is never more than 81920 faster than the
                        // player.
                        if (m_speedF > playerCar.getSpeedF() + 81920) {
                            m_speedF = playerCar.getSpeedF() + 81920;
                        }
                    }

                    if (m_aiDecisionTime < 0) {
                        AppEngine engine = AppEngine.getCanvas();
                        int attackWillingness = MathExt.minMaxFactorF(13107, 58982, engine.getCurrentEventDiffMax());
                        int random = engine.rand(0, 65536);
                        if (random < attackWillingness) {
                            stateTransition((short) 5);
                        }
                        // The timer is reset after every roll, whether or not it led to an attack.
                        m_aiDecisionTime = 2000;
                    }
                }
                updateShooter(timeStep);

                break;
            }

            case 24: {
                // set speed to match player
                int factorF = Math.min(MathExt.divF(playerCar.getSpeedF(), 983040), 65536);

                if (m_AI_stage == 0) {
                    // Stage 0 holds a much larger offset than the later stages.
                    m_offsetTargetF = MathExt.minMaxFactorF(249036, 399769, factorF);
                } else {
                    m_offsetTargetF = MathExt.minMaxFactorF(6553, 72089, factorF);
                }

                updateToOffsetBoss(timeStep, 19660);

                if (getFlags(32768L)) {
                    int proxEdge = updateAvoidance(timeStep);

                    // check to see that targets does not compromise manoeuvre
                    if ((m_swerveSide == 1 && m_lateralPosTargetF > proxEdge)
                        || (m_swerveSide == 2 && m_lateralPosTargetF < proxEdge)) {
                        m_lateralPosTargetF = proxEdge;
                    }
                }


                if (m_AI_stage == 0) {
                    if (distanceToPlayer() < 0) {
                        if (m_speedF > playerCar.getSpeedF() + 81920) {
                            m_speedF = playerCar.getSpeedF() + 81920;
                        }
                    }
                } else {
                    if (m_aiDecisionTime < 0) {
                        stateTransition((short) 18);
                    }
                }

                updateShooter(timeStep);
                break;
            }

            case 9:
                m_targetSpeedF = 0;
                stateTransition((short) 10);
                break;

            case 10:
                // The car is removed once it has spent 1200 time units in this state.
                if (m_stateTime >= (4 * 300)) {
                    DEBUG_COP("removing");
                    destroy();    // remove car from scene
                    if (SceneGame.m_eventType == 6) {
                        m_scene.endRaceBoss_Newyork(true);
                    }
                }
                break;

            default:
                System.out.println("Unknown state");
                break;
        }
    }

    // Standard Cop AI

	private final void updateTypeCop(int timeStep) {
        TrackObject playerCar = m_playerCar;
        unsetFlags(16777216L);

        m_lateralSpeedMaxF = 26214;

        // The timers count down only while positive, so each one can end at most one timeStep
        // below zero.
        if (m_sideHitTimer > 0) {
            m_sideHitTimer -= timeStep;
        }
        if (m_decisionTimer > 0) {
            m_decisionTimer -= timeStep;
        }
        if (m_lateralPosTimer > 0) {
            m_lateralPosTimer -= timeStep;
        }
        switch (m_state) {
            case 1:
                m_speedF = 0;
                m_accelerationF = 0;
                if (activateCop()) {
                    stateTransition((short) 3);
                }
                break;
            case 2:
                // At exactly 323584 without flag 32768 neither branch runs, and flags 512 and 1024
                // keep their previous values.
                if (m_speedF > 323584 || getFlags(32768L)) {
                    unsetFlags(512L);
                    setFlags(1024L);
                } else if (m_speedF < 323584) {
                    if (getNotFlags(32768L)) {
                        setFlags(512L);
                        unsetFlags(1024L);
                    }
                }
                if (activateCop()) {
                    stateTransition((short) 3);
                }
                break;
            case 3:
            case 4:
                {
                    // The divisor is half the boss's, so the factor already reaches 1.0 at a
                    // player speed of 491520.
                    int factorF = Math.min(MathExt.divF(playerCar.getSpeedF(), 491520), 65536);
                    m_offsetTargetF = MathExt.minMaxFactorF(52428, 172359, factorF);
                    updateToOffset(timeStep, 13107);

                    if (getFlags(32768L)) {
                        int proxEdge = updateAvoidance(timeStep);

                        if ((m_swerveSide == 1 && m_lateralPosTargetF > proxEdge)
                            || (m_swerveSide == 2 && m_lateralPosTargetF < proxEdge)) {
                            m_lateralPosTargetF = proxEdge;
                        }
                    }

                    // Player behind the cop: the speed is capped at player + 204800. Both
                    // transitions can fire in one frame, and the one to state 4 is requested last.
                    if (distanceToPlayer() < 0) {
                        if (m_speedF > playerCar.getSpeedF() + 204800) {
                            m_speedF = playerCar.getSpeedF() + 204800;
                        }
                        if (m_scene.isSlipstreamBoosting()) {
                            stateTransition((short) 7);
                        }
                        if (m_aiDecisionTime < 0) {
                            stateTransition((short) 4);
                        }
                    } else {
                        // While the player is ahead, the decision timer is held at 1600, so it
                        // only counts down while the cop leads.
                        m_aiDecisionTime = 1600;
                        if (playerCar.getFlags(2048L)) {
                            int leftLimit = getLeftWallF() >> 1;
                            int rightLimit = getRightWallF() >> 1;

                            m_lateralPosTargetF = Math.min(Math.max(m_lateralPosTargetF, leftLimit), rightLimit);
                        }
                    }
                }
                break;
            case 5: {
                m_lateralPosTargetF = playerCar.getLateralPosF();
                if (playerCar.getFlags(2048L) && distanceToPlayer() > 0) {
                    int leftLimit = getLeftWallF() >> 1;
                    int rightLimit = getRightWallF() >> 1;

                    m_lateralPosTargetF = Math.min(Math.max(m_lateralPosTargetF, leftLimit), rightLimit);
                }
                m_lateralSpeedMaxF = 52428;
                setFlags(16777216L);

                if (getFlags(32768L)) {
                    int proxEdge = updateAvoidance(timeStep);

                    // check to see that targets does not compromise manoeuvre
                    if ((m_swerveSide == 1 && m_lateralPosTargetF > proxEdge)
                        || (m_swerveSide == 2 && m_lateralPosTargetF < proxEdge)) {
                        TrackObject prox = getClosestProxTarget();

                        if (prox == m_playerCar && distanceToPlayer() <= 0) {
                            m_lateralPosTargetF = playerCar.getLateralPosF();
                        } else {
                            m_lateralPosTargetF = proxEdge;
                            unsetFlags(16777216L);
                        }
                    }
                }
                if (m_aiDecisionTime < 0) {
                    stateTransition((short) 4);
                }
                int factorF = Math.min(MathExt.divF(playerCar.getSpeedF(), 491520), 65536);
                m_offsetTargetF = MathExt.minMaxFactorF(0, 7864, factorF);
                updateToOffset(timeStep, 32768);
                break;
            }
            case 6: {
                int random;
                // Decisions are made only once m_decisionTimer has expired and the player is
                // within 13107. Below 100 goes to state 4, 100 to 799 goes to state 5, and the
                // rest stays in state 6. The timer is not reset here.
                if (m_decisionTimer <= 0 && Math.abs(distanceToPlayer()) < 13107) {
                    random = m_scene.m_engine.rand(0, 1000);
                    if (random < 100) {
                        stateTransition((short) 4);
                    } else if (random < 800) {
                        stateTransition((short) 5);
                    }
                }
                int factorF = Math.min(MathExt.divF(playerCar.getSpeedF(), 491520), 65536);
                m_offsetTargetF = MathExt.minMaxFactorF(-6553, 3276, factorF);
                updateToOffset(timeStep, 32768);
                break;
            }

            case 7: {
                // Loads the cop's stop force and increment as braking values and flags braking
                // while m_distanceFromPlayerF is positive.
                if (m_distanceFromPlayerF > 0) {
                    m_brakingForceInit = m_copStopForce;
                    m_brakingForceInc = m_copStopInc;

                    setFlags(1024L);
                }
                if (getFlags(32768L)) {
                    int proxEdge = updateAvoidance(timeStep);

                    if ((m_swerveSide == 1 && m_lateralPosTargetF > proxEdge)
                        || (m_swerveSide == 2 && m_lateralPosTargetF < proxEdge)) {
                        m_lateralPosTargetF = proxEdge;
                    }
                }
                m_aiTime -= timeStep;

                // After m_aiTime runs out, the cop steers back onto the player's line at the slow
                // lateral speed.
                if (m_aiTime < 0) {
                    setFlags(16777216L);
                    m_lateralPosTargetF = playerCar.getLateralPosF();
                    m_lateralSpeedMaxF = 26214;
                }
                if (m_aiDecisionTime < 0) {
                    stateTransition((short) 3);
                }
                break;
            }

            case 8: {
                m_lateralPosTargetF = playerCar.getLateralPosF();
                updateTypeCopForward();
                // The factor grows with time in state 8 and saturates at 1.0 after 1500.
                int factorF = Math.min(MathExt.divF(m_stateTime, 1500), 65536);

                m_offsetTargetF = MathExt.minMaxFactorF(172359, 0, factorF);
                updateToOffset(timeStep, 13107);

                if (getFlags(32768L)) {
                    int proxEdge = updateAvoidance(timeStep);
                    // Unlike other states, the player is never treated as an obstacle to swerve
                    // around here.
                    if (((m_swerveSide == 1 && m_lateralPosTargetF > proxEdge)
                                || (m_swerveSide == 2 && m_lateralPosTargetF < proxEdge))
                                && getClosestProxTarget() != m_playerCar) {
                            // prox is valid
                            m_lateralPosTargetF = proxEdge;
                    }
                }
                // Each time the timer has run out while the player has flag 2048 and is behind,
                // another 2000 of blocking is granted. Blocking ends when the timer expires
                // without that or when the player gets ahead.
                if ((m_aiTime < 0) && playerCar.getFlags(2048L) && distanceToPlayer() < 0) {
                    m_aiTime = 2000;
                } else {
                    m_aiTime -= timeStep;
                    if ((m_aiTime < 0) || distanceToPlayer() > 0) {
                        stateTransition((short) 3);
                        m_scene.stoppedBlocking();
                    }
                }
                break;
            }

            case 9:
                m_targetSpeedF = 0;

                // The cop leaves only once flag 262144 is clear and it is more than 4 ahead of the
                // player.
                if (getNotFlags(262144L) && m_distanceFromPlayerF < -4) {
                    stateTransition((short) 10);
                }
                break;

            case 10:
                if (m_stateTime >= (4 * 300)) {
                    DEBUG_COP("removing");
                    destroy();    // remove car from scene
                }
                break;

            default:
                DEBUG_COP("Unknown state");
                // Returning skips the dot-colour timer below.
                return;
        }
        // Parked states 1 and 2 do not run the dot-colour timer. Otherwise it restarts at 300
        // whenever it goes negative.
        if (m_state != 1 && m_state != 2) {
            m_dotcolorCopTime -= timeStep;
            if (m_dotcolorCopTime < 0) {
                m_dotcolorCopTime = 300;
            }
        }
    }

    private final void updateToOffset(int timeStep, int timeToTargetF) {
        TrackObject playerCar = m_playerCar;
        int distToPlayerF = distanceToPlayer();

        int playerSpeedF = playerCar.getSpeedF();
        int mySpeed = m_speedF;
        int speedDiffF = playerSpeedF - mySpeed;

        int distToTargetF = distToPlayerF + m_offsetTargetF;

        int timeTilTargetF;
        if (speedDiffF > 0) {
            timeTilTargetF = MathExt.divF(distToTargetF, speedDiffF);
        } else {
            // With no closing speed the offset is never reached. MAX_VALUE makes the behind-target
            // branch use the fixed time and makes the ahead-target branch set the braking flag.
            timeTilTargetF = Integer.MAX_VALUE; // big number
        }

        int speedTargetF;

        // Flag 1024 is cleared first, so it only survives this frame if a branch below sets it
        // again.
        unsetFlags(1024L);

        // A player who is behind and braking or boosting makes the cop target zero speed and flag
        // braking.
        if ((playerCar.getFlags(1024L) && distToPlayerF < 0) || (playerCar.isBoosting() && distToPlayerF < 0)) {
            // player is braking, cop should too then get ahead again
            speedTargetF = 0;
            setFlags(1024L);
        } else {
            if (Math.abs(distToTargetF) < 3276) {
                // cop is close to target offset, just match player speed
                speedTargetF = playerSpeedF;
            } else if (distToTargetF > 0) {
                // cop is behind the player
                if (timeTilTargetF > timeToTargetF) {
                    // will not reach offset in desired time, steady speed will bring it closer
                    speedTargetF = MathExt.divF(distToTargetF, timeToTargetF);
                    speedTargetF += playerSpeedF;
                } else {
                    // will reach offset before desired time, slow down to stay on time
                    speedTargetF = MathExt.divF(distToTargetF, timeTilTargetF);
                    speedTargetF += playerSpeedF;
                }
            } else {
                // cop is ahead of the player, slow down to get back
                speedTargetF = MathExt.divF(distToTargetF, timeToTargetF);
                speedTargetF += playerSpeedF;

                // When the cop is not closing on an offset behind it, the MAX_VALUE from above
                // also lands here and sets braking.
                if (timeTilTargetF > 98304) { // 1.5 seconds
                    setFlags(1024L);
                    DEBUG_COP("Braking because target is far behind");
                }
            }
            if (m_state != 5) {
                // Shifting by 16 floors toward negative infinity. A lateral position of -0.5 gives
                // -1 and counts as inside (-50, 0), but 0.5 gives 0 and does not.
                if ((m_playerCar.m_lateralPosF >> 16) > -50 && (m_playerCar.m_lateralPosF >> 16) < 0) {
                    m_lateralPosTimer = 300;
                    m_lateralPosTargetF = m_playerCar.m_lateralPosF + 16056;
                } else {
                    m_lateralPosTimer = 300;
                    m_lateralPosTargetF = m_playerCar.m_lateralPosF - 16056;
                }
            }
        }
        // limit speed to the top gear's speed
        speedTargetF = Math.max(Math.min(speedTargetF, getGearMaxSpeed(m_numGears - 1)), 0);
        m_targetSpeedF = speedTargetF;
    }
    /**
     * Always returns false.
     */
    public boolean initChopperTracer() {
        return false;
    }
    /**
     * Always returns false.
     */
    public boolean disableChopperTracer() {
        return false;
    }

    private final void updateToOffsetChopper(int timeStep, int timeToTargetF) {
        TrackObject playerCar = m_playerCar;
        int distToPlayerF = distanceToPlayer();

        int playerSpeedF = playerCar.getSpeedF();
        int mySpeed = m_speedF;
        int speedDiffF = playerSpeedF - mySpeed;

        int distToTargetF = distToPlayerF + m_offsetTargetF;

        int timeTilTargetF;
        if (speedDiffF > 0) {
            timeTilTargetF = MathExt.divF(distToTargetF, speedDiffF);
        } else {
            timeTilTargetF = Integer.MAX_VALUE; // big number
        }

        int speedTargetF;
        // The lateral target is read here and written back unchanged at the end, so this method
        // never steers.
        int lateralTargetF = m_lateralPosTargetF;
        unsetFlags(1024L);

        // m_soundTimer is not decremented here. The sound can only replay after the timer drops to
        // zero somewhere else, and only if the target is within -6553 to 183500.
        if (m_soundTimer <= 0) {
            m_soundTimer = 5000;

            if (distToTargetF > -6553 && distToTargetF < 183500) {
                AppEngine.getCanvas().playSound(21, true);
            }
        }

        if (playerCar.getFlags(1024L) && distToPlayerF < 0) {
            // player is braking, cop should too then get ahead again
            speedTargetF = 0;
            // Unlike updateToOffset, a boosting player does not trigger braking here.
            setFlags(1024L);
        } else if (Math.abs(distToTargetF) < 26214) {
            // cop is close to target offset, match player speed with a small nudge
            speedTargetF = playerSpeedF;
            // Within 26214 of the offset, a fixed 40960 nudge toward the target is added instead
            // of proportional correction.
            if (distToTargetF > 0) {
                speedTargetF += 40960;
            } else {
                speedTargetF -= 40960;
            }
        } else {
            if (distToTargetF > 0) {
                // cop is behind the player
                speedTargetF = MathExt.divF(distToTargetF, timeToTargetF);
                speedTargetF += playerSpeedF;
            } else {
                // cop is ahead of the player, slow down to get back
                speedTargetF = MathExt.divF(distToTargetF, timeToTargetF);
                speedTargetF += playerSpeedF;
                // Roughly half the calls snap the speed straight to 184320 while the chopper is
                // ahead of its target.
                int rand = m_scene.m_engine.rand(0, 10);
                if (rand < 5) {
                    setSpeedF(184320);
                }
                if (timeTilTargetF > 98304) { // 1.5 seconds
                    setFlags(1024L);
                }
            }
        }
        // Only the lower bound is enforced here, with no top-gear cap as in updateToOffset.
        speedTargetF = Math.max(speedTargetF, 0);
        m_targetSpeedF = speedTargetF;
        m_lateralPosTargetF = lateralTargetF;
    }
    private final void updateToOffsetBoss(int timeStep, int timeToTargetF) {
        TrackObject playerCar = m_playerCar;
        int distToPlayerF = distanceToPlayer();

        int playerSpeedF = playerCar.getSpeedF();
        int mySpeed = m_speedF;
        int speedDiffF = playerSpeedF - mySpeed;

        int distToTargetF = distToPlayerF + m_offsetTargetF;

        int timeTilTargetF;
        if (speedDiffF > 0) {
            timeTilTargetF = MathExt.divF(distToTargetF, speedDiffF);
        } else {
            timeTilTargetF = Integer.MAX_VALUE; // big number
        }

        int speedTargetF;
        int lateralTargetF = m_lateralPosTargetF;
        unsetFlags(1024L);

        // The boss has no reaction to the player braking, unlike the cop.
        if (Math.abs(distToTargetF) < 3276) {
            // boss is close to target offset, just match player speed
            speedTargetF = playerSpeedF;
        } else {
            if (distToTargetF > 0) {
                // boss is behind the player
                if (timeTilTargetF > timeToTargetF) {
                    // will not reach offset in desired time, steady speed will bring it closer
                    speedTargetF = MathExt.divF(distToTargetF, timeToTargetF);
                    speedTargetF += playerSpeedF;
                } else {
                    // will reach offset before desired time, slow down to stay on time
                    speedTargetF = MathExt.divF(distToTargetF, timeTilTargetF);
                    speedTargetF += playerSpeedF;
                }
            } else {
                // boss is ahead of the player, slow down to get back
                speedTargetF = MathExt.divF(distToTargetF, timeToTargetF);
                speedTargetF += playerSpeedF;
            }
        }

        // boss never drops below a minimum speed
        if (speedTargetF < 368640) {
            speedTargetF = 368640;
        }

        // States 5 and 7 keep the lateral target set by the caller.
        if ((m_state != 7) && (m_state != 5)) {
            if (distToPlayerF < 0 && -distToPlayerF < 557056 && speedDiffF > 81920) {
                // player is close by and clearly faster than the boss
                if (playerCar.getLateralPosF() > 0) {
                    // pick a lane depending on which side of the player the boss is
                    if (m_lateralPosF > playerCar.getLateralPosF()) {
                        lateralTargetF = m_scene.m_trackLaneWidth;
                    } else {
                        // On the player's other side only half a lane width is used, so the two
                        // picks are asymmetric.
                        lateralTargetF = -(m_scene.m_trackLaneWidth>>1);
                    }
                } else {
                    // keep the current lateral position
                    lateralTargetF = m_lateralPosF;
                }
            } else if (m_aiDecisionTime < 0) {
                // otherwise switch lanes occasionally
                AppEngine canvas = AppEngine.getCanvas();
                // Picks a target from -laneWidth up to about +laneWidth. m_aiDecisionTime is not
                // reset here.
                lateralTargetF = canvas.rand(0, m_scene.m_trackLaneWidth<<1) - m_scene.m_trackLaneWidth;
            }
        }

        m_targetSpeedF = speedTargetF;
        m_lateralPosTargetF = lateralTargetF;
    }

}
