package game;

import com.ea.nfs12.R;
import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKString;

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

import generic.AnimPlayer;
import java.util.Timer;

/**
 * Implementing the constant interfaces lets every constant in them be used here without a class
 * prefix. The class is final and keeps a single instance in s_singletonAppEngine.
 */
public final class AppEngine implements AnimConstants, ColourConstants,
        FontConstants, IStringConstants, ResourceConstants,
        SoundEventConstants, FlowConstants, InputConstants, Layout2Constants,
        GlobalConstants, CarConstants, ObjectConstants, TrackConstants,
        TrackSectionConstants, SplineConstants, EventConstants,
        CinematicsConstants {

    public static int m_helpPageIndex = 0;
    public static boolean s_rmsGameExists;
    public static final byte MAX_CARS = 30;
    private static final int SETTINGS_VERSION = 173;
    public static final byte QUICKRACE_NUM_LAPS = 3;
    /**
     * A higher value means a better finish: 1st place is 3 and 3rd place is 1.
     */
    public static final byte AWARD_PLACE_1ST = 3;
    public static final byte AWARD_PLACE_2ND = 2;
    public static final byte AWARD_PLACE_3RD = 1;
    // Pointer coordinate indices
    public static final int POINTER_X = 0;
    public static final int POINTER_Y = 1;
    // Optimisation Flags
    public static final int BIT_GRASS_DARK = 1 << 8;
    public static final int BIT_GRASS_LIGHT = 1 << 9;
    public static final int BIT_TRACK = 1 << 10;
    public static final int BIT_SKYLINE = 1 << 6;
    public static final int BIT_SKYPARALLAX = 1 << 7;
    public static final int LOAD_APPENGINE = 1 << 0;
    public static final int LOAD_MOREGAMES = 1 << 4;
    public static final int LOAD_SCENEMENU = 1 << 1;
    public static final int LOAD_SCENEGAME = 1 << 2;
    public static final int LOAD_SCENEMENU_INTRO = 1 << 3;
    public static final int LOAD_SCENEMENU_PROMPT = 1 << 5;
    public static final int LOAD_SAN_FRANCISCO = 1 << 11;
    public static final int LOAD_DEATH_VALLEY = 1 << 12;
    /**
     * The bit values do not follow declaration order: Route 12 is bit 14 and Las Vegas is bit 13.
     * Go by the value, not by the position in the list.
     */
    public static final int LOAD_ROUTE_12 = 1 << 14;
    public static final int LOAD_LAS_VEGAS = 1 << 13;
    public static final int LOAD_INDEPENDENCE_PASS = 1 << 15;
    public static final int LOAD_CHICAGO = 1 << 16;
    public static final int LOAD_NEW_YORK = 1 << 17;
    public static final long UNLOAD_SCENEGAME = -4;
    public static final int CAREER_INITIAL_WALLET = 5000;
    /**
     * At 20 pixels per second, text that overflows its box by 200 pixels takes 10 seconds to
     * scroll through, after the initial pause.
     */
    public static final int SCROLLER_PIXELS_PER_SECOND = 20;
    public static final int SCROLLER_PIXEL_MARGIN = 20;
    public static final int SCROLLER_INITIAL_PAUSE = 1500;
    public static final int MENU_SCROLL_INTERVAL = 10;
    /**
     * The ACC_ indices below run from 0 to 4, and this count of 5 covers exactly that range.
     */
    public static final byte CAR_UPGRADES_NUM = 5;
    public static final byte ACC_ENGINE_SPEED = 0;
    public static final byte ACC_ENGINE_ACCELERATION = 1;
    /**
     * This uses the same ordering as the award places. A value of -1 means no rank, so check for
     * it before treating the rank as a count or an index.
     */
    public static final byte PROFILE_RANK_1ST = 3;
    public static final byte PROFILE_RANK_2ND = 2;
    public static final byte PROFILE_RANK_3RD = 1;
    public static final byte PROFILE_RANK_NONE = -1;
    public static final byte CAR_MASK_SHIFT = 20;
    public static final byte ACC_BRAKE = 2;
    public static final byte ACC_NITRO = 3;
    public static final byte ACC_HANDLING = 4;
    public static final short MAX_TRACKSIDE_OBJECTS_2D = 100;
    public static final int WELCOME_CAREER = 3;
    public static final int WELCOME_MYCARS = 5;
    public static final int WELCOME_PROFILE = 6;
    public static final int VIBRATION_SHORT = 250;
    public static final int VIBRATION_MEDIUM = 400;
    public static final int VIBRATION_LONG = 600;
    public static final int RACE_TYPE_INVALID = 0;
    public static final int RACE_TYPE_TUTORIAL = 1;
    public static final int RACE_TYPE_QUICK = 2;
    public static final int RACE_TYPE_CAREER = 3;
    public static final int NUM_CIVILIAN_CAR_TYPES_PER_RACE = 1;
    public static final int NUM_OPPONENT_CAR_TYPES_PER_RACE = 3;
    /**
     * These combine into millisecond conversions. One hour is 60 * 60 * 1000 = 3,600,000 ms, and 3
     * decimal places is the finest a millisecond time can show.
     */
    private static final int MINUTES_IN_HOUR = 60;
    private static final int SECONDS_IN_MINUTE = 60;
    private static final int MILLISECONDS_IN_SECOND = 1000;
    private static final int MAX_TIME_DECIMALS = 3;
    /**
     * This matches the length of the s_scroller arrays below. Those arrays are sized with the
     * literal 2, so change both together.
     */
    private static final int MAX_SCROLLERS = 2;
    private static final long SLEEP_TIME = 15;
    /**
     * These are the names of the stores that save data and settings. Renaming either one means
     * anything saved under the old name is no longer found.
     */
    private static final String RMS_DATA = "nfs12dat_3D";
    private static final String RMS_SETTINGS = "nfs12set_3D";
    private static final long DRAG_MINIMUM_TIME = 300;
    /**
     * Softkeys are reported with negative key codes, so they never collide with the positive codes
     * of ordinary keys.
     */
    public static final int KEYCODE_LSOFTKEY = -6;
    public static final int KEYCODE_RSOFTKEY = -7;
    public static final int WELCOME_TIER_1 = 0;
    public static final int WELCOME_TIER_2 = 1;
    public static final int WELCOME_TIER_3 = 2;
    public static final int WELCOME_TIERS = 4;
    /**
     * These types tell a new press apart from a drag or a release.
     */
    public static final int POINTER_EVENT_TYPE_New = 0;
    public static final int POINTER_EVENT_TYPE_Dragged = 1;
    public static final int POINTER_EVENT_TYPE_ToRelease = 2;
    public static final int TEXT_SCROLL_INTERVAL = 15;
    public static final int TEXT_SCROLL_INTERVAL_LONGER = 7;
    public static final int STEP_ELEM_ANIM = 0;
    public static final int STEP_ELEM_STRING = 1;
    public static final int STEP_ELEM_COUNT = 2;
    public static final byte STATE_LB_NONE = 0;
    public static final byte STATE_LB_RESET = 1;
    public static final byte STATE_LB_DRAWSTAR = 2;
    public static final byte STATE_LB_FILL = 3;
    static final int YOFFSET = 20;

    private int[] d_allowedEventOpponents;
    private byte[] d_eventCopPatrols;
    private byte[] d_eventLaps;
    private byte[] d_eventMobAvailable;
    private int[] d_eventNextDown;
    private int[] d_eventNextLeft;
    private int[] d_eventNextRight;
    private int[] d_eventNextUp;
    private int[] d_eventNumSubEvent;
    public int[] d_eventMapPosX;
    public int[] d_eventMapPosY;
    public int[] d_eventMapPosX1;
    public int[] d_eventMapPosY1;
    public int[] d_eventMapPosX2;
    public int[] d_eventMapPosY2;
    private byte[] d_eventStandardCopAvailable;
    private byte[] d_eventTrackIDs;
    private byte[] d_eventTrackMirrored;
    private byte[] d_eventTrackReversed;
    private int[] d_eventUnlockingEventID1;
    private int[] d_eventUnlockingEventID2;
    private boolean[] d_unlockedEvents;
    private byte[] d_eventTrafficFlags;
    private byte[] d_eventTrafficMax;
    private byte[] d_eventLocation;
    private byte[] d_eventTypes;
    private int[] d_eventAiTweakF;
    private int[] d_eventDiffMaxF;
    private int[] d_eventDiffMinF;
    private int[] d_eventPatrolTime;
    private int[] d_eventPlayerHealth;
    private int[] d_eventPursiutRaiseSpeed;
    private int[] d_eventPursiutHitRaise;
    private int[] d_eventTrafficScaleF;
    private int[] d_SubEventNextUp;
    private int[] d_SubEventNextRight;
    private int[] d_SubEventNextLeft;
    private int[] d_SubEventNextDown;
    private int[] d_carSelectionType;
    private int[] m_carFlags;
    private short[] m_carMakes;
    private short[] m_carDescriptions;
    private int[] m_carWidths;
    private int[] m_carLengths;
    private int[][] m_carBoundingRects;
    private int[] m_carParamSpeedMax;
    private int[] m_carParamNitrosMax;
    private int[] m_carParamBrakeMax;
    private int[] m_carParamAccelMax;
    private int[] m_carParamSteeringMax;
    private int[] m_carParamSteeringInc;
    private int[] m_carParamSteeringRecentreInc;
    private int[] m_carParamTyresMax;
    private short[] m_carSelectAnimIDs;
    private short[] m_carSpinoutLeftAnimIDs;
    private short[] m_carSpinoutRightAnimIDs;
    private short[] m_carSelectImageIDs;
    private short[] m_cpuCarAnimIDs;
    private short[] m_cpuCarOncomingAnimIDs;
    private int[] m_carParamAcceleration;
    private int[] m_carParamBrake;
    private byte[] m_carsSelectable;
    private int[] m_carParamTyres;
    private int[] m_carParamSpeed;
    private int[] m_carParamNitros;
    private byte[] m_carNumGears;
    private int[][] m_carGearMinSpeeds;
    private int[][] m_carGearMaxSpeeds;
    private int[][] m_carGearAccels;
    private byte[][] d_eventCarLoadList;
    private byte[][] d_eventCarLoadListNo;
    private byte[][] d_eventCarSelectionList;
    public byte[][] m_eventSubEvents;
    public byte[][] m_eventSubEventsQR;

    public static final int FIXED_PAGE_INGAME_HELP = 2;
    public static final int TOUCH_MENU_COUNT = 30;
    /**
     * The fixed touch codes run from 1 to 9, and menu codes start right after them at
     * TOUCH_MENU_1.
     */
    public static final int TOUCH_LEFT_RIGHT_DRAG = 1;
    public static final int TOUCH_UP_DOWN_DRAG = 2;
    public static final int TOUCH_LEFT = 3;
    public static final int TOUCH_RIGHT = 4;
    public static final int TOUCH_UP = 5;
    public static final int TOUCH_DOWN = 6;
    public static final int TOUCH_ENTER = 7;
    public static final int TOUCH_SOFT_L = 8;
    public static final int TOUCH_SOFT_R = 9;
    public byte[][] d_eventOpponentsDriver;
    public byte[][] d_eventOpponentsID;

    public int[][] d_eventOpponents;
    public byte[][] d_eventOpponentsAiProps;
    public byte[][] d_eventChoppersID;
    public byte[][] d_eventChoppersAiProps;
    public byte[][] d_eventChoppersLap;
    public int[][] d_eventChoppersSplinePos;
    public int[][] d_eventChoppers;
    private int[][] d_eventCheckPointTime;
    public byte[][] d_eventBossID;
    public byte[][] d_eventBossType;
    public int[][] d_eventBoss;
    public int[][] d_eventUnlocksCar;
    public byte[][] d_eventUnlocksType;

    private int[][] m_splineBoundingBoxes;
    private int[][][] m_splineNodes;
    protected static touchData[] touchArray;
    public static final int TOUCH_ARRAY_ELEM = 40;
    public static final int TOUCH_MENU_1 = 10;

    /**
     * Every field starts at -1, which marks the entry as not yet filled. A touchCode of -1 equals
     * BAD_TOUCH.
     */
    static class touchData {
        int touchCode = -1;
        int x = -1;
        int y = -1;
        int width = -1;
        int height = -1;

        public touchData() {
        }
    }

    public static final int BAD_TOUCH = -1;
    private static final int MENU_INPUT_VERTICAL_SCROLL_INTERVAL = 10;
    private static final int MENU_INPUT_HORIZONTAL_SCROLL_INTERVAL = 35;
    /**
     * These are positions inside one pointer event record: x, then y, then the event type.
     */
    private static final int POINTER_EVENT_X = 0;
    private static final int POINTER_EVENT_Y = 1;
    private static final int POINTER_EVENT_TYPE = 2;
    /**
     * Sounds are identified by their position in this array. The first four entries are music and
     * the rest are effects, so inserting or removing an entry shifts every index after it.
     */
    public static final int[] SOUND_DATA_SETS = new int[] {
            // music
            R.raw.qemists,
            R.raw.rootbeer,
            R.raw.two_fingers,
            R.raw.track4,
            // sound effects
            R.raw.accept,
            R.raw.cancel,
            R.raw.scroll,
            R.raw.tires_squeal,
            R.raw.impact,
            R.raw.break_car,
            R.raw.bursting_tire,
            R.raw.scratch,
            R.raw.drift,
            R.raw.toggle,
            R.raw.bump,
            R.raw.crash1,
            R.raw.crash2,
            R.raw.crash3,
            R.raw.crash4,

            R.raw.police_siren,
            R.raw.bullet,
            R.raw.helicopter,

            R.raw.horn,
            R.raw.camera_shutter,
            R.raw.nitrous_oxide,
            R.raw.radiostatic,
            R.raw.car_rising,
            R.raw.car_falling,
            R.raw.helicopter_shoot };

    private static boolean s_rmsSoundEnabled;
    private static boolean s_rmsVibrationEnabled;
    static final int DIALOGUE_BOX_HEIGHT = 56;
    static final int DIALOGUE_STATE_NONE = 0;
    static final int DIALOGUE_STATE_INIT = 1;
    static final int DIALOGUE_STATE_POPIN_BOX = 2;
    static final int DIALOGUE_STATE_TEXT = 3;
    static final int DIALOGUE_STATE_STAY = 4;
    static final int DIALOGUE_STATE_POPOUT = 5;
    static final int DIALOGUE_STATE_STILL_STAY = 6;
    static final int DIALOGUE_BOX_PIVOT_LEFT = 0;
    static final int DIALOGUE_BOX_NAME_OFFSET_X = 15;
    static final int DIALOGUE_BOX_NAME_OFFSET_Y = 65;
    static final int DIALOGUE_TEXT_OFFSET_LEFT = 81;
    static final int DIALOGUE_TEXT_OFFSET_Y = 4;
    static final int DIALOGUE_TEXT_OFFSET_EXTRA = 7;
    static final int DIALOGUE_TEXT_HEIGHT = 30;
    static final int DIALOGUE_ICON_OFFSET_X = 0;
    static final int DIALOGUE_ICON_OFFSET_Y = 0;
    static final int DIALOGUE_ICON_WIDTH = 74;
    public static final int DIALOGUE_BOX_NO_SKIP = 0;
    public static final int DIALOGUE_BOX_SKIP_KEY = 135200;
    static final int DIALOGUE_BOX_INPUT_KEY = 0;
    static final int DIALOGUE_BOX_INPUT_TIME = 1;
    static final int DIALOGUE_BOX_INPUT_NONE = 2;
    /**
     * The m_currentDialogue arrays below are sized with the literal 3. Keep them equal to this
     * slot count.
     */
    static final int DIALOGUE_BOX_SLOTS = 3;
    private static final int CUTSCENE_TYPE_COUNT = 5;

    private int m_raceTime;
    private byte m_raceRank;
    private int m_carNowRacingGearAccels[];
    private int m_carNowRacingGearMinSpeeds[];
    private int m_carNowRacingGearMaxSpeeds[];
    private int m_carNowRacingNitroExtra;
    private int m_carNowRacingParamSteeringInc;
    private int m_carNowRacingParamSteeringMax;
    private int m_carNowRacingParamSteeringRecentreInc;
    private int m_carNowRacingParamNitro;
    private int m_carNowFrictionControl;
    private int m_carNowFriction;
    private int m_carNowBreak;
    public int m_leaderBoardHintText1;
    public int m_leaderBoardHintText2;
    public int m_leaderBoardHintAbout;

    private static int s_nextScene;
    private static int s_nextSceneState;

    private static byte s_rmsCareerActiveCar;
    private static byte[] s_rmsEventAwards;
    public static int pressed_x;
    public static int pressed_y;
    public static int pointerPressedCode;

    private static byte s_rmsTotalUpgradesUnlocked;

    private static byte[][] s_rmsAccessoryLevel;
    private static byte s_rmsWelcomeDisplayed;

    private byte m_numEvents;

    private short[] m_trackDataResIDs;

    private int[] m_trackDistances;
    private byte[] m_trackEnvironments;
    private byte[] m_trackFlags;

    /**
     * The star glyphs are one-character strings. Both unset states draw '*'; only the set states
     * differ ('+' for rank and '_' for style).
     */
    private static final SDKString GLYPH_STAR_RANK_FALSE = new SDKString("*");
    private static final SDKString GLYPH_STAR_RANK_TRUE = new SDKString("+");
    private static final SDKString GLYPH_STAR_STYLE_FALSE = new SDKString("*");
    private static final SDKString GLYPH_STAR_STYLE_TRUE = new SDKString("_");

    // SCROLLER
    private static int[] s_scrollerStringId = new int[2];
    private static int[] s_scrollerStringWidth = new int[2];
    private static long[] s_scrollerTime = new long[2];
    private static int[] s_scrollerOffset = new int[2];
    private static SDKString[] s_scrollerStringArray = new SDKString[2];

    private static int[] m_currentDialogueString = new int[3];
    private static int[] m_currentDialogueFaceID = new int[3];
    private static int[] m_currentDialogueSide = new int[3];
    private static int[] m_currentDialogueLayout = new int[3];
    private static int[] m_currentDialogueState = new int[3];
    private static int[] m_currentDialogueInputType = new int[3];
    private static int[] m_currentDialogueTime = new int[3];
    private static int[] m_currentDialogueKey = new int[3];
    private static int[] m_currentDialogueOffsetX = new int[3];
    private static AnimPlayer[] m_currentDialogueAnim = new AnimPlayer[3];
    private static boolean m_dialogueWait = false;
    private static int m_currentSlot = 0;
    public static int isDialogueBoxCompleted = 0;
    public static boolean isDialogueBox = false;
    /**
     * This is computed once, when the class is first loaded, so the SDKCanvas instance must
     * already exist and report its real height by then. Later size changes are not picked up. For
     * example, a 480-pixel-high canvas gives 480 / 6 = 80.
     */
    public static final int SOFTKEYBAR_HEIGHT = SDKCanvas.getInstance()
            .getHeight()
            / 6;
    /**
     * The softkey bar is square: its width is taken from the height rather than from the screen
     * width.
     */
    public static final int SOFTKEYBAR_WIDTH = SOFTKEYBAR_HEIGHT;
    public static boolean isKeyboardEnabled = true;
    public static int touchCount = 0;

    // touch
    public static boolean keyCodeUsed = false;
    /**
     * A value of -1 means no pointer position has been recorded yet.
     */
    public static int pointerPosX = -1;
    public static int pointerPosY = -1;
    public static int pointerDraggedPosX = -1;
    public static int pointerDraggedPosY = -1;
    public static int pointerPosPressedX = -1;
    public static int pointerPosPressedY = -1;
    public static int pointerReleasedPosX = -1;
    public static int pointerReleasedPosY = -1;
    public static int touchedCode = -1;

    public static boolean touchDataAdded = false;
    public static boolean touchDataAdded2 = false;
    public static boolean isUseClickConfirmed = false;
    public static boolean ifTouched = false;
    public static boolean inName = false;
    public static boolean pressed = false;

    public byte m_currentRaceEventIndex;
    private int m_commandPressedDown;
    private int m_keysPressedDown;
    private static int m_keyBufferIndex;
    private int m_currentTrack;
    private int m_playerCarIndex;
    private int[] m_playerCarLoadMasks;
    private int[] m_oppCarLoadMasks;
    public int m_currentRaceType;
    private Scene m_currentScene;
    private short[] m_objectCarTypes;
    private short[] m_objectCosts;
    private int[] m_objectWeights;
    private short[] m_objectFlags;
    private int m_raceMenuState;
    private byte m_postTutorialState;
    private short[] m_carAngleAnimIDs;
    private short[] m_carBrakelightAngleAnimIDs;
    private byte m_numTracks;
    private int m_timeSinceLastSoundStart;
    private byte[] m_carsAll;
    private boolean m_rmsCareerCompleted;
    private int m_rmsEventsCompleted;
    private boolean m_paused;
    private boolean m_renderBloomNextFrame;

    static private AppEngine s_singletonAppEngine = null;
    private static Timer s_gameTimer = null;
    private static boolean s_paintScheduled = false;
    public static int m_loopCount = 0;
    public static boolean isOnFirst = true;

    private static int soundVolume = -1;

    private static int[] s_tempInt16 = new int[16];

    // pairs of values, terminated by -1
    public static final short LAYOUT_IMAGE_IDS[] = { 9, 8, 71, 2, 72, 2, 85, 1,
            74, 8, 87, 38, 86, 1, 124, 4, 143, 4, -1 };

    // pairs of values, terminated by -1
    public static final long[] IMAGE_IDS = { 80L, 4L, 78L, 4L, 79L, 824633720832L,
            69L, 1L, 155L, 2L, 156L, 2L, 46L, 2L, 148L, 21504L, 147L, 207872L,
            146L, 33792L, 139L, 2112L, 133L, 8256L, 127L, 65600L, 135L, 131136L,
            129L, 4160L, 137L, 16448L, 131L, 32832L, 140L, 2176L, 130L, 4224L,
            134L, 8320L, 138L, 16512L, 132L, 32896L, 128L, 65664L, 136L, 131200L,
            25L, 201326592L, 28L, 549755813888L, 27L, 549822922752L, 27L,
            67108864L, 38L, 3221225472L, 40L, 1073741824L, 30L, 12884901888L,
            32L, 4294967296L, 34L, 805306368L, 36L, 268435456L, 88L,
            206158430208L, 91L, 274877906944L, 90L, 274877906944L, 26L,
            134217728L, 39L, 2147483648L, 31L, 8589934592L, 35L, 536870912L,
            89L, 137438953472L, 44L, 34359738368L, 45L, 34359738368L, 42L,
            17179869184L, 43L, 17179869184L, 16L, 12582912L, 18L, 4194304L,
            20L, 3145728L, 22L, 1048576L, 12L, 50331648L, 14L, 16777216L, 17L,
            8388608L, 21L, 2097152L, 13L, 33554432L, 110L, 133120L, 111L,
            20480L, 115L, 8192L, 114L, 32768L, 113L, 32768L, 109L, 73728L, 117L,
            824633720832L, 118L, 824633720832L, 116L, 824633720832L, 119L,
            549755813888L, 107L, 4L, 73L, 4L, 24L, 824633720832L, 82L, 4L, 70L,
            549755813888L, 10L, 4L, 123L, 4L, 157L, 4L, -1L };

    /**
     * These are sized by the per-race type counts above. Raising either count grows the matching
     * array.
     */
    private static int[] s_allowedCivAppearances = new int[NUM_CIVILIAN_CAR_TYPES_PER_RACE];
    private static int[] s_allowedOppAppearances = new int[NUM_OPPONENT_CAR_TYPES_PER_RACE];

    public static boolean s_rmsNewCareerPage = true;
    private static final SDKString GLYPH_LOAD_FALSE = new SDKString("{");
    private static final SDKString GLYPH_LOAD_TRUE = new SDKString("|");

    int _currentKeyPressed;
}
