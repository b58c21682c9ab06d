package game;

import constants.FlowConstants;
import generic.AnimationManager;

final class SceneGame extends Scene implements FlowConstants {
    /** Type of the current race event */
    public static int m_eventType;
    public static boolean m_skipCutScene;
    public static boolean isSpark = false;
    /** Boost gauge level, 16.16 fixed point */
    private int m_boostGaugeLevelF;
    private boolean m_driftBoosting;
    private int m_nearMissTimer;
    private int m_nitroLevel;
    /** Pointer to the player car instance */
    private TrackObject m_playerCar;
    
    /**
     * Steering flags of the player car, set from the steering keys: 1 for one
     * steering direction, 2 for the other.
     */
    private int m_steeringFlags;
    
    private TrackCollisionPolygon m_carCollisionBB1;
    private TrackCollisionPolygon m_carCollisionBB2;
    private int m_pointerX;
    private int m_pointerY;
    private int m_pointerState;
    private int m_pointerHelperRectSelected;
    private int m_pointerFakeKeys;
    private boolean m_pointerClearKeys;
    private TrackObject[] m_carsTrackOrder;

    @Override
    public void processInput(int type, int[] param) {
        // While paused or in state 28, pointer-generated key bits are merged into the event itself
        // before the flow and layout managers see it. Touch input therefore reaches them exactly
        // like physical keys, and this must happen before the two calls below.
        if ((this.isPaused() || this.m_flowManager.getCurrentState() == 28) && this.m_pointerFakeKeys != 0 && type == 0) {
            param[1] |= this.m_pointerFakeKeys;
        }
        this.m_flowManager.processInput(type, param);
        this.m_layoutManager.processInput(type, param);
        switch (type) {
            case 0:
                if (!this.m_flowManager.isInTransition()) {
                    int keyPressed = param[1];
                    int keyReleased = param[0];
                    // With m_pointerClearKeys set, fake keys are one-shot and used up by this
                    // event. Hold-type rects leave them set until pointer release (param[0] == 2)
                    // or clearTouchInput().
                    if (m_pointerFakeKeys != 0) {
                        keyPressed |= this.m_pointerFakeKeys;
                        if (this.m_pointerClearKeys) {
                            this.m_pointerFakeKeys = 0;
                        }
                    }
                    switch (this.m_flowManager.getCurrentState()) {
                        case 28:
                            // This is an equality test, not a bit test, so a press combining extra
                            // bits does not end the state. Loading must also have reached 100.
                            if ((keyPressed != 131072 && keyPressed != 4096 && keyPressed != 32) || this.m_loadingProgress < 100) {
                                return;
                            }

                            this.endState();
                            return;
                        case 32:
                            processKeysDriving(keyPressed, keyReleased);
                            return;
                        case 39:
                        case 40:
                            // 4128 is the same mask a confirmed pause-menu row tap injects, so a
                            // touch confirm can also end these states.
                            if (checkKeys(keyPressed, keyReleased, 4128, 1)) {
                                endState();
                                return;
                            }
                            return;
                        case 41:
                            // Free the car unlock image before leaving
                            try {
                                AnimationManager.unloadImage(CAR_UNLOCKS_IMAGE[m_engine.m_currentRaceEventIndex], 0);
                                System.out.println("car image is unloack");
                            } catch (Exception e) {
                                System.out.println("Problem in unloading image...." + e);
                            }
                           if (checkKeys(keyPressed, keyReleased, 4128, 1)) {
                                endState();
                                return;
                            }
                           return;
                        default:
                            return;
                    }
                }
                return;
            case 1:
                // On param[0] == 0 the state resets to 0 and the selection clears, which arms the
                // next helper rect hit. On 1 only the position changes. On 2 everything is reset,
                // including held fake keys, the same as clearTouchInput().
                if (param[0] == 0) {
                    this.m_pointerX = param[1];
                    this.m_pointerY = param[2];
                    this.m_pointerState = 0;
                    this.m_pointerHelperRectSelected = -1;
                    return;
                } else if (param[0] == 1) {
                    this.m_pointerX = param[1];
                    this.m_pointerY = param[2];
                    return;
                } else if (param[0] == 2) {
                    this.m_pointerX = -1;
                    this.m_pointerY = -1;
                    this.m_pointerState = -1;
                    this.m_pointerHelperRectSelected = -1;
                    this.m_pointerFakeKeys = 0;
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Handles a pointer hit on helper rect id. A hit counts only as the first one after a pointer
     * press (state 0, nothing selected). Once fake keys are set, the state goes to 2 and the id is
     * remembered, so later hits are ignored until the pointer is reset. The one exception, when
     * not paused, is sliding between rects 20 and 21.
     */
    private void processHelperRectInteresection(int id, int clipX, int clipY, int clipWidth, int clipHeight) {
        if (this.isPaused()) {
            if (this.m_pointerState == 0 && this.m_pointerHelperRectSelected == -1) {
                boolean send_release = false;
                this.m_pointerClearKeys = true;
                switch (id) {
                    case 3:
                        this.m_pointerFakeKeys |= 8196;
                        break;
                    case 4:
                        this.m_pointerFakeKeys |= 16640;
                        break;
                    case 6:
                    	this.m_pointerFakeKeys |= 32784;
                        break;
                    case 7:
                        this.m_pointerFakeKeys |= 65600;
                        break;
                    case 8:
                        // Rows 8 to 14 map to menu indices 0 to 6; for example, id 10 is index 2.
                        // Tapping the row already selected confirms it with 4128. Tapping another
                        // row only moves the selection, both for the current menu and as the
                        // active selection.
                        if (this.m_flowManager.getMenuSelectionIndex(this.m_flowManager.getCurrentMenu()) == 0) {
                            this.m_pointerFakeKeys |= 4128;
                        } else {
                            this.m_flowManager.setMenuSelection(this.m_flowManager.getCurrentMenu(), 0);
                            this.m_flowManager.setMenuSelection(0);
                        }
                        // After a row tap the pointer position is set to -1,-1, while the state
                        // and selection are left as they are.
                        send_release = true;
                        break;
                    case 9:
                        if (this.m_flowManager.getMenuSelectionIndex(this.m_flowManager.getCurrentMenu()) == 1) {
                            this.m_pointerFakeKeys |= 4128;
                        } else {
                            this.m_flowManager.setMenuSelection(this.m_flowManager.getCurrentMenu(), 1);
                            this.m_flowManager.setMenuSelection(1);
                        }
                        send_release = true;
                        break;
                    case 10:
                        if (this.m_flowManager.getMenuSelectionIndex(this.m_flowManager.getCurrentMenu()) == 2) {
                            this.m_pointerFakeKeys |= 4128;
                        } else {
                            this.m_flowManager.setMenuSelection(this.m_flowManager.getCurrentMenu(), 2);
                            this.m_flowManager.setMenuSelection(2);
                        }
                        send_release = true;
                        break;
                    case 11:
                        if (this.m_flowManager.getMenuSelectionIndex(this.m_flowManager.getCurrentMenu()) == 3) {
                            this.m_pointerFakeKeys |= 4128;
                        } else {
                            this.m_flowManager.setMenuSelection(this.m_flowManager.getCurrentMenu(), 3);
                            this.m_flowManager.setMenuSelection(3);
                        }
                        send_release = true;
                        break;
                    case 12:
                        if (this.m_flowManager.getMenuSelectionIndex(this.m_flowManager.getCurrentMenu()) == 4) {
                            this.m_pointerFakeKeys |= 4128;
                        } else {
                            this.m_flowManager.setMenuSelection(this.m_flowManager.getCurrentMenu(), 4);
                            this.m_flowManager.setMenuSelection(4);
                        }
                        send_release = true;
                        break;
                    case 13:
                        if (this.m_flowManager.getMenuSelectionIndex(this.m_flowManager.getCurrentMenu()) == 5) {
                            this.m_pointerFakeKeys |= 4128;
                        } else {
                            this.m_flowManager.setMenuSelection(this.m_flowManager.getCurrentMenu(), 5);
                            this.m_flowManager.setMenuSelection(5);
                        }
                        send_release = true;
                        break;
                    case 14:
                        if (this.m_flowManager.getMenuSelectionIndex(this.m_flowManager.getCurrentMenu()) == 6) {
                            this.m_pointerFakeKeys |= 4128;
                        } else {
                            this.m_flowManager.setMenuSelection(this.m_flowManager.getCurrentMenu(), 6);
                            this.m_flowManager.setMenuSelection(6);
                        }
                        send_release = true;
                        break;
                    case 31:
                    case 33:
                    case 35:
                    case 36:
                    case 37:
                        // These ids go straight to the engine as key codes instead of fake keys.
                        // If no fake keys are held, the state stays 0 and the next hit can fire
                        // again.
                        this.m_engine.keyPressed(-6);
                        break;
                    case 32:
                    case 34:
                        this.m_engine.keyPressed(-7);
                        break;
                }
                // The state moves to 2 and the rect is locked only when fake key bits are set, so
                // a row tap that merely moved the selection leaves the pointer armed.
                if (this.m_pointerFakeKeys != 0) {
                    this.m_pointerState = 2;
                    this.m_pointerHelperRectSelected = id;
                }
                if (send_release) {
                    this.m_pointerX = -1;
                    this.m_pointerY = -1;
                    return;
                }
                return;
            }
            return;
        } else if (this.m_pointerState == 0 && this.m_pointerHelperRectSelected == -1) {
            // One-shot is the default. The hold-type rects 16, 20, 21 and 22, and the pause rect,
            // clear the flag so their bits persist until the pointer is released.
            this.m_pointerClearKeys = true;
            switch (id) {
                case 16:
                    this.m_pointerFakeKeys |= 8196;
                    this.m_pointerClearKeys = false;
                    break;
                case 17:
                    this.m_pointerFakeKeys |= 8;
                    break;
                case 18:
                    this.m_pointerFakeKeys |= 2;
                    break;
                case 19:
                    this.m_pointerFakeKeys |= 4128;
                    break;
                case 20:
                    this.m_pointerFakeKeys |= 32784;
                    this.m_pointerClearKeys = false;
                    break;
                case 21:
                    this.m_pointerFakeKeys |= 65600;
                    this.m_pointerClearKeys = false;
                    break;
                case 22:
                    this.m_pointerFakeKeys |= 16640;
                    this.m_pointerClearKeys = false;
                    break;
                case 24:
                    this.m_pointerClearKeys = false;
                    pause();
                    break;
                case 31:
                case 33:
                case 38:
                    this.m_engine.keyPressed(-6);
                    break;
                case 32:
                case 34:
                    this.m_engine.keyPressed(-7);
                    break;
            }
            if (this.m_pointerFakeKeys != 0) {
                this.m_pointerState = 2;
                this.m_pointerHelperRectSelected = id;
                return;
            }
            return;
        } else if (id == 20 && (this.m_pointerHelperRectSelected == 21 || this.m_pointerHelperRectSelected == id)) {
            // Sliding between the two steering rects swaps the held keys
            this.m_pointerFakeKeys &= -65601;
            this.m_pointerFakeKeys |= 32784;
            this.m_pointerState = 2;
            this.m_pointerHelperRectSelected = id;
            return;
        } else if (id != 21 || (this.m_pointerHelperRectSelected != 20 && this.m_pointerHelperRectSelected != id)) {
            return;
        } else {
            // -32785 equals ~32784, the mirror of the swap above.
            this.m_pointerFakeKeys &= -32785;
            this.m_pointerFakeKeys |= 65600;
            this.m_pointerState = 2;
            this.m_pointerHelperRectSelected = id;
            return;
        }
    }

    @Override
    public void clearTouchInput() {
        this.m_pointerX = -1;
        this.m_pointerY = -1;
        this.m_pointerState = -1;
        this.m_pointerHelperRectSelected = -1;
        this.m_pointerFakeKeys = 0;
    }
    
    /**
     * Event types 2, 3, 6 and 7 are not races; every other value, including unknown ones, counts
     * as a race.
     */
    private final boolean isRaceEvent() {
        switch (m_eventType) {
            case 2:
            case 3:
            case 6:
            case 7:
                return false;
            default:
                return true;
        }
    }
    /**
     * processKeysDriving passes the mask first, but since & is symmetric the argument order does
     * not matter.
     */
    private static boolean keyPressed(int code, int bitmask) {
        return (code & bitmask) != 0;
    }private boolean isBoostAvailable() {
        return true;
    }
    private void processKeysDriving(int keyCode, int previousKey) {
        // This is recomputed on every driving key event, before the cinematic and crash early
        // return, so it stays current even then.
        m_skipCutScene = keyPressed(131072, keyCode);
        if (isItSceneGameCinematic() || m_playerCar.isCrashing()) {
            return;
        }
        // Accelerate, brake and steering are rebuilt from scratch on each event, so releasing a
        // key drops its effect on the next event. Both steering bits can be set if both masks are
        // pressed.
        m_playerCar.setAccelerating(true);
        m_playerCar.setBraking(false);
        this.m_steeringFlags = 0;
        if (keyPressed(32784, keyCode)) {
            this.m_steeringFlags |= 1;
        }
        if (keyPressed(65600, keyCode)) {
            this.m_steeringFlags |= 2;
        }
        // 655360 is 10.0 in 16.16. Below that, or with no nitro, boosting is neither started nor
        // stopped here.
        if (this.m_boostGaugeLevelF > 655360 && this.m_nitroLevel > 0 && m_flowManager.getCurrentState() == 32) {
            if ((keyCode & 8196) != 0) {
                if (!m_playerCar.isBoosting() && isBoostAvailable()) {
                    m_playerCar.setBoosting(true);
                    this.m_driftBoosting = false;
                }
            } else if (this.m_boostGaugeLevelF > 0) {
                this.m_playerCar.setBoosting(false);
            }
        }
        if (keyPressed(16640, keyCode)) {
            // The brake sound plays only at speed 4096 or above, but braking is set regardless.
            if (m_playerCar.getSpeedF() >> 12 > 0) {
                m_engine.playSound(7);
            }
            m_playerCar.setBraking(true);
        }
    }

    private final void DEBUG_COLLISIONS(String str) {
    }

    public final void DEBUG_CRASHES(String str) {
    }

    /**
     * Walks the cars in track order. Each car with the right flags tests up to three eligible cars
     * ahead for collisions and near misses, then may search for proximity targets.
     */
    private void updateCollisionsAndProximity() {
        AppEngine myEngine = m_engine;
        TrackObject[] sortedCarArray = this.m_carsTrackOrder;
        int NUM_CARS = sortedCarArray.length;
        int i = 0;
        while (i < NUM_CARS) {
            int j;
            TrackObject objCur = sortedCarArray[i];
            if (objCur.isInitialised()) {
                int numChecks;
                if (objCur.getFlags(16L)
                        || !objCur.getFlags(34359738368L)
                        || objCur.getFlags(536870912L)) {
                    objCur.updateMiniMapNodes();
                } else {
                    // Check the next few cars in track order for collisions and near misses
                    j = 0;
                    numChecks = 0;
                    while (numChecks < 3) {
                        // Wraps around the array. The check for j2 == i stops after one lap, so
                        // with few cars each other car is tested at most once; for example, with 5
                        // cars and i = 3 it tests 4, 0, 1, 2. Ineligible cars are skipped without
                        // counting toward the three checks.
                        int j2 = (i + j) + 1;
                        if (j2 >= NUM_CARS) {
                            j2 -= NUM_CARS;
                        }

                        if (j2 == i) {
                            break;
                        }

                        TrackObject objNext = sortedCarArray[j2];
                        if (objNext.isInitialised()
                                && objNext.getFlags(34359738368L)
                                && !objNext.getFlags(536870912L)) {
                            boolean canCollide = true;
                            numChecks++;
                            if (collisionCheck(objCur, objNext)) {
                                if (objCur.isPlayerCar() || objNext.isPlayerCar()) {
                                    if ((objCur.isCivilian() || objNext.isCivilian() || objNext.getFlags(2199023255552L)) || objCur.getFlags(2199023255552L)) {
                                        myEngine.playSound(22);
                                    }
                                    if ((objCur.isCivilian() || objNext.isCivilian() || objNext.getFlags(2199023255552L)) || objCur.getFlags(2199023255552L)) {
                                        myEngine.vibrate(250);
                                    }
                                    // Any player collision rearms the timer, and since a near miss
                                    // needs the timer at 0 or below, no near miss is reported
                                    // right after a hit.
                                    this.m_nearMissTimer = 500;
                                }
                                if (objNext.getFlags(16L)) {
                                    int objNextType = objNext.getObjectType();
                                    // Against an obstacle (flag 16), the player always responds.
                                    // Another car responds only with flag 1 and when the obstacle
                                    // type is neither 30 nor 31. When no response happens,
                                    // onCollision is skipped for both objects.
                                    if (objCur.isPlayerCar()) {
                                        canCollide = true;
                                    } else if (objCur.getFlags(1L) && objNextType != 31 && objNextType != 30) {
                                        canCollide = true;
                                    } else {
                                        canCollide = false;
                                    }
                                    if (canCollide) {
                                        if (objNext.getObjectType() == 31) {
                                            m_engine.playSound(10);
                                        }
                                        collisionResponseCar2Obstacle(objCur, objNext);
                                    }
                                } else {
                                    collisionResponseCar2Car(objCur, objNext);
                                    m_engine.playSound(11);
                                }
                                if (canCollide) {
                                    objCur.onCollision(objNext);
                                    objNext.onCollision(objCur);
                                }
                            } else if (this.m_nearMissTimer <= 0 && nearMissCheck(objCur, objNext)) {
                                processTrackEvent(1);
                                this.m_nearMissTimer = 500;
                            }
                        }
                        j++;
                    }
                    // The proximity search runs only for flag-1 cars within 65536 of the player,
                    // and only while a proximity slot is empty.
                    if (objCur.getFlags(1L)
                            && objCur.distanceToPlayer() < 65536) {
                        int closestRacerDist = 0;
                        int closestCivilianDist = 0;
                        if (objCur.getRacerProximity() == null
                                || objCur.getCivilianProximity() == null) {
                            if (objCur.getFlags(14L)) {
                                int j3;
                                if (objCur.getDirection() == 0) {
                                    // This loop ends either by the wrap check or once the car has
                                    // flag 2 and a racer proximity has been set.
                                    for (j3 = 0;
                                            !objCur.getFlags(2L)
                                            || objCur.getRacerProximity() == null;
                                            j3++) {
                                        int j4 = (i + j3) + 1;
                                        if (j4 >= NUM_CARS) {
                                            j4 -= NUM_CARS;
                                        }
                                        if (j4 == i) {
                                            break;
                                        }

                                        TrackObject objNext = sortedCarArray[j4];
                                        if (objNext.getFlags(1L)) {
                                            int splineDist = objCur.getSplineDistanceTo(objNext);
                                            int latDistAbs = Math.abs(objNext.latDistanceToOther(objCur));
                                            // The window is asymmetric along the spline, from
                                            // -58982 to 419430, and requires a lateral distance
                                            // under 52428.
                                            if (splineDist > -58982
                                                    && splineDist < 419430
                                                    && latDistAbs < 52428) {
                                                if (objCur.getFlags(12L)) {
                                                    if (objNext.getFlags(12L) || objNext.isPlayerCar()) {
                                                        // The first racer found is taken without comparison,
                                                        // and afterwards only a laterally closer one
                                                        // replaces it.
                                                        if (objCur.getRacerProximity() == null) {
                                                            objCur.setRacerProximity(objNext);
                                                            closestRacerDist = latDistAbs;
                                                        } else if (latDistAbs < closestRacerDist) {
                                                            objCur.setRacerProximity(objNext);
                                                            closestRacerDist = latDistAbs;
                                                        }
                                                    } else if (objNext.getFlags(2L)) {
                                                        int distToRolling = Math.abs(objCur.latDistanceToOther(objNext));
                                                        if (objCur.getCivilianProximity() == null) {
                                                            objCur.setCivilainProximity(objNext);
                                                            closestCivilianDist = distToRolling;
                                                        } else if (distToRolling < closestCivilianDist) {
                                                            objCur.setCivilainProximity(objNext);
                                                            closestCivilianDist = distToRolling;
                                                        }
                                                    }
                                                } else if (objCur.getFlags(2L)) {
                                                    objCur.setRacerProximity(objNext);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Opposite direction: look at the cars behind in track order
                                    numChecks = 0;
                                    j = 0;
                                    while (numChecks < 3) {
                                        // Walks backwards and wraps; for example, i = 0 and j = 0
                                        // give NUM_CARS - 1.
                                        int j5 = i - (j + 1);
                                        if (j5 < 0) {
                                            j5 += NUM_CARS;
                                        }

                                        if (j5 == i) {
                                            break;

                                        }

                                        TrackObject objNext = sortedCarArray[j5];
                                        if (objNext.getFlags(1L)) {
                                            numChecks++;
                                            int splineDist = objNext.getSplineDistanceTo(objCur);
                                            int latDistAbs = Math.abs(objNext.latDistanceToOther(objCur));
                                            // Only positive spline distances count here, and the
                                            // first car in the window wins and ends the search.
                                            if (splineDist > 0
                                                    && splineDist < 419430
                                                    && latDistAbs < 52428) {
                                                objCur.setRacerProximity(objNext);
                                                break;
                                            }
                                        }
                                        j++;
                                    }

                                }
                            }
                        }
                    }
                    objCur.updateMiniMapNodes();
                }
            }
            i++;
        }

    }

    /**
     * Only the player as o1 can get a near miss, against a flag-1 object that is not hot after a
     * player hit. The relative speed is the sum when the objects face opposite directions and the
     * difference otherwise. For example, speeds of 400000 and 100000 give 300000 in the same
     * direction (no near miss) and 500000 when opposite (near miss), against the 393216 threshold.
     */
    private boolean nearMissCheck(TrackObject o1, TrackObject o2) {
        if (!o1.isPlayerCar() || o2.getNotFlags(1L) || o2.isHotAfterPlayerHit()) {
            return false;
        }
        if (o1.getSpeedF() < 393216) {
            return false;
        }
        if (closeCallCheck(o1, o2)) {
            int relSpeedF;
            if (TrackObject.isOppositeDirection(o1, o2)) {
                relSpeedF = o1.getSpeedF() + o2.getSpeedF();
            } else {
                relSpeedF = Math.abs(o1.getSpeedF() - o2.getSpeedF());
            }
            if (relSpeedF > 393216) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Cheap rejects run before the polygons are built. A pair qualifies only when o2 is 0 to
     * 157286 ahead of o1 along the spline and within 58982 laterally, so argument order matters.
     * The two bounding polygons are reused buffers, overwritten on every call.
     */
    private boolean collisionCheck(TrackObject o1, TrackObject o2) {
        if (!o1.canCollide() || !o2.canCollide()) {
            return false;
        }
        if (o1.distanceToPlayer() > 65536 || o2.distanceToPlayer() > 65536) {
            // isSpark reflects only this distance-to-player test; it stays true even when a later
            // check rejects the pair.
            isSpark = false;
            return false;
        }
        isSpark = true;
        int distDiffF = o1.getSplineDistanceTo(o2);
        if (distDiffF > 157286 || distDiffF < 0) {
            return false;
        }
        if (Math.abs(o1.latDistanceToOther(o2)) > 58982) {
            return false;
        }
        calculateObjectCollisonBB(o1, this.m_carCollisionBB1);
        calculateObjectCollisonBB(o2, this.m_carCollisionBB2);

        if (TrackCollisionPolygon.testIntersection(this.m_carCollisionBB1, this.m_carCollisionBB2)) {
            return true;
        }
        return false;
    }
}
