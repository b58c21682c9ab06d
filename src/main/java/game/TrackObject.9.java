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
import generic.AnimationManager;
import generic.MathExt;
import generic.engine2d.Node2D;

public final class TrackObject implements AnimConstants, ColourConstants, IStringConstants, ResourceConstants, SoundEventConstants, GlobalConstants, CarConstants, ObjectConstants, TrackConstants, TrackSectionConstants, SplineConstants, EventConstants {

    private int m_carDamage;
    private int m_carHealthMax;
    private int m_healthFlashTime;
    private SceneGame m_scene;
    public int m_objectType;
    private int m_lateralPosF;
    private int m_direction;
    private int m_speedF;

    private int m_bashCooldown;
    private NonUniformSpline m_spline;
    private int m_splineTrackingID;
    private int[] m_worldPos3F;
    private int[] m_worldOrientation3F;
    private int m_collisionTimeF;
    private int m_collisionRollF;
    private int m_collisionYawF;
    private int m_collisionPitchF;
    private TrackObject m_playerCar;
    private int m_playerHitTimer;

    private int m_dotcolorCopTime;

    private int m_prevPosF;
    private int m_prevLatPosF;
    private int m_collisionStopTime;
    private int m_crashBrakeForceF;
    private int m_aiTime;
    private int m_aiDelay;
    public int m_targetSpeedF;
    private int m_brakingForceInit;
    private int m_brakingForceInc;
    public short m_state;

    private static final int s_tempInt4_1[] = new int[4];
    private static final int s_tempInt4_2[] = new int[4];

    private Node2D m_node2D = new Node2D();
    private int m_prevEndPosF;

    private final void startRecentering() {
        int rotationF = m_collisionYawF % 411775;
        if (rotationF < 0) {
            int i;
            i = rotationF + 411775;
        }
        DEBUG_COLLISION("Starting to recenter");
        setFlags(524288);
        m_collisionTimeF = 0;
    }

    private final void updateRecentering(int timeStep) {
        // Scales the step by 64 to get the fixed-point step used below, e.g. 20 becomes 1280.
        int timeStepSecsF = timeStep << 6;
        boolean yawRecentered = false;
        // While the dramatic-crash flag (0x20000) is set, recentering does nothing and the yaw is
        // left as it is.
        if (!getFlags(131072)) {
            if (m_collisionYawF != 0) {
                int newLatPos;
                int targetRotF;
                int rotDir;
                // Wrap yaw into [0, 411775) so the half-turn test below sees one range. Java's %
                // keeps the sign of the dividend, hence the fix-up for negatives.
                m_collisionYawF %= 411775;
                if (m_collisionYawF < 0) {
                    m_collisionYawF = 411775 + m_collisionYawF;
                }
                // Past the half-way value 205887, turn forward to 411775; otherwise turn back to
                // 0. Either way yaw takes the shorter way round.
                if (m_collisionYawF > 205887) {
                    targetRotF = 411775;
                    rotDir = 1;
                } else {
                    targetRotF = 0;
                    rotDir = -1;
                }

                // The turn rate scales with speed. Example: speed 65536 gives 8192, then 51471 per
                // unit, so a step of 1024 turns about 804.
                int speedFact = MathExt.mulF(m_speedF, 8192);
                speedFact = MathExt.mulF(411775, speedFact);
                int yawRate = MathExt.mulF(speedFact, timeStepSecsF);
                yawRate *= rotDir;
                m_collisionYawF += yawRate;

                // The car keeps sliding sideways only while yaw is still in the half it started
                // from. That is (0, 205888) when turning down and (205887, 411775) when turning
                // up.
                if (rotDir == -1 && Math.abs(m_collisionYawF - 102944) < 102944 || rotDir == 1 && Math.abs(m_collisionYawF - 308831) < 102944) {
                    newLatPos = MathExt.mulF(m_speedF, 8192);
                    newLatPos = MathExt.mulF(196608, newLatPos);
                    newLatPos = MathExt.mulF(newLatPos, timeStepSecsF);
                    newLatPos *= rotDir;
                    // Cars with direction 1 run the spline backwards, so their sideways slide is
                    // mirrored.
                    if (m_direction == 1) {
                        newLatPos *= -1;
                    }
                    m_lateralPosF += newLatPos;
                }

                // Reaching or overshooting the target counts as done. Yaw then snaps to 0 so the
                // overshoot never shows.
                if (rotDir == 1 && m_collisionYawF >= targetRotF || rotDir == -1 && m_collisionYawF <= targetRotF) {
                    yawRecentered = true;
                }
            } else {
                yawRecentered = true;
            }

            if (yawRecentered) {
                DEBUG_COLLISION("resetting");
                m_collisionYawF = 0;
                // 786432 is 0xC0000, which clears both the canned-collision and the recentering
                // flags.
                unsetFlags(786432);
            }
        }
    }

    public boolean canCollide() {
        // 0x420000 includes the dramatic-crash flag. A flag-16 object is out only while it is also
        // in a canned collision.
        return !getFlags(0x420000) && m_objectType != -1 && m_objectType != 17 && m_objectType != 22 && m_state != 10 && (!getFlags(16) || !getFlags(0x40000));
    }

    public void startDramaticCrash(int bumpAnim) {
        m_collisionPitchF = 0;
        m_collisionYawF = 0;
        m_collisionRollF = 0;
        // This flag stops canCollide and updateRecentering until it is cleared.
        setFlags(0x20000);
        m_scene.m_engine.vibrate(250);
        playBumpAnim(bumpAnim, 1);
        if (this == m_scene.getPlayerCar()) {
            m_scene.setCustomMessageText(252);
        }

        // The braking force spreads the current speed over the value in CANIMS[bumpAnim][0].
        m_crashBrakeForceF = MathExt.divF(m_speedF, CANIMS[bumpAnim][0]);

        System.out.println(" m_crashBrakeForceF : " + m_crashBrakeForceF);
    }

    public final void onCollision(TrackObject other) {

        // Any contact with the player (type 0) restarts this timer, whatever this object's own
        // type.
        if (other.getObjectType() == 0) {
            m_playerHitTimer = 1500;
        }

        switch (m_objectType) {
            case 0:
                if (m_scene.isSlipstreamBoosting()) {
                    m_scene.stopSlipstreaming();
                }

                if (other.getObjectType() == 30) {
                    other.setFlags(0x20000000);
                    m_scene.processTrackEvent(3);

                } else if (other.getObjectType() == 31) {
                    other.setFlags(0x20000000);
                    // One hit takes a quarter of the player's maximum health, e.g. a maximum of 8
                    // costs 2.
                    addDamage(m_playerCar.m_carHealthMax >> 2);

                } else if (other.getFlags(16)) {
                    other.setFlags(0x20000000);
                    m_scene.processTrackEvent(2, other.getObjectType());

                }
                break;
            case 3:
                m_aiDelay = 2000;
                break;
            case 32:

                // A pending 0x1000000 is used up first. For type 32 that skips the player check on
                // this call; for type 4 below it does not.
                if (getFlags(0x1000000)) {
                    unsetFlags(0x1000000);
                    m_aiTime = 500;
                } else if (other.isPlayerCar()) {
                    // The 0x20000000 guard keeps a repeat contact from entering the state again.
                    if (getNotFlags(0x20000000)) {
                        stateTransition((short) 24);
                    }

                }

                break;
            case 4:

                if (getFlags(0x1000000)) {
                    unsetFlags(0x1000000);
                    m_aiTime = 500;
                }
                if (other.isPlayerCar()) {
                    if (getNotFlags(0x20000000)) {
                        stateTransition((short) 4);
                    }

                }
                break;

            case 10:
            case 7:
            case 8:
            case 9:
                // Types 7 to 10 stop completely. Braking starts at 0xa0000 and rises by 0x80000.
                m_targetSpeedF = 0;
                m_brakingForceInit = 0xa0000;
                m_brakingForceInc = 0x80000;
                setFlags(0x400);

                stateTransition((short) 9);
                break;
        }
    }

    public void hitObstacle(int side) {
        playBumpAnim(10, side);
    }

    
    private final void updateCollision(int timeStep) {
        int timeStepSecsF = timeStep << 6;

        m_bashCooldown -= timeStep;
        // The cooldown is floored at 0. The hit timer below is only read as > 0, so it may go
        // negative.
        if (m_bashCooldown < 0) {
            m_bashCooldown = 0;
        }
        if (m_playerHitTimer > 0) {
            m_playerHitTimer -= timeStep;
        }

        m_collisionTimeF += timeStepSecsF;

        boolean car = getFlags(1);
        if (car) {
            // A canned collision hands over to recentering once speed goes below zero while
            // m_collisionStopTime is -1.
            if (getFlags(0x40000) && (getSpeedF() < 0 && m_collisionStopTime == -1)) {
                unsetFlags(0x40000);
                setFlags(0x80000);
            }
        }

        if (getNotFlags(0x40000) && car) {
            updateRollCorrect(timeStep);
        }

        // Recentering takes priority. Canned and recentering do not run in the same step.
        if (getFlags(0x80000)) {
            updateRecentering(timeStep);
        } else if (getFlags(0x40000)) {
            updateCannedCollision(timeStepSecsF);
        }
    }

    private final void updateRollCorrect(int timeStep) {
        int timeStepSecsF = timeStep << 6;

        if (m_collisionRollF != 0) {
            if (m_collisionRollF < 0) {
                // Roll moves back toward 0 at 65536 per 65536 of step, clamped so it never crosses
                // 0.
                m_collisionRollF += MathExt.mulF(65536, timeStepSecsF);

                if (m_collisionRollF > 0) {
                    m_collisionRollF = 0;
                }
            } else if (m_collisionRollF > 0) {
                m_collisionRollF -= MathExt.mulF(65536, timeStepSecsF);
                if (m_collisionRollF < 0) {
                    m_collisionRollF = 0;
                }
            }
        }
    }

    
    public final NonUniformSpline getSpline() {
        return m_spline;
    }

    private final void updateSpline(int timeStep) {

        int timeStepSecsF = timeStep << 6;

        final int trackingId = m_splineTrackingID;
        final NonUniformSpline spline = m_spline;
        final int maxDistance = spline.getMaxDistance();
        
        // Position and lateral position are saved before moving, as the values from the previous
        // step.
        m_prevPosF = getSplineDistance();
        m_prevLatPosF = getLateralPosF();

        // our current speed is also changed by tracked lateral motion
        // and corner severity
        int speedF = getCornerSpeedF();
        if (isPlayerCar() && isBoosting()) {
            // The boosting player gets 91750/65536, about 1.4; everything else gets about 1.1.
            speedF = MathExt.mulF(speedF, 91750);
        } else {
            speedF = MathExt.mulF(speedF, 72089);
        }

        int carDistanceF = MathExt.mulF(timeStepSecsF, speedF);
        if (isPlayerCar() && m_scene.m_playerCarMovingAngleF != 0) {

            // Steering shortens the advance by (max - angle/16) / max. Example: max 65536 and
            // angle 262144 give 48/64.
            int angleF = MathExt.divF(m_scene.m_playerCarSteeringMaxF - (m_scene.m_playerCarMovingAngleF >> 4), m_scene.m_playerCarSteeringMaxF);
            carDistanceF = MathExt.mulF(angleF, carDistanceF);
        }

        if (getDirection() == 1) {
            carDistanceF = -carDistanceF;
        }
        if ((m_scene.getTrackFlags() & 2) != 0) {

            // With track flag 2, the move is clipped to [0, maxDistance] so the car stops at
            // either end.
            if (m_prevPosF + carDistanceF > maxDistance) {
                carDistanceF = maxDistance - m_prevPosF;
            } else if (m_prevPosF + carDistanceF < 0) {
                carDistanceF = 0 - m_prevPosF;
            }

        }

        spline.updateTracking(trackingId, carDistanceF);
        // The world position must follow each tracking change, or rendering lags the spline by a
        // step.
        updateWorldPos();
    }

    
    public final void updateWorldPos() {
        final NonUniformSpline spline = getSpline();
        final int trackingId = m_splineTrackingID;

        final int[] trackRailCarPosition3F = spline.getTrackingPosition(trackingId);
        final int[] trackRailCarDirection3F = spline.getTrackingTangent(trackingId);

        // get a unit vector pointing right of the track
        final int[] carDir2D = s_tempInt4_1;
        // Only x and z are used, so the right-hand normal stays flat even on slopes.
        carDir2D[0] = trackRailCarDirection3F[0];
        carDir2D[1] = trackRailCarDirection3F[2];
        MathExt.normalise2(carDir2D);
        final int[] carDirNormal2D = s_tempInt4_2;
        MathExt.getLineNormal2DCW(carDir2D, carDirNormal2D);

        final int[] newCarPos3F = m_worldPos3F;
        int newZ;
        int newX;

        {
            // offset the track position by the lateral position
            int newY = trackRailCarPosition3F[1];
            int lateralPosF = getLateralPosF();

            if (lateralPosF != 0) {
                newX = trackRailCarPosition3F[0] + MathExt.mulF(carDirNormal2D[0], lateralPosF);
                newZ = trackRailCarPosition3F[2] + MathExt.mulF(carDirNormal2D[1], lateralPosF);
            } else {
                newX = trackRailCarPosition3F[0];
                newZ = trackRailCarPosition3F[2];
            }

            newCarPos3F[0] = newX;
            newCarPos3F[1] = getHeightPosF() + newY;
            newCarPos3F[2] = newZ;
        }

        // reset our orientation to the track orientation
        final int[] basis = m_worldOrientation3F;
        basis[0] = trackRailCarDirection3F[0];
        basis[1] = trackRailCarDirection3F[1];
        basis[2] = trackRailCarDirection3F[2];
    }

    public final int getCopDotTime() {
        return m_dotcolorCopTime;
    }

    public final void updateMiniMapNodes() {
        NonUniformSpline spline = getSpline();
        int trackingId = m_splineTrackingID;

        int[] trackRailCarPosition3F = spline.getTrackingPosition(trackingId);

        // The cop dot switches colour around m_dotcolorCopTime 150.
        final int DOTCOLOR_COP = m_dotcolorCopTime < 150 ? 0x06AED2 : 0xFF0000;

        Node2D node = m_node2D;

        if (m_objectType == 4 || m_objectType == 1 || m_objectType == 3) {
            node.setRenderingEnable(true);
            node.setColor(m_objectType == 4 ? DOTCOLOR_COP : 0xFF0000);
            node.setTranslationx(trackRailCarPosition3F[0], trackRailCarPosition3F[2]);
        } else if (m_objectType == 0) {
            // The player node is hidden but still moved, so its position stays current.
            node.setRenderingEnable(false);
            node.setTranslationx(trackRailCarPosition3F[0], trackRailCarPosition3F[2]);

        } else if (m_objectType == 17 || m_objectType == 18) {
            node.setTranslationx(trackRailCarPosition3F[0], trackRailCarPosition3F[2]);

            node.setRenderingEnable(true);
            node.setColor(0x0FF904);

        } else if( m_objectType == 32)
        {
            node.setRenderingEnable(true);
            node.setColor(0x00FF00);
            node.setTranslationx(trackRailCarPosition3F[0], trackRailCarPosition3F[2]);
        }
        else
        {
            node.setRenderingEnable(false);
        }
        
    }

    
    public int getSplineDistanceTo(TrackObject otherCar) {
        return m_spline.getTrackingRelativeDistance(m_splineTrackingID, otherCar.m_splineTrackingID);
    }

    
    public final int getSplineNode() {
        return m_spline.getTrackingNode(m_splineTrackingID);
    }

    
    public final int getSplineNodeFlags() {
        return m_spline.getNodeFlags(getSplineNode());
    }

    
    public final int getSplineSection() {
        return m_spline.getSectionAtNode(getSplineNode());
    }

    
    public final int getSplineCurvature() {
        final int carCurrentNode = m_spline.getTrackingNode(m_splineTrackingID);
        return m_spline.getNodeCornerRating(carCurrentNode);
    }

    
    public final int getSplineDistance() {
        return m_spline.getTrackingDistance(m_splineTrackingID);
    }

    
    public final void setSplineDistance(int distanceF) {
        m_spline.setTrackingDistance(m_splineTrackingID, distanceF);
        // Reads back the distance the spline now holds rather than storing distanceF.
        m_prevEndPosF = getSplineDistance();
    }

    public static boolean isOppositeDirection(TrackObject car1, TrackObject car2) {
        return car1.m_direction != car2.m_direction;
    }

    /**
     * Render car health meter as a vertical bar of points.
     */
    public final void renderHealthMeterOld(SDKGraphics g, int x, int y) {
        int POINT_COUNT = m_carHealthMax;
        // Each health point takes 2 pixels plus the border, e.g. 5 points give a 13-pixel bar.
        int BAR_HEIGHT = (POINT_COUNT * 2) + 2 + 1;
        int INSIDE_HEIGHT = (POINT_COUNT * 2) + 1;

        int barX = x - 5;
        int barY = y - BAR_HEIGHT;
        //car
        AnimationManager.drawAnimFrame(g, 0x1C5, 0, x - 1, y + 5);

        g.setColor(0xC50000);
        g.fillRect(barX, barY, 10, BAR_HEIGHT);
        g.setColor(0x0);
        g.fillRect(barX + 1, barY + 2, 8, INSIDE_HEIGHT);
        int currentPoints = m_carDamage;
        // While flashing, the most recent point of damage is drawn as the flashing point instead
        // of as damage.
        if (m_healthFlashTime > 0) {
            --currentPoints;
        }
        int pY = (barY + 3);
        // draw player's health meter
        for (int i = 0; i < POINT_COUNT; ++i) {
            if (i >= currentPoints) {
                if (m_healthFlashTime > 0 && i == currentPoints) {
                    g.setColor(m_healthFlashTime < 150 ? 0xFFFFFF : 0x550000);
                } else {
                    g.setColor(0x00EE00);
                }
            } else {
                g.setColor(0x550000);
            }
            g.fillRect(barX + 2, pY, 6, 1);

            pY += 2;
        }

    }

    public void renderHealthMeter(com.ea.sdk.SDKGraphics g, int carx, int cary) {


        // A maximum of zero would divide by zero below.
        if (m_carHealthMax == 0) {
            return;
        }

       
        // Remaining health scales to 24 pixels, e.g. max 10 and damage 4 give 14. The minimum of 1
        // keeps a sliver even at or past full damage.
        int FILL_WIDTH = ((m_carHealthMax - m_carDamage) * 24) / m_carHealthMax;
        if( FILL_WIDTH <=0) FILL_WIDTH = 1;

        AnimationManager.setColor(g, 0x20);
        g.fillRect(carx - 1 - 12, cary, 25 + 1, 4);
        AnimationManager.setColor(g, 0);
        g.fillRect(carx + 1 - 13, cary + 1, 24, 2);

        if (isPlayerCar()) {
            AnimationManager.setColor(g, 0x23);
        } else {
            AnimationManager.setColor(g, 5);
        }
        g.fillRect(carx + 1 - 13, cary + 1, FILL_WIDTH, 2);

    }
}
