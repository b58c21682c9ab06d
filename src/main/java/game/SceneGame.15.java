package game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;

import constants.FlowConstants;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;

final class SceneGame extends Scene implements FlowConstants {
    private static int VIEWPORT_LEFT;
    private static int VIEWPORT_TOP;
    private static int VIEWPORT_WIDTH;
    private static int VIEWPORT_HEIGHT;
    private static int VIEWPORT_CENTRE_X;
    private static int TRACK_VIEWPORT_HEIGHT;
    private static int HUD_LAPS_X;
    private static int HUD_LAPS_Y;
    public static int m_eventType;
    public static int m_upgradesToShow;
    public static int m_blinkTime;
    public static boolean m_blinkUpgradeUnlock1;
    public static boolean m_blinkUpgradeUnlock2;
    private int m_notifyBoxTime;
    private int m_coolWordingBoxTime;
    private int m_hotWordingBoxTime;
    private boolean m_hudPauseStopMusic;
    private int m_percentLost = 0;
    private boolean m_savePercentLost;
    private TrackObject m_playerCar;
    private int m_playerImpactSparkX;
    private int m_playerImpactSparkY;
    private AnimPlayer m_playerImpactSparkAnimPlayer;
    private byte m_startLightsState;
    private int m_hudRedrawFlags;
    private int m_hudText;
    private int m_hudInd;
    private int m_hudRightEdgeOffsetF;
    private int m_hudLeftEdgeOffsetF;
    private int m_boostGaugeLevelF;
    private int m_nitroLevel;
    private int[] m_hudSpeedoDim;
    private int m_hudLapTimer;
    private int m_lapDisplayTime;
    private int m_playerLeadDistance;
    private TrackObject[] m_carsRaceOrder;
    private int m_racerCount;
    private final int SCREEN_WIDTH;
    private final int SCREEN_HEIGHT;
    private final SDKString m_stringBufferCoolWordingText;
    private final SDKString m_stringBufferHotWordingText;
    private final SDKString m_stringBufferNotifyText;
    private NonUniformSpline m_trackRailSpline;

    private final int determineHeadonVisuals(TrackObject car1, TrackObject car2) {
        int car1LatPosF = car1.getLateralPosF();
        int car2LatPosF = car2.getLateralPosF();
        int car1BumpAnim;
        int car2BumpAnim;
        int car1BumpSide;
        int car2BumpSide;
        // Head-on: car2 plays animation 5 with a 40% chance. Flag 2 upgrades a car to 18 when the
        // other car moves faster than a quarter of its top gear maximum.
        if (TrackObject.isOppositeDirection(car1, car2)) {
            car1BumpAnim = 6;
            car2BumpAnim = this.m_engine.randPercent() < 40 ? 5 : 6;
            car1BumpSide = car2LatPosF > car1LatPosF ? 1 : 0;
            car2BumpSide = car1BumpSide;
            if (car1.getFlags(2L) && car2.getSpeedF() > car2.getTopGearMaxSpeed() >> 2) {
                car1BumpAnim = 18;
            }
            if (car2.getFlags(2L) && car1.getSpeedF() > car1.getTopGearMaxSpeed() >> 2) {
                car2BumpAnim = 18;
            }
        } else {
            car1BumpAnim = 6;
            car2BumpAnim = 7;
            car1BumpSide = car2LatPosF < car1LatPosF ? 1 : 0;
            car2BumpSide = car1BumpSide == 0 ? 1 : 0;
            if (car1.getFlags(4L) && car1.m_state != 5) {
                car1BumpAnim = 17;
            }
        }
        // Flag 0x20000000000 on either car overrides both to animation 7, with sides as for a
        // same-direction hit.
        if (car1.getFlags(0x20000000000L) || car2.getFlags(0x20000000000L)) {
            car1BumpAnim = 7;
            car2BumpAnim = 7;
            car1BumpSide = car2LatPosF < car1LatPosF ? 1 : 0;
            car2BumpSide = car1BumpSide == 0 ? 1 : 0;
        }
        // -1 marks a ragdolled car so it plays no bump animation.
        if (car1.getFlags(0x800000L) || car2.getFlags(0x800000L)) {
            if (car1.getFlags(0x800000L)) {
                this.doRagdollVisuals(car1, car2);
                car1BumpAnim = -1;
            }
            if (car2.getFlags(0x800000L)) {
                this.doRagdollVisuals(car2, car1);
                car2BumpAnim = -1;
            }
        }
        if (car1BumpAnim != -1) {
            car1.playBumpAnim(car1BumpAnim, car1BumpSide);
        }
        if (car2BumpAnim != -1) {
            car2.playBumpAnim(car2BumpAnim, car2BumpSide);
        }
        // When the player is neither car, car2's animation is returned.
        return car1 == this.m_playerCar ? car1BumpAnim : car2BumpAnim;
    }

    private final int determineSideVisuals(TrackObject car1, TrackObject car2) {
        int curvature = car1.getSplineCurvature();
        int car1LatPosF = car1.getLateralPosF();
        int car2LatPosF = car2.getLateralPosF();
        int car1LatSpeedF = car1.getLateralSpeedF();
        int car2LatSpeedF = car2.getLateralSpeedF();
        int car1LatSpeedAbsF = Math.abs(car1LatSpeedF);
        int car2LatSpeedAbsF = Math.abs(car2LatSpeedF);
        int diffSpeedF = Math.abs(car1LatSpeedF - car2LatSpeedF);
        TrackObject left;
        TrackObject right;
        // Equal lateral positions make car1 the left car.
        if (car1LatPosF > car2LatPosF) {
            left = car2;
            right = car1;
        } else {
            left = car1;
            right = car2;
        }
        // the car on the outside of the bend
        TrackObject passing = null;
        if (curvature < 0) {
            passing = left;
        } else if (curvature > 0) {
            passing = right;
        }
        int bumpType;
        // Ranks the lateral speed difference in 16.16 fixed point: below 1.0 (65536) is 0, below
        // 2.0 (131072) is 1, anything larger is 2.
        if (diffSpeedF < 65536) {
            bumpType = 0;
        } else if (diffSpeedF < 131072) {
            bumpType = 1;
        } else if (diffSpeedF < 319815) {
            bumpType = 2;
        } else {
            bumpType = 2;
        }
        // The car with the larger absolute lateral speed gets one less, so a bumpType of 0 becomes
        // -1 and that car plays no bump animation. Equal speeds leave both unchanged.
        int car1BumpAnim = bumpType;
        int car2BumpAnim = bumpType;
        if (car1LatSpeedAbsF > car2LatSpeedAbsF) {
            --car1BumpAnim;
        } else if (car2LatSpeedAbsF > car1LatSpeedAbsF) {
            --car2BumpAnim;
        }
        if (passing != null) {
            int chance = this.m_engine.randPercent();
            // 327680 is 5.0. The outside car may swap to animation 2 only for the lighter bump
            // types.
            if (chance < 40 && passing.getSpeedF() > 327680 && bumpType < 2) {
                if (car1 == passing) {
                    car1BumpAnim = 2;
                } else {
                    car2BumpAnim = 2;
                }
            }
        }
        // Only one ragdoll is handled. When car1 ragdolls, car2 gets no bump animation even if it
        // also has the flag.
        if (car1.getFlags(0x800000L)) {
            this.doRagdollVisuals(car1, car2);
        } else if (car2.getFlags(0x800000L)) {
            this.doRagdollVisuals(car2, car1);
        } else {
            int car1BumpSide;
            int car2BumpSide;
            if (car1 == left) {
                car1BumpSide = 1;
                car2BumpSide = 0;
            } else {
                car1BumpSide = 0;
                car2BumpSide = 1;
            }
            if (car1BumpAnim != -1) {
                car1.playBumpAnim(car1BumpAnim, car1BumpSide);
            }
            if (car2BumpAnim != -1) {
                car2.playBumpAnim(car2BumpAnim, car2BumpSide);
            }
        }
        return bumpType;
    }

    private final void doRagdollVisuals(TrackObject ragdollCar, TrackObject otherCar) {
        int ragdollCarLatPosF = ragdollCar.getLateralPosF();
        int otherCarLatPosF = otherCar.getLateralPosF();
        int maxSpeedF = 614400;
        int maxSteeringAngleF = 229376;
        int speedF = otherCar.getSpeedF();
        // Same direction uses the closing speed. A slower other car gives a negative factor and so
        // reverses the yaw. Equal lateral positions leave the yaw target unchanged.
        if (!TrackObject.isOppositeDirection(ragdollCar, otherCar)) {
            speedF -= ragdollCar.getSpeedF();
        }
        // The factor is clamped to 1.0 at 9.375 (614400), so the yaw target peaks at 3.5 (229376).
        int factorF = MathExt.divF(Math.min(speedF, 614400), maxSpeedF);
        int angleF = MathExt.mulF(maxSteeringAngleF, factorF);
        if (ragdollCarLatPosF > otherCarLatPosF) {
            ragdollCar.setYawTarget(-angleF);
        } else if (ragdollCarLatPosF < otherCarLatPosF) {
            ragdollCar.setYawTarget(angleF);
        }
        angleF = MathExt.normaliseAngleRadiansF(ragdollCar.getCollisionYawF());
        if (angleF < 0) {
            ragdollCar.playBumpAnim(0, 0);
        } else {
            ragdollCar.playBumpAnim(0, 0);
        }
    }

    private void collisionResponseCar2Obstacle(TrackObject c1, TrackObject c2) {
        this.DEBUG_COLLISIONS("Detected obstacle collision");
        c1.setColliding(true);
        c2.setColliding(true);
        int objectWeight = this.m_engine.getObjectWeight(c2.getObjectType());
        // Weight 1.0 (65536) stops the car dead, and weight 0 keeps its speed while the object
        // stays at 0. Example: weight 0.25 and speed 10.0 give the car 7.5 and the object 8.25
        // (72089 is about 1.1×).
        int diffCarSpeed = 65536 - objectWeight;
        int diffObjectSpeed = objectWeight > 0 ? 72089 : 0;
        TrackObject player = this.m_playerCar;
        if (c1 == player) {
            this.startCollisionShake(objectWeight);
        }
        int carPostCollisionSpeed = c1.getSpeedF();
        // Only the player can keep full speed, and only when c2 passes getNotFlags(2147483648L).
        // Other cars always slow.
        boolean keepSpeed = c1 == player ? c2.getNotFlags(2147483648L) : false;
        if (!keepSpeed) {
            carPostCollisionSpeed = Math.max(0, MathExt.mulF(carPostCollisionSpeed, diffCarSpeed));
        }
        // Derived from the car's already reduced speed, so this must come after the scaling above.
        int objectPostCollisionSpeed = Math.max(0, MathExt.mulF(carPostCollisionSpeed, diffObjectSpeed));
        c1.setSpeedF(carPostCollisionSpeed);
        c2.setSpeedF(objectPostCollisionSpeed);
        if (objectWeight > 32768) {
            c1.playBumpAnim(6, 1);
        }
        if (objectWeight > 0) {
            c1.addDamage(8);
            c2.hitObstacle(1);
        }
        int posX1 = c1.getLateralPosF();
        int posX2 = c2.getLateralPosF();
        // The parentheses fall out by precedence: this is (posX1 + posX2) >> 1, the midpoint.
        int posX = posX1 + posX2 >> 1;
        int v1 = c1.getSpeedF();
        int p1 = c1.getSplineDistance();
        int p2 = c2.getSplineDistance();
        int posP = p1 + p2 >> 1;
        this.triggerSparks(v1, posP, posX);
    }

    public void triggerSparks(int speedF, int distanceF, int lateralPosF) {
        if (!this.m_playerImpactSparkAnimPlayer.isAnimating()) {
            // Always placed relative to the player car, 20 px right for a positive lateral
            // position and 20 px left otherwise (including 0), 30 px up. A running spark animation
            // is not restarted, but vibration fires every call.
            this.m_playerImpactSparkX = this.m_playerCar.getRenderPosX() + (lateralPosF > 0 ? 20 : -20);
            this.m_playerImpactSparkY = this.m_playerCar.getRenderPosY() - 30;
            this.m_playerImpactSparkAnimPlayer.startAnim(216, 16);
            this.m_playerImpactSparkAnimPlayer.setAnimating(true);
        }
        this.m_engine.vibrate(250);
    }

    public void triggerBulletImpact(int speedF, int distanceF, int lateralPosF, int height) {
    }

    public void triggerBulletImpactChopper(int speedF, int distanceF, int lateralPosF, int height, int pitchF, int yawF, int rollF) {
    }

    public void addChequeredFlag(int index, int spline, int lateral) {
    }

    public TrackObject createFocusCursor(TrackObject owner, int objectId) {
        TrackObject focusCursor = this.createObject(objectId, -1, 0, 0);
        focusCursor.setOwner(owner);
        return focusCursor;
    }

    public void initDisplayDimensionsAndOffsets() {
        VIEWPORT_LEFT = 0;
        VIEWPORT_TOP = 0;
        VIEWPORT_WIDTH = this.SCREEN_WIDTH;
        VIEWPORT_HEIGHT = this.SCREEN_HEIGHT;
        VIEWPORT_CENTRE_X = VIEWPORT_LEFT + (VIEWPORT_WIDTH >> 1);
        this.initHUD();
        TRACK_VIEWPORT_HEIGHT = VIEWPORT_HEIGHT;
    }

    private final void DEBUG_HUD(String msg) {
    }

    private final void initHUD() {
        AppEngine appEngine = this.m_engine;
        int xPos = this.SCREEN_WIDTH;
        int yPos = this.SCREEN_HEIGHT;
        this.m_hudSpeedoDim[2] = this.SCREEN_WIDTH;
        this.m_hudSpeedoDim[3] = 0;
        this.m_hudSpeedoDim[0] = xPos;
        this.m_hudSpeedoDim[1] = yPos - this.m_hudSpeedoDim[3];
        // Precedence makes this (w + w) << 16, twice the speedo width in 16.16. For example, 240
        // gives 480 << 16.
        this.m_hudRightEdgeOffsetF = this.m_hudSpeedoDim[2] + this.m_hudSpeedoDim[2] << 16;
        // -45.0 in 16.16, the left HUD's starting offset.
        this.m_hudLeftEdgeOffsetF = -2949120;
        HUD_LAPS_X = 6;
        HUD_LAPS_Y = yPos - this.m_textManager.getLineHeight(2) - 2;
    }

    private final void hudRedraw(int hud) {
        int redrawFlags = hud;
        if (hud == -1) {
            // With -1 every flag is set except 0x200 and 0x200000, unless m_hudText holds them;
            // m_hudText is 512 (0x200) here, so only 0x200000 stays clear.
            redrawFlags = hud & (0xffdffdff | this.m_hudText);
        }
        this.m_hudRedrawFlags |= redrawFlags;
    }

    private final void hudNoDraw(int hud) {
        // XOR with all ones is ~hud and clears exactly those bits.
        this.m_hudRedrawFlags &= hud ^ 0xFFFFFFFF;
    }

    private final boolean hudNeedsDraw(int hud) {
        return (this.m_hudRedrawFlags & hud) != 0;
    }

    private final void updateHUD(int timeMS) {
        switch (this.m_flowManager.getCurrentState()) {
            case 28: {
                this.m_hudRedrawFlags = 0;
                this.hudRedraw(0x40000);
                break;
            }
            case 30: {
                this.m_hudRedrawFlags = 0;
                this.hudRedraw(393216);
                break;
            }
            case 34: {
                this.m_hudRedrawFlags = 0;
                this.hudRedraw(0x20000);
                break;
            }
            case 39: {
                m_blinkTime += timeMS;
                this.m_hudRedrawFlags = 0;
                this.hudRedraw(0x40000);
                if (m_upgradesToShow == 2) {
                    if (m_blinkTime < 4000) {
                        m_blinkUpgradeUnlock1 = true;
                        m_blinkUpgradeUnlock2 = false;
                        break;
                    }
                    if (m_blinkTime >= 4000 && m_blinkTime < 8000) {
                        m_blinkUpgradeUnlock1 = false;
                        m_blinkUpgradeUnlock2 = true;
                        break;
                    }
                    // Parks the timer past both 4000 ms windows, so later frames keep both blinks
                    // off.
                    m_blinkTime = 16000;
                    m_blinkUpgradeUnlock1 = false;
                    m_blinkUpgradeUnlock2 = false;
                    break;
                }
                if (m_blinkTime < 4000) {
                    m_blinkUpgradeUnlock1 = true;
                    m_blinkUpgradeUnlock2 = false;
                    break;
                }
                m_blinkTime = 16000;
                m_blinkUpgradeUnlock1 = false;
                m_blinkUpgradeUnlock2 = false;
                break;
            }
            case 42: {
                this.m_hudRedrawFlags = 0;
                break;
            }
            default: {
                this.hudRedraw(16);
                if (this.m_flowManager.getCurrentState() == 32) {
                    if (this.m_savePercentLost) {
                        this.m_percentLost = this.m_playerCar.getSplineDistance();
                        this.m_savePercentLost = false;
                    }
                    this.hudRedraw(1);
                }
                // Also stops the music the first time a pause state is seen, and the lap timer
                // freezes while paused.
                if (!this.isPaused()) {
                    this.m_hudLapTimer -= timeMS;
                    if (this.m_hudLapTimer < 0) {
                        // Wraps the timer into a 4000 ms cycle. A single add assumes timeMS stays
                        // under 4000.
                        this.m_hudLapTimer += 4000;
                    }
                }
                this.m_hudText = 512;
                this.hudRedraw(this.m_hudText);
                this.hudNoDraw(2);
                if (this.m_playerCar != null) {
                    this.hudRedraw(4);
                    break;
                }
            }
        }
    }

    private final void updateHUDRollin(int timeMS) {
        if (this.isRaceEvent()) {
            if ((this.m_startLightsState == 0 || this.m_startLightsState == 1) && this.m_hudRightEdgeOffsetF > 0) {
                // timeMS << 6 is timeMS/1024 in 16.16, so this slides about 70 units per second.
                // For 16 ms that is 71680 (about 1.09), clamped at 0.
                this.m_hudRightEdgeOffsetF -= MathExt.mulF(70 << 16, timeMS << 6);
                if (this.m_hudRightEdgeOffsetF < 0) {
                    this.m_hudRightEdgeOffsetF = 0;
                }
            }
            // The left HUD slides in only once the start lights reach -1.
            if (this.m_startLightsState == -1 && this.m_hudLeftEdgeOffsetF < 0) {
                this.m_hudLeftEdgeOffsetF += MathExt.mulF(30 << 16, timeMS << 6);
                if (this.m_hudLeftEdgeOffsetF > 0) {
                    this.m_hudLeftEdgeOffsetF = 0;
                }
            }
        } else if (this.m_flowManager.getCurrentState() == 32) {
            if (this.m_hudRightEdgeOffsetF > 0) {
                this.m_hudRightEdgeOffsetF -= MathExt.mulF(230 << 16, timeMS << 6);
                if (this.m_hudRightEdgeOffsetF < 0) {
                    this.m_hudRightEdgeOffsetF = 0;
                }
                this.hudRedraw(0x20000);
            }
            if (this.m_hudLeftEdgeOffsetF < 0) {
                this.m_hudLeftEdgeOffsetF += MathExt.mulF(120 << 16, timeMS << 6);
                if (this.m_hudLeftEdgeOffsetF > 0) {
                    this.m_hudLeftEdgeOffsetF = 0;
                }
            }
        }
    }

    private final void preRenderHUD() {
        if (this.hudNeedsDraw(16)) {
            this.hudRedraw(262304);
            boolean boostGaugeVisible = this.m_nitroLevel > 0;
            if (boostGaugeVisible) {
                this.hudRedraw(1024);
                if (this.m_boostGaugeLevelF > 655360) {
                    this.hudRedraw(8);
                }
            }
            this.hudRedraw(this.m_hudText);
        }
        // Must follow the 16 check, which sets 0x20 (262304 is 0x40000|0xA0), so the 64 flag is
        // pulled in on the same frame.
        if (this.hudNeedsDraw(32)) {
            this.hudRedraw(64);
        }
        this.hudRedraw(0x40000);
        if (this.hudNeedsDraw(this.m_hudText) || this.hudNeedsDraw(this.m_hudInd) || this.hudNeedsDraw(0x80000)) {
            this.hudRedraw(0x20000);
        }
        if (this.hudNeedsDraw(0x20000)) {
            if (this.m_flowManager.getCurrentState() != 30) {
                this.hudRedraw(this.m_hudText);
                this.hudRedraw(this.m_hudInd);
            }
        }
        // Clears 0x8000, 0x2000 and 0x800 after the checks above, so 0x8000 survives only when the
        // notify box below re-sets it. Moving this line after that check would hide the notify
        // box.
        this.hudNoDraw(43008);
        if (this.m_notifyBoxTime > 0) {
            if (this.m_lapDisplayTime <= 0) {
                this.hudRedraw(32768);
            }
        }
    }

    private int getPlayerLeadDistance() {
        // The player counts only as the last entry of m_carsRaceOrder. -2147483647 means no lead
        // distance has been recorded. >> 14 keeps two fraction bits of the 16.16 value.
        if (this.m_carsRaceOrder != null && this.m_carsRaceOrder[this.m_racerCount - 1] == this.m_playerCar && this.m_playerLeadDistance != -2147483647) {
            return (- this.m_playerLeadDistance) >> 14;
        }
        return 0;
    }

    private int getDistanceBetweenF(int trackPositionF1, int trackPositionF2) {
        int distF = trackPositionF2 - trackPositionF1;
        // Wraps across the lap line. With max 1000, positions 900 and 100 give 200.
        if (distF < 0) {
            distF += this.m_trackRailSpline.getMaxDistance();
        }
        return distF;
    }

    private boolean isPaused() {
        boolean paused = false;
        switch (this.m_flowManager.getCurrentState()) {
            case 37: 
            case 38: 
            case 39: 
            case 40: 
            case 43: 
            case 44: 
            case 45: 
            case 46: 
            case 48: {
                // This latch is not reset here, so music is stopped only once.
                if (!this.m_hudPauseStopMusic) {
                    this.m_engine.stopMusic();
                    this.m_hudPauseStopMusic = true;
                }
                paused = true;
                break;
            }
            default: {
                paused = false;
                break;
            }
        }
        return paused;
    }

    private void onResume() {
        this.clearTouchInput();
    }

    private final void renderNitroGauge(SDKGraphics g, int xPos, int yPos) {
        if (this.m_nitroLevel > 0) {
            int MAX_FRAME = 10;
            int MAX_FRAME_SPACE = 6;
            int FILL_X_OFFSET = 4;
            int FILL_WIDTH = 2;
            int FILL_HEIGHT = 14;
            // Fraction of 100.0. A level of 50.0 gives 0.5 and fills 5 of 10 segments.
            int FRACTION_F = MathExt.divF(this.m_boostGaugeLevelF, 6553600);
            int FRAME = MathExt.mulF(MAX_FRAME << 16, FRACTION_F) >> 16;
            for (int i = 0; i < MAX_FRAME; ++i) {
                // Segments step 6 px leftwards from xPos.
                AnimationManager.drawAnimFrame(g, 482, 0, xPos - i * MAX_FRAME_SPACE, yPos);
            }
            if (FRAME >= 0) {
                g.setColor(1489663);
                for (int i = 0; i < FRAME; ++i) {
                    int x = xPos + FILL_X_OFFSET - i * MAX_FRAME_SPACE;
                    g.drawLine(x, yPos, x - FILL_WIDTH, yPos + FILL_HEIGHT);
                    // Three adjacent lines, each slanting 2 px left over 14 px, fill one segment.
                    g.drawLine(--x, yPos, x - FILL_WIDTH, yPos + FILL_HEIGHT);
                    g.drawLine(--x, yPos, x - FILL_WIDTH, yPos + FILL_HEIGHT);
                }
            }
        }
    }

    private void setNotifyText(SDKString text) {
        this.setNotifyText(text, false);
    }

    private void setNotifyText(SDKString text, boolean short_fade_time) {
        // Priority is hot over cool over notify: notify text is ignored while cool wording shows,
        // and the cool and hot setters clear the lower boxes.
        if (this.m_coolWordingBoxTime <= 0) {
            this.m_stringBufferNotifyText.setLength(0);
            this.m_stringBufferNotifyText.append(text);
            // Display times are in ms: 750 short, 3000 normal.
            this.m_notifyBoxTime = short_fade_time ? 750 : 3000;
        }
    }

    private void setCoolWordingText(SDKString text) {
        this.setCoolWordingText(text, false);
    }

    private void setCoolWordingText(SDKString text, boolean short_fade_time) {
        this.m_stringBufferCoolWordingText.setLength(0);
        this.m_stringBufferCoolWordingText.append(text);
        this.m_coolWordingBoxTime = short_fade_time ? 750 : 3000;
        this.m_notifyBoxTime = 0;
    }

    private void setHotWordingText(SDKString text, boolean short_fade_time) {
        this.m_stringBufferHotWordingText.setLength(0);
        this.m_stringBufferHotWordingText.append(text);
        // Shorter than the other boxes: 500 or 2000 ms.
        this.m_hotWordingBoxTime = short_fade_time ? 500 : 2000;
        this.m_notifyBoxTime = 0;
        this.m_coolWordingBoxTime = 0;
    }

    private void clearCoolWording() {
        this.m_coolWordingBoxTime = 0;
    }

    private void clearHotWording() {
        this.m_hotWordingBoxTime = 0;
    }

    public void setCopRewardText() {
        // text is filled by the next call, so the clear must precede the append. setNotifyText
        // copies its contents into its own buffer.
        SDKString text = this.m_textManager.clearStringBuffer();
        this.m_textManager.appendStringIdToBuffer(256);
        this.setNotifyText(text);
    }

    private void setCriminalRewardText() {
        SDKString text = this.m_textManager.clearStringBuffer();
        this.m_textManager.appendStringIdToBuffer(250);
        this.setNotifyText(text);
    }

    public void setCustomMessageText(int stringId) {
        this.setCustomMessageText(stringId, false);
    }

    public void setCustomMessageText(int stringId, boolean coolWording) {
        this.setCustomMessageText(stringId, coolWording, false);
    }

    public void setCustomMessageText(int stringId, boolean coolWording, boolean short_fade_time) {
        SDKString text = this.m_textManager.clearStringBuffer();
        this.m_textManager.appendStringIdToBuffer(stringId);
        if (coolWording) {
            this.setCoolWordingText(text, short_fade_time);
        } else {
            this.setNotifyText(text, short_fade_time);
        }
    }

    private void setRaceFinishedText() {
        int position = this.getProfileRank();
        // Event types 3 and 7 show no finish message.
        if (!(m_eventType == 3 || m_eventType == 7)) {
            switch (position) {
                case 1: {
                    this.setCustomMessageText(223, true);
                    break;
                }
                case 2: {
                    this.setCustomMessageText(222, true);
                    break;
                }
                case 3: {
                    // In event type 2, third place uses a different string.
                    if (m_eventType == 2) {
                        this.setCustomMessageText(207, true);
                        break;
                    }
                    this.setCustomMessageText(221, true);
                    break;
                }
                default: {
                    this.setCustomMessageText(224, true);
                }
            }
        }
    }
}
