package game;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.MathExt;
import generic.generic2d.Transform;

final class SceneGame extends Scene implements FlowConstants
{
    public static final Transform s_tempTransform = new Transform();
    /**
     * 222.0 / 14.0, about 15.86 in 16.16 fixed point.
     */
    private static final int SCALE_ROAD_HEIGHT_F = MathExt.divF(0xde0000, 0xe0000);
    private static int[][] s_tempInt4x4;
    private static final int[] BB_CONSTRUCTION_BARRIER;
    private static final int[] BB_DUMPSTER;
    public static int m_CinematicCoolDownTime;
    public static int m_playerCarSteeringIncRatioF;
    public static int m_playerCarSteeringIncCurrentF;
    private AnimPlayer m_brakeLightsAnimPlayer;
    private TrackObject[] m_carsRaceOrder;
    private int m_collisionShakeRange;
    private int m_collisionShakeTime;
    public int m_hitByTimer;
    private AnimPlayer m_minimapBlinking;
    private AnimPlayer m_nitroAirburstAnimPlayer;
    private int m_numSlopeSections;
    private TrackObject m_playerCar;
    public int m_playerCarAnimId;
    private AnimPlayer m_playerCarAnimPlayer;
    private int m_playerCarDriftingAngleCurrentF;
    private int m_playerCarFacingDirF;
    private int m_playerCarMovementDirF;
    private int m_playerCarMovementDirLastF;
    private int m_playerCarSlopeCurr;
    private int m_playerCarSteeringIncF;
    private int m_playerCarSteeringOffsetF;
    private AnimPlayer m_playerImpactSparkAnimPlayer;
    private boolean m_playerIsBoosting;
    private boolean m_playerPersonalitySpeeding;
    private AnimPlayer m_policeMarkAnimPlayer;
    private int[] m_slopeArrayDistanceF;
    private int[] m_slopeArraySlopeF;
    private int[] m_slopeDestYs;
    private int[] m_slopeSourceHeights;
    private int[] m_trackNodeSlope;
    private int m_viewPosF;
    private int[] m_cameraShakeOffset;
    private boolean isHardTurnSoundPlayed;
    private NonUniformSpline m_trackRailSpline;
    
    
    /**
     * Splits the next 14.0 units of track (917504) into sections that end at spline nodes. The
     * section distances always sum to exactly 14.0.
     */
    private void fillSlopeArray() {
        final SceneGame sceneGame = this;
        final NonUniformSpline spline = sceneGame.m_trackRailSpline;
        final int SPLINE_MAXDIST = spline.getMaxDistance();
        final int SPLINE_NODECOUNT = spline.getNodeCount();
        int currentSectionDistF = sceneGame.m_viewPosF;
        int viewNode = spline.getNodeAtDistance(sceneGame.m_playerCar.getSplineDistance());
        int viewOffsetF = 917504;
        // The first section is drawn at slope 1.0, relative to the player.
        int viewSlope = 65536;
        // Later slopes are node slope - (player slope - 1.0), so a node whose slope matches the
        // player's gives 1.0.
        final int PLAYER_CAR_SLOPE_MINUS_ONE = m_playerCarSlopeCurr - 65536;
        int numSlopeSections = 0;
        int node = viewNode + 1;
        int distanceToNextNodeF;
        // The last node has no successor, so its section runs to the end of the spline.
        if (node == SPLINE_NODECOUNT) {
            distanceToNextNodeF = SPLINE_MAXDIST - currentSectionDistF;
        }
        else {
            distanceToNextNodeF = spline.getDistanceAtNode(node) - currentSectionDistF;
            // A negative distance means the next node lies past the wrap point, so one lap length
            // is added.
            if (distanceToNextNodeF < 0) {
                distanceToNextNodeF += SPLINE_MAXDIST;
            }
        }
        final int[] slopeArrayDistanceF = sceneGame.m_slopeArrayDistanceF;
        final int[] slopeArraySlopeF = sceneGame.m_slopeArraySlopeF;
        final int[] trackNodeSlope = sceneGame.m_trackNodeSlope;
        // The arrays are written without a bounds check. They need room for every node reached
        // within 14.0 units, plus one.
        while (distanceToNextNodeF <= viewOffsetF) {
            slopeArrayDistanceF[numSlopeSections] = distanceToNextNodeF;
            slopeArraySlopeF[numSlopeSections] = viewSlope;
            ++numSlopeSections;
            viewOffsetF -= distanceToNextNodeF;
            currentSectionDistF += distanceToNextNodeF;
            // Wrapping the node index also rebases the running distance, so it stays within one
            // lap.
            if (++viewNode >= SPLINE_NODECOUNT) {
                viewNode -= SPLINE_NODECOUNT;
                currentSectionDistF -= SPLINE_MAXDIST;
            }
            node = viewNode + 1;
            if (node == SPLINE_NODECOUNT) {
                distanceToNextNodeF = SPLINE_MAXDIST - currentSectionDistF;
            }
            else {
                distanceToNextNodeF = spline.getDistanceAtNode(node) - currentSectionDistF;
                if (distanceToNextNodeF < 0) {
                    distanceToNextNodeF += SPLINE_MAXDIST;
                }
            }
            // This slope belongs to the section starting at the new node and is stored on the next
            // pass.
            viewSlope = trackNodeSlope[viewNode] - PLAYER_CAR_SLOPE_MINUS_ONE;
        }
        // The remainder of the 14.0 fills the final, partial section.
        slopeArrayDistanceF[numSlopeSections] = viewOffsetF;
        slopeArraySlopeF[numSlopeSections] = viewSlope;
        ++numSlopeSections;
        sceneGame.m_numSlopeSections = numSlopeSections;
    }
    
    /**
     * Converts section lengths to screen heights. Source heights are per section; destination Ys
     * accumulate height times slope.
     */
    private void calcSlopeHeights() {
        int finalHeightF = 0;
        int totalDistanceF = 0;
        final int NUM_SLOPE_SECTIONS = m_numSlopeSections;
        final int[] slopeArraySlopeF = m_slopeArraySlopeF;
        final int[] slopeArrayDistanceF = m_slopeArrayDistanceF;
        final int[] slopeSourceHeights = m_slopeSourceHeights;
        final int[] slopeDestYs = m_slopeDestYs;
        for (int i = 0; i < NUM_SLOPE_SECTIONS; ++i) {
            final int slope = slopeArraySlopeF[i];
            totalDistanceF += slopeArrayDistanceF[i];
            final int unscaledHeightF = MathExt.mulF(slopeArrayDistanceF[i], SCALE_ROAD_HEIGHT_F);
            // Adding 32768 before the shift rounds to the nearest integer. A 1.0 section gives
            // about 15.86, stored as 16.
            slopeSourceHeights[i] = (unscaledHeightF + 32768 >> 16);
            finalHeightF += MathExt.mulF(unscaledHeightF, slope);
            slopeDestYs[i] = (finalHeightF + 32768 >> 16);
        }
    }
    
    private void updateAnims(final int timestep) {
        // The car animation stops once the race is finished and the car has stopped. Otherwise it
        // runs only while moving forward or animating a collision.
        if ((!this.m_playerCar.hasFinishedRace() || this.m_playerCar.getSpeedF() != 0) && (this.m_playerCar.isAnimatingCollision() || this.m_playerCar.getSpeedF() > 0)) {
            this.m_playerCarAnimPlayer.updateAnim(timestep);
            // An anim ID of -1 means no brake-light animation is set.
            if (this.m_brakeLightsAnimPlayer.getAnimID() != -1) {
                this.m_brakeLightsAnimPlayer.updateAnim(timestep);
            }
        }
        if (this.m_playerImpactSparkAnimPlayer.isAnimating()) {
            this.m_playerImpactSparkAnimPlayer.updateAnim(timestep);
        }
        if (this.m_nitroAirburstAnimPlayer.isAnimating()) {
            this.m_nitroAirburstAnimPlayer.updateAnim(timestep);
        }
    }
    
    private void updatePoliceMark(final int timeStep) {
        if (this.m_policeMarkAnimPlayer.isAnimating()) {
            this.m_policeMarkAnimPlayer.updateAnim(timeStep);
        }
    }
    
    private void updateMinimapBlinking(final int timeStep) {
        if (this.m_minimapBlinking.isAnimating()) {
            this.m_minimapBlinking.updateAnim(timeStep);
        }
    }
    
    private int[] getObstacleBoundingRect(final int objectType) {
        // A new array is filled on each call, so callers can modify the result without touching
        // the static box tables.
        final int[] bb = new int[4];
        // Types 30 and 31 use the construction-barrier box; every other type falls back to the
        // dumpster box.
        switch (objectType) {
            case 30:
            case 31: {
                bb[0] = SceneGame.BB_CONSTRUCTION_BARRIER[0];
                bb[1] = SceneGame.BB_CONSTRUCTION_BARRIER[1];
                bb[2] = SceneGame.BB_CONSTRUCTION_BARRIER[2];
                bb[3] = SceneGame.BB_CONSTRUCTION_BARRIER[3];
                break;
            }
            default: {
                bb[0] = SceneGame.BB_DUMPSTER[0];
                bb[1] = SceneGame.BB_DUMPSTER[1];
                bb[2] = SceneGame.BB_DUMPSTER[2];
                bb[3] = SceneGame.BB_DUMPSTER[3];
                break;
            }
        }
        return bb;
    }
    
    int[] getObjectLocalBB(final TrackObject object) {
        int[] bb = null;
        if (object.getFlags(1L)) {
            bb = m_engine.getCarBoundingRect(object.getAppearance());
        }
        else {
            bb = getObstacleBoundingRect(object.getObjectType());
        }
        return bb;
    }
    
    /**
     * Builds a four-corner collision polygon: the local box is rotated by the object's own yaw,
     * re-boxed to its axis-aligned bounds, then placed at the world position and rotated by the
     * orientation yaw.
     */
    private void calculateObjectCollisonBB(final TrackObject object, final TrackCollisionPolygon poly) {
        final int carYawF = MathExt.getVectorYawRadF(object.getOrientationXF(), object.getOrientationYF(), object.getOrientationZF());
        final int[] bb = getObjectLocalBB(object);
        // Shared static scratch rows, overwritten on every call, so this method must not be
        // re-entered while a previous call is still using them.
        final int[][] verts = SceneGame.s_tempInt4x4;
        // Corners are (x, y, z, w) with y = 0 and w = 1.0; bb holds minX, minZ, maxX, maxZ.
        verts[0][0] = bb[0];
        verts[0][1] = 0;
        verts[0][2] = bb[3];
        verts[0][3] = 65536;
        verts[1][0] = bb[2];
        verts[1][1] = 0;
        verts[1][2] = bb[3];
        verts[1][3] = 65536;
        verts[2][0] = bb[2];
        verts[2][1] = 0;
        verts[2][2] = bb[1];
        verts[2][3] = 65536;
        verts[3][0] = bb[0];
        verts[3][1] = 0;
        verts[3][2] = bb[1];
        verts[3][3] = 65536;
        int yawF;
        if (object == this.m_playerCar) {
            yawF = this.m_playerCarSteeringOffsetF + object.getCollisionYawF();
        }
        else {
            yawF = object.facingRotation() + object.getCollisionYawF();
            // Objects with flag 16 have their object yaw, given in degrees, removed from the
            // radian yaw.
            if (object.getFlags(16L)) {
                yawF -= MathExt.degreesToRadiansF(object.getObjectYaw());
            }
        }
        int scale = 65536;
        // Beyond about 0.1 rad of yaw the box is narrowed along x to about 0.85, which keeps the
        // re-boxed bounds from growing wide.
        if (Math.abs(yawF) > 6553) {
            scale = 55705;
        }
        final Transform tempTrans = SceneGame.s_tempTransform;
        tempTrans.setIdentity();
        AppEngine.postScalex(tempTrans, scale, 65536, 65536);
        // The rotation call takes degrees, so the radian yaw is converted first.
        AppEngine.postRotatex(tempTrans, MathExt.radiansToDegreesF(yawF), 0, 65536, 0);
        for (byte i = 0; i < 4; ++i) {
            AppEngine.transformx(tempTrans, verts[i]);
        }
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (int i = 0; i < 4; ++i) {
            if (verts[i][0] < minX) {
                minX = verts[i][0];
            }
            if (verts[i][0] > maxX) {
                maxX = verts[i][0];
            }
            if (verts[i][2] < minZ) {
                minZ = verts[i][2];
            }
            if (verts[i][2] > maxZ) {
                maxZ = verts[i][2];
            }
        }
        // The rotated corners are replaced by their axis-aligned bounds, in the same corner order
        // as the input.
        verts[0][0] = minX;
        verts[0][1] = 0;
        verts[0][2] = maxZ;
        verts[0][3] = 65536;
        verts[1][0] = maxX;
        verts[1][1] = 0;
        verts[1][2] = maxZ;
        verts[1][3] = 65536;
        verts[2][0] = maxX;
        verts[2][1] = 0;
        verts[2][2] = minZ;
        verts[2][3] = 65536;
        verts[3][0] = minX;
        verts[3][1] = 0;
        verts[3][2] = minZ;
        verts[3][3] = 65536;
        tempTrans.setIdentity();
        AppEngine.postTranslatex(tempTrans, object.getWorldXF(), 0, object.getWorldZF());
        AppEngine.postRotatex(tempTrans, MathExt.radiansToDegreesF(carYawF), 0, 65536, 0);
        for (byte i = 0; i < 4; ++i) {
            AppEngine.transformx(tempTrans, verts[i]);
            poly.set(i, verts[i]);
        }
    }
    
    /**
     * A shake already running is not restarted. The factor is clamped to 0..1.0, and the range is
     * about 0.15 of it.
     */
    public final void startCollisionShake(final int factorF) {
        if (this.m_collisionShakeTime > 0) {
            return;
        }
        final int min = Math.min(65536, Math.max(0, factorF));
        // 32768 is 0.5 in 16.16. It decreases by timeStep * 64 per update, so it lasts 512
        // timeStep units.
        this.m_collisionShakeTime = 32768;
        this.m_collisionShakeRange = MathExt.mulF(9830, min);
    }
    
    private final void updateCollisionShake(final int timeStep) {
        final int timeStepSecsF = timeStep << 6;
        if (this.m_collisionShakeTime > 0) {
            this.m_collisionShakeTime -= timeStepSecsF;
            // Clamping to 0 makes the last update use interp 0, which sets every offset to rand(0,
            // 0) and leaves no shake behind.
            this.m_collisionShakeTime = Math.max(0, this.m_collisionShakeTime);
            final int interp = MathExt.smoothstepF(0, 32768, this.m_collisionShakeTime);
            MathExt.mulF(interp, this.m_collisionShakeRange);
            for (int i = 0; i < 3; ++i) {
                // At full strength, interp 65536 >> 14 gives offsets in -4..4.
                this.m_cameraShakeOffset[i] = this.m_engine.rand(-interp >> 14, interp >> 14);
            }
        }
    }
    
    private final void DEBUG_RENDER2D(final String s) {
    }
    
    public void callFunction(final int command, final CinematicsManager cm) {
        final int input;
        int param;
        final int text;
        int face;
        int slot;
        int side;
        switch (command) {
            case 3: {
                // All six parameters are read before the mode switch, so the command stream stays
                // aligned even for an unknown mode.
                text = cm.getNextParam16();
                face = cm.getNextParam8();
                slot = cm.getNextParam8();
                side = cm.getNextParam8();
                input = cm.getNextParam8();
                param = cm.getNextParam32();
                // Modes 0 and 1 use the key variant, modes 2 and 3 use param as the time, and mode
                // 4 uses the key-none variant.
                switch (input) {
                    case 0: {
                        m_engine.setDialogueByKey(text, face, slot, side, -1, 135200, false);
                        break;
                    }
                    case 1: {
                        m_engine.setDialogueByKey(text, face, slot, side, -1, 135200, true);
                        break;
                    }
                    case 2: {
                        m_engine.setDialogueByTime(text, face, slot, side, -1, param, false);
                        break;
                    }
                    case 3: {
                        m_engine.setDialogueByTime(text, face, slot, side, -1, param, true);
                        break;
                    }
                    case 4: {
                        m_engine.setDialogueByKeyNone(text, face, slot, side, -1, 135200, true);
                        break;
                    }
                }
                break;
            }
            case 4: {
                slot = cm.getNextParam8();
                this.m_engine.switchDialogueState(slot, 5);
                break;
            }
        }
    }
    
    public int getValue(final int prop) {
        return 0;
    }
    
    public void setValue(final int prop, final int value) {
    }
    
    private void updateCarMovement(final int timeStep) {
        this.updateCarMovement(timeStep, true);
    }
    
    private void updateCarMovement(final int timeStep, final boolean updatePlayerSteering) {
        final int splitCarRacePos = this.m_playerCar.getRacePos();
        if (!this.isItSceneGameCinematic()) {
            if (updatePlayerSteering) {
                this.updatePlayerCar(timeStep);
            }
            if (SceneGame.m_CinematicCoolDownTime > 0) {
                SceneGame.m_CinematicCoolDownTime -= timeStep;
                // Any steering input ends the cinematic cooldown at once.
                if (this.isSteering(1) || this.isSteering(2)) {
                    SceneGame.m_CinematicCoolDownTime = 0;
                }
            }
        }
        if (this.m_hitByTimer > 0) {
            this.m_hitByTimer -= timeStep;
        }
        this.updateTrackObjects(timeStep);
        this.sortCarsTrackOrder();
        // Race order is only re-sorted until the player finishes, which freezes the finishing
        // order.
        if (this.m_carsRaceOrder != null && !this.m_playerCar.hasFinishedRace()) {
            this.sortCarsRaceOrder();
        }
        this.updateCollisionsAndProximity();
    }
    
    private void updatePlayerCar(final int timeStep) {
        final TrackObject playerCar = this.m_playerCar;
        this.updatePlayerCarSteering(timeStep);
        this.updatePlayerCarLateralPos(timeStep);
        this.updateSlipstreaming(timeStep);
        this.updateBoost(timeStep);
        this.updatePlayerCarSkidEffects(timeStep);
        this.updateSteeringPower(timeStep);
        final int speedF = playerCar.getSpeedF();
        if (speedF > playerCar.getBestSpeedF()) {
            playerCar.setBestSpeedF(speedF);
        }
        if (this.m_flowManager.getCurrentState() == 32 && speedF == 0 && !playerCar.getFlags(1024L)) {
            this.m_engine.playSound(7, true);
        }
        // Speeding turns on above 9.0 when not boosting and turns off only below 1.0. The gap
        // prevents flickering between the two states.
        if (speedF > 589824 && !this.m_playerPersonalitySpeeding && !this.m_playerIsBoosting) {
            this.m_playerPersonalitySpeeding = true;
        }
        else if (this.m_playerPersonalitySpeeding && speedF < 65536) {
            this.m_playerPersonalitySpeeding = false;
        }
    }
    
    private void updatePlayerCarRotationAndPosition(int timeStep) {
        final int timeStepSecsF = timeStep << 6;
        final TrackObject playerCar = this.m_playerCar;
        final int thisDir = MathExt.getVectorYawRadF(playerCar.getOrientationXF(), 0, playerCar.getOrientationZF());
        this.m_playerCarMovementDirLastF = this.m_playerCarMovementDirF;
        this.m_playerCarMovementDirF = MathExt.normaliseAngleRadiansF(thisDir);
        final int steeringOffsetF;
        final int targetAngleF = steeringOffsetF = this.m_playerCarSteeringOffsetF;
        final int targetAngleDeltaF = targetAngleF - this.m_playerCarDriftingAngleCurrentF;
        int driftRotSpeedF;
        if (this.m_playerCarDriftingAngleCurrentF != 0) {
            // The drift angle moves toward the steering offset at 80 per timeStep unit while
            // drifting and 200 when not. For a step of 16, that is 3200 at the faster rate.
            driftRotSpeedF = 80;
        }
        else {
            driftRotSpeedF = 200;
        }
        if (targetAngleDeltaF < 0) {
            driftRotSpeedF = -driftRotSpeedF;
        }
        int driftAngleDeltaF = MathExt.mulF(driftRotSpeedF, timeStep << 16);
        // The step is clamped to the remaining delta so the drift angle never overshoots its
        // target.
        if ((driftRotSpeedF > 0 && driftAngleDeltaF > targetAngleDeltaF) || (driftRotSpeedF < 0 && driftAngleDeltaF < targetAngleDeltaF)) {
            driftAngleDeltaF = targetAngleDeltaF;
        }
        this.m_playerCarDriftingAngleCurrentF += driftAngleDeltaF;
        final int relativeYawRadF = this.m_playerCarDriftingAngleCurrentF + playerCar.getCollisionYawF();
        final int destYawRadF = this.m_playerCarMovementDirF;
        this.m_playerCarFacingDirF = MathExt.normaliseAngleRadiansF(destYawRadF + relativeYawRadF);
        final int splineRelativeAngle = MathExt.normaliseAngleRadiansF(this.m_playerCarMovementDirF - this.m_playerCarFacingDirF);
        this.m_playerCarAnimId = this.getAnimIDIndexFromAngle(splineRelativeAngle);
        if (this.isSteering(1)) {
            // The turn sound plays only while the flag is clear.
            if (!this.isHardTurnSoundPlayed) {
                this.m_engine.playSound(7);
            }
            this.isHardTurnSoundPlayed = true;
        }
        else if (this.isSteering(2)) {
            if (!this.isHardTurnSoundPlayed) {
                this.m_engine.playSound(7);
            }
            this.isHardTurnSoundPlayed = true;
        }
    }
    
    private void updatePlayerCarSteeringInc(final int timeStep) {
        if (!this.isSteering(1) && !this.isSteering(2)) {
            // Releasing both steering directions resets the ramp.
            SceneGame.m_playerCarSteeringIncRatioF = 0;
        }
        else {
            final int timeStepSecsF = timeStep << 6;
            int SteeringIncF = MathExt.mulF(58982, this.m_playerCarSteeringIncF);
            SteeringIncF = MathExt.mulF(SteeringIncF, timeStepSecsF);
            SceneGame.m_playerCarSteeringIncRatioF += SteeringIncF;
            // Steering starts at half the base increment and ramps up by 0.9 of the base per
            // second step. It is capped at twice the base, so a base of 65536 runs from 32768 to
            // 131072.
            SceneGame.m_playerCarSteeringIncCurrentF = (this.m_playerCarSteeringIncF >> 1) + SceneGame.m_playerCarSteeringIncRatioF;
            if (SceneGame.m_playerCarSteeringIncCurrentF > this.m_playerCarSteeringIncF << 1) {
                SceneGame.m_playerCarSteeringIncCurrentF = this.m_playerCarSteeringIncF << 1;
            }
        }
    }//end method updatePlayerCarSteeringInc
}//end class SceneGame
