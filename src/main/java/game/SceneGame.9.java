package game;

import com.ea.sdk.SDKString;
import constants.FlowConstants;
import generic.MathExt;

final class SceneGame extends Scene implements FlowConstants {

    public static short SPEED_TRAP_PLAYER_INDEX = 0;

    public static int m_eventType;
    public static int m_trackAiLaneZone;

    private int m_copPatrolsSpawned;
    public int m_copCrashCounter;
    private int m_copSpawned;

    public static int m_currentTrackType = 0;

    private int m_trafficFlagsEvent;
    private int m_trafficFlagsCurr;
    private int m_trafficDensityScaleInvF;
    private int m_trafficMax;

    private TrackObject m_playerCar;
    private TrackObject m_racerAhead;
    private TrackObject m_racerBehind;
    private TrackObject m_copAhead;
    private TrackObject m_copBehind;

    private int m_aheadCopDistanceMin;
    private int m_aheadCopDistanceMax;
    private int m_aheadCopSpawnDistance;
    private int m_aheadLeftTrafficTimer;
    private int m_aheadLeftTrafficDistance;
    private int m_aheadRightTrafficTimer;
    private int m_aheadRightTrafficDistance;
    private int m_trafficDensityScaleF;

    private int m_playerLeadDistance;
    private int m_pursuitLevel;

    private int m_traffic_spawn_min_delay;
    private int m_traffic_spawn_max_delay;

    private int m_copTrapPatrolsRatioF;
    // track type flags
    private byte m_trackFlags;

    private TrackObject[] m_trackObjects;


    public int m_pursuerCount;
    public boolean m_copAlive;
    private boolean m_proxToAheadSpawn;

    private boolean m_proxToBehindSpawn;
    private TrackObject m_lastBlockade;
    private int m_roadBlockCount;
    public static boolean m_raceOver = false;

    public static int[][] m_speedCameraSpeeds;
    private int[] m_speedCameraIndexes;
    private int m_speedCameraFlashTimer;

    private int[] m_checkpointIndexes;
    private int[] m_checkpointObjectRefZs;
    private boolean[] m_checkPointCompleted;   // flag for checkpoint completed

    private int m_timeLeft;
    public static boolean coolWordingOff = false;

    private TrackObject[] m_carsRaceOrder;
    private int m_trackStartLineDistF;
    private int m_trackStartLineSection;
    private int m_trackFinishLineDistF;
    private int m_trackFinishLineSection;

    private NonUniformSpline m_trackRailSpline;
    private int[] m_objectRefZs;
    private boolean m_miniMapShouldBlink;

    private void createTrackObjects() {
        final AppEngine engine = m_engine;
        final TrackObject[] objects = m_trackObjects;

        // The pool is cleared first so createObject can reuse every slot. This assumes at least 30
        // objects.
        for (int i = 0; i < 30; i++) {
            if (objects[i].isInitialised()) {
                objects[i].destroy();
            }
        }

        final int type = m_eventType;

        m_trafficDensityScaleF = engine.getCurrentEventTrafficScale();
        m_trafficMax = engine.getCurrentEventTrafficMax();
        m_trafficFlagsEvent = m_trafficFlagsCurr = engine.getCurrentEventTrafficFlags();
        // A higher traffic maximum shortens the random spawn delay. Values other than 2 and 3 use
        // the slowest range.
        switch (m_trafficMax) {
            case 1:
                m_traffic_spawn_min_delay = 4800;
                m_traffic_spawn_max_delay = 16000;
                break;
            case 2:
                m_traffic_spawn_min_delay = 3600;
                m_traffic_spawn_max_delay = 4000;
                break;
            case 3:
                m_traffic_spawn_min_delay = 1800;
                m_traffic_spawn_max_delay = 2000;
                break;
            default:
                m_traffic_spawn_min_delay = 4800;
                m_traffic_spawn_max_delay = 16000;
                break;
        }


        m_roadBlockCount = 0;
        final int[] opponents = engine.getCurrentEventOpponents();
        final byte[] opponentsID = m_engine.getCurrentEventOpponentsID();
        final byte[] opponentsAiProps = m_engine.getCurrentEventOpponentsAiProps();
        final byte[] opponentsDriver = m_engine.getCurrentEventOpponentsDriver();
        int opponentsCount = opponents.length;
        final int start = m_trackStartLineDistF;
        // fixed-point lateral and spline positions of the four start grid slots
        final int[] startGridXPositonsF = new int[]{
                19660,
                -13108,
                52428,
                -45876
        };
        final int[] startGridYPositonsF = new int[]{
                start,
                start,
                start - 65536,
                start - 65536
        };

        final int playerGridIndex = 1;
        int playerStartX = startGridXPositonsF[playerGridIndex];
        int playerStartY = startGridYPositonsF[playerGridIndex];

        switch (type) {
            case 4: {
                int speedTrapStartY = start + 131072;
                break;
            }
            case 5:
                // In event 5 only the player is moved forward, and opponents keep their grid rows.
                playerStartY += 52428;
                break;
            case 7:
                // Event 7 has no racers, only the three cops spawned below.
                opponentsCount = 0;
                break;
            default:
                break;
        }

        m_playerCar = createObject(0, -1, playerStartY, playerStartX);
        m_playerCar.setID(0);
        m_playerCar.setDataIndex(SPEED_TRAP_PLAYER_INDEX);
        m_playerCar.setDriver((short) 0);

        engine.setCarNowRacingParameters();

        // With bit 2 set every car starts with one lap already counted. This matches
        // updateTrackObjects, which stops enemies at 2 laps on such tracks and at 1 lap otherwise.
        if ((m_trackFlags & 2) != 0) {
            m_playerCar.incNumLapsCompleted();
        }

        if (opponentsCount > 0) {
            final int[] difficulties = new int[opponentsCount];
            final int[] appearances = new int[opponentsCount];
            final int[] id = new int[opponentsCount];
            final int[] ai_props = new int[opponentsCount];
            final byte[] driver = new byte[opponentsCount];
            int curDiff;

            if (opponentsCount > 1) {
                for (int i = 0; i < opponentsCount; i++) {
                    difficulties[i] = -1;
                }

                final int minDiff = engine.getCurrentEventDiffMin();
                final int maxDiff = engine.getCurrentEventDiffMax();
                // Shift binds looser than minus, so the divisor is (opponentsCount - 1) << 16, the
                // number of gaps between opponents in fixed point. With four opponents the range
                // from minDiff to maxDiff is cut into three equal steps, so the first assigned
                // gets minDiff and the fourth about maxDiff.
                final int diffSpread = MathExt.divF(maxDiff - minDiff, opponentsCount - 1 << 16);

                curDiff = minDiff;

                // spread the difficulties evenly, assigning them to opponents in random order
                for (int i = 0; i < opponentsCount; i++) {
                    // A random start slot is probed forward, wrapping to 0, until a free one is
                    // found. On pass i only i slots are filled, so a free slot always exists and
                    // the loop ends. Difficulties stay evenly spread but land on opponents in
                    // random order.
                    int index = engine.rand(0, opponentsCount - 1);

                    while (difficulties[index] != -1) {
                        index++;
                        if (index == opponentsCount) {
                            index = 0;
                        }
                    }
                    difficulties[index] = curDiff;
                    appearances[index] = opponents[i];
                    id[index] = opponentsID[i];
                    ai_props[index] = opponentsAiProps[i];
                    driver[index] = opponentsDriver[i];

                    curDiff += diffSpread;
                }
            } else {
                difficulties[0] = engine.getCurrentEventDiffMax();
                appearances[0] = opponents[0];
                id[0] = opponentsID[0];
                ai_props[0] = opponentsAiProps[0];
                driver[0] = opponentsDriver[0];
            }

            int gridIndex = 0;
            for (int i = 0; i < opponentsCount; i++) {
                // The player always holds slot 1, so opponents fill slots 0, 2 and 3 in order. The
                // grid arrays hold four slots, so at most three opponents fit.
                if (gridIndex == playerGridIndex) {
                    gridIndex++;
                }

                TrackObject opponent;
                if (type == 4) {
                    // In event 4 every opponent starts one unit further along than its grid slot.
                    opponent = createObject(3, appearances[i], startGridYPositonsF[gridIndex] + 65536, startGridXPositonsF[gridIndex]);
                } else if (type == 5) {
                    opponent = createObject(3, appearances[i], startGridYPositonsF[gridIndex], startGridXPositonsF[gridIndex]);
                } else if (m_currentTrackType == 2) {
                    // On track type 2 all opponents share the front-row distance and differ only
                    // laterally.
                    opponent = createObject(3, appearances[i], startGridYPositonsF[playerGridIndex], startGridXPositonsF[gridIndex]);
                } else {
                    opponent = createObject(3, appearances[i], startGridYPositonsF[gridIndex], startGridXPositonsF[gridIndex]);
                }

                if (opponent != null) {
                    opponent.setID(id[i]);
                    opponent.setAIProps(ai_props[i]);
                    opponent.setDriver(driver[i]);
                    opponent.setDifficulty(difficulties[i]);
                    final int flag = aiBehaviourType(opponent.getAIProps());
                    opponent.setAIFlags(flag);
                    if (opponent.getAIFlags(6)) {
                        opponent.setSpeedF(m_playerCar.getCurrentGearMaxSpeed());
                        opponent.setGearForSpeed(m_playerCar.getCurrentGearMaxSpeed());
                    }
                }

                if ((m_trackFlags & 2) != 0) {
                    opponent.incNumLapsCompleted();
                }
                gridIndex++;
            }

            // The array is sized only on the first call, and later calls keep that size.
            if (m_carsRaceOrder == null) {
                m_carsRaceOrder = new TrackObject[opponentsCount + 1]; // +1 for player
            }
        }

        if (type == 3) {
            final int latPos = m_trackAiLaneZone;
            // The single chase cop starts 44 units ahead of the player.
            final TrackObject cop = createObject(4, -1, playerStartY + 2883584, latPos);

            m_copPatrolsSpawned++;

            cop.stateTransition((short) 1);
            cop.setSpeedF(409600);
            cop.setGearForSpeed(409600);
            cop.setDriver((short) 2);

            m_copAlive = true;
            if (cop.getFlags(32L)) {
                cop.setMaxHealth(90);
            } else {
                cop.setMaxHealth(70);
            }
        } else if (type == 7 || type == 6) {
            final int latPos = m_trackAiLaneZone;
            for (int i = 0; i < 3; i++) {
                // The three cops start 30, 35 and 40 units ahead of the player.
                final TrackObject cop = createObject(4, -1, playerStartY + 1966080 + i * 5 * 65536, latPos);

                m_copPatrolsSpawned++;
                m_copSpawned++;

                cop.stateTransition((short) 2);
                cop.setSpeedF(573440);
                cop.setGearForSpeed(573440);
                cop.setDriver((short) 11);

                m_copAlive = true;
            }
        }

        final int[] appearence = engine.getCurrentEventBoss();
        final byte[] bossID = m_engine.getCurrentEventBossID();
        final byte[] bossType = m_engine.getCurrentEventBossType();
        final int numBoss = appearence.length;
        for (int i = 0; i < numBoss; i++) {
            final int latPos = m_trackAiLaneZone;
            // Bosses start 60 units ahead of the player.
            TrackObject boss = createObject(32, appearence[i], playerStartY + 3932160, latPos);
            boss.setID(bossID[i]);
            boss.setDriver((short) 5);
            boss.setSubType(bossType[i]);
        }


        final NonUniformSpline spline = m_trackRailSpline;

        m_trackStartLineSection = spline.getSectionAtNode(spline.getNodeAtDistance(m_trackStartLineDistF));
        m_trackFinishLineSection = spline.getSectionAtNode(spline.getNodeAtDistance(m_trackFinishLineDistF));

        // Traffic timers and distances are stretched by the inverse density. A scale of 32768
        // (0.5) gives an inverse of 131072 (2.0), doubling every timer and gap. A scale of 0 skips
        // the division entirely and sets both traffic flag sets to 3 instead.
        if (m_trafficDensityScaleF > 0) {
            m_trafficDensityScaleInvF = MathExt.divF(65536, m_trafficDensityScaleF);

            m_aheadLeftTrafficTimer = setTrafficTimer(m_traffic_spawn_min_delay, m_traffic_spawn_max_delay);
            m_aheadLeftTrafficDistance = setTrafficDistance(786432, 5324800);
            m_aheadRightTrafficTimer = setTrafficTimer(m_traffic_spawn_min_delay, m_traffic_spawn_max_delay);
            m_aheadRightTrafficDistance = setTrafficDistance(786432, 5324800);
        } else {
            m_trafficFlagsCurr = 3;
            m_trafficFlagsEvent = 3;
        }

        final int trackLengthF = (m_trackFinishLineDistF - m_trackStartLineDistF);

        final int maxCopsOnRoad = 3;
        if (maxCopsOnRoad > 0) {
            // Cops spawn at about a fifth of the track length, plus or minus a quarter of that. A
            // 100-unit track gives 20 units, so spawns fall between 15 and 25.
            final int spawnDistF = trackLengthF / (maxCopsOnRoad + 2);
            final int spawnRangeF = spawnDistF >> 2;

            m_aheadCopDistanceMin = spawnDistF - spawnRangeF;
            m_aheadCopDistanceMax = spawnDistF + spawnRangeF;
            m_aheadCopSpawnDistance = setCopSpawnDistance(m_aheadCopDistanceMin, m_aheadCopDistanceMax);
            m_copTrapPatrolsRatioF = 0;
        }
    }

    private final int setTrafficTimer(final int minDelay, final int maxDelay) {
        final int timer = m_engine.rand(minDelay, maxDelay);
        // The random delay is scaled by the inverse traffic density, so sparser traffic waits
        // longer.
        return (MathExt.mulF(timer, m_trafficDensityScaleInvF));
    }

    private final int setTrafficDistance(final int minDist, final int maxDist) {
        final int distance = m_engine.rand(minDist, maxDist);
        return (MathExt.mulF(distance, m_trafficDensityScaleInvF));
    }

    private int setCopSpawnDistance(int minDist, int maxDist) {
        return m_engine.rand(minDist, maxDist);
    }

    private final void updateTrackObjects(final int timeStep) {
        TrackObject copAhead = null;
        TrackObject copBehind = null;
        TrackObject racerAhead = null;
        TrackObject racerBehind = null;
        int copAheadDist = Integer.MAX_VALUE;
        int copBehindDist = Integer.MIN_VALUE;
        int racerAheadDist = Integer.MAX_VALUE;
        int racerBehindDist = Integer.MIN_VALUE;

        m_proxToAheadSpawn = false;
        m_proxToBehindSpawn = false;

        for (int trackObjectIndex = 0; trackObjectIndex < m_trackObjects.length; trackObjectIndex++) {
            final TrackObject object = m_trackObjects[trackObjectIndex];

            if (object.isInitialised()) {
                // The previous position is read before update, so the crossing tests below fire
                // exactly once when a marker lies between the old and new distance.
                final int oldDistance = object.getPrevEndPosF();
                object.update(timeStep);
                // update can destroy the object, so it is checked again before any further use.
                if (object.isInitialised()) {
                    // enemies that have finished the race are brought to a stop after a short delay
                    if (object.isEnemy()) {
                        // A finished enemy counts up to 1500 and is then held at speed 0 from that
                        // update on.
                        if (object.getNumLapsCompleted() >= 2 && (m_trackFlags & 2) != 0) {
                            if (object.m_stopCarTime < 1500) {
                                object.m_stopCarTime += timeStep;
                            }
                        } else if (object.getNumLapsCompleted() >= 1 && (m_trackFlags & 2) == 0) {
                            if (object.m_stopCarTime < 1500) {
                                object.m_stopCarTime += timeStep;
                            }
                        }
                    }

                    if (object.m_stopCarTime >= 1500) {
                        object.m_targetSpeedF = 0;
                        object.setSpeedF(0);
                    }

                    final int newDistance = object.getSplineDistance();
                    updateLaps(object, oldDistance, newDistance);

                    if (m_speedCameraIndexes != null || m_checkpointIndexes != null) {
                        if (object.isPlayerCar() && m_eventType == 1) {
                            m_speedCameraFlashTimer += timeStep;
                            // The flash timer runs up to 200 and then jumps back to -200, so it
                            // cycles with a period of about 400 time units.
                            m_speedCameraFlashTimer = (m_speedCameraFlashTimer > 200) ? -200 : m_speedCameraFlashTimer;

                            final int[] speeds = m_speedCameraSpeeds[SPEED_TRAP_PLAYER_INDEX];
                            for (int cameraIndex = 0; cameraIndex < m_speedCameraIndexes.length; cameraIndex++) {
                                final int speed = speeds[cameraIndex];

                                if (speed <= 0) {
                                    int notifyDist = m_objectRefZs[m_speedCameraIndexes[cameraIndex]] - 1638400;

                                    // The approach message fires 25 units before the camera, and
                                    // the camera itself triggers 2 units before it. Only cameras
                                    // whose stored speed is zero or below are tested.
                                    if(oldDistance < notifyDist && newDistance >= notifyDist) {
                                        setCustomMessageText(265, true);
                                    }

                                    notifyDist = m_objectRefZs[m_speedCameraIndexes[cameraIndex]] - 131072;
                                    if (oldDistance < notifyDist && newDistance >= notifyDist) {
                                        triggerSpeedCamera(cameraIndex, object.getSpeedF(), object);
                                    }
                                }
                            }

                            updatePlayerCarRotationAndPosition(timeStep);

                        } else if (object.isPlayerCar() && m_eventType == 2) {
                            m_speedCameraFlashTimer += timeStep;
                            m_speedCameraFlashTimer = (m_speedCameraFlashTimer > 200) ? -200 : m_speedCameraFlashTimer;

                            final boolean[] speeds = m_checkPointCompleted;
                            for (int cameraIndex = 0; cameraIndex < m_checkPointCompleted.length; cameraIndex++) {
                                final boolean speed = speeds[cameraIndex];
                                // This is reset for every checkpoint. When 10 seconds or fewer
                                // remain, the countdown text takes over and suppresses the
                                // approach message for that checkpoint.
                                coolWordingOff = false;
                                if (!speed) {
                                    // Whole seconds left; at zero or below the race ends.
                                    if (m_timeLeft / 1000 <= 0) {

                                        endRace();

                                    }
                                    if (m_timeLeft / 1000 <= 10) {
                                        coolWordingOff = true;
                                        SDKString message = m_textManager.clearStringBuffer();
                                        m_textManager.appendIntToBuffer(m_timeLeft / 1000);
                                        m_textManager.appendSDKStringToBuffer(m_textManager.getString(54));
                                        setCoolWordingText(message, false);
                                    }

                                    int notifyDist = m_checkpointObjectRefZs[m_checkpointIndexes[cameraIndex]] - 1638400;
                                    if (oldDistance < notifyDist && newDistance >= notifyDist && coolWordingOff == false && m_raceOver == false) {
                                        setCustomMessageText(267, true);
                                    }
                                    notifyDist = m_checkpointObjectRefZs[m_checkpointIndexes[cameraIndex]] - 131072;
                                    if (oldDistance < notifyDist && newDistance >= notifyDist) {
                                        triggerCheckpoint(cameraIndex);
                                    }
                                }
                            }
                            updatePlayerCarRotationAndPosition(timeStep);
                        }

                        if (object.isEnemy() && m_eventType == 1) {
                            // Each enemy checks cameras against its own row of speeds, picked by
                            // its data index.
                            final int[] speeds = m_speedCameraSpeeds[object.getDataIndex()];
                            for (int cameraIndex = 0; cameraIndex < m_speedCameraIndexes.length; cameraIndex++) {
                                final int speed = speeds[cameraIndex];

                                if (speed <= 0) {
                                    int notifyDist = m_objectRefZs[m_speedCameraIndexes[cameraIndex]] - 131072;
                                    if (oldDistance < notifyDist && newDistance >= notifyDist) {
                                        triggerSpeedCamera(cameraIndex, object.getSpeedF(), object);
                                    }
                                }
                            }
                        }
                        object.updateMiniMapNodes();
                    } else if (object.isPlayerCar()) {
                        updatePlayerCarRotationAndPosition(timeStep);
                    }

                    if (!object.isPlayerCar()) {
                        final int distance = object.getDistanceFromPlayerF();
                        final int absDistance = Math.abs(distance);
                        final int absCamDistanceF = Math.abs(object.getDistanceFromCameraF());

                        // Flashing objects keep the visibility set by the flash. Others are shown
                        // only within 917504 of the camera, or always during a cinematic.
                        if (!object.isFlashing()) {
                            object.setVisible((absCamDistanceF < 917504) || isItSceneGameCinematic());
                        }

                        if (object.getFlags(4L)) {
                            // The null checks make the first candidate win over the
                            // MAX_VALUE/MIN_VALUE sentinels. Later candidates replace it only when
                            // they are strictly nearer.
                            if (distance >= 0 && (distance < copAheadDist || copAhead == null)) {
                                copAhead = object;
                                copAheadDist = distance;
                            } else if (distance < 0 && (distance > copBehindDist || copBehind == null)) {
                                copBehind = object;
                                copBehindDist = distance;
                            }
                        }

                        if (object.isRacer()) {
                            if (distance >= 0 && (distance < racerAheadDist || racerAhead == null)) {
                                racerAhead = object;
                                racerAheadDist = distance;
                            } else if (distance < 0 && (distance > racerBehindDist || racerBehind == null)) {
                                racerBehind = object;
                                racerBehindDist = distance;
                            }
                            // Once a pursuit starts in event 3, racers out of camera range are
                            // removed outright. Those in view are slowed into state 11 so they do
                            // not vanish on screen.
                            if (m_eventType == 3 && m_pursuerCount >= 1) {
                                if (absCamDistanceF > 917504) {
                                    object.setVisible(false);

                                    object.destroy();
                                } else {
                                    object.setBoosting(false);
                                    object.stateTransition((short) 11);
                                    object.unsetFlags(128L);
                                }
                            }
                        }

                        // When the crash counter reaches the event's patrol count, patrol cops
                        // leave the same way as above. In event 7 the first off-screen removal
                        // ends the race as a takedown.
                        if ((m_engine.getCurrentEventCopPatrols() > 0) && (m_copCrashCounter >= m_engine.getCurrentEventCopPatrols()) && (object.m_objectType == 4)) {
                            if (absCamDistanceF > 917504) {
                                object.setVisible(false);
                                object.destroy();
                                if (m_eventType == 7) {
                                    endRaceMobTakedown();
                                }
                            } else {
                                object.setBoosting(false);
                                object.stateTransition((short) 11);
                                object.unsetFlags(128L);
                            }
                        }

                        // Spawn points count as occupied when such an object is within one unit of
                        // 917504 ahead, or when its distance lies in (-131072, 0).
                        if (object.getFlags(1L)) {
                            if (distance > 0) {
                                if (Math.abs(distance - 917504) < 65536) {
                                    m_proxToAheadSpawn = true;
                                }
                            } else if (Math.abs(distance + 65536) < 65536) {
                                m_proxToBehindSpawn = true;
                            }
                        }

                        if ((object.getFlags(2147483648L)) && (distance < -1835008)) {
                            // The reference is dropped before destroy so m_lastBlockade never
                            // points at a destroyed object.
                            if (m_lastBlockade == object) {
                                m_lastBlockade = null;
                            }

                            object.destroy();
                        }

                        // Blockades behind the player get the passed flag once, and only while the
                        // player is not crashing.
                        if (!m_playerCar.isCrashing() && object.getFlags(2147483648L) && (distance < 0) && object.getNotFlags(536870912L)) {
                            object.setFlags(536870912L);
                        }
                    }

                    object.setColliding(false);
                }
            }
        }

        // Pursuit is only updated in flow state 32.
        if (m_flowManager.getCurrentState() == 32) {
            updatePlayerApprehension(timeStep, copBehind, copAhead, copBehindDist, copAheadDist);
        }

        m_copAhead = copAhead;
        m_copBehind = copBehind;
        m_racerAhead = racerAhead;
        m_racerBehind = racerBehind;

        // This holds the negative gap to the nearest racer behind, or Integer.MIN_VALUE when no
        // racer is behind.
        m_playerLeadDistance = racerBehindDist;
    }

    private void updateParticleSystem(int timeStep) {
        TrackObject object = null;

        for (int trackObjectIndex = 0; trackObjectIndex < m_trackObjects.length; trackObjectIndex++) {
            object = m_trackObjects[trackObjectIndex];

            if (object.isInitialised() && object.getFlags(4194304L)) {
                object.update(timeStep);
            }
        }
    }

    private void updatePlayerApprehension(final int timeStep, final TrackObject copBehind, final TrackObject copAhead, final int behindDist, final int aheadDist) {
        if (m_engine.getCurrentEventMobAvailable() == 0) {
            if (getPursuersCount() < 1) {
                if (m_miniMapShouldBlink) {
                    m_miniMapShouldBlink = false;
                }
            } else {
                int riseSpeed = m_engine.getEventPursuitRiseSpeedF(m_engine.getCurrentRaceEventIndex());

                // A rise speed of 0 from event data falls back to 131072.
                if (riseSpeed == 0) {
                    riseSpeed = 131072;
                }

                TrackObject nearestCop;

                if (copBehind == null || copAhead == null) {
                    nearestCop = (copBehind != null) ? copBehind : copAhead;
                } else {
                    // On equal distance the cop ahead is chosen.
                    nearestCop = Math.abs(copBehind.getDistanceFromPlayerF()) < Math.abs(copAhead.getDistanceFromPlayerF()) ? copBehind : copAhead;
                }

                if (nearestCop != null) {
                    // the pursuit level rises while the player is slow and falls while the player is fast
                    if (m_playerCar.getSpeedF() < m_playerCar.getTopGearMaxSpeed() * 3 / 4) {
                        increasePursuitLevel((timeStep * riseSpeed) / 1000);
                    } else {
                        decreasePursuitLevel((timeStep * riseSpeed) / 600);
                    }

                    setMiniMapBlinking(checkMapBlink(m_playerCar, nearestCop));

                    // Being nearly stopped within 196608 of a cop adds a further rise on top of
                    // the rise above.
                    if ((m_playerCar.getSpeedF() < 163840) && (Math.abs(nearestCop.getDistanceFromPlayerF()) < 196608)) {
                        increasePursuitLevel((timeStep * riseSpeed) / 300);
                    }

                    // The level is bounded at plus or minus 10485760. Reaching the top switches
                    // flow to state 36, and reaching the bottom ends the pursuit.
                    if (m_pursuitLevel >= 10485760) {
                        m_flowManager.transitionSwapTop(36);
                    } else if (m_pursuitLevel <= -10485760) {
                        stopPursuit();
                    }

                    // With two or more pursuers, cops more than 10 units behind are dropped. The
                    // nearest cop behind is kept when no cop is ahead, so one pursuer always
                    // remains. None are dropped in event 3.
                    if (getPursuersCount() >= 2) {
                        // stop the pursuers that have fallen far behind
                        for (int trackObjectIndex = 0; trackObjectIndex < m_trackObjects.length; trackObjectIndex++) {
                            final TrackObject object = m_trackObjects[trackObjectIndex];

                            if (object.isInitialised() && object.getFlags(4L) && object.getDistanceFromPlayerF() < -655360) {
                                if ((object != copBehind || copAhead != null) && m_eventType != 3) {
                                    stopPursuit(object);
                                    object.destroy();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
