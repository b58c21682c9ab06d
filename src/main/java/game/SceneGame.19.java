package game;

import com.ea.sdk.SDKGraphics;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;
import generic.TextManager;

/**
 * Race scene. It draws the track's cars and static objects in depth order and steps the race flow
 * states.
 */
final class SceneGame extends Scene implements FlowConstants {
    private static int TRACK_VIEWPORT_HEIGHT;
    private static int VIEWPORT_LEFT;
    private static int VIEWPORT_TOP;
    private static int VIEWPORT_WIDTH;

    public static int m_upgradesToShow;
    public static int m_upgradesToShowIndex1;

    public static int m_eventType;

    /**
     * Star count held before the race; state 39 compares it with getEventStars() so only the star
     * thresholds crossed in this race unlock rewards.
     */
    public static int m_starsBeforeRace;

    /**
     * 33 entries, 11 angle frames of 3 boost variants each. Groups 0 and 1 are identical, and so
     * are groups 9 and 10, so the drift frames 0 and 10 reuse the outermost steering frames. The
     * other car tables below follow the same layout.
     */
    private static final short CAR_NITRO_SHO_ANIM_IDS[] = {
        283, 290, 297, 283, 290, 297, 262, 269, 276, 241, 248, 255, 220, 227, 234, 410, 417, 424, 304, 311, 318, 325, 332,
        339, 346, 353, 360, 367, 374, 381, 367, 374, 381,
    };
    private static final short CAR_NITRO_MURCIELAGO_ANIM_IDS[] = {
        284, 291, 298, 284, 291, 298, 263, 270, 277, 242, 249, 256, 221, 228, 235, 411, 418, 425, 305, 312, 319, 326, 333,
        340, 347, 354, 361, 368, 375, 382, 368, 375, 382,
    };
    private static final short CAR_NITRO_NISSAN_ANIM_IDS[] = {
        286, 293, 300, 286, 293, 300, 265, 272, 279, 244, 251, 258, 223, 230, 237, 413, 420, 427, 307, 314, 321, 328, 335,
        342, 349, 356, 363, 370, 377, 384, 370, 377, 384,
    };
    private static final short CAR_NITRO_SHELBY_ANIM_IDS[] = {
        285, 292, 299, 285, 292, 299, 264, 271, 278, 243, 250, 257, 222, 229, 236, 412, 419, 426, 306, 313, 320, 327, 334,
        341, 348, 355, 362, 369, 376, 383, 369, 376, 383,
    };
    private static final short CAR_NITRO_BOSS_ANIM_IDS[] = {
        281, 288, 295, 281, 288, 295, 260, 267, 274, 239, 246, 253, 218, 225, 232, 408, 415, 422, 302, 309, 316, 323, 330,
        337, 344, 351, 358, 365, 372, 379, 365, 372, 379,
    };
    private static final short CAR_NITRO_CAMERO_ANIM_IDS[] = {
        282, 289, 296, 282, 289, 296, 261, 268, 275, 240, 247, 254, 219, 226, 233, 409, 416, 423, 303, 310, 317, 324, 331,
        338, 345, 352, 359, 366, 373, 380, 366, 373, 380,
    };
    private static final short CAR_NITRO_BMW_ANIM_IDS[] = {
        280, 287, 294, 280, 287, 294, 259, 266, 273, 238, 245, 252, 217, 224, 231, 407, 414, 421, 301, 308, 315, 322, 329,
        336, 343, 350, 357, 364, 371, 378, 364, 371, 378,
    };

    /**
     * Indexed by half the car's scale frame, so 22 scale frames map onto these 10 entries.
     */
    private static final short COP_LIGHT_ANIM_IDS[] = {
        134, 133, 132, 131, 130, 129, 128, 127, 126, 125
    };

    /**
     * 11 left/right pairs. Entry 2n is the left flame and 2n+1 the right, picked by opponent scale
     * frame minus 9.
     */
    private static final short NITRO_CPU_ANIM_IDS[] = {
        385, 396, 386, 397, 387, 398, 388, 399, 389, 400, 390, 401, 391, 402, 392, 403, 393, 404, 394, 405, 395, 406
    };

    public static int m_loadingAngle;
    private boolean isBusted;
    public byte m_boostAnimID;
    private int m_carAngleLimit01F;
    private int m_carAngleLimit02F;
    private int m_carAngleLimit03F;
    private int m_carAngleLimit04F;
    public boolean m_driftActivated;
    private short m_loadingHintString;
    private TrackObject m_playerCar;
    public int m_playerCarAnimId;

    private int[][] m_staticTrackObjects;
    private int[] m_trackNodeSlope;
    private int m_firstCarRenderIndex;
    private int m_currCarRenderIndex;
    private int m_currStaticObjRenderIndex;
    private int m_firstStaticObjRenderIndex;
    private int[] m_perspectiveRangesF;
    private int m_viewPosF;
    private int[] m_tempFirepoint;
    CinematicsManager cine;
    private boolean m_isFailMessage;
    private int m_event;
    private NonUniformSpline m_trackRailSpline;
    private TrackObject[] m_carsTrackOrder;

    private void renderCar(SDKGraphics g, TrackObject car) {
        AppEngine engine = m_engine;

        int appearance, animID, frameID, frameScale;
        AnimPlayer tempAnimPlayer;

        // Flag 1 marks a car. Anything without it is drawn as a static track object.
        if (car.getFlags(1L)) {

            appearance = car.getAppearance();

            frameScale = this.getOpponentCarFrameFromDistance(car.getRenderDistF(), car);

            if (car.isCrashing()) {
                animID = car.getCrashAnim();

                // While crashing, the crash animation's own frame counter replaces the
                // distance-based scale frame.
                if (animID == 0x87 /*135*/ || animID == 0x88 /*136*/) {
                    // Crash animation
                    frameScale = car.getFrameID();
                    if (frameScale < 8) { // cycle through all frames of crashing animation
                        car.setFrameID(frameScale + 1);
                    } else {
                        // Follow-up crash animations stop at frame 8 by clearing this flag. The
                        // first crash animation instead hands over to 135 or 136 below.
                        car.unsetFlags(262144L);
                    }
                } else {
                    frameScale = car.getFrameID();
                    if (frameScale < 8) { // cycle through all frames of crashing animation
                        car.setFrameID(frameScale + 1);
                    } else {
                        // switch to the follow-up crash animation
                        if (animID == 0x94 /*148*/ || animID == 0x1d3 /*467*/) {
                            car.setCarCrashing(0x87 /*135*/);
                        } else {
                            car.setCarCrashing(0x88 /*136*/);
                        }
                    }
                }
            } else if (car.getObjectType() == 8 || car.getObjectType() == 10) {
                // Oncoming traffic
                animID = engine.getCpuCarOncomingAnimID(appearance);
            } else {
                animID = engine.getCpuCarAnimID(appearance);
            }
            AnimationManager.drawAnimFrame(g, animID, frameScale, car.getRenderPosX(), car.getRenderPosY());
            if (appearance == 7 && !car.isCrashing()) {
                // draw police car lights 
                tempAnimPlayer = car.getAnimPlayer();
                if (tempAnimPlayer != null) {
                    frameID = frameScale >> 1;
                    // Frame 21 halves to 10, one past the end, so it is clamped to entry 9.
                    if (frameID >= SceneGame.COP_LIGHT_ANIM_IDS.length) {
                        frameID = SceneGame.COP_LIGHT_ANIM_IDS.length - 1;
                    }

                    int lightAnimID = SceneGame.COP_LIGHT_ANIM_IDS[frameID];
                    frameID = car.getState();
                    // Lights are not drawn while the car is in state 1 or 2. Fire point 2 places
                    // the lights, fire points 0 and 1 the left and right flames.
                    if (frameID != 1 && frameID != 2) {
                        // draw the lights at the car frame's fire point
                        tempAnimPlayer.startAnim(lightAnimID, 4);
                        AnimationManager.getAnimFrameFirePoint(m_tempFirepoint, animID, frameScale, 2);
                        tempAnimPlayer.drawAnim(g, car.getRenderPosX() + m_tempFirepoint[0], car.getRenderPosY() + m_tempFirepoint[1]);
                    }
                }
            }
            // opponent car boosting
            if (frameScale >= 9 && car.isBoosting()) {
                if (car.getObjectType() == 8 || car.getObjectType() == 10) {
                    // oncoming traffic -- don't draw any nitro boost
                } else {
                    // draw the nitro flames on both sides of the car
                    AnimPlayer tempAnimPlayerLeft = car.getNitroAnimPlayerLeft();
                    AnimPlayer tempAnimPlayerRight = car.getNitroAnimPlayerRight();

                    if (tempAnimPlayerLeft != null && tempAnimPlayerRight != null) {
                        frameID = frameScale - 9;

                        // Scale frames run 9..21, giving 0..12, but only 11 pairs exist, so
                        // anything past the last pair reuses it. For example, frame 21 gives 12,
                        // which is clamped to 10.
                        if (frameID >= SceneGame.NITRO_CPU_ANIM_IDS.length >> 1) {
                            frameID = (NITRO_CPU_ANIM_IDS.length - 1) >> 1;
                        }

                        int nitroAnimID = SceneGame.NITRO_CPU_ANIM_IDS[frameID * 2];
                        tempAnimPlayerLeft.startAnim(nitroAnimID, 4);
                        AnimationManager.getAnimFrameFirePoint(m_tempFirepoint, animID, frameScale, 0);
                        tempAnimPlayerLeft.drawAnim(g, car.getRenderPosX() + m_tempFirepoint[0], car.getRenderPosY() + m_tempFirepoint[1]);
                        nitroAnimID = SceneGame.NITRO_CPU_ANIM_IDS[frameID * 2 + 1];
                        tempAnimPlayerRight.startAnim(nitroAnimID, 4);
                        AnimationManager.getAnimFrameFirePoint(m_tempFirepoint, animID, frameScale, 1);
                        tempAnimPlayerRight.drawAnim(g, car.getRenderPosX() + m_tempFirepoint[0], car.getRenderPosY() + m_tempFirepoint[1]);
                    }
                }
            }
        } else {
            // Static object
            boolean isDying = car.isAnimatingCollision();
            animID = engine.getObjectAnimID(car.getObjectType(), isDying);
            frameScale = getOpponentCarFrameFromDistance(car.getRenderDistF(), car);
            AnimationManager.drawAnimFrame(g, animID, frameScale, car.getRenderPosX(), car.getRenderPosY());
        }
    }

    /**
     * Merges two rings drawn back to front. Cars walk backwards through m_carsTrackOrder, and
     * static objects through a 100-slot ring. Both go from their first index down to the current
     * index.
     */
    private void renderDrawList(SDKGraphics g) {
        int drawLoopRunCount = 0; // number of elements to render
        int drawIndex = m_firstCarRenderIndex;
        int numCarsToDraw = 0;
        int numStaticObjsToDraw = 0;
        int staticObjDrawIndex = m_firstStaticObjRenderIndex;
        int currentClipY = 0;
        boolean drawCar;
        TrackObject nextObjToDraw;
        int nextStaticObjToDraw;

        TrackObject[] trackStatObjs = m_carsTrackOrder;
        g.setClip(VIEWPORT_LEFT, VIEWPORT_TOP, VIEWPORT_WIDTH, TRACK_VIEWPORT_HEIGHT);

        if (m_firstCarRenderIndex >= 0) {
            numCarsToDraw = m_firstCarRenderIndex - m_currCarRenderIndex;
            // Equal first and current indices mean a full lap of the ring, not zero objects.
            if (numCarsToDraw <= 0) {
                numCarsToDraw += trackStatObjs.length;
            }
            drawLoopRunCount = 0 + numCarsToDraw;
        }

        if (m_firstStaticObjRenderIndex >= 0) {
            numStaticObjsToDraw = m_firstStaticObjRenderIndex - m_currStaticObjRenderIndex;
            if (numStaticObjsToDraw <= 0) {
                // The static object ring is fixed at 100 slots, so m_staticTrackObjects needs at
                // least 100 rows.
                numStaticObjsToDraw += 100;
            }
            drawLoopRunCount += numStaticObjsToDraw;
        }
        while (drawLoopRunCount > 0) {
            nextObjToDraw = null;
            nextStaticObjToDraw = -1;
            drawCar = true; // true: draw a car, false: draw a static object

            if (numCarsToDraw > 0 && numStaticObjsToDraw > 0) {
                // draw whichever of the two is farther away first
                int renderClipDist = m_staticTrackObjects[staticObjDrawIndex][6];
                int carRenderDistF = trackStatObjs[drawIndex].getRenderDistF();
                // On a tie the static object is drawn first, so the car ends up on top.
                if (carRenderDistF <= renderClipDist) {
                    drawCar = false;
                }
            } else if (numStaticObjsToDraw > 0) {
                drawCar = false;
            }
            if (drawCar) {
                nextObjToDraw = trackStatObjs[drawIndex];
                numCarsToDraw--;
                drawIndex--;
                if (drawIndex < 0) {
                    drawIndex += trackStatObjs.length;
                }
            } else {
                nextStaticObjToDraw = staticObjDrawIndex;
                numStaticObjsToDraw--;
                staticObjDrawIndex--;
                if (staticObjDrawIndex < 0) {
                    staticObjDrawIndex += 100;
                }
            }

            if (nextObjToDraw != null) {
                // clip off the part of the viewport hidden for this object
                if (currentClipY != nextObjToDraw.getRenderClipY()) {
                    currentClipY = nextObjToDraw.getRenderClipY();
                    g.setClip(VIEWPORT_LEFT, VIEWPORT_TOP, VIEWPORT_WIDTH, TRACK_VIEWPORT_HEIGHT - currentClipY);
                }

                // The slot is consumed even when the car is skipped, so the loop count stays
                // exact.
                if (drawCar && (nextObjToDraw).isInitialised() && (nextObjToDraw).isVisible()) {
                    // Object type 0 is the player car. It takes its own render path.
                    if ((nextObjToDraw).getObjectType() == 0) {
                        renderPlayerCar(g, nextObjToDraw);
                    } else {
                        renderCar(g, nextObjToDraw);
                    }
                }
            } else {
                if (nextStaticObjToDraw != -1) {
                    renderStaticObj(g, nextStaticObjToDraw);
                }
            }

            drawLoopRunCount--;
        }
    }

    // get normal animation IDs for nitrous animations
    // each different car appearance has different animIDs

    public int getAnimIDForNitro(int animIDIndex) {
        // An unknown player car index keeps this default table rather than failing.
        short[] nitroAnim = CAR_NITRO_CAMERO_ANIM_IDS;
        int carAppearance = m_engine.getPlayerCarIndex();
        switch (carAppearance) {
            case 0:
                nitroAnim = CAR_NITRO_BOSS_ANIM_IDS;
                break;
            case 1:
                nitroAnim = CAR_NITRO_CAMERO_ANIM_IDS;
                break;
            case 2:
                nitroAnim = CAR_NITRO_BMW_ANIM_IDS;
                break;
            case 3:
                nitroAnim = CAR_NITRO_SHO_ANIM_IDS;
                break;
            case 4:
                nitroAnim = CAR_NITRO_SHELBY_ANIM_IDS;
                break;
            case 5:
                nitroAnim = CAR_NITRO_NISSAN_ANIM_IDS;
                break;
            case 6:
                nitroAnim = CAR_NITRO_MURCIELAGO_ANIM_IDS;
                break;
        }

        // Each car table holds 11 angle frames times 3 boost variants, so animIDIndex must be
        // 0..10 and m_boostAnimID 0..2. For example, index 7 with boost 2 reads entry 23.
        return nitroAnim[(animIDIndex * 3) + m_boostAnimID];
    }

    /**
     * Returns a steering frame 0..10, with 5 centred. The limits are compared in order 01 < 02 <
     * 03 < 04, so they must ascend.
     */
    private int getAnimIDIndexFromAngle(int angleF) {
        int animID;

        // Angle is ignored unless the track is straight or the player is steering.
        if (!(getPlayerCarCurveAngle() == 0 || isSteering(2) || isSteering(1))) {
            angleF = 0;
        }

        if (angleF < -m_carAngleLimit04F) {
            animID = 1;
            if (m_driftActivated) {
            }
        } else if (angleF < -m_carAngleLimit03F) {
            animID = 2;
        } else if (angleF < -m_carAngleLimit02F) {
            animID = 3;
        } else if (angleF < -m_carAngleLimit01F) {
            animID = 4;
        } else if (angleF <= m_carAngleLimit01F) {
            animID = 5;
            if ((m_playerCar.getFlags(2048L))) {
                if (m_playerCar.getLateralPosF() < 0 && isSteering(2)) {
                    animID = 6;
                }

                if (m_playerCar.getLateralPosF() > 0 && isSteering(1)) {
                    animID = 4;
                }
            }
        } else if (angleF <= m_carAngleLimit02F) {
            animID = 6;
        } else if (angleF <= m_carAngleLimit03F) {
            animID = 7;
        } else if (angleF <= m_carAngleLimit04F) {
            animID = 8;
        } else {
            animID = 9;
            if (m_driftActivated) {
            }
        }

        // Drift overrides every angle band with the extreme frames 0 or 10.
        if (m_driftActivated) {
            if (angleF < 0) {
                animID = 0;
            } else {
                animID = 10;
            }
        }
        // smooth out jumps of more than one frame
        if (Math.abs(animID - m_playerCarAnimId) > 1) {
            animID = (animID + m_playerCarAnimId) >> 1;
        }

        return animID;
    }

    private final void DEBUG_OPP_DIST_FRAME(int dist, int lod, int frame) {
    }

    /**
     * Higher distance gives a lower frame, so a smaller sprite. Static objects use frames 0..7 and
     * cars use 0..21. Nitro flames appear only from car frame 9, the nearer range.
     */
    private int getOpponentCarFrameFromDistance(int distance, TrackObject car) {
        int scaleFrame;
        if (car.getAppearance() != -1) {
            if (car.getObjectType() != 8 && car.getObjectType() != 10) {
                m_engine.getCpuCarAnimID(car.getAppearance());
            } else {
                m_engine.getCpuCarOncomingAnimID(car.getAppearance());
            }
        }
        if (!car.getFlags(1L)) {
            // static objects
            if (distance > 734003) {
                scaleFrame = 0;
            } else if (distance > 614727) {
                scaleFrame = 1;
            } else if (distance > 486277) {
                scaleFrame = 2;
            } else if (distance > 348651) {
                scaleFrame = 3;
            } else if (distance > 247726) {
                scaleFrame = 4;
            } else if (distance > 165150) {
                scaleFrame = 5;
            } else if (distance > 73400) {
                scaleFrame = 6;
            } else {
                scaleFrame = 7;
            }
        } else {
            if (distance > 816578) {
                scaleFrame = 0;
            } else if (distance > 779878) {
                scaleFrame = 1;
            } else if (distance > 743178) {
                scaleFrame = 2;
            } else if (distance > 669777) {
                scaleFrame = 3;
            } else if (distance > 559677) {
                scaleFrame = 4;
            } else if (distance > 467927) {
                scaleFrame = 5;
            } else if (distance > 422051) {
                scaleFrame = 6;
            } else if (distance > 385351) {
                scaleFrame = 7;
            } else if (distance > 339476) {
                scaleFrame = 8;
            } else if (distance > 284426) {
                scaleFrame = 9;
            } else if (distance > 247726) {
                scaleFrame = 10;
            } else if (distance > 201850) {
                scaleFrame = 11;
            } else if (distance > 165150) {
                scaleFrame = 12;
            } else if (distance > 128450) {
                scaleFrame = 13;
            } else if (distance > 110100) {
                scaleFrame = 14;
            } else if (distance > 91750) {
                scaleFrame = 15;
            } else if (distance > 68812) {
                scaleFrame = 16;
            } else if (distance > 55050) {
                scaleFrame = 17;
            } else if (distance > 36700) {
                scaleFrame = 18;
            } else if (distance > 27525) {
                scaleFrame = 19;
            } else if (distance > 18350) {
                scaleFrame = 20;
            } else {
                scaleFrame = 21;
            }
        }
        return scaleFrame;
    }

    /**
     * Player slope, blended linearly into the next node's slope over the last 458752 units of the
     * current node.
     */
    private int getCarSlope() {
        int playerCarNode, trackPosF, nodeEndF, slope, distanceToNodeEnd, diffNextSlope, diffInterp;
        NonUniformSpline spline = m_trackRailSpline;
        int[] trackNodeSlope = m_trackNodeSlope;

        trackPosF = (m_playerCar).getSplineDistance();
        playerCarNode = spline.getNodeAtDistance(trackPosF);

        // The last node has no next node, so its end is the spline's total length.
        if (playerCarNode + 1 == spline.getNodeCount()) {
            nodeEndF = spline.getMaxDistance();
        } else {
            nodeEndF = spline.getDistanceAtNode(playerCarNode + 1);
        }

        distanceToNodeEnd = nodeEndF - trackPosF;

        // blend towards the next node's slope near the end of the node
        if (distanceToNodeEnd <= 458752) {
            // The track is a loop, so the last node blends into node 0's slope.
            if (playerCarNode == spline.getNodeCount() - 1) {
                diffNextSlope = trackNodeSlope[0] - trackNodeSlope[playerCarNode];
            } else {
                diffNextSlope = trackNodeSlope[playerCarNode + 1] - trackNodeSlope[playerCarNode];
            }

            // Weight grows from 0 at the window start to 1 at the node end. For example, 229376
            // units from the end gives half of diffNextSlope.
            diffInterp = MathExt.mulF(diffNextSlope, MathExt.divF(458752 - distanceToNodeEnd, 458752));
            slope = trackNodeSlope[playerCarNode] + diffInterp;
        } else {
            slope = trackNodeSlope[playerCarNode];
        }
        return slope;
    }

    /**
     * Forward distance along the looped track. For example, with length 1000, going from 900 to
     * 100 gives -800 + 1000 = 200. Equal positions give 0, not a full lap.
     */
    private int calcDistance(int fromF, int toF) {
        int distF = toF - fromF;
        if (distF < 0) {
            distF += m_trackRailSpline.getMaxDistance();
        }

        return distF;
    }

    /**
     * Returns -1 when no car lies within the furthest perspective range ahead of the view. Ties go
     * to the later index because of >=.
     */
    private int getFurthestVisibileCarTrackOrder() {
        int currentViewPosF = m_viewPosF;
        TrackObject[] carsTrackOrder = m_carsTrackOrder;
        NonUniformSpline m_trackRailSpline = this.m_trackRailSpline;
        int trackPosF, distToCarF, currDistF = -1, currIndex = -1,
            FURTHEST_PERSPECTIVE_RANGE = m_perspectiveRangesF[0];

        // Reads exactly 30 entries, so m_carsTrackOrder must hold at least 30 objects.
        for (int i = 0; i < 30; i++) {
            trackPosF = (carsTrackOrder[i]).getSplineDistance();
            distToCarF = calcDistance(currentViewPosF, trackPosF);

            if (distToCarF <= FURTHEST_PERSPECTIVE_RANGE && distToCarF >= currDistF) {
                currDistF = distToCarF;
                currIndex = i;
            }
        }

        return currIndex;
    }

    @Override
    public void stateInit(int state) {
        AppEngine engine = m_engine;
        TextManager textManager = m_textManager;

        int scriptID;
        int randomNumber;

        textManager.pagedReset();
        switch (state) {
            case 28:
                m_loadingHintString = m_engine.getEventTypeHintId(m_eventType);
                m_loadingAngle = 60;

                preLoadSetup();
                engine.renderBloomNextFrame();
                break;

            case 30:
                if (!m_engine.isStoryEvent()) {
                    scriptID = m_engine.getEventHintScript(m_eventType);

                    if (scriptID != -1) {
                        cine.play(scriptID);
                    }
                }
                switch (m_eventType) {
                    case 4:
                        setNotifyText(textManager.getString(203));
                        break;
                    case 5:
                        setNotifyText(textManager.getString(204));
                        break;
                }
                break;

            case 31:
                m_flowManager.transitionPush(29);
                startRace();
                break;

            case 32:
                hudRedraw(131072);
                break;

            case 34:
                // Event types 5 and 2 always play cinematic 8. The others choose by profile rank.
                if (m_engine.getEventType(m_engine.getCurrentRaceEventIndex()) != 5
                        && m_engine.getEventType(m_engine.getCurrentRaceEventIndex()) != 2) {
                    switch (getProfileRank()) {
                        case 1:
                            cine.play(10);
                            break;
                        case 2:
                            cine.play(9);
                            break;
                        case 3:
                            randomNumber = engine.rand(1, 9);
                            // Rank 3 picks between two cinematics on the parity of a random roll.
                            if (randomNumber % 2 == 0) {
                                cine.play(8);
                            } else {
                                cine.play(7);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    cine.play(8);
                }

                isBusted = false;
                onRaceOver();
                resetEffects();
                break;

            case 35:
                isBusted = false;

                // Only event type 2 clears the fail flag, so its cinematic plays once. Other event
                // types leave the flag set.
                if (m_isFailMessage) {
                    if (m_eventType == 2) {
                        m_isFailMessage = false;
                        randomNumber = engine.rand(1, 3);
                        switch (randomNumber) {
                            case 1:
                                cine.play(11);
                                break;
                            case 2:
                                cine.play(12);
                                break;
                            case 3:
                                cine.play(13);
                                break;
                        }

                    }

                }

                onRaceOver();
                resetEffects();

                break;

            // car has been busted
            case 36:
                // States 34 and 35 clear this flag and only the busted state sets it. Each state
                // sets it before the shared race-over handling runs.
                isBusted = true;
                onRaceOver();
                resetEffects();

                setCustomMessageText(0xfa, true);
                break;

            case 37:
            case 38:
            case 40:
                eventOver();
                break;

            case 39:
                m_upgradesToShow = 0;
                // perform player profile upgrades 
                if (!m_engine.isStoryEvent()) {
                    // -1 means no reward to show. 0 means the list starts with the second-star
                    // reward. 1 means only the third-star reward was unlocked.
                    m_upgradesToShowIndex1 = -1;

                    // second star reached: unlock the first reward
                    if (getEventStars() >= 2 && m_starsBeforeRace < 2) {
                        m_upgradesToShowIndex1 = 0;
                        m_upgradesToShow++;
                        m_engine.upgradeCareerAccessory(m_engine.d_eventUnlocksCar[m_event][0],
                                m_engine.d_eventUnlocksType[m_event][0]);
                    }
                    // third star reached: unlock the second reward
                    if (getEventStars() >= 3 && m_starsBeforeRace < 3
                            && m_engine.d_eventUnlocksCar[m_event].length > 1) {

                        // If both stars were reached in this race the index stays 0, so both
                        // rewards are shown from the first.
                        if (m_starsBeforeRace >= 2) {
                            m_upgradesToShowIndex1 = 1;
                        }
                        m_upgradesToShow++;
                        m_engine.upgradeCareerAccessory(m_engine.d_eventUnlocksCar[m_event][1],
                                m_engine.d_eventUnlocksType[m_event][1]);
                    }
                    // update profile: total upgrades unlocked
                    m_engine.updateTotalUpgradesUnlocked(m_upgradesToShow);
                }
                eventOver();
                break;

            // reset the menu selection when coming back from the race
            case 43:
                if (m_flowManager.getLastState() == 32
                        || m_flowManager.getLastState() == 30) {
                    m_flowManager.setMenuSelection(m_flowManager.getStateMenu(state), 0);
                }
                break;
            case 44:
                m_engine.initHelpPage();
                break;
            // reset the menu selection when coming from state 43
            case 45:
                if (m_flowManager.getLastState() == 43) {
                    m_flowManager.setMenuSelection(m_flowManager.getStateMenu(state), 0);
                }
                break;
        }

    }

    @Override
    public void stateCleanup(int state) {
    }
}
