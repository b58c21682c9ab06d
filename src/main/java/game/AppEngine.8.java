package game;

import constants.AnimConstants;
import constants.CarConstants;
import constants.CinematicsConstants;
import constants.ColourConstants;
import constants.EventConstants;
import constants.FlowConstants;
import constants.FontConstants;
import constants.IStringConstants;
import constants.InputConstants;
import constants.Layout2Constants;
import constants.ObjectConstants;
import constants.ResourceConstants;
import constants.SoundEventConstants;
import constants.SplineConstants;
import constants.TrackConstants;
import constants.TrackSectionConstants;
import generic.MathExt;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Per-event data tables indexed by event number, plus the car handling values worked out for the
 * race in progress. Every event accessor indexes an array directly, so an out-of-range event
 * throws ArrayIndexOutOfBoundsException.
 */
public final class AppEngine implements AnimConstants, ColourConstants, FontConstants, IStringConstants, ResourceConstants, SoundEventConstants, FlowConstants, InputConstants, Layout2Constants, GlobalConstants, CarConstants, ObjectConstants, TrackConstants, TrackSectionConstants, SplineConstants, EventConstants, CinematicsConstants {
    private int[] d_SubEventNextDown;
    private int[] d_SubEventNextLeft;
    private int[] d_SubEventNextRight;
    private int[] d_SubEventNextUp;
    private int[] d_allowedEventOpponents;
    private int[] d_carSelectionType;
    private int[] d_eventAiTweakF;
    public int[][] d_eventBoss;
    public byte[][] d_eventBossID;
    public byte[][] d_eventBossType;
    private byte[][] d_eventCarLoadList;
    private byte[][] d_eventCarLoadListNo;
    private byte[][] d_eventCarSelectionList;
    private int[][] d_eventCheckPointTime;
    public int[][] d_eventChoppers;
    public byte[][] d_eventChoppersAiProps;
    public byte[][] d_eventChoppersID;
    public byte[][] d_eventChoppersLap;
    public int[][] d_eventChoppersSplinePos;
    private byte[] d_eventCopPatrols;
    private int[] d_eventDiffMaxF;
    private int[] d_eventDiffMinF;
    private byte[] d_eventLaps;
    private byte[] d_eventLocation;
    public int[] d_eventMapPosX;
    public int[] d_eventMapPosX2;
    public int[] d_eventMapPosY;
    public int[] d_eventMapPosY1;
    public int[] d_eventMapPosY2;
    private byte[] d_eventMobAvailable;
    private int[] d_eventNextDown;
    private int[] d_eventNextLeft;
    private int[] d_eventNextRight;
    private int[] d_eventNextUp;
    private int[] d_eventNumSubEvent;
    public int[][] d_eventOpponents;
    public byte[][] d_eventOpponentsAiProps;
    public byte[][] d_eventOpponentsDriver;
    public byte[][] d_eventOpponentsID;
    private int[] d_eventPatrolTime;
    private int[] d_eventPlayerHealth;
    private int[] d_eventPursiutHitRaise;
    private int[] d_eventPursiutRaiseSpeed;
    private byte[] d_eventStandardCopAvailable;
    private byte[] d_eventTrackIDs;
    private byte[] d_eventTrackMirrored;
    private byte[] d_eventTrackReversed;
    private byte[] d_eventTrafficFlags;
    private byte[] d_eventTrafficMax;
    private int[] d_eventTrafficScaleF;
    private byte[] d_eventTypes;
    private int[] d_eventUnlockingEventID1;
    private int[] d_eventUnlockingEventID2;
    private int m_carNowBreak;
    private int m_carNowFriction;
    private int m_carNowFrictionControl;
    private int[] m_carNowRacingGearAccels;
    private int[] m_carNowRacingGearMaxSpeeds;
    private int[] m_carNowRacingGearMinSpeeds;
    private int m_carNowRacingNitroExtra;
    private int m_carNowRacingParamNitro;
    private int m_carNowRacingParamSteeringInc;
    private int m_carNowRacingParamSteeringMax;
    private int m_carNowRacingParamSteeringRecentreInc;
    public byte m_currentRaceEventIndex;
    public int m_currentRaceType;
    public byte[][] m_eventSubEvents;
    public byte[][] m_eventSubEventsQR;
    private byte m_numEvents;
    private int m_playerCarIndex;

    /**
     * Each lookup reads one two-byte big-endian short. It throws EOFException if fewer than two
     * bytes remain.
     */
    private short lookupEventData(DataInputStream dis) throws IOException {
        return dis.readShort();
    }

    private short lookupCutsceneAnims(DataInputStream dis) throws IOException {
        return dis.readShort();
    }

    private short lookupCutsceneStrings(DataInputStream dis) throws IOException {
        return dis.readShort();
    }

    private short lookupEventOpponentData(DataInputStream dis) throws IOException {
        return dis.readShort();
    }

    public byte getEventCount() {
        return m_numEvents;
    }

    public byte getLocation(int event) {
        return d_eventLocation[event];
    }

    public int getLocationName(int location) {
        return LOCATION_NAME[location];
    }

    public int getLocationDesc(int location) {
        return LOCATION_DESC[location];
    }

    public byte getEventType(int event) {
        return d_eventTypes[event];
    }

    /**
     * Only types 0, 1, 2 and 4 have a frame. Any other type asserts, and if ASSERT returns, -1
     * comes back.
     */
    public final byte getEventAnimFrame(int event) {
        int result = -1;

        switch (getEventType(event)) {
            case 0:
                result = 1;
                break;
            case 1:
                result = 2;
                break;
            case 2:
                result = 0;
                break;
            case 4:
                result = 3;
                break;
            default:
                ASSERT(false, "invalid event type");
        }

        return (byte) result;
    }

    public final short getEventAnim(int eventType) {
        int result = -1;

        switch (eventType) {
            case 0:
                result = 565;
                break;
            case 1:
                result = 561;
                break;
            case 2:
                result = 197;
                break;
            case 4:
                result = 204;
                break;
            default:
                ASSERT(false, "invalid event type");
        }

        return (short) result;
    }

    /**
     * No event type maps to script 4. Types above 5 assert, and if ASSERT returns, -1 comes back.
     */
    public final short getEventHintScript(int eventType) {
        int result = -1;
        switch (eventType) {
            case 0:
                result = 0;
                break;
            case 1:
                result = 2;
                break;
            case 2:
                result = 1;
                break;
            case 3:
                result = 3;
                break;
            case 4:
                result = 5;
                break;
            case 5:
                result = 6;
                break;
            default:
                ASSERT(false, "invalid event type");
        }

        return (short) result;
    }

    /**
     * Types 3, 6 and 7 keep the starting id 187. Unlisted types assert and fall back to 22. The
     * description lookup below returns the same ids.
     */
    public final short getEventTypeNameId(int eventType) {
        int result = 187;
        switch (eventType) {
            case 0:
                result = 183;
                break;
            case 1:
                result = 185;
                break;
            case 2:
                result = 186;
                break;
            case 3:
            case 6:
            case 7:
                break;
            case 4:
                result = 189;
                break;
            default:
                ASSERT(false, "invalid event type");
                result = 22;
        }

        return (short) result;
    }

    public final short getEventTypeDescriptionId(int eventType) {
        int result = 187;
        switch (eventType) {
            case 0:
                result = 183;
                break;
            case 1:
                result = 185;
                break;
            case 2:
                result = 186;
                break;
            case 3:
            case 6:
            case 7:
                break;
            case 4:
                result = 189;
                break;
            default:
                ASSERT(false, "invalid event type");
                result = 22;
        }

        return (short) result;
    }

    /**
     * Types 3, 6 and 7 keep 0x8f. Unlisted types assert and fall back to 0x16.
     */
    public final short getEventTypeHintId(int eventType) {
        int result = 0x8f;
        switch (eventType) {
            case 0:
                result = 0x8b;
                break;
            case 1:
                result = 0x8c;
                break;
            case 2:
                result = 0x8d;
                break;
            case 3:
            case 6:
            case 7:
                break;
            case 4:
                result = 0x8e;
                break;
            default:
                ASSERT(false, "invalid event type");
                result = 0x16;
        }

        return (short) result;
    }

    /**
     * Characters come in pairs sharing one name id. 0 and anything above 12 assert and return
     * 0x16.
     */
    public final short getCharacterNameId(int character) {
        int result = 0x16;

        switch (character) {
            case 1:
            case 2:
                result = 147;
                break;
            case 3:
            case 4:
                result = 149;
                break;
            case 5:
            case 6:
                result = 151;
                break;
            case 7:
            case 8:
                result = 148;
                break;
            case 9:
            case 10:
                result = 150;
                break;
            case 11:
            case 12:
                result = 152;
                break;
            default:
                ASSERT(false, "invalid character");
        }

        return (short) result;
    }

    /**
     * 4 and 7 share id 144. 9 to 11 keep the starting 146. Values not listed, 3 among them, assert
     * and return 0x16.
     */
    public final short getDriverNameId(int character) {
        int result = 146;

        switch (character) {
            case 0:
                result = 147;
                break;
            case 1:
                result = 149;
                break;
            case 2:
                result = 151;
                break;
            case 4:
                result = 144;
                break;
            case 5:
                result = 150;
                break;
            case 6:
                result = 152;
                break;
            case 7:
                result = 144;
                break;
            case 8:
                result = 145;
                break;
            case 9:
            case 10:
            case 11:
                break;
            default:
                ASSERT(false, "invalid character");
                result = 0x16;
        }

        return (short) result;
    }

    public byte getEventTrackID(int event) {
        return d_eventTrackIDs[event];
    }

    public byte getEventTrackMirrored(int event) {
        return d_eventTrackMirrored[event];
    }

    public byte getEventTrackReversed(int event) {
        return d_eventTrackReversed[event];
    }

    public byte getEventLaps(int event) {
        return d_eventLaps[event];
    }

    /**
     * Returns the distance unchanged.
     */
    public int getValueInDistanceUnits(int distance) {
        return distance;
    }

    public int getEventPursuitHitRiseF(int event) {
        return d_eventPursiutHitRaise[event];
    }

    public int getEventPursuitRiseSpeedF(int event) {
        return d_eventPursiutRaiseSpeed[event];
    }

    public int getEventPatrolTime(int event) {
        return d_eventPatrolTime[event];
    }

    /**
     * Neighbour links are stored one higher than the target, so a stored 0 comes back as -1. The
     * same offset applies to every getSubEventNext and getEventNext accessor below.
     */
    public int getSubEventNextLeft(int event) {
        return d_SubEventNextLeft[event] - 1;
    }

    public int getSubEventNextRight(int event) {
        return d_SubEventNextRight[event] - 1;
    }

    public int getSubEventNextUp(int event) {
        return d_SubEventNextUp[event] - 1;
    }

    public int getSubEventNextDown(int event) {
        return d_SubEventNextDown[event] - 1;
    }

    public int getEventNextLeft(int event) {
        return d_eventNextLeft[event] - 1;
    }

    public int getEventNextRight(int event) {
        return d_eventNextRight[event] - 1;
    }

    public int getEventNextUp(int event) {
        return d_eventNextUp[event] - 1;
    }

    public int getEventNextDown(int event) {
        return d_eventNextDown[event] - 1;
    }

    public int getSubEventCount(int event) {
        return d_eventNumSubEvent[event];
    }

    /**
     * Sub-event numbers follow seven leading ids and are packed in event order. Event 0 starts at
     * 7; if events 0 and 1 have 3 and 2 sub-events, event 2 starts at 7 + 3 + 2 = 12. Cost grows
     * with the event number because the counts are summed each call.
     */
    public int getSubEventStart(int event) {
        int startNum = 7;

        for (int i = 0; i < event; ++i) {
            startNum += getSubEventCount(i);
        }

        return startNum;
    }

    /**
     * Only locations 0 to 6 have sub-event tables; higher values give -1 instead of reading the
     * array. Negative values are not guarded.
     */
    public int getSubEventID(int event, int offset) {
        return (event < 7) ? m_eventSubEvents[event][offset] : -1;
    }

    public int getSubEventIDQuickRace(int event, int offset) {
        return (event < 7) ? m_eventSubEventsQR[event][offset] : -1;
    }

    /**
     * Locations 7 and up report 0 quick-race sub-events, so a loop over them does nothing.
     */
    public int getSubEventCountQuickRace(int event) {
        return (event < 7) ? m_eventSubEventsQR[event].length : 0;
    }

    /**
     * The stored sub-event entry is itself an event number, which is then looked up in the event
     * type table.
     */
    public int getSubEventType(int location, int event) {
        return getEventType(m_eventSubEvents[location][event]);
    }

    public int getEventMapPosX(int event) {
        return d_eventMapPosX[event];
    }

    public int getEventMapPosY(int event) {
        return d_eventMapPosY[event];
    }

    public int getEventMapPosX1(int event) {
        return d_eventMapPosX2[event];
    }

    public int getEventMapPosY1(int event) {
        return d_eventMapPosY1[event];
    }

    public int getEventMapPosX2(int event) {
        return d_eventMapPosX2[event];
    }

    public int getEventMapPosY2(int event) {
        return d_eventMapPosY2[event];
    }

    public int getEventUnlockingEventID1(int event) {
        return d_eventUnlockingEventID1[event];
    }

    public int getEventUnlockingEventID2(int event) {
        return d_eventUnlockingEventID2[event];
    }

    public byte getCurrentEventType() {
        return getEventType(getCurrentRaceEventIndex());
    }

    /**
     * Only environments 0 and 1 have a name; all others give -1.
     */
    public int getEnvironmentName(int environment) {
        int result = -1;

        switch (environment) {
            case 0:
            case 1:
                result = 0xef;
                break;
            default:
                result = -1;
                break;
        }

        return result;
    }

    public int getCurrentEventDiffMin() {
        return d_eventDiffMinF[getCurrentRaceEventIndex()];
    }

    public int getCurrentEventDiffMax() {
        return d_eventDiffMaxF[getCurrentRaceEventIndex()];
    }

    public int getCurrentEventAiTweak() {
        return d_eventAiTweakF[getCurrentRaceEventIndex()];
    }

    public int getCurrentEventTrafficScale() {
        return d_eventTrafficScaleF[getCurrentRaceEventIndex()];
    }

    public int getCurrentEventTrafficMax() {
        return d_eventTrafficMax[getCurrentRaceEventIndex()];
    }

    public int getCurrentEventTrafficFlags() {
        return d_eventTrafficFlags[getCurrentRaceEventIndex()];
    }

    public int getCurrentEventMobAvailable() {
        return d_eventMobAvailable[getCurrentRaceEventIndex()];
    }

    public int getCurrentEventCopPatrols() {
        return d_eventCopPatrols[getCurrentRaceEventIndex()];
    }

    public int getCurrentStandardCopAvailable() {
        return d_eventStandardCopAvailable[getCurrentRaceEventIndex()];
    }

    public int getCurrentPlayerHealth() {
        return d_eventPlayerHealth[getCurrentRaceEventIndex()];
    }

    public int getCurrentEventCarSelectionType() {
        return d_carSelectionType[getCurrentRaceEventIndex()];
    }

    public int getEventCarSelectionType(int event) {
        return d_carSelectionType[event];
    }

    /**
     * Type 0 returns the stored selection array itself, so writes by the caller change the event
     * data. Type 1 builds a new array one longer than the list. Any other type returns null, and
     * callers must handle that.
     */
    public byte[] getCurrentEventsCarsAvailable() {
        int event = getCurrentRaceEventIndex();
        byte results[] = null;

        if (d_carSelectionType[event] == 0) {
            results = d_eventCarSelectionList[event];
        } else {
            if (d_carSelectionType[event] == 1) {
                // Player's own car first, followed by the event's selection list
                results = new byte[d_eventCarSelectionList[event].length + 1];
                // The player car index is narrowed to a byte, so it must lie in -128..127.
                results[0] = (byte) getPlayerCarIndex();
                System.arraycopy(d_eventCarSelectionList[event], 0, results, 1, d_eventCarSelectionList[event].length);
            } else {
                results = null;
            }
        }

        return results;
    }

    public int[] getCheckpointTime() {
        return d_eventCheckPointTime[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventLoadCars() {
        return d_eventCarLoadList[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventLoadCarsNo() {
        return d_eventCarLoadListNo[getCurrentRaceEventIndex()];
    }

    public int[] getCurrentEventOpponents() {
        return d_eventOpponents[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventOpponentsID() {
        return d_eventOpponentsID[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventOpponentsAiProps() {
        return d_eventOpponentsAiProps[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventOpponentsDriver() {
        return d_eventOpponentsDriver[getCurrentRaceEventIndex()];
    }

    /**
     * The allowed-opponent list is taken from the current event's opponents through copyArray.
     */
    public void setCurrentEventOpponents() {
        d_allowedEventOpponents = copyArray(d_eventOpponents[getCurrentRaceEventIndex()]);
    }

    public int[] getCurrentEventChoppers() {
        return d_eventChoppers[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventChoppersID() {
        return d_eventChoppersID[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventChoppersAiProps() {
        return d_eventChoppersAiProps[getCurrentRaceEventIndex()];
    }

    public int[] getCurrentEventChoppersSplinePos() {
        return d_eventChoppersSplinePos[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventChoppersLap() {
        return d_eventChoppersLap[getCurrentRaceEventIndex()];
    }

    public int[] getCurrentEventBoss() {
        return d_eventBoss[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventBossID() {
        return d_eventBossID[getCurrentRaceEventIndex()];
    }

    public byte[] getCurrentEventBossType() {
        return d_eventBossType[getCurrentRaceEventIndex()];
    }

    /**
     * The event index is kept as a byte, so events above 127 wrap to negative values. The car
     * values are recomputed on every call, so they always follow the latest race set here.
     */
    public void setRaceParameters(int type, int event) {
        m_currentRaceType = type;
        m_currentRaceEventIndex = (byte) event;

        setCarNowRacingParameters();
    }

    /**
     * Fills the m_carNow fields used during a race. Career races take each value from a table
     * indexed by the current upgrade level of one accessory; other races read the car's own
     * levels.
     */
    public void setCarNowRacingParameters() {
        m_carNowRacingParamSteeringMax = getCarParamSteeringMax();
        m_carNowRacingGearMinSpeeds = getCarGearMinSpeedData();

        // Set to the same 65536 on every call; no upgrade or race type changes it.
        m_carNowRacingNitroExtra = 65536;
        // Accel and max-speed arrays are taken through copyArray and then scaled in place below.
        // Min speeds are stored as returned and never scaled.
        m_carNowRacingGearAccels = copyArray(getCarGearAccelData());
        m_carNowRacingGearMaxSpeeds = copyArray(getCarGearMaxSpeedData());

        if (isCurrentRaceCareer()) {
            // Accessory 2 sets braking. Accessory 4 drives friction, recentring, friction control
            // and steering together, so one upgrade changes all four. Each level must be a valid
            // index into its table.
            m_carNowBreak = BREAK_LEVEL[getCareerAccessoryUpgradeLevel(2)];
            m_carNowFriction = FRICTION_LEVEL[getCareerAccessoryUpgradeLevel(4)];
            m_carNowRacingParamSteeringRecentreInc = RECENTER_LEVEL[getCareerAccessoryUpgradeLevel(4)];
            m_carNowFrictionControl = FRICTION_CONTROL_LEVEL[getCareerAccessoryUpgradeLevel(4)];
            m_carNowRacingParamSteeringInc = STEERING_LEVEL[getCareerAccessoryUpgradeLevel(4)];

            // Accessory 1 scales acceleration and accessory 0 scales top speed, applied per gear
            // below.
            final int ACCELARATION_LEVEL_F = ACCELARATION_LEVEL[getCareerAccessoryUpgradeLevel(1)];
            final int SPEED_LEVEL_F = SPEED_LEVEL[getCareerAccessoryUpgradeLevel(0)];
            final int NUM_GEARS = getCarNumGears();

            // Only the first getCarNumGears() entries are scaled, so both arrays need at least
            // that many entries. Any extra entries stay unscaled.
            for (int g = 0; g < NUM_GEARS; ++g) {
                m_carNowRacingGearAccels[g] = MathExt.mulF(m_carNowRacingGearAccels[g], ACCELARATION_LEVEL_F);
                m_carNowRacingGearMaxSpeeds[g] = MathExt.mulF(m_carNowRacingGearMaxSpeeds[g], SPEED_LEVEL_F);
            }

            // Accessory 3 selects the nitro value.
            m_carNowRacingParamNitro = NITRO_LEVEL[getCareerAccessoryUpgradeLevel(3)];
        } else {
            m_carNowBreak = getCarBreakLevel();
            m_carNowFriction = getCarFrictionLevel();
            m_carNowRacingParamSteeringRecentreInc = getCarRecenterLevel();
            m_carNowFrictionControl = getCarFrictionControlLevel();
            m_carNowRacingParamSteeringInc = getCarSteeringLevel();

            final int ACCELARATION_LEVEL_F = getCarAccelarationLevel();
            final int SPEED_LEVEL_F = getCarSpeedLevel();
            final int NUM_GEARS = getCarNumGears();

            for (int g = 0; g < NUM_GEARS; ++g) {
                m_carNowRacingGearAccels[g] = MathExt.mulF(m_carNowRacingGearAccels[g], ACCELARATION_LEVEL_F);
                m_carNowRacingGearMaxSpeeds[g] = MathExt.mulF(m_carNowRacingGearMaxSpeeds[g], SPEED_LEVEL_F);
            }

            m_carNowRacingParamNitro = getCarNitroLevel();
        }
    }

    public int getCarNowRacingParamNitro() {
        return m_carNowRacingParamNitro;
    }

    public int getCarNowRacingParamSteeringInc() {
        return m_carNowRacingParamSteeringInc;
    }

    public int getCarNowRacingParamSteeringRecentreInc() {
        return m_carNowRacingParamSteeringRecentreInc;
    }

    public int getCarNowRacingParamSteeringMax() {
        return m_carNowRacingParamSteeringMax;
    }

    /**
     * Reads the player car's nitro accessory level at call time. It is not the value cached in
     * m_carNowRacingParamNitro.
     */
    public int getCarNowRacingNitroLevel() {
        return getCarAccessoryLevel(m_playerCarIndex, 3);
    }

    public int getCarNowRacingNitroExtra() {
        return m_carNowRacingNitroExtra;
    }

    /**
     * Returns the internal arrays, not copies. Caller writes change the values used in the race
     * until the next setCarNowRacingParameters.
     */
    public int[] getCarNowRacingGearAccelData() {
        return m_carNowRacingGearAccels;
    }

    public int[] getCarNowRacingGearMinSpeedData() {
        return m_carNowRacingGearMinSpeeds;
    }

    public int[] getCarNowRacingGearMaxSpeedData() {
        return m_carNowRacingGearMaxSpeeds;
    }

    public int getCarNowBreak() {
        return m_carNowBreak;
    }

    public int getCarNowFriction() {
        return m_carNowFriction;
    }

    public int getCarNowFrictionControlLevel() {
        return m_carNowFrictionControl;
    }

    /**
     * Uses the player car index stored in this object.
     */
    public int getCareerAccessoryUpgradeLevel(int carAccessoryIndex) {
        return getCareerAccessoryUpgradeLevel(carAccessoryIndex, m_playerCarIndex);
    }

}
